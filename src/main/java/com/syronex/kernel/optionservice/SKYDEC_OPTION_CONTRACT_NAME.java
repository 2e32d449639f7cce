/*
 * Table of 128 contract-name entries, all created by the constructor; DataCount is kept apart from
 * the fixed array length.
 */
package com.syronex.kernel.optionservice;

/**
 *	契約明細
 *
 */

public class SKYDEC_OPTION_CONTRACT_NAME
{
	public int	DataCount;		
	public OPTION_CONTRACT_NAME[]  Data = new OPTION_CONTRACT_NAME[128];		
	
	public SKYDEC_OPTION_CONTRACT_NAME(){
		for(int i=0;i<128;i++)
			Data[i] = new OPTION_CONTRACT_NAME();
	}
}
