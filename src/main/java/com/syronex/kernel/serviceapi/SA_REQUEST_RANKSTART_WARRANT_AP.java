/*
 * Request with four int parameters: condition, page size, update time and warrant category. They
 * travel through a Bundle under keys matching the field names, and Copy, the RequestData hook,
 * transfers the same four fields into another instance.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class SA_REQUEST_RANKSTART_WARRANT_AP extends RequestData implements IStockData {
    public int uCondition;
    public int uPageStocks;
    public int uUpdateTime;
    public int uWarrantCategory;

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        uCondition = bundle.getInt("uCondition");
        uPageStocks = bundle.getInt("uPageStocks");
        uUpdateTime = bundle.getInt("uUpdateTime");
        uWarrantCategory = bundle.getInt("uWarrantCategory");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putInt("uCondition", uCondition);
        bundle.putInt("uPageStocks", uPageStocks);
        bundle.putInt("uUpdateTime", uUpdateTime);
        bundle.putInt("uWarrantCategory", uWarrantCategory);
        return bundle;
    }

    @Override
    protected void Copy(RequestData data) {
        // The target must be an SA_REQUEST_RANKSTART_WARRANT_AP. Any other RequestData subtype
        // makes the cast throw ClassCastException.
        SA_REQUEST_RANKSTART_WARRANT_AP result = (SA_REQUEST_RANKSTART_WARRANT_AP)data;
        result.uCondition = uCondition;
        result.uPageStocks = uPageStocks;
        result.uUpdateTime = uUpdateTime;
        result.uWarrantCategory = uWarrantCategory;
    }
}
