/*
 * Pairs a serial number with its content; only code in the same package can construct one.
 */
package com.syronex.kernel.newsservicedata;

public class NS_PAIR_SERIAL_CONTENT{

	public int     serial;	
	public String     content;	
	NS_PAIR_SERIAL_CONTENT(int in_serial,String in_content){
		content = in_content;
		serial  = in_serial;		
	};
	
}
