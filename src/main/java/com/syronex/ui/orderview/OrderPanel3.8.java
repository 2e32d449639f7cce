package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class OrderPanel3 extends LinearLayout {
	private Context context;

	private TextView contractLabelA;
	private TextView spreadSymbolLabel;
	private EditText fullNameEditText;
	private EditText decimalEdit;
	private EditText compoundCountEdit;
	private MenuDialogSpinner buyContractSpinner;
	private EditText optionContractEdit;
	private MenuDialogSpinner monthSpinner22;
	private EditText productInput;
	private EditText priceEdit;
	private EditText lotEdit;
	private EditText diffPriceEdit;
	private EditText diffLotInput;
	private EditText contractNameEdit;
	private EditText lotEdit2;
	private EditText priceEdit2;
	int sessionType = 1;
	private OrderManager orderManager = null;
	AlertDialog dialog = null;
	PasswordVerifier listener = null;
	OrderChangeListener listener2 = null;
	boolean isBusy = false;
	boolean confirmed = false;
	boolean diffPricePending = false;
	boolean closeOnDone = false;
	boolean isSending = false;
	boolean isRefreshing = false;
	boolean isLocked = false;
	CertificateChecker orderData = new CertificateChecker();
	int resultCode = 0;
	FutOrderDetail orderDetail = null;
	MyString resultMessage = null;
	MyString errorMessage = null;
	StatusDialog progressDialog = null;
	int accountType = -1;
	int pendingIndex = -1;
	int focusIndex = -1;
	StockBidAskView fivePriceView = null;
	OrderSubPanel subPanel = null;
	public int orderKind = 0;
	byte side = 0;
	byte priceType = 0;
	byte dayOrderLocked = 0;
	byte buySell = 0;
	byte priceType2 = 0;
	byte modeFlag = 1;
	byte closeType = 0;
	ComboSpinner buyLegMenu = null;
	ComboSpinner monthSpinner2 = null;
	byte buySellFirst = -1;
	byte buySellSecond = -1;
	int openCloseIndex = 0;
	int lotTab = 1;
	int lotSubMode = 0;
	FutOrderDetail futureOrderDetail = null;
	MenuDialogSpinner contractSpinner = null;
	String[] callNames = null;
	String[] buyContractOptions = null;
	String[] compoundCodesB = null;
	/**
	 * Created when the panel is built, so tasks posted from the send thread run on the thread that
	 * built the panel.
	 */
	final Handler uiHandler = new Handler();

	final Runnable refreshTask = new Runnable() {
		public void run() {
			handleOrderReturn();
		}
	};

	public static class IndexGroup {
		ArrayList<Integer> indices;
	}

	/**
	 * Checks the form selected by orderKind (0 to 3) and stops at the first problem, showing its
	 * message in a toast. An empty issuer blocks every kind. True means the form can be sent.
	 */
	private boolean checkInput() {
		if (this.orderData.issuer.length() == 0) {
			GradientToast.makeMessage(this.context, "無帳號可下單", 1).show();
			return false;
		}
		if (this.orderKind == 0) {
			if (this.productInput.getText().toString().compareTo("") == 0) {
				GradientToast.makeMessage(this.context,
						"請選擇下單商品！", 1).show();
				return false;
			}

			String strPRICE = this.priceEdit.getText().toString();
			if (this.priceType == 1) {
				if (strPRICE.length() == 0) {
					GradientToast.makeMessage(this.context,
							"請輸入價格！", 1).show();
					return false;
				}

				int nPrice2 = (int) OrderStockInfo.toScaledLong(Float
						.parseFloat(strPRICE), 2);
				if ((this.priceType != 0) && (nPrice2 <= 0)) {
					GradientToast
							.makeMessage(this.context,
									"價格須為大於零的數字！", 1).show();
					return false;
				}
			}

			String strL = this.lotEdit.getText().toString();
			if (strL.length() == 0) {
				GradientToast.makeMessage(this.context,
						"請輸入數量！", 1).show();
				return false;
			}
			// More than 499 lots is refused. setLot still receives the entered value before
			// returning false.
			if (Integer.parseInt(strL) > 499) {
				GradientToast
						.makeMessage(this.context,
								"超過499，請再確認後，重新輸入！！", 1).show();

				setLot(Integer.parseInt(strL));
				return false;
			}

			if (this.side == -1) {
				GradientToast.makeMessage(this.context,
						"請選擇買賣別！", 1).show();
				return false;
			}

			// Contracts whose name contains "人民幣" or "東證" need the broker from certType to support
			// them. A result of 0 blocks the order.
			if ((this.productInput.getText().toString().contains("人民幣"))
					&& (BrokerCodes.supportsCnyFutures(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商人民幣匯率期貨委託！", 1).show();
				return false;
			}

			if ((this.productInput.getText().toString().contains("東證"))
					&& (BrokerCodes.supportsTokyoFutures(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商東證期貨委託！", 1).show();
				return false;
			}

			if (this.side == -1) {
				GradientToast.makeMessage(this.context,
						"請選擇買賣別！", 1).show();
				return false;
			}
		} else if (this.orderKind == 1) {
			String strPRICE = this.priceEdit2.getText().toString();
			if (this.priceType2 == 1) {
				if (strPRICE.length() == 0) {
					GradientToast.makeMessage(this.context,
							"請輸入價格！", 1).show();
					return false;
				}

				int nPrice2 = (int) OrderStockInfo.toScaledLong(Float
						.parseFloat(strPRICE), 2);
				if ((this.priceType2 != 0) && (nPrice2 <= 0)) {
					GradientToast
							.makeMessage(this.context,
									"價格須為大於零的數字！", 1).show();
					return false;
				}

			}

			String strL = this.lotEdit2.getText().toString();
			if (strL.length() == 0) {
				GradientToast.makeMessage(this.context,
						"請輸入數量！", 1).show();
				return false;
			}
			// A contract name containing "W" is checked against weekly-option support. The same
			// rule applies to both legs of kind 2 further down.
			if (this.callNames[this.contractSpinner.getSelected()].contains("W"))
				if (BrokerCodes.supportsWeeklyOptions(Integer
						.parseInt(this.orderData.certType)) == 0) {
					GradientToast.makeMessage(this.context,
							"尚未支援此券商週選擇權委託！", 1).show();
					return false;
				}

			String name = this.contractNameEdit.getText().toString();
			AppLog.logDebug("Order", "[CheckFutureOrderData]" + name);
			if ((name.contains("人民幣"))
					&& (BrokerCodes.supportsCnyOptions(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商人民幣匯率選擇權委託！", 1).show();
				return false;
			}

			if (this.buySell == -1) {
				GradientToast.makeMessage(this.context,
						"請選擇買賣別！", 1).show();
				return false;
			}

		} else if (this.orderKind == 2) {
			// A price is required only when modeFlag is 1.
			if ((this.modeFlag == 1)
					&& (this.decimalEdit.getText().toString().length() == 0)) {
				GradientToast.makeMessage(this.context,
						"請輸入價格！", 1).show();
				return false;
			}

			String strL = this.compoundCountEdit.getText().toString();
			if (strL.length() == 0) {
				GradientToast.makeMessage(this.context,
						"請輸入數量！", 1).show();
				return false;
			}

			// A false result means no contract is chosen.
			if (!getSearchExecutePriceType()) {
				GradientToast.makeMessage(this.context,
						"請選擇契約！", 1).show();
				return false;
			}

			if ((this.buyContractOptions[this.buyContractSpinner.getSelected()]
					.contains("W"))
					&& (BrokerCodes.supportsWeeklyOptions(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商週選擇權委託！", 1).show();
				return false;
			}

			if ((this.compoundCodesB[this.monthSpinner22.getSelected()]
					.contains("W"))
					&& (BrokerCodes.supportsWeeklyOptions(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商週選擇權委託！", 1).show();
				return false;
			}

			String name = this.optionContractEdit.getText().toString();
			AppLog.logDebug("Order", "[CheckFutureOrderData]" + name);
			if ((name.contains("人民幣"))
					&& (BrokerCodes.supportsCnyOptions(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商人民幣匯率選擇權委託！", 1).show();
				return false;
			}

		} else if (this.orderKind == 3) {
			if (this.fullNameEditText.getText().toString().compareTo("") == 0) {
				GradientToast.makeMessage(this.context,
						"請選擇下單商品！", 1).show();
				return false;
			}

			String strPRICE = this.diffPriceEdit.getText().toString();
			// The spread price is required only when lotTab is 1, the same tab that makes
			// buildFutureOrder read the price.
			if ((this.lotTab == 1) && (strPRICE.length() == 0)) {
				GradientToast.makeMessage(this.context,
						"請輸入價格！", 1).show();
				return false;
			}

			String strL = this.diffLotInput.getText().toString();
			if (strL.length() == 0) {
				GradientToast.makeMessage(this.context,
						"請輸入數量！", 1).show();
				return false;
			}
			if (Integer.parseInt(strL) > 499) {
				GradientToast
						.makeMessage(this.context,
								"超過499，請再確認後，重新輸入！！", 1).show();
				setLot(Integer.parseInt(strL));
				return false;
			}

			// A spread order needs a buy/sell side on both legs.
			if (this.buySellFirst == -1) {
				GradientToast.makeMessage(this.context,
						"請選擇買賣別！", 1).show();
				return false;
			}
			if (this.buySellSecond == -1) {
				GradientToast.makeMessage(this.context,
						"請選擇買賣別！", 1).show();
				return false;
			}

			if ((this.fullNameEditText.getText().toString().contains("人民幣"))
					&& (BrokerCodes.supportsCnyFutures(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商人民幣匯率期貨委託！", 1).show();
				return false;
			}

			if ((this.fullNameEditText.getText().toString().contains("東證"))
					&& (BrokerCodes.supportsTokyoFutures(Integer
							.parseInt(this.orderData.certType)) == 0)) {
				GradientToast.makeMessage(this.context,
						"尚未支援此券商東證期貨委託！", 1).show();
				return false;
			}

		}

		return true;
	}

	/**
	 * A status of 0 means no certificate, and a negative status means it has expired. Only a
	 * positive status lets the order go on.
	 */
	private boolean checkCertificate() {
		int status = this.orderData.getCertStatus(this.context);
		if (status == 0) {
			GradientToast.makeMessage(this.context,
					"憑證不存在，無法下單，請至憑證管理匯入憑證!", 1).show();
			return false;
		}
		if (status < 0) {
			GradientToast.makeMessage(this.context,
					"此憑證已過期，無法下單，請至憑證管理匯入憑證!", 1).show();
			return false;
		}

		return true;
	}

	/**
	 * Builds orderDetail from the single-leg form. The contract label must hold at least one "&":
	 * the part before it becomes the symbol and the part after it the date, and tokens[1] throws
	 * if no "&" is present.
	 */
	private void buildStockOrder() {
		this.orderDetail = new FutOrderDetail();
		String sComSymb = this.contractLabelA.getText().toString();
		Pattern pattern = Pattern.compile("&");
		String delims = sComSymb;
		String[] tokens = pattern.split(delims);
		this.orderDetail.m_sCommSymb1 = tokens[0];
		this.orderDetail.m_sCommDate1 = tokens[1];
		byte orderKind = 0;
		// Maps closeType 0..3 to the order kind 3, 0, 1, 2. Any other value leaves the kind at 0.
		if (this.closeType == 0) {
			orderKind = 3;
		} else if (this.closeType == 1) {
			orderKind = 0;
		} else if (this.closeType == 2) {
			orderKind = 1;
		} else if (this.closeType == 3) {
			orderKind = 2;
		}
		this.orderDetail.setOrderKind(orderKind);
		this.orderDetail.setBuySell(this.side, (byte) -1);

		// Unreadable lot text sends a volume of 0 instead of throwing.
		try {
			this.orderDetail.nVolume = Integer.parseInt(this.lotEdit.getText()
					.toString());
		} catch (Exception localException1) {
			localException1.printStackTrace();
			this.orderDetail.nVolume = 0L;
		}

		byte pt = 0;

		// Maps priceType 0..2 to the price type 1..3. A price is read only when priceType is 1.
		// Otherwise nPrice keeps whatever FutOrderDetail starts with.
		if (this.priceType == 0) {
			pt = 1;
		} else if (this.priceType == 1) {
			pt = 2;
		} else if (this.priceType == 2) {
			pt = 3;
		}

		this.orderDetail.setPriceType(pt);
		if (this.priceType == 1) {
			try {
				double unprice = Float
						.parseFloat(this.priceEdit.getText().toString());
				// A float such as 12.35 can parse to slightly less than its decimal value. The
				// 1e-6 nudge keeps the long cast, which truncates, from losing the last unit. So
				// 12.35 becomes 123500 at the 10000 scale.
				unprice += 1.0E-006D;
				unprice *= 10000;

				this.orderDetail.nPrice = (long) (unprice);
			} catch (Exception localException2) {
				localException2.printStackTrace();
				this.orderDetail.nPrice = 0L;
			}
		}

		this.orderDetail.setOrderCond(this.dayOrderLocked);
		this.orderDetail.nCommType = 1;
		this.orderDetail.setOrderType((byte) 0);
		// sessionType is narrowed to a byte. It starts at 1.
		this.orderDetail.nTradeType = (byte) this.sessionType;
	}

	private void submitBuyOrder() {
		if (!checkCertificate())
			return;

		this.progressDialog = new StatusDialog(this.context, "委託單傳送中...");
		this.progressDialog.show2();
		// The order is sent off the UI thread. Results go into resultCode, resultMessage and
		// errorMessage, and refreshTask is then posted to uiHandler to read them.
		new Thread(){
			public void run(){

				try {
					resultMessage = new MyString("");
					errorMessage = new MyString("");
					resultCode = PubsDef.ET_RETURN_SUCESS;
					// The broker preparation step runs only when flags is 0, and only for broker
					// types 1 and 2. For any other type, resultCode stays at success.
					if (orderData.flags == 0) {
						int brokerType = BrokerCodes
								.isSpecialBroker(Integer
										.parseInt(orderData.certType));
						if (brokerType == 2) {
							resultCode = orderManager
									.prepareBrokerType2(orderData,
											errorMessage);
						} else if (brokerType == 1) {
							resultCode = orderManager
									.prepareBrokerType1(orderData,
											errorMessage);
						}
					}
					if (resultCode == PubsDef.ET_RETURN_SUCESS) {
						String account = orderData.issuer;
						String ip = orderData.commonName
								+ "&"
								+ orderData.email;
						// When checkOrder returns 0, the thread exits here without sending and
						// without posting refreshTask. The finally block still closes the progress
						// dialog.
						if (orderManager.checkOrder(
								orderData, orderDetail,
								true) == 0)
							return;
						orderManager
								.setCertType(orderData.certType);
						orderManager
								.setLocality(orderData.locality);
						orderManager
								.setCertData(orderData.certData);
						resultCode = orderManager.sendFutureOrder(
								account, ip,
								orderData.organization,
								orderData.certPath,
								orderData.certPassword,
								orderDetail,
								resultMessage,
								errorMessage);
					}
					uiHandler
							.post(refreshTask);
				} catch (Exception e2) {
					e2.printStackTrace();
				} finally {
					if (progressDialog != null)
						progressDialog.hide2();
					progressDialog = null;
					AppLog.forceWarning("Order",
							"[onFuturesOrder finally m_progressDialog.hide()]");
				}
			}
		}.start();

	}
	  /**
	   * Builds futureOrderDetail from the spread form. Both legs start with the symbol before the
	   * "&" in the spread label.
	   */
	  private void buildFutureOrder() {
		    this.futureOrderDetail = new FutOrderDetail();

		    String sComSymb = this.spreadSymbolLabel.getText().toString();
		    Pattern pattern = Pattern.compile("&");
		    String delims = sComSymb;
		    String[] tokens = pattern.split(delims);
		    this.futureOrderDetail.m_sCommSymb1 = (this.futureOrderDetail.m_sCommSymb2 = tokens[0]);

		    String firstLeg = this.buyLegMenu.getMenu()[this.buyLegMenu.getSelected()];
		    // Weekly contract: the date is the quote's year plus the week code, the symbol takes the week letter
		    if (firstLeg.contains("W"))
		    {
		      // The selected first-leg text needs at least four characters, and both label tokens
		      // need enough length for these substrings.
		      String date = firstLeg.substring(0, 2);
		      String year = tokens[1].substring(0, 4);
		      this.futureOrderDetail.m_sCommDate1 = (year + date);

		      char week = firstLeg.charAt(3);
		      String cSymbo = tokens[0].substring(0, 2);
		      this.futureOrderDetail.m_sCommSymb1 = (cSymbo + week);
		      // The second leg keeps the first two symbol characters with "F" appended.
		      this.futureOrderDetail.m_sCommSymb2 = (cSymbo + "F");
		    }
		    else
		    {
		      this.futureOrderDetail.m_sCommDate1 = this.buyLegMenu.getMenu()[this.buyLegMenu.getSelected()];
		    }

		    // The second leg's date always comes straight from monthSpinner2, whatever the first
		    // leg is.
		    this.futureOrderDetail.m_sCommDate2 = this.monthSpinner2.getMenu()[this.monthSpinner2.getSelected()];

		    byte orderKind = 0;
		    // openCloseIndex uses the same 0..3 to 3, 0, 1, 2 mapping as closeType in
		    // buildStockOrder.
		    if (this.openCloseIndex == 0)
		    {
		      orderKind = 3;
		    }
		    else if (this.openCloseIndex == 1)
		    {
		      orderKind = 0;
		    }
		    else if (this.openCloseIndex == 2)
		    {
		      orderKind = 1;
		    }
		    else if (this.openCloseIndex == 3)
		    {
		      orderKind = 2;
		    }

		    this.futureOrderDetail.setOrderKind(orderKind);
		    this.futureOrderDetail.setBuySell(this.buySellFirst, this.buySellSecond);
		    try
		    {
		      this.futureOrderDetail.nVolume = Integer.parseInt(this.diffLotInput.getText().toString());
		    }
		    catch (Exception localException1)
		    {
		      localException1.printStackTrace();
		      this.futureOrderDetail.nVolume = 0L;
		    }
		    byte pt = 0;
		    // lotTab 0..2 maps to price type 1..3, the same mapping priceType uses for single-leg
		    // orders.
		    if (this.lotTab == 0)
		    {
		      pt = 1;
		    }
		    else if (this.lotTab == 1)
		    {
		      pt = 2;
		    }
		    else if (this.lotTab == 2)
		    {
		      pt = 3;
		    }

		    this.futureOrderDetail.setPriceType(pt);
		    if (this.lotTab == 1)
		    {
		      try
		      {
		        float price = Float.parseFloat(this.diffPriceEdit.getText().toString());
		        // The long cast truncates toward zero. A negative spread price is therefore nudged
		        // further below zero, and a positive one further above. For example, -3.5 becomes
		        // -35000 and 3.5 becomes 35000.
		        if (price < 0.0F)
		        {
		          double unprice = price;
		          unprice -= 1.0E-006D;
		          this.futureOrderDetail.nPrice = (long)(unprice * 10000.0D);
		        }
		        else
		        {
		          double unprice = price;
		          unprice += 1.0E-006D;
		          this.futureOrderDetail.nPrice = (long)(unprice * 10000.0D);
		        }
		      }
		      catch (Exception localException2)
		      {
		        localException2.printStackTrace();
		        this.futureOrderDetail.nPrice = 0L;
		      }

		    }

		    // lotSubMode is narrowed to a byte for the order condition.
		    this.futureOrderDetail.setOrderCond((byte)this.lotSubMode);
		    this.futureOrderDetail.nCommType = 4;
		    this.futureOrderDetail.setOrderType((byte)0);
		    this.futureOrderDetail.nTradeType=(byte)this.sessionType;
		  }

}
