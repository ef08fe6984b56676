// Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost): an interstitial is ready once cached; show reports displayed, dismissed and closed; no UI.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<String>();

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setShouldPrefetchVideoContent(boolean shouldPrefetch) {
    }

    public static void setShouldRequestInterstitialsInFirstSession(boolean shouldRequest) {
    }

    public static void setAutoCacheAds(boolean autoCacheAds) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheInterstitial(String location) {
        cached.add(location);
        if (delegate != null) {
            delegate.didCacheInterstitial(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    /**
     * The SDK reports these later, after a load and after the user closes the ad; here all three
     * run inside this call, and the location stays cached.
     */
    public static void showInterstitial(String location) {
        if (delegate != null) {
            delegate.didDisplayInterstitial(location);
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
        }
    }
}
