/*
 * Tests AuthCheck, SSOConfig and TokenStore end to end against SSOServerStub on localhost. Each
 * test starts the server, then resets the SSOConfig singleton and builds it again, which fetches
 * the policy. It then logs on through AuthCheck and checks the result type, the app and server
 * error codes, and the files stored under configPath. Several tests stop the server midway to
 * force the agent onto its cached policy or stored token, and storeLiveToken rewrites the stored
 * token's times to mimic time passing.
 */
package kr.co.quamera.sso.appagent.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import kr.co.quamera.sso.appagent.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs as an app does them, against the stand-in SSO server (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class AuthCheckTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final String configPath = app.getFilesDir() + "/sso";
	private HttpServer server;

	@Before
	public void startApp() throws Exception {
		// The server must run before start, because building SSOConfig fetches the policy from it.
		server = SSOServerStub.start();
		start(app);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** a new start of the app: SSOConfig's one instance is made anew */
	private SSOConfig start(Context context) throws Exception {
		Field cfg = SSOConfig.class.getDeclaredField("_cfg");
		cfg.setAccessible(true);
		// Without clearing the static _cfg, getInstance would return the instance an earlier test
		// built, and the policy would not be fetched or read again.
		cfg.set(null, null);
		return SSOConfig.getInstance(context, configPath);
	}

	private AuthCheck logon(String id, String pwd) {
		AuthCheck check = new AuthCheck();
		check.Logon(UserCredentialType.BasicCredential, id, pwd);
		return check;
	}

	private AuthToken token(AuthCheck check) {
		return ((AuthSuccessResult) check.getResult()).getToken();
	}

	/** changes the stored live token as time passing would */
	private void storeLiveToken(Date idle, Date duplicatedCheck, Date logon) throws Exception {
		OfflineAuthData data = TokenStore.getOffLineAuthData(configPath);
		data.getLiveToken().setIdleCheckTime(idle);
		data.getLiveToken().setDuplicatedCheckTime(duplicatedCheck);
		data.getLiveToken().setLogonTime(logon);
		TokenStore.saveOffLineAuthData(data, configPath);
	}

	private static Date minutesAgo(int minutes) {
		// A negative count gives a future time: minutesAgo(-29) is 29 minutes ahead of the UTC
		// time the agent also uses.
		return new Date(Util.getUTCNow().getTime() - minutes * 60000L);
	}

	@Test
	public void configureKeepsDeviceIDAndCachesPolicy() throws Exception {
		SSOConfig cfg = SSOConfig.getInstance();
		assertEquals("sso.example.test", cfg.getSSOProvider());
		assertEquals(30, cfg.getIdleTimeOut());
		assertEquals(EncType.AES128, cfg.getAppTokenEncType());
		assertTrue(new File(configPath + "/appagent/nssopolicy.dat").isFile());
		String deviceID = cfg.getDeviceID();
		// With the server gone, the matching revision and option below prove the policy came from
		// nssopolicy.dat, and the matching device ID proves the ID is kept across starts rather
		// than made anew.
		server.stop(0); // the next start reads the policy from its cache
		cfg = start(app);
		assertEquals(deviceID, cfg.getDeviceID());
		assertEquals("3", cfg.getConfigRevision());
		assertEquals(SSOConfig.DuplicatedLogonOption.LastPriority, cfg.getDuplicatedLogonCheckOption());
	}

	@Test
	public void configureWithoutContextFails() throws Exception {
		try {
			// A null context makes getInstance throw MissingNSSOConfig while _cfg stays unset,
			// which the next getInstance call relies on.
			start(null);
			fail();
		} catch (AppException e) {
			assertEquals(AppErrorCode.MissingNSSOConfig, e.getAppError());
		}
		assertEquals("sso.example.test", SSOConfig.getInstance(app, configPath).getSSOProvider()); // a later start works
	}

	@Test
	public void configureFetchesABrokenCachedPolicyAgain() throws Exception {
		SSOConfig cfg = SSOConfig.getInstance();
		String cache = configPath + "/appagent/";
		// A cache that cannot be decrypted or parsed is replaced by a fresh fetch, so the idle
		// time still reads 30.
		Util.saveDataFile(cache, "nssopolicy.dat", "not a policy");
		assertEquals(30, start(app).getIdleTimeOut());
		// This cached policy is valid but has no revision attribute, so the expected revision 3
		// comes from the server's policy.
		Util.saveDataFile(cache, "nssopolicy.dat", SSOCrypt.getInstance().Encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),
				"<SSOConfig providerDomain=\"sso.example.test\" idleTimeOut=\"30\"><AppConfig appID=\"appagent\"/></SSOConfig>"));
		assertEquals("3", start(app).getConfigRevision());
		server.stop(0); // no cache and no server: the fetch's own error
		Util.deleteDataFile(cache, "nssopolicy.dat");
		try {
			start(app);
			fail();
		} catch (AppException e) {
			assertEquals(AppErrorCode.SSOLIveCheckFail, e.getAppError());
		}
	}

	@Test
	public void newPolicyRevisionReloadsPolicy() throws Exception {
		// A revision older than the server's 3 makes the logon answer's configRevision differ,
		// which makes the agent load the policy again.
		SSOConfig.getInstance().setConfigRevision("2");
		logon("hong", "hong1234");
		assertEquals("3", SSOConfig.getInstance().getConfigRevision());
	}

	@Test
	public void logonStoresTokenAndUserInfos() throws Exception {
		AuthCheck check = new AuthCheck();
		assertEquals(SSOStatus.SSOSuccess, check.Logon(UserCredentialType.BasicCredential, "hong", "hong1234"));
		assertEquals(AppErrorCode.NoError, check.getResult().getAppErrorCode());
		assertEquals("hong", token(check).getUserID());
		// The server sends back the device IP the agent gave it, so the token's IP equals this
		// device's address.
		assertEquals(Util.getNetworkInfomation(), token(check).getUserIP());
		assertEquals("홍길동", ((AuthSuccessResult) check.getResult()).getUserInfos("UserName"));
		assertEquals("Sales", TokenStore.getOffLineAuthData(configPath).getUserInfos().get("Dept"));
	}

	@Test
	public void logonFailuresAreTyped() throws Exception {
		// hong exists but with another password, so the server error is NotSamePwd; an unknown
		// user gets the same app error.
		AuthCheck check = logon("hong", "wrong");
		assertEquals(AppErrorCode.InvalidUserCredential, check.getResult().getAppErrorCode());
		assertEquals(ServerErrorCode.NotSamePwd, check.getResult().getServerErrorCode());
		assertEquals("", check.getAppToken());
		check = logon("nobody", "hong1234");
		assertEquals(AppErrorCode.InvalidUserCredential, check.getResult().getAppErrorCode());

		// The result for lee must be a lock that releases itself more than 29 minutes from now.
		check = logon("lee", "lee1234");
		AuthFailResultWithUserLocked locked = (AuthFailResultWithUserLocked) check.getResult();
		assertFalse(locked.getIsSucces());
		assertTrue(locked.getIsAutoRelease());
		assertTrue(locked.getAutoReleaseTime().after(minutesAgo(-29)));

		// park's password has expired: the logon fails with an expiry date and leaves no app
		// token.
		check = logon("park", "park1234");
		assertFalse(check.getResult().getIsSucces());
		assertNotNull(((AuthFailResultWithPwdExpired) check.getResult()).getPwdExpiredDate());
		assertEquals("", check.getAppToken());
	}

	@Test
	public void logonSucceedsWithNotices() throws Exception {
		AuthCheck check = new AuthCheck();
		assertEquals(SSOStatus.SSOSuccess, check.Logon(UserCredentialType.BasicCredential, "choi", "choi1234"));
		assertEquals(5, ((AuthSuccessResultWithPwdExpired) check.getResult()).getRemainDay());

		String firstDevice = SSOConfig.getInstance().getDeviceID();
		// Changing the device ID makes the next logon look like one from a second device while the
		// first device's session is still open on the server.
		SSOConfig.getInstance().setDeviceID("second-device");
		AuthCheck second = new AuthCheck();
		assertEquals(SSOStatus.SSOSuccess, second.Logon(UserCredentialType.BasicCredential, "choi", "choi1234"));
		AuthSuccessResultWithDuplicatedLogon duplicated = (AuthSuccessResultWithDuplicatedLogon) second.getResult();
		// Under the LastPriority option the second logon still succeeds and reports the first
		// device's ID, IP and apps.
		assertEquals(firstDevice, duplicated.getAnotherDeviceID());
		assertEquals(Util.getNetworkInfomation(), duplicated.getAnotherIP());
		assertEquals("appagent", duplicated.getAccessAppList().get(0).getAppID());
	}

	@Test
	public void logonWithoutServerTellsOffLineFromLiveCheckFail() throws Exception {
		server.stop(0);
		// With the network up but no server, the failure is SSOLIveCheckFail. Only after the
		// shadowed ConnectivityManager reports no active network does the agent answer
		// NetworkOffLine.
		assertEquals(AppErrorCode.SSOLIveCheckFail, logon("hong", "hong1234").getResult().getAppErrorCode());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(AppErrorCode.NetworkOffLine, logon("hong", "hong1234").getResult().getAppErrorCode());
	}

	@Test
	public void logonFromWebAppToken() throws Exception {
		// The token string from kim's logon serves as the web app token.
		String webToken = token(logon("kim", "kim1234")).ToString();
		AuthCheck check = new AuthCheck();
		assertEquals(SSOStatus.SSOSuccess, check.logonFormWebToken("sso.example.test", webToken));
		assertEquals("kim", token(check).getUserID());
		assertEquals("kim", TokenStore.getOffLineAuthData(configPath).getLiveToken().getUserID());
		// Replacing the last 24 characters changes the session part the server looks up, so no
		// session matches and the logon fails.
		String unknown = webToken.substring(0, webToken.length() - 24) + "000000000000000000000000";
		assertEquals(SSOStatus.SSOFail, new AuthCheck().logonFormWebToken("sso.example.test", unknown));
	}

	@Test
	public void checkLogonUsesStoredTokenOrServer() throws Exception {
		logon("hong", "hong1234");
		// With the stored data deleted, checkLogon must get the session from the server by device
		// ID and store it again, which lets the later call run without the server.
		TokenStore.deleteOffLineAuthData(configPath);
		AuthCheck check = new AuthCheck();
		assertEquals(SSOStatus.SSOSuccess, check.checkLogon()); // CheckLogon, then stored
		assertEquals("hong", token(check).getUserID());
		server.stop(0);
		check = new AuthCheck();
		assertEquals(SSOStatus.SSOSuccess, check.checkLogon()); // the stored token alone
		assertEquals("hong", token(check).getUserID());
		assertEquals("Sales", ((AuthSuccessResult) check.getResult()).getUserInfos("Dept"));
	}

	@Test
	public void checkLogonRefreshesLiveToken() throws Exception {
		logon("hong", "hong1234");
		// With the idle check 20 of 30 minutes ago, the next checkLogon refreshes the live token,
		// and the offline token written at logon carries a recent logon time.
		storeLiveToken(minutesAgo(20), minutesAgo(1), minutesAgo(20)); // half the idle time spent
		assertTrue(TokenStore.getOffLineAuthData(configPath).getOffLineToken().getLogonTime().after(minutesAgo(1)));
		assertEquals(SSOStatus.SSOSuccess, new AuthCheck().checkLogon());
		assertTrue(TokenStore.getOffLineAuthData(configPath).getLiveToken().getIdleCheckTime().after(minutesAgo(1)));

		OfflineAuthData data = TokenStore.getOffLineAuthData(configPath);
		// Saving with null user infos must still keep the live token's idle time as saved, 20
		// minutes back.
		data.setUserInfos(null); // as read for a user without user infos
		data.getLiveToken().setIdleCheckTime(minutesAgo(20));
		TokenStore.saveOffLineAuthData(data, configPath);
		assertTrue(TokenStore.getOffLineAuthData(configPath).getLiveToken().getIdleCheckTime().before(minutesAgo(19)));

		storeLiveToken(minutesAgo(1), minutesAgo(11), minutesAgo(20)); // the duplicate check is due
		server.stop(0);
		AuthCheck check = new AuthCheck();
		// The duplicate check 11 minutes back is due and the server is gone, so the check fails
		// and clears the app token.
		assertEquals(SSOStatus.SSOFail, check.checkLogon());
		assertEquals(AppErrorCode.SSOLIveCheckFail, check.getResult().getAppErrorCode());
		assertEquals("", check.getAppToken());
	}

	@Test
	public void checkLogonEndsExpiredOrFutureTokens() throws Exception {
		logon("hong", "hong1234");
		// A logon 9 hours back is treated as expired: checkLogon ends it as ExpiredLiveToken and
		// clears the app token.
		storeLiveToken(minutesAgo(1), minutesAgo(1), minutesAgo(9 * 60));
		AuthCheck check = new AuthCheck();
		assertEquals(SSOStatus.SSOFail, check.checkLogon());
		assertEquals(AppErrorCode.ExpiredLiveToken, check.getResult().getAppErrorCode());
		assertEquals("", check.getAppToken());

		logon("hong", "hong1234");
		storeLiveToken(minutesAgo(1), minutesAgo(1), minutesAgo(-60)); // the clock was set back
		assertEquals(SSOStatus.SSOFail, check.checkLogon());
		assertEquals(AppErrorCode.TimeSyncError, check.getResult().getAppErrorCode());
	}

	@Test
	public void checkLogonForegroundAlwaysAsksServer() throws Exception {
		logon("hong", "hong1234");
		AuthCheck check = new AuthCheck();
		// Unlike checkLogon, this call fails as soon as the server is down, even though the stored
		// token is still valid.
		assertEquals(SSOStatus.SSOSuccess, check.checkLogonForeground());
		assertEquals("hong", token(check).getUserID());
		server.stop(0);
		assertEquals(SSOStatus.SSOFail, check.checkLogonForeground());
	}

	@Test
	public void logOffDeletesTokenInEveryCase() throws Exception {
		AuthCheck check = logon("hong", "hong1234");
		assertEquals(SSOStatus.SSOSuccess, check.LonOff());
		assertEquals("", check.getAppToken());
		assertEquals(SSOStatus.SSOFail, check.checkLogon()); // the server ended the session

		check = logon("hong", "hong1234");
		server.stop(0);
		// LonOff reports failure when the server cannot be reached, but it clears the app token
		// anyway.
		assertEquals(SSOStatus.SSOFail, check.LonOff());
		assertEquals("", check.getAppToken());
	}

	@Test
	public void appTokenIsTheStoredFile() throws Exception {
		AuthCheck check = logon("hong", "hong1234");
		assertEquals(Util.getReadDataFile(configPath + "/appagent/", "nssotoken.dat"), check.getAppToken());
		assertFalse(check.getAppToken().isEmpty());
	}

	@Test
	public void offLineUserIsTheOneWhoLoggedOn() throws Exception {
		logon("hong", "hong1234");
		OfflineAuthData data = TokenStore.getOffLineAuthData(configPath);
		// The stored offline data matches only the exact id and password used at logon.
		assertTrue(data.isSameOffLineUser("hong", "hong1234"));
		assertFalse(data.isSameOffLineUser("hong", "hong12345"));
	}

	@Test
	public void createAuthResultTypesServerAnswer() throws Exception {
		AuthCheck check = new AuthCheck();
		// createAuthResult builds the typed result straight from AuthResult XML: a failing status
		// with DuplicatedCheck gives AuthFailResultWithDuplicatedLogon, with the App entries as
		// its access app list.
		check.createAuthResult("<AuthResult statusCode=\"false\" serverErrorCode=\"11060001\" configRevision=\"3\">"
				+ "<DuplicatedCheck logonTime=\"20261217100000\" lastCheckTime=\"20261217101000\" anotherIP=\"192.0.2.9\""
				+ " anotherDeviceID=\"device-9\"><App id=\"appagent\" name=\"agent\" lastCheckTime=\"20261217101000\"/>"
				+ "</DuplicatedCheck></AuthResult>");
		AuthFailResultWithDuplicatedLogon duplicated = (AuthFailResultWithDuplicatedLogon) check.getResult();
		assertFalse(duplicated.getIsSucces());
		assertEquals(ServerErrorCode.AlreadyLogonSession, duplicated.getServerErrorCode());
		assertEquals("device-9", duplicated.getAnotherDeviceID());
		assertEquals("agent", duplicated.getAccessAppList().get(0).getAppName());
		// A success result needs a token the agent can decrypt, so the test takes one from a real
		// logon.
		String token = token(logon("hong", "hong1234")).ToString();
		check.createAuthResult("<AuthResult statusCode=\"true\" serverErrorCode=\"11070003\" configRevision=\"3\"><AppToken value=\""
				+ token + "\"/><PwdExpiredInfo expiredDate=\"20261222\" remainDay=\"5\"/></AuthResult>");
		assertEquals(5, ((AuthSuccessResultWithPwdExpired) check.getResult()).getRemainDay());
		try {
			// Truncated XML is reported as an AppException with InternalError.
			check.createAuthResult("<AuthResult statusCode=\"false\"");
			fail();
		} catch (AppException e) {
			assertEquals(AppErrorCode.InternalError, e.getAppError());
		}
	}

	@Test
	public void activityGroundFollowsTheCalls() {
		// Robolectric creates the app as an ActivityGround, whose static flag follows the resumed
		// and paused calls.
		assertTrue(app instanceof ActivityGround);
		ActivityGround.setactivityResumed();
		assertTrue(ActivityGround.getisActivityVisible());
		ActivityGround.setactivityPaused();
		assertFalse(ActivityGround.getisActivityVisible());
	}
}
