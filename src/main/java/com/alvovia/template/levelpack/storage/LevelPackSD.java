/*
 * Keeps one level pack's saved level data in a list ordered by level number. Progress questions
 * are passed to a supplied LevelPackProgress strategy, which receives that live list; isAllFound
 * then reads the two-element count array the strategy returns.
 */
package com.alvovia.template.levelpack.storage;

import com.alvovia.IMarkerGsonSerializable;
import com.alvovia.template.levelpack.LevelPackProgress;

import java.util.ArrayList;
import java.util.List;

public class LevelPackSD<LSD extends ILevelSD> implements IMarkerGsonSerializable {

    private List<LSD> levelsSavedData = new ArrayList<LSD>();

    public LSD getLevelSD(int levelNum, LSD ifNotFound) {
        // Lookup is by list position, so index 3 with only 3 stored entries returns ifNotFound.
        return levelNum < levelsSavedData.size() ? levelsSavedData.get(levelNum) : ifNotFound;
    }

    public void addLevelSD(LSD levelSD) {
        levelsSavedData.add(levelSD);
    }

    public List<LSD> getLevelsSavedData() {
        return levelsSavedData;
    }

    public boolean isCompleted(int countOfLevels) {
        // Counts stored entries, not finished ones: 5 saved entries satisfy countOfLevels 5 even
        // if none is finished.
        return levelsSavedData.size() >= countOfLevels;
    }

    public float getProgress(LevelPackProgress<LSD> levelPackProgress) {
        return levelPackProgress.calculateProgress(levelsSavedData);
    }

    public int[] getProgressCount(LevelPackProgress<LSD> levelPackProgress) {
        return levelPackProgress.countProgress(levelsSavedData);
    }

    public boolean isAllFound(LevelPackProgress<LSD> levelPackProgress) {
        int[] countOfProgress = getProgressCount(levelPackProgress);
        // Both counts must match and be positive, so a {0, 0} result is not all found.
        return countOfProgress[0] == countOfProgress[1] && countOfProgress[0] > 0;
    }

    public int getFinnishedCount() {
        int ret = 0;
        for (LSD leveleSD : levelsSavedData) {
            ret = leveleSD.isFinnished() ? ret + 1 : ret;
        }
        return ret;
    }

    @Override
    public String toString() {
        return "LevelPackSD{" +
                "levelsSavedData=" + levelsSavedData +
                '}';
    }

}
