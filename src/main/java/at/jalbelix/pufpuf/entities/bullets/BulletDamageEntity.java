/*
 * Damage variant of the pooled bullet: it loads the red bullet animation and supplies the damage
 * and armor values from BalancingProvider that collision handling reads through ICollidable.
 */
package at.jalbelix.pufpuf.entities.bullets;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.utilities.BalancingProvider;

import com.badlogic.gdx.physics.box2d.Contact;

public class BulletDamageEntity extends BulletEntity {

	public BulletDamageEntity(PufPufGame game) {
		super(game, EBulletType.DAMAGE);
	}

	@Override
	public EBulletType getBulletType() {
		return EBulletType.DAMAGE;
	}

	@Override
	public int getDamage() {
		return BalancingProvider.BULLET_DAMAGE_ENTITY_DAMAGE;
	}

	@Override
	public int getArmor() {
		return BalancingProvider.BULLET_DAMAGE_ARMOR;
	}

	/**
	 * Left empty because the bullet is already marked dead by the inherited collisionSensor when a
	 * contact begins.
	 */
	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj) {

	}
}
