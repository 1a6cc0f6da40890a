/*
 * Provides the medium destructible block, built the same way as the small one but twice as wide
 * and using the medium textures and hit point constant. init must run first: it creates the sprite
 * and a static centred Box2D body, registers the entity as the body's user data and resets hit
 * points. The inherited BlockEntity collision code then lowers hit points and swaps to the
 * getState2 and getState3 textures. When the block dies, onDeath breaks it into four small block
 * animations instead of one.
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

public class BlockEntity2 extends BlockEntity
{
	/**
	 * Twice the edge length of the small block, shared by all instances through getSize.
	 */
	private static Vector2 sizeVector = new Vector2(128 / PufPufGame.RESOLUTION_TYPE, 128 / PufPufGame.RESOLUTION_TYPE);

	private Behavior behavior;
	private Body body;
	private Sprite sprite;
	private int collisionDamage;

	public BlockEntity2(PufPufGame game)
	{
		super(game);
	}

	@Override
	public void init(Behavior behavior, Vector2 pos, World world, float density, float restitution, int collisionDamage)
	{
		// init values
		this.behavior = behavior;
		// Kept only to be reported by getCollisionDamage.
		this.collisionDamage = collisionDamage;

		this.sprite = new Sprite(getGame().getAssetProvider().getTexture("Block_Medium1"));
		this.sprite.setPosition(Utility.convertToPixel(pos.x), Utility.convertToPixel(pos.y));

		// define body
		BodyDef bodyDef = new BodyDef();// Create our body definition
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.allowSleep = true;
		// The centre is the bottom-left pos plus half the size, because Box2D places bodies by
		// their centre.
		bodyDef.position.set(pos.x + getWidthBox2D() / 2f, pos.y + getHeightBox2D() / 2f);

		FixtureDef fixtureDef = new FixtureDef();// Create a fixture definition to apply our shape to
		fixtureDef.filter.categoryBits = EntityConstants.STATIC_OBSTACLES;
		fixtureDef.filter.maskBits = 77;

		PolygonShape shape = new PolygonShape();// Create our fixture and attach it to the body
		// Half extents, so the fixture spans the whole 128-unit-scaled square.
		shape.setAsBox(getWidthBox2D() / 2f, getHeightBox2D() / 2f);
		fixtureDef.shape = shape;
		fixtureDef.density = density;
		fixtureDef.restitution = restitution;

		body = world.createBody(bodyDef);// Create our body in the world using our body definition
		body.createFixture(fixtureDef);// Create our fixture and attach it to the body
		// The user data lets contact handling map a fixture back to this entity; here it is set
		// before the shape is disposed, which only frees the template shape.
		body.setUserData(this);

		// dispose shape because it's not needed anymore
		shape.dispose();

		// initialize method
		initializeHitPoints(BalancingProvider.BLOCK_ENTITY_2_HP);
		// initializeHitPoints has just reset the damage stage and the 30% and 60% thresholds from
		// BLOCK_ENTITY_2_HP.
		setAlive(true);

		// The tint is only taken from the behavior when both the behavior and its colour are
		// present.
		if (behavior != null && behavior.tintingColor != null)
		{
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
		// The four origins form a 2x2 grid, one step of half the width and one of half the height
		// apart, ending at getPosPixelX/Y itself, so the medium block visibly splits into four
		// small pieces, all tinted like the block.
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX() - getWidth() / 2f, getPosPixelY() - getHeight() / 2f, getTintingColor());
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX() - getWidth() / 2f, getPosPixelY(), getTintingColor());
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX(), getPosPixelY() - getHeight() / 2f, getTintingColor());
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, getPosPixelX(), getPosPixelY(), getTintingColor());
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
		// Read by BlockEntity.collision when hit points fall to 30% of the maximum; getState2 is
		// used at 60%.
		return "Block_Medium3";
	}

	@Override
	public String getState2()
	{
		return "Block_Medium2";
	}

	@Override
	public Behavior getBehavior()
	{
		return behavior;
	}

	@Override
	public int getDamage()
	{
		// Fixed balancing constant, independent of the collisionDamage passed to init.
		return BalancingProvider.BLOCK_ENTITY_2_DAMAGE;
	}

	@Override
	public int getArmor()
	{
		return BalancingProvider.BLOCK_ENTITY_2_ARMOR;
	}

	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj)
	{

	}
}
