/*
 * Mutable status record for one login session, shared between SyncController and its tasks. copy()
 * gives the listener a field-by-field snapshot; since every field is a primitive, the copy is
 * independent of later changes.
 */
package com.syronex.ap.login;

public class SyncState implements Cloneable {
	
	public static final int STATUS_NEW = -1;
	public static final int STATUS_FINISHED = 0; 				//Loginflow on success
	public static final int STATUS_NETWORK_TIMEOUT = 3;
	public static final int STATUS_USER_CANCEL = 4;
	public static final int STATUS_STOP_SERVICE = 5;
	
	public static final int STATUS_SERVER_HIBERNATION = 1003;
	public static final int STATUS_HAVE_UPDATE = 1004;
	
	private int retryLimit = -1 ;
	private boolean autoRetry = true;
	
	private int status = STATUS_NEW;
	
	private boolean paused = false;
	
	private boolean finished = false;
	
	/**
	 * Delegates to copy(), so clone and copy return the same kind of snapshot.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException{
		return copy();
	} 
	
	/**
	 * Package-private, so only classes in this package create sessions.
	 */
	SyncState(){
		
	}
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public void setRetryLimit(int taskId){
		this.retryLimit = taskId;
	}
	
	public int getStatus(){
		return status;
	}
	
	public void setPaused(boolean paused){
		this.paused = paused;
	}
	
	public boolean isPaused(){
		return paused;
	}
	
	public void setAutoRetry(boolean autoRetry){
		this.autoRetry = autoRetry;
	}
	
	public void setFinished(boolean finished){
		this.finished = finished;
	}
	
	public boolean isFinished(){
		return finished;
	}
	
	/**
	 * Object.clone copies each field; the class implements Cloneable, so the catch branch and its
	 * null result are not reached.
	 */
	public SyncState copy(){
		
		SyncState state = null;
		
		try {
			state = (SyncState)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return state;
	}
}
