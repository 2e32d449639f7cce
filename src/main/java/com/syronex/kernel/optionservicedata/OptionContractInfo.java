package com.syronex.kernel.optionservicedata;

import android.database.SQLException;
import android.util.SparseArray;

import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_CATEGORY_TBL;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_COMMODITY;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_NAME_CHANGE;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_ONLINE_STEADY;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_STOP_DEAL;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_UPDATE_CONTRACT;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.CONTRACT_ID_MAP_NAME;
import com.syronex.kernel.serviceapi.CONTRACT_KIND;
import com.syronex.kernel.serviceapi.OPT_NEAREST_ARRIVEDATE;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.STOCK_ID_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFOX;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_QUERY_OPT_STOP_DEAL;
import com.syronex.kernel.serviceapi.STOCK_SPOT_INFO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.UnknownFormatConversionException;
import java.util.Vector;

/**
 * This provide a large function for option service database operation
 *
 */
public class OptionContractInfo {
	
	/**
	 * In-memory copy of the stored static code. readStaticCode loads it and setStaticCode changes
	 * it. save writes it back, except when the contract write fails, in which case 0 is stored
	 * instead.
	 */
	long   	staticCode = 0;
	/**
	 * Set to true by applyNameChange and removeFulfill when no contract holds the internal ID they
	 * look for. Nothing in this class sets it back to false, so the caller has to reset it.
	 */
	public boolean mIsSyncError = false;

	/**
	 * One trade date per market key, read by selectContractIds as tradeDate[market]. Only the last
	 * digit of (value / 10000) % 1000 is used, so 12345678 yields 4.
	 */
	int[]	tradeDate = new int[3];
    /**
     * Contract names keyed by ContractIndex and filled by updateContractNames. Entries are updated
     * in place, so a reference taken earlier shows later changes.
     */
    SparseArray<OPTION_CONTRACT_NAME>                                    contractNames = null;
    /**
     * Market key, then contract index, then year key, then contract info. The year key is
     * DateYear*1000 + DateMonth*10 + week digit; year 4, month 12 and week 0 give 4120, so
     * SparseArray order at the innermost level sorts by year, then month, then week. Scans below
     * read market keys by position number, from 0 or 1 up to size()-1, using get(i).
     */
    SparseArray<SparseArray<SparseArray<OPTION_CONTRACT_INFO>>>  		 contractInfos = null;
    /**
     * Maps each category key to its name; fillContractKinds reads it. setCategoryTbl and
     * readCategoryTbl both replace the whole object rather than copying into it.
     */
    SparseArray<StringBuffer>                                            categoryTbl = null;
    /**
     * Converts fulfil step values to integer prices and supplies the decimal count for a step ID.
     * Every call in this class passes market ID 2.
     */
    OptionStepTable                                             stepTable = null;
    private OptionServiceDatabase 	                             database           = null;
    /**
     * Stop-deal list, in which the first count entries of sourceType and contractIdx are valid.
     * setStopDeal and appendStopDeal keep the message object itself, and later appends write into
     * its arrays.
     */
    private SKYDEC_OPTION_STOP_DEAL                             stopDeal           = null;
    private ArrayList<SKYDEC_OPTION_ONLINE_STEADY.PriceSteady>	priceSteadies	   = new ArrayList<SKYDEC_OPTION_ONLINE_STEADY.PriceSteady>();
    
    /**
     * The readers called here open and close the database themselves and swallow SQLException. A
     * failed read therefore leaves the matching structure empty instead of aborting construction.
     */
    public OptionContractInfo(OptionServiceDatabase database, OptionStepTable stepTable) {

    	this.database = database;
        this.stepTable = stepTable;
        contractNames = new SparseArray<OPTION_CONTRACT_NAME>();
        contractInfos = new SparseArray<SparseArray<SparseArray<OPTION_CONTRACT_INFO>>>();
        categoryTbl = new SparseArray<StringBuffer>();

        readStaticCode();
        readCategoryTbl();
        readContractNameInfo();
        readContractInfo();
        // Strike strings are derived from the fulfil values loaded by readContractInfo, so this
        // call has to come after it; addCommodity never writes saStrikePrice.
        GetAllStrikePriceFromCommodity();
        // Only makes sure a stop-deal holder exists; nothing is read from the database for it.
        readStopDealInfo();
    }

    public long GetStaticCode() {
       
    	return staticCode;
    }

    /**
     * Copies element by element into the existing three-slot array, so the caller's array is not
     * kept; the source may hold at most three values.
     */
    public void  SetTradeDate(int[] localTradeDate) {
       
        for (int i=0; i<localTradeDate.length; i++)
        {
            tradeDate[i] = localTradeDate[i];
        }
    }

    /**
     * ikey is the market key whose date is replaced and must be 0, 1 or 2.
     */
    public void  SetTradeDate(int ikey, int dateValue) {
      
    	tradeDate[ikey] = dateValue;

    }

    /**
     * Rebuilds saStrikePrice for every contract info from its saIFullfill. Each fulfil step value
     * becomes a price through the step table, is formatted with getDotNum decimals, and is stored
     * under the same internal ID. Example: dot count 2 and price 12345 give the format %.2f and
     * the string 123.45, while dot count 0 gives 12345.
     */
    public void GetAllStrikePriceFromCommodity() {

        String strbuf = null;
        int ilcsize = this.contractInfos.size();
       
        for (int i=0; i<ilcsize; ++i) {
        	int ikeyidx = this.contractInfos.keyAt(i);
            SparseArray<SparseArray<OPTION_CONTRACT_INFO>> lsmap = this.contractInfos.get(ikeyidx);
            int lsmapsize = lsmap.size();
            
            for (int j=0; j<lsmapsize; ++j) {
                int ilsmapkeyidx = lsmap.keyAt(j);
                SparseArray<OPTION_CONTRACT_INFO> lpmap = lsmap.get(ilsmapkeyidx);
                int ilpsize = lpmap.size();
                
                for (int k=0; k<ilpsize; ++k) {
                    int ilpmapkeyidx = lpmap.keyAt(k);
                    OPTION_CONTRACT_INFO contractInfo = lpmap.get(ilpmapkeyidx);
                    // Clearing first keeps strings for IDs no longer in saIFullfill from surviving
                    // the rebuild.
                    if(contractInfo.saStrikePrice.size() != 0)
                    	contractInfo.saStrikePrice.clear();

                    for (int m=0; m<contractInfo.saIFullfill.size(); ++m) {
                        int keyIdx = contractInfo.saIFullfill.keyAt(m);
                        int iFullfill = contractInfo.saIFullfill.get(keyIdx);

                        int iMarketID = 2;

                        // The market ID passed to the step table is fixed at 2 for every contract.
                        int iDotNum = this.stepTable.getDotNum(iMarketID, contractInfo.FulFillStepID);                                        
                        int price = this.stepTable.stepToPrice(iFullfill, contractInfo.FulFillStepID, iMarketID);
                     
                        if(iDotNum == 0) {
                            strbuf = String.format("%d", price);
                        } else {
                            try {
                            	// %%.%df builds a format such as %.3f from the dot count. The
                            	// integer price is then divided by 10^dots, so 4550 with three
                            	// dots prints 4.550.
                            	String format = String.format("%%.%df",iDotNum);
                            	strbuf = String.format(format, (double) price / Math.pow(10D, iDotNum));
                            } catch (UnknownFormatConversionException e) {
                        
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                // On this exception the entry is skipped and gets no strike
                                // string.
                                continue;
                            }
                        }

                        contractInfo.saStrikePrice.put(keyIdx, strbuf);
                    }
                }
            }
        }
    }
    
    /**
     * Merges one commodity record into contractInfos under its MarketID, contract index and year
     * key, creating each level the first time it is needed. With isByName false the record's own
     * week, contract ID and ContractIndex are used. With isByName true the matching contractNames
     * entry supplies the week, PriceStepID and ContractID, and its MonthContractIndex replaces the
     * contract index unless it is 255. A null record is ignored, and so is an unknown
     * ContractIndex when isByName is true.
     */
    void addCommodity(SKYDEC_OPTION_COMMODITY optionCommodity, boolean isByName) {

    	int     ikeyYears = 0;
        int     iPriceStepID = 0;
        int     iMonthIndex = 0;
        StringBuffer contractID = null;
        OPTION_CONTRACT_NAME contractName = null;

        if(optionCommodity == null)
        	return;

        // The week digit is added below; year 4 and month 3 give 4030 here, and 4032 once week 2
        // is added.
        ikeyYears = optionCommodity.DateYear*1000 + optionCommodity.DateMonth*10;
        iMonthIndex = optionCommodity.ContractIndex;
        iPriceStepID = optionCommodity.PriceStepID;

        //Special case
        if(isByName) {

            //Use cointract name
            contractName = this.contractNames.get(optionCommodity.ContractIndex);
            if(contractName == null) {
            	return;
            }

            ikeyYears += contractName.DateWeek;
            iPriceStepID = contractName.PriceStepID;
            contractID = contractName.ContractID;
            // 255 leaves the record under its own ContractIndex; any other value files it under
            // MonthContractIndex instead.
            if(255 != contractName.MonthContractIndex)
                iMonthIndex = contractName.MonthContractIndex;
        }
        else {
        	ikeyYears += optionCommodity.DateWeek;
            contractID = optionCommodity.ContractID;            
        }

        //Start adding
        SparseArray<SparseArray<OPTION_CONTRACT_INFO>> ls3 = this.contractInfos.get(optionCommodity.MarketID);
        if(ls3 == null) {
            ls3 = new SparseArray<SparseArray<OPTION_CONTRACT_INFO>>();
            this.contractInfos.put(optionCommodity.MarketID, ls3);
        }

        SparseArray<OPTION_CONTRACT_INFO> ls2 = ls3.get(iMonthIndex);
        if(ls2 != null) {
        	OPTION_CONTRACT_INFO ls = ls2.get(ikeyYears);
            // An existing info keeps its step IDs and contract ID; only its fulfil map is
            // extended.
            if(ls == null) {
                ls = new OPTION_CONTRACT_INFO();
                ls.FulFillStepID = optionCommodity.FulFillStepID;
                ls.PriceStepID = iPriceStepID;
                ls.ContractID = new StringBuffer();
                ls.ContractID.append(contractID);
                ls2.put(ikeyYears, ls);
            }
       
            // InternalID and FulFillPrice are read pairwise for the first DataCount entries. An
            // internal ID already present is overwritten with the new fulfil value.
            for(int i=0; i<optionCommodity.DataCount; i++) {
               ls.saIFullfill.put(optionCommodity.InternalID[i], new Integer(optionCommodity.FulFillPrice[i]));
            }
        } else {

        	// For a new contract index the month map is built and its first year entry added
        	// before the map is attached to the market level.
        	ls2 = new SparseArray<OPTION_CONTRACT_INFO>();
        	OPTION_CONTRACT_INFO ls = new OPTION_CONTRACT_INFO();
            ls.FulFillStepID = optionCommodity.FulFillStepID;
            ls.PriceStepID = iPriceStepID;
            ls.ContractID = new StringBuffer();
            ls.ContractID.append(contractID);
            
            for(int j=0; j<optionCommodity.DataCount; j++) {
                ls.saIFullfill.put(optionCommodity.InternalID[j], new Integer(optionCommodity.FulFillPrice[j]));
            }

            ls2.put(ikeyYears, ls);
            ls3.put(iMonthIndex, ls2);
        }
    }

    /**
     * Adds DataCount new internal IDs next to an anchor ID. The first contract info whose
     * saIFullfill holds MthInternalID supplies the base fulfil value. Each new ID gets that value
     * moved by FulFillPriceLeapValue per step, together with its formatted strike string, so
     * findStrikeIndex can see it at once. If no contract holds the anchor, mIsSyncError is set and
     * nothing changes.
     */
    void applyNameChange(SKYDEC_OPTION_NAME_CHANGE nameChange) {

        String          strbuf = "";
        boolean    		bFind = false;

        if(nameChange == null) {
        	return;
        }

        if(this.contractInfos != null) {
            for(int i=0; i<this.contractInfos.size(); i++) {
                // Market keys are visited by position number from 0 up to size()-1, and a missing
                // key is skipped.
                if(this.contractInfos.get(i) == null)
                    continue;

                for(int j=0; j<this.contractInfos.get(i).size(); j++) {
                	int ikeyIdx = this.contractInfos.get(i).keyAt(j);
                    SparseArray<OPTION_CONTRACT_INFO> ls2 = this.contractInfos.get(i).get(ikeyIdx);
                    
                    for(int m=0; m<ls2.size(); m++) {
                    	int ikeyIdx1 = ls2.keyAt(m);
                        OPTION_CONTRACT_INFO ls = ls2.get(ikeyIdx1);
                        Integer tmpValue = ls.saIFullfill.get(nameChange.MthInternalID);
                        if(tmpValue != null) {
                            int iValue = tmpValue.intValue();
                            // AddFlag 1 adds upwards: base 100, leap 5 and three IDs give
                            // InternalID[0]=105, [1]=110 and [2]=115.
                            if(1 == nameChange.AddFlag) {
                                for(int k=0; k<nameChange.DataCount; k++) {
                                    int iNewValue = iValue + nameChange.FulFillPriceLeapValue*(k+1);
                                    ls.saIFullfill.put(nameChange.InternalID[k], iNewValue);

                                    // Formatting follows GetAllStrikePriceFromCommodity with
                                    // market ID 2, so the new strings compare equal to the ones
                                    // built there.
                                    int iMarketID = 2;
                                    int iDotNum = stepTable.getDotNum(iMarketID, ls.FulFillStepID);
                                    int price = stepTable.stepToPrice(iNewValue, ls.FulFillStepID, iMarketID);

                                    if(iDotNum == 0) {
                                        strbuf = String.format("%d", price);
                                    } else {
                                        try {
                                        	String format = String.format("%%.%df",iDotNum);
                                        	strbuf = String.format(format, (double) price / Math.pow(10D, iDotNum));
                                        } catch (UnknownFormatConversionException e) {
                    
                                            e.printStackTrace();
                                        }
                                    }

                                    ls.saStrikePrice.put(nameChange.InternalID[k], strbuf);
                                }
                            } else {
                                // Any other AddFlag adds downwards and fills InternalID from the
                                // end: base 100, leap 5 and three IDs give [2]=95, [1]=90 and
                                // [0]=85. In both directions InternalID therefore stays in
                                // ascending price order.
                                for(int k=0; k<nameChange.DataCount; k++) {
                                    int iNewValue = iValue - nameChange.FulFillPriceLeapValue*(k+1);
                                    ls.saIFullfill.put(nameChange.InternalID[nameChange.DataCount-k-1], iNewValue);

                                    int iMarketID = 2;
                                    int iDotNum = stepTable.getDotNum(iMarketID, ls.FulFillStepID);
                                    int price = stepTable.stepToPrice(iNewValue, ls.FulFillStepID, iMarketID);

                                    if(iDotNum == 0) {
                                        strbuf = String.format("%d", price);
                                    } else {
                                        try {
                                        	String format = String.format("%%.%df",iDotNum);
                                        	strbuf = String.format(format, (double) price / Math.pow(10D, iDotNum));
                                        } catch (UnknownFormatConversionException e) {
                    
                                            e.printStackTrace();
                                        }
                                    }

                                    ls.saStrikePrice.put(nameChange.InternalID[nameChange.DataCount-k-1], strbuf);
                                }
                            }

                            // The search stops at the first contract holding the anchor; this flag
                            // breaks all three loops.
                            bFind = true;
                            break;
                        }
                    }

                    if(bFind) {
                    	break;
                    }
                }

                if(bFind) {
                	break;
                }
            }
        }

        if(!bFind)
        {
        	mIsSyncError = true;
        }
    }

    /**
     * In the first contract that holds internal ID seq, removes the whole year entry, so every
     * other internal ID of that expiry is removed too, not only seq. Sets mIsSyncError if no
     * contract holds seq.
     */
    void removeFulfill(int seq) {

        boolean    bFind = false;

        if(this.contractInfos != null) {
            for(int i=0; i<this.contractInfos.size(); i++) {
                if(this.contractInfos.get(i) == null) {
                	continue;
                }

                for(int j=0; j<this.contractInfos.get(i).size(); j++) {
                	int ikeyIdx = this.contractInfos.get(i).keyAt(j);
                	SparseArray<OPTION_CONTRACT_INFO> ls2 = this.contractInfos.get(i).get(ikeyIdx);

                    for(int m=0; m<ls2.size(); m++) {
                    	int ikeyIdx1 = ls2.keyAt(m);
                    	OPTION_CONTRACT_INFO ls = ls2.get(ikeyIdx1);
                        Integer tmpValue = ls.saIFullfill.get(seq);
                        if(tmpValue != null) {
                            // The removal is followed at once by break, so the shifted SparseArray
                            // positions are never read again.
                            ls2.remove(ikeyIdx1);
                            bFind = true;
                            break;
                        }
                    }   

                    if(bFind)
                    	break;
                }

                if(bFind)
                	break;
            }
        }

        if(!bFind)
        {
        	mIsSyncError = true;
        }
    }

    /**
     * Renames contract indices in each market. Pair k moves the map at oldContractIdx[k] to
     * newContractIdx[k], and indices named in no pair keep their key. The maps are first copied
     * into mlsTmpInfo and the market cleared, so chained renames read the old layout: with keys 3,
     * 5 and 9 and pairs 3->5 and 5->7, the result is 5 = old 3, 7 = old 5 and 9 = old 9. A count
     * of 0 changes nothing.
     */
    void updateContractIndex(SKYDEC_OPTION_UPDATE_CONTRACT updateContract) {
 
    	if(updateContract.count == 0)
    		return;
    	
    	SparseArray<SparseArray<OPTION_CONTRACT_INFO>> mlsTmpInfo =
    			new SparseArray<SparseArray<OPTION_CONTRACT_INFO>>();
    	for(int i=0; i<contractInfos.size(); ++i) {
    		if(contractInfos.get(i) == null)
    			continue;

    		for(int j=0; j<contractInfos.get(i).size(); ++j) {
    			int ikeyIdx = contractInfos.get(i).keyAt(j);
    			mlsTmpInfo.put(ikeyIdx, contractInfos.get(i).get(ikeyIdx));
    		}

    		contractInfos.get(i).clear();

    		for(int k=0; k<updateContract.count; ++k) {
    			int iOldContractIndex = updateContract.oldContractIdx[k];
    			int iNewContractIndex = updateContract.newContractIdx[k];

    			// An old index absent from this market is skipped; deleting a missing key has no
    			// effect.
    			SparseArray<OPTION_CONTRACT_INFO> ls1 = mlsTmpInfo.get(iOldContractIndex);
    			if(ls1 == null) {
    				mlsTmpInfo.delete(iOldContractIndex);
    				continue;
    			}

    			contractInfos.get(i).put(iNewContractIndex, ls1);
    			mlsTmpInfo.delete(iOldContractIndex);
    		}

    		// Indices that no pair touched are put back under their original keys.
    		int lsTmpInfocount = mlsTmpInfo.size();
    		for(int m=0; m<lsTmpInfocount; ++m) {
    			int ikeyIdx1 = mlsTmpInfo.keyAt(m);
    			SparseArray<OPTION_CONTRACT_INFO> ls1 = mlsTmpInfo.get(ikeyIdx1);
    			contractInfos.get(i).put(ikeyIdx1, ls1);
    		}

    		// mlsTmpInfo is reused for the next market, so it must start empty.
    		mlsTmpInfo.clear();
    	}
    }

    /**
     * Messages with count 0 are ignored. updateFlag 0 replaces the stored list with this message
     * object, and any other value appends the message's entries.
     */
    void setStopDeal(SKYDEC_OPTION_STOP_DEAL stopDeal) {
        if(stopDeal.count > 0) {
            if(stopDeal.updateFlag == 0) {
                this.stopDeal = stopDeal;
            }
            else {
            	appendStopDeal(stopDeal);
            }
        }
    }

    /**
     * With no stored list, the message object is adopted as it is. Otherwise entries are written
     * past the stored count into the stored object's own arrays, so those arrays must have room
     * for both counts together.
     */
    void appendStopDeal(SKYDEC_OPTION_STOP_DEAL stopDeal) {
        if(this.stopDeal == null) {
            this.stopDeal = stopDeal;
        }
        else {
            for(int i=0; i<stopDeal.count; i++) {
            	this.stopDeal.sourceType[this.stopDeal.count] = stopDeal.sourceType[i];
            	// count is incremented only after contractIdx is written, so the sourceType and
            	// contractIdx of one entry share the same slot.
            	this.stopDeal.contractIdx[this.stopDeal.count++] = stopDeal.contractIdx[i];
            }
        }
    }

    /**
     * With isUpdateFlag set, status 1 entries are appended. Each status 0 entry removes every
     * stored status 1 entry that equals it in type, market, contract, contractYm, productType and
     * internalID, and other statuses are ignored. Without the flag, the stored list is replaced by
     * the message's list.
     */
    void updateOnlineSteady(SKYDEC_OPTION_ONLINE_STEADY sof) {
        if (sof.isUpdateFlag) {
            
            ArrayList<Integer> removedIndex = new ArrayList<Integer>(sof.priceSteadyArrayList.size());
            SKYDEC_OPTION_ONLINE_STEADY.PriceSteady priceSteady;
            Iterator<SKYDEC_OPTION_ONLINE_STEADY.PriceSteady> lpitr = sof.priceSteadyArrayList.iterator();
            while(lpitr.hasNext()) {
                priceSteady = lpitr.next();
                if (priceSteady.status == 1) {
                    this.priceSteadies.add(priceSteady);
                } else if(priceSteady.status == 0) {
                    // The size is read again for each status 0 entry, so status 1 entries appended
                    // earlier in the same batch can also be matched and removed.
                    int ilsAlpSize = this.priceSteadies.size();
                    for (int i=0; i<ilsAlpSize; i++) {
                        SKYDEC_OPTION_ONLINE_STEADY.PriceSteady pricesteady = 
                        		this.priceSteadies.get(i);
                        if((pricesteady.status == 1) &&
                                (pricesteady.type == priceSteady.type) &&
                                (pricesteady.market == priceSteady.market) && 
                                (pricesteady.contract.equals(priceSteady.contract)) &&
                                (pricesteady.contractYm.equals(priceSteady.contractYm)) &&
                                (pricesteady.productType == priceSteady.productType) &&
                                (pricesteady.internalID == priceSteady.internalID)) {
                            if(!removedIndex.contains(i))
                                removedIndex.add(i);
                        }
                    }
                }
            }
            // Matches are kept once each and sorted in descending order, so removing them in turn
            // keeps the remaining indices valid. Removal waits until the batch is read, so
            // every match is tested against the list as it stood.
            Collections.sort(removedIndex, Collections.reverseOrder());
            Iterator<Integer>ldel = removedIndex.iterator();
            int index;
            while(ldel.hasNext()) {
            	index = ldel.next().intValue();
            	this.priceSteadies.remove(index);
            }
            
        } else {
            // Full replacement copies the message's entries into the existing list object, which
            // matchSteady reads.
            this.priceSteadies.clear();
            this.priceSteadies.addAll(sof.priceSteadyArrayList);
        }
    }

    /**
     * Returns the PriceStepID of the first contract info whose saIFullfill holds stockIndex,
     * scanning market keys from 0 upwards, or -1 if none does.
     */
    int findPriceStepId(int stockIndex) {

        int     iPriceStepID = -1;
        boolean bFind = false;

        if(this.contractInfos != null) {
            for(int i=0; i<this.contractInfos.size(); i++) {
                if(this.contractInfos.get(i) == null) {
                	continue;
                }

                for(int j=0; j<this.contractInfos.get(i).size(); j++) {
                	int ikeyIdx = this.contractInfos.get(i).keyAt(j);
                	SparseArray<OPTION_CONTRACT_INFO> ls2 = this.contractInfos.get(i).get(ikeyIdx);
                    for(int m=0; m<ls2.size(); m++) {
                    	int ikeyIdx1 = ls2.keyAt(m);
                    	OPTION_CONTRACT_INFO ls = ls2.get(ikeyIdx1);
                        Integer iFullfill = ls.saIFullfill.get(stockIndex);
                        if(iFullfill != null) {
                            iPriceStepID = ls.PriceStepID;
                            bFind = true;
                            break;
                        }
                    }

                    if(bFind)
                    	break;
                }

                if(bFind)
                	break;
            }
        }

        return iPriceStepID;
    }

    int getPriceStepId(int stockIndex) {

        int    iPriceStepID = -1;

        // Internal IDs of 16384 and above are not looked up and give -1; the find and fill methods
        // below apply the same bound.
        if(stockIndex < 16384) {
            iPriceStepID = findPriceStepId(stockIndex);
        }
        
        return iPriceStepID;
    }

    void setStaticCode(long newStaticCode) {

    	staticCode = newStaticCode;
    }

    /**
     * Writes contract infos, names, static code and category table inside one open/close. The
     * return value only reports that the category table was written. A failed writeContractInfo
     * still returns true but stores static code 0 instead of staticCode, and a SQLException
     * returns false.
     */
    boolean save() {

    	boolean bResult = false;

        try {
            database.open();

            if(database.writeContractInfo(this.contractInfos, this.contractNames)) {
            	database.writeStaticCode(staticCode);
            } else {
            	database.writeStaticCode(0L);
            }

            if(this.categoryTbl != null) {
            	database.writeCategoryTbl(categoryTbl);
            	bResult = true;
            }

        } catch(SQLException e) {

        } finally {
        	database.close();
        }

        return bResult;
    }

    /**
     * Clears only the stored static code; staticCode in memory keeps its value until setStaticCode
     * or resetAll changes it.
     */
    void resetStaticCode() {

        try {
            database.open();

            database.writeStaticCode(0L);
        } catch(SQLException e) {
        	e.fillInStackTrace();
        } finally {
        	database.close();
        }
    }

    /**
     * Copies up to 32 category entries into the caller's arrays. ContractID[n] gets the key cast
     * to byte, and ContractName[n] gets the first 13 characters of the name, with the rest of that
     * row zero-filled. The ContractName rows must already exist and be long enough for the
     * characters copied.
     */
    boolean fillContractKinds(CONTRACT_KIND pContractKind) {

    	int     iCatgryTblSize = 0;

        if(pContractKind == null)
        	return false;

        iCatgryTblSize = this.categoryTbl.size();

        // Count is reset, so entries from an earlier call are overwritten rather than appended to.
        pContractKind.Count = 0;
        for(int i=0; i<iCatgryTblSize; i++) {
            // The lookup below uses the byte-cast key, which equals the stored key only for keys 0
            // to 127.
            byte catgryKey = (byte)this.categoryTbl.keyAt(i);
            StringBuffer lstrbuf = this.categoryTbl.get(catgryKey);
            int iarraySize = 0;

            pContractKind.ContractID[pContractKind.Count] = catgryKey;

            iarraySize = (lstrbuf.length() <= 13) ? lstrbuf.length() : 13;

            // Zero-filling first clears any characters left from an earlier, longer name.
            Arrays.fill(pContractKind.ContractName[pContractKind.Count], (char)0);
            lstrbuf.getChars(0, iarraySize, pContractKind.ContractName[pContractKind.Count], 0);
            pContractKind.Count++;

            if(pContractKind.Count >= 32) {
            	break;    //32 as CategoryCodeCount
            }
        }

        return true;
    }

    /**
     * Lists contracts whose MonthContractIndex is 255: all of them when StkChart is false, or only
     * those whose CategoryID equals ConceptID. Each listed contract adds an entry with its
     * ContractIndex and its name cut to 16 characters. When hasContract finds it on the PM side, a
     * second entry follows with the same ID and the name plus "+", and the pair is flagged with
     * OptPMFlag false and true. The GategoryConcept slots must already exist.
     */
    boolean fillCategoryConcepts(CATEGORY_CONCEPT_NAMEX pCategortConcepts) {

    	int     iContractNameSize = 0;
        boolean bIsStkChart = true;
        boolean bMonth = false;

        if(pCategortConcepts == null)
        	return false;
        
        iContractNameSize = this.contractNames.size();

        bIsStkChart = pCategortConcepts.StkChart;
        // Counter starts from 0 on every call, so earlier results are overwritten.
        pCategortConcepts.Counter = 0;

        for(int i=0; i<iContractNameSize; ++i) {

        	int ikeyIdx = this.contractNames.keyAt(i);
        	OPTION_CONTRACT_NAME ls = this.contractNames.get(ikeyIdx);
            int iarraySize = 0;

            if((255 == ls.MonthContractIndex) &&
                    (!bIsStkChart || (ls.CategoryID == pCategortConcepts.ConceptID))) {
                pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].ID = ls.ContractIndex;

                iarraySize = (ls.ContractName.length() <= 16) ? ls.ContractName.length() : 16;

                pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].Name = null;
                pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].Name = new char[iarraySize];
                Arrays.fill(pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].Name, (char)0);
                ls.ContractName.getChars(0, iarraySize, pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].Name, 0);
                pCategortConcepts.Counter++;

                // The limit is checked after the plain entry is added, so a contract that reaches
                // it gets no "+" entry.
                if(pCategortConcepts.Counter >= 1024) {
                	break;    //1024 as ConceptsCount
                }

                bMonth = false;

                // hasContract does not depend on m, so this loop only adds the condition that at
                // least two market keys exist before the PM side is checked.
                for(int m=1; m<contractInfos.size(); m++) {
                    if(hasContract(ls.ContractIndex, true)) {
                    	bMonth = true;
                    }
                }

                if(bMonth) {
                    pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].ID = ls.ContractIndex;

                    // Example: a 3-character name gives 4 characters, "ABC+", while a name longer
                    // than 16 keeps 16 characters and the "+" is cut off.
                    iarraySize = ((ls.ContractName.length() <= iarraySize) ? (ls.ContractName.length() + 1) : iarraySize);

                    pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].Name = null;
                    pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].Name = new char[iarraySize];
                    Arrays.fill(pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].Name, (char)0);
                    (ls.ContractName + "+").getChars(0, iarraySize, pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].Name, 0);

                    // Counter-1 is the plain entry just written, so the two entries of the pair
                    // differ only in OptPMFlag and name.
                    pCategortConcepts.GategoryConcept[pCategortConcepts.Counter-1].AMPMFlag = true;
                    pCategortConcepts.GategoryConcept[pCategortConcepts.Counter-1].OptPMFlag = false;
                    pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].AMPMFlag = true;
                    pCategortConcepts.GategoryConcept[pCategortConcepts.Counter].OptPMFlag = true;
                    pCategortConcepts.Counter++;
                }
            }
        }
        
        return true;
    }

    /**
     * stockIndex is looked up as a contract index in the second map level. With bAMPMFlag, the PM
     * market keys from 1 upwards are searched, and the first missing key ends the search with
     * false. Without it, only market key 0 is checked. An empty contractInfos gives false.
     */
    boolean hasContract(int stockIndex, boolean bAMPMFlag) {

        SparseArray<OPTION_CONTRACT_INFO> ls = null;
        boolean bResult = false;

        if(this.contractInfos.size() == 0) {
        	return bResult;
        }

        if(bAMPMFlag) {         
            for(int i=1; i<this.contractInfos.size(); i++) {
                if(this.contractInfos.get(i) == null) {
                	return bResult;
                }

                ls = this.contractInfos.get(i).get(stockIndex);
                if(ls != null) {
                    bResult = true;
                    break;
                }
            }

        } else {

        	ls = this.contractInfos.get(0).get(stockIndex);
            if(ls != null) {
                bResult = true;
            }
        }

        return bResult;
    }

    /**
     * Finds the contract's month map on the AM side (key 0), or in the first PM market that holds
     * it, then fills SelectID. SelectNo 0 lists the contract's year keys. Any other SelectNo is
     * taken as a year key and lists that expiry's internal IDs. Returns false if the contract or
     * the expiry is missing, and true otherwise, even when nothing is listed.
     */
    boolean selectContractIds(STOCK_NAME_SELECT pSelect) {

    	int     iYMKey = 0;
        SparseArray<OPTION_CONTRACT_INFO> ls2 = null;
        OPTION_CONTRACT_INFO ls = null;
        int     iMarketIdx = 0;

        if(pSelect == null) {
        	return false;
        }

        if(this.contractInfos.size() == 0) {
        	return false;
        }

        if(pSelect.AMPMFlag) {            
            for(int i=1; i<this.contractInfos.size(); i++) {
                if(this.contractInfos.get(i) == null) {
                	continue;
                }

                ls2 = this.contractInfos.get(i).get(pSelect.ContractIdx);
                if(ls2 != null) {
                    // The market key found is kept so that the year digit below comes from that
                    // market's trade date.
                    iMarketIdx = i;
                    break;
                }
            }

        } else {
        	ls2 = this.contractInfos.get(0).get(pSelect.ContractIdx);
        }

        if(ls2 == null) {
        	return false;
        }

        pSelect.SelectCount = 0;

        if(pSelect.SelectNo == 0) {
        
            // Takes the last year digit: 12345678 / 10000 = 1234, then % 1000 = 234, then % 10 =
            // 4.
            int iYear = tradeDate[iMarketIdx];
            iYear = (iYear / 10000) % 1000;
            int iDigitMonth = iYear % 10;
            int inormalConIdIndex = 0;
            int normalConId[] = new int[ls2.size()];
            int ispecialConIdIndex = 0;
            int specialConId[] = new int[ls2.size()];
      
            for(int i=0; i<ls2.size(); i++) {
                
                int keyindex = ls2.keyAt(i);
                int iDigitMonthOrg = keyindex % 10;

                // A non-zero last digit is a week number, so weekly keys are kept apart from month
                // keys.
                if(iDigitMonthOrg > 0) {
                	specialConId[ispecialConIdIndex++] = keyindex;
                } else {
                    int iXDigitMonth = keyindex / 1000;
                    // A year digit of 0 while the trade year digit is above 0 is moved past 10000
                    // so it sorts last. With trade digit 9, keys 9120 and 10 become 9120 and
                    // 10010, and the % 10000 below turns 10010 back into 10.
                    if(iXDigitMonth == 0 && iXDigitMonth < iDigitMonth) {
                    	keyindex += 10000;
                    }

                    normalConId[inormalConIdIndex++] = keyindex;
                }
            }

            int normalResizeConId[] = new int[inormalConIdIndex];
            int specialResizeConId[] = new int[ispecialConIdIndex];

            System.arraycopy(normalConId, 0, normalResizeConId, 0, inormalConIdIndex);
            System.arraycopy(specialConId, 0, specialResizeConId, 0, ispecialConIdIndex);

            inormalConIdIndex += ispecialConIdIndex;

            if(inormalConIdIndex > 0) {
                // An existing SelectID is reused as it is, so it must have room for every listed
                // key.
                if(pSelect.SelectID == null) {
                	pSelect.SelectID = new int[inormalConIdIndex];
                }

                	Arrays.sort(normalResizeConId);
                    for(int i=0; i<ispecialConIdIndex; ++i) {
                        if((specialResizeConId[i]/1000 == 0) && (specialResizeConId[i]/1000 < iDigitMonth)) {
                        	specialResizeConId[i] += 10000;
                        }
                    }

                    Arrays.sort(specialResizeConId);

                    // Weekly keys are written first and month keys after them, each group in
                    // ascending year, month and week order.
                    for(int i=0; i<ispecialConIdIndex; i++) {
                        iYMKey = specialResizeConId[i] % 10000;
                        pSelect.SelectID[pSelect.SelectCount++] = iYMKey;
                    }
                    for(int i=0; i<inormalConIdIndex-ispecialConIdIndex; i++) {
                        iYMKey = normalResizeConId[i] % 10000;
                        pSelect.SelectID[pSelect.SelectCount++] = iYMKey;
                    }
            }

        } else {
        	
            ls = ls2.get(pSelect.SelectNo);
            if(ls == null) {
            	return false;
            }

            // Maps each fulfil value to its internal ID, so SparseArray order sorts the IDs by
            // strike: {101:500, 102:450, 103:550} gives SelectID 102, 101, 103. When two IDs share
            // a fulfil value, only the one with the higher internal ID is kept.
            SparseArray<Integer> mlscontractSortByYears = new SparseArray<Integer>();
            
            for(int i=0; i<ls.saIFullfill.size(); ++i) {
            
                int keyIdx = ls.saIFullfill.keyAt(i);
                int iFullfillData = ls.saIFullfill.get(keyIdx);
                mlscontractSortByYears.put(iFullfillData, keyIdx);
            }

            if(mlscontractSortByYears.size() > 0) {

            	// In this branch SelectID is always reallocated to the exact count.
            	pSelect.SelectID = null;
            	pSelect.SelectID = new int[mlscontractSortByYears.size()];

                for(int i=0; i<mlscontractSortByYears.size(); i++) {
                    iYMKey = mlscontractSortByYears.keyAt(i);
                    Integer iYMKeyValue = mlscontractSortByYears.get(iYMKey);
                    if(iYMKeyValue != null) {
                    	pSelect.SelectID[pSelect.SelectCount++] = mlscontractSortByYears.get(iYMKey).intValue();
                    }
                }
            }
        }

        return true;
    }

    /**
     * Finds the first contract info holding internal ID seq and reports its contract index and
     * market key through the holders. Both holders are set whenever seq is found, but true is
     * returned only for market key 0. A PM-side match returns false with the holders filled, and
     * checkStopDeal relies on those holders.
     */
    boolean findContractLocation(int seq, MyInteger pContractIdx, MyInteger pAMPMFlag) {

        boolean bResult = false;

        if(seq >= 16384) {
        	return false;
        }

        if((pContractIdx == null) || (pAMPMFlag == null)) {
        	return false;
        }

        for(int i=0; i<this.contractInfos.size(); i++) {
            if(this.contractInfos.get(i) == null) {
            	continue;
            }

            for(int j=0; j<this.contractInfos.get(i).size(); j++) {
            	int ikeyIdx = this.contractInfos.get(i).keyAt(j);
             
                SparseArray<OPTION_CONTRACT_INFO> ls2 = this.contractInfos.get(i).get(ikeyIdx);
                for(int m=0; m<ls2.size(); m++) {
                
                	int ikeyIdx1 = ls2.keyAt(m);
                	OPTION_CONTRACT_INFO ls = ls2.get(ikeyIdx1);
                    Integer iFullfill = ls.saIFullfill.get(seq);

                    if(iFullfill != null) {
                    	pContractIdx.setValue(ikeyIdx);
                    	pAMPMFlag.setValue(i);

                        if(pAMPMFlag.getValue() > 0) {
                        	return false;
                        }

                        bResult = true;
                        break;
                    }
                }

                if(bResult)
                	break;
            }

            if(bResult)
            	break;
        }

        return bResult;
    }

    /**
     * Finds the first contract info holding seq and returns its fulfil value, both step IDs,
     * contract index, contract ID and year key. pFutPMFlag is set to true when the match is on a
     * PM market key. The contract ID and year key are appended, so the buffers should be passed in
     * empty. pPriceStepID and pFutPMFlag are not null-checked and must be non-null. A null
     * pContractIDStr is accepted, but the contract ID is then not returned.
     */
    boolean findFulfillDetail(int seq,
            					MyInteger pFullfill,
            					MyInteger pFulFillStepID,
            					MyInteger pPriceStepID,
            					MyInteger pContractIndex,
            					StringBuffer pContractIDStr,
            					StringBuffer pIYMStr,
            					Boolean pFutPMFlag) {

        boolean bResult = false;

        if(seq >= 16384) {
        	return false;
        }

        if((pFullfill == null) || (pFulFillStepID == null) ||
           (pContractIndex == null) || (pIYMStr == null)) {
        	return false;
        }

        StringBuffer ContractIDStr = pContractIDStr;

        for(int i=0; i<this.contractInfos.size(); i++) {
            if(this.contractInfos.get(i) == null) {
            	continue;
            }

            for(int j=0; j<this.contractInfos.get(i).size(); j++) {
            	int ikeyIdx = this.contractInfos.get(i).keyAt(j);
                SparseArray<OPTION_CONTRACT_INFO> ls2 = this.contractInfos.get(i).get(ikeyIdx);
                for(int m=0; m<ls2.size(); m++) {
                	int ikeyIdx1 = ls2.keyAt(m);
                	OPTION_CONTRACT_INFO ls = ls2.get(ikeyIdx1);
                    Integer iFullfill = ls.saIFullfill.get(seq);

                    if(iFullfill != null) {
                    	pContractIndex.setValue(ikeyIdx);

                        if(ContractIDStr == null)
                        	ContractIDStr = new StringBuffer("");

                        ContractIDStr.append(ls.ContractID);

                        pFullfill.setValue(iFullfill);
                    	pFulFillStepID.setValue(ls.FulFillStepID);
                        pPriceStepID.setValue(ls.PriceStepID);

                        // The year key is returned as decimal text such as 4120, which callers
                        // parse back with Integer.valueOf or parseInt.
                        pIYMStr.append(Integer.toString(ikeyIdx1));

                        if(i > 0) {
                        	bResult = true;
                        	pFutPMFlag.setValue(true);
                        } else {
                            bResult = true;
                            pFutPMFlag.setValue(false);
                        }

                        break;
                    }
                }

                if(bResult)
                	break;
            }

            if(bResult)
            	break;
        }

        return bResult;
    }

    /**
     * Runs the same search as findFulfillDetail, but returns the formatted strike string instead
     * of the fulfil value and fulfil step ID. saStrikePrice must hold seq, so
     * GetAllStrikePriceFromCommodity or applyNameChange must have run after seq was added;
     * otherwise StringBuffer.append writes the text null. pContractIndex, pPriceStepID,
     * pStrikePriceStr and pFutPMFlag must be non-null.
     */
    boolean findStrikeDetail(int seq, MyInteger pContractIndex, MyInteger pPriceStepID,
    						StringBuffer pStrikePriceStr, StringBuffer pContractIDStr,
    						StringBuffer pIYMStr, Boolean pFutPMFlag) {
      
        boolean bResult = false;

        if(seq >= 16384) {
        	return false;
        }

        if(pIYMStr == null) {
        	return false;
        }

        StringBuffer ContractIDStr = pContractIDStr;

        for(int i=0; i<this.contractInfos.size(); i++) {
            if(this.contractInfos.get(i) == null) {
            	continue;
            }

            for(int j=0; j<this.contractInfos.get(i).size(); j++) {
            	int ikeyIdx = this.contractInfos.get(i).keyAt(j);
            	SparseArray<OPTION_CONTRACT_INFO> ls2 = this.contractInfos.get(i).get(ikeyIdx);
                for (int m=0; m<ls2.size(); m++) {
                	int ikeyIdx1 = ls2.keyAt(m);
                	OPTION_CONTRACT_INFO ls = ls2.get(ikeyIdx1);
                    Integer iFullfill = ls.saIFullfill.get(seq);

                    if(iFullfill != null) {
                    	pContractIndex.setValue(ikeyIdx);
                        if(ContractIDStr == null)
                        	ContractIDStr = new StringBuffer("");
                        pStrikePriceStr.append(ls.saStrikePrice.get(seq));
                        ContractIDStr.append(ls.ContractID);
                        pPriceStepID.setValue(ls.PriceStepID);
                        pIYMStr.append(Integer.toString(ikeyIdx1));

                        if(i > 0) {
                        	bResult = true;
                        	pFutPMFlag.setValue(true);
                        } else {
                            bResult = true;
                            pFutPMFlag.setValue(false);
                        }

                        break;
                    }
                }

                if(bResult)
                	break;
            }

            if(bResult)
            	break;
        }

        return bResult;
    }

    /**
     * Works the other way from findStrikeDetail: for a contract index, a year key and a strike
     * string, sets seq to the internal ID whose strike string is equal. The match compares exact
     * text, so the string must come from the same formatting; 4.550 does not match 4.55. On the PM
     * side, market keys from 1 are searched, and a market that holds the contract but not the year
     * key ends the search with false.
     */
    boolean findStrikeIndex(int contractIndex, int iym,
            				String strikePriceStr, MyInteger seq,
            				boolean bAMPMFlag) {
      
        boolean bResult = false;

        if(this.contractInfos.size() == 0) {
        	return bResult;
        }

        if(bAMPMFlag) {
            
        	for(int i=1; i<this.contractInfos.size(); i++) {
                if(this.contractInfos.get(i) == null) {
                	continue;
                }

                SparseArray<OPTION_CONTRACT_INFO> ls2 = this.contractInfos.get(i).get(contractIndex);
                if(ls2 != null) {
                	OPTION_CONTRACT_INFO ls = ls2.get(iym);
                    if(ls != null) {
                        for(int k=0; k<ls.saStrikePrice.size(); k++) {
                        	int ikeyIdx = ls.saStrikePrice.keyAt(k);
                        	String strikePriceVS = ls.saStrikePrice.get(ikeyIdx);
                            if(strikePriceStr.equals(strikePriceVS)) {
                                bResult = true;
                                seq.setValue((Integer)ikeyIdx);
                                break;
                            }
                        }

                        if(bResult)
                        	break;
                    } else {
                    	return bResult;
                    }
                }
            }

        } else {
            
        	SparseArray<OPTION_CONTRACT_INFO> ls2 = this.contractInfos.get(0).get(contractIndex);
            if(ls2 != null) {
            	OPTION_CONTRACT_INFO ls = ls2.get(iym);
                if (ls != null) {
                    for(int k=0; k<ls.saStrikePrice.size(); k++) {
                    	int ikeyIdx = ls.saStrikePrice.keyAt(k);
                    	String strikePriceVS = ls.saStrikePrice.get(ikeyIdx);
                        if(strikePriceStr.equals(strikePriceVS)) {
                            seq.setValue(ikeyIdx);
                            bResult = true;
                            break;
                        }
                    }
                }
            }
        }

        return bResult;
    }

    /**
     * Resolves internal ID StockSeq to display fields and, where possible, to the same contract,
     * expiry and strike on the other side. On success the strike text becomes StockName (up to 18
     * characters) and the contract ID fills cContractID (3) and StockID (11). The price step
     * supplies StockStep and StockType. Unknown or out-of-range IDs get StockDel 1 and the method
     * returns false.
     */
    boolean fillStockName(STOCK_NAME_INFO pStockName) {
 
    	int    newStrHero;

        if(pStockName == null)
        	return false;

        if(pStockName.StockSeq >= 16384) {
        	pStockName.StockName.StockDel = 1;
            return false;
        }

        MyInteger pPriceStepID = new MyInteger(0);
        MyInteger pContractIndex = new MyInteger(0);
        Boolean pFutPMFlag = new Boolean(false);
        StringBuffer pContractIDStr = new StringBuffer("");
        StringBuffer pIYMStr = new StringBuffer("");
        StringBuffer pStrikePriceStr = new StringBuffer("");
        boolean bResult = findStrikeDetail(pStockName.StockSeq, pContractIndex,
        								pPriceStepID, pStrikePriceStr,
        								pContractIDStr, pIYMStr, pFutPMFlag);

        if(bResult) {

        	pStockName.StockName.StockCountry = 1;
            pStockName.StockName.StockMarket = 3;
            pStockName.StockName.StockAttrib = 16;
            // Example: a 5-character contract ID gives a 3-character cContractID and a 5-character
            // StockID; an empty ID leaves both arrays null.
            newStrHero = ((pContractIDStr.length() <= 3) ? pContractIDStr.length() : 3);
            pStockName.StockName.cContractID = null;

            if(newStrHero > 0) {
            	pStockName.StockName.cContractID = new char[newStrHero];
            	Arrays.fill(pStockName.StockName.cContractID, (char)0);
            	pContractIDStr.getChars(0, newStrHero, pStockName.StockName.cContractID, 0);
            }
            
            newStrHero = ((pContractIDStr.length() <= 11) ? pContractIDStr.length() : 11);
            pStockName.StockName.StockID = null;
            if(newStrHero > 0) {
            	pStockName.StockName.StockID = new char[newStrHero];
            	Arrays.fill(pStockName.StockName.StockID, (char)0);
            	pContractIDStr.getChars(0, newStrHero, pStockName.StockName.StockID, 0);
            }

            newStrHero = ((pStrikePriceStr.length() <= 18) ? pStrikePriceStr.length() : 18);
            pStockName.StockName.StockName = null;
            pStockName.StockName.StockName = new char[newStrHero];
            Arrays.fill(pStockName.StockName.StockName, (char)0);
            pStrikePriceStr.getChars(0, newStrHero, pStockName.StockName.StockName, 0);

            // StockStep is the decimal count of the price step, not of the fulfil step used for
            // the strike text.
            pStockName.StockName.StockStep = (byte) stepTable.getDotNum(2, pPriceStepID.getValue());
            // StockType stores the price step ID itself, truncated to a byte.
            pStockName.StockName.StockType = (byte) pPriceStepID.getValue();
            pStockName.StockName.AMPMFlag = false;
            pStockName.StockName.Service = 0;
            pStockName.StockName.Seq = 0;
            pStockName.StockName.FuturePMFlag = pFutPMFlag.getValue();

            MyInteger pSeq = new MyInteger(0);
            int i = 0;
            // An AM-side ID (flag false) is searched for on the PM side (bPM true), starting at
            // market key 1. A PM-side ID is searched for at key 0.
            if(pStockName.StockName.FuturePMFlag == false) {
            	i = 1;
            }

            boolean bAMPMMatch = false;

            // hasContract and findStrikeIndex ignore i, so each pass repeats the same lookup; the
            // loop only limits the number of attempts and stops at the first success.
            while(i < this.contractInfos.size()) {

                boolean bPM = (false == pStockName.StockName.FuturePMFlag);
                if(hasContract(pContractIndex.getValue(), bPM)) {
                   if(i > 0)
                	   bAMPMMatch = true;

                    // A match sets AMPMFlag, Service 2 and Seq to the other side's internal ID.
                    // For example, an AM ID with year key 4120 and strike 18000 that finds PM ID
                    // 9001 stores Seq 9001.
                    if(findStrikeIndex(pContractIndex.getValue(), Integer.valueOf(pIYMStr.toString()).intValue(),
                                       pStrikePriceStr.toString(), pSeq, bPM)){
                        pStockName.StockName.AMPMFlag = true;
                        pStockName.StockName.Service = 2;
                        pStockName.StockName.Seq = pSeq.getValue();
                        break;
                    }
                }
                ++i;
            }
        } else {
        	pStockName.StockName.StockDel = 1;
        }   

        return bResult;
    }

    /**
     * Follows the same steps as fillStockName, except that cContractID and StockID are always
     * allocated, with length 0 when the contract ID is empty.
     */
    boolean resetStockName(STOCK_NAME_INFO pStockName) {

    	int    newStrHero;

        if(pStockName == null)
        	return false;

        if(pStockName.StockSeq >= 16384) {
        	pStockName.StockName.StockDel = 1;
            return false;
        }

        MyInteger pPriceStepID = new MyInteger(0);
        MyInteger pContractIndex = new MyInteger(0);
        Boolean pFutPMFlag = new Boolean(false);
        StringBuffer pContractIDStr = new StringBuffer("");
        StringBuffer pIYMStr = new StringBuffer("");
        StringBuffer pStrikePriceStr = new StringBuffer("");
        boolean bResult = findStrikeDetail(pStockName.StockSeq, pContractIndex,
        				pPriceStepID, pStrikePriceStr,
        				pContractIDStr, pIYMStr, pFutPMFlag);

        if(bResult) {
        	pStockName.StockName.StockCountry = 1;
            pStockName.StockName.StockMarket = 3;
            pStockName.StockName.StockAttrib = 16;
            newStrHero = ((pContractIDStr.length() <= 3) ? pContractIDStr.length() : 3);
            pStockName.StockName.cContractID = null;
            pStockName.StockName.cContractID = new char[newStrHero];
            Arrays.fill(pStockName.StockName.cContractID, (char)0);
            pContractIDStr.getChars(0, newStrHero, pStockName.StockName.cContractID, 0);

            newStrHero = ((pContractIDStr.length() <= 11) ? pContractIDStr.length() : 11);
            pStockName.StockName.StockID = null;
            pStockName.StockName.StockID = new char[newStrHero];
            Arrays.fill(pStockName.StockName.StockID, (char)0);
            pContractIDStr.getChars(0, newStrHero, pStockName.StockName.StockID, 0);

            newStrHero = ((pStrikePriceStr.length() <= 18) ? pStrikePriceStr.length() : 18);
            pStockName.StockName.StockName = null;
            pStockName.StockName.StockName = new char[newStrHero];
            Arrays.fill(pStockName.StockName.StockName, (char)0);
            pStrikePriceStr.getChars(0, newStrHero, pStockName.StockName.StockName, 0);

            pStockName.StockName.StockStep = (byte) stepTable.getDotNum(2, pPriceStepID.getValue());
            pStockName.StockName.StockType = (byte) pPriceStepID.getValue();
            pStockName.StockName.AMPMFlag = false;
            pStockName.StockName.Service = 0;
            pStockName.StockName.Seq = 0;
            pStockName.StockName.FuturePMFlag = pFutPMFlag.getValue();

            MyInteger pSeq = new MyInteger(0);
            int i = 0;
            if(pStockName.StockName.FuturePMFlag == false) {
            	i = 1;
            }

            boolean bAMPMMatch = false;
            while(i < contractInfos.size()) {

                boolean bPM = (pStockName.StockName.FuturePMFlag == false);

                if(hasContract(pContractIndex.getValue(), bPM)) {
                   if(i > 0)
                	   bAMPMMatch = true;

                    if(findStrikeIndex(pContractIndex.getValue(), Integer.valueOf(pIYMStr.toString()).intValue(),
                                       pStrikePriceStr.toString(), pSeq, bPM)){

                        pStockName.StockName.AMPMFlag = true;
                        pStockName.StockName.Service = 2;
                        pStockName.StockName.Seq = pSeq.getValue();
                        break;
                    }
                }
                ++i;
            }

        } else {
        	pStockName.StockName.StockDel = 1;
        }

        return bResult;
    }

    /**
     * Fills one STOCK_NAME per StockSeq, up to StkCount or the array length, and creates missing
     * entries. Entries with no matching ID get StockDel 1. Always returns true, so the result for
     * each entry shows only through StockDel and the filled fields.
     */
    boolean fillStockNameList(STOCK_NAME_INFOX pStockNameList) {
       
    	int    newStrHero;

        if(pStockNameList == null)
        	return false;

        MyInteger pPriceStepID = new MyInteger(0);
        MyInteger pContractIndex = new MyInteger(0);
        Boolean pFutPMFlag = new Boolean(false);
        StringBuffer pContractIDStr = new StringBuffer("");
        StringBuffer pIYMStr = new StringBuffer("");
        StringBuffer pStrikePriceStr = new StringBuffer("");

        for(int i=0; i<pStockNameList.StkCount && i<pStockNameList.StockSeq.length; i++) {

            if(pStockNameList.StockName[i] == null) {
            	pStockNameList.StockName[i] = new STOCK_NAME();   
            }

            if(pStockNameList.StockSeq[i] >= 16384) {
            	pStockNameList.StockName[i].StockDel = 1;
                continue;
            }

            // The holders are shared across entries and the find methods append to the buffers, so
            // everything is emptied before each lookup.
            pPriceStepID.setValue(0);
            pContractIndex.setValue(0);
            pContractIDStr.setLength(0);
            pIYMStr.setLength(0);
            pStrikePriceStr.setLength(0);

            boolean bResult = findStrikeDetail(pStockNameList.StockSeq[i], pContractIndex,
            									pPriceStepID, pStrikePriceStr,
            									pContractIDStr, pIYMStr, pFutPMFlag);

            if(bResult) {
            	pStockNameList.StockName[i].StockCountry = 1;
                pStockNameList.StockName[i].StockMarket = 3;
                pStockNameList.StockName[i].StockAttrib = 16;
                newStrHero = ((pContractIDStr.length() <= 3) ? pContractIDStr.length() : 3);
                pStockNameList.StockName[i].cContractID = null;
                pStockNameList.StockName[i].cContractID = new char[newStrHero];
                Arrays.fill(pStockNameList.StockName[i].cContractID, (char)0);
                pContractIDStr.getChars(0, newStrHero, pStockNameList.StockName[i].cContractID, 0);

                newStrHero = ((pContractIDStr.length() <= 11) ? pContractIDStr.length() : 11);
                pStockNameList.StockName[i].StockID = null;
                pStockNameList.StockName[i].StockID = new char[newStrHero];
                Arrays.fill(pStockNameList.StockName[i].StockID, (char)0);
                pContractIDStr.getChars(0, newStrHero, pStockNameList.StockName[i].StockID, 0);

                newStrHero = ((pStrikePriceStr.length() <= 18) ? pStrikePriceStr.length() : 18);
                pStockNameList.StockName[i].StockName = null;
                pStockNameList.StockName[i].StockName = new char[newStrHero];
                Arrays.fill(pStockNameList.StockName[i].StockName, (char)0);
                pStrikePriceStr.getChars(0, newStrHero, pStockNameList.StockName[i].StockName, 0);

                pStockNameList.StockName[i].StockStep = (byte) stepTable.getDotNum(2, pPriceStepID.getValue());
                pStockNameList.StockName[i].StockType = (byte) pPriceStepID.getValue();
                pStockNameList.StockName[i].AMPMFlag = false;
                pStockNameList.StockName[i].Service = 0;
                pStockNameList.StockName[i].Seq = 0;
                pStockNameList.StockName[i].FuturePMFlag = pFutPMFlag.getValue();

                MyInteger pSeq = new MyInteger(0);
                int k = 0;
                if(pStockNameList.StockName[i].FuturePMFlag == false) {
                	k = 1;
                }

                boolean bAMPMMatch = false;
                // Here the loop only records whether hasContract succeeded on a pass with k above
                // 0, and the counterpart search runs once afterwards. A PM-side ID starts at k 0,
                // so it needs at least two market keys.
                while(k < this.contractInfos.size()) {

                    boolean bPM = (pStockNameList.StockName[i].FuturePMFlag == false);

                    if(hasContract(pContractIndex.getValue(), bPM)) {
                       if(k > 0)
                    	   bAMPMMatch = true;
                    }
                    ++k;
                }
                // !FuturePMFlag equals bPM in the loop, so an AM-side ID is searched for on the PM
                // side and the other way round.
                if(bAMPMMatch && findStrikeIndex(pContractIndex.getValue(), Integer.valueOf(pIYMStr.toString()).intValue(),
                                   pStrikePriceStr.toString(), pSeq, !pStockNameList.StockName[i].FuturePMFlag)){

                    pStockNameList.StockName[i].AMPMFlag = true;
                    pStockNameList.StockName[i].Service = 2;
                    pStockNameList.StockName[i].Seq = pSeq.getValue();
                }

            } else {
            	pStockNameList.StockName[i].StockDel = 1;
            }
        }

        return true;
    }

    /**
     * Returns the strike string for internal ID StockSeq, cut to 11 characters, as StockIDStr.
     * StockIDStr is left unchanged when the ID is not found.
     */
    boolean fillStockId(STOCK_ID_INFO pStockId) {
 
    	int    newStrHero;

        if(pStockId == null) {
        	return false;
        }

        MyInteger pPriceStepID = new MyInteger(0);
        MyInteger pContractIndex = new MyInteger(0);
        Boolean pFutPMFlag = new Boolean(false);
        StringBuffer pContractIDStr = new StringBuffer("");
        StringBuffer pIYMStr = new StringBuffer("");
        StringBuffer pStrikePriceStr = new StringBuffer("");
        boolean bResult = findStrikeDetail(pStockId.StockSeq, pContractIndex,
        							pPriceStepID, pStrikePriceStr,
        							pContractIDStr, pIYMStr, pFutPMFlag);
        if(bResult) {
        	newStrHero = ((pStrikePriceStr.length() <= 11) ? pStrikePriceStr.length() : 11);
        	pStockId.StockIDStr = null;
        	pStockId.StockIDStr = new char[newStrHero];
        	Arrays.fill(pStockId.StockIDStr, (char)0);
            pStrikePriceStr.getChars(0, newStrHero, pStockId.StockIDStr, 0);
        }

        return bResult;
    }

    /**
     * Fills option details for internal ID StockSeq from findFulfillDetail and the contract's name
     * entry. The year key gives ArriveDate by dropping the week digit, so 4121 becomes 412. The
     * fulfil value gives ExecutePrice through the step table with market 2. StkStatus becomes 1
     * when CallPUTStatus is not negative and a price-steady entry matches. Returns false if the ID
     * or its contract name is missing.
     */
    boolean fillOptStockInfo(OPT_STOCK_INFO pOptStockInfo) {

        if(pOptStockInfo == null) {
        	return false;
        }

        MyInteger pFullfill = new MyInteger(0);
        MyInteger pFulFillStepID = new MyInteger(0);
        MyInteger pPriceStepID = new MyInteger(0);
        MyInteger pContractIndex = new MyInteger(0);
        StringBuffer pContractIDStr = new StringBuffer("");
        StringBuffer pIYMStr = new StringBuffer("");
        Boolean pFutPMFlag = new Boolean(false);
        OPTION_CONTRACT_NAME pContractName = null;

        boolean bResult = findFulfillDetail(pOptStockInfo.StockSeq, pFullfill,
        									pFulFillStepID, pPriceStepID,
        									pContractIndex, pContractIDStr,
        									pIYMStr, pFutPMFlag);
        if(bResult) {
            
        	// contractNames is keyed by ContractIndex, while the index here is the second-level
        	// key, which addCommodity may have taken from MonthContractIndex.
        	pContractName = this.contractNames.get(pContractIndex.getValue());
            if(pContractName != null) {

                int iarraySize = ((pContractName.ContractName.length() <= 10) ? pContractName.ContractName.length() : 10);

                pOptStockInfo.ContractName = null;
                pOptStockInfo.ContractName = new char[iarraySize];
                Arrays.fill(pOptStockInfo.ContractName, (char)0);
                pContractName.ContractName.getChars(0, iarraySize, pOptStockInfo.ContractName, 0);

                pOptStockInfo.ArriveDate = Integer.parseInt(pIYMStr.toString())/10;
                pOptStockInfo.SpotServiceID = (byte)pContractName.ServiceID;
                pOptStockInfo.SpotStockSeq = pContractName.StockID;
                pOptStockInfo.ExecutePrice = stepTable.stepToPrice(pFullfill.getValue(),
                                                                  pFulFillStepID.getValue(),
                                                                  2);
                pOptStockInfo.ExecutePriceStep = (byte) stepTable.getDotNum(2, pFulFillStepID.getValue());
                // matchSteady reads ArriveDate, so ArriveDate must be set before this call.
                if(pOptStockInfo.CallPUTStatus >= 0 && matchSteady(pOptStockInfo, pContractIDStr, pFutPMFlag.getValue())){
                	pOptStockInfo.StkStatus = 1;
                }
            } else {
            	bResult = false;
            }
        }

        return bResult;
    }

    /**
     * Looks up a contract name, using pSpotInfo.ContractID as the ContractIndex key, and copies
     * its spot data. SpotFlag 0 returns the spot StockID, and any other flag returns FuturesID cut
     * to 11 characters. The contract name is appended to pContractName when one is given. Returns
     * true even when the contract is unknown, leaving pSpotInfo unchanged.
     */
    boolean fillSpotInfo(STOCK_SPOT_INFO pSpotInfo, StringBuffer pContractName) {
       
    	OPTION_CONTRACT_NAME ls = null;
        int iarraySize = 0;

        if(pSpotInfo == null) {
        	return false;
        }

        ls = this.contractNames.get(pSpotInfo.ContractID);
        if(ls != null) {
        	pSpotInfo.SpotServiceID = (byte)ls.ServiceID;
        	pSpotInfo.SpotFlag = ls.bySpotFlag;

            if(pSpotInfo.SpotFlag == 0) {
                pSpotInfo.SpotStockSeq = ls.StockID;
            } else {
                iarraySize = ((ls.FuturesID.length() <= 11) ? ls.FuturesID.length() : 11);

                pSpotInfo.SpotID = null;
                pSpotInfo.SpotID = new char[iarraySize];
                Arrays.fill(pSpotInfo.SpotID , (char)0);
                ls.FuturesID.getChars(0, iarraySize, pSpotInfo.SpotID, 0);
            }

            if(pContractName != null) {
            	StringBuffer tempContractName = ls.ContractName;
            	pContractName.append(tempContractName);
            }
        }
        
        return true;
    }

    /**
     * Reads characters up to the first NUL, matching the zero-filled arrays written above:
     * {'A','B',0,'C'} gives "AB".
     */
    String charsToString(char[] charArray) {
       
    	StringBuffer strbuf = new StringBuffer();
    	
        for(int i=0; i<charArray.length; ++i) {
            if(charArray[i] != 0) {
            	strbuf.append(charArray[i]);
            } else {
            	break;    //the rest are zeros;
            }
        }

        return strbuf.toString();
    }

    /**
     * Maps a textual contract ID plus Year and Month to a contract. The name with the equal
     * ContractID is found, its last digit supplies the week, and the AM-side map (market key 0)
     * must hold the resulting year key. An ID ending in 3 with Year 4 and Month 5 looks for key
     * 4053. On success ContractIdx, StockName (up to 18 characters) and ExecutePriceStep are set.
     * Otherwise ExecutePriceStep stays -1 and false is returned.
     */
    boolean fillContractIdMap(CONTRACT_ID_MAP_NAME pIdMap) {

    	int iarraySize = 0;
        int iWeeks = 0;
        byte byLastWeek = 0;

        if(pIdMap == null) {
        	return false;
        }

        pIdMap.ExecutePriceStep = -1;

        String contractIdStr = charsToString(pIdMap.cContractID);
        OPTION_CONTRACT_NAME ls = null;
        boolean bFind = false;

        for(int i=0; i<this.contractNames.size(); ++i) {
        	int ikeyIdx = this.contractNames.keyAt(i);
        	ls = this.contractNames.get(ikeyIdx);
            if(contractIdStr.equals(ls.ContractID.toString())) {
            	bFind = true;
            	break;
            }
        }

        if(!bFind) {
        	return bFind;
        }

        byLastWeek = parseLastDigit(contractIdStr);
        iWeeks = ls.ContractIndex;
        // The expiry is looked up under MonthContractIndex when it is not 255, the same key
        // addCommodity by name uses, but ContractIdx below still reports ContractIndex.
        if(255 != ls.MonthContractIndex)
            iWeeks = ls.MonthContractIndex;

        if(this.contractInfos.size() == 0) {
        	return false;
        }

        SparseArray<OPTION_CONTRACT_INFO> lc = this.contractInfos.get(0).get(iWeeks);
        OPTION_CONTRACT_INFO ls1 = null;
        if(lc != null) {
        	ls1 = lc.get(pIdMap.Year*1000 + pIdMap.Month*10 + byLastWeek);
            if(ls1 == null) {
                bFind = false;
            }
        } else {
            bFind = false;
        }

        if(bFind) {

        	pIdMap.ContractIdx = (short)ls.ContractIndex;
            iarraySize = (ls.ContractName.length() <= 18) ? ls.ContractName.length() : 18;
            pIdMap.StockName = null;
            pIdMap.StockName = new char[iarraySize];
            Arrays.fill(pIdMap.StockName, (char)0);
            ls.ContractName.getChars(0, iarraySize, pIdMap.StockName, 0);

            pIdMap.ExecutePriceStep = (byte) stepTable.getDotNum(2, ls1.FulFillStepID);
        }

        return bFind;
    }

    /**
     * Finds the contract by textual ID, lists its expiries through selectContractIds, and stores
     * the first monthly one (week digit 0) as ArriveDate; keys 4111, 4110, 4120 give 411. Weekly
     * keys are listed first, so they are skipped explicitly. Returns true whenever the contract ID
     * is known, even if no monthly expiry exists and ArriveDate is left unchanged.
     */
    boolean fillNearestArriveDate(OPT_NEAREST_ARRIVEDATE pNearestArriveDate) {
        
    	OPTION_CONTRACT_NAME ls = null;

        if(pNearestArriveDate == null) {
        	return false;
        }

        String contractIdStr = charsToString(pNearestArriveDate.cContractID);
        boolean bFind = false;
        for(int i=0; i<this.contractNames.size(); ++i) {
            int ikeyIdx = this.contractNames.keyAt(i);
            ls = this.contractNames.get(ikeyIdx);

            if(contractIdStr.equals(ls.ContractID.toString())) {
            	bFind = true;
            	break;
            }
        }

        if(!bFind) {
        	return bFind;
        }


        // selectContractIds reads only ContractIdx, AMPMFlag, SelectNo and SelectID from this
        // request, not ServiceID.
        STOCK_NAME_SELECT pSelect = new STOCK_NAME_SELECT();

        pSelect.ServiceID = 2;
        pSelect.ContractIdx = (short)ls.ContractIndex;
        pSelect.AMPMFlag = pNearestArriveDate.AMPMFlag;

        selectContractIds(pSelect);
        if(pSelect.SelectCount > 0) {
   
        	for(int i=0; i<pSelect.SelectCount; ++i) {
   
            	if((pSelect.SelectID[i]%10) > 0) {
                	continue;
                }
            	pNearestArriveDate.ArriveDate = pSelect.SelectID[i]/10;
                break;
            }
        }

        return bFind;
    }

    /**
     * Sets isStop when the stored stop-deal list holds the queried contract on the queried side.
     * queryType 1 finds the contract from internal ID stkSeq. Any other type uses contractIdx
     * directly and checks that it exists on the AM side (key 0) or in a PM market. The side
     * compared with sourceType is always the query's AMPMFlag.
     */
    void checkStopDeal(STOCK_QUERY_OPT_STOP_DEAL stopDeal, int[] tradeDate) {
         	
        if(this.stopDeal == null)
            return;

        if(this.contractInfos.size() == 0)
        	return;

        byte    contractIdx = stopDeal.contractIdx;
        int     sourceType = 0;
        
        stopDeal.isStop = false;

        MyInteger pAMPMFlag = new MyInteger(-1);
        if(1 == stopDeal.queryType) {

            MyInteger pContractIdx = new MyInteger(-1);
            // The return value is ignored, because a PM-side match returns false but still fills
            // both holders; only a contract index of -1 means not found.
            findContractLocation(stopDeal.stkSeq, pContractIdx, pAMPMFlag);
            if(pContractIdx.getValue() == -1) {
            	return;
            }

            // The index is cast to byte to compare with the stored entries, so indices above 127
            // become negative.
            contractIdx = (byte)pContractIdx.getValue();
        }
        else {
           
        	if(!stopDeal.AMPMFlag) {

               // For the AM side only market key 0 is checked; if it lacks the contract, the side
               // stays -1 and nothing is flagged.
               if(null != this.contractInfos.get(0).get(stopDeal.contractIdx)) {
            	   pAMPMFlag.setValue(0);
               }

            } else {
               
            	// For the PM side, the first market key from 1 that holds the contract is used,
            	// and missing market keys are skipped.
            	int iLastContractIdx = this.contractInfos.size();
                if(iLastContractIdx > 1) {
                   
                	for(int i=1; i<iLastContractIdx; ++i) {
                         if((null == this.contractInfos.get(i)) ||
                             (null == this.contractInfos.get(i).get(stopDeal.contractIdx)) ) {
                              continue;
                         }
                         pAMPMFlag.setValue(i);
                         break;
                    }
                }
            }
        }

        // The tradeDate parameter, not the field, bounds the market key found.
        if((pAMPMFlag.getValue() == -1) || (pAMPMFlag.getValue() >= tradeDate.length)) {
        	return;
        }
  
        if(this.stopDeal == null || this.stopDeal.count <= 0) {
            return;    
        }

        for(int j=0; j<this.stopDeal.count; j++) {

            sourceType = 0;
            // Any non-zero sourceType counts as the PM side.
            if(this.stopDeal.sourceType[j] != 0) {
            	sourceType = 1;
            }
            else {
            	sourceType = 0;
            }

            // The first matching entry is enough; isStop stays false when no entry matches.
            if((this.stopDeal.contractIdx[j] == contractIdx) && (stopDeal.AMPMFlag == (sourceType==1))) {
                stopDeal.isStop = true;
                return;
            }
        }
    }

    /**
     * Drops the in-memory list and clears the stored stop-deal data; with no list held, the
     * database is not touched.
     */
    void clearStopDeal() {
        if(this.stopDeal != null) {
        	this.stopDeal = null;
            try {
            	database.open();
            	database.clearStopDealInfo();
            } catch(SQLException e) {
           //Ignore    the    exception    in    purpose.
            } finally {
            	database.close();
            }
        }
    }

    /**
     * Also sets the in-memory static code to zero, which clearAll clears only in the database.
     * Always returns true.
     */
    boolean resetAll() {

    	clearAll();

        staticCode = 0;

        return true;
    }

    /**
     * Empties names, contract infos and the category table in memory, then clears the stored
     * contract info and static code. Inner maps are cleared in place before new outer maps are
     * made, so any holder of those maps sees them empty. The in-memory staticCode is not changed
     * here.
     */
    void clearAll() {
        
    	this.contractNames.clear();
        this.contractNames = null;
        this.contractNames = new SparseArray<OPTION_CONTRACT_NAME>();

        for(int i=0; i<this.contractInfos.size(); ++i) {
         
        	if(this.contractInfos.get(i) == null) {
                continue;
            }

        	for(int j=0; j<this.contractInfos.get(i).size(); ++j) {
                int ikeyIdx = this.contractInfos.get(i).keyAt(j);
                this.contractInfos.get(i).get(ikeyIdx).clear();
            }

        	this.contractInfos.get(i).clear();
        }

        this.contractInfos.clear();
        this.contractInfos = null;
        this.contractInfos = new SparseArray<SparseArray<SparseArray<OPTION_CONTRACT_INFO>>>();

        this.categoryTbl.clear();
        this.categoryTbl = null;
        this.categoryTbl = new SparseArray<StringBuffer>();

        try {
        	this.database.open();
        	this.database.clearContractInfo();
        	this.database.clearStaticCode();
        } catch(SQLException e)	{
        	//Ignore    the    exception    in    purpose.
        } finally {
        	this.database.close();
        }
    }

    /**
     * Clears memory only; the stored names stay until save writes the new state.
     */
    void clearContractNames(){
    	
        this.contractNames.clear();
        this.contractNames = null;
        this.contractNames = new SparseArray<OPTION_CONTRACT_NAME>();  	
    }

    /**
     * Clears memory only, emptying inner maps in place as clearAll does; the database is not
     * touched.
     */
    void clearContractInfos() {
     
        for(int i=0; i<this.contractInfos.size(); ++i) {
         
        	if(this.contractInfos.get(i) == null) {
                continue;
            }
        	
        	for(int j=0; j<this.contractInfos.get(i).size(); ++j)  {
                int ikeyIdx = this.contractInfos.get(i).keyAt(j);
                this.contractInfos.get(i).get(ikeyIdx).clear();
            }

        	this.contractInfos.get(i).clear();
        }

        this.contractInfos.clear();
        this.contractInfos = null;
        this.contractInfos = new SparseArray<SparseArray<SparseArray<OPTION_CONTRACT_INFO>>>();
    }

    /**
     * Adopts the message's table object itself after clearing the old one; a null message keeps
     * the current table.
     */
    void setCategoryTbl(SKYDEC_OPTION_CATEGORY_TBL option_category_tbl) {
   
    	if(option_category_tbl == null)
    		return;
       	
        this.categoryTbl.clear();
        this.categoryTbl = null;
        this.categoryTbl = option_category_tbl.saCategoryTbl;
    }

    /**
     * Inserts or updates one contractNames entry per record, keyed by ContractIndex, reusing
     * existing entry objects and overwriting their fields. DateWeek comes from the last digit of
     * the new ContractID, and addCommodity by name adds it to the year key.
     */
    void updateContractNames(SKYDEC_OPTION_CONTRACT_NAME option_contract_name) {
    	
    	OPTION_CONTRACT_NAME ls;

        for(int i=0; i<option_contract_name.DataCount; ++i) {
        	
        	ls = this.contractNames.get(option_contract_name.Data[i].ContractIndex);
            if(ls == null)  {
            	ls = new OPTION_CONTRACT_NAME();
                this.contractNames.put(option_contract_name.Data[i].ContractIndex, ls);
            }

            ls.ContractIndex = option_contract_name.Data[i].ContractIndex;
            // StringBuffer copies are made, so the message's strings are not shared.
            ls.ContractID = new StringBuffer(option_contract_name.Data[i].ContractID);
            ls.ContractName = new StringBuffer(option_contract_name.Data[i].ContractName);
            ls.PriceStepID = option_contract_name.Data[i].PriceStepID;
            ls.ServiceID = option_contract_name.Data[i].ServiceID;
            ls.StockID = option_contract_name.Data[i].StockID;
            ls.bySpotFlag = option_contract_name.Data[i].bySpotFlag;
            ls.FuturesID = new StringBuffer(option_contract_name.Data[i].FuturesID);
            ls.MonthContractIndex = option_contract_name.Data[i].MonthContractIndex;
            ls.DateWeek = parseLastDigit(ls.ContractID.toString());
            ls.CategoryID = option_contract_name.Data[i].CategoryID;
        }
    }

    /**
     * Returns the last character as a number when it is a digit and 0 otherwise; an ID ending in 7
     * gives 7, and one ending in a letter gives 0. Empty or null input gives 0. The ternary always
     * yields upData, as a single digit is below 10.
     */
    private byte parseLastDigit(String contractIdStr) {
     
    	byte  newDate = 0;
    	
        if(contractIdStr == null || contractIdStr.length() == 0)
        	return newDate;

        char chRight = contractIdStr.charAt(contractIdStr.length() - 1);

        if(('0' <= chRight) && (chRight <= '9')) {

            int upData = Integer.parseInt(String.valueOf(chRight));
            newDate = (byte)((upData < 10) ? (upData)%10 : upData);
        }

        return newDate;
    }

    /**
     * On SQLException staticCode keeps its value, which is 0 during construction.
     */
    public void readStaticCode() {

    	try {
            database.open();
            staticCode = database.readStaticCode();
       } catch(SQLException e) {
       // Ignore    the    exception    in    purpose.
       } finally {
            database.close();
       }
    }

    /**
     * Records are merged with isByName false, so contract names are not needed here, and strike
     * strings are not built here.
     */
    public void readContractInfo() {
     
    	Vector<SKYDEC_OPTION_COMMODITY> optionCommodities = null;

        try {
        	database.open();

        	optionCommodities = database.readContractInfo();
            if(optionCommodities.size() > 0) {
                for(int i=0;i<optionCommodities.size();i++) {
                	addCommodity(optionCommodities.get(i), false);
                }     
            }
        } catch(SQLException e)  {
       // Ignore    the    exception    in    purpose.
        } finally {
        	database.close();
        }
    }

    public void readContractNameInfo() {
       
    	SKYDEC_OPTION_CONTRACT_NAME optionContractName = null;

        try {
        	database.open();
        	// The result goes straight into updateContractNames, which reads its DataCount, so it
        	// must not be null.
        	optionContractName = database.readContractName();
        	updateContractNames(optionContractName);
        } catch(SQLException e)  {
       // Ignore    the    exception    in    purpose.
        } finally {
        	database.close();
        }
    } 

    public void readCategoryTbl() {
     
    	try {
        	database.open();
        	this.categoryTbl.clear();
        	// If the read throws, categoryTbl is left empty.
        	this.categoryTbl = null;
        	// categoryTbl becomes whatever object the database returns; save skips writing the
        	// table when it is null.
        	this.categoryTbl = database.readCategoryTbl();
        } catch(SQLException e) {
       // Ignore    the    exception    in    purpose.
        	this.categoryTbl = new SparseArray<StringBuffer>();
        } finally {
        	database.close();
        }
    }

    /**
     * Keeps an existing list. Otherwise it installs an empty SKYDEC_OPTION_STOP_DEAL, so
     * appendStopDeal appends into that object instead of adopting the first message.
     */
    public void readStopDealInfo() {
        
    	if(stopDeal == null)
           stopDeal = new SKYDEC_OPTION_STOP_DEAL();
    }

    /**
     * Returns true on the first stored price-steady entry that applies. Type 0 matches any
     * contract ID containing TX on the matching side, and type 2 an equal contract ID on that
     * side. Type 3 matches the internal ID and CallPUTStatus on either side. Type 4 matches an
     * equal contract ID on that side whose contractYm equals ArriveDate. Other types never match,
     * and the status field is not checked.
     */
    private boolean matchSteady(OPT_STOCK_INFO pOptStockInfo, StringBuffer pContractIDStr, boolean pFutPMFlag) {

    	for(Iterator<SKYDEC_OPTION_ONLINE_STEADY.PriceSteady> lp = priceSteadies.iterator(); lp.hasNext();){
    		SKYDEC_OPTION_ONLINE_STEADY.PriceSteady ls = lp.next();
	      	switch(ls.type) {
	       	case 0:
	       		if((pContractIDStr.indexOf("TX") > -1) && matchSide(ls.market, pFutPMFlag)) {
	       			return true;
	       		}
	       		break;
	       	case 2:
	       		if(ls.contract.equals(pContractIDStr.toString()) && matchSide(ls.market, pFutPMFlag)){
	       			return true;
	       		}
	       		break;
	       	case 3:
	       		if((ls.internalID == pOptStockInfo.StockSeq) &&
	       				(ls.productType == pOptStockInfo.CallPUTStatus)){
	       			return true;
	       		}
	       		break;
	       	case 4:
	       		if(ls.contract.equals(pContractIDStr.toString()) &&
	       				matchSide(ls.market, pFutPMFlag)){
	       			// ArriveDate 403 splits into year 4 and month 3, which matches contractYm C4.
	       			int[] arrive = parseContractYm(ls.contractYm);
	       			int year = (pOptStockInfo.ArriveDate / 100);
	       			int month = (pOptStockInfo.ArriveDate % 100);
	       			if((arrive[0] == month) && (arrive[1] == year)) {
	       				return true;
	       			}
	       		}
	       		break;
	       	default:
       			break;
	      	}
	    }
	    return false;
	}

	/**
	 * @param ym - format is [monthCode][year]
	 * @return [0]->month; [1]->year
	 */
	private int[] parseContractYm(String ym) {
		// Letters A to L map to months 1 to 12 and any other letter to 0, and the second character
		// is read as the year digit, so C4 gives {3, 4}. Strings shorter than two characters give
		// {0, 0}. A non-digit second character makes Integer.valueOf throw NumberFormatException.
		int[] arrive = new int[]{0, 0};	// [0]->month; [1]->year
		if(ym.length() <= 1)
			return arrive;
		char monthCode = ym.charAt(0);
		switch (monthCode) {
			case 'A': { arrive[0] = 1; break; 	} 
			case 'B': { arrive[0] = 2; break; 	}    
			case 'C': { arrive[0] = 3; break; 	}               
			case 'D': { arrive[0] = 4; break; 	}
			case 'E': { arrive[0] = 5; break; 	}
			case 'F': { arrive[0] = 6; break; 	}
			case 'G': { arrive[0] = 7; break; 	}
			case 'H': { arrive[0] = 8; break; 	}
			case 'I': { arrive[0] = 9; break; 	}
			case 'J': { arrive[0] = 10;break; 	}
			case 'K': { arrive[0] = 11;break;	}
			case 'L': { arrive[0] = 12;break;	}
			default: break;
		}
		arrive[1] = Integer.valueOf(String.valueOf(ym.charAt(1)));
		return arrive;
	}

	/**
	 * @param market - format is 0->amflag; 1->pmflag
	 */
	private boolean matchSide(byte market, boolean pFutPMFlag) {
		// Market 0 matches only the AM side (flag false) and market 1 only the PM side; any other
		// market value never matches.
		if(market == 0 && pFutPMFlag == false)
			return true;
		return market == 1 && pFutPMFlag == true;
	}
}
