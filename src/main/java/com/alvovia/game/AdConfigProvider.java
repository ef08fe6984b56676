package com.alvovia.game;

import android.content.Intent;
import android.net.Uri;

import com.alvovia.common.ContextProvider;
import com.alvovia.logging.AppLogger;

/**
 * Opens the platform pages through Android intents: store pages by package id, links, the app's
 * own rate page, its privacy policy and the share chooser. Failures are only logged.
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

    /**
     * Offers the text to the apps that take plain text, in a chooser with the given title.
     */
    @Override
    public void share(String title, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            Intent chooser = Intent.createChooser(intent, title);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contextProvider.getContext().startActivity(chooser);
        } catch (Exception e) {
            AppLogger.getInstance().error("AdConfigProvider: cannot share:" + text + " e:" + e, e);
        }
    }
}
