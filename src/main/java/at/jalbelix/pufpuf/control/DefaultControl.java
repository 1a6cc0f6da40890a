/*
 * Turns touches during play into player actions. A pointer-0 touchDown stores a start point in
 * viewport world coordinates, and the matching touchUp pushes the player's body with a force
 * proportional to the drag from that point, scaled by the configured speed. Even-count taps and
 * long presses go through executeSpecialGesture. That method opens the options screen for touches
 * near the top edge. Otherwise it runs the player's active skill: a dash, a ring of ice bullets,
 * or a lightning or poison area query whose Box2D callbacks change the hit points and status of
 * clouds in range. A GestureDetector sits ahead of this class in the shared InputMultiplexer.
 */
package at.jalbelix.pufpuf.control;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.AnimationData;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.entities.BossCloudEntity;
import at.jalbelix.pufpuf.entities.CloudEntity;
import at.jalbelix.pufpuf.entities.CloudEntity4;
import at.jalbelix.pufpuf.entities.PlayerEntity;
import at.jalbelix.pufpuf.entities.skills.ESkills;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.OptionsScreen;
import at.jalbelix.pufpuf.utilities.AnimationPool;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

public class DefaultControl implements InputProcessor, GestureDetector.GestureListener {

	private PufPufGame game;
	private InputMultiplexer im;
	/**
	 * Static scratch vectors are shared by every instance. Except for moveCommandStart, which
	 * carries the drag start from touchDown to touchUp, each one holds a value only within a
	 * single call.
	 */
	private static Vector2 reusableVector2;
	private static Vector2 reusableVector2_2;
	private static Vector2 moveCommandStart;
	private static Vector3 reusableVector3_1;
	private static Vector3 reusableVector3_2;
	private static Vector2 testPointArea;
	private AbstractPoolableEntity clickedEntity;
	/**
	 * Elapsed game time until which bomb() refuses to act. Each accepted bomb() call sets it 0.1
	 * past the current time.
	 */
	private float useNextBomb;
	/**
	 * Field initializers run before the constructor body, so this reads the stored speed
	 * preference as soon as an instance is created. updatePlayerSpeed overwrites it later.
	 */
	private float playerSpeed = getPlayerSpeed();
	/**
	 * True from a pointer-0 touchDown until the next touchUp, tap or touchDown from another
	 * pointer clears it. touchUp applies the push only while it is set.
	 */
	private boolean moveCommandStarted = false;

	static {
		reusableVector2 = new Vector2();
		reusableVector2_2 = new Vector2();
		moveCommandStart = new Vector2();
		reusableVector3_1 = new Vector3();
		reusableVector3_2 = new Vector3();
		testPointArea = new Vector2(0.0f, 0.0f);
	}

	public DefaultControl(final PufPufGame game) {
		this.game = game;
		this.im = new InputMultiplexer();
		// Arguments are the tap square half-size 50, tap count interval 0.45 s, long-press
		// duration 0.3 s and fling delay 0.1 s. The detector comes first, so tap() runs inside its
		// touchUp and clears moveCommandStarted before this class's touchUp sees the event. A
		// touch released inside the tap square before a long press fires therefore does not push
		// the player. The detector's touchDown forwards to touchDown(float...), which returns
		// false, so raw touch-downs still reach touchDown(int...).
		this.im.addProcessor(new GestureDetector(50.0f, 0.45f, 0.3f, 0.1f, this));
		this.im.addProcessor(this);
	}

	public InputMultiplexer getInputMultiplexer() {
		return this.im;
	}

	public boolean scrolled(final float amountX, final float amountY) {
		return false;
	}

	/**
	 * Bomb query callback, called for each fixture whose bounding box overlaps the bomb's square;
	 * returning true lets the query continue through every body in range. A CloudEntity4 is
	 * confused for 0.03 and turned around, with no damage. Other clouds lose
	 * SKILL_LIGHTENING_DAMAGE × skill modifier hit points and are confused for 10 × modifier.
	 * Bosses lose three times that damage and are confused for 2 × modifier. For example, with
	 * modifier 1.5 a plain cloud is confused for 15 and a boss for 3. Bodies with other user data,
	 * or none, are ignored.
	 */
	QueryCallback damageEntitiesInArea = new QueryCallback() {
		
		@Override
		public boolean reportFixture(Fixture fixture) {
			if (fixture.getBody().getUserData() != null) {
				Object o = fixture.getBody().getUserData();
				if (o instanceof CloudEntity) {
					if (o instanceof CloudEntity4) {
						((CloudEntity4)o).setEntityStatus(EEntityStatus.CONFUSED, 0.03f);
						((CloudEntity4)o).changeDirection(true);
					} else {
						((AbstractPoolableEntity)o).updateHitPoints(-BalancingProvider.SKILL_LIGHTENING_DAMAGE * game.getPlayerData().getSkillModifier());
						((AbstractPoolableEntity)o).setEntityStatus(EEntityStatus.CONFUSED, 10.0f * game.getPlayerData().getSkillModifier());
					}
				} else if (o instanceof BossCloudEntity) {
					((AbstractPoolableEntity)o).updateHitPoints(game.getPlayerData().getSkillModifier() * -BalancingProvider.SKILL_LIGHTENING_DAMAGE * 3.0f);
					((AbstractPoolableEntity)o).setEntityStatus(EEntityStatus.CONFUSED, 2.0f * game.getPlayerData().getSkillModifier());
				}
			}
			return true;
		}
	};
	
	/**
	 * Poison query callback: clouds are POISONED for 10 × skill modifier and bosses for 4 ×
	 * modifier, with no direct damage. Returning true keeps the query running over all overlapping
	 * fixtures.
	 */
	QueryCallback poisonEntitiesInArea = new QueryCallback() {
		
		@Override
		public boolean reportFixture(Fixture fixture) {
			if (fixture.getBody().getUserData() != null) {
				Object o = fixture.getBody().getUserData();
				if (o instanceof CloudEntity) {
					((AbstractPoolableEntity)o).setEntityStatus(EEntityStatus.POISONED, 10.0f * game.getPlayerData().getSkillModifier());
				} else if (o instanceof BossCloudEntity) {
					((AbstractPoolableEntity)o).setEntityStatus(EEntityStatus.POISONED, 4.0f * game.getPlayerData().getSkillModifier());
				}
			}
			return true;
		}
	};
	
	public boolean fling(final float velocityX, final float velocityY, final int botton) {
		return false;
	}

	public boolean keyUp(final int keycode) {
		return true;
	}

	public boolean keyDown(final int keycode) {
		return false;
	}

	/**
	 * Returns true, consuming the touch, while the screen isn't ready, there is no player, or the
	 * player is confused, so no move can start then. Only pointer 0 starts a move, and only if
	 * none is pending. A touch from any other pointer cancels the pending move.
	 */
	public boolean touchDown(final int x, final int y, final int pointer, final int button) {
		boolean result = false;
		if (!(this.game.getGameScreen().isReady()) || this.game.getGameScreen().getPlayer() == null || this.game.getGameScreen().getPlayer().getEntityStatus(EEntityStatus.CONFUSED)) {
			result = true;
		} else {
			if (pointer != 0) {
				this.moveCommandStarted = false;
			} else if (!this.moveCommandStarted) {
				this.moveCommandStarted = true;
				reusableVector3_1.x = x;
				reusableVector3_1.y = y;
				reusableVector3_1.z = 0.0f;
				// unproject converts in place and returns its argument, so afterwards both static
				// fields name the same vector. The point is in viewport world units, not Box2D
				// units.
				reusableVector3_2 = this.game.getGameScreen().getViewport().unproject(reusableVector3_1);
				moveCommandStart.x = reusableVector3_2.x;
				moveCommandStart.y = reusableVector3_2.y;
			}
		}
		return result;
	}

	public boolean longPress(final float x, final float y) {
		// A long press runs the same skill path as an even-count tap. Its result is discarded and
		// false is returned.
		this.executeSpecialGesture(x, y);
		return false;
	}

	public boolean tap(final float x, final float y, final int count, final int button) {
		this.moveCommandStarted = false;
		boolean result = false;
		// Any tap ends a pending move. Only even counts fire the skill, so within one tap sequence
		// the 2nd and 4th taps fire and the 1st and 3rd do not.
		if (count >= 2 && count % 2 == 0) {
			result = this.executeSpecialGesture(x, y);
		}
		return result;
	}

	/**
	 * Returns true only when the player wasn't confused and the touch was below the top band, even
	 * if the skill's use check failed and nothing ran. Opening the options screen returns false.
	 */
	private boolean executeSpecialGesture(final float x, final float y) {
		boolean result = false;
		if (this.game != null && this.game.getGameScreen() != null && this.game.getGameScreen().isReady()) {
			reusableVector3_1.y = y;
			reusableVector3_1.z = 0.0f;
			reusableVector3_1 = this.game.getGameScreen().getViewport().unproject(reusableVector3_1);
			// Touches whose world y lies above HEIGHT/2 − 70/RESOLUTION_TYPE, a band along the top
			// edge, open the options screen instead of running a skill.
			if (this.game.getGameScreen() != null && reusableVector3_1.y > PufPufGame.HEIGHT / 2 - 70 / PufPufGame.RESOLUTION_TYPE) {
				this.game.setScreen(new OptionsScreen(this.game));
			} else if (!this.game.getGameScreen().getPlayer().getEntityStatus(EEntityStatus.CONFUSED)) {
				// Body positions are in Box2D units, which the area queries and the bullet ring
				// use directly as centers.
				final float playerX = this.game.getGameScreen().getPlayer().getBody().getPosition().x;
				final float playerY = this.game.getGameScreen().getPlayer().getBody().getPosition().y;
				ESkills executeSkill;
				PlayerEntity player = game.getGameScreen().getPlayer();
				// A modification's skill takes precedence unless it is null or DEFAULT; in those
				// cases the skin decides the ability.
				if (player.getModification() != null
						&& player.getModification().getSkill() != null
						&& player.getModification().getSkill() != ESkills.DEFAULT) {
					executeSkill = player.getModification().getSkill();
				} else {
					executeSkill = game.getGameScreen().getPlayer().getActiveAbilityBasedOnSkin();
				}
				// Each case acts only if the matching use call on player data returns true. Skills
				// without a case do nothing.
				switch (executeSkill) {
				case CHARGE: {
					if (this.game.getPlayerData().useHayuken()) {
						this.hayuken(x, y);
					}
					break;
				}
				case ICE_AOE:
					if (this.game.getPlayerData().useCircleAttack()){
						reusableVector2.x = playerX;
						reusableVector2.y = playerY;
						this.createBulletEntityCircle(reusableVector2, EBulletType.ICE, this.game.getGameScreen().getPlayer());
					}
					break;
				case LIGHTNING:
					if (this.game.getPlayerData().useBomb()) {
						// The lightning animation is requested even when bomb() then refuses
						// because of its cooldown.
						this.game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.LIGHTNING), AnimationData.EAnimationType.LIGHTNING, this.game.getGameScreen().getPlayer(), 0.0f, 0.0f, null);
						this.bomb(playerX, playerY, true, true);
						System.out.println("Player e3xecuted bomb!!!!");
					}
					break;
				case POISON: {
					if (this.game.getPlayerData().usePoison()) {
						this.game.getGameScreen().requestAnimation(AnimationPool.getAnimation(AnimationData.EAnimationType.POISON), AnimationData.EAnimationType.POISON, this.game.getGameScreen().getPlayer(), 0.0f, 0.0f, null);
						this.poison(playerX, playerY, true, true);
					}
					break;
				}
				}
				result = true;
			}
		}
		return result;
	}

	public boolean pan(final float x, final float y, final float deltaX, final float deltaY) {
		return false;
	}

	public boolean zoom(final float initialDistance, final float distance) {
		return false;
	}

	/**
	 * Uses the same guard as touchDown. While a move is pending, the push is the vector from the
	 * stored start to this release point, times playerSpeed, and times 0.4 while chilled. If
	 * playerSpeed is 0.2, dragging from (10, 20) to (60, 45) gives a drag of (50, 25) and a force
	 * of (10, 5), or (4, 2) when chilled. The drag stays in viewport units and is never converted
	 * to Box2D units.
	 */
	public boolean touchUp(final int x, final int y, final int pointer, final int button) {
		boolean result = false;
		if (!(this.game.getGameScreen().isReady()) || this.game.getGameScreen().getPlayer() == null || this.game.getGameScreen().getPlayer().getEntityStatus(EEntityStatus.CONFUSED)) {
			result = true;
		} else {
			if (moveCommandStarted) {
				moveCommandStarted = false;
				reusableVector3_1.x = x;
				reusableVector3_1.y = y;
				reusableVector3_1.z = 0.0f;
				reusableVector3_2 = this.game.getGameScreen().getViewport().unproject(reusableVector3_1);
				reusableVector2.x = reusableVector3_2.x;
				reusableVector2.y = reusableVector3_2.y;
				// sub works in place, so reusableVector2 and reusableVector2_2 now name the same
				// vector, holding end minus start.
				reusableVector2_2 = reusableVector2.sub(moveCommandStart);
				float modifier = 1.0f;
				if (this.game.getGameScreen().getPlayer().getEntityStatus(EEntityStatus.CHILLED)) {
					modifier = 0.4f;
				}
				this.game.getGameScreen().getPlayer().getBody().applyForceToCenter(reusableVector2_2.x * this.playerSpeed * modifier, reusableVector2_2.y * this.playerSpeed * modifier, true);
			}
		}
		return result;
	}

	public boolean pinch(final Vector2 initialFirstPointer, final Vector2 initialSecondPointer, final Vector2 firstPointer, final Vector2 secondPointer) {
		return false;
	}

	public void pinchStop() {
	}

	public boolean touchCancelled(final int screenX, final int screenY, final int pointer, final int button) {
		return false;
	}

	public boolean keyTyped(final char character) {
		return false;
	}

	public boolean touchDragged(final int x, final int y, final int pointer) {
		return false;
	}

	public boolean touchDown(final float x, final float y, final int pointer, final int button) {
		return false;
	}

	public boolean panStop(final float x, final float y, final int pointer, final int button) {
		return false;
	}

	public boolean mouseMoved(final int x, final int y) {
		return false;
	}

	/**
	 * Dashes the player toward the touch. The touch is unprojected and converted to Box2D units so
	 * it can be compared with the body position; the difference is normalized and the velocity set
	 * to 8 × skill modifier. A player at (1, 1) and a touch at (4, 5) give direction (0.6, 0.8),
	 * and with modifier 1 a velocity of (4.8, 6.4). A touch exactly on the player normalizes a
	 * zero vector, which stays zero and stops the body.
	 */
	public boolean hayuken(final float x, final float y) {
		final Vector3 touchPosition3D = new Vector3();
		this.game.getGameScreen().getViewport().unproject(touchPosition3D.set(x, y, 0.0f));
		touchPosition3D.x = Utility.convertToBox2DUnits(touchPosition3D.x);
		touchPosition3D.y = Utility.convertToBox2DUnits(touchPosition3D.y);
		final Vector3 bodyPosition = new Vector3(this.game.getGameScreen().getPlayer().getBody().getPosition().x, this.game.getGameScreen().getPlayer().getBody().getPosition().y, 0.0f);
		final Vector3 direction3D = touchPosition3D.sub(bodyPosition);
		final Vector2 direction = new Vector2(direction3D.x, direction3D.y);
		direction.nor();
		final float speed = 8.0f * this.game.getPlayerData().getSkillModifier();
		this.game.getGameScreen().getPlayer().getBody().setLinearVelocity(direction.scl(speed));
		return true;
	}

	/**
	 * Cooldown of 0.1 elapsed-time units: a call at 5.0 sets useNextBomb to 5.1, so a call at 5.05
	 * returns false and one at 5.2 proceeds. The query square is 4.4 Box2D units wide, centered on
	 * (x, y), and damageEntitiesInArea handles each overlapping fixture.
	 */
	public boolean bomb(final float x, final float y, final boolean initByPlayer, final boolean playerFriendly) {
		if (this.useNextBomb > this.game.getGameScreen().getElapsedTime()) {
			return false;
		}
		System.out.println("using Bomb, initby player: " + initByPlayer);
		testPointArea.x = x;
		testPointArea.y = y;
		this.useNextBomb = this.game.getGameScreen().getElapsedTime() + 0.1f;
		this.game.getGameScreen().getWorld().QueryAABB(this.damageEntitiesInArea, testPointArea.x - 2.2f, testPointArea.y - 2.2f, testPointArea.x + 2.2f, testPointArea.y + 2.2f);
		return true;
	}
	
	/**
	 * Uses the same 4.4-unit square as bomb() but has no cooldown, so each accepted gesture
	 * poisons again.
	 */
	public boolean poison(final float x, final float y, final boolean initByPlayer, final boolean playerFriendly) {
		testPointArea.x = x;
		testPointArea.y = y;
		this.game.getGameScreen().getWorld().QueryAABB(this.poisonEntitiesInArea, testPointArea.x - 2.2f, testPointArea.y - 2.2f, testPointArea.x + 2.2f, testPointArea.y + 2.2f);
		return true;
	}

	private boolean createBulletEntityCircle(final Vector2 pos, final EBulletType type, final AbstractPoolableEntity creator) {
		// The int argument is 20 × skill modifier, truncated toward zero; for example, modifier
		// 1.5 gives 30.
		this.game.getGameScreen().createBulletEntityCircle(new Behavior(1.0f, -1.0f, null, 0, 1, null, 0.25f),
				pos,
				type,
				(int)(20.0f * this.game.getPlayerData().getSkillModifier()),
				creator,
				true);
		return true;
	}

	/**
	 * Afterwards getInputMultiplexer returns null, and a second call would throw at im.clear(), so
	 * call this only once.
	 */
	public void dispose() {
		if (this.clickedEntity != null) {
			this.clickedEntity.dispose();
			this.clickedEntity = null;
		}
		this.im.clear();
		this.im = null;
	}

	/**
	 * Maps speed type 1, 2 or 3 to 0.1, 0.2 or 0.4 × RESOLUTION_TYPE. Any other value leaves the
	 * current speed unchanged.
	 */
	public void updatePlayerSpeed(final int speedType) {
		if (speedType == 1) {
			this.playerSpeed = 0.1f * PufPufGame.RESOLUTION_TYPE;
		} else if (speedType == 2) {
			this.playerSpeed = 0.2f * PufPufGame.RESOLUTION_TYPE;
		} else if (speedType == 3) {
			this.playerSpeed = 0.4f * PufPufGame.RESOLUTION_TYPE;
		}
	}

	/**
	 * The preference is read as a float and compared exactly. A missing key reads as 0 from libGDX
	 * Preferences, and that or any other unmatched value falls back to the type-2 speed of 0.2 ×
	 * RESOLUTION_TYPE.
	 */
	private float getPlayerSpeed() {
		final float speedType = PreferenceStore.getPreferences().getFloat(PreferenceStore.PLAYER_SPEED);
		float playerSpeed;
		if (speedType == 1.0f) {
			playerSpeed = 0.1f * PufPufGame.RESOLUTION_TYPE;
		} else if (speedType == 2.0f) {
			playerSpeed = PufPufGame.RESOLUTION_TYPE * 0.2f;
		} else if (speedType == 3.0f) {
			playerSpeed = 0.4f * PufPufGame.RESOLUTION_TYPE;
		} else {
			playerSpeed = PufPufGame.RESOLUTION_TYPE * 0.2f;
		}
		return playerSpeed;
	}
}
