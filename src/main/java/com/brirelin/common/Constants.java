/*
 * Shared constants: a log tag and enums that pair each value with a short string id, with static
 * lookups from id back to the enum. The two getValue lookups match ids ignoring case and fall back
 * to a caller default; the getValueById lookups match exactly and return null when nothing
 * matches.
 */
package com.brirelin.common;

public interface Constants {

    public static final String LOG_TAG = "varrav_cmn";

    public enum AppsForCoinsListType {
        ANCLIX("anclix"),
        ADVAR("advar");

        String id;

        AppsForCoinsListType(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Scans values() in order and stops at the first match; a null or unknown str_value
         * returns def, so "ADVAR" gives ADVAR and "x" gives def.
         */
        public static AppsForCoinsListType getValue(String str_value, AppsForCoinsListType def) {
            AppsForCoinsListType value = def;
            for (AppsForCoinsListType value2 : AppsForCoinsListType.values()) {
                if (value2.getId().equalsIgnoreCase(str_value)) {
                    value = value2;
                    break;
                }
            }
            return value;
        }
    }

    public enum IngamePromoDlgType {
        NONE("none"),
        ANCLIX("anclix"),
        ADVAR("advar");

        String id;

        IngamePromoDlgType(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Same lookup as AppsForCoinsListType.getValue; unknown input returns def, not NONE,
         * unless def is NONE.
         */
        public static IngamePromoDlgType getValue(String str_value, IngamePromoDlgType def) {
            IngamePromoDlgType value = def;
            for (IngamePromoDlgType value2 : IngamePromoDlgType.values()) {
                if (value2.getId().equalsIgnoreCase(str_value)) {
                    value = value2;
                    break;
                }
            }
            return value;
        }
    }

    public enum AD_BLOCK_TYPE {
        INTERSTITIAL("interstitial"),
        BANNER("banner"),
        DIALOG("dialog"),
        LIST("list");

        String id;

        AD_BLOCK_TYPE(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Case-sensitive: "Banner" finds nothing and returns null, as does a null id.
         */
        public static AD_BLOCK_TYPE getValueById(String id) {
            for (AD_BLOCK_TYPE item : AD_BLOCK_TYPE.values()) {
                if (item.getId().equals(id)) {
                    return item;
                }
            }
            return null;
        }
    }

    public enum AD_TYPE {
        SITE("si", false),
        SELF_GAME("sg", false),
        ADMOB("am", true),
        FLURRY("fl", true),
        TAPJOY("tj", true),
        LEADBOLT("lb", true),
        APPFLOOD("af", true),
        INMOBI("im", true),
        VUNGLE("vu", true),
        CHARTBOOST("cb", true),
        REVMOB("rm", true),
        MOBFOX("mf", true),
        MOPUB("mp", true),
        MOBCLIX("mc", true),
        ADBUDDIZ("ab", true),
        STARTAPP("sa", true),
        MMEDIA("mm", true),
        APPLOVIN("al", true),
        UPSIGHT("us", true),
        SMAATO("sm", true);

        String id;
        /**
         * False just for SITE and SELF_GAME; every other constant sets it true.
         */
        boolean requiredOnline;

        AD_TYPE(String id, boolean requiredOnline) {
            this.id = id;
            this.requiredOnline = requiredOnline;
        }

        public String getId() {
            return id;
        }

        public boolean isRequiredOnline() {
            return requiredOnline;
        }

        /**
         * Exact id match, so "am" gives ADMOB and "AM" gives null.
         */
        public static AD_TYPE getValueById(String id) {
            for (AD_TYPE item : AD_TYPE.values()) {
                if (item.getId().equals(id)) {
                    return item;
                }
            }
            return null;
        }
    }

    public enum AD_WHERE {
        LEVEL_PACKS_LIST_BANNER("pl_b"),
        GAME_WIN_SCREEN_BANNER("ws_b"),
        GAME_WIN_SCREEN_INTERSTITIAL("ws_i"),
        GAME_DEFAULT_BANNER("def_b"),
        IN_GAME_TEXT_DIALOG("ig_td"),
        END_PACK_TEXT_DIALOG("ep_td"),
        EXIT_GAME_TEXT_DIALOG("eg_td"),
        /**
         * Its id "cfa_li" is the placement key shown in RewardData.RewardAppData.getWhere.
         */
        COINS_FOR_APPS_LIST("cfa_li"),
        MAIN_MENU_NOTICE("mm_no"),
        NEW_VER_NOTICE("nv_no"),
        MORE_LEVELS_LIST_BUTTON("ml_lb"),
        MAIN_MENU_BANNER("mm_b");

        String id;

        AD_WHERE(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns null for an id not listed above, so callers must check for null.
         */
        public static AD_WHERE getValueById(String id) {
            for (AD_WHERE item : AD_WHERE.values()) {
                if (item.getId().equals(id)) {
                    return item;
                }
            }
            return null;
        }
    }

    public enum NOT_REWARDABLE_PROCESS {
        SKIP,
        DEVIDE,
        USE_AS_IS
    }

}
