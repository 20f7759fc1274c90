/*
 * Successful authentication result that carries a password expiry date and a count of remaining
 * days. initialize runs the AuthSuccessResult chain. It then treats NoError, UserPwdExpired and
 * UserPwdExpiredNotify as authenticated with no agent error, and every other server code as
 * FailedToLogon, replacing the base rule that fails on any server code. Finally it parses the XML
 * again and reads both values from the first PwdExpiredInfo element.
 */
package kr.co.quamera.sso.appagent.android;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * AuthSuccessResultWithPwdExpired extends AuthSuccessResult   
 * add dtExpired and remainDay
 */
public class AuthSuccessResultWithPwdExpired extends AuthSuccessResult {
	  /**
	   * 비밀번호 만료일
	   */
	 private Date dtExpired;
	  /**
	   * 비밀번호 만료일과 통지에서 시작한 그날까지의 날수
	   */
	  private int remainDay = 0;
	  
	  public Date getDtExpired() {
		return dtExpired;
	}

	public void setDtExpired(Date dtExpired) {
		this.dtExpired = dtExpired;
	}
	
	
	public int getRemainDay() {
		return remainDay;
	}

	public void setRemainDay(int remainDay) {
		this.remainDay = remainDay;
	}

	@Override
	public void initialize(String callResult) throws Exception {
		super.initialize(callResult);
		
		// This must run after super.initialize, because the base parse has already marked both
		// password-expiry codes as failed logons.
		if (this.serverError.equals( ServerErrorCode.NoError) || this.serverError.equals( ServerErrorCode.UserPwdExpired) || this.serverError.equals(ServerErrorCode.UserPwdExpiredNotify)) {
			this.appError = AppErrorCode.NoError;
			this.IsAuthenticated = true;
		} else {
			this.IsAuthenticated = false;
			this.appError = AppErrorCode.FailedToLogon;
		}
		
		this.documentBuilderFactory = DocumentBuilderFactory.newInstance();
		this.documentBuilder = this.documentBuilderFactory.newDocumentBuilder();

		this.document = documentBuilder.parse(new InputSource(new StringReader(callResult)));

		/* PwdExpiredInfo */
		this.nodeList = this.document.getElementsByTagName("PwdExpiredInfo");

		this.element = (Element) this.nodeList.item(0);
		
		// expiredDate uses the eight-digit yyyyMMdd pattern. remainDay must be a plain decimal
		// integer or Integer.parseInt throws NumberFormatException; for example, remainDay="7"
		// gives 7.
		this.dtExpired = new SimpleDateFormat("yyyyMMdd").parse(element.getAttribute("expiredDate"));
		this.remainDay = Integer.parseInt(element.getAttribute("remainDay"));
	}

}
