/*
 * Turns a charge point's GenericPayload into OCPP 1.5 JSON request beans from the
 * ocpp.cs._2012._06.json package, serializes each with its action name, sends it through the
 * WebSocket client manager, and then stores and logs the payload. Every method keeps the same
 * order: build the request bean, fill it, serialize, invoke, put the payload into the shared
 * submap, log. Flat messages are filled by the Dozer mapper. Meter values, transactions and status
 * notifications are copied field by field because they need nesting, enum conversion or null
 * checks. The mapper and client manager are instance fields used by all methods.
 */
package com.torroria.ocpp.v15;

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

import ocpp.cs._2012._06.json.AuthorizeRequest;
import ocpp.cs._2012._06.json.BootNotificationRequest;
import ocpp.cs._2012._06.json.DiagnosticsStatusNotificationRequest;
import ocpp.cs._2012._06.json.FirmwareStatusNotificationRequest;
import ocpp.cs._2012._06.json.HeartbeatRequest;
import ocpp.cs._2012._06.json.MeterValue;
import ocpp.cs._2012._06.json.MeterValuesRequest;
import ocpp.cs._2012._06.json.StartTransactionRequest;
import ocpp.cs._2012._06.json.StatusNotificationRequest;
import ocpp.cs._2012._06.json.StopTransactionRequest;
import ocpp.cs._2012._06.json.Value;

import org.dozer.DozerBeanMapper;

public class OCPPServiceJson implements JSONService
{
	/**
	 * One manager per service instance, so every request sent from this instance goes through the
	 * same object.
	 */
	private WebSocketClientManager clientManager = new WebSocketClientManager();

	/**
	 * Built without mapping files, so Dozer copies properties by matching name from the payload's
	 * sub-object into the request bean, and unmatched request fields keep their defaults.
	 */
	private DozerBeanMapper mapper = new DozerBeanMapper();

	/* {@inheritDoc} */
	@Override
	public void authorize(final GenericPayload genericPayload)
	{
		AuthorizeRequest authorizeRequest = new AuthorizeRequest();

		// Source and target types differ, so only same-named properties are carried over.
		mapper.map(genericPayload.getAuthorize(), authorizeRequest);

		// Serializes the bean together with the action name that identifies the OCPP call.
		String req = JsonReqResHandlerUtil.toJsonRequest(authorizeRequest, Action.AUTHORIZE.value());
		// Sending comes before storing and logging, so if invoke throws, the payload is neither
		// put into the submap nor logged.
		clientManager.invoke(req, genericPayload);

		// Every method stores under the same Generic.GENERIC_PAYLOAD key, whatever the action.
		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);

		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	/* {@inheritDoc} */
	@Override
	public void bootNotification(final GenericPayload genericPayload)
	{
		BootNotificationRequest bootNotificationRequest = new BootNotificationRequest();

		// Same mapper pattern as authorize, reading the boot notification sub-object.
		mapper.map(genericPayload.getBootNotification(), bootNotificationRequest);

		String req = JsonReqResHandlerUtil.toJsonRequest(bootNotificationRequest,
				Action.BOOTNOTIFICATION.value());

		clientManager.invoke(req, genericPayload);

		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);

		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	/* {@inheritDoc} */
	@Override
	public void diagnosticStatus(final GenericPayload genericPayload)
	{
		DiagnosticsStatusNotificationRequest diagnosticsStatusNotificationRequest = new DiagnosticsStatusNotificationRequest();

		// Same mapper pattern, reading the diagnostics status sub-object.
		mapper.map(genericPayload.getDiagnosticsStatusNotification(),
				diagnosticsStatusNotificationRequest);

		String req = JsonReqResHandlerUtil.toJsonRequest(diagnosticsStatusNotificationRequest,
				Action.DIAGNOSTIC_STATUS_NOTIFICATION.value());
		clientManager.invoke(req, genericPayload);

		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);

		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	/* {@inheritDoc} */
	@Override
	public void firmwareStatus(final GenericPayload genericPayload)
	{
		FirmwareStatusNotificationRequest firmwareStatusNotificationRequest = new FirmwareStatusNotificationRequest();

		// Same mapper pattern, reading the firmware status sub-object.
		mapper.map(genericPayload.getFirmwareStatusNotification(), firmwareStatusNotificationRequest);

		String req = JsonReqResHandlerUtil.toJsonRequest(firmwareStatusNotificationRequest,
				Action.FIRMWARE_STATUS_NOTIFICATION.value());
		clientManager.invoke(req, genericPayload);

		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);

		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	/* {@inheritDoc} */
	@Override
	public void heartbeat(final GenericPayload genericPayload)
	{
		HeartbeatRequest heartbeatRequest = new HeartbeatRequest();

		// The heartbeat request is filled by the mapper like the other flat messages, even if it
		// has few fields.
		mapper.map(genericPayload.getHeartBeat(), heartbeatRequest);

		String req = JsonReqResHandlerUtil.toJsonRequest(heartbeatRequest,
				Action.HEARTBEAT.value());

		clientManager.invoke(req, genericPayload);

		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);

		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	/* {@inheritDoc} */
	@Override
	public void meterValues(final GenericPayload genericPayload)
	{
		MeterValuesRequest meterValuesRequest = new MeterValuesRequest();

		// Copied by hand rather than mapped, because the flat payload must be reshaped into a list
		// of MeterValue, each holding a list of Value.
		meterValuesRequest.setConnectorId(genericPayload.getMeterValues().getConnectorId());
		meterValuesRequest.setTransactionId(genericPayload.getMeterValues().getTransactionId());

		// Exactly one MeterValue holding exactly one Value is built, so a payload with value
		// "1500" becomes values=[{timestamp, values=[{value:"1500", ...}]}].
		List<MeterValue> meterValues = new ArrayList<>();
		MeterValue meterValue = new MeterValue();
		meterValue.setTimestamp(genericPayload.getMeterValues().getTimestamp());

		List<Value> values = new ArrayList<>();
		Value value = new Value();
		// The reading is passed through as given, with no conversion.
		value.setValue(genericPayload.getMeterValues().getValue());
		// fromValue takes the OCPP strings, e.g. Sample.Periodic, and throws IllegalArgumentException
		// for others. Context, format, location, measurand and unit are optional: a null one is
		// left unset.
		value.setContext(genericPayload.getMeterValues().getContext() == null ? null : Value.Context
				.fromValue(genericPayload.getMeterValues().getContext()));
		value.setFormat(genericPayload.getMeterValues().getFormat() == null ? null : Value.Format
				.fromValue(genericPayload.getMeterValues().getFormat()));
		value.setLocation(genericPayload.getMeterValues().getLocation() == null ? null : Value.Location
				.fromValue(genericPayload.getMeterValues().getLocation()));
		value.setMeasurand(genericPayload.getMeterValues().getMeasurand() == null ? null : Value.Measurand
				.fromValue(genericPayload.getMeterValues().getMeasurand()));
		value.setUnit(genericPayload.getMeterValues().getUnit() == null ? null : Value.Unit
				.fromValue(genericPayload.getMeterValues().getUnit()));
		// Enum conversions run before invoke, so if fromValue throws, nothing is sent.
		values.add(value);

		meterValue.setValues(values);
		meterValues.add(meterValue);
		// The single-element list goes onto the request only after its inner Value list is
		// complete.
		meterValuesRequest.setValues(meterValues);

		String req = JsonReqResHandlerUtil.toJsonRequest(meterValuesRequest,
				Action.METERVALUES.value());
		clientManager.invoke(req, genericPayload);

		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);

		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	/* {@inheritDoc} */
	@Override
	public void startTransaction(final GenericPayload genericPayload)
	{
		StartTransactionRequest startTransactionRequest = new StartTransactionRequest();

		// Five fields are copied one by one from the start transaction sub-object. Each getter is
		// called anew, so a null sub-object fails on the first line.
		startTransactionRequest.setConnectorId(genericPayload.getStartTransaction().getConnectorId());
		startTransactionRequest.setIdTag(genericPayload.getStartTransaction().getIdTag());
		startTransactionRequest.setMeterStart(genericPayload.getStartTransaction().getMeterStart());
		// The reservation id is copied as is, so an absent one stays absent.
		startTransactionRequest.setReservationId(genericPayload.getStartTransaction()
				.getReservationId());
		startTransactionRequest.setTimestamp(genericPayload.getStartTransaction().getTimestamp());

		String req = JsonReqResHandlerUtil.toJsonRequest(startTransactionRequest,
				Action.STARTTRANSACTION.value());
		clientManager.invoke(req, genericPayload);

		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);

		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	/* {@inheritDoc} */
	@Override
	public void stopTransaction(final GenericPayload genericPayload)
	{
		StopTransactionRequest stopTransactionRequest = new StopTransactionRequest();

		// Only idTag, meterStop, transactionId and timestamp are copied, and any other request
		// fields stay unset.
		stopTransactionRequest.setIdTag(genericPayload.getStopTransaction().getIdTag());
		stopTransactionRequest.setMeterStop(genericPayload.getStopTransaction().getMeterStop());
		stopTransactionRequest.setTransactionId(genericPayload.getStopTransaction()
				.getTransactionId());
		stopTransactionRequest.setTimestamp(genericPayload.getStopTransaction().getTimestamp());

		String req = JsonReqResHandlerUtil.toJsonRequest(stopTransactionRequest,
				Action.STOPTRANSACTION.value());
		clientManager.invoke(req, genericPayload);

		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);

		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}

	/* {@inheritDoc} */
	@Override
	public void statusNotification(final GenericPayload genericPayload)
	{
		StatusNotificationRequest statusNotificationRequest = new StatusNotificationRequest();

		// The connector id is copied without a check, while the two enum fields below are
		// converted only when present.
		statusNotificationRequest.setConnectorId(genericPayload.getStatusNotification()
				.getConnectorId());

		// A null error code leaves the request's errorCode unset instead of passing null to
		// fromValue.
		if (genericPayload.getStatusNotification().getErrorCode() != null)
		{

			// Runs before invoke, so if fromValue throws for an unrecognized string, the method
			// exits and nothing is sent.
			statusNotificationRequest.setErrorCode(StatusNotificationRequest.ErrorCode
					.fromValue(genericPayload.getStatusNotification().getErrorCode()));

		}

		// Same guard as the error code, and a null status leaves the field unset.
		if (genericPayload.getStatusNotification().getStatus() != null)
		{
			statusNotificationRequest.setStatus(StatusNotificationRequest.Status
					.fromValue(genericPayload.getStatusNotification().getStatus()));
		}

		// Free-text and vendor fields are copied even when null, since no conversion is needed.
		statusNotificationRequest.setInfo(genericPayload.getStatusNotification().getInfo());
		statusNotificationRequest.setVendorErrorCode(genericPayload.getStatusNotification()
				.getVendorErrorCode());
		statusNotificationRequest.setVendorId(genericPayload.getStatusNotification().getVendorId());

		// The timestamp is set only when present, so a null keeps whatever default the request
		// bean has.
		if (genericPayload.getStatusNotification().getTimestamp() != null)
		{
			statusNotificationRequest.setTimestamp(genericPayload.getStatusNotification()
					.getTimestamp());
		}

		String req = JsonReqResHandlerUtil.toJsonRequest(statusNotificationRequest,
				Action.STATUSNOTIFICATION.value());
		// Sent only after every field has been set, so the serialized string matches the fully
		// filled request.
		clientManager.invoke(req, genericPayload);

		JsonAdditionalParamMap.getSubmap().put(Generic.GENERIC_PAYLOAD, genericPayload);

		PayloadUtils.logJSONPayload(req, genericPayload, true);
	}
}
