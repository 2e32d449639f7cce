/*
 * Plain holder of three long values: date, leap and factor.
 */
package com.syronex.kernel.stockafterservice;

public class FACTOR
{
    public long lDate;
    public long lLeap;
    public long lFactor;
}
