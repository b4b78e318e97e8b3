// Stand-in for Google Mobile Ads' AdManagerInterstitialAd: no ad network here. load always gives a
// plain ad (posted to the main thread); show puts up a full-screen dialog with the word "Reklama"
// on light grey, which a tap or Back closes, and reports it to the FullScreenContentCallback.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdManagerInterstitialAd {

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown = false;

    private AdManagerInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            final AdManagerInterstitialAdLoadCallback loadCallback) {
        final AdManagerInterstitialAd ad = new AdManagerInterstitialAd();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Shows the ad once; a second show, or one over a finishing activity, fails to show. */
    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad cannot be shown."));
            }
            return;
        }
        shown = true;

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView content = new TextView(activity);
        content.setText("Reklama");
        content.setGravity(Gravity.CENTER);
        content.setTextColor(Color.DKGRAY);
        content.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdClicked();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        dialog.show();
    }
}
