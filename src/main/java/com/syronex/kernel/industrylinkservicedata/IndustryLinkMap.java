/*
 * Keeps four industry lookup tables in memory and in binary files under dirPath: main id to sub
 * ids, sub id to stock ids, var id to sub ids, and main id to a character string stored as RssUrl.
 * LoadIndustryData checks the file headers, can restore the files from packaged resources, and
 * fills both the live arrays and the tmp arrays from disk. The process and delete methods change
 * only the tmp arrays, except for the RssUrl table, which has no tmp copy and is changed in place.
 * SaveIndustryData copies tmp into live and then rewrites all four files. The Get methods answer
 * lookups from the live arrays only.
 */
package com.syronex.kernel.industrylinkservicedata;

import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_MAIN_SUB_MAP;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_RSS_URL;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_SUB_STOCK_MAP;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_VAR_SUB_MAP;
import com.syronex.kernel.serviceapi.INDUSTRY_MAIN_SUB_MAP;
import com.syronex.kernel.serviceapi.INDUSTRY_RSS_URL;
import com.syronex.kernel.serviceapi.INDUSTRY_STOCK_MAIN_MAP;
import com.syronex.kernel.serviceapi.INDUSTRY_SUB_STOCK_MAP;
import com.syronex.kernel.serviceapi.INDUSTRY_SUB_VAR_MAP;
import com.syronex.kernel.serviceapi.INDUSTRY_VAR_SUB_MAP;
import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Each table is a fixed array indexed by its own id, and a null slot means the id is absent. One
 * header-plus-records file layout is shared by all four files.
 */
public class IndustryLinkMap {

    /**
     * Holds the combined static code from the last accepted CheckFile. It is set to 0 when the
     * three compared codes disagree and when ClearIndustryData runs.
     */
    public long m_StaticCode = 0;

    /**
     * Supplies the resource copy used by LoadIndustryData and owns the static-code fields.
     * CheckFile writes those fields, and every save reads them back into each header.
     */
    private IndustryLinkDataClient dataClient;
    /**
     * Directory that holds the four files, each named dirPath + "/" + fileNames[i] + ".dat".
     */
    private String dirPath;
    /**
     * The order is fixed and relied on by index: 0 main-sub, 1 sub-stock, 2 var-sub, 3 rss.
     * CheckFile compares static codes from indices 0 to 2 only.
     */
    private static final String[] fileNames = {"industrymainsubmap", "industrysubstockmap", "industryvarsubmap", "industryrssurl"};
    /**
     * One codec instance is shared by every header and record conversion. Each conversion starts
     * by calling init on it with the buffer, then reads or writes the fields in order.
     */
    private TwnRTStockMath math;

    /**
     * Live tables. Only the Get methods read them, and only LoadIndustryData, CopyData and the
     * clear paths replace them. rssUrls is also changed directly by processIndustryRssUrl and
     * deleteMainID.
     */
    private SAVE_INDUSTRY_MAIN_SUB_MAP[] mainSubMaps;
    private SAVE_INDUSTRY_SUB_STOCK_MAP[] subStockMaps;
    private SAVE_INDUSTRY_VAR_SUB_MAP[] varSubMaps;
    private SAVE_INDUSTRY_RSS_URL[] rssUrls;

    /**
     * Staging copies, filled in by the process and delete methods. CopyData publishes them to the
     * live arrays. rssUrls has no staging twin.
     */
    private SAVE_INDUSTRY_MAIN_SUB_MAP[] tmpMainSubMaps;
    private SAVE_INDUSTRY_SUB_STOCK_MAP[] tmpSubStockMaps;
    private SAVE_INDUSTRY_VAR_SUB_MAP[] tmpVarSubMaps;

    /**
     * Creates all arrays empty and touches no files; LoadIndustryData must be called before the
     * Get methods return anything.
     */
    public IndustryLinkMap(IndustryLinkDataClient dataClient, String dirPath, String reserved) {
        this.dataClient = dataClient;
        this.dirPath = dirPath;
        math = new TwnRTStockMath(null);

        // These capacities are the id ranges the rest of the class checks: main ids 0..15 and sub
        // and var ids 0..255. The same literals recur in the loops and guards below.
        mainSubMaps = new SAVE_INDUSTRY_MAIN_SUB_MAP[16];
        subStockMaps = new SAVE_INDUSTRY_SUB_STOCK_MAP[256];
        varSubMaps = new SAVE_INDUSTRY_VAR_SUB_MAP[256];
        rssUrls = new SAVE_INDUSTRY_RSS_URL[16];

        tmpMainSubMaps = new SAVE_INDUSTRY_MAIN_SUB_MAP[16];
        tmpSubStockMaps = new SAVE_INDUSTRY_SUB_STOCK_MAP[256];
        tmpVarSubMaps = new SAVE_INDUSTRY_VAR_SUB_MAP[256];
    }

    /**
     * Resets the object to an empty state and deletes the four .dat files. A later
     * LoadIndustryData will then find no valid headers and fall back to the resource copies.
     */
    public void ClearIndustryData() {
        int i;
        String filePath;
        m_StaticCode = 0;

        for (i = 0; i < 16; ++i) {
            mainSubMaps[i] = null;
            tmpMainSubMaps[i] = null;
        }

        for (i = 0; i < 256; ++i) {
            subStockMaps[i] = null;
            tmpSubStockMaps[i] = null;
        }

        for (i = 0; i < 256; ++i) {
            varSubMaps[i] = null;
            tmpVarSubMaps[i] = null;
        }

        for (i = 0; i < 16; ++i) {
            rssUrls[i] = null;
        }

        // The boolean returned by File.delete is ignored, so a file that cannot be removed stays
        // on disk without any error being reported.
        for (i = 0; i < 4; ++i) {
            filePath = dirPath + "/" + fileNames[i] + ".dat";
            File file = new File(filePath);
            file.delete();
        }

    }

    /**
     * Drops only the staged main, sub-stock and var entries. Live data and rssUrls stay as they
     * are, but a CopyData after this would null every live main, sub-stock and var slot.
     */
    public void ClearIndustryTmpData() {
        int i;

        for (i = 0; i < 16; ++i) {
            tmpMainSubMaps[i] = null;
        }

        for (i = 0; i < 256; ++i) {
            tmpSubStockMaps[i] = null;
        }

        for (i = 0; i < 256; ++i) {
            tmpVarSubMaps[i] = null;
        }

    }

    /**
     * Publishes staged data slot by slot: a staged entry overwrites the live one and a null staged
     * slot nulls the live one. rssUrls is not touched because it has no staging copy.
     */
    public void CopyData() {
        int i;

        for (i = 0; i < 16; ++i) {
            // Live entries get their own objects, so later edits to the tmp arrays do not leak
            // into the live tables before the next CopyData.
            if (tmpMainSubMaps[i] != null) {
                if (mainSubMaps[i] == null) {
                    mainSubMaps[i] = new SAVE_INDUSTRY_MAIN_SUB_MAP();
                } else {
                    // clear zeroes the whole SubID array, so slots beyond the new TotalCount do
                    // not keep ids from an older, longer list.
                    mainSubMaps[i].clear();
                }

                mainSubMaps[i].MainID = tmpMainSubMaps[i].MainID;
                mainSubMaps[i].SubCount = tmpMainSubMaps[i].SubCount;
                mainSubMaps[i].TotalCount = tmpMainSubMaps[i].TotalCount;
                // Only the first TotalCount ids are copied, which matches how many entries the
                // process methods have filled in.
                System.arraycopy(tmpMainSubMaps[i].SubID, 0, mainSubMaps[i].SubID, 0, tmpMainSubMaps[i].TotalCount);
            } else {
                // A staged null means the id was deleted or never received, so the live table
                // drops it too.
                mainSubMaps[i] = null;
            }
        }

        for (i = 0; i < 256; ++i) {
            if (tmpSubStockMaps[i] != null) {
                if (subStockMaps[i] == null) {
                    subStockMaps[i] = new SAVE_INDUSTRY_SUB_STOCK_MAP();
                } else {
                    subStockMaps[i].clear();
                }

                subStockMaps[i].SubID = tmpSubStockMaps[i].SubID;
                subStockMaps[i].StockCount = tmpSubStockMaps[i].StockCount;
                subStockMaps[i].TotalCount = tmpSubStockMaps[i].TotalCount;
                System.arraycopy(tmpSubStockMaps[i].StockID, 0, subStockMaps[i].StockID, 0, tmpSubStockMaps[i].TotalCount);
            } else {
                subStockMaps[i] = null;
            }
        }

        for (i = 0; i < 256; ++i) {
            if (tmpVarSubMaps[i] != null) {
                if (varSubMaps[i] == null) {
                    varSubMaps[i] = new SAVE_INDUSTRY_VAR_SUB_MAP();
                } else {
                    varSubMaps[i].clear();
                }

                varSubMaps[i].VarID = tmpVarSubMaps[i].VarID;
                varSubMaps[i].SubCount = tmpVarSubMaps[i].SubCount;
                varSubMaps[i].TotalCount = tmpVarSubMaps[i].TotalCount;
                System.arraycopy(tmpVarSubMaps[i].SubID, 0, varSubMaps[i].SubID, 0, tmpVarSubMaps[i].TotalCount);
            } else {
                varSubMaps[i] = null;
            }
        }

    }

    /**
     * Loads all four files in a fixed order, and each step runs only if every earlier one
     * succeeded. Any failure empties every table, so callers never see a half-loaded set.
     */
    public void LoadIndustryData() {
        boolean result;

        // CheckFile also publishes the static code from the first file to dataClient when the
        // codes agree, before any records are read.
        result = CheckFile();
        if (!result) {
            int i;

            // When the on-disk set is invalid, each file is replaced from a packaged resource
            // named after it with a "_27" suffix, in the "raw" type. The headers are then checked
            // again.
            for (i = 0; i < 4; ++i) {
                String fileName = fileNames[i] + "_27";
                dataClient.copyResToFile(fileName, "raw", "");
            }

            result = CheckFile();
        }

        if (result) {
            // Each loader re-checks its own header, so a file that changes after CheckFile is
            // still rejected.
            result = LoadIndustryMainSubMapFile();
        }

        if (result) {
            result = LoadIndustrySubStockFile();
        }

        if (result) {
            result = LoadIndustryVarSubFile();
        }

        if (result) {
            result = LoadIndustryRssUrlFile();
        }

        // Failure clears the live and tmp arrays but not the files, m_StaticCode or the codes
        // already written to dataClient.
        if (!result) {
            int i;

            for (i = 0; i < 16; ++i) {
                mainSubMaps[i] = null;
                tmpMainSubMaps[i] = null;
            }

            for (i = 0; i < 256; ++i) {
                subStockMaps[i] = null;
                tmpSubStockMaps[i] = null;
            }

            for (i = 0; i < 256; ++i) {
                varSubMaps[i] = null;
                tmpVarSubMaps[i] = null;
            }

            for (i = 0; i < 16; ++i) {
                rssUrls[i] = null;
            }

        }
    }

    /**
     * Returns true only when all four headers have version 1 and a matching checksum. It stops at
     * the first bad file. When the first three codes are positive and consistent, it also splits
     * the code from the first file into dataClient's static-code fields.
     */
    public boolean CheckFile() {
        boolean result = true;
        boolean loadFileSuccess = true;
        long staticCode1 = 0;
        long staticCode2 = 0;
        long staticCode3 = 0;

        for (int i = 0; i < 4; ++i) {
            String filePath = dirPath + "/" + fileNames[i] + ".dat";
            loadFileSuccess = true;
            RandomAccessFile file = null;

            try {
                // In "rw" mode RandomAccessFile creates a missing file rather than throwing, so
                // the exception mainly signals a path that cannot be opened or created.
                file = new RandomAccessFile(filePath, "rw");
            } catch (FileNotFoundException e) {
                loadFileSuccess = false;
            }

            if (file != null && loadFileSuccess) {
                SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
                byte[] headerBytes = new byte[SAVE_INDUSTRY_HEADER.getSize()];

                try {
                    file.seek(0L);
                    // The header is always read from offset 0, and its byte count comes from
                    // SAVE_INDUSTRY_HEADER.getSize.
                    file.read(headerBytes);
                } catch (IOException e) {
                    loadFileSuccess = false;
                }

                if (loadFileSuccess) {
                    header.setBytes(headerBytes, 0, math);
                    long staticCode = header.lStaticCode;
                    // The checksum is the plain sum of version, record count and static code, the
                    // same formula the save methods write. For example, version 1, 3 records and
                    // code 1234567890 give 1234567894.
                    long lCheckSum = header.byVersion + header.lRecordCnt + staticCode;
                    if (header.lCheckSum == lCheckSum && header.byVersion == 1) {
                        // Only the first three files take part in the code comparison; the rss
                        // file is checked for version and checksum alone.
                        if (i == 0) {
                            staticCode1 = staticCode;
                        } else if (i == 1) {
                            staticCode2 = staticCode;
                        } else if (i == 2) {
                            staticCode3 = staticCode;
                        }

                        loadFileSuccess = true;
                    } else {
                        loadFileSuccess = false;
                    }
                }
            }

            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    loadFileSuccess = false;
                }
            }

            // Breaking here keeps loadFileSuccess false so that it becomes the result. Later files
            // are then not opened at all.
            if (!loadFileSuccess) {
                break;
            }
        }

        result = loadFileSuccess;

        // The comparison runs only when all three codes are above zero. If any code is 0 the
        // header checks alone decide, and neither m_StaticCode nor dataClient is updated.
        if (loadFileSuccess && staticCode1 > 0 && staticCode2 > 0 && staticCode3 > 0) {
            // The set is rejected only when all three codes differ from each other. If any two
            // match, the code from the first file is taken even if that file is the odd one.
            if (staticCode1 != staticCode2 && staticCode2 != staticCode3 && staticCode3 != staticCode1) {
                m_StaticCode = 0;
                result = false;
            } else {
                // static code is laid out as YYYYMMDDVV
                long Version = staticCode1 % 100;
                // Worked example: 1234567890 gives Version 90, Day 78, Month 56 and Year 1234.
                long Day = staticCode1 / 100 % 100;
                long Month = staticCode1 / 10000 % 100;
                long Year = staticCode1 / 1000000;
                // The same split is stored both in the current and in the Tmp static code on
                // dataClient, so both start out equal after a successful check.
                dataClient.m_IndustryStaticCode.Year = (short) Year;
                dataClient.m_IndustryStaticCode.Month = (short) Month;
                dataClient.m_IndustryStaticCode.Day = (short) Day;
                dataClient.m_IndustryStaticCode.Version = (short) Version;
                dataClient.m_IndustryStaticCodeTmp.Year = (short) Year;
                dataClient.m_IndustryStaticCodeTmp.Month = (short) Month;
                dataClient.m_IndustryStaticCodeTmp.Day = (short) Day;
                dataClient.m_IndustryStaticCodeTmp.Version = (short) Version;
                m_StaticCode = staticCode1;
            }
        }

        return result;
    }

    /**
     * Reads the main-to-sub file into both mainSubMaps and tmpMainSubMaps and returns false on an
     * open, read, header or range error. The header's record count decides how many fixed-size
     * records follow.
     */
    public boolean LoadIndustryMainSubMapFile() {
        String filePath = dirPath + "/" + fileNames[0] + ".dat";
        boolean result = true;
        RandomAccessFile file = null;

        try {
            // The "rw" mode means a missing file is created empty here and then fails the header
            // test.
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            result = false;
        }

        if (file != null && result) {
            SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
            byte[] headerBytes = new byte[SAVE_INDUSTRY_HEADER.getSize()];

            try {
                file.seek(0L);
                file.read(headerBytes);
            } catch (IOException e) {
                result = false;
            }

            if (result) {
                header.setBytes(headerBytes, 0, math);
                long staticCode = header.lStaticCode;
                long lCheckSum = header.byVersion + header.lRecordCnt + staticCode;
                if (header.lCheckSum == lCheckSum && header.byVersion == 1) {
                    // A single scratch record and buffer are reused for every record. Each stored
                    // entry is a fresh object filled from the scratch, so entries never share
                    // arrays.
                    SAVE_INDUSTRY_MAIN_SUB_MAP mainSubMap = new SAVE_INDUSTRY_MAIN_SUB_MAP();
                    byte[] bytesMap = new byte[SAVE_INDUSTRY_MAIN_SUB_MAP.getSize()];

                    // Records are read one after another from just past the header, because the
                    // header read leaves the file pointer there.
                    for (int i = 0; i < header.lRecordCnt; ++i) {
                        try {
                            file.read(bytesMap);
                        } catch (IOException e) {
                            result = false;
                        }

                        if (result) {
                            mainSubMap.setBytes(bytesMap, 0, math);
                            // The id must index mainSubMaps and TotalCount must fit the SubID
                            // array. Without this, the store and the arraycopy below could go out
                            // of bounds on a corrupt record.
                            result = mainSubMap.MainID >= 0 && mainSubMap.MainID < mainSubMaps.length
                                    && mainSubMap.TotalCount >= 0 && mainSubMap.TotalCount <= mainSubMap.SubID.length;
                        }

                        if (result) {
                            // A record goes to the slot named by its own id, not by its position
                            // in the file. A repeated id overwrites the earlier record.
                            int MainID = mainSubMap.MainID;
                            mainSubMaps[MainID] = new SAVE_INDUSTRY_MAIN_SUB_MAP();
                            mainSubMaps[MainID].MainID = mainSubMap.MainID;
                            mainSubMaps[MainID].SubCount = mainSubMap.SubCount;
                            mainSubMaps[MainID].TotalCount = mainSubMap.TotalCount;
                            System.arraycopy(mainSubMap.SubID, 0, mainSubMaps[MainID].SubID, 0, mainSubMap.TotalCount);
                            // The tmp copy is filled in the same way, so staged edits start from
                            // exactly what was loaded.
                            tmpMainSubMaps[MainID] = new SAVE_INDUSTRY_MAIN_SUB_MAP();
                            tmpMainSubMaps[MainID].MainID = mainSubMap.MainID;
                            tmpMainSubMaps[MainID].SubCount = mainSubMap.SubCount;
                            tmpMainSubMaps[MainID].TotalCount = mainSubMap.TotalCount;
                            System.arraycopy(mainSubMap.SubID, 0, tmpMainSubMaps[MainID].SubID, 0, mainSubMap.TotalCount);
                        }

                        // The first bad record stops the loop, and LoadIndustryData then discards
                        // everything read so far.
                        if (!result) {
                            break;
                        }
                    }
                } else {
                    result = false;
                }
            }
        }

        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Same pattern as LoadIndustryMainSubMapFile, for sub-to-stock records keyed by SubID, filling
     * subStockMaps and tmpSubStockMaps.
     */
    public boolean LoadIndustrySubStockFile() {
        String filePath = dirPath + "/" + fileNames[1] + ".dat";
        boolean result = true;
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            result = false;
        }

        if (file != null && result) {
            SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
            byte[] headerBytes = new byte[SAVE_INDUSTRY_HEADER.getSize()];

            try {
                file.seek(0L);
                file.read(headerBytes);
            } catch (IOException e) {
                result = false;
            }

            if (result) {
                header.setBytes(headerBytes, 0, math);
                long staticCode = header.lStaticCode;
                long lCheckSum = header.byVersion + header.lRecordCnt + staticCode;
                if (header.lCheckSum == lCheckSum && header.byVersion == 1) {
                    SAVE_INDUSTRY_SUB_STOCK_MAP sub2StockID = new SAVE_INDUSTRY_SUB_STOCK_MAP();
                    byte[] bytesMap = new byte[SAVE_INDUSTRY_SUB_STOCK_MAP.getSize()];

                    for (int i = 0; i < header.lRecordCnt; ++i) {
                        try {
                            file.read(bytesMap);
                        } catch (IOException e) {
                            result = false;
                        }

                        if (result) {
                            sub2StockID.setBytes(bytesMap, 0, math);
                            // SubID must be below 256 here even though deleteSubID and
                            // GetIndustrySubVarMap accept sub ids up to 1023.
                            result = sub2StockID.SubID >= 0 && sub2StockID.SubID < subStockMaps.length
                                    && sub2StockID.TotalCount >= 0 && sub2StockID.TotalCount <= sub2StockID.StockID.length;
                        }

                        if (result) {
                            int SubID = sub2StockID.SubID;
                            subStockMaps[SubID] = new SAVE_INDUSTRY_SUB_STOCK_MAP();
                            subStockMaps[SubID].SubID = sub2StockID.SubID;
                            subStockMaps[SubID].StockCount = sub2StockID.StockCount;
                            subStockMaps[SubID].TotalCount = sub2StockID.TotalCount;
                            System.arraycopy(sub2StockID.StockID, 0, subStockMaps[SubID].StockID, 0, sub2StockID.TotalCount);
                            tmpSubStockMaps[SubID] = new SAVE_INDUSTRY_SUB_STOCK_MAP();
                            tmpSubStockMaps[SubID].SubID = sub2StockID.SubID;
                            tmpSubStockMaps[SubID].StockCount = sub2StockID.StockCount;
                            tmpSubStockMaps[SubID].TotalCount = sub2StockID.TotalCount;
                            System.arraycopy(sub2StockID.StockID, 0, tmpSubStockMaps[SubID].StockID, 0, sub2StockID.TotalCount);
                        }

                        if (!result) {
                            break;
                        }
                    }
                } else {
                    result = false;
                }
            }
        }

        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Same pattern as LoadIndustryMainSubMapFile, for var-to-sub records keyed by VarID, filling
     * varSubMaps and tmpVarSubMaps.
     */
    public boolean LoadIndustryVarSubFile() {
        String filePath = dirPath + "/" + fileNames[2] + ".dat";
        boolean result = true;
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            result = false;
        }

        if (file != null && result) {
            SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
            byte[] headerBytes = new byte[SAVE_INDUSTRY_HEADER.getSize()];

            try {
                file.seek(0L);
                file.read(headerBytes);
            } catch (IOException e) {
                result = false;
            }

            if (result) {
                header.setBytes(headerBytes, 0, math);
                long staticCode = header.lStaticCode;
                long lCheckSum = header.byVersion + header.lRecordCnt + staticCode;
                if (header.lCheckSum == lCheckSum && header.byVersion == 1) {
                    SAVE_INDUSTRY_VAR_SUB_MAP varSubMap = new SAVE_INDUSTRY_VAR_SUB_MAP();
                    byte[] bytesMap = new byte[SAVE_INDUSTRY_VAR_SUB_MAP.getSize()];

                    for (int i = 0; i < header.lRecordCnt; ++i) {
                        try {
                            file.read(bytesMap);
                        } catch (IOException e) {
                            result = false;
                        }

                        if (result) {
                            varSubMap.setBytes(bytesMap, 0, math);
                            // VarID is bounded by the 256-slot array, and TotalCount by the
                            // 256-int SubID array of the record.
                            result = varSubMap.VarID >= 0 && varSubMap.VarID < varSubMaps.length
                                    && varSubMap.TotalCount >= 0 && varSubMap.TotalCount <= varSubMap.SubID.length;
                        }

                        if (result) {
                            int VarID = varSubMap.VarID;
                            varSubMaps[VarID] = new SAVE_INDUSTRY_VAR_SUB_MAP();
                            varSubMaps[VarID].VarID = varSubMap.VarID;
                            varSubMaps[VarID].SubCount = varSubMap.SubCount;
                            varSubMaps[VarID].TotalCount = varSubMap.TotalCount;
                            System.arraycopy(varSubMap.SubID, 0, varSubMaps[VarID].SubID, 0, varSubMap.TotalCount);
                            tmpVarSubMaps[VarID] = new SAVE_INDUSTRY_VAR_SUB_MAP();
                            tmpVarSubMaps[VarID].VarID = varSubMap.VarID;
                            tmpVarSubMaps[VarID].SubCount = varSubMap.SubCount;
                            tmpVarSubMaps[VarID].TotalCount = varSubMap.TotalCount;
                            System.arraycopy(varSubMap.SubID, 0, tmpVarSubMaps[VarID].SubID, 0, varSubMap.TotalCount);
                        }

                        if (!result) {
                            break;
                        }
                    }
                } else {
                    result = false;
                }
            }
        }

        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Same header and record loop as the other loaders, but entries go only into rssUrls, because
     * that table has no tmp copy.
     */
    public boolean LoadIndustryRssUrlFile() {
        String filePath = dirPath + "/" + fileNames[3] + ".dat";
        boolean result = true;
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            result = false;
        }

        if (file != null && result) {
            SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
            byte[] headerBytes = new byte[SAVE_INDUSTRY_HEADER.getSize()];

            try {
                file.seek(0L);
                file.read(headerBytes);
            } catch (IOException e) {
                result = false;
            }

            if (result) {
                header.setBytes(headerBytes, 0, math);
                long staticCode = header.lStaticCode;
                long lCheckSum = header.byVersion + header.lRecordCnt + staticCode;
                if (header.lCheckSum == lCheckSum && header.byVersion == 1) {
                    SAVE_INDUSTRY_RSS_URL rssUrl = new SAVE_INDUSTRY_RSS_URL();
                    byte[] bytesMap = new byte[SAVE_INDUSTRY_RSS_URL.getSize()];

                    for (int i = 0; i < header.lRecordCnt; ++i) {
                        try {
                            file.read(bytesMap);
                        } catch (IOException e) {
                            result = false;
                        }

                        if (result) {
                            rssUrl.setBytes(bytesMap, 0, math);
                            // Length may be anywhere from 0 to 1033, the full buffer, which is one
                            // more than processIndustryRssUrl ever stores.
                            result = rssUrl.MainID >= 0 && rssUrl.MainID < rssUrls.length
                                    && rssUrl.Length >= 0 && rssUrl.Length <= rssUrl.RssUrl.length;
                        }

                        if (result) {
                            // Length is a short, so the arraycopy length is widened to int and is
                            // already bounded by the check above.
                            int MainID = rssUrl.MainID;
                            rssUrls[MainID] = new SAVE_INDUSTRY_RSS_URL();
                            rssUrls[MainID].MainID = rssUrl.MainID;
                            rssUrls[MainID].Length = rssUrl.Length;
                            System.arraycopy(rssUrl.RssUrl, 0, rssUrls[MainID].RssUrl, 0, rssUrl.Length);
                        }

                        if (!result) {
                            break;
                        }
                    }
                } else {
                    result = false;
                }
            }
        }

        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * CopyData must run first because the save methods write only the live arrays. The booleans
     * returned by the four saves are ignored.
     */
    public void SaveIndustryData() {
        CopyData();
        SaveIndustryMainSubMapFile();
        SaveIndustrySubStockFile();
        SaveIndustryVarSubFile();
        SaveIndustryRssUrlFile();
    }

    /**
     * Writes every non-null mainSubMaps slot as one fixed-size record after the header, in
     * ascending id order. Returns false if any open, write, length or close step fails.
     */
    public boolean SaveIndustryMainSubMapFile() {
        String filePath = dirPath + "/" + fileNames[0] + ".dat";
        boolean result = true;
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            result = false;
        }

        long fileSize = 0;
        if (file != null && result) {
            SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
            byte[] headerBytes = new byte[SAVE_INDUSTRY_HEADER.getSize()];

            try {
                // This first header comes from a fresh SAVE_INDUSTRY_HEADER and only reserves the
                // header bytes so that records start at the right offset. The real header is
                // written after the count is known.
                header.getBytes(headerBytes, math);
                file.seek(0L);
                file.write(headerBytes);
            } catch (IOException e) {
                result = false;
            }

            // fileSize tracks header plus records so that setLength can cut off bytes left over
            // from a longer earlier file.
            fileSize = fileSize + SAVE_INDUSTRY_HEADER.getSize();
            byte[] bytesMap = new byte[SAVE_INDUSTRY_MAIN_SUB_MAP.getSize()];
            int recordCnt = 0;

            // Empty slots are skipped, so record order on disk follows id order and the count
            // equals the number of non-null slots.
            for (int i = 0; i < 16; ++i) {
                if (mainSubMaps[i] != null) {
                    try {
                        mainSubMaps[i].getBytes(bytesMap, math);
                        file.write(bytesMap);
                    } catch (IOException e) {
                        result = false;
                    }

                    // The size and count grow even when the write threw, so they reflect the
                    // records attempted.
                    fileSize += SAVE_INDUSTRY_MAIN_SUB_MAP.getSize();
                    ++recordCnt;
                }
            }

            // The real header is written only if every earlier write succeeded; otherwise the
            // first-pass header remains.
            if (result) {
                header.byVersion = 1;
                header.lRecordCnt = recordCnt;
                // This rebuilds the code that CheckFile splits. Year 1234, Month 56, Day 78 and
                // Version 90 give 1234567890, and the long literals keep the products in long
                // arithmetic.
                header.lStaticCode = dataClient.m_IndustryStaticCode.Year * 1000000L + dataClient.m_IndustryStaticCode.Month * 10000L
                        + dataClient.m_IndustryStaticCode.Day * 100L + dataClient.m_IndustryStaticCode.Version;
                // Uses the same formula CheckFile and the loaders verify, so a file saved here
                // with version 1 passes their test.
                header.lCheckSum = header.byVersion + header.lRecordCnt + header.lStaticCode;
                try {
                    header.getBytes(headerBytes, math);
                    file.seek(0L);
                    file.write(headerBytes);
                } catch (IOException e) {
                    result = false;
                }
            }
        }

        if (file != null) {
            try {
                // setLength runs even after a failed write, so the file always ends at the
                // computed size.
                file.setLength(fileSize);
                file.close();
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Same layout and steps as SaveIndustryMainSubMapFile, for the 256 subStockMaps slots.
     */
    public boolean SaveIndustrySubStockFile() {
        String filePath = dirPath + "/" + fileNames[1] + ".dat";
        boolean result = true;
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            result = false;
        }

        long fileSize = 0;
        if (file != null && result) {
            SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
            byte[] headerBytes = new byte[SAVE_INDUSTRY_HEADER.getSize()];

            try {
                header.getBytes(headerBytes, math);
                file.seek(0L);
                file.write(headerBytes);
            } catch (IOException e) {
                result = false;
            }

            fileSize = fileSize + SAVE_INDUSTRY_HEADER.getSize();
            byte[] bytesMap = new byte[SAVE_INDUSTRY_SUB_STOCK_MAP.getSize()];
            int recordCnt = 0;

            // Every one of the 256 slots is scanned; up to 256 records may follow the header.
            for (int i = 0; i < 256; ++i) {
                if (subStockMaps[i] != null) {
                    try {
                        subStockMaps[i].getBytes(bytesMap, math);
                        file.write(bytesMap);
                    } catch (IOException e) {
                        result = false;
                    }

                    fileSize += SAVE_INDUSTRY_SUB_STOCK_MAP.getSize();
                    ++recordCnt;
                }
            }

            if (result) {
                header.byVersion = 1;
                header.lRecordCnt = recordCnt;
                header.lStaticCode = dataClient.m_IndustryStaticCode.Year * 1000000L + dataClient.m_IndustryStaticCode.Month * 10000L
                        + dataClient.m_IndustryStaticCode.Day * 100L + dataClient.m_IndustryStaticCode.Version;
                header.lCheckSum = header.byVersion + header.lRecordCnt + header.lStaticCode;
                try {
                    header.getBytes(headerBytes, math);
                    file.seek(0L);
                    file.write(headerBytes);
                } catch (IOException e) {
                    result = false;
                }
            }
        }

        if (file != null) {
            try {
                file.setLength(fileSize);
                file.close();
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Same layout and steps as SaveIndustryMainSubMapFile, for the 256 varSubMaps slots.
     */
    public boolean SaveIndustryVarSubFile() {
        String filePath = dirPath + "/" + fileNames[2] + ".dat";
        boolean result = true;
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            result = false;
        }

        long fileSize = 0;
        if (file != null && result) {
            SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
            byte[] headerBytes = new byte[SAVE_INDUSTRY_HEADER.getSize()];

            try {
                header.getBytes(headerBytes, math);
                file.seek(0L);
                file.write(headerBytes);
            } catch (IOException e) {
                result = false;
            }

            fileSize = fileSize + SAVE_INDUSTRY_HEADER.getSize();
            byte[] bytesMap = new byte[SAVE_INDUSTRY_VAR_SUB_MAP.getSize()];
            int recordCnt = 0;

            for (int i = 0; i < 256; ++i) {
                if (varSubMaps[i] != null) {
                    try {
                        varSubMaps[i].getBytes(bytesMap, math);
                        file.write(bytesMap);
                    } catch (IOException e) {
                        result = false;
                    }

                    fileSize += SAVE_INDUSTRY_VAR_SUB_MAP.getSize();
                    ++recordCnt;
                }
            }

            if (result) {
                header.byVersion = 1;
                header.lRecordCnt = recordCnt;
                header.lStaticCode = dataClient.m_IndustryStaticCode.Year * 1000000L + dataClient.m_IndustryStaticCode.Month * 10000L
                        + dataClient.m_IndustryStaticCode.Day * 100L + dataClient.m_IndustryStaticCode.Version;
                header.lCheckSum = header.byVersion + header.lRecordCnt + header.lStaticCode;
                try {
                    header.getBytes(headerBytes, math);
                    file.seek(0L);
                    file.write(headerBytes);
                } catch (IOException e) {
                    result = false;
                }
            }
        }

        if (file != null) {
            try {
                file.setLength(fileSize);
                file.close();
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Same layout and steps as SaveIndustryMainSubMapFile, for the 16 rssUrls slots. Because
     * rssUrls is edited directly, its changes reach disk even though CopyData ignores it.
     */
    public boolean SaveIndustryRssUrlFile() {
        String filePath = dirPath + "/" + fileNames[3] + ".dat";
        boolean result = true;
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(filePath, "rw");
        } catch (FileNotFoundException e) {
            result = false;
        }

        long fileSize = 0;
        if (file != null && result) {
            SAVE_INDUSTRY_HEADER header = new SAVE_INDUSTRY_HEADER();
            byte[] headerBytes = new byte[SAVE_INDUSTRY_HEADER.getSize()];

            try {
                header.getBytes(headerBytes, math);
                file.seek(0L);
                file.write(headerBytes);
            } catch (IOException e) {
                result = false;
            }

            fileSize = fileSize + SAVE_INDUSTRY_HEADER.getSize();
            byte[] bytesMap = new byte[SAVE_INDUSTRY_RSS_URL.getSize()];
            int recordCnt = 0;

            for (int i = 0; i < 16; ++i) {
                if (rssUrls[i] != null) {
                    try {
                        rssUrls[i].getBytes(bytesMap, math);
                        file.write(bytesMap);
                    } catch (IOException e) {
                        result = false;
                    }

                    fileSize += SAVE_INDUSTRY_RSS_URL.getSize();
                    ++recordCnt;
                }
            }

            if (result) {
                header.byVersion = 1;
                header.lRecordCnt = recordCnt;
                header.lStaticCode = dataClient.m_IndustryStaticCode.Year * 1000000L + dataClient.m_IndustryStaticCode.Month * 10000L
                        + dataClient.m_IndustryStaticCode.Day * 100L + dataClient.m_IndustryStaticCode.Version;
                header.lCheckSum = header.byVersion + header.lRecordCnt + header.lStaticCode;
                try {
                    header.getBytes(headerBytes, math);
                    file.seek(0L);
                    file.write(headerBytes);
                } catch (IOException e) {
                    result = false;
                }
            }
        }

        if (file != null) {
            try {
                file.setLength(fileSize);
                file.close();
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Fills the caller's map for the MainID it carries. A MainID that is out of range or absent is
     * reported by setting MainID to -1, with Count and SubID left as they were.
     */
    public void GetIndustryMainSubMap(INDUSTRY_MAIN_SUB_MAP map) {
        if (map.MainID < 16 && map.MainID >= 0) {
            SAVE_INDUSTRY_MAIN_SUB_MAP savedMap = mainSubMaps[map.MainID];
            if (savedMap != null) {
                // Count is TotalCount, the number of ids actually received, not the announced
                // SubCount.
                map.Count = savedMap.TotalCount;
                // map.SubID must have room for TotalCount ids, which can be up to 256.
                System.arraycopy(savedMap.SubID, 0, map.SubID, 0, savedMap.TotalCount);
            } else {
                map.MainID = -1;
            }
        } else {
            map.MainID = -1;
        }
    }

    /**
     * Same contract as GetIndustryMainSubMap, keyed by SubID, returning stock ids; -1 in SubID
     * marks a miss.
     */
    public void GetIndustrySubStockMap(INDUSTRY_SUB_STOCK_MAP map) {
        if (map.SubID < 256 && map.SubID >= 0) {
            SAVE_INDUSTRY_SUB_STOCK_MAP savedMap = subStockMaps[map.SubID];
            if (savedMap != null) {
                map.Count = savedMap.TotalCount;
                System.arraycopy(savedMap.StockID, 0, map.StockID, 0, savedMap.TotalCount);
            } else {
                map.SubID = -1;
            }
        } else {
            map.SubID = -1;
        }
    }

    /**
     * Same contract as GetIndustryMainSubMap, keyed by VarID, returning sub ids; -1 in VarID marks
     * a miss.
     */
    public void GetIndustryVarSubMap(INDUSTRY_VAR_SUB_MAP map) {
        if (map.VarID < 256 && map.VarID >= 0) {
            SAVE_INDUSTRY_VAR_SUB_MAP savedMap = varSubMaps[map.VarID];
            if (savedMap != null) {
                map.Count = savedMap.TotalCount;
                System.arraycopy(savedMap.SubID, 0, map.SubID, 0, savedMap.TotalCount);
            } else {
                map.VarID = -1;
            }
        } else {
            map.VarID = -1;
        }
    }

    /**
     * Reverse lookup that finds every main id whose sub list reaches the given stock through any
     * sub. Count is at most 16, one per main slot.
     */
    public void GetIndustryStockMainMap(INDUSTRY_STOCK_MAIN_MAP map) {
        // StockID is only range-checked, never used as an index; out of range is reported by
        // setting StockID to -1.
        if (map.StockID < 16384 && map.StockID >= 0) {
            int StockID = map.StockID;
            int Count = 0;

            for (int i = 0; i < 16; ++i) {
                boolean mainFound = false;
                if (mainSubMaps[i] != null) {
                    boolean subSame = false;

                    // Only the received TotalCount entries are scanned, so zeroed tail slots of
                    // SubID are not treated as sub id 0.
                    for (int j = 0; j < mainSubMaps[i].TotalCount; ++j) {
                        int SubID = mainSubMaps[i].SubID[j];
                        // Sub ids inside main lists are not range-checked when staged, so this
                        // guard keeps the lookup in bounds. Ids without a sub-stock entry are
                        // skipped.
                        if (SubID >= 0 && SubID < subStockMaps.length && subStockMaps[SubID] != null) {
                            for (int k = 0; k < subStockMaps[SubID].TotalCount; ++k) {
                                if (subStockMaps[SubID].StockID[k] == StockID) {
                                    subSame = true;
                                    break;
                                }
                            }
                        }

                        // One matching sub is enough to include the main id. Example: main 2 has
                        // subs 5 and 9, and sub 9 lists stock 40, so a query for 40 gives
                        // MainID[0] = 2 and Count 1.
                        if (subSame) {
                            mainFound = true;
                            break;
                        }
                    }
                }

                if (mainFound) {
                    map.MainID[Count] = i;
                    ++Count;
                }
            }

            map.Count = Count;
        } else {
            map.StockID = -1;
        }
    }

    /**
     * Lists every var id whose sub list contains the given SubID, in ascending order; Count can
     * reach 256.
     */
    public void GetIndustrySubVarMap(INDUSTRY_SUB_VAR_MAP map) {
        // The bound is 1024, wider than the 256 sub slots, because SubID is only compared here and
        // never used as an index.
        if (map.SubID < 1024 && map.SubID >= 0) {
            int Count = 0;

            for (int i = 0; i < 256; ++i) {
                boolean varFound = false;
                if (varSubMaps[i] != null) {
                    for (int j = 0; j < varSubMaps[i].TotalCount; ++j) {
                        if (varSubMaps[i].SubID[j] == map.SubID) {
                            varFound = true;
                            break;
                        }
                    }
                }

                if (varFound) {
                    map.VarID[Count] = i;
                    ++Count;
                }
            }

            map.Count = Count;
        } else {
            map.SubID = -1;
        }
    }

    /**
     * Returns a new char array of exactly Length characters, so the caller gets its own copy
     * without the zero tail of the stored buffer.
     */
    public void GetIndustryRssUrl(INDUSTRY_RSS_URL url) {
        if (url.MainID < 16 && url.MainID >= 0) {
            SAVE_INDUSTRY_RSS_URL rssUrlMap = rssUrls[url.MainID];

            if (rssUrlMap != null) {
                // A stored Length of 0 yields an empty array, not a miss.
                url.RssUrl = new char[rssUrlMap.Length];
                System.arraycopy(rssUrlMap.RssUrl, 0, url.RssUrl, 0, rssUrlMap.Length);
            } else {
                url.MainID = -1;
            }
        } else {
            url.MainID = -1;
        }
    }

    /**
     * Builds a staged main-to-sub list one record at a time, where Index is the position of
     * data.SubID in the list. Index 0 starts a new list and later indexes add to it; the live
     * table changes only at CopyData.
     */
    public void processIndustryMainSubMap(WRITE_INDUSTRY_MAIN_SUB_MAP data) {
        if (data.MainID < 16 && data.MainID >= 0) {
            // Requires 0 <= Index < SubCount and Index < 256. With SubCount 300, indexes 256 to
            // 299 are dropped while the stored SubCount is clamped to 256.
            if (data.Index < data.SubCount && data.Index < 256 && data.Index >= 0) {
                int MainID = data.MainID;
                int Index = data.Index;
                if (data.SubCount > 0) {
                    // A record with Index 0 replaces any staged list for this main id, so a resent
                    // list starts clean.
                    if (Index == 0) {
                        if (tmpMainSubMaps[MainID] == null) {
                            tmpMainSubMaps[MainID] = new SAVE_INDUSTRY_MAIN_SUB_MAP();
                        } else {
                            tmpMainSubMaps[MainID].clear();
                        }

                        tmpMainSubMaps[MainID].MainID = data.MainID;
                        // The clamp matches the 256-entry SubID array.
                        if (data.SubCount > 256) {
                            tmpMainSubMaps[MainID].SubCount = 256;
                        } else {
                            tmpMainSubMaps[MainID].SubCount = data.SubCount;
                        }

                        // TotalCount counts accepted records, starting with this first one.
                        tmpMainSubMaps[MainID].TotalCount = 1;
                        tmpMainSubMaps[MainID].SubID[0] = data.SubID;
                    } else if (tmpMainSubMaps[MainID] != null) {
                        // The count grows by one per accepted record and stops at 256. It equals
                        // SubCount only when each index arrives once; for SubCount 3, indexes 0, 1
                        // and 2 give TotalCount 1, 2 and 3.
                        if (tmpMainSubMaps[MainID].TotalCount > 0 && tmpMainSubMaps[MainID].TotalCount < 256) {
                            ++tmpMainSubMaps[MainID].TotalCount;
                        }

                        // The id is stored at its own index, so arrival order doesn't change
                        // positions, even though TotalCount only counts arrivals.
                        tmpMainSubMaps[MainID].SubID[Index] = data.SubID;
                    }
                }
            }
        }
    }

    /**
     * Same staging scheme as processIndustryMainSubMap, for one stock id at position Index in a
     * sub's list, with StockCount clamped to 256.
     */
    public void processIndustrySubStockMap(WRITE_INDUSTRY_SUB_STOCK_MAP data) {
        if (data.SubID < 256 && data.SubID >= 0) {
            if (data.Index < data.StockCount && data.Index < 256 && data.Index >= 0) {
                int SubID = data.SubID;
                int Index = data.Index;
                if (data.StockCount > 0) {
                    if (Index == 0) {
                        if (tmpSubStockMaps[SubID] == null) {
                            tmpSubStockMaps[SubID] = new SAVE_INDUSTRY_SUB_STOCK_MAP();
                        } else {
                            tmpSubStockMaps[SubID].clear();
                        }

                        tmpSubStockMaps[SubID].SubID = data.SubID;
                        if (data.StockCount > 256) {
                            tmpSubStockMaps[SubID].StockCount = 256;
                        } else {
                            tmpSubStockMaps[SubID].StockCount = data.StockCount;
                        }

                        tmpSubStockMaps[SubID].TotalCount = 1;
                        tmpSubStockMaps[SubID].StockID[0] = data.StockID;
                    } else if (tmpSubStockMaps[SubID] != null) {
                        if (tmpSubStockMaps[SubID].TotalCount > 0 && tmpSubStockMaps[SubID].TotalCount < 256) {
                            ++tmpSubStockMaps[SubID].TotalCount;
                        }

                        tmpSubStockMaps[SubID].StockID[Index] = data.StockID;
                    }
                }
            }
        }
    }

    /**
     * Same staging scheme as processIndustryMainSubMap, for one sub id at position Index in a
     * var's list, with SubCount clamped to 256.
     */
    public void processIndustryVarSubMap(WRITE_INDUSTRY_VAR_SUB_MAP data) {
        if (data.VarID < 256 && data.VarID >= 0) {
            if (data.Index < data.SubCount && data.Index < 256 && data.Index >= 0) {
                int VarID = data.VarID;
                int Index = data.Index;
                if (data.SubCount > 0) {
                    if (Index == 0) {
                        if (tmpVarSubMaps[VarID] == null) {
                            tmpVarSubMaps[VarID] = new SAVE_INDUSTRY_VAR_SUB_MAP();
                        } else {
                            tmpVarSubMaps[VarID].clear();
                        }

                        tmpVarSubMaps[VarID].VarID = data.VarID;
                        if (data.SubCount > 256) {
                            tmpVarSubMaps[VarID].SubCount = 256;
                        } else {
                            tmpVarSubMaps[VarID].SubCount = data.SubCount;
                        }

                        tmpVarSubMaps[VarID].TotalCount = 1;
                        tmpVarSubMaps[VarID].SubID[0] = data.SubID;
                    } else if (tmpVarSubMaps[VarID] != null) {
                        if (tmpVarSubMaps[VarID].TotalCount > 0 && tmpVarSubMaps[VarID].TotalCount < 256) {
                            ++tmpVarSubMaps[VarID].TotalCount;
                        }

                        tmpVarSubMaps[VarID].SubID[Index] = data.SubID;
                    }
                }
            }
        }
    }

    /**
     * Stores a whole string in one call, straight into the live rssUrls slot. It is visible to
     * GetIndustryRssUrl at once and written by the next save.
     */
    public void processIndustryRssUrl(WRITE_INDUSTRY_RSS_URL data) {
        if (data.MainID < 16 && data.MainID >= 0) {
            int MainID = data.MainID;

            // A Length of 0 or below changes nothing, so it cannot clear an existing entry;
            // deleteMainID does that.
            if (data.Length > 0) {
                if (rssUrls[MainID] == null) {
                    rssUrls[MainID] = new SAVE_INDUSTRY_RSS_URL();
                } else {
                    rssUrls[MainID].clear();
                }

                rssUrls[MainID].MainID = data.MainID;
                // The clamp is applied to the caller's data object too. Capping at 1032 of the
                // 1033 chars leaves the last slot zero, since the entry was just created or
                // cleared.
                if (data.Length > 1032) {
                    data.Length = 1032;
                }

                rssUrls[MainID].Length = data.Length;
                // data.RssUrl must hold at least Length chars, after the clamp.
                System.arraycopy(data.RssUrl, 0, rssUrls[MainID].RssUrl, 0, data.Length);
            }
        }

    }

    /**
     * Removes the staged main-to-sub list and the live rssUrls string for this main id. The live
     * main list stays until CopyData.
     */
    public void deleteMainID(int MainID) {
        if (MainID < 16 && MainID >= 0) {
            if (tmpMainSubMaps[MainID] != null) {
                tmpMainSubMaps[MainID] = null;
            }

            if (rssUrls[MainID] != null) {
                rssUrls[MainID] = null;
            }
        }

    }

    /**
     * Removes a sub id everywhere it is staged: its own stock list, if the id is below 256, and
     * its occurrence in every staged main and var list. Accepts ids up to 1023 because list
     * entries are not range-limited.
     */
    public void deleteSubID(int SubID) {
        if (SubID < 1024 && SubID >= 0) {
            // The extra length test is needed because the accepted range is wider than
            // tmpSubStockMaps.
            if (SubID < tmpSubStockMaps.length && tmpSubStockMaps[SubID] != null) {
                tmpSubStockMaps[SubID] = null;
            }

            int i;
            int j;
            for (i = 0; i < 16; ++i) {
                if (tmpMainSubMaps[i] != null) {
                    int SubCount = tmpMainSubMaps[i].SubCount;
                    int TotalCount = tmpMainSubMaps[i].TotalCount;
                    boolean needDelete = false;

                    // shift the entries after the removed sub id one slot down
                    for (j = 0; j < TotalCount; ++j) {
                        // After the first match, every later entry moves down one place. For [4,
                        // 7, 9], removing 7 gives [4, 9, 9] before the tail fix below.
                        if (!needDelete) {
                            if (tmpMainSubMaps[i].SubID[j] == SubID) {
                                needDelete = true;
                            }
                        } else {
                            tmpMainSubMaps[i].SubID[j - 1] = tmpMainSubMaps[i].SubID[j];
                        }
                    }

                    // Only the first occurrence is removed, and both counts drop by one. A later
                    // duplicate of the same id is shifted, not removed.
                    if (needDelete && SubCount > 0 && TotalCount > 0) {
                        --SubCount;
                        --TotalCount;
                        tmpMainSubMaps[i].SubCount = SubCount;
                        tmpMainSubMaps[i].TotalCount = TotalCount;
                        // Zeroing the old last slot finishes the example as [4, 9, 0] with
                        // TotalCount 2.
                        tmpMainSubMaps[i].SubID[TotalCount] = 0;
                    }
                }
            }

            // Same first-match removal, applied to every staged var list.
            for (i = 0; i < 256; ++i) {
                if (tmpVarSubMaps[i] != null) {
                    int SubCount = tmpVarSubMaps[i].SubCount;
                    int TotalCount = tmpVarSubMaps[i].TotalCount;
                    boolean needDelete = false;

                    for (j = 0; j < TotalCount; ++j) {
                        if (!needDelete) {
                            if (tmpVarSubMaps[i].SubID[j] == SubID) {
                                needDelete = true;
                            }
                        } else {
                            tmpVarSubMaps[i].SubID[j - 1] = tmpVarSubMaps[i].SubID[j];
                        }
                    }

                    if (needDelete && SubCount > 0 && TotalCount > 0) {
                        --SubCount;
                        --TotalCount;
                        tmpVarSubMaps[i].SubCount = SubCount;
                        tmpVarSubMaps[i].TotalCount = TotalCount;
                        tmpVarSubMaps[i].SubID[TotalCount] = 0;
                    }
                }
            }

        }
    }

    /**
     * Drops only the staged var list. It is not removed from the live table until CopyData.
     */
    public void deleteVarID(int VarID) {
        if (VarID < 256 && VarID >= 0) {
            if (tmpVarSubMaps[VarID] != null) {
                tmpVarSubMaps[VarID] = null;
            }
        }

    }

    /**
     * Fixed-size record for one var id and up to 256 sub ids, serialized as int fields in
     * declaration order. SubCount is the announced total, and TotalCount is how many SubID slots
     * are filled.
     */
    public static class SAVE_INDUSTRY_VAR_SUB_MAP {
        public int VarID = -1;
        public int SubCount;
        public int TotalCount = 0;
        public int[] SubID = new int[256];

        /**
         * Resets the record to the empty state that a new instance has, so a reused object carries
         * no old ids.
         */
        public void clear() {
            VarID = -1;
            SubCount = 0;
            TotalCount = 0;
            if (SubID != null) {
                Arrays.fill(SubID, 0);
            }

        }

        /**
         * Returns false without reading if fewer than getSize bytes remain after offset. The
         * loaders pass buffers of exactly getSize bytes.
         */
        public boolean setBytes(byte[] bytes, int offset, TwnRTStockMath math) {
            if (bytes.length < offset + getSize()) {
                return false;
            } else {
                math.init(bytes, offset);
                // The read order must match getBytes exactly, because the codec moves forward one
                // field per call.
                VarID = math.getInt();
                SubCount = math.getInt();
                TotalCount = math.getInt();

                for (int i = 0; i < 256; ++i) {
                    SubID[i] = math.getInt();
                }

                return true;
            }
        }

        /**
         * Always writes from offset 0; the buffer must hold at least getSize bytes. All 256 slots
         * are written, used or not, which keeps every record the same length.
         */
        public void getBytes(byte[] bytes, TwnRTStockMath math) {
            math.init(bytes, 0);
            math.setInt(VarID);
            math.setInt(SubCount);
            math.setInt(TotalCount);

            for (int i = 0; i < 256; ++i) {
                math.setInt(SubID[i]);
            }

        }

        /**
         * Three int fields plus 256 ints; the loaders and savers size their buffers and file
         * offsets from this.
         */
        public static int getSize() {
            return TwnRTStockMath.getIntSize()
                    + TwnRTStockMath.getIntSize()
                    + TwnRTStockMath.getIntSize()
                    + 256 * TwnRTStockMath.getIntSize();
        }
    }

    /**
     * Fixed-size record holding one main id and up to 1033 characters, of which Length are used.
     */
    public static class SAVE_INDUSTRY_RSS_URL {
        public int MainID = -1;
        public short Length;
        /**
         * The buffer has one char more than the 1032 that processIndustryRssUrl stores, so that
         * path always leaves a zero in the final slot.
         */
        public char[] RssUrl = new char[1033];

        public void clear() {
            MainID = -1;
            Length = 0;
            if (RssUrl != null) {
                Arrays.fill(RssUrl, (char) 0);
            }

        }

        public boolean setBytes(byte[] bytes, int offset, TwnRTStockMath math) {
            if (bytes.length < offset + getSize()) {
                return false;
            } else {
                math.init(bytes, offset);
                MainID = math.getInt();
                // Length is a short field, read and written with the short codec calls, so its
                // size on disk differs from the int id.
                Length = math.getShort();

                for (int i = 0; i < 1033; ++i) {
                    RssUrl[i] = math.getChar();
                }

                return true;
            }
        }

        public void getBytes(byte[] bytes, TwnRTStockMath math) {
            // Writes the id, then the length, then all 1033 chars, so every record has the same
            // size whatever Length is.
            math.init(bytes, 0);
            math.setInt(MainID);
            math.setShort(Length);

            for (int i = 0; i < 1033; ++i) {
                math.setChar(RssUrl[i]);
            }

        }

        /**
         * One int, one short and 1033 chars; this fixes the record stride in the rss file.
         */
        public static int getSize() {
            return TwnRTStockMath.getIntSize()
                    + TwnRTStockMath.getShortSize()
                    + 1033 * TwnRTStockMath.getCharSize();
        }
    }

    /**
     * Fixed-size record for one sub id and up to 256 stock ids, laid out like
     * SAVE_INDUSTRY_VAR_SUB_MAP. StockCount is the announced total, and TotalCount is how many
     * StockID slots are filled.
     */
    public static class SAVE_INDUSTRY_SUB_STOCK_MAP {
        public int SubID = -1;
        public int StockCount;
        public int TotalCount = 0;
        public int[] StockID = new int[256];

        public void clear() {
            SubID = -1;
            StockCount = 0;
            TotalCount = 0;
            if (StockID != null) {
                Arrays.fill(StockID, 0);
            }

        }

        /**
         * Same bounds check and field order as the var record, with stock ids in place of sub ids.
         */
        public boolean setBytes(byte[] bytes, int offset, TwnRTStockMath math) {
            if (bytes.length < offset + getSize()) {
                return false;
            } else {
                math.init(bytes, offset);
                SubID = math.getInt();
                StockCount = math.getInt();
                TotalCount = math.getInt();

                for (int i = 0; i < 256; ++i) {
                    StockID[i] = math.getInt();
                }

                return true;
            }
        }

        public void getBytes(byte[] bytes, TwnRTStockMath math) {
            math.init(bytes, 0);
            math.setInt(SubID);
            math.setInt(StockCount);
            math.setInt(TotalCount);

            for (int i = 0; i < 256; ++i) {
                math.setInt(StockID[i]);
            }

        }

        public static int getSize() {
            return TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + 256 * TwnRTStockMath.getIntSize();
        }
    }

    /**
     * Fixed-size record for one main id and up to 256 sub ids, with the same layout and methods as
     * the var record. SubCount is the announced total, and TotalCount is how many SubID slots are
     * filled.
     */
    public static class SAVE_INDUSTRY_MAIN_SUB_MAP {
        public int MainID = -1;
        public int SubCount;
        public int TotalCount = 0;
        public int[] SubID = new int[256];

        public void clear() {
            MainID = -1;
            SubCount = 0;
            TotalCount = 0;
            if (SubID != null) {
                Arrays.fill(SubID, 0);
            }

        }

        /**
         * Same bounds check and field order as the var record; MainID is read first, and the
         * loader range-checks it before using it as an index.
         */
        public boolean setBytes(byte[] bytes, int offset, TwnRTStockMath math) {
            if (bytes.length < offset + getSize()) {
                return false;
            } else {
                math.init(bytes, offset);
                MainID = math.getInt();
                SubCount = math.getInt();
                TotalCount = math.getInt();

                for (int i = 0; i < 256; ++i) {
                    SubID[i] = math.getInt();
                }

                return true;
            }
        }

        public void getBytes(byte[] bytes, TwnRTStockMath math) {
            math.init(bytes, 0);
            math.setInt(MainID);
            math.setInt(SubCount);
            math.setInt(TotalCount);

            for (int i = 0; i < 256; ++i) {
                math.setInt(SubID[i]);
            }

        }

        public static int getSize() {
            return TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + 256 * TwnRTStockMath.getIntSize();
        }
    }
}
