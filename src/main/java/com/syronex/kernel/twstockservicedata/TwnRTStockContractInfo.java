/*
 * Keeps an in-memory table of contract trade-time records, keyed by contract ID, trade index and
 * sub-trade index, and saves it to contractinfo.dat in a given directory. Construction may delete
 * that file first; loadFile then fills the table, falling back to a bundled raw resource that the
 * stock or future client copies in. loadContractInfo parses a fixed header followed by fixed-size
 * records and passes each record through SaveTradeTime, which merges duplicates. SaveFile rewrites
 * the whole file from the table, and lookups scan the table linearly. One shared TwnRTStockMath
 * instance does all byte encoding and decoding, and is initialised on each buffer before use.
 */
package com.syronex.kernel.twstockservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TwnRTStockContractInfo {

	/**
	 * Length of tradeTimes; it grows by one whenever an append finds the array full, and ClearData
	 * does not shrink it.
	 */
	private int capacity;
    /**
     * Number of leading tradeTimes slots in use; lookups and writes only look at indices below
     * this.
     */
    private int count;
    /**
     * Version 1 selects the stock client and the contractinfo_01 resource; any other value selects
     * the future client and contractinfo_06.
     */
    private int fileVersion = 1;

    private TRS_STRUCT_CONTRACT_TRADE_TIME[] tradeTimes;
	private TwnRTStockMath math;
	private String fileName;
	private String directory;
	private boolean preLoadOk;
	private TwFutureStockServiceDataClient futureClient;
	private TwStockServiceDataClient stockClient;
	

   public TwnRTStockContractInfo(TwFutureStockServiceDataClient futureClient, int fileVersion, String directory,String fileName) {
        
        this.futureClient = futureClient;
        this.fileVersion = fileVersion;
        // The fileName argument is not used, so the store is always contractinfo.dat under
        // directory.
        this.fileName = "contractinfo.dat";

        math = new TwnRTStockMath(null);
 
        capacity = 1;
        count = 0;
        tradeTimes = new TRS_STRUCT_CONTRACT_TRADE_TIME[capacity];
        this.directory = directory;
        // When the client asks for the raw resource, the old file is removed first so that
        // loadFile starts from the bundled copy.
        if(futureClient.m_bLoadResRawFile)
        	deleteFile();
        preLoadOk = loadFile();
    }

   public TwnRTStockContractInfo(TwStockServiceDataClient stockClient, int fileVersion, String directory,String fileName) {
       
       this.stockClient = stockClient;
       this.fileVersion = fileVersion;
       this.fileName = "contractinfo.dat";

       math = new TwnRTStockMath(null);

       capacity = 1;
       count = 0;
       tradeTimes = new TRS_STRUCT_CONTRACT_TRADE_TIME[capacity];
       this.directory = directory;
       if(stockClient.m_bLoadResRawFile)
       	deleteFile();
       preLoadOk = loadFile();
   }

    public boolean loadContractInfo() {
    	FileHeader header = new FileHeader();
    	RandomAccessFile file = null;
    	String fileFullName = directory + "/" + fileName;
    	boolean exception = false;
    	try {
    		// Mode rw creates the file if it is missing.
    		file = new RandomAccessFile(fileFullName, "rw");
    	} catch (FileNotFoundException e1) {
    		e1.printStackTrace();
    	}
    	if(file != null) {
	    	byte[] headerBytes =new byte[FileHeader.getHeaderSize()];
	    	try {
				file.seek(0);
				file.read(headerBytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	// The return value is ignored; headerBytes is exactly one header long, so the length
	    	// check in readFrom passes.
	    	header.readFrom(headerBytes, 0, math);
            // A header size field other than 8 rejects the file outright, before the length check.
            if (8 != header.headerSize) {
            	try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
                return false;
            }
            // the stored total must equal header value plus record count
            if (header.totalLength != header.headerSize + header.recordCount){
            	exception = true;
            } else {
                // One record object is reused for every read; SaveTradeTime copies its fields into
                // a new entry, so no stored entry refers to it.
                TRS_STRUCT_CONTRACT_TRADE_TIME tradeTime = new TRS_STRUCT_CONTRACT_TRADE_TIME();
				byte[] recordBytes = new byte[TRS_STRUCT_CONTRACT_TRADE_TIME.getSize()];
				// Records follow the header back to back, so each read continues from the current
				// file pointer. Duplicate keys in the file collapse into one entry, and the last
				// one read wins.
				for (int i = 0; i < header.recordCount; i++) {
                	try {
						file.read(recordBytes);
					} catch (IOException e) {
						exception = true;
					}
                	tradeTime.setBytes(recordBytes, 0, math);
                    SaveTradeTime(tradeTime.wContractID, tradeTime.wContractGroup, tradeTime.wTradeIndex,
                            tradeTime.bySubTradeIndex, tradeTime.wOpenTime, tradeTime.wCloseTime);
                }
            }
            try {
    			file.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	} else {
    		exception = true;
    	}
        // A readable file with zero records still counts as a failed load, which sets off the
        // resource fallback in loadFile.
        return ((header.recordCount > 0) && (!exception));
    }
    
    public boolean loadFile() {
        
        String fileFullName = directory + "/"+ fileName;
        boolean preLoad;
        
        // With the raw flag set, the resource is copied before the first load and there is no
        // retry. Without it, the existing file is tried first, and the resource is copied and
        // loaded once more only if that load fails.
        if (fileVersion == 1){
            if(stockClient.m_bLoadResRawFile){
            	stockClient.copyResToFile("contractinfo_01", "raw", fileFullName);
            }
            preLoad = loadContractInfo();
            if(!preLoad && !stockClient.m_bLoadResRawFile){
            	stockClient.copyResToFile("contractinfo_01", "raw", fileFullName);
            	preLoad = loadContractInfo();
            }
        } else {
            if(futureClient.m_bLoadResRawFile){
            	futureClient.copyResToFile("contractinfo_06", "raw", fileFullName);
            }
            preLoad = loadContractInfo();
            if(!preLoad && !futureClient.m_bLoadResRawFile){
            	futureClient.copyResToFile("contractinfo_06", "raw", fileFullName);
            	preLoad = loadContractInfo();
            }
        }
        return preLoad;
    }

    public boolean PreLoadFileOK() {
        return preLoadOk;
    }
    
    void deleteFile(){
    	String fileFullName = directory + "/"+ fileName;
        File file = new File(fileFullName);
        file.delete();
   }

    private void writeContractFile(){

    	
        FileHeader header = new FileHeader();
    	String fileFullName = directory + "/" + fileName;
    	File file = new File(fileFullName);
    	boolean exception = false;
    	boolean write = file.exists();

        if (!write){
        	try {
				file.createNewFile();
				write = true;
			} catch (IOException e) {
			}
        }
        RandomAccessFile raf = null;
        try {
			raf = new RandomAccessFile(fileFullName, "rw");
		} catch (FileNotFoundException e) {
			write = false;
		}

        
        if (write){
            // A header with default fields goes in first as a placeholder so that the records land
            // after it; it is overwritten with the real counts once every record is written.
            byte[] headerBytes = new byte[FileHeader.getHeaderSize()];
            try {
				header.writeTo(headerBytes, math);
				raf.seek(0);
	            raf.write(headerBytes);
			} catch (IOException e1) {
			}
            // pos marks the end of valid data, so that setLength can cut off what is left of a
            // longer earlier file.
            long pos = FileHeader.getHeaderSize();


            byte[] record = new byte[TRS_STRUCT_CONTRACT_TRADE_TIME.getSize()];
            
            for(int i = 0 ;i < count;i++){
            	try {
	        		tradeTimes[i].getBytes(record, math);
	        		raf.write(record);
				} catch (IOException e) {
					exception = true;
					break;
				}
        		pos += TRS_STRUCT_CONTRACT_TRADE_TIME.getSize();
            }
            // Example: 3 records give headerSize 8, recordCount 3 and totalLength 11, which
            // matches the check in loadContractInfo.
            header.headerSize = 8;
            header.recordCount = count;
            header.totalLength = header.headerSize + header.recordCount;
            try {
            	if (!exception) {
				header.writeTo(headerBytes, math);
	            
	        	raf.seek(0);
	            raf.write(headerBytes);
            	}
            } catch (IOException e) {
            	exception = true;
            }
            try {
				raf.setLength(pos);
	            raf.close();
            } catch (IOException e) {
            	exception = true;
            }
        }

        // On success, only versions other than 1 set preLoadOk to true; version 1 keeps its
        // earlier value. A failure or an empty table reloads through loadFile, which merges the
        // file into the current table and replaces preLoadOk with that result.
        if ((header.recordCount > 0) && (!exception)) {
            if (fileVersion != 1 && !exception){
                preLoadOk = true;
            }
        } else {
                preLoadOk = loadFile();
        }
    }

    /**
     * Entries are unique on contract ID, trade index and sub-trade index. A match updates the
     * group and times in place; otherwise a new entry is appended.
     */
    public void SaveTradeTime(short wContractID, short wContractGroup, short wTradeIndex, byte bySubTradeIndex, short wOpenTime, short wCloseTime) {
        boolean isFind = false;
        for (int i = 0; i < count; i++)        {
            if ((tradeTimes[i].wContractID == wContractID)
                    && (tradeTimes[i].wTradeIndex == wTradeIndex)
                    && (tradeTimes[i].bySubTradeIndex == bySubTradeIndex))
            {
                tradeTimes[i].wContractGroup = wContractGroup;
                tradeTimes[i].wOpenTime = wOpenTime;
                tradeTimes[i].wCloseTime = wCloseTime;
                isFind = true;
                break;
            }
        }

        if (!isFind)
        {
            // Growth is by one slot, so every append past capacity copies the whole array. For
            // example, starting from capacity 1, the second distinct record causes the first copy
            // and the third causes the second.
            if (count >= capacity)
            {
            	TRS_STRUCT_CONTRACT_TRADE_TIME[] temp = tradeTimes;
            	tradeTimes = new TRS_STRUCT_CONTRACT_TRADE_TIME[capacity + 1];
            	for(int i = 0;i<capacity;i++){
            		tradeTimes[i] = new TRS_STRUCT_CONTRACT_TRADE_TIME();
            		tradeTimes[i] = temp[i];
            	}
                capacity += 1;
            }
            tradeTimes[count] = new TRS_STRUCT_CONTRACT_TRADE_TIME();
            tradeTimes[count].wContractID = wContractID;
            tradeTimes[count].wContractGroup = wContractGroup;
            tradeTimes[count].wTradeIndex = wTradeIndex;
            tradeTimes[count].bySubTradeIndex = bySubTradeIndex;
            tradeTimes[count].wOpenTime = wOpenTime;
            tradeTimes[count].wCloseTime = wCloseTime;

            count += 1;            
        }
    }

    /**
     * Slots are nulled but the array keeps its length, so later appends reuse it without growing
     * until count reaches capacity.
     */
    public void ClearData(){
    	if(tradeTimes!=null){
	    	for (int i = 0; i < tradeTimes.length; i ++){
	    		tradeTimes[i] = null;
	    	}
    	}
       count = 0;
    }

    /**
     * Both outputs are zeroed first, so a miss returns false with both times at 0.
     */
    public boolean GetTradeTime(short wContractID, short wTradeIndex, byte bySubTradeIndex, TwnRTStockNumber wOpenTime, TwnRTStockNumber wCloseTime){

        boolean ret = false;
        wOpenTime.setValue(0L);
        wCloseTime.setValue(0L);
        for (int i = 0; i < count; i++)
        {
            if ((tradeTimes[i].wContractID == wContractID)
                    && (tradeTimes[i].wTradeIndex == wTradeIndex)
                    && (tradeTimes[i].bySubTradeIndex == bySubTradeIndex))
            {
                wOpenTime.setValue(tradeTimes[i].wOpenTime);
                wCloseTime.setValue(tradeTimes[i].wCloseTime);
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * A miss returns 0, which callers cannot tell apart from a stored group of 0.
     */
    public int GetContractGroup(short wContractID, short wTradeIndex, byte bySubTradeIndex){

        int ret = 0;
        for (int i = 0; i < count; i++)
        {
            if ((tradeTimes[i].wContractID == wContractID)
                    && (tradeTimes[i].wTradeIndex == wTradeIndex)
                    && (tradeTimes[i].bySubTradeIndex == bySubTradeIndex))
            {
                ret = tradeTimes[i].wContractGroup;
                break;
            }

        }
        return ret;
    }

    /**
     * Rewrites the entire file from the in-memory table.
     */
    public void SaveFile(){
        writeContractFile();
    }

    /**
     * The header is one byte followed by three longs, read and written in the same order through
     * the shared math instance.
     */
    private static class FileHeader {
        public byte headerSize;
        public long recordCount;
        public long reserved;
        public long totalLength;

		public FileHeader() {
        }

        public boolean readFrom(byte[] data, int offset, TwnRTStockMath math) {
            // Rejects a buffer too short to hold a header at offset, leaving the fields unchanged.
            if ((data.length) < (offset + FileHeader.getHeaderSize())) {
                return false;
            }
            math.init(data, offset);

            headerSize = math.getByte();
            recordCount = math.getLong();
            reserved = math.getLong();
            totalLength = math.getLong();

            return true;
        }
        public void writeTo(byte[] headerBytes, TwnRTStockMath math) {
			// Always encodes from offset 0 of the buffer.
			math.init(headerBytes, 0);
			math.setByte(headerSize);
			math.setLong(recordCount);
			math.setLong(reserved);
			math.setLong(totalLength);
        }
        /**
         * The size is derived from the field types, so it follows whatever TwnRTStockMath reports
         * for a byte and a long.
         */
        public static int getHeaderSize() {
            return TwnRTStockMath.getByteSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize();
        }
    }
}
