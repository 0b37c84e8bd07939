/*
 * Marker for SOAP implementations of the charge-point-to-server operations; it adds no methods.
 */
package com.torroria.ocpp.services.webservices;

import com.torroria.ocpp.services.EvseToServerRequestHandler;

public interface SOAPService extends EvseToServerRequestHandler {

}
