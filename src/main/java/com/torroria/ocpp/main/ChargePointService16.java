/*
 * Answers charge-point SOAP requests under one namespace, each routed to a method by the request's
 * root element name. Six operations (GetConfiguration, ChangeAvailability, ClearCache,
 * RemoteStopTransaction, RemoteStartTransaction, ChangeConfiguration) fetch the GenericPayload
 * kept in ServerToEvseRequestHandler under their call key. They copy request fields into its
 * matching sub-object and build the response from values already stored there. They then record
 * XML logs of the request and response and put the payload back under the same key. A payload must
 * therefore be stored for a call before its request arrives. The other twelve operations return an
 * empty response, and every method prints any exception to stderr and returns null.
 */
package com.torroria.ocpp.main;

import com.torroria.ocpp.generic.payload.ChangeAvailability;
import com.torroria.ocpp.generic.payload.ChangeConfiguration;
import com.torroria.ocpp.generic.payload.ClearCache;
import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GetConfiguration;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.generic.payload.RemoteStart;
import com.torroria.ocpp.generic.payload.RemoteStop;
import com.torroria.ocpp.services.ServerToEvseRequestHandler;
import com.torroria.ocpp.utils.PayloadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import ocpp.cp._2015._10.AvailabilityStatus;
import ocpp.cp._2015._10.CancelReservationRequest;
import ocpp.cp._2015._10.CancelReservationResponse;
import ocpp.cp._2015._10.ChangeAvailabilityRequest;
import ocpp.cp._2015._10.ChangeAvailabilityResponse;
import ocpp.cp._2015._10.ChangeConfigurationRequest;
import ocpp.cp._2015._10.ChangeConfigurationResponse;
import ocpp.cp._2015._10.ClearCacheRequest;
import ocpp.cp._2015._10.ClearCacheResponse;
import ocpp.cp._2015._10.ClearCacheStatus;
import ocpp.cp._2015._10.ClearChargingProfileRequest;
import ocpp.cp._2015._10.ClearChargingProfileResponse;
import ocpp.cp._2015._10.ConfigurationStatus;
import ocpp.cp._2015._10.DataTransferRequest;
import ocpp.cp._2015._10.DataTransferResponse;
import ocpp.cp._2015._10.GetConfigurationRequest;
import ocpp.cp._2015._10.GetConfigurationResponse;
import ocpp.cp._2015._10.GetDiagnosticsRequest;
import ocpp.cp._2015._10.GetDiagnosticsResponse;
import ocpp.cp._2015._10.GetLocalListVersionRequest;
import ocpp.cp._2015._10.GetLocalListVersionResponse;
import ocpp.cp._2015._10.KeyValue;
import ocpp.cp._2015._10.ObjectFactory;
import ocpp.cp._2015._10.RemoteStartStopStatus;
import ocpp.cp._2015._10.RemoteStartTransactionRequest;
import ocpp.cp._2015._10.RemoteStartTransactionResponse;
import ocpp.cp._2015._10.RemoteStopTransactionRequest;
import ocpp.cp._2015._10.RemoteStopTransactionResponse;
import ocpp.cp._2015._10.ReserveNowRequest;
import ocpp.cp._2015._10.ReserveNowResponse;
import ocpp.cp._2015._10.ResetRequest;
import ocpp.cp._2015._10.ResetResponse;
import ocpp.cp._2015._10.SendLocalListRequest;
import ocpp.cp._2015._10.SendLocalListResponse;
import ocpp.cp._2015._10.SetChargingProfileRequest;
import ocpp.cp._2015._10.SetChargingProfileResponse;
import ocpp.cp._2015._10.TriggerMessageRequest;
import ocpp.cp._2015._10.TriggerMessageResponse;
import ocpp.cp._2015._10.UnlockConnectorRequest;
import ocpp.cp._2015._10.UnlockConnectorResponse;
import ocpp.cp._2015._10.UpdateFirmwareRequest;
import ocpp.cp._2015._10.UpdateFirmwareResponse;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class ChargePointService16 {

	private static final String NAMESPACE_URI = "urn://Ocpp/Cp/2015/10/";
	
	/**
	 * One JAXB factory per endpoint instance, used only to wrap each response object in a
	 * JAXBElement carrying the response element name.
	 */
	private ObjectFactory factory = new ObjectFactory();
	
	/**
	 * Returns an empty UpdateFirmwareResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "updateFirmwareRequest")
	@ResponsePayload
	public JAXBElement<UpdateFirmwareResponse> updateFirmware(@RequestPayload JAXBElement<UpdateFirmwareRequest> parameters) {

		// Stays null if anything below throws, and that null is what the method returns.
		JAXBElement<UpdateFirmwareResponse> _return = null;

		try {
			UpdateFirmwareResponse response = new UpdateFirmwareResponse();

			_return = factory.createUpdateFirmwareResponse(response);

		} catch( Exception e ) {
			// The exception is only printed, with no stack trace, and the method falls through to
			// return null.
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Builds the reply from the configuration keys stored in the shared payload, not from any live
	 * settings, and splits the requested keys into known and unknown.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "getConfigurationRequest")
	@ResponsePayload
	public JAXBElement<GetConfigurationResponse> getConfiguration(@RequestPayload JAXBElement<GetConfigurationRequest> parameters) {

		JAXBElement<GetConfigurationResponse> _return = null;

		try {
			// Reads the shared state for GetConfiguration; the response content depends entirely
			// on what was stored here beforehand.
			GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.GetConfiguration);
			if(genericPayload == null) {
				// Turns missing stored state into an exception, which the catch block below
				// reduces to a printed message and a null return.
				throw new IllegalAccessException("GetConfiguration response paramter(s) not found.");
			}
			
			// This is the same object that is put back at the end, so changes made to it below
			// become part of the stored state.
			GetConfiguration getConfiguration = genericPayload.getGetConfiguration();
			
			// request log storage
			GetConfigurationRequest getConfigurationRequest = parameters.getValue();
			// Saved so the raw request can later be read back through the controller's
			// getLastMessage endpoint.
			getConfiguration.setRequestLog(PayloadUtils.getXml(getConfigurationRequest));
			
			GetConfigurationResponse response = new GetConfigurationResponse();
			// Only a non-empty key list replaces the stored keys; an empty list leaves the
			// previously stored list unchanged.
			if(getConfigurationRequest.getKey() != null && !getConfigurationRequest.getKey().isEmpty()) {
				getConfiguration.setKey(getConfigurationRequest.getKey());
			}
			// Converts the stored keys into schema KeyValue objects indexed by name; if two stored
			// entries share a name, the later one replaces the earlier.
			Map<String, KeyValue> configurationKeyMap = new HashMap<String, KeyValue>();
			for(com.torroria.ocpp.generic.payload.KeyValue keyValue: getConfiguration.getConfigurationKey()){
				KeyValue configurationKey = new KeyValue();
				configurationKey.setKey(keyValue.getKey());
				configurationKey.setValue(keyValue.getValue());
				configurationKey.setReadonly(keyValue.isReadonly());
				configurationKeyMap.put(keyValue.getKey(), configurationKey);
			}
			// Adding to these lists fills the response directly, because JAXB list getters return
			// the live backing list.
			List<KeyValue> configurationKeys = response.getConfigurationKey();
			List<String> unknownKeyList = response.getUnknownKey();
			// An empty request answers every configured key.
			for(String key : getConfigurationRequest.getKey().isEmpty() ? configurationKeyMap.keySet() : getConfigurationRequest.getKey()) {
				if(configurationKeyMap.containsKey(key)) {
					configurationKeys.add(configurationKeyMap.get(key));
				} else {
					unknownKeyList.add(key);
				}
			}
						
			// response log storage
			getConfiguration.setResponseLog(PayloadUtils.getXml(response));
			// Re-stores the sub-object now carrying both logs, and then saves the whole payload
			// again under the same call key.
			genericPayload.setGetConfiguration(getConfiguration);
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.GetConfiguration, genericPayload);
			
			// Only reached when every step above succeeded.
			_return = factory.createGetConfigurationResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty DataTransferResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "dataTransferRequest")
	@ResponsePayload
	public JAXBElement<DataTransferResponse> dataTransfer(@RequestPayload JAXBElement<DataTransferRequest> parameters) {

		JAXBElement<DataTransferResponse> _return = null;

		try {
			DataTransferResponse response = new DataTransferResponse();

			_return = factory.createDataTransferResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty CancelReservationResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "cancelReservationRequest")
	@ResponsePayload
	public JAXBElement<CancelReservationResponse> cancelReservation(@RequestPayload JAXBElement<CancelReservationRequest> parameters) {

		JAXBElement<CancelReservationResponse> _return = null;

		try {
			CancelReservationResponse response = new CancelReservationResponse();

			_return = factory.createCancelReservationResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Records the requested connector and availability type in the stored state, and answers with
	 * whatever availability status was stored earlier.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "changeAvailabilityRequest")
	@ResponsePayload
	public JAXBElement<ChangeAvailabilityResponse> changeAvailability(@RequestPayload JAXBElement<ChangeAvailabilityRequest> parameters) {

		JAXBElement<ChangeAvailabilityResponse> _return = null;

		try {
			// Needs a ChangeAvailability payload stored beforehand, because that payload supplies
			// the response status.
			GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ChangeAvailability);
			if(genericPayload == null) {
				throw new IllegalAccessException("ChangeAvailability response paramter(s) not found.");
			}
			
			ChangeAvailability changeAvailability = genericPayload.getChangeAvailability();
			// request log storage
			ChangeAvailabilityRequest changeAvailabilityRequest = parameters.getValue();
			// Copied unconditionally, so every request overwrites the stored connector id.
			changeAvailability.setConnectorId(changeAvailabilityRequest.getConnectorId());
			if(changeAvailabilityRequest.getType() != null) {
				// Maps between the schema enum and GlobalEnum by their string value, and is
				// skipped when the request has no type.
				changeAvailability.setType(GlobalEnum.AvailabilityType.fromValue(changeAvailabilityRequest.getType().value()));
			}
			// The request log is taken after the fields are copied, but it serializes the request
			// itself, not the stored object.
			changeAvailability.setRequestLog(PayloadUtils.getXml(changeAvailabilityRequest));
			
			ChangeAvailabilityResponse response = new ChangeAvailabilityResponse();
			// With no stored status the response is sent without a status element.
			if(changeAvailability.getStatus() != null) {
				// JAXB-generated fromValue throws IllegalArgumentException for a string it doesn't
				// know, so a mismatched stored value ends in the catch block and a null return.
				response.setStatus(AvailabilityStatus.fromValue(changeAvailability.getStatus().value()));
			}			
			// The log captures the response before it is wrapped, so it matches what is returned.
			changeAvailability.setResponseLog(PayloadUtils.getXml(response));
			
			genericPayload.setChangeAvailability(changeAvailability);
			// Saving the payload again makes the new connector id, type and logs visible to later
			// readers of this call key.
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.ChangeAvailability, genericPayload);

			_return = factory.createChangeAvailabilityResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Takes nothing from the request except its XML log, and answers with the stored clear-cache
	 * status.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "clearCacheRequest")
	@ResponsePayload
	public JAXBElement<ClearCacheResponse> clearCache(@RequestPayload JAXBElement<ClearCacheRequest> parameters) {

		JAXBElement<ClearCacheResponse> _return = null;

		try {
			// Needs a ClearCache payload stored beforehand, because that payload supplies the
			// response status.
			GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ClearCache);
			if(genericPayload == null) {
				throw new IllegalAccessException("ClearCache response paramter(s) not found.");
			}
			
			ClearCache clearCache = genericPayload.getClearCache();
			// The request is serialized directly, since no field of it is copied.
			clearCache.setRequestLog(PayloadUtils.getXml(parameters.getValue()));
			
			ClearCacheResponse response = new ClearCacheResponse();
			// Without a stored status the response carries no status element.
			if(clearCache.getStatus() != null) {
				// Converts by string value; a value with no ClearCacheStatus match throws and ends
				// in a null return.
				response.setStatus(ClearCacheStatus.fromValue(clearCache.getStatus().value()));
			}
			
			// The response log is written before the payload is saved back, so the stored copy
			// includes it.
			clearCache.setResponseLog(PayloadUtils.getXml(response));
			genericPayload.setClearCache(clearCache);
			// Replaces the stored ClearCache state with the version that holds both logs.
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.ClearCache, genericPayload);
			
			_return = factory.createClearCacheResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty UnlockConnectorResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "unlockConnectorRequest")
	@ResponsePayload
	public JAXBElement<UnlockConnectorResponse> unlockConnector(@RequestPayload JAXBElement<UnlockConnectorRequest> parameters) {

		JAXBElement<UnlockConnectorResponse> _return = null;

		try {
			UnlockConnectorResponse response = new UnlockConnectorResponse();

			_return = factory.createUnlockConnectorResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty ReserveNowResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "reserveNowRequest")
	@ResponsePayload
	public JAXBElement<ReserveNowResponse> reserveNow(@RequestPayload JAXBElement<ReserveNowRequest> parameters) {

		JAXBElement<ReserveNowResponse> _return = null;

		try {
			ReserveNowResponse response = new ReserveNowResponse();

			_return = factory.createReserveNowResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty ResetResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "resetRequest")
	@ResponsePayload
	public JAXBElement<ResetResponse> reset(@RequestPayload JAXBElement<ResetRequest> parameters) {

		JAXBElement<ResetResponse> _return = null;

		try {
			ResetResponse response = new ResetResponse();

			_return = factory.createResetResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty SendLocalListResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "sendLocalListRequest")
	@ResponsePayload
	public JAXBElement<SendLocalListResponse> sendLocalList(@RequestPayload JAXBElement<SendLocalListRequest> parameters) {

		JAXBElement<SendLocalListResponse> _return = null;

		try {
			SendLocalListResponse response = new SendLocalListResponse();

			_return = factory.createSendLocalListResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Records the transaction id from the request and answers with the stored start/stop status.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "remoteStopTransactionRequest")
	@ResponsePayload
	public JAXBElement<RemoteStopTransactionResponse> remoteStopTransaction(@RequestPayload JAXBElement<RemoteStopTransactionRequest> parameters) {

		JAXBElement<RemoteStopTransactionResponse> _return = null;

		try {
			// Needs a RemoteStop payload stored beforehand, because that payload supplies the
			// response status.
			GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.RemoteStop);
			if(genericPayload == null) {
				throw new IllegalAccessException("RemoteStop response paramter(s) not found.");
			}
			
			RemoteStop remoteStop = genericPayload.getRemoteStop();
			// request log storage
			RemoteStopTransactionRequest remoteStopTransactionRequest = parameters.getValue();
			// Copied without a null check, so each request replaces the stored transaction id.
			remoteStop.setTransactionId(remoteStopTransactionRequest.getTransactionId());
			remoteStop.setRequestLog(PayloadUtils.getXml(remoteStopTransactionRequest));
			
			RemoteStopTransactionResponse response = new RemoteStopTransactionResponse();
			// Uses the same status type as remote start, and leaves the status out when none is
			// stored.
			if(remoteStop.getRemoteStartStopStatus() != null) {
				response.setStatus(RemoteStartStopStatus.fromValue(remoteStop.getRemoteStartStopStatus().value()));
			}						
			remoteStop.setResponseLog(PayloadUtils.getXml(response));
			
			genericPayload.setRemoteStop(remoteStop);
			// Saves the updated transaction id and logs under the RemoteStop key.
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.RemoteStop, genericPayload);

			_return = factory.createRemoteStopTransactionResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty GetLocalListVersionResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "getLocalListVersionRequest")
	@ResponsePayload
	public JAXBElement<GetLocalListVersionResponse> getLocalListVersion(@RequestPayload JAXBElement<GetLocalListVersionRequest> parameters) {

		JAXBElement<GetLocalListVersionResponse> _return = null;

		try {
			GetLocalListVersionResponse response = new GetLocalListVersionResponse();

			_return = factory.createGetLocalListVersionResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Records the connector and id tag from the request and answers with the stored start/stop
	 * status.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "remoteStartTransactionRequest")
	@ResponsePayload
	public JAXBElement<RemoteStartTransactionResponse> remoteStartTransaction(@RequestPayload JAXBElement<RemoteStartTransactionRequest> parameters) {

		JAXBElement<RemoteStartTransactionResponse> _return = null;

		try {
			// Needs a RemoteStart payload stored beforehand, because that payload supplies the
			// response status.
			GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.RemoteStart);
			if(genericPayload == null) {
				throw new IllegalAccessException("RemoteStart response paramter(s) not found.");
			}
			
			RemoteStart remoteStart = genericPayload.getRemoteStart();
			// request log storage
			RemoteStartTransactionRequest remoteStartTransactionRequest = parameters.getValue();
			// The connector id is optional, so when it is absent the previously stored connector
			// id stays in place.
			if(remoteStartTransactionRequest.getConnectorId() != null) {
				remoteStart.setConnectorId(remoteStartTransactionRequest.getConnectorId());
			}
			// An absent id tag likewise keeps the stored one.
			if(remoteStartTransactionRequest.getIdTag() != null) {
				remoteStart.setIdTag(remoteStartTransactionRequest.getIdTag());
			}
			remoteStart.setRequestLog(PayloadUtils.getXml(remoteStartTransactionRequest));
			
			RemoteStartTransactionResponse response = new RemoteStartTransactionResponse();
			// Without a stored status the response goes out with no status element.
			if(remoteStart.getRemoteStartStopStatus() != null) {
				response.setStatus(RemoteStartStopStatus.fromValue(remoteStart.getRemoteStartStopStatus().value()));
			}						
			remoteStart.setResponseLog(PayloadUtils.getXml(response));
			
			genericPayload.setRemoteStart(remoteStart);
			// Saves the updated connector, id tag and logs under the RemoteStart key.
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.RemoteStart, genericPayload);

			_return = factory.createRemoteStartTransactionResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Records the key and value the request wants set, and answers with the configuration status
	 * stored earlier; the stored configuration key list is not touched.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "changeConfigurationRequest")
	@ResponsePayload
	public JAXBElement<ChangeConfigurationResponse> changeConfiguration(@RequestPayload JAXBElement<ChangeConfigurationRequest> parameters) {

		JAXBElement<ChangeConfigurationResponse> _return = null;

		try {
			// Needs a ChangeConfiguration payload stored beforehand, because that payload supplies
			// the response status.
			GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ChangeConfiguration);
			if(genericPayload == null) {
				throw new IllegalAccessException("ChangeConfiguration response paramter(s) not found.");
			}
			
			ChangeConfiguration changeConfiguration = genericPayload.getChangeConfiguration();
			// request log storage
			ChangeConfigurationRequest changeConfigurationRequest = parameters.getValue();
			// Each field is copied only when present, so a missing key or value keeps the
			// previously stored one.
			if(changeConfigurationRequest.getKey() != null) {
				changeConfiguration.setKey(changeConfigurationRequest.getKey());
			}
			if(changeConfigurationRequest.getValue() != null) {
				changeConfiguration.setValue(changeConfigurationRequest.getValue());
			}
			changeConfiguration.setRequestLog(PayloadUtils.getXml(changeConfigurationRequest));
			
			ChangeConfigurationResponse response = new ChangeConfigurationResponse();
			// The reply status comes only from stored state, whatever key and value were
			// requested.
			if(changeConfiguration.getStatus() != null) {
				response.setStatus(ConfigurationStatus.fromValue(changeConfiguration.getStatus().value()));
			}			
			changeConfiguration.setResponseLog(PayloadUtils.getXml(response));
			
			genericPayload.setChangeConfiguration(changeConfiguration);
			// Saves the updated key, value and logs under the ChangeConfiguration key.
			ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.ChangeConfiguration, genericPayload);

			_return = factory.createChangeConfigurationResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty GetDiagnosticsResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "getDiagnosticsRequest")
	@ResponsePayload
	public JAXBElement<GetDiagnosticsResponse> getDiagnostics(@RequestPayload JAXBElement<GetDiagnosticsRequest> parameters) {

		JAXBElement<GetDiagnosticsResponse> _return = null;

		try {
			GetDiagnosticsResponse response = new GetDiagnosticsResponse();

			_return = factory.createGetDiagnosticsResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty SetChargingProfileResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "setChargingProfileRequest")
	@ResponsePayload
	public JAXBElement<SetChargingProfileResponse> setChargingProfile(@RequestPayload JAXBElement<SetChargingProfileRequest> parameters) {

		JAXBElement<SetChargingProfileResponse> _return = null;

		try {
			SetChargingProfileResponse response = new SetChargingProfileResponse();

			_return = factory.createSetChargingProfileResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty TriggerMessageResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "triggerMessageRequest")
	@ResponsePayload
	public JAXBElement<TriggerMessageResponse> triggerMessage(@RequestPayload JAXBElement<TriggerMessageRequest> parameters) {

		JAXBElement<TriggerMessageResponse> _return = null;

		try {
			TriggerMessageResponse response = new TriggerMessageResponse();

			_return = factory.createTriggerMessageResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	/**
	 * Returns an empty ClearChargingProfileResponse and does not read the request.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "clearChargingProfileRequest")
	@ResponsePayload
	public JAXBElement<ClearChargingProfileResponse> clearChargingProfile(@RequestPayload JAXBElement<ClearChargingProfileRequest> parameters) {

		JAXBElement<ClearChargingProfileResponse> _return = null;

		try {
			ClearChargingProfileResponse response = new ClearChargingProfileResponse();

			_return = factory.createClearChargingProfileResponse(response);

		} catch( Exception e ) {
			System.err.println("Error : " + e.getMessage());
		}

		return _return;
	}
	
	

}
