/*
 * Shows a table of petition-buy stock entries: a four-column header row sits above a ListView
 * whose rows BulletinAdapter draws. The constructor registers messageHandler with StockService,
 * and service messages trigger one of three refreshes: a full reload through loadPetitionItems, a
 * quote refresh of every row through refreshQuotes, or a single-row refresh through refreshStock.
 * A reload rebuilds items from IndustryLinkInfo plus name and quote lookups. The snapshots table
 * keeps each stock's last close and volume so that changed rows flash. Quote broadcasts cover at
 * most 20 rows from the first visible one: subscribeVisibleRange records new IDs as pending, and
 * updateSubscription releases the previous set and promotes the pending one. Row clicks go to the
 * handler given through setHandler, and destroy unregisters from StockService.
 */
package com.syronex.ui.bulletin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.PETITION_BUY_MARKET_NAME;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_DATA;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_DATE_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class BulletinView extends LinearLayout implements AdapterView.OnItemClickListener{
	/**
	 * Created and registered with StockService in the constructor; the returned registration ID is
	 * kept in serviceHandlerId so destroy can remove it.
	 */
	public Handler messageHandler;
	/**
	 * Receives row clicks through postMessage; it stays null until setHandler is called, and
	 * clicks are dropped while it is null.
	 */
	private Handler handler;
	private Context context;

	private LinearLayout headerRow;
	private DividerTextView stockHeader;
	private DividerTextView offerPriceHeader;
	private DividerTextView currentPriceHeader;
	private TextView lotteryDateHeader;

	private RelativeLayout.LayoutParams stockHeaderParams;
	
	private LayoutParams offerPriceParams;
	private LayoutParams currentPriceParams;
	private LayoutParams lotteryDateParams;
	
	private ListView listView;
	private List<PetitionBuyData> items;
	private BulletinAdapter adapter;	
	
	private RelativeLayout.LayoutParams listParams;
	private final int zeroMargin = 0;
	private final int marginTop = 20;
	private final int marginRight = 20;
	private final int marginBottom = 20;
	private final int marginLeft = 20;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;

	private int width = 0;
	private int height = 0;
	private int textSize = 20;
	private int padding = 20;
	private int cellWidth = 20;
	private int cellHeight = 20;
	/**
	 * Header captions, indexed in the same column order as columnWeights and columnWidths.
	 */
	private String[] headerLabels = new String[] { "股票", "承銷價", "現價","抽籤日" };
	/**
	 * Only the first three weights are read by layoutColumns; the fourth column takes whatever
	 * width remains.
	 */
	private float[] columnWeights = new float[] { 0.25f, 0.25f, 0.25f, 0.25f };
	/**
	 * Pixel column widths, recomputed by layoutColumns whenever the measured size changes and then
	 * handed to the adapter.
	 */
	private int[] columnWidths = new int[] { 70, 70, 70,70 };
	private int serviceHandlerId;
	/**
	 * Last scroll position reported by the list; it is read when scrolling stops and on resume.
	 */
	private int firstVisible = 0;
	private int visibleCount = 0;
	/**
	 * IDs from the latest subscribeVisibleRange call, waiting for updateSubscription to make them
	 * the subscribed set.
	 */
	private int[] pendingStockIds;
	/**
	 * IDs currently subscribed; updateSubscription sends them with filter value 0 before replacing
	 * them.
	 */
	private int[] subscribedStockIds;
	/**
	 * Last quote seen per stock sequence, used to decide whether a row flashes; loadPetitionItems
	 * clears it on every reload.
	 */
	private Hashtable<Integer, QuoteSnapshot> snapshots;
	private final int initialCount = 0;
	private boolean lightTheme = false;
	
	/**
	 * Close and total volume truncated to int from the quote values, compared field by field
	 * against the next quote.
	 */
	class QuoteSnapshot {
		int close;
		int volume;
	}

	public BulletinView(Context context, boolean lightTheme) {
		super(context);

		// Only what==1001 is handled, and arg1 packs a service ID and a message ID that
		// StockMessage splits apart. Service 27 message 1092 and service 1 message 1060 rebuild
		// the whole list. Service 1 messages 1013 to 1019 and 1073 refresh the one stock whose
		// sequence is in arg2, and 1020 refreshes every row.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int sid = StockMessage.GetServiceID(msg.arg1);
				int mid = StockMessage.GetMessageID(msg.arg1);

				if (msg.what == 1001) {
					if (sid == 27) {
						if (mid == 1092) // Petition Buy Stock Message
						{
							loadPetitionItems();
						}
					} else if (sid == 1) {
						if ((mid >= 1013 && mid <= 1019) || mid == 1073) {
							refreshStock(msg.arg2);
						} else if (mid == 1020) {
							refreshQuotes();
						} else if (mid == 1060) {
							loadPetitionItems();
						}
					}
				}
				super.handleMessage(msg);
			}
		};

		this.context = context;
		// destroy needs this ID to unregister; until then, matching service messages reach this
		// view.
		this.serviceHandlerId = StockService.AddHandler(messageHandler);

		this.lightTheme = lightTheme; 
		if (this.lightTheme)
			this.setBackgroundColor(Color.WHITE);
		else
			this.setBackgroundColor(Color.BLACK);

		this.items = new ArrayList<PetitionBuyData>();

		this.setOrientation(LinearLayout.VERTICAL);

		headerRow = new LinearLayout(this.context);
		headerRow.setOrientation(HORIZONTAL);
		headerRow.setBackgroundColor(0xBB323232);
		// onMeasure later replaces this height with twice the padding.
		headerRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 48.0f));

		stockHeader = new DividerTextView(this.context);
		stockHeader.setGravity(Gravity.CENTER);
		stockHeader.setTextColor(Color.WHITE);
		stockHeader.setBackgroundColor(Color.TRANSPARENT);
		// Only the height matters here; layoutColumns sets each header's width directly.
		stockHeaderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(stockHeader, stockHeaderParams);

		offerPriceHeader = new DividerTextView(this.context);
		offerPriceHeader.setGravity(Gravity.CENTER);
		offerPriceHeader.setTextColor(Color.WHITE);
		offerPriceHeader.setBackgroundColor(Color.TRANSPARENT);
		offerPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(offerPriceHeader, offerPriceParams);

		currentPriceHeader = new DividerTextView(this.context);
		currentPriceHeader.setGravity(Gravity.CENTER);
		currentPriceHeader.setTextColor(Color.WHITE);
		currentPriceHeader.setBackgroundColor(Color.TRANSPARENT);
		currentPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(currentPriceHeader, currentPriceParams);

		// The last column uses a plain TextView, so unlike the other headers it draws no divider
		// line on its right edge.
		lotteryDateHeader = new TextView(this.context);
		lotteryDateHeader.setGravity(Gravity.CENTER);
		lotteryDateHeader.setTextColor(Color.WHITE);
		lotteryDateHeader.setBackgroundColor(Color.TRANSPARENT);
		lotteryDateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		headerRow.addView(lotteryDateHeader, lotteryDateParams);

		this.addView(headerRow);

		listView = new ListView(this.context);
		adapter = new BulletinAdapter(this.context, items, this.lightTheme);
		listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(0xFFB5B5B5));
		// A zero divider height keeps the ColorDrawable divider from showing between rows.
		listView.setDividerHeight(0);
		
		this.addView(listView, listParams);
		// onScroll only records the position; the subscription changes once the list comes to
		// rest, so a fling does not send a broadcast filter on every scroll callback.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				firstVisible = firstVisibleItem;
				visibleCount = visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					subscribeVisibleRange(visibleCount, firstVisible);
				}
			}
		});
		listView.setScrollbarFadingEnabled(false);
		listView.setOnItemClickListener(this);

		refreshHeaders();

		if (snapshots == null) {
			snapshots = new Hashtable<Integer, QuoteSnapshot>();
		} else {
			snapshots.clear();
		}

		// Builds the rows at once, which also subscribes the first visible stocks when any rows
		// were loaded.
		loadPetitionItems();

	}

	
	/**
	 * Recomputes header height, column widths and list height only when the measured size changes;
	 * otherwise it just measures. Header height is twice the padding: for example, padding 20
	 * gives a 40px header, a list height of the total height minus 40, and a 40px top margin for
	 * the list. Because the early return compares only sizes, values passed to setDisplayConfig
	 * reach this layout at the next size change.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (width == widthSize && height == heightSize) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		width = widthSize;
		height = heightSize;

		// This local shadows the cellHeight field, which is used only for the adapter's text
		// style.
		int cellHeight = this.padding * 2;

		headerRow.getLayoutParams().height = cellHeight;

		layoutColumns();

		if (listView != null) {
			listView.getLayoutParams().height = height - cellHeight;
		}
		listParams.topMargin = cellHeight;

		if (adapter != null) {
			// The adapter gets the header column widths and row height so its cells line up under
			// the headers.
			adapter.setColumnWidths(columnWidths);
			adapter.setRowHeight(cellHeight, width);
		}
		
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	/**
	 * postMessage reads this field on each click, so the target can be set or replaced at any
	 * time.
	 */
	public void setHandler(final Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Stores sizes and scale factors and reapplies them to the header text and the adapter; header
	 * height and column widths wait for onMeasure.
	 */
	public void setDisplayConfig(int textSize, int padding, int cellWidth, int cellHeight, float scaleX, float scaleY) {
		this.textSize = textSize;
		this.padding = padding;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		refreshHeaders();
		if(adapter != null)
			adapter.refresh();
	}

	/**
	 * Pushes text size and captions to the four headers, and the full display settings to the
	 * adapter. Each target is null-checked because destroy clears these fields.
	 */
	private void refreshHeaders() {
		if (stockHeader != null) {
			stockHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			stockHeader.setText(headerLabels[0]);
		}
		if (offerPriceHeader != null) {
			offerPriceHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			offerPriceHeader.setText(headerLabels[1]);
		}
		if (currentPriceHeader != null) {
			currentPriceHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			currentPriceHeader.setText(headerLabels[2]);
		}
		if (lotteryDateHeader != null) {
			lotteryDateHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			lotteryDateHeader.setText(headerLabels[3]);
		}
		if (adapter != null) {
			adapter.setTextStyle(cellWidth, cellHeight, padding, textSize, 0, scaleX, scaleY);
		}
	}

	/**
	 * Rebuilds items from scratch. It clears the rows and quote snapshots, fetches the date list,
	 * and turns each entry into a PetitionBuyData with name, code, market, dates, share and price
	 * figures, broker and current quote. An entry is skipped when it has neither a positive stock
	 * ID nor a positive temporary ID, when the name lookup marks it deleted, or when no name can
	 * be found. Because snapshots are cleared, every row flashes on its first quote refresh after
	 * a reload.
	 */
	private void loadPetitionItems() {
		PETITION_BUY_STOCK_DATE_LIST pBuyDateList = new PETITION_BUY_STOCK_DATE_LIST();
		pBuyDateList.ServiceID = 27;
		pBuyDateList.MarketID = 9999;
		IndustryLinkInfo.GetPetitionBuyStockDateList(pBuyDateList);

		if (this.items != null)
			this.items.clear();
		else
			this.items = new ArrayList<PetitionBuyData>();
		if (snapshots != null) {
			snapshots.clear();
		} else {
			snapshots = new Hashtable<Integer, QuoteSnapshot>();
		}

		if (pBuyDateList.Count > 0) {
			// These request objects are created once and reused for every entry; the loop sets
			// their request fields before each lookup.
			PETITION_BUY_STOCK_DATA pBuyStkData = new PETITION_BUY_STOCK_DATA();
			PETITION_BUY_MARKET_NAME pBuyMarketName = new PETITION_BUY_MARKET_NAME();
			STOCK_NAME_INFO symbol = new STOCK_NAME_INFO();
			STOCK_SEQ_INFO seqInfo = new STOCK_SEQ_INFO();

			for (int i = 0; i < pBuyDateList.Count; i++) {
				pBuyStkData.ServiceID = 27;
				// Listed stocks carry a positive StockID and are looked up by sequence directly.
				// Entries with only a temporary ID are resolved later through their code, and
				// entries with neither are skipped.
				if (pBuyDateList.StockID[i] > 0) {
					pBuyStkData.InternalID = pBuyDateList.StockID[i];
					pBuyStkData.TemporaryID = pBuyDateList.TStockID[i];

					// StockDel is reset before the lookup so a deleted flag left by an earlier
					// entry is not read as this entry's.
					symbol.StockName.StockDel = 0;
					symbol.ServiceID = 1;
					symbol.StockSeq = pBuyDateList.StockID[i];

					RTStockNameInfo.GetStockNameInfo(symbol);

					if (symbol.StockName.StockDel == 1) {
						continue;
					}
				} else if (pBuyDateList.TStockID[i] > 0) {
					pBuyStkData.InternalID = pBuyDateList.StockID[i];
					pBuyStkData.TemporaryID = pBuyDateList.TStockID[i];
				} else {
					continue;
				}

				// Petition details are fetched only after the entry has passed the ID and deletion
				// checks above.
				PetitionBuyData petitionBuyData = new PetitionBuyData();
				IndustryLinkInfo.GetPetitionBuyStockData(pBuyStkData);

				if (pBuyDateList.StockID[i] > 0) {
					petitionBuyData.stockSeq = pBuyDateList.StockID[i];
					petitionBuyData.tempStockId = pBuyDateList.TStockID[i];

					if (symbol.StockName.StockName != null) {
						petitionBuyData.stockName = new String(symbol.StockName.StockName);
						// For stock attributes 2 and 7 the code column is left blank; every other
						// attribute shows the stock code.
						if (symbol.StockName.StockAttrib != 2 && symbol.StockName.StockAttrib != 7)
							petitionBuyData.stockCode = new String(symbol.StockName.StockID);
						else
							petitionBuyData.stockCode = new String("");
					} else {
						continue;
					}
				} else {
					if (pBuyDateList.TStockID[i] > 0) {
						petitionBuyData.stockSeq = pBuyDateList.StockID[i];
						petitionBuyData.tempStockId = pBuyDateList.TStockID[i];

						// A temporary entry is resolved to a sequence through its string stock
						// code; a result of -1 means no match was found.
						seqInfo.ServiceID = 1;
						if (pBuyStkData.StockID != null) {
							seqInfo.StrStkID = pBuyStkData.StockID;
						} else {
							// no stock code given: look up "0000"
							seqInfo.StrStkID[0] = '0';
							seqInfo.StrStkID[1] = '0';
							seqInfo.StrStkID[2] = '0';
							seqInfo.StrStkID[3] = '0';
							// The remaining slots are zeroed so nothing after the four '0'
							// characters is part of the code.
							for (int k = 4; k < seqInfo.StrStkID.length; k++)
								seqInfo.StrStkID[k] = 0;
						}

						RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);

						// With a match, the live name record is preferred. Without a match, or
						// without a live name, the name and code come from the petition record
						// itself.
						if (seqInfo.StockSeq != -1) {
							petitionBuyData.stockSeq = seqInfo.StockSeq;

							symbol.StockName.StockDel = 0;
							symbol.ServiceID = 1;
							symbol.StockSeq = seqInfo.StockSeq;

							RTStockNameInfo.GetStockNameInfo(symbol);

							if (symbol.StockName.StockDel == 1) {
								continue;
							}

							if (symbol.StockName.StockName != null) {
								petitionBuyData.stockName = new String(symbol.StockName.StockName);
								if (symbol.StockName.StockAttrib != 2 && symbol.StockName.StockAttrib != 7)
									petitionBuyData.stockCode = new String(symbol.StockName.StockID);
								else
									petitionBuyData.stockCode = new String("");
							} else if (pBuyStkData.StockName != null) {
								petitionBuyData.stockName = new String(pBuyStkData.StockName);
								if (pBuyStkData.StockID != null)
									petitionBuyData.stockCode = new String(pBuyStkData.StockID);
								else
									petitionBuyData.stockCode = new String("");
							} else {
								continue;
							}
						} else if (pBuyStkData.StockName != null) {
							petitionBuyData.stockName = new String(pBuyStkData.StockName);
							if (pBuyStkData.StockID != null)
								petitionBuyData.stockCode = new String(pBuyStkData.StockID);
							else
								petitionBuyData.stockCode = new String("");
						} else {
							continue;
						}
					}
				}

				// The market name is looked up from the petition record's market ID; a missing
				// name shows as four dashes.
				pBuyMarketName.ServiceID = 27;
				pBuyMarketName.MarketID = pBuyStkData.MarketID;

				IndustryLinkInfo.GetPetitionBuyMarketName(pBuyMarketName);

				// Set Market Name
				if (pBuyMarketName.Name != null) {
					petitionBuyData.marketName = new String(pBuyMarketName.Name);
				} else {
					petitionBuyData.marketName = new String("----");
				}

				// Date List
				petitionBuyData.date0 = pBuyStkData.Date[0];
				// Dates 0 to 5, sell shares 0 to 1 and sell prices 0 to 1 are copied by fixed
				// index, so the record's arrays must be at least that long.
				petitionBuyData.date1 = pBuyStkData.Date[1];
				petitionBuyData.date2 = pBuyStkData.Date[2];
				petitionBuyData.date3 = pBuyStkData.Date[3];
				petitionBuyData.date4 = pBuyStkData.Date[4];
				petitionBuyData.date5 = pBuyStkData.Date[5];

				// Sell Shares
				petitionBuyData.sellShares0 = pBuyStkData.SellShares[0];
				petitionBuyData.sellShares1 = pBuyStkData.SellShares[1];

				// Sell Price
				petitionBuyData.sellPrice0 = pBuyStkData.SellPrice[0];
				petitionBuyData.sellPrice1 = pBuyStkData.SellPrice[1];

				// Buy Shares
				petitionBuyData.buyShares = pBuyStkData.BuyShares;

				// Rate
				petitionBuyData.rate = pBuyStkData.Rate;

				// Broker Name
				if (pBuyStkData.BrokerID == 0) {
					// With broker ID 0 the name comes from the petition record, shown as four
					// dashes when absent; any other ID is read as a branch record through
					// StkBasicApi.
					if (pBuyStkData.BrokerName != null) {
						petitionBuyData.brokerName = new String(pBuyStkData.BrokerName);
					} else {
						petitionBuyData.brokerName = new String("----");
					}
				} else {
					FS_READ_SINGLE_BRANCH_DATA fs = new FS_READ_SINGLE_BRANCH_DATA();
					fs.dwInternalID = pBuyStkData.BrokerID;
					StkBasicApi.ReadBrokerSingleBranch(fs);

					if (fs.sBranchName != null) {
						petitionBuyData.brokerName = new String(fs.sBranchName);
					} else {
						petitionBuyData.brokerName = new String("----");
					}
				}

				// Only entries resolved to a positive sequence get a quote. In both paths that
				// reach here, symbol holds the lookup for this same entry, so its service ID and
				// sequence match stockSeq.
				if (petitionBuyData.stockSeq > 0) {
					STOCK_DATA stockData = new STOCK_DATA();

					stockData.ServiceID = symbol.ServiceID;
					stockData.StkSeq = symbol.StockSeq;
					stockData.InfoFlag = 113L;

					RTStockDataInfo.GetStockData(stockData);

					petitionBuyData.dotNum = CStkStep.StkGetDotNum(symbol.ServiceID, symbol.StockName.StockStep);
					petitionBuyData.postpone = stockData.PostPone;
					petitionBuyData.close = stockData.Close;
					// no close price yet: fall back to the reference price
					if (petitionBuyData.close == -2147483648L) {
						// -2147483648 is Integer.MIN_VALUE as a long; the same fallback to the
						// reference price appears in refreshQuotes and refreshStock.
						petitionBuyData.close = stockData.Refp;
					}
					petitionBuyData.refp = stockData.Refp;

					petitionBuyData.downStop = stockData.DownStop;
					petitionBuyData.upStop = stockData.UpStop;
				} else {
					// Unresolved temporary entries get zeroed prices and are marked as having no
					// stock data.
					petitionBuyData.dotNum = 0;
					petitionBuyData.hasStockData = false;
					petitionBuyData.close = 0;
					petitionBuyData.refp = 0;
					petitionBuyData.downStop = 0;
					petitionBuyData.upStop = 0;
				}

				this.items.add(petitionBuyData);
			}
		}
		
		// Passing the full size as the visible count subscribes from firstVisible onward, capped
		// at 20 rows by subscribeVisibleRange.
		if(this.items.size() != 0)
			subscribeVisibleRange(this.items.size(), firstVisible);
		if (this.adapter != null) {
			this.adapter.setItems(this.items);
			// Flash state from the previous list is cleared only when the new list is non-empty.
			if(this.items.size() > 0 ){
				adapter.clearFlash();
			}
		}
	}

	/**
	 * Re-reads the quote for every row in list order and updates close, reference price and limits
	 * in place. A row flashes when its stock has no snapshot yet, or when its close or total
	 * volume differs from the stored pair; the snapshot is replaced only in those cases.
	 */
	private void refreshQuotes() {
		if (items == null)
			return;
		if (adapter == null)
			return;
		if (snapshots == null)
			return;

		for (int i = 0; i < items.size(); i++) {
			STOCK_DATA stockData = new STOCK_DATA();
			stockData.ServiceID = 1;
			stockData.StkSeq = items.get(i).stockSeq;
			stockData.InfoFlag = 113L;
			RTStockDataInfo.GetStockData(stockData);

			QuoteSnapshot snap = new QuoteSnapshot();
			snap.close = (int) stockData.Close;
			snap.volume = (int) stockData.VolTot;

			QuoteSnapshot prev = snapshots.get(items.get(i).stockSeq);
			if (prev != null) {
				// Example: a stored close of 1000 and volume of 500, against a new close of 1000
				// and volume of 520, flashes row i and stores the new pair.
				if (prev.close != snap.close || prev.volume != snap.volume) {
					adapter.flash(i);
					snapshots.put(items.get(i).stockSeq, snap);
				}
			} else {
				adapter.flash(i);
				snapshots.put(items.get(i).stockSeq, snap);
			}

			items.get(i).close = stockData.Close;
			if (items.get(i).close == -2147483648L) {
				items.get(i).close = stockData.Refp;
			}
			items.get(i).refp = stockData.Refp;
			items.get(i).downStop = stockData.DownStop;
			items.get(i).upStop = stockData.UpStop;
		}
		
		adapter.setItems(items);
	}
	
	/**
	 * Handles a per-stock broadcast. It finds the first row with the given sequence by linear
	 * search and, if one is found, refreshes that row the same way refreshQuotes does; the adapter
	 * receives the item list even when no row matches.
	 */
	private void refreshStock(int StockSeq){
		if(items == null)
			return;
		if(adapter == null)
			return;
		if(snapshots == null)
			return;
		
		int pos = 0;
		boolean found = false;
		// pos is the row index passed to adapter.flash, so it must follow the same order as the
		// adapter's items.
		for(pos = 0; pos < items.size(); pos++){
			if(items.get(pos).stockSeq == StockSeq){
				found = true;
				break;
			}
		}
		
		if(found){
			STOCK_DATA stockData = new STOCK_DATA();
			stockData.ServiceID = 1;
			stockData.StkSeq = StockSeq;
			stockData.InfoFlag = 113L;
			RTStockDataInfo.GetStockData(stockData);

			QuoteSnapshot snap = new QuoteSnapshot();
			snap.close = (int) stockData.Close;
			snap.volume = (int) stockData.VolTot;

			QuoteSnapshot prev = snapshots.get(StockSeq);
			if (prev != null) {
				if (prev.close != snap.close || prev.volume != snap.volume) {
					adapter.flash(pos);
					snapshots.put(StockSeq, snap);
				}
			} else {
				adapter.flash(pos);
				snapshots.put(StockSeq, snap);
			}
			
			items.get(pos).close = stockData.Close;
			if (items.get(pos).close == -2147483648L) {
				items.get(pos).close = stockData.Refp;
			}
			items.get(pos).refp = stockData.Refp;
			items.get(pos).downStop = stockData.DownStop;
			items.get(pos).upStop = stockData.UpStop;
			
		}
		adapter.setItems(items);
	}

	/**
	 * Releases the current subscription by sending its IDs with filter value 0, then promotes any
	 * pending IDs to subscribed. Called right after a new filter is sent, it retires the previous
	 * set; called from pause or destroy with nothing pending, it leaves no IDs subscribed.
	 */
	public void updateSubscription() {
		if (subscribedStockIds != null) {
			StockBroadcastFilter[] sbFilter = new StockBroadcastFilter[1];
			sbFilter[0] = new StockBroadcastFilter();
			sbFilter[0].nServiceID = 1;
			sbFilter[0].lFilterValue = 0L;
			sbFilter[0].sStkCount = (short) subscribedStockIds.length;
			sbFilter[0].nStkIDList = new int[subscribedStockIds.length];
			sbFilter[0].nStkIDList = subscribedStockIds;

			StockService.BroadcastFilter(1, sbFilter);

			subscribedStockIds = null;
		}

		if (pendingStockIds != null) {
			// A copy is kept so the subscribed set does not share an array with pendingStockIds.
			subscribedStockIds = Arrays.copyOf(pendingStockIds, pendingStockIds.length);
			pendingStockIds = null;
		}
	}
	
	/**
	 * Uses the item count as the visible count, so the subscription covers up to 20 rows starting
	 * at the last recorded first visible row.
	 */
	public void resubscribeVisible() {
		if (items != null) {
			subscribeVisibleRange(items.size(), firstVisible);}
	}

	/**
	 * Subscribes to quote broadcasts with filter value 113 for at most 20 rows from firstVisible,
	 * then lets updateSubscription drop the previous set. Example: 50 rows, firstVisible 45 and
	 * visibleCount 12 give a count of 12, trimmed to 50 - 45 = 5, so rows 45 to 49 are sent. Rows
	 * with a non-positive stockSeq are left out, so sStkCount can be smaller than count and the
	 * trailing array slots stay zero.
	 */
	private void subscribeVisibleRange(int visibleCount, int firstVisible) {
		int count;
		
		if (items == null)
			return;

		count = visibleCount < 20 ? visibleCount : 20;
		
		// A start past the end, as after a reload with fewer rows, falls back to the top of the
		// list.
		if(firstVisible > items.size())
			firstVisible = 0;
		
		if(firstVisible+count > items.size()){
			count = items.size()-firstVisible;}

		StockBroadcastFilter[] sbFilter = new StockBroadcastFilter[1];
		sbFilter[0] = new StockBroadcastFilter();
		sbFilter[0].nServiceID = 1;
		sbFilter[0].lFilterValue = 113L;
		sbFilter[0].nStkIDList = new int[count];
		this.pendingStockIds = new int[count];

		int j = 0;
		for (int i = 0; i < count; i++) {
			if (items.get(firstVisible+i).stockSeq > 0) {
				sbFilter[0].nStkIDList[j] = items.get(firstVisible+i).stockSeq;
				pendingStockIds[j++] = items.get(firstVisible+i).stockSeq;}
		}
		sbFilter[0].sStkCount = (short) j;

		// The new filter is sent before updateSubscription releases the old one.
		StockService.BroadcastFilter(1, sbFilter);

		updateSubscription();
	}
	
	/**
	 * The clicked row's PetitionBuyData goes out as the message object with both args zero;
	 * position indexes items directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (items != null) {
			postMessage(0, 0, items.get(position));}
	}
	
	/**
	 * Header cell that draws a 1px vertical line at its right edge, centred vertically and as tall
	 * as the enclosing view's textSize. Example: a height of 40 and a textSize of 20 give a line
	 * from y 10 to y 30.
	 */
	public class DividerTextView extends TextView {
		public boolean dividerEnabled = true;
		Rect visibleRect = null;
		Paint dividerPaint = null;
		int dividerTop;

		public DividerTextView(Context context) {
			super(context);
			visibleRect = new Rect();
			dividerPaint = new Paint();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (dividerEnabled) {
				if (dividerPaint != null && visibleRect != null) {
					dividerPaint.setColor(0xFFB8B8B8);
					dividerPaint.setStrokeWidth(1);
					dividerTop = (this.getHeight() - textSize) / 2;
					// The visible rect gives the right edge in local coordinates, and the line is
					// drawn one pixel inside it.
					this.getLocalVisibleRect(visibleRect);
					canvas.drawLine(visibleRect.right - 1, dividerTop, visibleRect.right - 1, this.getHeight()
							- dividerTop, dividerPaint);
				}
			}
		}
	}

	/**
	 * Splits the measured width by columnWeights for the first three columns and gives the last
	 * column the remainder, so truncation leaves no gap. Example: a width of 1001 yields 250, 250,
	 * 250 and 251.
	 */
	private void layoutColumns() {
		columnWidths[0] = (int) (width * columnWeights[0]);
		columnWidths[1] = (int) (width * columnWeights[1]);
		columnWidths[2] = (int) (width * columnWeights[2]);
		
		stockHeader.setWidth(columnWidths[0]);
		offerPriceHeader.setWidth(columnWidths[1]);
		currentPriceHeader.setWidth(columnWidths[2]);
		
		columnWidths[3] = width - columnWidths[0] - columnWidths[1] - columnWidths[2];
		lotteryDateHeader.setWidth(columnWidths[3]);
	}
	
	/**
	 * Releases the quote subscription, unregisters from StockService, removes the child views,
	 * stops the adapter's flash timer and drops references. Afterwards refreshQuotes and
	 * refreshStock return early on the nulled fields.
	 */
	public void destroy() {
		updateSubscription();
		StockService.RemoveHandler(serviceHandlerId);
		
		removeAllViews();
		if(stockHeader != null){
			stockHeader = null;
		}
		if(offerPriceHeader != null){
			offerPriceHeader = null;
		}
		if(currentPriceHeader != null){
			currentPriceHeader = null;
		}
		if(lotteryDateHeader != null){
			lotteryDateHeader = null;}
		if(listView != null){
			listView = null;}
		if(items != null){
			items.clear();
			items = null;}
		if(adapter != null){
			adapter.stopFlashTimer();
			adapter = null;}
		if(snapshots != null){
			snapshots = null;}
	}
	
	/**
	 * Releases the subscribed IDs; resume subscribes the visible range again.
	 */
	public void pause(){
		updateSubscription();}
	
	public void resume(){
		resubscribeVisible();}
	
	/**
	 * Nothing is sent while no handler is set; Message.obtain takes a message from the shared
	 * pool.
	 */
	private void postMessage(int arg1, int arg2, Object obj) {
		if (handler != null) {
			Message m = Message.obtain();
			m.arg1 = arg1;
			m.arg2 = arg2;
			m.obj = obj;
			handler.sendMessage(m);
		}
	}
 }
