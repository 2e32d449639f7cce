/*
 * Holds the file names of two versions of an audio file and of its transcript.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_DATA_MP3_URL {	
	public String URL1;	// 第一版音頻檔名
	public String URL2;	// 第二版音頻檔名
	public String TxtURL1;	// 第一版文稿檔名
	public String TxtURL2;	// 第二版文稿檔名
}
