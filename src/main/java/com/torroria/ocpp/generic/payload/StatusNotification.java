/*
 * Mutable bean holding one StatusNotification. The required connector, errorCode and status sit
 * beside the optional info, vendor fields and timestamp, and none of the strings are checked
 * against the OCPP values here.
 */
package com.torroria.ocpp.generic.payload;

import java.util.Date;

/**
 * A StatusNotification's fields; errorCode and status are the OCPP strings, e.g. NoError and
 * Available.
 */
public class StatusNotification {

	/**
	 * Primitive, so 0 when it is unset.
	 */
	private	int	connectorId;
	private	String	errorCode;
	private	String	status;
	/**
	 * Left null when there is nothing to add, like vendorErrorCode and vendorId below.
	 */
	private	String	info;
	private	String	vendorErrorCode;
	private	String	vendorId;
	/**
	 * Null unless set.
	 */
	private	Date	timestamp;

	public StatusNotification() {
	}

	public int getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(int connectorId) {
		this.connectorId = connectorId;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getVendorErrorCode() {
		return vendorErrorCode;
	}

	public void setVendorErrorCode(String vendorErrorCode) {
		this.vendorErrorCode = vendorErrorCode;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

}
