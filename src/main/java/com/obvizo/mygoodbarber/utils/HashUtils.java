package com.obvizo.mygoodbarber.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests as lower-case hexadecimal text: SHA-1 for the login hash and cache keys, MD5 for the
 * API signatures.
 */
public class HashUtils {

	public static String toSHA1(byte[] bytes) {
		return digest("SHA-1", bytes);
	}

	public static String md5(String text) {
		return digest("MD5", text.getBytes());
	}

	private static String digest(String algorithm, byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(bytes))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
