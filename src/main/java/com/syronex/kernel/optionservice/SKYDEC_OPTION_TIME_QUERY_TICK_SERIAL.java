/*
 * Holds mInternalID, mTime, mStartSerial and mOption; it overrides nothing from StructObject.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

public class SKYDEC_OPTION_TIME_QUERY_TICK_SERIAL extends StructObject {
    public int mInternalID,
            mTime,
            mStartSerial;

    public byte mOption;

}
