/*
 * Holds one futures contract record: a service ID plus fixed-size char buffers for the contract
 * code, the item code and the contract name. Each field is copied under its own name to and from a
 * Bundle.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_FUTURE_CONTRACT implements IStockData
{
	public static final int CONTRACT_ID_LEN  = 4;		//期货合约代码长度
	
	public byte ServiceID = 0;								//服务ID
	public char[] cContractID = new char[GEN_FUTURE_CONTRACT.CONTRACT_ID_LEN]; 	//期货合约代码
	/**
	 * 13 and 21 are the sizes made at construction. clear() zero-fills these buffers in place.
	 */
	public char[] StockID = new char[13]; 				//商品代码
	public char[] ContractName = new char[21]; 			//合约名称
	
	public void clear(){
		this.ServiceID = 0;
		Arrays.fill(this.cContractID, (char)0);
		Arrays.fill(this.StockID, (char)0);
		Arrays.fill(this.ContractName, (char)0);
	}
	@Override
	public void readFromRawData(Bundle d)
	{
		this.ServiceID = d.getByte("ServiceID");
		// Each buffer is replaced by the Bundle's array. After a read, lengths follow the sender,
		// and a missing key leaves the field null.
		this.cContractID = d.getCharArray("cContractID");
		this.StockID = d.getCharArray("StockID");
		this.ContractName = d.getCharArray("ContractName");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle b = new Bundle();
		b.putByte("ServiceID", this.ServiceID);
		b.putCharArray("cContractID", this.cContractID);
		b.putCharArray("StockID", this.StockID);
		b.putCharArray("ContractName", this.ContractName);
		return b;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
