/*
 * Holds both halves of one BootNotification exchange in a single mutable bean. The nine string
 * fields describe the charge point and are filled before sending, while status, currentTime and
 * heartbeatInterval are filled from the answer. The no-argument constructor leaves every reference
 * null and the interval at zero, so until an answer has been copied in, status and currentTime
 * read as null.
 */
package com.torroria.ocpp.generic.payload;

import java.util.Date;

/**
 * Charge point details sent in a BootNotification (named as in the protocol request, so Dozer copies
 * them), and the central system's answer: status, current time and heartbeat interval in seconds.
 */
public class BootNotification {

	private	String	chargePointVendor;
	private	String	chargePointModel;
	private	String	chargePointSerialNumber;
	private	String	chargeBoxSerialNumber;
	private	String	firmwareVersion;
	private	String	iccid;
	private	String	imsi;
	private	String	meterType;
	private	String	meterSerialNumber;
	/**
	 * Null until an answer is copied in; RegistrationStatus has no string field, so it can only be
	 * matched by constant name (ACCEPTED, PENDING, REJECTED).
	 */
	private	GlobalEnum.RegistrationStatus	status;
	/**
	 * The time taken from the answer; null when no answer has arrived.
	 */
	private	Date	currentTime;
	/**
	 * A primitive, so an unset answer reads as 0 seconds and cannot be told apart from an interval
	 * that really is zero.
	 */
	private	int	heartbeatInterval;

	/**
	 * Needed by mappers that create the bean first and then call the setters; it sets nothing
	 * itself.
	 */
	public BootNotification() {
	}

	public String getChargePointVendor() {
		return chargePointVendor;
	}

	public void setChargePointVendor(String chargePointVendor) {
		this.chargePointVendor = chargePointVendor;
	}

	public String getChargePointModel() {
		return chargePointModel;
	}

	public void setChargePointModel(String chargePointModel) {
		this.chargePointModel = chargePointModel;
	}

	public String getChargePointSerialNumber() {
		return chargePointSerialNumber;
	}

	public void setChargePointSerialNumber(String chargePointSerialNumber) {
		this.chargePointSerialNumber = chargePointSerialNumber;
	}

	public String getChargeBoxSerialNumber() {
		return chargeBoxSerialNumber;
	}

	public void setChargeBoxSerialNumber(String chargeBoxSerialNumber) {
		this.chargeBoxSerialNumber = chargeBoxSerialNumber;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMeterType() {
		return meterType;
	}

	public void setMeterType(String meterType) {
		this.meterType = meterType;
	}

	public String getMeterSerialNumber() {
		return meterSerialNumber;
	}

	public void setMeterSerialNumber(String meterSerialNumber) {
		this.meterSerialNumber = meterSerialNumber;
	}

	public GlobalEnum.RegistrationStatus getStatus() {
		return status;
	}

	public void setStatus(GlobalEnum.RegistrationStatus status) {
		this.status = status;
	}

	public Date getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public int getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(int heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

}
