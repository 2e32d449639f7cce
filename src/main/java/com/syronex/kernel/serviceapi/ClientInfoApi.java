/*
 * Sends client-side events and queries, such as screen changes, file info, file deletion and
 * account login or messages, to service 49. Each call goes either directly to StockService or
 * through the shared StockBinder. The static binder set by SetBinder decides that path for every
 * later call.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

// Requests go to service id 49; binder requests set 0x01000000 on the command.
public class ClientInfoApi {
	
	/**
	 * While this is null, requests go to StockService with the raw data object and the command
	 * unflagged.
	 */
	private static StockBinder binder = null;
	
	public static void SetBinder(StockBinder mBinder){
		binder = mBinder;
	}
	
	/**
	 * Reports the current main and sub screen ids.
	 */
	public static boolean SetScreenID(int mainScreen, int subScreen) {
		CI_CHANGE_SCREEN_INFO data = new CI_CHANGE_SCREEN_INFO();
		
		// The ids are narrowed to short, so 70000 arrives as 4464.
		data.uMainScreen = (short) mainScreen;
		data.uSubScreen = (short) subScreen;
		
		try {
			// On the binder path CMD_CHANGESCREEN (0x1) travels as 0x01000001, and the data object
			// is wrapped in IStockRemoteData.
			if(binder == null)			
				StockService.ReadData(49,
						ClientInfoServiceDataClientDef.CMD_CHANGESCREEN, data);
			else
				binder.ReadData(49, 
						ClientInfoServiceDataClientDef.CMD_CHANGESCREEN | 
						0x01000000, new IStockRemoteData(data));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Every method here but AccountLogin returns true whatever happens; a RemoteException is only
	 * printed, so the result carries no status.
	 */
	public static boolean GetFileInfo(CI_FILE_INFO data){

		try {
			if(binder == null)
				StockService.ReadData(49, ClientInfoServiceDataClientDef.CMD_CLIENTFILEINFO, data);
			else
				binder.ReadData(49, ClientInfoServiceDataClientDef.CMD_CLIENTFILEINFO | 0x01000000, new IStockRemoteData(data));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public static boolean DeleteFile(){
		try {
			// No data object is sent on either path, so the binder receives null rather than a
			// wrapper.
			if(binder == null)			
				StockService.ReadData(49,
						ClientInfoServiceDataClientDef.CMD_DELETEFILE, null);
			else
				binder.ReadData(49,
						ClientInfoServiceDataClientDef.CMD_DELETEFILE | 0x01000000, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}		
	
	public static boolean AccountLogin(CI_UPLOAD_BORKER data) {		

		// Only this method reports a RemoteException to the caller by returning false.
		try {
			if(binder == null)			
				StockService.ReadData(49,
						ClientInfoServiceDataClientDef.CMD_NEWMSG_LOGIN, data);
			else
				binder.ReadData(49, 
						ClientInfoServiceDataClientDef.CMD_NEWMSG_LOGIN | 
						0x01000000, new IStockRemoteData(data));
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
		return true;		
	}
	
	public static boolean AccountInfo(CI_NEW_MSG_INF data) {		

		// Uses CMD_NEW_MESSAGE (0x19), while AccountLogin uses CMD_NEWMSG_LOGIN (0x20).
		try {
			if(binder == null)			
				StockService.ReadData(49,
						ClientInfoServiceDataClientDef.CMD_NEW_MESSAGE, data);
			else
				binder.ReadData(49, 
						ClientInfoServiceDataClientDef.CMD_NEW_MESSAGE | 
						0x01000000, new IStockRemoteData(data));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;		
	}
}
