package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservicedata.OPTION_CONTRACT_INFO;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.ArrayList;
import java.util.Map.Entry;
import java.util.TreeMap;

public class OrderPanel3 extends LinearLayout {
	static int sharedValue;
	private OrderManager orderManager = null;
	AlertDialog dialog = null;
	int sessionType = 1;
	PasswordVerifier listener = null;
	private boolean directSubmit = false;
	OrderChangeListener listener2 = null;
	boolean isBusy = false;
	boolean confirmed = false;
	boolean diffPricePending = false;
	boolean closeOnDone = false;
	boolean flagJ = false;
	boolean flagL = false;
	boolean flagP = false;
	CertificateChecker orderData = new CertificateChecker();
	int selectedIndex = -1;
	int resultCode = 0;
	FutOrderDetail orderDetail = null;
	final Handler uiHandler = new Handler();
	MyString resultMessage = null;
	MyString errorMessage = null;
	StatusDialog progressDialog = null;
	OrderBookView2 actionHandler = null;

	public int orderKind = 0;
	byte side = 0;
	byte buySell = 0;
	byte bidAskMode = 0;
	byte buyFlag = 0;
	byte contractIndex = 0;
	byte priceType2 = 0;
	TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;
	int contractIndex3 = 0;
	int monthIndex = 0;
	int fulfillIndex = 0;
	private int minWidth = 640;
	float textSize = 18;
	int rowHeight = 40;
	ArrayList<IndexList> decimalsList = null;
	public static class IndexList {
		ArrayList<Integer> indices;
	}
	TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>> optionContracts;
	com.syronex.ui.option.OptionDataManager optionContractHelper = null;
	private Context appContext;
	private Context context;
	private EditText lotEdit2;
	private EditText priceEdit2;

	/**
	 * Runs login and order submission off the UI thread, behind a progress dialog. The result goes
	 * back through uiHandler. Nothing is sent if checkCertificate() fails.
	 */
	private void sendOptionsOrder() {
		if (!checkCertificate()) {
			return;
		}
		progressDialog = new StatusDialog(context, "委託單傳送中...");
		progressDialog.show2();

		new Thread() {

			public void run() {
				try {
					resultMessage = new MyString("");
					errorMessage = new MyString("");
					resultCode = PubsDef.ET_RETURN_SUCESS;

					// Only loginType 0 logs in first, by certificate (type 2) or password (type
					// 1). Any other broker type keeps resultCode at success and goes straight to
					// submission.
					if (orderData.loginType == 0) {
						int type = BrokerCodes.isSpecialBroker(Integer.parseInt(orderData.certType));
						if (type == 2) {
							resultCode = orderManager.loginCert(orderData, errorMessage);
						} else if (type == 1) {
							resultCode = orderManager.loginPassword(orderData, errorMessage);
						}
					}
					if (resultCode == PubsDef.ET_RETURN_SUCESS) {
						String cert_ID = orderData.issuer;
						String cert_OwnerID = orderData.commonName + "&" + orderData.email;
						// A zero from prepareOrder ends the thread without posting refreshTask, so
						// no result is shown. The finally block still closes the progress dialog.
						if (orderManager.prepareOrder(orderData, orderDetail, true) != 0) {
							// The cert type, locality and cert data are pushed to orderManager
							// before submitOrder reads them.
							orderManager.setCertType(orderData.certType);
							orderManager.setLocality(orderData.locality);
							orderManager.setCertData(orderData.certData);
							resultCode = orderManager.submitOrder(cert_ID, cert_OwnerID, orderData.organization,
									orderData.certPath, orderData.certPassword, orderDetail, resultMessage,
									errorMessage);
						} else
							return;
					}
					// handleOrderReturn must run on the thread that created uiHandler, so it is
					// posted rather than called here.
					uiHandler.post(refreshTask);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (progressDialog != null) {
						progressDialog.hide2();
					}
					progressDialog = null;
				}
			}
		}.start();
	}

	/**
	 * Builds orderDetail from the current selections. If the commodity symbol cannot be resolved,
	 * it returns with a fresh orderDetail whose fields are unset.
	 */
	private void prepareOrderDetail() {
		orderDetail = new FutOrderDetail();
		String priceInternalId = getOptionsExecutePriceInternalID();
		String commSymbol;
		try {
			commSymbol = optionContractHelper.getCommoditySymbol(2, Integer.parseInt(priceInternalId));
		} catch (Exception e) {
			return;
		}
		orderDetail.m_sCommSymb1 = commSymbol;

		String today = TextInputUtil.getTradeDateString();
		// The first four characters of the trade date are taken as the year.
		String year = today.substring(0, 4);

		String date = null;
		// monthIndex is a position in the sub-map's sorted key order, so this walk must match the
		// order of the month list shown to the user.
		TreeMap<String, OPTION_CONTRACT_INFO> subMap = optionContracts.get(String.valueOf(contractIndex3));
		if (subMap != null) {
			int i = 0;
			for (Entry<String, OPTION_CONTRACT_INFO> entry : subMap.entrySet()) {
				// The key minus its first two characters starts with the year's last digit and a
				// two-digit month; a digit 1-9 at index 3 marks a weekly contract. With today
				// "2024..." and name "5013", the digits differ, so year becomes 2025, date is
				// "202501" and the symbol's third character becomes '3'. Any mismatch of the last
				// digit is taken as the following year.
				if (monthIndex == i++) {
					String name = entry.getKey().substring(2);

					char last = name.charAt(3);
					if (last >= '1' && last <= '9') {
						orderDetail.m_sCommSymb1 = commSymbol.substring(0, 2) + last;
					}
					if (today.charAt(3) != name.charAt(0)) {
						year = String.valueOf(Integer.parseInt(year) + 1);
					}
					date = year.substring(0, 3) + name.substring(0, 3);
					break;
				}
			}
		}
		orderDetail.m_sCommDate1 = date;

		OPTION_CONTRACT_INFO info = null;
		// Same positional lookup as above, repeated to fetch the contract info for the chosen
		// month.
		subMap = optionContracts.get(String.valueOf(contractIndex3));
		if (subMap != null) {
			int i = 0;
			for (Entry<String, OPTION_CONTRACT_INFO> entry : subMap.entrySet()) {
				if (i++ == monthIndex) {
					info = subMap.get(entry.getKey());
					break;
				}
			}
		}

		String strike = null;
		if (info != null) {
			int i = 0;
			// fulfillIndex is a position in tmIFullfill's iteration order. The stored integer is
			// scaled by 10^decimal.
			for (Entry<Integer, Integer> entry : info.tmIFullfill.entrySet()) {
				if (i++ == fulfillIndex) {
					int decimal = decimalsList.get(contractIndex3).indices.get(monthIndex);
					// For decimal 2 this builds the format "%.2f". A value of 12345 then formats
					// as "123.45".
					strike = String.format("%%.%df", decimal);
					float value = (float) entry.getValue();
					strike = String.format(strike, value / Math.pow(10, decimal));
					break;
				}
			}
		}
		// If no entry matched, strike is still null and parseFloat throws here. Otherwise the
		// strike is sent times 10000, so "123.45" becomes 1234500.
		orderDetail.setCommStrike((long) (Float.parseFloat(strike) * 10000), 0);

		// buyFlag 0 maps to kind 3, 2 to 1 and 3 to 2. Flag 1 and any unknown value map to 0.
		switch (buyFlag) {
		case 0:
			orderDetail.setOrderKind((byte) 3);
			break;
		case 2:
			orderDetail.setOrderKind((byte) 1);
			break;
		case 3:
			orderDetail.setOrderKind((byte) 2);
			break;
		case 1:
		default:
			orderDetail.setOrderKind((byte) 0);
			break;
		}
		orderDetail.setBuySell(buySell, (byte) 0xff);

		// Throws NumberFormatException when the lot field is empty or not an integer.
		orderDetail.nVolume = Integer.parseInt(lotEdit2.getText().toString());

		// UI price types 0, 1 and 2 become wire codes 1, 2 and 3; anything else becomes 0.
		switch (priceType2) {
		case 0: // 市價
			orderDetail.setPriceType((byte) 1);
			break;
		case 1: // 限價
			orderDetail.setPriceType((byte) 2);
			break;
		case 2: // 範圍市價
			orderDetail.setPriceType((byte) 3);
			break;
		default:
			orderDetail.setPriceType((byte) 0);
			break;
		}

		// Only limit orders carry a price. The 0.000001 stops float error from losing a tick on
		// truncation: "12.35" gives 123500, not 123499. Unparsable text sends 0.
		if (priceType2 == 1) {
			try {
				orderDetail.nPrice = (long) (10000 * (Float.parseFloat(priceEdit2.getText().toString()) + 0.000001));
			} catch (Exception e) {
				orderDetail.nPrice = 0L;
			}
		}
		// contractIndex is the order condition: 0 ROD, 1 FOK, 2 IOC, matching the confirmation
		// dialog.
		orderDetail.setOrderCond(contractIndex);
		orderDetail.nCommType = 2;
		orderDetail.setOrderType((byte) 0);
		orderDetail.setCallPut(bidAskMode, (byte) 0xff);
		// sessionType may have been forced to 1 by the confirmation dialog just before this runs.
		orderDetail.nTradeType = (byte) sessionType;
	}

	/**
	 * Builds the confirmation table, then snapshots the order into orderDetail. Confirm either
	 * routes through the password dialog or submits directly.
	 */
	private AlertDialog getOptionsOrderConfirmationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

		final ScrollView scroll = new ScrollView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		scroll.setHorizontalScrollBarEnabled(true);

		final TableLayout table = new TableLayout(context);
		table.setStretchAllColumns(true);
		table.setMinimumWidth(minWidth / 2);

		TableRow row = null;
		TextView textView = null;
		String value = null;
		String sym = null;
		int color = 0;

		TableRow rowName = new TableRow(context);
		TextView textViewName = new TextView(context);
		textViewName.setText("商品:");
		textViewName.setHeight(rowHeight);
		textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textViewName.setTextColor(Color.BLACK);
		textViewName.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);

		rowName.addView(textViewName);

		if (buySell == 0) {
			// A pink background marks a buy and a blue background marks a sell.
			table.setBackgroundColor(0xffffd9ec);
		} else {
			table.setBackgroundColor(0xffc4e1ff);
		}

		TextView textViewStock = new TextView(context);
		// Throws NullPointerException if contractNames has no entry for contractIndex3.
		value = contractNames.get(Integer.toString(contractIndex3)).ContractName.toString();
		String dateStr = TextInputUtil.getTradeDateString().substring(0, 4);
		String result = null;
		String result1;
		String str = null;

		TreeMap<String, OPTION_CONTRACT_INFO> subMap = optionContracts.get(String.valueOf(contractIndex3));
		if (subMap != null) {
			int i = 0;
			for (Entry<String, OPTION_CONTRACT_INFO> entry : subMap.entrySet()) {
				if (monthIndex == i++) {
					String name = entry.getKey().substring(2);

					if (dateStr.charAt(3) != name.charAt(0)) {
						dateStr = String.valueOf(Integer.parseInt(dateStr) + 1);
					}
					char last = name.charAt(3);
					if (last >= '1' && last <= '9') {
						// Weekly contracts get "W" and the week digit: "202501" with week 3 shows
						// as "202501W3".
						str = dateStr.substring(0, 3) + name.substring(0, 3) + "W" + last;
					} else {
						str = dateStr.substring(0, 3) + name.substring(0, 3);
					}
					break;
				}
			}
		}

		OPTION_CONTRACT_INFO info = null;
		subMap = optionContracts.get(String.valueOf(contractIndex3));
		if (subMap != null) {
			int i = 0;
			for (Entry<String, OPTION_CONTRACT_INFO> entry : subMap.entrySet()) {
				if (i++ == monthIndex) {
					info = subMap.get(entry.getKey());
					break;
				}
			}
		}

		if (info != null) {
			int i = 0;
			for (Entry<Integer, Integer> entry : info.tmIFullfill.entrySet()) {
				if (i++ == fulfillIndex) {
					// decimalsList is indexed by contract, then by month, in parallel with
					// optionContracts.
					int decimal = decimalsList.get(contractIndex3).indices.get(monthIndex);
					result1 = String.format("%%.%df", decimal);
					float v = (float) entry.getValue();
					result = String.format(result1, v / Math.pow(10, decimal));
					break;
				}
			}
		}

		textViewStock.setHeight(rowHeight);
		textViewStock.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textViewStock.setTextColor(Color.BLACK);
		textViewStock.setText(value);
		rowName.addView(textViewStock);

		table.addView(rowName);

		row = new TableRow(context);
		textView = new TextView(context);
		textView.setText("契約:");
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);

		row.addView(textView);

		textView = new TextView(context);
		textView.setText(" " + str);
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);

		row.addView(textView);

		textView = new TextView(context);
		textView.setText(result);
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);

		row.addView(textView);

		textView = new TextView(context);
		if (bidAskMode == 0) {
			sym = "買權";
			color = Color.RED;
		} else {
			sym = "賣權";
			color = 0xff0080ff;
		}
		textView.setText(sym);
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(color);
		row.addView(textView);

		table.addView(row);

		row = new TableRow(context);
		textView = new TextView(context);
		textView.setText("買賣:");
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		row.addView(textView);

		textView = new TextView(context);
		if (buySell == 0) {
			sym = "買進";
			color = Color.RED;
		} else {
			sym = "賣出";
			color = 0xff0080ff;
		}
		textView.setText(sym);
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(color);
		row.addView(textView);

		table.addView(row);

		row = new TableRow(context);
		textView = new TextView(context);
		textView.setText("倉別:");
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		row.addView(textView);

		textView = new TextView(context);
		switch (buyFlag) {
		case 0:
			sym = "自動";
			break;
		case 1:
			sym = "新倉";
			break;
		case 2:
			sym = "平倉";
			break;
		default:
			sym = "";
			break;
		}
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setText(sym);
		row.addView(textView);

		table.addView(row);

		row = new TableRow(context);
		textView = new TextView(context);
		textView.setText("委託:");
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		row.addView(textView);

		textView = new TextView(context);
		if (contractIndex == 2) {
			sym = "IOC";
		} else if (contractIndex == 1) {
			sym = "FOK";
		} else {
			sym = "ROD";
		}
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setText(sym);
		row.addView(textView);

		table.addView(row);

		row = new TableRow(context);
		textView = new TextView(context);
		textView.setText("價格:");
		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		row.addView(textView);

		textView = new TextView(context);

		textView.setHeight(rowHeight);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(Color.BLACK);
		if (priceType2 == 0) { // 市價
			textView.setText("市價");
		} else if (priceType2 == 1) { // 限價
			textView.setText(priceEdit2.getText());
		} else if (priceType2 == 2) { // 範圍市價
			textView.setText("範圍市價");
		}
		row.addView(textView);

		table.addView(row);

		TableRow rowQuantity = new TableRow(context);
		TextView textViewQuantity = new TextView(context);
		textViewQuantity.setText("口數:");
		textViewQuantity.setHeight(rowHeight);
		textViewQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textViewQuantity.setTextColor(Color.BLACK);
		textViewQuantity.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		rowQuantity.addView(textViewQuantity);

		TextView textViewQty = new TextView(context);
		textViewQty.setHeight(rowHeight);
		textViewQty.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textViewQty.setTextColor(Color.BLACK);
		textViewQty.setText(lotEdit2.getText().toString());
		rowQuantity.addView(textViewQty);

		table.addView(rowQuantity);

		// Only cert type 111 shows the session row and wraps the table in a scroll view. parseInt
		// throws if certType is not numeric.
		if (Integer.parseInt(orderData.certType) == 111) {
			TableRow rowReport = new TableRow(context);
			TextView textViewReport = new TextView(context);
			textViewReport.setHeight(rowHeight);
			textViewReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textViewReport.setTextColor(Color.BLACK);
			textViewReport.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
			textViewReport.setVisibility(View.VISIBLE);

			// Only ROD orders may be booked for a later session (預約). Any other condition forces
			// same-day (sessionType 1), and that value is what prepareOrderDetail sends.
			if (contractIndex == 0) {
				if (sessionType == 1) {
					textViewReport.setText("當日 ");
				} else if (sessionType == 0) {
					textViewReport.setText("預約 ");
				}
			} else {
				sessionType = 1;
				textViewReport.setText("當日 ");
			}
			rowReport.addView(textViewReport);

			TextView textViewReportContent = new TextView(context);
			textViewReportContent.setHeight(rowHeight);
			textViewReportContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textViewReportContent.setTextColor(Color.BLACK);
			textViewReportContent.setVisibility(View.VISIBLE);
			textViewReportContent.setText("委託單");
			rowReport.addView(textViewReportContent);

			table.addView(rowReport);

			scroll.addView(table);
			builder.setView(scroll);
		} else {
			builder.setView(table);
		}

		// Must run after the session row, so that a forced sessionType reaches nTradeType.
		prepareOrderDetail();

		if (buySell == 0) {
			builder.setTitle("確認買進");
		} else {
			builder.setTitle("確認賣出");
		}
		builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (directSubmit) {
					listener.setOrderInfo(orderData);
					listener.showPasswordDialog();
				} else {
					submitOptionsOrder();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}

	/**
	 * Posted from the submit thread so the order result is handled on the UI thread.
	 */
	final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			handleOrderReturn();
		}
	};

}
