/*
 * Mutable holder for one firmware status value; getStatus returns null until setStatus stores one.
 */
package com.torroria.ocpp.generic.payload;

public class FirmwareStatusNotification {
	private GlobalEnum.FirmwareStatus	status;

	public FirmwareStatusNotification() {
	}

	public GlobalEnum.FirmwareStatus getStatus() {
		return status;
	}

	public void setStatus(GlobalEnum.FirmwareStatus status) {
		this.status = status;
	}
}
