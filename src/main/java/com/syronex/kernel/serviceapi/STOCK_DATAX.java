/*
 * Carries a page of up to MAX_STK_PAGE instruments at once. A parallel array of sequence numbers
 * and an array of STOCK_DATA_INFO entries are both allocated up front and reused. Only the first
 * StkCount slots count as filled: readFromRawData and writeToRawData loop over just that many,
 * suffixing each per-entry key with its index. Batch-level values such as ServiceID, OddFlag,
 * InfoFlag and IsOK are stored once and not per entry.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_DATAX implements IStockData {
	/**
	 * Sets the capacity of both arrays, so StkCount must stay between 0 and 300.
	 */
	public static final int MAX_STK_PAGE = 300;
	public byte      	  	ServiceID;    	/* 伺服器編號 */
	public boolean    		OddFlag;    	/* 是否為零股 true 是、false 否*/
	/**
	 * This is the number of filled slots. It is a short, and it limits both serialization loops.
	 */
	public short      		StkCount;     	/* 個股數目 */
	/**
	 * Holds one sequence number per slot, in step with the StkData index.
	 */
	public int        		StkSeq[];     	/* 代碼序號 */

	/**
	 * A single update mask shared by the whole page, using the DB_STOCK_* bits from STOCK_DATA.
	 */
	public long       		InfoFlag;     	/* 哪個欄位有更新  DB_STOCK_XXX*/
	//含所有欄位，之後對應FLAG再使用
	public STOCK_DATA_INFO		StkData[];

	/**
	 * Written after all entries and read back after them as well.
	 */
	public boolean      IsOK;         /* 資訊是否完整 */

	/**
	 * All 300 entries are built here once, so the loops can write into StkData[i] without checking
	 * for null.
	 */
	public STOCK_DATAX()
	{
		OddFlag = false;
		StkSeq = new int[MAX_STK_PAGE];
		StkData = new STOCK_DATA_INFO[MAX_STK_PAGE];
		for(int i=0; i< MAX_STK_PAGE; i++){
			StkData[i] = new STOCK_DATA_INFO();
		}
	}

	/**
	 * Resets the header fields and clears all 300 entries, not only the first StkCount. This way
	 * stale slots from a larger earlier page are wiped too.
	 */
	public void clear()
	{
		ServiceID = 0;
		OddFlag = false;
		StkCount = 0;
		// Zeroes the array in place, so StkSeq must not be null when this runs.
		Arrays.fill(StkSeq, 0);
	    InfoFlag = 0;
		for(int i=0;i<MAX_STK_PAGE;i++)
			StkData[i].clear();
		IsOK = false;
	}

	/**
	 * Overwrites only slots 0 to StkCount-1. Entries beyond the count keep whatever they held
	 * before, so call clear() first if stale data matters.
	 */
	@Override
	public void readFromRawData(Bundle rawData) {
		this.ServiceID=rawData.getByte("ServiceID");
		this.OddFlag=rawData.getBoolean("OddFlag");
		this.StkCount=rawData.getShort("StkCount");
		// Replaces the field with the array stored in the Bundle instead of filling the
		// preallocated one, so StkSeq's length follows what the writer sent.
		this.StkSeq=rawData.getIntArray("StkSeq");
		this.InfoFlag=rawData.getLong("InfoFlag");
		// If StkCount is above 300, StkData[i] throws ArrayIndexOutOfBoundsException. If it is
		// zero or negative, no entries are read.
		for(int i=0;i<this.StkCount;i++) {
			// Each per-entry key is the field name followed by the slot index. For example, slot
			// 2's Refp is read from "Refp2" and its odd-lot ask from "OddLotAsk2".
			this.StkData[i].lUpdateQueryFg=rawData.getLong("lUpdateQueryFg"+i);
			this.StkData[i].Refp=rawData.getLong("Refp"+i);
			this.StkData[i].Bid=rawData.getLong("Bid"+i);
			this.StkData[i].Ask=rawData.getLong("Ask"+i);
			this.StkData[i].Open=rawData.getLong("Open"+i);
			this.StkData[i].High=rawData.getLong("High"+i);
			this.StkData[i].Low=rawData.getLong("Low"+i);
			this.StkData[i].Close=rawData.getLong("Close"+i);
			this.StkData[i].UpStop=rawData.getLong("UpStop"+i);
			this.StkData[i].DownStop=rawData.getLong("DownStop"+i);
			this.StkData[i].VolTot=rawData.getLong("VolTot"+i);
			this.StkData[i].VolOne=rawData.getLong("VolOne"+i);
			this.StkData[i].TotPrice=rawData.getLong("TotPrice"+i);
			this.StkData[i].AverPrice=rawData.getLong("AverPrice"+i);
			this.StkData[i].BidShare=rawData.getLong("BidShare"+i);
			this.StkData[i].AskShare=rawData.getLong("AskShare"+i);
			this.StkData[i].DealCount=rawData.getInt("DealCount"+i);
			this.StkData[i].Leap=rawData.getInt("Leap"+i);
			this.StkData[i].StkStatus=rawData.getInt("StkStatus"+i);
			this.StkData[i].InOutStatus=rawData.getInt("InOutStatus"+i);
			this.StkData[i].VolInSide=rawData.getLong("VolInSide"+i);
			this.StkData[i].VolOutSide=rawData.getLong("VolOutSide"+i);
			this.StkData[i].TickTime=rawData.getLong("TickTime"+i);
			this.StkData[i].PriceLimit=rawData.getInt("PriceLimit"+i);
			this.StkData[i].StartTime=rawData.getLong("StartTime"+i);
			this.StkData[i].PauseTime=rawData.getLong("PauseTime"+i);
			this.StkData[i].EPS=rawData.getLong("EPS"+i);
			this.StkData[i].TermHigh=rawData.getInt("TermHigh"+i);
			this.StkData[i].TermLow=rawData.getInt("TermLow"+i);
			this.StkData[i].OpenInterest=rawData.getLong("OpenInterest"+i);
			this.StkData[i].Settlement=rawData.getInt("Settlement"+i);
			this.StkData[i].SuspendTime=rawData.getInt("SuspendTime"+i);
			this.StkData[i].PostPone=rawData.getBoolean("PostPone"+i);
			this.StkData[i].PostPoneOpen=rawData.getBoolean("PostPoneOpen"+i);
			this.StkData[i].SBidPrice=rawData.getLong("SBidPrice"+i);
			this.StkData[i].SAskPrice=rawData.getLong("SAskPrice"+i);
			this.StkData[i].DBidPrice=rawData.getLong("DBidPrice"+i);
			this.StkData[i].DAskPrice=rawData.getLong("DAskPrice"+i);
			this.StkData[i].DBidShare=rawData.getLong("DBidShare"+i);
			this.StkData[i].DAskShare=rawData.getLong("DAskShare"+i);
			this.StkData[i].MulVolTot=rawData.getLong("MulVolTot"+i);
			this.StkData[i].OddLot.Ask=rawData.getLong("OddLotAsk"+i);
			this.StkData[i].OddLot.AskShare=rawData.getLong("OddLotAskShare"+i);
			this.StkData[i].OddLot.Bid=rawData.getLong("OddLotBid"+i);
			this.StkData[i].OddLot.BidShare=rawData.getLong("OddLotBidShare"+i);
			this.StkData[i].OddLot.Deal=rawData.getLong("OddLotDeal"+i);
			this.StkData[i].OddLot.Volume=rawData.getLong("OddLotVolume"+i);
		}
		// A missing key gives false, so an incomplete Bundle reads back as not complete.
		this.IsOK=rawData.getBoolean("IsOK");
	}

	/**
	 * Writes the header, then StkCount entries with index-suffixed keys, then IsOK. A page of 3
	 * entries produces keys such as Bid0, Bid1 and Bid2.
	 */
	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();

		rawData.putByte("ServiceID", ServiceID);

		rawData.putBoolean("OddFlag", OddFlag);

		rawData.putShort("StkCount", StkCount);

		// The whole array is written, including slots beyond StkCount, while StkData is written
		// only up to the count.
		rawData.putIntArray("StkSeq", StkSeq);

		rawData.putLong("InfoFlag", InfoFlag);

		// Every key and type in this loop must mirror the read loop exactly. A mismatch makes the
		// reader get 0 or false for that field.
		for(int i=0;i<this.StkCount;i++) {
			rawData.putLong("lUpdateQueryFg"+i, this.StkData[i].lUpdateQueryFg);
			rawData.putLong("Refp"+i, this.StkData[i].Refp);
			rawData.putLong("Bid"+i, this.StkData[i].Bid);
			rawData.putLong("Ask"+i, this.StkData[i].Ask);
			rawData.putLong("Open"+i, this.StkData[i].Open);
			rawData.putLong("High"+i, this.StkData[i].High);
			rawData.putLong("Low"+i, this.StkData[i].Low);
			rawData.putLong("Close"+i, this.StkData[i].Close);
			rawData.putLong("UpStop"+i, this.StkData[i].UpStop);
			rawData.putLong("DownStop"+i, this.StkData[i].DownStop);
			rawData.putLong("VolTot"+i, this.StkData[i].VolTot);
			rawData.putLong("VolOne"+i, this.StkData[i].VolOne);
			rawData.putLong("TotPrice"+i, this.StkData[i].TotPrice);
			rawData.putLong("AverPrice"+i, this.StkData[i].AverPrice);
			rawData.putLong("BidShare"+i, this.StkData[i].BidShare);
			rawData.putLong("AskShare"+i, this.StkData[i].AskShare);
			rawData.putInt("DealCount"+i, this.StkData[i].DealCount);
			rawData.putInt("Leap"+i, this.StkData[i].Leap);
			rawData.putInt("StkStatus"+i, this.StkData[i].StkStatus);
			rawData.putInt("InOutStatus"+i, this.StkData[i].InOutStatus);
			rawData.putLong("VolInSide"+i, this.StkData[i].VolInSide);
			rawData.putLong("VolOutSide"+i, this.StkData[i].VolOutSide);
			rawData.putLong("TickTime"+i, this.StkData[i].TickTime);
			rawData.putInt("PriceLimit"+i, this.StkData[i].PriceLimit);
			rawData.putLong("StartTime"+i, this.StkData[i].StartTime);
			rawData.putLong("PauseTime"+i, this.StkData[i].PauseTime);
			rawData.putLong("EPS"+i, this.StkData[i].EPS);
			rawData.putInt("TermHigh"+i, this.StkData[i].TermHigh);
			rawData.putInt("TermLow"+i, this.StkData[i].TermLow);
			rawData.putLong("OpenInterest"+i, this.StkData[i].OpenInterest);
			rawData.putInt("Settlement"+i, this.StkData[i].Settlement);
			rawData.putInt("SuspendTime"+i, this.StkData[i].SuspendTime);
			rawData.putBoolean("PostPone"+i, this.StkData[i].PostPone);
			rawData.putBoolean("PostPoneOpen"+i, this.StkData[i].PostPoneOpen);
			rawData.putLong("SBidPrice"+i, this.StkData[i].SBidPrice);
			rawData.putLong("SAskPrice"+i, this.StkData[i].SAskPrice);
			rawData.putLong("DBidPrice"+i, this.StkData[i].DBidPrice);
			rawData.putLong("DAskPrice"+i, this.StkData[i].DAskPrice);
			rawData.putLong("DBidShare"+i, this.StkData[i].DBidShare);
			rawData.putLong("DAskShare"+i, this.StkData[i].DAskShare);
			rawData.putLong("MulVolTot"+i, this.StkData[i].MulVolTot);
			rawData.putLong("OddLotAsk"+i, this.StkData[i].OddLot.Ask);
			rawData.putLong("OddLotAskShare"+i, this.StkData[i].OddLot.AskShare);
			rawData.putLong("OddLotBid"+i, this.StkData[i].OddLot.Bid);
			rawData.putLong("OddLotBidShare"+i, this.StkData[i].OddLot.BidShare);
			rawData.putLong("OddLotDeal"+i, this.StkData[i].OddLot.Deal);
			rawData.putLong("OddLotVolume"+i, this.StkData[i].OddLot.Volume);
		}
		rawData.putBoolean("IsOK", IsOK);

		return rawData;
	}

	/**
	 * Returns the constant 1, the same value STOCK_DATA reports.
	 */
	public int getVersion() {
		return 1;
	}

}
