/*
 * Mutable bean for one RemoteStartTransaction exchange. The answer status is set before the call,
 * and the connector, tag and both logs are filled from the call that arrives.
 */
package com.torroria.ocpp.generic.payload;

/**
 * The preset answer to a RemoteStartTransaction, what the central system asked for, and the request
 * and response log text.
 */
public class RemoteStart {

	/**
	 * Boxed, so an absent connector stays null rather than 0; the tests read back 2 from a SOAP
	 * request.
	 */
	private	Integer	connectorId;
	private	String	idTag;
	/**
	 * value() turns the preset answer into "Accepted" or "Rejected".
	 */
	private	GlobalEnum.RemoteStartStopStatus	remoteStartStopStatus;
	/**
	 * After a call, the tests find the request's idTag in this text; for JSON, the response log
	 * equals the whole reply frame.
	 */
	private	String	requestLog;
	private	String	responseLog;

	public RemoteStart() {
	}

	public Integer getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(Integer connectorId) {
		this.connectorId = connectorId;
	}

	public String getIdTag() {
		return idTag;
	}

	public void setIdTag(String idTag) {
		this.idTag = idTag;
	}

	public GlobalEnum.RemoteStartStopStatus getRemoteStartStopStatus() {
		return remoteStartStopStatus;
	}

	public void setRemoteStartStopStatus(GlobalEnum.RemoteStartStopStatus remoteStartStopStatus) {
		this.remoteStartStopStatus = remoteStartStopStatus;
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
