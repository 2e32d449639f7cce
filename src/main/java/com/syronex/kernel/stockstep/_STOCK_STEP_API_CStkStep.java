/*
 * Declares eleven step-table operations that an implementing class must provide; only their
 * signatures appear here. Eight of them take a byte step index or byDotNum alongside int prices or
 * steps. CreateDefaultStep takes an array of TABLE_PRICE_TO_STEP_TOT, the type loadDefaultStepInfo
 * copies from.
 */
package com.syronex.kernel.stockstep;

public interface _STOCK_STEP_API_CStkStep {
	public boolean LoadMarketStepInfo(int nServiceID); 
	public boolean PriceStepInit();
	public int StockStopPrice(int iKey, int lPrice, byte byDotNum, byte byStepIdx, int iPercent);
	public boolean CreateDefaultStep(TABLE_PRICE_TO_STEP_TOT[] pTotTable, int serviceIDx, int marketCode);
	public byte StkGetDotNum(int lPrice, byte byStepIdx);
	public int StkStepToPrice(int lStep, byte byStepIdx, int lRef );
	public int StkPriceToStep( int lPrice, byte byStepIdx, int lRef );
	public int StkDifPriceToStep(int nKey, int lPrice, byte byDotNum, int iRefDotNum);
	public int StkDifStepToPrice(int nKey, int lStep, byte byDotNum, int iRefDotNum);
	public int StkDifStepRefpToPrice(int nKey, int lStep, byte byDotNum, int iRefDotNum);
	public int StockRePrice(int lPrice, byte byStepIdx, byte byDotNum, int iKey);
}
