/*
 * Runs an Android service that owns a stock data processor and offers it to clients three ways:
 * static methods, a binder interface and a Messenger. onStartCommand starts one background thread
 * that builds the StockProcessor and PhoneConnectionThread, waits until the processor reports
 * creation success, registers a time-change receiver and creates the notify queue. onDestroy
 * clears the lifecycle flags and then tears those objects down. All state is static and shared
 * across instances; the lifecycle flags and the processor reference are read under m_oLock, and
 * most static calls check IsCreateSucess before delegating. Processor events arrive through notify
 * and are posted to the notify queue.
 */
package com.syronex.kernel.stockservice;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.common.ThreadMessageQueue;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.ArrayList;
import java.util.Vector;

public class StockService
	extends Service
	implements StockProcessorEventInterface
{
	/**
	 * Lifecycle flags: m_bIniting is true while the init thread runs, m_bInit after it succeeds,
	 * m_bDestroy after onDestroy; they change under m_oLock in onDestroy and in the init thread's
	 * success step.
	 */
	static boolean m_bInit = false;
	static boolean m_bIniting = false;
	static boolean m_bDestroy = false;
	/**
	 * Next UID handed out by AddHandler; it starts at 1 and skips 0 on wrap-around because UID 0
	 * is reserved for the handler installed by SetHandler.
	 */
	private static int msUID_Product = 1; 
	private static Object m_oStockHandlerVectorLock = new Object(); 
	/**
	 * Reply Messengers registered through MessengerHandler; guarded by synchronizing on the list
	 * itself.
	 */
	private static ArrayList<Messenger> mMessengerVector = new ArrayList<Messenger>();
	/**
	 * Initial capacity 32, growing by 16; guarded by m_oStockHandlerVectorLock, which
	 * GetStockHandlerLock exposes so outside code iterating the vector can synchronize on the same
	 * object.
	 */
	private static Vector<StockHandler> m_StockHandlerVector = new Vector<StockHandler>(32, 16);
	/**
	 * Shared with BaseDataClient, so holding it here also serializes with whatever else takes the
	 * data lock.
	 */
	static Object m_oLock = BaseDataClient.getDataLock();
	static StockNotifyMessageQueue m_NotifyMessageQueue = null;
	static StockProcessor m_StockProcessor = null; 
	static PhoneConnectionThread m_PhoneConnectionThread = null; 
	SysTimeSettingChangedEventReceiver m_timeChangedReceiver = null;
	
	/**
	 * Copies under the list lock so callers can iterate and send to clients without holding it
	 * while MessengerHandler adds or removes entries.
	 */
	static ArrayList<Messenger> copyMessengers() {
		ArrayList<Messenger> ret = new ArrayList<Messenger>();
		synchronized(mMessengerVector) {
			for(int i=0; i<mMessengerVector.size(); ++i)
				ret.add(mMessengerVector.get(i));
		}
		return ret;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		if(CommonDefine.STOCKBINDER_REMOTESTRING.equals(intent.getAction())) {
			return mStockBinder;
		} else if(CommonDefine.MESSENGERBINDER_REMOTESTRING.equals(intent.getAction())) {
			return mMessenger.getBinder();
		}
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		KernelLog.w(CommonDefine.DEBUG_TAG, "onStartCommand startid = " + startid + " flags = " + flags);
		if (startid != 1) {
			// only the first start request initialises the service; m_bInit and m_bIniting guard it below
			KernelLog.w(CommonDefine.DEBUG_TAG, "StockService repeated start request");
		}
		KernelLog.w(CommonDefine.DEBUG_TAG, "StockService onStartCommand()");

		// On Android O and later the service is promoted to foreground with id 1, using the first
		// Notification from the "notification" extra list when present, otherwise an empty
		// Notification; a null intent from a sticky restart takes the fallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final String NOTIFICATION = "notification";
			ArrayList<Notification> list = (intent != null) ? intent.<Notification>getParcelableArrayListExtra(NOTIFICATION) : null;
			if (list != null && list.size() > 0) {
				startForeground(1, list.get(0));
			} else {
				startForeground(1, new Notification());
			}
		}

		// Only one init thread may start: a second start while initializing just logs, and a start
		// after success only re-sends the enable broadcast.
		if (!m_bInit && !m_bIniting) {
			m_bIniting = true;
			KernelLog.Final_w(CommonDefine.DEBUG_TAG, "init() begin!!!");

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						initServices();
						boolean destroyed;
						// onDestroy clears m_bIniting under this same lock, so if destroy ran
						// while initServices was working, the thread sees it and tears down what
						// it just built instead of marking the service initialized.
						synchronized (m_oLock) {
							destroyed = !m_bIniting;
							if (!destroyed) {
								m_bInit = true;
								m_bDestroy = false;
								m_bIniting = false;
							}
						}
						if (destroyed) {
							onDestroy();
							return;
						}
						
						// The enable broadcast is sent only after a successful init.
						Intent intent = new Intent("com.syronex.ap.widget.ENABLE");
						sendBroadcast(intent);
						
						KernelLog.w(CommonDefine.DEBUG_TAG, "init() Runnable() finish."
						);
					} catch (Exception e) {
						KernelLog.e(CommonDefine.DEBUG_TAG, "init() Runnable() error: " + e.toString()
						);
						// Resetting m_bIniting lets a later onStartCommand retry; m_bInit stays
						// false, so IsCreateSucess keeps reporting false.
						m_bIniting = false;
						e.printStackTrace();
					}
				}
			}).start();
		} else if (m_bInit) {
			KernelLog.Final_w(CommonDefine.DEBUG_TAG, "init() already finish!!!");

			sendBroadcast(new Intent("com.syronex.ap.widget.ENABLE"));
		} else {
			KernelLog.Final_w(CommonDefine.DEBUG_TAG, "init() is running!!!");
		}
		// START_STICKY asks the system to recreate the service after it is killed, which can
		// deliver a null intent.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		// Flags are cleared first and under the lock, so IsCreateSucess turns false at once and a
		// running init thread sees the destruction.
		synchronized(m_oLock) {
			m_bInit = false;
			m_bIniting = false;
			m_bDestroy = true;
		}
		KernelLog.Final_e(CommonDefine.DEBUG_TAG, "stopService Begin");
		try {
			if(m_NotifyMessageQueue!=null) {
				m_NotifyMessageQueue.Terminate();
				m_NotifyMessageQueue = null;
			}
		} catch(Exception e) {
			KernelLog.e(CommonDefine.DEBUG_TAG, "m_NotifyMessageQueue.Terminate exception: " + e.getLocalizedMessage()); 
		}

		try {
			if (m_StockProcessor != null) {
				KernelLog.w(CommonDefine.DEBUG_TAG, "StockProcessor_Terminate Begin"); 
				// Detaching the event receiver before termination stops processor callbacks from
				// reaching notify during shutdown.
				m_StockProcessor.setEventRecevier(null);
				m_StockProcessor.preTerminate();
				m_StockProcessor.Terminate();
				m_StockProcessor = null;
				KernelLog.w(CommonDefine.DEBUG_TAG, "StockProcessor_Terminate End"); 
			}
		}
		catch (Exception e) {
			KernelLog.e(CommonDefine.DEBUG_TAG, "m_StockProcessor.Terminate exception: " + e.getLocalizedMessage()); 
		}
		
		if (m_PhoneConnectionThread != null) {
			KernelLog.w(CommonDefine.DEBUG_TAG, "PhoneConnectionThread_Terminate Begin");
			m_PhoneConnectionThread.Terminate();
			m_PhoneConnectionThread = null;
			KernelLog.w(CommonDefine.DEBUG_TAG, "PhoneConnectionThread_Terminate End");
		}
		
	    // The disable action is built from the package name, unlike the fixed enable action
	    // string.
	    final Intent intent = new Intent(this.getPackageName() + ".widget.DISABLE");
	    sendBroadcast(intent);
	    unregisterTimeReceiver();
	    ThreadMessageQueue.CancelStaticTimerTask();
	    
	    KernelLog.Final_e(CommonDefine.DEBUG_TAG, "stopService End");
	}
	
	private void initServices() {

		// The receiver is set before Create so events raised during creation reach notify, which
		// drops them until m_bInit is true.
		m_StockProcessor = new StockProcessor(); 
		m_StockProcessor.setEventRecevier(this);
		m_PhoneConnectionThread = new PhoneConnectionThread();

		m_StockProcessor.Create(50, getApplicationContext(), true);
		
		KernelLog.w(CommonDefine.DEBUG_TAG, "init() - StockProcessor.Create() finish.");

		m_PhoneConnectionThread.Create(100, getApplicationContext(), true);

		// 等本地資料讀取
		while (!m_StockProcessor.IsCreateSucess()) {
			// Polls every 10 ms with no timeout, so this thread blocks until the processor reports
			// success; an interrupt is only logged and polling continues.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		registerTimeReceiver();
		
		// Created under m_oLock so notify, which reads the field under the same lock, sees either
		// null or a fully created queue.
		synchronized(m_oLock) {
			m_NotifyMessageQueue = new StockNotifyMessageQueue();
			m_NotifyMessageQueue.Create(this, 100, getApplicationContext());
			m_NotifyMessageQueue.PostMessage(1, 0, null);
		}
	}

	@Override
	public void notify(Message message) {
		// Events before init completes are dropped; the queue is copied under the lock so
		// onDestroy nulling the field cannot cause a null dereference, and posting failures are
		// only logged.
		if (m_bInit == false) {
			KernelLog.Final_w(CommonDefine.DEBUG_TAG, "NotifyMessage nottify, m_bInit == false");
			return;
		}
		
		StockNotifyMessageQueue notifyMessageQueue;
		synchronized (m_oLock) {
			notifyMessageQueue = m_NotifyMessageQueue;
		}
		
		if(notifyMessageQueue!=null) {
			try {
				notifyMessageQueue.PostMessage(message.what, 0, message);
			}
			catch(Exception e) {
				KernelLog.Final_w(CommonDefine.DEBUG_TAG, "NotifyMessage nottify, e=" + e.toString());
			}
		}
	}
	
	/**
	 * With bAddThenHasID the entry gets the next counter value, otherwise UID 0. Example: counter
	 * 1 returns 1 and leaves 2. After passing Integer.MAX_VALUE the counter goes negative, and
	 * when it reaches 0 it is bumped to 1, so 0 is never handed out.
	 */
	private static int addHandlerInternal(Handler hander, boolean bAddThenHasID) {
		int current = 0;
		synchronized (m_oStockHandlerVectorLock) {
			if (bAddThenHasID) {
				current = msUID_Product;
				msUID_Product++;
				if (msUID_Product == 0) {
					msUID_Product++;
				}
			}
			StockHandler theHandler = new StockHandler();
			theHandler.hander = hander;
			theHandler.UID = current;
			m_StockHandlerVector.addElement(theHandler);	
			int vectorSize = m_StockHandlerVector.size();
			KernelLog.d(CommonDefine.DEBUG_TAG, "Set StockHandlerVector size=" + vectorSize + ", retUID=" + current);
		}
		return current;
	}
	
	/**
	 * Replaces the UID-0 entry: the first entry with UID 0 is removed, then the new handler is
	 * added with UID 0.
	 */
	public static void SetHandler(Handler hander) {
		RemoveHandler(0);
		addHandlerInternal(hander, false);
	}
	
	public static int AddHandler(Handler hander) {
		return addHandlerInternal(hander, true);
	}
	
	/**
	 * Removes only the first entry whose UID matches and nulls its handler reference; an unknown
	 * UID or an empty vector is a no-op.
	 */
	public static void RemoveHandler(int removeUID){
		synchronized(m_oStockHandlerVectorLock){
			if(m_StockHandlerVector==null) return;
			int vectorSize=m_StockHandlerVector.size();
			if(vectorSize<=0) return ;
			int idx=-1;
			StockHandler curStockHandler; 
			for(int i=0; i<vectorSize; i++) {
				curStockHandler=m_StockHandlerVector.elementAt(i);
				if(curStockHandler==null) continue;
				if(curStockHandler.UID==removeUID) {
					idx=i;
					break;
				}
			}
			if(idx>=0 && idx<vectorSize) {
				curStockHandler=m_StockHandlerVector.remove(idx);
				if(curStockHandler!=null)
					curStockHandler.hander=null;
			}
		}
	}
	
	/**
	 * Returns the live vector, not a copy.
	 */
	public static Vector<StockHandler> GetHandlerVector(){
		return m_StockHandlerVector;
	}
	
	public static Object GetStockHandlerLock(){
		return m_oStockHandlerVectorLock;
	}
	
	/**
	 * Accepts only 10-digit values. The loop peels digits from the least significant end, with i
	 * as the position from the left (0 to 9), keeping digits 5, 7 and 8 and the last digit as the
	 * check. The check must equal (d5*9 + d7 + d8*6) % 8, so a last digit of 8 or 9 always fails.
	 * Example: 1234567894 gives 6*9 + 8 + 9*6 = 116, and 116 % 8 = 4, which matches the last
	 * digit, so it returns true.
	 */
	public static boolean ValidLoginID(long loginId) {
		if ((loginId < 1000000000) || (loginId > 9999999999L))
			return false;
		
		int number;
		long total, Chk = 0, digit5 = 0, digit7 = 0, digit8 = 0;
		int i=9;
		
		while (i>=0) {
			number = (int)(loginId % 10);
			
			switch (i) {
				case 9:
					Chk = number;
					break;
				case 8:
					digit8 = number;
					break;
				case 7:
					digit7 = number;
					break;
				case 5:
					digit5 = number;
					break;
			}
			loginId = loginId / 10;
			i--;
		}
		
		total = (digit5 * 9 + digit7 + digit8 * 6) % 8;
		
		if (total != Chk)
			return false;
		else
			return true;
	}
	
	public static void setLoginPhase2() {
		if (IsCreateSucess()) {
			m_StockProcessor.setLoginPhase2();
		}
	}
	
	public static void Login(SERVICE_LOGIN serviceLogInData) {
		if (IsCreateSucess())
			m_StockProcessor.Login(serviceLogInData);
	}

	public static void Logout() {
		if (IsCreateSucess())
			m_StockProcessor.Logout();
	}
	
	public static void DisReConnect() {
		if (IsCreateSucess())
			m_StockProcessor.DisReConnect();
	}
	
	/**
	 * Rejects a zero count, a null array or any null among the first filtersCount entries; returns
	 * true only when the filters were forwarded.
	 */
	public static boolean BroadcastFilter(int filtersCount
			, StockBroadcastFilter[] filters) {
		if (filtersCount == 0 || filters == null)
			return false;
		for (int i = 0; i < filtersCount; ++i) {
			if (filters[i] == null) {
				return false;
			}
		}
		if (IsCreateSucess()) {
			m_StockProcessor.BroadcastFilter(filtersCount, filters);
			return true;
		}
		return false;
	}
	
	public static boolean ReadData(int service, int msgMid, Object objData)
	{
		// Holds m_oLock across the processor read; IsCreateSucess re-enters the same lock, which
		// Java monitors allow.
		synchronized (m_oLock) {
			return IsCreateSucess() ? m_StockProcessor.ReadData(service, msgMid, objData): false;
		}
	}
	
	public static boolean Request(int service, int msgMid, RequestData requestData)
	{
		KernelLog.e(CommonDefine.DEBUG_TAG, "Request s="+service+", m="+msgMid);
		return IsCreateSucess() ? m_StockProcessor.Request(service, msgMid, requestData) : false;
	}
	
	static void notifyNetworkChanged() {
		KernelLog.e(CommonDefine.DEBUG_TAG, "NetworkConnectivityChanged Begin");
		if (IsCreateSucess()) {
			m_StockProcessor.NetworkConnectivityChanged();
		}
		KernelLog.e(CommonDefine.DEBUG_TAG, "NetworkConnectivityChanged End");
	}
	
	static void notifyWifiClosed() {
		KernelLog.e(CommonDefine.DEBUG_TAG, "NotifyWifiClosed");
	}
	
	static boolean isPhoneConnected() {
		return m_PhoneConnectionThread.IsConnected();
	}
	
	/**
	 * True only when an active network exists and is both available and connected; a missing
	 * service or info, or any exception, yields false.
	 */
	static boolean isPhoneConnected(Context context) {
		ConnectivityManager conManager = null;
		NetworkInfo info = null;
		try {
			conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = conManager.getActiveNetworkInfo();
			if(info!=null) {
				if (info.isAvailable() && info.isConnected()) {
					return true;
				}
				else {
					KernelLog.Final_e(CommonDefine.DEBUG_TAG, "PhoneConnection: no network ability!!!");
				}
			}
			else
			{
				KernelLog.Final_e(CommonDefine.DEBUG_TAG, "PhoneConnection: getActiveNetworkInfo fail!!!");
			}
		}catch(NullPointerException e){
			KernelLog.Final_e(CommonDefine.DEBUG_TAG, "PhoneConnection: getActiveNetworkInfo exception !!!");
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean IsConnected(int UID) {
		return IsCreateSucess() ? m_StockProcessor.IsConnected(UID) : false;
	}
	
	/**
	 * Requires the init flag, a non-null processor and the processor's own success flag, all read
	 * under m_oLock.
	 */
	public static boolean IsCreateSucess() {
		synchronized (m_oLock) {
			return ((m_bInit && (m_StockProcessor != null)) ? m_StockProcessor.IsCreateSucess() : false);
		}
	}
	
	/**
	 * -1 means the service is not ready.
	 */
	public static int getUIProductType() {
		return IsCreateSucess() ? m_StockProcessor.m_UIProductType : -1;
	}
	
	public static boolean IsDestroy() {
		return m_bDestroy;
	}
	
	public static void AddService(int servicename) {
		if (IsCreateSucess())
			m_StockProcessor.AddService(servicename);
	}
	
	public static void RmvService(int servicename) {
		if (IsCreateSucess()) 
			m_StockProcessor.RmvService(servicename);
	}
	
	public static short[] GetServiceList() {
		return IsCreateSucess() ? m_StockProcessor.GetServiceList() : null;
	}
	
	/**
	 * Looks only at the processor field, not at the init flags.
	 */
	public static boolean isDestroyStockProcessor() {
		return (m_StockProcessor==null)? true:false;
	}
	
	public static SERVICE_LOGIN GetServiceLoginData() {
		return IsCreateSucess() ? m_StockProcessor.GetServiceLoginData() : null;
	}

	
	public static StockServerIP GetServerIP() {
		return IsCreateSucess() ? m_StockProcessor.GetServerIP() : null;
	}	

	public static StockServerTransmissionStatistics.DataRow[] getServerTransmissionStatistics() {
		return StockServerTransmissionStatistics.getDataList();
	}
	
	public static void executeStockServerTransmissionStatisticsCommand(StockServerTransmissionStatistics.Command command) {
		StockServerTransmissionStatistics.executeCommand(command);
	}
	
	/**
	 * When the service is not ready or the connection thread is null, the answer defaults to
	 * connected (true).
	 */
	public static boolean detectNetworkIsConnected(){
		return IsCreateSucess() && m_PhoneConnectionThread != null ? m_StockProcessor.detectNetworkIsConnected():true;
	}

	public static boolean isNetServiceOpened() {
		return IsCreateSucess() ? m_StockProcessor.isNetServiceOpened():false;
	}
	
	/**
	 * Also defaults to true when the service is not ready.
	 */
	public static boolean isNetEnabledAutoSwithNetwork() {
		return IsCreateSucess() ? m_StockProcessor.isNetEnabledAutoSwithNetwork():true;
	}

	public static void enableNetAutoSwithNetwork(boolean enableFlag) {
		if (IsCreateSucess()) {
			m_StockProcessor.enableNetAutoSwithNetwork(enableFlag);
		}
	}
	
	public static CurrentTime getCurrentTime() {
		return IsCreateSucess() ? m_StockProcessor.getCurrentTime() : null;
	}
	
	/**
	 * Registered at the end of initServices for time and date changes; the non-null field marks
	 * registration, so unregisterTimeReceiver unregisters at most once.
	 */
	private void registerTimeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.TIME_SET");
		intentFilter.addAction("android.intent.action.DATE_CHANGED");
		m_timeChangedReceiver = new SysTimeSettingChangedEventReceiver(this);
		registerReceiver(m_timeChangedReceiver, intentFilter);
	}
	private void unregisterTimeReceiver() {
		if (m_timeChangedReceiver != null) {
			unregisterReceiver(m_timeChangedReceiver);
			m_timeChangedReceiver = null;
		}
	}
	
	/**
	 * Binder returned for the stock binder action. The price and step methods call CStkStep
	 * directly and work without init; StockStepToDecimal passes stock id 1 and the step truncated
	 * to a byte as the stock type.
	 */
	private StockBinder.Stub mStockBinder = new StockBinder.Stub() {
		@Override
		public byte StockStepToDecimal(int cStep) throws RemoteException {
			return CStkStep.StkGetDotNum(1, (byte)cStep);
		}
		@Override
		public int StockRePrice(int nPrice, byte DotBase, byte DotNew, int value) throws RemoteException {
			return CStkStep.StockRePrice(nPrice, DotBase, DotNew, value);
		}
		@Override
		public int StockStopPrice(int nMRef, int nPrice, byte DotBase
			, byte StockRev, int StopMode) throws RemoteException {
			return CStkStep.StockStopPrice(nMRef, nPrice, DotBase, StockRev, StopMode);
		}
		@Override
		public int StkPriceToStep(int lStkPrice, byte bDotNum, int lRev)
			throws RemoteException {
			return CStkStep.StkPriceToStep(lStkPrice, bDotNum, lRev);
		}
		@Override
		public int StkStepToPrice(int dwStep, byte bDotNum, int lRev)
			throws RemoteException {
			return CStkStep.StkStepToPrice(dwStep, bDotNum, lRev);
		}
		@Override
		public byte StkGetDotNum(int wStkid, byte bStkType) throws RemoteException {
			return CStkStep.StkGetDotNum(wStkid, bStkType);
		}
		@Override
		public int StkDifPriceToStep(int lStkPrice, int lLastPrice, byte btBaseDot, int lRev) throws RemoteException {
			return CStkStep.StkDifPriceToStep(lStkPrice, lLastPrice, btBaseDot, lRev);
		}
		@Override
		public int StkDifStepToPrice(int lStep, int lLastPrice, byte bDotNum, int lRev) throws RemoteException {
			return CStkStep.StkDifStepToPrice(lStep, lLastPrice, bDotNum, lRev);
		}
		@Override
		public int StkDifStepRefpToPrice(int lStep, int lLastPrice, byte bDotNum, int lRev) throws RemoteException {
			return CStkStep.StkDifStepRefpToPrice(lStep, lLastPrice, bDotNum, lRev);
		}
		@Override
		public void RemoteLogin(IStockRemoteData remoteData) throws RemoteException {
			// The remote object fills an empty SERVICE_LOGIN, which is then used for the login
			// under m_oLock.
			SERVICE_LOGIN serviceLogInData = new SERVICE_LOGIN();
			serviceLogInData = (SERVICE_LOGIN) remoteData.CreateIStockData(serviceLogInData);
			
			synchronized (m_oLock) {
				Login(serviceLogInData);
			}
		}
		
		@Override
		public void RemoteLogout() throws RemoteException {
			synchronized (m_oLock) {
				Logout();
			}
		}

		@Override
		public boolean IsDestroy() throws RemoteException {
			return m_bDestroy;
		}
		
		@Override
		public boolean IsInit() throws RemoteException {
			return m_bInit;
		}
		
		@Override
		public boolean IsCreateSucess() {
			return StockService.IsCreateSucess();
		}

		@Override
		public boolean IsConnected(int serviceid) {
			synchronized (m_oLock) {
				return IsCreateSucess() ? m_StockProcessor.IsConnected(serviceid): false;
			}
		}

		@Override
		public boolean ReadData(int msgPid, int msgMid, IStockRemoteData inputData) throws RemoteException {
			synchronized (m_oLock) {
				return IsCreateSucess() ? m_StockProcessor.ReadData(msgPid, msgMid,inputData) : false;
			}
		}

		@Override
		public boolean getAllSelectList(boolean getIstockData,IStockRemoteData remoteData) throws RemoteException {
			// Select-list calls go straight to the database loader without checking init.
			return USER_SELECT_LIST_DBLOADER.getAllSelectList(getIstockData,remoteData);
		}

		@Override
		public boolean stkSelCommand(boolean getIstockData,IStockRemoteData remoteData) throws RemoteException {
			return USER_SELECT_LIST_DBLOADER.stkSelCommand(getIstockData,remoteData);
		}
		
		@Override
		public boolean RestoreStockData(String restoreFolder) throws RemoteException {
			// restoring is not supported
			return false;
		}
	};

	
	/**
	 * Code 50001 registers replyTo once (duplicates are skipped) and acknowledges with a 50001
	 * message; a failed acknowledgement is only logged and the registration is kept. Code 50002
	 * removes the client; other codes fall through to Handler.
	 */
	class MessengerHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 50001: // register client
				if(msg.replyTo!=null) {
					synchronized(mMessengerVector) {
						if(!mMessengerVector.contains(msg.replyTo))
							mMessengerVector.add(msg.replyTo);
					}
					
					Message msgReply = Message.obtain(null, 50001);
					try {
						msg.replyTo.send(msgReply);
					} catch(RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case 50002: // unregister client
				synchronized(mMessengerVector) {
					if(msg.replyTo!=null) 
						mMessengerVector.remove(msg.replyTo);
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Handler() binds to the constructing thread's Looper; a Service is constructed on the main
	 * thread, so client messages are handled there.
	 */
	final Messenger mMessenger = new Messenger(new MessengerHandler());
}
