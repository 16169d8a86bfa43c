// Stand-in for Google Mobile Ads banner: no network; loadAd shows a grey "Ad" box and then calls
// the listener's onAdLoaded on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }
}
