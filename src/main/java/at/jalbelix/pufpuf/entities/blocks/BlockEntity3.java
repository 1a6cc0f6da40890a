/*
 * Provides the large destructible block, four times the small block's edge. It follows the same
 * init sequence as the smaller blocks: the sprite is anchored at the bottom-left position, a
 * static body is centred on the square and the entity is stored as user data. Hit points come from
 * BLOCK_ENTITY_3_HP, and the entity is then marked alive. BlockEntity's collision code drives
 * damage and the getState2 and getState3 texture swaps. onDeath scatters seven small break
 * animations around the block's pixel position.
 */
package at.jalbelix.pufpuf.entities.blocks;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.AnimationData;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.EntityConstants;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.utilities.AnimationPool;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.Utility;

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

public class BlockEntity3 extends BlockEntity
{
	/**
	 * Shared by all instances through getSize, so body extents are 256 units divided by
	 * RESOLUTION_TYPE per side.
	 */
	private static Vector2 sizeVector = new Vector2(256 / PufPufGame.RESOLUTION_TYPE, 256 / PufPufGame.RESOLUTION_TYPE);

	private Behavior behavior;
	private Body body;
	private Sprite sprite;
	private int collisionDamage;

	public BlockEntity3(PufPufGame game)
	{
		super(game);
	}

	@Override
	public void init(Behavior behavior, Vector2 pos, World world, float density, float restitution, int collisionDamage)
	{
		// init values
		this.behavior = behavior;
		// Reported only by getCollisionDamage; hits dealt through getDamage use the balancing
		// constant instead.
		this.collisionDamage = collisionDamage;

		this.sprite = new Sprite(getGame().getAssetProvider().getTexture("Block_Large1"));
		// Pixel conversion of the bottom-left corner; the body below is offset by half the size to
		// sit on the same square.
		this.sprite.setPosition(Utility.convertToPixel(pos.x), Utility.convertToPixel(pos.y));

		// define body
		BodyDef bodyDef = new BodyDef();// Create our body definition
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.allowSleep = true;
		// Adding half the width and height turns the bottom-left pos into the centre that Box2D
		// expects.
		bodyDef.position.set(pos.x + getWidthBox2D() / 2f, pos.y + getHeightBox2D() / 2f);

		FixtureDef fixtureDef = new FixtureDef();// Create a fixture definition to apply our shape to
		fixtureDef.filter.categoryBits = EntityConstants.STATIC_OBSTACLES;
		fixtureDef.filter.maskBits = 77;

		PolygonShape shape = new PolygonShape();// Create our fixture and attach it to the body
		// setAsBox takes half extents, so the box covers the full large square.
		shape.setAsBox(getWidthBox2D() / 2f, getHeightBox2D() / 2f);
		fixtureDef.shape = shape;
		fixtureDef.density = density;
		fixtureDef.restitution = restitution;

		body = world.createBody(bodyDef);// Create our body in the world using our body definition
		body.createFixture(fixtureDef);// Create our fixture and attach it to the body
		// Registering the entity as user data lets a contact resolve to this block and reach the
		// inherited collision method.
		body.setUserData(this);

		// dispose shape because it's not needed anymore
		shape.dispose();

		// initialize method
		initializeHitPoints(BalancingProvider.BLOCK_ENTITY_3_HP);
		// initializeHitPoints above has already set the 30% and 60% thresholds and reset the stage
		// to 1 before the block is marked alive.
		setAlive(true);

		if (behavior != null && behavior.tintingColor != null)
		{
			// Only applied when the behavior and its tint colour are both non-null.
			this.setTintingColor(behavior.tintingColor);
		}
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
	public void onDeath(PufPufGame game)
	{
		// The assignment to an int shows that RESOLUTION_TYPE is an integer, so this is integer
		// division; for example, a RESOLUTION_TYPE of 2 gives an offset of 32 pixels.
		int offset = 64 / PufPufGame.RESOLUTION_TYPE;// half of medium block size

		// The first four origins are the position itself, one offset right, one offset up and one
		// offset diagonally down-left.
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX(), getPosPixelY(), getTintingColor());
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX() + offset, getPosPixelY(), getTintingColor());
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX(), getPosPixelY() + offset, getTintingColor());
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX() - offset, getPosPixelY() - offset, getTintingColor());
		
		// The last three go two offsets left, two offsets down and two offsets down-left. Together
		// with the first four they make seven tinted small-block animations.
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX() - offset * 2, getPosPixelY(), getTintingColor());
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX(), getPosPixelY() - offset * 2, getTintingColor());
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX() - offset * 2, getPosPixelY() - offset * 2, getTintingColor());
	}

	@Override
	public Light getLight()
	{
		return null;
	}

	@Override
	public int getCollisionDamage()
	{
		return collisionDamage;
	}

	@Override
	protected Vector2 getSize()
	{
		return sizeVector;
	}

	@Override
	public String getState3()
	{
		// BlockEntity.collision switches to this texture once hit points reach 30% of the maximum
		// or lower, after the getState2 texture at 60%.
		return "Block_Large3";
	}

	@Override
	public String getState2()
	{
		return "Block_Large2";
	}

	@Override
	public Behavior getBehavior()
	{
		return behavior;
	}

	@Override
	public int getDamage()
	{
		// Fixed balancing damage for the large block, independent of the collisionDamage argument
		// of init.
		return BalancingProvider.BLOCK_ENTITY_3_DAMAGE;
	}

	@Override
	public int getArmor()
	{
		return BalancingProvider.BLOCK_ENTITY_3_ARMOR;
	}

	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj)
	{

	}
}
