/*
 * Runs a worker thread that calls handle once at start and again each time notifyJob is called.
 * The notified flag, guarded by the instance monitor, links callers to the worker.
 */
package com.teltera.dao;

import com.teltera.util.KiteUtils;

public class BackgroundProcessHandler {
	
	private static BackgroundProcessHandler handler = new BackgroundProcessHandler();
	
	public synchronized static BackgroundProcessHandler getHandler(){
		if(handler == null){
			handler = new BackgroundProcessHandler();
		}
		return handler;
	}
	
	private boolean hasJob;
	
	public void checkJob(){
		if(!hasJob){
			return;
		}
		notifyJob();
	}
	
	/**
	 * Synchronized because notify requires holding the monitor the worker waits on.
	 */
	public synchronized void notifyJob(){
		notified = true;
		notify();
	}

	private boolean notified;

	private Thread thread;
	
	/**
	 * Each call starts another worker thread.
	 */
	public void run(){
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(true){
					// Runs once at start, then once per wake-up. A notify sent while handle() runs
					// is remembered and triggers another pass.
					handle();
					try{
						synchronized(BackgroundProcessHandler.this){
							// Loops on the flag so a spurious wake-up does not trigger a pass.
							while(!notified){
								BackgroundProcessHandler.this.wait();
							}
							notified = false;
						}
					}catch(Exception e){
						KiteUtils.info("BackgroundProcessHandler has notify");
					}
				}
			}
		});
		thread.start();
	}

	private void handle() {
	}
	
	
}
