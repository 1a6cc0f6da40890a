/*
 * Each call to show builds a fresh stage holding three buttons stacked in a table: resume, retry
 * and a return to wherever the level was opened from. The label and action of the last two follow
 * game.getDestination(), which may be the level screen, the editor or the network screen. hide
 * disposes the stage, and a later show builds it again.
 */
package at.jalbelix.pufpuf.screen;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.EDestination;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.screen.editor.EditorLevelScreen;
import at.jalbelix.pufpuf.utilities.EFontType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * In-game options menu: return to the game, retry the level or go back to where the level was started from.
 */
public class OptionsScreen implements Screen {

    private OrthographicCamera camera;
    private FitViewport viewport;

    private Stage stage;
    private Table table = new Table();
    private TextButton buttonBack;
    private TextButton buttonRetry;
    private TextButton buttonBackToOrigin;

    private PufPufGame game;

    public OptionsScreen(PufPufGame game) {
        this.game = game;
    }

    @Override
    public void show() {

        camera = new OrthographicCamera();
        // Lays out against a fixed virtual WIDTH by HEIGHT and letterboxes to fit the window.
        // Centering the camera puts the virtual origin at the bottom-left.
        viewport = new FitViewport(PufPufGame.WIDTH, PufPufGame.HEIGHT, camera);
        viewport.apply();
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);

        stage = new Stage(viewport);

        // Gap between the button rows, scaled down by the resolution type.
        table.defaults().space(100 / PufPufGame.RESOLUTION_TYPE);

        buttonBack = new TextButton(ChangeableText.getText("OptionScreen_BackToGame"), game.getAssetProvider().getSkin1(), "default");
        buttonBack.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                game.getAssetProvider().playButtonClickedEffects();
                ((PufPufGame)Gdx.app.getApplicationListener()).setGameScreen();
            }
        });

        buttonRetry = new TextButton(ChangeableText.getText("VictoryScreen_TryAgain"), game.getAssetProvider().getSkin1(), "default");
        buttonRetry.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                game.getAssetProvider().playButtonClickedEffects();
                // The game is reset before any level is loaded again.
                game.resetGame();

                switch (game.getDestination()) {
                    case LevelScreen:
                        game.loadLevel(game.getGameScreen().getLevelID(), OptionsScreen.this);
                        break;
                    case Editor:
                        game.loadEditorLevel(game.getGameScreen().levelData, null, true);
                        break;
                    case Network:
                        // Retrying a network level reads the network level back from the game
                        // screen, which requires that screen to be an EditorLevelScreen; otherwise
                        // the cast throws ClassCastException. The editor case passes no network
                        // level.
                        game.loadEditorLevel(game.getGameScreen().levelData, ((EditorLevelScreen)game.getGameScreen()).getNetworkLevel(), true);
                        break;
                }
            }
        });

        // buttonBackToOrigin is only assigned for these three destinations, and the listener setup
        // below dereferences it.
        switch (game.getDestination()) {
            case LevelScreen:
                buttonBackToOrigin = new TextButton(ChangeableText.getText("VictoryScreen_SkyGarden"), game.getAssetProvider().getSkin1(), "default");
                break;
            case Editor:
                buttonBackToOrigin = new TextButton(ChangeableText.getText("VictoryScreen_Editor"), game.getAssetProvider().getSkin1(), "default");
                break;
            case Network:
                buttonBackToOrigin = new TextButton(ChangeableText.getText("VictoryScreen_Network"), game.getAssetProvider().getSkin1(), "default");
                break;
        }
        buttonBackToOrigin.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                game.getAssetProvider().playButtonClickedEffects();
                game.resetGame();

                switch (game.getDestination()) {
                    case LevelScreen:
                        game.setScreen(new LevelSelectScreen(game));
                        break;
                    case Editor:
                        game.openEditor();
                        break;
                    case Network:
                        game.setScreen(new NetworkScreen(game));
                        break;
                }
            }
        });

        // Copying the skin's style lets the font be changed without altering the skin's shared
        // default style. The single copy is then shared by all three buttons.
        TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle(buttonBack.getStyle());
        bStyle.font = game.getAssetProvider().getFont(EFontType.T_4);
        buttonBack.setStyle(bStyle);
        buttonRetry.setStyle(bStyle);
        buttonBackToOrigin.setStyle(bStyle);

        table.add(buttonBack).row();
        table.add(buttonRetry).row();
        table.add(buttonBackToOrigin).row();

        // The table takes the stage's size, which centres the stacked buttons on screen.
        table.setFillParent(true);
        stage.addActor(table);

        // The stage must be the input processor for the buttons to receive clicks.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        camera.update();
        Gdx.gl.glClearColor(0f, 0f, 0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act with no argument advances the actors by the frame's delta time before drawing.
        stage.act();
        stage.draw();

    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        // The camera is centred again after every viewport update so the layout stays aligned with
        // the new window size.
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // The stage is disposed as soon as the screen is hidden, so only a new show makes it
        // usable again.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
