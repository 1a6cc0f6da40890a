/*
 * Holds the game's fixed balancing numbers as static constants: coin package costs and gains, skin
 * costs, scores, and damage, armor and hit points for the entity kinds, along with coin pickups
 * and skill costs. getSkinCost is the only method and maps a skin value to its cost constant.
 * Every value is a compile-time constant, so classes compiled against it keep the old value until
 * they are rebuilt.
 */
package at.jalbelix.pufpuf.utilities;

import at.jalbelix.pufpuf.enums.ESkinType;

public class BalancingProvider {
    /**
     * Text forms of the package costs and gains, padded with leading spaces; they must be kept in
     * step with the int constants below by hand, and Integer.parseInt rejects the padded ones
     * unless they are trimmed.
     */
    public static final String COIN_COST_PACKAGE_A_STRING = "  1";
    public static final String COIN_COST_PACKAGE_B_STRING = "  5";
    public static final String COIN_COST_PACKAGE_C_STRING = "10";
    public static final String COIN_COST_PACKAGE_D_STRING = "15";
    public static final String COIN_GAIN_PACKAGE_A_STRING = "   1500";
    public static final String COIN_GAIN_PACKAGE_B_STRING = "10000";
    public static final String COIN_GAIN_PACKAGE_C_STRING = "25000";
    public static final String COIN_GAIN_PACKAGE_D_STRING = "40000";
    /**
     * Gain per unit of cost rises by package: A gives 1500 per 1, B 10000 / 5 = 2000, C 25000 / 10
     * = 2500, and D 40000 / 15, about 2667.
     */
    public static final int COIN_COST_PACKAGE_A = 1;
    public static final int COIN_COST_PACKAGE_B = 5;
    public static final int COIN_COST_PACKAGE_C = 10;
    public static final int COIN_COST_PACKAGE_D = 15;
    public static final int COIN_GAIN_PACKAGE_A = 1500;
    public static final int COIN_GAIN_PACKAGE_B = 10000;
    public static final int COIN_GAIN_PACKAGE_C = 25000;
    public static final int COIN_GAIN_PACKAGE_D = 40000;
    /**
     * Follows package A's gain, so changing that constant also changes the starting bonus,
     * currently 1500.
     */
    public static final int INITIAL_COIN_BONUS = COIN_GAIN_PACKAGE_A;
    public static final int SKILLPOINT_COST = 250;
    public static final int HP_PLAYER = 500;
    public static final int ENERGY_PLAYER = 50;
    /**
     * Read through getSkinCost: skin 1 is free and the other three each cost 3000.
     */
    public static final int COSTS_SKIN_1 = 0;
    public static final int COSTS_SKIN_2 = 3000;
    public static final int COSTS_SKIN_3 = 3000;
    public static final int COSTS_SKIN_4 = 3000;
    /**
     * Cloud type 3 scores 10, less than type 1's 50, although its hit points are the highest of
     * the four at 1500.
     */
    public static final float SCORE_CLOUD_TYPE_1 = 50;
    public static final float SCORE_CLOUD_TYPE_2 = 100;
    public static final float SCORE_CLOUD_TYPE_3 = 10;
    public static final float SCORE_CLOUD_TYPE_4 = 150;
    public static final float SCORE_BOSS_TYPE_1 = 500;
    public static final float SCORE_COIN_GIANT = 100;
    public static final float SCORE_COIN_LARGE = 50;
    public static final float SCORE_COIN_NORMAL = 25;
    public static final float PLAYER_DAMAGE_VS_BOSS = 1.0f;
    public static final float POISON_DAMAGE_FOR_PLAYER = 25;
    public static final float POISON_DAMAGE_FOR_ENTITIES = 10;
    public static final float SKILL_COST_1 = 20;
    public static final float SKILL_COST_2 = 20;
    public static final float SKILL_COST_3 = 20;
    public static final float SKILL_COST_4 = 20;
    public static final float SKILL_ENERGY_COST = 20;
    public static final int LIKE_TO_COIN_RATIO = 100;
    public static final int STAR_TO_SHARD_RATIO = 100;
    public static final int STAR_TO_SHARD_RATIO_COMMUNITY = 50;
    public static final int MAX_COIN_GAIN_FROM_CUMMUNITY = 125;
    public static final float SKILL_DAMAGE_ICE = 20f;
    public static final int SKILL_DAMAGE_HAYUKEN = 50;
    public static final float SKILL_LIGHTENING_DAMAGE = 0.2f;
    public static final int FREE_LEVEL_PUBLISH_COUNT = 3;
    public static final int PUBLISH_COSTS = 500;
    public static final int PUBLISH_SHARE_GAIN = 100;
    public static final int PLAYER_ENTITY_ARMOR = 0;
    public static final int PLAYER_ENTITY_DAMAGE = 15;
    /**
     * Each cloud kind has hit points, damage, armor, density and restitution. Hit points are
     * floats here but ints for the blocks below, so arithmetic that mixes them promotes to float.
     */
    public static final float CLOUD_ENTITY_1_HP = 25;
    public static final int CLOUD_ENTITY_1_DAMAGE = 2;
    public static final int CLOUD_ENTITY_1_ARMOR = 0;
    public static final float CLOUD_ENTITY_1_DENSITY = 0.1f;
    public static final float CLOUD_ENTITY_1_RESTITUTION = 0.9f;
    public static final float CLOUD_ENTITY_2_HP = 400;
    public static final int CLOUD_ENTITY_2_DAMAGE = 2;
    public static final int CLOUD_ENTITY_2_ARMOR = 5;
    public static final float CLOUD_ENTITY_2_DENSITY = 3f;
    public static final float CLOUD_ENTITY_2_RESTITUTION = 0.9f;
    public static final float CLOUD_ENTITY_3_HP = 1500;
    public static final int CLOUD_ENTITY_3_DAMAGE = 20;
    public static final int CLOUD_ENTITY_3_ARMOR = 0;
    public static final float CLOUD_ENTITY_3_DENSITY = 0.3f;
    public static final float CLOUD_ENTITY_3_RESTITUTION = 0.9f;
    /**
     * Lowest hit points and highest damage of any cloud; 250 is half of HP_PLAYER's 500.
     */
    public static final float CLOUD_ENTITY_4_HP = 1;
    public static final int CLOUD_ENTITY_4_DAMAGE = 250;
    public static final int CLOUD_ENTITY_4_ARMOR = 0;
    public static final float CLOUD_ENTITY_4_DENSITY = 0.1f;
    public static final float CLOUD_ENTITY_4_RESTITUTION = 1.0f;
    public static final float BOSS_CLOUD_ENTITY_HP = 100;
    public static final int BOSS_CLOUD_ENTITY_DAMAGE = 75;
    public static final int BOSS_CLOUD_ENTITY_ARMOR = 0;
    public static final int BLOCK_ENTITY_1_HP = 200;
    public static final int BLOCK_ENTITY_1_DAMAGE = 5;
    public static final int BLOCK_ENTITY_1_ARMOR = 0;
    public static final int BLOCK_ENTITY_2_HP = 300;
    public static final int BLOCK_ENTITY_2_DAMAGE = 5;
    public static final int BLOCK_ENTITY_2_ARMOR = 0;
    public static final int BLOCK_ENTITY_3_HP = 500;
    public static final int BLOCK_ENTITY_3_DAMAGE = 5;
    public static final int BLOCK_ENTITY_3_ARMOR = 0;
    public static final int WALL_ENTITY_DAMAGE = 100;
    public static final int WALL_ENTITY_ARMOR = 0;
    public static final int BULLET_DAMAGE_ENTITY_DAMAGE = 25;
    public static final int BULLET_DAMAGE_ARMOR = 0;
    public static final int BULLET_ICE_ENTITY_DAMAGE = 0;
    public static final int BULLET_ICE_ARMOR = 0;
    public static final int BULLET_POISON_ENTITY_DAMAGE = 0;
    public static final int BULLET_POISON_ARMOR = 0;
    public static final int SPAWN_ENTITY_DAMAGE = 0;
    public static final int SPAWN_ENTITY_ARMOR = 0;
    public static final int COIN_ENTITY_DAMAGE = 0;
    public static final int COIN_ENTITY_ARMOR = 0;
    /**
     * Coin pickups come in three sizes, each with a life gain, coin amount and score: normal 10,
     * 1, 25; large 25, 10, 50; giant 50, 25, 100.
     */
    public static final float LIFE_GAIN_COIN_NORMAL = 10;
    public static final float LIFE_GAIN_COIN_LARGE = 25;
    public static final float LIFE_GAIN_COIN_GIANT = 50;
    public static final int COLLECT_COIN_AMOUNT_GIANT = 25;
    public static final int COLLECT_COIN_AMOUNT_LARGE = 10;
    public static final int COLLECT_COIN_AMOUNT_NORMAL = 1;
    public static final int PLAYER_CONFUSED_TIME_AFTER_MAX_COLLISIONS_REACHED = 30;

    /**
     * A null skin throws NullPointerException from the switch before any case is checked; a skin
     * value without a case reaches the default and throws RuntimeException.
     */
    public static int getSkinCost(ESkinType skin) {
        switch (skin) {
            case SKIN_1:
                return COSTS_SKIN_1;
            case SKIN_2:
                return COSTS_SKIN_2;
            case SKIN_3:
                return COSTS_SKIN_3;
            case SKIN_4:
                return COSTS_SKIN_4;
            default:
                throw new RuntimeException("Unknown skin");
        }
    }

}
