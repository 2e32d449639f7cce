/*
 * Platform codes 1 to 3, with PLATFORM_MODE fixed at 2, the value of PLATFORM_AVD.
 */
package com.syronex.kernel.twstockservice;

public class TwnRTPlatformDefine {
    public static final int PLATFORM_ACER_A1 = 1;
    public static final int PLATFORM_AVD	 = 2;
    public static final int PLATFORM_TEXT    = 3;
    public static final int PLATFORM_MODE    = 2;
}
