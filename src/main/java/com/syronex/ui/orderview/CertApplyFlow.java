package com.syronex.ui.orderview;

import android.content.Context;
import android.os.Handler;

import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;

/**
 * Certificate application for brokers that issue the certificate themselves: the broker is asked
 * to apply one for the account's id, and the handler hears 12 when it did, 0 when it did not.
 */
public class CertApplyFlow extends Thread {
	private OrderManager manager;
	private Handler handler;
	private CertificateChecker info;

	public CertApplyFlow(Context context, OrderManager manager, Handler handler, CertificateChecker info) {
		this.manager = manager;
		this.handler = handler;
		this.info = info;
	}

	@Override
	public void run() {
		int ret = manager.applyCert(0, info.certType, info.commonName, "", new MyString(""), new MyString(""));
		handler.sendEmptyMessage(ret == PubsDef.ET_RETURN_SUCESS ? 12 : 0);
	}
}
