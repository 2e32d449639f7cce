/*
 * Persists one text-to-speech toggle in a private shared-preferences file: load reads it on
 * construction, the setter changes it in memory only, and refresh writes it back.
 */
package com.syronex.ui.stktech.queenfutures;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronex.ui.stktech.ChartContentProvider;

/**
 * 保存用户的tts定制
 */
public class TtsSettings implements ChartContentProvider {

    private Context context;
    private String nameFile = "Tech_QueenFutures";
    private boolean isTTS;

    public TtsSettings(Context context) {
        this.context = context;
        load();
    }


    public void load() {
        SharedPreferences prefs = context.getSharedPreferences(
                nameFile, Context.MODE_PRIVATE);
        // Defaults to enabled when nothing has been saved.
        isTTS = prefs.getBoolean("TTSButton",true);
    }


    @Override
    public void refresh() {
        SharedPreferences prefs = context.getSharedPreferences(
                nameFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("TTSButton", isTTS);
        // If the synchronous commit fails, apply queues an asynchronous write instead.
        if (!editor.commit()) {
            editor.apply();
        }
    }

    @Override
    public Object getContent() {
        return getTtsEnabled();
    }

    public Boolean getTtsEnabled() {
        return isTTS;
    }

    public void setTtsEnabled(Boolean ttsEnabled) {
        // Unboxing here means a null argument throws NullPointerException.
        isTTS = ttsEnabled;
    }
}
