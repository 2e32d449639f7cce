/*
 * Holds one fund screening request: lists of selection codes, lower and upper float bounds that
 * are each switched on by a FUND_FILTER_FLAG, manager name and stock ID text, and a result list of
 * FILTER_FUND entries. The constructor stamps each instance with the hour of day and the
 * wall-clock time. The hour takes part in equals, while the time is used only by
 * isTimeSlipOverTime. isNullFilter and FilterCheck report how much of the request is filled in.
 * readFromRawData and writeToRawData copy the fields to and from an android Bundle under matching
 * keys, with each flag stored as its enum ordinal.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.FILTER_FUND;
import com.syronex.kernel.fundservicedata.FUND_FILTER_FLAG;
import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;
import java.util.Calendar;

public class READ_FUND_FILTER implements IStockData{

	public byte ServiceID;
	/**
	 * PushFlag is never written to or read from the Bundle, and equals ignores it.
	 */
	public byte PushFlag;
	public final static FUND_FILTER_FLAG NONE = FUND_FILTER_FLAG.NONE;
	
	/**
	 * Each list holds integer codes, and null means the criterion is absent. isNullFilter also
	 * treats an all-zero list as empty, but only for six of these lists.
	 */
	public int[] FundAreaList = null;		//基金区域性:FUND_AREA
	public int[] FundCompanyList = null;	//基金淨值报价公司
	public int[] FundTypeList = null;		//基金型态
	public int[] FundCoinList = null;		//计价货币
	public int[] FundObjectiveList = null;	//投资对象
	public int[] FundRegionList = null;		//投资地区
	public int[] FundZoneList = null;		//投资区域
	public int[] FundRiskList = null;		//风险程度
	
	/**
	 * Each criterion is a Small/Large pair whose _Flag tells whether it is active. A flag of NONE
	 * makes isNullFilter and FilterCheck treat the pair as unused, whatever the bounds hold.
	 */
	public float UpDn_Small = 0;
	public FUND_FILTER_FLAG UpDn_Flag = NONE;
	public float Scope_Small = 0;
	public FUND_FILTER_FLAG Scope_Flag = NONE;
	public float Ret1M_Small = 0;
	public FUND_FILTER_FLAG Ret1M_Flag = NONE;
	public float Ret3M_Small = 0;
	public FUND_FILTER_FLAG Ret3M_Flag = NONE;
	public float Ret6M_Small = 0;
	public FUND_FILTER_FLAG Ret6M_Flag = NONE;
	public float Ret9M_Small = 0;
	public FUND_FILTER_FLAG Ret9M_Flag = NONE;
	
	public float Ret1Y_Small = 0;
	public FUND_FILTER_FLAG Ret1Y_Flag = NONE;
	public float Ret2Y_Small = 0;
	public FUND_FILTER_FLAG Ret2Y_Flag = NONE;
	public float Ret3Y_Small = 0;
	public FUND_FILTER_FLAG Ret3Y_Flag = NONE;
	public float Ret5Y_Small = 0;
	public FUND_FILTER_FLAG Ret5Y_Flag = NONE;

	public float StdDivY_Small = 0;
	public FUND_FILTER_FLAG StdDivY_Flag = NONE;
	public float Beta_M_Small = 0;
	public FUND_FILTER_FLAG Beta_M_Flag = NONE;
	public float Sharp_M_Small = 0;
	public FUND_FILTER_FLAG Sharp_M_Flag = NONE;
	
	public float UpDn_Large = 0;
	public float Scope_Large = 0;
	public float Ret1M_Large = 0;
	public float Ret3M_Large = 0;
	public float Ret6M_Large = 0;
	public float Ret9M_Large = 0;
	public float Ret1Y_Large = 0;
	public float Ret2Y_Large = 0;
	public float Ret3Y_Large = 0;
	public float Ret5Y_Large = 0;

	public float StdDivY_Large = 0;
	public float Beta_M_Large = 0;
	public float Sharp_M_Large = 0;
	
	public char[] FundManagerName = null;
	public char[] FundStockID = null;
	/**
	 * writeToRawData stores only each entry's InternalID, so readFromRawData rebuilds entries that
	 * hold nothing else.
	 */
	public FILTER_FUND FilterFund[];
	/**
	 * Count can differ from FilterFund.length. writeToRawData writes Count unchanged but stops at
	 * the shorter of the two.
	 */
	public int Count;
	/**
	 * SortType is neither serialized nor compared in equals.
	 */
	public int SortType;
	public READ_FUND_FILTER()
	{		
		// The hour of day (0 to 23) becomes codeStamp, which equals compares. Two otherwise
		// identical filters built at 10:59 and 11:00 therefore carry 10 and 11 and are unequal.
		codeStamp = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		timeStamp = System.currentTimeMillis();		
	}
	
	/**
	 * True only when all thirteen flags are NONE, FundAreaList, FundManagerName and FundStockID
	 * are null, and the company, type, coin, objective, region and zone lists are null or all
	 * zeros. For example, FundTypeList {0,0} with nothing else set gives true, while {0,3} gives
	 * false. FundAreaList counts as set even when all its codes are zero. FundRiskList and the
	 * float bounds are not looked at.
	 */
	public boolean isNullFilter(){
		//判断是不是第一笔的空过滤器
		if(Scope_Flag == NONE &&
		Ret1M_Flag == NONE &&
		Ret3M_Flag == NONE &&
		Ret6M_Flag == NONE &&
		Ret9M_Flag == NONE &&
		Ret1Y_Flag == NONE &&
		Ret2Y_Flag == NONE &&
		Ret3Y_Flag == NONE &&
		Ret5Y_Flag == NONE &&
		StdDivY_Flag == NONE &&
		Beta_M_Flag == NONE &&
		Sharp_M_Flag == NONE&&
		UpDn_Flag == NONE &&
		FundAreaList == null && 
		FundManagerName == null &&
		FundStockID == null )
		{
			// count the non-zero entries of the selection lists
			int num;
			num=0;
			if(FundCompanyList!=null)
			{
				for(int my:FundCompanyList)
				{
					if(my!=0)
						num++;
				}
			}
			if(FundTypeList!=null)
			{
				for(int my:FundTypeList)
				{
					if(my!=0)
						num++;
				}
			}
			if(FundCoinList!=null)
			{
				for(int my:FundCoinList)
				{
					if(my!=0)
						num++;
				}
			}
			if(FundObjectiveList!=null)
			{
				for(int my:FundObjectiveList)
				{
					if(my!=0)
						num++;
				}
			}
			if(FundRegionList!=null)
			{
				for(int my:FundRegionList)
				{
					if(my!=0)
						num++;
				}
			}
			if(FundZoneList!=null)
			{
				for(int my:FundZoneList)
				{
					if(my!=0)
						num++;
				}
			}
			if(num==0)
				return true;
		}
		return false;
	}
	
	/**
	 * Compares the two timestamps in milliseconds. It returns true when readFund is null or this
	 * instance is more than 3000 ms newer. For example, 5000 minus 1000 is 4000, which gives true;
	 * a gap of exactly 3000, or a readFund newer than this, gives false.
	 */
	public boolean isTimeSlipOverTime(READ_FUND_FILTER readFund)
	{
		if (readFund == null) return true;
		
		long sub = this.timeStamp - readFund.timeStamp;

		if (sub > 3000)  
			return true;
		else return false;
	}
	
	/**
	 * Returns 1 when all eight code lists, FundManagerName and FundStockID are null, whatever the
	 * flags say. Otherwise it returns 2 when all thirteen flags are NONE, and 0 when both a
	 * selection and a range are set. For example, only FundTypeList set gives 2, and only
	 * Ret1Y_Flag set gives 1. Unlike in isNullFilter, an all-zero list counts as set here.
	 */
	public int FilterCheck()
	{
		if(FundAreaList == null && 
		FundCompanyList == null && 
		FundTypeList == null && 
		FundCoinList == null && 
		FundObjectiveList == null && 
		FundRegionList == null && 
		FundZoneList == null && 
		FundRiskList == null && 
		FundManagerName == null &&
		FundStockID == null )
		{
			return 1;
		}
		if(Scope_Flag == NONE &&
		Ret1M_Flag == NONE &&
		Ret3M_Flag == NONE &&
		Ret6M_Flag == NONE &&
		Ret9M_Flag == NONE &&
		Ret1Y_Flag == NONE &&
		Ret2Y_Flag == NONE &&
		Ret3Y_Flag == NONE &&
		Ret5Y_Flag == NONE &&
		StdDivY_Flag == NONE &&
		Beta_M_Flag == NONE &&
		Sharp_M_Flag == NONE &&
		UpDn_Flag == NONE)
		{
			return 2;
		}
		return 0;
	}
	
	/**
	 * Delegates to equals, and a null argument gives false.
	 */
	public boolean CompareTo(Object object)
	{
		if(object == null) return false;
		return this.equals(object);
	}
	/**
	 * Holds the hour of day taken at construction or read from the Bundle; it is compared in
	 * equals and hashed.
	 */
	private int codeStamp;
	/**
	 * Holds milliseconds since the epoch taken at construction or read from the Bundle; only
	 * isTimeSlipOverTime reads it.
	 */
	private long timeStamp;
	
	/**
	 * Compares ServiceID, every list and char array by content, every float bound with !=, every
	 * flag by identity, and codeStamp. Arrays.equals treats two nulls as equal, but null against
	 * an empty array as unequal. Because of !=, NaN bounds never match, while 0f and -0f do.
	 * PushFlag, SortType, Count, FilterFund and timeStamp are ignored.
	 */
	@Override
	public boolean equals(Object object) {
		if(this == object) return true;
		if(!(object instanceof READ_FUND_FILTER)) return false;
		
		READ_FUND_FILTER tmp = (READ_FUND_FILTER)object;
		
		if(tmp.ServiceID != ServiceID) return false;
		
		if(!Arrays.equals(FundAreaList, tmp.FundAreaList))  return false;
		if(!Arrays.equals(FundCompanyList, tmp.FundCompanyList)) return false;
		if(!Arrays.equals(FundTypeList, tmp.FundTypeList)) return false;
		if(!Arrays.equals(FundCoinList, tmp.FundCoinList)) return false;
		if(!Arrays.equals(FundObjectiveList, tmp.FundObjectiveList)) return false;
		if(!Arrays.equals(FundRegionList, tmp.FundRegionList)) return false;
		if(!Arrays.equals(FundZoneList, tmp.FundZoneList)) return false;
		if(!Arrays.equals(FundRiskList, tmp.FundRiskList)) return false;
		
		if(!Arrays.equals(FundManagerName, tmp.FundManagerName))  return false;
		if(!Arrays.equals(FundStockID, tmp.FundStockID))  return false;
		
		if(tmp.UpDn_Small != UpDn_Small) return false;
		if(tmp.Scope_Small != Scope_Small) return false;
		if(tmp.Ret1M_Small != Ret1M_Small) return false;
		if(tmp.Ret3M_Small != Ret3M_Small) return false;
		if(tmp.Ret6M_Small != Ret6M_Small) return false;
		if(tmp.Ret9M_Small != Ret9M_Small) return false;
		if(tmp.Ret1Y_Small != Ret1Y_Small) return false;
		if(tmp.Ret2Y_Small != Ret2Y_Small) return false;
		if(tmp.Ret3Y_Small != Ret3Y_Small) return false;
		if(tmp.Ret5Y_Small != Ret5Y_Small) return false;
		if(tmp.StdDivY_Small != StdDivY_Small) return false;
		if(tmp.Beta_M_Small != Beta_M_Small) return false;
		if(tmp.Sharp_M_Small != Sharp_M_Small) return false;
		
		if(tmp.UpDn_Large != UpDn_Large) return false;
		if(tmp.Scope_Large != Scope_Large) return false;
		if(tmp.Ret1M_Large != Ret1M_Large) return false;
		if(tmp.Ret3M_Large != Ret3M_Large) return false;
		if(tmp.Ret6M_Large != Ret6M_Large) return false;
		if(tmp.Ret9M_Large != Ret9M_Large) return false;
		if(tmp.Ret1Y_Large != Ret1Y_Large) return false;
		if(tmp.Ret2Y_Large != Ret2Y_Large) return false;
		if(tmp.Ret3Y_Large != Ret3Y_Large) return false;
		if(tmp.Ret5Y_Large != Ret5Y_Large) return false;
		if(tmp.StdDivY_Large != StdDivY_Large) return false;
		if(tmp.Beta_M_Large != Beta_M_Large) return false;
		if(tmp.Sharp_M_Large != Sharp_M_Large) return false;
		
		if(tmp.UpDn_Flag != UpDn_Flag) return false;
		if(tmp.Scope_Flag != Scope_Flag) return false;
		if(tmp.Ret1M_Flag != Ret1M_Flag) return false;
		if(tmp.Ret3M_Flag != Ret3M_Flag) return false;
		if(tmp.Ret6M_Flag != Ret6M_Flag) return false;
		if(tmp.Ret9M_Flag != Ret9M_Flag) return false;
		if(tmp.Ret1Y_Flag != Ret1Y_Flag) return false;
		if(tmp.Ret2Y_Flag != Ret2Y_Flag) return false;
		if(tmp.Ret3Y_Flag != Ret3Y_Flag) return false;
		if(tmp.Ret5Y_Flag != Ret5Y_Flag) return false;
		if(tmp.StdDivY_Flag != StdDivY_Flag) return false;
		if(tmp.Beta_M_Flag != Beta_M_Flag) return false;
		if(tmp.Sharp_M_Flag != Sharp_M_Flag) return false;
		
		if(tmp.codeStamp != codeStamp) return false;
		
		return true;	
	}
	
	/**
	 * deepHashCode hashes array contents, matching the Arrays.equals checks. Every hashed field is
	 * also compared in equals, so equal filters get equal hashes.
	 */
	@Override
	public int hashCode() {
		// Float bounds are left out: 0f and -0f compare equal above but hash differently.
		return Arrays.deepHashCode(new Object[]{ ServiceID, FundAreaList, FundCompanyList, FundTypeList,
				FundCoinList, FundObjectiveList, FundRegionList, FundZoneList, FundRiskList,
				FundManagerName, FundStockID, UpDn_Flag, Scope_Flag, Ret1M_Flag, Ret3M_Flag,
				Ret6M_Flag, Ret9M_Flag, Ret1Y_Flag, Ret2Y_Flag, Ret3Y_Flag, Ret5Y_Flag,
				StdDivY_Flag, Beta_M_Flag, Sharp_M_Flag, codeStamp });
	}
	
	public void clear() {
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * Mirrors writeToRawData key for key. A missing key reads as the Bundle default: 0 for numbers
	 * and null for arrays. For a flag it becomes the constant with ordinal 0, through toFlag.
	 */
	@Override
	public void readFromRawData(Bundle rawData) {
		this.ServiceID = rawData.getByte("ServiceID");
    	this.FundAreaList = rawData.getIntArray("FundAreaList");
    	this.FundCompanyList = rawData.getIntArray("FundCompanyList");
    	this.FundTypeList = rawData.getIntArray("FundTypeList");
    	this.FundCoinList = rawData.getIntArray("FundCoinList");
    	this.FundObjectiveList = rawData.getIntArray("FundObjectiveList");
    	this.FundRegionList = rawData.getIntArray("FundRegionList");
    	this.FundZoneList = rawData.getIntArray("FundZoneList");
    	this.FundRiskList = rawData.getIntArray("FundRiskList");
    	
    	this.UpDn_Small = rawData.getFloat("UpDn_Small");
    	this.Scope_Small = rawData.getFloat("Scope_Small");
    	this.Ret1M_Small = rawData.getFloat("Ret1M_Small");
    	this.Ret3M_Small = rawData.getFloat("Ret3M_Small");
    	this.Ret6M_Small = rawData.getFloat("Ret6M_Small");
    	this.Ret9M_Small = rawData.getFloat("Ret9M_Small");
    	this.Ret1Y_Small = rawData.getFloat("Ret1Y_Small");
    	this.Ret2Y_Small = rawData.getFloat("Ret2Y_Small");
    	this.Ret3Y_Small = rawData.getFloat("Ret3Y_Small");
    	this.Ret5Y_Small = rawData.getFloat("Ret5Y_Small");
    	this.StdDivY_Small = rawData.getFloat("StdDivY_Small");
    	this.Beta_M_Small = rawData.getFloat("Beta_M_Small");
    	this.Sharp_M_Small = rawData.getFloat("Sharp_M_Small");
    	
    	this.UpDn_Large = rawData.getFloat("UpDn_Large");
    	this.Scope_Large = rawData.getFloat("Scope_Large");
    	this.Ret1M_Large = rawData.getFloat("Ret1M_Large");
    	this.Ret3M_Large = rawData.getFloat("Ret3M_Large");
    	this.Ret6M_Large = rawData.getFloat("Ret6M_Large");
    	this.Ret9M_Large = rawData.getFloat("Ret9M_Large");
    	this.Ret1Y_Large = rawData.getFloat("Ret1Y_Large");
    	this.Ret2Y_Large = rawData.getFloat("Ret2Y_Large");
    	this.Ret3Y_Large = rawData.getFloat("Ret3Y_Large");
    	this.Ret5Y_Large = rawData.getFloat("Ret5Y_Large");
    	this.StdDivY_Large = rawData.getFloat("StdDivY_Large");
    	this.Beta_M_Large = rawData.getFloat("Beta_M_Large");
    	this.Sharp_M_Large = rawData.getFloat("Sharp_M_Large");
    	
    	this.UpDn_Flag = toFlag(rawData.getInt("UpDn_Flag")); 
    	this.Scope_Flag = toFlag(rawData.getInt("Scope_Flag")); 
    	this.Ret1M_Flag = toFlag(rawData.getInt("Ret1M_Flag")); 
    	this.Ret3M_Flag = toFlag(rawData.getInt("Ret3M_Flag")); 
    	this.Ret6M_Flag = toFlag(rawData.getInt("Ret6M_Flag")); 
    	this.Ret9M_Flag = toFlag(rawData.getInt("Ret9M_Flag")); 
    	this.Ret1Y_Flag = toFlag(rawData.getInt("Ret1Y_Flag")); 
    	this.Ret2Y_Flag = toFlag(rawData.getInt("Ret2Y_Flag")); 
    	this.Ret3Y_Flag = toFlag(rawData.getInt("Ret3Y_Flag")); 
    	this.Ret5Y_Flag = toFlag(rawData.getInt("Ret5Y_Flag")); 
    	this.StdDivY_Flag = toFlag(rawData.getInt("StdDivY_Flag")); 
    	this.Beta_M_Flag = toFlag(rawData.getInt("Beta_M_Flag")); 
    	this.Sharp_M_Flag = toFlag(rawData.getInt("Sharp_M_Flag")); 
    	
    	this.FundManagerName = rawData.getCharArray("FundManagerName");
    	this.FundStockID = rawData.getCharArray("FundStockID");
    	
    	// Count is clamped to the range from 0 to the Bundle's key count before it sizes the
    	// array. For example, Count 1000000 in a Bundle of 60 keys gives 60 entries, most with
    	// InternalID 0 read from missing keys.
    	int count = rawData.getInt("Count");
    	if(count < 0) count = 0;
    	if(count > rawData.size()) count = rawData.size();
    	this.Count = count;
    	this.FilterFund = new FILTER_FUND[this.Count];
    	for(int i = 0 ; i < Count ; i++)
    	{
    		// Each entry is new and only its InternalID is set; an index whose key was never
    		// written reads 0.
    		this.FilterFund[i] = new FILTER_FUND();
    		this.FilterFund[i].InternalID = rawData.getInt("InternalID" + i);
    	}
    	
    	// Restoring both stamps makes equals and isTimeSlipOverTime work from the sender's values
    	// rather than from this instance's construction time.
    	codeStamp = rawData.getInt("CodeStamp");
    	timeStamp = rawData.getLong("TimeStamp");
	}

	/**
	 * Turns a stored ordinal back into a flag, and any value outside 0 to values().length-1
	 * becomes NONE. Because writeToRawData stores ordinal(), reordering the FUND_FILTER_FLAG
	 * constants changes what stored ints mean.
	 */
	private static FUND_FILTER_FLAG toFlag(int ordinal) {
		FUND_FILTER_FLAG[] flags = FUND_FILTER_FLAG.values();
		return (ordinal >= 0 && ordinal < flags.length) ? flags[ordinal] : NONE;
	}

	/**
	 * Null arrays are stored as null values under their keys. Each flag field must be non-null,
	 * since ordinal() is called on it.
	 */
	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		
		rawData.putByte("ServiceID", ServiceID);
		rawData.putIntArray("FundAreaList", FundAreaList);
		rawData.putIntArray("FundCompanyList", FundCompanyList);
    	rawData.putIntArray("FundTypeList", FundTypeList);
    	rawData.putIntArray("FundCoinList", FundCoinList);
    	rawData.putIntArray("FundObjectiveList", FundObjectiveList);
    	rawData.putIntArray("FundRegionList", FundRegionList);
    	rawData.putIntArray("FundZoneList", FundZoneList);
    	rawData.putIntArray("FundRiskList", FundRiskList);
		
		rawData.putFloat("UpDn_Small", UpDn_Small);
		rawData.putFloat("Scope_Small", Scope_Small);
		rawData.putFloat("Ret1M_Small", Ret1M_Small);
		rawData.putFloat("Ret3M_Small", Ret3M_Small);
		rawData.putFloat("Ret6M_Small", Ret6M_Small);
		rawData.putFloat("Ret9M_Small", Ret9M_Small);
		
		rawData.putFloat("Ret1Y_Small", Ret1Y_Small);
		rawData.putFloat("Ret2Y_Small", Ret2Y_Small);
		rawData.putFloat("Ret3Y_Small", Ret3Y_Small);
		rawData.putFloat("Ret5Y_Small", Ret5Y_Small);
		
		rawData.putFloat("StdDivY_Small", StdDivY_Small);
		rawData.putFloat("Beta_M_Small", Beta_M_Small);
		rawData.putFloat("Sharp_M_Small", Sharp_M_Small);
		
		rawData.putFloat("UpDn_Large", UpDn_Large);
		rawData.putFloat("Scope_Large", Scope_Large);
		rawData.putFloat("Ret1M_Large", Ret1M_Large);
		rawData.putFloat("Ret3M_Large", Ret3M_Large);
		rawData.putFloat("Ret6M_Large", Ret6M_Large);
		rawData.putFloat("Ret9M_Large", Ret9M_Large);
		
		rawData.putFloat("Ret1Y_Large", Ret1Y_Large);
		rawData.putFloat("Ret2Y_Large", Ret2Y_Large);
		rawData.putFloat("Ret3Y_Large", Ret3Y_Large);
		rawData.putFloat("Ret5Y_Large", Ret5Y_Large);
		
		rawData.putFloat("StdDivY_Large", StdDivY_Large);
		rawData.putFloat("Beta_M_Large", Beta_M_Large);
		rawData.putFloat("Sharp_M_Large", Sharp_M_Large);
		
		rawData.putInt("UpDn_Flag", UpDn_Flag.ordinal());
		rawData.putInt("Scope_Flag", Scope_Flag.ordinal());
		rawData.putInt("Ret1M_Flag", Ret1M_Flag.ordinal());
		rawData.putInt("Ret3M_Flag", Ret3M_Flag.ordinal());
		rawData.putInt("Ret6M_Flag", Ret6M_Flag.ordinal());
		rawData.putInt("Ret9M_Flag", Ret9M_Flag.ordinal());
		
		rawData.putInt("Ret1Y_Flag", Ret1Y_Flag.ordinal());
		rawData.putInt("Ret2Y_Flag", Ret2Y_Flag.ordinal());
		rawData.putInt("Ret3Y_Flag", Ret3Y_Flag.ordinal());
		rawData.putInt("Ret5Y_Flag", Ret5Y_Flag.ordinal());
		
		rawData.putInt("StdDivY_Flag", StdDivY_Flag.ordinal());
		rawData.putInt("Beta_M_Flag", Beta_M_Flag.ordinal());
		rawData.putInt("Sharp_M_Flag", Sharp_M_Flag.ordinal());
		
		rawData.putCharArray("FundManagerName", FundManagerName);
		rawData.putCharArray("FundStockID", FundStockID);
		
		// InternalID keys are written only for indexes below both Count and FilterFund.length that
		// hold a non-null entry. For example, Count 3 with two entries writes InternalID0 and
		// InternalID1, and the reader then gives the third entry InternalID 0.
		rawData.putInt("Count", Count);
		if(FilterFund != null)
		{
			for(int i = 0 ; i < Count && i < FilterFund.length ; i++)
			{
				if(FilterFund[i] != null)
				{
					rawData.putInt("InternalID" + i, FilterFund[i].InternalID);
				}
			}
		}
		
		rawData.putInt("CodeStamp", codeStamp);
		rawData.putLong("TimeStamp", timeStamp);
		
		return rawData;
	}

}
