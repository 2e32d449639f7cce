/*
 * Issues four index read requests, each with a fixed command code and the caller's object as
 * target. The path is chosen on every call by the static binder field. With no binder, the call
 * goes to the local StockService.ReadData. Otherwise the object is wrapped in IStockRemoteData and
 * sent through StockBinder.ReadData. SetBinder must run before the reads for the remote path to be
 * taken.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

public class RTStockIndexInfo {
    /**
     * Shared by all four read methods, and null selects the local path.
     */
    private static StockBinder binder;

    /**
     * Passing null switches later calls back to the local StockService path.
     */
    public static void SetBinder(StockBinder biner) {
        binder = biner;
    }

    // The remote binder path uses the local command code offset by 0x1000000.
    public static boolean GetIndexSummary(INDEX_SUMMARY p_index_sum) {
        // Example of the remote offset: 1250 + 0x1000000 (16777216) = 16778466. Each method here
        // returns false after a RemoteException on the binder path, and true otherwise.
        if (binder == null)
            StockService.ReadData(p_index_sum.ServiceID, 1250, p_index_sum);
        else
            try {
                binder.ReadData(p_index_sum.ServiceID, 16778466, new IStockRemoteData(p_index_sum));
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        return true;
    }

    /**
     * Local code 1252, remote 16778468 (1252 + 0x1000000).
     */
    public static boolean GetIndexSummaryDataInfo(INDEX_SUMMARY_DATA_INFO p_index_info) {
        if (binder == null)
            StockService.ReadData(p_index_info.ServiceID, 1252, p_index_info);
        else
            try {
                binder.ReadData(p_index_info.ServiceID, 16778468, new IStockRemoteData(p_index_info));
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        return true;
    }

    /**
     * Local code 1251, remote 16778467 (1251 + 0x1000000).
     */
    public static boolean GetIndexDataMin(INDEX_DATA_INFO p_index_info) {
        if (binder == null)
            StockService.ReadData(p_index_info.ServiceID, 1251, p_index_info);
        else
            try {
                binder.ReadData(p_index_info.ServiceID, 16778467, new IStockRemoteData(p_index_info));
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        return true;
    }

    /**
     * Uses 1216, outside the 1250 to 1252 block of the other three methods, and its remote code is
     * 16778432.
     */
    public static boolean GetIndexTickAll(INDEX_TICK_ALL p_all) {
        if (binder == null)
            StockService.ReadData(p_all.ServiceID, 1216, p_all);
        else
            try {
                binder.ReadData(p_all.ServiceID, 16778432, new IStockRemoteData(p_all));
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        return true;
    }
}
