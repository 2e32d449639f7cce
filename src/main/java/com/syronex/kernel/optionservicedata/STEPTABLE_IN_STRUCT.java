/*
 * Input to OptionStepTable.updateSteps: one step ID and, for each of up to 32 ranges, start, end
 * and step values each paired with a power-of-ten leap.
 */
package com.syronex.kernel.optionservicedata;

public class STEPTABLE_IN_STRUCT {
    public byte byStepID;
    public byte byStepRangeCount;
    public int nStepValue[];
    public int nStepLeap[];
    public int nStartValue[];
    public int nStartLeap[];
    public int nEndValue[];
    public int nEndLeap[];
    public STEPTABLE_IN_STRUCT(){
        nStepValue = new int[32];
        nStepLeap = new int[32];
        nStartValue = new int[32];
        nStartLeap = new int[32];
        nEndValue = new int[32];
        nEndLeap = new int[32];
    }
}
