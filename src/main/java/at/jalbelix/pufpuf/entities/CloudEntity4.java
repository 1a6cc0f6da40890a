/*
 * An enemy cloud patrols along one axis under Box2D physics and fires rings of bullets when it
 * dies. The constructor prepares the body and sensor definitions, and init creates the body at the
 * given position. init also attaches both fixtures to that one body and picks the starting
 * direction from the AI type. Once per second of game time, periodicTask pushes the body along the
 * current direction, unless a sensor contact has occurred since the last push. collisionSensor
 * reverses direction when the touched object lies ahead, and it shares direction, sensorCollided
 * and reusableVector2 with periodicTask and applyForce.
 */
package at.jalbelix.pufpuf.entities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EAIType;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.enums.ECloudType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class CloudEntity4 extends CloudEntity
{
	/**
	 * The cloud's size in pixels, divided by the resolution type so it matches the current asset
	 * resolution.
	 */
	private static Vector2 sizeVector = new Vector2(157 / PufPufGame.RESOLUTION_TYPE, 96 / PufPufGame.RESOLUTION_TYPE);
	private Behavior behavior;
	private CloudEntity4.EDirection direction;
	private float nextChangeDirectionTime;
	/**
	 * This behavior is passed to every death bullet ring, so those bullets do not use the cloud's
	 * own behavior.
	 */
	private Behavior onDeathBehavior = new Behavior(-1, -1, null, -1, 0, null, 0.25f);
	/**
	 * The game time of the last push; periodicTask compares it with the elapsed time so it acts at
	 * most once per second.
	 */
	private float lastPerodicTaskTime = 0f;
	float speed = 2f;
	float maxSpeed = 2f;
	float turnSpeed = 20f;
	private BodyDef bodyDef;
	private FixtureDef fixtureDef;
	private BodyDef sensorBodyDef;
	private FixtureDef sensorFixtureDef;
	private Body sensor;
	/**
	 * Set by collisionSensor and cleared by the next one-second tick of periodicTask, which then
	 * skips its push so the turn force is not overridden.
	 */
	boolean sensorCollided;
	
	public CloudEntity4(PufPufGame game)
	{
		super(game);
		setAnimation(new Animation(0.5F, getGame().getAssetProvider().getTextures("cloud4_animation")));
		
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = BalancingProvider.CLOUD_ENTITY_4_DENSITY;
		fixtureDef.restitution = BalancingProvider.CLOUD_ENTITY_4_RESTITUTION;
		fixtureDef.filter.categoryBits = EntityConstants.PHYSICS_ENTITY;
		fixtureDef.filter.maskBits = 47;
		
		sensorBodyDef = new BodyDef();
		sensorBodyDef.type = BodyDef.BodyType.DynamicBody;

		sensorFixtureDef = new FixtureDef();
		
		// sensor box is slightly larger than the cloud itself
		shape.setAsBox(getWidthBox2D() / 2f + Utility.convertToBox2DUnits(10 / PufPufGame.RESOLUTION_TYPE), getHeightBox2D() / 2f + Utility.convertToBox2DUnits(10 / PufPufGame.RESOLUTION_TYPE));
		sensorFixtureDef.shape = shape;
		sensorFixtureDef.isSensor = true;
		sensorFixtureDef.filter.categoryBits = EntityConstants.PHYSICS_ENTITY;
		sensorFixtureDef.filter.maskBits = 43;
	}
	
	@Override
	public void init(Behavior behavior, Vector2 pos, World world, EAIType type)
	{
		super.init(behavior, pos, world, type);
		this.behavior = behavior;
		
		// Only the two listed AI types set a direction; any other type leaves direction as it
		// already was.
		switch (type)
		{
			case LEFT_RIGHT:
				direction = EDirection.RIGHT;
				break;
			case TOP_BOTTOM:
				direction = EDirection.TOP;
				break;
		}
		
		// pos is treated as the bottom-left corner, and Box2D places bodies by their centre, so
		// half the width and height are added.
		bodyDef.position.set(pos.x + getWidthBox2D() / 2f, pos.y + getHeightBox2D() / 2f);
		sensorBodyDef.position.set(pos.x + getWidthBox2D() / 2f, pos.y + getHeightBox2D() / 2f);

		setBody(world.createBody(bodyDef));
		getBody().setFixedRotation(true);
		// The fixture shape comes from the "Cloud4" body-editor data, scaled by 1.57.
		getGame().getAssetProvider().getBodyEditorLoader().attachFixture(getBody(), "Cloud4", fixtureDef, 1.57f);
		// The sensor fixture goes onto the main body, so it moves with the cloud.
		getBody().createFixture(sensorFixtureDef);
		
		getBody().setUserData(this);
		
		if (behavior != null)
			if (behavior.tintingColor != null)
				setTintingColor(behavior.tintingColor);
	}
	
	public ECloudType getCloudType()
	{
		return ECloudType.TYPE_4;
	}
	
	@Override
	protected int getDropCount()
	{
		return 0;
	}
	
	@Override
	protected float getKillScore()
	{
		return BalancingProvider.SCORE_CLOUD_TYPE_4;
	}
	
	@Override
	protected Vector2 getSize()
	{
		return sizeVector;
	}
	
	@Override
	public Behavior getBehavior()
	{
		return behavior;
	}
	
	@Override
	public int getDamage()
	{
		return BalancingProvider.CLOUD_ENTITY_4_DAMAGE;
	}
	
	@Override
	public int getArmor()
	{
		return BalancingProvider.CLOUD_ENTITY_4_ARMOR;
	}
	
	@Override
	public void onDeath(PufPufGame game)
	{
		super.onDeath(game);
		// Worked example: if attacks[1] and attacks[3] are true and attacks[2] is false, 25 - 5 -
		// 5 leaves 15 bullets. That case spawns a DAMAGE ring and an ICE ring of 15 bullets each.
		int totalBullets = 25;
		
		// With no behavior, a single POISON ring of the full 25 bullets is spawned. With a
		// behavior but a null attacks array, nothing is spawned.
		if (behavior != null)
		{
			if (behavior.attacks != null)
			{
				if (behavior.attacks[1])
				{
					totalBullets -= 5;
				}
				
				if (behavior.attacks[2])
				{
					totalBullets -= 5;
				}
				
				if (behavior.attacks[3])
				{
					totalBullets -= 5;
				}
				
				if (behavior.attacks[1])
				{
					game.getGameScreen().createBulletEntityCircle(onDeathBehavior, getBody().getPosition(), EBulletType.DAMAGE, totalBullets, this, false);
				}
				
				if (behavior.attacks[3])
				{
					game.getGameScreen().createBulletEntityCircle(onDeathBehavior, getBody().getPosition(), EBulletType.ICE, totalBullets, this, false);
				}
				
				if (behavior.attacks[5])
				{
					game.getGameScreen().createBulletEntityCircle(onDeathBehavior, getBody().getPosition(), EBulletType.POISON, totalBullets, this, false);
				}
			}
		}
		else
		{
			game.getGameScreen().createBulletEntityCircle(onDeathBehavior, getBody().getPosition(), EBulletType.POISON, totalBullets, this, false);
		}
	}
	
	@Override
	public void periodicTask(float delta)
	{
		super.periodicTask(delta);
		
		// Chilled clouds get no periodic push at all. So the 0.8 scaling in applyForce only takes
		// effect for turn forces coming from collisionSensor.
		if (!getEntityStatus(EEntityStatus.CHILLED))
		{
			float now = getGame().getGameScreen().getElapsedTime();
			
			// Time is measured in game-screen elapsed seconds, so a push happens at most once per
			// second regardless of frame rate.
			if ((now - lastPerodicTaskTime) >= 1f)
			{
				lastPerodicTaskTime = now;
				
				// A sensor contact since the last tick uses up this tick instead of a push.
				if (sensorCollided)
				{
					sensorCollided = false;
				}
				else
				{
					applyForce(direction, speed);
				}
			}
		}
	}
	
	/**
	 * Applies a force along one axis, but only while the body's speed in that direction is below
	 * maxSpeed. A confused cloud gets no force at all.
	 */
	private void applyForce(CloudEntity4.EDirection direction, float force)
	{
		if (!getEntityStatus(EEntityStatus.CONFUSED))
		{
			boolean applyForce = false;
			
			switch (direction)
			{
				case LEFT:
					// Example: with maxSpeed 2, moving right at x velocity 1.5 gets a force of (2,
					// 0) from a periodic push. At x velocity 2.0, no force is applied.
					if (getBody().getLinearVelocity().x > -maxSpeed)
					{
						reusableVector2.set(-1, 0).scl(force);
						applyForce = true;
					}
					break;
				case TOP:
					if (getBody().getLinearVelocity().y < maxSpeed)
					{
						reusableVector2.set(0, 1).scl(force);
						applyForce = true;
					}
					break;
				case RIGHT:
					if (getBody().getLinearVelocity().x < maxSpeed)
					{
						reusableVector2.set(1, 0).scl(force);
						applyForce = true;
					}
					break;
				case BOTTOM:
					if (getBody().getLinearVelocity().y > -maxSpeed)
					{
						reusableVector2.set(0, -1).scl(force);
						applyForce = true;
					}
					break;
			}
			
			if (applyForce)
			{
				if (getEntityStatus(EEntityStatus.CHILLED))
				{
					// The force is cut to 80 percent while chilled, e.g. a 20 turn force becomes
					// 16.
					reusableVector2.scl(0.8f);
				}
				
				// The true argument wakes the body so the force acts even if Box2D had put it to
				// sleep.
				getBody().applyForceToCenter(reusableVector2, true);
			}
		}
	}
	
	@Override
	public Body getSensor()
	{
		return sensor;
	}
	
	@Override
	public void collisionSensor(PufPufGame game, Contact contact, ICollidable obj)
	{
		// The flag is set even when confused, so any sensor contact delays the next periodic push.
		sensorCollided = true;
		
		if (!getEntityStatus(EEntityStatus.CONFUSED))
		{
			reusableVector2.set(((AbstractPoolableEntity) obj).getBody().getPosition().x, ((AbstractPoolableEntity) obj).getBody().getPosition().y);
			// The other object's vertical range is its centre plus or minus its full height, which
			// is wider than its own box.
			float yTop = ((AbstractPoolableEntity) obj).getBody().getPosition().y + ((AbstractPoolableEntity) obj).getHeightBox2D();
			float yBottom = ((AbstractPoolableEntity) obj).getBody().getPosition().y - ((AbstractPoolableEntity) obj).getHeightBox2D();
			float xTop = ((AbstractPoolableEntity) obj).getBody().getPosition().x + ((AbstractPoolableEntity) obj).getWidthBox2D();
			float xBottom = ((AbstractPoolableEntity) obj).getBody().getPosition().x - ((AbstractPoolableEntity) obj).getWidthBox2D();
			reusableVector2_2.set(getBody().getPosition().x, getBody().getPosition().y);
			
			// turn around if the other object lies ahead in the current direction of movement
			if (direction == EDirection.LEFT)
			{
				if (reusableVector2.x < reusableVector2_2.x)
				{
					// A turn needs one of the cloud's edges to fall inside that range. Example:
					// cloud centre y=5 and height 2 give edges 4 and 6. An object at y=4.5 with
					// height 1 spans 3.5 to 5.5, and edge 4 lies inside, so the cloud turns.
					if (betweenInclusive(reusableVector2_2.y - getHeightBox2D() / 2f, yBottom, yTop) || betweenInclusive(reusableVector2_2.y + getHeightBox2D() / 2f, yBottom, yTop))
					{
						direction = EDirection.RIGHT;
						// The turn uses turnSpeed (20) rather than the periodic speed (2), but it
						// still stops once the new direction's speed reaches maxSpeed.
						applyForce(CloudEntity4.EDirection.RIGHT, turnSpeed);
					}
				}
			}
			else if (direction == EDirection.RIGHT)
			{
				if (reusableVector2.x > reusableVector2_2.x)
				{
					if (betweenInclusive(reusableVector2_2.y - getHeightBox2D() / 2f, yBottom, yTop) || betweenInclusive(reusableVector2_2.y + getHeightBox2D() / 2f, yBottom, yTop))
					{
						direction = EDirection.LEFT;
						applyForce(CloudEntity4.EDirection.LEFT, turnSpeed);
					}
				}
			}
			else if (direction == EDirection.TOP)
			{
				if (reusableVector2.y > reusableVector2_2.y)
				{
					// Vertical movement checks overlap on the x axis, using the cloud's left and
					// right edges against the object's widened horizontal range.
					if (betweenInclusive(reusableVector2_2.x - getWidthBox2D() / 2f, xBottom, xTop) || betweenInclusive(reusableVector2_2.x + getWidthBox2D() / 2f, xBottom, xTop))
					{
						direction = EDirection.BOTTOM;
						applyForce(CloudEntity4.EDirection.BOTTOM, turnSpeed);
					}
				}
			}
			else if (direction == EDirection.BOTTOM)
			{
				if (reusableVector2.y < reusableVector2_2.y)
				{
					if (betweenInclusive(reusableVector2_2.x - getWidthBox2D() / 2f, xBottom, xTop) || betweenInclusive(reusableVector2_2.x + getWidthBox2D() / 2f, xBottom, xTop))
					{
						direction = EDirection.TOP;
						applyForce(CloudEntity4.EDirection.TOP, turnSpeed);
					}
				}
			}
		}
	}
	
	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj)
	{
	
	}
	
	/**
	 * Both bounds count as inside, so an edge exactly on the range limit still triggers a turn.
	 */
	private boolean betweenInclusive(float x, float min, float max)
	{
		return x >= min && x <= max;
	}
	
	public enum EDirection
	{
		LEFT, TOP, RIGHT, BOTTOM
	}
	
	/**
	 * Rotates the direction LEFT to BOTTOM to RIGHT to TOP and back to LEFT, at most once every 3
	 * seconds of game time. The velocity reset happens even when the turn itself is throttled.
	 */
	public void changeDirection(boolean stopBeforehand)
	{
		if (stopBeforehand)
		{
			getBody().setLinearVelocity(0, 0);
		}
		
		// nextChangeDirectionTime starts at 0, so the first call always turns.
		if (getGame().getGameScreen().getElapsedTime() >= nextChangeDirectionTime)
		{
			if (direction == EDirection.LEFT)
			{
				direction = EDirection.BOTTOM;
			}
			else if (direction == EDirection.RIGHT)
			{
				direction = EDirection.TOP;
			}
			else if (direction == EDirection.TOP)
			{
				direction = EDirection.LEFT;
			}
			else if (direction == EDirection.BOTTOM)
			{
				direction = EDirection.RIGHT;
			}
			
			nextChangeDirectionTime = getGame().getGameScreen().getElapsedTime() + 3f;
		}
	}
	
	public void setAIType(EAIType ai)
	{
		// changeDirection runs before aiType is updated, and only when the type actually changes.
		// Setting the same type again neither stops the cloud nor turns it.
		if (ai != aiType)
		{
			changeDirection(true);
			aiType = ai;
		}
	}
}
