/*
 * Declares two chest reward constants: coin and skill rewards.
 */
package at.jalbelix.pufpuf.enums;

public enum EChestReward {
	NORMAL_COIN_REWARD, NORMAL_SKILL_REWARD
}
