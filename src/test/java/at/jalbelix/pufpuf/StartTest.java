package at.jalbelix.pufpuf;

import static org.junit.Assert.assertTrue;

import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.screen.LevelSelectScreen;

import org.junit.Test;

public class StartTest {

	@Test
	public void loadingScreenHandsOverToSplashAndPlayOpensLevelSelect() throws Exception {
		PufPufGame game = GameHarness.start();
		// The first start asks for the language.
		GameHarness.tapButton(ChangeableText.getText("EDITOR_MENU_OKAY"));
		GameHarness.tapButton(ChangeableText.getText("SplashScreen_title_text"));
		GameHarness.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10);
	}
}
