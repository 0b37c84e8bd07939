/*
 * Sends OCPP 1.6 charge point messages over SOAP, reading its input from a shared GenericPayload
 * and writing the reply back into that same payload. Each method builds a generated request object
 * from one payload section, sends it with WebServiceClientManager.invoke, and stops early when
 * invoke returns null. Requests are filled either by Dozer property mapping or by explicit setters
 * that turn protocol strings into enums with fromValue and times into calendars with TimeCalendar.
 * PayloadUtils.addLogs records requests and responses on the payload for most messages. Accepted
 * boot and start-transaction replies can start heartbeat and meter-value threads, kept in
 * ThreadMap by serial number, and stopTransaction stops the meter-value thread.
 */
package com.torroria.ocpp.v16;

import com.torroria.ocpp.generic.payload.Authorize;
import com.torroria.ocpp.generic.payload.BootNotification;
import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.generic.payload.HeartBeat;
import com.torroria.ocpp.generic.payload.StartTransaction;
import com.torroria.ocpp.generic.payload.StopTransaction;
import com.torroria.ocpp.services.webservices.SOAPService;
import com.torroria.ocpp.services.webservices.WebServiceClientManager;
import com.torroria.ocpp.threads.HeartbeatThread;
import com.torroria.ocpp.threads.MeterValueThread;
import com.torroria.ocpp.threads.ThreadMap;
import com.torroria.ocpp.utils.PayloadUtils;
import com.torroria.ocpp.utils.TimeCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ocpp.cs._2015._10.AuthorizeRequest;
import ocpp.cs._2015._10.AuthorizeResponse;
import ocpp.cs._2015._10.BootNotificationRequest;
import ocpp.cs._2015._10.BootNotificationResponse;
import ocpp.cs._2015._10.ChargePointErrorCode;
import ocpp.cs._2015._10.ChargePointStatus;
import ocpp.cs._2015._10.DiagnosticsStatusNotificationRequest;
import ocpp.cs._2015._10.DiagnosticsStatusNotificationResponse;
import ocpp.cs._2015._10.FirmwareStatusNotificationRequest;
import ocpp.cs._2015._10.FirmwareStatusNotificationResponse;
import ocpp.cs._2015._10.HeartbeatRequest;
import ocpp.cs._2015._10.HeartbeatResponse;
import ocpp.cs._2015._10.Location;
import ocpp.cs._2015._10.Measurand;
import ocpp.cs._2015._10.MeterValue;
import ocpp.cs._2015._10.MeterValuesRequest;
import ocpp.cs._2015._10.MeterValuesResponse;
import ocpp.cs._2015._10.ReadingContext;
import ocpp.cs._2015._10.Reason;
import ocpp.cs._2015._10.SampledValue;
import ocpp.cs._2015._10.StartTransactionRequest;
import ocpp.cs._2015._10.StartTransactionResponse;
import ocpp.cs._2015._10.StatusNotificationRequest;
import ocpp.cs._2015._10.StatusNotificationResponse;
import ocpp.cs._2015._10.StopTransactionRequest;
import ocpp.cs._2015._10.StopTransactionResponse;
import ocpp.cs._2015._10.UnitOfMeasure;
import ocpp.cs._2015._10.ValueFormat;

import org.dozer.DozerBeanMapper;

/**
 * Each method's only input and output is the GenericPayload it receives: the payload section for
 * the message is read, then overwritten or updated from the reply. Nothing about a call is kept on
 * the instance apart from the two helper objects below.
 */
public class OCPPServiceSoap implements SOAPService {
    
    /**
     * One client manager serves every message type sent by this instance; each call passes the
     * payload along with the request, so the manager can use it for that call.
     */
    private WebServiceClientManager clientManager = new WebServiceClientManager();
    /**
     * No mapping files are given, so Dozer maps by matching property names. It copies payload
     * sections into requests, and SOAP replies into the typed response classes.
     */
    private DozerBeanMapper mapper = new DozerBeanMapper();
    
    @Override
    public void authorize(GenericPayload genericPayload) {
        AuthorizeRequest authorizeRequest = new AuthorizeRequest();
        mapper.map(genericPayload.getAuthorize(), authorizeRequest);
        // When invoke returns null, the method returns at once: no log is written and the
        // payload's authorize section keeps its request data.
        Object response = clientManager.invoke(authorizeRequest, genericPayload);
        // The request is logged only after a reply exists, so an unanswered authorize leaves no
        // trace in the payload's logs.
        if (response == null) {
            return;
        }
        // Writing the transaction log
        PayloadUtils.addLogs(authorizeRequest, genericPayload);

        // The raw reply is returned as Object and is copied into a typed AuthorizeResponse by
        // property name before its fields are read.
        AuthorizeResponse authorizeResponse = new AuthorizeResponse();
        mapper.map(response, authorizeResponse);
        // Writing the transaction log
        PayloadUtils.addLogs(authorizeResponse, genericPayload);

        // A fresh Authorize replaces the request section, so the idTag sent is not kept in it. If
        // the reply has no idTagInfo, the section is left empty.
        Authorize authorize = new Authorize();
        if (authorizeResponse.getIdTagInfo() != null) {
            if (authorizeResponse.getIdTagInfo().getExpiryDate() != null) {
                // The XML calendar is turned into epoch milliseconds and then into a
                // java.util.Date. The expiry date is optional, so it stays null when the reply
                // omits it.
                authorize.setExpiryDate(new Date(authorizeResponse.getIdTagInfo().getExpiryDate().toGregorianCalendar().getTimeInMillis()));
            }
            // Matches the SOAP enum to GlobalEnum by constant name; Enum.valueOf throws
            // IllegalArgumentException if GlobalEnum has no constant with that name.
            authorize.setStatus(GlobalEnum.AuthorizationStatus.valueOf(authorizeResponse.getIdTagInfo().getStatus().name()));
            authorize.setParentIdTag(authorizeResponse.getIdTagInfo().getParentIdTag());
        }
        genericPayload.setAuthorize(authorize);
    }

    @Override
    public void bootNotification(GenericPayload genericPayload) {
        BootNotificationRequest bootNotificationRequest = new BootNotificationRequest();
        mapper.map(genericPayload.getBootNotification(), bootNotificationRequest);
        Object response = clientManager.invoke(bootNotificationRequest, genericPayload);
        if (response == null) {
            return;
        }
        // Writing the transaction log
        PayloadUtils.addLogs(bootNotificationRequest, genericPayload);

        BootNotificationResponse bootNotificationResponse = new BootNotificationResponse();
        mapper.map(response, bootNotificationResponse);
        // Writing the transaction log
        PayloadUtils.addLogs(bootNotificationResponse, genericPayload);
        
        // Replaces the payload's boot section with values taken only from the reply: the
        // registration status, the server time and the heartbeat interval.
        BootNotification boot = new BootNotification();
        if (bootNotificationResponse != null) {
            // Registration status is carried across by enum constant name, the same way as the
            // authorization status.
            boot.setStatus(GlobalEnum.RegistrationStatus.valueOf(bootNotificationResponse.getStatus().name()));
            if (bootNotificationResponse.getCurrentTime() != null) {
                boot.setCurrentTime(new Date(bootNotificationResponse.getCurrentTime().toGregorianCalendar().getTimeInMillis()));
            }
            // The interval from the reply is stored as the heartbeat interval on the payload's
            // boot section.
            boot.setHeartbeatInterval(bootNotificationResponse.getInterval());
        }
        genericPayload.setBootNotification(boot);

        // Starting the hearbeat thread
        if (GlobalEnum.RegistrationStatus.ACCEPTED == genericPayload.getBootNotification().getStatus() && genericPayload.isStartHeartbeat()) {
            // Only one heartbeat thread is started per serial number: an existing HEARTBEAT entry
            // skips the start. The thread is started before it is registered, and it receives the
            // same payload.
            if (!ThreadMap.checkEntry(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.HEARTBEAT)) {
                HeartbeatThread heartbeatThread = new HeartbeatThread(genericPayload);
                heartbeatThread.start();
                ThreadMap.addEntry(genericPayload.getSerialnumber(), heartbeatThread, GlobalEnum.ThreadName.HEARTBEAT);
            }
        }
    }

    @Override
    public void diagnosticStatus(GenericPayload genericPayload) {
        // Sends the diagnostics status, mapped by property name. The reply is mapped into a
        // response object, but no logs are written and the payload is not changed.
        DiagnosticsStatusNotificationRequest diagnosticsStatusNotificationRequest = new DiagnosticsStatusNotificationRequest();
        mapper.map(genericPayload.getDiagnosticsStatusNotification(), diagnosticsStatusNotificationRequest);
        Object response = clientManager.invoke(diagnosticsStatusNotificationRequest, genericPayload);
        if (response == null) {
            return;
        }
        DiagnosticsStatusNotificationResponse diagnosticsStatusNotificationResponse = new DiagnosticsStatusNotificationResponse();
        mapper.map(response, diagnosticsStatusNotificationResponse);
    }

    @Override
    public void firmwareStatus(GenericPayload genericPayload) {
        // Same pattern as diagnostics: sends the firmware status and maps the reply, without
        // logging or changing the payload.
        FirmwareStatusNotificationRequest firmwareStatusNotificationRequest = new FirmwareStatusNotificationRequest();
        mapper.map(genericPayload.getFirmwareStatusNotification(), firmwareStatusNotificationRequest);
        Object response = clientManager.invoke(firmwareStatusNotificationRequest, genericPayload);
        if (response == null) {
            return;
        }
        FirmwareStatusNotificationResponse firmwareStatusNotificationResponse = new FirmwareStatusNotificationResponse();
        mapper.map(response, firmwareStatusNotificationResponse);
    }

    @Override
    public void heartbeat(GenericPayload genericPayload) {
        // A heartbeat request is mapped from the payload's heartbeat section. The reply's current
        // time then replaces that section.
        HeartbeatRequest heartbeatRequest = new HeartbeatRequest();
        mapper.map(genericPayload.getHeartBeat(), heartbeatRequest);
        Object response = clientManager.invoke(heartbeatRequest, genericPayload);
        if (response == null) {
            return;
        }

        // Writing the transaction log
        PayloadUtils.addLogs(heartbeatRequest, genericPayload);
        
        HeartbeatResponse heartbeatResponse = new HeartbeatResponse();
        mapper.map(response, heartbeatResponse);
        
         // Writing the transaction log
        PayloadUtils.addLogs(heartbeatResponse, genericPayload);
        
        // A new HeartBeat replaces the old one on each call. If the reply has no current time, the
        // section is left empty.
        HeartBeat beat = new HeartBeat();
        if (heartbeatResponse != null) {
            if (heartbeatResponse.getCurrentTime() != null) {
                beat.setCurrentTime(new Date(heartbeatResponse.getCurrentTime().toGregorianCalendar().getTimeInMillis()));
            }
        }
        genericPayload.setHeartBeat(beat);
    }

    @Override
    public void meterValues(GenericPayload genericPayload) {
        // Builds the request by hand instead of with Dozer, because the flat payload fields have
        // to be nested into lists: one MeterValue that holds one SampledValue.
        MeterValuesRequest meterValuesRequest = new MeterValuesRequest();
        meterValuesRequest.setConnectorId(genericPayload.getMeterValues().getConnectorId());
        meterValuesRequest.setTransactionId(genericPayload.getMeterValues().getTransactionId());
        List<MeterValue> meterValues = new ArrayList<>();
        MeterValue meterValue = new MeterValue();
        // The timestamp belongs to the MeterValue. The value and its context, format, location,
        // measurand and unit belong to the single SampledValue inside it.
        meterValue.setTimestamp(TimeCalendar.getCalendar(genericPayload.getMeterValues().getTimestamp()));

        List<SampledValue> values = new ArrayList<>();
        SampledValue value = new SampledValue();
        value.setValue(genericPayload.getMeterValues().getValue());
        // fromValue takes the protocol string and throws IllegalArgumentException on an unknown
        // one; a field left out stays unset.
        value.setContext(genericPayload.getMeterValues().getContext() == null ? null : ReadingContext.fromValue(genericPayload.getMeterValues().getContext()));
        value.setFormat(genericPayload.getMeterValues().getFormat() == null ? null : ValueFormat.fromValue(genericPayload.getMeterValues().getFormat()));
        value.setLocation(genericPayload.getMeterValues().getLocation() == null ? null : Location.fromValue(genericPayload.getMeterValues().getLocation()));
        value.setMeasurand(genericPayload.getMeterValues().getMeasurand() == null ? null : Measurand.fromValue(genericPayload.getMeterValues().getMeasurand()));
        value.setUnit(genericPayload.getMeterValues().getUnit() == null ? null : UnitOfMeasure.fromValue(genericPayload.getMeterValues().getUnit()));
        values.add(value);

        // JAXB list properties have no setter, so samples are added through the live list that the
        // getter returns.
        meterValue.getSampledValue().addAll(values);
        meterValues.add(meterValue);

        meterValuesRequest.getMeterValue().addAll(meterValues);
        // Writing the transaction log
        PayloadUtils.addLogs(meterValuesRequest, genericPayload);
        
        // Here the request is logged before the call, so it is recorded even when invoke returns
        // null.
        Object response = clientManager.invoke(meterValuesRequest, genericPayload);
        if (response == null) {
            return;
        }
        MeterValuesResponse meterValuesResponse = new MeterValuesResponse();
        // Writing the transaction log
        PayloadUtils.addLogs(meterValuesResponse, genericPayload);
    }
    
    @Override
    public void startTransaction(GenericPayload genericPayload) {
        // Copies the start fields one by one, and converts the timestamp through TimeCalendar
        // rather than by mapping.
        StartTransactionRequest startTransactionRequest = new StartTransactionRequest();
        startTransactionRequest.setConnectorId(genericPayload.getStartTransaction().getConnectorId());
        startTransactionRequest.setIdTag(genericPayload.getStartTransaction().getIdTag());
        startTransactionRequest.setMeterStart(genericPayload.getStartTransaction().getMeterStart());
        startTransactionRequest.setReservationId(genericPayload.getStartTransaction().getReservationId());
        startTransactionRequest.setTimestamp(TimeCalendar.getCalendar(genericPayload.getStartTransaction().getTimestamp()));
        // Writing the transaction log
        PayloadUtils.addLogs(startTransactionRequest, genericPayload);
        // Logged before sending, as for meter values, so a start attempt that gets no reply still
        // appears in the logs.
        Object response = clientManager.invoke(startTransactionRequest, genericPayload);
        if (response == null) {
            return;
        }
        StartTransactionResponse startTransactionResponse = new StartTransactionResponse();
        mapper.map(response, startTransactionResponse);
        // Writing the transaction log
        PayloadUtils.addLogs(startTransactionResponse, genericPayload);
        
        // Setting the transactionId and Authorization status form incoming response
        StartTransaction transaction = genericPayload.getStartTransaction();
        // The transaction id comes from the reply. It is set even when idTagInfo is missing, so
        // later stop or meter-value messages can use it.
        transaction.setTransactionId(startTransactionResponse.getTransactionId());
        if (startTransactionResponse.getIdTagInfo() != null) {
            transaction.setStatus(GlobalEnum.AuthorizationStatus.valueOf(startTransactionResponse.getIdTagInfo().getStatus().name()));
            if (startTransactionResponse.getIdTagInfo().getExpiryDate() != null) {
                transaction.setExpiryDate(new Date(startTransactionResponse.getIdTagInfo().getExpiryDate().toGregorianCalendar().getTimeInMillis()));
            }
            transaction.setParentIdTag(startTransactionResponse.getIdTagInfo().getParentIdTag());
            genericPayload.setStartTransaction(transaction);
            
            // Meter-value sending starts only when the id tag is ACCEPTED and the payload asks for
            // it. At most one METERVALUE thread is registered per serial number, in the same
            // check, start and register order as the heartbeat thread.
            if (GlobalEnum.AuthorizationStatus.ACCEPTED == genericPayload.getStartTransaction().getStatus() && genericPayload.isStartMetervalue()) {
                if (!ThreadMap.checkEntry(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE)) {
                    MeterValueThread meterValueThread = new MeterValueThread(genericPayload);
                    meterValueThread.start();
                    ThreadMap.addEntry(genericPayload.getSerialnumber(), meterValueThread, GlobalEnum.ThreadName.METERVALUE);
                }
            }
        }
    }

    @Override
    public void stopTransaction(GenericPayload genericPayload) {
        // Stop fields are copied by hand. The transaction id sent here is read from the payload's
        // stop section, not from the start section.
        StopTransactionRequest stopTransactionRequest = new StopTransactionRequest();
        stopTransactionRequest.setIdTag(genericPayload.getStopTransaction().getIdTag());
        stopTransactionRequest.setMeterStop(genericPayload.getStopTransaction().getMeterStop());
        stopTransactionRequest.setTransactionId(genericPayload.getStopTransaction().getTransactionId());
        stopTransactionRequest.setTimestamp(TimeCalendar.getCalendar(genericPayload.getStopTransaction().getTimestamp()));
        // fromValue looks up the enum by its protocol value string; a reason left out stays unset.
        stopTransactionRequest.setReason(genericPayload.getStopTransaction().getReason() == null ? null
                : Reason.fromValue(genericPayload.getStopTransaction().getReason()));
        // Writing the transaction log
        PayloadUtils.addLogs(stopTransactionRequest, genericPayload);
        // When invoke returns null, the method returns before the meter-value thread is stopped,
        // so that thread keeps running.
        Object response = clientManager.invoke(stopTransactionRequest, genericPayload);
        if (response == null) {
            return;
        }
        // The reply is mapped into a typed response by property name and logged before it is read.
        StopTransactionResponse stopTransactionResponse = new StopTransactionResponse();
        mapper.map(response, stopTransactionResponse);
        // Writing the transaction log
        PayloadUtils.addLogs(stopTransactionResponse, genericPayload);

        // Setting the authorization status form incoming response
        StopTransaction stopTransaction = new StopTransaction();
        if (stopTransactionResponse.getIdTagInfo() != null) {
            stopTransaction.setStatus(GlobalEnum.AuthorizationStatus.valueOf(stopTransactionResponse.getIdTagInfo().getStatus().name()));
            if (stopTransactionResponse.getIdTagInfo().getExpiryDate() != null) {
                stopTransaction.setExpiryDate(new Date(stopTransactionResponse.getIdTagInfo().getExpiryDate().toGregorianCalendar().getTimeInMillis()));
            }
            stopTransaction.setParentIdTag(stopTransactionResponse.getIdTagInfo().getParentIdTag());
            genericPayload.setStopTransaction(stopTransaction);
        }
        // The transaction has ended whatever the id tag's status, so its meter values stop.
        ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE);
    }

    @Override
    public void statusNotification(GenericPayload genericPayload) {
        // Builds the request by hand. The error code and status are converted from protocol
        // strings only when present, so a missing value stays unset instead of reaching fromValue.
        StatusNotificationRequest statusNotificationRequest = new StatusNotificationRequest();
        statusNotificationRequest.setConnectorId(genericPayload.getStatusNotification().getConnectorId());
        if (genericPayload.getStatusNotification().getErrorCode() != null) {
            statusNotificationRequest.setErrorCode(ChargePointErrorCode.fromValue(genericPayload.getStatusNotification().getErrorCode()));
        }
        if (genericPayload.getStatusNotification().getStatus() != null) {
            statusNotificationRequest.setStatus(ChargePointStatus.fromValue(genericPayload.getStatusNotification().getStatus()));
        }
        statusNotificationRequest.setInfo(genericPayload.getStatusNotification().getInfo());
        statusNotificationRequest.setVendorErrorCode(genericPayload.getStatusNotification().getVendorErrorCode());
        statusNotificationRequest.setVendorId(genericPayload.getStatusNotification().getVendorId());
        // The timestamp is optional in the request. It is converted only when the payload supplies
        // one.
        if (genericPayload.getStatusNotification().getTimestamp() != null) {
            statusNotificationRequest.setTimestamp(TimeCalendar.getCalendar(genericPayload.getStatusNotification().getTimestamp()));
        }
        // Writing the transaction log
        PayloadUtils.addLogs(statusNotificationRequest, genericPayload);
        // The request was logged just before this call. If invoke returns null, the method returns
        // without logging a response.
        Object response = clientManager.invoke(statusNotificationRequest, genericPayload);
        if (response == null) {
            return;
        }
        StatusNotificationResponse statusNotificationResponse = new StatusNotificationResponse();
        // Writing the transaction log
        PayloadUtils.addLogs(statusNotificationResponse, genericPayload);
    }
}
