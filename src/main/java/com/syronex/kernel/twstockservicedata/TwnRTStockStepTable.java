/*
 * Keeps per-step-ID tables that map an integer step index to a scaled real price and back, and
 * stores them in a binary file in the given directory, named from a prefix and the table ID.
 * Construction may delete that file first. It then calls load(), which fills m_StepTableList from
 * the file or from a bundled raw resource copied through the stock or future client. SaveStepTable
 * turns one incoming table into cumulative index ranges and a shared decimal shift, and
 * SaveMarketCode writes every slot plus a checksummed header through saveToFile. GetRealPrice,
 * GetLevelPrice and GetDotNum read the in-memory list, indexed by step ID.
 */
package com.syronex.kernel.twstockservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TwnRTStockStepTable {

	/**
	 * One step table as a fixed-size binary record. For range i, indices
	 * nStartValue[i]..nEndValue[i] map linearly to real values that start at nStartRealValue[i]
	 * and rise by nLeapRealValue[i] per index. The lookups search only the first byStepRangeCount
	 * of the 32 slots.
	 */
	public static class STRUCT_STEPTABLE {
	    public boolean bHasData;
	    /**
	     * Decimal shift shared by all ranges of this table; SaveStepTable picks the smallest value
	     * that makes every scaled start, step and end a whole number.
	     */
	    public byte byDotNum;
	    public byte byStepRangeCount;
	    public int[] nLeapRealValue=new int[32];	//注意步階範圍區間!!!
	    public int[] nStartRealValue=new int[32];
	    public int[] nEndRealValue=new int[32];
	    public int[] nStartValue=new int[32];
	    public int[] nEndValue=new int[32];


	    /**
	     * Decodes one record at offset, in the same field order getBytes writes. Returns false
	     * when fewer than getSize() bytes remain or the range count is outside 0..32; in the
	     * second case the arrays are not read and the count is reset to 0.
	     */
	    public boolean setBytes(byte[] bytes, int offset, TwnRTStockMath math)
	    {
			if ((bytes.length) < (offset + TwnRTStockStepTable.STRUCT_STEPTABLE.getSize())) {
				return false;
			}
			math.init(bytes,offset);
			bHasData=math.getBoolean();
			byDotNum=math.getByte();
			byStepRangeCount=math.getByte();
			if (byStepRangeCount < 0 || byStepRangeCount > nLeapRealValue.length) {
				byStepRangeCount = 0;
				return false;
			}
			math.getIntArray(nLeapRealValue);
			math.getIntArray(nStartRealValue);
			math.getIntArray(nEndRealValue);
			math.getIntArray(nStartValue);
			math.getIntArray(nEndValue);

			return true;
	    }


	    /**
	     * Writes all five arrays in full, 32 entries each, from the start of bytes, so the buffer
	     * must hold at least getSize() bytes.
	     */
	    public void getBytes(byte[] bytes, TwnRTStockMath math)
	    {
	    	math.init(bytes,0);
	    	math.setBoolean(bHasData);
	    	math.setByte(byDotNum);
	    	math.setByte(byStepRangeCount);
	    	math.setIntArray(nLeapRealValue);
	    	math.setIntArray(nStartRealValue);
	    	math.setIntArray(nEndRealValue);
	    	math.setIntArray(nStartValue);
	    	math.setIntArray(nEndValue);
	    }

		/**
		 * Record length in bytes: one boolean, two bytes and five 32-entry int arrays. The reader,
		 * the writer and the file layout all rely on this fixed size.
		 */
		public static int getSize() {
			return TwnRTStockMath.getBooleanSize()+
					TwnRTStockMath.getByteSize()+
				    TwnRTStockMath.getByteSize()+
				    TwnRTStockMath.getIntSize()*32+
				    TwnRTStockMath.getIntSize()*32+
				    TwnRTStockMath.getIntSize()*32+
				    TwnRTStockMath.getIntSize()*32+
				    TwnRTStockMath.getIntSize()*32;
		}
	}


    /**
     * Rounding modes for GetLevelPrice; only LPTYPE_RISE_ONE_STEP changes the result there, and
     * the other values keep the truncated index.
     */
    public static final int LPTYPE_EVEN = 0;
    public static final int LPTYPE_REMAIN_ONE_STEP = 1;
    public static final int LPTYPE_RISE_ONE_STEP= 2;

	//Global var
	private String directory;
	private TwFutureStockServiceDataClient futureClient=null;
	private TwStockServiceDataClient stockClient=null;
	private boolean preLoadOK;
	/**
	 * A value of 1 makes load() use stockClient and its resource; any other value uses
	 * futureClient.
	 */
	private int marketType=1;
	private TwnRTStockMath math;
	/**
	 * Written into the file header and folded into its checksum; DelFile resets it to 0.
	 */
	private long marketCode=0;
	private String fileNamePrefix;
	private int fileIndex;
	/**
	 * Number of slots in use in m_StepTableList, which is indexed by step ID. It can be smaller
	 * than the array length, as with the initial 32-slot array and a count of 0.
	 */
	private int stepCount;
	public STRUCT_STEPTABLE[] m_StepTableList;

	/**
	 * When the future client's raw-file flag is set, the cached file is deleted first so load()
	 * starts from the bundled resource. preLoadOK records whether the load produced at least one
	 * entry.
	 */
	public TwnRTStockStepTable(TwFutureStockServiceDataClient futureClient, int marketType, int nStepTableID,
							   String pathFileName, String stepTableFileName)
	{
		this.futureClient = futureClient;
		this.marketType=marketType;
		this.fileNamePrefix="stocksteptable";

		math=new TwnRTStockMath(null);
		this.fileIndex=nStepTableID;
		stepCount=0;
		m_StepTableList=new STRUCT_STEPTABLE[32];
		marketCode=0;
		directory=pathFileName;

		if (this.futureClient.m_bLoadResRawFile==true)
		{
			DelFile();
		}
	    preLoadOK=load();
	}

	/**
	 * Same steps as the other constructor, but for the stock client, which load() uses when
	 * marketType is 1.
	 */
	public TwnRTStockStepTable(TwStockServiceDataClient stockClient, int marketType, int nStepTableID,
							   String pathFileName, String stepTableFileName)
	{
		this.stockClient = stockClient;
		this.marketType=marketType;
		this.fileNamePrefix="stocksteptable";

		math=new TwnRTStockMath(null);
		this.fileIndex=nStepTableID;
		stepCount=0;
		m_StepTableList=new STRUCT_STEPTABLE[32];
		marketCode=0;
		directory=pathFileName;

		if (this.stockClient.m_bLoadResRawFile==true)
		{
			DelFile();
		}
	    preLoadOK=load();
	}

	
	/**
	 * File header. Tag 7 marks a file whose records were all written, and loadFromFile accepts the
	 * file only if checksum equals tag + marketCode + stepCount.
	 */
	static private class StepTableHeader {
	    public byte tag;
	    public long marketCode;
	    public long stepCount;
	    public long checksum;

	    public StepTableHeader() {
	        
	    }

	    public boolean read(byte[] startAddress, int offset, TwnRTStockMath math) {
	        if (startAddress.length < offset + StepTableHeader.getSize7()) {
	            return false;
	        }
	        math.init(startAddress,offset);
	        this.tag = math.getByte();
	        this.marketCode = math.getLong();
	        this.stepCount = math.getLong();
	        this.checksum = math.getLong();
	        return true;
	    }

	    public void write(byte[] bytes, TwnRTStockMath math) {
	        math.init(bytes,0);
	        math.setByte(this.tag);
	        math.setLong(this.marketCode);
	        math.setLong(this.stepCount);
	        math.setLong(this.checksum);
	    }

	    public static int getSize7() {
	    	return TwnRTStockMath.getByteSize()+
	    			TwnRTStockMath.getLongSize()+
					TwnRTStockMath.getLongSize()+
	    			TwnRTStockMath.getLongSize();
	    }
	}
	

	/**
	 * Writes the header, then stepCount records, then truncates the file to that length. On
	 * failure it reloads the list from disk so memory matches the file.
	 */
	private void saveToFile()
	{
		int nError=0;
		StepTableHeader header= new StepTableHeader();
		String fileName= directory+ "/" + this.fileNamePrefix + this.fileIndex;

		File f = new File(fileName);

		boolean isOK=f.exists();
		if ((isOK==false))
		{
			try
			{
				f.createNewFile();
				isOK=true;
			}
			catch (IOException e) {
			}
		}
	    RandomAccessFile raf=null;
		try
		{
		    raf = new RandomAccessFile(fileName, "rw");
		}
		catch (FileNotFoundException e)
		{
		    isOK=false;
		}
	    if (isOK==true)
		{
	        // an empty header is written first and replaced once the entries are written
	        byte[] buffer = new byte[StepTableHeader.getSize7()];
	        try
			{
				header.write(buffer, math);
				raf.seek(0);
			    raf.write(buffer);
			}
			catch (IOException e)
			{
			}

			STRUCT_STEPTABLE item;

			// Expected file length: the header size plus one record size per slot.
			long endAddr = StepTableHeader.getSize7();
			byte[] buffer2 = new byte[STRUCT_STEPTABLE.getSize()];
			for (int i = 0; i < this.stepCount; i++)
			{
				item = this.m_StepTableList[i];
				if (item==null)
				{
					// an empty slot is written as a record without data so later IDs keep their place
					item = new STRUCT_STEPTABLE();
				}
				try
				{
					item.getBytes(buffer2, math);
					raf.write(buffer2);
				}
				catch (IOException e)
				{
					nError=1;
				}
				endAddr += STRUCT_STEPTABLE.getSize();
			}

			// The tag stays 0 if any record failed to write, so loadFromFile will reject this
			// file.
			if (nError==0)
			{
				header.tag = 7;
			}
			header.stepCount = this.stepCount;
			header.marketCode = this.marketCode;
			// Example: tag 7, 3 steps and market code 100 give checksum 110.
			header.checksum = header.tag + header.stepCount + header.marketCode;

			try
			{
				header.write(buffer, math);
				raf.seek(0);
				raf.write(buffer);
			}
			catch (IOException e)
			{
				nError=1;
			}

			try
			{
				// Cuts off records left behind by an earlier, longer table.
				raf.setLength(endAddr);
				raf.close();
			}
			catch (IOException e)
			{
				nError=1;
			}

	    }
	    else
	    {
	        nError=1;
	    }

		// If no steps were written or any step failed, the list is reloaded from the file.
		// Otherwise, for markets other than 1, the successful save also marks preloading as OK.
		if (!(header.stepCount >0 && nError==0))
		{
			preLoadOK=loadFromFile();
		}
		else
		{
			if (marketType!=1 && nError==0)
			{
				preLoadOK=true;
			}
		}
	}	
	
	/**
	 * Removes the cached table file and clears the market code; the in-memory list is left
	 * unchanged.
	 */
	public void DelFile()
	{
		String fileName= directory + "/" + this.fileNamePrefix + this.fileIndex;
		File f = new File(fileName);

		f.delete();

		marketCode=0;
	}

	/**
	 * Reads the header and then stepCount records. Returns true only when the file opened, tag and
	 * checksum matched, and at least one record decoded. A wrong tag returns without touching the
	 * list; a checksum, read or decode failure leaves an empty list and a count of 0.
	 */
	private boolean loadFromFile()
	{
		RandomAccessFile raf=null;
		StepTableHeader header;

		String fileName= directory + "/" + this.fileNamePrefix + this.fileIndex; 
		try
		{
			raf = new RandomAccessFile(fileName, "rw");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		boolean isError;
		if (raf!=null)
		{
			header = new StepTableHeader();

			byte[] buffer1=new byte[StepTableHeader.getSize7()];
			try
			{
				raf.seek(0);
				raf.read(buffer1);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			header.read(buffer1, 0, math);

			if (7 != header.tag)
			{
				try
				{
					raf.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return false;
			}

			//Check the content of this table is OK?
			long sum = (header.tag) + (header.marketCode) + (header.stepCount);
			// The upper bound keeps the cast to int below from wrapping.
			if (header.checksum == sum && header.stepCount >= 0 && header.stepCount <= Integer.MAX_VALUE)
			{
				//Checksum is equal.
				isError=false;
				m_StepTableList = null;

				stepCount = (int) header.stepCount;
				this.marketCode = header.marketCode;

				m_StepTableList = new STRUCT_STEPTABLE[stepCount];
				STRUCT_STEPTABLE table;
				byte[] buffer2 = new byte[STRUCT_STEPTABLE.getSize()];
				for (int i = 0; i < stepCount; i++)
				{
					try
					{
						raf.read(buffer2);
					}
					catch (IOException e)
					{
						isError = true;
					}
					table=new STRUCT_STEPTABLE();
					if (!table.setBytes(buffer2,0,math))
					{
						isError = true;
					}

					m_StepTableList[i] = table;
				}
			}
			else
			{
				isError=true;
			}
			if (isError==true)
			{
				m_StepTableList = new STRUCT_STEPTABLE[0];
				stepCount=0;
			}
			try
			{
				raf.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			isError=true;
		}

		boolean result = true;
		if (!(stepCount != 0 && isError == false))
		{
			result = false;
		}
		return result;
	}


	/**
	 * With the raw-file flag set, the bundled resource is copied over the file before a single
	 * load attempt. Without it, the existing file is tried first, and the resource is copied and
	 * loaded only if that attempt fails.
	 */
	public boolean load()
	{
		boolean bResult=false;
		String filePathFileName;

		filePathFileName=directory + "/" + this.fileNamePrefix +this.fileIndex;

		if (marketType==1) {
			if (stockClient.m_bLoadResRawFile == true) {
				stockClient.copyResToFile("stocksteptable1_01", "raw", filePathFileName);
			}
			bResult = loadFromFile();
			if (!(bResult == true || stockClient.m_bLoadResRawFile == true)) {
				stockClient.copyResToFile("stocksteptable1_01", "raw", filePathFileName);
				bResult = loadFromFile();
			}
		}
		else {
			if (futureClient.m_bLoadResRawFile == true) {
				futureClient.copyResToFile("stocksteptable1_06", "raw", filePathFileName);
			}
			bResult = loadFromFile();
			if (!(bResult == true ||  futureClient.m_bLoadResRawFile == true)) {
				futureClient.copyResToFile("stocksteptable1_06", "raw", filePathFileName);
				bResult = loadFromFile();
			}
		}
		return bResult;
	}
	
	

	/**
	 * Result of the load at construction, which saveToFile can update later.
	 */
	public boolean PreLoadFileOK()
	{
		return preLoadOK;
	}
	
	
	/**
	 * Grows the list to newSize and keeps the first stepCount entries. Callers must pass a size no
	 * smaller than stepCount, and the new slots stay null until filled.
	 */
	private void resize(int newSize)
	{
		STRUCT_STEPTABLE[] oldSarray=m_StepTableList;
		m_StepTableList=new STRUCT_STEPTABLE[newSize];
		for (int i=0; i<stepCount; i++)
		{
			m_StepTableList[i]=oldSarray[i];
		}
		stepCount=newSize;
	}

	/**
	 * Stores one incoming table under its step ID. A first pass finds the decimal shift byDotNum;
	 * a second pass scales each range to real values and gives it consecutive indices that begin
	 * where the previous range ended.
	 */
	public void SaveStepTable(TRS_STRUCT_STOCK_STEP_TABLE pStepTable)
	{
		int i;
		final int FACTOR=10;

		if (pStepTable.byStepID<0)
		{
			return;
		}
		if (pStepTable.byStepID>=stepCount)
		{
			resize(pStepTable.byStepID+1);
		}
		if (m_StepTableList[pStepTable.byStepID]==null)
		{
			m_StepTableList[pStepTable.byStepID]=new STRUCT_STEPTABLE();
		}
		m_StepTableList[pStepTable.byStepID].bHasData = true;	//只要有任一個區間之輸入就可以標記是有資料的
	
		// At most 32 ranges are kept, the size of each record's arrays.
		int nRangeCount = Math.min(pStepTable.byStepRangeCount, m_StepTableList[pStepTable.byStepID].nStartRealValue.length);
		int nTemp; int nLeapValue=0; byte byDotCount;
		m_StepTableList[pStepTable.byStepID].byDotNum=0;
		for(int j=0; j<nRangeCount; j++)
		{
				m_StepTableList[pStepTable.byStepID].byStepRangeCount=(byte)(j+1);
			
				for (i=0; i<3; i++) 
				{
					switch(i)
					{
					case 0:
						nTemp = pStepTable.nStartValue[j];
						nLeapValue = pStepTable.nStartLeap[j];
						break;
					case 1:
						nTemp = pStepTable.nStepValue[j];
						nLeapValue = pStepTable.nStepLeap[j];
						break;
					case 2:
						nTemp = pStepTable.nEndValue[j];
						nLeapValue = pStepTable.nEndLeap[j];
						break;
					default:
						nTemp=0;
						nLeapValue=0;
						break;
					}
				
					// Counts the value's trailing decimal zeros. A negative leap counts decimal
					// places, and only the places those zeros do not cover raise byDotNum.
					// Example: 5 with leap -2 needs 2, 50 with leap -2 needs 1, and 1000 with leap
					// -2 needs none.
					byDotCount = 0;
					while (nTemp >= FACTOR) {
						if ((nTemp % FACTOR) == 0) {
							nTemp /= FACTOR;
							byDotCount++;
						} else {
							break;
						}
					}
										
					// A leap of 0 or more needs no extra places, so it counts as 0.
					if (nLeapValue < 0) {
						nLeapValue = (byte)(-nLeapValue);
					} else {						
						nLeapValue = 0;
					}
					if (nLeapValue > byDotCount) {
						if ( (nLeapValue - byDotCount) > m_StepTableList[pStepTable.byStepID].byDotNum) {
							m_StepTableList[pStepTable.byStepID].byDotNum = (byte)(nLeapValue - byDotCount);
						}
					} else {
						if (m_StepTableList[pStepTable.byStepID].byDotNum < 0) {
							m_StepTableList[pStepTable.byStepID].byDotNum = 0;
						}
					}
				
				}
		}
		
		int nStartRealValue;
		int nEndRealValue;
		int nLeapRealValue;
		int nStartValue=0;
	
		for(i=0; i<nRangeCount; i++){

			// Real value = value × 10^(leap + byDotNum). Example: with byDotNum 2, start 5 with
			// leap -2 stays 5, while start 1 with leap 0 becomes 100.
			nStartRealValue = pStepTable.nStartValue[i];
			for(int j=0; j<(pStepTable.nStartLeap[i] + m_StepTableList[pStepTable.byStepID].byDotNum); j++)
			{
				nStartRealValue *= FACTOR;
			}

			// Integer.MAX_VALUE marks an open end and is kept unscaled.
			nEndRealValue = Integer.MAX_VALUE;
			if(pStepTable.nEndValue[i] != Integer.MAX_VALUE)
			{
				nEndRealValue = pStepTable.nEndValue[i];
				for(int m=0; m<(pStepTable.nEndLeap[i] + m_StepTableList[pStepTable.byStepID].byDotNum); m++)
				{
					nEndRealValue *= FACTOR;
				}
			}
				
				
			nLeapRealValue = pStepTable.nStepValue[i];
			for(int n=0 ; n<(pStepTable.nStepLeap[i] + m_StepTableList[pStepTable.byStepID].byDotNum); n++)
			{
				nLeapRealValue *= FACTOR;
			}
			
			if(nLeapRealValue > 0){
				// Number of whole steps in the range. Example: real start 10, end 50, step 5 gives
				// 8, so indices 0..8. A next range 50..100 with step 10 gives 5, so indices 8..13;
				// index 8 is shared and maps to 50 in both.
				int nRange = (nEndRealValue - nStartRealValue)/nLeapRealValue;
				
				m_StepTableList[pStepTable.byStepID].nStartRealValue[i] = nStartRealValue;
				m_StepTableList[pStepTable.byStepID].nEndRealValue[i] = nEndRealValue;
				m_StepTableList[pStepTable.byStepID].nLeapRealValue[i] = nLeapRealValue;
	            m_StepTableList[pStepTable.byStepID].nStartValue[i] = nStartValue;
	            m_StepTableList[pStepTable.byStepID].nEndValue[i] = (nStartValue + nRange);
	            
	            nStartValue += nRange;
	            
			}		
			
			
		} 
		
	}
	
	/**
	 * Turns a step index into a real price, and a negative index gives the negated price. The ID
	 * is checked against the array length, not stepCount. The first range that contains the index
	 * wins, so a shared boundary uses the earlier range. Example with the ranges above: index 10
	 * falls in 8..13 and gives 50 + (10 - 8) × 10 = 70. Returns false with output 0 when no range
	 * matches.
	 */
	public boolean GetRealPrice(int  nStepID, long nInValue, TwnRTStockNumber outValue)
	{
		boolean bResult=true;


		boolean bNeg=false;
		
		if(nInValue < 0)
		{
			bNeg = true;
			nInValue = -nInValue;
		}
		
		outValue.setValue((long)0);
				
		
		if((nStepID < 0) || (nStepID >= m_StepTableList.length))
		{
			return false;
		}	
		
		if((m_StepTableList[nStepID] == null) || (m_StepTableList[nStepID].bHasData == false))
		{
			return false;
		}
				
		for(int i=0; i<m_StepTableList[nStepID].byStepRangeCount; i++)
		{
			if((nInValue >= m_StepTableList[nStepID].nStartValue[i]) && (nInValue <= m_StepTableList[nStepID].nEndValue[i]))
			{
				if(bNeg)
				{
					outValue.setValue(-(m_StepTableList[nStepID].nStartRealValue[i] + ( nInValue-m_StepTableList[nStepID].nStartValue[i]) * m_StepTableList[nStepID].nLeapRealValue[i]));
																
				}
				else
				{
					outValue.setValue(m_StepTableList[nStepID].nStartRealValue[i] + (nInValue - m_StepTableList[nStepID].nStartValue[i]) * m_StepTableList[nStepID].nLeapRealValue[i]);

				}
				return bResult;
			}
		}
		
		return false;

	}


	/**
	 * Inverse of GetRealPrice: integer division turns a real price into a step index, so a price
	 * between steps truncates to the lower index. The output starts at Integer.MIN_VALUE and keeps
	 * it when the method returns false. Example: 73 lies in 50..100 and gives 8 + 23 / 10 = 10
	 * with remainder 3. Price 50 matches the earlier range 10..50 first and gives 8.
	 */
	public boolean GetLevelPrice(int nStepID, long nInValue, TwnRTStockNumber  nOutValue, int nLPType)
	{
		boolean bNeg=false;
		
		if(nInValue < 0)
		{
			bNeg = true;
			nInValue = -nInValue;
		}
		nOutValue.setValue((long)Integer.MIN_VALUE);
		
		if((nStepID < 0) || (nStepID >= m_StepTableList.length))
		{
			return false;
		}	
		if((m_StepTableList[nStepID] == null) || (m_StepTableList[nStepID].bHasData == false))
		{
			return false;
		}
		
		for(int i=0; i<m_StepTableList[nStepID].byStepRangeCount; i++)
		{
			if((nInValue >= m_StepTableList[nStepID].nStartRealValue[i]) && (nInValue <= m_StepTableList[nStepID].nEndRealValue[i]))
			{
				long remainder=(nInValue - m_StepTableList[nStepID].nStartRealValue[i]) % (long)(m_StepTableList[nStepID].nLeapRealValue[i]);
				if(bNeg)
				{
					long o=- (m_StepTableList[nStepID].nStartValue[i] + (nInValue - m_StepTableList[nStepID].nStartRealValue[i]) / m_StepTableList[nStepID].nLeapRealValue[i]);
					nOutValue.setValue(o);

				}
				else
				{
					long o= m_StepTableList[nStepID].nStartValue[i] + (nInValue - m_StepTableList[nStepID].nStartRealValue[i]) / m_StepTableList[nStepID].nLeapRealValue[i];
					nOutValue.setValue(o);

				}
				// With this type, the example price 73 gives index 11 instead of 10.
				if(nLPType == LPTYPE_RISE_ONE_STEP)
				{
					// a value between two steps is rounded up to the next step
					if(remainder!=0)
					{
						nOutValue.incValue();

					}
				}
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Gives the table's decimal shift, the extra power of ten applied to every start, step and end
	 * on top of its own leap.
	 */
	public boolean GetDotNum(int nStepID, TwnRTStockNumber nDotNum)
	{
		if((nStepID < 0) || (nStepID >= m_StepTableList.length))
		{
			return false;
		}	
		if((m_StepTableList[nStepID] == null) || (m_StepTableList[nStepID].bHasData == false))
		{
			return false;
		}
		
		nDotNum.setValue(m_StepTableList[nStepID].byDotNum);
		return true;
	}



	/**
	 * Sets the market code and writes the whole list to file. This is the only public call that
	 * writes SaveStepTable results to disk, so call it after those updates to keep them.
	 */
	public void SaveMarketCode(long nMarketCode)
	{
	    marketCode = nMarketCode;
	    this.saveToFile();
	}
	
	public long GetMarketCode()
	{
		return marketCode;
	}
}
