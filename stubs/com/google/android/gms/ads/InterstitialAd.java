/*
 * Stand-in for the Google Mobile Ads interstitial: loadAd marks a blank ad loaded at once, and
 * show() uses it up and tells the listener onAdClosed. It reaches no network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // The ad counts as loaded at once, whereas the real interstitial loads asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                // Nothing is shown; the stub reports closed at once, while the real ad waits for
                // the user to close it.
                adListener.onAdClosed();
            }
        }
    }
}
