/*
 * Wraps a NewsWealthPanel as the view for one news source; onNewsRefresh recreates the panel, and
 * its size comes from the first exact measure or any later size change. Inherited news callbacks
 * are forwarded to the panel. When titleHandler is set, it gets what 1 after menus are set, what 2
 * with a tapped title and what 0 after menus refresh. A requested NewsPosition is applied once
 * menus exist, and a warning-article request made before then waits in pendingWarnIndex. Realtime
 * updates change a matching title row in place.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.kernel.serviceapi.NS_API_DATE_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_GET_LATEST_LOGIN_DATE;
import com.syronex.kernel.serviceapi.NS_API_HIS_NEWS;
import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;
import com.syronex.kernel.serviceapi.NS_API_RT_HIS_NEWS;

import java.util.ArrayList;

public class NewsPageView extends NewsView {
    /**
     * Position to apply once menus exist; the next dispatchDraw consumes it and sets it to null.
     */
    protected NewsPosition newsParam = null;
    public NewsWealthPanel contentView = null;
    private int viewWidth = 0, viewHeight = 0;
    /**
     * Serial of a warning article requested before any menu was selected, 0 when none; setupMenu
     * replays it.
     */
    private int pendingWarnIndex = 0;
    public Handler loadHandler = null;

    protected Handler titleHandler = null;
    private boolean hasHeader = true;
    private boolean compactMode = false;
    /**
     * Set when a draw applied the scroll-right display flags, so the next refreshMenus applies
     * them once more.
     */
    private boolean scrollRightPending = false;
    private int lastTitleCount = -1;

    public NewsPageView(Context context, boolean hasHeader, boolean compactMode) {
        super(context);
        this.newsParam = null;;
        this.hasHeader = hasHeader;
        this.compactMode = compactMode;
    }

    @Override
    public void onNewsRefresh() {
        super.onNewsRefresh();
        removeAllViews();
        addView(contentView = new NewsWealthPanel(context, hasHeader, compactMode));
        contentView.setCallback(this);
        contentView.setNewsHandler(newsManager);
    }

    /**
     * With a menu already selected, the article is located now through applyParam with scrollRight
     * set. Otherwise the serial waits in pendingWarnIndex for setupMenu, which replays only values
     * above 0.
     */
    public void showWarnNews(int newsSerial) {
        NewsLog.getColorId("NewsBase.showWarnNews(" + newsSerial + ")");
        if (newsManager.menuIndex >= 0) {
            this.newsParam = new NewsPosition();
            this.newsParam.menuIndex = this.newsManager.menuIndex;
            this.newsParam.menuY = -1;
            this.newsParam.newsSerial = newsSerial;
            this.newsParam.scrollRight = true;
            applyParam(this.newsParam);
            this.pendingWarnIndex = 0;
        } else {
            pendingWarnIndex = newsSerial;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        NewsLog.getColorId("NewsBase.onMeasure("
                + View.MeasureSpec.toString(widthMeasureSpec) + ","
                + View.MeasureSpec.toString(heightMeasureSpec) + ")");
        // The size is applied before super measures, but only while a dimension is still 0 and
        // only when both specs are EXACTLY.
        if ((viewWidth == 0) || (viewHeight == 0)) {
            if ((View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) &&
                    (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY)) {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
                applySize(width, height);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        NewsLog.getStringId("NewsBase.onMeasure(" + getMeasuredWidth() + "," + getMeasuredHeight() + ")");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Later size changes apply the size again, e.g. a change from 480x800 to 800x480 resets
        // the panel.
        if ((viewWidth != w) || (viewHeight != h)) {
            NewsLog.getIconId("Reset Size to (" + w + "," + h + ")");
            applySize(w, h);
        }
    }

    /**
     * Requires onNewsRefresh to have created contentView; it sets the panel's layout params, size,
     * width and title.
     */
    private void applySize(int w, int h) {
        this.viewWidth = w;
        viewHeight = h;
        this.contentView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        this.contentView.setSize(w, h);
        this.contentView.setWidth(w);
        this.contentView.setTitle(this.newsManager.menuName);
    }

    @Override
    public void onTitleListChanged() {
        contentView.board.newsView.fetchMissingTitles();
        contentView.board.stockView.reloadContentIfNeeded();
    }

    @Override
    public void setupMenu(NewsPointQueue[] menus) {
        super.setupMenu(menus);
        if (menus != null) {
            contentView.setTopics(menus);
            // A deferred warning request takes precedence over newsParam; after either one,
            // titleHandler gets what 1.
            int warnIndex = this.pendingWarnIndex;
            if (warnIndex > 0) {
                showWarnNews(warnIndex);
            } else {
                applyParam(newsParam);
            }
            if (titleHandler != null) {
                Message msg = Message.obtain(titleHandler);
                msg.what = 1;
                msg.sendToTarget();
            }
        }
    }

    @Override
    public void selectMenu(int index) {
        // Changing menus clears the panel's current item; reselecting the same index keeps it, but
        // the titles are shown again either way.
        if (this.selectedMenu != index) {
            contentView.refreshItem((NewsItem) null);
        }
        this.selectedMenu = index;
        contentView.getTopic(index);
        showTitles(this.selectedMenu);
    }

    @Override
    public void selectTitle2(int titleId, int sourceType) {
        NewsLog.getStringId("selectTitle(" + titleId + ")");
        NewsItem item = contentView.getItem(titleId);
        // Posts what 2 with sourceType as arg1; applyParam passes the title position as both
        // arguments.
        if (titleHandler != null) {
            Message msg = Message.obtain(titleHandler);
            msg.what = 2;
            msg.arg1 = sourceType;
            msg.obj = item;
            msg.sendToTarget();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Exceptions from drawing children are caught so the pending position below is still
        // handled.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // newsParam is consumed on the first draw after it is set. A scroll-right request sets the
        // display flags and is remembered for the next refreshMenus.
        if (this.newsParam != null) {
            NewsLog.getStringId(new StringBuilder().append("+>newsParam.scrollRight=").append(this.newsParam.scrollRight).toString());
            if (this.newsParam.scrollRight) {
                this.contentView.setDisplayFlags(true, false);
                scrollRightPending = true;
            }
            this.newsParam = null;
        }
    }

    @Override
    public void refreshMenus() {
        super.refreshMenus();
        if (scrollRightPending) {
            this.scrollRightPending = false;
            contentView.setDisplayFlags(true, false);
        }
        if (titleList != null) {
            lastTitleCount = titleList.size();
        }
        if (titleHandler != null) {
            Message msg = Message.obtain(titleHandler);
            msg.what = 0;
            msg.sendToTarget();
        }
    }

    @Override
    public int showNewsTitles(ArrayList<NewsItem> titles) {
        return contentView.showTitles(titles);
    }

    @Override
    protected void onMenuSelected(int menuIndex) {
        contentView.setScrollPosition(menuIndex);
    }

    @Override
    public void showHistoryNews(NS_API_HIS_NEWS historyNews) {
        showTitles(this.selectedMenu);
    }

    @Override
    public void showRealtimeNews(NS_API_RT_HIS_NEWS rtHisNews) {
        applyRealtimeNews(rtHisNews);
    }

    /**
     * Uses only the first date and its first serial, so both lists must be non-empty. The first
     * title with the same year, month, day and subSerials takes the new level, time, title and
     * stock fields, gets its date refreshed and has its row redrawn.
     */
    public void applyRealtimeNews(NS_API_RT_HIS_NEWS rtHisNews) {
        NS_API_DATE_HIS_NEWS item = rtHisNews.date.get(0);
        NS_API_GET_LATEST_LOGIN_DATE latestLoginDate = new NS_API_GET_LATEST_LOGIN_DATE();
        if (null != titleList) {
            for (int i = 0; i < titleList.size(); i++) {
                NS_API_NEWS_DATA data = titleList.get(i).data;
                if ((item.year == data.year) && (item.month == data.month) &&
                        (item.day == data.day) && (item.serials.get(0).serials == data.subSerials)) {
                    titleList.get(i).data.level = item.serials.get(0).level;
                    titleList.get(i).data.time = item.serials.get(0).time;
                    titleList.get(i).data.title = item.serials.get(0).title;
                    titleList.get(i).data.haveStockIDFlag = item.serials.get(0).haveStockIDFlag;
                    titleList.get(i).data.countOfStockIDList = item.serials.get(0).countOfStockIDList;
                    titleList.get(i).data.StockIDList = item.serials.get(0).StockIDList;
                    titleList.get(i).data.hasNewsContain = item.serials.get(0).hasNewsContain;
                    latestLoginDate.year = titleList.get(i).data.year;
                    latestLoginDate.month = (byte) titleList.get(i).data.month;
                    latestLoginDate.day = (byte) titleList.get(i).data.day;
                    titleList.get(i).refreshDate(latestLoginDate);
                    contentView.board.newsView.updateRow(i, titleList.get(i));
                    break;
                }
            }
        }
    }

    @Override
    public void updateNewsContent(NewsItem news) {
        contentView.updateItem(news);
    }

    /**
     * Selects the stored menu and shows its titles; a nonzero newsSerial is looked up, and if it
     * is found, selecting it posts a what 2 message.
     */
    private void applyParam(NewsPosition param) {
        if (param != null) {
            this.selectedMenu = param.menuIndex;
            showMenuTitles(this.contentView.getTopic(this.selectedMenu));
            if (param.newsSerial != 0) {
                int newsIndex = findTitlePosition(param.newsSerial);
                if (newsIndex >= 0) {
                    selectTitle2(newsIndex, newsIndex);
                }
            }
            this.contentView.setFilter(this.newsParam);
        }
    }


    /**
     * Forwards to contentView, so onNewsRefresh must run first.
     */
    public void setSelectedTitleMenuHandler(Handler handler){this.contentView.setSelectedTitleMenuHandler(handler);}
}
