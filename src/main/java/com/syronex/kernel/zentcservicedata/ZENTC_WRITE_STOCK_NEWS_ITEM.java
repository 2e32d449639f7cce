/*
 * Request record for one news entry: title and content strings, their length fields, a content ID
 * and a page flag. NEWS_TITLE_LEN and NEWS_CONTENT_LEN are only stored here, and this class does
 * not check the strings against them.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_STOCK_NEWS_ITEM extends RequestData
{
	// 新聞標題長度
	public short TitleLength;		
	// 新聞標題最長的位元組				
	public int NEWS_TITLE_LEN = 1024;					
	// 新聞標題				
	public String sTitle = "";							
	// 新聞資訊內容			
	public String sContent = ""; 		
	// 新聞本文長度編號
	public short nContentLength;			
	// 新聞本文內容 ID
	public byte nContentID; 	
	// 前頁/後頁旗標
	public byte nNextFlag; 					
	// 新聞內容最長的位元組
	public int NEWS_CONTENT_LEN = 4096;
	
	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
	
}
