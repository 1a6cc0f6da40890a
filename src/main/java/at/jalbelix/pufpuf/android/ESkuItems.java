/*
 * Five enum constants, PREMIUM and four package_coins entries, with no behavior.
 */
package at.jalbelix.pufpuf.android;

public enum ESkuItems {
	PREMIUM, package_coins_a, package_coins_b, package_coins_c, package_coins_d;
}
