/*
 * Enumerates twenty-five numbered skill identifiers, with no other data attached.
 */
package at.jalbelix.pufpuf.data;

public enum SkillType {
    SKILL_1, SKILL_2, SKILL_3, SKILL_4, SKILL_5, SKILL_6, SKILL_7, SKILL_8,
    SKILL_9, SKILL_10, SKILL_11, SKILL_12, SKILL_13, SKILL_14, SKILL_15, SKILL_16,
    SKILL_17, SKILL_18, SKILL_19, SKILL_20, SKILL_21, SKILL_22, SKILL_23, SKILL_24,
    SKILL_25;
}
