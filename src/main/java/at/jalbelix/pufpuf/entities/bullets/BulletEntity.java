/*
 * Base class for pooled bullets that fly as Box2D sensor bodies and die on their first sensor
 * contact. The constructor picks a 0.1-seconds-per-frame animation by bullet type. init must then
 * run each time a pooled bullet is used: it stores the behavior and creator, creates a
 * fixed-rotation dynamic body in the given world and adds a fixture whose mask depends on the
 * behavior. Every instance shares one static size vector, shape and fixture definition. reset and
 * resetBehavior clear the per-use references so the object can go back into the pool.
 */
package at.jalbelix.pufpuf.entities.bullets;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.entities.EntityConstants;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EBulletType;

import box2dLight.Light;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public abstract class BulletEntity extends AbstractPoolableEntity {

	/**
	 * Static, so every bullet reports the same size, and the shared shape built from it fits all
	 * of them.
	 */
	private static Vector2 sizeVector = new Vector2((32 / PufPufGame.RESOLUTION_TYPE), (32 / PufPufGame.RESOLUTION_TYPE));
	private Behavior behavior;
	private Body body;
	private Animation animation;
	private AbstractPoolableEntity creator;
	/**
	 * Shape and fixture definition are built once and reused by every bullet of every type.
	 */
	private static PolygonShape shape;
	private static FixtureDef fixtureDef;


	public BulletEntity(PufPufGame game, EBulletType type) {
		super(game);

		switch (type) {
		case ICE:
			this.animation = new Animation(0.100f, getGame().getAssetProvider().getTextures("bullet_blue"));
			break;
		case POISON:
			this.animation = new Animation(0.100f, getGame().getAssetProvider().getTextures("bullet_green"));
			break;
		case DAMAGE:
			this.animation = new Animation(0.100f, getGame().getAssetProvider().getTextures("bullet_red"));
			break;
			// Any type without a case leaves animation null.
			default:
				break;
		}
	}

	public void init (Behavior behavior, Vector2 pos, World world, AbstractPoolableEntity creator) {
		this.behavior = behavior;
		this.creator = creator;

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// pos is taken as the lower-left corner, while a Box2D body position is its center, so
		// half the size is added on each axis.
		bodyDef.position.set(new Vector2(pos.x + (getWidthBox2D() / 2), pos.y + (getHeightBox2D() / 2)));

		this.body = world.createBody(bodyDef);
		this.body.setFixedRotation(true);

		// Only the first init builds the shared definition; later calls reuse it unchanged except
		// for the mask below.
		if (fixtureDef == null) {
			shape = new PolygonShape();
			shape.setAsBox(getWidthBox2D() / 2, getHeightBox2D() / 2);

			fixtureDef = new FixtureDef();
			fixtureDef.shape = shape;
			fixtureDef.density = 0.01f;
			fixtureDef.restitution = 0.01f;
			fixtureDef.filter.categoryBits = EntityConstants.BULLET_ENTITY;
			fixtureDef.isSensor = true;
		}

		// the collision mask depends on which side fired the bullet
		fixtureDef.filter.maskBits = EntityConstants.STATIC_OBSTACLES;
		if (behavior != null && behavior.friendFoeBit == 0) {
			fixtureDef.filter.maskBits |= EntityConstants.PLAYER_ENTITY;
		} else {
			// A null behavior also takes this branch.
			fixtureDef.filter.maskBits |= 3;
		}

		// The filter is read from the shared definition at this moment, so the mask must be set
		// before this call.
		getBody().createFixture(fixtureDef);
		getBody().setUserData(this);

		setAlive(true);
	}

	@Override
	public Body getBody() {
		return this.body;
	}

	@Override
	public Sprite getSprite() {
		return null;
	}

	@Override
	public Animation getAnimation() {
		return this.animation;
	}

	@Override
	public Animation getSpeechAnimation() {
		return null;
	}

	@Override
	public void collisionSensor(PufPufGame game, Contact contact, ICollidable obj) {
		// Any sensor contact marks the bullet dead, whatever the other object is.
		setAlive(false);
	}

	@Override
	public void onDeath(PufPufGame game) {

	}

	@Override
	public Light getLight() {
		return null;
	}

	@Override
    protected Vector2 getSize() {
        return sizeVector;
    }

	@Override
	public Behavior getBehavior() {
		return behavior;
	}

	public abstract EBulletType getBulletType();

	public AbstractPoolableEntity getCreator() {
		return creator;
	}

	@Override
	public void reset() {
		// Calls super.reset first so the base pool state is cleared before this class's
		// references.
		super.reset();
		this.creator = null;
		this.behavior = null;
	}

	@Override
	public void resetBehavior() {
		this.behavior = null;
	}
}
