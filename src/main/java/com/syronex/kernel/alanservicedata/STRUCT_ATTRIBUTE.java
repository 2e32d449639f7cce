/*
 * Holds three text fields for one attribute record. The constructor and clear() both set every
 * field to an empty string, so fields start and reset as "" rather than null, and one instance can
 * be reused.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_ATTRIBUTE
{
    public String Factor;
    public String Attribute;
    public String Label;
    //-----------------------------------------------------------------------------------------------
    public STRUCT_ATTRIBUTE()
    {
        Factor = "";
        Attribute = "";
        Label = "";
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Factor = "";
        Attribute = "";
        Label = "";
    }
    //=================================================================================================
}
