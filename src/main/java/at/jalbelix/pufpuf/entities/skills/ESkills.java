/*
 * Skill constants whose toString returns localized names looked up through ChangeableText by a
 * fixed key for each constant.
 */
package at.jalbelix.pufpuf.entities.skills;

import at.jalbelix.pufpuf.i18n.ChangeableText;

public enum ESkills {
    CHARGE, ICE_AOE, LIGHTNING, POISON, DEFAULT;

    @Override
    public String toString() {
        switch (this) {
            case CHARGE:
                return ChangeableText.getText("ACTIVE_SKILL_NAME_CHARGE");
            case ICE_AOE:
                return ChangeableText.getText("ACTIVE_SKILL_NAME_ICE");
            case LIGHTNING:
                return ChangeableText.getText("ACTIVE_SKILL_NAME_LIGHTNING");
            case POISON:
                return ChangeableText.getText("ACTIVE_SKILL_NAME_POISON");
            case DEFAULT:
                return ChangeableText.getText("ACTIVE_SKILL_NAME_DEFAULT");
        }
        // Each of the five constants has a case, so this return is needed only to satisfy the
        // compiler.
        return "N/A";
    }
}
