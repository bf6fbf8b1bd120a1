package com.oblalio.library.crypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encodes a secret (the password kept in the shared account store) with RSA/ECB/PKCS1Padding under
 * the app's public key; the result is Base64 without line breaks, "" when it fails. Only the holder
 * of the private key can read it back.
 */
public class c_rsa {

	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDoGEzt0/EEDtlyFdGrCWl4ueXWW1/OSQ9+ezZ0d+yJo+TjL5a+RHzrHu0g/KNANaHH2q73u6Iex9Dyea0G9SzJ1oH9QexX6Odx5mXtoZbdwwlSLUqrdzAzXQ202DZcxoerFL3Me/Mlxw7XWSaYrU8o2vuG3n9ivrajZ53gpu81bwIDAQAB";

	public static String encoder(String str) {
		if (str == null) {
			return "";
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
