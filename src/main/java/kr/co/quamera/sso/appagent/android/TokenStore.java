/*
 * Saves authentication results as one encrypted record in the file nssotoken.dat under
 * configPath/appID/, and reads that record back as OfflineAuthData. Each save method builds the
 * same text layout, OfflineToken=..;LiveToken=..;UserInfo=..;CryptoInfo=..;CredHash=... It
 * encrypts each user-info value with the app token cipher and key, then encrypts the whole text
 * with the config cipher and key. getOffLineAuthData reverses both steps, and the update overload
 * of saveResult calls it to carry the stored offline token and credential hash into the new
 * record.
 */
package kr.co.quamera.sso.appagent.android;

import java.util.HashMap;
import java.util.Set;

import kr.co.quamera.sso.appagent.util.Util;

public class TokenStore extends AuthCheck
{
	/**
	 * Name of the single token file; every method joins it to configPath/appID/, so each app ID
	 * under one config path gets its own file.
	 */
	private static String tokenFileName = "nssotoken.dat";
	/**
	 * Entry names written before "=" in the record; on reading they are matched ignoring case, and
	 * unrecognised names are skipped.
	 */
	private static String nameOfSaveToken = "OfflineToken";
	private static String nameOfLiveToken = "LiveToken";
	private static String nameOfUserInfo = "UserInfo";
	private static String nameOfCryptoInfo = "CryptoInfo";
	private static String nameOfCredHash = "CredHash";
	/**
	 * Three levels of separator: ";" splits top-level entries, "=" splits a name from its value at
	 * its first occurrence, and "," splits both the CryptoInfo fields and the user-info pairs.
	 */
	private static String separatorOfInfo = ";";
	private static String separatorOfEachInfo = "=";
	private static String separatorOfCryptoInfo = ",";

	/**
	 * Writes a fresh record after a login; authResult must be an AuthSuccessResult or the casts
	 * throw, and the same token string is stored as both the offline and the live token.
	 */
	public static void saveResult(AuthResult authResult, String userID, String userPWD, String configPath) throws Exception
	{
		SSOConfig cfg = SSOConfig.getInstance();

		String tokenPath = configPath + "/" + cfg.getAppID() + "/";
		
		// Stored so a later read can decode the tokens and user-info values with the cipher, key
		// and hash type current at save time.
		String cryptoInfo = cfg.getAppTokenEncType() + separatorOfCryptoInfo + cfg.getAppTokenEnckey() + 
		  separatorOfCryptoInfo + cfg.getConfigHashType();
		String offLineToken = ((AuthSuccessResult)authResult).getToken().ToString();
		String liveToken = ((AuthSuccessResult)authResult).getToken().ToString();
		String userInfo = "";
		SSOCrypt crypto = SSOCrypt.getInstance();
		if(((AuthSuccessResult)authResult).getUserInfos().isEmpty())
		{
			userInfo = "";
		}else
		{
			Set<String> set = ((AuthSuccessResult)authResult).getUserInfos().keySet();
			Object[] keys = set.toArray();

			for(int i=0; i < keys.length; i++)

			{
				// For {dept: A, team: B} this builds dept=<enc A>,team=<enc B>, and the next step
				// drops the trailing comma; the map's key order sets the pair order.
				userInfo = userInfo + keys[i] + separatorOfEachInfo + 
				crypto.encrypt(cfg.getAppTokenEncType(), cfg.getAppTokenEnckey(), ((AuthSuccessResult)authResult).getUserInfos().get(keys[i])) + separatorOfCryptoInfo;
			}
			userInfo = userInfo.substring(0, userInfo.length()-1);
			
			
		}
		// Hash of the user ID joined directly to the password under the configured hash type,
		// stored as the CredHash entry.
		String credHash = crypto.Encrypt(cfg.getConfigHashType(), "", userID + userPWD);
		String fmtToken = nameOfSaveToken + separatorOfEachInfo + offLineToken + 
							separatorOfInfo + nameOfLiveToken + separatorOfEachInfo  + liveToken + 
							separatorOfInfo + nameOfUserInfo + separatorOfEachInfo + userInfo +
							separatorOfInfo + nameOfCryptoInfo + separatorOfEachInfo + cryptoInfo +
							separatorOfInfo + nameOfCredHash + separatorOfEachInfo + credHash;
		// The whole record is encrypted again with the config cipher and key, which
		// getOffLineAuthData uses to open it.
		String authData = crypto.encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), fmtToken);
		
		Util.saveDataFile(tokenPath, tokenFileName, authData);
	}
	/*
	 * Update Token
	 */
	public static void saveResult(AuthResult updateTokenResult, String configPath) throws Exception
	{
		// Update path: reads the existing record first, so the new file keeps its offline token
		// and credential hash and only the live token and user info change; with no readable
		// record the new token also becomes the offline token and CredHash stays empty.
		SSOConfig cfg = SSOConfig.getInstance();
		OfflineAuthData offlineAuthData = getOffLineAuthData(configPath);
		String offLineToken ="";
		String credHash = "";
		if(offlineAuthData != null)
		{
			offLineToken = offlineAuthData.getOffLineToken().ToString();
			credHash = offlineAuthData.getUserCredentialHash();
		}else
		{
			offLineToken = ((AuthSuccessResult)updateTokenResult).getToken().ToString();
		}		
		
		String liveToken = ((AuthSuccessResult)updateTokenResult).getToken().ToString();
		String cryptoInfo = cfg.getAppTokenEncType() + separatorOfCryptoInfo + cfg.getAppTokenEnckey() + 
				  separatorOfCryptoInfo + cfg.getConfigHashType();
		String userInfo = "";
		SSOCrypt crypto = SSOCrypt.getInstance();
		if(((AuthSuccessResult)updateTokenResult).getUserInfos().isEmpty())
		{
			userInfo = "";
		}else
		{
			Set<String> set = ((AuthSuccessResult)updateTokenResult).getUserInfos().keySet();
			Object[] keys = set.toArray();
	
			for(int i=0; i < keys.length; i++)
	
			{
				userInfo = userInfo + keys[i] + separatorOfEachInfo + 
				crypto.encrypt(cfg.getAppTokenEncType(), cfg.getAppTokenEnckey(), ((AuthSuccessResult)updateTokenResult).getUserInfos().get(keys[i])) + separatorOfCryptoInfo;
			}
			userInfo = userInfo.substring(0, userInfo.length()-1);
				
				
		}
		String fmtToken = nameOfSaveToken + separatorOfEachInfo + offLineToken + 
							separatorOfInfo + nameOfLiveToken + separatorOfEachInfo  + liveToken + 
							separatorOfInfo + nameOfUserInfo + separatorOfEachInfo + userInfo +
							separatorOfInfo + nameOfCryptoInfo + separatorOfEachInfo + cryptoInfo +
							separatorOfInfo + nameOfCredHash + separatorOfEachInfo + credHash;
		String authData = crypto.encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), fmtToken);
		String tokenPath = configPath+ "/" + cfg.getAppID() + "/";
		Util.saveDataFile(tokenPath, tokenFileName, authData);
	}
	
	/**
	 * Returns null when the file is missing or empty, when decryption or parsing throws, or when
	 * no offline token is stored; otherwise returns a filled OfflineAuthData.
	 */
	public static OfflineAuthData getOffLineAuthData(String configPath){
		try{
			OfflineAuthData authData = null;
			SSOConfig cfg = null;
			SSOCrypt crypto = null;
			
			try{
				
				cfg = SSOConfig.getInstance();
				String tokenPath = configPath + "/" + cfg.getAppID() + "/";
				String savedData = Util.getReadDataFile(tokenPath, tokenFileName);
				if(savedData == null || savedData.equalsIgnoreCase("")) return authData;
				crypto = SSOCrypt.getInstance();
				savedData = crypto.Decrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), savedData);
				String[] eachData = savedData.split(separatorOfInfo);
				authData = new OfflineAuthData();
				// Tokens and user info are held as text until the loop ends, because decoding them
				// needs the cipher type and key from the CryptoInfo entry, which may come later in
				// the record.
				String offLineToken="";
				String liveToken="";
				String userInfo="";

			for(int i=0; eachData.length > i ;i++){
				String name="";
				String value="";
				// Splitting at the first "=" keeps the rest whole: for UserInfo=dept=X,team=Y, pos
				// is 8, name is UserInfo and value is dept=X,team=Y. An entry with no "=" gives
				// pos -1, so substring throws and the method returns null.
				int pos = eachData[i].indexOf(separatorOfEachInfo);
				name = eachData[i].substring(0, pos) ;
				value= eachData[i].substring(pos + 1);
				if(name.equalsIgnoreCase(nameOfSaveToken)){
					offLineToken = value;
				}else if(name.equalsIgnoreCase(nameOfLiveToken)){
					liveToken = value;
				}else if(name.equalsIgnoreCase(nameOfUserInfo)){
					userInfo = value;
				}else if(name.equalsIgnoreCase(nameOfCryptoInfo)){
					String[] cryptoInfo = value.split(separatorOfCryptoInfo);
					// CryptoInfo must hold three comma-separated fields (cipher type, key, hash
					// type); with fewer, the indexing throws and the result is null.
					authData.setTokenEncType(cfg.getEncType(cryptoInfo[0]));
					authData.setTokenEncKey(cryptoInfo[1]);
					authData.setCredHashType(cfg.getEncType(cryptoInfo[2]));
				}else if(name.equalsIgnoreCase(nameOfCredHash)){
					authData.setUserCredentialHash(value);
				}
			}
			
			AuthToken token = new AuthToken();
			if(!offLineToken.equalsIgnoreCase("") && offLineToken != null){
				// The offline token is required; without it the whole record is treated as absent.
				token.Initialize(offLineToken, authData.getTokenEncType(), authData.getTokenEncKey());
				authData.setOffLineToken(token);
			}else{
				return null;
			}
			
			if(!liveToken.equalsIgnoreCase("") || liveToken == null){
				token = new AuthToken();
				token.Initialize(liveToken, authData.getTokenEncType(), authData.getTokenEncKey());
				authData.setLiveToken(token);
		
			}
			
			if(!userInfo.equalsIgnoreCase("") || userInfo == null){
				// Each pair's value is decrypted with the stored token cipher and key, reversing
				// the per-value encryption done by the save methods.
				String[] userInfos = userInfo.split(separatorOfCryptoInfo);
				HashMap<String, String> userInfoHash = new HashMap<String, String>();
				for(int i=0; userInfos.length > i; i++){
					String name ="";
					String value="";
					int pos = userInfos[i].indexOf(separatorOfEachInfo);
					name = userInfos[i].substring(0, pos);
					value = userInfos[i].substring(pos + 1);
					value = crypto.Decrypt(authData.getTokenEncType(), authData.getTokenEncKey(), value);
					userInfoHash.put(name, value);
				}
				authData.setUserInfos(userInfoHash);
			}
			}catch(Exception e){
				// Any failure in reading, decrypting or parsing ends here with null, so callers
				// get the same result for a corrupt file as for a missing one.
				return null;
			}
			return authData;
		}catch(Exception e){}
		return null;
		
	}
	
	/**
	 * Removes the token file under configPath/appID/.
	 */
	public static void deleteOffLineAuthData(String configPath) throws Exception{
		SSOConfig cfg = SSOConfig.getInstance();
		String tokenPath = configPath + "/" + cfg.getAppID() + "/";
		Util.deleteDataFile(tokenPath, tokenFileName);
	}
	/**
	 * Rewrites the record from an OfflineAuthData, using the current config's cipher settings
	 * rather than those stored in authData. Both tokens must be set, and any exception, including
	 * a missing token, stops the save without reaching the caller.
	 */
	public static void saveOffLineAuthData(OfflineAuthData authData, String configPath){
		
		try{
		SSOConfig cfg = SSOConfig.getInstance();
		String tokenPath = configPath + "/" + cfg.getAppID() + "/";
		String cryptoInfo = cfg.getAppTokenEncType() + separatorOfCryptoInfo + cfg.getAppTokenEnckey() + 
		  separatorOfCryptoInfo + cfg.getConfigHashType();
		String offLineToken = authData.getOffLineToken().ToString();
		String liveToken =authData.getLiveToken().ToString();
		String userInfo = "";
		SSOCrypt crypto = SSOCrypt.getInstance();
		// A null map writes an empty UserInfo entry.
		if(authData.getUserInfos() == null){
			
		}else{
			Set<String> set = authData.getUserInfos().keySet();
			Object[] keys = set.toArray();
			
			for(int i=0; i < keys.length; i++)
			{
				userInfo = userInfo + keys[i] + separatorOfEachInfo + 
				crypto.encrypt(cfg.getAppTokenEncType(), cfg.getAppTokenEnckey(), authData.getUserInfos().get(keys[i])) + separatorOfCryptoInfo;
			}
			// drop the trailing separator, if any entry was written
			if(keys.length > 0)
			{
				userInfo = userInfo.substring(0, userInfo.length()-1);
			}
		}
		String fmtToken = nameOfSaveToken + separatorOfEachInfo + offLineToken + 
				separatorOfInfo + nameOfLiveToken + separatorOfEachInfo  + liveToken + 
				separatorOfInfo + nameOfUserInfo + separatorOfEachInfo + userInfo +
				separatorOfInfo + nameOfCryptoInfo + separatorOfEachInfo + cryptoInfo +
				separatorOfInfo + nameOfCredHash + separatorOfEachInfo + authData.getUserCredentialHash();
		String authDataString = crypto.encrypt(cfg.getConfigCryptoType(), cfg.getConfigCryptokey(), fmtToken);
		Util.saveDataFile(tokenPath, tokenFileName, authDataString);
		}catch(Exception e)
		{
			e.getMessage();
		}
	}
}
