/*
 * Storage object that holds the game configuration as one JSON string, read and written by the
 * application's loadGameConfigJson and saveGameConfigJson.
 */
package com.obvilor.truefalse.persistence;

import com.jalvono.common.storage.DefaultSTO;
import com.jalvono.common.storage.IDefaultValuesProviderSTO;

public class GameConfigsSTO extends DefaultSTO {

    private String gameConfigJsonData;


    public GameConfigsSTO() {
    }

    public GameConfigsSTO(String currentGameDataObjectHash) {
        // Passes the hash to DefaultSTO, with null as the second argument.
        super(currentGameDataObjectHash, null);
    }

    @Override
    public boolean checkForUpgrade() {
        return false;
    }

    @Override
    public void initDefault(IDefaultValuesProviderSTO provider) {
    }

    public String getGameConfigJsonData() {
        return gameConfigJsonData;
    }

    public void setGameConfigJsonData(String gameConfigJsonData) {
        this.gameConfigJsonData = gameConfigJsonData;
    }
}
