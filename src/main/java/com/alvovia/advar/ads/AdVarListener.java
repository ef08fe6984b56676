package com.alvovia.advar.ads;

import com.alvovia.layout.BannerLayout;

/**
 * Ad controls of the game: analytics, interstitial, banner, exit and rewards.
 */
public interface AdVarListener {
    void logAnalytics(String screenName, String data);

    void showInterstitial();

    void setBannerLayout(BannerLayout layout);

    void hideBanner();

    void showBanner();

    boolean isInterstitialRunning();

    boolean isInterstitialPaused();

    void exitGame();

    void refreshRewards();
}
