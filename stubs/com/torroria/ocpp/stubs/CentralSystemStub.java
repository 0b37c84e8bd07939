package com.torroria.ocpp.stubs;

/*
 * STAND-IN for an OCPP central system, which can't be had here: it lets the simulator's charge
 * point messages run end to end. It is not a central system: it keeps no state but a transaction
 * counter, and answers every message at once.
 *
 * On one loopback port it serves
 *  - GET  /Ocpp/CentralSystemService15?wsdl and /Ocpp/CentralSystemService16?wsdl: the central
 *    system WSDLs of src/main/resources/WSDL, their soap:address pointed here;
 *  - POST to those paths: SOAP 1.2, each of the nine operations answered from the request;
 *  - websocket upgrades with the subprotocol ocpp1.5 or ocpp1.6: each CALL answered with a CALLRESULT;
 *  - POST /call with a CALL frame as body: sends it to the charge point that connected last and
 *    answers with the frame that came back.
 * BootNotification is Accepted with the current time and the interval setting; Authorize,
 * StartTransaction and StopTransaction give an idTagInfo Accepted, or Blocked for the refused id
 * tag; StartTransaction a new transactionId each time; Heartbeat the current time; the others an
 * empty answer. Every message it gets is printed.
 *
 * Settings: --port=9000 --interval=60 (seconds) --refused=BLOCKED (the id tag refused).
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class CentralSystemStub {

	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	private static final ObjectMapper json = new ObjectMapper();

	private final int interval;
	private final String refused;
	private final AtomicInteger transactionIds = new AtomicInteger();
	private final Server server = new Server();
	private volatile WebSocket.Connection lastConnection;
	private volatile CompletableFuture<String> pendingCall;
	/** Each message got from a charge point, as its action, a space and the message. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public CentralSystemStub(int port, int interval, String refused) {
		this.interval = interval;
		this.refused = refused;
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		WebSocketHandler handler = new WebSocketHandler() {
			@Override
			public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
				return "ocpp1.5".equals(protocol) || "ocpp1.6".equals(protocol) ? new Socket(protocol) : null;
			}
		};
		handler.setHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response) throws IOException {
				base.setHandled(true);
				serveHttp(target, request, response);
			}
		});
		server.setHandler(handler);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
		Map<String, String> settings = new LinkedHashMap<String, String>();
		settings.put("port", "9000");
		settings.put("interval", "60");
		settings.put("refused", "BLOCKED");
		for (String arg : args) {
			String[] pair = arg.replaceFirst("^--", "").split("=", 2);
			settings.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		CentralSystemStub stub = new CentralSystemStub(Integer.parseInt(settings.get("port")),
				Integer.parseInt(settings.get("interval")), settings.get("refused"));
		stub.start();
		System.out.println("Stand-in central system on port " + stub.getPort() + " " + settings);
		stub.server.join();
	}

	public void start() throws Exception {
		server.start();
	}

	public int getPort() {
		return server.getConnectors()[0].getLocalPort();
	}

	private void serveHttp(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
		String version = target.endsWith("15") ? "1.5" : "1.6";
		if ("GET".equals(request.getMethod()) && target.startsWith("/Ocpp/CentralSystemService")) {
			String wsdl = read(getClass().getResourceAsStream("/WSDL/V" + version.replace(".", "") + "/CS/CS_" + version + ".wsdl"));
			String address = "http://" + request.getHeader("Host") + target;
			response.setContentType("text/xml");
			response.getWriter().write(wsdl.replaceAll("location=\"[^\"]*\"", "location=\"" + address + "\""));
		} else if ("POST".equals(request.getMethod()) && target.startsWith("/Ocpp/CentralSystemService")) {
			String body = read(request.getInputStream());
			System.out.println("SOAP " + version + " <- " + body);
			response.setContentType("application/soap+xml; charset=utf-8");
			response.getWriter().write(answerSoap(body));
		} else if ("POST".equals(request.getMethod()) && "/call".equals(target)) {
			response.getWriter().write(call(read(request.getInputStream())));
		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	private String answerSoap(String body) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(body)));
			NodeList identity = document.getElementsByTagNameNS("*", "chargeBoxIdentity");
			System.out.println("chargeBoxIdentity: " + (identity.getLength() > 0 ? identity.item(0).getTextContent() : "(none)"));
			Element request = firstElement(document.getElementsByTagNameNS(SOAP12, "Body").item(0));
			String name = request.getLocalName();
			String action = Character.toUpperCase(name.charAt(0)) + name.substring(1, name.length() - "Request".length());
			received.add(action + " " + body);
			NodeList idTag = request.getElementsByTagNameNS("*", "idTag");
			Map<String, Object> answer = answer(action, idTag.getLength() > 0 ? idTag.item(0).getTextContent() : null,
					"urn://Ocpp/Cs/2015/10/".equals(request.getNamespaceURI()));
			String responseName = name.replace("Request", "Response");
			StringBuilder xml = new StringBuilder("<soap:Envelope xmlns:soap=\"" + SOAP12 + "\"><soap:Body>");
			xml.append('<').append(responseName).append(" xmlns=\"").append(request.getNamespaceURI()).append("\">");
			appendXml(xml, answer);
			return xml.append("</").append(responseName).append("></soap:Body></soap:Envelope>").toString();
		} catch (Exception e) {
			return "<soap:Envelope xmlns:soap=\"" + SOAP12 + "\"><soap:Body><soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code>"
					+ "<soap:Reason><soap:Text xml:lang=\"en\">" + e + "</soap:Text></soap:Reason></soap:Fault></soap:Body></soap:Envelope>";
		}
	}

	private static Element firstElement(Node parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		throw new IllegalArgumentException("empty SOAP body");
	}

	@SuppressWarnings("unchecked")
	private static void appendXml(StringBuilder xml, Map<String, Object> fields) {
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			xml.append('<').append(field.getKey()).append('>');
			if (field.getValue() instanceof Map) {
				appendXml(xml, (Map<String, Object>) field.getValue());
			} else {
				xml.append(field.getValue());
			}
			xml.append("</").append(field.getKey()).append('>');
		}
	}

	/**
	 * The answer to one of the nine charge point messages, as field names and values in the
	 * order of the protocol's response type.
	 */
	private Map<String, Object> answer(String action, String idTag, boolean v16) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		Map<String, Object> idTagInfo = new LinkedHashMap<String, Object>();
		idTagInfo.put("status", refused.equals(idTag) ? "Blocked" : "Accepted");
		if ("BootNotification".equals(action)) {
			answer.put("status", "Accepted");
			answer.put("currentTime", now());
			answer.put(v16 ? "interval" : "heartbeatInterval", interval);
		} else if ("Heartbeat".equals(action)) {
			answer.put("currentTime", now());
		} else if ("StartTransaction".equals(action)) {
			answer.put("transactionId", transactionIds.incrementAndGet());
			answer.put("idTagInfo", idTagInfo);
		} else if ("Authorize".equals(action) || "StopTransaction".equals(action)) {
			answer.put("idTagInfo", idTagInfo);
		}
		return answer;
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private String call(String frame) throws IOException {
		WebSocket.Connection connection = lastConnection;
		if (connection == null || !connection.isOpen()) {
			return "no charge point is connected";
		}
		CompletableFuture<String> reply = new CompletableFuture<String>();
		pendingCall = reply;
		System.out.println("JSON -> " + frame);
		connection.sendMessage(frame);
		try {
			return reply.get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			return "no answer: " + e;
		}
	}

	private static String read(InputStream in) {
		Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	/** One charge point's websocket. */
	private class Socket implements WebSocket.OnTextMessage {
		private final String protocol;
		private Connection connection;

		Socket(String protocol) {
			this.protocol = protocol;
		}

		@Override
		public void onOpen(Connection connection) {
			this.connection = connection;
			lastConnection = connection;
			System.out.println("JSON " + protocol + " charge point connected");
		}

		@Override
		public void onMessage(String data) {
			System.out.println("JSON " + protocol + " <- " + data);
			try {
				JsonNode frame = json.readTree(data);
				if (frame.get(0).asInt() == 2) {
					String action = frame.get(2).asText();
					received.add(action + " " + data);
					Map<String, Object> answer = answer(action, frame.get(3).path("idTag").textValue(), "ocpp1.6".equals(protocol));
					connection.sendMessage(json.writeValueAsString(new Object[] { 3, frame.get(1).asText(), answer }));
				} else if (pendingCall != null) {
					pendingCall.complete(data);
				}
			} catch (IOException e) {
				System.out.println("JSON " + protocol + " unreadable frame: " + e);
			}
		}

		@Override
		public void onClose(int closeCode, String message) {
		}
	}
}
