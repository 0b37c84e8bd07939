package com.torroria.ocpp.generic.payload;

import java.util.Date;

/**
 * One meter reading. Context, format, location, measurand and unit are the generated enum constant
 * names, e.g. SAMPLE_PERIODIC, RAW, INLET, ENERGY_ACTIVE_IMPORT_INTERVAL, K_W.
 */
public class MeterValues {

	private	int	connectorId;
	private	int	transactionId;
	private	Date	timestamp;
	private	String	value;
	private	String	context;
	private	String	format;
	private	String	location;
	private	String	measurand;
	private	String	unit;

	public MeterValues() {
	}

	public int getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(int connectorId) {
		this.connectorId = connectorId;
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMeasurand() {
		return measurand;
	}

	public void setMeasurand(String measurand) {
		this.measurand = measurand;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
