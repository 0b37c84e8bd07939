package com.torroria.ocpp.generic.payload;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration that a GetConfiguration is answered from, the keys last asked for, and the
 * request and response log text.
 */
public class GetConfiguration {

	private	List<String>	key = new ArrayList<String>();
	private	List<KeyValue>	configurationKey = new ArrayList<KeyValue>();
	private	String	requestLog;
	private	String	responseLog;

	public GetConfiguration() {
	}

	public List<String> getKey() {
		return key;
	}

	public void setKey(List<String> key) {
		this.key = key;
	}

	public List<KeyValue> getConfigurationKey() {
		return configurationKey;
	}

	public void setConfigurationKey(List<KeyValue> configurationKey) {
		this.configurationKey = configurationKey;
	}

	public String getRequestLog() {
		return requestLog;
	}

	public void setRequestLog(String requestLog) {
		this.requestLog = requestLog;
	}

	public String getResponseLog() {
		return responseLog;
	}

	public void setResponseLog(String responseLog) {
		this.responseLog = responseLog;
	}

}
