/*
 * Computes an MD5 digest and renders it as 32 uppercase hexadecimal characters. The private
 * constructor keeps the class static-only, and any failure returns null.
 */
package com.dradevo.utils;

import java.security.MessageDigest;

public class Md5Utils {
	private Md5Utils() {
		super();
	}

	/**
	 * 计算MD5并返回大写十六进制字符串
	 */
	public static final String md5Hex(byte[] bytes) {
		final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',};
		String v = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			byte[] m = digest.digest();
			int size = m.length;
			char[] out = new char[size << 1];
			for (int i = 0, j = 0; i < size; i++) {
				byte b = m[i];
				// The high nibble comes first, so byte 0x3F gives '3' then 'F'. The byte is
				// sign-extended to int, and & 0xF keeps only the low four bits, so negative bytes
				// still index 0 to 15.
				out[j++] = DIGITS[(b >>> 4) & 0xF]; // & 0xf 右移4位
				out[j++] = DIGITS[b & 0xF];
			}
			v = new String(out);
		} catch (Exception e) {
		}
		return v;
	}
}
