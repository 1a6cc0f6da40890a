package at.jalbelix.pufpuf.screen.editor;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.camera.ParallaxCamera;
import at.jalbelix.pufpuf.control.EditorControl;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.data.EBackgroundType;
import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.entities.skills.ESkills;
import at.jalbelix.pufpuf.enums.EAIType;
import at.jalbelix.pufpuf.enums.EBlockType;
import at.jalbelix.pufpuf.enums.ECloudType;
import at.jalbelix.pufpuf.enums.ECoinType;
import at.jalbelix.pufpuf.enums.EEntityType;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.leveleditor.Editor;
import at.jalbelix.pufpuf.player.PlayerModification;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.AbstractGameScreen;
import at.jalbelix.pufpuf.screen.GameResult;
import at.jalbelix.pufpuf.screen.IStageProvider;
import at.jalbelix.pufpuf.screen.LevelSelectScreen;
import at.jalbelix.pufpuf.utilities.AssetProvider;
import at.jalbelix.pufpuf.utilities.EEditorBackgroundUIElement;
import at.jalbelix.pufpuf.utilities.EntitySpawner;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.List;
import java.util.function.Consumer;

/**
 * The level editor. It shows the level on the 64 px grid without running it; the top band opens the game, edit and
 * options menus. A tap on an empty cell places the entity chosen in the edit menu, a tap on an entity removes it and a
 * long press opens its settings. Every change is autosaved, and the autosave is remembered as the level to reopen.
 */
public class EditorScreen extends AbstractGameScreen implements IStageProvider {
	/**
	 * Within this class it is set only by remember, which also stores it in the preferences, so it
	 * outlives this screen.
	 */
	public static String LAST_LEVEL_NAME;

	private static final String AUTO_SAVE = "Auto Save";
	/**
	 * Integer division: with RESOLUTION_TYPE 2 a cell is 32 px; a value that does not divide 64
	 * truncates.
	 */
	private static final int GRID_SIZE = 64 / PufPufGame.RESOLUTION_TYPE;

	// The palette in the order shown; from FIRST_SPAWNER on the entries are spawners, and TYPES holds what they spawn.
	private static final int[] CODES = { LevelEntityID.BLOCK_SMALL, LevelEntityID.BLOCK_MEDIUM, LevelEntityID.BLOCK_LARGE,
			LevelEntityID.BLOCK1_TOP_LEFT, LevelEntityID.BLOCK1_TOP_RIGHT, LevelEntityID.BLOCK1_BOTTOM_LEFT,
			LevelEntityID.BLOCK1_BOTTOM_RIGHT, LevelEntityID.COIN_NORMAL, LevelEntityID.COIN_LARGE, LevelEntityID.COIN_GIANT,
			LevelEntityID.CLOUD1, LevelEntityID.CLOUD2, LevelEntityID.CLOUD3, LevelEntityID.CLOUD4, LevelEntityID.CLOUD4_2,
			LevelEntityID.PLAYER, LevelEntityID.BOSS, LevelEntityID.SPAWNER_CLOUD1, LevelEntityID.SPAWNER_CLOUD2,
			LevelEntityID.SPAWNER_CLOUD3, LevelEntityID.SPAWNER_CLOUD4, LevelEntityID.SPAWNER_CLOUD4_2, LevelEntityID.SPAWNER_BOSS1,
			LevelEntityID.SPAWNER_COIN, LevelEntityID.SPAWNER_COIN_LARGE, LevelEntityID.SPAWNER_COIN_GIANT,
			LevelEntityID.SPAWNER_BULLETS_ICE, LevelEntityID.SPAWNER_BULLETS_DAMAGE, LevelEntityID.SPAWNER_BULLETS_POISON };
	/**
	 * Must stay the same length and order as CODES, since getIndex's result indexes both; spawners
	 * and their plain entities share a type here.
	 */
	private static final EEntityType[] TYPES = { EEntityType.BLOCK_SMALL, EEntityType.BLOCK_MEDIUM, EEntityType.BLOCK_LARGE,
			EEntityType.BLOCK_SMALL_TOP_LEFT1, EEntityType.BLOCK_SMALL_TOP_RIGHT1, EEntityType.BLOCK_SMALL_BOTTOM_LEFT1,
			EEntityType.BLOCK_SMALL_BOTTOM_RIGHT1, EEntityType.COIN_NORMAL, EEntityType.COIN_LARGE, EEntityType.COIN_GIANT,
			EEntityType.CLOUD1, EEntityType.CLOUD2, EEntityType.CLOUD3, EEntityType.CLOUD4, EEntityType.CLOUD4_2,
			EEntityType.PLAYER, EEntityType.CLOUD_BOSS1, EEntityType.CLOUD1, EEntityType.CLOUD2, EEntityType.CLOUD3,
			EEntityType.CLOUD4, EEntityType.CLOUD4_2, EEntityType.CLOUD_BOSS1, EEntityType.COIN_NORMAL, EEntityType.COIN_LARGE,
			EEntityType.COIN_GIANT, EEntityType.BULLET_ICE, EEntityType.BULLET_DAMAGE, EEntityType.BULLET_POISON };
	/**
	 * The index of SPAWNER_CLOUD1 in CODES; it must move with any change to the arrays' order.
	 */
	private static final int FIRST_SPAWNER = 17;

	// Indexed by EEditorBackgroundUIElement: None, Play, Edit, Edit_Color, Options.
	private static final String[] BAND_REGIONS = { AssetProvider.BACKGROUND_UI_EDITOR,
			AssetProvider.BACKGROUND_UI_EDITOR_SELECTED_PLAY, AssetProvider.BACKGROUND_UI_EDITOR_SELECTED_EDIT,
			AssetProvider.BACKGROUND_UI_EDITOR_SELECTED_EDIT_COLOR, AssetProvider.BACKGROUND_UI_EDITOR_SELECTED_OPTIONS };
	// Behavior.attacks in index order, as the boss uses them.
	private static final String[] ATTACK_KEYS = { "EDITOR_TEXT_DAMAGE", "EDITOR_TEXT_DAMAGE_AOE", "EDITOR_TEXT_ICE",
			"EDITOR_TEXT_ICE_AOE", "EDITOR_TEXT_POISON", "EDITOR_TEXT_POISON_AOE" };
	private static final String[] DIRECTION_KEYS = { "EDITOR_TEXT_RANDOM", "EDITOR_TEXT_LEFT", "EDITOR_TEXT_RIGHT",
			"EDITOR_TEXT_TOP", "EDITOR_TEXT_BOTTOM" };
	/**
	 * Matches DIRECTION_KEYS by index; entry 0, the zero vector, stands for the random direction.
	 */
	private static final Vector2[] DIRECTIONS = { new Vector2(0, 0), new Vector2(-1, 0), new Vector2(1, 0), new Vector2(0, 1),
			new Vector2(0, -1) };

	private Stage stage;
	private Skin skin;
	private EditorControl editorControl;
	private EEditorBackgroundUIElement selectedElement = EEditorBackgroundUIElement.None;
	private StatusDialog colorSelector;
	/**
	 * NOTHING until a palette entry is tapped, so taps on empty cells place nothing.
	 */
	private int selectedCode = LevelEntityID.NOTHING;

	public EditorScreen(PufPufGame game, String level) {
		super(game);
		this.levelData = new LevelData(level);
		setBackgroundType(levelData.getBackgroundType());
	}

	/**
	 * Builds the level as EditorLevelScreen does, but nothing runs: no step, no win check, no game UI or control. The
	 * editor is shown once, as leaving it frees it.
	 */
	@Override
	public void show() {
		// No gravity, as the editor places bodies and does not simulate them.
		world = new World(new Vector2(0, 0), true);
		spawner = new EntitySpawner(game, world);
		initBackground();
		initFont();
		camera = new ParallaxCamera(PufPufGame.WIDTH, PufPufGame.HEIGHT);
		setCameraPosition();
		viewport = new FitViewport(PufPufGame.WIDTH, PufPufGame.HEIGHT, camera);
		batch = new SpriteBatch();
		viewport.apply();
		initRayHandler();
		// Ready at once, so the lights show the level's ambient colour without the fade in.
		ready = true;

		for (int row = 0; row < getLevel().size(); row++) {
			for (int col = 0; col < getLevel().get(row).size(); col++) {
				createEntity(row, col);
			}
		}
		// The walls get no grid position, which keeps them out of tapping and long pressing.
		createBorder();

		skin = game.getAssetProvider().getSkin1();
		// A viewport of its own, so the menus stay fixed while the game camera moves.
		stage = new Stage(new FitViewport(PufPufGame.WIDTH, PufPufGame.HEIGHT));
		editorControl = new EditorControl(game);
		// The stage comes first, so open dialogs take a touch before the editor control sees it.
		inputMultiplexer = new InputMultiplexer(stage, editorControl.getInputMultiplexer());

		if (!PreferenceStore.isEditorTutorialShown()) {
			Utility.startEditorTutorial(stage, this);
		}
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public void render(float delta) {
		elapsedTime += delta;

		clearScreen();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		if (getBackgroundType() == EBackgroundType.DEFAULT) {
			drawBackground();
		}
		updateEntities();
		batch.end();

		updateRayHandler();

		// Coins and the menu band are drawn after the lights, as the game draws its coins and UI.
		viewport.apply();
		batch.begin();
		updateCoins();
		// Indexed by the enum's ordinal, so every new EEditorBackgroundUIElement needs an entry in
		// BAND_REGIONS at its position.
		TextureRegion band = game.getAssetProvider().getTexture(BAND_REGIONS[selectedElement.ordinal()]);
		// Left edge at -WIDTH/2 and top at HEIGHT/2: the screen's top left only while the camera
		// is centred on the origin.
		batch.draw(band, -PufPufGame.WIDTH / 2, PufPufGame.HEIGHT / 2 - band.getRegionHeight());
		batch.end();

		// Entities marked dead by a tap or a rebuild lose their bodies here, after the frame is
		// drawn.
		removeDeadBodies();

		// Applied again, as the game viewport was the last one applied.
		stage.getViewport().apply();
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Centring puts the stage's 0,0 at the bottom left of its viewport.
		stage.getViewport().update(width, height, true);
	}

	/**
	 * Leaving the editor, to play the level or for another screen, frees what it built.
	 */
	@Override
	public void hide() {
		super.hide();
		dispose();
	}

	@Override
	public void dispose() {
		// A null stage marks the screen as freed, so a second dispose, after the one from hide,
		// does nothing.
		if (stage != null) {
			stage.dispose();
			stage = null;
			// The spawner's pools are cleared first: clearing resets their entities, which the control's dispose of
			// its last long pressed entity would break.
			super.dispose();
			editorControl.dispose();
		}
	}

	/**
	 * The ambient colour of the level darkened by its gamma, as EditorLevelScreen lights it.
	 */
	@Override
	protected Color getAmbientLight() {
		if (ambientColor == null) {
			// Example: gamma 0.25 and an ambient red of 0.8 give 0.8 * 0.75 = 0.6; gamma 1 gives
			// black. The result is cached until ambientColor is set back to null.
			float dark = 1 - levelData.getGamma();
			ambientColor = new Color(levelData.getAmbientColor().r * dark, levelData.getAmbientColor().g * dark,
					levelData.getAmbientColor().b * dark, 1.0f);
		}
		return ambientColor;
	}

	/**
	 * Builds the entity of one cell where EditorLevelScreen.createLevel puts it: the cell's column and row plus one,
	 * raised by getRowOffset, the normal coin also moved right by an eighth of a cell.
	 */
	private void createEntity(int row, int col) {
		int code = getLevel().get(row).get(col);
		int index = getIndex(code);
		if (index < 0) {
			// Unknown codes, including 0, are ignored as createLevel ignores them.
			return;
		}
		Behavior behavior = getBehavior().get(row).get(col);
		// Example: a normal coin in column 3 sits at x 4.125.
		float x = col + 1 + (code == LevelEntityID.COIN_NORMAL ? 0.125f : 0);
		// Example: a large block in row 2 sits at row 2 + 1 + 3 = 6.
		Vector2 pos = Editor.getEntityWorldPosition(x, row + 1 + getRowOffset(code),
				game.getAssetProvider().getTexture(getRegion(code)).getRegionHeight());

		AbstractPoolableEntity entity;
		switch (code) {
		case LevelEntityID.BLOCK_SMALL:
			entity = createBlock(behavior, pos, EBlockType.SMALL);
			break;
		case LevelEntityID.BLOCK_MEDIUM:
			entity = createBlock(behavior, pos, EBlockType.MEDIUM);
			break;
		case LevelEntityID.BLOCK_LARGE:
			entity = createBlock(behavior, pos, EBlockType.LARGE);
			break;
		case LevelEntityID.BLOCK1_TOP_LEFT:
			entity = createBlock(behavior, pos, EBlockType.SMALL_TOP_LEFT);
			break;
		case LevelEntityID.BLOCK1_TOP_RIGHT:
			entity = createBlock(behavior, pos, EBlockType.SMALL_TOP_RIGHT);
			break;
		case LevelEntityID.BLOCK1_BOTTOM_LEFT:
			entity = createBlock(behavior, pos, EBlockType.SMALL_BOTTOM_LEFT);
			break;
		case LevelEntityID.BLOCK1_BOTTOM_RIGHT:
			entity = createBlock(behavior, pos, EBlockType.SMALL_BOTTOM_RIGHT);
			break;
		case LevelEntityID.COIN_NORMAL:
			entity = createCoinEntity(behavior, pos, ECoinType.Normal);
			break;
		case LevelEntityID.COIN_LARGE:
			entity = createCoinEntity(behavior, pos, ECoinType.Large);
			break;
		case LevelEntityID.COIN_GIANT:
			entity = createCoinEntity(behavior, pos, ECoinType.Giant);
			break;
		case LevelEntityID.CLOUD1:
			entity = createCloudEntity(behavior, pos, ECloudType.TYPE_1, null);
			break;
		case LevelEntityID.CLOUD2:
			entity = createCloudEntity(behavior, pos, ECloudType.TYPE_2, null);
			break;
		case LevelEntityID.CLOUD3:
			entity = createCloudEntity(behavior, pos, ECloudType.TYPE_3, null);
			break;
		case LevelEntityID.CLOUD4:
			entity = createCloudEntity(behavior, pos, ECloudType.TYPE_4, EAIType.LEFT_RIGHT);
			break;
		case LevelEntityID.CLOUD4_2:
			entity = createCloudEntity(behavior, pos, ECloudType.TYPE_4, EAIType.TOP_BOTTOM);
			break;
		case LevelEntityID.PLAYER:
			entity = createPlayer(pos);
			break;
		case LevelEntityID.BOSS:
			entity = createBossCloudEntity(behavior, pos);
			break;
		default:
			// Only spawner codes are left here; TYPES gives the type they spawn.
			entity = createSpawnerEntity(behavior, pos, TYPES[index]);
			break;
		}
		// The cell is kept as (column, row); tapping and long pressing find the level entry
		// through it.
		entity.setGridPosition(new Vector2(col, row));
	}

	/**
	 * Rows an entity is raised by so its larger sprite sits in the grid as in EditorLevelScreen.createLevel.
	 */
	private static float getRowOffset(int code) {
		switch (code) {
		case LevelEntityID.BLOCK_MEDIUM:
		case LevelEntityID.COIN_GIANT:
			return 1;
		case LevelEntityID.BLOCK_LARGE:
			return 3;
		case LevelEntityID.BOSS:
			return 4;
		case LevelEntityID.CLOUD4:
		case LevelEntityID.CLOUD4_2:
			return 0.5f;
		case LevelEntityID.COIN_NORMAL:
			return 0.125f;
		default:
			// Spawners are raised one row; all other codes not listed stay on their row.
			return getIndex(code) >= FIRST_SPAWNER ? 1 : 0;
		}
	}

	/**
	 * The atlas region whose height places the entity, also its picture in the palette.
	 */
	private static String getRegion(int code) {
		switch (code) {
		case LevelEntityID.BLOCK_SMALL:
			return "Block_Small1";
		case LevelEntityID.BLOCK_MEDIUM:
			return "Block_Medium1";
		case LevelEntityID.BLOCK_LARGE:
			return "Block_Large1";
		case LevelEntityID.BLOCK1_TOP_LEFT:
			return "Block_Small_TopLeft1";
		case LevelEntityID.BLOCK1_TOP_RIGHT:
			return "Block_Small_TopRight1";
		case LevelEntityID.BLOCK1_BOTTOM_LEFT:
			return "Block_Small_BottomLeft1";
		case LevelEntityID.BLOCK1_BOTTOM_RIGHT:
			return "Block_Small_BottomRight1";
		case LevelEntityID.COIN_NORMAL:
		case LevelEntityID.COIN_LARGE:
			return "Coin64";
		case LevelEntityID.COIN_GIANT:
			return "Coin128";
		case LevelEntityID.CLOUD1:
			return "cloud1_animation";
		case LevelEntityID.CLOUD2:
			return "cloud2_animation";
		case LevelEntityID.CLOUD3:
			return "cloud3_animation";
		case LevelEntityID.CLOUD4:
		case LevelEntityID.CLOUD4_2:
			return "cloud4_animation";
		case LevelEntityID.PLAYER:
			return "player_animation_skin1_part100";
		case LevelEntityID.BOSS:
			return "Cloudius";
		default:
			return "Spawner1";
		}
	}

	/**
	 * The palette index of a cell code, -1 for codes that place nothing.
	 */
	private static int getIndex(int code) {
		// CODES must hold each code once; a repeated code would always map to its first index.
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == code) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isBullet(EEntityType type) {
		return type == EEntityType.BULLET_ICE || type == EEntityType.BULLET_DAMAGE || type == EEntityType.BULLET_POISON;
	}

	/**
	 * A behavior that changes nothing; its attacks are all off, so spawners of bullets can read them. A boss gets the
	 * hit points of the first story boss, as its default of 100 per level ID counts nothing outside the story.
	 */
	private static Behavior createBehavior(int code) {
		// The six attack flags match ATTACK_KEYS and the six check boxes of longPressedEntity.
		return new Behavior(code == LevelEntityID.BOSS ? 400 : -1, -1, new Vector2(0, 0), -1, 0, new boolean[6], 1);
	}

	public boolean isShowColorSelector() {
		return colorSelector != null && colorSelector.isShowing();
	}

	public void setSelectedBackgroundUIElement(EEditorBackgroundUIElement element) {
		selectedElement = element;
	}

	/**
	 * A tap on an entity removes it; a tap on an empty cell places the entity chosen in the palette.
	 */
	public void tappedEntity(AbstractPoolableEntity entity, Vector2 pos) {
		if (entity != null) {
			// Only entities of the level have a cell; the walls do not.
			Vector2 cell = entity.getGridPosition();
			if (cell != null) {
				// The level is indexed by row first, so y comes before x.
				getLevel().get((int) cell.y).set((int) cell.x, LevelEntityID.NOTHING);
				getBehavior().get((int) cell.y).set((int) cell.x, null);
				// Only marks the entity; its body goes in removeDeadBodies at the end of the
				// frame.
				entity.setAlive(false);
				if (entity == player) {
					player.unregisterSkinChangedListener();
					// With no player left, a new one can be placed, as only one per level is
					// allowed.
					player = null;
				}
				changed();
			}
			return;
		}

		// Pixels from the left edge past the border, divided by the cell size: with 64 px cells,
		// 200 px gives column 3. floor, not truncation, makes points left of the border -1, which
		// the check below rejects.
		int col = MathUtils.floor((Utility.convertToPixel(pos.x) + PufPufGame.WIDTH / 2 - PufPufGame.BORDER_OFFSET) / GRID_SIZE);
		int row = MathUtils.floor((Utility.convertToPixel(pos.y) + PufPufGame.HEIGHT / 2 - PufPufGame.BORDER_OFFSET) / GRID_SIZE);
		// Nothing is placed without a palette choice, outside the grid or on an occupied cell.
		if (selectedCode == LevelEntityID.NOTHING || row < 0 || row >= getLevel().size() || col < 0
				|| col >= getLevel().get(row).size() || getLevel().get(row).get(col) != LevelEntityID.NOTHING) {
			return;
		}
		if (selectedCode == LevelEntityID.PLAYER && player != null) {
			Utility.showInfoDialog(stage, ChangeableText.getText("EDITOR_INFO_PLAYER"));
			return;
		}
		getLevel().get(row).set(col, selectedCode);
		// Spawners of bullets read their behavior while the level runs, and a boss its hit points, so they get one.
		getBehavior().get(row).set(col, isBullet(TYPES[getIndex(selectedCode)]) || selectedCode == LevelEntityID.BOSS
				? createBehavior(selectedCode) : null);
		createEntity(row, col);
		changed();
	}

	/**
	 * Opens the settings of the entity: the Behavior fields its class, or the class it spawns, reads, and its tint.
	 * Save stores them and builds the entity again.
	 */
	public void longPressedEntity(final AbstractPoolableEntity entity) {
		final Vector2 cell = entity.getGridPosition();
		// The player and the walls have no settings.
		if (cell == null || entity == player) {
			return;
		}
		final int row = (int) cell.y;
		final int col = (int) cell.x;
		int index = getIndex(getLevel().get(row).get(col));
		// The entity has a cell, so its code is in CODES and index is not negative.
		EEntityType type = TYPES[index];
		boolean spawnerEntity = index >= FIRST_SPAWNER;
		boolean cloud4 = type == EEntityType.CLOUD4 || type == EEntityType.CLOUD4_2;
		boolean cloud = cloud4 || type == EEntityType.CLOUD1 || type == EEntityType.CLOUD2 || type == EEntityType.CLOUD3;
		boolean boss = type == EEntityType.CLOUD_BOSS1;
		final boolean bullets = isBullet(type);

		// The behavior is changed only on Save, so Close leaves the stored one as it was.
		final Behavior behavior = getBehavior().get(row).get(col) == null ? createBehavior(getLevel().get(row).get(col)) : getBehavior().get(row).get(col);
		// An array so the colour callback can replace the tint.
		final Color[] tint = { behavior.tintingColor };

		final TextField health = cloud || boss ? createNumberField(behavior.health) : null;
		final TextField interval = spawnerEntity ? createNumberField(behavior.periodicTaskTime) : null;
		// Always built, as result reads it for spawners; it is added to the dialog only for
		// spawners.
		final SelectBox<String> direction = new SelectBox<String>(skin);
		final TextField speed = spawnerEntity ? createNumberField(behavior.speedScale) : null;
		final TextField count = cloud || bullets ? createNumberField(behavior.count) : null;
		final CheckBox[] attacks = new CheckBox[6];
		// Boxes left null are neither shown nor written back by result.
		for (int i = 0; i < attacks.length; i++) {
			// Spawners of bullets read only the first attack: whether they shoot a ring.
			if (cloud4 || boss || (bullets && i == 0)) {
				attacks[i] = new CheckBox(ChangeableText.getText(bullets ? "EDITOR_TEXT_AOE" : ATTACK_KEYS[i]), skin);
				attacks[i].setChecked(behavior.attacks[i]);
			}
		}

		final StatusDialog dialog = new Menu(EEditorBackgroundUIElement.Edit) {
			@Override
			protected void result(Object object) {
				if (object == null) {
					return;
				}
				if (health != null) {
					behavior.health = getNumber(health, -1);
				}
				if (interval != null) {
					behavior.periodicTaskTime = getNumber(interval, -1);
					// A copy, so the stored force never shares a vector of DIRECTIONS.
					behavior.forceApplied = new Vector2(DIRECTIONS[direction.getSelectedIndex()]);
					behavior.speedScale = getNumber(speed, 1);
				}
				if (count != null) {
					// Truncated: 2.7 becomes 2.
					behavior.count = (int) getNumber(count, -1);
				}
				for (int i = 0; i < attacks.length; i++) {
					if (attacks[i] != null) {
						behavior.attacks[i] = attacks[i].isChecked();
					}
				}
				behavior.tintingColor = tint[0];
				getBehavior().get(row).set(col, behavior);
				// The old entity is dropped and built again from the updated behavior.
				entity.setAlive(false);
				createEntity(row, col);
				changed();
			}
		};
		Table table = dialog.getContentTable();
		addRow(table, "EDITOR_TEXT_HEALTH", health);
		addRow(table, "EDITOR_TEXT_INTERVAL", interval);
		if (spawnerEntity) {
			String[] directions = new String[DIRECTION_KEYS.length];
			for (int i = 0; i < directions.length; i++) {
				directions[i] = ChangeableText.getText(DIRECTION_KEYS[i]);
			}
			direction.setItems(directions);
			// From 1, as index 0 is the default. Example: a force of (0, -3) normalises to (0, -1)
			// and selects the bottom. A zero or diagonal force matches none and shows as random,
			// which Save then stores.
			for (int i = 1; i < DIRECTIONS.length; i++) {
				// The direction of the stored force; no force or a force of zero is the random one.
				if (behavior.forceApplied != null && DIRECTIONS[i].epsilonEquals(new Vector2(behavior.forceApplied).nor())) {
					direction.setSelectedIndex(i);
				}
			}
			addRow(table, "EDITOR_TEXT_DIRECTION", direction);
		}
		addRow(table, "EDITOR_TEXT_SPEED", speed);
		addRow(table, "EDITOR_TEXT_COUNT", count);
		for (CheckBox attack : attacks) {
			if (attack != null) {
				table.add(attack).colspan(2).left().row();
			}
		}

		final ImageButton colorButton = new ImageButton(new TextureRegionDrawable(game.getAssetProvider().getTexture(
				AssetProvider.COLOR_PICKER_SMALL)));
		// A null tint means untinted, and the button keeps its own colour.
		if (tint[0] != null) {
			colorButton.getImage().setColor(tint[0]);
		}
		colorButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Kept in the dialog only; it reaches the behavior on Save.
				showColorSelector(color -> {
					tint[0] = color;
					colorButton.getImage().setColor(color);
				});
			}
		});
		table.add(colorButton).colspan(2).pad(10);

		dialog.button(ChangeableText.getText("EDITOR_TEXT_SAVE"), true);
		dialog.button(ChangeableText.getText("EDITOR_TEXT_CLOSE"), null);
		dialog.show(stage);
	}

	/**
	 * A field for a number; a negative value, which means unset, shows as an empty field.
	 */
	private TextField createNumberField(float value) {
		// Examples: 3.0 shows as "3", 2.5 as "2.5", -1 as an empty field.
		TextField field = new TextField(value < 0 ? "" : (value == (int) value ? String.valueOf((int) value) : String.valueOf(value)), skin);
		// Only digits and dots can be typed, so no negative number can be entered; text such as
		// "1.2.3" fails to parse and yields the fallback.
		field.setTextFieldFilter((textField, c) -> Character.isDigit(c) || c == '.');
		return field;
	}

	/**
	 * The number in the field, or the fallback for an empty field or one that holds no number.
	 */
	private static float getNumber(TextField field, float fallback) {
		try {
			return Float.parseFloat(field.getText());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private void addRow(Table table, String key, Actor actor) {
		if (actor != null) {
			table.add(ChangeableText.getText(key)).left();
			table.add(actor).width(300).pad(4).row();
		}
	}

	/**
	 * Shows the colour table; a tap on it hands the colour of the tapped pixel to the listener.
	 */
	private void showColorSelector(final Consumer<Color> listener) {
		final TextureRegion region = game.getAssetProvider().getTexture(AssetProvider.COLOR_PICKER);
		// The field holds the latest selector, which isShowColorSelector checks.
		colorSelector = new Menu(EEditorBackgroundUIElement.Edit_Color);
		Image colorTable = new Image(region);
		colorTable.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// x and y are local to the image.
				listener.accept(getColor(region, x, y));
				colorSelector.hide();
			}
		});
		colorSelector.getContentTable().add(colorTable);
		colorSelector.button(ChangeableText.getText("EDITOR_MENU_CLOSE"), null);
		colorSelector.show(stage);
	}

	/**
	 * The colour of the region's pixel at (x, y), y counted from the region's bottom, read from its atlas page.
	 */
	private static Color getColor(TextureRegion region, float x, float y) {
		TextureData data = region.getTexture().getTextureData();
		if (!data.isPrepared()) {
			data.prepare();
		}
		// consumePixmap may hand out a fresh pixmap each call; disposePixmap tells whether the
		// caller must free it.
		Pixmap pixmap = data.consumePixmap();
		int pixelX = region.getRegionX() + MathUtils.clamp((int) x, 0, region.getRegionWidth() - 1);
		// Pixmap rows count from the top, so y is flipped: in a region 100 px high, y 0 reads row
		// 99.
		int pixelY = region.getRegionY() + MathUtils.clamp(region.getRegionHeight() - 1 - (int) y, 0, region.getRegionHeight() - 1);
		Color color = new Color(pixmap.getPixel(pixelX, pixelY));
		if (data.disposePixmap()) {
			pixmap.dispose();
		}
		return color;
	}

	/**
	 * The game menu: new, load, save, delete, play, publish and exit.
	 */
	public void showEditorDialogGame() {
		StatusDialog menu = new Menu(EEditorBackgroundUIElement.Play) {
			@Override
			protected void result(Object object) {
				if ("EDITOR_MENU_NEW".equals(object)) {
					confirm("Message_Confirm_New", () -> {
						// The empty level becomes the autosave, which the reopened editor then
						// holds.
						PreferenceStore.autosaveEditorLevel(new LevelData(null).toJson());
						remember(AUTO_SAVE);
						game.openEditor(null);
					});
				} else if ("EDITOR_MENU_LOAD".equals(object)) {
					showLevelList(false);
				} else if ("EDITOR_MENU_SAVE".equals(object)) {
					showSaveDialog(false);
				} else if ("EDITOR_MENU_DELETE".equals(object)) {
					showLevelList(true);
				} else if ("EDITOR_MENU_PLAY".equals(object)) {
					// A copy, as coins and spawners change their behaviors while the level runs.
					game.loadEditorLevel(new LevelData(levelData.toJson()), null, true);
				} else if ("EDITOR_TEXT_PUBLISH".equals(object)) {
					showSaveDialog(true);
				} else if ("EDITOR_MENU_EXIT".equals(object)) {
					game.setScreen(new LevelSelectScreen(game));
				}
			}
		};
		for (String key : new String[] { "EDITOR_MENU_NEW", "EDITOR_MENU_LOAD", "EDITOR_MENU_SAVE", "EDITOR_MENU_DELETE",
				"EDITOR_MENU_PLAY", "EDITOR_TEXT_PUBLISH", "EDITOR_MENU_EXIT", "EDITOR_MENU_CLOSE" }) {
			// The key is the button's result, which result compares; the close key matches none
			// and only closes.
			menu.button(ChangeableText.getText(key), key);
		}
		menu.show(stage);
	}

	/**
	 * The stored levels to load ("Auto Save" among them) or to delete ("Auto Save" can't be deleted).
	 */
	private void showLevelList(final boolean delete) {
		final com.badlogic.gdx.scenes.scene2d.ui.List<String> names = new com.badlogic.gdx.scenes.scene2d.ui.List<String>(skin);
		Array<String> items = new Array<String>();
		// Names are stored separated by ';'; empty pieces, from an empty list or a trailing ';',
		// are skipped.
		for (String name : PreferenceStore.getLevelNames().split(";")) {
			if (!name.isEmpty() && !(delete && name.equals(AUTO_SAVE))) {
				items.add(name);
			}
		}
		names.setItems(items);

		StatusDialog dialog = new Menu(EEditorBackgroundUIElement.Play) {
			@Override
			protected void result(Object object) {
				final String name = names.getSelected();
				// A null result is the close button; with nothing selected, nothing happens.
				if (object == null || name == null) {
					return;
				}
				if (delete) {
					confirm("Message_Confirm_Delete", () -> {
						PreferenceStore.deleteCustomLevel(name);
						// The level stays in the editor, now held by the autosave only.
						if (name.equals(LAST_LEVEL_NAME)) {
							changed();
						}
					});
				} else {
					confirm("Message_Confirm_Load", () -> {
						remember(name);
						game.openEditor(PreferenceStore.getCustomLevel(name));
					});
				}
			}
		};
		dialog.getContentTable().add(new ScrollPane(names, skin)).width(600).height(400);
		dialog.button(ChangeableText.getText(delete ? "EDITOR_MENU_DELETE" : "EDITOR_MENU_LOAD"), true);
		dialog.button(ChangeableText.getText("EDITOR_MENU_CLOSE"), null);
		dialog.show(stage);
	}

	/**
	 * Saves the level under the typed name, which becomes the level to reopen, or publishes it under that name.
	 */
	private void showSaveDialog(final boolean publish) {
		final TextField name = new TextField(LAST_LEVEL_NAME == null || LAST_LEVEL_NAME.equals(AUTO_SAVE) ? "" : LAST_LEVEL_NAME, skin);
		StatusDialog dialog = new Menu(EEditorBackgroundUIElement.Play) {
			@Override
			protected void result(Object object) {
				// Dialog hides itself after result, so an empty name just closes the window.
				String text = name.getText().trim();
				if (object != null && !text.isEmpty() && publish) {
					Utility.publishLevel(stage, EditorScreen.this, text, levelData.toJson());
				} else if (object != null && !text.isEmpty()) {
					// The autosave too holds the level, so saving under "Auto Save", which saveCustomLevel skips, loses
					// nothing.
					changed();
					PreferenceStore.saveCustomLevel(text, levelData.toJson());
					// ';' separates the stored names, so it is removed from the remembered one.
					remember(text.replace(";", ""));
				}
			}
		};
		dialog.getContentTable().add(name).width(600);
		dialog.button(ChangeableText.getText(publish ? "EDITOR_TEXT_PUBLISH" : "EDITOR_TEXT_SAVE"), true);
		dialog.button(ChangeableText.getText("EDITOR_TEXT_CLOSE"), null);
		dialog.show(stage);
		// Typing goes straight into the name field.
		stage.setKeyboardFocus(name);
	}

	/**
	 * The palette: a tap on an entry chooses the entity that taps on empty cells place.
	 */
	public void showEditorDialogEdit() {
		final StatusDialog menu = new Menu(EEditorBackgroundUIElement.Edit);
		for (int i = 0; i < CODES.length; i++) {
			final int code = CODES[i];
			TextureRegion region = game.getAssetProvider().getTexture(getRegion(code));
			// Example: a 128 px region gets 2 * 80 / 128 = 1.25; one of 80 px or less gets 2.
			float scale = 2 * Math.min(1, 80f / Math.max(region.getRegionWidth(), region.getRegionHeight()));
			// Every spawner entry shows as SPAWNER, whatever it spawns.
			SelectionActor actor = new SelectionActor(region, i >= FIRST_SPAWNER ? EEntityType.SPAWNER : TYPES[i], scale);
			actor.setSelected(code == selectedCode);

			String text = TYPES[i].toString();
			if (i >= FIRST_SPAWNER) {
				text = ChangeableText.getText("ENTITY_NAME_SPAWNER") + ":" + text;
			}
			Label label = new Label(text, skin);
			label.setWrap(true);
			label.setAlignment(Align.center);

			Table entry = new Table();
			entry.add(actor).height(80).row();
			entry.add(label).width(220);
			entry.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					selectedCode = code;
					menu.hide();
				}
			});
			menu.getContentTable().add(entry).pad(8).top();
			// Seven entries per row: a row ends after index 6, 13, 20 and 27.
			if (i % 7 == 6) {
				menu.getContentTable().row();
			}
		}
		menu.button(ChangeableText.getText("EDITOR_MENU_CLOSE"), null);
		menu.show(stage);
	}

	/**
	 * The level options: type, background, ambient colour and gamma, breakable blocks, the player's modification, and
	 * the tutorial. Each change applies at once.
	 */
	public void showEditorDialogOptions() {
		StatusDialog menu = new Menu(EEditorBackgroundUIElement.Options) {
			@Override
			protected void result(Object object) {
				if ("EDITOR_MENU_CHANGE_AMBIENT".equals(object)) {
					showColorSelector(color -> {
						levelData.setAmbientColor(color);
						// Clearing the cache makes getAmbientLight use the new colour.
						ambientColor = null;
						changed();
					});
				} else if ("EDITOR_SHOW_TUTORIAL".equals(object)) {
					Utility.startEditorTutorial(stage, EditorScreen.this);
				}
			}
		};
		Table table = menu.getContentTable();

		final SelectBox<ELevelType> type = new SelectBox<ELevelType>(skin);
		// Only these level types are offered.
		type.setItems(ELevelType.NORMAL, ELevelType.BOSS, ELevelType.SURVIVAL, ELevelType.MAZE, ELevelType.BONUS);
		type.setSelected(levelData.getLevelType());
		table.add(type).colspan(2).width(300).pad(4).row();

		final SelectBox<EBackgroundType> background = new SelectBox<EBackgroundType>(skin);
		background.setItems(EBackgroundType.values());
		background.setSelected(levelData.getBackgroundType());
		addRow(table, "EDITOR_MENU_CHANGE_BACKGROUND", background);

		final Slider gamma = new Slider(0, MAX_GAMMA_VALUE, 0.05f, false, skin);
		gamma.setValue(levelData.getGamma());
		addRow(table, "EDITOR_TEXT_GAMMA", gamma);

		final CheckBox breakable = new CheckBox(ChangeableText.getText("EDITOR_LEVEL_CONFIG_BREAKABLE"), skin);
		breakable.setChecked(levelData.getAreBlocksBreakable());
		table.add(breakable).colspan(2).left().row();

		table.add(ChangeableText.getText("EDITOR_PLAYER_CONFIG_TITLE")).colspan(2).padTop(20).row();
		final PlayerModification modification = levelData.getModification();
		final TextField health = createNumberField(modification.getHealth());
		final TextField energy = createNumberField(modification.getEnergy());
		final TextField collisions = createNumberField(modification.getCollisionCount());
		addRow(table, "EDITOR_PLAYER_CONFIG_HEALTH", health);
		addRow(table, "EDITOR_PLAYER_CONFIG_ENERGY", energy);
		addRow(table, "EDITOR_PLAYER_CONFIG_COLLISION", collisions);
		final SelectBox<ESkills> skill = new SelectBox<ESkills>(skin);
		skill.setItems(ESkills.values());
		// No skill is shown as DEFAULT and stored back as null.
		skill.setSelected(modification.getSkill() == null ? ESkills.DEFAULT : modification.getSkill());
		addRow(table, "ACTIVE_SKILL_ABILITY", skill);

		// Every field is written back and autosaved on any change; text fields fire on each
		// keystroke.
		ChangeListener listener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				levelData.setLevelType(type.getSelected());
				levelData.setBackgroundType(background.getSelected());
				setBackgroundType(background.getSelected());
				levelData.setGamma(gamma.getValue());
				ambientColor = null;
				levelData.setAreBlocksBreakable(breakable.isChecked());
				// An empty field stores -1.
				modification.setHealth((int) getNumber(health, -1));
				modification.setEnergy((int) getNumber(energy, -1));
				modification.setCollisionCount((int) getNumber(collisions, -1));
				modification.setSkill(skill.getSelected() == ESkills.DEFAULT ? null : skill.getSelected());
				EditorScreen.this.changed();
			}
		};
		for (Actor actor : new Actor[] { type, background, gamma, breakable, health, energy, collisions, skill }) {
			actor.addListener(listener);
		}

		for (String key : new String[] { "EDITOR_MENU_CHANGE_AMBIENT", "EDITOR_SHOW_TUTORIAL", "EDITOR_MENU_CLOSE" }) {
			menu.button(ChangeableText.getText(key), key);
		}
		menu.show(stage);
	}

	private void confirm(String key, final Runnable action) {
		Dialog dialog = new Dialog("", skin) {
			@Override
			protected void result(Object object) {
				if (object != null) {
					action.run();
				}
			}
		};
		dialog.text(ChangeableText.getText(key));
		dialog.button(ChangeableText.getText("EDITOR_MENU_OKAY"), true);
		dialog.button(ChangeableText.getText("EDITOR_MENU_CLOSE"), null);
		dialog.show(stage);
	}

	/**
	 * Stores the level in the autosave, which holds the level being edited from now on.
	 */
	private void changed() {
		PreferenceStore.autosaveEditorLevel(levelData.toJson());
		remember(AUTO_SAVE);
	}

	/**
	 * The stored level that the editor opens next time, for example after playing it.
	 */
	private static void remember(String name) {
		LAST_LEVEL_NAME = name;
		PreferenceStore.setLastEditorLevel(name);
	}

	@Override
	public Stage getStage() {
		return stage;
	}

	@Override
	public FitViewport getViewportStage() {
		return (FitViewport) stage.getViewport();
	}

	@Override
	public int getLevelID() {
		return levelData.getID();
	}

	@Override
	public List<List<Integer>> getLevel() {
		return levelData.getLevel();
	}

	@Override
	public List<List<Behavior>> getBehavior() {
		return levelData.getBehavior();
	}

	@Override
	public ELevelType getLevelType() {
		return levelData.getLevelType();
	}

	@Override
	protected GameResult updateGameResult() {
		// The editor has no result to report.
		return null;
	}

	/**
	 * A menu window: its part of the top band is highlighted while it is open and returns to None when it closes,
	 * unless another window has taken the band over.
	 */
	private class Menu extends StatusDialog {
		private final EEditorBackgroundUIElement element;

		Menu(EEditorBackgroundUIElement element) {
			super("", skin);
			this.element = element;
			// Set at construction, so the band is highlighted before the window shows.
			setSelectedBackgroundUIElement(element);
		}

		@Override
		public void hide(Action action) {
			super.hide(action);
			// A window closing under a newer one leaves that one's highlight in place.
			if (selectedElement == element) {
				setSelectedBackgroundUIElement(EEditorBackgroundUIElement.None);
			}
		}
	}
}
