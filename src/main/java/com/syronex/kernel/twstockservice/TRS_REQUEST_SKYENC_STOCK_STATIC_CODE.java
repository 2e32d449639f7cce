/*
 * Request carrying a static code, a date split into year, month and day, and two warrant flags.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_STATIC_CODE extends RequestData 
{
	 public byte StaticCode;
	 public short DateYear;
	 public byte DateMonth;
	 public byte DateDay;
	 public boolean WarrantFlag;
	 public boolean TrimWarrant;
}
