/*
 * Type-2 cloud, built like the type-1 cloud. The constructor prepares its animation and its body
 * and fixture definitions. Each init creates a fresh body at the centred position, attaches the
 * "Cloud2" fixture and registers the entity as the body's user data. Collision handling is
 * entirely the base class's.
 */
package at.jalbelix.pufpuf.entities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EAIType;
import at.jalbelix.pufpuf.enums.ECloudType;
import at.jalbelix.pufpuf.utilities.BalancingProvider;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class CloudEntity2 extends CloudEntity 
{
	private static Vector2 sizeVector = new Vector2(128/ PufPufGame.RESOLUTION_TYPE, 64/ PufPufGame.RESOLUTION_TYPE);
	private Behavior behavior;
	
	private BodyDef bodyDef;
    private FixtureDef fixtureDef;
    
	public CloudEntity2(PufPufGame game) 
	{
		super(game);
		
		// Each animation frame lasts 2 seconds, far slower than the other cloud types.
		this.setAnimation(new Animation(2.0f, this.getGame().getAssetProvider().getTextures("cloud2_animation")));
		
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		
		// Density and restitution come from the type-2 balancing constants. The filter category is
		// PHYSICS_ENTITY and the mask is shared with the other cloud types.
		fixtureDef = new FixtureDef();  
		fixtureDef.density = BalancingProvider.CLOUD_ENTITY_2_DENSITY;
		fixtureDef.restitution = BalancingProvider.CLOUD_ENTITY_2_RESTITUTION;
		fixtureDef.filter.categoryBits = EntityConstants.PHYSICS_ENTITY;
		fixtureDef.filter.maskBits = 47;
	}
	
	public void init(Behavior behavior, Vector2 pos, World world, EAIType aiType)
	{
		super.init(behavior, pos, world, aiType);
		
		this.behavior = behavior;
		
		// Shifts pos by half the Box2D size so the body's centre lands where the lower-left corner
		// was given.
		bodyDef.position.set(pos.x + getWidthBox2D() / 2, pos.y + getHeightBox2D() / 2);
		
		// A new body is created on every init, so the world must be the one that will simulate
		// this cloud.
		this.setBody(world.createBody(bodyDef)); 
    	this.getBody().setFixedRotation(true);
    	this.getGame().getAssetProvider().getBodyEditorLoader().attachFixture(this.getBody(), "Cloud2", fixtureDef, 0.9f);
    	this.getBody().setUserData(this);
    	
    	// Without a behavior, or with no colour in it, the tint is left as it is.
    	if (behavior != null && behavior.tintingColor != null)
    	{
    		this.setTintingColor(behavior.tintingColor);
    	}
	}
	
	public ECloudType getCloudType()
	{
		return ECloudType.TYPE_2;
	}
	
	protected int getDropCount()
	{
		// Read by the base onDeath only when no behavior is set.
		return 1;
	}

	protected float getKillScore() 
	{
		return BalancingProvider.SCORE_CLOUD_TYPE_2;
	}
	
	protected Vector2 getSize() 
	{
		return sizeVector;
	}
	
	public Behavior getBehavior() 
	{
		return behavior;
	}
	
	public int getDamage() 
	{
		return BalancingProvider.CLOUD_ENTITY_2_DAMAGE;
	}
	
	public int getArmor() 
	{
		return BalancingProvider.CLOUD_ENTITY_2_ARMOR;
	}

	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj) {
	}
}
