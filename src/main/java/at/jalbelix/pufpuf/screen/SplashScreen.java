/*
 * Shows the opening title screen: an orange title label that grows from a tenth of its size to
 * full size, above a button that plays click effects and switches to LevelSelectScreen. The
 * constructor tears down the current game screen and records whether the language dialog was
 * requested. show builds the camera, viewport, stage and widgets, and render advances the grow
 * animation on each frame before drawing the stage. The language dialog appears on first launch or
 * on request, and hide releases the stage.
 */
package at.jalbelix.pufpuf.screen;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.enums.EAction;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.utilities.EFontType;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * The splash screen displays the play button in the start of the game
 * 
 * 
 */
public class SplashScreen implements Screen {

	private PufPufGame game;

	private OrthographicCamera camera;
	private FitViewport viewport;
	private Stage stage;

	private Table table;

	private Label labelTitle;
	private float lastFontIncrease;
	private float totalTimePassed;
	/**
	 * Set only by the SHOW_LANGUAGE_DIALOG action; show also opens the dialog on its own when the
	 * store says the question was never shown.
	 */
	private boolean showLanguageDialog;

	public SplashScreen(PufPufGame game, EAction action) {
		this.table = new Table();
		this.game = game;

		this.game.destroyGameScreen();

		if (action == EAction.SHOW_LANGUAGE_DIALOG) {
			this.showLanguageDialog = true;
		}
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		viewport = new FitViewport(PufPufGame.WIDTH, PufPufGame.HEIGHT, camera);
		viewport.apply();

		// Centers the camera on the virtual area so its bottom-left corner is the world origin;
		// resize repeats this after each viewport update.
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);

		stage = new Stage(viewport);
		// The stage has to receive input, or the button would never get its clicks.
		Gdx.input.setInputProcessor(stage);

		labelTitle = new Label(ChangeableText.getText("SplashScreen_title"), game.getAssetProvider()
				.getSkin1(), "default");
		// Copies the skin style before changing color and font, so other labels that use the
		// skin's default style stay unchanged.
		LabelStyle labelStyle = new LabelStyle(labelTitle.getStyle());
		labelStyle.fontColor = Color.ORANGE;
		labelStyle.font = game.getAssetProvider().getFont(EFontType.T_5);
		labelTitle.setStyle(labelStyle);
		labelTitle.setAlignment(Align.center);
		table.add(labelTitle).padBottom(100 / PufPufGame.RESOLUTION_TYPE);
		table.row();

		final TextButton button = new TextButton(ChangeableText.getText("SplashScreen_title_text"),
				game.getAssetProvider().getSkin1(), "default");
		button.setWidth(350f);

		// Ready button to start game
		button.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				labelTitle.setFontScale(1.0f);
				game.getAssetProvider().playButtonClickedSpecialEffects();
				((PufPufGame) Gdx.app.getApplicationListener()).setScreen(new LevelSelectScreen(game));
			}
		});
		TextButtonStyle textButtonStyle = new TextButtonStyle(button.getStyle());
		textButtonStyle.font = game.getAssetProvider().getFont(EFontType.T_4);
		button.setStyle(textButtonStyle);

		// Table

		table.add(button);
		table.setFillParent(true);
		stage.addActor(table);

		// Sound
		game.getAssetProvider().playSound("sound/Sound_Intro_Title.mp3");

		// Starting at 0.1 lets render grow the title; at 0.002 per frame it takes about 450
		// frames, roughly 7.5 s at 60 fps, to pass 1.0.
		labelTitle.setFontScale(0.1f);

		if (showLanguageDialog || !PreferenceStore.isLanguageQuestionShown()) {
			Utility.showLanguageQuestionDialog(stage);
			PreferenceStore.setLanguageQuestionShown(true);
			// With the dialog up, the title appears at full size at once instead of growing.
			labelTitle.setFontScale(1.0f);
		}
	}

	@Override
	public void render(float delta) {
		camera.update();

		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		lastFontIncrease += delta;
		totalTimePassed += delta;

		// The 0.001 s threshold is met on nearly every frame, so growth is per frame rather than
		// per second; the scaleY check stops it once the scale passes 1, for example at 1.002.
		if (lastFontIncrease >= 0.001f && labelTitle.getFontScaleY() <= 1f) {
			lastFontIncrease = 0;
			labelTitle.setFontScale(labelTitle.getFontScaleX() + 0.002f, labelTitle.getFontScaleY() + 0.002f);
		}

		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height);
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// Frees the stage as soon as the screen is hidden; show builds a new stage each time it
		// runs.
		dispose();
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

}
