/*
 * Type-1 cloud. The constructor prepares its animation, a dynamic body definition and a fixture
 * definition once per instance. Each init, after the base class sets hit points, creates a fresh
 * body in the given world from those definitions, attaches the editor-loaded "Cloud1" fixture and
 * registers the entity as the body's user data. On top of the shared collision rules, this cloud
 * also dies when it touches a CloudEntity4.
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

public class CloudEntity1 extends CloudEntity 
{
	/**
	 * Static, so every type-1 cloud shares one size vector.
	 */
	private static Vector2 sizeVector = new Vector2(128/ PufPufGame.RESOLUTION_TYPE, 64/ PufPufGame.RESOLUTION_TYPE);
	private Behavior behavior;
	
	private BodyDef bodyDef;
    private FixtureDef fixtureDef;
    
	public CloudEntity1(PufPufGame game) 
	{
		super(game);
		
		this.setAnimation(new Animation(0.4f, this.getGame().getAssetProvider().getTextures("cloud1_animation")));
		
		// These definitions are reused by every init, which changes only the position.
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		
		fixtureDef = new FixtureDef();  
		fixtureDef.density = BalancingProvider.CLOUD_ENTITY_1_DENSITY;
		fixtureDef.restitution = BalancingProvider.CLOUD_ENTITY_1_RESTITUTION;
		fixtureDef.filter.categoryBits = EntityConstants.PHYSICS_ENTITY;
		fixtureDef.filter.maskBits = 47;
	}
	
	public void init(Behavior behavior, Vector2 pos, World world, EAIType aiType)
	{
		super.init(behavior, pos, world, aiType);
		
		this.behavior = behavior;
		
		// Treats pos as the lower-left corner and centres the body on it: pos (2, 1) with a Box2D
		// size of 4 by 2 gives a body at (4, 2).
		bodyDef.position.set(pos.x + getWidthBox2D() / 2, pos.y + getHeightBox2D() / 2);
		
		this.setBody(world.createBody(bodyDef)); 
    	this.getBody().setFixedRotation(true);
    	this.getGame().getAssetProvider().getBodyEditorLoader().attachFixture(this.getBody(), "Cloud1", fixtureDef, 1.09f);
    	// Lets code that holds only the Body get back to this entity.
    	this.getBody().setUserData(this);
    	
    	// Tinting is applied only when the behavior supplies a colour.
    	if (behavior != null && behavior.tintingColor != null)
    	{
    		this.setTintingColor(behavior.tintingColor);
    	}
	}
	
	public ECloudType getCloudType()
	{
		return ECloudType.TYPE_1;
	}
	
	protected int getDropCount()
	{
		return 1;
	}

	protected float getKillScore() 
	{
		return BalancingProvider.SCORE_CLOUD_TYPE_1;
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
		return BalancingProvider.CLOUD_ENTITY_1_DAMAGE;
	}
	
	public int getArmor() 
	{
		return BalancingProvider.CLOUD_ENTITY_1_ARMOR;
	}

	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj) {
	}
	
	@Override
	public void collision(PufPufGame game, Contact contact, ICollidable obj)
	{
		super.collision(game, contact, obj);
		
		// Runs after the base class has already applied its damage for the contact.
		if( obj instanceof CloudEntity4)
    	{
			this.setAlive(false);
    	}
	}
}
