/*
 * Shows a button row above a scrolling list of bound accounts, which loadCertificates fills from
 * manager.loadAccountCertificates; the owner calls it to show anything. The field selected indexes
 * accounts, and every button acts through current(), which toasts and gives null when the index is
 * out of range, for example with no accounts. Each flow is handed resultHandler, so the list
 * reloads when a flow reports back. Import first opens a file-selector dialog, whose fileHandler
 * closes it and then starts the import with the chosen path.
 */
package com.syronex.ui.orderview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.GradientToast;

import java.util.Vector;

/**
 * Certificate management (function 70): the bound accounts with the expiry of their certificate,
 * and buttons that import a .p12/.pfx file chosen from storage, download one from the broker,
 * query its status at the broker and change its password, each for the picked row through
 * CertFlowController.
 */
public class CertificateView extends LinearLayout {
	private Context context;
	private OrderManager manager;
	private Handler parentHandler;
	private float textSize;
	private Vector<CertificateChecker> accounts = new Vector<CertificateChecker>();
	/**
	 * Index of the highlighted row in accounts. loadCertificates resets it to 0 when the list gets
	 * shorter.
	 */
	private int selected = 0;
	private LinearLayout rows;
	private Dialog fileDialog = null;

	public CertificateView(Context context, OrderManager manager, Handler handler) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		this.manager = manager;
		this.parentHandler = handler;
		// This size sets the row text and the button size, which is 3 by 1.5 text sizes.
		this.textSize = manager.textSize;

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setBackgroundColor(0xbb323232);
		addButton(buttonRow, "匯入", new OnClickListener() {
			public void onClick(View v) {
				if (current() != null)
					showFileSelector();
			}
		});
		addButton(buttonRow, "下載", new OnClickListener() {
			public void onClick(View v) {
				if (current() != null)
					new CertFlowController(context, manager, resultHandler).requestCert(current(), 0, true);
			}
		});
		addButton(buttonRow, "狀態", new OnClickListener() {
			public void onClick(View v) {
				if (current() == null)
					return;
				// a TWCA broker's (type 3) certificate is a DER file, whose state its authority's download state gives
				if (BrokerCodes.getBrokerType(Integer.parseInt(current().certType)) == 3)
					new CertFlowController(context, manager, resultHandler).checkTwcaCertStatus(current(), 1);
				else
					new CertFlowController(context, manager, resultHandler).checkCertStatus(current(), 1);
			}
		});
		addButton(buttonRow, "密碼", new OnClickListener() {
			public void onClick(View v) {
				if (current() != null)
					new CertFlowController(context, manager, resultHandler).changePassword(current());
			}
		});
		addView(buttonRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ScrollView scroll = new ScrollView(context);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(rows);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void addButton(LinearLayout row, String text, OnClickListener listener) {
		CheckableButton button = new CheckableButton(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		button.setTextColor(Color.BLACK);
		button.setOnClickListener(listener);
		// With textSize 20 each button is 60 by 30 px.
		LayoutParams param = new LayoutParams((int) (textSize * 3), (int) (textSize * 1.5f));
		param.setMargins(3, 7, 3, 7);
		row.addView(button, param);
	}

	private CertificateChecker current() {
		if (selected < accounts.size())
			return accounts.get(selected);
		GradientToast.makeMessage(context, "使用者帳號不存在", 1).show();
		return null;
	}

	/** Flows report here when their result dialog closes; the list is reloaded. */
	private final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadCertificates();
		}
	};

	/** The file list reports what=index (or -1 to go back) and obj=the file's path. */
	private final Handler fileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes on every report, both a pick and a back (what -1).
			if (fileDialog != null)
				fileDialog.dismiss();
			fileDialog = null;
			// current() is checked again because the list may have changed while the dialog was
			// open.
			if (msg.what >= 0 && msg.obj != null && current() != null)
				new CertFlowController(context, manager, resultHandler).importCert(current(), (String) msg.obj);
		}
	};

	private void showFileSelector() {
		fileDialog = new Dialog(context);
		fileDialog.setTitle("匯入憑證");
		fileDialog.setContentView(new CertificateFileSelector(context, fileHandler, textSize));
		fileDialog.show();
	}

	public void loadCertificates() {
		accounts.clear();
		manager.loadAccountCertificates(accounts);
		// Keeps the index valid after a reload removed accounts.
		if (selected >= accounts.size())
			selected = 0;
		// Every row is rebuilt on each call, including each row tap.
		rows.removeAllViews();
		for (int i = 0; i < accounts.size(); i++) {
			CertificateChecker a = accounts.get(i);
			TextView row = new TextView(context);
			// The expiry is read only when a certificate path is stored. An empty expiry shows the
			// no-certificate text.
			String expiry = a.certPath.length() > 0 ? a.getNotAfter(context) : "";
			row.setText(a.subject + " " + TextInputUtil.maskMiddleChars(a.commonName) + " " + a.email
					+ "  " + (expiry.length() > 0 ? "憑證到期日 " + expiry : "無憑證"));
			row.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			row.setTextColor(Color.WHITE);
			// The selected row is blue-grey. The others alternate black for even indexes and grey
			// for odd ones.
			row.setBackgroundColor(i == selected ? 0xff3c5a78 : (i % 2 == 0 ? 0xff000000 : 0xff4f4f4f));
			row.setPadding(10, 10, 10, 10);
			final int index = i;
			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The tap stores the index and rebuilds the list so the highlight moves.
					selected = index;
					loadCertificates();
				}
			});
			rows.addView(row);
		}
	}

	public void clearViews() {
		// Removes the button row and the scroll view themselves, not just the rows. The accounts
		// and selected stay as they are.
		removeAllViews();
	}
}
