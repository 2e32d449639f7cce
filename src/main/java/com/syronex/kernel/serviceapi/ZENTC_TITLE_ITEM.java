/*
 * Carries one news title's content ID, attribute and name, copied to and from a Bundle under
 * unsuffixed keys that match the field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_TITLE_ITEM implements IStockData {
	public byte	nContentID; 										                        // 内容编号
	public byte	nAttribute;												                // 属性标题
    public String sTitleName; 												                // 标题名称
	
	@Override
	public void readFromRawData(Bundle rawdata) {
		// Missing keys give 0 for the bytes and null for the name, following Bundle's defaults.
		nContentID = rawdata.getByte("nContentID");
		nAttribute = rawdata.getByte("nAttribute");
		sTitleName = rawdata.getString("sTitleName");
		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("nContentID", nContentID);
		rawData.putByte("nAttribute", nAttribute);
		rawData.putString("sTitleName", sTitleName);		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
