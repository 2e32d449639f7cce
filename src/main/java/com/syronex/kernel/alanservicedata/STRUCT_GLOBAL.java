/*
 * Describes one global macro entry with four text fields and an int Order. The constructor and
 * clear() give identical empty-string and zero defaults, so fields are never null unless a caller
 * assigns null.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_GLOBAL
{
    public String Series;
    public String Type;
    public String Name;
    public String Freq;
    public int Order;
    //-----------------------------------------------------------------------------------------------
    public STRUCT_GLOBAL()
    {
        Series = "";
        Type = "";
        Name = "";
        Freq = "";
        Order = 0;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Series = "";
        Type = "";
        Name = "";
        Freq = "";
        Order = 0;
    }
    //=================================================================================================
}
