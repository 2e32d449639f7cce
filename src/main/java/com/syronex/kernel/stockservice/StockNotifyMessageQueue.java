/*
 * Fans each queued notification out to two kinds of receivers while holding the StockService
 * handler lock: first each Messenger from StockService.copyMessengers, then each StockHandler in
 * the handler vector. Type 1 wraps the raw object in a message with what set to 1, and any other
 * type expects obj to be a Message that is copied once per receiver. On the messenger path an
 * IStockData payload is moved into a Bundle and any other non-null object is dropped. Both loops
 * stop early once m_bRun turns false.
 */
package com.syronex.kernel.stockservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ThreadMessageQueue;

import java.util.ArrayList;
import java.util.Vector;

public class StockNotifyMessageQueue extends ThreadMessageQueue  {
	public void Create(StockService objMain, int nMaxMessage, Context context){
		super.Create(nMaxMessage, context, true);
	}

	@Override
	protected void OnProcessMessage(int nType, long nTime, Object obj) {
		final Object HandlerLock = StockService.GetStockHandlerLock();
		final Vector<StockHandler> HanderVector = StockService.GetHandlerVector();

		synchronized (HandlerLock) {
			ArrayList<Messenger> pMessengerList = StockService.copyMessengers();
			for(int j = 0; j < pMessengerList.size() && m_bRun; j++){
				Message msg = null;
				if(nType==1){
					// A fresh Message is built for each receiver because a Message that has been
					// sent must not be sent again.
					msg = Message.obtain(null, 1);
					msg.obj = obj;
				}
				else{
					msg = Message.obtain();
					// copyFrom copies what, arg1, arg2, obj and the data Bundle, so a
					// non-IStockData object still has to be cleared below.
					msg.copyFrom((Message)obj);
					Object obj2=msg.obj;
					//ResponseData不能透過Message,改放成Bundle來帶!!
					if(obj2 instanceof IStockData){
						IStockData rd = (IStockData)obj2;
						Bundle b = new Bundle();
						b.putInt("Version", rd.getVersion());
						b.putBundle("mData", rd.writeToRawData());
						msg.setData(b);
						msg.obj=null;//reset it!
					}
					else if(obj2 != null){
						//不可送出Binary data!
						msg.obj = null;
						KernelLog.d("RMMSG", "Not IStockData obj");
						KernelLog.d("RMMSG", "msg what="+msg.what+" arg1="+msg.arg1+" arg2="+msg.arg2);
					}
				}

				try {
					// Only messages with a null obj are sent, so a type-1 notification reaches
					// messengers only when its obj is null.
					if(msg!=null && msg.obj==null){
						pMessengerList.get(j).send(msg);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if(m_bRun == false)break;

			}

			if(m_bRun == false || HanderVector == null || HanderVector.size() == 0) return;

			// 外層的handler執行分派出去的Message
			int nHandlerSize = HanderVector.size();

			// The size is read once before the loop, so handlers added during dispatch are not
			// reached this time.
			for(int i = 0; i< nHandlerSize && m_bRun; i++){
				StockHandler Handler = HanderVector.elementAt(i);
				
				if(Handler != null){
					Message msg = null;
					if(nType==1){
						// Unlike the messenger path, obj is handed to local handlers as is, with
						// no Bundle conversion.
						msg = Message.obtain();
						msg.what = 1;
						msg.obj = obj;
					}
					else{
						msg = Message.obtain();
						msg.copyFrom((Message)obj);
					}

					if(msg != null && Handler.hander != null){
						try {
							Handler.hander.sendMessage(msg);
						} catch (Exception e) {
							KernelLog.e(CommonDefine.DEBUG_TAG, e.toString());
						}
					}
				}

				if(m_bRun == false)break;
			}
		}
	}
	
	@Override
	protected void OnCreate() {
	}

	@Override
	protected void OnDestroy() {
	}
}
