/*
 * Holds an OpenDate, an updateFlag and two int arrays of MAX_CONTRACT slots, with count of used
 * entries starting at zero.
 */
package com.syronex.kernel.optionservice;

import java.util.Arrays;

public class SKYDEC_OPTION_STOP_DEAL {
    static final public int MAX_CONTRACT = 255;
    static final public int AM = 0;
    static final public int PN = 1;
    public int OpenDate;
    public int count;
    public byte updateFlag;
    public int[] contractIdx;
    public int[] sourceType;

    public SKYDEC_OPTION_STOP_DEAL() {
        // Both arrays are sized by MAX_CONTRACT, so at most 255 entries fit; index 255 throws
        // ArrayIndexOutOfBoundsException.
        contractIdx = new int[MAX_CONTRACT];
        sourceType = new int[MAX_CONTRACT];
        count = 0;
        // -1 marks an empty slot
        Arrays.fill(contractIdx, -1);
        Arrays.fill(sourceType, -1);
    }
}
