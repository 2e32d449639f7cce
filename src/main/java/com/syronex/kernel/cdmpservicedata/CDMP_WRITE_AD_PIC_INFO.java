/*
 * Carries one pack of a picture or banner file; savePicture writes nPackSize bytes of picData and
 * checks nTotalSize after pack nTotalPackCount.
 */
package com.syronex.kernel.cdmpservicedata;

public class CDMP_WRITE_AD_PIC_INFO
{
	public static final int FILE_NAME_LENGTH_MAX   = 32;
	public static final int PICTURE_DATA_SIZE_MAX  = 3 * 1024;
	
    public short nType;
    public short nTotalPackCount;
    public short nPackNum;
    public int nTotalSize;
    public int nPackSize;
    public int nADContentNo;

    public short nFileNameLen;
    public String sFileName; /*max length 32*/

    public byte[] picData;
}
