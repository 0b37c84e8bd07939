/*
 * Mutable bean for one StartTransaction exchange. The connector, idTag, meterStart, reservationId
 * and timestamp form the request. transactionId, status, expiryDate and parentIdTag are filled
 * from the answer and stay 0 or null until it arrives.
 */
package com.torroria.ocpp.generic.payload;

import java.util.Date;

/**
 * A StartTransaction's fields, and the central system's answer: transaction id, status, expiry
 * date and parent tag. meterStart also carries the rising reading of the meter value thread.
 */
public class StartTransaction {

	private	int	connectorId;
	private	String	idTag;
	/**
	 * An int, so raising it past Integer.MAX_VALUE (2,147,483,647) would wrap to a negative
	 * number.
	 */
	private	int	meterStart;
	/**
	 * Boxed so that "no reservation" can stay null instead of reading as 0.
	 */
	private	Integer	reservationId;
	private	Date	timestamp;
	/**
	 * Set from the answer; 0 before that, and it is the id that later MeterValues and
	 * StopTransaction beans carry.
	 */
	private	int	transactionId;
	/**
	 * Has no string field, so it is matched by constant name only.
	 */
	private	GlobalEnum.AuthorizationStatus	status;
	private	Date	expiryDate;
	private	String	parentIdTag;

	public StartTransaction() {
	}

	public int getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(int connectorId) {
		this.connectorId = connectorId;
	}

	public String getIdTag() {
		return idTag;
	}

	public void setIdTag(String idTag) {
		this.idTag = idTag;
	}

	public int getMeterStart() {
		return meterStart;
	}

	public void setMeterStart(int meterStart) {
		this.meterStart = meterStart;
	}

	public Integer getReservationId() {
		return reservationId;
	}

	public void setReservationId(Integer reservationId) {
		this.reservationId = reservationId;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(int transactionId) {
		this.transactionId = transactionId;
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
