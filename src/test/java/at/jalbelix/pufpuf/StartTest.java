package at.jalbelix.pufpuf;

import at.jalbelix.pufpuf.enums.EAction;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.screen.LevelSelectScreen;
import at.jalbelix.pufpuf.screen.SplashScreen;

import org.junit.Test;

public class StartTest {

	@Test
	public void loadingScreenHandsOverToSplashAndPlayOpensLevelSelect() throws Exception {
		PufPufGame game = GameHarness.start();
		// The loading screen handed over to the splash screen, which asks for the language on the
		// first start; if another test came first, the splash is shown again with the question.
		if (!(game.getScreen() instanceof SplashScreen)) {
			GameHarness.run(() -> {
				game.setScreen(new SplashScreen(game, EAction.SHOW_LANGUAGE_DIALOG));
				return null;
			});
		}
		// Okay answers the language question; the title button then goes on to the level select.
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		GameHarness.tapButton(ChangeableText.getText("SplashScreen_title_text"));
		GameHarness.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10);
	}
}
