/*
 * Three star ranks; getID maps them to 1, 2 and 3.
 */
package at.jalbelix.pufpuf.enums;

public enum  ELevelStar  {
    STAR_1, STAR_2, STAR_3;
    public static int getID(ELevelStar eLevelStar) {
        switch (eLevelStar) {
            case STAR_1:
                return 1;
            case STAR_2:
                return 2;
            case STAR_3:
                return 3;
        }
        return -1;
    }
}
