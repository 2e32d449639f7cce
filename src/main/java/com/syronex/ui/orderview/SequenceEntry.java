/*
 * Plain holder pairing a count with a long timestamp, both starting at zero.
 */
package com.syronex.ui.orderview;

public class SequenceEntry {
	public int count = 0;
	public long timestamp = 0;

	SequenceEntry() {
	}
}
