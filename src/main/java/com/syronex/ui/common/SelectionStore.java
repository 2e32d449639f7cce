/*
 * Keeps one process-wide display selection in static fields: a mode, an index, a label and three
 * snapshots, each holding a service id, a stock sequence, a period, a count and parallel lists of
 * service ids and stock sequences, the tertiary one also carrying optionCp values. The mode,
 * through activeKind, picks which snapshot every reader and writer acts on, so setMode has to run
 * before the other setters do anything. Snapshot setters build the active snapshot from a copy
 * into newly allocated arrays, while the bounds setters only edit a snapshot that already exists.
 * saveState and restoreState share a single saved slot holding the mode, index, position and
 * active snapshot, and restoring clears that slot.
 */
package com.syronex.ui.common;

public class SelectionStore {
	/**
	 * Each snapshot stays null until a snapshot setter or restoreState runs while its kind is
	 * active; the bounds setters never create one.
	 */
	private static DisplayState primarySnapshot;
	private static DisplayState secondarySnapshot;
	private static DisplayState tertiarySnapshot;
	/**
	 * One saved copy of whichever snapshot was active at saveState, kept as its own object so
	 * later edits to the live snapshots do not change it.
	 */
	private static DisplayState savedSnapshot;
	private static int mode;
	private static int savedMode;
	/**
	 * Set to -1 by setSnapshot and setSnapshotFromArrays, and to the given value by the indexed
	 * setters, but only when those methods act for the current kind.
	 */
	private static int index = -1;
	/**
	 * Starts at 0, a kind no method acts on, so the snapshot setters and isReady do nothing until
	 * setMode picks a mode that resolves to 1, 2 or 4; only setMode and restoreState change it,
	 * both from mode.
	 */
	private static int activeKind;
	/**
	 * -1 when nothing is saved; restoreState puts it back to -1 after use.
	 */
	private static int savedIndex = -1;
	private static String label;
	/**
	 * Only saveState sets it and restoreState clears it to 0, so getSavedPosition must be read
	 * before restoring.
	 */
	private static int savedPosition;
	private static boolean enabled;

	// Maps a display mode to the snapshot in use: 1 primary, 2 secondary, 4 tertiary, 0 none.
	private static int resolveKind(int currentMode) {
		// The default 4 lets mode 4 pass both tests unchanged; for example mode 17 gives 2, mode 4
		// gives 4, and mode 0 or 30 gives 0.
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
		// Recomputed on every call, so a new mode switches which snapshot the other methods read
		// and write without touching any snapshot's contents.
		activeKind = resolveKind(mode);
	}

	public static int getMode() {
		return mode;
	}

	public static int getSavedPosition() {
		return savedPosition;
	}

	public static void setIndex(int newIndex) {
		// Unlike setIndexAndBounds, this always stores the index, whatever the kind and whether a
		// snapshot exists.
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
	 * Kinds 1 and 2 need serviceId, stockSeq and count above zero; kind 4 also needs optionCp. Kind 0 or
	 * a missing snapshot is never ready, and neither is a snapshot holding zero entries.
	 */
	public static boolean isReady() {
		if (activeKind == 1) {
			return (primarySnapshot != null) && (primarySnapshot.serviceId > 0) && (primarySnapshot.stockSeq > 0)
					&& (primarySnapshot.count > 0);
		} else if (activeKind == 2) {
			return (secondarySnapshot != null) && (secondarySnapshot.serviceId > 0) && (secondarySnapshot.stockSeq > 0)
					&& (secondarySnapshot.count > 0);
		} else if (activeKind == 4) {
			return (tertiarySnapshot != null) && (tertiarySnapshot.serviceId > 0) && (tertiarySnapshot.stockSeq > 0)
					&& (tertiarySnapshot.optionCp > 0) && (tertiarySnapshot.count > 0);
		}
		return false;
	}

	/**
	 * Edits serviceId and stockSeq of the kind 1 or 2 snapshot in place; kind 4 goes through
	 * setTripleBounds, count and the lists are untouched, and a null snapshot is not created, so a
	 * snapshot setter must come first.
	 */
	public static void setBounds(int first, int second) {
		if (activeKind == 1) {
			if (primarySnapshot != null) {
				primarySnapshot.serviceId = first;
				primarySnapshot.stockSeq = second;
			}
		} else if (activeKind == 2 && secondarySnapshot != null) {
			secondarySnapshot.serviceId = first;
			secondarySnapshot.stockSeq = second;
		}
	}

	/**
	 * Kind 4 counterpart of setBounds that also writes optionCp; any other kind or a null tertiary
	 * snapshot makes it a no-op.
	 */
	public static void setTripleBounds(int first, int second, int third) {
		if (activeKind == 4 && tertiarySnapshot != null) {
			tertiarySnapshot.serviceId = first;
			tertiarySnapshot.stockSeq = second;
			tertiarySnapshot.optionCp = third;
		}
	}

	/**
	 * index changes only together with the bounds, so under kind 0, kind 4 or a null snapshot the
	 * old index survives.
	 */
	public static void setIndexAndBounds(int newIndex, int first, int second) {
		if (activeKind == 1) {
			if (primarySnapshot != null) {
				index = newIndex;
				primarySnapshot.serviceId = first;
				primarySnapshot.stockSeq = second;
			}
		} else if (activeKind == 2 && secondarySnapshot != null) {
			index = newIndex;
			secondarySnapshot.serviceId = first;
			secondarySnapshot.stockSeq = second;
		}
	}

	/**
	 * Same rule for kind 4: index and all three bounds are written together or not at all.
	 */
	public static void setIndexAndTripleBounds(int newIndex, int first, int second, int third) {
		if (activeKind == 4 && tertiarySnapshot != null) {
			index = newIndex;
			tertiarySnapshot.serviceId = first;
			tertiarySnapshot.stockSeq = second;
			tertiarySnapshot.optionCp = third;
		}
	}

	/**
	 * Replaces the active snapshot with a copy of source and resets index to -1. The arrays are
	 * newly allocated, so later writes to source's arrays do not reach the snapshot. source must
	 * be non-null and hold at least count entries in each array it copies from. A negative count
	 * throws NegativeArraySizeException. Kind 0 changes nothing.
	 */
	public static void setSnapshot(DisplayState source) {
		if (activeKind == 1) {
			if (primarySnapshot == null) {
				primarySnapshot = new DisplayState();
			} else {
				primarySnapshot.reset();
			}
			// index is cleared first, so a position into the previous list does not carry over to
			// the new one.
			index = -1;
			primarySnapshot.serviceId = source.serviceId;
			primarySnapshot.stockSeq = source.stockSeq;
			primarySnapshot.period = source.period;
			primarySnapshot.count = source.count;
			// With source.count 3, both arrays get length 3 and entries 0 to 2 are copied; source
			// entries past count are ignored.
			primarySnapshot.serviceIds = new int[source.count];
			primarySnapshot.stockSeqs = new int[source.count];
			for (int idx = 0; idx < source.count; idx++) {
				primarySnapshot.serviceIds[idx] = source.serviceIds[idx];
				primarySnapshot.stockSeqs[idx] = source.stockSeqs[idx];
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot == null) {
				secondarySnapshot = new DisplayState();
			} else {
				secondarySnapshot.reset();
			}
			index = -1;
			secondarySnapshot.serviceId = source.serviceId;
			secondarySnapshot.stockSeq = source.stockSeq;
			secondarySnapshot.period = source.period;
			secondarySnapshot.count = source.count;
			secondarySnapshot.serviceIds = new int[source.count];
			secondarySnapshot.stockSeqs = new int[source.count];
			for (int idx = 0; idx < source.count; idx++) {
				secondarySnapshot.serviceIds[idx] = source.serviceIds[idx];
				secondarySnapshot.stockSeqs[idx] = source.stockSeqs[idx];
			}
		} else if (activeKind == 4) {
			if (tertiarySnapshot == null) {
				tertiarySnapshot = new DisplayState();
			} else {
				tertiarySnapshot.reset();
			}
			index = -1;
			tertiarySnapshot.serviceId = source.serviceId;
			tertiarySnapshot.stockSeq = source.stockSeq;
			// Only the kind 4 branches copy optionCp and optionCps, so source needs optionCps of
			// count entries only under kind 4.
			tertiarySnapshot.optionCp = source.optionCp;
			tertiarySnapshot.period = source.period;
			tertiarySnapshot.count = source.count;
			tertiarySnapshot.serviceIds = new int[source.count];
			tertiarySnapshot.stockSeqs = new int[source.count];
			tertiarySnapshot.optionCps = new int[source.count];
			for (int idx = 0; idx < source.count; idx++) {
				tertiarySnapshot.serviceIds[idx] = source.serviceIds[idx];
				tertiarySnapshot.stockSeqs[idx] = source.stockSeqs[idx];
				tertiarySnapshot.optionCps[idx] = source.optionCps[idx];
			}
		}
	}

	/**
	 * Same copy as setSnapshot except that index takes newIndex instead of -1; under kind 0
	 * neither index nor any snapshot changes.
	 */
	public static void setIndexedSnapshot(int newIndex, DisplayState source) {
		if (activeKind == 1) {
			if (primarySnapshot == null) {
				primarySnapshot = new DisplayState();
			} else {
				primarySnapshot.reset();
			}
			index = newIndex;
			primarySnapshot.serviceId = source.serviceId;
			primarySnapshot.stockSeq = source.stockSeq;
			primarySnapshot.period = source.period;
			primarySnapshot.count = source.count;
			primarySnapshot.serviceIds = new int[source.count];
			primarySnapshot.stockSeqs = new int[source.count];
			for (int idx = 0; idx < source.count; idx++) {
				primarySnapshot.serviceIds[idx] = source.serviceIds[idx];
				primarySnapshot.stockSeqs[idx] = source.stockSeqs[idx];
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot == null) {
				secondarySnapshot = new DisplayState();
			} else {
				secondarySnapshot.reset();
			}
			index = newIndex;
			secondarySnapshot.serviceId = source.serviceId;
			secondarySnapshot.stockSeq = source.stockSeq;
			secondarySnapshot.period = source.period;
			secondarySnapshot.count = source.count;
			secondarySnapshot.serviceIds = new int[source.count];
			secondarySnapshot.stockSeqs = new int[source.count];
			for (int idx = 0; idx < source.count; idx++) {
				secondarySnapshot.serviceIds[idx] = source.serviceIds[idx];
				secondarySnapshot.stockSeqs[idx] = source.stockSeqs[idx];
			}
		} else if (activeKind == 4) {
			if (tertiarySnapshot == null) {
				tertiarySnapshot = new DisplayState();
			} else {
				tertiarySnapshot.reset();
			}
			index = newIndex;
			tertiarySnapshot.serviceId = source.serviceId;
			tertiarySnapshot.stockSeq = source.stockSeq;
			tertiarySnapshot.optionCp = source.optionCp;
			tertiarySnapshot.period = source.period;
			tertiarySnapshot.count = source.count;
			tertiarySnapshot.serviceIds = new int[source.count];
			tertiarySnapshot.stockSeqs = new int[source.count];
			tertiarySnapshot.optionCps = new int[source.count];
			for (int idx = 0; idx < source.count; idx++) {
				tertiarySnapshot.serviceIds[idx] = source.serviceIds[idx];
				tertiarySnapshot.stockSeqs[idx] = source.stockSeqs[idx];
				tertiarySnapshot.optionCps[idx] = source.optionCps[idx];
			}
		}
	}

	/**
	 * Builds the snapshot from raw arrays. values and others must hold at least count entries, and
	 * period is not set here. Only kinds 1 and 2 are handled; any other kind leaves the state and
	 * index unchanged.
	 */
	public static void setSnapshotFromArrays(int first, int second, int count, int[] values, int[] others) {
		if (activeKind == 1) {
			if (primarySnapshot == null) {
				primarySnapshot = new DisplayState();
			} else {
				primarySnapshot.reset();
			}
			// Here too index goes to -1; values fill serviceIds and others fill stockSeqs,
			// pairwise by position.
			index = -1;
			primarySnapshot.serviceId = first;
			primarySnapshot.stockSeq = second;
			primarySnapshot.count = count;
			primarySnapshot.serviceIds = new int[count];
			primarySnapshot.stockSeqs = new int[count];
			for (int idx = 0; idx < count; idx++) {
				primarySnapshot.serviceIds[idx] = values[idx];
				primarySnapshot.stockSeqs[idx] = others[idx];
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot == null) {
				secondarySnapshot = new DisplayState();
			} else {
				secondarySnapshot.reset();
			}
			index = -1;
			secondarySnapshot.serviceId = first;
			secondarySnapshot.stockSeq = second;
			secondarySnapshot.count = count;
			secondarySnapshot.serviceIds = new int[count];
			secondarySnapshot.stockSeqs = new int[count];
			for (int idx = 0; idx < count; idx++) {
				secondarySnapshot.serviceIds[idx] = values[idx];
				secondarySnapshot.stockSeqs[idx] = others[idx];
			}
		}
	}

	/**
	 * Copies the active snapshot into target with fresh arrays, so the caller may change target
	 * freely. target is reset only when there is something to copy: with kind 0 or no snapshot yet
	 * it is left as it was.
	 */
	public static void copySnapshotTo(DisplayState target) {
		if (target == null) {
			return;
		}
		if (activeKind == 1) {
			if (primarySnapshot != null) {
				// Kinds 1 and 2 copy no optionCp or optionCps, so those fields of target keep
				// whatever reset leaves.
				target.reset();
				target.serviceId = primarySnapshot.serviceId;
				target.stockSeq = primarySnapshot.stockSeq;
				target.period = primarySnapshot.period;
				target.count = primarySnapshot.count;
				target.serviceIds = new int[primarySnapshot.count];
				target.stockSeqs = new int[primarySnapshot.count];
				for (int idx = 0; idx < primarySnapshot.count; idx++) {
					target.serviceIds[idx] = primarySnapshot.serviceIds[idx];
					target.stockSeqs[idx] = primarySnapshot.stockSeqs[idx];
				}
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot != null) {
				target.reset();
				target.serviceId = secondarySnapshot.serviceId;
				target.stockSeq = secondarySnapshot.stockSeq;
				target.period = secondarySnapshot.period;
				target.count = secondarySnapshot.count;
				target.serviceIds = new int[secondarySnapshot.count];
				target.stockSeqs = new int[secondarySnapshot.count];
				for (int idx = 0; idx < secondarySnapshot.count; idx++) {
					target.serviceIds[idx] = secondarySnapshot.serviceIds[idx];
					target.stockSeqs[idx] = secondarySnapshot.stockSeqs[idx];
				}
			}
		} else if (activeKind == 4 && tertiarySnapshot != null) {
			target.reset();
			target.serviceId = tertiarySnapshot.serviceId;
			target.stockSeq = tertiarySnapshot.stockSeq;
			target.optionCp = tertiarySnapshot.optionCp;
			target.period = tertiarySnapshot.period;
			target.count = tertiarySnapshot.count;
			target.serviceIds = new int[tertiarySnapshot.count];
			target.stockSeqs = new int[tertiarySnapshot.count];
			target.optionCps = new int[tertiarySnapshot.count];
			for (int idx = 0; idx < tertiarySnapshot.count; idx++) {
				target.serviceIds[idx] = tertiarySnapshot.serviceIds[idx];
				target.stockSeqs[idx] = tertiarySnapshot.stockSeqs[idx];
				target.optionCps[idx] = tertiarySnapshot.optionCps[idx];
			}
		}
	}

	/**
	 * Always records position, mode and index and always creates or resets savedSnapshot, even
	 * under kind 0 or a null active snapshot, in which case the saved copy holds only what reset
	 * or a new DisplayState leaves. A later call overwrites the earlier save, since there is one
	 * slot.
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
		// Only the active kind's snapshot is saved; the other two are not, and a later restore
		// rebuilds only that kind.
		if (activeKind == 1) {
			if (primarySnapshot != null) {
				savedSnapshot.serviceId = primarySnapshot.serviceId;
				savedSnapshot.stockSeq = primarySnapshot.stockSeq;
				savedSnapshot.period = primarySnapshot.period;
				savedSnapshot.count = primarySnapshot.count;
				savedSnapshot.serviceIds = new int[primarySnapshot.count];
				savedSnapshot.stockSeqs = new int[primarySnapshot.count];
				for (int idx = 0; idx < primarySnapshot.count; idx++) {
					savedSnapshot.serviceIds[idx] = primarySnapshot.serviceIds[idx];
					savedSnapshot.stockSeqs[idx] = primarySnapshot.stockSeqs[idx];
				}
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot != null) {
				savedSnapshot.serviceId = secondarySnapshot.serviceId;
				savedSnapshot.stockSeq = secondarySnapshot.stockSeq;
				savedSnapshot.period = secondarySnapshot.period;
				savedSnapshot.count = secondarySnapshot.count;
				savedSnapshot.serviceIds = new int[secondarySnapshot.count];
				savedSnapshot.stockSeqs = new int[secondarySnapshot.count];
				for (int idx = 0; idx < secondarySnapshot.count; idx++) {
					savedSnapshot.serviceIds[idx] = secondarySnapshot.serviceIds[idx];
					savedSnapshot.stockSeqs[idx] = secondarySnapshot.stockSeqs[idx];
				}
			}
		} else if (activeKind == 4 && tertiarySnapshot != null) {
			savedSnapshot.serviceId = tertiarySnapshot.serviceId;
			savedSnapshot.stockSeq = tertiarySnapshot.stockSeq;
			savedSnapshot.optionCp = tertiarySnapshot.optionCp;
			savedSnapshot.period = tertiarySnapshot.period;
			savedSnapshot.count = tertiarySnapshot.count;
			savedSnapshot.serviceIds = new int[tertiarySnapshot.count];
			savedSnapshot.stockSeqs = new int[tertiarySnapshot.count];
			savedSnapshot.optionCps = new int[tertiarySnapshot.count];
			for (int idx = 0; idx < tertiarySnapshot.count; idx++) {
				savedSnapshot.serviceIds[idx] = tertiarySnapshot.serviceIds[idx];
				savedSnapshot.stockSeqs[idx] = tertiarySnapshot.stockSeqs[idx];
				savedSnapshot.optionCps[idx] = tertiarySnapshot.optionCps[idx];
			}
		}
	}

	/**
	 * Does nothing before the first saveState. mode and index return with the saved snapshot and
	 * activeKind is recomputed from the restored mode, so the copy lands in the same kind it was
	 * taken from.
	 */
	public static void restoreState() {
		if (savedSnapshot == null) {
			return;
		}
		mode = savedMode;
		// Unlike setSnapshot, restoring keeps the saved index instead of setting -1.
		index = savedIndex;
		activeKind = resolveKind(mode);
		DisplayState source = savedSnapshot;
		if (activeKind == 1) {
			if (primarySnapshot == null) {
				primarySnapshot = new DisplayState();
			} else {
				primarySnapshot.reset();
			}
			primarySnapshot.serviceId = source.serviceId;
			primarySnapshot.stockSeq = source.stockSeq;
			primarySnapshot.period = source.period;
			primarySnapshot.count = source.count;
			primarySnapshot.serviceIds = new int[source.count];
			primarySnapshot.stockSeqs = new int[source.count];
			for (int idx = 0; idx < source.count; idx++) {
				primarySnapshot.serviceIds[idx] = source.serviceIds[idx];
				primarySnapshot.stockSeqs[idx] = source.stockSeqs[idx];
			}
		} else if (activeKind == 2) {
			if (secondarySnapshot == null) {
				secondarySnapshot = new DisplayState();
			} else {
				secondarySnapshot.reset();
			}
			secondarySnapshot.serviceId = source.serviceId;
			secondarySnapshot.stockSeq = source.stockSeq;
			secondarySnapshot.period = source.period;
			secondarySnapshot.count = source.count;
			secondarySnapshot.serviceIds = new int[source.count];
			secondarySnapshot.stockSeqs = new int[source.count];
			for (int idx = 0; idx < source.count; idx++) {
				secondarySnapshot.serviceIds[idx] = source.serviceIds[idx];
				secondarySnapshot.stockSeqs[idx] = source.stockSeqs[idx];
			}
		} else if (activeKind == 4) {
			if (tertiarySnapshot == null) {
				tertiarySnapshot = new DisplayState();
			} else {
				tertiarySnapshot.reset();
			}
			tertiarySnapshot.serviceId = source.serviceId;
			tertiarySnapshot.stockSeq = source.stockSeq;
			tertiarySnapshot.optionCp = source.optionCp;
			tertiarySnapshot.period = source.period;
			tertiarySnapshot.count = source.count;
			tertiarySnapshot.serviceIds = new int[source.count];
			tertiarySnapshot.stockSeqs = new int[source.count];
			tertiarySnapshot.optionCps = new int[source.count];
			for (int idx = 0; idx < source.count; idx++) {
				tertiarySnapshot.serviceIds[idx] = source.serviceIds[idx];
				tertiarySnapshot.stockSeqs[idx] = source.stockSeqs[idx];
				tertiarySnapshot.optionCps[idx] = source.optionCps[idx];
			}
		}
		// The saved copy is reset but not set to null, so a second restoreState with no saveState
		// between passes the null test and sets mode 0, index -1 and kind 0, copying no snapshot.
		source.reset();
		savedMode = 0;
		savedPosition = 0;
		savedIndex = -1;
	}
}
