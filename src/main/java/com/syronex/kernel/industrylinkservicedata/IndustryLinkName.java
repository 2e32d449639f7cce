/*
 * Keeps three lookup tables of industry names, with main names, sub names (each with a level type)
 * and variable names (each with a description), indexed directly by their ids. Each table has a
 * live copy and a staging copy. Loading reads three fixed-record files under dirPath into both
 * copies. Writes from the process methods go only into staging, and SaveIndustryData promotes
 * staging to live and then rewrites the files. Every file begins with a header of version, record
 * count, static code and checksum, and all three must carry the same static code. The getters read
 * only the live tables.
 */
package com.syronex.kernel.industrylinkservicedata;

import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_MAIN_NAME;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_SUB_NAME;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_VAR_NAME;
import com.syronex.kernel.serviceapi.INDUSTRY_MAIN_ID;
import com.syronex.kernel.serviceapi.INDUSTRY_MAIN_NAME;
import com.syronex.kernel.serviceapi.INDUSTRY_SUB_ID;
import com.syronex.kernel.serviceapi.INDUSTRY_SUB_NAME;
import com.syronex.kernel.serviceapi.INDUSTRY_VAR_ID;
import com.syronex.kernel.serviceapi.INDUSTRY_VAR_NAME;
import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class IndustryLinkName {

	/**
	 * The order matters: index 0 is the main-name file, 1 the sub-name file and 2 the
	 * variable-name file, and each is opened as dirPath + "/" + name + ".dat".
	 */
	private static final String[] fileNames = { "industrymainname", "industrysubname", "industryvarname" };

	private IndustryLinkDataClient dataClient;
	private String dirPath;
	private TwnRTStockMath byteMath;

	/**
	 * Live tables, where the slot index equals the entry's id and a null slot means no entry.
	 * Sizes 16, 1024 and 256 are the id limits checked by every loader, getter and process method.
	 */
	private MainNameEntry[] mainNames; // dimension MainID
	private SubNameEntry[] subNames; // dimension SubID
	private VarNameEntry[] varNames; // dimension VarID

	/**
	 * Staging tables with the same indexing. Loaders fill them alongside the live tables, the
	 * process methods write only here, and CopyData copies them over the live tables.
	 */
	private MainNameEntry[] mainNamesTmp;
	private SubNameEntry[] subNamesTmp;
	private VarNameEntry[] varNamesTmp;
	// Save File
	public long m_StaticCode;

	/**
	 * Only allocates the empty tables, so nothing is loaded until LoadIndustryData is called.
	 */
	public IndustryLinkName(IndustryLinkDataClient cls, String dir, String baseFormulaPath) {
		this.m_StaticCode = 0;
		dataClient = cls;
		dirPath = dir;
		byteMath = new TwnRTStockMath(null);

		mainNames = new MainNameEntry[16];
		subNames  = new SubNameEntry[1024];
		varNames  = new VarNameEntry[256];

		mainNamesTmp = new MainNameEntry[16];
		subNamesTmp = new SubNameEntry[1024];
		varNamesTmp = new VarNameEntry[256];
	}

	/**
	 * Empties both live and staging tables, zeroes the static code and removes the files, so a
	 * later load finds no data.
	 */
	public void ClearIndustryData() {
		m_StaticCode = 0;
		for (int mainID = 0; mainID < 16; mainID++) {
				mainNames[mainID] = null;
				mainNamesTmp[mainID] = null;
		}
		for (int subID = 0; subID < 1024; subID++) {
				subNames[subID] = null;
				subNamesTmp[subID] = null;
		}
		for (int varID = 0; varID < 256; varID++) {
				varNames[varID] = null;
				varNamesTmp[varID] = null;
		}

		// File.delete reports failure only through its return value, which is ignored, so a
		// missing file is not an error here.
		for (int i = 0; i < 3; i++) {
			String filepathName = this.dirPath  + "/" + fileNames[i] + ".dat";

			File f1 = new File(filepathName);
			f1.delete();
		}
	}

	/**
	 * Drops only pending staged changes. The live tables and files stay as they are.
	 */
	public void ClearIndustryTmpData() {
		for (int mainID = 0; mainID < 16; mainID++) {
				mainNamesTmp[mainID] = null;
		}
		for (int subID = 0; subID < 1024; subID++) {
				subNamesTmp[subID] = null;
		}
		for (int varID = 0; varID < 256; varID++) {
				varNamesTmp[varID] = null;
		}
	}

	/**
	 * Makes the live tables an exact mirror of staging, slot by slot: a filled staging slot is
	 * copied into a live entry and an empty one clears the live slot. Live entries are reused
	 * where present to avoid reallocation.
	 */
	public void CopyData() {
		for (int m = 0; m < 16; m++) {
			if (mainNamesTmp[m] != null) {
				if (mainNames[m] == null) {
					mainNames[m] = new MainNameEntry();
				}
				else {
					// Zero-filling first matters because only nameLength chars are copied, while
					// writeTo saves all 17. Without the reset, a shorter new name would keep the
					// tail of the old one in the file.
					mainNames[m].reset();
				}

				mainNames[m].mainId     = mainNamesTmp[m].mainId;
				mainNames[m].nameLength = mainNamesTmp[m].nameLength;
				System.arraycopy(mainNamesTmp[m].name, 0, mainNames[m].name, 0, mainNamesTmp[m].nameLength);
			}
			else {
				mainNames[m] = null;
			}
		}

		for (int s = 0; s < 1024; s++) {
			if (subNamesTmp[s] != null) {
				if (subNames[s] == null) {
					subNames[s] = new SubNameEntry();
				}
				else {
					subNames[s].reset();
				}

				subNames[s].subId      = subNamesTmp[s].subId;
				subNames[s].nameLength = subNamesTmp[s].nameLength;
				System.arraycopy(subNamesTmp[s].name, 0, subNames[s].name, 0, subNamesTmp[s].nameLength);
				subNames[s].levelType  = subNamesTmp[s].levelType;
			}
			else {
				subNames[s] = null;
			}
		}

		for (int v = 0; v < 256; v++) {
			if (varNamesTmp[v] != null) {
				if (varNames[v] == null) {
					varNames[v] = new VarNameEntry();
				}
				else {
					varNames[v].reset();
				}
				
				VarNameEntry toVarNames = varNames[v];
				VarNameEntry fWrVarNames = varNamesTmp[v];		
				toVarNames.varId        = fWrVarNames.varId;
				toVarNames.nameLength   = fWrVarNames.nameLength;
				System.arraycopy(fWrVarNames.name, 0, toVarNames.name, 0, fWrVarNames.nameLength);

				toVarNames.descLength   = fWrVarNames.descLength;
				System.arraycopy(fWrVarNames.description, 0, toVarNames.description, 0, fWrVarNames.descLength);
			}
			else {
				varNames[v] = null;
			}
		}
	}

	/**
	 * Runs CheckFile and then the three loaders in order, stopping at the first failure. On any
	 * failure both live and staging tables are wiped, so a partial load never stays visible.
	 */
	public void LoadIndustryData() {
		boolean ok, isError;
		ok = CheckFile();
		if (ok) {
			ok = LoadIndustryMainNameFile();
		}

		if (ok) {
			ok = LoadIndustrySubNameFile();
		}

		// If every earlier step passed, the result depends on the variable-name load; otherwise it
		// is an error without trying that load.
		isError = ((ok) ? (!LoadIndustryVarNameFile()) : !ok);

		if (isError) {
			for (int mainID = 0; mainID < 16; mainID++) {
				mainNames[mainID] = null;
				mainNamesTmp[mainID] = null;
			}
			for (int subID = 0; subID < 1024; subID++) {
				subNames[subID] = null;
				subNamesTmp[subID] = null;
			}
			for (int varID = 0; varID < 256; varID++) {
				varNames[varID] = null;
				varNamesTmp[varID] = null;
			}
		}
	}

	/**
	 * Validates all three headers before any records are read, and stops at the first file that
	 * cannot be opened, read or closed, or whose checksum or version is wrong. When all three
	 * static codes are positive they must match. The shared code is then split into the data
	 * client's current and staging static-code fields.
	 */
	public boolean CheckFile() {
		long mainSCd = 0,subSCd = 0,varSCd = 0;
		long lTmp = 0;
		boolean ok = true;
		for (int i = 0; i < 3; i++) {
			String filepathName = this.dirPath + "/" + fileNames[i] + ".dat";
			RandomAccessFile file = null;

			try {
				// Mode "rw" creates the file if it does not exist, so a missing file reaches the
				// header check instead of failing here.
				file = new RandomAccessFile(filepathName, "rw");
			} catch (FileNotFoundException e) {
				ok = false;
			}

			if (file != null && ok) {
				SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
				byte buf[] = new byte[SAVE_INDUSTRY_HEADER.getSize()];

				try {
					file.seek(0);
					file.read(buf);
				} catch (IOException e) {
					ok = false;
				}

				if (ok) {
					header.setBytes(buf, 0, byteMath);
					// The checksum is the plain sum of version, record count and static code.
					// Version 1, 3 records and code 1234567890 must store 1234567894.
					lTmp = header.byVersion + header.lRecordCnt + header.lStaticCode;

					if (header.lCheckSum == lTmp && 
						header.byVersion == 1) {
						// Keeps each file's static code by index, for the cross-file comparison
						// below.
						if (i == 0)
							mainSCd = header.lStaticCode;
						else if (i == 1)
							subSCd = header.lStaticCode;
						else if (i == 2)
							varSCd = header.lStaticCode; 
						ok = true;
					} else {
						ok = false;
					}
				}
			}

			// Closes the file even after a failed read; a close error also fails the check.
			if (null != file) {
				try {
					file.close();
				} catch (IOException e) {
					ok = false;
				}
			}
			if (!ok) {
				break;
			}
		}

		// If any code is 0 the comparison and split are skipped and the result stays true, leaving
		// m_StaticCode and the client fields unchanged.
		if(ok && mainSCd > 0 && subSCd > 0 && varSCd > 0)
		{
			if ( (mainSCd!=subSCd) ||
				 (subSCd!=varSCd)  || 
				 (varSCd!=mainSCd) )
			{
				this.m_StaticCode = 0;
				ok = false;
			}
			else
			{
				// 格式 YYYYMMDDVV
				lTmp = mainSCd; //產業主類型
				// Peels two decimal digits at a time from the right. For 1234567890 this gives
				// VV=90, DD=78, MM=56 and YYYY=1234, the inverse of the formula used when saving.
				long VV = lTmp%100;

					lTmp = lTmp/100;
				long DD = lTmp%100;

					lTmp = lTmp/100;
				long MM = lTmp%100;

					lTmp = lTmp/100;
				long YYYY = lTmp;

				// Current and staging client codes both get the loaded value, so they start out
				// equal.
				this.dataClient.m_IndustryStaticCode.Year    = (short)YYYY;
				this.dataClient.m_IndustryStaticCode.Month   = (short)MM;
				this.dataClient.m_IndustryStaticCode.Day     = (short)DD;
				this.dataClient.m_IndustryStaticCode.Version = (short)VV;

				this.dataClient.m_IndustryStaticCodeTmp.Year    = (short)YYYY;
				this.dataClient.m_IndustryStaticCodeTmp.Month   = (short)MM;
				this.dataClient.m_IndustryStaticCodeTmp.Day     = (short)DD;
				this.dataClient.m_IndustryStaticCodeTmp.Version = (short)VV;

				this.m_StaticCode = mainSCd;
			}
		}

		return ok;
	}

	/**
	 * Reads the main-name file into both the live and staging tables. It returns false on an open,
	 * read or close error, a bad header, a short record or an out-of-range id or length. Entries
	 * stored before a failure remain; LoadIndustryData wipes them.
	 */
	public boolean LoadIndustryMainNameFile() {
		RandomAccessFile file = null;
		boolean ok;
		String filepathName = this.dirPath + "/" + fileNames[0] + ".dat";

		try {
			file = new RandomAccessFile(filepathName, "rw");
			ok = true;
		} catch (FileNotFoundException e) {
			file = null;
			ok = false;
		}

		if (file != null && ok) {
			SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
			byte buf[] = new byte[SAVE_INDUSTRY_HEADER.getSize()];

			try {
				file.seek(0);
				// After this read the file pointer sits just past the header, so the record loop
				// reads sequentially with no further seek.
				file.read(buf);
			} catch (IOException e) {
				ok = false;
			}

			if (ok) {
				header.setBytes(buf, 0, byteMath);
				long lTmp = header.byVersion + header.lRecordCnt + header.lStaticCode;
				ok = ((header.lCheckSum == lTmp) &&
				      (header.byVersion == 1));
			}

			if (ok) {
				MainNameEntry entry = new MainNameEntry();
				int rcSize = MainNameEntry.getSize();
				byte[] rcBuf = new byte[rcSize];
				// The header count alone decides how many records are read. Extra bytes after them
				// are ignored, and fewer bytes end the loop with a failure.
				for (int i = 0; i < header.lRecordCnt; i++) {
					try {
						// A short read means the file is truncated relative to its header count.
						if (file.read(rcBuf) != rcSize) {
							ok = false;
						}
					} catch (IOException e) {
						ok = false;
					}

					if (ok) {
						entry.readFrom(rcBuf, 0, byteMath);
						// The id must fit the table and the stored length must fit the 17-char
						// name, so the arraycopy below cannot overrun.
						ok = (entry.mainId >= 0 && entry.mainId < 16 &&
						      isValidLength(entry.nameLength, 17, entry.name));
					}

					if (ok) {
						int mainID = entry.mainId;

						// The scratch entry is reused for every record, so fresh live and staging
						// entries are built here rather than storing the scratch one. A duplicate
						// id replaces the earlier record.
						mainNames[mainID] = new MainNameEntry();
						mainNames[mainID].mainId     = entry.mainId;
						mainNames[mainID].nameLength = entry.nameLength;
						System.arraycopy(entry.name, 0, mainNames[mainID].name, 0, entry.nameLength);

						mainNamesTmp[mainID] = new MainNameEntry();
						mainNamesTmp[mainID].mainId       = entry.mainId;
						mainNamesTmp[mainID].nameLength   = entry.nameLength;
						System.arraycopy(entry.name, 0, mainNamesTmp[mainID].name, 0, entry.nameLength);
					}

					// Stops at the first bad record instead of skipping it.
					if (!ok) {
						break;
					}
				}
			}
		}

		if (null != file) {
			try {
				file.close();
			} catch (IOException e) {
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Same flow as the main-name loader, with ids up to 1023 and the level type copied as well.
	 */
	public boolean LoadIndustrySubNameFile() {
		RandomAccessFile file = null;
		boolean ok;
		String filepathName = this.dirPath + "/" + fileNames[1] + ".dat";

		try {
			file = new RandomAccessFile(filepathName, "rw");
			ok = true;
		} catch (FileNotFoundException e) {
			file = null;
			ok = false;
		}

		if (file != null && ok) {
			SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
			byte buf[] = new byte[SAVE_INDUSTRY_HEADER.getSize()];

			try {
				file.seek(0);
				file.read(buf);
			} catch (IOException e) {
				ok = false;
			}

			if (ok) {
				header.setBytes(buf, 0, byteMath);
				long lTmp = header.byVersion + header.lRecordCnt + header.lStaticCode;
				ok = ((header.lCheckSum == lTmp) &&
					 (header.byVersion == 1));
			}

			if (ok) {
				SubNameEntry entry = new SubNameEntry();
				int rcSize = SubNameEntry.getSize();
				byte[] rcBuf = new byte[rcSize];
				for (int i = 0; i < header.lRecordCnt; i++) {
					try {
						if (file.read(rcBuf) != rcSize) {
							ok = false;
						}
					} catch (IOException e) {
						ok = false;
					}

					if (ok) {
						entry.readFrom(rcBuf, 0, byteMath);
						ok = (entry.subId >= 0 && entry.subId < 1024 &&
						      isValidLength(entry.nameLength, 17, entry.name));
					}

					if (ok) {
						int subID = entry.subId;

						subNames[subID] = new SubNameEntry();
						subNames[subID].subId        = entry.subId;
						subNames[subID].nameLength   = entry.nameLength;
						System.arraycopy(entry.name, 0, subNames[subID].name, 0, entry.nameLength);
						subNames[subID].levelType    = entry.levelType;

						subNamesTmp[subID] = new SubNameEntry();
						subNamesTmp[subID].subId      = entry.subId;
						subNamesTmp[subID].nameLength = entry.nameLength;
						System.arraycopy(entry.name, 0, subNamesTmp[subID].name, 0, entry.nameLength);
						subNamesTmp[subID].levelType  = entry.levelType;
					}

					if (!ok) {
						break;
					}
				}
			}
		}

		if (null != file) {
			try {
				file.close();
			} catch (IOException e) {
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Same flow as the main-name loader, with ids up to 255. Both the 17-char name and the 65-char
	 * description lengths are checked and copied.
	 */
	public boolean LoadIndustryVarNameFile() {
		RandomAccessFile file = null;
		boolean ok;
		String filepathName = this.dirPath + "/" + fileNames[2] + ".dat";

		try {
			file = new RandomAccessFile(filepathName, "rw");
			ok = true;
		} catch (FileNotFoundException e) {
			file = null;
			ok = false;
		}

		if (file != null && ok) {
			SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
			byte buf[] = new byte[SAVE_INDUSTRY_HEADER.getSize()];

			try {
				file.seek(0);
				file.read(buf);
			} catch (IOException e) {
				ok = false;
			}

			if (ok) {
				header.setBytes(buf, 0, byteMath);
				long lTmp = header.byVersion + header.lRecordCnt + header.lStaticCode;
				ok = ((header.lCheckSum == lTmp) &&
					 (header.byVersion == 1));
			}

			if (ok) {
				VarNameEntry entry = new VarNameEntry();
				int rcSize = VarNameEntry.getSize();
				byte[] rcBuf = new byte[rcSize];
				for (int i = 0; i < header.lRecordCnt; i++) {
					try {
						if (file.read(rcBuf) != rcSize) {
							ok = false;
						}
					} catch (IOException e) {
						ok = false;
					}

					if (ok) {
						entry.readFrom(rcBuf, 0, byteMath);
						// Both lengths must pass, because both arraycopy calls below trust them.
						ok = (entry.varId >= 0 && entry.varId < 256 &&
						      isValidLength(entry.nameLength, 17, entry.name) &&
						      isValidLength(entry.descLength, 65, entry.description));
					}

					if (ok) {
						int varID = entry.varId;

						varNames[varID] = new VarNameEntry();
						varNames[varID].varId       = entry.varId;
						varNames[varID].nameLength  = entry.nameLength;
						System.arraycopy(entry.name, 0, varNames[varID].name, 0, entry.nameLength);
						varNames[varID].descLength  = entry.descLength;
						System.arraycopy(entry.description, 0, varNames[varID].description, 0, entry.descLength);
	
						varNamesTmp[varID] = new VarNameEntry();
						varNamesTmp[varID].varId      = entry.varId;
						varNamesTmp[varID].nameLength = entry.nameLength;
						System.arraycopy(entry.name, 0, varNamesTmp[varID].name, 0, entry.nameLength);
						varNamesTmp[varID].descLength = entry.descLength;
						System.arraycopy(entry.description, 0, varNamesTmp[varID].description, 0, entry.descLength);
					}

					if (!ok) {
						break;
					}
				}
			}
		}

		if (null != file) {
			try {
				file.close();
			} catch (IOException e) {
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Staging is promoted before writing, so the files reflect all staged changes. The save
	 * results are ignored, so a failed write is not reported to the caller.
	 */
	public void SaveIndustryData() {
		CopyData();
		SaveIndustryMainNameFile();
		SaveIndustrySubNameFile();
		SaveIndustryVarNameFile();
	}

	/**
	 * Writes a blank header first to reserve its space, then the non-null live entries in id
	 * order. The header is rewritten with the real count, static code and checksum once the
	 * records are in. Any write error leaves the header as the blank placeholder.
	 */
	public boolean SaveIndustryMainNameFile() {
		RandomAccessFile file = null;
		boolean ok;
		String filepathName = this.dirPath + "/" + fileNames[0] + ".dat";

		try {
			file = new RandomAccessFile(filepathName, "rw");
			ok = true;
		} catch (FileNotFoundException e) {
			file = null;
			ok = false;
		}

		long offset = 0;

		if (file != null && ok) {
			SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
			byte buf[] = new byte[SAVE_INDUSTRY_HEADER.getSize()];

			try {
				// A new header has not been filled yet, so this only reserves header-sized space
				// at offset 0.
				header.getBytes(buf, byteMath);
				file.seek(0);
				file.write(buf);
			} catch (IOException e) {
				ok = false;
			}

			offset += SAVE_INDUSTRY_HEADER.getSize();

			int recordCount = 0;
			byte[] data = new byte[MainNameEntry.getSize()];
			// Records are stored compactly, with empty slots skipped, and each record carries its
			// own id. The loader uses that id rather than the record's position.
			for (int i = 0; i < 16; i++) {
				if (mainNames[i] == null)
					continue;

				try {
					mainNames[i].writeTo(data, byteMath);
					file.write(data);
				} catch (IOException e) {
					ok = false;
				}
				// The offset tracks the intended file length, header plus every record, for the
				// truncation below.
				offset += MainNameEntry.getSize();
				recordCount++;
			}

			if (ok) {
				header.byVersion = 1;
				header.lRecordCnt = recordCount;
				// The static code packs the client's current code as YYYYMMDDVV: Year 1234, Month
				// 56, Day 78 and Version 90 give 1234567890.
				header.lStaticCode =
					      this.dataClient.m_IndustryStaticCode.Year*1000000L + 
					 	  this.dataClient.m_IndustryStaticCode.Month*10000L +
						  this.dataClient.m_IndustryStaticCode.Day*100L +
						  this.dataClient.m_IndustryStaticCode.Version;

				// Must match the sum CheckFile and the loaders recompute, or the file is rejected
				// on the next load.
				header.lCheckSum = header.byVersion + header.lRecordCnt + header.lStaticCode;

				try {
					header.getBytes(buf, byteMath);
					file.seek(0);
					file.write(buf);
				} catch (IOException e) {
					ok = false;
				}
			}
		}

		if (null != file) {
			try {
				// Truncating to the written length drops stale records left over from an earlier,
				// longer file.
				file.setLength(offset);
				file.close();
			} catch (IOException e) {
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Same write sequence as the main-name file, over the 1024 sub slots.
	 */
	public boolean SaveIndustrySubNameFile() {
		RandomAccessFile file = null;
		boolean ok;
		String filepathName = this.dirPath + "/" + fileNames[1] + ".dat";

		try {
			file = new RandomAccessFile(filepathName, "rw");
			ok = true;
		} catch (FileNotFoundException e) {
			file = null;
			ok = false;
		}

		long offset = 0;

		if (file != null && ok) {
			SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
			byte buf[] = new byte[SAVE_INDUSTRY_HEADER.getSize()];

			try {
				header.getBytes(buf, byteMath);
				file.seek(0);
				file.write(buf);
			} catch (IOException e) {
				ok = false;
			}

			offset += SAVE_INDUSTRY_HEADER.getSize();

			int recordCount = 0;
			byte[] data = new byte[SubNameEntry.getSize()];
			for (int i = 0; i < 1024; i++) {
				if (subNames[i] == null)
					continue;

				try {
					subNames[i].writeTo(data, byteMath);
					file.write(data);
				} catch (IOException e) {
					ok = false;
				}
				offset += SubNameEntry.getSize();
				recordCount++;
			}

			if (ok) {
				header.byVersion = 1;
				header.lRecordCnt = recordCount;
				header.lStaticCode = 
						   this.dataClient.m_IndustryStaticCode.Year*1000000L +
						   this.dataClient.m_IndustryStaticCode.Month*10000L +
				 		   this.dataClient.m_IndustryStaticCode.Day*100L +
						   this.dataClient.m_IndustryStaticCode.Version;
				header.lCheckSum = header.byVersion + header.lRecordCnt + header.lStaticCode;

				try {
					header.getBytes(buf, byteMath);
					file.seek(0);
					file.write(buf);
				} catch (IOException e) {
					ok = false;
				}
			}
		}

		if (null != file) {
			try {
				file.setLength(offset);
				file.close();
			} catch (IOException e) {
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Same write sequence as the main-name file, over the 256 variable slots.
	 */
	public boolean SaveIndustryVarNameFile() {
		RandomAccessFile file = null;
		boolean ok;
		String filepathName = this.dirPath + "/" + fileNames[2] + ".dat";

		try {
			file = new RandomAccessFile(filepathName, "rw");
			ok = true;
		} catch (FileNotFoundException e) {
			file = null;
			ok = false;
		}

		long offset = 0;

		if (file != null && ok) {
			SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
			byte buf[] = new byte[SAVE_INDUSTRY_HEADER.getSize()];

			try {
				header.getBytes(buf, byteMath);
				file.seek(0);
				file.write(buf);
			} catch (IOException e) {
				ok = false;
			}

			offset += SAVE_INDUSTRY_HEADER.getSize();

			int recordCount = 0;
			byte[] data = new byte[VarNameEntry.getSize()];
			for (int i = 0; i < 256; i++) {
				if (varNames[i] == null)
					continue;

				try {
					varNames[i].writeTo(data, byteMath);
					file.write(data);
				} catch (IOException e) {
					ok = false;
				}
				recordCount++;
				offset += VarNameEntry.getSize();
			}

			if (ok) {
				header.byVersion = 1;
				header.lRecordCnt = recordCount;
				header.lStaticCode =
				 		   this.dataClient.m_IndustryStaticCode.Year*1000000L +
 						   this.dataClient.m_IndustryStaticCode.Month*10000L +
 						   this.dataClient.m_IndustryStaticCode.Day*100L +
 				 		   this.dataClient.m_IndustryStaticCode.Version;
				header.lCheckSum = header.byVersion + header.lRecordCnt + header.lStaticCode;

				try {
					header.getBytes(buf, byteMath);
					file.seek(0);
					file.write(buf);
				} catch (IOException e) {
					ok = false;
				}
			}
		}

		if (null != file) {
			try {
				file.setLength(offset);
				file.close();
			} catch (IOException e) {
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Fills the caller's object from the live table. An id out of range or with no entry is
	 * signalled by setting MainID to -1. The returned name array is exactly nameLength long, with
	 * no padding.
	 */
	public void GetIndustryMainName(INDUSTRY_MAIN_NAME mainName) {
		if (mainName.MainID >= 16 ||
		    mainName.MainID < 0) {
			mainName.MainID = -1;
			return ;
		}

		MainNameEntry entry = mainNames[mainName.MainID];

		if (entry != null) {
			mainName.Name = new char[entry.nameLength];
			System.arraycopy(entry.name, 0, mainName.Name, 0, entry.nameLength);
		}
		else {
			mainName.MainID = -1;
		}
	}

	/**
	 * Same lookup as for main names, also returning the level type; SubID is set to -1 when not
	 * found.
	 */
	public void GetIndustrySubName(INDUSTRY_SUB_NAME subName) {
		if (subName.SubID >= 1024 ||
		    subName.SubID < 0) {
			subName.SubID = -1;
			return ;
		}

		SubNameEntry entry = subNames[subName.SubID];

		if (entry != null) {
			subName.Name = new char[entry.nameLength];
			System.arraycopy(entry.name, 0, subName.Name, 0, entry.nameLength);
			subName.LevelType = entry.levelType;
		}
		else {
			subName.SubID = -1;
		}
	}

	/**
	 * Same lookup, returning name and description, each sized to its stored length; VarID is set
	 * to -1 when not found.
	 */
	public void GetIndustryVarName(INDUSTRY_VAR_NAME varName) {
		if (varName.VarID >= 256 ||
		    varName.VarID < 0) {
			varName.VarID = -1;
			return ;
		}

		VarNameEntry entry = varNames[varName.VarID];

		if (entry != null) {
			varName.Name = new char[entry.nameLength];
			System.arraycopy(entry.name, 0, varName.Name, 0, entry.nameLength);
			varName.Description = new char[entry.descLength];
			System.arraycopy(entry.description, 0, varName.Description, 0, entry.descLength);
		}
		else {
			varName.VarID = -1;
		}
	}

	/**
	 * Lists the ids present in the live table, in ascending order and packed from index 0, with
	 * Count giving how many. The caller's MainID array must hold up to 16 ids.
	 */
	public void GetIndustryMainID(INDUSTRY_MAIN_ID mainID) {
		int mainIDIdx = 0;
		for (int i = 0; i < 16; i++) {
			if (mainNames[i] != null) {
				mainID.MainID[mainIDIdx] = mainNames[i].mainId;
				mainIDIdx++;
			}
		}

		mainID.Count = mainIDIdx;
	}

	/**
	 * Same compaction over sub ids; the caller's array must hold up to 1024.
	 */
	public void GetIndustrySubID(INDUSTRY_SUB_ID subID) {
		int subIDIdx = 0;
		for (int i = 0; i < 1024; i++) {
			if (subNames[i] != null) {
				subID.SubID[subIDIdx] = subNames[i].subId;
				subIDIdx++;
			}
		}

		subID.Count = subIDIdx;
	}

	/**
	 * Same compaction over variable ids; the caller's array must hold up to 256.
	 */
	public void GetIndustryVarID(INDUSTRY_VAR_ID varID) {
		int varIDIdx = 0;
		for (int i = 0; i < 256; i++) {
			if (varNames[i] != null) {
				varID.VarID[varIDIdx] = varNames[i].varId;
				varIDIdx++;
			}
		}

		varID.Count = varIDIdx;
	}

	/**
	 * Stages one main-name write without touching the files. Out-of-range ids and invalid lengths
	 * are dropped silently.
	 */
	public void processIndustryMainName(WRITE_INDUSTRY_MAIN_NAME entry) {
		int mainID = 0;

		if (entry.MainID >= 16 ||
		    entry.MainID < 0) {
			return ;
		} else {
			mainID = entry.MainID;
		}

		// Length is checked only when positive, since a zero or negative length is handled as a
		// removal below.
		if (entry.NameLength > 0 && !isValidLength(entry.NameLength, 17, entry.Name)) {
			return ;
		}

		// A positive length fills or overwrites the staging slot, resetting a reused entry first
		// so no old chars remain.
		if (entry.NameLength > 0) {
			if (mainNamesTmp[mainID] == null) {
				mainNamesTmp[mainID] = new MainNameEntry();
			}
			else {
				mainNamesTmp[mainID].reset();
			}

			mainNamesTmp[mainID].mainId       = entry.MainID;
			mainNamesTmp[mainID].nameLength = entry.NameLength;
			System.arraycopy(entry.Name, 0, mainNamesTmp[mainID].name, 0, entry.NameLength);
		}
		else {
			// A name length of zero or less takes the live slot out directly, without touching the
			// staging slot.
			mainNames[mainID] = null;
		}
	}

	/**
	 * Same staging rules as for main names, with ids up to 1023 and the level type stored too.
	 */
	public void processIndustrySubName(WRITE_INDUSTRY_SUB_NAME entry) {
		int subID = 0;

		if (entry.SubID >= 1024 ||
		    entry.SubID < 0) {
			return ;
		} else {
			subID = entry.SubID;
		}

		if (entry.NameLength > 0 && !isValidLength(entry.NameLength, 17, entry.Name)) {
			return ;
		}

		if (entry.NameLength > 0) {
			if (subNamesTmp[subID] == null) {
				subNamesTmp[subID] = new SubNameEntry();
			}
			else {
				subNamesTmp[subID].reset();
			}

			subNamesTmp[subID].subId        = entry.SubID;
			subNamesTmp[subID].nameLength   = entry.NameLength;
			System.arraycopy(entry.Name, 0, subNamesTmp[subID].name, 0, entry.NameLength);
			subNamesTmp[subID].levelType    = entry.LevelType;
		}
		else {
			subNames[subID] = null;
		}
	}

	/**
	 * Same staging rules, with ids up to 255. Both name and description lengths must be valid when
	 * the name length is positive.
	 */
	public void processIndustryVarName(WRITE_INDUSTRY_VAR_NAME entry){
		int varID = 0;

		if (entry.VarID >= 256 ||
		    entry.VarID < 0) {
			return ;
		} else {
			varID = entry.VarID;
		}

		if (entry.NameLength > 0 &&
		    (!isValidLength(entry.NameLength, 17, entry.Name) ||
		     !isValidLength(entry.DescLength, 65, entry.Description))) {
			return ;
		}

		if (entry.NameLength > 0) {
			if (varNamesTmp[varID] == null) {
				varNamesTmp[varID] = new VarNameEntry();
			}
			else {
				varNamesTmp[varID].reset();
			}
			
			VarNameEntry toVarNames = varNamesTmp[varID];
			WRITE_INDUSTRY_VAR_NAME fWrVarNames = entry;			
			toVarNames.varId        = fWrVarNames.VarID;
			toVarNames.nameLength   = fWrVarNames.NameLength;
			System.arraycopy(fWrVarNames.Name, 0, toVarNames.name, 0, fWrVarNames.NameLength);
			toVarNames.descLength   = fWrVarNames.DescLength;
			System.arraycopy(fWrVarNames.Description, 0, toVarNames.description, 0, fWrVarNames.DescLength);
		}
		else {
			varNames[varID] = null;
		}
	}

	/**
	 * Accepts a length only if it fits both the fixed record capacity and the source array. For
	 * example, 17 passes with capacity 17 and a 20-char source, while 18 fails.
	 */
	private static boolean isValidLength(int length, int capacity, char[] source) {
		return source != null && length >= 0 && length <= capacity && length <= source.length;
	}

	/////////////////////////////////////////////////////////////////////////////////////

	private static class MainNameEntry {
		/**
		 * On disk a main record is an int id, a short length and 17 chars, always written in full.
		 * The id is -1 in a fresh or reset entry.
		 */
		public int   mainId;
		public short nameLength;
		public char[] name;
		public MainNameEntry() {
			this.mainId = -1;
			this.name = new char[17];
		}

		/**
		 * Returns the entry to its freshly built state, with the name zero-filled so unused char
		 * positions write as zeros.
		 */
		public void reset() {
			this.mainId = -1;

			this.nameLength = 0;
			if (this.name != null)
			{
					Arrays.fill(this.name, (char)0);
			}
		}

		/**
		 * Decodes one record from offset and returns false if the buffer is too short. The loaders
		 * pass buffers of exactly getSize bytes.
		 */
		public boolean readFrom(byte[] buf, int offset, TwnRTStockMath byteMath) {
			int bufLen = buf.length;
			int size = getSize();
			size = offset + size;
			if (bufLen < size)
				return false;

			byteMath.init(buf, offset);
			this.mainId = byteMath.getInt();
			this.nameLength = byteMath.getShort();

			for (int i = 0; i < 17; i++) {
				this.name[i] = byteMath.getChar();
			}

			return true;
		}

		/**
		 * Always encodes at offset 0 of buf, which must be at least getSize bytes.
		 */
		public void writeTo(byte[] buf, TwnRTStockMath byteMath) {
			byteMath.init(buf, 0);
			byteMath.setInt(this.mainId);
			byteMath.setShort(this.nameLength);
			for (int i = 0; i < 17; i++) {
				byteMath.setChar(this.name[i]);
			}
		}

		/**
		 * Record size comes from the helper's field sizes, so reading and writing agree as long as
		 * both use the same helper.
		 */
		public static int getSize() {
			int size = 0;
			size += TwnRTStockMath.getIntSize();
			size += TwnRTStockMath.getShortSize();
			size += TwnRTStockMath.getCharSize()*17;
			return size;
		}
	}

	private static class SubNameEntry {
		/**
		 * A sub record is the main layout followed by a short level type.
		 */
		public int   subId;
		public short nameLength;
		public char[] name;
		public short levelType;
		public SubNameEntry() {
			this.subId = -1;
			this.name = new char[17];
		}

		public void reset() {
			this.subId = -1;

			this.nameLength = 0;
			if (this.name != null)
				Arrays.fill(this.name, (char)0);

			this.levelType = 0;
		}

		public boolean readFrom(byte[] buf, int offset, TwnRTStockMath byteMath) {
			int bufLen = buf.length;
			int size = getSize();
			size = offset + size;
			if (bufLen < size)
				return false;

			byteMath.init(buf, offset);
			this.subId = byteMath.getInt();
			this.nameLength = byteMath.getShort();

			for (int i = 0; i < 17; i++) {
				this.name[i] = byteMath.getChar();
			}

			// The level type comes after all 17 name chars, matching its place in writeTo.
			this.levelType = byteMath.getShort();

			return true;
		}

		public void writeTo(byte[] buf, TwnRTStockMath byteMath) {
			byteMath.init(buf, 0);
			byteMath.setInt(this.subId);
			byteMath.setShort(this.nameLength);
			for (int i = 0; i < 17; i++) {
				byteMath.setChar(this.name[i]);
			}

			byteMath.setShort(this.levelType);
		}

		public static int getSize() {
			int size = 0;
			size += TwnRTStockMath.getIntSize();
			size += TwnRTStockMath.getShortSize();
			size += TwnRTStockMath.getCharSize()*17;
			size += TwnRTStockMath.getShortSize();
			return size;
		}
	}

	private static class VarNameEntry {
		/**
		 * A variable record is an int id, a short name length, 17 name chars, a short description
		 * length and 65 description chars.
		 */
		public int   varId;
		public short nameLength;
		public char[] name;
		public short descLength;
		public char[] description;
		public VarNameEntry() {
			this.varId = -1;
			this.name = new char[17];
			this.description = new char[65];
		}

		public void reset() {
			this.varId = -1;

			this.nameLength = 0;
			if (this.name != null)
				Arrays.fill(this.name, (char)0);

			this.descLength = 0;
			if (this.description != null)
				Arrays.fill(this.description, (char)0);
		}

		public boolean readFrom(byte[] buf, int offset, TwnRTStockMath byteMath) {
			int bufLen = buf.length;
			int size = getSize();
			size = offset + size;
			if (bufLen < size)
				return false;

			byteMath.init(buf, offset);
			this.varId = byteMath.getInt();
			this.nameLength = byteMath.getShort();

			for (int i = 0; i < 17; i++) {
				this.name[i] = byteMath.getChar();
			}

			this.descLength = byteMath.getShort();

			// Reads all 65 description chars regardless of descLength, since the record is
			// fixed-size.
			for (int i = 0; i < 65; i++) {
				this.description[i] = byteMath.getChar();
			}

			return true;
		}

		public void writeTo(byte[] buf, TwnRTStockMath byteMath) {
			byteMath.init(buf, 0);
			byteMath.setInt(this.varId);
			byteMath.setShort(this.nameLength);
			for (int i = 0; i < 17; i++) {
				byteMath.setChar(this.name[i]);
			}

			byteMath.setShort(this.descLength);
			for (int i = 0; i < 65; i++) {
				byteMath.setChar(this.description[i]);
			}
		}

		/**
		 * Must stay in step with readFrom and writeTo field for field, or records on disk would be
		 * misaligned.
		 */
		public static int getSize() {
			int size = 0;
			size += TwnRTStockMath.getIntSize();
			size += TwnRTStockMath.getShortSize();
			size += TwnRTStockMath.getCharSize()*17;
			size += TwnRTStockMath.getShortSize();
			size += TwnRTStockMath.getCharSize()*65;
			return size;
		}
	}
}
