/*
 * Hashes the UTF-8 bytes of the text with MD5 and returns 32 lowercase hex characters, two per
 * digest byte. A negative byte such as -1 prints as "ff".
 */
package com.calribex.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Ecnrypt {

	/** 小写十六进制的 MD5 */
	public static String EncodeMD5Hex(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
