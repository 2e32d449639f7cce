package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Order panel that builds the buy/sell confirmation dialog, sends the order on a worker thread and
 * shows the reply on the UI thread.
 */
public class OrderPanel3 extends LinearLayout {
	static int rowIndexA;
	static int rowIndexB;
	private EditText productInput;
	private EditText lotEdit;
	private EditText priceEdit;
	private OrderManager orderManager = null;
	AlertDialog dialog = null;
	int sessionType = 1;
	ColumnHeader listener = null;
	private boolean directSubmit = false;
	OrderChangeListener listener2 = null;
	boolean isBusy = false;
	boolean confirmed = false;
	boolean diffPricePending = false;
	boolean closeOnDone = false;
	boolean flagJ = false;
	boolean futuresSelected = false;
	boolean flagL = false;
	boolean changing = false;
	boolean flagP = false;
	CertificateChecker orderData = new CertificateChecker();
	int selectedIndex = -1;
	AlertDialog confirmDialog = null;
	int resultCode = 0;
	FutOrderDetail orderDetail = null;
	/**
	 * Created with the view, so refreshTask posted here runs on the thread that built the panel,
	 * not on the sending thread.
	 */
	final Handler uiHandler = new Handler();
	MyString resultMessage = null;
	MyString errorMessage = null;
	byte messageCode = 0;
	StatusDialog progressDialog = null;
	int lastIndex = -1;
	ContractView actionHandler = null;
	DiffPriceListener fivePriceView = null;
	OptionsListener contractLoader = null;

	public int orderKind = 0;
	byte side = 0;// 買賣別 0:買進、1:賣出
	byte priceType = 0;		// 價格型態 0:市價、1:限價、2:範圍市價
	byte dayOrderLocked = 0;	// 委託條件 0:ROD、1:FOK、2:IOC
	long optionsPrice = -2147483648L;
	byte closeType = 0;	// 倉別 0:自動、1:新倉、2:平倉、3:當沖
	private int minWidth = 640;
	float textSize = 18.0F;
	int rowHeight = 40;
	FutOrderDetail futureOrderDetail = null;
	private Handler eventHandler = null;
	String reserveText = "保留";
	// 於主執行緒處理委託回覆
	final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			handleOrderReturn();
		}
	};
	private Context appContext;
	private Context context;

	public static class IndexList{
		ArrayList<Integer> indices;
	}

	// 送出委託單
	private void submitDiffPriceOrder() {
		// If the certificate check fails, nothing is sent and no progress dialog is shown.
		if (!checkCertificate()) {
			return;
		}
		progressDialog = new StatusDialog(context, "委託單傳送中...");
		progressDialog.show2();
		new Thread() {
			@Override
			public void run() {
				// Any exception, including a non-numeric certType in parseInt, ends in the catch,
				// so refreshTask is never posted and only the progress dialog closes.
				try {
					resultMessage = new MyString("");
					errorMessage = new MyString("");
					// Preset to success so broker types other than 1 and 2, or a non-zero flags
					// value, skip the account check and go straight to sending.
					resultCode = PubsDef.ET_RETURN_SUCESS;
					if (orderData.flags == 0) {
						switch (BrokerCodes.isSpecialBroker(Integer.parseInt(orderData.certType))) {
							case 2:
								resultCode = orderManager.checkAlternateAccount(orderData, errorMessage);
								break;
							case 1:
								resultCode = orderManager.checkAccount(orderData, errorMessage);
								break;
							default:
								break;
						}
					}
					if (resultCode == PubsDef.ET_RETURN_SUCESS) {
						String certName = orderData.issuer;
						// Owner is sent as common name and email joined by "&".
						String certOwner = orderData.commonName + "&"
								+ orderData.email;

						// A zero result returns without posting refreshTask; finally still hides
						// the progress dialog, and no reply dialog appears.
						if (orderManager.fillOrderDetail(orderData, futureOrderDetail, true) == 0) {
							return;
						}

						orderManager.setBrokerId(orderData.certType);
						orderManager.setLocality(orderData.locality);
						orderManager.setCertData(orderData.certData);
						resultCode = orderManager.sendFuturesOrder(certName, certOwner,
								orderData.organization, orderData.certPath,
								orderData.certPassword, futureOrderDetail,
								resultMessage, errorMessage);
					}
					uiHandler.post(refreshTask);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (progressDialog != null)
						progressDialog.hide2();
					progressDialog = null;
					AppLog.forceWarning("Order", "[onFuturesDiffPriceOrder finally m_progressDialog.hide()]");
				}
			}

		}.start();
	}

	// 處理委託回覆
	private void handleOrderReturn() {
		if (resultCode != PubsDef.ET_RETURN_SUCESS) {
			String msg = errorMessage.getValue();
			AppLog.logDebug("Order", "[onOrderReturn][E]" + msg);
			// A reply saying the order is still being sent is shown as a toast and marks the row
			// "傳送中"; any other error gets a modal dialog.
			if (msg.indexOf("委託單傳送中!!") != -1) {
				reserveText = "傳送中";
				GradientToast.makeMessage(context, msg, 1).show();
			} else {
				TextView tv = new TextView(context);
				tv.setText("委託失敗!" + msg);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						orderManager.textSize);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				reserveText = "委託失敗";
				builder.setView(tv).setPositiveButton("確定", null).show();
			}
			notifyRefresh();
			// Only kinds 0 to 2 rebuild after a failure; other kinds keep the current panel.
			switch (orderKind) {
			case 0:
				rebuildOrderPanel();
				break;
			case 1:
				rebuildChangeQuantityPanel();
				break;
			case 2:
				rebuildChangePricePanel();
				break;
			default:
				break;
			}
			return;
		}
		String msg = resultMessage.getValue();
		AppLog.logDebug("Order", "[onOrderReturn][S]" + msg);
		String mess;

		// Success replies are '@'-separated fields; the broker code decides which field sets
		// messageCode.
		String[] par = Pattern.compile("@").split(msg);
		if (par.length > 0) {
			mess = "委託單已傳送\n是否進行委託查詢?";
			switch (BrokerCodes
					.getFuturesBrokerCode(Integer.parseInt(orderData.certType))) {
			case 1:
				// A reply too short for par[3] drops into the catch and leaves messageCode at 0.
				try {
					if (par[3].compareTo("0") == 0)
						messageCode = 1;
					else
						messageCode = 0;
				} catch (Exception e) {
					messageCode = 0;
				}
				break;
			case 2:
				String typeStr = "";
				try {
					// Field 4 equal to "1" gives code 2 and the second session label; otherwise
					// field 3 equal to "0" gives code 1.
					if (par[4].equals("1")) {
						messageCode = 2;
						typeStr = OrderManager.dayNightLabels[1];
					} else {
						typeStr = OrderManager.dayNightLabels[0];
						messageCode = par[3].compareTo("0") == 0 ? (byte) 1 : 0;
					}
					// The first seven characters of field 1 are split 3/2/2, so "1130215" shows as
					// 113年02月15日. If field 1 is shorter, the catch resets messageCode to 0, even
					// after it was set to 2, and mess keeps the plain text.
					if (Integer.parseInt(orderData.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_BISCFUT) {
						mess = "委託單已傳送\n"
								+ "交易日期："
								+ par[1].substring(0, 3)
								+ "年"
								+ par[1].substring(3, 5)
								+ "月"
								+ par[1].substring(5, 7)
								+ "日"
								+ "\n盤別："
								+ typeStr
								+ "\n是否進行委託查詢?";
					}
				} catch (Exception e) {
					messageCode = 0;
				}
				break;
			case 3:
				try {
					// The int is narrowed to a byte, so values above 127 wrap negative.
					messageCode = (byte) Integer.parseInt(par[4]);
				} catch (Exception e) {
					messageCode = 0;
				}
				break;
			default:
				messageCode = 0;
				break;
			}
		} else {
			mess = msg + "\n是否進行委託查詢?";
		}
		reserveText = "已送出";
		DialogInterface.OnClickListener dialogOnClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (eventHandler != null) {
						Message message = Message.obtain();
						// Choosing "是" posts arg1 40 with messageCode in arg2; eventHandler may be
						// null, and then the choice does nothing.
						message.arg1 = 40;
						message.arg2 = messageCode;
						eventHandler.sendMessage(message);
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					switch (orderKind) {
					case 0:
						rebuildOrderPanel();
						break;
					case 1:
						rebuildChangeQuantityPanel();
						break;
					case 2:
						rebuildChangePricePanel();
						break;
					case 3:
						rebuildRemoveOrderPanel();
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView tv = new TextView(context);
		tv.setText(mess);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setTextColor(Color.WHITE);
		TableLayout layout = new TableLayout(context);
		layout.setStretchAllColumns(true);

		layout.addView(tv);

		builder.setView(layout);
		builder
				.setPositiveButton("是",dialogOnClick)
				.setNegativeButton("否", dialogOnClick).show();
	}

	private AlertDialog buildSessionDialog() {
		ListView listView = new ListView(context);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, new String[]{
				"當日", "預約"}));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(true);
		// Item 0, "當日", is checked by default.
		listView.setItemChecked(0, true);
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

		builder.setView(listView);
		builder.setTitle("請選擇當日/預約");

		return builder.create();
	}

	private AlertDialog getAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		TableLayout tableLayout = new TableLayout(context);
		tableLayout.setStretchAllColumns(true);

		tableLayout.setMinimumWidth(minWidth / 2);
		// Buy (side 0) gets a pink background and sell gets a blue one.
		if (side == 0) {
			tableLayout.setBackgroundColor(0xFFFFD9EC);
		} else {
			tableLayout.setBackgroundColor(0xFFC4E1FF);
		}

		TableRow row = new TableRow(context);
		TextView key = new TextView(context);
		key.setText("商品:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		TextView value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		value.setTextColor(Color.BLACK);
		// Plus signs are removed from the product text, and a newline is appended.
		value.setText(productInput.getText().toString().replace("+", "")
				+ "\n");
		row.addView(value);
		tableLayout.addView(row);

		row = new TableRow(context);
		key = new TextView(context);
		key.setText("買賣:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		String buySellText;
		if (side == 0) {
			value.setTextColor(Color.RED);
			buySellText = "買進";
		} else {
			value.setTextColor(0xFF0080FF);
			buySellText = "賣出";
		}
		value.setText(buySellText);
		row.addView(value);
		tableLayout.addView(row);

		row = new TableRow(context);
		key = new TextView(context);
		key.setText("倉別:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		buySellText = "";
		// A closeType outside 0 to 3 leaves the cell empty.
		if (closeType == 0)
			buySellText = "自動";
		else if (closeType == 1)
			buySellText = "新倉";
		else if (closeType == 2)
			buySellText = "平倉";
		else if (closeType == 3)
			buySellText = "當沖";
		value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		value.setTextColor(Color.BLACK);
		value.setText(buySellText);
		row.addView(value);
		tableLayout.addView(row);

		row = new TableRow(context);
		key = new TextView(context);
		key.setText("委託:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		value.setTextColor(Color.BLACK);
		// Any value other than 1 or 2 is shown as ROD.
		value.setText(dayOrderLocked == 2 ? "IOC" : dayOrderLocked == 1 ? "FOK" : "ROD");
		row.addView(value);
		tableLayout.addView(row);

		row = new TableRow(context);
		key = new TextView(context);
		key.setText("價格:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		value.setTextColor(Color.BLACK);
		// A priceType outside 0 to 2 leaves the price cell empty.
		if (priceType == 0)
			value.setText("市價");
		else if (priceType == 1)
			value.setText(priceEdit.getText());
		else if (priceType == 2)
			value.setText("範圍市價");
		row.addView(value);
		tableLayout.addView(row);

		row = new TableRow(context);
		key = new TextView(context);
		key.setText("口數:");
		key.setHeight(rowHeight);
		key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		key.setTextColor(Color.BLACK);
		key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row.addView(key);
		value = new TextView(context);
		value.setHeight(rowHeight);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		value.setTextColor(Color.BLACK);
		value.setText(lotEdit.getText().toString());
		row.addView(value);
		tableLayout.addView(row);
		// Only broker 111 gets the same-day/reserved row; parseInt throws on a non-numeric
		// certType.
		if (Integer.parseInt(orderData.certType) == 111) {
			row = new TableRow(context);
			key = new TextView(context);
			key.setHeight(rowHeight);
			key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			key.setTextColor(Color.BLACK);
			key.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			key.setVisibility(VISIBLE);
			// Reserved orders are offered only with ROD; with FOK or IOC, building this dialog
			// forces sessionType back to 1, same-day. A ROD sessionType other than 0 or 1 leaves
			// the label empty.
			if (dayOrderLocked == 0) {
				if (sessionType == 1)
					key.setText("當日 ");
				else if (sessionType == 0)
					key.setText("預約 ");
			} else {
				sessionType = 1;
				key.setText("當日 ");
			}
			row.addView(key);
			value = new TextView(context);
			value.setHeight(rowHeight);
			value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			value.setTextColor(Color.BLACK);
			value.setVisibility(VISIBLE);
			value.setText("委託單");
			row.addView(value);
			tableLayout.addView(row);
		}
		buildStockOrder();

		builder.setView(tableLayout);
		if (side == 0)
			builder.setTitle("確認買進");
		else
			builder.setTitle("確認賣出");
		builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// With directSubmit set, the order data goes to listener for sending; otherwise
				// this panel sends it.
				if (directSubmit) {
					listener.setOrderData(orderData);
					listener.submitOrder();
				} else
					submitBuyOrder();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		return builder.create();
	}


}
