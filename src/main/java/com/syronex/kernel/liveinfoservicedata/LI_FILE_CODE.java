/*
 * Holds a version, product type, file code and calendar code. The constructor starts the version
 * at TYPE_Inspire (0), the product type at TYPE_Mx68 (1), and both codes at zero.
 */
package com.syronex.kernel.liveinfoservicedata;

public class LI_FILE_CODE {
    public static final int TYPE_Inspire = 0;
    public static final int TYPE_Mx68 = 1;
    public byte byVersion;
    public byte byProductType;
    public int uFileCode;		// File code
    public int uCalendarCode;      // Calendar code

    public LI_FILE_CODE()
    {
        byVersion = TYPE_Inspire;
        byProductType = TYPE_Mx68;
        uFileCode = 0;
        uCalendarCode = 0;
    }
}
