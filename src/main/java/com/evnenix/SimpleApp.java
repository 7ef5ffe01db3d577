/*
 * Initializes the Facebook Audience Network SDK when the application process starts.
 */
package com.evnenix;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class SimpleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }
}
