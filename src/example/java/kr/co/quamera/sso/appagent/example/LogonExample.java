package kr.co.quamera.sso.appagent.example;

import android.content.Context;

import kr.co.quamera.sso.appagent.android.AuthCheck;
import kr.co.quamera.sso.appagent.android.AuthResult;
import kr.co.quamera.sso.appagent.android.AuthSuccessResult;
import kr.co.quamera.sso.appagent.android.SSOConfig;
import kr.co.quamera.sso.appagent.android.SSOStatus;
import kr.co.quamera.sso.appagent.android.UserCredentialType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's part, and no more: configure the agent, log on with -Dsso.user and -Dsso.password (the
 * stand-in's first user when none are given), check the logon and log off. It runs under Robolectric
 * against the stand-in server, which must be started first (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LogonExample {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SSOConfig.getInstance(context, context.getFilesDir() + "/sso");

		AuthCheck check = new AuthCheck();
		SSOStatus status = check.Logon(UserCredentialType.BasicCredential,
				System.getProperty("sso.user", "hong"), System.getProperty("sso.password", "hong1234"));
		print("Logon", status, check.getResult());
		if (check.getResult() instanceof AuthSuccessResult) {
			AuthSuccessResult success = (AuthSuccessResult) check.getResult();
			System.out.println("  user ID " + success.getToken().getUserID() + ", IP " + success.getToken().getUserIP()
					+ ", user infos " + success.getUserInfos());
		}
		print("checkLogon", check.checkLogon(), check.getResult());
		print("LonOff", check.LonOff(), check.getResult());
	}

	private static void print(String call, SSOStatus status, AuthResult result) {
		System.out.println(call + ": " + status.name() + ", app error " + result.getAppErrorCode().name() + " ("
				+ result.getAppErrorCode() + "), server error " + result.getServerErrorCode().name() + " ("
				+ result.getServerErrorCode() + ")");
	}
}
