/*
 * Holds one numbered note with a title and text, copied to and from a Bundle under keys equal to
 * the field names; a missing Title or Note reads back as null, which replaces the empty-string
 * default.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_STOCK_GPS_NOTE implements IStockData{

		public short nNo = 0;
		public String Title = "";
		public String Note = "";
		

		@Override
		public void readFromRawData(Bundle bundle) {
			this.nNo = bundle.getShort("nNo");
			this.Title = bundle.getString("Title");
			this.Note = bundle.getString("Note");
		}

		@Override
		public Bundle writeToRawData() {
			Bundle bundle = new Bundle();
			bundle.putShort("nNo",this.nNo);
			bundle.putString("Title",this.Title);
			bundle.putString("Note",this.Note);
			return bundle;
		}

		@Override
		public int getVersion() {
			return 0x01;
		}
	
}
