package at.jalbelix.pufpuf.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * The game screens' camera: an orthographic camera with the given viewport size.
 */
public class ParallaxCamera extends OrthographicCamera {

	/**
	 * Only the viewport size is set here; position and zoom keep their defaults.
	 */
	public ParallaxCamera(float viewportWidth, float viewportHeight) {
		super(viewportWidth, viewportHeight);
	}
}
