package com.syronex.kernel.alanservicedata;

/**
 * Same layout as STRUCT_PDF_LINK but for Taiwan stock tickers. Fields start and reset as empty
 * strings, never null.
 */
public class STRUCT_PDF_LINK_TW{
    public String Ticker;          ///< Taiwan Stock Ticker
    public  String Link;            ///< PDF link
    public  String MP3;             ///< MP3 link
    public String Txt;

    public STRUCT_PDF_LINK_TW() {
        Ticker = "";       ///< Taiwan Stock Ticker
        Link = "";         ///< PDF link
        MP3 = "";          ///< MP3 link
        Txt = "";          ///< Text Link
    }

    public void clear() {
        Ticker = "";              ///< Taiwan Stock Ticker
        Link= "";              ///< PDF link
        MP3 = "";              ///< MP3 link
        Txt = "";              ///< Text Link
    }


}
