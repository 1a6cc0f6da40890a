/*
 * Declares light color constants, with NONE as the no-light option.
 */
package at.jalbelix.pufpuf.enums;

public enum ELightType {
    GOLD, RED, BLUE, YELLOW, NONE
}
