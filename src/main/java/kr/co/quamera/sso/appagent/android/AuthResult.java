/*
 * Base result of an authentication call. It holds an agent error code, a server error code, an
 * authenticated flag and the server's configuration revision. initialize parses the server's XML
 * reply, reads the first AuthResult element and derives those values, and it may reload the
 * configuration through SSOConfig. Subclasses override initialize, call it first, and then reuse
 * the protected DOM fields for their own pass over the same string.
 */
package kr.co.quamera.sso.appagent.android;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * authentication result
 * AuthResult have appErrorCode,ServerErrorCode,
 */
public class AuthResult {
	protected AppErrorCode appError;
	protected ServerErrorCode serverError;
	protected boolean IsAuthenticated;
	protected String configRevision;

	/**
	 * Scratch DOM state shared with subclasses. Each initialize level overwrites it, so it only
	 * reflects the most recent parse step.
	 */
	protected DocumentBuilderFactory documentBuilderFactory = null;
	protected DocumentBuilder documentBuilder = null;
	protected Document document = null;
	protected NodeList nodeList = null;
	protected Element element = null;
	protected InputSource inputSource = new InputSource();

	public AuthResult() {

		this.appError = AppErrorCode.NoError;
		this.serverError = ServerErrorCode.NoError;
		this.IsAuthenticated = false;
	}

	public AuthResult(AppErrorCode appError, ServerErrorCode serverError,
			boolean isAuth) {
		this.appError = appError;
		this.serverError = serverError;
		this.IsAuthenticated = isAuth;
	}

	public void setAppErrorCode(AppErrorCode appError) {
		this.appError = appError;
	}

	public AppErrorCode getAppErrorCode() {
		return this.appError;
	}

	public void setServerErrorCode(ServerErrorCode serverError) {
		this.serverError = serverError;
	}

	public ServerErrorCode getServerErrorCode() {
		return this.serverError;
	}

	public void setIsAuthenticated(boolean isAuthenticated) {
		this.IsAuthenticated = isAuthenticated;
	}

	public boolean getIsAuthenticated() {
		return this.IsAuthenticated;
	}

	public boolean getIsSucces() {
		return this.IsAuthenticated;
	}

	public void setConfigRevision(String configRevision) {
		this.configRevision = configRevision;
	}

	public String getConfigRevision() {
		return this.configRevision;
	}

	public void initialize(String callResult) throws Exception {
		this.documentBuilderFactory = DocumentBuilderFactory.newInstance();
		this.documentBuilder = this.documentBuilderFactory.newDocumentBuilder();

		this.document = this.documentBuilder.parse(new InputSource(new StringReader(callResult)));

		/* AuthResult 태그 조회 */
		this.nodeList = this.document.getElementsByTagName("AuthResult");

		// Takes only the first AuthResult element; if there is none, item(0) is null and the
		// attribute reads below throw NullPointerException.
		this.element = (Element) this.nodeList.item(0);

		this.IsAuthenticated = SSOConfig.getInstance().getYN(
				element.getAttribute("statusCode"));

		// If the serverErrorCode text matches no constant's toString, serverError keeps its prior
		// value, which is NoError after the default constructor.
		for (ServerErrorCode value : ServerErrorCode.values()) {
			if (this.element.getAttribute("serverErrorCode").equals(
					value.toString())) {
				this.serverError = value;
				break;
			}
		}

		// Any server code other than NoError forces a failed logon even when statusCode said
		// otherwise. Subclasses that accept some server codes must therefore reset these fields
		// after calling this.
		if (this.serverError != ServerErrorCode.NoError) {
			this.appError = AppErrorCode.FailedToLogon;
			this.IsAuthenticated = false;
		}

		this.configRevision = this.element.getAttribute("configRevision");

		// reload the configuration when the server reports a different revision
		if (!SSOConfig.getInstance().getConfigRevision()
				.equalsIgnoreCase(this.configRevision))
			SSOConfig.getInstance().InitializeConfig(false);
	}
}
