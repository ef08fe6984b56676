package com.alvovia.game;

/**
 * Platform pages the game opens: the store, the rate page, links and the privacy policy, and the
 * share chooser.
 */
public interface PlatformActions {
    void openRatePage();

    void openUrl(String url);

    void openStore(String storeId);

    void openPrivacyPolicy();

    String getStoreLink();

    void share(String title, String text);
}
