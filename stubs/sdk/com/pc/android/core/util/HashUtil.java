/* Stand-in for the Pingcoo video-ad SDK core (com.pc.android.core.util): hex digest of a string. */
package com.pc.android.core.util;

import java.security.MessageDigest;

public class HashUtil {

	/** algorithm is a MessageDigest name such as "MD5"; the text is hashed as UTF-8. */
	public static String hash(String algorithm, String text) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
