/*
 * Carries a service ID and a connect byte, and copies both to and from a Bundle under the keys
 * ServiceID and Connect, reporting layout version 1.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_SERVER_CONNECT implements IStockData {
    public byte byService;
	public byte byConnect;
    public TEK_STK_SERVER_CONNECT()
    {
        byService = 0;
        byConnect=0;
    };

    @Override
    public void readFromRawData(Bundle bundle) {
        byService=bundle.getByte("ServiceID");
        byConnect=bundle.getByte("Connect");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle=new Bundle();
        bundle.putByte("ServiceID",byService);
        bundle.putByte("Connect",byConnect);
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
};
