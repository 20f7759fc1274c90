/*
 * Encrypts and decrypts strings with the Bouncy Castle SEED engine. seedEnc turns UTF-8 text into
 * lowercase hex ciphertext, and seedDec turns such hex back into text. Both go through seed, which
 * builds a new cipher on every call, so calls share no state.
 */
package kr.co.quamera.sso.appagent.android;

import java.util.Arrays;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;

/**
 * SEED128 (CBC, PKCS 패딩) 암복호화. 키와 IV는 키 문자열의 UTF-8 바이트를 공백으로 16바이트까지 채운 값.
 */
public class CryptoSeed {
	final static String CHAR_SET = "UTF-8";

	public static String seedEnc(String sKey, String in) throws CryptException {
		try {
			return Hex.toHexString(seed(true, sKey, in.getBytes(CHAR_SET)));
		} catch (Exception e) {
			// Any failure, including a null key or text, comes out as a CryptException that
			// carries only the caught exception's text.
			throw new CryptException(e.toString());
		}
	}

	public static String seedDec(String sKey, String in) throws CryptException {
		try {
			return new String(seed(false, sKey, Hex.decode(in)), CHAR_SET);
		} catch (Exception e) {
			throw new CryptException(e.toString());
		}
	}

	private static byte[] seed(boolean encrypt, String sKey, byte[] in) throws Exception {
		byte[] raw = sKey.getBytes(CHAR_SET);
		byte[] key = new byte[16];
		Arrays.fill(key, (byte) 0x20);
		// A key of 7 UTF-8 bytes, such as "someKey", gets 9 spaces after it. Bytes past the 16th
		// are dropped, so keys that share their first 16 bytes encrypt alike.
		System.arraycopy(raw, 0, key, 0, Math.min(raw.length, 16));
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), key));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		return Arrays.copyOf(out, len);
	}
}
