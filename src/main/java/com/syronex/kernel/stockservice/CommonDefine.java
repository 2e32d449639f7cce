/*
 * Static string constants shared across this package: two log tags and two identifier strings for
 * reaching the service and its message handler remotely.
 */
package com.syronex.kernel.stockservice;

public class CommonDefine {
	public static String DEBUG_TAG = "StockService";
	public static String HTAG = "HIPPO";
	
	// for remote call
	public static String STOCKBINDER_REMOTESTRING = "com.syronex.kernel.stockservice.StockService.REMOTE_SERVICE";
	public static String MESSENGERBINDER_REMOTESTRING = "com.syronex.kernel.stockservice.StockService.RemoteHandler.REMOTE_SERVICE";

};
