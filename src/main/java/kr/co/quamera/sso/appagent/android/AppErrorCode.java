/*
 * Lists the agent-side error codes. Each constant carries a numeric code string that toString
 * returns in place of the constant name, so NoError prints as "0" and NetworkOffLine as
 * "14000001".
 */
package kr.co.quamera.sso.appagent.android;

public enum AppErrorCode {
	// 000 - 정상
    NoError("0"),

    NetworkOffLine("14000001"),
    SSOLIveCheckFail("14000002"),
	NonExistOffLineToken("14000003"),
	InvalidOffLineToken("14000004"),
	ValidOffLineToken("14000005"),
	DecryptError("14000006"),
	EncryptError("14000007"),
	InvalidLiveToken("14000008"),
	ExpiredLiveToken("14000009"),
	InvalidOffLineCredential("14000010"),
	FailedToSSOPolicy("14000011"),
	MismatchSSOProvider("14000012"),
	MismatchAppID("14000013"),
	InternalError("14000014"),
	FailedToLogon("14000015"),
	MissingNSSOConfig("14000016"),
	FailedToSaveToken("14000017"),
	InvalidUserCredential("14000018"),
	NotUsingOffLine("14000021"),
    
    // 동기화 시간 오류
    TimeSyncError("14000023") ;
	
	private final String aAppErrorCode;
	
	private AppErrorCode(String aAppErrorCode) {
        this.aAppErrorCode = aAppErrorCode;
    }
	
	
/**
 * Returns the stored code, not the constant name; code that needs the name must call name()
 * instead.
 */
public String toString() {
	    return aAppErrorCode;
	}
    
}
