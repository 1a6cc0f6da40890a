/*
 * Drives a boss enemy in a Box2D world that chases the player, fires up to six kinds of bullet
 * attacks and scatters coins when it dies. init must run before anything else, because it creates
 * the body, sets hit points and copies the attack flags from a Behavior. Each periodicTask call
 * pushes the body toward the player at most once per 0.1 seconds, adding a random push when its
 * rounded position has not changed, and fires whichever enabled attacks are due. collision lowers
 * hit points or applies statuses depending on what was hit, updateHitPoints mirrors the remaining
 * HP into the boss UI on boss levels, and onDeath plays the death animation, adds score and spawns
 * coins.
 */
package at.jalbelix.pufpuf.entities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.AnimationData;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.blocks.BlockEntity;
import at.jalbelix.pufpuf.entities.bullets.BulletEntity;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.enums.ECoinType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.utilities.AnimationPool;
import at.jalbelix.pufpuf.utilities.BalancingProvider;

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
import com.badlogic.gdx.physics.box2d.World;

import java.util.Random;

public class BossCloudEntity extends AbstractPoolableEntity {

    private Behavior behavior;
    /**
     * Seconds between repeats: the aimed single shots (attacks 0, 2, 4) use INTERVAL_BULLET, the
     * circle bursts (1, 3, 5) use INTERVAL_AOE.
     */
    private static final float INTERVAL_BULLET = 3.5f, INTERVAL_AOE = 10f;
    private Body body;
    private BodyDef bodyDef;
    private FixtureDef fixtureDef;
    /**
     * Shared by every instance; the pixel size divided by the resolution type, handed out by
     * getSize.
     */
    private static Vector2 sizeVector = new Vector2(512 / PufPufGame.RESOLUTION_TYPE, 315 / PufPufGame.RESOLUTION_TYPE);
    /**
     * These scratch vectors are static, so all bosses share them and any value held across calls
     * can be overwritten by another instance.
     */
    private static Vector2 reusableVector2_1 = new Vector2();
    private static Vector2 reusableVector2_2 = new Vector2();
    private static Vector2 reusableVector2_3 = new Vector2();
    private Animation animation, deathAnimation, speechAnimation;
    private Random random;
    private PointLight light;
    /**
     * Raised only through increaseCloudCollisionCount; collision itself does nothing when hit by a
     * CloudEntity.
     */
    private int cloudCollisionCount;
    private int wallCollisionCount;
    private int playerCollisionCount;

    /**
     * Hayuken ID of the last invincible player strike that hurt this boss, so each strike ID deals
     * damage only once.
     */
    private int hayukenID;

    /**
     * attacks[i] enables useAttack i; its due time is held in the matching nextAttack time field.
     */
    private boolean[] attacks;
    private float nextAttack0Time, nextAttack1Time, nextAttack2Time, nextAttack3Time, nextAttack4Time, nextAttack5Time;

    /**
     * lastPosition and the rounded old/new coordinates let periodicTask tell whether the body is
     * stuck between movement steps.
     */
    private Vector2 lastPosition;
    private float lastMovementTime;
    private double oldX;
    private double oldY;
    private double newX;
    private double newY;
    private boolean posUnchanged;

    private long canGetHitByPlayer;

    /**
     * Enemy can attack from a safe distance
     */
    public BossCloudEntity(PufPufGame game) {
        super(game);

        random = new Random();
        attacks = new boolean[6];
        lastPosition = new Vector2();

        // Cycles the boss textures at five frames per second.
        animation = new Animation(1f / 5f, getGame().getAssetProvider().getTextures("Cloudius"));

        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        fixtureDef = new FixtureDef();
        fixtureDef.density = 1f;
        fixtureDef.restitution = 0.3f;
        fixtureDef.filter.categoryBits = EntityConstants.PHYSICS_ENTITY;
        // Box2D reports contacts only with fixtures whose category bits overlap this mask.
        fixtureDef.filter.maskBits = 47;
    }

    public void init(Behavior behavior, Vector2 pos, World world) {
        this.behavior = behavior;
        // Nothing of an earlier life is kept: no attack flags, position or hayuken ID. The first
        // due times are staggered from 2 to 7 seconds after now, so the six attacks do not all
        // start at once.
        final float now = getGame().getGameScreen().getElapsedTime();
        for (int i = 0; i < attacks.length; i++) {
            attacks[i] = false;
        }
        nextAttack0Time = now + 2f;
        nextAttack1Time = now + 5f;
        nextAttack2Time = now + 3f;
        nextAttack3Time = now + 6f;
        nextAttack4Time = now + 4f;
        nextAttack5Time = now + 7f;
        lastPosition.setZero();
        hayukenID = 0;
        // Box2D places the body by its center, so pos is taken as the lower-left corner and half
        // the size is added.
        bodyDef.position.set(pos.x + getWidthBox2D() / 2f, (pos.y + getHeightBox2D() / 2f));
        body = world.createBody(bodyDef);
        // Keeps the cloud upright while forces push it around.
        getBody().setFixedRotation(true);

        // The fixture shape comes from the body-editor data for this boss, scaled by 5.12 and
        // using the shared fixtureDef.
        getGame().getAssetProvider().getBodyEditorLoader().attachFixture(body, "Cloudius", fixtureDef, 5.12f);
        // Contact handling reads this user data to route collisions back to this entity.
        getBody().setUserData(this);

        // Default HP grows with level and scale factor; for example, level 3 at scale 1 gives
        // three times the base value.
        initializeHitPoints(BalancingProvider.BOSS_CLOUD_ENTITY_HP * getGame().getGameScreen().getLevelID() * getGame().getGameScreen().getScaleFactor());

        // Called only for its side effect of creating the light when a ray handler exists.
        getLight();
        setSpeech(ChangeableText.getText("Speeches_Enemy_YouWillServeMe"));

        // behavior.attacks may have at most six entries, or the copy runs past attacks and throws;
        // a health above -1 replaces the default, and it is read only inside this branch.
        if (behavior != null && behavior.attacks != null) {
            for (int i = 0; i < behavior.attacks.length; i++) {
                attacks[i] = behavior.attacks[i];
            }

            if (behavior != null && behavior.health > -1f) {
                initializeHitPoints(behavior.health);
            } else {
                initializeHitPoints(BalancingProvider.BOSS_CLOUD_ENTITY_HP * getGame().getGameScreen().getLevelID() * getGame().getGameScreen().getScaleFactor());
            }
        }

        if (behavior != null && behavior.tintingColor != null) {
            setTintingColor(behavior.tintingColor);
        }

        // Kept so onDeath can request it without another pool lookup.
        deathAnimation = AnimationPool.getAnimation(AnimationData.EAnimationType.CLOUDIUS_DEATH);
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
        return speechAnimation;
    }

    @Override
    public void collision(PufPufGame game, Contact contact, ICollidable obj) {
        super.collision(game, contact, obj);

        if (obj instanceof CloudEntity) {

        } else if (obj instanceof BulletEntity) {
            // Only bullets whose behavior carries friendFoeBit 1 hurt the boss; all others pass
            // without effect.
            if (((BulletEntity) obj).getBehavior() != null && ((BulletEntity) obj).getBehavior().friendFoeBit == 1) {
                switch (((BulletEntity) obj).getBulletType()) {
                    case ICE:
                        // Status length and ice damage both scale with the player's skill
                        // modifier; at modifier 1.5 the chill lasts 6.
                        setEntityStatus(EEntityStatus.CHILLED, game.getPlayerData().getSkillModifier() * 4f);
                        updateHitPoints(-BalancingProvider.SKILL_DAMAGE_ICE * game.getPlayerData().getSkillModifier());
                        break;
                    case POISON:
                        setEntityStatus(EEntityStatus.POISONED, game.getPlayerData().getSkillModifier() * 4f);
                        break;
                    case DAMAGE:
                        updateHitPoints(-50f);
                        break;
                    default:
                        break;
                }
            }
        } else if (obj instanceof WallEntity) {
            // Wall damage comes from the wall's own getDamage value.
            wallCollisionCount++;
            updateHitPoints(-obj.getDamage());
        } else if (obj instanceof BlockEntity) {
            game.getAssetProvider().playSound("sound/CollisionSound01.mp3", 0.3f);
            updateHitPoints(-10f);
        } else if (obj instanceof PlayerEntity) {
            final int curHayukenID = game.getPlayerData().getHayukenID();

            // An invincible or god-mode player hurts and confuses the boss once per hayuken ID,
            // and confusion also stops its movement and attacks for 2 × modifier.
            if (((PlayerEntity) obj).getEntityStatus(EEntityStatus.GOD_MODE) || ((PlayerEntity) obj).getEntityStatus(EEntityStatus.INVINCIBLE)) {
                if (curHayukenID != this.hayukenID) {
                    this.hayukenID = curHayukenID;

                    updateHitPoints(game.getPlayerData().getSkillModifier() * -BalancingProvider.SKILL_DAMAGE_HAYUKEN);
                    setEntityStatus(EEntityStatus.CONFUSED, 2f * game.getPlayerData().getSkillModifier());
                }
            } else {
                // Ordinary contact hurts the boss only while it is neither chilled nor confused,
                // and only then is it counted.
                if (!getEntityStatus(EEntityStatus.CHILLED) && !getEntityStatus(EEntityStatus.CONFUSED)) {
                    playerCollisionCount++;
                    updateHitPoints(-BalancingProvider.PLAYER_DAMAGE_VS_BOSS);
                }
            }
        }
    }

    @Override
    public void onDeath(final PufPufGame game) {
        // Shifted by half the size so the animation is centered on the body.
        game.getGameScreen().requestAnimation(deathAnimation, AnimationData.EAnimationType.CLOUDIUS_DEATH, getPosPixelX() - getWidth() / 2f, getPosPixelY() - getHeight() / 2f, null);

        game.getPlayerData().updateScore((long) (BalancingProvider.SCORE_BOSS_TYPE_1 * game.getGameScreen().getScaleFactor()));
        game.getAssetProvider().playRandomCollectSound(1f);

        int randInt;
        float randX, randY;

        // Five to fourteen normal coins; each velocity component lies in (-1, 1) and is scaled by
        // 3, so in (-3, 3).
        randInt = random.nextInt(10) + 5;

        for (int i = 0; i < randInt; i++) {
            randX = random.nextFloat() - random.nextFloat();
            randY = random.nextFloat() - random.nextFloat();

            game.getGameScreen().createCoinEntity(new Behavior(new Vector2(randX, randY).scl(3f)), getBody().getPosition(), ECoinType.Normal);
        }

        // Two to five large coins, spread the same way.
        randInt = random.nextInt(4) + 2;

        for (int i = 0; i < randInt; i++) {
            randX = random.nextFloat() - random.nextFloat();
            randY = random.nextFloat() - random.nextFloat();

            game.getGameScreen().createCoinEntity(new Behavior(new Vector2(randX, randY).scl(3f)), getBody().getPosition(), ECoinType.Large);
        }
    }

    @Override
    public Light getLight() {
        // Created lazily on first call; stays null, and null is returned, while no ray handler
        // exists.
        return (light != null ? light
                : getRayHandler() != null ? light = new PointLight(getRayHandler(), 16, new Color(255f, 1f, 1f, 0.2f), 32f * 32f, 0, 0) : light);
    }

    @Override
    public void periodicTask(final float elapsedTime) {
        super.periodicTask(elapsedTime);

        if (!getEntityStatus(EEntityStatus.CONFUSED) && !getEntityStatus(EEntityStatus.CHILLED)) {
            // Movement is throttled to once per 0.1 seconds, while the attack checks below run on
            // every call.
            if (elapsedTime - lastMovementTime >= 0.1f) {
                lastMovementTime = elapsedTime;
                reusableVector2_1 = getGame().getGameScreen().getPlayer().getBody().getPosition();
                reusableVector2_2 = getBody().getPosition();

                // Move towards the player
                reusableVector2_1 = getGame().getGameScreen().getPlayer().getBody().getPosition().sub(getBody().getPosition());

                // Rounding to three decimals makes tiny drift count as no movement: 1.23449 and
                // 1.2341 both become 1.234.
                oldX = Math.round(lastPosition.x * 1000f) / 1000d;
                oldY = Math.round(lastPosition.y * 1000f) / 1000d;
                newX = Math.round(reusableVector2_2.x * 1000f) / 1000d;
                newY = Math.round(reusableVector2_2.y * 1000f) / 1000d;

                // true when the boss has not moved since the last step
                posUnchanged = oldX == newX && oldY == newY;

                // The force is proportional to the distance to the player, so a far player pulls
                // harder.
                reusableVector2_1.scl(16f);

                if (posUnchanged) {
                    // When stuck, a 300-unit nudge is added and the sum tripled: an offset of (1,
                    // 0) becomes (16, 0), then (316, 300), then (948, 900).
                    getBody().applyForceToCenter(reusableVector2_1.add(getRandomDirection()).scl(3f), true);
                } else {
                    getBody().applyForceToCenter(reusableVector2_1, true);
                }

                // Stores this step's position for the next stuck check.
                lastPosition.set(reusableVector2_2.x, reusableVector2_2.y);
            }

            // Attacking
            if (attacks[0]) {
                if (elapsedTime >= nextAttack0Time) {
                    useAttack0();
                    // The due time moves by a fixed interval rather than from now, so after a long
                    // frame gap the attack fires once per call until it catches up.
                    nextAttack0Time += INTERVAL_BULLET;
                }
            }

            if (attacks[1]) {
                if (elapsedTime >= nextAttack1Time) {
                    useAttack1();
                    nextAttack1Time += INTERVAL_AOE;
                }
            }

            if (attacks[2]) {
                if (elapsedTime >= nextAttack2Time) {
                    useAttack2();
                    nextAttack2Time += INTERVAL_BULLET;
                }
            }

            if (attacks[3]) {
                if (elapsedTime >= nextAttack3Time) {
                    useAttack3();
                    nextAttack3Time += INTERVAL_AOE;
                }
            }

            if (attacks[4]) {
                if (elapsedTime >= nextAttack4Time) {
                    useAttack4();
                    nextAttack4Time += INTERVAL_BULLET;
                }
            }

            if (attacks[5]) {
                if (elapsedTime >= nextAttack5Time) {
                    useAttack5();
                    nextAttack5Time += INTERVAL_AOE;
                }
            }
        } else {
            // While CONFUSED or CHILLED, due attacks are skipped
            if (attacks[0]) {
                if (elapsedTime >= nextAttack0Time) {
                    nextAttack0Time += INTERVAL_BULLET;
                }
            }

            if (attacks[1]) {
                if (elapsedTime >= nextAttack1Time) {
                    nextAttack1Time += INTERVAL_AOE;
                }
            }

            if (attacks[2]) {
                if (elapsedTime >= nextAttack2Time) {
                    nextAttack2Time += INTERVAL_BULLET;
                }
            }

            if (attacks[3]) {
                if (elapsedTime >= nextAttack3Time) {
                    nextAttack3Time += INTERVAL_AOE;
                }
            }

            if (attacks[4]) {
                if (elapsedTime >= nextAttack4Time) {
                    nextAttack4Time += INTERVAL_BULLET;
                }
            }

            if (attacks[5]) {
                if (elapsedTime >= nextAttack5Time) {
                    nextAttack5Time += INTERVAL_AOE;
                }
            }
        }
    }

    private Vector2 getRandomDirection() {
        // Only four directions are possible, and none has a negative x component.
        final int rand = random.nextInt(4);

        if (rand == 0) {
            reusableVector2_3.set(300f, 300f);
        } else if (rand == 1) {
            reusableVector2_3.set(300f, -300f);
        } else if (rand == 2) {
            reusableVector2_3.set(0, 300f);
        } else if (rand == 3) {
            reusableVector2_3.set(300f, 0);
        }

        return reusableVector2_3;
    }

    public int getCloudCollisionCount() {
        return cloudCollisionCount;
    }

    public int getWallCollisionCount() {
        return wallCollisionCount;
    }

    public int getPlayerCollisionCount() {
        return playerCollisionCount;
    }

    @Override
    protected Vector2 getSize() {
        return sizeVector;
    }

    @Override
    public void updateHitPoints(final float value) {
        super.updateHitPoints(value);

        if (getGame().getGameScreen().getLevelType() == ELevelType.BOSS) {
            // Clamped to zero and truncated for display: -12.5 shows 0, 37.9 shows 37.
            final int hitpoints = (int) (getHitPoints() > 0f ? getHitPoints() : 0f);
            getGame().getGameScreen().updateUIElementAdditionalInformationBossHP(hitpoints);
        }
    }

    @Override
    public Behavior getBehavior() {
        return behavior;
    }

    @Override
    public void resetBehavior() {
        // Clears only the reference; the attack flags copied in init stay active.
        behavior = null;
    }

    @Override
    public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj) {

    }

    public void useAttack0() {
        reusableVector2_1 = getGame().getGameScreen().getPlayer().getBody().getPosition();
        reusableVector2_2 = getBody().getPosition();
        // Simple Bullet
        reusableVector2_1 = (reusableVector2_1.sub(reusableVector2_2)).nor().scl(0.4f);

        getGame().getGameScreen().createBulletEntity(
                new Behavior(-1f, -1f, reusableVector2_1, 0, 0, null),
                getBody().getPosition(),
                EBulletType.DAMAGE, this, true);
    }

    public void useAttack1() {
        // Circle Bullet Damage
        getGame().getGameScreen().createBulletEntityCircle(
                new Behavior(-1f, -1f, null, 0, 0, null, 0.25f),
                getBody().getPosition(),
                EBulletType.DAMAGE, 10, this, true);
    }

    public void useAttack2() {
        reusableVector2_1 = getGame().getGameScreen().getPlayer().getBody().getPosition();
        reusableVector2_2 = getBody().getPosition();
        // Simple Bullet
        reusableVector2_1 = (reusableVector2_1.sub(reusableVector2_2)).nor().scl(0.4f);

        getGame().getGameScreen().createBulletEntity(
                new Behavior(-1f, -1f, reusableVector2_1, 0, 0, null),
                getBody().getPosition(),
                EBulletType.ICE, this, true);
    }

    public void useAttack3() {
        // Circle Bullet Ice
        getGame().getGameScreen().createBulletEntityCircle(
                new Behavior(-1f, -1f, null, 0, 0, null, 0.25f),
                getBody().getPosition(),
                EBulletType.ICE, 10, this, true);
    }

    public void useAttack4() {
        reusableVector2_1 = getGame().getGameScreen().getPlayer().getBody().getPosition();
        reusableVector2_2 = getBody().getPosition();
        // Simple Bullet
        reusableVector2_1 = reusableVector2_1.sub(reusableVector2_2).nor().scl(0.4f);

        getGame().getGameScreen().createBulletEntity(
                new Behavior(-1f, -1f, reusableVector2_1, 0, 0, null),
                getBody().getPosition(),
                EBulletType.POISON, this, true);
    }

    public void useAttack5() {
        // Circle Bullet Poison
        getGame().getGameScreen().createBulletEntityCircle(
                new Behavior(-1f, -1f, null, 0, 0, null, 0.25f),
                getBody().getPosition(),
                EBulletType.POISON, 10, this, true);
    }

    @Override
    public int getDamage() {
        // Contact damage this boss deals, taken from the balancing constants.
        return BalancingProvider.BOSS_CLOUD_ENTITY_DAMAGE;
    }

    @Override
    public int getArmor() {
        return BalancingProvider.BOSS_CLOUD_ENTITY_ARMOR;
    }

    public void increaseCloudCollisionCount() {
        // Called from outside this class to count cloud hits, read back by getCloudCollisionCount.
        cloudCollisionCount++;
    }
}
