/*
 * Holds one sampled meter value, with the connector and transaction it belongs to, as a mutable
 * bean filled through setters. The reading is kept as text, and the five descriptive strings are
 * stored as given without any check, so a misspelt unit or measurand passes through unchanged.
 */
package com.torroria.ocpp.generic.payload;

import java.util.Date;

/**
 * One meter reading. Context, format, location, measurand and unit are the OCPP strings, e.g.
 * Sample.Periodic, Raw, Inlet, Energy.Active.Import.Register, Wh; each may be left out.
 */
public class MeterValues {

	/**
	 * Primitive, so 0 when it is never set.
	 */
	private	int	connectorId;
	/**
	 * Also primitive: an unset id reads as 0, which cannot be told apart from a real id of 0.
	 */
	private	int	transactionId;
	private	Date	timestamp;
	/**
	 * Text rather than a number, so callers format the reading before setting it.
	 */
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
