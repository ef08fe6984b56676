package com.alvovia.common.ads.storage.data;

/**
 * A self-promo part that promotes one package.
 */
public interface IPackgeable {
    String getPackageId();
}
