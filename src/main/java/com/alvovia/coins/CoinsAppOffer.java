/*
 * Immutable record of one offered app: the constructor sets every field once, and the getters only
 * read them back. Nothing is checked, so any string may be null or empty and the reward may be
 * zero or negative.
 */
package com.alvovia.coins;

/**
 * One app of the coins-for-apps list: installing it earns the reward.
 */
public class CoinsAppOffer {

    private final String packageName;
    /**
     * Kept exactly as given; this class does not build it from packageName.
     */
    private final String storeUrl;
    private final int reward;
    private final String name;
    private final String description;
    /**
     * The icon URL and the icon name are stored side by side, and neither is derived from the
     * other.
     */
    private final String iconUrl;
    private final String iconName;

    public CoinsAppOffer(String packageName, String storeUrl, int reward, String name, String description,
            String iconUrl, String iconName) {
        this.packageName = packageName;
        this.storeUrl = storeUrl;
        this.reward = reward;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.iconName = iconName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    /**
     * The reward for installing the app.
     */
    public int getReward() {
        return reward;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconName() {
        return iconName;
    }
}
