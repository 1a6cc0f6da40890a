/*
 * Builds a small static block shaped as a right triangle with its right angle in the bottom-right
 * corner. init loads the sprite at the given corner, creates a static Box2D body with one
 * triangular fixture around the square's centre, and then sets hit points, the alive flag and any
 * tint. The remaining overrides return fixed values or null to BlockEntity.
 */
package at.jalbelix.pufpuf.entities.blocks;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.AnimationData;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.EntityConstants;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.utilities.AnimationPool;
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

public class BlockEntityBottomRight1 extends BlockEntity {
	
	/**
	 * Shared by all instances and returned by getSize itself, so any change to it affects every
	 * block of this class.
	 */
	private static Vector2 sizeVector = new Vector2(64 / PufPufGame.RESOLUTION_TYPE, 
												64 / PufPufGame.RESOLUTION_TYPE);

	private Behavior behavior;
	private Body body;
	private Sprite sprite;
	
	private int collisionDamage;

	/**
	 * The constructor
	 * @param game game
	 */
	public BlockEntityBottomRight1 (PufPufGame game) {
		super(game);
	}

	/**
	 * init must run before getBody or getSprite, which return null until then; pos is the square's
	 * bottom-left corner in world units.
	 */
	@SuppressWarnings("ConstantConditions")
	@Override
	public void init(Behavior behavior, Vector2 pos, World world, float density, float restitution, int collisionDamage) {

		this.behavior = behavior;
		
		this.collisionDamage = collisionDamage;

		sprite = new Sprite(getGame().getAssetProvider().getTexture("Block_Small_BottomRight1"));
		sprite.setPosition(Utility.convertToPixel(pos.x), Utility.convertToPixel(pos.y));		// position in pixels
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.allowSleep = true;
		// The triangle's vertices are relative to the body origin, so the origin is shifted to the
		// centre: pos (0, 4) with a 2 by 2 world-unit size puts the body at (1, 5).
		bodyDef.position.set(pos.x + getWidthBox2D()/2f, pos.y + getHeightBox2D()/2f);	// position in Box2D world units

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = EntityConstants.STATIC_OBSTACLES;
		fixtureDef.filter.maskBits = 77;
		// A static body gets no mass from density; restitution still sets how strongly contacts
		// bounce.
		fixtureDef.density = density;
		fixtureDef.restitution = restitution;
			
		PolygonShape shape = new PolygonShape();
			
		Vector2[] vertics = new Vector2[3];

		// The corners are bottom-left, top-right and bottom-right, so the slope rises from the
		// bottom-left to the top-right.
		vertics[0] = new Vector2(-getWidthBox2D()/2f, -getHeightBox2D()/2f);
		vertics[1] = new Vector2(getWidthBox2D()/2f, getHeightBox2D()/2f);
		vertics[2] = new Vector2(getWidthBox2D()/2f, -getHeightBox2D()/2f);
			
		shape.set(vertics);
		fixtureDef.shape = shape;
		
		body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		// Contact code reads this user data to find the entity behind the body.
		body.setUserData(this);
		
		// default max hit points
		initializeHitPoints(200f);
		
		// set entity to alive
		setAlive(true);
		
		// Freed only after createFixture, because the fixture has already copied the shape.
		shape.dispose();
		
		// The tint applies only when both the behavior and its colour are non-null.
		if (behavior != null) {
			if (behavior.tintingColor != null) {
				setTintingColor(behavior.tintingColor);
			}
		}
	}

	/**
	 * This block has no speech animation, animation or light, so these getters return null and
	 * callers must handle that.
	 */
	@Override
	public Animation getSpeechAnimation() {
		return null;
	}

	@Override
	public Body getBody() {
		return body;
	}

	@Override
	public Sprite getSprite() {
		return sprite;
	}

	@Override
	public Animation getAnimation() {
		return null;
	}

	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj) {
		
	}

	/**
	 * The effect's position is offset by half the block's width and height, for example 32 pixels
	 * each way for a 64-pixel block.
	 */
	@Override
	public void onDeath(PufPufGame game) {
		
		// request small block animation
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.BLOCK_SMALL), AnimationData.EAnimationType.BLOCK_SMALL, 
								this.getPosPixelX() - this.getWidth()/2f, this.getPosPixelY() - this.getHeight()/2f, this.getTintingColor());
		
	}

	@Override
	public Light getLight() {
		return null;
	}

	@Override
	public int getCollisionDamage() {
		return collisionDamage;
	}

	@Override
	protected Vector2 getSize() {
		return sizeVector;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public String getState3() {
		return "Block_Small_BottomRight3";
	}

	@Override
	public String getState2() {
		return "Block_Small_BottomRight2";
	}

	@Override
	public Behavior getBehavior() {
		return behavior;
	}

	/**
	 * Constant values that ignore the behavior; only collisionDamage varies per instance.
	 */
	@Override
	public int getDamage() {
		return 5;
	}

	@Override
	public int getArmor() {
		return 0;
	}

}
