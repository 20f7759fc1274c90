/*
 * Checked exception that carries an agent error code and a server error code. getMessage joins the
 * toString values of both codes, so the message shows the numeric codes.
 */
package kr.co.quamera.sso.appagent.android;

public class AppException extends java.lang.Exception {

	private AppErrorCode appError;
	private ServerErrorCode serverError;
	
	public AppErrorCode getAppError() {
		return appError;
	}


	public void setAppError(AppErrorCode appError) {
		this.appError = appError;
	}


	public ServerErrorCode getServerError() {
		return serverError;
	}


	public void setServerError(ServerErrorCode serverError) {
		this.serverError = serverError;
	}


	/**
	 * With only an agent code, the server code is set to ServerErrorCode.NoError, so getMessage
	 * still has a server code to print.
	 */
	public AppException(AppErrorCode appError) {
		this.appError = appError;
		this.serverError = ServerErrorCode.NoError;
			
	}


	public AppException(AppErrorCode appError, ServerErrorCode serverError) 
	{
		this.appError = appError;
		this.serverError = serverError;
	}
	
	public String getMessage() {
		return "App 에이전트 오류 코드 = " + this.appError.toString() + " , " + 
	"인증 서버 오류 코드 = " + this.serverError.toString(); 
	}
}
