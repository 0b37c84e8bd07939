package com.torroria.ocpp.services.websocket;

import com.torroria.ocpp.services.EvseToServerRequestHandler;

/**
 * Marker for JSON implementations of the charge-point-to-server operations; it adds no methods.
 */
public interface JSONService extends EvseToServerRequestHandler {

}
