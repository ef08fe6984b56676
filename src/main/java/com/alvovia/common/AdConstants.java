/*
 * Groups enums shared by the ad code. Several pair each constant with a short string and offer a
 * fromKey lookup. The lookup scans values() and returns null for an unknown key, including null.
 */
package com.alvovia.common;

public interface AdConstants {
    enum InfoType {
        GAME_VERSION, GAME_DATA
    }

    /**
     * getValue gives each mode's string form.
     */
    enum PreloadMode {
        WITH_PRELOAD("withPreload"), AUTO_CACHE("autoCache")
        ; String value;
        PreloadMode(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum RenderType {
        NATIVE, GDX
    }

    public enum SplitMode {
        SKIP, DEVIDE, USE_AS_IS
    }

    /**
     * Who serves the coins-for-apps list (AdVarData's appsForCoinsListType).
     */
    enum RewardMode {
        ANCLIX("anclix"), ADVAR("advar")
        ; String value;
        RewardMode(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * Same string values as RewardMode, plus NONE.
     */
    public enum ProviderKind {
        NONE("none"), ANCLIX("anclix"), ADVAR("advar")
        ; String value;
        ProviderKind(String value) { this.value = value; }
        public String getValue() { return value; }
    }


    /**
     * Keys are lowercase words. For example, fromKey("banner") returns BANNER, and because
     * matching is case-sensitive, fromKey("Banner") returns null.
     */
    public enum AdFormat {
        INTERSTITIAL("interstitial"), REWARDED_VIDEO("rewarded_video"), BANNER("banner"),
        DIALOG("dialog"),
        LIST("list"),
        ;
        String key;

        AdFormat(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public static AdFormat fromKey(String key) {
            for (AdFormat val : AdFormat.values()) {
                if (val.getKey().equals(key))
                    return val;
            }
            return null;
        }
    }

    /**
     * Each network has a distinct two-letter key and two flags. In this list only SITE and
     * SELF_GAME are neither mediated nor rewardable, and every other entry is both.
     */
    public enum AdNetwork {
        SITE("si", false, false),
        SELF_GAME("sg", false, false),

        ADMOB("am", true, true),
        FLURRY("fl", true, true),
        TAPJOY("tj", true, true),
        LEADBOLT("lb", true, true),
        APPFLOOD("af", true, true),
        INMOBI("im", true, true),
        VUNGLE("vu", true, true),
        CHARTBOOST("cb", true, true),
        REVMOB("rm", true, true),
        MOBFOX("mf", true, true),
        MOPUB("mp", true, true),
        MOBCLIX("mc", true, true),
        ADBUDDIZ("ab", true, true),
        STARTAPP("sa", true, true),
        MMEDIA("mm", true, true),
        APPLOVIN("al", true, true),
        UPSIGHT("us", true, true),
        SMAATO("sm", true, true),
        OGURY("og", true, true),
        APPODEAL("ad", true, true),
        ADTOAPP("at", true, true),
        AMAZON("az", true, true),
        MYTARGET("mt", true, true),
        UNITY("un", true, true),
        ;
        String key;
        /**
         * These flags are fixed per constant and read only through isMediated and isRewardable.
         */
        boolean mediated;
        boolean rewardable;

        AdNetwork(String key, boolean mediated, boolean rewardable) {
            this.key = key;
            this.mediated = mediated;
            this.rewardable = rewardable;
        }

        public String getKey() {
            return key;
        }

        public boolean isMediated() {
            return mediated;
        }

        public boolean isRewardable() {
            return rewardable;
        }

        /**
         * fromKey("sg") returns SELF_GAME, and any code not in the list returns null.
         */
        public static AdNetwork fromKey(String key) {
            for (AdNetwork val : AdNetwork.values()) {
                if (val.getKey().equals(key))
                    return val;
            }
            return null;
        }

    }
    /**
     * Every placement key is distinct, so the first match is the only one. For example,
     * fromKey("ws_i") returns GAME_WIN_SCREEN_INTERSTITIAL.
     */
    public enum PlacementId {
        LEVEL_PACKS_LIST_BANNER("pl_b"),
        GAME_WIN_SCREEN_BANNER("ws_b"),
        GAME_WIN_SCREEN_INTERSTITIAL("ws_i"),

        GAME_DEFAULT_REWARDED_VIDEO("def_rv"),
        GAME_DEFAULT_BANNER("def_b"),

        IN_GAME_TEXT_DIALOG("ig_td"),
        END_PACK_TEXT_DIALOG("ep_td"),
        EXIT_GAME_TEXT_DIALOG("eg_td"),

        ADS_OFF_APPS_LIST("aoa_li"),
        COINS_FOR_APPS_LIST("cfa_li"),
        MAIN_MENU_NOTICE("mm_no"),
        NEW_VER_NOTICE("nv_no"),

        MORE_LEVELS_LIST_BUTTON("ml_lb"),
        MAIN_MENU_BANNER("mm_b"),
    ;
        String key;
        PlacementId(String key) {
            this.key = key;
        }
        public String getKey() {
            return key;
        }

        public static PlacementId fromKey(String key) {
            for (PlacementId val : PlacementId.values()) {
                if (val.getKey().equals(key))
                    return val;
            }
            return null;
        }
    }
}
