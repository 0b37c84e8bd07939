/*
 * Checks that a BootNotification sent with servicename CentralServer is answered ACCEPTED in both
 * the JSON and the SOAP 1.6 variant.
 */
package com.torroria.ocpp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torroria.ocpp.generic.payload.BootNotification;
import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;

/** servicename CentralServer sends to cpendpointurl, here the stand-in. */
public class CentralServerTest extends SimulatorTest {

	@Test
	public void bootNotificationGoesToCpEndpoint() {
		for (String version : new String[] { "OCPP1.6-J", "OCPP1.6-S" }) {
			GenericPayload payload = payload(version, "BootNotification");
			payload.setServicename("CentralServer");
			// Cleared so the only address left is cpendpointurl, which the loop sets for each
			// version.
			payload.setCsendpointurl(null);
			payload.setCpendpointurl(endpoint(version));
			payload.setBootNotification(new BootNotification());
			payload.getBootNotification().setChargePointVendor("Torroria");
			payload.getBootNotification().setChargePointModel("Sim");
			// The version is the assertion message, so a failure names the variant that broke.
			assertEquals(version, GlobalEnum.RegistrationStatus.ACCEPTED, invoke(payload).getBootNotification().getStatus());
		}
	}
}
