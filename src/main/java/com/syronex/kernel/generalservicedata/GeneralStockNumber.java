/*
 * Mutable holder for one long counter that callers set, add to, subtract from, increment and
 * decrement in place, then read back whole or narrowed to int, short or byte.
 */
package com.syronex.kernel.generalservicedata;

public class GeneralStockNumber {

	private long value; //long type can contain all type.
	
	public GeneralStockNumber() {
		value = 0;	
	}

	public GeneralStockNumber(long value) {
		this.value = value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public void addValue(long incrementValue) {
		this.value = this.value + incrementValue;
	}

	public void subValue(long decrementValue) {
		this.value = this.value -decrementValue;
	}

	public void incValue() {
		this.value = this.value + 1;
	}

	public void decValue() {
		this.value = this.value -1;
	}

	public long getLong() {
		return value;
	}

	/**
	 * Narrowing keeps only the low bits: a value of 300 reads as 44 through getByte.
	 */
	public int getInt() {
		return (int)value;
	}

	public short getShort() {
		return (short)value;
	}
	public byte getByte() {
			return (byte)value;
	}		
}
