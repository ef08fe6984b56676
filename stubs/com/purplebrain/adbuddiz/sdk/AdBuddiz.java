// Stand-in for the AdBuddiz SDK (com.purplebrain.adbuddiz.sdk.AdBuddiz): an ad is ready once cached; show reports shown then hidden; no UI.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {

    private static AdBuddizDelegate delegate;
    private static boolean cached;

    private AdBuddiz() {
    }

    public static void setPublisherKey(String publisherKey) {
    }

    public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
        delegate = adBuddizDelegate;
    }

    public static void cacheAds(Activity activity) {
        cached = true;
        if (delegate != null) {
            delegate.didCacheAd();
        }
    }

    public static boolean isReadyToShowAd(Activity activity) {
        return cached;
    }

    public static void showAd(Activity activity) {
        if (delegate != null) {
            delegate.didShowAd();
            delegate.didHideAd();
        }
    }

    public static void onDestroy() {
    }
}
