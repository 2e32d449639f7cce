/*
 * Serializable snapshot of the AlanAI settings that AlanAIConfigStore writes and reads. The copy
 * methods put each non-null input array into a fresh array, so later changes to the source do not
 * alter the snapshot. A null input leaves that field as it was, which is null for a new instance.
 */
package com.syronex.ui.alanai;

import java.io.Serializable;

/**
 * 儲存alanai config 狀態的類
 * 
 * @see Serializable
 */
public class AlanAIConfigState implements Serializable {

	/**
	 * Always set by copyByteState, even when both arrays passed in are null.
	 */
	public int lastSelectedId;
	public byte[] primaryFlags;
	public byte[] secondaryFlags;
	public boolean[] enabledFlags;
	public int[] periodIndexes;

	public AlanAIConfigState() {
		primaryFlags = null;
		secondaryFlags = null;
		enabledFlags = null;
		periodIndexes = null;
	}

	public void copyByteState(int lastSelItem, byte[] aiPrimary,
			byte[] aiSecondary) {
		lastSelectedId = lastSelItem;
		if (aiPrimary != null) {
			primaryFlags = new byte[aiPrimary.length];
			// Copies element by element into a new array instead of keeping the caller's
			// reference.
			for (int i = 0; i < primaryFlags.length; i++)
				primaryFlags[i] = aiPrimary[i];
		}

		if (aiSecondary != null) {
			secondaryFlags = new byte[aiSecondary.length];
			for (int i = 0; i < secondaryFlags.length; i++)
				secondaryFlags[i] = aiSecondary[i];
		}
	}

	/**
	 * Same copy rule as copyByteState, for the enable flags and period indexes.
	 */
	public void copyBoolAndIntState(boolean[] flags, int[] ints) {
		if (flags != null) {
			enabledFlags = new boolean[flags.length];
			for (int i = 0; i < enabledFlags.length; i++)
				enabledFlags[i] = flags[i];
		}

		if (ints != null) {
			periodIndexes = new int[ints.length];
			for (int i = 0; i < periodIndexes.length; i++)
				periodIndexes[i] = ints[i];
		}
	}
}
