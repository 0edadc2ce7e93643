// Stand-in for Google Mobile Ads' InterstitialAd: an ad service that is not served here, so every
// load tells its callback that it failed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /**
     * Always fails before returning; the real load fetches an ad asynchronously.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No ad network answers here for " + adUnitId));
    }

    public abstract void show(Activity activity);
}
