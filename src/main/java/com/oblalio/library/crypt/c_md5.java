package com.oblalio.library.crypt;

import java.security.MessageDigest;

/**
 * MD5 of a string (its UTF-8 bytes), as 32 lower-case hex digits; used for cache file names and
 * lookup keys.
 */
public class c_md5 {

	public static String md5_create(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
