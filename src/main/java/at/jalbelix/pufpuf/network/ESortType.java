/*
 * Four sort types: Date, Score, Published and Search.
 */
package at.jalbelix.pufpuf.network;

public enum ESortType {
	Date, Score, Published, Search;
}
