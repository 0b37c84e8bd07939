package com.torroria.ocpp.utils;

import java.util.concurrent.Semaphore;

public class ThreadHandler {

	private static final Semaphore wait = new Semaphore(0);
	public static void block(int n){
		// The caller waits until unblock has been called n times. An unblock that comes before the
		// block, as a fast answer does, still counts.
		try {
			wait.acquire(n);
		} catch (InterruptedException e) {
			System.err.println("Error "+e.getMessage());
		}
	}
	
	public static void unblock(){
		wait.release();
	}

}
