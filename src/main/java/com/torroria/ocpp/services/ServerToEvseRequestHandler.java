/*
 * Keeps the latest payload for each server-to-charge-point call type. A put replaces the previous
 * entry for that type, and a get returns null until one has been stored. There is one entry per
 * type for the whole process, not one per charge point.
 */
package com.torroria.ocpp.services;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;

import java.util.HashMap;
import java.util.Map;

public class ServerToEvseRequestHandler {

	private static Map<GlobalEnum.ServerToEvseCalls, GenericPayload> lastMessages = new HashMap<GlobalEnum.ServerToEvseCalls, GenericPayload>();

	public static void putMessage(GlobalEnum.ServerToEvseCalls call, GenericPayload genericPayload) {
		lastMessages.put(call, genericPayload);
	}
	
	public static GenericPayload getMessage(GlobalEnum.ServerToEvseCalls call) {
		return lastMessages.get(call);
	}
}
