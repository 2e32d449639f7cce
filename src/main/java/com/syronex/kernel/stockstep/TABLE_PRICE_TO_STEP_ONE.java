package com.syronex.kernel.stockstep;

/**
 * One price range of a step table: prices from startPrice to endPrice move by stepSize, and map to
 * the steps from startStep to endStep.
 */
public class TABLE_PRICE_TO_STEP_ONE {
	int stepSize;
	int startPrice;
	int endPrice;
	int startStep;
	int endStep;

	public TABLE_PRICE_TO_STEP_ONE() {
	}

	public TABLE_PRICE_TO_STEP_ONE(int stepSize, int startPrice, int endPrice, int startStep, int endStep) {
		this.stepSize = stepSize;
		this.startPrice = startPrice;
		this.endPrice = endPrice;
		this.startStep = startStep;
		this.endStep = endStep;
	}
}
