/*
 * Keeps the player's stored state: settings, counters, a random SRBI group, best and daily
 * results, and the game in progress. Daily results follow a time zone the caller passes in.
 * getTodayBestResult and setCurrentResult both clear a daily best first when it was stored on
 * another day in that zone.
 */
package com.obvilor.truefalse.persistence;

import com.alvovia.IMarkerGsonSerializable;
import com.alvovia.persistent.DefaultSTO;

import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * <i>S</i>tored <i>T</i>ransfer <i>O</i>bject - общая информация игры
 */
public class CommonSTO extends DefaultSTO implements IMarkerGsonSerializable {
    /**
     * Sentinel for a missing group that checkForUpgrade replaces; being static and transient, it
     * is not part of stored state.
     */
    private static final transient int BAD_VALUE_groupIdSRBI = -1;

    private boolean soundOn;
    private int likeItRateItShownCount;
    private int questionsAnswered;
    private int gamesCompleted;
    private int groupIdSRBI;
    private boolean isShowResultOn;
    private int adsOffPromoAppsInstalledCount;
    private boolean isAdsOff;
    private String locale;

    /**
     * Results use -1 for none yet, so a first result of zero already wins.
     */
    private int bestResult;
    private int prevResult;
    private int prevResultOnDay;
    private int todayBestResult;
    /**
     * When todayBestResult was last set, in milliseconds; -1 when none is stored.
     */
    private long todayResultTime;

    private List<Integer> currentGame;
    private int currentGameRightAnswers;
    private int currentGameWrongAnswers;

    public CommonSTO() {
        // Starts at the sentinel so checkForUpgrade assigns a group unless the field is later
        // assigned.
        groupIdSRBI = BAD_VALUE_groupIdSRBI;
    }

    public CommonSTO(String versionName, String versionCode) {
        // Does not set the group sentinel, unlike the no-argument constructor.
        super(versionName, versionCode);
    }

    /**
     * Returns true after assigning a group and setting isShowResultOn to false, only while the
     * sentinel is present; otherwise returns false and changes nothing.
     */
    @Override
    public boolean checkForUpgrade() {
        boolean upgraded;

        if (groupIdSRBI == BAD_VALUE_groupIdSRBI) {
            upgraded = true;
            isShowResultOn = false;
            groupIdSRBI = generateSRBIGroupId();
        } else {
            upgraded = false;
        }

        return upgraded;
    }

    private int generateSRBIGroupId() {
        // Takes the absolute value of a time-seeded draw, reduces it modulo 3 and adds 1, e.g. a
        // draw of 7 gives 7 % 3 + 1 = 2.
        return (Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 3) + 1;
    }

    @Override
    public void initDefault() {
        soundOn = true;
        likeItRateItShownCount = 0;
        questionsAnswered = 0;
        gamesCompleted = 0;
        groupIdSRBI = generateSRBIGroupId();
        isShowResultOn = false;
        adsOffPromoAppsInstalledCount = 0;
        isAdsOff = false;
        locale = null;

        bestResult = -1;
        prevResult = -1;
        prevResultOnDay = -1;
        todayBestResult = -1;
        todayResultTime = -1;

        currentGame = null;
        currentGameRightAnswers = 0;
        currentGameWrongAnswers = 0;
    }

    /**
     * Clears the overall best and the current game; the daily best, previous results and lifetime
     * counters stay.
     */
    public void reset() {
        bestResult = -1;
        currentGame = null;
        currentGameRightAnswers = 0;
        currentGameWrongAnswers = 0;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public int getLikeItRateItShownCount() {
        return likeItRateItShownCount;
    }

    public void setLikeItRateItShownCount(int likeItRateItShownCount) {
        this.likeItRateItShownCount = likeItRateItShownCount;
    }

    public int getBestResult() {
        return bestResult;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Получить результат лучший за сегодня
     *
     * @return Отметка на сегодня
     */
    public int getTodayBestResult(String serverTimeZone) {
        // Reading may clear a daily best from an earlier day, in which case it returns -1.
        checkResetTodayResult(serverTimeZone);
        return todayBestResult;
    }

    private void checkResetTodayResult(String serverTimeZone) {
        if (todayResultTime >= 0) {
            // Days are counted in the given zone; an unknown zone ID falls back to GMT.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(serverTimeZone));

            calendar.setTimeInMillis(todayResultTime);
            int storedDay = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(System.currentTimeMillis());

            // Compares day of year only: a result stored at 23:50 and read at 00:10 the next day
            // in that zone resets both fields.
            if (storedDay != calendar.get(Calendar.DAY_OF_YEAR)) {
                todayBestResult = -1;
                todayResultTime = -1;
            }
        }
    }

    /**
     * Установить результат
     *
     * @param result Результат
     * @return "Результат лучший за сегодня"
     */
    public boolean setCurrentResult(int result, String serverTimeZone) {
        // Expire first, or yesterday's best would stop today's lower results from counting as
        // today's best.
        checkResetTodayResult(serverTimeZone);

        // Every call stamps the time, which keeps the daily best alive for the current day.
        todayResultTime = System.currentTimeMillis();

        if (result > bestResult) {
            bestResult = result;
        }

        boolean newTodayBestResult;

        // Strictly greater: another 5 after today's 5 returns false, while the day's first result
        // beats -1 and returns true.
        if (result > todayBestResult) {
            todayBestResult = result;
            newTodayBestResult = true;
        } else {
            newTodayBestResult = false;
        }

        return newTodayBestResult;
    }


    public int getPrevResult() {
        return prevResult;
    }

    public int getPrevResultOnDay() {
        return prevResultOnDay;
    }

    public void setPrevResult(int prevResult) {
        this.prevResult = prevResult;
    }

    public void setPrevResultOnDay(int prevResultOnDay) {
        this.prevResultOnDay = prevResultOnDay;
    }

    public List<Integer> getCurrentGame() {
        return currentGame;
    }

    public void setCurrentGame(List<Integer> currentGame) {
        this.currentGame = currentGame;
    }

    public int getCurrentGameRightAnswers() {
        return currentGameRightAnswers;
    }

    public int getCurrentGameWrongAnswers() {
        return currentGameWrongAnswers;
    }

    public void incRightAnswers() {
        currentGameRightAnswers++;
    }

    public void incWrongAnswers() {
        currentGameWrongAnswers++;
    }

    /**
     * Zeroes the tallies but, unlike reset, keeps the current game list and the best result.
     */
    public void clearAnswers() {
        currentGameRightAnswers = 0;
        currentGameWrongAnswers = 0;
    }


    public int getAdsOffPromoAppsInstalledCount() {
        return adsOffPromoAppsInstalledCount;
    }

    public void incAdsOffPromoAppsInstalledCount(int addCount) {
        adsOffPromoAppsInstalledCount += addCount;
    }

    public boolean isAdsOff() {
        return isAdsOff;
    }

    public void setAdsOff(boolean adsOff) {
        isAdsOff = adsOff;
    }

    public int getGamesCompleted() {
        return gamesCompleted;
    }

    public void incGamesCompleted() {
        gamesCompleted++;
    }

    public int getQuestionsAnswered() {
        return questionsAnswered;
    }

    public void incQuestionsAnswered() {
        questionsAnswered++;
    }

    public int getGroupIdSRBI() {
        return groupIdSRBI;
    }

    public boolean isShowResultOn() {
        return isShowResultOn;
    }

    public void setShowResultOn(boolean showResultOn) {
        isShowResultOn = showResultOn;
    }

}
