/*
 * Declares ten level entity constants with no behavior attached.
 */
package at.jalbelix.pufpuf.enums;

public enum  ELevelEnityType {
    PLAYER,
    BLOCK_SMALL,
    BLOCK_MEDIUM,
    BLOCK_BIG,
    COIN,
    CLOUD_1,
    CLOUD_2,
    CLOUD_3,
    CLOUD_4,
    BOSS_1
}
