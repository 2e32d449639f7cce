/*
 * Keeps up to 256 market-id-to-name entries in two slot arrays indexed by market id, and persists
 * the committed array to petitionbuymarketname.dat under the given directory. Incoming updates go
 * only to the staging array through processPetitionBuyMarketOvert. SavePetitionBuyData copies
 * staging into the committed array and then rewrites the file, and the lookups read only the
 * committed array. LoadPetitionBuyData validates the file header, stores its market and data codes
 * in the client, and fills both arrays from the records. The file is a SAVE_PETITION_BUY_HEADER
 * followed by one fixed-size PetitionBuyRecord per occupied slot, in ascending id order.
 */
package com.syronex.kernel.industrylinkservicedata;

import com.syronex.kernel.industrylinkservice.WRITE_PETITION_BUY_MARKET_OVERT;
import com.syronex.kernel.serviceapi.PETITION_BUY_MARKET_LIST;
import com.syronex.kernel.serviceapi.PETITION_BUY_MARKET_NAME;
import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class PetitionBuyMarketName {
        
        /**
         * Slot count for both arrays. A market id must lie in 0..255 to be stored or looked up,
         * and the methods reject or ignore any id outside that range.
         */
        public final static int MARKET_COUNT = 256;
        private IndustryLinkDataClient  m_Client;
        /**
         * One codec is reused for every header and record. Each encode or decode re-inits it on
         * the buffer before reading or writing fields in order.
         */
        private TwnRTStockMath m_Math;
        private String m_File_Path;

        /**
         * Committed entries, where the slot index equals marketId and null means no market. Only
         * these are saved to the file and returned by the getters.
         */
        private PetitionBuyRecord m_MarketList[];
        /**
         * Staging entries written by processPetitionBuyMarketOvert. They reach m_MarketList only
         * when CopyData runs.
         */
        private PetitionBuyRecord m_TmpMarketList[];

        public PetitionBuyMarketName(IndustryLinkDataClient pClient, String file_path_name, String lang_name)
        {
                m_Client = pClient;
                m_File_Path = file_path_name;
                m_Math = new TwnRTStockMath(null);
                m_MarketList = new PetitionBuyRecord[MARKET_COUNT];
                m_TmpMarketList = new PetitionBuyRecord[MARKET_COUNT];

        }

        /**
         * Empties both arrays and deletes the data file. A later LoadPetitionBuyData then finds no
         * valid header and leaves both arrays empty.
         */
        public void ClearPetitionBuyData()
        {
                for( int nX = 0 ; nX < MARKET_COUNT ; nX ++ )
                {
                	 m_MarketList[nX] = null;
                	 m_TmpMarketList[nX] = null;
                }
                
                String strPetitionBuyMarketName_dat = m_File_Path + "/" + "petitionbuymarketname"+".dat";
                File newFile1 = new File(strPetitionBuyMarketName_dat);
                newFile1.delete();
        }

        /**
         * Drops staged updates only; the committed entries and the file stay as they are.
         */
        public void ClearPetitionBuyTmpData()
        {
                for( int nX = 0 ; nX < MARKET_COUNT ; nX ++ )
                {
                	m_TmpMarketList[nX] = null;
                }
        }

        /**
         * Makes the committed array mirror staging slot by slot. A staged entry overwrites the id
         * and the first 16 name chars, reusing an existing record after clear() so its 17th char
         * stays 0. An empty staging slot removes the committed entry too.
         */
        public void CopyData()
        {
                for( int nX = 0 ; nX < MARKET_COUNT ; nX ++ )
                {
                        if( m_TmpMarketList[nX] != null ) {
                                if( m_MarketList[nX] == null )
                                        m_MarketList[nX] = new PetitionBuyRecord();
                                else
                                        m_MarketList[nX].clear();

                                m_MarketList[nX].marketId = m_TmpMarketList[nX].marketId;
                                System.arraycopy(m_TmpMarketList[nX].name,0,m_MarketList[nX].name,0,16);
                        } else
                        {
                                m_MarketList[nX] = null;
                        }
                }
        }

        /**
         * The ternary skips the record load when the header check fails. If either step fails,
         * both arrays are wiped so that no half-loaded list survives.
         */
        public void LoadPetitionBuyData()
        {
                boolean bOk;
                bOk = CheckFile();
                bOk = bOk ? LoadPetitionBuyMarketNameFile() : bOk;
                if(!bOk)
                {
                        for( int nX = 0 ; nX < MARKET_COUNT ; nX ++ )
                        {
                        	 m_MarketList[nX] = null;
                        	m_TmpMarketList[nX] = null;
                        }
                }
                
        }
        
        /**
         * Validates the header only. On success with positive codes, it publishes the market and
         * data codes to both m_PetitionBuyStaticCode and m_PetitionBuyStaticCodeTmp. Records are
         * not read here.
         */
        public boolean CheckFile()
        {
                long lMaktCode = 0;
                long lDataCode = 0;
                long lSum = 0;
                boolean bOk = true;
                String strMarketCode_dat = m_File_Path + "/" + "petitionbuymarketname"+".dat";
                
                RandomAccessFile fp = null;
                try {
					// The "rw" mode creates a missing file. A new empty file leaves strRead all
					// zeros, and version 0 then fails the version test below.
					fp = new RandomAccessFile(strMarketCode_dat, "rw");
				} catch (FileNotFoundException e) {
					fp = null;
				}


                if( fp == null || !bOk ) 
                	bOk = false;
                else
                {
                        SAVE_PETITION_BUY_HEADER pkHeader;
                        pkHeader = new SAVE_PETITION_BUY_HEADER();
                        byte strRead[] = new byte[SAVE_PETITION_BUY_HEADER.getSize()];
                        
                        try {
                        	fp.seek(0);
                        	fp.read(strRead);
                        	
						} catch (IOException e) {
							bOk = false;
						}

                        if( bOk )
                        {
                        	pkHeader.setBytes(strRead,0,m_Math);
                        	
                            // Checksum rule shared with SavePetitionBuyMarketNameFile is a plain
                            // sum. For example, version 1, 3 records, market code 100 and data
                            // code 200 give 304.
                            lSum = pkHeader.byVersion + pkHeader.lRecordCnt +
                                                    pkHeader.lMarketCode + pkHeader.lDataCode;
                            if( pkHeader.lCheckSum == lSum &&
                                    pkHeader.byVersion == SAVE_PETITION_BUY_HEADER.FILE_VERSION ) {
                                    lMaktCode = pkHeader.lMarketCode;
                                    lDataCode = pkHeader.lDataCode;
                            } else
                            {
                                    bOk = false;
                                    lMaktCode = lDataCode = 0;
                            }
                        }
                                

                }

                if( fp != null)
						try {
							fp.close();
						} catch (IOException e) {
							bOk = false;
						}

                // Codes of 0 or below leave the client's codes unchanged even though the header is
                // valid, and the method still returns true.
                if( bOk && lMaktCode > 0 && lDataCode > 0 ) {
                        m_Client.m_PetitionBuyStaticCode.MarketCode = lMaktCode;
                        m_Client.m_PetitionBuyStaticCode.DataCode = lDataCode;

                        m_Client.m_PetitionBuyStaticCodeTmp.MarketCode = lMaktCode;
                        m_Client.m_PetitionBuyStaticCodeTmp.DataCode = lDataCode;
                }
                
                
                return bOk;
        }

        /**
         * Re-reads and re-checks the header, then reads exactly lRecordCnt records after it. Each
         * record lands in the slot named by its own marketId in both arrays, so file order does
         * not matter and a repeated id keeps the later record.
         */
        public boolean LoadPetitionBuyMarketNameFile()
        {
        	
                RandomAccessFile fp = null;
                boolean bOk = true;
                long lSum = 0;
                int nX;
                byte strRead[];
                String strPetitionBuyMarketName_dat = m_File_Path + "/" + "petitionbuymarketname"+".dat";
                
                try {
					fp = new RandomAccessFile(strPetitionBuyMarketName_dat, "rw");
				} catch (FileNotFoundException e) {
					fp = null;
					bOk = false;
				}


                if( fp != null && bOk )
                {

                        SAVE_PETITION_BUY_HEADER pkHeader;
                        pkHeader = new SAVE_PETITION_BUY_HEADER();
                        strRead = new byte[SAVE_PETITION_BUY_HEADER.getSize()];
                        
                      
                        try {
                        	fp.seek(0);
                        	fp.read(strRead);
                        	
						} catch (IOException e) {
							bOk = false;
						}

                        if( bOk )
                        {
                        	pkHeader.setBytes(strRead,0,m_Math);
                        	
                            lSum = pkHeader.byVersion + pkHeader.lRecordCnt +
                                                    pkHeader.lMarketCode + pkHeader.lDataCode;
                            if( pkHeader.lCheckSum == lSum &&
                                    pkHeader.byVersion == SAVE_PETITION_BUY_HEADER.FILE_VERSION ) {
                                    PetitionBuyRecord pkRecord;
                                    pkRecord = new PetitionBuyRecord();
                                    strRead = new byte[PetitionBuyRecord.getSize()];

                                    for( nX = 0 ; nX < pkHeader.lRecordCnt ; nX ++ ) {
                                            try {
                                            	// readFully throws when fewer bytes remain than a
                                            	// record needs, so a file shorter than its record
                                            	// count fails the whole load.
                                            	fp.readFully(strRead);
											} catch (IOException e) {
												bOk = false;
											}
                                            if( bOk ) {
                                                    pkRecord.setBytes(strRead,0,m_Math);

                                            int marketId;
                                                    marketId = pkRecord.marketId;
                                                    // An id outside 0..255 would index past the arrays.
                                                    // Instead it aborts the load, and
                                                    // LoadPetitionBuyData then wipes the slots already
                                                    // filled.
                                                    if( marketId < 0 || marketId >= MARKET_COUNT ) { bOk = false; break; }
                                                    // Each array gets its own record, so later staged
                                                    // edits do not alter the committed entry. Only 16
                                                    // chars are copied, so index 16 stays 0.
                                                    m_MarketList[marketId] = new PetitionBuyRecord();

                                                    m_MarketList[marketId].marketId = pkRecord.marketId;
                                                    System.arraycopy(pkRecord.name,0,m_MarketList[marketId].name,0,16);

                                                    m_TmpMarketList[marketId] = new PetitionBuyRecord();

                                                    m_TmpMarketList[marketId].marketId = pkRecord.marketId;
                                                    System.arraycopy(pkRecord.name,0,m_TmpMarketList[marketId].name,0,16);

                                            }

                                            if( !bOk ) break;
                                    }

                            } else
                                    bOk = false;
                        }

                }

                if( fp != null)
					try {
						fp.close();
					} catch (IOException e) {
						bOk = false;
					}

                

                return bOk;
        }

        /**
         * Commits, then persists. Staged edits become committed even if the file write fails.
         */
        public void SavePetitionBuyData()
        {
                CopyData();
                SavePetitionBuyMarketNameFile();
        }

        /**
         * Writes the header twice: first as all zeros, then with real values after every record is
         * written. Until the second write lands, the file holds version 0 and fails the load
         * check.
         */
        public boolean SavePetitionBuyMarketNameFile()
        {
                RandomAccessFile fp;
                boolean bOk = true;
                int nX;
                long lPos = 0;
                int nCnt = 0;
                String strPetitionBuyMarketName_dat = m_File_Path + "/" + "petitionbuymarketname"+".dat";
                
                
                try {
					fp = new RandomAccessFile(strPetitionBuyMarketName_dat, "rw");
				} catch (FileNotFoundException e) {
					fp = null;
					bOk = false;
				}

                if( fp != null && bOk )
                {
                        lPos = 0;
                        SAVE_PETITION_BUY_HEADER pkHeader;
                        pkHeader = new SAVE_PETITION_BUY_HEADER();

                        byte strWrite[];
                        strWrite = new byte[SAVE_PETITION_BUY_HEADER.getSize()];

                        try {
                        	// pkHeader is freshly built, so this writes an all-zero header. The
                        	// records follow directly after it because the file pointer sits at
                        	// its end.
                        	pkHeader.getBytes(strWrite,m_Math);
                        	fp.seek(0);
                        	fp.write(strWrite);
                        	
						} catch (IOException e) {
							bOk = false;
						}

                        // lPos tracks the intended file length. For example, 3 occupied slots give
                        // the header size plus 3 record sizes.
                        lPos += SAVE_PETITION_BUY_HEADER.getSize();
                        byte strRecord[];
                        strRecord = new byte[PetitionBuyRecord.getSize()];
                        
                        for( nX = 0 ; nX < MARKET_COUNT ; nX ++ ) {
                                if( m_MarketList[nX] != null ) {
                                	
                                	try {
                                        m_MarketList[nX].getBytes(strRecord,m_Math);
                                    	fp.write(strRecord);

                                	} catch (IOException e) {
                                		bOk = false;
                                	}
                                	

                                    lPos += PetitionBuyRecord.getSize();
                                    nCnt++;
                                }
                        }

                        // The real header is written only when every earlier write succeeded.
                        // Otherwise the zero header stays, and the next load rejects the file.
                        if( bOk ) {
                                pkHeader.byVersion = SAVE_PETITION_BUY_HEADER.FILE_VERSION;
                                pkHeader.lRecordCnt = nCnt;
                                // The codes come from the client's m_PetitionBuyStaticCode, not
                                // from the records.
                                pkHeader.lMarketCode = m_Client.m_PetitionBuyStaticCode.MarketCode;
                                pkHeader.lDataCode = m_Client.m_PetitionBuyStaticCode.DataCode;
                                pkHeader.lCheckSum = pkHeader.byVersion + pkHeader.lRecordCnt +
                                                                        pkHeader.lMarketCode + pkHeader.lDataCode;

                                try {
                                	pkHeader.getBytes(strWrite,m_Math);
                                	fp.seek(0);
                                	fp.write(strWrite);
                                	
								} catch (IOException e) {
									bOk = false;
								}
                                

                        }

                }

                if( fp != null ) {
                	try {
						// Truncates the file to lPos so that bytes left from an earlier, longer
						// file do not trail the new records.
						fp.setLength(lPos);
						fp.close();
					} catch (IOException e) {
						bOk = false;
					}
                }
                return bOk;
        }

        /**
         * Precondition: pData.MarketID must have room for every occupied slot, up to 256. Ids are
         * packed from index 0 in ascending order, and Count gives how many are valid.
         */
        public void GetPetitionBuyMarketList(PETITION_BUY_MARKET_LIST pData)
        {
                int nCnt = 0;

                for( int nX = 0 ; nX < MARKET_COUNT ; nX ++ )
                {
                        if( m_MarketList[nX] != null )
                        {
                                pData.MarketID[nCnt] = (m_MarketList[nX]).marketId;
                                nCnt++;
                        }
                }

                pData.Count = nCnt;
        }

        /**
         * Reports its result in place. MarketID becomes -1 for an out-of-range id or an empty
         * slot; otherwise Name is set and MarketID is kept.
         */
        public void GetPetitionBuyMarketName(PETITION_BUY_MARKET_NAME pData)
        {
                if(pData.MarketID >= MARKET_COUNT || pData.MarketID < 0)
                {
                        pData.MarketID = -1;
                        return;
                }

                PetitionBuyRecord pkRecord = m_MarketList[pData.MarketID];
                if( pkRecord != null )
                {
                        // A name with a non-zero first char is cut to the length
                        // IndustryLinkDataClient.strlen reports. Otherwise the first 16 chars are
                        // returned as they are, not as an empty array.
                        if( pkRecord.name[0] != 0 )
                        {
                                int nCnt;

                                nCnt = IndustryLinkDataClient.strlen(pkRecord.name);
                                pData.Name = null;
                                pData.Name = new char[nCnt];
                                System.arraycopy(pkRecord.name,0,pData.Name,0,pData.Name.length);
                                
                        } else
                        {
                                pData.Name = null;
                                pData.Name = new char[16];
                                System.arraycopy(pkRecord.name,0,pData.Name,0,pData.Name.length);
                                
                        }

                }else
                {
                        pData.MarketID = -1;
                }
        }

        /**
         * Touches staging only and ignores an out-of-range id without notice. pData.Name must hold
         * at least 16 chars, or arraycopy throws.
         */
        public void processPetitionBuyMarketOvert(WRITE_PETITION_BUY_MARKET_OVERT pData)
        {
                if(pData.MarketID >= MARKET_COUNT || pData.MarketID < 0)
                        return;

                int marketId;
                marketId = pData.MarketID;
                if( m_TmpMarketList[marketId] == null )
                        m_TmpMarketList[marketId] = new PetitionBuyRecord();
                else
                        m_TmpMarketList[marketId].clear();

                m_TmpMarketList[marketId].marketId = pData.MarketID;
                System.arraycopy(pData.Name,0,m_TmpMarketList[marketId].name,0,16);
                
        }

        /**
         * Fixed-size record holding an int id and then 17 chars, with marketId -1 marking an unset
         * record. The outer class copies only the first 16 chars, so the 17th stays 0 in those
         * copies.
         */
        private static class PetitionBuyRecord
        {
                public PetitionBuyRecord()
                {
                        marketId = -1;
                        name = new char[16+1];
                }

                public void clear()
                {
                        marketId = -1;
                        if( name != null )
                                Arrays.fill(name, (char)0);
                }
                
                /**
                 * Returns false and leaves the fields untouched when fewer than getSize bytes
                 * follow offset. The callers here ignore the result.
                 */
                public boolean setBytes(byte[] na, int offset, TwnRTStockMath Math)
        	    {
                	boolean bRet=true;
                	int len = na.length;
                	
                	if(len<offset+getSize()){
                		bRet = false;
                	}
                	else
                	{
                		Math.init(na, offset);
                		marketId = Math.getInt();
                		for(int i=0;i<16+1;i++)
                		{
                			name[i] = Math.getChar();
                		}
                	}
                	
                	return bRet;	
                }
                    
                	
            	    
                /**
                 * Always encodes from offset 0, so na must be at least getSize long.
                 */
                public void getBytes(byte[] na, TwnRTStockMath Math)
                {
                    Math.init(na,0);
                
            		Math.setInt(marketId);
              
            		for(int i=0;i<16+1;i++)
            		{
            			Math.setChar(name[i]);
            		}
            	}
                
                /**
                 * Must match the field order and count in setBytes and getBytes, because file
                 * offsets are computed from it.
                 */
                public static int getSize()
                {
                  return TwnRTStockMath.getIntSize()+ 
            	  TwnRTStockMath.getCharSize()*(16+1);
                }

                public int         marketId;    // 市場代碼.
                public char name[];
        }


}
