/*
 * Two ordered steps followed by None, whose ordinal is two.
 */
package at.jalbelix.pufpuf.utilities;

public enum EHeroesTutorialStep {
    Step1,
    Step2,
    None
}
