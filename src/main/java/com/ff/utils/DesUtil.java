package com.ff.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the token that proves an SMS-code request comes from the app: DES/ECB/PKCS5 with the
 * key shared with the server, as Base64.
 */
public class DesUtil {

	private static final String KEY = "mopo2016";

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
