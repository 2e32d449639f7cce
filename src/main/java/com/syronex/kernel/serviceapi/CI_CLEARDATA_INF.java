/*
 * Holds a service id, a clear-category code and a flag. Copy pushes this object's values into the
 * argument, not the other way round. The Bundle methods mirror the same three fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

/**
  	清除資料
*/
public class CI_CLEARDATA_INF extends RequestData implements IStockData
{	
	public byte uServid;		//記錄服務ID	
	
	public short uCmdType;		//清除類別
								// kNone (0)
								// KClearDomestic (1)		清除國內
								// KClearOverseas (2)		清除國外(道瓊、那斯達克、史坦普爾、費城半導體、那斯達克100F及全球期貨)
								// kClearExchangeRate (3)	清除匯率
								// kClearStabilizerName (4)	清除投組不定個股名稱
                                
	public boolean bFlag;		//是否清除上次的行情環境資料
      
	protected void Copy(RequestData request) 
	{
		// The cast throws ClassCastException if the request is any other RequestData subclass.
		CI_CLEARDATA_INF temp = (CI_CLEARDATA_INF)request;
		temp.uServid = this.uServid;
		temp.uCmdType = this.uCmdType;
		temp.bFlag = this.bFlag;
	}
	
	public void readFromRawData(Bundle input) 
	{
		uServid = input.getByte("uServid");
		uCmdType = input.getShort("uCmdType");
		// getBoolean returns false when the key is absent.
		bFlag = input.getBoolean("bFlag");		
	}
	
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putByte("uServid", uServid);
		output.putShort("uCmdType", uCmdType);	
		output.putBoolean("bFlag", bFlag);
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}

}
