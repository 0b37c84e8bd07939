/*
 * Sends periodic OCPP heartbeat requests for one charge point described by a shared
 * GenericPayload. Each pass of the run loop sleeps for the boot notification's heartbeat interval.
 * It then picks one of four senders by the payload's OCPP version string: two SOAP variants go
 * through the web service client and two JSON variants go through the WebSocket client. The loop
 * repeats until setRun(false) clears the flag, which ThreadMap.stopThread does.
 */
package com.torroria.ocpp.threads;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.generic.payload.HeartBeat;
import com.torroria.ocpp.services.webservices.WebServiceClientManager;
import com.torroria.ocpp.services.websocket.WebSocketClientManager;
import com.torroria.ocpp.utils.JsonReqResHandlerUtil;
import com.torroria.ocpp.utils.PayloadUtils;

import java.util.Date;

import ocpp.cs._2012._06.HeartbeatRequest;
import ocpp.cs._2012._06.HeartbeatResponse;

import org.dozer.DozerBeanMapper;

public class HeartbeatThread extends Thread {

	/**
	 * Shared with the creator and read on every pass for version, serial number and interval, so
	 * changes made elsewhere apply on the next cycle.
	 */
	private GenericPayload _genericPayload;
	private WebServiceClientManager clientManager = new WebServiceClientManager();
	private WebSocketClientManager clientManager_J = new WebSocketClientManager();
	private DozerBeanMapper mapper = new DozerBeanMapper();
	/**
	 * Checked once per pass; clearing it ends the thread only after the current sleep and the send
	 * that follows it.
	 */
	private boolean isRun = true;
	

	public HeartbeatThread(GenericPayload genericPayload){
		this._genericPayload =  genericPayload;
	}
	
	public void run() {

		while(isRun()){
			try {

				System.err.println("Hearbeat thread started for " + _genericPayload.getSerialnumber() + " at heartbeat interval "
					+ _genericPayload.getBootNotification().getHeartbeatInterval());
				// The interval is read as seconds and turned into milliseconds, e.g. 300 becomes
				// 300000 ms, so the first heartbeat goes out one full interval after start.
				Thread.sleep(_genericPayload.getBootNotification().getHeartbeatInterval() * 1000);
				
				// The version is matched ignoring case; a value matching none of the four branches
				// sends nothing, and the loop just sleeps again.
				if (GlobalEnum.OCPP_Version.OCPP15_S.value().equalsIgnoreCase(_genericPayload.getOcppversion())) {
					sendHeartBeatV15();
				} else if (GlobalEnum.OCPP_Version.OCPP16_S.value().equalsIgnoreCase(_genericPayload.getOcppversion())) {
					sendHeartBeatV16();
				} else if(GlobalEnum.OCPP_Version.OCPP15_J.value().equalsIgnoreCase(_genericPayload.getOcppversion())){
					sendHeartBeatV15_J();
				} else if(GlobalEnum.OCPP_Version.OCPP16_J.value().equalsIgnoreCase(_genericPayload.getOcppversion())){
					sendHeartBeatV16_J();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void sendHeartBeatV15(){
		HeartbeatRequest heartbeatRequest = new HeartbeatRequest();
		
		Object object = clientManager.invoke(heartbeatRequest, _genericPayload);
		// A null reply ends the call early, so nothing is logged for that cycle, not even the
		// request.
		if(object == null){
			return;
		}
		PayloadUtils.addLogs(heartbeatRequest, _genericPayload);
		
		HeartbeatResponse heartbeatResponse = new HeartbeatResponse();
		// Dozer copies the matching fields of the untyped reply into the typed response.
		mapper.map(object, heartbeatResponse);
		PayloadUtils.addLogs(heartbeatResponse, _genericPayload);
		
		HeartBeat heartBeat = new HeartBeat();
		
		if(null != heartbeatResponse && null != heartbeatResponse.getCurrentTime()){
			// The reply time goes from its XML calendar through epoch milliseconds into a Date.
			heartBeat.setCurrentTime(new Date(heartbeatResponse.getCurrentTime().toGregorianCalendar().getTimeInMillis()));
		}

	}
	
	public void sendHeartBeatV16(){
		ocpp.cs._2015._10.HeartbeatRequest heartbeatRequest = new ocpp.cs._2015._10.HeartbeatRequest();
		
		Object object = clientManager.invoke(heartbeatRequest, _genericPayload);
		if(object == null){
			return;
		}
		PayloadUtils.addLogs(heartbeatRequest, _genericPayload);
		
		ocpp.cs._2015._10.HeartbeatResponse heartbeatResponse = new ocpp.cs._2015._10.HeartbeatResponse();
		mapper.map(object, heartbeatResponse);
		PayloadUtils.addLogs(heartbeatResponse, _genericPayload);
		
		HeartBeat heartBeat = new HeartBeat();
		
		if(null != heartbeatResponse && null != heartbeatResponse.getCurrentTime()){
			heartBeat.setCurrentTime(new Date(heartbeatResponse.getCurrentTime().toGregorianCalendar().getTimeInMillis()));
		}
	}
	
	public void sendHeartBeatV15_J() {
		ocpp.cs._2012._06.json.HeartbeatRequest heartbeatRequest = new ocpp.cs._2012._06.json.HeartbeatRequest();
		// The empty request is wrapped as a JSON call tagged with the heartbeat action; no reply
		// is read here.
		String req = JsonReqResHandlerUtil.toJsonRequest(heartbeatRequest, GlobalEnum.Action.HEARTBEAT.value());
		clientManager_J.invoke(req, _genericPayload);
		PayloadUtils.logJSONPayload(req, _genericPayload, true);
	}
	
	public void sendHeartBeatV16_J() {
		ocpp.cs._2015._10.json.HeartbeatRequest heartbeatRequest = new ocpp.cs._2015._10.json.HeartbeatRequest();
		String req = JsonReqResHandlerUtil.toJsonRequest(heartbeatRequest, GlobalEnum.Action.HEARTBEAT.value());
		clientManager_J.invoke(req, _genericPayload);
		PayloadUtils.logJSONPayload(req, _genericPayload, true);
	}
	
	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}
}
