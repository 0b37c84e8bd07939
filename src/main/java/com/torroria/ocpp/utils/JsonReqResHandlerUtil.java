/*
 * Builds and parses the bracketed JSON frames sent over the websocket, and tracks the unique id of
 * each outgoing request so a later reply can carry it. toJsonRequest stamps a random id and stores
 * it through persistParams in JsonAdditionalParamMap under the operation name. toJsonResponse and
 * toJsonErrorResponse look that entry up, copy its id into the reply and drop it with
 * removeRequestParams. Parsing swaps the brace-delimited payload for a placeholder before
 * splitting on commas, so commas inside the payload do not shift field positions.
 */
package com.torroria.ocpp.utils;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class JsonReqResHandlerUtil {
	
	
	/**
	 * Stores the id as it stands in the frame, quotes included, in a fresh submap; a later request
	 * for the same operation replaces the earlier entry, and a null or blank request is ignored.
	 */
	public static void persistParams(String request, String operation){
		try{
		if(request != null && !request.trim().isEmpty()){
			String uniqueId = getRequestParameter(request, GlobalEnum.JsonRequestParam.UNIQUE_ID);
			Map<Object, Object> submap = JsonAdditionalParamMap.getSubmap();
			submap.put(GlobalEnum.JsonRequestParam.UNIQUE_ID.name(), uniqueId);
			JsonAdditionalParamMap.getMap().put(operation, submap);
		}
		}catch(Exception e){
			System.err.println("Error : "+e.getMessage());
		}
	}
	
	/**
	 * The pending entry is looked up by the response class's simple name with the response suffix
	 * cut off, so it is found only if the request was stored under that action name. With no entry
	 * the result is "[]", and the empty id is still passed to removeRequestParams.
	 */
	public static String toJsonResponse(Object response){
		try{
		String resp = JsonParser.asJSONString(response);
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		Map<Object, Object> requestMap = JsonAdditionalParamMap.getMap().get(removeActionSuffix(response.getClass().getSimpleName(), GlobalEnum.ActionSuffix.RESPONSE));
		String uniqueId = "";
		if(requestMap != null){
			uniqueId = (String)requestMap.get(GlobalEnum.JsonRequestParam.UNIQUE_ID.name());
			sb.append(GlobalEnum.MessageTypeId.RESPONSE_MESSAGE_TYPE_ID.value()).append(",");
			sb.append(uniqueId).append(",");
			sb.append(resp);
		}
		sb.append("]");
		removeRequestParams(uniqueId);
		return sb.toString();
		}catch(Exception e){
			System.err.println("Error : "+e.getMessage());
		}
		return null;
	}
	
	public static String toJsonErrorResponse(Map<String, String> error, String action){
		try{
		String errorCode = "";
		String errorDesc = "";
		// The loop keeps the last entry, so only one code and description pair reaches the frame.
		for (Map.Entry<String, String> entry : error.entrySet()) {
			errorCode = entry.getKey();
			errorDesc = entry.getValue();
		}
		StringBuilder sb = new StringBuilder();
		//TODO: update error condition and desc
		sb.append("[");
		// The frame holds the type id, stored id, quoted code, quoted description and an empty
		// object; with no pending entry for the action it is "[]".
		Map<Object, Object> requestMap = JsonAdditionalParamMap.getMap().get(action);
		String uniqueId = "";
		if(requestMap != null){
			uniqueId = (String)requestMap.get(GlobalEnum.JsonRequestParam.UNIQUE_ID.name());
			sb.append(GlobalEnum.MessageTypeId.RESPONSE_ERROR_MESSAGE_TYPE_ID.value()).append(",");
			sb.append(uniqueId).append(",");
			sb.append("\""+errorCode+"\"").append(",");
			sb.append("\""+errorDesc+"\"").append(",");
			sb.append("{}");
		}
		sb.append("]");
		removeRequestParams(uniqueId);		
		return sb.toString();
	}catch(Exception e){
			System.err.println("Error : "+e.getMessage());
	}
	return null;
	}
	
	/**
	 * The id is drawn from 0 to 999998 and written in quotes, so persistParams stores it with the
	 * quotes; it is not checked against pending ids and can repeat.
	 */
	public static String toJsonRequest(Object response, String operation){
		try{
		String resp = JsonParser.asJSONString(response);
		StringBuilder sb = new StringBuilder();
		Random rnd = new Random();
		int unique_id = rnd.nextInt(999999);
		sb.append("[");
		sb.append(GlobalEnum.MessageTypeId.REQUEST_MESSAGE_TYPE_ID.value()).append(",");
		sb.append("\""+unique_id+"\"").append(",");
		sb.append("\""+removeActionSuffix(response.getClass().getSimpleName(), GlobalEnum.ActionSuffix.REQUEST)+"\",");
		sb.append(resp).append("]");
		persistParams(sb.toString(), operation);
		return sb.toString();
		}catch(Exception e){
			System.err.println("Error : "+e.getMessage());
		}
		return null;
	}
	
	/**
	 * Only the field at the position whose sequence name matches MESSAGE_TYPE_ID's value is
	 * compared, ignoring case. A frame without a brace pair makes substring throw, and nothing
	 * here catches it.
	 */
	public static boolean isRequest(String request){
		String[] arr = getRequestParamSequence();
		if(arr != null){
			// The end index keeps the closing bracket, so the last field after splitting ends with
			// "]".
			String _request = request.substring(request.indexOf("[")+1, request.lastIndexOf("]")+1);
			String payload = _request.substring(_request.indexOf("{"), _request.lastIndexOf("}")+1);
			_request = _request.replace(payload, GlobalEnum.JsonRequestParam.PAYLOAD.name());
			String[] args = _request.split(",");
			for(int i = 0; i < arr.length; i++){
				if(arr[i].trim().equalsIgnoreCase(GlobalEnum.JsonRequestParam.MESSAGE_TYPE_ID.getValue()) && args[i].trim().equalsIgnoreCase(GlobalEnum.MessageTypeId.REQUEST_MESSAGE_TYPE_ID.value().trim())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Keeps the text before the first occurrence of the suffix; if the suffix is absent, indexOf
	 * gives -1 and substring throws.
	 */
	public static String removeActionSuffix(String value, GlobalEnum.ActionSuffix suffix){
		if(value != null){
			return value.substring(0, value.indexOf(suffix.value()));
		}
		return value;
	}
	
	/**
	 * A null value, or one already containing the suffix anywhere, is returned unchanged.
	 */
	public static String addActionSuffix(String value, GlobalEnum.ActionSuffix suffix){
		StringBuilder sb = new StringBuilder();
		if(value != null && !value.contains(suffix.value())){
			sb.append(value.trim());
			sb.append(suffix.value());
			value = sb.toString();
		}
		return value;
	}
	
	
	/**
	 * Sets the operation name to the stored operation whose submap holds the id. The flag is reset
	 * for each submap entry, so only the last entry decides, which for submaps from persistParams
	 * is their one id entry; the given id must carry the same quotes as the stored one.
	 */
	public static void setCurrentOperationName(String uniqueId, GenericPayload genericPayload){
		try{
		Set<Map.Entry<String, Map<Object, Object>>> set = JsonAdditionalParamMap.getMap().entrySet();
		Iterator<Map.Entry<String, Map<Object, Object>>> itr = set.iterator();
		while(itr.hasNext()){
			Map.Entry<String, Map<Object, Object>> entry = itr.next();
			String operation = entry.getKey();
			Map<Object, Object> submap = entry.getValue();
			Set<Map.Entry<Object, Object>> subSet = submap.entrySet();
			Iterator<Map.Entry<Object, Object>> itr2 = subSet.iterator();
			boolean isMatched = false;
			while(itr2.hasNext()){
				Map.Entry<Object, Object> entry2 = itr2.next();
	            isMatched = false;
				if(entry2.getKey().equals(GlobalEnum.JsonRequestParam.UNIQUE_ID.name()) && entry2.getValue().equals(uniqueId.trim())){
					isMatched = true;
		        }
			}
			if(isMatched){
				 genericPayload.setOperationname(operation);
			}
		}
	 }catch(Exception e){
			System.err.println("Error : "+e.getMessage());
	}
	}
	
	/**
	 * A null id makes trim throw, which is caught and printed, so nothing is removed.
	 */
	public static void removeRequestParams(String uniqueId){
		try{
		Set<Map.Entry<String, Map<Object, Object>>> set = JsonAdditionalParamMap.getMap().entrySet();
		Iterator<Map.Entry<String, Map<Object, Object>>> itr = set.iterator();
		while(itr.hasNext()){
			Map.Entry<String, Map<Object, Object>> entry = itr.next();
			Map<Object, Object> submap = entry.getValue();
			Set<Map.Entry<Object, Object>> subSet = submap.entrySet();
			Iterator<Map.Entry<Object, Object>> itr2 = subSet.iterator();
			boolean isMatched = false;
			while(itr2.hasNext()){
			    Map.Entry<Object, Object> entry2 = itr2.next();
		        if(entry2.getKey().equals(GlobalEnum.JsonRequestParam.UNIQUE_ID.name()) && entry2.getValue().equals(uniqueId.trim())){
			        isMatched = true;
		        }
			}
			if(isMatched){
				 // remove through the iterator so the loop can go on
				 itr.remove();
			 }
		}
		}catch(Exception e){
			System.err.println("Error : "+e.getMessage());
		}
	}
	
	/**
	 * A field's index in this array is its comma-separated position in a request frame.
	 */
	private static String[] getRequestParamSequence(){
		return new String[]{"MessageTypeId","UniqueId","Action","Payload"};
	}
	
	/**
	 * Response frames carry no action, so the payload is the third field.
	 */
	private static String[] getResponseParamSequence(){
		return new String[]{"MessageTypeId","UniqueId","Payload"};
	}
	
	/**
	 * Worked example: for [t,"4711","Heartbeat",{}] the inner text becomes
	 * t,"4711","Heartbeat",PAYLOAD]; a parameter matching UniqueId returns "4711" with its quotes,
	 * one matching Action returns Heartbeat with quotes stripped, and PAYLOAD returns {}.
	 */
	public static String getRequestParameter(String request, GlobalEnum.JsonRequestParam jsonRequestParam) throws Exception{
		String[] arr = getRequestParamSequence();
		if(arr != null){
			String _request = request.substring(request.indexOf("[")+1, request.lastIndexOf("]")+1);
			String payload = _request.substring(_request.indexOf("{"), _request.lastIndexOf("}")+1);
			_request = _request.replace(payload, GlobalEnum.JsonRequestParam.PAYLOAD.name());
			for(int i = 0; i < arr.length; i++){
				if(arr[i].trim().equalsIgnoreCase(jsonRequestParam.getValue())){
					if(GlobalEnum.JsonRequestParam.PAYLOAD.name().equals(jsonRequestParam.name()) ){
						return payload;
					}else{
						String[] req = _request.split(",");
						if(GlobalEnum.JsonRequestParam.ACTION.name().equals(jsonRequestParam.name())){
							return req[i].replaceAll("\"", "").trim();
						}
						return req[i].trim();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same parsing against the three-field response order; a parameter whose value matches no name
	 * there gets null.
	 */
	public static String getResponseParameter(String response, GlobalEnum.JsonRequestParam jsonRequestParam) throws Exception{
		String[] arr = getResponseParamSequence();
		if(arr != null){
			String _response = response.substring(response.indexOf("[")+1, response.lastIndexOf("]")+1);
			String payload = _response.substring(_response.indexOf("{"), _response.lastIndexOf("}")+1);
			_response = _response.replace(payload, GlobalEnum.JsonRequestParam.PAYLOAD.name());
			for(int i = 0; i < arr.length; i++){
				if(arr[i].trim().equalsIgnoreCase(jsonRequestParam.getValue())){
					if(GlobalEnum.JsonRequestParam.PAYLOAD.name().equals(jsonRequestParam.name())){
						return payload;
					}else{

						String[] req = _response.split(",");
						if(GlobalEnum.JsonRequestParam.ACTION.name().equals(jsonRequestParam.name())){
							return req[i].replaceAll("\"", "").trim();
						}
						return req[i].trim();
					}
				}
			}
		}
		return null;
	}
}
