/*
 * Declares seven block size and corner variant constants, with no behavior.
 */
package at.jalbelix.pufpuf.enums;

public enum EBlockType {
    SMALL, MEDIUM, LARGE, SMALL_TOP_RIGHT, SMALL_TOP_LEFT, SMALL_BOTTOM_LEFT, SMALL_BOTTOM_RIGHT
}
