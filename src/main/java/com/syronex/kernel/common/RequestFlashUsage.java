/*
 * Reads block counts for internal or external storage through StatFs into a FlashUsageDS supplied
 * by the caller, and formats byte counts for display.
 */
package com.syronex.kernel.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class RequestFlashUsage {

	private Context context;

	public RequestFlashUsage(Context context) {

		this.context = context;
	}

	public  boolean 					measureFlash(boolean InternalMem, FlashUsageDS usage) 
	{
		// Without a Context nothing is measured, usage is left untouched and false is returned.
		boolean result = true;
		
		if ( this.context != null )
		{
			// true selects the data directory and false the external storage directory.
			File path = InternalMem ? Environment.getDataDirectory() : Environment.getExternalStorageDirectory();
	        StatFs stat = new StatFs(path.getPath());
	      
	        usage.totalBlocks = stat.getBlockCount();
	      
	        usage.availableBlocks = stat.getAvailableBlocks(); 
	        // Used blocks are derived: 1000 total and 250 available give 750 used.
	        usage.usedBlocks = usage.totalBlocks - usage.availableBlocks;
		      
	        usage.leftPercent = usage.availableBlocks / usage.totalBlocks;
		}
		else
		{
			result = false;
		}
			
		return result;
		
	}

	
	public  String 					formatSize(long size)
	{
        return Formatter.formatFileSize( this.context, size);
	}
}
