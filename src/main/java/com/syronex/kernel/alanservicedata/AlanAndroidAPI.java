/*
 * Helpers that reach the Android Context held by a BaseDataClient: one reads the app's package
 * name, and one opens a raw resource looked up by name and type within that package.
 */
package com.syronex.kernel.alanservicedata;

import com.syronex.kernel.common.BaseDataClient;

import java.io.InputStream;

public class AlanAndroidAPI 
{
	public static String getPackageName(BaseDataClient pBaseDataClient)
	{
		return pBaseDataClient.GetContext().getPackageName();
	}
	
	public static InputStream GetResourceStream(BaseDataClient pBaseDataClient, String szEntryName, String szDesktopIniPath)
	{
		int nResourceId = pBaseDataClient.GetContext().getResources().getIdentifier(
				szEntryName, szDesktopIniPath, pBaseDataClient.GetContext().getPackageName());
		
		InputStream file = null;
		// getIdentifier returns 0 when nothing matches, so a missing entry yields null instead of
		// opening a stream. szDesktopIniPath is passed as the resource type.
		if (nResourceId > 0)
		{
			 file = pBaseDataClient.GetContext().getResources().openRawResource(nResourceId);
		}		    		    
		else		
			return null;
		
		return file;
	}

}
