package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

/**
 * Static entry point; the binder set here is shared by every caller.
 */
public class PushNotifyApi {
    private static StockBinder stockBinder;


    public static void SetBinder(StockBinder in_stockBinder){
        stockBinder=in_stockBinder;
    }
    /**
     * With no binder, data is filled in directly through StockService; the result is true,
     * or false if a RemoteException occurs.
     */
    public static boolean ReadPushNotifyData(PN_READ_PUSH_NOTIFY data){
        try{
            if(stockBinder==null){
                StockService.ReadData(8,PushNotifyApiDefine.READ_PUSH_NOTIFY_DATA,data);
            }
            else{
                stockBinder.ReadData(8,16778216,new IStockRemoteData(data));
            }
        }
        catch(RemoteException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
