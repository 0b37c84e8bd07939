/*
 * Holds a chargebox id, a start/stop status value, a transaction id and raw request and response
 * text, all through plain accessors without validation. References start null; the id starts at 0.
 */
package com.torroria.ocpp.generic.payload;

public class RemoteStop {

	private String	chargeboxId;
	private	GlobalEnum.RemoteStartStopStatus	remoteStartStopStatus;
	/**
	 * Being a primitive int, this cannot express absence: a 0 means either never set or an
	 * explicit id of 0.
	 */
	private	int transactionId;
	private String	requestLog, responseLog;

	public RemoteStop() {
	}

	public String getChargeboxId() {
		return chargeboxId;
	}

	public void setChargeboxId(String chargeboxId) {
		this.chargeboxId = chargeboxId;
	}

	public GlobalEnum.RemoteStartStopStatus getRemoteStartStopStatus() {
		return remoteStartStopStatus;
	}

	public void setRemoteStartStopStatus(GlobalEnum.RemoteStartStopStatus remoteStartStopStatus) {
		this.remoteStartStopStatus = remoteStartStopStatus;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(int transactionId) {
		this.transactionId = transactionId;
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
