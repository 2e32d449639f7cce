/*
 * Per-product quotation request entry. It holds an ID, timing, price, record counts and a short
 * QuotFlag, along with single-bit flag constants. clear zeroes every field.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO extends RequestData
{											 
	/**
	 * Each constant is a distinct bit from 1 to 2048, so they can be combined with |. For example,
	 * FUTURE_FLAG | REF_FLAG gives 2 + 16 = 18, and all twelve together fit in a short.
	 */
	public static final short FUTURE_FLAG			          = 2;
	public static final short INDEX_FLAG			          = 4;
	public static final short BROADCAST_FLAG					   = 1;
	public static final short DATA_TYPE_FLAG				      = 8;
	public static final short REF_FLAG	   = 16;
	public static final short FIVE_BIDASK_FLAG			     = 32;
	public static final short BIDASK_PRICE_FLAG			    = 64;
	public static final short BIDASK_SHARE_FLAG			    = 128;
	public static final short PRICES_OHL_FLAG			      = 256;
	public static final short VOLUME_FLAG			         = 512;
	public static final short IOVOL_AND_INDEX_FLAG			 = 1024;
	public static final short EPS_FLAG			            = 2048;
	
	 public int		InternalID;			// 商品ID
	 public byte		RelativeID;
	 public byte		DataType;			// 資料型態
	 public byte		StatusFlag;
	 public int		TimeID;				// 資料時間
	 public int		Second;				// sec
	 public int		Price;
	 public int		ReqFlag;
	 public int		ClientRecords;
	 public int		ServerRecords;
	 public short    QuotFlag;
	 public boolean	SBidAskPrice;
	 public boolean	TotalPrice;
	    
	    /**
	     * Sets every field back to zero or false so the entry can be reused, as
	     * TRS_REQUEST_SKYENC_STOCK_ID_DATA.clear does for each of its entries.
	     */
	    public void clear()
	    {
	    	InternalID = 0;
	    	RelativeID = 0;
	    	DataType = 0;
	    	StatusFlag = 0;
	    	TimeID = 0;
	    	Second = 0;
	    	Price = 0;
	    	ReqFlag = 0;
	    	ClientRecords = 0;
	    	ServerRecords = 0;
	    	QuotFlag = 0;
	    	SBidAskPrice = false;
	    	TotalPrice = false;
	    	
	    	
	    }
	
   
}
