/*
 * Answers OCPP 1.5 charge point SOAP operations as a Spring-WS endpoint, each method routed by the
 * request's namespace and element name. Six operations, GetConfiguration, ChangeAvailability,
 * ClearCache, RemoteStopTransaction, RemoteStartTransaction and ChangeConfiguration, share one
 * flow. They fetch a GenericPayload from ServerToEvseRequestHandler by call type, copy request
 * fields into it, build the reply from the status it holds, record both messages as XML and store
 * the payload back under the same call type. The remaining operations return an empty response
 * without touching the handler. In the six operations, any failure is printed to standard error
 * and null is returned in place of a response element.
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

import ocpp.cp._2012._06.AvailabilityStatus;
import ocpp.cp._2012._06.CancelReservationRequest;
import ocpp.cp._2012._06.CancelReservationResponse;
import ocpp.cp._2012._06.ChangeAvailabilityRequest;
import ocpp.cp._2012._06.ChangeAvailabilityResponse;
import ocpp.cp._2012._06.ChangeConfigurationRequest;
import ocpp.cp._2012._06.ChangeConfigurationResponse;
import ocpp.cp._2012._06.ClearCacheRequest;
import ocpp.cp._2012._06.ClearCacheResponse;
import ocpp.cp._2012._06.ClearCacheStatus;
import ocpp.cp._2012._06.ConfigurationStatus;
import ocpp.cp._2012._06.DataTransferRequest;
import ocpp.cp._2012._06.DataTransferResponse;
import ocpp.cp._2012._06.GetConfigurationRequest;
import ocpp.cp._2012._06.GetConfigurationResponse;
import ocpp.cp._2012._06.GetDiagnosticsRequest;
import ocpp.cp._2012._06.GetDiagnosticsResponse;
import ocpp.cp._2012._06.GetLocalListVersionRequest;
import ocpp.cp._2012._06.GetLocalListVersionResponse;
import ocpp.cp._2012._06.KeyValue;
import ocpp.cp._2012._06.ObjectFactory;
import ocpp.cp._2012._06.RemoteStartStopStatus;
import ocpp.cp._2012._06.RemoteStartTransactionRequest;
import ocpp.cp._2012._06.RemoteStartTransactionResponse;
import ocpp.cp._2012._06.RemoteStopTransactionRequest;
import ocpp.cp._2012._06.RemoteStopTransactionResponse;
import ocpp.cp._2012._06.ReserveNowRequest;
import ocpp.cp._2012._06.ReserveNowResponse;
import ocpp.cp._2012._06.ResetRequest;
import ocpp.cp._2012._06.ResetResponse;
import ocpp.cp._2012._06.SendLocalListRequest;
import ocpp.cp._2012._06.SendLocalListResponse;
import ocpp.cp._2012._06.UnlockConnectorRequest;
import ocpp.cp._2012._06.UnlockConnectorResponse;
import ocpp.cp._2012._06.UpdateFirmwareRequest;
import ocpp.cp._2012._06.UpdateFirmwareResponse;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/* Simulated charge point endpoint: answers are taken from the payloads queued in ServerToEvseRequestHandler. */
@Endpoint
public class ChargePointService15 {

	/**
	 * Must match the target namespace of the OCPP 1.5 charge point schema, or the PayloadRoot
	 * mappings below will never match an incoming request.
	 */
	private static final String NAMESPACE_URI = "urn://Ocpp/Cp/2012/06/";
	/**
	 * JAXB factory used only to wrap each response object in its root element; it holds no
	 * per-request state, so every endpoint method shares it.
	 */
	private ObjectFactory factory = new ObjectFactory();

	/**
	 * Returns an empty UpdateFirmwareResponse. It never consults ServerToEvseRequestHandler, so
	 * the request is neither logged nor stored.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "updateFirmwareRequest")
	@ResponsePayload
	public JAXBElement<UpdateFirmwareResponse> updateFirmware(@RequestPayload JAXBElement<UpdateFirmwareRequest> parameters) {
		
		UpdateFirmwareResponse response = new UpdateFirmwareResponse();

		return factory.createUpdateFirmwareResponse(response);
	}
	
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "getConfigurationRequest")
	@ResponsePayload
	public JAXBElement<GetConfigurationResponse> getConfiguration(@RequestPayload JAXBElement<GetConfigurationRequest> parameters) {
		// Any exception, including a missing payload or a status value the schema enum rejects,
		// lands in the catch below and yields null.
		try {
            GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.GetConfiguration);
             // A null payload means no answer has been prepared for GetConfiguration; the
             // exception serves only to reach the shared error path.
             if (genericPayload == null) {
                throw new IllegalAccessException("GetConfiguration response paramter(s) not found.");
            }
            GetConfiguration getConfiguration = genericPayload.getGetConfiguration();
            
            GetConfigurationRequest getConfigurationRequest = parameters.getValue();
            
            // Overwrites the stored key list only when the request names keys, so an empty or
            // absent request list keeps whatever keys the payload already held.
            if (getConfigurationRequest.getKey() != null && !getConfigurationRequest.getKey().isEmpty()) {
            	getConfiguration.setKey(getConfigurationRequest.getKey());
            }
            
            // The request is serialised before the reply is built so the payload records exactly
            // what the central system asked for.
            getConfiguration.setRequestLog(PayloadUtils.getXml(getConfigurationRequest));
            
            GetConfigurationResponse response = new GetConfigurationResponse();
            // Configured entries are indexed by key; if two configured entries share a key, the
            // later one replaces the earlier. HashMap order is unspecified, so when every key is
            // answered the reply order need not follow the configured order.
            Map<String, KeyValue> configurationKeyMap = new HashMap<String, KeyValue>();
            // Copies each generic KeyValue into the schema's KeyValue type, including the readonly
            // flag, so the reply can be marshalled in the OCPP namespace.
            for (com.torroria.ocpp.generic.payload.KeyValue keyValue : getConfiguration.getConfigurationKey()) {
            	KeyValue configurationKey = new KeyValue();
            	configurationKey.setKey(keyValue.getKey());
            	configurationKey.setValue(keyValue.getValue());
            	configurationKey.setReadonly(keyValue.isReadonly());
            	configurationKeyMap.put(keyValue.getKey(), configurationKey);
            }
            
            // Requested keys without a configured value are reported as unknown
            List<KeyValue> configurationKeys = response.getConfigurationKey();
            // Both lists are live lists owned by the response object, so adding to them fills the
            // reply directly.
            List<String> unknownKeyList = response.getUnknownKey();
            // Only requested keys are answered. For example, with A and B configured and a request
            // for A and C, the reply lists A as a configuration key and C as unknown. An empty
            // request answers every configured key, and a key requested twice is added twice.
            for (String key: getConfigurationRequest.getKey().isEmpty() ? configurationKeyMap.keySet() : getConfigurationRequest.getKey()) {
            	if (configurationKeyMap.containsKey(key)) {
            		configurationKeys.add(configurationKeyMap.get(key));
            	} else {
            		unknownKeyList.add(key);
            	}
            }
            
            // Logged only after both lists are filled, so the stored response XML matches what is
            // returned.
            getConfiguration.setResponseLog(PayloadUtils.getXml(response));
             // Writes the updated section back and stores the payload under the same call type,
             // making the request and response logs readable through the handler.
             genericPayload.setGetConfiguration(getConfiguration);
            ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.GetConfiguration, genericPayload);
                        
            return factory.createGetConfigurationResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }       
	}

	/**
	 * Returns an empty DataTransferResponse with no status or data set and no interaction with the
	 * handler.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "dataTransferRequest")
	@ResponsePayload
	public JAXBElement<DataTransferResponse> dataTransfer(@RequestPayload JAXBElement<DataTransferRequest> parameters) {
		try {
            DataTransferResponse response = new DataTransferResponse();
            
            return factory.createDataTransferResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }	
	}
	
	/**
	 * Returns an empty CancelReservationResponse; the request's content is ignored.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "cancelReservationRequest")
	@ResponsePayload
	public JAXBElement<CancelReservationResponse> cancelReservation(@RequestPayload JAXBElement<CancelReservationRequest> parameters) {
		try {
            CancelReservationResponse response = new CancelReservationResponse();
            
            return factory.createCancelReservationResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }
	}
	
	/**
	 * Follows the shared flow: the connector id and type from the request are stored, and the
	 * reply's status comes from the prepared payload.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "changeAvailabilityRequest")
	@ResponsePayload
	public JAXBElement<ChangeAvailabilityResponse> changeAvailability(@RequestPayload JAXBElement<ChangeAvailabilityRequest> parameters) {
		try {
            GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ChangeAvailability);
             if (genericPayload == null) {
                throw new IllegalAccessException("ChangeAvailability response paramter(s) not found.");
            }
            ChangeAvailability changeAvailability = genericPayload.getChangeAvailability();
            
            ChangeAvailabilityRequest changeAvailabilityRequest = parameters.getValue();
            
            changeAvailability.setRequestLog(PayloadUtils.getXml(changeAvailabilityRequest));
            // Copied without a null check, unlike the type, so every call overwrites the stored
            // connector id.
            changeAvailability.setConnectorId(changeAvailabilityRequest.getConnectorId());
            if (changeAvailabilityRequest.getType() != null) {
            	// The two enum types are bridged through their string value: value() yields the
            	// schema text and fromValue looks up the constant with that text, throwing if none
            	// exists.
            	changeAvailability.setType(GlobalEnum.AvailabilityType.fromValue(changeAvailabilityRequest.getType().value()));
            }
           
            ChangeAvailabilityResponse response = new ChangeAvailabilityResponse();
            
            // When no status was prepared, the reply goes out without a status.
            if (changeAvailability.getStatus() != null) {
            	response.setStatus(AvailabilityStatus.fromValue(changeAvailability.getStatus().value()));
            }
            
            changeAvailability.setResponseLog(PayloadUtils.getXml(response));
            genericPayload.setChangeAvailability(changeAvailability);
            ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.ChangeAvailability, genericPayload);
            
            return factory.createChangeAvailabilityResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }	
	}
	
	/**
	 * Stores only the request log from the incoming message, since a clear cache request carries
	 * no fields to copy; the reply status comes from the prepared payload.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "clearCacheRequest")
	@ResponsePayload
	public JAXBElement<ClearCacheResponse> clearCache(@RequestPayload JAXBElement<ClearCacheRequest> parameters) {
		try {
            GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ClearCache);
             if (genericPayload == null) {
                throw new IllegalAccessException("ClearCache response paramter(s) not found.");
            }
            ClearCache clearCache = genericPayload.getClearCache();
           
            ClearCacheRequest clearCacheRequest = parameters.getValue();
            
            clearCache.setRequestLog(PayloadUtils.getXml(clearCacheRequest));
            
            ClearCacheResponse response = new ClearCacheResponse();
            
            if (clearCache.getStatus() != null) {
            	// Converted through the status's string value as in changeAvailability; an
            	// unmatched value throws and the method returns null.
            	response.setStatus(ClearCacheStatus.fromValue(clearCache.getStatus().value()));
            }
            
            clearCache.setResponseLog(PayloadUtils.getXml(response));
            genericPayload.setClearCache(clearCache);
            ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.ClearCache, genericPayload);
            
            return factory.createClearCacheResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }	
	}
	
	/**
	 * Returns an empty UnlockConnectorResponse without consulting or updating the handler.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "unlockConnectorRequest")
	@ResponsePayload
	public JAXBElement<UnlockConnectorResponse> unlockConnector(@RequestPayload JAXBElement<UnlockConnectorRequest> parameters) {
		try {
            UnlockConnectorResponse response = new UnlockConnectorResponse();
            
            return factory.createUnlockConnectorResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }	
	}
	
	
	/**
	 * Returns an empty ReserveNowResponse; no reservation data is stored.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "reserveNowRequest")
	@ResponsePayload
	public JAXBElement<ReserveNowResponse> reserveNow(@RequestPayload JAXBElement<ReserveNowRequest> parameters) {
		try {
            ReserveNowResponse response = new ReserveNowResponse();
            
            return factory.createReserveNowResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }
	}
	
	/**
	 * Returns an empty ResetResponse; the requested reset type is not recorded.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "resetRequest")
	@ResponsePayload
	public JAXBElement<ResetResponse> reset(@RequestPayload JAXBElement<ResetRequest> parameters) {
		try {
            ResetResponse response = new ResetResponse();
            
            return factory.createResetResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }
	}
	
	/**
	 * Returns an empty SendLocalListResponse; the sent list is not kept.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "sendLocalListRequest")
	@ResponsePayload
	public JAXBElement<SendLocalListResponse> sendLocalList(@RequestPayload JAXBElement<SendLocalListRequest> parameters) {
		try {
            SendLocalListResponse response = new SendLocalListResponse();
            
            return factory.createSendLocalListResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }
	}
	
	/**
	 * Records the transaction id the central system asked to stop and answers with the status
	 * prepared for RemoteStop.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "remoteStopTransactionRequest")
	@ResponsePayload
	public JAXBElement<RemoteStopTransactionResponse> remoteStopTransaction(@RequestPayload JAXBElement<RemoteStopTransactionRequest> parameters) {
		try {
            GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.RemoteStop);
             if (genericPayload == null) {
                throw new IllegalAccessException("RemoteStop response paramter(s) not found.");
            }
            RemoteStop remoteStop = genericPayload.getRemoteStop();
           
            RemoteStopTransactionRequest remoteStopTransactionRequest = parameters.getValue();
            
            // Copied unconditionally, so each call replaces any transaction id stored earlier.
            remoteStop.setTransactionId(remoteStopTransactionRequest.getTransactionId());
            remoteStop.setRequestLog(PayloadUtils.getXml(remoteStopTransactionRequest));
           
            RemoteStopTransactionResponse response = new RemoteStopTransactionResponse();
            
            // The same RemoteStartStopStatus schema enum serves as the reply type here and in
            // remoteStartTransaction.
            if (remoteStop.getRemoteStartStopStatus() != null) {
            	response.setStatus(RemoteStartStopStatus.fromValue(remoteStop.getRemoteStartStopStatus().value()));
            }
            
            remoteStop.setResponseLog(PayloadUtils.getXml(response));
            genericPayload.setRemoteStop(remoteStop);
            ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.RemoteStop, genericPayload);
            
            return factory.createRemoteStopTransactionResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }	
	}
	
	
	/**
	 * Returns an empty GetLocalListVersionResponse with no list version set.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "getLocalListVersionRequest")
	@ResponsePayload
	public JAXBElement<GetLocalListVersionResponse> getLocalListVersion(@RequestPayload JAXBElement<GetLocalListVersionRequest> parameters) {
		try {
            GetLocalListVersionResponse response = new GetLocalListVersionResponse();
            
            return factory.createGetLocalListVersionResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }
	}
	
	/**
	 * Stores the connector id and id tag from the request and replies with the status prepared for
	 * RemoteStart.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "remoteStartTransactionRequest")
	@ResponsePayload
	public JAXBElement<RemoteStartTransactionResponse> remoteStartTransaction(@RequestPayload JAXBElement<RemoteStartTransactionRequest> parameters) {
		try {
            GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.RemoteStart);
             if (genericPayload == null) {
                throw new IllegalAccessException("RemoteStart response paramter(s) not found.");
            }
            RemoteStart remoteStart = genericPayload.getRemoteStart();
                       
            RemoteStartTransactionRequest remoteStartTransactionRequest = parameters.getValue();
            // Fields absent from the request leave the values already in the payload untouched, so
            // a request without a connector id keeps the earlier one.
            if (remoteStartTransactionRequest.getConnectorId() != null) {
                remoteStart.setConnectorId(remoteStartTransactionRequest.getConnectorId()); 
            }
            
            if (remoteStartTransactionRequest.getIdTag() != null) {
                remoteStart.setIdTag(remoteStartTransactionRequest.getIdTag());
            }

            // Serialised after the fields are copied; the log reflects the request itself, not the
            // merged payload.
            remoteStart.setRequestLog(PayloadUtils.getXml(remoteStartTransactionRequest));


            RemoteStartTransactionResponse response = new RemoteStartTransactionResponse();
            
            if (remoteStart.getRemoteStartStopStatus() != null) {
            	response.setStatus(RemoteStartStopStatus.fromValue(remoteStart.getRemoteStartStopStatus().value()));
            }
            
            remoteStart.setResponseLog(PayloadUtils.getXml(response));
            genericPayload.setRemoteStart(remoteStart);
            ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.RemoteStart, genericPayload);
            
            return factory.createRemoteStartTransactionResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }		
	}
	
	/**
	 * Records the key and value the central system wants changed and replies with the
	 * configuration status prepared in the payload.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "changeConfigurationRequest")
	@ResponsePayload
	public JAXBElement<ChangeConfigurationResponse> changeConfiguration(@RequestPayload JAXBElement<ChangeConfigurationRequest> parameters) {
		try {
            GenericPayload genericPayload = ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.ChangeConfiguration);
             if (genericPayload == null) {
                throw new IllegalAccessException("ChangeConfiguration response paramter(s) not found.");
            }
             ChangeConfiguration changeConfiguration = genericPayload.getChangeConfiguration();
            
             ChangeConfigurationRequest changeConfigurationRequest = parameters.getValue();
            
             // Key and value are each copied only when present, so a missing one leaves the
             // previously stored value in place.
             if (changeConfigurationRequest.getKey() != null) {
                 changeConfiguration.setKey(changeConfigurationRequest.getKey());
             }
             if (changeConfigurationRequest.getValue() != null) {
                 changeConfiguration.setValue(changeConfigurationRequest.getValue());
             }
             
             changeConfiguration.setRequestLog(PayloadUtils.getXml(changeConfigurationRequest));
            
             ChangeConfigurationResponse response = new ChangeConfigurationResponse();
             
             if (changeConfiguration.getStatus() != null) {
            	 // ConfigurationStatus.fromValue throws for a text the schema does not define,
            	 // which sends the method to the catch block.
            	 response.setStatus(ConfigurationStatus.fromValue(changeConfiguration.getStatus().value()));
             }
            
             // Logged last so the stored response XML includes the status set just above.
             changeConfiguration.setResponseLog(PayloadUtils.getXml(response));
             genericPayload.setChangeConfiguration(changeConfiguration);
             ServerToEvseRequestHandler.putMessage(GlobalEnum.ServerToEvseCalls.ChangeConfiguration, genericPayload);
            
             return factory.createChangeConfigurationResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }	
	}
	
	/**
	 * Returns an empty GetDiagnosticsResponse with no file name set; the request's location and
	 * time window are ignored.
	 */
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "getDiagnosticsRequest")
	@ResponsePayload
	public JAXBElement<GetDiagnosticsResponse> getDiagnostics(@RequestPayload JAXBElement<GetDiagnosticsRequest> parameters) {
		try {
            GetDiagnosticsResponse response = new GetDiagnosticsResponse();
            
            return factory.createGetDiagnosticsResponse(response);
        } catch (Exception e) {
            System.err.println("Error : " + e.getMessage());
            return null;
        }
	}
}
