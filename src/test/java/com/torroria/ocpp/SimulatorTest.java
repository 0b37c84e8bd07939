/*
 * Base for the tests that run against the simulator web application on a random port and against a
 * CentralSystemStub on loopback. The stub is static: the first test class to run starts it, and
 * every class in the JVM then shares it, so its received list collects messages across classes.
 * Subclasses build payloads with payload, post them with invoke and read what the stub got with
 * received.
 */
package com.torroria.ocpp;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringRunner;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.main.OcppSimulatorWebApplication;
import com.torroria.ocpp.stubs.CentralSystemStub;

/**
 * The simulator as it runs, on a random port, and the stand-in central system, started once for
 * all tests with a heartbeat interval of 1 s and the id tag BLOCKED refused.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = OcppSimulatorWebApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
public abstract class SimulatorTest {

	/**
	 * Versions ending in -S go over SOAP and those ending in -J over a websocket, for 1.5 and 1.6
	 * each.
	 */
	protected static final String[] VERSIONS = { "OCPP1.5-S", "OCPP1.6-S", "OCPP1.5-J", "OCPP1.6-J" };
	protected static CentralSystemStub stub;

	@Autowired
	protected TestRestTemplate rest;

	@BeforeClass
	public static void startStub() throws Exception {
		if (stub == null) {
			// Port 0 lets the OS pick a free port, which getPort reads back. Interval 1 and the
			// refused tag BLOCKED shape the stub's answers.
			stub = new CentralSystemStub(0, 1, "BLOCKED");
			stub.start();
		}
	}

	protected static String endpoint(String version) {
		if (version.endsWith("-J")) {
			return "ws://127.0.0.1:" + stub.getPort() + "/";
		}
		// For example, OCPP1.6-S gives …/CentralSystemService16?wsdl; the stub picks the 1.5 or
		// 1.6 WSDL from how the path ends.
		return "http://127.0.0.1:" + stub.getPort() + "/Ocpp/CentralSystemService" + (version.contains("1.5") ? "15" : "16") + "?wsdl";
	}

	/** A ChargePoint payload for the operation, addressed to the stand-in. */
	protected static GenericPayload payload(String version, String operation) {
		GenericPayload payload = new GenericPayload();
		payload.setOcppversion(version);
		payload.setOperationname(operation);
		payload.setServicename("ChargePoint");
		payload.setSerialnumber("CP-" + version);
		payload.setCsendpointurl(endpoint(version));
		return payload;
	}

	protected GenericPayload invoke(GenericPayload payload) {
		return rest.postForObject("/invoke", payload, GenericPayload.class);
	}

	protected GenericPayload lastMessage(String call) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.TEXT_PLAIN);
		return rest.postForObject("/getLastMessage", new HttpEntity<String>(call, headers), GenericPayload.class);
	}

	/** What the stand-in got for the action, in order. */
	protected static List<String> received(String action) {
		List<String> messages = new ArrayList<String>();
		// Iterating a synchronized list requires holding its lock, since the simulator's threads
		// may add messages while this copies them.
		synchronized (stub.received) {
			for (String message : stub.received) {
				// Matching the action plus a space means only whole action names match, not other
				// actions that merely begin with the same text.
				if (message.startsWith(action + " ")) {
					messages.add(message);
				}
			}
		}
		return messages;
	}
}
