/*
 * Declares four wall side constants: LEFT, TOP, RIGHT, BOTTOM.
 */
package at.jalbelix.pufpuf.enums;

public enum EWallType {
    LEFT, TOP, RIGHT, BOTTOM
}
