/*
 * Base class for pooled game entities that have a Box2D body, a sprite animation, hit points and
 * timed statuses. Positions are read from the body in Box2D units and turned into pixels to place
 * the sprite, the lights and the drawn frames, which are tinted by the current status. Hit points
 * change through updateHitPoints, which applies armor and status modifiers. periodicTask, fed the
 * game's elapsed time, updates statuses, switches off expired extra lights, and once per second
 * applies poison damage and confusion pushes. reset returns an entity to its pooled state, and a
 * few static scratch objects are shared by every instance.
 */
package at.jalbelix.pufpuf.entities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.data.EntityStatus;
import at.jalbelix.pufpuf.entities.interfaces.ICollidable;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.enums.ELightType;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.EFontType;
import at.jalbelix.pufpuf.utilities.Utility;

import box2dLight.Light;
import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Pool;

import java.util.Random;

public abstract class AbstractPoolableEntity implements 
														Pool.Poolable, 
														ICollidable {

	/**
	 * Static scratch values shared by all entities; periodicTask overwrites them on each confusion
	 * push, so they hold only the most recent push.
	 */
	static float randX, randY;
	
	private static Random random = new Random();

	/**
	 * Shared scratch vector that avoids allocation; periodicTask overwrites it, so any value put
	 * here lasts only until the next use.
	 */
	public static Vector2 reusableVector2	= new Vector2();

	public static Vector2 reusableVector2_2	= new Vector2();
	
	public static Vector2 reusableVector2_3	= new Vector2();
	
	/**
	 * One font shared by every entity; playSpeechAnimation swaps it for the asset provider's font
	 * after the first speech finishes, so later speeches use that font.
	 */
	private static BitmapFont fontDefault = new BitmapFont();
	
	/**
	 * lastCollisionTime is a game time set by collision and read by canCollisionOccur;
	 * lastPerodicTaskTime gates the once-per-second work; the sizes are kept in both pixels and
	 * Box2D units.
	 */
	private float 	lastCollisionTime, 
					lastPerodicTaskTime,
					width, height,
					widthBox2D, heightBox2D;
	
	private Vector2 gridPos = null;
	
	private PufPufGame game;
	
	private boolean alive;
	
	private String speech;
	
	/**
	 * Frame deltas added up since the current speech began; it returns to 0 once the speech
	 * animation finishes.
	 */
	private float animationSpeechTime = 0f;
	
	private float maxHitPoints, hitPoints;
	
	private EntityStatus entityStatus;
	
	private Color tintingColor;
	
	/**
	 * Created on the first setAdditionalLight call and reused from then on; the switch there keeps
	 * at most one of them lit.
	 */
	private PointLight additionalLightGold,
						additionalLightRed,
						additionalLightBlue,
						additionalLightYellow;
	
	/**
	 * Chooses which extra light setLightPositionToBody moves; deactivation leaves it as it is, so
	 * the last chosen light keeps following the body while unlit.
	 */
	private ELightType additionalLightType	= ELightType.NONE;
	
	public float speedModifier = 0f;
	
	/**
	 * Absolute game time at which the extra light is switched off.
	 */
	private float additionalLightExecutionTime;
	
	/**
	 * additionalLightOn is true from setAdditionalLight until deactivation; hasAdditionalLights
	 * becomes true once the four lights exist and stays true.
	 */
	private boolean additionalLightOn, hasAdditionalLights;
	
	/** Constructor */
	public AbstractPoolableEntity(
			PufPufGame game) {
		this.game = game;

		// Pooled entities start dead; spawning code must set them alive.
		this.alive = false;
		
		// getSize is abstract and runs here before subclass field initializers, so it may return
		// null; a subclass in that case has to call initSize itself.
		if (this.getSize() != null) {
			this.initSize();
		}
		
		// Replaced by null in dispose, which getEntityStatus and getEntityStatusList allow for.
		this.entityStatus = new EntityStatus();
	}

	@Override
	public void reset() {
		// Invoked when the entity is freed back to its Pool. It clears life, status, tint and
		// extra lights so a reused instance starts fresh.
		this.setAlive(false);
		
		this.setEntityStatus(EEntityStatus.NORMAL, 0);
		
		this.setTintingColor(null);
		
		// The lights are still null until setAdditionalLight has run, so deactivating them without
		// this guard would dereference null.
		if (this.hasAdditionalLights) {
			this.deactivateAdditionalLights();
		}
		
		if (this.getBehavior() != null) {
			// Only subclasses that supply a Behavior get their behavior reset.
			this.resetBehavior();
		}
	}
	
	/** Set values for width and height */
	protected void initSize() {
		this.width	= this.getSize().x;

		this.height	= this.getSize().y;

		this.widthBox2D	= 
				Utility.convertToBox2DUnits(this.getSize().x);

		this.heightBox2D	= 
				Utility.convertToBox2DUnits(this.getSize().y);
	}
	
	public void setSpritePositionToBody() {
		// The body position is the center while the sprite position is its lower-left corner,
		// hence the half-size offset: a body at pixel x 200 with width 64 gives sprite x 168.
		final float newX	= 
				Utility.convertToPixel(this.getBody().getPosition().x) 
				- this.getWidth() / 2;

		final float newY	= 
				Utility.convertToPixel(this.getBody().getPosition().y) 
				- this.getHeight() / 2;
		
		this.getSprite().setPosition(
				newX,
				newY);

		// Box2D angles are radians and sprite rotation is degrees.
		this.getSprite().setRotation(
				(float) Math.toDegrees(
						this.getBody().getAngle()));
	}
	
	public void setLightPositionToBody() {
	    // The main light sits on the body center with no offset; setPosition is called only when
	    // the position has actually changed.
	    if (this.getLight() != null) {
		    final float newX	= 
					Utility.convertToPixel(this.getBody().getPosition().x);
					
			final float newY	= 
					Utility.convertToPixel(this.getBody().getPosition().y);

			if (this.getLight().getX() != newX
		    		|| this.getLight().getY() != newY) {
		        this.getLight().setPosition(newX, newY);
		    }
	    }

	    // Only the selected extra light is moved; the others stay where they were last placed.
	    if (this.additionalLightType != ELightType.NONE) {
		    final float newX	= 
					Utility.convertToPixel(this.getBody().getPosition().x);
					
			final float newY	= 
					Utility.convertToPixel(this.getBody().getPosition().y);

	    	switch (this.additionalLightType) {
		    	case GOLD:
		    		if (this.additionalLightGold.getX() != newX
				    		|| this.additionalLightGold.getY() != newY) {
		    			this.additionalLightGold.setPosition(newX, newY);
				    }
		        	break;
		    	case RED:
		    		if (this.additionalLightRed.getX() != newX
				    		|| this.additionalLightRed.getY() != newY) {
		    			this.additionalLightRed.setPosition(newX, newY);
				    }
		    		break;
		    	case BLUE:
		    		if (this.additionalLightBlue.getX() != newX
				    		|| this.additionalLightBlue.getY() != newY) {
		    			this.additionalLightBlue.setPosition(newX, newY);
				    }
		    		break;
		    	case YELLOW:
		    		if (this.additionalLightYellow.getX() != newX
				    		|| this.additionalLightYellow.getY() != newY) {
		    			this.additionalLightYellow.setPosition(newX, newY);
				    }
		    		break;
	    		default:
	    			break;
	    	}
	    }
	}
	
	public void playSpeechAnimation(
			final SpriteBatch batch, 
			final float elapsedTime) {
		// While the speech animation runs, its own timer grows by the frame delta, but the frame
		// drawn comes from the looping elapsedTime. Once that timer shows the animation finished,
		// the speech text is cleared.
		if (this.getSpeechAnimation() != null) {
			if (this.getSpeechAnimation().isAnimationFinished(
					this.animationSpeechTime) 
					) {
				this.speech	= null;
				
				this.animationSpeechTime = 0f;
				
				// Only the class's own first font is disposed; the asset provider's font that
				// replaces it is shared and stays in use.
				if (this.fontDefault != this.game.getAssetProvider().getFont(EFontType.T_1)) {
					this.fontDefault.dispose();
				}
				
				this.fontDefault = this.game.getAssetProvider().getFont(EFontType.T_1);
			}
			else {
				this.animationSpeechTime += Gdx.graphics.getDeltaTime();

				// The speech bubble is drawn a quarter of the entity's size up and to the right of
				// the body center.
				float x = Utility.convertToPixel(this.getBody().getPosition().x) 
						+ this.getWidth() / 4;

				float y = Utility.convertToPixel(this.getBody().getPosition().y)  
						+ this.getHeight() / 4;

				batch.draw(
						this.getSpeechAnimation().getKeyFrame(
								elapsedTime, 
								true), 
						x,
						y);

				// The text goes 4/7 of the width right of center (70 px wide gives +40) and one
				// and a half heights plus the font's x-height above it.
				x = Utility.convertToPixel(this.getBody().getPosition().x) 
						+ this.getWidth() / 7f * 4;

				y = Utility.convertToPixel(this.getBody().getPosition().y) 
				 		 + this.getHeight() * 3 / 2f
						 + fontDefault.getXHeight();
				
				this.fontDefault.setColor(Color.BLACK);
				

				// The font grows 0.005 per drawn frame up to 1.5, so starting from 1.0 it takes
				// 100 frames. Because the font is shared, its scale carries over to later
				// speeches.
				if (fontDefault.getScaleX() < 1.5f) {
					fontDefault.getData().setScale(fontDefault.getScaleX() + 0.005f);
				}
				
				this.fontDefault.draw(batch, this.speech, x, y);
			}
		}
	}
	
	/** Draw entity to batch */
	public void playAnimation(
						SpriteBatch batch, 
						float elapsedTime) {
		// The frame is drawn from its lower-left corner, so the same half-size offset as in
		// setSpritePositionToBody applies.
		final float x	= 
				Utility.convertToPixel(this.getBody().getPosition().x) 
				- this.width / 2;

		final float y	= 
				Utility.convertToPixel(this.getBody().getPosition().y)  
				- this.height / 2;
				
		// Only one branch draws, in order: poisoned (green), chilled (blue), confused, tinted,
		// plain, then a red flash while a fresh collision blocks canCollisionOccur. In GOD_MODE or
		// INVINCIBLE inside that collision window nothing is drawn, so the entity blinks.
		if (this.entityStatus.getStatus(EEntityStatus.POISONED)) {
			batch.setColor(0.3f, 1f, 0.3f, 1f);
			
			batch.draw(
					this.getAnimation().getKeyFrame(
							elapsedTime, 
							true), 
					x,
					y);
			
			// Restoring opaque white keeps the tint from leaking into later draws on the same
			// batch.
			batch.setColor(
					1f,
					1f,
					1f, 
					1f);
		}
		else if (this.entityStatus.getStatus(EEntityStatus.CHILLED)) {
			batch.setColor(0.3f, 0.3f, 1f, 1f);
			
			batch.draw(
					this.getAnimation().getKeyFrame(
							elapsedTime, 
							true), 
					x,
					y);
			
			batch.setColor(
					1f,
					1f,
					1f, 
					1f);
		}
		else if (this.entityStatus.getStatus(EEntityStatus.CONFUSED)) {
			
			// A confused player is drawn red at 0.2 alpha; other entities are drawn faded at 0.6
			// alpha.
			if (this instanceof PlayerEntity) {
				batch.setColor(1f, 0f, 0f, 0.2f);
			}
			else {
				batch.setColor(1f, 1f, 1f, 0.6f);	
			}
			
			
			batch.draw(
					this.getAnimation().getKeyFrame(
							elapsedTime, 
							true), 
					x,
					y);
			
			batch.setColor(
					1f,
					1f,
					1f, 
					1f);
		}
		else if (this.canCollisionOccur()
				&& this.getTintingColor() != null) {
				batch.setColor(this.getTintingColor());
				
				batch.draw(
						this.getAnimation().getKeyFrame(
								elapsedTime, 
								true), 
						x,
						y);
				
				batch.setColor(
						1f,
						1f,
						1f, 
						1f);
		}
		else if (this.canCollisionOccur()) {
			batch.draw(
					this.getAnimation().getKeyFrame(
							elapsedTime, 
							true), 
					x,
					y);
		}
		else if (!(this.entityStatus.getStatus(EEntityStatus.GOD_MODE) 
				|| this.entityStatus.getStatus(EEntityStatus.INVINCIBLE))) {
			batch.setColor(1f, 0.3f, 0.3f, 1f);

			batch.draw(
					this.getAnimation().getKeyFrame(
							elapsedTime, 
							true), 
					x,
					y);
			
			batch.setColor(
					1f,
					1f,
					1f, 
					1f);
		}
	}
	
	/**
	 * Skips every status check and only applies the optional tint.
	 */
	public void playAnimationFast(
			final SpriteBatch batch, 
			final float elapsedTime) {
		final float x	= 
				Utility.convertToPixel(this.getBody().getPosition().x) 
				- this.width / 2;

		final float y	= 
				Utility.convertToPixel(this.getBody().getPosition().y)  
				- this.height / 2;
				
		if (this.getTintingColor() != null) {
			batch.setColor(this.getTintingColor());
			
			batch.draw(
					this.getAnimation().getKeyFrame(
							elapsedTime, 
							true), 
					x,
					y);
			
			batch.setColor(
					1f,
					1f,
					1f, 
					1f);
		}
		else {
			batch.draw(
					this.getAnimation().getKeyFrame(
							elapsedTime, 
							true), 
					x,
					y);
		}
	}

	/**
	 * @return the tintingColor
	 */
	public Color getTintingColor() {
		return tintingColor;
	}

	/**
	 * @param tintingColor the tintingColor to set
	 */
	public void setTintingColor(Color tintingColor) {
		this.tintingColor = tintingColor;
	}
		
	public void playBombAnimation(
			final SpriteBatch batch, 
			final float elapsedTime) {
		// Show the bomb animation explosion.
		if (this.game.getGameScreen().getPeriodicDelta() >= 0.1f) {
			this.game.getGameScreen().getDefaultControl().bomb(
					this.getBody().getPosition().x, 
					this.getBody().getPosition().y, 
					false,
					true);
		}
	}
	
	public void playPoisonAnimation(
			final SpriteBatch batch, 
			final float elapsedTime) {
		// Show the poison animation.
		if (this.game.getGameScreen().getPeriodicDelta() >= 0.1f) {
			this.game.getGameScreen().getDefaultControl().poison(
					this.getBody().getPosition().x, 
					this.getBody().getPosition().y, 
					false,
					true);
		}
	}
	
	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	/** Set true when the enemy is spawned or ready  */
	public boolean isAlive() {
		return this.alive;
	}

	/** Update hit points */
	public void updateHitPoints(float hitPoints) {
		// Armor reduces incoming damage, but never turns it into healing.
		if (hitPoints < 0) {
			// Incoming damage -10 with armor 3 becomes -7; with armor 15 it would be +5, so it is
			// clamped to 0.
			hitPoints += this.getArmor();
			
			if (hitPoints > 0) {
				hitPoints = 0;
			}
		}
		
		// No damage in GOD_MODE, no hit point change at all while INVINCIBLE
		if((hitPoints <= 0 && this.getEntityStatus(EEntityStatus.GOD_MODE))
				|| this.getEntityStatus(EEntityStatus.INVINCIBLE)) {
			
		}
		else {
			// Non-player entities take 2.5 times the damage when confused or chilled
			if (!(this instanceof PlayerEntity) ) {
				// Example: -4 against a chilled cloud becomes -10.
				if (hitPoints < 0 
						&& (this.getEntityStatus(EEntityStatus.CHILLED) 
								|| this.getEntityStatus(EEntityStatus.CONFUSED))) {
					hitPoints *= 2.5f;
				}
			}
			
			// There is no upper clamp here, so healing can raise hitPoints above maxHitPoints.
			this.hitPoints += hitPoints;
			
			// Reaching 0 only marks the entity dead; onDeath is not called from here.
			if (this.hitPoints <= 0) {
				this.hitPoints = 0f;
				
				this.setAlive(false);
			}
		}
	}
	
	public float getHitPoints() {
		return this.hitPoints;
	}
	
	public boolean hasSpeech() {
		return this.speech != null;
	}
	
	/**
	 * Sets the maximum and the current value together, as for a fresh spawn.
	 */
	public void initializeHitPoints(float hitPoints) {
		this.maxHitPoints	= hitPoints;
		
		this.hitPoints	= hitPoints;
	}
	
	public void setSpeech(String speech) {
	}
	
	public RayHandler getRayHandler() {
		return this.game.getGameScreen().getRayHandler();
	}	
	
	public PufPufGame getGame() {
		return this.game;
	}	

	public abstract Behavior getBehavior();
	
	public void runSaveMethod() {
		
	}
	
	public abstract Body getBody();
	
	public abstract Sprite getSprite();
	
	public abstract Animation<TextureRegion> getAnimation();
	
	public abstract Animation<TextureRegion> getSpeechAnimation();
		
	public abstract void onDeath(PufPufGame game);

	protected abstract Vector2 getSize();

	/** Periodic task method */
	public void periodicTask(float elapsedTime) {
		// Dead entities get no status, light or damage updates.
		if(!this.isAlive()) {
			//Nothing...
		}
		else {
			// Update the entity status after the given time has elapsed
			if (this.entityStatus != null) {
				this.entityStatus.update(elapsedTime);
			}
			
			// Deactivate additional light
			if (this.additionalLightOn 
					&& elapsedTime > this.additionalLightExecutionTime) {
				this.deactivateAdditionalLights();
			}
			
			// Run at most once per second
			if (elapsedTime - this.lastPerodicTaskTime >= 1f) {
				/*
				 * Set the last periodic task executed time
				 */
				this.lastPerodicTaskTime	= elapsedTime;
				
				// If this entity is poisoned, reduce its hit points
				if (this.getEntityStatus(EEntityStatus.POISONED)) {
					if (this instanceof PlayerEntity) {
						this.updateHitPoints(-BalancingProvider.POISON_DAMAGE_FOR_PLAYER);
						
						// Copies the player's lowered hit points into player data so both stay
						// equal.
						this.game.getPlayerData().setHitPoints(this.getHitPoints());
					}
					else if (this instanceof CloudEntity4) {
						this.updateHitPoints(-0.05f);
					}
					else if (this instanceof BossCloudEntity) {
						// Boss poison damage scales with the player's skill modifier, as does the
						// default case below.
						this.updateHitPoints(
								-20f * (this.game.getPlayerData().getSkillModifier()));
					}
					else {
						this.updateHitPoints(
								-BalancingProvider.POISON_DAMAGE_FOR_ENTITIES * (this.game.getPlayerData().getSkillModifier()));
					}
				}
				// If this entity is confused, push it in a random direction
				if (this.getEntityStatus(EEntityStatus.CONFUSED)) {
					// The difference of two uniform floats lies in (-1, 1) and clusters around 0;
					// for a CloudEntity2, randX 0.3 gives a force of 4.5.
					randX = (random.nextFloat() 
							- random.nextFloat());

					randY = (random.nextFloat() 
							- random.nextFloat());

					if (this instanceof CloudEntity1) {
						AbstractPoolableEntity.reusableVector2.set(randX, randY).scl(5);
					}
					else if (this instanceof CloudEntity2) {
						AbstractPoolableEntity.reusableVector2.set(randX, randY).scl(15);
					}
					else if (this instanceof CloudEntity3) {
						AbstractPoolableEntity.reusableVector2.set(randX, randY).scl(15);
					}
					else if (this instanceof CloudEntity4) {
						AbstractPoolableEntity.reusableVector2.set(randX, randY).scl(2);
					}
					else {
						// Other entities, such as the player and the boss, get the unscaled push.
						AbstractPoolableEntity.reusableVector2.set(randX, randY);
					}
					
					// Applies the push as a force at the center and wakes the body so it moves
					// even if it was asleep.
					this.getBody().applyForceToCenter(
							AbstractPoolableEntity.reusableVector2, 
							true);
				}
			}
		}		
	}
	
	/** Add light to an object */
	public void setAdditionalLight(
			ELightType color, 
			float duration) {
		// Silently does nothing without a ray handler or with a duration of zero or less.
		if (this.getRayHandler() == null 
				|| duration <= 0) {
			return;
		}
		
		this.hasAdditionalLights	= true;
		
		if (this.additionalLightGold == null) {
			// Each light is built inactive at the origin with 32 rays, and its distance is divided
			// by PufPufGame.RESOLUTION_TYPE.
			this.additionalLightGold = new PointLight(
					this.getRayHandler(), 
					32,
					new Color(1f, 215f / 255f, 0,
							1),
					500f / PufPufGame.RESOLUTION_TYPE, 
					0, 
					0);
			
			this.additionalLightGold.setActive(false);
		}

		if (this.additionalLightRed == null) {
			this.additionalLightRed = new PointLight(
					this.getRayHandler(), 
					32,
					new Color(255, 0, 0,
							1), 
					350f / PufPufGame.RESOLUTION_TYPE, 
					0, 
					0);
			
			this.additionalLightRed.setActive(false);
		}

		if (this.additionalLightBlue == null) {
			this.additionalLightBlue = new PointLight(
					this.getRayHandler(), 
					32,
					new Color(0, 0, 255,
							1), 
					750f / PufPufGame.RESOLUTION_TYPE, 
					0, 
					0);
			
			this.additionalLightBlue.setActive(false);
		}

		if (this.additionalLightYellow == null) {
			this.additionalLightYellow = new PointLight(
					this.getRayHandler(), 
					32,
					new Color(255, 255, 0,
							1), 
					500f / PufPufGame.RESOLUTION_TYPE, 
					0, 
					0);
			
			this.additionalLightYellow.setActive(false);
		}

    	// Each color first switches all lights off so only one is lit. NONE switches all off but
    	// still marks a light as on, and any other value throws.
    	switch (color) {
	    	case GOLD:
	    		this.deactivateAdditionalLights();
	    		
	    		this.additionalLightGold.setActive(true);

	    		break;
	    	case RED:
	    		this.deactivateAdditionalLights();
	    		
	    		this.additionalLightRed.setActive(true);
	    		
	    		break;
	    	case BLUE:
	    		this.deactivateAdditionalLights();
	    		
	    		this.additionalLightBlue.setActive(true);
	    		
	    		break;
	    	case YELLOW:
	    		this.deactivateAdditionalLights();
	    		
	    		this.additionalLightYellow.setActive(true);
	    		
	    		break;
	    	case NONE:
	    		
	    		this.additionalLightGold.setActive(false);
	    		
	    		this.additionalLightRed.setActive(false);
	    		
	    		this.additionalLightBlue.setActive(false);
	    		
	    		this.additionalLightYellow.setActive(false);

	    		break;
	    	default:
	    		throw new RuntimeException("Unsupported light");
    	}
    	
    	this.additionalLightOn	= true;

    	this.additionalLightType	= color;

    	// Stored as an absolute time: elapsed 12 plus duration 3 gives 15, and periodicTask
    	// switches the light off once elapsed passes 15.
    	this.additionalLightExecutionTime	= 
    			this.game.getGameScreen().getElapsedTime() + duration;
	}

	/**
	 * Requires the four lights to exist; its callers check hasAdditionalLights or
	 * additionalLightOn first. additionalLightType stays unchanged.
	 */
	private void deactivateAdditionalLights() {
		this.additionalLightOn	= false;
		
		this.additionalLightGold.setActive(false);
		
		this.additionalLightRed.setActive(false);
		
		this.additionalLightBlue.setActive(false);
		
		this.additionalLightYellow.setActive(false);
	}

	public abstract Light getLight();

	public void setEntityStatus(
			EEntityStatus entityStatus,
			float time) {
		// The status timing is anchored to the current game time.
		this.entityStatus.setStatus(
				entityStatus, 
				time, 
				this.game.getGameScreen().getElapsedTime());
	}

	public boolean getEntityStatus(EEntityStatus entityStatus) {
		// Returns false after dispose has cleared the status object.
		return  this.entityStatus == null 
				? false 
				: this.entityStatus.getStatus(entityStatus);
	}
	
	public boolean[] getEntityStatusList() {
		return this.entityStatus == null 
				? null 
				: this.entityStatus.getStatusArray();
	}

	/**
	 * @return the maxHitPoints
	 */
	public float getMaxHitPoints() {
		return maxHitPoints;
	}

	public void dispose() {
		this.entityStatus	= null;
	}
	
	@Override
	public void collision(
			final PufPufGame game, 
			final Contact contact, 
			final ICollidable obj) {
		// Set the last collision time (current time plus 0.01 seconds)
		this.lastCollisionTime	= 
				game.getGameScreen().getElapsedTime()
				+ 0.01f;
	}
	
	@Override
	public void collisionSensor(
			final PufPufGame game, 
			final Contact contact, 
			final ICollidable obj) {
		
	}



	@Override
	public abstract int getDamage();
	
	@Override
	public abstract int getArmor();

	@Override
	public boolean canCollisionOccur() {
		final float elapsedTime	= 
				this.game.getGameScreen().getElapsedTime();
		
		// The 0.001 margin adds to the 0.01 lead set in collision, giving a window of about 0.011
		// s with no collisions.
		return elapsedTime - this.lastCollisionTime > 0.001f;
	}
	
	public boolean isPlayer() {
		return false;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getWidthBox2D() {
		return widthBox2D;
	}

	public float getHeightBox2D() {
		return heightBox2D;
	}

	protected abstract void resetBehavior();

	/**
	 * By default there is no separate sensor body; subclasses that have one override this.
	 */
	public Body getSensor() {
		return null;
	}

	public Vector2 getGridPosition() {
		return this.gridPos;
	}

	public void setGridPosition(Vector2 gridPos) {
		this.gridPos	= gridPos;
	}



	public float getPosPixelX() {
		// Converts the body center from Box2D units to pixels; the Box2D getters below return it
		// unconverted.
		return Utility.convertToPixel(this.getBody().getPosition().x);
	}



	public float getPosPixelY() {
		return Utility.convertToPixel(this.getBody().getPosition().y);
	}

	public float getPosBox2DX() {
		return this.getBody().getPosition().x;
	}

	public float getPosBox2DY() {
		return this.getBody().getPosition().y;
	}
}
