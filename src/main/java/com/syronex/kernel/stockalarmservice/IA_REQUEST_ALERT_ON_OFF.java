/*
 * Request payload carrying a sync id and a one-byte alert on/off value.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;

public class IA_REQUEST_ALERT_ON_OFF extends RequestData
{
    public short SyncID;
    public byte  AlertOnOff;

}
