/*
 * Paged output for the connection-list read. The caller sets byDataStartIndex, the reader fills up
 * to four preallocated rows, and it sets bNext when at least one more entry remains.
 */
package com.syronex.kernel.portalservicedata;

public class PS_READ_DS_CONNECTION_LIST {
	public byte byDataStartIndex;
	public byte byDataCount;
	public boolean bNext;
	public PS_READ_DS_CONNECTION[] list = new PS_READ_DS_CONNECTION[4];

	public PS_READ_DS_CONNECTION_LIST() {
		
		for(int n=0;n<list.length;n++) {
			list[n] = new PS_READ_DS_CONNECTION();
		}
		bNext = false;
	}
}
