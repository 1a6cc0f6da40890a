/*
 * Keeps one libGDX pool per animation kind so animations are reused rather than rebuilt.
 * getAnimation maps an animation type to its pool and obtains from it, free returns an animation
 * to the pool for the given type, and init fills some pools ahead of time. Every pool builds new
 * animations from the game's asset provider, so those textures must be loadable whenever a pool
 * runs short. Callers must free an animation with the same type they obtained it with.
 */
package at.jalbelix.pufpuf.utilities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.AnimationData;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class AnimationPool {
    /**
     * Pools built from this start with room for 100 animations and keep at most 200 freed ones;
     * frees beyond that are dropped.
     */
    private final static int cacheSize = 50;
    private final static Pool<Animation> poolExplosions = new Pool<Animation>(cacheSize * 2, cacheSize * 4) {
        @Override
        protected Animation newObject() {
            return new Animation(0.05f, PufPufGame.getInstance().getAssetProvider().getTextures("explosion"));
        }
    };
    private static final Pool<Animation> poolDeath = new Pool<Animation>(cacheSize * 2, cacheSize * 4) {
        @Override
        protected Animation newObject() {
            return new Animation(0.2f, PufPufGame.getInstance().getAssetProvider().getTextures("death_animation"));
        }
    };
    private static final Pool<Animation> poolLightning = new Pool<Animation>(1, 2) {
        @Override
        protected Animation newObject() {
            return new Animation(0.4f, PufPufGame.getInstance().getAssetProvider().getTextures("lightening_animation"));
        }
    };
    private static final Pool<Animation> poolPoison = new Pool<Animation>(1, 2) {
        @Override
        protected Animation newObject() {
            return new Animation(0.6f, PufPufGame.getInstance().getAssetProvider().getTextures("GreenSmoke"));
        }
    };
    private static final Pool<Animation> poolBlockSmall = new Pool<Animation>(10, 50) {
        @Override
        protected Animation newObject() {
            return new Animation(0.2f, PufPufGame.getInstance().getAssetProvider().getTextures("block_small_explode"));
        }
    };
    private static final Pool<Animation> poolCloudiusDeath = new Pool<Animation>(2, 5) {
        @Override
        protected Animation newObject() {
            return new Animation(0.3f, PufPufGame.getInstance().getAssetProvider().getTextures("Cloudius_death"));
        }
    };

    /**
     * Returns null for a type that no case covers; an empty pool builds a new animation through
     * its newObject.
     */
    public static Animation getAnimation(AnimationData.EAnimationType type) {
        Animation animation = null;
        switch (type) {
            case COLLISION:
                animation = poolExplosions.obtain();
                break;
            case DEATH:
                animation = poolDeath.obtain();
                break;
            case LIGHTNING:
                animation = poolLightning.obtain();
                break;
            case POISON:
                animation = poolPoison.obtain();
                break;
            case BLOCK_SMALL:
                animation = poolBlockSmall.obtain();
                break;
            case CLOUDIUS_DEATH:
                animation = poolCloudiusDeath.obtain();
                break;
        }
        return animation;
    }

    public static void init() {
        Array<Animation> explosions = new Array<Animation>();
        Array<Animation> deaths = new Array<Animation>();
        Array<Animation> lightnings = new Array<Animation>();
        Array<Animation> poisons = new Array<Animation>();
        int i;
        // All fifty are obtained before any is freed, which forces fifty distinct instances;
        // freeing inside the same loop would hand the same object back each time.
        for (i = 0; i < cacheSize; i++) {
            explosions.add(poolExplosions.obtain());
            deaths.add(poolDeath.obtain());
        }
        for (i = 0; i < cacheSize; i++) {
            poolExplosions.free(explosions.get(i));
            poolDeath.free(deaths.get(i));
        }
        // Only one lightning, one poison and one boss animation are warmed, and the small block
        // pool is left empty, so those build on first demand.
        lightnings.add(poolLightning.obtain());
        poolLightning.free(lightnings.first());
        poisons.add(poolPoison.obtain());
        poolPoison.free(poisons.first());

        Animation boss = poolCloudiusDeath.obtain();
        poolCloudiusDeath.free(boss);
    }

    /**
     * A type that no case covers leaves the animation outside every pool; libGDX Pool.free throws
     * on a null animation.
     */
    public static void free(AnimationData.EAnimationType type, Animation animation) {
        switch (type) {
            case COLLISION:
                poolExplosions.free(animation);
                break;
            case DEATH:
                poolDeath.free(animation);
                break;
            case LIGHTNING:
                poolLightning.free(animation);
                break;
            case POISON:
                poolPoison.free(animation);
                break;
            case BLOCK_SMALL:
                poolBlockSmall.free(animation);
                break;
            case CLOUDIUS_DEATH:
                poolCloudiusDeath.free(animation);
                break;
        }
    }

}
