package com.alvovia.template.levelpack;

import com.alvovia.template.levelpack.storage.ILevelSD;

import java.util.List;

/**
 * LevelPackSD reads the countProgress result as [current, total] and compares both entries to
 * decide whether everything is found.
 */
public interface LevelPackProgress<LSD extends ILevelSD> {

    /**
     * Calculates level pack progress
     *
     * @param levelsSavedData Level Savings
     * @return Returns progress of realisation level pack
     */
    public float calculateProgress(List<LSD> levelsSavedData);

    /***
     * Count completion level pack
     *
     * @param levelsSavedData Level Savings
     * @return Returns current and count level pack
     */
    public int[] countProgress(List<LSD> levelsSavedData);

}
