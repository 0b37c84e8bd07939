/*
 * Builds OCPP 1.6 JSON requests from a GenericPayload and sends them through a WebSocket client
 * manager. Each of the nine methods runs the same sequence. It creates the protocol request object
 * and fills it from the matching sub-object of the payload, either by Dozer mapping or by explicit
 * setters. It then serializes the request with an action name, passes the string and the payload
 * to the client manager, stores the payload in the shared JsonAdditionalParamMap submap under
 * GENERIC_PAYLOAD, and logs the request. Each send overwrites that submap entry, so it holds the
 * payload of whichever method here ran last.
 */
package com.torroria.ocpp.v16;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum.Action;
import com.torroria.ocpp.generic.payload.GlobalEnum.Generic;
import com.torroria.ocpp.services.websocket.JSONService;
import com.torroria.ocpp.services.websocket.WebSocketClientManager;
import com.torroria.ocpp.utils.JsonAdditionalParamMap;
import com.torroria.ocpp.utils.JsonReqResHandlerUtil;
import com.torroria.ocpp.utils.PayloadUtils;

import java.util.ArrayList;
import java.util.List;

import ocpp.cs._2015._10.json.AuthorizeRequest;
import ocpp.cs._2015._10.json.BootNotificationRequest;
import ocpp.cs._2015._10.json.DiagnosticsStatusNotificationRequest;
import ocpp.cs._2015._10.json.FirmwareStatusNotificationRequest;
import ocpp.cs._2015._10.json.HeartbeatRequest;
import ocpp.cs._2015._10.json.MeterValue;
import ocpp.cs._2015._10.json.MeterValuesRequest;
import ocpp.cs._2015._10.json.SampledValue;
import ocpp.cs._2015._10.json.StartTransactionRequest;
import ocpp.cs._2015._10.json.StatusNotificationRequest;
import ocpp.cs._2015._10.json.StopTransactionRequest;

import org.dozer.DozerBeanMapper;

public class OCPPServiceJson implements JSONService {
	/**
	 * Each OCPPServiceJson makes its own client manager, and every request from this instance goes
	 * out through it.
	 */
	private WebSocketClientManager clientManager = new WebSocketClientManager();
	/**
	 * The mapper is built with no mapping files, so map copies properties between source and
	 * target by matching names; target properties with no same-named source property keep the
	 * values the new request object started with.
	 */
	private DozerBeanMapper mapper = new DozerBeanMapper();

	@Override
	public void authorize(GenericPayload genericPayload) {
		AuthorizeRequest authorizeRequest = new AuthorizeRequest();
		// Copies the fields of the payload's authorize section into the protocol request by name,
		// so a field renamed on either side is silently left unset rather than failing.
		mapper.map(genericPayload.getAuthorize(), authorizeRequest);
		// The action string names the call in the JSON message, so it must match the request type
		// being serialized.
		String req = JsonReqResHandlerUtil.toJsonRequest(authorizeRequest, Action.AUTHORIZE.value());
		// The payload goes along with the request string so the client manager can relate the send
		// to the payload that caused it.
		clientManager.invoke(req, genericPayload);
		// The payload is stored only after invoke returns, so code that reads the submap while
		// invoke is still running sees the payload of the previous call.
		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);
		// The true flag is passed by every method in this class for the outgoing request.
		PayloadUtils.logJSONPayload(req, genericPayload, true);

	}

	@Override
	public void bootNotification(GenericPayload genericPayload) {
		BootNotificationRequest bootNotificationRequest = new BootNotificationRequest();
		// Boot notification fields are copied by property name, the same as for authorize.
		mapper.map(genericPayload.getBootNotification(), bootNotificationRequest);
		String req = JsonReqResHandlerUtil.toJsonRequest(bootNotificationRequest, Action.BOOTNOTIFICATION.value());
		clientManager.invoke(req, genericPayload);
		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);
		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	@Override
	public void diagnosticStatus(GenericPayload genericPayload) {
		DiagnosticsStatusNotificationRequest diagnosticsStatusNotificationRequest = new DiagnosticsStatusNotificationRequest();
		// Diagnostics status fields are copied by name; the status string on the source must
		// convert to the request's status type for the mapping to succeed.
		mapper.map(genericPayload.getDiagnosticsStatusNotification(), diagnosticsStatusNotificationRequest);
		String req = JsonReqResHandlerUtil.toJsonRequest(diagnosticsStatusNotificationRequest,
				Action.DIAGNOSTIC_STATUS_NOTIFICATION.value());
		clientManager.invoke(req, genericPayload);
		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);
		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	@Override
	public void firmwareStatus(GenericPayload genericPayload) {
		FirmwareStatusNotificationRequest firmwareStatusNotificationRequest = new FirmwareStatusNotificationRequest();
		// Firmware status fields are copied by name, the same as for diagnostics.
		mapper.map(genericPayload.getFirmwareStatusNotification(), firmwareStatusNotificationRequest);
		String req = JsonReqResHandlerUtil.toJsonRequest(firmwareStatusNotificationRequest,
				Action.FIRMWARE_STATUS_NOTIFICATION.value());
		clientManager.invoke(req, genericPayload);
		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);
		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	@Override
	public void heartbeat(GenericPayload genericPayload) {
		HeartbeatRequest heartbeatRequest = new HeartbeatRequest();
		// The heartbeat request is still mapped and sent through the same path, even though it may
		// carry no fields.
		mapper.map(genericPayload.getHeartBeat(), heartbeatRequest);
		String req = JsonReqResHandlerUtil.toJsonRequest(heartbeatRequest, Action.HEARTBEAT.value());
		clientManager.invoke(req, genericPayload);
		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);
		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	@Override
	public void meterValues(GenericPayload genericPayload) {
		MeterValuesRequest meterValuesRequest = new MeterValuesRequest();
		// Meter values are built by hand because the request nests lists. The flat payload fields
		// always become a list of one MeterValue holding a list of one SampledValue. For example,
		// value "12.5" with unit "Wh" gives meterValue[0].sampledValue[0] with value "12.5" and
		// unit Wh.
		meterValuesRequest.setConnectorId(genericPayload.getMeterValues().getConnectorId());
		meterValuesRequest.setTransactionId(genericPayload.getMeterValues().getTransactionId());
		List<MeterValue> meterValues = new ArrayList<>();
		MeterValue meterValue = new MeterValue();
		// The single timestamp of the payload becomes the timestamp of the one MeterValue,
		// covering its single sample.
		meterValue.setTimestamp(genericPayload.getMeterValues().getTimestamp());
		List<SampledValue> sampledValues = new ArrayList<>();
		SampledValue sampledValue = new SampledValue();
		// The reading is copied as a string with no parsing, so a non-numeric value is sent as it
		// stands.
		sampledValue.setValue(genericPayload.getMeterValues().getValue());
		// fromValue takes the protocol strings and throws IllegalArgumentException on any other
		// string, before anything is sent. Context, format, location, measurand and unit are
		// optional: a null one is left unset.
		sampledValue.setContext(genericPayload.getMeterValues().getContext() == null ? null : SampledValue.Context.fromValue(genericPayload.getMeterValues().getContext()));
		sampledValue.setFormat(genericPayload.getMeterValues().getFormat() == null ? null : SampledValue.Format.fromValue(genericPayload.getMeterValues().getFormat()));
		sampledValue.setLocation(genericPayload.getMeterValues().getLocation() == null ? null : SampledValue.Location.fromValue(genericPayload.getMeterValues().getLocation()));
		sampledValue.setMeasurand(genericPayload.getMeterValues().getMeasurand() == null ? null : SampledValue.Measurand.fromValue(genericPayload.getMeterValues().getMeasurand()));
		sampledValue.setUnit(genericPayload.getMeterValues().getUnit() == null ? null : SampledValue.Unit.fromValue(genericPayload.getMeterValues().getUnit()));
		sampledValues.add(sampledValue);
		meterValue.setSampledValue(sampledValues);
		meterValues.add(meterValue);
		meterValuesRequest.setMeterValue(meterValues);
		String req = JsonReqResHandlerUtil.toJsonRequest(meterValuesRequest, Action.METERVALUES.value());
		clientManager.invoke(req, genericPayload);
		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);
		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	@Override
	public void startTransaction(GenericPayload genericPayload) {
		StartTransactionRequest startTransactionRequest = new StartTransactionRequest();
		// Start transaction fields are copied one by one with no conversion; a null reservation id
		// stays null in the request.
		startTransactionRequest.setConnectorId(genericPayload.getStartTransaction().getConnectorId());
		startTransactionRequest.setIdTag(genericPayload.getStartTransaction().getIdTag());
		startTransactionRequest.setMeterStart(genericPayload.getStartTransaction().getMeterStart());
		startTransactionRequest.setReservationId(genericPayload.getStartTransaction().getReservationId());
		startTransactionRequest.setTimestamp(genericPayload.getStartTransaction().getTimestamp());
		String req = JsonReqResHandlerUtil.toJsonRequest(startTransactionRequest, Action.STARTTRANSACTION.value());
		clientManager.invoke(req, genericPayload);
		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);
		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	@Override
	public void stopTransaction(GenericPayload genericPayload) {
		StopTransactionRequest stopTransactionRequest = new StopTransactionRequest();
		// Stop transaction fields are set directly, as for start transaction.
		stopTransactionRequest.setIdTag(genericPayload.getStopTransaction().getIdTag());
		stopTransactionRequest.setMeterStop(genericPayload.getStopTransaction().getMeterStop());
		stopTransactionRequest.setTransactionId(genericPayload.getStopTransaction().getTransactionId());
		stopTransactionRequest.setTimestamp(genericPayload.getStopTransaction().getTimestamp());
		// The reason is optional: a null one is left unset.
		stopTransactionRequest.setReason(genericPayload.getStopTransaction().getReason() == null ? null
				: StopTransactionRequest.Reason.fromValue(genericPayload.getStopTransaction().getReason()));
		String req = JsonReqResHandlerUtil.toJsonRequest(stopTransactionRequest, Action.STOPTRANSACTION.value());
		clientManager.invoke(req, genericPayload);
		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);
		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	@Override
	public void statusNotification(GenericPayload genericPayload) {
		StatusNotificationRequest statusNotificationRequest = new StatusNotificationRequest();
		statusNotificationRequest.setConnectorId(genericPayload.getStatusNotification().getConnectorId());
		// The error code is set only when present; fromValue throws IllegalArgumentException for a
		// string outside the protocol's error codes, before anything is sent.
		if (genericPayload.getStatusNotification().getErrorCode() != null) {
			statusNotificationRequest.setErrorCode(StatusNotificationRequest.ErrorCode.fromValue(genericPayload.getStatusNotification().getErrorCode()));
		}
		// The status is guarded the same way as the error code: it is converted only when present,
		// and an unknown string throws before the send.
		if (genericPayload.getStatusNotification().getStatus() != null) {
			statusNotificationRequest.setStatus(StatusNotificationRequest.Status.fromValue(genericPayload.getStatusNotification().getStatus()));
		}
		// Info, vendor error code and vendor id are plain strings copied as they are, nulls
		// included.
		statusNotificationRequest.setInfo(genericPayload.getStatusNotification().getInfo());
		statusNotificationRequest.setVendorErrorCode(genericPayload.getStatusNotification().getVendorErrorCode());
		statusNotificationRequest.setVendorId(genericPayload.getStatusNotification().getVendorId());
		// The timestamp is set only when present; otherwise the request keeps whatever timestamp
		// it was created with.
		if (genericPayload.getStatusNotification().getTimestamp() != null) {
			statusNotificationRequest.setTimestamp(genericPayload.getStatusNotification().getTimestamp());
		}
		String req = JsonReqResHandlerUtil.toJsonRequest(statusNotificationRequest, Action.STATUSNOTIFICATION.value());
		clientManager.invoke(req, genericPayload);
		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);
		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

}
