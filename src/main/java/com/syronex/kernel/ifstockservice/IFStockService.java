/*
 * Service client that plugs IFStockServiceEncDecClient and IFStockServiceDataClient into the
 * BaseServiceClient framework, asks for login, ignores connect and disconnect events and hands
 * broadcast filters to the data client.
 */
package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.ifstockservicedata.IFStockServiceDataClient;

public class IFStockService extends BaseServiceClient {
	///客戶端資料管理物件
	private IFStockServiceDataClient dataClient = null;

	public IFStockService() {
		super();
	}

	@Override
	public ServiceEncDecClient AllocEncDecClient() {
		return new IFStockServiceEncDecClient();
	}



	// 進行用戶資料的客戶化配置
	@Override
	public BaseDataClient AllocDataClient() {
		dataClient = new IFStockServiceDataClient();
		return dataClient;
	}


	@Override
	public boolean IsRequestLogin() {
		return true;
	}

	@Override
	public void OnRemoteDataServerConnected() {

	}


	@Override
	public void OnRemoteDataServerDisConnected() {

	}

	// 處理廣播過濾
	@Override
	public void OnBroadcastFilter(StockBroadcastFilter sStockBroadcastFilter) {
		// dataClient is set only in AllocDataClient, so that call must have run before any filter
		// arrives.
		dataClient.ReadData(1, sStockBroadcastFilter);
	}
}
