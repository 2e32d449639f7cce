/*
 * Converts one numbered master selection held in a MasterChoice to and from the
 * ST_STKSMART_MASTER_SEL structure that StkSmartApi checks, writes and reads, using the Context
 * given at construction for every API call. Going out, checkMasterSel and writeMasterSel fill one
 * item per entry, using the entry's type and index from MasterChoice.MasterData. encodeCondition
 * turns each entry into a condition id and multiplies its values by 1 or 100. Coming back,
 * readMasterSel copies the structure into the MasterChoice, and decodeCondition turns each id back
 * into a group and index and divides the values by the same factors.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.content.Context;

import com.syronex.kernel.serviceapi.ST_STKSMART_MASTER_SEL;
import com.syronex.kernel.serviceapi.StkSmartApi;

public class MasterChoiceStore {
	private Context context;

	public MasterChoiceStore(Context context) {
		this.context = context;
	}


	/**
	 * Returns false without calling the API when mc is null or the slot has no items. Otherwise it
	 * builds the same structure as writeMasterSel, but under the fixed name "test", and returns
	 * the negation of CheckMasterSelToken's result.
	 */
	public boolean checkMasterSel(int masterNo, MasterChoice mc) {
		if (mc == null) return false;
		if (mc.getCount(masterNo) <= 0) return false;

		ST_STKSMART_MASTER_SEL cond = new ST_STKSMART_MASTER_SEL();
		cond.masterNo = masterNo;
		cond.isUnion = mc.isEnabled(masterNo);
		cond.name = "test";
		cond.totalItem = mc.getCount(masterNo);
		cond.rangeSel = 2;

		int i;
		int type, index, enabled, valueM, valueN;
		MasterChoice.MasterData mcd = mc.getData();
		// Item i of the structure comes from slot i of this master's types, indexes and available
		// rows; indexing past the length of cond.items throws.
		for(i = 0; i < mc.getCount(masterNo); i++) {
			type = mcd.types[masterNo][i];
			index = mcd.indexes[masterNo][i];
			enabled = mcd.available[masterNo][i];
			valueM = mc.getValue(masterNo, type, index);
			valueN = mc.getSecondaryValue(masterNo, type, index);
			// Scaling happens here: for example, group 0 index 0 with valueM 3 becomes condition
			// id 1 with valueM 300.
			CondValue condValue = encodeCondition(type, index, valueM, valueN);
			cond.items[i].condID = condValue.condId;
			// Only an available value of exactly 1 enables the item; any other value disables it.
			cond.items[i].enable = (enabled == 1);
			cond.items[i].valueM = condValue.valueM;
			cond.items[i].valueN = condValue.valueN;
		}
		// The API result is inverted, so true here means CheckMasterSelToken returned false.
		return !StkSmartApi.CheckMasterSelToken(context, cond);
	}

	/**
	 * Builds the structure as checkMasterSel does, but with the caller's name and without its null
	 * or empty-count guard, so mc must be non-null. A count of zero still reaches the API with
	 * totalItem 0, and the result of WriteMasterSelContent is returned as is.
	 */
	public boolean writeMasterSel(int masterNo, String name, MasterChoice mc) {

		ST_STKSMART_MASTER_SEL cond = new ST_STKSMART_MASTER_SEL();
		cond.masterNo = masterNo;
		cond.isUnion = mc.isEnabled(masterNo);
		cond.name = name;
		cond.totalItem = mc.getCount(masterNo);
		cond.rangeSel = 2;

		int i;
		int type, index, enabled, valueM, valueN;
		MasterChoice.MasterData mcd = mc.getData();
		// Same per-item translation as in checkMasterSel; a change to one loop must be mirrored in
		// the other so that check and write see identical content.
		for(i = 0; i < mc.getCount(masterNo); i++) {
			type = mcd.types[masterNo][i];
			index = mcd.indexes[masterNo][i];
			enabled = mcd.available[masterNo][i];
			valueM = mc.getValue(masterNo, type, index);
			valueN = mc.getSecondaryValue(masterNo, type, index);
			CondValue condValue = encodeCondition(type, index, valueM, valueN);
			cond.items[i].condID = condValue.condId;
			cond.items[i].enable = (enabled == 1);
			cond.items[i].valueM = condValue.valueM;
			cond.items[i].valueN = condValue.valueN;
		}
		return StkSmartApi.WriteMasterSelContent(context, cond);
	}

	/**
	 * Asks the API to fill a structure for masterNo and overwrites the MasterChoice slot only if
	 * it reports success. On failure mc is left untouched and false is returned.
	 */
	public boolean readMasterSel(int masterNo, MasterChoice mc) {
		if (mc == null) return false;

		ST_STKSMART_MASTER_SEL cond = new ST_STKSMART_MASTER_SEL();
		cond.masterNo = masterNo;
		boolean result = StkSmartApi.ReadMasterSelContent(context, cond);
		if (result) {
			int i;
			int itemCount;
			// totalItem from the API drives both setCount and the loop, so it must not exceed the
			// length of cond.items or of the MasterData rows.
			itemCount = cond.totalItem;
			MasterChoice.MasterData mcd = mc.getData();
			// The name, enabled flag and count are copied even when totalItem is 0.
			mcd.names[masterNo] = cond.name;
			mc.setEnabled(masterNo, cond.isUnion);
			mc.setCount(masterNo, itemCount);
			for(i = 0; i < itemCount; i++) {
				ST_STKSMART_MASTER_SEL.MASTER_COND mc1 = cond.items[i];
				CondValue condValue = new CondValue();
				condValue.condId = mc1.condID;
				condValue.valueM = mc1.valueM;
				condValue.valueN = mc1.valueN;

				CondIndex index2 = new CondIndex();
				// Fills group, index and the unscaled values; an unknown id leaves group and index
				// at their byte default of 0.
				decodeCondition(condValue, index2);

				// Turns the boolean back into the 1 or 0 byte that the write side compares
				// against.
				mcd.available[masterNo][i] = (mc1.enable) ? ((byte) 1) : ((byte) 0);
				mcd.types[masterNo][i] = index2.group;
				mcd.indexes[masterNo][i] = index2.index;
				// Stores the values under the decoded group and index, the inverse of the getValue
				// and getSecondaryValue calls on the write side.
				mc.setValue(masterNo, index2.group, index2.index, index2.valueM, index2.valueN);
			} // for
		}
		return result;
	}

	/**
	 * A condition id with its stored, scaled values; condId stays -1 when encodeCondition finds no
	 * matching group and index.
	 */
	public class CondValue {
		int condId = -1;
		int valueM = 0;
		int valueN = 0;
	}

	/**
	 * Decoded form of a CondValue: the group, the index within it, and values with the storage
	 * scaling removed.
	 */
	private class CondIndex {
		byte group;
		byte index;
		int valueM;
		int valueN;
	}

	// Maps a stored condition id back to its (group, index) pair and undoes the value scaling.
	private boolean decodeCondition(CondValue condValue, CondIndex index) {
		// c starts as the condition id and is then reused as the divisor for valueM, and v as the
		// divisor for valueN. Each case picks the same factors that encodeCondition multiplies by
		// for that id.
		int c, v;

		c = condValue.condId;
		switch (c) {
			// For id 1, a stored valueM of 300 is divided by 100 to give 3, while valueN passes
			// through unchanged.
			case 1:
				index.group = 0; index.index = 0; v = 1; c = 100; break;
			case 2:
				index.group = 0; index.index = 1; v = 1; c = 100; break;
			case 3:
				index.group = 0; index.index = 2; v = 1; c = 1; break;
			case 4:
				index.group = 0; index.index = 3; v = 1; c = 1; break;
			case 5:
				index.group = 0; index.index = 4; v = 100; c = 1; break;
			case 6:
				index.group = 0; index.index = 5; v = 100; c = 1; break;
			case 7:
				index.group = 0; index.index = 6; v = 1; c = 100; break;
			case 8:
				index.group = 0; index.index = 7; v = 1; c = 100; break;

			case 9:
				index.group = 1; index.index = 0; v = 1; c = 100; break;
			case 10:
				index.group = 1; index.index = 1; v = 1; c = 100; break;
			case 11:
				index.group = 1; index.index = 2; v = 1; c = 1; break;
			case 12:
				index.group = 1; index.index = 3; v = 1; c = 1; break;
			case 13:
				index.group = 1; index.index = 4; v = 1; c = 100; break;
			case 14:
				index.group = 1; index.index = 5; v = 1; c = 100; break;

			case 15:
				index.group = 2; index.index = 0; v = 1; c = 1; break;
			case 16:
				index.group = 2; index.index = 1; v = 1; c = 1; break;
			case 17:
				index.group = 2; index.index = 2; v = 1; c = 100; break;
			case 18:
				index.group = 2; index.index = 3; v = 1; c = 100; break;
			case 19:
				index.group = 2; index.index = 4; v = 1; c = 100; break;
			case 20:
				index.group = 2; index.index = 5; v = 1; c = 100; break;
			case 21:
				index.group = 2; index.index = 6; v = 1; c = 100; break;
			case 22:
				index.group = 2; index.index = 7; v = 1; c = 100; break;
			case 23:
				index.group = 2; index.index = 16; v = 1; c = 1; break;
			case 24:
				index.group = 2; index.index = 17; v = 1; c = 1; break;
			case 25:
				index.group = 2; index.index = 18; v = 1; c = 100; break;
			case 26:
				index.group = 2; index.index = 19; v = 1; c = 100; break;
			case 27:
				index.group = 2; index.index = 20; v = 1; c = 100; break;
			case 28:
				index.group = 2; index.index = 21; v = 1; c = 100; break;
			case 29:
				index.group = 2; index.index = 22; v = 1; c = 100; break;
			case 30:
				index.group = 2; index.index = 23; v = 1; c = 100; break;
			case 31:
				index.group = 2; index.index = 8; v = 1; c = 1; break;
			case 32:
				index.group = 2; index.index = 9; v = 1; c = 1; break;
			case 33:
				index.group = 2; index.index = 10; v = 1; c = 100; break;
			case 34:
				index.group = 2; index.index = 11; v = 1; c = 100; break;
			case 35:
				index.group = 2; index.index = 12; v = 1; c = 100; break;
			case 36:
				index.group = 2; index.index = 13; v = 1; c = 100; break;
			case 37:
				index.group = 2; index.index = 14; v = 1; c = 100; break;
			case 38:
				index.group = 2; index.index = 15; v = 1; c = 100; break;
			case 39:
				index.group = 2; index.index = 24; v = 1; c = 1; break;
			case 40:
				index.group = 2; index.index = 25; v = 1; c = 1; break;
			case 41:
				index.group = 2; index.index = 26; v = 1; c = 100; break;
			case 42:
				index.group = 2; index.index = 27; v = 1; c = 100; break;
			case 43:
				index.group = 2; index.index = 28; v = 1; c = 100; break;
			case 44:
				index.group = 2; index.index = 29; v = 1; c = 100; break;
			case 45:
				index.group = 2; index.index = 30; v = 1; c = 100; break;
			case 46:
				index.group = 2; index.index = 31; v = 1; c = 100; break;
			case 47:
				index.group = 2; index.index = 32; v = 1; c = 1; break;
			case 48:
				index.group = 2; index.index = 33; v = 1; c = 1; break;
			case 49:
				index.group = 2; index.index = 34; v = 1; c = 100; break;
			case 50:
				index.group = 2; index.index = 35; v = 1; c = 100; break;
			case 51:
				index.group = 2; index.index = 36; v = 1; c = 1; break;
			case 52:
				index.group = 2; index.index = 37; v = 1; c = 1; break;
			case 53:
				index.group = 2; index.index = 38; v = 1; c = 100; break;
			case 54:
				index.group = 2; index.index = 39; v = 1; c = 100; break;

			case 55:
				index.group = 3; index.index = 0; v = 100; c = 1; break;
			case 56:
				index.group = 3; index.index = 1; v = 100; c = 1; break;
			case 57:
				index.group = 3; index.index = 2; v = 100; c = 1; break;
			case 58:
				index.group = 3; index.index = 3; v = 100; c = 1; break;
			case 59:
				index.group = 3; index.index = 4; v = 100; c = 1; break;
			case 60:
				index.group = 3; index.index = 5; v = 100; c = 1; break;
			case 61:
				index.group = 3; index.index = 6; v = 1; c = 100; break;
			case 62:
				index.group = 3; index.index = 7; v = 1; c = 100; break;
			case 63:
				index.group = 3; index.index = 8; v = 100; c = 1; break;
			case 64:
				index.group = 3; index.index = 9; v = 100; c = 1; break;
			case 65:
				index.group = 3; index.index = 10; v = 1; c = 100; break;
			case 66:
				index.group = 3; index.index = 11; v = 1; c = 100; break;

			case 67:
				index.group = 4; index.index = 0; v = 100; c = 1; break;
			case 68:
				index.group = 4; index.index = 1; v = 100; c = 1; break;
			case 69:
				index.group = 4; index.index = 2; v = 100; c = 1; break;
			case 70:
				index.group = 4; index.index = 3; v = 100; c = 1; break;
			case 71:
				index.group = 4; index.index = 4; v = 100; c = 1; break;
			case 72:
				index.group = 4; index.index = 5; v = 100; c = 1; break;
				// Ids with no case, including the -1 that encodeCondition leaves for unmatched
				// pairs, pass both values through undivided and leave group and index untouched.
				default:
					c = 1; v = 1; break;
		}

		// Integer division truncates, so a stored valueM of 250 with divisor 100 reads back as 2;
		// only multiples of the factor round-trip exactly. The method returns true for every id.
		index.valueM = condValue.valueM / c;
		index.valueN = condValue.valueN / v;
		return true;
	}

	// Maps a (group, index) pair to a stored condition id and scales the values for storage.
	private CondValue encodeCondition(int group, int index, int c, int v) {
		// The parameters c and v first carry the raw valueM and valueN, which are saved here
		// before the names are reused as multipliers.
		CondValue condValue = new CondValue();
		condValue.valueM = c;
		condValue.valueN = v;

		// These defaults multiply valueN by 100 unless a case overrides them; the plain cases of
		// groups 3 and 4 rely on them.
		c = 1;
		v = 100;

		switch (group) {
			case 0:
				switch (index) {
					case 0: condValue.condId = 1; c = 100; v = 1; break;
					case 1: condValue.condId = 2; c = 100; v = 1; break;
					case 2: condValue.condId = 3; c = 1; v = 1; break;
					case 3: condValue.condId = 4; c = 1; v = 1; break;
					case 4: condValue.condId = 5; break;
					case 5: condValue.condId = 6; break;
					case 6: condValue.condId = 7; c = 100; v = 1; break;
					case 7: condValue.condId = 8; c = 100; v = 1; break;
					// An unmatched index keeps condId -1, and with v set to 1 and c still 1, both
					// values are stored unscaled.
					default: v = 1; break;
				}
				break;
			case 1:
				switch (index) {
					case 0: condValue.condId = 9; break;
					case 1: condValue.condId = 10; break;
					case 2: condValue.condId = 11; v = 1; break;
					case 3: condValue.condId = 12; v = 1; break;
					case 4: condValue.condId = 13; break;
					case 5: condValue.condId = 14; break;
					default: v = 1; break;
				}
				// In group 1 the inner switch only decides whether the factor is 100 or 1; copying
				// it into c moves the scaling to valueM and clears v, so index 0 with valueM 4 is
				// stored as id 9 with valueM 400.
				c = v;
				v = 1;
				break;

			case 2:
				switch (index) {
					// Ids are not in index order: indexes 8 to 15 map to ids 31 to 38, and indexes
					// 16 to 23 map to ids 23 to 30, matching the reverse table in decodeCondition.
					case 0: condValue.condId = 15; v = 1; break;
					case 1: condValue.condId = 16; v = 1; break;
					case 2: condValue.condId = 17; break;
					case 3: condValue.condId = 18; break;
					case 4: condValue.condId = 19; break;
					case 5: condValue.condId = 20; break;
					case 6: condValue.condId = 21; break;
					case 7: condValue.condId = 22; break;

					case 8: condValue.condId = 31; v = 1; break;
					case 9: condValue.condId = 32; v = 1; break;
					case 10: condValue.condId = 33; break;
					case 11: condValue.condId = 34; break;
					case 12: condValue.condId = 35; break;
					case 13: condValue.condId = 36; break;
					case 14: condValue.condId = 37; break;
					case 15: condValue.condId = 38; break;

					case 16: condValue.condId = 23; v = 1; break;
					case 17: condValue.condId = 24; v = 1; break;
					case 18: condValue.condId = 25; break;
					case 19: condValue.condId = 26; break;
					case 20: condValue.condId = 27; break;
					case 21: condValue.condId = 28; break;
					case 22: condValue.condId = 29; break;
					case 23: condValue.condId = 30; break;

					case 24: condValue.condId = 39; v = 1; break;
					case 25: condValue.condId = 40; v = 1; break;
					case 26: condValue.condId = 41; break;
					case 27: condValue.condId = 42; break;
					case 28: condValue.condId = 43; break;
					case 29: condValue.condId = 44; break;
					case 30: condValue.condId = 45; break;
					case 31: condValue.condId = 46; break;

					case 32: condValue.condId = 47; v = 1; break;
					case 33: condValue.condId = 48; v = 1; break;
					case 34: condValue.condId = 49; break;
					case 35: condValue.condId = 50; break;
					case 36: condValue.condId = 51; v = 1; break;
					case 37: condValue.condId = 52; v = 1; break;
					case 38: condValue.condId = 53; break;
					case 39: condValue.condId = 54; break;

					default: v = 1; break;
				}
				// As in group 1, the factor moves to valueM; index 18 with valueM 5 and valueN 7
				// becomes id 25 with values 500 and 7.
				c = v;
				v = 1;
				break;
				
			case 3:
				switch (index) {
					case 0: condValue.condId = 55; break;
					case 1: condValue.condId = 56; break;
					case 2: condValue.condId = 57; break;
					case 3: condValue.condId = 58; break;
					case 4: condValue.condId = 59; break;
					case 5: condValue.condId = 60; break;
					case 6: condValue.condId = 61; c = 100; v = 1; break;
					case 7: condValue.condId = 62; c = 100; v = 1; break;
					case 8: condValue.condId = 63; break;
					case 9: condValue.condId = 64; break;
					case 10: condValue.condId = 65; c = 100; v = 1; break;
					case 11: condValue.condId = 66; c = 100; v = 1; break;
					default: v = 1; break;
				}
				break;
				
			case 4:
				switch (index) {
					case 0: condValue.condId = 67; break;
					case 1: condValue.condId = 68; break;
					case 2: condValue.condId = 69; break;
					case 3: condValue.condId = 70; break;
					case 4: condValue.condId = 71; break;
					case 5: condValue.condId = 72; break;
					default: v = 1; break;
				}
				break;
				// Groups outside 0 to 4 keep condId -1 and store both values unscaled.
				default:
					v = 1; break;
		}
		
		// Multiplying by 100 wraps in int arithmetic for magnitudes above about 21 million, and
		// such values would not decode back to the input.
		condValue.valueM *= c;
		condValue.valueN *= v;
		
		return condValue;
	}
}
