/*
 * Turns version-neutral charge point payloads into OCPP 1.5 central system SOAP requests, sends
 * them through one shared client manager, and writes what the reply carries back into the same
 * GenericPayload. Each operation follows one sequence: build the request, either by Dozer mapping
 * or field by field; invoke; return quietly when the invoke result is null; log through
 * PayloadUtils; then copy the typed response into a generic object. Background work is keyed in
 * ThreadMap by the payload's serial number. An accepted boot notification may start a heartbeat
 * thread, an accepted start transaction may start a meter value thread, and stopTransaction stops
 * that meter value thread.
 */
package com.torroria.ocpp.v15;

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

import ocpp.cs._2012._06.AuthorizeRequest;
import ocpp.cs._2012._06.AuthorizeResponse;
import ocpp.cs._2012._06.BootNotificationRequest;
import ocpp.cs._2012._06.BootNotificationResponse;
import ocpp.cs._2012._06.ChargePointErrorCode;
import ocpp.cs._2012._06.ChargePointStatus;
import ocpp.cs._2012._06.DiagnosticsStatusNotificationRequest;
import ocpp.cs._2012._06.DiagnosticsStatusNotificationResponse;
import ocpp.cs._2012._06.FirmwareStatusNotificationRequest;
import ocpp.cs._2012._06.FirmwareStatusNotificationResponse;
import ocpp.cs._2012._06.HeartbeatRequest;
import ocpp.cs._2012._06.HeartbeatResponse;
import ocpp.cs._2012._06.Location;
import ocpp.cs._2012._06.Measurand;
import ocpp.cs._2012._06.MeterValue;
import ocpp.cs._2012._06.MeterValuesRequest;
import ocpp.cs._2012._06.MeterValuesResponse;
import ocpp.cs._2012._06.ReadingContext;
import ocpp.cs._2012._06.StartTransactionRequest;
import ocpp.cs._2012._06.StartTransactionResponse;
import ocpp.cs._2012._06.StatusNotificationRequest;
import ocpp.cs._2012._06.StatusNotificationResponse;
import ocpp.cs._2012._06.StopTransactionRequest;
import ocpp.cs._2012._06.StopTransactionResponse;
import ocpp.cs._2012._06.UnitOfMeasure;
import ocpp.cs._2012._06.ValueFormat;

import org.dozer.DozerBeanMapper;

/**
 * This class represents the SOAP implementation of the OCPP 1.5 service
 */

public class OCPPServiceSoap implements SOAPService {
   
    /**
     * One client manager serves every operation of this instance. Each call passes it the typed
     * request together with the generic payload, and it returns the raw reply, or null when there
     * is none.
     */
    private WebServiceClientManager clientManager = new WebServiceClientManager();
    /**
     * The Dozer mapper copies properties with matching names between the generic payload parts and
     * the generated OCPP 1.5 classes. Its mapping rules are built up and reused, so a single
     * instance is kept for all calls.
     */
    private DozerBeanMapper mapper = new DozerBeanMapper();
    
        
 
    /**
     * Sends an Authorize request and replaces the payload's Authorize with the id tag information
     * from the reply. When the reply lacks idTagInfo, an empty Authorize is stored.
     */
    @Override
    public void authorize(GenericPayload genericPayload){
        AuthorizeRequest authorizeRequest = new AuthorizeRequest();
        // Request fields come only from properties whose names match those of the generic
        // Authorize, so renaming either side silently drops that field.
        mapper.map(genericPayload.getAuthorize(), authorizeRequest);
        // A null result returns before any logging, so the payload keeps its original Authorize
        // and no request log is written.
        Object object = clientManager.invoke(authorizeRequest, genericPayload);
        if(object == null){
           return;
        }
        PayloadUtils.addLogs(authorizeRequest,genericPayload);
        AuthorizeResponse authorizeResponse = new AuthorizeResponse();
        // The raw reply is an untyped object and is copied into a typed response before any fields
        // are read.
        mapper.map(object, authorizeResponse);
        PayloadUtils.addLogs(authorizeResponse,genericPayload);
        // Set the status information
        Authorize authorize = new Authorize();
        if(authorizeResponse.getIdTagInfo()!=null){
          if(authorizeResponse.getIdTagInfo().getExpiryDate()!=null){
              // Converting through epoch milliseconds keeps the same instant whatever zone offset
              // the XML date carried.
              authorize.setExpiryDate(new Date(authorizeResponse.getIdTagInfo().getExpiryDate().toGregorianCalendar().getTimeInMillis()));
          }
          // The status crosses between the two enums by constant name, so
          // GlobalEnum.AuthorizationStatus must declare every name the OCPP enum can return, or
          // valueOf throws IllegalArgumentException.
          authorize.setStatus(GlobalEnum.AuthorizationStatus.valueOf(authorizeResponse.getIdTagInfo().getStatus().name()));
          authorize.setParentIdTag(authorizeResponse.getIdTagInfo().getParentIdTag());
        }
        // A new object replaces the request part, so after the call only reply fields are present
        // and the id tag that was sent is no longer held here.
        genericPayload.setAuthorize(authorize);
     }

    /**
     * Registers the charge point and stores the reply's status, time and heartbeat interval in the
     * payload. It may also start the periodic heartbeat for this serial number.
     */
    @Override
    public void bootNotification(GenericPayload genericPayload){
        BootNotificationRequest bootNotificationRequest = new BootNotificationRequest();
        mapper.map(genericPayload.getBootNotification(), bootNotificationRequest);
        Object object = clientManager.invoke(bootNotificationRequest,genericPayload);
        if(object == null){
           return;
        }
        PayloadUtils.addLogs(bootNotificationRequest,genericPayload);
        BootNotificationResponse bootNotificationResponse = new BootNotificationResponse();
        mapper.map(object,bootNotificationResponse);
        PayloadUtils.addLogs(bootNotificationResponse,genericPayload);
        // Set the status information
        BootNotification bootNotification = new BootNotification();
        if(bootNotificationResponse!=null){
            // As in authorize, the registration status is matched by enum constant name.
            bootNotification.setStatus(GlobalEnum.RegistrationStatus.valueOf(bootNotificationResponse.getStatus().name()));
            if(bootNotificationResponse.getCurrentTime()!=null){
                bootNotification.setCurrentTime(new Date(bootNotificationResponse.getCurrentTime().toGregorianCalendar().getTimeInMillis()));
            }
            // The interval is copied unchanged, and it is the value a heartbeat thread started
            // below would read from the shared payload.
            bootNotification.setHeartbeatInterval(bootNotificationResponse.getHeartbeatInterval());
        }
        genericPayload.setBootNotification(bootNotification);
        // Start the heartbeat thread
        if((GlobalEnum.RegistrationStatus.ACCEPTED == genericPayload.getBootNotification().getStatus()) &&
           (genericPayload.isStartHeartbeat()) && !ThreadMap.checkEntry(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.HEARTBEAT)){
            // The thread is given the same payload object, so it sees later changes that other
            // operations make to it.
            HeartbeatThread heartbeatThread = new HeartbeatThread(genericPayload);
            heartbeatThread.start();
            ThreadMap.addEntry(genericPayload.getSerialnumber(), heartbeatThread, GlobalEnum.ThreadName.HEARTBEAT);
        }
    }
    
    /**
     * Sends a diagnostics status notification. The reply is only mapped, and the payload is
     * neither updated nor logged.
     */
    @Override
    public void diagnosticStatus(GenericPayload genericPayload){
        DiagnosticsStatusNotificationRequest diagnosticsStatusNotificationRequest = new DiagnosticsStatusNotificationRequest();
        mapper.map(genericPayload.getDiagnosticsStatusNotification(), diagnosticsStatusNotificationRequest);
        Object object = clientManager.invoke(diagnosticsStatusNotificationRequest,genericPayload); 
        if(object == null){
           return;
        }
        DiagnosticsStatusNotificationResponse diagnosticsStatusNotificationResponse = new DiagnosticsStatusNotificationResponse();
        mapper.map(object,diagnosticsStatusNotificationResponse);
    }
    
    /**
     * Sends a firmware status notification in the same way as diagnosticStatus, without writing
     * anything back to the payload.
     */
    @Override
    public void firmwareStatus(GenericPayload genericPayload){
        FirmwareStatusNotificationRequest firmwareStatusNotificationRequest = new FirmwareStatusNotificationRequest();
        mapper.map(genericPayload.getFirmwareStatusNotification(), firmwareStatusNotificationRequest);
        Object object = clientManager.invoke(firmwareStatusNotificationRequest,genericPayload); 
        if(object == null){
           return;
        }
        FirmwareStatusNotificationResponse firmwareStatusNotificationResponse = new FirmwareStatusNotificationResponse();
        mapper.map(object,firmwareStatusNotificationResponse);
    }
    
    /**
     * Sends a heartbeat and stores the central system time from the reply in a fresh HeartBeat.
     */
    @Override
    public void heartbeat(GenericPayload genericPayload){
        HeartbeatRequest heartbeatRequest = new HeartbeatRequest();
        mapper.map(genericPayload.getHeartBeat(), heartbeatRequest);
        Object object = clientManager.invoke(heartbeatRequest, genericPayload);
        if(object == null){
           return;
        }
        PayloadUtils.addLogs(heartbeatRequest, genericPayload);
        HeartbeatResponse heartbeatResponse = new HeartbeatResponse();
        mapper.map(object, heartbeatResponse);
        PayloadUtils.addLogs(heartbeatResponse,genericPayload);
        // Set the current time
        HeartBeat heartBeat = new HeartBeat();
        // When the reply has no current time, an empty HeartBeat still replaces the previous one,
        // so any earlier time is lost.
        if((heartbeatResponse!=null) && (heartbeatResponse.getCurrentTime()!=null)){
            heartBeat.setCurrentTime(new Date(heartbeatResponse.getCurrentTime().toGregorianCalendar().getTimeInMillis()));
        }
        genericPayload.setHeartBeat(heartBeat);
    }
    
    /**
     * Builds the request by hand rather than with Dozer, because one flat generic reading has to
     * become a list holding one MeterValue, which in turn holds a list of one Value.
     */
    @Override
    public void meterValues(GenericPayload genericPayload){
        MeterValuesRequest meterValuesRequest = new MeterValuesRequest();
        meterValuesRequest.setConnectorId(genericPayload.getMeterValues().getConnectorId());
        meterValuesRequest.setTransactionId(genericPayload.getMeterValues().getTransactionId());
        List<MeterValue> meterValues = new ArrayList<MeterValue>();
        MeterValue meterValue = new MeterValue();
        // TimeCalendar turns the generic timestamp into the calendar type that the request
        // expects.
        meterValue.setTimestamp(TimeCalendar.getCalendar(genericPayload.getMeterValues().getTimestamp()));
        List<MeterValue.Value> values = new ArrayList<MeterValue.Value>();
        MeterValue.Value value = new MeterValue.Value();
        value.setValue(genericPayload.getMeterValues().getValue());
        // fromValue matches the OCPP strings, as in statusNotification, and throws on unknown
        // text; a field left out stays unset.
        value.setContext(genericPayload.getMeterValues().getContext() == null ? null : ReadingContext.fromValue(genericPayload.getMeterValues().getContext()));
        value.setFormat(genericPayload.getMeterValues().getFormat() == null ? null : ValueFormat.fromValue(genericPayload.getMeterValues().getFormat()));
        value.setLocation(genericPayload.getMeterValues().getLocation() == null ? null : Location.fromValue(genericPayload.getMeterValues().getLocation()));
        value.setMeasurand(genericPayload.getMeterValues().getMeasurand() == null ? null : Measurand.fromValue(genericPayload.getMeterValues().getMeasurand()));
        value.setUnit(genericPayload.getMeterValues().getUnit() == null ? null : UnitOfMeasure.fromValue(genericPayload.getMeterValues().getUnit()));
        values.add(value);
        meterValue.setValue(values);
        meterValues.add(meterValue);
        meterValuesRequest.setValues(meterValues);
        // Here the request is logged before it is sent, so it is recorded even when the invoke
        // result is null.
        PayloadUtils.addLogs(meterValuesRequest, genericPayload);
        Object object = clientManager.invoke(meterValuesRequest,genericPayload);
        if(object == null){
           return;
        }
        MeterValuesResponse meterValuesResponse = new MeterValuesResponse();
        PayloadUtils.addLogs(meterValuesResponse,genericPayload);
    }
    
    /**
     * Starts a transaction and fills the payload's existing StartTransaction with the transaction
     * id and authorization from the reply. When that authorization is accepted, it may start meter
     * value reporting.
     */
    @Override
    public void startTransaction(GenericPayload genericPayload){
        StartTransactionRequest startTransactionRequest= new StartTransactionRequest();
        startTransactionRequest.setConnectorId(genericPayload.getStartTransaction().getConnectorId());
        startTransactionRequest.setIdTag(genericPayload.getStartTransaction().getIdTag());
        startTransactionRequest.setMeterStart(genericPayload.getStartTransaction().getMeterStart());
        startTransactionRequest.setReservationId(genericPayload.getStartTransaction().getReservationId());
        // Every field is copied explicitly, and the timestamp is converted through TimeCalendar.
        startTransactionRequest.setTimestamp(TimeCalendar.getCalendar(genericPayload.getStartTransaction().getTimestamp()));
        PayloadUtils.addLogs(startTransactionRequest, genericPayload);
        Object object = clientManager.invoke(startTransactionRequest,genericPayload);
        if(object == null){
            return;
        }
        StartTransactionResponse startTransactionResponse = new StartTransactionResponse();
        mapper.map(object,startTransactionResponse);
        PayloadUtils.addLogs(startTransactionResponse,genericPayload);
        // The existing object is updated in place, so the request fields such as connector id and
        // meter start sit beside the returned transaction id.
        StartTransaction startTransaction = genericPayload.getStartTransaction();
        // The transaction id is set even when the reply has no idTagInfo.
        startTransaction.setTransactionId(startTransactionResponse.getTransactionId());
        if(startTransactionResponse.getIdTagInfo()!=null){
            startTransaction.setStatus(GlobalEnum.AuthorizationStatus.valueOf(startTransactionResponse.getIdTagInfo().getStatus().name()));
            if(startTransactionResponse.getIdTagInfo().getExpiryDate()!=null){
                startTransaction.setExpiryDate(new Date(startTransactionResponse.getIdTagInfo().getExpiryDate().toGregorianCalendar().getTimeInMillis()));
            }
            startTransaction.setParentIdTag(startTransactionResponse.getIdTagInfo().getParentIdTag());
            genericPayload.setStartTransaction(startTransaction);
            // Meter value reporting is only considered when idTagInfo is present, the status is
            // ACCEPTED, the caller enabled it, and no meter value thread is already registered for
            // this serial number.
            if((GlobalEnum.AuthorizationStatus.ACCEPTED == genericPayload.getStartTransaction().getStatus()) &&
               (genericPayload.isStartMetervalue()) && !ThreadMap.checkEntry(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE)){
                // The thread shares this payload, which now holds the new transaction id.
                MeterValueThread meterValueThread = new MeterValueThread(genericPayload);
                meterValueThread.start();
                ThreadMap.addEntry(genericPayload.getSerialnumber(), meterValueThread, GlobalEnum.ThreadName.METERVALUE);
            }
        }
    }
    
    /**
     * Stops a transaction, records the returned authorization, and then stops this serial number's
     * meter value thread.
     */
    @Override
    public void stopTransaction(GenericPayload genericPayload){
        StopTransactionRequest stopTransactionRequest = new StopTransactionRequest();
        stopTransactionRequest.setIdTag(genericPayload.getStopTransaction().getIdTag());
        stopTransactionRequest.setMeterStop(genericPayload.getStopTransaction().getMeterStop());
        stopTransactionRequest.setTransactionId(genericPayload.getStopTransaction().getTransactionId());
        stopTransactionRequest.setTimestamp(TimeCalendar.getCalendar(genericPayload.getStopTransaction().getTimestamp()));
        PayloadUtils.addLogs(stopTransactionRequest, genericPayload);
        Object object = clientManager.invoke(stopTransactionRequest,genericPayload);
        // A null result returns before the meter value thread is stopped, so in that case the
        // thread keeps running.
        if(object == null){
            return;
        }
        StopTransactionResponse stopTransactionResponse = new StopTransactionResponse();
        mapper.map(object,stopTransactionResponse);
        PayloadUtils.addLogs(stopTransactionResponse,genericPayload);
        // Unlike startTransaction, a new object is built here. It replaces the request part only
        // when idTagInfo is present, and otherwise the payload keeps what was sent.
        StopTransaction stopTransaction = new StopTransaction();
        if(stopTransactionResponse.getIdTagInfo()!=null){
            stopTransaction.setStatus(GlobalEnum.AuthorizationStatus.valueOf(stopTransactionResponse.getIdTagInfo().getStatus().name()));
            if(stopTransactionResponse.getIdTagInfo().getExpiryDate()!=null){
                stopTransaction.setExpiryDate(new Date(stopTransactionResponse.getIdTagInfo().getExpiryDate().toGregorianCalendar().getTimeInMillis()));
            }
            stopTransaction.setParentIdTag(stopTransactionResponse.getIdTagInfo().getParentIdTag());
            genericPayload.setStopTransaction(stopTransaction);
        }
        // The transaction has ended whatever the id tag's status, so its meter values stop.
        ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE);
    }
    
    /**
     * Sends a connector status notification built field by field from the generic strings. The
     * reply carries nothing that is copied back.
     */
    @Override
    public void statusNotification(GenericPayload genericPayload){
        StatusNotificationRequest statusNotificationRequest = new StatusNotificationRequest();
        statusNotificationRequest.setConnectorId(genericPayload.getStatusNotification().getConnectorId());
        // Error code and status are optional here. When present, fromValue needs the exact OCPP
        // string and throws on unknown text.
        if(genericPayload.getStatusNotification().getErrorCode()!=null){
            statusNotificationRequest.setErrorCode(ChargePointErrorCode.fromValue(genericPayload.getStatusNotification().getErrorCode()));
        }
        if(genericPayload.getStatusNotification().getStatus()!=null){
            statusNotificationRequest.setStatus(ChargePointStatus.fromValue(genericPayload.getStatusNotification().getStatus()));
        }
        statusNotificationRequest.setInfo(genericPayload.getStatusNotification().getInfo());
        statusNotificationRequest.setVendorErrorCode(genericPayload.getStatusNotification().getVendorErrorCode());
        statusNotificationRequest.setVendorId(genericPayload.getStatusNotification().getVendorId());
        // A missing timestamp leaves the request field unset instead of passing null to
        // TimeCalendar.
        if(genericPayload.getStatusNotification().getTimestamp()!=null){
            statusNotificationRequest.setTimestamp(TimeCalendar.getCalendar(genericPayload.getStatusNotification().getTimestamp()));
        }
        // As with meter values, the request is logged before it is sent.
        PayloadUtils.addLogs(statusNotificationRequest, genericPayload);
        Object object = clientManager.invoke(statusNotificationRequest,genericPayload);
        if(object == null){
            return;
        }
        StatusNotificationResponse statusNotificationResponse = new StatusNotificationResponse();
        PayloadUtils.addLogs(statusNotificationResponse,genericPayload);
    }
	
}
