/*
 * Mutable bean for one ChangeAvailability exchange. The test sets status beforehand as the answer
 * to give, then reads type back from the message the simulator recorded for the call.
 */
package com.torroria.ocpp.generic.payload;

/**
 * The preset answer to a ChangeAvailability, what the central system asked for, and the request and
 * response log text.
 */
public class ChangeAvailability {

	/**
	 * Primitive, so 0 when the call left it unset.
	 */
	private	int	connectorId;
	/**
	 * Holds the enum constant, not the OCPP string; the tests expect "Inoperative" in the request
	 * to come back as INOPERATIVE.
	 */
	private	GlobalEnum.AvailabilityType	type;
	private	GlobalEnum.AvailabilityStatus	status;
	private	String	requestLog;
	private	String	responseLog;

	public ChangeAvailability() {
	}

	public int getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(int connectorId) {
		this.connectorId = connectorId;
	}

	public GlobalEnum.AvailabilityType getType() {
		return type;
	}

	public void setType(GlobalEnum.AvailabilityType type) {
		this.type = type;
	}

	public GlobalEnum.AvailabilityStatus getStatus() {
		return status;
	}

	public void setStatus(GlobalEnum.AvailabilityStatus status) {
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
