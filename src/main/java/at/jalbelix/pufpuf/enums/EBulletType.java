/*
 * Bullet kinds that BulletEntity uses to pick an animation.
 */
package at.jalbelix.pufpuf.enums;

public enum EBulletType {
	ICE, POISON, DAMAGE
}
