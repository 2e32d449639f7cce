/*
 * Carries a stock broadcast filter through an Android Bundle: a service ID, a filter word, and
 * sStkCount pairs of service and stock IDs. writeToRawData stores each pair under keys ending in
 * its index, and readFromRawData reads them back under the same keys, so the two methods must keep
 * the same key names.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 股票广播的过滤条件.
 */
public class GenStockBroadcastFilter implements IStockData {
    /**广播或无线服务号*/
    public int nServiceID;
    /**过滤控制字, 保留情况用时其意义为 : 0 : 过滤, 1 : 不过滤*/
    public long lFilterValue;
    /**需过滤之股票数*/
    public short sStkCount = 0;
    /**服务号列表, 总共 sStkCount 个*/
    public int[] nSerIDList = null;
    /**股票号列表, 总共 sStkCount 个*/
    public int[] nStkIDList = null;

    @Override
    public void readFromRawData(Bundle bundle) {
        nServiceID  = bundle.getInt("nServiceID");
        lFilterValue= bundle.getLong("lFilterValue");
        sStkCount   = bundle.getShort("sStkCount");

        // Arrays are created when missing or shorter than sStkCount. Existing arrays that are
        // long enough are reused.
        if (nStkIDList == null || nStkIDList.length < sStkCount
                || nSerIDList == null || nSerIDList.length < sStkCount) {
            // Both arrays are replaced together even if only one is short. A negative count makes
            // these allocations throw.
            nSerIDList= new int[sStkCount];
            nStkIDList= new int[sStkCount];
        }

        // Keys missing from the bundle read back as 0. When the arrays are reused, entries beyond
        // sStkCount keep their old values.
        for (int i = 0; i < sStkCount; i ++) {
            nSerIDList[i]  = bundle.getInt("nSerIDList" + i);
            nStkIDList[i]  = bundle.getInt("nStkIDList" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putInt("nServiceID", nServiceID);
        bundle.putLong("lFilterValue", lFilterValue);
        bundle.putShort("sStkCount", sStkCount);

        // Needs both arrays to hold at least sStkCount entries. For example, a count of 2 writes
        // nSerIDList0, nStkIDList0, nSerIDList1 and nStkIDList1.
        for (int i = 0; i < sStkCount; i ++) {
            bundle.putInt("nSerIDList" + i, nSerIDList[i]);
            bundle.putInt("nStkIDList" + i, nStkIDList[i]);
        }

        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
