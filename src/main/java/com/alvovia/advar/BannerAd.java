package com.alvovia.advar;

import com.alvovia.advar.ads.AdManagerListener;
import com.alvovia.advar.ads.AdVarBanner;
import com.alvovia.advar.ads.AdVarId;
import com.alvovia.advar.ads.AdVarSource;
import com.alvovia.coins.RewardManager.RewardType;
import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.AdConstants.PlacementId;
import com.alvovia.common.AdConstants.SplitMode;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.ads.storage.v2.AdPart;
import com.alvovia.game.AdConfigProvider;
import com.alvovia.layout.BannerLayout;

/**
 * Banner of one placement. It picks its part from the ad config when first shown, from the
 * fallback placement when the first gives no ad, and picks again after the config changes. No
 * banner network is built into this app, so the banner keeps the picked part and draws nothing.
 */
public class BannerAd implements AdVarBanner, LayoutAware, AdManagerListener {
    private AdVarSource adSource;
    private PlacementId placement;
    private PlacementId fallbackPlacement;
    private SplitMode splitMode;

    private AdPart part;

    public BannerAd(AdVarSource adSource, PlacementId placement, PlacementId fallbackPlacement,
                    RewardType rewardType, AdConfigProvider adConfig, String promoPath,
                    UrlProvider urlProvider, boolean monetaryFlag, AdvarDelegate delegate,
                    SplitMode splitMode) {
        this.adSource = adSource;
        this.placement = placement;
        this.fallbackPlacement = fallbackPlacement;
        this.splitMode = splitMode;
    }

    @Override
    public void show(boolean animate) {
        if (part == null) {
            part = adSource.createPart(placement, null, splitMode, true, 1.0f, 1.0f, null, new AdVarId("unk"));
            if (part.getAdType() == AdNetwork.SITE) {
                part = adSource.createPart(fallbackPlacement, null, splitMode, true, 1.0f, 1.0f, null, new AdVarId("unk"));
            }
        }
    }

    @Override
    public void hide(Runnable onHidden, boolean immediately) {
        if (onHidden != null) {
            onHidden.run();
        }
    }

    @Override
    public void setLayout(BannerLayout layout) {
    }

    @Override
    public void onServerDataChanged(AdVarSource source) {
        if (source == adSource) {
            part = null;
        }
    }

    public void destroy() {
        part = null;
    }
}
