package com.syronex.ui.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import com.syronex.ui.common.AppLog;

import java.util.Date;

public class TalkwithDataAdapter{
    private int version = 1;
    private DatabaseHelper dbHelper; 
    private SQLiteDatabase database; //open db
    private String logTag = "TalkwithDataAdapter";
    public String text = null;
    final int number;
    boolean[] flags;
    private Context context;
    
    /**
     * Returns 0 when a row with the same Records and SaveDate already exists, otherwise 1. The new
     * row is inserted in both cases. The insert and the trim share one transaction, so they commit
     * or roll back together.
     */
    public int saveOrderRecord(String sAccount, String sRecords)
    {
        int rst=1;

        database.beginTransaction();
        try {
            String sSQL;
            Cursor cursor;
            ContentValues cvData;
            int length;

            // The stamp is fourteen digits down to the second. The duplicate check below only
            // matches a row saved with the same Records in that same second.
            String SaveDate = DateFormat.format("yyyyMMddhhmmss", new Date()).toString();  


            sSQL="SELECT * from OrderRecords WHERE Records=? AND SaveDate=?";
            cursor=database.rawQuery(sSQL, new String[]{String.valueOf(sRecords), SaveDate});
            if(cursor.getCount()>0)
            {
                rst=0;
            }
            cursor.close();


            cvData=new ContentValues();
            cvData.put("Account", sAccount);
            cvData.put("Records", sRecords);
            cvData.put("SaveDate", SaveDate);
           
            database.insert("OrderRecords", null, cvData);  

         
            // keep at most 50 records: drop the oldest one
            cursor=database.rawQuery("SELECT Account, SaveDate from OrderRecords ORDER BY SaveDate ASC", null);
            // The count is taken after the insert, so it includes the new row and trimming starts
            // once the table holds 51 rows. Only one trim runs per call.
            length=cursor.getCount();
            if(length>50)
            {
                // A fresh cursor sits before the first row, so this single step lands on the
                // oldest SaveDate under the ascending order.
                cursor.moveToNext();
                sSQL="DELETE FROM OrderRecords WHERE SaveDate=?";
                // Rows are deleted by SaveDate alone, so every row sharing the oldest timestamp
                // goes, which can be more than one row.
                database.execSQL(sSQL, new Object[]{String.valueOf(cursor.getString(1))});
            }
            cursor.close();

            // If anything throws before this point, endTransaction in the finally block rolls back
            // the insert and the delete.
            database.setTransactionSuccessful();   
            
        } catch (SQLException e) {
            // Each handler rethrows a new SQLException with no message and no cause, so the
            // original failure does not reach the caller.
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }finally{
            database.endTransaction();
        }

        return rst;
    }
    
    /**
     * Returns the value from the last Setting row, or 0 when there are no rows. A null or
     * non-numeric value throws NumberFormatException, which is not caught here.
     */
    public int getEnterPassErrorCount()
    {
        int i=0;
        Cursor cursor;
        cursor=database.rawQuery("SELECT EnterPassErrorCounts from Setting", null);

        try {
            while (cursor.moveToNext())
            {
                i=Integer.parseInt(cursor.getString(0));
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

        return i;
    }
    
    public void setEnterPassErrorCount(int iCount)
    {
        String sSQL;

        try {
            // The count is stored as quoted text in every Setting row, and the reader parses it
            // back with Integer.parseInt.
            sSQL="UPDATE Setting SET EnterPassErrorCounts='"+iCount+"'";
            database.execSQL(sSQL);
        } catch (SQLException e) {
            throw new SQLException();
        }
    }
    
    /**
     * Defaults to true when Setting has no rows. Only a stored 1 reads as true.
     */
    public boolean getCheckEnterPassPwdStatus()
    {
        boolean bRst=true;
        Cursor cursor;
        cursor=database.rawQuery("SELECT CheckEnterPassPwdStatus from Setting", null);

        try {
            while (cursor.moveToNext())
            {
                int nRst = Integer.parseInt(cursor.getString(0));
                if(nRst==1)
                    bRst=true;
                else
                    bRst=false;
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

        return bRst;
    }
    
    public void setCheckEnterPassPwdStatus(boolean bStatus)
    {
        int iStatus=0;
        String sSQL;
        if(bStatus)
            iStatus=1;
        try {
            sSQL="UPDATE Setting SET CheckEnterPassPwdStatus='"+iStatus+"'";
            database.execSQL(sSQL);
        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }
    }

    /**
     * nState must have at least two slots: [0] gets LoginDate and [1] gets LoginErrorCounts. The
     * array is left unchanged when Setting has no rows.
     */
    public void loadLoginState(int[] nState)
    {
        Cursor cursor;
        cursor=database.rawQuery("SELECT LoginDate, LoginErrorCounts from Setting", null);

        try {
            while (cursor.moveToNext())
            {
                nState[0]=Integer.parseInt(cursor.getString(0));
                nState[1]=Integer.parseInt(cursor.getString(1));
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }
    }
    
    public void saveLoginState(int[] nState)
    {
        String sSQL;

        try {
            // Writes the same two slots that loadLoginState reads, both as quoted text.
            sSQL="UPDATE Setting SET LoginDate='"+nState[0]+"', LoginErrorCounts='"+nState[1]+"'";
            database.execSQL(sSQL);
        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }
    }

    /**
     * The statements run outside a transaction, so each one commits on its own. A failure stops
     * the remaining statements, and the earlier deletes stay applied.
     */
    public void clearUserData()
    {

        try {
            database.execSQL("delete from UserAccount");
            database.execSQL("delete from Certificate");
            // Both error counters are reset together with the deleted account data.
            database.execSQL("UPDATE Setting SET EnterPassErrorCounts='0', LoginErrorCounts='0'");
            database.execSQL("DELETE FROM OrderRecord");
            database.execSQL("DELETE FROM FuOrderRecord");

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }
    }

    public int countUserAccounts()
    {
        try {

            Cursor cursor;
            cursor=database.rawQuery("SELECT * From UserAccount", null);

            int iLen;
            iLen=cursor.getCount();

            cursor.close();
            return iLen;

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

    }

    /**
     * Returns "DBVersion@DataCode", taking the last non-empty value of each. A missing value
     * prints as "null", so an empty Setting gives "null@null".
     */
    public String getDbVersionAndDataCode()
    {
        String sDBVersionAndDataCode;
        String sDBVersion=null;
        String sDataCode=null;
        try {

            Cursor cursor;


            cursor=database.rawQuery("SELECT DBVersion From Setting", null);
            while (cursor.moveToNext())
            {
                if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
                    continue;
                sDBVersion=cursor.getString(0);
            }
            cursor.close();


            cursor=database.rawQuery("SELECT DataCode From Setting", null);
            while (cursor.moveToNext())
            {
                if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
                    continue;
                sDataCode=cursor.getString(0);
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }
        finally{
            sDBVersionAndDataCode=sDBVersion+"@"+sDataCode;
        }

        return sDBVersionAndDataCode;
    }
    
   /**
    * Removes every branch row for this broker in one statement.
    */
   public void deleteBrokerBranches(String sBrokerID){
     String sSQL="delete from BrokerBranchID where BrokerID =?";
     
     database.beginTransaction();
     try {
      database.execSQL(sSQL, new Object[]{String.valueOf(sBrokerID)});
         database.setTransactionSuccessful();
     }finally{
      database.endTransaction();
     }
   }
   
   public void insertBrokerBranch(String sBrokerID, String sBranchInnerID, String sBranchOuterID, String sBranchName){
     String strSQL="INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (?, ?, ?, ?)";
     
     database.beginTransaction();
     try {
      database.execSQL(strSQL, new Object[]{String.valueOf(sBrokerID), String.valueOf(sBranchInnerID), String.valueOf(sBranchOuterID), String.valueOf(sBranchName)});
         database.setTransactionSuccessful();
     }finally{
      database.endTransaction();
     }
   }
   
   /**
    * This overload stores the plain decimal text, so 11 is written as "11" and not "011".
    */
   public void setBrokerId(int nBrokerId){
    String strSQL;
              strSQL="UPDATE BrokerBranchIDSetting SET BrokerID="+"'"+Integer.toString(nBrokerId)+"'"; 
    
    database.beginTransaction();
    try {   
     database.execSQL(strSQL); 
     database.setTransactionSuccessful();
    } finally{
     database.endTransaction();
    }
   }
   
   /**
    * String.valueOf on a null String returns the text "null", and that text is what gets stored.
    * The same applies to the other String.valueOf bindings in this class.
    */
   public void setBrokerId(String sBrokerId){
    String strSQL;
              strSQL="UPDATE BrokerBranchIDSetting SET BrokerID=?"; 
    
    database.beginTransaction();
    try {   
     database.execSQL(strSQL, new Object[]{String.valueOf(sBrokerId)}); 
     database.setTransactionSuccessful();
    } finally{
     database.endTransaction();
    }
   }
   
   public String getBrokerId(){
    String strSQL;
    Cursor cursor;
    String sBrokerId=null;
    
    try {
     
     strSQL="SELECT BrokerID FROM BrokerBranchIDSetting"; 
     cursor=database.rawQuery(strSQL, null);
     while (cursor.moveToNext()){
          if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
              continue;
          sBrokerId=cursor.getString(0);
     }
     cursor.close();   

    } catch (SQLException e) {
    throw new SQLException();
    }
    catch(IllegalStateException e){
    throw new SQLException();
    }
    catch(IllegalMonitorStateException e){
    throw new SQLException();
    }
    
    return sBrokerId;
   }
   
    /**
     * sBranchId may be either the outer or the inner id. Returns the outer id of the last matching
     * row, or "" when nothing matches.
     */
    public String findOuterBranchId(String sBrokerId, String sBranchId){
     String strSQL;
     Cursor cursor;
     String sOuterBranchId="";
     
     try {
      
      strSQL="SELECT OuterBranchID FROM BrokerBranchID WHERE BrokerID = ? AND "
        +"(OuterBranchID=? OR InnerBranchID =?)";
      cursor=database.rawQuery(strSQL, new String[]{String.valueOf(sBrokerId), String.valueOf(sBranchId), String.valueOf(sBranchId)});
      if(cursor.getCount()>0){
        while(cursor.moveToNext()){
             sOuterBranchId=cursor.getString(0);
        }
      }
      cursor.close();   

     } catch (SQLException e) {
     }
     catch(IllegalStateException e){
     throw new SQLException();
     }
     catch(IllegalMonitorStateException e){
     throw new SQLException();
     }
     
     return sOuterBranchId;
    }

    /**
     * Reads DataCode from BrokerBranchIDSetting. getDataCode reads a separate DataCode stored in
     * Setting.
     */
    public String getBrokerDataCode()
    {
        String strSQL;
        Cursor cursor;
        String sDataCode=null;

        try {

            strSQL="SELECT DataCode FROM BrokerBranchIDSetting";
            cursor=database.rawQuery(strSQL, null);
            while (cursor.moveToNext())
            {
                if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
                    continue;
                sDataCode=cursor.getString(0);
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

        return sDataCode;
    }

    public void setBrokerDataCode(String sDataCode){
    String strSQL;
              strSQL="UPDATE BrokerBranchIDSetting SET DataCode=?";

    database.beginTransaction();
    try {
     database.execSQL(strSQL, new Object[]{String.valueOf(sDataCode)});
     database.setTransactionSuccessful();
    } finally{
     database.endTransaction();
    }
   }

    public String getDataCode()
    {
        String strSQL;
        Cursor cursor;
        String sDataCode=null;

        try {

            strSQL="SELECT DataCode FROM Setting";
            cursor=database.rawQuery(strSQL, null);
            while (cursor.moveToNext())
            {
                if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
                    continue;
                sDataCode=cursor.getString(0);
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

        return sDataCode;
    }

    public void setDataCode(String sDataCode){
            String strSQL;
       strSQL="UPDATE Setting SET DataCode=?";

        // Only the statement text is logged. The bound value does not appear in the log.
        AppLog.logDebug("Order", "[sSQL]"+strSQL);

        database.beginTransaction();
        try {
         database.execSQL(strSQL, new Object[]{String.valueOf(sDataCode)});
         database.setTransactionSuccessful();
        } catch (SQLException e) {
            AppLog.logDebug("Order", e.toString());
            throw new SQLException();
        }
        catch(IllegalStateException e){
            AppLog.logDebug("Order", e.toString());
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            AppLog.logDebug("Order", e.toString());
            throw new SQLException();
        }finally{
         database.endTransaction();
        }
   }
  
   /**
    * Throws NumberFormatException for a non-numeric id. The read is wrapped in a transaction but
    * writes nothing.
    */
   public boolean brokerExists(String sBrokerId){
    String strSQL;
    Cursor cursor;
    boolean bRst;
    int nBranchIDLen;
    
    int nBrokerID = Integer.parseInt(sBrokerId);
    // For example, "111" becomes 11 and is then padded to "011". Ids of 100 or below are looked up
    // exactly as passed, so "11" and "011" are different keys.
    if(nBrokerID > 100){// branch codes above 100 map to a broker ID
    	nBrokerID -= 100;//convert
    	sBrokerId = String.format("%03d",nBrokerID);
    }
    
    
          database.beginTransaction();
    try {
      strSQL="SELECT * FROM BrokerInf WHERE BrokerID=?"; 
      cursor=database.rawQuery(strSQL, new String[]{sBrokerId});

      nBranchIDLen=cursor.getCount();
      cursor.close();
      if(nBranchIDLen>0)
       bRst=true;
      else
       bRst=false;
      database.setTransactionSuccessful();  
    } catch (SQLException e) {
    throw new SQLException();
    }
    catch(IllegalStateException e){
    throw new SQLException();
    }
    catch(IllegalMonitorStateException e){
    throw new SQLException();
    }finally{
     database.endTransaction();
    }
    return bRst;
   }
   
   /**
    * Returns 0 when no non-empty DBVersion exists, and the last row wins when there are several. A
    * non-numeric value is rethrown as a bare NumberFormatException.
    */
   public long getDbVersion()
   {
       long dbVer=0;
        try {

            Cursor cursor;


            cursor=database.rawQuery("SELECT DBVersion From Setting", null);
            while (cursor.moveToNext())
            {
                if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
                    continue;
                dbVer=Long.parseLong(cursor.getString(0));

            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(NumberFormatException e){
            throw new NumberFormatException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

        return dbVer;
   }
   
    /**
     * The P1toP7 reset and the DBVersion stamp share one transaction, so the version only advances
     * if both statements apply.
     */
    public void upgradeDatabaseV4()
    {
        try {
          database.beginTransaction();
          String strSQL="UPDATE Certificate SET P1toP7='0' WHERE BrokerID = '011'";
          database.execSQL(strSQL);

          strSQL="UPDATE Setting SET DBVersion='2013051000'";
          database.execSQL(strSQL);
          database.setTransactionSuccessful();
          AppLog.logDebug("Order", "[UpdateDB4]: " + strSQL);

        } catch (SQLException e) {
    throw new SQLException();
        }
        catch(IllegalStateException e){
    throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
    throw new SQLException();
        } finally {
            database.endTransaction();
    }

    }
  
    /**
     * Rebuilds Certificate to add DeviceID, CSR and KeySet. It copies the rows out, drops and
     * recreates the table, then copies them back, all inside one transaction. A failure leaves the
     * old table as it was.
     */
    public void upgradeDatabaseV5()
    {
        try {
            database.beginTransaction();

            //Check if there has certificate
            Cursor cursor = database.rawQuery("SELECT * FROM Certificate", null);
            int nCerCount = cursor.getCount();

            //Create temp table
            if(nCerCount > 0)
            {
                String strSQL = "CREATE TABLE Certificate_tmp (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate)";
                database.execSQL(strSQL);
                //Transfer data into temp table
                strSQL = "INSERT INTO Certificate_tmp (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate) SELECT Certificate.Account,Certificate.BrokerID,Certificate.FilePath,Certificate.Password,Certificate.P1toP7,Certificate.CertCheckSum,Certificate.BeginDate,Certificate.ExpiredDate,Certificate.SaveDate FROM Certificate";
                database.execSQL(strSQL);
            }
            //Drop old create new
            String strSQL = "DROP TABLE Certificate";
            database.execSQL(strSQL);
            strSQL = "CREATE TABLE Certificate (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate, DeviceID, CSR, KeySet)";
            database.execSQL(strSQL);

            //Transfer data into new create table
            if(nCerCount > 0){
                // Copied rows get null in the added columns. Columns are declared without types,
                // as in the table being replaced.
                strSQL = "INSERT INTO Certificate (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate) SELECT Certificate_tmp.Account,Certificate_tmp.BrokerID,Certificate_tmp.FilePath,Certificate_tmp.Password,Certificate_tmp.P1toP7,Certificate_tmp.CertCheckSum,Certificate_tmp.BeginDate,Certificate_tmp.ExpiredDate,Certificate_tmp.SaveDate FROM Certificate_tmp";
                database.execSQL(strSQL);
                //DROP temp table
                strSQL = "DROP TABLE Certificate_tmp";
                database.execSQL(strSQL);
            }

            strSQL = "UPDATE Setting SET DBVersion='2013102200'";
            database.execSQL(strSQL);

            database.setTransactionSuccessful();
            AppLog.logDebug("Order", "[UpdateDB5 Success]");
        } catch (SQLException e) {
            AppLog.logDebug("Order", "[UpdateDB5 Error]" + e.toString());
            throw new SQLException();
        }
        catch(IllegalStateException e){
    throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
    throw new SQLException();
        } finally {
            database.endTransaction();
    }
    }

    /**
     * Same rebuild as upgradeDatabaseV5, this time adding the Serial column on top of the V5
     * layout.
     */
    public void upgradeDatabaseV6()
    {
        try {
            database.beginTransaction();

            //Check if there has certificate
            Cursor cursor = database.rawQuery("SELECT * FROM Certificate", null);
            int nCerCount = cursor.getCount();

            //Create temp table
            if(nCerCount > 0)
            {
                String strSQL = "CREATE TABLE Certificate_tmp (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate, DeviceID, CSR, KeySet)";
                database.execSQL(strSQL);

                //Transfer data into temp table
                strSQL = "INSERT INTO Certificate_tmp (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate, DeviceID, CSR, KeySet) SELECT Certificate.Account,Certificate.BrokerID,Certificate.FilePath,Certificate.Password,Certificate.P1toP7,Certificate.CertCheckSum,Certificate.BeginDate,Certificate.ExpiredDate,Certificate.SaveDate, Certificate.DeviceID, Certificate.CSR, Certificate.KeySet FROM Certificate";
                AppLog.logDebug("Order", "[strSQL]" + strSQL);
                database.execSQL(strSQL);
                AppLog.logDebug("Order", "[test 1]" + strSQL);
            }
            //Drop old create new
            String strSQL = "DROP TABLE Certificate";
            database.execSQL(strSQL);
            strSQL = "CREATE TABLE Certificate (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate, DeviceID, CSR, KeySet, Serial)";
            database.execSQL(strSQL);

            //Transfer data into new create table
            if(nCerCount > 0){
                strSQL = "INSERT INTO Certificate (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate, DeviceID, CSR, KeySet) SELECT Certificate_tmp.Account,Certificate_tmp.BrokerID,Certificate_tmp.FilePath,Certificate_tmp.Password,Certificate_tmp.P1toP7,Certificate_tmp.CertCheckSum,Certificate_tmp.BeginDate,Certificate_tmp.ExpiredDate,Certificate_tmp.SaveDate, Certificate_tmp.DeviceID, Certificate_tmp.CSR, Certificate_tmp.KeySet FROM Certificate_tmp";
                AppLog.logDebug("Order", "[strSQL]" + strSQL);
                database.execSQL(strSQL);
                AppLog.logDebug("Order", "[test 2]" + strSQL);
                //DROP temp table
                strSQL = "DROP TABLE Certificate_tmp";
                database.execSQL(strSQL);
                // This runs only when rows were migrated, so every carried-over certificate gets
                // the placeholder Serial and no other row is touched.
                strSQL = "UPDATE Certificate set Serial = '----'";
                database.execSQL(strSQL);
                AppLog.logDebug("Order", "[test 3]" + strSQL);
            }

            strSQL = "UPDATE Setting SET DBVersion='2014052001'";
            database.execSQL(strSQL);

            database.setTransactionSuccessful();
            AppLog.logDebug("Order", "[UpdateDB5 Success]");
        } catch (SQLException e) {
            AppLog.logDebug("Order", "[UpdateDB5 Error]" + e.toString());
            throw new SQLException();
        }
        catch(IllegalStateException e){
    throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
    throw new SQLException();
        } finally {
            database.endTransaction();
    }
    }
    
}
