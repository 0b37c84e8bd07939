/*
 * Routes a GenericPayload by its operation name, taking one of three paths. Charge-point-to-server
 * operations go to the service that ServiceFactory picks for the payload's version. The two stop
 * names end the repeating heartbeat or meter-value thread for that serial number.
 * Server-to-charge-point names store the payload as the latest message of that kind. Unknown names
 * fall through to the default and are ignored.
 */
package com.torroria.ocpp.services;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.threads.ThreadMap;

public class RequestHandler {

	public static void invoke(GenericPayload genericPayload) {
		// The service is looked up for every payload, even those handled by a later case. For an
		// unmatched version it is the previous lookup's service, or null, and only the first nine
		// cases would fail on null.
		EvseToServerRequestHandler ocppService = ServiceFactory.getService(genericPayload);
		// A switch on a String throws NullPointerException when the operation name is null.
		switch (genericPayload.getOperationname()) {
		case "Authorize":
			ocppService.authorize(genericPayload);
			break;
		case "BootNotification":
			ocppService.bootNotification(genericPayload);
			break;
		case "DiagnosticStatusNotification":
			ocppService.diagnosticStatus(genericPayload);
			break;
		case "FirmwareStatusNotification":
			ocppService.firmwareStatus(genericPayload);
			break;
		case "Heartbeat":
			ocppService.heartbeat(genericPayload);
			break;
		case "MeterValues":
			ocppService.meterValues(genericPayload);
			break;
		case "StartTransaction":
			ocppService.startTransaction(genericPayload);
			break;
		case "StatusNotification":
			ocppService.statusNotification(genericPayload);
			break;
		case "StopTransaction":
			ocppService.stopTransaction(genericPayload);
			break;
			
		case "StopHeartBeat":
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.HEARTBEAT);
			break;
		case "StopMeterValues":
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE);
			break;
			
		//Server to EVSE call handling	
		case "RemoteStart":
			// These cases store the payload rather than send it. A second call of the same kind
			// before it is read replaces the first.
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.RemoteStart, genericPayload);
			break;
		case "RemoteStop":
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.RemoteStop, genericPayload);
			break;
		case "ChangeAvailability":
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.ChangeAvailability, genericPayload);
			break;
		case "ClearCache":
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.ClearCache, genericPayload);
			break;
		case "GetConfiguration":
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.GetConfiguration, genericPayload);
			break;
		case "ChangeConfiguration":
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.ChangeConfiguration, genericPayload);
			break;
		default:
			break;
		}
	}
}
