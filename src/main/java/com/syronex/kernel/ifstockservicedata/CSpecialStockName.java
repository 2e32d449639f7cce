/*
 * Keeps a table of up to 2000 special stock name records indexed by internal ID and stores it in
 * one binary file under basePath. Two parallel arrays hold the state: names is the committed table
 * that lookups and the file use, and pendingNames holds staged edits. Construction loads the file,
 * after an optional copy from a raw resource, into names and mirrors it into pendingNames.
 * SaveStockName, DeleteStockName and ClearData touch only pendingNames, and SaveStockCode copies
 * pendingNames over names and rewrites the file. selectStockNames filters names by category and
 * returns internal IDs ordered by AlignmentOrder.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.serviceapi.SPECIAL_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class CSpecialStockName implements Serializable 
{
	public static final String SFILE_NAME = "specialstockname";
	private static final long serialVersionUID = 1L;
	/**
	 * Capacity of both tables and the exclusive upper bound on InternalID.
	 */
	private static final int NAME_SIZE = 2000;

	/**
	 * Scratch buffer for writeFile, sized for all 2000 records at once, each a 2-byte ID prefix
	 * plus the struct bytes.
	 */
	private byte[] fileBuffer = new byte[ ( SPECIAL_CATEGORY_NAME_STRUCT.getSize()+2 ) * NAME_SIZE ];
	private SPECIAL_CATEGORY_NAME_STRUCT[] names;
	/**
	 * Staged copy of names; same indexing, and a slot counts as valid only when its InternalID
	 * equals its index.
	 */
	private SPECIAL_CATEGORY_NAME_STRUCT[] pendingNames;
	private IFStockServiceDataClient dataClient;
	private String basePath;
	private boolean preLoaded;
	/**
	 * Goes into the header's code field and checksum on write; readFile checks it only through the
	 * checksum and does not restore it.
	 */
	private int stockCode = 0;
	
	/**
	 * Writes a header and then one record per valid slot of names. The header is written twice:
	 * first from a fresh FileHeader whose fields are all zero, then with the real values once the
	 * records are written. If the records fail, the zero header stays, and readFile rejects it
	 * because version 0 is not 0x08.
	 */
	private void writeFile()
	{
		FileHeader fileHeader = new FileHeader();
		
		// basePath is concatenated with no separator, so it must already end with one.
		String file = basePath + SFILE_NAME; //$NON-NLS-1$
		File fi = new File(file); 
		if(!fi.exists())
		{
			try {
				fi.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		
		RandomAccessFile randFile;
		try {
			randFile = new RandomAccessFile(file,"rw"); //$NON-NLS-1$
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		boolean isError = false;
		long fileOffset = 0;
		
		try {
			randFile.seek(fileOffset);
			byte[] bytes = fileHeader.serialize();
			randFile.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
			isError = true;
		}
		
		long fileSize = 0;
		
		// fileSize counts only bytes actually written, so setLength at the end cuts off any tail
		// left from a longer earlier file.
		fileSize += fileOffset + FileHeader.getHeaderSize();
		
		int count = 0;
		int iIndex = 0;
		// fileOffset now indexes fileBuffer, not the file; the records land right after the header
		// because the file pointer is already past it.
		fileOffset = 0;
		for (iIndex = 0; iIndex < NAME_SIZE; iIndex++)
		{
			if( names[iIndex] == null )
			{
				continue;
			}
			// Slots whose stored InternalID disagrees with their index are left out of the file.
			if( names[iIndex].InternalID == (short)iIndex )
			{
				// Record layout: ID low byte first, so ID 300 gives bytes 44 and 1, then getSize()
				// struct bytes; readFile decodes the same way.
				SPECIAL_CATEGORY_NAME_STRUCT spName = this.names[iIndex];
				
				//先填写ID标示
				fileBuffer[(int)fileOffset ] = (byte) ( iIndex % 256 ) ;
				fileBuffer[(int)fileOffset+1 ] = (byte) ( iIndex / 256 ) ;
				fileOffset += 2;
				
				System.arraycopy(spName.getBytes(), 0, fileBuffer, (int)fileOffset, SPECIAL_CATEGORY_NAME_STRUCT.getSize());
				fileOffset += SPECIAL_CATEGORY_NAME_STRUCT.getSize();
				
				++count;
			}
		}
		
		// When no slot qualified, only the header is kept, with entryCount 0, which readFile
		// rejects.
		if (isError == false && fileOffset > 0)
		{// 保存写入
			try {
				randFile.write(fileBuffer,0,(int)fileOffset);
			} catch (IOException e) {
				isError = true;
			}
			fileSize += fileOffset;
		}
		
		if (isError == false)
		{ // 重新写文件头
			fileHeader.version = 0x08;
			fileHeader.entryCount = count;
			fileHeader.code = this.stockCode;
			// The checksum is the plain sum of the three fields, and readFile recomputes it the
			// same way.
			fileHeader.checksum = fileHeader.version + fileHeader.code + fileHeader.entryCount;
			
			try {
				randFile.seek(0);
				byte[] bytes = fileHeader.serialize();
				randFile.write(bytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		try {
			randFile.setLength(fileSize);
			randFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Loads the file into a new names array and returns true only if the header passes its checks
	 * and the record bytes were read; on any failure names keeps its previous contents.
	 */
	private boolean readFile()
	{
		String file = basePath + SFILE_NAME;
		
		final int LocalNumCount = 2000;
		int LocalTotalSize = FileHeader.getHeaderSize() * LocalNumCount;
		byte[] LocalNumData = new byte[LocalTotalSize];
		
		RandomAccessFile randFile;
		try {
			// Mode "rw" creates an empty file if none exists; its header then reads as zeros and
			// fails the version check.
			randFile = new RandomAccessFile(file,"rw"); //$NON-NLS-1$

		} catch (FileNotFoundException e) {	
			return false;
		}		
		
		boolean isError = false;
		long fileOffset = 0;
		FileHeader fileHeader = new FileHeader(); // 其实仅仅用于读取，检测文件头

		byte[] headerData = new byte[ FileHeader.getHeaderSize() ];	
		
		try {
			randFile.seek(fileOffset);
			randFile.read(headerData);
		} catch (IOException e1) {
			isError = true;
		}

		if( !isError )
		{
			fileHeader.deserialize(headerData,0);

			// Checks run in order: checksum, then version 0x08, then a nonzero entry count.
			if( fileHeader.checksum != fileHeader.version + fileHeader.code + fileHeader.entryCount )
			{// 文件头校验和校错误
				isError = true;
			}
			else if( fileHeader.version != 0x08 )
			{// 文件格式版本错误
				isError = true;
			}
			else if ( fileHeader.entryCount == 0 )
			{// 一个名称都没有
				isError = true;
			}
		}
		
		int fileLength = 0;
		
		if( !isError )
		{
			try {
				// Every byte after the header is treated as record data.
				fileLength = (int) randFile.length() - FileHeader.getHeaderSize();
			} catch (IOException e1) {
				isError = true;
			}
		}
		
		byte[] nameData = null;
		
		if( !isError )
		{
			nameData = new byte[fileLength];
			
			try {
				randFile.read(nameData);
			} catch (IOException e) {
				isError = true;
			}
		}
		
		if( !isError )
		{
			names = new SPECIAL_CATEGORY_NAME_STRUCT[NAME_SIZE];
			
			int internalID = 0;
			// Each step takes one record: two ID bytes, 44 and 1 giving ID 300, then getSize()
			// struct bytes.
			for (int i = 0; i < nameData.length; ) {
				internalID = (nameData[i] & 0xFF) + (nameData[i+1] & 0xFF) * 256;//这一项是内部ID，用于标示该行数据
				i+=2;
				SPECIAL_CATEGORY_NAME_STRUCT spName = new SPECIAL_CATEGORY_NAME_STRUCT();
				spName.setBytes(nameData, i);
				// A later record with the same ID replaces an earlier one.
				names[internalID] = spName;
				
				//校验内部ID是否相符
				if( names[internalID].InternalID != internalID )
				{
					//不对的清空掉
					names[ internalID ] = null;
				}
				
				i = i + SPECIAL_CATEGORY_NAME_STRUCT.getSize();
			}	
		}
		
		try {
			randFile.close();
		} catch (IOException e) {
		}
		
		return !isError;
	}

	/**
	 * checkload both sets preLoaded and returns the same value, so the assignment here agrees with
	 * it.
	 */
	public CSpecialStockName(IFStockServiceDataClient client,String basePath)
	{
		this.dataClient = client;
		this.basePath = basePath;
		this.names = new SPECIAL_CATEGORY_NAME_STRUCT[NAME_SIZE];
		this.pendingNames = new SPECIAL_CATEGORY_NAME_STRUCT[NAME_SIZE];
		
		preLoaded = this.checkload();
	}
	
	/**
	 * Stages a copy of name at its InternalID in pendingNames; index is not used and out-of-range
	 * IDs are ignored. Only the first 33 chars of each name array are copied. GetStockName and the
	 * file see nothing until SaveStockCode commits.
	 */
	public void SaveStockName(SPECIAL_CATEGORY_NAME_STRUCT name, int index) 
	{
		if( name.InternalID < 0 || name.InternalID >= NAME_SIZE ) return;
		if (this.pendingNames[name.InternalID] == null)
		{
			this.pendingNames[name.InternalID] = new SPECIAL_CATEGORY_NAME_STRUCT();
		}
		this.pendingNames[name.InternalID].InternalID = name.InternalID;
		this.pendingNames[ name.InternalID ].CountryID = name.CountryID;
		this.pendingNames[ name.InternalID ].byExtAttrib = name.byExtAttrib;
		this.pendingNames[ name.InternalID ].byStepID = name.byStepID;
		System.arraycopy( name.CommName, 0, this.pendingNames[ name.InternalID ].CommName, 0, 33 );
		this.pendingNames[ name.InternalID ].MarketID = name.MarketID;
		this.pendingNames[ name.InternalID ].CommType = name.CommType;
		this.pendingNames[ name.InternalID ].SpecialCategoryID = name.SpecialCategoryID;
		this.pendingNames[ name.InternalID ].AlignmentOrder = name.AlignmentOrder;
		System.arraycopy( name.SpecialStockName, 0, this.pendingNames[ name.InternalID ].SpecialStockName, 0, 33 );
		
	}

	
	/**
	 * Maps SelectNo to a category: 3 and any unlisted value give 0, 0 gives 1, and 1 gives -1,
	 * which fillSelection routes to the CommType-based lookup.
	 */
	void selectStockNames(STOCK_NAME_SELECT select)
	{
		
		SPECIAL_STOCK_NAME_LIST name = new SPECIAL_STOCK_NAME_LIST();
		
		if( select.SelectNo == 3 )
		{
			name.SpecialCategoryID = 0;
		}
		else if( select.SelectNo == 0 )
		{
			name.SpecialCategoryID = 1;
		}
		else if( select.SelectNo == 1 ){// 美股
			name.SpecialCategoryID = -1;
		}
		else
		{
			name.SpecialCategoryID = 0;
		}
		
		fillSelection(select,name);
	}
	
	private void fillSelection(STOCK_NAME_SELECT select ,SPECIAL_STOCK_NAME_LIST list)
	{
		// Category -1 filters by CommType == 1 instead of by SpecialCategoryID.
		if (list.SpecialCategoryID != -1){
			 GetStockName(list);
		}else{
			GetUSStockName(list);
		}

		this.sortByAlignment(select, list);
	}
	
	/**
	 * Bubble sort on AlignmentOrder that swaps InternalID in step, leaving SelectID with the IDs
	 * in ascending order. Example: orders 3,1,2 with IDs a,b,c become 1,2,3 with b,c,a. Each
	 * SelectID slot's last write comes after that position is final.
	 */
	private void sortByAlignment(STOCK_NAME_SELECT select ,SPECIAL_STOCK_NAME_LIST list)
	{
		select.SelectID = new int[list.TotalCount];
		select.SelectCount = list.TotalCount;
		
		int i = 0;
		int j = 0;
		for (i=0;i<list.TotalCount;i++)
		{
			for(j=1;j<list.TotalCount-i;j++)
			{
				// Strict less-than keeps equal orders in scan order.
				if (list.AlignmentOrder[j] < list.AlignmentOrder[j-1])
				{// 交换
					short temp = list.AlignmentOrder[j-1];
					list.AlignmentOrder[j-1] = list.AlignmentOrder[j];
					list.AlignmentOrder[j] = temp;
					
					short tmp = list.InternalID[j-1];
					list.InternalID[j-1] = list.InternalID[j];
					list.InternalID[j] = tmp;
				}
				select.SelectID[j-1] = list.InternalID[j-1];
				select.SelectID[j] = list.InternalID[j];
			}
		}
		// a single entry never enters the inner loop
		if (list.TotalCount == 1)
		{
			select.SelectID[0] = list.InternalID[0];
		}
	}
		
	/**
	 * Appends every valid slot with CommType 1 and both names non-empty to list from index 0, then
	 * sets TotalCount; it always returns true. Name char arrays in list are allocated only when
	 * null, otherwise reused.
	 */
	public boolean GetUSStockName(SPECIAL_STOCK_NAME_LIST list)
	{
		int iIndex=0;
		int nCount=0;
		for (iIndex = 0; iIndex < NAME_SIZE; iIndex++)
		{
			if( names[iIndex] == null )
			{
				continue;
			}
			if( names[iIndex].InternalID == (short)iIndex )
			{
				if(names[ iIndex ].CommType == 1 && IFStockServiceDataClient.strlen( names[ iIndex ].CommName ) > 0 && IFStockServiceDataClient.strlen( names[ iIndex ].SpecialStockName ) > 0 )
				{
					list.InternalID[ nCount ] = names[ iIndex ].InternalID;
					list.MarketID[ nCount ] = names[ iIndex ].MarketID;
					list.byStepID[ nCount ] = names[ iIndex ].byStepID;
					list.CountryID[ nCount ] = names[ iIndex ].CountryID;
					list.byExtAttrib[ nCount ] = names[ iIndex ].byExtAttrib;
					
					if ( list.CommName[nCount] == null )
					{
						list.CommName[nCount] = new char[IFStockServiceDataClient.strlen(names[ iIndex ].CommName)];
					}
					System.arraycopy(names[ iIndex ].CommName,0, list.CommName[nCount],0,IFStockServiceDataClient.strlen(names[ iIndex ].CommName));
					
					list.AlignmentOrder[ nCount ] = names[ iIndex ].AlignmentOrder;
					
					if ( list.SpecialStockName[nCount] == null )
					{
						list.SpecialStockName[nCount] = new char[IFStockServiceDataClient.strlen(names[ iIndex ].SpecialStockName)];
					}
					System.arraycopy(names[ iIndex ].SpecialStockName,0, list.SpecialStockName[nCount],0,IFStockServiceDataClient.strlen(names[ iIndex ].SpecialStockName));
					++nCount;
					
				}
			}
		}
		
		list.TotalCount = (short) nCount;
		return true;
	}
	
	/**
	 * Same scan as GetUSStockName, but it matches list.SpecialCategoryID and may pad CommName.
	 */
	public boolean GetStockName(SPECIAL_STOCK_NAME_LIST list)
	{
		int iIndex = 0;
		int nCount = 0;
		for (iIndex = 0; iIndex < NAME_SIZE; iIndex++)
		{
			if( names[iIndex] == null )
			{
				continue;
			}
			if( names[iIndex].InternalID == (short)iIndex )
			{
				if(  list.SpecialCategoryID == names[ iIndex ].SpecialCategoryID  && IFStockServiceDataClient.strlen( names[ iIndex ].CommName ) > 0 && IFStockServiceDataClient.strlen( names[ iIndex ].SpecialStockName ) > 0 )
				{
					list.InternalID[ nCount ] = names[ iIndex ].InternalID;
					list.MarketID[ nCount ] = names[ iIndex ].MarketID;
					list.byStepID[ nCount ] = names[ iIndex ].byStepID;
					list.CountryID[ nCount ] = names[ iIndex ].CountryID;
					list.byExtAttrib[ nCount ] = names[ iIndex ].byExtAttrib;
					
					if ( list.CommName[nCount] == null )
					{
						list.CommName[nCount] = new char[IFStockServiceDataClient.strlen(names[ iIndex ].CommName)];
					}
					if( names[iIndex].CommName.length > 0 )
					{
						int lens = IFStockServiceDataClient.strlen(names[ iIndex ].CommName);
						char lastche = names[ iIndex ].CommName[lens-1];
						// A CommName ending in a digit is copied as is ("600" stays "600"); any
						// other ending gets a new array with four dashes added ("ABC" becomes
						// "ABC----").
						if( lastche >= '0' && lastche <= '9' )
						{
							System.arraycopy(names[ iIndex ].CommName,0, list.CommName[nCount],0,lens);
						}
						else
						{
							list.CommName[nCount] = new char[lens + 4];
							System.arraycopy(names[ iIndex ].CommName,0, list.CommName[nCount],0,lens);
							for(int kk = lens;kk < lens + 4;++kk)
							{
								list.CommName[nCount][kk] = '-';
							}
						}
					}
					
					
					list.AlignmentOrder[ nCount ] = names[ iIndex ].AlignmentOrder;
					
					if ( list.SpecialStockName[nCount] == null )
					{
						list.SpecialStockName[nCount] = new char[IFStockServiceDataClient.strlen(names[ iIndex ].SpecialStockName)];
					}
					System.arraycopy(names[ iIndex ].SpecialStockName,0, list.SpecialStockName[nCount],0,IFStockServiceDataClient.strlen(names[ iIndex ].SpecialStockName));
					
					++nCount;
				}
			}
		}
		list.TotalCount = (short)nCount;
		return true;
	}

	
	/**
	 * Acts only on pendingNames, and mode is not used; the committed entry follows the cleared
	 * pending entry at the next SaveStockCode.
	 */
	public void DeleteStockName(SPECIAL_CATEGORY_NAME_STRUCT name, int mode)
	{
		if( this.pendingNames[name.InternalID ] != null )
		{
			this.pendingNames[name.InternalID].clear();
		}
	}

	/**
	 * Commit runs before writeFile so that the file reflects the staged edits and the new code.
	 */
	public void SaveStockCode(int code) {
		this.stockCode = code;
		
		this.commitPending();
		
		writeFile();
	}
	
	/**
	 * After this, the next SaveStockCode commits an empty table, and the file it writes has
	 * entryCount 0, which readFile rejects.
	 */
	public void ClearData() {
		for(int i=0; i < NAME_SIZE; i++) {
			pendingNames[i] = null;
		}
	}

	/**
	 * Removes only the file; names and pendingNames stay as they are.
	 */
	public void DelFile()
	{
		String file = this.basePath + SFILE_NAME;
		File fi = new File(file);
		fi.delete();
	}

	/**
	 * When m_bLoadResRawFile is set, the file is first overwritten from the raw resource
	 * SFILE_NAME + "_05", and a failed copy fails the load. After a successful read, pendingNames
	 * is rebuilt from names.
	 */
	public boolean checkload()
	{
		String file = this.basePath + SFILE_NAME;
		
		int version = 5;
		
		if (this.dataClient.m_bLoadResRawFile && !this.dataClient.copyResToFile(SFILE_NAME+"_0"+version, "raw", file)) { //$NON-NLS-1$ //$NON-NLS-2$
			this.preLoaded = false;
			return false;
		}
		
		if(!this.readFile()) {
			this.preLoaded = false;
			return false;
		}
		
		this.resetPending();
		this.preLoaded = true;
		return true;
	}
	
	/**
	 * Copies each valid pending slot into names and nulls every other slot of names, so a missing
	 * or mismatched pending entry deletes the committed one.
	 */
	private void commitPending() {
		for (int i = 0; i < pendingNames.length; i++) {
			if( pendingNames[i] != null && pendingNames[i].InternalID == (short)i )
			{
				if(names[i] == null) {
					names[i] = new SPECIAL_CATEGORY_NAME_STRUCT();
				}
				names[i].InternalID = (short) i;
				this.names[i].byStepID = this.pendingNames[i].byStepID;
				this.names[i].CountryID = this.pendingNames[i].CountryID;
				this.names[i].byExtAttrib = this.pendingNames[i].byExtAttrib;
				System.arraycopy( this.pendingNames[i].CommName, 0, this.names[i].CommName, 0, 33 );
				this.names[i].MarketID = this.pendingNames[i].MarketID;
				this.names[i].CommType = this.pendingNames[i].CommType;
				this.names[i].SpecialCategoryID = this.pendingNames[i].SpecialCategoryID;
				this.names[i].AlignmentOrder = this.pendingNames[i].AlignmentOrder;
				System.arraycopy( this.pendingNames[i].SpecialStockName, 0, this.names[i].SpecialStockName, 0, 33 );
			} else {
				names[i] = null;
			}
		}
		
	}

	/**
	 * Inverse of commitPending: pendingNames becomes a copy of the valid slots of names and null
	 * elsewhere.
	 */
	private void resetPending() {
		for (int i = 0; i < pendingNames.length; i++) {
			if( names[i] != null && names[i].InternalID == (short)i )
			{
				if(pendingNames[i] == null){
					pendingNames[i] = new SPECIAL_CATEGORY_NAME_STRUCT();
				}
				pendingNames[i].InternalID = (short) i;
				this.pendingNames[ i ].byStepID = this.names[ i ].byStepID;
				this.pendingNames[ i ].byExtAttrib = this.names[ i ].byExtAttrib;
				this.pendingNames[ i ].CountryID = this.names[ i ].CountryID;
				System.arraycopy( this.names[i].CommName, 0, this.pendingNames[i].CommName, 0, 33 );
				this.pendingNames[ i ].MarketID = this.names[ i ].MarketID;
				this.pendingNames[ i ].CommType = this.names[ i ].CommType;
				this.pendingNames[ i ].SpecialCategoryID = this.names[ i ].SpecialCategoryID;
				this.pendingNames[ i ].AlignmentOrder = this.names[ i ].AlignmentOrder;
				System.arraycopy( this.names[i].SpecialStockName, 0, this.pendingNames[i].SpecialStockName, 0, 33 );
			}else{
				pendingNames[i] = null;
			}
		}
	}
	
	/**
	 * 文件头
	 *
	 */
	private static class FileHeader{
		/**
		 * Fields are read and written in declaration order, so deserialize and serialize must keep
		 * the same sequence.
		 */
		public byte version;
		public int entryCount;
		public int code;
		public int checksum;
		/**
		 * Created once and reused, so each serialize call returns the same array.
		 */
		public byte[] buffer = null;
		private IFStockMath mth = new IFStockMath(null);
		
		public FileHeader()
		{
		}
		
		/**
		 * Returns false without changing fields when buf holds fewer than 13 bytes past offset.
		 */
		public boolean deserialize(byte[] buf,int offset){
			if (buf.length < (getHeaderSize() + offset) ) return false;
			mth.init(buf, offset);
			
			version = mth.getByte();
			entryCount = mth.getInt();
			code = mth.getInt();
			checksum = mth.getInt();
			
			return true;
		}
		
		public byte[] serialize(){
			if(null == buffer){
				buffer = new byte[getHeaderSize()];				
			}
			
			mth.init(buffer,0);
			mth.setByte(version);
			mth.setInt(entryCount);
			mth.setInt(code);
			mth.setInt(checksum);
			
			return buffer;
		}
		
		/**
		 * One version byte plus three 4-byte ints, 13 bytes in all.
		 */
		public static int getHeaderSize(){
			return 1 + 4 + 4 + 4;
		}
	}


	/**
	 * Reports the result of the load done at construction, or of the latest checkload call.
	 */
	public boolean PreLoadFileOK() {
		return preLoaded;
	}
	
}
