/*
 * Holds a bid price and an ask price for one InternalID and RelativeID.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_SBA {// FOR 試搓閃電
													public int	    InternalID;         
													public int	    RelativeID;         
													public int			BidPrice;      
													public int			AskPrice;              
};
