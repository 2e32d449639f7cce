/*
 * Like NewsRequestDataDBNews, with an added PDA sub byte.
 */
package com.syronex.kernel.newsservicedata;

import java.util.ArrayList;

public class NewsRequestDataDBNewsBoth{
	public byte PDAmain; 
	public byte PDAsub; 
	public ArrayList<NS_WRITE_NEWS> returnNews = null;

}
