package com.syronex.kernel.stksmartservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.ST_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REGISTER_RGY_AP;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REPLENISH_CONDITION_VALUE;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_SYNC_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_UPDATE_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_VOLUME_FIRST;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_COMPARE_VERSION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_DATACOMPUTE_INFO;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_TEK_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TEK_PARA_INFO;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TOKEN_INFO;
import com.syronex.kernel.stockservice.IStockRemoteData;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Comparator;

public class StkSmartDataClient extends BaseDataClient  {
	String dataCodePath;
	String defaultTekParaPath;
	String compareFilePath;
	String computeFilePath;
	String backupConditionFilePath;
	String backupDataComputeFilePath;
	String syncTekParaPath;
	
	ST_STKSMART_AH_ENC_COMPARE_VERSION compareVersion = null;
	ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION singleCondition = null;
	ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION multipleCondition = null;
	ST_STKSMART_AH_ENC_SYNC_TEK_PARA tekPara = null;
	ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA dataComputePara = null;
	ST_STKSMARTDATACLIENT_JURIDICAL_PERSON juridicalPerson = null;
	ST_JURIDICAL_PERSON[] juridicalPersons = null;
	ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst3 = null;
	ST_VOLUME_FIRST volumeFirst = null;
	
	/**
	 * These three flags are set back to false only by resetSync among the code here.
	 */
	boolean compareDone = false;
	boolean computeSynced = false;
	boolean computeDone = false;
	
	private int requestType = 0;
	private Object pendingMessage = null;
	private int marshalMode = 0;
	
    private boolean loadTokenInfo(int conditionNo, ST_STKSMART_AH_ENC_TOKEN_INFO tokenInfo, boolean isDefault){
    	boolean ret = false;
		try{
			RandomAccessFile rFile = null;
			// Mode "rw" creates a missing file as empty, so a missing file gives length 0 and a
			// false return rather than an exception.
			if (isDefault)
				rFile = new RandomAccessFile(backupConditionFilePath, "rw");
			else
				rFile = new RandomAccessFile(computeFilePath, "rw");
			
			if( rFile.length() > 0 ){
				// The header is a byte, a writeUTF string (2-byte length plus bytes) and a
				// boolean. It must be skipped in this exact order before any record offset is
				// computed.
				rFile.seek(0);		
				byte NumFiles = rFile.readByte();
				String stksmartid = rFile.readUTF();
				boolean IsLittleEndian = rFile.readBoolean();
				// Records sit after the header at a stride of Size() per condition, so condition 3
				// starts at header end + 2 * Size(). conditionNo must be 1 or more, and Size()
				// must equal the bytes a writer emits per record (4 + 4 + 61 * 12 = 740) or
				// records overlap.
				rFile.seek(rFile.getFilePointer() + tokenInfo.Size() * (conditionNo-1) );
					tokenInfo.nConditionNo = rFile.readInt();	
					tokenInfo.nTokenNum = rFile.readInt();
					// Only nTokenNum entries are read, so tokenCon must have at least that many
					// elements. The rest of the slot is left unread.
					for (int i=0; i< tokenInfo.nTokenNum; i++) {
						tokenInfo.tokenCon[i].u16SymbolType = rFile.readShort();
						tokenInfo.tokenCon[i].u16Symbol = rFile.readShort();
						tokenInfo.tokenCon[i].u16Period = rFile.readShort();
						tokenInfo.tokenCon[i].s16Days = rFile.readShort();
						tokenInfo.tokenCon[i].s32Para = rFile.readInt();					
					}
					
				ret = true;
			}	
			rFile.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return ret;
	}  
    
    private boolean loadDataComputeInfo(ST_STKSMART_AH_ENC_DATACOMPUTE_INFO dataComputeInfo, boolean isDefault){
		boolean ret = false;
		try{
			RandomAccessFile rFile = null;
			if (isDefault)
				rFile = new RandomAccessFile(backupDataComputeFilePath, "rw");
			else
				rFile = new RandomAccessFile(compareFilePath, "rw");
			
			if( rFile.length() > 0 ){
				rFile.seek(0);		
				byte NumFiles = rFile.readByte();
				String stksmartid = rFile.readUTF();
				boolean IsLittleEndian = rFile.readBoolean();
				
				dataComputeInfo.s16DayNum = rFile.readShort();
				dataComputeInfo.s16WeekNum = rFile.readShort();
				dataComputeInfo.s16MonthNum = rFile.readShort();
				dataComputeInfo.s16MinNum = rFile.readShort();
								
				ret = true;
			}	
			rFile.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		
		return ret;
	}
     
    private boolean writeTekParaFile(ST_STKSMART_AH_ENC_TEK_PARA_INFO[] tekInfoArray){
		boolean ret = false;
		try{
			RandomAccessFile wfile = new RandomAccessFile(syncTekParaPath, "rw");
			// The file is not truncated. When the new array is shorter than the last one, old
			// bytes remain past the end, and only the count byte marks where valid data stops.
			wfile.seek(0);				
			wfile.writeByte(4);
			wfile.writeUTF("ETENSTKSMARTPATTERN");//write stksmart ID
			wfile.writeBoolean(false);            //default is Big Endian
						
			// Only the low 8 bits of the length are stored, so the array must hold fewer than 256
			// entries for the count to read back correctly.
			wfile.writeByte(tekInfoArray.length);
			
			// Each entry is 21 shorts, or 42 bytes. The field order here is the file layout.
			for( int i=0;i<tekInfoArray.length;i++ ){
				wfile.writeShort(tekInfoArray[i].TekMA[0]);
				wfile.writeShort(tekInfoArray[i].TekMA[1]);
				wfile.writeShort(tekInfoArray[i].TekMA[2]);
				
				wfile.writeShort(tekInfoArray[i].TekMV[0]);
				wfile.writeShort(tekInfoArray[i].TekMV[1]);
				
				wfile.writeShort(tekInfoArray[i].TekRSI[0]);
				wfile.writeShort(tekInfoArray[i].TekRSI[1]);
					
				wfile.writeShort(tekInfoArray[i].TekKD);
				
				wfile.writeShort(tekInfoArray[i].TekMACD[0]);
				wfile.writeShort(tekInfoArray[i].TekMACD[1]);
				wfile.writeShort(tekInfoArray[i].TekMACD[2]);
				
				wfile.writeShort(tekInfoArray[i].TekBias);
				
				wfile.writeShort(tekInfoArray[i].TekMTM[0]);
				wfile.writeShort(tekInfoArray[i].TekMTM[1]);
				
				wfile.writeShort(tekInfoArray[i].TekOSC[0]);
				wfile.writeShort(tekInfoArray[i].TekOSC[1]);
				
				wfile.writeShort(tekInfoArray[i].TekDMI);
				wfile.writeShort(tekInfoArray[i].TekR);
				wfile.writeShort(tekInfoArray[i].TekPSY);
				wfile.writeShort(tekInfoArray[i].TekAR);
				wfile.writeShort(tekInfoArray[i].TekBR);				
			}
			
			wfile.close();
			
			ret = true;
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return ret;
	}
    
    private boolean writeDataComputeFile(ST_STKSMART_AH_ENC_DATACOMPUTE_INFO dcpi){
		boolean ret = false;
		try{
			RandomAccessFile wfile = new RandomAccessFile(compareFilePath, "rw");
			wfile.seek(0);				
			wfile.writeByte(4);
			wfile.writeUTF("ETENSTKSMARTPATTERN");//write stksmart ID
			wfile.writeBoolean(false);            //default is Big Endian
			
			wfile.writeShort(dcpi.s16DayNum);
			wfile.writeShort(dcpi.s16WeekNum);
			wfile.writeShort(dcpi.s16MonthNum);
			wfile.writeShort(dcpi.s16MinNum);
			
			wfile.close();
			ret = true;
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return ret;
	}
	
    private boolean writeSingleConditionFile(ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION single){
		boolean ret = false;
		if (single.TokenInfo.nConditionNo <= 0)
			return false;
		
		KernelLog.d("StkSmartDataClient","writeSyncSingleConditionFile" + " nConditionNo = "+single.TokenInfo.nConditionNo);
		try{
			RandomAccessFile wfile = new RandomAccessFile(computeFilePath, "rw");
			wfile.seek(0);				
			wfile.writeByte(4);
			wfile.writeUTF("ETENSTKSMARTPATTERN");//write stksmart ID
			wfile.writeBoolean(false);            //default is Big Endian			
						
			// Only this condition's slot is overwritten and the other slots keep their bytes, so
			// one file can hold many conditions written at different times.
			wfile.seek(wfile.getFilePointer()+ single.TokenInfo.Size() * (single.TokenInfo.nConditionNo-1) );
			wfile.writeInt(single.TokenInfo.nConditionNo);
			wfile.writeInt(single.TokenInfo.nTokenNum);
			// All 61 entries are always written, whatever nTokenNum is, so every slot has the same
			// length and the stride in the readers stays valid.
			for (int i=0; i<61; i++) {			
				wfile.writeShort(single.TokenInfo.tokenCon[i].u16SymbolType);
				wfile.writeShort(single.TokenInfo.tokenCon[i].u16Symbol);
				wfile.writeShort(single.TokenInfo.tokenCon[i].u16Period);
				wfile.writeShort(single.TokenInfo.tokenCon[i].s16Days);
				wfile.writeInt(single.TokenInfo.tokenCon[i].s32Para);
			}					

			wfile.close();
			ret = true;
		}
		catch(IOException e){
			e.printStackTrace();
		}
		
		return ret;
	}
    
    private boolean writeMultipleConditionFile(ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION multiple){
		boolean ret = false;
		KernelLog.d("StkSmartDataClient","writeSyncMultipleConditionFile");
		try{
			RandomAccessFile wfile = new RandomAccessFile (computeFilePath, "rw");
			wfile.seek(0);
			wfile.writeByte(4);
			wfile.writeUTF("ETENSTKSMARTPATTERN");//write stksmart ID
			wfile.writeBoolean(false);            //default is Big Endian
			
			// Every record offset is taken from the end of the header. Entries may come in any
			// order because each seek is absolute.
			long offset = wfile.getFilePointer();
			// Entries with nConditionNo of 0 or less are skipped. If two entries share a number,
			// the later one overwrites the earlier slot.
			for(int i = 0; i< multiple.byTokenListLength; i++){
				if (multiple.TokenInfo[i].nConditionNo > 0) {
					wfile.seek(offset+multiple.TokenInfo[i].Size()*(multiple.TokenInfo[i].nConditionNo-1));
					wfile.writeInt(multiple.TokenInfo[i].nConditionNo);
					wfile.writeInt(multiple.TokenInfo[i].nTokenNum);				
					for (int j=0; j<61; j++) {
						wfile.writeShort(multiple.TokenInfo[i].tokenCon[j].u16SymbolType);
						wfile.writeShort(multiple.TokenInfo[i].tokenCon[j].u16Symbol);
						wfile.writeShort(multiple.TokenInfo[i].tokenCon[j].u16Period);
						wfile.writeShort(multiple.TokenInfo[i].tokenCon[j].s16Days);
						wfile.writeInt(multiple.TokenInfo[i].tokenCon[j].s32Para);
					}
				}
			}
			wfile.close();
			ret = true;				
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return ret;
	}
	
    private void resetSync(){
		// All stored files are removed before the flags and cached sync objects are cleared and a
		// new version compare is requested. This way the restarted sync begins from empty files.
		deleteFile(syncTekParaPath);
		deleteFile(computeFilePath);
		deleteFile(compareFilePath);
		deleteFile(defaultTekParaPath);
		deleteFile(backupConditionFilePath);
		deleteFile(backupDataComputeFilePath);
		deleteFile(dataCodePath);

		compareDone = false;
		computeSynced = false;
		computeDone = false;
		if (singleCondition != null) {
			singleCondition = null;		
		}
		
		if (tekPara != null) {
			tekPara = null;
		}
		
		if (dataComputePara!= null) {
			dataComputePara = null;
		}
		
		if (multipleCondition != null) {
			multipleCondition = null;
		}
		
		KernelLog.d("StkSmartDataClient", "restartToSyncSmart");
		requestVersionCompare();
	}
    
    private boolean deleteFile(String filePath){
		// An empty path returns false without touching the file system. A null path throws here.
		if( filePath.length() > 0 ){
			File file = new File(filePath);	
			return file.delete();
		}
		return false;
	}

    // Remembers the request; for a remote connection (mode != 0) creates the
    // request object of the given command type from the remote data.
    private Object prepareRemoteData(int mode, int commandType, Object data){
		try{
			// The mode, type and message are stored before any checks, so marshallRemoteData uses
			// them even when this returns null. A second call replaces them, so only one request
			// can be pending at a time.
			marshalMode = mode;
			requestType = commandType;
			pendingMessage = data;
			// With mode 0 the input passes through unchanged and no typed object is built.
			if (mode == 0)
				return data;
			
			switch (commandType) {
			case 2:
				if (data != null)
					return (ST_STKSMART_AH_SYNC_CONDITION)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_SYNC_CONDITION());
				break;
			case 6:
				if (data != null)
					return (ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION());
				break;
			case 7:
				if (data != null)
					return (ST_STKSMART_AH_QUERY_RGYINDICATOR)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_QUERY_RGYINDICATOR());
				break;
			case 8:
				if (data != null)
					return (ST_STKSMART_AH_UPDATE_RGYINDICATOR)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_UPDATE_RGYINDICATOR());
				break;
			case 10:
				if (data != null)
					return (ST_STKSMART_AH_REPLENISH_CONDITION_VALUE)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_REPLENISH_CONDITION_VALUE());
				break;
			case 12:
				if (data != null)
					return (ST_STKSMART_AH_REGISTER_RGY_AP)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_REGISTER_RGY_AP());
				break;
			case 19:
				if (data != null)
					return (ST_STKSMARTDATACLIENT_VOLUME_FIRST)((IStockRemoteData)data).CreateIStockData(new ST_STKSMARTDATACLIENT_VOLUME_FIRST());
				break;
			case 20:
				if (data != null)
					return (ST_VOLUME_FIRST)((IStockRemoteData)data).CreateIStockData(new ST_VOLUME_FIRST());
				break;
			case 21:
				if (data != null)
					return (ST_STKSMARTDATACLIENT_JURIDICAL_PERSON)((IStockRemoteData)data).CreateIStockData(new ST_STKSMARTDATACLIENT_JURIDICAL_PERSON());
				break;
			case 22:
				if (data != null)
					return (ST_JURIDICAL_PERSON)((IStockRemoteData)data).CreateIStockData(new ST_JURIDICAL_PERSON());
				break;
			default:
				break;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// This is reached for null data, an unlisted command type, or a failed cast or creation.
		return null;
	}

    // Marshalls the target into the remote data remembered by prepareRemoteData.
    private Object marshallRemoteData(Object target){
		try{
			// This must follow prepareRemoteData for the same request, because it relies on the
			// mode, type and message stored there.
			if (marshalMode == 0)
				return target;
			
			IStockRemoteData remoteData;
			switch (requestType) {
			case 2:
				// The target must be of the type that matches the stored requestType. A mismatch
				// throws ClassCastException, which is caught, and null is returned.
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_SYNC_CONDITION)target);
					return remoteData;
				}
				break;
			case 6:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION)target);
					return remoteData;
				}
				break;
			case 7:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_QUERY_RGYINDICATOR)target);
					return remoteData;
				}
				break;
			case 8:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_UPDATE_RGYINDICATOR)target);
					return remoteData;
				}
				break;
			case 10:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_REPLENISH_CONDITION_VALUE)target);
					return remoteData;
				}
				break;
			case 12:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_REGISTER_RGY_AP)target);
					return remoteData;
				}
				break;
			case 19:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMARTDATACLIENT_VOLUME_FIRST)target);
					return remoteData;
				}
				break;
			case 20:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_VOLUME_FIRST)target);
					return remoteData;
				}
				break;
			case 21:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMARTDATACLIENT_JURIDICAL_PERSON)target);
					return remoteData;
				}
				break;
			case 22:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_JURIDICAL_PERSON)target);
					return remoteData;
				}
				break;
			default:
				break;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
    
    // Orders results that are not new before new ones, then by sequence ID.
    class RgyIndicatorComparator implements Comparator {

  	   @Override
  	   public int compare(Object o1, Object o2) {
  		   ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT rst1 =(ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT)o1;
  		   ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT rst2 =(ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT)o2;
  		   // When both flags match, results are ordered by ascending nSequenceID, and equal IDs
  		   // compare as 0.
  		   if( rst1.bIsNew == rst2.bIsNew ){
  			   if( rst1.nSequenceID < rst2.nSequenceID )
  				   return -1;
  			   else if( rst1.nSequenceID > rst2.nSequenceID )
  				   return 1;
  			   return 0;
  			   
  		   }
  		   else if( rst1.bIsNew)
  			return 1;
  		   else if (rst2.bIsNew)
  			   return -1;
  		   else
  			   return 0;
  	   }
  	}

}
