package com.syronex.ap.market;

import android.util.SparseArray;
import android.view.View;

/**
 * The views that may lie over an ad banner, by slot. The banner declares each one to the ad SDK
 * as a friendly obstruction. A view registered again in a slot replaces the previous one.
 */
public class ObstructionRegistry {
	public static final int defaultGroup = 0;
	public static final int TOOLBAR = 1;
	public static final int CONNECT_VIEW = 2;
	public static final int PROGRESS_VIEW = 3;
	public static final int RETRY_VIEW = 4;
	public static final int CHART_VIEW = 5;
	public static final int MESSAGE_VIEW = 6;

	private static final SparseArray<View> obstructions = new SparseArray<View>();

	public static void register(int slot, View view) {
		obstructions.put(slot, view);
	}

	public static SparseArray<View> getObstructions() {
		return obstructions;
	}
}
