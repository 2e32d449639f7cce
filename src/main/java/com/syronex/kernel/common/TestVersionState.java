/*
 * Exposes a fixed integer, always 3, through a static getter.
 */
package com.syronex.kernel.common;

public class TestVersionState {
	public static int getValue() {
		return 3;
	}
}
