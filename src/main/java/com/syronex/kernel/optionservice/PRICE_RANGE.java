package com.syronex.kernel.optionservice;

/**
 *   美國選擇權和歐洲選擇權的price_rage差異
 *   
 *   美國選擇權 則使用 Step
 *   歐洲選擇權 則需要 Leap
 */
	
public class PRICE_RANGE
{
	/**
	 * Values come in pairs: EndPrice with EndPriceLeap, Step with StepLeap, StartPrice with
	 * StartPriceLeap.
	 */
	public int			EndPrice;				//價格範圍-終點
	public int			EndPriceLeap;			//價格範圍-終點 Leap
	public int			Step;					//價格間隔
	public int			StepLeap;				//價格間隔 leap
	public int			StartPrice;				//價格範圍-起點
	public int			StartPriceLeap;			//價格範圍-起點 leap
	
}
