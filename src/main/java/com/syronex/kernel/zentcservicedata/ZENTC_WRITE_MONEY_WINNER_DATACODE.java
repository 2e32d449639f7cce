/*
 * Holds eight stock codes plus index and mas data codes, all ints that start at 0, and forwards
 * Copy to RequestData.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_MONEY_WINNER_DATACODE extends RequestData{

	public int		nStock1Code = 0;
	public int		nStock2Code = 0;
	public int		nStock3Code = 0;
	public int		nStock4Code = 0;
	public int		nStock5Code = 0;
	public int		nStock6Code = 0;
	public int		nStock7Code = 0;
	public int		nStock8Code = 0;
	public int		nIndexDataCode = 0;
	public int		nMasDataCode = 0;	

	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
