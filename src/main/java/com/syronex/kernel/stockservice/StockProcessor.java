/*
 * Keeps one working link to a portal server, chosen from two candidate sockets, and splits the
 * bytes received on it into packets for the service client in each id slot. Public calls such as
 * Login, Logout, DisReConnect and BroadcastFilter only post messages. OnProcessMessage later
 * handles those messages on the queue, along with the socket events that handlePortalMessage turns
 * into connect, disconnect and decode steps. A one-second timer drives reconnection, link-liveness
 * checks and a periodic data-server check, which asks for service logins through the client in
 * slot 48. Shared state is mainly portalSocketIndex, the login flags and the serviceClients array.
 * ReadData, Request and the network notifications do nothing until OnCreate sets created, and
 * service callbacks come back through NotifyCallBack, which updates this state and forwards
 * messages to the event receiver.
 */
package com.syronex.kernel.stockservice;

import android.content.Intent;
import android.os.Message;

import com.syronex.kernel.accountservicedata.AS_WRITE_ACCOUNT_DATA;
import com.syronex.kernel.accountservicedata.AS_WRITE_LOGIN_RESULT;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ENCODE_RESULT;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ProjectDefine;
import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.common.StructObjectAlloc;
import com.syronex.kernel.common.ThreadMessageQueue;
import com.syronex.kernel.common.WriteLog;
import com.syronex.kernel.portalservice.PS_REQUEST_SERVICE;
import com.syronex.kernel.portalservicedata.PS_READ_DS_CONNECTION_LIST;
import com.syronex.kernel.portalservicedata.PS_READ_LINETEST;
import com.syronex.kernel.serviceloader.ServiceLoader;

import java.util.Vector;

public class StockProcessor extends ThreadMessageQueue  
{
	public static final int MESSAGE_SOCKET = 2001;

	public static final int MESSAGE_LOGIN = 2101;
	public static final int MESSAGE_LOGOUT = 2102;
	public static final int MESSAGE_WIFI_CHANGED = 2103;
	public static final int MESSAGE_NETWORK_CONNECTIVITY_CHANGED = 2104;
	public static final int MESSAGE_DIS_RE_CONNECT = 2105;
	
	public static final int MESSAGE_BROADCAST = 2111;

	/**
	 * Ids 10000 to 19999 carry app requests: the id minus 10000 is the service slot, so 10005 goes
	 * to the client in slot 5. loadServices hands each client MESSAGE_REQUEST_START plus its own
	 * id.
	 */
	public static final int MESSAGE_REQUEST_START = 10000;
	public static final int MESSAGE_REQUEST_END = 19999;

	public static final int MESSAGE_READ_DATA_START = 20000;
	public static final int MESSAGE_READ_DATA_END = 29999;

	public static final int MESSAGE_WRITE_DATA_START = 30000;
	public static final int MESSAGE_WRITE_DATA_END = 39999;

	/**
	 * Size of serviceClients; loadServices ignores any service id from ServiceLoader at or above
	 * this value.
	 */
	public static final int MAX_SERVICE_CLIENTS = 256;
	
	/**
	 * Time the login wait was armed; OnTimer reconnects once 120 s have passed from it while
	 * loginTimeoutArmed is still set.
	 */
	long reconnectWaitStart;
	
	/**
	 * Zero means the periodic data-server check is stopped. startDsCheck stamps it, checkDsConnect
	 * runs only 10 s after the stamp, and both a socket connect and the loss of the active socket
	 * clear it.
	 */
	private long lastDsReconnectTick = 0;
	
	/**
	 * Chosen once in OnCreate; decides when the data-server check first starts after a connect or
	 * a login result.
	 */
	private ILoginDSFlow dsFlow;
	
	private boolean created = false;
	
	/**
	 * Last send of the idle-link request 146, so those requests go out at most once every 5 s.
	 */
	private long lastKeepAliveRequestTick = 0;
	
	/**
	 * Private copy of the latest login, guarded by lock because connectPortalSocket and
	 * GetServiceLoginData read it.
	 */
	private SERVICE_LOGIN loginData;
	private int basicServiceId = 0;
	private StockProcessorEventInterface eventReceiver = null;
	/**
	 * True from Login until logout or a failed login result; while it is false the timer only
	 * clears the login wait.
	 */
	private boolean loginStatus = false;
	/**
	 * When set, OnTimer reconnects both sockets once reconnectTick is reached and the phone
	 * reports a connection; while it is set, the data-server check is skipped.
	 */
	private boolean reconnectPortalSocket = false;
	
	private long reconnectTick;
	
	private Object lock = new Object();
	
	public int m_UIProductType = -1;
	
	/**
	 * -1 while no socket is active; otherwise the index of the socket that connected first, the
	 * only one that sends or decodes traffic.
	 */
	private int portalSocketIndex = -1;
	PortalSocket portalSockets[] = new PortalSocket[2];
	
	/**
	 * Address of the active socket, rewritten in place under its own monitor so that GetServerIP
	 * can copy it from another thread.
	 */
	private StringBuffer serverIp = new StringBuffer();
	private int serverPort = 0;
	
	/**
	 * Set while waiting for an active socket after login; together with reconnectWaitStart it
	 * forms the 120 s retry timer.
	 */
	private boolean loginTimeoutArmed = false;
	
	BaseServiceClient serviceClients[] = new BaseServiceClient[MAX_SERVICE_CLIENTS];
	
	ENCODE_RESULT encodeResult = null;
	
	StockPropertiesData properties = null;
	
	/**
	 * Pool entry that pairs a reusable filter with a busy flag; obtainBroadcastFilter sets the
	 * flag and releaseBroadcastFilter clears it, both under the pool's lock.
	 */
	class BroadcastFilterSlot
	{
		public StockBroadcastFilter filter;
		public boolean inUse = false;
	}
	
	Vector<BroadcastFilterSlot> filterPool = new Vector<BroadcastFilterSlot>(8);
	
	/**
	 * Once setLoginPhase2 runs, every service counts as ready for the data server; any close or
	 * reconnect of the sockets clears it again.
	 */
	private boolean loginPhase2Done = false;
	
	/**
	 * Receive buffer of the active socket; decodeValue reads the same byte array, so it has to be
	 * built after this object.
	 */
	RECV_DATA recvData = null;
	DecodePacketValue decodeValue = null;
	
	public StockProcessor()
	{
		KernelLog.d("StockProcessor2", "StockProcessor2");
	}
	
	/**
	 * False for a negative id, an id past the array, or an empty slot, so callers can index
	 * serviceClients after it returns true.
	 */
	private boolean hasServiceClient(int svId)
	{
		if (svId < 0 || svId >= serviceClients.length || serviceClients[svId] == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * The order matters here: decodeValue wraps recvData's buffer, and created is set last so that
	 * ReadData, Request and the network notifications stay no-ops until everything is built.
	 */
	@Override
	protected void OnCreate() 
	{
		WriteLog.init(GetAPContext());
		if(WriteLog.isFuncOpen()){
			WriteLog.write("stockprocessor_create");
		}
		properties = StockProperties.load(GetAPContext());
		encodeResult = new ENCODE_RESULT();
		recvData = new RECV_DATA();
		decodeValue = new DecodePacketValue(recvData.bufSize, recvData.buf);
		// 8 is not 6, so createLoginDsFlow returns SimpleLoginFlow here.
		dsFlow = createLoginDsFlow(8);
		initServices();
		
		for(int i = 0; i<2; i++)
		{
			portalSockets[i] = new PortalSocket(i, this);
			portalSockets[i].Create();
		}
		
		// Timer 1001 fires every 1000 ms and drives OnTimer's reconnection and liveness logic.
		SetTimer(1001, 1000);
		
		KernelLog.d(CommonDefine.DEBUG_TAG, "OnCreate!!!");
		
		// Network changes are passed to StockService's static notifiers rather than straight into
		// this queue.
		DeviceConnection.createInstance(GetAPContext(), new DeviceConnection.NetworkStateChanged() {
			
			@Override
			public void wifiClosed() {
				StockService.notifyWifiClosed();
			}
			
			@Override
			public void wifiChanged() {
				StockService.notifyNetworkChanged();
			}
			
			@Override
			public void networkConnectivityChanged() {
				StockService.notifyNetworkChanged();
			}
		}, "EP1", 3, 0x53);
		
		created = true;
	}
	
	/**
	 * Clears the login and reconnect flags so the timer cannot reopen sockets, and sets
	 * terminating so decodeRecvBuffer stops at its next loop check, then closes both sockets.
	 */
	public void preTerminate() {
		terminating = true;
		reconnectPortalSocket = false;
		loginStatus = false;
		loginTimeoutArmed = false;
		reconnectWaitStart = 0;

		closeAllPortalSockets();
	}

	@Override
	protected void OnDestroy() 
	{
		if(WriteLog.isFuncOpen()){
			WriteLog.write("stockprocessor_destroy");
		}
		this.eventReceiver= null;
		KernelLog.d(CommonDefine.DEBUG_TAG, "OnDestroy Begin");
		for(int i = 0; i<2; i++)
		{
			if(portalSockets[i] != null)
			{
				portalSockets[i].Destroy();
				portalSockets[i] = null;
			}
		}
		
		// Every client is destroyed and its slot nulled, so later lookups through hasServiceClient
		// fail.
		for(int i = 0; i<serviceClients.length; i++)
		{
			if(serviceClients[i] != null)
			{
				serviceClients[i].Destroy();
				serviceClients[i] = null;
			}
		}
		filterPool.clear();
		
		KernelLog.d(CommonDefine.DEBUG_TAG, "OnDestroy End");
		
		if(WriteLog.isFuncOpen()){
			WriteLog.write("stockprocessor_destroy");
		}
		DeviceConnection.release();
		WriteLog.destroy();
	}
	
	/**
	 * Only version 6 picks ServiceExpiryLoginFlow; every other value, including the 8 passed from
	 * OnCreate, picks SimpleLoginFlow.
	 */
	private ILoginDSFlow createLoginDsFlow(int kernelVersion) {
		ILoginDSFlow flow;
		switch (kernelVersion) {
		case 6:
			flow = new ServiceExpiryLoginFlow();
			break;
		default:
			flow = new SimpleLoginFlow();
		}
		KernelLog.d(CommonDefine.DEBUG_TAG, "allocLoginDSFlowObjectByKernelVersion=" + flow);
		return flow;
	}

	/**
	 * Only slots 2 and 6 get the verbose per-service log lines.
	 */
	Boolean isServiceLogEnabled(int svId)
	{
		if (svId != 2 && svId != 6) {
				return false;
		}
		return true;
	}
	
	/**
	 * Starts the data-server check only when the basic service is active in BMS data. It checks on
	 * the first portal time reply after each connect, since timeReplied resets on close, and on
	 * every expiry-date reply until the state becomes active.
	 */
	private class ServiceExpiryLoginFlow implements ILoginDSFlow {

		private final byte STATE_NONE = 0;
		private final byte STATE_ACTIVE = 1;
		private final byte STATE_EXPIRED = 2;
		private byte serviceState = STATE_NONE;
		private boolean timeReplied = false;
		
		@Override
		public void socketConnected() {
			// Sends request 146 through slot 48 as soon as a socket becomes active, the same
			// request the timer sends on an idle link.
			if (serviceClients[48] != null) {
				serviceClients[48].Request(146, null);
			}
		}
		
		@Override
		public void socketClosed() {
			timeReplied = false;
		}

		@Override
		public void accountLoginSuccess() {
		}
		
		/**
		 * BMS state 1 means active; otherwise a nonzero deadline means expired and a zero deadline
		 * means no service.
		 */
		private void updateServiceState() {
			byte bmsState = BmsData.GetServiceState(basicServiceId);
			KernelLog.d(CommonDefine.DEBUG_TAG, "bmsServiceState=" + bmsState);
			if (bmsState == 1) {
				serviceState = STATE_ACTIVE;
			} else {
				long serviceExpDate = BmsData.GetServiceDeadline(basicServiceId);
				KernelLog.d(CommonDefine.DEBUG_TAG, "serviceExpDate=" + serviceExpDate);
				if (serviceExpDate == 0) {
					serviceState = STATE_NONE;
				} else {
					serviceState = STATE_EXPIRED;
				}
			}
		}
		
		private void requestDsCheck() {
			startDsCheck();
		}
		
		private void checkServiceExpiry() {
			updateServiceState();
			if (serviceState == STATE_ACTIVE) {
				requestDsCheck();
			}
		}
		
		@Override
		public void accountReplyServiceExpDate() {
			KernelLog.d(CommonDefine.DEBUG_TAG, "accountReplyServiceExpDate");
			if (serviceState != STATE_ACTIVE) {
				checkServiceExpiry();
			}
		}

		@Override
		public void portalServerTimeReply() {
			if(!timeReplied){
				checkServiceExpiry();
				timeReplied = true;
			}
		}
	}
	
	/**
	 * Starts the data-server check as soon as the account login succeeds, with no expiry test.
	 */
	private class SimpleLoginFlow implements ILoginDSFlow {

		@Override
		public void socketConnected() {
			if (serviceClients[48] != null) {
				serviceClients[48].Request(146, null);
			}
		}
		
		@Override
		public void socketClosed() {
		}

		@Override
		public void accountLoginSuccess() {
			startDsCheck();
		}
		
		@Override
		public void accountReplyServiceExpDate() {
		}

		@Override
		public void portalServerTimeReply() {
		}
	}
	
	/**
	 * Retries the data-server login for services flagged by NotifyCallBack. Services that log in
	 * through the portal are gathered into one request, and the rest are just marked connected
	 * once ready. A pass runs only when the check is started and 10 s have passed since the last
	 * one.
	 */
	private void checkDsConnect()
	{
		if(lastDsReconnectTick == 0){
			KernelLog.w(CommonDefine.DEBUG_TAG, "checkDS checkDSConnectOnTimer m_lLastReconnectDSTick == 0");
			return;
		}
		if(System.currentTimeMillis()<(lastDsReconnectTick+10000)){
			return;
		}
		KernelLog.w(CommonDefine.DEBUG_TAG, "checkDS checkDSConnectOnTimer");
		PS_REQUEST_SERVICE psRequestService =null;
		for(int i=0;i<256;i++){
			// Slot 48 carries the portal traffic itself, so it is never queued here.
			if(serviceClients[i] != null && portalSocketIndex>=0 && i!=48)
			{
				if(serviceClients[i].IsNeedReConnect())	{
					if(serviceClients[i].IsRequestLogin()){
						if(psRequestService == null){
							psRequestService = new PS_REQUEST_SERVICE((byte) ServiceLoader.GetServiceCount()) ;
						}
						// Capacity is the service count from ServiceLoader cast to a byte; a
						// service past it only gets a log line.
						if( psRequestService!=null && psRequestService.nCount<psRequestService.ServiceList.length){
							psRequestService.ServiceList[psRequestService.nCount] = (byte)i;
							psRequestService.nCount++;
						}else {
							if(isServiceLogEnabled(i))
								KernelLog.e(CommonDefine.DEBUG_TAG, "checkDS serviceRequest.nCount > length in svid= " + i);
						}
						serviceClients[i].SetNeedReConnect(false);
					}else {
						// A service that does not log in through the portal is marked connected
						// only once ready (phase 2 done or first connect seen); otherwise its
						// reconnect flag stays set for a later pass.
						if(isServiceReadyForDs(serviceClients[i])){
							serviceClients[i].RemoteDataServerConnected();	
							if(isServiceLogEnabled(i))
								KernelLog.i(CommonDefine.DEBUG_TAG, "checkDS IsRequestLogin(" + i + ") = false");
							serviceClients[i].SetNeedReConnect(false);
						}
					}
				}else {
					if(isServiceLogEnabled(i))
						KernelLog.i(CommonDefine.DEBUG_TAG, "checkDS IsNeedReConnect(" + i + ") = false");
				}
			}
		}
		// The whole batch goes out as one request 144 through slot 48.
		if(psRequestService!=null){	
			serviceClients[48].Request(144, psRequestService);
			String log = "checkDS onTimer reconnecting ";
			for(int i=0;i<psRequestService.nCount;i++){
				log += " ,"+psRequestService.ServiceList[i];
			}
			KernelLog.e(CommonDefine.DEBUG_TAG, log);
		}
		// Restamped after every pass, so passes run at most once per 10 s.
		lastDsReconnectTick = System.currentTimeMillis();
	}
	
	@Override
	protected void OnTimer(int id, long time_offset)
	{
		long time = 0;
		
		if(id == 1001)
		{
			if(WriteLog.isFuncOpen()){
				WriteLog.write("stockKernelTimer id=" + id);
			}
			if ( loginStatus )
			{
				// With no active socket the 120 s login wait is armed once; an active socket
				// disarms it.
				if(portalSocketIndex < 0){
					if ( loginTimeoutArmed == false ) {
						/* 重登时等待服务器返回Login结果的计时 */
						loginTimeoutArmed = true;
						reconnectWaitStart = System.currentTimeMillis();
					}
				} else {
					loginTimeoutArmed = false;
					reconnectWaitStart = 0;
				}
				if(reconnectPortalSocket) {
					KernelLog.d(CommonDefine.DEBUG_TAG, "checkDS onTimer m_bReconnectPortalSocket == true");
					long wifiTime = System.currentTimeMillis();
					// Reconnect once reconnectTick is reached. A gap of 10,000,000 ms (about 2.8
					// hours) in either direction is taken as a change of the local clock and also
					// triggers it.
					if( wifiTime >= reconnectTick 
							|| reconnectTick - wifiTime >= 10000000 || wifiTime - reconnectTick >= 10000000 /*local time changed*/ ){
						// Without a phone connection the flag stays set, so the test repeats on
						// the next tick.
						if( StockService.isPhoneConnected() ){
							reconnectPortalSocket = false;
							reconnectPortalSockets();
						}else {
							KernelLog.Final_e(CommonDefine.DEBUG_TAG, "PhoneConnection() = false");
						}
					}
				}else {
					checkDsConnect();
				}
				
				time = System.currentTimeMillis();
				for(int i=0;i<serviceClients.length;i++)
				{
					if(serviceClients[i] != null)
					{
						serviceClients[i].OnTimer(time_offset);
					}
				}
				
				// Liveness, with lastData = t: until t+60 s nothing happens; after 60 s request
				// 146 goes out every 5 s; after 65 s both sockets are closed and redialled. A
				// lastData later than now, as after the clock moves back, also redials.
				if( portalSocketIndex >= 0 && portalSockets[portalSocketIndex] != null )	{
					long lastData = portalSockets[portalSocketIndex].GetLastRecvDataMillis();
					
					if (lastData > time)	{
						closeAllPortalSockets();
						reconnectPortalSockets();
					}
					else if((lastData + 60000 + 5000) < time)	{
						closeAllPortalSockets();
						reconnectPortalSockets();
					}
					else if ( (lastData + 60000) < time && ((lastKeepAliveRequestTick + 5000) < time) )	{
						serviceClients[48].Request(146, null);
						lastKeepAliveRequestTick = time;	/* 每5秒钟发一次noop */
					}
				}
			}
			else {
				KernelLog.d(CommonDefine.DEBUG_TAG, "checkDS onTimer m_bLoginStatus == false");
				loginTimeoutArmed = false;
				reconnectWaitStart = 0;
			}
			// Still no active socket 120 s after arming: rearm for another 120 s and redial both
			// sockets.
			if(loginTimeoutArmed && (reconnectWaitStart + 120000 )< System.currentTimeMillis())	{
				loginTimeoutArmed = true;
				reconnectWaitStart = System.currentTimeMillis();
				/*
				 *	开始创建socket并连接
				 */
				reconnectPortalSocket = false;
				reconnectPortalSockets();
			}
		}
	}

	@Override
	protected void onProcessMessageBefore(int count__) {
		if(count__>0){
			KernelLog.w("StockMsg", "MsgQueue Count = " + count__);
		}
	}
	/**
	 * Runs each posted message on the queue thread, so the handlers below do not race each other
	 * over the socket and service state.
	 */
	@Override
	protected void OnProcessMessage(int id, long l, Object obj) 
	{
		
		if(id==1){
			KernelLog.d(CommonDefine.DEBUG_TAG, "PostInit!!!");
		}else if(id == MESSAGE_SOCKET)
		{
			handlePortalMessage((PORTAL_MESSAGE)obj);
		}
		else if(id == MESSAGE_LOGIN)
		{
			processLogin(l, (SERVICE_LOGIN)obj);
		}
		else if(id == MESSAGE_LOGOUT)
		{
			processLogout();
			return;
		}
		else if(id == MESSAGE_WIFI_CHANGED)
		{
			processWifiChanged();
		}
		else if(id == MESSAGE_NETWORK_CONNECTIVITY_CHANGED)
		{
			processNetworkConnectivityChanged();
		}
		else if(id == MESSAGE_DIS_RE_CONNECT)
		{
			processDisReConnect();
		}
		else if(id == MESSAGE_BROADCAST)
		{
			// Filters come from the pool and are released right after the service has seen them,
			// so the slot can be reused.
			StockBroadcastFilter filter = (StockBroadcastFilter)obj;
			dispatchBroadcastFilter(filter);
			releaseBroadcastFilter(filter);
		}
		else if(id >=MESSAGE_REQUEST_START && id<= MESSAGE_REQUEST_END)
		{
			int svID = id-MESSAGE_REQUEST_START;
			if(svID<MAX_SERVICE_CLIENTS) {
				KernelLog.d(CommonDefine.DEBUG_TAG, "OnOrderRequest s="+svID +", l=" +l +", begin");
				// OnOrderRequest fills encodeResult; its bytes are sent only when the client
				// returns true and a socket is active, otherwise nothing goes out.
				if(hasServiceClient(svID) && serviceClients[svID].OnOrderRequest((int)l, obj, encodeResult)==true 
						&& portalSocketIndex >= 0 )	{
					portalSockets[portalSocketIndex].Send(encodeResult.len, encodeResult.data);
					StockServerTransmissionStatistics.addSendBytes((short)svID, encodeResult.len);
				}
				KernelLog.d(CommonDefine.DEBUG_TAG, "OnOrderRequest s="+svID +", l=" +l +", end");
			}
		}
	}
	
	/**
	 * Also clears phase 2, so services must prove readiness again after the next connect.
	 */
	private void closeAllPortalSockets() {
		KernelLog.d(CommonDefine.DEBUG_TAG, "portalSocketClose()");
		for (int i = 0; i < 2; i++) {
			closePortalSocket(i);
		}
		portalSocketIndex = -1;
		loginPhase2Done = false;
	}
	
	/**
	 * Closing the active socket first tears down the session. The receive buffer gets
	 * reset(false), the counterpart of the reset(true) done on connect, every client except slot
	 * 48 is told its data server is gone, and the login flow is told the socket closed. The socket
	 * object is then closed whether or not it was active.
	 */
	private void closePortalSocket(int index) {
		if(index < 2){
			if(index == portalSocketIndex)
			{
				portalSocketIndex = -1;
				recvData.reset(false);
				for(int i=0;i<MAX_SERVICE_CLIENTS;i++)
				{
					if(i != 48 && serviceClients[i] != null)
					{
						serviceClients[i].RemoteDataServerDisConnected();
						notifyDsConnStatusChanged(i,0);
						StockServerTransmissionStatistics.setDisConnected((short)i);
					}
				}
				try {
					if(dsFlow!=null)
						dsFlow.socketClosed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if ( portalSockets[index] != null ) 
				portalSockets[index].Close();
		}
	}

	/**
	 * Dials one socket using the address chosen from the login data, the loaded properties or a
	 * fixed fallback.
	 */
	private void connectPortalSocket(final int index)
	{

		// With no network the dial is deferred, and the timer retries about 3 s later through
		// reconnectPortalSocket.
		if(!DeviceConnection.isNetworkConnected())
		{
			reconnectPortalSocket = true;
			reconnectTick = System.currentTimeMillis() + 3000;
			KernelLog.w(CommonDefine.DEBUG_TAG, "checkDS detectNetworkIsConnected = false, m_bReconnectPortalSocket = true");
			return;
		}
		
		synchronized(lock){
			int arr[] = new int[2];
			arr[0] = 0;
			arr[1] = 1;
			
			String ip = null;
			int port = 9000;
			
			// Index 0 uses the remote pair and index 1 the local pair. With priority
			// CONNRCT_PRIORITY_XML_SPECIFYIP, arr starts with 0, so the properties address wins
			// when properties loaded and the login's specified address is the fallback. Any other
			// priority uses the login's specified address first, and the loop always breaks there.
			if(loginData != null && index<portalSockets.length)
			{
				if(loginData.byConnectIPPriority == SERVICE_LOGIN.CONNRCT_PRIORITY_XML_SPECIFYIP)
				{
					arr[0] = 0;
					arr[1] = 1;
				}
				else
				{
					arr[0] = 1;
					arr[1] = 0;
				}
				
				if(index==0){
					for(int i=0;i<arr.length;i++){
						if(arr[i]!=0){
							ip = loginData.strSpecifyRemoteIP;
							port = loginData.nSpecifyRemotePort;
							break;
						}else{
							if(properties != null)
							{
								ip = properties.strRemotePortalIP;
								port = properties.nRemortPortalPort;
								break;
							}
						}
					}
				}else{
					for(int i=0;i<arr.length;i++){
						if(arr[i]!=0){
							ip = loginData.strSpecifyLocalIP;
							port = loginData.nSpecifyLocalPort;
							break;
						}else{
							if(properties!=null){
								ip = properties.strLocalPortalIP;
								port = properties.nLocalPortalPort;
								break;
							}
						}
					}
				}

			}
			// No address found (no login data, or a null address): each index falls back to its
			// own fixed address, with port 9000 unless a port was set above.
			if(ip == null){
				if (index == 0)
				{
					ip = "203.0.113.10";
				}else{
					ip = "192.168.181.117";
				}
			}
			if(portalSockets[index] != null)
			{
				// An all-zero address is never dialled; that socket stays idle until the next
				// reconnect.
				if("0.0.0.0".equals(ip))
				{
					KernelLog.d(CommonDefine.DEBUG_TAG, "SocketConnect IP="+ip+" failed");
				}
				else
				{
					portalSockets[index].Connect(ip, port, 10000);
					KernelLog.d(CommonDefine.DEBUG_TAG, "SocketConnect IP="+ip+", PORT="+port);
				}
			}
			else
			{
				KernelLog.d(CommonDefine.DEBUG_TAG, "m_PortalSockets index = "+index+" = null");
			}
		}
	}
	
	/**
	 * Both sockets dial side by side; the first to report connected becomes active in
	 * handlePortalMessage and the other is closed.
	 */
	private void reconnectPortalSockets() {
		loginPhase2Done = false;
		for (int i = 0; i < portalSockets.length; i++) {
			closePortalSocket(i);
			connectPortalSocket(i);
		}
	}
	
	/**
	 * Message 1 is a connect, 2 a disconnect and 3 data ready on the socket given by msg.index.
	 */
	private void handlePortalMessage(PORTAL_MESSAGE msg) {
		switch(msg.messageID){
		case 1:
			//已连上portal
			KernelLog.d(CommonDefine.DEBUG_TAG, "SocketConnected!!! "+msg.index);
			// Only the first connect report claims the active index; a later one from the other
			// socket finds it set and skips this block.
			if(portalSocketIndex < 0){
				portalSocketIndex = msg.index;
				if ( portalSocketIndex >= 0 && portalSocketIndex < portalSockets.length && portalSockets[portalSocketIndex] != null ) {
	                // Copied into the existing buffer under its monitor so GetServerIP never sees
	                // a half-written address.
	                synchronized ( serverIp ) {
	                	serverIp.setLength(portalSockets[portalSocketIndex].getIP().length());
	                	for(int i=0;i<serverIp.length();i++){
	                		serverIp.setCharAt(i, portalSockets[portalSocketIndex].getIP().charAt(i));
	                	}
	                	serverPort = portalSockets[portalSocketIndex].getPort();
	                }
				}
				for(int i=0;i<portalSockets.length;i++){
					if(i!=msg.index){
						if(portalSockets[i]!=null){
							final PortalSocket socket = portalSockets[i];
						
							// The losing socket is closed on a new thread so this queue thread
							// does not wait on it.
							new Thread(new Runnable() {
								@Override
								public void run() {
									socket.Close();
								}
							}).start();
						}
					}
				}
			
				if(serviceClients[48] != null)
				{
					serviceClients[48].RemoteDataServerConnected();
					notifyDsConnStatusChanged(48, 1);
					StockServerTransmissionStatistics.setConnected((short)48);
				}
				
				if ( serviceClients[0] != null ) {
					serviceClients[0].RemoteDataServerConnected();
					notifyDsConnStatusChanged(0,1);
					StockServerTransmissionStatistics.setConnected((short)0);
				}
				
				if(portalSocketIndex >= 0 && portalSocketIndex < portalSockets.length) {
					StockServerTransmissionStatistics.setIPPort((short)48, portalSockets[portalSocketIndex].getIP(), portalSockets[portalSocketIndex].getPort());
				}
				
				// Stops the periodic check until startDsCheck restarts it after login.
				lastDsReconnectTick = 0;
				KernelLog.w(CommonDefine.DEBUG_TAG, "checkDS stop m_lLastReconnectDSTick = 0");
			}
			reconnectPortalSocket = false;
			KernelLog.d(CommonDefine.DEBUG_TAG, "checkDS SocketConnected, m_bReconnectPortalSocket = false");
			try {
				if(dsFlow!=null){
					dsFlow.socketConnected();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The active socket's connect clears the receive buffer and lets it accept data, so bytes
			// from the old connection are never mixed into the new one.
			if (portalSocketIndex == msg.index) {
				recvData.reset(true);
			}
			break;
		case 2:
			KernelLog.d(CommonDefine.DEBUG_TAG, "checkDS SocketDisConnected!!! "+msg.index);
			// Only the loss of the active socket ends the session; a drop on the other socket is
			// ignored.
			if (msg.index >= 0 ) {
				if (portalSocketIndex == msg.index) {
					portalSocketIndex = -1;
					try {
						if(dsFlow!=null){
							dsFlow.socketClosed();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (serviceClients[48] != null) {
						//Portal Disconnected
						serviceClients[48].RemoteDataServerDisConnected();
						StockServerTransmissionStatistics.setDisConnected((short)48);
						//通知所有服务 DataServer Disconnected
						for ( int i = 0; i < 256; i++ ) {
							if ( serviceClients[i] != null ) {
								serviceClients[i].RemoteDataServerDisConnected();
								notifyDsConnStatusChanged(i, 0);
								StockServerTransmissionStatistics.setDisConnected((short)i);
							}
						}
					}

					// Schedules a redial through the timer about 10 s later.
					if ( portalSocketIndex < 0 ) {
						reconnectPortalSocket = true;
						reconnectTick = System.currentTimeMillis() + 10000;
					}
					lastDsReconnectTick = 0;
					KernelLog.w(CommonDefine.DEBUG_TAG, "checkDS SocketDisConnected m_lLastReconnectDSTick = 0");
				}
			}
			break;
		case 3:
			// Data is appended after what is already buffered, limited by bufSize, and decoded at
			// once. Data on a non-active socket, or while recvData.bWork is false, is left unread.
			if ( portalSocketIndex == msg.index && portalSockets[portalSocketIndex] != null && recvData.bWork == true)
			{
				int nLen = portalSockets[portalSocketIndex].CopyRecvData(recvData.buf, recvData.len, recvData.bufSize);
				recvData.len += nLen;
				decodeRecvBuffer(portalSocketIndex);
			}
			break;
		}
		
		// The message goes back to its allocator, so it must not be used after this call.
		StructObjectAlloc.RecyleData(msg);
	}
	
	/**
	 * Runs on the queue for a posted login. It stores the login, hands the account data to slot 0,
	 * sets the version globals and redials both sockets.
	 */
	private void processLogin(long l, SERVICE_LOGIN loginData) {
		
		loginStatus = true;
		reconnectPortalSocket = false;
		KernelLog.d(CommonDefine.DEBUG_TAG, "checkDS processLogin, m_bReconnectPortalSocket = false");
		
		loginTimeoutArmed = true;
		reconnectWaitStart = System.currentTimeMillis();
		
		synchronized (this.lock) {
			try {
				// Kept as a clone, guarded by lock for connectPortalSocket and
				// GetServiceLoginData.
				this.loginData = (SERVICE_LOGIN) loginData.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		
		AS_WRITE_ACCOUNT_DATA account = new AS_WRITE_ACCOUNT_DATA();
		account.nProductType = loginData.byLoginType;
		account.lSerialNumer = loginData.lUserID;
		m_UIProductType =  account.nProductType;
		
		if(loginData.strPassword != null){
			account.strPassword = new String(loginData.strPassword);
		}else {
			account.strPassword = "";
		}
		
		ProjectDefine.nIntgVersionMajor = loginData.nVersionMajor;
		ProjectDefine.nIntgVersionMinor = loginData.nVersionMinMinor;
		ProjectDefine.nIntgVersionState = loginData.nVersionState;
		ProjectDefine.nIntgVersionSub	=	loginData.nVersionSub;

		// An explicit connect type in the login wins; otherwise the current network type is used.
		int connectType = !loginData.specifyConnectType ? DeviceConnection.getNetworkType() : loginData.connectType;
		
		if(serviceClients[0] != null)
		{
			serviceClients[0].WriteData(1, 0, account);
			serviceClients[0].WriteData(2, connectType, null);
		}
		basicServiceId = loginData.nBasicServiceID;
		
		reconnectPortalSockets();
	}

	private void processLogout()
	{
		KernelLog.d(CommonDefine.DEBUG_TAG, "processLogout()");
		loginStatus = false;
		closeAllPortalSockets();
	}

	private void processWifiChanged()
	{
		KernelLog.d(CommonDefine.DEBUG_TAG, "processWifiChanged");
		if(loginStatus == true)
		{
			reconnectPortalSockets();
			KernelLog.d(CommonDefine.DEBUG_TAG, "portalsocketreconneded");
		}
	}
	
	/**
	 * Slot 48 is reported down before any redial; the new connect reports it up again.
	 */
	private void processNetworkConnectivityChanged()
	{
		KernelLog.d(CommonDefine.DEBUG_TAG, "processNetworkConnectivityChanged");
		
		notifyDsConnStatusChanged(48, 0);
		if(loginStatus == true)
		{
			reconnectPortalSockets();
			KernelLog.d(CommonDefine.DEBUG_TAG, "portalsocketreconneded");
		}
	}

	/**
	 * Closes now and lets the timer reopen about 1 s later.
	 */
	private void processDisReConnect()
	{
		KernelLog.d(CommonDefine.DEBUG_TAG, "checkDS processDisReConnect, m_bReconnectPortalSocket = true");
		closeAllPortalSockets();
		reconnectPortalSocket = true;
		reconnectTick = System.currentTimeMillis()+1000;
	}
	
	private void dispatchBroadcastFilter(StockBroadcastFilter filter)
	{
		if(filter.nServiceID >= 0 && filter.nServiceID < MAX_SERVICE_CLIENTS && serviceClients[filter.nServiceID] != null)
		{
			serviceClients[filter.nServiceID].OnBroadcastFilter(filter);
		}
	}
	
	/**
	 * Fills only empty slots, so calling it again after ServiceLoader.loadByBmsData adds new
	 * services without recreating existing ones.
	 */
	private void loadServices() {
		int count = ServiceLoader.GetServiceCount();
		for(int i=0;i<count;i++)
		{
			int svId = ServiceLoader.GetServiceID(i);
			if (svId < serviceClients.length) {
				BaseServiceClient client = ServiceLoader.GetServiceObject(i);
				if (serviceClients[svId] == null) {
					serviceClients[svId] = client;
					KernelLog.w(CommonDefine.DEBUG_TAG, "Service[" + svId + "] Create Begin.");
					try {
						serviceClients[svId].Create(this, svId, MESSAGE_REQUEST_START+svId);
					} catch (RuntimeException | Error e) {
						// A service that fails here stops the kernel start: initServices keeps waiting.
						KernelLog.Final_e(CommonDefine.DEBUG_TAG, "Service[" + svId + "] Create failed: " + e);
						throw e;
					}
					KernelLog.w(CommonDefine.DEBUG_TAG, "Service[" + svId + "] Create End.");
					StockServerTransmissionStatistics.addService((short)svId);
				}
			}
		}
	}
	private void initServices() {
		ServiceLoader.Init();
		loadServices();
	}
	/**
	 * Marks every service ready and runs the non-login pass of reconnectServices at once.
	 */
	public void setLoginPhase2() {
		loginPhase2Done = true;
		reconnectServices(false);
	}
	private boolean isServiceReadyForDs(BaseServiceClient service) {
		return loginPhase2Done || service.IsFirstDSConnected();
	}
	/**
	 * Connects a single service when the app reads or requests from it. This happens only if a
	 * socket is active, the service is not connected and open, and its login time point matches
	 * both the kind of call and the request id.
	 */
	private void reconnectServiceOnApCall(int svId,
			byte timePoint, int requestId) {
		if (portalSocketIndex >= 0) {
			PS_REQUEST_SERVICE serviceRequest = null;
			if(svId < MAX_SERVICE_CLIENTS 
					&& serviceClients[svId] != null 
					&& serviceClients[svId].IsRemoteDataServerConnected() == false){
				BaseServiceClient.LoginTimePoint tmp = serviceClients[svId].getLoginTimePoint();
				if(serviceClients[svId].IsServiceOpen() && 
						tmp.m_TimePoint == timePoint && 
						tmp.m_MatchComparator.isMatched(requestId)){
					if(serviceClients[svId].IsRequestLogin()){
						serviceRequest = new PS_REQUEST_SERVICE((byte) ServiceLoader.GetServiceCount());
						serviceRequest.ServiceList[0]=(byte)svId;
						serviceRequest.nCount = 1;
						KernelLog.i(CommonDefine.DEBUG_TAG, "checkDS APCall reconnecting = "+svId);
						serviceClients[svId].SetNeedReConnect(false);
					}else {
						if(isServiceLogEnabled(svId))
							KernelLog.e(CommonDefine.DEBUG_TAG, "checkDS IsRequestLogin() == false in svid= " + svId);
						if(isServiceReadyForDs(serviceClients[svId])){
							serviceClients[svId].RemoteDataServerConnected();
							notifyDsConnStatusChanged(svId, 1);
							StockServerTransmissionStatistics.setConnected((short)svId);
							serviceClients[svId].SetNeedReConnect(false);
						}
					}
					serviceClients[svId].SetLoginTimeMatched();
				}
			}
			if(serviceRequest!=null){	
				serviceClients[48].Request(144, serviceRequest);
			}
		}
	}
	/**
	 * startDsCheck runs this twice. With true it gathers every open service that logs in through
	 * the portal into one request 144 and logs the others. With false it marks open services that
	 * do not log in connected once ready. Services with a non-general login time point wait until
	 * an app call has matched them.
	 */
	private void reconnectServices(boolean outputExceptionLog) {
		if (portalSocketIndex >= 0) {
			PS_REQUEST_SERVICE serviceRequest = null;
			for(int i=0;i<256;i++){
				if(i != 48 && serviceClients[i] != null){
					BaseServiceClient.LoginTimePoint tmp = serviceClients[i].getLoginTimePoint();
					if(tmp.m_TimePoint != BaseServiceClient.LoginTimePoint.TIME_POINT_GENERAL &&
							!serviceClients[i].IsLoginTimeMatched()){
						continue;
					}
					if(outputExceptionLog){
						if(!serviceClients[i].IsRequestLogin() || !serviceClients[i].IsServiceOpen()){
							if(isServiceLogEnabled(i))
								KernelLog.e(CommonDefine.DEBUG_TAG, "checkDS IsRequestLogin or IsServiceOpen == false in svid= " + i);
						}
						else {
							if(serviceRequest == null){
								serviceRequest = new PS_REQUEST_SERVICE((byte) ServiceLoader.GetServiceCount());
							}
							
							if( serviceRequest!=null && serviceRequest.nCount<serviceRequest.ServiceList.length){
								serviceRequest.ServiceList[serviceRequest.nCount] = (byte)i;
								serviceRequest.nCount++;
								KernelLog.i(CommonDefine.DEBUG_TAG, "checkDS cnntSV reconnecting = "+i);
							}
						}
						serviceClients[i].SetNeedReConnect(false);
					}
					else if( !serviceClients[i].IsRequestLogin() && serviceClients[i].IsServiceOpen() && isServiceReadyForDs(serviceClients[i])){
						serviceClients[i].RemoteDataServerConnected();	
						notifyDsConnStatusChanged(i, 1);
						StockServerTransmissionStatistics.setConnected((short)i);
						serviceClients[i].SetNeedReConnect(false);
					}
					serviceClients[i].SetLoginTimeMatched();
				}
			}
			
			if(serviceRequest!=null){
				serviceClients[48].Request(144, serviceRequest);
			}
		}
	}

	/**
	 * Shifts the remaining bytes to the front: with len 10, discarding 3 moves bytes 3 to 9 down
	 * to 0 to 6 and leaves len 7; a count above len is clamped.
	 */
	private void discardRecvBytes(int len) {
		len = Math.min(recvData.len, len);
		if (len > 0) {
			for(int i=0;i<recvData.len - len;i++){
				recvData.buf[i] = recvData.buf[i+len];
			}
			recvData.len -= len;
		}
	}
	
	/**
	 * A status change is notified only when the service was not already connected. The client then
	 * decodes len bytes from decodeValue, positioned just after the frame header.
	 */
	private void decodeService(int svId, int len) {
		if(svId<MAX_SERVICE_CLIENTS){
			if(hasServiceClient(svId)) {
				if(!serviceClients[svId].IsRemoteDataServerConnected()){
					notifyDsConnStatusChanged(svId, 1);
					serviceClients[svId].SetNeedReConnect(false);
				}
				serviceClients[svId].RemoteDataServerConnected();
				StockServerTransmissionStatistics.setConnected((short)svId);
				KernelLog.d(CommonDefine.DEBUG_TAG, "decode s="+svId + ",len="+len + ",begin");
				StockServerTransmissionStatistics.addRecvBytes((short)svId, len);
				serviceClients[svId].OnOrderDecode(len, decodeValue);
				KernelLog.d(CommonDefine.DEBUG_TAG, "decode s="+svId + ",end");
			}
		}
	}

	boolean terminating = false;
	
	// Decodes packets from the receive buffer; stops when a pass consumes no bytes.
	private void decodeRecvBuffer(int port)
	{
		// len keeps the buffered length at the start of a pass; the loop ends when a pass consumed
		// nothing, so a partial frame waits for more data.
		int len;
		do {
			len = recvData.len;
			if (recvData.len < 2) {
				break;
			}
			// Each pass parses a header from byte 0. GetValue moves through it in bits, as the
			// bound checks against recvData.len * 8 show.
			decodeValue.SetStartPos(0, 0);

			// A frame must start with a 4-bit value of 0xf; anything else drops one byte and
			// rescans.
			if ((int) decodeValue.GetValue(4) != 0xf) {
				discardRecvBytes(1);
				continue;
			}
			int svId = 0;
			// The service id is a sum of 6-bit groups, where 0x3f means another group follows:
			// groups 63 and 7 give 70.
			while (!terminating) {
				int sum = (int) decodeValue.GetValue(6);
				svId += sum;
				if (sum != 0x3f
					|| decodeValue.GetAbsBitPos() + 6 > recvData.len * 8) {
					break;
				}
			}
			// Header not yet complete: continue reaches the loop test, which ends because nothing
			// was consumed.
			if (decodeValue.GetAbsBitPos() + 2 > recvData.len * 8) {
				continue;
			}

			int bits = 0;
			// The next 2 bits pick the width of the length field: 0, 1, 2 and 3 give 6, 8, 10 and
			// 12 bits.
			switch ((int) decodeValue.GetValue(2)) {
			case 0:
				bits = 6;
				break;
			case 1:
				bits = 8;
				break;
			case 2:
				bits = 10;
				break;
			case 3:
				bits = 12;
				break;
			default:
				break;
			}
			if (decodeValue.GetAbsBitPos() + bits > recvData.len * 8) {
				continue;
			}

			// byteLen is the offset of the end byte from the frame start, so the frame is byteLen
			// + 1 bytes.
			int byteLen = (int) decodeValue.GetValue(bits);
			// A length ending inside the header already read drops the header, rounded up to whole
			// bytes. With 4+6+2+8 = 20 header bits, byteLen 2 gives 16 < 20, the byte position is
			// 2 with 4 bits over, so 3 bytes go.
			if (byteLen * 8 < decodeValue.GetAbsBitPos()) {
				int discardLen = decodeValue.GetBytePos();
				if (decodeValue.GetBitPos() > 0) {
					discardLen++;
				}
				discardRecvBytes(discardLen);
				continue;
			}
			if (byteLen + 1 > recvData.len) {
				continue;
			}
			// Only a frame whose byte at byteLen is 0xed reaches the service. A bad end byte drops
			// just the first byte, so a frame start later in the buffer can still be found.
			if (recvData.buf[byteLen] == (byte) 0xed) {
				decodeService(svId, byteLen);
				discardRecvBytes(byteLen + 1);
			} else {
				String e = "SvID= " + svId + " Packet EndByte(0xED) Error!";
				KernelLog.w(CommonDefine.DEBUG_TAG, e);
				discardRecvBytes(1);
			}
		} while (!terminating && recvData.len > 0 && len > recvData.len);
	}
	
	/**
	 * Reuses a free slot whose array holds at least nStkIDs ids; otherwise adds one sized max(16,
	 * nStkIDs), so a request for 3 ids gets 16 and one for 20 gets 20.
	 */
	private StockBroadcastFilter obtainBroadcastFilter(int nStkIDs)
	{
		BroadcastFilterSlot filter = null;
		synchronized(filterPool){
			for(BroadcastFilterSlot slot : filterPool)
			{
				if(slot.inUse == false && slot.filter.nStkIDList.length>=nStkIDs)
				{
					filter = slot;
					break;
				}
			}
			
			if(filter == null)
			{
				filter = new BroadcastFilterSlot();
				filter.filter = new StockBroadcastFilter();
				int count = 16;
				if(nStkIDs > count)
				{
					count = nStkIDs;
				}
				filter.filter.nStkIDList = new int[count];
				filterPool.add(filter);
			}
			filter.inUse = true;
		}
		return filter.filter;
	}
	
	/**
	 * Matches by identity, so only a filter handed out by obtainBroadcastFilter is freed.
	 */
	private void releaseBroadcastFilter(StockBroadcastFilter obj)
	{
		synchronized(filterPool){
			for(BroadcastFilterSlot slot : filterPool)
			{
				if(slot.filter == obj)
				{
					slot.inUse = false;
					break;
				}
			}
		}
	}
	
	private void notifyDsConnStatusChanged(int id, int status)
	{
		Message msg = Message.obtain();
		// Service 5 gives arg1 = 5 << 16 = 327680; the receiver splits it back into service and
		// message id.
		msg.what = 1002;
		// service id in the high 16 bits, message id 0 in the low bits
		msg.arg1 = (id << 16) + 0;
		msg.arg2 = status;
		msg.obj = null;
		
		try {
			if ( eventReceiver != null ) {
				eventReceiver.notify(msg);
			}
		}catch ( Exception e ) {
			KernelLog.Final_e(CommonDefine.DEBUG_TAG, "stock notify e="+e.toString());
		}
		
		KernelLog.d(CommonDefine.DEBUG_TAG, "notifyDSConnStatusChanged("+id+")="+status);
		// Slot 1 changes are also sent to the app as system offline or online broadcasts.
		if(id == 1)
		{
			try {
				if(status == 0){
			
					if ( this.GetAPContext() != null )
					{
						this.GetAPContext().sendBroadcast(new Intent("com.syronex.kernel.stockservice.offline"));
					}
				}
				else
				{
					if ( this.GetAPContext() != null )
					{
						this.GetAPContext().sendBroadcast(new Intent("com.syronex.kernel.stockservice.online"));
					}
				}
			}catch ( Exception e ) {
				KernelLog.Final_e(CommonDefine.DEBUG_TAG, "sendBroadcast e="+e.toString());
			}
		}
	}

	/**
	 * Refreshes the open state of slots 1, 5 and 40, runs both passes of reconnectServices, and
	 * then starts the periodic check by stamping lastDsReconnectTick.
	 */
	private void startDsCheck() {
		updateServiceOpenStates();
		reconnectServices(true);
		reconnectServices(false);
		
		lastDsReconnectTick = System.currentTimeMillis();
		KernelLog.w(CommonDefine.DEBUG_TAG, "checkDs start m_lLastReconnectDSTick = "+lastDsReconnectTick);
	}
	
	/**
	 * Open when the login's basic service or any non-negative id in its list has BMS state 1.
	 */
	private boolean isBasicServiceOpen() {
		if(BmsData.GetServiceState(basicServiceId)==1 )
			return true;
		if(loginData!=null){
			for(int i=0;i<loginData.nBasicServIDList.length;i++){
				int svId = loginData.nBasicServIDList[i];
				if(svId>=0 && BmsData.GetServiceState(svId)==1){
					return true;
				}
			}
		}
		return false;
	}
	
	private void updateServiceOpenStates() {
		boolean basicServiceOpened = isBasicServiceOpen();
		KernelLog.d(CommonDefine.DEBUG_TAG, "checkServiceState_SERVICE_BASIC="+basicServiceOpened);
		if(serviceClients[1] != null){
			serviceClients[1].SetServiceOpen(basicServiceOpened);
		}
		if(serviceClients[5] != null){
			serviceClients[5].SetServiceOpen(basicServiceOpened);
		}
		if(serviceClients[40] != null){
			serviceClients[40].SetServiceOpen(basicServiceOpened);
		}
	}
	
	/**
	 * Events from slot 48 are handled here and not forwarded; all others go to the receiver with
	 * what = 1001, after the login-result and expiry-date events from slot 0 have updated this
	 * state.
	 */
	@Override
	public void NotifyCallBack(int message, int nMsg, int param, Object result)
	{
		int service =  StockMessage.GetServiceID(nMsg);
		int event = StockMessage.GetMessageID(nMsg);
		
		if(service == 48) {
			// A data service dropped: param is its slot, which is flagged so the next
			// checkDsConnect pass logs it in again.
			if(event == 1) {
				notifyDsConnStatusChanged(param, 0);
				if(param<256  && serviceClients[param] != null){
					serviceClients[param].SetNeedReConnect(true);
					serviceClients[param].RemoteDataServerDisConnected();
					if(param == 6 || param == 2) {
						KernelLog.i(CommonDefine.DEBUG_TAG, "checkDS disconnected = "+param);
					}
				}
			}
			else if ( event == 2 ) {
				// Event 2: reads the server time from slot 48, stores it and tells the login flow.
				PS_READ_LINETEST lineTest = new PS_READ_LINETEST();
				
				ReadData(48, 1, lineTest);
				PortalServerTime.getInstance().setServerTime(lineTest.year, lineTest.month, lineTest.day,
						lineTest.hour, lineTest.min, lineTest.second);
				dsFlow.portalServerTimeReply();
			}
			else if ( event == 4 ) {
				PS_READ_DS_CONNECTION_LIST retList = new PS_READ_DS_CONNECTION_LIST();
				retList.byDataStartIndex = 0;

				// The connection list is read in pages; each page starts at byDataStartIndex and
				// the loop ends when bNext is false.
				while ( ReadData( 48, 2, retList ) == true ) {
					for(int i = 0; i < retList.byDataCount; i++) {
						StockServerTransmissionStatistics.setIPPort(retList.list[i].sServiceID, retList.list[i].strIP.toString(), retList.list[i].nPort);
					}

					retList.byDataStartIndex += retList.byDataCount;

					if ( TestVersionState.getValue() != 3 ) {
						for(int i = 0; i < retList.byDataCount; i++) {
							KernelLog.d(CommonDefine.DEBUG_TAG, "sid="+retList.list[i].sServiceID + ", ip="+retList.list[i].strIP + ", port="+retList.list[i].nPort);
						}
					}

					if ( retList.bNext == false ) {
						break;
					}
				}
			}
		}
		else{
			Message msg = Message.obtain();
			msg.what = 1001;
			if(service == 0)
			{
				if(event == 17)
				{
					KernelLog.d(CommonDefine.DEBUG_TAG, "LoginResult");
					AS_WRITE_LOGIN_RESULT result2 = (AS_WRITE_LOGIN_RESULT)result;
					// Result codes 0 and 1 count as success: services granted in BMS data are
					// loaded and the login flow runs. Any other code ends the session and reports
					// every service down.
					if(result2.nResultCode == 0 || result2.nResultCode ==1 )
					{
						ServiceLoader.loadByBmsData();
						loadServices();
						dsFlow.accountLoginSuccess();
					}
					else
					{
						KernelLog.d(CommonDefine.DEBUG_TAG, "checkDS LoginResult fail, m_bReconnectPortalSocket = false");
						reconnectPortalSocket = false;
						loginStatus = false;
						loginTimeoutArmed = false;
						reconnectWaitStart = 0;
						closeAllPortalSockets();
						for(int i = 0; i<256; i++){
							if(serviceClients[i]!=null){
								notifyDsConnStatusChanged(i, 0);
							}
						}
					}
				}else if ( event == 21 ) {
					// Event 21 refreshes the open states and then lets the login flow decide
					// whether to start the check.
					updateServiceOpenStates();
					dsFlow.accountReplyServiceExpDate();
				}
			}
			msg.arg1 = nMsg;
			msg.arg2 = param;
			msg.obj = result;
			
			try {
				if ( eventReceiver != null ) {
					eventReceiver.notify(msg);
				}
			}catch ( Exception e ) {
				KernelLog.Final_e(CommonDefine.DEBUG_TAG, "stock notify e="+e.toString());
			}
		}
	}
	
	/**
	 * Sets loginStatus at once on the calling thread, then posts a clone so processLogin runs
	 * later on the queue with its own copy.
	 */
	public void Login( SERVICE_LOGIN login)
	{		
		loginStatus = true;
		try {
			PostMessage(MESSAGE_LOGIN, 0, (SERVICE_LOGIN)login.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	public void Logout()
	{
		KernelLog.d(CommonDefine.DEBUG_TAG, "PostMessage Logout()");
		PostMessage(MESSAGE_LOGOUT, 0, 0);
	}
	
	public void DisReConnect()
	{
		KernelLog.d(CommonDefine.DEBUG_TAG, "DisReConnect()");
		PostMessage(MESSAGE_DIS_RE_CONNECT, 0, 0);
	}
	/**
	 * Each filter is copied into a pooled one before posting, so the caller may reuse its array
	 * after return; entries with a null id list are skipped.
	 */
	public void BroadcastFilter(int count, StockBroadcastFilter[] filter)
	{
		for(int i=0;i<count;i++)
		{
			if(filter[i].nStkIDList != null)
			{
				StockBroadcastFilter data = obtainBroadcastFilter(filter[i].nStkIDList.length);
				data.CopyFrom(filter[i]);
				PostMessage(MESSAGE_BROADCAST, 0, data);
			}
		}
	}
	/**
	 * Returns true whenever created, even when svId has no client; a read may first trigger the
	 * on-call login of that service.
	 */
	@Override
	public boolean ReadData(int svId, int id, Object out)
	{
		if ( created == false ) {
			return false;
		}
		
		if(hasServiceClient(svId))
		{
			if(portalSocketIndex >= 0)
			{
				reconnectServiceOnApCall(svId, BaseServiceClient.LoginTimePoint.TIME_POINT_WHEN_AP_CALL_READ, id);
			}
			serviceClients[svId].ReadData(id, out);
		}
		return true;
	}
	
	public boolean Request(int svId, int id, RequestData data)
	{	
		if ( created == false || portalSocketIndex < 0 ) {
			return false;
		}
		
		if(hasServiceClient(svId))
		{
			reconnectServiceOnApCall(svId, BaseServiceClient.LoginTimePoint.TIME_POINT_WHEN_AP_CALL_REQUEST, id);
			// Services that log in through the portal accept requests only while connected; the
			// others always forward them.
			if(serviceClients[svId].IsRequestLogin()){
				if(serviceClients[svId].IsRemoteDataServerConnected()){
					serviceClients[svId].Request(id, data);
					return true;
				}
				return false;
			}else{
				serviceClients[svId].Request(id, data);
				return true;
			}
		}
		return false;
	}
	
	public boolean IsCreateSucess() { 
		return created;
	}
	
	/**
	 * False with no active socket, whatever the service's own state.
	 */
	public boolean IsConnected(int svId) {
		if ( portalSocketIndex >= 0) {
			if (svId < MAX_SERVICE_CLIENTS && hasServiceClient(svId)) {
				return this.serviceClients[svId].IsRemoteDataServerConnected();
			}
		}
		
		return false;
	}
	
	public void NotifyWifiChanged() {
		if ( created == true ) {
			PostMessage(MESSAGE_WIFI_CHANGED, 0, 0);
		}
	}
	
	public void NetworkConnectivityChanged() {
		if ( created == true ) {
			PostMessage(MESSAGE_NETWORK_CONNECTIVITY_CHANGED, 0, 0);
		}
	}

	//动态增删服务
	public void AddService(int svId)
	{
		synchronized(serviceClients)
		{
			ServiceLoader.AddService(svId);
		}
	}
	
	/**
	 * Serialised with AddService and GetServiceList on the array's monitor; the client is
	 * destroyed before its slot is cleared.
	 */
	public void RmvService(int svId)
	{
		synchronized(serviceClients)
		{
			ServiceLoader.RmvService(svId);
			if(svId < serviceClients.length && hasServiceClient(svId) )
			{
				serviceClients[svId].Destroy();
				serviceClients[svId] = null;
			}
		}
	}
	
	/**
	 * Counts the filled slots first, then fills an array of that size; returns null when no slot
	 * is filled.
	 */
	public short[] GetServiceList()
	{
		short[] ret = null;
		
		synchronized(serviceClients)
		{
			int count = 0;
			
			for(int i=0;i<serviceClients.length;i++)
			{
				if(serviceClients[i] != null)
				{
					count++;
				}
			}
			
			if(count > 0)
			{
				ret = new short[count];
				
				for(int i=0,j=0;i<serviceClients.length && j<ret.length; i++)
				{
					if(serviceClients[i] != null)
					{
						ret[j] = (short)i;
						j++;
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns a clone made under lock, or null before the first login.
	 */
	public SERVICE_LOGIN GetServiceLoginData() 
	{
		SERVICE_LOGIN temp = null;
		
		synchronized (this.lock) {
			if(loginData != null)
			{
				try {
					temp = (SERVICE_LOGIN) loginData.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(temp != null)
		{
			KernelLog.d(CommonDefine.DEBUG_TAG, "GetLoginData:ip1="+temp.strSpecifyLocalIP+", ip2="+temp.strSpecifyRemoteIP);
		}
		return  temp;
	}
	
	public StockServerIP GetServerIP() {
		
		StockServerIP temp = new StockServerIP();
		
		synchronized (this.serverIp){
			temp.ip = new String( this.serverIp );
			temp.port = this.serverPort;
			
			return temp;
		}
	}
	
	public boolean detectNetworkIsConnected() {
		return DeviceConnection.isNetworkConnected();
	}
	
	/**
	 * Network type 2 counts as open only when service 3 has BMS state 1; any other type is always
	 * open.
	 */
	public boolean isNetServiceOpened() {
		return DeviceConnection.getNetworkType() != 2 || BmsData.GetServiceState(3) == 1;
	}
	
	public boolean isNetEnabledAutoSwithNetwork() {
		return DeviceConnection.isNetEnabledAutoSwithNetwork();
	}
	protected void enableNetAutoSwithNetwork(boolean enabled) {
		DeviceConnection.enableNetAutoSwithNetwork(enabled);
	}

	public void setEventRecevier(StockProcessorEventInterface recevier) {
		this.eventReceiver = recevier;
	}
	
	@Override
	public SystemTime GetSystemTime()
	{
		PortalServerTime.CurrentTime t = PortalServerTime.getInstance().getCurrentTime();
		return new SystemTime(t.year, t.month, t.monthDay, t.hour, t.minute, t.second);
	}
	
	/**
	 * Copies the portal-based system time into a CurrentTime, or returns a default one when none
	 * is available.
	 */
	public CurrentTime getCurrentTime()
	{
		SystemTime t = GetSystemTime();
		if ( t != null ) {
			return new CurrentTime(t.year, t.month, t.monthDay, t.hour, t.minute, t.second);
		} else {
			return new CurrentTime();
		}
	}
	
	@Override
	public void OnReleaseObject(int nType, Object param1, Object param2) 
	{
		
	}
}
