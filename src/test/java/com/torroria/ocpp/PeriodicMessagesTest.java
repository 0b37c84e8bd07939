/*
 * Checks the messages the simulator sends on its own: heartbeats after a BootNotification with
 * startHeartbeat, and meter values after a StartTransaction with startMetervalue. It also checks
 * that each stream ends on its stop operation. Messages arrive on the simulator's own threads, so
 * the tests poll the shared stub's received list. awaitReceived waits for a count, and assertStops
 * shows that a stream has gone quiet.
 */
package com.torroria.ocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.torroria.ocpp.generic.payload.BootNotification;
import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.generic.payload.StartTransaction;
import com.torroria.ocpp.generic.payload.StopTransaction;
import com.torroria.ocpp.utils.WebsocketConnMapUtil;

/** Heartbeats every interval that the stand-in answers (1 s), meter values every schedule. */
public class PeriodicMessagesTest extends SimulatorTest {

	/**
	 * Group 1 captures the digits of the first value, written as "value":"…" in JSON or as a value
	 * element, with any attributes, in SOAP XML.
	 */
	private static final Pattern METER_VALUE = Pattern.compile("(?:\"value\":\"|<value[^>]*>)(\\d+)");

	private static GenericPayload periodic(String version, String operation) {
		GenericPayload payload = payload(version, operation);
		// Gives each version its own serial number, apart from the CP- serials that payload sets.
		payload.setSerialnumber("PERIODIC-" + version);
		return payload;
	}

	/** Waits up to 15 s for the stand-in to have got count messages of the action. */
	private static void awaitReceived(String action, int count) throws InterruptedException {
		// Polls every 100 ms, at most 150 times, and returns early once the count is reached. It
		// never fails on its own, so a timeout shows only in the caller's assertions.
		for (int i = 0; i < 150 && received(action).size() < count; i++) {
			Thread.sleep(100);
		}
	}

	/** Waits for the thread's last message after a stop, then checks that no more come. */
	private static void assertStops(String version, String action) throws InterruptedException {
		// The first 4 s let a message already under way arrive; after that the count must stay the
		// same over the next 2 s.
		Thread.sleep(4000);
		int stopped = received(action).size();
		Thread.sleep(2000);
		assertEquals(version, stopped, received(action).size());
	}

	@Test
	public void heartbeatsArriveAndStop() throws InterruptedException {
		for (String version : VERSIONS) {
			GenericPayload boot = periodic(version, "BootNotification");
			boot.setStartHeartbeat(true);
			boot.setBootNotification(new BootNotification());
			boot.getBootNotification().setChargePointVendor("Torroria");
			boot.getBootNotification().setChargePointModel("Sim");
			int before = received("Heartbeat").size();
			invoke(boot);
			awaitReceived("Heartbeat", before + 1);
			// Later heartbeats reuse the connection of the first.
			Object connection = WebsocketConnMapUtil.getConnection(GlobalEnum.Service.CHARGEPOINT);
			// With the stub's 1 s interval, a second heartbeat should arrive well within the 15 s
			// wait.
			awaitReceived("Heartbeat", before + 2);
			assertTrue(version, received("Heartbeat").size() - before >= 2);
			assertSame(version, connection, WebsocketConnMapUtil.getConnection(GlobalEnum.Service.CHARGEPOINT));
			invoke(periodic(version, "StopHeartBeat"));
			assertStops(version, "Heartbeat");
		}
	}

	private List<Integer> startMeterValues(String version) throws InterruptedException {
		GenericPayload start = periodic(version, "StartTransaction");
		start.setStartMetervalue(true);
		start.setMeterschedule(300);
		start.setStartTransaction(new StartTransaction());
		start.getStartTransaction().setConnectorId(1);
		start.getStartTransaction().setIdTag("TAG1");
		start.getStartTransaction().setMeterStart(1000);
		start.getStartTransaction().setTimestamp(new Date());
		int before = received("MeterValues").size();
		invoke(start);
		// Waits for three messages, then collects, in order, the digits from every message added
		// since the start.
		awaitReceived("MeterValues", before + 3);
		List<Integer> values = new ArrayList<Integer>();
		for (String message : received("MeterValues").subList(before, received("MeterValues").size())) {
			Matcher matcher = METER_VALUE.matcher(message);
			assertTrue(message, matcher.find());
			values.add(Integer.valueOf(matcher.group(1)));
		}
		return values;
	}

	@Test
	public void meterValuesRiseAndStopWithTheTransaction() throws InterruptedException {
		for (String version : VERSIONS) {
			List<Integer> values = startMeterValues(version);
			assertTrue(version + values, values.size() >= 3);
			for (int i = 0; i < values.size(); i++) {
				// Values must start at meterStart 1000 and rise by 100 per message, so the third
				// one is 1200.
				assertEquals(version + values, 1000 + 100 * i, values.get(i).intValue());
			}
			// The transaction ends even though the stand-in refuses the id tag.
			GenericPayload stop = periodic(version, "StopTransaction");
			stop.setStopTransaction(new StopTransaction());
			stop.getStopTransaction().setIdTag("BLOCKED");
			stop.getStopTransaction().setMeterStop(2000);
			stop.getStopTransaction().setTimestamp(new Date());
			stop.getStopTransaction().setReason("Local");
			invoke(stop);
			assertStops(version, "MeterValues");
		}
	}

	@Test
	public void stopMeterValuesEndsThem() throws InterruptedException {
		assertTrue(startMeterValues("OCPP1.6-J").size() >= 3);
		invoke(periodic("OCPP1.6-J", "StopMeterValues"));
		assertStops("OCPP1.6-J", "MeterValues");
	}
}
