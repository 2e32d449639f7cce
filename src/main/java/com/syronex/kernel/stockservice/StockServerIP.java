/*
 * Holds one server address as a host string and port number.
 */
package com.syronex.kernel.stockservice;

public class StockServerIP {
	public String ip;
	public int port;
}
