/*
 * Loads and holds the SSO agent's settings in one lazily created shared instance that getInstance
 * builds and InitializeConfig fills. InitializeConfig decrypts the embedded NSSOConfig XML taken
 * from AuthCheck and reads the app ID, provider, service URL, timeout and policy crypto settings
 * from it. It then loads or creates an encrypted device ID and gets the SSO policy, either from a
 * cached file or from a SOAP call. parseSSOPolicy writes the policy into the same fields the
 * getters expose. Context and configPath must be set before initialization, because the cache path
 * and the network check read them.
 */
package kr.co.quamera.sso.appagent.android;

import android.content.Context;
import android.os.Environment;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.quamera.sso.appagent.util.CallWebService;
import kr.co.quamera.sso.appagent.util.Util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every field below is plain mutable state with no synchronization; InitializeConfig and
 * parseSSOPolicy overwrite it on each reload.
 */
public class SSOConfig extends AuthCheck {
	private String appCookieName;
	private String appTokenName;
	private EncType appTokenEncType;
	private String appTokenEnckey;
	private EncType appCookieEncType;
	private String appCookieEncKey;
	private String configPath;
	private Context context;
	public String getConfigPath() {
		return configPath;
	}
	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}
	/**
	 * The single shared instance; it stays null until initialization succeeds or after it fails,
	 * so the next getInstance call retries.
	 */
	private static SSOConfig _cfg;

	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	private boolean usingSSL;
	
	public void setUsingSSL(boolean usingSSL) {
		this.usingSSL = usingSSL;
	}

	public Boolean getUsingSSL() {
		return usingSSL;
	}

	private String appID;
	
	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppID() {
		return this.appID;
	}

	//WebService호출 timeout
	private int webServiceCallTimeout;

	public void setWebServiceCallTimeout(int webServiceCallTimeout) {
		this.webServiceCallTimeout = webServiceCallTimeout;
	}

	public int getWebServiceCallTimeout() {
		return this.webServiceCallTimeout;
	}


	private String ssoProvider;


	public void setSSOProvider(String ssoProvider) {
		this.ssoProvider = ssoProvider;
	}

	public String getSSOProvider() {
		return this.ssoProvider;
	}

	/**
	 * Server replies use DataSeperator between fields, with the flag at index 0, revision at 1,
	 * token at 2 and user info at 3. InitializeConfig compares only the first character with
	 * Failure.
	 */
	public String SUCCESS = "T";
	public String Failure = "F";
	public String DataSeperator = "|";
	public int IndexOfFalg = 0;
	public int IndexOfRevision = 1;
	public int IndexOfToken = 2;
	public int IndexOfUserInfo = 3;
   
	private String appServiceURL;
	
	public void setAppServiceURL(String appServiceURL) {
		this.appServiceURL = appServiceURL;
	}

	public String getAppServiceURL() {
		if(this.usingSSL)
		{
			return this.appServiceURL.replace("http://", "https://");
		}
		else
		{
			return this.appServiceURL;
		}
		
	}

	//SSO정책파일 암호화 정보
	private EncType configCryptoType;
	
	public void setConfigCrytoType(EncType configCryptoType) {
		this.configCryptoType = configCryptoType;
	}

	public EncType getConfigCryptoType() {
		return this.configCryptoType;
	}
	private String configCryptokey;
	
	public void setConfigCryptokey(String configCryptokey) {
		this.configCryptokey = configCryptokey;
	}

	public String getConfigCryptokey() {
		return this.configCryptokey;
	}
	private EncType configHashType;
	
	public void setConfigHashType(EncType configHashType) {
		this.configHashType = configHashType;
	}

	public EncType getConfigHashType() {
		return this.configHashType;
	}
	
	/**
	 * Name of the cached policy file, stored under configPath/appID/ and holding the policy still
	 * encrypted with the config crypto settings.
	 */
	private String cachedPolicyFileName = "nssopolicy.dat";
	/**
	 * Name of the device ID file, kept in the external storage root rather than under configPath.
	 */
	private String deviceIDFileName = "deviceid.dat";
	
	//nsso config암복호화용
	private EncType nssoConfigEncType = EncType.TDES;
	/**
	 * This fixed type and key pair decrypts the embedded NSSOConfig and also encrypts and decrypts
	 * the device ID file, so changing either value makes existing device ID files unreadable.
	 */
	private String nssoConfigEnckey = "YOUR_CONFIG_KEY_"; 
	
	private String deviceID;
	
	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	private int idleTimeOut;
	
	public int getIdleTimeOut() {
		return idleTimeOut;
	}

	public void setIdleTimeOut(int idleTimeOut) {
		this.idleTimeOut = idleTimeOut;
	}

	private boolean usingDuplicatedLogon;
	public boolean isUsingDuplicatedLogon() {
		return usingDuplicatedLogon;
	}

	public void setUsingDuplicatedLogon(boolean usingDuplicatedLogon) {
		this.usingDuplicatedLogon = usingDuplicatedLogon;
	}

	private DuplicatedLogonOption duplicatedLogonCheckOption;
	public DuplicatedLogonOption getDuplicatedLogonCheckOption() {
		return duplicatedLogonCheckOption;
	}

	public void setDuplicatedLogonCheckOption(DuplicatedLogonOption duplicatedLogonCheckOption) {
		this.duplicatedLogonCheckOption = duplicatedLogonCheckOption;
	}

	private int duplicatedLogonCheckPeriod;
	public int getDuplicatedLogonCheckPeriod() {
		return duplicatedLogonCheckPeriod;
	}

	public void setDuplicatedLogonCheckPeriod(int duplicatedLogonCheckPeriod) {
		this.duplicatedLogonCheckPeriod = duplicatedLogonCheckPeriod;
	}

	private boolean usingACLCheck;
	public boolean getUsingACLCheck() {
		return usingACLCheck;
	}

	public void setUsingACLCheck(boolean usingACLCheck) {
		this.usingACLCheck = usingACLCheck;
	}

	private boolean usingTokenExpire;
	public boolean getUsingTokenExpire() {
		return usingTokenExpire;
	}

	public void setUsingTokenExpire(boolean usingTokenExpire) {
		this.usingTokenExpire = usingTokenExpire;
	}

	private int tokenExpireTimeOut;
	public int getTokenExpireTimeOut() {
		return tokenExpireTimeOut;
	}

	public void setTokenExpireTimeOut(int tokenExpireTimeOut) {
		this.tokenExpireTimeOut = tokenExpireTimeOut;
	}

	private boolean usingOffLine;
	public boolean getUsingOffLine() {
		return usingOffLine;
	}

	public void setUsingOffLine(boolean usingOffLine) {
		this.usingOffLine = usingOffLine;
	}

	private int offLineTokenTimeOut;
	public int getOffLineTokenTimeOut() {
		return offLineTokenTimeOut;
	}

	public void setOffLineTokenTimeOut(int offLineTokenTimeOut) {
		this.offLineTokenTimeOut = offLineTokenTimeOut;
	}

	private boolean usingSSO;
	public boolean isUsingSSO() {
		return usingSSO;
	}

	public void setUsingSSO(boolean usingSSO) {
		this.usingSSO = usingSSO;
	}

	private String configRevision;
	public String getConfigRevision() {
		return configRevision;
	}

	public void setConfigRevision(String configRevision) {
		this.configRevision = configRevision;
	}

	public String getAppTokenName() {
		return appTokenName;
	}

	public void setAppTokenName(String appTokenName) {
		this.appTokenName = appTokenName;
	}

	public EncType getAppTokenEncType() {
		return appTokenEncType;
	}

	public void setAppTokenEncType(EncType appTokenEncType) {
		this.appTokenEncType = appTokenEncType;
	}

	public String getAppTokenEnckey() {
		return appTokenEnckey;
	}

	public void setAppTokenEnckey(String appTokenEnckey) {
		this.appTokenEnckey = appTokenEnckey;
	}


	public String getAppCookieName() {
		return appCookieName;
	}

	public void setAppCookieName(String appCookieName) {
		this.appCookieName = appCookieName;
	}

	public EncType getAppCookieEncType() {
		return appCookieEncType;
	}

	public void setAppCookieEncType(EncType appCookieEncType) {
		this.appCookieEncType = appCookieEncType;
	}

	public String getAppCookieEncKey() {
		return appCookieEncKey;
	}

	public void setAppCookieEncKey(String appCookieEncKey) {
		this.appCookieEncKey = appCookieEncKey;
	}
	
	/**
	 * Filled by parseSSOPolicy with the name attribute of each UserInfo element, and cleared first
	 * so a reload does not stack duplicates.
	 */
	ArrayList<String> appUserinfoList = new ArrayList<String>();
	ArrayList<String> appUserInfoNameList = new ArrayList<String>();
	public ArrayList<String> getAppUserInfoNameList() {
		return appUserInfoNameList;
	}

	public void setAppUserInfoNameList(ArrayList<String> appUserInfoNameList) {
		this.appUserInfoNameList = appUserInfoNameList;
	}

	/**
	 * toString yields the numeric code that parseSSOPolicy compares with the policy's option
	 * attribute.
	 */
	public enum DuplicatedLogonOption
	{
		UnusedSession("1000"),
		FirstPriority("1001"),
		LastPriority("1002");


		private final String alogonOption;
		private DuplicatedLogonOption(String alogonOption)
		{
			this.alogonOption = alogonOption;
		}

		public String toString(){
			return this.alogonOption;  
		}
	}

	/**
	 * Plain factory that builds an empty instance; all settings stay at their defaults until
	 * InitializeConfig runs.
	 */
	static public SSOConfig SSOConfig()
	{
		SSOConfig cfg = new SSOConfig();
		return cfg;
	}

	/**
	 * Builds and initializes the instance on first call without setting context or configPath.
	 * Later calls return the existing instance, and a failed initialization clears it so the
	 * exception propagates and the next call starts over.
	 */
	static public SSOConfig getInstance() throws AppException
	{
		try {
			
			if(_cfg == null)
			{
				_cfg = SSOConfig();
				_cfg.InitializeConfig(true);
			}
			
		} catch (AppException e) {
			_cfg = null;
			throw e;
		}
		
		return _cfg;
	}
	
	/**
	 * The arguments take effect only when no instance exists yet; they are set before
	 * InitializeConfig because the cache path and the network check read them during
	 * initialization.
	 */
	static public SSOConfig getInstance(Context context, String configPath) throws AppException
	{
		try {
			
			if(_cfg == null)
			{
				_cfg = SSOConfig();
				_cfg.setContext(context);
				_cfg.setConfigPath(configPath);
				_cfg.InitializeConfig(true);
			}
			
		} catch (AppException e) {
			_cfg = null;
			throw e;
		}
		
		return _cfg;
	}	
	

	/**
	 * With startup true the cached policy is tried first and the server is called only if that
	 * fails; with false the server is always asked. Failures reach callers only as AppException.
	 * Network errors are mapped through the network check, errors building the request become
	 * EncryptError, and any other error, such as bad config XML or a non-numeric timeout, becomes
	 * DecryptError.
	 */
	public void InitializeConfig(boolean startup) throws AppException {
		
		try
		{
			String config = super.getNssoConfigDat();
			if(config == null)
			{
				throw new AppException(AppErrorCode.MissingNSSOConfig);
			}
			// The embedded config is stored encrypted, so it must be decrypted before it can be
			// parsed as XML.
			config = SSOCrypt.getInstance().Decrypt(this.nssoConfigEncType, this.nssoConfigEnckey, config);

			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance ();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder ();
			Document document = documentBuilder.parse (new InputSource (new StringReader (config)));
			NodeList nodeList = document.getElementsByTagName("NSSOConfig");
			Element element = (Element)nodeList.item(0);
			this.appID = element.getAttribute("appID");
			// This check is case-sensitive: only the exact text "true" enables SSL, unlike getYN,
			// which ignores case.
			if("true".equals(element.getAttribute("usingSSL")))
			{
				this.usingSSL = true;
			}
			else
			{
				this.usingSSL = false;
			}
			// The cast assumes the first child node is an element, so the config XML can have no
			// whitespace text between tags. Otherwise the cast fails and is reported as
			// DecryptError.
			Element element1 = (Element)element.getChildNodes().item(0);
			this.ssoProvider = element1.getAttribute("providerDomain");
			this.appServiceURL = element1.getAttribute("appServiceURL");
			this.webServiceCallTimeout = Integer.parseInt(element1.getAttribute("timeOut"));
			
			Element element2 = (Element)element1.getChildNodes().item(0);
			// These crypto settings must be read before the cache or server step, because both
			// decrypt the policy with them and the request encrypts its fields with them.
			this.configCryptoType = getEncType(element2.getAttribute("cryptoType"));
			this.configCryptokey = element2.getAttribute("cryptoKey");
			this.configHashType = getEncType(element2.getAttribute("hashType"));
			
			// 외부 저장소의 DeviceID를 읽고, 없으면 새로 만들어 암호화하여 저장
			String savePath = Environment.getExternalStorageDirectory().toString() + "/";
			// A missing or empty file makes a new ID, which is saved encrypted; an existing one is
			// decrypted, so deviceID always holds plain text after this block.
			this.deviceID =  Util.getReadDataFile(savePath, this.deviceIDFileName);
			if(this.deviceID == null || this.deviceID.equalsIgnoreCase(""))
			{
				this.deviceID =  Util.getUniqueDeviceID();
				String encDeviceID = SSOCrypt.getInstance().encrypt(this.nssoConfigEncType, this.nssoConfigEnckey, this.deviceID);
				Util.saveDataFile(savePath, this.deviceIDFileName, encDeviceID);
			}
			else
			{
				this.deviceID = SSOCrypt.getInstance().Decrypt(this.nssoConfigEncType, this.nssoConfigEnckey, this.deviceID);
			}
			
			boolean loaded = false;
			if(startup)
			{
				 loaded = initializeConfigFromCachedFile();
			}
			if(!loaded)
			{
				try
				{
					// SSO 정책 요청 전문 생성
					StringBuffer soapBody = new StringBuffer();
					// The appID and ssoProvider values are each encrypted with the config crypto
					// settings before being placed in the request body.
					soapBody.append("<RequestSSOPolicy xmlns='http://ws.sso.vendor.example/'>");				
					soapBody.append("<appID>" + SSOCrypt.getInstance().encrypt(this.configCryptoType, this.configCryptokey, this.getAppID()) + "</appID>");
					soapBody.append("<ssoProvider>" + SSOCrypt.getInstance().encrypt(this.configCryptoType, this.configCryptokey, this.getSSOProvider()) + "</ssoProvider>");
					soapBody.append("</RequestSSOPolicy>");

					try{
						// _cfg was assigned before InitializeConfig ran, so this nested
						// getInstance call returns this same, partly initialized object instead of
						// recursing.
						String resultXML = CallWebService.callSoapWS(soapBody.toString(), "RequestSSOPolicy", SSOConfig.getInstance().getAppServiceURL(), this.getWebServiceCallTimeout());
						DocumentBuilderFactory soapBodyfactory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder = soapBodyfactory.newDocumentBuilder();
						Document doc = builder.parse(new InputSource(new StringReader(resultXML)));
						NodeList nodelist = doc.getElementsByTagName("RequestSSOPolicyResult");
						// The result is the first text node of RequestSSOPolicyResult, shaped as
						// flag, separator, then payload; substring(2) skips both, so for a reply
						// of the form "F|code" the code is compared against each ServerErrorCode.
						String result = nodelist.item(0).getChildNodes().item(0).getNodeValue();
						if(getInstance().Failure.equals(result.substring(0, 1)))
						{
							ServerErrorCode serverError = ServerErrorCode.NoError;
							for(ServerErrorCode code : ServerErrorCode.values()) {
								// If no ServerErrorCode text matches, NoError is reported along
								// with FailedToSSOPolicy.
								if(code.toString().equals(result.substring(2))) serverError = code;
							}
							throw new AppException(AppErrorCode.FailedToSSOPolicy, serverError);
						}

						// parseSSOPolicy reports every problem, including provider or app ID
						// mismatch, as IllegalStateException. Such a failure therefore reaches the
						// generic catch below rather than the AppException catch.
						String ssoConfig = SSOCrypt.getInstance().Decrypt(this.configCryptoType, this.configCryptokey, result.substring(2));
						parseSSOPolicy(ssoConfig);

                        // Same path that initializeConfigFromCachedFile reads. The still-encrypted
                        // payload is written only after parsing succeeds, so a policy that fails
                        // to parse is not cached.
                        String policyPath = this.configPath + "/" + this.getAppID() + "/";
                        Util.saveDataFile(policyPath, this.cachedPolicyFileName, result.substring(2));
					}
					catch (AppException e){
						throw e;
					}
					catch (Exception e){
						// The network check picks between the two codes: true gives
						// NetworkOffLine, anything else gives SSOLIveCheckFail.
						boolean statusYN = Util.getNetworkStatus(SSOConfig.getInstance().getContext());
						if(statusYN){
							throw new AppException(AppErrorCode.NetworkOffLine);
						}
						else{
							throw new AppException(AppErrorCode.SSOLIveCheckFail);
						}
					}
				}
				catch(AppException e)
				{
					throw e;
				}
				catch(Exception e)
				{
					throw new AppException(AppErrorCode.EncryptError);
				}
			}	
		}
		catch(AppException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new AppException(AppErrorCode.DecryptError);
		}
	}

	/**
	 * Returns false instead of throwing on every failure path, an empty file or any read, decrypt
	 * or parse error, so startup falls back to asking the server.
	 */
	private boolean initializeConfigFromCachedFile() throws Exception
	{
		
		boolean loaded = true;
		
		String savePath = this.configPath + "/" + this.getAppID() + "/";
		try{
			String data = null;
			data = Util.getReadDataFile(savePath, this.cachedPolicyFileName);
			// Only an empty string returns early; other unusable data fails in decrypt or parse
			// and ends up as false through the outer catch.
			if("".equals(data)) return false;
			
			try
			{
				data = SSOCrypt.getInstance().Decrypt(this.configCryptoType, this.configCryptokey, data);
				parseSSOPolicy(data);
			}
			catch(Exception e)
			{
				// This DecryptError is caught by the enclosing catch at once and turned into
				// false, so it never reaches the caller.
				throw new AppException(AppErrorCode.DecryptError);
			}
		}
		catch(Exception e){
			loaded = false;
		}
	
		return loaded;
	}

	/**
	 * Matches case-insensitively against each name or the enum's toString text, so "aes128" gives
	 * AES128. Any other text, for example "blowfish", falls through to TDES. A null argument
	 * throws NullPointerException.
	 */
	public EncType getEncType(String enctype)
	{
		EncType ret;
		if (enctype.equalsIgnoreCase("DES") || enctype.equalsIgnoreCase(EncType.DES.toString())) {
			ret = EncType.DES;
		} else if (enctype.equalsIgnoreCase("SEED128") || enctype.equalsIgnoreCase(EncType.SEED128.toString())) {
			ret = EncType.SEED128;
		} else if (enctype.equalsIgnoreCase("AES128") || enctype.equalsIgnoreCase(EncType.AES128.toString())) {
			ret = EncType.AES128;
		} else if (enctype.equalsIgnoreCase("AES192") || enctype.equalsIgnoreCase(EncType.AES192.toString())) {
			ret = EncType.AES192;
		} else if (enctype.equalsIgnoreCase("AES256") || enctype.equalsIgnoreCase(EncType.AES256.toString())) {
			ret = EncType.AES256;
		} else if (enctype.equalsIgnoreCase("MD5") || enctype.equalsIgnoreCase(EncType.MD5.toString())) {
			ret = EncType.MD5;
		} else if (enctype.equalsIgnoreCase("SHA1") || enctype.equalsIgnoreCase(EncType.SHA1.toString())) {
			ret = EncType.SHA1;
		} else if (enctype.equalsIgnoreCase("SHA256") || enctype.equalsIgnoreCase(EncType.SHA256.toString())) {
			ret = EncType.SHA256;
		} else if (enctype.equalsIgnoreCase("SHA384") || enctype.equalsIgnoreCase(EncType.SHA384.toString())) {
			ret = EncType.SHA384;
		} else if (enctype.equalsIgnoreCase("SHA512") || enctype.equalsIgnoreCase(EncType.SHA512.toString())) {
			ret = EncType.SHA512;
		} else {
			ret = EncType.TDES;
		}
		return ret;
	}
	/**
	 * Fails with IllegalStateException wrapping the cause; fields assigned before the failing step
	 * keep their new values.
	 */
	private void parseSSOPolicy(String data)
	{
		try{
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance ();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder ();
			Document document = documentBuilder.parse (new InputSource (new StringReader (data)));
			Element element = (Element)document.getElementsByTagName("SSOConfig").item(0);
			
			String providerDomain = element.getAttribute("providerDomain");
			// Provider and app ID are checked before any field is written, so a policy for another
			// provider or app leaves the current settings untouched.
			if (!providerDomain.equalsIgnoreCase(this.getSSOProvider())) {
				throw new AppException(AppErrorCode.MismatchSSOProvider);
			}
			Element appConfigElement = (Element)document.getElementsByTagName("AppConfig").item(0);
			String policyAppID = appConfigElement.getAttribute("appID");
			if (!policyAppID.equalsIgnoreCase(this.getAppID())) {
				throw new AppException(AppErrorCode.MismatchAppID);
			}
			this.idleTimeOut = Integer.parseInt(element.getAttribute("idleTimeOut"));
			
			this.configRevision = element.getAttribute("revision");

			Element element1 = (Element)document.getElementsByTagName("DuplicatedLogonCheck").item(0);
			this.usingDuplicatedLogon = getYN(element1.getAttribute("using"));
			// Code "1000" selects UnusedSession and "1001" selects FirstPriority; "1002", a
			// missing attribute or any other value selects LastPriority.
			if(DuplicatedLogonOption.UnusedSession.toString().equals(element1.getAttribute("option"))) {
				this.duplicatedLogonCheckOption = DuplicatedLogonOption.UnusedSession;
			} else if(DuplicatedLogonOption.FirstPriority.toString().equals(element1.getAttribute("option"))){
				this.duplicatedLogonCheckOption = DuplicatedLogonOption.FirstPriority;
			} else {
				this.duplicatedLogonCheckOption = DuplicatedLogonOption.LastPriority;
			}
			this.duplicatedLogonCheckPeriod = Integer.parseInt(element1.getAttribute("checkTimeOut"));

			Element element2 = (Element)document.getElementsByTagName("TokenExpire").item(0);
			this.usingTokenExpire = getYN(element2.getAttribute("enabled"));
			this.tokenExpireTimeOut = Integer.parseInt(element2.getAttribute("timeOut"));

			// AppConfig is read a second time here for its feature flags; the first read only
			// checked its appID.
			element1 = (Element)document.getElementsByTagName("AppConfig").item(0);
			this.usingOffLine = getYN(element1.getAttribute("usingOffLine"));
			this.offLineTokenTimeOut = Integer.parseInt(element1.getAttribute("offLineTokenTimeOut"));
			this.usingACLCheck = getYN(element1.getAttribute("usingACL"));
			this.usingSSO = getYN(element1.getAttribute("usingSSO"));
			
			element2 = (Element)document.getElementsByTagName("Token").item(0);
			this.appTokenName = element2.getAttribute("name");
			// Numeric codes 1000 to 1011 map to EncType values: "1003" gives AES128. An unknown
			// number leaves the previous value unchanged, while non-numeric text throws
			// NumberFormatException, which ends as IllegalStateException.
			switch(Integer.parseInt(element2.getAttribute("encType"))) {
			case 1000:	this.appTokenEncType = EncType.Invalid; break;
			case 1001:	this.appTokenEncType = EncType.DES;     break;
			case 1002:	this.appTokenEncType = EncType.TDES;    break;
			case 1003:	this.appTokenEncType = EncType.AES128;  break;
			case 1004:	this.appTokenEncType = EncType.AES192;  break;          
			case 1005:	this.appTokenEncType = EncType.AES256;  break;         
			case 1006:	this.appTokenEncType = EncType.SEED128; break;        
			case 1007:	this.appTokenEncType = EncType.MD5;     break;   
			case 1008:	this.appTokenEncType = EncType.SHA256;  break;     
			case 1009:	this.appTokenEncType = EncType.SHA384;  break;    
			case 1010:	this.appTokenEncType = EncType.SHA512;  break;     
			case 1011:	this.appTokenEncType = EncType.SHA1;    break;         
			default:
				break;
			}
			this.appTokenEnckey = element2.getAttribute("encKey");

			element2 = (Element)document.getElementsByTagName("AppUserInfo").item(0);
			this.appCookieName = element2.getAttribute("name");
			// Same code table as the token block above, applied to the user info cookie.
			switch(Integer.parseInt(element2.getAttribute("encType"))) {
			case 1000:	this.appCookieEncType = EncType.Invalid; break;
			case 1001:	this.appCookieEncType = EncType.DES;     break;
			case 1002:	this.appCookieEncType = EncType.TDES;    break;
			case 1003:	this.appCookieEncType = EncType.AES128;  break;
			case 1004:	this.appCookieEncType = EncType.AES192;  break;          
			case 1005:	this.appCookieEncType = EncType.AES256;  break;         
			case 1006:	this.appCookieEncType = EncType.SEED128; break;        
			case 1007:	this.appCookieEncType = EncType.MD5;     break;   
			case 1008:	this.appCookieEncType = EncType.SHA256;  break;     
			case 1009:	this.appCookieEncType = EncType.SHA384;  break;    
			case 1010:	this.appCookieEncType = EncType.SHA512;  break;     
			case 1011:	this.appCookieEncType = EncType.SHA1;    break;         
			default:
				break;
			}
			this.appCookieEncKey = element2.getAttribute("encKey");

			NodeList nodeList = document.getElementsByTagName("UserInfo");
			this.appUserinfoList.clear();
			for(int i=0; i<nodeList.getLength(); i++) {
				Element element3 = (Element)nodeList.item(i);
				this.appUserinfoList.add(element3.getAttribute("name"));
			}
		}
		catch (Exception e)
		 {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * An absent DOM attribute reads as the empty string, so a missing flag, like any text other
	 * than "true" in any case, yields false.
	 */
	public boolean getYN(String type) {
		return type.equalsIgnoreCase("true");
	}

}
