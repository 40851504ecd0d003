/*
 * Wraps the AppLovin MAX SDK in static state shared by all callers. initialize selects MAX
 * mediation, mutes ads and starts the SDK. createInterstitialAd builds an interstitial, attaches a
 * listener and starts loading it. The listener recreates the ad after each dismissal, retries
 * failed loads with a growing delay, and clears BibleActivity.SHOW_AD_WHEN_LOADED once an ad is
 * shown. getAd returns the shared instance, which is null until createInterstitialAd runs.
 */
package tz.co.wadau.bibiliatakatifu.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.concurrent.TimeUnit;

import tz.co.wadau.bibiliatakatifu.BibleActivity;

public class AdManager {
    public static final String TAG = "AdManager";
    /**
     * Counts consecutive load failures. A successful load resets it to 0, and it sets the retry
     * delay.
     */
    private static int retryAttempt = 0;
    public static boolean adShowed = false;
    public static MaxInterstitialAd interstitialAd;

    public static void initialize(Activity activity) {
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.getInstance(activity).getSettings().setMuted(true);
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {

            }
        });
    }

    public static void createInterstitialAd(Activity activity) {
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                retryAttempt = 0;
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Once an ad has been shown, clearing this flag stops BibleActivity from waiting
                // to show another.
                BibleActivity.SHOW_AD_WHEN_LOADED = false;
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Builds a new instance with the same activity. It replaces the static field and
                // starts loading the next ad.
                createInterstitialAd(activity);
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                retryAttempt++;
                // Exponential backoff, capped at 64 seconds
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                // A Handler built with no arguments posts to the looper of the thread that runs
                // this callback. run() loads whatever instance interstitialAd holds at that
                // moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
                Log.e(TAG, "Interstitial ad failed to load: " + error.getMessage());
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        interstitialAd.loadAd();
    }

    public static MaxInterstitialAd getAd() {
        return interstitialAd;
    }
}
