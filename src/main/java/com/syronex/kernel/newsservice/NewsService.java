/*
 * Builds news-service requests for a remote server and reads cached news data from a local
 * database. Each request method fills a fresh request object, sets a type code that says which
 * filters are filled, and passes it to the inherited Request with a code from
 * NewsServiceRequestDefine. Each database method shares the adapter set in Create and brackets its
 * read with open and close. On an SQLException it logs the error and still closes. Create must run
 * before any database method, because until then the adapter field is null and open would throw a
 * NullPointerException.
 */
package com.syronex.kernel.newsservice;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.BaseServiceClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.common.ThreadMessageQueue;
import com.syronex.kernel.newsservicedata.NS_GET_NEWS_LATEST_LOGIN_DATE;
import com.syronex.kernel.newsservicedata.NS_MAPPING_TABLE;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS;
import com.syronex.kernel.newsservicedata.NS_WRITE_NEWS_MAPPING_LIST;
import com.syronex.kernel.newsservicedata.NewsServiceDataAdapter;
import com.syronex.kernel.newsservicedata.NewsServiceDataClient;
import com.syronex.kernel.serviceapi.NewsDataAPI;

import java.util.ArrayList;

/**
 * Supplies its encoder/decoder and data client to the base class through the two Alloc factory
 * methods, each of which returns a new instance per call.
 */
public class NewsService extends BaseServiceClient {
    
    static public byte loginClientMainCategory;
    
    /**
     * Null until Create assigns it, so every method below that opens the database depends on
     * Create having run first.
     */
    private NewsServiceDataAdapter dataAdapter = null;
    
    /**
     * The data client's OnCreate, run inside Create, makes the adapter singleton that the reads
     * here share.
     */
    @Override
    public void Create(ThreadMessageQueue tmq, int sid, int qid) {
        super.Create(tmq, sid, qid);
        dataAdapter = NewsServiceDataAdapter.getInstance();
    }

    @Override
    public ServiceEncDecClient AllocEncDecClient() {
        return new NewsServiceEncDecClient();
    }

    @Override
    public BaseDataClient AllocDataClient() {
        return new NewsServiceDataClient();
    }

    @Override
    public boolean IsRequestLogin() {
        return false;
    }
    
    @Override
    public void OnRemoteDataServerConnected() {
        // A login is sent as soon as the remote data server connects, through NewsDataAPI rather
        // than through the login methods of this class.
        NewsDataAPI.sendLogin(0, 0);
    }
    
    /**
     * Loads the mapping table at most once. It reads only while NS_MAPPING_TABLE.mappingTable is
     * null, and later calls do nothing. If readMappingTable throws, setMappingTable is skipped, so
     * the table stays null and the next call tries again.
     */
    public void initMappingTable() {
        if( NS_MAPPING_TABLE.mappingTable == null ) {
            try{
                dataAdapter.open();
                NS_WRITE_NEWS_MAPPING_LIST newsMappingTable = new NS_WRITE_NEWS_MAPPING_LIST();
                dataAdapter.readMappingTable(newsMappingTable);
                NS_MAPPING_TABLE.setMappingTable(newsMappingTable);
                
            } catch (SQLException e) {
                KernelLog.d("SQLException", String.valueOf(e));
            }
            // Outside the try so the adapter is closed whether or not the read failed.
            dataAdapter.close();
        }
    }

    /**
     * Sends the two locally stored version codes with the login request. If the read throws, the
     * {0,0} default is sent instead. The array readVersionCode returns must have at least two
     * entries, or the index lines below throw. Index 0 is the mapping-table code and index 1 is
     * the category code.
     */
    public void login() {
        int[] versionCodes = new int[]{0,0};
        try{
            dataAdapter.open();
            versionCodes = dataAdapter.readVersionCode();
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        dataAdapter.close();
        
        NS_REQUEST_LOGIN data  = new NS_REQUEST_LOGIN();
        data.NewsMappingTableCode = versionCodes[0];
        data.NewsCategoryCode = versionCodes[1];
        
        Request(NewsServiceRequestDefine.LOGIN, data);
    }
    
    /**
     * Sends the request with no fields set, and unlike login it does not touch the database.
     */
    public void loginNew() {
        NS_REQUEST_LOGIN_NEW data  = new NS_REQUEST_LOGIN_NEW();
        
        Request(NewsServiceRequestDefine.LOGIN_NEW, data);
    }
    
    /**
     * Every registerNews overload sets both flags to 1. They differ only in requestType: 0 with no
     * filter, 1 with a source, 2 adding a category, 3 adding a subcategory, and 4 for a list.
     */
    public void registerNews() {
        NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
        data.selfSelectFlag = 1;
        data.level1NewsFlag = 1;
        data.requestType = 0;
        Request(NewsServiceRequestDefine.REGISTER_PUSH, data);
    }
    
    public void registerNews(byte sourceID) {
        NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
        data.selfSelectFlag = 1; 
        data.level1NewsFlag = 1;
        data.requestType = 1;
        data.sourceID = sourceID;
        
        Request(NewsServiceRequestDefine.REGISTER_PUSH, data);
    }
    
    public void registerNews(byte sourceID, byte categoryID) {
        NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
        data.selfSelectFlag = 1; 
        data.level1NewsFlag = 1;
        data.requestType = 2;
        data.sourceID = sourceID;
        data.categoryID = categoryID;
        
        Request(NewsServiceRequestDefine.REGISTER_PUSH, data);
    }
    
    public void registerNews(byte sourceID, byte categoryID, byte subCategoryID) {
        NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
        data.selfSelectFlag = 1; 
        data.level1NewsFlag = 1;
        data.requestType = 3;
        data.sourceID = sourceID;
        data.categoryID = categoryID;
        data.subCategoryID = subCategoryID;
        
        Request(NewsServiceRequestDefine.REGISTER_PUSH, data);
    }
    
    /**
     * Returns false and sends nothing when the array lengths differ. A single entry goes through
     * the three-byte overload as requestType 3, so type 4 is only sent for two or more entries.
     * All arrays must be non-null and non-empty, or indexing throws. Example: three triples put
     * triple 0 in the single fields, so moreCount is 2 and triples 1 and 2 land at indices 0 and 1
     * of the more arrays.
     */
    public boolean registerNews(byte[] sourceID, byte[] categoryID, byte[] subCategoryID) {
        if( sourceID.length == 1 ) {
            registerNews( sourceID[0], categoryID[0], subCategoryID[0]);
            return true;
        }
        else if( sourceID.length == categoryID.length && categoryID.length == subCategoryID.length ) {
            NS_REQUEST_REGISTER_PUSH data = new NS_REQUEST_REGISTER_PUSH();
            data.selfSelectFlag = 1; 
            data.level1NewsFlag = 1;
            data.requestType = 4;
            data.sourceID = sourceID[0];
            data.categoryID = categoryID[0];
            data.subCategoryID = subCategoryID[0];
            
            // the first entry goes in the single fields, the rest in the "more" arrays
            int moreCount = sourceID.length - 1;
            // The cast to byte keeps the count equal to the arrays' length only up to 127 extra
            // entries. Past that the byte wraps while the arrays keep the full length.
            data.countofSubCategory = (byte) moreCount;
            data.moreSourceID = new byte[moreCount];
            data.moreCategoryID = new byte[moreCount];
            data.moreSubCategoryID = new byte[moreCount];
            
            for( int i=0 ; i<moreCount ; i++ ) {
                data.moreSourceID[i] = sourceID[i+1];
                data.moreCategoryID[i] = categoryID[i+1];
                data.moreSubCategoryID[i] = subCategoryID[i+1];
            }
            
            Request(NewsServiceRequestDefine.REGISTER_PUSH, data);
            return true;
        }
        return false;        
    }
    
    public ArrayList<NS_WRITE_NEWS> requestDBNews(byte level1NewsID) {
        try{
            dataAdapter.open();
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        dataAdapter.close();
        return null;
    }
    
    public ArrayList<NS_WRITE_NEWS> requestDBNews(byte level1NewsID,byte level2NewsID) {
        try{
            dataAdapter.open();
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        dataAdapter.close();
        
        return null;
    }
    
    /**
     * The four overloads differ only in serailType: 0 with no filter, 1 with a source, 2 adding a
     * category, 3 adding a subcategory. startSerial and newsCount are passed through unchanged.
     */
    public void requestRTNewsTitle(int startSerial, int newsCount) {
        NS_REQUEST_QUERY_RT_NEWS_TITLE data  = new NS_REQUEST_QUERY_RT_NEWS_TITLE();
        data.startSerial = startSerial;
        data.newsCount = newsCount;
        data.serailType = 0;
        Request(NewsServiceRequestDefine.QUERY_RT_NEWS_TITLE, data);
    }
    
    public void requestRTNewsTitle(int startSerial, int newsCount, byte sourceID) {
        NS_REQUEST_QUERY_RT_NEWS_TITLE data  = new NS_REQUEST_QUERY_RT_NEWS_TITLE();
        data.startSerial = startSerial;
        data.newsCount = newsCount;
        data.serailType = 1;
        data.sourceID = sourceID;
        Request(NewsServiceRequestDefine.QUERY_RT_NEWS_TITLE, data);
    }
    
    public void requestRTNewsTitle(int startSerial, int newsCount, byte sourceID, byte categoryID) {
        NS_REQUEST_QUERY_RT_NEWS_TITLE data  = new NS_REQUEST_QUERY_RT_NEWS_TITLE();
        data.startSerial = startSerial;
        data.newsCount = newsCount;
        data.serailType = 2;
        data.sourceID = sourceID;
        data.categoryID = categoryID;
        Request(NewsServiceRequestDefine.QUERY_RT_NEWS_TITLE, data);
    }
    
    public void requestRTNewsTitle(int startSerial, int newsCount, byte sourceID, byte categoryID, byte subCategoryID) {
        NS_REQUEST_QUERY_RT_NEWS_TITLE data  = new NS_REQUEST_QUERY_RT_NEWS_TITLE();
        data.startSerial = startSerial;
        data.newsCount = newsCount;
        data.serailType = 3;
        data.sourceID = sourceID;
        data.categoryID = categoryID;
        data.subCategoryID = subCategoryID;
        Request(NewsServiceRequestDefine.QUERY_RT_NEWS_TITLE, data);
    }
    
    /**
     * Reads the table afresh on each call and returns it without storing it in NS_MAPPING_TABLE,
     * unlike initMappingTable. The returned list is never null. After an SQLException it holds
     * whatever readMappingTable had filled before failing.
     */
    public NS_WRITE_NEWS_MAPPING_LIST requestMappingTable() {
        NS_WRITE_NEWS_MAPPING_LIST newsMappingTable = new NS_WRITE_NEWS_MAPPING_LIST();
        try{
            dataAdapter.open();
            dataAdapter.readMappingTable(newsMappingTable);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        dataAdapter.close();
        return newsMappingTable;
    }
    
    /**
     * serialType follows the same 0 to 3 scheme as the title overloads, rising with each filter
     * that is supplied.
     */
    public void requestNewsContent(short newsSerial) {
        NS_REQUEST_QUERY_RT_NEWS_CONTENT data  = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
        data.serial = newsSerial;
        data.serialType = 0;
        Request(NewsServiceRequestDefine.QUERY_RT_NEWS_CONTENT, data);
    }
    
    public void requestNewsContent(short newsSerial, byte sourceID) {
        NS_REQUEST_QUERY_RT_NEWS_CONTENT data  = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
        data.serial = newsSerial;
        data.serialType = 1;
        data.sourceID = sourceID;
        Request(NewsServiceRequestDefine.QUERY_RT_NEWS_CONTENT, data);
    }
    
    public void requestNewsContent(short newsSerial, byte sourceID, byte categoryID) {
        NS_REQUEST_QUERY_RT_NEWS_CONTENT data  = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
        data.serial = newsSerial;
        data.serialType = 2;
        data.sourceID = sourceID;
        data.categoryID = categoryID;
        Request(NewsServiceRequestDefine.QUERY_RT_NEWS_CONTENT, data);
    }
    
    public void requestNewsContent(short newsSerial, byte sourceID, byte categoryID, byte subCategoryID) {
        NS_REQUEST_QUERY_RT_NEWS_CONTENT data  = new NS_REQUEST_QUERY_RT_NEWS_CONTENT();
        data.serial = newsSerial;
        data.serialType = 3;
        data.sourceID = sourceID;
        data.categoryID = categoryID;
        data.subCategoryID = subCategoryID;
        Request(NewsServiceRequestDefine.QUERY_RT_NEWS_CONTENT, data);
    }
    
    /**
     * Wraps one serial in a one-element int array with count 1. This sends the same request as the
     * list overload called with a count of 1.
     */
    public void requestHistoryNewsTitle(byte newsDateLeap, short newsTitleSerial) {
        NS_REQUEST_QUERY_HISTORY_NEWS_TITLE data  = new NS_REQUEST_QUERY_HISTORY_NEWS_TITLE();
        data.dateLeap = newsDateLeap;
        data.newsTitleSerial = new int[1];
        data.newsTitleSerial[0] = newsTitleSerial;
        data.newsTitleCount = 1;
        Request(NewsServiceRequestDefine.QUERY_HISTORY_NEWS_TITLE, data);
    }
    
    /**
     * Copies only the first newsTitleCount serials, widening each short to int. Example: count 2
     * with serials {5, 9, 12} sends {5, 9}. The array must hold at least that many entries, and a
     * negative count throws NegativeArraySizeException.
     */
    public void requestHistoryNewsTitle(byte newsDateLeap, byte newsTitleCount, short[] newsTitleSerial) {
        NS_REQUEST_QUERY_HISTORY_NEWS_TITLE data  = new NS_REQUEST_QUERY_HISTORY_NEWS_TITLE();
        data.dateLeap = newsDateLeap;
        data.newsTitleCount = newsTitleCount;
        data.newsTitleSerial = new int[newsTitleCount];
        for( int i=0 ; i<newsTitleCount ; i++ ) {
            data.newsTitleSerial[i] = newsTitleSerial[i];
        }
        Request(NewsServiceRequestDefine.QUERY_HISTORY_NEWS_TITLE, data);
    }
    
    /**
     * Same single-serial wrapping as requestHistoryNewsTitle, but for content.
     */
    public void requestHistoryNewsContent(byte newsDateLeap, short newsContentSerial) {
        NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT data  = new NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT();
        data.dateLeap = newsDateLeap;
        data.newsContentSerial = new int[1];
        data.newsContentSerial[0] = newsContentSerial;
        data.newsContentCount = 1;
        Request(NewsServiceRequestDefine.QUERY_HISTORY_NEWS_CONTENT, data);
    }
    
    /**
     * Copies the first newsContentCount serials. The same length and negative-count rules as the
     * title list apply.
     */
    public void requestHistoryNewsContent(byte newsDateLeap, byte newsContentCount, short[] newsContentSerial) {
        NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT data  = new NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT();
        data.dateLeap = newsDateLeap;
        data.newsContentCount = newsContentCount;
        data.newsContentSerial = new int[newsContentCount];
        for( int i=0 ; i<newsContentCount ; i++ ) {
            data.newsContentSerial[i] = newsContentSerial[i];
        }
        Request(NewsServiceRequestDefine.QUERY_HISTORY_NEWS_CONTENT, data);
    }
    
    /**
     * Fills the caller's object in place. If the read throws, the object is left as the adapter
     * left it, and only the log shows the failure.
     */
    public void requestLatestLoginDate(NS_GET_NEWS_LATEST_LOGIN_DATE newsLatestLoginData) {
        try{            
            dataAdapter.open();
            dataAdapter.requestLatestLoginDate(newsLatestLoginData);
        } catch (SQLException e) {
            KernelLog.d("SQLException", String.valueOf(e));
        }
        dataAdapter.close();        
    }

    /**
     * searialType 0 sends no ID lists. Types 1 to 3 send one-element lists of source, then
     * category, then subcategory.
     */
    public void searchRTNews(String searchString, byte searchTitleCount) {
        NS_REQUEST_SEARCH_RT_NEWS_STRING data  = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
        data.searchString = searchString;
        data.searchTitleCount = searchTitleCount;
        data.searialType = 0;
        Request(NewsServiceRequestDefine.SEARCH_RT_NEWS_STRING, data);
    }
    
    public void searchRTNews(byte sourceID, String searchString, byte searchTitleCount) {
        NS_REQUEST_SEARCH_RT_NEWS_STRING data  = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
        data.searchString = searchString;
        data.searchTitleCount = searchTitleCount;
        data.searialType = 1;
        data.listSourceID = new byte[1];
        data.listSourceID[0] = sourceID;
        Request(NewsServiceRequestDefine.SEARCH_RT_NEWS_STRING, data);
    }
    
    public void searchRTNews(byte sourceID, byte categoryID, String searchString, byte searchTitleCount) {
        NS_REQUEST_SEARCH_RT_NEWS_STRING data  = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
        data.searchString = searchString;
        data.searchTitleCount = searchTitleCount;
        data.searialType = 2;
        data.listSourceID = new byte[1];
        data.listCategoryID = new byte[1];
        data.listSourceID[0] = sourceID;
        data.listCategoryID[0] = categoryID;
        Request(NewsServiceRequestDefine.SEARCH_RT_NEWS_STRING, data);
    }
    
    public void searchRTNews(byte sourceID, byte categoryID, byte subCategoryID, String searchString, byte searchTitleCount) {
        NS_REQUEST_SEARCH_RT_NEWS_STRING data  = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
        data.searchString = searchString;
        data.searchTitleCount = searchTitleCount;
        data.searialType = 3;
        data.listSourceID = new byte[1];
        data.listCategoryID = new byte[1];
        data.listSubCategoryID = new byte[1];
        data.listSourceID[0] = sourceID;
        data.listCategoryID[0] = categoryID;
        data.listSubCategoryID[0] = subCategoryID;
        Request(NewsServiceRequestDefine.SEARCH_RT_NEWS_STRING, data);
    }
    
    /**
     * Unlike the list form of registerNews, all entries go into the lists, with none split off
     * into single fields. subCategoryNum sets both the count and the list length. Each input array
     * needs at least that many entries, and a negative count throws NegativeArraySizeException.
     */
    public void searchRTNews(byte subCategoryNum, byte[] sourceID, byte[] categoryID, byte[] subCategoryID, String searchString, byte searchTitleCount) {
        NS_REQUEST_SEARCH_RT_NEWS_STRING data  = new NS_REQUEST_SEARCH_RT_NEWS_STRING();
        data.searchString = searchString;
        data.searchTitleCount = searchTitleCount;
        data.searialType = 4;
        data.countOfSubCategory = subCategoryNum;
        data.listSourceID = new byte[subCategoryNum];
        data.listCategoryID = new byte[subCategoryNum];
        data.listSubCategoryID = new byte[subCategoryNum];
        for( int i=0 ; i<subCategoryNum ; i++ ) {
            data.listSourceID[i] = sourceID[i];
            data.listCategoryID[i] = categoryID[i];
            data.listSubCategoryID[i] = subCategoryID[i];
        }
        Request(NewsServiceRequestDefine.SEARCH_RT_NEWS_STRING, data);
    }
    
    /**
     * Sends only the search string and title count, with no type code or ID filters.
     */
    public void searchHistoryNews(String searchString, byte searchTitleCount) {
        NS_REQUEST_SEARCH_HISTORY_NEWS_CONTAIN data  = new NS_REQUEST_SEARCH_HISTORY_NEWS_CONTAIN();
        data.searchString = searchString;
        data.searchTitleCount = searchTitleCount;
        Request(NewsServiceRequestDefine.SEARCH_HISTORY_NEWS_STRING, data);
    }

}
