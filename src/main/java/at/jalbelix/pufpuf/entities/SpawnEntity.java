/*
 * Keeps a pooled sensor body that spawns clouds, coins or bullets at a fixed point beside itself,
 * one batch per interval. init builds a dynamic Box2D body with a sensor box fixture, records the
 * spawn type and interval, computes the spawn point and then lets the Behavior override the
 * interval and the push force. On each periodicTask call where the spawner is not CHILLED and the
 * interval has passed, it asks the game screen to create the entity for its type, pushes that
 * entity with the configured force or a random one, and spins itself. Between spawns it brakes its
 * own spin. The bulletAOEAttack flag, once set by a circle attack, turns off those pushes for the
 * rest of this use.
 */
package at.jalbelix.pufpuf.entities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.AnimationData;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.bullets.BulletEntity;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EAIType;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.enums.ECloudType;
import at.jalbelix.pufpuf.enums.ECoinType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.enums.EEntityType;
import at.jalbelix.pufpuf.utilities.AnimationPool;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.Utility;

import box2dLight.Light;
import box2dLight.PointLight;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.Random;

public class SpawnEntity extends AbstractPoolableEntity
{

	/**
	 * Shared by every instance: 128 pixels divided by RESOLUTION_TYPE on both axes. getSize
	 * returns this very object, so changing it resizes every spawner.
	 */
	private static Vector2 sizeVector = new Vector2(128 / PufPufGame.RESOLUTION_TYPE, 128 / PufPufGame.RESOLUTION_TYPE);
	
	/**
	 * Static scratch vector for the random push, so no Vector2 is allocated per spawn. Its value
	 * holds only within one periodicTask call.
	 */
	private static Vector2 reusableVector2 = new Vector2();
	/**
	 * The object body physics attributes and fixtures.
	 */
	private Body body;

	/**
	 * The current sprite for the object.
	 */
	private Sprite sprite;
	
	/**
	 * Seconds between spawns, compared against the game screen's elapsed time. A positive
	 * behavior.periodicTaskTime replaces the value given to init.
	 */
	private float interval;
	/**
	 * Half of the interval given to init. It is not recomputed when the behavior overrides
	 * interval, and it scales both spin impulses.
	 */
	private float spinInterval;
	
	private EEntityType type;
	/**
	 * Computed once in init from the body position, so every spawn appears at the same point even
	 * if the body moves.
	 */
	private Vector2 startSpawnPosition;

	private PointLight light;
	/**
	 * Set in processBehavior from forceApplied scaled by speedScale. When it is zero or null,
	 * periodicTask pushes spawned entities in a random direction instead.
	 */
	private Vector2 forceVector;
	/**
	 * Once true, pushes on spawned entities are skipped.
	 */
	private boolean bulletAOEAttack;
	
	private Behavior behavior;

	private Random random = new Random();
	
	/**
	 * Elapsed time of the last spawn. Starting at 0 means the first spawn waits until elapsed time
	 * reaches interval.
	 */
	private float lastPerodicTaskTime = 0;
	
	public SpawnEntity(PufPufGame game)
	{
		super(game);
	}

	/**
	 * The order matters: type must be set and the body must exist before initStartSpawnPosition
	 * reads them, and processBehavior runs after interval is stored so its override wins.
	 */
	public void init(Behavior behavior, Vector2 pos, World world, EEntityType type, float interval)
	{
		this.behavior = behavior;
		// A circle attack of an earlier use is forgotten, so what this spawner spawns gets its push.
		bulletAOEAttack = false;
		sprite = new Sprite(getGame().getAssetProvider().getTexture("Spawner1"));
		
		// Set up the Body Definition
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		// pos is taken as the lower-left corner, and Box2D positions a body by its center, so half
		// the size is added on each axis.
		bodyDef.position.set(pos.x + getWidthBox2D() / 2, pos.y + getHeightBox2D() / 2);

		body = world.createBody(bodyDef);
		
		// Rotation must stay free, because periodicTask spins the spawner with angular impulses.
		getBody().setFixedRotation(false);

		PolygonShape shape = new PolygonShape();
		
		shape.setAsBox(getWidthBox2D() / 2, getHeightBox2D() / 2);

		// Create a fixture definition from shape and add it to the body
		// Create a fixture definition to apply our shape to
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;

		fixtureDef.density = 0.1f;
		fixtureDef.restitution = 0.1f;
		
		fixtureDef.filter.categoryBits = EntityConstants.SPAWNER;
		// As a sensor the fixture reports contacts but produces no collision response.
		fixtureDef.isSensor = true;

		getBody().createFixture(fixtureDef);

		// The fixture keeps its own copy of the shape, so the shape can be disposed right after
		// createFixture.
		shape.dispose();
		
		// Contact handling can map the body back to this entity through its user data.
		getBody().setUserData(this);
		
		setAlive(true);
		
		this.interval = interval;
		this.spinInterval = interval/2;
		this.type = type;
		
		initStartSpawnPosition();
		processBehavior();
		
		// The tint is applied only when a behavior with a color is present, so the sprite
		// otherwise keeps its existing tint.
		if (behavior != null && behavior.tintingColor != null)
		{
			this.setTintingColor(behavior.tintingColor);
		}
	}

	/**
	 * Subtracts half of the spawned texture's region width from the body center on both axes,
	 * using width for y as well. For example, a 48-pixel coin region moves the point by 24 pixels,
	 * in Box2D units, left and down. The integer division drops half a pixel for odd widths,
	 * except for COIN_LARGE, which divides after conversion. Other types, CLOUD4_2 included, use
	 * half the spawner width on x and the center on y.
	 */
	private void initStartSpawnPosition()
	{
		switch (type)
		{
			case CLOUD1:
				startSpawnPosition = new Vector2(body.getPosition().x - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("cloud1_animation").getRegionWidth() / 2)), body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("cloud1_animation").getRegionWidth() / 2)));
				break;
			case CLOUD2:
				startSpawnPosition = new Vector2(body.getPosition().x - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("cloud2_animation").getRegionWidth() / 2)), body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("cloud2_animation").getRegionWidth() / 2)));
				break;
			case CLOUD3:
				startSpawnPosition = new Vector2(body.getPosition().x - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("cloud3_animation").getRegionWidth() / 2)), body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("cloud3_animation").getRegionWidth() / 2)));
				break;
			case CLOUD4:
				startSpawnPosition = new Vector2(body.getPosition().x - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("cloud4_animation").getRegionWidth() / 2)), body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("cloud4_animation").getRegionWidth() / 2)));
				break;
			case CLOUD_BOSS1:
				startSpawnPosition = new Vector2(body.getPosition().x - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("Cloudius").getRegionWidth() / 2)), body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("Cloudius").getRegionWidth() / 2)));
				break;
			case COIN_NORMAL:
				startSpawnPosition = new Vector2(body.getPosition().x - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("Coin48").getRegionWidth() / 2)), body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("Coin48").getRegionWidth() / 2)));
				break;
			case COIN_LARGE:
				startSpawnPosition = new Vector2(body.getPosition().x - (Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("Coin88").getRegionWidth()))) / 2, body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("Coin88").getRegionWidth() / 2)));
				break;
			case COIN_GIANT:
				startSpawnPosition = new Vector2(body.getPosition().x - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("Coin128").getRegionWidth() / 2)), body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("Coin128").getRegionWidth() / 2)));
				break;
			case BULLET_ICE:
				startSpawnPosition = new Vector2(body.getPosition().x - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("bullet_blue").getRegionWidth() / 2)), body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("bullet_blue").getRegionWidth() / 2)));
				break;
			case BULLET_DAMAGE:
				startSpawnPosition = new Vector2(body.getPosition().x - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("bullet_red").getRegionWidth() / 2)), body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("bullet_red").getRegionWidth() / 2)));
				break;
			case BULLET_POISON:
				startSpawnPosition = new Vector2(body.getPosition().x - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("bullet_green").getRegionWidth() / 2)), body.getPosition().y - Utility.convertToBox2DUnits((getGame().getAssetProvider().getTexture("bullet_green").getRegionWidth() / 2)));
				break;
			default:
				startSpawnPosition = new Vector2(body.getPosition().x - getWidthBox2D() / 2, body.getPosition().y);
				break;
		}
		
	}

	/**
	 * A periodicTaskTime of zero or less keeps the init interval. The force is copied, so scaling
	 * it leaves the behavior's vector untouched: forceApplied (2, 0) with speedScale 1.5 gives (3,
	 * 0). A speedScale of 0 yields a zero force, which sends periodicTask down the random-push
	 * path.
	 */
	private void processBehavior()
	{
		if (this.getBehavior() != null)
		{
			if (this.getBehavior().periodicTaskTime > 0)
			{
				this.interval = this.getBehavior().periodicTaskTime;
			}
			if (this.getBehavior().forceApplied != null)
			{
				this.forceVector = new Vector2(this.getBehavior().forceApplied.x, this.getBehavior().forceApplied.y);
				this.forceVector.scl(this.getBehavior().speedScale);
			}
		}
	}

	@Override
	protected Vector2 getSize()
	{
		return sizeVector;
	}
	
	@Override
	public Animation getSpeechAnimation()
	{
		return null;
	}
	
	@Override
	public Body getBody()
	{
		return body;
	}

	@Override
	public Sprite getSprite()
	{
		return sprite;
	}

	@Override
	public Animation getAnimation()
	{
		return null;
	}

	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable other)
	{
		
	}

	/**
	 * Lazily creates a white static point light with 8 rays and a distance of 128 /
	 * RESOLUTION_TYPE, and creates it again once the old one is inactive. Returns null while no
	 * ray handler exists and no light was made.
	 */
	@Override
	public Light getLight()
	{
		if (light == null || !light.isActive())
		{
			if (getRayHandler() != null)
			{
				light = new PointLight(getRayHandler(), 8, new Color(1, 1, 1, 1), (128.0f) / PufPufGame.RESOLUTION_TYPE, 0, 0);
				light.setStaticLight(true);
			}
		}
		
		return light;
	}
	
	@Override
	public void onDeath(PufPufGame game)
	{
		// The death animation is 64 / RESOLUTION_TYPE wide, so subtracting half of it centers the
		// animation on the spawner.
		float size = (64) / PufPufGame.RESOLUTION_TYPE;
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.DEATH), AnimationData.EAnimationType.DEATH, getPosPixelX() - size / 2, getPosPixelY() - size / 2, null);
	}
	
	@Override
	public void periodicTask(float elapsedTime)
	{
		// A chilled spawner neither spawns nor brakes its spin.
		super.periodicTask(elapsedTime);
		// check frozen
		if (!getEntityStatus(EEntityStatus.CHILLED))
		{

			float now = getGame().getGameScreen().getElapsedTime();
			// With an interval of 2 and the last spawn at 10.0, the next spawn fires on the first
			// call at 12.0 or later.
			if ((now - lastPerodicTaskTime) >= interval)
			{	
				lastPerodicTaskTime = now;
	
				// Stays null for circle attacks and for types without a case here, so neither a
				// push nor a spin follows.
				AbstractPoolableEntity entity = null;
				switch (type)
				{
					case CLOUD1:
						entity = getGame().getGameScreen().createCloudEntity(getBehavior(), startSpawnPosition, ECloudType.TYPE_1, null);
						break;
					case CLOUD2:
						entity = getGame().getGameScreen().createCloudEntity(getBehavior(), startSpawnPosition, ECloudType.TYPE_2, null);
						break;
					case CLOUD3:
						entity = getGame().getGameScreen().createCloudEntity(getBehavior(), startSpawnPosition, ECloudType.TYPE_3, null);
						break;
					case CLOUD4:
						entity = getGame().getGameScreen().createCloudEntity(getBehavior(), startSpawnPosition, ECloudType.TYPE_4, EAIType.LEFT_RIGHT);
						break;
					case CLOUD4_2:
						entity = getGame().getGameScreen().createCloudEntity(getBehavior(), startSpawnPosition, ECloudType.TYPE_4, EAIType.TOP_BOTTOM);
						break;
					case CLOUD_BOSS1:
						entity = getGame().getGameScreen().createBossCloudEntity(getBehavior(), startSpawnPosition);
						break;
					case COIN_NORMAL:
						entity = getGame().getGameScreen().createCoinEntity(getBehavior(), startSpawnPosition, ECoinType.Normal);
						break;
					case COIN_LARGE:
						entity = getGame().getGameScreen().createCoinEntity(getBehavior(), startSpawnPosition, ECoinType.Large);
						break;
					case COIN_GIANT:
						entity = getGame().getGameScreen().createCoinEntity(getBehavior(), startSpawnPosition, ECoinType.Giant);
						break;
					case BULLET_ICE:
						// attacks[0] selects a ring of behavior.count bullets instead of a single
						// one. Each spawn gets a new Behavior built from the same field values.
						if (getBehavior() != null && getBehavior().attacks[0])
						{
							bulletAOEAttack = true;
							getGame().getGameScreen().createBulletEntityCircle(new Behavior(behavior.health, behavior.periodicTaskTime, behavior.forceApplied, behavior.count, behavior.friendFoeBit, behavior.attacks, behavior.speedScale), startSpawnPosition, EBulletType.ICE, behavior.count, this, false);
						}
						else
						{
							// Without a behavior, the bullet is created with a null behavior.
							entity = getGame().getGameScreen().createBulletEntity(behavior == null ? null : new Behavior(behavior.health, behavior.periodicTaskTime, behavior.forceApplied, behavior.count, behavior.friendFoeBit, behavior.attacks, behavior.speedScale), startSpawnPosition, EBulletType.ICE, this, false);
						}
						break;
					case BULLET_DAMAGE:
						if (getBehavior() != null && getBehavior().attacks[0])
						{
							bulletAOEAttack = true;
							getGame().getGameScreen().createBulletEntityCircle(new Behavior(behavior.health, behavior.periodicTaskTime, behavior.forceApplied, behavior.count, behavior.friendFoeBit, behavior.attacks, behavior.speedScale), startSpawnPosition, EBulletType.DAMAGE, behavior.count, this, false);
						}
						else
						{
							entity = getGame().getGameScreen().createBulletEntity(behavior == null ? null : new Behavior(behavior.health, behavior.periodicTaskTime, behavior.forceApplied, behavior.count, behavior.friendFoeBit, behavior.attacks, behavior.speedScale), startSpawnPosition, EBulletType.DAMAGE, this, false);
						}
						break;
					case BULLET_POISON:
						if (getBehavior() != null && getBehavior().attacks[0])
						{
							bulletAOEAttack = true;
							getGame().getGameScreen().createBulletEntityCircle(new Behavior(behavior.health, behavior.periodicTaskTime, behavior.forceApplied, behavior.count, behavior.friendFoeBit, behavior.attacks, behavior.speedScale), startSpawnPosition, EBulletType.POISON, behavior.count, this, false);
						}
						else
						{
							entity = getGame().getGameScreen().createBulletEntity(behavior == null ? null : new Behavior(behavior.health, behavior.periodicTaskTime, behavior.forceApplied, behavior.count, behavior.friendFoeBit, behavior.attacks, behavior.speedScale), startSpawnPosition, EBulletType.POISON, this, false);
						}
						break;
				}
				
				if (entity != null)
				{
					// After any circle attack in this use, single spawns are no longer pushed.
					if (!bulletAOEAttack)
					{
						if (forceVector != null && (forceVector.x != 0 || forceVector.y != 0))
						{
							entity.getBody().applyForceToCenter(forceVector.x, forceVector.y, true);
						}
						else
						{
							// no configured force: push the spawned entity in a random direction
							float randX = random.nextFloat() - random.nextFloat();
							float randY = random.nextFloat() - random.nextFloat();
							
							reusableVector2.set(randX, randY);
							
							if (entity instanceof BulletEntity)
							{
								// Bullets get a fixed push length: (0.3, -0.4) normalizes to (0.6,
								// -0.8) and becomes (0.006, -0.008). With speedScale 2 it doubles
								// to (0.012, -0.016).
								reusableVector2.nor().scl(0.01f);
							}
							if (behavior != null && behavior.speedScale > 0)
							{
								reusableVector2.scl(behavior.speedScale);
							}
							entity.getBody().applyForceToCenter(reusableVector2.x, reusableVector2.y, true);
						}
					}
					  
					// Each spawn kicks the spinner: an init interval of 2 gives a spinInterval of
					// 1 and an impulse of 0.2.
					body.applyAngularImpulse(spinInterval / 5, true);
				}
			}
			else
			{
				// Between spawns, each call brakes by spinInterval / 20 (0.05 for an interval of
				// 2) while the spin is zero or positive. Braking stops once the spin turns
				// negative.
				if (body.getAngularVelocity() >= 0)
					body.applyAngularImpulse(-spinInterval / 20, true);
			}
		}
	}
	
	/**
	 * The body is empty, so statuses passed here are dropped for this spawner.
	 */
	@Override
	public void setEntityStatus(EEntityStatus status, float duration)
	{
	}
	
	/**
	 * Later spawns pass a null behavior, while interval and forceVector keep the values
	 * processBehavior set.
	 */
	@Override
	public void resetBehavior()
	{
		behavior = null;
	}
	
	@Override
	public int getDamage()
	{
		return BalancingProvider.SPAWN_ENTITY_DAMAGE;
	}
	
	@Override
	public int getArmor()
	{
		return BalancingProvider.SPAWN_ENTITY_ARMOR;
	}

	@Override
	public Behavior getBehavior()
	{
		return behavior;
	}
}
