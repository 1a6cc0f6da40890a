/*
 * Callback that PlayerData calls in a loop, once per listener, after any update of coins, health,
 * energy, score or skill points.
 */
package at.jalbelix.pufpuf.player;

public interface IPlayerDataEventListener {

	void onPlayerDataEventChanged(EPlayerDataEvent whatHasChanged);
	
}
