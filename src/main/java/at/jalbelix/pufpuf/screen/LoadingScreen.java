/*
 * Loads assets a step at a time while a centred loading label is drawn. show prepares the asset
 * manager, queues the assets and builds the stage. render then draws the label each frame and
 * advances loading until the manager reports completion. After that it finalizes the assets,
 * initializes the animation pool and opens the splash screen. hide disposes the stage, so this
 * screen cannot be shown again afterwards.
 */
package at.jalbelix.pufpuf.screen;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.utilities.AnimationPool;
import at.jalbelix.pufpuf.utilities.EFontType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Loads the game's assets while showing a loading text, then opens the splash screen.
 */
public class LoadingScreen implements Screen {
	private PufPufGame game;
	private Stage stage;
	private FitViewport viewport;

	public LoadingScreen(PufPufGame game) {
		this.game = game;
	}

	@Override
	public void show() {
		// The skins must be loaded first: the loading text is drawn with them while the rest
		// loads.
		game.getAssetProvider().initAssetManager();
		game.getAssetProvider().reload(false);

		OrthographicCamera camera = new OrthographicCamera();
		viewport = new FitViewport(PufPufGame.WIDTH, PufPufGame.HEIGHT, camera);
		// Moves the camera to the centre of the virtual area, so the world origin sits at the
		// bottom left of the fit viewport.
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
		stage = new Stage(viewport);

		Label label = new Label(ChangeableText.getText("LoadingScreen_text"), game.getAssetProvider().getSkin1());
		// The style is copied, so swapping its font leaves the skin's shared label style
		// unchanged.
		LabelStyle labelStyle = new LabelStyle(label.getStyle());
		labelStyle.font = game.getAssetProvider().getFont(EFontType.T_3);
		label.setStyle(labelStyle);

		Table table = new Table();
		table.setFillParent(true);
		table.add(label);
		stage.addActor(table);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();

		// Each update call loads part of the queue and returns true only once everything is
		// loaded, so the label keeps drawing until then.
		if (game.getAssetProvider().getAssetManager().update()) {
			game.getAssetProvider().finalizeLoading();
			AnimationPool.init();
			game.setScreen(new SplashScreen(game, null));
		}
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// Leaving the screen frees its stage.
		dispose();
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
