/*
 * Plain keyword record whose constructor zeroes the numbers and leaves both strings null, so
 * readers must check them.
 */
package com.syronex.kernel.liveinfoservicedata;

public class LI_KEYWORD_SQL {
    public int uID;
    public String sKeyWord;
    public String sIconURL;
    public int uAreaID;
    public short uOrderNo;

    public LI_KEYWORD_SQL()
    {
        uID = 0;
        sKeyWord = null;
        sIconURL = null;
        uAreaID = 0;
        uOrderNo = 0;
    }

}
