/*
 * Reply carrying a count and a 300-entry sequence array.
 */
package com.syronex.kernel.stockalarmservice;

public class SA_REPLY_RANK_EXCHANGE {
    public int uCount;
    public int[] Sequence;

    public SA_REPLY_RANK_EXCHANGE() {
        Sequence = new int[300];
    }
}
