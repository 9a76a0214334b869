/*
 * Stand-in for the app's interstitial ad helper, which ships under the name com.squareup.picasso.m
 * (it is no Picasso class) and which no registry serves. It hands on to the Facebook Audience
 * Network SDK: loads an interstitial for the placement and shows it once loaded.
 */
package com.squareup.picasso;

import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;

public class m {
    public static void a(Context context, String placementId) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd();
    }
}
