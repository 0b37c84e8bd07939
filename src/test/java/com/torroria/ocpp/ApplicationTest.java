/*
 * Runs against the simulator started by SimulatorTest. It checks that both SOAP WSDLs are served,
 * and that a status stored through invoke is returned unchanged by lastMessage.
 */
package com.torroria.ocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.generic.payload.RemoteStart;

public class ApplicationTest extends SimulatorTest {

	@Test
	public void servesBothChargePointWsdls() {
		String wsdl15 = rest.getForObject("/Ocpp/ChargePointService15.wsdl", String.class);
		String wsdl16 = rest.getForObject("/Ocpp/ChargePointService16.wsdl", String.class);
		// The target namespace tells the versions apart: 2012/06 for 1.5 and 2015/10 for 1.6. Each
		// check also looks for an operation element, and the message shows the whole document when
		// it fails.
		assertTrue(wsdl15, wsdl15.contains("targetNamespace=\"urn://Ocpp/Cp/2012/06/\"") && wsdl15.contains("remoteStartTransactionRequest"));
		assertTrue(wsdl16, wsdl16.contains("targetNamespace=\"urn://Ocpp/Cp/2015/10/\"") && wsdl16.contains("triggerMessageRequest"));
	}

	@Test
	public void presetAnswerIsReadBack() {
		GenericPayload payload = payload("OCPP1.6-S", "RemoteStart");
		// The fresh RemoteStart bean carries only the answer status; the assertion then proves
		// that REJECTED is stored and read back under the RemoteStart name.
		payload.setRemoteStart(new RemoteStart());
		payload.getRemoteStart().setRemoteStartStopStatus(GlobalEnum.RemoteStartStopStatus.REJECTED);
		invoke(payload);
		assertEquals(GlobalEnum.RemoteStartStopStatus.REJECTED, lastMessage("RemoteStart").getRemoteStart().getRemoteStartStopStatus());
	}
}
