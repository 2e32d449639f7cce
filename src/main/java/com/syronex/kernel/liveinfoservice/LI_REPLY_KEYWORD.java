/*
 * Reply holder for keywords: header fields plus 128 KEYWORD_INF slots, all created in the
 * constructor.
 */
package com.syronex.kernel.liveinfoservice;

public class LI_REPLY_KEYWORD {
	public int uFileCode;
	public int uRecord;
	public int uCityArealID;
	public int uSubOption;
	public StringBuilder sCityAreal = new StringBuilder("");
	public class KEYWORD_INF {
		public int uID;
		public short uOrderNo;
		public StringBuilder sKeyWord = new StringBuilder("");
		public StringBuilder sIconURL = new StringBuilder("");
	}
	/**
	 * There is no clear method, so reusing an instance keeps earlier text in the StringBuilders
	 * unless the filler resets them.
	 */
	public KEYWORD_INF[] data = new KEYWORD_INF[128];
	public LI_REPLY_KEYWORD() {
		for (int i=0; i<data.length; i++) {
			data[i] = new KEYWORD_INF();
		}
	}
}
