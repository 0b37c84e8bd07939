/*
 * Holds one shared static map from operation name to a small map of request details; only cleanMap
 * empties it.
 */
package com.torroria.ocpp.utils;

import java.util.HashMap;
import java.util.Map;

public class JsonAdditionalParamMap {
	
	private static Map<String, Map<Object, Object>> map = new HashMap<String, Map<Object, Object>>();
	
	public static Map<String, Map<Object, Object>> getMap() {
		return map;
	}
	
	public static Map<Object, Object> getSubmap(){
		return new HashMap<Object, Object>();
	}
	
	public static void cleanMap() {
		map.clear();
	}
}
