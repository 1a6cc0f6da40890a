/*
 * Contract for objects that take part in collisions: a guard, damage and armor values, and
 * callbacks for sensor begin, sensor end and solid contacts.
 */
package at.jalbelix.pufpuf.entities.interfaces;

import at.jalbelix.pufpuf.PufPufGame;

import com.badlogic.gdx.physics.box2d.Contact;

public interface ICollidable {

	boolean canCollisionOccur();

	int getDamage();

	int getArmor();

	void collisionSensor(PufPufGame game, Contact contact, ICollidable collidingObj);

	void collision(PufPufGame game, Contact contact, ICollidable collidingObj);

	void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable collidingObj);
}
