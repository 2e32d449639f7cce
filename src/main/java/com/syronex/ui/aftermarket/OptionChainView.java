/*
 * Shows one of five tables of futures and options statistics read through StkBasicApi:
 * institutional positions for futures or options, top-trader positions, open interest per strike,
 * and put/call ratios. Each loader fills a request, reads the reply, and clears and refills the
 * shared entries list with TimingSnapshot rows. It then tells the inner adapter to refresh, and
 * getView picks a PriceRowView layout and colors from queryType and the sub-type fields. The
 * public setters store query fields and rerun the matching loader at once. The per-strike table
 * first resolves its contract year and month with fetchContractMonth, and after loading it sends
 * the date and contract index to two handlers.
 */
package com.syronex.ui.aftermarket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syronex.kernel.serviceapi.FS_READ_FOPT_BLOCK_TRADE;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_LEGAL;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_NAME;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_OSHORT;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TCALL_PUT;
import com.syronex.kernel.serviceapi.OPT_NEAREST_ARRIVEDATE;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockstep.CStkStep;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A ListView whose rows all come from entries. queryType (0 to 4) and its sub-type fields choose
 * what fills them, and the setters that change these rerun the matching loader right away.
 */
public class OptionChainView extends ListView {
	/**
	 * Adapter over the outer entries list. getItem returns null and getItemId returns 0, so
	 * callers must read rows from entries by position rather than through the adapter.
	 */
	public class OptionRowAdapter extends BaseAdapter {
		@Override
		public boolean areAllItemsEnabled() {
			// Together with isEnabled returning false, this makes every row unclickable and
			// unselectable, so the list is display only.
			return false;
		}

		@Override
		public int getCount() {
			// The count follows entries directly, so each loader must call notifyDataSetChanged
			// after refilling the list.
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView,
							ViewGroup parent) {
			PriceRowView row;
			// The layout type is chosen only when a new row is built, and a recycled row keeps the
			// type it was made with. Loaders therefore pass supply true, which calls setAdapter
			// and so clears recycled views, whenever a change can alter the layout.
			if (convertView == null) {
				// Layouts: 0 for the combined legal view (legalType 10), 1 for single-exchange
				// legal views, 2 for top traders, 3 for per-strike open interest, and 4 or 5 for
				// ratios by volume (tcallPutType 30) or by open interest. An unknown queryType
				// leaves 0.
				int itemType = 0;
				if (queryType == 0) {
					// 期貨之三大法人
					if (legalType == 10) {
						itemType = 0;
					} else {
						itemType = 1;
					}
				} else if (queryType == 1) {
					// 選擇權之三大法人
					if (legalType == 10) {
						itemType = 0;
					} else {
						itemType = 1;
					}
				} else if (queryType == 2) {
					// 十大交易人
					itemType = 2;
				} else if (queryType == 3) {
					// 各履約價未平倉量
					itemType = 3;
				} else if (queryType == 4) {
					// 賣權/買權比
					if (tcallPutType == 30) {
						itemType = 4;
					} else {
						itemType = 5;
					}
				}
				row = new PriceRowView(context, itemType,
						titleTextSize, valueTextSize);
				// The row is its own tag, so the recycle branch just casts the tag back.
				row.setTag(row);
				convertView = row;
			} else {
				row = (PriceRowView) convertView.getTag();
			}
			// Striping by position: on a white theme, even rows are plain white and odd rows get a
			// gray-white-gray horizontal gradient. Any other theme alternates two translucent dark
			// grays.
			row.setBkColor(bkColor);
			if (bkColor == Color.WHITE) {
				if (position % 2 == 0) {
					row.setBackgroundColor(Color.WHITE);
				} else {
					GradientDrawable gd = new GradientDrawable(
							GradientDrawable.Orientation.LEFT_RIGHT,
							new int[]{0xFFE7E7E7, 0xFFFFFFFF, 0xFFE7E7E7});
					row.setBackgroundDrawable(gd);
				}
			} else {
				if (position % 2 == 0) {
					row.setBackgroundColor(0xBB1E1E1E);
				} else {
					row.setBackgroundColor(0xBB323232);
				}
			}

			// What each snapshot field means depends on queryType; the loaders fill the fields in
			// the order this method reads them.
			TimingSnapshot snapshot = entries.get(position);

			if (queryType == 0) {
				// 期貨之三大法人
				if (legalType == 10) {
					// first holds month*100+day. For example, 1225 splits into 12 and 25 and shows
					// as 12/25, and 305 shows as 03/05 because the format pads to two digits.
					int mm = (int) (snapshot.first/100);
					int dd = (int) (snapshot.first%100);
					int color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
					row.firstCell.setTextColor(color);
					row.firstCell.setText(
							numberFormat.format(mm)
							+ "/" + numberFormat.format(dd));

					// In the combined view, second to fifth are three net positions and their sum,
					// each colored by sign: positive red, negative green (darker on white), zero
					// blue. Values are narrowed from long to int.
					int value = (int) snapshot.second;
					color = value > 0 ? 0xFFED1C24
							: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
							: 0xFF6495ED;
					row.secondCell.setVolumeText(value, color);

					value = (int) snapshot.third;
					color = value > 0 ? 0xFFED1C24
							: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
							: 0xFF6495ED;
					row.thirdCell.setVolumeText(value, color);

					value = (int) snapshot.fourth;
					color = value > 0 ? 0xFFED1C24
							: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
							: 0xFF6495ED;
					row.fourthCell.setVolumeText(value, color);

					value = (int) snapshot.fifth;
					color = value > 0 ? 0xFFED1C24
							: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
							: 0xFF6495ED;
					row.fifthCell.setVolumeText(value, color);
				} else {
					int mm = (int) (snapshot.first/100);
					int dd = (int) (snapshot.first%100);
					int color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
					row.firstCell.setTextColor(color);
					row.firstCell.setText(
							numberFormat.format(mm)
							+ "/" + numberFormat.format(dd));

					// In single-exchange views, long and short volumes use the plain text color,
					// and only the net in fourth gets the sign color.
					int value = (int) snapshot.second;
					color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
					row.secondCell.setVolumeText(value, color);

					value = (int) snapshot.third;
					color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
					row.thirdCell.setVolumeText(value, color);

					value = (int) snapshot.fourth;
					color = value > 0 ? 0xFFED1C24
							: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
							: 0xFF6495ED;
					row.fourthCell.setVolumeText(value, color);

				}
			} else if (queryType == 1) {
				// 選擇權之三大法人
				if (legalType == 10) {
					int mm = (int) (snapshot.first/100);
					int dd = (int) (snapshot.first%100);
					int color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
					row.firstCell.setTextColor(color);
					row.firstCell.setText(
							numberFormat.format(mm)
							+ "/" + numberFormat.format(dd));

					int value = (int) snapshot.second;
					color = value > 0 ? 0xFFED1C24
							: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
							: 0xFF6495ED;
					row.secondCell.setVolumeText(value, color);

					value = (int) snapshot.third;
					color = value > 0 ? 0xFFED1C24
							: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
							: 0xFF6495ED;
					row.thirdCell.setVolumeText(value, color);

					value = (int) snapshot.fourth;
					color = value > 0 ? 0xFFED1C24
							: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
							: 0xFF6495ED;
					row.fourthCell.setVolumeText(value, color);

					value = (int) snapshot.fifth;
					color = value > 0 ? 0xFFED1C24
							: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
							: 0xFF6495ED;
					row.fifthCell.setVolumeText(value, color);
				} else {
					int mm = (int) (snapshot.first/100);
					int dd = (int) (snapshot.first%100);
					int color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
					row.firstCell.setTextColor(color);
					row.firstCell.setText(
							numberFormat.format(mm)
							+ "/" + numberFormat.format(dd));

					int value = (int) snapshot.second;
					color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
					row.secondCell.setVolumeText(value, color);

					value = (int) snapshot.third;
					color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
					row.thirdCell.setVolumeText(value, color);

					value = (int) snapshot.fourth;
					color = value > 0 ? 0xFFED1C24
							: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
							: 0xFF6495ED;
					row.fourthCell.setVolumeText(value, color);

				}
			} else if (queryType == 2) {
				// 十大交易人
				int mm = (int) (snapshot.first/100);
				// Top-trader rows: second and third are the buy and sell totals, and fourth is
				// their difference colored by sign.
				int dd = (int) (snapshot.first%100);
				int color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.firstCell.setTextColor(color);
				row.firstCell.setText(
						numberFormat.format(mm)
								+ "/" + numberFormat.format(dd));

				int value = (int) snapshot.second;
				color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.secondCell.setVolumeText(value, color);

				value = (int) snapshot.third;
				color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.thirdCell.setVolumeText(value, color);

				value = (int) snapshot.fourth;
				color = value > 0 ? 0xFFED1C24
						: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
						: 0xFF6495ED;
				row.fourthCell.setVolumeText(value, color);

				// The sixth cell is always blanked in this layout.
				row.sixthCell.setText("");

				// fifth to seventh hold buy, sell and net as parts per thousand of market open
				// interest, and only the net is sign-colored.
				value = (int) snapshot.fifth;
				color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.seventhCell.setVolumeDetail(value, 1, color, true);

				value = (int) snapshot.sixth;
				color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.eighthCell.setVolumeDetail(value, 1, color, true);

				value = (int) snapshot.seventh;
				color = value > 0 ? 0xFFED1C24
						: value < 0 ? (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN)
						: 0xFF6495ED;
				row.ninthCell.setVolumeDetail(value, 1, color, true);
			} else if (queryType == 3) {
				// 各履約價未平倉量
				int value = (int) snapshot.first;
				// Per-strike rows: first is call open interest in the plain text color.
				int color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.firstCell.setVolumeText(value, color);

				// second is the call open-interest change. A negative value uses bright green when
				// this row holds the largest call OI (seventh is 1 or 3) or the theme is dark, and
				// the darker green otherwise. Zero uses Color.BLUE here.
				value = (int) snapshot.second;
				if (value > 0) {
					color = 0xFFED1C24;
				} else if (value < 0) {
					color = (snapshot.seventh != 3 && snapshot.seventh != 1
							&& bkColor == Color.WHITE) ? 0xFF009800 : Color.GREEN;
				} else {
					color = Color.BLUE;
				}
				row.secondCell.setVolumeText(value, color);

				int textColor;
				value = (int) snapshot.third;
				// The MIN_VALUE check means no strike is highlighted when loadOshortRecords found
				// no close price.
				if (value == highlightStrike && highlightStrike != Integer.MIN_VALUE) {
					if (bkColor == Color.WHITE) {
						row.thirdCell.setBackgroundColor(0xFFE8E840);
					} else {
						row.thirdCell.setBackgroundColor(0x55E8E840);
					}
					if (bkColor == Color.WHITE) {
						textColor = Color.BLACK;
					} else {
						textColor = Color.WHITE;
					}
				} else {
					// Strike cells that are not highlighted always get dark gray backgrounds and
					// white text, on either theme.
					if (position % 2 == 0) {
						row.thirdCell.setBackgroundColor(0xFF353535);
					} else {
						row.thirdCell.setBackgroundColor(0xFF424242);
					}
					textColor = Color.WHITE;
				}
				// decimalPlaces comes from nDecimalFlag in the most recent loadOshortRecords
				// reply.
				row.thirdCell.setValue(value, true, decimalPlaces, textColor);

				value = (int) snapshot.fourth;
				color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.fourthCell.setVolumeText(value, color);

				// fifth is the put open-interest change. A positive value uses Color.RED when this
				// row holds the largest put OI (seventh is 2 or 3), and the red used elsewhere
				// otherwise.
				value = (int) snapshot.fifth;
				if (value > 0) {
					color = (snapshot.seventh != 3 && snapshot.seventh != 2)
							? 0xFFED1C24 : Color.RED;
				} else if (value < 0) {
					color = (bkColor == Color.WHITE ? 0xFF009800 : Color.GREEN);
				} else {
					color = Color.BLUE;
				}
				row.fifthCell.setVolumeText(value, color);

				// The stamp flag in seventh (1 for largest call OI, 2 for largest put OI, 3 for
				// both) becomes the two booleans passed along with the full range and the call and
				// put OI.
				if (snapshot.seventh == 3) {
					row.bottomContainer.setHighlight(true, true,
							snapshot.sixth,
							snapshot.first, snapshot.fourth);
				} else if (snapshot.seventh == 1) {
					row.bottomContainer.setHighlight(true, false,
							snapshot.sixth,
							snapshot.first, snapshot.fourth);
				} else if (snapshot.seventh == 2) {
					row.bottomContainer.setHighlight(false, true,
							snapshot.sixth,
							snapshot.first, snapshot.fourth);
				} else {
					row.bottomContainer.setHighlight(false, false,
							snapshot.sixth,
							snapshot.first, snapshot.fourth);
				}
			} else if (queryType == 4) {
				// 賣權/買權比
				int mm = (int) (snapshot.first/100);
				// Put/call rows: second and third are the put and call amounts, and fourth is
				// their ratio scaled by 10000.
				int dd = (int) (snapshot.first%100);
				int color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.firstCell.setTextColor(color);
				row.firstCell.setText(
						numberFormat.format(mm)
								+ "/" + numberFormat.format(dd));

				int value = (int) snapshot.second;
				color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.secondCell.setVolumeText(value, color);

				value = (int) snapshot.third;
				color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.thirdCell.setVolumeText(value, color);

				value = (int) snapshot.fourth;
				color = (bkColor == Color.WHITE ? Color.BLACK : Color.WHITE);
				row.fourthCell.setVolumeDetail(value, 2, color, false);
			}
			return convertView;
		}
	}	
	
	/**
	 * Reads institutional position records and rebuilds entries. exchType 0 to 2 reads that one
	 * type. exchType 3 reads type 0 with byFSIType 3 plus types 1 and 2, so each row can show all
	 * three values and their sum. Any other exchType acts like 0.
	 */
	private void loadLegalRecords(boolean supply,
								  int exchType) {
		FS_READ_FOPT_LEGAL fopt_legal = new FS_READ_FOPT_LEGAL();
		FS_READ_FOPT_LEGAL fopt_legal_tse = new FS_READ_FOPT_LEGAL();
		FS_READ_FOPT_LEGAL fopt_legal_otc = new FS_READ_FOPT_LEGAL();
		
		fopt_legal.byService = 21;
		if (supply) {
			fopt_legal.bSupply = true;
		} else {
			fopt_legal.bSupply = false;
		}
		// optionFlag only switches byReplyType between 1 and 0.
		if (optionFlag) {
			fopt_legal.byReplyType = 1;
		} else {
			fopt_legal.byReplyType = 0;
		}
		if (exchType == 0) {
			fopt_legal.byReadFSIType = 0;
			fopt_legal.byFSIType = 0;
		} else if (exchType == 1) {
			fopt_legal.byReadFSIType = 1;
			fopt_legal.byFSIType = 1;
		} else if (exchType == 2) {
			fopt_legal.byReadFSIType = 2;
			fopt_legal.byFSIType = 2;
		} else if (exchType == 3) {
			fopt_legal.byReadFSIType = 0;
			fopt_legal.byFSIType = 3;
		} else {
			fopt_legal.byReadFSIType = 0;
			fopt_legal.byFSIType = 0;
		}
		// The cast keeps the low 16 bits of nameId, and the default -1 stays -1.
		fopt_legal.wInternalId = (short) nameId;
		
		StkBasicApi.ReadFOptLegal(fopt_legal);
		
		// The two extra reads always use bSupply false, whatever supply is.
		if (exchType == 3) {
			fopt_legal_tse.byService = 21;
			fopt_legal_tse.bSupply = false;
			if (optionFlag) {
				fopt_legal_tse.byReplyType = 1;
			} else {
				fopt_legal_tse.byReplyType = 0;
			}
			fopt_legal_tse.byReadFSIType = 1;
			fopt_legal_tse.byFSIType = 1;
			fopt_legal_tse.wInternalId = (short) nameId;
			
			StkBasicApi.ReadFOptLegal(fopt_legal_tse);
			
			fopt_legal_otc.byService = 21;
			fopt_legal_otc.bSupply = false;
			if (optionFlag) {
				fopt_legal_otc.byReplyType = 1;
			} else {
				fopt_legal_otc.byReplyType = 0;
			}
			fopt_legal_otc.byReadFSIType = 2;
			fopt_legal_otc.byFSIType = 2;
			fopt_legal_otc.wInternalId = (short) nameId;
			
			StkBasicApi.ReadFOptLegal(fopt_legal_otc);
		}

		// The list is cleared outside the synchronized block below, and the refill happens inside
		// it.
		if (entries.size() > 0) {
			entries.clear();
		}

		// Row limit: code 40 gives 5, 41 gives 10, 42 gives 20 and 43 gives 30. Any other code
		// falls back to 10.
		int maxCount = 10;
		if (rowLimitCode == 40) {
			maxCount = 5;
		} else if (rowLimitCode == 41) {
			maxCount = 10;
		} else if (rowLimitCode == 42) {
			maxCount = 20;
		} else if (rowLimitCode == 43) {
			maxCount = 30;
		}

		if (exchType == 3) {
			synchronized (entries) {
				if (queryType == 0) {
					int count = 0;
					for (int i =0; i < fopt_legal.nRecords; i++) {
						if (count >= maxCount) {
							break;
						}
						// Walks the reply backwards so the newest records come first. For example,
						// with nRecords 12 and maxCount 10, indexes 11 down to 2 are used.
						int index = fopt_legal.nRecords - i - 1;
						long date = 100L*fopt_legal.aryData[index].byMonth
								+ fopt_legal.aryData[index].byDay;
						long lIDiff = fopt_legal.aryData[index].lTLongVol
								- fopt_legal.aryData[index].lTShortVol;
						// The same index reads the second and third replies. This relies on all
						// three replies listing the same dates in the same positions with at least
						// as many records as the first. The date comes from the first reply only.
						long lUDiff =
								fopt_legal_tse.aryData[index].lTLongVol
										- fopt_legal_tse.aryData[index].lTShortVol;
						long lSDiff =
								fopt_legal_otc.aryData[index].lTLongVol
										- fopt_legal_otc.aryData[index].lTShortVol;
						TimingSnapshot snapshot = new TimingSnapshot(date,
								lIDiff, lUDiff, lSDiff,
								lIDiff + lUDiff + lSDiff);
						entries.add(snapshot);
						count++;
					}
				} else if (queryType == 1) {
					int count = 0;
					for (int i =0; i < fopt_legal.nRecords; i++) {
						if (count >= maxCount) {
							break;
						}
						int index = fopt_legal.nRecords - i - 1;
						long date = 100L*fopt_legal.aryData[index].byMonth
								+ fopt_legal.aryData[index].byDay;
						// Option rows use the lO* volumes where futures rows use lT*; everything
						// else matches the branch above.
						long lIDiff = fopt_legal.aryData[index].lOLongVol -
								fopt_legal.aryData[index].lOShortVol;
						long lUDiff = fopt_legal_tse.aryData[index].lOLongVol -
								fopt_legal_tse.aryData[index].lOShortVol;
						long lSDiff = fopt_legal_otc.aryData[index].lOLongVol -
								fopt_legal_otc.aryData[index].lOShortVol;
						TimingSnapshot snapshot = new TimingSnapshot(date,
								lIDiff, lUDiff, lSDiff,
								lIDiff + lUDiff + lSDiff);
						entries.add(snapshot);
						count++;
					}
				}
			}
		} else {
			synchronized (entries) {
				if (queryType == 0) {
					int count = 0;
					for (int i =0; i < fopt_legal.nRecords; i++) {
						if (count >= maxCount) {
							break;
						}
						int index = fopt_legal.nRecords - i - 1;
						long date = 100L*fopt_legal.aryData[index].byMonth
								+ fopt_legal.aryData[index].byDay;
						// Single-exchange rows hold long, short, and long minus short. For
						// example, 3000 long and 4500 short give -1500.
						long lIDiff = fopt_legal.aryData[index].lTLongVol;
						long lUDiff = fopt_legal.aryData[index].lTShortVol;
						long lSDiff = fopt_legal.aryData[index].lTLongVol
								- fopt_legal.aryData[index].lTShortVol;
						TimingSnapshot snapshot = new TimingSnapshot(date,
								lIDiff, lUDiff, lSDiff);
						entries.add(snapshot);
						count++;
					}
				} else if (queryType == 1) {
					int count = 0;
					for (int i =0; i < fopt_legal.nRecords; i++) {
						if (count >= maxCount) {
							break;
						}
						int index = fopt_legal.nRecords - i - 1;
						long date = 100L*fopt_legal.aryData[index].byMonth
								+ fopt_legal.aryData[index].byDay;
						long lIDiff = fopt_legal.aryData[index].lOLongVol;
						long lUDiff = fopt_legal.aryData[index].lOShortVol;
						long lSDiff = fopt_legal.aryData[index].lOLongVol
								- fopt_legal.aryData[index].lOShortVol;
						TimingSnapshot snapshot = new TimingSnapshot(date,
								lIDiff, lUDiff, lSDiff);
						entries.add(snapshot);
						count++;
					}
				}
			}
		}

		// supply true reattaches the adapter, which drops recycled rows whose layout may no longer
		// match.
		if (supply) {
			this.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();

	}
	
	/**
	 * Reads top-trader records and rebuilds entries. byReplyType combines optionFlag with
	 * blockTradeType: 0 or 1 for types 20 and 21, and 2 or 3 for types 22 and 23.
	 */
	private void loadBlockTradeRecords(boolean supply) {
		FS_READ_FOPT_BLOCK_TRADE fopt_trade = new FS_READ_FOPT_BLOCK_TRADE();
		
		fopt_trade.byService = 21;
		if (supply) {
			fopt_trade.bSupply = true;
		} else {
			fopt_trade.bSupply = false;
		}
		if (optionFlag) {
			if (blockTradeType == 22
					|| blockTradeType == 23) {
				fopt_trade.byReplyType = 3;
			} else {
				fopt_trade.byReplyType = 1;
			}
		} else {
			if (blockTradeType == 22
					|| blockTradeType == 23) {
				fopt_trade.byReplyType = 2;
			} else {
				fopt_trade.byReplyType = 0;
			}
		}
		fopt_trade.wInternalId = (short) nameId;
		
		StkBasicApi.ReadFOptBlockTrade(fopt_trade);

		if (entries.size() > 0) {
			entries.clear();
		}

		int maxCount = 10;
		if (rowLimitCode == 40) {
			maxCount = 5;
		} else if (rowLimitCode == 41) {
			maxCount = 10;
		} else if (rowLimitCode == 42) {
			maxCount = 20;
		} else if (rowLimitCode == 43) {
			maxCount = 30;
		}

		synchronized (entries) {
			// Types 20 and 22 read the top-5 fields, and types 21 and 23 read the top-10 fields.
			// Any other blockTradeType leaves entries empty.
			if (blockTradeType == 20
					|| blockTradeType == 22) {
				int count = 0;
				for (int i = 0; i < fopt_trade.nRecords; i++) {
					if (count >= maxCount) {
						break;
					}
					int index = fopt_trade.nRecords - i - 1;
					long date = 100L * fopt_trade.aryData[index].byMonth
							+ fopt_trade.aryData[index].byDay;
					long value1 = fopt_trade.aryData[index].lTop5Buy;
					long value2 = fopt_trade.aryData[index].lTop5Sell;
					long value3 = fopt_trade.aryData[index].lTop5Buy
							- fopt_trade.aryData[index].lTop5Sell;
					long value4 = 0;
					long value5 = 0;
					long value6 = 0;

					// Shares are parts per thousand of market OI, using integer division; for
					// example, 2500 bought against 40000 OI gives 62. They stay 0 when lMarketOI
					// is not positive, which also avoids dividing by zero.
					if (fopt_trade.aryData[index].lMarketOI > 0) {
						value4 = (1000L * fopt_trade.aryData[index].lTop5Buy) /
								fopt_trade.aryData[index].lMarketOI;
						value5 = (1000L * fopt_trade.aryData[index].lTop5Sell) /
								fopt_trade.aryData[index].lMarketOI;
						value6 = value4 - value5;
					}
					TimingSnapshot snapshot = new TimingSnapshot(date,
							value1, value2, value3,
							value4, value5, value6);
					entries.add(snapshot);
					count++;
				}
			} else if (blockTradeType == 21
					|| blockTradeType == 23) {
				int count = 0;
				for (int i = 0; i < fopt_trade.nRecords; i++) {
					if (count >= maxCount) {
						break;
					}
					int index = fopt_trade.nRecords - i - 1;
					long date = 100L * fopt_trade.aryData[index].byMonth
							+ fopt_trade.aryData[index].byDay;
					long value1 = fopt_trade.aryData[index].lTop10Buy;
					long value2 = fopt_trade.aryData[index].lTop10Sell;
					long value3 = fopt_trade.aryData[index].lTop10Buy
							- fopt_trade.aryData[index].lTop10Sell;
					long value4 = 0;
					long value5 = 0;
					long value6 = 0;

					if (fopt_trade.aryData[index].lMarketOI > 0) {
						value4 = (1000L * fopt_trade.aryData[index].lTop10Buy) /
								fopt_trade.aryData[index].lMarketOI;
						value5 = (1000L * fopt_trade.aryData[index].lTop10Sell) /
								fopt_trade.aryData[index].lMarketOI;
						value6 = value4 - value5;
					}
					TimingSnapshot snapshot = new TimingSnapshot(date,
							value1, value2, value3,
							value4, value5, value6);
					entries.add(snapshot);
					count++;
				}
			}
		}

		if (supply) {
			this.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads open interest per strike for contractYear and contractMonth, so fetchContractMonth
	 * must have run first. Unlike the other loaders, it keeps every record in reply order with no
	 * row limit. It also scrolls near the first strike above the close and reports through both
	 * handlers.
	 */
	private void loadOshortRecords(boolean supply) {
		FS_READ_FPOT_OSHORT fpot_oshort = new FS_READ_FPOT_OSHORT();
		
		fpot_oshort.byService = 21;
		if (supply) {
			fpot_oshort.bSupply = true;
		} else {
			fpot_oshort.bSupply = false;
		}
		fpot_oshort.wInternalId = (short) nameId;
		fpot_oshort.wContractYear = contractYear;
		fpot_oshort.byContractMonth = (byte) contractMonth;
		
		StkBasicApi.ReadFOptOshort(fpot_oshort);
		
		// Keeps the last four decimal digits of wDate; for example, 123456 gives 3456.
		int dateNow = fpot_oshort.wDate % 10000;
		// For example, contractYear 12 and contractMonth 6 give 1206.
		int contractIndex = 100*contractYear + contractMonth;
		// Flag 1 or 2 sets that many decimal places for strikes, and anything else sets 0. The
		// field keeps the value for getView.
		if (fpot_oshort.nDecimalFlag == 1)
			decimalPlaces = 1;
		else if (fpot_oshort.nDecimalFlag == 2)
			decimalPlaces = 2;
		else
			decimalPlaces = 0;
		
		byte decimalPlaces2 = 0;
		int closePrice = Integer.MIN_VALUE;
		
		// Only when stockSeq has been set are the close price and its decimal places looked up.
		// Otherwise closePrice stays MIN_VALUE and nothing is highlighted.
		if (stockSeq != Integer.MIN_VALUE) {
			STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
			nameInfo.ServiceID = 1;
			nameInfo.StockSeq = stockSeq;
			
			RTStockNameInfo.GetStockNameInfo(nameInfo);
			
			decimalPlaces2 = CStkStep.StkGetDotNum(1,
					(byte)nameInfo.StockName.StockStep);
			
			STOCK_DATA stkData = new STOCK_DATA();
			stkData.ServiceID = 1;
			stkData.StkSeq = stockSeq;
			stkData.InfoFlag = -1L;
			
			RTStockDataInfo.GetStockData(stkData);
			
			// A close equal to Integer.MIN_VALUE marks a missing price.
			if (stkData.Close != -2147483648L) {
				closePrice = (int) stkData.Close;
			} else {
				closePrice = Integer.MIN_VALUE;
			}
		}
		
		// Reset before scanning so that a strike from an earlier load is not kept.
		highlightStrike = Integer.MIN_VALUE;
		int highlightIndex = 0;

		if (entries.size() > 0) {
			entries.clear();
		}

		synchronized (entries) {
			// The first pass finds the largest call OI, the largest put OI, and the largest of
			// either.
			long lMaxOI = 0, lMaxCallOI = 0, lMaxPutOI = 0;
			for (int i =0; i < fpot_oshort.nRecords; i++) {
				if (lMaxOI < fpot_oshort.aryData[i].lCallOI) {
					lMaxOI = fpot_oshort.aryData[i].lCallOI;
				}
				if (lMaxOI < fpot_oshort.aryData[i].lPutOI) {
					lMaxOI = fpot_oshort.aryData[i].lPutOI;
				}
				if (lMaxCallOI < fpot_oshort.aryData[i].lCallOI) {
					lMaxCallOI = fpot_oshort.aryData[i].lCallOI;
				}
				if (lMaxPutOI < fpot_oshort.aryData[i].lPutOI) {
					lMaxPutOI = fpot_oshort.aryData[i].lPutOI;
				}
			}
			// The full range is 125% of the largest OI, so that value fills 80% of it; for
			// example, 8000 gives 10000.
			long lFullRange = (lMaxOI * 10) / 8;

			for (int i =0; i < fpot_oshort.nRecords; i++) {
				long lCallOI = fpot_oshort.aryData[i].lCallOI;
				long lCallDiff = fpot_oshort.aryData[i].lCallOIDiff;
				long lStrikePrice = fpot_oshort.aryData[i].lStrikePrice;
				long lPutOI = fpot_oshort.aryData[i].lPutOI;
				long lPutDiff = fpot_oshort.aryData[i].lPutOIDiff;
				
				// Picks the first record, in reply order, whose strike is above the close, after
				// scaling both to the same number of decimals. For example, a close of 17234 with
				// one decimal against strike 1725 with none compares 17234 to 17250, so that
				// strike is chosen.
				if (closePrice != Integer.MIN_VALUE) {
					if (highlightStrike == Integer.MIN_VALUE) {
						if (decimalPlaces2 > decimalPlaces) {
							if (closePrice < (int) Math.pow(10, decimalPlaces2 - decimalPlaces)*lStrikePrice) {
								highlightStrike = (int) lStrikePrice;
								highlightIndex = i;
							}
						} else if (decimalPlaces2 < decimalPlaces) {
							if ((int) Math.pow(10, decimalPlaces - decimalPlaces2)*closePrice < lStrikePrice) {
								highlightStrike = (int) lStrikePrice;
								highlightIndex = i;
							}
						} else {
							if (closePrice < lStrikePrice) {
								highlightStrike = (int) lStrikePrice;
								highlightIndex = i;
							}
						}
					}
				}

				// 1: 買權未平倉量最大, 2: 賣權未平倉量最大, 3: 兩者皆是
				long stampFlag = 0;
				// Every row equal to a maximum is flagged, so ties flag several rows. When all OI
				// values are zero, every row gets 3.
				if (lMaxCallOI == lCallOI
						&& lMaxPutOI == lPutOI) {
					stampFlag = 3;
				} else if (lMaxCallOI == lCallOI) {
					stampFlag = 1;
				} else if (lMaxPutOI == lPutOI) {
					stampFlag = 2;
				}

				// The field order must match the per-strike branch of getView: call OI, call
				// change, strike, put OI, put change, full range, flag.
				TimingSnapshot snapshot = new TimingSnapshot(lCallOI,
						lCallDiff, lStrikePrice, lPutOI, lPutDiff,
						lFullRange, stampFlag);
				entries.add(snapshot);
			}
		}

		if (supply) {
			this.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();

		// Scrolls so the highlighted strike sits two rows below the top; for example, index 7
		// selects row 5. Indexes up to 2, including the no-highlight index 0, scroll to the top.
		if (highlightIndex > 2) {
			int delta = 2;
			this.setSelection(highlightIndex - delta);
		} else {
			this.setSelection(0);
		}

		// Each message carries its value only in arg1, with no what code set.
		if (mainHandler != null) {
			Message msg = new Message();
			msg.arg1 = dateNow;
			mainHandler.sendMessage(msg);
		}

		if (handler != null) {
			Message msg = new Message();
			msg.arg1 = contractIndex;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Reads put/call records and rebuilds entries, newest first and capped like the other lists.
	 * tcallPutType 30 reads volumes, and any other value reads open interest.
	 */
	private void loadTcallPutRecords(boolean supply) {
		FS_READ_FPOT_TCALL_PUT fopt_tcall_put = new FS_READ_FPOT_TCALL_PUT();
		
		fopt_tcall_put.byService = 21;
		if (supply) {
			fopt_tcall_put.bSupply = true;
		} else {
			fopt_tcall_put.bSupply = false;
		}
		fopt_tcall_put.wInternalId = (short) nameId;
		
		StkBasicApi.ReadFOptTcallPut(fopt_tcall_put);

		if (entries.size() > 0) {
			entries.clear();
		}

		int maxCount = 10;
		if (rowLimitCode == 40) {
			maxCount = 5;
		} else if (rowLimitCode == 41) {
			maxCount = 10;
		} else if (rowLimitCode == 42) {
			maxCount = 20;
		} else if (rowLimitCode == 43) {
			maxCount = 30;
		}

		synchronized (entries) {
			if (tcallPutType == 30) {
				int count = 0;
				for (int i = 0; i < fopt_tcall_put.nRecords; i++) {
					if (count >= maxCount) {
						break;
					}
					int index = fopt_tcall_put.nRecords - i - 1;
					long date = 100L * fopt_tcall_put.aryData[index].byMonth
							+ fopt_tcall_put.aryData[index].byDay;
					long lPutVol = fopt_tcall_put.aryData[index].lPutVol;
					long lCallVol = fopt_tcall_put.aryData[index].lCallVol;
					long lRatio = 0;
					// The ratio is put over call scaled by 10000 with integer division; for
					// example, 1500 puts and 1200 calls give 12500. It stays 0 when the call side
					// is not positive.
					if (lCallVol > 0) {
						lRatio = (10000L * lPutVol) / lCallVol;
					}
					TimingSnapshot snapshot = new TimingSnapshot(date,
							lPutVol, lCallVol, lRatio);
					entries.add(snapshot);
					count++;
				}
			} else {
				int count = 0;
				for (int i = 0; i < fopt_tcall_put.nRecords; i++) {
					if (count >= maxCount) {
						break;
					}
					int index = fopt_tcall_put.nRecords - i - 1;
					long date = 100L * fopt_tcall_put.aryData[index].byMonth
							+ fopt_tcall_put.aryData[index].byDay;
					long lPutOI = fopt_tcall_put.aryData[index].lPutOI;
					long lCallOI = fopt_tcall_put.aryData[index].lCallOI;
					long lRatio = 0;
					if (lCallOI > 0) {
						lRatio = (10000L * lPutOI) / lCallOI;
					}
					TimingSnapshot snapshot = new TimingSnapshot(date,
							lPutOI, lCallOI, lRatio);
					entries.add(snapshot);
					count++;
				}
			}
		}

		if (supply) {
			this.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Works out the contract year and month for nameId and stores them for loadOshortRecords.
	 */
	private void fetchContractMonth() {
		FS_READ_FOPT_NAME fopt_name = new FS_READ_FOPT_NAME();
		OPT_NEAREST_ARRIVEDATE nearestArriveDate =
				new OPT_NEAREST_ARRIVEDATE();
		STOCK_DATA_TRADEDATE stkDate = new STOCK_DATA_TRADEDATE();
		
		// Look up the contract ID for nameId
		StkBasicApi.ReadFOptNameList(fopt_name);
		String contract = "";
		for (int i =  0; i < fopt_name.wCount; i++) {
			if (nameId == fopt_name.strNameInfo[i].wInternalID) {
				// Takes the first name entry whose wInternalID equals nameId and appends "O". If
				// none matches, the request goes out with an empty contract ID.
				contract = fopt_name.strNameInfo[i].sContractID.toString() + "O";
				break;
			}
		}

		nearestArriveDate.ServiceID = 2;
		nearestArriveDate.cContractID = contract.toCharArray();
		
		RTStockNameInfo.GetOptionNearestArriveDate(nearestArriveDate);
		
		stkDate.ServiceID = 1;
		stkDate.StkSeq = 5;
		
		RTStockDataInfo.GetStockDate(stkDate);
		
		// Dropping the last four digits of wTradeDay leaves the year used below.
		int yearMonth = stkDate.wTradeDay / 10000;
		int targetDate = nearestArriveDate.ArriveDate / 100;
		int offset = nearestArriveDate.ArriveDate % 100;
		
		// The hundreds part of ArriveDate is added to the trade year's decade. It moves to the
		// next decade when the year's last digit is larger. For example, year 119 with digit 0
		// gives 120, and with digit 9 gives 119.
		targetDate = yearMonth % 10 > targetDate
				? 10 * (yearMonth / 10 + 1) + targetDate
				: 10 * (yearMonth / 10) + targetDate;
		
		contractYear = targetDate;
		// The last two digits of ArriveDate become the month.
		contractMonth = offset;
	}
	
	/**
	 * Reloads the current table with supply true. legalType maps to exchType: 10 to 3, 11 to 0, 12
	 * to 1, 13 to 2, and anything else to 0. The contract month is not looked up again here.
	 */
	public void reloadData() {
		if (queryType == 0) {  // 期貨之三大法人
			if (legalType == 10) {
				loadLegalRecords(true, 3);
			} else if (legalType == 11) {
				loadLegalRecords(true, 0);
			} else if (legalType == 12) {
				loadLegalRecords(true, 1);
			} else if (legalType == 13) {
				loadLegalRecords(true, 2);
			} else {
				loadLegalRecords(true, 0);
			}
		} else if (queryType == 1) {  // 選擇權之三大法人
			if (legalType == 10) {
				loadLegalRecords(true, 3);
			} else if (legalType == 11) {
				loadLegalRecords(true, 0);
			} else if (legalType == 12) {
				loadLegalRecords(true, 1);
			} else if (legalType == 13) {
				loadLegalRecords(true, 2);
			} else {
				loadLegalRecords(true, 0);
			}
		} else if (queryType == 2) {  // 十大交易人
			loadBlockTradeRecords(true);
		} else if (queryType == 3) {  // 各履約價未平倉量
			loadOshortRecords(true);
		} else if (queryType == 4) {  // 賣權/買權比
			loadTcallPutRecords(true);
		}
	}
	
	/**
	 * Only the list background changes now; rows pick up the new color the next time getView binds
	 * them.
	 */
	public void setBkColor(int color) {
		if (bkColor != color) {
			bkColor = color;
			setBackgroundColor(bkColor);
		}
	}
	
	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}
	
	public void setHandler(Handler hdlr) {
		handler = hdlr;
	}
	
	/**
	 * The sizes are only passed to newly built rows.
	 */
	public void setTextSizes(float title, float value) {
		titleTextSize = title;
		valueTextSize = value;
	}
	
	/**
	 * Only stored here; the next legal or top-trader load reads it.
	 */
	public void setOptionFlag(boolean isTpex) {
		optionFlag = isTpex;
	}
	
	/**
	 * Sets the table and loads it at once. sub1 is used only for types 0 and 1, sub2 only for type
	 * 2, sub3 only for type 4, and sub4 for all types except 3. An unknown type changes nothing.
	 */
	public void setQueryParams(int type,
							   int sub1,
							   int sub2,
							   int sub3,
							   int sub4,
							   int nameId) {
		if (type == 0) {  // 期貨之三大法人
			queryType = type;
			legalType = sub1;
			rowLimitCode = sub4;
			this.nameId = nameId;

			if (legalType == 10) {
				loadLegalRecords(true, 3);
			} else if (legalType == 11) {
				loadLegalRecords(true, 0);
			} else if (legalType == 12) {
				loadLegalRecords(true, 1);
			} else if (legalType == 13) {
				loadLegalRecords(true, 2);
			} else {
				loadLegalRecords(true, 0);
			}
		} else if (type == 1) {  // 選擇權之三大法人
			queryType = type;
			legalType = sub1;
			rowLimitCode = sub4;
			this.nameId = nameId;
			
			if (legalType == 10) {
				loadLegalRecords(true, 3);
			} else if (legalType == 11) {
				loadLegalRecords(true, 0);
			} else if (legalType == 12) {
				loadLegalRecords(true, 1);
			} else if (legalType == 13) {
				loadLegalRecords(true, 2);
			} else {
				loadLegalRecords(true, 0);
			}
		} else if (type == 2) {  // 十大交易人
			queryType = type;
			blockTradeType = sub2;
			rowLimitCode = sub4;
			this.nameId  = nameId;
			
			loadBlockTradeRecords(true);
		} else if (type == 3) {  // 各履約價未平倉量
			queryType = type;
			this.nameId  = nameId;
			
			fetchContractMonth();
			
			loadOshortRecords(true);
		} else if (type == 4) {  // 賣權/買權比
			queryType = type;
			tcallPutType = sub3;
			rowLimitCode = sub4;
			this.nameId = nameId;
			
			loadTcallPutRecords(true);
		}
	}
	
	/**
	 * Does nothing if the value is unchanged. legalType is stored for any table but reloads only
	 * for types 0 and 1. It uses supply true because legalType 10 and the other values use
	 * different layouts.
	 */
	public void setSubType1(int subType) {
		if (legalType == subType) {
			return;
		}
		legalType = subType;
		if (queryType == 0) {  // 期貨之三大法人
			if (legalType == 10) {
				loadLegalRecords(true, 3);
			} else if (legalType == 11) {
				loadLegalRecords(true, 0);
			} else if (legalType == 12) {
				loadLegalRecords(true, 1);
			} else if (legalType == 13) {
				loadLegalRecords(true, 2);
			} else {
				loadLegalRecords(true, 0);
			}
		} else if (queryType == 1) {  // 選擇權之三大法人
			if (legalType == 10) {
				loadLegalRecords(true, 3);
			} else if (legalType == 11) {
				loadLegalRecords(true, 0);
			} else if (legalType == 12) {
				loadLegalRecords(true, 1);
			} else if (legalType == 13) {
				loadLegalRecords(true, 2);
			} else {
				loadLegalRecords(true, 0);
			}
		}
	}
	
	/**
	 * blockTradeType does not change the row layout, so the load keeps the adapter and its
	 * recycled rows.
	 */
	public void setSubType2(int subType) {
		if (blockTradeType == subType) {
			return;
		}
		blockTradeType = subType;
		
		loadBlockTradeRecords(false);
	}
	
	/**
	 * tcallPutType switches between layouts 4 and 5, so the adapter is reattached after loading to
	 * drop recycled rows of the other layout.
	 */
	public void setSubType3(int subType) {
		if (tcallPutType == subType) {
			return;
		}
		tcallPutType = subType;
		
		loadTcallPutRecords(false);
		this.setAdapter(adapter);
	}
	
	/**
	 * The row limit changes how many rows load but not their layout, so loads use supply false.
	 * The per-strike table has no limit, so it does not reload.
	 */
	public void setSubType4(int subType) {
		if (rowLimitCode == subType) {
			return;
		}
		rowLimitCode = subType;
		
		if (queryType == 0) {  // 期貨之三大法人
			if (legalType == 10) {
				loadLegalRecords(false, 3);
			} else if (legalType == 11) {
				loadLegalRecords(false, 0);
			} else if (legalType == 12) {
				loadLegalRecords(false, 1);
			} else if (legalType == 13) {
				loadLegalRecords(false, 2);
			} else {
				loadLegalRecords(false, 0);
			}
		} else if (queryType == 1) {  // 選擇權之三大法人
			if (legalType == 10) {
				loadLegalRecords(false, 3);
			} else if (legalType == 11) {
				loadLegalRecords(false, 0);
			} else if (legalType == 12) {
				loadLegalRecords(false, 1);
			} else if (legalType == 13) {
				loadLegalRecords(false, 2);
			} else {
				loadLegalRecords(false, 0);
			}
		} else if (queryType == 2) {  // 十大交易人
			loadBlockTradeRecords(false);
		} else if (queryType == 3) {  // 各履約價未平倉量
			
		} else if (queryType == 4) {  // 賣權/買權比
			loadTcallPutRecords(false);
		}
	}
	
	/**
	 * For the per-strike table, the contract month is looked up again before loading, because it
	 * depends on nameId.
	 */
	public void setNameID(int id) {
		if (nameId == id) {
			return;
		}
		nameId = id;
		
		if (queryType == 0) {  // 期貨之三大法人
			if (legalType == 10) {
				loadLegalRecords(true, 3);
			} else if (legalType == 11) {
				loadLegalRecords(true, 0);
			} else if (legalType == 12) {
				loadLegalRecords(true, 1);
			} else if (legalType == 13) {
				loadLegalRecords(true, 2);
			} else {
				loadLegalRecords(true, 0);
			}
		} else if (queryType == 1) {  // 選擇權之三大法人
			if (legalType == 10) {
				loadLegalRecords(true, 3);
			} else if (legalType == 11) {
				loadLegalRecords(true, 0);
			} else if (legalType == 12) {
				loadLegalRecords(true, 1);
			} else if (legalType == 13) {
				loadLegalRecords(true, 2);
			} else {
				loadLegalRecords(true, 0);
			}
		} else if (queryType == 2) {  // 十大交易人
			loadBlockTradeRecords(true);
		} else if (queryType == 3) {  // 各履約價未平倉量
			fetchContractMonth();
			
			loadOshortRecords(true);
		} else if (queryType == 4) {  // 賣權/買權比
			loadTcallPutRecords(true);
		}
	}
	
	/**
	 * Reloads the current table with supply false, keeping the adapter and recycled rows. The
	 * per-strike table reuses the stored contract month.
	 */
	public void refreshData() {
		if (queryType == 0) {  // 期貨之三大法人
			if (legalType == 10) {
				loadLegalRecords(false, 3);
			} else if (legalType == 11) {
				loadLegalRecords(false, 0);
			} else if (legalType == 12) {
				loadLegalRecords(false, 1);
			} else if (legalType == 13) {
				loadLegalRecords(false, 2);
			} else {
				loadLegalRecords(false, 0);
			}
		} else if (queryType == 1) {  // 選擇權之三大法人
			if (legalType == 10) {
				loadLegalRecords(false, 3);
			} else if (legalType == 11) {
				loadLegalRecords(false, 0);
			} else if (legalType == 12) {
				loadLegalRecords(false, 1);
			} else if (legalType == 13) {
				loadLegalRecords(false, 2);
			} else {
				loadLegalRecords(false, 0);
			}
		} else if (queryType == 2) {  // 十大交易人
			loadBlockTradeRecords(false);
		} else if (queryType == 3) {  // 各履約價未平倉量
			loadOshortRecords(false);
		} else if (queryType == 4) {  // 賣權/買權比
			loadTcallPutRecords(false);
		}
	}
	
	/**
	 * Only stored here; the next per-strike load reads it to find the close price.
	 */
	public void setSeq(int seq) {
		stockSeq = seq;
	}
	
	public OptionChainView(Context context) {
		this(context, null);
	}
	
	public OptionChainView(Context context,
						   AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		// Created here but attached only when a loader runs with supply true.
		adapter = new OptionRowAdapter();
	}
	
	private Context context = null;
	private Handler mainHandler = null;
	private Handler handler = null;
	/**
	 * Color.WHITE selects the light colors in getView, and any other value is treated as dark.
	 */
	private int bkColor = Color.BLACK;
	private float titleTextSize = 16;
	private float valueTextSize = 16;
	
	private boolean optionFlag = false;
	/**
	 * Table selector, 0 to 4, matching the branches in getView and the setters.
	 */
	private int queryType = 0;
	private int legalType = 10;
	private int blockTradeType = 20;
	private int tcallPutType = 30;
	/**
	 * Codes 40 to 43 map to 5, 10, 20 and 30 rows; any other code gives 10.
	 */
	private int rowLimitCode = 41;
	/**
	 * Sent as a 16-bit id in every request and matched against wInternalID in fetchContractMonth.
	 */
	private int nameId = -1;
	/**
	 * MIN_VALUE means no sequence was set, so no close price is looked up.
	 */
	private int stockSeq = Integer.MIN_VALUE;
	
	/**
	 * Strike to highlight, or MIN_VALUE for none. loadOshortRecords writes it and getView reads
	 * it.
	 */
	private int highlightStrike = Integer.MIN_VALUE;
	private int decimalPlaces = 0;
	private int contractYear = 0;
	private int contractMonth = 0;
	
	private DecimalFormat numberFormat = new DecimalFormat("#00");
	/**
	 * Refilled by the loaders and read by the adapter. The refill holds the list's monitor, but
	 * the clear and getView do not.
	 */
	private ArrayList<TimingSnapshot> entries = new ArrayList<>();
	private OptionRowAdapter adapter;
}
