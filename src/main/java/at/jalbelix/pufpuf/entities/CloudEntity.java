/*
 * Shared base for pooled cloud enemies. init sets hit points from a behavior's health, or else
 * from a per-type balancing constant scaled by the game screen's scale factor. Subclasses then
 * build their Box2D body and pass it back through setBody and setAnimation. collision turns the
 * kind of object hit into hit-point changes, status effects and sounds. onDeath plays a sound,
 * adds score, requests a death animation centred on the body and drops coins, reading the drop
 * count and kill score each subclass supplies.
 */
package at.jalbelix.pufpuf.entities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.AnimationData;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.blocks.BlockEntity;
import at.jalbelix.pufpuf.entities.bullets.BulletEntity;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EAIType;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.enums.ECloudType;
import at.jalbelix.pufpuf.enums.ECoinType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.utilities.AnimationPool;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.Utility;

import box2dLight.Light;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public abstract class CloudEntity extends AbstractPoolableEntity
{
	/**
	 * Half the Coin48 texture size in Box2D units, which onDeath subtracts so coins spawn centred
	 * on the cloud. Both values are read when the class loads, so the game instance and its asset
	 * provider must already exist by then.
	 */
	private static float coin48Width = Utility.convertToBox2DUnits(PufPufGame.getInstance().getAssetProvider().getTexture("Coin48").getRegionWidth()) / 2;
	private static float coin48Height = Utility.convertToBox2DUnits(PufPufGame.getInstance().getAssetProvider().getTexture("Coin48").getRegionHeight()) / 2;
	protected static PolygonShape shape = new PolygonShape();
	
	/**
	 * Set on every init and read back through getAIType.
	 */
	protected EAIType aiType;
	
	private Animation<TextureRegion> animation;
	private Body body;
	private Sprite sprite;
	/**
	 * Built once per instance at construction, with each speech-bubble frame shown for 0.5
	 * seconds.
	 */
	private Animation speechAnimation = new Animation(0.5f, this.getGame().getAssetProvider().getTextures("player_speech_bubble_animation"));
	
	public CloudEntity(PufPufGame game)
	{
		super(game);
	}
	
	/**
	 * A behavior with health above zero wins. A null behavior or health of zero or less falls back
	 * to the type constant times the scale factor, so with a scale factor of 2 a TYPE_1 cloud gets
	 * twice CLOUD_ENTITY_1_HP. A type missing from the switch leaves hit points untouched.
	 * Subclasses call this before creating their body, so no body exists yet here.
	 */
	public void init(Behavior behavior, Vector2 pos, World world, EAIType aiType) 
	{
		this.aiType = aiType;
		
		if (behavior != null && behavior.health > 0)
		{
			this.initializeHitPoints(behavior.health);
		}
		else
		{
			switch (this.getCloudType())
			{
				case TYPE_1:
					this.initializeHitPoints(BalancingProvider.CLOUD_ENTITY_1_HP * getGame().getGameScreen().getScaleFactor());
					break;
				case TYPE_2:
					this.initializeHitPoints(BalancingProvider.CLOUD_ENTITY_2_HP * getGame().getGameScreen().getScaleFactor());
					break;
				case TYPE_3:
					this.initializeHitPoints(BalancingProvider.CLOUD_ENTITY_3_HP * getGame().getGameScreen().getScaleFactor());
					break;
				case TYPE_4:
					this.initializeHitPoints(BalancingProvider.CLOUD_ENTITY_4_HP * getGame().getGameScreen().getScaleFactor());
					break;
			}			
		}
	}
	
	public Animation getSpeechAnimation()
	{
		return this.speechAnimation;
	}
	
	/**
	 * Only the first matching instanceof branch runs. With the player in god mode the hits add up:
	 * at a skill modifier of 1.2 the cloud loses 10, then another 60, for 70 in all.
	 */
	public void collision(PufPufGame game, Contact contact, ICollidable obj)
	{
		super.collision(game, contact, obj);
		
		if( obj instanceof PlayerEntity)
    	{
			updateHitPoints(-10.0f);
			if (game.getGameScreen().getPlayer().getEntityStatus(EEntityStatus.GOD_MODE))
			{
				updateHitPoints(game.getPlayerData().getSkillModifier() * -50.0f);	
			}
    	}
    	else if( obj instanceof BlockEntity)
    	{
    		updateHitPoints(-((BlockEntity)obj).getCollisionDamage());
    		game.getAssetProvider().playSound("sound/CollisionSound01.mp3", 0.3f);
    	}
    	else if( obj instanceof WallEntity)
    	{
    		updateHitPoints(-obj.getDamage());
    		game.getAssetProvider().playSound("sound/CollisionSound01.mp3", 0.3f);
    	}
    	else if (obj instanceof CloudEntity)
    	{
    		updateHitPoints(-5.0f);
    		game.getAssetProvider().playSound("sound/CollisionSound01.mp3", 0.3f);
    	}
    	else if (obj instanceof BulletEntity)
    	{
    		// Ice and poison bullets only apply a status for the skill modifier times 10; only
    		// damage bullets take hit points, and other bullet types do nothing.
    		if (((BulletEntity)obj).getBulletType() == EBulletType.ICE){
        		this.setEntityStatus(EEntityStatus.CHILLED, game.getPlayerData().getSkillModifier() * 10.0f);
        	}
        	else if (((BulletEntity)obj).getBulletType() == EBulletType.POISON){
        		this.setEntityStatus(EEntityStatus.POISONED, game.getPlayerData().getSkillModifier() * 10.0f);
        	}
        	else if (((BulletEntity)obj).getBulletType() == EBulletType.DAMAGE){
        		updateHitPoints(-50.0f);
        	}
    	}
    	else if (obj instanceof BossCloudEntity)
    	{
    		// Hitting the boss removes this cloud and costs the boss this cloud's damage plus 10.
    		setAlive(false);
    		game.getAssetProvider().playSound("sound/CollisionSound01.mp3", 0.3f);
    		((BossCloudEntity)obj).increaseCloudCollisionCount();
    		((BossCloudEntity)obj).updateHitPoints(-getDamage() - 10);
    	}
    	
		// Poison spreads after the type-specific handling, for a fixed 10 rather than a
		// skill-scaled time. It requires every colliding object to be an AbstractPoolableEntity,
		// since the cast is unchecked.
		if (((AbstractPoolableEntity)obj).getEntityStatus(EEntityStatus.POISONED) && !this.getEntityStatus(EEntityStatus.POISONED)){
			this.setEntityStatus(EEntityStatus.POISONED, 10.0f);
		}
	}
	
	@Override
	public void onDeath(PufPufGame game){
		game.getAssetProvider().playSound("sound/Death01.mp3");
		
		game.getPlayerData().updateScore((long)(getKillScore() * game.getGameScreen().getScaleFactor()));
		
		// Converts the body centre to pixels and subtracts half the first key frame's size to get
		// the animation's lower-left corner, so an animation must have been set.
		float posX = Utility.convertToPixel(getBody().getPosition().x) - animation.getKeyFrames()[0].getRegionWidth() / 2;
		float posY = Utility.convertToPixel(getBody().getPosition().y) - animation.getKeyFrames()[0].getRegionHeight() / 2;
		
		game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.DEATH), AnimationData.EAnimationType.DEATH, posX, posY, null);
		
		// With no behavior, one coin circle is spawned per getDropCount; with a behavior, one is
		// spawned only when its count is above zero, and none at zero or below.
		if (this.getBehavior() == null || this.getBehavior().count > 0){
			reusableVector2.set(this.getBody().getPosition().x - coin48Width, this.getBody().getPosition().y - coin48Height);
			if (this.getBehavior() == null){
				for(int i = 0; i < this.getDropCount(); i++)
				{
					game.getGameScreen().createCoinEntityCircle(null, reusableVector2, ECoinType.Normal, 1, 0.4f);
				}
			}
			else{
				// With a behavior set, only a single coin is dropped
				game.getGameScreen().createCoinEntityCircle(null, reusableVector2, ECoinType.Normal, 1, 0.4f);
			}
		}
	}
	
	/**
	 * Read by onDeath only when no behavior is set.
	 */
	protected abstract int getDropCount();
	/**
	 * Multiplied by the scale factor and truncated to a long before it is added to the score.
	 */
	protected abstract float getKillScore();
	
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
		return animation;
	}

	/**
	 * Clouds carry no light.
	 */
	@Override
	public Light getLight() {
		return null;
	}

	protected void setBody(Body body) {
		this.body = body;
	}

	protected void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}
	
	protected void setAnimation(Animation animation) {
		this.animation = animation;
	}
	
	@Override
	public void periodicTask(float delta) {
		
		super.periodicTask(delta);
	}
	
	public abstract ECloudType getCloudType();
	
	public EAIType getAIType()
	{
		return aiType;
	}
	
	/**
	 * Left empty, so a pooled cloud keeps the behavior its subclass stored until the next init
	 * replaces it.
	 */
	@Override
	public void resetBehavior()
	{
		
	} 
}
