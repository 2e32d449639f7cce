/*
 * Holds per-build chart menu settings. The application package name decides a variant number and a
 * starting feature level. For one variant the level can later be changed by updateLevel, and a
 * color table is filled. The builder methods then assemble ChildItem arrays of line types, overlay
 * indicators, time frames and sub-chart items from variant, level and mode. The count getters
 * return the size each builder writes (getLevelCount, getPanelIndex, getChartKind,
 * getPanelOffset), so callers size an array first and then fill it. Call setMode and updateLevel
 * before the getters and builders, because both read the fields those calls change.
 */
package com.syronex.ui.stktech.baseframe;

import android.content.Context;

import com.syronex.config.AppServices;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.ui.stktech.StkTechExpandableList.ChildItem;
import com.syronex.ui.stktech.StkTechExpandableList.GroupItem;

import java.util.Arrays;

public class ChartConfig {
    /**
     * Build selector taken from the package name: 0, 1, 2, 4, 5, 6 or 7; 3 is never assigned here.
     * An unmatched package keeps 5.
     */
    private int variant;
    /**
     * Feature level: 1, 2 or 3, or -1 after updateLevel(16) on variant 5. Higher levels add
     * intraday time frames and extra sub-chart items.
     */
    private int level;

    /**
     * Runs once from each constructor and matches the package name by exact string equality. cls
     * matters only for the last package name, where a class named JustinTech selects 7 and
     * anything else, including null, selects 0.
     */
    private void configure(Context context, Class cls) {
        String spVar;
        // Preset so that a package matching none of the branches falls back to variant 5.
        variant = 5;
        spVar = context.getPackageName();
        if (spVar.equals("com.syronex.ap.atom"))
            variant = 0;
        else if (spVar.equals("com.syronex.ap.stocklights"))
            variant = 1;
        else if (spVar.equals("com.syronex.ap.biaostock"))
            variant = 2;
        else if (spVar.equals("com.syronex.ap.moneywinner"))
            variant = 4;
        else if (spVar.equals("com.syronex.ap.queenfutures")) {
            variant = 5;
            // Only this branch creates colorTable, so getColorTable returns null for every other
            // package. Each key maps to six ARGB ints.
            colorTable = new androidx.collection.ArrayMap<String, int[]>(5);
            colorTable.put("r", new int[] {0xffff0000, 0xff990000, 0xffff0000, 0xff990000, 0xffff0000, 0xff990000});
            colorTable.put("g", new int[] {0xff00ff00, 0xff009800, 0xff00ff00, 0xff009800, 0xff00ff00, 0xff009800});
            colorTable.put("hr", new int[] {0xffff00fe, 0xffaf009c, 0xffff00fe, 0xffaf009c, 0xffff00fe, 0xffaf009c});
            colorTable.put("hg", new int[] {0xff00fff7, 0xff02aea9, 0xff00fff7, 0xff02aea9, 0xff00fff7, 0xff02aea9});
            colorTable.put("y", new int[] {0xffffff00, 0xffffff00, 0xffffff00, 0xffffff00, 0xffffff00, 0xffffff00});
        }
        else if (spVar.equals("com.morerich.ap.daren"))
            variant = 6;
        else if (spVar.equals("com.morerich.ap.justin"))
            if ((null != cls) && cls.getName().equals("com.syronex.ui.justintech.JustinTech"))
                variant = 7;
            else
                variant = 0;
        // Level 1 is the default for variant 5 and for unmatched packages. variant 5 stays at 1
        // until updateLevel moves it.
        level = 1;
        if (spVar.equals("com.syronex.ap.atom")) {
            boolean bl2;
            boolean bl;
            // Both service states are read before either is applied.
            bl = (1 == BmsData.GetServiceState(AppServices.getTypeTwo()));
            bl2 = (1 == BmsData.GetServiceState(AppServices.getTypeOne()));
            if (bl)
                level = 2;
            // This test runs after the previous one, so the type-one service wins. With both
            // states equal to 1 the level ends at 3, not 2.
            if (bl2)
                level = 3;
        }
        else if (spVar.equals("com.syronex.ap.stocklights"))
            level = 3;
        else if (spVar.equals("com.syronex.ap.biaostock"))
            level = 3;
        else if (spVar.equals("com.syronex.ap.moneywinner"))
            level = 3;
        else if (spVar.equals("com.morerich.ap.daren"))
            level = 3;
        else if (spVar.equals("com.morerich.ap.justin"))
            level = 3;
    }

    /**
     * cls only affects the variant choice for the last package name compared in configure.
     */
    public ChartConfig(Context context, Class cls) {
        configure(context, cls);
    }

    /**
     * Passes a null class, so that package always gets variant 0 from this constructor.
     */
    public ChartConfig(Context context) {
        configure(context, null);
    }

    /**
     * Set by setMode and read by getEnabledIndicators, getPanelOffset, buildMainItems and
     * getCandleStyle. It stays 0 until set.
     */
    private int mode;
    private androidx.collection.ArrayMap<String, int[]> colorTable;

    public void setMode(int i) {
        mode = i;
    }

    /**
     * Has an effect only on variant 5: 16 sets level -1, which unlocks the sixth line type and the
     * extra items; any other value sets 3. Other variants ignore the call.
     */
    public void updateLevel(int i) {
        if ((5 == variant) && (16 == i))
            level = -1;
        else if (5 == variant)
            level = 3;
    }

    /**
     * Returns one flag per entry of MenuConfig.stockButtons, all false unless a branch below sets
     * them.
     */
    public boolean[] getEnabledIndicators(){
        int j;
        boolean spBlArray[] = new boolean[MenuConfig.stockButtons.length];
        Arrays.fill(spBlArray, false);
        switch (variant) {
            // Variant 1 enables buttons by their code, and only in mode 5. In any other mode every
            // flag stays false.
            case 1:
                switch (mode) {
                    case 5:
                        for (j = 0; j < MenuConfig.stockButtons.length; j++) {
                            switch (MenuConfig.stockButtons[j].getCode()) {
                                case 201:
                                case 202:
                                case 203:
                                    spBlArray[j] = true;
                                    break;
                            }
                        }
                        break;
                }
                break;
            // Other variants enable by position, not by code: slots 0, 1, 2 and 11. The loop bound
            // skips slot 11 when fewer than 12 buttons exist.
            default:
                for (j = 0; j < spBlArray.length; j++) {
                    switch (j) {
                        case 0:
                        case 1:
                        case 2:
                        case 11:
                            spBlArray[j] = true;
                            break;
                    }
                }
                break;
        }
        return spBlArray;
    }

    public androidx.collection.ArrayMap<String, int[]> getColorTable() {
        return colorTable;
    }

    /**
     * Size for buildLineTypes. Variants 3 and 7 fall through with 0.
     */
    public int getLevelCount(){
        int cnt = 0;
        switch (variant) {
            case 0:
            case 1:
            case 2:
            case 4:
                cnt = 5;
                break;
            case 5:
                // Level -1 adds the sixth line type that buildLineTypes appends, giving 6.
                cnt = (-1 == this.level) ? 6 : 5;
                break;
            case 6:
                cnt = 5;
                break;
        }
        return cnt;
    }

    /**
     * Writes five fixed entries plus one for variant 5 at level -1. cnt must be at least that many
     * or an ArrayIndexOutOfBoundsException is thrown, and extra slots stay null.
     */
    public ChildItem[] buildLineTypes(int cnt){
        int i = 0;
        ChildItem spVar[] = new ChildItem[cnt];

        spVar[i] = new ChildItem();
        spVar[i].text = "K線";
        spVar[i++].index = 0;
        spVar[i] = new ChildItem();
        spVar[i].text = "美國線";
        spVar[i++].index = 1;
        spVar[i] = new ChildItem();
        spVar[i].text = "收盤線";
        spVar[i++].index = 2;
        spVar[i] = new ChildItem();
        spVar[i].text = "寶塔線";
        spVar[i++].index = 3;
        spVar[i] = new ChildItem();
        spVar[i].text = "裁縫線";
        spVar[i++].index = 4;
        if ((5 == variant) && (-1 == this.level)) {
            spVar[i] = new ChildItem();
            spVar[i].text = "哨兵線";
            spVar[i++].index = 5;
        }

        return spVar;
    }

    /**
     * Equals the number of entries buildIndicatorItems writes: 9 base items, plus 1 for variant 4
     * (10), plus 2 for variant 1 (11), or plus 1 for variant 5 at level -1 (10).
     */
    public int getPanelIndex() {
        int result;

        switch (this.variant) {
            case 0:
                result = 9;
                break;
            case 1:
                result = 11;
                break;
            case 2:
                result = 9;
                break;
            case 4:
                result = 10;
                break;
            case 6:
                result = 9;
                break;
            case 5:
                result = (-1 == this.level) ? 10 : 9;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    /**
     * The index values are item codes, not positions. The variant 4 extra is inserted second with
     * code 66, so later items shift down one slot.
     */
    public ChildItem[] buildIndicatorItems(int cnt){
        int i = 0;
        ChildItem spVar[] = new ChildItem[cnt];

        spVar[i] = new ChildItem();
        spVar[i].text = "MA(移動平均線)";
        spVar[i++].index = 0;

        if (4 == variant) {
            spVar[i] = new ChildItem();
            spVar[i].text = "賺錢指標(僅支援日線,K線線型)";
            spVar[i++].index = 66;
        }

        spVar[i] = new ChildItem();
        spVar[i].text = "MA軌道線";
        spVar[i++].index = 1;
        spVar[i] = new ChildItem();
        spVar[i].text = "BBands(布林軌道線)";
        spVar[i++].index = 2;
        spVar[i] = new ChildItem();
        spVar[i].text = "CDP當沖線";
        spVar[i++].index = 3;
        spVar[i] = new ChildItem();
        spVar[i].text = "三關價";
        spVar[i++].index = 4;
        spVar[i] = new ChildItem();
        spVar[i].text = "鱷魚線";
        spVar[i++].index = 5;
        spVar[i] = new ChildItem();
        spVar[i].text = "SAR(拋物線指標)";
        spVar[i++].index = 6;
        spVar[i] = new ChildItem();
        spVar[i].text = "MIKE 麥克指標";
        spVar[i++].index = 7;
        spVar[i] = new ChildItem();
        spVar[i].text = "PUBU瀑布線";
        spVar[i++].index = 8;
        if (1 == variant) {
            spVar[i] = new ChildItem();
            spVar[i].text = "紅綠線";
            spVar[i++].index = 9;
            spVar[i] = new ChildItem();
            spVar[i].text = "紅綠燈";
            spVar[i++].index = 10;
        }
        if (5 == variant &&  -1 == level) {
            spVar[i] = new ChildItem();
            spVar[i].text = "哨兵線";
            spVar[i++].index = 67;
        }

        return spVar;
    }

    /**
     * Equals the entry count buildTimeItems writes for the same barsType, and the tests run in the
     * same order. Example: level 3 with barsType 5 gives daily, weekly, monthly and the four
     * minute frames without 1-minute, which is 7; any other barsType adds 1-minute for 8.
     */
    public int getChartKind(byte barsType) {
        if ((5 == variant) && (-1 == this.level))
            return 6;
        // Variants 6 and 7 are tested before level, so their level 3 never reaches the later
        // checks.
        if ((7 == variant) || ((6 == variant)))
            return 2;
        if (1 == this.level)
            return 3;
        if ((3 == this.level) && (5 == barsType))
            return 7;
        if (2 == this.level)
            return 7;
        return 8;
    }

    /**
     * cnt should come from getChartKind(barsType); a smaller array overflows while filling.
     */
    public ChildItem[] buildTimeItems(int cnt, byte barsType) {
        int i = 0;
        ChildItem spVar[] = new ChildItem[cnt];

        // These variants get only daily and 60-minute, and return before any level-based item.
        if ( (7 == variant) || (6 == variant)) {
            spVar[i] = new ChildItem();
            spVar[i].text = "日線";
            spVar[i++].index = 0;

            spVar[i] = new ChildItem();
            spVar[i].text = "60分";
            spVar[i++].index = 7;
            return spVar;
        }
        spVar[i] = new ChildItem();
        spVar[i].text = "日線";
        spVar[i++].index = 0;
        spVar[i] = new ChildItem();
        spVar[i].text = "週線";
        spVar[i++].index = 1;
        // Level -1 skips monthly and 1-minute but keeps the four minute frames, 6 entries in all.
        if ((5 == variant) && (-1 == this.level)) {
            spVar[i] = new ChildItem();
            spVar[i].text = "5分";
            spVar[i++].index = 4;
            spVar[i] = new ChildItem();
            spVar[i].text = "15分";
            spVar[i++].index = 5;
            spVar[i] = new ChildItem();
            spVar[i].text = "30分";
            spVar[i++].index = 6;
            spVar[i] = new ChildItem();
            spVar[i].text = "60分";
            spVar[i++].index = 7;
            return spVar;
        }
        spVar[i] = new ChildItem();
        spVar[i].text = "月線";
        spVar[i++].index = 2;
        if (1 < this.level) {
            // 1-minute needs level 3 and a barsType other than 5. Level 2 gets only the four
            // longer minute frames.
            if ((5 != barsType) && (2 < this.level)) {
                spVar[i] = new ChildItem();
                spVar[i].text = "1分";
                spVar[i++].index = 3;
            }
            spVar[i] = new ChildItem();
            spVar[i].text = "5分";
            spVar[i++].index = 4;
            spVar[i] = new ChildItem();
            spVar[i].text = "15分";
            spVar[i++].index = 5;
            spVar[i] = new ChildItem();
            spVar[i].text = "30分";
            spVar[i++].index = 6;
            spVar[i] = new ChildItem();
            spVar[i].text = "60分";
            spVar[i++].index = 7;
        }
        return spVar;
    }

    public int getPanelOffset() {
        int result = 0;

        switch (this.variant) {
            case 0:
                // Variant 0 subtracts one where buildMainItems drops monthly revenue for modes 10,
                // 11 and 4. Level above 2 adds the two extra items, giving 22/23 or 24/25.
                if (2 >= this.level) result = (10 == this.mode || 11 == this.mode || 4 == this.mode) ? 22 : 23;
                else result = (10 == this.mode || 11 == this.mode || 4 == this.mode) ? 24 : 25;
                break;
            case 1:
                result = 25;
                break;
            case 2:
                result = 23;
                break;
            case 4:
                result = 24;
                break;
            case 6:
                result = 23;
                break;
            case 5:
                result = (-1 == this.level) ? 24 : 23;
                break;
        }

        return result;
    }

    /**
     * Index codes run from 10 upward. Optional items are placed by variant, level and mode, so
     * positions differ between builds and callers must go by index rather than slot.
     */
    public ChildItem[] buildMainItems(int cnt){
        int i = 0;
        ChildItem spVar[] = new ChildItem[cnt];
        spVar[i] = new ChildItem();
        spVar[i].text = "K線";
        spVar[i++].index = 10;

        if( 4 == variant){
            spVar[ i] = new ChildItem();
            spVar[ i].text = "賺錢趨勢(僅支援日線)";
            spVar[ i++].index = 37;
        }

        if( 1 == variant){
            spVar[ i] = new ChildItem();
            spVar[ i].text = "紅綠線";
            spVar[ i++].index = 11;
            spVar[ i] = new ChildItem();
            spVar[ i].text = "紅綠燈";
            spVar[ i++].index = 12;
        }
        spVar[ i] = new ChildItem();
        spVar[ i].text = "VOL";
        spVar[ i++].index = 13;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "RSI";
        spVar[ i++].index = 14;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "KD";
        spVar[ i++].index = 15;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "KDJ";
        spVar[ i++].index = 16;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "Fast KD";
        spVar[ i++].index = 17;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "MACD";
        spVar[ i++].index = 18;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "OBV";
        spVar[ i++].index = 19;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "乖離率";
        spVar[ i++].index = 20;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "動量";
        spVar[ i++].index = 21;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "震盪量";
        spVar[ i++].index = 22;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "DMI";
        spVar[ i++].index = 23;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "威廉";
        spVar[ i++].index = 24;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "心理線";
        spVar[ i++].index = 25;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "AR/BR";
        spVar[ i++].index = 26;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "CCI";
        spVar[ i++].index = 27;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "VR";
        spVar[ i++].index = 28;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "BBI";
        spVar[ i++].index = 29;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "ROC";
        spVar[ i++].index = 30;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "EMV";
        spVar[ i++].index = 31;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "ACC";
        spVar[ i++].index = 32;
        spVar[ i] = new ChildItem();
        spVar[ i].text = "新三價線";
        spVar[ i++].index = 33;
        // Only variant 0 with level 3 gets these two, which is why getPanelOffset adds 2 there.
        if ((0 == variant) && (2 < this.level)) {
            spVar[i] = new ChildItem();
            spVar[i].text = "牛郎線";
            spVar[i++].index = 34;
            spVar[i] = new ChildItem();
            spVar[i].text = "織女線";
            spVar[i++].index = 35;
        }

        // This reuses the first item's label under a different code, 38.
        if ((5 == variant) && (-1 == this.level)) {
            spVar[i] = new ChildItem();
            spVar[i].text = "K線";
            spVar[i++].index = 38;
        }

        // modes 10, 11 and 4 do not offer the monthly revenue item
        if ((10 == this.mode) || (11 == this.mode) || (4 == this.mode) )
            return spVar;

        spVar[ i] = new ChildItem();
        spVar[ i].text = "月營收";
        spVar[ i++].index = 36;

        return spVar;
    }

    public PeriodOptions getPeriodOptions() {
        return new PeriodOptions();
    }

    public int getVariant() {
        return variant;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns 2 for modes 10, 11 and 4, and 4 for every other mode, including the default 0.
     */
    public int getCandleStyle() {
        int pivotSP = 4;
        if ((10 == this.mode) || ((11 == this.mode)))
            pivotSP = 2;

        if (4 == this.mode)
            pivotSP = 2;

        return pivotSP;
    }

    public int getSpacing() {
        return 4;
    }

    /**
     * Inner (non-static) class, so each instance is tied to the ChartConfig that created it,
     * though no method here reads the outer fields.
     */
    public class PeriodOptions {
        public int[] getPeriodCodes(){
            return new int[] {0x06, 0x03, 0x00};
        }

        /**
         * The outer array has three slots but only the first two are filled; slot 2 stays null.
         * Slot order matches the group order in getOptionItems.
         */
        public ChildItem[][] getOptionGroups(){
            int sessCnt = 2;
            ChildItem periods[], sensitivities[];
            ChildItem spVar[][] = new ChildItem[sessCnt + 1][];
            int i;

            // Same six time frames that buildTimeItems gives variant 5 at level -1.
            periods = spVar[0] = new ChildItem[6];
            i = 0;
            periods[i] = new ChildItem();
            periods[i].text = "日線";
            periods[i++].index = 0;
            periods[i] = new ChildItem();
            periods[i].text = "週線";
            periods[i++].index = 1;
            periods[i] = new ChildItem();
            periods[i].text = "5分";
            periods[i++].index = 4;
            periods[i] = new ChildItem();
            periods[i].text = "15分";
            periods[i++].index = 5;
            periods[i] = new ChildItem();
            periods[i].text = "30分";
            periods[i++].index = 6;
            periods[i] = new ChildItem();
            periods[i].text = "60分";
            periods[i++].index = 7;

            // Three sensitivity choices with indexes 0, 1 and 2.
            sensitivities = spVar[1] = new ChildItem[3];
            i = 0;
            sensitivities[i] = new ChildItem();
            sensitivities[i].text = "靈敏";
            sensitivities[i++].index = 0;
            sensitivities[i] = new ChildItem();
            sensitivities[i].text = "正常";
            sensitivities[i++].index = 1;
            sensitivities[i] = new ChildItem();
            sensitivities[i].text = "緩慢";
            sensitivities[i++].index = 2;

            return spVar;
        }

        /**
         * Returns three groups matching the slots of getOptionGroups. Only the third is a
         * checkable style-2 group.
         */
        public GroupItem[] getOptionItems(boolean... chks){
            GroupItem spVar[];
            int i = 0;

            spVar = new GroupItem[3];

            spVar[i] = new GroupItem();
            spVar[i++].title = "週期";

            spVar[i] = new GroupItem();
            spVar[i++].title = "操作靈敏度";

            spVar[i] = new GroupItem();
            spVar[i].title = "抵扣值";
            spVar[i].style = 2;
            // At least one boolean must be passed; calling with no arguments throws
            // ArrayIndexOutOfBoundsException here.
            spVar[i++].checked = chks[0];

            return spVar;
        }
    }
}
