package com.syronex.kernel.cdmpservicedata;

import android.database.SQLException;

import com.syronex.kernel.cdmpservice.CDMP_REQUEST_AD_CONTEXT;
import com.syronex.kernel.cdmpservice.CDMP_REQUEST_AD_NO_LIST;
import com.syronex.kernel.cdmpservice.CDMP_REQUEST_AD_PIC;
import com.syronex.kernel.cdmpservice.CDMP_REQUEST_LOGIN;
import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.CDMPAGENT_AD_CONTENT;
import com.syronex.kernel.serviceapi.CDMPAGENT_AD_PICTURE;
import com.syronex.kernel.serviceapi.CDMPAGENT_LOGIN;
import com.syronex.kernel.stockservice.IStockRemoteData;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class CdmpServiceDataClient extends BaseDataClient {

	private String baseDir;
	private String advertDir;
	private String picDir;
	private String bannerDir;
	private String clientVerFile;
	private String pattern;
	/**
	 * Marker version compared with the value in the version file; OnCreate sets it to 1.
	 */
	private int version;

	private final int clientType;
	private CdmpServiceDataAdapter adapter = null;
	/**
	 * Sync date of the last login that sent the ad list; kept in memory only, so a new instance
	 * starts at 0.
	 */
	private long lastSyncDate = 0;

	
	public CdmpServiceDataClient()	{ 
		
		super();	
		clientType = 14;
		version = 0;
	}

	@Override
	protected void OnCreate(int msgId) {

		adapter = new CdmpServiceDataAdapter(this.GetContext());  

		pattern = "ETENCDMPPATERN";  
		advertDir = "/data/data/com.syronex.ap.main/files/Service36/advert/";  
		picDir = "/data/data/com.syronex.ap.main/files/Service36/advert/pic/";
		bannerDir =   "/data/data/com.syronex.ap.main/files/Service36/advert/banner/";
		clientVerFile = "/data/data/com.syronex.ap.main/files/Service36/advert/clientver.dat";   
		version = 1;
		baseDir = "/data/data/com.syronex.ap.main/files/Service36/";  
		
		File f = null; 
		
		// mkdir makes one level, so the base directory must exist before the advert directory
		// inside it; pic and banner directories are made later by savePicture.
		f = new File(this.baseDir);    
		if (!f.exists()) {
			f.mkdir();
		}
		f = new File(this.advertDir);    
		if (!f.exists()) {
			f.mkdir();
		} 
 
		this.verifyPattern();
	}   

	/**
	 * Dispatches by message id, casting data to the type that id expects; other ids are ignored.
	 * Ids 22 and 27 both insert ads, and 24 and 28 both remove files and rows.
	 */
	@Override 
	protected void OnWriteData(int msgId, long context, Object data) {

		switch(msgId) { 
			case 29:
				this.handleLogin( (CDMP_WRITE_LOGIN )data);
				break;	
			case 22:
				this.addADs((CDMP_WRITE_AD_ADD_INFO) data);
				break;			
			case 23:
				this.savePicture((CDMP_WRITE_AD_PIC_INFO )data);
				break;
			case 24:
				this.deleteADs((CDMP_WRITE_AD_DEL_INFO)data);
				break; 
			case 25:
				this.notifyAdListCleared();
				break;
			case 26:
				this.writeContext((CDMP_WRITE_AD_CONTEXT_INFO)data);
				break;
			case 27:
				this.writeADs((CDMP_WRITE_AD_ADD_INFO)data);
				break;
			case 28:
				this.deleteADsOnly((CDMP_WRITE_AD_DEL_INFO)data);
				break;
		}
	} 
	
	private void handleLogin(CDMP_WRITE_LOGIN _value)
	{
		// Only a newer sync date does anything: the stored ad numbers go out with request 19. If
		// opening the database fails, the list stays empty and a request with count 0 is still
		// sent.
		if (lastSyncDate < _value.nSyncADDate) {
	        CDMP_REQUEST_AD_NO_LIST ADNos = new CDMP_REQUEST_AD_NO_LIST();
	        ArrayList<Integer> ids = new ArrayList<Integer>();
	        try {   
	            this.adapter.open();  
	            ids = this.adapter.readAllADData(false);
	        } catch (SQLException e) {  
	        	KernelLog.d("SQLException", String.valueOf(e));
	        } 
			this.adapter.close();

	        // The count is narrowed to short; with no ads adContentNo is left unset.
	        ADNos.nCount = (short) ids.size();
			if (ADNos.nCount > 0) {
				ADNos.adContentNo = new int[ADNos.nCount];
				for (int i = 0; i < ADNos.nCount; i++) {
					ADNos.adContentNo[i] = ids.get(i);
				}
			}
	        // Recorded before the request, so a later login with the same date is ignored.
	        lastSyncDate = _value.nSyncADDate;
	        this.Request(19, ADNos);
		}
	}
	
	private void addADs(CDMP_WRITE_AD_ADD_INFO _value) { 
        try {   
            this.adapter.open();  
            this.adapter.writeADNewData(_value);
         
        } catch (SQLException e) {   
        	KernelLog.d("SQLException", String.valueOf(e));
        } 
		this.adapter.close(); 
	}
	
	/**
	 * Type 1 goes to the pic directory and type 0 to the banner directory; any other type leaves
	 * the base empty, so the name is checked and written relative to the working directory.
	 */
	private void savePicture(CDMP_WRITE_AD_PIC_INFO _value) {
		
		long length = 0;
		String dir = ""; 
		// type 1 is a picture, type 0 a banner
		if (_value.nType == 1)	{
			File f = new File(this.picDir);     
			if (!f.exists()) {
				f.mkdir();
			} 
			dir = this.picDir;
		} else if (_value.nType == 0){
			File f = new File(bannerDir);     
			if (!f.exists()) {
				f.mkdir();
			} 
			dir = bannerDir;
		} 
		String base = dir;
		dir += _value.sFileName;
		
		try {
			// Names whose canonical path leaves the base, such as one starting with ../, are
			// dropped before any file is opened.
			if (!isInsideDir(base, new File(dir))) {
				KernelLog.d("Save AD Pic Error", "invalid file name: " + _value.sFileName);
				return;
			}
			RandomAccessFile out = new RandomAccessFile(dir, "rw");
			// Pack 1 empties any older file and writes from offset 0; later packs append.
			if (_value.nPackNum == 1) {
				out.setLength(0);
				out.seek(0);
				// picData must hold at least nPackSize bytes.
				out.write(_value.picData, 0, _value.nPackSize);
				length = out.length();
			} else {
				out.seek(out.length());
				out.write(_value.picData, 0, _value.nPackSize);
				length = out.length();
			}
			out.close();
		} catch (IOException e) {
			KernelLog.d("Save AD Pic Error", e.toString());
		}
		

		// Checked only after the last pack: packs of 3072, 3072 and 1000 bytes need a 7144-byte
		// file. A match notifies 13 for a banner or 14 for a picture; a mismatch, including a
		// failed write that leaves length at 0, sends request 20 for the whole picture again.
		if (_value.nPackNum == _value.nTotalPackCount) {
			
			if (length == _value.nTotalSize) {
				if (_value.nType == 0) {
					this.Notify((short) 13, 0, null);
				} else if (_value.nType == 1) {
					this.Notify((short) 14, 0, null);
				}
			}else {
				CDMP_REQUEST_AD_PIC req = new CDMP_REQUEST_AD_PIC();
				req.nADContentNo = _value.nADContentNo;
				req.nType = _value.nType;
				this.Request(20, req);
			}
		}
		
	}

	/**
	 * Ad numbers are padded to three digits, so 7 gives prefixes ADBanner007 and AD007, and 1234
	 * gives ADBanner1234 and AD1234. Only the first match per prefix in each directory is deleted.
	 * Listings are taken once, before the loop, and a missing directory gives none; the files are
	 * deleted before the rows.
	 */
	private void deleteADs(CDMP_WRITE_AD_DEL_INFO _value) {
		File f1 = null;
		File[] files1 = null;
		long length1 = 0;
		File f2 = null;
		File[] files2 = null;
		long length2 = 0;
		int i = 0;
		int j = 0;
		
		String compare1 = "ADBanner";
		f1 = new File(this.bannerDir);
		files1 = f1.listFiles();
		length1 = (files1 != null) ? files1.length : 0;
		
		String compare2 = "";
		f2 = new File(this.picDir); 
		files2 = f2.listFiles();
		length2 = (files2 != null) ? files2.length : 0;

		for (i = 0; i < _value.nCount; i++)
		{ 
			if (_value.adNo[i] < 10) {
				compare1 = "ADBanner00" + _value.adNo[i];
			}else if (_value.adNo[i] < 100) {
				compare1 = "ADBanner0" + _value.adNo[i];
			}else if (_value.adNo[i] < 1000) {
				compare1 = "ADBanner" + _value.adNo[i];
			}else {
				compare1 = "ADBanner" + _value.adNo[i];
			}
			for (j = 0; j < length1; ++j) {
				if (files1[j].getName().startsWith(compare1)) {
					files1[j].delete();   
					break;
				}
			}

			if (_value.adNo[i] < 10) {  
				compare2 = "AD00" + _value.adNo[i];
			}else if (_value.adNo[i] < 100) {
				compare2 = "AD0" + _value.adNo[i]; 
			}else if (_value.adNo[i] < 1000) {  
				compare2 = "AD" + _value.adNo[i];
			}else {
				compare2 = "AD" + _value.adNo[i];
			}
			for (j = 0; j < length2; ++j) {
				if (files2[j].getName().startsWith(compare2)) {
					files2[j].delete();
					break;
				}
			} 
		}

		try {   
            this.adapter.open();  
            this.adapter.deleteADData(_value);
        } catch (SQLException e) {  
        	KernelLog.d("SQLException", String.valueOf(e));
        } 
		this.adapter.close(); 
	}
	

	/**
	 * Only sends notification 12; no file or row is touched.
	 */
	private void notifyAdListCleared() {
	
		this.Notify((short) 12, 0, null);
	}
	
	/**
	 * Notification 15 is sent whether or not the update succeeded.
	 */
	private void writeContext(CDMP_WRITE_AD_CONTEXT_INFO _value) { 

        try {   
            this.adapter.open();  
            this.adapter.writeADContent(_value);  
        } catch (SQLException e) {   
        	KernelLog.d("SQLException", String.valueOf(e));
        } 
		this.adapter.close();
		
		this.Notify((short) 15, 0, null);
	}
	 

	private void writeADs(CDMP_WRITE_AD_ADD_INFO _value) {
        try {   
            this.adapter.open();  
            this.adapter.writeADNewData(_value);
        } catch (SQLException e) {   
        	KernelLog.d("SQLException", String.valueOf(e));
        } 
		this.adapter.close(); 
	}

	/**
	 * Same prefix-based file deletion and row deletion as deleteADs.
	 */
	private void deleteADsOnly(CDMP_WRITE_AD_DEL_INFO _value) {
		File f = null;
		File[] files = null;
		long length = 0;
		File f3 = null;
		File[] files3 = null;
		long length3 = 0;
		int i = 0;
		int j = 0;
		String compare = "ADBanner";

		f = new File(this.bannerDir);
		files = f.listFiles(); 
		length = (files != null) ? files.length : 0;
		
		String compare3 = "";
		f3 = new File(this.picDir); 
		files3 = f3.listFiles();
		length3 = (files3 != null) ? files3.length : 0;
		 
		for (i = 0; i < _value.nCount; i++) 
		{ 
			if (_value.adNo[i] < 10) {
				compare = "ADBanner00" + _value.adNo[i];
			}else if (_value.adNo[i] < 100) {
				compare = "ADBanner0" + _value.adNo[i];
			}else if (_value.adNo[i] < 1000) {
				compare = "ADBanner" + _value.adNo[i];
			}else {
				compare = "ADBanner" + _value.adNo[i];
			}
			for (j = 0; j < length; ++j) {
				if (files[j].getName().startsWith(compare)) {
					files[j].delete(); 
					break;
				}
			}
			
			if (_value.adNo[i] < 10) {  
				compare3 = "AD00" + _value.adNo[i];
			}else if (_value.adNo[i] < 100) {
				compare3 = "AD0" + _value.adNo[i]; 
			}else if (_value.adNo[i] < 1000) {  
				compare3 = "AD" + _value.adNo[i];
			}else {
				compare3 = "AD" + _value.adNo[i];
			}
			for (j = 0; j < length3; ++j) {
				if (files3[j].getName().startsWith(compare3)) {
					files3[j].delete();
					break;
				}
			}
		}

		try {   
            this.adapter.open();  
            this.adapter.deleteADData(_value);  
        } catch (SQLException e) {   
        	KernelLog.d("SQLException", String.valueOf(e));
        } 
		this.adapter.close(); 
	}

	
	/**
	 * Ids 0, 20 and 21 read the object returned by CreateIStockData to build a login, picture or
	 * content request, then pass it to marshallData; null data does nothing.
	 */
	@Override
	protected void OnReadData(int msgId, Object data/*IStockRemoteData*/) {

		switch(msgId) {
		case 0:   
			if (data != null) {
				IStockRemoteData iStockData = ((IStockRemoteData)data); 
				CDMPAGENT_LOGIN cdmpRequest = (CDMPAGENT_LOGIN) iStockData.CreateIStockData(new CDMPAGENT_LOGIN());  
				this.requestLogin(cdmpRequest);
				iStockData.marshallData(cdmpRequest); 
			}
			break;
		case 20:
			if (data != null) {
				IStockRemoteData iStockData = ((IStockRemoteData)data); 
				CDMPAGENT_AD_PICTURE cdmpRequest = (CDMPAGENT_AD_PICTURE) iStockData.CreateIStockData(new CDMPAGENT_AD_PICTURE());  
				this.requestPicture(cdmpRequest);
				iStockData.marshallData(cdmpRequest); 
			}
			break;
		case 21:  
			if (data != null) {
				IStockRemoteData iStockData = ((IStockRemoteData)data); 
				CDMPAGENT_AD_CONTENT cdmpRequest = (CDMPAGENT_AD_CONTENT) iStockData.CreateIStockData(new CDMPAGENT_AD_CONTENT());  
				this.requestContent(cdmpRequest);
				iStockData.marshallData(cdmpRequest); 
			}
			break; 
		}  

	}	
	 
	/**
	 * Sends request 0 with the caller's device and version, type 1 and all counts zero.
	 */
	private void requestLogin(CDMPAGENT_LOGIN _value) {
		CDMP_REQUEST_LOGIN cdmpServiceRequest = new CDMP_REQUEST_LOGIN();
		cdmpServiceRequest.nDeviceID = _value.nDevice;
		cdmpServiceRequest.nVersion = _value.nVersion;
		cdmpServiceRequest.nType = 1;
		cdmpServiceRequest.nCount = 0;
		cdmpServiceRequest.nCategoryCount = 0;
		cdmpServiceRequest.nWarnServiceCount = 0;
		
		this.Request(0, cdmpServiceRequest);
	}

	/**
	 * Request 20 is also what savePicture sends when a finished file has the wrong size.
	 */
	private void requestPicture(CDMPAGENT_AD_PICTURE _value) {
		CDMP_REQUEST_AD_PIC cdmpServiceRequest = new CDMP_REQUEST_AD_PIC();
		cdmpServiceRequest.nADContentNo = _value.nADContentNo;
		cdmpServiceRequest.nType = _value.nType;

		this.Request(20, cdmpServiceRequest);
	}

	private void requestContent(CDMPAGENT_AD_CONTENT _value) {
		CDMP_REQUEST_AD_CONTEXT cdmpServiceRequest = new CDMP_REQUEST_AD_CONTEXT();
		cdmpServiceRequest.nADContentNo = _value.nADContentNo;

		this.Request(21, cdmpServiceRequest);
	}


	
	/**
	 * writeChars stores the pattern as two big-endian bytes per character, followed by an int.
	 * Reading 28 bytes and decoding them as UTF-16, big-endian when no byte order mark is present,
	 * recovers the 14-character pattern, and readInt then reads the version. A missing or short
	 * file throws IOException and counts as a mismatch.
	 */
	private void verifyPattern() {

		boolean needInit = true;
		try {

			RandomAccessFile raf = new RandomAccessFile(clientVerFile, "r");
			raf.seek(0);
			byte[] buf = new byte[28];
			raf.read(buf);

			String str = new String(buf, "UTF-16");
			if (pattern.equals(str)) {
				int nVersion = raf.readInt();
				if (version == nVersion) {
					needInit = false;		
				}else {
					needInit = true;
				}
			}else {
				needInit = true;
			}
			raf.close();

		} catch (IOException e) {
			KernelLog.d("CDMP Patern Error", e.toString());
			needInit = true;
		}	

		// Deleting the advert directory also removes pictures, banners and the version file. The
		// table is then emptied and a fresh marker written, so the next check passes.
		if (needInit) {
			CdmpServiceDataClient.deleteDir(this.advertDir);
			
			File f = new File(this.advertDir);    
			if (!f.exists()) {
				f.mkdir();
			}
			try {   
	            this.adapter.open();  
	            this.adapter.deleteDB(); 
	        } catch (SQLException e) {   
	        	KernelLog.d("SQLException", String.valueOf(e));
	        } 
			this.adapter.close();


			try {
				RandomAccessFile out = new RandomAccessFile(clientVerFile, "rw");
				out.seek(0);
				out.writeChars(pattern);
				out.writeInt(version);
				out.close(); 
			} catch (IOException e) {
				KernelLog.d("CDMP Patern Error", e.toString());
			}
		}
		
	}

	/**
	 * A separator is appended so a base of /x/advert does not accept /x/advertX/a; an empty base
	 * means the working directory.
	 */
	private static boolean isInsideDir(String base, File target) throws IOException {
		String basePath = new File(base.length() == 0 ? "." : base).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Deletes children depth-first, then the path itself; returns whether that last delete
	 * succeeded, and false when the path does not exist.
	 */
	public static boolean deleteDir(String dirFile) {
		File f = new File(dirFile);
		if (f.isDirectory()) {
			File[] childFiles = f.listFiles();
			for (File childFile : childFiles) {
				deleteDir(childFile.getAbsolutePath());
			}
		}
		return f.delete();
	}

}
