/*
 * Builds a static map from service ID to step index once, when the class loads. IDs 1 to 6 map to
 * themselves and 41 maps to 7. SparseIntArray.get returns 0 for an unmapped ID.
 */
package com.syronex.kernel.stockstep;

import android.util.SparseIntArray;

public class StockStepDef {
	public static SparseIntArray SERVICE_STEPIDX_MAPPING = new SparseIntArray();
	
	static {
		SERVICE_STEPIDX_MAPPING.clear();
		SERVICE_STEPIDX_MAPPING.append(1, 1);
		SERVICE_STEPIDX_MAPPING.append(2, 2);
		SERVICE_STEPIDX_MAPPING.append(3, 3);
		SERVICE_STEPIDX_MAPPING.append(4, 4);
		SERVICE_STEPIDX_MAPPING.append(5, 5);
		SERVICE_STEPIDX_MAPPING.append(6, 6);
		SERVICE_STEPIDX_MAPPING.append(41, 7);
	}
}
