/*
 * Declares four cloud type constants, TYPE_1 through TYPE_4, without behavior.
 */
package at.jalbelix.pufpuf.enums;

public enum ECloudType {
    TYPE_1, TYPE_2, TYPE_3, TYPE_4
}
