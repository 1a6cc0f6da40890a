/*
 * Level types whose toString returns a localized name from ChangeableText for each constant except
 * EDITOR.
 */
package at.jalbelix.pufpuf.enums;

import at.jalbelix.pufpuf.i18n.ChangeableText;

public enum  ELevelType  {
    NORMAL, BOSS, SURVIVAL, MAZE, BONUS, EDITOR;

    @Override
    public String toString()    {
        switch (this)   {
            case NORMAL:
                return ChangeableText.getText("EDITOR_LEVEL_TYPE_NORMAL");
            case BOSS:
                return ChangeableText.getText("EDITOR_LEVEL_TYPE_BOSS");
            case SURVIVAL:
                return ChangeableText.getText("EDITOR_LEVEL_TYPE_SURVIVAL");
            case MAZE:
                return ChangeableText.getText("EDITOR_LEVEL_TYPE_MAZE");
            case BONUS:
                return ChangeableText.getText("EDITOR_LEVEL_TYPE_BONUS");
            case EDITOR:
                // Returned as a fixed literal rather than through ChangeableText, so it does not
                // change with the language.
                return "Editor";
        }
        // Only satisfies the compiler; every current constant has a case.
        return "";
    }
}
