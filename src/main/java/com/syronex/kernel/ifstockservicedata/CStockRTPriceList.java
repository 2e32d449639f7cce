/*
 * Merges incremental real-time quote records into stored per-stock records and reads them back
 * out. Both methods find the stored record with CTWNStkData.GetStkSavePtr using the request's
 * wInternalID, and they return false when no record exists. SaveRTPrice copies only the field
 * groups whose bits are set in the incoming lUpdateFg, and it treats Integer.MIN_VALUE as the
 * marker for "no value". GetRTPrice first fills the caller's record with empty markers, then
 * copies back only the groups selected by the caller's own lUpdateFg. The closeType flag, set
 * through setCloseType, changes only how SaveRTPrice seeds empty prices.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.twstockservicedata.TRS_STRUCT_STOCK_DATA;

import java.io.Serializable;

public class CStockRTPriceList implements Serializable{			/* 即時報價資料記錄集合			*/
	  
	private static final long serialVersionUID = 1L;
	
	/**
	 * When false, SaveRTPrice turns zero high, low, open and deal prices of a record with no
	 * trades into Integer.MIN_VALUE; when true, those zeros are kept.
	 */
	private boolean  closeType;			/* 盤中或收盤時更新flag			*/
		
	/**
	 * The path argument is not read, and closeType starts as false.
	 */
	public CStockRTPriceList(String cFilePathName)
	{
		closeType = false;
	}
	
	public void setCloseType(boolean closeType)
	{
		this.closeType = closeType;
	}
	
	/**
	 * Returns true after merging and false when no stored record exists. If bit 0 of nMode is set,
	 * the open/high/low update under bit 0x40 is skipped, and bR10Priceffect picks which of two
	 * rules that update uses.
	 */
	public boolean SaveRTPrice(TRS_STRUCT_STOCK_DATA RTPriceData,int nMode,int nTakeOverNum,boolean bR10Priceffect)
	{
		TRS_STRUCT_STOCK_DATA SaveRTPrice = CTWNStkData.GetStkSavePtr(RTPriceData.wInternalID);// 取得股票紀錄位置

		if (SaveRTPrice == null){
			return false;	
		}
		
		// Query flags build up by OR, so bits set by earlier calls stay set until GetRTPrice
		// clears the record.
		SaveRTPrice.lUpdateQueryFg |= RTPriceData.lUpdateQueryFg;
		
		// A zero bid or ask on a record with no trades counts as "no quote yet" and is turned into
		// the empty marker for readers.
		if (SaveRTPrice.lBidPrice == 0 && SaveRTPrice.TotalRecord == 0)
  		{
 			SaveRTPrice.lBidPrice = Integer.MIN_VALUE;			
 		}
		if (SaveRTPrice.lAskPrice == 0 && SaveRTPrice.TotalRecord == 0)
		{
			SaveRTPrice.lAskPrice = Integer.MIN_VALUE;				
		}
		// The seeding matters because the 0x400 branch below fills open/high/low from the deal
		// price only when they hold MIN_VALUE. For example, if the low were left at 0, a first
		// deal of 105 would fail the 0 > 105 test and the low would stay at 0.
		if (closeType == false && SaveRTPrice.TotalRecord == 0)
		{
			if(SaveRTPrice.lHighPrice==0)
				SaveRTPrice.lHighPrice = Integer.MIN_VALUE;		
		    if(SaveRTPrice.lLowPrice==0)	
			    SaveRTPrice.lLowPrice = Integer.MIN_VALUE;
		    if(SaveRTPrice.lOpenPrice==0)	
			    SaveRTPrice.lOpenPrice = Integer.MIN_VALUE;
		    if(SaveRTPrice.lDealPrice==0)	
			    SaveRTPrice.lDealPrice = Integer.MIN_VALUE;
		}

		// Status bits are ORed in, not replaced, so a bit that is set once stays set.
		if ((RTPriceData.lUpdateFg & 0x1L) != 0)
		{
			SaveRTPrice.byStatus |= RTPriceData.byStatus;
			
		}
		
		if ((RTPriceData.lUpdateFg & 0x2L) != 0)
		{
			SaveRTPrice.lRefPrice =  RTPriceData.lRefPrice;				
		}
		if ((RTPriceData.lUpdateFg & 0x4L) != 0)
		{
			SaveRTPrice.lRisePrice =  RTPriceData.lRisePrice;			
		}
		if ((RTPriceData.lUpdateFg & 0x8L) != 0)
		{		
			SaveRTPrice.lFallPrice =  RTPriceData.lFallPrice;			
		}
		// Bit 0x10 updates the bid price and volume, and the next block tests the same bit for the
		// ask side, so both sides change together.
		if ((RTPriceData.lUpdateFg & 0x10L) != 0)
		{
					SaveRTPrice.lBidPrice = RTPriceData.lBidPrice;	
					SaveRTPrice.lBidVol = RTPriceData.lBidVol;				
		}
		
		if ((RTPriceData.lUpdateFg & 0x10L) != 0)
		{
					SaveRTPrice.lAskPrice = RTPriceData.lAskPrice;
					SaveRTPrice.lAskVol = RTPriceData.lAskVol;
					
		}
		
		if ((RTPriceData.lUpdateFg & 0x40L) != 0)
		{
			// In this rule, incoming open/high/low are copied as given. Any that carry MIN_VALUE
			// leave the stored value untouched.
			if(bR10Priceffect==false)
			{
				if((nMode&1) ==0)
				{
					if (RTPriceData.lOpenPrice != Integer.MIN_VALUE)
						SaveRTPrice.lOpenPrice = RTPriceData.lOpenPrice;
					if (RTPriceData.lHighPrice != Integer.MIN_VALUE)
						SaveRTPrice.lHighPrice = RTPriceData.lHighPrice;
					if (RTPriceData.lLowPrice != Integer.MIN_VALUE)
						SaveRTPrice.lLowPrice = RTPriceData.lLowPrice;
				}
			}
			else
			{
				// In this rule, an incoming MIN_VALUE open/high/low is replaced by the deal price,
				// and high/low are widened to take in the deal. For example, incoming high 100
				// with deal 102 stores 102, while incoming high 105 leaves the stored high as it
				// is.
				if((nMode&1) ==0)
				{
					if (RTPriceData.lOpenPrice == Integer.MIN_VALUE)
						SaveRTPrice.lOpenPrice = RTPriceData.lDealPrice;
					if (RTPriceData.lHighPrice == Integer.MIN_VALUE)
						SaveRTPrice.lHighPrice = RTPriceData.lDealPrice;
					else if (RTPriceData.lHighPrice < RTPriceData.lDealPrice)
						SaveRTPrice.lHighPrice = RTPriceData.lDealPrice;
					if (RTPriceData.lLowPrice == Integer.MIN_VALUE)
						SaveRTPrice.lLowPrice = RTPriceData.lDealPrice;
					else if (RTPriceData.lLowPrice > RTPriceData.lDealPrice)
						SaveRTPrice.lLowPrice = RTPriceData.lDealPrice;
				}
			}
			
			// The deal price is stored for bit 0x40 whatever nMode and bR10Priceffect are.
			if ((RTPriceData.lUpdateFg & 0x40L) != 0)			/* 成交價		*/
				SaveRTPrice.lDealPrice = RTPriceData.lDealPrice;					
		}
		
		// Unlike the 0x40 branch, this one compares against the stored values. For example, stored
		// high 100, low 98, open MIN_VALUE with a deal of 101 gives high 101, low 98, open 101.
		if ((RTPriceData.lUpdateFg & 0x400L)!= 0)
		{			
			SaveRTPrice.lDealPrice = RTPriceData.lDealPrice;
			if (SaveRTPrice.lOpenPrice == Integer.MIN_VALUE)
				SaveRTPrice.lOpenPrice = SaveRTPrice.lDealPrice;
			if (SaveRTPrice.lHighPrice == Integer.MIN_VALUE)
				SaveRTPrice.lHighPrice = RTPriceData.lDealPrice;
			else if (SaveRTPrice.lHighPrice < RTPriceData.lDealPrice)
				SaveRTPrice.lHighPrice = RTPriceData.lDealPrice;
			if (SaveRTPrice.lLowPrice == Integer.MIN_VALUE)
				SaveRTPrice.lLowPrice = RTPriceData.lDealPrice;
			else if (SaveRTPrice.lLowPrice > RTPriceData.lDealPrice)
				SaveRTPrice.lLowPrice = RTPriceData.lDealPrice;					
		}
		
		if ((RTPriceData.lUpdateFg & 0x80L) != 0)			/* 現量		*/
		{
			SaveRTPrice.lDealVol = RTPriceData.lDealVol;
			// The stored query bits differ from the update bits: deal volume sets 0x80, total
			// volume sets 0x40, and in/out volume sets 0x8000.
			SaveRTPrice.lUpdateQueryFg |= 0x80L;
		}
		
		if ((RTPriceData.lUpdateFg & 0x20L) != 0)			/* 最後內外盤別		*/
		{
			SaveRTPrice.InOutStatus = RTPriceData.InOutStatus;			
		}
		
		if ((RTPriceData.lUpdateFg & 0x100L) != 0)			/* 總量		*/
		{
			SaveRTPrice.lUpdateQueryFg |= 0x40L;
			SaveRTPrice.lTotVol = RTPriceData.lTotVol;
		}
		
		if ((RTPriceData.lUpdateFg & 0x200L) != 0)			/* 內外盤量		*/
		{
			// Only positive volumes overwrite, so an incoming zero keeps the previous in or out
			// total.
			if (RTPriceData.lInVol > 0)
				SaveRTPrice.lInVol = RTPriceData.lInVol;
			if (RTPriceData.lOutVol > 0)
				SaveRTPrice.lOutVol = RTPriceData.lOutVol;
			SaveRTPrice.lUpdateQueryFg |= 0x8000L;
		}
		
		// Once TotalRecord is nonzero, later calls no longer seed empty markers into zero prices.
		if ((RTPriceData.lUpdateFg & 0x800L) != 0)			/* 成交筆數		*/
		{
			SaveRTPrice.nTime = RTPriceData.nTime;
			SaveRTPrice.TotalRecord = RTPriceData.TotalRecord;
		}
					
		return true;
	}

	/**
	 * The caller fills wInternalID and lUpdateFg, and the result is written into the same object.
	 * It returns false only when no stored record exists; the early preset fields then hold empty
	 * markers.
	 */
	public boolean GetRTPrice(TRS_STRUCT_STOCK_DATA RTPriceData)
	{
		int nInternalID = RTPriceData.wInternalID;

		// These presets mean any of these fields the caller does not select comes back as
		// MIN_VALUE or 0. Fields not listed here, such as lInVol, keep whatever the caller held.
		RTPriceData.lRefPrice = Integer.MIN_VALUE;
		RTPriceData.lOpenPrice = Integer.MIN_VALUE;
		RTPriceData.lHighPrice = Integer.MIN_VALUE;
		RTPriceData.lLowPrice = Integer.MIN_VALUE;
		RTPriceData.lDealPrice = Integer.MIN_VALUE;
		RTPriceData.lBidPrice = Integer.MIN_VALUE;
		RTPriceData.lBidVol = 0;
		RTPriceData.lAskPrice = Integer.MIN_VALUE;
		RTPriceData.lAskVol = 0;
		RTPriceData.lDealVol = 0;
		RTPriceData.lTotVol = 0;
		RTPriceData.TotalRecord = 0;
		RTPriceData.nTime = 0;
		
		TRS_STRUCT_STOCK_DATA SaveRTPrice = CTWNStkData.GetStkSavePtr(nInternalID);
		if (SaveRTPrice==null)
			return false;
		
		// A zero or MIN_VALUE reference price counts as no data. The caller gets a fully emptied
		// record with InOutStatus 2 and a return of true.
		if (SaveRTPrice.lRefPrice == 0 || SaveRTPrice.lRefPrice == Integer.MIN_VALUE)
		{
			RTPriceData.byStatus = 0;
			RTPriceData.lRefPrice = Integer.MIN_VALUE;
			RTPriceData.lRisePrice = Integer.MIN_VALUE;
			RTPriceData.lFallPrice = Integer.MIN_VALUE;
			RTPriceData.lBidPrice = Integer.MIN_VALUE;
			RTPriceData.lBidVol = 0;
			RTPriceData.lAskPrice = Integer.MIN_VALUE;
			RTPriceData.lAskVol = 0;
			RTPriceData.lOpenPrice = Integer.MIN_VALUE;
			RTPriceData.lHighPrice = Integer.MIN_VALUE;
			RTPriceData.lLowPrice = Integer.MIN_VALUE;
			RTPriceData.lDealPrice = Integer.MIN_VALUE;
			RTPriceData.lDealVol = 0;
			RTPriceData.lTotVol = 0;
			RTPriceData.InOutStatus = 2;
			RTPriceData.lUpdateQueryFg = 0;

			RTPriceData.lOddVol = 0;
			RTPriceData.lOddAskPrice = Integer.MIN_VALUE;
			RTPriceData.lOddBidPrice = Integer.MIN_VALUE;
			RTPriceData.lOddDealPrice = Integer.MIN_VALUE;
			RTPriceData.lUpdateQueryFg = 0;
            RTPriceData.TotalRecord = 0;
			RTPriceData.nTime = 0;
			
			// The stored record is cleared as well, so flags and volumes gathered before a
			// reference price arrived are dropped.
			if (SaveRTPrice.lRefPrice == 0 || SaveRTPrice.lRefPrice == Integer.MIN_VALUE)
			{
				SaveRTPrice.byStatus = 0;
				SaveRTPrice.lRefPrice = Integer.MIN_VALUE;
				SaveRTPrice.lRisePrice = Integer.MIN_VALUE;
				SaveRTPrice.lFallPrice = Integer.MIN_VALUE;
				SaveRTPrice.lBidPrice = Integer.MIN_VALUE;
				SaveRTPrice.lBidVol = 0;
				SaveRTPrice.lAskPrice = Integer.MIN_VALUE;
				SaveRTPrice.lAskVol = 0;
				SaveRTPrice.lOpenPrice = Integer.MIN_VALUE;
				SaveRTPrice.lHighPrice = Integer.MIN_VALUE;
				SaveRTPrice.lLowPrice = Integer.MIN_VALUE;
				SaveRTPrice.lDealPrice = Integer.MIN_VALUE;
				SaveRTPrice.lDealVol = 0;
				SaveRTPrice.lTotVol = 0;
				SaveRTPrice.InOutStatus = 2;
				SaveRTPrice.lUpdateQueryFg = 0;
				SaveRTPrice.lOddVol = 0;
				SaveRTPrice.lOddAskPrice = Integer.MIN_VALUE;
				SaveRTPrice.lOddBidPrice = Integer.MIN_VALUE;
				SaveRTPrice.lOddDealPrice = Integer.MIN_VALUE;
				SaveRTPrice.lUpdateQueryFg = 0;
				SaveRTPrice.TotalRecord = 0;
				SaveRTPrice.nTime = 0;
			}
				
			return true;
		}
		
		// All stored query flags are returned, whatever lUpdateFg selects.
		RTPriceData.lUpdateQueryFg = SaveRTPrice.lUpdateQueryFg;
		if ((RTPriceData.lUpdateFg & 0x2L) != 0)
		{
			RTPriceData.lRefPrice =  SaveRTPrice.lRefPrice;
		}

		if ((RTPriceData.lUpdateFg & 0x4L) != 0)
		{
			RTPriceData.Limit = SaveRTPrice.Limit;
			// With no price limit, a symmetric range is derived from the stored prices. With Limit
			// true, only the stored rise price is copied here, and the fall price comes from the
			// 0x8 block.
			if (SaveRTPrice.Limit == false)
			{
				// 無漲跌停限制時, 以高低價或成交價推算上下邊界
				if (SaveRTPrice.lHighPrice != Integer.MIN_VALUE && SaveRTPrice.lLowPrice != Integer.MIN_VALUE )
				{
					// Uses the larger absolute value of high and low plus one. For example, high
					// 120 and low -130 give rise 131 and fall -131. Without both prices it uses
					// |deal|+1, and without a deal it uses 1 and -1.
					if ( Math.abs(SaveRTPrice.lHighPrice) <= Math.abs(SaveRTPrice.lLowPrice) ) 
					{
						RTPriceData.lRisePrice = Math.abs(SaveRTPrice.lLowPrice)+1;
						RTPriceData.lFallPrice = 0 - RTPriceData.lRisePrice;						
					}
					else
					{
						RTPriceData.lRisePrice = Math.abs(SaveRTPrice.lHighPrice)+1;
						RTPriceData.lFallPrice = 0 - RTPriceData.lRisePrice;											
					}
				}
				else if ( SaveRTPrice.lDealPrice != Integer.MIN_VALUE )
				{
						RTPriceData.lRisePrice = Math.abs(SaveRTPrice.lDealPrice)+1;
						RTPriceData.lFallPrice = 0 - RTPriceData.lRisePrice;														
				}

				else
				{
						RTPriceData.lRisePrice = 1;
						RTPriceData.lFallPrice = 0 - RTPriceData.lRisePrice;																				
				}
			}
			else
				RTPriceData.lRisePrice = SaveRTPrice.lRisePrice;
		}
		
		// With no limit, this block repeats the same derivation and writes both bounds; with a
		// limit, it copies only the stored fall price.
		if ((RTPriceData.lUpdateFg & 0x8L) != 0)
		{
			if (SaveRTPrice.Limit == false)
			{
				if (SaveRTPrice.lHighPrice != Integer.MIN_VALUE && SaveRTPrice.lLowPrice != Integer.MIN_VALUE )
				{
					if ( Math.abs(SaveRTPrice.lHighPrice) <= Math.abs(SaveRTPrice.lLowPrice) ) 
					{
						RTPriceData.lRisePrice = Math.abs(SaveRTPrice.lLowPrice)+1;
						RTPriceData.lFallPrice = 0 - RTPriceData.lRisePrice;						
					}
					else
					{
						RTPriceData.lRisePrice = Math.abs(SaveRTPrice.lHighPrice)+1;
						RTPriceData.lFallPrice = 0 - RTPriceData.lRisePrice;											
					}
				}
				else if ( SaveRTPrice.lDealPrice != Integer.MIN_VALUE )
				{
						RTPriceData.lRisePrice = Math.abs(SaveRTPrice.lDealPrice)+1;
						RTPriceData.lFallPrice = 0 - RTPriceData.lRisePrice;														
				}
				else
				{
						RTPriceData.lRisePrice = 1;
						RTPriceData.lFallPrice = 0 - RTPriceData.lRisePrice;																				
				}
			}
			else
				RTPriceData.lFallPrice = SaveRTPrice.lFallPrice;
		}
		
		// Bit 0x10 also returns the odd-lot bid and ask prices and the first entry of each
		// delete-flag array.
		if ((RTPriceData.lUpdateFg & 0x10L) != 0)
		{
			RTPriceData.lBidPrice = SaveRTPrice.lBidPrice;
			RTPriceData.lBidVol = SaveRTPrice.lBidVol;	
			RTPriceData.BidDelFlag[0]=SaveRTPrice.BidDelFlag[0];
			RTPriceData.lOddBidPrice = SaveRTPrice.lOddBidPrice;	 //盤中零股報價
		}
		if ((RTPriceData.lUpdateFg & 0x10L) != 0)
		{
			RTPriceData.lAskPrice = SaveRTPrice.lAskPrice;
			RTPriceData.lAskVol = SaveRTPrice.lAskVol;
			RTPriceData.AskDelFlag[0]=SaveRTPrice.AskDelFlag[0];
			RTPriceData.lOddAskPrice = SaveRTPrice.lOddAskPrice;	 //盤中零股報價
		}
		
		// Open, high, low and deal are returned together with the odd-lot deal price.
		if ((RTPriceData.lUpdateFg & 0x40L) != 0)	/* 成交價		*/
		{
			RTPriceData.lOpenPrice = SaveRTPrice.lOpenPrice;
			RTPriceData.lHighPrice = SaveRTPrice.lHighPrice;
			RTPriceData.lLowPrice = SaveRTPrice.lLowPrice;
			RTPriceData.lDealPrice = SaveRTPrice.lDealPrice;
			RTPriceData.lOddDealPrice = SaveRTPrice.lOddDealPrice;	 //盤中零股報價
		}

		// InOutStatus is returned under bit 0x80 here, while SaveRTPrice stores it under bit 0x20.
		if ((RTPriceData.lUpdateFg & 0x80L) != 0)	/* 現量		*/
		{
			RTPriceData.lDealVol = SaveRTPrice.lDealVol;
			RTPriceData.InOutStatus = SaveRTPrice.InOutStatus;
		}

		if ((RTPriceData.lUpdateFg & 0x100L) != 0)	/* 總量		*/
		{
			RTPriceData.lTotVol = SaveRTPrice.lTotVol;
			RTPriceData.lOddVol = SaveRTPrice.lOddVol;	//盤中零股
		}

		if ((RTPriceData.lUpdateFg & 0x200L) != 0)	/* 內外盤量		*/
		{
			RTPriceData.lInVol = SaveRTPrice.lInVol;
			RTPriceData.lOutVol = SaveRTPrice.lOutVol;
		}


		if ((RTPriceData.lUpdateFg & 0x800L) != 0)	/* 成交筆數		*/
		{
			RTPriceData.nTime = SaveRTPrice.nTime;
			RTPriceData.TotalRecord = SaveRTPrice.TotalRecord;
		}	
		
		// SaveRTPrice never writes EPS or the futures fields, so these values come from whatever
		// else filled the stored record.
		if ((RTPriceData.lUpdateFg & 0x1000L) != 0)
		{
			RTPriceData.EPS = SaveRTPrice.EPS;
		}	
		
		if ((RTPriceData.lUpdateFg & 0x4000L) != 0)	/* 期貨		*/
		{
			RTPriceData.TermHigh = SaveRTPrice.TermHigh;
			RTPriceData.TermLow = SaveRTPrice.TermLow;
			RTPriceData.Settlement = SaveRTPrice.Settlement;
			RTPriceData.OpenInterest = SaveRTPrice.OpenInterest;
		}
		return true;
	}

}
