/*
 * Reads the package name and raw resources through a BaseDataClient's Android Context.
 */
package com.syronex.kernel.intlstockservicedata;

import com.syronex.kernel.common.BaseDataClient;

import java.io.InputStream;

public class IntlAndroidAPI {
    public static String getPackageName(BaseDataClient baseDataClient) {
        return baseDataClient.GetContext().getPackageName();
    }

    public static InputStream GetResourceStream(BaseDataClient baseDataClient,
                                                String ResId,
                                                String ResFolder) {
        InputStream ret = null;

        // getIdentifier returns 0 when no resource matches the name and type folder, so the method
        // then returns null; a non-null stream belongs to the caller to close.
        int id = baseDataClient.GetContext().getResources().getIdentifier(
                ResId, ResFolder, baseDataClient.GetContext().getPackageName());
        if (id > 0)
            ret = baseDataClient.GetContext().getResources().openRawResource(id);

        return ret;
    }
}
