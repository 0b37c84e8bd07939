/*
 * Mutable bean for one ClearCache exchange; the status is set before the call, and the two logs
 * are filled by it.
 */
package com.torroria.ocpp.generic.payload;

/**
 * The preset answer to a ClearCache, and the request and response log text.
 */
public class ClearCache {

	/**
	 * Null means no answer was set; value() gives "Accepted" or "Rejected".
	 */
	private	GlobalEnum.ClearCacheStatus	status;
	private	String	requestLog;
	private	String	responseLog;

	public ClearCache() {
	}

	public GlobalEnum.ClearCacheStatus getStatus() {
		return status;
	}

	public void setStatus(GlobalEnum.ClearCacheStatus status) {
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
