package com.fenlaro.provider;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.joda.time.DateTime;

/**
 * The cipher of the stored dates, and the dates themselves.
 */
public class Utils {

	/**
	 * AES with a key and IV drawn from the SHA-256 of pKey. The same text always gives the same
	 * cipher text, so a stored value can be matched by encrypting it again.
	 */
	public static String encrypt(String pKey, String pText) {
		return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, pKey,
				pText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	/** Throws when pText was not made by encrypt with the same key. */
	public static String decrypt(String pKey, String pText) {
		return new String(crypt(Cipher.DECRYPT_MODE, pKey, Base64.decode(pText, Base64.NO_WRAP)),
				StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int pMode, String pKey, byte[] pInput) {
		try {
			byte[] mDigest = MessageDigest.getInstance("SHA-256").digest(
					pKey.getBytes(StandardCharsets.UTF_8));
			Cipher mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			mCipher.init(pMode, new SecretKeySpec(Arrays.copyOf(mDigest, 16), "AES"),
					new IvParameterSpec(Arrays.copyOfRange(mDigest, 16, 32)));
			return mCipher.doFinal(pInput);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Reads an ISO 8601 date, such as 2026-12-31 or 2026-12-31T23:59:00Z. */
	public static DateTime parsingDate(String pDate) {
		return DateTime.parse(pDate);
	}

	public static DateTime getCurrentDateTime() {
		return DateTime.now();
	}
}
