/*
 * Carries one product record and converts it to and from a Bundle using keys equal to the field
 * names; the name travels as a String and is rebuilt into a new StringBuffer on read.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MACMD_PRODUCT implements IStockData
{
	public int		InternalID;   
    public int		Type;                 
    public StringBuffer	ProductName;    
    public int		GroupID;     
    public int		Digits;       
    public int		RefreshUnit; 
    
    public MACMD_PRODUCT()
    {	
    	// Starts with an empty buffer so writeToRawData can call toString before any read.
    	ProductName = new StringBuffer("");    	
    }
    
	@Override
	public void readFromRawData(Bundle bnd)
	{
		InternalID = bnd.getInt("InternalID");   
		Type = bnd.getInt("Type");                
		// Replaces the buffer rather than appending to it, so an earlier name does not carry over.
		ProductName = new StringBuffer(bnd.getString("ProductName"));    
		GroupID = bnd.getInt("GroupID");     
		Digits = bnd.getInt("Digits");       
		RefreshUnit = bnd.getInt("RefreshUnit"); 
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bnd = new Bundle();
		
		bnd.putInt("InternalID", InternalID);   
		bnd.putInt("Type", Type);                
		bnd.putString("ProductName", ProductName.toString());    
		bnd.putInt("GroupID", GroupID);     
		bnd.putInt("Digits", Digits);       
		bnd.putInt("RefreshUnit", RefreshUnit); 
		
		return bnd;
	}

	@Override
	public int getVersion() 
	{
		return 1;
	} 	             
}
