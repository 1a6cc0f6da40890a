/*
 * Five constants with None first, so None has ordinal zero.
 */
package at.jalbelix.pufpuf.utilities;

public enum EEditorBackgroundUIElement {
    None,
    Play,
    Edit,
    Edit_Color,
    Options;
}
