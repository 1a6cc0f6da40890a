/*
 * Drives the menus of the running game as a player would. It finds visible actors by type and text
 * through GameHarness, taps them through the input processor, waits for the next screen or dialog,
 * and then checks the preferences and game state they change. Tests first set the preferences they
 * depend on, such as tutorials already shown or skins available, because all of them share one
 * game and one preference folder. Some tests capture standard output in out to check what the host
 * side prints. The @After step puts back System.out and English after each test, so a test that
 * fails midway leaves no German texts or captured stream to the next one.
 */
package at.jalbelix.pufpuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.jalbelix.pufpuf.actors.LanguageFlagActor;
import at.jalbelix.pufpuf.data.SkillNode;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.enums.ESkinType;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.player.PlayerData;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.AbstractGameScreen;
import at.jalbelix.pufpuf.screen.LevelSelectScreen;
import at.jalbelix.pufpuf.screen.SkillTreeScreen;
import at.jalbelix.pufpuf.screen.SkinScreen;
import at.jalbelix.pufpuf.screen.SplashScreen;
import at.jalbelix.pufpuf.utilities.EFontType;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The menus as a player runs them: splash and language, the level select's dialogs, heroes and
 * the skill tree.
 */
public class MenusTest {
	/**
	 * Receives standard output in the tests that redirect it; the printed lines are checked as
	 * text.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;

	@After
	public void english() throws Exception {
		System.setOut(stdout);
		GameHarness.run(() -> {
			// Texts are looked up through ChangeableText, so later tests find English labels.
			ChangeableText.setLanguage("en");
			return null;
		});
	}

	@Test
	public void firstStartAsksLanguageAndTheFlagCyclesGermanFrenchEnglish() throws Exception {
		PufPufGame game = GameHarness.start();
		GameHarness.run(() -> {
			ChangeableText.setLanguage("en");
			// Clearing the flag makes the new splash screen ask for the language, and the screen
			// marks it as asked.
			PreferenceStore.setLanguageQuestionShown(false);
			game.setScreen(new SplashScreen(game, null));
			return null;
		});
		assertTrue(PreferenceStore.isLanguageQuestionShown());
		// The title's large font keeps all its letters on one glyph page.
		assertEquals(1, game.getAssetProvider().getFont(EFontType.T_5).getRegions().size);
		// Each flag tap moves on one language: English to German, German to French, French to
		// English; the Spielen and Sprache texts show the German screen is built.
		tapFlag();
		GameHarness.waitFor(() -> GameHarness.call(() -> GameHarness.find(TextButton.class, "Spielen")) != null, 10);
		assertNotNull(GameHarness.find(Label.class, "Sprache"));
		tapFlag();
		GameHarness.waitFor(() -> GameHarness.call(() -> GameHarness.find(TextButton.class, "Jouer")) != null, 10);
		assertNotNull(GameHarness.find(Label.class, "Langue"));
		assertEquals("fr", PreferenceStore.getLanguageLocale().getLanguage());
		// Images such as Control_en keep the English ones for French.
		assertEquals("en", game.getLanguage());
		tapFlag();
		// Once English is stored, the OK button closes the language dialog, and the flag goes with
		// it.
		GameHarness.waitFor(() -> PreferenceStore.getLanguageLocale().getLanguage().equals("en"), 10);
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		assertNull(GameHarness.find(LanguageFlagActor.class, ""));
		// The title text is on the Play button, which opens the level select.
		GameHarness.tapButton(ChangeableText.getText("SplashScreen_title_text"));
		GameHarness.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10);
	}

	@Test
	public void optionsDialogKeepsItsSettingsInThePreferences() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		GameHarness.run(() -> {
			// playerSpeed is written as 2 so the speed button starts from a known value; one tap
			// gives 3.
			PreferenceStore.getPreferences().putFloat("playerSpeed", 2f);
			PreferenceStore.setMusicVolume(1f);
			PreferenceStore.setSkillTreeTutorialShown(true);
			return null;
		});
		GameHarness.tapButton(ChangeableText.getText("LevelScreen_Options"));
		// Tapped directly rather than through tapButton, so nothing waits for the options dialog
		// to close before the next taps.
		GameHarness.tap(GameHarness.find(TextButton.class, ChangeableText.getText("SliderLabel")));
		assertEquals(3f, PreferenceStore.getPreferences().getFloat("playerSpeed"), 0f);
		// The first slider is the music volume; a tap on its middle sets half.
		GameHarness.tap(GameHarness.find(Slider.class, ""));
		assertEquals(0.5f, PreferenceStore.getMusicVolume(), 0.01f);
		// Reset tutorial clears the skill tree tutorial flag set above.
		GameHarness.tap(GameHarness.find(TextButton.class, ChangeableText.getText("RESET_TUTORIAL_TEXT")));
		assertFalse(PreferenceStore.isSkillTreeTutorialShown());
		// The flag switches to German and opens the options again on a new screen.
		tapFlag();
		// Tempo is the German speed button, found once the options are open again on the new
		// screen.
		GameHarness.waitFor(() -> GameHarness.call(() -> GameHarness.find(TextButton.class, "Tempo")) != null, 10);
		assertEquals("de", game.getLanguage());
		GameHarness.tapButton(ChangeableText.getText("OPEN_STORE"));
		// The store shows the same coin count as PlayerData, now in German.
		assertNotNull(GameHarness.find(Label.class, ChangeableText.getText("STORE_YOU_HAVE_COINS", "" + game.getPlayerData().getCoins())));
	}

	@Test
	public void controlsHintShowsUntilTheFirstTouchAndThenStaysAway() throws Exception {
		// controlDialogShown is private and static, so it is reached by reflection;
		// setBoolean(null, ...) writes the static field.
		Field shown = LevelSelectScreen.class.getDeclaredField("controlDialogShown");
		shown.setAccessible(true);
		PufPufGame game = GameHarness.start();
		// Set on the render thread with the new screen, so no screen built without the hint renders.
		GameHarness.run(() -> {
			shown.setBoolean(null, false);
			game.setScreen(new LevelSelectScreen(game));
			return null;
		});
		// controlImage is read on the render thread; while it is on a stage, the hint is showing.
		Image hint = GameHarness.run(() -> field(game.getScreen(), "controlImage"));
		assertNotNull(hint.getStage());
		// A tap on the title label takes the hint off the stage.
		GameHarness.tap(GameHarness.find(Label.class, ChangeableText.getText("LevelScreen_title")));
		assertNull(hint.getStage());
		// With the flag now set, a new level select holds no hint image at all.
		GameHarness.toLevelSelect();
		assertNull(GameHarness.run(() -> field(game.getScreen(), "controlImage")));
	}

	@Test
	public void shareButtonsCallTheHost() throws Exception {
		GameHarness.toLevelSelect();
		System.setOut(new PrintStream(out, true));
		// The Facebook and Google+ buttons are the only image buttons, in that order.
		List<ImageButton> share = GameHarness.all(ImageButton.class, "");
		GameHarness.tap(share.get(0));
		GameHarness.tap(share.get(1));
		// Each tap prints one line; carriage returns are removed so the check holds with either
		// line ending.
		assertEquals("Share stand-in: Facebook\nShare stand-in: Google+\n", out.toString().replace("\r", ""));
	}

	@Test
	public void shopOffersPackagesAndUpgradeButTheBillingStandInGrantsNothing() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		int coins = game.getPlayerData().getCoins();
		System.setOut(new PrintStream(out, true));
		// The coin counter opens the shop.
		GameHarness.tap(GameHarness.find(Label.class, "x " + coins));
		// Buttons whose text holds the euro sign are the coin packages; there must be four, and
		// each is tapped once.
		List<TextButton> packages = GameHarness.all(TextButton.class, "€");
		assertEquals(4, packages.size());
		for (TextButton coinPackage : packages) {
			GameHarness.tap(coinPackage);
		}
		// The shop offers no watch-ad button.
		assertNull(GameHarness.find(TextButton.class, ChangeableText.getText("LevelScreen_Watch_Add")));
		GameHarness.tapButton(ChangeableText.getText("LevelScreen_Upgrade_Game"));
		// The output must name packages a to d in order and then report premium not bought, and
		// coins and the premium flag stay as they were.
		assertTrue(out.toString().matches("(?s)Billing stand-in: package_coins_a.*_b.*_c.*_d.*premium not bought.*"));
		assertEquals(coins, game.getPlayerData().getCoins());
		assertFalse(game.getPremiumBought());
	}

	@Test
	public void heroesShowsPreviewSelectsUnlockedHeroForTheNextLevelAndTellsWhenLockedOnesUnlock() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		GameHarness.run(() -> {
			// The heroes tutorial is unshown so it can be walked through, hero 2 is unlocked and
			// hero 3 locked, the normal level tutorial is marked shown for the level loaded at the
			// end, and hero 1 is selected.
			PreferenceStore.setHeroesTutorialShown(false);
			PreferenceStore.setSkinAvailable(ESkinType.SKIN_2, true);
			PreferenceStore.setSkinAvailable(ESkinType.SKIN_3, false);
			PreferenceStore.setLevelTutorialShown(ELevelType.NORMAL, true);
			game.getPlayerData().setSelectedSkin(ESkinType.SKIN_1);
			return null;
		});
		GameHarness.tapButton(ChangeableText.getText("LevelScreen_Select_Character"));
		GameHarness.waitFor(() -> game.getScreen() instanceof SkinScreen, 10);
		// Continue, then OK, take the heroes tutorial through its two dialogs, after which it is
		// stored as shown.
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_CONTINUE"));
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		assertTrue(PreferenceStore.isHeroesTutorialShown());
		// The preview shows hero 1's name and speed text, as hero 1 is selected.
		assertNotNull(GameHarness.find(Label.class, ChangeableText.getSkinCharacterName(ESkinType.SKIN_1)));
		assertNotNull(GameHarness.find(Label.class, ChangeableText.getText("SkinScreen_Skin1_Speed")));

		// The second select button, at index 1, picks hero 2, and the preview switches to its
		// description and precision text.
		GameHarness.tap(GameHarness.all(TextButton.class, ChangeableText.getText("SkinScreen_Select_Skin")).get(1));
		assertEquals(ESkinType.SKIN_2, game.getPlayerData().getSelectedSkin());
		assertNotNull(GameHarness.find(Label.class, ChangeableText.getSkinCharacterDescription(ESkinType.SKIN_2)));
		assertNotNull(GameHarness.find(Label.class, ChangeableText.getText("SkinScreen_Skin2_Precission")));

		// Hero 3 is locked, so Unlock shows the level that unlocks it, 16, and its cost from
		// BalancingProvider; the selected hero does not change.
		GameHarness.tap(GameHarness.find(TextButton.class, ChangeableText.getText("SkinScreen_Unlock")));
		assertNotNull(GameHarness.find(Label.class, ChangeableText.getText("SkinScreen_LockedHero", "16")));
		assertNotNull(GameHarness.find(Label.class, ChangeableText.getText("SkinScreen_Costs") + BalancingProvider.getSkinCost(ESkinType.SKIN_3)));
		GameHarness.tapButton(ChangeableText.getText("SkinScreen_Close"));
		assertEquals(ESkinType.SKIN_2, game.getPlayerData().getSelectedSkin());

		// The coin icon, the first image, opens the shop.
		GameHarness.tap(GameHarness.find(Image.class, ""));
		// The shop is closed, and Back returns to the level select.
		GameHarness.tapButton(ChangeableText.getText("LevelScreen_Close"));
		GameHarness.tapButton(ChangeableText.getText("SkinScreen_Back"));
		GameHarness.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10);

		// Load Level opens a dialog whose Load button starts a level.
		GameHarness.tap(GameHarness.find(TextButton.class, ChangeableText.getText("LevelScreen_Load_Level")));
		GameHarness.tapButton(ChangeableText.getText("LevelScreen_Load"));
		// Waits up to 20 seconds for a game screen with a player, reading both on the render
		// thread.
		GameHarness.waitFor(() -> GameHarness.call(() -> GameHarness.run(() -> game.getScreen() instanceof AbstractGameScreen
				&& ((AbstractGameScreen) game.getScreen()).getPlayer() != null)), 20);
		// The name of the first animation frame shows which hero's images the player uses: hero 2,
		// as selected.
		String frame = GameHarness.run(() -> ((AtlasRegion) ((AbstractGameScreen) game.getScreen()).getPlayer().getAnimation().getKeyFrames()[0]).name);
		assertEquals("player_animation_skin2_part100", frame);
	}

	@Test
	public void skillTreeSellsAnUnlockableSkillKeepsItAndSendsThePoorToTheShop() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		GameHarness.run(() -> {
			// All 23 skills are off, coins are set to 1000, and the skill tree tutorial is
			// unshown, so prices and locks start from a known state.
			PreferenceStore.setSkillTreeTutorialShown(false);
			for (int i = 1; i <= 23; i++) {
				PreferenceStore.setSkillEnabled(i, false);
			}
			PreferenceStore.updateCoinAmount(1000 - PreferenceStore.getCoinAmount());
			return null;
		});
		GameHarness.tapButton(ChangeableText.getText("LevelScreen_Upgrade_Character"));
		GameHarness.waitFor(() -> game.getScreen() instanceof SkillTreeScreen, 10);
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_CONTINUE"));
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		assertTrue(PreferenceStore.isSkillTreeTutorialShown());

		// Health 3 waits for health 1 and 2.
		GameHarness.tap(node(3));
		// Node 3 still has locked parents, so the can't-unlock label comes up.
		GameHarness.waitForLabel(ChangeableText.getText("SkillTreeScreen_CantUnlock"));
		GameHarness.tap(node(1));
		// Node 1 can be bought: its title in stars and its description show, after the
		// can't-unlock label has gone away.
		GameHarness.waitForLabel("*" + ChangeableText.getText("SkillNode_Skill_HP_1_Title") + "*");
		assertNotNull(GameHarness.find(Label.class, ChangeableText.getText("SkillNode_Skill_HP_1_Description")));
		GameHarness.waitFor(() -> GameHarness.call(() -> GameHarness.find(Label.class, ChangeableText.getText("SkillTreeScreen_CantUnlock"))) == null, 10);
		// Buying at 250 leaves 1000 - 250 = 750 and raises a new PlayerData's hit points from 500
		// to 550.
		GameHarness.tap(GameHarness.find(TextButton.class, ChangeableText.getText("SkillTreeScreen_BuySkill", "250")));
		assertEquals(750, game.getPlayerData().getCoins());
		assertTrue(PreferenceStore.getSkillEnabled(1));
		assertEquals(550, GameHarness.run(() -> new PlayerData(game, 500, 50, null).getMaxHitPoints()).intValue());

		// Health 2 costs 750; with 700 coins the shop opens and nothing is bought.
		GameHarness.run(() -> PreferenceStore.updateCoinAmount(-50));
		GameHarness.tapButton(ChangeableText.getText("SkillTreeScreen_Back"));
		// Leaving and reopening builds a new tree; the wait holds until node 1 shows unlocked
		// there.
		GameHarness.tapButton(ChangeableText.getText("LevelScreen_Upgrade_Character"));
		GameHarness.waitFor(() -> game.getScreen() instanceof SkillTreeScreen && !GameHarness.call(() -> node(1)).isLocked(), 10);
		GameHarness.tap(node(2));
		// Without enough coins, the buy button opens the store, which shows 700, and skill 2 stays
		// off.
		GameHarness.tap(GameHarness.find(TextButton.class, ChangeableText.getText("SkillTreeScreen_BuySkill", "750")));
		assertNotNull(GameHarness.find(Label.class, ChangeableText.getText("STORE_YOU_HAVE_COINS", "700")));
		assertFalse(PreferenceStore.getSkillEnabled(2));
		GameHarness.tapButton(ChangeableText.getText("LevelScreen_Close"));
		GameHarness.tapButton(ChangeableText.getText("SkillTreeScreen_Back"));
		GameHarness.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10);
	}

	private static SkillNode node(int id) throws Exception {
		// Returns the first visible node with the id, or null when none is on the stage.
		for (SkillNode node : GameHarness.all(SkillNode.class, "")) {
			if (node.getID() == id) {
				return node;
			}
		}
		return null;
	}

	private static void tapFlag() throws Exception {
		// Waits up to 10 seconds for the flag, then taps it; the flag is found by its type alone.
		GameHarness.waitFor(() -> GameHarness.call(() -> GameHarness.find(LanguageFlagActor.class, "")) != null, 10);
		GameHarness.tap(GameHarness.find(LanguageFlagActor.class, ""));
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}
