/*
 * Lists seven FILE_VERSION byte constants, in a fixed order, in one public static array that
 * callers index by position.
 */
package com.syronex.kernel.stockstep;

public class ServiceVersion {
	public ServiceVersion()
	{
	}
	
	//各市場個別檔ID宣告
	public static byte m_ServiceVersion[] = 
	{ 
		FILE_VERSION.FILE_VERSION_TAIWAN,
		FILE_VERSION.FILE_VERSION_TW_OPTION,
		FILE_VERSION.FILE_VERSION_HONGKONG,
		FILE_VERSION.FILE_VERSION_CHINA,
		FILE_VERSION.FILE_VERSION_INTL,
		FILE_VERSION.FILE_VERSION_TW_FUTURE,
		FILE_VERSION.FILE_VERSION_CAPTAIN
	};
};
