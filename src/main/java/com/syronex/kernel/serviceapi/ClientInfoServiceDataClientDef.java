/*
 * Integer command, type and flag codes for the client info service, grouped by prefix. The same
 * number appears in several groups: 0 is CMD_RESET, CMD_CHECKUPLOAD, CMD_TW_STKNAME and ENC_LOGIN,
 * and 1 is CMD_CHANGESCREEN and CMD_COLDE_BOOT. A value on its own therefore does not name a
 * constant; the call that uses it decides which group applies.
 */
package com.syronex.kernel.serviceapi;

public class ClientInfoServiceDataClientDef {
	public static final String LOG_TAG = "ClientInf";
	/**
	 * 7 here is also the value of ENC_CONTINUE_FILE and CMD_TW_STKINFO.
	 */
	public static final int CMD_SENDFILE             = 0x00000007;

	public static final int CMD_SENDUSERLOG          = 0x00000009;
	public static final int CMD_INITIAL_MODEM  	  = 0x00000002;

	/**
	 * 0x44C is 1100, far above the small command codes around it.
	 */
	public static final int CMD_HEALTHY_RETURN_MSG             = 0x0000044C;
	
	/**
	 * The ENC_ codes in this file run from 0x0 to 0xD without gaps; only ENC_FILE_STATUS_ER (0x10)
	 * lies outside that run.
	 */
	public static final int ENC_CONNECT_INF          = 0x00000002;
	public static final int ENC_COPY_PHONE_FILE      = 0x00000006;

	public static final int ENC_CONTINUE_FILE        = 0x00000007;
	public static final int ENC_CLEARDATA_STATUS     = 0x0000000B;
	public static final int ENC_NEWMSG_LOGIN         = 0x0000000D;
	public static final int ENC_REPLY_NEWMSG         = 0x0000000C;	
	public static final int ONWRITE_CONTINUE_FILE    = 0x0000001A;
	
	/**
	 * TYPE_CONNECT (3) sits between TYPE_CHANGESCREEN (2) and TYPE_SYSTEMSTATUS (4) by value, not
	 * by line order.
	 */
	public static final int TYPE_DATE				= 0x00000001;
	public static final int TYPE_CHANGESCREEN		= 0x00000002;
	public static final int TYPE_SYSTEMSTATUS		= 0x00000004;
	public static final int TYPE_CONNECT			= 0x00000003;
	public static final int CMD_RESET				= 0x00000000;
	public static final int CMD_CONNECT				= 0x00000002;
	public static final int CMD_SYSTEMSTATUS		= 0x00000003;
	public static final int CMD_CONNECTINF			= 0x00000004;
	public static final int CMD_POWERINF			= 0x00000005;
	
	/**
	 * The CMD_TW_ codes run from 0x0 to 0xD, one per data kind.
	 */
	public static final int CMD_TW_STKNAME			= 0x00000000;
	public static final int CMD_TW_STKDATA			= 0x00000001;
	public static final int CMD_TW_OPTNAME			= 0x00000002;
	public static final int CMD_TW_OPTDATA			= 0x00000003;
	public static final int CMD_TW_IFINNAME			= 0x00000004;
	public static final int CMD_TW_IFINDATA			= 0x00000005;
	public static final int CMD_TW_NEWS				= 0x00000006;
	public static final int CMD_TW_STKINFO			= 0x00000007;
	public static final int CMD_TW_SERVICE			= 0x00000008;
	public static final int CMD_TW_KLINE			= 0x00000009;
	public static final int CMD_TW_DWMKLINE			= 0x0000000A;
	public static final int CMD_TW_CONTRACT			= 0x0000000B;
	public static final int CMD_TW_STKMANAGEMENT	= 0x0000000C;
	public static final int CMD_TW_CLEARINFDATADB	= 0x0000000D;
	
	/**
	 * ClientInfoApi.SetScreenID sends this value.
	 */
	public static final int CMD_CHANGESCREEN	= 0x00000001;
	public static final int CMD_CHECKUPLOAD     = 0x00000000;
	public static final int CMD_COLDE_BOOT      = 0x00000001;
	/**
	 * ClientInfoApi.GetFileInfo and DeleteFile use these two; at 0x40 and 0x41 both are above
	 * CMD_DEF_MAX (0x1F).
	 */
	public static final int CMD_CLIENTFILEINFO  = 0x00000040;
	public static final int CMD_CLEADATA_INF    = 0x00000018;
	public static final int CMD_CONTINUEFILE    = 0x00000008;
	

	public static final int CMD_COPYFILE        = 0x00000010;

	public static final int CMD_CUSTOMER		= 0x00000014;
	public static final int CMD_EXITAPID        = 0x00000016;
	public static final int CMD_DEF_MAX         = 0x0000001F;

	public static final int CMD_GETAPID         = 0x00000017;
	public static final int CMD_DELETEFILE      = 0x00000041;
	
	public static final int CMD_HEALTHY			= 0x00000015;
	
	public static final int CMD_LOGOUT          = 0x00000013;

	
	/**
	 * ClientInfoApi.AccountInfo sends CMD_NEW_MESSAGE (25) and AccountLogin sends CMD_NEWMSG_LOGIN
	 * (32).
	 */
	public static final int CMD_NEW_MESSAGE     = 0x00000019;
	public static final int CMD_NEWMSG_LOGIN    = 0x00000020;
		

	public static final int CMD_RECONNECTION	= 0x00000003;
	public static final int CMD_SENDUSERLOGMSG	= 0x00000012;
	
	public static final int CMD_SYSTEMINF	    = 0x00000006;
	

	public static final int DEFAULT_YEAR			= 2008;
	

	public static final int ENC_AUTO_UPLOAD_FILE	= 0x00000001;
	public static final int ENC_LOGIN				= 0x00000000;

	public static final int ENC_LOGOUT 			= 0x00000008;
	public static final int ENC_SYSTEM_INF		= 0x00000004;
	
	public static final int ENC_QUERYF_LOG_FILE = 0x00000005;
	public static final int ENC_HEALTHY         = 0x00000009;
    
	

	
	/**
	 * The OK and error file statuses are 10 and 16, not adjacent values.
	 */
	public static final int ENC_FILE_STATUS_OK		= 0x0000000A;
	public static final int ENC_FILE_STATUS_ER		= 0x00000010;
	public static final int ENC_POWER_INF		= 0x00000003;
		
	
	/**
	 * The ONWRITE_ codes fill 0x10 to 0x1B without gaps, together with ONWRITE_CONTINUE_FILE
	 * (0x1A).
	 */
	public static final int ONWRITE_CLEARDATA		  = 0x00000018;
	public static final int ONWRITE_CLIENTSYSTEMINF   = 0x00000010;	
	public static final int ONWRITE_COPYPHONEFILE     = 0x00000011;
	public static final int ONWRITE_FILESTATUS        = 0x00000014;
	public static final int ONWRITE_LOGIN			  = 0x00000013;
	
	
	public static final int ONWRITE_HEALTHY			  = 0x00000015;
	public static final int ONWRITE_HEALTHY_ERROR	  = 0x00000016;
	public static final int ONWRITE_NEW_MESSAGE	  	  = 0x0000001B;
	public static final int ONWRITE_SERVERCMD         = 0x00000019;
	public static final int ONWRITE_SETUPLOADTIME     = 0x00000012;
	public static final int ONWRITE_UPDATAFILE        = 0x00000017;
	
	
	
	/**
	 * The CLIENTINFO_ codes are 100 to 103 in decimal, so they do not overlap the smaller command
	 * ranges.
	 */
	public static final int CLIENTINFO_CA_FILE         = 0x00000066;
	public static final int CLIENTINFO_DATA_CLEAR      = 0x00000064;
	
	public static final int CLIENTINFO_NEW_MSG         = 0x00000067;
	public static final int CLIENTINFO_SERVER_CMD      = 0x00000065;
	
	/**
	 * A two-state flag: 1 when conversion is needed, 0 when it is not.
	 */
	public static final int NEED_CONVERT               = 0x00000001;	
	public static final int NO_CONVERT                 = 0x00000000;	
	
}
