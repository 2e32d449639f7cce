/*
 * Groups per-service header fields with TABLE_PRICE_STEP_ID_MAX step tables, each built in the
 * constructor so that no slot is null.
 */
package com.syronex.kernel.stockstep;

public class TABLE_PRICE_TO_STEP_SERVICE {
	int fileVersion;
	int stepTableCount;
	long fileInfo;

	TABLE_PRICE_TO_STEP_TOT[] stepTables = new TABLE_PRICE_TO_STEP_TOT[DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX];
	
	public TABLE_PRICE_TO_STEP_SERVICE() {
		for (int i=0; i<DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX; i++) {
			stepTables[i] = new TABLE_PRICE_TO_STEP_TOT();
		}
	}
}
