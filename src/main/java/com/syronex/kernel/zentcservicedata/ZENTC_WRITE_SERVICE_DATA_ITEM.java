/*
 * Request record for one service entry: a name with a separate length byte, a code and two status
 * values. The name defaults to an empty string rather than null, and nothing here keeps the length
 * byte in step with it.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_SERVICE_DATA_ITEM extends RequestData 
{
	// 服務別名稱長度
	public byte nServiceNameLength;				
	// 服務別名稱
	public String sServiceName = ""; 			
	// 服務別代碼
	public byte nServiceID;						
	// 服務別際時狀態
	public byte nConditionFlag;					
	// 服務別狀態
	public short nCondition;					
	
	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
}
