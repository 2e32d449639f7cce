package com.syronex.kernel.cdmpservicedata;

/**
 * Batch of ads to add; only the first nCount entries of data are read.
 */
public class CDMP_WRITE_AD_ADD_INFO
{
    public int nCount; /*number of entries in "data"*/
    public CDMP_WRITE_AD_ADD_ITEM[] data; 
}
