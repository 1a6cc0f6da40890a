/*
 * Root libGDX game object that holds the shared state for one run: the current game screen, the
 * player data, the asset provider, screen layout constants and where the player should return
 * after a level. create() sets layout sizes, resets preferences when the stored version differs,
 * builds the player data, applies one-off coin and skin grants and then shows the loading screen.
 * Story, editor and community levels all go through loadEditorLevel, which either builds an
 * EditorLevelScreen directly or first shows a dialog on the current stage. Ad, purchase and
 * sharing requests are passed on to the injected request handler.
 */
package at.jalbelix.pufpuf;

import at.jalbelix.pufpuf.advertisment.interfaces.IActivityRequestHandler;
import at.jalbelix.pufpuf.data.EDestination;
import at.jalbelix.pufpuf.entities.EntityConstants;
import at.jalbelix.pufpuf.enums.ESkinType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.network.NetworkLevel;
import at.jalbelix.pufpuf.player.PlayerData;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.AbstractGameScreen;
import at.jalbelix.pufpuf.screen.IStageProvider;
import at.jalbelix.pufpuf.screen.LoadingScreen;
import at.jalbelix.pufpuf.screen.editor.EditorLevelScreen;
import at.jalbelix.pufpuf.screen.editor.EditorScreen;
import at.jalbelix.pufpuf.screen.editor.LevelData;
import at.jalbelix.pufpuf.utilities.AssetProvider;
import at.jalbelix.pufpuf.utilities.BalancingProvider;
import at.jalbelix.pufpuf.utilities.ScreenshotFactory;
import at.jalbelix.pufpuf.utilities.StoryLevelHelper;
import at.jalbelix.pufpuf.utilities.Utility;

import box2dLight.PointLight;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class PufPufGame extends Game {
	public static final String LANGUAGE_EN = "en";
	public static final String LANGUAGE_DE = "de";

	/**
	 * Set by the constructor, so getInstance() returns null until a PufPufGame exists, and each
	 * new instance replaces the previous one.
	 */
	private static PufPufGame instance;
	public static final int VERSION = 3;
	private PlayerData playerData;
	private boolean premiumBought;
	
	/**
	 * Layout sizes are filled in by detectAssetQuality(), which create() calls first; before that
	 * they hold zero.
	 */
	public static int WIDTH, HEIGHT;
	public static float BORDER_OFFSET;
	public static int TABLE_PADDING;
	public static int BAR_OFFSET;
	/**
	 * Picks one of three layouts: case 2 uses half the case 1 sizes (1920x1080 to 960x540) and
	 * case 4 roughly a quarter.
	 */
	public static int RESOLUTION_TYPE;
		
	private IActivityRequestHandler requestHandler;
	
	private AbstractGameScreen gameScreen;
	
	/**
	 * Starts at 1, but resetGame() sets it to 0.
	 */
	private int iteration = 1;
	
	private AssetProvider assetProvider;
	
	private EditorScreen editorScreen;
	
	/**
	 * Records which area a level came from (story list, editor or network). Screens read it
	 * through getDestination().
	 */
	private EDestination destination = EDestination.LevelScreen;
	
	/**
	 * Zero or a negative value means unset, and the getter then returns 24000.
	 */
	private int maximumFlingVelocity = -1;
	
	/**
	 * The ad and purchase methods skip the call when no handler was passed to the constructor.
	 */
	public void showAds(boolean show) {
		if (requestHandler != null) {
			requestHandler.showAds(show);
		}
	}
	
	public void initBuyingProcess(String consumableId) {
		if (requestHandler != null) {
			requestHandler.initBuyingProcess(consumableId);
		}
	}
	
	public void requestVideoAdvertisment(int videoRewardCoins) {
		if (requestHandler != null) {
			requestHandler.requestVideoAdd(videoRewardCoins);
		}
	}
	
	public void requestInterstationalVideoAdvertisment() {
		if (requestHandler != null) {
			requestHandler.requestInterstationalAdd();
		}
	}
	
	public PlayerData getPlayerData() {
		return this.playerData;
	}
	
	public static PufPufGame getInstance() {
		return instance;
	}
		
	public PufPufGame(IActivityRequestHandler requestHandler) {
		instance = this;
		this.requestHandler = requestHandler;
	}
	
	public int getMaxLevel() {
		// Falls back to 1 when no maximum level has been stored yet.
		return PreferenceStore.getPreferences().getInteger(PreferenceStore.MAX_LEVEL, 1);
	}
	
	public void setMaxLevel(int level) {
		// Only raises the stored maximum, so replaying an earlier level never lowers progress.
		if (level > getMaxLevel()) {
			PreferenceStore.getPreferences().putInteger(PreferenceStore.MAX_LEVEL, level);
			PreferenceStore.getPreferences().flush();
		
			// The checks are independent, so each threshold passed unlocks its skin: level 17
			// unlocks both SKIN_2 and SKIN_3, and level 25 unlocks all three.
			if (level > 8) {
				PreferenceStore.setSkinAvailable(ESkinType.SKIN_2, true);
			} if (level > 16) {
				PreferenceStore.setSkinAvailable(ESkinType.SKIN_3, true);
			} if (level > 24) {
				PreferenceStore.setSkinAvailable(ESkinType.SKIN_4, true);
			}
		}
	}
	
	@Override
	public void create() {
		// Runs first so the layout constants and the asset provider exist before any screen is
		// built.
		detectAssetQuality();
		
		// A stored version other than VERSION wipes the preferences. The steps below then rebuild
		// the defaults.
		if (PreferenceStore.getVersion() != VERSION) {
			PreferenceStore.clear();
			PreferenceStore.setVersion(VERSION);
		}
		
		// SKIN_1 is unlocked on every start, so the player always owns at least one skin.
		PreferenceStore.setSkinAvailable(ESkinType.SKIN_1, true);		
		
		// If the preferences hold no selected skin, the player falls back to SKIN_1.
		playerData = new PlayerData(this, BalancingProvider.HP_PLAYER, BalancingProvider.ENERGY_PLAYER, PreferenceStore.getSelectedSkin());
		if (playerData.getSelectedSkin() == null) {
			playerData.setSelectedSkin(ESkinType.SKIN_1);
		}
		
		// Must run after playerData exists, because it adds coins to it.
		releaseUpdateCheck1();
		
		// Sets the box2dLight contact filter (category, group, mask) used by lights, so lights
		// interact with physics entities according to these entity categories.
		PointLight.setGlobalContactFilter(EntityConstants.LIGHT_ENTITY, (short) 2, EntityConstants.PHYSICS_ENTITY);
		
		// Writes the default speed of 2 only when the key is missing, so a speed the user chose
		// survives restarts.
		if (!PreferenceStore.getPreferences().contains(PreferenceStore.PLAYER_SPEED)) {
			PreferenceStore.getPreferences().putFloat(PreferenceStore.PLAYER_SPEED, 2f);
			PreferenceStore.getPreferences().flush();
		}
		
		PreferenceStore.addLevelName("Auto Save");

		// The flag keeps the starting coin bonus to once per preference store.
		if (!PreferenceStore.getHadInitialBonus()) {
			playerData.updateCoins(BalancingProvider.INITIAL_COIN_BONUS);
			PreferenceStore.setHadInitialBonus(true);
		}
		
		// The loading screen is set last, after the preferences and player data are ready.
		setScreen(new LoadingScreen(this));
	}
	
	// checks if coins should be give as release_update 1
	private void releaseUpdateCheck1() {
		// Coins are granted per owned skin before the level-based unlocks below, so a player who
		// already had SKIN_2 and SKIN_3 gets 6000, while skins unlocked here by level give no
		// coins. The flag set at the end keeps this to a single run.
		if (!PreferenceStore.releaseUpdateCheck1Done()) {
			
			if (PreferenceStore.isSkinAvailable(ESkinType.SKIN_2)) {
				playerData.updateCoins(3000);
			} if (PreferenceStore.isSkinAvailable(ESkinType.SKIN_3)) {
				playerData.updateCoins(3000);
			} if (PreferenceStore.isSkinAvailable(ESkinType.SKIN_4)) {
				playerData.updateCoins(3000);
			}
			
			if (getMaxLevel() > 8) {
				PreferenceStore.setSkinAvailable(ESkinType.SKIN_2, true);
			} if (getMaxLevel() > 16) {
				PreferenceStore.setSkinAvailable(ESkinType.SKIN_3, true);
			} if (getMaxLevel() > 24) {
				PreferenceStore.setSkinAvailable(ESkinType.SKIN_4, true);
			}
			
			PreferenceStore.setReleaseUpdateCheck1Done(true);
		}
	}

    public void detectAssetQuality() {
		// RESOLUTION_TYPE is set to 1 just before the switch, so the case 1 sizes are the ones
		// applied.
		PreferenceStore.setHDAssets(true);
		RESOLUTION_TYPE = 1;
		
		switch (RESOLUTION_TYPE) {
		case 1:
			HEIGHT = 1080;
			WIDTH = 1920;
			BORDER_OFFSET = 30f;
			TABLE_PADDING = 20;
			BAR_OFFSET = 56;
			break;
		case 2:
			HEIGHT = 540;
			WIDTH = 960;
			BORDER_OFFSET = 15f;
			TABLE_PADDING = 10;
			BAR_OFFSET = 28;
			break;
		case 4:
			HEIGHT = 270;
			WIDTH = 480;
			BORDER_OFFSET = 7.5f;
			TABLE_PADDING = 5;
			BAR_OFFSET = 15;
			break;
		}
		
		// The first call creates the provider. Later calls dispose the old one, build a new one
		// and reload its assets.
		if (assetProvider == null) {
			assetProvider = new AssetProvider();
		} else {
			assetProvider.dispose();
			assetProvider = new AssetProvider();
			assetProvider.reload(true);
		}
	}
    
    public void loadLevel(int level, Screen lastScreen) {
		destination = EDestination.LevelScreen;
    	
	    // Player data is reset before the story level is built, so each level starts with fresh
	    // stats.
	    playerData.reset();
		loadStoryLevel(level);
    }
	
	public void resetGame() {
	    playerData = new PlayerData(this, BalancingProvider.HP_PLAYER, BalancingProvider.ENERGY_PLAYER, PreferenceStore.getSelectedSkin());
	    // Replaces the player object rather than resetting it, so code that still holds the old
	    // PlayerData keeps stale values.
	    iteration = 0;
	}
	
	public AbstractGameScreen getGameScreen() {
		return gameScreen;
	}

	public void setGameScreen() {
		// A non-story level without network info returns to the editor, one with network info
		// returns to the network list, and a story level returns to the level screen. With no
		// screen stored, it falls back to story level 1.
		if (gameScreen != null) {
			if (!gameScreen.getLevelData().isStoryLevel() && ((EditorLevelScreen) gameScreen).getNetworkLevel() == null) {
				destination = EDestination.Editor;
			} else if (!gameScreen.getLevelData().isStoryLevel() && ((EditorLevelScreen) gameScreen).getNetworkLevel() != null) {
				destination = EDestination.Network;
			} else {
				destination = EDestination.LevelScreen;
			}
			
			setScreen(gameScreen);
		} else {
			destination = EDestination.LevelScreen;
			loadLevel(1, null);
		}
	}
	
	public void setGameScreen(AbstractGameScreen gameScreen) {
		this.gameScreen = gameScreen;
	}
	
	public int getIteration() {
		return iteration;
	}
	
	public AssetProvider getAssetProvider() {
		return assetProvider;
	}
	
	public void destroyGameScreen() {
		// Nulling after dispose makes repeated calls do nothing.
		if (gameScreen != null) {
			gameScreen.dispose();
			gameScreen = null;
		}
	}
	
	@SuppressWarnings("unused")
	private void compileCustomLevelsFromFile() {
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);
		
		String f1 = "C:\\cloudventure\\at\\jalbelix\\pufpuf\\screen\\GameScreen_Normal.java";
		Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromStrings(Arrays.asList(f1));
		JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, diagnostics, null, null, compilationUnits);
		task.call();
		
		f1 = "C:\\cloudventure\\at\\jalbelix\\pufpuf\\screen\\GameScreen_Maze.java";
		compilationUnits = fileManager.getJavaFileObjectsFromStrings(Arrays.asList(f1));
		task = compiler.getTask(null, fileManager, diagnostics, null, null, compilationUnits);
		task.call();
		
		f1 = "C:\\cloudventure\\at\\jalbelix\\pufpuf\\screen\\GameScreen_Survival.java";
		compilationUnits = fileManager.getJavaFileObjectsFromStrings(Arrays.asList(f1));
		task = compiler.getTask(null, fileManager, diagnostics, null, null, compilationUnits);
		task.call();
		
		f1 = "C:\\cloudventure\\at\\jalbelix\\pufpuf\\screen\\GameScreen_Boss.java";
		compilationUnits = fileManager.getJavaFileObjectsFromStrings(Arrays.asList(f1));
		task = compiler.getTask(null, fileManager, diagnostics, null, null, compilationUnits);
		task.call();
		
		f1 = "C:\\cloudventure\\at\\jalbelix\\pufpuf\\screen\\GameScreen_Bonus.java";
		compilationUnits = fileManager.getJavaFileObjectsFromStrings(Arrays.asList(f1));
		task = compiler.getTask(null, fileManager, diagnostics, null, null, compilationUnits);
		task.call();
		
		try {
			fileManager.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the named class from the given path through a new URLClassLoader. The class needs a
	 * public constructor taking PufPufGame. If construction throws, setScreen still runs with
	 * whatever gameScreen already held.
	 */
	public void loadLevelFromFile(String path, String className) {
		File file = new File(path);
		try {
			URL url = file.toURL();
			URL[] urls = new URL[]{url};
			ClassLoader cl = new URLClassLoader(urls);
			Class<?> cls = cl.loadClass(className);
			try {
				Constructor<?> constructor = cls.getConstructor(PufPufGame.class);
				gameScreen = (AbstractGameScreen) constructor.newInstance(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			setScreen(gameScreen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public void setPremiumBought(boolean isPremiumBought) {
    	this.premiumBought = true;
    }
    
    public boolean getPremiumBought() {
    	return premiumBought;
    }
    
    public void setMaximumFlingVelocity(int maximumFlingVelocity) {
    	this.maximumFlingVelocity  = maximumFlingVelocity;
    }
    
    public int getMaximumFlingVelocity() {
    	// Any value of zero or below gives the default of 24000.
    	return (maximumFlingVelocity <= 0 ? 24000 : maximumFlingVelocity);
    }
    
    /**
     * The sharing methods and isV4VCAdReady call the handler without a null check.
     */
    public void socialMediaShareGooglePlus() {
    	requestHandler.socialMediaShareGooglePlus();
    }
    
    public void socialMediaShareFacebook() {
    	requestHandler.socialMediaShareFacebook();
    }
    
    public boolean isV4VCAdReady() {
    	return requestHandler.isV4VCAdReady();
    }
    
    public void socialMediaShareImage(String subject) {
    	// A null file name means no screenshot was saved, and then nothing is shared.
    	String fileName = ScreenshotFactory.saveScreenshot();
    	if (fileName != null) {
    		requestHandler.socialMediaShareImage(subject, fileName);
    	}
    }
	
    /**
     * Returns LANGUAGE_DE for German only; English, French and any other language give LANGUAGE_EN.
     */
    public String getLanguage() {
		java.util.Locale locale = PreferenceStore.getLanguageLocale();
		
		if (locale.getLanguage().equalsIgnoreCase(java.util.Locale.ENGLISH.getLanguage())) {
			return LANGUAGE_EN;
		} else if (locale.getLanguage().equalsIgnoreCase(java.util.Locale.GERMAN.getLanguage())) {
			return LANGUAGE_DE;
		} else if (locale.getLanguage().equalsIgnoreCase(java.util.Locale.FRENCH.getLanguage())) {
			return LANGUAGE_EN;
		}
		
		return LANGUAGE_EN;
	}
	
	public void openEditor() {
		destination = EDestination.Editor;
		
		// The last edited level name is stored in the editor's static field before its data is
		// loaded through the overload below.
		EditorScreen.LAST_LEVEL_NAME = PreferenceStore.getLastEditorLevel();
		openEditor(PreferenceStore.getCustomLevel(PreferenceStore.getLastEditorLevel()));
	}
	
	public void openEditor(String level) {
		destination = EDestination.Editor;
		// Frees the level that the pause menu comes back from; it is still the game screen.
		destroyGameScreen();
		// The editor becomes gameScreen, so getEditorScreen() and isEditorLevelLoaded() see it.
		gameScreen = new EditorScreen(this, level);
		setScreen(gameScreen);
	}
	
	public EditorScreen getEditorScreen() {
		return (gameScreen instanceof EditorScreen ? (EditorScreen) gameScreen : null);
	}
	
	public void loadStoryLevel(int level) {
		loadEditorLevel(StoryLevelHelper.getLevelData(level), null, true);
	}
	
	public void loadEditorLevel(LevelData data, NetworkLevel levelInfo, boolean checkProgess) {
    	// The destination is fixed before any dialog opens, so it is already correct whichever
    	// path starts the level.
    	if (data.isStoryLevel()) {
    		destination = EDestination.LevelScreen;
    	} else if (levelInfo == null) {
    		destination = EDestination.Editor;
    	} else {
    		destination = EDestination.Network;
    	}
    	
    	playerData.reset();

    	// Without a progress check, the level screen is built and shown at once. With the check, a
    	// dialog is shown instead on the current stage.
    	if (!checkProgess) {
        	getInstance().setGameScreen(new EditorLevelScreen(getInstance(), data, levelInfo));
            getInstance().setGameScreen();
    	} else {
            Stage currentStage = null;
            // Only screens that implement IStageProvider supply a stage. Otherwise currentStage
            // stays null, the tutorial is skipped and the player modification dialog gets a null
            // stage.
            if (getScreen() instanceof IStageProvider) {
            	currentStage = ((IStageProvider) getScreen()).getStage();
            }
            
        	// Each level type shows its tutorial once. A type the switch does not list shows no
        	// dialog but is still marked as shown.
        	if (!PreferenceStore.isLevelTutorialShown(data.getLevelType()) && currentStage != null) {
        		switch (data.getLevelType()) {
        			case NORMAL:
        				Utility.showLevelTutorialDialogNetwork(currentStage, ChangeableText.getText("LEVEL_TUTORIAL_NORMAL_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_NORMAL_TEXT"), data, levelInfo, 0);
        				break;
        			case BOSS:
        				Utility.showLevelTutorialDialogNetwork(currentStage, ChangeableText.getText("LEVEL_TUTORIAL_BOSS_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_BOSS_TEXT"), data, levelInfo, 0);
        				break;
        			case SURVIVAL:
        				Utility.showLevelTutorialDialogNetwork(currentStage, ChangeableText.getText("LEVEL_TUTORIAL_SURVIVAL_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_SURVIVAL_TEXT"), data, levelInfo, 0);
        				break;
        			case MAZE:
        				Utility.showLevelTutorialDialogNetwork(currentStage, ChangeableText.getText("LEVEL_TUTORIAL_MAZE_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_MAZE_TEXT"), data, levelInfo, 0);
        				break;
        		}
        		
        		PreferenceStore.setLevelTutorialShown(data.getLevelType(), true);
        	} else {
        		Utility.showPlayerModificationDialogDialog(currentStage, data, levelInfo);
        	}
    	}
    	
	}
	
	public boolean isEditorLevelLoaded() {
		// True for editor and community levels alike. isCommunityLevelLoaded narrows this to
		// levels that have network info.
		return (gameScreen != null && !gameScreen.getLevelData().isStoryLevel());
	}
	
	public boolean isCommunityLevelLoaded() {
		if (gameScreen == null) {
			return false;
		} else {
			return (!gameScreen.getLevelData().isStoryLevel() && gameScreen instanceof EditorLevelScreen && ((EditorLevelScreen) gameScreen).getNetworkLevel() != null);
		}
	}
	
	public EDestination getDestination() {
		return destination; 
	}
	
	public void setDestination(EDestination destination) {
		this.destination = destination;
	}
	
	public void vibrate(float duration) {
		// The duration is scaled by the stored intensity, for example 100 * 0.5 vibrates for 50
		// ms. Negative results are skipped, while zero still reaches Gdx.input.vibrate.
		float millis = duration * PreferenceStore.getVibrationIntensity();
		if (millis >= 0f) {
			Gdx.input.vibrate((int) millis);
		}
	}
}
