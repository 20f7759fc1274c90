/*
 * Successful authentication result that also reports another logon session. initialize runs the
 * AuthSuccessResult chain and then decides success itself: NoError or NotifyLogonSession counts as
 * authenticated with no agent error, and any other server code gives FailedToLogon. It then parses
 * the server XML again. It reads the time, IP and device attributes of the first DuplicatedCheck
 * element and turns each App element into an AccessAppWithDuplicatedLogon entry.
 */
package kr.co.quamera.sso.appagent.android;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.quamera.sso.appagent.util.Util;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * AuthSuccessResultWithDuplicatedLogon extends AuthSuccessResult
 * support Duplicated check
 *
 */
public class AuthSuccessResultWithDuplicatedLogon extends AuthSuccessResult {
	  
	  private String anotherIP = "";
	  private String anotherDeviceID = "";
	  /**
	   * Placeholder times from construction until initialize replaces them with parsed values.
	   */
	  private Date anotherLogonTime = Util.getUTCNow();
	  private Date anotherLastCheckTime = Util.getUTCNow();
	
	  /**
	   * initialize appends to this list and does not clear it, so repeated calls accumulate
	   * entries.
	   */
	  List<AccessAppWithDuplicatedLogon> accessAppList= new ArrayList<AccessAppWithDuplicatedLogon>();

	  public List<AccessAppWithDuplicatedLogon> getAccessAppList() {
		return accessAppList;
	}
	
	public void setAccessAppList(
				List<AccessAppWithDuplicatedLogon> accessAppList) {
			this.accessAppList = accessAppList;
	  }

	@Override
	public void initialize(String callResult) throws Exception {
		// By this point the base parse has turned NotifyLogonSession into a failure and already
		// read the AppToken and UserInfo data; the check below restores success for that code.
		super.initialize(callResult);
		
		if (this.serverError == ServerErrorCode.NoError || this.serverError == ServerErrorCode.NotifyLogonSession) {
			this.appError = AppErrorCode.NoError;
			this.IsAuthenticated = true;
		} else {
			this.IsAuthenticated = false;
			this.appError = AppErrorCode.FailedToLogon;
		}
		
		this.documentBuilderFactory = DocumentBuilderFactory.newInstance();
		this.documentBuilder = this.documentBuilderFactory.newDocumentBuilder();

		this.document = documentBuilder.parse(new InputSource(new StringReader(callResult)));

		/* DuplicatedCheck */
		this.nodeList = this.document.getElementsByTagName("DuplicatedCheck");

		// Assumes a DuplicatedCheck element is present; otherwise item(0) is null and the next
		// statement throws NullPointerException.
		this.element = (Element) this.nodeList.item(0);

		// Both times must be 14-digit yyyyMMddHHmmss strings, read in the default time zone.
		// Otherwise parse throws ParseException, and the remaining fields keep their earlier
		// values.
		this.anotherLogonTime = new SimpleDateFormat("yyyyMMddHHmmss")
		 	.parse(element.getAttribute("logonTime"));
		this.anotherLastCheckTime = new SimpleDateFormat("yyyyMMddHHmmss")
		 	.parse(element.getAttribute("lastCheckTime"));
		this.anotherIP = element.getAttribute("anotherIP");
		this.anotherDeviceID = element.getAttribute("anotherDeviceID");

	    this.nodeList = this.document.getElementsByTagName("App");
		for (int i = 0; i< nodeList.getLength(); i++) {
			  element = (Element)nodeList.item(i);
			  AccessAppWithDuplicatedLogon accessApp = new AccessAppWithDuplicatedLogon();
			  accessApp.setAppID(element.getAttribute("id"));
			  accessApp.setAppName(element.getAttribute("name"));
			  // The entry's access time comes from the App element's lastCheckTime attribute, in
			  // the same 14-digit pattern.
			  accessApp.setAccessTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(element.getAttribute("lastCheckTime")));
			  accessAppList.add(accessApp);
		}
		
	}

	
	public String getAnotherIP() {
		return anotherIP;
	}



	public void setAnotherIP(String anotherIP) {
		this.anotherIP = anotherIP;
	}



	public String getAnotherDeviceID() {
		return anotherDeviceID;
	}



	public void setAnotherDeviceID(String anotherDeviceID) {
		this.anotherDeviceID = anotherDeviceID;
	}



	public Date getAnotherLogonTime() {
		return anotherLogonTime;
	}



	public void setAnotherLogonTime(Date anotherLogonTime) {
		this.anotherLogonTime = anotherLogonTime;
	}



	public Date getAnotherLastCheckTime() {
		return anotherLastCheckTime;
	}



	public void setAnotherLastCheckTime(Date anotherLastCheckTime) {
		this.anotherLastCheckTime = anotherLastCheckTime;
	}



	/**
	 * Non-static inner class, separate from the one in AuthFailResultWithDuplicatedLogon. Entries
	 * are created inside initialize, which supplies the enclosing instance.
	 */
	public class AccessAppWithDuplicatedLogon {
		 public String appID;  
		 public Date AccessTime;
		 public String appName;
		public String getAppID() {
			return appID;
		}
		public void setAppID(String appID) {
			this.appID = appID;
		}
		public Date getAccessTime() {
			return AccessTime;
		}
		public void setAccessTime(Date accessTime) {
			AccessTime = accessTime;
		}
		public String getAppName() {
			return appName;
		}
		public void setAppName(String appName) {
			this.appName = appName;
		}
		
	}
}
