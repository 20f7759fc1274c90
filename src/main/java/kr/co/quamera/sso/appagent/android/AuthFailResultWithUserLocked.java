/*
 * Failed authentication result for a locked account. After the AuthFailResult parse, it parses the
 * server XML again and takes the autoReleaseYN and autoReleaseTime attributes of the first
 * UserLockInfo element.
 */
package kr.co.quamera.sso.appagent.android;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * AuthFailResultWithUserLocked extends AuthFailResult    
 * account locked  
 */
public class AuthFailResultWithUserLocked extends AuthFailResult {
	public boolean isAutoRelease;
	public Date autoReleaseTime;
	
	public boolean getIsAutoRelease() {
		return isAutoRelease;
	}

	public void setIsAutoRelease(boolean isAutoRelease) {
		this.isAutoRelease = isAutoRelease;
	}

	
	public Date getAutoReleaseTime() {
		return autoReleaseTime;
	}

	public void setAutoReleaseTime(Date autoReleaseTime) {
		this.autoReleaseTime = autoReleaseTime;
	}
	
	@Override
	public void initialize(String callResult) throws Exception 
	{
		super.initialize(callResult);
		
        this.documentBuilderFactory = DocumentBuilderFactory.newInstance();
        this.documentBuilder = this.documentBuilderFactory.newDocumentBuilder();

		this.document = documentBuilder.parse(new InputSource(new StringReader(callResult)));

		/* UserLockInfo  */
		this.nodeList = this.document.getElementsByTagName("UserLockInfo");

		this.element = (Element)this.nodeList.item(0);
		
		// The flag is decoded by the same SSOConfig.getYN that the base parse applies to
		// statusCode.
		this.isAutoRelease = SSOConfig.getInstance().getYN(element.getAttribute("autoReleaseYN"));
		// Parsed with yyyyMMddHHmmss even when autoReleaseYN gives false, so the attribute must
		// still hold a parseable 14-digit value or initialize throws ParseException.
		this.autoReleaseTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(element.getAttribute("autoReleaseTime"));
	}
	  
}
