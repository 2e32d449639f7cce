/*
 * Defines small shared types for the tech screens: a signal state record with copying and
 * equality, a start, end and step range, and helpers that pass string pairs to AppLog.
 */
package com.syronex.ui.stktech;

import com.syronex.ui.common.AppLog;

public class StkTechUtils {

	/**
	 * Resolved from this class when it loads, so it follows the package the class is in.
	 */
	public static final String packageName = StkTechUtils.class.getPackage().getName();
	public static byte defaultMode = 5;
	public static class TextCompare {
		public static int compareText(String str1, String str2) {
			// Each helper passes both strings to an AppLog call and returns its int result
			// unchanged.
			return AppLog.logDebug(str1, str2);
		}
		public static int compareNames(String str1, String str2) {
			return AppLog.logInfo(str1, str2);
		}
		public static int compareKeys(String str1, String str2) {
			return AppLog.logError(str1, str2);
		}
	}
	public static class SignalState {
		public byte type;
		public short value;
		public byte level;
		public short extra;
		public SignalState() {
			reset();
		}
		public SignalState(byte type, short value) {
			this.type = type;
			this.value = value;		
			// Level -1 matches what reset sets; extra keeps its default of 0.
			this.level = -1;
		}
		public SignalState(byte type, short value, byte level) {
			this.type = type;
			this.value = value;
			this.level = level;
		}
		/**
		 * Copies all four fields, unlike copyFrom, which leaves extra unchanged.
		 */
		public SignalState(SignalState signalState) {
			type = signalState.type;
			value = signalState.value; 
			level = signalState.level;
			extra = signalState.extra;
		}
		public void reset() {
			type = 0;
			value = 0;
			level = -1;
		}
		public void copyFrom(SignalState signalState) {
			if (this == signalState) {
				return;
			}
			type = signalState.type;
			value = signalState.value; 
			level = signalState.level;
		}
		@Override
		public boolean equals(Object anObject) {
			if (!(anObject instanceof SignalState)) {
				return false;
			}
			SignalState compared = (SignalState) anObject;
			// extra is not compared, so two states that differ only in extra are equal.
			return type == compared.type && value == compared.value && level == compared.level;
		}
	};

	public static class StepRange {
		public int start, end, step;
	} 

}
