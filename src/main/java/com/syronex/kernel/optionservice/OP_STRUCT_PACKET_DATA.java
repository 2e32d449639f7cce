package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.optionservicedata.OPStockMath;

/**
 *	加密封包格式資料
 *
 */

public class OP_STRUCT_PACKET_DATA extends RequestData
{	
	public byte					ReplyID = 0;				//回報ID
	public int					PacketSize = 0;				//資料長度
	public byte[]				RequestData;				//要求資料 
	public byte[]				PacketData;					//要求資料
	public void	clear(){
		ReplyID=0;
		PacketSize=0;
		RequestData= null;
		PacketData=null;
	}
	
	/**
	 * Writes replyId, requestCount, then seven ints per slot for all 64 slots. getRequestData
	 * reads in exactly this order, so the two methods must change together. A buffer is allocated
	 * only when RequestData is null; an existing one is reused as is.
	 */
	public void	setRequestData(OPTION_REQUEST_ID_DATA rid, OPStockMath myMath){
			
		if(RequestData == null)
			RequestData =new byte[getSize()];
		
		myMath.init(RequestData, 0);
		myMath.setInt(rid.replyId);
		myMath.setInt(rid.requestCount);

		// All 64 slots are written whatever requestCount says.
		for (int i=0 ; i <64 ; i++){
			myMath.setInt(rid.quotations[i].internalId);
			myMath.setInt(rid.quotations[i].option);
			myMath.setInt(rid.quotations[i].relativeId);
			myMath.setInt(rid.quotations[i].tickTime);
			myMath.setInt(rid.quotations[i].dataType);
			myMath.setInt(rid.quotations[i].requestFlags);
			myMath.setInt(rid.quotations[i].lastPrice);
		}

	}
	
	/**********************************************************************************
	 **	getRequestData
	 **********************************************************************************
	 **	說明						: 從原始data取得,OPTION_REQUEST_ID_DATA,定期最後收盤資料表.
	 **********************************************************************************/
	public void	getRequestData(OPTION_REQUEST_ID_DATA rid,OPStockMath myMath){
		
		// With no buffer, rid is left unchanged.
		if(RequestData == null)
		   return;
		
		myMath.init(RequestData, 0);
		rid.replyId = myMath.getInt();
		rid.requestCount = myMath.getInt();

		for (int i=0 ; i <64 ; i++){
			rid.quotations[i].internalId = myMath.getInt();
			rid.quotations[i].option = myMath.getInt();
			rid.quotations[i].relativeId = myMath.getInt();
			rid.quotations[i].tickTime = myMath.getInt();
			rid.quotations[i].dataType = myMath.getInt();
			rid.quotations[i].requestFlags = myMath.getInt();
			rid.quotations[i].lastPrice = myMath.getInt();
		}

	}
	
	/**********************************************************************************
	 **	SetBytes
	 **********************************************************************************
	 **	說明						: 從原始data分配, byte[] 到 OP_STRUCT_PACKET_DATA
	 **	參數						:BYTE*
	 **********************************************************************************/
	public boolean	setBytes(byte[] bytesRecv, int tmpOffset, OPStockMath myMath)
   {
		// Returns false, changing no field, when fewer than the header byte and int plus getSize() bytes follow tmpOffset.
		if(bytesRecv.length < tmpOffset + 1 + OPStockMath.getIntSize() + getSize())	//不正常 資料長度太短
			return false;
		
		// A new array is allocated on every call, so an earlier RequestData array is never
		// overwritten.
		RequestData=null;
		RequestData= new byte[getSize()];
		
		myMath.init(bytesRecv, tmpOffset);
		ReplyID = myMath.getByte();
		PacketSize = myMath.getInt();
		myMath.getByteArray(RequestData);

		return true;
   }
	
	/**
	 * Writes ReplyID, PacketSize and RequestData starting at offset 0 of bData.
	 */
	public void	getBytes(byte[] bData, OPStockMath myMath){
		
		myMath.init(bData, 0);
		myMath.setByte(ReplyID);
		myMath.setInt(PacketSize);
		myMath.setByteArray(RequestData);
		
	}
	
	/**
	 * RequestData must be set first; with null this throws NullPointerException.
	 */
	public int getBytesSize(){
		return RequestData.length+OPStockMath.getIntSize()+4;
	}
	
	/**
	 * The total is 2 + 7 × 64 = 450 ints. With a getIntSize() of 4 that is 1,800 bytes.
	 */
	public static int	getSize(){
		
		int p = 0;
		
		p+=OPStockMath.getIntSize()*1;
		p+=OPStockMath.getIntSize()*1;
		p+=OPStockMath.getIntSize()*64;
		p+=OPStockMath.getIntSize()*64;
		p+=OPStockMath.getIntSize()*64;
		p+=OPStockMath.getIntSize()*64;
		p+=OPStockMath.getIntSize()*64;
		p+=OPStockMath.getIntSize()*64;
		p+=OPStockMath.getIntSize()*64;
	
	  return  p;
	}
	
	
}
