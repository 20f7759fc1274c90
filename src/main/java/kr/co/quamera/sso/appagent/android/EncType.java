/*
 * Lists the cipher and hash kinds, each with a four-digit code string that toString returns in
 * place of the constant name.
 */
package kr.co.quamera.sso.appagent.android;

public enum EncType {
    Invalid("1000"),
	DES("1001"),
	TDES("1002"),
	AES128("1003"),
	AES192("1004"),
	AES256("1005"),
	SEED128("1006"),
	MD5("1007"),
	SHA256("1008"),
	SHA384("1009"),
	SHA512("1010"),
	SHA1("1011");
	
	private final String aEncType;
	
	EncType(String aEncType) {
		this.aEncType = aEncType;
	}
	
	public String toString() {
		return this.aEncType;
	}
	
}
