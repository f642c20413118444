/*
 * Wraps two ad networks, AdMob and StartApp, for the app's screens. It provides one shared AdMob
 * banner with a StartApp banner fallback, a new medium-rectangle banner per call for list rows,
 * and an interstitial shown before an activity launch. The constructor reads ad unit IDs from
 * string resources and starts loading the interstitial and a StartApp ad at once, so both may be
 * ready when showInterstitialAd is called. Whichever ad is shown, the caller's intent is started
 * only after that ad closes or fails to display.
 */
package com.jalnetec.religi.feed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalnetec.religi.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class AdManager {

    /**
     * Used to build ad views and to start the activity passed to the show methods.
     */
    private final Context context;
    private int adCount;
    /**
     * Created once in the constructor and reused; addSmartBanner sets its size and adds it to a
     * container.
     */
    private final AdView bannerAd;
    private final InterstitialAd interstitialAd;
    private final StartAppAd startAppAd;
    private final String bannerId;
    private final String bannerListId;

    private boolean adPending = false;

    /**
     * StartApp fallback banner, created on the first AdMob banner failure and kept for later
     * failures.
     */
    Banner bannerView = null;

    public AdManager(Context context) {
        this.context = context;
        Resources res = context.getResources();

        bannerId = res.getString(R.string.banner_id);
        bannerListId = res.getString(R.string.banner_list);
        String interstitialId = res.getString(R.string.interestial_id);

        bannerAd = new AdView(context);
        bannerAd.setAdUnitId(bannerId);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialId);

        loadInterstitial();

        startAppAd = new StartAppAd(context);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);

        adPending = false;
        adCount = 0;
    }

    /**
     * Called in the constructor and again each time an interstitial is closed, so the next call
     * finds a fresh ad loading.
     */
    private void loadInterstitial() {
        // Prepare ad request for test devices
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        // Load interstitial ad
        interstitialAd.loadAd(adRequest);
    }

    /**
     * adHidden and adNotDisplayed both start the intent, so navigation happens whether or not the
     * StartApp ad appears.
     */
    private void showStartAppAd(final Intent intent) {
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                context.startActivity(intent);
            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {

            }

            @Override
            public void adNotDisplayed(Ad ad) {
                context.startActivity(intent);
            }
        });
    }

    public StartAppAd getStartAppAd() {
        return startAppAd;
    }

    /**
     * The listener is replaced on each call, so onAdClosed launches this call's intent after
     * requesting the next interstitial. When no interstitial has loaded yet, the StartApp ad is
     * tried instead.
     */
    public void showInterstitialAd(final Intent intent) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
                // ad closed
                context.startActivity(intent);
            }
        });

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // ads are not ready
            showStartAppAd(intent);
        }
    }

    /**
     * Builds a new MEDIUM_RECTANGLE AdView with the list ad unit on every call and appends it to
     * ad_container, centered horizontally.
     */
    public void addMediumRectangleAd(LinearLayout ad_container, RelativeLayout start_lay, ImageView thumb, TextView title, TextView duration) {
        // Create a banner ad. The ad size and ad unit ID must be set before calling addView
        final AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(bannerListId);

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Banner Ads
        mAdView.loadAd(adRequest);

        // Set Ad Listener to use the callbacks below
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // Made visible once the ad loads; the other callbacks do nothing.
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // Add the AdView to the view hierarchy.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ad_container.addView(mAdView, params);


    }

    public void addSmartBanner(final RelativeLayout container) {
        // The size is set here, before loadAd, because the constructor gives the AdView none.
        bannerAd.setAdSize(AdSize.SMART_BANNER);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        bannerAd.loadAd(adRequest);

        // Set Ad Listener to use the callbacks below
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hides the AdMob banner so the StartApp banner takes its place.
                bannerAd.setVisibility(View.GONE);

                // Fall back to a StartApp banner, added on the first failure and shown again on a
                // later one
                if (bannerView == null) {
                    bannerView = new Banner(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    container.addView(bannerView, params);
                }
                bannerView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
                // Hides the StartApp banner if an earlier failure showed it.
                if (bannerView != null) {
                    bannerView.hideBanner();
                }
            }
        });

        // The AdMob banner goes into the container right away; the StartApp banner joins it only
        // after a load failure.
        container.addView(bannerAd);
    }
}
