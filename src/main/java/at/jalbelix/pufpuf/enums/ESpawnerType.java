/*
 * Declares two spawner constants: TYPE_1 and INVISIBLE, with no behavior.
 */
package at.jalbelix.pufpuf.enums;

public enum ESpawnerType {
    TYPE_1, INVISIBLE
}
