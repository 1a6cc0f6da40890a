/*
 * Ice variant of the pooled bullet: it loads the blue bullet animation and supplies its damage and
 * armor values from BalancingProvider for collision handling.
 */
package at.jalbelix.pufpuf.entities.bullets;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.utilities.BalancingProvider;

import com.badlogic.gdx.physics.box2d.Contact;

public class BulletIceEntity extends BulletEntity {

	public BulletIceEntity(PufPufGame game) {
		super(game, EBulletType.ICE);
	}

	@Override
	public EBulletType getBulletType() {
		return EBulletType.ICE;
	}

	@Override
	public int getDamage() {
		return BalancingProvider.BULLET_ICE_ENTITY_DAMAGE;
	}

	@Override
	public int getArmor() {
		return BalancingProvider.BULLET_ICE_ARMOR;
	}

	/**
	 * Left empty because the inherited collisionSensor already kills the bullet when a contact
	 * starts.
	 */
	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj) {

	}
}
