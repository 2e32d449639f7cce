package com.syronex.kernel.stockstep;

public class TABLE_PRICE_TO_STEP_TOT {
	boolean hasData;	// 데이터 유무
	byte dotNum;	// 소수점자릿수
	byte rangeCount;	// 구간개수
	TABLE_PRICE_TO_STEP_ONE[] ranges;
	
	public TABLE_PRICE_TO_STEP_TOT() {
		ranges = new TABLE_PRICE_TO_STEP_ONE[DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX];
		for (int i=0; i<DEFINITION_STEPTABLE.TABLE_PRICE_STEP_COUNT_MAX; i++) {
			ranges[i] = new TABLE_PRICE_TO_STEP_ONE();
		}
	}
	
	/**
	 * Keeps the given array itself, not a copy. Only the first rangeCount entries are treated
	 * as ranges.
	 */
	public TABLE_PRICE_TO_STEP_TOT(boolean hasData, byte dotNum, byte rangeCount, TABLE_PRICE_TO_STEP_ONE[] ranges) {
		this.hasData = hasData;
		this.dotNum = dotNum;
		this.rangeCount = rangeCount;
		this.ranges = ranges;
	}
}
