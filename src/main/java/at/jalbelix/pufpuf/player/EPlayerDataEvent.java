/*
 * Names which PlayerData value an update method just changed; listeners receive it.
 */
package at.jalbelix.pufpuf.player;

public enum EPlayerDataEvent {

	COINS, HEALTH, ENERGY, SCORE, SKILLPOINTS;
	
}
