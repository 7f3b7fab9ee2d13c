/*
 * Decrypts Base64 text with AES, using as key the bytes of the constructor's string in the
 * platform's default charset. decryptBytes builds a fresh Cipher and key spec on each call and
 * returns null on any failure, such as bad Base64, a key whose byte length AES does not accept, or
 * bad padding. decryptString then decodes the result as UTF-8.
 */
package com.velnero.fakecall.sirenhead.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is used for decrypt a string (for example, the app configuration url)
 */
public class AesDecryptor {
	Cipher cipher = null;
	private SecretKeySpec keySpec = null;
	private byte[] keyBytes = null;

	public AesDecryptor(String key) throws IllegalArgumentException {
		this.keyBytes = key.getBytes();
	}


	protected byte[] decryptBytes(String encrypted) {
		byte[] decryptedBytes = null;
		try {
			this.cipher = Cipher.getInstance("AES");
			this.keySpec = new SecretKeySpec(this.keyBytes, "AES");
			this.cipher.init(Cipher.DECRYPT_MODE, this.keySpec);
			decryptedBytes = this.cipher.doFinal(Base64.decode(encrypted.getBytes(),
					Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedBytes;
	}


	public String decryptString(String encrypted) {
		byte[] decryptedBytes = this.decryptBytes(encrypted);

		// When decryptBytes returned null, this constructor throws NullPointerException to the
		// caller.
		return new String(decryptedBytes, Charset.forName("UTF-8"));
	}
}
