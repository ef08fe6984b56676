package com.alvovia.advar;

import com.badlogic.gdx.graphics.Texture;
import com.alvovia.common.AdConstants.PlacementId;
import com.alvovia.image.ImageTarget;
import com.alvovia.game.PlatformActions;

/**
 * The game side that the banner and dialog ads call back: the promo dialog, its icon, errors and
 * the platform actions.
 */
public interface AdvarDelegate {
    void showPromoDialog(String title, String body, int reward, PromoListener listener);

    void setPromoIcon(Texture texture);

    /**
     * Loads a promo icon into the target from the cache folder, or from the server into it.
     */
    void loadPromoIcon(String cacheDir, String icon, ImageTarget target);

    void onPromoClosed();

    void onAdError(int result, PlacementId placementId);

    PlatformActions getSceneManager();
}
