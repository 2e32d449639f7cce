/*
 * Lists consult ids to delete: a byte count and an id array.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_CONSULT_DEL extends RequestData{

	public int CONSULT_ID_NUM = 32;
	public byte		nConsultDelCount;
	public byte[]		nConsultID = null;

	/**
	 * CONSULT_ID_NUM is read only here, so the array always has 32 slots even if the field is
	 * changed later.
	 */
	public ZENTC_WRITE_CONSULT_DEL()
	{
		nConsultID = new byte[CONSULT_ID_NUM];		
	}	
	
	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
