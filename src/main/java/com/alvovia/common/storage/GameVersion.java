/*
 * Holds the version numbers, a package id, the di flag, promo messages and a game-specific payload
 * typed by GD, which must implement IGameData. The setters store values as given, and equals and
 * hashCode cover all seven fields, so isSame reports whether two loaded versions match in full,
 * payload included.
 */
package com.alvovia.common.storage;

import java.util.List;

/**
 * Game version data loaded from server.
 *
 */
public class GameVersion<GD extends IGameData> {

    private int serverVersion;
    private int gameVersion;
    private int levelPacksVersion;
    private String newPackageId;
    private boolean di = false;
    private List<PromoMessage> promoMessages;
    /**
     * May stay null until setGameData is called. It still takes part in equals, hashCode and
     * toString, so its own equals decides whether two versions match.
     */
    private GD gameData;

    public int getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(final int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(final int gameVersion) {
        this.gameVersion = gameVersion;
    }

    public int getLevelPacksVersion() {
        return levelPacksVersion;
    }

    public void setLevelPacksVersion(final int levelPacksVersion) {
        this.levelPacksVersion = levelPacksVersion;
    }

    public String getNewPackageId() {
        return newPackageId;
    }

    public void setNewPackageId(final String newPackageId) {
        this.newPackageId = newPackageId;
    }

    public boolean isDi() {
        return di;
    }

    public void setDi(final boolean di) {
        this.di = di;
    }

    public List<PromoMessage> getPromoMessages() {
        return promoMessages;
    }

    /**
     * Delegates to equals, so it is true only when every field, including promoMessages and
     * gameData, matches. A null argument gives false.
     */
    public boolean isSame(final GameVersion anotherVersion) {
        return this.equals(anotherVersion);
    }

    /**
     * Store current GameData.
     */
    public void setGameData(final GD gameData) {
        this.gameData = gameData;
    }

    /**
     * Get game data.
     *
     * @return current game data. Can be null
     */
    public GD getGameData() {
        return gameData;
    }

    @SuppressWarnings("boxing")
    @Override
    public String toString() {
        return "GameVersion{"
                + "serverVersion=" + serverVersion
                + ", gameVersion=" + gameVersion
                + ", levelPacksVersion=" + levelPacksVersion
                + ", newPackageId='" + newPackageId + '\''
                + ", di=" + di
                + ", promoMessages=" + promoMessages
                + ", gameData=" + gameData
                + '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain GameVersion, which keeps the check symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final GameVersion that = (GameVersion) o;

        if (di != that.di) {
            return false;
        }
        if (gameVersion != that.gameVersion) {
            return false;
        }
        if (levelPacksVersion != that.levelPacksVersion) {
            return false;
        }
        if (serverVersion != that.serverVersion) {
            return false;
        }
        // Null-safe comparison: two null ids count as equal, and a null against a non-null id does
        // not.
        if (newPackageId != null ? !newPackageId.equals(that.newPackageId) : that.newPackageId != null) {
            return false;
        }
        if (promoMessages != null ? !promoMessages.equals(that.promoMessages) : that.promoMessages != null) {
            return false;
        }
        // Relies on GD's own equals for the payload comparison.
        if (gameData != null ? !gameData.equals(that.gameData) : that.gameData != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same seven fields that equals compares, so equal objects get equal hashes. For
        // example, serverVersion 2 and gameVersion 3 give 2*31+3 = 65 after the second step. Null
        // fields add 0, di adds 1 or 0, and int overflow simply wraps.
        int result = serverVersion;
        result = 31 * result + gameVersion;
        result = 31 * result + levelPacksVersion;
        result = 31 * result + (newPackageId != null ? newPackageId.hashCode() : 0);
        result = 31 * result + (di ? 1 : 0);
        result = 31 * result + (promoMessages != null ? promoMessages.hashCode() : 0);
        result = 31 * result + (gameData != null ? gameData.hashCode() : 0);
        return result;
    }
}
