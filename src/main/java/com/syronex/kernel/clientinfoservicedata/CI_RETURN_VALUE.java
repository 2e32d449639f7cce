/*
 * Request payload with one field for each of boolean, byte, short, int and long; Copy writes all
 * five into another instance.
 */
package com.syronex.kernel.clientinfoservicedata;

import com.syronex.kernel.common.RequestData;

public class CI_RETURN_VALUE extends RequestData
{
    public    boolean    bValue;
    public    byte       byValue;
    public    short      sValue;
    public    int        iValue;
    public    long       lValue;

	@Override
	protected void Copy(RequestData rs)
	{
		CI_RETURN_VALUE d = (CI_RETURN_VALUE)rs;
		d.bValue = bValue;
		d.byValue = byValue;
		d.sValue = sValue;
		d.iValue = iValue;
		d.lValue = lValue;
	}

}
