/*
 * Plain holder of a version number and two dates, a start-log date and a current date, each stored
 * as year, month, day and time; it has no behaviour.
 */
package com.syronex.kernel.clientinfoservicedata;

public class CI_File_Header
{
    public    int     iVersion;

    public    short   uStartLogYear;
    public    short   uStartLogMonth;
    public    short   uStartLogDay;
    public    short   uStartLogTime;

    public    short   uCurrentYear;
    public    short   uCurrentMonth;
    public    short   uCurrentDay;
    public    short   uCurrentTime;
}
