/*
 * Holds what an offline login check needs: the live and offline tokens, user details, a stored
 * credential hash, and the token cipher type, key and credential hash type. Fields stay null until
 * set, so the hash, its type and the live token must be set before the methods below are called.
 */
package kr.co.quamera.sso.appagent.android;

import java.util.HashMap;

public class OfflineAuthData {
	private AuthToken liveToken;
	private AuthToken offLineToken;
	private HashMap<String,String> userInfos;
	private String userCredentialHash;
	private String tokenEncKey;
	private EncType tokenEncType;
	private EncType credHashType;
	
	public AuthToken getOffLineToken() {
		return offLineToken;
	}

	public void setOffLineToken(AuthToken offLineToken) {
		this.offLineToken = offLineToken;
	}

	public AuthToken getLiveToken() {
		return liveToken;
	}


	public void setLiveToken(AuthToken liveToken) {
		this.liveToken = liveToken;
	}


	public HashMap<String,String> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(HashMap<String,String> userInfos) {
		this.userInfos = userInfos;
	}

	public String getUserCredentialHash() {
		return userCredentialHash;
	}

	public void setUserCredentialHash(String userCredentialHash) {
		this.userCredentialHash = userCredentialHash;
	}

	public EncType getTokenEncType() {
		return tokenEncType;
	}

	public void setTokenEncType(EncType tokenEncType) {
		this.tokenEncType = tokenEncType;
	}

	public String getTokenEncKey() {
		return tokenEncKey;
	}


	public void setTokenEncKey(String tokenEncKey) {
		this.tokenEncKey = tokenEncKey;
	}

	public EncType getCredHashType() {
		return credHashType;
	}

	public void setCredHashType(EncType credHashType) {
		this.credHashType = credHashType;
	}



	/**
	 * Joins userID and pwd with no separator, runs them through encrypt with the credential hash
	 * type and an empty key, and matches the stored hash case-insensitively; so "ab"+"c" and
	 * "a"+"bc" match alike.
	 */
	public boolean isSameOffLineUser(String userID,String pwd) throws Exception 
	{
		String userCredential = userID + pwd;
		userCredential = SSOCrypt.getInstance().encrypt(getCredHashType(), "", userCredential);
		if(getUserCredentialHash().equalsIgnoreCase(userCredential))
			return true;
		else
			return false;
	}
	
	/**
	 * Live 토큰의 최종 접근 시간을 갱신한다.
	 */

	public void updateLiveToken()
	{
		// Sets the live token's idle check time to now in UTC, and fails with a
		// NullPointerException if no live token was set.
		liveToken.refreshAuthCheckTime();
	}
	
	

}
