/*
 * Plain data holder that pairs a real item sequence number with a virtual one.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP {//虛擬商品對應
	public int RealSeq;
	public int VirtualSeq;
};
