/*
 * Constants shared by the general service data classes: the index layout GeneralStockData uses to
 * place each service's products, product count limits, data file names and time-state codes.
 */
package com.syronex.kernel.generalservicedata;

public class GeneralStockDefine
{
	/**
	 * Index bases, where cpos = base + seq: service 1 starts at 0, service 5 at 16384 and service
	 * 6 at 32768 within the 65536-entry index.
	 */
	public static final int STOCK_SEQ_BASE_1 = 0;
	public static final int STOCK_SEQ_BASE_5 = 16384;
	public static final int STOCK_SEQ_BASE_6 = 32768;

	public static final int INDEX_TSE_SEQ = 5;
	public static final int INDEX_OTC_SEQ = 26;

	/**
	 * GeneralStockData accepts seq only below E_STOCK_MAX; E_STOCK_MAX_2 (65536) is the number of
	 * index entries and of slotBySeq positions.
	 */
	public static final int E_STOCK_MAX		= 32768;
	public static final int	E_STOCK_MAX_2	= (E_STOCK_MAX * 2);
	
	public static final int MAX_STK_NUM	= (E_STOCK_MAX * 1);
	public static final int MAX_STK_NUM_2 = (E_STOCK_MAX * 2);

	public static final int MAX_MIN_TICK = 1440;

	public static final String FILE_NAME_STOCK_STEP = "stocksteptable";

	public static final String FILE_NAME_STOCK_NAME = "stockname.dat";
	public static final String FILE_NAME_MULTIPLE_TABLE = "multipletable";
	public static final String FILE_NAME_CONTRACT_NAME	= "contractname.dat";

	public static final String FILE_NAME_BATT_REPORT = "battreport.dat";

	public static final String FILE_NAME_RAW_VERSION_CODE = "rawversioncode.dat";

	public static final int	SERVICE_ID_1 = 1;
	public static final int SERVICE_ID_5 = 5;
	public static final int SERVICE_ID_6 = 6;

	public static final String FILE_NAME_AFTER_INDEX_NAME = "afterindexname";
	public static final String FILE_NAME_AHEAD_INDEX_NAME= "aheadindexname";
	public static final String FILE_NAME_CRITICAL_PRICE_NAME = "criticalpricename";
	public static final String FILE_NAME_OPERATE_PROMPT_NAME= "operatepromptname";
	
	/**
	 * Each time-state group uses 0 for its CLEAR state; the FUTURE group inserts
	 * FUTURE_TIME_NO_DEL at 2, which moves its close value to 3.
	 */
	public static final int STK_TS_TIME_CLEAR	= 0;
	public static final int STK_TS_TIME_OPEN	= 1;
	public static final int STK_TS_TIME_CLOSE	= 2;
	public static final int STK_TF_TIME_CLEAR	= 0;
	public static final int STK_TF_TIME_OPEN	= 1;
	public static final int STK_TF_TIME_CLOSE	= 2;

	public static final int FUTURE_TIME_CLEAR		= 0;
	public static final int FUTURE_TIME_OPEN		= 1;
	public static final int FUTURE_TIME_NO_DEL		= 2;
	public static final int FUTURE_TIME_CLOSE		= 3;

}
