/*
 * Two steps, then None; ordinals run zero, one, two.
 */
package at.jalbelix.pufpuf.utilities;

public enum ENetworkTutorialStep {
    Step1,
    Step2,
    None
}
