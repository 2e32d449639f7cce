/*
 * Takes its account from the Message's obj. Each show method opens a confirm or cancel dialog for
 * one action: apply and reapply use 1, renew uses 2 and activate uses 0. Confirm starts a
 * CertFlowController with flowHandler, which calls startLegacyTask for action 0 and requestCert
 * otherwise. Cancel reports 0 to the listener at once.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;

/**
 * Offers the certificate step that a status query found due (apply, renew, reapply, activate)
 * and runs it through CertFlowController. The listener hears 2 when the step succeeded, 0
 * otherwise.
 */
public class MobileCertOrderDialog {

	public interface ResultListener {
		void onResult(int result);
	}

	private Context context;
	private OrderManager manager;
	private CertificateChecker info;
	private ResultListener listener = null;

	public MobileCertOrderDialog(Context context, OrderManager manager, Handler handler, Message msg) {
		this.context = context;
		this.manager = manager;
		// obj must hold a CertificateChecker, or this cast throws.
		this.info = (CertificateChecker) msg.obj;
	}

	public void setResultListener(ResultListener listener) {
		this.listener = listener;
	}

	private final Handler flowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no listener set, the flow's outcome is dropped. Set it before the user can
			// confirm.
			if (listener != null)
				listener.onResult(msg.what == PubsDef.ET_RETURN_SUCESS ? 2 : 0);
		}
	};

	private void ask(String message, final int action) {
		new AlertDialog.Builder(context).setTitle("憑證").setMessage(message)
				.setPositiveButton("確認", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CertFlowController controller = new CertFlowController(context, manager, flowHandler);
						if (action == 0)
							controller.startLegacyTask(info);
						else
							controller.requestCert(info, action, true);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onResult(0);
					}
				}).show();
	}

	public void showApplyCertDialog() {
		ask("您的憑證尚未申請，是否立即申請？", 1);
	}

	public void showRenewDialog() {
		ask("您的憑證即將到期，是否立即展期？", 2);
	}

	public void showReapplyDialog() {
		ask("您的憑證需重新申請，是否立即申請？", 1);
	}

	public void showActivateDialog() {
		ask("您的憑證尚未開通，是否立即開通？", 0);
	}
}
