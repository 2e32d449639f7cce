/*
 * Keeps a copy of account service data in a fixed-layout binary file in the app's files directory,
 * and moves that data to and from BmsData. The constructor stores the Context and path in static
 * fields, then loads the file through readData. If loading or validation fails, it resets the
 * fields and writes a fresh file. transBmsData2BmsFile copies a BmsData in and saves at once,
 * while transBmsFile2BmsData copies the loaded fields out. readData and writeData must walk the
 * same field order, and the header values, context and path are static, so every instance shares
 * them.
 */
package com.syronex.kernel.accountservicedata;

import android.content.Context;

import com.syronex.kernel.common.KernelLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

// *.dat 를 이용한 중간 저장 효율 동적 땜빵 보완 클래스
public class BmsFile 
{
	// BmsData::전체에서 바이트에 저장가능한 데이터 레벨로 치환해서 저장한다.
	static Context context = null;
	static String fileName = "BmsFile.dat";
	/**
	 * Stays null until a constructor runs with a non-null Context; readData and writeData check
	 * the static context first, so they never reach this path before then.
	 */
	static String filePath = null;	

	// 공용 데이터
	static int fileVersion;
	static byte checksum;
	static byte magic;    

	/**
	 * Exactly 64 of each are stored in the file, so BmsData's arrays must hold at least 64
	 * entries.
	 */
	byte dataBytes[] = new byte[64];
	int  dataInts[]  = new int[64];

	int  accountId;
	long serialNumber;
	int  level;
	byte flags;             // 플래그들
	short brokerId;
	byte  status;
    public byte m_loginResult;
    
	public StringBuffer m_strPassword = new StringBuffer("");
    
    // Caches
	private static byte cachedBytes[] = new byte[64];
	/**
	 * Static copies kept in step with dataBytes and dataInts by readData, transBmsData2BmsFile and
	 * reset, shared by all instances.
	 */
	private static int  cachedInts[] = new int[64];  

	public BmsFile(Context context)
	{
		// A null Context also nulls the shared static context, which makes every later readData
		// and writeData call return false without touching the file.
		this.context = context;
		if(this.context == null)
		return;
		filePath = "data/data/" + this.context.getPackageName() + "/files/" + fileName;       
    	       	
    	fileVersion = 1;
    	magic = 0x53;       // 0b0101 0011
    	
    	// readData fills this instance directly, so on failure the fields may be partly loaded;
    	// reset overwrites the header, ids and arrays before the fresh file is written.
    	if(readData(this) == false)
    	{	// 읽기 실패
    		KernelLog.d("BMS", "BmsFile Read Failed!");
    		reset();
    		checksum = computeChecksum();
    		writeData(this);
    	}
	}
	/**
	 * Returns true only when the file existed and File.delete succeeded; the log line is written
	 * in either case.
	 */
	public static boolean DeleteFile(String FileName)
	{		
		File file = new File(FileName);		
		boolean bRtn = false;
		if(file.exists())
		{
			bRtn = file.delete();
		}
		KernelLog.d("BMS", "DeleteFile FileName = " + FileName);
		return bRtn;
	}

	// BmsData에서 BmsFile형태로 데이터를 변환한다.
	public boolean transBmsData2BmsFile(BmsData src)
	{
		for (int i = 0; i < 64; i++)
	    {
			dataBytes[i] = src.serviceOn[i];
			cachedBytes[i] = src.serviceOn[i];
	    }

	    for (int i = 0; i < 64; i++)
	    {
	        dataInts[i] = src.serviceExpiry[i];
	        cachedInts[i] = src.serviceExpiry[i];
	    }

	    accountId = src.keyIndex;
	    serialNumber = src.serialNumber;
	    level = src.productType;
	    flags = src.extraFlag;
	    brokerId = src.brokerId;
		status = src.screenFlag;
		m_loginResult = src.m_loginResult;
		
		// The buffer is emptied and refilled rather than replaced, so any reference to
		// m_strPassword held elsewhere sees the new text.
		m_strPassword.delete(0, m_strPassword.length());
		m_strPassword.append(src.m_strPassword);
		
	    // The file is rewritten on every transfer, and the result is writeData's success flag.
	    return writeData(this);
	}
	/**
	 * Each byte goes into both serviceOn and serviceStates and each int into both serviceExpiry
	 * and serviceDeadlines; the static BmsData.serialNo is set too, and the method always returns
	 * true.
	 */
	public boolean transBmsFile2BmsData(BmsData desc)
	{
		for (int i = 0; i < 64; i++)
	    {
	        desc.serviceOn[i] = dataBytes[i];
	        desc.serviceStates[i] = dataBytes[i];
	    }

	    for (int i = 0; i < 64; i++)
	    {
	        desc.serviceExpiry[i] = dataInts[i];
	        desc.serviceDeadlines[i] = dataInts[i];
	    }

	    desc.keyIndex = accountId;
	    desc.serialNumber = serialNumber;
	    BmsData.serialNo = desc.serialNumber;
	    desc.productType = level;
	    desc.extraFlag = flags;
	    desc.brokerId = brokerId;
		desc.screenFlag = status;
		desc.m_loginResult = m_loginResult;

		desc.m_strPassword.delete(0, desc.m_strPassword.length());
		desc.m_strPassword.append(m_strPassword);
		

		return true;
	}
	public static boolean readData(BmsFile res)
	{		
		if(context == null)
			return false;

		boolean r = true;
		RandomAccessFile raf = null;
		try
		{
			String strFileName = filePath;
			// Mode "rw" creates an empty file when none exists; reading it then throws
			// EOFException, an IOException, so the method returns false.
			raf = new RandomAccessFile(strFileName,"rw");
			fileVersion = raf.readInt();
	    	checksum = raf.readByte(); 
	    	magic = raf.readByte();
	    	
	        for (int i = 0; i < 64; ++i)
	        {
	            res.dataBytes[i] = raf.readByte();
	            cachedBytes[i] = res.dataBytes[i];
	        }
	        for (int i = 0; i < 64; ++i)
	        {
	            res.dataInts[i] = raf.readInt();
	            cachedInts[i] = res.dataInts[i];
	        }

	        res.accountId = raf.readInt();
	        res.serialNumber = raf.readLong();
	        res.level = raf.readInt();
	        res.flags = raf.readByte();
	        res.brokerId = raf.readShort();
	        
	        res.status = raf.readByte();
	    	
	        res.m_loginResult = raf.readByte();
	        
	        // 예약 영역
	        raf.readLong();
	        raf.readLong();
	        raf.readInt();
	        raf.readInt();
	        raf.readByte();
	        raf.readByte();
	        raf.readByte();
	        raf.readByte();
	        
	        // The length prefix sits at byte offset 375 (6 header, 64 flag, 256 int, 21 id and
	        // flag, 28 reserved bytes) and each char takes two bytes, so a three-char password
	        // ends at byte 385.
	        int nLength = raf.readInt();
	        res.m_strPassword.delete(0, res.m_strPassword.length());
	        for (int i = 0; i < nLength; i++) 
	        {
	        	res.m_strPassword.append(raf.readChar());
	        }

	        // Checks run only after every field is read, and the checksum is recomputed from the
	        // loaded values, so a mismatch returns false while those values stay in res.
	        if (fileVersion != 1 || magic != (byte)0x53 || checksum != res.computeChecksum())
	            r = false;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			r = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			r = false;
		}
		
		if(raf != null )
		{
			try
			{
				raf.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return r;
	}
	
	/**
	 * The checksum is recomputed from res before writing, so callers need not refresh it first.
	 */
	public static boolean writeData(BmsFile res)
	{
		if(context == null)
			return false;

		res.checksum = res.computeChecksum();      	
		boolean r = true;
		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile(filePath,"rw");
			raf.writeInt(fileVersion);
	    	raf.writeByte(res.checksum); 
	    	raf.writeByte(magic);
	    	 
	    	for (int i = 0; i < 64; ++i)
	            raf.writeByte(res.dataBytes[i]);
	        for (int i = 0; i < 64; ++i)
	            raf.writeInt(res.dataInts[i]);
	        
	        raf.writeInt(res.accountId);
	        raf.writeLong(res.serialNumber);
	        raf.writeInt(res.level);
	        raf.writeByte(res.flags);
	        raf.writeShort(res.brokerId);
	        
	        raf.writeByte(res.status);	    	
	        raf.writeByte(res.m_loginResult);
	        
	        // 예약 영역
	        raf.writeLong(0);
	        raf.writeLong(0);
	        raf.writeInt(0);
	        raf.writeInt(0);
	        raf.writeByte(0);
	        raf.writeByte(0);
	        raf.writeByte(0);
	        raf.writeByte(0);
	        // The length is a char count and writeChars emits two bytes per char, matching
	        // readData's readChar loop.
	        raf.writeInt(res.m_strPassword.length());
	        raf.writeChars(res.m_strPassword.toString());
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			r = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			r = false;
		}
		
		if(raf != null )
		{
			try
			{
				raf.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}		
		return r;
	}
	
	/**
	 * m_strPassword and m_loginResult are left as they are, and the password still counts toward
	 * the checksum computed at the end.
	 */
	void reset()
	{
		fileVersion = 1;    
		magic = 0x53;       // 0b0101 0011

		accountId = -1;
		serialNumber = 0L;
		level = 5;
		flags = 0;
		brokerId = (short)255;
		status = 0;    

		for (int i = 0; i < 64; ++i)
		{
			dataBytes[i] = 0;
			cachedBytes[i] = 0;
			dataInts[i] = 0;
			cachedInts[i] = 0;
		}

		checksum = computeChecksum();      
	}
	/**
	 * Sums into a byte, so the total wraps modulo 256: version 1, magic 83, serial 0, broker 255,
	 * level 5 and status 0 with zeroed arrays and no password give 344, which wraps to 88.
	 */
	private byte computeChecksum()
	{
		byte localChecksum = 0;

		// The right side is a long because serialNumber is long, and the compound assignment
		// narrows it back to a byte; accountId, flags and m_loginResult are not included.
		localChecksum += fileVersion + magic + serialNumber + brokerId + level + status;   

		for (int i = 0; i < 64; ++i)
		{
			localChecksum += (byte)dataBytes[i];
			// Only the low 8 bits of each int count, so 256 and 0 add the same amount.
			localChecksum += (byte)dataInts[i];
		}
		
		if(null != m_strPassword)
		{
			for(int i =0 ; i< m_strPassword.length(); i++)
			{
				localChecksum += m_strPassword.charAt(i);
			}
		}
		return localChecksum;
	}
}
