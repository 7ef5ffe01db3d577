/*
 * Wraps the private "SharePref" preferences file, which holds two flags that read false until they
 * are written: the Facebook-ads flag, which is only read here, and an item-click flag that callers
 * set and read.
 */
package com.evnenix.Utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref {
    private static final String FACEBOOK_ADS = "facebookAds";
    private static final String ITEM_CLICK = "itemClick";
    private final SharedPreferences mPreferences;

    public SharePref(Context context) {
        mPreferences = context.getSharedPreferences("SharePref", Context.MODE_PRIVATE);
    }

    /**
     * AdMob is the default network; Facebook only when stored true.
     */
    public boolean isFacebookAds() {
        return mPreferences.getBoolean(FACEBOOK_ADS, false);
    }

    public boolean isItemClick() {
        return mPreferences.getBoolean(ITEM_CLICK, false);
    }

    public void setItemClick(boolean itemClick) {
        // apply writes to disk in the background, but the next read sees the new value at once.
        mPreferences.edit().putBoolean(ITEM_CLICK, itemClick).apply();
    }
}
