package com.syronex.kernel.stockalarmservice;

/**
 * Alert settings of one stock, held as int values, where IA_STOCK_DATA uses long.
 */
public class SA_STOCK_DATA {
    public byte        ServerID       ;      // 서버
    public int         StkSeqID       ;      // 주식 ID
    public int         MarketType     ;     // 거래소 종류
    public byte        Type;                // 일반, 특수, 선물 주식 구분
    public int         CategoryFlag    ;      // 카테고리 섹션 플래그, 비트-필드
    public int         SortIndex       ;      // 정렬 순서값
    public int         GainBound      ;     // 등락율
    public int         LoseBound      ;     // 등락율
    public int         PriceBound     ;     // 가격별
    public int         AmountBound    ;     // 거래대금별
    public int         DayRise        ;     // 일자 최고
    public int         DayFall        ;     // 일자 최저
    public int         InOut          ;     // 내외인 구분
    public int         BigDealVol     ;     // 점당 대량
    public int         DealRise       ;     // 체결 최고
    public int         DealFall       ;     // 체결 최저
    public int         BidVol         ;     // 잔량별
    public int         AskVol        ;     // 잔량별
    public int         PriceRise      ;     // 시간별 거래가격 변동 상승
    public int         PriceFall      ;     // 시간별 거래가격 변동 하락
    public boolean        HugeVol        ;     // 시간별 거래량 급변
    public int    AlertDeadline  ;     // 주가 경보 마감(데드라인) 시간
    public int    AlertLimitCount;     // 주가 경보 제한 유지 시간

    /**
     * Leaves every number at 0 and HugeVol false.
     */
    public SA_STOCK_DATA()
    {
    }

    /**
     * SortIndexParam comes before CategoryFlagParam, the reverse of the field order, so callers
     * must pass them in this order. BigVolParam fills BidVol. Type is not set here and stays 0.
     */
    public SA_STOCK_DATA(byte ServerIDParam,
                         int StkSeqIDParam,
                         int MarketTypeParam,
                         int SortIndexParam,
                         int CategoryFlagParam,
                         int GainBoundParam,
                         int LoseBoundParam,
                         int PriceBoundParam,
                         int AmountBoundParam,
                         int DayRiseParam,
                         int DayFallParam,
                         int InOutParam,
                         int BigDealVolParam,
                         int DealRiseParam,
                         int DealFallParam,
                         int BigVolParam,
                         int AskVolParam,
                         int PriceRiseParam,
                         int PriceFallParam,
                         boolean HugeVolParam,
                         int AlertDeadlineParam,
                         int AlertLimitCountParam)
    {
        this.ServerID       =   ServerIDParam;      // 서버
        this.StkSeqID       =   StkSeqIDParam;      // 주식 ID
        this.MarketType     =   MarketTypeParam;     // 거래소 종류
        this.SortIndex       =   SortIndexParam;      // 정렬 순서값
        this.CategoryFlag    =   CategoryFlagParam;      // 카테고리 섹션 플래그, 비트-필드
        this.GainBound      =   GainBoundParam;     // 등락율
        this.LoseBound      =   LoseBoundParam;     // 등락율
        this.PriceBound     =   PriceBoundParam;     // 가격별
        this.AmountBound    =   AmountBoundParam;     // 거래대금별
        this.DayRise        =   DayRiseParam;     // 일자 최고
        this.DayFall        =   DayFallParam;     // 일자 최저
        this.InOut          =   InOutParam;     // 내외인 구분
        this.BigDealVol     =   BigDealVolParam;     // 점당 대량
        this.DealRise       =   DealRiseParam;     // 체결 최고
        this.DealFall       =   DealFallParam;     // 체결 최저
        this.BidVol         =   BigVolParam;     // 잔량별
        this.AskVol         =   AskVolParam;     // 잔량별
        this.PriceRise      =   PriceRiseParam;     // 시간별 거래가격 변동 상승
        this.PriceFall      =   PriceFallParam;     // 시간별 거래가격 변동 하락
        this.HugeVol        =   HugeVolParam;     // 시간별 거래량 급변
        this.AlertDeadline  =   AlertDeadlineParam;     // 주가 경보 마감(데드라인) 시간
        this.AlertLimitCount =   AlertLimitCountParam;     // 주가 경보 제한 유지 시간

    }


}
