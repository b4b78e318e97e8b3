// Stand-in for Google Mobile Ads' AdManagerAdView: no ad network here. loadAd shows a plain
// placeholder, the word "Reklama" on light grey at the ad size, and then tells the AdListener
// onAdLoaded (posted to the main thread, so a listener set just after loadAd still hears it).
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener adListener;
    private boolean destroyed = false;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The first size given is the one shown. */
    public void setAdSizes(AdSize... adSizes) {
        if (adSizes != null && adSizes.length > 0) {
            this.adSize = adSizes[0];
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdManagerAdRequest request) {
        if (destroyed) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() < 0
                ? ViewGroup.LayoutParams.MATCH_PARENT
                : Math.round(adSize.getWidth() * density);
        int height = Math.round(adSize.getHeight() * density);

        TextView placeholder = new TextView(getContext());
        placeholder.setText("Reklama");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));

        removeAllViews();
        addView(placeholder, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
