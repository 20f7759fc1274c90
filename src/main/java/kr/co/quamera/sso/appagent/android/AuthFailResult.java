/*
 * Marks an authentication as failed. After the base parse, it narrows the agent error for the
 * NotExistUserID and NotSamePwd server codes.
 */
package kr.co.quamera.sso.appagent.android;

/**
 * AuthFailResult extends AuthResult   
 * , IsAuthenticated setting to false
 */
public class AuthFailResult extends AuthResult{

	public AuthFailResult() {
		this.IsAuthenticated = false;
	}

	public AuthFailResult(AppErrorCode appError) {
		this.appError = appError;
	}
	
	@Override
	public void initialize(String callResult) throws Exception {
		// Runs first so that serverError is already parsed and the base FailedToLogon can be
		// replaced by InvalidUserCredential.
		super.initialize(callResult);
		if(this.serverError.equals(ServerErrorCode.NotExistUserID)|| this.serverError.equals(ServerErrorCode.NotSamePwd)){
			this.appError = AppErrorCode.InvalidUserCredential;
		}
	}
}
