/*
 * Static Android helpers that reach the app's Context through an OptionServiceDataClient to read
 * the package name, open a raw resource by name and append timestamped lines to per-name log files
 * under external storage. Every Log call shares one static flag: if the log folder is missing, or
 * its path cannot be built, logging turns off for the rest of the process.
 */
package com.syronex.kernel.optionservice;

import android.os.Environment;

import com.syronex.kernel.optionservicedata.OptionServiceDataClient;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/*********************************************************************************
**	Android功能函数
**********************************************************************************/
public class OPRTAndroidAPI {
	/**
	 * Only ever set to false below, never back to true.
	 */
	private static boolean loggingEnabled = true;
	
	//	獲得Package Name
	public static String getPackageName(OptionServiceDataClient client){
		return client.GetContext().getPackageName();
	}
		
	//	取得Resource的InputStream
	public static InputStream GetResourceStream(OptionServiceDataClient client, String resname, String TypeName){
		// getIdentifier returns 0 when no resource matches the name and type, and openRawResource
		// then throws Resources.NotFoundException.
		int resourceID = client.GetContext().getResources().getIdentifier(
				resname, TypeName, client.GetContext().getPackageName());
		return client.GetContext().getResources().openRawResource(resourceID);
	}
	
	/**********************************************************************************
	**	Log
	**********************************************************************************
	**	說明		:	輸出Log到特定檔(使用RandomAccessFile)
	**	參數		:	輸出檔名, 輸出內容
	**********************************************************************************/
	public static void Log(String FileName, String Content){
		if(loggingEnabled == false)
			return;
		
		final int LOGSIZE = 1024*1024;
		RandomAccessFile raf = null;
		File f;
		try{
			f = new File(Environment.getExternalStorageDirectory().getPath() + 
					"/syronex/service02");
		}catch(Exception e){
			loggingEnabled = false;
			return;
		}
		if( !(f.exists() && f.isDirectory()))
		{
			loggingEnabled = false;
			return;
		}
		
		
		try{
			{
				SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
				f = new File(Environment.getExternalStorageDirectory().getPath() + 
						"/syronex/service02/" + FileName + ".log");
				long filelen = f.length();
				// A file over LOGSIZE (1,048,576 bytes) is deleted and rewritten from offset 0; a
				// file that does not exist yet has length 0.
				if(filelen > LOGSIZE){
					f.delete();
					filelen = 0;
				}
				raf = new RandomAccessFile(f,"rw");
				// Seeking to the old length makes the writes append; writeBytes keeps only the low
				// eight bits of each char.
				raf.seek(filelen);
				raf.writeBytes(ft.format(new Date()));
				raf.writeBytes(Content);
				raf.writeBytes("\n");
			}
		}
		catch(Exception e){
			
		}
		if(raf != null){
			try {
				raf.close();
			} catch (Exception e) {
			} 
		}
	}
}
