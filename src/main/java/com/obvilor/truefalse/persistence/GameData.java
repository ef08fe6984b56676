/*
 * Holds the game's configuration: question and ad settings, SRBI thresholds for three groups,
 * server lists, a server time zone and promo messages. An instance comes either from
 * createInitial, which fills every field and marks the object as initial, or from the public
 * constructor, which sets nothing but a sentinel in startSRBIAfterQuestion.
 * checkForLoadedOldVersion spots that sentinel and fills the showResult and SRBI fields from
 * defaults passed in. equals and hashCode cover every field except the transient initial flag, and
 * isSame relies on them to compare two configurations.
 */
package com.obvilor.truefalse.persistence;

import com.alvovia.IMarkerGsonSerializable;
import com.alvovia.common.storage.IGameData;
import com.alvovia.common.storage.PromoMessage;
import com.alvovia.common.storage.ServerInfo;

import java.util.List;

public class GameData implements IMarkerGsonSerializable, IGameData {
    /**
     * Sentinel meaning startSRBIAfterQuestion was never set; being static and transient, it is not
     * part of stored state.
     */
    private static final transient int BAD_VALUE_startSRBIAfterQuestion = -999;

    private int questionsPerLevel;
    private boolean showPromoMessage;
    private int showAdsEveryQuestion;

    private boolean showAdsOnResult;
    private boolean adsOffAvailable;
    private int adsOffAppsCount;

    private boolean defaultShowResult; //Предпочтение про показ результата

    private boolean useSRBI;
    /**
     * Holds the sentinel -999 from the public constructor until checkForLoadedOldVersion replaces
     * it.
     */
    private int startSRBIAfterQuestion;
    /**
     * One install count per group number 1, 2 and 3.
     */
    private int group1SRBINeedInstalls;
    private int group2SRBINeedInstalls;
    private int group3SRBINeedInstalls;

    private boolean showServerTime;
    /**
     * Time zone ID as a string; since equals compares it, a change of zone counts as a different
     * configuration.
     */
    private String serverTimeZone;
    /**
     * Server lists are held as given; no copy is taken.
     */
    private List<ServerInfo> statServers;
    private List<ServerInfo> resultServers;
    private List<ServerInfo> rewardServers;

    private String privacyUrl;
    private List<PromoMessage> promoMessages;

    private boolean isGameFeatureExitPromoOn;

    /**
     * Признак того, что экземпляр создан через createInitial.
     */
    private transient boolean isInitial = false;

    public GameData() {
        // Sets only the sentinel; every other field keeps its Java default until assigned, and
        // isInitial stays false.
        startSRBIAfterQuestion = BAD_VALUE_startSRBIAfterQuestion;
    }

    /**
     * Экземпляр только для пользования статическим методом createInitial
     */
    @SuppressWarnings("ConstructorWithTooManyParameters")
    private GameData(int questionsPerLevel, boolean showPromoMessage, int showAdsEveryQuestion,
                     boolean showAdsOnResult, boolean adsOffAvailable, int adsOffAppsCount,
                     boolean defaultShowResult, boolean useSRBI, int startSRBIAfterQuestion,
                     int group1SRBINeedInstalls, int group2SRBINeedInstalls, int group3SRBINeedInstalls,
                     String serverTimeZone, boolean showServerTime, List<ServerInfo> statServers,
                     List<ServerInfo> resultServers, List<ServerInfo> rewardServers, String privacyUrl,
                     @SuppressWarnings("TypeMayBeWeakened")
                     List<PromoMessage> promoMessages, boolean isGameFeatureExitPromoOn) {
        // Marks the object so isInitial reports true; the flag is transient and is left out of
        // equals and hashCode.
        isInitial = true;

        this.questionsPerLevel = questionsPerLevel;
        this.showPromoMessage = showPromoMessage;
        this.showAdsEveryQuestion = showAdsEveryQuestion;
        this.showAdsOnResult = showAdsOnResult;
        this.adsOffAvailable = adsOffAvailable;
        this.adsOffAppsCount = adsOffAppsCount;
        this.defaultShowResult = defaultShowResult;
        this.useSRBI = useSRBI;
        this.startSRBIAfterQuestion = startSRBIAfterQuestion;
        this.group1SRBINeedInstalls = group1SRBINeedInstalls;
        this.group2SRBINeedInstalls = group2SRBINeedInstalls;
        this.group3SRBINeedInstalls = group3SRBINeedInstalls;
        this.serverTimeZone = serverTimeZone;
        this.showServerTime = showServerTime;
        this.statServers = statServers;
        this.resultServers = resultServers;
        this.rewardServers = rewardServers;
        this.privacyUrl = privacyUrl;
        this.promoMessages = promoMessages;
        this.isGameFeatureExitPromoOn = isGameFeatureExitPromoOn;
    }

    /**
     * Only caller of the private constructor; it passes all twenty values through in the same
     * order, so a new field must be added to both signatures and to equals and hashCode.
     */
    public static GameData createInitial(int questionsPerLevel, boolean showPromoMessage, int showAdsEveryQuestion,
                                         boolean showAdsOnResult, boolean adsOffAvailable, int adsOffAppsCount,
                                         boolean defaultShowResult, boolean useSRBI, int startSRBIAfterQuestion,
                                         int group1SRBINeedInstalls, int group2SRBINeedInstalls, int group3SRBINeedInstalls,
                                         String serverTimeZone, boolean showServerTime, List<ServerInfo> statServers,
                                         List<ServerInfo> resultServers, List<ServerInfo> rewardServers, String privacyUrl,
                                         List<PromoMessage> promoMessages, boolean isGameFeatureExitPromoOn) {
        return new GameData(questionsPerLevel, showPromoMessage, showAdsEveryQuestion, showAdsOnResult, adsOffAvailable,
                adsOffAppsCount, defaultShowResult, useSRBI, startSRBIAfterQuestion, group1SRBINeedInstalls,
                group2SRBINeedInstalls, group3SRBINeedInstalls, serverTimeZone, showServerTime, statServers, resultServers,
                rewardServers, privacyUrl, promoMessages, isGameFeatureExitPromoOn);
    }

    /**
     * Returns true after copying the six arguments into defaultShowResult and the SRBI fields when
     * startSRBIAfterQuestion still holds the sentinel; otherwise it returns false and leaves every
     * field as it was.
     */
    public boolean checkForLoadedOldVersion(boolean defaultShowResult, boolean useSRBI, int startSRBIAfterQuestion,
                                            int group1SRBINeedInstalls, int group2SRBINeedInstalls, int group3SRBINeedInstalls) {
        boolean isGameDataLoaded;

        // Only the sentinel triggers the fill, so a real value, even zero or negative, is kept.
        if (this.startSRBIAfterQuestion == BAD_VALUE_startSRBIAfterQuestion) {
            isGameDataLoaded = true;

            this.defaultShowResult = defaultShowResult;
            this.useSRBI = useSRBI;
            this.startSRBIAfterQuestion = startSRBIAfterQuestion;
            this.group1SRBINeedInstalls = group1SRBINeedInstalls;
            this.group2SRBINeedInstalls = group2SRBINeedInstalls;
            this.group3SRBINeedInstalls = group3SRBINeedInstalls;
        } else {
            isGameDataLoaded = false;
        }

        return isGameDataLoaded;
    }

    /**
     * Overrides the IGameData method; true only for objects made by createInitial, and a
     * deserialized copy reads false because the flag is transient.
     */
    @Override
    public boolean isInitial() {
        return isInitial;
    }

    /**
     * Same result as equals; a null argument gives false.
     */
    public boolean isSame(GameData gameData) {
        return equals(gameData);
    }

    @SuppressWarnings("NewApi")
    @Override
    public boolean equals(Object o) {
        boolean areEqual;

        // Identity is checked first, then null or a different runtime class, so a subclass
        // instance never equals a GameData.
        if (this == o) {
            areEqual = true;
        } else if (o == null || getClass() != o.getClass()) {
            areEqual = false;
        } else {
            GameData gameData = (GameData) o;

            // Primitive fields are compared with ==, reference fields with null-aware equals, so
            // two nulls match while a null and a value do not. Lists match through List.equals,
            // element by element in order.
            areEqual = questionsPerLevel == gameData.questionsPerLevel &&
                    showPromoMessage == gameData.showPromoMessage &&
                    showAdsEveryQuestion == gameData.showAdsEveryQuestion &&
                    showAdsOnResult == gameData.showAdsOnResult &&
                    adsOffAvailable == gameData.adsOffAvailable &&
                    adsOffAppsCount == gameData.adsOffAppsCount &&
                    defaultShowResult == gameData.defaultShowResult &&
                    useSRBI == gameData.useSRBI &&
                    startSRBIAfterQuestion == gameData.startSRBIAfterQuestion &&
                    group1SRBINeedInstalls == gameData.group1SRBINeedInstalls &&
                    group2SRBINeedInstalls == gameData.group2SRBINeedInstalls &&
                    group3SRBINeedInstalls == gameData.group3SRBINeedInstalls &&
                    showServerTime == gameData.showServerTime &&
                    isGameFeatureExitPromoOn == gameData.isGameFeatureExitPromoOn &&
                    (serverTimeZone != null ? serverTimeZone.equals(gameData.serverTimeZone) : gameData.serverTimeZone == null) &&
                    (statServers != null ? statServers.equals(gameData.statServers) : gameData.statServers == null) &&
                    (resultServers != null ? resultServers.equals(gameData.resultServers) : gameData.resultServers == null) &&
                    (rewardServers != null ? rewardServers.equals(gameData.rewardServers) : gameData.rewardServers == null) &&
                    (privacyUrl != null ? privacyUrl.equals(gameData.privacyUrl) : gameData.privacyUrl == null) &&
                    (promoMessages != null ? promoMessages.equals(gameData.promoMessages) : gameData.promoMessages == null);
        }

        return areEqual;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with the factor 31, so equal objects give equal hashes;
        // e.g. questionsPerLevel 10 and showPromoMessage true give 31 * 10 + 1 = 311 after the
        // second step.
        int result = questionsPerLevel;
        result = 31 * result + (showPromoMessage ? 1 : 0);
        result = 31 * result + showAdsEveryQuestion;
        result = 31 * result + (showAdsOnResult ? 1 : 0);
        result = 31 * result + (adsOffAvailable ? 1 : 0);
        result = 31 * result + adsOffAppsCount;
        result = 31 * result + (defaultShowResult ? 1 : 0);
        result = 31 * result + (useSRBI ? 1 : 0);
        result = 31 * result + startSRBIAfterQuestion;
        result = 31 * result + group1SRBINeedInstalls;
        result = 31 * result + group2SRBINeedInstalls;
        result = 31 * result + group3SRBINeedInstalls;
        // Null references add 0, matching equals, where two nulls are equal.
        result = 31 * result + (serverTimeZone != null ? serverTimeZone.hashCode() : 0);
        result = 31 * result + (showServerTime ? 1 : 0);
        result = 31 * result + (statServers != null ? statServers.hashCode() : 0);
        result = 31 * result + (resultServers != null ? resultServers.hashCode() : 0);
        result = 31 * result + (rewardServers != null ? rewardServers.hashCode() : 0);
        result = 31 * result + (privacyUrl != null ? privacyUrl.hashCode() : 0);
        result = 31 * result + (isGameFeatureExitPromoOn ? 1 : 0);
        result = 31 * result + (promoMessages != null ? promoMessages.hashCode() : 0);
        return result;
    }

    public int getQuestionsPerLevel() {
        return questionsPerLevel;
    }

    public boolean isShowPromoMessage() {
        return showPromoMessage;
    }

    public int getShowAdsEveryQuestion() {
        return showAdsEveryQuestion;
    }

    public boolean isShowAdsOnResult() {
        return showAdsOnResult;
    }

    public boolean isAdsOffAvailable() {
        return adsOffAvailable;
    }

    public int getAdsOffAppsCount() {
        return adsOffAppsCount;
    }

    /**
     * A null zone is possible, since the public constructor never sets it.
     */
    public String getServerTimeZone() {
        return serverTimeZone;
    }

    public boolean isShowServerTime() {
        return showServerTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it also change equals
     * and hashCode.
     */
    public List<ServerInfo> getStatServers() {
        return statServers;
    }

    public List<ServerInfo> getResultServers() {
        return resultServers;
    }

    public boolean isDefaultShowResult() {
        return defaultShowResult;
    }

    public boolean isUseSRBI() {
        return useSRBI;
    }

    /**
     * May return the sentinel -999 when checkForLoadedOldVersion was never run on a
     * constructor-built instance.
     */
    public int getStartSRBIAfterQuestion() {
        return startSRBIAfterQuestion;
    }

    public int getGroup1SRBINeedInstalls() {
        return group1SRBINeedInstalls;
    }

    public int getGroup2SRBINeedInstalls() {
        return group2SRBINeedInstalls;
    }

    public int getGroup3SRBINeedInstalls() {
        return group3SRBINeedInstalls;
    }

    public List<ServerInfo> getRewardServers() {
        return rewardServers;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public boolean isGameFeatureExitPromoOn() {
        return isGameFeatureExitPromoOn;
    }

    /**
     * As with the server lists, the stored list is returned directly.
     */
    public List<PromoMessage> getPromoMessages() {
        return promoMessages;
    }
}
