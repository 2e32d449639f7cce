/*
 * Carries one stock's basic company profile through a Bundle: officers' names and dates, listing
 * and market dates, contact strings, staff figures and several integer amounts. readFromRawData
 * and writeToRawData mirror each other field by field under keys equal to the field names. Nothing
 * is derived or validated along the way, so values pass through unchanged.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_COMPANY_DATA_BASIC implements IStockData	
{
	public boolean bSupply;
	public short nRetV;
	
	public int StockID;
    public int Date;
    
    public String ChiefName	;
    public int ChiefOBDate	;
    
    
    public String PresidentName	;
    public int PresidentOBDate;
    
    
    public String SpokesName ;
    public String SpokesTitle ;
    public int SpokesOBDate;
    

    public int ListDate	;
    public int MarketDate;
    
    public String Phone;
    public String Fax   ;
    public String ServiceTel;
    public String Address;
    
    public String Gop   ;
    public String URL   ;
    public int Employees;
    public int EmpAvgAge;
    public int EmpAvgYear;
    
    public int Memm	;
    public int MV ;
    public int IssueVol	;
    public int      T0010	;
    public int      T2000	;
    
    public static final int VALUE_NA = 0x7FFFFFFF;
	
	/**
	 * Fields keep Java defaults (false, 0, null) until readFromRawData or direct assignment sets
	 * them.
	 */
	public FS_READ_COMPANY_DATA_BASIC()
	{
		
	}

	@Override
	public int getVersion() {
		return 1;
	}
	
	@Override
	public void readFromRawData(Bundle b) {
		// Absent int keys read as 0 and absent string keys as null, following Bundle defaults, so
		// a partial bundle leaves gaps rather than throwing.
		bSupply = b.getBoolean("bSupply");
	    nRetV = b.getShort("nRetV");
		StockID  = b.getInt("StockID") ;
		Date  = b.getInt("Date") ;
		// Strings are taken as returned, with no toString call, so a missing name simply stays
		// null.
		ChiefName  = b.getString("ChiefName");
		ChiefOBDate  = b.getInt("ChiefOBDate") ; 
		PresidentName  = b.getString("PresidentName");
		PresidentOBDate  = b.getInt("PresidentOBDate") ;
		SpokesName  = b.getString("SpokesName");
		SpokesTitle = b.getString("SpokesTitle");
		SpokesOBDate = b.getInt("SpokesOBDate");
		ListDate = b.getInt("ListDate");
		MarketDate = b.getInt("MarketDate");
		Phone = b.getString("Phone");
		Fax= b.getString("Fax");
		ServiceTel = b.getString("ServiceTel");
		Address = b.getString("Address");
		Gop  = b.getString("Gop");
		URL = b.getString("URL");
		Employees = b.getInt("Employees");
		EmpAvgAge = b.getInt("EmpAvgAge");
		EmpAvgYear= b.getInt("EmpAvgYear");
		Memm = b.getInt("Memm");
		MV  = b.getInt("MV") ;
		IssueVol = b.getInt("IssueVol");
		T0010 = b.getInt("T0010");
		T2000 = b.getInt("T2000");
	}

	@Override
	public Bundle writeToRawData() {
		// Null string fields are stored as null entries and come back as null on read, so a round
		// trip preserves them.
		Bundle b = new Bundle();
		b.putBoolean("bSupply", bSupply);
		b.putShort("nRetV", nRetV);
		// Key order does not matter to the receiver, since every value is fetched by name.
		b.putInt("StockID", StockID);
		b.putInt("Date", Date);
		b.putString("ChiefName", ChiefName);
		b.putInt("ChiefOBDate", ChiefOBDate);
		b.putString("PresidentName", PresidentName);
		b.putInt("PresidentOBDate", PresidentOBDate);
		b.putString("SpokesName", SpokesName);
		b.putString("SpokesTitle", SpokesTitle);
		b.putInt("SpokesOBDate", SpokesOBDate);
		b.putInt("ListDate", ListDate);
		b.putInt("MarketDate", MarketDate);
		b.putString("Phone", Phone);
		b.putString("Fax", Fax);
		b.putString("ServiceTel", ServiceTel);
		b.putString("Address", Address);
		b.putString("Gop", Gop);
		b.putString("URL", URL);
		b.putInt("Employees", Employees);
		b.putInt("EmpAvgAge", EmpAvgAge);
		b.putInt("EmpAvgYear", EmpAvgYear);
		b.putInt("Memm", Memm);
		b.putInt("MV", MV);
		b.putInt("IssueVol", IssueVol);
		b.putInt("T0010", T0010);
		b.putInt("T2000", T2000);
		return b;
	}	

	

	
}
