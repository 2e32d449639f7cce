/*
 * Keeps a local SQLite store of broker branches, user accounts, queued report rows and a status
 * code, plus a raw packet file, all under the app's databases directory. The constructor makes
 * sure that directory exists and checks the stored schema version. A mismatch deletes the database
 * file, and a match empties the report table. Most data methods call open(), do their work (writes
 * inside a transaction) and call close() in finally, so no handle lives between calls. Report rows
 * work as a queue: WriteReportData appends with the next Sort number, and ReadReportData drains
 * the lowest ones and deletes them.
 */
package com.syronex.kernel.contractservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.contractservice.CR_REPLY_BROKER;
import com.syronex.kernel.contractservice.CR_REPLY_REPORT_DATA;
import com.syronex.kernel.contractservice.CR_REPLY_STATI_CODE;
import com.syronex.kernel.contractservice.CR_SAVEPACKET;
import com.syronex.kernel.serviceapi.CR_READ_REPORT_DATA;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockalarmservicedata.SA_PRICE_INFO;
import com.syronex.kernel.stockstep.CStkStep;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Not thread-aware: every method shares the single ContractReturnDB/dbHelper pair, and each open()
 * closes whatever handle was there before.
 */
public class ContractReturnProcess {
	
	//define internal variables
	private final String dbName; //DataBase Define
	/**
	 * Relative prefix joined with the package name to form the databases directory; SavePacketFile
	 * builds the same directory from its own literal.
	 */
	private final String dataPath;
	/**
	 * ItemName of the DBTable row that onCreate seeds with dbVersion and that ReadDBVer reads
	 * back.
	 */
	private final String versionKey;//DataBase Item define
	/**
	 * ItemName of the DBTable row holding the status code and its Status flag, written by
	 * updateStaticCode and read by ReadStaticCode.
	 */
	private final String brokerCodeKey;
	/**
	 * Handed to SQLiteOpenHelper and also stored in DBTable; CheckVersoin deletes the file when
	 * the stored value differs from this.
	 */
	private final int dbVersion;
	/**
	 * Plain SQL text that callers can hand to SQLiteBegin; no method in this class uses these two
	 * constants itself.
	 */
	public static final String SQL_COMMAND_BEGIN="begin;";
	public static final String SQL_COMMAND_COMMIT="commit;";
	
	private String logTag="Contract"; //log use TAG
	
	//file and database handles
	private Context  context;
	/**
	 * Non-null only between open() and close(); methods that do not call open() themselves
	 * (ReadDBVer, SQLiteBegin) need a caller to have opened it.
	 */
	private SQLiteDatabase  ContractReturnDB;
	/**
	 * Created anew by every open() and released by close(), together with ContractReturnDB.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * After construction either no database file exists, or one exists whose stored version equals
	 * dbVersion and whose ReportTable is empty.
	 */
	public ContractReturnProcess(Context context){
		super();
		dbName="ContractReturn";
		dataPath = "data/data/";
		versionKey = "DB_VERSION";
		brokerCodeKey = "BROKER_CODE";
		dbVersion=1;		
		this.context = context;
		dbHelper = null;	
		// Resolves to data/data/<package>/databases/, the directory SQLiteOpenHelper uses for a
		// database named by dbName.
		String strDir =dataPath+this.context.getPackageName()+"/databases/";
		String strFile =strDir+dbName;
		// The directory must exist before CheckVersoin looks for the file in it.
		this.isDirExits(strDir);
		this.CheckVersoin(strFile);
	}
	
	/**
	 * Returns false when the file is absent or empty (nothing touched), false after deleting a
	 * file with a different version, and true after clearing report rows from a matching file.
	 */
	public boolean CheckVersoin(String strFile) {
		//先判斷是否存在Delete掉,如果版本沒有的話
		if(!isFileExits(strFile)) 
			return false;
		
		// Stays 0 when open() or the query throws, so any read failure counts as a version
		// mismatch and the file is deleted.
		int version = 0;
        try
        {
            open();
            version = ReadDBVer();
        }
        catch (SQLException e)
        {
            
        }
        // Runs outside the try, so the handle is released even after a SQLException.
        close();
        KernelLog.d(logTag, "Check DB Versoin Ver = " + version);

        // Example: a file whose DBTable has no version row reads 0, which differs from dbVersion
        // 1, so the file is removed.
        if (version != dbVersion)
        {
            // The next open() then finds no file and the helper's onCreate builds fresh tables
            // holding the current version.
            DeleteFile(strFile);
            return false;
        }
        else
        {
        	// On a matching version only queued report rows are discarded; accounts, brokers and
        	// the status code are kept.
        	clearReportData();
        	return true;
        }
   }
	
	/**
	 * Writes the packet bytes from offset 0 and then truncates, so the file holds only the latest
	 * packet. brc is 1 while the file exists and could be opened; any later IOException is
	 * swallowed.
	 */
	public void SavePacketFile(CR_SAVEPACKET SavePacket) 
	{
        String FileName=null;
        int brc = 0;
        // Same directory as the database, built from a literal instead of dataPath.
        FileName = "data/data/"+context.getPackageName()+"/databases/" + ("ContractPacketData.dat");
        KernelLog.d(logTag, "SavePacketFile FilePathName = " + FileName);
        long fileLen=0;
        RandomAccessFile fdFile = null;

        File f = new File(FileName);
        if (!f.exists())
        {
            try
            {
                f.createNewFile();
                brc = 1;
            }
            catch (IOException ex)
            {
                brc = 0;
            }
        }
        else
        {
            brc = 1;
        }

        try
        {
            // On FileNotFoundException fdFile stays null and brc becomes 0, so nothing is written.
            fdFile = new RandomAccessFile(FileName, "rw");
        }
        catch (FileNotFoundException ex)
        {
            brc = 0;
        }

        if (brc != 0)
        {
            try
            {               
                // Example: an old 500-byte file and a 120-byte packet give fileLen 120, so
                // setLength below cuts the 380 leftover bytes.
                fileLen = SavePacket.PacketData.length;
                fdFile.seek(0);
                fdFile.write(SavePacket.PacketData);
            }
            catch (IOException ex)
            {
            }

            try
            {
                // Truncating after the write removes any tail left from a longer earlier packet.
                fdFile.setLength(fileLen);
                fdFile.close();
            }
            catch (IOException ex)
            {
               					
            }
        }
	}
	
	/**
	 * A zero-length file counts as missing, so CheckVersoin returns early for an empty database
	 * file.
	 */
	public boolean isFileExits(String strFile)
	{
		File file = new File(strFile);
		if (!file.exists() || file.length() <= 0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * mkdir creates only the last path level, and the result is false in every case, so callers
	 * cannot learn from it whether the directory exists.
	 */
	public boolean isDirExits(String strFile)
	{
		File file = new File(strFile);
		if (!file.exists())
		{
			file.mkdir();
		}
		return false;
	}	
	
	/**
	 * Returns true only when the file existed and File.delete succeeded; the name is logged either
	 * way.
	 */
	public boolean DeleteFile(String FileName) 
	{
        File file = new File(FileName);
        boolean brc = false;
    
        if(file.exists())
        {
            brc = file.delete();
        }

        KernelLog.d(logTag, "DeleteFile FileName = " + FileName);

        return brc;
	}
	
	/**
	 * Copies a raw resource into filePath in 1024-byte chunks, creating the file if needed. An id
	 * of 0 or below returns false at once. The result is true only after both streams closed
	 * without an IOException.
	 */
	public boolean copyResToFile(int ResId, String filePath) 
	{
		if(ResId<=0)
			return false;
		
		boolean bflag=false;
		InputStream ins = null;
		try 
		{
			File fPath = new File(filePath);
			
			if(!fPath.exists()) 
			{
				// If the file could not be created, this returns false before any stream is
				// opened.
				if(!fPath.createNewFile())
					return false;
			}

			ins = this.GetResourceStream(ResId);

			// available() is only an estimate of the remaining bytes and is used here just for the
			// log.
			KernelLog.d(logTag, "copyResToFile ResID = " + ResId + " Len = " + ins.available() + " FilePath = " + filePath);

			OutputStream os = new FileOutputStream(fPath);
			byte[] buffer = new byte[1024];
			int curt;
			// read returns -1 at end of stream, so the loop stops there (it also stops on a 0-byte
			// read).
			while ((curt = ins.read(buffer)) > 0) 
			{
				os.write(buffer,0,curt);
			}
			ins.close();
			os.close();
			bflag=true;
			
		} catch (FileNotFoundException e) 
		{
			KernelLog.d(logTag, "FileNotFoundException");
		} catch (IOException e) 
		{
			KernelLog.d(logTag, "IOException");
		}
		
		if(bflag)
			KernelLog.d(logTag, "Copy OK");
		else
			KernelLog.d(logTag, "Copy Error");
		 
		return bflag;
	}
    
   /**
    * Opens the raw resource through the context's Resources; the caller must close the stream, as
    * copyResToFile does.
    */
   public InputStream GetResourceStream(int ResId)
   {
	  return context.getResources().openRawResource(ResId);
   }

  //Database Helper define
	class DatabaseHelper extends SQLiteOpenHelper 
	{
		/**
		 * Uses the outer dbName and dbVersion, so the helper opens the same file CheckVersoin
		 * inspects and stamps it with the same version.
		 */
		DatabaseHelper(Context context) 
		{
			super(context, dbName, null, dbVersion);
		}

		/**
		 * No extra setup is done each time the database opens.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {
		}

		/**
		 * Runs only when the database file is new. It creates the five tables and seeds DBTable
		 * with the version row, which ReadDBVer later compares with dbVersion.
		 */
		@Override
		public void onCreate(SQLiteDatabase ContractReturnDB) {
			KernelLog.d(logTag,"create tables");
			// One row per ItemName; the two keys in use are versionKey and brokerCodeKey.
			ContractReturnDB.execSQL("CREATE TABLE [DBTable] ( [ItemName] [TEXT] PRIMARY KEY ASC, [ItemValue] [INTEGER] NOT NULL, [Status] [SHORT] NOT NULL, UNIQUE (ItemName, ItemValue))");
			// BrokerID is the key, so InsertBroker's replace keeps one name per broker.
			ContractReturnDB.execSQL("CREATE TABLE [BrokerNameTable] ( [BrokerID] [TEXT] PRIMARY KEY ASC,  [BrokerName] [TEXT] NOT NULL)");
			// InternalID is the key, so a replace with an existing InternalID overwrites that
			// branch row.
			ContractReturnDB.execSQL("CREATE TABLE [BrokerTable] ( [InternalID] [INTEGER] PRIMARY KEY ASC,  [FullID] [TEXT] NOT NULL,  [BrokerID] [TEXT] NOT NULL,  [BranchID] [TEXT] NOT NULL,  [BrokerName] [TEXT] NOT NULL,  [BrokerType] [INTEGER] NOT NULL)");
			// The unique triple decides which rows WriteUserAccount rejects and which row
			// InsertAccount's replace overwrites.
			ContractReturnDB.execSQL("CREATE TABLE [UserAccountTable] ( [BInternalID] [INTEGER] NOT NULL, [IDHead] [SHORT] NOT NULL, [Account] [INTEGER] NOT NULL, [Pwd] [TEXT] NOT NULL, [Type] [SHORT] NOT NULL, [GCM] [SHORT] NOT NULL, UNIQUE (BInternalID, IDHead, Account))");
			// ReadReportData reads these columns by position 0 to 32 (Sort first, ShowMsg last),
			// so adding or reordering columns shifts every index there.
			ContractReturnDB.execSQL("CREATE TABLE [ReportTable] ( [Sort] [SHORT] NOT NULL,  [SubOption] [SHORT] NOT NULL,  [AccountType] [SHORT] NOT NULL,  [BInternalID] [INTEGER] NOT NULL,  [BrokerID] [TEXT] ,  [Account] [INTEGER] NOT NULL,  [InternalID] [INTEGER] NOT NULL,  [CommodityID] [TEXT] NOT NULL,  [Serial] [INTEGER] NOT NULL,  "
								   +"[ExpFulFilPrice] [LONG] NOT NULL,  [ExpFulFilPriceUnitNum] [SHORT] NOT NULL,  [ExpYear] [SHORT] NOT NULL,  [ExpMonth] [SHORT] NOT NULL,  [Time] [INTEGER] NOT NULL,  "
			                       +"[SeqNo] [TEXT] NOT NULL,  [ReportType] [SHORT] NOT NULL,  [ExchangeCode] [SHORT] NOT NULL,  [BuySell] [SHORT] NOT NULL,  [OrderKind] [SHORT] NOT NULL,  "
			                       +"[OrderMode] [SHORT] NOT NULL,  [OffsetMark] [SHORT] NOT NULL,  [PutCall] [SHORT] NOT NULL,  [PriceUnit] [SHORT] NOT NULL,  [Price] [INTEGER] NOT NULL,  "
			                       +"[Volume] [INTEGER] NOT NULL,  [InternalID1] [INTEGER] NOT NULL,  [BuySell1] [SHORT] NOT NULL,  "
			                       +"[PutCall1] [SHORT] NOT NULL,  [PriceUnit1] [SHORT] NOT NULL,  [Price1] [INTEGER] NOT NULL,  [Volume1] [INTEGER] NOT NULL,  [TradeDate] [INTEGER] NOT NULL,  "
			                       +"[ShowMsg] [TEXT] NOT NULL,  UNIQUE (Sort, SubOption, AccountType, BInternalID, Account, InternalID, SeqNo, Time, ReportType, ExchangeCode, BuySell))"
			                        );
			
			ContentValues values = new ContentValues();	
			values.clear();
			values.put("ItemName", versionKey);
			// Stamping dbVersion here is what lets a file made by this helper pass CheckVersoin.
			values.put("ItemValue", dbVersion);
			values.put("Status", 1);
			ContractReturnDB.insert("DBTable", null, values);			
		}

		/**
		 * Only logs; no table is altered or dropped here.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			KernelLog.d(logTag, "Upgrading database from version " 
					              + oldVersion + " to "
					              + newVersion + ", which will destroy all data");
		}	
	}
	
	/**
	 * Drops any previous handle, then opens a writable database through a new helper. On failure
	 * it closes the helper and retries getWritableDatabase once; an exception from that retry
	 * propagates to the caller. Returns this for chaining.
	 */
	public ContractReturnProcess open() throws SQLException 
	{
		try
		{
			// Releases a handle left by an earlier open() that was not closed, so two handles are
			// never kept.
			if(dbHelper != null || ContractReturnDB != null) 
				close();					 			
				
			dbHelper = new DatabaseHelper(context);
			ContractReturnDB = dbHelper.getWritableDatabase();
				 												
		}catch(Exception e){
			
			e.printStackTrace();
			dbHelper.close();
			ContractReturnDB = dbHelper.getWritableDatabase();
		}
	
		return this;
	}
	/**
	 * Nulls both fields so a later open() starts fresh and a second close() does nothing.
	 */
	public void close() 
	{
		if (ContractReturnDB != null) 
		{
			ContractReturnDB.close();
			ContractReturnDB = null;
		}
		
		if (dbHelper != null) 
		{
			dbHelper.close();
			dbHelper = null;
		}
	}
   
	/**
	 * Does not open or close the database itself, so the caller must have called open() first, as
	 * CheckVersoin does. Returns 0 when the version row is missing or the query throws.
	 */
	public int ReadDBVer()
	{
        int Version = 0;
        try
        {
        	Cursor cursor = ContractReturnDB.rawQuery("SELECT ItemValue FROM [DBTable] WHERE ItemName = '" + versionKey + "'",null);
        	if( cursor.getCount() > 0 )
        	{          
	            cursor.moveToFirst();	        		           
	            Version = cursor.getInt(0);      
        	}  
            
            cursor.close();            
          
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	
        }
        finally
        {
        	KernelLog.d(logTag, "ReadDBVer Version = " + Version);

        }
        
        return Version;
	}
	
	/**
	 * Looks up a branch by FullID, the broker id joined with the branch id as InsertBroker stores
	 * it (broker "9A" with branch "01" is stored as "9A01"). Returns 0 when no row matches or on
	 * any error.
	 */
	public int BrokerIDToInternalID(String BrokerID)
	{
        int InternalID = 0;
        try
        {
        	open();
        	Cursor cursor = ContractReturnDB.rawQuery("SELECT InternalID FROM [BrokerTable] WHERE FullID = ?", new String[] { String.valueOf(BrokerID) });
        	if( cursor.getCount() > 0 )
        	{
        		
	            cursor.moveToFirst();	        		            
	            InternalID = cursor.getInt(0);
      
        	}  
            
            cursor.close();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	
        }
        finally
        {
            close();
            KernelLog.d(logTag, "BrokerIDToInternalID InternalID = " + InternalID);
        }
            
        return InternalID;
	}
	
	/**
	 * Fills FullID, name and type from the row whose InternalID equals BrokerInfo.uInternalID. It
	 * returns false when no row matches or on error, leaving those fields as they were.
	 */
	public boolean ReadBrokerInfo(CR_BROKER_INFO BrokerInfo)
	{
		boolean brc = true;

        try
        {
        	open();
			Cursor cursor = ContractReturnDB.rawQuery("SELECT FullID, BrokerName, BrokerType  FROM [BrokerTable] WHERE InternalID = " + BrokerInfo.uInternalID,null);
			if( cursor.getCount() > 0 )
			{
				cursor.moveToFirst();	        		            
				BrokerInfo.strFullID = String.valueOf(cursor.getString(0));
				BrokerInfo.strBrokerName =String.valueOf(cursor.getString(1));
				BrokerInfo.uBrokerType =cursor.getInt(2);
		
			}
			else
				brc = false;
			
			cursor.close();
            
        }
        catch(Exception e)
        {
        	brc = false;
        	e.printStackTrace();
        	
        }
        finally
        {
            close();
            KernelLog.d(logTag, "BrokerIDToInternalID InternalID = " + 0);
        }
        
        return brc;
	}
	
	/**
	 * Empties UserAccountTable; any error is printed and swallowed, and the handle is closed
	 * either way.
	 */
	public void IniUserAccount()
	{
		try
		{
	        open();
	        ContractReturnDB.execSQL("DELETE FROM [UserAccountTable] ");
	                 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
		    close();
		    KernelLog.d(logTag, "IniUserAccount");
        }
	}

    /**
     * Replaces the list's content with one CR_ACCOUNT_INFO per table row. The list is cleared only
     * after the query succeeds, so if open or the query fails, the old entries remain.
     */
    public void ReadUserAccount(ArrayList<CR_ACCOUNT_INFO> UserInfo)
    {
        if (UserInfo == null)
            return;

        try
        {
        	open();
            Cursor cursor = ContractReturnDB.rawQuery("SELECT * FROM [UserAccountTable] ",null);
            int Count = cursor.getCount();
            UserInfo.clear();

            if (Count > 0)
            {
                cursor.moveToFirst();

                for (int i = 0; i < Count; i++)
                {
                    CR_ACCOUNT_INFO Data = new CR_ACCOUNT_INFO();
                    
                    // Columns are read by position in table order: BInternalID, IDHead, Account,
                    // Pwd, Type, GCM.
                    Data.uBInternalID = cursor.getInt(0);	            
                    // The byte casts keep only the low 8 bits; a stored 300 would come back as 44.
                    Data.uIDHead = (byte)cursor.getShort(1);	            
                    Data.uAccount = cursor.getInt(2);
                    Data.Pwd =cursor.getString(3);	            
                    Data.uType = (byte)cursor.getShort(4);	            
                    Data.uGCM = (byte)cursor.getShort(5);

                    UserInfo.add(Data);
                    
                    cursor.moveToNext();
                }
            }
            
            cursor.close();
            
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	
        }
        finally
        {           
            close();
            KernelLog.d(logTag, "ReadUserAccount count = " + UserInfo.size());
        }
        
    }


    /**
     * Replaces the whole table in one transaction: delete everything, then insert each entry.
     * There is no catch, so an exception propagates after finally. Because the transaction was not
     * marked successful, it rolls back and the previous rows survive.
     */
    public void WriteUserAccount(ArrayList<CR_ACCOUNT_INFO> UserInfo)
    {
        if (UserInfo == null)
            return;

        try
        {
        	open();
        	ContractReturnDB.beginTransaction();
        	
        	ContractReturnDB.execSQL("DELETE FROM [UserAccountTable] ");

            ContentValues values = new ContentValues();

            KernelLog.d(logTag, "WriteUserAccount Count = " + UserInfo.size());
                        
            // An empty list commits just the delete, leaving the table empty.
            for (int i = 0; i < UserInfo.size(); i++)
            {
            	values.clear();
                values.put("BInternalID", UserInfo.get(i).uBInternalID);
                values.put("IDHead", UserInfo.get(i).uIDHead);
                values.put("Account", UserInfo.get(i).uAccount);
                values.put("Pwd", UserInfo.get(i).Pwd);
                values.put("Type", UserInfo.get(i).uType);
                values.put("GCM", UserInfo.get(i).uGCM);
                // BInternalID, IDHead and Account together are unique and insert does not
                // replace. A later entry with the same three fails, insert returns -1 for it, and
                // only the first entry is kept.
                ContractReturnDB.insert("UserAccountTable", null, values);

                KernelLog.d(logTag, "BInternalID = " + UserInfo.get(i).uBInternalID
                      + ", IDHead = " + UserInfo.get(i).uIDHead
                      + ", Account = " + UserInfo.get(i).uAccount);
                
            }
            
            // Only this mark makes endTransaction commit; an exception thrown before it undoes the
            // delete as well.
            ContractReturnDB.setTransactionSuccessful();
        }
        finally
        {
        	ContractReturnDB.endTransaction();
            close();
        }       
    }
    
    /**
     * Writes one account without clearing the others, in its own transaction; exceptions propagate
     * after rollback and close.
     */
    public void InsertAccount(CR_ACCOUNT_INFO UserInfo)
    {

        if (UserInfo == null)
            return;

        try
        {
        	open();
        	ContractReturnDB.beginTransaction();
        	
        	ContentValues values = new ContentValues();
        	values.clear();
            values.put("BInternalID", UserInfo.uBInternalID);
            values.put("IDHead", UserInfo.uIDHead);
            values.put("Account", UserInfo.uAccount);
            values.put("Pwd", UserInfo.Pwd);
            values.put("Type", UserInfo.uType);
            values.put("GCM", UserInfo.uGCM);
            // replace keys on BInternalID, IDHead and Account together, so only the row of the
            // same account is overwritten.
            ContractReturnDB.replace("UserAccountTable", null, values);

            KernelLog.d(logTag,"InsertAccount BInternalID = "+UserInfo.uBInternalID +", IDHead = "+UserInfo.uIDHead+", Account = "+UserInfo.uAccount);
            
            ContractReturnDB.setTransactionSuccessful();
        }
        finally
        {
        	ContractReturnDB.endTransaction();
            close();
        }
    }
    
    /**
     * Changes only Type and GCM. It matches on BInternalID and Account but not IDHead, so every
     * row differing only in IDHead is updated too. No match leaves the table unchanged without an
     * error.
     */
    public void UpdateAccount(CR_ACCOUNT_INFO UserInfo)
    {
        if (UserInfo == null)
            return;

        try
        {
        	open();
        	ContractReturnDB.beginTransaction();
        	ContractReturnDB.execSQL("UPDATE [UserAccountTable] SET Type = " + UserInfo.uType + " , GCM = " + UserInfo.uGCM
                       + " WHERE BInternalID = " + UserInfo.uBInternalID + " AND Account = " + UserInfo.uAccount);

        	ContractReturnDB.setTransactionSuccessful();
        }
        finally
        {
        	ContractReturnDB.endTransaction();
            close();
        }
    }

    /**
     * Removes only the row matching all three key columns; no match is not an error.
     */
    public void DeleteAccount(CR_ACCOUNT_INFO UserInfo)
    {
        if (UserInfo == null)
            return;

        try
        {
        	open();
        	ContractReturnDB.beginTransaction();
        	ContractReturnDB.execSQL("DELETE FROM [UserAccountTable] WHERE BInternalID = " + UserInfo.uBInternalID
                       + " AND IDHead = " + UserInfo.uIDHead
                       + " AND Account = " + UserInfo.uAccount);

        	ContractReturnDB.setTransactionSuccessful();
        }
        finally
        {
        	ContractReturnDB.endTransaction();
            close();
        }
    }
    
    /**
     * Called from CheckVersoin, so report rows never outlive the process that wrote them.
     */
    private void clearReportData()
    {
    	try
		{
	        open();
	        ContractReturnDB.execSQL("DELETE FROM [ReportTable] ");       
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
		    close();
		    KernelLog.d(logTag, "IniReportData");
        }      
    }
    
    /**
     * Reads up to Data.length rows with the lowest Sort into the preallocated Data entries, sets
     * uRecords, then deletes every row up to the last Sort read. Example: Sort 0 to 9 stored and
     * Data.length 4 give Sort 0 to 3 read, SerialNo 3, and Sort 4 to 9 left for the next call.
     * When no row comes back, uRecords keeps the caller's value.
     */
    public void ReadReportData(CR_READ_REPORT_DATA ReportData)
    {
        try
        {
            short SerialNo = 0;

        	open();
            // The LIMIT comes from the array length, so Data must already hold that many allocated
            // entries before the call.
            Cursor cursor = ContractReturnDB.rawQuery("SELECT * FROM [ReportTable] ORDER BY Sort ASC LIMIT " + ReportData.Data.length,null);
            int Count = cursor.getCount();

            if (Count > 0)
            {
                int i = 0;
                short Records = 0;
                cursor.moveToFirst();
                for (i = 0; i < Count; i++)
                {
                	// rows are sorted ascending, so the last one read holds the highest Sort
                	SerialNo = cursor.getShort(0);
                    
                	ReportData.Data[i].uSubOption = (byte)cursor.getShort(1);
                	ReportData.Data[i].uAccountType = (byte)cursor.getShort(2);
                	ReportData.Data[i].uBInternalID = cursor.getInt(3);
                	ReportData.Data[i].strBID=new String(cursor.getString(4));
                	ReportData.Data[i].uAccount = cursor.getInt(5);
                	ReportData.Data[i].uInternalID = cursor.getInt(6);
                	ReportData.Data[i].sCommodityID=new String(cursor.getString(7));
                	ReportData.Data[i].uSerial = cursor.getInt(8);
                	ReportData.Data[i].uExpFulFilPrice = cursor.getLong(9);
                	ReportData.Data[i].uExpFulFilPriceUnitNum =(byte)cursor.getShort(10);
                	ReportData.Data[i].uExpYear = (byte)cursor.getShort(11);
                	ReportData.Data[i].uExpMonth = (byte)cursor.getShort(12);
                	ReportData.Data[i].uTime = cursor.getInt(13);
                	ReportData.Data[i].sSeqNo =new String(cursor.getString(14));
                	ReportData.Data[i].uReportType = (byte)cursor.getShort(15);
                	ReportData.Data[i].uExchangeCode = (byte)cursor.getShort(16);
                	ReportData.Data[i].uBuySell = (byte)cursor.getShort(17);
                	ReportData.Data[i].uOrderKind = (byte)cursor.getShort(18);
                	ReportData.Data[i].uOrderMode = (byte)cursor.getShort(19);
                	ReportData.Data[i].uOffsetMark = (byte)cursor.getShort(20);
                	ReportData.Data[i].uPutCall = (byte)cursor.getShort(21);
                	ReportData.Data[i].uPriceUnit = (byte)cursor.getShort(22);
                	ReportData.Data[i].iPrice = cursor.getInt(23);
                	ReportData.Data[i].uVolume = cursor.getInt(24);
                	ReportData.Data[i].uInternalID1 = cursor.getInt(25);
                	ReportData.Data[i].uBuySell1 = (byte)cursor.getShort(26);
                	ReportData.Data[i].uPutCall1 = (byte)cursor.getShort(27);
                	ReportData.Data[i].uPriceUnit1 = (byte)cursor.getShort(28);
                	ReportData.Data[i].iPrice1 = cursor.getInt(29);
                	ReportData.Data[i].uVolume1 = cursor.getInt(30);
                	ReportData.Data[i].uTradeDate = cursor.getInt(31);
                	ReportData.Data[i].sShowMsg =new String(cursor.getString(32));

                    Records++;
                    
                    cursor.moveToNext();
                    
                }
                ReportData.uRecords = Records;
            }
            cursor.close();

			// Rows written later got a higher Sort than any read here, so they survive this delete
			// and are returned by the next call.
			ContractReturnDB.execSQL("DELETE FROM [ReportTable] WHERE Sort <= " + SerialNo);   
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	
        }
        finally
        {           
            close();
            KernelLog.d(logTag, "ReadReportData Records = " + ReportData.uRecords);
        }
    	
    }
    
    /**
     * Appends one row in a transaction. Sort is one more than the highest Sort read back, so rows
     * with Sort 0, 1 and 2 give the new row 3, and an empty table gives 0. Null BrokerID,
     * CommodityID and SeqNo are stored as empty strings.
     */
    public void WriteReportData(CR_REPLY_REPORT_DATA ReportData)
    {
        if (ReportData == null)
            return;

        try
        {
        	open();     	
        	ContractReturnDB.beginTransaction();
        	
        	// Reading the top Sort inside the same transaction as the write keeps the two steps
        	// together on this connection.
        	Cursor cursor = ContractReturnDB.rawQuery("SELECT Sort FROM [ReportTable] ORDER BY Sort DESC LIMIT 1",null);
        	int Count = 0;
            int Serial = 0;

            Count = cursor.getCount();
            if (Count > 0)
            {
                cursor.moveToFirst();
                
                Serial = cursor.getShort(0);
                Serial++;

            }

            ContentValues values = new ContentValues();
            values.clear();
        
            values.put("Sort", Serial);
            values.put("SubOption", ReportData.uSubOption);
            values.put("AccountType", ReportData.uAccountType);
            values.put("BInternalID", ReportData.uBInternalID);
            if(ReportData.strBID!=null)
            	values.put("BrokerID",ReportData.strBID);
            else
            	values.put("BrokerID","");
            
            values.put("Account", ReportData.uAccount);
            values.put("InternalID", ReportData.uInternalID);
            if(ReportData.sCommodityID!=null)
            	values.put("CommodityID", ReportData.sCommodityID);
            else
            	values.put("CommodityID","");
            
            values.put("Serial", ReportData.uSerial);
            values.put("ExpFulFilPrice", ReportData.uExpFulFilPrice);
            values.put("ExpFulFilPriceUnitNum", ReportData.uExpFulFilPriceUnitNum);
            values.put("ExpYear", ReportData.uExpYear);
            values.put("ExpMonth", ReportData.uExpMonth);
            values.put("Time", ReportData.uTime);
            if(ReportData.sSeqNo!=null)
            	values.put("SeqNo", ReportData.sSeqNo);
            else
            	values.put("SeqNo","");
            
            values.put("ReportType", ReportData.uReportType);
            values.put("ExchangeCode", ReportData.uExchangeCode);
            values.put("BuySell", ReportData.uBuySell);
            values.put("OrderKind", ReportData.uOrderKind);
            values.put("OrderMode", ReportData.uOrderMode);
            values.put("OffsetMark", ReportData.uOffsetMark);
            values.put("PutCall", ReportData.uPutCall);
            values.put("PriceUnit", ReportData.uPriceUnit);
            values.put("Price", ReportData.iPrice);
            values.put("Volume", ReportData.uVolume);
            values.put("InternalID1", ReportData.uInternalID1);
            values.put("BuySell1", ReportData.uBuySell1);
            values.put("PutCall1", ReportData.uPutCall1);
            values.put("PriceUnit1", ReportData.uPriceUnit1);
            values.put("Price1", ReportData.iPrice1);
            values.put("Volume1", ReportData.uVolume1);
            values.put("TradeDate", ReportData.uTradeDate);
            values.put("ShowMsg", ReportData.sShowMsg);
            // The unique key includes Sort, and the new Sort is above every Sort read back, so
            // this replace normally adds a row rather than overwriting one.
            ContractReturnDB.replace("ReportTable", null, values);
            
            ContractReturnDB.setTransactionSuccessful();
            cursor.close();
        }
        finally
        {
        	ContractReturnDB.endTransaction();
            close();
            KernelLog.d(logTag, "WriteReportData SubOption = " + ReportData.uSubOption
                      + ", BInternalID = " + ReportData.uBInternalID
                      + ", SeqNo = " + ReportData.sSeqNo);
        } 
    	
    }
    
    /**
     * Creates the brokerCodeKey row when it is absent. Otherwise Status is always set, while
     * ItemValue changes only for a positive code. Example: a stored (55, 1) updated with (0, 0)
     * becomes (55, 0).
     */
    private void updateStaticCode(int uStaticCode, int bOption)
    {
        try
        {
        	open();     	
        	ContractReturnDB.beginTransaction();
        	
        	Cursor cursor = ContractReturnDB.rawQuery("SELECT ItemValue, Status FROM [DBTable] WHERE ItemName = '" + brokerCodeKey + "'",null);      
        	
        	// On first use both values are stored as given, even a code of 0.
        	if(cursor.getCount() == 0)
            {
        		ContentValues values = new ContentValues();
        		values.clear();
                values.put("ItemName", brokerCodeKey);
                values.put("ItemValue", uStaticCode);
                values.put("Status", bOption);
                ContractReturnDB.replace("DBTable", null, values);
            }
            else
            {
                if (uStaticCode > 0)
                {
                	ContractReturnDB.execSQL("UPDATE [DBTable]  SET ItemValue = " + uStaticCode + " WHERE ItemName = '" + brokerCodeKey + "'");
                }
                
                ContractReturnDB.execSQL("UPDATE [DBTable]  SET Status = " + bOption + " WHERE ItemName = '" + brokerCodeKey + "'");  
            }
            
            cursor.close();  
            
            ContractReturnDB.setTransactionSuccessful();
        }
        finally
        {
        	ContractReturnDB.endTransaction();
            close();
            KernelLog.d(logTag, "UpdateStaticode DBTable  ItemName = "+brokerCodeKey+" ItemValue = " +uStaticCode + " Status = " + bOption);
        } 
    }
    
    /**
     * Returns the stored code only while its Status is 1; a missing row, any other Status, or an
     * error gives 0. Example: a stored (55, 0) reads as 0.
     */
    public int ReadStaticCode()
    {
        int Status = 0;
        int StaticCode = 0;
        try
        {
        	open();	
			Cursor cursor = ContractReturnDB.rawQuery("SELECT Status, ItemValue FROM [DBTable] WHERE ItemName = '" + brokerCodeKey + "'",null);
			if( cursor.getCount() > 0 )
			{
				cursor.moveToFirst();
				Status = cursor.getInt(0);
				if (Status == 1)
				{
					StaticCode = cursor.getInt(1);
				}					        		            
			}
			
			cursor.close();
            
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	
        }
        finally
        {
            close();
            KernelLog.d(logTag, "ReadStaticCode Status = " + Status + "StaticCode = " + StaticCode);
        }
        
        return StaticCode;
    }

    /**
     * bLastOption true maps to Status 1 and false to 0, so ReadStaticCode returns the code only
     * after a reply with bLastOption set.
     */
    public void StaticCode(CR_REPLY_STATI_CODE StatiCode)
    {
        if (StatiCode == null)
            return;

        int Status = 0;
        if (StatiCode.bLastOption == true)
            Status = 1;

        updateStaticCode(StatiCode.uStaticCode, Status);
    }
    
    /**
     * Skips null and uDataType 3 replies, which DeleteBrokerSub handles. It stores the broker name
     * and one BrokerTable row per stock and futures branch in one transaction, with replace
     * overwriting rows that have the same InternalID. Exceptions propagate after rollback and
     * close.
     */
    public void InsertBroker(CR_REPLY_BROKER Broker)
    {
    	int i = 0;
    	boolean bStock=true;
    	
    	if (Broker == null)
            return;

        if (Broker.uDataType==3)
            return;

        try
        {
        	open();
        	ContractReturnDB.beginTransaction();
        	ContentValues values = new ContentValues();	
        	//CR_BROKER		
        	values.clear();
            values.put("BrokerID", Broker.uBrokerID);
          
            values.put("BrokerName",Broker.strBrokerName.toString());
            ContractReturnDB.replace("BrokerNameTable", null, values);	                      

            //CR_BROKER_STOCK
            //CR_BROKER_FUTURE
            
            for (i = 0; i < Broker.uStockCount; i++)
            {
                // Each loop stops at the smaller of the announced count and the actual array
                // length.
                if (i >= Broker.Stock.length)
                    break;
                //證券有主支之分		                
                if(Broker.Stock[i].strBranchID.length()==1)
                {
                    // A one-character branch id gets type 0 only when it is "0", and a
                    // two-character id only when it is "00"; other ids of those lengths, and ids
                    // of any other length such as "" or "000", get type 1.
                    if (Broker.Stock[i].strBranchID.charAt(0) == '0')
                        bStock = true;
                    else
                        bStock = false;
                }
                else if(Broker.Stock[i].strBranchID.length()==2)
                {
                    if (Broker.Stock[i].strBranchID.toString().compareTo("00") == 0)
                        bStock = true;
                    else
                        bStock = false;
                }		                		   		                
                else
                    bStock = false;

                byte brokerType = (byte)(bStock ? 0 : 1);

                values.clear();          
                values.put("InternalID", Broker.Stock[i].uInternalID);
                // FullID is the broker id followed by the branch id, the key BrokerIDToInternalID
                // searches on.
                values.put("FullID", Broker.uBrokerID + Broker.Stock[i].strBranchID.toString());	                           
                values.put("BrokerID",Broker.uBrokerID);
                values.put("BranchID",Broker.Stock[i].strBranchID.toString());
                // The stored name joins the broker name and the branch name.
                values.put("BrokerName",Broker.strBrokerName.toString() + Broker.Stock[i].strBranchName.toString());
                values.put("BrokerType", brokerType);
                ContractReturnDB.replace("BrokerTable", null, values);	                        

            }
            
            // The futures loop has the same bounds as the stock loop, but every row gets the fixed
            // type below.
            for (i = 0; i < Broker.uFutureCount; i++)
            {
                if (i >= Broker.Future.length)
                    break;
                          
                if(Broker.Future[i].strBranchID.length()==1)
                {
                    if (Broker.Future[i].strBranchID.charAt(0) == '0')
                    	bStock = true;
                    else
                    	bStock = false;   
                }
                else if(Broker.Future[i].strBranchID.length()==2)
                {
                    if (Broker.Future[i].strBranchID.toString().compareTo("00") == 0)
                    	bStock = true;
                    else
                    	bStock = false;
                }		                		   		                
                else
                	bStock = false;	   
                
                // futures branches are always stored as type 3
                int brokerType = 3;

                values.clear();          
                values.put("InternalID", Broker.Future[i].uInternalID);
                values.put("FullID", Broker.uBrokerID + Broker.Future[i].strBranchID.toString());	                           
                values.put("BrokerID",Broker.uBrokerID);
                values.put("BranchID",Broker.Future[i].strBranchID.toString());
                values.put("BrokerName",Broker.strBrokerName.toString() + Broker.Future[i].strBranchName.toString());
                values.put("BrokerType", brokerType);
                ContractReturnDB.replace("BrokerTable", null, values);	
                
            }
            
            ContractReturnDB.setTransactionSuccessful();
        }
        finally
        {
        	ContractReturnDB.endTransaction();
            close();
            KernelLog.d(logTag, "InsertBroker StockCount = " + Broker.uStockCount 
                      + ", FutureCount = " + Broker.uFutureCount);
        }
    	
    }
    
    /**
     * Adds only logging; InsertBroker applies the same null and uDataType 3 checks.
     */
    public void UpDataBroker(CR_REPLY_BROKER Broker)
    {
        if (Broker == null)
            return;

        KernelLog.d(logTag, "UpDataBroker StockCount = " + Broker.uStockCount + ", FutureCount = " + Broker.uFutureCount);

        InsertBroker(Broker);
    }

    /**
     * Acts only on uDataType 3 replies. It deletes BrokerTable rows by InternalID for the first
     * min(uBrokerCount, InternalID.length) ids in one transaction. BrokerNameTable and user
     * accounts are left untouched.
     */
    public void DeleteBrokerSub(CR_REPLY_BROKER Broker)
    {

        if (Broker == null)
            return;

        if (Broker.uDataType!=3)
            return;

        try
        {           
        	open();
        	ContractReturnDB.beginTransaction();
        	for (int i = 0; i < Broker.uBrokerCount; i++)
	        {		        	            
	            if (i >= Broker.InternalID.length)
	                break;
	            
	            ContractReturnDB.execSQL("DELETE FROM [BrokerTable] WHERE InternalID=" + Broker.InternalID[i]);
	            KernelLog.d(logTag, "DeleteBrokerSub InternalID = " + Broker.InternalID[i]);
	        } 
        	
        	ContractReturnDB.setTransactionSuccessful();
        }
        finally
        {
        	ContractReturnDB.endTransaction();
            close();
            KernelLog.d(logTag, "DeleteBrokerSub DelecteCnt: " + Broker.uBrokerCount);
        }
    }

    /**
     * Zeroes the output price first, so a failed stock lookup leaves price and unit at 0 and
     * returns false. Only a positive BPrice is converted through the stock's step table. StkId and
     * StkName are filled only when still empty, so text the caller already put there is kept.
     */
    public boolean StkStepToPrice(int BPrice, int StockSeq, SA_PRICE_INFO PriceInf, int ServiceID)
    {
        boolean  bFlag = false;
        PriceInf.uPrice = 0;
        PriceInf.byPriceUnit = 0;

        STOCK_NAME_INFO StockNameInfo = new STOCK_NAME_INFO();

        // The lookup takes ServiceID narrowed to a byte, while CStkStep gets the full int.
        StockNameInfo.ServiceID = (byte)ServiceID;
        StockNameInfo.StockSeq = StockSeq;
        
        if (RTStockNameInfo.GetStockNameInfo(StockNameInfo))
        {
            if (BPrice > 0)
            {
                PriceInf.uPrice = CStkStep.StkStepToPrice(BPrice, StockNameInfo.StockName.StockStep, ServiceID);
                PriceInf.byPriceUnit = CStkStep.StkGetDotNum(ServiceID, StockNameInfo.StockName.StockStep);
            }
            if (PriceInf.StkId.length()==0)
                PriceInf.StkId.append(StockNameInfo.StockName.StockID);
            if (PriceInf.StkName.length() == 0)
                PriceInf.StkName.append(StockNameInfo.StockName.StockName);

            bFlag = true;
        }
        else
        {
        	KernelLog.e(logTag, "StockSeq = "+StockSeq+ " bFlag = false");
        }                 
        return bFlag;      
    }
    
    /**
     * Has no open() of its own, so it works only while a handle from open() is live; otherwise
     * ContractReturnDB is null.
     */
    public void SQLiteBegin(String SQLCommand)
    {
    	ContractReturnDB.execSQL(SQLCommand);
    }
    
	
}
