/*
 * Reports a constant version state; getValue always returns 3.
 */
package com.syronex.kernel.stockservice;

public class TestVersionState {
	
	public static int getValue() {
		int version = 3*1;
		return version;
	}

}
