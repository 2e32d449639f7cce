/*
 * Carries a bit-mask id plus a broker id and an account string. Each string travels with a
 * presence byte: writing puts Str1 or Str2 as 1 followed by the string when it is non-null, or 0
 * alone when it is null. Reading fetches the string only when its byte is 1 and otherwise stores
 * an empty string. A null string written out therefore comes back as an empty string, not null.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

/*
	交易訊息通知辨識碼
*/
public class CI_NEW_MSG_INF extends RequestData implements IStockData 
{
	/**
	 * Test a flag with MsgID & (1 << n). For example, 0x05 sets bits 0 and 2.
	 */
	public int MsgID;    //交易訊息辨識碼:
                                                  //Bit 0 →證券下單
                                                  //Bit 1 →證券委託
                                                  //Bit 2 →證券成交
                                                  //Bit 3 →證券庫存
                                                  //Bit 4 →期貨下單
                                                  //Bit 5 →期貨委託
                                                  //Bit 6 →期貨成交
                                                  //Bit 7 →期貨庫存
	
	public String sBrokerID;     //約定帳號所屬之券商代號
	public String sAccount;	   //約定帳號

	public static final int STR_MAX = 16;

	public CI_NEW_MSG_INF()
	{
		MsgID = 0;
  	}
	                                           
	protected void Copy(RequestData request) 
	{
		CI_NEW_MSG_INF temp = (CI_NEW_MSG_INF)request;

		temp.MsgID = this.MsgID;
		// new String(...) throws NullPointerException on null, so Copy needs both strings set. A
		// fresh instance has null strings until they are read or assigned.
		temp.sBrokerID = new String(this.sBrokerID);
		temp.sAccount = new String(this.sAccount);
	}
	
	public void readFromRawData(Bundle input) 
	{
		MsgID = input.getInt("MsgID");
		byte byteTemp = input.getByte("Str1");
		// A missing Str1 key reads as 0, so the broker id is treated as absent.
		if(byteTemp == 1)
		{
			sBrokerID = input.getString("sBrokerID");
		}
		else
		{
			sBrokerID = "";
		}
		
		byteTemp = input.getByte("Str2");
		if(byteTemp == 1)
		{
			sAccount = input.getString("sAccount");
		}
		else
		{
			sAccount = "";
		}
	}
	
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putInt("MsgID", MsgID);
		if(sBrokerID != null)
		{
			output.putByte("Str1", (byte)1);
			output.putString("sBrokerID", sBrokerID);
		}
		else
		{
			output.putByte("Str1", (byte)0);
		}
		
		if(sAccount != null)
		{
			output.putByte("Str2", (byte)1);
			output.putString("sAccount", sAccount);
		}
		else
		{
			output.putByte("Str2", (byte)0);
		}		
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}

}
