package com.alvovia.advar;

import com.alvovia.layout.BannerLayout;

/**
 * An ad component placed by a banner layout.
 */
public interface LayoutAware {
    void setLayout(BannerLayout layout);
}
