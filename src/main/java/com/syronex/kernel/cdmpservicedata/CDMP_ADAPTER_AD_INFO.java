/*
 * Holds one advertisement's schedule, position and text; each of the three strings has its own
 * length field, and the two constants cap the title and banner name.
 */
package com.syronex.kernel.cdmpservicedata;

public class CDMP_ADAPTER_AD_INFO
{
	public static final int AD_TITLE_LENGTH_MAX    = 60;
	public static final int BANNER_NAME_LENGTH_MAX = 32;
	
    public int nAdContentNo;
    public short nTime;
    public short nPositionNo;
    public int nStartTime;
    public int nEndTime;

    public short nTitleLen;
    public String sTitle; /*max length 60*/

    public short nContextLen;
    public String sContext; /*max length 2048*/

    public short nBannerNameLen;
    public String sBannerName;  /*max length 32*/
}
