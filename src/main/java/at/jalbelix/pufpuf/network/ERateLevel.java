/*
 * Three rating states for a level: Like, Dislike or None.
 */
package at.jalbelix.pufpuf.network;

public enum ERateLevel {
	Like, Dislike, None;
}
