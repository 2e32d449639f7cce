/*
 * Builds one list row: a vertical layout holding a title and, if enabled, a subtitle showing the
 * item's date label. The theme flag picks the background and the default title colour at
 * construction. setColor later greys read titles and runs the title through
 * MarkupTextView.applyMarkup with the row's colours. TitleAdapter creates or reuses rows, binds
 * each item and, while a title is missing, asks NewsHandler for it.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class NewsTitleRow extends LinearLayout{

	private TextView titleView;
	private TextView subtitleView;
	private int textSize;
	private boolean showSubtitle;
	/**
	 * These colours also drive the markup: highlighted runs are drawn in backgroundColor on a
	 * titleColor band.
	 */
	private int titleColor=Color.WHITE;
	private int backgroundColor=Color.BLACK;
	private boolean darkTheme=false;

	public NewsTitleRow(Context context, int textSize, boolean showSubtitle, boolean darkTheme) {
    	super(context);

        this.textSize = textSize;
    	this.showSubtitle = showSubtitle;
    	this.darkTheme = darkTheme;

		titleView = new TextView(context);
		subtitleView = new TextView(context);

		NewsTextSize.setTitleTextSize(titleView, this.textSize);
		NewsTextSize.setSubtitleTextSize(subtitleView, this.textSize);

		if(true==this.darkTheme){
			this.backgroundColor	= Color.WHITE;
			this.titleColor			= Color.BLACK;
			int[] gradient = {0xfff0f0f0, 0xfffafafa, 0xfff0f0f0};
		    this.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient ));
			subtitleView.setTextColor	(0xff6495ed);
		}
		else{
			this.setBackgroundColor(this.backgroundColor);
			subtitleView.setTextColor(0xffb0d1da);
		}
		titleView.setTextColor	(this.titleColor);

		this.setOrientation(LinearLayout.VERTICAL);

		this.addView(titleView);

		// Without subtitles the view is never attached, so the date label set in bindItem stays
		// hidden.
		if(true == this.showSubtitle)
			this.addView(subtitleView);
		else
			subtitleView.setVisibility(View.GONE);
    }

	/**
	 * Read items (isRead non-zero) get a grey title and unread ones the theme default. The choice
	 * is stored so the markup highlight uses it. A null or empty title shows a fixed string
	 * instead, which is not written back to the item.
	 */
	public void setColor(NewsItem item){
		//Set the read/unread color
		if(0 != item.data.isRead){
			this.titleColor = 0xff888888;
		}
		else
			this.titleColor = (true == this.darkTheme)? Color.BLACK : Color.WHITE;

		titleView.setTextColor	(titleColor);

		//Set the title text and parse the signs
		String title = item.data.title;
		if(title == null || title.equalsIgnoreCase(""))
			title = "回補標題中...";
		titleView.setText( MarkupTextView.applyMarkup(title, this.backgroundColor, this.titleColor));
	}

    /**
     * Shows the item and returns true when its title is still missing.
     */
    public boolean bindItem(NewsItem newsItem) {
        // Checked before setColor swaps in the fixed string, so the result reflects the item's own
        // title.
        boolean revalid = (newsItem.data.title == null || newsItem.data.title.equalsIgnoreCase(""));

        setColor(newsItem);
        subtitleView.setText(newsItem.getDateLabel());

		return revalid;
	}

    public static class TitleAdapter extends ArrayAdapter<NewsItem> {
        private Context context;
        private int textSize = 5;
        private boolean showSubtitle = true;
        private boolean darkTheme = false;

        public TitleAdapter(Context context, List<NewsItem> list, int textSize, boolean showSubtitle, boolean darkTheme) {
            super(context, 0, list);
            this.context = context;
            this.textSize = textSize;
            this.showSubtitle = showSubtitle;
            this.darkTheme = darkTheme;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           View row = convertView;
           if (row == null)
               row = new NewsTitleRow(this.context, this.textSize, this.showSubtitle, this.darkTheme);

           NewsTitleRow itemView = (NewsTitleRow)row;
           // Looks up the drawable named news_title on each bind, replacing the background set in
           // the constructor; a missing resource yields id 0, which clears it.
           itemView.setBackgroundResource(context.getResources().getIdentifier("news_title", "drawable", context.getPackageName()));
           NewsItem item = this.getItem(position);
           // A missing title triggers a request on every bind while it stays missing: by serials
           // when that is non-zero, otherwise a history request.
           if (itemView.bindItem(item)) {
               if (item.data.serials != 0)
                   NewsHandler.requestNewsTitle(item);
               else
                   NewsHandler.requestHistoryNewsTitle(item);
           }
           return row;
       }
    }
}
