/*
 * Keeps one process-wide settings object in static fields, along with display state and a
 * product-lookup helper. loadConfig reads that object from the app-private file "macmd.cfg"
 * through Java serialization, and saveConfig writes it back. toJson and fromJson convert the same
 * settings to and from a flat JSONObject, using fixed key names that must match on both sides.
 * toJson loads the settings first when they are null, and fromJson creates an empty object when
 * they are null. findProduct turns a stock key into a product with its name and digit count, and
 * reset clears the shared state between sessions.
 */
package com.syronex.ui.macmd;

import android.content.Context;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.MACMD_PRODUCT;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.etenwidget.GradientToast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MacmdConfig {
    /**
     * Null until loadConfig or fromJson runs, and reset sets it back to null; every other method
     * reads it directly without a null check.
     */
    public static MacdSettings config;
    /**
     * Set by loadConfig from the loaded type: type 0 gives 1 and any other type gives 0.
     */
    public static byte displayMode = 0;
    public static byte refreshMode;
    public static RecordBundle dataCache;
    public static SelectionState productState;
    public static MacdSettings savedConfig;
    /**
     * -1 means nothing is selected, and reset restores that value.
     */
    public static int lastSelected = -1;

    /**
     * Supplies the decimal digit count for a product from its service id and price step;
     * findProduct uses it to fill Digits.
     */
    public static byte getDotNum(byte byte0, byte byte1) {
        return CStkStep.StkGetDotNum(byte0, byte1);
    }

    /**
     * On any read or cast failure this installs fresh settings with type 1 and period 0, so
     * config is never null once this returns.
     */
    public static void loadConfig(Context context) {
        FileInputStream fileinputstream = null;
        try {
            ObjectInputStream objectinputstream;
            fileinputstream = context.openFileInput("macmd.cfg");
            objectinputstream = new ObjectInputStream(fileinputstream);
            com.syronex.ui.macmd.MacmdConfig.config = (MacdSettings) objectinputstream.readObject();
            AppLog.logDebug("Macmd", (new StringBuilder()).append("loadConfig SelectedCount0 = ").append(config.selectedCount[0]).toString());
            AppLog.logDebug("Macmd", (new StringBuilder()).append("loadConfig SelectedCount1 = ").append(config.selectedCount[1]).toString());
            objectinputstream.close();
            // Runs only after a successful read, so a failed load leaves displayMode at whatever
            // value it already had.
            if (config.type == 0)
                displayMode = 1;
            else
                displayMode = 0;
            if (displayMode == 2)
                displayMode = 0;
            return;
        } catch (ClassNotFoundException classnotfoundexception) {
            config = new MacdSettings();
            classnotfoundexception.printStackTrace();
            config.type = 1;
            config.period = 0;
            return;
        } catch (FileNotFoundException filenotfoundexception) {
            config = new MacdSettings();
            filenotfoundexception.printStackTrace();
            config.type = 1;
            config.period = 0;
            return;
        } catch (Exception exception) {
            config = new MacdSettings();
            exception.printStackTrace();
            config.type = 1;
            config.period = 0;
        } finally {
            // Runs on every path, including after the object stream was already closed on success.
            AppUtil.closeQuietly(fileinputstream);
        }
    }

    public static void saveConfig(Context context) {
        FileOutputStream fileoutputstream = null;
        try {
            ObjectOutputStream objectoutputstream;
            // Mode 0 is Context.MODE_PRIVATE, so each save replaces the whole file rather than
            // appending to it.
            fileoutputstream = context.openFileOutput("macmd.cfg", 0);
            objectoutputstream = new ObjectOutputStream(fileoutputstream);
            objectoutputstream.writeObject(config);
            objectoutputstream.flush();
            objectoutputstream.close();
        } catch (FileNotFoundException filenotfoundexception) {
            filenotfoundexception.printStackTrace();
            return;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } finally {
            AppUtil.closeQuietly(fileoutputstream);
        }
    }

    /**
     * Returns null when the lookup fails, when it yields no name, or when it leaves StockSeq at
     * -1.
     */
    public static MACMD_PRODUCT findProduct(int stockKey) {
        STOCK_NAME_INFO snf = new STOCK_NAME_INFO();
        MACMD_PRODUCT product = new MACMD_PRODUCT();
        snf.StockSeq = stockKey;
        // Service 1 is set before the lookup, and the ServiceID value read back afterwards is the
        // one passed to getDotNum.
        snf.ServiceID = 1;
        if (RTStockNameInfo.GetStockNameInfo(snf)) {
            if (snf.StockName == null || snf.StockSeq == -1)
                return null;
            product.InternalID = stockKey;
            // Clears the buffer before inserting, so the name is not added to any existing text.
            product.ProductName.delete(0, product.ProductName.length());
            product.ProductName.insert(0, snf.StockName.StockName);
            product.Digits = getDotNum(snf.ServiceID, snf.StockName.StockStep);
            return product;
        } else {
            return null;
        }
    }

    public static JSONObject toJson(Context context) {
        JSONObject jsonobject;
        int i;
        int j;
        // Loading here means that a missing file still produces JSON, built from the fallback
        // settings of type 1 and period 0.
        if (config == null)
            loadConfig(context);
        jsonobject = new JSONObject();
        try {
            // The JSON key names differ from the field names, for example period is written as
            // "DataType" and rangeMode as "ChartPixelIdx", and fromJson must use the same mapping.
            jsonobject.put("Type", config.type);
            jsonobject.put("DataType", config.period);
            jsonobject.put("ChartPixelIdx", config.rangeMode);
            jsonobject.put("IsMoveAndReferPrice", config.overlayEnabled);
            // The loop covers exactly two lists, index 0 and index 1, each with its own selected
            // and candidate products.
            for (j = 0; j < 2; j++) {
                String selectedCountKey = String.format("SelectedCount%d", Integer.valueOf(j));
                jsonobject.put(selectedCountKey, config.selectedCount[j]);
                String candidateCountKey = String.format("CandidatedCount%d", Integer.valueOf(j));
                jsonobject.put(candidateCountKey, config.candidateCount[j]);
                // Only the first selectedCount[j] entries are written, and each of them must be
                // non-null.
                for (i = 0; i < config.selectedCount[j]; i++) {
                    JSONObject jsonobject2 = new JSONObject();
                    jsonobject2.put("Digits", config.selected[j][i].level);
                    jsonobject2.put("InternalID", config.selected[j][i].index);
                    jsonobject2.put("Name", config.selected[j][i].label.toString());
                    jsonobject2.put("ProductType", config.selected[j][i].kind);
                    jsonobject2.put("RelatedID", config.selected[j][i].start);
                    jsonobject2.put("ServiceID", config.selected[j][i].end);
                    // The key joins the list index and the entry index with no separator, so j=1
                    // and i=2 give "selected_product12".
                    String productKey = String.format("selected_product%d%d", Integer.valueOf(j), Integer.valueOf(i));
                    jsonobject.put(productKey, jsonobject2);
                }

                // Candidate entries follow the same rule: only the first candidateCount[j] are
                // written, and each must be non-null.
                for (i = 0; i < config.candidateCount[j]; i++) {
                    JSONObject jsonobject1 = new JSONObject();
                    jsonobject1.put("Digits", config.candidates[j][i].level);
                    jsonobject1.put("InternalID", config.candidates[j][i].index);
                    jsonobject1.put("Name", config.candidates[j][i].label.toString());
                    jsonobject1.put("ProductType", config.candidates[j][i].kind);
                    jsonobject1.put("RelatedID", config.candidates[j][i].start);
                    jsonobject1.put("ServiceID", config.candidates[j][i].end);
                    String productKey = String.format("candidated_product%d%d", Integer.valueOf(j), Integer.valueOf(i));
                    jsonobject.put(productKey, jsonobject1);
                }
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            // A failure discards the entire object, so callers receive null and never partial
            // JSON.
            return null;
        }
        return jsonobject;
    }

    /**
     * Returns false for null input or for any missing or mistyped key.
     */
    public static boolean fromJson(JSONObject jsonobject) {
        if (jsonobject == null)
            return false;
        if (config == null)
            config = new MacdSettings();
        try {
            // The fields are overwritten in order, so a failure partway through leaves config
            // partly updated.
            config.type = (byte) jsonobject.getInt("Type");
            config.period = (byte) jsonobject.getInt("DataType");
            config.rangeMode = (byte) jsonobject.getInt("ChartPixelIdx");
            config.overlayEnabled = jsonobject.getBoolean("IsMoveAndReferPrice");
            for (int j = 0; j < 2; j++) {
                String selectedCountKey = String.format("SelectedCount%d", Integer.valueOf(j));
                // The counts are cast to byte, so a stored value above 127 becomes negative, and
                // the loops below then read no entries.
                config.selectedCount[j] = (byte) jsonobject.getInt(selectedCountKey);
                String candidateCountKey = String.format("CandidatedCount%d", Integer.valueOf(j));
                config.candidateCount[j] = (byte) jsonobject.getInt(candidateCountKey);
                int i = 0;
                // Each entry gets a new Record, and any array slots beyond the count keep their
                // previous contents.
                while (i < config.selectedCount[j]) {
                    String productKey = String.format("selected_product%d%d", Integer.valueOf(j), Integer.valueOf(i));
                    JSONObject jsonobject1 = (JSONObject) jsonobject.get(productKey);
                    config.selected[j][i] = new MacdSettings.Record();
                    config.selected[j][i].level = (byte) jsonobject1.getInt("Digits");
                    config.selected[j][i].index = jsonobject1.getInt("InternalID");
                    String name = jsonobject1.getString("Name");
                    // The name is appended to the new Record's label rather than assigned.
                    config.selected[j][i].label.append(name);
                    config.selected[j][i].kind = (byte) jsonobject1.getInt("ProductType");
                    config.selected[j][i].start = jsonobject1.getInt("RelatedID");
                    config.selected[j][i].end = jsonobject1.getInt("ServiceID");
                    i++;
                }
                i = 0;
                // Candidate entries are read with the same key scheme and field mapping that
                // toJson uses for them.
                while (i < config.candidateCount[j]) {
                    String productKey = String.format("candidated_product%d%d", Integer.valueOf(j), Integer.valueOf(i));
                    JSONObject jsonobject2 = (JSONObject) jsonobject.get(productKey);
                    config.candidates[j][i] = new MacdSettings.Record();
                    config.candidates[j][i].level = (byte) jsonobject2.getInt("Digits");
                    config.candidates[j][i].index = jsonobject2.getInt("InternalID");
                    String name = jsonobject2.getString("Name");
                    config.candidates[j][i].label.append(name);
                    config.candidates[j][i].kind = (byte) jsonobject2.getInt("ProductType");
                    config.candidates[j][i].start = jsonobject2.getInt("RelatedID");
                    config.candidates[j][i].end = jsonobject2.getInt("ServiceID");
                    i++;
                }
            }

        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            return false;
        }
        return true;
    }

    public static void showShortToast(Context context, String p_msg) {
        // The short toast is built without an icon, while showLongToast goes through buildMessage
        // with an extra argument of 0.
        GradientToast.makeMessageNoIcon(context, p_msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String p_msg) {
        GradientToast.buildMessage(context, p_msg, Toast.LENGTH_LONG, 0).show();
    }

    /**
     * Clears only config, displayMode, productState and lastSelected; refreshMode, dataCache and
     * savedConfig keep their values.
     */
    public static void reset() {
        config = null;
        displayMode = 0;
        productState = null;
        lastSelected = -1;
    }

    /**
     * Holds six selected slots and six candidate slots, together with the service id, type, digits
     * and internal id of one product, all starting at zero.
     */
    public static class SelectionState {
        public int[] selectedSlots = new int[6];
        public int[] candidateSlots = new int[6];
        public short serviceId = 0;
        public byte productType = 0;
        public byte digits = 0;
        public int internalId = 0;

        public SelectionState() {
        }
    }

}
