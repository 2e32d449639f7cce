/*
 * Collects serial and content pairs for one date. addPair wraps each pair in a record and appends
 * it, and reset zeros the date and empties the list.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

import java.util.ArrayList;

public class NS_SEARCH_HISTORY_NEWS_CONTENT extends RequestData{
		
	public short year ;
	public short month ;
	public short day ;
	public ArrayList<NS_PAIR_SERIAL_CONTENT> pairSerialContent = new ArrayList<NS_PAIR_SERIAL_CONTENT>();
	
	public NS_SEARCH_HISTORY_NEWS_CONTENT() {
		
	}
	

	
	public void reset(){

		year = 0;
		month = 0;
		day = 0;
		pairSerialContent.clear();
	}
	
	@Override
	protected void Copy(RequestData in_object) {
		super.Copy(in_object);
		
	}
	
	/**
	 * Appends in call order, with no check for a serial that is already in the list.
	 */
	public void addPair(int in_serial,String in_content){
		
		NS_PAIR_SERIAL_CONTENT temp = new NS_PAIR_SERIAL_CONTENT(in_serial,in_content);
		
		pairSerialContent.add(temp);
	}
}
