package com.welriro.videocloudsdk.utilities;

import java.security.MessageDigest;

/**
 * Hashing of the credential headers.
 */
public class EncryptionUtils {

	/**
	 * SHA-256 of the UTF-8 bytes of data, as 64 lowercase hex digits. A null data hashes the text
	 * "null", as string concatenation would give.
	 */
	public static String getDataShaHashed(String data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(String.valueOf(data).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// SHA-256 and UTF-8 are always available
			throw new IllegalStateException(e);
		}
	}
}
