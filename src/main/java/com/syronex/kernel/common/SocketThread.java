/*
 * Runs one non-blocking TCP connection on a message-queue thread, driven by a 250 ms poll timer.
 * Callers post messages to set the observer, the socket ID, the connect timeout and the target
 * address. The connect starts on the thread, and each tick polls the selector to finish the
 * connect, read into a receive buffer or write out a send buffer. Callers queue bytes with
 * SendData and drain received bytes with RecvData; both buffers carry a socket ID, so data for
 * another connection is dropped. Connected, data-received and closed events reach the observer as
 * SOCKET_MESSAGE objects, and a second timer closes a connect that does not complete in time.
 */
package com.syronex.kernel.common;

import com.syronex.kernel.stockservice.CommonDefine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class SocketThread extends ThreadMessageQueue
{
    /**
     * Holds the current connection's channel, selector, socket and streams; every read or write of
     * these fields happens under lock, and the tick handlers copy them into locals before using
     * them.
     */
    private class SocketConnection {
        SocketChannel channel;
        Selector selector;
        Socket socket = null;
        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;
    }

    /**
     * Message IDs handled by OnProcessMessage: the observer comes in lParam, the connect target as
     * a host string in lParam with the port in wParam, and the timeout and socket ID in wParam.
     */
    public static final int SocketMessageObserver = 1;
    public static final int SocketMessageConnect = 2;
    public static final int SocketMessageConnectTimeoutMS = 4;
    public static final int SocketMessageSocketID = 5;

    /**
     * Reply IDs sent to the observer in SOCKET_MESSAGE.messageID; param1 always carries the
     * current socketID.
     */
    public static final int SocketReplyClosed = 11;
    public static final int SocketReplyConnected = 12;
    public static final int SocketReplyReceiveData = 13;

    private String host = "";

    /**
     * Pending outgoing bytes and unread incoming bytes, each guarded by its own monitor and
     * emptied by closeSocket.
     */
    private SOCKET_SEND_DATA sendData = new SOCKET_SEND_DATA();
    private SOCKET_RECV_DATA recvData = new SOCKET_RECV_DATA();
    private StockObservable observable = null;
    private Observer observer = null;
    /**
     * Post SocketMessageSocketID before SocketMessageConnect, because startConnect binds the
     * receive buffer to whatever value this holds at that moment.
     */
    private Integer socketID = 0;
    private Object lock = new Object();

    /**
     * Delay for timer 1002; if the connect has not finished when it fires, the connection is
     * closed.
     */
    private int connectTimeoutMS = 15000;    //15 seconds as a default value;
    SocketConnection connection = new SocketConnection();
    @Override
    protected void OnCreate()
    {
        // Timer 1001 polls the selector every 250 ms; timer 1002 is armed only while a connect is
        // in progress.
        SetTimer(1001, 250);
    }

    @Override
    protected void OnDestroy()
    {
        // Detaches the observer first, so the close below sends no reply; connection is nulled
        // last, after closeSocket has finished using it.
        if (observer != null && observable !=null)
        {
            observable.deleteObserver(observer);
        }
        observer = null;
        observable = null;

        closeSocket(false);

        synchronized (lock) {
            connection = null;
        }

    }

    public void CloseSocket()
    {
        KernelLog.i("StockService SocketThread" , "CloseSocket()");
        closeSocket(false);
    }

    /*
        Function: SendData
        Input:  nSocketID: SocketID
                nLen: Data Length
                data: the data to send
        Return: None
        Description:    Write protocol data in data buffer, if the length is out of boundary, then extend array buffer length.
     */
    public void SendData(int nSocketID, int nLen, byte[] data)
    {
        // Appending for a different socket ID discards anything still pending. When the data does
        // not fit, the buffer grows to the needed size plus 1024: with nBuffSize 1024, nLen 1000
        // and 100 new bytes, 1100 > 1024, so the buffer becomes 2124 bytes and the old 1024 are
        // copied over. The bytes go out later in dispatch, and only while nSocketID matches the
        // current socketID.
        synchronized (sendData)
        {
            if (sendData.nSocketID != nSocketID)
            {
                sendData.nSocketID = nSocketID;
                sendData.nLen = 0;
            }

            if (sendData.nLen + nLen > sendData.nBuffSize)
            {
                int nOldBufSize = sendData.nBuffSize;
                byte[] tempData = sendData.sendBuf;
                int nNewBufSize = sendData.nLen + nLen + 1024;
                sendData.sendBuf = new byte[nNewBufSize];
                sendData.nBuffSize = nNewBufSize;
                System.arraycopy(tempData, 0, sendData.sendBuf, 0, nOldBufSize);
            }

            System.arraycopy(data, 0, sendData.sendBuf, sendData.nLen, nLen);
            sendData.nLen = sendData.nLen + nLen;
        }
    }

    /**
     * Copies from the front of the receive buffer into data starting at nOffset, treating nMaxLen
     * as the end index in data, then shifts the unread rest to the front. With nOffset 20, nMaxLen
     * 100 and 200 bytes buffered, 80 bytes are taken and the other 120 move down to index 0.
     * Returns 0 when nSocketID is not the buffer's ID, which includes any time after a close has
     * reset that ID to 0.
     */
    public int RecvData(int nSocketID, byte[] data, int nOffset, int nMaxLen)
    {
        int nTakeLen = 0;
        synchronized (recvData)
        {
            if (nSocketID == recvData.nSocketID)
            {
                nTakeLen = Math.min(nMaxLen - nOffset, recvData.nLen);
                if (nTakeLen > 0)
                {
                    System.arraycopy(recvData.recvBuf, 0, data, nOffset, nTakeLen);

                    int nRemain = recvData.nLen - nTakeLen;
                    if (nRemain > 0)
                    {
                        for (int i = 0; i < recvData.nLen - nTakeLen; i++)
                        {
                            recvData.recvBuf[i] = recvData.recvBuf[i+nTakeLen];
                        }
                    }
                    recvData.nLen -= nTakeLen;
                }
            }
        }
        return nTakeLen;
    }

    @Override
    public void Terminate()
    {
        // Closes without a reply before the base class stops the thread.
        KernelLog.w(CommonDefine.DEBUG_TAG ,"SocketThread Terminate begin");

        if (this.observable != null)
            this.observable.deleteObserver(observer);

        closeSocket(false);
        super.Terminate();

        KernelLog.w(CommonDefine.DEBUG_TAG , "SocketThread Terminate end");
    }

    @Override
    protected void OnTimer(int nTimerID, long timer)
    {
        if (nTimerID == 1001) {
            Selector selector = null;
            SocketChannel socketChannel = null;
            synchronized (lock) {
                selector = connection.selector;
                socketChannel = connection.channel;
            }
            try {
                if (selector != null && socketChannel != null) {
                    // selectNow does not block, so a tick with nothing ready returns at once.
                    int msgCount = selector.selectNow();
                    if (msgCount > 0) {
                        Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                        long startTime = System.currentTimeMillis();
                        SelectionKey key;
                        while (m_bRun && it.hasNext()) {
                            key = it.next();
                            it.remove();
                            // A connectable key means the connect has completed or failed. If
                            // finishConnect throws, the IOException catch handles it and
                            // processTimers is skipped, which leaves timer 1002 to close the
                            // connection if it never connects.
                            if (key.isValid() && key.isConnectable()) {
                                if (socketChannel.isConnectionPending()) {
                                    socketChannel.finishConnect();
                                    KernelLog.w("StockService SocketThread", "Non-Blocking Connect finishConnect!");
                                }
                                // processTimers cancels the timeout, changes the key's interest to
                                // read and write, stores the streams and reports
                                // SocketReplyConnected.
                                processTimers();
                            } else {

                                if (key.isValid() && key.isReadable()) {
                                    clearQueues();
                                }
                                if (key.isValid() && key.isWritable()) {
                                    dispatch();
                                }

                            }
                            // Stops after 240 ms of work, which is under the 250 ms timer period;
                            // keys not reached stay in the selected set.
                            if (System.currentTimeMillis() - startTime > 240)
                                break;
                        }
                    }
                }
            } catch (ClosedSelectorException e) {
                KernelLog.e("StockService SocketThread", "onTimer ClosedSelectorException: " + e.getLocalizedMessage());
            } catch (CancelledKeyException e) {
                KernelLog.e("StockService SocketThread", "onTimer CanceledKeysException: " + e.getLocalizedMessage());
            } catch (IllegalStateException e) {
                KernelLog.e("StockService SocketThread", "onTimer IllegalStateException: " + e.getLocalizedMessage());
            } catch (IOException e) {
                KernelLog.e("StockService SocketThread", "onTimer selectNow err: " + e.getLocalizedMessage());
            } catch (ConcurrentModificationException e) {
                KernelLog.e("StockService SocketThread", "onTimer ConcurrentModificationException: " + e.getLocalizedMessage());
            }

        }else if (nTimerID == 1002) {
            // Timer 1002 is the connect timeout armed by startConnect.
            processMessages();
        }
    }

    @Override
    protected void OnProcessMessage(int nMessageID, long wParam, Object lParam)
    {
        switch (nMessageID)
        {
            case SocketMessageObserver:
                // Each observer message builds a new observable, so only the latest observer
                // receives replies.
                observer = (Observer)lParam;
                observable = new StockObservable();
                observable.addObserver(observer);
                break;
            case SocketMessageConnect:
                startConnect(nMessageID, wParam, lParam);
                break;
            case SocketMessageConnectTimeoutMS:
                this.connectTimeoutMS = (int)wParam;
                break;
            case SocketMessageSocketID:
                this.socketID = (int)wParam;
                break;
        }
    }

    /**
     * Releases the channel, selector and socket under lock, then empties both buffers. bNotify is
     * dropped when no socket is held, so closing a connection that is already closed sends no
     * second SocketReplyClosed.
     */
    private void closeSocket(boolean bNotify)
    {
        KernelLog.d("StockService SocketThread" , "closeSocket(" + bNotify + ")");
        synchronized (lock) {
            if (connection.channel != null) {
                try {
                    connection.channel.finishConnect();
                    connection.channel.close();
                    connection.channel = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (connection.selector != null) {
                try {
                    connection.selector.close();
                    connection.selector = null;
                } catch (IOException e) {

                }
            }

            if (connection.socket != null) {
                try {
                    connection.socket.close();
                } catch (IOException e) {

                }
                connection.socket = null;
                connection.outputStream = null;
                connection.inputStream = null;


            } else {
                bNotify = false;
            }
        }

        // Resetting nSocketID to 0 makes RecvData return 0 until the next startConnect binds it
        // again.
        synchronized (recvData) {
            recvData.nLen = 0;
            recvData.nSocketID = 0;
        }
        synchronized (sendData) {
            sendData.nLen = 0;
        }

        if (bNotify) {
            SOCKET_MESSAGE message = new SOCKET_MESSAGE();
            message.messageID = SocketReplyClosed;
            message.param1 = this.socketID;

            if (this.observable != null)
                this.observable.Notify(message);
        }
    }

    /**
     * Tells the observer that bytes are waiting in recvData to be taken with RecvData.
     */
    private void scheduleTask(int socketID)
    {
        SOCKET_MESSAGE message = new SOCKET_MESSAGE();
        message.messageID = SocketReplyReceiveData;
        message.param1 = socketID;

        if (this.observable != null)
            this.observable.Notify(message);
    }

    /**
     * Reads into the free tail of recvBuf, growing it by 1024 whenever a read fills it. It decides
     * between a notify and a close only after it releases the recvData monitor.
     */
    private void clearQueues()
    {
        boolean bRecv = false;
        int nSocketID = 0;

        Socket socket = null;
        boolean bClose = false;
        DataInputStream inputStream = null;
        SocketChannel socketChannel = null;
        synchronized (lock) {
            if (connection != null) {
                socket = connection.socket;
                inputStream = connection.inputStream;
                socketChannel = connection.channel;
            }
        }
        // The streams are stored only once processTimers sees the connect finish, so nothing is
        // read before that.
        if (socket != null && inputStream != null && socketChannel != null)
        {
            synchronized (recvData)
            {
                nSocketID = recvData.nSocketID;
                try
                {
                    socket.setSoTimeout(500);
                } catch (SocketException e)
                {

                }
                int nRealRecv = 0;
                try
                {
                    // The wrap starts at nLen, so new bytes land after any bytes not yet read.
                    ByteBuffer buffer = ByteBuffer.wrap(recvData.recvBuf, recvData.nLen, recvData.nBuffSize-recvData.nLen);
                    KernelLog.d("StockService SocketThread", "socketChannel.read begin..." + buffer.array().length);
                    nRealRecv = socketChannel.read(buffer);
                    KernelLog.d("StockService SocketThread", "socketChannel.read end...");
                    if (nRealRecv > 0)
                    {
                        recvData.nLen += nRealRecv;
                        KernelLog.d("StockService SocketThread", "RecvSocket data = " + nRealRecv +
                                ", m_RecvData.nLen = " + recvData.nLen +
                                ", nBuffSize = " + recvData.nBuffSize);

                        // Example: with nBuffSize 4500 and nLen 4000, a 500-byte read brings nLen
                        // to 4500, so the buffer grows to 5524 and the next read has room.
                        if (recvData.nLen == recvData.nBuffSize)
                        {

                            byte [] tempArray = recvData.recvBuf;
                            int oldBufSize = recvData.nBuffSize;
                            int newBufSize = recvData.nBuffSize + 1024;
                            recvData.recvBuf = new byte[newBufSize];
                            recvData.nBuffSize = newBufSize;
                            KernelLog.d("StockService SocketThread", "oldBufSize = " + oldBufSize + ", newBufSize = " + newBufSize
                                                    + ", tempLength = " + tempArray.length
                            );
                            System.arraycopy(tempArray, 0, recvData.recvBuf, 0, oldBufSize);
                            KernelLog.d("StockService SocketThread", "System.arraycopy OK...");
                        }

                        bRecv = true;
                    }
                }
                catch (SocketException e)
                {
                    // I/O errors on read close the connection. Other exceptions close it only if
                    // the socket reports it is no longer connected; otherwise the read is tried
                    // again on a later tick.
                    {
                        KernelLog.e("StockService SocketThread", "ProcessRecvData SocketException: " + e.getLocalizedMessage());
                        bClose = true;
                    }
                }
                catch (IOException e)
                {
                    {
                        KernelLog.e("StockService SocketThread", "ProcessRecvData IOException: " + e.getLocalizedMessage());
                        bClose = true;
                    }
                }
                catch (Exception e) {
                    if ( !socket.isConnected() )
                    {
                        KernelLog.e("StockService SocketThread", "ProcessRecvData Exception: " + e.getLocalizedMessage());
                        bClose = true;
                    }
                }

                // Leftover unread bytes also count as a receive, so the observer is notified again
                // on each readable tick. A read of -1 means the peer ended the stream, and with
                // nothing buffered the connection is closed.
                if (recvData.nLen > 0)
                {
                    bRecv = true;
                }
                else if (nRealRecv < 0)
                {
                    KernelLog.e("StockService SocketThread", "ProcessRecvData < 0, = " + nRealRecv);
                    bClose = true;
                }
            }
        }

        synchronized (lock) {
            // A mismatch means the buffer is bound to another socket ID, so its bytes are
            // discarded instead of reported.
            if (socketID == nSocketID) {
                if (bClose) {
                    KernelLog.w("StockService SocketThread", "ProcessRecvData Close Socket");
                    closeSocket(true);
                } else if (bRecv) {
                    scheduleTask(socketID);
                }
            } else {

                synchronized (recvData) {
                    recvData.nLen = 0;
                }
            }
        }
    }

    /**
     * Writes as much of the pending data as the channel accepts and moves the rest to the front;
     * data queued for another socket ID is dropped first. With 3000 bytes pending and 1200
     * written, the last 1800 move to index 0 for the next writable tick.
     */
    private void dispatch()
    {
        DataOutputStream outputStream = null;
        Socket socket = null;
        SocketChannel socketChannel = null;
        synchronized (lock) {
            if (connection != null) {
                socket = connection.socket;
                outputStream = connection.outputStream;
                socketChannel = connection.channel;
            }
        }
        if (socket != null && outputStream != null && socketChannel != null)
        {
            synchronized (sendData)
            {
                if (sendData.nSocketID != socketID)
                {
                    sendData.nLen = 0;
                }

                if (sendData.nLen > 0)
                {
                    int nRealSend = 0;
                    try
                    {
                        ByteBuffer buffer = ByteBuffer.wrap(sendData.sendBuf, 0, sendData.nLen);
                        nRealSend = socketChannel.write(buffer);
                        if (nRealSend > 0)
                        {
                            KernelLog.i("StockService SocketThread" , "Write Socket data = " + nRealSend);
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        KernelLog.e("StockService SocketThread" , "SocketClose2  " + e.toString());
                        // closeSocket already sets sendData.nLen to 0, and nRealSend is still 0,
                        // so nRemain below comes out as 0.
                        closeSocket(true);
                    }

                    int nRemain = sendData.nLen - nRealSend;
                    sendData.nLen = nRemain;

                    if (sendData.nLen > 0)
                    {
                        for (int i = 0; i < nRemain; i++)
                            sendData.sendBuf[i] = sendData.sendBuf[nRealSend + i];
                    }
                }
            }
        }

    }

    /**
     * Handles the connect timeout: it runs once and closes with a reply if the channel has still
     * not connected.
     */
    private void processMessages()
    {
        KillTimer(1002);
        SocketChannel socketChannel = null;
        synchronized (lock) {
            socketChannel = connection.channel;
        }
        if (socketChannel != null && !socketChannel.isConnected())
        {
            KernelLog.e("StockService SocketThread", "Non-Blocking Socket Connect Timeout!" );
            closeSocket(true);
        }
    }

    private void processTimers()
    {
        // Killing the timeout first stops processMessages from closing a connect that has just
        // completed.
        KillTimer(1002);

        SocketChannel socketChannel = null;
        Selector selector = null;
        synchronized (lock) {
            socketChannel = connection.channel;
            selector = connection.selector;
        }
        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;
        if (selector != null)
        {
            if (socketChannel != null && socketChannel.isConnected())
            {
                // Socket is Connected
                try
                {
                    outputStream = new DataOutputStream(socketChannel.socket().getOutputStream());
                    inputStream = new DataInputStream(socketChannel.socket().getInputStream());

                    socketChannel.configureBlocking(false);
                    socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                }
                catch (IOException e)
                {
                    //Error.
                    try
                    {
                        socketChannel.close();
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                    // Nulling the channel sends control to the closeSocket(true) branch below,
                    // which reports SocketReplyClosed.
                    socketChannel = null;
                    outputStream = null;        //set it null,
                }
            }
        }
        if (socketChannel != null)
        {
            synchronized (lock) {
                connection.socket = socketChannel.socket();
                connection.outputStream = outputStream;
                connection.inputStream = inputStream;
            }

            SOCKET_MESSAGE message = new SOCKET_MESSAGE();
            message.messageID = SocketReplyConnected;
            message.param1 = this.socketID;
            KernelLog.w("StockService SocketThread", "Non-Blocking SocketConnected SocketID = " + message.param1);
            if (this.observable != null)
                this.observable.Notify(message);
        }
        else
        {
            //Connect Failed.
            KernelLog.w("StockService SocketThread", "processFinishConnected Close Socket");
            closeSocket(true);
        }
    }

    /**
     * Closes the old connection without a reply, opens a fresh channel, registers it for connect
     * readiness and arms the timeout; the selector loop in OnTimer continues from there. The
     * finally block always stores the locals into connection, so a failed start leaves all three
     * null and a later closeSocket sends nothing.
     */
    private void startConnect(int nMessageID, long wParam, Object lParam)
    {
        KernelLog.d("StockService SocketThread", "Message non-Blocking Socket Connecting");
        String strHost = (String)lParam;
        InetSocketAddress socketAddress = new InetSocketAddress(strHost, (int)wParam);
        host = strHost;

        closeSocket(false);

        // Binds the receive buffer to the current socketID, since closeSocket has just reset it to
        // 0.
        synchronized (recvData) {
            if (this.socketID != recvData.nSocketID) {
                recvData.nSocketID = this.socketID;
            }
        }

        Selector selector = null;
        SocketChannel socketChannel = null;
        Socket socket = null;
        try
        {
            selector = Selector.open();
            socketChannel = SocketChannel.open();
            socket = socketChannel.socket();

            socketChannel.configureBlocking(false);
            socketChannel.register(selector, SelectionKey.OP_CONNECT);
            socketChannel.connect(socketAddress);

            KillTimer( 1002);
            SetTimer( 1002, this.connectTimeoutMS);
            KernelLog.w("StockService SocketThread" , "Non-Blocking Connect Start");
        }
        catch (Throwable e)
        {
            try {
                selector.close();
                socketChannel.close();
                socket.close();
            }
            catch (Exception e2)
            {

            }
            finally
            {
                socket = null;
                socketChannel = null;
                selector = null;
            }

            KernelLog.e("StockService SocketThread" , "SocketClose, Connect error : " + e.toString() + " " + host );

            // A failure while opening is reported at once as SocketReplyClosed, not through the
            // timeout.
            SOCKET_MESSAGE message = new SOCKET_MESSAGE();
            message.messageID = SocketReplyClosed;
            message.param1 = this.socketID;
            if (this.observable != null)
                this.observable.Notify(message);
        }
        finally
        {
            synchronized (lock) {
                connection.channel = socketChannel;
                connection.socket = socket;
                connection.selector = selector;
            }
        }
    }


    public class StockObservable extends Observable
    {
        /**
         * Observable delivers only after setChanged, so Notify sets it on every call.
         */
        public void Notify(SOCKET_MESSAGE message)
        {
            this.setChanged();
            this.notifyObservers(message);
        }
    }

    /**
     * Outgoing bytes occupy sendBuf[0..nLen), and nSocketID names the connection they are meant
     * for.
     */
    public class SOCKET_SEND_DATA
    {
        public int nSocketID = 0;
        public int nLen = 0;
        public int nBuffSize = 1024;      //initialize as 1K
        public byte[] sendBuf = new byte[nBuffSize];
    }

    /**
     * Unread incoming bytes occupy recvBuf[0..nLen), and nBuffSize tracks recvBuf.length.
     */
    public class SOCKET_RECV_DATA
    {
        public int nSocketID = 0;
        public int nLen = 0;
        public int nBuffSize = 4500;      //initialize as 4.5K
        public byte[] recvBuf = new byte[nBuffSize];
    }

    /**
     * Payload handed to observers; nothing in this class sets param2.
     */
    public class SOCKET_MESSAGE
    {
        public int messageID = 0;
        public Object param1 = null;
        public Object param2 = null;
    }

}
