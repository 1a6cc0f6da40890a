/*
 * Seven ordered steps followed by None, whose ordinal is seven.
 */
package at.jalbelix.pufpuf.utilities;

public enum EEditorTutorialState {
    Step1,
    Step2,
    Step3,
    Step4,
    Step5,
    Step6,
    Step7,
    None
}
