package at.jalbelix.pufpuf.entities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EWallType;
import at.jalbelix.pufpuf.utilities.BalancingProvider;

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

public class WallEntity extends AbstractPoolableEntity
{
	/**
	 * Both wall sizes are computed once at class load from PufPufGame constants, so changing the
	 * resolution at runtime does not resize walls.
	 */
	private static Vector2 sizeTop = new Vector2(PufPufGame.WIDTH, 2 / PufPufGame.RESOLUTION_TYPE);
	private static Vector2 sizeBottom = new Vector2(PufPufGame.WIDTH, 2 / PufPufGame.RESOLUTION_TYPE);
	private static Vector2 sizeLeft = new Vector2(2 / PufPufGame.RESOLUTION_TYPE, PufPufGame.HEIGHT);
	private static Vector2 sizeRight = new Vector2(2 / PufPufGame.RESOLUTION_TYPE, PufPufGame.HEIGHT);

	private EWallType type;
	private Body body = null;

	public WallEntity(PufPufGame game)
	{
		super(game);
	}

	/**
	 * pos1 positions top and bottom walls, pos2 positions left and right walls.
	 */
	public void init(Vector2 pos1, Vector2 pos2, World world, EWallType type)
	{
		this.type = type;

		// Must run after type is set, because getSize() picks the size vector from type and
		// returns null while type is null.
		this.initSize();

		// Create our body definition
		PolygonShape shape = new PolygonShape();
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;

		if (type == EWallType.TOP || type == EWallType.BOTTOM)
		{
			shape.setAsBox(getWidthBox2D() / 2f, getHeightBox2D() / 2f);
			// Box2D positions a body by its center, so half the box size is added to the
			// bottom-left corner passed in.
			bodyDef.position.set(pos1.x + getWidthBox2D() / 2f, pos1.y + getHeightBox2D() / 2f);// bottom left corner + width/2 -> u get the center of the box!
		} else
		{
			shape.setAsBox(getWidthBox2D() / 2f, getHeightBox2D() / 2f);
			bodyDef.position.set(pos2.x + getWidthBox2D() / 2f, pos2.y + getHeightBox2D() / 2f);// bottom left corner + width/2 -> u get the center of the box!
		}

		// Create a fixture definition to apply our shape to
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		// Walls share category and mask bits with the blocks, so walls and blocks collide with the
		// same set of categories.
		fixtureDef.filter.categoryBits = EntityConstants.STATIC_OBSTACLES;
		fixtureDef.filter.maskBits = 77;

		fixtureDef.friction = 0.9f;

		// Create our body in the world using our body definition
		body = world.createBody(bodyDef);

		// Create our fixture and attach it to the body
		body.createFixture(fixtureDef);

		// shape doesnt need it anymore
		shape.dispose();

		// The body's user data points back to this entity so contact handling can find which
		// ICollidable was hit.
		body.setUserData(this);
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
		return null;
	}

	@Override
	public Animation getAnimation()
	{
		return null;
	}

	@Override
	public void collision(PufPufGame game, Contact contact, ICollidable col)
	{
	}

	@Override
	public void onDeath(PufPufGame game)
	{
		// nothing to do here
	}

	@Override
	public Light getLight()
	{
		return null;
	}

	@Override
	protected Vector2 getSize()
	{
		// Returns null when type is null or has no case here, so init must set type before any
		// size is read.
		Vector2 vector = null;
		if (type != null)
		{
			switch (type)
			{
			case BOTTOM:
				vector = sizeBottom;
				break;
			case LEFT:
				vector = sizeLeft;
				break;
			case RIGHT:
				vector = sizeRight;
				break;
			case TOP:
				vector = sizeTop;
				break;
			default:
				break;
			}
		}
		return vector;
	}

	@Override
	public Behavior getBehavior()
	{
		return null;
	}

	@Override
	public int getDamage()
	{
		// Anything touching a wall receives 100 damage through the collider's damage handling.
		return BalancingProvider.WALL_ENTITY_DAMAGE;
	}

	@Override
	public int getArmor()
	{
		return BalancingProvider.WALL_ENTITY_ARMOR;
	}
	
	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj)
	{
	}

	@Override
	public boolean canCollisionOccur()
	{
		return true;
	}

	@Override
	public void resetBehavior()
	{}
}
