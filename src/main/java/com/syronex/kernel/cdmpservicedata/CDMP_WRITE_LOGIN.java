/*
 * Login data; only nSyncADDate is read, by handleLogin.
 */
package com.syronex.kernel.cdmpservicedata;

public class CDMP_WRITE_LOGIN
{
    public int nServiceDate;
    public long nSyncADDate;
    public long nServiceInfoVer;
    public long nServiceMenuVer;
}
