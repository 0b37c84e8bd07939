/*
 * Keeps one websocket connection per service in a shared static map keyed by the service enum's
 * name.
 */
package com.torroria.ocpp.utils;

import com.torroria.ocpp.generic.payload.GlobalEnum;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.websocket.WebSocket;

public class WebsocketConnMapUtil {
	
	private static Map<String, WebSocket.Connection> map = new HashMap<String, WebSocket.Connection>();
	
	public static Map<String, WebSocket.Connection> getMap() {
		return map;
	}
	
	public static WebSocket.Connection getConnection(GlobalEnum.Service service){
		return map.get(service.name());
	}
	
	/**
	 * Setting a service again replaces its previous connection.
	 */
	public static void setConnection(GlobalEnum.Service service, WebSocket.Connection connection){
		map.put(service.name(), connection);
	}
}
