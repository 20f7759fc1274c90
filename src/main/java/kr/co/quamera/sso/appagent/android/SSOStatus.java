/*
 * Pairs each SSO outcome with a fixed status code string: failure is "0" and success is "1".
 */
package kr.co.quamera.sso.appagent.android;

public enum SSOStatus {
    
    SSOFail("0"),
    
    SSOSuccess("1");
    
    private final String aStatus;

    // Private 생성자
    private SSOStatus(String aStatus)
    {
        this.aStatus = aStatus;
    }
    
    /**
     * Returns the code, not the constant name, so SSOSuccess prints as "1".
     */
    public String toString() {
        return aStatus;
    }

}
