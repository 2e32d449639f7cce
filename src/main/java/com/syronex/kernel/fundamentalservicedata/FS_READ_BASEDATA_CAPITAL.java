/*
 * Flat holder of a code, an id, a service byte, a supply flag, an int amount and six short change
 * and ratio figures; it has no methods.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_BASEDATA_CAPITAL 
{
	public int 		dwDataCode;	//コード
	public int		dwInternalId;//係ナンバー
	public byte		byServiceId;	
	public boolean 	bSupply;
	public int		dwCapital;  //資本額
	public short 	wFundChange;//投信変動株数                      
	public short 	wForeignChange;//外人変動株数                    
	public short 	wDirectorChange;//役員変動株数                   
	public short 	wFundRate;  //投信所有率                  
	public short 	wForeignRate;//外人所有率                     
	public short	wDirectorRate;//役員所有率                      
}
