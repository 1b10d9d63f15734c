/*
 * Decrypts bytes with Triple DES in ECB mode with PKCS5 padding, using a fixed key built from a
 * string constant.
 */
package com.calribex.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 老版本 SDK 在 SharedPreferences 里用 3DES(ECB) 保存的密码的解密.
 */
public class SimpleCrypto {
	static final byte[] KEY = "xmw-sdk-old-password-key".getBytes(StandardCharsets.UTF_8);

	public static byte[] ees3DecodeECB(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
		// doFinal throws on input of the wrong length or with bad padding, and the caller gets
		// that as an Exception.
		return cipher.doFinal(data);
	}
}
