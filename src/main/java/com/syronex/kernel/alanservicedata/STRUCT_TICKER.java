package com.syronex.kernel.alanservicedata;

public class STRUCT_TICKER {
    public String Type;
    public String[] Factor;
    public String Ticker;
    public String[] Sector;
    public String Company;
	public int Order;          ///< ETF only , order number
	public STRUCT_TICKER() {
        Type = "";           ///< ETF
        Factor = null;
        Ticker = "";          ///< VTI
        Sector = null;
        Company = "";      ///< Vanguard Total Stock Market ETF
        Order = 0;        ///< ETF only , order number
    }

    /**
     * Resets only the ticker fields. Type, Factor and Order are kept while a new ticker is filled
     * in.
     */
    public void clearTicker() {
        Ticker = "";          ///< VTI
        Sector = null;
        Company = "";      ///< Vanguard Total Stock Market ETF
    }

    /**
     * Full reset. Unlike clearTicker(), it also clears Type, Factor and Order.
     */
    public void clear() {
        Type = "";           ///< ETF
        Factor = null;
        Ticker = "";          ///< VTI
        Sector = null;
        Company = "";      ///< Vanguard Total Stock Market ETF
        Order = 0;        ///< ETF only , order number
    }

}
