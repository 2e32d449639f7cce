/*
 * Broker record with type, internal ID, full ID and name.
 */
package com.syronex.kernel.contractservicedata;

public class CR_BROKER_INFO {
    public int uBrokerType;
    public int uInternalID;    //(for branch)
    public String strFullID;
    public String strBrokerName;
}
