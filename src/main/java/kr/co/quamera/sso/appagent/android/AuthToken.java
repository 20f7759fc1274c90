package kr.co.quamera.sso.appagent.android;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.quamera.sso.appagent.util.Util;

public class AuthToken {

	private static int indexOfIdleCheckTime = 0; //1.토큰최종접근시간
	private static int indexOfUserID = 1; //2.사용자 ID
	private static int indexOfUserIP = 2; //3.사용자 접속 IP
	private static int indexOfDuplicatedCheckTime = 3; //4.중복로그인체크타임
	private static int indexOfLogonTime = 4; //5.토큰최초인증시간
	private static int indexOfACLRoleID = 5; 
	private static int indexOfSessionGuid = 6; 
	
	private Date idleCheckTime = null;
	private String userID = "";
	private String roleID = "";
	private String userIP = "";
	private Date duplicatedCheckTime = null;
	private Date logonTime = null;
	private String sessionGuidPrefix = "";
	private String sessionGuidPostfix = ""; 
	
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getUserIP() {
		return userIP;
	}

	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}

	public String getSessionGuidPrefix() {
		return sessionGuidPrefix;
	}

	public void setSessionGuidPrefix(String sessionGuidPrefix) {
		this.sessionGuidPrefix = sessionGuidPrefix;
	}

	public String getSessionGuidPostfix() {
		return sessionGuidPostfix;
	}

	public void setSessionGuidPostfix(String sessionGuidPostfix) {
		this.sessionGuidPostfix = sessionGuidPostfix;
	}

	
	public Date getIdleCheckTime() {
		return idleCheckTime;
	}

	public void setIdleCheckTime(Date idleCheckTime) {
		this.idleCheckTime = idleCheckTime;
	}

	public Date getDuplicatedCheckTime() {
		return duplicatedCheckTime;
	}

	public void setDuplicatedCheckTime(Date duplicatedCheckTime) {
		this.duplicatedCheckTime = duplicatedCheckTime;
	}

	public Date getLogonTime() {
		return logonTime;
	}

	public void setLogonTime(Date logonTime) {
		this.logonTime = logonTime;
	}


	public void Initialize(String encryptedToken) throws Exception 
	{
		SSOConfig cfg = SSOConfig.getInstance();

		//내부에서 사용하는 24바이트 길이의 GUID는 항상 postfix 이므로 먼저 떼어 낸다.
		setSessionGuidPostfix(encryptedToken.substring(encryptedToken.length() - 24));
		
		//전체 토큰중 Prefix만 먼저 복호화 한다.
		encryptedToken = encryptedToken.substring(0, encryptedToken.length() - 24); 
		String plainToken = "";
		try
		{
			 plainToken = SSOCrypt.getInstance().Decrypt(cfg.getAppTokenEncType(),cfg.getAppTokenEnckey(),encryptedToken);
		}
		catch(Exception eX)
		{
			throw new AppException(AppErrorCode.DecryptError);
		}
		
		try {
			String[] tokenData = plainToken.split("\\|");
		
			userID = tokenData[indexOfUserID];
			userIP = tokenData[indexOfUserIP];
			roleID = tokenData[indexOfACLRoleID];
			sessionGuidPrefix = tokenData[indexOfSessionGuid];
			idleCheckTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokenData[indexOfIdleCheckTime]);
			duplicatedCheckTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokenData[indexOfDuplicatedCheckTime]);
			logonTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokenData[indexOfLogonTime]);
		}
		catch(Exception eX)
		{
			throw new AppException(AppErrorCode.InvalidLiveToken);
		}//end of try 
		
	}
	
	public void Initialize(String encryptedToken, EncType encType,String encKey) throws Exception 
	{

		//내부에서 사용하는 24바이트 길이의 GUID는 항상 postfix 이므로 먼저 떼어 낸다.
		setSessionGuidPostfix(encryptedToken.substring(encryptedToken.length() - 24));
		
		//전체 토큰중 Prefix만 먼저 복호화 한다.
		encryptedToken = encryptedToken.substring(0, encryptedToken.length() - 24); 
		String plainToken = "";
		try
		{
			 plainToken = SSOCrypt.getInstance().Decrypt(encType,encKey,encryptedToken);
		}
		catch(Exception eX)
		{
			throw new AppException(AppErrorCode.DecryptError);
		}
		
		try {
			String[] tokenData = plainToken.split("\\|");
		
			userID = tokenData[indexOfUserID];
			userIP = tokenData[indexOfUserIP];
			roleID = tokenData[indexOfACLRoleID];
			sessionGuidPrefix = tokenData[indexOfSessionGuid];
			idleCheckTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokenData[indexOfIdleCheckTime]);
			duplicatedCheckTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokenData[indexOfDuplicatedCheckTime]);
			logonTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(tokenData[indexOfLogonTime]);
		}
		catch(Exception eX)
		{
			throw new AppException(AppErrorCode.InvalidLiveToken);
		}//end of try 
		
	}
	
    public String ToString() throws Exception 
    {
		SSOConfig cfg = SSOConfig.getInstance();
    	
    	String tokenString = "";
    	String prefix = "";
    	//1.토큰마지막접근시간
    	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    	prefix = format.format(idleCheckTime);
    	tokenString += prefix + cfg.DataSeperator;
    	//2.사용자ID
    	prefix = userID;
    	tokenString += prefix + cfg.DataSeperator;
    	//3.접속사용자 IP
    	prefix = userIP;
    	tokenString += prefix + cfg.DataSeperator;
    	//4.중복로그인체크타임
    	prefix = format.format(duplicatedCheckTime);
    	tokenString += prefix + cfg.DataSeperator;
    	//5.최초인증시간
    	prefix = format.format(logonTime);
    	tokenString += prefix + cfg.DataSeperator;
    	//6.로그인 역할ID
    	prefix = roleID;
    	tokenString += prefix + cfg.DataSeperator;
    	//7.로그인세션GUID
    	prefix = sessionGuidPrefix;
    	tokenString += prefix;
    	
    	tokenString = SSOCrypt.getInstance().encrypt(cfg.getAppTokenEncType(), cfg.getAppTokenEnckey(), tokenString);
    	
    	//postfix가 추가된다.(sessionGUID)
    	
    	tokenString = tokenString + sessionGuidPostfix;
    	
    	return tokenString;

    }
    
    
    /**
     * 토큰 유효기간 체크.Token의 유효기간 값이 0이면 토큰 유효기간을 검사하지 않는다.
     * @param limitedHour - 토큰 유효기간(시간)
     * @return boolean - true: 만료, false: 정상
     */
    
    public boolean isExpired(int limitedHour){

    	boolean result = false;
        
    	//토큰 유효기간 검사를 하지 않는 경우 유효기간은 0으로 설정
        if (limitedHour != 0)
        {
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(logonTime);
        	cal.add(Calendar.HOUR, limitedHour);
        	Date dtExpired = cal.getTime();
        	Date nowdt = Util.getUTCNow();
        	if(dtExpired.getTime() < nowdt.getTime())
        		result = true;
        }
        
		return result;
    }
    
    /**
     * 현재 시간을 체크하여 시간 초과 여부를 반환한다.
     * limitedMinute 가 0일때는 체크하지 않는다.
     * @param limitedMinute - IDLE_Time(분)
     * @return boolean - : true - 시간 초과, false - 정상 
     */
    
    public boolean isTimeOut(int limitedMinute){
    	boolean result = false;
    	//토큰 유효기간 검사를 하지 않는 경우 유효기간은 0으로 설정
        if (limitedMinute != 0)
        {
            Calendar cal = Calendar.getInstance();

            if(limitedMinute == 0)
            {
            	cal.setTime(idleCheckTime);
            	cal.add(Calendar.MINUTE, 60);
            	//만료 시간 체크
            	Date dtTimeOut = cal.getTime();
            	//현재시간 체크
            	Date nowdate = Util.getUTCNow();
            	if(dtTimeOut.getTime() < nowdate.getTime())
            		result = true;
            }else {
            	//IDLE_Time 의 절반이 지나면 시간 초과로 본다.
	            int addSeconds = ((limitedMinute * 60)/2);
	            cal.setTime(idleCheckTime);
	            cal.add(Calendar.SECOND, addSeconds);
	            Date timeOut = cal.getTime();
	            //현재시간 체크
	            Date date = Util.getUTCNow();
	            if(timeOut.getTime() < date.getTime())
	        	result = true;
            }
        }
        
        return result;
    }
    
    /**
     * 시간조작이 아닌지 체크 한다.
     * @return boolean - : true - 시간 조작, false - 정상 
     */
    
    public boolean checkTimeSync()
    {
    	boolean result = false;

        Calendar cal = Calendar.getInstance();
        cal.setTime(Util.getUTCNow());
        cal.add(Calendar.SECOND, 60);
        Date nowdate = cal.getTime();
    	if(nowdate.getTime() < logonTime.getTime())
    		result = true;
        return result;
    }
    
    /**
     * 중복 로그인 타임 아웃인지 체크한다.
     * @param limitedMinute
     * @return boolean - : true - 타임 아웃, false - 정상 
     */
    
    public boolean isDuplicationTimeOut(int limitedMinute)
    {
        boolean result = true;
        
        if (limitedMinute != 0)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(duplicatedCheckTime);
            cal.add(Calendar.MINUTE, limitedMinute);
            Date nowdate = cal.getTime();

        	if(nowdate.getTime() >=  Util.getUTCNow().getTime())
        		result = false;
        }
        return result;
    }

    /**
     * 최종 접근 시간 업데이트.
     */

	public void refreshAuthCheckTime()
	{
		idleCheckTime = Util.getUTCNow();
	}
}
