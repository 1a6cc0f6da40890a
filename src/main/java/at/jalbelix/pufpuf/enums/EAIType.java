/*
 * Declares two constants, LEFT_RIGHT and TOP_BOTTOM, with no behavior.
 */
package at.jalbelix.pufpuf.enums;

public enum EAIType {
    LEFT_RIGHT,
    TOP_BOTTOM
}
