/*
 * Declares six entity status constants, including NORMAL, with no behavior.
 */
package at.jalbelix.pufpuf.enums;

public enum EEntityStatus {
    INVINCIBLE, GOD_MODE, CHILLED, POISONED, CONFUSED, NORMAL
}
