/*
 * Loads option categories and their contract selections from the kernel name and data services,
 * and caches them for the option chain screen. loadCategories fills categoryMap and records
 * maxCategoryId, which loadContractSelections then uses to size the strike group list, so it has
 * to run first; while maxCategoryId is still 0 the list gets a single slot. loadContractSelections
 * fills contractInfoMap by category key and select id, and appends ContractEntry records that
 * getContractDates and fillFulfillValues read later. PM categories are keyed by their ID plus
 * optPmOffset, and the offset is taken off again before each service call.
 */
package com.syronex.ui.option;

import android.content.Context;

import com.syronex.kernel.optionservicedata.OPTION_CONTRACT_INFO;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.stockstep.CStkStep;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class OptionDataManager {
	/**
	 * Keeps a PM category's key apart from the plain one: ID 5 with OptPMFlag set becomes map key
	 * "105" and list id 105.
	 */
	public static int optPmOffset = 100; 
	final String defaultMarker = "OOOOO"; 
		
		/**
		 * One category as the service reports it; the PM offset lives only in the map key and
		 * listId, not in id.
		 */
		public class CategoryInfo {
			public StringBuffer id = new StringBuffer(); // Contract Index
			public StringBuffer name = new StringBuffer(); // Category name
			public boolean afterMarketFlag; // AM/PM flag of the category
			public boolean optPmFlag;
		}
		
		Context context;

		/**
		 * Keys are decimal strings, so the TreeMap orders them as text, e.g. "105" sorts before
		 * "5".
		 */
		TreeMap<String, CategoryInfo> categoryMap = null;
		
		// The map holds the contract information of this group of options
		// The first key is the Index of the group, the second is the select id
		// of the contract date
		TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>> contractInfoMap = null;
		/**
		 * Hands out the live map, so whatever the caller changes shows up in later lookups here.
		 */
		public TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>> getContractInfoMap(){
			return contractInfoMap;
		}
		
		/**
		 * One entry for each new (category, select id) pair, in the order loadContractSelections
		 * created them; getContractDates returns dates in this same order.
		 */
		Vector<ContractEntry> contractEntries = null; 
		/**
		 * Largest list id seen so far, PM offset included; it only ever grows.
		 */
		private int maxCategoryId = 0;
		/**
		 * The field initializers leave all three collections null before this body runs, so each
		 * check creates a new empty collection.
		 */
		public OptionDataManager(Context con) {
			context = con;
			
			if( categoryMap == null )
				categoryMap = new TreeMap<String, CategoryInfo>( );
			else
				categoryMap.clear();
			
			if( contractInfoMap == null )
				contractInfoMap = new TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>>( );
			else
				contractInfoMap.clear();

			if( contractEntries == null )
				contractEntries = new Vector<ContractEntry>();
			else
				contractEntries.clear();
		}

		/**
		 * Appends to the caller's lists without clearing them, keeping listName and listId
		 * index-aligned; a repeated ID overwrites its categoryMap entry but is still added to both
		 * lists again.
		 */
		void loadCategories( List<String> listName, List<Integer> listId ) {
			CATEGORY_CONCEPT_NAMEX catName = new CATEGORY_CONCEPT_NAMEX();
			catName.ServiceID = 2;
			RTStockNameInfo.GetAllCategoryConcept( catName );

			// Counter gives how many GategoryConcept slots the service filled.
			for( int i = 0; i < catName.Counter ; i++ ) {
				CategoryInfo ci = new CategoryInfo();
				ci.name = new StringBuffer( new String(catName.GategoryConcept[i].Name));
				ci.id = new StringBuffer(new String(String.valueOf(catName.GategoryConcept[i].ID)));
				ci.afterMarketFlag = catName.GategoryConcept[i].AMPMFlag;
				ci.optPmFlag = catName.GategoryConcept[i].OptPMFlag;
				
				if( catName.GategoryConcept[i].OptPMFlag ) {
					categoryMap.put(new String(String.valueOf(catName.GategoryConcept[i].ID+optPmOffset)), ci);
				} else {
					categoryMap.put(new String(String.valueOf(catName.GategoryConcept[i].ID)), ci);
				}
				listName.add( ci.name.toString());
				if( catName.GategoryConcept[i].OptPMFlag )
					listId.add( catName.GategoryConcept[i].ID+optPmOffset );
				else
					listId.add( catName.GategoryConcept[i].ID );
			}
			// Scans all of listId, including any ids the caller put there beforehand.
			for( int i = 0; i < listId.size(); i++ ){
				if( maxCategoryId < listId.get(i)) {
					maxCategoryId = listId.get(i);
				}
			}
		}

		
		// Input: the selectContractCategoryId: index of group of options selected
		// Output: the strike groups in IdxGroupList and the contract information map of that group
		void loadContractSelections(ArrayList<OptionChainView.StrikeGroup> IdxGroupList, int selectContractCategoryId) {
			// selectParms fetches the select ids (contract dates) of the category, and
			// selectIParms is reused for each of those dates to fetch the contracts under it.
			STOCK_NAME_SELECT selectParms = new STOCK_NAME_SELECT();
			STOCK_NAME_SELECT selectIParms = new STOCK_NAME_SELECT();
			
			// The list is refilled with maxCategoryId + 1 empty groups so a category key can be
			// used directly as an index; a max of 105 gives 106 slots.
			if( IdxGroupList.size() > 0)
				IdxGroupList.clear();

			// create an empty strike group for every category id
			for(int i = 0; i < maxCategoryId + 1; i++) {
				OptionChainView.StrikeGroup sg = new OptionChainView.StrikeGroup();
				sg.strikeIndexes = new ArrayList<Integer>();
				IdxGroupList.add(sg);
			}
				
			// Get the trading date to build the settlement dates
			STOCK_DATA_TRADEDATE softData = new STOCK_DATA_TRADEDATE();
			softData.ServiceID = 1;
			RTStockDataInfo.GetStockDate(softData);
			
			// Walks every category, but only the key equal to selectContractCategoryId gets past
			// the check below.
			java.util.Iterator<Map.Entry<String, CategoryInfo>> itCitem = categoryMap.entrySet().iterator();
			int executePriceIdx;
				
			// Collects the strike step of the first contract of each date; it is cleared after the
			// category is done.
			ArrayList<Integer> tempStrikePriceTable = new ArrayList<Integer>();
			// loop through the option group category
			while(itCitem.hasNext()) {
				String categoryIdx = itCitem.next().getKey();
				
				if(selectContractCategoryId != Integer.parseInt(categoryIdx ))
					continue; // get and process only the selected option index, ignore the rest
	
				// Get the first select date group
				selectParms.ServiceID = 2;
				selectParms.SelectNo = 0;
					
				// A key at or above the offset is a PM category: "105" becomes ContractIdx 5 with
				// AMPMFlag true.
				if(Integer.parseInt(categoryIdx) >= optPmOffset) {
					selectParms.ContractIdx = (short)(Integer.parseInt(categoryIdx)-optPmOffset);
					selectParms.AMPMFlag = true;
				} else {
					selectParms.ContractIdx = (short)(Integer.parseInt(categoryIdx));
					selectParms.AMPMFlag = false;
				}
				RTStockNameInfo.GetStockSelect(selectParms);

				for(executePriceIdx = 0; executePriceIdx < selectParms.SelectCount; executePriceIdx++) {
	
					// Now, selectParms.SelectID holds all the select groups (ie selection date), 
					// for each IDX, 
					// get all prices
	
					selectIParms.ServiceID = 2;
					selectIParms.SelectNo = (short)selectParms.SelectID[executePriceIdx];
					
					if(Integer.parseInt(categoryIdx) >= optPmOffset) {
						selectIParms.ContractIdx = (short)(Integer.parseInt(categoryIdx)-optPmOffset);
						selectIParms.AMPMFlag = true;
					} else {
						selectIParms.ContractIdx = (short)(Integer.parseInt(categoryIdx));
						selectIParms.AMPMFlag = false;
					}
					RTStockNameInfo.GetStockSelect(selectIParms);

					TreeMap<String, OPTION_CONTRACT_INFO> contractEntry = contractInfoMap.get(categoryIdx);
	
					if(contractEntry == null ) {
						contractEntry = new TreeMap<String, OPTION_CONTRACT_INFO>();
						contractInfoMap.put(categoryIdx, contractEntry);
					}
					
					// Looking up an existing entry first means a repeated call reuses it and adds
					// no duplicate ContractEntry.
					OPTION_CONTRACT_INFO contractInfo = contractEntry.get(""+selectParms.SelectID[executePriceIdx]);
					if(contractInfo == null) {
						contractInfo = new OPTION_CONTRACT_INFO();
						contractEntry.put(""+selectParms.SelectID[executePriceIdx], contractInfo);
						
						// save the contract entry
						ContractEntry ce = new ContractEntry();
						ce.key = categoryIdx;
						
						// build the contract date from the trade date and the select id
						if(((softData.wTradeDay/10000)%10) > selectParms.SelectID[executePriceIdx]/1000 ) {
							ce.date = ""+((softData.wTradeDay/10000 + 1)*1000 + (selectParms.SelectID[executePriceIdx]%1000 )); 
						} else {
							ce.date = ""+(((softData.wTradeDay/100000)*10000) + (selectParms.SelectID[executePriceIdx]%10000));
						}
						
						contractEntries.add(ce);
					}

					// Now fulfill the startprice array
					if(contractInfo.tmIFullfill.size() > 0)
						contractInfo.tmIFullfill.clear();

					// Collect the strike price of each option, keyed by its select id
					TreeMap<Integer, Integer> fulfillMap = new TreeMap<Integer, Integer>();
					// temp holds [strike price, strike step]; only the step of the first contract
					// (i == 0) goes into the strike table.
					for(int i= 0; i < selectIParms.SelectCount; i++) {
						int temp[] = getExecutePriceInfo(selectIParms.SelectID[i]);
						if( 0 == i ) // get the strike price index and save.
							tempStrikePriceTable.add(temp[1]);
						fulfillMap.put(selectIParms.SelectID[i], temp[0]);
					}
					
					// The new TreeMap orders select ids by strike price and breaks ties by id, so
					// two equal prices don't collapse into one entry. The comparator reads
					// fulfillMap, so every key put in must already be in it, which putAll from
					// that same map ensures. When no contracts come back, the cleared old map
					// stays in place.
					if(fulfillMap.size() > 0) {
	 					Comparator<Object> comparator =new ValueOrderComparator(fulfillMap);  
		 	            // order the entries by strike price
		 	            TreeMap<Integer, Integer> sorted_contractMap = new TreeMap<Integer, Integer>(comparator);  
		 	           contractInfo.tmIFullfill = sorted_contractMap;  
		 	           contractInfo.tmIFullfill.putAll(fulfillMap);
					}
				}

				// The steps gathered for this category go into the slot matching its key; key
				// "105" fills slot 105.
				OptionChainView.StrikeGroup sg = new OptionChainView.StrikeGroup();
				sg.strikeIndexes = new ArrayList<Integer>();
				for(int i = 0; i < tempStrikePriceTable.size(); i++) {
					sg.strikeIndexes.add(tempStrikePriceTable.get(i));
				}
				IdxGroupList.set(Integer.parseInt(categoryIdx),sg);
				tempStrikePriceTable.clear();
			}
		}
		/**
		 * Get the strike price and its step out from api
		 * @param stockSeq 
		 */
		int[] getExecutePriceInfo(int stockSeq) {
			// Asks the option info service for one contract and returns [ExecutePrice,
			// ExecutePriceStep].
			int temp[] = null;
			// Get USP of each ExecSeq
			OPT_STOCK_INFO optStockInfo = new OPT_STOCK_INFO();
			optStockInfo.ServiceID = 2;
			optStockInfo.StockSeq = stockSeq;
			RTStockNameInfo.GetOptionStockInfo( optStockInfo);
			temp = new int[2];
			temp[0] = optStockInfo.ExecutePrice;
			temp[1] = optStockInfo.ExecutePriceStep;
			return temp;
		}
		
		
		/**
		 * Sorts keys by their value in base; a key missing from base makes base.get return null
		 * and the unboxing throws.
		 */
		class ValueOrderComparator implements Comparator<Object> {  
	        Map<Integer, Integer> base;  
	        public ValueOrderComparator(Map<Integer, Integer> base) {  
	            this.base = base;  
	        }  
	  
	        // orders keys by their value in base, in increasing order  
	        public int compare(Object entry1, Object entry2) {  
	           if(base.get(entry1).intValue() < base.get(entry2).intValue())
	        	   return -1;
	           else if(base.get(entry1).intValue() == base.get(entry2).intValue())
	        	   return ((Integer)entry1).compareTo((Integer)entry2);
	           else
	        	   return 1;
	        }  
	    }  
		
		/**
		 * key is the category key string; date is the digit string built in
		 * loadContractSelections.
		 */
		class ContractEntry {
				String key;
				String date;
		}
				
		
		/**
		 * Keeps the entries of one category and puts "/" after the first four characters, so
		 * "1235012" becomes "1235/012"; each date therefore needs at least four characters.
		 */
		public String[] getContractDates( int selectedCategoryId )
			{
				Vector<String> optionDates = new Vector<String>();
				Vector<String> contractDates = new Vector<String>();
				String[] contractDatesArr;
				
				if (contractEntries != null) {
					for (int i = 0; i < contractEntries.size(); i++) {
						ContractEntry entry = contractEntries.get(i);
						
						if ( Integer.valueOf(entry.key).intValue() == selectedCategoryId)
						{
							String date = entry.date;
							optionDates.add(date);
						}
					}
				}
				// Correct display the format of date
				contractDatesArr = new String[optionDates.size()];
				for(int k=0;k<optionDates.size();k++) {
					int dateLength = optionDates.elementAt(k).length();
					contractDates.add(optionDates.elementAt(k).substring(0,4) 
							+"/"+optionDates.elementAt(k).substring(4,dateLength));
				}
				
				for(int j=0;j<contractDates.size();j++) {
					contractDatesArr[j] = contractDates.elementAt(j);
				}	
				return contractDatesArr;
			}
		
		/**
		 * Rebuilds the select id key from the two indexes. A strike index below 100 is padded with
		 * "0", so date 3 and strike 12 give "3012", while strike 150 gives "3150"; date 0 gives
		 * just "12". amArray is cleared and refilled with prices in price order only when a
		 * contract is found; otherwise it is left untouched.
		 */
		public void fillFulfillValues(int categoryIndex, int dateIndex, int strikePriceIndex, Vector<String> amArray) {
			String categoryKey = String.valueOf(categoryIndex);
			TreeMap<String, OPTION_CONTRACT_INFO> contractEntry = contractInfoMap.get(categoryKey);
			OPTION_CONTRACT_INFO oci = null;
			if(contractEntry != null) {
				if(strikePriceIndex < 100) {
					if(dateIndex == 0)
						oci = contractEntry.get(String.valueOf(strikePriceIndex));
					else	
						oci = contractEntry.get(String.valueOf(dateIndex)+"0"+String.valueOf(strikePriceIndex));
				} else {
					if(dateIndex == 0)
						oci = contractEntry.get(String.valueOf(strikePriceIndex));
					else
						oci = contractEntry.get(String.valueOf(dateIndex)+String.valueOf(strikePriceIndex));
				}
				if(oci != null) {
					Iterator<Map.Entry<Integer, Integer>> it = oci.tmIFullfill.entrySet().iterator();
					amArray.clear();
					while(it.hasNext()) {
						amArray.add(it.next().getValue().toString());
					}
				}
			}
		}
		
		/**
		 * Loads the price data and the close price data of an option into stockDataArr
		 */
		boolean loadStockData(int serviceId, int stockSeq, STOCK_DATA[] stockDataArr) {
			// Runs two data queries with different InfoFlag masks and stores them in slots 0 and
			// 1, so the array needs at least two slots; the serviceId argument is not read, and
			// the method always returns true.
			STOCK_DATA priceData = new STOCK_DATA();
			priceData.ServiceID = 2;
			priceData.StkSeq = stockSeq;
			priceData.InfoFlag = 0xBFFFFFFF;
			RTStockDataInfo.GetStockData(priceData);
			
			STOCK_DATA closePriceData = new STOCK_DATA();
			closePriceData.ServiceID = 2;
			closePriceData.StkSeq = stockSeq;
			closePriceData.InfoFlag = 0xDFFFFFFF;
			closePriceData.Close = 0x80000000;
			RTStockDataInfo.GetStockData(closePriceData);

			stockDataArr[0] = priceData;
			stockDataArr[1] = closePriceData;
			
			return true;
		}

		/**
		 * Any exception leaves the name empty; the StockID bytes are decoded with the platform
		 * default charset.
		 */
		public String getStockName(int serviceId, int stockSeq) {
			STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
			String stockName = "";
			try {
				stockNameInfo.ServiceID = (byte) serviceId;
				stockNameInfo.StockSeq = stockSeq;
				RTStockNameInfo.GetStockNameInfo( stockNameInfo );
				stockName = new String(stockNameInfo.StockName.StockID);
			}
			catch(Exception e) { }
			return stockName;
		}

		/**
		 * Returns 0 if the lookup throws; the byte step is sign-extended to int.
		 */
		public int getStockStep(int serviceId, int stockSeq) {
			STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
			byte stkStep = 0;
			try {
				stockNameInfo.ServiceID = (byte) serviceId;
				stockNameInfo.StockSeq = stockSeq;
				RTStockNameInfo.GetStockNameInfo( stockNameInfo );
				stkStep = stockNameInfo.StockName.StockStep;
			}
			catch(Exception e) { }
			return stkStep;
		}

		/**
		 * Derives the number of decimal digits from the stock's step through CStkStep; returns 0
		 * if anything throws.
		 */
		public int getStockDotNum(int serviceId, int stockSeq) {
			STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
			byte dotNum = 0;
			try {
				stockNameInfo.ServiceID = (byte) serviceId;
				stockNameInfo.StockSeq = stockSeq;
				RTStockNameInfo.GetStockNameInfo( stockNameInfo );
				dotNum = CStkStep.StkGetDotNum(serviceId, stockNameInfo.StockName.StockStep);
			}
			catch(Exception e) { }
			return dotNum;
		}
	}
