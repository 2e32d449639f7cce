package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

/**
 * Step[i] and MaxPrice[i] form one row, and only the first Count of the 16 rows are used.
 */
public class INTL_PRICE_STEP
{
	public static final int COUNT_MAX = 16;

	//INTL_PRICE_STEP.ServiceID int "資料ID" 變數 
	public int ServiceID = 0;
	//INTL_PRICE_STEP.Count				BYTE 	"檔位數" 變數
	public int Count = 0;
	//INTL_PRICE_STEP.Step[16]			int 		PRICE 	"價格跳動檔位" 16 變數 
	public int[] Step;
	//INTL_PRICE_STEP.MaxPrice[16]				long 		PRICE 	"最大價格" 16 變數 
	public long[] MaxPrice;

	public INTL_PRICE_STEP()
	{
		Step = new int[COUNT_MAX];
		MaxPrice = new long[COUNT_MAX];
	}

	public void clear() {
		ServiceID = 0;
		Count = 0;
		Arrays.fill(Step, 0);
		Arrays.fill(MaxPrice, 0);
		
		
	}
}
