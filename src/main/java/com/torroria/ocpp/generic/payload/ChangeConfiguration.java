/*
 * Mutable bean for one ChangeConfiguration exchange. The test sets status as the answer, and
 * afterwards key and value hold what the call carried; the tests read value back as V1 or V2.
 */
package com.torroria.ocpp.generic.payload;

/**
 * The preset answer to a ChangeConfiguration, the key and value asked for, and the request and
 * response log text.
 */
public class ChangeConfiguration {

	private	String	key;
	private	String	value;
	/**
	 * value() gives the wire spelling, so NOT_SUPPORTED is sent as "NotSupported".
	 */
	private	GlobalEnum.ConfigurationStatus	status;
	private	String	requestLog;
	private	String	responseLog;

	public ChangeConfiguration() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public GlobalEnum.ConfigurationStatus getStatus() {
		return status;
	}

	public void setStatus(GlobalEnum.ConfigurationStatus status) {
		this.status = status;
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
