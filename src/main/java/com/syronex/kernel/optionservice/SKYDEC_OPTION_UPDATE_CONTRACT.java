/*
 * Holds count plus two int arrays, old and new contract indexes, each of MAX_CONTRACT slots.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_OPTION_UPDATE_CONTRACT {
    static final public int MAX_CONTRACT = 255;
    public int count;
    public int[] oldContractIdx;
    public int[] newContractIdx;

    public SKYDEC_OPTION_UPDATE_CONTRACT() {
        // Unlike the -1 filled arrays in SKYDEC_OPTION_STOP_DEAL, these arrays start at Java's
        // default of zero.
        count = 0;
        oldContractIdx = new int[MAX_CONTRACT];
        newContractIdx = new int[MAX_CONTRACT];

    }
}
