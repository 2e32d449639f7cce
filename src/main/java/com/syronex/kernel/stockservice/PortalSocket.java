/*
 * Socket for one portal connection, identified by index, that buffers incoming bytes and posts
 * each connect, close and data event to a StockProcessor as message 2001 carrying a
 * PORTAL_MESSAGE. Socket callbacks append to a growable buffer, and the processor side drains it
 * with CopyRecvData. connState gates calls: Connect is accepted only from -1 or -2, and Close only
 * from 1. Bytes are buffered only between Connect and Close or NotifyClosed; outside that window,
 * receive and copy do nothing.
 */
package com.syronex.kernel.stockservice;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.NotifySocket;
import com.syronex.kernel.common.StructObjectAlloc;

@SuppressWarnings("rawtypes")
public class PortalSocket extends NotifySocket {

	// portal io
	public final static int PORTAL_MESSAGE_CONNECTED = 1;
	public final static int PORTAL_MESSAGE_DISCONNECTED = 2;
	public final static int PORTAL_MESSAGE_RECEIVEDATA = 3;

	// portal status
	private int connState = -1;

	/**
	 * Byte buffer shared between the socket callback and the reader, with every access going
	 * through its monitor. len is the count of unread bytes at the front, bufSize the current
	 * capacity, and bWork whether receiving is enabled.
	 */
	class RECV_DATA {
		public byte buf[] = new byte[4096];
		public int len = 0;
		int bufSize = buf.length;
		boolean bWork = false;
		
		public RECV_DATA() {
		}
		
		/**
		 * Discards any unread bytes as well as setting the enabled flag.
		 */
		public void reset(boolean bWork) {
			len = 0;
			this.bWork = bWork;
		}
	};private RECV_DATA recvData;
	private int index = 0;
	private StockProcessor stockProcessor = null;
	/**
	 * Wall-clock time of the last connect or data arrival, read through GetLastRecvDataMillis.
	 */
	private long lastRecvdataTime;

	// constructor
	public PortalSocket(int i, StockProcessor sp) {
		index = i;
		stockProcessor = sp;

		recvData = new RECV_DATA();
		lastRecvdataTime = System.currentTimeMillis();
 	}

	/**
	 * -1 means closed or never connected, 0 connecting, 1 connected, and -2 closing after a local
	 * Close.
	 */
	public int getCnntState() {
		return connState;
	}
	
	private void setRecvWorking(boolean bWork) {
		synchronized (recvData) {
			recvData.reset(bWork);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void NotifyConnected() {
		KernelLog.d(CommonDefine.DEBUG_TAG, "NotifyConnected Begin " + index);
		// Reset so the last-receive time counts from this connection, not an older session.
		connState = 1;
		lastRecvdataTime = System.currentTimeMillis();
		
		PORTAL_MESSAGE msg = (PORTAL_MESSAGE) StructObjectAlloc.NewData(PORTAL_MESSAGE.class);
		msg.messageID = PORTAL_MESSAGE_CONNECTED;
		msg.index = index;
		
		// The same message ID is used for all three events; the PORTAL_MESSAGE says which event
		// and which socket.
		stockProcessor.PostMessage(
			2001,
			0,
			msg);

		KernelLog.d(CommonDefine.DEBUG_TAG, "NotifyConnected End " + index);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void NotifyClosed() {
		KernelLog.d(
 			CommonDefine.DEBUG_TAG,
 			"NotifyClosed Begin " + index);
 		// Returning to -1 lets a new Connect be accepted.
 		connState = -1;
 	
		// Drops any bytes not yet copied out.
		setRecvWorking(false);
		
		PORTAL_MESSAGE msg = (PORTAL_MESSAGE) StructObjectAlloc.NewData(PORTAL_MESSAGE.class);
		msg.messageID = PORTAL_MESSAGE_DISCONNECTED;
		msg.index = index;
		
		stockProcessor.PostMessage(
 			2001,
 			0,
 			msg);

 		KernelLog.d(CommonDefine.DEBUG_TAG, "NotifyClosed End " + index);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void NotifyReceiveData() {
		// Updated even when receiving is disabled and nothing gets buffered.
		lastRecvdataTime = System.currentTimeMillis();
		
		// redirect to recv data
		receiveIntoBuffer();

		// activate event handler
		PORTAL_MESSAGE msg = (PORTAL_MESSAGE) StructObjectAlloc.NewData(PORTAL_MESSAGE.class);
		msg.messageID = PORTAL_MESSAGE_RECEIVEDATA;
		msg.index = index;
		
		// Posted even if receiveIntoBuffer stored nothing.
		stockProcessor.PostMessage(
			2001,
			0,
			msg);
	}

	@Override
	public void Connect(String hostname, Integer port, int index) {
		// Denied while connecting or connected (states 0 or 1).
		if (-1 != connState && -2 != connState) {
			KernelLog.d(
				CommonDefine.DEBUG_TAG,
				"PortalSocket cnntState = " + connState + " Connect Denied " + this.index);
			return ;
		}
		
		KernelLog.d(CommonDefine.DEBUG_TAG, "PortalSocket Connect Begin " + this.index);

		connState = 0;
			
		// Enabled before the super call so data arriving right after the connection is buffered.
		setRecvWorking(true);
		// call to super
		super.Connect(hostname, port, index);
		
		KernelLog.d(CommonDefine.DEBUG_TAG, "PortalSocket Connect End " + this.index);
	}
	
	@Override
	public void Close() {
		// Only a connected socket can be closed; a socket still connecting (state 0) is refused.
		if (1 != connState) {
			KernelLog.d(
				CommonDefine.DEBUG_TAG,
				"PortalSocket cnntState = " + connState + " Close Denied " + index);
			return ;
		}
		
		KernelLog.d(
			CommonDefine.DEBUG_TAG,
			"PortalSocket cnntState = " + connState + " Closed Begin " + this.index);

		// -2 marks a local close, and Connect may be called again from this state.
		this.connState = -2;
			
		setRecvWorking(false);
		// call to super
		super.Close();
		
		KernelLog.d(CommonDefine.DEBUG_TAG, "PortalSocket Closed End " + this.index);
	}
	
	private void receiveIntoBuffer() {
		synchronized (recvData) {
			// if recv process not working, return without any action //
			if (false == recvData.bWork) {
				return ;
			}
			
			// receive data into buffer
			int revLen = ReceiveData(recvData.buf, recvData.len, recvData.bufSize);
			// ReceiveData gets the buffer, the current fill as start and the capacity as limit,
			// and its returned count is added to len.
			recvData.len += revLen;
			
			// if buffer is full, expand the buffer and take what the socket thread still holds
			if (recvData.len == recvData.bufSize) {
				byte[] temp = recvData.buf;
				int bufSize = recvData.bufSize;
				
				// Example: a full 4096-byte buffer becomes 5120 bytes with the old 4096 copied
				// over. The recursive call then reads into the new space, repeating while each
				// read fills the buffer exactly. Re-entering the synchronized block is allowed
				// because Java monitors are reentrant.
				recvData.buf = new byte[recvData.bufSize + 1024];
				recvData.bufSize += 1024;
				System.arraycopy(temp, 0, recvData.buf, 0, bufSize);
				receiveIntoBuffer();
			}
		}
	}
	
	public int CopyRecvData(byte[] out, int offset, int limit) {
		synchronized (recvData) {
			// if recv process not working, return without any action //
			if (false == recvData.bWork) {
				// Returns 0 while receiving is disabled, even if the caller has room.
				return 0;
			}
			
			// limit is an end index in out, not a length, so at most limit - offset bytes are
			// copied.
			int outSize = limit - offset;
			int copySize = Math.min(outSize, recvData.len);

			if (copySize > 0) {
				// Example: len 100, offset 0 and limit 40 copy 40 bytes, move the remaining 60 to
				// the front and leave len at 60.
				System.arraycopy(recvData.buf, 0, out, offset, copySize);
				
				// move recv buf
				if (recvData.len - copySize > 0)
					System.arraycopy(recvData.buf, copySize, recvData.buf, 0, recvData.len - copySize);
				recvData.len -= copySize;
			}
			
			return copySize;
		}
	}
	
	public long GetLastRecvDataMillis() {
		return lastRecvdataTime;
	}
}
