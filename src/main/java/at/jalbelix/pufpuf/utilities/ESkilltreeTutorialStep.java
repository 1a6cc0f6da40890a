/*
 * Step1 and Step2, then None; values() returns that order.
 */
package at.jalbelix.pufpuf.utilities;

public enum ESkilltreeTutorialStep {
    Step1,
    Step2,
    None
}
