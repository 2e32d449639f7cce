/*
 * Holds a token count, a condition number and 61 tokens, each allocated up front so fields can be
 * set without null checks; Size returns 740 whatever nTokenNum holds.
 */
package com.syronex.kernel.stksmartservice;

public class ST_STKSMART_AH_ENC_TOKEN_INFO {
    public int nTokenNum;
    public int nConditionNo;
    public ST_STKSMART_AH_ENC_TOKEN[] tokenCon;

    public ST_STKSMART_AH_ENC_TOKEN_INFO() {
        tokenCon = new ST_STKSMART_AH_ENC_TOKEN[61];
        for (int i = 0; i < 61; i++) {
            tokenCon[i] = new ST_STKSMART_AH_ENC_TOKEN();
        }
    }

    public int Size() {
        return 740;
    }
}
