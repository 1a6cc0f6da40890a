/*
 * Drives the game as a player would, through GameHarness. Each test reaches the level select, sets
 * PreferenceStore values on the render thread via GameHarness.run, then opens the editor through
 * the level select's button, which picks those values up. Taps become touch events fed straight to
 * the current input processor, at world points projected through the game screen's viewport or at
 * actor points projected through the stage's viewport. Results are checked in three places: the
 * editor's grids, the living entities in its physics world, and the stored text, which level()
 * builds through LevelData so that comparisons are plain string equality.
 */
package at.jalbelix.pufpuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.entities.WallEntity;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.AbstractGameScreen;
import at.jalbelix.pufpuf.screen.LevelSelectScreen;
import at.jalbelix.pufpuf.screen.OptionsScreen;
import at.jalbelix.pufpuf.screen.editor.EditorLevelScreen;
import at.jalbelix.pufpuf.screen.editor.EditorScreen;
import at.jalbelix.pufpuf.screen.editor.LevelData;
import at.jalbelix.pufpuf.screen.editor.LevelEntityID;
import at.jalbelix.pufpuf.utilities.AssetProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The level editor's jobs run as a player runs them, from the level select through the top band's menus.
 */
public class EditorTest {
	/**
	 * An empty level with one small block at row 3, column 5.
	 */
	private static final String BLOCK_LEVEL = level(3, 5, LevelEntityID.BLOCK_SMALL);

	@Test
	public void openingShowsTheLevelAndTheTutorialOnlyTheFirstTime() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		// The tutorial flag is cleared here so that this opening shows the tutorial.
		GameHarness.run(() -> {
			PreferenceStore.setEditorTutorialShown(false);
			PreferenceStore.autosaveEditorLevel(BLOCK_LEVEL);
			PreferenceStore.setLastEditorLevel("Auto Save");
			return null;
		});
		EditorScreen editor = openFromLevelSelect(game);
		// entityAt takes the column before the row, so (5, 3) is the block's cell.
		assertNotNull(GameHarness.run(() -> entityAt(editor, 5, 3)));
		// Six Continue taps followed by Okay walk the tutorial to its end, which is what sets the
		// shown flag.
		for (int step = 1; step < 7; step++) {
			GameHarness.tap(GameHarness.find(TextButton.class, ChangeableText.getText("EDITOR_MENU_CONTINUE")));
		}
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		assertTrue(PreferenceStore.isEditorTutorialShown());

		GameHarness.toLevelSelect();
		openFromLevelSelect(game);
		// On the second opening the tutorial's first step is gone.
		assertNull(GameHarness.find(Label.class, ChangeableText.getText("EDITOR_TUTORIAL_STEP_1_TEXT")));
	}

	@Test
	public void aTapOnAnEmptyCellPlacesTheChosenEntityAndATapOnItRemovesIt() throws Exception {
		EditorScreen editor = open(GameHarness.toLevelSelect(), "Auto Save", level());
		// The middle of the top band; the next tap picks the small block from the entity list that
		// opens.
		tapAt(0, 490);
		GameHarness.tap(GameHarness.find(Label.class, ChangeableText.getText("ENTITY_NAME_BLOCK_SMALL")));
		// The chooser window has to be gone before the grid tap, so the tap reaches the cell
		// behind it.
		waitForDialogs();
		tapAt(cellX(5), cellY(3));
		assertEquals(LevelEntityID.BLOCK_SMALL, (int) editor.getLevel().get(3).get(5));
		assertNotNull(GameHarness.run(() -> entityAt(editor, 5, 3)));
		// Each edit autosaves, so the stored text equals the editor's own text right after the
		// tap.
		assertEquals(editor.getLevelData().toJson(), PreferenceStore.getEditorLevel());

		tapAt(cellX(5), cellY(3));
		assertEquals(LevelEntityID.NOTHING, (int) editor.getLevel().get(3).get(5));
		// The grid cell changes at once but the entity may leave the world later, so this polls up
		// to the harness limit.
		GameHarness.waitFor(() -> check(() -> entityAt(editor, 5, 3) == null), 5);
		assertEquals(editor.getLevelData().toJson(), PreferenceStore.getEditorLevel());
	}

	@Test
	public void aLongPressOpensTheSettingsTheEntityReadsAndItsTint() throws Exception {
		// A bullet spawner at row 6, column 10.
		EditorScreen editor = open(GameHarness.toLevelSelect(), "Auto Save", level(6, 10, LevelEntityID.SPAWNER_BULLETS_DAMAGE));
		longPressAt(cellX(10), cellY(6));
		GameHarness.waitFor(() -> check(() -> find(Label.class, ChangeableText.getText("EDITOR_TEXT_INTERVAL")) != null), 5);
		// This entity's settings show an interval but no health field.
		assertNull(GameHarness.find(Label.class, ChangeableText.getText("EDITOR_TEXT_HEALTH")));
		// Each field is reached through next(), as the actor placed after its label.
		GameHarness.run(() -> {
			((TextField) next(ChangeableText.getText("EDITOR_TEXT_INTERVAL"))).setText("2");
			((SelectBox<?>) next(ChangeableText.getText("EDITOR_TEXT_DIRECTION"))).setSelectedIndex(1);
			((TextField) next(ChangeableText.getText("EDITOR_TEXT_SPEED"))).setText("3");
			((TextField) next(ChangeableText.getText("EDITOR_TEXT_COUNT"))).setText("5");
			((CheckBox) find(Label.class, ChangeableText.getText("EDITOR_TEXT_AOE")).getParent()).setChecked(true);
			return null;
		});

		// The first visible ImageButton on the stage is the tint button that opens the colour
		// selector.
		GameHarness.tap(GameHarness.run(() -> find(ImageButton.class, null)));
		assertTrue(editor.isShowColorSelector());
		// The middle of a colour cell of the table, (240, 112) from its bottom left: pixel row 143 from its top.
		Group selector = GameHarness.run(() -> (Group) GameHarness.stage().getRoot().getChildren().peek());
		tapAt(GameHarness.run(() -> find(selector, Image.class, null)), 240, 112);
		assertFalse(editor.isShowColorSelector());
		GameHarness.waitFor(() -> selector.getStage() == null, 5);
		// The expected colour is read from the picker's atlas page file, since a Pixmap counts
		// rows from the top while the tap counts from the bottom.
		Color expected = GameHarness.run(() -> {
			TextureRegion region = PufPufGame.getInstance().getAssetProvider().getTexture(AssetProvider.COLOR_PICKER);
			Pixmap page = new Pixmap(((FileTextureData) region.getTexture().getTextureData()).getFileHandle());
			Color color = new Color(page.getPixel(region.getRegionX() + 240, region.getRegionY() + 143));
			// A Pixmap holds native memory, so it is disposed of here.
			page.dispose();
			return color;
		});
		GameHarness.tapButton(ChangeableText.getText("EDITOR_TEXT_SAVE"));

		Behavior behavior = editor.getBehavior().get(6).get(10);
		assertEquals(2, behavior.periodicTaskTime, 0);
		// Direction index 1 in the select box becomes the force vector (-1, 0).
		assertEquals(new Vector2(-1, 0), behavior.forceApplied);
		assertEquals(3, behavior.speedScale, 0);
		assertEquals(5, behavior.count);
		assertTrue(behavior.attacks[0]);
		assertEquals(expected, behavior.tintingColor);
		// The tint reaches both the stored behavior and the living entity at column 10, row 6.
		assertEquals(expected, GameHarness.run(() -> entityAt(editor, 10, 6).getTintingColor()));
		assertEquals(editor.getLevelData().toJson(), PreferenceStore.getEditorLevel());
	}

	@Test
	public void theOptionsChangeTheLevel() throws Exception {
		EditorScreen editor = open(GameHarness.toLevelSelect(), "Auto Save", level());
		// The right end of the top band opens the level options.
		tapAt(640, 490);
		// A tap on the breakable label toggles its check box from the default true to false.
		GameHarness.tap(GameHarness.find(Label.class, ChangeableText.getText("EDITOR_LEVEL_CONFIG_BREAKABLE")));
		GameHarness.run(() -> {
			((SelectBox<ELevelType>) find(SelectBox.class, null)).setSelected(ELevelType.MAZE);
			return null;
		});
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_CLOSE"));
		// Closing the options autosaves, and the stored text is read back through LevelData.
		LevelData stored = new LevelData(PreferenceStore.getEditorLevel());
		assertFalse(stored.getAreBlocksBreakable());
		assertEquals(ELevelType.MAZE, stored.getLevelType());
		assertEquals(ELevelType.MAZE, editor.getLevelType());
	}

	@Test
	public void saveStoresTheLevelUnderTheTypedName() throws Exception {
		open(GameHarness.toLevelSelect(), "Auto Save", BLOCK_LEVEL);
		// The left end of the top band opens the main menu used by the save, load, delete, new,
		// play and exit tests.
		tapAt(-640, 490);
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_SAVE"));
		GameHarness.run(() -> {
			find(TextField.class, null).setText("Editor test save");
			return null;
		});
		GameHarness.tapButton(ChangeableText.getText("EDITOR_TEXT_SAVE"));
		assertEquals(BLOCK_LEVEL, PreferenceStore.getCustomLevel("Editor test save"));
		// Names are stored with semicolons around each one, so ";Editor test save;" matches only
		// the whole name and not, for example, "Editor test saved".
		assertTrue(PreferenceStore.getLevelNames().contains(";Editor test save;"));
		assertEquals("Editor test save", EditorScreen.LAST_LEVEL_NAME);
		assertEquals("Editor test save", PreferenceStore.getLastEditorLevel());
	}

	@Test
	public void loadOpensTheChosenLevel() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		store("Editor test load", BLOCK_LEVEL);
		EditorScreen editor = open(game, "Auto Save", level());
		tapAt(-640, 490);
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_LOAD"));
		GameHarness.run(() -> {
			((List<String>) find(List.class, null)).setSelected("Editor test load");
			return null;
		});
		// The second Load tap is the dialog's own button, and Okay confirms it. The old editor's
		// world is freed and a new editor screen takes its place.
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_LOAD"));
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		assertNull(editor.getWorld());
		assertEquals(BLOCK_LEVEL, game.getEditorScreen().getLevelData().toJson());
		assertEquals("Editor test load", PreferenceStore.getLastEditorLevel());
	}

	@Test
	public void deleteRemovesTheChosenLevelButNeverTheAutosave() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		store("Editor test delete", BLOCK_LEVEL);
		open(game, "Auto Save", level());
		tapAt(-640, 490);
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_DELETE"));
		List<String> names = GameHarness.run(() -> find(List.class, null));
		// The false argument compares with equals rather than identity; the autosave is never
		// offered for deletion.
		assertFalse(names.getItems().contains("Auto Save", false));
		GameHarness.run(() -> {
			names.setSelected("Editor test delete");
			return null;
		});
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_DELETE"));
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		assertNull(PreferenceStore.getCustomLevel("Editor test delete"));
		assertFalse(PreferenceStore.getLevelNames().contains(";Editor test delete;"));
	}

	@Test
	public void newStartsAnEmptyLevel() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		EditorScreen editor = open(game, "Auto Save", BLOCK_LEVEL);
		tapAt(-640, 490);
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_NEW"));
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		assertNull(editor.getWorld());
		// The new empty level is autosaved as well.
		assertEquals(level(), game.getEditorScreen().getLevelData().toJson());
		assertEquals(level(), PreferenceStore.getEditorLevel());
	}

	@Test
	public void playRunsTheLevelAndThePauseMenuComesBackToIt() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		// A player at row 2, column 4 and a cloud at row 8, column 20.
		String level = level(2, 4, LevelEntityID.PLAYER, 8, 20, LevelEntityID.CLOUD1);
		GameHarness.run(() -> {
			// The NORMAL type's tutorial is reset so the play path has to pass through it.
			PreferenceStore.setLevelTutorialShown(ELevelType.NORMAL, false);
			return null;
		});
		EditorScreen editor = open(game, "Auto Save", level);
		tapAt(-640, 490);
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_PLAY"));
		// The level type's tutorial comes first.
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		assertTrue(game.getScreen() instanceof EditorLevelScreen);
		// The editor frees its world while the level is played.
		assertNull(editor.getWorld());

		AbstractGameScreen played = game.getGameScreen();
		GameHarness.waitFor(played::isReady, 30);
		// Two taps at the top middle of the running level lead to the options screen.
		tapAt(0, 520);
		tapAt(0, 520);
		GameHarness.waitFor(() -> game.getScreen() instanceof OptionsScreen, 5);
		// The options screen's editor button brings the editor back, freeing the played world and
		// leaving the level text unchanged.
		GameHarness.tapButton(ChangeableText.getText("VictoryScreen_Editor"));
		assertNull(played.getWorld());
		assertEquals(level, game.getEditorScreen().getLevelData().toJson());
	}

	@Test
	public void exitGoesToTheLevelSelectAndFreesTheEditor() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		EditorScreen editor = open(game, "Auto Save", BLOCK_LEVEL);
		tapAt(-640, 490);
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_EXIT"));
		assertTrue(game.getScreen() instanceof LevelSelectScreen);
		assertNull(editor.getWorld());
		assertNull(game.getGameScreen());
	}

	@Test
	public void everyEntityIsPlacedWhereThePlayedLevelPlacesIt() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		// Twenty-nine codes, one per column: code i goes to column i and row i % 10, so no two
		// share a cell.
		int[] codes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 30, 31, 32, 33, 40, 50, 51, 52, 53, 60 };
		LevelData data = new LevelData(null);
		for (int i = 0; i < codes.length; i++) {
			data.getLevel().get(i % 10).set(i, codes[i]);
		}
		EditorScreen editor = open(game, "Auto Save", data.toJson());
		// Every code yields exactly one living entity in its grid cell.
		assertEquals(codes.length, GameHarness.run(() -> count(editor)).intValue());
		java.util.List<String> inEditor = GameHarness.run(() -> bodies(editor));
		java.util.List<String> inPlay = GameHarness.run(() -> {
			// The same text is built as a played level, so positions from both builds can be
			// compared.
			game.loadEditorLevel(new LevelData(data.toJson()), null, false);
			java.util.List<String> result = bodies(game.getGameScreen());
			// Left before it runs: spawners of bullets without a behavior can't run.
			game.setScreen(new LevelSelectScreen(game));
			return result;
		});
		// Both lists are sorted strings with positions printed to four decimals, so body order
		// does not matter.
		assertEquals(inPlay, inEditor);
	}

	@Test
	public void aChangeAfterSavingIsKeptInTheAutosaveThatTheEditorReopens() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		store("Editor test round trip", BLOCK_LEVEL);
		// For a name other than the autosave, open writes no autosave; the editor loads the level
		// stored under that name.
		EditorScreen editor = open(game, "Editor test round trip", BLOCK_LEVEL);
		assertEquals("Editor test round trip", EditorScreen.LAST_LEVEL_NAME);
		// Removing the block autosaves and switches the last level to the autosave, while the
		// named save keeps the block.
		tapAt(cellX(5), cellY(3));
		assertEquals("Auto Save", PreferenceStore.getLastEditorLevel());
		assertEquals(BLOCK_LEVEL, PreferenceStore.getCustomLevel("Editor test round trip"));

		GameHarness.run(() -> {
			// Reopening loads the autosave, which now holds the level without the block.
			game.openEditor();
			return null;
		});
		assertEquals(level(), game.getEditorScreen().getLevelData().toJson());
	}

	/** Opens the editor with the level select's button on the given stored level, its tutorial seen. */
	private static EditorScreen open(PufPufGame game, String name, String level) throws Exception {
		GameHarness.run(() -> {
			PreferenceStore.setEditorTutorialShown(true);
			// Only the autosave slot is written here; any other name has to be stored first
			// through store().
			if (name.equals("Auto Save")) {
				PreferenceStore.autosaveEditorLevel(level);
			}
			PreferenceStore.setLastEditorLevel(name);
			return null;
		});
		return openFromLevelSelect(game);
	}

	private static EditorScreen openFromLevelSelect(PufPufGame game) throws Exception {
		// The level select's editor button carries this text key.
		GameHarness.tapButton(ChangeableText.getText("VictoryScreen_Editor"));
		if (!(game.getScreen() instanceof EditorScreen)) {
			// The first tap on the level select only put its controls hint away.
			GameHarness.tapButton(ChangeableText.getText("VictoryScreen_Editor"));
		}
		return game.getEditorScreen();
	}

	private static void store(String name, String level) throws Exception {
		GameHarness.run(() -> {
			PreferenceStore.saveCustomLevel(name, level);
			return null;
		});
	}

	/** The text of an empty level with the given cells: row, column and code for each. */
	private static String level(int... cells) {
		// Reads the arguments as triples of row, column and code, so level(3, 5, code) sets row 3,
		// column 5. A count that is not a multiple of three runs past the array's end.
		LevelData data = new LevelData(null);
		for (int i = 0; i < cells.length; i += 3) {
			data.getLevel().get(cells[i]).set(cells[i + 1], cells[i + 2]);
		}
		return data.toJson();
	}

	private static float cellX(int col) {
		// The world x of a cell's centre: grid left edge plus 64 per column plus half a cell;
		// column 0 lands at -WIDTH / 2 + BORDER_OFFSET + 32.
		return -PufPufGame.WIDTH / 2 + PufPufGame.BORDER_OFFSET + 64 * col + 32;
	}

	private static float cellY(int row) {
		return -PufPufGame.HEIGHT / 2 + PufPufGame.BORDER_OFFSET + 64 * row + 32;
	}

	/** Taps the game world's point (in pixels from the middle of the screen) through the input processor. */
	private static void tapAt(float x, float y) throws Exception {
		// A tap is a touch down followed by a touch up at the same point.
		touch(x, y, true);
		touch(x, y, false);
	}

	private static void longPressAt(float x, float y) throws Exception {
		touch(x, y, true);
		// The 900 ms hold between down and up turns the touch into a long press. Each touch runs
		// separately, so the sleep happens off the render thread and frames keep running
		// meanwhile.
		Thread.sleep(900);
		touch(x, y, false);
	}

	private static void touch(float x, float y, boolean down) throws Exception {
		GameHarness.run(() -> {
			// The game screen's viewport projects the world point to window pixels counted from
			// the bottom left.
			touchScreen(PufPufGame.getInstance().getGameScreen().getViewport().project(new Vector2(x, y)), down);
			return null;
		});
	}

	/** Taps the actor's point, counted from its bottom left, through the input processor. */
	private static void tapAt(Actor actor, float x, float y) throws Exception {
		GameHarness.run(() -> {
			// The actor-local point goes to stage coordinates first, then through the stage's
			// viewport to window pixels.
			Vector2 pos = actor.localToStageCoordinates(new Vector2(x, y));
			GameHarness.stage().getViewport().project(pos);
			touchScreen(pos, true);
			touchScreen(pos, false);
			return null;
		});
	}

	/** Touches the point, given from the window's bottom left as the viewports project it. */
	private static void touchScreen(Vector2 pos, boolean down) {
		InputProcessor input = Gdx.input.getInputProcessor();
		if (down) {
			// Input coordinates count from the top, so y is flipped: with a window 720 high, a
			// projected y of 100 becomes 620. Pointer 0 and button 0 are used.
			input.touchDown(Math.round(pos.x), Gdx.graphics.getHeight() - Math.round(pos.y), 0, 0);
		} else {
			input.touchUp(Math.round(pos.x), Gdx.graphics.getHeight() - Math.round(pos.y), 0, 0);
		}
	}

	/**
	 * Wraps GameHarness.run's checked exception so this can sit inside waitFor's condition
	 * lambdas.
	 */
	private static boolean check(Callable<Boolean> condition) {
		try {
			return GameHarness.run(condition);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until every window on the stage has faded out. */
	private static void waitForDialogs() throws Exception {
		GameHarness.waitFor(() -> check(() -> find(Dialog.class, null) == null), 5);
	}

	/** On the render thread: the first visible actor of the type on the stage (with the text, unless null). */
	private static <A extends Actor> A find(Class<A> type, String text) {
		return find(GameHarness.stage().getRoot(), type, text);
	}

	private static <A extends Actor> A find(Group root, Class<A> type, String text) {
		// Works on a copy that grows as it goes, which makes the search breadth-first without
		// changing the stage. Children of hidden groups are never searched. A non-null text can
		// match only a Label, and it matches when the label contains the trimmed text.
		Array<Actor> actors = new Array<Actor>(root.getChildren());
		for (int i = 0; i < actors.size; i++) {
			Actor actor = actors.get(i);
			if (type.isInstance(actor) && actor.isVisible()
					&& (text == null || actor instanceof Label && ((Label) actor).getText().toString().contains(text.trim()))) {
				return type.cast(actor);
			}
			if (actor instanceof Group && actor.isVisible()) {
				actors.addAll(((Group) actor).getChildren());
			}
		}
		return null;
	}

	/** On the render thread: the actor added to the table after the label with the text. */
	private static Actor next(String label) {
		Label found = find(Label.class, label);
		Group table = found.getParent();
		// Relies on the table adding each field right after its label; indexOf with true compares
		// by identity.
		return table.getChildren().get(table.getChildren().indexOf(found, true) + 1);
	}

	/** The living entity of the level built for the cell. */
	private static AbstractPoolableEntity entityAt(AbstractGameScreen screen, int col, int row) {
		// Scans every body and compares the grid position to (col, row) as exact float values.
		Array<Body> bodies = new Array<Body>();
		screen.getWorld().getBodies(bodies);
		for (Body body : bodies) {
			if (body.getUserData() instanceof AbstractPoolableEntity) {
				AbstractPoolableEntity entity = (AbstractPoolableEntity) body.getUserData();
				if (entity.isAlive() && new Vector2(col, row).equals(entity.getGridPosition())) {
					return entity;
				}
			}
		}
		return null;
	}

	private static int count(AbstractGameScreen screen) {
		int count = 0;
		// Each cell adds at most one, so the total is the number of occupied cells.
		for (int row = 0; row < LevelData.ROWS; row++) {
			for (int col = 0; col < LevelData.COLUMNS; col++) {
				count += entityAt(screen, col, row) != null ? 1 : 0;
			}
		}
		return count;
	}

	/** The kind and body position of each living entity but the walls, sorted. */
	private static java.util.List<String> bodies(AbstractGameScreen screen) {
		Array<Body> bodies = new Array<Body>();
		screen.getWorld().getBodies(bodies);
		java.util.List<String> result = new ArrayList<String>();
		for (Body body : bodies) {
			Object entity = body.getUserData();
			// Walls are left out, and so are dead entities.
			if (entity instanceof AbstractPoolableEntity && !(entity instanceof WallEntity) && ((AbstractPoolableEntity) entity).isAlive()) {
				result.add(String.format("%s %.4f %.4f", entity.getClass().getSimpleName(), body.getPosition().x, body.getPosition().y));
			}
		}
		Collections.sort(result);
		return result;
	}
}
