package at.jalbelix.pufpuf;

import at.jalbelix.pufpuf.desktop.DesktopLauncher;
import at.jalbelix.pufpuf.screen.LevelSelectScreen;
import at.jalbelix.pufpuf.screen.SplashScreen;
import at.jalbelix.pufpuf.stubs.DesktopRequestHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the real game once per test JVM, as the desktop launcher does, with preferences kept in a
 * fresh folder; tests act on the render thread through it.
 */
public final class GameHarness {
	/**
	 * The one game for the whole test JVM. Preferences, coins and screens carry over from test to
	 * test, so each test sets the state it relies on.
	 */
	private static PufPufGame game;

	/**
	 * Synchronized so two callers cannot launch two applications. Returns only once the splash
	 * screen is set, allowing 60 s for the launch.
	 */
	public static synchronized PufPufGame start() throws Exception {
		if (game == null) {
			// A new temporary folder per JVM, so coins, skills and unlocks stored by earlier runs
			// are not read.
			final File prefs = Files.createTempDirectory("pufpuf-test-prefs").toFile();
			final Lwjgl3ApplicationConfiguration config = DesktopLauncher.getConfiguration();
			config.setPreferencesConfig(prefs.getAbsolutePath() + "/", com.badlogic.gdx.Files.FileType.Absolute);
			game = new PufPufGame(new DesktopRequestHandler());
			// The launch runs on its own thread so the caller is not held up by it. As a daemon,
			// that thread does not keep the JVM alive after the tests end.
			Thread thread = new Thread(() -> DesktopLauncher.start(game, config), "game");
			thread.setDaemon(true);
			thread.start();
			// Once the splash screen is set, the application is running and postRunnable reaches
			// the render thread.
			waitFor(() -> game.getScreen() instanceof SplashScreen, 60);
		}
		return game;
	}

	/** Starts the game if needed and shows the level select screen, as its Play button does. */
	public static PufPufGame toLevelSelect() throws Exception {
		PufPufGame game = start();
		// Screens are built on the render thread, where libGDX allows graphics calls.
		run(() -> {
			game.setScreen(new LevelSelectScreen(game));
			return null;
		});
		return game;
	}

	/** Runs the call on the render thread and returns its result. */
	public static <T> T run(Callable<T> call) throws Exception {
		// Any Throwable, assertion errors included, reaches the caller wrapped in an
		// ExecutionException. A stalled render thread gives a TimeoutException after 30 s.
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	/**
	 * Polls every 50 ms on the calling thread, so a condition that reads scene state has to go
	 * through run. For example, 10 seconds ends after 10000 ms.
	 */
	public static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + seconds + " s");
			}
			Thread.sleep(50);
		}
	}

	/** The stage that gets the input now. */
	public static Stage stage() {
		// Null when the input processor is neither a Stage nor a multiplexer that holds one.
		return findStage(Gdx.input.getInputProcessor());
	}

	/**
	 * Depth first, so the first stage in multiplexer order wins, nested multiplexers included.
	 */
	private static Stage findStage(InputProcessor processor) {
		if (processor instanceof Stage) {
			return (Stage) processor;
		}
		if (processor instanceof InputMultiplexer) {
			for (InputProcessor p : ((InputMultiplexer) processor).getProcessors()) {
				Stage stage = findStage(p);
				if (stage != null) {
					return stage;
				}
			}
		}
		return null;
	}

	/** The visible actor of the given type whose text contains the given text. */
	public static <A extends Actor> A find(Class<A> type, String text) throws Exception {
		// The first match in drawing order, or null when nothing matches.
		List<A> found = all(type, text);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The visible actors of the given type whose text contains the given text, in drawing order. */
	public static <A extends Actor> List<A> all(Class<A> type, String text) throws Exception {
		// The tree is walked on the render thread so it cannot change during the walk. An empty
		// text matches every actor of the type, and actors other than labels and text buttons
		// match only an empty text.
		return run(() -> {
			Array<Actor> all = new Array<Actor>();
			collect(stage().getRoot(), all);
			List<A> found = new ArrayList<A>();
			for (Actor actor : all) {
				if (type.isInstance(actor) && textOf(actor).contains(text.trim())) {
					found.add(type.cast(actor));
				}
			}
			return found;
		});
	}

	public static void waitForLabel(String text) throws Exception {
		waitFor(() -> call(() -> find(Label.class, text)) != null, 10);
	}

	/**
	 * A hidden actor is skipped together with everything under it, even its visible children.
	 */
	private static void collect(Group group, Array<Actor> all) {
		for (Actor child : group.getChildren()) {
			if (child.isVisible()) {
				all.add(child);
				if (child instanceof Group) {
					collect((Group) child, all);
				}
			}
		}
	}

	private static String textOf(Actor actor) {
		// Checked before Label because a TextButton is not a Label but holds one. That inner label
		// is also collected and matched on its own.
		if (actor instanceof TextButton) {
			return ((TextButton) actor).getText().toString();
		}
		return actor instanceof Label ? ((Label) actor).getText().toString() : "";
	}

	/** Taps the middle of the actor through the current input processor, as a player does. */
	public static void tap(Actor actor) throws Exception {
		run(() -> {
			// The middle in the actor's own coordinates becomes stage coordinates, then screen
			// coordinates with y pointing down, as touch events use.
			Vector2 pos = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			stage().stageToScreenCoordinates(pos);
			InputProcessor input = Gdx.input.getInputProcessor();
			// A press and release at one point with pointer 0 and button 0 reads as a click. It
			// goes to the whole input processor, so every processor in a multiplexer sees it.
			input.touchDown((int) pos.x, (int) pos.y, 0, 0);
			input.touchUp((int) pos.x, (int) pos.y, 0, 0);
			return null;
		});
	}

	/** Waits for the button with the given text, taps it, and waits until a dialog it closes is gone. */
	public static void tapButton(String text) throws Exception {
		waitFor(() -> call(() -> find(TextButton.class, text)) != null, 10);
		// Looked up again because waitFor does not return what it found.
		TextButton button = find(TextButton.class, text);
		// Decided before the tap, because the tap may take the dialog off the stage.
		boolean inDialog = button.getParent() != null && run(() -> inDialog(button));
		tap(button);
		if (inDialog) {
			// Waits until the button has left the stage, which happens only after the dialog is
			// hidden and removed.
			waitFor(() -> call(() -> run(() -> button.getStage() == null)), 10);
		}
	}

	private static boolean inDialog(Actor actor) {
		for (Actor parent = actor.getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof Dialog) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rethrows checked exceptions unchecked so calls fit inside BooleanSupplier lambdas.
	 */
	public static <T> T call(Callable<T> call) {
		try {
			return call.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
