package com.torroria.ocpp.generic.payload;

import java.util.Date;

/**
 * The central system's current time from a Heartbeat answer.
 */
public class HeartBeat {

	private	Date	currentTime;

	public HeartBeat() {
	}

	public Date getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

}
