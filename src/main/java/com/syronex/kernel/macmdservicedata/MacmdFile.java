/*
 * Keeps a local SQLite cache of groups, products, related stock IDs, price history, a three-entry
 * commodity list and a single stored code, and moves data between these tables and the caller's
 * data objects. A MacmdFile is built with a Context, and open() must run before any other method
 * because it sets the shared db handle that every read and write uses; close() releases it through
 * the helper. Write methods run inside a transaction and remove matching old rows before
 * inserting, except writePrice, which replaces rows in place. Read methods fill objects the caller
 * passes in and return true only when the query found at least one row. The inner DatabaseHelper
 * creates the schema and rebuilds it whenever the stored version differs.
 */
package com.syronex.kernel.macmdservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.macmdservice.GROUP_BASE_DATA;
import com.syronex.kernel.macmdservice.PRODUCT_BASE_DATA;
import com.syronex.kernel.macmdservice.REPLY_PRODUCT_PRICE;
import com.syronex.kernel.serviceapi.MACMD_ALL_GROUP;
import com.syronex.kernel.serviceapi.MACMD_ALL_PRODUCT;
import com.syronex.kernel.serviceapi.MACMD_CMD_RELSTK_DATA;
import com.syronex.kernel.serviceapi.MACMD_GROUP;
import com.syronex.kernel.serviceapi.MACMD_PRICE_DATA;
import com.syronex.kernel.serviceapi.MACMD_PRODUCT;
import com.syronex.kernel.serviceapi.TOPTHREE_COMMODITY;

public class MacmdFile {
	/**
	 * Database handle shared by every method; it is null until open() runs.
	 */
	private SQLiteDatabase db;
	/**
	 * A new helper is created on each open(), and close() closes it.
	 */
	private DatabaseHelper dbHelper;
	private Context ctx;

	public MacmdFile(Context context) {
		ctx = context;
	}

	/**
	 * Gets a writable database. If the first attempt throws, the helper is closed and the call is
	 * retried once, and an exception from the retry reaches the caller.
	 */
	public void open() throws SQLException {
		dbHelper = new DatabaseHelper(ctx);
		try {
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			dbHelper.close();
			db = dbHelper.getWritableDatabase();
		}
	}

	public void close() {
		dbHelper.close();
	}

/**
 * Returns Code from the first row of StaticCode, or 0 when the table is empty or the query throws,
 * so 0 also stands for no stored code.
 */
public int getMaCmdStaticCode() {
    int val = 0;
    try {
        Cursor cursor = db.rawQuery("SELECT "
                + "Code FROM StaticCode", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            val = cursor.getInt(0);
        }
        cursor.close();
    } catch (Exception e) {
        e.printStackTrace();
    }
    return val;
}

public boolean writeMaCmdStaticCode(int code) {
    boolean ret = false;
    db.beginTransaction();
    try {
        ContentValues cv = new ContentValues();
        // Deleting every row before the insert keeps StaticCode at one row. If anything throws,
        // setTransactionSuccessful is skipped, so endTransaction rolls back the delete as well and
        // false comes back.
        db.execSQL("DELETE FROM [StaticCode]");
        cv.clear();
        cv.put("Code", (Integer) code);
        if (db.insert("StaticCode", null, cv) >= 0)
            ret = true;
        db.setTransactionSuccessful();
    } catch (Exception e) {

    } finally {
        db.endTransaction();
    }
    return ret;
}

public boolean writeTopThreeCommodity(TOPTHREE_COMMODITY comm) {
    boolean ret = false;
    db.beginTransaction();

    try {
        // TopThree is not part of DatabaseHelper's schema, so it is created here on demand; an
        // error from this step is ignored and the write goes on.
        db.execSQL("CREATE TABLE IF NOT EXISTS [TopThree] ( "
                + "[Serial] [INTEGER] NOT NULL, "
                + " [InternalID] [INTEGER] NOT NULL, "
                + " [CategoryType] [INTEGER] NOT NULL, "
                + " [MemberID0] [INTEGER] NOT NULL, "
                + " [MemberID1] [INTEGER] NOT NULL, "
                + " [MemberID2] [INTEGER] NOT NULL, "
                + " UNIQUE (Serial))");
    } catch (Exception e) {
    }

    try {
        int i;
        ContentValues cv = new ContentValues();
        // The table is emptied first, so it holds only this call's list, with Serial equal to the
        // index in comm.comm. When cnt is 0 the table stays empty, the transaction commits and
        // false is returned.
        db.execSQL("DELETE FROM [TopThree]");
        if (comm.cnt > 0) {
            for (i = 0; i < comm.cnt; i++) {
                cv.clear();
                cv.put("Serial", i);
                cv.put("InternalID", comm.comm[i].InternalID);
                cv.put("CategoryType", comm.comm[i].CategoryType);

                // Missing member slots are stored as 0: with MemberCnt 2 and MemberIID {5, 9, ...}
                // the row gets MemberID0 5, MemberID1 9 and MemberID2 0.
                if (comm.comm[i].MemberCnt > 0)
                    cv.put("MemberID0", comm.comm[i].MemberIID[0]);
                else
                    cv.put("MemberID0", 0);
                if (comm.comm[i].MemberCnt > 1)
                    cv.put("MemberID1", comm.comm[i].MemberIID[1]);
                else
                    cv.put("MemberID1", 0);
                if (comm.comm[i].MemberCnt > 2)
                    cv.put("MemberID2", comm.comm[i].MemberIID[2]);
                else
                    cv.put("MemberID2", 0);
                // A failed insert stops the loop with i below cnt, so false is returned, yet
                // setTransactionSuccessful still runs and the rows already inserted are committed.
                if (db.insert("TopThree", null, cv) < 0)
                    break;
            }
            if (comm.cnt == i)
                ret = true;
        }
        db.setTransactionSuccessful();
    } catch (Exception e) {
    } finally {
        db.endTransaction();
    }
    return ret;
}

public boolean readTopThreeCommodity(TOPTHREE_COMMODITY comm) {
    boolean ret = false;
    try {
        Cursor cursor = db.rawQuery("SELECT "
                + "InternalID, CategoryType, MemberID0, MemberID1, MemberID2 FROM [TopThree] "
                + "ORDER BY Serial", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            comm.cnt = 0;
            // Rows arrive in Serial order and fill comm.comm from index 0, so the array must
            // already hold an object for each row.
            for (int i = 0; i < cursor.getCount(); i++) {
                comm.comm[i].InternalID = (short) cursor.getInt(0);
                comm.comm[i].CategoryType = (byte) cursor.getInt(1);
                // MemberCnt is set by the last slot holding an ID above 0, not by counting: stored
                // IDs 5, 0, 9 give MemberCnt 3, while 5, 9, 0 give 2. A stored 0 always reads back
                // as an empty slot.
                comm.comm[i].MemberCnt = 0;
                comm.comm[i].MemberIID[0] = cursor.getInt(2);
                if (comm.comm[i].MemberIID[0] > 0)
                    comm.comm[i].MemberCnt = 1;
                comm.comm[i].MemberIID[1] = cursor.getInt(3);
                if (comm.comm[i].MemberIID[1] > 0)
                    comm.comm[i].MemberCnt = 2;
                comm.comm[i].MemberIID[2] = cursor.getInt(4);
                if (comm.comm[i].MemberIID[2] > 0)
                    comm.comm[i].MemberCnt = 3;
                ++comm.cnt;
                cursor.moveToNext();
            }
            ret = true;
        }
        cursor.close();
    } catch (Exception e) {
        e.printStackTrace();
    }
    return ret;
}

/**
 * Opens MacmdDB.db at schema version 2. onCreate builds the five tables, and onUpgrade drops and
 * rebuilds them when the versions differ, which discards every cached row in them.
 */
class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "MacmdDB.db";
	private static final int DATABASE_VERSION = 2;

	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns true only when all five drops succeed: the first success sets ret, and any later
	 * failure clears it. A failure on one table does not stop the remaining drops.
	 */
	private boolean dropTables(SQLiteDatabase db) {
		boolean ret = false;
		try {
			db.execSQL("DROP TABLE [StaticCode]");
			ret = true;
		} catch (Exception e) {

		}
		try {
			db.execSQL("DROP TABLE [Group]");
		} catch (Exception e) {
			ret = false;
		}
		try {
			db.execSQL("DROP TABLE [Product]");
		} catch (Exception e) {
			ret = false;
		}
		try {
			db.execSQL("DROP TABLE [RelatedStock]");
		} catch (Exception e) {
			ret = false;
		}
		try {
			db.execSQL("DROP TABLE [Price]");
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Same result rule as dropTables: true only if every CREATE succeeds, and each table is
	 * attempted regardless of earlier failures.
	 */
	private boolean createTables(SQLiteDatabase db) {
		boolean ret = false;

		try {
			db.execSQL("CREATE TABLE [StaticCode] ( "
					+ "[Code] [INTEGER] PRIMARY KEY ASC)");
			ret = true;
		} catch (Exception e) {
			ret = false;
		}

		try {
			db.execSQL("CREATE TABLE [Group] ( "
					+ "[InternalID] [INTEGER] NOT NULL, "
					+ " [Type] [INTEGER] NOT NULL, "
					+ " [GroupName] [TEXT] NOT NULL, "
					+ " UNIQUE (InternalID, Type))");
		} catch (Exception e) {
			ret = false;
		}
		try {
			db.execSQL("CREATE TABLE [Product] ( "
					+ "[InternalID] [INTEGER] NOT NULL, "
					+ " [Type] [INTEGER] NOT NULL, "
					+ " [ProductName] [TEXT] NOT NULL, "
					+ " [GroupID] [INTEGER] NOT NULL, "
					+ " [Digits] [INTEGER] NOT NULL, "
					+ " [RefreshUnit] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, Type))");
		} catch (Exception e) {
			ret = false;
		}
		try {
			db.execSQL("CREATE TABLE [RelatedStock] ( "
					+ "[InternalID] [INTEGER] NOT NULL, "
					+ " [RelatedStockID] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, RelatedStockID))");
		} catch (Exception e) {
			ret = false;
		}

		// The UNIQUE key on Price covers every column except Price, so writePrice's replace keeps
		// one value per product, type, price type, data type and date.
		try {
			db.execSQL("CREATE TABLE [Price] ( "
					+ "[Type] [INTEGER] NOT NULL, "
					+ " [PriceType] [INTEGER] NOT NULL, "
					+ " [InternalID] [INTEGER] NOT NULL, "
					+ " [DataType] [INTEGER] NOT NULL, "
					+ " [Year] [INTEGER] NOT NULL, "
					+ " [Month] [INTEGER] NOT NULL, "
					+ " [DayWeek] [INTEGER] NOT NULL, "
					+ " [Price] [INTEGER] NOT NULL, "
					+ " UNIQUE (InternalID, Type, PriceType, DataType, Year, Month, DayWeek))");
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion != oldVersion) {
			dropTables(db);
			createTables(db);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {

	}
}

public boolean writeGroup(GROUP_BASE_DATA group) {
	boolean ret = false;
	db.beginTransaction();

	try {
		ContentValues cv = new ContentValues();
		int i;
		if (group.GroupCounts > 0) {
			for (i = 0; i < group.GroupCounts; i++) {
				// The row with the same InternalIDLeap and Type is deleted first, so writing a
				// known group replaces it instead of breaking the UNIQUE constraint; errors from
				// this delete are ignored.
				try {
					db.execSQL("DELETE FROM [Group] WHERE "
							+ "InternalID=" + group.Group[i].InternalIDLeap + " AND Type=" + group.Type);
				} catch (Exception e) {
				}
				cv.clear();
				cv.put("InternalID", (Short) group.Group[i].InternalIDLeap);
				cv.put("Type", group.Type);
				cv.put("GroupName", group.Group[i].GroupName.toString());
				// A failed insert ends the loop and false is returned, but the groups inserted
				// before it are still committed.
				if (db.insert("[Group]", null, cv) < 0)
					break;
			}
			if (group.GroupCounts == i)
				ret = true;
		}
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
	}
	return ret;
}

public boolean readGroup(MACMD_GROUP group) {
	boolean ret = false;
	try {
		// Group is an SQL keyword, so the table name must be bracketed
		Cursor cursor = db.rawQuery("SELECT "
				+ "GroupName FROM [Group] "
				+ " WHERE InternalID=" + group.InternalID + " AND Type=" + group.Type, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Name is cleared and refilled in place, so the caller's buffer is reused; if no row
			// matches, Name keeps its old text and false is returned.
			group.Name.delete(0, group.Name.length());
			group.Name.insert(0, cursor.getString(0));
			ret = true;
		}
		cursor.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return ret;
}

public void clearGroupData(int InternalID, int Type) {
	db.beginTransaction();
	try {
		// InternalID 0 acts as a wildcard, so every group of that Type is deleted.
		if (InternalID == 0)
			db.execSQL("DELETE FROM [Group] WHERE Type=" + Type);
		else
			db.execSQL("DELETE FROM [Group] WHERE InternalID=" + InternalID + " AND Type=" + Type);
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
	}
}

public void deleteDatabase() {
	// Removes the whole database file through the Context, which takes the StaticCode and TopThree
	// rows with it.
	ctx.deleteDatabase(DatabaseHelper.DATABASE_NAME);
}

public boolean writeProduct(PRODUCT_BASE_DATA prod) {
	boolean ret = false;
	db.beginTransaction();

	try {
		ContentValues cv = new ContentValues();
		int i;
		if (prod.ProductCounts > 0) {
			for (i = 0; i < prod.ProductCounts; i++) {
				try {
					db.execSQL("DELETE FROM [Product] WHERE InternalID=" + prod.Product[i].InternalIDLeap + " AND Type=" + prod.Type);
					// For Type 1 the product's old RelatedStock rows are removed too, so the list
					// inserted below replaces them rather than adding to them.
					if (prod.Type == 1)
						db.execSQL("DELETE FROM [RelatedStock] WHERE InternalID=" + prod.Product[i].InternalIDLeap);
				} catch (Exception e) {
				}
				cv.clear();
				cv.put("InternalID", (Short) prod.Product[i].InternalIDLeap);
				cv.put("Type", prod.Type);
				cv.put("ProductName", prod.Product[i].ProductName.toString());
				cv.put("GroupID", prod.Product[i].GroupID);
				cv.put("Digits", prod.Product[i].Digits);
				cv.put("RefreshUnit", prod.Product[i].RefreshUnit);
				if (db.insert("Product", null, cv) < 0)
					break;
				// A failed RelatedStock insert ends only this inner loop; the outer loop goes on,
				// and the result depends only on the product inserts.
				if (prod.Product[i].RelatedStockCounts > 0) {
					for (int j = 0; j < prod.Product[i].RelatedStockCounts; j++) {
						cv.clear();
						cv.put("InternalID", (Short) prod.Product[i].InternalIDLeap);
						cv.put("RelatedStockID", (Short) prod.Product[i].RelatedStockIID[j]);
						if (db.insert("RelatedStock", null, cv) < 0)
							break;
					}
				}
			}
			if (prod.ProductCounts == i)
				ret = true;
		}
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
	}
	return ret;
}

public boolean readProduct(MACMD_PRODUCT prod) {
	boolean ret = false;
	try {
		Cursor cursor = db.rawQuery("SELECT "
				+ "ProductName, GroupID, Digits, RefreshUnit FROM Product "
				+ " WHERE InternalID=" + prod.InternalID + " AND Type =" + prod.Type, null);
		// Only the first matching row is used; with no match the object is left unchanged and
		// false is returned.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			prod.ProductName.delete(0, prod.ProductName.length());
			prod.ProductName.insert(0, cursor.getString(0));
			prod.GroupID = cursor.getInt(1);
			prod.Digits = cursor.getInt(2);
			prod.RefreshUnit = cursor.getInt(3);
			ret = true;
		}
		cursor.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return ret;
}

public boolean readCmdRelStk(MACMD_CMD_RELSTK_DATA cmd) {
	boolean ret = false;
	try {
		Cursor cursor = db.rawQuery("SELECT "
				+ "RelatedStockID FROM RelatedStock "
				+ " WHERE InternalID=" + cmd.InternalID + " ORDER BY RelatedStockID", null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			int index;
			// Copies at most 256 IDs in ascending order, and RelatedStkCount is the number copied,
			// so a product with 300 related stocks reports 256.
			for (index = 0; index < count && index < 256; index++) {
				cmd.RelatedStockID[index] = cursor.getInt(0);
				cursor.moveToNext();
			}
			cmd.RelatedStkCount = index;
			ret = true;
		}
		cursor.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return ret;
}

public void clearProductData(int InternalID, byte Type) {
	db.beginTransaction();
	try {
		// InternalID 0 clears every product of the Type, and for Type 1 the whole RelatedStock
		// table, since those rows carry no Type column.
		if (InternalID == 0) {
			db.execSQL("DELETE FROM [Product] WHERE Type=" + Type);
			if (Type == 1)
				db.execSQL("DELETE FROM [RelatedStock]");
		} else {
			db.execSQL("DELETE FROM [Product] WHERE InternalID=" + InternalID + " AND Type=" + Type);
			if (Type == 1)
				db.execSQL("DELETE FROM [RelatedStock] WHERE InternalID=" + InternalID);

		}
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
	}
	// Prices are cleared in a separate transaction after the product delete has committed, so a
	// failure there does not undo the product delete.
	clearPriceData(InternalID, Type);
}

public boolean writePrice(REPLY_PRODUCT_PRICE price) {
	boolean ret = false;
	db.beginTransaction();
	try {
		ContentValues cv = new ContentValues();
		int i;
		// With PriceCounts 0 nothing is written, the empty transaction commits and false is
		// returned. An exception is swallowed, the transaction rolls back and false is returned.
		if (price.PriceCounts > 0) {
			for (i = 0; i < price.PriceCounts; i++) {
				cv.clear();
				cv.put("Type", price.Type);
				cv.put("PriceType", price.PriceType);
				cv.put("InternalID", price.InternalID);
				cv.put("DataType", price.DataType);
				cv.put("Year", price.PriceData[i].Year);
				cv.put("Month", price.PriceData[i].Month);
				cv.put("DayWeek", price.PriceData[i].DayWeek);
				cv.put("Price", price.PriceData[i].Price);
				// A row for a date already stored replaces the old one. A failed write ends the
				// loop early, so ret stays false.
				if (db.replace("Price", null, cv) < 0)
					break;
			}
			if (price.PriceCounts == i)
				ret = true;
		}
		db.setTransactionSuccessful();
	} catch (Exception e) {
	} finally {
		db.endTransaction();
	}
	return ret;
}

public boolean readPrice(MACMD_PRICE_DATA price) {
	boolean ret = false;
	// The default cap of 60 rows applies to DataType values other than 0 and 1; DataType 0 allows
	// 372 and DataType 1 allows 360, and the caller's PriceData array needs room for that many
	// entries.
	int maxCount = 30 * 2;
	// IDs outside 1 to 200 return false without running a query.
	if (price.InternalID <= 0 || price.InternalID > 200)
		return ret;
	switch (price.DataType) {
	case 0:
		maxCount = 372;
		break;
	case 1:
		maxCount = 30 * 12;
		break;
	}
	try {
		Cursor cursor = db.rawQuery("SELECT "
				+ "Year, Month, DayWeek, Price FROM Price "
				+ " WHERE InternalID=" + price.InternalID
				+ " AND Type=" + price.Type
				+ " AND PriceType=" + price.PriceType
				+ " AND DataType=" + price.DataType
				+ " ORDER BY Year DESC,Month DESC,DayWeek DESC", null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			int index;
			// Rows come newest first, so when more rows exist than the cap, the oldest ones are
			// left out.
			for (index = 0; index < count && index < maxCount; index++) {
				// The stored Year gets 2000 added here, while the Price table and checkPrice work
				// with the stored value as it is.
				price.PriceData[index].Year = (short) (cursor.getInt(0) + 2000);
				price.PriceData[index].Month = (byte) cursor.getInt(1);
				price.PriceData[index].DayWeek = (byte) cursor.getInt(2);
				price.PriceData[index].Price = cursor.getInt(3);
				cursor.moveToNext();
			}
			price.PriceCounts = (short) index;
			ret = true;
		}
		cursor.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return ret;
}

public void clearPriceData(int InternalID, byte Type) {
	db.beginTransaction();
	try {
		// InternalID 0 clears the prices of every product of the Type.
		if (InternalID == 0) {
			db.execSQL("DELETE FROM [Price] WHERE Type=" + Type);
		} else {
			db.execSQL("DELETE FROM [Price] WHERE InternalID=" + InternalID + " AND Type=" + Type);
		}
		db.setTransactionSuccessful();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		db.endTransaction();
	}
}

/**
 * Deletes price rows of one product, Type and DataType that fall before a cutoff set back from the
 * newest stored date. When no row matches, nothing is deleted.
 */
public void checkPrice(REPLY_PRODUCT_PRICE price) {
	short Year = 0;
	byte Month = 0;
	byte DayWeek = 0;
	try {
		// Finds the newest stored date for this product, Type and DataType. PriceType is not part
		// of the filter.
		Cursor cursor = db.rawQuery("SELECT "
				+ "Year, Month, DayWeek FROM Price "
				+ " WHERE InternalID=" + price.InternalID
				+ " AND Type=" + price.Type
				+ " AND DataType=" + price.DataType
				+ " ORDER BY Year DESC,Month DESC,DayWeek DESC LIMIT 1", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			Year = (short) cursor.getInt(0);
			Month = (byte) cursor.getInt(1);
			DayWeek = (byte) cursor.getInt(2);
			// The cutoff year is one year before the newest row for DataType 0 and five years
			// before it for 1 and 2. Other types keep the year unchanged.
			switch (price.DataType) {
			// Example for DataType 0: a newest row of Year 12, Month 3, DayWeek 15 gives the
			// cutoff 11, 3, 15; a row 11, 3, 14 is deleted, while 11, 3, 15 and 11, 4, 1 are kept.
			// The delete filter omits PriceType like the query above, so rows of every PriceType
			// are trimmed.
			case 0:
				Year--;
				break;
			case 1:
			case 2:
				Year -= 5;
				break;
			}
			// A row is deleted only when its date (Year, Month, DayWeek) is strictly earlier than
			// the cutoff date.
			db.execSQL("DELETE FROM [Price] WHERE "
					+ "InternalID=" + price.InternalID
					+ " AND Type=" + price.Type
					+ " AND DataType=" + price.DataType
					+ " AND (Year<? OR (Year=? AND (Month<? OR (Month=? AND DayWeek<?))))",
					new Object[] { Year, Year, Month, Month, DayWeek });
		}
		cursor.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public boolean readAllGroup(MACMD_ALL_GROUP group) {
	boolean ret = false;
	try {
		Cursor cursor = db.rawQuery("SELECT "
				+ "InternalID, GroupName FROM [Group] "
				+ "WHERE Type=" + group.Type, null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			int index;
			// Copies at most 20 groups in the order SQLite returns them, since the query has no
			// ORDER BY; GroupCounts is the number copied.
			for (index = 0; index < cursor.getCount() && index < 20; index++) {
				group.Group[index].InternalIDLeap = (short) cursor.getInt(0);
				group.Group[index].GroupName.delete(0, group.Group[index].GroupName.length());
				group.Group[index].GroupName.insert(0, cursor.getString(1));
				cursor.moveToNext();
			}
			group.GroupCounts = (byte) index;
			ret = true;
		}
		cursor.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return ret;
}

public boolean readAllProduct(MACMD_ALL_PRODUCT prod) {
	boolean ret = false;
	try {
		Cursor cursor = db.rawQuery("SELECT "
				+ "InternalID, ProductName FROM Product "
				+ " WHERE Type=" + prod.Type, null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			int index;
			// Copies at most 200 products, unordered, filling only InternalID and ProductName of
			// each entry; the other fields of the entries are not touched.
			for (index = 0; index < cursor.getCount() && index < 200; index++) {
				prod.Product[index].InternalID = (short) cursor.getInt(0);
				prod.Product[index].ProductName.delete(0, prod.Product[index].ProductName.length());
				prod.Product[index].ProductName.insert(0, cursor.getString(1));
				cursor.moveToNext();
			}
			prod.ProductCounts = (byte) index;
			ret = true;
		}
		cursor.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return ret;
}

/**
 * Works like readAllProduct but also filters on prod.GroupID, with the same 200-row cap.
 */
public boolean readProductByGroup(MACMD_ALL_PRODUCT prod) {
	boolean ret = false;
	try {
		Cursor cursor = db.rawQuery("SELECT "
				+ "InternalID, ProductName FROM Product "
				+ " WHERE Type=" + prod.Type + " AND GroupID=" + prod.GroupID, null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			int index;
			for (index = 0; index < cursor.getCount() && index < 200; index++) {
				prod.Product[index].InternalID = (short) cursor.getInt(0);
				prod.Product[index].ProductName.delete(0, prod.Product[index].ProductName.length());
				prod.Product[index].ProductName.insert(0, cursor.getString(1));
				cursor.moveToNext();
			}
			prod.ProductCounts = (byte) index;
			ret = true;
		}
		cursor.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return ret;
}
}
