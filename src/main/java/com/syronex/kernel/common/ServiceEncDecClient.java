/*
 * Base class for a service's packet codec, sitting between subclass hooks and a BaseServiceClient.
 * SetParam must run first: it picks the protocol version, builds the encoder, and stores the
 * client used by Notify, WriteData, ReadData, Request and the bit counters. EncodeData resets the
 * encoder, lets OnEncode fill it through SetValue, then checks the length and packs the header.
 * DecodeData stores the decoder and calls OnDecode, which reads fields through GetValue and
 * GetPacketData.
 */
package com.syronex.kernel.common;

import com.syronex.kernel.stockservice.CommonDefine;

public class ServiceEncDecClient
{
    private BaseServiceClient	client			= null;
    private EncodePacketValue	encodeValue		= null;
    private DecodePacketValue	decodeValue		= null;

    public ServiceEncDecClient()
    {

    }

    public void SetParam( int serviceID, BaseServiceClient client )
    {
        // The default GetProtoVersion returns -1. Unless a subclass overrides it, the per-service
        // overload decides, and that returns 0 by default.
        byte byteProtoVer = GetProtoVersion();

        // -1: protocol version not defined, ask per service
        if ( byteProtoVer == -1 )
        {
            byteProtoVer = GetProtoVersion( serviceID );
        }

        encodeValue = new EncodePacketValue( serviceID, byteProtoVer );

        this.client = client;
    }

    protected void SetValue( int index, int value, boolean sign )
    {
        encodeValue.SetValue( index, value, sign );
    }

    protected void SetValue( int index, int value )
    {
        encodeValue.SetValue( index, value );
    }

    public boolean EncodeData( int ID, Object obj )
    {
        boolean bSuccess = false;

        if ( encodeValue != null )
        {
            // Clears values from the previous packet, so each call encodes only what OnEncode sets
            // this time.
            encodeValue.Reset();

            OnEncode( ID, obj );

            int nLen = encodeValue.GetEncodeByteLen();

            // Accepts 1 to 4093 bytes. An empty encoding or one of 4094 bytes returns false
            // without packing the header.
            if ( nLen > 0 && nLen <= 4093 )
            {
                bSuccess = encodeValue.PackHeader();

                if ( bSuccess == false )
                {
                    KernelLog.e( CommonDefine.DEBUG_TAG, "PackHeader Fail: id = " + ID );
                }
            }
            else
            {
                KernelLog.e( CommonDefine.DEBUG_TAG, "GetEncodeByteLen() out off range " + nLen + ", id =" + ID );
            }
        }
        else
        {
            KernelLog.d( CommonDefine.DEBUG_TAG, "orderReq fail: m_EncodePacketValue == null" );
        }

        return bSuccess;
    }

    public long GetValue( int index )
    {
        // Reads the value as unsigned. DecodeData must have run first so that decodeValue is set.
        return decodeValue.GetValue( index, false );
    }

    public long GetValue( int index, boolean sign )
    {
        return decodeValue.GetValue( index, sign );
    }

    public boolean DecodeData( DecodePacketValue decodeValue )
    {
        this.decodeValue = decodeValue;

        // The decoder stays stored after this call, so GetValue and GetNowBits keep reading it
        // until the next DecodeData.
        return OnDecode();
    }

    public void DecodeEnd()
    {
        OnDecodeEnd();
    }

    public EncodePacketValue GetEncodeValuePacket()
    {
        return encodeValue;
    }

    public void Notify( short notifyType, int notifyId, Object object )
    {
        client.Notify( notifyType, notifyId, object );
    }

    public void WriteData( int srcClient_ID, long mirrorID, Object pkt )
    {
        client.WriteData( srcClient_ID, mirrorID, pkt );
    }

    public void ReadData( int index, Object obj )
    {
        client.ReadData( index, obj );
    }

    public void ReadData( int index, int mirrorID, Object obj )
    {
        client.ReadData( index, mirrorID, obj );
    }

    // 通知 Service 開始接收處理資料
    protected void OnCreate( int serviceID )
    {

    }

    // 收到定時器指示，參數為 timer 的 tick 回數
    public void ProcessTimer( long tickCount )
    {
        OnTimer( tickCount );
    }

    // 通知 Service 收到 Remote Date Server 已經連線成功
    public void RemoteDataServerConnected()
    {
        OnRemoteDataServerConnected();
    }

    // 通知Service收到 Remote Date Server 已經斷線
    public void RemoteDataServerDisConnected()
    {
        OnRemoteDataServerDisConnected();
    }

    // 通知 Service 漂浮程序已經結束
    protected void OnDestroy()
    {

    }

    protected boolean OnDecode()
    {
        // The default reports failure, so DecodeData returns false unless a subclass overrides
        // this.
        return false;
    }

    protected void OnDecodeEnd()
    {
        return;
    }

    protected void OnEncode( int index, Object obj )
    {

    }

    // 定時訊息
    protected void OnTimer( long tickCount )
    {

    }

    // 通知Service收到 Remote Date Server 已經連線成功
    protected void OnRemoteDataServerConnected()
    {

    }

    // 通知Service收到 Remote Date Server 已經斷線
    protected void OnRemoteDataServerDisConnected()
    {

    }

    public void Request( int requestType, RequestData req )
    {
        client.Request( requestType, req );
    }

    public int GetPacketLen()
    {
        return client.GetCurDecodeLen();
    }

    public byte[] GetPacketData( int size )
    {
        return decodeValue.GetPacketData( size );
    }

    public int GetRemainBits()
    {
        int bits = 0;

        if ( decodeValue != null )
        {
            // Bits left are the current packet's total bits minus the decoder's position: 120
            // total and 88 read leave 32. Returns 0 before any DecodeData.
            bits = client.GetCurDecodeBits() - decodeValue.GetAbsBitPos();
        }

        return bits;
    }

    public int GetTotalBits()
    {
        return client.GetCurDecodeBits();
    }

    public int GetNowBits()
    {
        return decodeValue.GetAbsBitPos();
    }

    public byte GetProtoVersion()
    {
        return -1;
    }

    public byte GetProtoVersion( int serviceId )
    {
        return 0;
    }
}
