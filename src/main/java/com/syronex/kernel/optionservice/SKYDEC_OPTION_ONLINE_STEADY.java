package com.syronex.kernel.optionservice;

import java.util.ArrayList;

public class SKYDEC_OPTION_ONLINE_STEADY {

    
	/**
	 * 0xFF (255) is only the initial capacity; the list still grows past it.
	 */
	private final int capacity         = 0xFF;//to be reading packet data

	public  boolean isUpdateFlag;
	
	public  ArrayList<PriceSteady> priceSteadyArrayList = null;


	public SKYDEC_OPTION_ONLINE_STEADY (){
		
		this.isUpdateFlag = false;
		priceSteadyArrayList = new ArrayList<PriceSteady>(capacity);
	}
	
	
	/**
	 * PriceSteady is a non-static inner class, so each instance needs an enclosing
	 * SKYDEC_OPTION_ONLINE_STEADY to be created.
	 */
	public class PriceSteady{

		/**
		 * 是什麼訊息類型<stock> <synthetic_futs> <option>
		 */
		public byte type = 0;
		
		/**
		 * 是什麼市場 <Decimal Locator> (SKY_DSC_S_DOUBLE = 11,SKY_DSC_OI = 16,SKY_DLC_2_DECIMAL_DIGITS_0 = 2,SKY_DSC_5_0 =SKY_DSC_S_DOUBLE)
		 */
		public byte market = 0;
		
		/**
		 * 是什麼狀態 (PHASE (0:NA,1:PD,2:PO,3:QU,4:CL))
		 */
		public byte status = 0;
		
		/**
		 * 商品代碼
		 */
		public String contract = "";
		
		public String contractYm = "";
		
		/**
		 * 商品類別 <PriceStepID> (false:增量檔,true:原始檔)
		 */
		public byte productType = 0;
		
		public int internalID = 0;
	}
}
