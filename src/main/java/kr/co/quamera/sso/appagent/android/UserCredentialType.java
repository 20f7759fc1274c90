package kr.co.quamera.sso.appagent.android;

/**
 * 인증에 사용한 인증서버의 <code>UserCredentialType</code>을 정의 하는 enum 클래스 이다
 * 
 * <b>Authentication Type</b> <pre>
 * Unknown						(0)
 * BasicCredential				(1)
 * EncryptedBasicCredential		(2)
 * PKICertCredential			(3)
 * OTPCombined					(6)
 * DirectoryServiceTokenCredential(7)
 * WebAppToken					(8)
 * </pre> 
 */

public enum UserCredentialType 
{
	/**
	 * Codes skip 4 and 5, so ordinal() differs from the code; toString returns the code.
	 */
	Unknown ("0"),
	BasicCredential("1"),
	EncryptedBasicCredential("2"),
	PKICertCredential("3"),
	OTPCombined("6"),
	DirectoryServiceTokenCredential("7"),
	WebAppToken("8");

	private final String aUserCredentialType;
	
	UserCredentialType(String value)
	{
		aUserCredentialType = value;
	}
	
	@Override
	public String toString() {return aUserCredentialType;}
		
}
