/*
 * Keeps one record file under the app's files folder. The file holds a 4-byte big-endian version
 * int at offset 0, followed by a body that subclasses supply through writeHeader, writeBody and
 * readBody. The constructor creates the folder and makes sure the file exists with the expected
 * version, rebuilding it if not. save and load each open the file, seek past the version, run the
 * subclass hook and close the file again, so the RandomAccessFile field is normally null between
 * calls.
 */
package com.syronex.ui.fundbaseinfo;

import android.content.Context;

import com.syronex.ui.common.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DataFileStore {
	private int version = 1;
	private final String logTag = "FileReadWrite";
	public RandomAccessFile file = null;
	private Context context;
	private String filePath;

	/**************************************************
	 * Construct Method  ↓
	 *************************************************/
	public DataFileStore(Context c, String theFolder, String theFileName, int theVersion) {
		context = c;
		version = theVersion;
		
		// 路径
		filePath = "data/data/" + context.getPackageName() + "/files/" + theFolder + "/";
		// 文件夹不存在則创建
		File f = new File(filePath);
		if (!f.exists()) {
			// mkdirs creates every missing folder level, and its result is not checked.
			f.mkdirs();
		}
		filePath = filePath + theFileName;
		// 檢查版本
		ensureFileVersion(filePath, version);
	}

	/**************************************************
	 * Open File Method  ↓
	 *************************************************/
	private boolean openFile(String path) {
		// An already open handle is reused rather than reopened, and an empty path counts as
		// failure; mode "rw" creates the file if it is missing.
		if (file != null) {
			return true;
		}
		if (path.length() == 0) {
			return false;
		}
		try {
			file = new RandomAccessFile(path, "rw");
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean closeFile() {
		boolean  resultFlag = true;
		
		if (file != null) {
			try {
				file.close();
			}
			catch (IOException e) {
				resultFlag = false;
			}
			finally {
				// The field is cleared even when close throws, so the next openFile always makes a
				// new handle.
				file = null;
			}
		}
		return resultFlag;
	}

	/**************************************************
	 * Check Version Method  ↓
	 *************************************************/
	private boolean ensureFileVersion(String path, int theVersion) {
		boolean need_delete = false;
		boolean need_create = false;
		
		if(file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = null;
        }

		File f = new File(path);
		if (f.exists()) {
            try {
                file = new RandomAccessFile(path, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
     
        if(file != null) {
            try {
                if (file.length() > 0) {
                    file.seek(0);
                    int rvsn = file.readInt();
                    if (rvsn == theVersion) {
                        need_delete = false;
                    } else {
                        need_delete = true;
                    }
                } else {
                    need_delete = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                need_delete = true;
            }
            
            // The check handle is closed before any delete, since deleteFile and
            // createFileWithVersion work on the path, not on this handle.
            if(file != null){
                try {
                	file.close();
                	file = null;
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
            
        } else {
            need_delete = true;
        }
		
		if (need_delete) {
			// The delete result is ignored; a missing file fails to delete but is then created by
			// the "rw" open.
			deleteFile(path);
			need_create = createFileWithVersion(path, theVersion);
			if (!need_create) {
				return false;
			}
		}
		return true;
	}
	
	private boolean deleteFile(String path) {
		boolean  resultFlag = false;
		
		File f = new File(path);
		if (f.delete()) {
			resultFlag = true;
		}
		return resultFlag;
	}
	
	private boolean createFileWithVersion(String path, int theVersion) {
		boolean  resultFlag = true;
		
		if(file != null){
            try {
                file.close();
				file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }  
			file = null;
        }
		
		try {
			file = new RandomAccessFile(path, "rw");
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			resultFlag = false;
		}
		
		if (file == null) {
			return false;
		}
		
		try {
			file.seek(0);
			file.writeInt(theVersion);
			writeHeader();
		}
		catch (IOException e) {
			e.printStackTrace();
			resultFlag = false;
		}
		try{
			file.close();
		}catch(IOException e){
			resultFlag = false;
		}
		file = null;
		return resultFlag;
	}
	
	protected void writeHeader() {

	}

	/**************************************************
	 * Save Method  ↓
	 *************************************************/
	public boolean save() {
		boolean resultFlag = false;
		openFile(filePath);
		if (file != null) {
			try {
				// Writing starts at offset 4 so the version int is never overwritten.
				file.seek(4);
				writeBody();
				resultFlag = true;
			}
			catch (IOException e) {
				e.printStackTrace();
				resultFlag = false;
			}
		}
		closeFile();
		return resultFlag;
	}
	
	protected void writeBody() {

	}
	
	public boolean load() {
		boolean  resultFlag = false;
		
		openFile(filePath);
		if (file != null) {
			try {
				// 檔案至少需含版本資料
				if (file.length() >= 4) {
					file.seek(4);
					readBody();
					resultFlag = true;
				} else {
					AppLog.logDebug(logTag, "WriteDataToFile Error!!");
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		closeFile();
		return resultFlag;
	}
	
	protected void readBody() {
		
	}
	
	public void close(){
		if(file != null){
			closeFile();
		}
	}
	
}
