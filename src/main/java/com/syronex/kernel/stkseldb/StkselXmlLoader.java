/*
 * Saves stock selection lists as XML files named eten_stksel0.xml to eten_stksel9.xml under
 * etenData on external storage, and reads them back. saveData builds the path from a file number
 * and hands the lists to saveDataToFile, which tags each stock with a favorgroup code naming its
 * source list. getDataforSave parses a chosen file back into the six favorite lists by attribute
 * position, with the root's version deciding which attributes exist. getlatestFileNum and
 * getVersion both pick the file with the newest modification time.
 */
package com.syronex.kernel.stkseldb;

import android.os.Environment;
import android.util.Xml;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.SelectItemFund;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class StkselXmlLoader {	
	/**
	 * Written as the root's version attribute on every save; the loader reads isVoice only from
	 * files at VERSION_ADD_VOICE or later and isNearest only at VERSION_ADD_NEAREST or later,
	 * because older files lack those attributes.
	 */
	public static final int CURRENT_VERSION = 2;
	public static final int VERSION_ADD_VOICE = 1;
	public static final int VERSION_ADD_NEAREST = 2;

    
	/**
	 * Builds the whole XML document in a StringWriter first and only then writes it to url, so a
	 * serialization failure leaves the file untouched. Returns false when the file write fails or
	 * the serializer throws IllegalStateException; an IOException during serialization becomes a
	 * RuntimeException.
	 */
	public boolean saveDataToFile(String url, String date, ArrayList<SelectItem> cFavorItem,
			ArrayList<SelectItem> sFavorItem,
			ArrayList<SelectItem> fFavorItem,
			ArrayList<SelectItem> futFavorItem,
			ArrayList<SelectItem> iFavorItem,
			ArrayList<SelectItem> oFavorItem,
			ArrayList<SelectItem> tseItem,
			ArrayList<SelectItemFund> fundItem) {
		int cSize = cFavorItem.size();
    	int sSize = sFavorItem.size();
    	int fSize = fFavorItem.size();
    	int futSize = futFavorItem.size();
    	int iSize = iFavorItem.size();
    	int oSize = oFavorItem.size();
    	int tseSize = tseItem.size();
    	
    	
    	XmlSerializer serializer =  Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
        	serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "stocks");
            serializer.attribute("", "version", CURRENT_VERSION + "");
            serializer.attribute("", "numbers",(cSize + sSize + fSize + futSize + iSize + tseSize) + "");
            serializer.attribute("", "date", date);
            
            // Each loop writes one stock element per item in list order. The attribute order
            // serviceid, marketid, stockseq, position, favorgroup, isVoice, isNearest must stay
            // fixed, because getDataforSave reads them by index (4 is favorgroup, 5 isVoice, 6
            // isNearest).
            for(int i=0; i< cSize; i++) {
            	serializer.startTag("", "stock");
            	serializer.attribute("", "serviceid", cFavorItem.get(i).serviceID + "");
            	// marketid is written as 0 for every stock and is not read back by getDataforSave.
            	serializer.attribute("", "marketid",  0 + ""); 
            	serializer.attribute("", "stockseq",  cFavorItem.get(i).stockSeq + "");
            	serializer.attribute("", "position", cFavorItem.get(i).position + "");
            	// favorgroup marks the source list: 0 here, then 1 to 5 for the s, f, fut, i and o
            	// lists, and 99 for tseItem; getDataforSave routes items back by this code.
            	serializer.attribute("", "favorgroup", 0 + ""); 
            	serializer.attribute("", "isVoice", cFavorItem.get(i).isVoice + "");
            	serializer.attribute("", "isNearest", cFavorItem.get(i).isNearest + "");				
            	serializer.endTag("", "stock");
            }
            for(int i=0; i< sSize; i++) {
            	serializer.startTag("", "stock");
            	serializer.attribute("", "serviceid",  sFavorItem.get(i).serviceID + "");
            	serializer.attribute("", "marketid",  0 + ""); 
            	serializer.attribute("", "stockseq",  sFavorItem.get(i).stockSeq + "");
            	serializer.attribute("", "position",  sFavorItem.get(i).position + "");
            	serializer.attribute("", "favorgroup",  1 + ""); 
            	serializer.attribute("", "isVoice", sFavorItem.get(i).isVoice + "");
            	serializer.attribute("", "isNearest", sFavorItem.get(i).isNearest + "");				
            	serializer.endTag("", "stock");
            }

            for(int i=0; i< fSize; i++) {
            	serializer.startTag("", "stock");
            	serializer.attribute("", "serviceid",  fFavorItem.get(i).serviceID + "");
            	serializer.attribute("", "marketid",  0 + ""); 
            	serializer.attribute("", "stockseq",  fFavorItem.get(i).stockSeq + "");
            	serializer.attribute("", "position",  fFavorItem.get(i).position + "");
            	serializer.attribute("", "favorgroup",  2 + ""); 
            	serializer.attribute("", "isVoice", fFavorItem.get(i).isVoice + "");
				serializer.attribute("", "isNearest", fFavorItem.get(i).isNearest + "");				
            	serializer.endTag("", "stock");
            }

            for(int i=0; i< futSize; i++) {
            	serializer.startTag("", "stock");
            	serializer.attribute("", "serviceid",  futFavorItem.get(i).serviceID + "");
            	serializer.attribute("", "marketid",  0 + ""); 
            	serializer.attribute("", "stockseq",  futFavorItem.get(i).stockSeq + "");
            	serializer.attribute("", "position",  futFavorItem.get(i).position + "");
            	serializer.attribute("", "favorgroup",  3 + ""); 
            	serializer.attribute("", "isVoice", futFavorItem.get(i).isVoice + "");
				serializer.attribute("", "isNearest", futFavorItem.get(i).isNearest + "");				
            	serializer.endTag("", "stock");
            }

            for(int i=0; i< iSize; i++) {
            	serializer.startTag("", "stock");
            	serializer.attribute("", "serviceid",  iFavorItem.get(i).serviceID + "");
            	serializer.attribute("", "marketid",  0 + ""); 
            	serializer.attribute("", "stockseq",  iFavorItem.get(i).stockSeq + "");
            	serializer.attribute("", "position",  iFavorItem.get(i).position + "");
            	serializer.attribute("", "favorgroup",  4 + ""); 
            	serializer.attribute("", "isVoice", iFavorItem.get(i).isVoice + "");
				serializer.attribute("", "isNearest", iFavorItem.get(i).isNearest + "");
            	serializer.endTag("", "stock");
            }

            for(int i=0; i< oSize; i++) {
            	serializer.startTag("", "stock");
            	serializer.attribute("", "serviceid",  oFavorItem.get(i).serviceID + "");
            	serializer.attribute("", "marketid",  0 + ""); 
            	serializer.attribute("", "stockseq",  oFavorItem.get(i).stockSeq + "");
            	serializer.attribute("", "position",  oFavorItem.get(i).position + "");
            	serializer.attribute("", "favorgroup",  5 + ""); 
            	serializer.attribute("", "isVoice", oFavorItem.get(i).isVoice + "");
				serializer.attribute("", "isNearest", oFavorItem.get(i).isNearest + "");				
            	serializer.endTag("", "stock");
            }

            // Code 99 lies outside 0 to 5, so these items are written but not put back into any
            // list by getDataforSave.
            for(int i=0; i< tseSize; i++) {
            	serializer.startTag("", "stock");
            	serializer.attribute("", "serviceid",  tseItem.get(i).serviceID + "");
            	serializer.attribute("", "marketid",  0 + ""); 
            	serializer.attribute("", "stockseq",  tseItem.get(i).stockSeq + "");
            	serializer.attribute("", "position",  tseItem.get(i).position + "");
            	serializer.attribute("", "favorgroup",  99 + ""); 
            	serializer.attribute("", "isVoice", tseItem.get(i).isVoice + "");
				serializer.attribute("", "isNearest", tseItem.get(i).isNearest + "");				
            	serializer.endTag("", "stock");
            }
            
            // Funds use a separate fund element that carries their own market and a units
            // attribute; getDataforSave only handles stocks and stock elements, so fund entries
            // are not reloaded there.
            for(int i = 0; i < fundItem.size(); i++) {
            	SelectItemFund item = fundItem.get(i);
	            serializer.startTag("", "fund");
	        	serializer.attribute("", "serviceid", item.serviceID + "");
	        	serializer.attribute("", "marketid", item.stockMarket + "");
	        	serializer.attribute("", "stockseq", item.stockSeq + "");
	        	serializer.attribute("", "position", item.position + "");
	            serializer.attribute("", "units", item.units + "");
	        	serializer.attribute("", "favorgroup", 99 + ""); 
	        	serializer.endTag("", "fund");				
			}
            
            serializer.endTag("", "stocks");
            serializer.endDocument();
            
            String xmlString = writer.toString();               
        	
            // Only the MEDIA_REMOVED state skips the write, and in that case true is still
            // returned; every other state attempts the write, and an IOException from it returns
            // false.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED))		
        	{
                try {
					FileWriter file = new FileWriter(url);
					// The inner finally closes the writer even when write throws; the exception
					// then reaches the outer catch and the method returns false.
					try {
						file.write(xmlString);
					} finally {
						file.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
        	}
                
            return true;

        } catch (IOException e) {
            // I/O errors from the serializer are rethrown unchecked instead of being turned into a
            // false result.
            throw new RuntimeException(e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
	}

		

		 
    /**
     * Returns nothing and discards the boolean from saveDataToFile.
     */
    public void saveData(String date,
    					 ArrayList<SelectItem> cFavorItem,
    					 ArrayList<SelectItem> sFavorItem, 
    					 ArrayList<SelectItem> fFavorItem,
    					 ArrayList<SelectItem> futFavorItem,
    					 ArrayList<SelectItem> iFavorItem,
    					 ArrayList<SelectItem> oFavorItem,
    					 ArrayList<SelectItem> tseItem,
    					 ArrayList<SelectItemFund> fundItem,
    					 byte FileNum) {
    	// FileNum is a signed byte, so negative values also pass the < 10 test; -2 yields
    	// eten_stksel-2.xml.
    	String fname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/etenData/eten_stksel";
		// file numbers of 10 and above fall back to file 0
		if (FileNum < 10)
			fname = fname +String.valueOf((int)FileNum);
		else
			fname = fname +"0";
    	  
		// FileNum 3 gives "<external storage>/etenData/eten_stksel3.xml"; FileNum 12 gives
		// "<external storage>/etenData/eten_stksel0.xml".
		fname+=".xml";

		saveDataToFile(fname,
				date,
				cFavorItem,
				sFavorItem, 
				fFavorItem,
				futFavorItem,
				iFavorItem,
				oFavorItem,
				tseItem,
				fundItem);
	}
    
    
    /**
     * Appends entries from eten_stksel<FileNum>.xml to the six caller-supplied lists, keeping what
     * they already hold, and returns the root's date attribute parsed as a long. Returns 0 when
     * the etenData directory is missing, the file cannot be opened, or any parse or number error
     * occurs; items added before a failure stay in the lists.
     */
    public long getDataforSave(ArrayList<SelectItem> cFavorItem,
			 ArrayList<SelectItem> sFavorItem, 
			 ArrayList<SelectItem> fFavorItem,
			 ArrayList<SelectItem> futFavorItem,
			 ArrayList<SelectItem> iFavorItem,
			 ArrayList<SelectItem> oFavorItem,
			 byte FileNum) {
    	
    	String fname = "/etenData";
    	XmlPullParser xmlParser = null;
    	FileReader reader = null;

		long date=0;
		// Stays 0 until the stocks root is seen, so a file without a version attribute is read
		// without isVoice or isNearest.
		int loadversion=0;
		
		try {
			
			xmlParser = XmlPullParserFactory.newInstance().newPullParser();			
  
			File sdCardDir = Environment.getExternalStorageDirectory();
			File eventDataDir = new File(sdCardDir.getAbsolutePath() + fname);
			if (!eventDataDir.exists()) {
				return 0;
			}

			// Unlike saveData, FileNum is not clamped here: 12 opens eten_stksel12.xml.
			fname = "/etenData/eten_stksel"+FileNum+".xml";
			fname = sdCardDir.getAbsolutePath() + fname;
			reader = new FileReader(fname);
			xmlParser.setInput(reader);


			// Pull loop that checks the current event and then advances with next(). Because
			// stocks is the root, its version and date are read before any stock element, and the
			// version checks below depend on that.
			while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {				
				if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
					if(xmlParser.getName().equals("stocks")) {
						int aCount = xmlParser.getAttributeCount();
						for (int i = 0; i < aCount; i++) {
							if (xmlParser.getAttributeName(i).equals("date")) {
								// A non-numeric date makes Long.valueOf throw, which sends control
								// to the catch and returns 0.
								date = Long.valueOf(xmlParser.getAttributeValue(i));
							} else if (xmlParser.getAttributeName(i).equals("version")) {
								loadversion = Integer.valueOf(xmlParser.getAttributeValue(i));
							}
						}
					}
					if(xmlParser.getName().equals("stock")) { 
						
						boolean isVoice   = false;
						boolean isNearest = false;
						// Version 0 files write only five attributes per stock, so indices 5 and 6
						// are read only when the version says they exist; for example, a version 1
						// file takes isVoice from index 5 and leaves isNearest false.
						if (loadversion>=VERSION_ADD_VOICE) {
							short voiceNumber = Byte.valueOf(xmlParser.getAttributeValue(5));
							isVoice = (1 == voiceNumber);
						}
						if (loadversion>=VERSION_ADD_NEAREST) {
							short nearestNumber = Byte.valueOf(xmlParser.getAttributeValue(6));
							isNearest = (1 == nearestNumber);
						}
						// Index 1 (marketid) is skipped, and the fourth constructor argument is
						// passed as 0.
						SelectItem item = new SelectItem(
							Byte.valueOf(xmlParser.getAttributeValue(0)),			// serviceID
							Short.valueOf(xmlParser.getAttributeValue(2)), 			// stockSeq
							Short.valueOf(xmlParser.getAttributeValue(3)),			// position
							0,
							isVoice,
							isNearest);
						
						// Codes other than 0 to 5 match no branch and the item is dropped;
						// 5 goes to oFavorItem.
						if (Integer.valueOf(xmlParser.getAttributeValue(4)) == 0)
							cFavorItem.add(item);
						else if (Integer.valueOf(xmlParser.getAttributeValue(4)) == 1)
							sFavorItem.add(item);
						else if (Integer.valueOf(xmlParser.getAttributeValue(4)) == 2)
							fFavorItem.add(item);
						else if (Integer.valueOf(xmlParser.getAttributeValue(4)) == 3)
							futFavorItem.add(item);
						else if (Integer.valueOf(xmlParser.getAttributeValue(4)) == 4)
							iFavorItem.add(item);
						else if (Integer.valueOf(xmlParser.getAttributeValue(4)) == 5)
							oFavorItem.add(item);
					}
				}

				xmlParser.next();
			}
			return date;
		} catch (Throwable t) {
			KernelLog.d("StkselXmlLoader","loadfileException");
			return 0;
		} finally {
			// Also runs for the early return at the directory check, when reader is still null.
			USER_SELECT_LIST_DBLOADER.closeReader(reader);
		}
    
    }
    
    /**
     * @return the second attribute of the root element of the most recently modified selection file, as a number
     */
    public long getVersion() {
        // Stays 0 if the file cannot be read or no stocks element is found.
        long rtnVersion = 0;
        
        byte FileNum =0;
        long maxdate=0;
        
        XmlPullParser xmlParser = null;
        FileReader reader = null;

        try {
            xmlParser = XmlPullParserFactory.newInstance().newPullParser();         

            String fname = "/etenData";

            File sdCardDir = Environment.getExternalStorageDirectory();
            File eventDataDir = new File(sdCardDir.getAbsolutePath() + fname);
            if (!eventDataDir.exists()) {
                // Creates etenData when it is missing, whereas getDataforSave returns early in
                // that case.
                eventDataDir.mkdirs();
            }
            
            // lastModified gives 0 for files that don't exist, and the strict > keeps the lower
            // number on ties. With no files, FileNum stays 0, opening eten_stksel0.xml fails, and
            // rtnVersion stays 0.
            for (byte i =0;i<10 ; i++){//find which is the latest file 
            	long temp = new File(sdCardDir.getAbsolutePath() + "/etenData/eten_stksel"+String.valueOf((int)i)+".xml" ).lastModified();
            	if (temp>maxdate){
            		FileNum =i;
            		maxdate = temp;
            	}
            	
            }
            
            fname = "/etenData/eten_stksel"+FileNum+".xml";
            reader = new FileReader(sdCardDir.getAbsolutePath() + fname);
            xmlParser.setInput(reader);
            
            // Stops at the first stocks start tag or at the end of the document, whichever comes
            // first.
            while (true) {
            	
                if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                    if (xmlParser.getName().equals("stocks")) {
                        rtnVersion = Long.valueOf(xmlParser.getAttributeValue(1));
                        break;
                    }
                }
                if (xmlParser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    break;
                }               
                xmlParser.next();
            }           
        } catch (Throwable t) {
            KernelLog.d("StkselXmlLoader","loadfileException");
        }    	        
        // Placed after the catch, so the reader is passed to closeReader on both success and
        // failure.
        USER_SELECT_LIST_DBLOADER.closeReader(reader);
        return rtnVersion;
    }   
    
    /**
     * Returns the number, from 0 to 9, of the eten_stksel file with the newest modification time,
     * using the same scan as getVersion; it is 0 when no file exists or on any error. Example: if
     * files 2 and 7 exist and 7 was written last, it returns 7.
     */
    public byte getlatestFileNum(){
    	
    	byte FileNum =0;
        long maxdate=0;

        try {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File eventDataDir = new File(sdCardDir.getAbsolutePath() + "/etenData");
            // Creating the directory is a side effect of this lookup.
            if (!eventDataDir.exists()) {
                eventDataDir.mkdirs();
            }
            
            for (byte i =0;i<10 ; i++){//find which is the latest file 
            	long temp = new File(sdCardDir.getAbsolutePath() + "/etenData/eten_stksel"+String.valueOf((int)i)+".xml" ).lastModified();
            	if (temp>maxdate){
            		FileNum =i;
            		maxdate = temp;
            	}
            	
            }
            return FileNum;
                
        } catch (Throwable t) {
            KernelLog.d("StkselXmlLoader","loadfileException");
        }
        return FileNum;
    }
}
