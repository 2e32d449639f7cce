/*
 * News page for one topic: the constructor stores the topic and immediately requests its news list
 * through NewsPageView with the given rights.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.os.Handler;

public class NewsWealthView extends NewsPageView{
	private String mainNews="stock";
	private String subNews=null;
	
	NewsListener callback = null;

	public NewsWealthView(Context c, String topic, boolean needsTopicsUi, boolean hasKeyword, byte rights) {
		super(c, needsTopicsUi, hasKeyword);
		NewsLog.getColorId("NewsWealth(context)");

		//init variables
		this.mainNews = topic;
		// topic must be non-null; "warning", in any case, also sets subNews.
		if(this.mainNews.equalsIgnoreCase("warning")) this.subNews = "warning";
		
		//Initialize the news
		super.requestNewsList(mainNews, this.subNews, false, rights);
	}

	public void setMainNewsString(String news) {
		this.mainNews = news;
	}

    public void setApFrameHandler(Handler callback){
		this.titleHandler = callback;
	}

}
