/*
 * Shows a skill tree menu of 23 purchasable nodes drawn over a background image, with a panel for
 * the selected node's title and description, a buy button or a cannot-unlock notice, a coin
 * counter and a back button. show builds the camera and viewport, then the scene2d stage through
 * createUI, and sends input through the SkillTreeControl multiplexer and then the stage. Clicking
 * a node stores it in selectedNode, and render calls updateUI every frame so the panel follows
 * that node. Buying spends coins, unlocks the node and saves its ID. Coin changes reach the label
 * through the player data listener, registered in show and removed in dispose.
 */
package at.jalbelix.pufpuf.screen;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.control.SkillTreeControl;
import at.jalbelix.pufpuf.data.SkillNode;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.player.EPlayerDataEvent;
import at.jalbelix.pufpuf.player.IPlayerDataEventListener;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.utilities.AssetProvider;
import at.jalbelix.pufpuf.utilities.EFontType;
import at.jalbelix.pufpuf.utilities.Utility;

import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Acts both as the libGDX screen and as a player data listener, so that coin changes made anywhere
 * (including purchases on this screen) update the on-screen counter.
 */
public class SkillTreeScreen implements Screen, IPlayerDataEventListener {

    /**
     * Only keeps the game reference; every other field is built in show, so no other method may
     * run before show.
     */
    public SkillTreeScreen(PufPufGame game) {
        this.game = game;
    }

    private OrthographicCamera camera;
    private SpriteBatch batch;
    private World world;
    private InputMultiplexer inputMultiplexer;
    private RayHandler rayHandler;
    /**
     * Source of the asset provider, the player data and screen switching; used by nearly every
     * method and passed on to each SkillNode.
     */
    private PufPufGame game;
    private TextButton buttonBack;
    private Stage stage;
    /**
     * Its text is replaced every frame by updateUI, so the text given at construction only shows
     * until the first render.
     */
    private Label skillTitle;
    private Label skillDescription;
    private Label cantUnlockLabel;
    /**
     * Hidden at creation and shown by updateUI only while the selected node is locked and can be
     * unlocked, which keeps its listener from running without a selected node.
     */
    private TextButton buySkill;
    /**
     * The 23 node fields below are wired together in createSkillNodes and restored in
     * initSkillTree by the numeric IDs 1 to 23 given in their constructors.
     */
    private SkillNode skillNodeHP_1;
    private SkillNode skillNodeHP_2;
    private SkillNode skillNodeHP_3;
    private SkillNode skillNodeHP_4;
    private SkillNode skillNodeHP_5;
    private SkillNode skillNodeHP_6;
    private SkillNode skillNodeMP_1;
    private SkillNode skillNodeMP_2;
    private SkillNode skillNodeMP_3;
    private SkillNode skillNodeMP_4;
    private SkillNode skillNodeMP_5;
    private SkillNode skillNodeMP_6;
    private SkillNode skillNodeSkill_1;
    private SkillNode skillNodeSkill_2;
    private SkillNode skillNodeSkill_3;
    private SkillNode skillNodeSkill_4;
    private SkillNode skillNodeSkill_5;
    private SkillNode skillNodeSkill_6;
    private SkillNode skillNodeUltimate_Treasurer;
    private SkillNode skillNodeUltimate_BulletProff;
    private SkillNode skillNodeUltimate_ArmorUp;
    private SkillNode skillNodeUltimate_BloodPact;
    private SkillNode skillNodeUltimate_Immortal;
    /**
     * The node whose details the panel shows and that the buy button acts on; null means nothing
     * is selected, both at first and after dispose.
     */
    private SkillNode selectedNode;
    /**
     * Shows "x " followed by the coin count; set once in createUI and afterwards only in
     * onPlayerDataEventChanged.
     */
    private Label labelCoinAmount;
    private Sprite background;

    /**
     * Copied once from PufPufGame.RESOLUTION_TYPE when the class loads; every layout number in
     * this class is divided by it, so a value of 2 would turn an x of 730 into 365.
     */
    private static float resolutionScale = PufPufGame.RESOLUTION_TYPE;
    /**
     * The node positions are static, so they are computed once when the class loads and the same
     * Vector2 objects are handed to the SkillNode constructors each time show runs. The HP, skill
     * and MP columns sit at x 730, 910 and 1090, with rows 150 units apart starting at 30.
     */
    private static Vector2 vSkillHP_1 = new Vector2(730 / resolutionScale, 30 / resolutionScale);
    private static Vector2 vSkillHP_2 = new Vector2(730 / resolutionScale, 180 / resolutionScale);
    private static Vector2 vSkillHP_3 = new Vector2(730 / resolutionScale, 330 / resolutionScale);
    private static Vector2 vSkillHP_4 = new Vector2(730 / resolutionScale, 480 / resolutionScale);
    private static Vector2 vSkillHP_5 = new Vector2(730 / resolutionScale, 630 / resolutionScale);
    private static Vector2 vSkillHP_6 = new Vector2(350 / resolutionScale, 880 / resolutionScale);
    private static Vector2 vSkillMP_1 = new Vector2(1090 / resolutionScale, 30 / resolutionScale);
    private static Vector2 vSkillMP_2 = new Vector2(1090 / resolutionScale, 180 / resolutionScale);
    private static Vector2 vSkillMP_3 = new Vector2(1090 / resolutionScale, 330 / resolutionScale);
    private static Vector2 vSkillMP_4 = new Vector2(1090 / resolutionScale, 480 / resolutionScale);
    private static Vector2 vSkillMP_5 = new Vector2(1090 / resolutionScale, 630 / resolutionScale);
    private static Vector2 vSkillMP_6 = new Vector2(1470 / resolutionScale, 880 / resolutionScale);
    private static Vector2 vSkillSkill_1 = new Vector2(910 / resolutionScale, 30 / resolutionScale);
    private static Vector2 vSkillSkill_2 = new Vector2(910 / resolutionScale, 180 / resolutionScale);
    private static Vector2 vSkillSkill_3 = new Vector2(910 / resolutionScale, 330 / resolutionScale);
    private static Vector2 vSkillSkill_4 = new Vector2(910 / resolutionScale, 480 / resolutionScale);
    private static Vector2 vSkillSkill_5 = new Vector2(910 / resolutionScale, 630 / resolutionScale);
    private static Vector2 vSkillSkill_6 = new Vector2(910 / resolutionScale, 780 / resolutionScale);
    /**
     * The outer nodes sit higher on the screen: BulletProff and Treasurer at 780, ArmorUp,
     * Immortal and BloodPact at 930, with HP_6 and MP_6 between them at 880.
     */
    private static Vector2 vSkillUltimate_BulletProff = new Vector2(580 / resolutionScale, 780 / resolutionScale);
    private static Vector2 vSkillUltimate_Treasurer = new Vector2(1240 / resolutionScale, 780 / resolutionScale);
    private static Vector2 vSkillUltimate_ArmorUp = new Vector2(120 / resolutionScale, 930 / resolutionScale);
    private static Vector2 vSkillUltimate_Immortal = new Vector2(910 / resolutionScale, 930 / resolutionScale);
    private static Vector2 vSkillUltimate_BloodPact = new Vector2(1700 / resolutionScale, 930 / resolutionScale);

    @Override
    public void show() {
        // The batch draws only the background; the stage draws everything else with its own batch.
        batch = new SpriteBatch();
        background = new Sprite(game.getAssetProvider().getTexture("skillTree"));
        background.setPosition(0, 0);
        background.setSize(PufPufGame.WIDTH, PufPufGame.HEIGHT);

        // The camera and viewport must exist before createUI, because the stage is built on this
        // viewport and the whole UI shares its coordinate space.
        camera = new OrthographicCamera();
        viewport = new FitViewport(PufPufGame.WIDTH, PufPufGame.HEIGHT, camera);
        viewport.apply();
        // Centers the camera on the virtual WIDTH by HEIGHT area so the background, placed at (0,
        // 0), fills the view.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);

        // Create UI
        createUI();

        // SkillTreeControl's processors come first and the stage is added after them; an
        // InputMultiplexer passes each event on in order until a processor handles it, so the
        // stage only gets events those processors leave unhandled.
        inputMultiplexer = new SkillTreeControl(game).getInputMultiplexer();

        inputMultiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Set viewport
        viewport.apply();

        // Show ADs
        PufPufGame.getInstance().showAds(true);

        // Update coins when changed as events
        game.getPlayerData().registerEventListener(this);

        // The tutorial opens only while the preference says it has not been shown; it is attached
        // to the stage, so the stage must already exist here.
        if (!PreferenceStore.isSkillTreeTutorialShown())
            Utility.startSkilltreeTutorial(stage);
    }

    private void createUI() {
        // The stage is created first because createBackButton and addSkillsToStage add actors to
        // it directly.
        stage = new Stage(viewport);
        // This style is built from scratch rather than copied from the skin, and is applied to the
        // description label only after the layout below is set up.
        Label.LabelStyle styleDescription = new Label.LabelStyle();
        styleDescription.font = game.getAssetProvider().getFont(EFontType.T_2);
        styleDescription.fontColor = Color.BLACK;

        Table tableSkillTitle = new Table();
        Table tableSkillDescription = new Table();
        Table tableLocked = new Table();
        Table tableBuySkill = new Table();

        // This table is also set to fill its parent further down; like the other tables here, it
        // fills the stage and its position moves its centered content away from the screen center.
        tableSkillTitle.setSize(400 / resolutionScale, 700 / resolutionScale);
        tableSkillTitle.setPosition(622 / resolutionScale, -230 / resolutionScale);

        // Order matters: the nodes must exist before initSkillTree unlocks them, and before
        // addSkillsToStage adds them.
        createBackButton();
        createSkillNodes();
        initSkillTree();

        skillTitle = new Label(ChangeableText.getText("SkillTreeScreen_Back"), game.getAssetProvider().getSkin1());
        skillTitle.setAlignment(Align.center);

        // "-" fills the price slot until updateUI puts in the selected node's real cost.
        buySkill = new TextButton(ChangeableText.getText("SkillTreeScreen_BuySkill", "-"), game.getAssetProvider().getSkin2());
        // Acts on touch down rather than on a full click. If the coins cover the cost (for example
        // 10 coins and cost 7), it unlocks the node, passes -7 to updateCoins so 3 remain, enables
        // the skill in player data, saves it by ID and plays the special sound. With 5 coins and
        // cost 7 it plays the normal click sound and opens purchase dialog 1 instead.
        buySkill.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (game.getPlayerData().getCoins() >= selectedNode.getCost()) {
                    // The next frame, updateUI sees the node as unlocked and hides this button, so
                    // the same node cannot be bought twice from the screen.
                    selectedNode.setLocked(false);
                    game.getPlayerData().updateCoins(-selectedNode.getCost());
                    game.getPlayerData().enableSkill(selectedNode.getID());
                    // Saving the ID lets initSkillTree restore the node as unlocked the next time
                    // the screen is shown.
                    PreferenceStore.setSkillEnabled(selectedNode.getID(), true);
                    game.getAssetProvider().playButtonClickedSpecial2Effects();
                } else {
                    game.getAssetProvider().playButtonClickedEffects();
                    Utility.showPurchaseDialog(stage, 1);
                }

                // Returning true claims the touch, so no other listener or processor acts on it.
                return true;
            }
        });

        // A copied style is changed rather than the skin's instance, so other buttons built from
        // the same skin keep their font.
        TextButton.TextButtonStyle tbStyle = new TextButton.TextButtonStyle(buySkill.getStyle());
        tbStyle.font = game.getAssetProvider().getFont(EFontType.T_3);
        buySkill.setStyle(tbStyle);
        buySkill.setVisible(false);

        cantUnlockLabel = new Label(ChangeableText.getText("SkillTreeScreen_CantUnlock"), game.getAssetProvider().getSkin1());
        // The same copy-then-change pattern as the buy button style, giving this notice a T_2_5
        // font in black.
        Label.LabelStyle cantUnlockLabelStyle = new Label.LabelStyle(cantUnlockLabel.getStyle());
        cantUnlockLabelStyle.font = game.getAssetProvider().getFont(EFontType.T_2_5);
        cantUnlockLabelStyle.fontColor = Color.BLACK;
        cantUnlockLabel.setStyle(cantUnlockLabelStyle);

        tableSkillTitle.add(skillTitle);

        skillDescription = new Label("", game.getAssetProvider().getSkin1());
        skillDescription.setAlignment(Align.top);
        skillDescription.setWrap(true);
        // The description sits right of center and low on the screen, in a fixed 590 by 420 cell.
        // Wrapping with top alignment keeps long text inside that box, starting from its top edge.
        tableSkillDescription.setPosition(622 / resolutionScale,
                -470 / resolutionScale);
        tableSkillDescription.add(skillDescription).width(590 / PufPufGame.RESOLUTION_TYPE)
                .height(420 / PufPufGame.RESOLUTION_TYPE).row();

        // The cannot-unlock notice and the buy button share one position left of center. updateUI
        // never shows both at once, so they never overlap.
        tableLocked.setPosition(-626 / resolutionScale, -430 / resolutionScale);
        tableBuySkill.setPosition(-626 / resolutionScale, -430 / resolutionScale);
        tableLocked.add(cantUnlockLabel);
        tableBuySkill.add(buySkill).padBottom(30 / PufPufGame.RESOLUTION_TYPE);

        // Show coins
        Table tableCoin = new Table();
        Table tableCoinAmount = new Table();
        // The coin icon and the amount are in separate tables, 120 units apart horizontally, so
        // the width of the amount text does not move the icon.
        Image image = new Image(game.getAssetProvider().getTexture("Coin88"));
        tableCoin.add(image);

        // The label starts with the coin count at build time and later changes only through the
        // COINS event.
        labelCoinAmount = new Label("x " + game.getPlayerData().getCoins(), game.getAssetProvider().getSkin1(), "default");
        Label.LabelStyle style = new Label.LabelStyle(labelCoinAmount.getStyle());
        style.font = game.getAssetProvider().getFont(EFontType.T_2_5);
        style.fontColor = Color.BLACK;
        labelCoinAmount.setStyle(style);
        tableCoinAmount.add(labelCoinAmount).width(130 / resolutionScale);

        tableCoin.setPosition(-700 / resolutionScale, -320 / resolutionScale);
        tableCoinAmount.setPosition(-580 / resolutionScale, -320 / resolutionScale);
        // End show coins

        Label.LabelStyle styleTitle = new Label.LabelStyle(skillTitle.getStyle());
        // Takes effect only at the setStyle call below, after the skill nodes have been added to
        // the stage.
        styleTitle.font = game.getAssetProvider().getFont(EFontType.T_2_5);
        styleTitle.fontColor = Color.NAVY;

        tableSkillTitle.setFillParent(true);
        tableSkillDescription.setFillParent(true);
        tableLocked.setFillParent(true);
        tableBuySkill.setFillParent(true);

        tableCoin.setFillParent(true);
        tableCoinAmount.setFillParent(true);
        // The nodes are added before the text and coin tables, so those tables are drawn above the
        // nodes and are checked first for touches where they overlap.
        addSkillsToStage();

        skillTitle.setStyle(styleTitle);
        skillDescription.setStyle(styleDescription);

        stage.addActor(tableLocked);
        stage.addActor(tableSkillTitle);
        stage.addActor(tableSkillDescription);
        stage.addActor(tableBuySkill);

        stage.addActor(tableCoin);
        stage.addActor(tableCoinAmount);
    }

    private void createBackButton() {
        Table tableBackButton = new Table();
        // Places the back button left of center and slightly above it, in the same
        // offset-from-center scheme as the other tables.
        tableBackButton.setPosition(-700 / resolutionScale, 80 / resolutionScale);

        buttonBack = new TextButton(
                ChangeableText.getText("SkillTreeScreen_Back"),
                game.getAssetProvider().getSkin1(),
                "default");
        // Leaving builds a new LevelSelectScreen. Switching screens calls hide on this one, and
        // hide disposes it.
        buttonBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getAssetProvider().playButtonClickedEffects();
                game.setScreen(new LevelSelectScreen(game));
            }
        });

        // Changes the font on the style object the button already holds, then sets that same
        // object again so the button picks up the new font.
        buttonBack.getStyle().font = game.getAssetProvider().getFont(EFontType.T_3);
        buttonBack.setStyle(buttonBack.getStyle());
        tableBackButton.setFillParent(true);
        tableBackButton.add(buttonBack).align(Align.center).pad((5 / PufPufGame.RESOLUTION_TYPE));

        stage.addActor(tableBackButton);
    }

    /**
     * Keeps at most one node selected: the previous selection is cleared before the touched node
     * is marked and stored. Touching the selected node again clears and marks it once more, so it
     * stays selected. The node is final so the anonymous listener can refer to it.
     */
    private void addClickListener(final SkillNode node) {
        node.addListener(
                new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (selectedNode != null)
                            selectedNode.setSelected(false);

                        node.setSelected(true);
                        game.getAssetProvider().playButtonClickedSpecial3Effects();
                        selectedNode = node;
                        return true;
                    }
                });
    }

    /**
     * Sets the two static box2dLights flags before creating the handler, then gives it a
     * greenish-grey ambient color (0.6, 0.65, 0.6, fully opaque) and enables shadows. It builds
     * the handler on the world field, so that field must be set first.
     */
    private void initRayHandler() {
        RayHandler.setGammaCorrection(true);
        RayHandler.useDiffuseLight(true);
        rayHandler = new RayHandler(world);
        rayHandler.setAmbientLight(new Color(0.6f, 0.65f, 0.6f, 1f));
        rayHandler.setShadows(true);
    }

    @Override
    public void render(float delta) {
        // Updating the camera before setting the projection makes the batch use the latest
        // position from show or resize.
        camera.update();
        clearScreen();

        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        background.draw(batch);

        // Only changes label text and visibility, so it makes no difference that it runs between
        // begin and end.
        updateUI();

        // The batch must end before the stage draws, because the stage uses its own batch and two
        // batches cannot be drawing at once.
        batch.end();

        // act without an argument uses the frame time libGDX reports, which drives actor actions
        // such as the tutorial.
        stage.act();
        stage.draw();
    }

    /**
     * Runs every frame and picks one of three states from the selected node. With no node selected
     * it shows the "no skill" text and hides the notice, and the buy button keeps whatever
     * visibility it had. A locked node that can be unlocked shows the buy button with its cost,
     * for example 11 for HP_5. A locked node that cannot be unlocked shows only the notice. An
     * unlocked node shows neither.
     */
    private void updateUI() {
        if (selectedNode == null) {
            skillTitle.setText(ChangeableText.getText("SkillTreeScreen_NoSkillSelected"));
            skillDescription.setText("");
            cantUnlockLabel.setVisible(false);
        } else {
            // Wraps the title in asterisks, so a title "Health" appears as "*Health*".
            skillTitle.setText("*" + selectedNode.getSkillTitle() + "*");
            skillDescription.setText(selectedNode.getSkillDescription());

            if (selectedNode.isLocked() && selectedNode.canBeUnlocked()) {
                buySkill.setText(ChangeableText.getText("SkillTreeScreen_BuySkill", String.valueOf(selectedNode.getCost())));
                buySkill.setVisible(true);
                cantUnlockLabel.setVisible(false);
            } else if (selectedNode.isLocked() && !selectedNode.canBeUnlocked()) {
                buySkill.setVisible(false);
                cantUnlockLabel.setVisible(true);
            } else if (!selectedNode.isLocked()) {
                cantUnlockLabel.setVisible(false);
                buySkill.setVisible(false);
            }
        }
    }

    /**
     * Passes the camera matrix so lights line up with the scene, then updates and draws them in
     * one call; it needs rayHandler from initRayHandler.
     */
    private void updateRayHandler() {
        rayHandler.setCombinedMatrix(camera.combined);
        rayHandler.updateAndRender();
    }

    private void clearScreen() {
        // Clears to opaque black, so any letterbox bars left by the FitViewport stay black.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * The fit viewport keeps the WIDTH by HEIGHT aspect ratio; show, createUI and resize all use
     * this one instance.
     */
    private FitViewport viewport;

    @Override
    public void resize(int width, int height) {
        // The viewport is updated without centering, so the camera is put back at the middle of
        // the virtual area right after.
        viewport.update(width, height);
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
    }

    @Override
    public void pause() {
        // Stops the menu music on pause, and resume restarts it, so the music does not play while
        // the app is in the background.
        game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_MENUES);
    }

    @Override
    public void resume() {
        // Shows ads again on resume, as show does when the screen opens.
        PufPufGame.getInstance().showAds(true);
        game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_MENUES);
    }

    @Override
    public void hide() {
        // Hiding disposes at once, so a hidden instance cannot be shown again; leaving through the
        // back button builds a new screen instead.
        dispose();
    }

    @Override
    public void dispose() {
        // Frees the stage and batch made in show. It clears the selection and removes the
        // listener, so later coin events no longer reach this screen's disposed label.
        stage.dispose();
        batch.dispose();
        selectedNode = null;
        game.getPlayerData().removeEventListener(this);
    }

    /**
     * Restores the saved unlocks. Each numeric ID checked here matches the first constructor
     * argument in createSkillNodes, for example 19 is Treasurer and 23 is Immortal, and IDs with
     * no saved flag leave their nodes as constructed.
     */
    private void initSkillTree() {
        if (PreferenceStore.getSkillEnabled(1))
            skillNodeHP_1.setLocked(false);
        if (PreferenceStore.getSkillEnabled(2))
            skillNodeHP_2.setLocked(false);
        if (PreferenceStore.getSkillEnabled(3))
            skillNodeHP_3.setLocked(false);
        if (PreferenceStore.getSkillEnabled(4))
            skillNodeHP_4.setLocked(false);
        if (PreferenceStore.getSkillEnabled(5))
            skillNodeHP_5.setLocked(false);
        if (PreferenceStore.getSkillEnabled(6))
            skillNodeHP_6.setLocked(false);
        if (PreferenceStore.getSkillEnabled(7))
            skillNodeMP_1.setLocked(false);
        if (PreferenceStore.getSkillEnabled(8))
            skillNodeMP_2.setLocked(false);
        if (PreferenceStore.getSkillEnabled(9))
            skillNodeMP_3.setLocked(false);
        if (PreferenceStore.getSkillEnabled(10))
            skillNodeMP_4.setLocked(false);
        if (PreferenceStore.getSkillEnabled(11))
            skillNodeMP_5.setLocked(false);
        if (PreferenceStore.getSkillEnabled(12))
            skillNodeMP_6.setLocked(false);
        if (PreferenceStore.getSkillEnabled(13))
            skillNodeSkill_1.setLocked(false);
        if (PreferenceStore.getSkillEnabled(14))
            skillNodeSkill_2.setLocked(false);
        if (PreferenceStore.getSkillEnabled(15))
            skillNodeSkill_3.setLocked(false);
        if (PreferenceStore.getSkillEnabled(16))
            skillNodeSkill_4.setLocked(false);
        if (PreferenceStore.getSkillEnabled(17))
            skillNodeSkill_5.setLocked(false);
        if (PreferenceStore.getSkillEnabled(18))
            skillNodeSkill_6.setLocked(false);
        if (PreferenceStore.getSkillEnabled(19))
            skillNodeUltimate_Treasurer.setLocked(false);
        if (PreferenceStore.getSkillEnabled(20))
            skillNodeUltimate_BulletProff.setLocked(false);
        if (PreferenceStore.getSkillEnabled(21))
            skillNodeUltimate_ArmorUp.setLocked(false);
        if (PreferenceStore.getSkillEnabled(22))
            skillNodeUltimate_BloodPact.setLocked(false);
        if (PreferenceStore.getSkillEnabled(23))
            skillNodeUltimate_Immortal.setLocked(false);
    }

    private void createSkillNodes() {
        // Constructor arguments, as used in this class: the ID used for saving and enabling the
        // skill, a texture key, a position, the coin cost, a title and a description. The buy
        // listener uses the ID and the cost.
        skillNodeHP_1 = new SkillNode(
                1,
                "Skill_Health",
                vSkillHP_1,
                1,
                ChangeableText.getText("SkillNode_Skill_HP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_HP_1_Description"),
                game
        );
        // All six HP nodes use the HP_1 title and description keys, and the MP and Skill columns
        // do the same with their own first keys; only the ID, position and cost differ.
        skillNodeHP_2 = new SkillNode(
                2,
                "Skill_Health",
                vSkillHP_2,
                3,
                ChangeableText.getText("SkillNode_Skill_HP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_HP_1_Description"),
                game
        );
        skillNodeHP_3 = new SkillNode(
                3,
                "Skill_Health",
                vSkillHP_3,
                5,
                ChangeableText.getText("SkillNode_Skill_HP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_HP_1_Description"),
                game
        );
        skillNodeHP_4 = new SkillNode(
                4,
                "Skill_Health",
                vSkillHP_4,
                7,
                ChangeableText.getText("SkillNode_Skill_HP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_HP_1_Description"),
                game
        );
        skillNodeHP_5 = new SkillNode(
                5,
                "Skill_Health",
                vSkillHP_5,
                11,
                ChangeableText.getText("SkillNode_Skill_HP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_HP_1_Description"),
                game
        );
        skillNodeHP_6 = new SkillNode(
                6,
                "Skill_Health",
                vSkillHP_6,
                18,
                ChangeableText.getText("SkillNode_Skill_HP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_HP_1_Description"),
                game
        );

        skillNodeMP_1 = new SkillNode(
                7,
                "Skill_Mana",
                vSkillMP_1,
                1,
                ChangeableText.getText("SkillNode_Skill_MP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_MP_1_Description"),
                game
        );
        skillNodeMP_2 = new SkillNode(
                8,
                "Skill_Mana",
                vSkillMP_2,
                3,
                ChangeableText.getText("SkillNode_Skill_MP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_MP_1_Description"),
                game
        );
        skillNodeMP_3 = new SkillNode(
                9,
                "Skill_Mana",
                vSkillMP_3,
                5,
                ChangeableText.getText("SkillNode_Skill_MP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_MP_1_Description"),
                game
        );
        skillNodeMP_4 = new SkillNode(
                10,
                "Skill_Mana",
                vSkillMP_4,
                7,
                ChangeableText.getText("SkillNode_Skill_MP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_MP_1_Description"),
                game
        );
        skillNodeMP_5 = new SkillNode(
                11,
                "Skill_Mana",
                vSkillMP_5,
                11,
                ChangeableText.getText("SkillNode_Skill_MP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_MP_1_Description"),
                game
        );
        skillNodeMP_6 = new SkillNode(
                12,
                "Skill_Mana",
                vSkillMP_6,
                18,
                ChangeableText.getText("SkillNode_Skill_MP_1_Title"),
                ChangeableText.getText("SkillNode_Skill_MP_1_Description"),
                game
        );

        skillNodeSkill_1 = new SkillNode(
                13,
                "Skill_Skills",
                vSkillSkill_1,
                1,
                ChangeableText.getText("SkillNode_Skill_Skill_1_Title"),
                ChangeableText.getText("SkillNode_Skill_Skill_1_Description"),
                game
        );
        skillNodeSkill_2 = new SkillNode(
                14,
                "Skill_Skills",
                vSkillSkill_2,
                3,
                ChangeableText.getText("SkillNode_Skill_Skill_1_Title"),
                ChangeableText.getText("SkillNode_Skill_Skill_1_Description"),
                game
        );
        skillNodeSkill_3 = new SkillNode(
                15,
                "Skill_Skills",
                vSkillSkill_3,
                5,
                ChangeableText.getText("SkillNode_Skill_Skill_1_Title"),
                ChangeableText.getText("SkillNode_Skill_Skill_1_Description"),
                game
        );
        skillNodeSkill_4 = new SkillNode(
                16,
                "Skill_Skills",
                vSkillSkill_4,
                6,
                ChangeableText.getText("SkillNode_Skill_Skill_1_Title"),
                ChangeableText.getText("SkillNode_Skill_Skill_1_Description"),
                game
        );
        skillNodeSkill_5 = new SkillNode(
                17,
                "Skill_Skills",
                vSkillSkill_5,
                11,
                ChangeableText.getText("SkillNode_Skill_Skill_1_Title"),
                ChangeableText.getText("SkillNode_Skill_Skill_1_Description"),
                game
        );
        skillNodeSkill_6 = new SkillNode(
                18,
                "Skill_Skills",
                vSkillSkill_6,
                18,
                ChangeableText.getText("SkillNode_Skill_Skill_1_Title"),
                ChangeableText.getText("SkillNode_Skill_Skill_1_Description"),
                game
        );

        // The two middle-tier nodes, Treasurer and BulletProff, cost 15 each; ArmorUp and
        // BloodPact cost 25; Immortal costs 50.
        skillNodeUltimate_Treasurer = new SkillNode(
                19,
                "Skill_Treasurer",
                vSkillUltimate_Treasurer,
                15,
                ChangeableText.getText("SkillNode_Skill_Treasurer_Title"),
                ChangeableText.getText("SkillNode_Skill_Treasurer_Description"),
                game
        );

        skillNodeUltimate_BulletProff = new SkillNode(
                20,
                "Skill_BulletProof",
                vSkillUltimate_BulletProff,
                15,
                ChangeableText.getText("SkillNode_Skill_BulletProff_Title"),
                ChangeableText.getText("SkillNode_Skill_BulletProff_Description"),
                game
        );

        skillNodeUltimate_ArmorUp = new SkillNode(
                21,
                "Skill_ArmorUp",
                vSkillUltimate_ArmorUp,
                25,
                ChangeableText.getText("SkillNode_Skill_ArmorUp_Title"),
                ChangeableText.getText("SkillNode_Skill_ArmorUp_Description"),
                game
        );

        skillNodeUltimate_BloodPact = new SkillNode(
                22,
                "Skill_BloodPact",
                vSkillUltimate_BloodPact,
                25,
                ChangeableText.getText("SkillNode_Skill_BloodPact_Title"),
                ChangeableText.getText("SkillNode_Skill_BloodPact_Description"),
                game
        );

        skillNodeUltimate_Immortal = new SkillNode(
                23,
                "Skill_Immortal",
                vSkillUltimate_Immortal,
                50,
                ChangeableText.getText("SkillNode_Skill_Immortal_Title"),
                ChangeableText.getText("SkillNode_Skill_Immortal_Description"),
                game
        );

        // Init stage listener
        addClickListener(skillNodeHP_1);
        // Every node gets the same selection listener, so any of the 23 can be selected whether
        // locked or not.
        addClickListener(skillNodeHP_2);
        addClickListener(skillNodeHP_3);
        addClickListener(skillNodeHP_4);
        addClickListener(skillNodeHP_5);
        addClickListener(skillNodeHP_6);
        addClickListener(skillNodeMP_1);
        addClickListener(skillNodeMP_2);
        addClickListener(skillNodeMP_3);
        addClickListener(skillNodeMP_4);
        addClickListener(skillNodeMP_5);
        addClickListener(skillNodeMP_6);
        addClickListener(skillNodeSkill_1);
        addClickListener(skillNodeSkill_2);
        addClickListener(skillNodeSkill_3);
        addClickListener(skillNodeSkill_4);
        addClickListener(skillNodeSkill_5);
        addClickListener(skillNodeSkill_6);
        addClickListener(skillNodeUltimate_Treasurer);
        addClickListener(skillNodeUltimate_BulletProff);
        addClickListener(skillNodeUltimate_ArmorUp);
        addClickListener(skillNodeUltimate_BloodPact);
        addClickListener(skillNodeUltimate_Immortal);

        // HP connections
        skillNodeHP_2.addParent(skillNodeHP_1);
        skillNodeHP_3.addParent(skillNodeHP_2);
        skillNodeHP_4.addParent(skillNodeHP_3);
        skillNodeHP_5.addParent(skillNodeHP_4);

        // MP connections
        skillNodeMP_2.addParent(skillNodeMP_1);
        skillNodeMP_3.addParent(skillNodeMP_2);
        skillNodeMP_4.addParent(skillNodeMP_3);
        skillNodeMP_5.addParent(skillNodeMP_4);

        // Skill connections
        skillNodeSkill_2.addParent(skillNodeSkill_1);
        skillNodeSkill_3.addParent(skillNodeSkill_2);
        skillNodeSkill_4.addParent(skillNodeSkill_3);
        skillNodeSkill_5.addParent(skillNodeSkill_4);
        skillNodeSkill_6.addParent(skillNodeSkill_5);

        // Ultimate connections
        skillNodeUltimate_BulletProff.addParent(skillNodeHP_5);
        skillNodeHP_6.addParent(skillNodeUltimate_BulletProff);
        skillNodeUltimate_ArmorUp.addParent(skillNodeHP_6);

        // The MP branch mirrors it: MP_5, then Treasurer, then MP_6, then BloodPact.
        skillNodeUltimate_Treasurer.addParent(skillNodeMP_5);
        skillNodeMP_6.addParent(skillNodeUltimate_Treasurer);
        skillNodeUltimate_BloodPact.addParent(skillNodeMP_6);

        // Immortal is the only node with more than one parent: BulletProff, Skill_6 and Treasurer.
        skillNodeUltimate_Immortal.addParent(skillNodeUltimate_BulletProff);
        skillNodeUltimate_Immortal.addParent(skillNodeSkill_6);
        skillNodeUltimate_Immortal.addParent(skillNodeUltimate_Treasurer);
    }

    /**
     * Adds every node to the stage root so it is drawn and can receive touches. Nodes not added
     * here would never show and could never be selected.
     */
    private void addSkillsToStage() {
        stage.addActor(skillNodeHP_1);
        stage.addActor(skillNodeHP_2);
        stage.addActor(skillNodeHP_3);
        stage.addActor(skillNodeHP_4);
        stage.addActor(skillNodeHP_5);
        stage.addActor(skillNodeHP_6);
        stage.addActor(skillNodeMP_1);
        stage.addActor(skillNodeMP_2);
        stage.addActor(skillNodeMP_3);
        stage.addActor(skillNodeMP_4);
        stage.addActor(skillNodeMP_5);
        stage.addActor(skillNodeMP_6);
        stage.addActor(skillNodeSkill_1);
        stage.addActor(skillNodeSkill_2);
        stage.addActor(skillNodeSkill_3);
        stage.addActor(skillNodeSkill_4);
        stage.addActor(skillNodeSkill_5);
        stage.addActor(skillNodeSkill_6);
        stage.addActor(skillNodeUltimate_Treasurer);
        stage.addActor(skillNodeUltimate_BulletProff);
        stage.addActor(skillNodeUltimate_ArmorUp);
        stage.addActor(skillNodeUltimate_BloodPact);
        stage.addActor(skillNodeUltimate_Immortal);
    }

    @Override
    public void onPlayerDataEventChanged(EPlayerDataEvent event) {
        // Only COINS events are handled; every other player data event is ignored. The label and
        // the shared coin display in Utility both get the current count from player data, so they
        // agree after any change.
        if (event == EPlayerDataEvent.COINS) {
            labelCoinAmount.setText("x " + game.getPlayerData().getCoins());
            Utility.updatePlayerCoins(game.getPlayerData().getCoins());
        }
    }
}
