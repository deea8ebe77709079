/*
 * Wraps a private SharedPreferences file named MyShare, with one getter and one setter per
 * setting. Getters fall back to defaults when nothing is stored: lock off, and the bundled im1.jpg
 * asset URL. Setters use apply(), which updates the in-memory values at once and writes to disk in
 * the background.
 */
package com.elnefen.kpop.bangtan.unt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: passcode ("" when none), lock on/off and background path.
 */
public class MyShare {
    private SharedPreferences share;

    public MyShare(Context context) {
        share = context.getSharedPreferences("MyShare", Context.MODE_PRIVATE);
    }

    public String getPass() {
        return share.getString("pass", "");
    }

    public void putPass(String pass) {
        share.edit().putString("pass", pass).apply();
    }

    public boolean isEnbLock() {
        return share.getBoolean("enb_lock", false);
    }

    public void putEnbLock(boolean enb) {
        share.edit().putBoolean("enb_lock", enb).apply();
    }

    public String getBackground() {
        return share.getString("background", "file:///android_asset/photo/im1.jpg");
    }

    public void putBackground(String path) {
        share.edit().putString("background", path).apply();
    }
}
