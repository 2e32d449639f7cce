/*
 * Plain date holder with the year in a short and the month, day and week in bytes.
 */
package com.syronex.kernel.macmdservice;

public class DATETIME {
    public short year;
    public byte month;
    public byte day;
    public byte week;
}
