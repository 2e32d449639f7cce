/*
 * Thin helpers over the Android Context held by a BaseDataClient: one returns the app's package
 * name, the other finds a packaged resource by name and type and opens it as a raw stream.
 */
package com.syronex.kernel.twstockservicedata;

import android.content.Context;

import com.syronex.kernel.common.BaseDataClient;

import java.io.InputStream;

public class TwnRTAndroidAPI {

	// 獲取包名
	public static String getPackageName(BaseDataClient serviceClient) {
		return serviceClient.GetContext().getPackageName();
	}

	// 獲取資源的輸入流; 沒有此資源時回傳 null
	public static InputStream GetResourceStream(BaseDataClient serviceClient, String sName, String sType) {
		Context context = serviceClient.GetContext();
		// getIdentifier gives 0 when no resource matches the name and type, so that case returns
		// null.
		int id = context.getResources().getIdentifier(sName, sType, context.getPackageName());
		if (id == 0)
			return null;
		return context.getResources().openRawResource(id);
	}
}
