/*
 * Shows an animated splash screen for 3.5 seconds while an interstitial ad loads, then moves on to
 * ExplorationActivity. onCreate starts the logo and title animations, creates the ad, requests it
 * and posts a delayed step. That step either shows the loaded ad, whose closing then opens the
 * next screen, or opens the next screen at once. The backPressed flag, set when the user leaves
 * with back, stops the delayed step from launching anything.
 */
package com.jalnetec.religi;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ActivitySplash extends AppCompatActivity {

    ImageView logoView;
    TextView titleView;
    private InterstitialAd interstitialAd;
    private boolean backPressed;

    private void requestAd(){

        // Ads requested on the emulator are served as test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * The logo shrinks from five times its size to normal while fading in over 1200 ms, after the
     * set's 500 ms delay; the title fades in over 500 ms.
     */
    private void startAnimations(){

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(logoView, "scaleX", 5, 1);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleX.setDuration(1200);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(logoView, "scaleY", 5, 1);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY.setDuration(1200);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(logoView, "alpha", 0f, 1f);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.setDuration(1200);

        ObjectAnimator alphaText = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
        alphaText.setStartDelay(1700);
        alphaText.setDuration(500);
        alphaText.start();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(alpha).with(alphaText);
        animatorSet.setStartDelay(500);
        animatorSet.start();
    }

    @Override
    public void onBackPressed() {

        backPressed = true;
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The no-title feature is requested before the content view is set, since the window needs
        // it before then.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        logoView = findViewById(R.id.imageView);
        titleView = findViewById(R.id.textView);

        startAnimations();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));

        // Until the delayed step runs, closing an ad just loads another one.
        AdListener adListener = new AdListener() {

            @Override
            public void onAdClosed() {
                requestAd();
            }
        };

        interstitialAd.setAdListener(adListener);
        requestAd();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!backPressed){

                    // This listener replaces the reload listener, so closing the ad now opens the
                    // next screen.
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {

                            Intent intent = new Intent(ActivitySplash.this, ExplorationActivity.class);
                            finish();
                            startActivity(intent);
                            // overridePendingTransition(0,0) turns off the transition animation
                            // between the two screens.
                            overridePendingTransition(0,0);
                            finish();

                        }

                    });

                    if (interstitialAd.isLoaded()){

                        interstitialAd.show();

                    } else {

                        Intent intent = new Intent(ActivitySplash.this, ExplorationActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                        finish();

                    }

                }

            }
        }, 3500);
    }
}
