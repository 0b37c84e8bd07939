/*
 * Mutable bean for one StopTransaction exchange. The request fields are idTag, meterStop,
 * transactionId, timestamp and reason. status, expiryDate and parentIdTag come from the answer and
 * stay null until it is copied in.
 */
package com.torroria.ocpp.generic.payload;

import java.util.Date;

/**
 * A StopTransaction's fields, and the central system's answer: status, expiry date and parent tag.
 * reason is the OCPP 1.6 string, e.g. Local.
 */
public class StopTransaction {

	/**
	 * May be left null, since OCPP makes the tag optional when stopping.
	 */
	private	String	idTag;
	/**
	 * An int reading, like meterStart, and subject to the same wrap past Integer.MAX_VALUE.
	 */
	private	int	meterStop;
	/**
	 * Should carry the id from the StartTransaction answer; it is 0 when unset.
	 */
	private	int	transactionId;
	private	Date	timestamp;
	private	String	reason;
	/**
	 * Null until an answer has been copied in.
	 */
	private	GlobalEnum.AuthorizationStatus	status;
	private	Date	expiryDate;
	private	String	parentIdTag;

	public StopTransaction() {
	}

	public String getIdTag() {
		return idTag;
	}

	public void setIdTag(String idTag) {
		this.idTag = idTag;
	}

	public int getMeterStop() {
		return meterStop;
	}

	public void setMeterStop(int meterStop) {
		this.meterStop = meterStop;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(int transactionId) {
		this.transactionId = transactionId;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public GlobalEnum.AuthorizationStatus getStatus() {
		return status;
	}

	public void setStatus(GlobalEnum.AuthorizationStatus status) {
		this.status = status;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getParentIdTag() {
		return parentIdTag;
	}

	public void setParentIdTag(String parentIdTag) {
		this.parentIdTag = parentIdTag;
	}

}
