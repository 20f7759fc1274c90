/*
 * Failed authentication result for an expired password. After the AuthFailResult parse, it parses
 * the same server XML again and reads the expiry date from the first PwdExpiredInfo element.
 */
package kr.co.quamera.sso.appagent.android;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * AuthFailResultWithPwdExpired extend AuthFailResult    
 * password expired 
 */
public class AuthFailResultWithPwdExpired extends AuthFailResult{
	
	private Date pwdExpiredDate;
	
	public Date getPwdExpiredDate() {
		return pwdExpiredDate;
	}

	public void setPwdExpiredDate(Date pwdExpiredDate) {
		this.pwdExpiredDate = pwdExpiredDate;
	}
	
	@Override
	public void initialize(String callResult) throws Exception 
	{
		super.initialize(callResult);
		
        this.documentBuilderFactory = DocumentBuilderFactory.newInstance();
        this.documentBuilder = this.documentBuilderFactory.newDocumentBuilder();

		this.document = documentBuilder.parse(new InputSource(new StringReader(callResult)));

		/* PwdExpiredDate  */
		this.nodeList = this.document.getElementsByTagName("PwdExpiredInfo");

		this.element = (Element)this.nodeList.item(0);
		
		// expiredDate is an eight-digit yyyyMMdd value, so the Date is midnight in the default
		// time zone. A missing element throws NullPointerException, and a missing or malformed
		// attribute throws ParseException.
		this.pwdExpiredDate = new SimpleDateFormat("yyyyMMdd").parse(element.getAttribute("expiredDate"));
	}
}
