package at.jalbelix.pufpuf;

import static org.junit.Assert.assertTrue;

import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.LevelSelectScreen;
import at.jalbelix.pufpuf.screen.SplashScreen;

import org.junit.Test;

public class StartTest {

	@Test
	public void loadingScreenHandsOverToSplashAndPlayOpensLevelSelect() throws Exception {
		PufPufGame game = GameHarness.start();
		// Other tests may have run first: show the splash of a first start again.
		GameHarness.run(() -> {
			PreferenceStore.setLanguageQuestionShown(false);
			game.setScreen(new SplashScreen(game, null));
			return null;
		});
		// The first start asks for the language.
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		GameHarness.tapButton(ChangeableText.getText("SplashScreen_title_text"));
		GameHarness.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10);
	}
}
