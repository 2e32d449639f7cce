/*
 * Stores crash reports as files in a report directory. It builds the crash XML text, names each
 * report, writes a zip holding the XML and a key:value params file, copies reports into two backup
 * directories, and trims a directory by deleting its oldest reports. A report is a pair of files
 * with one base name, one ending in .params and one in .zip, and the age of the pair is taken from
 * the .params file. getFilesSize2 leaves the oldest base name in static fields that trimDirToLimit
 * reads right after each scan, so those two calls must stay in that order, and the fields are
 * shared by every caller.
 */
package com.dormeria.client;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlSerializer;

public class CrashFiles
{
    /**
     * Oldest .params modification time seen by the last scan. Each scan resets it to the current
     * time, so any existing file counts as older.
     */
    private static long oldestTime;
    /**
     * Base name, without extension, of the oldest .params file from the last scan. It is empty
     * when the scan found none, and trimDirToLimit stops on empty.
     */
    protected static String oldestName;

    public static String getExternalDir()
    {
        File path = Environment.getExternalStorageDirectory();
        String pathName = path.getAbsolutePath();
        // The trailing slash lets callers append a file or directory name directly.
        return pathName + "/";
    }

    public static String getReportDir()
    {
        // Ends in a slash so file names can be appended directly; backupFile and sendStoredReports
        // build paths this way.
        return getExternalDir() + "eterrorreport" + "/";
    }

    /**
     * Returns the XML text, or null if the serializer throws IOException, and sendReport then
     * skips the report. A null argument leaves out its element.
     */
    public static String makeCrashInfoXml2(String processInfo, String callStack)
    {
        StringWriter stringWriter = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        String buff = null;
        try
        {
            serializer.setOutput(stringWriter);

            // A null encoding leaves the encoding out of the XML declaration, and true marks the
            // document standalone.
            serializer.startDocument(null, Boolean.valueOf(true));

            serializer.startTag(null, "CrashInfo");
            if (processInfo != null)
            {
                serializer.startTag(null, "ProcessInfo");
                // text() escapes markup characters, so stack trace text such as <init> stays valid
                // XML.
                serializer.text(processInfo);
                serializer.endTag(null, "ProcessInfo");
            }
            if (callStack != null)
            {
                serializer.startTag(null, "CallStack");
                serializer.text(callStack);
                serializer.endTag(null, "CallStack");
            }
            serializer.endTag(null, "CrashInfo");
            serializer.endDocument();

            // Flushing pushes all serializer output into the StringWriter before it is read.
            serializer.flush();
            buff = stringWriter.toString();
            stringWriter.close();
        }
        catch (IOException e)
        {
            Log.d("EtErrorReport", "makeCrashInfoXml() error: " + e.toString());
        }
        return buff;
    }

    /**
     * The base name is shared by a report's .xml entry, .zip and .params files, for example
     * com.app_1.2_P7_ followed by the time of the call in yyyyMMdd-hhmmss form.
     */
    public static String makeFileBaseName(String packageName, String version, String productNo)
    {
        return packageName + "_" + version + "_" + productNo + "_" + DateFormat.format("yyyyMMdd-hhmmss", System.currentTimeMillis());
    }

    /**
     * Writes callStack as the single entry callStackFile inside a new zip at savedFile, replacing
     * any existing file. It returns true only if every write and the close succeed; otherwise
     * sendReport writes no params file.
     */
    public static boolean writeCallStackToZip2(String callStackFile, String savedFile, String callStack)
    {
        boolean ret = false;
        try
        {
            // Encodes with the platform default charset, which is UTF-8 on Android.
            byte[] buf = callStack.getBytes();

            FileOutputStream fos = new FileOutputStream(savedFile);
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));

            ZipEntry entry = new ZipEntry(callStackFile);
            zos.putNextEntry(entry);
            zos.write(buf, 0, buf.length);
            // Closing finishes the entry and writes the zip's central directory; without it the
            // archive cannot be read.
            zos.close();

            ret = true;
            Log.d("EtErrorReport", "writeCallStackToZip() ok");
        }
        catch (IOException e)
        {
            Log.d("EtErrorReport", "writeCallStackToZip() error:" + e.toString());
        }
        return ret;
    }

    /**
     * Writes one key:value line per entry, ending in CRLF. sendStoredReports splits each line at
     * the first colon, so keys must not contain a colon, though values may.
     */
    public static boolean writeParamsToFile2(String filename, Map<String, String> params)
    {
        boolean ret = false;
        try
        {
            StringBuilder paramsString = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramsString.append(entry.getKey()).append(':').append(entry.getValue()).append("\r\n");
            }
            // FileWriter replaces any existing file with this name.
            BufferedWriter br = new BufferedWriter(new FileWriter(filename));
            br.write(paramsString.toString());
            br.flush();
            br.close();
            ret = true;
            Log.d("EtErrorReport", "writeParamsToFile() ok");
        }
        catch (IOException e)
        {
            Log.d("EtErrorReport", "writeParamsToFile() error:" + e.toString());
        }
        return ret;
    }

    // Copies the file into both the SD card and the external storage report directories
    public static void backupFile(String path, String filename)
    {
        // path must end with a separator, because filename is appended directly.
        String sourceFile = path + filename;
        String backupPathSd = getSdReportDir();
        String backupPath = getReportDir();

        // mkdir creates only the last level and its result is ignored; if the directory is
        // missing, copyFile2 logs and fails.
        new File(backupPathSd).mkdir();
        copyFile2(sourceFile, backupPathSd + filename);

        new File(backupPath).mkdir();
        copyFile2(sourceFile, backupPath + filename);
    }

    /**
     * Copies in 4 KB chunks, overwriting target. Any IOException, such as a missing source, is
     * logged and gives false.
     */
    public static boolean copyFile2(String source, String target)
    {
        boolean ok = false;
        byte[] buffer = new byte[4096];
        try
        {
            FileInputStream fis = new FileInputStream(source);
            FileOutputStream fos = new FileOutputStream(target);
            for (;;)
            {
                int count = fis.read(buffer, 0, buffer.length);
                // read returns -1 only at end of file.
                if (count == -1) {
                    break;
                }
                fos.write(buffer, 0, count);
            }
            fis.close();
            fos.close();
            ok = true;
        }
        catch (IOException e)
        {
            Log.d("EtErrorReport", "copyFile() error:" + e.toString());
        }
        return ok;
    }

    /**
     * Returns the result of File.delete, so a missing file gives false; the log line is written
     * either way.
     */
    public static boolean deleteFile2(String strFile)
    {
        File f = new File(strFile);
        boolean b = f.delete();
        Log.d("EtErrorReport", "deleteFile()=" + strFile);
        return b;
    }

    // Deletes the oldest report until the directory size is within the limit, or no report is left to delete
    public static long trimDirToLimit(String strDir, long maxBytes)
    {
        long stotalsize;

        do
        {
            // Each pass rescans the directory, which also refreshes oldestName for the next
            // deletion.
            stotalsize = getFilesSize2(strDir);
            // Example: with a 1048576-byte limit and 1.5 MB of files, the oldest .params and its
            // .zip are deleted and the loop rescans. An empty oldestName means no .params file is
            // left, so .zip files without a partner are not removed here.
            if ((stotalsize > maxBytes) && (oldestName.length() > 0))
            {
                boolean deleted = deleteFile2(strDir + "/" + oldestName + ".params");
                deleteFile2(strDir + "/" + oldestName + ".zip");
                // If the .params file could not be deleted, the next scan would pick the same name
                // again, so the loop stops.
                if (!deleted) break;
            }
            else break;
        } while (stotalsize > maxBytes);
        // Usually the size after trimming; -1 when the scan failed.
        return stotalsize;
    }

    // Returns the total size of the directory and records the oldest .params report
    private static long getFilesSize2(String strDir)
    {
        // -1 marks a failed scan, and trimDirToLimit's size check then ends its loop.
        long totalSize = -1L;
        try
        {
            totalSize = 0L;

            oldestTime = System.currentTimeMillis();
            oldestName = "";
            // The filter accepts every name. Its side effect tracks the oldest .params file while
            // the listing runs.
            String[] filenames = new File(strDir).list(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    // For a name with no dot, lastIndexOf gives -1, so the whole name is taken as
                    // the extension.
                    String ext = name.substring(name.lastIndexOf('.') + 1);
                    if (ext.equals("params"))
                    {
                        File file = new File(dir + "/" + name);
                        if (file.lastModified() < CrashFiles.oldestTime)
                        {
                            CrashFiles.oldestTime = file.lastModified();
                            // Strips the extension, e.g. x.params becomes x, which trimDirToLimit
                            // joins again with .params and .zip.
                            CrashFiles.oldestName = name.substring(0, name.lastIndexOf('.'));
                        }
                    }
                    return true;
                }
            });
            // list returns null when the directory is missing or unreadable, and the total then
            // stays 0.
            if (filenames != null)
            {
                for (int i = 0; i < filenames.length; i++) {
                    totalSize += new File(strDir + "/" + filenames[i]).length();
                }
            }
        }
        catch (Exception e)
        {
            totalSize = -1L;
            Log.d("EtErrorReport", "getFilesSize() error:" + e.toString());
        }
        return totalSize;
    }

    public static String getSdCardPath()
    {
        // Fixed SD card mount path, ending in a slash like getExternalDir.
        return "/mnt/external_sd/";
    }

    public static String getSdReportDir()
    {
        // Report directory on the SD card, with the same subdirectory name that getReportDir uses.
        return "/mnt/external_sd/eterrorreport/";
    }
}
