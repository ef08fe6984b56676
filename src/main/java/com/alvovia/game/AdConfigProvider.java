package com.alvovia.game;

import android.content.Intent;
import android.net.Uri;

import com.alvovia.common.ContextProvider;
import com.alvovia.logging.AppLogger;

/**
 * Opens the platform pages through Android intents: store pages by package id, links, the app's
 * own rate page and its privacy policy. Failures are only logged.
 */
public class AdConfigProvider implements PlatformActions, AdBlockFactory {

    private ContextProvider contextProvider;
    private String privacyPolicyUrl;

    public AdConfigProvider(ContextProvider contextProvider, String privacyPolicyUrl) {
        this.contextProvider = contextProvider;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    @Override
    public void openRatePage() {
        openStore(contextProvider.getContext().getPackageName());
    }

    @Override
    public void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contextProvider.getContext().startActivity(intent);
        } catch (Exception e) {
            AppLogger.getInstance().error("AdConfigProvider: cannot open url:" + url + " e:" + e, e);
        }
    }

    @Override
    public void openStore(String storeId) {
        openUrl("market://details?id=" + storeId);
    }

    @Override
    public void openPrivacyPolicy() {
        openUrl(privacyPolicyUrl);
    }

    /**
     * The web link of the app's store page, for sharing.
     */
    @Override
    public String getStoreLink() {
        return "https://play.google.com/store/apps/details?id=" + contextProvider.getContext().getPackageName();
    }
}
