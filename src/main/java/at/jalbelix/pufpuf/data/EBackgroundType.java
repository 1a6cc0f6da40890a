/*
 * Enumerates the three background variants the code can pick between.
 */
package at.jalbelix.pufpuf.data;

public enum EBackgroundType {
    DEFAULT, CLEAR_WHITE, CLEAR_BLACK;
}
