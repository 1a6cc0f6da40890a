/*
 * Enumerates three destination targets, each named for a screen or mode.
 */
package at.jalbelix.pufpuf.data;

public enum EDestination {
    LevelScreen, Editor, Network
}
