/*
 * Holds one ETF entry made of three text fields and an int Order. The constructor and clear()
 * reset them to empty strings and zero; nothing in this class sorts entries by Order.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_ETF
{
    public String Sector;
    public String Name;
    public String Type;
    public int Order;
    //-----------------------------------------------------------------------------------------------
    public STRUCT_ETF()
    {
        Sector = "";
        Name = "";
        Type = "";
        Order = 0;
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Sector = "";
        Name = "";
        Type = "";
        Order = 0;
    }
    //=================================================================================================
}
