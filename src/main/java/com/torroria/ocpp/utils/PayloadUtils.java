/*
 * Turns payload objects into log text on a GenericPayload. Objects given to addLogs and getXml are
 * marshalled by JAXB into formatted XML under a root element named by the class's simple name.
 * JSON frames that are already strings are stored as they are. For XML the class name ending in
 * Response picks the response log; for JSON a flag picks it.
 */
package com.torroria.ocpp.utils;

import com.torroria.ocpp.generic.payload.GenericPayload;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

public class PayloadUtils {

	/**
	 * A marshalling error is printed and leaves both logs untouched.
	 */
	public static void addLogs(Object obj, GenericPayload genericPayload) {
		try {
			StringWriter sw = new StringWriter();
			JAXBContext jaxbContext = JAXBContext.newInstance(obj.getClass());
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

			QName qName = new QName(null, obj.getClass().getSimpleName());
			@SuppressWarnings({ "unchecked", "rawtypes" })
			JAXBElement<Object> jaxbElement = new JAXBElement(qName, obj.getClass(), obj);

			jaxbMarshaller.marshal(jaxbElement, sw);

			if (obj.getClass().getSimpleName().endsWith("Response")) {
				genericPayload.setResponseLog(sw.toString());
			} else {
				genericPayload.setRequestLog(sw.toString());
			}

		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a marshalling error the text written so far, possibly empty, is returned rather than
	 * null.
	 */
	public static String getXml(Object obj) {
		StringWriter sw = new StringWriter();
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(obj.getClass());
			Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

			QName qName = new QName(null, obj.getClass().getSimpleName());
			@SuppressWarnings({ "unchecked", "rawtypes" })
			JAXBElement<Object> jaxbElement = new JAXBElement(qName, obj.getClass(), obj);


			jaxbMarshaller.marshal(jaxbElement, sw);

		} catch (JAXBException e) {
			e.printStackTrace();
		}

		return sw.toString();
	}
	
	
	/**
	 * obj must be a String, or the cast throws ClassCastException.
	 */
	public static void logJSONPayload(Object obj, GenericPayload genericPayload, boolean isRequest){
		if(isRequest){
			genericPayload.setRequestLog((String) obj);
		}else{
			genericPayload.setResponseLog((String) obj);
		}
	}
}
