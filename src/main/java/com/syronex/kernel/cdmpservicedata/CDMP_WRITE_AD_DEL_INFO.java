package com.syronex.kernel.cdmpservicedata;

/**
 * Ids whose rows and zero-padded picture and banner files are removed.
 */
public class CDMP_WRITE_AD_DEL_INFO
{
    public int nCount; /*number of entries in "adNo"*/
    public int[] adNo; 
}
