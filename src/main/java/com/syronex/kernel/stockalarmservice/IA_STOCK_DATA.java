/*
 * Holds one stock's alarm thresholds and exposes eleven of them through numbered slots, so callers
 * can read, write and count set conditions by index instead of by field name. GetValue and
 * SetValue map slots 0 to 10 onto the fields, with HugeVol stored as a boolean but exchanged as 1
 * or 0, and GetValueCount walks every slot through GetValue.
 */
package com.syronex.kernel.stockalarmservice;

public class IA_STOCK_DATA
{
    public byte  ServiceID   ;
    public int    StkSeqID   ;
    public byte  Decimal     ;
    public byte  Type        ;
    public long  GainBound   ;
    public long  LoseBound   ;
    public long  AmountBound ;
    public long  DayRise     ;
    public long  DayFall     ;
    public long  BigDealVol  ;
    public long  BidVol      ;
    public long  AskVol      ;
    public long  PriceRise   ;
    public long  PriceFall   ;
    public boolean HugeVol    ;
    public long  AlertDeadline   ;
	public long  AlertLimitCount ;

    /**
     * Slot numbers shared by GetValue, SetValue and GetValueCount; HugeVolSlot must stay the
     * highest because the count loop stops right after it.
     */
    private final int GainBoundSlot = 0;
    private final int LoseBoundSlot = 1;
    private final int AmountBoundSlot = 2;
    private final int BigDealVolSlot = 3;
    private final int DayRiseSlot = 4;
    private final int DayFallSlot = 5;
    private final int BidVolSlot = 6;
    private final int AskVolSlot = 7;
    private final int PriceRiseSlot = 8;
    private final int PriceFallSlot = 9;
    private final int HugeVolSlot = 10;

	/**
	 * Returns -1 for any index outside 0 to 10.
	 */
	public long GetValue( int nIndex)
	{
		long lValue = -1;
		switch( nIndex){
		case GainBoundSlot:	
			lValue = GainBound;
			break;
		case LoseBoundSlot:	
			lValue = LoseBound;
			break;
		case AmountBoundSlot:	
			lValue = this.AmountBound;
			break;
		case BigDealVolSlot:	
			lValue = this.BigDealVol;
			break;
		case DayRiseSlot:	
			lValue = this.DayRise;
			break;
		case DayFallSlot:	
			lValue = this.DayFall;
			break;
		case BidVolSlot:	
			lValue = this.BidVol;
			break;
		case AskVolSlot:	
			lValue = this.AskVol;
			break;
		case PriceRiseSlot:	
			lValue = this.PriceRise;
			break;
		case PriceFallSlot:	
			lValue = this.PriceFall;
			break;
		case HugeVolSlot:	
			lValue = this.HugeVol ? 1 : 0;
			break;
		default:
			break;
		}
		return lValue;
	}

	public void SetValue( int nIndex,long lValue )
	{
		switch( nIndex){
		case GainBoundSlot:	
			GainBound = lValue;
			break;
		case LoseBoundSlot:			
			LoseBound = lValue;
			break;
		case AmountBoundSlot:			
			AmountBound = lValue;
			break;
		case BigDealVolSlot:			
			BigDealVol = lValue;
			break;
		case DayRiseSlot:			
			DayRise = lValue;
			break;
		case DayFallSlot:			
			DayFall = lValue;
			break;
		case BidVolSlot:			
			BidVol = lValue;
			break;
		case AskVolSlot:			
			AskVol = lValue;
			break;
		case PriceRiseSlot:			
			PriceRise = lValue;
			break;
		case PriceFallSlot:			
			PriceFall = lValue;
			break;
		case HugeVolSlot:			
			// Any positive value sets the flag and zero or a negative value clears it, so
			// SetValue(10, 5) later reads back as 1.
			if( lValue > 0){
				HugeVol = true;
			}else{
				HugeVol = false;
			} 
			break;
		default:
			break;
		}
	}

	/**
	 * Counts the slots whose value is above zero, so zero or negative thresholds and a false
	 * HugeVol are not counted; for example GainBound 5, LoseBound -3 and HugeVol true give 2.
	 */
	public int GetValueCount()
	{
		int nCount = 0;
		for( int i = 0; i < HugeVolSlot + 1; i++){
			if( GetValue( i) > 0) nCount++;
		}
		
		return nCount;
	}

}
