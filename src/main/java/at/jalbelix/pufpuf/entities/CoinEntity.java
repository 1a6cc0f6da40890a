/*
 * A pooled Box2D coin pickup. The constructor chooses the size, animation, collect amount and
 * shared circle shapes from the coin type, and init places a new dynamic body each time the pooled
 * object is reused. With the TREASURER ability, a larger sensor fixture marks the player as in
 * range, and periodicTask then pulls the coin toward the player at most once per 0.1 seconds.
 * Touching the player adds score, coins and sometimes hit points, then kills the coin. onDeath of
 * a Large or Giant coin spawns a ring of two smaller coins.
 */
package at.jalbelix.pufpuf.entities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.ECoinType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.player.EAbility;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.Utility;

import box2dLight.Light;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

public class CoinEntity extends AbstractPoolableEntity {
	/**
	 * Sizes per coin type, scaled by the resolution type. getSize hands out these shared static
	 * vectors, so every coin of a type shares one instance.
	 */
	private static Vector2 sizeVector_Normal = new Vector2(48 / PufPufGame.RESOLUTION_TYPE, 48 / PufPufGame.RESOLUTION_TYPE);
	private static Vector2 sizeVector_Large = new Vector2(88 / PufPufGame.RESOLUTION_TYPE, 88 / PufPufGame.RESOLUTION_TYPE);
	private static Vector2 sizeVector_Giant = new Vector2(128 / PufPufGame.RESOLUTION_TYPE, 128 / PufPufGame.RESOLUTION_TYPE);

	/**
	 * Half of the Coin88 and Coin128 region sizes in Box2D units, read once when the class loads,
	 * so the asset provider must already hold these textures by then.
	 */
	private static float coin88Width = Utility.convertToBox2DUnits(PufPufGame.getInstance().getAssetProvider().getTexture("Coin88").getRegionWidth()) / 2f;
	private static float coin88Height = Utility.convertToBox2DUnits(PufPufGame.getInstance().getAssetProvider().getTexture("Coin88").getRegionHeight()) / 2f;
	private static float coin128Width = Utility.convertToBox2DUnits(PufPufGame.getInstance().getAssetProvider().getTexture("Coin128").getRegionWidth()) / 2f;
	private static float coin128Height = Utility.convertToBox2DUnits(PufPufGame.getInstance().getAssetProvider().getTexture("Coin128").getRegionHeight()) / 2f;

	/**
	 * Created lazily by the first coin of each type and shared by all coins afterwards. The body
	 * radius is half the coin width and the sensor radius is twice the width; a width of 1 gives
	 * 0.5 and 2.
	 */
	private static CircleShape shapeNormal = null;
	private static CircleShape shapeLarge = null;
	private static CircleShape shapeGiant = null;

	private static CircleShape shapeNormalSensor = null;
	private static CircleShape shapeLargeSensor = null;
	private static CircleShape shapeGiantSensor = null;

	private Behavior behavior;

	private FixtureDef fixtureDef;
	private Body body;
	private BodyDef bodyDef;
	private Fixture sensorFixture;

	private Shape shape;
	private ECoinType coinType;
	private Animation animation;

	private FixtureDef sensorFixtureDef;
	private BodyDef sensorBodyDef;
	private Body sensor;

	/**
	 * Spawn-time pickup distances per type, checked in init against the player's body position.
	 */
	private float distanceSmall = 0.2f;
	private float distanceLarge = 0.25f;
	private float distanceGiant = 0.3f;

	/**
	 * Coin amount added on collection. collidedWithPlayer also switches on this value to pick the
	 * TREASURER bonus.
	 */
	private int typeModifier;

	/**
	 * Set by the sensor or the spawn check, and cleared on sensor end or reset. While it is true,
	 * periodicTask pulls the coin toward the player.
	 */
	private boolean isPlayerInRange;
	/**
	 * Game time of the last pull, used to throttle the force to one application per 0.1 seconds.
	 */
	private float lastPerodicTaskTime;

	public CoinEntity(PufPufGame game, ECoinType coinType) {
		super(game);

		this.coinType = coinType;

		// coinType must be set first, because getSize returns null while coinType is null.
		this.initSize();

		fixtureDef = new FixtureDef();
		sensorFixtureDef = new FixtureDef();

		switch (coinType) {
		case Normal:
			this.typeModifier = BalancingProvider.COLLECT_COIN_AMOUNT_NORMAL;
			this.animation = new Animation(0.1f, this.getGame().getAssetProvider().getTextures("Coin48"));
			if (shapeNormal == null) {
				shapeNormal = new CircleShape();
				shapeNormal.setRadius(this.getWidthBox2D() / 2f);
			}
			// The sensor shape is assigned only if the ability is held when this coin is
			// constructed, and a pooled coin keeps that choice on every reuse.
			if (game.getPlayerData().canUseAbility(EAbility.TREASURER)) {
				if (shapeNormalSensor == null) {
					shapeNormalSensor = new CircleShape();
					shapeNormalSensor.setRadius(this.getWidthBox2D() * 2f);
				}
				sensorFixtureDef.shape = shapeNormalSensor;
			}
			fixtureDef.shape = shapeNormal;
			break;
		case Large:
			this.typeModifier = BalancingProvider.COLLECT_COIN_AMOUNT_LARGE;
			this.animation = new Animation(0.1f, this.getGame().getAssetProvider().getTextures("Coin88"));
			if (shapeLarge == null) {
				shapeLarge = new CircleShape();
				shapeLarge.setRadius(this.getWidthBox2D() / 2f);
			}
			if (game.getPlayerData().canUseAbility(EAbility.TREASURER)) {
				if (shapeLargeSensor == null) {
					shapeLargeSensor = new CircleShape();
					shapeLargeSensor.setRadius(this.getWidthBox2D() * 2f);
				}
				sensorFixtureDef.shape = shapeLargeSensor;
			}
			fixtureDef.shape = shapeLarge;
			break;
		case Giant:
			this.typeModifier = BalancingProvider.COLLECT_COIN_AMOUNT_GIANT;
			this.animation = new Animation(0.1f, this.getGame().getAssetProvider().getTextures("Coin128"));
			if (shapeGiant == null) {
				shapeGiant = new CircleShape();
				shapeGiant.setRadius(this.getWidthBox2D() / 2f);
			}
			if (game.getPlayerData().canUseAbility(EAbility.TREASURER)) {
				if (shapeGiantSensor == null) {
					shapeGiantSensor = new CircleShape();
					shapeGiantSensor.setRadius(this.getWidthBox2D() * 2f);
				}
				sensorFixtureDef.shape = shapeGiantSensor;
			}
			fixtureDef.shape = shapeGiant;
			break;
		// An unlisted type gets amount 1 but no animation and no body shape.
		default:
			this.typeModifier = 1;
			break;
		}

		fixtureDef.density = 0.05f;
		fixtureDef.restitution = 0.05f;
		fixtureDef.filter.categoryBits = EntityConstants.COLLECTABLE;
		// The coin body hits the player, the world, static obstacles and other coins, but not
		// bullets, lights, spawners or plain physics entities.
		fixtureDef.filter.maskBits = EntityConstants.PLAYER_ENTITY | EntityConstants.WORLD_ENTITY | EntityConstants.STATIC_OBSTACLES
			| EntityConstants.COLLECTABLE;

		if (game.getPlayerData().canUseAbility(EAbility.TREASURER)) {
			sensorFixtureDef.isSensor = true;
			sensorFixtureDef.filter.categoryBits = EntityConstants.COLLECTABLE;
			// The sensor reports contacts with the player only.
			sensorFixtureDef.filter.maskBits = EntityConstants.PLAYER_ENTITY;

			sensorBodyDef = new BodyDef();
			sensorBodyDef.type = BodyType.DynamicBody;
		}

		bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
	}

	/**
	 * every entity needs an init-method, which is called instead of the constructor, when the object was already needed once, therefore it is working like a
	 * <strong>restart</strong>
	 */
	public void init(Behavior behavior, Vector2 pos, World world) {
		this.behavior = behavior;

		// pos is treated as the lower-left corner. A coin of width w centres its body at pos.x +
		// w/2.
		bodyDef.position.set(pos.x + this.getWidthBox2D() / 2f, pos.y + this.getHeightBox2D() / 2f);
		body = world.createBody(bodyDef);
		body.setFixedRotation(true);
		getBody().createFixture(fixtureDef);

		// A coin built before the ability was gained has no sensor shape, so it gets no sensor.
		if (getGame().getPlayerData().canUseAbility(EAbility.TREASURER) && sensorFixtureDef.shape != null) {
			sensorFixture = getBody().createFixture(sensorFixtureDef);
		}

		// The user data lets contact handling map a fixture back to this entity.
		getBody().setUserData(this);

		// A coin spawned already close to the player never receives a sensor-begin event, so with
		// the TREASURER ability it is marked in range here. The distance is taken from the
		// unshifted pos, not the body centre.
		if (getGame().getPlayerData().canUseAbility(EAbility.TREASURER) && getGame().getGameScreen().isReady()
				&& getGame().getGameScreen().getPlayer() != null) {
			// Measured from the unshifted pos to the player body origin. For example, a normal
			// coin 0.15 away is in range, since its limit is 0.2.
			float distanceToPlayer = pos.dst(getGame().getGameScreen().getPlayer().getBody().getPosition());
			switch (this.getCoinType()) {
			case Normal:
				if (distanceToPlayer <= distanceSmall) {
					isPlayerInRange = true;
				}
				break;
			case Large:
				if (distanceToPlayer <= distanceLarge) {
					isPlayerInRange = true;
				}
				break;
			case Giant:
				if (distanceToPlayer <= distanceGiant) {
					isPlayerInRange = true;
				}
				break;
			default:
				break;
			}
		}

		this.setAlive(true);

		// A tint is applied only when a behavior with a tint color is given. Afterwards a null
		// behavior is replaced by new Behavior(1f), so onDeath always has an object to write to.
		if (behavior == null || behavior.tintingColor == null)
			;
		else
			this.setTintingColor(behavior.tintingColor);

		/**
		 * default behavior
		 */
		if (behavior == null)
			this.behavior = new Behavior(1f);
	}

	@Override
	protected Vector2 getSize() {
		// Returns null before coinType is set, as happens during the super constructor call.
		if (this.coinType != null) {
			switch (this.coinType) {
			case Normal:
				return sizeVector_Normal;
			case Large:
				return sizeVector_Large;
			case Giant:
				return sizeVector_Giant;
			default:
				return sizeVector_Normal;
			}
		} else
			return null;
	}

	@Override
	public Body getBody() {
		return body;
	}

	@Override
	public Sprite getSprite() {
		return null;
	}

	@Override
	public Animation getAnimation() {
		return animation;
	}

	@Override
	public Animation getSpeechAnimation() {
		// there is no speech bubble animation for coin entities
		return null;
	}

	@Override
	public int getDamage() {
		// coins does not give damage
		return BalancingProvider.COIN_ENTITY_DAMAGE;
	}

	@Override
	public int getArmor() {
		// coins isn't armored
		return BalancingProvider.COIN_ENTITY_ARMOR;
	}

	@Override
	public Light getLight() {
		return null;
	}

	@Override
	public Behavior getBehavior() {
		return this.behavior;
	}

	public ECoinType getCoinType() {
		return coinType;
	}

	@Override
	public void resetBehavior() {
		// After this runs, init must set a behavior again before onDeath, which writes to it.
		this.behavior = null;
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing the flag keeps a reused coin from starting out drawn toward the player.
		isPlayerInRange = false;
	}

	@Override
	public void dispose() {
		// nothing to do here
	}

	// *----------------------------------------------------------------------------------------------*//

	@Override
	public void collisionSensor(PufPufGame game, Contact contact, ICollidable object) {
		if (object instanceof PlayerEntity) {
			isPlayerInRange = true;
		}
	}

	@Override
	public void collision(PufPufGame game, Contact contact, ICollidable object) {
		// An invincible coin ignores all contacts.
		if (getEntityStatus(EEntityStatus.INVINCIBLE))
			return;

		/**
		 * To avoid collisions with the sensor
		 */
		if (contact.getFixtureA().equals(sensorFixture) || contact.getFixtureB().equals(sensorFixture)) {
			// Contacts on the sensor fixture count only through collisionSensor. Without this
			// return, the coin would be collected at sensor range.
			return;
		}

		if (object instanceof PlayerEntity) {
			collidedWithPlayer(game);
		} else if (object instanceof WallEntity) {
			// Touching a wall destroys the coin without any reward.
			this.setAlive(false);
		}
	}

	public void collidedWithPlayer(PufPufGame game) {
		if (getEntityStatus(EEntityStatus.INVINCIBLE))
			return;

		// The isAlive guard keeps a coin from paying out twice when several contacts arrive before
		// it is removed.
		if (isAlive()) {
			switch (this.coinType) {
			case Normal:
				game.getPlayerData().updateScore((long) (BalancingProvider.SCORE_COIN_NORMAL * game.getGameScreen().getScaleFactor()));
				break;
			case Large:
				game.getPlayerData().updateScore((long) (BalancingProvider.SCORE_COIN_LARGE * game.getGameScreen().getScaleFactor()));
				break;
			case Giant:
				game.getPlayerData().updateScore((long) (BalancingProvider.SCORE_COIN_GIANT * game.getGameScreen().getScaleFactor()));
				break;
			default:
				break;
			}

			if (game.getPlayerData().canUseAbility(EAbility.TREASURER)) {
				// With TREASURER the bonus depends on the amount: +1 for normal, +5 for large and
				// +10 for giant, so an amount of 2 would add 3 coins. Any amount that matches none
				// of the three constants adds nothing.
				switch (typeModifier) {
				case BalancingProvider.COLLECT_COIN_AMOUNT_NORMAL:
					game.getPlayerData().updateCoins(typeModifier + 1);
					break;
				case BalancingProvider.COLLECT_COIN_AMOUNT_LARGE:
					game.getPlayerData().updateCoins(typeModifier + 5);
					break;
				case BalancingProvider.COLLECT_COIN_AMOUNT_GIANT:
					game.getPlayerData().updateCoins(typeModifier + 10);
					break;
				default:
					break;
				}
			} else
				game.getPlayerData().updateCoins(typeModifier);

			game.getAssetProvider().playRandomCollectSound(0.15f);

			// Normal coins heal only in bonus levels, while large and giant coins heal in every
			// level type.
			if (game.getGameScreen().getLevelType() == ELevelType.BONUS && this.coinType == ECoinType.Normal)
				game.getGameScreen().getPlayer().updateHitPoints(BalancingProvider.LIFE_GAIN_COIN_NORMAL);
			else if (this.coinType == ECoinType.Large)
				game.getGameScreen().getPlayer().updateHitPoints(BalancingProvider.LIFE_GAIN_COIN_LARGE);
			else if (this.coinType == ECoinType.Giant)
				game.getGameScreen().getPlayer().updateHitPoints(BalancingProvider.LIFE_GAIN_COIN_GIANT);

			this.setAlive(false);
		}
	}

	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable object) {
		if (object instanceof PlayerEntity) {
			isPlayerInRange = false;
		}
	}

	@Override
	public void onDeath(PufPufGame game) {
		// No smaller coins are spawned while the game screen is not ready.
		if (game.getGameScreen().isReady()) {
			switch (this.coinType) {
			case Large:
				// Drop some small coins
				reusableVector2.x = this.getBody().getPosition().x - CoinEntity.coin88Width / 2f;
				reusableVector2.y = this.getBody().getPosition().y - CoinEntity.coin88Height / 2f;

				// The spawn point is the body centre minus half of coin88Width, which is a quarter
				// of the Coin88 region. The dying coin's behavior object is reused with count 2
				// and no applied force.
				behavior.count = 2;
				behavior.forceApplied = null;

				game.getGameScreen().createCoinEntityCircle(behavior, reusableVector2, ECoinType.Normal, 2, 0.5f);

				break;
			case Giant:
				// Drop some large coins
				reusableVector2.x = this.getBody().getPosition().x - CoinEntity.coin128Width / 2f;
				// Same offset as the Large case, using the Coin128 half-sizes.
				reusableVector2.y = this.getBody().getPosition().y - CoinEntity.coin128Height / 2f;

				behavior.count = 2;
				behavior.forceApplied = null;

				game.getGameScreen().createCoinEntityCircle(behavior, reusableVector2, ECoinType.Large, 2, 1f);

				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean canCollisionOccur() {
		// A dead coin awaiting removal takes part in no further collisions.
		return isAlive();
	}

	@Override
	public void periodicTask(float delta) {
		super.periodicTask(delta);

		if (isPlayerInRange) {
			float now = this.getGame().getGameScreen().getElapsedTime();
			// The force is applied at most once per 0.1 seconds of game time rather than every
			// frame.
			if (now - this.lastPerodicTaskTime >= 0.1f) {
				this.lastPerodicTaskTime = now;
				reusableVector2.set(this.getGame().getGameScreen().getPlayer().getBody().getPosition().x,
						this.getGame().getGameScreen().getPlayer().getBody().getPosition().y);
				reusableVector2_2.set(this.getBody().getPosition().x, this.getBody().getPosition().y);
				// sub changes reusableVector2 in place and returns it, so reusableVector2_3 refers
				// to that same object. Normalising gives a unit force toward the player: a player
				// at (3,4) and a coin at (0,0) give (0.6,0.8).
				reusableVector2_3 = reusableVector2.sub(reusableVector2_2);
				reusableVector2_3.nor();
				reusableVector2_3.scl(1);

				this.getBody().applyForceToCenter(reusableVector2_3, true);
			}
		}
	}
}
