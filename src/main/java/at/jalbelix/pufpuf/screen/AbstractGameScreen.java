/*
 * Runs one playable level as a libGDX screen on top of a zero-gravity Box2D world. On the first
 * show it builds the world, camera, viewport, the entities of the level grid, four border walls,
 * HUD, lighting and pre-made bullet and coin entities; render then steps physics, draws everything
 * and, about every 0.1 seconds, runs the finish checks, entity save methods, deferred body
 * destruction and the starfall. Entities live in activeEntities, activeBullets or activeCoins, and
 * they leave those arrays through removeEntity, which hands them to the spawner and queues their
 * bodies for removeDeadBodies. A finished level starts a starfall that drops coins for a set time,
 * then stores the high score and stars in PreferenceStore and switches to VictoryScreen. The level
 * grid, behaviors, type and id come from getLevel, getBehavior, getLevelType and getLevelID.
 */
package at.jalbelix.pufpuf.screen;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.camera.ParallaxCamera;
import at.jalbelix.pufpuf.control.DefaultControl;
import at.jalbelix.pufpuf.data.AnimationData;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.data.EBackgroundType;
import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.entities.BossCloudEntity;
import at.jalbelix.pufpuf.entities.CloudEntity;
import at.jalbelix.pufpuf.entities.CoinEntity;
import at.jalbelix.pufpuf.entities.PlayerEntity;
import at.jalbelix.pufpuf.entities.SpawnEntity;
import at.jalbelix.pufpuf.entities.WallEntity;
import at.jalbelix.pufpuf.entities.blocks.BlockEntity;
import at.jalbelix.pufpuf.entities.bullets.BulletEntity;
import at.jalbelix.pufpuf.enums.EAIType;
import at.jalbelix.pufpuf.enums.EBlockType;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.enums.ECloudType;
import at.jalbelix.pufpuf.enums.ECoinType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.enums.EEntityType;
import at.jalbelix.pufpuf.enums.ELevelStar;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.enums.EWallType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.leveleditor.Editor;
import at.jalbelix.pufpuf.listener.DefaultContactListener;
import at.jalbelix.pufpuf.network.NetworkLevel;
import at.jalbelix.pufpuf.player.EPlayerDataEvent;
import at.jalbelix.pufpuf.player.IPlayerDataEventListener;
import at.jalbelix.pufpuf.player.PlayerModification;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.editor.EditorLevelScreen;
import at.jalbelix.pufpuf.screen.editor.EditorScreen;
import at.jalbelix.pufpuf.screen.editor.LevelData;
import at.jalbelix.pufpuf.screen.editor.LevelEntityID;
import at.jalbelix.pufpuf.screen.editor.PufPufScreen;
import at.jalbelix.pufpuf.utilities.AnimationPool;
import at.jalbelix.pufpuf.utilities.AssetProvider;
import at.jalbelix.pufpuf.utilities.EFontType;
import at.jalbelix.pufpuf.utilities.EntitySpawner;
import at.jalbelix.pufpuf.utilities.Utility;

import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.List;
import java.util.Random;

/**
 * As an IPlayerDataEventListener it is registered on the player data during the first show and
 * removed in dispose; each coin, health or energy event rewrites the coin text, the bonus info
 * text or the width of the HUD bars.
 */
public abstract class AbstractGameScreen implements IPlayerDataEventListener, PufPufScreen {

	/**
	 * Cap on live bullets: createBulletEntity returns null once activeBullets holds 400 entries,
	 * unless it is called with force set to true.
	 */
	private static final int MAX_BULLETS = 400;
	public static final float MAX_GAMMA_VALUE = 1.0f;

	/**
	 * Static scratch vectors shared by every screen instance, used for positions, gravity, random
	 * directions and wall endpoints; a value written into one lasts only until the next method
	 * here writes it again.
	 */
	private static Vector2 reusableVector2 = new Vector2();
	private static Vector2 reusableVector2_2 = new Vector2();

	/**
	 * Source of starfall coordinates, starfall coin kinds and the random push directions of new
	 * coins and bullets.
	 */
	private Random random = new Random();

	protected PufPufGame game;
	protected InputMultiplexer inputMultiplexer;
	protected FitViewport viewport;
	protected ParallaxCamera camera;
	private Sprite background;
	private float backgroundFillWidth;
	private float backgroundFillHeight;
	protected SpriteBatch batch;
	private DefaultControl defaultControl;
	protected LevelData levelData;

	protected World world;
	protected Box2DDebugRenderer debugRenderer;
	
	/**
	 * When true, show creates a Box2DDebugRenderer and render draws the physics fixtures with the
	 * batch projection scaled by Utility.PIXELS_TO_METERS.
	 */
	protected boolean debugMode = false;
	boolean debug_enableBodies = true;
	/**
	 * Read in show and render: when false, initRayHandler and updateRayHandler are skipped and
	 * rayHandler stays null.
	 */
	boolean debug_enableLight = true;
	boolean debug_createClouds = true;
	boolean debug_enableMusic = true;
	boolean debug_createUI = false;
	boolean debug_enableStarfall = true;

	private DefaultContactListener defaultContactListener;
	protected Matrix4 debugMatrix;
	/**
	 * Bodies of removed entities, already deactivated, waiting for removeDeadBodies to destroy
	 * them while the world is not locked.
	 */
	private Array<Body> bodiesToDestroy = new Array<Body>();
	/**
	 * Holds every entity except coins and bullets, for example the player, blocks, clouds, bosses
	 * and spawners; updateEntities draws them and runs their periodic tasks.
	 */
	protected Array<AbstractPoolableEntity> activeEntities = new Array<AbstractPoolableEntity>();
	protected Array<BulletEntity> activeBullets = new Array<BulletEntity>();
	protected Array<CoinEntity> activeCoins = new Array<CoinEntity>();
	/**
	 * Border walls, filled by createBorder in the order TOP, BOTTOM, LEFT, RIGHT and destroyed in
	 * dispose.
	 */
	private WallEntity[] walls = new WallEntity[4];

	protected RayHandler rayHandler;

	protected PlayerEntity player;
	/**
	 * Set at the end of show so that later calls to show, for example after returning from another
	 * screen, skip the one-time setup and only reattach input and music.
	 */
	protected boolean initialized;
	/**
	 * Gates music restart in resume and is cleared in hide; no method here sets it to true.
	 */
	protected boolean initializationDone;
	protected float elapsedTime; // Time difference between the start of the
									// game and this moment in the game
	protected boolean ready;

	private TextureRegion hpTexture;
	private TextureRegion energyTexture;
	private float uiTop;
	private int uiLeft;
	/**
	 * Horizontal HUD step: the coin text is centred at uiSpacing / 2.2 from the left edge and the
	 * three stars sit at 1, 1.2 and 1.4 times uiSpacing.
	 */
	private float uiSpacing = 250 / PufPufGame.RESOLUTION_TYPE;
	private float uiSpacingFPS = 60 / PufPufGame.RESOLUTION_TYPE;
	private Sprite backgroundUI;
	private String uiTextCoins;
	private String uiTextAddInfo;
	private String uiTextFPS;

	/**
	 * Marks, per star, whether makeStarCountPersistent stored that star for the first time during
	 * this run.
	 */
	protected boolean[] newStars = new boolean[3];
	private boolean isStarfallActive = false;
	private boolean madeNewHighScore;
	public int newHighScore;
	protected int starCountBeforeRun;
	/**
	 * Lowest frame rate seen; it starts high so the first sample replaces it, and updateUI only
	 * samples after 10 seconds of elapsedTime.
	 */
	private int lowestFPS = 999;

	public Array<BossCloudEntity> bosses = new Array<BossCloudEntity>();
	/**
	 * Text of the finish splash; playStarfall replaces it with the unlock text on levels 8, 16 and
	 * 24 when that unlock has not been reached yet.
	 */
	private String splashFinishTitle = ChangeableText.getText("AbstractGameScreen_BonusSplashText");

	/**
	 * Value of elapsedTime at which handleStarfall stops dropping coins and opens the
	 * VictoryScreen.
	 */
	private float gameFinishTime;
	/**
	 * Value of elapsedTime at which the next starfall coin is due; each drop moves it on by
	 * getStarfallInterval.
	 */
	private float nextStarFallCreation;
	/**
	 * Next time at which the collision sound instance is freed, keeping that release to once per
	 * 0.1 seconds.
	 */
	private float nextFreeCollisionSoundInterval;

	private BitmapFont font;
	private BitmapFont finishFont;

	protected boolean splashAnimationFinished;
	private boolean finishSplashAnimationCanBePlayed;
	private boolean finishSplashAnimationFinished;
	private boolean unlockAnimationCanBePlayed;
	private boolean playGameMusicStarted;
	private boolean startedMusic;

	/**
	 * Per-frame increments of the ambient light fade, each one hundredth of the matching channel
	 * of getAmbientLight.
	 */
	private float ambientStepRed;
	private float ambientStepGreen;
	private float ambientStepBlue;
	/**
	 * Ambient colour during the fade; these start at 0 and grow by the ambientStep values on every
	 * frame until ready is true.
	 */
	private float currentColorR;
	private float currentColorG;
	private float currentColorB;

	int valueParticles = 0;
	int valueSurvivalCounter = 0;
	int valueEnergy = 0;
	int valueHealth = 0;
	int valueScore = 0;
	int coins = 0;
	int valueElements = 0;
	int valueFPS = 0;
	/**
	 * Large start value so the menu-music check in render does not fire until a win condition sets
	 * it to three seconds after the win.
	 */
	private float playGameMusicTime = 1000000000.0f;
	private EBackgroundType backgroundType = EBackgroundType.DEFAULT;
	/**
	 * Set back to true when the starfall starts; other code can switch it through
	 * setBlocksBreakable.
	 */
	private boolean blocksBreakable = true;
	private ShapeRenderer shapeRenderer = new ShapeRenderer();
	/**
	 * Scratch vector for projecting the window size through the viewport in clearScreen and
	 * resize; it is replaced by the vector that project returns.
	 */
	private Vector2 backgroundFillVector = new Vector2();
	private TextureRegion unlockHeroTexture;
	private float unlockHeroScale;

	/**
	 * Created by the first call to updateGameResult and refreshed on later calls; it feeds the HUD
	 * stars and the VictoryScreen.
	 */
	protected GameResult gameResult;

	protected int coinsBeforeLastRun;
	protected int highScoreBeforeRun;
	private Array<AnimationData> animations = new Array<AnimationData>();
	protected boolean[] starsBeforeRunArray = new boolean[3];

	/**
	 * A value of -1 means no end timer; setEndTimer sets it to a point in elapsedTime after which
	 * checkFinishCondition ends the run.
	 */
	private float endGameAtTime = -1;

	/**
	 * Request flag set by setPlayerInactive and consumed in the periodic part of render, where the
	 * player body is deactivated and stopped.
	 */
	private boolean setPlayerInactive;

	/**
	 * Recomputed on every updateEntities pass: true when one of the checked entities had a
	 * non-zero linear velocity in that frame.
	 */
	private boolean foundMovingEntity;

	protected EntitySpawner spawner;

	public AbstractGameScreen(PufPufGame game) {
		this.game = game;
	}

	protected int getInitialTimeLeft() {
		return 60;
	}

	protected void setCameraPosition() {
		camera.position.y = 0f;
		camera.position.x = 0f;
		camera.update();
	}

	/**
	 * Stops the menu theme and starts the level theme on every show, but builds the level only on
	 * the first call. The setup order matters: the world comes before the spawner, the camera
	 * before the viewport, and the viewport before createLevel, because createBorder reads its
	 * world size. initUI runs after createLevel because it shows cloud counts and boss hit points.
	 * The level grid must place a player, since player is dereferenced below.
	 */
	@Override
	public void show() {
		game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_MENUES);
		playMusic();

		PufPufGame.getInstance().showAds(false);
		if (!initialized) {
			// A zero gravity vector with sleeping bodies allowed; entities move only through
			// forces and velocities set by code.
			world = new World(reusableVector2.set(0, 0), true);
			spawner = new EntitySpawner(game, world);
			initBackground();
			initFont();
			game.getPlayerData().resetHitPoints();
			game.getPlayerData().resetEnergyPoints();
			camera = new ParallaxCamera(PufPufGame.WIDTH, PufPufGame.HEIGHT);
			setCameraPosition();

			viewport = new FitViewport(PufPufGame.WIDTH, PufPufGame.HEIGHT, camera);
			// Batch sized for up to 175 sprites before it has to flush.
			batch = new SpriteBatch(175);
			viewport.apply();

			initWorldContactListener();
			createLevel();
			levelLoaded = true;
			initUI();

			if (debugMode) {
				debugRenderer = new Box2DDebugRenderer();
			}
			defaultControl = new DefaultControl(game);
			inputMultiplexer = defaultControl.getInputMultiplexer();
			if (debug_enableLight) {
				viewport.apply();
				initRayHandler();
			}
			// Score baseline for this run; updateHighScore subtracts it from the current player
			// score to get the run score.
			scoreBeforeLevel = game.getPlayerData().getScore();
			this.madeNewHighScore = false;
			this.coinsBeforeLastRun = game.getPlayerData().getCoins();

			// For non-story levels this assumes the screen is an EditorLevelScreen; network levels
			// keep their stars and high score under dbID plus NetworkLevel.ID_OFFSET, the same key
			// that getHighScore, updateHighScore and makeStarCountPersistent use.
			if (!levelData.isStoryLevel() && ((EditorLevelScreen) this).getNetworkLevel() != null) {
				// Network Level
				this.starCountBeforeRun = PreferenceStore.getStars((int) (((EditorLevelScreen) this).getNetworkLevel()
						.getDbID() + NetworkLevel.ID_OFFSET));
				this.highScoreBeforeRun = PreferenceStore.getHighscore((int) (((EditorLevelScreen) this)
						.getNetworkLevel().getDbID() + NetworkLevel.ID_OFFSET));
				this.starsBeforeRunArray[0] = PreferenceStore.isStarAcheived(
						(int) (((EditorLevelScreen) this).getNetworkLevel().getDbID() + NetworkLevel.ID_OFFSET), ELevelStar.STAR_1);
				this.starsBeforeRunArray[1] = PreferenceStore.isStarAcheived(
						(int) (((EditorLevelScreen) this).getNetworkLevel().getDbID() + NetworkLevel.ID_OFFSET), ELevelStar.STAR_2);
				this.starsBeforeRunArray[2] = PreferenceStore.isStarAcheived(
						(int) (((EditorLevelScreen) this).getNetworkLevel().getDbID() + NetworkLevel.ID_OFFSET), ELevelStar.STAR_3);
			} else {
				// Story Level & user created Level mode
				this.starCountBeforeRun = PreferenceStore.getStars(this.getLevelID());
				// These pre-run values are handed to GameResult so the result can compare this run
				// with the stored state.
				this.highScoreBeforeRun = PreferenceStore.getHighscore(this.getLevelID());
				this.starsBeforeRunArray[0] = PreferenceStore.isStarAcheived(this.getLevelID(), ELevelStar.STAR_1);
				this.starsBeforeRunArray[1] = PreferenceStore.isStarAcheived(this.getLevelID(), ELevelStar.STAR_2);
				this.starsBeforeRunArray[2] = PreferenceStore.isStarAcheived(this.getLevelID(), ELevelStar.STAR_3);
			}

			// Puts the player in GOD_MODE with a duration value of 0.5 before the first frame is
			// rendered.
			player.setEntityStatus(EEntityStatus.GOD_MODE, 0.5f);

			game.getPlayerData().registerEventListener(this);
			// Runs after the level entities exist, so the cached bullets and coins are added after
			// them and marked dead at once.
			initCache();
		}
		// Input is reattached on every show, including shows that skip the setup above.
		Gdx.input.setInputProcessor(inputMultiplexer);
		game.getPlayerData().fireSkinChanged();
		initialized = true;
	}

	protected float periodicDelta = 1; // Accumulates time until periodic code
										// should be run
	private boolean playedIntroSound;

	/**
	 * Draws in two batch passes: the background and entities first, then the lights on top, then
	 * coins, bullets, animations, HUD and splashes. Physics steps by a fixed 1/60 second whatever
	 * delta is, so the game speed follows the frame rate. Work guarded by periodicDelta >= 0.1
	 * runs on the same frames, because periodicDelta is reset only at the end; it starts at 1, so
	 * the first frame already runs it.
	 */
	@Override
	public void render(float delta) {
		ready = splashAnimationFinished;
		periodicDelta += delta;
		elapsedTime += delta;

		clearScreen();
		batch.setProjectionMatrix(camera.combined);

		// Fixed time step with 6 velocity and 2 position iterations; it runs before drawing, so
		// sprites follow the positions of this step.
		world.step(1 / 60f, 6, 2);

		batch.begin();

		if (this.getBackgroundType() == EBackgroundType.DEFAULT) {
			drawBackground();
		}

		// Player data is updated only on periodic frames, about ten times a second.
		if (periodicDelta >= 0.1f) {
			game.getPlayerData().update(elapsedTime);
		}

		updateEntities();
		
		batch.end();
		
		if (debug_enableLight)
			updateRayHandler();

		if (debugMode) {
			debugMatrix = batch.getProjectionMatrix().cpy().scale(Utility.PIXELS_TO_METERS, Utility.PIXELS_TO_METERS, 0);
			debugRenderer.render(world, debugMatrix);
		}

		// Check if the game is finished
		if (periodicDelta >= 0.1f) {
			// The finish check runs before updateGameResult, so the result already holds the alive
			// flag set in the same tick.
			checkFinishCondition();
			updateGameResult();
		}
		// Second batch pass after the lights so that coins, bullets, animations and HUD are not
		// darkened by the ray handler.
		batch.begin();
		viewport.apply();
		updateCoins();
		updateBullets();
		updateAnimations(delta);

		if (periodicDelta >= 0.1f) {
			runSaveMethods();
			// Bodies queued by removeEntity during the draw passes above are destroyed here, on
			// the next periodic frame.
			removeDeadBodies();

			// A request from setPlayerInactive takes effect at most one periodic tick later; the
			// body stops and leaves the simulation.
			if (setPlayerInactive) {
				player.getBody().setActive(false);
				player.getBody().setLinearVelocity(reusableVector2.set(0, 0));
				setPlayerInactive = false;
			}
		}

		updateUI();

		if (!splashAnimationFinished) {
			playSplashAnimation();
		}
		if (unlockAnimationCanBePlayed) {
			playUnlockAnimation();
		}
		if (finishSplashAnimationCanBePlayed && !finishSplashAnimationFinished) {
			playFinishAnimation();
		}
		batch.end();

		if (periodicDelta >= 0.1f) {
			// Runs on periodic frames only, so the starfall drops at most one coin every 0.1
			// seconds however short getStarfallInterval is.
			handleStarfall(delta);
		}

		// Resetting after all periodic blocks lets every block in this frame see the same
		// periodicDelta.
		if (periodicDelta >= 0.1f) {
			periodicDelta = 0;
		}

		// After a win condition sets playGameMusicTime to three seconds ahead, the menu theme
		// starts once.
		if (this.getElapsedTime() >= this.playGameMusicTime && !this.playGameMusicStarted) {
			this.playGameMusicStarted = true;
			game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_MENUES);
		}

		// Frees the collision sound instance at most once per 0.1 seconds of game time.
		if (nextFreeCollisionSoundInterval < elapsedTime) {
			nextFreeCollisionSoundInterval = elapsedTime + 0.1f;
			AssetProvider.freeCollisionSoundInstance();
		}
		
		// Plays the intro sound for the level type on the first rendered frame only.
		if (!playedIntroSound) {
			switch (getLevelType()) {
			case NORMAL:
				game.getAssetProvider().playSound("sound/Sound_Intro_Normal.mp3", 0.8f);
				break;
			case BOSS:
				game.getAssetProvider().playSound("sound/Sound_Intro_Boss.mp3", 0.8f);
				break;
			case BONUS:
				game.getAssetProvider().playSound("sound/Sound_Intro_Bonus.mp3", 0.8f);
				break;
			case MAZE:
				game.getAssetProvider().playSound("sound/Sound_Intro_Maze.mp3", 0.8f);
				break;
			case SURVIVAL:
				game.getAssetProvider().playSound("sound/Sound_Intro_Survival.mp3", 0.8f);
				break;
			default:
				break;
			}
			playedIntroSound = true;
		}
	}

	/**
	 * Walks the queued animations backwards so that removeIndex does not skip the next entry. A
	 * finished animation goes back to AnimationPool; otherwise its current frame is drawn at its
	 * stored position, tinted when it has a colour.
	 */
	private void updateAnimations(float delta) {
		for (int i = animations.size-1; i >= 0; i--) {
			animations.get(i).updateTime(delta);
			if (animations.get(i).getAnimation().isAnimationFinished(animations.get(i).getTime())) {
				AnimationPool.free(animations.get(i).getType(), animations.get(i).getAnimation());
				animations.removeIndex(i);
			} else {
				
				if (animations.get(i).getType() == AnimationData.EAnimationType.LIGHTNING) {
					// While a LIGHTNING or POISON animation plays, the bomb or poison effect is
					// triggered at the player's Box2D position on every frame, not only once.
					defaultControl.bomb(player.getPosBox2DX(), player.getPosBox2DY(), false, true);
				} else if (animations.get(i).getType() == AnimationData.EAnimationType.POISON) {
					defaultControl.poison(player.getPosBox2DX(), player.getPosBox2DY(), false, true);
				}
				if (animations.get(i).getColor() != null) {
					batch.setColor(animations.get(i).getColor());
				}
				
				// Frames are fetched in looping mode, but the finish check above removes the
				// animation once its time passes the non-looping end.
				batch.draw(animations.get(i).getAnimation().getKeyFrame(animations.get(i).getTime(), true), animations.get(i).getX(), animations.get(i).getY());
				if (animations.get(i).getColor() != null) {
					batch.setColor(1, 1, 1, 1);
				}
			}			
		}
	}

	/**
	 * Unlock display: the hero texture is looked up once for level 8, 16 or 24, then drawn at 70 %
	 * alpha centred on the world origin while its scale grows by 0.03 per frame. Starting from 0,
	 * the scale reaches 15 after 500 frames, and drawing stops after that. playStarfall only
	 * allows this animation on those three level ids, so the texture is set whenever it is drawn.
	 */
	private void playUnlockAnimation() {
		
		if (this.unlockHeroTexture == null) {
			if (getLevelID() == 8) {
				this.unlockHeroTexture = game.getAssetProvider().getTexture("player_animation_skin2_part100");
			} else if (getLevelID() == 16) {
				this.unlockHeroTexture = game.getAssetProvider().getTexture("player_animation_skin3_part100");
			} else if (getLevelID() == 24) {
				this.unlockHeroTexture = game.getAssetProvider().getTexture("player_animation_skin4_part100");
			}
		}
		
		this.unlockHeroScale += 0.03f;
		
		if (this.unlockHeroScale < 15) {
			batch.setColor(1, 1, 1, 0.7f);
			// The position subtracts half the scaled size, so with origin 0,0 the enlarged region
			// stays centred on 0,0.
			batch.draw(this.unlockHeroTexture, -this.unlockHeroTexture.getRegionWidth()*this.unlockHeroScale / 2, -this.unlockHeroTexture.getRegionHeight()*this.unlockHeroScale / 2, 0, 0, 
					this.unlockHeroTexture.getRegionWidth(), this.unlockHeroTexture.getRegionHeight(), this.unlockHeroScale, this.unlockHeroScale, 0);
			batch.setColor(1, 1, 1, 1);
		}
	}

	/**
	 * Builds 50 bullets of each type and 5 coins of each type at 0,0, then marks them dead. The
	 * next updateBullets and updateCoins passes remove them through removeEntity, which hands them
	 * to the spawner and queues their bodies.
	 */
	protected void initCache() {
		int cacheSize = 50;

		reusableVector2.set(0, 0);
		Array<BulletEntity> bulletsIceEntity = new Array<BulletEntity>();
		Array<BulletEntity> bulletsPoisonEntity = new Array<BulletEntity>();
		Array<BulletEntity> bulletsDamageEntity = new Array<BulletEntity>();
		Array<CoinEntity> coinsEntityNormal = new Array<CoinEntity>();
		Array<CoinEntity> coinsEntityLarge = new Array<CoinEntity>();
		Array<CoinEntity> coinsEntityGiant = new Array<CoinEntity>();

		// Cache for all bullets
		for (int i = 0; i < cacheSize; i++) {
			// force is false here, so these calls count against MAX_BULLETS and may return null,
			// which the null checks below handle.
			bulletsIceEntity.add(createBulletEntity(null, reusableVector2, EBulletType.ICE, null, false));
			bulletsPoisonEntity.add(createBulletEntity(null, reusableVector2, EBulletType.POISON, null, false));
			bulletsDamageEntity.add(createBulletEntity(null, reusableVector2, EBulletType.DAMAGE, null, false));
		}

		for (int i = 0; i < cacheSize; i++) {
			if (bulletsIceEntity.get(i) != null) {
				bulletsIceEntity.get(i).setAlive(false);
			}
			if (bulletsPoisonEntity.get(i) != null) {
				bulletsPoisonEntity.get(i).setAlive(false);
			}
			if (bulletsDamageEntity.get(i) != null) {
				bulletsDamageEntity.get(i).setAlive(false);
			}
		}

		// Cache for all coins
		for (int i = 0; i < 5; i++) {
			// Coin creation has no cap, so these five per type are always created and marked dead
			// below.
			coinsEntityNormal.add(createCoinEntity(null, reusableVector2, ECoinType.Normal));
			coinsEntityLarge.add(createCoinEntity(null, reusableVector2, ECoinType.Large));
			coinsEntityGiant.add(createCoinEntity(null, reusableVector2, ECoinType.Giant));
		}
		for (int i = 0; i < 5; i++) {
			coinsEntityLarge.get(i).setAlive(false);
			coinsEntityGiant.get(i).setAlive(false);
			coinsEntityNormal.get(i).setAlive(false);
		}
	}

	protected void initBackground() {
		background = new Sprite(game.getAssetProvider().getTexture("Background01"));
	}

	/**
	 * uiTop is the top edge of the world and uiLeft the left edge plus a small margin; the info
	 * text starts with the goal of the level type, such as clouds left or the summed boss hit
	 * points.
	 */
	private void initUI() {
		backgroundUI = new Sprite(game.getAssetProvider().getTexture("background_ui"));

		uiTop = PufPufGame.HEIGHT / 2;
		uiLeft = -PufPufGame.WIDTH / 2 + 10/PufPufGame.RESOLUTION_TYPE;
		uiTextCoins = "x" + game.getPlayerData().getCoins();

		switch (getLevelType()) {
		case NORMAL:
			updateUIElementAdditionalInformation(ChangeableText.getText("TEXT_CLOUDS_LEFT") + ": " + this.aliveClouds);
			break;
		case BOSS:
			updateUIElementAdditionalInformation(ChangeableText.getText("BOSS_NAME") + ": " + getBossesHP());
			break;
		case BONUS:
			updateUIElementAdditionalInformation(ChangeableText.getText("AbstractGameScreen_Coins") + game.getPlayerData().getCollectedCoinCount());
			break;
		case MAZE:
			updateUIElementAdditionalInformation(ChangeableText.getText("TEXT_CONTACTS") + ": 0");
			break;
		case SURVIVAL:
			updateUIElementAdditionalInformation(ChangeableText.getText("AbstractGameScreen_Survive") + ": " + this.getTimeTillFinishInSeconds());
			break;
		default:
			break;
		}

		this.hpTexture = new TextureRegion(game.getAssetProvider().getTexture("ui_healthbar"));
		this.energyTexture = new TextureRegion(game.getAssetProvider().getTexture("ui_manabar"));
	}

	/**
	 * Draws the HUD in world coordinates: the opaque background strip with blending turned off,
	 * the coin count, three stars, the info text centred at x 0 and the two bars aligned to the
	 * right edge through -uiLeft. A star is gold if GameAnalyzer reports it earned in the stored
	 * result or active for the current state.
	 */
	private void updateUI() {
		if (player != null) {
			
			getBatch().disableBlending();
			batch.draw(backgroundUI, -PufPufGame.WIDTH / 2, PufPufGame.HEIGHT / 2 - 70/PufPufGame.RESOLUTION_TYPE);
			getBatch().enableBlending();
			
			int fps = Gdx.graphics.getFramesPerSecond();

			if (this.elapsedTime > 10) {
				if (fps < this.lowestFPS) {
					this.lowestFPS = fps;
				}
			}

			// Star state is recomputed on every frame from the current game result and the player.
			boolean[] stars = GameAnalyzer.getActiveStars(gameResult, player);

			// COINS
			drawText(game.getAssetProvider().getFont(EFontType.T_2), uiLeft + uiSpacing / 2.2f
					- new GlyphLayout(game.getAssetProvider().getFont(EFontType.T_2), uiTextCoins).width / 2, uiTop
					- 20/PufPufGame.RESOLUTION_TYPE, uiTextCoins, Color.GREEN);

			// STAR 1
			if (GameAnalyzer.wasStar1Active(gameResult) || stars[0]) {
				batch.draw(game.getAssetProvider().getTexture("starGold_Medium"), uiLeft + uiSpacing * 1, PufPufGame.HEIGHT / 2
						- game.getAssetProvider().getTexture("starGold_Medium").getRegionHeight() - 12/PufPufGame.RESOLUTION_TYPE);

			} else if (!stars[0]) {
				batch.draw(game.getAssetProvider().getTexture("starBlack_Medium"), uiLeft + uiSpacing * 1, PufPufGame.HEIGHT / 2
						- game.getAssetProvider().getTexture("starBlack_Medium").getRegionHeight() - 12/PufPufGame.RESOLUTION_TYPE);
			}

			// STAR 2
			if (GameAnalyzer.wasStar2Active(gameResult) || stars[1]) {
				batch.draw(game.getAssetProvider().getTexture("starGold_Medium"), uiLeft + uiSpacing * 1.2f, PufPufGame.HEIGHT / 2
						- game.getAssetProvider().getTexture("starGold_Medium").getRegionHeight() - 12/PufPufGame.RESOLUTION_TYPE);

			} else if (!stars[1]) {
				batch.draw(game.getAssetProvider().getTexture("starBlack_Medium"), uiLeft + uiSpacing * 1.2f, PufPufGame.HEIGHT / 2
						- game.getAssetProvider().getTexture("starBlack_Medium").getRegionHeight() - 12/PufPufGame.RESOLUTION_TYPE);
			}

			// STAR 3
			if (GameAnalyzer.wasStar3Active(gameResult) || stars[2]) {
				batch.draw(game.getAssetProvider().getTexture("starGold_Medium"), uiLeft + uiSpacing * 1.4f, PufPufGame.HEIGHT / 2
						- game.getAssetProvider().getTexture("starGold_Medium").getRegionHeight() - 12/PufPufGame.RESOLUTION_TYPE);

			} else if (!stars[2]) {
				batch.draw(game.getAssetProvider().getTexture("starBlack_Medium"), uiLeft + uiSpacing * 1.4f, PufPufGame.HEIGHT / 2
						- game.getAssetProvider().getTexture("starBlack_Medium").getRegionHeight() - 12/PufPufGame.RESOLUTION_TYPE);
			}

			// The survival countdown changes every second, so its text is rebuilt on every frame,
			// unlike the other level types, which update theirs through events.
			if (getLevelType() == ELevelType.SURVIVAL) {
				updateUIElementAdditionalInformation(ChangeableText.getText("AbstractGameScreen_Survive") + ": " + this.getTimeTillFinishInSeconds());
			}
			
			uiTextFPS = "FPS: " + fps + "(" + this.lowestFPS + ")";
			drawText(game.getAssetProvider().getFont(EFontType.T_2), -new GlyphLayout(game.getAssetProvider().getFont(EFontType.T_2), uiTextAddInfo).width / 2, uiTop
					- 20/PufPufGame.RESOLUTION_TYPE, uiTextAddInfo, Color.ORANGE);

			// hpTexture and energyTexture get narrower in onPlayerDataEventChanged, so these bars
			// shrink from the right as values fall.
			batch.draw(this.hpTexture, -uiLeft - 414/PufPufGame.RESOLUTION_TYPE, PufPufGame.HEIGHT / 2 - PufPufGame.BAR_OFFSET);
			batch.draw(this.energyTexture, -uiLeft - 200/PufPufGame.RESOLUTION_TYPE, PufPufGame.HEIGHT / 2 - PufPufGame.BAR_OFFSET);
		}
	}

	/**
	 * Turns the level grid into entities. Row i sits at grid y 15 - i and column x at grid x x +
	 * 1; for example row 0, column 0 is (1, 15) and row 3, column 2 is (3, 12). Each cell takes
	 * the behavior at the same index when getBehavior and that row are not null.
	 * Editor.getEntityWorldPosition turns the grid cell and the height of the entity's texture
	 * into a world position. Cells with an unknown id create nothing, and the border walls are
	 * added after all cells.
	 */
	public void createLevel() {
		Vector2 pos = null;

		for (int i = 0; i < getLevel().size(); i++) {
			int y = 15;
			y -= i;
			for (int x = 0; x < getLevel().get(i).size(); x++) {
				float xVal = x + 1;
				float yVal = y;
				Behavior behavior = null;

				if (getBehavior() != null) {
					if (getBehavior().get(i) != null) {
						behavior = getBehavior().get(i).get(x);
					} else {
						behavior = null;
					}
				}

				switch (getLevel().get(i).get(x)) {
				// Blocks
				case LevelEntityID.BLOCK_SMALL: // small
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Block_Small1")
							.getRegionHeight());

					createBlock(behavior, pos, EBlockType.SMALL);
					break;
				case LevelEntityID.BLOCK1_BOTTOM_LEFT: // small bottom
					pos = Editor.getEntityWorldPosition(xVal, yVal,
							game.getAssetProvider().getTexture("Block_Small_BottomLeft1").getRegionHeight());

					createBlock(behavior, pos, EBlockType.SMALL_BOTTOM_LEFT);
					break;
				case LevelEntityID.BLOCK1_BOTTOM_RIGHT: // small bottom
					pos = Editor.getEntityWorldPosition(xVal, yVal,
							game.getAssetProvider().getTexture("Block_Small_BottomRight1").getRegionHeight());

					createBlock(behavior, pos, EBlockType.SMALL_BOTTOM_RIGHT);
					break;
				case LevelEntityID.BLOCK1_TOP_RIGHT: // small top
					pos = Editor.getEntityWorldPosition(xVal, yVal,
							game.getAssetProvider().getTexture("Block_Small_TopRight1").getRegionHeight());

					createBlock(behavior, pos, EBlockType.SMALL_TOP_RIGHT);
					break;
				case LevelEntityID.BLOCK1_TOP_LEFT: // small top
					pos = Editor.getEntityWorldPosition(xVal, yVal,
							game.getAssetProvider().getTexture("Block_Small_TopLeft1").getRegionHeight());

					createBlock(behavior, pos, EBlockType.SMALL_TOP_LEFT);
					break;
				case LevelEntityID.BLOCK_MEDIUM: // medium
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Block_Medium1")
							.getRegionHeight());

					createBlock(behavior, pos, EBlockType.MEDIUM);
					break;
				case LevelEntityID.BLOCK_LARGE: // large
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Block_Large1")
							.getRegionHeight());

					createBlock(behavior, pos, EBlockType.LARGE);
					break;


				// Coins
				case LevelEntityID.COIN_NORMAL: // normal
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Coin48")
							.getRegionHeight());

					createCoinEntity(behavior, pos, ECoinType.Normal);
					break;
				case LevelEntityID.COIN_LARGE: // large
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Coin64")
							.getRegionHeight());

					createCoinEntity(behavior, pos, ECoinType.Large);
					break;
				case LevelEntityID.COIN_GIANT: // giant
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Coin128")
							.getRegionHeight());

					createCoinEntity(behavior, pos, ECoinType.Giant);
					break;


				// Clouds
				case LevelEntityID.CLOUD1:
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider()
							.getTexture("cloud1_animation").getRegionHeight());

					createCloudEntity(behavior, pos, ECloudType.TYPE_1, null);
					break;
				case LevelEntityID.CLOUD2:
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider()
							.getTexture("cloud2_animation").getRegionHeight());

					createCloudEntity(behavior, pos, ECloudType.TYPE_2, null);
					break;
				case LevelEntityID.CLOUD3:
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider()
							.getTexture("cloud3_animation").getRegionHeight());

					createCloudEntity(behavior, pos, ECloudType.TYPE_3, null);
					break;
				case LevelEntityID.CLOUD4:
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider()
							.getTexture("cloud4_animation").getRegionHeight());
					
					// CLOUD4 and CLOUD4_2 use the same texture and cloud type and differ only in
					// their AI movement direction.
					createCloudEntity(behavior, pos, ECloudType.TYPE_4, EAIType.LEFT_RIGHT);
					break;
				case LevelEntityID.CLOUD4_2:
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider()
							.getTexture("cloud4_animation").getRegionHeight());
					
					createCloudEntity(behavior, pos, ECloudType.TYPE_4, EAIType.TOP_BOTTOM);
					break;


				// Useful Objects
				case LevelEntityID.PLAYER: // player
					// The player cell is placed using the height of the first skin's texture,
					// whatever skin is selected.
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider()
							.getTexture("player_animation_skin1_part100").getRegionHeight());

					createPlayer(pos);
					break;
				case LevelEntityID.BOSS: // Cloudius
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Cloudius")
							.getRegionHeight());

					createBossCloudEntity(behavior, pos);
					break;
					
					
				// Spawners
				case LevelEntityID.SPAWNER_CLOUD1: // CloudSpawner
					// The last argument is the spawn interval passed to the spawner: 5 to 8 for
					// the cloud types, 1 for bullets, 5 for the boss and 3 for coins.
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Spawner1")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.CLOUD1, 5f);
					break;
				case LevelEntityID.SPAWNER_CLOUD2: // CloudSpawner
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Spawner1")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.CLOUD2, 6f);
					break;
				case LevelEntityID.SPAWNER_CLOUD3: // CloudSpawner
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Spawner1")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.CLOUD3, 7f);
					break;
				case LevelEntityID.SPAWNER_CLOUD4: // CloudSpawner
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Spawner1")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.CLOUD4, 8f);
					break;

				case LevelEntityID.SPAWNER_BULLETS_ICE: // BulletIce
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("bullet_blue")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.BULLET_ICE, 1f);
					break;
				case LevelEntityID.SPAWNER_BULLETS_DAMAGE: // BulletDamage
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("bullet_red")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.BULLET_DAMAGE, 1f);
					break;
				case LevelEntityID.SPAWNER_BULLETS_POISON: // BulletPoison
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("bullet_green")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.BULLET_POISON, 1f);
					break;
				case LevelEntityID.SPAWNER_BOSS1: // CloudBossSpawner
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Spawner1")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.CLOUD_BOSS1, 5f);
					break;
				case LevelEntityID.SPAWNER_COIN: // CoinSpawner
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Spawner1")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.COIN_NORMAL, 3f);
					break;
				case LevelEntityID.SPAWNER_COIN_LARGE: // CoinSpawner
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Spawner1")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.COIN_LARGE, 3f);
					break;
				case LevelEntityID.SPAWNER_COIN_GIANT: // CoinSpawner
					pos = Editor.getEntityWorldPosition(xVal, yVal, game.getAssetProvider().getTexture("Spawner1")
							.getRegionHeight());

					createSpawnEntity(behavior, pos, EEntityType.COIN_GIANT, 3f);
					break;
				default:
					break;
				}
			}
		}

		createBorder();
	}

	/**
	 * Only the first call has an effect: a second player is ignored. The accepted player joins
	 * activeEntities and gets the hit points stored in the player data.
	 */
	public void setPlayer(PlayerEntity player) {
		if (this.player == null) {
			this.player = player;
			activeEntities.add(this.player);
			this.player.initializeHitPoints(game.getPlayerData().getHitPoints());
		}
	}

	/**
	 * Both fonts start with the default scale; the colour depends on the level type, and any other
	 * type, such as EDITOR, keeps the default colour.
	 */
	protected void initFont() {
		font = new BitmapFont();
		finishFont = new BitmapFont();

		switch (getLevelType()) {
		case NORMAL:
			font.setColor(Color.GREEN);
			finishFont.setColor(Color.GREEN);
			break;
		case BOSS:
			font.setColor(Color.MAROON);
			finishFont.setColor(Color.MAROON);
			break;
		case SURVIVAL:
			font.setColor(Color.NAVY);
			finishFont.setColor(Color.NAVY);
			break;
		case MAZE:
			font.setColor(Color.YELLOW);
			finishFont.setColor(Color.YELLOW);
			break;
		case BONUS:
			font.setColor(Color.YELLOW);
			finishFont.setColor(Color.YELLOW);
			break;
		default:
			break;
		}
	}

	/**
	 * Grows the font by 0.15 per frame and draws the title centred on 0,0. From the default scale
	 * of 1, the scale passes 13 after about 81 frames; the screen then becomes ready, and render
	 * stops calling this method.
	 */
	protected void playSplashAnimation() {
		if (font.getScaleX() <= 13) {
			font.getData().setScale(font.getScaleX() + 0.15f); // TODO Edit to scale properly
		}
		float fontX = -new GlyphLayout(font, getSplashTitle()).width / 2;
		float fontY = new GlyphLayout(font, getSplashTitle()).height / 2;

		font.draw(batch, getSplashTitle(), fontX, fontY);

		if (font.getScaleX() > 13 && !startedMusic) {
			splashAnimationFinished = true;
			startedMusic = true;
		}
	}

	/**
	 * The same kind of zoom as the start splash but slower, 0.1 per frame, so it takes about 121
	 * frames; render stops calling it once finishSplashAnimationFinished is set.
	 */
	private void playFinishAnimation() {
		if (finishFont.getScaleX() <= 13) {
			finishFont.getData().setScale(finishFont.getScaleX() + 0.1f); // TODO Edit to scale properly
		}
		float fontX = -new GlyphLayout(finishFont, this.splashFinishTitle).width / 2;
		float fontY = new GlyphLayout(finishFont, this.splashFinishTitle).height / 2;

		finishFont.draw(batch, this.splashFinishTitle, fontX, fontY);

		if (finishFont.getScaleX() > 13) {
			finishSplashAnimationFinished = true;
		}
	}

	/**
	 * During the starfall, either ends the level or drops one coin when the next drop is due. Once
	 * elapsedTime reaches gameFinishTime, the high score and stars are saved only if the player is
	 * alive, and the VictoryScreen receives the updated result. A coin is placed at a random point
	 * of the world, then pulled inward.
	 */
	private void handleStarfall(float delta) {
		if (isStarfallActive) {

			if (elapsedTime >= gameFinishTime) {

				if (player.isAlive()) {
					madeNewHighScore = updateHighScore();
					makeStarCountPersistent();
				}

				isStarfallActive = false;
				// After a death the starfall has a duration of 0, so the next periodic call comes
				// here directly without dropping coins.
				game.setScreen(new VictoryScreen(game, updateGameResult()));
			} else {
				if (elapsedTime >= nextStarFallCreation) {
					nextStarFallCreation += getStarfallInterval();

					// random coords
					int x = (int) (random.nextInt((int) viewport.getWorldWidth()) - viewport.getWorldWidth() / 2);
					// nextInt gives a value from 0 to size - 1, so after subtracting half the size
					// the point lies between -size/2 and size/2 on each axis.
					int y = (int) (random.nextInt((int) viewport.getWorldHeight()) - viewport.getWorldHeight() / 2);

					// Moves the point 100 units inward horizontally and 150 vertically; with a
					// world width of 1000, x = -500 becomes -400 and x = 480 becomes 380.
					if (x < 0)
						x += 100;
					else
						x -= 100;
					if (y < 0)
						y += 150;
					else
						y -= 150;

					reusableVector2.set(Utility.convertToBox2DUnits(x), Utility.convertToBox2DUnits(y));
					if (getLevelType() == ELevelType.BONUS) {
						// Bonus levels only drop giant coins
						createCoinEntity(null, reusableVector2, ECoinType.Giant);
					} else {
						// Outside bonus levels, 1 in 10 drops is special and 1 in 10 of those is
						// giant: about 1 % giant, 9 % large and 90 % normal coins.
						int calculateCoin = random.nextInt(10);
						if (calculateCoin == 0) {
							if (random.nextInt(10) == 0) {
								createCoinEntity(null, reusableVector2, ECoinType.Giant);
							} else {
								createCoinEntity(null, reusableVector2, ECoinType.Large);
							}
						} else {
							createCoinEntity(null, reusableVector2, ECoinType.Normal);
						}
					}

				}
			}
		}
	}

	/**
	 * The first call fixes the level id, type, pre-run values and level data in a new GameResult;
	 * later calls only refresh the alive flag and the high score.
	 */
	protected GameResult updateGameResult() {
		if (gameResult == null) {
			gameResult = new GameResult(this.getLevelID(), this.getLevelType(), this.getPlayer().isAlive(),
					this.newHighScore, coinsBeforeLastRun, highScoreBeforeRun, starCountBeforeRun, this.starsBeforeRunArray,
					this.levelData.isStoryLevel(),
					this.levelData, null);
		} else {
			gameResult.isAlive = this.getPlayer().isAlive();
			gameResult.highScore = this.newHighScore;
		}

		return gameResult;
	}

	protected String getSplashTitle() {
		switch (getLevelType()) {
		case NORMAL:
			return "NORMAL";
		case BOSS:
			return "CLOUDIUS";
		case BONUS:
			return "BONUS";
		case SURVIVAL:
			return "SURVIVAL";
		case MAZE:
			return "MAZE";
		case EDITOR:
			return "Editor";

		default:
			return null;
		}
	}

	/**
	 * Unlike createSpawnerEntity, this goes through the spawner with an interval chosen by the
	 * caller.
	 */
	protected SpawnEntity createSpawnEntity(Behavior behavior, Vector2 pos, EEntityType type, float interval) {
		SpawnEntity entity = spawner.createSpawnEntity(behavior, pos, type, interval);
		activeEntities.add(entity);
		return entity;
	}

	/**
	 * Run periodically, some classes can save data with this method.
	 */
	protected void runSaveMethods() {
		// Every entity in activeEntities gets its save hook on each periodic tick; coins and
		// bullets are not included.
		for (int i = 0; i < activeEntities.size; i++) {
			activeEntities.get(i).runSaveMethod();
		}
	}

	/**
	 * The static gamma and diffuse settings are set before the RayHandler is built.
	 */
	protected void initRayHandler() {
		RayHandler.setGammaCorrection(true);
		RayHandler.useDiffuseLight(true);
		rayHandler = new RayHandler(world);
		rayHandler.setAmbientLight(getAmbientLight());

		rayHandler.setShadows(true);
		// Steps used to fade the ambient light in during the splash animation
		this.ambientStepRed = getAmbientLight().r / 100;
		// For example, a NORMAL level with ambient red 0.6 gets a red step of 0.006, so red
		// reaches 0.3 after 50 frames of fading.
		this.ambientStepGreen = getAmbientLight().g / 100;
		this.ambientStepBlue = getAmbientLight().b / 100;
	}

	/**
	 * Before ready, the ambient light grows by one step per frame from black, with alpha 0; after
	 * that it jumps to the full ambient colour. The lights use the camera matrix with the viewport
	 * size scaled by the zoom.
	 */
	protected void updateRayHandler() {
		if (!ready) {
			currentColorR += ambientStepRed;
			currentColorG += ambientStepGreen;
			currentColorB += ambientStepBlue;
			rayHandler.setAmbientLight(currentColorR, currentColorG, currentColorB, 0);
		} else {
			rayHandler.setAmbientLight(getAmbientLight());
		}

		rayHandler.setCombinedMatrix(camera.combined, camera.position.x, camera.position.y, camera.viewportWidth
				* camera.zoom, camera.viewportHeight * camera.zoom);
		rayHandler.updateAndRender();

	}

	protected void createBorder() {
		float h = Utility.convertToBox2DUnits(viewport.getWorldHeight());
		float w = Utility.convertToBox2DUnits(viewport.getWorldWidth());

		// The top wall is lowered by this HUD offset plus borderOffset; the other three walls are
		// moved in by borderOffset only.
		float resOffset = Utility.convertToBox2DUnits(54/PufPufGame.RESOLUTION_TYPE); // Offset for
																// healthbar as
																// 1st entry in
																// walls
		float borderOffset = Utility.convertToBox2DUnits(PufPufGame.BORDER_OFFSET); // Move walls inside

		walls[0] = new WallEntity(this.game);
		// Each wall is one edge spanning the full world width or height in Box2D units;
		// reusableVector2 and reusableVector2_2 are rewritten for every wall.
		reusableVector2.set(-w / 2, h / 2 - resOffset - borderOffset);
		reusableVector2_2.set(w / 2, h / 2 - resOffset - borderOffset);
		walls[0].init(reusableVector2, reusableVector2_2, world, EWallType.TOP);

		walls[1] = new WallEntity(this.game);
		reusableVector2.set(-w / 2, -h / 2 + borderOffset);
		reusableVector2_2.set(w / 2, -h / 2 + borderOffset);
		walls[1].init(reusableVector2, reusableVector2_2, world, EWallType.BOTTOM);

		walls[2] = new WallEntity(this.game);
		reusableVector2.set(-w / 2 + borderOffset, h / 2);
		reusableVector2_2.set(-w / 2 + borderOffset, -h / 2);
		walls[2].init(reusableVector2, reusableVector2_2, world, EWallType.LEFT);

		walls[3] = new WallEntity(this.game);
		reusableVector2.set(w / 2 - borderOffset, h / 2);
		reusableVector2_2.set(w / 2 - borderOffset, -h / 2);
		walls[3].init(reusableVector2, reusableVector2_2, world, EWallType.RIGHT);
	}

	/**
	 * The entity leaves only the array that matches its class: coins, bullets or everything else.
	 * Its body is deactivated right away but only destroyed on a later removeDeadBodies pass, so
	 * code that still works with the body, such as onDeath, can use it.
	 */
	private void removeEntity(AbstractPoolableEntity entity) {
		if (entity instanceof CoinEntity) {
			activeCoins.removeValue((CoinEntity) entity, true);
		} else if (entity instanceof BulletEntity) {
			activeBullets.removeValue((BulletEntity) entity, true);
		} else {
			activeEntities.removeValue(entity, true);
		}
		spawner.removeEntity(entity);

		// Release the body from the entity with a little delay, some methods (e.g. onDeath) work with the body
		if (entity.getBody() != null) {
			entity.getBody().setActive(false);
			bodiesToDestroy.add(entity.getBody());
		}
	}

	/**
	 * Initialise the listener for the world
	 */
	protected void initWorldContactListener() {
		// The contact listener must be set before createLevel creates bodies in show.
		defaultContactListener = new DefaultContactListener(game);
		world.setContactListener(defaultContactListener);
	}
	
	/**
	 * When the world is locked, destruction is skipped and the bodies stay queued for the next
	 * periodic tick.
	 */
	protected void removeDeadBodies() {
		for (int i = bodiesToDestroy.size-1; i >= 0; i--) {
			if (!world.isLocked()) {
				world.destroyBody(bodiesToDestroy.get(i));
				bodiesToDestroy.removeIndex(i);
			}
		}
	}
	
	/**
	 * Clears the screen black and then fills the visible area with the clear
	 * screen color
	 */
	protected void clearScreen() {
		// The window is cleared to black first; then a rectangle in the clear colour is filled
		// from 0,0 to the projected window size plus half the game size.
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Projects the window width and height through the viewport; resize repeats the same
		// calculation.
		this.backgroundFillVector.set(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.backgroundFillVector = this.viewport.project(this.backgroundFillVector);
		this.backgroundFillWidth = this.backgroundFillVector.x + PufPufGame.WIDTH / 2;
		this.backgroundFillHeight = this.backgroundFillVector.y + PufPufGame.HEIGHT / 2;

		// Refill the rest of the background so no graphics break happens
		shapeRenderer.setColor(this.getClearScreenColor());
		shapeRenderer.setAutoShapeType(true);
		shapeRenderer.begin();
		shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.rect(0, 0, this.backgroundFillWidth, this.backgroundFillHeight);
		shapeRenderer.end();
	}

	protected Color getClearScreenColor() {
		// A new Color object is returned on every call: white only for CLEAR_WHITE, black for
		// every other background type.
		return this.backgroundType == EBackgroundType.CLEAR_WHITE ? new Color(1, 1, 1, 1) : new Color(0, 0, 0, 1);
	}

	public EBackgroundType getBackgroundType() {
		return backgroundType;
	}

	public void setBackgroundType(EBackgroundType backgroundType) {
		this.backgroundType = backgroundType;
	}

	/**
	 * Draws the sprite of the entity, half transparent when chilled or tinted
	 * with the entity's tinting color
	 */
	private void drawSpriteToBatch(SpriteBatch batch, Sprite sprite, AbstractPoolableEntity entity) {
		// CHILLED takes priority: a chilled entity is drawn at half alpha and its tint is ignored.
		// Otherwise the tint, if any, applies to this one draw, and the batch colour is reset to
		// white afterwards.
		if (entity.getEntityStatus(EEntityStatus.CHILLED)) {
			batch.setColor(1, 1, 1, 0.5f);
			batch.draw(sprite, sprite.getX(), sprite.getY(), sprite.getOriginX(), sprite.getOriginY(),
					sprite.getWidth(), sprite.getHeight(), sprite.getScaleX(), sprite.getScaleY(),
					sprite.getRotation());

			batch.setColor(1, 1, 1, 1);
		} else {
			if (entity.getTintingColor() != null) {
				batch.setColor(entity.getTintingColor());
			}

			batch.draw(sprite, sprite.getX(), sprite.getY(), sprite.getOriginX(), sprite.getOriginY(),
					sprite.getWidth(), sprite.getHeight(), sprite.getScaleX(), sprite.getScaleY(),
					sprite.getRotation());
			
			if (entity.getTintingColor() != null) {
				batch.setColor(1, 1, 1, 1);
			}
		}
	}

	/**
	 * Walks activeEntities backwards so that removing a dead entity does not skip the next one.
	 * Each live entity has its light and sprite synced to its body and is drawn, and its periodic
	 * task runs once the screen is ready. Dead entities get onDeath outside the editor and are
	 * then removed.
	 */
	public void updateEntities() {
		AbstractPoolableEntity entity;
		
		foundMovingEntity = false;
		// The loop starts at size and decrements before each check, so it visits size - 1 down to
		// 0.
		for (int i = activeEntities.size; --i >= 0;) {
			entity = activeEntities.get(i);

			if (entity.isAlive()) {

				// Because && binds before ||, a CloudEntity's velocity is checked on every pass;
				// other entities are checked only while nothing moving has been found and the
				// level modification has a collision count of 0 or more.
				if (!foundMovingEntity && levelData != null && levelData.getModification() != null && levelData.getModification().getCollisionCount() >= 0 || entity instanceof CloudEntity) {
					if (entity.getBody().getLinearVelocity().x != 0 || entity.getBody().getLinearVelocity().y != 0) {
						foundMovingEntity = true;
					}
				}

				entity.setLightPositionToBody();

				if (entity.getAnimation() == null) {
					entity.setSpritePositionToBody();
					drawSpriteToBatch(batch, entity.getSprite(), entity);
				} else {
					entity.playAnimation(batch, elapsedTime);
				}

				if (entity.hasSpeech()) {
					entity.playSpeechAnimation(batch, elapsedTime);
				}

				// Editor screens and the start splash only draw entities; their periodic logic is
				// not run.
				if (ready && !(this instanceof EditorScreen)) {
					entity.periodicTask(elapsedTime);
				}
			} else {
				if (!(this instanceof EditorScreen)) {
					entity.onDeath(game);
				}
				
				removeEntity(entity);
			}
		}
	}

	/**
	 * Bullets are only drawn and removed when dead; they get no periodic task and no onDeath call
	 * from this loop.
	 */
	public void updateBullets() {
		AbstractPoolableEntity entity;

		for (int i = activeBullets.size; --i >= 0;) {
			entity = activeBullets.get(i);

			if (entity.isAlive()) {
				entity.playAnimationFast(batch, elapsedTime);
			} else {
				removeEntity(entity);
			}
		}
	}

	/**
	 * Coins follow the same rules as entities: periodic tasks only when ready outside the editor,
	 * onDeath outside the editor before removal.
	 */
	public void updateCoins() {
		AbstractPoolableEntity entity;

		for (int i = activeCoins.size; --i >= 0;) {
			entity = activeCoins.get(i);

			if (entity.isAlive()) {
				entity.playAnimationFast(batch, elapsedTime);
				if (ready && !(this instanceof EditorScreen)) {
					entity.periodicTask(elapsedTime);
				}
			} else {
				if (!(this instanceof EditorScreen)) {
					entity.onDeath(game);
				}
				removeEntity(entity);
			}
		}
	}

	/**
	 * rayHandler is dereferenced here, so it needs initRayHandler to have run in show. The
	 * background fill size is recomputed for the new window size.
	 */
	@Override
	public void resize(int width, int height) {
		// Keeps screen as it is and scales height or width if resolution rate
		// differs
		viewport.update(width, height);
		rayHandler.useCustomViewport(viewport.getScreenX(), viewport.getScreenY(), viewport.getScreenWidth(),
				viewport.getScreenHeight());

		this.backgroundFillVector.set(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.backgroundFillVector = this.viewport.project(this.backgroundFillVector);
		this.backgroundFillWidth = this.backgroundFillVector.x + PufPufGame.WIDTH / 2;
		this.backgroundFillHeight = this.backgroundFillVector.y + PufPufGame.HEIGHT / 2;
	}

	public World getWorld() {
		return world;
	}

	public ParallaxCamera getCamera() {
		return camera;
	}

	public PlayerEntity getPlayer() {
		return player;
	}

	public PlayerEntity createPlayer(Vector2 pos) {
		// Without levelData, the player gets a modification with a collision count of -1, so
		// gameEndsWithMaxCollisionTimeout stays false for it.
		player = spawner.createPlayer(pos);
		player.setModification(levelData == null ? new PlayerModification(-1, -1, -1, null) : levelData.getModification());
		return player;
	}
	
	public BlockEntity createBlock(Behavior behavior, Vector2 pos, EBlockType type) {
		BlockEntity block = spawner.createBlock(behavior, pos, type);
		activeEntities.add(block);
		return block;
	}

	public BossCloudEntity createBossCloudEntity(Behavior behavior, Vector2 pos) {
		BossCloudEntity boss = spawner.createBossCloudEntity(behavior, pos);
		activeEntities.add(boss);
		bosses.add(boss);
		return boss;
	}	

	/**
	 * Builds the spawner directly instead of through the EntitySpawner; its interval is
	 * behavior.periodicTaskTime, or 1.0 without a behavior.
	 */
	public SpawnEntity createSpawnerEntity(Behavior behavior, Vector2 pos, EEntityType type) {
		SpawnEntity item;

		item = new SpawnEntity(game);
		item.init(behavior, pos, world, type, (behavior == null ? 1.0f : behavior.periodicTaskTime));

		activeEntities.add(item);
		return item;
	}

	public CloudEntity createCloudEntity(Behavior behavior, Vector2 pos, ECloudType type, EAIType aiType) {
		CloudEntity cloud = spawner.createCloudEntity(behavior, pos, type, aiType);
		activeEntities.add(cloud);
		return cloud;
	}

	/**
	 * Coins are not capped; every call adds one to activeCoins.
	 */
	public CoinEntity createCoinEntity(Behavior behavior, Vector2 pos, ECoinType type) {
		CoinEntity coin = spawner.createCoinEntity(behavior, pos, type);
		activeCoins.add(coin);
		return coin;
	}

	/**
	 * Each bullet gets its own direction from createBulletEntity; bullets refused by the cap are
	 * dropped silently.
	 */
	public void createBulletEntityCircle(Behavior behavior, Vector2 pos, EBulletType type, int bulletCount,
			AbstractPoolableEntity creator, boolean force) {
		for (int i = 0; i < bulletCount; i++) {
			createBulletEntity(behavior, pos, type, creator, force);
		}
	}

	/**
	 * Each coin is briefly INVINCIBLE (duration value 0.01) and is pushed either by the behavior's
	 * forceApplied, the same for all coins, or in a random direction. The direction is the
	 * difference of two random floats per axis, normalised and scaled by velocity: randX 0.3,
	 * randY -0.4 becomes (0.6, -0.8), and with velocity 50 the force is (30, -40).
	 */
	public void createCoinEntityCircle(Behavior behavior, Vector2 pos, ECoinType type, int amount, float velocity) {
		for (int i = 0; i < amount; i++) {
			CoinEntity item;

			item = createCoinEntity(behavior, pos, type);
			item.setEntityStatus(EEntityStatus.INVINCIBLE, 0.01f);

			if (behavior != null && behavior.forceApplied != null) {
				item.getBody().applyForceToCenter(behavior.forceApplied.x, behavior.forceApplied.y, true);
			} else {
				float randX = random.nextFloat() - random.nextFloat();
				float randY = random.nextFloat() - random.nextFloat();

				reusableVector2.set(randX, randY).nor();
				item.getBody().applyForceToCenter(reusableVector2.x * velocity, reusableVector2.y * velocity, true);
			}
		}
	}

	/**
	 * Returns null when the cap is reached and force is false. A non-zero forceApplied is used as
	 * is; otherwise a random unit direction is used, scaled by speedScale unless that is -1.0, so
	 * without scaling the force has a length of 1.
	 */
	public BulletEntity createBulletEntity(Behavior behavior, Vector2 pos, EBulletType type,
			AbstractPoolableEntity creator, boolean force) {
		BulletEntity item;
		
		if (force || activeBullets.size < AbstractGameScreen.MAX_BULLETS) {
			item = spawner.createBulletEntity(behavior, pos, type, creator);
			activeBullets.add(item);

			if (behavior != null && behavior.forceApplied != null && (behavior.forceApplied.x != 0 || behavior.forceApplied.y != 0)) {
				item.getBody().applyForceToCenter(behavior.forceApplied.x, behavior.forceApplied.y, true);
			} else {
				float randX = random.nextFloat() - random.nextFloat();
				float randY = random.nextFloat() - random.nextFloat();

				reusableVector2.set(randX, randY).nor();
				
				// Scale the random direction by the behavior's speed scale, if one is set
				if (behavior != null && behavior.speedScale != -1.0f) {
					reusableVector2.scl(behavior.speedScale);
				}
				
				item.getBody().applyForceToCenter(reusableVector2.x, reusableVector2.y, true);
				
			}
		} else {
			item = null;
		}

		return item;
	}

	private void checkFinishCondition() {
		if (!player.isAlive()) {
			// A dead player leads to a zero-length starfall, which makes the next handleStarfall
			// tick open the VictoryScreen.
			player.setEntityStatus(EEntityStatus.NORMAL, 0.0f);
			if (!isStarfallActive) {
				playStarfall(0);
			}
		} else if (this.endGameAtTime > -1 && elapsedTime >= this.endGameAtTime) {
			// When the end timer passes, the player is only marked dead here; the next periodic
			// tick takes the first branch and ends the run.
			this.player.setAlive(false);
			player.setEntityStatus(EEntityStatus.NORMAL, 0.0f);
			System.out.println("CHECK: Time has run out");
		} else if (this.endGameAtTime > -1 && this.gameEndsWithMaxCollisionTimeout()) {
				// Ends the run early when nothing moves and the player is confused: the run counts
				// as a loss unless a win condition already holds.
				player.setEntityStatus(EEntityStatus.NORMAL, 0.0f);
				if (!this.checkWinConditions()) {
					this.player.setAlive(false);
				}
				System.out.println("CHECK: Quit game early, nothing moves");
				return;
		}
		
		checkWinConditions();
	}

	/**
	 * Each level type has one goal: no clouds left for NORMAL, all bosses dead for BOSS, the
	 * countdown reaching 0 for SURVIVAL and BONUS, no coins left for MAZE. When the goal is met
	 * and no starfall runs yet, the level music stops, the fanfare plays, hazards are cleared, the
	 * menu theme is scheduled three seconds later and a 15-second starfall starts (30 seconds for
	 * BONUS). Returns true only on the call that starts the starfall; an unknown type throws.
	 */
	private boolean checkWinConditions() {
		switch (getLevelType()) {
		case NORMAL:
			if (aliveClouds == 0) {
				if (!isStarfallActive) {
					stopMusic();
					game.getAssetProvider().playSound("sound/Sound_Fanfare.mp3");
					clearHazards();
					playGameMusicTime = getElapsedTime() + 3.0f;
					playStarfall(15);
					return true;
				}
			}
			break;
		case BOSS:
			boolean bossesAlive = false;
			for (int i = 0; i < bosses.size; i++) {
				if (bosses.get(i).isAlive()) {
					bossesAlive = true;
				}
			}

			if (!bossesAlive) {
				if (!isStarfallActive) {
					stopMusic();

					clearHazards();
					playGameMusicTime = getElapsedTime() + 3.0f;
					int duration = 15;
					playStarfall(duration);
					game.getAssetProvider().playSound("sound/Sound_Fanfare.mp3");
					return true;
				}
			}
			break;
		case SURVIVAL:
			if (getTimeTillFinishInSeconds() == 0) {
				if (!isStarfallActive) {
					stopMusic();
					game.getAssetProvider().playSound("sound/Sound_Fanfare.mp3");
					clearHazards();
					playGameMusicTime = getElapsedTime() + 3.0f;
					int duration = 15;
					playStarfall(duration);
					return true;
				}
			}
			break;
		case MAZE:
			// A MAZE level counts as open while any coin is in activeCoins, including coins still
			// waiting for removal.
			if (activeCoins.size > 0) {
				return false;
			} else {
				if (!isStarfallActive) {
					stopMusic();
					game.getAssetProvider().playSound("sound/Sound_Fanfare.mp3");
					clearHazards();
					playGameMusicTime = getElapsedTime() + 3.0f;
					int duration = 15;
					playStarfall(duration);
					return true;
				}
			}
			break;
		case BONUS:
			if (getTimeTillFinishInSeconds() == 0) {
				if (!isStarfallActive) {
					stopMusic();
					game.getAssetProvider().playSound("sound/Sound_Fanfare.mp3");
					clearHazards();
					playGameMusicTime = getElapsedTime() + 3.0f;
					int duration = 30;
					playStarfall(duration);
					return true;
				}
			}
			break;
		default:
			throw new RuntimeException("Unknown level type");
		}
		
		return false;
	}

	private boolean gameEndsWithMaxCollisionTimeout() {
		// Requires a live player, a collision count of 0 or more, no moving entity in the last
		// updateEntities pass and the CONFUSED status on the player.
		return player.isAlive() && player.getModification() != null && player.getModification().getCollisionCount() >= 0 && !this.foundMovingEntity && 
				  this.player.getEntityStatus(EEntityStatus.CONFUSED);
	}

	private void stopMusic() {
		switch (getLevelType()) {
		case BOSS:
			game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_BOSS);
			break;
		case BONUS:
			game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_BONUS);
			break;
		case MAZE:
			game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_MAZE);
			break;
		case NORMAL:
			game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_NORMAL);
			break;
		case SURVIVAL:
			game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_SURVIVAL);
			break;
		default:
			break;
		}
	}

	private void playMusic() {
		switch (getLevelType()) {
		case NORMAL:
			game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_NORMAL);
			break;
		case SURVIVAL:
			game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_SURVIVAL);
			break;
		case BOSS:
			game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_BOSS);
			break;
		case MAZE:
			game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_MAZE);
			break;
		case BONUS:
			// The bonus theme plays at half volume here and in resume.
			game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_BONUS, 0.5f);
			break;
		default:
			break;
		}
	}

	protected void clearHazards() {
		AbstractPoolableEntity entity;

		for (int i = 0; i < activeEntities.size; i++) {
			entity = activeEntities.get(i);

			// Only clouds, spawners and bosses are marked dead; the next updateEntities pass calls
			// their onDeath and removes them.
			if (entity instanceof CloudEntity || entity instanceof SpawnEntity || entity instanceof BossCloudEntity) {
				entity.setAlive(false);
			}
		}
	}

	/**
	 * Starts the starfall that ends the level
	 */
	private void playStarfall(float duration) {
		// Players death or alive, reactivate to move
		player.getBody().setActive(true);
		// The player is set back to NORMAL and its body reactivated, so a player stopped through
		// setPlayerInactive can move during the starfall.
		player.setEntityStatus(EEntityStatus.NORMAL, 0.0f);
		this.setBlocksBreakable(true);

		isStarfallActive = true;

		// Makes sure it will instantly start creating elements
		elapsedTime += getStarfallInterval();
		// elapsedTime itself is moved forward by one interval, so the first coin is due at once.
		// For example, with elapsedTime 42.0 and duration 15, elapsedTime becomes 42.5, the first
		// drop is due at 42.5 and the level ends at 57.5.
		nextStarFallCreation = elapsedTime;
		gameFinishTime = elapsedTime + duration;
		player.setEntityStatus(EEntityStatus.INVINCIBLE, -1.0f);

		if (player.isAlive()) {
			this.finishSplashAnimationCanBePlayed = true;
			// The unlock splash shows for levels 8, 16 and 24 only when the highest reached level
			// is still below the next one; on other levels the finish splash keeps its default
			// text.
			if (this.getLevelID() == 8 && this.game.getMaxLevel() < 9) {
				this.unlockAnimationCanBePlayed = true;
				this.splashFinishTitle = ChangeableText.getText("AbstractGameScreen_BonusUnlockedText");
				this.finishFont.setColor(Color.GREEN);
			}
			if (this.getLevelID() == 16 && this.game.getMaxLevel() < 17) {
				this.unlockAnimationCanBePlayed = true;
				this.splashFinishTitle = ChangeableText.getText("AbstractGameScreen_BonusUnlockedText");
				this.finishFont.setColor(Color.GREEN);
			}
			if (this.getLevelID() == 24 && this.game.getMaxLevel() < 25) {
				this.unlockAnimationCanBePlayed = true;
				this.splashFinishTitle = ChangeableText.getText("AbstractGameScreen_BonusUnlockedText");
				this.finishFont.setColor(Color.GREEN);
			}
		}
	}

	/**
	 * Seconds between starfall drops; it also sets how far playStarfall moves elapsedTime forward.
	 */
	protected float getStarfallInterval() {
		return 0.5f;
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		if (this.initializationDone) {
			switch (getLevelType()) {
			case NORMAL:
				game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_NORMAL);
				break;
			case SURVIVAL:
				game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_SURVIVAL);
				break;
			case BOSS:
				game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_BOSS);
				break;
			case BONUS:
				game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_BONUS, 0.5f);
				break;
			case MAZE:
				game.getAssetProvider().playMusic(AssetProvider.MUSIC_THEME_MAZE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Method is called when another screen is opened
	 */
	@Override
	public void hide() {
		// Called when another screen opens: stops the theme of the level type and clears
		// initializationDone, so resume does not restart music.
		this.initializationDone = false;
		switch (getLevelType()) {
		case NORMAL:
			game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_NORMAL);
			break;
		case SURVIVAL:
			game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_SURVIVAL);
			break;
		case BOSS:
			game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_BOSS);
			break;
		case MAZE:
			game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_MAZE);
			break;
		case BONUS:
			game.getAssetProvider().stopMusic(AssetProvider.MUSIC_THEME_BONUS);
			break;
		default:
			break;
		}
	}

	protected void drawBackground() {
		getBatch().disableBlending();
		// Drawn with blending off since the background is opaque; the sprite's corner sits at the
		// lower-left corner of the world.
		batch.draw(background, -viewport.getWorldWidth() / 2, -viewport.getWorldHeight() / 2);
		getBatch().enableBlending();
	}

	/**
	 * Cache for getAmbientLight; the first call fixes the colour for the level type.
	 */
	protected Color ambientColor;
	
	/**
	 * Any level type other than the five listed, such as EDITOR, throws unless ambientColor was
	 * already set.
	 */
	protected Color getAmbientLight() {
		if (this.ambientColor != null) {
			return this.ambientColor;
		} else {
			switch (getLevelType()) {
			case BOSS:
				this.ambientColor = new Color(0.8f, 0.4f, 0.4f, 1);
				break;
			case NORMAL:
				this.ambientColor = new Color(0.6f, 0.6f, 0.8f, 1);
				break;
			case BONUS:
				this.ambientColor = new Color(1f, 1f, 0f, 1);
				break;
			case MAZE:
				this.ambientColor = new Color(0f, 0f, 0f, 1);
				break;
			case SURVIVAL:
				this.ambientColor = new Color(0.4f, 0.4f, 0.4f, 1);
				break;
			default:
				throw new RuntimeException("Unknown Level Type");
			}
			
			return this.ambientColor;
		}
	}

	public float getScaleFactor() {
		return 1;
	}

	protected Batch getBatch() {
		return batch;
	}

	public FitViewport getViewport() {
		return viewport;
	}

	public FitViewport getViewportStage() {
		return null;
	}

	public RayHandler getRayHandler() {
		return rayHandler;
	}

	public int getHighScore() {
		// Network levels read the high score under id plus 1000; other levels read it under the
		// plain level id, the same key show reads.
		if (!levelData.isStoryLevel() && ((EditorLevelScreen) this).getNetworkLevel() != null) {
			return PreferenceStore.getHighscore((int) (((EditorLevelScreen) this).getNetworkLevel().getDbID() + NetworkLevel.ID_OFFSET));
		} else {
			return PreferenceStore.getHighscore(this.getLevelID());
		}
	}

	public boolean madeNewHighScore() {
		return madeNewHighScore;
	}

	/**
	 * Set in show from the player's score before the level's entities act.
	 */
	private int scoreBeforeLevel;

	private boolean levelLoaded;

	/**
	 * The run score is the player's current score minus the baseline from show. If it beats the
	 * stored high score, the player score is first lowered by the old high score and then raised
	 * by the run score, and the new value is stored under the level key. For example, a stored 300
	 * and a run of 500 call updateScore(-300), then updateScore(500), and store 500.
	 */
	private boolean updateHighScore() {
		newHighScore = game.getPlayerData().getScore() - scoreBeforeLevel;
		int oldHighScore = getHighScore();

		if (newHighScore > getHighScore()) {
			game.getPlayerData().updateScore(-(oldHighScore));
			game.getPlayerData().updateScore(newHighScore);

			if (!levelData.isStoryLevel() && ((EditorLevelScreen) this).getNetworkLevel() != null) {
				PreferenceStore.setHighscore(
						(int) (((EditorLevelScreen) this).getNetworkLevel().getDbID() + NetworkLevel.ID_OFFSET),
						newHighScore);
			} else {
				PreferenceStore.setHighscore(this.getLevelID(), newHighScore);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the new acheieved star counts for this specific level
	 */
	protected void makeStarCountPersistent() {
		// Stars earned now but not stored before are saved and flagged in newStars; then the
		// stored star count is rebuilt from the three stored flags. Outside BonusScreen1, the
		// highest reached level is set to this id plus one.
		int level;
		if (!levelData.isStoryLevel() && ((EditorLevelScreen) this).getNetworkLevel() != null) {
			level = (int) (((EditorLevelScreen) this).getNetworkLevel().getDbID() + NetworkLevel.ID_OFFSET);
		} else {
			level = game.getGameScreen().getLevelID();
		}

		boolean[] activeStars = GameAnalyzer.getActiveStars(gameResult, player);

		if (activeStars[0] && !PreferenceStore.isStarAcheived(level, ELevelStar.STAR_1)) {
			newStars[0] = true;
			PreferenceStore.setStarAchieved(level, ELevelStar.STAR_1, true);
		}
		if (activeStars[1] && !PreferenceStore.isStarAcheived(level, ELevelStar.STAR_2)) {
			newStars[1] = true;
			PreferenceStore.setStarAchieved(level, ELevelStar.STAR_2, true);
		}
		if (activeStars[2] && !PreferenceStore.isStarAcheived(level, ELevelStar.STAR_3)) {
			newStars[2] = true;
			PreferenceStore.setStarAchieved(level, ELevelStar.STAR_3, true);
		}

		int starCount = 0;
		if (PreferenceStore.isStarAcheived(level, ELevelStar.STAR_1)) {
			starCount++;
		}
		if (PreferenceStore.isStarAcheived(level, ELevelStar.STAR_2)) {
			starCount++;
		}
		if (PreferenceStore.isStarAcheived(level, ELevelStar.STAR_3)) {
			starCount++;
		}

		PreferenceStore.setStars(level, starCount);

		if (!(this instanceof BonusScreen1)) {
			game.setMaxLevel(this.getLevelID() + 1);
		}
	}

	/**
	 * 
	 * @return Time left till survival mission is complete
	 */
	protected int getTimeTillFinishInSeconds() {
		// The cast truncates toward zero: with the default 60 seconds and elapsedTime 59.2, 0.8
		// becomes 0, so the countdown shows 0 and the goal counts as reached up to a second early.
		int timeLeft = (int) (getInitialTimeLeft() - elapsedTime);
		if (timeLeft <= 0) {
			timeLeft = 0;
		}
		return timeLeft;
	}

	public boolean[] getNewStars() {
		return newStars;
	}

	public float getElapsedTime() {
		return elapsedTime;
	}

	/**
	 * Makes dispose a no-op after the first call.
	 */
	private boolean disposed;

	@Override
	public void dispose() {
		if (!disposed) {
			disposed = true;

			if (rayHandler != null) {
				rayHandler.dispose();
				rayHandler = null;
			}

			batch.dispose();
			if (!(this instanceof EditorScreen)) {
				defaultControl.dispose();
				defaultControl = null;
			}

			inputMultiplexer.clear();
			inputMultiplexer = null;
			hpTexture = null;
			energyTexture = null;

			spawner.dispose();
			spawner = null;

			if (player != null) {
				player.dispose();
				game.getPlayerData().removeSkinChangedListener(player);
				player = null;
			}

			for (int i = 0; i < walls.length; i++) {
				world.destroyBody(walls[i].getBody());
				walls[i].dispose();
			}
			walls = null;

			for (int i = activeEntities.size - 1; i >= 0; i--) {
				world.destroyBody(activeEntities.get(i).getBody());
				activeEntities.get(i).dispose();
			}

			for (int i = activeBullets.size - 1; i >= 0; i--) {
				world.destroyBody(activeBullets.get(i).getBody());
				activeBullets.get(i).dispose();
			}

			for (int i = activeCoins.size - 1; i >= 0; i--) {
				world.destroyBody(activeCoins.get(i).getBody());
				activeCoins.get(i).dispose();
			}

			world.dispose();
			world = null;
			font.dispose();
			finishFont.dispose();
			shapeRenderer.dispose();

			activeEntities = null;
			activeBullets = null;
			activeCoins = null;
			game.getPlayerData().removeEventListener(this);
			camera = null;
			defaultContactListener = null;
		}
	}

	/**
	 * When a colour is given, the font is recoloured for this draw and set back to the colour read
	 * before it.
	 */
	protected void drawText(BitmapFont font, float x, float y, String text, Color color) {
		Color oldColor = null;
		if (color != null) {
			oldColor = font.getColor();
			font.setColor(color);
		}

		font.draw(batch, text, x, y);

		if (color != null) {
			font.setColor(oldColor);
		}
	}

	/**
	 * Events are ignored until a player exists. COINS rewrites the coin text and, on bonus levels,
	 * the collected-coin info; HEALTH and ENERGY narrow the bar textures to the remaining share.
	 */
	@Override
	public void onPlayerDataEventChanged(EPlayerDataEvent event) {
		if (player != null) {
			switch (event) {
			case COINS:
				this.uiTextCoins = "x" + game.getPlayerData().getCoins();
				
				if (this.getLevelType() == ELevelType.BONUS) {
					updateUIElementAdditionalInformation(ChangeableText.getText("AbstractGameScreen_Coins") + game.getPlayerData().getCollectedCoinCount());
				}
				
				break;
			case HEALTH:

				// Scale the health bar to the percentage of hit points left
				float maxHP = player.getMaxHitPoints() / 100.0f;
				// For example, with 200 maximum hit points and 50 left, maxHP is 2 and currentHP
				// is 25 (percent); with a 400-pixel bar the unit is 4, so the region becomes 100
				// pixels wide.
				float currentHP = player.getHitPoints() / maxHP;
				float healthUnit = game.getAssetProvider().getTexture("ui_healthbar").getRegionWidth() / 100.0f;

				if (currentHP < 0) {
					currentHP = 0;
				}

				hpTexture.setRegionWidth((int) (currentHP * healthUnit));
				break;
			case ENERGY:

				// Scale the energy bar to the percentage of energy points left
				float maxEP = game.getPlayerData().getMaxEnergyPoints() / 100.0f;
				// Same percentage calculation as health, with the energy values from the player
				// data.
				float currentEP = game.getPlayerData().getEnergyPoints() / maxEP;
				float energyUnit = game.getAssetProvider().getTexture("ui_manabar").getRegionWidth() / 100.0f;

				energyTexture.setRegionWidth((int) (currentEP * energyUnit));
				break;
			default:
				break;
			}
		}
	}

	public boolean isStarfallActive() {
		return isStarfallActive;
	}

	public boolean isReady() {
		return ready;
	}

	public void updateUIElementAdditionalInformation(String text) {
		this.uiTextAddInfo = text;
	}

	public DefaultControl getDefaultControl() {
		return this.defaultControl;
	}

	public float getPeriodicDelta() {
		return this.periodicDelta;
	}

	public Array<BossCloudEntity> getBosses() {
		return this.bosses;
	}

	public EntitySpawner getEntitySpawner() {
		return spawner;
	}

	/**
	 * Running count of live clouds, changed only by the value passed to updateAliveClouds.
	 */
	private long aliveClouds;

	/**
	 * Adds value to the count, so callers pass positive or negative amounts; the info text changes
	 * only on NORMAL levels.
	 */
	public void updateAliveClouds(int value) {
		this.aliveClouds += value;

		if (this.getLevelType() == ELevelType.NORMAL) {
			updateUIElementAdditionalInformation(ChangeableText.getText("TEXT_CLOUDS_LEFT") + ": " + this.aliveClouds);
		}
	}

	public long getAliveClouds() {
		return this.aliveClouds;
	}

	private int getBossesHP() {
		int value = 0;
		for (int i = 0; i < bosses.size; i++) {
			value += bosses.get(i).getHitPoints();
		}
		return value;
	}

	/**
	 * Shows the sum of the hit points of all entries in bosses, whatever value is passed in.
	 */
	public void updateUIElementAdditionalInformationBossHP(int hitpoints) {
		int bossesHP = 0;
		for (int i = 0; i < bosses.size; i++) {
			bossesHP += bosses.get(i).getHitPoints();
		}

		updateUIElementAdditionalInformation(ChangeableText.getText("BOSS_NAME") + ": " + bossesHP);
	}

	public void requestAnimation(Animation animation, AnimationData.EAnimationType type, float posX, float posY,
			Color color) {
		requestAnimation(animation, type, null, posX, posY, color);
	}

	/**
	 * Queued animations are drawn and then returned to AnimationPool by updateAnimations once they
	 * finish.
	 */
	public void requestAnimation(Animation animation, AnimationData.EAnimationType type,
			AbstractPoolableEntity entity, float posX, float posY, Color color) {
		AnimationData data = new AnimationData(animation, type, entity, posX, posY, color);
		animations.add(data);
	}

	/**
	 * The end time is relative to now: at elapsedTime 10, a call with 30 ends the run at 40.
	 */
	public void setEndTimer(int endInSeconds) {
		this.endGameAtTime = this.elapsedTime + endInSeconds;
	}

	public boolean isBlocksBreakable() {
		return blocksBreakable;
	}

	public void setBlocksBreakable(boolean blocksBreakable) {
		this.blocksBreakable = blocksBreakable;
	}

	/**
	 * Only sets a flag; render applies it on the next periodic tick.
	 */
	public void setPlayerInactive() {
		this.setPlayerInactive = true;
	}
	
	public LevelData getLevelData() {
		return levelData;
	}
}
