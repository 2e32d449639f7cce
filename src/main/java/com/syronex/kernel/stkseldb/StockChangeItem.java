/*
 * Plain data holder that pairs a source stock (service ID and sequence) with a target one; the
 * full constructor puts its first two arguments into the from fields.
 */
package com.syronex.kernel.stkseldb;

public class StockChangeItem {

	public byte fromServiceID;
	public short fromStockSeq; 
	public byte toServiceID;
	public short toStockSeq;
	
	public StockChangeItem() {
		
	}
	
	public StockChangeItem(byte serviceID,
				 short stockSeq,
				 byte toServiceID,
				 short toStockSeq) {
		this.fromServiceID = serviceID;
		this.fromStockSeq = stockSeq;
		this.toServiceID = toServiceID;
		this.toStockSeq = toStockSeq;
	}
}
