/*
 * Accumulates one account's position in one stock: fees, tax, interest, cost and profit totals,
 * plus last and current quantities for each holding kind. GetLongQnt adds the cash, long, odd and
 * unget quantities, and GetTotalQnt subtracts the short quantity from that. GetAveragePrice
 * divides the net cost by that total. AdjustQnt folds whole odd shares into cash and then copies
 * the current quantities into the last ones.
 */
package com.syronex.kernel.stkmfile;

public class STKM_TRADE_MERGE {
	final static  public int ST_RECOMPUTE=1;
		
	public int			RecIdx		;
	public int			Status 		;
	public int			AccountID	;
	public int			StockSeq  ;
	public long			BrokerFee ;
	public long			BorrowStockFee;
	public long			Tax       ;
	public long			Interest  ;
	public long			RealizeCost;
	public long			SetupCost ;
	public long			RealizePL ;
	public long     PreTermRPL; // included in GetNowRealizePL
	public long			BorrowAmount;
	public long			Margin    ; //Deposit Margin
	public long			Collateral; //Deposit Collateral
	
	public int			LastLongQnt	,LastShortQnt, LastCashQnt;
	public float    LastOddsQnt, LastUngetQnt;
	public int			NowLongQnt	,NowShortQnt, NowCashQnt;
	public float    NowOddsQnt, NowUngetQnt;
	public float    LongCost, ShortCost;
	public float    MarketPrice;
	

	

public void ClearData(){
	LongCost = ShortCost = 0;
	LastCashQnt = LastLongQnt = LastShortQnt = 0;
	LastOddsQnt = 0;	
	NowCashQnt = NowLongQnt = NowShortQnt = 0;
	// PreTermRPL and MarketPrice are not reset here.
	BrokerFee=BorrowStockFee=Tax=Interest=RealizeCost=SetupCost=RealizePL=BorrowAmount=Margin= Collateral=0;
	NowOddsQnt=0;
	LastUngetQnt = NowUngetQnt = 0;
}

public float  GetLongQnt(){	return (float) NowCashQnt + NowLongQnt + NowOddsQnt	+ NowUngetQnt; }
public float  GetTotalQnt(){ return GetLongQnt() - NowShortQnt;	}

public float GetAveragePrice(){

		 float TotalQnt=GetTotalQnt();
		 float LongQnt=GetLongQnt();
		 
		 // a total quantity near zero has no average price
		 if ( (TotalQnt<=0.0001) && (TotalQnt>= -0.0005)) return 0;
		
		 // For example, LongQnt 1000 at LongCost 50 with NowShortQnt 400 at ShortCost 60 gives
		 // (50000 - 24000) / 600 ≈ 43.33.
		 return ( LongQnt*LongCost - (float)NowShortQnt *ShortCost ) / TotalQnt;

  }

/**
 * Adds the stored RealizePL to the carried-in PreTermRPL.
 */
public long GetNowRealizePL(){ return (RealizePL + PreTermRPL); }



// moves whole shares from the odd quantity into the cash quantity, then stores the current quantities as the last ones
public void  AdjustQnt(){
	if( NowOddsQnt >= 1){
		NowCashQnt += (int) NowOddsQnt;	 ///  Note no ungotquantiy
		// The fraction is cut to three decimals. For example, NowOddsQnt 2.345 adds 2 to cash, and
		// then r = 2345 - 2000 = 345, which becomes 0.345.
		float r = (NowOddsQnt * 1000);
		r = ((int) r) - ((int) NowOddsQnt) * 1000;
		r = r/1000;
		NowOddsQnt = r;
	}
		
	// These copies run even when no odd shares moved.
	LastCashQnt = NowCashQnt;
	LastUngetQnt=NowUngetQnt;
	LastLongQnt = NowLongQnt;
	LastShortQnt = NowShortQnt;
	LastOddsQnt = NowOddsQnt;
}

/**
 * For example, 3 at 10 and 1 at 14 give (30 + 14) / 4 = 11. A zero total returns 0 rather than
 * dividing by zero.
 */
public float GetWeightAverage(float q1, float f1, float q2,  float f2){
	float total = q1+q2; 
	if( total!=0) {
		return (q1*f1 + q2*f2) / total;
	}
	return 0;
};


}
