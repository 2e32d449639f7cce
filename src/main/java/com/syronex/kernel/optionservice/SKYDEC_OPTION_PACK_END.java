/*
 * Plain holder of an InternalID, RelativeID and Option byte, with no behavior.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_OPTION_PACK_END {
    public int InternalID;
    public int RelativeID;
    public byte Option;
}
