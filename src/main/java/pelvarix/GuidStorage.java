/*
 * Keeps one identifier string in a fixed file on shared external storage and reads it back.
 * getGuidFile builds the path and creates its directory, and loadGuid reads the whole file as
 * UTF-8 text, returning null when the file is absent or unreadable, or when reading fails before
 * any text is collected.
 */
package pelvarix;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class GuidStorage
{
    /**
     * Used as the directory name under Android/data, between the storage root and the file name.
     */
    private static final String firmware = "pelvarix006";

    public static File getGuidFile()
    {
        // Resolves to <external storage>/Android/data/pelvarix006/vpadnguid006; java.io.File
        // collapses the doubled slash from joining "data/" with "/pelvarix006".
        String storagePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Android/data/").toString();
        StringBuilder path = new StringBuilder(firmware).insert(0, '/');
        File dir = new File(storagePath, path.toString());
        // The result of mkdirs is not checked, so the File is returned even if the directory could
        // not be created, and loadGuid then finds no file.
        dir.mkdirs();
        return new File(dir, "vpadnguid006");
    }

    public static String loadGuid()
    {
        File f = null;
        String guid = null;
        f = getGuidFile();
        // A missing file yields null, not an empty string; an existing empty file instead yields
        // "".
        if ((f != null) && !f.exists())
        {
            return null;
        }

        if (!f.canRead())
        {
            return null;
        }

        InputStream in = null;
        InputStreamReader ir = null;
        try
        {
            in = new FileInputStream(f);
            ir = new InputStreamReader(in, "UTF-8");
            BufferedReader reader = new BufferedReader(ir);
            StringBuffer sb = new StringBuffer();
            String str;
            // readLine strips line terminators, so lines are joined with no separator: a file
            // holding "ab\ncd" gives "abcd".
            while((str = reader.readLine()) != null)
            {
                sb.append(str);
            }
            guid = sb.toString();
            reader.close();
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.logException("VponGuid", "loadGuid throw UnsupportedEncodingException", e);
        }
        catch (FileNotFoundException e)
        {
            Logger.logException("VponGuid", "loadGuid throw FileNotFoundException", e);
        }
        catch (IOException e)
        {
            Logger.logException("VponGuid", "loadGuid throw IOException", e);
        }
        finally
        {
            // Closes both streams in case an exception skipped reader.close; close failures are
            // only logged and do not change the returned value.
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Logger.logException("VponGuid", "loadGuid in.close throw IOException", e);
                }
            }
            if (ir != null)
            {
                try
                {
                    ir.close();
                }
                catch (IOException e)
                {
                    Logger.logException("VponGuid", "loadGuid ir.close throw IOException", e);
                }
            }
        }
        return guid;
    }
}
