/*
 * Keeps colour-light diagnosis rules in a local SQLite database and reports which rule set
 * ("mode") matches a set of light readings. initializeInstance builds the singleton and its
 * DatabaseHelper, then runs readCSVFileIntoDB on the bundled asset, which replaces the stored
 * rules only when the file's version number is higher than the stored one.
 * checkLightDiagnosisMulti scans modes from 0 up to the highest stored mode and compares each
 * mode's per-period rows with the caller's arrays. All queries go through one static database
 * handle, opened and closed by reference-counted open()/close() pairs, and every static entry
 * point needs initializeInstance to have run first.
 */
package com.syronex.kernel.stksmartfilter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

public class SmtLightDB {
    private static final String TAG = "SmtLightDB";
    private static SmtLightDB instance;
    private static DatabaseHelper dbHelper;
    private static SQLiteDatabase database;
    /**
     * Counts outstanding open() calls: the database is opened when the count goes from 0 to 1 and
     * closed when it returns to 0, so every open() needs exactly one matching close().
     */
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * One rule cell for a mode and period: the accepted value range (CSV numbers times 100), the
     * required colour, whether a change flag is required, and the required arrow, where 0 means
     * any. quoted is used only while parsing a CSV cell that commas split, and it is never stored.
     */
    private class DiagnosisRow {
        int mode;
        int period;
        int lowValue;
        int highValue;
        int lightColor;
        int lightChange;
        int lightArrow;
        int quoted;
    }

    /**
     * Only the first call does any work; later calls are ignored along with their context. The CSV
     * load can call getInstance() because instance is assigned before it runs.
     */
    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new SmtLightDB();
            dbHelper = instance.new DatabaseHelper(context);

            readCSVFileIntoDB(context, null);
        }
    }

    public static synchronized SmtLightDB getInstance() {
        if (instance == null) {
            throw new IllegalStateException(SmtLightDB.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * Only the first outstanding call opens the database; nested calls raise the count and get the
     * same shared handle. If opening throws, the trace is printed and the count still goes up.
     */
    public synchronized SQLiteDatabase open() {
        if (openCount.incrementAndGet() == 1) {
            KernelLog.i(TAG, "SQLiteDatabase.open()");
            try {
                database = dbHelper.getWritableDatabase();
            }
            catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        return database;
    }

    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            KernelLog.i(TAG, "SQLiteDatabase.close()");
            try {
                database.close();
            }
            catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the highest Mode in the rule table, or 0 if the query throws. Callers use it as the
     * upper bound of the mode scan and to build the two fallback codes. Needs an open() first.
     */
    private int queryMaxMode() {
        int mode = 0;
        Cursor cursor = null;

        try {
            String sql = "SELECT MAX(Mode) FROM SmtLightDiagnosis";

            cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                mode = cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mode;
    }

    /**
     * Returns the stored CSV version, keeping the last row read, or 0 when the table is empty. On
     * a fresh database any positive CSV version therefore counts as newer.
     */
    private int queryVersion() {
        int version = 0;
        Cursor cursor = null;

        try {
            String sql = "SELECT VersionDate FROM SmtLightVersion";

            cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                version = cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return version;
    }

    /**
     * Replaces the single version row inside one transaction, after swapping a non-positive
     * version for a fixed default. If a statement throws, the transaction is not marked
     * successful, so endTransaction rolls it back and the old row stays. True is returned either
     * way.
     */
    private boolean saveVersion(int version) {
        if (version <= 0) {
            version = 20170307;
        }

        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM SmtLightVersion");
            String sql =
                    String.format("INSERT INTO SmtLightVersion(VersionDate) VALUES(%d)",
                            version);
            database.execSQL(sql);
            database.setTransactionSuccessful();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Loads one mode's rows sorted by Period. Columns are read by position in CREATE TABLE order,
     * with 1 as Period up to 6 as LightArrow. The mode comes from the argument, not from column 0.
     * After a query error, the rows read so far are returned.
     */
    private ArrayList<DiagnosisRow> loadDiagnosis(int mode) {
        ArrayList<DiagnosisRow> rows = new ArrayList<DiagnosisRow>();
        Cursor cursor = null;

        try {
            String sql =
                    String.format("SELECT * FROM SmtLightDiagnosis WHERE Mode = %d ORDER BY Period",
                            mode);

            cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DiagnosisRow nextRow = new DiagnosisRow();
                nextRow.mode = mode;
                nextRow.period = cursor.getInt(1);
                nextRow.lowValue = cursor.getInt(2);
                nextRow.highValue = cursor.getInt(3);
                nextRow.lightColor = cursor.getInt(4);
                nextRow.lightChange = cursor.getInt(5);
                nextRow.lightArrow = cursor.getInt(6);
                rows.add(nextRow);
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rows;
    }

    /**
     * Clears the whole rule table and inserts every row in one transaction. Readers therefore see
     * either the old set or the complete new set, because any failed insert rolls back the delete
     * as well. True is still returned.
     */
    private boolean saveDiagnosis(ArrayList<DiagnosisRow> rows) {
        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM SmtLightDiagnosis");

            for (int index = 0; index < rows.size(); index++) {
                DiagnosisRow row = rows.get(index);
                String sql =
                        String.format("INSERT INTO SmtLightDiagnosis(Mode, Period, LowValue, HighValue, LightColor, LightChange, LightArrow) VALUES(%d, %d,  %d, %d, %d, %d, %d)",
                                row.mode, row.period,
                                row.lowValue, row.highValue,
                                row.lightColor, row.lightChange,
                                row.lightArrow);
                database.execSQL(sql);
            }
            database.setTransactionSuccessful();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Returns the lowest matching mode, or the fallback code from the multi version: maxMode + 1
     * when nothing matches, maxMode + 2 when a colour is 0.
     */
    public static int checkLightDiagnosis(int [] lightColors,
										  int [] lightChanges,
										  int [] lightValues,
										  int [] lightTendencies) {
        int[] modes = checkLightDiagnosisMulti(lightColors, lightChanges, lightValues, lightTendencies, false);
        if (modes != null){
            return modes[0];
        }else{
            return -1;
        }

    }

    /**
     * Indexes 0 to 2 of the value, change and tendency arrays are read, so those arrays need at
     * least three elements. Slot 0 is checked against rule period 160, slot 1 against period 0 and
     * slot 2 against period 1. With bMulti false the scan stops at the first matching mode. With
     * true, every matching mode is returned in ascending order.
     */
    public static int [] checkLightDiagnosisMulti(int [] lightColors,
                                                  int [] lightChanges,
                                                  int [] lightValues,
                                                  int [] lightTendencies, boolean bMulti) {
        ArrayList<Integer> arrSuitableMode = new ArrayList<Integer>();
        ArrayList<DiagnosisRow> diagRows = null;
        int maxMode = 0;

        // Balanced by close() on both return paths below.
        SmtLightDB.getInstance().open();

        maxMode = SmtLightDB.getInstance().queryMaxMode();
        // Any colour of 0 skips matching and returns the single code maxMode + 2; for example,
        // with maxMode 5 the result is {7}.
        for (int index = 0; index < lightColors.length; index++) {
            if (lightColors[index] == 0) {
                arrSuitableMode.add(Integer.valueOf(maxMode + 2));
                SmtLightDB.getInstance().close();
                return convertIntegers(arrSuitableMode);
            }
        }
        // Modes 0 to maxMode are tried in ascending order.
        for (int mode = 0; mode <= maxMode; mode++) {
            diagRows = SmtLightDB.getInstance().loadDiagnosis(mode);
            if (diagRows != null && diagRows.size() > 0) {
                // One flag per slot. A mode matches only when each of the three slots is satisfied
                // by at least one of its rows; once a slot is satisfied, its later rows are
                // ignored.
                boolean[] conformed = new boolean[]{false, false, false};
                int size = diagRows.size();
                for (int index = 0; index < size; index++) {
                    DiagnosisRow row = diagRows.get(index);
                    int period = row.period;
                    int colorIndex = -1;
                    // Rows with any other period map to no slot and are skipped.
                    switch (period) {
                        case 0: {
                            colorIndex = 1;
                            break;
                        }
                        case 1: {
                            colorIndex = 2;
                            break;
                        }
                        case 160: {
                            colorIndex = 0;
                            break;
                        }
                    }
                    if (colorIndex < 0) {
                        continue;
                    }

                    // An input tendency of 1 stays 1, and every other value is treated as 2, so it
                    // can be compared with a rule arrow.
                    int lightTendency = 2;
                    if (lightTendencies[colorIndex] == 1) {
                        lightTendency = 1;
                    }

                    // Example: a row with colour 1, change 0, range 5001..10000 and arrow 1
                    // accepts an input of colour 1, value 6000 and tendency 1, whatever the change
                    // value. A row with change 1 also needs the input change to be 1.
                    if (!conformed[colorIndex] &&
                            lightColors[colorIndex] == row.lightColor &&
                            (row.lightChange == 0 ||
                                    lightChanges[colorIndex] == row.lightChange && row.lightChange == 1) &&
                            lightValues[colorIndex] >= row.lowValue &&
                            lightValues[colorIndex] <= row.highValue &&
                            (row.lightArrow == 0 || lightTendency == row.lightArrow)) {
                        conformed[colorIndex] = true;
                    }
                }

                if (conformed[0] && conformed[1] && conformed[2]) {
                    arrSuitableMode.add(Integer.valueOf(mode));
                    if (!bMulti) {
                        break;
                    }
                }
            }
        }
        SmtLightDB.getInstance().close();
        // No mode matched, so the result is {maxMode + 1}, for example {6} when maxMode is 5.
        if (arrSuitableMode.size() <= 0){
            arrSuitableMode.add(Integer.valueOf(maxMode + 1));
            return convertIntegers(arrSuitableMode);
        }
        return convertIntegers(arrSuitableMode);
    }

    /**
     * Unboxes the list into a new int array of the same length and order.
     */
    public static int[] convertIntegers(ArrayList<Integer> integers)
    {
        int[] ret = new int[integers.size()];
        for (int i=0; i < ret.length; i++)
        {
            ret[i] = integers.get(i).intValue();
        }
        return ret;
    }

    /**
     * Reads the bundled asset when fileName is null, otherwise the file at that path. Returns true
     * when the file is not newer than the stored version and nothing is written; this also covers
     * a file that could not be opened, because its version stays 0. Returns false when the file is
     * newer but yields no rows, and true after the version and rows are written.
     */
    public static boolean readCSVFileIntoDB(Context context, String fileName) {
        BufferedReader reader = null;
        ArrayList<DiagnosisRow> rowList = new ArrayList<DiagnosisRow>();
        DiagnosisRow newRow = null;
        int currentVersion = 0;
        int CSVVersion = 0;
        String readLine = null;

        // The stored version is read in its own open/close pair, before any parsing.
        SmtLightDB.getInstance().open();
        currentVersion = SmtLightDB.getInstance().queryVersion();
        SmtLightDB.getInstance().close();

        InputStream inputStream = null;
        if (fileName == null) {
            try {
                inputStream = context.getAssets().open("stkDiagnosis.csv");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                inputStream = new FileInputStream(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            reader = new BufferedReader(new InputStreamReader(inputStream));

            try {
                readLine = reader.readLine();

                // period is a state counter carried across lines. At 0, or 4 and above, the next
                // token is a mode number. At 1, 2 and 3 the next token is the cell for rule period
                // 160, 0 and 1 in that order. After the third cell the counter reaches 4, so the
                // next record's first token is read as a mode.
                int mode = 0;
                int period = 0;
                while (readLine != null) {
                    StringTokenizer st = new StringTokenizer(readLine, ",");
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        // A token equal to either header label makes the following token the
                        // file's version, and the rest of that line is skipped.
                        if (token.compareTo("模式") == 0 || token.compareTo("版本") == 0) {
                            if (st.hasMoreTokens()) {
                                token = st.nextToken();
                                try {
                                    CSVVersion = Integer.parseInt(token);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }

                        // Tells parseDiagnosisRow that the previous cell left a quote open, so
                        // this token continues that cell.
                        boolean quoted = false;
                        if (newRow != null && newRow.quoted > 0) {
                            quoted = true;
                        }
                        if (period == 0 || period >= 4) {
                            try {
                                mode = Integer.parseInt(token);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            period = 1;
                        } else if (period == 1) {
                            newRow = parseDiagnosisRow(mode, 160, token, quoted);
                            rowList.add(newRow);
                            period ++;
                        } else if (period == 2) {
                            newRow = parseDiagnosisRow(mode, 0, token, quoted);
                            rowList.add(newRow);
                            period ++;
                        } else if (period == 3) {
                            newRow = parseDiagnosisRow(mode, 1, token, quoted);
                            rowList.add(newRow);
                            period ++;
                        } else {
                            period = 0;
                        }
                        // While a quote is still open, the counter steps back, so the next
                        // comma-separated piece is parsed as another row for the same period.
                        if (newRow != null && newRow.quoted > 0) {
                            period --; // Append next token
                        }
                        // Stop as soon as the file is known to be no newer than the stored data
                        if (CSVVersion <= currentVersion) {
                            break;
                        }
                    }
                    if (CSVVersion <= currentVersion) {
                        break;
                    }
                    readLine = reader.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Versions are compared as plain integers, and only a strictly greater CSV version
        // replaces the stored rules.
        if (CSVVersion <= currentVersion) {
            return true;
        }

        if (rowList.size() <= 0){
            return false;
        }

        // The version and the rows are each written in their own transaction.
        SmtLightDB.getInstance().open();
        SmtLightDB.getInstance().saveVersion(CSVVersion);
        SmtLightDB.getInstance().saveDiagnosis(rowList);

        SmtLightDB.getInstance().close();

        return true;
    }

    // 綠 => 1, 黃 => 2, 紅 => 3
    private static DiagnosisRow parseDiagnosisRow(int mode, int period, String value, boolean quoted) {
        // Rows are inner-class instances, so a live instance is needed; without one, null is
        // returned.
        if (instance == null) {
            return null;
        }
        DiagnosisRow newRow = instance.new DiagnosisRow();
        newRow.mode = mode;
        newRow.period = period;
        // Starts from the caller's open-quote state. Each '"' below flips the flag, so after the
        // cell it is 1 exactly when a quote is still open.
        newRow.quoted = quoted?1:0;

        int direction = 0; // ↑ => 1, ↓ => 2
        boolean bFirst = true;
        int secondValue = 0;
        int firstValue = 0;
        boolean bRangePending = true;
        for (int index = 0; index < value.length(); index++) {
            int nextChar = value.charAt(index);
            if (Character.isDigit((char) nextChar)) {
                if (bFirst) {
                    firstValue = firstValue*10 + (nextChar - '0');
                }
                else {
                    secondValue = secondValue*10 + (nextChar - '0');
                }
            }
            else if (nextChar == 0x2191 || nextChar == 0x2193) { // ↑ or ↓
                if (nextChar == 0x2191) {
                    direction ++;
                }
                else {
                    direction += 2;
                }
                // The first arrow closes the value range
                if (bRangePending) {
                    // With one number, ↑ gives n*100 + 1 up to 10000 and ↓ gives 0 up to n*100 -
                    // 1, so "50↑" becomes 5001..10000. With two numbers the larger one becomes
                    // highValue, so "30~60↑" and "60~30↑" both give 3000..6000.
                    if (bFirst) {
                        if (direction == 1) {
                            newRow.highValue = 10000;
                            newRow.lowValue = firstValue*100 + 1;
                        }
                        else {
                            newRow.highValue = firstValue*100 - 1;
                            newRow.lowValue = 0;
                        }
                    }
                    else if (firstValue > secondValue) {
                        newRow.highValue = firstValue*100;
                        newRow.lowValue = secondValue*100;
                    }
                    else {
                        newRow.highValue = secondValue*100;
                        newRow.lowValue = firstValue*100;
                    }
                    // Reset so that only arrows after the range-closing one count toward
                    // lightArrow.
                    direction = 0;
                    bRangePending = false;
                }
            }
            else if (nextChar == 0x9996 || nextChar == 0x7FFB) { // 首, 翻
                // Either character sets the change requirement; without one it stays 0, which
                // matches any input change.
                newRow.lightChange = 1;
            }
            else if (nextChar == '~' || nextChar == '-') {
                bFirst = false;
            }
            else if (nextChar == '"') {
                if (newRow.quoted > 0) {
                    newRow.quoted = 0;
                }
                else {
                    newRow.quoted = 1;
                }
            }
            else if (nextChar != 0x71C8 && nextChar != 0x6216 &&
                    (nextChar == 0x7DA0 || nextChar == 0x9EC3 || nextChar == 0x7D05)) {
                if (nextChar == 0x7DA0) { // 綠
                    newRow.lightColor = 1;
                }
                else if (nextChar == 0x9EC3) { // 黃
                    newRow.lightColor = 2;
                }
                else { // 紅
                    newRow.lightColor = 3;
                }
            }
        }

        // When no arrow follows the range, the default is 1 for green, 2 for red and 0 (any) for
        // yellow; "紅30~60↑" thus ends with arrow 2. One extra ↑ gives 1 and one extra ↓ gives 2,
        // while a total such as ↑↓ (3) leaves 0. A cell with no arrow at all keeps the range 0..0.
        if (direction == 0) {
            if (newRow.lightColor == 1) {
                newRow.lightArrow = 1;
            }
            else if (newRow.lightColor == 3) {
                newRow.lightArrow = 2;
            }
        }
        else if (direction == 1 || direction == 2) {
            newRow.lightArrow = direction;
        }

        return newRow;
    }

    /**
     * Opens the database file smtLight.dat at schema version 4.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "smtLight.dat", null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                // loadDiagnosis reads SELECT * by column position, so it depends on this column
                // order.
                db.execSQL("CREATE TABLE SmtLightDiagnosis (Mode INTEGER NOT NULL, Period INTEGER NOT NULL, LowValue INTEGER NOT NULL, HighValue INTEGER NOT NULL, LightColor INTEGER NOT NULL, LightChange INTEGER NOT NULL, LightArrow INTEGER NOT NULL ) ");
                db.execSQL("CREATE TABLE SmtLightVersion(VersionDate INTEGER NOT NULL) ");
                db.setTransactionSuccessful();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int previousVersion, int version) {
            // Databases at schema 3 or earlier get only the version table; the rule table is left
            // unchanged.
            if (previousVersion <= 3) {
                db.beginTransaction();
                try {
                    db.execSQL("CREATE TABLE SmtLightVersion(VersionDate INTEGER NOT NULL) ");
                    db.setTransactionSuccessful();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                finally {
                    db.endTransaction();
                }
            }
        }

    }
}
