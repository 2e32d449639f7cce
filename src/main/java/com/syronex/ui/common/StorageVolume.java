/*
 * Describes one storage volume as a map of string properties, with accessors for the mount point
 * and media type, and reports its free space by asking StatFs about the mount point.
 */
package com.syronex.ui.common;

import android.os.StatFs;

import java.io.File;
import java.util.HashMap;

class StorageVolume {
    private HashMap<String, String> mProperties;
    public String label;
    
    public StorageVolume()
    {
    	mProperties = new HashMap<String, String>();
    }
    
    /**
     * Stores any property by name; setMountPoint is the same call with the key "mount_point".
     */
    public void putProperty(String config_name,String mount_point)
    {
    	mProperties.put(config_name, mount_point);
    }
    
    public String getMediaType()
    {
    	return mProperties.get("media_type");
    }
    
    public void setMountPoint(String mount_point)
    {
    	mProperties.put("mount_point", mount_point);
    }
       
	public String getMountPoint() 
	{
		return mProperties.get("mount_point");
	}		
	
	public long getFreeSpace() 
	{
		// Free bytes are block size times free block count; a null mount point makes getMountFile
		// throw, since File rejects a null path.
		StatFs statFs = new StatFs(getMountFile().getPath());
		long per_block = statFs.getBlockSize();
		long num_of_free_block = statFs.getFreeBlocks();
		return per_block*num_of_free_block;	
	}
	
	public File getMountFile()
	{
		return new File(getMountPoint());
	}
}
