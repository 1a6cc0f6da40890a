package at.jalbelix.pufpuf.desktop;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.stubs.DesktopRequestHandler;
import at.jalbelix.pufpuf.stubs.SwingTextInput;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

/**
 * Starts the game in a desktop window, with the desktop stand-ins for the phone host.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		start(new PufPufGame(new DesktopRequestHandler()), getConfiguration());
	}

	public static Lwjgl3ApplicationConfiguration getConfiguration() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("PufPuf");
		config.setWindowedMode(1280, 720);
		// Caps rendering at 60 frames per second while the window is focused.
		config.setForegroundFPS(60);
		return config;
	}

	/**
	 * Runs the game until its window is closed; the desktop host answers text input with a dialog.
	 */
	public static void start(ApplicationListener game, Lwjgl3ApplicationConfiguration config) {
		// The Lwjgl3Application constructor runs the main loop and returns only after the
		// application exits.
		new Lwjgl3Application(game, config) {
			// Each window's input is built here, so every window gets a SwingTextInput.
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new SwingTextInput(window);
			}
		};
	}
}
