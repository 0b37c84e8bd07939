/*
 * Each test builds one GenericPayload holding a preset answer. For every version it stores the
 * payload with preset, sends the central system's call, checks the reply text, and then reads the
 * recorded request back through lastMessage. SOAP calls are posted as raw SOAP 1.2 envelopes. JSON
 * calls are frames relayed by the server on stub's port once a Heartbeat has opened the
 * connection. The payload is stored again before each call, so every version is answered from the
 * preset the loop has just set.
 */
package com.torroria.ocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;

import com.torroria.ocpp.generic.payload.ChangeAvailability;
import com.torroria.ocpp.generic.payload.ChangeConfiguration;
import com.torroria.ocpp.generic.payload.ClearCache;
import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GetConfiguration;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.generic.payload.HeartBeat;
import com.torroria.ocpp.generic.payload.KeyValue;
import com.torroria.ocpp.generic.payload.RemoteStart;
import com.torroria.ocpp.generic.payload.RemoteStop;
import com.torroria.ocpp.services.ServerToEvseRequestHandler;

/**
 * The central system's calls, answered from presets: over SOAP at /Ocpp/ChargePointService15 and
 * 16, and over the websocket through the stand-in's /call, in both versions.
 */
public class CentralSystemCallsTest extends SimulatorTest {

	/**
	 * Version strings in the form OCPP_Version uses: -S versions go through soap() and -J versions
	 * through json().
	 */
	private static final String[] SOAP = { "OCPP1.5-S", "OCPP1.6-S" };
	private static final String[] JSON = { "OCPP1.5-J", "OCPP1.6-J" };

	/**
	 * Wraps the fields in the version's request element and posts it to the matching service. The
	 * reply body comes back as a string, or null when the body is empty.
	 */
	private String soap(String version, String element, String fields) {
		// The same namespaces the WSDL test checks; a wrong one would leave the element unmatched
		// by the service.
		String namespace = version.contains("1.5") ? "urn://Ocpp/Cp/2012/06/" : "urn://Ocpp/Cp/2015/10/";
		// The envelope namespace is the SOAP 1.2 one, which is why the content type below is
		// application/soap+xml rather than text/xml.
		String envelope = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body><" + element + " xmlns=\"" + namespace
				+ "\">" + fields + "</" + element + "></s:Body></s:Envelope>";
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.valueOf("application/soap+xml"));
		String service = "/Ocpp/ChargePointService" + (version.contains("1.5") ? "15" : "16");
		return rest.postForObject(service, new HttpEntity<String>(envelope, headers), String.class);
	}

	/** Connects the simulator to the stand-in in the version, then has the stand-in send the call. */
	private String json(String version, String frame) {
		// A Heartbeat in the requested version makes the simulator connect in that version first,
		// so the frame posted next can reach it.
		GenericPayload heartbeat = payload(version, "Heartbeat");
		heartbeat.setHeartBeat(new HeartBeat());
		invoke(heartbeat);
		// The server on stub's port sends the frame to the simulator and returns the reply frame
		// as text, or text starting with "no answer" when there is none.
		return rest.postForObject("http://127.0.0.1:" + stub.getPort() + "/call", frame, String.class);
	}

	/**
	 * Sets the operation name before invoke, so the same payload is stored as the preset answer
	 * for that call.
	 */
	private void preset(String operation, GenericPayload payload) {
		payload.setOperationname(operation);
		invoke(payload);
	}

	@Test
	public void remoteStartTransaction() {
		GenericPayload payload = new GenericPayload();
		payload.setRemoteStart(new RemoteStart());
		payload.getRemoteStart().setRemoteStartStopStatus(GlobalEnum.RemoteStartStopStatus.ACCEPTED);
		for (String version : SOAP) {
			preset("RemoteStart", payload);
			String answer = soap(version, "remoteStartTransactionRequest", "<connectorId>2</connectorId><idTag>TAG9</idTag>");
			assertTrue(answer, answer.contains("Accepted</"));
			RemoteStart last = lastMessage("RemoteStart").getRemoteStart();
			// Integer.valueOf is needed because connectorId is boxed; a bare 2 would pick
			// assertEquals(long, long).
			assertEquals(Integer.valueOf(2), last.getConnectorId());
			assertTrue(last.getRequestLog().contains("TAG9") && last.getResponseLog().contains("Accepted"));
		}
		for (String version : JSON) {
			preset("RemoteStart", payload);
			String answer = json(version, "[2,\"71\",\"RemoteStartTransaction\",{\"connectorId\":3,\"idTag\":\"TAG8\"}]");
			// The reply keeps the call's unique id "71" and uses message type 3, with the status
			// in its OCPP spelling.
			assertEquals("[3,\"71\",{\"status\":\"Accepted\"}]", answer);
			RemoteStart last = lastMessage("RemoteStart").getRemoteStart();
			assertEquals("TAG8", last.getIdTag());
			// For JSON, the recorded response log is the exact frame that the server on stub's
			// port handed back.
			assertTrue(last.getRequestLog().contains("TAG8") && last.getResponseLog().equals(answer));
		}
	}

	@Test
	public void remoteStopTransaction() {
		GenericPayload payload = new GenericPayload();
		payload.setRemoteStop(new RemoteStop());
		payload.getRemoteStop().setRemoteStartStopStatus(GlobalEnum.RemoteStartStopStatus.REJECTED);
		for (String version : SOAP) {
			preset("RemoteStop", payload);
			assertTrue(soap(version, "remoteStopTransactionRequest", "<transactionId>12</transactionId>").contains("Rejected</"));
			// The SOAP transactionId of 12 and the JSON one of 13 are different, so each read
			// proves that the latest call was recorded.
			assertEquals(12, lastMessage("RemoteStop").getRemoteStop().getTransactionId());
		}
		for (String version : JSON) {
			preset("RemoteStop", payload);
			assertEquals("[3,\"72\",{\"status\":\"Rejected\"}]", json(version, "[2,\"72\",\"RemoteStopTransaction\",{\"transactionId\":13}]"));
			assertEquals(13, lastMessage("RemoteStop").getRemoteStop().getTransactionId());
		}
	}

	@Test
	public void changeAvailability() {
		GenericPayload payload = new GenericPayload();
		payload.setChangeAvailability(new ChangeAvailability());
		payload.getChangeAvailability().setStatus(GlobalEnum.AvailabilityStatus.SCHEDULED);
		for (String version : SOAP) {
			preset("ChangeAvailability", payload);
			String answer = soap(version, "changeAvailabilityRequest", "<connectorId>1</connectorId><type>Inoperative</type>");
			assertTrue(answer, answer.contains("Scheduled</"));
			// The request's "Inoperative" is recorded as the enum constant, just as "Operative" is
			// in the JSON loop.
			assertEquals(GlobalEnum.AvailabilityType.INOPERATIVE, lastMessage("ChangeAvailability").getChangeAvailability().getType());
		}
		for (String version : JSON) {
			preset("ChangeAvailability", payload);
			String answer = json(version, "[2,\"73\",\"ChangeAvailability\",{\"connectorId\":1,\"type\":\"Operative\"}]");
			assertEquals("[3,\"73\",{\"status\":\"Scheduled\"}]", answer);
			assertEquals(GlobalEnum.AvailabilityType.OPERATIVE, lastMessage("ChangeAvailability").getChangeAvailability().getType());
		}
	}

	@Test
	public void clearCache() {
		GenericPayload payload = new GenericPayload();
		payload.setClearCache(new ClearCache());
		payload.getClearCache().setStatus(GlobalEnum.ClearCacheStatus.REJECTED);
		for (String version : SOAP) {
			preset("ClearCache", payload);
			assertTrue(soap(version, "clearCacheRequest", "").contains("Rejected</"));
			// The SOAP log holds the request element's text, while the JSON log below holds the
			// raw frame, found through its unique id "74".
			assertTrue(lastMessage("ClearCache").getClearCache().getRequestLog().contains("ClearCacheRequest"));
		}
		for (String version : JSON) {
			preset("ClearCache", payload);
			assertEquals("[3,\"74\",{\"status\":\"Rejected\"}]", json(version, "[2,\"74\",\"ClearCache\",{}]"));
			assertTrue(lastMessage("ClearCache").getClearCache().getRequestLog().contains("\"74\""));
		}
	}

	@Test
	public void getConfigurationAnswersKnownAndUnknownKeys() {
		GenericPayload payload = new GenericPayload();
		payload.setGetConfiguration(new GetConfiguration());
		// Two keys are set up: A is read-only with value A-value, and B is writable with value
		// B-value.
		for (String key : Arrays.asList("A", "B")) {
			KeyValue keyValue = new KeyValue();
			keyValue.setKey(key);
			keyValue.setValue(key + "-value");
			keyValue.setReadonly("A".equals(key));
			payload.getGetConfiguration().getConfigurationKey().add(keyValue);
		}
		for (String version : SOAP) {
			preset("GetConfiguration", payload);
			// Asks for one known key and one unknown key. A must come back with readonly true, C
			// must be listed as unknown, and B must be left out.
			String answer = soap(version, "getConfigurationRequest", "<key>A</key><key>C</key>");
			// The optional \w+: groups allow any namespace prefix the SOAP serializer may put on
			// elements.
			assertTrue(answer, answer.matches(".*<(\\w+:)?configurationKey><(\\w+:)?key>A</(\\w+:)?key><(\\w+:)?readonly>true</.*A-value.*"));
			assertTrue(answer, answer.matches(".*<(\\w+:)?unknownKey>C</(\\w+:)?unknownKey>.*") && !answer.contains("B-value"));
			// The recorded request keeps the asked keys in order, unknown ones included.
			assertEquals(Arrays.asList("A", "C"), lastMessage("GetConfiguration").getGetConfiguration().getKey());
			// An empty request returns every key and no unknownKey element at all.
			String all = soap(version, "getConfigurationRequest", "");
			assertTrue(all, all.contains("A-value") && all.contains("B-value") && !all.contains("unknownKey"));
		}
		for (String version : JSON) {
			preset("GetConfiguration", payload);
			// The exact frame fixes the field order key, readonly, value, and gives unknown keys
			// as a list even when there is one.
			assertEquals("[3,\"75\",{\"configurationKey\":[{\"key\":\"B\",\"readonly\":false,\"value\":\"B-value\"}],\"unknownKey\":[\"D\"]}]",
					json(version, "[2,\"75\",\"GetConfiguration\",{\"key\":[\"B\",\"D\"]}]"));
			String all = json(version, "[2,\"78\",\"GetConfiguration\",{}]");
			// In JSON an empty request still ends with an empty unknownKey array, unlike SOAP,
			// which leaves the element out.
			assertTrue(all, all.contains("A-value") && all.contains("B-value") && all.endsWith("\"unknownKey\":[]}]"));
		}
	}

	@Test
	public void changeConfiguration() {
		GenericPayload payload = new GenericPayload();
		payload.setChangeConfiguration(new ChangeConfiguration());
		payload.getChangeConfiguration().setStatus(GlobalEnum.ConfigurationStatus.NOT_SUPPORTED);
		for (String version : SOAP) {
			preset("ChangeConfiguration", payload);
			assertTrue(soap(version, "changeConfigurationRequest", "<key>K</key><value>V1</value>").contains("NotSupported</"));
			// The value from the request is recorded even though the answer was NotSupported.
			assertEquals("V1", lastMessage("ChangeConfiguration").getChangeConfiguration().getValue());
		}
		for (String version : JSON) {
			preset("ChangeConfiguration", payload);
			assertEquals("[3,\"76\",{\"status\":\"NotSupported\"}]", json(version, "[2,\"76\",\"ChangeConfiguration\",{\"key\":\"K\",\"value\":\"V2\"}]"));
			assertEquals("V2", lastMessage("ChangeConfiguration").getChangeConfiguration().getValue());
		}
	}

	/**
	 * With every preset cleared, neither transport answers a ClearCache.
	 */
	@Test
	public void callWithNothingPresetIsNotAnswered() {
		((Map<?, ?>) ReflectionTestUtils.getField(ServerToEvseRequestHandler.class, "lastMessages")).clear();
		// lastMessages was emptied just above, so no ClearCache preset exists and the SOAP reply
		// body is empty.
		assertNull(soap("OCPP1.6-S", "clearCacheRequest", ""));
		assertTrue(json("OCPP1.6-J", "[2,\"77\",\"ClearCache\",{}]").startsWith("no answer"));
		// Nothing is recorded either, so the unanswered JSON call leaves lastMessage null.
		assertNull(lastMessage("ClearCache"));
	}

	@Test
	public void otherSoapCallsAreAnswered() {
		// reset and triggerMessage have no preset in these tests, yet both are answered with their
		// response elements.
		assertTrue(soap("OCPP1.5-S", "resetRequest", "<type>Soft</type>").contains("resetResponse"));
		assertTrue(soap("OCPP1.6-S", "triggerMessageRequest", "").contains("triggerMessageResponse"));
	}
}
