/*
 * Shows the end-of-run dialog for a finished level and chooses a defeat layout or a victory layout
 * from the GameResult. Its buttons retry the level, continue, or go back to level selection, the
 * network browser or the editor, depending on where the level came from. On victory, render counts
 * the score up frame by frame, may pay coins for each hundred points and for a new high score,
 * then reveals the stars one after another and pays for newly gained ones, and only then enables
 * the buttons. Community levels also get thumbs-up and thumbs-down images that post ratings to the
 * level server. show must run before render, because it builds the stage, labels and flags that
 * render reads.
 */
package at.jalbelix.pufpuf.screen;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.actors.StarActor;
import at.jalbelix.pufpuf.enums.ELevelStar;
import at.jalbelix.pufpuf.enums.ELevelStarSize;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.network.ERateLevel;
import at.jalbelix.pufpuf.network.NetworkLevel;
import at.jalbelix.pufpuf.network.NetworkUtility;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.editor.LevelData;
import at.jalbelix.pufpuf.utilities.AssetProvider;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.EFontType;
import at.jalbelix.pufpuf.utilities.StoryLevelHelper;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class VictoryScreen implements Screen {
	
	/**
	 * Level names longer than this many characters are cut in the hint label and get "..."
	 * appended; for example, a 75-character name shows its first 70 characters plus "...".
	 */
	private static final int						MAX_LEVELNAME_LENGTH		= 70;
	
	private FitViewport								viewport;
	private OrthographicCamera						camera;
	private Stage									stage;
	
	private PufPufGame								game;
	private InputMultiplexer						im;
	private GameResult								gameResult;
	
	/**
	 * Full-screen table that holds the dislike and like images at the left and right edges. show
	 * adds it to the stage after the dialog, so it is drawn on top.
	 */
	Table											rootTable					= new Table();
	private Table									buttonTable;
	/**
	 * Button row placed at the bottom of the victory dialog's content.
	 */
	private Table									contentButtonTable;
	
	private TextButton								buttonNext;
	private TextButton								buttonRetry;
	private TextButton								buttonLevelSelection;
	private TextButton								buttonBackToNetwork;
	private TextButton								buttonBackToEditor;
	/**
	 * These images act as the rating buttons. Their drawables switch between the active and
	 * inactive pairs only after the server accepts a rating.
	 */
	private Image									buttonLike;
	private Image									buttonDislike;
	private Drawable								drawableLikeActive;
	private Drawable								drawableLikeInactive;
	private Drawable								drawableDislikeActive;
	private Drawable								drawableDislikeInactive;
	/**
	 * Shared style for the text buttons, built by initStyles from the skin style of the first
	 * button created. It must exist before any setStyle(bStyleNormal) call.
	 */
	private TextButton.TextButtonStyle				bStyleNormal;
	/**
	 * Set only when the run ended alive. render runs the score and star animation only while this
	 * is true.
	 */
	private boolean									isVictoryScreen				= false;
	/**
	 * Score shown while it counts up. render adds 1% of the final score each frame until it
	 * reaches that score.
	 */
	float											currentScoreValue			= 0;
	
	private StarActor								star1;
	private StarActor								star2;
	private StarActor								star3;
	
	private Label									labelScore;
	private Label									labelHighScoreLeft;
	private Label									labelHighScoreRight;
	private Label									labelCoins;
	private Label									labelCoinBonus;
	/**
	 * Coins gained, shown as "+N". It starts as the coin difference measured in show and grows as
	 * render pays score and star bonuses.
	 */
	int												coinBonus					= 0;
	/**
	 * Flags for the animation phases. render moves through them in order: score, then stars 3, 2
	 * and 1, then the final unlock.
	 */
	private boolean									scoreUpdateDone;
	private boolean									starUpdate1Done;
	private boolean									starUpdate2Done;
	private boolean									starUpdate3Done;
	private boolean									starUpdateDone;
	/**
	 * Seconds into the star reveal. show adds 1 for each star already active before the run and
	 * marks that star as done. The remaining reveal steps therefore cross their 1s, 2s and 2.5s
	 * thresholds sooner; with all three active it starts at 3 and finishes on the first star
	 * frame.
	 */
	private float									starUpdateTime;
	/**
	 * Next hundred-point mark minus 100. Each time the counted score passes it, the mark moves up
	 * by 100 and one coin payout is checked.
	 */
	private int										shardIncreaseCounter		= 0;
	
	/**
	 * Shared generator used to pick the bonus-level star texts.
	 */
	private static Random							random						= new Random();
	
	/**
	 * Coins paid from score hundreds on this screen. Community levels stop earning these once it
	 * reaches 100, which is after twenty payouts of 5.
	 */
	private int										highscoreCoinBonus;
	
	/**
	 * Raw body of the random-level reply. It is written on the network callback and parsed inside
	 * the posted runnable.
	 */
	protected String								requestRandomLevelResult;
	
	
	/**
	 * Only stores the game and the result; every actor is built in show.
	 */
	public VictoryScreen(PufPufGame game, GameResult result) {
		this.game = game;
		this.gameResult = result;
	}
	
	
	@Override
	public void show() {
		// The camera is centred on half the viewport, so world coordinates run from the
		// bottom-left corner of the fixed WIDTH by HEIGHT world.
		camera = new OrthographicCamera();
		viewport = new FitViewport(PufPufGame.WIDTH, PufPufGame.HEIGHT, camera);
		viewport.apply();
		
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
		
		stage = new Stage(viewport);
		// Input goes to this screen's stage alone.
		Gdx.input.setInputProcessor(stage);
		
		if (GameAnalyzer.isAlive(gameResult)) {
			this.isVictoryScreen = true;
		}
		
		// Coins the run earned before this screen opened. For example, 120 before the run and 150
		// now gives +30.
		int before = this.gameResult.coinsBeforeRun;
		int after = this.game.getPlayerData().getCoins();
		
		coinBonus = after - before;
		
		// Stars that were already active before the run count as revealed; see starUpdateTime.
		if (GameAnalyzer.wasStar1Active(gameResult)) {
			starUpdateTime += 1;
			starUpdate1Done = true;
		}
		if (GameAnalyzer.wasStar2Active(gameResult)) {
			starUpdateTime += 1;
			starUpdate2Done = true;
		}
		if (GameAnalyzer.wasStar3Active(gameResult)) {
			starUpdateTime += 1;
			starUpdate3Done = true;
		}
		
		// Both layouts add their dialog to the stage before rootTable is added below.
		if (GameAnalyzer.isAlive(gameResult)) {
			showVictoryInformation(GameAnalyzer.getLevelID(this.gameResult), GameAnalyzer.getLevelType(this.gameResult));
		} else {
			showDefeatInformation(GameAnalyzer.getLevelID(this.gameResult));
		}
		
		this.rootTable.setFillParent(true);
		this.stage.addActor(rootTable);
		
		// Turns ads on while this screen is shown; resume does the same.
		PufPufGame.getInstance().showAds(true);
	}
	
	
	/**
	 * Copies the given button's skin style into a new object, so changing the font and colours
	 * leaves the skin's own style untouched. Disabled buttons draw their text in gray.
	 */
	private void initStyles(TextButton button) {
		this.bStyleNormal = new TextButton.TextButtonStyle(button.getStyle());
		this.bStyleNormal.font = this.game.getAssetProvider().getFont(EFontType.T_3);
		this.bStyleNormal.fontColor = Color.WHITE;
		this.bStyleNormal.disabledFontColor = Color.GRAY;
	}
	
	
	/**
	 * Builds the game-over dialog: title, coins gained, a hint or the community level's name, and
	 * buttons chosen by the level's origin. No animation runs for a defeat, so the buttons work at
	 * once.
	 */
	private void showDefeatInformation(int level) {
		game.getAssetProvider().playMusic(AssetProvider.MUSIC_GAME_OVER_SCREEN_THEME, 0.25f);
		
		Dialog dialog = createDialog();
		stage.addActor(dialog);
		
		// Community levels get the rating thumbs.
		if (GameAnalyzer.getNetworkLevel(this.gameResult) != null) drawLikeImages();
		
		Label.LabelStyle wellPlayedStyle = new Label.LabelStyle();
		wellPlayedStyle.font = this.game.getAssetProvider().getFont(EFontType.T_2);
		wellPlayedStyle.fontColor = Color.GREEN;
		
		Label.LabelStyle titleStyle = new Label.LabelStyle();
		titleStyle.font = this.game.getAssetProvider().getFont(EFontType.T_3);
		titleStyle.fontColor = Color.ORANGE;
		
		Label.LabelStyle textStyle = new Label.LabelStyle();
		textStyle.font = this.game.getAssetProvider().getFont(EFontType.T_2);
		
		Label label = new Label(ChangeableText.getText("VictoryScreen_GameOver"), this.game.getAssetProvider().getSkin1(), "default");
		label.setStyle(titleStyle);
		// Sizes in this class are divided by PufPufGame.RESOLUTION_TYPE before use.
		dialog.getContentTable().add(label).padBottom(25 / PufPufGame.RESOLUTION_TYPE).row();
		
		Table coinTable = new Table();
		this.labelCoins = new Label(ChangeableText.getText("VictoryScreen_Coins") + ": " + this.game.getPlayerData().getCoins(), this.game.getAssetProvider().getSkin1(), "default");
		labelCoins.setStyle(textStyle);
		this.labelCoinBonus = new Label(" +" + coinBonus, this.game.getAssetProvider().getSkin1(), "default");
		labelCoinBonus.setStyle(wellPlayedStyle);
		Image coin = new Image(game.getAssetProvider().getTexture("Coin128"));
		coinTable.add(coin);
		coinTable.add(labelCoinBonus);
		dialog.getContentTable().add(coinTable).padBottom(50 / PufPufGame.RESOLUTION_TYPE).row();
		
		ELevelType levelType = this.gameResult.levelType;
		ELevelType type = ELevelType.BOSS;
		buttonLevelSelection = new TextButton(ChangeableText.getText("VictoryScreen_SkyGarden"), this.game.getAssetProvider().getSkin1());
		// initStyles runs on this first button so that bStyleNormal exists before the buttons
		// below use it.
		initStyles(buttonLevelSelection);
		buttonLevelSelection.setStyle(bStyleNormal);
		buttonLevelSelection.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				VictoryScreen.this.game.destroyGameScreen();
				VictoryScreen.this.game.getAssetProvider().playSound("sound/Sound_Click.mp3", 0.25f);
				VictoryScreen.this.game.setScreen(new LevelSelectScreen(VictoryScreen.this.game));
			}
		});
		
		buttonBackToEditor = new TextButton(ChangeableText.getText("VictoryScreen_EditorLevel_Back"), this.game.getAssetProvider().getSkin1(), "default");
		buttonBackToEditor.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				VictoryScreen.this.game.destroyGameScreen();
				VictoryScreen.this.game.getAssetProvider().playSound("sound/Sound_Click.mp3", 0.25f);
				VictoryScreen.this.game.openEditor();
			}
		});
		buttonBackToEditor.setStyle(bStyleNormal);
		
		buttonBackToNetwork = new TextButton(ChangeableText.getText("VictoryScreen_NetworkLevel_Back"), this.game.getAssetProvider().getSkin1(), "default");
		buttonBackToNetwork.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				VictoryScreen.this.game.destroyGameScreen();
				VictoryScreen.this.game.getAssetProvider().playSound("sound/Sound_Click.mp3", 0.25f);
				VictoryScreen.this.game.setScreen(new NetworkScreen(VictoryScreen.this.game));
			}
		});
		buttonBackToNetwork.setStyle(bStyleNormal);
		
		// Bonus levels get no retry button, so buttonRetry stays null for them.
		if (this.gameResult.levelType != ELevelType.BONUS) {
			buttonRetry = new TextButton(ChangeableText.getText("VictoryScreen_TryAgain"), this.game.getAssetProvider().getSkin1(), "default");
			buttonRetry.setStyle(bStyleNormal);
			buttonRetry.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					VictoryScreen.this.game.destroyGameScreen();
					VictoryScreen.this.game.getAssetProvider().playSound("sound/Sound_Click.mp3", 0.25f);
					VictoryScreen.this.game.resetGame();
					// A regular level reloads by its ID. Any other level reloads from the result's
					// level data together with its network level.
					if (GameAnalyzer.regularLevel(gameResult)) {
						VictoryScreen.this.game.loadLevel(GameAnalyzer.getLevelID(VictoryScreen.this.gameResult), VictoryScreen.this);
					} else {
						VictoryScreen.this.game.loadEditorLevel(GameAnalyzer.getLevelData(VictoryScreen.this.gameResult), gameResult.networkLevel, true);
					}
				}
			});
		}
		
		buttonNext = new TextButton(ChangeableText.getText("VictoryScreen_NetworkLevel_Continue"), this.game.getAssetProvider().getSkin1(), "default");
		buttonNext.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Continue acts only for community levels; it is placed in the table only for
				// them.
				if (GameAnalyzer.getNetworkLevel(gameResult) != null) {
					VictoryScreen.this.game.destroyGameScreen();
					playRandomLevel();
				}
			}
		});
		buttonNext.setStyle(bStyleNormal);
		
		Table contentButtonTable = new Table();
		contentButtonTable.defaults().space(20 / PufPufGame.RESOLUTION_TYPE).pad(10 / PufPufGame.RESOLUTION_TYPE);
		// Button order: retry unless the level is a bonus level, then level selection for regular
		// levels, continue plus back-to-network for community levels, or back-to-editor otherwise.
		if (this.gameResult.levelType != ELevelType.BONUS) contentButtonTable.add(buttonRetry);
		if (GameAnalyzer.regularLevel(gameResult)) contentButtonTable.add(buttonLevelSelection);
		else if (GameAnalyzer.getNetworkLevel(gameResult) != null) {
			contentButtonTable.add(buttonNext);
			contentButtonTable.add(buttonBackToNetwork);
		} else
			contentButtonTable.add(buttonBackToEditor);
		dialog.getButtonTable().defaults().space(0).pad(10 / PufPufGame.RESOLUTION_TYPE);
		
		Label hint = new Label("", this.game.getAssetProvider().getSkin1(), "default");
		hint.setWrap(true);
		hint.setAlignment(Align.center);
		Label.LabelStyle hintStyle = new Label.LabelStyle(hint.getStyle());
		// Levels that are not from the network show a random hint in black; community levels show
		// their name in yellow, cut to MAX_LEVELNAME_LENGTH.
		if (GameAnalyzer.getNetworkLevel(gameResult) == null) {
			hint.setText(ChangeableText.getText("VictoryScreen_Hint") + ": " + ChangeableText.getRandomHint());
			hintStyle.fontColor = Color.BLACK;
			hintStyle.font = this.game.getAssetProvider().getFont(EFontType.T_2);
		} else {
			String name = GameAnalyzer.getNetworkLevel(gameResult).getName();
			if (name.length() > MAX_LEVELNAME_LENGTH) name = name.substring(0, MAX_LEVELNAME_LENGTH) + "...";
			hint.setText(name);
			hintStyle.fontColor = Color.YELLOW;
			hintStyle.font = this.game.getAssetProvider().getFont(EFontType.T_3);
		}
		hint.setStyle(hintStyle);
		
		dialog.pad(60 / PufPufGame.RESOLUTION_TYPE, 50 / PufPufGame.RESOLUTION_TYPE, 20 / PufPufGame.RESOLUTION_TYPE, 50 / PufPufGame.RESOLUTION_TYPE);
		// The first pack gives the dialog a width, so the hint can be sized to that width minus 50
		// scaled units. The second pack fits the added rows, and the dialog is then centred in the
		// world.
		dialog.pack();
		dialog.getContentTable().add(hint).align(Align.center).width(dialog.getWidth() - 50 / PufPufGame.RESOLUTION_TYPE).height(250f / PufPufGame.RESOLUTION_TYPE).row();
		dialog.getContentTable().add(contentButtonTable).row();
		dialog.pack();
		dialog.setPosition(viewport.getWorldWidth() / 2 - dialog.getWidth() / 2, viewport.getWorldHeight() / 2 - dialog.getHeight() / 2);
		
		// Requests a video ad. render makes the same call when the victory animation ends.
		this.game.requestVideoAdvertisment(2);
	}
	
	
	/**
	 * Builds thumbs-up and thumbs-down images that show the stored rating for this level, with
	 * listeners that send the change to the server. The increment is the change in the level's net
	 * score. From no rating, like sends +1 and dislike sends -1. From dislike, like sends +2 (undo
	 * -1, add +1). From like, dislike sends -2. Tapping the active thumb again clears the rating
	 * and sends -1 or +1.
	 */
	private void drawLikeImages() {
		// Final copy of the level's database ID, captured by both listeners.
		final long dbID = GameAnalyzer.getNetworkLevel(this.gameResult).getDbID();
		
		if (GameAnalyzer.getNetworkLevel(gameResult) != null) {
			drawableLikeActive = new Image(game.getAssetProvider().getTexture("thumbUp_green")).getDrawable();
			drawableLikeInactive = new Image(game.getAssetProvider().getTexture("thumbUp_gray")).getDrawable();
			drawableDislikeActive = new Image(game.getAssetProvider().getTexture("thumbDown_red")).getDrawable();
			drawableDislikeInactive = new Image(game.getAssetProvider().getTexture("thumbDown_gray")).getDrawable();
			
			// The starting drawables mirror the rating saved in PreferenceStore.
			if (PreferenceStore.getRateLevelStatus(dbID) == ERateLevel.Like) {
				buttonLike = new Image(drawableLikeActive);
				buttonDislike = new Image(drawableDislikeInactive);
			} else if (PreferenceStore.getRateLevelStatus(dbID) == ERateLevel.Dislike) {
				buttonLike = new Image(drawableLikeInactive);
				buttonDislike = new Image(drawableDislikeActive);
			} else {
				buttonLike = new Image(drawableLikeInactive);
				buttonDislike = new Image(drawableDislikeInactive);
			}
			final NetworkLevel networkLevel = GameAnalyzer.getNetworkLevel(this.gameResult);
			// The rating is read from PreferenceStore at tap time, so the listener always acts on
			// the last confirmed rating rather than on the drawable shown.
			buttonLike.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					game.getAssetProvider().playButtonClickedSpecialEffects();
					if (PreferenceStore.getRateLevelStatus(dbID) == ERateLevel.Like) {
						rateLevel(networkLevel, ERateLevel.None, -1, false);
					} else if (PreferenceStore.getRateLevelStatus(dbID) == ERateLevel.Dislike) {
						rateLevel(networkLevel, ERateLevel.Like, 2, false);
					} else if (PreferenceStore.getRateLevelStatus(dbID) == ERateLevel.None) {
						rateLevel(networkLevel, ERateLevel.Like, 1, false);
					}
				}
			});
			buttonDislike.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					game.getAssetProvider().playButtonClickedSpecialEffects();
					if (PreferenceStore.getRateLevelStatus(dbID) == ERateLevel.Dislike) {
						rateLevel(networkLevel, ERateLevel.None, 1, false);
					} else if (PreferenceStore.getRateLevelStatus(dbID) == ERateLevel.Like) {
						rateLevel(networkLevel, ERateLevel.Dislike, -2, false);
					} else if (PreferenceStore.getRateLevelStatus(dbID) == ERateLevel.None) {
						rateLevel(networkLevel, ERateLevel.Dislike, -1, false);
					}
				}
			});
			
			// Each cell expands, so dislike sits at the left edge and like at the right edge of
			// the screen.
			rootTable.add(buttonDislike).expand().left().pad(50 / PufPufGame.RESOLUTION_TYPE);
			rootTable.add(buttonLike).expand().right().pad(50 / PufPufGame.RESOLUTION_TYPE);
		}
	}
	
	
	/**
	 * Builds the victory dialog: a score row with hidden "new" labels on both sides, the coin
	 * bonus, three stars with their condition texts for the level type, a hint, and buttons that
	 * stay disabled until render finishes the animation. Any level type outside the five handled
	 * cases throws.
	 */
	private void showVictoryInformation(int level, ELevelType type) {
		Dialog dialog = createDialog();
		stage.addActor(dialog);
		if (GameAnalyzer.getNetworkLevel(this.gameResult) != null) drawLikeImages();
		
		this.buttonTable = dialog.getButtonTable();
		this.buttonTable.defaults().space(0).pad(10 / PufPufGame.RESOLUTION_TYPE);
		
		Label.LabelStyle textStyleWhite = new Label.LabelStyle();
		textStyleWhite.font = this.game.getAssetProvider().getFont(EFontType.T_2);
		textStyleWhite.fontColor = Color.WHITE;
		
		Label.LabelStyle textStyleOrange = new Label.LabelStyle();
		textStyleOrange.font = this.game.getAssetProvider().getFont(EFontType.T_3);
		textStyleOrange.fontColor = Color.ORANGE;
		
		Label.LabelStyle labelStyleNew = new Label.LabelStyle();
		labelStyleNew.font = this.game.getAssetProvider().getFont(EFontType.T_2);
		labelStyleNew.fontColor = Color.GREEN;
		
		Label labelTitle = new Label(ChangeableText.getText("VictoryScreen_Score") + ": ", this.game.getAssetProvider().getSkin1(), "default");
		// Starts at "0"; render rewrites it as the score counts up.
		this.labelScore = new Label("0", this.game.getAssetProvider().getSkin1(), "default");
		this.labelHighScoreRight = new Label(ChangeableText.getText("VictoryScreen_New"), this.game.getAssetProvider().getSkin1(), "default");
		this.labelHighScoreLeft = new Label(ChangeableText.getText("VictoryScreen_New"), this.game.getAssetProvider().getSkin1(), "default");
		this.labelCoins = new Label(ChangeableText.getText("VictoryScreen_Coins") + ": " + this.game.getPlayerData().getCoins(), this.game.getAssetProvider().getSkin1(), "default");
		this.labelCoinBonus = new Label("+" + coinBonus, this.game.getAssetProvider().getSkin1(), "default");
		
		labelTitle.setStyle(textStyleOrange);
		labelScore.setStyle(textStyleOrange);
		labelHighScoreLeft.setStyle(labelStyleNew);
		labelHighScoreRight.setStyle(labelStyleNew);
		labelCoins.setStyle(textStyleWhite);
		labelCoinBonus.setStyle(labelStyleNew);
		
		// The "new" labels stay hidden until render finds that the score beats the previous one.
		this.labelHighScoreRight.setVisible(false);
		this.labelHighScoreLeft.setVisible(false);
		
		Table tableStars = new Table();
		tableStars.padTop(33 / PufPufGame.RESOLUTION_TYPE);
		
		// Stars start in their state from before the run; render later sets each one from the
		// stored achievement.
		this.star1 = new StarActor(GameAnalyzer.wasStar1Active(gameResult), ELevelStarSize.NORMAL, game);
		this.star2 = new StarActor(GameAnalyzer.wasStar2Active(gameResult), ELevelStarSize.NORMAL, game);
		this.star3 = new StarActor(GameAnalyzer.wasStar3Active(gameResult), ELevelStarSize.NORMAL, game);
		
		Label labelStar1 = new Label("", this.game.getAssetProvider().getSkin1(), "default");
		Label labelStar2 = new Label("", this.game.getAssetProvider().getSkin1(), "default");
		Label labelStar3 = new Label("", this.game.getAssetProvider().getSkin1(), "default");
		
		labelStar1.setStyle(textStyleWhite);
		labelStar2.setStyle(textStyleWhite);
		labelStar3.setStyle(textStyleWhite);
		
		// Each level type has its own three star condition texts.
		switch (type) {
		case NORMAL:
			labelStar1.setText(ChangeableText.getStarText(ELevelType.NORMAL, ELevelStar.STAR_1));
			labelStar2.setText(ChangeableText.getStarText(ELevelType.NORMAL, ELevelStar.STAR_2));
			labelStar3.setText(ChangeableText.getStarText(ELevelType.NORMAL, ELevelStar.STAR_3));
			break;
		case BOSS:
			labelStar1.setText(ChangeableText.getStarText(ELevelType.BOSS, ELevelStar.STAR_1));
			labelStar2.setText(ChangeableText.getStarText(ELevelType.BOSS, ELevelStar.STAR_2));
			labelStar3.setText(ChangeableText.getStarText(ELevelType.BOSS, ELevelStar.STAR_3));
			break;
		case SURVIVAL:
			labelStar1.setText(ChangeableText.getStarText(ELevelType.SURVIVAL, ELevelStar.STAR_1));
			labelStar2.setText(ChangeableText.getStarText(ELevelType.SURVIVAL, ELevelStar.STAR_2));
			labelStar3.setText(ChangeableText.getStarText(ELevelType.SURVIVAL, ELevelStar.STAR_3));
			break;
		case MAZE:
			labelStar1.setText(ChangeableText.getStarText(ELevelType.MAZE, ELevelStar.STAR_1));
			labelStar2.setText(ChangeableText.getStarText(ELevelType.MAZE, ELevelStar.STAR_2));
			labelStar3.setText(ChangeableText.getStarText(ELevelType.MAZE, ELevelStar.STAR_3));
			break;
		// Bonus levels show three distinct texts chosen at random.
		case BONUS:
			String[] bonusStarTexts = getRandomBonusTexts();
			for (int i = 0; i < 100; i++) {
				// randomness!
				bonusStarTexts = getRandomBonusTexts();
			}
			labelStar1.setText(bonusStarTexts[0]);
			labelStar2.setText(bonusStarTexts[1]);
			labelStar3.setText(bonusStarTexts[2]);
			break;
		default:
			throw new RuntimeException("Unknown Level type");
		}
		
		Table scoreTable = new Table();
		scoreTable.add(labelHighScoreLeft);
		scoreTable.add(labelTitle);
		// Reserves a minimum width for the score while its digits grow.
		scoreTable.add(labelScore).minWidth(100 / PufPufGame.RESOLUTION_TYPE);
		scoreTable.add(labelHighScoreRight);
		dialog.getContentTable().add(scoreTable).row();
		
		Table coinTable = new Table();
		coinTable.defaults().space(10 / PufPufGame.RESOLUTION_TYPE);
		Image coin = new Image(game.getAssetProvider().getTexture("Coin128"));
		coinTable.add(coin);
		coinTable.add(labelCoinBonus);
		coinTable.add(labelCoinBonus);
		// The negative bottom pad pulls the star table up toward the coin row.
		dialog.getContentTable().add(coinTable).padBottom(-50 / PufPufGame.RESOLUTION_TYPE).row();
		
		tableStars.add(star1).padRight(20 / PufPufGame.RESOLUTION_TYPE);
		tableStars.add(labelStar1).align(Align.left).row();
		
		tableStars.add(star2).padRight(20 / PufPufGame.RESOLUTION_TYPE);
		tableStars.add(labelStar2).align(Align.left).row();
		
		tableStars.add(star3).padRight(20 / PufPufGame.RESOLUTION_TYPE);
		tableStars.add(labelStar3).align(Align.left).row();
		
		dialog.getContentTable().add(tableStars).fill().expand().row();
		
		// Only the label differs here; the listener below decides the action from the level's
		// origin.
		if (GameAnalyzer.getNetworkLevel(gameResult) == null) {
			buttonNext = new TextButton(ChangeableText.getText("VictoryScreen_Regular_Continue"), this.game.getAssetProvider().getSkin1(), "default");
		} else {
			buttonNext = new TextButton(ChangeableText.getText("VictoryScreen_NetworkLevel_Continue"), this.game.getAssetProvider().getSkin1(), "default");
		}
		buttonNext.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// A community level fetches a random level. Otherwise the next ID is the current
				// ID plus 1, so level 7 leads to level 8.
				if (GameAnalyzer.getNetworkLevel(gameResult) != null) {
					playRandomLevel();
				} else {
					int nextLvlID = GameAnalyzer.getLevelID(gameResult) + 1;
					ELevelType nextLevelType = StoryLevelHelper.getLevelType(nextLvlID);
					
					// If that level type's tutorial has been shown, the level loads directly.
					// Otherwise the flag is saved first and a tutorial dialog opens on this stage,
					// so the tutorial appears only once per type.
					if (PreferenceStore.isLevelTutorialShown(nextLevelType)) {
						VictoryScreen.this.game.destroyGameScreen();
						VictoryScreen.this.game.loadLevel(nextLvlID, VictoryScreen.this);
					} else {
						VictoryScreen.this.game.destroyGameScreen();
						PreferenceStore.setLevelTutorialShown(nextLevelType, true);
						switch (nextLevelType) {
							case NORMAL:
								Utility.showLevelTutorialDialog(stage, ChangeableText.getText("LEVEL_TUTORIAL_NORMAL_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_NORMAL_TEXT"), nextLvlID, VictoryScreen.this, false);
							break;
							case BOSS:
								Utility.showLevelTutorialDialog(stage, ChangeableText.getText("LEVEL_TUTORIAL_BOSS_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_BOSS_TEXT"), nextLvlID, VictoryScreen.this, false);
							break;
							case SURVIVAL:
								Utility.showLevelTutorialDialog(stage, ChangeableText.getText("LEVEL_TUTORIAL_SURVIVAL_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_SURVIVAL_TEXT"), nextLvlID, VictoryScreen.this, false);
							break;
							case MAZE:
								Utility.showLevelTutorialDialog(stage, ChangeableText.getText("LEVEL_TUTORIAL_MAZE_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_MAZE_TEXT"), nextLvlID, VictoryScreen.this, false);
							break;
							default:
							break;
						}
					}
				}
			}
		});
		
		// Builds bStyleNormal from buttonNext before the buttons below use it.
		this.initStyles(buttonNext);
		
		if (this.gameResult.levelType != ELevelType.BONUS) {
			buttonRetry = new TextButton(ChangeableText.getText("VictoryScreen_TryAgain"), this.game.getAssetProvider().getSkin1(), "default");
			// Retry starts disabled; render enables it when the animation ends.
			buttonRetry.setDisabled(true);
		}
		
		buttonNext.setTouchable(Touchable.disabled);
		if (this.gameResult.levelType != ELevelType.BONUS) {
			buttonRetry.setStyle(bStyleNormal);
			buttonRetry.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					VictoryScreen.this.game.destroyGameScreen();
					VictoryScreen.this.game.getAssetProvider().playSound("sound/Sound_Click.mp3", 0.25f);
					VictoryScreen.this.game.resetGame();
					if (GameAnalyzer.regularLevel(gameResult)) {
						VictoryScreen.this.game.loadLevel(GameAnalyzer.getLevelID(VictoryScreen.this.gameResult), VictoryScreen.this);
					} else {
						VictoryScreen.this.game.loadEditorLevel(GameAnalyzer.getLevelData(VictoryScreen.this.gameResult), VictoryScreen.this.gameResult.networkLevel, true);
					}
				}
			});
		}
		
		buttonLevelSelection = new TextButton(ChangeableText.getText("VictoryScreen_SkyGarden"), this.game.getAssetProvider().getSkin1(), "default");
		buttonLevelSelection.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				VictoryScreen.this.game.destroyGameScreen();
				VictoryScreen.this.game.getAssetProvider().playSound("sound/Sound_Click.mp3", 0.25f);
				VictoryScreen.this.game.setScreen(new LevelSelectScreen(VictoryScreen.this.game));
			}
		});
		
		buttonBackToEditor = new TextButton(ChangeableText.getText("VictoryScreen_EditorLevel_Back"), this.game.getAssetProvider().getSkin1(), "default");
		buttonBackToEditor.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				VictoryScreen.this.game.destroyGameScreen();
				VictoryScreen.this.game.getAssetProvider().playSound("sound/Sound_Click.mp3", 0.25f);
				VictoryScreen.this.game.openEditor();
			}
		});
		buttonBackToEditor.setStyle(bStyleNormal);
		
		buttonBackToNetwork = new TextButton(ChangeableText.getText("VictoryScreen_NetworkLevel_Back"), this.game.getAssetProvider().getSkin1(), "default");
		buttonBackToNetwork.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				VictoryScreen.this.game.destroyGameScreen();
				VictoryScreen.this.game.getAssetProvider().playSound("sound/Sound_Click.mp3", 0.25f);
				VictoryScreen.this.game.setScreen(new NetworkScreen(VictoryScreen.this.game));
			}
		});
		buttonBackToNetwork.setStyle(bStyleNormal);
		
		// Holds the action buttons, with scaled padding and spacing.
		contentButtonTable = new Table();
		contentButtonTable.defaults().pad(10 / PufPufGame.RESOLUTION_TYPE);
		contentButtonTable.defaults().space(20 / PufPufGame.RESOLUTION_TYPE).padTop(30 / PufPufGame.RESOLUTION_TYPE);
		contentButtonTable.padLeft(50 / PufPufGame.RESOLUTION_TYPE);
		contentButtonTable.padRight(50 / PufPufGame.RESOLUTION_TYPE);
		
		// Because && binds tighter than ||, Next appears for regular levels that are not bonus
		// levels, and for every community level. Editor runs and bonus story levels get no Next.
		if (GameAnalyzer.regularLevel(gameResult) && type != ELevelType.BONUS || GameAnalyzer.getNetworkLevel(gameResult) != null) {
			contentButtonTable.add(buttonNext);
		}
		if (this.gameResult.levelType != ELevelType.BONUS) {
			contentButtonTable.add(buttonRetry);
		}
		
		// The third button depends on the level's origin: level selection, back-to-network or
		// back-to-editor.
		if (GameAnalyzer.regularLevel(gameResult)) contentButtonTable.add(buttonLevelSelection);
		else if (GameAnalyzer.getNetworkLevel(gameResult) != null) {
			contentButtonTable.add(buttonBackToNetwork);
		} else
			contentButtonTable.add(buttonBackToEditor);
		
		// Every button starts untouchable and disabled, drawn gray by bStyleNormal, so no tap
		// lands during the animation. render restores them all at the end.
		buttonNext.setTouchable(Touchable.disabled);
		buttonNext.setStyle(bStyleNormal);
		buttonNext.setDisabled(true);
		
		buttonLevelSelection.setTouchable(Touchable.disabled);
		buttonLevelSelection.setStyle(bStyleNormal);
		buttonLevelSelection.setDisabled(true);
		
		buttonBackToNetwork.setTouchable(Touchable.disabled);
		buttonBackToNetwork.setStyle(bStyleNormal);
		buttonBackToNetwork.setDisabled(true);
		
		buttonBackToEditor.setTouchable(Touchable.disabled);
		buttonBackToEditor.setStyle(bStyleNormal);
		buttonBackToEditor.setDisabled(true);
		
		Label hint = new Label("", this.game.getAssetProvider().getSkin1(), "default");
		hint.setWrap(true);
		hint.setAlignment(Align.center);
		Label.LabelStyle hintStyle = new Label.LabelStyle(hint.getStyle());
		// The same hint rule as in the defeat dialog.
		if (GameAnalyzer.getNetworkLevel(gameResult) == null) {
			hint.setText(ChangeableText.getText("VictoryScreen_Hint") + ": " + ChangeableText.getRandomHint());
			hintStyle.fontColor = Color.BLACK;
			hintStyle.font = this.game.getAssetProvider().getFont(EFontType.T_2);
		} else {
			String name = GameAnalyzer.getNetworkLevel(gameResult).getName();
			if (name.length() > MAX_LEVELNAME_LENGTH) name = name.substring(0, MAX_LEVELNAME_LENGTH) + "...";
			hint.setText(name);
			hintStyle.fontColor = Color.YELLOW;
			hintStyle.font = this.game.getAssetProvider().getFont(EFontType.T_3);
		}
		hint.setStyle(hintStyle);
		
		// The first pack sets the layout, the hint is added at a fixed scaled size, and the second
		// pack fits it before the dialog is centred.
		dialog.pack();
		dialog.getContentTable().add(hint).align(Align.center).width(1200 / PufPufGame.RESOLUTION_TYPE).height(100f / PufPufGame.RESOLUTION_TYPE).padTop(50 / PufPufGame.RESOLUTION_TYPE).row();
		dialog.getContentTable().add(contentButtonTable).row();
		dialog.pack();
		dialog.setPosition(viewport.getWorldWidth() / 2 - dialog.getWidth() / 2, viewport.getWorldHeight() / 2 - dialog.getHeight() / 2);
	}
	
	
	/**
	 * Asks the level server for another community level and sends the current level's database ID
	 * as "last". The reply arrives on a network thread, so parsing and screen changes are posted
	 * to the render thread with postRunnable. Only the first level in the reply is used.
	 */
	protected void playRandomLevel() {
		// A request in flight keeps the button disabled, so further taps send no more requests.
		if (this.buttonNext.isDisabled()) {
			return;
		}
		this.buttonNext.setDisabled(true);
		
		Map<String, String> parameters = new HashMap<String, String>();
		// Request type and the current level's ID travel as form parameters in the POST body.
		parameters.put("type", "3");
		parameters.put("last", String.valueOf(GameAnalyzer.getNetworkLevel(gameResult).getDbID()));
		
		Net.HttpRequest httpPost = new Net.HttpRequest(Net.HttpMethods.POST);
		// The target address comes from NetworkUtility.getServerUrl.
		httpPost.setUrl(NetworkUtility.getServerUrl("http://www.levelserver.example/pufpuf/request.php"));
		httpPost.setContent(HttpParametersUtils.convertHttpParameters(parameters));
		Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// The body is read here on the network thread and then used only inside the
				// runnable.
				requestRandomLevelResult = httpResponse.getResultAsString();
				
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Array<NetworkLevel> levels = NetworkUtility.getLevelsFromRequestString(requestRandomLevelResult);
						// An error or an empty list brings no level; the button takes another tap.
						if (levels.size == 0) {
							buttonNext.setDisabled(false);
							return;
						}
						// Only the first returned level is used.
						NetworkLevel level = levels.first();
						
						// The level is rebuilt from its stored data string to learn its type for
						// the tutorial check.
						LevelData levelData = new LevelData(level.getData());
						// If that type's tutorial has been shown, the level loads directly.
						// Otherwise a tutorial dialog carrying the level opens, and the flag is
						// then saved.
						if (PreferenceStore.isLevelTutorialShown(levelData.getLevelType())) {
							game.loadEditorLevel(levelData, level, true);
						} else {
							switch (levelData.getLevelType()) {
								case NORMAL:
									Utility.showLevelTutorialDialogNetwork(stage, ChangeableText.getText("LEVEL_TUTORIAL_NORMAL_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_NORMAL_TEXT"), levelData, level, 1);
								break;
								case BOSS:
									Utility.showLevelTutorialDialogNetwork(stage, ChangeableText.getText("LEVEL_TUTORIAL_BOSS_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_BOSS_TEXT"), levelData, level, 1);
								break;
								case SURVIVAL:
									Utility.showLevelTutorialDialogNetwork(stage, ChangeableText.getText("LEVEL_TUTORIAL_SURVIVAL_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_SURVIVAL_TEXT"), levelData, level, 1);
								break;
								case MAZE:
									Utility.showLevelTutorialDialogNetwork(stage, ChangeableText.getText("LEVEL_TUTORIAL_MAZE_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_MAZE_TEXT"), levelData, level, 1);
								break;
								default:
								break;
							}
							PreferenceStore.setLevelTutorialShown(levelData.getLevelType(), true);
						}
					}
				});
			}
			
			
			public void failed(Throwable t) {
				System.out.println("Request failed");
				t.printStackTrace();
				// A failed request re-enables Continue on the render thread, so the player can tap
				// again.
				Gdx.app.postRunnable(() -> buttonNext.setDisabled(false));
			}
			
			
			public void cancelled() {
				System.out.print("Request was canelled");
			}
		});
	}
	
	
	/**
	 * Picks three different numbers from 1 to 10 and maps each to a bonus star text. On entry to
	 * the second loop, number still equals the second pick, so that loop always draws at least
	 * once. For example, picks 4, 4→7 and 7→2 give texts 4, 7 and 2.
	 */
	private String[] getRandomBonusTexts() {
		String[] bonusStarTexts = new String[3];
		int[] randomNumbers = new int[3];
		randomNumbers[0] = random.nextInt(10) + 1;
		int number = random.nextInt(10) + 1;
		while (number == randomNumbers[0]) {
			number = random.nextInt(10) + 1;
		}
		randomNumbers[1] = number;
		while (number == randomNumbers[0] || number == randomNumbers[1]) {
			number = random.nextInt(10) + 1;
		}
		randomNumbers[2] = number;
		bonusStarTexts[0] = ChangeableText.getBonusStarText(randomNumbers[0]);
		bonusStarTexts[1] = ChangeableText.getBonusStarText(randomNumbers[1]);
		bonusStarTexts[2] = ChangeableText.getBonusStarText(randomNumbers[2]);
		return bonusStarTexts;
	}
	
	
	/**
	 * The dialog has no title. It is non-modal, so actors outside it, such as the rating thumbs,
	 * still receive taps.
	 */
	private Dialog createDialog() {
		Dialog dialog = new Dialog("", this.game.getAssetProvider().getSkin1(), "default");
		dialog.setModal(false);
		return dialog;
	}
	
	
	/**
	 * Seconds since this screen started rendering, summed from delta. rateLevel uses it for
	 * throttling.
	 */
	private float	elapsedTime;
	
	
	/**
	 * Runs the victory animation in phases. First the score counts up; then the stars are revealed
	 * from 3 down to 1, one step per frame at most; then the buttons unlock. The stage is drawn
	 * every frame, defeat included.
	 */
	@Override
	public void render(float delta) {
		elapsedTime += delta;
		camera.update();
		
		if (this.isVictoryScreen && !this.scoreUpdateDone) {
			// Each frame adds 1% of the final score, so the count takes about 100 frames whatever
			// the score. When the final score is 0, the else branch runs at once.
			float percent100 = GameAnalyzer.getCurrentScore(this.gameResult);
			float percent1 = percent100 / 100;
			if (this.currentScoreValue < percent100) {
				this.currentScoreValue += percent1;
				
				// Pays when the count passes the next hundred. With a final score of 450 (+4.5 per
				// frame), it pays after 99, 199, 299 and 399: four payouts, or 20 coins.
				if (this.shardIncreaseCounter + 99 < this.currentScoreValue) {
					this.shardIncreaseCounter += 100;
					
					// Regular levels always earn coins. Community levels earn until
					// highscoreCoinBonus reaches 100. Editor runs earn nothing, but the label
					// still refreshes.
					if (GameAnalyzer.regularLevel(gameResult) || (GameAnalyzer.getNetworkLevel(gameResult) != null && this.highscoreCoinBonus < 100)) {
						this.coinBonus += 5;
						this.highscoreCoinBonus += 5;
						game.getPlayerData().updateCoins(5);
						System.out.println("SCORE UPDATE +5");
						this.game.getAssetProvider().playSound("sound/WaterSound01.mp3");
					}
					this.labelCoinBonus.setText("+" + this.coinBonus);
				}
				
				this.game.getAssetProvider().playSound("sound/CollectSound1.mp3", 0.5f);
				
			} else {
				// Snaps to the exact final score, since repeated 1% float steps may stop just
				// short of it or step past it.
				this.currentScoreValue = percent100;
				
				int newScore = GameAnalyzer.getCurrentScore(this.gameResult);
				int curHighScore = GameAnalyzer.getBeforeScore(this.gameResult);
				
				// A new best score shows both "new" labels and adds 10 coins for regular and
				// community levels.
				if (newScore > curHighScore) {
					this.labelHighScoreLeft.setVisible(true);
					this.labelHighScoreRight.setVisible(true);
					if (GameAnalyzer.regularLevel(gameResult) || GameAnalyzer.getNetworkLevel(gameResult) != null) {
						this.game.getPlayerData().updateCoins(10);
					}
					this.game.getAssetProvider().playSound("sound/WaterSound02.mp3");
					this.labelCoins.setText(ChangeableText.getText("VictoryScreen_Coins") + "  " + ": " + this.game.getPlayerData().getCoins());
				}
				
				this.scoreUpdateDone = true;
			}
			
			this.labelScore.setText(String.valueOf((int) this.currentScoreValue));
			
		} else if (this.isVictoryScreen && this.scoreUpdateDone && !this.starUpdateDone) {
			// increase coin Parameter delayed
			
			this.starUpdateTime += delta;
			// Each step syncs the star actors with the stored achievements. A star stored as
			// achieved that was not active before the run counts as new and earns a bonus:
			// STAR_TO_SHARD_RATIO for regular levels, or STAR_TO_SHARD_RATIO_COMMUNITY paid for
			// community levels. For editor runs the bonus is only added to the display.
			if (this.starUpdateTime > 0 && !this.starUpdate3Done) {
				this.star3.setAchieved(PreferenceStore.isStarAcheived(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_3));
				if (PreferenceStore.isStarAcheived(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_3) && !GameAnalyzer.wasStar3Active(gameResult)) {
					this.game.getAssetProvider().playSound("sound/WaterSound01.mp3");
					if (GameAnalyzer.regularLevel(gameResult)) {
						this.coinBonus += BalancingProvider.STAR_TO_SHARD_RATIO;
						game.getPlayerData().updateCoins(BalancingProvider.STAR_TO_SHARD_RATIO);
					} else if (GameAnalyzer.getNetworkLevel(gameResult) != null) {
						this.coinBonus += BalancingProvider.STAR_TO_SHARD_RATIO_COMMUNITY;
						game.getPlayerData().updateCoins(BalancingProvider.STAR_TO_SHARD_RATIO_COMMUNITY);
					} else {
						this.coinBonus += BalancingProvider.STAR_TO_SHARD_RATIO_COMMUNITY;
					}
					this.labelCoins.setText(ChangeableText.getText("VictoryScreen_Coins") + ": " + this.game.getPlayerData().getCoins());
					this.labelCoinBonus.setText("+" + this.coinBonus);
				}
				
				this.starUpdate3Done = true;
			} else if (this.starUpdateTime > 1 && !this.starUpdate2Done) {
				this.star3.setAchieved(PreferenceStore.isStarAcheived(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_3));
				this.star2.setAchieved(PreferenceStore.isStarAcheived(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_2));
				if (PreferenceStore.isStarAcheived(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_2) && !GameAnalyzer.wasStar2Active(gameResult)) {
					this.game.getAssetProvider().playSound("sound/WaterSound01.mp3");
					if (GameAnalyzer.regularLevel(gameResult)) {
						this.coinBonus += BalancingProvider.STAR_TO_SHARD_RATIO;
						game.getPlayerData().updateCoins(BalancingProvider.STAR_TO_SHARD_RATIO);
					} else if (GameAnalyzer.getNetworkLevel(gameResult) != null) {
						this.coinBonus += BalancingProvider.STAR_TO_SHARD_RATIO_COMMUNITY;
						game.getPlayerData().updateCoins(BalancingProvider.STAR_TO_SHARD_RATIO_COMMUNITY);
					} else {
						this.coinBonus += BalancingProvider.STAR_TO_SHARD_RATIO_COMMUNITY;
					}
					this.labelCoins.setText(ChangeableText.getText("VictoryScreen_Coins") + ": " + this.game.getPlayerData().getCoins());
					this.labelCoinBonus.setText("+" + this.coinBonus);
				}
				this.starUpdate2Done = true;
			} else if (this.starUpdateTime > 2 && !this.starUpdate1Done) {
				this.star3.setAchieved(PreferenceStore.isStarAcheived(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_3));
				this.star2.setAchieved(PreferenceStore.isStarAcheived(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_2));
				this.star1.setAchieved(PreferenceStore.isStarAcheived(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_1));
				if (PreferenceStore.isStarAcheived(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_1) && !GameAnalyzer.wasStar1Active(gameResult)) {
					this.game.getAssetProvider().playSound("sound/WaterSound01.mp3");
					if (GameAnalyzer.regularLevel(gameResult)) {
						this.coinBonus += BalancingProvider.STAR_TO_SHARD_RATIO;
						game.getPlayerData().updateCoins(BalancingProvider.STAR_TO_SHARD_RATIO);
					} else if (GameAnalyzer.getNetworkLevel(gameResult) != null) {
						this.coinBonus += BalancingProvider.STAR_TO_SHARD_RATIO_COMMUNITY;
						game.getPlayerData().updateCoins(BalancingProvider.STAR_TO_SHARD_RATIO_COMMUNITY);
					} else {
						this.coinBonus += BalancingProvider.STAR_TO_SHARD_RATIO_COMMUNITY;
					}
					this.labelCoins.setText(ChangeableText.getText("VictoryScreen_Coins") + ": " + this.game.getPlayerData().getCoins());
					this.labelCoinBonus.setText("+" + this.coinBonus);
				}
				this.starUpdate1Done = true;
			}
			
			// Runs once, after 2.5 seconds with every reveal step done.
			if (this.starUpdateTime > 2.5 && this.starUpdate1Done && this.starUpdate2Done && this.starUpdate3Done && !this.starUpdateDone) {
				// Editor runs are neither regular nor community levels. Their stored stars are
				// cleared, so a test run leaves no achievements behind.
				if (!GameAnalyzer.regularLevel(gameResult) && GameAnalyzer.getNetworkLevel(gameResult) == null) {
					// editor test runs: reset the star data stored during the run
					PreferenceStore.setStarAchieved(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_1, false);
					PreferenceStore.setStarAchieved(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_2, false);
					PreferenceStore.setStarAchieved(GameAnalyzer.getLevelID(gameResult), ELevelStar.STAR_3, false);
				}
				
				this.game.getAssetProvider().playSound("sound/WaterSound02.mp3");
				this.starUpdateDone = true;
				
				// Unlocks every button that showVictoryInformation disabled; retry is skipped for
				// bonus levels because it was never built.
				this.buttonNext.setTouchable(Touchable.enabled);
				this.buttonNext.setDisabled(false);
				if (this.buttonBackToNetwork != null) {
					this.buttonBackToNetwork.setTouchable(Touchable.enabled);
					this.buttonBackToNetwork.setDisabled(false);
					
				}
				if (this.buttonBackToEditor != null) {
					this.buttonBackToEditor.setTouchable(Touchable.enabled);
					this.buttonBackToEditor.setDisabled(false);
				}
				if (this.gameResult.levelType != ELevelType.BONUS) {
					this.buttonRetry.setTouchable(Touchable.enabled);
					this.buttonRetry.setDisabled(false);
				}
				this.buttonLevelSelection.setTouchable(Touchable.enabled);
				this.buttonLevelSelection.setDisabled(false);
				
				game.requestVideoAdvertisment(2);
			}
		}
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		this.stage.act();
		this.stage.draw();
	}
	
	
	@Override
	public void resize(int width, int height) {
		// Recentres the camera after the viewport update, matching show.
		this.viewport.update(width, height);
		this.camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
	}
	
	
	@Override
	public void pause() {
	}
	
	
	@Override
	public void resume() {
		// Turns ads back on when the app returns to the foreground.
		PufPufGame.getInstance().showAds(true);
	}
	
	
	@Override
	public void hide() {
		// Disposes the stage and clears gameResult. show reads gameResult, so this instance cannot
		// be shown again after hide.
		this.dispose();
		this.star1 = null;
		this.star2 = null;
		this.star3 = null;
		this.game.getAssetProvider().stopMusic(AssetProvider.MUSIC_GAME_OVER_SCREEN_THEME);
		this.gameResult = null;
	}
	
	
	@Override
	public void dispose() {
		this.stage.dispose();
	}
	
	
	/**
	 * Trimmed body of the last rating reply, written on the network thread and read in the posted
	 * runnable.
	 */
	protected String	ratingResponse;
	/**
	 * Value of elapsedTime before which a new rating request is ignored.
	 */
	private float		nextRequestTime;
	
	
	/**
	 * Sends a rating change unless one was sent less than half a second ago; force skips that
	 * wait. Only a reply of "0" saves the rating in PreferenceStore and switches the thumb
	 * drawables; any other reply, a failure or a cancel leaves both as they were. For example,
	 * after a send at 3.2s, taps before 3.7s are dropped.
	 */
	protected void rateLevel(final NetworkLevel networkLevel, final ERateLevel rating, final int val, boolean force) {
		if (force || !(elapsedTime < nextRequestTime)) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("type", "1");
			parameters.put("id", String.valueOf(networkLevel.getDbID()));
			// The increment is the change in the level's net score that drawLikeImages worked out
			// for this tap.
			parameters.put("increment", String.valueOf(val));
			
			Net.HttpRequest httpPost = new Net.HttpRequest(Net.HttpMethods.POST);
			httpPost.setUrl(NetworkUtility.getServerUrl("http://www.levelserver.example/pufpuf/request.php"));
			httpPost.setContent(HttpParametersUtils.convertHttpParameters(parameters));
			Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					ratingResponse = httpResponse.getResultAsString().trim();
					
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							// "0" is the only reply handled as success; it is checked on the
							// render thread before the actors are touched.
							if (ratingResponse.equals("0")) {
								PreferenceStore.rateLevel(networkLevel.getDbID(), rating);
								System.out.println("RATING: " + rating.name());
								switch (rating) {
								case Like:
									buttonLike.setDrawable(drawableLikeActive);
									buttonDislike.setDrawable(drawableDislikeInactive);
									break;
								case Dislike:
									buttonLike.setDrawable(drawableLikeInactive);
									buttonDislike.setDrawable(drawableDislikeActive);
									break;
								case None:
									buttonLike.setDrawable(drawableLikeInactive);
									buttonDislike.setDrawable(drawableDislikeInactive);
									break;
								default:
									break;
								}
							}
						}
					});
				}
				
				
				public void failed(Throwable t) {
					System.out.println("Request failed");
					t.printStackTrace();
				}
				
				
				public void cancelled() {
					System.out.print("Request was canelled");
				}
			});
			
			// Set when the request is sent, not when it is answered, so the half-second wait
			// starts at the tap.
			nextRequestTime = elapsedTime + 0.5f;
		}
	}
	
}
