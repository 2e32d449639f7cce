/*
 * Carries one ad's content text; writeADContent stores only sContext, in the row whose AdvertNo
 * equals nAdContentNo.
 */
package com.syronex.kernel.cdmpservicedata;

public class CDMP_WRITE_AD_CONTEXT_INFO
{
	public static final int AD_CONTEXT_LENGTH_MAX  = 2048;
	public static final int CP_NAME_LENGTH_MAX     = 50;
	
    public int nAdContentNo;

    public short nCPNameLen;
    public String sCPName; /*max length 50*/

    public short nContextLen;
    public String sContext;  /*max length 2048*/
}
