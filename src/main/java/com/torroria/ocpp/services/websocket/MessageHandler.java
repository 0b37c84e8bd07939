/*
 * Turns one OCPP JSON message into state on a GenericPayload, reading it with the 1.5 or the 1.6
 * schema according to the payload's OCPP version. For calls the charge point sends, such as
 * Authorize, BootNotification and StartTransaction, payload is the central system's response, and
 * its fields are copied into a new or existing object on genericPayload. For calls the server
 * sends to the charge point (RemoteStart, RemoteStop, ChangeAvailability, ClearCache,
 * ChangeConfiguration, GetConfiguration), payload is the request. That request is merged into the
 * reply settings that ServerToEvseRequestHandler holds for the call type, and the built reply is
 * logged, stored back and sent over the CHARGEPOINT websocket connection. Accepted boot and
 * transaction replies start heartbeat and meter value threads, which ThreadMap tracks by serial
 * number and thread name so that later messages can stop them.
 */
package com.torroria.ocpp.services.websocket;

import com.torroria.ocpp.generic.payload.Authorize;
import com.torroria.ocpp.generic.payload.BootNotification;
import com.torroria.ocpp.generic.payload.ChangeAvailability;
import com.torroria.ocpp.generic.payload.ChangeConfiguration;
import com.torroria.ocpp.generic.payload.ClearCache;
import com.torroria.ocpp.generic.payload.DiagnosticsStatusNotification;
import com.torroria.ocpp.generic.payload.FirmwareStatusNotification;
import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GetConfiguration;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.generic.payload.GlobalEnum.AuthorizationStatus;
import com.torroria.ocpp.generic.payload.GlobalEnum.OCPP_Version;
import com.torroria.ocpp.generic.payload.GlobalEnum.RegistrationStatus;
import com.torroria.ocpp.generic.payload.GlobalEnum.ServerToEvseCalls;
import com.torroria.ocpp.generic.payload.GlobalEnum.Service;
import com.torroria.ocpp.generic.payload.GlobalEnum.ThreadName;
import com.torroria.ocpp.generic.payload.HeartBeat;
import com.torroria.ocpp.generic.payload.KeyValue;
import com.torroria.ocpp.generic.payload.MeterValues;
import com.torroria.ocpp.generic.payload.RemoteStart;
import com.torroria.ocpp.generic.payload.RemoteStop;
import com.torroria.ocpp.generic.payload.StartTransaction;
import com.torroria.ocpp.generic.payload.StatusNotification;
import com.torroria.ocpp.generic.payload.StopTransaction;
import com.torroria.ocpp.services.ServerToEvseRequestHandler;
import com.torroria.ocpp.threads.HeartbeatThread;
import com.torroria.ocpp.threads.MeterValueThread;
import com.torroria.ocpp.threads.ThreadMap;
import com.torroria.ocpp.utils.JsonParser;
import com.torroria.ocpp.utils.JsonReqResHandlerUtil;
import com.torroria.ocpp.utils.WebsocketConnMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ocpp.cp._2012._06.json.ChangeAvailabilityRequest;
import ocpp.cp._2012._06.json.ChangeAvailabilityResponse;
import ocpp.cp._2012._06.json.ChangeConfigurationRequest;
import ocpp.cp._2012._06.json.ChangeConfigurationResponse;
import ocpp.cp._2012._06.json.ClearCacheResponseResponse;
import ocpp.cp._2012._06.json.GetConfigurationRequest;
import ocpp.cp._2012._06.json.GetConfigurationResponse;
import ocpp.cp._2012._06.json.RemoteStartTransactionRequest;
import ocpp.cp._2012._06.json.RemoteStartTransactionResponse;
import ocpp.cp._2012._06.json.RemoteStopTransactionRequest;
import ocpp.cp._2012._06.json.RemoteStopTransactionResponse;
import ocpp.cp._2015._10.json.ClearCacheResponse;
import ocpp.cs._2012._06.json.AuthorizeResponse;
import ocpp.cs._2012._06.json.BootNotificationResponse;
import ocpp.cs._2012._06.json.DiagnosticsStatusNotificationResponse;
import ocpp.cs._2012._06.json.FirmwareStatusNotificationResponse;
import ocpp.cs._2012._06.json.HeartbeatResponse;
import ocpp.cs._2012._06.json.MeterValuesResponse;
import ocpp.cs._2012._06.json.StartTransactionResponse;
import ocpp.cs._2012._06.json.StatusNotificationResponse;
import ocpp.cs._2012._06.json.StopTransactionResponse;

import org.eclipse.jetty.websocket.WebSocket.Connection;

/*
 * This class handles the commmands from chargepoint,management and processing
 * 
 *
 */

public class MessageHandler {

	/**
	 * Dispatches on the exact, case-sensitive operation name, and a name with no case falls to
	 * default and changes nothing. Every case except the two stop cases catches any Exception and
	 * prints only its message to standard error. So a parse failure, a missing stored reply or a
	 * failed send never reaches the caller, and the payload's field for that call is simply not
	 * updated. If the operation name is null, the string switch throws NullPointerException before
	 * any case runs.
	 */
	public static void processMessage(GenericPayload genericPayload, String payload) throws Exception {
		switch (genericPayload.getOperationname()) {
		case "Authorize": {
			try {
				Authorize authorize = new Authorize();
				// The version string is compared, ignoring case, with the two enum values. A
				// version that matches neither runs no branch, yet the empty Authorize is still
				// stored below.
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					AuthorizeResponse authorizeResponse = JsonParser.asJSONObject(AuthorizeResponse.class, payload);
					// idTagInfo may be absent, in which case the Authorize keeps no status, expiry
					// or parent tag from the reply.
					if (authorizeResponse.getIdTagInfo() != null) {
						if (authorizeResponse.getIdTagInfo().getExpiryDate() != null) {
							authorize.setExpiryDate(authorizeResponse.getIdTagInfo().getExpiryDate());
						}
						// The generated status enum is converted to AuthorizationStatus by
						// constant name, not by wire value. A name that AuthorizationStatus lacks
						// throws IllegalArgumentException, the catch logs it, and setAuthorize
						// below is skipped.
						authorize.setStatus(AuthorizationStatus.valueOf(authorizeResponse.getIdTagInfo().getStatus().name()));
						authorize.setParentIdTag(authorizeResponse.getIdTagInfo().getParentIdTag());
					}
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cs._2015._10.json.AuthorizeResponse authorizeResponse = JsonParser
							.asJSONObject(ocpp.cs._2015._10.json.AuthorizeResponse.class, payload);
					if (authorizeResponse.getIdTagInfo() != null) {
						if (authorizeResponse.getIdTagInfo().getExpiryDate() != null) {
							authorize.setExpiryDate(authorizeResponse.getIdTagInfo().getExpiryDate());
						}
						authorize.setStatus(AuthorizationStatus.valueOf(authorizeResponse.getIdTagInfo().getStatus().name()));
						authorize.setParentIdTag(authorizeResponse.getIdTagInfo().getParentIdTag());
					}

				}
				// This runs only after parsing and mapping succeed, so on failure the payload
				// keeps whatever Authorize it held before.
				genericPayload.setAuthorize(authorize);
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		case "BootNotification": {
			try {
				BootNotification bootNotification = new BootNotification();
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					BootNotificationResponse bootNotificationResponse = JsonParser
							.asJSONObject(BootNotificationResponse.class, payload);
					// If the parser returns null, the BootNotification is stored without any
					// values from the reply.
					if (bootNotificationResponse != null) {
						// RegistrationStatus is matched by constant name. An unknown name throws,
						// and then neither setBootNotification nor the heartbeat start below runs.
						bootNotification.setStatus(RegistrationStatus.valueOf(bootNotificationResponse.getStatus().name()));
						// The server time is copied only when the reply carries one.
						if (bootNotificationResponse.getCurrentTime() != null) {
							bootNotification.setCurrentTime(bootNotificationResponse.getCurrentTime());
						}
						// OCPP 1.5 calls this field heartbeatInterval, and 1.6 calls it interval.
						// Both are narrowed with intValue().
						bootNotification.setHeartbeatInterval(bootNotificationResponse.getHeartbeatInterval().intValue());
					}
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cs._2015._10.json.BootNotificationResponse bootNotificationResponse = JsonParser
							.asJSONObject(
									ocpp.cs._2015._10.json.BootNotificationResponse.class, payload);
					if (bootNotificationResponse != null) {
						bootNotification.setStatus(RegistrationStatus.valueOf(bootNotificationResponse.getStatus().name()));
						if (bootNotificationResponse.getCurrentTime() != null) {
							bootNotification.setCurrentTime(bootNotificationResponse.getCurrentTime());
						}
						bootNotification.setHeartbeatInterval(bootNotificationResponse.getInterval().intValue());
					}
				}
				// The boot reply must be stored before regularHeartBeat runs, because that method
				// reads the registration status back from genericPayload rather than taking it as
				// an argument.
				genericPayload.setBootNotification(bootNotification);
				regularHeartBeat(genericPayload);
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		// Only the exact name DiagnosticStatusNotification reaches this case. The reply is parsed
		// for the matching version, but none of its fields are copied, so an empty
		// DiagnosticsStatusNotification is stored. If parsing throws, the catch logs it and the
		// stored value stays as before.
		case "DiagnosticStatusNotification": {
			try {
				DiagnosticsStatusNotification diagnosticsStatusNotification = new DiagnosticsStatusNotification();
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					DiagnosticsStatusNotificationResponse response = JsonParser
							.asJSONObject(DiagnosticsStatusNotificationResponse.class, payload);
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cs._2015._10.json.DiagnosticsStatusNotificationResponse response = JsonParser
							.asJSONObject(
									ocpp.cs._2015._10.json.DiagnosticsStatusNotificationResponse.class, payload);
				}
				genericPayload.setDiagnosticsStatusNotification(diagnosticsStatusNotification);
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		// As with diagnostics, the firmware reply is parsed but adds no fields, and an empty
		// FirmwareStatusNotification is stored once parsing returns.
		case "FirmwareStatusNotification": {
			try {
				FirmwareStatusNotification firmwareStatusNotification = new FirmwareStatusNotification();
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					FirmwareStatusNotificationResponse response = JsonParser
							.asJSONObject(FirmwareStatusNotificationResponse.class, payload);
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cs._2015._10.json.FirmwareStatusNotificationResponse response = JsonParser
							.asJSONObject(
									ocpp.cs._2015._10.json.FirmwareStatusNotificationResponse.class, payload);
				}
				genericPayload.setFirmwareStatusNotification(firmwareStatusNotification);
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		// Only the server's current time is taken from a heartbeat reply, and only when both the
		// parsed reply and its time are non-null; otherwise the stored HeartBeat has no time.
		case "Heartbeat": {
			try {
				HeartBeat heartBeat = new HeartBeat();
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					HeartbeatResponse heartbeatResponse = JsonParser.asJSONObject(HeartbeatResponse.class, payload);
					if (heartbeatResponse != null && heartbeatResponse.getCurrentTime() != null) {
						heartBeat.setCurrentTime(heartbeatResponse.getCurrentTime());
					}
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cs._2015._10.json.HeartbeatResponse heartbeatResponse = JsonParser
							.asJSONObject(ocpp.cs._2015._10.json.HeartbeatResponse.class, payload);
					if (heartbeatResponse != null && heartbeatResponse.getCurrentTime() != null) {
						heartBeat.setCurrentTime(heartbeatResponse.getCurrentTime());
					}
				}
				genericPayload.setHeartBeat(heartBeat);
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		// The parsed meter values reply adds no fields, so an empty MeterValues is stored for
		// either version once parsing returns.
		case "MeterValues": {
			try {
				MeterValues meterValues = new MeterValues();
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					MeterValuesResponse response = JsonParser.asJSONObject(MeterValuesResponse.class, payload);
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cs._2015._10.json.MeterValuesResponse response = JsonParser
							.asJSONObject(ocpp.cs._2015._10.json.MeterValuesResponse.class, payload);
				}
				genericPayload.setMeterValues(meterValues);
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		case "StartTransaction": {
			try {
				// This reuses the StartTransaction already on the payload instead of a new one, so
				// the values it held for the request stay next to the transaction id added here.
				// The payload must already hold one; otherwise the first setter throws
				// NullPointerException, which the catch logs, and no meter value thread starts.
				StartTransaction startTransaction = genericPayload.getStartTransaction();
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					StartTransactionResponse startTransactionResponse = JsonParser
							.asJSONObject(StartTransactionResponse.class, payload);
					// The transaction id is set before idTagInfo is checked, so a reply without
					// idTagInfo still records the id but leaves the earlier status, expiry and
					// parent tag in place.
					startTransaction.setTransactionId(startTransactionResponse.getTransactionId().intValue());
					if (startTransactionResponse.getIdTagInfo() != null) {
						startTransaction.setStatus(AuthorizationStatus.valueOf(startTransactionResponse.getIdTagInfo().getStatus().name()));
						if (startTransactionResponse.getIdTagInfo().getExpiryDate() != null) {
							startTransaction.setExpiryDate(startTransactionResponse.getIdTagInfo().getExpiryDate());
						}
						startTransaction.setParentIdTag(startTransactionResponse.getIdTagInfo().getParentIdTag());
					}
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					// The 1.6 branch copies the same fields, except that the transaction id goes
					// to setTransactionId without the intValue() call used for 1.5.
					ocpp.cs._2015._10.json.StartTransactionResponse startTransactionResponse = JsonParser
							.asJSONObject(
									ocpp.cs._2015._10.json.StartTransactionResponse.class, payload);
					startTransaction.setTransactionId(startTransactionResponse.getTransactionId());
					if (startTransactionResponse.getIdTagInfo() != null) {
						startTransaction.setStatus(AuthorizationStatus.valueOf(startTransactionResponse.getIdTagInfo().getStatus().name()));
						if (startTransactionResponse.getIdTagInfo().getExpiryDate() != null) {
							startTransaction.setExpiryDate(startTransactionResponse.getIdTagInfo().getExpiryDate());
						}
						startTransaction.setParentIdTag(startTransactionResponse.getIdTagInfo().getParentIdTag());
					}
				}
				// This is stored back before sendMeterValues runs, because that method reads the
				// transaction status from genericPayload.
				genericPayload.setStartTransaction(startTransaction);
				sendMeterValues(genericPayload);
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		// The status notification reply is parsed for its version, and an empty StatusNotification
		// is stored.
		case "StatusNotification": {
			try {
				StatusNotification statusNotification = new StatusNotification();
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					StatusNotificationResponse response = JsonParser
							.asJSONObject(StatusNotificationResponse.class, payload);
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cs._2015._10.json.StatusNotificationResponse response = JsonParser
							.asJSONObject(
									ocpp.cs._2015._10.json.StatusNotificationResponse.class, payload);
				}
				genericPayload.setStatusNotification(statusNotification);
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		case "StopTransaction": {
			try {
				StopTransaction stopTransaction = new StopTransaction();
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					StopTransactionResponse stopTransactionResponse = JsonParser
							.asJSONObject(StopTransactionResponse.class, payload);
					// Only idTagInfo is read from a stop reply; its status is mapped by constant
					// name, as in the other transaction cases.
					if (stopTransactionResponse.getIdTagInfo() != null) {
						stopTransaction.setStatus(AuthorizationStatus.valueOf(stopTransactionResponse.getIdTagInfo().getStatus().name()));
						if (stopTransactionResponse.getIdTagInfo().getExpiryDate() != null) {
							stopTransaction.setExpiryDate(stopTransactionResponse.getIdTagInfo().getExpiryDate());
						}
						stopTransaction.setParentIdTag(stopTransactionResponse.getIdTagInfo().getParentIdTag());
					}
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cs._2015._10.json.StopTransactionResponse stopTransactionResponse = JsonParser
							.asJSONObject(
									ocpp.cs._2015._10.json.StopTransactionResponse.class, payload);
					if (stopTransactionResponse.getIdTagInfo() != null) {
						stopTransaction.setStatus(AuthorizationStatus.valueOf(stopTransactionResponse.getIdTagInfo().getStatus().name()));
						if (stopTransactionResponse.getIdTagInfo().getExpiryDate() != null) {
							stopTransaction.setExpiryDate(stopTransactionResponse.getIdTagInfo().getExpiryDate());
						}
						stopTransaction.setParentIdTag(stopTransactionResponse.getIdTagInfo().getParentIdTag());
					}
				}
				// The transaction has ended whatever the id tag's status, so its meter values stop.
				ThreadMap.stopThread(genericPayload.getSerialnumber(), ThreadName.METERVALUE);
				// This is reached only if parsing and status mapping succeed. A failure earlier
				// also skips the meter value stop just above, so that thread keeps running.
				genericPayload.setStopTransaction(stopTransaction);
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		case "RemoteStopTransaction": {
			try {
				// The reply goes to the one connection registered under Service.CHARGEPOINT, which
				// is fetched before any parsing; the payload's serial number plays no part in
				// choosing it.
				Connection connection = WebsocketConnMapUtil.getConnection(Service.CHARGEPOINT);
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					RemoteStopTransactionRequest remoteStopTransactionRequest = JsonParser
							.asJSONObject(RemoteStopTransactionRequest.class, payload);
					// For each server call type, ServerToEvseRequestHandler holds a payload whose
					// RemoteStop carries the status to answer with.
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.RemoteStop);
					// With no stored entry, the case throws. The catch prints the message, and
					// nothing is sent back to the server.
					if (_genericPayload == null) {
						throw new IllegalAccessException("RemoteStop response paramter(s) not found.");
					}
					RemoteStop remoteStop = _genericPayload.getRemoteStop();
					remoteStop.setTransactionId(remoteStopTransactionRequest.getTransactionId());
					remoteStop.setRequestLog(genericPayload.getRequestLog());
					RemoteStopTransactionResponse remoteStopTransactionResponse = new RemoteStopTransactionResponse();
					// With no stored status, the reply goes out without one. When a status is
					// stored, it is converted through fromValue by its wire string rather than by
					// constant name.
					if (remoteStop.getRemoteStartStopStatus() != null) {
						remoteStopTransactionResponse
								.setStatus(RemoteStopTransactionResponse.Status.fromValue(remoteStop.getRemoteStartStopStatus().value()));
					}
					// The serialized reply is both logged on the RemoteStop and sent, so the
					// response log holds exactly the text that goes out.
					String response = JsonReqResHandlerUtil.toJsonResponse(remoteStopTransactionResponse);
					remoteStop.setResponseLog(response);
					genericPayload.setRemoteStop(remoteStop);
					// The incoming payload, now carrying the RemoteStop with its request and
					// response logs, is stored under this call type before the send, so a failed
					// send still leaves both logs recorded.
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.RemoteStop, genericPayload);
					connection.sendMessage(response);
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					// The 1.6 branch repeats these steps with the 2015 request and response
					// classes, so a change to one branch needs the same change in the other.
					ocpp.cp._2015._10.json.RemoteStopTransactionRequest remoteStopTransactionRequest = JsonParser
							.asJSONObject(
									ocpp.cp._2015._10.json.RemoteStopTransactionRequest.class, payload);
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.RemoteStop);
					if (_genericPayload == null) {
						throw new IllegalAccessException("RemoteStop response paramter(s) not found.");
					}
					RemoteStop remoteStop = _genericPayload.getRemoteStop();
					remoteStop.setTransactionId(remoteStopTransactionRequest.getTransactionId());
					remoteStop.setRequestLog(genericPayload.getRequestLog());
					ocpp.cp._2015._10.json.RemoteStopTransactionResponse remoteStopTransactionResponse = new ocpp.cp._2015._10.json.RemoteStopTransactionResponse();
					if (remoteStop.getRemoteStartStopStatus() != null) {
						remoteStopTransactionResponse.setStatus(ocpp.cp._2015._10.json.RemoteStopTransactionResponse.Status
								.fromValue(remoteStop.getRemoteStartStopStatus().value()));
					}
					String response = JsonReqResHandlerUtil.toJsonResponse(remoteStopTransactionResponse);
					remoteStop.setResponseLog(response);
					genericPayload.setRemoteStop(remoteStop);
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.RemoteStop, genericPayload);
					connection.sendMessage(response);
				}
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;

		}
		case "RemoteStartTransaction": {
			try {
				Connection connection = WebsocketConnMapUtil.getConnection(Service.CHARGEPOINT);
				if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP15_J.value())) {
					RemoteStartTransactionRequest remoteStartTransactionRequest = JsonParser
							.asJSONObject(RemoteStartTransactionRequest.class, payload);
					// Fetches the RemoteStart reply settings. A missing entry is handled the same
					// way as for RemoteStop.
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.RemoteStart);
					if (_genericPayload == null) {
						throw new IllegalAccessException("RemoteStart response paramter(s) not found.");
					}
					RemoteStart remoteStart = _genericPayload.getRemoteStart();
					// The connector id and id tag are copied only when present, so a request
					// without a connector id keeps whatever connector the stored RemoteStart
					// already had.
					if (remoteStartTransactionRequest.getConnectorId() != null) {
						remoteStart.setConnectorId(remoteStartTransactionRequest.getConnectorId());
					}
					if (remoteStartTransactionRequest.getIdTag() != null) {
						remoteStart.setIdTag(remoteStartTransactionRequest.getIdTag());
					}
					remoteStart.setRequestLog(genericPayload.getRequestLog());
					RemoteStartTransactionResponse remoteStartTransactionResponse = new RemoteStartTransactionResponse();
					// The reply status comes only from the stored RemoteStart, not from the
					// requested connector or id tag.
					if (remoteStart.getRemoteStartStopStatus() != null) {
						remoteStartTransactionResponse
								.setStatus(RemoteStartTransactionResponse.Status.fromValue(remoteStart.getRemoteStartStopStatus().value()));
					}
					String response = JsonReqResHandlerUtil.toJsonResponse(remoteStartTransactionResponse);
					remoteStart.setResponseLog(response);
					genericPayload.setRemoteStart(remoteStart);
					// The stored entry is written before the send, so the logs survive a failed
					// send.
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.RemoteStart, genericPayload);
					connection.sendMessage(response);
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cp._2015._10.json.RemoteStartTransactionRequest remoteStartTransactionRequest = JsonParser
							.asJSONObject(
									ocpp.cp._2015._10.json.RemoteStartTransactionRequest.class, payload);
					// Same lookup and copy rules as the 1.5 branch, with the 2015 request and
					// response classes.
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.RemoteStart);
					if (_genericPayload == null) {
						throw new IllegalAccessException("RemoteStart response paramter(s) not found.");
					}
					RemoteStart remoteStart = _genericPayload.getRemoteStart();
					if (remoteStartTransactionRequest.getConnectorId() != null) {
						remoteStart.setConnectorId(remoteStartTransactionRequest.getConnectorId());
					}
					if (remoteStartTransactionRequest.getIdTag() != null) {
						remoteStart.setIdTag(remoteStartTransactionRequest.getIdTag());
					}
					remoteStart.setRequestLog(genericPayload.getRequestLog());
					ocpp.cp._2015._10.json.RemoteStartTransactionResponse remoteStartTransactionResponse = new ocpp.cp._2015._10.json.RemoteStartTransactionResponse();
					if (remoteStart.getRemoteStartStopStatus() != null) {
						remoteStartTransactionResponse.setStatus(ocpp.cp._2015._10.json.RemoteStartTransactionResponse.Status
								.fromValue(remoteStart.getRemoteStartStopStatus().value()));
					}
					String response = JsonReqResHandlerUtil.toJsonResponse(remoteStartTransactionResponse);
					remoteStart.setResponseLog(response);
					genericPayload.setRemoteStart(remoteStart);
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.RemoteStart, genericPayload);
					connection.sendMessage(response);
				}
			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}

		case "ChangeAvailability": {
			try {
				// The reply goes to the single CHARGEPOINT connection, as with the remote start
				// and stop calls.
				Connection connection = WebsocketConnMapUtil.getConnection(Service.CHARGEPOINT);
				if (genericPayload.getOcppversion().equalsIgnoreCase(GlobalEnum.OCPP_Version.OCPP15_J.value())) {
					ChangeAvailabilityRequest changeAvailabilityRequest = JsonParser
							.asJSONObject(ChangeAvailabilityRequest.class, payload);
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ChangeAvailability);
					if (_genericPayload == null) {
						throw new IllegalAccessException("ChangeAvailability response paramter(s) not found.");
					}

					ChangeAvailability changeAvailability = _genericPayload.getChangeAvailability();
					if (changeAvailabilityRequest.getConnectorId() != null) {
						changeAvailability.setConnectorId(changeAvailabilityRequest.getConnectorId());
					}
					if (changeAvailabilityRequest.getType() != null) {
						// The requested availability type is mapped onto
						// GlobalEnum.AvailabilityType by constant name. An unmatched name throws,
						// and then nothing is stored or sent.
						changeAvailability.setType(GlobalEnum.AvailabilityType.valueOf(changeAvailabilityRequest.getType().name()));
					}
					changeAvailability.setRequestLog(genericPayload.getRequestLog());
					ChangeAvailabilityResponse changeAvailabilityResponse = new ChangeAvailabilityResponse();
					if (changeAvailability.getStatus() != null) {
						// The reply status is the stored ChangeAvailability status, whatever
						// connector or type the request named.
						changeAvailabilityResponse.setStatus(ChangeAvailabilityResponse.Status.fromValue(changeAvailability.getStatus().value()));
					}
					String response = JsonReqResHandlerUtil.toJsonResponse(changeAvailabilityResponse);
					changeAvailability.setResponseLog(response);
					genericPayload.setChangeAvailability(changeAvailability);
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.ChangeAvailability, genericPayload);
					connection.sendMessage(response);
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cp._2015._10.json.ChangeAvailabilityRequest changeAvailabilityRequest = JsonParser
							.asJSONObject(
									ocpp.cp._2015._10.json.ChangeAvailabilityRequest.class, payload);
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ChangeAvailability);
					if (_genericPayload == null) {
						throw new IllegalAccessException("ChangeAvailability response paramter(s) not found.");
					}

					ChangeAvailability changeAvailability = _genericPayload.getChangeAvailability();
					if (changeAvailabilityRequest.getConnectorId() != null) {
						changeAvailability.setConnectorId(changeAvailabilityRequest.getConnectorId());
					}
					if (changeAvailabilityRequest.getType() != null) {
						// The 1.6 type is mapped by constant name, the same as in the 1.5 branch.
						changeAvailability.setType(GlobalEnum.AvailabilityType.valueOf(changeAvailabilityRequest.getType().name()));
					}
					changeAvailability.setRequestLog(genericPayload.getRequestLog());
					ocpp.cp._2015._10.json.ChangeAvailabilityResponse changeAvailabilityResponse = new ocpp.cp._2015._10.json.ChangeAvailabilityResponse();
					if (changeAvailability.getStatus() != null) {
						changeAvailabilityResponse
								.setStatus(ocpp.cp._2015._10.json.ChangeAvailabilityResponse.Status.fromValue(changeAvailability.getStatus().value()));
					}
					String response = JsonReqResHandlerUtil.toJsonResponse(changeAvailabilityResponse);
					changeAvailability.setResponseLog(response);
					genericPayload.setChangeAvailability(changeAvailability);
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.ChangeAvailability, genericPayload);
					connection.sendMessage(response);
				}

			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		case "ClearCache": {
			try {
				Connection connection = WebsocketConnMapUtil.getConnection(Service.CHARGEPOINT);
				if (genericPayload.getOcppversion().equalsIgnoreCase(GlobalEnum.OCPP_Version.OCPP15_J.value())) {
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(ServerToEvseCalls.ClearCache);
					if (_genericPayload == null) {
						throw new IllegalAccessException("ClearCache response paramter(s) not found.");
					}
					ClearCache clearCache = _genericPayload.getClearCache();
					// ClearCache has no request fields, so the payload is not parsed. OCPP 1.5
					// replies with ClearCacheResponseResponse, and 1.6 replies with the 2015
					// ClearCacheResponse.
					ClearCacheResponseResponse clearCacheResponseResponse = new ClearCacheResponseResponse();
					// The cache reply status comes only from the stored ClearCache. If none is
					// stored, the reply carries no status.
					if (clearCache.getStatus() != null) {
						clearCacheResponseResponse.setStatus(ClearCacheResponseResponse.Status.fromValue(clearCache.getStatus().value()));
					}
					clearCache.setRequestLog(genericPayload.getRequestLog());
					String response = JsonReqResHandlerUtil.toJsonResponse(clearCacheResponseResponse);
					clearCache.setResponseLog(response);
					genericPayload.setClearCache(clearCache);
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.ClearCache, genericPayload);
					connection.sendMessage(response);
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					// Same lookup and missing-entry rule as the 1.5 branch.
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ClearCache);
					if (_genericPayload == null) {
						throw new IllegalAccessException("ClearCache response paramter(s) not found.");
					}
					ClearCache clearCache = _genericPayload.getClearCache();
					ClearCacheResponse clearCacheResponse = new ClearCacheResponse();
					if (clearCache.getStatus() != null) {
						clearCacheResponse.setStatus(ClearCacheResponse.Status.fromValue(clearCache.getStatus().value()));
					}
					clearCache.setRequestLog(genericPayload.getRequestLog());
					String response = JsonReqResHandlerUtil.toJsonResponse(clearCacheResponse);
					clearCache.setResponseLog(response);
					genericPayload.setClearCache(clearCache);
					ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.ClearCache, genericPayload);
					connection.sendMessage(response);
				}

			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		case "ChangeConfiguration": {
			try {
				Connection connection = WebsocketConnMapUtil.getConnection(Service.CHARGEPOINT);

				if (genericPayload.getOcppversion().equalsIgnoreCase(GlobalEnum.OCPP_Version.OCPP15_J.value())) {
					ChangeConfigurationRequest changeConfigurationRequest = JsonParser
							.asJSONObject(ChangeConfigurationRequest.class, payload);
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ChangeConfiguration);
					if (_genericPayload == null) {
						throw new IllegalAccessException("ChangeConfiguration response paramter(s) not found.");
					}
					ChangeConfiguration changeConfiguration = _genericPayload.getChangeConfiguration();
					ChangeConfigurationResponse changeConfigurationResponse = new ChangeConfigurationResponse();
					// The requested key and value overwrite the stored ones only when present.
					if (changeConfigurationRequest.getKey() != null) {
						changeConfiguration.setKey(changeConfigurationRequest.getKey());
					}
					if (changeConfigurationRequest.getValue() != null) {
						changeConfiguration.setValue(changeConfigurationRequest.getValue());
					}
					// The answer status comes from the stored ChangeConfiguration, not from the
					// key or value just copied.
					if (changeConfiguration.getStatus() != null) {
						changeConfigurationResponse
								.setStatus(ChangeConfigurationResponse.Status.fromValue(changeConfiguration.getStatus().value()));
					}
					changeConfiguration.setRequestLog(genericPayload.getRequestLog());
					// The request log is attached before serializing, and the response log after,
					// so both are on the object when it is stored below.
					String response = JsonReqResHandlerUtil.toJsonResponse(changeConfigurationResponse);
					changeConfiguration.setResponseLog(response);
					genericPayload.setChangeConfiguration(changeConfiguration);
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.ChangeConfiguration, genericPayload);
					connection.sendMessage(response);
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cp._2015._10.json.ChangeConfigurationRequest changeConfigurationRequest = JsonParser
							.asJSONObject(
									ocpp.cp._2015._10.json.ChangeConfigurationRequest.class, payload);
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ChangeConfiguration);
					if (_genericPayload == null) {
						throw new IllegalAccessException("ChangeConfiguration response paramter(s) not found.");
					}
					ChangeConfiguration changeConfiguration = _genericPayload.getChangeConfiguration();
					// Same copy and status rules as the 1.5 branch.
					if (changeConfigurationRequest.getKey() != null) {
						changeConfiguration.setKey(changeConfigurationRequest.getKey());
					}
					if (changeConfigurationRequest.getValue() != null) {
						changeConfiguration.setValue(changeConfigurationRequest.getValue());
					}
					ocpp.cp._2015._10.json.ChangeConfigurationResponse changeConfigurationResponse = new ocpp.cp._2015._10.json.ChangeConfigurationResponse();
					if (changeConfiguration.getStatus() != null) {
						changeConfigurationResponse.setStatus(
								ocpp.cp._2015._10.json.ChangeConfigurationResponse.Status.fromValue(changeConfiguration.getStatus().value()));
					}
					changeConfiguration.setRequestLog(genericPayload.getRequestLog());
					String response = JsonReqResHandlerUtil.toJsonResponse(changeConfigurationResponse);
					changeConfiguration.setResponseLog(response);
					genericPayload.setChangeConfiguration(changeConfiguration);
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.ChangeConfiguration, genericPayload);
					connection.sendMessage(response);
				}

			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		case "GetConfiguration": {
			try {
				Connection connection = WebsocketConnMapUtil.getConnection(Service.CHARGEPOINT);

				if (genericPayload.getOcppversion().equalsIgnoreCase(GlobalEnum.OCPP_Version.OCPP15_J.value())) {
					GetConfigurationRequest getConfigurationRequest = JsonParser
							.asJSONObject(GetConfigurationRequest.class, payload);
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.GetConfiguration);
					if (_genericPayload == null) {
						throw new IllegalAccessException("GetConfiguration response paramter(s) not found.");
					}

					GetConfiguration getConfiguration = _genericPayload.getGetConfiguration();
					GetConfigurationResponse getConfigurationResponse = new GetConfigurationResponse();

					// A null key list leaves the stored key unchanged.
					if (getConfigurationRequest.getKey() != null) {
						getConfiguration.setKey(getConfigurationRequest.getKey());
					}

					// Builds a key-to-entry lookup from the stored KeyValue list. If two entries
					// share a key, the later one overwrites the earlier, so only the last is ever
					// answered.
					Map<String, ocpp.cp._2012._06.json.ConfigurationKey> configurationKeyMap = new HashMap<>();
					for (KeyValue keyValue : getConfiguration.getConfigurationKey()) {
						ocpp.cp._2012._06.json.ConfigurationKey configurationKey = new ocpp.cp._2012._06.json.ConfigurationKey();
						configurationKey.setKey(keyValue.getKey());
						configurationKey.setValue(keyValue.getValue());
						configurationKey.setReadonly(keyValue.isReadonly());

						configurationKeyMap.put(keyValue.getKey(), configurationKey);
					}

					// When the request lists no keys, the loop below walks
					// configurationKeyMap.keySet(). Stored keys then come back in HashMap order,
					// not their stored list order, and unknownKey stays empty because every key
					// comes from the map.
					List<ocpp.cp._2012._06.json.ConfigurationKey> configurationKeys = new ArrayList<>();
					List<String> unknownKeyList = new ArrayList<>();

					// Requested keys are answered in request order. Each key found in the map goes
					// to configurationKey, and every other key goes to unknownKey. Example: stored
					// keys A and B with a request of [B, C] gives configurationKey [B] and
					// unknownKey [C]. A key asked for twice appears twice, and a missing or empty
					// request list answers every stored key.
					for (String key : getConfigurationRequest.getKey() == null || getConfigurationRequest.getKey().isEmpty()
							? configurationKeyMap.keySet() : getConfigurationRequest.getKey()) {
						if (configurationKeyMap.containsKey(key)) {
							configurationKeys.add(configurationKeyMap.get(key));
						} else {
							unknownKeyList.add(key);
						}
					}

					// Both lists are set even when empty. For example, a request for only [X] with
					// X not stored answers an empty configurationKey and unknownKey [X].
					getConfigurationResponse.setConfigurationKey(configurationKeys);
					getConfigurationResponse.setUnknownKey(unknownKeyList);

					getConfiguration.setRequestLog(genericPayload.getRequestLog());
					// The reply is serialized after both lists are set, so the response log
					// matches what is sent.
					String response = JsonReqResHandlerUtil.toJsonResponse(getConfigurationResponse);
					getConfiguration.setResponseLog(response);
					genericPayload.setGetConfiguration(getConfiguration);
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.GetConfiguration, genericPayload);
					connection.sendMessage(response);
				} else if (genericPayload.getOcppversion().equalsIgnoreCase(OCPP_Version.OCPP16_J.value())) {
					ocpp.cp._2015._10.json.GetConfigurationRequest getConfigurationRequest = JsonParser
							.asJSONObject(
									ocpp.cp._2015._10.json.GetConfigurationRequest.class, payload);
					GenericPayload _genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.GetConfiguration);
					if (_genericPayload == null) {
						throw new IllegalAccessException("GetConfiguration response paramter(s) not found.");
					}
					GetConfiguration getConfiguration = _genericPayload.getGetConfiguration();
					if (getConfigurationRequest.getKey() != null) {
						getConfiguration.setKey(getConfigurationRequest.getKey());
					}

					ocpp.cp._2015._10.json.GetConfigurationResponse getConfigurationResponse = new ocpp.cp._2015._10.json.GetConfigurationResponse();

					// The 1.6 branch builds the same lookup with the 2015 ConfigurationKey class
					// and follows the same duplicate, ordering and unknown-key rules.
					Map<String, ocpp.cp._2015._10.json.ConfigurationKey> configurationKeyMap = new HashMap<>();
					for (KeyValue keyValue : getConfiguration.getConfigurationKey()) {
						ocpp.cp._2015._10.json.ConfigurationKey configurationKey = new ocpp.cp._2015._10.json.ConfigurationKey();
						configurationKey.setKey(keyValue.getKey());
						configurationKey.setValue(keyValue.getValue());
						configurationKey.setReadonly(keyValue.isReadonly());
						configurationKeyMap.put(keyValue.getKey(), configurationKey);
					}

					List<ocpp.cp._2015._10.json.ConfigurationKey> configurationKeys = new ArrayList<>();
					List<String> unknownKeyList = new ArrayList<>();
					for (String key : getConfigurationRequest.getKey() == null || getConfigurationRequest.getKey().isEmpty()
							? configurationKeyMap.keySet() : getConfigurationRequest.getKey()) {
						if (configurationKeyMap.containsKey(key)) {
							configurationKeys.add(configurationKeyMap.get(key));
						} else {
							unknownKeyList.add(key);
						}
					}

					getConfigurationResponse.setConfigurationKey(configurationKeys);
					getConfigurationResponse.setUnknownKey(unknownKeyList);

					// As in 1.5, the logs are set on the stored GetConfiguration before it is
					// stored under the call type and the reply is sent.
					getConfiguration.setRequestLog(genericPayload.getRequestLog());
					String response = JsonReqResHandlerUtil.toJsonResponse(getConfigurationResponse);
					getConfiguration.setResponseLog(response);
					genericPayload.setGetConfiguration(getConfiguration);
					ServerToEvseRequestHandler.putMessage(ServerToEvseCalls.GetConfiguration, genericPayload);
					connection.sendMessage(response);
				}

			} catch (Exception e) {
				System.err.println("Error : " + e.getMessage());
			}
			break;
		}
		// Stops the heartbeat thread registered for this serial number, with nothing parsed or
		// sent. This case is outside any try, so an exception from ThreadMap reaches the caller.
		case "StopHeartBeat": {
			ThreadMap.stopThread(genericPayload.getSerialnumber(), ThreadName.HEARTBEAT);
			break;
		}
		// Stops the meter value thread for this serial number, the same call that an answered
		// StopTransaction makes.
		case "StopMeterValues": {
			ThreadMap.stopThread(genericPayload.getSerialnumber(), ThreadName.METERVALUE);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Starts a HeartbeatThread only when three things hold: the stored boot status is ACCEPTED,
	 * the payload asks for heartbeats, and ThreadMap has no HEARTBEAT entry for its serial number.
	 * That check keeps a repeated accepted BootNotification from starting a second thread for the
	 * same charge point.
	 */
	private static void regularHeartBeat(GenericPayload genericPayload) {
		if (RegistrationStatus.ACCEPTED == genericPayload.getBootNotification().getStatus()
				&& genericPayload.isStartHeartbeat()
				&& !ThreadMap.checkEntry(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.HEARTBEAT)) {
			HeartbeatThread heartbeatThread = new HeartbeatThread(genericPayload);
			heartbeatThread.start();
			// The entry is keyed by serial number and ThreadName.HEARTBEAT, the same key that
			// StopHeartBeat later passes to ThreadMap.stopThread.
			ThreadMap.addEntry(genericPayload.getSerialnumber(), heartbeatThread, GlobalEnum.ThreadName.HEARTBEAT);
		}
	}

	/**
	 * Starts at most one meter value thread per serial number. It runs only when the transaction
	 * status is ACCEPTED and the payload asks for meter values. An answered StopTransaction or a
	 * StopMeterValues message ends it.
	 */
	private static void sendMeterValues(GenericPayload genericPayload) {
		// Reads the status that the StartTransaction case stored just before. A reply without
		// idTagInfo leaves whatever status the StartTransaction already had.
		if (AuthorizationStatus.ACCEPTED == genericPayload.getStartTransaction().getStatus()
				&& genericPayload.isStartMetervalue()
				&& !ThreadMap.checkEntry(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE)) {
			MeterValueThread meterValueThread = new MeterValueThread(genericPayload);
			meterValueThread.start();
			// The entry is keyed by serial number and ThreadName.METERVALUE, the key that is
			// checked above and removed by the stop paths.
			ThreadMap.addEntry(genericPayload.getSerialnumber(), meterValueThread, GlobalEnum.ThreadName.METERVALUE);
		}
	}

}
