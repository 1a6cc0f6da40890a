package at.jalbelix.pufpuf.listener;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.AnimationData;
import at.jalbelix.pufpuf.entities.CoinEntity;
import at.jalbelix.pufpuf.entities.bullets.BulletEntity;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.utilities.AnimationPool;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * A more exhausting collision handler
 */
public class DefaultContactListener implements ContactListener {
	private PufPufGame game;
	private boolean aIsSensor = false;
	private boolean bIsSensor = false;
	
	public DefaultContactListener(PufPufGame game) {
		this.game = game;
	}
	
	/**Viech collides with other object or sensor.
	 * If Bullet collides with other object, check which one.*/
	static ICollidable reusableObjA, reusableObjB;
	
	/**
	 * Only runs while the game screen is ready; contacts that begin earlier get no sensor or
	 * collision callbacks.
	 */
	@Override
	public void beginContact(Contact contact) {
		if (game.getGameScreen().isReady()) {
			// Every body taking part must carry an ICollidable as user data, or this cast fails.
			reusableObjA = (ICollidable) contact.getFixtureA().getBody().getUserData();
			reusableObjB = (ICollidable) contact.getFixtureB().getBody().getUserData();

			// Collision Animation
			if (!((reusableObjA instanceof CoinEntity) || (reusableObjB instanceof CoinEntity))) {
				// A bullet contact shows one animation at the bullet's position instead of one per
				// contact point.
				if (reusableObjA instanceof BulletEntity) {
					game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.COLLISION),
															AnimationData.EAnimationType.COLLISION, ((BulletEntity) reusableObjA).getPosPixelX(),
															((BulletEntity) reusableObjA).getPosPixelY(), null);
				} else if (reusableObjB instanceof BulletEntity) {
					game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.COLLISION),
															AnimationData.EAnimationType.COLLISION, ((BulletEntity) reusableObjB).getPosPixelX(),
															((BulletEntity) reusableObjB).getPosPixelY(), null);
				} else {
					// Non-bullet contacts get one animation per world manifold point, which may be
					// none.
					for (int i = 0; i < contact.getWorldManifold().getNumberOfContactPoints(); i++) {
						float x = Utility.convertToPixel(contact.getWorldManifold().getPoints()[i].x);
						float y = Utility.convertToPixel(contact.getWorldManifold().getPoints()[i].y);
						game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.COLLISION),
								AnimationData.EAnimationType.COLLISION, x, y, null);
					}
				}
			}
			
			/*
			 * Continuing with wall-sensor, sensor-wall, viech-sensor, sensor-viech
			 * if either is a sensor, continue collision only for bullets; Else continue collision
			 */
			if (contact.getFixtureA().isSensor()) {
				// The sensor flags are fields, so they must be cleared on every path below or they
				// leak into the next contact.
				aIsSensor = true;
				reusableObjA.collisionSensor(game, contact, reusableObjB);
			}
			
			if (contact.getFixtureB().isSensor()) {
				bIsSensor = true;
				reusableObjB.collisionSensor(game, contact, reusableObjA);
			}
			
			/*
			 * Continuing after checking sensors
			 */
			if (!aIsSensor && !bIsSensor) {
				// Neither fixture is a sensor, so both objects get the normal collision.
				continueCollision(contact);
			} else if (reusableObjA instanceof BulletEntity || reusableObjB instanceof BulletEntity) {
				// Bullets still collide when a sensor is involved.
				continueCollision(contact);
				aIsSensor = false;
				bIsSensor = false;
			} else {
				aIsSensor = false;
				bIsSensor = false;
			}
		}
		
		
	}

	@Override
	public void endContact(Contact contact) {
		// The objects are this contact's own, not those of the last beginContact.
		ICollidable objA = (ICollidable) contact.getFixtureA().getBody().getUserData();
		ICollidable objB = (ICollidable) contact.getFixtureB().getBody().getUserData();
		if (contact.getFixtureA().isSensor() && objB != null) {
			objA.collisionSensorEnd(game, contact, objB);
		}
		if (contact.getFixtureB().isSensor() && objA != null) {
			objB.collisionSensorEnd(game, contact, objA);
		}
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) { }

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) { }

	public void dispose() {}
	
	private void continueCollision(Contact contact) {
		// Each side decides through canCollisionOccur whether it reacts. A sensor that a bullet
		// touches is hit by it as well, on either side of the contact.
		if (reusableObjA.canCollisionOccur()) {
			reusableObjA.collision(game, contact, reusableObjB);
		}
		
		if (reusableObjB.canCollisionOccur()) {
			reusableObjB.collision(game, contact, reusableObjA);
		}
	}
}
