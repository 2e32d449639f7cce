/*
 * One forecast point of four ints. AlanItem writes Date, Price, Upper and Lower as one row of the
 * ForPrice or GMForPrice table and reads them back in that same column order.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_FORECAST
{
    public int Date;
    public int Price;
    public int Upper;
    public int Lower;
    //-----------------------------------------------------------------------------------------------
    public STRUCT_FORECAST()
    {
        Date = 0;
        Price = 0;
        Upper = 0;
        Lower = 0;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Date = 0;
        Price = 0;
        Upper = 0;
        Lower = 0;
    }
    //=================================================================================================
}
