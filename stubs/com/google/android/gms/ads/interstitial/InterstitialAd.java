// Stand-in for Google Mobile Ads' InterstitialAd: no ad service here; every load ends in onAdFailedToLoad,
// posted on the main looper like a real asynchronous load.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill: no ad service here.", "com.google.android.gms.ads"));
            }
        });
    }

    public abstract void show(Activity activity);
}
