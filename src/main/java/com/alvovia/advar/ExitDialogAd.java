package com.alvovia.advar;

import com.badlogic.gdx.graphics.Texture;
import com.alvovia.advar.ads.AdVarId;
import com.alvovia.advar.ads.AdVarListener;
import com.alvovia.advar.ads.AdVarPromo;
import com.alvovia.advar.ads.AdVarSource;
import com.alvovia.coins.RewardManager.RewardType;
import com.alvovia.common.AdConstants.PlacementId;
import com.alvovia.common.AdConstants.SplitMode;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.ads.storage.v2.AdPart;
import com.alvovia.common.ads.storage.v2.AdSelfPromoDialogPart;
import com.alvovia.game.AdBlockFactory;
import com.alvovia.image.ImageTarget;
import com.alvovia.locale.LocaleStrings;

import java.util.Map;

/**
 * Dialog ad of one placement. Each show picks a part from the ad config; a self-promo dialog part
 * is shown through the game's promo dialog, with its icon fetched into the promo folder. Accepting
 * registers the wait for the reward and opens the package's store page; a refused wait is reported
 * to the game by its code.
 */
public class ExitDialogAd implements AdVarPromo, PromoListener, LocaleAware {
    private PlacementId placement;
    private AdVarSource adSource;
    private RewardType rewardType;
    private String promoPath;
    private AdvarDelegate delegate;
    private SplitMode splitMode;
    private LocaleStrings locale;

    private AdSelfPromoDialogPart shownPart;
    private Runnable onAccept;
    private Runnable onDecline;
    private Texture icon;

    public ExitDialogAd(PlacementId placement, AdVarSource adSource, RewardType rewardType,
                        AdBlockFactory adBlockFactory, String promoPath, AdvarDelegate delegate,
                        UrlProvider urlProvider, boolean monetaryFlag, AdVarListener listener,
                        SplitMode splitMode) {
        this.placement = placement;
        this.adSource = adSource;
        this.rewardType = rewardType;
        this.promoPath = promoPath;
        this.delegate = delegate;
        this.splitMode = splitMode;
    }

    @Override
    public void setLocaleStrings(LocaleStrings localeStrings) {
        this.locale = localeStrings;
    }

    /**
     * Returns the picked part; SITE means no ad. Only a self-promo dialog part is shown, and only
     * when show is true; the runnables run after the player's answer.
     */
    @Override
    public AdPart show(boolean show, Runnable onAccept, Runnable onDecline) {
        AdPart part = adSource.createPart(placement, null, splitMode, true, 1.0f, 1.0f, null, new AdVarId("unk"));
        if (show && part instanceof AdSelfPromoDialogPart) {
            final AdSelfPromoDialogPart dialogPart = (AdSelfPromoDialogPart) part;
            this.shownPart = dialogPart;
            this.onAccept = onAccept;
            this.onDecline = onDecline;
            // An app already rewarded, or a placement that gives nothing, gets the no-reward texts.
            boolean rewardable = rewardType != RewardType.NOTHING
                    && adSource.getCoinsStore().canReward(dialogPart.getPackageId());
            String title = localize(rewardable ? dialogPart.getTitleLoc() : dialogPart.getTitleNR());
            String body = localize(rewardable ? dialogPart.getBodyLoc() : dialogPart.getBodyNR());
            delegate.showPromoDialog(title, body, rewardable ? dialogPart.getReward() : 0, this);
            final String iconName = localize(dialogPart.getIcon());
            if (iconName != null) {
                // Fetched as the promo list fetches its icons, into the same cache folder.
                delegate.loadPromoIcon(promoPath, iconName, new ImageTarget(null, null) {
                    @Override
                    public void setTexture(Texture texture) {
                        disposeIcon();
                        icon = texture;
                        delegate.setPromoIcon(icon);
                    }
                });
            }
        }
        return part;
    }

    @Override
    public void onAccept() {
        if (shownPart != null) {
            String packageId = shownPart.getPackageId();
            int result = adSource.getCoinsStore().waitForReward(packageId, shownPart.getReward(),
                    localize(shownPart.getNameLoc()), placement.getKey(), rewardType);
            if (result == 0) {
                delegate.getSceneManager().openStore(packageId);
            } else {
                delegate.onAdError(result, placement);
            }
        }
        close(onAccept);
    }

    @Override
    public void onDecline() {
        close(onDecline);
    }

    private void close(Runnable action) {
        shownPart = null;
        onAccept = null;
        onDecline = null;
        delegate.onPromoClosed();
        if (action != null) {
            action.run();
        }
    }

    /**
     * The text for the current promo language; null when the map is absent or has no fitting
     * entry, or before the locale is set.
     */
    private String localize(Map<String, String> texts) {
        return texts == null || locale == null ? null : locale.localizePromo(texts);
    }

    private void disposeIcon() {
        if (icon != null) {
            icon.dispose();
            icon = null;
        }
    }

    @Override
    public void destroy() {
        disposeIcon();
    }
}
