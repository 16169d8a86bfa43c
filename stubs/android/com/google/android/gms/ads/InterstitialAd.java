// Stand-in for Google Mobile Ads interstitial: no network and nothing drawn; loadAd reports
// onAdLoaded on the main thread, show() reports onAdOpened and counts the showing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;
    private int showCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        showCount++;
        if (adListener != null)
            adListener.onAdOpened();
    }

    public int getShowCount() {
        return showCount;
    }
}
