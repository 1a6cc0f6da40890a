/*
 * Declares thirteen chest type constants, T_1 through T_13, without behavior.
 */
package at.jalbelix.pufpuf.enums;

public enum EChestType {
    T_1, T_2, T_3, T_4, T_5, T_6, T_7, T_8, T_9, T_10, T_11, T_12, T_13
}
