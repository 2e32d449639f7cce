/*
 * Wraps android.util.Log. Final_w and Final_e pass non-null messages on and return Log's result,
 * or 0 for null. crashLog sends non-null text to Final_e under the tag "StockService". w, d, i and
 * e drop the message and return 0.
 */
package com.syronex.kernel.common;

import android.util.Log;

public class KernelLog {
	
	public static int Final_w(String tag,String s)
	{
		if (s != null)
			return Log.w(tag,s);
		return 0;
	}
	public static int Final_e(String tag,String s)
	{
		if (s != null)
			return Log.e(tag,s);
		return 0;
	}

	public static void crashLog(String data)
	{
		if(data == null)
			return;
		KernelLog.Final_e("StockService", data);
	}
	
	public static int w(String tag,String s)
	{
		return 0;
	}
	public static int d(String tag,String s)
	{
		return 0;
	}
	public static int i(String tag,String s)
	{
		return 0;
	}
	
	public static int e(String tag,String s)
	{
		return 0;
	}
	
}
