/*
 * Describes one ad to add; writeADNewData stores its number, time, position, start and end times,
 * title and banner name, but reads no length field.
 */
package com.syronex.kernel.cdmpservicedata;

public class CDMP_WRITE_AD_ADD_ITEM
{

	public static final int AD_TITLE_LENGTH_MAX    = 60;
	public static final int BANNER_NAME_LENGTH_MAX = 32;

    public int nAdContentNo;
    public short nTime;
    public short nPositionNo;
    public int nStartTime;
    public int nEndTime;

    public short nTitleLen;
    public String sTitle; /*max length = AD_TITLE_LENGTH_MAX*/

    public short nBannerNameLen;
    public String sBannerName;  /*max length 32*/
}
