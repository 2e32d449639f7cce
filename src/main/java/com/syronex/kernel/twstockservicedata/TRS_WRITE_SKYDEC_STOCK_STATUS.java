/*
 * Holds a status, a market mask and a group, with a date split into year, month and day ints.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_STATUS {// 股票狀態
													public int Status;            
													public int MarketMask;        
													public int DateYear;	       
													public int DateMonth;         
													public int DateDay;	               
													public int Group;   
};
