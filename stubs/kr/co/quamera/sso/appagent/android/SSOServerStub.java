/*
 * SSOServerStub: a plain stand-in for the SSO authentication server (a sign-in service, not rebuilt
 * here). It answers the agent's SOAP operations on localhost from stubs/ssoserver.xml (port, crypto,
 * policy, users) and keeps the logged-on sessions by device ID in memory. It is no real SSO server.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=kr.co.quamera.sso.appagent.android.SSOServerStub
 */
package kr.co.quamera.sso.appagent.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SSOServerStub implements HttpHandler {
	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final Element settings;
	private final Element policy;
	private final String policyXml;
	private final EncType cryptoType;
	private final String cryptoKey;
	private final SSOCrypt crypto = SSOCrypt.getInstance();
	private final Map<String, Session> sessions = new HashMap<String, Session>();

	/** one logged-on session, kept by device ID */
	static class Session {
		String userID, ip, guid, logonTime, checkTime;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start();
		System.out.println("SSO server stand-in listening on localhost:" + server.getAddress().getPort());
	}

	public static HttpServer start() throws Exception {
		SSOServerStub stub = new SSOServerStub(new File("stubs/ssoserver.xml"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost",
				Integer.parseInt(stub.settings.getAttribute("port"))), 0);
		server.createContext("/", stub);
		server.start();
		return server;
	}

	SSOServerStub(File file) throws Exception {
		settings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		policy = (Element) settings.getElementsByTagName("SSOConfig").item(0);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(policy), new StreamResult(writer));
		policyXml = writer.toString();
		cryptoType = EncType.valueOf(settings.getAttribute("cryptoType"));
		cryptoKey = settings.getAttribute("cryptoKey");
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			Node body = request.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
			Element operation = (Element) body.getFirstChild();
			Map<String, String> params = new HashMap<String, String>();
			for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
				params.put(n.getLocalName(), crypto.Decrypt(cryptoType, cryptoKey, n.getTextContent()));
			}
			String name = operation.getLocalName();
			String result = "RequestSSOPolicy".equals(name) ? requestSSOPolicy(params)
					: crypto.Encrypt(cryptoType, cryptoKey, answer(name, params));
			byte[] response = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
					+ "\"><soap:Body><" + name + "Response xmlns=\"" + operation.getNamespaceURI() + "\"><" + name
					+ "Result>" + result + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, response.length);
			OutputStream out = exchange.getResponseBody();
			out.write(response);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		}
		exchange.close();
	}

	private String requestSSOPolicy(Map<String, String> params) throws Exception {
		ServerErrorCode error = checkApp(params);
		if (error != ServerErrorCode.NoError) {
			return "F|" + error;
		}
		return "T|" + crypto.Encrypt(cryptoType, cryptoKey, policyXml);
	}

	private ServerErrorCode checkApp(Map<String, String> params) {
		Element appConfig = (Element) policy.getElementsByTagName("AppConfig").item(0);
		if (!appConfig.getAttribute("appID").equals(params.get("appID"))) {
			return ServerErrorCode.MissingAppID;
		}
		String provider = params.containsKey("ssoProvider") ? params.get("ssoProvider") : params.get("ssoDomain");
		if (!policy.getAttribute("providerDomain").equals(provider)) {
			return ServerErrorCode.MissingSSOProvider;
		}
		return ServerErrorCode.NoError;
	}

	/** the AuthResult XML for an authentication operation */
	private String answer(String operation, Map<String, String> params) throws Exception {
		ServerErrorCode error = checkApp(params);
		if (error != ServerErrorCode.NoError) {
			return result(false, error, "");
		}
		String deviceID = params.get("deviceID");
		Session session = sessions.get(deviceID);
		if ("LogonUser".equals(operation)) {
			return logonUser(params);
		} else if ("LogonUserFromWebAppToken".equals(operation)) {
			Session web = null;
			String guid = guidOf(params.get("webAppToken"));
			for (Session s : sessions.values()) {
				if (s.guid.equals(guid)) {
					web = s;
				}
			}
			if (web == null) {
				return result(false, ServerErrorCode.NoExistUserIDSessionValue, "");
			}
			return success(ServerErrorCode.NoError, newSession(deviceID, web.userID, params.get("deviceIP")), "");
		} else if ("CheckLogon".equals(operation)) {
			if (session == null) {
				return result(false, ServerErrorCode.NoExistDeviceID, "");
			}
			return success(ServerErrorCode.NoError, session, "");
		}
		// UpdateToken and LogoffUser: the token must be this device's live session
		if (session == null || !session.guid.equals(guidOf(params.get("token")))) {
			return result(false, ServerErrorCode.NoExistUserIDSessionValue, "");
		}
		if ("LogoffUser".equals(operation)) {
			sessions.remove(deviceID);
			return result(true, ServerErrorCode.NoError, "");
		}
		session.checkTime = now(0);
		return success(ServerErrorCode.NoError, session, "");
	}

	private String logonUser(Map<String, String> params) throws Exception {
		Element user = findUser(params.get("userID"));
		if (user == null) {
			return result(false, ServerErrorCode.NotExistUserID, "");
		}
		if (user.hasAttribute("lockMinutes")) {
			int minutes = Integer.parseInt(user.getAttribute("lockMinutes"));
			return result(false, ServerErrorCode.UserLocked, "<UserLockInfo autoReleaseYN=\"" + (minutes > 0)
					+ "\" autoReleaseTime=\"" + now(minutes * 60000L) + "\"/>");
		}
		if (!user.getAttribute("pwd").equals(params.get("pwd"))) {
			return result(false, ServerErrorCode.NotSamePwd, "");
		}
		String extra = "";
		ServerErrorCode code = ServerErrorCode.NoError;
		if (user.hasAttribute("pwdDays")) {
			int days = Integer.parseInt(user.getAttribute("pwdDays"));
			extra = "<PwdExpiredInfo expiredDate=\"" + now(days * 86400000L).substring(0, 8)
					+ "\" remainDay=\"" + days + "\"/>";
			if (days < 0) {
				return result(false, ServerErrorCode.UserPwdExpired, extra);
			}
			if (days <= Integer.parseInt(settings.getAttribute("pwdNotifyDays"))) {
				code = ServerErrorCode.UserPwdExpiredNotify;
			}
		}
		// a session of the same user on another device is a duplicated logon, as the policy's option says
		Element check = (Element) policy.getElementsByTagName("DuplicatedLogonCheck").item(0);
		boolean checking = "true".equals(check.getAttribute("using")) && !SSOConfig.DuplicatedLogonOption.UnusedSession.toString().equals(check.getAttribute("option"));
		for (Map.Entry<String, Session> other : sessions.entrySet()) {
			if (checking && other.getValue().userID.equals(user.getAttribute("id"))
					&& !other.getKey().equals(params.get("deviceID"))) {
				Session s = other.getValue();
				String duplicated = "<DuplicatedCheck logonTime=\"" + s.logonTime + "\" lastCheckTime=\"" + s.checkTime
						+ "\" anotherIP=\"" + s.ip + "\" anotherDeviceID=\"" + other.getKey() + "\"><App id=\"" + params.get("appID")
						+ "\" name=\"" + params.get("appID") + "\" lastCheckTime=\"" + s.checkTime + "\"/></DuplicatedCheck>";
				if (SSOConfig.DuplicatedLogonOption.FirstPriority.toString().equals(check.getAttribute("option"))) {
					return result(false, ServerErrorCode.AlreadyLogonSession, duplicated);
				}
				code = ServerErrorCode.NotifyLogonSession;
				extra = duplicated;
			}
		}
		return success(code, newSession(params.get("deviceID"), params.get("userID"), params.get("deviceIP")), extra);
	}

	private Session newSession(String deviceID, String userID, String ip) {
		Session session = new Session();
		session.userID = userID;
		session.ip = ip;
		session.guid = UUID.randomUUID().toString().replace("-", "");
		session.logonTime = now(0);
		session.checkTime = session.logonTime;
		sessions.put(deviceID, session);
		return session;
	}

	/** a success with the session's token and the user's infos */
	private String success(ServerErrorCode code, Session session, String extra) throws Exception {
		Element token = (Element) policy.getElementsByTagName("Token").item(0);
		String plain = session.checkTime + "|" + session.userID + "|" + session.ip + "|" + session.checkTime + "|"
				+ session.logonTime + "||" + session.guid.substring(0, 8);
		StringBuilder xml = new StringBuilder("<AppToken value=\"" + crypto.Encrypt(encType(token),
				token.getAttribute("encKey"), plain) + session.guid.substring(8) + "\"/>");
		Element userInfo = (Element) policy.getElementsByTagName("AppUserInfo").item(0);
		NodeList names = userInfo.getElementsByTagName("UserInfo");
		Element user = findUser(session.userID);
		for (int i = 0; i < names.getLength(); i++) {
			String name = ((Element) names.item(i)).getAttribute("name");
			xml.append("<UserInfo name=\"" + name + "\" value=\"" + crypto.Encrypt(encType(userInfo),
					userInfo.getAttribute("encKey"), user.getAttribute(name)) + "\"/>");
		}
		return result(true, code, xml + extra);
	}

	private Element findUser(String id) {
		NodeList users = settings.getElementsByTagName("User");
		for (int i = 0; i < users.getLength(); i++) {
			if (((Element) users.item(i)).getAttribute("id").equals(id)) {
				return (Element) users.item(i);
			}
		}
		return null;
	}

	private String result(boolean status, ServerErrorCode code, String content) {
		return "<AuthResult statusCode=\"" + status + "\" serverErrorCode=\"" + code + "\" configRevision=\""
				+ policy.getAttribute("revision") + "\">" + content + "</AuthResult>";
	}

	/** the session GUID of a token: its 24-character postfix and the prefix inside the encrypted part */
	private String guidOf(String token) throws Exception {
		Element tokenPolicy = (Element) policy.getElementsByTagName("Token").item(0);
		String plain = crypto.Decrypt(encType(tokenPolicy), tokenPolicy.getAttribute("encKey"),
				token.substring(0, token.length() - 24));
		return plain.substring(plain.lastIndexOf('|') + 1) + token.substring(token.length() - 24);
	}

	private static EncType encType(Element element) {
		for (EncType type : EncType.values()) {
			if (type.toString().equals(element.getAttribute("encType"))) {
				return type;
			}
		}
		return EncType.Invalid;
	}

	/** UTC wall-clock time, offset by the given milliseconds */
	private static String now(long offset) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(System.currentTimeMillis() + offset));
	}
}
