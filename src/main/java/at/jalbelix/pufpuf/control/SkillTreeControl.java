/*
 * Collects the skill tree screen's input in one multiplexer: a gesture detector that reports to
 * this listener comes first, then this object handles raw input. Both paths return false from
 * every handler. Each touch, key and gesture event therefore passes through unconsumed to
 * whichever processor the screen places after this multiplexer.
 */
package at.jalbelix.pufpuf.control;

import at.jalbelix.pufpuf.PufPufGame;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

/**
 * Input of the skill tree screen. Its handlers consume nothing, so the screen's stage, added
 * after them, gets every touch.
 */
public class SkillTreeControl implements InputProcessor, GestureDetector.GestureListener {
	private PufPufGame game;
	private InputMultiplexer im;

	public SkillTreeControl(PufPufGame game) {
		this.game = game;
		this.im = new InputMultiplexer();
		// The gesture detector comes first, so gestures are recognised before the raw handlers
		// run. Its arguments are a 50 px half tap square, 0.45 s allowed between the taps of a
		// multi tap, 0.3 s for a long press and a 0.1 s maximum fling delay.
		this.im.addProcessor(new GestureDetector(50f, 0.45f, 0.3f, 0.1f, this));
		this.im.addProcessor(this);
	}

	/**
	 * The multiplexer is built once, in the constructor, so every call returns the same instance
	 * for the screen to chain.
	 */
	public InputMultiplexer getInputMultiplexer() {
		return this.im;
	}

	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	public boolean longPress(float x, float y) {
		return false;
	}

	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	public void pinchStop() {
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
