/*
 * Declares four skin constants, SKIN_1 through SKIN_4, without behavior.
 */
package at.jalbelix.pufpuf.enums;

public enum ESkinType {
    SKIN_1, SKIN_2, SKIN_3, SKIN_4
}
