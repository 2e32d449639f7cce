/*
 * Keeps two files in directory: ifrequestdata.dat holds an encoded IF_STRUCT_PACKET_DATA, and
 * ifpacketdata.dat holds its raw PacketData bytes. These files can be seeded from raw resources,
 * loaded into or saved from a data object, copied to a Service05 folder on external storage, or
 * deleted. The data can also be sent through the client as request 9999. directory is joined to
 * the file names as is, so it must end with a path separator.
 */
package com.syronex.kernel.ifstockservicedata;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IFDataLog {
	private IFStockServiceDataClient client;
	private String directory;
	private IFStockMath2 serializer;
	/**
	 * Captured once in the constructor, so SaveCopyLog does not see later mounts or unmounts.
	 */
	private boolean externalStorageMounted=false;
	public IFDataLog(IFStockServiceDataClient client, String directory){
		this.client = client;
		this.directory =directory;
		serializer = new IFStockMath2(null);
		externalStorageMounted=Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Seeds both files by asking the client to copy the raw resources ifrequestdata and
	 * ifpacketdata to them.
	 */
	public void LoadFile(){
		 LoadRequestFile();
		 LoadPacketFile();
	}
	
	public void LoadRequestFile(){
		String fileName = directory + "ifrequestdata.dat";
		
		client.copyResToFile("ifrequestdata", "raw", fileName);		
	}
	
	public void LoadPacketFile(){
		String fileName = directory + "ifpacketdata.dat";
		
		client.copyResToFile("ifpacketdata", "raw", fileName);
	}
	
	public void LoadData(IF_STRUCT_PACKET_DATA data){
		LoadRequestData(data);
		LoadPacketData(data);
	}
	
	/**
	 * Mode "rw" creates a missing file, so an absent file yields an empty buffer and returns true
	 * rather than false. The file is read with one call and decoded by data.setBytes with a fresh
	 * codec.
	 */
	public boolean LoadRequestData(IF_STRUCT_PACKET_DATA data){
		String fileName = directory + "ifrequestdata.dat";
		boolean ret = true;
		RandomAccessFile ra = null;
		
		try {
			ra = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			ret = false;
		}
		
		if(ret){
			IFStockMath2 codec = new IFStockMath2((byte[]) null);
			
			try {
				ra.seek(0);
				byte[] buffer = new byte[(int)ra.length()];
				ra.read(buffer);
				data.setBytes(buffer, 0, codec);
			} catch (IOException e) {
				ret = false;
			} finally {
				try {
					ra.close();
				} catch (IOException e) {
				}
			}
		}
		

		return ret;
	}
	
	public boolean LoadPacketData(IF_STRUCT_PACKET_DATA data){
		String fileName = directory + "ifpacketdata.dat";
		boolean ret = true;
		RandomAccessFile ra = null;
		
		try {
			ra = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			ret = false;
		}
		

		if(ret){
			try {
				ra.seek(0);
				// PacketData is replaced by a new array sized to the file's length.
				data.PacketData = new byte[(int)ra.length()];
				ra.read(data.PacketData);
			} catch (IOException e) {
				ret = false;
			} finally {
				try {
					ra.close();
				} catch (IOException e) {
				}
			}
		}
		

		return ret;
	}

	
	public void SaveRequestFile(IF_STRUCT_PACKET_DATA data){
		boolean ret = true;
		
		String fileName = directory + "ifrequestdata.dat";
		
		File file = new File(fileName);
	    // Errors only set ret, which skips the write; nothing is returned to the caller.
	    if (!file.exists()) {

	    	try {
	    		file.createNewFile();
			} catch (IOException e) {
				ret = false;
			}

	    }
		
	    RandomAccessFile ra = null;
		
		try {
			ra = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			ret = false;
		}
		
		if(ret){
			byte[] buffer = new byte[data.getBytesSize()];
			
			try {
				data.getBytes(buffer, serializer);

				ra.seek(0);
				ra.write(buffer);
			} catch (IOException e) {
				ret = false;
			}

		    try {
		    	// Truncating to the number of bytes just written drops the tail of a longer
		    	// earlier file.
		    	ra.setLength(buffer.length);
				ra.close();
			} catch (IOException e) {
			}	    
		}

	}
	
	public void SavePacketFile(IF_STRUCT_PACKET_DATA data){
		boolean ret = true;
		
		String fileName = directory + "ifpacketdata.dat";
	
		File file = new File(fileName);
	    if (!file.exists()) {

	    	try {
	    		file.createNewFile();
			} catch (IOException e) {
				ret = false;
			}

	    }
		
	    RandomAccessFile ra = null;
		
		try {
			ra = new RandomAccessFile(fileName, "rw");
		} catch (FileNotFoundException e) {
			ret = false;
		}
		
		if(ret){
			
			try {
				ra.seek(0);
				ra.write(data.PacketData);
			} catch (IOException e) {
				ret = false;
			}
			
		    try {
		    	// As in SaveRequestFile, the file is cut to exactly PacketData's length.
		    	ra.setLength(data.PacketData.length);
				ra.close();
			} catch (IOException e) {
			}	
		}

	}
	
	/**
	 * Returns false when storage was not mounted at construction. Returns true only if both copies
	 * succeed, or returns true without copying when the storage path is empty. The result of mkdir
	 * is ignored.
	 */
	public boolean SaveCopyLog(){
		if(!externalStorageMounted)
			return false;
		String string = 
                Environment.getExternalStorageDirectory()
                .getPath();

		boolean ret = true;
		if(string.length()>0){
			String dir2=string+"/Service05";
			File dir1=new File(dir2);
			dir1.mkdir();
			String fileName = directory + "ifrequestdata.dat";
			String destination=dir2+"/ifrequestdata.dat";
			boolean ret1=copyFile(fileName,destination);
			fileName = directory + "ifpacketdata.dat";
			destination=dir2+"/ifpacketdata.dat";
			boolean ret2=copyFile(fileName,destination);
			ret=ret1&&ret2;
		}
	    return ret;
	}
	/**
	 * Copies in 1 KB chunks. ret becomes true only after both streams close without error, and the
	 * finally block closes anything left open after a failure.
	 */
	private boolean copyFile(String fromFile, String toFile) {
		boolean ret=false;
		FileInputStream fi=null;
		FileOutputStream fo=null;
	    try {
	    	 byte[] buf = new byte[1024];    
             int len;  
             fi= new FileInputStream(new File(fromFile));  
             fo = new FileOutputStream(new File(toFile));  
             while((len = fi.read(buf))>0){  
                 fo.write(buf, 0, len);   
             }  
             fi.close();  
             fo.close();
             ret=true;
	    } catch (IOException e) {
	    } finally {
	    	try {
	    		if(fi!=null)
	    			fi.close();
	    	} catch (IOException e) {
	    	}
	    	try {
	    		if(fo!=null)
	    			fo.close();
	    	} catch (IOException e) {
	    	}
	    }
	    return ret;
	}

	/**
	 * The results of delete are ignored, so a missing file is not an error.
	 */
	public void DelFile(){
		String fileName = directory + "ifrequestdata.dat";
		String fileName2 = directory + "ifpacketdata.dat";
		File file=new File(fileName);
		file.delete();
		file=new File(fileName2);
		file.delete();
	}
	
	public void SendPacketData(IF_STRUCT_PACKET_DATA data){
		client.Request(9999, data);
	}
}
