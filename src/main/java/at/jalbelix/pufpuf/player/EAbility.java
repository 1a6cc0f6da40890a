/*
 * Player abilities whose ordinals index the five-entry ability flag array in PlayerData.
 */
package at.jalbelix.pufpuf.player;

public enum EAbility {
	
	IMMORTAL,
	TREASURER,
	BULLETPROOF,
	ARMOR_UP,
	BLOOD_PACT;

}
