/*
 * Declares two action constants for showing the option menu or language dialog.
 */
package at.jalbelix.pufpuf.enums;

public enum EAction {
    SHOW_OPTION_MENU, SHOW_LANGUAGE_DIALOG
}
