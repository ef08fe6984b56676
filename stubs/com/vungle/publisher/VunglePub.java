// Stand-in for the Vungle SDK (com.vungle.publisher.VunglePub): an ad is always playable; playAd reports start then a successful end; no UI.
package com.vungle.publisher;

import android.app.Activity;

public final class VunglePub {

    private static final VunglePub instance = new VunglePub();

    private EventListener listener;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    public boolean init(Activity activity, String appId) {
        return true;
    }

    public void setEventListeners(EventListener eventListener) {
        listener = eventListener;
    }

    public void clearEventListeners() {
        listener = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean isAdPlayable() {
        return true;
    }

    public void playAd(AdConfig adConfig) {
        if (listener != null) {
            listener.onAdStart();
            listener.onAdEnd(true);
        }
    }
}
