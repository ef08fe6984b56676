// Stand-in for the myTarget SDK's InterstitialAd (com.my.target.ads): load reports loaded, show reports displayed then dismissed; no UI.
package com.my.target.ads;

import android.content.Context;

public final class InterstitialAd {

    private InterstitialAdListener listener;

    /**
     * Slot id and context are ignored; the SDK requests an ad for that slot.
     */
    public InterstitialAd(int slotId, Context context) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onLoad(this);
        }
    }

    public void show() {
        if (listener != null) {
            listener.onDisplay(this);
            listener.onDismiss(this);
        }
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }
}
