/*
 * Two request kinds, GET and DELETE; nothing else is defined here.
 */
package at.jalbelix.pufpuf.network;

public enum ERequest {
	GET, DELETE;
}
