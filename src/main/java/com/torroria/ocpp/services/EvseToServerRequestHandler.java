/*
 * Operations a charge point sends to the central system. Each OCPP version and transport has its
 * own implementation, which ServiceFactory chooses and RequestHandler calls, and every operation
 * receives its data as one GenericPayload.
 */
package com.torroria.ocpp.services;

import com.torroria.ocpp.generic.payload.GenericPayload;

public interface EvseToServerRequestHandler {
	
	void stopTransaction(GenericPayload genericPayload);
	
	void authorize(GenericPayload genericPayload);
	
	void startTransaction(GenericPayload genericPayload);
	
	void firmwareStatus(GenericPayload genericPayload);
	
	void diagnosticStatus(GenericPayload genericPayload);
	
	void bootNotification(GenericPayload genericPayload);
	
	void statusNotification(GenericPayload genericPayload);
	
	void heartbeat(GenericPayload genericPayload);
	
	void meterValues(GenericPayload genericPayload);

}
