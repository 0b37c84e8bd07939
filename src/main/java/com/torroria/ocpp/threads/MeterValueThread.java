/*
 * Sends periodic OCPP meter value reports for one running transaction of a charge point. The
 * constructor fixes the connector and transaction ids from the payload's start-transaction data.
 * The run loop then sleeps for the payload's meter schedule and calls one of four builders chosen
 * by the OCPP version string. Each builder wraps a single periodic, raw, inlet,
 * active-import-interval energy reading in watt-hours and sends it through the SOAP or WebSocket
 * client. It then adds 100 to the meterStart held in the shared payload, so successive reports
 * climb in steps of 100. The loop ends once setRun(false) clears the flag.
 */
package com.torroria.ocpp.threads;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.services.webservices.WebServiceClientManager;
import com.torroria.ocpp.services.websocket.WebSocketClientManager;
import com.torroria.ocpp.utils.JsonReqResHandlerUtil;
import com.torroria.ocpp.utils.TimeCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ocpp.cs._2012._06.json.Value;
import ocpp.cs._2015._10.Location;
import ocpp.cs._2015._10.Measurand;
import ocpp.cs._2015._10.MeterValue;
import ocpp.cs._2015._10.MeterValuesRequest;
import ocpp.cs._2015._10.ReadingContext;
import ocpp.cs._2015._10.SampledValue;
import ocpp.cs._2015._10.UnitOfMeasure;
import ocpp.cs._2015._10.ValueFormat;

public class MeterValueThread extends Thread {
	
	private GenericPayload _genericPayload;
	private WebServiceClientManager clientManager;
	private WebSocketClientManager clientManager_J;
	/**
	 * Copied once at construction, so later changes to the payload's start-transaction data do not
	 * alter the ids sent; that data must exist when the thread is built.
	 */
	private int connectorId = 0;
	private int transactionId = 0;
	/**
	 * Read on each pass; clearing it stops the loop only after the current sleep and the send that
	 * follows.
	 */
	private boolean isRun = true;
	
	public MeterValueThread(GenericPayload genericPayload){
		clientManager = new WebServiceClientManager();
		clientManager_J = new WebSocketClientManager();
		this._genericPayload =  genericPayload;
		connectorId = _genericPayload.getStartTransaction().getConnectorId();
		transactionId = _genericPayload.getStartTransaction().getTransactionId();
	}
	
	public void run() {
		
		while(isRun()){
			try {
				
				System.err.println("Metervalue thread started for " + _genericPayload.getSerialnumber() + " at metering schedule interval "
					+ _genericPayload.getMeterschedule());
				// The schedule goes to sleep unchanged, so it is in milliseconds, e.g. 60000 gives
				// one report a minute; unlike the heartbeat interval it is not multiplied.
				Thread.sleep(_genericPayload.getMeterschedule());
				// The version string is matched ignoring case; an unknown version sends nothing
				// and the loop sleeps again.
				if(GlobalEnum.OCPP_Version.OCPP15_S.value().equalsIgnoreCase(_genericPayload.getOcppversion())){
					sendMeterValueV15();
				} else if(GlobalEnum.OCPP_Version.OCPP16_S.value().equalsIgnoreCase(_genericPayload.getOcppversion())){
					sendMeterValue16();
				} else if(GlobalEnum.OCPP_Version.OCPP15_J.value().equalsIgnoreCase(_genericPayload.getOcppversion())) {
					sendMeterValue15_J();
				} else if(GlobalEnum.OCPP_Version.OCPP16_J.value().equalsIgnoreCase(_genericPayload.getOcppversion())) {
					sendMeterValue16_J();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void sendMeterValue16(){
		MeterValuesRequest meterValuesRequest = new MeterValuesRequest();
		meterValuesRequest.setConnectorId(connectorId);
		meterValuesRequest.setTransactionId(transactionId);
		
		List<MeterValue> meterValues = new ArrayList<MeterValue>();
		MeterValue meterValue = new MeterValue();
		meterValue.setTimestamp(TimeCalendar.getCalendar(new Date()));
		
		List<SampledValue> values = new ArrayList<SampledValue>();
		SampledValue value = new SampledValue();
		// The reported value is the current meterStart as text, e.g. 1000 on the first report and
		// 1100 on the next, since each send adds 100 afterwards.
		value.setValue(String.valueOf(_genericPayload.getStartTransaction().getMeterStart()));
		value.setContext(ReadingContext.SAMPLE_PERIODIC);
		value.setFormat(ValueFormat.RAW);
		value.setLocation(Location.INLET);
		value.setMeasurand(Measurand.ENERGY_ACTIVE_IMPORT_INTERVAL);
		value.setUnit(UnitOfMeasure.WH);
		values.add(value);
		
		// The request always carries exactly one MeterValue holding one SampledValue.
		meterValue.getSampledValue().addAll(values);
		meterValues.add(meterValue);
		meterValuesRequest.getMeterValue().addAll(meterValues);
		// The return value of invoke is not read, so the counter below advances whatever the
		// outcome of the send.
		clientManager.invoke(meterValuesRequest, _genericPayload);
		// The new value is written back into the shared payload, so any other holder of it sees
		// the increase, and the next report is 100 higher.
		_genericPayload.getStartTransaction().setMeterStart(_genericPayload.getStartTransaction().getMeterStart() + 100);
	}
	
	private void sendMeterValueV15(){
		ocpp.cs._2012._06.MeterValuesRequest meterValuesRequest = new ocpp.cs._2012._06.MeterValuesRequest();
		meterValuesRequest.setConnectorId(connectorId);
		meterValuesRequest.setTransactionId(transactionId);
		
		List<ocpp.cs._2012._06.MeterValue> meterValues = new ArrayList<ocpp.cs._2012._06.MeterValue>();
		ocpp.cs._2012._06.MeterValue meterValue = new ocpp.cs._2012._06.MeterValue();
		// The SOAP variants stamp the sample with an XML calendar built from the current time,
		// while the JSON variants pass a Date directly.
		meterValue.setTimestamp(TimeCalendar.getCalendar(new Date()));
		
		List<ocpp.cs._2012._06.MeterValue.Value> values = new ArrayList<ocpp.cs._2012._06.MeterValue.Value>();
		ocpp.cs._2012._06.MeterValue.Value value = new ocpp.cs._2012._06.MeterValue.Value();

		value.setValue(String.valueOf(_genericPayload.getStartTransaction().getMeterStart()));
		value.setContext(ocpp.cs._2012._06.ReadingContext.SAMPLE_PERIODIC);
		value.setFormat(ocpp.cs._2012._06.ValueFormat.RAW);
		value.setLocation(ocpp.cs._2012._06.Location.INLET);
		value.setMeasurand(ocpp.cs._2012._06.Measurand.ENERGY_ACTIVE_IMPORT_INTERVAL);
		value.setUnit(ocpp.cs._2012._06.UnitOfMeasure.WH);
		values.add(value);
		
		// The 1.5 SOAP types take whole lists through setters instead of exposing live lists as
		// the 2015/10 types do.
		meterValue.setValue(values);
		meterValues.add(meterValue);
		meterValuesRequest.setValues(meterValues);
		clientManager.invoke(meterValuesRequest, _genericPayload);
		_genericPayload.getStartTransaction().setMeterStart(_genericPayload.getStartTransaction().getMeterStart() + 100);
	
	}
	
	private void sendMeterValue16_J(){
		ocpp.cs._2015._10.json.MeterValuesRequest meterValuesRequest = new ocpp.cs._2015._10.json.MeterValuesRequest();
		meterValuesRequest.setConnectorId(connectorId);
		meterValuesRequest.setTransactionId(transactionId);
		
		List<ocpp.cs._2015._10.json.MeterValue> meterValues = new ArrayList<ocpp.cs._2015._10.json.MeterValue>();
		ocpp.cs._2015._10.json.MeterValue meterValue = new ocpp.cs._2015._10.json.MeterValue();
		meterValue.setTimestamp(new Date());
		
		List<ocpp.cs._2015._10.json.SampledValue> values = new ArrayList<ocpp.cs._2015._10.json.SampledValue>();
		ocpp.cs._2015._10.json.SampledValue value = new ocpp.cs._2015._10.json.SampledValue();
		value.setValue(String.valueOf(_genericPayload.getStartTransaction().getMeterStart()));
		value.setContext(ocpp.cs._2015._10.json.SampledValue.Context.SAMPLE_PERIODIC);
		value.setFormat(ocpp.cs._2015._10.json.SampledValue.Format.RAW);
		value.setLocation(ocpp.cs._2015._10.json.SampledValue.Location.INLET);
		value.setMeasurand(ocpp.cs._2015._10.json.SampledValue.Measurand.ENERGY_ACTIVE_IMPORT_INTERVAL);
		value.setUnit(ocpp.cs._2015._10.json.SampledValue.Unit.WH);
		values.add(value);
		
		meterValue.getSampledValue().addAll(values);
		meterValues.add(meterValue);
		meterValuesRequest.getMeterValue().addAll(meterValues);
		// The request is serialized to a JSON call tagged with the meter values action and sent
		// over the WebSocket; the reply is not read here.
		String req = JsonReqResHandlerUtil.toJsonRequest(meterValuesRequest, GlobalEnum.Action.METERVALUES.value());
		clientManager_J.invoke(req, _genericPayload);
		_genericPayload.getStartTransaction().setMeterStart(_genericPayload.getStartTransaction().getMeterStart() + 100);
	}
	
	private void sendMeterValue15_J(){
		ocpp.cs._2012._06.json.MeterValuesRequest meterValuesRequest = new ocpp.cs._2012._06.json.MeterValuesRequest();
		meterValuesRequest.setConnectorId(connectorId);
		meterValuesRequest.setTransactionId(transactionId);
		
		List<ocpp.cs._2012._06.json.MeterValue> meterValues = new ArrayList<ocpp.cs._2012._06.json.MeterValue>();
		ocpp.cs._2012._06.json.MeterValue meterValue = new ocpp.cs._2012._06.json.MeterValue();
		meterValue.setTimestamp(new Date());
		
		// Value is the 1.5 JSON class imported at the top, not the nested SOAP MeterValue.Value
		// used by the 1.5 SOAP sender.
		List<Value> values = new ArrayList<Value>();
		Value value = new Value();
		value.setValue(String.valueOf(_genericPayload.getStartTransaction().getMeterStart()));
		value.setContext(Value.Context.SAMPLE_PERIODIC);
		value.setFormat(Value.Format.RAW);
		value.setLocation(Value.Location.INLET);
		value.setMeasurand(Value.Measurand.ENERGY_ACTIVE_IMPORT_INTERVAL);
		value.setUnit(Value.Unit.WH);
		values.add(value);
		
		meterValue.setValues(values);
		meterValues.add(meterValue);
		meterValuesRequest.setValues(meterValues);
		String req = JsonReqResHandlerUtil.toJsonRequest(meterValuesRequest, GlobalEnum.Action.METERVALUES.value());
		clientManager_J.invoke(req, _genericPayload);
		// The same 100 step as the other senders, applied after invoke returns.
		_genericPayload.getStartTransaction().setMeterStart(_genericPayload.getStartTransaction().getMeterStart() + 100);
}

	public boolean isRun() {
		return isRun;
	}

	/**
	 * ThreadMap.stopThread calls this; the thread still finishes its current sleep and one more
	 * send before it sees the change.
	 */
	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}
}
