/*
 * Pairs an item code, held in a StringBuilder that starts empty, with an int value that starts at
 * zero.
 */
package com.syronex.kernel.liveinfoservicedata;

public class LI_FILECODE_SQL {
    public static final int TYPE_Inspire = 0;
    public static final int TYPE_Mx68 = 1;
    public StringBuilder sItemCode;		// File code
    public int uItemValue;
        public LI_FILECODE_SQL()
    {
         sItemCode = new StringBuilder("");
         uItemValue = 0;
    }
}
