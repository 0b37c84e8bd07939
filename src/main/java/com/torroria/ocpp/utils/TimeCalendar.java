package com.torroria.ocpp.utils;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class TimeCalendar {

	private static final DatatypeFactory factory = newFactory();

	private static DatatypeFactory newFactory() {
		try {
			return DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The date as an XML dateTime for the SOAP types, in this machine's time zone.
	 */
	public static XMLGregorianCalendar getCalendar(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return factory.newXMLGregorianCalendar(calendar);
	}
}
