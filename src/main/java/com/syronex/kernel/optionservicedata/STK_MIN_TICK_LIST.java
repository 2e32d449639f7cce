/*
 * Allocates a number of tick caches plus a bit array with one bit per entry, and reports the byte
 * size of that layout.
 */
package com.syronex.kernel.optionservicedata;

import java.util.Arrays;

public class STK_MIN_TICK_LIST {
    byte    flags[] = null;
    STK_MIN_TICK_CACHE caches[] = null;

    int count = 301;
    short head = 0;
    byte state = 0;

    int size = 0;
    long stamp = 0;

    public STK_MIN_TICK_LIST(int number) {
        this.count = number;
        // Rounds up to whole bytes: 301 entries need (301 + 7) / 8 = 38 flag bytes.
        this.flags = new byte[(count + 7) / 8];
        this.caches = new STK_MIN_TICK_CACHE[count];

        Arrays.fill(this.flags, (byte) 0);
        for (int i = 0; i < count; ++i) {
            caches[i] = new STK_MIN_TICK_CACHE();
        }
    }

    public short getDataSize() {
        short nLength = 0;

        // For 301 entries this gives 38 + 9 + 19 × 301 + 2 = 5768 bytes.
        nLength += flags.length * Byte.SIZE / 8;
        nLength += 9;
        nLength += STK_MIN_TICK_CACHE.getDataSize() * count;
        nLength += Short.SIZE / 8;

        return nLength;
    }
}
