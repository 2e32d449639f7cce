/*
 * Request holding mInternalID, mTime and mOption; unlike the other request types here, it does not
 * override Copy.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.RequestData;

public class SKYENC_OPTION_TIME_QUERY_TICK_SERIAL extends RequestData {
    public int mInternalID
            , mTime
    ;

    public byte mOption;

}
