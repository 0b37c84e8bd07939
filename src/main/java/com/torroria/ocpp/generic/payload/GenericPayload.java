/*
 * Bundles everything one operation might need into a single mutable object: six descriptive
 * strings, two integer schedule settings, two boolean start flags, one slot for each of fifteen
 * message payload types, and request and response log text. Every member is a private field behind
 * a plain getter and setter pair, with no validation, copying or cross-field checks, so any
 * combination of slots may be filled or left empty. Callers fill what they need through setters
 * and read it back later; the setters are independent, so the order of calls does not matter.
 */
package com.torroria.ocpp.generic.payload;

public class GenericPayload {

	/**
	 * Six independent strings in one declaration, each null until set; nothing here checks their
	 * format, so the two endpoint URLs are stored as given and never parsed.
	 */
	private	String	serialnumber,servicename,ocppversion,operationname,
					csendpointurl,cpendpointurl;
	/**
	 * Plain ints with no unit or range check; unset they read 0, so a reader cannot tell "never
	 * configured" from an explicit zero.
	 */
	private int	heartbeatInterval,meterschedule;
	/**
	 * Both default to false and are only stored and returned here; nothing in this class acts on
	 * them.
	 */
	private	boolean	startHeartbeat,startMetervalue;
	/**
	 * Each message slot starts null and stays null unless its setter runs, so code reading a slot
	 * must null-check it even when the operation name suggests it is filled.
	 */
	private	Authorize	authorize;
	private	BootNotification	bootNotification;
	private	DiagnosticsStatusNotification	diagnosticsStatusNotification;
	private	FirmwareStatusNotification	firmwareStatusNotification;
	private	HeartBeat	heartBeat;
	private	MeterValues	meterValues;
	private	StartTransaction	startTransaction;
	private	StatusNotification	statusNotification;
	private StopTransaction stopTransaction;
	private	RemoteStart	remoteStart;
	private RemoteStop		remoteStop;
	private	ChangeAvailability	changeAvailability;
	private	ClearCache	clearCache;
	private	GetConfiguration	getConfiguration;
	private ChangeConfiguration	changeConfiguration;

	/**
	 * Request and response text kept exactly as passed in; each is null until its setter is
	 * called.
	 */
	private String	requestLog,responseLog;

	/**
	 * Only runs the Object constructor, so every reference field is null, the ints are 0 and the
	 * flags are false.
	 */
	public GenericPayload() {
		super();
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getServicename() {
		return servicename;
	}

	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	public String getOcppversion() {
		return ocppversion;
	}

	public void setOcppversion(String ocppversion) {
		this.ocppversion = ocppversion;
	}

	public String getOperationname() {
		return operationname;
	}

	public void setOperationname(String operationname) {
		this.operationname = operationname;
	}

	public String getCsendpointurl() {
		return csendpointurl;
	}

	public void setCsendpointurl(String csendpointurl) {
		this.csendpointurl = csendpointurl;
	}

	public String getCpendpointurl() {
		return cpendpointurl;
	}

	public void setCpendpointurl(String cpendpointurl) {
		this.cpendpointurl = cpendpointurl;
	}

	public Authorize getAuthorize() {
		return authorize;
	}

	/**
	 * Like the other setters, this keeps the caller's object rather than a copy, so later changes
	 * to that object show through this payload.
	 */
	public void setAuthorize(Authorize authorize) {
		this.authorize = authorize;
	}

	public BootNotification getBootNotification() {
		return bootNotification;
	}

	public void setBootNotification(BootNotification bootNotification) {
		this.bootNotification = bootNotification;
	}

	public DiagnosticsStatusNotification getDiagnosticsStatusNotification() {
		return diagnosticsStatusNotification;
	}

	public void setDiagnosticsStatusNotification(
			DiagnosticsStatusNotification diagnosticsStatusNotification) {
		this.diagnosticsStatusNotification = diagnosticsStatusNotification;
	}

	public FirmwareStatusNotification getFirmwareStatusNotification() {
		return firmwareStatusNotification;
	}

	public void setFirmwareStatusNotification(
			FirmwareStatusNotification firmwareStatusNotification) {
		this.firmwareStatusNotification = firmwareStatusNotification;
	}

	public HeartBeat getHeartBeat() {
		return heartBeat;
	}

	public void setHeartBeat(HeartBeat heartBeat) {
		this.heartBeat = heartBeat;
	}

	public MeterValues getMeterValues() {
		return meterValues;
	}

	public void setMeterValues(MeterValues meterValues) {
		this.meterValues = meterValues;
	}

	public StartTransaction getStartTransaction() {
		return startTransaction;
	}

	public void setStartTransaction(StartTransaction startTransaction) {
		this.startTransaction = startTransaction;
	}

	public StatusNotification getStatusNotification() {
		return statusNotification;
	}

	public void setStatusNotification(StatusNotification statusNotification) {
		this.statusNotification = statusNotification;
	}

	public StopTransaction getStopTransaction() {
		return stopTransaction;
	}

	public void setStopTransaction(StopTransaction stopTransaction) {
		this.stopTransaction = stopTransaction;
	}

	public String getRequestLog() {
		return requestLog;
	}

	public void setRequestLog(String requestLog) {
		this.requestLog = requestLog;
	}

	public String getResponseLog() {
		return responseLog;
	}

	public void setResponseLog(String responseLog) {
		this.responseLog = responseLog;
	}

	public int getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(int heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	public boolean isStartHeartbeat() {
		return startHeartbeat;
	}

	public void setStartHeartbeat(boolean startHeartbeat) {
		this.startHeartbeat = startHeartbeat;
	}

	public boolean isStartMetervalue() {
		return startMetervalue;
	}

	public void setStartMetervalue(boolean startMetervalue) {
		this.startMetervalue = startMetervalue;
	}

	public int getMeterschedule() {
		return meterschedule;
	}

	public void setMeterschedule(int meterschedule) {
		this.meterschedule = meterschedule;
	}

	public RemoteStart getRemoteStart() {
		return remoteStart;
	}

	public void setRemoteStart(RemoteStart remoteStart) {
		this.remoteStart = remoteStart;
	}

	public RemoteStop getRemoteStop() {
		return remoteStop;
	}

	public void setRemoteStop(RemoteStop remoteStop) {
		this.remoteStop = remoteStop;
	}

	public ChangeAvailability getChangeAvailability() {
		return changeAvailability;
	}

	public void setChangeAvailability(ChangeAvailability changeAvailability) {
		this.changeAvailability = changeAvailability;
	}

	public ClearCache getClearCache() {
		return clearCache;
	}

	public void setClearCache(ClearCache clearCache) {
		this.clearCache = clearCache;
	}

	/**
	 * The doubled prefix follows from the field name getConfiguration; under JavaBean naming the
	 * property is called getConfiguration, so renaming the field or accessors changes that
	 * property name.
	 */
	public GetConfiguration getGetConfiguration() {
		return getConfiguration;
	}

	public void setGetConfiguration(GetConfiguration getConfiguration) {
		this.getConfiguration = getConfiguration;
	}

	public ChangeConfiguration getChangeConfiguration() {
		return changeConfiguration;
	}

	public void setChangeConfiguration(ChangeConfiguration changeConfiguration) {
		this.changeConfiguration = changeConfiguration;
	}

}
