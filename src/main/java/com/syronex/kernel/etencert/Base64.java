package com.syronex.kernel.etencert;

/**
 * Base64 text of signatures and certificates, as the order and certificate code sends and reads it.
 */
public class Base64 {
	public static String encodeToString(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
