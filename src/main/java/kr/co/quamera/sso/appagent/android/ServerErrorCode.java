package kr.co.quamera.sso.appagent.android;

public enum ServerErrorCode {
	NoError("0"),				         //오류코드가 없습니다.

	InvalidParameter("10000001"), 		//"전송 오류 입니다", "TRANSFER_ERROR"
	RaisedDotNET("10000002"), 	        //비정상 호출입니다.
	MissingSSOProvider("10000003"),		//비정상 호출입니다.
	MissingUserID("10000006"),		    //사용자 ID 전달이 누락되었습니다.
	MissingPwd("10000007"),			    //패스워드 전달이 누락되었습니다.
	MissingCredType("10000009"),		//인증정보 전달이 누락되었습니다. CredentialType
	MissingIP("10000010"),		        //비정상 호출입니다. ClientIp
	MissingWebToken("10000011"),		//인증정보 전달이 누락되었습니다. ssoToken
	MissingAppID("10000012"),		    //비정상 호출입니다. AppId
	MissingDeviceID("10000013"),		//비정상 호출입니다. DeviceId
	MissingAppToken("10000014"),		//인증정보 전달이 누락되었습니다. AppToken
	MissingUserCookie("10000015"),		//비정상 호출입니다. UserCookie
	DecryptError("10000016"),		    //비정상 호출입니다. Decrypt
	EncryptError("10000017"),		    //비정상 호출입니다. Encrypt
	NullPolicyRule("10000019"),		    //정책 오류
	NotExistUserID("11020003"),		    //존재하지 않는 사용자입니다. UserID 
	NotSamePwd("11020004"),		        //입력한 패스워드 오류
	NotSetCredentialHandler("11020007"),    //인증정보를 생성할 수 없습니다.
	FailToProviderAuthCookie("11030001"),       //SSO Provider 세션값이 없습니다.
	FailToSSODomainAuthCookie("11030002"),      //SSO Domain Server Cookie값이 없습니다.
	FailToSSODomainCustomCookie("11030003"),    //SSO Domain Custom Cookie값이 없습니다
	NotSetTokenHandler("11030004"),		  //알수 없는 토큰 검증 오류입니다.
	TokenIdleTimeout("11030005"),		  //IDLE TIMEOUT 설정시간이 초과 되었습니다. The session has idled out.
	TokenExpired("11030006"),		      //유효시간 설정시간이 초과 되었습니다. The session has timed out
	FailCreateMainAppSession("11040001"),  //메인 업무 서버 세션 생성 에러입니다.
	FailUpdateMainAppSession("11040002"),  //메인 업무 서버 세션 업데이트 에러입니다.
	FailCreateAppSession("11040003"),      //서브 업무 서버 세션 생성 에러입니다
	FailUpdateAppSession("11040004"),      //서브 업무 서버 세션 업데이트 에러입니다.
	FailDeleteMainAppSession("11040005"),  //메인 업무 서버 세션 삭제 에러입니다.
	FailDeleteAppSession("11040006"),      //서브 업무 서버 세션 삭제 에러입니다.
	NoExistUserIDSessionValue("11040007"), //거래 Token값에 대한 처리가 실패하였습니다. This Session has been closed.
	NoExistDeviceID("11040008"),       	   //접근하는 장치의 정보가 존재하지 않습니다.
	SameDeviceIDNotSameUserID("11040009"), //접근하는 장치의 정보 사용자가 상이합니다.
	NotSetUserLockHandler("11050001"),      //잘못된 계정 잠금 오류입니다.
	UserLocked( "11050002"),		        //계정이 잠겨있습니다. 카드로그인/비밀번호 재설정
	AlreadyLogonSession( "11060001"),		//이미 동일한 ID로 연결된 세션이 있습니다.
	NotifyLogonSession( "11060002"),	    //이미 동일한 ID로 연결된 세션이 있습니다.
	NotSetPwdExpireHandler( "11070001"),     //잘못된 패스워드 만료 정책입니다.
	UserPwdExpired( "11070002"),		    //패스워드가 만료 되었습니다.
	UserPwdExpiredNotify( "11070003"),		    //패스워드가 곧 만료 됩니다.
	NotSetAclHandler( "11080001"),		    //잘못된 접근제어정책입니다.
	UserAccessDenied( "11080002");		    //접근거부된 ID입니다.
			
	private final String aServerErrorCode;

	// Private 생성자
	private ServerErrorCode(String aServerErrorCode)
	{
		this.aServerErrorCode = aServerErrorCode;
	}
	
	public String toString() {
		return aServerErrorCode;
	}
}
