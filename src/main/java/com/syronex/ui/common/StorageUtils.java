/*
 * Finds a writable external storage mount point by parsing the system vold.fstab table, or
 * vold.conf when vold.fstab is absent, and builds an application data directory under it.
 * findExternalVolume sorts mount entries into map keys and picks one volume.
 * getWritableStoragePath then rejects a volume that reports no total space, and getStorageDir
 * appends a relative root and creates it. At each step a missing volume becomes null, and that
 * null is passed up to getAppDataPath.
 */
package com.syronex.ui.common;

import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorageUtils {
  /**
   * Returns null when no mount point is usable. Otherwise deviceRoot, which must begin with a
   * separator, is appended to the mount point and any missing directories are created.
   */
  private static File getStorageDir(String deviceRoot) throws Exception {
    String mountPoint = getWritableStoragePath();
    if (null == mountPoint)
      return null;
    
    File commDir = new File(mountPoint + deviceRoot);
    if (!commDir.exists())
      commDir.mkdirs();
    return commDir;
  }
  
  private static String getStoragePath(String deviceRoot) throws Exception {
    String path = null;
    File dir = getStorageDir(deviceRoot);
    if (null != dir)
      path = dir.getAbsolutePath();
    
    return path;
  }
  
  public static String getAppDataPath() throws Exception {
    return getStoragePath("/etenData");
  }
  
  /**
   * File.getTotalSpace returns 0 for a path that names no partition, so a volume reporting zero or
   * less is treated as unusable and gives null.
   */
  public static String getWritableStoragePath() throws Exception {
    File extVol = findExternalVolume();
    String mountPoint = null;
    if (extVol != null) {
      if (extVol.getTotalSpace() <= 0)
        return mountPoint;
      mountPoint = extVol.getAbsolutePath();
    }
    return mountPoint;
  }
  
  public static File findExternalVolume() throws Exception {
    String state = Environment.getExternalStorageState();
    String storage = Environment.getExternalStorageDirectory().getAbsolutePath();

    // Removed media ends the search before any table is read.
    if(Environment.MEDIA_REMOVED.equals(state))
      return null;

    // dev_mount matches fstab entries; pattern1 matches the "volume_x {" header of a vold.conf
    // block and pattern2 its closing brace.
    Pattern dev_mount = Pattern.compile("^dev_mount");
    Pattern pattern1 = Pattern.compile("^volume_[\\w ]+\\{");
    Pattern pattern2 = Pattern.compile("\\}$");
    File vold_fstab = new File("system/etc/vold.fstab");
    // Keys in use: "base" for label "1", "external", "extra", and the primary external storage
    // path itself.
    HashMap<String, StorageVolume> volumes = new HashMap<String, StorageVolume>();
    
    BufferedReader reader = null;
    try {
      if (vold_fstab.exists()) {
        BufferedReader vold = reader = new BufferedReader(new FileReader(vold_fstab));
        String line;

        while ((line = vold.readLine()) != null) {
          StorageVolume vol = new StorageVolume();
          Matcher matcher = dev_mount.matcher(line);

          if (matcher.find()) {
            // Fields are split on single spaces. For example, "dev_mount sdcard /mnt/sdcard auto
            // ..." yields mount point /mnt/sdcard and label "auto".
            String[] sections = line.split(" ");
            vol.setMountPoint(sections[2]);
            vol.label = sections[3]; // This is our label
            
            if("1".equals(vol.label)) {
              volumes.put("base", vol);
            } else if((Build.BRAND.equals("GPLUS") || Build.MODEL.compareTo("ET100") == 0 ||
                Build.MODEL.compareTo("ET120") == 0 || Build.MODEL.compareTo("ET200") == 0) &&
                "sdcard".equals(sections[1])) { // External first if "sdcard"
              volumes.put("external", vol);
            } else if("auto".equals(vol.label)) {
              // The primary storage entry is kept under its own path and scanning continues. Any
              // other "auto" entry is stored and ends the scan, so only the first one counts.
              if(storage.equals(vol.getMountPoint())) {
                volumes.put(storage, vol);
              } else if(Build.BRAND.equals("GPLUS") || (Build.MODEL.compareTo("ET100") == 0 ||
                  Build.MODEL.compareTo("ET120") == 0 || Build.MODEL.compareTo("ET200") == 0)) {
                volumes.put("extra", vol);
                break;
              } else {
                volumes.put("external", vol);
                break;
              }
            }
          }
        }
      } else { // Fall back to vold.conf
        File vold = new File("system/etc/vold.conf");
        BufferedReader br = reader = new BufferedReader(new FileReader(vold));
        String line;

        while ((line = br.readLine()) != null) {
          if (pattern1.matcher(line).find()) {
            StorageVolume vol = new StorageVolume();

            while(true) {
              line = br.readLine();
              if(pattern2.matcher(line).find())
                break;
              // Each property line inside a block is split on runs of spaces into a key and a
              // value.
              String[] tokens = line.trim().split("[ ]+");
              vol.putProperty(tokens[0], tokens[1]);
            }

            // The first block whose media type is mmc becomes the external volume, and reading
            // stops there.
            if("mmc".equalsIgnoreCase(vol.getMediaType())) {
              volumes.put("external", vol);
              break;
            }
          }
        }
      }
    } catch (FileNotFoundException e) {
      AppLog.logError("StorageUtils", e.getMessage());
    } catch (IOException e) {
      AppLog.logError("StorageUtils", e.getMessage());
    } finally {
      // reader holds whichever file was opened, so a single close covers both branches.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          AppLog.logError("StorageUtils", e.getMessage());
        }
      }
    }

    StorageVolume base = volumes.get(storage);
    StorageVolume external = volumes.get("external");
    StorageVolume internal = volumes.get("base");

    // For the listed brand and models, an "extra" volume whose directory reports no total space
    // makes the whole lookup return null.
    if(Build.BRAND.equals("GPLUS") || (Build.MODEL.compareTo("ET100") == 0 ||
        Build.MODEL.compareTo("ET120") == 0 )) {
      StorageVolume extra = volumes.get("extra");
      File extraDir = extra != null ? new File(extra.getMountPoint()) : null;
      if (extraDir != null && extraDir.getTotalSpace() <= 0) {
        return null;
      }
    }

    if(base == null && external == null && internal == null)
      return null;
    // If internal exists, external must also exist and differ in free space; equal free space (100
    // and 100, say) gives null, and otherwise the primary-path entry is used. With only external,
    // external is returned.
    if(external != null || internal != null) {
      if(internal != null) {
        if(external == null)
          return null;
        else if(internal.getFreeSpace() == external.getFreeSpace())
          return null;
      } else {
        base = external;
      }
    }
    if (base == null)
      return null;
    return new File(base.getMountPoint());
  }
}
