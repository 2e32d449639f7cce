/*
 * Carries a service byte and an open-file flag and round-trips both through an Android Bundle for
 * the IStockData interface. Init and Destroy do nothing, so an instance is usable as soon as it is
 * created.
 */
package com.syronex.kernel.fundamentalservicedata;

import android.os.Bundle;

import com.syronex.kernel.common.StructObject;
import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_BASE_CLOSE extends StructObject implements IStockData {
    byte byService;
    boolean bOpenFile;

    @Override
    public void Init() {}

    @Override
    public void Destroy() {}

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Reads the keys writeToRawData writes; Bundle returns 0 or false for an absent key, so a
     * bundle missing either key resets that field.
     */
    @Override
    public void readFromRawData(Bundle arg) {
        byService = arg.getByte("byService");
        bOpenFile = arg.getBoolean("bOpenFile");
    }

    /**
     * The key strings here must match those in readFromRawData, or the value is lost on the round
     * trip.
     */
    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("byService", byService);
        bundle.putBoolean("bOpenFile", bOpenFile);
        return bundle;
    }
}
