package com.oblalio.library.crypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the encrypted server calls and of the tokens some pages carry: AES/ECB/PKCS5Padding under
 * the key's UTF-8 bytes (cut or zero-padded to 16 bytes), the cipher text in Base64 without line
 * breaks. Both methods give "" when they fail.
 */
public class AES {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String key, String plain) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
			byte[] out = cipher.doFinal((plain == null ? "" : plain).getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The cipher text may carry white space around it (a reply read line by line ends in "\n").
	 */
	public static String decrypt(String key, String cipherText) {
		if (cipherText == null || cipherText.trim().length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
			byte[] out = cipher.doFinal(Base64.decode(cipherText.trim(), Base64.DEFAULT));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		byte[] raw = new byte[16];
		byte[] given = (key == null ? "" : key).getBytes("UTF-8");
		System.arraycopy(given, 0, raw, 0, Math.min(given.length, raw.length));
		return new SecretKeySpec(raw, "AES");
	}
}
