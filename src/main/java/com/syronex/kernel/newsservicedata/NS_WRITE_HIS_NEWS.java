/*
 * Groups per-date serial lists under one source, main and sub ID; both the date list and each
 * entry's serial array start null.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

import java.util.ArrayList;

public class NS_WRITE_HIS_NEWS extends RequestData{

	public byte sourceID;
	public byte mainID;
	public byte subID;
	public byte count;
	
	public ArrayList<NS_WRITE_HIS_DATE_NEWS> data = null;
	public NS_WRITE_HIS_NEWS(){
		
	}
	
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
	}

	public static class NS_WRITE_HIS_DATE_NEWS{
		
		public short year;
		public short month;
		public short day;
		
		/**
		 * Kept separately from the serial array; nothing here checks it against serial.length.
		 */
		public short count;
		
		public short[] serial = null;
		
		public NS_WRITE_HIS_DATE_NEWS(){
			
		}
	};
	

}
