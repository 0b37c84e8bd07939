/*
 * Drives each charge point operation through the simulator's POST /invoke once per OCPP version,
 * then checks the answer the simulator returns and the raw message that CentralSystemStub
 * recorded. Each test builds a payload with SimulatorTest.payload, fills in the operation's
 * sub-object and calls invoke, then reads received or last to see what reached the stub. All tests
 * share one stub, so its received list only grows. The checks therefore look at the last matching
 * message, or compare counts taken before and after the call, and never rely on absolute
 * positions.
 */
package com.torroria.ocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.torroria.ocpp.generic.payload.Authorize;
import com.torroria.ocpp.generic.payload.BootNotification;
import com.torroria.ocpp.generic.payload.DiagnosticsStatusNotification;
import com.torroria.ocpp.generic.payload.FirmwareStatusNotification;
import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.generic.payload.HeartBeat;
import com.torroria.ocpp.generic.payload.MeterValues;
import com.torroria.ocpp.generic.payload.StartTransaction;
import com.torroria.ocpp.generic.payload.StatusNotification;
import com.torroria.ocpp.generic.payload.StopTransaction;

/** Each charge point message from POST /invoke, in each version, against the stand-in. */
public class ChargePointMessagesTest extends SimulatorTest {

	/**
	 * Sends Authorize with the given id tag. The stub answers Blocked only for its refused tag
	 * BLOCKED and Accepted for any other tag.
	 */
	private GenericPayload authorize(String version, String idTag) {
		GenericPayload payload = payload(version, "Authorize");
		payload.setAuthorize(new Authorize());
		payload.getAuthorize().setIdTag(idTag);
		return invoke(payload);
	}

	@Test
	public void authorize() {
		for (String version : VERSIONS) {
			GenericPayload answer = authorize(version, "TAG1");
			assertEquals(version, GlobalEnum.AuthorizationStatus.ACCEPTED, answer.getAuthorize().getStatus());
			// The request log must carry the sent tag and the response log the stub's Accepted, so
			// both directions of the exchange must be logged.
			assertTrue(version, answer.getRequestLog().contains("TAG1") && answer.getResponseLog().contains("Accepted"));
		}
	}

	@Test
	public void refusedIdTagIsBlocked() {
		for (String version : VERSIONS) {
			assertEquals(version, GlobalEnum.AuthorizationStatus.BLOCKED, authorize(version, "BLOCKED").getAuthorize().getStatus());
		}
	}

	@Test
	public void bootNotification() {
		for (String version : VERSIONS) {
			GenericPayload payload = payload(version, "BootNotification");
			payload.setBootNotification(new BootNotification());
			payload.getBootNotification().setChargePointVendor("Torroria");
			payload.getBootNotification().setChargePointModel("Sim");
			BootNotification answer = invoke(payload).getBootNotification();
			assertEquals(version, GlobalEnum.RegistrationStatus.ACCEPTED, answer.getStatus());
			// The stub was built with an interval of 1 second. It answers 1.6 in the field
			// interval and 1.5 in heartbeatInterval, and either one must land in
			// getHeartbeatInterval.
			assertEquals(version, 1, answer.getHeartbeatInterval());
			assertNotNull(version, answer.getCurrentTime());
			assertTrue(version, last("BootNotification").contains("Torroria"));
		}
	}

	@Test
	public void diagnosticStatusNotification() {
		for (String version : VERSIONS) {
			GenericPayload payload = payload(version, "DiagnosticStatusNotification");
			payload.setDiagnosticsStatusNotification(new DiagnosticsStatusNotification());
			payload.getDiagnosticsStatusNotification().setStatus(GlobalEnum.DiagnosticsStatus.UPLOAD_FAILED);
			// The count is taken before the call because earlier loop versions and other tests
			// have already added messages of this action; the call must add exactly one.
			int before = received("DiagnosticsStatusNotification").size();
			invoke(payload);
			assertEquals(version, before + 1, received("DiagnosticsStatusNotification").size());
			// The enum value UPLOAD_FAILED must go out in its protocol spelling, UploadFailed.
			assertTrue(version, last("DiagnosticsStatusNotification").contains("UploadFailed"));
		}
	}

	@Test
	public void firmwareStatusNotification() {
		for (String version : VERSIONS) {
			GenericPayload payload = payload(version, "FirmwareStatusNotification");
			payload.setFirmwareStatusNotification(new FirmwareStatusNotification());
			payload.getFirmwareStatusNotification().setStatus(GlobalEnum.FirmwareStatus.DOWNLOAD_FAILED);
			int before = received("FirmwareStatusNotification").size();
			invoke(payload);
			assertEquals(version, before + 1, received("FirmwareStatusNotification").size());
			assertTrue(version, last("FirmwareStatusNotification").contains("DownloadFailed"));
		}
	}

	@Test
	public void heartbeat() {
		for (String version : VERSIONS) {
			GenericPayload payload = payload(version, "Heartbeat");
			payload.setHeartBeat(new HeartBeat());
			Date currentTime = invoke(payload).getHeartBeat().getCurrentTime();
			// The stub stamps its answer with the current time, so the returned time must lie
			// within 60000 ms (one minute) either side of this machine's clock.
			assertTrue(version, Math.abs(currentTime.getTime() - System.currentTimeMillis()) < 60000);
		}
		// Each new websocket runs on the thread pool that the first one started.
		Set<String> pools = threadPools();
		// One more JSON heartbeat after the loop. If it started a new Jetty thread pool, the set
		// of pool names would grow and the equality check would fail.
		GenericPayload payload = payload("OCPP1.6-J", "Heartbeat");
		payload.setHeartBeat(new HeartBeat());
		invoke(payload);
		assertEquals(pools, threadPools());
	}

	/** The names of the running Jetty thread pools. */
	private static Set<String> threadPools() {
		Set<String> pools = new HashSet<String>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Names are cut at the first hyphen, so qtp123-7 and qtp123-8 both give qtp123 and the
			// set holds one entry per pool.
			if (thread.getName().startsWith("qtp")) {
				pools.add(thread.getName().replaceAll("-.*", ""));
			}
		}
		return pools;
	}

	@Test
	public void meterValues() {
		for (String version : VERSIONS) {
			GenericPayload payload = payload(version, "MeterValues");
			MeterValues meterValues = new MeterValues();
			meterValues.setConnectorId(1);
			meterValues.setTransactionId(7);
			meterValues.setTimestamp(new Date());
			meterValues.setValue("1234");
			payload.setMeterValues(meterValues);
			// Only the presence of a response log is checked here; the raw message must carry the
			// sent value 1234.
			assertTrue(version, invoke(payload).getResponseLog() != null);
			assertTrue(version, last("MeterValues").contains("1234"));
			// The same MeterValues object gets the optional sampled-value fields and is sent
			// again, so the second message must carry them.
			meterValues.setContext("Sample.Periodic");
			meterValues.setFormat("Raw");
			meterValues.setLocation("Inlet");
			meterValues.setMeasurand("Energy.Active.Import.Register");
			meterValues.setUnit("kWh");
			assertTrue(version, invoke(payload).getResponseLog() != null);
			String sent = last("MeterValues");
			assertTrue(sent, sent.contains("Sample.Periodic") && sent.contains("Energy.Active.Import.Register") && sent.contains("kWh"));
		}
	}

	@Test
	public void startTransactionGetsANewTransactionId() {
		Set<Integer> transactionIds = new HashSet<Integer>();
		for (String version : VERSIONS) {
			GenericPayload payload = payload(version, "StartTransaction");
			payload.setStartTransaction(new StartTransaction());
			payload.getStartTransaction().setConnectorId(1);
			payload.getStartTransaction().setIdTag("TAG1");
			payload.getStartTransaction().setMeterStart(1000);
			payload.getStartTransaction().setTimestamp(new Date());
			StartTransaction answer = invoke(payload).getStartTransaction();
			assertEquals(version, GlobalEnum.AuthorizationStatus.ACCEPTED, answer.getStatus());
			// Set.add returns false for an id already seen, so a repeated id in any version fails
			// the test. The stub's counter is incremented before use, so ids start at 1.
			assertTrue(version, transactionIds.add(answer.getTransactionId()) && answer.getTransactionId() > 0);
		}
	}

	@Test
	public void statusNotification() {
		for (String version : VERSIONS) {
			GenericPayload payload = payload(version, "StatusNotification");
			payload.setStatusNotification(new StatusNotification());
			payload.getStatusNotification().setConnectorId(2);
			payload.getStatusNotification().setErrorCode("GroundFailure");
			payload.getStatusNotification().setStatus("Faulted");
			invoke(payload);
			String sent = last("StatusNotification");
			assertTrue(sent, sent.contains("GroundFailure") && sent.contains("Faulted"));
		}
	}

	@Test
	public void stopTransaction() {
		for (String version : VERSIONS) {
			GenericPayload payload = payload(version, "StopTransaction");
			payload.setStopTransaction(new StopTransaction());
			// BLOCKED is the stub's refused tag, so the idTagInfo status must come back Blocked
			// while the stop still goes out with its meter value.
			payload.getStopTransaction().setIdTag("BLOCKED");
			payload.getStopTransaction().setMeterStop(2000);
			payload.getStopTransaction().setTransactionId(5);
			payload.getStopTransaction().setTimestamp(new Date());
			assertEquals(version, GlobalEnum.AuthorizationStatus.BLOCKED, invoke(payload).getStopTransaction().getStatus());
			assertTrue(version, last("StopTransaction").contains("2000"));
			// Sends again with a reason. For 1.6 versions the reason must appear in the message;
			// for 1.5 the first operand is already true and the check is skipped (e.g. OCPP1.5-J
			// passes without looking).
			payload.getStopTransaction().setReason("Local");
			assertEquals(version, GlobalEnum.AuthorizationStatus.BLOCKED, invoke(payload).getStopTransaction().getStatus());
			assertTrue(version, !version.contains("1.6") || last("StopTransaction").contains("Local"));
		}
	}

	@Test
	public void unreachableCentralSystemLeavesNoAnswer() {
		GenericPayload payload = payload("OCPP1.6-S", "BootNotification");
		// Uses only the SOAP 1.6 path, with the endpoint on loopback port 1, where the test
		// expects nothing to answer. The answer must then hold no status and no response log.
		payload.setCsendpointurl("http://127.0.0.1:1/Ocpp/CentralSystemService16?wsdl");
		payload.setBootNotification(new BootNotification());
		GenericPayload answer = invoke(payload);
		assertEquals(null, answer.getBootNotification().getStatus());
		assertEquals(null, answer.getResponseLog());
	}

	/**
	 * Returns the newest recorded message of the action; with none recorded, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static String last(String action) {
		List<String> messages = received(action);
		return messages.get(messages.size() - 1);
	}
}
