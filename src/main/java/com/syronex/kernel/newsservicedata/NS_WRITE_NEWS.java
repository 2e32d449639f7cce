/*
 * Holds one news item: its IDs, serials, date, time, level, read byte, stock ID data, pop alarm
 * flag, title and content. The RT title, RT search and history search types here store lists of
 * these records.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_NEWS extends RequestData{
	
	public byte  sourceID ;  
	public byte  mainCategoryID;  
	public byte  subCategoryID;  
	public int mainSerials ;    
	public int serials ;		
	public short  subSerials ;  
	
	public short year;	
	public short month;		
	public short day;
	public short time;   
	public short level;
	public byte isRead;	


	public short haveStockIDFlag;
	public short countOfStockIDList;
	/**
	 * Null until assigned; countOfStockIDList is a separate value that is not checked against this
	 * array's length.
	 */
	public int[] StockIDList;

	public byte popAlarmFlag;
	public String title ;
	public byte hasNewsContain;
	public String content;
	
	
	public NS_WRITE_NEWS() {
		
	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
}
