/*
 * Carries one comment record made of two text keys, six int fields and the comment body. The
 * constructor and clear() assign identical defaults, empty strings and zeros, so a cleared object
 * matches a newly built one and can be refilled without reallocation.
 */
package com.syronex.kernel.alanservicedata;

public class STRUCT_COMMENT
{
    public String Factor;
    public String Attribute;
    public int Date;
    public int UpDate;
    public int UpTime;
    public int Weight;
    public int Confidence;
    public int Thumb;
    public String Comment;
    //-----------------------------------------------------------------------------------------------
    public STRUCT_COMMENT()
    {
        Factor = "";
        Attribute = "";
        Date = 0;
        UpDate = 0;
        UpTime = 0;
        Weight = 0;
        Confidence = 0;
        Thumb = 0;
        Comment = "";
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Factor = "";
        Attribute = "";
        Date = 0;
        UpDate = 0;
        UpTime = 0;
        Weight = 0;
        Confidence = 0;
        Thumb = 0;
        Comment = "";
    }
    //=================================================================================================
}
