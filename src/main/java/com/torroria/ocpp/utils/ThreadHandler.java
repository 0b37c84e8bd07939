package com.torroria.ocpp.utils;

import java.util.concurrent.CountDownLatch;

public class ThreadHandler {

	private static CountDownLatch wait;
	public static void block(int n){
		// Each call replaces the shared latch. The caller waits until unblock is called n times.
		wait = new  CountDownLatch(n);
		try {
			wait.await();
		} catch (InterruptedException e) {
			System.err.println("Error "+e.getMessage());
		}
	}
	
	public static void unblock(){
		// Calls made before any block are ignored.
		if(null != wait){
			wait.countDown();
		}
	}

}
