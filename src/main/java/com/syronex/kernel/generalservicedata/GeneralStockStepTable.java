/*
 * Converts between tick-level indices and scaled real prices for a set of step tables indexed by
 * step ID, and keeps those tables in a file named from the directory, a fixed base name and the
 * table ID. The constructor loads the file. SaveStepTable builds one table in memory from start,
 * step and end values with decimal exponents. SaveMarketCode stores the two trade dates and
 * rewrites every table through saveFile. GetRealPrice and GetLevelPrice then map in either
 * direction by searching a table's ranges, and all encoding goes through the one shared
 * GeneralStockMath instance.
 */
package com.syronex.kernel.generalservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GeneralStockStepTable {
	/**
	 * Rounding modes for GetLevelPrice; only LPTYPE_RISE_ONE_STEP changes its result, and the
	 * other two both drop any remainder.
	 */
	public static final int LPTYPE_EVEN=0;					//정확하게 맞을떄
	public static final int LPTYPE_REMAIN_ONE_STEP=1;		//가격이 남는 형식
	public static final int LPTYPE_RISE_ONE_STEP=2;			//가격이 올림된 형식

	private String directory;
	private String fileName;
	private long tsTradeDate;
	private long tfTradeDate;
	/**
	 * Appended to the file name, so each table ID has its own file.
	 */
	private int tableId;		//기타정보
	/**
	 * Number of slots in m_StepTableList in use and written by saveFile; it can be smaller than
	 * the array, as right after the constructor.
	 */
	private int stepCount;		//m_byStepCount{호가단위테이블의개수}
	/**
	 * Set by the constructor and again when saveFile falls back to reloading the file.
	 */
	private boolean preloadOk;	//데이터가 로딩되었는지 여부


	/**
	 * One step table kept as a fixed-size record of up to 32 ranges, each with a real start, end
	 * and step scaled by byDotNum and the first and last level index it covers.
	 */
	public static class STRUCT_STEPTABLE{
	public boolean bHasData = false;		//종목마다 종목코드에 해당하는 StepTable 이없으면 false
	public byte byDotNum = 0;	 			//소수점이하 자리수
	public byte byStepRangeCount = 0;		//Step Range 갯수

	//시작, 끝, 호가단위를 실가격으로 변형한 값
	public int 	[] nLeapRealValue = new int[32];
	public int 	[] nStartRealValue = new int[32];
	public int 	[] nEndRealValue = new int[32];

	/**
	 * Level indices of each range's first and last level; consecutive ranges share a boundary
	 * level, since each range starts at the previous one's end.
	 */
	public int 	[] nStartValue = new int[32];
	public int 	[] nEndValue = new int[32];

	/**
	 * Reads fields in the same order getBytes writes them, each read continuing from the last, so
	 * the two methods must change together; returns false, leaving fields untouched, when the
	 * buffer is shorter than getSize() past the offset.
	 */
	public boolean setBytes(final byte[] buffer, final int bufferOffset, final GeneralStockMath math) {// Set Bytes by Buffer
		if (buffer.length < (bufferOffset + getSize())) return false;
		math.init(buffer, bufferOffset);
		
		//아래 순서대로 읽으셔야 됩니다
		bHasData = math.getBoolean();
		byDotNum = math.getByte();
		byStepRangeCount = math.getByte();
		math.getIntArray(nLeapRealValue);
		math.getIntArray(nStartRealValue);
		math.getIntArray(nEndRealValue);
		
		math.getIntArray(nStartValue);
		math.getIntArray(nEndValue);
		return true;
	}
		 
	/**
	 * Writes from the start of the buffer, which must hold at least getSize() bytes.
	 */
	public void getBytes(final byte[] buffer, final GeneralStockMath math) {	// Get Bytes to Buffer
		math.init(buffer,0);
		
		//아래 순서대로 기록하셔야 됩니다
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
	 * Record length used to size buffers and to step through the file; the 32 counts must match
	 * the array lengths.
	 */
	public static int getSize() { // Size of This Buffer
		return GeneralStockMath.getBooleanSize() +
			GeneralStockMath.getByteSize() +
			GeneralStockMath.getByteSize() +
			(GeneralStockMath.getIntSize() * 32) +
			(GeneralStockMath.getIntSize() * 32) +
			(GeneralStockMath.getIntSize() * 32) +
			(GeneralStockMath.getIntSize() * 32) +
			(GeneralStockMath.getIntSize() * 32);
	}
	};
	
	/**
	 * Equal to Integer.MIN_VALUE; the result GetLevelPrice leaves when no range holds the price.
	 */
	private final static int LEVEl_NO_MORE_LEVEL = -2147483648;
	/**
	 * Indexed by step ID; slots may be null or have bHasData false, and every lookup checks both.
	 */
	public STRUCT_STEPTABLE m_StepTableList[];		//호가단위테이블(모든종목의모든 테이블 들어감)
	public GeneralServiceDataClient m_Parent;
	public GeneralStockMath m_StkMath;

	/**
	 * Starts with 32 empty slots and no tables in use, then takes the file contents when a valid
	 * file exists; bDeleteFileOnStart removes the file first, so the load finds nothing.
	 */
	public GeneralStockStepTable(GeneralServiceDataClient parent_, int nMarketStepTableID, int nMarketStepTableMaxCount, String strFilePath, String strUserName, boolean bDeleteFileOnStart) {
		m_Parent=parent_;
		fileName = "stocksteptable";
		m_StkMath = new GeneralStockMath(null);
		directory = strFilePath;
		
		tableId = nMarketStepTableID;
		if (bDeleteFileOnStart) DelFile();
		stepCount = 0;
		m_StepTableList =new STRUCT_STEPTABLE[32];
		
		tsTradeDate = 0;
		tfTradeDate = 0;
		preloadOk = load(); //파일로부터 로드
	}

	private void saveFile() {
		FileHeader fileheader = new FileHeader();
		String filename = directory + "/" + fileName + tableId;
		boolean btmpOK = true;
		File f = new File(filename);
		if (!f.exists())  { try {f.createNewFile();} catch (IOException e) {btmpOK=false;} }
		RandomAccessFile rFile = null;
		try { rFile = new RandomAccessFile(filename, "rw"); }  catch (FileNotFoundException e) {btmpOK=false;}
		if (btmpOK) {
			byte[] buffer = new byte[FileHeader.getSize4()];	// buffer

			// A header with flag 0 goes first, so if the save stops before the final header write,
			// loadFile rejects the file.
			try {			fileheader.writeTo(buffer, m_StkMath);	rFile.seek(0); rFile.write(buffer); 		} catch (IOException e) {} //파일에 적어주세요
			long dwOffset = 0;
			dwOffset = dwOffset + FileHeader.getSize4();
			byte[] buffer2 = new byte[STRUCT_STEPTABLE.getSize()];
			for (int i=0; i < stepCount; i++) {
				// Null slots are written as empty records with bHasData false, keeping each table
				// at its index so IDs survive a reload.
				STRUCT_STEPTABLE stepTable = (m_StepTableList[i] != null) ? m_StepTableList[i] : new STRUCT_STEPTABLE();
				try {
					stepTable.getBytes(buffer2, m_StkMath);
					rFile.write(buffer2);
				} catch (IOException e) {	btmpOK=false;	} dwOffset = dwOffset + STRUCT_STEPTABLE.getSize();
			} fileheader.flag = 1;
			fileheader.stepCount = stepCount;
			fileheader.tsTradeDate = tsTradeDate;
			fileheader.tfTradeDate = tfTradeDate;
			// Plain sum of the other header fields; loadFile recomputes the same sum.
			fileheader.checksum = fileheader.flag + fileheader.stepCount + fileheader.tsTradeDate + fileheader.tfTradeDate;
			// The real header, with flag 1, is written only when every record write succeeded.
			if (btmpOK) try {			fileheader.writeTo(buffer, m_StkMath);	rFile.seek(0); rFile.write(buffer); } catch (IOException e) {btmpOK=false;}
			// Cuts off leftovers from an earlier, longer save; e.g. 3 tables leave exactly one
			// header plus 3 records.
			try { long size=dwOffset; rFile.setLength(size); } catch (IOException e) {btmpOK=false;}
			try { rFile.close(); } catch (IOException e) {btmpOK=false;}
		}
		// On failure, or when no tables were saved, reloads from the file and records whether that
		// load succeeded.
		if (fileheader.stepCount <= 0 || !btmpOK) preloadOk = loadFile();
	}

	/**
	 * Only the file and the trade dates are cleared; tables already in memory stay.
	 */
	public void DelFile() {
		String filename = directory + "/" + fileName + tableId;
		File f = new File(filename);
		f.delete();	
		tsTradeDate = 0;
		tfTradeDate = 0;
	}
	
	private boolean loadFile() {
		boolean btmpOK = true;
		String filename = directory + "/" + fileName + tableId;
		RandomAccessFile rFile = null;
		// Mode rw creates an empty file when none exists; reading it leaves the header buffer all
		// zero, so the flag check fails.
		try {			rFile = new RandomAccessFile(filename, "rw");		} catch (FileNotFoundException e) {	e.printStackTrace();	}
		if (rFile != null) {
			FileHeader fileheader = new FileHeader();		// buffer
			byte[] buffer = new byte[FileHeader.getSize4()];
			//-------------------------------------------------------------------------------
			try { rFile.seek(0); rFile.read(buffer); } catch (IOException e) { e.printStackTrace();	}
			fileheader.readFrom(buffer, 0, m_StkMath);
			// Returns before touching the in-memory tables, so they stay as they were.
			if (1 != fileheader.flag) { //flag로 file이 있는지 확인한다
				try { rFile.close(); } catch (IOException e) {e.printStackTrace();}
				return false;
			}
			long checksum = fileheader.flag+fileheader.tsTradeDate+fileheader.tfTradeDate+fileheader.stepCount ;
			if (fileheader.checksum == checksum) {
				m_StepTableList = null;
				stepCount = (int)fileheader.stepCount;
				tsTradeDate = fileheader.tsTradeDate;
				tfTradeDate = fileheader.tfTradeDate;
				// Sized exactly to the stored count, so later growth goes through resizeTable.
				m_StepTableList =new STRUCT_STEPTABLE[stepCount];
				byte[] buffer2 = new byte[STRUCT_STEPTABLE.getSize()];		
				for (int i=0; i < stepCount; i++) {
					// A short file makes readFully fail, and the partly read tables are discarded
					// below.
					try { rFile.readFully(buffer2); } catch (IOException e) {btmpOK = false;}
					m_StepTableList[i] = new STRUCT_STEPTABLE();
					m_StepTableList[i].setBytes(buffer2, 0, m_StkMath);
				}
			} else {				btmpOK = false;			}
			if (!btmpOK) {				m_StepTableList = new STRUCT_STEPTABLE[0];				stepCount = 0;			}
			try { rFile.close(); } catch (IOException e) {e.printStackTrace();}
		} else {			btmpOK = false;		}
		// A valid file with no tables also counts as not loaded.
		return (stepCount != 0 && btmpOK); //이상이 없으면
	}

	public boolean load() {		return loadFile();	}
	public boolean PreLoadFileOK() {	return preloadOk;	}
	
	/**
	 * Keeps the first stepCount entries and marks every new slot as in use; new slots stay null
	 * until filled.
	 */
	private void resizeTable(int nNewSize) //배열을 재정의 하는 함수 -> 재정의되면 내용이 없으므로 복사를 해줘야 한다	
	{
		STRUCT_STEPTABLE oldList[] = m_StepTableList;
		m_StepTableList = new STRUCT_STEPTABLE[nNewSize];
		
		for (int i=0; i < stepCount ; i++) { m_StepTableList[i] = oldList[i];	} stepCount = nNewSize;
	}
	
	/**
	 * Builds the table for stepinfo.byStepID in memory only; SaveMarketCode must follow to write
	 * it to the file. Ranges past 32 or past the shortest input array are ignored.
	 */
	public void SaveStepTable(GEN_STRUCT_STOCK_STEP_TABLE stepinfo) {
		//local
		int nMaxDotCnt = 0;
		int nBase = 0, nStep = 0, nEnd = 0;
		if(stepinfo.byStepID < 0) return;
		// An ID past the end grows the table so the ID becomes the last slot; e.g. ID 5 with 2
		// tables gives 6.
		if(stepinfo.byStepID >= stepCount) resizeTable(stepinfo.byStepID+1);
		if (m_StepTableList[stepinfo.byStepID] == null) { m_StepTableList[stepinfo.byStepID] = new STRUCT_STEPTABLE(); }
		m_StepTableList[stepinfo.byStepID].bHasData = true; //해당 종목에 대한 호가단위있으면 셋팅
		int nRangeCount = Math.min((int)stepinfo.byStepRangeCount, m_StepTableList[stepinfo.byStepID].nStartRealValue.length);
		nRangeCount = Math.min(nRangeCount, Math.min(stepinfo.nStartValue.length, Math.min(stepinfo.nStepValue.length, stepinfo.nEndValue.length)));
		nRangeCount = Math.min(nRangeCount, Math.min(stepinfo.nStartLeap.length, Math.min(stepinfo.nStepLeap.length, stepinfo.nEndLeap.length)));
		//실가격,시작,끝,호가단위 구하기
		for (int i=0; i<nRangeCount; i++) {
			// Ends equal to nRangeCount; left unchanged when there are no ranges.
			m_StepTableList[stepinfo.byStepID].byStepRangeCount = (byte)(i+1);
			for(int j = 0; j < 3; j++) {
				switch(j) {
				case 0: 	nBase = stepinfo.nStartValue[i];nStep = stepinfo.nStartLeap[i];break;
				case 1: 	nBase = stepinfo.nStepValue[i];	nStep = stepinfo.nStepLeap[i];	break;
				case 2: 	nBase = stepinfo.nEndValue[i];	nStep = stepinfo.nEndLeap[i];break;
				}
				int nDotCount = 0;
				int nTempDotCount = 0;
				int nTempBase = nBase;
				// Counts trailing zeros of the value; e.g. 1500 gives 2.
				while(nTempBase >= 10) {
					if (nTempBase % 10 != 0) break;
					nTempBase = nTempBase/10;
					nTempDotCount = nTempDotCount + 1;
				}
				//nDotCount는 조정할 소수점의 개수
				if (nStep < 0) nStep = (byte)(nStep*-1);
				else nStep = 0;

				// A negative leap is a count of decimal places, and the places not covered by
				// trailing zeros must appear in the real price: value 5 with leap -2 needs 2,
				// value 50 with leap -2 needs 1; the largest over all values becomes byDotNum.
				if (nStep > nTempDotCount) {
					nDotCount = nStep -nTempDotCount;
					if (nDotCount > nMaxDotCnt) nMaxDotCnt = nDotCount;
				} else if (nMaxDotCnt < 0) {
					nMaxDotCnt = 0;
				}
			}
		}
		m_StepTableList[stepinfo.byStepID].byDotNum = (byte)nMaxDotCnt;
		int nOffset = 0;
		//객체에 멤버변수로 시작,끝,호가단위 저장
		for (int i=0; i<nRangeCount; i++) {
			//nMaxDotCnt를 고려해서 실시작, 실끝, 실 호가단위 계산
			int nRealBase = stepinfo.nStartValue[i];
			int nRealEnd = stepinfo.nEndValue[i];
			int nRealStep = stepinfo.nStepValue[i];
			// Scales each value by 10 to the power nMaxDotCnt plus its leap so all real prices
			// share one scale; e.g. 5 with leap -2 and nMaxDotCnt 2 stays 5, meaning 0.05 in
			// hundredths.
			for (int j=0; j<(nMaxDotCnt+stepinfo.nStartLeap[i]); j++) nRealBase = nRealBase * 10;
			// Integer.MAX_VALUE marks an open-ended range and is kept unscaled.
			if (stepinfo.nEndValue[i] != Integer.MAX_VALUE) {
				for (int j=0; j<(nMaxDotCnt+stepinfo.nEndLeap[i]); j++) nRealEnd = nRealEnd * 10;
			} else {
				nRealEnd = Integer.MAX_VALUE;
			}
			for (int j=0; j<(nMaxDotCnt+stepinfo.nStepLeap[i]); j++) nRealStep = nRealStep * 10;
			// A range whose scaled step is not positive keeps its slots unchanged but still counts
			// toward byStepRangeCount.
			if (nRealStep > 0) {				//실가격으로 환산해서 시작하는 포인트도 산출
				// Levels continue from the previous range: real 0 to 1000 step 10 gives levels 0
				// to 100, then 1000 to 5000 step 50 gives 100 to 180.
				int nRealStepCount = (nRealEnd-nRealBase)/nRealStep;
				m_StepTableList[stepinfo.byStepID].nStartRealValue[i] = nRealBase;
				m_StepTableList[stepinfo.byStepID].nEndRealValue[i] = nRealEnd;
				m_StepTableList[stepinfo.byStepID].nLeapRealValue[i] = nRealStep;
				m_StepTableList[stepinfo.byStepID].nStartValue[i] = nOffset;
				nOffset = nOffset + nRealStepCount;
				m_StepTableList[stepinfo.byStepID].nEndValue[i] = nOffset;
			}
		}
	}

	
	/**
	 * Finds the first range whose level span holds the level's magnitude and returns startReal +
	 * (level - startLevel) * step with the sign restored; with the ranges above, level 130 gives
	 * 1000 + 30*50 = 2500 and -130 gives -2500. A shared boundary level matches the earlier range,
	 * which yields the same price. Returns false with 0 when the ID is invalid, the table is empty
	 * or no range matches.
	 */
	public boolean GetRealPrice(int nStepID, long nPrice, GeneralStockNumber nRealPrice){//레벨을 실가격으로 변환
		long nWorkingPrice = nPrice;
		boolean bRes = true;
		boolean bNegativeValue = false;
		if (nWorkingPrice < 0) {bNegativeValue = true; 	nWorkingPrice = nWorkingPrice*-1;	}
		nRealPrice.setValue(0);

		if (nStepID >= 0)
		if (nStepID < m_StepTableList.length && m_StepTableList[nStepID]!=null && m_StepTableList[nStepID].bHasData) {
			for (int i=0; i<(int)m_StepTableList[nStepID].byStepRangeCount; i++) {
				if (nWorkingPrice >= m_StepTableList[nStepID].nStartValue[i] && nWorkingPrice <= m_StepTableList[nStepID].nEndValue[i]) {
					//음수에 대한 부호 처리
					if (bNegativeValue) {
						nRealPrice.setValue(-1 * (m_StepTableList[nStepID].nStartRealValue[i] + (nWorkingPrice-m_StepTableList[nStepID].nStartValue[i])*m_StepTableList[nStepID].nLeapRealValue[i]));
					} else
						nRealPrice.setValue(m_StepTableList[nStepID].nStartRealValue[i] + (nWorkingPrice-m_StepTableList[nStepID].nStartValue[i])*m_StepTableList[nStepID].nLeapRealValue[i]);
					return bRes;
				}
			}
		}
		bRes = false;
		return bRes;
	}
	
	/**
	 * Reverse of GetRealPrice using integer division, so a price between levels drops to the lower
	 * magnitude; LPTYPE_RISE_ONE_STEP adds one level in magnitude when there is a remainder. E.g.
	 * 2520 in the range 1000 to 5000 step 50 gives 100 + 1520/50 = 130 remainder 20, or 131 when
	 * rising; -2520 gives -130 or -131.
	 */
	public boolean GetLevelPrice(int nStepID, long nPrice, GeneralStockNumber nLevelPrice, int nLPType) {	//해당가격에해당하는레벨,실제가격
		long  nWorkingPrice = nPrice;
		boolean bRes = true;
		boolean bNegativeValue = false;
		if (nWorkingPrice < 0) { bNegativeValue = true;		nWorkingPrice = nWorkingPrice*-1;	}
		nLevelPrice.setValue(LEVEl_NO_MORE_LEVEL); // 호가가 넘치는 경우 값이 없는 경우 int 가 가질 수 있는 최소값 : -2147483648
		
		if (nStepID >= 0)
		if (nStepID < m_StepTableList.length && m_StepTableList[nStepID]!=null && m_StepTableList[nStepID].bHasData) {
			for (int i=0; i<(int)m_StepTableList[nStepID].byStepRangeCount; i++) {
				if (nWorkingPrice >= m_StepTableList[nStepID].nStartRealValue[i] && nWorkingPrice <= m_StepTableList[nStepID].nEndRealValue[i]) {
					long nRemain = (nWorkingPrice-m_StepTableList[nStepID].nStartRealValue[i])%m_StepTableList[nStepID].nLeapRealValue[i];
					//음수에 대한 부호 처리
					if (bNegativeValue) {
						nLevelPrice.setValue(-1 * (m_StepTableList[nStepID].nStartValue[i] + (nWorkingPrice-m_StepTableList[nStepID].nStartRealValue[i])/m_StepTableList[nStepID].nLeapRealValue[i] + ((nLPType == LPTYPE_RISE_ONE_STEP && nRemain != 0) ? 1 : 0)));	
					} else
					nLevelPrice.setValue(m_StepTableList[nStepID].nStartValue[i] + (nWorkingPrice-m_StepTableList[nStepID].nStartRealValue[i])/m_StepTableList[nStepID].nLeapRealValue[i]);
					if (nLPType == LPTYPE_RISE_ONE_STEP && !bNegativeValue) {		if (nRemain != 0) {			nLevelPrice.incValue(); 		}} return bRes;
				}
			}
		} bRes = false;			return bRes;
	}

	/**
	 * Leaves dotNum unchanged when it returns false.
	 */
	public boolean GetDotNum(int nStepID, GeneralStockNumber dotNum) {
		boolean bRes = false;
		
		if(nStepID < 0) bRes = false;
		else if(nStepID >= m_StepTableList.length) bRes = false;
		else if (m_StepTableList[nStepID]==null) bRes = false;
		else if(m_StepTableList[nStepID].bHasData ){
			dotNum.setValue(m_StepTableList[nStepID].byDotNum);bRes = true;
		}
		return bRes;
	}
	/**
	 * Stores the dates and rewrites the whole file, including every table built by SaveStepTable.
	 */
	public void SaveMarketCode(long tsTradedate, long tfTradedate) {
		tsTradeDate = tsTradedate;
		tfTradeDate = tfTradedate;
		saveFile();
	}

	public long GetTSTradeDate() {	return tsTradeDate;	}
	public long GetTFTradeDate() {	return tfTradeDate;	}

	/**
	 * File header; flag 1 marks a complete save and checksum is the sum of the other four fields.
	 */
	private static class FileHeader {
	public byte flag;					//파일이 있는지 여부를 확인하는 가장 첫번째 값
	public long tsTradeDate;
	public long tfTradeDate;
	public long stepCount;				//스텝 테이블 개수
	public long checksum;
	/**
	 * Read order must match writeTo; returns false when the buffer is too short.
	 */
	public boolean readFrom(final byte[] buffer, final int bufferOffset, final GeneralStockMath math) { //Buffer로 부터 읽기
		if (buffer.length < (bufferOffset + getSize4())) return false;
		math.init(buffer, bufferOffset);
		
		//아래 순서대로 읽으셔야 됩니다
		flag = math.getByte();
		tsTradeDate = math.getLong();
		tfTradeDate = math.getLong();
		stepCount = math.getLong();
		checksum = math.getLong();
		
		return true;
	}
		 
		public void writeTo(final byte[] buffer, final GeneralStockMath math) {
			math.init(buffer, 0);
			
			//아래 순서대로 기록하셔야 됩니다
			math.setByte(flag);
			math.setLong(tsTradeDate);
			math.setLong(tfTradeDate);
			math.setLong(stepCount);
			math.setLong(checksum);
		}
		
		public static int getSize4() { // Size of This Buffer
			return GeneralStockMath.getByteSize() +
					GeneralStockMath.getLongSize() + GeneralStockMath.getLongSize() +
					GeneralStockMath.getLongSize() + GeneralStockMath.getLongSize();
		}
	};

}
