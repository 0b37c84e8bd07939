/*
 * Exchanges OCPP JSON messages with the peer over a Jetty WebSocket. invoke opens a connection
 * when needed, sends the text, and then waits in ThreadHandler until the listener reports that a
 * reply has arrived. Incoming responses are processed and then release the sender. Incoming
 * requests go to MessageHandler and do not release it. Every error stops the heartbeat and
 * meter-value threads for the serial number and is printed.
 */
package com.torroria.ocpp.services.websocket;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.threads.ThreadMap;
import com.torroria.ocpp.utils.JsonReqResHandlerUtil;
import com.torroria.ocpp.utils.PayloadUtils;
import com.torroria.ocpp.utils.ThreadHandler;
import com.torroria.ocpp.utils.WebsocketConnMapUtil;

import java.net.URI;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

public class WebSocketClientManager {
	
	/**
	 * Replaced on each invoke. The listener callbacks read whatever payload is current when a
	 * frame arrives, and processRequest changes its operation name.
	 */
	private GenericPayload genericPayload;
	
	/** One factory, and so one thread pool, for every connection. */
	private static WebSocketClientFactory factory = new WebSocketClientFactory();
	
	/** The connection this instance opened; its later calls reuse it while it is open. */
	private WebSocket.Connection connection;
	
	public void invoke(Object request, GenericPayload genericPayload) {
		
		this.genericPayload = genericPayload;
		try {
			// A connection is opened on the first call, and again only once it has closed.
			if (connection == null || !connection.isOpen()) {
				startWebsocket();
			}
			// If opening failed, the connection is null or closed, so nothing is sent;
			// startWebSocket has already handled that error.
			WebSocket.Connection conn = connection;
			if (conn != null && conn.isOpen()) {
				conn.sendMessage((String) request);
				// Pairs with the ThreadHandler.unblock calls in onMessage, which follow a
				// processed response or an empty frame.
				ThreadHandler.block(1);
			}
		}
		catch (Exception e) {
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE);
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.HEARTBEAT);
			System.err.println("Error : " + e.getMessage());
		}
	}
	
	/**
	 * If the service name matches neither value, nothing is opened and invoke then sends nothing.
	 */
	public void startWebsocket() {
		if ("ChargePoint".equalsIgnoreCase(genericPayload.getServicename())) {
			startCPWebSocket();
		}
		else if ("CentralServer".equalsIgnoreCase(genericPayload.getServicename())) {
			startCSWebSocket();
		}
	}
	
	/**
	 * A charge point connects to the central system's URL, and the connection is registered under
	 * CHARGEPOINT.
	 */
	private void startCPWebSocket() {
		startWebSocket(genericPayload.getCsendpointurl(), GlobalEnum.Service.CHARGEPOINT);
	}
	
	/**
	 * A central server connects to the charge point's URL, and the connection is registered under
	 * CENTRALSERVER.
	 */
	private void startCSWebSocket() {
		startWebSocket(genericPayload.getCpendpointurl(), GlobalEnum.Service.CENTRALSERVER);
	}
	
	/**
	 * Connects to the other side's endpoint and registers the connection under the service that
	 * invoke sends on.
	 */
	private void startWebSocket(String uri, final GlobalEnum.Service service) {
		try {
			// Starts the shared factory on the first call only.
			factory.start();
			WebSocketClient client = factory.newWebSocketClient();
			// The WebSocket subprotocol offered in the handshake comes from the payload's version
			// string through OCPP_Version.getVersion.
			client.setProtocol(GlobalEnum.OCPP_Version.getVersion(genericPayload.getOcppversion()));
			// Waits up to 20 seconds for the handshake. A timeout lands in the general catch; a
			// failed connect lands in the ExecutionException catch, which closes this instance's
			// earlier connection, if any.
			connection = client.open(new URI(uri.trim()), new WebSocket.OnTextMessage() {
						@Override
						public void onOpen(WebSocket.Connection connection) {
							System.err.println("Websocket connection opened.");
							// Registering the connection under its service lets code outside this
							// class send on it.
							WebsocketConnMapUtil.setConnection(service, connection);
						}

						@Override
						public void onMessage(String data) {

							// An empty or null frame is treated as a reply; it releases the
							// waiting sender without being processed.
							if (data != null && !data.trim().isEmpty()) {
								// Processing runs before unblock, so the sender resumes only after
								// the response has been handled.
								if (!JsonReqResHandlerUtil.isRequest(data)) {
									processResponse(data);
									ThreadHandler.unblock();
								}
								else {
									// A request from the peer leaves the sender waiting, because
									// it is still expecting the reply to its own message.
									processRequest(data);
								}
							}
							else {
								ThreadHandler.unblock();
							}
						}

						// No cleanup is done on close. Once isOpen turns false, the next invoke
						// opens a new connection.
						@Override
						public void onClose(int closeCode, String message) {
						}
					}).get(20, TimeUnit.SECONDS);
		}
		catch (ExecutionException e) {
			if (connection != null) {
				connection.close();
			}
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE);
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.HEARTBEAT);
			System.err.println("Error : " + e.getMessage());
		}		
		catch (Exception e) {
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE);
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.HEARTBEAT);
			System.err.println("Error : " + e.getMessage());
		}
	}
	
	/**
	 * Handles an incoming request: it logs the request, saves its fields with persistParams, sets
	 * the payload's operation name to the trimmed action, and passes the inner payload to
	 * MessageHandler. A null action throws on trim and ends in the catch.
	 */
	private void processRequest(String request) {
		try {
			PayloadUtils.logJSONPayload(request, genericPayload, true);
			
			String action = JsonReqResHandlerUtil.getRequestParameter(request, GlobalEnum.JsonRequestParam.ACTION);
			JsonReqResHandlerUtil.persistParams(request, action);
			String payload = JsonReqResHandlerUtil.getRequestParameter(request, GlobalEnum.JsonRequestParam.PAYLOAD);
			genericPayload.setOperationname(action.trim());
			
			MessageHandler.processMessage(genericPayload, payload);
		}
		catch (Exception e) {
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE);
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.HEARTBEAT);
			System.err.println("Error : " + e.getMessage());
		}
	}
	
	/**
	 * A JSON response carries no action, so setCurrentOperationName recovers the operation name
	 * from the unique id before MessageHandler runs. The stored entry for that id is removed only
	 * after processing succeeds, so a failure leaves it in place.
	 */
	private void processResponse(String response) {
		try {
			PayloadUtils.logJSONPayload(response, genericPayload, false);
			
			String payload = JsonReqResHandlerUtil.getResponseParameter(response, GlobalEnum.JsonRequestParam.PAYLOAD);
			String uniqueId = JsonReqResHandlerUtil.getResponseParameter(response, GlobalEnum.JsonRequestParam.UNIQUE_ID);
			JsonReqResHandlerUtil.setCurrentOperationName(uniqueId, genericPayload);
			
			MessageHandler.processMessage(genericPayload, payload);
			JsonReqResHandlerUtil.removeRequestParams(uniqueId);
		}
		catch (Exception e) {
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE);
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.HEARTBEAT);
			System.err.println("Error : " + e.getMessage());
		}
	}
}
