/*
 * Appends timestamped log lines either to the platform debug log or to a file in the tek data
 * directory. A single static flag, set through setFlag, decides which. Each line is prefixed with
 * the time as HH:mm:ss in brackets and ends with a newline. File appends are made under a
 * class-wide lock, so lines from different threads are written one after another.
 */
package com.syronex.kernel.stockafterservicedata;

import com.syronex.kernel.common.KernelLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TekWriteLog
{
    public static final int WRITE_NONE = 0x00;

    public static final int WRITE_LOG_FILE = 0x01;

    public static final int WRITE_LOG_D = 0x02;

    private static String logFileName = "tekdata.log";  // log filename

    /**
     * The flag is compared by equality, not as bits. WRITE_NONE stops all logging, WRITE_LOG_D
     * sends lines to KernelLog only, and any other value, including 0x03, writes to the file.
     */
    private static int logFlag = WRITE_NONE;	// global control write log


    public static void setFlag(int iFlag)
    {
        logFlag = iFlag;
    }


    /**
     * This gives callers a per-call switch: false drops the line before the global flag is even
     * checked.
     */
    public static void WriteLog(boolean bFlag, String szLog)
    {
        if(bFlag)
        {
            WriteLog(szLog);
        } // end if
    } // end WriteLog()


    public static void WriteLog(String szLog)
    {
        if(logFlag == WRITE_NONE)
        {
            return;
        } // end if

        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
        Date date = new Date();
        // For example, at 9:05:03 the text abc becomes [09:05:03]abc followed by a newline.
        String szTmpLog = "["+fmt.format(date)+"]"+szLog+"\n";

        if(logFlag == WRITE_LOG_D)
        {
            KernelLog.d("TEKDATA", szTmpLog + "");

            return;
        } // end if

        boolean bCheckFile = true; // check file is exists
        String szFileName = TekDataDefine.gsFileDir + logFileName;
        File writeFile = new File(szFileName);

        if(!writeFile.exists())
        {
            try
            {
                writeFile.createNewFile();
            } // end try
            catch(IOException e)
            {
                e.printStackTrace();
                // If the file cannot be created, the stack trace is printed and the line is
                // dropped without further notice.
                bCheckFile = false;
            } // end catch
        } // end if

        if(!bCheckFile)
        {
            return;
        } // end if


        try
        {
            synchronized(TekWriteLog.class)
            {
                // Opening the file, seeking to its current length and writing all happen under the
                // class lock, so two threads cannot seek to the same end and overwrite each
                // other's line.
                RandomAccessFile rFile = new RandomAccessFile(szFileName, "rw");
                try
                {
                    long fLen = rFile.length();
                    rFile.seek(fLen);
                    // writeBytes keeps only the low byte of each char, so characters outside
                    // Latin-1 are not stored as written.
                    rFile.writeBytes(szTmpLog);
                }
                finally
                {
                    // Closing in finally releases the file handle even when the write throws.
                    rFile.close();
                }
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

    } // end WriteLog()



} // end class
