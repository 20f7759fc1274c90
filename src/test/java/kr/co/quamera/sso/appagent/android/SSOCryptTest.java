/*
 * Checks SSOCrypt through its singleton. Every cipher type must give back the text it encrypted,
 * and hex input with encoded plus signs between byte pairs must still decrypt. Hashes must be
 * stable and have the hex length of their digest, and a wrong key must not yield the text.
 */
package kr.co.quamera.sso.appagent.android;

import static org.junit.Assert.*;

import org.junit.Test;

public class SSOCryptTest {
	private final SSOCrypt crypt = SSOCrypt.getInstance();

	@Test
	public void eachCipherRoundTrips() throws Exception {
		// The texts cover one exact 16-byte block, multibyte UTF-8, and trailing whitespace that
		// must survive the round trip.
		String[] texts = { "20261217101500|hong|role", "exactly 16 bytes", "홍길동 계정 정보", "newline\n", "ends with a tab\t" };
		EncType[] types = { EncType.DES, EncType.TDES, EncType.AES128, EncType.AES192, EncType.AES256, EncType.SEED128 };
		for (String key : new String[] { "someKey", "열쇠열쇠", "열쇠열쇠열쇠열쇠열쇠열쇠" }) { // multibyte keys too
			for (EncType type : types) {
				for (String text : texts) {
					String encrypted = crypt.Encrypt(type, key, text);
					assertNotEquals(type + " " + text, text, encrypted);
					assertEquals(type + " " + text, text, crypt.Decrypt(type, key, encrypted));
				}
			}
		}
	}

	@Test
	public void hexWithEncodedPlusSeparatorsDecrypts() throws Exception {
		String encrypted = crypt.Encrypt(EncType.AES128, "someKey", "secret text");
		// The regex puts %2B after every hex pair but the last, so "ab12" becomes "ab%2B12".
		assertEquals("secret text", crypt.Decrypt(EncType.AES128, "someKey", encrypted.replaceAll("(..)(?!$)", "$1%2B")));
	}

	@Test
	public void shaGivesOneDigestPerText() throws Exception {
		String digest = crypt.Encrypt(EncType.SHA256, "", "hong" + "hong1234");
		assertEquals(digest, crypt.Encrypt(EncType.SHA256, "", "hong" + "hong1234"));
		assertNotEquals(digest, crypt.Encrypt(EncType.SHA256, "", "hong" + "other"));
		EncType[] hashes = { EncType.MD5, EncType.SHA1, EncType.SHA256, EncType.SHA384, EncType.SHA512 };
		// Each length is the digest size in bits divided by 4: 128 bits give 32 hex characters for
		// MD5, and 512 give 128 for SHA-512.
		int[] hexLengths = { 32, 40, 64, 96, 128 };
		for (int i = 0; i < hashes.length; i++) {
			assertEquals(hashes[i].name(), hexLengths[i], crypt.Encrypt(hashes[i], "", "hong").length());
		}
	}

	@Test
	public void wrongKeyDoesNotGiveTheTextBack() throws Exception {
		for (EncType type : new EncType[] { EncType.TDES, EncType.AES256, EncType.SEED128 }) {
			String encrypted = crypt.Encrypt(type, "rightKey", "secret text");
			try {
				assertNotEquals("secret text", crypt.Decrypt(type, "wrongKey", encrypted));
			} catch (CryptException expected) {
				// a padding error is as good an answer
			}
		}
	}
}
