package com.alvovia.layout;

/**
 * Where an ad banner is placed on the screen; handed to the banner component as given.
 */
public interface BannerLayout {
}
