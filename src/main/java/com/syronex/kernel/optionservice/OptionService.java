/*
 * Option-service client that the base class drives through overrides. It creates the option
 * encoder/decoder and the data client when asked, keeps both in fields, always asks for login and
 * passes every incoming broadcast to the data client. The connect callback only reaches an empty
 * hook.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.optionservicedata.OptionServiceDataClient;

/*********************************************************************************
**	選擇權的ServiceClient
**********************************************************************************/
public class OptionService extends BaseServiceClient{

	private OptionServiceEncDecClient	encDecClient = null;
	/**
	 * Stays null until AllocDataClient runs; OnBroadcastFilter uses it without a check, so a
	 * broadcast that arrives before allocation throws NullPointerException.
	 */
	private OptionServiceDataClient dataClient = null;
	
	public OptionService(){}
	
	@Override
	public void OnRemoteDataServerConnected()
	{
		
		//Data Server連接成功
		afterDataServerConnected();
	}
	
	@Override
	public boolean IsRequestLogin()
	{
		return true;
	}
	
	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		// Each call replaces the stored encoder/decoder with a new one.
		encDecClient = new OptionServiceEncDecClient();
		return encDecClient;
	}

	@Override
	public BaseDataClient AllocDataClient() {
		dataClient = new OptionServiceDataClient();
		return dataClient;
	}
	
	/**********************************************************************************
	**	OnBroadcastFilter	一般廣播用繼承函數
	**********************************************************************************
	**	說明		:	廣播用繼承函數，收到廣播時會呼叫此函數。			
	**	參數		:	廣播過濾器
	**	傳回值		:	無
	**********************************************************************************/
	@Override
	public void OnBroadcastFilter(StockBroadcastFilter myBroadcastFilter){
		// The same first argument, 1, is passed for every broadcast.
		dataClient.ReadData(1, myBroadcastFilter);
	}

	/**********************************************************************************
	**	afterDataServerConnected	Data Server連接成功之後 呼叫此函數
	**********************************************************************************/
	private void afterDataServerConnected()
	{
	}
}
