package com.alvovia.common.ads.storage.v2;

/**
 * Keys of one ad network for the app, with the SDK range the network is used in (zero or less
 * means no bound).
 */
public class AdAppKey {
    private String key;
    private String key2;
    private String key3;
    private int minSdk;
    private int maxSdk;
    private String key4;
    private String key5;

    public AdAppKey() {
    }

    public AdAppKey(String key, String key2, String key3, int minSdk, int maxSdk, String key4, String key5) {
        this.key = key;
        this.key2 = key2;
        this.key3 = key3;
        this.minSdk = minSdk;
        this.maxSdk = maxSdk;
        this.key4 = key4;
        this.key5 = key5;
    }

    public String getKey() {
        return key;
    }

    public String getKey2() {
        return key2;
    }

    public int getMinSdk() {
        return minSdk;
    }

    public int getMaxSdk() {
        return maxSdk;
    }

    @Override
    public String toString() {
        return "AdAppKey{" +
                "key='" + key + '\'' +
                ", key2='" + key2 + '\'' +
                ", minSdk=" + minSdk +
                ", maxSdk=" + maxSdk +
                '}';
    }
}
