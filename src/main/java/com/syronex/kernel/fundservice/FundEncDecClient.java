/*
 * Encodes fund and bank-rate requests into a bit stream and decodes the server's bit-packed
 * replies into record objects. Encoding enters through OnEncode, which picks an encoder that
 * writes a 4-bit option and a 4-bit version and then fixed-width fields through SetValue. Decoding
 * enters through OnDecode, which reads a 4-bit option and hands the stream to the mapping, record
 * or bank decoder; each result goes to WriteData and to a FundAndroidAPI callback. State shared by
 * encoders and decoders is kept in static fields: the internal-ID width, the running ID bases and
 * the expected bank reply. Because of this, a bank request must be encoded before its reply is
 * decoded, and creating a second instance resets that shared state.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundservicedata.FUND_FILTER_FLAG;
import com.syronex.kernel.fundservicedata.FUND_PERFORMANCE_COMPARE_INFO;
import com.syronex.kernel.fundservicedata.FundAndroidAPI;

import java.util.Calendar;
import java.util.Vector;

public class FundEncDecClient extends ServiceEncDecClient {	

	/**
	 * Maps each caller option ID to its encoder. IDs 0 to 10 cover fund requests and 33 to 35
	 * bank-rate requests. An ID with no case writes nothing, and params is cast to the request
	 * type that the chosen case expects.
	 */
	@Override
	protected void OnEncode(int optionID, Object params) {
		switch (optionID) {
		case 0:
			encodeStaticCode((REQUEST_SKYENC_FUND_STATIC_CODE)params);
			break;
		case 1:
			encodePriceInfo((REQUEST_SKYENC_FUND_PRICE_INFO)params);
			break;
		case 2:
			encodeHistoryPrice((REQUEST_SKYENC_FUND_HISTORY_PRICE)params);
			break;
		case 3:
			encodeBaseInfoType3((REQUEST_SKYENC_FUND_BASE_INFO)params);
			break;
		case 4:
			encodeBaseInfo((REQUEST_SKYENC_FUND_BASE_INFO)params);
			break;
		case 5:
			encodeBaseInfoType5((REQUEST_SKYENC_FUND_BASE_INFO)params);
			break;	
		case 6:
			encodeRank((REQUEST_SKYENC_FUND_RANK)params);
			break;	
		case 7:
			encodeFilter((REQUEST_SKYENC_FUND_FILTER)params);
			break;	
		case 8:
			encodeRisk((REQUEST_SKYENC_FUND_RISK)params);
			break;	
		case 9:
			encodeString((REQUEST_SKYENC_FUND_STRING)params);
			break;	
		case 10:
			encodePerformanceCompare((REQUEST_SKYENC_FUND_PERFORMANCE_COMPARE)params);
			break;
		case 33:	
			encodeBankStatic((REQUEST_SKYENC_BANK_STATIC)params);
			break;
		case 34:
			encodeBankRate((REQUEST_SKYENC_BANK_RATE)params);
			break;
		case 35:
			encodeBktwRate((REQUEST_SKYENC_BKTW_RATE)params);
			break;
		}
	}
	
	/**
	 * Copies the requested internal-ID width into the shared static field. encodePriceInfo,
	 * encodeHistoryPrice, the base-info encoders and every decoder that reads an internal ID use
	 * that width until a section-start block in a reply changes it.
	 */
	private void encodeStaticCode(REQUEST_SKYENC_FUND_STATIC_CODE req) {
		internalIDBits = req.InternalIDSize;
		
		//Option ID
		this.SetValue(0,4);
		//Version
		this.SetValue(1,4);
		
		// The static code fills 30 bits; the 4-bit zero written after it closes the option.
		this.SetValue(req.StaticCode, 30);
		//End Option ID
		this.SetValue(0,4);
		
		FundAndroidAPI.OnEncode(0, 0, 1, req.StaticCode, null);
	}

	/**
	 * Requests a text entry by a 15-bit ID, so IDs run from 0 to 32767.
	 */
	private void encodeString(REQUEST_SKYENC_FUND_STRING req) {
		//Option ID
		this.SetValue(0,4);
		//Version
		this.SetValue(2,4);

		this.SetValue(req.textID, 15);
	}


	/**
	 * Sends a list of internal IDs. After the first ID, each one is sent as the gap from the
	 * previous ID, so a sorted list packs tightly.
	 */
	private void encodePriceInfo(REQUEST_SKYENC_FUND_PRICE_INFO req) {
		//Option ID
		this.SetValue(1,4);
		//Version
		this.SetValue(1,4);
		
		this.SetValue(req.DataCode, 30);
		this.SetValue(req.PushFlag, 1);
		
		// The count is sent minus one, so 1 to 256 IDs fit in 8 bits.
		this.SetValue(req.InternalIDCounts - 1,8);
		int lastPriceInfoID = 0;
		int diff;
		for (int idx = 0; idx < req.InternalIDCounts; idx++) {
			
			// Each ID after the first is sent as its gap from the previous ID behind a 2-bit
			// prefix: 0 means a 2-bit gap, 1 a 4-bit gap, 2 an 8-bit gap, and 3 the full ID at
			// internalIDBits width. For the IDs 100, 102, 110, 300 and 600, the stream holds
			// prefix 3 with 100, then 0 with 2, then 1 with 8, then 2 with 190, then 3 with 600,
			// because a gap of 300 exceeds 255.
			diff = req.InternalID[idx] - lastPriceInfoID;
			
			// The first ID has no previous ID, so it is always sent whole.
			if(idx == 0 || diff > 255) {
				//序列号基础
				this.SetValue(3,2);
				this.SetValue(req.InternalID[idx],this.internalIDBits);
				
			} else {
				// A duplicate ID gives a gap of 0 and is sent as prefix 0 followed by the 2-bit
				// value 0.
				if(diff < 4) {
					this.SetValue(0,2);
					this.SetValue(diff,2);
				} else if(diff < 16) {
					this.SetValue(1,2);
					this.SetValue(diff,4);
				} else if(diff < 256) {
					this.SetValue(2,2);
					this.SetValue(diff,8);
				} 
				
			}

			// The gap is always measured from the last ID sent, whether or not that ID was sent as
			// a gap.
			lastPriceInfoID = req.InternalID[idx];
		}
		
        FundAndroidAPI.OnEncode(1, 1, 1, 0, req);

	}

	/**
	 * Asks for one fund's price history. Start year, month and day are sent as separate 12, 4 and
	 * 5 bit fields.
	 */
	private void encodeHistoryPrice(REQUEST_SKYENC_FUND_HISTORY_PRICE req) {
		//Option ID
		this.SetValue(1,4);
		//Version
		this.SetValue(2,4);
		this.SetValue(req.PushFlag, 1);
		// The ID width must match what the server expects, so encodeStaticCode or the constructor
		// default of 13 decides how many bits this takes.
		this.SetValue(req.InternalID, this.internalIDBits);
		this.SetValue(req.DataType, 2);
		this.SetValue(req.StartYear, 12);
		this.SetValue(req.StartMonth, 4);
		this.SetValue(req.StartDay, 5);
		this.SetValue(req.EndDate, 9);

        FundAndroidAPI.OnEncode(2, 1, 2, 0, req);

	}

	/**
	 * Version 4 of option 1. It has the same layout as versions 3 and 5; only the version number
	 * differs.
	 */
	private void encodeBaseInfo(REQUEST_SKYENC_FUND_BASE_INFO req) {
		//Option ID
		this.SetValue(1,4);
		//Version
		this.SetValue(4,4);
		
		this.SetValue(req.DataCode, 30);
		this.SetValue(req.PushFlag, 1);
		this.SetValue(req.InternalID, this.internalIDBits);
		
        FundAndroidAPI.OnEncode(4, 1, 4, 0, req);
	}

	/**
	 * Version 3 base-info request, field for field the same as encodeBaseInfo.
	 */
	private void encodeBaseInfoType3(REQUEST_SKYENC_FUND_BASE_INFO req) {
		//Option ID
		this.SetValue(1,4);
		//Version
		this.SetValue(3,4);
		
		this.SetValue(req.DataCode, 30);
		this.SetValue(req.PushFlag, 1);
		this.SetValue(req.InternalID, this.internalIDBits);
		
        FundAndroidAPI.OnEncode(3, 1, 3, 0, req);
	}

	/**
	 * Version 5 base-info request, again the same layout with its own version number.
	 */
	private void encodeBaseInfoType5(REQUEST_SKYENC_FUND_BASE_INFO req) {
		//Option ID
		this.SetValue(1,4);
		//Version
		this.SetValue(5,4);
		
		this.SetValue(req.DataCode, 30);
		this.SetValue(req.PushFlag, 1);
		this.SetValue(req.InternalID, this.internalIDBits);
		
        FundAndroidAPI.OnEncode(5, 1, 5, 0, req);
	}
	

	/**
	 * Requests a ranking. The category is a single bit, so only two categories can be named.
	 */
	private void encodeRank(REQUEST_SKYENC_FUND_RANK req) {
		//Option ID
		this.SetValue(1,4);
		//Version
		this.SetValue(6,4);
		
		this.SetValue(req.DataCode, 30);
		this.SetValue(req.PushFlag, 1);
		this.SetValue(req.Category, 1);
		
        FundAndroidAPI.OnEncode(6, 1, 6, 0, req);
	}
	

	/**
	 * Sends a sort type, a 16-bit mask and a range per active filter, followed by optional string
	 * filters.
	 */
	private void encodeFilter(REQUEST_SKYENC_FUND_FILTER req) {
		//Option ID
		this.SetValue(1,4);
		//Version
		this.SetValue(7, 4);

		this.SetValue(req.SortType, 4);
		this.SetValue(req.Mask, 16);
		
		// Entries flagged NONE are skipped entirely, so the decoder sees only active filters, each
		// starting with its 2-bit flag.
		for(int i=0; i < req.FilterData.length; i++){
			if(req.FilterData[i].flag == FUND_FILTER_FLAG.NONE) continue;
			
			this.SetValue(req.FilterData[i].flag.getFlag(), 2);
			// LE writes only the upper bound and GE only the lower bound; any other active flag
			// writes both bounds, lower bound first.
			if(req.FilterData[i].flag != FUND_FILTER_FLAG.LE) {
				this.SetValue(req.FilterData[i].smallScale, 3);
				this.SetValue(req.FilterData[i].smallNegative, 1);
				// Each bound is a 3-bit scale, a sign bit and a magnitude behind a 2-bit size
				// class of 10, 14, 18 or 32 bits. For example, 5000 is at least 1024 and below
				// 16384, so it is sent as class 1 with 14 bits.
				if(req.FilterData[i].smallValue < 1024) {
					this.SetValue(0, 2);
					this.SetValue(req.FilterData[i].smallValue, 10);
				} else if(req.FilterData[i].smallValue < 16384) {
					this.SetValue(1, 2);
					this.SetValue(req.FilterData[i].smallValue, 14);				
				} else if(req.FilterData[i].smallValue < 262144) {
					this.SetValue(2, 2);
					this.SetValue(req.FilterData[i].smallValue, 18);				
				} else {
					this.SetValue(3, 2);
					this.SetValue(req.FilterData[i].smallValue, 32);				
				}
			}
			
			// GE carries no upper bound, so the code moves on to the next filter before writing
			// it.
			if(req.FilterData[i].flag == FUND_FILTER_FLAG.GE)
				continue;
			this.SetValue(req.FilterData[i].largeScale, 3);
			this.SetValue(req.FilterData[i].largeNegative, 1);
			if(req.FilterData[i].largeValue < 1024) {
				this.SetValue(0, 2);
				this.SetValue(req.FilterData[i].largeValue, 10);
			} else if(req.FilterData[i].largeValue < 16384) {
				this.SetValue(1, 2);
				this.SetValue(req.FilterData[i].largeValue, 14);				
			} else if(req.FilterData[i].largeValue < 262144) {
				this.SetValue(2, 2);
				this.SetValue(req.FilterData[i].largeValue, 18);				
			} else {
				this.SetValue(3, 2);
				this.SetValue(req.FilterData[i].largeValue, 32);				
			}
		}		
		
		// String filters are sent only when the first filter entry is active, so FilterData must
		// hold at least one element. The string list ends with a 4-bit zero.
		if(req.FilterData[0].flag != FUND_FILTER_FLAG.NONE && req.FilterString != null) {
			for(REQUEST_SKYENC_FUND_FILTER.FUND_FILTER_STRING str : req.FilterString) {
				this.SetValue(str.Type.getValue(), 4);
				
				if(str.Type == REQUEST_SKYENC_FUND_FILTER.TYPE.FundArea) {
					this.SetValue(str.Value, 1);
				} else if(str.Type == REQUEST_SKYENC_FUND_FILTER.TYPE.FundRisk) {
					this.SetValue(str.Value, 2);
				} else if(str.Type == REQUEST_SKYENC_FUND_FILTER.TYPE.FundStock) {
					// A stock name is sent as its length minus one in 7 bits (1 to 128 chars)
					// followed by 16-bit chars. An empty name writes only its type nibble.
					char[] data = str.Str.toCharArray();
					if(data.length != 0){
						this.SetValue(data.length - 1, 7);
						for (char d : data) {
							this.SetValue(d, 16);
						}
					}
				} else {
					// Other string types send a number behind a 2-bit class of 5, 8, 11 or 16
					// bits. For example, 300 is at least 256 and below 2048, so it is sent as
					// class 2 with 11 bits.
					if(str.Value < 16){
						this.SetValue(0, 2);
						this.SetValue(str.Value, 5);
					} else if(str.Value < 256) {
						this.SetValue(1, 2);
						this.SetValue(str.Value, 8);
					} else if(str.Value < 2048) {
						this.SetValue(2, 2);
						this.SetValue(str.Value, 11);
					} else {
						this.SetValue(3, 2);
						this.SetValue(str.Value, 16);
					}
				}
				
			}
			//结束筛选参数
			this.SetValue(0, 4);			
		}
		
        FundAndroidAPI.OnEncode(7, 1, 7, 0, req);
	}
	

	private void encodeRisk(REQUEST_SKYENC_FUND_RISK req) {
		//Option ID
		this.SetValue(1,4);
		//Version
		this.SetValue(8,4);
		
		this.SetValue(req.DataCode, 30);
		this.SetValue(req.PushFlag, 1);
		
        FundAndroidAPI.OnEncode(8, 1, 8, 0, req);
	}

	/**
	 * Requests a performance comparison for one fund, with a 2-bit date type.
	 */
	private void encodePerformanceCompare(REQUEST_SKYENC_FUND_PERFORMANCE_COMPARE req) {
		//Option ID
		this.SetValue(1,4);
		//Version
		this.SetValue(9,4);
		
		this.SetValue(req.DataCode, 30);
		this.SetValue(req.InternalID, this.internalIDBits);
		this.SetValue(req.DateType, 2);
	}
	
	/**
	 * Sub-option of the last bank request encoded. decodeBankRequest rejects a reply whose
	 * sub-option differs from it.
	 */
	private static int requestOptionID;
	/**
	 * Bank or static code of the last bank request. decodeBankStatic requires the reply's code to
	 * be at least this value, and decodeBankRate requires it to be equal.
	 */
	private static int requestBankID;
	
	/**
	 * Bank static request under option 2, version 1. Recording sub-option 1 and the code lets the
	 * reply be matched to this request.
	 */
	private void encodeBankStatic(REQUEST_SKYENC_BANK_STATIC req) {
		//Option ID
		this.SetValue(2,4);
		//Version
		this.SetValue(1,4);
		
		this.SetValue(req.StaticCode, 30);

		requestOptionID = 1;
		requestBankID = req.StaticCode;
        FundAndroidAPI.OnEncode(33, 2, 1, 0, req);
	}
	
	/**
	 * Bank rate request for a 10-bit bank ID and a date sent as 6, 4 and 5 bit fields.
	 */
	private void encodeBankRate(REQUEST_SKYENC_BANK_RATE req) {
		//Option ID
		this.SetValue(2,4);
		//Version
		this.SetValue(2,4);
		
		this.SetValue(req.BankID, 10);
		this.SetValue(req.DateYear, 6);
		this.SetValue(req.DateMonth, 4);
		this.SetValue(req.DateDay, 5);
		
		// The bank ID is kept so decodeBankRate can refuse a rate reply for another bank.
		requestOptionID = 2;
		requestBankID = req.BankID;
        FundAndroidAPI.OnEncode(34, 2, 2, 0, req);
	}

	/**
	 * Rate request with only a date. requestBankID is left unchanged because decodeBktwRate does
	 * not check it.
	 */
	private void encodeBktwRate(REQUEST_SKYENC_BKTW_RATE req) {
		//Option ID
		this.SetValue(2,4);
		//Version
		this.SetValue(3,4);

		this.SetValue(req.DateYear, 6);
		this.SetValue(req.DateMonth, 4);
		this.SetValue(req.DateDay, 5);
		
		requestOptionID = 3;
        FundAndroidAPI.OnEncode(35, 2, 3, 0, req);
	}
	
	
	@Override
	protected void OnCreate(int v) {

	}

	@Override
	protected void OnDestroy() {

	}

	@Override
	public byte GetProtoVersion() {
		// Protocol version reported to the base class.
		return 2;
	}
	
	/**
	 * The 4-bit top-level option of the reply being decoded, read first in OnDecode.
	 */
	private static long option;
	/**
	 * Section code last read in decodeFundMapping. The section-start decoders read it to tell
	 * which first-entry flag to reset.
	 */
	private static long section;
	/**
	 * Running internal ID for mapping decoding. Section starts set it, and decodeBaseInfoBlock
	 * advances it entry by entry.
	 */
	private static long baseID;
	/**
	 * Lower index value from the mapping header or an index-range section, read as 11 bits.
	 */
	private static long indexLow;
	/**
	 * Upper index value, read as 11 or 32 bits depending on a one-bit selector.
	 */
	private static long indexHigh;
	/**
	 * Width in bits of internal IDs in both directions. It is 13 by default, set from a
	 * static-code request, and changed to 13, 15 or 20 by section starts in replies.
	 */
	private static int internalIDBits;
	/**
	 * Last ID decoded in a fund list. Later lists continue from it unless a section start has
	 * reset firstForwardForList.
	 */
	private static int lastListID;
	/**
	 * Last text ID decoded. String-mapping deltas build on it across blocks and messages, and the
	 * constructor does not reset it.
	 */
	private static int lastTextID = 0;
	/**
	 * Running serial number given to rank entries across rank blocks.
	 */
	private static int serialNum;
	/**
	 * True until the first base-info block after construction or after a close-and-clear. That
	 * first block is reported as a full update (mode 0) and later blocks as increments (mode 1).
	 */
	private static boolean baseinfoUpdateAll;
	/**
	 * When true, the first entry of the next base-info block is baseID plus the delta with no
	 * extra 1, so baseID itself can be an entry.
	 */
	private static boolean firstForward;
	/**
	 * Same as firstForward, but for fund lists, whose first entry is then taken from baseID
	 * instead of lastListID.
	 */
	private static boolean firstForwardForList;
	/**
	 * Set by an adjust-digits block so that the next record block's prepareAdjustDigits applies
	 * the per-field overrides; prepareAdjustDigits clears it again.
	 */
	private static boolean keepAdjust;
	
	/**
	 * Reused across mapping messages, so a StaticCode read in one message stays in force for later
	 * messages that do not resend it.
	 */
	private SKYDEC_FUND_MAPPING_TABLE mappingTable = new SKYDEC_FUND_MAPPING_TABLE();//数据表映射
	/**
	 * Sixteen per-field overrides for decimal digits and sign, filled by decodeAdjustDigits and
	 * copied by prepareAdjustDigits.
	 */
	private ADJUST_DIGITS[] adjustDigits = new ADJUST_DIGITS[16];
	
	/**
	 * Continuation flag of the last record block, passed to WriteData as its second argument.
	 */
	private int lastMore;

	/**
	 * Creates the 16 override slots and resets the shared static state to its defaults, including
	 * a 13-bit ID width.
	 */
	public FundEncDecClient() {
		for (int i = 0; i < adjustDigits.length; i++) {
			adjustDigits[i] = new ADJUST_DIGITS();
		}
		
		internalIDBits = 13;
		baseinfoUpdateAll = true;
		
		firstForward = true;
		firstForwardForList = true;
		keepAdjust = false;
		lastMore = 0;
		lastListID = 0;
		serialNum = 0;
		
		requestOptionID = 0;
		requestBankID = 0;
	}

	/**
	 * Each message starts with both first-entry flags set, so the first entries in a message are
	 * measured from baseID. An unknown option returns false without reading further.
	 */
	@Override
	protected boolean OnDecode() {
        option = this.GetValue(4);
        firstForward = true;
        firstForwardForList = true;
		switch ((int)option) {
		case 0:
			return decodeFundMapping();
		case 1:
			return decodeRecords();
		case 2:
			return decodeBankRequest();
		}
		return false;
	}	
	
	/**
	 * Decodes a mapping message: a header, then a run of sections ended by a 4-bit zero, with
	 * clearing on a close.
	 */
	private boolean decodeFundMapping() {
		boolean decodeOK = true;
		
		// A set bit asks for the table to be emptied after all sections have been read without
		// error.
		int isClearData = (int)this.GetValue(1);
		
		//是否有后续子句
		if((int)this.GetValue(1) != 0) {
			// When the presence bit is 0 the static code is not resent, and the value from the
			// previous mapping message is kept.
			mappingTable.StaticCode = (int) this.GetValue(30);
		}

		//收盘动作
		if(mappingTable.StaticCode == 0) {				
			//清空列表
			mappingTable.clear();
			// A zero static code means close: the table is cleared and reported with mode 2
			// without reading any sections.
			mappingTable.InternalIDSize = internalIDBits;
			WriteData(1, 2, mappingTable);
			//FundAndroidAPI CallBack
			FundAndroidAPI.WriteData(1, 0, 1, 2, mappingTable);
		} 
		
		else {	
			
			mappingTable.UpdateFlag = (int)this.GetValue(1);

			// Header IDs are always 13 bits, so a wider base must come from a section 6 or 7
			// start.
			baseID = GetValue(13);
			indexLow = GetValue(11);
			
			// A one-bit selector picks an 11-bit or a 32-bit upper index.
			if(this.GetValue(1) == 0L) {
				indexHigh = GetValue(11);
			} else {
				indexHigh = GetValue(32);
			}

			//FundAndroidAPI CallBack
			FundAndroidAPI.WriteData(1, 0, 1, 3, mappingTable);
			
			// Sections are read until a zero code or an unknown code. Codes 2 and 5 start a 13-bit
			// section and codes 6 and 7 a wider one; 5 and 7 reset the list flag, while 2 and 6
			// reset the base-info flag.
			while((section = this.GetValue(4)) != 0L && decodeOK) {
				switch((int)section) {
				case 1: 
					decodeBaseInfoBlock();
					break;
				case 2:
				case 5:
					decodeSectionStart();
					break;
				case 3:
					decodeIndexRange();
					break;
				case 4: 
					decodeFundList();
					break;
				case 6:
				case 7:
					decodeSectionStartWide();
					break;
				case 8:
					decodeStringMapping();
					break;
				default: 
					decodeOK = false;	
				}
			}
			
			//收盘动作
			if(isClearData == 1 && section == 0L) {
				// A close-and-clear reports an empty table with mode 2 and then clears it; because
				// baseinfoUpdateAll is set again, the next base-info block counts as a full
				// update.
				mappingTable.Count = 0;
				mappingTable.InternalIDSize = internalIDBits;
				
				WriteData(1, 2, mappingTable);
				//FundAndroidAPI CallBack
				FundAndroidAPI.WriteData(1, 0, 1, 2, mappingTable);
				//初始化表
				mappingTable.clear();
				baseinfoUpdateAll = true;
			}
			
		}
		
		return decodeOK;
	}
	
	/**
	 * Reads up to 31 fund entries. Each entry's ID follows on from baseID, so block order matters.
	 */
	private boolean decodeBaseInfoBlock() {
		
		
		//数据块所属类型
		mappingTable.FundArea = (short) this.GetValue(1);
		//数据块内数据条目
		int baseInfoCount = (int)this.GetValue(5);
		// Count is 5 bits, so a block holds 0 to 31 entries.
		mappingTable.Count = baseInfoCount;

		//为新条目分配空间
		if(mappingTable.BaseInfo != null) {
			mappingTable.BaseInfo = null;
		}

		mappingTable.BaseInfo = new SKYDEC_FUND_BASEINFO_ITEM[baseInfoCount];

		for (int i = 0; i < baseInfoCount; i++) {
				
			if(mappingTable.BaseInfo[i] == null) {
				mappingTable.BaseInfo[i] = new SKYDEC_FUND_BASEINFO_ITEM();
			}

			//read InternalID
			if(firstForward && i == 0){ //前向一次
				// Right after a section start the first ID is baseID plus the 2-bit delta; every
				// other ID adds one more. For example, with baseID 500, a first delta of 0 gives
				// 500 and a next delta of 2 gives 503.
				firstForward = false;
				mappingTable.BaseInfo[i].InternalID = (int) (baseID + GetValue(2));					
				baseID = mappingTable.BaseInfo[i].InternalID;
			} else {
				// The extra 1 keeps the IDs strictly increasing, so a delta of 0 means the next
				// ID.
				mappingTable.BaseInfo[i].InternalID = (int) (baseID + GetValue(2) + 1);
				baseID = mappingTable.BaseInfo[i].InternalID;
			}


			//read ISIN
			mappingTable.BaseInfo[i].ISIN = GetValue(32);
			// The ISIN arrives as two 32-bit halves, low half first. The high half is shifted into
			// the upper 32 bits of the long.
			mappingTable.BaseInfo[i].ISIN += GetValue(32) << 32;


			// Each code field is a 2-bit selector followed by a value whose width decodeCodeA
			// picks.
			mappingTable.BaseInfo[i].FundCompanyID = decodeCodeA((int)GetValue(2));

			// The short name length is sent minus one in 4 bits, so 1 to 16 chars. The full and
			// English names use 6 bits, so 1 to 64 chars.
			long stringLen = GetValue(4) + 1;
			
			readString(mappingTable.BaseInfo[i].FundSimpleName, (int)stringLen);

			stringLen = GetValue(6) + 1;
			readString(mappingTable.BaseInfo[i].FundFullName, (int)stringLen);

			stringLen = GetValue(6) + 1;
			readString(mappingTable.BaseInfo[i].FundEngName,(int) stringLen);

			mappingTable.BaseInfo[i].FundCoinID = decodeCodeA((int)GetValue(2));
			mappingTable.BaseInfo[i].FundTypeID = decodeCodeA((int)GetValue(2));
			mappingTable.BaseInfo[i].FundRegionID = decodeCodeA((int)GetValue(2));
			mappingTable.BaseInfo[i].FundObjectiveID = decodeCodeA((int)GetValue(2));
			mappingTable.BaseInfo[i].FundZoneID = decodeCodeA((int)GetValue(2));
			mappingTable.BaseInfo[i].FundManager1ID = decodeCodeA((int)GetValue(2));
			mappingTable.BaseInfo[i].FundManager2ID = decodeCodeA((int)GetValue(2));
		}
		
		mappingTable.InternalIDSize = internalIDBits;
		
		// The first block after construction or a clear is reported as mode 0 and every later one
		// as mode 1.
		if(baseinfoUpdateAll) {
			baseinfoUpdateAll= false;
			WriteData(1, 0, mappingTable);
			//FundAndroidAPI CallBack
			FundAndroidAPI.WriteData(1, 0, 1, 0, mappingTable);
		} else {
			WriteData(1, 1, mappingTable);
			//FundAndroidAPI CallBack
			FundAndroidAPI.WriteData(1, 0, 1, 1, mappingTable);
		}
		
		return true;
	}
	
	/**
	 * Starts a 13-bit section. Section 2 resets the base-info first-entry flag and section 5 the
	 * list one.
	 */
	private void decodeSectionStart() {
		/*
		 * 包头前的设定
		 */
		if(section == 2L) {
			firstForward = true;
		} else {
			firstForwardForList = true;
		}
		
		// The ID width is also changed for later encoding and decoding, not just for this section.
		baseID = GetValue(13);
		internalIDBits = 13;
		
		/*
		 * FundAndroidAPI CallBack
		 */
		long opt = baseID;
		// Packs the base and width into one number for the callback as base times 100 plus width.
		// For example, base 4321 with width 13 gives 432113.
		opt *= 100L;
		FundAndroidAPI.WriteData(1, 0, 2, opt + internalIDBits, null);
	}
	
	/**
	 * Starts a wide section. Section 6 resets the base-info flag and section 7 the list flag, and
	 * a one-bit selector picks 15-bit or 20-bit IDs.
	 */
	private void decodeSectionStartWide() {
		//选择基本记录
		if(section == 6L) {
			firstForward = true;
		} else {
			firstForwardForList = true;
		}
		
		if(this.GetValue(1) == 0L) {
			baseID = GetValue(15);
			internalIDBits = 15;
		} else {
			baseID = GetValue(20);
			internalIDBits = 20;
		}
		
		/*
		 * FundAndroidAPI CallBack
		 */
		long opt = baseID;
		// Same packing as decodeSectionStart. For example, base 70000 with width 20 gives 7000020.
		opt *= 100L;
		FundAndroidAPI.WriteData(1, 0, 6, opt + internalIDBits, null);
	}
	
	/**
	 * Reads up to 31 text entries whose IDs are delta-coded against lastTextID.
	 */
	private void decodeStringMapping() {

		SKYDEC_FUND_STR_MAPPING strMap = new SKYDEC_FUND_STR_MAPPING();	

		// Starts from the last ID of the previous block, even one from an earlier message.
		int id = lastTextID;

		strMap.TextCount = (int) GetValue(5);
	
		long delta;
		for(int i = 0; i < strMap.TextCount; i++) {
			// Types 0 to 2 add a 3, 6 or 10 bit delta, and type 3 sets the ID outright in 15 bits.
			// For example, from 100, type 0 with 5 gives 105, while type 3 with 2000 gives 2000.
			int deltaType = (int) GetValue(2);
			switch(deltaType) {
			case 0:
				delta = GetValue(3);
				id += (int) delta;
				break;
			case 1:
				delta = GetValue(6);
				id += (int) delta;
				break;
			case 2:
				delta = GetValue(10);
				id += (int) delta;
				break;
			case 3:
				id = (int) GetValue(15);
				break;
			}
			strMap.StrItem[i].ID = id;
			lastTextID = id;
			strMap.StrItem[i].FieldType = (int) GetValue(4);			
	
			//得到文字
			readString(strMap.StrItem[i].Text,(int)GetValue(6) + 1);
		}

		//写入文字数据库表
		if(strMap.TextCount != 0)
			WriteData(11, 0, strMap);
	}
	
	/**
	 * Reads a new index range. The upper value's width is picked by one bit, as in the mapping
	 * header.
	 */
	private void decodeIndexRange() {
		indexLow = GetValue(11);
		if(this.GetValue(1) == 0L) {
			indexHigh = GetValue(11);	
		} else {
			indexHigh = GetValue(32);	
		}
		
		/*
		 * FundAndroidAPI CallBack
		 */
		long opt = indexHigh;
		// Multiplying by 2048 (2 to the 11th) keeps the 11-bit lower value clear of the upper one.
		// For example, high 3 and low 10 give 6154.
		opt *= 2048;
		FundAndroidAPI.WriteData(1, 0, 3, opt + indexLow, null);
	}
	
	/**
	 * Reads up to 31 list IDs, using the mapping table's static code.
	 */
	private boolean decodeFundList() {
		boolean decodeOK = true;
		SKYDEC_FUND_LIST infoList = new SKYDEC_FUND_LIST();	

		//赋值成员代码
		infoList.StaticCode = mappingTable.StaticCode;
		
		//读取当前区间的条目位数
		infoList.Count = (int) GetValue(5);
		infoList.InternalID = new int[infoList.Count];
		
		// The first entry after a section start is baseID plus a 2-bit delta. Every other entry is
		// lastListID plus delta plus 1, so a later list in the same section continues from the
		// previous list's last ID.
		for(int i = 0; i < infoList.Count;  i++) {
			if(firstForwardForList && i == 0){ //前向加密一次
				firstForwardForList = false;
				infoList.InternalID[i] = (int)(baseID + GetValue(2));
			} else {
				infoList.InternalID[i] = (int)(lastListID + GetValue(2) + 1);
			}
			lastListID = infoList.InternalID[i];
		}
		
		//写入函数
		WriteData(2, 0, infoList);
		//FundAndroidAPI CallBack
		FundAndroidAPI.WriteData(2, 0, 4, 0, infoList);
		
		return decodeOK;
	}
	
	/**
	 * Decodes a run of record blocks ended by a 4-bit zero, and logs how long that took.
	 */
	private boolean decodeRecords() {
		
		long startTime = System.currentTimeMillis();
		// Overrides left over from an earlier message are dropped, so only a code 14 block in this
		// message can set precision.
		resetAdjustFlags();

		boolean decodeOK = true;
		long subOption;
		// Code 14 sets precision for the next block only, so it must come just before the block it
		// applies to. Code 15 reports the end of the data.
		while((subOption = this.GetValue(4)) != 0L && decodeOK) {
			switch((int)subOption) {
			case 1:  
				decodeNPrice();
				break;
			case 2:  
				decodeHPrice();
				break;
			case 3:    
				decodeRet();
				break;
			case 4: 
				decodeBaseInfoEx();
				break;
			case 5: 
				decodeHoldStock();
				break;
			case 6:   
				decodeRank();
				break;
			case 7: 
				decodeFilterIds();
				break;
			case 8: 
				decodeRisk();
				break;
			case 9:   
				decodePerformanceCompare();
					break;
			case 15: 
				decodeEndMarker();
				break;
			case 14:
				decodeAdjustDigits();
				break;
			default: 
				decodeOK = false;
				FundAndroidAPI.Log("FError", "Decode Option Unknow 0x1-" + subOption); 
			}
		}
		
		FundAndroidAPI.Log("FundDecEnc", "Decode Duration " + (System.currentTimeMillis() - startTime)+ "ms"); 

		return decodeOK;
	}
	
	/**
	 * Reads latest price records. A zero data code reports an empty list with the more flag at 1.
	 */
	private void decodeNPrice() {
		lastMore = 1;

		ADJUST_DIGITS[] arrayAdjust = new ADJUST_DIGITS[16];
		// Consumes any pending override, so an override sent before this block applies to these
		// fields and not to later blocks.
		prepareAdjustDigits(arrayAdjust, 1);
		
		//初始化
		SKYDEC_FUND_NPRICE npriceList = new SKYDEC_FUND_NPRICE();
		npriceList.DataCode = this.GetValue(30);

		//检测是否尚无数据
		if(npriceList.DataCode != 0) {

			// The list object is new, so lastCount is 0 and the loop reads exactly thisCount
			// entries, up to 255.
			int thisCount = (int)this.GetValue(8);
			int lastCount = npriceList.Count;
			
			//重置信息数
			npriceList.Count += thisCount;
	
			if(npriceList.NPrice_Info == null) {
				npriceList.NPrice_Info = new NPRICE_INFO[npriceList.Count];
			}

			for (int i = lastCount; i < npriceList.Count; i++) {
				if(npriceList.NPrice_Info[i] == null){
					npriceList.NPrice_Info[i] = new NPRICE_INFO();
				}
	
				long caseID;
				// The first entry must use case 3, and its ID is read at full width.
				if(i == 0) {
					caseID = this.GetValue(2);
					assert(caseID == 3);
					npriceList.NPrice_Info[i].InternalID = (int)(this.GetValue(internalIDBits));
				} else {
					// Later IDs follow the same scheme that encodePriceInfo writes: cases 0 to 2
					// add a 2, 4 or 8 bit gap to the previous ID, and case 3 reads the full ID.
					byte[] each = new byte[] {2,4,8,(byte) internalIDBits};	
					int[] base = new int[] {
							npriceList.NPrice_Info[i-1].InternalID,
							npriceList.NPrice_Info[i-1].InternalID,
							npriceList.NPrice_Info[i-1].InternalID,
							0,
					};
					npriceList.NPrice_Info[i].InternalID = (int)this.decodeFixedCase(each, base, false);
				}
	
				npriceList.NPrice_Info[i].Year = (int)this.GetValue(12);
				npriceList.NPrice_Info[i].Month = (int)this.GetValue(4);
				npriceList.NPrice_Info[i].Day = (int)this.GetValue(5);
				
				// Each value uses its own override slot 0 to 12 and its own set of width choices,
				// chosen per value by a 2-bit case.
				npriceList.NPrice_Info[i].NavOrg_Value = decodeScaledValue(arrayAdjust[0], new byte[]{10, 12, 20, 32});
				npriceList.NPrice_Info[i].UpDn_Value = decodeScaledValue(arrayAdjust[1], new byte[]{8, 10, 20, 32});
				npriceList.NPrice_Info[i].Ret3M_Value = decodeScaledValue(arrayAdjust[2], new byte[]{9, 10, 14, 32});
				npriceList.NPrice_Info[i].Ret1Y_Value = decodeScaledValue(arrayAdjust[3], new byte[]{9, 10, 14, 32});
				npriceList.NPrice_Info[i].Ret3Y_Value = decodeScaledValue(arrayAdjust[4], new byte[]{9, 10, 14, 32});
				npriceList.NPrice_Info[i].Ret5Y_Value = decodeScaledValue(arrayAdjust[5], new byte[]{9, 10, 14, 32});
				npriceList.NPrice_Info[i].StdDivY_Value = decodeScaledValue(arrayAdjust[6], new byte[]{9, 10, 14, 32});
				npriceList.NPrice_Info[i].Beta_M_Value = decodeScaledValue(arrayAdjust[7], new byte[]{7, 9, 14, 32});
				npriceList.NPrice_Info[i].Ret1M_Value = decodeScaledValue(arrayAdjust[8], new byte[]{9, 10, 14, 32});
				npriceList.NPrice_Info[i].Ret6M_Value = decodeScaledValue(arrayAdjust[9], new byte[]{9, 10, 14, 32});
				npriceList.NPrice_Info[i].Ret9M_Value = decodeScaledValue(arrayAdjust[10], new byte[]{9, 10, 14, 32});
				npriceList.NPrice_Info[i].Ret2Y_Value = decodeScaledValue(arrayAdjust[11], new byte[]{9, 10, 14, 32});
				npriceList.NPrice_Info[i].Sharp_M_Value = decodeScaledValue(arrayAdjust[12], new byte[]{9, 10, 14, 32});

				//读取盈亏日
				npriceList.NPrice_Info[i].RetDate = (int)this.GetValue(12) * 10000 ;
				// Packs the date as year times 10000 plus month times 100 plus day, so the fields
				// read as year, month, day digits in one integer.
				npriceList.NPrice_Info[i].RetDate += (int)this.GetValue(4) * 100 ;
				npriceList.NPrice_Info[i].RetDate += (int)this.GetValue(5);

				// A base of 0 for every case makes the fee an absolute value 6, 10, 12 or 15 bits
				// wide.
				npriceList.NPrice_Info[i].CostFee = (int)decodeFixedCase(new byte[] {6, 10, 12, 15}, new int[]{0}, false);
			}

			// This flag is read only when data was present; the empty case keeps the 1 set on
			// entry.
			lastMore = (int)this.GetValue(1);
		}
		
		//写入函数
		WriteData(3, lastMore, npriceList);
		//FundAndroidAPI CallBack
		FundAndroidAPI.WriteData(3, 1, 1, 0, npriceList);
		
		//Dispose
		for(int cnt = 0 ; cnt < npriceList.Count; cnt++){
			npriceList.NPrice_Info[cnt] = null;
		}
		// The arrays are released after both consumers return, so a consumer must copy any entry
		// it wants to keep during its call.
		npriceList.NPrice_Info = null;
		
		for(int i = 0; i < arrayAdjust.length; i++){
			arrayAdjust[i] = null;
		}
	}
	
	
	/**
	 * Reads one fund's price history. Dates are either day steps or explicit dates, carried
	 * forward through a Calendar.
	 */
	private void decodeHPrice() {
		
		// The override state on entry is kept so it can be restored when this is the last history
		// block.
		boolean saveAdjust = keepAdjust;
		lastMore = 1;
		
		ADJUST_DIGITS[] arrayAdjust = new ADJUST_DIGITS[16];
		prepareAdjustDigits(arrayAdjust, 2);
		
		//初始化
		SKYDEC_FUND_HPRICE hpriceList = new SKYDEC_FUND_HPRICE();
		hpriceList.InternalID = (int)this.GetValue(internalIDBits);
		// A zero flag means no entries follow, and only the header is reported.
		int moreExs = (int)this.GetValue(1);
		hpriceList.DataType = (int)this.GetValue(2);
		hpriceList.Year = (int)this.GetValue(12);
		hpriceList.Month = (int)this.GetValue(4);
		hpriceList.Day = (int)this.GetValue(5);
		
		
		//构建一个日历
		Calendar calendar = Calendar.getInstance();
		// The calendar starts at the header date; only the date fields are used.
		calendar.set(Calendar.DAY_OF_MONTH, hpriceList.Day);
		calendar.set(Calendar.MONTH, hpriceList.Month - 1);
		calendar.set(Calendar.YEAR, hpriceList.Year);
		
		
		//检测是否尚无数据
		if( moreExs != 0) {
			int thisCount = (int)this.GetValue(8);
			int lastCount = hpriceList.Count;
			
			//重置信息数
			hpriceList.Count += thisCount;
			
			if(hpriceList.HPrice_Info == null) {
				hpriceList.HPrice_Info = new HPRICE_INFO[hpriceList.Count];
			}
			
			for (int i = lastCount; i < hpriceList.Count; i++) {
				if(hpriceList.HPrice_Info[i] == null){
					hpriceList.HPrice_Info[i] = new HPRICE_INFO();
				}
				
				// Mode bit 0 means the date is a 2-bit day step; mode bit 1 means an explicit date
				// with a signed year offset.
				if(this.GetValue(1) == 0) { //天加密
					int diffDays;

					//读取差异天数
					diffDays = (int) this.GetValue(2);
					
					// The first entry is the header date plus the step. Later entries are the
					// previous date plus step plus one, and month and year roll over through
					// Calendar.add. For example, day 30 of a 30-day month with step 0 gives day 1
					// of the next month.
					if(i == lastCount) {
						//求取加后日期
						calendar.set(Calendar.DAY_OF_MONTH,  hpriceList.Day);
						calendar.add(Calendar.DATE, diffDays);
					} else {
						//求取加后日期
						calendar.set(Calendar.DAY_OF_MONTH,  hpriceList.HPrice_Info[i-1].Day);
						calendar.add(Calendar.DATE, diffDays + 1);
					}
					hpriceList.HPrice_Info[i].Year = calendar.get(Calendar.YEAR);
					hpriceList.HPrice_Info[i].Month = calendar.get(Calendar.MONTH) + 1;
					hpriceList.HPrice_Info[i].Day = calendar.get(Calendar.DATE);
					

				} else { //年月日期
					// The year is the header year plus a signed 3-bit offset, so it spans only a
					// few years around the header.
					hpriceList.HPrice_Info[i].Year = (hpriceList.Year + (int)GetValue(3,true));
					hpriceList.HPrice_Info[i].Month = (int)this.GetValue(4);
					hpriceList.HPrice_Info[i].Day = (int)this.GetValue(5);

					// Moving the calendar to the explicit date means later day steps continue from
					// it.
					calendar.set(Calendar.DAY_OF_MONTH,  hpriceList.HPrice_Info[i].Day);
					calendar.set(Calendar.MONTH, hpriceList.HPrice_Info[i].Month - 1);
					calendar.set(Calendar.YEAR, hpriceList.HPrice_Info[i].Year);
				}
				
				// Every price uses override slot 0, and its decimal count is stored so the
				// consumer can format the price.
				hpriceList.HPrice_Info[i].PriceValue = decodeScaledValue(arrayAdjust[0], new byte[]{10, 12, 20, 32});
				//获得小数位数
				hpriceList.HPrice_Info[i].Decimal = arrayAdjust[0].DecimalDigits;

			}
			
			// On the last block the entry override state is restored; if more blocks follow it
			// stays cleared.
			lastMore = (int)this.GetValue(1);
			if(lastMore == 0) {
				//重置
				keepAdjust = saveAdjust;
			}
		}
		
		//写入函数
		WriteData(4, lastMore, hpriceList);
		//FundAndroidAPI CallBack
		FundAndroidAPI.WriteData(4, 1, 2, 0, hpriceList);
		
		//Dispose
		for(int cnt = 0 ; cnt < hpriceList.Count; cnt++){
			hpriceList.HPrice_Info[cnt] = null;
		}
		hpriceList.HPrice_Info = null;
		
		for(int i = 0; i < arrayAdjust.length; i++){
			arrayAdjust[i] = null;
		}
		
	}
	
	/**
	 * Reads one fund's return figures. A zero data code reports only the ID and code.
	 */
	private void decodeRet() {
		

		lastMore = 1;

		ADJUST_DIGITS[] arrayAdjust = new ADJUST_DIGITS[16];
		prepareAdjustDigits(arrayAdjust, 3);
		
		//初始化
		SKYDEC_FUND_RET retList = new SKYDEC_FUND_RET();
		retList.InternalID = (int)this.GetValue(internalIDBits);
		
		//赋值基础代码
		retList.DataCode = (int)this.GetValue(30);

		// Eleven scaled values use slots 0 to 10 in the order read, followed by the nav date and
		// the return date.
		if(retList.DataCode != 0) {
			retList.Ret3M_Value = decodeScaledValue(arrayAdjust[0], new byte[]{9, 10, 14, 32});
			retList.Ret6M_Value = decodeScaledValue(arrayAdjust[1], new byte[]{9, 10, 14, 32});
			retList.Ret9M_Value = decodeScaledValue(arrayAdjust[2], new byte[]{9, 10, 14, 32});
			retList.Ret1Y_Value = decodeScaledValue(arrayAdjust[3], new byte[]{9, 10, 14, 32});
			retList.Ret2Y_Value = decodeScaledValue(arrayAdjust[4], new byte[]{9, 10, 14, 32});
			retList.Ret3Y_Value = decodeScaledValue(arrayAdjust[5], new byte[]{9, 10, 14, 32});
			retList.Ret5Y_Value = decodeScaledValue(arrayAdjust[6], new byte[]{9, 10, 14, 32});
			retList.RetTot_Value = decodeScaledValue(arrayAdjust[7], new byte[]{9, 10, 14, 32});
			retList.StdDivY_Value = decodeScaledValue(arrayAdjust[8], new byte[]{9, 10, 14, 32});
			retList.Beta_M_Value = decodeScaledValue(arrayAdjust[9], new byte[]{7, 9, 14, 32});
			retList.Sharp_M_Value = decodeScaledValue(arrayAdjust[10], new byte[]{7, 9, 14, 32});
			
			retList.NavYear = (int)this.GetValue(12);
			retList.NavMonth = (int)this.GetValue(4);
			retList.NavDay = (int)this.GetValue(5);
			retList.RetYear = (int)this.GetValue(12);
			retList.RetMonth = (int)this.GetValue(4);
			retList.RetDay = (int)this.GetValue(5);
					
		}
		
		//写入函数
		WriteData(5, 0, retList);
		//FundAndroidAPI CallBack
		FundAndroidAPI.WriteData(5, 1, 3, 0, retList);
		
		//Dispose
		for(int i = 0; i < arrayAdjust.length; i++){
			arrayAdjust[i] = null;
		}
	}

	/**
	 * Reads extended base info; fields after the data code are present only when the code is
	 * nonzero.
	 */
	private void decodeBaseInfoEx() {
		

		lastMore = 1;

		ADJUST_DIGITS[] arrayAdjust = new ADJUST_DIGITS[16];
		prepareAdjustDigits(arrayAdjust, 4);
		
		//初始化
		SKYDEC_FUND_BASEINFO_EX baseinfoList = new SKYDEC_FUND_BASEINFO_EX();
		baseinfoList.InternalID = (int)this.GetValue(internalIDBits);
		
		//赋值基础代码
		baseinfoList.DataCode = (int)this.GetValue(30);

		if(baseinfoList.DataCode != 0) {
			baseinfoList.TakeCompany = decodeCodeA((int)this.GetValue(2));
			// Fee values use decodeCodeB widths, unlike the company code, which uses decodeCodeA
			// widths.
			baseinfoList.ManageFeesP_Value = decodeCodeB((int)this.GetValue(2));
			baseinfoList.TakeFeesP_Value = decodeCodeB((int)this.GetValue(2));
			baseinfoList.RecoverFees_Value = decodeCodeB((int)this.GetValue(2));
			baseinfoList.OtherFeesP_Value = decodeCodeB((int)this.GetValue(2));
			
			baseinfoList.CreateYear= (int)this.GetValue(12);
			baseinfoList.CreateMonth= (int)this.GetValue(4);
			baseinfoList.CreateDay= (int)this.GetValue(5);
			
			//读取规模日
			baseinfoList.ScopeDay = (int)this.GetValue(12) * 10000 ;
			baseinfoList.ScopeDay += (int)this.GetValue(4) * 100 ;
			baseinfoList.ScopeDay += (int)this.GetValue(5);

			baseinfoList.Scope_Value = decodeScaledValue(arrayAdjust[0], new byte[]{9,10,14,32});

		}
		
		//写入函数
		WriteData(6, 0, baseinfoList);
		//FundAndroidAPI CallBack
		FundAndroidAPI.WriteData(6, 1, 4, 0, baseinfoList);
		
		//Dispose
		for(int i = 0; i < arrayAdjust.length; i++){
			arrayAdjust[i] = null;
		}
	}
	
	
	/**
	 * Reads up to 15 holdings, each with a name and a percentage.
	 */
	private void decodeHoldStock() {
		SKYDEC_FUND_HOLD_STOCK holdStock = new SKYDEC_FUND_HOLD_STOCK();
		lastMore = 1;

		ADJUST_DIGITS[] arrayAdjust = new ADJUST_DIGITS[16];
		prepareAdjustDigits(arrayAdjust, 5);
 
		holdStock.InternalID = (int)GetValue(internalIDBits);
		
		holdStock.DataCode = (int)GetValue(30);
		if(holdStock.DataCode != 0){
			holdStock.DataYear = (int)this.GetValue(12);
			holdStock.DataMonth = (int)this.GetValue(4);
			holdStock.DataDay = (int)this.GetValue(5);
			
			holdStock.Count = (int)GetValue(4);
			if(holdStock.HoldStock == null) 
				//创建指定大小的对象指针
				holdStock.HoldStock = new DEC_HOLD_STOCK[holdStock.Count];
			
			long value = 0;
			
			for(int i=0; i < holdStock.Count; i++) {
				if(holdStock.HoldStock[i] == null) 
					holdStock.HoldStock[i]=new DEC_HOLD_STOCK();
				
				// Unlike other strings, this length is not sent minus one, so a 0 means an empty
				// name.
				int len = (int)GetValue(6);
				readString(holdStock.HoldStock[i].CompanyName, len);
				
				//初始化0
				if(i==0) 
					value=0;
				
				byte[] eachBits = {6, 10, 14, 32};
				// Cases 0 and 1 add a 6 or 10 bit amount to the previous holding's raw value;
				// cases 2 and 3 read an absolute 14 or 32 bit value. value is reset to 0 for the
				// first holding.
				int[] baseValues = new int[] {
						(int)value,
						(int)value,
						0,
						0, };
				// Holding i uses override slot i for its sign and digits, so positions and slots
				// line up.
				value = this.decodeFixedCase(eachBits, baseValues, arrayAdjust[i].SignedFlag);
				
				
				// The percent is the raw integer divided by 10 to the power of the digits. For
				// example, raw 1234 with 2 digits gives 12.34.
				double exp = Math.pow((double)10,arrayAdjust[i].DecimalDigits);
				holdStock.HoldStock[i].TakePercent_Value = (float) (value / exp);

			}

		}

		//写入函数
		WriteData(7, 0, holdStock);
		//FundAndroidAPI CallBack
		FundAndroidAPI.WriteData(7, 1, 5, 0, holdStock);

		//Dispose
		for(int cnt = 0 ; cnt < holdStock.Count; cnt++){
			holdStock.HoldStock[cnt] = null;
		}
		holdStock.HoldStock = null;
		
		for(int i = 0; i < arrayAdjust.length; i++){
			arrayAdjust[i] = null;
		}
		
	}
	

	
	/**
	 * Reads a block of ranked funds with serial numbers that continue across blocks.
	 */
	private void decodeRank() {
		boolean saveAdjust = keepAdjust;
		SKYDEC_FUND_RANK rankList = new SKYDEC_FUND_RANK();	
		lastMore = 1;
		
		ADJUST_DIGITS[] arrayAdjust = new ADJUST_DIGITS[16];
		prepareAdjustDigits(arrayAdjust, 6);

		//赋值成员代码
		rankList.DataCode = (int)this.GetValue(30);
		if(rankList.DataCode != 0) {
			//读取分类
			rankList.Category = (byte)this.GetValue(1);

			//读取日期
			decodeFixedCase(new byte[]{ 7, 10, 13, 32}, 
					new int[]{ 0x00}, 
					false);

			//读取当前区间的条目位数
			rankList.Count = (int)this.GetValue(8);
			//get info
			if(rankList.Rank == null) {
				//创建指定大小的对象指针
				rankList.Rank = new DEC_RANK[rankList.Count];
			}
			else
			{
				//清空
				rankList.Rank = null;
				//创建指定大小的对象指针
				rankList.Rank = new DEC_RANK[rankList.Count];
			}

			// The date read just before the count is discarded, but it must still be read to keep
			// the stream aligned.
			for(int i=0; i < rankList.Count; ++i) {
				// Serial numbers keep counting from earlier rank blocks until a block whose more
				// flag is 1 resets them to 0.
				serialNum ++;
				if(rankList.Rank[i] == null) {
					rankList.Rank[i] = new DEC_RANK();
				}
	
				//串行
				rankList.Rank[i].SerialID = serialNum;

				long caseID;
				if(i == 0){ //前向加密一次
					caseID = this.GetValue(2);
					assert(caseID == 3);
					rankList.Rank[i].InternalID = (int)this.GetValue(internalIDBits);
				} else {
					byte[] each = new byte[] {2,4,8,(byte) internalIDBits};	
					int[] base = new int[] {
							rankList.Rank[i-1].InternalID,
							rankList.Rank[i-1].InternalID,
							rankList.Rank[i-1].InternalID,
							0,
					};
					rankList.Rank[i].InternalID = (int)this.decodeFixedCase(each, base, false);
				}
	
				rankList.Rank[i].Year = (int)this.GetValue(12);
				rankList.Rank[i].Month = (int)this.GetValue(4);
				rankList.Rank[i].Day = (int)this.GetValue(5);
				
				rankList.Rank[i].NavOrg_Value = decodeScaledValue(arrayAdjust[0], new byte[]{10, 12, 20, 32});
				rankList.Rank[i].UpDn_Value = decodeScaledValue(arrayAdjust[1], new byte[]{8, 10, 20, 32});
				rankList.Rank[i].Ret3M_Value = decodeScaledValue(arrayAdjust[2], new byte[]{9, 10, 14, 32});
				rankList.Rank[i].Ret1Y_Value = decodeScaledValue(arrayAdjust[3], new byte[]{9, 10, 14, 32});
				rankList.Rank[i].Ret3Y_Value = decodeScaledValue(arrayAdjust[4], new byte[]{9, 10, 14, 32});
				rankList.Rank[i].Ret5Y_Value = decodeScaledValue(arrayAdjust[5], new byte[]{9, 10, 14, 32});
				rankList.Rank[i].StdDivY_Value = decodeScaledValue(arrayAdjust[6], new byte[]{9, 10, 14, 32});
				rankList.Rank[i].Beta_M_Value = decodeScaledValue(arrayAdjust[7], new byte[]{7, 9, 14, 32});
			}

			// The counter reset and the restore of override state both depend on this flag.
			lastMore = (int)this.GetValue(1);

			//恢复串行
			if(lastMore == 1)
				serialNum = 0;
			//读取完成后，恢复标准精度
			if(lastMore == 0) {
				//重置
				keepAdjust = saveAdjust;
			}
		}

		//写入函数
		WriteData(8, lastMore, rankList);
		//FundAndroidAPI CallBack
		FundAndroidAPI.WriteData(8, 1, 6, 0, rankList);

		//Dispose
		for(int cnt = 0 ; cnt < rankList.Count; cnt++){
			rankList.Rank[cnt] = null;
		}
		rankList.Rank = null;
		
		for(int i = 0; i < arrayAdjust.length; i++){
			arrayAdjust[i] = null;
		}
		
	}
	

	/**
	 * Reads a sorted list of fund IDs that match a filter.
	 */
	private void decodeFilterIds() {
		boolean saveAdjust = keepAdjust;
		SKYDEC_FUND_FILTER filterList = new SKYDEC_FUND_FILTER();	
		lastMore = 1;

		ADJUST_DIGITS[] arrayAdjust = new ADJUST_DIGITS[16];
		prepareAdjustDigits(arrayAdjust, 7);
		
		//无成员代码
		filterList.SortType = (int)this.GetValue(4);
		//读取当前区间的条目位数
		filterList.Count = (int)this.GetValue(8);
		//get info
		filterList.InternalID = null;
		filterList.InternalID = new int[filterList.Count];


		// IDs follow the same first-entry-absolute, then-gap scheme as price records.
		for(int i=0; i < filterList.Count; ++i) {
			long caseID;
			if(i == 0){ //前向加密一次
				caseID = this.GetValue(2);
				assert(caseID == 3);
				filterList.InternalID[i] = (int)this.GetValue(internalIDBits);
			} else {
				byte[] each = new byte[] {2,4,8,(byte) internalIDBits};	
				int[] base = new int[] {
						filterList.InternalID[i-1],
						filterList.InternalID[i-1],
						filterList.InternalID[i-1],
						0,
				};
				filterList.InternalID[i] = (int)this.decodeFixedCase(each, base, false);
			}
		}

		// On the last block the override state from entry is restored.
		lastMore = (int)this.GetValue(1);

		if(lastMore == 0) {
			//重置
			keepAdjust = saveAdjust;
		}

		//写入函数
		WriteData(9, lastMore, filterList);
		//FundAndroidAPI CallBack
		FundAndroidAPI.WriteData(9, 1, 7, 0, filterList);
	}
	

	/**
	 * Reads risk levels for a run of funds.
	 */
	private void decodeRisk() {
		SKYDEC_FUND_RISK riskList = new SKYDEC_FUND_RISK();	
		lastMore = 1;

		//赋值成员代码
		riskList.DataCode = (int)this.GetValue(30);

		if(riskList.DataCode != 0) {
			//读取当前区间的条目位数
			riskList.Count = (int)this.GetValue(8);

			//get info
			riskList.Risk = null;
			//创建表
			riskList.Risk = new DEC_RISK[riskList.Count];

			for(int i=0; i < riskList.Count; ++i) {
				if(riskList.Risk[i] == null) {
					//创建数据对象
					riskList.Risk[i] = new DEC_RISK();
				}


				long caseID;
				if(i == 0){ //前向加密一次
					caseID = this.GetValue(2);
					assert(caseID == 3);
					riskList.Risk[i].InternalID = (int)this.GetValue(internalIDBits);
				} else {
					byte[] each = new byte[] {2,4,8,(byte) internalIDBits};	
					int[] base = new int[] {
							riskList.Risk[i-1].InternalID,
							riskList.Risk[i-1].InternalID,
							riskList.Risk[i-1].InternalID,
							0,
					};
					riskList.Risk[i].InternalID = (int)this.decodeFixedCase(each, base, false);
				}

				// The risk level is a 3-bit value from 0 to 7.
				riskList.Risk[i].RiskID =  (int)this.GetValue(3);
			}

			lastMore = (int)this.GetValue(1);
		}

		//写入函数
		WriteData(10, lastMore, riskList);
		//FundAndroidAPI CallBack
		FundAndroidAPI.WriteData(10, 1, 8, 0, riskList);

		for (int i = 0; i < riskList.Count; i++) {
			riskList.Risk[i] = null;
		}
		riskList.Risk = null;
	}
	
	/**
	 * Reads twelve comparison entries, each with a total, a rank and an average.
	 */
	private void decodePerformanceCompare() {
		SKYDEC_FUND_PERFORMANCE_COMPARE pf = new SKYDEC_FUND_PERFORMANCE_COMPARE();
		
		pf.InternalID = (int)this.GetValue(internalIDBits);
		pf.DataCode = (int)this.GetValue(30);
		pf.DataType = (int)this.GetValue(2);
		
		int previousTotalCount = 0;
		for (int i = 0; i < 12; i++) {
			FUND_PERFORMANCE_COMPARE_INFO.COMPARE_INFO cf = pf.ciList[i];
			// Cases 0 to 2 subtract the value read from the previous total, and case 3 reads the
			// total outright in 15 bits.
			cf.TotalCount = (int)this.decodeDeltaCase(new byte[]{5,8,11,15}, new int[]{previousTotalCount, previousTotalCount, previousTotalCount, 0}, false);
			previousTotalCount = pf.ciList[i].TotalCount;
			
			// The rank is measured from this entry's total just stored. For example, a total of
			// 200 with case 1 reading 15 gives rank 185.
			cf.Rank = (int)this.decodeDeltaCase(new byte[]{5,8,11,15}, new int[]{previousTotalCount, previousTotalCount, previousTotalCount, 0}, false);
			
			
			// The average is signed and absolute, 9, 10, 14 or 32 bits wide.
			cf.Average = (int)this.decodeFixedCase(new byte[]{9, 10, 14, 32}, new int[]{0}, true);
		}
		
		//写入函数
		WriteData(12, 0, pf);
		
	}
	
	/**
	 * Tells the callback that the record data has ended, using code 15.
	 */
	private void decodeEndMarker() {
		FundAndroidAPI.WriteData(7, 1, 15, 0, null);
	}

	/**
	 * Reads 16 field bits from field 15 down to field 0. Every set bit marks its field, but the
	 * digits and sign read afterwards go only to fieldID, the last marked (lowest) field, or field
	 * 0 if none is marked.
	 */
	private void decodeAdjustDigits() {
		int fieldID = 0;
		for(int i = 0;  i < 16; i++) {
			if(this.GetValue(1) == 0) {
				continue;
			}
			
			//调整当前指定的对象设置
			fieldID = 15-i; 
			// Other marked fields keep the digits and sign they already held.
			adjustDigits[fieldID].FieldFlag = true;
		}

		//读取当前表项的代码位数
		adjustDigits[fieldID].DecimalDigits = (byte) GetValue(3);

		// The sign bit decides whether the field's values are read as signed.
		if(GetValue(1) != 0){
			adjustDigits[fieldID].SignedFlag =true;
		} else {
			adjustDigits[fieldID].SignedFlag =false;
		}

		// Makes the next record block's prepareAdjustDigits apply the marked overrides.
		keepAdjust = true;

		FundAndroidAPI.WriteData(7, 1, 14, fieldID, adjustDigits[fieldID]);
	}
	
	/**
	 * Clears every field mark and the pending flag so earlier overrides are not applied.
	 */
	private void resetAdjustFlags() {

		keepAdjust = false;
		for (int i = 0; i < adjustDigits.length; i++) {
			adjustDigits[i].FieldFlag = false;
		}
	}
	
	
	/**
	 * 
	 * Bank Rate Service
	 */
	private boolean decodeBankRequest() {
		// Decodes a bank reply. The sub-option must match the last bank request encoded.
		long startTime = System.currentTimeMillis();
		

		boolean decodeOK = false;
		long bankOption;
		// A zero sub-option counts as a valid empty reply.
		if((bankOption = this.GetValue(4)) != 0L) {	
			//equal
			if(bankOption != requestOptionID) {
				// On a mismatch, nothing after the sub-option is read and false is returned.
				FundAndroidAPI.Log("FError", "Request Option (" + requestOptionID +") != "+ bankOption);
			} else {
				switch((int)bankOption) {
				case 1:  
					decodeOK = decodeBankStatic();
					break;
				case 2:  
					decodeOK = decodeBankRate();
					break;
				case 3:  
					decodeOK = decodeBktwRate();
					break;
				default: 
					FundAndroidAPI.Log("FError", "Decode Option Unknow 0x2-" + bankOption);
				}
			}
		} else {
			decodeOK = true;
		}
		
		FundAndroidAPI.Log("FundDecEnc", "Decode Duration " + (System.currentTimeMillis() - startTime)+ "ms"); 
		return decodeOK;
	}
	
	
	/**
	 * Decodes added and deleted categories, banks and rates for a bank static request.
	 */
	private boolean decodeBankStatic() {
		SKYDEC_BANKRATE_STATIC_DATA stcData = new SKYDEC_BANKRATE_STATIC_DATA();
		
		stcData.DataCode = (int)this.GetValue(30);
		int moreSub = (int)this.GetValue(1);
		
		// A code below the one requested is rejected before any list is read.
		if(stcData.DataCode < requestBankID) {
			FundAndroidAPI.Log("FError", "Request DataCode (" + requestBankID +") > "+ stcData.DataCode);
			return false;
		}
		
		if(moreSub != 0) {
			
			// A flag telling the consumer to drop everything it holds before applying the lists.
			stcData.DeleteAll = (int)this.GetValue(1);
			
			Vector<DEC_BANK_CATEGORY> category_del=  new Vector<DEC_BANK_CATEGORY>();
			Vector<DEC_BANK_CATEGORY> category_add=  new Vector<DEC_BANK_CATEGORY>();
			long continued = 1;
			// Each round reads a delete list, two add lists and a 1-bit flag; a flag of 1 starts
			// another round. Category counts are 4 bits, bank counts 8 bits and rate counts 6
			// bits.
			while(continued == 1) {
				continued = this.GetValue(4);
				// Each list restarts its gaps from 0, so its first ID is a gap from 0 or a full
				// 12-bit value.
				int lastID = 0;
				for(int cnt = 0; cnt < continued; cnt++) {
					DEC_BANK_CATEGORY tmp = new  DEC_BANK_CATEGORY();
					byte[] each = new byte[] {2,4,6,(byte) 12};	
					int[] base = new int[] {
							lastID,
							lastID,
							lastID,
							0,
					};
					
					tmp.InternalID = (int)this.decodeFixedCase(each, base, false);
					lastID = tmp.InternalID;
					category_del.addElement(tmp);
				}
				
				continued = this.GetValue(4);

				lastID = 0;
				for(int cnt = 0; cnt < continued; cnt++) {
					DEC_BANK_CATEGORY tmp = new  DEC_BANK_CATEGORY();
					byte[] each = new byte[] {2,4,6,(byte) 12};	
					int[] base = new int[] {
							lastID,
							lastID,
							lastID,
							0,
					};
					
					tmp.InternalID = (int)this.decodeFixedCase(each, base, false);
					
					// Category names are sent minus one in 5 bits, so 1 to 32 chars.
					long stringLen = GetValue(5) + 1; 
					readString(tmp.CategoryName, (int)stringLen);
					
					lastID = tmp.InternalID;
					category_add.addElement(tmp);
				}
				
				continued = this.GetValue(4);
				lastID = 0;
				for(int cnt = 0; cnt < continued; cnt++) {
					DEC_BANK_CATEGORY tmp = new  DEC_BANK_CATEGORY();
					byte[] each = new byte[] {2,4,6,(byte) 12};	
					int[] base = new int[] {
							lastID,
							lastID,
							lastID,
							0,
					};
					
					tmp.InternalID = (int)this.decodeFixedCase(each, base, false);
					
					long stringLen = GetValue(5) + 1; 
					readString(tmp.CategoryName, (int)stringLen);
					
					lastID = tmp.InternalID;
					category_add.addElement(tmp);
				}
				
				// After both add lists are read, each round ends with this continuation bit.
				continued = this.GetValue(1);
			}
			
			stcData.CategoryDel.Count = category_del.size();
			stcData.CategoryDel.Category = new  DEC_BANK_CATEGORY[stcData.CategoryDel.Count];
			category_del.toArray(stcData.CategoryDel.Category);
			
			stcData.CategoryAdd.Count = category_add.size();
			stcData.CategoryAdd.Category = new  DEC_BANK_CATEGORY[stcData.CategoryAdd.Count];
			category_add.toArray(stcData.CategoryAdd.Category);
			
			Vector<DEC_BANK_BASEINFO> bank_del=  new Vector<DEC_BANK_BASEINFO>();
			Vector<DEC_BANK_BASEINFO> bank_add=  new Vector<DEC_BANK_BASEINFO>();
			// Banks are read in rounds like categories, with 8-bit counts and a category ID per
			// added bank.
			continued = 1;
			while(continued == 1) {
				continued = this.GetValue(8);
				int lastID = 0;
				for(int cnt = 0; cnt < continued; cnt++) {
					DEC_BANK_BASEINFO tmp = new  DEC_BANK_BASEINFO();
					byte[] each = new byte[] {2,4,6,(byte) 12};	
					int[] base = new int[] {
							lastID,
							lastID,
							lastID,
							0,
					};
					
					tmp.InternalID = (int)this.decodeFixedCase(each, base, false);
					lastID = tmp.InternalID;
					bank_del.addElement(tmp);
				}
				
				continued = this.GetValue(8);

				lastID = 0;
				for(int cnt = 0; cnt < continued; cnt++) {
					DEC_BANK_BASEINFO tmp = new  DEC_BANK_BASEINFO();
					byte[] each = new byte[] {2,4,6,(byte) 12};	
					int[] base = new int[] {
							lastID,
							lastID,
							lastID,
							0,
					};
					
					tmp.InternalID = (int)this.decodeFixedCase(each, base, false);
					tmp.CategoryID = (int)GetValue(8);
					
					long stringLen = GetValue(6) + 1; 
					readString(tmp.BankName, (int)stringLen);
					
					lastID = tmp.InternalID;
					bank_add.addElement(tmp);
				}
				
				continued = this.GetValue(8);
				lastID = 0;
				for(int cnt = 0; cnt < continued; cnt++) {
					DEC_BANK_BASEINFO tmp = new  DEC_BANK_BASEINFO();
					byte[] each = new byte[] {2,4,6,(byte) 12};	
					int[] base = new int[] {
							lastID,
							lastID,
							lastID,
							0,
					};
					
					tmp.InternalID = (int)this.decodeFixedCase(each, base, false);
					tmp.CategoryID = (int)GetValue(8);
					long stringLen = GetValue(6) + 1; 
					readString(tmp.BankName, (int)stringLen);
					
					lastID = tmp.InternalID;
					bank_add.addElement(tmp);
				}
				
				continued = this.GetValue(1);
			}
			
			stcData.BankDel.Count = bank_del.size();
			stcData.BankDel.Bank = new  DEC_BANK_BASEINFO[stcData.BankDel.Count];
			bank_del.toArray(stcData.BankDel.Bank);
			
			stcData.BankAdd.Count = bank_add.size();
			stcData.BankAdd.Bank = new  DEC_BANK_BASEINFO[stcData.BankAdd.Count];
			bank_add.toArray(stcData.BankAdd.Bank);
			
			Vector<DEC_RATE_BASEINFO> rate_del=  new Vector<DEC_RATE_BASEINFO>();
			Vector<DEC_RATE_BASEINFO> rate_add=  new Vector<DEC_RATE_BASEINFO>();
			continued = 1;
			// Rates are read in rounds with 6-bit counts and a name per added rate.
			while(continued == 1) {
				continued = this.GetValue(6);
				int lastID = 0;
				for(int cnt = 0; cnt < continued; cnt++) {
					DEC_RATE_BASEINFO tmp = new  DEC_RATE_BASEINFO();
					byte[] each = new byte[] {2,4,6,(byte) 12};	
					int[] base = new int[] {
							lastID,
							lastID,
							lastID,
							0,
					};
					
					tmp.InternalID = (int)this.decodeFixedCase(each, base, false);
					lastID = tmp.InternalID;
					rate_del.addElement(tmp);
				}
				
				continued = this.GetValue(6);

				lastID = 0;
				for(int cnt = 0; cnt < continued; cnt++) {
					DEC_RATE_BASEINFO tmp = new  DEC_RATE_BASEINFO();
					byte[] each = new byte[] {2,4,6,(byte) 12};	
					int[] base = new int[] {
							lastID,
							lastID,
							lastID,
							0,
					};
					
					tmp.InternalID = (int)this.decodeFixedCase(each, base, false);
					
					long stringLen = GetValue(6) + 1; 
					readString(tmp.RateName, (int)stringLen);
					
					lastID = tmp.InternalID;
					rate_add.addElement(tmp);
				}
				
				continued = this.GetValue(6);
				lastID = 0;
				for(int cnt = 0; cnt < continued; cnt++) {
					DEC_RATE_BASEINFO tmp = new  DEC_RATE_BASEINFO();
					byte[] each = new byte[] {2,4,6,(byte) 12};	
					int[] base = new int[] {
							lastID,
							lastID,
							lastID,
							0,
					};
					
					tmp.InternalID = (int)this.decodeFixedCase(each, base, false);
					long stringLen = GetValue(6) + 1;
					readString(tmp.RateName, (int)stringLen);
					
					lastID = tmp.InternalID;
					rate_add.addElement(tmp);
				}
				
				continued = this.GetValue(1);
			}
			
			stcData.RateDel.Count = rate_del.size();
			stcData.RateDel.Rate = new  DEC_RATE_BASEINFO[stcData.RateDel.Count];
			rate_del.toArray(stcData.RateDel.Rate);
			
			stcData.RateAdd.Count = rate_add.size();
			stcData.RateAdd.Rate = new  DEC_RATE_BASEINFO[stcData.RateAdd.Count];
			rate_add.toArray(stcData.RateAdd.Rate);
			
		}

		WriteData(33, moreSub, stcData);
		FundAndroidAPI.WriteData(33, 2, 1, 0, stcData);
		
		stcData.CategoryDel = null;
		stcData.CategoryAdd = null;
		stcData.BankDel = null;
		stcData.BankAdd = null;
		stcData.RateDel = null;
		stcData.RateAdd = null;
		return true;
	}
	
	/**
	 * Decodes a rate table for the requested bank.
	 */
	private boolean decodeBankRate() {
		SKYDEC_BANKRATE_RATE_DATA rateData = new SKYDEC_BANKRATE_RATE_DATA();
		
		rateData.BankID = (int)this.GetValue(10);
		// A reply for any other bank is rejected before its rates are read.
		if(rateData.BankID != requestBankID) {
			FundAndroidAPI.Log("FError", "Request BankID (" + requestBankID +") != "+ rateData.BankID);
			return false;
		}
		
		
		// Month and day arrive zero-based and the year as an offset. For example, raw month 0
		// becomes 1 and raw day 30 becomes 31.
		rateData.Year = (int)this.GetValue(6) + 2010;
		rateData.Month = (int)this.GetValue(4) + 1;
		rateData.Day = (int)this.GetValue(5) + 1;
		
		
		rateData.Count = (int)GetValue(8);
		rateData.Rate = new DEC_RATE_DATA[rateData.Count];
		

		for(int cnt = 0; cnt < rateData.Count; cnt++) {
			if(rateData.Rate[cnt] == null) {
				rateData.Rate[cnt] = new DEC_RATE_DATA();
			}
			
			rateData.Rate[cnt].RateID = (int)this.GetValue(10);
			rateData.Rate[cnt].RangeType = (int)GetValue(2);
			// A 2-bit type picks the width of the range number: 14, 8 or 6 bits, or none for type
			// 0.
			switch(rateData.Rate[cnt].RangeType) {
			case 0: rateData.Rate[cnt].RangeNumber = 0; break; //未设置
			case 1: rateData.Rate[cnt].RangeNumber = (int)this.GetValue(14); break;
			case 2: rateData.Rate[cnt].RangeNumber = (int)this.GetValue(8); break;
			case 3: rateData.Rate[cnt].RangeNumber = (int)this.GetValue(6); break;
			default: break;
			}
			
			rateData.Rate[cnt].AmountType = (int)GetValue(2);
			switch(rateData.Rate[cnt].AmountType) {
			case 0: rateData.Rate[cnt].AmountNumber = 0; break; //未设置
			case 1: rateData.Rate[cnt].AmountNumber = (int)this.GetValue(8); break;
			case 2: rateData.Rate[cnt].AmountNumber = (int)this.GetValue(10); break;
			case 3: rateData.Rate[cnt].AmountNumber = (int)this.GetValue(6); break;
			default: break;
			}
			
			// The width selector for the fixed and floating rates is read but not stored; it picks
			// 8, 11 or 15 bits, or 0 for none.
			switch((int)GetValue(2)) {
			case 0: rateData.Rate[cnt].FixedRate = 0; break; //未设置
			case 1: rateData.Rate[cnt].FixedRate = (int)this.GetValue(8); break;
			case 2: rateData.Rate[cnt].FixedRate = (int)this.GetValue(11); break;
			case 3: rateData.Rate[cnt].FixedRate = (int)this.GetValue(15); break;
			default: break;
			}
			switch((int)GetValue(2)) {
			case 0: rateData.Rate[cnt].FloatingRate = 0; break; //未设置
			case 1: rateData.Rate[cnt].FloatingRate = (int)this.GetValue(8); break;
			case 2: rateData.Rate[cnt].FloatingRate = (int)this.GetValue(11); break;
			case 3: rateData.Rate[cnt].FloatingRate = (int)this.GetValue(15); break;
			default: break;
			}
			
		}
		

		WriteData(34, 0, rateData);
		FundAndroidAPI.WriteData(34, 2, 2, 0, rateData);

		for(int i=0; i < rateData.Count; i++){
			rateData.Rate[i] = null;
		}
		rateData.Rate = null;
		
		return true;
	}
	
	/**
	 * Decodes a date and one fixed rate, using the same offsets and widths as decodeBankRate.
	 */
	private boolean decodeBktwRate() {
		SKYDEC_BANKRATE_BKTW_RATE_DATA bktwData = new SKYDEC_BANKRATE_BKTW_RATE_DATA();
		
		bktwData.Year = (int)this.GetValue(6) + 2010;
		bktwData.Month = (int)this.GetValue(4) + 1;
		bktwData.Day = (int)this.GetValue(5) + 1;
		
 
		switch((int)GetValue(2)) {
		case 0: bktwData.FixedRate = 0; break; //未设置
		case 1: bktwData.FixedRate = (int)this.GetValue(8); break;
		case 2: bktwData.FixedRate = (int)this.GetValue(11); break;
		case 3: bktwData.FixedRate = (int)this.GetValue(15); break;
		default: break;
		}
		
		
		WriteData(35, 0, bktwData);
		FundAndroidAPI.WriteData(35, 2, 3, 0, bktwData);

		return true;
	}
	
	
	/**
	 * 
	 * ====================
	 */
	private void prepareAdjustDigits(ADJUST_DIGITS[] arrayAdjust, int optionID) {
		// Builds fresh per-field settings for this block through the ADJUST_DIGITS constructor,
		// then copies the digits and sign over them for each marked field while an override is
		// pending.
		for (int j = 0; j < arrayAdjust.length; j++) {
			arrayAdjust[j] = new ADJUST_DIGITS(optionID, j);
			if(keepAdjust) {
				if(adjustDigits[j].FieldFlag) {
					arrayAdjust[j].FieldFlag = adjustDigits[j].FieldFlag;
					arrayAdjust[j].SignedFlag = adjustDigits[j].SignedFlag;
					arrayAdjust[j].DecimalDigits = adjustDigits[j].DecimalDigits;
				}
			}
		}	
		// Clearing here makes an override apply to one block only, unless a caller restores
		// keepAdjust afterwards.
		keepAdjust = false;
	}
	
	

	
	/**
	 * Reads a value whose width is chosen by a 2-bit case and scales it down by the field's
	 * decimal digits.
	 */
	private float decodeScaledValue(ADJUST_DIGITS digits, byte[] each) {
		// Cases with no given width default to 32 bits.
		byte[] modEachBit = new byte[] {32,32,32,32};
		for (int i = 0; i < each.length && i < 4; i++) {
			modEachBit[i] = each[i];
		}

		int caseID = (int)(this.GetValue(2));
	
		float nValue = 0;
		double dLow = Math.pow((double)10,digits.DecimalDigits);
	
	
		boolean sign = digits.SignedFlag;
	
		long adjust;
		try
		{
			// The sign setting of the field decides whether the read value is signed.
			adjust = this.GetValue(modEachBit[caseID],sign);
	
			//超限值返回最大值
			if(caseID == 3 && adjust == 999999999L)
				return Float.MAX_VALUE;
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			FundAndroidAPI.Log("FError", e.toString() + " @GetValue4case");
			return nValue;
		}
	
	
		// For example, with widths 10, 12, 20 and 32, case 1 reads 12 bits; a raw 12345 with 2
		// digits gives 123.45. An ArrayIndexOutOfBoundsException during the read gives 0.
		nValue = (float) (adjust / dLow);
	
		return nValue;
	}
	
	//@return: The value you gain from the reader
	private long decodeFixedCase(byte[] each, int[] base, boolean sign)
	{
		// Returns base[case] plus a value whose width is picked by a 2-bit case. Widths default to
		// 32 and bases to 0, so base {0} makes every case absolute. For example, base
		// {100,100,100,0} with case 1 reading 9 gives 109, and with case 3 reading 4000 gives
		// 4000.
		byte[] modEachBit = new byte[] {32,32,32,32};
		for (int i = 0; i < each.length && i < 4; i++) {
			modEachBit[i] = each[i];
		}
		int[] modBase = new int[] {0,0,0,0};
		for (int i = 0; i < base.length && i < 4; i++) {
			modBase[i] = base[i];
		}
	
		long dest = 0;
		//位数
		int caseNum = (int)(this.GetValue(2));
	
		long ret = 0;
		try
		{
			//直接计算值
			ret = this.GetValue(modEachBit[caseNum],sign);
			//赋值
			dest = modBase[caseNum] + ret;
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			FundAndroidAPI.Log("FError", e.toString() + " @Get4CaseWithFix");
			return dest;
		}
	
	
		return dest;
	}
	
	/**
	 * Case 3 returns the value read; cases 0 to 2 return the base minus the value read. For
	 * example, base 50 with case 0 reading 3 gives 47.
	 */
	private long decodeDeltaCase(byte[] each, int[] base, boolean sign)
	{
		byte[] modEachBit = new byte[] {32,32,32,32};
		for (int i = 0; i < each.length && i < 4; i++) {
			modEachBit[i] = each[i];
		}
		
		int[] modBase = new int[] {0,0,0,0};
		for (int i = 0; i < base.length && i < 4; i++) {
			modBase[i] = base[i];
		}
	
		long dest = 0;
		//位数
		int caseNum = (int)(this.GetValue(2));
	
		try
		{
			if(caseNum == 3) //直接计算
			{
				dest = this.GetValue(modEachBit[caseNum],sign);
			}
			else //差异计算
			{
				long baseValue = modBase[caseNum];
				dest = this.GetValue(modEachBit[caseNum],sign);
				dest = baseValue - dest;
			}
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			FundAndroidAPI.Log("FError", e.toString() + " @Get4CaseWithFix");
			return dest;
		}
	
	
		return dest;
	}
	
	
	/**
	 * Reads length 16-bit chars and copies as many as fit into buffer.
	 */
	private void readString(char[] buffer, int length) {
		long datum;
		String tmp = "";
		// All chars are read even when the buffer is shorter, so the stream stays aligned.
		for (int i = 0;  i < length; i++)
		{
			datum = GetValue(16);
			tmp += (char)datum;
		}
		// Extra chars are dropped, and buffer slots past the text keep their old contents.
		tmp.getChars(0, buffer.length > tmp.length()? tmp.length(): buffer.length, buffer, 0);
	}
	
	

	//Reads a value whose bit width is chosen by nSelect
	private int decodeCodeA(int nSelect) {

		long value = 0;
		// Selectors 0 to 3 read 5, 8, 11 or 16 bits; any other selector returns 0 without reading.
		switch(nSelect)
		{
		case 0:
			value = GetValue(5);
			break;
		case 1:
			value = GetValue(8);
			break;
		case 2:
			value = GetValue(11);
			break;
		case 3:
			value = GetValue(16);
			break;
		default:
			return 0;
		}

		return (int) value;
	}

	private int decodeCodeB(int nSelect)
	{
		long value = 0;

		//读取数据
		switch(nSelect)
		{
		// Selectors 0 to 3 read 6, 10, 12 or 15 bits; any other selector returns 0 without
		// reading.
		case 0: value = GetValue(6);  break;
		case 1: value = GetValue(10); break;
		case 2: value = GetValue(12); break;
		case 3: value = GetValue(15); break;
		default: return 0;
		}

		return (int)value;
	}
}
