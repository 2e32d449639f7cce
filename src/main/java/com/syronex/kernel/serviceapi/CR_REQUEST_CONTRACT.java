/*
 * Holds one contract request entry and copies its fields into another instance;
 * CR_REQUEST_CONTRACT_LIST keeps a fixed array of these.
 */
package com.syronex.kernel.serviceapi;

import com.syronex.kernel.common.RequestData;

public class CR_REQUEST_CONTRACT extends RequestData{
	public byte uSubOption;
	public String sBrokerID;
	public int uBInternalID;
	public byte uIDHead;
	public int uAccount;
	public byte uType;
	public byte uGCM;
	
	public CR_REQUEST_CONTRACT(){
		uSubOption = 0;
	}
	
	/**
	 * Writes this object's fields into src, which must be a CR_REQUEST_CONTRACT or the cast
	 * throws; a null sBrokerID arrives there as an empty string.
	 */
	@Override
	protected void Copy(RequestData src) {
		CR_REQUEST_CONTRACT dest = (CR_REQUEST_CONTRACT) src;
		dest.uSubOption = uSubOption;
		if (sBrokerID != null){
			dest.sBrokerID = new String(sBrokerID);
		}else{
			dest.sBrokerID = new String("");			
		}
		dest.uBInternalID = uBInternalID;
		dest.uIDHead = uIDHead;
		dest.uAccount = uAccount;
		dest.uType = uType;
		dest.uGCM = uGCM;
	}			
}
