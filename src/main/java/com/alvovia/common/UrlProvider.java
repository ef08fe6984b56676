/*
 * Supplies server endpoint URLs; the reward manager reads only getRewardUrl.
 */
package com.alvovia.common;

public interface UrlProvider {
    String getPromoUrl();
    String getStatUrl();
    String getWaitUrl();
    String getRewardUrl();
    String getConfigUrl();
}
