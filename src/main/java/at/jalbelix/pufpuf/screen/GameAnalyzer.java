/*
 * Static helpers that read a finished run's GameResult and work out which of the level's three
 * stars are lit. Most methods return a field of the result as it is. getActiveStars combines this
 * run's performance with the stars already saved in PreferenceStore, so a star earned in an
 * earlier run stays lit even after a weaker run. Each level type has its own three criteria.
 */
package at.jalbelix.pufpuf.screen;

import at.jalbelix.pufpuf.entities.PlayerEntity;
import at.jalbelix.pufpuf.enums.ELevelStar;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.network.NetworkLevel;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.editor.LevelData;

public class GameAnalyzer {

    /**
     * Reads the stars held before the run; the array must have at least three entries, or the star
     * 3 lookup throws.
     */
    public static boolean wasStar1Active(GameResult gameResult) {
        return gameResult.starsBeforeRunArray[0];
    }

    public static boolean wasStar2Active(GameResult gameResult) {
        return gameResult.starsBeforeRunArray[1];
    }

    public static boolean wasStar3Active(GameResult gameResult) {
        return gameResult.starsBeforeRunArray[2];
    }

    public static int getBeforeScore(GameResult gameResult) {
        return gameResult.scoreBeforeRun;
    }

    public static int getCurrentScore(GameResult gameResult) {
        return gameResult.highScore;
    }

    /**
     * Story levels and local levels with no network level keep their own ID. Network levels map
     * their database ID into a separate range by adding NetworkLevel.ID_OFFSET and narrowing the
     * sum to int.
     */
    public static int getLevelID(GameResult gameResult) {
        return gameResult.levelData.isStoryLevel() ? gameResult.levelID : (int)(gameResult.networkLevel == null ? gameResult.levelID : gameResult.networkLevel.getDbID() + NetworkLevel.ID_OFFSET);
    }

    public static ELevelType getLevelType(GameResult gameResult) {
        return gameResult.levelType;
    }

    public static boolean isAlive(GameResult gameResult) {
        return gameResult.isAlive;
    }

    public static boolean regularLevel(GameResult gameResult) {
        return gameResult.regularLevel;
    }

    public static LevelData getLevelData(GameResult gameResult) {
        return gameResult.levelData;
    }

    public static NetworkLevel getNetworkLevel(GameResult gameResult) {
        return gameResult.networkLevel;
    }

    /**
     * Returns a fresh three-element array in star order. Each entry is true if this run met its
     * criterion or PreferenceStore already has that star for the level. The saved-star lookups use
     * the raw levelID, not the mapped getLevelID value.
     */
    public static boolean[] getActiveStars(GameResult gameResult, PlayerEntity player) {

        boolean[] activeStars = new boolean[3];
        int level = gameResult.levelID;

        // A level type with no case here falls to the empty default, so all three stars stay
        // false.
        switch(gameResult.levelType) {

            case NORMAL: {

                // The hit-point thresholds are fractions of the maximum. With a maximum of 100,
                // star 1 needs at least 80 and star 2 at least 50. Meeting the star 1 threshold
                // therefore also meets star 2.
                if(player.getHitPoints() >= player.getGame().getPlayerData().getMaxHitPoints() * 0.8f || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_1)) {
                    activeStars[0] = true;
                }

                if(player.getHitPoints() >= player.getGame().getPlayerData().getMaxHitPoints() * 0.5f || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_2)){
                    activeStars[1] = true;
                }

                // Star 3 in normal levels depends only on using a skill at least three times, not
                // on health.
                if((player.getSkillCountUsage() >= 3) || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_3)) {
                    activeStars[2] = true;
                }

                break;
            }
            case BOSS:{

                int collisionCountPlayer = 0;
                int collisionCountWall = 0;
                int collisionCountClouds = 0;

                // Counts are summed over every boss on the game screen, so the criteria below
                // apply to all bosses together.
                for(int i = 0; i < player.getGame().getGameScreen().getBosses().size; i++){
                    collisionCountPlayer += player.getGame().getGameScreen().getBosses().get(i).getPlayerCollisionCount();
                    collisionCountWall += player.getGame().getGameScreen().getBosses().get(i).getWallCollisionCount();
                    collisionCountClouds += player.getGame().getGameScreen().getBosses().get(i).getCloudCollisionCount();
                }

                if(collisionCountPlayer == 0 || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_1)){
                    activeStars[0] = true;
                }

                // This criterion is the reverse of star 1: at least one wall collision is
                // required, for example a run with one wall hit and no player hits lights stars 1
                // and 2.
                if(collisionCountWall > 0 || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_2)){
                    activeStars[1] = true;
                }

                if(collisionCountClouds >= 5 || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_3)){
                    activeStars[2] = true;
                }

                break;
            }
            case SURVIVAL:{

                // Fewer cloud collisions is better, and the thresholds loosen from star 1 to star
                // 3. A run with 7 cloud collisions misses star 1 but gets stars 2 and 3; with 25
                // it gets none unless they were saved before.
                if(player.getCloudCollisionCount() <= 0  || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_1)){
                    activeStars[0] = true;
                }

                if(player.getCloudCollisionCount() <= 10 || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_2)){
                    activeStars[1] = true;
                }

                if(player.getCloudCollisionCount() <= 20 || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_3)){
                    activeStars[2] = true;
                }

                break;
            }
            case MAZE:{

                // The same scheme as survival, counting wall collisions instead: 0 for star 1, at
                // most 10 for star 2, at most 20 for star 3.
                if(player.getWallCollisionCount() == 0 || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_1)){
                    activeStars[0] = true;
                }

                if(player.getWallCollisionCount() <= 10 || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_2)){
                    activeStars[1] = true;
                }

                if(player.getWallCollisionCount() <= 20 || PreferenceStore.isStarAcheived(level, ELevelStar.STAR_3)){
                    activeStars[2] = true;
                }

                break;
            }
            case BONUS:{

                // Bonus levels award every star without any condition.
                activeStars[0] = true;
                activeStars[1] = true;
                activeStars[2] = true;

                break;
            }
            default:
        }
        return activeStars;
    }

}
