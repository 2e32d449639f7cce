/*
 * Base class for a service that links a thread message queue to two optional helpers supplied by
 * subclasses, an encoder/decoder client and a data client. Create must run first: it stores the
 * queue and ids, then builds and wires the helpers. Request, Notify and cross-service ReadData go
 * out through the queue, while WriteData and same-service ReadData go to the data client.
 * OnOrderRequest encodes outgoing orders, OnOrderDecode decodes incoming bytes piece by piece, and
 * connection changes reach the subclass hook and then the encoder.
 */
package com.syronex.kernel.common;

import android.content.Context;

import com.syronex.kernel.stockservice.CommonDefine;

public abstract class BaseServiceClient
{
    private boolean remoteDataServerConnected = false; // DS是否连接上

    private boolean loginTimeMatched = false; // broadcast与login时间点是否匹配上

    private int serviceId = 0;
    private boolean serviceOpen = true;
    private ThreadMessageQueue messageQueue = null;
    private int queueId = 0;
    private ServiceEncDecClient encDecClient = null;
    private BaseDataClient dataClient = null;
    
    private boolean needReConnect = false;
    
    /**
     * Holds a non-zero value only while OnOrderDecode runs, so GetCurDecodeLen and
     * GetCurDecodeBits are meaningful only when called during decoding.
     */
    private int curDecodeLen;

    public boolean IsServiceOpen()
    {
        return serviceOpen;
    }
    
    public void SetServiceOpen(boolean b)
    {
    	serviceOpen = b;
    }

    protected void OnDestroy()
    {

    }
    
    public boolean IsRemoteDataServerConnected()
    {
        return remoteDataServerConnected;
    }
    
    public Context GetContext()
    {
    	if(null != messageQueue)
    	{
    		return messageQueue.GetAPContext();
    	}
    	
    	return null;
    }
    
    public boolean IsNeedReConnect()
    {
    	return needReConnect;
    }
    
    public void SetNeedReConnect(boolean b)
    {
    	needReConnect = b;
    }

    /**
     * Runs this object's hook first, then the encoder's, then the data client's; any helper the
     * subclass did not allocate is skipped.
     */
    public void Destroy()
    {
        OnDestroy();

        if (encDecClient != null)
        {
            encDecClient.OnDestroy();
        }

        if (dataClient != null)
        {
            dataClient.OnDestroy();
        }
    }

    public void OnTimer(long ticket)
    {

    }

    /**
     * Acts only on a change from false to true, so a repeated call does nothing; the subclass hook
     * runs before the encoder is told.
     */
    public void RemoteDataServerConnected()
    {
        if (!remoteDataServerConnected)
        {
            remoteDataServerConnected = true;
            OnRemoteDataServerConnected();
            // Packet Encoder
            if (encDecClient != null)
            {
                encDecClient.RemoteDataServerConnected();
            }
        }
    }

    public void RemoteDataServerDisConnected()
    {
        if (remoteDataServerConnected)
        {
            remoteDataServerConnected = false;
            OnRemoteDataServerDisConnected();
            // Packet Encoder
            if (encDecClient != null)
            {
                encDecClient.RemoteDataServerDisConnected();
            }
        }
    }

    /**
     * Must run before Request, Notify, cross-service ReadData or GetServiceTime, because they use
     * messageQueue. The encoder gets its ids first, then the data client is wired and created, and
     * the encoder's OnCreate runs last, when both helpers already exist.
     */
    public void Create(ThreadMessageQueue tmq, int sid, int qid)
    {
        messageQueue = tmq;
        serviceId = sid;
        queueId = qid;

        // encDecClient
        encDecClient = AllocEncDecClient();
        if (encDecClient != null)
        {
            encDecClient.SetParam(sid, this);
        }

        // dataCilent
        dataClient = AllocDataClient();
        if (dataClient != null)
        {
            dataClient.SetParam(this);
            dataClient.OnCreate(sid);
        }

        if (encDecClient != null) {
            encDecClient.OnCreate(sid);
        }
    }

    public void OnRemoteDataServerConnected()
    {

    }

    public void OnRemoteDataServerDisConnected()
    {

    }

    /**
     * A clone is posted so the caller can keep reusing its own RequestData. If cloning fails, the
     * trace is printed and nothing is posted; a null rd is posted as null.
     */
    public void Request(int function, RequestData rd)
    {
    	if(rd != null){
    		try
    		{
    			RequestData rs = (RequestData) rd.clone();
    			messageQueue.PostMessage(queueId, function, rs);
    		}
    		catch(CloneNotSupportedException e)
    		{
    			e.printStackTrace();
    		}
    	}
    	else{
    	    messageQueue.PostMessage(queueId, function, null);
    	}
    }

    public void Notify(short order, int pid, Object param)
    {
        // Puts the service id in the upper 16 bits and the order in the lower bits: serviceId 3
        // with order 5 gives (3 << 16) + 5 = 196613.
        int cid = order + (serviceId << 16);
        if(null != messageQueue)
        {
        	messageQueue.NotifyCallBack(0, cid, pid, param);
        }
    }

    public void WriteData(int id, long data, Object dataInf)
    {
        if (dataClient != null)
        {
            dataClient.WriteData(id, data, dataInf);
        }

    }

    public void ReadData(int sid,int did, Object dataInf)
    {
        // sid和model的service不同，说明来自外部请求，否则是内部请求
        if (sid != serviceId)
        {
            messageQueue.ReadData(sid, did, dataInf);
        }
        else
        {
            ReadData(did, dataInf);
        }
    }

    public void ReadData(int id, Object dataInf)
    {
        if (dataClient != null)
        {
            dataClient.ReadData(id, dataInf);
        }
    }

    /**
     * Both factory hooks are called once by Create. The base versions return null, meaning no
     * helper, and every use of a helper here checks it for null first.
     */
    public BaseDataClient AllocDataClient()
    {
        return null;
    }

    public ServiceEncDecClient AllocEncDecClient()
    {
        return null;
    }

    public void OnBroadcastFilter(StockBroadcastFilter filter)
    {

    }

    public boolean IsRequestLogin()
    {
        return false;
    }

    public boolean IsFirstDSConnected()
    {
        return false;
    }

    public boolean OnOrderRequest(int order, Object obj, ENCODE_RESULT result)
    {
        // result is reset first, so it keeps its initial state on any failure. The method returns
        // true only when the encoder accepts the order and produces at least one byte, and it then
        // places that buffer and length in result.
        result.Init();
        boolean nRet = false;
        if (encDecClient != null)
        {
            if (encDecClient.EncodeData(order, obj))
            {
                EncodePacketValue EPV = encDecClient.GetEncodeValuePacket();
                if(EPV.GetEncodeByteLen() > 0)
                {
                    result.len = EPV.GetEncodeByteLen();
                    result.data = EPV.GetEncodeBuffer();
                    nRet = true;
                }
                else 
                {
                    KernelLog.d(CommonDefine.DEBUG_TAG, "orderReq fail: GetEncodeByteLen() <= 0");
                } 
            }
            else
            {
                 KernelLog.e(CommonDefine.DEBUG_TAG, "EncodeData fail: sid = " + serviceId);
            }
        }
        else 
        {
            KernelLog.d(CommonDefine.DEBUG_TAG, "orderReq fail: m_EncDecClient == null");
        }

        return nRet;
    }

    public void OnOrderDecode(int length, DecodePacketValue DPV)
    {
        if (encDecClient != null)
        {
            curDecodeLen = length;
            int nBitPos = DPV.GetAbsBitPos();
            // Bit limit of the packet: length 10 gives 80, so with the position at 72 one more
            // pass runs, and at 73 the loop ends.
            int bitLen = length * 8;

            // 逐段解码，直到剩余不足一个字节、解码失败或位置不再前进
            while (nBitPos + 8 <= bitLen)
            {
                boolean bRet = encDecClient.DecodeData(DPV);

                int curBitPos = DPV.GetAbsBitPos();
                // Checking that the position moved stops a decoder that returns true without
                // consuming bits from looping forever.
                if (nBitPos >= curBitPos || !bRet)
                {
                    break;
                }

                nBitPos = curBitPos;
            }

            // Called however the loop ended, but only when an encoder exists.
            encDecClient.DecodeEnd();
        }
        curDecodeLen = 0;
    }

    public int GetCurDecodeLen()
    {
        return curDecodeLen;
    }

    public int GetCurDecodeBits()
    {
        return curDecodeLen * 8;
    }

    public int GetServiceID()
    {
        return serviceId;
    }
    
    /**
     * One-way flag: nothing in this class sets it back to false.
     */
    public final void SetLoginTimeMatched()
    {
    	loginTimeMatched = true;
    }
    
    public final boolean IsLoginTimeMatched(){
    	return loginTimeMatched;
    }
    
    /**
     * Pairs one of the TIME_POINT byte values with an optional comparator that tests an apCallId;
     * the no-argument constructor gives TIME_POINT_GENERAL and a null comparator.
     */
    public static class LoginTimePoint
    {
    	public static byte TIME_POINT_GENERAL = 0;
    	public static byte TIME_POINT_WHEN_AP_CALL_REQUEST = 1;
    	public static byte TIME_POINT_WHEN_AP_CALL_READ = 2;
    	
    	public interface IApCallMatchComparator{
    		public boolean isMatched(int apCallId);
    	}
    	
    	public final byte m_TimePoint;
    	public final IApCallMatchComparator m_MatchComparator;
    	public LoginTimePoint()
    	{
    		m_TimePoint = TIME_POINT_GENERAL;
    		m_MatchComparator = null;
    	}
    	
    	public LoginTimePoint(byte time_point, IApCallMatchComparator match_comparator)
    	{
    		m_TimePoint = time_point;
    		m_MatchComparator = match_comparator;
    	}
    }
    
    /**
     * The base version returns a new general time point on each call.
     */
    public LoginTimePoint getLoginTimePoint()
    {
    	return new LoginTimePoint();
    }
    
    public static class ServiceTime
    {
    	public ServiceTime(int year, int month, int monthDay, int hour, int minute, int second)
    	{
    		this.year = year;
    		this.month = month;
    		this.monthDay = monthDay;
    		
    		this.hour = hour;
    		this.minute = minute;
    		this.second = second;
    	}
    	
    	public final int year;
    	public final int month;
    	public final int monthDay;
    	
    	public final int hour;
    	public final int minute;
    	public final int second;
    }
    /**
     * Copies the queue's system time into an immutable ServiceTime; it returns null before Create
     * or when the queue has no time to give.
     */
    public ServiceTime GetServiceTime()
    {
    	if(null != messageQueue)
    	{
    		ThreadMessageQueue.SystemTime st = messageQueue.GetSystemTime();
    		if(st != null)
    		{
    			return new ServiceTime(st.year, st.month, st.monthDay, st.hour, st.minute, st.second);
    		}
    	}
    	
    	return null;
    }
}
