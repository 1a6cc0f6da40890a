/*
 * Builds and runs the level selection menu, a libGDX screen whose widgets all live on one Stage.
 * show() creates that stage and fills a scrolling table in rows of five columns: four level cells
 * and one reward chest. Progress, stars, chest state, tutorial flags and settings are read from
 * and written to PreferenceStore, and the screen listens to player data events to keep the coin
 * counter up to date. Clicks either open dialogs on the same stage or hand control to other
 * screens through the game object. hide() disposes the screen, so a new instance has to be built
 * each time this menu is entered.
 */
package at.jalbelix.pufpuf.screen;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.actors.LanguageFlagActor;
import at.jalbelix.pufpuf.actors.StarActor;
import at.jalbelix.pufpuf.enums.EAction;
import at.jalbelix.pufpuf.enums.EChestReward;
import at.jalbelix.pufpuf.enums.EChestType;
import at.jalbelix.pufpuf.enums.ELevelStar;
import at.jalbelix.pufpuf.enums.ELevelStarSize;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.player.EPlayerDataEvent;
import at.jalbelix.pufpuf.player.IPlayerDataEventListener;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.utilities.AssetProvider;
import at.jalbelix.pufpuf.utilities.EFontType;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.Locale;
import java.util.Random;

public class LevelSelectScreen implements Screen, IPlayerDataEventListener {

	/**
	 * Number of level types in one row (normal, maze, survival, boss), used as the loop stride in
	 * show() and to pick a chest type for each row.
	 */
	public static final int LEVEL_TYPE_COUNT = 4;

	/**
	 * Highest level number in the grid; with a stride of four this gives at most 13 rows, starting
	 * at levels 1, 5, ..., 49.
	 */
	private static final int MAXIMUM_LEVELS = 52;

	/**
	 * Static, so it outlives this screen instance: once the control hint has been dismissed,
	 * screens built later never create it again.
	 */
	private static boolean controlDialogShown = false;

	private TextButton buttonSpeed;

	private OrthographicCamera camera;

	/**
	 * Control hint image; it is only created when controlDialogShown is false, so code that
	 * touches it must check that flag first.
	 */
	private Image controlImage;

	/**
	 * Kept as a field so that onPlayerDataEventChanged can rewrite the coin count after a purchase
	 * or reward.
	 */
	private Label labelCoinAmount;

	private Label labelSlider;

	private Label labelSliderValue;

	/**
	 * Time since the hint image last grew; render() resets it after each growth step.
	 */
	private float lastHintIncrease;

	private Dialog optionDialog;

	private boolean requestFinished;

	private String requestResult;

	private Slider sliderSpeed;

	/**
	 * Stored player speed setting, where 1, 2 and 3 stand for slow, normal and fast; the speed
	 * button cycles through them.
	 */
	private float speedType;

	private Stage stage;

	private Table titleTable;

	private float totalTimePassed;

	private FitViewport viewport;

	/**
	 * Built here so the field is never null, but show() replaces it with a skinned table before
	 * any cells are added.
	 */
	private Table scrollTable = new Table();

	/**
	 * Only used to roll chest reward amounts in createRewardDialog.
	 */
	private Random random = new Random();

	private PufPufGame game;

	private ShapeRenderer shapeRenderer;

	/**
	 * Set by the EAction constructor so that show() opens the options dialog at once; this is how
	 * a language change reopens the menu.
	 */
	private boolean openOptionScreen;

	/**
	 * Removes any running game screen, then registers for player data events; dispose() removes
	 * the listener again.
	 */
	public LevelSelectScreen(PufPufGame game) {
		this.game = game;
		this.game.destroyGameScreen();

		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setAutoShapeType(true);

		game.getPlayerData().registerEventListener(this);
	}

	/**
	 * Same setup as the one-argument constructor, plus an action to carry out once the screen is
	 * shown; every action other than SHOW_OPTION_MENU is ignored.
	 */
	public LevelSelectScreen(PufPufGame game, EAction action) {
		this.game = game;
		this.game.destroyGameScreen();

		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setAutoShapeType(true);

		game.getPlayerData().registerEventListener(this);
		switch (action) {
		case SHOW_OPTION_MENU:
			this.openOptionScreen = true;
			break;
		}
	}

	@Override
	public void render(float delta) {
		camera.update();
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Both timers grow by the frame time; lastHintIncrease paces the hint animation below.
		lastHintIncrease += delta;
		totalTimePassed += delta;

		// Grows the hint from the 0.1 scale set in createControlInfoDialog by 0.04 per step, at
		// most once per 0.005 s, until it reaches full size: 0.1 + 22 * 0.04 = 0.98 is still below
		// 1, so step 23 ends at about 1.02. Testing controlDialogShown first means controlImage is
		// never touched when it was not created.
		if (!controlDialogShown && lastHintIncrease >= 0.005f && controlImage.getScaleY() < 1.0f) {
			lastHintIncrease = 0.0f;
			controlImage.setScale(controlImage.getScaleX() + 0.04f, controlImage.getScaleY() + 0.04f);
		}

		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// The FitViewport keeps the fixed world size and letterboxes it; the camera is then
		// re-centred on that world.
		viewport.update(width, height);
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
	}

	@Override
	public void show() {
		// Everything below is rebuilt on each show(), because hide() disposes the stage and
		// tables.
		game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_MENUES);

		camera = new OrthographicCamera();
		viewport = new FitViewport(PufPufGame.WIDTH, PufPufGame.HEIGHT, camera);
		// Applies the viewport before the camera is centred, so that viewportWidth and
		// viewportHeight already hold the world size.
		viewport.apply();
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);

		stage = new Stage(viewport);
		titleTable = new Table();

		scrollTable = new Table(game.getAssetProvider().getSkin1());

		// Needs the stage created just above, because createCoinTable adds its table to it
		// directly.
		createCoinTable();

		Label title = new Label(ChangeableText.getText("LevelScreen_title"), game.getAssetProvider().getSkin1(),
				"default");
		// The style is copied before its font is changed, so the skin's shared "default" label
		// style is left as it is.
		Label.LabelStyle labelStyle = new Label.LabelStyle(title.getStyle());
		labelStyle.font = game.getAssetProvider().getFont(EFontType.T_5);
		title.setStyle(labelStyle);
		title.setColor(Color.ORANGE);
		titleTable.top();
		titleTable.setFillParent(true);
		titleTable.add(title).align(Align.top);

		Table tableButtonOptions = new Table();
		tableButtonOptions.setFillParent(true);
		stage.addActor(tableButtonOptions);

		TextButton buttonOptions = new TextButton(ChangeableText.getText("LevelScreen_Options"),
				game.getAssetProvider().getSkin1(), "default");
		TextButtonStyle style = new TextButtonStyle(buttonOptions.getStyle());
		style.font = game.getAssetProvider().getFont(EFontType.T_4);
		buttonOptions.setStyle(style);
		// The field optionDialog is read when the button is clicked, not now, so it is fine that
		// it is only assigned near the end of show().
		buttonOptions.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();

				// show the option dialog centered on the screen
				optionDialog.show(stage);
				stage.addActor(optionDialog);
				optionDialog.setPosition(viewport.getWorldWidth() / 2 - optionDialog.getWidth() / 2,
						viewport.getWorldHeight() / 2 - optionDialog.getHeight() / 2);

			}

		});
		// Pads are divided by RESOLUTION_TYPE so that layout distances shrink for the lower
		// resolution types.
		tableButtonOptions.align(Align.right | Align.top).add(buttonOptions)
				.pad(20 / PufPufGame.RESOLUTION_TYPE);

		TextButton buttonSkin = new TextButton(ChangeableText.getText("LevelScreen_Select_Character"),
				game.getAssetProvider().getSkin2(), "default");
		buttonSkin.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();

				game.setScreen(new SkinScreen(game));
			}
		});

		TextButton buttonUpgrades = new TextButton(ChangeableText.getText("LevelScreen_Upgrade_Character"),
				game.getAssetProvider().getSkin2(), "default");
		buttonUpgrades.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();
				game.setScreen(new SkillTreeScreen(game));
			}
		});

		TextButton buttonEditor = new TextButton(ChangeableText.getText("VictoryScreen_Editor"),
				game.getAssetProvider().getSkin2(), "default");
		buttonEditor.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();
				game.openEditor();
			}
		});

		TextButton buttonCommunityLevels = new TextButton(ChangeableText.getText("VictoryScreen_Network"),
				game.getAssetProvider().getSkin2(), "default");
		buttonCommunityLevels.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();
				game.setScreen(new NetworkScreen(game));
			}
		});

		// A single copied style is shared by the four menu buttons, so changing it changes all of
		// them.
		TextButtonStyle style2 = new TextButtonStyle(buttonSkin.getStyle());
		style2.font = game.getAssetProvider().getFont(EFontType.T_4);
		style2.fontColor = Color.DARK_GRAY;
		buttonSkin.setStyle(style2);
		buttonUpgrades.setStyle(style2);
		buttonEditor.setStyle(style2);
		buttonCommunityLevels.setStyle(style2);

		// colspan(5) lets each menu button span the full row of four level cells plus one chest
		// cell.
		scrollTable.add(buttonSkin).colspan(5).padTop(100 / PufPufGame.RESOLUTION_TYPE).row();
		scrollTable.add(buttonUpgrades).colspan(5).padTop(10 / PufPufGame.RESOLUTION_TYPE).row();
		scrollTable.add(buttonCommunityLevels).colspan(5).padTop(10 / PufPufGame.RESOLUTION_TYPE).row();
		scrollTable.add(buttonEditor).colspan(5).padTop(10 / PufPufGame.RESOLUTION_TYPE)
				.padBottom(-100 / PufPufGame.RESOLUTION_TYPE).row();

		ImageButton buttonFacebook = new ImageButton(
				new Image(game.getAssetProvider().getTexture("facebook_share")).getDrawable());
		buttonFacebook.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();
				game.socialMediaShareFacebook();
			}

		});

		ImageButton buttonGooglePlus = new ImageButton(
				new Image(game.getAssetProvider().getTexture("google_plus_share")).getDrawable());
		buttonGooglePlus.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();
				game.socialMediaShareGooglePlus();
			}
		});

		// The large negative left and top pads move the share buttons to the left edge and pull
		// them up beside the menu buttons, instead of leaving them in rows of their own.
		scrollTable.add(buttonFacebook).colspan(5)
				.padLeft(-viewport.getWorldWidth() + buttonGooglePlus.getWidth() * 1.5f)
				.padTop(-450 / PufPufGame.RESOLUTION_TYPE).row();
		scrollTable.add(buttonGooglePlus).colspan(5)
				.padLeft(-viewport.getWorldWidth() + buttonGooglePlus.getWidth() * 1.5f)
				.padTop(-150 / PufPufGame.RESOLUTION_TYPE).row();

		// Each pass adds one row: levels i to i+3 and the chest for that group. Row 1 is always
		// shown; a later row only if its first level is within the reached maximum, and the loop
		// stops at the first row that is not. For example, with a max level of 6 the rows starting
		// at 1 and 5 are shown and the loop stops at 9.
		for (int i = 1; i <= MAXIMUM_LEVELS; i += LEVEL_TYPE_COUNT) {
			if (i == 1 || i <= game.getMaxLevel()) {
				addLevel(i, ELevelType.NORMAL);
				addLevel(i + 1, ELevelType.MAZE);
				addLevel(i + 2, ELevelType.SURVIVAL);
				addLevel(i + 3, ELevelType.BOSS);
				// The chest type index is i / 4 in integer division: row 1 uses index 0, row 5
				// index 1, and row 49 index 12.
				addChest(i + 3, EChestType.values()[i / LEVEL_TYPE_COUNT]);
				scrollTable.row();
			} else {
				break;
			}
		}

		ScrollPane scroller = new ScrollPane(scrollTable);
		// Cancels part of the 100-unit top pad given to the first menu button.
		scrollTable.padTop(-100 / PufPufGame.RESOLUTION_TYPE);

		Table table2 = new Table();
		// Lays out the title first so that getPrefHeight below returns its real height; the scroll
		// area gets the rest of the world height, minus a 10-unit gap.
		titleTable.layout();
		table2.setHeight(viewport.getWorldHeight() - titleTable.getPrefHeight() - 10);
		table2.setWidth(viewport.getWorldWidth());
		table2.add(scroller).fill().expand();

		stage.addActor(titleTable);
		stage.addActor(table2);

		// The hint is only built until it has been dismissed once. A touch anywhere on the stage,
		// and also on the image itself, marks it as shown and removes it.
		if (!controlDialogShown) {
			createControlInfoDialog();
			stage.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					controlDialogShown = true;
					controlImage.remove();
					return true;
				}
			});
		}

		// Built after the rest of the layout; createOptionsDialog also assigns the field itself.
		optionDialog = createOptionsDialog();
		if (openOptionScreen)
			this.optionDialog.show(stage);

		// The stage has to be the input processor or none of the listeners above get any input.
		Gdx.input.setInputProcessor(stage);

		PufPufGame.getInstance().showAds(true);
	}

	/**
	 * Creates the control hint at one tenth of its size, centred on the screen; render() then
	 * enlarges it step by step. German uses its own image and every other language gets the
	 * English one.
	 */
	private void createControlInfoDialog() {
		Table imageTable = new Table();
		imageTable.setFillParent(true);
		imageTable.center();
		if (game.getLanguage().equals(PufPufGame.LANGUAGE_DE)) {
			controlImage = new Image(game.getAssetProvider().getTexture("Control_de"));
		} else {
			controlImage = new Image(game.getAssetProvider().getTexture("Control_en"));
		}
		controlImage.setScale(0.1f);
		controlImage.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				controlDialogShown = true;
				controlImage.remove();
				return true;
			}
		});
		imageTable.add(controlImage);

		stage.addActor(imageTable);

	}

	/**
	 * Adds the coin counter to the top left corner. The icon and the label both open the purchase
	 * dialog, and the label is kept in labelCoinAmount for later updates.
	 */
	private void createCoinTable() {
		Table table = new Table();
		table.setFillParent(true);
		table.top().left();
		Image image = new Image(game.getAssetProvider().getTexture("Coin128"));
		table.add(image).pad(50 / PufPufGame.RESOLUTION_TYPE, 50 / PufPufGame.RESOLUTION_TYPE,
				50 / PufPufGame.RESOLUTION_TYPE, 25 / PufPufGame.RESOLUTION_TYPE);

		image.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Utility.showPurchaseDialog(stage, 1);
				return true;
			}
		});

		labelCoinAmount = new Label("x " + game.getPlayerData().getCoins(), game.getAssetProvider().getSkin1(),
				"default");
		Label.LabelStyle style = new Label.LabelStyle(labelCoinAmount.getStyle());
		style.font = game.getAssetProvider().getFont(EFontType.T_2);
		style.fontColor = Color.YELLOW;

		labelCoinAmount.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Utility.showPurchaseDialog(stage, 1);
				return true;
			}
		});

		labelCoinAmount.setStyle(style);
		table.add(labelCoinAmount);

		stage.addActor(table);
	}

	/**
	 * Adds the chest cell for the four levels ending at level, the boss level of the row. Its
	 * picture and button follow the stars earned and whether the chest was opened before; it can
	 * only be opened once all four levels have all their stars.
	 */
	private void addChest(final int level, final EChestType type) {
		Table starTable = new Table();
		starTable.defaults().space(10 / PufPufGame.RESOLUTION_TYPE);
		// sum the stars of the four levels belonging to this chest
		int starsTotal = 0;
		// With level being i + 3 in show(), this covers the whole row, for example levels 5 to 8
		// for the chest at 8.
		for (int i = level - 3; i <= level; i++) {
			starsTotal += PreferenceStore.getStars(i);
		}

		int starCount = 0;
		// Groups of four stars make one chest star: totals of 3, 3, 2 and 1 give 9, which is at
		// least 8 and so gives 2 chest stars; only the full 12 makes the chest openable.
		if (starsTotal >= 12) {
			starCount = 3;
		} else if (starsTotal >= 8) {
			starCount = 2;
		} else if (starsTotal >= 4) {
			starCount = 1;
		}

		// Final so the click listener below can swap its drawable when the chest opens.
		final Image chest_image;

		final TextButton openChestButton = new TextButton("--", game.getAssetProvider().getSkin2());
		TextButtonStyle style = openChestButton.getStyle();
		style.fontColor = Color.DARK_GRAY;
		style.font = game.getAssetProvider().getFont(EFontType.T_3);
		openChestButton.setStyle(style);

		// An opened chest always uses the opened picture, whatever the star count.
		if (!PreferenceStore.getChestOpened(type)) {
			switch (starCount) {
			case 0:
				chest_image = new Image(game.getAssetProvider().getTexture("Chest_closed_stars0"));
				break;
			case 1:
				chest_image = new Image(game.getAssetProvider().getTexture("Chest_closed_stars1"));
				break;
			case 2:
				chest_image = new Image(game.getAssetProvider().getTexture("Chest_closed_stars2"));
				break;
			case 3:
				chest_image = new Image(game.getAssetProvider().getTexture("Chest_closed_stars3"));
				break;

			default:
				throw new RuntimeException("Invalid starcount, expected 0,1,2,3 but recived: " + starCount);
			}
		} else {
			chest_image = new Image(game.getAssetProvider().getTexture("Chest_opened"));
		}

		if (starCount == 3 && !PreferenceStore.getChestOpened(type)) {
			openChestButton.setText(ChangeableText.getText("LevelScreen_Open"));
			// Only chests with three stars that are still closed get a listener. All other chests
			// keep a button that does nothing and only shows the Opened or Locked text.
			openChestButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.getAssetProvider().playButtonClickedEffects();
					openChestButton.setText(ChangeableText.getText("LevelScreen_Opened"));
					// Removes this listener, so a second tap can neither open the chest again nor
					// start the level again.
					openChestButton.removeListener(this);
					Image chest_opened = new Image(game.getAssetProvider().getTexture("Chest_opened"));
					chest_image.setDrawable(chest_opened.getDrawable());
					// The opened state is saved before the level starts, so the chest stays open
					// even if the bonus level is left early.
					PreferenceStore.setChestOpened(type, true);

					// The first time, the bonus tutorial is shown with level 0 in place of loading
					// directly; after that, level 0 is loaded at once.
					if (PreferenceStore.isLevelTutorialShown(ELevelType.BONUS)) {
						game.loadStoryLevel(0);
					} else {
						PreferenceStore.setLevelTutorialShown(ELevelType.BONUS, true);
						Utility.showLevelTutorialDialog(stage, ChangeableText.getText("LEVEL_TUTORIAL_BONUS_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_BONUS_TEXT"), 0, LevelSelectScreen.this, true);
					}
				}
			});
		} else {
			if (PreferenceStore.getChestOpened(type)) {
				openChestButton.setText(ChangeableText.getText("LevelScreen_Opened"));
			} else {
				openChestButton.setText(ChangeableText.getText("LevelScreen_Locked"));
			}
		}

		// Top pad that lines the chest up with the level cells, chosen separately for each
		// resolution type.
		switch (PufPufGame.RESOLUTION_TYPE) {
		case 1:
			starTable.padTop(138f);
			break;

		case 2:
			starTable.padTop(63f);
			break;

		default:
			starTable.padTop(42f);
			break;
		}

		starTable.add(chest_image).row();
		starTable.add(openChestButton);

		scrollTable.add(starTable);
	}

	/**
	 * Builds a centred reward dialog and grants the reward while doing so, so every call pays out
	 * once, even if the dialog is never shown.
	 */
	protected Dialog createRewardDialog(EChestReward reward) {
		Dialog dialog = new Dialog("", game.getAssetProvider().getSkin1());

		// The dialog covers two thirds of the world width and two sevenths of its height, and is
		// centred.
		float height = viewport.getWorldHeight() / 3.5f;
		float width = viewport.getWorldWidth() / 1.5f;

		dialog.setSize(width, height);
		dialog.setPosition(viewport.getWorldWidth() / 2 - width / 2, viewport.getWorldHeight() / 2 - height / 2);
		dialog.getButtonTable().defaults().space(20 / PufPufGame.RESOLUTION_TYPE).pad(10 / PufPufGame.RESOLUTION_TYPE);

		Label title = new Label(ChangeableText.getText("LevelScreen_Reward_CongratulationMessage"),
				game.getAssetProvider().getSkin1());
		Label.LabelStyle style = new Label.LabelStyle(title.getStyle());
		style.font = game.getAssetProvider().getFont(EFontType.T_3);
		style.fontColor = Color.ORANGE;
		title.setStyle(style);

		Label text = new Label("", game.getAssetProvider().getSkin1());
		Label.LabelStyle style2 = new Label.LabelStyle(text.getStyle());
		style2.font = game.getAssetProvider().getFont(EFontType.T_2);
		style2.fontColor = Color.GREEN;
		text.setStyle(style2);

		switch (reward) {
		case NORMAL_COIN_REWARD:
			// nextInt(501) gives 0 to 500, so the payout is 1500 to 2000 coins.
			int coins = random.nextInt(501) + 1000 + 500;
			text.setText(ChangeableText.getText("LevelScreen_RewardCoins", String.valueOf(coins)));
			game.getPlayerData().updateCoins(coins);
			break;

		case NORMAL_SKILL_REWARD:
			// nextInt(6) gives 0 to 5, so the payout is 5 to 10 skill points.
			int skillPoints = random.nextInt(6) + 3 + 2;
			text.setText(ChangeableText.getText("LevelScreen_RewardSkills", String.valueOf(skillPoints)));
			game.getPlayerData().updateSkillPoints(skillPoints);
			break;

		// Any other reward type leaves the text empty and grants nothing.
		default:
			break;
		}

		dialog.getContentTable().add(title).row();
		dialog.getContentTable().add(text);
		dialog.getContentTable().defaults().pad(50 / PufPufGame.RESOLUTION_TYPE);

		TextButton button = new TextButton("Close", game.getAssetProvider().getSkin1());
		TextButtonStyle bStyle = button.getStyle();
		bStyle.font = game.getAssetProvider().getFont(EFontType.T_3);
		button.setStyle(bStyle);
		dialog.button(button);

		return dialog;
	}

	/**
	 * Adds one level cell with its title, small star row, stored score and a button. The button
	 * builds a details dialog with the three star goals for the level type, and from there the
	 * level or its first-time tutorial can be started.
	 */
	private void addLevel(final int level, final ELevelType type) {
		Table levelTable = new Table();

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = game.getAssetProvider().getFont(EFontType.T_2);

		Label labelLevelTitle = new Label(
				ChangeableText.getText("LevelScreen_Level") + " " + level, game.getAssetProvider().getSkin1());
		Label labelHighScore = new Label(
				ChangeableText.getText("LevelScreen_Score") + " " + PreferenceStore.getScore(level),
				game.getAssetProvider().getSkin1());

		Table starTable = new Table();
		starTable.defaults().space(10 / PufPufGame.RESOLUTION_TYPE);
		int starCount = PreferenceStore.getStars(level);

		// Draws three stars in all, filled for the first starCount of them, so a level with 2
		// stars shows two filled stars and one empty one.
		for (int i = 0; i < 3; i++) {
			if (i < starCount) {
				StarActor star = new StarActor(true, ELevelStarSize.MEDIUM, game);
				starTable.add(star);
			} else {
				StarActor star = new StarActor(false, ELevelStarSize.MEDIUM, game);
				starTable.add(star);
			}
		}

		labelLevelTitle.setStyle(style);
		labelHighScore.setStyle(style);
		levelTable.add(labelLevelTitle).row();
		levelTable.add(starTable).row();
		levelTable.add(labelHighScore).row();

		TextButton buttonopenLevelDialog;

		// Levels with every star earned get the second skin with dark gray text, so finished
		// levels stand out from the others.
		if (PreferenceStore.getStars(level) == ELevelStar.values().length) {
			buttonopenLevelDialog = new TextButton(ChangeableText.getText("LevelScreen_Load_Level"),
					game.getAssetProvider().getSkin2(), "default");
			TextButtonStyle bStyle = new TextButtonStyle(buttonopenLevelDialog.getStyle());
			bStyle.font = game.getAssetProvider().getFont(EFontType.T_2);
			bStyle.fontColor = Color.DARK_GRAY;
			buttonopenLevelDialog.setStyle(bStyle);
		} else {
			buttonopenLevelDialog = new TextButton(ChangeableText.getText("LevelScreen_Load_Level"),
					game.getAssetProvider().getSkin1(), "default");
		}

		// Sets the final font size for both branches; the T_2 font set in the first branch is
		// replaced here.
		TextButtonStyle bStyle = new TextButtonStyle(buttonopenLevelDialog.getStyle());
		bStyle.font = game.getAssetProvider().getFont(EFontType.T_3);
		buttonopenLevelDialog.setStyle(bStyle);
		levelTable.add(buttonopenLevelDialog);

		buttonopenLevelDialog.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();
				// A new dialog is built on each click and removed again with clear() and hide()
				// when it closes.
				final Dialog dialog = createDialog(level);
				dialog.pad(60 / PufPufGame.RESOLUTION_TYPE, 50 / PufPufGame.RESOLUTION_TYPE,
						20 / PufPufGame.RESOLUTION_TYPE, 50 / PufPufGame.RESOLUTION_TYPE);

				TextButton buttonLoadLevel = new TextButton(ChangeableText.getText("LevelScreen_Load"),
						game.getAssetProvider().getSkin1());
				TextButton buttonCloseDialog = new TextButton(ChangeableText.getText("LevelScreen_Close"),
						game.getAssetProvider().getSkin1());

				TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(buttonLoadLevel.getStyle());
				style.font = game.getAssetProvider().getFont(EFontType.T_3);
				style.fontColor = Color.WHITE;

				buttonLoadLevel.setStyle(style);
				buttonCloseDialog.setStyle(style);

				// Added with addActor instead of show(), then sized with pack() and centred at the
				// end of this method.
				stage.addActor(dialog);

				// DETAILS DIALOG CONTENT

				String highScore = "Score: " + PreferenceStore.getHighscore(level);
				final StarActor star1 = new StarActor(PreferenceStore.isStarAcheived(level, ELevelStar.STAR_1),
						ELevelStarSize.NORMAL, game);
				final StarActor star2 = new StarActor(PreferenceStore.isStarAcheived(level, ELevelStar.STAR_2),
						ELevelStarSize.NORMAL, game);
				final StarActor star3 = new StarActor(PreferenceStore.isStarAcheived(level, ELevelStar.STAR_3),
						ELevelStarSize.NORMAL, game);
				String star1Text;
				String star2Text;
				String star3Text;
				String levelTitle;

				// Picks the display title and the three star goal texts for this level type; the
				// default case throws, so any type without a branch cannot open a dialog.
				switch (type) {
				case NORMAL:
					levelTitle = "NORMAL";
					star1Text = ChangeableText.getStarText(ELevelType.NORMAL, ELevelStar.STAR_1);
					star2Text = ChangeableText.getStarText(ELevelType.NORMAL, ELevelStar.STAR_2);
					star3Text = ChangeableText.getStarText(ELevelType.NORMAL, ELevelStar.STAR_3);
					break;

				case BOSS:
					levelTitle = "BOSS";
					star1Text = ChangeableText.getStarText(ELevelType.BOSS, ELevelStar.STAR_1);
					star2Text = ChangeableText.getStarText(ELevelType.BOSS, ELevelStar.STAR_2);
					star3Text = ChangeableText.getStarText(ELevelType.BOSS, ELevelStar.STAR_3);
					break;

				case SURVIVAL:
					levelTitle = "SURVIVAL";
					star1Text = ChangeableText.getStarText(ELevelType.SURVIVAL, ELevelStar.STAR_1);
					star2Text = ChangeableText.getStarText(ELevelType.SURVIVAL, ELevelStar.STAR_2);
					star3Text = ChangeableText.getStarText(ELevelType.SURVIVAL, ELevelStar.STAR_3);
					break;

				case MAZE:
					levelTitle = "MAZE";
					star1Text = ChangeableText.getStarText(ELevelType.MAZE, ELevelStar.STAR_1);
					star2Text = ChangeableText.getStarText(ELevelType.MAZE, ELevelStar.STAR_2);
					star3Text = ChangeableText.getStarText(ELevelType.MAZE, ELevelStar.STAR_3);
					break;

				default:
					throw new RuntimeException("Unknown Level type");
				}

				Label.LabelStyle styleLabel = new Label.LabelStyle();
				styleLabel.font = game.getAssetProvider().getFont(EFontType.T_2);
				Label.LabelStyle styleGreen = new Label.LabelStyle();
				styleGreen.font = game.getAssetProvider().getFont(EFontType.T_2);
				styleGreen.fontColor = Color.GREEN;

				Label.LabelStyle styleTitle = new Label.LabelStyle();
				styleTitle.font = game.getAssetProvider().getFont(EFontType.T_3);
				styleTitle.fontColor = Color.ORANGE;

				Table tableContent = dialog.getContentTable();
				Table tableTop = new Table();
				Table tableStars = new Table();
				tableTop.setDebug(false);
				tableStars.setDebug(false);
				tableContent.add(tableTop).row();
				tableContent.add(tableStars);
				tableContent.setDebug(false);

				// Unlike the cell title, no space is put between the text and the level number
				// here.
				Label labelTitle = new Label(ChangeableText.getText("LevelScreen_Level") + level + " - " + levelTitle,
						game.getAssetProvider().getSkin1(), "default");
				labelTitle.setStyle(styleTitle);
				Label labelHighScore = new Label(highScore, game.getAssetProvider().getSkin1(), "default");
				labelHighScore.setStyle(styleGreen);

				Label labelStarText1 = new Label(star1Text, game.getAssetProvider().getSkin1(), "default");
				labelStarText1.setStyle(styleLabel);
				Label labelStarText2 = new Label(star2Text, game.getAssetProvider().getSkin1(), "default");
				labelStarText2.setStyle(styleLabel);
				Label labelStarText3 = new Label(star3Text, game.getAssetProvider().getSkin1(), "default");
				labelStarText3.setStyle(styleLabel);

				tableTop.add(labelTitle).row();
				tableTop.add(labelHighScore).row();

				tableStars.add(star1).padRight(20 / PufPufGame.RESOLUTION_TYPE);
				tableStars.add(labelStarText1).align(Align.left).row();
				tableStars.add(star2).padRight(20 / PufPufGame.RESOLUTION_TYPE);
				tableStars.add(labelStarText2).align(Align.left).row();
				tableStars.add(star3).padRight(20 / PufPufGame.RESOLUTION_TYPE);
				tableStars.add(labelStarText3).align(Align.left).row();

				// END OF DETAILS DIALOG CONTENT

				buttonLoadLevel.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.getAssetProvider().playButtonClickedEffects();

						// The first time a level type is played, its tutorial dialog is shown with
						// this level and screen in place of starting directly; the flag is saved
						// at once, so the next click goes straight to loadStoryLevel.
						if (!PreferenceStore.isLevelTutorialShown(type)) {
							switch (type) {
							case NORMAL:
								Utility.showLevelTutorialDialog(stage, ChangeableText.getText("LEVEL_TUTORIAL_NORMAL_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_NORMAL_TEXT"), level, LevelSelectScreen.this, false);
								break;
								
							case BOSS:
								Utility.showLevelTutorialDialog(stage, ChangeableText.getText("LEVEL_TUTORIAL_BOSS_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_BOSS_TEXT"), level, LevelSelectScreen.this, false);
								break;
								
							case SURVIVAL:
								Utility.showLevelTutorialDialog(stage, ChangeableText.getText("LEVEL_TUTORIAL_SURVIVAL_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_SURVIVAL_TEXT"), level, LevelSelectScreen.this, false);
								break;
								
							case MAZE:
								Utility.showLevelTutorialDialog(stage, ChangeableText.getText("LEVEL_TUTORIAL_MAZE_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_MAZE_TEXT"), level, LevelSelectScreen.this, false);
								// No branch covers other types; the switch above already throws
								// for them when the dialog is built.
								break;
							}
							
							PreferenceStore.setLevelTutorialShown(type, true);
							dialog.clear();
							dialog.hide();
						} else {
							dialog.clear();
							dialog.hide();
							game.loadStoryLevel(level);
						}
					}
				});
				buttonCloseDialog.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.getAssetProvider().playButtonClickedEffects();
						dialog.clear();
						dialog.hide();
					}
				});

				dialog.getButtonTable().defaults().space(20 / PufPufGame.RESOLUTION_TYPE)
						.padBottom(10 / PufPufGame.RESOLUTION_TYPE);
				dialog.button(buttonLoadLevel);
				dialog.button(buttonCloseDialog);

				// pack() works out the size from the content first, so the centring below uses the
				// real width and height.
				dialog.pack();
				dialog.setPosition(viewport.getWorldWidth() / 2 - dialog.getWidth() / 2,
						viewport.getWorldHeight() / 2 - dialog.getHeight() / 2);
			}
		});
		
		
		
		// The large top pad leaves room between rows for the chest cell, which is pushed down by
		// its own padTop.
		scrollTable.add(levelTable).pad(150 / PufPufGame.RESOLUTION_TYPE, 10 / PufPufGame.RESOLUTION_TYPE,
				40 / PufPufGame.RESOLUTION_TYPE, 10 / PufPufGame.RESOLUTION_TYPE);
	}

	/**
	 * The level argument is not used; every dialog starts out empty with the default skin style.
	 */
	private Dialog createDialog(int level) {

		return new Dialog("", game.getAssetProvider().getSkin1(), "default");
	}

	/**
	 * Builds the options dialog with a speed toggle, music, sound and vibration sliders, a
	 * tutorial reset, a language flag, and back and store buttons. It assigns optionDialog itself
	 * and also returns it.
	 */
	private Dialog createOptionsDialog() {

		optionDialog = new Dialog("", game.getAssetProvider().getSkin1(), "default");
		optionDialog.pad(60 / PufPufGame.RESOLUTION_TYPE, 50 / PufPufGame.RESOLUTION_TYPE,
				20 / PufPufGame.RESOLUTION_TYPE, 50 / PufPufGame.RESOLUTION_TYPE);

		// Reads the stored speed as a float; the button and getSliderText only know the whole
		// values 1 to 3.
		speedType = PreferenceStore.getPreferences().getFloat(PreferenceStore.PLAYER_SPEED);

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = game.getAssetProvider().getFont(EFontType.T_3);

		TextButton.TextButtonStyle bStyle = new TextButton.TextButtonStyle();
		bStyle.font = game.getAssetProvider().getFont(EFontType.T_2);

		buttonSpeed = new TextButton(
				ChangeableText.getText("SliderLabel") + ": " + getSliderText((int) speedType),
				game.getAssetProvider().getSkin1(), "default");
		TextButtonStyle bStyle2 = new TextButtonStyle(buttonSpeed.getStyle());
		bStyle2.font = game.getAssetProvider().getFont(EFontType.T_3);
		buttonSpeed.setStyle(bStyle2);
		buttonSpeed.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Cycles 1 to 2 to 3 and back to 1. Any other stored value matches no branch, so
				// it stays the same but is still saved below.
				if (speedType == 1) {
					speedType = 2;
				} else if (speedType == 2) {
					speedType = 3;
				} else if (speedType == 3) {
					speedType = 1;
				}

				buttonSpeed.setText(ChangeableText.getText("SliderLabel") + ": "
						+ getSliderText((int) speedType));
				game.getAssetProvider().playButtonClickedEffects();

				// flush() writes the change to disk at once.
				PreferenceStore.getPreferences().putFloat(PreferenceStore.PLAYER_SPEED, speedType);
				PreferenceStore.getPreferences().flush();
			}
		});

		// Music runs from 0 to 1, while sound and vibration below run from 0 to 2, all in steps of
		// 0.1.
		final Slider barMusic = new Slider(0f, 1f, 0.1f, false,
				PufPufGame.getInstance().getAssetProvider().getSkin1());
		barMusic.setValue(PreferenceStore.getMusicVolume());
		final Label labelMusic = new Label("Music ", PufPufGame.getInstance().getAssetProvider().getSkin1());
		Label.LabelStyle lblStyle = new Label.LabelStyle(labelMusic.getStyle());
		lblStyle.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_3);
		lblStyle.fontColor = Color.WHITE;
		labelMusic.setStyle(lblStyle);
		barMusic.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				PreferenceStore.setMusicVolume(barMusic.getValue());
				// Sets the volume of the menu theme directly, so the change is heard while the
				// slider is dragged.
				game.getAssetProvider().musicThemeMenues.setVolume(barMusic.getValue());
				game.getAssetProvider().playButtonClickedEffects();
			}
		});

		final Slider barSound = new Slider(0.0f, 2.0f, 0.1f, false,
				PufPufGame.getInstance().getAssetProvider().getSkin1());
		barSound.setValue(PreferenceStore.getSoundVolume());
		final Label labelSound = new Label("Sound ", PufPufGame.getInstance().getAssetProvider().getSkin1());
		labelSound.setStyle(lblStyle);
		barSound.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				PreferenceStore.setSoundVolume(barSound.getValue());
				game.getAssetProvider().playButtonClickedEffects();
			}
		});

		final Slider barVibration = new Slider(0f, 2f, 0.1f, false, PufPufGame.getInstance().getAssetProvider().getSkin1());
		barVibration.setValue(PreferenceStore.getVibrationIntensity());
		Label labelVibration = new Label("Vibration ", PufPufGame.getInstance().getAssetProvider().getSkin1());
		labelVibration.setStyle(lblStyle);
		barVibration.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				PreferenceStore.setVibrationIntensity(barVibration.getValue());
				game.getAssetProvider().playButtonClickedEffects();
			}
		});

		TextButton buttonResetTutorials = new TextButton(ChangeableText.getText("RESET_TUTORIAL_TEXT"), game.getAssetProvider().getSkin1(), "default");
		buttonResetTutorials.setStyle(bStyle2);
		// Clears all four screen tutorial flags and the flags of all five level types, so every
		// tutorial is shown again.
		buttonResetTutorials.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();
				PreferenceStore.setEditorTutorialShown(false);
				PreferenceStore.setNetworkTutorialShown(false);
				PreferenceStore.setSkillTreeTutorialShown(false);
				PreferenceStore.setHeroesTutorialShown(false);
				PreferenceStore.setLevelTutorialShown(ELevelType.NORMAL, false);
				PreferenceStore.setLevelTutorialShown(ELevelType.MAZE, false);
				PreferenceStore.setLevelTutorialShown(ELevelType.SURVIVAL, false);
				PreferenceStore.setLevelTutorialShown(ELevelType.BOSS, false);
				PreferenceStore.setLevelTutorialShown(ELevelType.BONUS, false);
			}
		});

		TextButton buttonBack = new TextButton(ChangeableText.getText("LevelScreen_Back"),
				game.getAssetProvider().getSkin1(), "default");
		buttonBack.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();
				optionDialog.hide();
			}
		});
		TextButton buttonOpenStore = new TextButton(ChangeableText.getText("OPEN_STORE"),
				game.getAssetProvider().getSkin2(), "default");
		buttonOpenStore.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();
				Utility.showPurchaseDialog(stage, 1);
				optionDialog.hide();
			}
		});

		LanguageFlagActor flag = new LanguageFlagActor(game);
		// Cycles the language from English to German to French and back to English, and falls back
		// to German for any other locale. It then builds a new screen with SHOW_OPTION_MENU so all
		// texts are made again in the new language and the options stay open.
		flag.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getAssetProvider().playButtonClickedEffects();
				Locale locale = PreferenceStore.getLanguageLocale();
				if (locale.getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
					ChangeableText.setLanguage(Locale.GERMAN.getLanguage());
				} else if (locale.getLanguage().equalsIgnoreCase(Locale.GERMAN.getLanguage())) {
					ChangeableText.setLanguage(Locale.FRENCH.getLanguage());
				} else if (locale.getLanguage().equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
					ChangeableText.setLanguage(Locale.ENGLISH.getLanguage());
				} else {
					ChangeableText.setLanguage(Locale.GERMAN.getLanguage());
				}
				game.setScreen(new LevelSelectScreen(game, EAction.SHOW_OPTION_MENU));
			}
		});

		TextButtonStyle style2 = new TextButtonStyle(buttonOpenStore.getStyle());
		style2.font = PufPufGame.getInstance().getAssetProvider().getFont(EFontType.T_3);
		style2.fontColor = Color.DARK_GRAY;

		TextButtonStyle style1 = new TextButtonStyle(buttonBack.getStyle());
		style1.font = game.getAssetProvider().getFont(EFontType.T_3);
		buttonBack.setStyle(style1);
		buttonOpenStore.setStyle(style2);
		
		optionDialog.getContentTable().add(buttonResetTutorials).row();
		optionDialog.getContentTable().add(buttonSpeed).padTop(20 / PufPufGame.RESOLUTION_TYPE)
				.padBottom(30 / PufPufGame.RESOLUTION_TYPE).row();

		Table tableBars = new Table();
		// One copied slider style with a larger knob is shared by all three sliders.
		Slider.SliderStyle sliderStyle = new SliderStyle(barMusic.getStyle());
		sliderStyle.knob.setMinHeight(50 / PufPufGame.RESOLUTION_TYPE);
		sliderStyle.knob.setMinWidth(20 / PufPufGame.RESOLUTION_TYPE);
		barMusic.setStyle(sliderStyle);
		barSound.setStyle(sliderStyle);
		barVibration.setStyle(sliderStyle);

		// first row
		tableBars.add(labelMusic).align(Align.left);
		tableBars.add(barMusic).width(700 / PufPufGame.RESOLUTION_TYPE).align(Align.center).row();

		tableBars.add(labelSound).align(Align.left);
		tableBars.add(barSound).width(700 / PufPufGame.RESOLUTION_TYPE).align(Align.center).row();

		tableBars.add(labelVibration).align(Align.left);
		tableBars.add(barVibration).width(700 / PufPufGame.RESOLUTION_TYPE).align(Align.center).row();
		optionDialog.getContentTable().add(tableBars).row();

		optionDialog.getButtonTable().add(flag).pad(40 / PufPufGame.RESOLUTION_TYPE).row();
		optionDialog.getButtonTable().add(buttonBack).pad(40 / PufPufGame.RESOLUTION_TYPE).row();
		optionDialog.getButtonTable().add(buttonOpenStore).padBottom(4 / PufPufGame.RESOLUTION_TYPE).row();

		return optionDialog;
	}

	/**
	 * Turns speed values 1, 2 and 3 into slow, normal and fast text; any other value shows as
	 * normal.
	 */
	private String getSliderText(int speedType) {
		return speedType == 1 ? ChangeableText.getText("SliderValue_Slow")
				: speedType == 2 ? ChangeableText.getText("SliderValue_Normal")
						: speedType == 3 ? ChangeableText.getText("SliderValue_Fast")
								: ChangeableText.getText("SliderValue_Normal");
	}

	/**
	 * Disposes as soon as the screen is hidden, so this instance must not be shown again once
	 * another screen has replaced it.
	 */
	@Override
	public void hide() {
		this.dispose();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		// Ads are only shown again here; pause() leaves them as they are.
		PufPufGame.getInstance().showAds(true);
	}

	@Override
	public void dispose() {
		// The stage is cleared and disposed first, then the references kept outside it are
		// released.
		stage.clear();
		stage.dispose();
		if (optionDialog != null) {
			optionDialog.clear();
			optionDialog = null;
		}
		scrollTable.clear();
		scrollTable = null;
		shapeRenderer.dispose();

		// Stops player data events from reaching this screen once its widgets are gone.
		game.getPlayerData().removeEventListener(this);
	}

	@Override
	public void onPlayerDataEventChanged(EPlayerDataEvent event) {
		// Only coin changes are handled: the label on this screen and the shared coin display both
		// get the new amount.
		if (event == EPlayerDataEvent.COINS) {
			labelCoinAmount.setText("x " + game.getPlayerData().getCoins());
			Utility.updatePlayerCoins(game.getPlayerData().getCoins());
		}
	}
}
