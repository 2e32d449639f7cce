/*
 * Both dialogs are made of a picker and text fields. The picker writes its chosen index into the
 * shared selected field, which the confirm button reads. Confirm hands one blocking manager call
 * to run(). run() shows a status dialog and runs the call on a new thread, where it writes result
 * and error. It then posts back to mainHandler to hide the dialog, toast the error on failure, and
 * send what=result with the given obj. Both dialogs do nothing when the manager lists no brokers
 * or accounts.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.database.BrokerAccount;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.Vector;

/**
 * Account management dialogs. startFlow binds a user's accounts: broker, id number and password
 * are signed in at the broker, which lists every trading account of the id, and those are saved.
 * showTradePasswordChange changes the trading password of a bound id. The handler hears
 * what=PubsDef.ET_RETURN_SUCESS (with the broker and id in a CertificateChecker for a binding) or
 * ET_RETURN_FAIL.
 */
public class OrderAccountController {
	private Context context;
	private OrderManager manager;
	private Handler handler;
	/**
	 * new Handler() binds to the looper of the thread that builds this controller. The controller
	 * must therefore be built on the UI thread for the progress, toast and handler work to run
	 * there.
	 */
	private final Handler mainHandler = new Handler();
	private int selected = 0;
	/**
	 * Written by the worker call and read after the post on mainHandler's thread.
	 */
	private int result = PubsDef.ET_RETURN_FAIL;
	private MyString error = new MyString("");

	public OrderAccountController(Context context, OrderManager manager, Handler handler) {
		this.context = context;
		this.manager = manager;
		this.handler = handler;
	}

	private EditText addInput(LinearLayout layout, String label, boolean password) {
		TextView text = new TextView(context);
		text.setText(label);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.dialogScale);
		layout.addView(text);
		EditText edit = new EditText(context);
		edit.setSingleLine(true);
		if (password)
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(edit);
		return edit;
	}

	private ComboSpinner addPicker(LinearLayout layout, String label, String[] items) {
		TextView text = new TextView(context);
		text.setText(label);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.dialogScale);
		layout.addView(text);
		// Reset for each new picker so the index starts at the item shown first.
		selected = 0;
		ComboSpinner picker = new ComboSpinner(context, items, 2);
		// The picker label uses textSize, while the caption above it uses dialogScale.
		picker.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) manager.textSize);
		picker.setSelected(0);
		picker.setAction(new MenuDialog.SelectionListener() {
			public void onItemSelected(int index) {
				selected = index;
			}
		});
		layout.addView(picker);
		return picker;
	}

	/** Runs the call off the main thread, then reports to the handler and shows a failure. */
	private void run(final String busyText, final Runnable call, final Object obj) {
		final StatusDialog progress = new StatusDialog(context, busyText);
		progress.show2();
		new Thread() {
			public void run() {
				// Cleared before each call so an earlier failure's message is not shown again.
				error = new MyString("");
				call.run();
				mainHandler.post(new Runnable() {
					public void run() {
						progress.hide2();
						if (result != PubsDef.ET_RETURN_SUCESS)
							GradientToast.makeMessage(context, error.getValue(), 1).show();
						Message msg = Message.obtain();
						msg.what = result;
						msg.obj = obj;
						handler.sendMessage(msg);
					}
				});
			}
		}.start();
	}

	public void startFlow() {
		final Vector<BrokerAccount> brokers = new Vector<BrokerAccount>();
		manager.loadBrokers(brokers);
		// With no brokers no dialog opens and the handler hears nothing.
		if (brokers.size() == 0)
			return;
		String[] names = new String[brokers.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = brokers.get(i).branchCode;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addPicker(layout, "券商", names);
		final EditText idEdit = addInput(layout, "身份證字號", false);
		final EditText passwordEdit = addInput(layout, "密碼", true);
		new AlertDialog.Builder(context).setTitle("新增帳號").setView(layout)
				.setPositiveButton("確認", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final int brokerId = brokers.get(selected).brokerId;
						// The id is upper-cased before use, so "a123" becomes "A123".
						final String id = idEdit.getText().toString().toUpperCase();
						final String password = passwordEdit.getText().toString();
						final CertificateChecker info = new CertificateChecker();
						// The broker id is zero-padded to three digits, so 5 becomes "005". This
						// object goes back to the handler as obj.
						info.certType = String.format("%03d", brokerId);
						info.commonName = id;
						run("身份認證中...", new Runnable() {
							public void run() {
								// Runs on the worker thread. The call also fills error, which the
								// toast shows on failure.
								result = manager.bindAccounts(brokerId, id, password, error);
							}
						}, info);
					}
				}).setNegativeButton("取消", null).show();
	}

	public void showTradePasswordChange() {
		final Vector<CertificateChecker> accounts = new Vector<CertificateChecker>();
		manager.loadAccountCertificates(accounts);
		// With no bound accounts the method returns without a dialog.
		if (accounts.size() == 0)
			return;
		String[] names = new String[accounts.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = accounts.get(i).subject + " " + accounts.get(i).email;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addPicker(layout, "帳號", names);
		final EditText oldEdit = addInput(layout, "舊密碼", true);
		final EditText newEdit = addInput(layout, "新密碼", true);
		new AlertDialog.Builder(context).setTitle("變更密碼").setView(layout)
				.setPositiveButton("確認", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final CertificateChecker account = accounts.get(selected);
						// The old password is checked here against the account's organization
						// field, before any call. A mismatch only toasts, and the handler is not
						// told.
						if (!account.organization.equals(oldEdit.getText().toString())) {
							GradientToast.makeMessage(context, "密碼錯誤！", 1).show();
							return;
						}
						final String newPassword = newEdit.getText().toString();
						run("變更密碼中...", new Runnable() {
							public void run() {
								// The account itself goes back to the handler as obj.
								result = manager.changePassword(account, newPassword, error);
							}
						}, account);
					}
				}).setNegativeButton("取消", null).show();
	}
}
