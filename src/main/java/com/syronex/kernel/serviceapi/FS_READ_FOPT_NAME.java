/*
 * Carries a return value and a list of up to 64 contract name entries, each with an internal id, a
 * contract id, a name and seven flags, converting them to and from an Android Bundle. Entry keys
 * are the field name plus the index, such as "sName0". wCount drives both loops, and both stop at
 * the 64 preallocated entries.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_FOPT_NAME implements IStockData {

	public class DECODE_NAME_INFO {
		public int 				wInternalID 	;
		public StringBuffer		sContractID 	;
		public StringBuffer		sName 	;
		public boolean			bFuturesFSI		;
		public boolean			bOptionFSI		;
		public boolean			bFuturesTrade	;
		public boolean			bOptionTrade	;
		public boolean			bOptionShort	;
		public boolean			bTCallPut		;
		public boolean			bTOpt			;
		
		/**
		 * Starts both text fields as empty buffers, so writeToRawData can call toString on entries
		 * that were never read.
		 */
		public DECODE_NAME_INFO(){
			wInternalID = 0;
			sContractID = new StringBuffer("");
			sName = new StringBuffer("");
		}
	}
	
	
	public short RetV;
	public int wCount;
	public DECODE_NAME_INFO[] strNameInfo;
	
	public FS_READ_FOPT_NAME() {
		RetV = 0;
		wCount = 0;
		strNameInfo = new DECODE_NAME_INFO[64];
		for (int i = 0; i < strNameInfo.length; i++) {
			strNameInfo[i] = new DECODE_NAME_INFO();
		}
	}

	public void readFromRawData(Bundle bundle) {
		RetV = bundle.getShort("RetV");
		wCount = bundle.getInt("wCount");
		
		// wCount is not clamped here: a count of 70 reads entries 0 to 63 and leaves wCount at 70.
		// Each index that is read needs both string keys present, because the result of getString
		// is dereferenced.
		for (int i = 0; i < wCount; i++) {
			if( i >= strNameInfo.length )
				break;
			strNameInfo[i].wInternalID = bundle.getInt("wInternalID" + i);
			strNameInfo[i].sContractID = new StringBuffer(bundle.getString("sContractID" + i).toString());
			strNameInfo[i].sName = new StringBuffer(bundle.getString("sName" + i).toString());
			strNameInfo[i].bFuturesFSI = bundle.getBoolean("bFuturesFSI" + i);
			strNameInfo[i].bOptionFSI = bundle.getBoolean("bOptionFSI" + i);
			strNameInfo[i].bFuturesTrade = bundle.getBoolean("bFuturesTrade" + i);
			strNameInfo[i].bOptionTrade = bundle.getBoolean("bOptionTrade" + i);
			strNameInfo[i].bOptionShort = bundle.getBoolean("bOptionShort" + i);
			strNameInfo[i].bTCallPut = bundle.getBoolean("bTCallPut" + i);
			strNameInfo[i].bTOpt = bundle.getBoolean("bTOpt" + i);
		}
		
	}

	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putShort("RetV", RetV);
		bundle.putInt("wCount", wCount);
		// The second bound keeps the loop inside the 64 entries even when wCount is larger, while
		// the unclamped wCount is still put above.
		for (int i = 0; (i < wCount) && (i < strNameInfo.length) ; i++) {
			bundle.putInt("wInternalID" + i, strNameInfo[i].wInternalID);
			bundle.putString("sContractID" + i, strNameInfo[i].sContractID.toString());
			bundle.putString("sName" + i, strNameInfo[i].sName.toString());
			bundle.putBoolean("bFuturesFSI" + i, strNameInfo[i].bFuturesFSI);
			bundle.putBoolean("bOptionFSI" + i, strNameInfo[i].bOptionFSI);
			bundle.putBoolean("bFuturesTrade" + i, strNameInfo[i].bFuturesTrade);
			bundle.putBoolean("bOptionTrade" + i, strNameInfo[i].bOptionTrade);
			bundle.putBoolean("bOptionShort" + i, strNameInfo[i].bOptionShort);
			bundle.putBoolean("bTCallPut" + i, strNameInfo[i].bTCallPut);
			bundle.putBoolean("bTOpt" + i, strNameInfo[i].bTOpt);
		}
		return bundle;
	}

	public int getVersion() {
		return 1;
	}

}
