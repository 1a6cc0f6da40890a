/*
 * Poison variant of the pooled bullet: it loads the green bullet animation and supplies its damage
 * and armor values from BalancingProvider for collision handling.
 */
package at.jalbelix.pufpuf.entities.bullets;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.utilities.BalancingProvider;

import com.badlogic.gdx.physics.box2d.Contact;

public class BulletPoisonEntity extends BulletEntity {

	public BulletPoisonEntity(PufPufGame game) {
		super(game, EBulletType.POISON);
	}

	@Override
	public EBulletType getBulletType() {
		return EBulletType.POISON;
	}

	@Override
	public int getDamage() {
		return BalancingProvider.BULLET_POISON_ENTITY_DAMAGE;
	}

	@Override
	public int getArmor() {
		return BalancingProvider.BULLET_POISON_ARMOR;
	}

	/**
	 * Left empty because the inherited collisionSensor already marks the bullet dead when an
	 * overlap begins.
	 */
	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj) {

	}
}
