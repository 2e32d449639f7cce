/*
 * Keeps price/volume lists for up to 32 stock sequence numbers, and overwrites slots round-robin
 * when a new number arrives. A whole list is built by appending pairs with SavePriceVolumeTmp and
 * committing them with SavePriceVolumeSeq. SaveTickPriceVolume works one tick at a time and only
 * adds volume to prices already listed. Readers locate a slot with FindPriceVolumeIndex and read
 * entries by slot and position.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;

import java.io.Serializable;

public class CStockTick implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private class PriceVolumeEntry implements Serializable {
		public int price;
		public int volume;

		public void reset() {
			price = 0;
			volume = 0;
		}
	}

	/**
	 * Slot i holds the list for seqIds[i]. Unused and deleted slots carry id 0, so a lookup for 0
	 * matches the first of them, and nextSlot cycles through 0..31 as the next slot to overwrite.
	 */
	private static class PriceVolumeTable implements Serializable {
		public PriceVolumeEntry[][] priceVolumes;
		public short[] seqIds;
		public int nextSlot = 0;

		private transient IFStockMath math;

		public PriceVolumeTable() {
			if (null == math) {
				math = new IFStockMath(null);
			}
			seqIds = new short[32];
			priceVolumes = new PriceVolumeEntry[32][];
		}
	}

	/**
	 * Entries are created on first use from index 0 upward, so they form a non-null prefix. reset
	 * relies on this by stopping at the first null.
	 */
	private class TmpPriceVolumeBuffer implements Serializable {
		public PriceVolumeEntry[] entries;
		public short count;

		public TmpPriceVolumeBuffer() {
			entries = new PriceVolumeEntry[1442];
		}

		public void reset() {
			int i = 0;
			for (i = 0; i < 1442; i++) {
				try {
					entries[i].reset();
				} catch (Exception e) {
					break;
				}
			}
			count = 0;
		}
	}

	private PriceVolumeTable data;
	private TmpPriceVolumeBuffer tmpBuffer;

	public CStockTick(IFStockServiceDataClient client, String path) {
		data = new PriceVolumeTable();
		tmpBuffer = new TmpPriceVolumeBuffer();
	}

	public void DelPriceVolumeData(int StockSeq) {

		for (int iIndex = 0; iIndex < 32; iIndex++) {
			if (data.seqIds[iIndex] == StockSeq) {
				if (data.priceVolumes[iIndex] != null) {

					for (int i = 0; i < data.priceVolumes[iIndex].length; i++) {
						data.priceVolumes[iIndex][i] = null;
					}
					data.priceVolumes[iIndex] = null;
					data.seqIds[iIndex] = 0;
				}
			}

		}

	}

	/**
	 * Drops every list but keeps seqIds and nextSlot, so known numbers still map to their slots,
	 * which are now empty.
	 */
	public void ClearPriceVolumeData() {
		for (int i = 0; i < 32; i++) {
			try {
				if (data.priceVolumes[i] != null) {
					data.priceVolumes[i] = null;
				}
			} catch (Exception e) {
				return;
			}
		}

		if (tmpBuffer != null) {
			tmpBuffer.reset();
		}
	}

	/**
	 * A number not yet in the table takes slot nextSlot and discards whatever list was there.
	 */
	public int FindPriceVolumeIndex(short seq) {
		int index, slot;
		for (index = 0; index < 32; index++) {
			if (data.seqIds[index] == seq) {
				return index;
			}
		}

		// not found: take the next slot round-robin
		slot = data.nextSlot++;
		data.nextSlot %= 32;
		data.seqIds[slot] = seq;
		data.priceVolumes[slot] = null;
		return slot;
	}

	/**
	 * An empty staging buffer leaves the table untouched. A list of the same length is overwritten
	 * in place; otherwise a new array is made, but only for fewer than 1441 entries, so a full
	 * buffer leaves the slot empty. The buffer count is zeroed either way.
	 */
	public void SavePriceVolumeSeq(short iSeq) {
		if (tmpBuffer.count <= 0) {
			tmpBuffer.count = 0;
			return;
		}

		int slot = FindPriceVolumeIndex(iSeq);

		if (data.priceVolumes[slot] != null && data.priceVolumes[slot].length == tmpBuffer.count) {
			for (int i = 0; i < tmpBuffer.count; i++) {
				if (data.priceVolumes[slot][i] == null) {
					data.priceVolumes[slot][i] = new PriceVolumeEntry();
				}
				data.priceVolumes[slot][i].price = tmpBuffer.entries[i].price;
				data.priceVolumes[slot][i].volume = tmpBuffer.entries[i].volume;
			}
		} else {
			if (data.priceVolumes[slot] != null) {
				data.priceVolumes[slot] = null;
			}

			if (tmpBuffer.count < 1441) {
				data.priceVolumes[slot] = new PriceVolumeEntry[tmpBuffer.count];
				for (int i = 0; i < tmpBuffer.count; i++) {

					if (data.priceVolumes[slot][i] == null) {
						data.priceVolumes[slot][i] = new PriceVolumeEntry();
					}

					data.priceVolumes[slot][i].price = tmpBuffer.entries[i].price;
					data.priceVolumes[slot][i].volume = tmpBuffer.entries[i].volume;
				}
				data.seqIds[slot] = iSeq;
			}
		}

		tmpBuffer.count = 0;

	}

	//將tmpBuffer reset
	public void ResetPriceVolumeTmp() {
		tmpBuffer.reset();
	}

	public void SavePriceVolumeTmp(int iPrice, int iVolume) {

		if (tmpBuffer.entries[tmpBuffer.count] == null) {
			tmpBuffer.entries[tmpBuffer.count] = new PriceVolumeEntry();
		}

		tmpBuffer.entries[tmpBuffer.count].price = iPrice;
		tmpBuffer.entries[tmpBuffer.count].volume = iVolume;

		// 當超過Buffer時 直接使用最後一點
		if (tmpBuffer.count < 1441) {
			tmpBuffer.count++;
		}
	}

	public int GetPriceVolumeSeq(int iSlot) {

		return data.seqIds[iSlot];
	}

	public int GetPriceVolumeTotalCount(int iIndex) {
		if (data.priceVolumes[iIndex] == null) {
			return 0;
		} else {
			return data.priceVolumes[iIndex].length;
		}

	}

	/**
	 * An out-of-range position yields 9999999999 for both outputs.
	 */
	public void GetPriceVolume(int iSeqIndex, int iPVIndex, TwnRTStockNumber iPrice, TwnRTStockNumber iVolume) {
		if (iSeqIndex < 32 && iPVIndex < data.priceVolumes[iSeqIndex].length) {
			iPrice.setValue(data.priceVolumes[iSeqIndex][iPVIndex].price);
			iVolume.setValue(data.priceVolumes[iSeqIndex][iPVIndex].volume);
		} else {
			iPrice.setValue(9999999999L);
			iVolume.setValue(9999999999L);
		}
	}

	/**
	 * Returns true when the slot was empty (it gets a one-entry list) or the price is already
	 * listed (its volume grows). Any other price returns false and is not added. Lists of three or
	 * more are binary-searched, which needs ascending prices: for 100, 105, 110, price 105 is hit
	 * at the middle and 103 returns false.
	 */
	public boolean SaveTickPriceVolume(short nSeq, int nPrice, int nVolume) {
		boolean bRet = true;
		int slot = FindPriceVolumeIndex(nSeq);

		if (data.priceVolumes[slot] == null) {
			data.priceVolumes[slot] = new PriceVolumeEntry[1];
			data.priceVolumes[slot][0] = new PriceVolumeEntry();
			data.priceVolumes[slot][0].price = nPrice;
			data.priceVolumes[slot][0].volume = nVolume;
		} else {
			if (data.priceVolumes[slot].length < 3) {
				for (int i = 0; i < data.priceVolumes[slot].length; i++) {
					if (data.priceVolumes[slot][i].price == nPrice) {
						data.priceVolumes[slot][i].volume += nVolume;
						return bRet;
					}
				}
			} else if (data.priceVolumes[slot].length >= 3) {
				int iStart = 0;
				int iEnd = data.priceVolumes[slot].length - 1;
				int iMid;

				// 檢查範圍是否有要求的內容
				if (nPrice >= data.priceVolumes[slot][iStart].price && nPrice <= data.priceVolumes[slot][iEnd].price) {
					while (iStart <= iEnd) {
						iMid = (iStart + iEnd) / 2;
						if (data.priceVolumes[slot][iMid].price == nPrice) {
							data.priceVolumes[slot][iMid].volume += nVolume;
							return bRet;
						} else if (data.priceVolumes[slot][iMid].price > nPrice) {
							iEnd = iMid - 1;
							continue;
						} else if (data.priceVolumes[slot][iMid].price < nPrice) {
							iStart = iMid + 1;
							continue;
						}
					}
				}
			}

			bRet = false;
		}

		return bRet;

	}

	public void SavePriceVolumeFile(int iSeqIndex) {
		return;
	}
}
