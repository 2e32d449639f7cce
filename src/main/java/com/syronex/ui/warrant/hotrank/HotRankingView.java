/*
 * Shows a hot-warrant ranking page: a RankingView filter bar on top and a StockListView of the
 * ranked warrants below. onSizeChanged must build the filter bar first, because loadPrefs sizes
 * fieldByRank by its rank count and createStockList then applies the field for the current rank.
 * Rank types 2, 3 and 4 are requested through StkAlarmApi and read later when messageHandler
 * receives message 63 or 2023, while the other types are read straight from
 * StkBasicApi.ReadWarrantServiceHot. A CountdownTimer runs while a request is outstanding, and the
 * scroll position, page and per-rank sort field are saved to shared preferences on detach.
 */
package com.syronex.ui.warrant.hotrank;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_HOT;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.SA_READ_RANK_WARRANT_LIST;
import com.syronex.kernel.serviceapi.SA_REQUEST_RANKSTART_WARRANT_AP;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkAlarmApi;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.CountdownTimer;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.stklist.StockListView;
import com.syronex.ui.warrant.WarrantMain;

import java.util.ArrayList;

public class HotRankingView extends LinearLayout implements StockListView.ListHost, WarrantMain.PageCallback, RankingView.RankingListener {
	private Context context;
	private RankingView filterBar;
	private StockListView stockList;

	// 紀錄上一次的ListView位置
	private int firstVisible, page;

	/**
	 * One sort field per rank type, indexed by rank type; it must hold getRankCount entries before
	 * getFieldFromApView or applyRankField index it.
	 */
	private ArrayList<Byte> fieldByRank;

	private CountdownTimer loader;

	public HotRankingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		fieldByRank = new ArrayList<Byte>();

		setOrientation(VERTICAL);

		// The timer reports to messageHandler, the same handler the stock list is given.
		loader = new CountdownTimer(this.context, messageHandler);
	}

	@Override
	public void onSizeChanged(int pW, int pH) {
		createFilterBar();
		loadPrefs();
		createStockList();
	}

	@Override
	public void onShow() {
		if (stockList != null) {
			stockList.registerStockHandler();
			// Showing the page always asks for fresh ranking data.
			setHotRankingList(true);
		}
	}

	@Override
	public void onHide() {
		// Runs even when no list exists, so any server-side ranking is stopped before the page is
		// hidden.
		cancelRankRequest();
		if (stockList != null) {
			firstVisible = stockList.getFirstVisiblePosition();
			page = stockList.getPage();
			// Stores the list's current field under the current rank type so it comes back when
			// that rank is shown again.
			getFieldFromApView();

			stockList.unregisterStockHandler();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		savePrefs();
		if (stockList != null) {
			stockList.releaseResources();
		}

		super.onDetachedFromWindow();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
	}

	@Override
	public boolean onActionSelected(int actionID, ListDataSource.RecordInfo recordInfo) {
		return false;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void setActionTitleBar(ConfigSetter config) {
	}

	@Override
	public int getBar2Height() {
		return filterBar.getHeight();
	}

	@Override
	public int getInteger1() {
		if (filterBar != null) {
			return filterBar.getRankType();
		}
		return 0;
	}

	public void setInteger1(int value) {
	}

	@Override
	public int getInteger2() {
		return 0;
	}

	@Override
	public void setInteger2(int value) {
	}

	public String[] getStringArray1() {
		return null;
	}

	private void getFieldFromApView() {
		if (stockList != null && filterBar != null) {
			byte field = stockList.getField();
			// Uses set, not add, so the slot for this rank type must already exist.
			fieldByRank.set(filterBar.getRankType(), field);
		}
	}

	private void loadPrefs() {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		firstVisible = pref.getInt("HOT_RANKING" + "FIRST_VISIBLE", 0);
		page = pref.getInt("HOT_RANKING" + "PAGE", 0);

		// Reading the rank count needs filterBar, so createFilterBar must run before this.
		int count = filterBar.getRankCount();
		fieldByRank.clear();

		for (int ii = 0; ii < count; ii++) {
			// Keys carry the rank index, so rank 2 is stored under "HOT_RANKING2FIELD"; a missing
			// key gives field 0.
			byte field = (byte) pref.getInt("HOT_RANKING" + String.valueOf(ii)
					+ "FIELD", 0);

			fieldByRank.add(Byte.valueOf(field));
		}
	}

	private void savePrefs() {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("HOT_RANKING" + "FIRST_VISIBLE", firstVisible);
		editor.putInt("HOT_RANKING" + "PAGE", page);

		int count = filterBar.getRankCount();

		for (int ii = 0; ii < count; ii++) {
			byte field = fieldByRank.get(ii).byteValue();
			editor.putInt("HOT_RANKING" + String.valueOf(ii) + "FIELD", field);
		}

		editor.commit();
	}

	private void createFilterBar() {
		if (filterBar != null) {
			removeView(filterBar);
		}

		filterBar = new RankingView(context, this);

		// Bar height is 1.7 times the bar's font size; a font size of 30 gives 51 pixels.
		int height = (int) (1.7f * filterBar.getFontSize());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		addView(filterBar, layoutParams);
	}

	private void createStockList() {
		// onSizeChanged can run more than once, so the old list is unhooked from stock updates and
		// released before it is replaced.
		if (stockList != null) {
			stockList.unregisterStockHandler();
			stockList.releaseResources();
			removeView(stockList);
		}

		stockList = new StockListView(context);

		stockList.setRequestCallback(this);
		stockList.setHeaderMode(27);

		float fieldFontSize = ScreenScaleManager.getInstance().getTextSize(12);
		float price1 = ScreenScaleManager.getInstance().getTextSize(17);
		float detail = ScreenScaleManager.getInstance().getTextSize(19);
		float oddPrice1 = ScreenScaleManager.getInstance().getTextSize(20);
		// A quarter of the price1 size, so 40 gives 10.
		float change = price1 / 4;
		stockList.setMetrics(fieldFontSize, price1, detail,
				oddPrice1, change, 0.82f, 13);

		stockList.setStkListHandler(messageHandler);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(stockList, layoutParams);

		// Needs fieldByRank loaded, so loadPrefs must precede this call.
		applyRankField();
	}

	@Override
	public void onSelectionChanged(int requestCode, int value) {
		switch (requestCode) {
		case 330583677:
			// 紀錄前一個排行ListView Field
			firstVisible = 0;
			page = stockList.getPage();
			// Runs before setRankType so the field is saved under the previous rank type;
			// applyRankField then loads the new rank's field.
			getFieldFromApView();

			filterBar.setRankType(value);
			applyRankField();
			setHotRankingList(true);
			break;
		case 330583678:
			// Same reset and re-request as above, without changing the rank type.
			firstVisible = 0;
			page = stockList.getPage();
			getFieldFromApView();
			applyRankField();
			setHotRankingList(true);
			break;
		default:
			break;
		}
	}

	private void setStockListFilter(int type, int page, int id) {
		if (stockList != null) {
			stockList.refreshPage(type, page, id);
		}
	}

	/**
	 * 讀取熱門權證排行，bSupply 為 true 時向伺服器重新要求資料
	 * 
	 * @param bSupply
	 */
	private void setHotRankingList(boolean bSupply) {
		int rankType = filterBar.getRankType();
		int warrantType = filterBar.getWarrantType();
		RankingView.RankItem rankItem = filterBar.getItem(rankType);

		// Cancels first when a new request is made, so only one rank request is outstanding at a time.
		if (bSupply) {
			cancelRankRequest();
		}

		// Types other than 2, 3 and 4 are served by a direct read; those three use a request whose
		// answer arrives later through messageHandler.
		if (rankType != 2
				&& rankType != 3
				&& rankType != 4) {

			FS_READ_WARRANT_SERVICE_HOT wSrv = new FS_READ_WARRANT_SERVICE_HOT();
			wSrv.bSupply = bSupply;
			wSrv.byItemOptions = (byte) rankItem.type;
			wSrv.byRange = (byte) warrantType;

			StkBasicApi.ReadWarrantServiceHot(wSrv);

			// With bSupply false this only reads the data already held, stops the loader, and
			// shows a message when nothing was found.
			if (bSupply) {
				startLoading();
			} else {
				loader.stop();
			}

			// The first wCount entries of ServiceID and IID are paired into SelectItems, narrowed
			// to byte and short.
			int count = wSrv.wCount;
			if (count > 0) {
				ArrayList<SelectItem> list = new ArrayList<SelectItem>();
				for (int ii = 0; ii < count; ii++) {
					SelectItem item = new SelectItem();
					item.serviceID = (byte) wSrv.ServiceID[ii];
					item.stockSeq = (short) wSrv.IID[ii];
					list.add(item);
				}

				if (stockList != null) {
					showResults(list, formatDate(wSrv.wDate));
				}
			} else {
				if (!bSupply) {
					GradientToast.makeMessage(context, "未能找到符合條件的結果！",
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (bSupply) {
				// 只有在主動Request才是真的要線上更新排行資料
				SA_REQUEST_RANKSTART_WARRANT_AP reqRank = new SA_REQUEST_RANKSTART_WARRANT_AP();
				reqRank.uCondition = rankItem.type;
				reqRank.uPageStocks = 1;
				reqRank.uUpdateTime = 1;
				reqRank.uWarrantCategory = warrantType;

				// Loading starts before the request so the label and list are cleared before any
				// reply comes back.
				startLoading();
				StkAlarmApi.ReqRankWarrant(reqRank);
			} else {
				loader.stop();
				// Reached from messageHandler once the earlier request has answered; an empty
				// result shows a message.
				SA_READ_RANK_WARRANT_LIST rankW = new SA_READ_RANK_WARRANT_LIST();
				rankW.uCondition = rankItem.type;
				rankW.uWarrantCategory = warrantType;

				StkAlarmApi.ReadRankWarrant(rankW);

				int count = rankW.uCount;

				if (count > 0) {
					ArrayList<SelectItem> list = new ArrayList<SelectItem>();
					for (int ii = 0; ii < count; ii++) {
						SelectItem item = new SelectItem();
						item.serviceID = (byte) rankW.ServiceID[ii];
						item.stockSeq = (short) rankW.StockID[ii];
						list.add(item);
					}

					if (stockList != null) {
						// This path labels the results with the current trade time instead of a
						// date.
						String time = getStockTime();
						showResults(list, time);
					}
				} else {
					GradientToast.makeMessage(context, "未能找到符合條件的結果！",
							Toast.LENGTH_LONG).show();
				}
			}
		}

		// Runs on every path, even with no results, restoring the saved page and first visible
		// row.
		setStockListFilter(27, page, firstVisible);
	}

	private void startLoading() {
		// Clears the date or time label until results arrive.
		filterBar.setRankDateOrTime("");
		stockList.refreshList();
		
		loader.start(30, "讀取排行中，請稍後...");
	}

	private void applyRankField() {
		stockList.setShowMode(27);
		// Indexed by the current rank type, so fieldByRank must already hold an entry for it.
		byte field = fieldByRank.get(filterBar.getRankType())
				.byteValue();
		stockList.setField(field);
	}

	private void cancelRankRequest() {
		SA_REQUEST_RANKSTART_WARRANT_AP reqRank = new SA_REQUEST_RANKSTART_WARRANT_AP();
		reqRank.uCondition = 0;						// 通知ServerStop
		StkAlarmApi.ReqRankWarrant(reqRank);
	}

	private String getStockTime() {
		STOCK_DATA_NOWTIME dNow = new STOCK_DATA_NOWTIME();
		dNow.ServiceID = 1;
		RTStockDataInfo.GetStockTime(dNow);

		// Drops the last two digits of wTradeTime and splits the rest into hours and minutes;
		// 93015 becomes 930 and then "09:30".
		int hhmm = dNow.wTradeTime / 100;

		return String.format("%02d:%02d", hhmm / 100, hhmm % 100);
	}

	private String formatDate(int date) {
		// Takes the second-lowest and the lowest pair of decimal digits; 987 gives "09" and "87",
		// so "09/87".
		return String.format("%02d", date / 100 % 100) + "/"
				+ String.format("%02d", date % 100);
	}

	private void showResults(ArrayList<SelectItem> list, String dateOrTime) {
		filterBar.setRankDateOrTime(dateOrTime);

		stockList.setProfileList(list);
	}

	Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 898811310:
				// 逾時
				cancelRankRequest();
				GradientToast.makeMessage(context, "時間逾時無回應",
						Toast.LENGTH_LONG).show();
				break;

			case 63:
			case 2023:
				// Message 63 with arg2 of -1 is ignored; otherwise the ranking now held is read
				// without sending a new request.
				if (msg.what == 63 && msg.arg2 == -1) {
					return;
				}
				setHotRankingList(false);
				break;

			case 10010:
				if (stockList != null) {
					stockList.reload();
				}
				break;

			case 6010:
				// Passes arg1 together with the list's current service and sequence lists.
				StockListHelper.showWarrantList(
						msg.arg1,
						stockList.getServiceList(), stockList.getSeqList());
				break;
			default:
				break;
			}
		}
	};
}
