/*
 * Keeps one file under the app's files directory whose first four bytes hold an int version,
 * followed by data that subclass hooks write and read. The constructor checks that version and,
 * when the file is missing, empty, too short or holds another version, deletes it and writes a
 * fresh file holding just the version plus whatever writeHeader adds. loadData and saveData each
 * open the file, seek past the version to offset 4, call readBody or writeBody, and close again.
 * The hooks therefore run with randomAccessFile open and positioned there, and between calls that
 * shared field is normally null.
 */
package com.syronex.ui.fundrank;

import android.content.Context;

import com.syronex.ui.common.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VersionedFileStore {

    private final String logTag = "FileReadWrite";              // 除錄標籤
    private Context context;                                    // 系統資訊
    /**
     * Overwritten by the constructor argument, which is compared with and written as the file's
     * first int.
     */
    private int fileVersion = 1;                                // 檔案版本
    /**
     * Public and shared by every method here; the hooks read and write through it while it is
     * open, and open, close and the version check reset it to null after use.
     */
    public RandomAccessFile randomAccessFile = null;            // 檔案物件 Java Random檔案存取
    private String filePath;                                       // 檔案路徑

    //==========================================================================
    // 建構子
    //==========================================================================
    public VersionedFileStore(Context context, String directory, String fileName, int version) {
        this.context = context;
        this.fileVersion = version;
        // The path sits under the app's internal files directory; mkdirs also creates the files
        // directory when it is missing.
        this.filePath = "data/data/" + this.context.getPackageName() + "/files/" + directory + "/";
        File dataDirectory = new File(filePath);
        if (!dataDirectory.exists()) {
            dataDirectory.mkdirs();
        }

        // The file name is appended only after mkdirs, so the directories are created but the file
        // itself is not.
        this.filePath += fileName;
        // Runs before any load or save, so the file exists with a current version header unless
        // creating it failed.
        validateVersion(this.filePath, this.fileVersion);
    }


    //==========================================================================
    // 寫入檔案標頭
    //==========================================================================
    protected void writeHeader() {

    }

    //==========================================================================
    // 讀取檔案資料
    //==========================================================================
    protected void readBody() {

    }

    //==========================================================================
    // 寫入檔案Body
    //==========================================================================
    protected void writeBody() {

    }


    // 開啟檔案
    private boolean open(String path) {
        // Opens only when no handle is held, so a second call keeps the existing handle and
        // position; mode rw creates the file if it does not exist.
        if (randomAccessFile == null) {
            if (path.length() == 0) return false;
            try {
                randomAccessFile = new RandomAccessFile(path, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    // 關閉檔案
    private boolean close() {
        // The field is cleared even when close throws, and the failure shows only as a false
        // result.
        boolean flag = true;
        if (randomAccessFile != null) {

            try {
                randomAccessFile.close();
            } catch (IOException e) {
                flag = false;
            }
            randomAccessFile = null;
        }
        return flag;
    }

    //==========================================================================
    // 檢查檔案版本號，判斷檔案是否存在，檔案不存在或是檔案版本號不對則新建檔案
    //==========================================================================
    private boolean validateVersion(String wName, int wVersion) {
        // True means the file must be deleted and recreated.
        boolean flag;

        // Any handle left open is closed first so the check reads the file through a fresh handle.
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            randomAccessFile = null;
        }

        File file = new File(wName);
        if (file.exists()) {
            try {
                randomAccessFile = new RandomAccessFile(wName, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (randomAccessFile != null) {
            try {
                // readInt needs four bytes: a file of one to three bytes throws EOFException, an
                // IOException, which is caught below and also forces recreation.
                if (randomAccessFile.length() > 0) {
                    randomAccessFile.seek(0);
                    int testInt = randomAccessFile.readInt();
                    // readInt and writeInt are big-endian, so with version 1 the file must start
                    // with bytes 00 00 00 01, as createFile writes them.
                    if (testInt == wVersion) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                } else {
                    flag = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                flag = true;
            }

            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                    randomAccessFile = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            flag = true;
        }

        // Deleting a missing file just returns false, which is ignored; the method reports false
        // only when createFile fails.
        if (flag) {
            deleteFile(wName);
            if (!createFile(wName, wVersion)) {
                return false;
            }
        }
        return true;
    }

    // 刪除檔案
    private boolean deleteFile(String wName) {
        File file = new File(wName);

        if (file.delete()) {
            return true;
        } else {
            return false;
        }
    }

    // 建立檔案
    private boolean createFile(String wName, int wVersion) {

        boolean flag = true;
        // Closes any held handle so the new file is opened from scratch.
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
                randomAccessFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            randomAccessFile = null;
        }

        try {
            randomAccessFile = new RandomAccessFile(wName, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            flag = false;
        }

        if (randomAccessFile == null) {
            return false;
        }

        try {
            randomAccessFile.seek(0);
            // The version takes bytes 0 to 3, which is why loadData and saveData seek to 4;
            // writeHeader writes right after it.
            randomAccessFile.writeInt(wVersion);
            writeHeader();
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        }

        try {
            randomAccessFile.close();
        } catch (IOException e) {
            flag = false;
        }

        randomAccessFile = null;

        return flag;
    }

    //==========================================================================
    // 讀取檔案資料
    //==========================================================================
    public boolean loadData() {

        // The result of open is not checked directly; a null handle afterwards means it failed.
        open(this.filePath);

        boolean ret = true;

        if (randomAccessFile != null) {
            try {
                randomAccessFile.seek(4);
                readBody();
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }
        } else {
            ret = false;
        }

        close();
        return ret;
    }

    //==========================================================================
    // 儲存檔案資料
    //==========================================================================
    public boolean saveData() {

        open(this.filePath);

        boolean ret = true;

        if (randomAccessFile != null) {
            try {
                // A file shorter than four bytes has no version header, for instance if it was
                // removed after construction and open recreated it empty, so the body is not
                // written and false is returned.
                if (randomAccessFile.length() >= 4) {
                    randomAccessFile.seek(4);
                    writeBody();
                } else {
                    AppLog.logDebug(logTag, "WriteDataToFile Error!!");
                    ret = false;
                }
            } catch (IOException e) {
                ret = false;
                e.printStackTrace();
            }
        } else {
            ret = false;
        }

        // Closed on every path so the next load or save opens afresh.
        close();

        return ret;
    }

    /**
     * Closes a handle left open; does nothing otherwise.
     */
    public void release() {
        if (randomAccessFile != null) close();
    }

}
