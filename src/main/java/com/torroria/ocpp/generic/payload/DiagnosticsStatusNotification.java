/*
 * Mutable holder for a single diagnostics status value, which stays null until setStatus stores
 * one.
 */
package com.torroria.ocpp.generic.payload;

public class DiagnosticsStatusNotification {
	private	GlobalEnum.DiagnosticsStatus	status;

	public DiagnosticsStatusNotification() {
	}

	public GlobalEnum.DiagnosticsStatus getStatus() {
		return status;
	}

	public void setStatus(GlobalEnum.DiagnosticsStatus status) {
		this.status = status;
	}
}
