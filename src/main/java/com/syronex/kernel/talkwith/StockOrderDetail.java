package com.syronex.kernel.talkwith;

public class StockOrderDetail {

	public String m_StockID = null;
	
	public String m_strDate = null;
	public String m_SerialNo = null;;
	
	//交易型態:新單或改刪
	/** 預設:0是新單值是1 */
	public byte nTradeType = 1;
	
	//欲改刪類型
	/**	預設1 */
	public byte nCancelOrChange = 1;
	
	//交易類別
	/** 'T'(T盤)、'O'(OTC盤)、'A'(全場)、'2'(複委託)'X'(興櫃) */
	public char cMarket = 'A';
	
	/** 買賣別，'B'(買)、'S'(賣)，預設值 ='B'' */
	public char cBSType = 'B';
	
	//0:現股 1IOC 2:FOK 3:遠期 4:預約
	public byte nOrderType = 0;
	
	//令單種類 0, 無作用 1, 普通 2, 零股交易 6:盤後鉅額 7:定價 8:盤後零股
	public byte nOrderClass = 0;
	
	//委託價格模式
	public byte nPriceType = 0;	//委託類別
	
	//委託形式 預設'R', R(立即完成)、I(立即全部)、F(立即成交否則刪單)。
	public char cOrderCond = 'R';
	
	//委託數量
	public long nVolume = 0;
	
	//委託單位
	public long nUnit = 0;
	
	//委託價格int nPrice
	public long nPrice = 0;
	
	//0 :無作用 1:+1 2:-2 3:-3 4:AON
	public byte nAnyorAon = 0;
	
	//GTC委託
	public String m_strGTCEndDate = null;
	
	//當沖所需之資訊
	public String m_strIntradayOddsMsg = null;
	
	/**
	 * Strings start empty rather than null, so they can be read right after construction without a
	 * null check.
	 */
	public StockOrderDetail(){
		m_StockID = new String("");
		m_strDate = new String("");
		m_SerialNo = new String("");
		m_strGTCEndDate = new String("");
		m_strIntradayOddsMsg = new String("");
	}

	/**
	 * 0 gives 'R', 1 'F', 2 'I'; any other value, negatives included, falls back to 'R'.
	 */
	public void setOrderCond(byte nValue) {
		switch(nValue)
		{
		case 0:
			cOrderCond = 'R';
			break;
		case 1:
			cOrderCond = 'F';
			break;
		case 2:
			cOrderCond = 'I';
			break;
		default:
			cOrderCond = 'R';
		}	
	}

	/**
	 * Only 0, 1, 2 and 5 are recognized; every other code, 3 and 4 included, yields 'A'.
	 */
	public void setMarket(byte nMarket) {
		switch(nMarket)
		{
		case 0:
			cMarket = 'A';
			break;
		case 1:
			cMarket = 'T';
			break;
		case 2:
			cMarket = 'O';
			break;
		case 5:
			cMarket = 'X';
			break;			
		default:
			cMarket = 'A';
		}
	}

	public void setBuySell(byte nBuyOrSell) {
		switch(nBuyOrSell)
		{
		case 0:
			cBSType = 'B';
			break;
		case 1:
			cBSType = 'S';
			break;
		default:
			cBSType = 'B';
		}
	}

	/**
	 * The stored value is a different number from the input: 1 becomes 3, 2 becomes 4, 3 becomes 5
	 * and 4 becomes 8. 0 and unknown codes store 0.
	 */
	public void setOrderClass(byte nOrderClassi) {
		//令單種類 0, 無作用 1, 普通 2, 零股交易 6, 盤後鉅額 7:定價 8:盤後零股
		switch(nOrderClassi)
		{
		case 0:
			nOrderClass = 0;
			break;
		case 1:
			nOrderClass = 3; //普通
			break;
		case 2:
			nOrderClass = 4; //零股交易
			break;
		case 3:
			nOrderClass = 5; //盤後鉅額
			break;
		case 4:
			nOrderClass = 8; //盤後零股
			break;
		default:
			nOrderClass = 0;
		}
	}

	/**
	 * Input 1 stores 3 and 2 stores 2. Input 3 is not listed and falls to the default 0, like any
	 * unknown code.
	 */
	public void setOrderType(byte nOrderTypei) {
		switch(nOrderTypei)
		{
		case 0:
			nOrderType = 0; //現股 
			break;
		case 1:
			nOrderType = 3; //IOC
			break;
		case 2:
			nOrderType = 2; //FOK
			break;
		case 4:
			nOrderType = 4; // 預約
			break;
		default:
			nOrderType = 0; // 現股
		}
	}

	/**
	 * Codes 1 to 4 also reset nPrice to 0. An unknown code sets nPriceType to 0 and leaves nPrice
	 * as it was.
	 */
	public void setPriceType(byte nPriceTypei) {
		//委託價格模式
		switch(nPriceTypei)
		{
		case 1:
			nPriceType = 1; //限價
			nPrice = 0;
			break;
		case 2:
			nPriceType = 5; //平盤
			nPrice = 0;
			break;
		case 3:
			nPriceType = 9; //漲停
			nPrice = 0;
			break;
		case 4:
			nPriceType = 8; //市價
			nPrice = 0; //市價帶
			break;			
		default:
			nPriceType = 0;//此為IVALID值
		}
	}
	
	/**
	 * Only the exact string "1" gives 1; every other value, empty included, gives 0. A null
	 * argument throws NullPointerException.
	 */
	public void setTradeType(String strValue) {
		nTradeType = 0;
		//交易型態:新單或改刪
		if( strValue.compareTo("1") == 0 )
		{
			nTradeType = 1;
		}
	}
	
	public void setPriceString(String strValue) {
		String strMatch = "^[0-9]+";
		
		if(strValue.matches(strMatch))
		{
			nPrice = Long.parseLong(strValue);
			nPriceType = 0;
		}
		else
		{
			// Non-matching text always clears nPrice. The three labels set nPriceType to 1, 5 or
			// 9, and any other text leaves nPriceType as it was.
			nPrice = 0;
			//limit price
			if( strValue.compareTo("跌停價") == 0 )
			{
				nPriceType = 1;
			}				
			if( strValue.compareTo("平盤價") == 0 )
			{
				nPriceType = 5;
			}
			if( strValue.compareTo("漲停價") == 0 )
			{
				nPriceType = 9;
			}
		}
	}	
	
	
	/**
	 * Sets cBSType, nOrderType and nOrderClass together. A code not listed leaves all three
	 * unchanged.
	 */
	public void setTrascationType(int transactionCode) {
	//交易型態
		switch(transactionCode){
		case 1: //普通買進
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;//0:現股 1IOC 2:FOK 3:遠期 4:預約
			nOrderClass = 0;
			break;
		case 2: //普通賣出
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;
			nOrderClass = 0;
			break;
		case 3: //IOC買進
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;
			nOrderClass = 3;
			break;
		case 4: //IOC賣出
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;
			nOrderClass = 3;
			break;
		case 5: //FOK買進
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;
			nOrderClass = 4;
			break;
		case 6: //FOK賣出
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;
			nOrderClass = 4;
			break;
		case 7: //定價買進
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 2;
			nOrderClass = 0;
			break;
		case 8: //定價賣出
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 2;
			nOrderClass = 0;
			break;
		case 9: //盤後零股買進
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 3;
			nOrderClass = 0;
			break;
		case 10: //盤後零股賣出
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 3;
			nOrderClass = 0;
			break;
		case 11: //盤後零股IOC買進
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 3;
			nOrderClass = 3;
			break;
		case 12: //盤後零股IOC賣出
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 3;
			nOrderClass = 3;
			break;
		case 13: //盤後零股FOK買進
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 3;
			nOrderClass = 4;
			break;
		case 14: //盤後零股FOK賣出
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 3;
			nOrderClass = 4;
			break;
		case 30: //整股零股合併買
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;
			nOrderClass = 6;
			break;
		case 31: //整股零股合併賣
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;
			nOrderClass = 7;
			break;
		case 33: //盤後零股整股合併買
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;
			nOrderClass = 8;
			break;
		case 34: //盤後零股整股合併賣
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;
			nOrderClass = 8;
			break;
		case 38: //盤後鉅額賣
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 0;
			nOrderClass = 5;
			break;
		case 40: //預約下單普通買
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 3;
			nOrderClass = 8;
			break;
		case 41: //預約下單普通賣
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 3;
			nOrderClass = 8;
			break;
		case 43://定價買進現股
			cBSType = 'B';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 4;
			nOrderClass = 0;
			break;
		case 44://定價賣出現股
			cBSType = 'S';//買賣別，'B'(買)、'S'(賣)
			nOrderType = 4;
			nOrderClass = 0;
			break;
		default:
			break;
		}
	}
}
