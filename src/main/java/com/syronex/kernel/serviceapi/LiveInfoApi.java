/*
 * Static entry points that send live-info commands, some with a request object, by one of two
 * paths. With no binder set, a call goes to StockService.ReadData with the plain command code and
 * the object as given. After SetBinder, it goes to the binder with the code plus 0x1000000 and the
 * object wrapped in IStockRemoteData. The binder is one static field, so SetBinder switches the
 * path for all later calls in the process, and every method passes 37 as the first argument.
 */
package com.syronex.kernel.serviceapi;

import android.os.RemoteException;

import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockBinder;
import com.syronex.kernel.stockservice.StockService;

public class LiveInfoApi { 
	// When no binder is set, requests go to the in-process StockService;
	// remote requests use the command code offset by 0x1000000.
	private static StockBinder stockBinder = null;
	
	/**
	 * Passing null sends later calls back to the in-process path.
	 */
	public static void SetBinder( StockBinder bd ){
		stockBinder = bd;
	}
	
	public static boolean UpdateKeyWord( byte byProductType )
	{
		// A new request is built on each call, so uFileCode stays at the constructor's 0 and only
		// the product type comes from the caller.
		LI_REQ_LOGIN msg = new LI_REQ_LOGIN();
		msg.byProductType = byProductType;
		
		// A RemoteException is printed and false is returned; otherwise this method returns
		// true.
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_R_KEY_WORD, msg );
			}
			else{
				// Worked example: CMD_R_KEY_WORD, 1100, becomes 0x1000000 + 1100 = 16778316 on the
				// binder path, while the in-process path sends plain 1100.
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_R_KEY_WORD, new IStockRemoteData( msg ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
			return false;
		}
	
		return true;

	}
	
	/**
	 * Passes the caller's req as given on the in-process path; returns false only when the binder
	 * call throws RemoteException.
	 */
	public static boolean QueryWeather( LI_REQ_TW_WEAHER req )	
	{		
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_R_TW_WEATHER, req );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_R_TW_WEATHER, new IStockRemoteData( req ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
			return false;
		}
		
		return true;

	}
	
	/**
	 * Here a RemoteException is only printed, so the result is true in every case.
	 */
	public static boolean QueryAreaWeather( LI_REQ_GLOBAL_WEATHER req ) 
	{		
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_R_GLOBAL_WEATHER, req );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_R_GLOBAL_WEATHER, new IStockRemoteData( req ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}

	public static boolean QuerySuitableAvoid( LI_REQ_DATE req ) 
	{
		
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_R_SUITABLE_AVOID, req );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_R_SUITABLE_AVOID, new IStockRemoteData( req ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}
	
	/**
	 * No request object exists for this command: both paths pass null, so nothing is wrapped in
	 * IStockRemoteData.
	 */
	public static boolean QueryHeadLine(  )
	{
		
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_R_SELECT_SCOPE_HEADLINE, null );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_R_SELECT_SCOPE_HEADLINE, null );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}

	/**
	 * Like QueryHeadLine, this passes null data and returns true even after a RemoteException.
	 */
	public static boolean QueryDB( ) 
	{
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_R_QUERYDB, null );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_R_QUERYDB, null );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}
	public static boolean UpdateCalendar( ) 
	{
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_R_SELECT_WEEK_CALENDAR, null );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_R_SELECT_WEEK_CALENDAR, null );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}
	
	public static boolean StkCalendar( LI_REQ_CALENDAR info )
	{
		
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_R_SELECT_STK_CALENDAR, info );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_R_SELECT_STK_CALENDAR, new IStockRemoteData( info ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}
	/**
	 * @param uTableIndex
	 * @return
	 */
	public static boolean ClearTable( short uTableIndex )
	{
		// The index is copied into a new request with no range check; the TABLE_ constants in
		// LiveInfoDef run from 0 to 12. Like UpdateKeyWord, this returns false when the binder
		// call throws.
		LI_REQ_CLEARTAB req = new LI_REQ_CLEARTAB();
		req.uTableIndex = uTableIndex;
		
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_R_CLEARDB, req );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_R_CLEARDB, new IStockRemoteData( req ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
			return false;
		}
	
		return true;

	}
	
	/**
	 * Each Read method from here on hands the caller's object to ReadData under a CMD_READ_ code,
	 * prints any RemoteException and returns true.
	 */
	public static boolean ReadTwCity( LI_READ_TW_CITY info )
	{
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_READ_TWCITY, info );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_READ_TWCITY, new IStockRemoteData( info ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}

	public static boolean ReadWeather( LI_READ_TW_WEAHER weather )
	{
		
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_READ_TW_WEATHER, weather );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_READ_TW_WEATHER, new IStockRemoteData( weather ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}
	
	public static boolean ReadAreaWeather( LI_READ_GLOBAL_WEATHER info )
	{
		
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_READ_GLOBAL_WEATHER, info );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_READ_GLOBAL_WEATHER, new IStockRemoteData( info ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}

	public static boolean ReadSuitableAvoid( LI_READ_SUITABLE_AVOID info )
	{
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_READ_SUITABLE_AVOID, info );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_READ_SUITABLE_AVOID, new IStockRemoteData( info ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}

	public static boolean ReadHeadLine( LI_READ_HEAD_LINES info )
	{
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_READ_HEAD_LINE, info );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_READ_HEAD_LINE, new IStockRemoteData( info ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}

	/**
	 * Sends CMD_READ_CALENDAR_CODE, 1114, which differs from the CMD_READ_WEEK_CALENDAR code,
	 * 1115, that ReadCalendar below sends.
	 */
	public static boolean ReadCalendarEvent( LI_READ_CALENDAR_EVENT info )
	{
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_READ_CALENDAR_CODE, info );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_READ_CALENDAR_CODE, new IStockRemoteData( info ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}
	
	public static boolean ReadCalendar( LI_READ_WEEK_CALENDAR info )
	{
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_READ_WEEK_CALENDAR, info );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_READ_WEEK_CALENDAR, new IStockRemoteData( info ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}
	
	/**
	 * Sends CMD_READ_STK_CALENDAR: 1116 on the in-process path, 0x1000000 + 1116 = 16778332 on the
	 * binder path.
	 */
	public static boolean SearchStkCalendar( LI_READ_STK_EVENT info )
	{
		try{
			if( stockBinder == null ){
				StockService.ReadData( 37, LiveInfoDef.CMD_READ_STK_CALENDAR, info );
			}
			else{
				stockBinder.ReadData( 37, 0x1000000+LiveInfoDef.CMD_READ_STK_CALENDAR, new IStockRemoteData( info ) );
			}
		}
		catch( RemoteException e ){
			e.printStackTrace();
		}
		
		return true;

	}
	
}
