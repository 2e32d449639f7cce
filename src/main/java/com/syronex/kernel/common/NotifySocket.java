/*
 * Wraps a worker SocketThread as a connection whose events reach subclasses through three
 * protected hooks. update expects SOCKET_MESSAGE objects and forwards connected, closed and
 * data-received events only when the message's id equals the current socketId. Create must run
 * first to build the thread. Connect bumps socketId and queues timeout, id and connect messages,
 * Send and ReceiveData go through the thread with the current id, and Destroy ends the thread for
 * good. The locker object guards socketId, ip and port between callers and the thread side.
 */
package com.syronex.kernel.common;

import java.util.Observable;
import java.util.Observer;

public class NotifySocket implements Observer
{
    /**
     * Once Destroy sets this it never clears. From then on update, Create, Connect and Close do
     * nothing, Send drops its data and ReceiveData returns 0.
     */
    private boolean		destroyed	= false;

    SocketThread		thread		= null;
    /**
     * Generation counter for connections. Create resets it to 0, each Connect increments it, and
     * messages tagged with an older value are ignored.
     */
    Integer				socketId	= 0;
    String				ip;
    int					port;
    private Object		locker		= new Object();

    public NotifySocket()
    {
    }

    @Override
    public void update( Observable o, Object arg )
    {   
        if ( destroyed ) {
        	return;
        }
        
    	SocketThread.SOCKET_MESSAGE socketMsg = (SocketThread.SOCKET_MESSAGE) arg;
        Integer nSocketId = (Integer) socketMsg.param1;
        // 3: final version, no debug output
        if ( TestVersionState.getValue() != 3 )
        {
            KernelLog.d( "StockService NotifySocket", "socketID " + socketId + ", " + "msg "
                    + socketMsg.messageID + ", " + socketMsg.param1 + ", " + socketMsg.param2 );
        }
        // Only notify for messages belonging to the current socket id
        switch ( socketMsg.messageID )
        {
        case 12: // connected
            boolean bFlag = false;
            synchronized ( locker )
            {
                // The id is compared under the lock, but the hook runs outside it, so locker is
                // held only for the read. Example: after two Connect calls socketId is 2, so a
                // message carrying id 1 from the first attempt is dropped.
                if ( socketId.intValue() == nSocketId.intValue() )
                    bFlag = true;
            }
            if ( bFlag )
            {
                NotifyConnected();
            }
            break;
        case 11: // closed
            bFlag = false;
            synchronized ( locker )
            {
                if ( socketId.intValue() == nSocketId.intValue() )
                    bFlag = true;
            }
            if ( bFlag )
            {
                NotifyClosed();
            }
            break;
        case 13: // data received
            bFlag = false;
            synchronized ( locker )
            {
                if ( socketId.intValue() == nSocketId.intValue() )
                    bFlag = true;
            }
            if ( bFlag )
                NotifyReceiveData();
            break;
        default:
            break;
        }
    }

    protected void NotifyReceiveData()
    {
    }

    protected void NotifyConnected()
    {
    }

    protected void NotifyClosed()
    {
    }

    public void Create()
    {
        if ( destroyed )
        {
        	return;
        }
        
        synchronized ( locker )
        {
            // Resetting to 0 means the first Connect after Create tags its messages with id 1.
            socketId = 0;
        }

        // Connect, Close, Send and ReceiveData all use this thread, so Create has to come before
        // them.
        thread = new SocketThread();
        thread.Create( 50, null, true );
        thread.PostMessage( 1, 0L, this );
    }

    public void Connect( String ip, Integer port, int timeout )
    {
    	if ( destroyed )
        {
        	return;
        }

        // Undoes the pause that Close leaves on the thread.
        thread.resume();
        int nSocketId;
        synchronized ( locker )
        {
            // Pre-increment makes nSocketId the new id, and it is read inside the same lock, so
            // two concurrent Connect calls get distinct ids.
            nSocketId = ++socketId;
            this.ip = new String( ip );
            this.port = port;
        }

        // set timeout, monitor the new socket id, then connect
        thread.PostMessage( 4, timeout, 0 );
        thread.PostMessage( 5, nSocketId, 0 );
        thread.PostMessage( 2, port, ip );
    }

    public void Close()
    {
    	KernelLog.d( "StockService NotifySocket", "CloseSocket Begin" );
        
        if ( !destroyed )
        {
            thread.pause();
            thread.CloseSocket();
        }
        
    	KernelLog.d( "StockService NotifySocket", "CloseSocket End" );
    }

    public void Destroy()
    {
    	// The flag is set before the thread is terminated, so update calls that arrive during
    	// teardown return early.
    	destroyed = true;
    	thread.Terminate();
    	// Because the field is nulled here, Send and ReceiveData copy it into a local and test
    	// that copy for null.
    	thread = null;
    }

    public void Send( int dataSize, byte[] data )
    {
    	// Empty or null payloads are ignored before any state is read.
    	if ( dataSize <= 0 || null == data )
        {
        	return;
        }
    	
    	if ( !destroyed )
        {
    		int id;
            synchronized ( locker )
            {
                id = socketId;
            }
            // Copying to a local keeps a concurrent Destroy from clearing the reference between
            // the null check and the call.
            SocketThread t = thread;
            if ( t != null )
            {
            	t.SendData( id, dataSize, data );
            }
        }
    }

    public int ReceiveData( byte[] data, int dataSize, int dataCount )
    {
    	if ( destroyed )
        {
        	return 0;
        }
    	
    	int id = 0;
        synchronized ( locker )
        {
            id = socketId;
        }
        SocketThread t = thread;
        if ( t != null )
            return t.RecvData( id, data, dataSize, dataCount );
        
        return 0;
    }

    public String getIP()
    {
        synchronized ( locker )
        {
            if ( ip != null )
            {
                // Returns null until the first Connect sets ip.
                return new String( ip );
            }
            else
            {
                return null;
            }
        }
    }

    public int getPort()
    {
        int nRet = 0;
        synchronized ( locker )
        {
            nRet = port;
        }

        return nRet;
    }
}
