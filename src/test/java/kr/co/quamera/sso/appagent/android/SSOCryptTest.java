package kr.co.quamera.sso.appagent.android;

import static org.junit.Assert.*;

import org.junit.Test;

public class SSOCryptTest {
	private final SSOCrypt crypt = SSOCrypt.getInstance();

	@Test
	public void eachCipherRoundTrips() throws Exception {
		String[] texts = { "20261217101500|hong|role", "exactly 16 bytes", "홍길동 계정 정보" };
		EncType[] types = { EncType.DES, EncType.TDES, EncType.AES128, EncType.AES192, EncType.AES256, EncType.SEED128 };
		for (EncType type : types) {
			for (String text : texts) {
				String encrypted = crypt.Encrypt(type, "someKey", text);
				assertNotEquals(type + " " + text, text, encrypted);
				assertEquals(type + " " + text, text, crypt.Decrypt(type, "someKey", encrypted));
			}
		}
	}

	@Test
	public void shaGivesOneDigestPerText() throws Exception {
		String digest = crypt.Encrypt(EncType.SHA256, "", "hong" + "hong1234");
		assertEquals(digest, crypt.Encrypt(EncType.SHA256, "", "hong" + "hong1234"));
		assertNotEquals(digest, crypt.Encrypt(EncType.SHA256, "", "hong" + "other"));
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
