/*
 * Keeps a static registry of heartbeat and meter value threads keyed by device serial plus thread
 * kind, used to check for, record and stop them.
 */
package com.torroria.ocpp.threads;

import com.torroria.ocpp.generic.payload.GlobalEnum;

import java.util.HashMap;

public class ThreadMap {

	private static HashMap<String, Object> threadMap = new HashMap<String, Object>();

	public static void addEntry(String serialNo, Object thread, GlobalEnum.ThreadName threadName) {
		// The key is the serial followed by the enum name, trimmed as a whole, e.g. CP01HEARTBEAT;
		// re-adding a key replaces the old thread.
		String key = serialNo + threadName.name();
		threadMap.put(key.trim(), thread);
	}
	
	public static boolean checkEntry(String serialNo, GlobalEnum.ThreadName threadName) {
		
		String key = serialNo + threadName.name();
		Object object =  threadMap.get(key.trim());
		if(null != object){
			System.err.println("Thread is already running for this device " + serialNo);
			return true;
		}
		System.err.println("No Thread is running for this device " + serialNo);
		return false;

	}
	
	public static void stopThread(String serialNo, GlobalEnum.ThreadName threadName){
		
		String key = serialNo + threadName.name();
		Object object =  threadMap.get(key.trim());
		if(null != object){
			// The stored object must match the given kind or the cast fails.
			if (threadName == GlobalEnum.ThreadName.METERVALUE) {
				MeterValueThread thread = (MeterValueThread) object;
				thread.setRun(false);
			}else if (threadName == GlobalEnum.ThreadName.HEARTBEAT) {
				HeartbeatThread thread = (HeartbeatThread) object;
				thread.setRun(false);
			}
			// The entry is set to null rather than removed; checkEntry treats null as absent, so a
			// new thread can be registered.
			threadMap.put(key.trim(), null);
		}else{
			System.err.println("No Thread is running for this device " + serialNo);
		}
	}
	
}
