/*
 * Runs the game's community level features through its real screens against a level server started
 * in-process for each test on a free port, with the game's server property pointed at it. Each
 * test first seeds that server directly with form posts (publish, post), then drives the screens
 * through GameHarness and waits until the level list, a label or a screen shows the expected
 * result. Helpers find visible actors by walking the stage's actor tree and find Swing dialogs
 * through the open windows. Several steps sleep first because the screen drops a request sent too
 * soon after the last one. After each test the server is stopped and the property is put back as
 * it was.
 */
package at.jalbelix.pufpuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.network.ERateLevel;
import at.jalbelix.pufpuf.network.NetworkLevel;
import at.jalbelix.pufpuf.network.NetworkUtility;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.AbstractGameScreen;
import at.jalbelix.pufpuf.screen.NetworkScreen;
import at.jalbelix.pufpuf.screen.VictoryScreen;
import at.jalbelix.pufpuf.screen.editor.EditorLevelScreen;
import at.jalbelix.pufpuf.screen.editor.LevelData;
import at.jalbelix.pufpuf.screen.editor.LevelEntityID;
import at.jalbelix.pufpuf.stubs.LevelServerStandIn;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.StoryLevelHelper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.StarList;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The community level jobs through the real screens, against a fresh in-process level server stand-in
 * for each test.
 */
public class NetworkTest {
	/**
	 * Story level 1's data as JSON, the body of most levels published here.
	 */
	private static final String LEVEL = StoryLevelHelper.getLevelData(1).toJson();

	/**
	 * A fresh server per test, so level ids start anew and no levels are left over from an earlier
	 * test.
	 */
	private HttpServer server;
	/**
	 * oldUrl keeps the property's value from before the test; null means it was unset, and
	 * stopServer then clears the property.
	 */
	private String url, oldUrl;
	private PufPufGame game;

	@Before
	public void startServer() throws Exception {
		// The port actually bound is read back from the server's address on the next line.
		server = LevelServerStandIn.start(0, null);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/request.php";
		// setProperty returns the previous value, which is saved here so it can be restored
		// afterwards.
		oldUrl = System.setProperty(NetworkUtility.SERVER_PROPERTY, url);
		game = GameHarness.toLevelSelect();
		// Clearing the published list and marking both tutorials shown keeps earlier tests from
		// changing what the screens show.
		GameHarness.run(() -> {
			PreferenceStore.getPreferences().remove("PublishedLevels_String");
			PreferenceStore.setNetworkTutorialShown(true);
			PreferenceStore.setLevelTutorialShown(ELevelType.NORMAL, true);
			return null;
		});
	}

	@After
	public void stopServer() {
		// Stopped with no delay; some tests stop it early, so this may be the second stop.
		server.stop(0);
		if (oldUrl == null) {
			System.clearProperty(NetworkUtility.SERVER_PROPERTY);
		} else {
			System.setProperty(NetworkUtility.SERVER_PROPERTY, oldUrl);
		}
	}

	@Test
	public void firstVisitShowsTheTutorialAndPaysHundredCoinsPerNewLike() throws Exception {
		// Two likes on a level stored with a last vote count of 0: both are new, so the visit pays
		// 2 × 100 = 200 coins and stores 2 as the new count.
		long id = publish("Liked", LEVEL);
		post("type=1&id=" + id + "&increment=2");
		int coins = GameHarness.run(() -> {
			PreferenceStore.setNetworkTutorialShown(false);
			PreferenceStore.setLevelPublished(id, "s");
			PreferenceStore.updateLastVoteCount(id, 0);
			return PreferenceStore.getCoinAmount();
		});
		openCommunity();
		GameHarness.waitForLabel(ChangeableText.getText("UTILITY_COINS_FROM_LIKES"));
		assertNotNull(GameHarness.find(Label.class, "+200"));
		assertEquals(coins + 200, PreferenceStore.getCoinAmount());
		assertEquals(2, PreferenceStore.getLastVoteCount(id));
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		assertNotNull(GameHarness.find(Label.class, ChangeableText.getText("NETWORK_TUTORIAL_STEP_1_TEXT")));
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_CONTINUE"));
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		assertTrue(PreferenceStore.isNetworkTutorialShown());

		// The next visit pays nothing more for the same likes.
		openCommunity();
		// The wait and sleep give a coins message time to appear before its absence is checked.
		waitForList("Liked");
		Thread.sleep(500);
		assertEquals(null, GameHarness.find(Label.class, ChangeableText.getText("UTILITY_COINS_FROM_LIKES")));
		assertEquals(coins + 200, PreferenceStore.getCoinAmount());
	}

	@Test
	public void listsByScoreFirstAndByNewest() throws Exception {
		publish("Old", LEVEL);
		long good = publish("Good", LEVEL);
		publish("New", LEVEL);
		// One like puts Good first by score; the rest follow newest first, and sorting by newest
		// ignores the like.
		post("type=1&id=" + good + "&increment=1");
		openCommunity();
		waitForList("Good", "New", "Old");
		tapSortButton("NetworkScreen_SortByNewest");
		waitForList("New", "Good", "Old");
		tapSortButton("NetworkScreen_SortByScore");
		waitForList("Good", "New", "Old");
	}

	@Test
	public void pagesForwardAndBackNineLevelsAPage() throws Exception {
		// Eleven levels at nine a page: the first page shows Level 11 down to Level 3, the second
		// Level 2 and Level 1.
		for (int i = 1; i <= 11; i++) {
			publish("Level " + i, LEVEL);
		}
		openCommunity();
		waitForList("Level 11", "Level 10", "Level 9", "Level 8", "Level 7", "Level 6", "Level 5", "Level 4", "Level 3");
		// The first page has no Previous, so Next is the only paging button.
		assertEquals(1, pagingButtons().size);
		// Waits out the request throttle, or the tap's request would be dropped.
		Thread.sleep(400);
		GameHarness.tap(pagingButtons().first());
		waitForList("Level 2", "Level 1");
		// Only Previous is left on the last page.
		Array<ImageButton> buttons = pagingButtons();
		assertEquals(1, buttons.size);
		Thread.sleep(400);
		GameHarness.tap(buttons.first());
		waitForList("Level 11", "Level 10", "Level 9", "Level 8", "Level 7", "Level 6", "Level 5", "Level 4", "Level 3");
	}

	@Test
	public void searchesLevelNamesThroughTheTextInput() throws Exception {
		publish("Red hill", LEVEL);
		publish("Blue lake", LEVEL);
		publish("Dark red sky", LEVEL);
		openCommunity();
		waitForList("Dark red sky", "Blue lake", "Red hill");
		tapSortButton("NetworkScreen_SortBySearched");
		// The search asks for its text in a Swing dialog, found among the open windows.
		GameHarness.waitFor(() -> inputDialog() != null, 10);
		// Swing components are changed on the Swing event thread, and invokeAndWait returns only
		// once that is done.
		SwingUtilities.invokeAndWait(() -> {
			find(inputDialog().getContentPane(), JTextField.class).setText("red");
			// The first button is OK.
			find(inputDialog().getContentPane(), JButton.class).doClick();
		});
		// "red" matches both names that contain it in either case, but not Blue lake.
		waitForList("Dark red sky", "Red hill");
	}

	@Test
	public void showsMyPublishedLevelsOrSaysThereAreNone() throws Exception {
		long mine = publish("Mine", LEVEL);
		publish("Theirs", LEVEL);
		openCommunity();
		waitForList("Theirs", "Mine");
		tapSortButton("NetworkScreen_SortByPublished");
		// With no published level stored, the Published sort shows a message instead of a list.
		GameHarness.waitForLabel(ChangeableText.getText("NetworkScreen_NotPublished_Text"));
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));

		GameHarness.run(() -> {
			// Marking the level as published is what lets the Published sort show it; Theirs stays
			// out.
			PreferenceStore.setLevelPublished(mine, "s");
			return null;
		});
		tapSortButton("NetworkScreen_SortByPublished");
		waitForList("Mine");
	}

	@Test
	public void deletesMyPublishedLevelWithItsSecret() throws Exception {
		// mine[0] is the level's id and mine[1] the secret its deletion needs.
		String[] mine = publishWithSecret("Mine", LEVEL);
		GameHarness.run(() -> {
			PreferenceStore.setLevelPublished(Long.parseLong(mine[0]), mine[1]);
			return null;
		});
		openCommunity();
		waitForList("Mine");
		tapSortButton("NetworkScreen_SortByPublished");
		// The delete request, too, is dropped within the throttle of the last request.
		Thread.sleep(400);
		tapItem(0);
		GameHarness.tapButton(ChangeableText.getText("NetworkScreen_DeleteLevel"));
		GameHarness.tapButton(ChangeableText.getText("Message_Yes"));
		// Polls the server's level list until it is empty, which shows the delete went through;
		// the empty waitForList then checks the screen agrees.
		GameHarness.waitFor(() -> GameHarness.call(() -> post("type=2&start=0&sortType=0")).isEmpty(), 10);
		waitForList();
	}

	@Test
	public void playsACommunityLevelRatesItPlaysARandomOneAndGoesBack() throws Exception {
		LevelData empty = new LevelData(null);
		// A level whose only entity is the player at row 1, column 2.
		empty.getLevel().get(1).set(2, LevelEntityID.PLAYER);
		long first = publish("Empty sky", empty.toJson());
		publish("Second sky", empty.toJson());
		GameHarness.run(() -> {
			// Stored as unrated, so the first thumb tap counts as a new like.
			PreferenceStore.rateLevel(first, ERateLevel.None);
			return null;
		});
		openCommunity();
		waitForList("Second sky", "Empty sky");
		tapItem(1);
		GameHarness.tapButton(ChangeableText.getText("NetworkScreen_Play"));
		winCommunityLevel("Empty sky");

		// Like, then dislike: the server gets +1, then -2.
		Array<Image> thumbs = thumbs();
		// Index 1 is the like thumb, because thumbs() sorts left to right.
		GameHarness.tap(thumbs.get(1));
		GameHarness.waitFor(() -> PreferenceStore.getRateLevelStatus(first) == ERateLevel.Like, 10);
		assertEquals("1", post("type=8&idString=" + first));
		// Longer than the throttle, so the dislike's request is not dropped.
		Thread.sleep(600);
		GameHarness.tap(thumbs.get(0));
		GameHarness.waitFor(() -> PreferenceStore.getRateLevelStatus(first) == ERateLevel.Dislike, 10);
		assertEquals("-1", post("type=8&idString=" + first));

		tapEnabledButton(ChangeableText.getText("VictoryScreen_NetworkLevel_Continue"));
		winCommunityLevel("Second sky");
		tapEnabledButton(ChangeableText.getText("VictoryScreen_NetworkLevel_Back"));
		GameHarness.waitFor(() -> game.getScreen() instanceof NetworkScreen, 10);
		waitForList("Second sky", "Empty sky");
	}

	@Test
	public void nextWithNoLevelLeftOnTheServerKeepsTheVictoryScreen() throws Exception {
		LevelData empty = new LevelData(null);
		empty.getLevel().get(1).set(2, LevelEntityID.PLAYER);
		String[] only = publishWithSecret("Only sky", empty.toJson());
		openCommunity();
		waitForList("Only sky");
		tapItem(0);
		GameHarness.tapButton(ChangeableText.getText("NetworkScreen_Play"));
		winCommunityLevel("Only sky");
		// Deleted meanwhile, so the server has no level to answer Next with.
		post("type=4&id=" + only[0] + "&secret=" + only[1]);
		TextButton next = awaitEnabledButton(ChangeableText.getText("VictoryScreen_NetworkLevel_Continue"));
		GameHarness.tap(next);
		// The button takes taps again once the answer is in, and the screen stays.
		GameHarness.waitFor(() -> GameHarness.call(() -> GameHarness.run(() -> !next.isDisabled())), 10);
		assertTrue(game.getScreen() instanceof VictoryScreen);
		tapEnabledButton(ChangeableText.getText("VictoryScreen_NetworkLevel_Back"));
		GameHarness.waitFor(() -> game.getScreen() instanceof NetworkScreen, 10);
	}

	@Test
	public void withoutTheServerTheScreenSaysItCannotBeReached() throws Exception {
		// Stopped before the screen opens, so its first request fails.
		server.stop(0);
		openCommunity();
		GameHarness.waitForLabel(ChangeableText.getText("NetworkMessage_No_Server"));
	}

	@Test
	public void publishesFreeThenForCoinsAndNotWithoutEnoughCoins() throws Exception {
		GameHarness.run(() -> {
			PreferenceStore.resetPublishedLevelsCount();
			// Counting up to one less than the free count makes the next publish the last free
			// one.
			for (int i = 1; i < BalancingProvider.FREE_LEVEL_PUBLISH_COUNT; i++) {
				PreferenceStore.increasePublishedLevelsCounter();
			}
			// Adds the difference to the coin amount, so it ends at exactly PUBLISH_COSTS + 100.
			PreferenceStore.updateCoinAmount(BalancingProvider.PUBLISH_COSTS + 100 - PreferenceStore.getCoinAmount());
			return null;
		});
		publishFromEditor("Last free one");
		GameHarness.waitForLabel("Last free one");
		// The free publish leaves the coins alone; the paid one takes PUBLISH_COSTS and leaves
		// 100.
		assertEquals(BalancingProvider.PUBLISH_COSTS + 100, PreferenceStore.getCoinAmount());
		publishFromEditor("Paid one");
		GameHarness.waitForLabel("Paid one");
		assertEquals(100, PreferenceStore.getCoinAmount());
		assertEquals(BalancingProvider.FREE_LEVEL_PUBLISH_COUNT + 1, PreferenceStore.getPublishedLevelsCount());
		// The fresh server gives ids 1 and 2, stored in the published list joined by a comma.
		assertEquals("1,2", PreferenceStore.getPublishedLevels());
		// Deleting the paid level with its stored secret answers "0", so the list check below
		// shows only the level the refused publish left alone.
		assertEquals("0", post("type=4&id=2&secret=" + PreferenceStore.getSecret(2)));

		publishFromEditor("Too dear");
		GameHarness.waitForLabel(ChangeableText.getText("EDITOR_MENU_CANT_PUBLISH_NO_COINS"));
		assertEquals("Last free one", NetworkUtility.getLevelsFromRequestString(post("type=2&start=0&sortType=0")).first().getName());
	}

	@Test
	public void publishingShowsTheServersRefusalOrThatItCannotBeReached() throws Exception {
		publish("Taken", LEVEL);
		GameHarness.run(() -> {
			PreferenceStore.resetPublishedLevelsCount();
			return null;
		});
		// The name differs from Taken only in case and is still refused.
		publishFromEditor("taken");
		GameHarness.waitForLabel(ChangeableText.getText("NetworkMessage_Level_Exists"));
		server.stop(0);
		publishFromEditor("Free");
		GameHarness.waitForLabel(ChangeableText.getText("NetworkMessage_No_Server"));
		// Neither the refused publish nor the one that failed to reach the server counts or is
		// stored.
		assertEquals(0, PreferenceStore.getPublishedLevelsCount());
		assertEquals("", PreferenceStore.getPublishedLevels());
	}

	@Test
	public void readsFourFieldsALevelAndDropsABrokenTrailingGroup() {
		// Each level takes four <br> fields: name, data, id, score. The last group, C and c, has
		// only two, so only A and B are read.
		Array<NetworkLevel> levels = NetworkUtility.getLevelsFromRequestString("A<br>a<br>7<br>3<br>B<br>b<br>9<br>-2<br>C<br>c");
		assertEquals(2, levels.size);
		assertEquals("B", levels.get(1).getName());
		assertEquals("b", levels.get(1).getData());
		assertEquals(9, levels.get(1).getDbID());
		assertEquals(-2, levels.get(1).getScore());
		// An empty answer gives no levels.
		assertEquals(0, NetworkUtility.getLevelsFromRequestString("").size);
	}

	@Test
	public void keepsTheCustomLevelListWithoutDuplicatesAndReservesAutoSave() throws Exception {
		GameHarness.run(() -> {
			// The name list starts with the Auto Save entry; each name is stored wrapped in
			// semicolons.
			PreferenceStore.getPreferences().putString("CustomLevels", ";Auto Save;");
			PreferenceStore.saveCustomLevel("Hill", "{1}");
			// Saving Hill again keeps one entry in the list and replaces its data with {2}.
			PreferenceStore.saveCustomLevel("Hill", "{2}");
			PreferenceStore.saveCustomLevel("Lake", "{3}");
			assertEquals(";Auto Save;;Hill;;Lake;", PreferenceStore.getLevelNames());
			assertEquals("{2}", PreferenceStore.getCustomLevel("Hill"));

			// Auto Save can neither be deleted nor have its name list entry changed through these
			// calls.
			PreferenceStore.saveCustomLevel("Auto Save", "{4}");
			PreferenceStore.deleteCustomLevel("Auto Save");
			PreferenceStore.deleteCustomLevel("Hill");
			assertEquals(";Auto Save;;Lake;", PreferenceStore.getLevelNames());
			assertEquals(null, PreferenceStore.getCustomLevel("Hill"));
			assertFalse("{4}".equals(PreferenceStore.getEditorLevel()));
			// Deleting Lake leaves only the Auto Save entry in the list.
			PreferenceStore.deleteCustomLevel("Lake");
			return null;
		});
	}

	/**
	 * Opens the community screen with the level select's button; a second tap where the first one only
	 * closed the level select's control hint.
	 */
	private void openCommunity() throws Exception {
		// Returns to the level select first, so every visit opens the screen anew.
		GameHarness.toLevelSelect();
		GameHarness.tapButton(ChangeableText.getText("VictoryScreen_Network"));
		try {
			// A short first wait; when it times out with an AssertionError, the button is tapped
			// once more with the full wait.
			GameHarness.waitFor(() -> game.getScreen() instanceof NetworkScreen, 2);
		} catch (AssertionError e) {
			GameHarness.tapButton(ChangeableText.getText("VictoryScreen_Network"));
			GameHarness.waitFor(() -> game.getScreen() instanceof NetworkScreen, 10);
		}
	}

	/** Publishes a level as the editor's game menu does, from a fresh screen. */
	/** Publishes LEVEL under the name from the editor's game menu. */
	private void publishFromEditor(String name) throws Exception {
		// A fresh game from GameHarness.start, which this local hides the field game from.
		PufPufGame game = GameHarness.start();
		GameHarness.run(() -> {
			PreferenceStore.setEditorTutorialShown(true);
			game.openEditor(LEVEL);
			game.getEditorScreen().showEditorDialogGame();
			return null;
		});
		GameHarness.tapButton(ChangeableText.getText("EDITOR_TEXT_PUBLISH"));
		// The name field is the visible TextField that is still empty.
		GameHarness.waitFor(() -> GameHarness.call(() -> GameHarness.find(TextField.class, "")) != null, 10);
		TextField field = GameHarness.find(TextField.class, "");
		GameHarness.run(() -> {
			field.setText(name);
			return null;
		});
		// The second tap on Publish sends the level under the name typed in.
		GameHarness.tapButton(ChangeableText.getText("EDITOR_TEXT_PUBLISH"));
	}

	/** Taps a sort button once the throttle of the last request has passed. */
	private void tapSortButton(String key) throws Exception {
		// Waits out the request throttle so the sort's request is not dropped.
		Thread.sleep(400);
		GameHarness.tapButton(ChangeableText.getText(key));
	}

	/** Waits until the level list holds the levels of these names, in this order. */
	private void waitForList(String... names) throws Exception {
		List<String> expected = new ArrayList<String>(List.of(names));
		// Reads the shown names on the game thread in list order; an empty names argument waits
		// for an empty list.
		GameHarness.waitFor(() -> expected.equals(GameHarness.call(() -> GameHarness.run(() -> {
			List<String> shown = new ArrayList<String>();
			for (NetworkLevel level : levelList().getItems()) {
				shown.add(level.getName());
			}
			return shown;
		}))), 10);
	}

	@SuppressWarnings("unchecked")
	private static StarList<NetworkLevel> levelList() {
		// The first visible StarList in the actor tree is taken to be the level list.
		return all(StarList.class).first();
	}

	/** The visible Previous and Next buttons. */
	private static Array<ImageButton> pagingButtons() throws Exception {
		// Every visible ImageButton counts, so this expects no other image buttons on the screen.
		return GameHarness.run(() -> all(ImageButton.class));
	}

	/** Dislike and like, left to right: the images with a click listener. */
	private static Array<Image> thumbs() throws Exception {
		return GameHarness.run(() -> {
			Array<Image> thumbs = new Array<Image>();
			for (Image image : all(Image.class)) {
				// Only images whose first listener is a ClickListener count as thumbs.
				if (image.getListeners().size > 0 && image.getListeners().first() instanceof ClickListener) {
					thumbs.add(image);
				}
			}
			// Sorted by x, so index 0 is the dislike and index 1 the like.
			thumbs.sort((a, b) -> Float.compare(a.getX(), b.getX()));
			return thumbs;
		});
	}

	private static <A extends Actor> Array<A> all(Class<A> type) {
		Array<A> found = new Array<A>();
		collect(GameHarness.stage().getRoot(), type, found);
		return found;
	}

	private static <A extends Actor> void collect(Group group, Class<A> type, Array<A> found) {
		for (Actor child : group.getChildren()) {
			// An invisible actor is skipped along with all its children.
			if (child.isVisible()) {
				if (type.isInstance(child)) {
					found.add(type.cast(child));
				}
				if (child instanceof Group) {
					collect((Group) child, type, found);
				}
			}
		}
	}

	/** Taps the list row of the given index, as a player does. */
	private static void tapItem(int index) throws Exception {
		GameHarness.run(() -> {
			StarList<NetworkLevel> list = levelList();
			// A point a quarter of the width in, in the middle of the row counted from the top:
			// with height 300, row height 50 and index 1, y = 300 − 50 × 1.5 = 225.
			Vector2 pos = list.localToStageCoordinates(new Vector2(list.getWidth() / 4, list.getHeight() - list.getItemHeight() * (index + 0.5f)));
			// Converts stage coordinates to screen coordinates, in which the input processor
			// expects touches.
			GameHarness.stage().stageToScreenCoordinates(pos);
			InputProcessor input = Gdx.input.getInputProcessor();
			// A touch down and up at the same point act as a tap.
			input.touchDown((int) pos.x, (int) pos.y, 0, 0);
			input.touchUp((int) pos.x, (int) pos.y, 0, 0);
			return null;
		});
	}

	/** Waits for the victory screen's button to be enabled after the score count and taps it. */
	private static void tapEnabledButton(String text) throws Exception {
		awaitEnabledButton(text);
		GameHarness.tapButton(text);
	}

	/** Waits for the victory screen's button to be enabled after the score count and returns it. */
	private static TextButton awaitEnabledButton(String text) throws Exception {
		GameHarness.waitFor(() -> GameHarness.call(() -> {
			TextButton button = GameHarness.find(TextButton.class, text);
			return button != null && !button.isDisabled();
		}), 20);
		// Looked up once more after the wait, to return the enabled button.
		return GameHarness.find(TextButton.class, text);
	}

	/**
	 * Waits for the community level of this name to run, which an empty sky wins at once, skips the
	 * starfall's 15 seconds on the level's clock and waits for the victory screen.
	 */
	private void winCommunityLevel(String name) throws Exception {
		GameHarness.waitFor(() -> GameHarness.call(() -> GameHarness.run(() -> game.getScreen() instanceof EditorLevelScreen
				&& ((EditorLevelScreen) game.getScreen()).getNetworkLevel().getName().equals(name)
				&& ((EditorLevelScreen) game.getScreen()).isStarfallActive())), 20);
		GameHarness.run(() -> {
			// The screen's private level clock is moved 20 seconds on, past the starfall's 15.
			Field clock = AbstractGameScreen.class.getDeclaredField("elapsedTime");
			clock.setAccessible(true);
			clock.setFloat(game.getScreen(), clock.getFloat(game.getScreen()) + 20);
			return null;
		});
		GameHarness.waitFor(() -> game.getScreen() instanceof VictoryScreen, 10);
	}

	private static JDialog inputDialog() {
		// Returns the first showing JDialog, or null while none is open.
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	/**
	 * Depth-first search that returns the first component of the type, or null if none is found.
	 */
	private static <C> C find(Container container, Class<C> type) {
		for (java.awt.Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				C found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Publishes a level on the stand-in; returns its id. */
	private long publish(String name, String level) throws Exception {
		return Long.parseLong(publishWithSecret(name, level)[0]);
	}

	/** Publishes a level on the stand-in; returns its id and its delete secret. */
	private String[] publishWithSecret(String name, String level) throws Exception {
		// Name and level JSON are URL-encoded for the form body; the answer is split at <br> into
		// the id and the secret.
		return post("type=7&name=" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&level="
				+ URLEncoder.encode(level, StandardCharsets.UTF_8)).split("<br>");
	}

	private String post(String form) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers.ofString(form))
				.header("Content-Type", "application/x-www-form-urlencoded").build();
		// A new client for each call; the response body is returned as a string.
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}
}
