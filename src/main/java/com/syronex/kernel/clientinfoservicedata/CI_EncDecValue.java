/*
 * Plain holder of a long value with its start bit, start length, bit count and a signed flag that
 * defaults to false.
 */
package com.syronex.kernel.clientinfoservicedata;

public class CI_EncDecValue
{
    public       long            value;
    public       byte            startBit;
    public       int             startLen;
    public       byte            bitCount;
    public       boolean         bSigned=false;
}
