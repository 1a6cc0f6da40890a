/*
 * Declares three star size constants: SMALL, MEDIUM and NORMAL.
 */
package at.jalbelix.pufpuf.enums;

public enum  ELevelStarSize  {
    SMALL, MEDIUM, NORMAL
}
