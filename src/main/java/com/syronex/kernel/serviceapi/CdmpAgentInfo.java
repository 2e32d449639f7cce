/*
 * Fetches login data and ad content for service id 36, through either the in-process StockService
 * or the shared StockBinder. Login and picture requests always go to the service. Ad content is
 * read from the local database first and requested from the service only when that lookup leaves
 * it empty. Banner info and top news come from the local database alone. Each local lookup opens a
 * fresh CdmpServiceDataAdapter and closes it before returning.
 */
package com.syronex.kernel.serviceapi;

import android.content.Context;
import android.database.SQLException;
import android.os.RemoteException;

import com.syronex.kernel.cdmpservicedata.CdmpServiceDataAdapter;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

public class CdmpAgentInfo {
	
	/**
	 * Set through SetBinder; while it is null, requests go straight to StockService with the raw
	 * data object.
	 */
	private static StockBinder binder = null;
	private static CdmpServiceDataAdapter dataAdapter = null;
	
	public static void SetBinder(StockBinder mBinder){
		binder = mBinder;
	}
	
	public static boolean CdmpLogin(CDMPAGENT_LOGIN data) {
		// service id of the agent gateway
		data.bServid = 36;
		
		try {
			// Only the binder path wraps data in IStockRemoteData; a RemoteException is printed
			// and true is still returned.
			if(binder == null)
				StockService.ReadData(data.bServid,
						CdmpAgentDef.LOGIN_INFO, data);
			else
				binder.ReadData(data.bServid, CdmpAgentDef.LOGIN_INFO, new IStockRemoteData(data));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public static boolean GetADContent(CDMPAGENT_AD_CONTENT data, Context context) {
		data.bServid = 36;
		
		// The static field is replaced on every call and set to null again after close.
		dataAdapter = new CdmpServiceDataAdapter(context);
		try {
			dataAdapter.open();
			data.sContent = dataAdapter
					.getADContent(data.nADContentNo);
				
		} catch (SQLException e) {		
			KernelLog.d("SQLException", String.valueOf(e));
		}
		// Runs after the catch, so the adapter is closed even when open or the query throws
		// SQLException; in that case sContent keeps its earlier value.
		dataAdapter.close();
		dataAdapter = null;
		
		// not cached locally, request it from the service
		if(data.sContent.length() == 0){
			// Uses AD_CONTEXT (0x15) for the service request, the same command id that the
			// empty-content fallback needs.
			try {
				if(binder == null)
					StockService.ReadData(data.bServid, CdmpAgentDef.AD_CONTEXT, data);
				else
					binder.ReadData(data.bServid, CdmpAgentDef.AD_CONTEXT, new IStockRemoteData(data));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean GetADPicture(CDMPAGENT_AD_PICTURE data) {
		data.bServid = 36;
		// nType is forced to the picture type (1) before the request is sent.
		data.nType = CdmpAgentDef.CDMPAGENT_ADCONTENT_TYPE_PICTURE;
		
		try {
			if(binder == null)
				StockService.ReadData(data.bServid, CdmpAgentDef.AD_PICTURE, data);
			else
				binder.ReadData(data.bServid, CdmpAgentDef.AD_PICTURE, new IStockRemoteData(data));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}

	public static boolean GetBannerInfo(int bannerno,
			CDMPAGENT_AD_BANNERPOS bannerpos, Context context) {
		
		// Stays true unless an SQLException occurs, so a lookup that finds nothing still returns
		// true.
		boolean filled = true;
		dataAdapter = new CdmpServiceDataAdapter(context);
		try {
			dataAdapter.open();
			// Results are written into the bannerpos object that the caller passed in.
			dataAdapter.getBannerInfo(bannerno, bannerpos);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
			filled = false;
		}
		dataAdapter.close();
		dataAdapter = null;

		return filled;
	}
	
	public static boolean GetTopADNews(CDMPAGENT_AD_TOPNEWS topnews, Context context) {
		
		dataAdapter = new CdmpServiceDataAdapter(context);
		try {
			dataAdapter.open();
			// Results are written into topnews; an SQLException is only logged, and the method
			// still returns true.
			dataAdapter.getADNews(topnews);
		} catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		dataAdapter.close();
		dataAdapter = null;

		return true;
	}

	
	public static boolean DelALLData() {
		
		return true;
	}
	


}
