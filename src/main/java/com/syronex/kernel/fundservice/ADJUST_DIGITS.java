/*
 * Holds per-field number settings: a field flag, a decimal digit count and a signed flag. One
 * constructor fills them from a type index and a sub-index looked up in a fixed table.
 */
package com.syronex.kernel.fundservice;

public class ADJUST_DIGITS {
	public boolean	FieldFlag = false;		// Field Flag
	public byte	DecimalDigits = 0;	// decimal digits
	public boolean	SignedFlag = false;	// signed value flag
	
	public ADJUST_DIGITS() {
		FieldFlag = false;
		DecimalDigits = 0;
		SignedFlag = false;
	}
	
	/**
	 * Always sets 2 decimal digits and leaves FieldFlag false. SignedFlag is read from signedTable
	 * only for indexes 1, 3, 6 and 7. A subIndex outside the row, such as 16 or a negative value,
	 * falls back to false. Example: (3, 0) gives true, (6, 0) gives false, and (2, 0) gives false
	 * without a lookup.
	 */
	public ADJUST_DIGITS(int index, int subIndex) {
		
		this.DecimalDigits = 2;
		if (index == 1 ||
				index == 3 ||
				index == 6 ||
				index == 7
			) {
			try {
				this.SignedFlag = signedTable[index][subIndex];
			} catch (ArrayIndexOutOfBoundsException aioobe) {
				this.SignedFlag = false;
			}
		} else {
			this.SignedFlag = false;
		}
	}
	
	private static final boolean signedTable[][] = {
		/*typeID: 0*/	new boolean[] {},
		/*typeID: 1*/	new boolean[] {false, true, true, true, true, true, false, true, true, true, true, true, true, false, false, false},
		/*typeID: 2*/	new boolean[] {},
		/*typeID: 3*/	new boolean[] {true, true, true, true, true, true, true, true, false, true,true, false, false, false, false, false},
		/*typeID: 4*/	new boolean[] {},
		/*typeID: 5*/	new boolean[] {},
		/*typeID: 6*/	new boolean[] {false, true, true, true, true, true, false, true, false, false, false, false, false, false, false, false},
		/*typeID: 7*/	new boolean[] {false, true, false, true, true, true, true, true, true, true, true, false, true, true, false, false},
		/*typeID: 8*/	new boolean[] {},
		/*typeID: 9*/	new boolean[] {}
	};
	
	/**
	 * Returns a fixed 6 regardless of the field values.
	 */
	public int getSize() {
		return 6;
	}
	
	public void clear() {
		FieldFlag = false;
		DecimalDigits = 0;
		SignedFlag = false;
	}
}
