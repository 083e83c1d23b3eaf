/*
 * Keeps a single static interstitial ad: loadInterstitial creates one and starts loading it,
 * isInterstitialLoaded reports whether it is ready, and showInterstitial shows it once and drops
 * it, so another load is needed before the next show.
 */
package com.veltanex.photoshape.editor;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

    private static InterstitialAd interstitialAd;

    public static void loadInterstitial(Context context)
    {
        // Replaces any earlier ad instance, loaded or not.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public static boolean isInterstitialLoaded()
    {
        return interstitialAd != null ? interstitialAd.isLoaded() : false;
    }

    public static void showInterstitial()
    {
        if (interstitialAd != null)
        {
            interstitialAd.show();
            // Dropping the reference makes isInterstitialLoaded return false and later shows do
            // nothing until the next load.
            interstitialAd = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
