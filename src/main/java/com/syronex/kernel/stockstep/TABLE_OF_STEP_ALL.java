/*
 * Holds TABLE_PRICE_STEP_SERVICE_MAX service tables, and builds each one in the constructor so
 * that no slot starts null.
 */
package com.syronex.kernel.stockstep;

public class TABLE_OF_STEP_ALL {
	TABLE_PRICE_TO_STEP_SERVICE[] services = new TABLE_PRICE_TO_STEP_SERVICE[DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX];
	
	public TABLE_OF_STEP_ALL() {
		for (int i=0; i<DEFINITION_STEPTABLE.TABLE_PRICE_STEP_SERVICE_MAX; i++) {
			services[i] = new TABLE_PRICE_TO_STEP_SERVICE();
		}
	}
}
