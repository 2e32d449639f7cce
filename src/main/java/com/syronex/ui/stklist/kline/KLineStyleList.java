/*
 * Builds and holds three style lists. Two come from the data service's sub-service names for
 * consult ID 8, each with built-in defaults when the service reports none. The third holds twelve
 * user-defined styles read from local settings. The constructor must fetch the service names
 * first, because the first two loaders read service entries 0 and 1. getStyles hands out the
 * stored lists themselves, so callers share them with this class.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;

import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_SUB_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_SUB_SERVICE_NAME_ITEM;
import com.syronex.kernel.serviceapi.ZentcDataAPI;

import java.util.ArrayList;

public class KLineStyleList {

    private ZENTC_SERVICE_NAME_INFO serviceInfo;
    private ArrayList<KLineStyleItem> primaryStyles;
    private ArrayList<KLineStyleItem> secondaryStyles;
    private ArrayList<KLineStyleItem> selfStyles;
    private Context context;

    public KLineStyleList(Context context) {
        this.context = context;

        serviceInfo = new ZENTC_SERVICE_NAME_INFO();
        serviceInfo.nConsultID = 8;
        // The query fills serviceInfo in place. serviceData must hold at least two entries for the
        // loaders below.
        ZentcDataAPI.GetServiceName(serviceInfo);

        primaryStyles = new ArrayList<KLineStyleItem>();
        secondaryStyles = new ArrayList<KLineStyleItem>();
        selfStyles = new ArrayList<KLineStyleItem>();

        loadPrimary();
        loadSecondary();
        loadSelf();
    }

    /**
     * Types 0, 1 and 2 select the primary, secondary and self lists. Any other type gets a fresh
     * empty list that is not kept.
     */
    public ArrayList<KLineStyleItem> getStyles(int type) {
        ArrayList<KLineStyleItem> list = new ArrayList<KLineStyleItem>();

        switch (type) {
            case 0:
                list = primaryStyles;
                break;
            case 1:
                list = secondaryStyles;
                break;
            case 2:
                list = selfStyles;
                break;
        }

        return list;
    }

    private void loadPrimary() {
        primaryStyles.clear();

        ZENTC_SUB_SERVICE_NAME_INFO subInfo = new ZENTC_SUB_SERVICE_NAME_INFO();
        subInfo.nConsultID = 8;
        subInfo.nServiceID = serviceInfo.serviceData[0].nServiceID;
        ZentcDataAPI.GetSubServiceName(subInfo);

        // With records from the service, each entry puts its title in all three name slots and
        // takes the service's sub-service ID and a lowercased icon name. formulaTrend 0 marks this
        // list.
        if (subInfo.nCount > 0) {
            for (int i = 0; i < subInfo.nCount; i++) {
                ZENTC_SUB_SERVICE_NAME_ITEM rec = subInfo.subServiceData[i];
                KLineStyleItem style = new KLineStyleItem(context);

                style.position = i;
                style.formulaTrend = 0;
                String title = rec.sSubServiceName;
                style.setName(0, title);
                style.setName(1, title);
                style.setName(2, title);
                style.serviceIdEx = subInfo.nServiceID;
                style.subServiceIdEx = rec.nSubServiceID;
                style.loadIcon(rec.sImageName.toLowerCase());
                primaryStyles.add(style);
            }
        } else {
            // With no records, twelve fixed title and icon-name pairs are used instead, and each
            // pair's index becomes the sub-service ID. The service ID still comes from the query.
            String[][] defaults = {
                    {"長紅線", "c08s00ss00"}, {"盤整突破", "c08s00ss01"},
                    {"下引鎚子", "c08s00ss02"}, {"旭日東昇", "c08s00ss03"},
                    {"長紅吞噬", "c08s00ss04"}, {"長紅貫穿", "c08s00ss05"},
                    {"紅三兵", "c08s00ss06"}, {"孤島晨星", "c08s00ss07"},
                    {"母子脫困", "c08s00ss08"}, {"上升三法", "c08s00ss09"},
                    {"缺口脫困", "c08s00ss10"}, {"低檔五連陽", "c08s00ss11"}
            };
            for (byte i = 0; i < defaults.length; i++) {
                KLineStyleItem style = new KLineStyleItem(context);
                style.position = i;
                style.formulaTrend = 0;
                String title = defaults[i][0];
                style.setName(0, title);
                style.setName(1, title);
                style.setName(2, title);
                style.serviceIdEx = subInfo.nServiceID;
                style.subServiceIdEx = i;
                style.loadIcon(defaults[i][1]);
                primaryStyles.add(style);
            }
        }
    }

    /**
     * Works like the primary loader, but reads service entry 1 and sets formulaTrend 1.
     */
    private void loadSecondary() {
        secondaryStyles.clear();

        ZENTC_SUB_SERVICE_NAME_INFO subInfo = new ZENTC_SUB_SERVICE_NAME_INFO();
        subInfo.nConsultID = 8;
        subInfo.nServiceID = serviceInfo.serviceData[1].nServiceID;
        ZentcDataAPI.GetSubServiceName(subInfo);

        if (subInfo.nCount > 0) {
            for (int i = 0; i < subInfo.nCount; i++) {
                ZENTC_SUB_SERVICE_NAME_ITEM rec = subInfo.subServiceData[i];
                KLineStyleItem style = new KLineStyleItem(context);
                style.position = i;
                style.formulaTrend = 1;
                String title = rec.sSubServiceName;
                style.setName(0, title);
                style.setName(1, title);
                style.setName(2, title);
                style.serviceIdEx = subInfo.nServiceID;
                style.subServiceIdEx = rec.nSubServiceID;
                style.loadIcon(rec.sImageName.toLowerCase());
                secondaryStyles.add(style);
            }
        } else {
            String[][] defaults = {
                    {"長黑線", "c08s01ss00"}, {"盤整下殺", "c08s01ss01"},
                    {"上影吊首", "c08s01ss02"}, {"烏雲罩頂", "c08s01ss03"},
                    {"長黑吞噬", "c08s01ss04"}, {"長黑貫穿", "c08s01ss05"},
                    {"黑三兵", "c08s01ss06"}, {"孤島夜星", "c08s01ss07"},
                    {"母子棄守", "c08s01ss08"}, {"下降三法", "c08s01ss09"},
                    {"缺口棄守", "c08s01ss10"}, {"高檔五連陰", "c08s01ss11"}
            };
            for (byte i = 0; i < defaults.length; i++) {
                KLineStyleItem style = new KLineStyleItem(context);
                style.position = i;
                style.formulaTrend = 1;
                String title = defaults[i][0];
                style.setName(0, title);
                style.setName(1, title);
                style.setName(2, title);
                style.serviceIdEx = subInfo.nServiceID;
                style.subServiceIdEx = i;
                style.loadIcon(defaults[i][1]);
                secondaryStyles.add(style);
            }
        }
    }

    /**
     * Rebuilds the twelve self entries, clearing first so a repeat call does not duplicate them.
     * Entry i reads the store KLineData_SelfTrend followed by i, for i from 0 to 11.
     */
    public void loadSelf() {
        selfStyles.clear();
        for (int i = 0; i < 12; i++) {
            KLineStyleItem style = new KLineStyleItem(context);
            style.loadSettings("KLineData_SelfTrend" + String.valueOf(i));
            // Fields set after loadSettings keep these values whatever was stored: a default name
            // numbered from 1, formulaTrend 2, service ID 2 and the index as sub-service ID.
            style.defaultName = String.format("自訂%d", i + 1);
            style.formulaTrend = 2;
            style.position = i;
            style.serviceIdEx = 2;
            style.subServiceIdEx = (byte) i;
            selfStyles.add(style);
        }
    }
}
