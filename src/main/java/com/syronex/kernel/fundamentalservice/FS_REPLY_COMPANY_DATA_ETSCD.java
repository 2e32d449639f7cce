/*
 * Reply record for one stock: DataCount plus 256 entries, each a date with ten int values; every
 * slot exists from construction, so filling one needs no allocation.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_COMPANY_DATA_ETSCD {
	public int StockID;
	public int DataCount;
	public class ETSCD {
		public int Date;
		public int NBAL;
		public int NODiff;
		public int NODiffRate;
		public int CLSW;           
		public int NOSNORate;     
		public int SNO;                 
		public int NO;  
		public int NBALDiff;       
		public int NBALNoRate;    
		public int NBALSNoRate;          
	}
	public ETSCD[] array = new ETSCD[256];
	
	public FS_REPLY_COMPANY_DATA_ETSCD(){
		for (int i = 0; i < array.length; ++i) {
			array[i] = new ETSCD();
		}
	}
}
