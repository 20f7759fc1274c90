/*
 * Signs a device user on to a single sign-on service over SOAP, checks and refreshes that logon,
 * and logs off. Each server method builds an XML request whose values are encrypted with SSOCrypt
 * under the configured crypto type and key, posts it with CallWebService.callSoapWS, takes the
 * text of the reply's result element, decrypts it and hands it to createAuthResult.
 * createAuthResult picks an AuthResult subclass from the reply's statusCode and serverErrorCode
 * attributes. The authResult field is the shared state: server calls and their error handlers
 * overwrite it, and the public wrappers then persist it through TokenStore, so getResult reflects
 * only the latest operation. checkLogon works from offline data kept by TokenStore under the
 * config path and contacts the server only when that data is missing or due for refresh.
 */
package kr.co.quamera.sso.appagent.android;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.quamera.sso.appagent.util.CallWebService;
import kr.co.quamera.sso.appagent.util.Util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AuthCheck extends Activity {	
	/**
	 * Taken once at construction from Util.getNetworkInfomation and sent, encrypted, as deviceIP
	 * in both logon requests; nothing in this class refreshes it afterwards.
	 */
	private String deviceIP;
	/**
	 * Only set and read through the accessors; no request built in this class sends it.
	 */
	private String userID;
	/**
	 * Outcome of the most recent operation, null until one runs; server calls and their error
	 * handlers replace it, so read it through getResult right after the call it belongs to.
	 */
	private AuthResult authResult = null;
	
	public AuthCheck() {
		//생성자
		deviceIP = Util.getNetworkInfomation();
		userID = "";
	}
	
	/**
	 * @method getAppToken
	 * @return String
	 * @description 어플리케이션 토큰 파일 읽기
	 */
	public String getAppToken() {
		// Stays null when reading fails, because the catch below drops the exception instead of
		// passing it on.
		String appToken = null;
		try {
			SSOConfig ssoconfig = SSOConfig.getInstance();
			// The token file sits in a per-application folder, for example config path "/data/sso"
			// and app ID "app1" give "/data/sso/app1/".
			String filePath = ssoconfig.getConfigPath() + "/" + ssoconfig.getAppID() + "/";
			String file = "nssotoken.dat";
			appToken = Util.getReadDataFile(filePath, file);
		} catch (Exception Ex) {
			Ex.getMessage();
		}
		return appToken;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public AuthResult getResult() {
		return authResult;
	}

	/**
	 * @method getNssoConfigDat : 설정 파일 가져오기
	 * @return String
	 */
	public String getNssoConfigDat() {
		// Returned as null when the asset is empty or cannot be opened or read.
		String configData = null;
		try {
			SSOConfig cfg = SSOConfig.getInstance();
			String filePath = "nssoconfig.dat";
			AssetManager assetManager = cfg.getContext().getResources().getAssets();
			InputStream inputStream = assetManager.open(filePath);
			// available() is taken as the whole asset size and readFully then fills exactly that
			// many bytes; a size of 0 skips decoding and leaves the result null.
			int size = inputStream.available();				
			if(size > 0) {
				byte[] buffer = new byte[size];        
				new DataInputStream(inputStream).readFully(buffer);
				// Bytes are decoded with the platform default charset.
				configData = new String(buffer);
			}
			inputStream.close();
		} catch(Exception Ex) {						
			Ex.getMessage();    
		} 
		return configData;
	}

	/**
	 * @method checkLogon : 인증서버를 통한 로그온 상태 체크 요청(오프라인 체크 등)
	 * @return SSOStatus
	 * @description 자동 로그온 및 로그온 체크
	 */
	public SSOStatus checkLogon() throws Exception {
		SSOStatus ret = SSOStatus.SSOFail;
		try {
			SSOConfig cfg = SSOConfig.getInstance();
			OfflineAuthData authData = TokenStore.getOffLineAuthData(cfg.getConfigPath());
			
			// Without stored data or a live token the server is asked first; on success its result
			// is saved and the stored data reloaded, so the rest of the method works from
			// TokenStore's copy rather than from authResult.
			if (authData == null || authData.getLiveToken() == null) {
				ret = checkLogonFromServer();
				
				if (ret == SSOStatus.SSOFail) {
					return ret;
				}
				// The reload on the next line reads what saveResult writes here, so these two
				// calls must stay in this order.
				TokenStore.saveResult(authResult, cfg.getConfigPath());

				authData = TokenStore.getOffLineAuthData(cfg.getConfigPath());
			}

			AuthToken token = authData.getLiveToken();

			// An expired live token ends the check: stored data is deleted and the result reports
			// ExpiredLiveToken.
			if (token.isExpired(cfg.getTokenExpireTimeOut())) {
				TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
				authResult = new AuthFailResult(AppErrorCode.ExpiredLiveToken);
				ret = SSOStatus.SSOFail;
			} else {
				// The token is refreshed on the server when it has idled past the idle timeout,
				// or, with duplicate-logon checking on, when the duplicate check period has
				// passed; a failed refresh deletes the stored data and returns the failure that
				// updateTokenFromServer left in authResult.
				if (token.isTimeOut(cfg.getIdleTimeOut()) || 
						(cfg.isUsingDuplicatedLogon()
								&& token
										.isDuplicationTimeOut(cfg.getDuplicatedLogonCheckPeriod()))) {
					ret = updateTokenFromServer(token.ToString());
					if (ret == SSOStatus.SSOFail) {
						TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
						return ret;
					}
					// After a successful refresh the live token is updated and written back, so
					// the next check starts from the refreshed copy.
					authData.updateLiveToken();
					TokenStore.saveOffLineAuthData(authData,cfg.getConfigPath());
				}

				// A true checkTimeSync fails the check with TimeSyncError and drops the stored
				// data.
				if (token.checkTimeSync()) {
					TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
					authResult = new AuthFailResult(AppErrorCode.TimeSyncError);
					ret = SSOStatus.SSOFail;
				}else{
					// Success is built from the stored token and user infos, not from the server
					// reply, and replaces any result a refresh left in authResult.
					authResult = createAuthResult(authData);
					ret = SSOStatus.SSOSuccess;
				}
			}

		} catch (Exception Ex) {
			// Exceptions reach the caller unchanged; only the branches above report failure
			// through the return value.
			throw Ex;
		}
		return ret;
	}

	/**
	 * @method checkLogonForeground : 인증서버를 통한 로그온 상태 체크 요청(오프라인 체크  불가능)
	 * @throws
	 */
	public SSOStatus checkLogonForeground() throws Exception {		
		// Unlike checkLogon, stored data is not consulted first: every call asks the server, saves
		// and reloads, then refreshes the token before any local check.
		SSOStatus ret = SSOStatus.SSOFail;
		
		try {			
			SSOConfig cfg = SSOConfig.getInstance();
			ret = checkLogonFromServer();
			
			if(ret == SSOStatus.SSOFail)
				return ret;
			
			TokenStore.saveResult(authResult, cfg.getConfigPath());				
			OfflineAuthData authData = TokenStore.getOffLineAuthData(cfg.getConfigPath());
			
			// This reference is taken before updateLiveToken runs, and the expiry and time-sync
			// checks below use it.
			AuthToken token = authData.getLiveToken();
			
			// A refresh failure deletes the data just saved and returns SSOFail with
			// updateTokenFromServer's result.
			ret = updateTokenFromServer(token.ToString());
				
			if(ret == SSOStatus.SSOFail ) {
				TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
				return ret;
			}
			authData.updateLiveToken();
			
			TokenStore.saveOffLineAuthData(authData,cfg.getConfigPath());	
			// Expiry is checked only after the refreshed data is saved, so an expired token is
			// written and then deleted in the same call.
			if(token.isExpired(cfg.getTokenExpireTimeOut())){
				TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
				authResult =  new AuthFailResult(AppErrorCode.ExpiredLiveToken);					
				ret = SSOStatus.SSOFail;	
				return ret;
			}
				
			if(token.checkTimeSync()){
				TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
				authResult =  new AuthFailResult(AppErrorCode.TimeSyncError);					
				ret = SSOStatus.SSOFail;		
			}else{
				authResult = createAuthResult(authData);
				ret = SSOStatus.SSOSuccess;
			}			
		}catch(AppException appEx){
			// Only AppException is caught here; any other exception leaves through the throws
			// clause.
			throw appEx;
		}
		
		return ret;
	}
	
	/**
	 * 
	   * @method updateTokenFromServer : 토큰 업데이트
	   * @param token 라이브 토큰
	   * @throws
	   * @description
	 */
	private SSOStatus updateTokenFromServer(String token){
		
		// Stays SSOFail on every error path; only the two returns in the inner try report a server
		// verdict.
		SSOStatus stRet = SSOStatus.SSOFail;
		
		try{	
			SSOConfig cfg = SSOConfig.getInstance();	
					
			// Each value is encrypted on its own and placed as element text inside an element
			// carrying the service namespace.
			StringBuffer xmlData = new StringBuffer();	
			
			xmlData.append("<UpdateToken xmlns='http://ws.sso.quamera.co.kr/'>");			
			
			xmlData.append("<appID>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),cfg.getAppID()) + "</appID>");
			
			xmlData.append("<deviceID>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), cfg.getDeviceID()) + "</deviceID>");
			
			xmlData.append("<ssoProvider>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),cfg.getSSOProvider()) + "</ssoProvider>");
			
			xmlData.append("<token>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),token) + "</token>");
					
			xmlData.append("</UpdateToken>");
			
			try{	
				// UpdateToken is the SOAP action; the reply must hold an UpdateTokenResult element
				// whose first child is the encrypted text, otherwise the dereference throws and
				// the generic handler below takes over.
				String result = CallWebService.callSoapWS(xmlData.toString(),"UpdateToken",SSOConfig.getInstance().getAppServiceURL(),cfg.getWebServiceCallTimeout());
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(new InputSource(new StringReader(result)));
				NodeList nodeList = document.getElementsByTagName("UpdateTokenResult");
				result = nodeList.item(0).getChildNodes().item(0).getNodeValue();
				result = SSOCrypt.getInstance().Decrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), result);
				// createAuthResult sets authResult and success is read back from it; a parse
				// failure there raises AppException with InternalError, handled by the next catch.
				createAuthResult(result);
				if(authResult.getIsSucces()){
					return SSOStatus.SSOSuccess;
				}else{
					return SSOStatus.SSOFail;
				}					
			}	catch(AppException appe){
				authResult = new AuthFailResult();
				authResult.appError = appe.getAppError();
				authResult.serverError = appe.getServerError();
				authResult.IsAuthenticated = false;
			}catch(Exception Ex){
				// Any other exception from the call or parsing is classed by
				// Util.getNetworkStatus: true records NetworkOffLine, false records
				// SSOLIveCheckFail.
				boolean isNetwork = Util.getNetworkStatus(cfg.getContext());
				
				if(isNetwork){
					authResult = new AuthFailResult();
					authResult.appError = AppErrorCode.NetworkOffLine;
					authResult.serverError = ServerErrorCode.NoError;
					authResult.IsAuthenticated = false;				
				}else{
					authResult = new AuthFailResult();
					authResult.appError = AppErrorCode.SSOLIveCheckFail;
					authResult.serverError = ServerErrorCode.NoError;
					authResult.IsAuthenticated = false;				
				}
			}	
		}catch(AppException appe){
			// Exceptions raised before the request is sent, while reading config or encrypting,
			// land here; an AppException keeps its own codes.
			authResult = new AuthFailResult();
			authResult.appError = appe.getAppError();
			authResult.serverError = appe.getServerError();
			authResult.IsAuthenticated = false;	
		}catch(Exception Ex){
			// Any other failure at that stage is reported as EncryptError.
			authResult = new AuthFailResult();
			authResult.appError = AppErrorCode.EncryptError;
			authResult.serverError = ServerErrorCode.NoError;
			authResult.IsAuthenticated = false;
		}
		return stRet;
	}
	
	/**
	 * 
	   * @method checkLogonFromServer : 서버 로그온 상태 확인
	   * @throws 
	   * @description
	 */
	private SSOStatus checkLogonFromServer()  throws AppException{	
		SSOStatus stRet = SSOStatus.SSOFail;
		
		try{	
			SSOConfig cfg = SSOConfig.getInstance();	
				
			StringBuffer xmlData=new StringBuffer();
			// Same request, parse and error pattern as updateTokenFromServer, but without a token
			// field, under the RequestSSOCheckLogon action and with a CheckLogonResult reply
			// element.
			xmlData.append("<CheckLogon xmlns='http://ws.sso.quamera.co.kr/'>");
						
			xmlData.append("<appID>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), cfg.getAppID()) + "</appID>");
			xmlData.append("<deviceID>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), cfg.getDeviceID()) + "</deviceID>");
			xmlData.append("<ssoProvider>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), cfg.getSSOProvider()) + "</ssoProvider>");		
			xmlData.append("</CheckLogon>");
			
			try{
				String result = CallWebService.callSoapWS(xmlData.toString(),"RequestSSOCheckLogon",SSOConfig.getInstance().getAppServiceURL(),cfg.getWebServiceCallTimeout());
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(new InputSource(new StringReader(result)));
				NodeList nodeList = document.getElementsByTagName("CheckLogonResult");
				// An empty CheckLogonResult makes resultNode null, so the next line throws into
				// the generic handler.
				Node resultNode = nodeList.item(0).getChildNodes().item(0);
				result=resultNode.getNodeValue();
				String strResult =SSOCrypt.getInstance().Decrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), result);
				createAuthResult(strResult);
				if(authResult.getIsSucces()){
					return SSOStatus.SSOSuccess;
				}else{
					return SSOStatus.SSOFail;
				}					
			}catch(AppException appe){
				authResult = new AuthFailResult();
				authResult.appError = appe.getAppError();
				authResult.serverError = appe.getServerError();
				authResult.IsAuthenticated = false;
			}catch(Exception Ex){
				boolean isNetwork = Util.getNetworkStatus(cfg.getContext());
				
				if(isNetwork){
					authResult = new AuthFailResult();
					authResult.appError = AppErrorCode.NetworkOffLine;
					authResult.serverError = ServerErrorCode.NoError;
					authResult.IsAuthenticated = false;				
				}else{
					authResult = new AuthFailResult();
					authResult.appError = AppErrorCode.SSOLIveCheckFail;
					authResult.serverError = ServerErrorCode.NoError;
					authResult.IsAuthenticated = false;				
				}
			}		
		}catch(AppException appe){
			authResult = new AuthFailResult();
			authResult.appError = appe.getAppError();
			authResult.serverError = appe.getServerError();
			authResult.IsAuthenticated = false;	
		}catch(Exception Ex){
			authResult = new AuthFailResult();
			authResult.appError = AppErrorCode.EncryptError;
			authResult.serverError = ServerErrorCode.NoError;
			authResult.IsAuthenticated = false;
		}
		// Exceptions from the try block are absorbed, so callers see this SSOFail plus authResult
		// rather than a thrown AppException.
		return stRet;
	}

	/**
	 * @method Logon : SSO 로그인
	 * @return
	 * @description
	 */
	public SSOStatus Logon(UserCredentialType credType, String userId, String password) {
		// Only a successful logon is persisted, together with userId and password through the
		// credential-taking overload of TokenStore.saveResult.
		SSOStatus ret = logonFromServer(credType, userId, password);
		try {
			if (ret == SSOStatus.SSOSuccess) {
				SSOConfig cfg = SSOConfig.getInstance();
				TokenStore.saveResult(authResult, userId, password, cfg.getConfigPath());
			} else if (ret == SSOStatus.SSOFail) {
			}
		} catch (Exception Ex) {
			// A save failure turns a successful logon into SSOFail and replaces the server result
			// with FailedToSaveToken.
			ret = SSOStatus.SSOFail;
			authResult = new AuthFailResult(AppErrorCode.FailedToSaveToken);
		}
		
		return ret;
	}
	
	/**
	 * @method LonOff : 로그오프 요청
	 * @param
	 * @return
	 * @throws
	 * @description
	 */
	public SSOStatus LonOff() throws Exception {
		SSOStatus status = SSOStatus.SSOFail;
		try {
			SSOConfig cfg = SSOConfig.getInstance();
			StringBuffer xmlData = new StringBuffer();
			// The stored live token is read first because the request must carry it; a null
			// authData makes the token line throw and ends in the outer handler with
			// InternalError.
			OfflineAuthData authData =TokenStore.getOffLineAuthData(cfg.getConfigPath());
			xmlData.append("<LogoffUser xmlns='http://ws.sso.quamera.co.kr/'>");

			xmlData.append("<appID>"+ SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),cfg.getAppID()) + "</appID>");

			xmlData.append("<deviceID>"+ SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),cfg.getDeviceID()) + "</deviceID>");

			xmlData.append("<ssoProvider>"+ SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),cfg.getSSOProvider()) + "</ssoProvider>");

			xmlData.append("<token>"+ SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),authData.getLiveToken().ToString()) + "</token>");

			xmlData.append("</LogoffUser>");
			try {
				String result = CallWebService.callSoapWS(xmlData.toString(),"RequestSSOLogoff", SSOConfig.getInstance().getAppServiceURL(),cfg.getWebServiceCallTimeout());
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(new InputSource(new StringReader(result)));
				NodeList nodeList = document.getElementsByTagName("LogoffUserResult");
				Node resultNode = nodeList.item(0).getChildNodes().item(0);
				result = resultNode.getNodeValue();
				result = SSOCrypt.getInstance().Decrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), result);
				// The parsed verdict does not change the outcome: both branches delete the stored
				// data.
				createAuthResultLogoff(result);
				if (authResult.getIsSucces()) {
					TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
				} else {
					TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
				}
				
				// Any parsed reply counts as a completed logoff, and the parsed result is then
				// replaced by an unauthenticated result with NoError codes.
				status = SSOStatus.SSOSuccess;
				
				authResult = new AuthFailResult();				
				authResult.setAppErrorCode(AppErrorCode.NoError);
				authResult.setServerErrorCode(ServerErrorCode.NoError);
				authResult.setIsAuthenticated(false);
			} catch (AppException appe) {
				// An AppException from the call, decryption or parsing leaves the stored data in
				// place with the status at SSOFail; the other handlers delete it.
				authResult = new AuthFailResult();
				authResult.appError = appe.getAppError();
				authResult.serverError = appe.getServerError();
				authResult.IsAuthenticated = false;
			} catch (Exception Ex) {
				boolean isNetwork = Util.getNetworkStatus(cfg.getContext());
				if (isNetwork) {
					authResult = new AuthFailResult();
					authResult.appError = AppErrorCode.NetworkOffLine;
					authResult.serverError = ServerErrorCode.NoError;					
					authResult.IsAuthenticated = false;
					
					TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
					status = SSOStatus.SSOFail;
				} else {
					authResult = new AuthFailResult();
					authResult.appError = AppErrorCode.SSOLIveCheckFail;
					authResult.serverError = ServerErrorCode.NoError;
					authResult.IsAuthenticated = false;
					
					TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
					status = SSOStatus.SSOFail;
				}
			}
		} catch (AppException appe) {
			// Covers errors before the call, including encryption and a missing stored token;
			// stored data is still deleted.
			SSOConfig cfg = SSOConfig.getInstance();
			authResult = new AuthFailResult();
			authResult.appError = appe.getAppError();
			authResult.serverError = appe.getServerError();
			authResult.IsAuthenticated = false;

			TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
			status = SSOStatus.SSOFail;
		} catch (Exception Ex) {
			SSOConfig cfg = SSOConfig.getInstance();
			authResult = new AuthFailResult();
			authResult.appError = AppErrorCode.InternalError;
			authResult.serverError = ServerErrorCode.NoError;
			authResult.IsAuthenticated = false;

			TokenStore.deleteOffLineAuthData(cfg.getConfigPath());
			status = SSOStatus.SSOFail;
		}
		return status;
	}

	/**
	 * @method logonFromServer : 서버로부터 로그온 결과 획득
	   * @param 
	   * @return 
	   * @throws 
	 */
	public SSOStatus logonFromServer(UserCredentialType credType, String userId, String password){
		
		SSOStatus stRet = SSOStatus.SSOFail;
		try {
			SSOConfig cfg = SSOConfig.getInstance();	
			StringBuffer xmlData = new StringBuffer();
			
			xmlData.append("<LogonUser xmlns='http://ws.sso.quamera.co.kr/'>");
			
			xmlData.append("<appID>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),cfg.getAppID()) + "</appID>");
			
			xmlData.append("<deviceID>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), cfg.getDeviceID()) + "</deviceID>");
			
			xmlData.append("<ssoProvider>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),cfg.getSSOProvider()) + "</ssoProvider>");
			
			// The address captured in the constructor.
			xmlData.append("<deviceIP>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),deviceIP) + "</deviceIP>");
			
			// The credential type is sent as its toString text.
			xmlData.append("<credType>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),credType.toString())+ "</credType>");
			
			xmlData.append("<userID>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),userId)+ "</userID>");
			
			xmlData.append("<pwd>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), password)+ "</pwd>");
					
			xmlData.append("</LogonUser>");

			try {
				// RequestSSOLogon is also the action used for web-token logon; this reply is read
				// from LogonUserResult.
				String result = CallWebService.callSoapWS(xmlData.toString(),"RequestSSOLogon", SSOConfig.getInstance().getAppServiceURL(),cfg.getWebServiceCallTimeout());
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(new InputSource(new StringReader(result)));
		
				NodeList nodeList = document.getElementsByTagName("LogonUserResult");
				result = nodeList.item(0).getChildNodes().item(0).getNodeValue();
				result = SSOCrypt.getInstance().Decrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), result);
				createAuthResult(result);
				// Success is read from the IsAuthenticated field directly, where the other server
				// calls use getIsSucces.
				if (authResult.IsAuthenticated) {
					stRet = SSOStatus.SSOSuccess;
				} else {
					stRet = SSOStatus.SSOFail;
				}
			} catch (AppException appe) {
				authResult = new AuthFailResult();
				authResult.appError = appe.getAppError();
				authResult.serverError = appe.getServerError();
				authResult.IsAuthenticated = false;
			} catch (Exception Ex) {
				boolean isNetwork = Util.getNetworkStatus(cfg.getContext());

				if (isNetwork) {
					authResult = new AuthFailResult();
					authResult.appError = AppErrorCode.NetworkOffLine;
					authResult.serverError = ServerErrorCode.NoError;
					authResult.IsAuthenticated = false;
				} else {
					authResult = new AuthFailResult();
					authResult.appError = AppErrorCode.SSOLIveCheckFail;
					authResult.serverError = ServerErrorCode.NoError;
					authResult.IsAuthenticated = false;
				}
			}
		} catch (AppException appe) {
			authResult = new AuthFailResult();
			authResult.appError = appe.getAppError();
			authResult.serverError = appe.getServerError();
			authResult.IsAuthenticated = false;
		} catch (Exception e) {
			authResult = new AuthFailResult();
			authResult.appError = AppErrorCode.EncryptError;
			authResult.serverError = ServerErrorCode.NoError;
			authResult.IsAuthenticated = false;
		}
		return stRet;
	}
	
	/**
	 * 
	   * @method createAuthResult : 서버 로그온 결과 생성
	   * @param String
	   * @throws Exception
	   * @description
	 */
	public void createAuthResult(String loginResult) throws Exception{
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The decrypted reply must contain an AuthResult element; its statusCode attribute,
			// read as a yes/no flag through SSOConfig.getYN, selects the success or failure
			// builders.
			Document xmlDoc = builder.parse(new InputSource(new StringReader(loginResult)));
			Element docEle = (Element) xmlDoc.getElementsByTagName("AuthResult").item(0);

			ServerErrorCode serverError = ServerErrorCode.NoError;
			
			boolean status = SSOConfig.getInstance().getYN(docEle.getAttribute("statusCode"));

			// serverErrorCode is matched against each constant's toString; an absent or unknown
			// code leaves NoError. A failure status with the code equal to UserLocked's text, for
			// example, selects createUserLockedFailResult.
			for(ServerErrorCode server: ServerErrorCode.values()){

				if(docEle.getAttribute("serverErrorCode").equals(server.toString())){
					serverError = server;
					break;
				}
			}

			if(status){
				createAuthSuccessResult(serverError,loginResult);
			}else{
				createAuthFailResult(serverError,loginResult);
			}

		}catch(Exception e) {
			// Any parsing or building failure, including a missing AuthResult element, becomes
			// AppException with InternalError, which the server methods' AppException handlers
			// turn into a failure result.
			throw new AppException(AppErrorCode.InternalError);
		}
	}
	
	/**
	 * 
	   * @method logonFormWebToken : 웹토큰 로그인 요청 메소드
	   * @param 
	   * @return 
	   * @throws 
	 */
	public SSOStatus logonFormWebToken(String domain, String token){

		SSOStatus stRet = SSOStatus.SSOFail;
	
		// Like Logon, but a successful web-token logon is saved without credentials.
		stRet = logonUserFromWebAppToken(domain, token);
		try{		
			if(stRet == SSOStatus.SSOSuccess) {	
				SSOConfig cfg = SSOConfig.getInstance();			
				TokenStore.saveResult(authResult,cfg.getConfigPath());
			} else if(stRet == SSOStatus.SSOFail) {

			}	
		} catch(Exception e) {
			// A save failure overrides the server verdict with FailedToSaveToken.
			stRet = SSOStatus.SSOFail;
			authResult = new AuthFailResult(AppErrorCode.FailedToSaveToken);
		}
		return stRet;
	}
	
	/**
	 * 
	   * @method logonUserFromWebAppToken : 웹토큰 로그인 요청
	   * @param token 웹토큰
	   * @throws 
	 */
	private SSOStatus logonUserFromWebAppToken(String domain, String token)  {
		// Stays SSOFail unless the parsed reply reports success.
		SSOStatus stRet = SSOStatus.SSOFail;
		try{	
			StringBuffer xmlData = new StringBuffer();
			SSOConfig cfg = SSOConfig.getInstance();			
			// The domain is sent as ssoDomain in place of an ssoProvider, and the web token
			// travels encrypted like the other fields.
			xmlData.append("<LogonUserFromWebAppToken xmlns='http://ws.sso.quamera.co.kr/'>");
						
			xmlData.append("<appID>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), cfg.getAppID()) + "</appID>");
			xmlData.append("<deviceID>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), cfg.getDeviceID()) + "</deviceID>");
			xmlData.append("<ssoDomain>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(),domain) + "</ssoDomain>");
			xmlData.append("<deviceIP>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), deviceIP) + "</deviceIP>");
			xmlData.append("<webAppToken>" + SSOCrypt.getInstance().encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), token) + "</webAppToken>");
			
			xmlData.append("</LogonUserFromWebAppToken>");	
			 try {
                 String result = CallWebService.callSoapWS(xmlData.toString(),"RequestSSOLogon",SSOConfig.getInstance().getAppServiceURL(),cfg.getWebServiceCallTimeout());
                 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                 DocumentBuilder builder = factory.newDocumentBuilder();
                 Document document = builder.parse(new InputSource(new StringReader(result)));
         
                 // The request uses the same RequestSSOLogon action as a password logon, but the
                 // reply is read from LogonUserFromWebAppTokenResult.
                 NodeList nodeList = document.getElementsByTagName("LogonUserFromWebAppTokenResult");
                 result = nodeList.item(0).getChildNodes().item(0).getNodeValue();
                 result = SSOCrypt.getInstance().Decrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), result);
                 createAuthResult(result);
                 if(authResult.getIsSucces()){
                 	stRet = SSOStatus.SSOSuccess;
                 }else{
                 	stRet = SSOStatus.SSOFail;
                 }		
             } catch(AppException appe){
                 authResult = new AuthFailResult();
                 authResult.appError = appe.getAppError();
                 authResult.serverError = appe.getServerError();
                 authResult.IsAuthenticated = false;
             } catch(Exception Ex){
                 boolean isNetwork = Util.getNetworkStatus(cfg.getContext());
                 
                 if(isNetwork){
                     authResult = new AuthFailResult();
                     authResult.appError = AppErrorCode.NetworkOffLine;
                     authResult.serverError = ServerErrorCode.NoError;
                     authResult.IsAuthenticated = false;                   
                 }else{
                     authResult = new AuthFailResult();
                     authResult.appError = AppErrorCode.SSOLIveCheckFail;
                     authResult.serverError = ServerErrorCode.NoError;
                     authResult.IsAuthenticated = false;                   
                 }
             }					
		}catch(AppException appe){
			authResult = new AuthFailResult();
			authResult.appError = appe.getAppError();
			authResult.serverError = appe.getServerError();
			authResult.IsAuthenticated = false;	
		}catch(Exception e){
			authResult = new AuthFailResult();
			authResult.appError = AppErrorCode.EncryptError;
			authResult.serverError = ServerErrorCode.NoError;
			authResult.IsAuthenticated = false;
		}
		return stRet;
	}
	
	/**
	 * 
	   * @method createAuthSuccessResult : 서버 결과 유저 셋업
	   * @return 
	   * @throws 
	 */
	private void createAuthSuccessResult(ServerErrorCode serverError, String loginResult) throws Exception{
		// NoError and any code not listed fall through to the plain success result. UserPwdExpired
		// appears in both this map and the failure map; statusCode decides which is used.
		if(serverError.equals(ServerErrorCode.NoError)){
			createNormalSuccessResult(loginResult);
		}else if(serverError.equals(ServerErrorCode.UserPwdExpiredNotify) || serverError.equals(ServerErrorCode.UserPwdExpired)){
			createPwdExpiredSuccessResult(loginResult);
		}else if(serverError.equals(ServerErrorCode.NotifyLogonSession)){
			createDuplicatedSuccessResult(loginResult);
		}else{
			createNormalSuccessResult(loginResult);
		}
	}
	
	/**
	 * 
	   * @method createAuthFailResult
	   * @return 
	   * @throws 
	 */
	private void createAuthFailResult(ServerErrorCode serverError, String loginResult) throws Exception{
		// UserLocked, UserPwdExpired and AlreadyLogonSession get their own subclasses; every other
		// code, NoError included, builds the plain failure result.
		if(serverError.equals(ServerErrorCode.UserLocked)){
			createUserLockedFailResult(loginResult);
		}else if(serverError.equals(ServerErrorCode.UserPwdExpired)){
			createPwdExpiredFailResult(loginResult);

		}else if(serverError.equals(ServerErrorCode.AlreadyLogonSession)){
			createDuplicatedLogonFailResult(loginResult);
		}else{
			createNormalFailResult(loginResult);
		}
	}
	
	/**
	 * 
	   * @method createAuthResultLogoff
	   * @return 
	   * @throws 
	 */
	private void createAuthResultLogoff(String loginResult) throws Exception{
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document xmlDoc = builder.parse(new InputSource(new StringReader(loginResult)));
			// Parsed like createAuthResult, but a success status builds a plain AuthResult instead
			// of a success subclass, while failures go through the same failure map.
			Element docEle = (Element) xmlDoc.getElementsByTagName("AuthResult").item(0);

			boolean status = SSOConfig.getInstance().getYN(docEle.getAttribute("statusCode"));
			ServerErrorCode serverError = ServerErrorCode.NoError;

			for(ServerErrorCode server : ServerErrorCode.values()){

				if(docEle.getAttribute("serverErrorCode").equals(server.toString())){
					serverError = server;
					break;
				}
			}
			if(status){
				createNormalResult(loginResult);
			}else{
				createAuthFailResult(serverError,loginResult);
			}
		}catch(Exception e) {
			// Same InternalError wrapping as createAuthResult, caught by LonOff's inner
			// AppException handler.
			throw new AppException(AppErrorCode.InternalError);
		}
	}
	/**
	 * 
	   * @method createNormalResult
	   * @return 
	   * @throws 
	 */
	private void createNormalResult(String str) throws Exception{
		// The field is assigned before initialize parses the reply, so if initialize throws,
		// authResult holds the half-set object until the calling server method's AppException
		// handler replaces it.
		authResult = new AuthResult();
		authResult.initialize(str);
	}
	
	/**
	 * 
	   * @method createAuthResult
	   * @return 
	   * @throws 
	 */
	private AuthSuccessResult createAuthResult(OfflineAuthData authData){
		// Builds a success result from stored offline data without touching authResult; checkLogon
		// and checkLogonForeground assign the return value themselves.
		AuthSuccessResult success = new AuthSuccessResult();
		success.setToken(authData.getLiveToken());
		success.setUserInfos(authData.getUserInfos());
		return success;
	}
		
	/**
	 * 
	   * @method createNormalSuccessResult
	   * @return 
	   * @throws 
	 */
	private void createNormalSuccessResult(String str) throws Exception{
		// initialize reads the result's fields from the same decrypted reply text that
		// createAuthResult parsed.
		authResult = new AuthSuccessResult();
		authResult.initialize(str);
	}
	
	/**
	 * 
	   * @method createPwdExpiredSuccessResult
	   * @return 
	   * @throws 
	 */
	private void createPwdExpiredSuccessResult(String str) throws Exception{
		// Chosen for UserPwdExpiredNotify or UserPwdExpired under a success status.
		authResult = new AuthSuccessResultWithPwdExpired();
		authResult.initialize(str);
	}
	
	/**
	 * 
	   * @method createDuplicatedSuccessResult
	   * @return 
	   * @throws 
	 */
	private void createDuplicatedSuccessResult(String str) throws Exception{
		// Chosen for NotifyLogonSession under a success status.
		authResult = new AuthSuccessResultWithDuplicatedLogon();
		authResult.initialize(str);
	}
	
	/**
	 * 
	   * @method createUserLockedFailResult
	   * @return 
	   * @throws 
	 */
	private void createUserLockedFailResult(String str) throws Exception{
		// Chosen for UserLocked under a failure status.
		authResult = new AuthFailResultWithUserLocked();
		authResult.initialize(str);
	}
	
	/**
	 * 
	   * @method createPwdExpiredFailResult
	   * @return 
	   * @throws 
	 */
	private void createPwdExpiredFailResult(String str) throws Exception{
		// Chosen for UserPwdExpired under a failure status.
		authResult = new AuthFailResultWithPwdExpired();
		authResult.initialize(str);
	}
	
	/**
	 * 
	   * @method createDuplicatedLogonFailResult
	   * @return 
	   * @throws 
	 */
	private void createDuplicatedLogonFailResult(String str) throws Exception{
		// Chosen for AlreadyLogonSession under a failure status.
		authResult = new AuthFailResultWithDuplicatedLogon();
		authResult.initialize(str);
	}
	
	/**
	 * 
	   * @method createNormalFailResult
	   * @return 
	   * @throws 
	 */
	private void createNormalFailResult(String str) throws Exception{
		// Fallback for every other code under a failure status, NoError included.
		authResult = new AuthFailResult();
		authResult.initialize(str);
	}
}
