/*
 * Shows the hero selection screen: a showcase of the selected skin (name, description, stat lines,
 * picture), a row with one button per skin that either selects it or opens a dialog with its cost,
 * a coin counter and a back button to the level select screen. show builds the whole scene2d stage
 * and must run before render or resize, because both use the camera, viewport, batch and
 * placeholder images it creates. Each frame, render uses its own batch to draw the background and
 * four looping skin animations at the stage positions of four hidden placeholder images, then
 * draws the stage on top. While shown, the screen listens to player data for coin changes, and it
 * detaches itself in dispose, which hide calls.
 */
package at.jalbelix.pufpuf.screen;

import static at.jalbelix.pufpuf.PufPufGame.RESOLUTION_TYPE;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.enums.ESkinType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.player.EPlayerDataEvent;
import at.jalbelix.pufpuf.player.IPlayerDataEventListener;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.EFontType;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class SkinScreen implements Screen, IPlayerDataEventListener {
    /**
     * Seconds accumulated by render; it is the state time for all four looping animations.
     */
    float elapsedTime = 0;
    private PufPufGame game;
    private OrthographicCamera camera;
    private Stage stage;
    private SpriteBatch batch;
    private Sprite background;

    //screen specific
    private FitViewport viewport;
    private Table tableShowCase;
    private Image selectedImage;
    private ESkinType selectedSkin;

    private Animation<TextureRegion> animation1;
    private Animation<TextureRegion> animation2;
    private Animation<TextureRegion> animation3;
    private Animation<TextureRegion> animation4;

    private boolean boughtSkin = false;
    private boolean initialized = false;
    /**
     * Stage coordinates of the four hidden placeholder images. They are static, so every instance
     * shares them, but each new screen starts with initialized false and overwrites them on its
     * first frame.
     */
    private static Vector2 stagePosition1;
    private static Vector2 stagePosition2;
    private static Vector2 stagePosition3;
    private static Vector2 stagePosition4;

    private Image image1;
    private Image image2;
    private Image image3;
    private Image image4;
    /**
     * Both labels are refreshed by setSelectedImage from the player's selected skin.
     */
    private Label labelSelectedSkinCharacterName;
    private Label labelSelectedSkinCharacterDescription;
    private Label labelSpeed;
    private Label labelPrecission;
    private Label labelCoinAmount;
    private Table rootTable;

    public SkinScreen(PufPufGame game) {
        this.game = game;
    }

    @Override public void render(float delta) {
        elapsedTime += delta;

        camera.update();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        // The projection comes from the FitViewport's camera, so the background and animations are
        // drawn in the same world units as the stage.
        batch.setProjectionMatrix(camera.combined);
        // Blending is off for the opaque background and turned back on so the animation frames
        // keep their transparency.
        batch.disableBlending();
        batch.draw(background, 0, 0);
        batch.enableBlending();

        // Positions are read on the first frame instead of in show, because by then show has
        // already drawn the stage once and the tables have laid out the placeholder images.
        // Reading them before layout would place every animation at the origin.
        if (!initialized || boughtSkin) {
            stagePosition1 = image1.localToStageCoordinates(new Vector2());
            stagePosition2 = image2.localToStageCoordinates(new Vector2());
            stagePosition3 = image3.localToStageCoordinates(new Vector2());
            stagePosition4 = image4.localToStageCoordinates(new Vector2());

            initialized = true;
            boughtSkin = false;
        }

        // With 0.2 s per frame and looping on, an elapsedTime of 0.5 gives frame index 2, wrapped
        // around by the number of frames.
        batch.draw(animation1.getKeyFrame(elapsedTime, true), stagePosition1.x, stagePosition1.y);
        batch.draw(animation2.getKeyFrame(elapsedTime, true), stagePosition2.x, stagePosition2.y);
        batch.draw(animation3.getKeyFrame(elapsedTime, true), stagePosition3.x, stagePosition3.y);
        batch.draw(animation4.getKeyFrame(elapsedTime, true), stagePosition4.x, stagePosition4.y);

        // The batch is ended before the stage draws, because the stage renders through its own
        // batch.
        batch.end();
        // act without an argument advances the stage's actions by the current frame's delta time.
        stage.act();
        stage.draw();
    }

    @Override public void resize(int width, int height) {
        viewport.update(width, height);
        // viewport.update is called without recentring, so the camera is put back in the middle of
        // the world here to keep the background at the origin aligned.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
    }

    @Override public void show() {
        // Runs again on every show because hide disposes the screen, and show recreates the
        // camera, batch and stage each time.
        PufPufGame.getInstance().showAds(true);

        camera = new OrthographicCamera();
        viewport = new FitViewport(PufPufGame.WIDTH, PufPufGame.HEIGHT, camera);
        viewport.apply();
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        batch = new SpriteBatch();
        stage = new Stage(viewport);

        // Needs the stage created above, because the coin table adds itself to it and its click
        // handlers open dialogs on it.
        createCoinTable();
        rootTable = new Table();
        rootTable.setFillParent(true);
        stage.addActor(rootTable);

        Table titleTable = new Table();
        titleTable.setFillParent(true);
        // The title label starts empty. Its copied style, with the T_4 font, is reused below for
        // the selected skin's name.
        Label labelTitle = new Label("", game.getAssetProvider().getSkin1(), "default");
        Label.LabelStyle labelStyle = new Label.LabelStyle(labelTitle.getStyle());
        labelStyle.font = game.getAssetProvider().getFont(EFontType.T_4);
        labelTitle.setStyle(labelStyle);
        labelTitle.setColor(Color.ORANGE);

        titleTable.top().add(labelTitle);
        stage.addActor(titleTable);

        tableShowCase = new Table();
        rootTable.add(tableShowCase).padBottom(200 / RESOLUTION_TYPE).row();

        // Initial showcase state is read from player data. setSelectedImage at the end of show
        // replaces this image once layout has run.
        selectedSkin = game.getPlayerData().getSelectedSkin();
        selectedImage = getSkinImage(selectedSkin);

        labelSelectedSkinCharacterName = new Label(ChangeableText.getSkinCharacterName(game.getPlayerData().getSelectedSkin()), game.getAssetProvider().getSkin1(), "default");
        labelSelectedSkinCharacterName.setStyle(labelStyle);
        labelSelectedSkinCharacterName.setColor(Color.ORANGE);

        labelSelectedSkinCharacterDescription = new Label(ChangeableText.getSkinCharacterDescription(game.getPlayerData().getSelectedSkin()), game.getAssetProvider().getSkin1(), "default");
        Label.LabelStyle labelStyle2 = new Label.LabelStyle();
        labelStyle2.font = game.getAssetProvider().getFont(EFontType.T_2);
        labelSelectedSkinCharacterDescription.setStyle(labelStyle2);

        tableShowCase.add(labelSelectedSkinCharacterName).padTop(50 / RESOLUTION_TYPE).row();
        tableShowCase.add(labelSelectedSkinCharacterDescription).padTop(20 / RESOLUTION_TYPE).row();

        Table tableStats = new Table();
        tableShowCase.add(tableStats);

        // Separate style objects for speed and precision, because updateStatsLabels sets each
        // label's fontColor on its own style, and a shared style would recolour both.
        Label.LabelStyle statsStylePrecission = new Label.LabelStyle();
        statsStylePrecission.font = game.getAssetProvider().getFont(EFontType.T_1);
        Label.LabelStyle statsStyleSpeed = new Label.LabelStyle();
        statsStyleSpeed.font = game.getAssetProvider().getFont(EFontType.T_1);

        labelSpeed = new Label("", game.getAssetProvider().getSkin1(), "default");
        labelSpeed.setStyle(statsStyleSpeed);
        labelPrecission = new Label("", game.getAssetProvider().getSkin1(), "default");
        labelPrecission.setStyle(statsStylePrecission);

        tableStats.add(labelSpeed).row();
        tableStats.add(labelPrecission).row();
        tableStats.add(selectedImage).padTop(20 / RESOLUTION_TYPE).row();

        Table tableSelectSkin = new Table();
        rootTable.add(tableSelectSkin).padBottom(120 / RESOLUTION_TYPE).row();
        tableSelectSkin.defaults().space(50 / RESOLUTION_TYPE);

        // One column per skin value, each with its picture and a select or unlock button. Only
        // indices 0 to 3 are kept as animation placeholders. A further enum value would get a
        // static picture but no animation, or would make getSkinImage throw if it has no case
        // there.
        for (int i = 0; i < ESkinType.values().length; i++) {
            Table tableSkin = new Table();
            tableSelectSkin.add(tableSkin);
            TextButton button = getTextButton(ESkinType.values()[i]);
            Image skin = getSkinImage(ESkinType.values()[i]);
            tableSkin.add(skin).padBottom(25 / RESOLUTION_TYPE).row();
            tableSkin.add(button);

            switch (i) {
                // Hidden, so only the animated frame drawn by render is visible, while the image
                // still reserves its space in the layout.
                case 0: image1 = skin; image1.setVisible(false); break;
                case 1: image2 = skin; image2.setVisible(false); break;
                case 2: image3 = skin; image3.setVisible(false); break;
                case 3: image4 = skin; image4.setVisible(false); break;
                default: break;
            }
        }

        Table backTable = new Table();
        backTable.setFillParent(true);
        stage.addActor(backTable);

        TextButton buttonLevelSelect = new TextButton(ChangeableText.getText("SkinScreen_Back"), game.getAssetProvider().getSkin1(), "default");
        backTable.bottom().add(buttonLevelSelect).padBottom(20 / RESOLUTION_TYPE);

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(buttonLevelSelect.getStyle());
        style.font = game.getAssetProvider().getFont(EFontType.T_3);
        buttonLevelSelect.setStyle(style);

        buttonLevelSelect.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                game.getAssetProvider().playButtonClickedEffects();
                game.setScreen(new LevelSelectScreen(game));
            }
        });

        // Each animation plays the frames that getTextures returns for the same name as the skin's
        // still picture, 0.2 seconds per frame.
        animation1 = new Animation(0.2f, game.getAssetProvider().getTextures("player_animation_skin1_part100"));
        animation2 = new Animation(0.2f, game.getAssetProvider().getTextures("player_animation_skin2_part100"));
        animation3 = new Animation(0.2f, game.getAssetProvider().getTextures("player_animation_skin3_part100"));
        animation4 = new Animation(0.2f, game.getAssetProvider().getTextures("player_animation_skin4_part100"));

        // Set after all widgets exist, so touches from now on reach the stage's buttons and
        // listeners.
        Gdx.input.setInputProcessor(stage);

        // Paired with removeEventListener in dispose; coin changes update labelCoinAmount through
        // onPlayerDataEventChanged.
        game.getPlayerData().registerEventListener(this);

        background = new Sprite(game.getAssetProvider().getTexture("SkinScreen"));
        // One act and draw here lays out the tables before the first render, which then reads the
        // placeholder positions.
        stage.act();
        stage.draw();

        setSelectedImage(selectedSkin);
        updateStatsLabels();

        if (!PreferenceStore.isHeroesTutorialShown())
            Utility.startHeroesTutorial(stage);
    }

    /**
     * Sets the text and colour of the two showcase stat labels for selectedSkin. The colour is
     * written into each label's own style object, which the label reads again when it draws, so
     * the change shows without calling setStyle again. Any skin without a case leaves the labels
     * as they were.
     */
    private void updateStatsLabels() {
        switch (selectedSkin) {
            case SKIN_1:
                labelSpeed.setText(ChangeableText.getText("SkinScreen_Skin1_Speed"));
                labelSpeed.getStyle().fontColor = Color.GREEN;
                labelPrecission.setText(ChangeableText.getText("SkinScreen_Skin1_Precission"));
                labelPrecission.getStyle().fontColor = Color.YELLOW;
                break;
            case SKIN_2:
                labelSpeed.setText(ChangeableText.getText("SkinScreen_Skin2_Speed"));
                labelSpeed.getStyle().fontColor = Color.GREEN;
                labelPrecission.setText(ChangeableText.getText("SkinScreen_Skin2_Precission"));
                labelPrecission.getStyle().fontColor = Color.GRAY;
                break;
            case SKIN_3:
                labelSpeed.setText(ChangeableText.getText("SkinScreen_Skin3_Speed"));
                labelSpeed.getStyle().fontColor = Color.YELLOW;
                labelPrecission.setText(ChangeableText.getText("SkinScreen_Skin3_Precission"));
                labelPrecission.getStyle().fontColor = Color.GREEN;
                break;
            case SKIN_4:
                labelSpeed.setText(ChangeableText.getText("SkinScreen_Skin4_Speed"));
                labelSpeed.getStyle().fontColor = Color.GRAY;
                labelPrecission.setText(ChangeableText.getText("SkinScreen_Skin4_Precission"));
                labelPrecission.getStyle().fontColor = Color.GREEN;
            default: break;
        }
    }

    /**
     * Builds the top-left coin counter. Tapping the coin picture or the amount label opens the
     * purchase dialog.
     */
    private void createCoinTable() {
        Table table = new Table();
        table.setFillParent(true);
        table.top().left();
        Image image = new Image(game.getAssetProvider().getTexture("Coin128"));
        table.add(image).pad(50 / RESOLUTION_TYPE, 50 / RESOLUTION_TYPE, 50 / RESOLUTION_TYPE, 25 / RESOLUTION_TYPE);

        image.addListener(new ClickListener() {
            // touchDown returns true, so the press is consumed here and the stage sends the rest
            // of this touch to this actor.
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Utility.showPurchaseDialog(stage, 1);
                return true;
            }
        });

        // Shows the coin count at the time of show; onPlayerDataEventChanged keeps it current
        // afterwards.
        labelCoinAmount = new Label("x " + game.getPlayerData().getCoins(), game.getAssetProvider().getSkin1(), "default");
        Label.LabelStyle style = new Label.LabelStyle(labelCoinAmount.getStyle());
        style.font = game.getAssetProvider().getFont(EFontType.T_2);
        style.fontColor = Color.YELLOW;
        labelCoinAmount.addListener(new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Utility.showPurchaseDialog(stage, 1);
                return true;
            }
        });

        labelCoinAmount.setStyle(style);
        table.add(labelCoinAmount);
        stage.addActor(table);
    }

    /**
     * Builds a skin's button. Its look and text depend on whether the skin is available when show
     * runs: unlocked skins get the select text in dark grey from the second UI skin, locked ones
     * get the unlock text from the first.
     */
    private TextButton getTextButton(final ESkinType skin) {
        TextButton button;
        if (PreferenceStore.isSkinAvailable(skin)) {
            String text = ChangeableText.getText("SkinScreen_Select_Skin");
            button = new TextButton(text, game.getAssetProvider().getSkin2(), "default");
            // A copy, so the skin's shared default style keeps its look for every other button.
            button.setStyle(new TextButton.TextButtonStyle(button.getStyle()));
            button.getStyle().fontColor = Color.DARK_GRAY;
        }
        else {
            String text = ChangeableText.getText("SkinScreen_Unlock");
            button = new TextButton(text, game.getAssetProvider().getSkin1(), "default");
            button.setStyle(new TextButton.TextButtonStyle(button.getStyle()));
        }
        button.getStyle().font = game.getAssetProvider().getFont(EFontType.T_3);
        // Setting the style again makes the button pass the changed font on to its internal label.
        // Changing the font field alone would not update the label.
        button.setStyle(button.getStyle());

        final TextButton finalButton = button;
        button.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                game.getAssetProvider().playButtonClickedEffects();
                // Availability is checked again at click time, not taken from when the button was
                // built.
                if (PreferenceStore.isSkinAvailable(skin)) {
                    // The player data is updated first, because setSelectedImage reads the name
                    // and description from player data, not from its argument.
                    game.getPlayerData().setSelectedSkin(skin);
                    setSelectedImage(skin);
                    updateStatsLabels();
                } else {
                    // Added directly as an actor instead of through the dialog's own show, so
                    // createSkinDialog places it itself.
                    stage.addActor(createSkinDialog(skin, finalButton));
                }
            }
        });
        return button;
    }

    /**
     * Builds, but does not add, a dialog that previews a locked skin: its name, stat lines,
     * picture, description, a locked-hero line and its cost from BalancingProvider. The dialog is
     * centred in the viewport's world and holds a single close button.
     */
    private Dialog createSkinDialog(final ESkinType skin, TextButton sourceButton) {
        final Dialog dialog = new Dialog("", game.getAssetProvider().getSkin1(), "default");

        dialog.getButtonTable().defaults().space(20 / RESOLUTION_TYPE).pad(10 / RESOLUTION_TYPE);
        Table contentTable = dialog.getContentTable();

        // Build table
        Table tableShowCase = new Table();
        Label labelSelectedSkinCharacterName      = new Label(ChangeableText.getSkinCharacterName(skin), game.getAssetProvider().getSkin1(), "default");
        Label labelSelectedSkinCharacterDescription = new Label(ChangeableText.getSkinCharacterDescription(skin), game.getAssetProvider().getSkin1(), "default");
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = game.getAssetProvider().getFont(EFontType.T_2);
        labelSelectedSkinCharacterDescription.setStyle(labelStyle);

        Label.LabelStyle labelStyle2 = new Label.LabelStyle();
        labelStyle2.font = game.getAssetProvider().getFont(EFontType.T_3);
        labelSelectedSkinCharacterName.setStyle(labelStyle2);

        Label.LabelStyle labelStyleCostsText = new Label.LabelStyle();
        labelStyleCostsText.font = game.getAssetProvider().getFont(EFontType.T_2);
        int costs = BalancingProvider.getSkinCost(skin);
        int myCoins = game.getPlayerData().getCoins();

        String text;
        switch (skin) {
            // Each skin passes a fixed number string into the localised locked-hero text. Any
            // other value falls back to the first skin's string.
            case SKIN_1: text = ChangeableText.getText("SkinScreen_LockedHero", "0"); break;
            case SKIN_2: text = ChangeableText.getText("SkinScreen_LockedHero", "8"); break;
            case SKIN_3: text = ChangeableText.getText("SkinScreen_LockedHero", "16"); break;
            case SKIN_4: text = ChangeableText.getText("SkinScreen_LockedHero", "24"); break;
            default: text = ChangeableText.getText("SkinScreen_LockedHero", "0"); break;
        }

        Label labelText = new Label(text, game.getAssetProvider().getSkin1(), "default");
        labelText.setStyle(labelStyleCostsText);

        tableShowCase.add(labelSelectedSkinCharacterName).padBottom(130 / RESOLUTION_TYPE).row();

        // create labels so we can add some informations about the skin
        Label.LabelStyle statsStylePrecission = new Label.LabelStyle();
        statsStylePrecission.font = game.getAssetProvider().getFont(EFontType.T_1);
        Label.LabelStyle statsStyleSpeed = new Label.LabelStyle();
        statsStyleSpeed.font = game.getAssetProvider().getFont(EFontType.T_1);

        Label labelShowcaseSpeed = new Label("", game.getAssetProvider().getSkin1(), "default");
        labelShowcaseSpeed.setStyle(statsStyleSpeed);
        Label labelShowcasePrecission = new Label("", game.getAssetProvider().getSkin1(), "default");
        labelShowcasePrecission.setStyle(statsStylePrecission);

        switch (skin) {
            case SKIN_1:
                labelShowcaseSpeed.setText(ChangeableText.getText("SkinScreen_Skin1_Speed"));
                labelShowcaseSpeed.getStyle().fontColor = Color.GREEN;
                labelShowcasePrecission.setText(ChangeableText.getText("SkinScreen_Skin1_Precission"));
                labelShowcasePrecission.getStyle().fontColor = Color.YELLOW;
                break;
            case SKIN_2:
                labelShowcaseSpeed.setText(ChangeableText.getText("SkinScreen_Skin2_Speed"));
                labelShowcaseSpeed.getStyle().fontColor = Color.GREEN;
                labelShowcasePrecission.setText(ChangeableText.getText("SkinScreen_Skin2_Precission"));
                labelShowcasePrecission.getStyle().fontColor = Color.GRAY;
                break;
            case SKIN_3:
                labelShowcaseSpeed.setText(ChangeableText.getText("SkinScreen_Skin3_Speed"));
                labelShowcaseSpeed.getStyle().fontColor = Color.YELLOW;
                labelShowcasePrecission.setText(ChangeableText.getText("SkinScreen_Skin3_Precission"));
                labelShowcasePrecission.getStyle().fontColor = Color.GREEN;
                break;
            case SKIN_4:
                labelShowcaseSpeed.setText(ChangeableText.getText("SkinScreen_Skin4_Speed"));
                labelShowcaseSpeed.getStyle().fontColor = Color.GRAY;
                labelShowcasePrecission.setText(ChangeableText.getText("SkinScreen_Skin4_Precission"));
                labelShowcasePrecission.getStyle().fontColor = Color.GREEN;
            default: break;
        }

        // The negative top pads pull the stat labels up into the space that the name's bottom pad
        // leaves.
        tableShowCase.add(labelShowcaseSpeed).padTop(-170 / RESOLUTION_TYPE).row();
        tableShowCase.add(labelShowcasePrecission).padTop(-80 / RESOLUTION_TYPE).row();
        tableShowCase.add(getSkinImage(skin)).padBottom(20 / RESOLUTION_TYPE).row();
        tableShowCase.add(labelSelectedSkinCharacterDescription).padBottom(40 / RESOLUTION_TYPE).row();

        tableShowCase.add(labelText).row();
        // The cost text is the localised prefix followed directly by the number from getSkinCost,
        // with no separator added here.
        tableShowCase.add(new Label(ChangeableText.getText("SkinScreen_Costs") + costs, labelStyleCostsText)).row();
        contentTable.add(tableShowCase);

        TextButton closeButton = new TextButton(ChangeableText.getText("SkinScreen_Close"), game.getAssetProvider().getSkin1());

        closeButton.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                game.getAssetProvider().playButtonClickedEffects();
                // hide removes the dialog from the stage. Nothing is bought or changed here.
                dialog.hide();
            }
        });

        dialog.button(closeButton);

        dialog.pad(40 / RESOLUTION_TYPE);
        // pack sizes the dialog to its content, so the width and height used for centring are
        // known. For example, a 1080 wide world and a 600 wide dialog give x = 540 − 300 = 240.
        dialog.pack();
        dialog.setPosition(viewport.getWorldWidth() / 2 - dialog.getWidth() / 2, viewport.getWorldHeight() / 2 - dialog.getHeight() / 2);


        return dialog;
    }

    /**
     * Replaces the showcase picture with a fresh Image of the skin and refreshes the name and
     * description labels. The new picture is appended to tableShowCase, because the old one must
     * be removed from its parent first and an actor can sit in only one place.
     */
    private void setSelectedImage(ESkinType skin) {
        selectedSkin = skin;

        selectedImage.remove();
        selectedImage = getSkinImage(skin);
        tableShowCase.add(selectedImage);
        labelSelectedSkinCharacterName.setText(ChangeableText.getSkinCharacterName(game.getPlayerData().getSelectedSkin()));
        labelSelectedSkinCharacterDescription.setText(ChangeableText.getSkinCharacterDescription(game.getPlayerData().getSelectedSkin()));
    }

    /**
     * Returns a new still Image of the skin's first animation texture on each call, so the same
     * skin can appear in several tables at once. A skin value without a case throws a
     * RuntimeException.
     */
    private Image getSkinImage(ESkinType skin) {
        Image image;
        switch (skin) {
            case SKIN_1:
                image = new Image(game.getAssetProvider().getTexture("player_animation_skin1_part100"));
                break;
            case SKIN_2:
                image = new Image(game.getAssetProvider().getTexture("player_animation_skin2_part100"));
                break;
            case SKIN_3:
                image = new Image(game.getAssetProvider().getTexture("player_animation_skin3_part100"));
                break;
            case SKIN_4:
                image = new Image(game.getAssetProvider().getTexture("player_animation_skin4_part100"));
                break;
            default:
                throw new RuntimeException("Unknown Skin");

        }
        return image;
    }

    @Override public void hide() {
        // Disposing on hide means a later show starts from a fully rebuilt screen rather than
        // reusing this stage and batch.
        dispose();
    }

    @Override public void pause() {
    }

    @Override public void resume() {
        // Only the ads are turned back on after a resume. The scene itself is kept as it was.
        PufPufGame.getInstance().showAds(true);
    }

    @Override public void dispose() {
        // The stage and batch are created in show, so dispose relies on show having run first.
        stage.dispose();
        batch.dispose();
        image1 = null;
        image2 = null;
        image3 = null;
        image4 = null;
        animation1 = null;
        animation2 = null;
        animation3 = null;
        animation4 = null;
        // Stops the player data from calling back into this disposed screen and its labels.
        game.getPlayerData().removeEventListener(this);
    }

    @Override public void onPlayerDataEventChanged(EPlayerDataEvent event) {
        // Only coin events are handled here. Any other player data event is ignored by this
        // screen.
        if(event == EPlayerDataEvent.COINS) {
            labelCoinAmount.setText("x "+game.getPlayerData().getCoins());
        }
    }
}
