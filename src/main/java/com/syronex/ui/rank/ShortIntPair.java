/*
 * A plain mutable holder that pairs a short with an int through public fields.
 */
package com.syronex.ui.rank;

public class ShortIntPair {
    public short shortValue;
    public int intValue;
}
