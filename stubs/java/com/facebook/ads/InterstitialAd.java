// Stand-in for the Facebook Audience Network SDK (an ad service that is not served here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void loadAd(LoadConfig config) {
    }

    public LoadConfig.Builder buildLoadAdConfig() {
        return new LoadConfig.Builder();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public static class LoadConfig {
        public static class Builder {
            public Builder withAdListener(InterstitialAdListener listener) {
                return this;
            }

            public LoadConfig build() {
                return new LoadConfig();
            }
        }
    }
}
