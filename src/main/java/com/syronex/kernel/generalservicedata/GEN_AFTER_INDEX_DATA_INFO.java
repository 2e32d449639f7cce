/*
 * One index row: eleven int fields, including an Index that starts at -1, which
 * GEN_AFTER_INDEX_DATA copies to and from a Bundle.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_AFTER_INDEX_DATA_INFO{
	public static final int CURRENT_FLOW_INDEX_0 = 0;
	public static final int CURRENT_FLOW_INDEX_1 = 1;
	public static final int CURRENT_FLOW_INDEX_2 = 2;
	public static final int CURRENT_FLOW_INDEX_3 = 3;
	public static final int CURRENT_FLOW_INDEX_4 = 4;
	public static final int FLOW_INDEX_0 = 0;
	public static final int FLOW_INDEX_1 = 1;
	public static final int FLOW_INDEX_2 = 2;
	public static final int FLOW_INDEX_3 = 3;
	/**
	 * -1 marks a row not yet filled. clear() restores that same value, while every other field
	 * goes back to 0.
	 */
	public int Index = -1;
	public int CurrentFlow;		
	public int Flow;			
	public int Decimal;		
	public int Open;			
	public int High;			
	public int Low;				
	public int Price;			
	public int UpDownPrice;
	public int UpDownRange;
	public int Date;

	public void clear() {
		Index = -1;
		CurrentFlow = 0;
		Flow = 0;
		Decimal = 0;
		Open = 0;
		High = 0;
		Low = 0;
		Price = 0;
		UpDownPrice = 0;
		UpDownRange = 0;
		Date = 0;
	}
}
