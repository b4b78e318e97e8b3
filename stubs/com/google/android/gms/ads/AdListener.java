// Stand-in for Google Mobile Ads' AdListener: told when a stand-in banner has its placeholder.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
