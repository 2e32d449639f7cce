/*
 * Reply holding an account count and a fixed array of per-account contract status entries, each
 * pre-created so callers can fill any slot in place.
 */
package com.syronex.kernel.contractservice;

public class CR_REPLY_CONTRACT_STATUS {
    public byte uAccountCount;
    public CONTRACT_STATUS[] data;
    /**
     * The array is always built with 32 slots, whatever uAccountCount holds.
     */
    private int size = 32;

    public CR_REPLY_CONTRACT_STATUS() {
        data = new CONTRACT_STATUS[size];

        for (int i = 0; i < data.length; i++) {
            data[i] = new CONTRACT_STATUS();
        }
    }

    public class CONTRACT_STATUS {
        public int uAccount;
        public String sBrokerID;
        public int uBInternalID;
        public long uRecords;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

    }
}
