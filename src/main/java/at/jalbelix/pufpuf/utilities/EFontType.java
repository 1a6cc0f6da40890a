/*
 * Seven constants; T_2_5 sits between T_2 and T_3 in ordinal order.
 */
package at.jalbelix.pufpuf.utilities;

public enum EFontType {

    T_0,
    T_1,
    T_2,
    T_2_5,
    T_3,
    T_4,
    T_5

           

}
