/*
 * Holds up to 32 broker/account pairs in a preallocated array of BORKER_INF entries, with Count
 * giving how many are live. Copy deep-copies all 32 slots into the target. The Bundle methods walk
 * only the first min(Count, 32) slots. Each string goes under an indexed key behind a presence
 * byte: Str1 guards the account and Str2 guards the broker id, unlike CI_NEW_MSG_INF.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

/*
	交易訊息註冊名單
*/
public class CI_UPLOAD_BORKER extends RequestData implements IStockData 
{
	public short Count;
	public BORKER_INF[] Data;

	public static final int BORKER_MAX = 32;

	/**
	 * This is a non-static inner class, so each new BORKER_INF is tied to the instance that
	 * creates it, including the entries Copy builds for the target.
	 */
	public class BORKER_INF
	{
	    public String sBrokerID;	// 約定帳號所屬之券商代號 
	    public String sAccount;		// 約定帳號	    
	}
		
	public CI_UPLOAD_BORKER()
	{
		Count = 0;
    	Data = new BORKER_INF[BORKER_MAX];
    	for(int i = 0; i < BORKER_MAX; i++)
    	{
    		Data[i] = new BORKER_INF();
    	}
	}
	                  
	protected void Copy(RequestData request) 
	{
		CI_UPLOAD_BORKER temp = (CI_UPLOAD_BORKER)request;

		temp.Count = this.Count;

		// The target's array is replaced wholesale, and all 32 slots are copied whatever Count is.
		// Null strings stay null in the copy.
		temp.Data = new BORKER_INF[CI_UPLOAD_BORKER.BORKER_MAX];
		for (int i = 0;i < CI_UPLOAD_BORKER.BORKER_MAX;i++)
        {
			temp.Data[i] = new BORKER_INF();

			if(this.Data[i].sBrokerID != null)
			{
				temp.Data[i].sBrokerID =  new String(this.Data[i].sBrokerID);
			}
			if(this.Data[i].sAccount != null)
			{
				temp.Data[i].sAccount =  new String(this.Data[i].sAccount);
			}
        }
	}
	
	public void readFromRawData(Bundle input) 
	{
		Count = input.getShort("Count");
		int i = 0;
		// A Count of 40 processes 32 slots, while a Count of 0 or less processes none. A missing
		// Count key reads as 0.
		while (i < Count && i < BORKER_MAX)
		{
			if(Data[i] != null)
			{
				byte byteTemp = input.getByte("Str1"+i);
				
				if(byteTemp == 1)
				{
					Data[i].sAccount = input.getString("sAccount"+i);
				}
				else
				{
					Data[i].sAccount = "";
				}
				
				byteTemp = input.getByte("Str2"+i);
				
				if(byteTemp == 1)
				{
					Data[i].sBrokerID = input.getString("sBrokerID"+i);
				}
				else
				{
					Data[i].sBrokerID = "";
				}
			}				
			
			i = i+1;
		}	
 	}
	
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putShort("Count", Count);
		
		int i = 0;
		while (i < Count && i < BORKER_MAX)
		{
			if(Data[i] != null)
			{
				// A null string is written as byte 0 with no value, and readFromRawData turns it
				// into an empty string.
				if(Data[i].sAccount != null)
				{
					output.putByte("Str1"+i, (byte)1);
					output.putString("sAccount"+i, Data[i].sAccount);
				}
				else
				{
					output.putByte("Str1"+i, (byte)0);
				}
				if(Data[i].sBrokerID != null)
				{
					output.putByte("Str2"+i, (byte)1);
					output.putString("sBrokerID"+i, Data[i].sBrokerID);
				}
				else
				{
					output.putByte("Str2"+i, (byte)0);
				}				
			}			

			i = i+1;
		}
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}

}
