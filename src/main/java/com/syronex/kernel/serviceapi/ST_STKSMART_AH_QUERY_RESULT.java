/*
 * One query hit, made of a service ID and an internal ID.
 */
package com.syronex.kernel.serviceapi;

public class ST_STKSMART_AH_QUERY_RESULT {
    public short nInternalID;
    public byte nServiceID;

}
