/*
 * Holds one run's outcome together with the player's coins, score and stars from before the run,
 * so the two can be compared afterwards. GameAnalyzer reads its protected fields directly from the
 * same package.
 */
package at.jalbelix.pufpuf.screen;

import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.network.NetworkLevel;
import at.jalbelix.pufpuf.screen.editor.LevelData;

public class GameResult {
    protected int levelID;
    protected ELevelType levelType;
    /**
     * Unlike the other fields, isAlive and highScore are public and can be changed after
     * construction.
     */
    public boolean isAlive;
    public int highScore;
    protected int coinsBeforeRun;
    protected int scoreBeforeRun;
    /**
     * The stars as a single number, kept apart from the per-star flags in starsBeforeRunArray.
     */
    protected int starsBeforeRun;
    protected boolean[] starsBeforeRunArray;
    protected boolean regularLevel;
    protected LevelData levelData;
    protected NetworkLevel networkLevel;

    public GameResult(int levelID, ELevelType levelType, boolean isAlive, int highScore, int coinsBeforeRun, int scoreBeforeRun, int starsBeforeRun, boolean[] starsBeforeRunArray, boolean regularLevel, LevelData levelData, NetworkLevel networkLevel) {
        this.levelID = levelID;
        this.levelType = levelType;
        this.isAlive = isAlive;
        this.highScore = highScore;
        this.coinsBeforeRun = coinsBeforeRun;
        this.scoreBeforeRun = scoreBeforeRun;
        this.starsBeforeRun = starsBeforeRun;
        // The caller's array is stored by reference, so later writes to it show through here.
        // GameAnalyzer reads indexes 0 to 2.
        this.starsBeforeRunArray = starsBeforeRunArray;
        this.regularLevel = regularLevel;
        this.levelData = levelData;
        this.networkLevel = networkLevel;
    }
}
