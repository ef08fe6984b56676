package com.alvovia.advar;

import com.badlogic.gdx.graphics.Texture;
import com.alvovia.common.AdConstants.PlacementId;
import com.alvovia.game.PlatformActions;

/**
 * The game side that the banner and dialog ads call back: the promo dialog, its icon, errors and
 * the platform actions.
 */
public interface AdvarDelegate {
    void showPromoDialog(String title, String info, int additionalInfo, PromoListener listener);

    void setPromoIcon(Texture texture);

    void onPromoClosed();

    void onAdError(int result, PlacementId placementId);

    PlatformActions getSceneManager();
}
