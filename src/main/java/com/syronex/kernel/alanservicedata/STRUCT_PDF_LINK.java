package com.syronex.kernel.alanservicedata;

/**
 * Ticker plus PDF, MP3 and text link strings. All fields start and reset as empty strings, never
 * null.
 */
public class STRUCT_PDF_LINK{

	public String Ticker;          ///< ETF Ticker
	public String Link;            ///< PDF link
	public String MP3;             ///< MP3 link
	public String Txt;

	public STRUCT_PDF_LINK() {
        Ticker = "";       ///< ETF Ticker
        Link = "";         ///< PDF link
        MP3 = "";          ///< MP3 link
        Txt = "";          ///< Text Link
    }

    public void clear() {
        Ticker = "";              ///< ETF Ticker
        Link= "";              ///< PDF link
        MP3 = "";              ///< MP3 link
        Txt = "";              ///< Text Link
    }

}
