/*
 * Uses the stub interstitial, which loads at once, to check AdManager's ad listener. Showing an ad
 * must clear BibleActivity.SHOW_AD_WHEN_LOADED and swap in a new ad that is already ready.
 */
package tz.co.wadau.bibiliatakatifu.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tz.co.wadau.bibiliatakatifu.BibleActivity;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void shownAdClearsTheFlagAndTheNextAdLoads() {
        // The flag is static, so it is set explicitly rather than relying on what earlier tests
        // left behind.
        BibleActivity.SHOW_AD_WHEN_LOADED = true;
        AdManager.createInterstitialAd(Robolectric.buildActivity(Activity.class).get());
        MaxInterstitialAd shown = AdManager.getAd();
        shown.showAd();
        assertFalse(BibleActivity.SHOW_AD_WHEN_LOADED);
        assertNotSame(shown, AdManager.getAd());
        // Ready right away only because the stub's loadAd reports the load at once.
        assertTrue(AdManager.getAd().isReady());
    }
}
