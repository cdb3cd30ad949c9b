/*
 * Turns a string into Base64 ciphertext and back with AES, using one key fixed in the class for
 * both directions. decrypt can therefore only read text that encrypt produced with that same key.
 */
package ie.torletec.encryption.simpleAES;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of short texts (passwords kept in the database), as Base64 text.
 */
public class AESencrp {

	private static final String ALGO = "AES";
	private static final byte[] KEY_VALUE = new byte[] { 'P', 'l', 'a', 'n', 't', 'H', 'i', 'r', 'e', 'M', 'a', 'i',
			'l', 'K', 'e', 'y' };

	public static String encrypt(String data) throws Exception {
		// The bare name AES leaves mode and padding to the provider's defaults, so encrypt and
		// decrypt must ask for the same transformation.
		Cipher c = Cipher.getInstance(ALGO);
		c.init(Cipher.ENCRYPT_MODE, generateKey());
		byte[] encVal = c.doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encVal);
	}

	public static String decrypt(String encryptedData) throws Exception {
		Cipher c = Cipher.getInstance(ALGO);
		c.init(Cipher.DECRYPT_MODE, generateKey());
		// Malformed Base64 throws IllegalArgumentException, and ciphertext with the wrong length
		// or padding throws from doFinal. Both pass out through throws Exception.
		byte[] decValue = c.doFinal(Base64.getDecoder().decode(encryptedData));
		return new String(decValue, StandardCharsets.UTF_8);
	}

	private static SecretKeySpec generateKey() {
		return new SecretKeySpec(KEY_VALUE, ALGO);
	}
}
