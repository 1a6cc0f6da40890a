/*
 * Enumerates the six display states that SkillNode picks a tint for.
 */
package at.jalbelix.pufpuf.data;

public enum ESkillNodeImageState {

    LOCKED,
    UNLOCKED,
    UNLOCKABLE,
    UNLOCKED_SELECTED,
    UNLOCKABLE_SELECTED,
    LOCKED_SELECTED;
}
