/*
 * Condition record of 22 flags and 22 int values. The constructor seeds selected value slots with
 * fixed defaults and leaves every other value at 0 and every flag false.
 */
package com.syronex.kernel.serviceapi;

public class SA_SMART_INF {
    public boolean ConditionMap[] = new boolean[22];
    public int ConditionValue[] = new int[22];

    public SA_SMART_INF() {
        ConditionValue[6] = 3;
        ConditionValue[7] = 3;
        ConditionValue[8] = 5;
        ConditionValue[9] = 5;
        ConditionValue[10] = 500;
        ConditionValue[11] = 2;
        ConditionValue[12] = 3;
        ConditionValue[13] = 3;

        ConditionValue[14] = 25;
        ConditionValue[15] = 40;
        ConditionValue[16] = 2;
        ConditionValue[17] = 2;

        ConditionValue[20] = 12;
        ConditionValue[21] = 12;
    }
}
