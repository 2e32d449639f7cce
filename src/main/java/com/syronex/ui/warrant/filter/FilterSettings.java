/*
 * Holds one group's warrant filter request values and keeps them in the "pref" preferences under
 * keys that start with "WARRANT_FILTER_PARAMETERS" plus the group id, so each group number has its
 * own set. The constructor loads at once, and missing keys fall back to the same defaults that
 * reset() assigns. Callers change the public fields and then call save() to write them. isSameAs
 * compares the twelve parameters fields of two instances.
 */
package com.syronex.ui.warrant.filter;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_FILTER;

public class FilterSettings
{
    private Context context;
    /**
     * Appended to the key prefix, so group 3 reads and writes keys such as
     * "WARRANT_FILTER_PARAMETERS3wBrokerID".
     */
    public int groupId;
    public FS_READ_WARRANT_SERVICE_FILTER parameters;
    public int targetServiceId;
    public int targetMarket;

    public FilterSettings(Context context, int groupId)
    {
        this.context = context;
        this.groupId = groupId;

        parameters = new FS_READ_WARRANT_SERVICE_FILTER();
        // parameters must exist before loading, since loadFromPrefs assigns into its fields.
        loadFromPrefs();
    }

    public void save()
    {
        saveToPrefs();
    }

    private void loadFromPrefs()
    {
        SharedPreferences settings = context.getSharedPreferences("pref", 0);

        String keyPrefix = "WARRANT_FILTER_PARAMETERS" + String.valueOf(groupId);

        // Values are stored as ints and narrowed on read. saveToPrefs writes only widened short
        // and byte values, so a round trip is exact, but a stored int out of range would wrap: for
        // example, 200 read as a byte becomes -56.
        parameters.wBrokerID = (short) settings.getInt(keyPrefix + "wBrokerID", 0);
        // Unlike the other parameter fields, this one defaults to 1, matching reset().
        parameters.wTargetIID = (short) settings.getInt(keyPrefix + "wTargetIID", 1);
        parameters.byCommitRate = (byte) settings.getInt(keyPrefix + "byCommitRate", 0);
        parameters.byPriceRate = (byte) settings.getInt(keyPrefix + "byPriceRate", 0);
        parameters.byRemainDay = (byte) settings.getInt(keyPrefix + "byRemainDay", 0);
        parameters.byLeverage = (byte) settings.getInt(keyPrefix + "byLeverage", 0);
        parameters.byDiffEven = (byte) settings.getInt(keyPrefix + "byDiffEven", 0);
        parameters.byABRate = (byte) settings.getInt(keyPrefix + "byABRate", 0);
        parameters.byAivolt = (byte) settings.getInt(keyPrefix + "byAivolt", 0);
        parameters.byAvolt = (byte) settings.getInt(keyPrefix + "byAvolt", 0);
        parameters.byIVHV = (byte) settings.getInt(keyPrefix + "byIVHV", 0);
        parameters.byOutVol = (byte) settings.getInt(keyPrefix + "byOutVol", 0);
        // These int fields are read back as stored, with no narrowing.
        targetServiceId = settings.getInt(keyPrefix + "iTargetServiceID", 1);
        targetMarket = settings.getInt(keyPrefix + "iTargetMarket", 1);
    }

    private void saveToPrefs()
    {
        SharedPreferences settings = context.getSharedPreferences("pref", 0);
        SharedPreferences.Editor editor = settings.edit();

        String keyPrefix = "WARRANT_FILTER_PARAMETERS" + String.valueOf(groupId);

        editor.putInt(keyPrefix + "wBrokerID", (int) parameters.wBrokerID);
        editor.putInt(keyPrefix + "wTargetIID", (int) parameters.wTargetIID);
        editor.putInt(keyPrefix + "byCommitRate", (int) parameters.byCommitRate);
        editor.putInt(keyPrefix + "byPriceRate", (int) parameters.byPriceRate);
        editor.putInt(keyPrefix + "byRemainDay", (int) parameters.byRemainDay);
        editor.putInt(keyPrefix + "byLeverage", (int) parameters.byLeverage);
        editor.putInt(keyPrefix + "byDiffEven", (int) parameters.byDiffEven);
        editor.putInt(keyPrefix + "byABRate", (int) parameters.byABRate);
        editor.putInt(keyPrefix + "byAivolt", (int) parameters.byAivolt);
        editor.putInt(keyPrefix + "byAvolt", (int) parameters.byAvolt);
        editor.putInt(keyPrefix + "byIVHV", (int) parameters.byIVHV);
        editor.putInt(keyPrefix + "byOutVol", (int) parameters.byOutVol);
        editor.putInt(keyPrefix + "iTargetServiceID", targetServiceId);
        editor.putInt(keyPrefix + "iTargetMarket", targetMarket);
        // commit() writes synchronously and returns only after the preferences file is updated.
        editor.commit();
    }

    public boolean isSameAs(FilterSettings other)
    {
        // &= evaluates every field with no early exit; result stays true only if every difference
        // is zero.
        boolean result = true;

        // The subtraction promotes both sides to int, so each line is a plain equality test on
        // short or byte values. targetServiceId and targetMarket are not part of the comparison.
        result &= parameters.wBrokerID - other.parameters.wBrokerID == 0;
        result &= parameters.wTargetIID - other.parameters.wTargetIID == 0;
        result &= parameters.byCommitRate - other.parameters.byCommitRate == 0;
        result &= parameters.byPriceRate - other.parameters.byPriceRate == 0;
        result &= parameters.byRemainDay - other.parameters.byRemainDay == 0;
        result &= parameters.byLeverage - other.parameters.byLeverage == 0;
        result &= parameters.byDiffEven - other.parameters.byDiffEven == 0;
        result &= parameters.byABRate - other.parameters.byABRate == 0;
        result &= parameters.byAivolt - other.parameters.byAivolt == 0;
        result &= parameters.byAvolt - other.parameters.byAvolt == 0;
        result &= parameters.byIVHV - other.parameters.byIVHV == 0;
        result &= parameters.byOutVol - other.parameters.byOutVol == 0;

        return result;
    }

    public void reset()
    {
        // Changes only the in-memory values; nothing is written until save() is called.
        parameters.wBrokerID = 0;
        parameters.wTargetIID = 1;
        parameters.byCommitRate = 0;
        parameters.byPriceRate = 0;
        parameters.byRemainDay = 0;
        parameters.byLeverage = 0;
        parameters.byDiffEven = 0;
        parameters.byABRate = 0;
        parameters.byAivolt = 0;
        parameters.byAvolt = 0;
        parameters.byIVHV = 0;
        parameters.byOutVol = 0;
        targetServiceId = 1;
        targetMarket = 1;
    }
}
