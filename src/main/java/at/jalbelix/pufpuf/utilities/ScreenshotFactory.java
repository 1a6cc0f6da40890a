package at.jalbelix.pufpuf.utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

/**
 * Saves the current frame as a PNG file for sharing.
 */
public class ScreenshotFactory {

	/**
	 * @return the path of the written file, or null when the screenshot could not be saved
	 */
	public static String saveScreenshot() {
		Pixmap pixmap = null;
		try {
			// Reads the whole back buffer from its bottom left corner.
			pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
			FileHandle file = Gdx.files.local("screenshots/screenshot_" + System.currentTimeMillis() + ".png");
			// The frame buffer is read bottom-up, so the rows are flipped when written.
			PixmapIO.writePNG(file, pixmap, -1, true);
			return file.file().getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Freed on success and on failure alike, as the pixmap holds native memory.
			if (pixmap != null) {
				pixmap.dispose();
			}
		}
	}
}
