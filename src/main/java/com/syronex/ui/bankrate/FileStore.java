/*
 * Keeps one data file under the app's files directory, with a 4-byte version int at offset 0 and
 * the payload from offset 4. The constructor makes the directory and validates the file; when the
 * file is missing, empty, unreadable or holds another version, it deletes it and writes a fresh
 * header. readData and writeData each open the file, seek past the header and call an overridable
 * hook that works through the public file field, then close the file. So file is open only during
 * those hooks and during onFileCreated.
 */
package com.syronex.ui.bankrate;

import android.content.Context;

import com.syronex.ui.common.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 以版本號開頭的資料檔讀寫, 資料從第4個位元組開始
 */
public class FileStore {

	private int             version  = 1;
	private String          filePath;
	/**
	 * Public so that subclass hooks can read and write through it; it is null outside an open
	 * call.
	 */
	public RandomAccessFile file = null;
	private final String    tag="FileReadWrite";
	private Context         context;

	/**
	 * filename names the subdirectory and fileName names the file inside it; ver is the header
	 * value the file must hold.
	 */
	public FileStore(Context context, String filename, String fileName, int ver) {
		this.context = context;
		this.version = ver;
		// 依各個檔案的名稱 建立檔案
		filePath = "data/data/" + this.context.getPackageName() + "/files/" + filename + "/";
		File fd = new File(filePath);
		if (!fd.exists()) {
			fd.mkdirs();
		}
		filePath += fileName;
		openWithVersion(filePath, this.version);
	}

	/**
	 * Reuses an already open handle; mode "rw" creates the file if it is absent, and an empty path
	 * or a failed open returns false.
	 */
	private boolean openFile(String filePath) {
		boolean bResult = false;
		if (file == null) {
			if (filePath.length() == 0) {
				return bResult;
			}
			try {
				file = new RandomAccessFile(filePath, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return bResult;
			}
		}
		bResult = true;
		return bResult;
	}

	private boolean closeFile() {
		boolean bResult = true;
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				bResult = false;
			}
			file = null;
		}
		return bResult;
	}

	/**
	 * Any header mismatch or I/O error discards the old file: a file with header 1 opened with ver
	 * 2 is deleted and recreated holding only the new header.
	 */
	private boolean openWithVersion(String filePath, int ver) {

		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = null;
		}
		boolean bRebuild = false;
		boolean bFileExisted = new File(filePath).exists();
		if (bFileExisted) {
			try {
				file = new RandomAccessFile(filePath, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (file != null) {
			try {
				if (file.length() > 0) {
					file.seek(0);
					// RandomAccessFile reads the first 4 bytes as a big-endian int.
					if (file.readInt() != ver) {
						bRebuild = true;
					}
				} else {
					bRebuild = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				bRebuild = true;
			}
			if (file != null) {
				try {
					file.close();
					file = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			bRebuild = true;
		}
		if (bRebuild) {
			deleteFile(filePath);
			if (!createWithVersion(filePath, ver)) {
				return false;
			}
		}
		return true;
	}

	private boolean deleteFile(String filePath) {
		File   f           = new File(filePath);
		if (f.delete()) {
			return true;
		}
		return false;
	}

	/**
	 * onFileCreated runs while the file is still open and positioned just after the header, so a
	 * subclass can write its initial payload there.
	 */
	private boolean createWithVersion(String filePath, int ver) {
		boolean bResult = true;
		if (file != null) {
			try {
				file.close();
				file = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = null;
		}
		try {
			file = new RandomAccessFile(filePath, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bResult = false;
		}
		if (file == null) {
			return false;
		}
		try {
			file.seek(0);
			file.writeInt(ver);
			onFileCreated();
		} catch (IOException e) {
			e.printStackTrace();
			bResult = false;
		}
		try {
			file.close();
		} catch (IOException e) {
			bResult = false;
		}
		file = null;
		return bResult;
	}

	protected void onFileCreated() { }

	/**
	 * Returns true only if the seek and onReadData finish without an IOException, including EOF
	 * inside the hook.
	 */
	public boolean readData() {
		boolean bResult = false;
		openFile(filePath);
		if (file != null) {
			try {
				file.seek(4);
				onReadData();
				bResult = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		closeFile();
		return bResult;
	}

	protected void onReadData() { }

	public boolean writeData() {
		boolean bResult = false;
		openFile(filePath);

		if (file != null) {
			try {
				// Refuses to write when the file is shorter than the 4-byte header.
				if (file.length() >= 4) {
					file.seek(4);
					onWriteData();
					bResult = true;
				} else {
					AppLog.logDebug(tag, "WriteDataToFile Error!!");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		closeFile();
		return bResult;
	}

	protected void onWriteData() { }
	public void close() {
		if (file != null) {
			closeFile();
		}
	}

}
