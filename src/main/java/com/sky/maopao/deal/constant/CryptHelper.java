package com.sky.maopao.deal.constant;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the buyer's game account and passwords before an order carries them to the trade
 * server: DES/ECB/PKCS5Padding with the key shared with the trade server, UTF-8 text in, Base64
 * (no line breaks) out. The server decrypts them with the same key.
 */
public class CryptHelper {

	/** the 8-byte DES key shared with the trade server */
	private static final String KEY = "mgptrade";

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
