package com.alvovia.advar;

/**
 * Answer of the promo dialog: the player took or declined the offer.
 */
public interface PromoListener {
    void onAccept();

    void onDecline();
}
