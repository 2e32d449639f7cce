/*
 * Shows a card payment form for one bill item: a title with the package name and amount, card
 * number and MMYY expiry fields, an invoice form, and pay and back buttons. bindPayList fills the
 * fields from a pay list and rebuilds the layout for the list's invoice type through
 * setInvoiceInputLayout, so it must run before validateInput can pass. Pressing pay hands the
 * invoice form to PayOnlineView.fillInvoiceInfo, runs validateInput, and on success shows a masked
 * confirmation. Confirming goes through requestPayIfAllowed to submitPayRequest, which packs the
 * inputs into an AS_REQUEST_ONLINE_PAY_ATOM, sends it through _BmsApi, schedules a timeout on the
 * listener and shows a loading dialog.
 */
package com.syronex.ui.payonline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.kernel.accountservice.AS_REQUEST_ONLINE_PAY_ATOM;
import com.syronex.kernel.accountservicedata.AS_READ_ONLINE_PAY_LIST;
import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.ui.common.AtomStyleButton;

public class CardPaymentView extends ScrollView {
	Context context;
	float textScale;
	LinearLayout contentLayout;
	TableLayout buttonTable;
	TableRow buttonRow;
	TextView titleView, cardNoLabel, expireDateLabel;
	CardNumberView cardNoInput;
	EditText expireDateInput;
	InvoiceInputForm invoiceInputs;
	AtomStyleButton payButton, backButton;
	SharedPreferences sharedPreferences;
	private AlertDialog alertDialog;
	/**
	 * Set by bindPayList; while it is null, validateInput rejects every submission without showing
	 * a message.
	 */
	AS_READ_ONLINE_PAY_LIST userPayList = null;
	/**
	 * Amount of the bound bill item, shown both in the title and in the confirmation dialog.
	 */
	int amount;

	/**
	 * Listener set through setListener; requestPayIfAllowed sends nothing while it is null.
	 */
	private PayOnlineView dialogs = null;

	/**
	 * Only creates the widgets and wires the buttons; contentLayout stays empty until
	 * setInvoiceInputLayout adds the views.
	 */
	public CardPaymentView(Context context, float scale) {
		super(context);
		this.context = context;
		textScale = scale;
		sharedPreferences = this.context.getSharedPreferences("UserPayRequest",
				Context.MODE_PRIVATE);

		contentLayout = new LinearLayout(this.context);
		buttonTable = new TableLayout(this.context);
		buttonRow = new TableRow(this.context);

		contentLayout.setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(this.context);
		cardNoLabel = new TextView(this.context);
		expireDateLabel = new TextView(this.context);

		cardNoInput = new CardNumberView(this.context, this.textScale);

		expireDateInput = new EditText(this.context);
		expireDateInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
		expireDateInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		expireDateInput.setHint("請輸入信用卡有效月年MMYY");
		// Caps the expiry at four digits, the exact MMYY length that validateInput requires.
		expireDateInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				4) });

		invoiceInputs = new InvoiceInputForm(this.context, textScale);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (textScale * 1.2));

		titleView.setTextColor(0xffEEC900);
		titleView.setGravity(Gravity.CENTER);

		cardNoLabel.setText("信用卡卡號");
		expireDateLabel.setText("信用卡有效月年");

		payButton = new AtomStyleButton(this.context);

		backButton = new AtomStyleButton(this.context);

		payButton.setText("刷卡付費");
		payButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (textScale * 1.2));

		backButton.setText("返回帳單");
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (textScale * 1.2));

		payButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The invoice form is handed over before validation on every press, even when
				// validation then fails.
				PayOnlineView.fillInvoiceInfo(invoiceInputs);

				if (validateInput()) {

					showConfirmDialog();

				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PayOnlineView.fillInvoiceInfo(invoiceInputs);
				// Posts message 1 to PayOnline with no payload, after handing the invoice form to
				// fillInvoiceInfo as the pay button does.
				PayOnline.sendMessage(1, 0, 0, null);
			}
		});

		this.addView(contentLayout);
	}

	public void setListener(PayOnlineView listener) {
		dialogs = listener;
	}

	/**
	 * Rebuilds the whole form for invoice radio id 1000 to 1003; both containers are cleared first
	 * because adding a view that still has a parent throws.
	 */
	public void setInvoiceInputLayout(int mode) {

		contentLayout.removeAllViews();
		contentLayout.addView(titleView);

		contentLayout.addView(cardNoLabel);

		contentLayout.addView(cardNoInput);


		contentLayout.addView(expireDateLabel);
		contentLayout.addView(expireDateInput);

		invoiceInputs.setRadioCheck(mode);
		invoiceInputs.setInvoiceInputLayout(mode);

		contentLayout.addView(invoiceInputs);

		buttonTable.removeAllViews();
		buttonRow.removeAllViews();

		TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each button gets a margin of textScale pixels on every side; the one params object is
		// shared by both buttons.
		layoutParams2.setMargins((int) textScale, (int) textScale,
				(int) textScale, (int) textScale);

		buttonRow.addView(payButton, layoutParams2);
		buttonRow.addView(backButton, layoutParams2);
		buttonRow.setGravity(Gravity.CENTER);

		buttonTable.addView(buttonRow);
		contentLayout.addView(buttonTable);
	}

	/**
	 * Project code of the bound bill item, sent unchanged by submitPayRequest.
	 */
	int projectCode;

	public void bindPayList(AS_READ_ONLINE_PAY_LIST list, int idx) {

		// The amount, title and project code are updated only when idx is below nBillItemCount.
		// Otherwise the previously shown amount and its project code stay.
		if (idx < list.nBillItemCount) {

			amount = list.payItems[idx].nAmount;

			titleView.setText(list.payItems[idx].strPackName + "\n" + "金額:"
					+ amount + "NT");

			projectCode = list.payItems[idx].nProjectCode;
		}

		// The list is kept even when idx is out of range, which is enough for validateInput to
		// pass its first check.
		userPayList = list;

		if (list.nCardNo != 0) {
			// A zero card number counts as none saved and leaves the field as it is.
			cardNoInput.setText("" + list.nCardNo);
		}

		if (list.strPhoneCode != null && list.strPhoneCode.length() != 0) {
			invoiceInputs.setTextPhoneCode(list.strPhoneCode);
		} else {
			invoiceInputs.setTextPhoneCode(null);
		}

		if (list.strHeartCode != null && list.strHeartCode.length() != 0) {
			invoiceInputs.setTextHeartCode(list.strHeartCode);

			if (!invoiceInputs.getTextHeartCode().toString().equals("919")) {

				invoiceInputs.setCBHeartCode(false);
			}

		} else {
			invoiceInputs.setTextHeartCode(null);
		}

		// Any heart code other than 919, loaded from the list or already in the form, unchecks the
		// heart code checkbox; validateInput writes 919 back when the box is checked.
		if (!invoiceInputs.getTextHeartCode().toString().equals("919")) {

			invoiceInputs.setCBHeartCode(false);
		}

		if (list.strInvoiceTitle != null && list.strInvoiceTitle.length() != 0) {

			invoiceInputs.setTextInvoiceTitle(list.strInvoiceTitle);
		}

		if (list.nInvoiceIdno != 0) {
			invoiceInputs.setTextInvoiceIdno("" + list.nInvoiceIdno);
		}

		if (list.strInvoiceAddress != null
				&& list.strInvoiceAddress.length() != 0) {
			invoiceInputs.setTextInvoiceAddress(list.strInvoiceAddress);
		}

		// Invoice types 0..3 map to the form's radio ids 1000..1003
		if ((list.nInvoiceType + 1000) >= 1000
				&& (list.nInvoiceType + 1000) <= 1003) {
			setInvoiceInputLayout(list.nInvoiceType
					+ 1000);
		}
	}

	/**
	 * Checks in order and stops at the first failure with a message: the card number needs at
	 * least 16 digits, the expiry exactly 4, and the rest depends on the checked invoice radio id.
	 */
	public boolean validateInput() {

		if (userPayList == null) {

			return false;
		}

		if (cardNoInput.getString().length() < 16) {
			showMessage("信用卡卡號輸入錯誤!!");
			return false;
		}

		if (expireDateInput.getText().length() != 4) {

			showMessage("信用卡有效月年輸入錯誤!!");
			return false;
		}

		// Radio 1000: with the checkbox cleared, a heart code of 3 to 7 characters is required;
		// with it checked, the field is set to 919 and no length check runs.
		if (invoiceInputs.getCheckedRadioButtonId() == 1000) {
			if (invoiceInputs.getCBHeartCode() == false) {
				if (invoiceInputs.getTextHeartCode().length() < 3
						|| invoiceInputs.getTextHeartCode().length() > 7) {
					showMessage("愛心碼輸入錯誤!!");
					return false;
				}
			} else {
				invoiceInputs.setTextHeartCode("919");
			}
		}

		// Radios 1001 and 1002 need a recipient and a mailing address.
		if (invoiceInputs.getCheckedRadioButtonId() == 1001
				|| invoiceInputs.getCheckedRadioButtonId() == 1002) {
			if (invoiceInputs.getTextInvoiceTitle().length() <= 0) {
				showMessage("請輸入收件人!!");
				return false;
			}

			if (invoiceInputs.getTextInvoiceAddress().length() <= 0) {
				showMessage("請輸入發票寄送地址!!");
				return false;
			}
		}

		// Radio 1003 needs a title, an address and a tax ID number.
		if (invoiceInputs.getCheckedRadioButtonId() == 1003) {
			if (invoiceInputs.getTextInvoiceTitle().length() <= 0) {
				showMessage("請輸入發票抬頭!!");
				return false;
			}

			if (invoiceInputs.getTextInvoiceAddress().length() <= 0) {
				showMessage("請輸入發票地址!!");
				return false;
			}

			if (invoiceInputs.getTextInvoiceIdno().length() <= 0) {
				showMessage("請輸入統一編號!!");
				return false;
			}
		}
		return true;
	}

	public void requestPayIfAllowed() {

		// The request is sent only when a listener is set and its tryAutoLogin returns false.
		if ((dialogs != null) && (dialogs.tryAutoLogin() == false)) {
			
			submitPayRequest();

		}

	
	}

	public void submitPayRequest() {

		AS_REQUEST_ONLINE_PAY_ATOM requestPay = new AS_REQUEST_ONLINE_PAY_ATOM();

		requestPay.nProductType = AppInfo.getMaxRetryCount();
		requestPay.nProjectCode = projectCode;

		// The number is sent only when exactly 16 digits are entered, otherwise 0; it goes through
		// Long because a 16-digit value exceeds the int range.
		if (cardNoInput.getLength() == 16) {
			requestPay.lCardNo = Long.valueOf(cardNoInput.getString());
		} else {
			requestPay.lCardNo = 0;
		}

		// MMYY input is sent as YYYYMM
		if (expireDateInput.getText().length() != 0) {
			int temp = Integer
					.valueOf(expireDateInput.getText().toString());
			// Example: input 0927 parses to 927; 927 % 100 = 27, plus 2000 gives 2027, times 100
			// gives 202700, plus 927 / 100 = 9 gives 202709.
			requestPay.lCardExpDate = (((temp % 100) + 2000) * 100) + (temp / 100);
		} else {
			requestPay.lCardExpDate = 0;
		}

		requestPay.strInvoiceTitle = invoiceInputs.getTextInvoiceTitle()
				.toString();
		if (invoiceInputs.getTextInvoiceIdno().length() != 0) {
			// Integer.valueOf throws NumberFormatException when the ID text is not a number within
			// the int range.
			requestPay.nInvoiceIdno = Integer.valueOf(invoiceInputs
					.getTextInvoiceIdno().toString());
		} else {
			requestPay.nInvoiceIdno = 0;
		}
		requestPay.strInvoiceAddress = invoiceInputs
				.getTextInvoiceAddress().toString();
		requestPay.strPhoneCode = invoiceInputs.getTextPhoneCode()
				.toString();
		requestPay.strHeartCode = invoiceInputs.getTextHeartCode()
				.toString();

		// Radio id minus 1000, so 1000 to 1003 become 0 to 3, the same numbering that bindPayList
		// reads from nInvoiceType.
		requestPay.nInvoiceDonate = invoiceInputs.getCheckedRadioButtonId()
				- 1000;

		_BmsApi.UserRequestPayOnLine(requestPay);

		// dialogs can be null here only when this method is called directly rather than through
		// requestPayIfAllowed.
		if (dialogs != null)
			dialogs.scheduleTimeout(1001);

		PayOnlineView.showLoadingDialog("刷卡認證中...");
	}

	/**
	 * Shows a one-button alert; setCancelable(false) means only the OK button closes it.
	 */
	public void showMessage(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("線上繳費").setMessage(msg).setCancelable(false)
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	public void showConfirmDialog() {
		AlertDialog.Builder confirmDialog;
		// Relies on validateInput having passed, since substring(12, 16) throws on a shorter
		// number; 1234567890123456 is shown as 12345678****3456.
		String cardNo = new String(cardNoInput.getString());
		String cardNoAsterisk = cardNo.substring(0, 8) + "****"
				+ cardNo.substring(12, 16);

		String confirmMsg = new String("* 刷卡金額:" + amount + "NT\n" + "* 卡號:"
				+ cardNoAsterisk + "\n* 發票:"
				+ invoiceInputs.getstrInvoiceType());

		confirmDialog = new AlertDialog.Builder(context);
		confirmDialog
				.setTitle("線上繳費")
				.setMessage(confirmMsg)
				.setCancelable(false)
				.setPositiveButton("確認",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// Confirming is the only route from the pay button to the network
								// request.
								requestPayIfAllowed();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});
		confirmDialog.create().show();
	}

	/**
	 * Delegates saving the invoice entries to the form's savePreferences.
	 */
	public void refreshInvoiceForm() {
		invoiceInputs.savePreferences();
	}

}
