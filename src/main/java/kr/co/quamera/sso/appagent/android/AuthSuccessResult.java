/*
 * Successful authentication result. After the base parse, it reads the first AppToken element into
 * an AuthToken and decrypts each UserInfo element's value into a name-to-value map. Decryption
 * uses SSOCrypt with the cookie encryption type and key from SSOConfig.
 */
package kr.co.quamera.sso.appagent.android;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * AuthSuccessResult extends AuthResult   
 * , set AuthToken and UserInfos
 */
public class AuthSuccessResult extends AuthResult {
	  private AuthToken token = null;
	  private HashMap<String,String> userInfos = new HashMap<String,String>();

	  public AuthSuccessResult()
	  {
	    super();
	    // Starts as authenticated, but the base initialize resets this to false when the server
	    // reports any error code.
	    this.IsAuthenticated = true;
	  }

	  public AuthToken getToken()
	  {
	    return this.token;
	  }
	  public void setToken(AuthToken token)
	  {
	    this.token = token;
	  }
	  public HashMap<String,String> getUserInfos()
	  {
	    return this.userInfos;
	  }
	  
	  /**
	   * Returns null both when the map is null and when the key is absent.
	   */
	  public String getUserInfos(String key)
	  {
		  return (getUserInfos()==null) ? null : getUserInfos().get(key);
	  
	  }
	  
	  public void setUserInfos(HashMap<String, String> userInfos)
	  {
	    this.userInfos = userInfos;
	  }

	  @Override
	  public void initialize(String callResult) throws Exception
	  {
	    super.initialize(callResult);

	    this.documentBuilderFactory = DocumentBuilderFactory.newInstance();
	    this.documentBuilder = this.documentBuilderFactory.newDocumentBuilder();

	    this.document = this.documentBuilder.parse(new InputSource(new StringReader(callResult)));

	    /* AppToken  */
	    this.nodeList = this.document.getElementsByTagName("AppToken");
	    // Requires an AppToken element; without one, item(0) is null and the token line throws
	    // NullPointerException.
	    this.element = (Element)this.nodeList.item(0);

	    this.token = new AuthToken();
	    this.token.Initialize(element.getAttribute("value"));

	    String value;
	    SSOCrypt crypto = SSOCrypt.getInstance();
	    SSOConfig cfg = SSOConfig.getInstance();
	    
	    this.nodeList = this.document.getElementsByTagName("UserInfo");
	    
	    for (int i = 0; i< this.nodeList.getLength(); i++) {
	      this.element = (Element)this.nodeList.item(i);
	      String name = this.element.getAttribute("name");
	      
	      // A value of "null" in any letter case is stored as the literal string "null" without
	      // decryption, so "NULL" and "Null" both become "null".
	      if((this.element.getAttribute("value").equalsIgnoreCase("null") || this.element.getAttribute("value") == null))
	      	value = "null";
	      else
	      value = crypto.Decrypt(cfg.getAppCookieEncType(),cfg.getAppCookieEncKey(),this.element.getAttribute("value"));

	      // A repeated name overwrites the earlier entry, so the last UserInfo element with that
	      // name wins.
	      this.userInfos.put(name, value);
	    }
	    
	    

	  }
	}
