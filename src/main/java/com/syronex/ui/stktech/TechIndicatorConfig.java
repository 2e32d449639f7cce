/*
 * Holds the editing state for one chart indicator's settings: its numeric parameters, the label
 * and allowed range of each parameter, and per-period on/off flags for its lines. The numeric
 * parameters live in a static array of four TEK_PARA records that every instance shares.
 * storeParams fills that array from the panel, getParam and setParam read and write single slots
 * chosen by mainChart and indicatorType, applyParams overwrites the current indicator's slots from
 * the panel, and copyCacheTo or cloneCacheTo hand the values back out. Labels, ranges and display
 * scales come from initIndicatorInfo, which must run before getItemCount, getLabel, formatParam or
 * describeItem return meaningful values. Checked flags exist only for MA on the main chart and VOL
 * on the sub chart; they load from SharedPreferences in the constructor and are written back only
 * by saveCheckedState or setDefaultChecked.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronex.kernel.serviceapi.StkSmartDef;

import java.util.Arrays;
import java.util.Locale;

public class TechIndicatorConfig {
    /**
     * Panel that supplies the TEK_PARA arrays. The constructor and resetParams call
     * getTekParams(false), and applyParams calls getTekParams(true).
     */
    private StkTechPanel paramSource;
    /**
     * Every switch in this class branches on mainChart and indicatorType together, because the two
     * charts use different ids. Both fields are public, but the constructor loads the checked
     * flags only once, so changing either field later does not reload the flags.
     */
    public boolean mainChart;
    public int indicatorType;
    /**
     * Stays 0 until initIndicatorInfo sets it. It keeps its previous value when the current type
     * has no case there.
     */
    private int itemCount = 0;
    /**
     * Each per-parameter table has six slots, enough for the waterfall line, which uses all six.
     * Slot i describes the paramIndex i passed to getParam and formatParam. Slots beyond itemCount
     * keep their initial null or 0.
     */
    private String [] labels;
    /**
     * Minimum, maximum and step are raw integers in the same units as the stored parameter, before
     * any scaling for display.
     */
    private int [] minValues;
    private int [] maxValues;
    private int [] steps;
    /**
     * Gives the display precision of each raw value: 1 shows an integer, 10 shows one decimal
     * place, and 100 or more shows two. Both formatParam and describeItem read this table.
     */
    private int [] scales;
    private Context context;
    /**
     * Line-visibility flags indexed by line number, one array per unit. isChecked and setChecked
     * map unit 0 to day, 1 to week, 2 to month and 3 to minute. Five slots fit MA's five lines;
     * VOL reads and saves only the first three.
     */
    private boolean [] checkedDay = new boolean[5];
    private boolean [] checkedWeek = new boolean[5];
    private boolean [] checkedMonth = new boolean[5];
    private boolean [] checkedMinute = new boolean[5];

    /**
     * storeParams runs first and writes the static cache, so constructing any instance replaces
     * the values that every other instance sees. The table arrays are only allocated here, and
     * initIndicatorInfo must fill them before they are read.
     */
    TechIndicatorConfig(boolean mainChart, int indicatorType, StkTechPanel source, Context context) {
        this.mainChart = mainChart;
        this.indicatorType = indicatorType;
        paramSource = source;
        this.context = context;

        // A null result from getTekParams makes storeParams return early. The cache then keeps its
        // earlier contents, which are null entries if nothing has been stored yet.
        storeParams(paramSource.getTekParams(false));

        minValues = new int[6];
        maxValues = new int[6];
        steps = new int[6];
        scales = new int[6];
        labels = new String[6];

        // Runs last, but it reads only context, mainChart and indicatorType, all of which are
        // already assigned at this point.
        loadCheckedState();
    }

    /**
     * Reads flags from the preferences file named by StkTechSettings.prefsName. Each key is a unit
     * prefix, an indicator tag and the slot index; for example, "CheckedWeekMA2" holds week slot 2
     * of MA. Keys that are missing read as false. For all other types nothing is read, and every
     * flag stays false.
     */
    private void loadCheckedState() {
        if (mainChart) {
            // MA
            if (0 == indicatorType) {
                SharedPreferences pref = context.getSharedPreferences(StkTechSettings.prefsName, Context.MODE_PRIVATE);

                for (int i = 0; i < 5; i++) {
                    checkedDay[i] = pref.getBoolean("CheckedDayMA" + i, false);
                    checkedWeek[i] = pref.getBoolean("CheckedWeekMA" + i, false);
                    checkedMonth[i] = pref.getBoolean("CheckedMonthMA" + i, false);
                    checkedMinute[i] = pref.getBoolean("CheckedMinuteMA" + i, false);
                }
            }
        } else {
            // VOL
            if (13 == indicatorType) {
                SharedPreferences pref = context.getSharedPreferences(StkTechSettings.prefsName, Context.MODE_PRIVATE);

                // VOL reads only three slots under the "MV" keys, so slots 3 and 4 stay false.
                for (int i = 0; i < 3; i++) {
                    checkedDay[i] = pref.getBoolean("CheckedDayMV" + i, false);
                    checkedWeek[i] = pref.getBoolean("CheckedWeekMV" + i, false);
                    checkedMonth[i] = pref.getBoolean("CheckedMonthMV" + i, false);
                    checkedMinute[i] = pref.getBoolean("CheckedMinuteMV" + i, false);
                }
            }
        }
    }

    /**
     * Mirrors loadCheckedState with the same keys and slot counts, so values saved here come back
     * on the next construction. For types without flags it writes nothing.
     */
    public void saveCheckedState() {
        if (mainChart) {
            // MA
            if (0 == indicatorType) {
                SharedPreferences pref = context.getSharedPreferences(StkTechSettings.prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEdit = pref.edit();

                for (int i = 0; i < 5; i++) {
                    prefEdit.putBoolean("CheckedDayMA" + i, checkedDay[i]);
                    prefEdit.putBoolean("CheckedWeekMA" + i, checkedWeek[i]);
                    prefEdit.putBoolean("CheckedMonthMA" + i, checkedMonth[i]);
                    prefEdit.putBoolean("CheckedMinuteMA" + i, checkedMinute[i]);
                }

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so this method reports neither success nor failure.
                prefEdit.apply();
            }
        } else {
            // VOL
            if (13 == indicatorType) {
                SharedPreferences pref = context.getSharedPreferences(StkTechSettings.prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEdit = pref.edit();

                for (int i = 0; i < 3; i++) {
                    prefEdit.putBoolean("CheckedDayMV" + i, checkedDay[i]);
                    prefEdit.putBoolean("CheckedWeekMV" + i, checkedWeek[i]);
                    prefEdit.putBoolean("CheckedMonthMV" + i, checkedMonth[i]);
                    prefEdit.putBoolean("CheckedMinuteMV" + i, checkedMinute[i]);
                }

                prefEdit.apply();
            }
        }
    }

    /**
     * Restores the default flags for all four units: the first three of MA's five lines, or the
     * first two of VOL's three. It then persists them at once.
     */
    public void setDefaultChecked() {
        if (mainChart) {
            // MA
            if (0 == indicatorType) {
                // Clearing every slot first switches off the slots the loop below skips, for
                // example MA slots 3 and 4.
                Arrays.fill(checkedDay, false);
                Arrays.fill(checkedWeek, false);
                Arrays.fill(checkedMonth, false);
                Arrays.fill(checkedMinute, false);

                for (int i = 0; i < 3; i++) {
                    checkedDay[i] = true;
                    checkedWeek[i] = true;
                    checkedMonth[i] = true;
                    checkedMinute[i] = true;
                }

                // Saving here, unlike the flag reset inside applyParams, makes the defaults
                // survive the next construction.
                saveCheckedState();
            }
        } else {
            // VOL
            if (13 == indicatorType) {
                Arrays.fill(checkedDay, false);
                Arrays.fill(checkedWeek, false);
                Arrays.fill(checkedMonth, false);
                Arrays.fill(checkedMinute, false);

                for (int i = 0; i < 2; i++) {
                    checkedDay[i] = true;
                    checkedWeek[i] = true;
                    checkedMonth[i] = true;
                    checkedMinute[i] = true;
                }

                saveCheckedState();
            }
        }
    }

    /**
     * One static cache for the whole process, with four entries, shared by all instances. Its
     * entries start as null, so getParam, setParam, applyParams, copyCacheTo and cloneCacheTo all
     * depend on an earlier storeParams with non-null input.
     */
    private static StkSmartDef.TEK_PARA[] paramCache = new StkSmartDef.TEK_PARA[4];

    /**
     * Replaces each of paras[0] to paras[3] with a newly allocated TEK_PARA filled from the cache.
     * Objects already in those slots are dropped, not updated. paras must have at least four
     * slots, and every cache entry must be non-null.
     */
    public static void cloneCacheTo(StkSmartDef.TEK_PARA[] paras) {
        for (int i = 0; i < 4; i++) {
            paras[i] = new StkSmartDef.TEK_PARA();

            // Arrays are copied by content rather than by reference. Each copy length comes from
            // the destination array's length.
            System.arraycopy(paramCache[i].TekMA, 0, paras[i].TekMA, 0, paras[i].TekMA.length);
            System.arraycopy(paramCache[i].TekMA2, 0, paras[i].TekMA2, 0, paras[i].TekMA2.length);
            System.arraycopy(paramCache[i].TekMV, 0, paras[i].TekMV, 0, paras[i].TekMV.length);
            paras[i].TekMV3 = paramCache[i].TekMV3;
            System.arraycopy(paramCache[i].TekRSI, 0, paras[i].TekRSI, 0, paras[i].TekRSI.length);
            paras[i].TekKD = paramCache[i].TekKD;
            paras[i].TekKD_D = paramCache[i].TekKD_D;
            paras[i].TekRSV = paramCache[i].TekRSV;
            paras[i].TekKWeight = paramCache[i].TekKWeight;
            System.arraycopy(paramCache[i].TekKDJ, 0, paras[i].TekKDJ, 0, paras[i].TekKDJ.length);
            paras[i].TekKDJ_D = paramCache[i].TekKDJ_D;
            System.arraycopy(paramCache[i].TekFastKD, 0, paras[i].TekFastKD, 0, paras[i].TekFastKD.length);
            paras[i].TekFastKD_D = paramCache[i].TekFastKD_D;
            System.arraycopy(paramCache[i].TekMACD, 0, paras[i].TekMACD, 0, paras[i].TekMACD.length);
            paras[i].TekBias = paramCache[i].TekBias;
            paras[i].TekBias2 = paramCache[i].TekBias2;
            System.arraycopy(paramCache[i].TekMTM, 0, paras[i].TekMTM, 0, paras[i].TekMTM.length);
            System.arraycopy(paramCache[i].TekOSC, 0, paras[i].TekOSC, 0, paras[i].TekOSC.length);
            paras[i].TekDMI = paramCache[i].TekDMI;
            paras[i].TekR = paramCache[i].TekR;
            paras[i].TekR2 = paramCache[i].TekR2;
            paras[i].TekPSY = paramCache[i].TekPSY;
            paras[i].TekPSY2 = paramCache[i].TekPSY2;
            paras[i].TekAR = paramCache[i].TekAR;
            paras[i].TekBR = paramCache[i].TekBR;
            System.arraycopy(paramCache[i].TekCCI, 0, paras[i].TekCCI, 0, paras[i].TekCCI.length);
            paras[i].TekVR = paramCache[i].TekVR;
            System.arraycopy(paramCache[i].TekBBI, 0, paras[i].TekBBI, 0, paras[i].TekBBI.length);
            paras[i].TekROC = paramCache[i].TekROC;
            paras[i].TekEMV = paramCache[i].TekEMV;
            paras[i].TekACC = paramCache[i].TekACC;

            System.arraycopy(paramCache[i].TekMABand, 0, paras[i].TekMABand, 0, paras[i].TekMABand.length);
            System.arraycopy(paramCache[i].TekBBand, 0, paras[i].TekBBand, 0, paras[i].TekBBand.length);
            System.arraycopy(paramCache[i].TekSAR, 0, paras[i].TekSAR, 0, paras[i].TekSAR.length);
            paras[i].TekMIKE = paramCache[i].TekMIKE;
            System.arraycopy(paramCache[i].TekPUBU, 0, paras[i].TekPUBU, 0, paras[i].TekPUBU.length);
        }
    }

    /**
     * Ignores null input. Otherwise it rebuilds each of the four cache entries as a fresh
     * TEK_PARA, so earlier cache objects are discarded. paras needs at least four non-null
     * entries.
     */
    public static void storeParams(StkSmartDef.TEK_PARA[] paras) {

        if (paras == null) {
            return;
        }

        for (int i = 0; i < 4; i++) {
            paramCache[i] = new StkSmartDef.TEK_PARA();

            // The copy length comes from the cache array, so each source array must be at least
            // that long or arraycopy throws.
            System.arraycopy(paras[i].TekMA, 0, paramCache[i].TekMA, 0, paramCache[i].TekMA.length);
            System.arraycopy(paras[i].TekMA2, 0, paramCache[i].TekMA2, 0, paramCache[i].TekMA2.length);
            System.arraycopy(paras[i].TekMV, 0, paramCache[i].TekMV, 0, paramCache[i].TekMV.length);
            paramCache[i].TekMV3 = paras[i].TekMV3;
            System.arraycopy(paras[i].TekRSI, 0, paramCache[i].TekRSI, 0, paramCache[i].TekRSI.length);
            paramCache[i].TekKD = paras[i].TekKD;
            paramCache[i].TekKD_D = paras[i].TekKD_D;
            paramCache[i].TekRSV = paras[i].TekRSV;
            paramCache[i].TekKWeight = paras[i].TekKWeight;
            System.arraycopy(paras[i].TekKDJ, 0, paramCache[i].TekKDJ, 0, paramCache[i].TekKDJ.length);
            paramCache[i].TekKDJ_D = paras[i].TekKDJ_D;
            System.arraycopy(paras[i].TekFastKD, 0, paramCache[i].TekFastKD, 0, paramCache[i].TekFastKD.length);
            paramCache[i].TekFastKD_D = paras[i].TekFastKD_D;
            System.arraycopy(paras[i].TekMACD, 0, paramCache[i].TekMACD, 0, paramCache[i].TekMACD.length);
            paramCache[i].TekBias = paras[i].TekBias;
            paramCache[i].TekBias2 = paras[i].TekBias2;
            System.arraycopy(paras[i].TekMTM, 0, paramCache[i].TekMTM, 0, paramCache[i].TekMTM.length);
            System.arraycopy(paras[i].TekOSC, 0, paramCache[i].TekOSC, 0, paramCache[i].TekOSC.length);
            paramCache[i].TekDMI = paras[i].TekDMI;
            paramCache[i].TekR = paras[i].TekR;
            paramCache[i].TekR2 = paras[i].TekR2;
            paramCache[i].TekPSY = paras[i].TekPSY;
            paramCache[i].TekPSY2 = paras[i].TekPSY2;
            paramCache[i].TekAR = paras[i].TekAR;
            paramCache[i].TekBR = paras[i].TekBR;
            System.arraycopy(paras[i].TekCCI, 0, paramCache[i].TekCCI, 0, paramCache[i].TekCCI.length);
            paramCache[i].TekVR = paras[i].TekVR;
            System.arraycopy(paras[i].TekBBI, 0, paramCache[i].TekBBI, 0, paramCache[i].TekBBI.length);
            paramCache[i].TekROC = paras[i].TekROC;
            paramCache[i].TekEMV = paras[i].TekEMV;
            paramCache[i].TekACC = paras[i].TekACC;

            System.arraycopy(paras[i].TekMABand, 0, paramCache[i].TekMABand, 0, paramCache[i].TekMABand.length);
            System.arraycopy(paras[i].TekBBand, 0, paramCache[i].TekBBand, 0, paramCache[i].TekBBand.length);
            System.arraycopy(paras[i].TekSAR, 0, paramCache[i].TekSAR, 0, paramCache[i].TekSAR.length);
            paramCache[i].TekMIKE = paras[i].TekMIKE;
            System.arraycopy(paras[i].TekPUBU, 0, paramCache[i].TekPUBU, 0, paramCache[i].TekPUBU.length);
        }
    }

    /**
     * Unlike cloneCacheTo, this method writes into the caller's existing TEK_PARA objects, so any
     * other reference to those objects sees the new values. Each paras[i] must already be
     * non-null. A null array returns without changes.
     */
    public static void copyCacheTo(StkSmartDef.TEK_PARA[] paras) {

        if (paras == null) {
            return;
        }

        for (int i = 0; i < 4; i++) {
            System.arraycopy(paramCache[i].TekMA, 0, paras[i].TekMA, 0, paras[i].TekMA.length);
            System.arraycopy(paramCache[i].TekMA2, 0, paras[i].TekMA2, 0, paras[i].TekMA2.length);
            System.arraycopy(paramCache[i].TekMV, 0, paras[i].TekMV, 0, paras[i].TekMV.length);
            paras[i].TekMV3 = paramCache[i].TekMV3;
            System.arraycopy(paramCache[i].TekRSI, 0, paras[i].TekRSI, 0, paras[i].TekRSI.length);
            paras[i].TekKD = paramCache[i].TekKD;
            paras[i].TekRSV = paramCache[i].TekRSV;
            paras[i].TekKWeight = paramCache[i].TekKWeight;
            System.arraycopy(paramCache[i].TekKDJ, 0, paras[i].TekKDJ, 0, paras[i].TekKDJ.length);
            System.arraycopy(paramCache[i].TekFastKD, 0, paras[i].TekFastKD, 0, paras[i].TekFastKD.length);
            System.arraycopy(paramCache[i].TekMACD, 0, paras[i].TekMACD, 0, paras[i].TekMACD.length);
            paras[i].TekBias = paramCache[i].TekBias;
            paras[i].TekBias2 = paramCache[i].TekBias2;
            System.arraycopy(paramCache[i].TekMTM, 0, paras[i].TekMTM, 0, paras[i].TekMTM.length);
            System.arraycopy(paramCache[i].TekOSC, 0, paras[i].TekOSC, 0, paras[i].TekOSC.length);
            paras[i].TekDMI = paramCache[i].TekDMI;
            paras[i].TekR = paramCache[i].TekR;
            paras[i].TekR2 = paramCache[i].TekR2;
            paras[i].TekPSY = paramCache[i].TekPSY;
            paras[i].TekPSY2 = paramCache[i].TekPSY2;
            paras[i].TekAR = paramCache[i].TekAR;
            paras[i].TekBR = paramCache[i].TekBR;
            System.arraycopy(paramCache[i].TekCCI, 0, paras[i].TekCCI, 0, paras[i].TekCCI.length);
            paras[i].TekVR = paramCache[i].TekVR;
            System.arraycopy(paramCache[i].TekBBI, 0, paras[i].TekBBI, 0, paras[i].TekBBI.length);
            paras[i].TekROC = paramCache[i].TekROC;
            paras[i].TekEMV = paramCache[i].TekEMV;
            paras[i].TekACC = paramCache[i].TekACC;

            System.arraycopy(paramCache[i].TekMABand, 0, paras[i].TekMABand, 0, paras[i].TekMABand.length);
            System.arraycopy(paramCache[i].TekBBand, 0, paras[i].TekBBand, 0, paras[i].TekBBand.length);
            System.arraycopy(paramCache[i].TekSAR, 0, paras[i].TekSAR, 0, paras[i].TekSAR.length);
            paras[i].TekMIKE = paramCache[i].TekMIKE;
            System.arraycopy(paramCache[i].TekPUBU, 0, paras[i].TekPUBU, 0, paras[i].TekPUBU.length);
        }
    }

    /**
     * Only forwards to storeParams, which rebuilds the in-memory cache; nothing is written to
     * storage by this call.
     */
    public static void saveParams(StkSmartDef.TEK_PARA[] paras) {
        storeParams(paras);
    }

    /**
     * Fetches parameters with getTekParams(true) and copies only the current indicator's fields
     * into the cache; every other indicator's cached values stay as they were. Types with no case
     * change nothing. For MA and VOL it also resets the checked flags to their defaults, but only
     * in memory; they reach preferences only when saveCheckedState is called later.
     */
    public void applyParams() {
        // Must hold at least four non-null entries, because every case below indexes 0 to 3
        // directly.
        StkSmartDef.TEK_PARA[] param = paramSource.getTekParams(true);

        if (mainChart) {

            switch (indicatorType) {
                case 0: // MA

                    // MA needs both arrays because getParam spreads its five lines across them:
                    // indexes 0 to 2 are in TekMA and indexes 3 and 4 are in TekMA2.
                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekMA, 0, paramCache[i].TekMA, 0, paramCache[i].TekMA.length);
                        System.arraycopy(param[i].TekMA2, 0, paramCache[i].TekMA2, 0, paramCache[i].TekMA2.length);
                    }

                    // These are the same defaults setDefaultChecked uses (the first three of five
                    // MA lines), but nothing is saved here.
                    Arrays.fill(checkedDay, false);
                    Arrays.fill(checkedWeek, false);
                    Arrays.fill(checkedMonth, false);
                    Arrays.fill(checkedMinute, false);

                    for (int i = 0; i < 3; i++) {
                        checkedDay[i] = true;
                        checkedWeek[i] = true;
                        checkedMonth[i] = true;
                        checkedMinute[i] = true;
                    }

                    break;
                case 2: // Bollinger band

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekBBand, 0, paramCache[i].TekBBand, 0, paramCache[i].TekBBand.length);
                    }

                    break;
                case 1: // MA band

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekMABand, 0, paramCache[i].TekMABand, 0, paramCache[i].TekMABand.length);
                    }

                    break;
                case 6: // SAR

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekSAR, 0, paramCache[i].TekSAR, 0, paramCache[i].TekSAR.length);
                    }

                    break;
                case 7: // MIKE

                    for (int i = 0; i < 4; i++) {
                        paramCache[i].TekMIKE = param[i].TekMIKE;
                    }

                    break;
                case 8: // waterfall line

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekPUBU, 0, paramCache[i].TekPUBU, 0, paramCache[i].TekPUBU.length);
                    }

                    break;
            }
        } else {
            switch (indicatorType) {
                case 13: // VOL

                    for (int i = 0; i < 4; i++) {
                        // VOL's third value is the separate scalar TekMV3, not a TekMV slot, so it
                        // needs its own assignment.
                        System.arraycopy(param[i].TekMV, 0, paramCache[i].TekMV, 0, paramCache[i].TekMV.length);
                        paramCache[i].TekMV3 = param[i].TekMV3;
                    }

                    Arrays.fill(checkedDay, false);
                    Arrays.fill(checkedWeek, false);
                    Arrays.fill(checkedMonth, false);
                    Arrays.fill(checkedMinute, false);

                    // Only the first two VOL lines are switched on, matching setDefaultChecked.
                    for (int i = 0; i < 2; i++) {
                        checkedDay[i] = true;
                        checkedWeek[i] = true;
                        checkedMonth[i] = true;
                        checkedMinute[i] = true;
                    }

                    break;
                case 15: // KD

                    for (int i = 0; i < 4; i++) {
                        // KD copies the three scalars that getParam exposes for this type, and
                        // nothing else.
                        paramCache[i].TekKD = param[i].TekKD;
                        paramCache[i].TekRSV = param[i].TekRSV;
                        paramCache[i].TekKWeight = param[i].TekKWeight;
                    }

                    break;
                case 14: // RSI

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekRSI, 0, paramCache[i].TekRSI, 0, paramCache[i].TekRSI.length);
                    }

                    break;
                case 16: // KDJ

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekKDJ, 0, paramCache[i].TekKDJ, 0, paramCache[i].TekKDJ.length);
                    }

                    break;
                case 18: // MACD

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekMACD, 0, paramCache[i].TekMACD, 0, paramCache[i].TekMACD.length);
                    }

                    break;
                case 17: // Fast KD

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekFastKD, 0, paramCache[i].TekFastKD, 0, paramCache[i].TekFastKD.length);
                    }

                    break;
                case 20: // BIAS

                    for (int i = 0; i < 4; i++) {
                        paramCache[i].TekBias = param[i].TekBias;
                        paramCache[i].TekBias2 = param[i].TekBias2;
                    }

                    break;
                case 21: // MTM

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekMTM, 0, paramCache[i].TekMTM, 0, paramCache[i].TekMTM.length);
                    }

                    break;
                case 22: // OSC

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekOSC, 0, paramCache[i].TekOSC, 0, paramCache[i].TekOSC.length);
                    }

                    break;
                case 23: // DMI

                    for (int i = 0; i < 4; i++) {
                        paramCache[i].TekDMI = param[i].TekDMI;
                    }

                    break;
                case 24: // %R

                    for (int i = 0; i < 4; i++) {
                        paramCache[i].TekR = param[i].TekR;
                        paramCache[i].TekR2 = param[i].TekR2;
                    }

                    break;
                case 25: // PSY

                    for (int i = 0; i < 4; i++) {
                        paramCache[i].TekPSY = param[i].TekPSY;
                        paramCache[i].TekPSY2 = param[i].TekPSY2;
                    }

                    break;
                case 26: // AR/BR

                    for (int i = 0; i < 4; i++) {
                        paramCache[i].TekAR = param[i].TekAR;
                        paramCache[i].TekBR = param[i].TekBR;
                    }

                    break;
                case 27: // CCI

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekCCI, 0, paramCache[i].TekCCI, 0, paramCache[i].TekCCI.length);
                    }

                    break;
                case 28: // VR

                    for (int i = 0; i < 4; i++) {
                        paramCache[i].TekVR = param[i].TekVR;
                    }

                    break;
                case 29: // BBI

                    for (int i = 0; i < 4; i++) {
                        System.arraycopy(param[i].TekBBI, 0, paramCache[i].TekBBI, 0, paramCache[i].TekBBI.length);
                    }

                    break;
                case 30: // ROC

                    for (int i = 0; i < 4; i++) {
                        paramCache[i].TekROC = param[i].TekROC;
                    }

                    break;
                case 31: // EMV

                    for (int i = 0; i < 4; i++) {
                        paramCache[i].TekEMV = param[i].TekEMV;
                    }

                    break;
                case 32: // ACC

                    for (int i = 0; i < 4; i++) {
                        paramCache[i].TekACC = param[i].TekACC;
                    }

                    break;
            }
        }
    }

    /**
     * Rebuilds the whole cache from getTekParams(false). This discards unapplied setParam edits
     * for every indicator, not just the current one, and leaves the checked flags alone.
     */
    public void resetParams() {
        storeParams(paramSource.getTekParams(false));
    }

    // Only MA (main chart) and VOL (sub chart) keep per-period checked flags
    public boolean hasCheckedFlags() {
        return mainChart ? 0 == indicatorType : 13 == indicatorType;
    }

    /**
     * For types without flags every line counts as checked. A unit outside 0 to 3 returns false.
     * idx must be between 0 and 4, or the array access throws.
     */
    public boolean isChecked(int unit, int idx) {

        if (!hasCheckedFlags()) {
            return true;
        }

        boolean flagChecked = false;

        if (0 == unit) {
            flagChecked = checkedDay[idx];
        } else if (1 == unit) {
            flagChecked = checkedWeek[idx];
        } else if (2 == unit) {
            flagChecked = checkedMonth[idx];
        } else if (3 == unit) {
            flagChecked = checkedMinute[idx];
        }

        return flagChecked;
    }

    /**
     * Changes memory only; saveCheckedState must be called to keep the change. It skips the
     * hasCheckedFlags test, so it also writes flags for other types, although saveCheckedState
     * never stores those. An unknown unit is ignored.
     */
    public void setChecked(int unit, int idx, boolean checked) {
        if (0 == unit) {
            checkedDay[idx] = checked;
        } else if (1 == unit) {
            checkedWeek[idx] = checked;
        } else if (2 == unit) {
            checkedMonth[idx] = checked;
        } else if (3 == unit) {
            checkedMinute[idx] = checked;
        }
    }

    /**
     * Fills itemCount and, for each parameter slot, the label, minimum, maximum, step and scale of
     * the current type. Types without a case leave everything untouched. That includes main-chart
     * ids 3, 4, 5 and 66 and most sub-chart ids, such as 10, 19 and 40 to 65, so their itemCount
     * stays 0.
     */
    public void initIndicatorInfo() {
        if (mainChart) {
            switch (indicatorType) {

                case 0: // MA
                    itemCount = 5;

                    // The label strings are display text, kept exactly as they are.
                    labels[0] = "\u5747\u50f91";
                    labels[1] = "\u5747\u50f92";
                    labels[2] = "\u5747\u50f93";
                    labels[3] = "\u5747\u50f94";
                    labels[4] = "\u5747\u50f95";

                    // Each of the five MA lines accepts 2 to 720 in steps of 1, so getValueRange
                    // returns 720 - 2 = 718.
                    minValues[0] = 2;
                    minValues[1] = 2;
                    minValues[2] = 2;
                    minValues[3] = 2;
                    minValues[4] = 2;

                    maxValues[0] = 720;
                    maxValues[1] = 720;
                    maxValues[2] = 720;
                    maxValues[3] = 720;
                    maxValues[4] = 720;

                    steps[0] = 1;
                    steps[1] = 1;
                    steps[2] = 1;
                    steps[3] = 1;
                    steps[4] = 1;

                    scales[0] = 1;
                    scales[1] = 1;
                    scales[2] = 1;
                    scales[3] = 1;
                    scales[4] = 1;

                    break;

                // Slot 0 is an integer from 2 to 360. Slots 1 and 2 have scale 10, so raw values
                // from 1 to 100 display as 0.1 to 10.0.
                case 2: // Bollinger band
                    itemCount = 3;

                    labels[0] = "\u5929\u3000\u6578";
                    labels[1] = "\u4e0a\u8ecc\u9053";
                    labels[2] = "\u4e0b\u8ecc\u9053";

                    minValues[0] = 2;
                    minValues[1] = 1;
                    minValues[2] = 1;

                    maxValues[0] = 360;
                    maxValues[1] = 100;
                    maxValues[2] = 100;

                    steps[0] = 1;
                    steps[1] = 1;
                    steps[2] = 1;

                    scales[0] = 1;
                    scales[1] = 10;
                    scales[2] = 10;

                    break;

                // Slots 1 and 2 are integers from 1 to 50, and slot 3 allows only 1 to 3.
                case 1: // MA band
                    itemCount = 4;

                    labels[0] = "\u5929\u3000\u6578";
                    labels[1] = "\u4e0a (%)";
                    labels[2] = "\u4e0b (%)";
                    labels[3] = "\u7d44\u3000\u6578";

                    minValues[0] = 2;
                    minValues[1] = 1;
                    minValues[2] = 1;
                    minValues[3] = 1;

                    maxValues[0] = 360;
                    maxValues[1] = 50;
                    maxValues[2] = 50;
                    maxValues[3] = 3;

                    steps[0] = 1;
                    steps[1] = 1;
                    steps[2] = 1;
                    steps[3] = 1;

                    scales[0] = 1;
                    scales[1] = 1;
                    scales[2] = 1;
                    scales[3] = 1;

                    break;

                // Slot 1 has scale 100, so raw values from 1 to 10 display as 0.01 to 0.10. Slot 2
                // has scale 10, so the same raw range displays as 0.1 to 1.0.
                case 6: // SAR
                    itemCount = 3;

                    labels[0] = "\u5929\u3000\u3000\u6578";
                    labels[1] = "\u52a0\u901f\u56e0\u5b50";
                    labels[2] = "\u6700\u5927\u56e0\u5b50";

                    minValues[0] = 2;
                    minValues[1] = 1;
                    minValues[2] = 1;

                    maxValues[0] = 360;
                    maxValues[1] = 10;
                    maxValues[2] = 10;

                    steps[0] = 1;
                    steps[1] = 1;
                    steps[2] = 1;

                    scales[0] = 1;
                    scales[1] = 100;
                    scales[2] = 10;

                    break;

                case 7: // MIKE
                    itemCount = 1;

                    labels[0] = "\u5929\u3000\u6578";

                    minValues[0] = 2;

                    maxValues[0] = 360;

                    steps[0] = 1;

                    scales[0] = 1;

                    break;

                case 8: // waterfall line
                    // The waterfall line fills all six table slots, the most the arrays can hold.
                    itemCount = 6;

                    labels[0] = "\u5929\u3000\u6578";
                    labels[1] = "\u5929\u3000\u6578";
                    labels[2] = "\u5929\u3000\u6578";
                    labels[3] = "\u5929\u3000\u6578";
                    labels[4] = "\u5929\u3000\u6578";
                    labels[5] = "\u5929\u3000\u6578";

                    minValues[0] = 2;
                    minValues[1] = 2;
                    minValues[2] = 2;
                    minValues[3] = 2;
                    minValues[4] = 2;
                    minValues[5] = 2;

                    maxValues[0] = 360;
                    maxValues[1] = 360;
                    maxValues[2] = 360;
                    maxValues[3] = 360;
                    maxValues[4] = 360;
                    maxValues[5] = 360;

                    steps[0] = 1;
                    steps[1] = 1;
                    steps[2] = 1;
                    steps[3] = 1;
                    steps[4] = 1;
                    steps[5] = 1;

                    scales[0] = 1;
                    scales[1] = 1;
                    scales[2] = 1;
                    scales[3] = 1;
                    scales[4] = 1;
                    scales[5] = 1;

                    break;
            }
        } else {
            switch (indicatorType) {

                case 13: // VOL
                    itemCount = 3;

                    labels[0] = "\u5747\u91cf1";
                    labels[1] = "\u5747\u91cf2";
                    labels[2] = "\u5747\u91cf3";

                    // VOL slot 0 is the one minimum of 0 here; every other VOL slot starts at 2.
                    minValues[0] = 0;
                    minValues[1] = 2;
                    minValues[2] = 2;

                    maxValues[0] = 360;
                    maxValues[1] = 360;
                    maxValues[2] = 360;

                    steps[0] = 1;
                    steps[1] = 1;
                    steps[2] = 1;

                    scales[0] = 1;
                    scales[1] = 1;
                    scales[2] = 1;

                    break;

                case 15: // KD
                    // KD and KDJ share the first three ranges: 2 to 720, then 2 to 60 twice.
                    itemCount = 3;

                    labels[0] = "KD";
                    labels[1] = "RSV";
                    labels[2] = "K\u6b0a\u91cd";

                    minValues[0] = 2;
                    minValues[1] = 2;
                    minValues[2] = 2;

                    maxValues[0] = 720;
                    maxValues[1] = 60;
                    maxValues[2] = 60;

                    steps[0] = 1;
                    steps[1] = 1;
                    steps[2] = 1;

                    scales[0] = 1;
                    scales[1] = 1;
                    scales[2] = 1;

                    break;

                case 14: // RSI
                    itemCount = 2;

                    labels[0] = "RSI1";
                    labels[1] = "RSI2";

                    minValues[0] = 2;
                    minValues[1] = 2;

                    maxValues[0] = 360;
                    maxValues[1] = 360;

                    steps[0] = 1;
                    steps[1] = 1;

                    scales[0] = 1;
                    scales[1] = 1;

                    break;

                case 16: // KDJ
                    itemCount = 4;

                    labels[0] = "KD";
                    labels[1] = "RSV";
                    labels[2] = "K\u6b0a\u91cd";
                    labels[3] = "J";

                    minValues[0] = 2;
                    minValues[1] = 2;
                    minValues[2] = 2;
                    // KDJ's fourth value allows only 1 or 2.
                    minValues[3] = 1;

                    maxValues[0] = 720;
                    maxValues[1] = 60;
                    maxValues[2] = 60;
                    maxValues[3] = 2;

                    steps[0] = 1;
                    steps[1] = 1;
                    steps[2] = 1;
                    steps[3] = 1;

                    scales[0] = 1;
                    scales[1] = 1;
                    scales[2] = 1;
                    scales[3] = 1;

                    break;

                case 18: // MACD
                    itemCount = 3;

                    labels[0] = "EMA1";
                    labels[1] = "EMA2";
                    labels[2] = "MACD";

                    minValues[0] = 2;
                    minValues[1] = 2;
                    minValues[2] = 2;

                    maxValues[0] = 360;
                    maxValues[1] = 360;
                    maxValues[2] = 360;

                    steps[0] = 1;
                    steps[1] = 1;
                    steps[2] = 1;

                    scales[0] = 1;
                    scales[1] = 1;
                    scales[2] = 1;

                    break;

                case 17: // Fast KD
                    itemCount = 2;

                    labels[0] = "KD";
                    labels[1] = "RSV";

                    minValues[0] = 2;
                    minValues[1] = 2;

                    maxValues[0] = 720;
                    maxValues[1] = 60;

                    steps[0] = 1;
                    steps[1] = 1;

                    scales[0] = 1;
                    scales[1] = 1;

                    break;
                case 20: // BIAS
                    itemCount = 2;

                    labels[0] = "BIAS1";
                    labels[1] = "BIAS2";

                    minValues[0] = 2;
                    minValues[1] = 2;

                    maxValues[0] = 720;
                    maxValues[1] = 720;

                    steps[0] = 1;
                    steps[1] = 1;

                    scales[0] = 1;
                    scales[1] = 1;

                    break;

                case 21: // MTM
                    // MTM, OSC, DMI, VR, ROC, EMV and ACC each expose a single value from 2 to 90.
                    itemCount = 1;

                    labels[0] = "MTM";

                    minValues[0] = 2;

                    maxValues[0] = 90;

                    steps[0] = 1;

                    scales[0] = 1;

                    break;

                case 22: // OSC
                    itemCount = 1;

                    labels[0] = "OSC";

                    minValues[0] = 2;

                    maxValues[0] = 90;

                    steps[0] = 1;

                    scales[0] = 1;

                    break;

                case 23: // DMI
                    itemCount = 1;

                    labels[0] = "DMI";

                    minValues[0] = 2;

                    maxValues[0] = 90;

                    steps[0] = 1;

                    scales[0] = 1;

                    break;

                case 24: // %R
                    itemCount = 2;

                    labels[0] = "%R1";
                    labels[1] = "%R2";

                    minValues[0] = 2;
                    minValues[1] = 2;

                    maxValues[0] = 90;
                    maxValues[1] = 90;

                    steps[0] = 1;
                    steps[1] = 1;

                    scales[0] = 1;
                    scales[1] = 1;

                    break;

                case 25: // PSY
                    itemCount = 2;

                    labels[0] = "PSY1";
                    labels[1] = "PSY2";

                    minValues[0] = 2;
                    minValues[1] = 2;

                    maxValues[0] = 90;
                    maxValues[1] = 90;

                    steps[0] = 1;
                    steps[1] = 1;

                    scales[0] = 1;
                    scales[1] = 1;

                    break;

                case 26: // AR/BR
                    itemCount = 2;

                    labels[0] = "AR";
                    labels[1] = "BR";

                    minValues[0] = 2;
                    minValues[1] = 2;

                    maxValues[0] = 90;
                    maxValues[1] = 90;

                    steps[0] = 1;
                    steps[1] = 1;

                    scales[0] = 1;
                    scales[1] = 1;

                    break;

                case 27: // CCI
                    itemCount = 2;

                    labels[0] = "CCI1";
                    labels[1] = "CCI2";

                    minValues[0] = 2;
                    minValues[1] = 2;

                    maxValues[0] = 90;
                    maxValues[1] = 90;

                    steps[0] = 1;
                    steps[1] = 1;

                    scales[0] = 1;
                    scales[1] = 1;

                    break;

                case 28: // VR
                    itemCount = 1;

                    labels[0] = "VR";

                    minValues[0] = 2;

                    maxValues[0] = 90;

                    steps[0] = 1;

                    scales[0] = 1;

                    break;

                case 29: // BBI
                    // BBI exposes four integer values, each from 2 to 360.
                    itemCount = 4;

                    labels[0] = "MA1";
                    labels[1] = "MA2";
                    labels[2] = "MA3";
                    labels[3] = "MA4";

                    minValues[0] = 2;
                    minValues[1] = 2;
                    minValues[2] = 2;
                    minValues[3] = 2;

                    maxValues[0] = 360;
                    maxValues[1] = 360;
                    maxValues[2] = 360;
                    maxValues[3] = 360;

                    steps[0] = 1;
                    steps[1] = 1;
                    steps[2] = 1;
                    steps[3] = 1;

                    scales[0] = 1;
                    scales[1] = 1;
                    scales[2] = 1;
                    scales[3] = 1;

                    break;

                case 30: // ROC
                    itemCount = 1;

                    labels[0] = "ROC";

                    minValues[0] = 2;

                    maxValues[0] = 90;

                    steps[0] = 1;

                    scales[0] = 1;

                    break;

                case 31: // EMV
                    itemCount = 1;

                    labels[0] = "EOM";

                    minValues[0] = 2;

                    maxValues[0] = 90;

                    steps[0] = 1;

                    scales[0] = 1;

                    break;

                case 32: // ACC
                    itemCount = 1;

                    labels[0] = "ACC";

                    minValues[0] = 2;

                    maxValues[0] = 90;

                    steps[0] = 1;

                    scales[0] = 1;

                    break;
            }
        }
    }

    public int getItemCount() {
        // Returns 0 until initIndicatorInfo has handled the current type.
        return itemCount;
    }

    public String getLabel(int index) {
        // Returns null for a slot that initIndicatorInfo never filled, and throws for an index
        // outside 0 to 5.
        return labels[index];
    }

    public int getMinValue(int index) {
        return minValues[index];
    }

    public int getValueRange(int index) {
        // Returns the width of the range, not its end point, so callers add getMinValue to get the
        // maximum. For example, Bollinger slot 1 gives 100 - 1 = 99.
        return (maxValues[index] - minValues[index]);
    }

    /**
     * Returns the raw short of parameter paramIndex from cache entry itemIndex, widened to int.
     * itemIndex must be between 0 and 3. An unknown type or paramIndex returns 0. The value is
     * unscaled; formatParam applies the scale for display.
     */
    public int getParam(int itemIndex, int paramIndex) {

        short val = 0;

        if (mainChart) {
            switch (indicatorType) {
                // MA indexes 0 to 2 map to TekMA and indexes 3 and 4 to TekMA2. applyParams relies
                // on this split.
                case 0: // MA
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekMA[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekMA[1];
                    } else if (2 == paramIndex) {
                        val = paramCache[itemIndex].TekMA[2];
                    } else if (3 == paramIndex) {
                        val = paramCache[itemIndex].TekMA2[0];
                    } else if (4 == paramIndex) {
                        val = paramCache[itemIndex].TekMA2[1];
                    }
                    break;
                case 2: // Bollinger band
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekBBand[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekBBand[1];
                    } else if (2 == paramIndex) {
                        val = paramCache[itemIndex].TekBBand[2];
                    }
                    break;

                case 1: // MA band
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekMABand[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekMABand[1];
                    } else if (2 == paramIndex) {
                        val = paramCache[itemIndex].TekMABand[2];
                    } else if (3 == paramIndex) {
                        val = paramCache[itemIndex].TekMABand[3];
                    }
                    break;
                case 6: // SAR
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekSAR[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekSAR[1];
                    } else if (2 == paramIndex) {
                        val = paramCache[itemIndex].TekSAR[2];
                    }
                    break;
                case 7: // MIKE
                    // MIKE has a single value, so paramIndex is ignored.
                    val = paramCache[itemIndex].TekMIKE;
                    break;
                case 8: // waterfall line
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekPUBU[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekPUBU[1];
                    } else if (2 == paramIndex) {
                        val = paramCache[itemIndex].TekPUBU[2];
                    } else if (3 == paramIndex) {
                        val = paramCache[itemIndex].TekPUBU[3];
                    } else if (4 == paramIndex) {
                        val = paramCache[itemIndex].TekPUBU[4];
                    } else if (5 == paramIndex) {
                        val = paramCache[itemIndex].TekPUBU[5];
                    }
                    break;
            }
        } else {
            switch (indicatorType) {
                case 13: // VOL
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekMV[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekMV[1];
                    } else if (2 == paramIndex) {
                        // Index 2 reads the scalar TekMV3 rather than a third TekMV slot.
                        val = paramCache[itemIndex].TekMV3;
                    }

                    break;
                case 15: // KD
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekKD;
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekRSV;
                    } else if (2 == paramIndex) {
                        val = paramCache[itemIndex].TekKWeight;
                    }

                    break;
                case 14: // RSI
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekRSI[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekRSI[1];
                    }

                    break;
                case 16: // KDJ
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekKDJ[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekKDJ[1];
                    } else if (2 == paramIndex) {
                        val = paramCache[itemIndex].TekKDJ[2];
                    } else if (3 == paramIndex) {
                        val = paramCache[itemIndex].TekKDJ[3];
                    }
                    break;
                case 18: // MACD
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekMACD[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekMACD[1];
                    } else if (2 == paramIndex) {
                        val = paramCache[itemIndex].TekMACD[2];
                    }
                    break;
                case 17: // Fast KD
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekFastKD[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekFastKD[1];
                    }
                    break;
                case 20: // BIAS
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekBias;
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekBias2;
                    }
                    break;
                case 21: // MTM
                    // MTM and OSC read only slot 0. setParam writes the same value into slots 0
                    // and 1, so the two slots stay equal whenever they are edited here.
                    val = paramCache[itemIndex].TekMTM[0];
                    break;
                case 22: // OSC
                    val = paramCache[itemIndex].TekOSC[0];
                    break;
                case 23: // DMI
                    val = paramCache[itemIndex].TekDMI;
                    break;
                case 24: // %R
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekR;
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekR2;
                    }
                    break;
                case 25: // PSY
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekPSY;
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekPSY2;
                    }
                    break;
                case 26: // AR/BR
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekAR;
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekBR;
                    }
                    break;
                case 27: // CCI
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekCCI[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekCCI[1];
                    }
                    break;
                case 28: // VR
                    val = paramCache[itemIndex].TekVR;
                    break;
                case 29: // BBI
                    if (0 == paramIndex) {
                        val = paramCache[itemIndex].TekBBI[0];
                    } else if (1 == paramIndex) {
                        val = paramCache[itemIndex].TekBBI[1];
                    } else if (2 == paramIndex) {
                        val = paramCache[itemIndex].TekBBI[2];
                    } else if (3 == paramIndex) {
                        val = paramCache[itemIndex].TekBBI[3];
                    }

                    break;
                case 30: // ROC
                    val = paramCache[itemIndex].TekROC;
                    break;
                case 31: // EMV
                    val = paramCache[itemIndex].TekEMV;
                    break;
                case 32: // ACC
                    val = paramCache[itemIndex].TekACC;
                    break;
            }
        }

        // Still 0 if no branch matched.
        return val;
    }

    /**
     * Uses the same mapping as getParam, but writes. The value is stored as given; the minimum and
     * maximum tables are not consulted. Only the static cache changes, and the values leave it
     * through copyCacheTo or cloneCacheTo. An unknown type or index is ignored.
     */
    public void setParam(int itemIndex, int paramIndex, short value) {

        if (mainChart) {
            switch (indicatorType) {
                case 0: // MA
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekMA[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekMA[1] = value;
                    } else if (2 == paramIndex) {
                        paramCache[itemIndex].TekMA[2] = value;
                    } else if (3 == paramIndex) {
                        paramCache[itemIndex].TekMA2[0] = value;
                    } else if (4 == paramIndex) {
                        paramCache[itemIndex].TekMA2[1] = value;
                    }
                    break;
                case 2: // Bollinger band
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekBBand[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekBBand[1] = value;
                    } else if (2 == paramIndex) {
                        paramCache[itemIndex].TekBBand[2] = value;
                    }
                    break;
                case 1: // MA band
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekMABand[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekMABand[1] = value;
                    } else if (2 == paramIndex) {
                        paramCache[itemIndex].TekMABand[2] = value;
                    } else if (3 == paramIndex) {
                        paramCache[itemIndex].TekMABand[3] = value;
                    }
                    break;
                case 6: // SAR
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekSAR[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekSAR[1] = value;
                    } else if (2 == paramIndex) {
                        paramCache[itemIndex].TekSAR[2] = value;
                    }
                    break;
                case 7: // MIKE
                    paramCache[itemIndex].TekMIKE = value;
                    break;
                case 8: // waterfall line
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekPUBU[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekPUBU[1] = value;
                    } else if (2 == paramIndex) {
                        paramCache[itemIndex].TekPUBU[2] = value;
                    } else if (3 == paramIndex) {
                        paramCache[itemIndex].TekPUBU[3] = value;
                    } else if (4 == paramIndex) {
                        paramCache[itemIndex].TekPUBU[4] = value;
                    } else if (5 == paramIndex) {
                        paramCache[itemIndex].TekPUBU[5] = value;
                    }
                    break;
            }
        } else {
            switch (indicatorType) {
                case 13: // VOL
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekMV[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekMV[1] = value;
                    } else if (2 == paramIndex) {
                        paramCache[itemIndex].TekMV3 = value;
                    }
                    break;
                case 15: // KD
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekKD = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekRSV = value;
                    } else if (2 == paramIndex) {
                        paramCache[itemIndex].TekKWeight = value;
                    }
                    break;
                case 14: // RSI
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekRSI[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekRSI[1] = value;
                    }
                    break;
                case 16: // KDJ
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekKDJ[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekKDJ[1] = value;
                    } else if (2 == paramIndex) {
                        paramCache[itemIndex].TekKDJ[2] = value;
                    } else if (3 == paramIndex) {
                        paramCache[itemIndex].TekKDJ[3] = value;
                    }
                    break;
                case 18: // MACD
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekMACD[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekMACD[1] = value;
                    } else if (2 == paramIndex) {
                        paramCache[itemIndex].TekMACD[2] = value;
                    }
                    break;
                case 17: // Fast KD
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekFastKD[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekFastKD[1] = value;
                    }
                    break;
                case 20: // BIAS
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekBias = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekBias2 = value;
                    }
                    break;
                case 21: // MTM
                    // Writes one value into both slots, matching getParam, which exposes this
                    // indicator as a single parameter.
                    paramCache[itemIndex].TekMTM[0] = value;
                    paramCache[itemIndex].TekMTM[1] = value;
                    break;
                case 22: // OSC
                    paramCache[itemIndex].TekOSC[0] = value;
                    paramCache[itemIndex].TekOSC[1] = value;
                    break;
                case 23: // DMI
                    paramCache[itemIndex].TekDMI = value;
                    break;
                case 24: // %R
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekR = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekR2 = value;
                    }
                    break;
                case 25: // PSY
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekPSY = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekPSY2 = value;
                    }
                    break;
                case 26: // AR/BR
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekAR = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekBR = value;
                    }
                    break;
                case 27: // CCI
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekCCI[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekCCI[1] = value;
                    }
                    break;
                case 28: // VR
                    paramCache[itemIndex].TekVR = value;
                    break;
                case 29: // BBI
                    if (0 == paramIndex) {
                        paramCache[itemIndex].TekBBI[0] = value;
                    } else if (1 == paramIndex) {
                        paramCache[itemIndex].TekBBI[1] = value;
                    } else if (2 == paramIndex) {
                        paramCache[itemIndex].TekBBI[2] = value;
                    } else if (3 == paramIndex) {
                        paramCache[itemIndex].TekBBI[3] = value;
                    }

                    break;
                case 30: // ROC
                    paramCache[itemIndex].TekROC = value;
                    break;
                case 31: // EMV
                    paramCache[itemIndex].TekEMV = value;
                    break;
                case 32: // ACC
                    paramCache[itemIndex].TekACC = value;
                    break;
            }
        }
    }

    /**
     * Formats the raw value using the scale of the same slot, so initIndicatorInfo must already
     * have run for this type. With scale 10, a value of 25 prints as 2.5. With scale 100, the
     * fraction is printed as two separate digits, so 7 prints as 0.07 and 15 as 0.15.
     */
    public String formatParam(int itemIndex, int paramIndex) {
        int val = getParam(itemIndex, paramIndex);

        // A scale below 10 means the value is a plain integer and prints as-is.
        if (scales[paramIndex] < 10) {
            return String.format(Locale.getDefault(), "%d", val);
        } else if (scales[paramIndex] < 100) {
            return String.format(Locale.getDefault(), "%d.%d", (val / scales[paramIndex]),
                    (val % scales[paramIndex]));
        } else {
            return String.format(Locale.getDefault(), "%d.%d%d", (val / scales[paramIndex]),
                    (val % scales[paramIndex]) / 10, (val % scales[paramIndex]) % 10);
        }
    }

    /**
     * Builds a label and appends a range suffix showing the minimum, maximum and step of that
     * slot, scaled like formatParam. The label text comes from this method's own literals, not
     * from the labels table. On the sub chart, an unknown type gives an empty label.
     */
    public String describeItem(int index) {
        String txt = "";

        if (!mainChart) {
            switch (indicatorType) {
                case 13: // VOL
                    // Index 0 gets the first label. Indexes 1 and 2 get the next two. Any other
                    // index leaves the label empty.
                    if (0 == index) {
                        txt = "均量1";
                    } else if (1 == index) {
                        txt = "均量2";
                    } else if (2 == index) {
                        txt = "均量3";
                    }
                    break;
                case 15: // KD
                    if (0 == index) {
                        txt = "KD";
                    } else if (1 == index) {
                        txt = "RSV";
                    } else if (2 == index) {
                        txt = "K";
                    }
                    break;
                case 14: // RSI
                    if (0 == index) {
                        txt = "RSI1";
                    } else if (1 == index) {
                        txt = "RSI2";
                    }
                    break;
                case 16: // KDJ
                    if (0 == index) {
                        txt = "KD";
                    } else if (1 == index) {
                        txt = "RSV";
                    } else if (2 == index) {
                        txt = "K權重";
                    }

                    break;
                case 18: // MACD
                    if (0 == index) {
                        txt = "EMA1";
                    } else if (1 == index) {
                        txt = "EMA2";
                    } else if (2 == index) {
                        txt = "MACD";
                    }
                    break;
                case 17: // Fast KD
                    if (0 == index) {
                        txt = "KD";
                    } else if (1 == index) {
                        txt = "RSV";
                    }
                    break;
                case 20: // BIAS
                    if (0 == index) {
                        txt = "BIAS1";
                    } else if (1 == index) {
                        txt = "BIAS2";
                    }
                    break;
                case 21: // MTM
                    txt = "MTM";
                    break;
                case 22: // OSC
                    txt = "OSC";
                    break;
                case 23: // DMI
                    txt = "DMI";
                    break;
                case 24: // %R
                    if (0 == index) {
                        txt = "%R1";
                    } else if (1 == index) {
                        txt = "%R2";
                    }

                    break;
                case 25: // PSY
                    if (0 == index) {
                        txt = "PSY1";
                    } else if (1 == index) {
                        txt = "PSY2";
                    }
                    break;
                case 26: // AR/BR
                    if (0 == index) {
                        txt = "AR";
                    } else if (1 == index) {
                        txt = "BR";
                    }
                    break;
                case 27: // CCI
                    if (0 == index) {
                        txt = "CCI1";
                    } else if (1 == index) {
                        txt = "CCI2";
                    }
                    break;
                case 28: // VR
                    txt = "VR";
                    break;
                case 29: // BBI
                    if (0 == index) {
                        txt = "MA1";
                    } else if (1 == index) {
                        txt = "MA2";
                    } else if (2 == index) {
                        txt = "MA3";
                    } else if (3 == index) {
                        txt = "MA4";
                    }
                    break;
                case 30: // ROC
                    txt = "ROC";
                    break;
                case 31: // EMV
                    txt = "EOM";
                    break;
                case 32: // ACC
                    txt = "ACC";
                    break;
            }
        } else {
            // Main-chart types start from this default label. MIKE and the waterfall line keep it
            // for every index. The other main-chart types replace it, using an empty string for
            // indexes past their list.
            txt = "天數";

            switch (indicatorType) {
                case 0: // MA
                    if (0 == index) {
                        txt = "均價1";
                    } else if (1 == index) {
                        txt = "均價2";
                    } else if (2 == index) {
                        txt = "均價3";
                    } else if (3 == index) {
                        txt = "均價4";
                    } else if (4 == index) {
                        txt = "均價5";
                    } else {
                        txt = "";
                    }

                    break;
                case 2: // Bollinger band
                    if (0 == index) {
                        txt = "天數";
                    } else if (1 == index) {
                        txt = "上軌道";
                    } else if (2 == index) {
                        txt = "下軌道";
                    } else {
                        txt = "";
                    }

                    break;
                case 6: // SAR
                    if (0 == index) {
                        txt = "天數";
                    } else if (1 == index) {
                        txt = "加速因子";
                    } else if (2 == index) {
                        txt = "最大因子";
                    } else {
                        txt = "";
                    }

                    break;
                case 7: // MIKE

                    break;
                case 8: // waterfall line

                    break;
                case 1: // MA band
                    if (0 == index) {
                        txt = "天數";
                    } else if (1 == index) {
                        txt = "上(%)";
                    } else if (2 == index) {
                        txt = "下(%)";
                    } else if (3 == index) {
                        txt = "組數";
                    } else {
                        txt = "";
                    }
                    break;
                // Main-chart types without a case, such as 3, 4, 5 and 66, get an empty label
                // before the suffix is appended.
                default:
                    txt = "";
                    break;
            }
        }

        // The suffix needs the tables for index, so initIndicatorInfo must already have filled
        // them. Bollinger slot 1 with scale 10 gives 0.1, 10.0 and 0.1. SAR slot 1 with scale 100
        // uses %02d on the remainder, giving 0.01, 0.10 and 0.01.
        if (scales[index] < 10) {
            txt += String.format(Locale.getDefault(), "範圍(%d-%d,%d)", minValues[index], maxValues[index], steps[index]);
        } else if (scales[index] >= 10 && scales[index] < 100) {
            txt += String.format(Locale.getDefault(), "範圍(%d.%d-%d.%d,%d.%d)",
                    (minValues[index] / scales[index]), minValues[index] % scales[index],
                    (maxValues[index] / scales[index]), maxValues[index] % scales[index],
                    (steps[index] / scales[index]), steps[index] % scales[index]);
        } else {
            txt += String.format(Locale.getDefault(), "範圍(%d.%02d-%d.%02d,%d.%02d)",
                    (minValues[index] / scales[index]), minValues[index] % scales[index],
                    (maxValues[index] / scales[index]), maxValues[index] % scales[index],
                    (steps[index] / scales[index]), steps[index] % scales[index]);
        }

        return txt;
    }

    /**
     * Maps a type id to its display title, and covers more ids than the parameter methods do. An
     * id not listed for the chart selected by mainChart returns an empty string.
     */
    public String getTitle() {

        String title = "";

        if (mainChart) {
            switch (indicatorType) {
                case 0:
                    title = "MA移動平均線";
                    break;
                case 2:
                    title = "布林軌道線";
                    break;
                case 7:
                    title = "MIKE";
                    break;
                case 6:
                    title = "SAR";
                    break;
                case 1:
                    title = "MA軌道線";
                    break;
                case 8:
                    title = "瀑布線";
                    break;
                case 5:
                    title = "鱷魚線";
                    break;
                case 4:
                    title = "三關價";
                    break;
                case 3:
                    title = "CDP";
                    break;
                case 66:
                    title = "賺錢指標";
                    break;
            }
        } else {
            switch (indicatorType) {
                case 10:
                    title = "K線";
                    break;
                case 11:
                    title = "紅綠線";
                    break;
                case 12:
                    title = "紅綠燈";
                    break;
                case 15:
                    title = "KD";
                    break;
                case 16:
                    title = "KDJ";
                    break;
                case 17:
                    title = "Fast KD";
                    break;
                case 18:
                    title = "MACD";
                    break;
                case 13:
                    title = "VOL";
                    break;
                case 19:
                    title = "OBV";
                    break;
                case 22:
                    title = "震盪量";
                    break;
                case 14:
                    title = "RSI";
                    break;
                case 25:
                    title = "心理線";
                    break;
                case 20:
                    title = "乖離率";
                    break;
                case 24:
                    title = "威廉";
                    break;
                case 21:
                    title = "動量";
                    break;
                case 23:
                    title = "DMI";
                    break;
                case 26:
                    title = "AR/BR";
                    break;
                case 27:
                    title = "CCI";
                    break;
                case 28:
                    title = "VR";
                    break;
                case 29:
                    title = "BBI";
                    break;
                case 30:
                    title = "ROC";
                    break;
                case 31:
                    title = "EMV";
                    break;
                case 32:
                    title = "ACC";
                    break;
                case 37:
                    title = "賺錢趨勢(僅支援日線)";
                    break;
                case 34:
                    title = "牛郎線";
                    break;
                case 35:
                    title = "織女線";
                    break;
                case 33:
                    title = "新三價線";
                    break;
                case 36:
                    title = "月營收";
                    break;

                // Ids 60 to 65 and 40 to 53 have titles but no case in initIndicatorInfo, getParam
                // or setParam, so they expose no editable parameters.
                case 60:
                    title = "外資持股";
                    break;
                case 61:
                    title = "外資持股比率";
                    break;
                case 62:
                    title = "外資買賣超";
                    break;
                case 63:
                    title = "投信買賣超";
                    break;
                case 64:
                    title = "自營商買賣超";
                    break;

                case 65:
                    title = "法人買賣超";
                    break;
                case 40:
                    title = "融資餘額";
                    break;
                case 41:
                    title = "融券餘額";
                    break;
                case 42:
                    title = "當沖量";
                    break;
                case 43:
                    title = "融資增減";
                    break;
                case 44:
                    title = "融券增減";
                    break;
                case 45:
                    title = "淨成交量";
                    break;
                case 46:
                    title = "未平倉量";
                    break;
                case 47:
                    title = "淨融資";
                    break;
                case 48:
                    title = "融資使用率";
                    break;
                case 49:
                    title = "融券使用率";
                    break;
                case 50:
                    title = "券資比";
                    break;
                case 51:
                    title = "資量比";
                    break;
                case 52:
                    title = "券量比";
                    break;
                case 53:
                    title = "當沖比";
                    break;
            }
        }

        // Empty when no case matched.
        return title;
    }
}
