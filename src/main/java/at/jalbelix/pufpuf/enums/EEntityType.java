/*
 * Entity kinds whose toString returns display names looked up through ChangeableText by a fixed
 * key per constant. The switch covers every constant except COLOR_PICKER. Several keys do not
 * follow the constant name: CLOUD4 maps to a key ending in _1, and the four small corner blocks
 * use two-letter suffixes. Renaming a constant therefore does not change its key, and a key must
 * be changed in the text resources as well as here.
 */
package at.jalbelix.pufpuf.enums;

import at.jalbelix.pufpuf.i18n.ChangeableText;

public enum EEntityType {
	CLOUD1, CLOUD2, CLOUD3, CLOUD4, CLOUD4_2, CLOUD_BOSS1, COIN_NORMAL, COIN_LARGE,  COIN_GIANT, BULLET_ICE, BULLET_DAMAGE, BULLET_POISON,
	BLOCK_SMALL, BLOCK_MEDIUM, BLOCK_LARGE, PLAYER, SPAWNER, BLOCK_SMALL_BOTTOM_LEFT1, BLOCK_SMALL_BOTTOM_RIGHT1,
	BLOCK_SMALL_TOP_LEFT1, BLOCK_SMALL_TOP_RIGHT1, COLOR_PICKER;

    @Override
    public String toString() {
        switch (this) {
            case CLOUD1:
                return ChangeableText.getText("ENTITY_NAME_CLOUD1");
            case CLOUD2:
                return ChangeableText.getText("ENTITY_NAME_CLOUD2");
            case CLOUD3:
                return ChangeableText.getText("ENTITY_NAME_CLOUD3");
            case CLOUD4:
                return ChangeableText.getText("ENTITY_NAME_CLOUD4_1");
            case CLOUD4_2:
                return ChangeableText.getText("ENTITY_NAME_CLOUD4_2");
            case CLOUD_BOSS1:
                return ChangeableText.getText("ENTITY_NAME_CLOUD_BOSS1");
            case COIN_NORMAL:
                return ChangeableText.getText("ENTITY_NAME_COIN_NORMAL");
            case COIN_LARGE:
                return ChangeableText.getText("ENTITY_NAME_COIN_LARGE");
            case COIN_GIANT:
                return ChangeableText.getText("ENTITY_NAME_COIN_GIANT");
            case BULLET_ICE:
                return ChangeableText.getText("ENTITY_NAME_BULLET_ICE");
            case BULLET_DAMAGE:
                return ChangeableText.getText("ENTITY_NAME_BULLET_DAMAGE");
            case BULLET_POISON:
                return ChangeableText.getText("ENTITY_NAME_BULLET_POISON");
            case BLOCK_SMALL:
                return ChangeableText.getText("ENTITY_NAME_BLOCK_SMALL");
            case BLOCK_MEDIUM:
                return ChangeableText.getText("ENTITY_NAME_BLOC_MEDIUM");
            case BLOCK_LARGE:
                return ChangeableText.getText("ENTITY_NAME_BlOCK_LARGE");
			case PLAYER:
				return ChangeableText.getText("ENTITY_NAME_PLAYER");
			case SPAWNER:
				return ChangeableText.getText("ENTITY_NAME_SPAWNER");
			case BLOCK_SMALL_BOTTOM_LEFT1:
                return ChangeableText.getText("ENTITY_NAME_BLOCK_SMALL_BL");
            case BLOCK_SMALL_BOTTOM_RIGHT1:
                return ChangeableText.getText("ENTITY_NAME_BLOCK_SMALL_BR");
            case BLOCK_SMALL_TOP_LEFT1:
                return ChangeableText.getText("ENTITY_NAME_BLOCK_SMALL_TL");
            case BLOCK_SMALL_TOP_RIGHT1:
                return ChangeableText.getText("ENTITY_NAME_BLOCK_SMALL_TR");
        }
        // Reached by COLOR_PICKER, which has no case, so it shows "N/A" instead of a localized
        // name.
        return "N/A";
    }
}
