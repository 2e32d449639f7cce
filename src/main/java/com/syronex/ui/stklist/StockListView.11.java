package com.syronex.ui.stklist;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.syronex.config.AppInfo;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Layout that keeps per-mode list state in small fixed-size files under the app's files directory.
 */
public class StockListView extends RelativeLayout implements StockListView3.StockDataSource {
	static int pendingPosition = Integer.MIN_VALUE;
	static int pendingOffset = Integer.MIN_VALUE;
	public static int cachedMode;
	public static int cachedSubMode;

	private BeginRowSnapshot config;
	private ConfigRecord futureParams;
	private ConditionRecordB priceRecord;
	private ButtonState buttonState;
	private ColumnRecord displayRecord;
	private ItemRecord listState;
	private CellInfo cellRecord;
	private ByteRecord displayState;

	private int hotListKind;
	private int subMode;
	private int categoryId;
	private int bsCount;
	private int displayValue;
	private int defaultGroup;
	private byte lastMarket;
	private boolean hasCondition;
	private LinearLayout contentLayout;

	private FlagRecord circleMenuState;
	private boolean alertsEnabled = false;
	private byte activeValue;
	private int activeIndex2;
	private int currentPriceShown;
	private int activeSlot;

	public int panelWidth = 154;
	final int screenWidth;
	final int screenHeight;
	final int titleHeight;

	private Context context;
	private StockListView3 listView;

	public interface ListHost {
		void setInteger2(int integer2);
		int getInteger2();
		int getInteger1();
		int getBar2Height();
	}

	/*
	* Loads the saved state of the given mode from its file,
	* or writes the current state when the file is missing or empty.
	* */
	public void syncGroupFile(int mode, int index) {


		// Every mode's file sits directly in the app's private files directory.
		final String filePath = context.getFilesDir().getPath()   + "/";
		String fileName = "";
		switch (mode) {
			case 0:
				fileName = "stklist.dat";
				hasCondition = true;
				break;

			case 1:
				fileName = "stkquote.dat";
				subMode = mode;
				break;

			case 2:
				fileName = "future.dat";
				break;

			case 3:
				fileName = "stkhot.dat";
				break;

			case 4:
				fileName = "rtselect.dat";
				break;

			case 5:
				fileName = "trend.dat";
				break;

			case 7:
				fileName = "special.dat";
				break;

			case 77:
				fileName = "wisdom.dat";
				break;

			case 999:
				fileName = "other.dat";
				break;

			case 11:
				fileName = "kselstk.dat";
				break;

			case 12:
				fileName = "smartcheats.dat";
				break;
			default:
				break;
		}

		String completeFile = filePath + fileName;

		boolean isFirstCreate = false;

		// If the file exists it is read, otherwise it is created.
		File file = new File(completeFile);
		if (file.exists()) {
			int result = -1;
			byte[] buffer = new byte[16];
			try {
				InputStream is = new FileInputStream(completeFile);
				// Reads at most 16 bytes. result is -1 only for an empty file. A shorter file
				// leaves the rest of the buffer at zero, so missing fields load as 0.
				result = is.read(buffer);
				is.close();

				if (result != -1) {

					switch (mode) {
						case 11:
							if (displayState == null) displayState = new ByteRecord();

							displayState.kind = buffer[0];
							if (buffer[3] < 0) {
								displayState.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								displayState.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}
							if (displayState.beginRow < 0) {
								displayState.beginRow = 0;
							}
							displayState.level = buffer[3];

							break;

						case 0:
						case 1: {
							if (this.dataSource == null) {
								this.dataSource = new PageState();
							}

							this.dataSource.kind = buffer[0];
							this.dataSource.color = buffer[1];
							// Stored big-endian, hi byte times 256 plus lo byte. A lo byte of 128
							// to 255 reads back negative, so 256 is added back. For example, bytes
							// 1 and -12 give 1*256 - 12 + 256 = 500.
							if (buffer[3] < 0) {this.dataSource.beginRow = (short) (buffer[2] * 256 + buffer[3] + 256);
							} else {this.dataSource.beginRow = (short) (buffer[2] * 256 + buffer[3]);}
							this.dataSource.page = buffer[4];
							this.dataSource.firstGroup = buffer[5];
							if (buffer[7] < 0) {
								this.dataSource.extra = (short) (buffer[6] * 256 + buffer[7] + 256);
							} else {
								this.dataSource.extra = (short) (buffer[6] * 256 + buffer[7]);
							}
							this.dataSource.flagB = buffer[8];
							this.dataSource.flagC = buffer[9];
							this.activeIndex2 = 0;
							// The stored byte 10 is ignored on load, so flag always comes back as
							// 0 and the next write stores 0.
							this.dataSource.flag = (byte) 0;
							this.dataSource.flagE = (byte) buffer[11];

							// For these two values the passed index replaces both the stored page
							// and the stored group. This runs before setCurrentGroup and
							// displayValue read them.
							if(((AppInfo.getMaxRetryCount() == 22) || (AppInfo.getMaxRetryCount() == 23))) {
								this.dataSource.flagE = this.dataSource.page = (byte)index;
							}

							// Only mode 0 updates the selection loader's current group.
							if(mode==0) {
								USER_SELECT_LIST_DBLOADER.setCurrentGroup(this.dataSource.flagE);
							}

							// -3 is the signed form of the unsigned byte 253. Every other page
							// value, including other negatives, is copied as is.
							if (this.dataSource.page == -3) {
								this.displayValue = 253;
							} else {
								this.displayValue = this.dataSource.page;
							}

							// defaultGroup follows the stored page only for mode 0. Mode 1 leaves
							// it unchanged.
							if (mode == 0)
								this.defaultGroup = this.dataSource.page;

							this.categoryId = this.dataSource.extra;
							this.lastMarket = this.dataSource.flagC;
							this.bsCount = this.dataSource.flagB;

						}
						break;


						case 77: {
							if (listState == null) listState = new ItemRecord();

							listState.field = buffer[0];

							byte[] row = {buffer[1], buffer[2], buffer[3], buffer[4]};
							// Bytes 1 to 4 hold a whole int. intToBytes on the write side must
							// stay the exact inverse of bytesToInt.
							listState.beginRow = bytesToInt(row);

							listState.page = buffer[5];
							listState.count = buffer[6];
							listState.flag2 = buffer[7];
							// alertsEnabled still holds the outcome of the previous call here,
							// because it is only reset after this switch. If that earlier read
							// failed, market is forced to 2 instead of the stored byte.
							if (alertsEnabled) {
								listState.market = 2;
							} else {
								listState.market = buffer[8];
							}
							listState.extra = buffer[9];
							break;
						}
						case 7: {
							if (buttonState == null) buttonState = new ButtonState();
							buttonState.kind = buffer[0];
							if (buffer[2] < 0) {
								buttonState.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								buttonState.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}

							buttonState.flagC = buffer[3];
							buttonState.page = buffer[4];
							buttonState.flagG = buffer[7];
							if (buttonState.flagC == 0) {
								if (buttonState.flagG == 0) {
									refreshRange(0);
									// refreshRange(0) runs before dataSource.page is read, and
									// dataSource must already exist here.
									buttonState.count = dataSource.page;
								}
								else {
									buttonState.count = buffer[5];
									buttonState.flagF = buffer[6];
									if (buttonState.flagF < 0) {
										categoryId = 256 + buttonState.flagF;
									} else {
										categoryId = buttonState.flagF;
									}
								}
								this.subMode = buttonState.flagG;

							} else {
								buttonState.count = buffer[5];
							}
							this.displayValue = buttonState.count;
							this.categoryId = buttonState.flagF;
							break;
						}

						case 4: {
							if (priceRecord == null) priceRecord = new ConditionRecordB();
							priceRecord.kind = buffer[0];
							if (buffer[2] < 0) {
								priceRecord.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								priceRecord.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}
							priceRecord.page = buffer[3];
							priceRecord.flagB = buffer[4];
							priceRecord.flagC = buffer[5];
							priceRecord.flagD = buffer[6];
							priceRecord.deltaChoice = buffer[7];
							priceRecord.flagF = buffer[8];
							priceRecord.flagG = buffer[9];

							// The first slot not set to 99 is the active one
							if (priceRecord.flagB != 99) {
								activeSlot = 0;
								this.activeValue = priceRecord.flagB;
							} else if (priceRecord.flagC != 99) {
								activeSlot = 1;
								this.activeValue = priceRecord.flagC;
							} else if (priceRecord.flagD != 99) {
								activeSlot = 2;
								this.activeValue = priceRecord.flagD;

							} else if (priceRecord.deltaChoice != 99) {
								activeSlot = 3;
								this.activeValue = priceRecord.deltaChoice;
							} else {
								// If all four earlier slots are 99, slot 4 is taken from flagF
								// without checking it against 99.
								activeSlot = 4;
								this.activeValue = priceRecord.flagF;
							}
							break;
						}
						case 5: {
							if (displayRecord == null) displayRecord = new ColumnRecord();
							displayRecord.columnType = buffer[0];
							if (buffer[2] < 0) {
								displayRecord.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								displayRecord.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}
							displayRecord.columnFlagC = buffer[3];
							displayRecord.columnFlagD = buffer[4];
							displayRecord.columnFlagE = buffer[5];
							displayRecord.columnFlagF = buffer[6];
							displayRecord.columnFlagG = buffer[7];
							break;
						}
						case 3: {
							if (config == null) config = new BeginRowSnapshot();
							config.kind = buffer[0];
							hotListKind = config.kind;
							if (buffer[2] < 0) {
								config.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								config.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}
							config.mode = buffer[3];
							config.extra = buffer[4];
							break;
						}
						case 2: {
							if (futureParams == null) futureParams = new ConfigRecord();
							futureParams.configType = buffer[0];
							if (buffer[2] < 0) {
								futureParams.beginRow = (short) (buffer[1] * 256 + buffer[2] + 256);
							} else {
								futureParams.beginRow = (short) (buffer[1] * 256 + buffer[2]);
							}
							futureParams.configFlagC = buffer[3];
							futureParams.configFlagD = buffer[4];
							futureParams.configFlagE = buffer[5];
							futureParams.configFlagF = buffer[6];
							futureParams.configFlagG = buffer[7];
							futureParams.configFlagH = buffer[8];
							break;
						}
						case 999: {
							// Only the stored value 1 turns showCurrentPrice on. circleMenuState
							// and listView must already exist, since this method never creates
							// them.
							currentPriceShown = buffer[0];
							circleMenuState.value = buffer[0];
							if (circleMenuState.value == 1) {
								listView.showCurrentPrice = true;
							} else {
								listView.showCurrentPrice = false;
							}
							break;
						}
						case 12: {
							if (cellRecord == null) cellRecord = new CellInfo();
							cellRecord.market = buffer[0];
							cellRecord.formula = buffer[1];
							cellRecord.page = buffer[2];
							if (buffer[4] < 0) {
								cellRecord.beginRow = (short) (buffer[3] * 256 + buffer[4] + 256);
							} else {
								cellRecord.beginRow = (short) (buffer[3] * 256 + buffer[4]);
							}
							cellRecord.enabled = buffer[5];
							break;
						}

						default: {
							break;
						}
					}
				}
				// A read that reaches this line clears the flag for the next call.
				alertsEnabled = false;
			} catch (IOException e) {
				// A read failure leaves result at -1, so the file is rewritten below and the next
				// mode-77 load forces market 2.
				alertsEnabled = true;
			}

			// An empty or unreadable file is written anew
			isFirstCreate = result == -1;
		} else {
			isFirstCreate = true;
			// dataSource must already exist here, because nothing has loaded it when the file is
			// missing.
			if(((AppInfo.getMaxRetryCount() == 22) || (AppInfo.getMaxRetryCount() == 23))) {
				this.dataSource.page = this.dataSource.flagE = (byte)index;
				USER_SELECT_LIST_DBLOADER.setCurrentGroup(this.dataSource.flagE);
			}
		}

		if (isFirstCreate) {
			// Fresh array, so every byte a mode does not set is written as zero.
			byte[] buffer = new byte[16];
			try {
				OutputStream os = new FileOutputStream(completeFile);

				// Apart from dataSource's own fields, each mode writes a record that this method
				// only creates on a read. The record for the mode must be set before a first
				// write, or the call throws.
				switch (mode) {
					case 11:
						// This file is filled from the page state
						buffer[0] = dataSource.color;
						// Each 16-bit value is split as value/256 and value%256, cast to byte. For
						// example, 500 is written as 1 and (byte)244 = -12, and the readers turn
						// that back into 500.
						buffer[1] = (byte) (dataSource.beginRow / 256);
						buffer[2] = (byte) (dataSource.beginRow % 256);
						buffer[3] = dataSource.firstGroup;

						break;
					case 0:
					case 1:
						buffer[0] = (byte) dataSource.kind;
						buffer[1] = dataSource.color;
						buffer[2] = (byte) (dataSource.beginRow / 256);
						buffer[3] = (byte) (dataSource.beginRow % 256);
						buffer[4] = dataSource.page;
						buffer[5] = dataSource.firstGroup;
						buffer[6] = (byte) (dataSource.extra / 256);
						buffer[7] = (byte) (dataSource.extra % 256);
						buffer[8] = (byte) dataSource.flagB;
						buffer[9] = (byte) dataSource.flagC;
						buffer[10] = (byte) dataSource.flag;
						buffer[11] = (byte) dataSource.flagE;
						break;
					case 77:
						buffer[0] = listState.field;
						byte[] row = intToBytes(listState.beginRow);
						buffer[1] = row[0];
						buffer[2] = row[1];
						buffer[3] = row[2];
						buffer[4] = row[3];
						buffer[5] = listState.page;
						buffer[6] = listState.count;
						buffer[7] = listState.flag2;
						buffer[8] = listState.market;
						buffer[9] = listState.extra;
						break;

					case 7:
						buffer[0] = buttonState.kind;
						buffer[1] = (byte) (buttonState.beginRow / 256);
						buffer[2] = (byte) (buttonState.beginRow % 256);
						buffer[3] = buttonState.flagC;
						buffer[4] = buttonState.page;
						buffer[5] = buttonState.count;
						buffer[6] = buttonState.flagF;
						buffer[7] = buttonState.flagG;
						break;

					case 4:
						buffer[0] = priceRecord.kind;
						buffer[3] = priceRecord.page;
						buffer[4] = priceRecord.flagB;
						buffer[5] = priceRecord.flagC;
						buffer[6] = priceRecord.flagD;
						buffer[7] = priceRecord.deltaChoice;
						buffer[8] = priceRecord.flagF;
						buffer[9] = priceRecord.flagG;

						break;

					case 5:
						buffer[0] = displayRecord.columnType;
						buffer[1] = (byte) (displayRecord.beginRow / 256);
						buffer[2] = (byte) (displayRecord.beginRow % 256);
						buffer[3] = displayRecord.columnFlagC;
						buffer[4] = displayRecord.columnFlagD;
						buffer[5] = displayRecord.columnFlagE;
						buffer[6] = displayRecord.columnFlagF;
						buffer[7] = displayRecord.columnFlagG;
						break;

					case 3:
						buffer[0] = config.kind;
						buffer[1] = (byte) (config.beginRow / 256);
						buffer[2] = (byte) (config.beginRow % 256);
						buffer[3] = config.mode;
						buffer[4] = config.extra;
						break;

					case 2:
						buffer[0] = futureParams.configType;
						buffer[1] = (byte) (futureParams.beginRow / 256);
						buffer[2] = (byte) (futureParams.beginRow % 256);
						buffer[3] = futureParams.configFlagC;
						buffer[4] = futureParams.configFlagD;
						buffer[5] = futureParams.configFlagE;
						buffer[6] = futureParams.configFlagF;
						buffer[7] = futureParams.configFlagG;
						buffer[8] = futureParams.configFlagH;
						break;

					case 999:
						buffer[0] = circleMenuState.value;
						break;

					case 12:
						buffer[0] = cellRecord.market;
						buffer[1] = cellRecord.formula;
						buffer[2] = cellRecord.page;
						buffer[3] = (byte) (cellRecord.beginRow / 256);
						buffer[4] = (byte) (cellRecord.beginRow % 256);
						buffer[5] = cellRecord.enabled;
						break;

					default:
						break;
				}

				// The file always gets the full 16 bytes, whichever mode wrote it.
				os.write(buffer);
				os.close();

			} catch (IOException e) {
				// A write failure is dropped, and the in-memory state keeps its values.
				return;
			}
		}
	}

	private class ButtonState {
		byte flagF;
		byte flagG;
		short beginRow;
		byte flagC;
		byte page;
		byte kind;

		byte count;
	}

	private class ByteRecord {
		byte level;
		short beginRow;
		byte kind;
	}

	private class ConditionRecordB {
		byte kind;
		short beginRow;
		byte page;
		byte flagB;
		byte flagC;
		byte flagD;
		byte deltaChoice;
		byte flagF;
		byte flagG;
	}

	private class CellInfo {
		byte enabled;
		int beginRow;

		byte market;
		byte formula;
		byte page;
	}

	private class BeginRowSnapshot {
		byte kind;
		byte extra;
		short beginRow;
		byte mode;
	}

	private class ColumnRecord {
		byte columnFlagD;
		byte columnType;
		short beginRow;

		byte columnFlagC;
		byte columnFlagE;
		byte columnFlagF;
		byte columnFlagG;
	}

	/**
	 * beginRow is an int and is stored in four bytes, unlike the two-byte rows of the other
	 * records.
	 */
	private class ItemRecord {
		byte field;
		int beginRow;

		byte page;
		byte count;
		byte flag2;
		byte market;

		byte extra;
	}

	private class ConfigRecord {
		byte configFlagC;
		byte configFlagD;
		byte configFlagE;
		byte configFlagF;
		byte configFlagG;
		byte configFlagH;
		byte configType;
		short beginRow;
	}

	/**
	 * Saved by modes 0 and 1 as 12 bytes: kind, color, beginRow (2 bytes), page, firstGroup, extra
	 * (2 bytes), flagB, flagC, flag, flagE.
	 */
	public class PageState {
		byte kind;
		byte color;
		byte page;
		byte firstGroup;

		byte flagB;
		byte flagC;
		byte flagE;

		short beginRow;

		byte flag;
		short extra;

	}
	public PageState dataSource;

}
