/*
 * Chooses the service implementation from the payload's OCPP version, ignoring case. The number
 * selects 1.6 or 1.5, and the suffix selects SOAP (-S) or JSON (-J). Each matching call creates a
 * new instance.
 */
package com.torroria.ocpp.services;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.v16.OCPPServiceJson;
import com.torroria.ocpp.v16.OCPPServiceSoap;

public class ServiceFactory {

	/**
	 * Because the result is kept in a static field, a version matching none of the four strings
	 * returns the service from the previous matching call, or null if there has never been one.
	 */
	private static EvseToServerRequestHandler ocppService;
	
	public static EvseToServerRequestHandler getService(GenericPayload genericPayload) {
		
		if ("OCPP1.6-S".equalsIgnoreCase(genericPayload.getOcppversion())) {
			ocppService = new OCPPServiceSoap();
		}
		else if ("OCPP1.6-J".equalsIgnoreCase(genericPayload.getOcppversion())) {
			ocppService = new OCPPServiceJson();
		}
		else if ("OCPP1.5-S".equalsIgnoreCase(genericPayload.getOcppversion())) {
			ocppService = new com.torroria.ocpp.v15.OCPPServiceSoap();
		}
		else if ("OCPP1.5-J".equalsIgnoreCase(genericPayload.getOcppversion())) {
			ocppService = new com.torroria.ocpp.v15.OCPPServiceJson();
		}
		
		return ocppService;
	}
}
