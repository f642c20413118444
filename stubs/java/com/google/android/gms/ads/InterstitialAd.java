/*
 * Stand-in for Google Mobile Ads (not served here): no interstitial ever loads (NoFill), so
 * isLoaded() is false and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd implements NoFill.AdListenerHolder {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(this);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
