/*
 * Login request payload with a sync id, two checksums and the alert on/off flag.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;

public class IA_REQUEST_LOGIN extends RequestData
{
    public short SyncID         ;  
    public int   FavorCheckSum  ;
    public int   AlertCheckSum  ;
    public byte  AlertOnOff;
}
