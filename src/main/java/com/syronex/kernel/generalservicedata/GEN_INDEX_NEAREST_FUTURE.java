/*
 * Holds a service ID, an item service byte, and index, future and item sequence numbers. Each is
 * copied one key per field to and from a Bundle.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_INDEX_NEAREST_FUTURE implements IStockData
{
	public byte ServiceID;							//服务ID
	public byte StkSer;								//商品服务
	public int IndexSeq;						//指数序号
	public int FutureSeq;						//期货序号
	public int StkSeq;							//商品序号
	
	public void clear(){
		this.ServiceID = 0;StkSer = 0;IndexSeq = 0;FutureSeq = 0;StkSeq = 0;
		
	}
	@Override
	public void readFromRawData(Bundle d)
	{
		// Read order differs from field order, but keys match values to fields, so the order of
		// these lines does not matter.
		this.ServiceID = d.getByte("ServiceID");
		this.IndexSeq = d.getInt("IndexSeq");
		this.FutureSeq = d.getInt("FutureSeq");
		this.StkSer = d.getByte("StkSer");
		this.StkSeq = d.getInt("StkSeq");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle b = new Bundle();
		b.putByte("ServiceID",  this.ServiceID);
		b.putInt("IndexSeq", this.IndexSeq);
		b.putInt("FutureSeq", this.FutureSeq);
		b.putByte("StkSer", this.StkSer);
		b.putInt("StkSeq", this.StkSeq);
		return b;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
