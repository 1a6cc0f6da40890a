package at.jalbelix.pufpuf.entities.blocks;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.entities.CoinEntity;
import at.jalbelix.pufpuf.entities.PlayerEntity;
import at.jalbelix.pufpuf.entities.bullets.BulletEntity;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.enums.ELevelType;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;

/**
 * A block/obstacle which can be destroyed by bullets
 * 
 */
public abstract class BlockEntity extends AbstractPoolableEntity
{
	protected static final Color DEFAULT_BLOCK_COLOR = Color.YELLOW;

	boolean blockStateChanged;
	/**
	 * blockState is 1 above 60% hit points, 2 at or below 60% and 3 at or below 30%. It only ever
	 * increases, so healing does not restore the sprite.
	 */
	int blockState = 1;// <30% is 3
	float percent30;
	float percent60;

	public BlockEntity(PufPufGame game)
	{
		super(game);
	}

	@Override
	public void collision(PufPufGame game, Contact contact, ICollidable col)
	{
		super.collision(game, contact, col);

		// No damage or sprite change happens at all while blocks are not breakable.
		if (game.getGameScreen().isBlocksBreakable())
		{
			// ice bullets with friendFoeBit 1 chill the block
			if (col instanceof BulletEntity)
			{
				BulletEntity bullet = (BulletEntity) col;
				if (bullet.getBulletType() == EBulletType.ICE)
				{
					if ( bullet.getBehavior() != null && bullet.getBehavior().friendFoeBit == 1)
					{
						this.setEntityStatus(EEntityStatus.CHILLED, 10);
					}
				}
			}

			// coins deal two thirds of the max hit points as damage outside of maze levels
			if (game.getGameScreen().getLevelType() != ELevelType.MAZE && col instanceof CoinEntity)
			{
				// For a block with 300 max hit points a coin removes 200, or 1000 while chilled.
				updateHitPoints(-getMaxHitPoints() / 3f * 2f);
			}

			// does the game currently have star fall activated? If yes, destroy all blocks of any type
			if (game.getGameScreen().isStarfallActive())
			{
				// Removing exactly the current hit points brings the block to zero regardless of
				// the collider's damage.
				updateHitPoints(-getHitPoints());
			} else
			{
				updateHitPoints(-col.getDamage());
			}

			// a player in god mode or invincible deals additional damage
			if (col instanceof PlayerEntity)
			{
				if (((PlayerEntity) col).getEntityStatus(EEntityStatus.GOD_MODE) || ((PlayerEntity) col).getEntityStatus(EEntityStatus.INVINCIBLE))
				{
					// Stacks on top of the collider's normal damage. For 500 max hit points that
					// is 400 more, or 2000 while chilled.
					updateHitPoints(-getMaxHitPoints() * 0.8f);// 80%
				}
			}

			// img which is displayed depends on the current hitpoints (30%/60%/100%)
			if (blockState != 3)
			{
				// One collision can move the state only one step. A block falling from above 60%
				// straight below 30% shows state 2 until the next hit.
				if (getHitPoints() <= percent60 && blockState == 1)
				{
					blockState = 2;
					getSprite().setRegion(game.getAssetProvider().getTexture(getState2()));
				} else
				{
					if (getHitPoints() <= percent30)
					{
						blockState = 3;
						getSprite().setRegion(game.getAssetProvider().getTexture(getState3()));
					}
				}
			}
		}
	}

	@Override
	public void updateHitPoints(float value)
	{
		// Only damage (negative values) is multiplied, so healing a chilled block is unaffected.
		// For example, -5 becomes -25.
		if (value < 0 && getEntityStatus(EEntityStatus.CHILLED))
			super.updateHitPoints(value * 5);// take 5 times damage instead if chilled
		else
			super.updateHitPoints(value);
	}

	@Override
	public void initializeHitPoints(float hitPoints)
	{
		super.initializeHitPoints(hitPoints);
		// Full hit points show the undamaged image again, also for a block taken again.
		blockState = 1;
		// Thresholds are derived from max hit points here, so subclasses must set hit points
		// through this method. For 200 max hit points they are 60 and 120.
		percent30 = getMaxHitPoints() / 100f * 30f;// 30%
		percent60 = getMaxHitPoints() / 100f * 60f;// 60%
	}

	public abstract void init(Behavior behavior, Vector2 position, World world, float density, float restitution, int collisionDamage);

	public abstract int getCollisionDamage();

	public abstract String getState2();

	public abstract String getState3();

	@Override
	public void resetBehavior()
	{	// nothing here!
	}
}
