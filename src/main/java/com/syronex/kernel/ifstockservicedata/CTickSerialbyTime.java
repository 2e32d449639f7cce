/*
 * Caches, per stock sequence number, one serial and a table that maps a time to a serial-by-time
 * value. A lookup hits only while the caller's serial still matches the stored one. Both maps are
 * keyed by the same seq, and every removal drops a seq from both maps together, so a time table
 * does not outlive its serial.
 */
package com.syronex.kernel.ifstockservicedata;

import java.io.Serializable;
import java.util.HashMap;

public class CTickSerialbyTime implements Serializable{
	private static final long serialVersionUID = 1L;
	private HashMap<Short, Integer> serialBySeq = new HashMap<Short, Integer>();
	private HashMap<Short, HashMap<Short, Integer> > serialByTimeSeq = new HashMap<Short, HashMap<Short, Integer> >();
	public static final String FILE_NAME = "SerialByTime";
	
	public boolean isEmpty(){
		if(serialBySeq == null) return true;
		return serialBySeq.isEmpty();
	}
	
	/**
	 * Returns -1 on any miss. A serial mismatch also drops the seq's entries, so stale data is
	 * discarded on read as well as on put.
	 */
	public int getSerialbyTime(short seq, int serlal, short time){
		Integer iserl = this.serialBySeq.get(seq);
		if(iserl == null || iserl.intValue() != serlal)
		{
			this.serialBySeq.remove(seq);
			this.serialByTimeSeq.remove(seq);
			return -1;
		}
		HashMap<Short, Integer> mintime = this.serialByTimeSeq.get(seq);
		if(mintime == null) return -1;
		
		Integer itime = mintime.get(time);
		if(itime == null) return -1; 
		
		return itime.intValue();
	}
	
	public void putSerialbyTime(short seq, int serial, short time, int serlbyTime){
		 Integer iserial = this.serialBySeq.get(seq);
		 // A new serial replaces the whole time table; for example, putting serial 8 after serial
		 // 7 discards every time stored under 7.
		 if(iserial == null || iserial.intValue() != serial){
			 this.serialBySeq.remove(seq);
			 this.serialByTimeSeq.remove(seq);
		 }
		 this.serialBySeq.put(seq, serial);
		 HashMap<Short, Integer> mintime = this.serialByTimeSeq.get(seq);
		 if(mintime == null){
			 mintime = new HashMap<Short, Integer>();
			 mintime.put(time, serlbyTime);
			 this.serialByTimeSeq.put(seq, mintime);
		 }else{
			 mintime.put(time, serlbyTime);
		 }
	}
	
	public void clearSeq(short seq){
		this.serialBySeq.remove(seq);
		this.serialByTimeSeq.remove(seq);		
	}
	
	public void clearAll(){
		this.serialBySeq.clear();
		this.serialByTimeSeq.clear();
	}
}
