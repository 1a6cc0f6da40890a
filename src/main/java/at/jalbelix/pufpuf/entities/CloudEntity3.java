/*
 * Type-3 cloud that chases the player. It is built like the other cloud types: the constructor
 * prepares its animation and body and fixture definitions, and init creates a centred body with
 * the "Cloud3" fixture. Its periodicTask, at most every 0.1 seconds of game-screen time, pushes
 * the body toward the player's position. When the body has not moved since the previous push, it
 * applies a larger, skewed force to free it.
 */
package at.jalbelix.pufpuf.entities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EAIType;
import at.jalbelix.pufpuf.enums.ECloudType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.utilities.BalancingProvider;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class CloudEntity3 extends CloudEntity 
{
	private static Vector2 sizeVector = new Vector2(128/ PufPufGame.RESOLUTION_TYPE, 64/ PufPufGame.RESOLUTION_TYPE);
	private Behavior behavior;
	/**
	 * Starts at 0, so the first push happens once the elapsed time reaches 0.1.
	 */
	private float lastPerodicTaskTime = 0;
	/**
	 * Position at the previous push, compared exactly to detect a cloud that has not moved.
	 */
	private Vector2 lastPosition = new Vector2();
	
	private BodyDef bodyDef;
    private FixtureDef fixtureDef;
    
	public CloudEntity3(PufPufGame game) 
	{
		super(game);
		
		this.setAnimation(new Animation(0.1f, this.getGame().getAssetProvider().getTextures("cloud3_animation")));
		
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		
		fixtureDef = new FixtureDef();  
		fixtureDef.density = BalancingProvider.CLOUD_ENTITY_3_DENSITY;
		fixtureDef.restitution = BalancingProvider.CLOUD_ENTITY_3_RESTITUTION;
		fixtureDef.filter.categoryBits = EntityConstants.PHYSICS_ENTITY;
		fixtureDef.filter.maskBits = 47;
	}
	
	public void init(Behavior behavior, Vector2 pos, World world, EAIType aiType)
	{
		super.init(behavior, pos, world, aiType);
		
		this.behavior = behavior;
		
		bodyDef.position.set(pos.x + getWidthBox2D() / 2, pos.y + getHeightBox2D() / 2);
		
		this.setBody(world.createBody(bodyDef)); 
    	this.getBody().setFixedRotation(true);
    	this.getGame().getAssetProvider().getBodyEditorLoader().attachFixture(this.getBody(), "Cloud3", fixtureDef, 1.25f);
    	this.getBody().setUserData(this);
    	
    	if (behavior != null && behavior.tintingColor != null)
    	{
    		this.setTintingColor(behavior.tintingColor);
    	}
	}
	
	public ECloudType getCloudType()
	{
		return ECloudType.TYPE_3;
	}
	
	protected int getDropCount()
	{
		return 1;
	}

	protected float getKillScore() 
	{
		return BalancingProvider.SCORE_CLOUD_TYPE_3;
	}
	
	@Override
	public void periodicTask(float delta)
	{
		super.periodicTask(delta);
		
		// With no player, or while chilled or confused, no force is applied and the cloud moves
		// only under physics.
		if (getGame().getGameScreen().getPlayer() == null
				|| this.getEntityStatus(EEntityStatus.CHILLED)
				|| this.getEntityStatus(EEntityStatus.CONFUSED))
		{
			
		}
		else
		{
			float now = getGame().getGameScreen().getElapsedTime();
			// Throttles pushes by elapsed game-screen time rather than by the frame delta.
			if (now - lastPerodicTaskTime >= 0.1f)
			{
				lastPerodicTaskTime = now;
				
				reusableVector2.set(getGame().getGameScreen().getPlayer().getBody().getPosition().x, getGame().getGameScreen().getPlayer().getBody().getPosition().y);
				
				reusableVector2_2.set(this.getBody().getPosition().x, this.getBody().getPosition().y);

				
				// Vector2.sub changes reusableVector2 in place and returns it, so from here
				// reusableVector2_3 refers to the same object. Normalising and scaling by 2 then
				// give a push of fixed size 2 toward the player.
				reusableVector2_3 = reusableVector2.sub(reusableVector2_2);
				reusableVector2_3.nor();
				reusableVector2_3.scl(2.0f);
				
				// Vector2.equals compares exact floats, so only a position that is exactly
				// unchanged counts as stuck. For a direction (1, 0) the normal push is (2, 0),
				// while the stuck push becomes (2+3, 0+3) times 3, that is (15, 9).
				if (reusableVector2_2.equals(lastPosition))
				{
					// Position unchanged since the last tick: push harder to get unstuck
					this.getBody().applyForceToCenter(reusableVector2_3.add(3f,3f).scl(3f), true);
				}
				else
				{
					this.getBody().applyForceToCenter(reusableVector2_3, true);
				}
				
				// Recorded only on ticks that push, so the stuck check compares positions 0.1
				// seconds or more apart.
				lastPosition.set(reusableVector2_2.x, reusableVector2_2.y);
			}
		}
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
		// Also used by the base class when this cloud hits the boss, which loses this damage plus
		// 10.
		return BalancingProvider.CLOUD_ENTITY_3_DAMAGE;
	}
	
	public int getArmor() 
	{
		return BalancingProvider.CLOUD_ENTITY_3_ARMOR;
	}

	@Override
	public void collisionSensorEnd(PufPufGame game, Contact contact, ICollidable obj) {
	}
}
