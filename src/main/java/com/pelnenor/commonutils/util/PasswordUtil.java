package com.pelnenor.commonutils.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PasswordUtil {

	/**
	 * MD5 algorithm will be used
	 */
	private static final String MD5 = "MD5";

	/**
	 * Passwords should match this pattern
	 */
	private static final String PASSWORD_PATTERN = "((?=.*[a-z])(?=.*\\d)(?=.*[A-Z]).{6,40})";

	/**
	 * Default String for random Alpha numeric string
	 */
	public static final String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

	/**
	 * Default String for random numeric string
	 */
	public static final String SALTNUMBERS = "1234567890";

	/**
	 * SHA-256 algorithm will be used
	 */
	private static final String SHA_256= "SHA-256";

	/**
	 * UTF-8 Encoding
	 */
	private static final String UTF_8 = "UTF-8";

	/**
	 * A constant application salt value
	 */
	private static final byte[] APP_SALT = "APP_SALT_PLACEHOLDER".getBytes();
	/**
	 * Instance for generating random
	 */
	private static Random randomGenerator = new SecureRandom();


	/**
	 * Compiled password pattern
	 */
	private static Pattern pattern;

	static {
		pattern = Pattern.compile(PASSWORD_PATTERN);
	}

	/**
	 * Private constructor to override default constructor
	 */
	private PasswordUtil() {
	}

	/**
	 * Returns null only if MD5 is unavailable; a null password throws before hashing.
	 */
	public static byte[] convertToHashByteAscii(String normalPassword) {
		try {
			MessageDigest md = MessageDigest.getInstance(MD5);
			byte[] hash = md.digest(normalPassword.getBytes(StandardCharsets.UTF_8));
			// The digest is passed through a UTF-8 String and back, so the result can differ from
			// the raw 16 digest bytes.
			return (new String(hash, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Method returns the MD5 hash of the provided normal password.
	 *
	 * @param normalPassword
	 * @return hex hash or null if the algorithm is unavailable
	 */
	public static String convertToMD5Hash(String normalPassword) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] hash = md.digest(normalPassword.getBytes(StandardCharsets.UTF_8));
			StringBuilder hexString = new StringBuilder();
			for (byte aHash : hash) {
				// Masking with 0xff drops the sign of the byte, so -1 becomes "ff" rather than
				// "ffffffff". Single digits are padded below, so 0x0a gives "0a". The full result
				// is always 32 hex characters.
				String hex = Integer.toHexString(0xff & aHash);
				if (hex.length() == 1) hexString.append('0');
				hexString.append(hex);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Method returns the SHA-256 hash of the provided normal password.
	 *
	 * @param normalPassword
	 *            normal password
	 * @return hex hash or null if the algorithm is unavailable
	 */
	public static String convertToSHA256Hash(String normalPassword){
		try {
			MessageDigest md = MessageDigest.getInstance(SHA_256);
			byte[] dataBytes = normalPassword.getBytes(StandardCharsets.UTF_8);

			byte[] mixedBytes = new byte[dataBytes.length + APP_SALT.length];

			System.arraycopy(dataBytes, 0, mixedBytes, 0, dataBytes.length);
			System.arraycopy(APP_SALT, 0, mixedBytes, dataBytes.length, APP_SALT.length);

			// Only dataBytes is digested; mixedBytes is built above but not passed to the digest
			// here.
			byte[] mdbytes = md.digest(dataBytes);
			StringBuilder hexString = new StringBuilder();
			for (byte aMdbytes : mdbytes) {
				String hex = Integer.toHexString(0xff & aMdbytes);
				if (hex.length() == 1) hexString.append('0');
				hexString.append(hex);
			}
			// A SHA-256 digest is 32 bytes, so this string is always 64 hex characters.
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This method returns the random generated alphanumeric string
	 *
	 * @param length
	 *            length of the string
	 * @return generated random string
	 */
	public static String getRandomAlphaNeumericString(int length){
		return getRandomString(length, SALTCHARS);
	}

	/**
	 * This method returns the random generated numeric string
	 *
	 * @param length
	 *            length of the string
	 * @return generated random string
	 */
	public static String getRandomNeumericString(int length){
		return getRandomString(length, SALTNUMBERS);
	}

	/**
	 * This method generates random string
	 *
	 * @param length
	 *            length of the string
	 * @param chars
	 *            available characters to be used while generation
	 * @return generated random string
	 */
	public static String getRandomString(int length, String chars){
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length) {
			// nextFloat is in [0, 1), so the index stays within chars. For example, 0.5 * 36 = 18
			// picks 'S' from SALTCHARS. An empty chars throws when length is positive. A length of
			// zero or less returns "".
			int index = (int) (randomGenerator.nextFloat() * chars.length());
			sb.append(chars.charAt(index));
		}
		return sb.toString();
	}


	/**
	 * Validates input string on password pattern
	 *
	 * @param password
	 * @return
	 */
	public static boolean validate(String password) {

		// matches() needs the whole string to fit. The input needs a lowercase letter, a digit and
		// an uppercase letter, and 6 to 40 characters in total. "abc1D2" passes; "abcdef1" fails
		// for lack of an uppercase letter. A null password throws.
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}

	public static String convertToMD5Hash(File file) throws IOException, NoSuchAlgorithmException {
		InputStream inputStream = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		MessageDigest digester = MessageDigest.getInstance("MD5");
		int bytesRead;

		do{
			bytesRead = inputStream.read(buffer);
			// read may return 0 without reaching the end, so only -1 ends the loop.
			if( bytesRead > 0)
				digester.update(buffer,0,bytesRead);
		}

		while(bytesRead!=-1);
		inputStream.close();

		byte[] bytes = digester.digest();
		StringBuilder sb = new StringBuilder();
		for(byte b : bytes){
			// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1. For
			// example, 0x0a becomes "10a", then "0a".
			sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
		}

		return sb.toString();
	}
}
