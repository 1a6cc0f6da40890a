/*
 * The puffer-fish player: a Box2D dynamic body whose animation frames and fixture shape depend on
 * the selected skin and on how much health is left. collision() sorts each contact by the other
 * object's type into hit-point loss, counters, sounds, vibration or status effects, and
 * updateHitPoints() applies the Starfall, armor and immortal rules before swapping to a smaller or
 * larger form. A bullet caught by the bulletproof ability is stored in collision() and only fired
 * back on the next periodicTask(). The constructor registers the entity as a skin listener, so
 * unregisterSkinChangedListener() has to be called to drop that registration.
 */
package at.jalbelix.pufpuf.entities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.blocks.BlockEntity;
import at.jalbelix.pufpuf.entities.bullets.BulletEntity;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.entities.skills.ESkills;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.enums.ELightType;
import at.jalbelix.pufpuf.enums.ESkinType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.listener.ISkinChangedListener;
import at.jalbelix.pufpuf.player.EAbility;
import at.jalbelix.pufpuf.player.PlayerModification;
import at.jalbelix.pufpuf.utilities.BalancingProvider;

import aurelienribon.bodyeditor.BodyEditorLoader;

import box2dLight.Light;
import box2dLight.PointLight;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Main class of the game - the puffer fish / player
 * 
 */
public class PlayerEntity extends AbstractPoolableEntity implements
		ISkinChangedListener {

	// Sizes are always the same, regardless of Player's actual hitpoints
	private static Vector2 sizeVector = new Vector2(128
			/ PufPufGame.RESOLUTION_TYPE, 64 / PufPufGame.RESOLUTION_TYPE);

	private Body body;
	private ESkinType skin;
	private Animation animation;
	private PufPufGame game;
	/**
	 * Current form as a percentage: createAnimation sets 100, 50 (60 for SKIN_3) or 30, and
	 * updateHitPoints sets 100, 50 or 30; skinChanged divides it by 100 to rebuild the same form.
	 */
	private int state;

	// Player modifications
	private int collisionCount;
	/**
	 * Latches once the modification's collision limit is hit, so later contacts stop counting and
	 * the end sequence runs only once.
	 */
	private boolean maxCollisionsReached;
	/**
	 * Counts damaging hits from both BlockEntity and WallEntity; hits taken under GOD_MODE or
	 * INVINCIBLE are not counted.
	 */
	private int wallCollisionCount = 0;
	private int cloudCollisionCount = 0;
	private int skillUsageCount = 0;
	/**
	 * A collision count of -1 in the modification means no collision limit; setModification
	 * replaces this default only with a non-null value.
	 */
	private PlayerModification modification = new PlayerModification();

	// Bulletproof
	private BulletEntity bulletFireBack;
	/**
	 * Set by collision() when the bulletproof ability catches a bullet; periodicTask() clears it
	 * and fires bulletFireBack back at its creator.
	 */
	private boolean fireBack;

	/**
	 * Created lazily by getLight() and rebuilt whenever it is null or inactive.
	 */
	private PointLight light;
	/**
	 * Non-null once createFixture has run; createFixture uses that to know there are old fixtures
	 * to destroy first.
	 */
	private FixtureDef fixtureDef;

	/**
	 * This class holds the logic, image and animation of the PlayerEntity
	 * 
	 */
	public PlayerEntity(final PufPufGame game, final World world, Vector2 pos) {
		super(game);
		this.game = game;
		this.skin = game.getPlayerData().getSelectedSkin();

		// Starts in the full-health form; the animation does not need the body, so it can be built
		// before the body exists.
		createAnimation(1.0f);

		// Create the body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// The body is placed half the entity's width to the right of pos and one full height above
		// it.
		bodyDef.position.set(pos.x + getWidthBox2D() / 2, pos.y + getHeightBox2D());
		this.body = world.createBody(bodyDef);
		// Fixed rotation keeps the fish upright however it is hit.
		this.body.setFixedRotation(true);

		// Must follow createBody, because the fixtures are attached to this.body.
		createFixture(1.0f);

		// Set user data to entity object
		this.setAlive(true);
		// The body's user data points back to this entity, so code that only holds the body from a
		// contact can reach the player.
		this.body.setUserData(this);

		// Register Skin Changed Listener
		game.getPlayerData().addSkinChangedListener(this);
	}

	/**
	 * Creates animation based on current Skin
	 * @param size Health of player, has to be between 0 and 1
	 */
	private void createAnimation(float size) {
		// Frame durations for SKIN_1 and SKIN_2; SKIN_3 and SKIN_4 use 0.5 seconds per frame.
		final float animTime1 = 0.3f;
		final float animTime2 = 0.2f;

		// Create atlas animation
		if (skin == null) {
			skin = game.getPlayerData().getSelectedSkin();
		}

		// Size picks the form: 1.0 or more gives the part100 frames, 0.5 up to below 1.0 gives
		// part66, anything lower gives part33; for example 0.3 loads part33 and sets state to 30.
		switch (skin) {
		case SKIN_1:
			if(size >= 1.0f) {
				animation = new Animation(animTime1, getGame().getAssetProvider()
						.getTextures("player_animation_skin1_part100"));
				state = 100;
			} else if (size >= 0.5f) {
				animation = new Animation(animTime1, getGame().getAssetProvider()
						.getTextures("player_animation_skin1_part66"));
				state = 50;
			} else {
				animation = new Animation(animTime1, getGame().getAssetProvider()
						.getTextures("player_animation_skin1_part33"));
				state = 30;
			}
			break;
		case SKIN_2:
			if(size >= 1.0f) {
				state = 100;
				animation = new Animation(animTime2, getGame().getAssetProvider()
						.getTextures("player_animation_skin2_part100"));
			} else if (size >= 0.5f) {
				state = 50;
				animation = new Animation(animTime2, getGame().getAssetProvider()
						.getTextures("player_animation_skin2_part66"));
			} else {
				state = 30;
				animation = new Animation(animTime2, getGame().getAssetProvider()
						.getTextures("player_animation_skin2_part33"));
			}
			break;
		case SKIN_3:
			if(size >= 1.0f) {
				state = 100;
				animation = new Animation(0.5f, getGame().getAssetProvider()
						.getTextures("player_animation_skin3_part100"));
			} else if (size >= 0.5f) {
				// SKIN_3 records 60 here, so skinChanged rebuilds with 0.6, which still falls in
				// the middle form.
				state = 60;
				animation = new Animation(0.5f, getGame().getAssetProvider()
						.getTextures("player_animation_skin3_part66"));
			} else {
				state = 30;
				animation = new Animation(0.5f, getGame().getAssetProvider()
						.getTextures("player_animation_skin3_part33"));
			}
			break;
		case SKIN_4:
			if(size >= 1.0f) {
				state = 100;
				animation = new Animation(0.5f, getGame().getAssetProvider()
						.getTextures("player_animation_skin4_part100"));
			} else if (size >= 0.5f) {
				state = 50;
				animation = new Animation(0.5f, getGame().getAssetProvider()
						.getTextures("player_animation_skin4_part66"));
			} else {
				state = 30;
				animation = new Animation(0.5f, getGame().getAssetProvider()
						.getTextures("player_animation_skin4_part33"));
			}
			break;
		default:
			// An unlisted skin value stops construction or the skin change with an exception.
			throw new RuntimeException("Unknown skin type");
		}
	}

	/**
	 * Creates Player Fixture Depending on Skin
	 * @param size Health of player, has to be between 0 and 1
	 */
	private void createFixture(float size) {
		// The body definitions are reloaded from the internal file on every call.
		final BodyEditorLoader bodyShape = new BodyEditorLoader(
				Gdx.files.internal("bodies/Bodies"));

		// Create fixtures
		if (this.fixtureDef != null) {
			// Runs backwards so that removing a fixture does not shift the indices still to be
			// visited.
			for(int i = body.getFixtureList().size - 1; i >= 0; i--){
				body.destroyFixture(body.getFixtureList().get(i));
			}
		}
		this.fixtureDef = new FixtureDef();
		this.fixtureDef.restitution = 0.2f;
		this.fixtureDef.filter.categoryBits = EntityConstants.PLAYER_ENTITY;
		this.fixtureDef.filter.maskBits = 107;

		// Each skin has its own density and outline; all four outlines use the same scale of 1.28.
		switch (skin) {
		case SKIN_1:
			this.fixtureDef.density = 1.0f;
			bodyShape.attachFixture(body, "Player_Skin1",
					fixtureDef, 1.28f);
			break;
		case SKIN_2:
			this.fixtureDef.density = 0.8f;
			bodyShape.attachFixture(body, "Player_Skin2",
					fixtureDef, 1.28f);
			break;
		case SKIN_3:
			this.fixtureDef.density = 1.3f;
			bodyShape.attachFixture(body, "Player_Skin3",
					fixtureDef, 1.28f);
			break;
		case SKIN_4:
			this.fixtureDef.density = 1.6f;
			bodyShape.attachFixture(body, "Player_Skin4",
					fixtureDef, 1.28f);
			break;
		default:
			throw new RuntimeException("Unknown Skin");
		}
	}

	/**
	 * Unregister the Skin-Changed listener
	 */
	public void unregisterSkinChangedListener() {
		// Counterpart to the registration in the constructor; without it player data keeps a
		// reference to this entity and keeps notifying it.
		game.getPlayerData().removeSkinChangedListener(this);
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
	public void skinChanged(ESkinType skin) {
		this.skin = skin;
		// Keeps the current form across a skin change: state 100 gives 1.0, 50 gives 0.5 and 30
		// gives 0.3. The fixture is not rebuilt here.
		createAnimation(this.state / 100f);
	}

	@Override
	public void collision(final PufPufGame game,
			final Contact contact, final ICollidable obj) {
		// Coins do not count as collisions
		if (!maxCollisionsReached && !(obj instanceof CoinEntity)) {
			collisionCount++;

			// Example with a limit of 3: the third counted contact makes the player CONFUSED,
			// starts the end timer, deactivates input and sets the latch.
			if ((this.modification != null)
					&& (this.modification.getCollisionCount() != -1)
					&& (this.collisionCount >= this.modification.getCollisionCount())) {
				this.setEntityStatus(EEntityStatus.CONFUSED, 0f);

				// Set level finished
				game.getGameScreen().setEndTimer(BalancingProvider.PLAYER_CONFUSED_TIME_AFTER_MAX_COLLISIONS_REACHED);
				this.maxCollisionsReached = true;

				// Reset player input
				game.getGameScreen().setPlayerInactive();
			}
		}

		if (obj instanceof CloudEntity) {
			super.collision(game, contact, obj);
			game.getAssetProvider().playSound(
					"sound/CollisionSound01.mp3", 0.3f);
			game.vibrate(100);
			if (!this.getEntityStatus(EEntityStatus.GOD_MODE)
					&& !this.getEntityStatus(EEntityStatus.INVINCIBLE)) {
				// Clouds use their own damage value, and only damaging hits raise
				// cloudCollisionCount.
				this.updateHitPoints(-obj.getDamage());
				cloudCollisionCount++;
			}
		} else if (obj instanceof BlockEntity) {
			super.collision(game, contact, obj);
			game.getAssetProvider().playSound(
					"sound/CollisionSound01.mp3", 0.3f);
			game.vibrate(100);
			if (!this.getEntityStatus(EEntityStatus.GOD_MODE)
					&& !this.getEntityStatus(EEntityStatus.INVINCIBLE)) {
				this.updateHitPoints(-((BlockEntity) obj).getCollisionDamage());
				wallCollisionCount++;
				// Only maze levels show the running contact count in the UI.
				if (game.getGameScreen().getLevelType() == ELevelType.MAZE) {
					game.getGameScreen()
							.updateUIElementAdditionalInformation(
									ChangeableText.getText("TEXT_CONTACTS") + ": "
											+ wallCollisionCount);
				}
			}
		} else if (obj instanceof WallEntity) {
			super.collision(game, contact, obj);
			game.getAssetProvider().playSound(
					"sound/CollisionSound01.mp3", 0.3f);
			game.vibrate(100);
			if (!this.getEntityStatus(EEntityStatus.GOD_MODE)
					&& !this.getEntityStatus(EEntityStatus.INVINCIBLE)) {
				this.updateHitPoints(-obj.getDamage());
				wallCollisionCount++;
				if (game.getGameScreen().getLevelType() == ELevelType.MAZE) {
					game.getGameScreen()
							.updateUIElementAdditionalInformation(
									ChangeableText.getText("TEXT_CONTACTS") + ": "
											+ wallCollisionCount);
				}
			}
		} else if (obj instanceof BossCloudEntity) {
			super.collision(game, contact, obj);
			game.getAssetProvider().playSound(
					"sound/CollisionSound01.mp3", 0.3f);
			// A boss hit vibrates for 500 ms and costs a flat 100 scaled by the skill modifier,
			// but no damage is taken while the boss is CHILLED or CONFUSED.
			game.vibrate(500);
			if (!this.getEntityStatus(EEntityStatus.GOD_MODE)
					&& !this.getEntityStatus(EEntityStatus.INVINCIBLE)
					&& !((BossCloudEntity) obj).getEntityStatus(EEntityStatus.CHILLED)
					&& !((BossCloudEntity) obj).getEntityStatus(EEntityStatus.CONFUSED)) {
				this.updateHitPoints(-100f * game.getPlayerData().getSkillModifier());
			}
		} else if (obj instanceof BulletEntity) {
			super.collision(game, contact, obj);
			// Bulletproof wins over every bullet effect: the ability is spent and the bullet is
			// queued for periodicTask to send back.
			if (game.getPlayerData().canUseAbility(EAbility.BULLETPROOF)) {
				game.getPlayerData().useAbility(EAbility.BULLETPROOF);
				setSpeech("Bulletproof!");
				bulletFireBack = (BulletEntity)obj;
				fireBack = true;
			} else if ((((BulletEntity)obj).getBehavior() != null)
					&& (((BulletEntity)obj).getBehavior().friendFoeBit == 0)
					&& (!this.getEntityStatus(EEntityStatus.GOD_MODE))) {
				if (((BulletEntity)obj).getBulletType() == EBulletType.ICE) {
					this.setEntityStatus(EEntityStatus.CHILLED, 2.5f);
				} else if (((BulletEntity)obj).getBulletType() == EBulletType.POISON) {
					this.setEntityStatus(EEntityStatus.POISONED, 5.0f);
				} else if (((BulletEntity)obj).getBulletType() == EBulletType.DAMAGE) {
					this.updateHitPoints(-50f);
				}
				game.vibrate(100);
			}
		}
	}

	@Override
	protected Vector2 getSize() {
		return sizeVector;
	}

	@Override
	public void updateHitPoints(float value) {
		// Do not allow loss-of-hitpoints if Starfall is active
		if (!(value < 0f) || (!game.getGameScreen().isStarfallActive())) {
			// Armor Gain
			if ((value < 0)
					&& (game.getPlayerData()
							.canUseAbility(EAbility.ARMOR_UP))) {
				// Armor only has to be available here and is not used up; it cuts a loss by a
				// quarter, so -100 becomes -75.
				value = (float) (value * 0.75);
			}

			// Immortal ability
			if ((value < 0f)
					&& (getHitPoints() + value <= 0f)
					&& (game.getPlayerData().canUseAbility(
							EAbility.IMMORTAL))) {
				game.getPlayerData().useAbility(EAbility.IMMORTAL);
				// The value is replaced so that hit points land on a quarter of the maximum: with
				// a maximum of 400 and 50 left, a hit of -80 becomes +50, giving 100.
				value = (this.getMaxHitPoints() / 4f) - getHitPoints();
				setEntityStatus(EEntityStatus.NORMAL, 0.0f);
				setEntityStatus(EEntityStatus.INVINCIBLE, 5.0f);
				setAdditionalLight(ELightType.GOLD, 5.0f);
				setSpeech("IMMORTAL");
			} else if (value < 0f) {
				// Any other loss only flashes a red light for 0.1 seconds.
				setAdditionalLight(ELightType.RED, 0.1f);
			}
			// Update Player hitpoints
			super.updateHitPoints(value);
			// Both copies are updated; getHitPoints() reads from player data, so the threshold
			// checks below see the new value.
			game.getPlayerData().updateHitPoints(value);

			// Determine player state/form
			int state;
			float size = 1.0f;
			// Example with a maximum of 300: the thresholds are 90 and 150, so 120 hit points
			// gives state 50 and size 0.5.
			if (this.getHitPoints() < (game.getPlayerData()
					.getMaxHitPoints() / 100) * 30) {
				state = 30;
				size = 0.3f;
			} else if (this.getHitPoints() < (game.getPlayerData()
					.getMaxHitPoints() / 100) * 50) {
				state = 50;
				size = 0.5f;
			} else {
				state = 100;
			}

			// Force change skin
			if (this.state != state) {
				createAnimation(size);
				this.state = state;
			}
		}
	}

	@Override
	public float getHitPoints() {
		// Hit points come from player data rather than from the entity's own store.
		return game.getPlayerData().getHitPoints();
	}

	@Override
	public boolean isPlayer() {
		return true;
	}

	@Override
	public Behavior getBehavior() {
		return null;
	}

	@Override
	protected void resetBehavior() {

	}

	@Override
	public int getDamage() {
		return BalancingProvider.PLAYER_ENTITY_DAMAGE;
	}

	@Override
	public int getArmor() {
		return BalancingProvider.PLAYER_ENTITY_ARMOR;
	}

	@Override
	public void onDeath(PufPufGame game) {
		game.getAssetProvider().playSound("sound/Death01.mp3");
	}

	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact,
			ICollidable obj) {
	}

	@Override
	public Light getLight() {
		// An active light is reused; otherwise a new one is made with a larger radius in maze
		// levels (400 instead of 250, both divided by the resolution type).
		if ((light != null) && (light.isActive())) {
			return light;
		} else {
			// Without a ray handler, the old light is returned unchanged, which may be null or
			// inactive.
			if(getRayHandler() != null) {
				if (game.getGameScreen().getLevelType() == ELevelType.MAZE) {
					light = new PointLight(getRayHandler(), 32, new Color(1f, 1f, 1f, 0.5f),
							400f / PufPufGame.RESOLUTION_TYPE, 0f, 0f);
				} else {
					light = new PointLight(getRayHandler(), 32, new Color(1f, 1f, 1f, 0.5f),
							250f / PufPufGame.RESOLUTION_TYPE, 0f, 0f);
				}
				light.setStaticLight(true);
			}
			return light;
		}
	}

	/**
	 * @return the wallCollisionCount
	 */
	public int getWallCollisionCount() {
		return wallCollisionCount;
	}

	/**
	 * @return the cloudCollisionCount
	 */
	public int getCloudCollisionCount() {
		return cloudCollisionCount;
	}

	/**
	 * @return Capability usage count of the player
	 */
	public int getSkillCountUsage() {
		return this.skillUsageCount;
	}

	/**
	 * Increments skill usage count
	 */
	public void incrementSkillUsageCounter() {
		this.skillUsageCount++;
	}

	/**
	 * Dispose items
	 */
	public void dispose() {
		super.dispose();
	}

	@Override
	public void periodicTask(float delta) {
		super.periodicTask(delta);

		if (fireBack) {
			// Cleared first, so each caught bullet is fired back only once.
			fireBack = false;

			// Reverse enemy bullet
			bulletFireBack.getBehavior().friendFoeBit = 1;

			Behavior behavior = bulletFireBack.getBehavior();
			behavior.friendFoeBit = 1;

			// Determine bullet direction
			if ((bulletFireBack != null)
					&& (bulletFireBack.getCreator() != null)) {
				reusableVector2.set(bulletFireBack.getCreator().getBody().getPosition().x,
						bulletFireBack.getCreator().getBody().getPosition().y);
				reusableVector2_2.set(this.getBody().getPosition().x,
						this.getBody().getPosition().y);
				// The direction is from the player back to the bullet's creator, normalised and
				// scaled to 0.5.
				reusableVector2_3 = reusableVector2.sub(reusableVector2_2);
				reusableVector2_3.nor();
				reusableVector2_3.scl(0.5f);
				behavior.forceApplied = reusableVector2_3;

				// Create new bullet
				game
						.getGameScreen()
						.createBulletEntity(
								behavior,
								game.getGameScreen().getPlayer()
										.getBody().getPosition(),
								bulletFireBack.getBulletType(), this,
								true);
			}
		}
	}

	public ESkills getActiveAbilityBasedOnSkin() {
		ESkills skill;
		// Reads the skin from player data rather than from this.skin; any other skin falls back to
		// CHARGE.
		switch (game.getPlayerData().getSelectedSkin()) {
			case SKIN_1:
				skill = ESkills.CHARGE;
				break;
			case SKIN_2:
				skill = ESkills.ICE_AOE;
				break;
			case SKIN_3:
				skill = ESkills.LIGHTNING;
				break;
			case SKIN_4:
				skill = ESkills.POISON;
				break;
			default:
				skill = ESkills.CHARGE;
				break;
		}
		return skill;
	}

	public PlayerModification getModification() {
		return modification;
	}

	public void setModification(PlayerModification modification) {
		// A null modification is ignored and the previous one stays in place.
		if (modification != null) {
			this.modification = modification;

			// Health
			if (modification.getHealth() >= 0) {
				game.getPlayerData().setMaxHitPoints(modification.getHealth());
				this.initializeHitPoints(modification.getHealth());
				game.getPlayerData().setHitPoints(modification.getHealth());
			}

			// Energy
			if (modification.getEnergy() >= 0) {
				// A negative energy value likewise leaves energy untouched.
				game.getPlayerData().initEnergyPoints(modification.getEnergy());
			}
		}
	}

	@Override
	public Animation getSpeechAnimation() {
		return null;
	}
}
