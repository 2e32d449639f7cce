/*
 * Mutable wrapper around a long that can be set, incremented, decremented or adjusted in place and
 * then read at narrower widths. The narrower getters use Java's narrowing casts, which keep only
 * the low bits.
 */
package com.syronex.kernel.twstockservicedata;

public class TwnRTStockNumber {
    private long value;
    
    public TwnRTStockNumber() {
        super();
        this.value = 0l;
    }
    
    public TwnRTStockNumber(long val) {
        super();
        this.value = val;
    }
    
    public void setValue(long val) {
        this.value = val;
    }
    
    public void addValue(long val) {
        this.value += val;
    }
    
    public void subValue(long val) {
        this.value -= val;
    }
    
    public void incValue() {
        this.value++;
    }
    
    public void decValue() {
        this.value--;
    }
    
    public long getLong() {
        return this.value;
    }
    
    /**
     * Keeps the low 32 bits; for example 0x100000005 returns 5.
     */
    public int getInt() {
        return (int)this.value;
    }
    
    public short getShort() {
        return (short)this.value;
    }
    
    public byte getByte() {
        return (byte)this.value;
    }

}
