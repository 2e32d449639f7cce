/*
 * Keeps, per sequence number, a list of price/volume pairs in a 500-slot cache and persists it to
 * PriceVol.dat in the given directory. Pairs for one sequence are first staged with
 * SavePriceVolumeTmp and committed to a slot by SavePriceVolumeSeq. They are then read back
 * through FindPriceVolumeIndex, GetPriceVolumeTotalCount and GetPriceVolume, or topped up by
 * SaveTickPriceVolume. Each constructor reloads the file and Close writes it back, so the cache
 * carries over between runs; the file is opened only inside loadFromFile and saveToFile, and each
 * closes it again before returning. A header holding a flag, the static code and their sum guards
 * the file, and a file whose header fails the check is deleted on load.
 */
package com.syronex.kernel.twstockservicedata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class TwnRTStockTick 
{
    // *** 常數 ***
    final static int MAX_CACHE_SLOT = 500 ;

    // *** 結構 ***
    private class PriceVolume
    {
        /**
         * key is the price: SaveTickPriceVolume matches pairs on it and GetPriceVolume returns it
         * as the price.
         */
        public long key;
        public long volume;
    }
    /**
     * Staging area for the pairs of one sequence (seq) before they are committed; it has room for
     * 1024 item objects, which are created lazily and reused across clears.
     */
    private class TmpBuffer 
    {
        int seq ;
        int count ;					
        PriceVolume[] items ;

        public TmpBuffer()
        {
            items = new PriceVolume [ 1024 ];
        }

        /**
         * Zeroes the first count items in place, keeping the objects for reuse, then resets seq
         * and count; callers that must keep the buffer tied to a sequence set seq again
         * afterwards.
         */
        public void clear()
        {						
            for (int i=0 ; i < count && i < 1024 ; i++)
            {						
                if (items [ i ] != null)
                {
                    items [ i ].key  = 0 ;
                    items [ i ].volume  = 0 ;												
                }
            }					

            seq = 0 ;
            count = 0 ;
        }
    }

    /**
     * Parallel arrays indexed by slot: slotIds holds the sequence number (0 means empty), counts
     * the number of pairs in entries, statuses the value passed to SavePriceVolumeSeq, and cursor
     * the last slot handed out to a new sequence. Only cursor and the fixed-size arrays go through
     * save and load; the pairs in entries are written separately by saveToFile.
     */
    private static class SlotTable
    {
        public int [] slotIds ;
        public int [] counts ;
        public short [] statuses ;
        public int cursor ;
        public PriceVolume [][] entries ;

        public SlotTable()
        {
            slotIds = new int [ MAX_CACHE_SLOT ];
            counts 	= new int [ MAX_CACHE_SLOT ];
            statuses = new short [ MAX_CACHE_SLOT ];
            entries = new PriceVolume [ MAX_CACHE_SLOT ][] ;
        }

        /**
         * Zeroes the pair objects of occupied slots before resetting the arrays; the entries
         * arrays themselves stay allocated.
         */
        public void clear()
        {
            cursor = 0 ;

            for (int i=0 ; i<MAX_CACHE_SLOT ; i++)	
            {
                if (slotIds [ i ] != 0)
                {
                    for (int j=0; j < counts [ i ] && j < 1024; j++)				
                    {
                        if (entries [ i ][ j ] != null)
                        {
                            entries [ i ][ j ].key = 0 ;
                            entries [ i ][ j ].volume = 0 ;
                        }
                    }
                }
            }

            Arrays.fill(slotIds, 0) ;
            Arrays.fill(counts, 0) ;
            Arrays.fill(statuses, (short) 0 ) ;
        }

        /**
         * Reads cursor and the three arrays from pos, in the same order save writes them; returns
         * false, leaving every field untouched, when fewer than getSize() bytes remain after pos.
         */
        public boolean load(final byte[] buffer, int pos, TwnRTStockMath math)
        {
            boolean ret = true ;

            if (buffer.length < ( SlotTable.getSize() + pos ) )
            {
                ret = false ;
            }
            else
            {
                math.init(buffer, pos);

                cursor = math.getInt();
                math.getIntArray ( slotIds ) ;
                math.getIntArray ( counts ) ;
                math.getShortArray ( statuses ) ;
            }

            return ret ;
        }

        /**
         * Always writes from offset 0, so buffer must be at least getSize() bytes long.
         */
        public void save(byte[] buffer, TwnRTStockMath math)
        {
            math.init(buffer, 0 ) ;

            math.setInt( cursor ) ;
            math.setIntArray( slotIds ) ;				
            math.setIntArray( counts ) ;				
            math.setShortArray( statuses ) ;
        }

        /**
         * Must list the same fields in the same order as save and load; the byte widths come from
         * TwnRTStockMath.
         */
        public static int getSize()
        {
            return 	TwnRTStockMath.getIntSize ()  		//	int cursor ;
                    +	( TwnRTStockMath.getIntSize () * MAX_CACHE_SLOT ) 		//	int [] slotIds ;
                    +	( TwnRTStockMath.getIntSize () * MAX_CACHE_SLOT )	 	//	int [] counts ;
                    +	( TwnRTStockMath.getShortSize () * MAX_CACHE_SLOT ) ;	//	short [] statuses ;
        }

    }

    /**
     * First record of the file; loadFromFile accepts the file only when flag is 0 and total equals
     * flag plus code. saveToFile never assigns extra, so it is written as 0.
     */
    private static class FileHeader
    {
        public byte flag ;
        public int code ;
        public int total ;
        public int extra ;

        public FileHeader()
        {

        }

        /**
         * Same bounds rule as SlotTable.load: returns false when the buffer is shorter than pos
         * plus getSize().
         */
        public boolean load(final byte[] buffer, int pos, TwnRTStockMath math)
        {
            boolean ret = true ;

            if (buffer.length < ( FileHeader.getSize() + pos ) )
            {
                ret = false ;
            }
            else
            {
                math.init(buffer, pos);

                flag = math.getByte();
                code = math.getInt();
                total = math.getInt();
                extra = math.getInt();
            }

            return ret ;
        }

        public void save(byte[] buffer, TwnRTStockMath math)
        {
            math.init(buffer, 0 ) ;

            math.setByte( flag ) ;
            math.setInt( code ) ;
            math.setInt( total);
            math.setInt( extra ) ;				
        }

        /**
         * One byte for flag, then three ints, matching the order used by save and load.
         */
        public static int getSize()
        {
            return 	TwnRTStockMath.getByteSize()
                    +	TwnRTStockMath.getIntSize ()					//	int code ;
                    +	TwnRTStockMath.getIntSize ()					//	int total ;
                    +	TwnRTStockMath.getIntSize ()					//	int extra ;
                    ;
        }

    }

    // *** 變數 ***

    private TwFutureStockServiceDataClient client ;
    // 編碼解碼工具
    private TwnRTStockMath math ;
    /**
     * Non-null only while loadFromFile or saveToFile runs; both close it and set it back to null.
     */
    private RandomAccessFile file ;
    /**
     * Only checked in the three-argument ClearPriceVolumeTradeDate, where mode 1 forces the group
     * to 0.
     */
    private int mode ;

    // Price volume 成交明細暫存
    private TmpBuffer tmpBuffer ;

    // Price volume cache 表
    private SlotTable table ;


    // File format
    private static String baseDir ;
    /**
     * Static and reassigned by every constructor, so all instances share the path built from the
     * directory given to the most recently constructed one.
     */
    private static String filePath ;

    // 靜態代碼，存於檔頭
    private long staticCode ;


    // *** 主要程式 ***


    public TwnRTStockTick(int newMode, String dir)
    {
        mode = newMode ;
        math = new TwnRTStockMath(null) ;
        table = new SlotTable () ;
        tmpBuffer = new TmpBuffer() ;
        staticCode = 0 ;
        baseDir = dir ;
        filePath = baseDir + "/" + "PriceVol.dat" ;

        // Clearing before loadFromFile leaves an empty cache whenever the file is missing or
        // rejected.
        table.clear() ;
        tmpBuffer.clear() ;

        loadFromFile() ;
    }
    /**
     * Same as the other constructor, but also keeps client, which the three-argument
     * ClearPriceVolumeTradeDate uses to look up contract groups.
     */
    public TwnRTStockTick(TwFutureStockServiceDataClient _client, int newMode, String dir)
    {
        client = _client ;
        mode = newMode ;
        math = new TwnRTStockMath ( null ) ;
        table = new SlotTable () ;
        tmpBuffer = new TmpBuffer() ;
        staticCode = 0 ;
        baseDir = dir ;
        filePath = baseDir + "/" + "PriceVol.dat" ;

        table.clear() ;
        tmpBuffer.clear() ;

        loadFromFile() ;
    }

    /**
     * The cache stays in memory after this call, and saveToFile opens the file afresh, so Close
     * can be called more than once.
     */
    public void Close ()
    {
        removeCompleteSlots (); // 移除含有空項目的 tick entry.

        saveToFile();
    }

    /**
     * A slot is dropped when a null appears among its first counts[i] entries (at most 1024 are
     * checked); slots with no entries array are kept. isComplete marks such a slot.
     */
    private void removeCompleteSlots()
    {
        boolean isComplete ;
        for (int i = 0 ; i < MAX_CACHE_SLOT ; i++)
        {
            isComplete = false ;

            if ((table.slotIds[i] > 0) && (table.entries[i] != null))
            {
                for (int j=0; j < table.counts [ i ] && j < 1024; j++)
                {
                    if (table.entries [ i ][ j ] == null)
                    {
                        isComplete = true  ;
                        break ;
                    }
                }
            }

            if (isComplete)
            {
                DelPriceVolumeData(table.slotIds [ i ] );
            }
        }
    }

    /**
     * Empties every slot holding seqNo but leaves seqNo in slotIds with count 0, so the slot stays
     * reserved and FindPriceVolumeIndex returns it again; statuses are not reset. A buffer staged
     * for the same seqNo is emptied but keeps that seq.
     */
    public void DelPriceVolumeData(int seqNo)
    {
        if (tmpBuffer.seq == seqNo)
        {
            tmpBuffer.clear();
            tmpBuffer.seq = seqNo ;
        }

        for (int i=0 ; i<MAX_CACHE_SLOT ; i++)
        {
            if (table.slotIds [ i ] == seqNo)
            {
                if (table.entries [ i ] != null)
                {
                    // clear 舊項目
                    for (int j=0; j < table.counts [ i ] && j < 1024; j++)
                    {
                        table.entries [ i ][ j ] = null ;
                    }

                    table.entries [ i ] = null ;
                }

                // 設定新項目
                table.slotIds [ i ] = seqNo ;
                table.counts [ i ] = 0 ;
            }
        }
    }
	
    /**
     * Wipes memory and deletes the file on disk, so the next construction starts with no cache;
     * the result of delete is ignored.
     */
    private void clearAll ()
    {
        table.clear();
        tmpBuffer.clear();

        if (file != null)
        {
            try
            {
                file.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        File delFile = new File (filePath) ;
        delFile.delete() ;
    }

    /**
     * tradeDay and nightSession are not used; the call resets staticCode and wipes both memory and
     * the file.
     */
    public void ClearPriceVolumeTradeDate(long tradeDay, boolean nightSession)
    {
        staticCode = 0 ;

        clearAll (); // 強迫清除
    }

    /**
     * Unlike the two-argument form, this clears only the slots whose sequence belongs to contract
     * group cGroup, as reported by client, and leaves the file alone; cleared slots keep their
     * sequence with count 0. client is set only by the three-argument constructor, so this
     * overload needs that constructor whenever any slot is occupied.
     */
    public void ClearPriceVolumeTradeDate (long tradeDay, boolean nightSession, int cGroup)
    {
        // In mode 1 every call targets group 0, whatever cGroup was passed.
        if (mode == 1)
        {
            if (cGroup != 0)
            {
                cGroup = 0 ;
            }
        }

        for (int i=0 ; i<MAX_CACHE_SLOT ; i++)
        {
            if (table.slotIds [ i ] != 0)
            {
                int seq = table.slotIds [ i ] ;
                int group = client.GetContractGroup(seq);

                if (group == cGroup)
                {
                    if (tmpBuffer.seq == seq)
                    {
                        tmpBuffer.clear();
                        tmpBuffer.seq = seq ;
                    }

                    if (table.slotIds [ i ] == seq)
                    {
                        if (table.entries [ i ] != null)
                        {
                            // clear 舊項目
                            for (int j=0; j < table.counts [ i ] && j < 1024; j++)
                            {
                                table.entries [ i ][ j ] = null ;
                            }

                            table.entries [ i ] = null ;
                        }

                        // 設定新項目
                        table.slotIds [ i ] = seq ;
                        table.counts [ i ] = 0 ;
                    }
                }
            }
        }
    }

    /**
     * Stored as a long, but only its low 32 bits reach the file, since saveToFile casts it to int.
     */
    public void SaveStaticCode (long codeData)
    {
        staticCode =  codeData ;
    }

    /**
     * Returns the slot already holding seqNo; otherwise it evicts the slot after cursor in
     * round-robin order and claims it for seqNo with count 0. Because empty slots hold 0, a seqNo
     * of 0 matches the first empty slot.
     */
    public int FindPriceVolumeIndex(int seqNo)
    {
        for (int i=0 ; i<MAX_CACHE_SLOT ; i++)
        {
            if (table.slotIds [ i ] == seqNo)
            {
                return i ;
            }
        }
        // Example: a cursor of 499 becomes 500 and wraps to 0, so slot 0 is reused next; a fresh
        // table starts at cursor 0, so the first new sequence gets slot 1.
        int cursor = table.cursor ;
        cursor ++ ;
        if (cursor >= MAX_CACHE_SLOT)
        {
            cursor = 0 ;
        }
        int slot = cursor  ;

        table.cursor = cursor ;

        // 新項目
        if (table.slotIds [ slot ] > 0)
        {
            if (table.entries [ slot ] != null)
            {
                // clear 舊項目
                for (int j=0; j < table.counts [ slot ] && j < 1024; j++)
                {
                    table.entries [ slot ][ j ] = null ;
                }

                table.entries [ slot ] = null ;
            }

            // 設定新項目
            table.slotIds [ slot ] = seqNo ;
            table.counts [ slot ] = 0 ;
        }
        else
        {
            table.slotIds [ slot ] = seqNo ;
            table.counts [ slot ] = 0 ;
            table.entries [ slot ] = null ;
        }

        return slot ;
    }
    /**
     * Commits the staged pairs to seqNo's slot, replacing its old pairs rather than merging with
     * them. It does nothing unless the buffer holds at least one pair staged for this same seqNo.
     */
    public void SavePriceVolumeSeq(int seqNo, short status)
    {		
        if ( tmpBuffer.count <= 0 )
        {
            return ;
        }

        if ( tmpBuffer.seq != seqNo )
        {
            return ;
        }

        int slot = FindPriceVolumeIndex ( seqNo )  ;

        table.statuses [ slot ] = status ;

        if (table.entries [ slot ] != null)
        {
            // clear 舊項目
            for (int j=0; j < table.counts [ slot ] && j < 1024; j++)
            {
                table.entries [ slot ][ j ] = null ;
            }

            table.entries [ slot ] = null ;
        }

        // 設定新項目
        table.slotIds [ slot ] = seqNo ;
        table.counts [ slot ] = tmpBuffer.count ;
        table.entries [ slot ] = new PriceVolume [ tmpBuffer.count ] ;

        // Values are copied into new objects because tmpBuffer.clear below zeroes its items in
        // place for reuse.
        for (int j=0 ; j < tmpBuffer.count ; j++)
        {
            if ( table.entries [ slot ][ j ] == null)
            {
                table.entries [ slot ][ j ] = new PriceVolume () ;
            }

            table.entries [ slot ][ j ].key = tmpBuffer.items[ j ].key ;
            table.entries [ slot ][ j ].volume = tmpBuffer.items[ j ].volume ;
        }

        tmpBuffer.clear () ;
        tmpBuffer.seq = seqNo ;
    }

    /**
     * Appends one pair to the staging buffer; anything staged for a different sequence is
     * discarded first.
     */
    public void SavePriceVolumeTmp(int seqNo, long key, long volume)
    {		
        if ( tmpBuffer.seq != seqNo )
        {
            tmpBuffer.clear () ;
            tmpBuffer.seq = seqNo ;
        }

        if ( tmpBuffer.items [ tmpBuffer.count ]  == null )
        {
            tmpBuffer.items [ tmpBuffer.count ]  = new PriceVolume () ;
        }

        tmpBuffer.items [ tmpBuffer.count ].key = key ;
        tmpBuffer.items [ tmpBuffer.count ].volume = volume ;

        // count never passes 1023: once it reaches 1023, each further pair overwrites items[1023]
        // without being counted, so at most 1023 pairs reach SavePriceVolumeSeq.
        if ( tmpBuffer.count < (1024 -1) )
        {
            tmpBuffer.count ++ ;
        }
    }

    /**
     * slot is not range-checked; an index outside 0 to 499 throws.
     */
    public int GetPriceVolumeSeq (int slot)
    {
        return table.slotIds [ slot ] ;
    }

    public int GetPriceVolumeTotalCount(int slot)
    {
        return table.counts [ slot ] ;
    }

    /**
     * Searches by sequence, not by slot, and returns 0 when seq is in no slot.
     */
    public short GetPriceVolumeStatus(int seq)
    {
        short status = 0 ;
        int i = 0 ;

        for (  ; i < MAX_CACHE_SLOT ; i ++)
        {
            if (table.slotIds [ i ] == seq)
            {
                break ;
            }
        }

        if (i < MAX_CACHE_SLOT)
        {
            status = table.statuses [ i ] ;
        }

        return status ;
    }

    /**
     * slot must hold an entries array, and volePosition must be below
     * GetPriceVolumeTotalCount(slot); neither is checked here.
     */
    public void GetPriceVolume(int slot, int volePosition, TwnRTStockNumber price, TwnRTStockNumber volume)
    {
        price.setValue( table.entries [ slot ][ volePosition ].key ) ;
        volume.setValue( table.entries [ slot ][ volePosition ].volume ) ;
    }

    /**
     * Adds addVolume to the pair whose key equals keyPrice in seqNo's slot and returns true. It
     * returns false, changing nothing, when the sequence is not cached or no pair has that price,
     * since no pair is ever added here. Example: with pairs (100,5) and (101,2),
     * SaveTickPriceVolume(seq,101,3) leaves (101,5) and returns true.
     */
    public boolean SaveTickPriceVolume ( int seqNo, long keyPrice, long addVolume)
    {
        boolean ret = false ;

        for (int i=0 ; i<MAX_CACHE_SLOT ; i++)
        {
            if (table.slotIds [ i ] == seqNo)
            {
                for (int j=0 ; j < table.counts [ i ] ; j++)
                {
                    if (table.entries [ i ][ j ].key == keyPrice)
                    {
                        ret = true ;

                        table.entries [ i ][ j ].volume += addVolume ;
                        break ;
                    }
                }

                // Only the first slot holding seqNo is examined.
                break ;
            }
        }

        return ret ;
    }


    /**
     * Writes the header, then the slot table, then, for each slot with a nonzero id, its counts
     * pairs in slot order; loadFromFile reads them back in the same order. The file is opened in
     * rw mode and written from offset 0, and a failed open skips the save after printing the stack
     * trace.
     */
    private void saveToFile ()
    {
        if (file == null)
        {
            try
            {
                file = new RandomAccessFile ( filePath , "rw" ) ;
            }
            catch ( FileNotFoundException e )
            {
                e.printStackTrace();
            }

            if (file == null)
            {
                return ;
            }
        }

        // 設定檔頭
        FileHeader header = new FileHeader () ;
        header.flag = 0 ;
        header.code =  (int)staticCode ;
        // Example: staticCode 1234 gives code 1234 and total 0 + 1234 = 1234, which loadFromFile
        // recomputes to check the header.
        header.total = header.flag + header.code ;

        byte [] headBuffer = new byte [ FileHeader.getSize () ] ;
        byte [] cacheBuffer = new byte[ SlotTable.getSize() ] ;

        try
        {
            // 存檔頭
            header.save(  headBuffer , math ) ;

            file.seek(0);
            file.write(headBuffer);

            // 存快取表
            table.save( cacheBuffer , math ) ;

            file.write(cacheBuffer);

            // 存快取資料
            for (int slotIndex = 0 ; slotIndex < MAX_CACHE_SLOT ; slotIndex++)
            {
                if (table.slotIds [ slotIndex ] != 0)
                {
                    // 儲存快取資料
                    for (int i=0 ; i < table.counts [ slotIndex ] ; i++)
                    {
                        // Each pair is written as two 4-byte ints, so the long key and volume keep
                        // only their low 32 bits.
                        file.writeInt( (int)table.entries [ slotIndex ][ i ].key );
                        file.writeInt( (int)table.entries [ slotIndex ][ i ].volume );
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try
        {
            file.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        file = null ;
    }

    /**
     * Restores staticCode, the slot table and every slot's pairs from the file. Opening in rw mode
     * creates the file when it is absent; a header that is short or fails its check leaves isError
     * true, and the file is deleted after closing.
     */
    private void loadFromFile ()
    {
        int read = 0 ;
        boolean isError = true ;

        if (file == null)
        {
            try
            {
                file = new RandomAccessFile ( filePath , "rw" );
            }
            catch (FileNotFoundException e1)
            {
                e1.printStackTrace();
            }

            if (file == null)
            {
                return ;
            }
        }

        byte [] headBuffer = new byte[FileHeader.getSize()] ;

        try
        {
            file.seek(0);
            // A new, empty file makes read return -1, which fails the size test below and leads to
            // deletion.
            read = file.read(headBuffer);
        } catch (IOException e)
        {
            e.printStackTrace();
            read = 0 ;
        }

        // 檢查檔案是否正確
        if (read == FileHeader.getSize() )
        {
            FileHeader header = new FileHeader () ;
            header.load(headBuffer, 0 , math ) ;

            // 檢查檔頭
            long total = header.flag + header.code ;

            // Example: flag 0, code 1234 and total 1234 pass; any other total rejects the file and
            // leaves the cache empty.
            if ( (header.flag == 0) && ( header.total == total ) )
            {
                staticCode = header.code ;

                byte [] cacheBuffer = new byte[ SlotTable.getSize () ] ;

                try
                {
                    // 讀取快取表
                    file.read(cacheBuffer);
                    // load cannot return false here, because cacheBuffer is exactly getSize()
                    // bytes and is read from offset 0.
                    table.load( cacheBuffer, 0 , math ) ;


                    // 讀取快取資料
                    for (int slotIndex = 0 ; slotIndex < MAX_CACHE_SLOT ; slotIndex++)
                    {
                        // The ints must be consumed in the same slot order saveToFile wrote them,
                        // since the file holds no per-slot markers.
                        if (table.counts [ slotIndex ] != 0)
                        {
                            if (table.entries [ slotIndex ] == null)
                            {
                                table.entries [ slotIndex ] = new PriceVolume [ table.counts [ slotIndex ] ] ;
                            }

                            for (int i=0 ; i < table.counts [ slotIndex ] ; i++)
                            {
                                if ( table.entries [ slotIndex ][ i ] == null )
                                {
                                    table.entries [ slotIndex ][ i ] = new PriceVolume () ;
                                }

                                table.entries [ slotIndex ][ i ].key = file.readInt();
                                table.entries [ slotIndex ][ i ].volume = file.readInt();
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();

                    table.cursor = 0 ;
                    Arrays.fill(table.slotIds, 0) ;
                    Arrays.fill(table.counts, 0) ;
                    Arrays.fill(table.statuses, (short) 0 ) ;
                }

                // Once the header passes, the file is kept even if reading the pairs threw, but
                // the table is then left empty.
                isError = false ;
            }
        }

        try
        {
            file.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        file = null ;

        // Reached only when the header was short, unreadable or failed its check; the local File
        // hides the field of the same name.
        if (isError)
        {
            File file = new File (filePath) ;
            file.delete() ;
        }
    }
}
