/*
 * Wraps one private SharedPreferences file, opened by name through the application context. Its
 * typed getters return the given default for a missing key, and each setter commits one value.
 */
package com.beltetor.voicechanger.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltetor.voicechanger.VoiceChangeApplication;

public class PrefsStore {

    private SharedPreferences prefs;

    private PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsStore open(String name) {
        SharedPreferences prefs = VoiceChangeApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        return new PrefsStore(prefs);
    }

    /**
     * Returns a fresh editor, and changes made on it persist only after commit or apply.
     */
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }


    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously and blocks the calling thread until storage is updated.
        edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value).commit();
    }
}
