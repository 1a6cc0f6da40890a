/*
 * Declares three coin size constants: Normal, Large and Giant.
 */
package at.jalbelix.pufpuf.enums;

public enum ECoinType {
	Normal, Large, Giant
}
