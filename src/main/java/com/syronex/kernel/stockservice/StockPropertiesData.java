package com.syronex.kernel.stockservice;

/**
 * StockProperties.load(Context).<br>
 * 所返回的<br>資料<br>
 * <br>
 * 是連接兩種主機的IP與PORT<br>
 *
 * IP and Port is content local network and host name.
 * <br>
 * <br>
 * This is returned value which is loaded by StockProperties.load().
 *
 */
public class StockPropertiesData {
	/** 內部主機的連接請求IP<br>
	 *
	 * local network ip
	 */
	public String strLocalPortalIP = new String();
	/** 內部主機連接IP時所使用的端口號<br>
	 *
	 * local network port number of strLocalPortalIP
	 */
	public int nLocalPortalPort;
	/** 遠端主機IP(可能是實網IP)<br>
	 *
	 * host name from extenal server.
	 */
	public String strRemotePortalIP = new String();
	/** 遠端主機的使用端口號<br>
	 * port number of strRemotePortalIP
	 */
	public int nRemortPortalPort;
}
