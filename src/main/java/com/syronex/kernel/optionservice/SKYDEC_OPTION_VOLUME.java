/*
 * Holds record, total, inner and outer volumes keyed by InternalID, RelativeID and Option; Init
 * and Destroy do nothing.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

public class SKYDEC_OPTION_VOLUME extends StructObject {
    public int InternalID,
            RelativeID,
    RecordVolume,
            TotalVolume,
            InnerVolume,
            OuterVolume;

    public byte Option;

    @Override
    public void Init() {
    }

    @Override
    public void Destroy() {
    }
}
