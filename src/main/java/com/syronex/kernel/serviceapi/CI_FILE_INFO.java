/*
 * Describes a file by size, path and name. Copy pushes these three values into another instance,
 * and the Bundle methods mirror them under keys named after the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class CI_FILE_INFO extends RequestData implements IStockData
{
	public long lFileSize    = 0;			// 檔案長度	
	public String sFilePath;                    // 檔案所在路徑	
	public String sFileName;                    // 檔案名稱(10)	
        
    protected void Copy ( RequestData source)
    {
    	// The target must be a CI_FILE_INFO or the cast throws. Both objects end up sharing the
    	// same String references.
    	CI_FILE_INFO temp = (CI_FILE_INFO)source;
		temp.lFileSize = this.lFileSize;
		temp.sFilePath = this.sFilePath;
		temp.sFileName = this.sFileName;
	}
	
    public void readFromRawData(Bundle input) 
	{
		// getLong returns 0 when the key is absent.
		lFileSize = input.getLong("lFileSize");
		sFilePath = input.getString("sFilePath");
		sFileName = input.getString("sFileName");
	}
	
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putLong("lFileSize", lFileSize);
		output.putString("sFilePath", sFilePath);
		output.putString("sFileName", sFileName);
		
		return output;
	}
	
	public int getVersion() 
	{
		return 1;
	}
};
