/*
 * Reply holding an account count and a fixed array of per-account server status entries, each
 * pre-created so slots can be filled in place.
 */
package com.syronex.kernel.contractservice;

public class CR_REPLY_SERVER_STATUS {
    public byte uAccountCount;
    public SERVER_STATUS[] data;
    /**
     * The array length stays 32 whatever uAccountCount holds.
     */
    private int size = 32;

    public CR_REPLY_SERVER_STATUS() {
        data = new SERVER_STATUS[size];

        for (int i = 0; i < data.length; i++) {
            data[i] = new SERVER_STATUS();
        }
    }

    public class SERVER_STATUS {
        public byte uIDHead;
        public int uAccount;
        public String sBrokerID;
        public int uBInternalID;
        public byte uStatus;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

}
