/*
 * Static helpers that get the package name and open raw resources through the Context held by a
 * BaseDataClient.
 */
package com.syronex.kernel.generalservicedata;

import android.content.Context;

import com.syronex.kernel.common.BaseDataClient;

import java.io.InputStream;

public class GeneralAndroidAPI
{	
	public static String getPackageName (BaseDataClient inst)
	{
		Context ctx = inst.GetContext();
		return ctx.getPackageName();
	}
	
	public static InputStream GetResourceStream(BaseDataClient inst, String fileNameWithoutExtension, String prefix)
	{
		// prefix is passed as the resource type. getIdentifier returns 0 when nothing matches, so
		// the method returns null instead of opening a stream.
		int resource = inst.GetContext().getResources().getIdentifier(fileNameWithoutExtension, prefix, inst.GetContext().getPackageName());

		if ( resource > 0 )
		{
			return inst.GetContext().getResources().openRawResource(resource);
		}
		else
		{
			return null;
		}
	}	
}
