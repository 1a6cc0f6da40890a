/*
 * Hands out game entities and takes them back when they leave play. Coins, bullets and the four
 * plain cloud kinds are recycled through libGDX pools. Blocks, the boss cloud, spawners and the
 * player are built new on each call. Every create method picks or builds the object and then calls
 * its init with the shared Box2D world. removeEntity sends an entity back to the pool it came
 * from. The create and remove paths for clouds also keep the game screen's alive-cloud count in
 * step, so each spawn of a counted cloud needs a matching removeEntity call.
 */
package at.jalbelix.pufpuf.utilities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.entities.BossCloudEntity;
import at.jalbelix.pufpuf.entities.CloudEntity;
import at.jalbelix.pufpuf.entities.CloudEntity1;
import at.jalbelix.pufpuf.entities.CloudEntity2;
import at.jalbelix.pufpuf.entities.CloudEntity3;
import at.jalbelix.pufpuf.entities.CloudEntity4;
import at.jalbelix.pufpuf.entities.CoinEntity;
import at.jalbelix.pufpuf.entities.PlayerEntity;
import at.jalbelix.pufpuf.entities.SpawnEntity;
import at.jalbelix.pufpuf.entities.blocks.BlockEntity;
import at.jalbelix.pufpuf.entities.blocks.BlockEntity1;
import at.jalbelix.pufpuf.entities.blocks.BlockEntity2;
import at.jalbelix.pufpuf.entities.blocks.BlockEntity3;
import at.jalbelix.pufpuf.entities.blocks.BlockEntityBottomLeft1;
import at.jalbelix.pufpuf.entities.blocks.BlockEntityBottomRight1;
import at.jalbelix.pufpuf.entities.blocks.BlockEntityTopLeft1;
import at.jalbelix.pufpuf.entities.blocks.BlockEntityTopRight1;
import at.jalbelix.pufpuf.entities.bullets.BulletDamageEntity;
import at.jalbelix.pufpuf.entities.bullets.BulletEntity;
import at.jalbelix.pufpuf.entities.bullets.BulletIceEntity;
import at.jalbelix.pufpuf.entities.bullets.BulletPoisonEntity;
import at.jalbelix.pufpuf.enums.EAIType;
import at.jalbelix.pufpuf.enums.EBlockType;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.enums.ECloudType;
import at.jalbelix.pufpuf.enums.ECoinType;
import at.jalbelix.pufpuf.enums.EEntityType;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.i18n.ChangeableText;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;

/**
 * Holds one pool per pooled concrete class, so an object is always freed into the same pool it was
 * obtained from, and removeEntity works out that pool from the runtime type and the type enum.
 */
public class EntitySpawner {

    /**
     * Starting and maximum sizes shared by all three bullet pools; bullets get the largest pools
     * here.
     */
    private static final int BULLECT_CACHE_INIT = 400;
    private static final int BULLET_CACHE_MAX = 1000;
    /**
     * The game is passed into every entity constructor and used to reach the game screen; the
     * world is passed to every init so bodies are created in the same physics world.
     */
    private PufPufGame game;
    private World world;

    public EntitySpawner(PufPufGame game, World world) {
        this.game = game;
        this.world = world;
    }

    /**
     * In libGDX Pool(initial, max) the first number only sizes the free list, since newObject runs
     * lazily when obtain finds the list empty. The second number caps how many freed objects are
     * kept for reuse.
     */
    private final Pool<CoinEntity> coinEntityPool_Normal = new Pool<CoinEntity>(100, 200) {
        @Override
        protected CoinEntity newObject() {
            return new CoinEntity(game, ECoinType.Normal);
        }
    };

    private final Pool<CoinEntity> coinEntityPool_Large = new Pool<CoinEntity>(50, 100) {
        @Override
        protected CoinEntity newObject() {
            return new CoinEntity(game, ECoinType.Large);
        }
    };

    private final Pool<CoinEntity> coinEntityPool_Giant = new Pool<CoinEntity>(50, 100) {
        @Override
        protected CoinEntity newObject() {
            return new CoinEntity(game, ECoinType.Giant);
        }
    };

    /**
     * Each bullet kind has its own pool, so obtain always yields the concrete class that
     * removeEntity later casts back to.
     */
    private final Pool<BulletDamageEntity> bulletDamageEntityPool = new Pool<BulletDamageEntity>(BULLECT_CACHE_INIT, BULLET_CACHE_MAX) {
        @Override
        protected BulletDamageEntity newObject() {
            return new BulletDamageEntity(game);
        }
    };

    private final Pool<BulletIceEntity> bulletIceEntityPool = new Pool<BulletIceEntity>(BULLECT_CACHE_INIT, BULLET_CACHE_MAX) {
        @Override
        protected BulletIceEntity newObject() {
            return new BulletIceEntity(game);
        }
    };

    private final Pool<BulletPoisonEntity> bulletPoisonEntityPool = new Pool<BulletPoisonEntity>(BULLECT_CACHE_INIT, BULLET_CACHE_MAX) {
        @Override
        protected BulletPoisonEntity newObject() {
            return new BulletPoisonEntity(game);
        }
    };

    /**
     * Each cloud class has its own pool, keyed in removeEntity by getCloudType rather than by the
     * class itself.
     */
    private final Pool<CloudEntity1> cloudEntity1Pool = new Pool<CloudEntity1>(25, 50) {
        @Override
        protected CloudEntity1 newObject() {
            return new CloudEntity1(game);
        }
    };

    private final Pool<CloudEntity2> cloudEntity2Pool = new Pool<CloudEntity2>(25, 50) {
        @Override
        protected CloudEntity2 newObject() {
            return new CloudEntity2(game);
        }
    };

    private final Pool<CloudEntity3> cloudEntity3Pool = new Pool<CloudEntity3>(25, 50) {
        @Override
        protected CloudEntity3 newObject() {
            return new CloudEntity3(game);
        }
    };

    private final Pool<CloudEntity4> cloudEntity4Pool = new Pool<CloudEntity4>(25, 50) {
        @Override
        protected CloudEntity4 newObject() {
            return new CloudEntity4(game);
        }
    };

    /**
     * Blocks are not pooled: a fresh instance is made on every call. Restitution 0.2 and density 1
     * are the same for every case. Only the class and the damage constant differ, so the four
     * corner variants hit as hard as SMALL, and MEDIUM and LARGE use the second and third damage
     * values.
     */
    public BlockEntity createBlock(Behavior behavior, Vector2 pos, EBlockType blockType) {
        float restitution;
        float density;
        int collisionDamage;
        BlockEntity block;
        switch (blockType) {
            case SMALL:
                restitution = 0.2f;
                density = 1;
                collisionDamage = BalancingProvider.BLOCK_ENTITY_1_DAMAGE;
                block = new BlockEntity1(game);
                break;
            case SMALL_TOP_RIGHT:
                restitution = 0.2f;
                density = 1;
                collisionDamage = BalancingProvider.BLOCK_ENTITY_1_DAMAGE;
                block = new BlockEntityTopRight1(game);
                break;
            case SMALL_TOP_LEFT:
                restitution = 0.2f;
                density = 1;
                collisionDamage = BalancingProvider.BLOCK_ENTITY_1_DAMAGE;
                block = new BlockEntityTopLeft1(game);
                break;
            case SMALL_BOTTOM_LEFT:
                restitution = 0.2f;
                density = 1;
                collisionDamage = BalancingProvider.BLOCK_ENTITY_1_DAMAGE;
                block = new BlockEntityBottomLeft1(game);
                break;
            case SMALL_BOTTOM_RIGHT:
                restitution = 0.2f;
                density = 1;
                collisionDamage = BalancingProvider.BLOCK_ENTITY_1_DAMAGE;
                block = new BlockEntityBottomRight1(game);
                break;
            case MEDIUM:
                restitution = 0.2f;
                density = 1;
                collisionDamage = BalancingProvider.BLOCK_ENTITY_2_DAMAGE;
                block = new BlockEntity2(game);
                break;
            case LARGE:
                restitution = 0.2f;
                density = 1;
                collisionDamage = BalancingProvider.BLOCK_ENTITY_3_DAMAGE;
                block = new BlockEntity3(game);
                break;
            default:
                // An enum value added without a matching case ends up here and fails at spawn
                // time.
                throw new RuntimeException("Unknown BlockType");
        }
        // Physics values are handed to init rather than the constructor, because the body is only
        // set up once the position and world are known.
        block.init(behavior, pos, world, density, restitution, collisionDamage);
        return block;
    }


    /**
     * Counterpart of the create methods. Call it once per entity leaving play; a second free of
     * the same object would put it on the free list twice.
     */
    public void removeEntity(AbstractPoolableEntity entity) {
        // The light is switched off rather than removed, so a reused object can turn it back on.
        if (entity.getLight() != null) {
            entity.getLight().setActive(false);
        }
        // The cast in each case relies on getCloudType matching the concrete class, as
        // createCloudEntity guarantees by obtaining from the pool for that type.
        if (entity instanceof CloudEntity) {
            switch (((CloudEntity) entity).getCloudType()) {
                // TYPE_1, TYPE_3 and TYPE_4 decrement the alive count and TYPE_2 does not,
                // mirroring createCloudEntity. For example, spawning two TYPE_1 clouds and one
                // TYPE_2 cloud raises the count by 2, and removing all three brings it back to 0.
                case TYPE_1:
                    cloudEntity1Pool.free((CloudEntity1) entity);
                    game.getGameScreen().updateAliveClouds(-1);
                    break;
                case TYPE_2:
                    cloudEntity2Pool.free((CloudEntity2) entity);
                    break;
                case TYPE_3:
                    cloudEntity3Pool.free((CloudEntity3) entity);
                    game.getGameScreen().updateAliveClouds(-1);
                    break;
                case TYPE_4:
                    cloudEntity4Pool.free((CloudEntity4) entity);
                    game.getGameScreen().updateAliveClouds(-1);
                    break;
            }
            // The "clouds left" label is refreshed after any cloud removal, TYPE_2 included, but
            // only in NORMAL levels.
            if (game.getGameScreen().getLevelType() == ELevelType.NORMAL) {
                game.getGameScreen().updateUIElementAdditionalInformation(ChangeableText.getText("TEXT_CLOUDS_LEFT") + ": " + game.getGameScreen().getAliveClouds());
            }
        } else if (entity instanceof CoinEntity) {
            // There is no default branch, so a coin whose type matches none of the three cases is
            // not returned to any pool.
            switch (((CoinEntity) entity).getCoinType()) {
                case Normal:
                    coinEntityPool_Normal.free((CoinEntity) entity);
                    break;
                case Large:
                    coinEntityPool_Large.free((CoinEntity) entity);
                    break;
                case Giant:
                    coinEntityPool_Giant.free((CoinEntity) entity);
                    break;
            }
        } else if (entity instanceof BulletDamageEntity) {
            bulletDamageEntityPool.free((BulletDamageEntity) entity);
        } else if (entity instanceof BulletIceEntity) {
            bulletIceEntityPool.free((BulletIceEntity) entity);
        } else if (entity instanceof BulletPoisonEntity) {
            bulletPoisonEntityPool.free((BulletPoisonEntity) entity);
        } else if (entity instanceof BossCloudEntity) {

            game.getGameScreen().updateAliveClouds(-1);
        }
    }

    /**
     * A new boss is built on each call and counted as one alive cloud, so it has to be removed
     * through removeEntity for the count to reach zero.
     */
    public BossCloudEntity createBossCloudEntity(Behavior behavior, Vector2 pos) {
        BossCloudEntity boss = new BossCloudEntity(game);
        boss.init(behavior, pos, world);
        boss.setAlive(true);
        game.getGameScreen().updateAliveClouds(1);
        return boss;
    }

    /**
     * The pool is chosen by type, and obtain either reuses a freed cloud or builds a new one
     * through newObject. init then resets it to the given behavior, position and AI type before it
     * is marked alive.
     */
    public CloudEntity createCloudEntity(Behavior behavior, Vector2 pos, ECloudType type, EAIType aiType) {
        CloudEntity item;
        switch (type) {
            case TYPE_1:
                item = cloudEntity1Pool.obtain();
                game.getGameScreen().updateAliveClouds(1);
                break;
            case TYPE_2:
                if(!game.isEditorLevelLoaded()) {
                }
                // TYPE_2 clouds are taken from their pool without touching the alive-cloud count.
                item = cloudEntity2Pool.obtain();
                break;
            case TYPE_3:
                item = cloudEntity3Pool.obtain();
                game.getGameScreen().updateAliveClouds(1);
                break;
            case TYPE_4:
                item = cloudEntity4Pool.obtain();
                game.getGameScreen().updateAliveClouds(1);
                break;
            default:
                throw new RuntimeException("Unknown Cloud Type");
        }

        // init runs on every obtain, so state left over from an earlier life is overwritten here.
        item.init(behavior, pos, world, aiType);
        item.setAlive(true);

        return item;
    }

    /**
     * Coins are not marked alive here, unlike clouds and bullets.
     */
    public CoinEntity createCoinEntity(Behavior behavior, Vector2 pos, ECoinType type) {
        CoinEntity item;
        switch (type) {
            case Normal:
                item = coinEntityPool_Normal.obtain();
                break;
            case Large:
                item = coinEntityPool_Large.obtain();
                break;
            case Giant:
                item = coinEntityPool_Giant.obtain();
                break;
            default:
                // Any type outside the three listed cases falls back to the Normal pool.
                item = coinEntityPool_Normal.obtain();
                break;
        }

        item.init(behavior, pos, world);

        // A behavior may carry an initial push. It is applied after init so it acts on the coin's
        // body at its new position, and the wake flag true makes Box2D wake a sleeping body so the
        // push takes effect at once.
        if (behavior != null && behavior.forceApplied != null)
            item.getBody().applyForceToCenter(behavior.forceApplied, true);
        return item;
    }

    /**
     * Builds a new player and registers it with the game screen, so the screen points at this
     * instance.
     */
    public PlayerEntity createPlayer(Vector2 pos) {
        PlayerEntity player = new PlayerEntity(game, world, pos);
        game.getGameScreen().setPlayer(player);
        return player;
    }

    /**
     * The creator is passed on to init along with the behavior and position.
     */
    public BulletEntity createBulletEntity(Behavior behavior, Vector2 pos, EBulletType type, AbstractPoolableEntity creator) {
        BulletEntity item;
        switch (type) {
            case DAMAGE:
                item = bulletDamageEntityPool.obtain();
                break;
            case ICE:
                item = bulletIceEntityPool.obtain();
                break;
            case POISON:
                item = bulletPoisonEntityPool.obtain();
                break;
            default:
                // Unlisted bullet types fail here instead of returning null.
                throw new RuntimeException("Unknoen damage type");
        }

        item.init(behavior, pos, world, creator);
        item.setAlive(true);
        return item;
    }

    /**
     * Empties the free lists of all ten pools. Objects still in play are not touched, and any
     * later obtain builds new objects through newObject.
     */
    public void dispose() {
        bulletDamageEntityPool.clear();
        bulletIceEntityPool.clear();
        bulletPoisonEntityPool.clear();
        cloudEntity1Pool.clear();
        cloudEntity2Pool.clear();
        cloudEntity3Pool.clear();
        cloudEntity4Pool.clear();
        coinEntityPool_Normal.clear();
        coinEntityPool_Large.clear();
        coinEntityPool_Giant.clear();
    }

    /**
     * Spawners are not pooled. The entity type and interval are stored by init for the spawner's
     * own use.
     */
    public SpawnEntity createSpawnEntity(Behavior behavior, Vector2 pos, EEntityType type, float interval) {
        SpawnEntity entity = new SpawnEntity(game);
        entity.init(behavior, pos, world, type, interval);
        return entity;
    }
}
