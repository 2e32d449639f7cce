/*
 * Open-interest record for one option with term high, low and settlement prices; Init and Destroy
 * are empty, so neither changes any field.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

/**
 *  Open Interest __ 開放權益
 *
 */
public class SKYDEC_OPENINTEREST	extends StructObject
{
	public byte		Option;
	public int		InternalID;
	public int		RelativeID;
	public int		OpenInterest;
	public int	TermHighPrice;
	public int	TermLowPrice;
	public int	SettlementPrice;

	@Override
	public void Init()
	{
	}

	@Override
	public void Destroy()
	{
	}
	
}
