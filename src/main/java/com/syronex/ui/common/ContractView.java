package com.syronex.ui.common;

/**
 * Process-wide holder for one display snapshot per kind, chosen by the current mode, plus a single
 * saved slot for save and restore. Every field is static, so all callers share the same state.
 */
public class ContractView {
	private static DisplayState primarySnapshot;
	private static DisplayState secondarySnapshot;
	private static DisplayState tertiarySnapshot;
	private static DisplayState savedSnapshot;
	private static int mode;
	private static int savedMode;
	/**
	 * -1 means no index is selected; replacing a snapshot through setSnapshot or
	 * setSnapshotFromArrays sets it back to this.
	 */
	private static int index = -1;
	private static int activeKind;
	private static int savedIndex = -1;
	private static String label;
	private static int savedPosition;
	private static boolean enabled;

	// Maps a display mode to the snapshot in use: 1 primary, 2 secondary, 4 tertiary, 0 none.
	private static int resolveKind(int currentMode) {
		// Mode 4 keeps this starting value. Modes 2, 3 and 5 to 29 give 2. Zero, negative modes
		// and modes above 29 give 0, which every setter below ignores.
		int kind = 4;
		if (currentMode == 1) {
			kind = 1;
		} else if ((currentMode == 2) || (currentMode == 3) || (currentMode == 5) || (currentMode == 6)
				|| (currentMode == 7) || (currentMode == 8) || (currentMode == 9) || (currentMode == 17)
				|| (currentMode == 10) || (currentMode == 11) || (currentMode == 12) || (currentMode == 13)
				|| (currentMode == 14) || (currentMode == 15) || (currentMode == 16) || (currentMode == 18)
				|| (currentMode == 19) || (currentMode == 20) || (currentMode == 21) || (currentMode == 22)
				|| (currentMode == 23) || (currentMode == 24) || (currentMode == 25) || (currentMode == 26)
				|| (currentMode == 27) || (currentMode == 28) || (currentMode == 29)) {
			kind = 2;
		} else if (currentMode != 4) {
			kind = 0;
		}
		return kind;
	}

	public static void setMode(int newMode) {
		mode = newMode;
		// activeKind must be recomputed on every mode change, because the getters and setters
		// branch on it rather than on mode.
		activeKind = resolveKind(mode);
	}

	public static int getMode() {
		return mode;
	}

	/**
	 * Returns the position given to the last saveState, or 0 once restoreState has run.
	 */
	public static int getSavedPosition() {
		return savedPosition;
	}

	public static void setIndex(int newIndex) {
		index = newIndex;
	}

	public static int getIndex() {
		return index;
	}

	public static void setLabel(String newLabel) {
		label = newLabel;
	}

	public static String getLabel() {
		return label;
	}

	/**
	 * Kinds 1 and 2 need fieldA, fieldB and fieldE above zero; kind 4 also needs fieldC. Kind 0 or
	 * a missing snapshot is never ready, and neither is a snapshot holding zero entries.
	 */
	public static boolean isReady() {
		if (activeKind == 1) {
			return (primarySnapshot != null) && (primarySnapshot.fieldA > 0) && (primarySnapshot.fieldB > 0)
					&& (primarySnapshot.fieldE > 0);
		} else if (activeKind == 2) {
			return (secondarySnapshot != null) && (secondarySnapshot.fieldA > 0) && (secondarySnapshot.fieldB > 0)
					&& (secondarySnapshot.fieldE > 0);
		} else if (activeKind == 4) {
			return (tertiarySnapshot != null) && (tertiarySnapshot.fieldA > 0) && (tertiarySnapshot.fieldB > 0)
					&& (tertiarySnapshot.fieldC > 0) && (tertiarySnapshot.fieldE > 0);
		}
		return false;
	}

	/**
	 * Only kinds 1 and 2 take two bounds; kind 4 is updated through setTripleBounds. If no
	 * snapshot exists yet, nothing changes.
	 */
	public static void setBounds(int first, int second) {
		if (activeKind == 1) {
			if (primarySnapshot != null) {
				primarySnapshot.fieldA = first;
				primarySnapshot.fieldB = second;
			}
		} else if (activeKind == 2 && secondarySnapshot != null) {
			secondarySnapshot.fieldA = first;
			secondarySnapshot.fieldB = second;
		}
	}

	public static void setTripleBounds(int first, int second, int third) {
		if (activeKind == 4 && tertiarySnapshot != null) {
			tertiarySnapshot.fieldA = first;
			tertiarySnapshot.fieldB = second;
			tertiarySnapshot.fieldC = third;
		}
	}

	/**
	 * index changes only when the bounds are written too, so a missing snapshot or kind 0 leaves
	 * it as it was.
	 */
	public static void setIndexAndBounds(int newIndex, int first, int second) {
		if (activeKind == 1) {
			if (primarySnapshot != null) {
				index = newIndex;
				primarySnapshot.fieldA = first;
				primarySnapshot.fieldB = second;
			}
		} else if (activeKind == 2 && secondarySnapshot != null) {
			index = newIndex;
			secondarySnapshot.fieldA = first;
			secondarySnapshot.fieldB = second;
		}
	}

	public static void setIndexAndTripleBounds(int newIndex, int first, int second, int third) {
		if (activeKind == 4 && tertiarySnapshot != null) {
			index = newIndex;
			tertiarySnapshot.fieldA = first;
			tertiarySnapshot.fieldB = second;
			tertiarySnapshot.fieldC = third;
		}
	}

	/**
	 * Replaces the active snapshot with a copy of source and resets index to -1. The arrays are
	 * newly allocated, so later writes to source's arrays do not reach the snapshot. source must
	 * be non-null and hold at least fieldE entries in each array it copies from. A negative fieldE
	 * throws NegativeArraySizeException. Kind 0 changes nothing.
	 */
	public static void setSnapshot(DisplayState source) {
		if (activeKind == 1) {
			if (primarySnapshot == null) {
				// The first call for a kind creates the object; later calls reuse and reset it, so
				// existing references to it stay valid.
				primarySnapshot = new DisplayState();
			} else {
				primarySnapshot.reset();
			}
			index = -1;
			primarySnapshot.fieldA = source.fieldA;
			primarySnapshot.fieldB = source.fieldB;
			primarySnapshot.fieldD = source.fieldD;
			primarySnapshot.fieldE = source.fieldE;
			primarySnapshot.arrayF = new int[source.fieldE];
			primarySnapshot.arrayG = new int[source.fieldE];
			for (int idx = 0; idx < source.fieldE; idx++) {
				primarySnapshot.arrayF[idx] = source.arrayF[idx];
				primarySnapshot.arrayG[idx] = source.arrayG[idx];
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot == null) {
				secondarySnapshot = new DisplayState();
			} else {
				secondarySnapshot.reset();
			}
			index = -1;
			secondarySnapshot.fieldA = source.fieldA;
			secondarySnapshot.fieldB = source.fieldB;
			secondarySnapshot.fieldD = source.fieldD;
			secondarySnapshot.fieldE = source.fieldE;
			secondarySnapshot.arrayF = new int[source.fieldE];
			secondarySnapshot.arrayG = new int[source.fieldE];
			for (int idx = 0; idx < source.fieldE; idx++) {
				secondarySnapshot.arrayF[idx] = source.arrayF[idx];
				secondarySnapshot.arrayG[idx] = source.arrayG[idx];
			}
		} else if (activeKind == 4) {
			if (tertiarySnapshot == null) {
				tertiarySnapshot = new DisplayState();
			} else {
				tertiarySnapshot.reset();
			}
			index = -1;
			tertiarySnapshot.fieldA = source.fieldA;
			tertiarySnapshot.fieldB = source.fieldB;
			tertiarySnapshot.fieldC = source.fieldC;
			tertiarySnapshot.fieldD = source.fieldD;
			tertiarySnapshot.fieldE = source.fieldE;
			tertiarySnapshot.arrayF = new int[source.fieldE];
			tertiarySnapshot.arrayG = new int[source.fieldE];
			tertiarySnapshot.arrayH = new int[source.fieldE];
			for (int idx = 0; idx < source.fieldE; idx++) {
				tertiarySnapshot.arrayF[idx] = source.arrayF[idx];
				tertiarySnapshot.arrayG[idx] = source.arrayG[idx];
				tertiarySnapshot.arrayH[idx] = source.arrayH[idx];
			}
		}
	}

	/**
	 * Copies source in the same way as setSnapshot, but index takes newIndex instead of -1.
	 */
	public static void setIndexedSnapshot(int newIndex, DisplayState source) {
		if (activeKind == 1) {
			if (primarySnapshot == null) {
				primarySnapshot = new DisplayState();
			} else {
				primarySnapshot.reset();
			}
			index = newIndex;
			primarySnapshot.fieldA = source.fieldA;
			primarySnapshot.fieldB = source.fieldB;
			primarySnapshot.fieldD = source.fieldD;
			primarySnapshot.fieldE = source.fieldE;
			primarySnapshot.arrayF = new int[source.fieldE];
			primarySnapshot.arrayG = new int[source.fieldE];
			for (int idx = 0; idx < source.fieldE; idx++) {
				primarySnapshot.arrayF[idx] = source.arrayF[idx];
				primarySnapshot.arrayG[idx] = source.arrayG[idx];
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot == null) {
				secondarySnapshot = new DisplayState();
			} else {
				secondarySnapshot.reset();
			}
			index = newIndex;
			secondarySnapshot.fieldA = source.fieldA;
			secondarySnapshot.fieldB = source.fieldB;
			secondarySnapshot.fieldD = source.fieldD;
			secondarySnapshot.fieldE = source.fieldE;
			secondarySnapshot.arrayF = new int[source.fieldE];
			secondarySnapshot.arrayG = new int[source.fieldE];
			for (int idx = 0; idx < source.fieldE; idx++) {
				secondarySnapshot.arrayF[idx] = source.arrayF[idx];
				secondarySnapshot.arrayG[idx] = source.arrayG[idx];
			}
		} else if (activeKind == 4) {
			if (tertiarySnapshot == null) {
				tertiarySnapshot = new DisplayState();
			} else {
				tertiarySnapshot.reset();
			}
			index = newIndex;
			tertiarySnapshot.fieldA = source.fieldA;
			tertiarySnapshot.fieldB = source.fieldB;
			tertiarySnapshot.fieldC = source.fieldC;
			tertiarySnapshot.fieldD = source.fieldD;
			tertiarySnapshot.fieldE = source.fieldE;
			tertiarySnapshot.arrayF = new int[source.fieldE];
			tertiarySnapshot.arrayG = new int[source.fieldE];
			tertiarySnapshot.arrayH = new int[source.fieldE];
			for (int idx = 0; idx < source.fieldE; idx++) {
				tertiarySnapshot.arrayF[idx] = source.arrayF[idx];
				tertiarySnapshot.arrayG[idx] = source.arrayG[idx];
				tertiarySnapshot.arrayH[idx] = source.arrayH[idx];
			}
		}
	}

	/**
	 * Builds the snapshot from raw arrays. values and others must hold at least count entries, and
	 * fieldD is not set here. Only kinds 1 and 2 are handled; any other kind leaves the state and
	 * index unchanged.
	 */
	public static void setSnapshotFromArrays(int first, int second, int count, int[] values, int[] others) {
		if (activeKind == 1) {
			if (primarySnapshot == null) {
				primarySnapshot = new DisplayState();
			} else {
				primarySnapshot.reset();
			}
			index = -1;
			primarySnapshot.fieldA = first;
			primarySnapshot.fieldB = second;
			primarySnapshot.fieldE = count;
			primarySnapshot.arrayF = new int[count];
			primarySnapshot.arrayG = new int[count];
			for (int idx = 0; idx < count; idx++) {
				primarySnapshot.arrayF[idx] = values[idx];
				primarySnapshot.arrayG[idx] = others[idx];
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot == null) {
				secondarySnapshot = new DisplayState();
			} else {
				secondarySnapshot.reset();
			}
			index = -1;
			secondarySnapshot.fieldA = first;
			secondarySnapshot.fieldB = second;
			secondarySnapshot.fieldE = count;
			secondarySnapshot.arrayF = new int[count];
			secondarySnapshot.arrayG = new int[count];
			for (int idx = 0; idx < count; idx++) {
				secondarySnapshot.arrayF[idx] = values[idx];
				secondarySnapshot.arrayG[idx] = others[idx];
			}
		}
	}

	/**
	 * Gives target its own copy of the arrays. A null target is ignored. target is not reset when
	 * the active snapshot is missing or the kind is 0.
	 */
	public static void copySnapshotTo(DisplayState target) {
		if (target == null) {
			return;
		}
		if (activeKind == 1) {
			if (primarySnapshot != null) {
				target.reset();
				target.fieldA = primarySnapshot.fieldA;
				target.fieldB = primarySnapshot.fieldB;
				target.fieldD = primarySnapshot.fieldD;
				target.fieldE = primarySnapshot.fieldE;
				target.arrayF = new int[primarySnapshot.fieldE];
				target.arrayG = new int[primarySnapshot.fieldE];
				for (int idx = 0; idx < primarySnapshot.fieldE; idx++) {
					target.arrayF[idx] = primarySnapshot.arrayF[idx];
					target.arrayG[idx] = primarySnapshot.arrayG[idx];
				}
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot != null) {
				target.reset();
				target.fieldA = secondarySnapshot.fieldA;
				target.fieldB = secondarySnapshot.fieldB;
				target.fieldD = secondarySnapshot.fieldD;
				target.fieldE = secondarySnapshot.fieldE;
				target.arrayF = new int[secondarySnapshot.fieldE];
				target.arrayG = new int[secondarySnapshot.fieldE];
				for (int idx = 0; idx < secondarySnapshot.fieldE; idx++) {
					target.arrayF[idx] = secondarySnapshot.arrayF[idx];
					target.arrayG[idx] = secondarySnapshot.arrayG[idx];
				}
			}
		} else if (activeKind == 4 && tertiarySnapshot != null) {
			target.reset();
			target.fieldA = tertiarySnapshot.fieldA;
			target.fieldB = tertiarySnapshot.fieldB;
			target.fieldC = tertiarySnapshot.fieldC;
			target.fieldD = tertiarySnapshot.fieldD;
			target.fieldE = tertiarySnapshot.fieldE;
			target.arrayF = new int[tertiarySnapshot.fieldE];
			target.arrayG = new int[tertiarySnapshot.fieldE];
			target.arrayH = new int[tertiarySnapshot.fieldE];
			for (int idx = 0; idx < tertiarySnapshot.fieldE; idx++) {
				target.arrayF[idx] = tertiarySnapshot.arrayF[idx];
				target.arrayG[idx] = tertiarySnapshot.arrayG[idx];
				target.arrayH[idx] = tertiarySnapshot.arrayH[idx];
			}
		}
	}

	/**
	 * Records position, mode, index and a copy of the active snapshot in the single saved slot,
	 * overwriting any earlier save. The slot is created or reset even when there is no active
	 * snapshot, so a later restore still brings back mode and index.
	 */
	public static void saveState(int position) {
		savedPosition = position;
		savedMode = mode;
		savedIndex = index;
		if (savedSnapshot == null) {
			savedSnapshot = new DisplayState();
		} else {
			savedSnapshot.reset();
		}
		if (activeKind == 1) {
			if (primarySnapshot != null) {
				savedSnapshot.fieldA = primarySnapshot.fieldA;
				savedSnapshot.fieldB = primarySnapshot.fieldB;
				savedSnapshot.fieldD = primarySnapshot.fieldD;
				savedSnapshot.fieldE = primarySnapshot.fieldE;
				savedSnapshot.arrayF = new int[primarySnapshot.fieldE];
				savedSnapshot.arrayG = new int[primarySnapshot.fieldE];
				for (int idx = 0; idx < primarySnapshot.fieldE; idx++) {
					savedSnapshot.arrayF[idx] = primarySnapshot.arrayF[idx];
					savedSnapshot.arrayG[idx] = primarySnapshot.arrayG[idx];
				}
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot != null) {
				savedSnapshot.fieldA = secondarySnapshot.fieldA;
				savedSnapshot.fieldB = secondarySnapshot.fieldB;
				savedSnapshot.fieldD = secondarySnapshot.fieldD;
				savedSnapshot.fieldE = secondarySnapshot.fieldE;
				savedSnapshot.arrayF = new int[secondarySnapshot.fieldE];
				savedSnapshot.arrayG = new int[secondarySnapshot.fieldE];
				for (int idx = 0; idx < secondarySnapshot.fieldE; idx++) {
					savedSnapshot.arrayF[idx] = secondarySnapshot.arrayF[idx];
					savedSnapshot.arrayG[idx] = secondarySnapshot.arrayG[idx];
				}
			}
		} else if (activeKind == 4 && tertiarySnapshot != null) {
			savedSnapshot.fieldA = tertiarySnapshot.fieldA;
			savedSnapshot.fieldB = tertiarySnapshot.fieldB;
			savedSnapshot.fieldC = tertiarySnapshot.fieldC;
			savedSnapshot.fieldD = tertiarySnapshot.fieldD;
			savedSnapshot.fieldE = tertiarySnapshot.fieldE;
			savedSnapshot.arrayF = new int[tertiarySnapshot.fieldE];
			savedSnapshot.arrayG = new int[tertiarySnapshot.fieldE];
			savedSnapshot.arrayH = new int[tertiarySnapshot.fieldE];
			for (int idx = 0; idx < tertiarySnapshot.fieldE; idx++) {
				savedSnapshot.arrayF[idx] = tertiarySnapshot.arrayF[idx];
				savedSnapshot.arrayG[idx] = tertiarySnapshot.arrayG[idx];
				savedSnapshot.arrayH[idx] = tertiarySnapshot.arrayH[idx];
			}
		}
	}

	/**
	 * Does nothing until saveState has run at least once.
	 */
	public static void restoreState() {
		if (savedSnapshot == null) {
			return;
		}
		mode = savedMode;
		index = savedIndex;
		// The kind is recomputed from the restored mode before branching, so the snapshot refilled
		// is the one that was active when saveState ran.
		activeKind = resolveKind(mode);
		DisplayState source = savedSnapshot;
		if (activeKind == 1) {
			if (primarySnapshot == null) {
				primarySnapshot = new DisplayState();
			} else {
				primarySnapshot.reset();
			}
			primarySnapshot.fieldA = source.fieldA;
			primarySnapshot.fieldB = source.fieldB;
			primarySnapshot.fieldD = source.fieldD;
			primarySnapshot.fieldE = source.fieldE;
			primarySnapshot.arrayF = new int[source.fieldE];
			primarySnapshot.arrayG = new int[source.fieldE];
			for (int idx = 0; idx < source.fieldE; idx++) {
				primarySnapshot.arrayF[idx] = source.arrayF[idx];
				primarySnapshot.arrayG[idx] = source.arrayG[idx];
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot == null) {
				secondarySnapshot = new DisplayState();
			} else {
				secondarySnapshot.reset();
			}
			secondarySnapshot.fieldA = source.fieldA;
			secondarySnapshot.fieldB = source.fieldB;
			secondarySnapshot.fieldD = source.fieldD;
			secondarySnapshot.fieldE = source.fieldE;
			secondarySnapshot.arrayF = new int[source.fieldE];
			secondarySnapshot.arrayG = new int[source.fieldE];
			for (int idx = 0; idx < source.fieldE; idx++) {
				secondarySnapshot.arrayF[idx] = source.arrayF[idx];
				secondarySnapshot.arrayG[idx] = source.arrayG[idx];
			}
		} else if (activeKind == 4) {
			if (tertiarySnapshot == null) {
				tertiarySnapshot = new DisplayState();
			} else {
				tertiarySnapshot.reset();
			}
			tertiarySnapshot.fieldA = source.fieldA;
			tertiarySnapshot.fieldB = source.fieldB;
			tertiarySnapshot.fieldC = source.fieldC;
			tertiarySnapshot.fieldD = source.fieldD;
			tertiarySnapshot.fieldE = source.fieldE;
			tertiarySnapshot.arrayF = new int[source.fieldE];
			tertiarySnapshot.arrayG = new int[source.fieldE];
			tertiarySnapshot.arrayH = new int[source.fieldE];
			for (int idx = 0; idx < source.fieldE; idx++) {
				tertiarySnapshot.arrayF[idx] = source.arrayF[idx];
				tertiarySnapshot.arrayG[idx] = source.arrayG[idx];
				tertiarySnapshot.arrayH[idx] = source.arrayH[idx];
			}
		}
		// The slot object stays non-null after this reset. A second restore without a new save
		// therefore sets mode to 0 and activeKind to 0, and index to -1.
		source.reset();
		savedMode = 0;
		savedPosition = 0;
		savedIndex = -1;
	}
}
