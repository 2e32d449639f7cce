/*
 * Shows the amount of one pay item above an InvoiceInputForm and a row of confirm and back
 * buttons, and uploads the invoice data when it has changed. bindPayItem copies the stored invoice
 * fields from the pay list into two forms: invoiceForm, which the user edits, and uploadedForm,
 * which keeps the stored values as a baseline. On confirm, validateInput checks the fields for the
 * chosen type and hasInvoiceChanged compares the two forms. Unchanged data that is already marked
 * uploaded posts a message to PayOnline; otherwise the user confirms a dialog and uploadInvoice
 * sends a request built from invoiceForm.
 */
package com.syronex.ui.payonline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

public class InvoicePanel extends ScrollView
{
	private AS_READ_ONLINE_PAY_LIST payList = null;
	private PayOnlineView listener = null;
	private AlertDialog dialog;
	private LinearLayout inputLayout;
	private TableLayout buttonTable;
	private TableRow buttonRow;
	private TextView amountView;
	private InvoiceInputForm invoiceForm;
	/**
	 * Not added to this panel's views; it holds the values last bound from the pay list so
	 * hasInvoiceChanged can compare against them.
	 */
	private InvoiceInputForm uploadedForm;
	private AtomStyleButton confirmButton;
	private AtomStyleButton backButton;

	private float textSize;
	private int amount;
	private int itemIndex;
	private Context context;

	public InvoicePanel(Context context, float textSize)
	{
		super(context);
		
		this.context = context;
		this.textSize = textSize;
		inputLayout = new LinearLayout(this.context);
		buttonTable = new TableLayout(this.context);
		buttonRow = new TableRow(this.context);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		amountView = new TextView(this.context);
		invoiceForm = new InvoiceInputForm(this.context, textSize);
		uploadedForm = new InvoiceInputForm(this.context, textSize);
		
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.textSize * 1.2));
		amountView.setTextColor(0xffeec900);
		amountView.setGravity(Gravity.CENTER);
		
		confirmButton = new AtomStyleButton(this.context);
		backButton = new AtomStyleButton(this.context);
		confirmButton.setText("發票確認");
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.textSize * 1.2));
		backButton.setText("返回前頁");
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.textSize * 1.2));
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateInput()) {
					// The upload is skipped when nothing differs from the bound values and the
					// flag the form read from preferences says an invoice was uploaded before.
					if (!hasInvoiceChanged() && invoiceForm.getIsInvoiceUploaded()) {
						PayOnline.sendMessage(4, itemIndex, 0, null);
					} else {
						PayOnlineView.fillInvoiceInfo(invoiceForm);
						confirmUpload();
					}
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayOnlineView.fillInvoiceInfo(invoiceForm);
				PayOnline.sendMessage(1, 0, 0, null);
			}
		});
		
		addView(inputLayout);
	}

	/**
	 * Rebuilds the whole panel as the amount, then the form, then one centred row with both
	 * buttons, each with margins equal to the text size in pixels.
	 */
	public void setInvoiceInputLayout(int invoiceType)
	{	
		inputLayout.removeAllViews();
		inputLayout.addView(amountView);
		invoiceForm.setRadioCheck(invoiceType);
		// Called directly because RadioGroup.check fires the change listener only when the id
		// differs from the one already checked.
		invoiceForm.setInvoiceInputLayout(invoiceType);
		inputLayout.addView(invoiceForm);
		buttonTable.removeAllViews();
		buttonRow.removeAllViews();
		TableRow.LayoutParams bparams = new TableRow.LayoutParams(
			TableRow.LayoutParams.WRAP_CONTENT,
			TableRow.LayoutParams.WRAP_CONTENT );
		bparams.setMargins((int)textSize, (int)textSize, (int)textSize, (int)textSize);
		buttonRow.addView(confirmButton, bparams);
		buttonRow.addView(backButton, bparams);
		buttonRow.setGravity(Gravity.CENTER);
		buttonTable.addView(buttonRow);
		inputLayout.addView(buttonTable);
	}

	public void bindPayItem(AS_READ_ONLINE_PAY_LIST list, int payItemIndex)
	{	
		// An index at or past nBillItemCount leaves the previous amount and text in place but
		// still binds the list and index.
		if (payItemIndex < list.nBillItemCount)
		{
			this.amount = list.payItems[payItemIndex].nAmount;			
			amountView.setText(list.payItems[payItemIndex].strPackName+"\n金額:" + this.amount + "NT" );
		}
		this.payList = list;
		this.itemIndex = payItemIndex;
		
		if(list.strPhoneCode == null ||list.strPhoneCode.length() == 0)
		{	
			// A null or empty code reaches both forms as null, replacing any value prefilled from
			// preferences.
			invoiceForm.setTextPhoneCode(null);
			uploadedForm.setTextPhoneCode(null);
		}
		else 
		{	
			invoiceForm.setTextPhoneCode(list.strPhoneCode);
			uploadedForm.setTextPhoneCode(list.strPhoneCode);
		}
		
		if(list.strHeartCode == null || list.strHeartCode.length() == 0)
		{	
			invoiceForm.setTextHeartCode(null);
			uploadedForm.setTextHeartCode(null);
		}
		else 
		{	
			invoiceForm.setTextHeartCode(list.strHeartCode);
			uploadedForm.setTextHeartCode(list.strHeartCode);

			// Any stored heart code other than 919 unchecks the default-donation box on the edited
			// form, so the donation layout built below shows the heart-code field.
			if (invoiceForm.getTextHeartCode().toString().equals("919"))
			{
				
			}
			else
			{
				invoiceForm.setCBHeartCode(false);
			}
		}
		
		if(list.strInvoiceTitle != null && list.strInvoiceTitle.length() != 0)
		{
			invoiceForm.setTextInvoiceTitle(list.strInvoiceTitle);
			uploadedForm.setTextInvoiceTitle(list.strInvoiceTitle);
		}
		
		// A zero tax id counts as absent; other values are shown in decimal, which uploadInvoice
		// parses back with Integer.valueOf.
		if(list.nInvoiceIdno != 0)
		{
			invoiceForm.setTextInvoiceIdno(list.nInvoiceIdno + "");
			uploadedForm.setTextInvoiceIdno(list.nInvoiceIdno + "");
		}
		
		if(list.strInvoiceAddress != null && list.strInvoiceAddress.length() != 0)
		{
			invoiceForm.setTextInvoiceAddress(list.strInvoiceAddress);
			uploadedForm.setTextInvoiceAddress(list.strInvoiceAddress);
		}
				
		// invoice types 0-3 map to the radio button ids 1000-1003
		if (this.payList.nInvoiceType + 1000 >= 1000 && this.payList.nInvoiceType + 1000 <= 1003)
		{
			setInvoiceInputLayout(this.payList.nInvoiceType + 1000);
			uploadedForm.setInvoiceInputLayout(this.payList.nInvoiceType + 1000);
		}
	}

	/**
	 * Checks only the fields the chosen type shows, and ids outside 1000 to 1003 pass. With the
	 * donation box checked it writes 919 into the heart-code field, so that is the value
	 * hasInvoiceChanged and uploadInvoice see.
	 */
	public boolean validateInput() {
		if (payList == null) {
			return false;
		}

		if (invoiceForm.getCheckedRadioButtonId() == 1000) {
			if (!invoiceForm.getCBHeartCode()) {
				// E.g. a 2-digit code fails, and 3 to 7 digits pass, the upper bound matching the
				// input's length filter.
				if (invoiceForm.getTextHeartCode().length() < 3 || invoiceForm.getTextHeartCode().length() > 7) {
					showMessage("愛心碼輸入錯誤!!");
					return false;
				}
			} else {
				invoiceForm.setTextHeartCode("919");
			}
		}
		
		if (invoiceForm.getCheckedRadioButtonId() == 1001 || invoiceForm.getCheckedRadioButtonId() == 1002) {
			if (invoiceForm.getTextInvoiceTitle().length() <= 0) {
				showMessage("請輸入收件人!!");
				return false;
			}

			if (invoiceForm.getTextInvoiceAddress().length() <= 0) {
				showMessage("請輸入發票寄送地址!!");
				return false;
			}
		}
		
		if (invoiceForm.getCheckedRadioButtonId() == 1003) {
			if (invoiceForm.getTextInvoiceTitle().length() <= 0) {
				showMessage("請輸入發票抬頭!!");
				return false;
			}

			if (invoiceForm.getTextInvoiceAddress().length() <= 0) {
				showMessage("請輸入發票地址!!");
				return false;
			}

			if (invoiceForm.getTextInvoiceIdno().length() <= 0)
			{
				showMessage("請輸入統一編號!!");
				return false;
			}
		}
		return true;
	}
	
	public void uploadInvoice()
	{
		// Card fields are zeroed, the invoice fields come from invoiceForm, and nInvoiceDonate is
		// the type offset from 0 to 3.
		AS_REQUEST_ONLINE_PAY_ATOM atom = new AS_REQUEST_ONLINE_PAY_ATOM();
		atom.nProjectCode = 0;
		atom.lCardNo = 0L;
		atom.lCardExpDate = 0L;
		atom.nProductType = AppInfo.getMaxRetryCount();
		atom.strInvoiceTitle = invoiceForm.getTextInvoiceTitle().toString();

		if (invoiceForm.getTextInvoiceIdno().length() != 0) {
			// The input's filter keeps this to at most 8 digits, so the largest value, 99999999,
			// fits in an int.
			atom.nInvoiceIdno = Integer.valueOf(invoiceForm.getTextInvoiceIdno().toString());
		} else {
			atom.nInvoiceIdno = 0;
		}

		atom.strInvoiceAddress = invoiceForm.getTextInvoiceAddress().toString();
		atom.strPhoneCode = invoiceForm.getTextPhoneCode().toString();
		atom.strHeartCode = invoiceForm.getTextHeartCode().toString();
		atom.nInvoiceDonate = invoiceForm.getCheckedRadioButtonId() - 1000;
		_BmsApi.UserRequestPayOnLine(atom);
		PayOnlineView listener = this.listener;
		if (listener != null)
		{
			// The timeout is scheduled before the loading dialog appears, and no timeout is
			// scheduled when no listener is set.
			listener.scheduleTimeout(1002);
		}
		PayOnlineView.showLoadingDialog("發票資訊上傳中...");
	}

	public void showMessage(String sMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("線上繳費")
		.setMessage(sMessage)
		.setCancelable(false)
		.setPositiveButton("確定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		// Each call replaces the stored dialog reference, and only the button closes the dialog
		// because it is not cancelable.
		dialog = builder.create();
		dialog.show();
	}
	
	public void confirmUpload() {
		String sMessage = new String("注意!發票內容有變更，此變動將同步雲端資料庫。");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("線上繳費")
		.setMessage(sMessage)
		.setCancelable(false)
		.setPositiveButton("確認",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// The upload starts only from the positive button, while cancel just closes the
				// dialog and leaves the form as it is.
				uploadInvoice();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	
	public void saveInputs() {
		invoiceForm.savePreferences();
	}
	
	public void setListener(PayOnlineView view)
	{
		this.listener = view;
	}
	
	/**
	 * Compares the type index first, then each text field in turn against uploadedForm, returning
	 * at the first difference. E.g. a donation with the box checked and an empty stored heart code
	 * counts as changed, because validateInput has put 919 in the edited field.
	 */
	public boolean hasInvoiceChanged() {
		if (invoiceForm.getInvoiceType()
			!= uploadedForm.getInvoiceType()) {
			return true;
		}

		if (!isSameText(invoiceForm.getTextInvoiceTitle(),
			uploadedForm.getTextInvoiceTitle())) {
			return true;
		}

		if (!isSameText(invoiceForm.getTextInvoiceIdno(),
			uploadedForm.getTextInvoiceIdno())) {
			return true;
		}

		if (!isSameText(invoiceForm.getTextInvoiceAddress(),
			uploadedForm.getTextInvoiceAddress())) {
			return true;
		}

		if (!isSameText(invoiceForm.getTextPhoneCode(),
			uploadedForm.getTextPhoneCode())) {
			return true;
		}

		if (!isSameText(invoiceForm.getTextHeartCode(),
			uploadedForm.getTextHeartCode())) {
			return true;
		}

		return false;
	}

	public boolean isSameText(Editable text1, Editable text2) {
		if (text1.toString() == null && text2.toString() == null) {
			return true;
		}
		// Equality is by string content, so two empty fields match.
		if (text1.toString().equals(text2.toString())) {
			return true;
		}

		return false;
	}
}
