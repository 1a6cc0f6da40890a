/*
 * Handles editor-mode touches. A tap in the top band opens one of three editor dialogs, depending
 * on which third of the width it hit. Any other tap is converted to Box2D units and used for a
 * point query, which reports the entity under the finger, or null, to the editor screen together
 * with the tap position. A long press runs the same point query and reports a hit to the editor
 * screen's long-press handler. The query callbacks read testPoint, lastTappedPos and
 * tappedEntityFlag, so tap and longPress set these before querying.
 */
package at.jalbelix.pufpuf.control;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

public class EditorControl implements InputProcessor,
GestureDetector.GestureListener {
	private PufPufGame game;
	private InputMultiplexer im;
	/**
	 * Last entity reported by a long press. It stays set when a later long press hits nothing, and
	 * dispose() disposes it.
	 */
	private AbstractPoolableEntity longPressedEntity;

	private static Vector2 reusableVector2 = new Vector2();
	private static Vector2 reusableVector2_2 = new Vector2();
	private static Vector3 reusableVector3_1 = new Vector3();
	private static Vector3 reusableVector3_2 = new Vector3();
	/**
	 * Box2D-unit position of the latest tap, passed along with every tappedEntity call.
	 */
	private Vector2 lastTappedPos;
	protected AbstractPoolableEntity tappedEntity;
	/**
	 * Set by calculateTappedEntity when the query hits an entity. tap reads it to decide whether
	 * to report null, then resets it.
	 */
	protected boolean tappedEntityFlag;

	public EditorControl(PufPufGame g) {
		this.game = g;
		this.im = new InputMultiplexer();
		// Same detector settings as in gameplay, except for a 0.5 s long press.
		this.im.addProcessor(new GestureDetector(50f, 0.45f, .5f, .1f, this));
		this.im.addProcessor(this);
	}

	public InputMultiplexer getInputMultiplexer() {
		return this.im;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {

		return false;
	}

	@Override
	public boolean keyTyped(char character) {

		return false;
	}

	@Override
	public boolean keyUp(int keycode) {

		return true;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int botton) {

		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {

		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean pinch(
			Vector2 initialFirstPointer,
			Vector2 initialSecondPointer,
			Vector2 firstPointer,
			Vector2 secondPointer) {

		return false;
	}

	@Override
	public void pinchStop() {
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		// While the color selector is shown, taps are left unhandled (false) so they pass to the
		// next processor, and nothing is queried.
		if (this.game.getEditorScreen().isShowColorSelector()) {
			return false;

		}
		this.game.vibrate(50);
		Vector3 tapPosition = new Vector3();
		this.game.getGameScreen().getViewport().unproject(tapPosition.set(x, y, 0));
		// Taps whose world y lies above HEIGHT/2 − 100/RESOLUTION_TYPE open a dialog instead of
		// querying the world.
		if (this.game.getGameScreen() != null
				&& tapPosition.y > (PufPufGame.HEIGHT / 2 - 100
						/ PufPufGame.RESOLUTION_TYPE)) {
			// Adds WIDTH/2 to x before splitting into thirds. x = −W/4 gives W/4, the game dialog;
			// x = 0 gives W/2, the edit dialog; x = W/4 gives 3W/4, the options dialog.
			float xBegin = tapPosition.x + PufPufGame.WIDTH / 2;
			if (xBegin <= PufPufGame.WIDTH / 3) {
				this.game.getEditorScreen().showEditorDialogGame();
			} else if (xBegin >= 2 * (PufPufGame.WIDTH) / 3) {
				this.game.getEditorScreen().showEditorDialogOptions();
			} else {
				this.game.getEditorScreen().showEditorDialogEdit();
			}
			this.game.getAssetProvider().playSound("sound/Sound_Click.mp3",
					0.25f);
			return false;
		}

		tapPosition.x = Utility.convertToBox2DUnits(tapPosition.x);
		tapPosition.y = Utility.convertToBox2DUnits(tapPosition.y);
		// Assigned before the query, so the callback hands this tap's position to the editor.
		lastTappedPos = new Vector2(tapPosition.x, tapPosition.y);

		// testPoint is the field both callbacks read, so it must be set before the query. The
		// query box is ±0.001 Box2D units, and because the query reports fixtures whose bounding
		// boxes merely overlap, the callback confirms each hit with fixture.testPoint.
		this.testPoint.set(x, y, 0);
		this.game.getGameScreen().getViewport().unproject(testPoint);
		this.testPoint.x = Utility.convertToBox2DUnits(this.testPoint.x);
		this.testPoint.y = Utility.convertToBox2DUnits(this.testPoint.y);
		this.game.getGameScreen()
				.getWorld()
				.QueryAABB(this.calculateTappedEntity, testPoint.x - 0.001f,
						testPoint.y - 0.001f, testPoint.x + 0.001f,
						testPoint.y + 0.001f);

		// The editor receives exactly one tappedEntity call per tap that gets this far. It comes
		// from the callback if the query stopped on an entity; otherwise it is this call with
		// null, which also covers a hit fixture whose body holds no entity.
		if (!this.tappedEntityFlag) {
			this.game.getEditorScreen().tappedEntity(null, lastTappedPos);
		}
		// Reset so the next tap starts from no hit.
		tappedEntityFlag = false;
		return true;
	}

	Vector3 testPoint = new Vector3();

	/**
	 * Stops the query at the first fixture that really contains the point, whether or not its body
	 * holds an entity. Fixtures that overlap only by bounding box are skipped.
	 */
	QueryCallback calculateLongPressedEntity = new QueryCallback() {

		@Override
		public boolean reportFixture(Fixture fixture) {
			if (fixture.testPoint(testPoint.x, testPoint.y)) {
				Object userData = fixture.getBody().getUserData();
				if (userData instanceof AbstractPoolableEntity) {
					longPressedEntity = (AbstractPoolableEntity) userData;
					game.getEditorScreen().longPressedEntity(
							longPressedEntity);
				}
				return false;
			}
			return true;
		}
	};

	/**
	 * Follows the same rules as the long-press callback, but reports to tappedEntity with
	 * lastTappedPos and sets tappedEntityFlag.
	 */
	QueryCallback calculateTappedEntity = new QueryCallback() {

		@Override
		public boolean reportFixture(Fixture fixture) {
			if (fixture.testPoint(testPoint.x, testPoint.y)) {
				Object userData = fixture.getBody().getUserData();
				if (userData instanceof AbstractPoolableEntity) {
					tappedEntity = (AbstractPoolableEntity) userData;
					game.getEditorScreen().tappedEntity(tappedEntity,
							lastTappedPos);
					tappedEntityFlag = true;
				}
				return false;
			}
			return true;
		}
	};

	@Override
	public boolean longPress(float x, float y) {

		this.game.vibrate(50);


		// Same point query as tap, with a ±0.0001 box. True is returned whether or not anything
		// was hit.
		this.testPoint.set(x, y, 0);
		this.game.getGameScreen().getViewport().unproject(this.testPoint);
		this.testPoint.x = Utility.convertToBox2DUnits(this.testPoint.x);
		this.testPoint.y = Utility.convertToBox2DUnits(this.testPoint.y);
		this.game.getGameScreen()
				.getWorld()
				.QueryAABB(this.calculateLongPressedEntity,
						this.testPoint.x - 0.0001f, this.testPoint.y - 0.0001f,
						this.testPoint.x + 0.0001f, this.testPoint.y + 0.0001f);
		return true;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {

		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {

		return false;
	}

	/**
	 * Disposes only the last long-pressed entity, then empties and drops the multiplexer, so
	 * getInputMultiplexer returns null afterwards.
	 */
	public void dispose() {
		if (this.longPressedEntity != null) {
			this.longPressedEntity.dispose();
			this.longPressedEntity = null;
		}
		this.im.clear();
		this.im = null;
	}

}
