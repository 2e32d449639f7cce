package com.syronex.kernel.stksmartservicedata;

import android.util.Log;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_JURIDICAL_PERSON;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_COMPARE_VERSION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TOKEN;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * copyResourceToFile and isValidHeader are not declared in this class, so they are inherited from
 * BaseDataClient.
 */
public class StkSmartDataClient extends BaseDataClient {
	/**
	 * This is the resource id that ensurePatternFile hands to copyResourceToFile as the source of
	 * the pattern file.
	 */
	private int conditionResId;

	ST_STKSMART_AH_ENC_COMPARE_VERSION compareVersion = null;
	ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION singleCondition = null;
	ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA dataComputePara = null;
	ST_STKSMARTDATACLIENT_JURIDICAL_PERSON juridicalPerson = null;

	/**
	 * Makes sure a valid pattern file exists at the given path: keeps an existing valid file,
	 * otherwise copies it from the resource, otherwise writes the built-in default patterns.
	 */
	private boolean ensurePatternFile(String patternFilePath) {
		// Every branch below assigns this flag before it is read, either in the check, in the copy
		// re-check, or in the catch.
		boolean isExistPatternFile = true;
		try {
			// Mode "rw" creates the file when it does not exist. On a first run this open succeeds
			// with length 0 and the copy branch is taken. If the path cannot be opened at all, the
			// FileNotFoundException is an IOException and goes to the catch below.
			RandomAccessFile raf = new RandomAccessFile(patternFilePath, "rw");
			// The && chain stops at an empty file, so isValidHeader and readBoolean are never run
			// on zero bytes. readBoolean reads the byte that comes after whatever isValidHeader
			// consumed. The default writer below puts a true flag directly after the version byte
			// and the tag. A file whose flag reads false is treated like a missing one and gets
			// replaced. If the file ends before the flag, readBoolean throws EOFException, and the
			// catch below turns that into writing the defaults.
			if (raf.length() > 0 && isValidHeader(raf)
					&& raf.readBoolean()) {
				isExistPatternFile = true;
				raf.close();
			} else {
				isExistPatternFile = false;
				raf.close();
				// 處理Pattern Data檔案的Copy作業
				{
					Log.e("StkSmartDataClient", "start copyResToFile filepath = " + patternFilePath);
					// raf was closed before this call, so no handle from this method is open on
					// the path while the resource is copied over it. The copy source is the
					// resource identified by conditionResId.
					boolean isResult = copyResourceToFile(conditionResId, patternFilePath);
					if (isResult) {
						Log.e("StkSmartDataClient", "end copyResToFile");
						// A copy that reports success is not accepted by itself. The file is
						// reopened and put through the same length, header and flag test as the
						// original. A resource that copies as empty or with a bad header still
						// falls through to the default writer.
						RandomAccessFile rafCopy = new RandomAccessFile(patternFilePath, "rw");
						if (rafCopy.length() > 0 && isValidHeader(rafCopy) && rafCopy.readBoolean()) {
							isExistPatternFile = true;
							rafCopy.close();
						} else {
							rafCopy.close();
							isExistPatternFile = false;			
						}
					} else {
						// When the copy reports failure, the file is not reopened, and the default
						// writer below takes over.
						isExistPatternFile = false;
					}
					
				}
			}
		} catch (IOException e) {
			// Any IOException while opening, checking or copying leaves the flag false. The
			// defaults are then written over the same path.
			isExistPatternFile = false;
			e.printStackTrace();
		}
		// This is reached when neither the existing file nor the copied resource passed the check,
		// or when an IOException was thrown along the way.
		if (!isExistPatternFile) {
			Log.e("StkSmartDataClient", "start write file filepath = " + patternFilePath);
			try {
				// Each table is one pattern, and each table ends with exactly one 'z' entry as its
				// last element. In these tables, only 'j' entries carry an int other than
				// Integer.MIN_VALUE. The fourth short is -32768 except on 'y' and 'u' entries, and
				// the third short is 0 throughout. A table must stay at or below 61 entries to fit
				// its fixed record.
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens0 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)500),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens1 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)2000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)102),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens2 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)-30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)4, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens3 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)4, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)-30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens4 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)2, (short)0, (short)3, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)18, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)20000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens5 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)2, (short)0, (short)3, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)16, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)50000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens6 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)2, (short)0, (short)3, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)17, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)20000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens7 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens8 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens9 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)4, (short)0, (short)3, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)16, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)4, (short)0, (short)3, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)17, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)4, (short)0, (short)3, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)18, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens10 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'e', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)102),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'f', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'g', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)-9900),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens11 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)101),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)101),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)101),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens12 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)15, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)15, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)1200),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens13 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)4, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)0),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)4, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)0),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens14 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens15 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)99),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens16 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)4, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)0),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)4, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)0),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens17 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)16, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)-30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)16, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};				
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens18 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens19 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens20 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens21 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens22 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens23 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens24 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)2000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens25 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)8000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)9, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens26 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)2, (short)0, (short)12, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)3, (short)0, (short)12, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)2, (short)0, (short)12, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)3, (short)0, (short)12, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens27 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)2, (short)0, (short)12, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)3, (short)0, (short)12, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)2, (short)0, (short)12, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)3, (short)0, (short)12, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens28 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)10, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)4, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)50000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)700),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)4, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)150),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens29 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)300000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens30 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)80000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens31 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)6, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)12, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)6, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)12, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)6, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)6, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)1000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)8000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, (int)2000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, (int)Integer.MIN_VALUE),
				};
				
				// The position in this array decides the record id: index 0 is written as id 1 and
				// index 31 as id 32. The writing loop runs over gTokenSize.length and indexes this
				// array in parallel. Both lists must therefore name the same tables in the same
				// order. A table added to only one of them ends up either skipped or indexed out
				// of bounds.
				ST_STKSMART_AH_ENC_TOKEN[][] gTokenSource = {
					patternTokens0,
					patternTokens1,
					patternTokens2,
					patternTokens3,
					patternTokens4,
					patternTokens5,
					patternTokens6,
					patternTokens7,
					patternTokens8,
					patternTokens9,
					patternTokens10,
					patternTokens11,
					patternTokens12,
					patternTokens13,
					patternTokens14,
					patternTokens15,
					patternTokens16,
					patternTokens17,
					patternTokens18,
					patternTokens19,
					patternTokens20,
					patternTokens21,
					patternTokens22,
					patternTokens23,
					patternTokens24,
					patternTokens25,
					patternTokens26,
					patternTokens27,
					patternTokens28,
					patternTokens29,
					patternTokens30,
					patternTokens31,
			};
				
			// The lengths are taken from the arrays themselves, so they stay in step when a table
			// is edited. The count written for each record includes the closing 'z' entry. For
			// example, patternTokens0 has 24 entries, so its size is 24 and 61 − 24 = 37 filler
			// slots follow. patternTokens2 has 8 entries, so 53 filler slots follow.
			int[] gTokenSize = {
					patternTokens0.length,
					patternTokens1.length,
					patternTokens2.length,
					patternTokens3.length,
					patternTokens4.length,
					patternTokens5.length,
					patternTokens6.length,
					patternTokens7.length,
					patternTokens8.length,
					patternTokens9.length,
					patternTokens10.length,
					patternTokens11.length,
					patternTokens12.length,
					patternTokens13.length,
					patternTokens14.length,
					patternTokens15.length,
					patternTokens16.length,
					patternTokens17.length,
					patternTokens18.length,
					patternTokens19.length,
					patternTokens20.length,
					patternTokens21.length,
					patternTokens22.length,
					patternTokens23.length,
					patternTokens24.length,
					patternTokens25.length,
					patternTokens26.length,
					patternTokens27.length,
					patternTokens28.length,
					patternTokens29.length,
					patternTokens30.length,
					patternTokens31.length,
			};
				
				RandomAccessFile raf = new RandomAccessFile(patternFilePath, "rw");
				// The path may still hold the file that failed the check, or a partial copy.
				// Writing starts at byte 0 and overwrites it in place.
				raf.seek(0);
				// The header is the single byte 0x04, then the tag written by writeUTF, then a
				// true flag. The tag is 2 length bytes plus 19 one-byte ASCII characters, 21 bytes
				// in all. So the header is 1 + 21 + 1 = 23 bytes before the first record.
				raf.writeByte(0x04);
				raf.writeUTF("ETENSTKSMARTPATTERN");
				// This is the byte that the readBoolean checks above require to be true for a file
				// to be kept.
				raf.writeBoolean(true);
				
				// Every record has a fixed size of 4 bytes (id) + 4 bytes (size) + 61 × 12 bytes
				// (tokens) = 740 bytes. A token is four shorts and one int, which is 12 bytes.
				// After the 23-byte header, the record with id n starts at 23 + (n − 1) × 740. For
				// example, id 33 starts at 23 + 32 × 740 = 23703, and the whole file is 23 + 100 ×
				// 740 = 74023 bytes. These offsets hold only while every record keeps the same
				// length.
				for(int counter = 0; counter< gTokenSize.length;counter++ ){
					// Ids are one-based, written as the loop index plus one.
					raf.writeInt(counter + 1);//id
					raf.writeInt(gTokenSize[counter]);
					// This loop writes every entry of the table with no cap. The padding loop
					// below writes nothing once a table reaches 61 entries. So a table longer than
					// 61 would make its own record longer and shift every record after it. The
					// largest tables now are patternTokens28 and patternTokens29 with 38 entries
					// each, which leaves 23 filler slots.
					for (int i = 0; i < gTokenSize[counter]; i++) {
						// The on-disk order of each token is u16SymbolType, u16Symbol, u16Period,
						// s16Days, then s32Para. Each short is 2 big-endian bytes and the int is
						// 4, for 12 bytes per token. The filler written below follows the same
						// order.
						raf.writeShort((int) gTokenSource[counter][i].u16SymbolType);
						raf.writeShort((int) gTokenSource[counter][i].u16Symbol);
						raf.writeShort((int) gTokenSource[counter][i].u16Period);
						raf.writeShort((int) gTokenSource[counter][i].s16Days);
						// The int is written as 4 big-endian bytes.
						raf.writeInt(gTokenSource[counter][i].s32Para);
					}
					// pad every pattern to 61 tokens with end markers
					for(int c = gTokenSize[counter];c < 61;c++)
					{
						// 0x7a is the character code of 'z'. writeShort keeps only the low 16
						// bits, so 0x8000 produces the same two bytes as (short)-32768. Each
						// filler slot therefore carries the same five values that are passed to
						// the constructor of the 'z' entry closing every table.
						raf.writeShort(0x7a);
						raf.writeShort(0);
						raf.writeShort(0);
						raf.writeShort(0x8000);
						raf.writeInt(Integer.MIN_VALUE);
					}
				}
				
				// fill the remaining slots up to 100 with empty patterns
				for(int counter = gTokenSize.length ; counter <100 ; counter++){
					// The built-in tables take ids 1 to 32, and these empty records take ids 33 to
					// 100. The file always holds 100 records.
					raf.writeInt(counter + 1);//id
					// An empty slot records a size of 1, because its only counted token is the
					// terminator. It is stored exactly like a table that holds nothing but a 'z'
					// entry.
					raf.writeInt(1);//size
					// All 61 slots are written whatever the size, so empty records are also 740
					// bytes and the offsets stay fixed.
					for (int i = 0; i < 61; i++) {
						raf.writeShort(0x7a);
						raf.writeShort(0);
						raf.writeShort(0);
						raf.writeShort(0x8000);
						raf.writeInt(Integer.MIN_VALUE);
					}
				}				
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This log line sits after the try, so it is printed whether or not the write
			// completed.
			Log.e("StkSmartDataClient", "end write file");
		}
		
		// Every path reaches this line, so the method returns true whatever happened in the check,
		// the copy or the write. Problems show only in the log and in printed stack traces.
		return true;
	}
}
