/*
 * Plain holder of a year, month, day, time and long offset, with no behaviour.
 */
package com.syronex.kernel.clientinfoservicedata;

public class CI_DATE_TIME
{
    public    short   uYear;
    public    short   uMonth;
    public    short   uDay;
    public    short   uTime;

    public    long    rlOffset;
}
