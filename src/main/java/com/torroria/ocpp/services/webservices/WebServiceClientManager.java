/*
 * Sends one SOAP request through Apache CXF's dynamic client. invoke builds a client from the
 * peer's WSDL, works out the target namespace, and adds a chargeBoxIdentity header carrying the
 * serial number. It then calls the operation named after the request class and returns the first
 * result object. On any failure the message is printed, the heartbeat and meter-value threads for
 * that serial number are stopped, and null is returned.
 */
package com.torroria.ocpp.services.webservices;

import com.sun.xml.bind.api.impl.NameConverter;
import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.threads.ThreadMap;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.headers.Header;
import org.apache.cxf.jaxb.JAXBDataBinding;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.apache.cxf.service.model.MessagePartInfo;

public class WebServiceClientManager {

	/**
	 * Set at the start of each invoke and read by the catch blocks of _invokeWS and getWSClient,
	 * which have no payload of their own.
	 */
	private String serialNo;
	
	private void addHeader(Client client, String uri, String localPart, String value, Class _class) throws JAXBException {
		// The existing header list is reused so that headers added earlier are kept, and a new
		// list is created only when none exists.
		List<Header> headersList = (List<Header>) client.getRequestContext().get(Header.HEADER_LIST);
		if (headersList == null) {
			headersList = new ArrayList<Header>();
		}
		// The header value is marshalled through a JAXB binding for the given class; here that
		// class is always String.
		Header header = new Header(new QName(uri, localPart), value, new JAXBDataBinding(_class));
		headersList.add(header);
		client.getRequestContext().put(Header.HEADER_LIST, headersList);
	}
	
	public String convertToPackageName(String xmlNamespace){
		NameConverter nameConverter = new NameConverter.Standard();
		return nameConverter.toPackageName(xmlNamespace);
	}
	
	private Object _invokeWS(Client client, Object request, String uri, String operation) {
		Object response = null;
		try {
			// Only the first element of the result array is kept. An empty array throws into the
			// catch below, which returns null.
			Object obj[] = client.invoke(new QName(uri, operation), request);
			response = obj[0];
		
		}
		catch (Exception e) {
			ThreadMap.stopThread(serialNo, GlobalEnum.ThreadName.METERVALUE);
			ThreadMap.stopThread(serialNo, GlobalEnum.ThreadName.HEARTBEAT);
			System.err.println("Error : " + e.getMessage());
		}
		return response;
	}

	public Object invoke(Object object, GenericPayload genericPayload) {
		try {
			serialNo = genericPayload.getSerialnumber();

			String nameSpaceURI = null;

			Client client = null;
			// As ChargePoint the call goes to the central system URL and takes its namespace from
			// the WSDL service name. As CentralServer it goes to the charge point URL and uses the
			// namespace of the first message part of the first bound operation. If neither name
			// matches, client stays null, addHeader throws, and the outer catch returns null.
			if ("ChargePoint".equalsIgnoreCase(genericPayload.getServicename())) {
				client = getWSClient(genericPayload.getCsendpointurl());
				Endpoint endpoint = client.getEndpoint();
				nameSpaceURI = endpoint.getService().getName().getNamespaceURI().trim();
			} else if ("CentralServer".equalsIgnoreCase(genericPayload.getServicename())) {
				client = getWSClient(genericPayload.getCpendpointurl());
				MessagePartInfo messagePartInfo = client.getEndpoint()
						.getBinding().getBindingInfo().getOperations().iterator().next().getInput().getMessageParts()
						.get(0);
				nameSpaceURI = messagePartInfo.getName().getNamespaceURI();
			}

			// Add Custom SOAP Header
			addHeader(client, nameSpaceURI, "chargeBoxIdentity", genericPayload.getSerialnumber(), String.class);

			// Removes every occurrence of "Request" from the class name, so
			// BootNotificationRequest gives the operation BootNotification.
			String operation = object.getClass().getSimpleName().replace("Request", "");
			Object response = _invokeWS(client, object, nameSpaceURI, operation.trim());
			// _invokeWS catches its own errors, so the client is destroyed even when the call
			// itself fails.
			client.destroy();

			return response;
		} catch (Exception e) {
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.METERVALUE);
			ThreadMap.stopThread(genericPayload.getSerialnumber(), GlobalEnum.ThreadName.HEARTBEAT);
			System.err.println("Error : " + e.getMessage());
		}
		return null;
	}

	/**
	 * A malformed URL or an unreachable WSDL returns null after stopping the threads for serialNo,
	 * the serial number of the latest invoke.
	 */
	public Client getWSClient(String endPointUrl) {
		try {
			// The endpoint URL must point at a fetchable WSDL, and a new dynamic client is built
			// from it on every call; invoke destroys it after its call.
			URL wsdlURL = new URL(endPointUrl);
			JaxWsDynamicClientFactory dcf = JaxWsDynamicClientFactory.newInstance();
			Client client = dcf.createClient(wsdlURL);
			return client;
		} catch (Exception e) {
			ThreadMap.stopThread(serialNo, GlobalEnum.ThreadName.METERVALUE);
			ThreadMap.stopThread(serialNo, GlobalEnum.ThreadName.HEARTBEAT);
			System.err.println("Error : " + e.getMessage());
		}
		return null;
	}
}
