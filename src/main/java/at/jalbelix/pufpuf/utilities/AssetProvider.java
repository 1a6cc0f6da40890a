/*
 * Loads and hands out the game's sprites, fonts, music and sounds through one libGDX AssetManager,
 * and plays audio scaled by the stored volume preferences. initAssetManager loads the two UI skins
 * synchronously. reload then queues the title sound, one sprite atlas chosen by resolution, and
 * all music and sound files, and it builds seven FreeType fonts whose sizes depend on
 * PufPufGame.RESOLUTION_TYPE. finalizeLoading must run once that queue has finished: it takes the
 * atlas, the body definitions and the music instances that the play and stop methods rely on. A
 * static counter shared by all instances limits how many collision sounds overlap.
 */
package at.jalbelix.pufpuf.utilities;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.preferences.PreferenceStore;

import aurelienribon.bodyeditor.BodyEditorLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

/**
 * Much of the state depends on call order. The atlas, fonts, body loader and music fields stay
 * null until reload and finalizeLoading have run, so getters and play methods called earlier throw
 * a NullPointerException.
 */
public class AssetProvider {

	/**
	 * Chosen in finalizeLoading from the three queued spritesheet paths; getTexture and
	 * getTextures resolve region names against it.
	 */
	private TextureAtlas atlas;

	/**
	 * Generated by createFonts rather than by the AssetManager, which is why dispose has to free
	 * each one directly; getFont maps EFontType constants onto these fields.
	 */
	private BitmapFont FONT_T0;
	private BitmapFont FONT_T1;
	private BitmapFont FONT_T2;
	private BitmapFont FONT_T2_5;
	private BitmapFont FONT_T3;
	private BitmapFont FONT_T4;
	private BitmapFont FONT_T5;

	/**
	 * Internal path of the TrueType file from which every font is generated.
	 */
	public final static String FONT = "fonts/Roboto-BoldCondensed.ttf";
	public static String FONT_SIZE_1;
	public static String FONT_SIZE_2;
	public static String FONT_SIZE_2_5;
	public static String FONT_SIZE_3;
	public static String FONT_SIZE_4;
	public static String FONT_SIZE_5;
	public static String FONT_SIZE_SKILL_TREE;
	public static String FONT_SIZE_SKILL_TREE_SMALL;
	public static String FONT_SIZE_SKILL_TREE_SMALLER;

	public final static String BACKGROUND_SKIN_SCREEN = "SkinScreen";

	public final static String BACKGROUND_MOSAIC_01 = "Background01";
	public final static String BACKGROUND_UI = "background_ui";
	public final static String BACKGROUND_UI_EDITOR = "background_ui_editor";
	public final static String BACKGROUND_UI_EDITOR_SELECTED_PLAY = "background_ui_editor_selected_play";
	public final static String BACKGROUND_UI_EDITOR_SELECTED_EDIT = "background_ui_editor_selected_edit";
	public final static String BACKGROUND_UI_EDITOR_SELECTED_EDIT_COLOR = "background_ui_editor_selected_edit_color";
	public final static String BACKGROUND_UI_EDITOR_SELECTED_OPTIONS = "background_ui_editor_selected_options";

	public final static String COLOR_PICKER = "colorTable";
	public final static String COLOR_PICKER_SMALL = "colorTable_small";

	public final static String SPEECH_BUBBLE = "player_speech_bubble_animation";
	/**
	 * Read straight from internal files in finalizeLoading, not through the AssetManager.
	 */
	private final static String FILE_BODIES = "bodies/Bodies";

	/**
	 * Only one of these three atlases is queued and fetched. RESOLUTION_TYPE 1 selects the first,
	 * 2 the second, and any other value the third. reload and finalizeLoading must make the same
	 * choice, or get() fails on a path that was never loaded.
	 */
	public final static String SPRITESHEET_HDR = "images/spritesheet/HDR/spritesheet.atlas";
	public final static String SPRITESHEET_HD = "images/spritesheet/HD/spritesheet.atlas";
	public final static String SPRITESHEET_SD = "images/spritesheet/SD/spritesheet.atlas";

	public final static String PLAYER_SKIN_1_100 = "player_animation_skin1_part100";
	public final static String PLAYER_SKIN_2_100 = "player_animation_skin2_part100";
	public final static String PLAYER_SKIN_3_100 = "player_animation_skin3_part100";
	public final static String PLAYER_SKIN_4_100 = "player_animation_skin4_part100";

	public final static String PLAYER_SKIN_1_66 = "player_animation_skin1_part66";
	public final static String PLAYER_SKIN_2_66 = "player_animation_skin2_part66";
	public final static String PLAYER_SKIN_3_66 = "player_animation_skin3_part66";
	public final static String PLAYER_SKIN_4_66 = "player_animation_skin4_part66";

	public final static String PLAYER_SKIN_1_33 = "player_animation_skin1_part33";
	public final static String PLAYER_SKIN_2_33 = "player_animation_skin2_part33";
	public final static String PLAYER_SKIN_3_33 = "player_animation_skin3_part33";
	public final static String PLAYER_SKIN_4_33 = "player_animation_skin4_part33";

	// Types
	public final static String CLOUD_TYPE_1 = "cloud1_animation";
	public final static String CLOUD_TYPE_2 = "cloud2_animation";
	public final static String CLOUD_TYPE_3 = "cloud3_animation";
	public final static String CLOUD_TYPE_4 = "cloud4_animation";

	public final static String SPAWNER_TYPE_1 = "Spawner1";

	public final static String BOSS_TYPE_1 = "Cloudius";

	public final static String DIALOG_CONTROL_EN = "Control_en";
	public final static String DIALOG_CONTROL_DE = "Control_de";

	// Others
	public final static String DEATH_ANIMATION_1 = "death_animation";
	public final static String EXPLOSION_ANIMATION_1 = "explosion";
	public final static String BULLET_RED = "bullet_red";
	public final static String BULLET_GREEN = "bullet_green";
	public final static String BULLET_BLUE = "bullet_blue";
	public final static String COLLECTABLE1 = "collectableWater";

	// Blocker
	public final static String BLOCK_LARGE1 = "Block_Large1";
	public final static String BLOCK_LARGE2 = "Block_Large2";
	public final static String BLOCK_LARGE3 = "Block_Large3";
	public final static String BLOCK_MEDIUM1 = "Block_Medium1";
	public final static String BLOCK_MEDIUM2 = "Block_Medium2";
	public final static String BLOCK_MEDIUM3 = "Block_Medium3";
	public final static String BLOCK_SMALL1 = "Block_Small1";
	public final static String BLOCK_SMALL2 = "Block_Small2";
	public final static String BLOCK_SMALL3 = "Block_Small3";
	public final static String BLOCK_SMALL_TOP_LEFT1 = "Block_Small_TopLeft1";
	public final static String BLOCK_SMALL_TOP_LEFT2 = "Block_Small_TopLeft2";
	public final static String BLOCK_SMALL_TOP_LEFT3 = "Block_Small_TopLeft3";
	public final static String BLOCK_SMALL_TOP_RIGHT1 = "Block_Small_TopRight1";
	public final static String BLOCK_SMALL_TOP_RIGHT2 = "Block_Small_TopRight2";
	public final static String BLOCK_SMALL_TOP_RIGHT3 = "Block_Small_TopRight3";
	public final static String BLOCK_SMALL_BOTTOM_LEFT1 = "Block_Small_BottomLeft1";
	public final static String BLOCK_SMALL_BOTTOM_LEFT2 = "Block_Small_BottomLeft2";
	public final static String BLOCK_SMALL_BOTTOM_LEFT3 = "Block_Small_BottomLeft3";
	public final static String BLOCK_SMALL_BOTTOM_RIGHT1 = "Block_Small_BottomRight1";
	public final static String BLOCK_SMALL_BOTTOM_RIGHT2 = "Block_Small_BottomRight2";
	public final static String BLOCK_SMALL_BOTTOM_RIGHT3 = "Block_Small_BottomRight3";
	public final static String ANIMATION_BLOCK_SMALL_DEATH = "block_small_explode";

	// Boss
	public final static String ANIMATION_CLOUDIUS_DEATH = "Cloudius_death";
	public final static String ANIMATION_LIGHTENING = "lightening_animation";
	public final static String ANIMATION_POISON = "GreenSmoke";

	// Icons
	public final static String ICON_NEXT = "iconNext";
	public final static String ICON_NEXT_PRESSED = "iconNext_pressed";
	public final static String ICON_PREV = "iconPrev";
	public final static String ICON_PREV_PRESSED = "iconPrev_pressed";
	public final static String ICON_THUMB_UP_GRAY = "thumbUp_gray";
	public final static String ICON_THUMB_DOWN_GRAY = "thumbDown_gray";
	public final static String ICON_THUMB_UP_GREEN = "thumbUp_green";
	public final static String ICON_THUMB_DOWN_RED = "thumbDown_red";

	// Music
	public static String MUSIC_THEME_NORMAL = "music/Music_Normal.mp3";
	public static String MUSIC_THEME_MAZE = "music/Music_Maze.mp3";
	public static String MUSIC_THEME_SURVIVAL = "music/Music_Normal.mp3";
	public static String MUSIC_THEME_BOSS = "music/Music_Boss.mp3";
	public static String MUSIC_THEME_BONUS = "music/Music_Bonus.mp3";
	public static String MUSIC_THEME_MENUES = "music/Music_Menues.mp3";
	public static String MUSIC_GAME_OVER_SCREEN_THEME = "music/Music_GameOver.mp3";

	// Sounds
	public final static String SOUND_COLLECT_1 = "sound/CollectSound1.mp3";
	public final static String SOUND_COLLECT_2 = "sound/CollectSound2.mp3";
	public final static String SOUND_INTRO_NORMAL = "sound/Sound_Intro_Normal.mp3";
	public final static String SOUND_INTRO_MAZE = "sound/Sound_Intro_Maze.mp3";
	public final static String SOUND_INTRO_SURVIVAL = "sound/Sound_Intro_Survival.mp3";
	public final static String SOUND_INTRO_BOSS = "sound/Sound_Intro_Boss.mp3";
	public final static String SOUND_INTRO_BONUS = "sound/Sound_Intro_Bonus.mp3";
	public final static String SOUND_INTRO_TITLE = "sound/Sound_Intro_Title.mp3";
	public final static String SOUND_USE_SKILL_OK = "sound/Sound_Use_Skill_OK.mp3";
	public final static String SOUND_USE_SKILL_ERROR = "sound/Sound_Use_Skill_Error.mp3";
	public final static String SOUND_COLLISION_1 = "sound/CollisionSound01.mp3";
	public final static String SOUND_DEATH_1 = "sound/Death01.mp3";
	public final static String SOUND_CHARGE = "sound/charge.mp3";
	public final static String SOUND_BUTTON_CLICK_NORMAL = "sound/Sound_Click.mp3";
	public final static String SOUND_BUTTON_CLICK_SPECIAL = "sound/WaterSound01.mp3";
	public final static String SOUND_WATER_1 = "sound/WaterSound01.mp3";
	public final static String SOUND_WATER_2 = "sound/WaterSound02.mp3";
	public final static String SOUND_FANFARE = "sound/Sound_Fanfare.mp3";
	/**
	 * Upper bound on collision sounds counted as playing at once; once the counter reaches it,
	 * playSound drops further SOUND_COLLISION_1 requests.
	 */
	public final static int MAX_COLLISION_SOUND_COUNT = 5;
	/**
	 * Static, so the limit is shared across every AssetProvider. It rises in playSound and falls
	 * only when callers invoke freeCollisionSoundInstance, because nothing here tracks when a
	 * sound ends.
	 */
	private static int playingCollisionSounds = 0;

	public final static String STAR_GOLD = "starGold";
	public final static String STAR_BLACK = "starBlack";
	public final static String STAR_GOLD_MEDIUM = "starGold_Medium";
	public final static String STAR_BLACK_MEDIUM = "starBlack_Medium";
	public final static String STAR_GOLD_SMALL = "starGold_Small";
	public final static String STAR_BLACK_SMALL = "starBlack_Small";

	public final static String CHEST_CLOSED_STARS0 = "Chest_closed_stars0";
	public final static String CHEST_CLOSED_STARS1 = "Chest_closed_stars1";
	public final static String CHEST_CLOSED_STARS2 = "Chest_closed_stars2";
	public final static String CHEST_CLOSED_STARS3 = "Chest_closed_stars3";
	public final static String CHEST_OPENED = "Chest_opened";

	public final static String UI_HEALTHBAR = "ui_healthbar";
	public final static String UI_ENERGYBAR = "ui_manabar";

	public final static String SKILL_BLOODPACT = "Skill_BloodPact";
	public final static String SKILL_ARMORUP = "Skill_ArmorUp";
	public final static String SKILL_IMMORTAL = "Skill_Immortal";
	public final static String SKILL_BULLETPROOF = "Skill_BulletProof";
	public final static String SKILL_HP = "Skill_Health";
	public final static String SKILL_MP = "Skill_Mana";
	public final static String SKILL_TREASURER = "Skill_Treasurer";
	public final static String SKILL_SKILLS = "Skill_Skills";

	public final static String SKILL_TREE = "skillTree";

	public final static String SOCIAL_MEDIA_FACEBOOK = "facebook_share";
	public final static String SOCIAL_MEDIA_GOOGLE = "google_plus_share";

	public final static String COIN128 = "Coin128";
	public final static String COIN88 = "Coin88";
	public final static String COIN64 = "Coin64";
	public final static String COIN48 = "Coin48";
	public final static String COIN32 = "Coin32";
	public final static String COIN24 = "Coin24";
	public final static String COIN16 = "Coin16";

	public final static String LANGUAGE_FLAG_ENGLISH = "flag_english";
	public final static String LANGUAGE_FLAG_FRENCH = "flag_french";
	public final static String LANGUAGE_FLAG_GERMAN = "flag_german";

	/**
	 * UI skin descriptors, the only assets that initAssetManager loads.
	 */
	public final static String SKIN_2 = "skin2/uiskin.json";
	public final static String SKIN_1 = "skin/uiskin.json";

	/**
	 * Single manager owning every queued asset; it is created by initAssetManager, or lazily by
	 * reload.
	 */
	private AssetManager assetManager;

	/**
	 * Body definitions read from FILE_BODIES; null until finalizeLoading has run.
	 */
	private BodyEditorLoader bodyLoader;

	/**
	 * Returns every atlas region with that name, ordered by region index, so a multi-frame key
	 * yields its frames; a name with no match gives an empty array.
	 */
	public Array<TextureAtlas.AtlasRegion> getTextures(String key) {
		return atlas.findRegions(key);
	}

	/**
	 * Returns the first region with that name, or null when the atlas has none, so callers must
	 * handle a missing key.
	 */
	public TextureRegion getTexture(String key) {
		return atlas.findRegion(key);
	}

	/**
	 * Valid only after initAssetManager has loaded the skin; get() throws for a path that is not
	 * loaded.
	 */
	public Skin getSkin1() {
		return this.assetManager.get(SKIN_1);
	}

	public Skin getSkin2() {
		return this.assetManager.get(SKIN_2);
	}

	/**
	 * Null until finalizeLoading has run.
	 */
	public TextureAtlas getAtlas() {
		return this.atlas;
	}

	/**
	 * Exposed so that a caller which passed false to reload can call update() each frame and then
	 * call finalizeLoading.
	 */
	public AssetManager getAssetManager() {
		return assetManager;
	}

	/**
	 * Always replaces any existing manager, so it must come before reload; called afterwards, it
	 * discards the atlas, music and sounds that reload queued.
	 */
	public void initAssetManager() {
		this.assetManager = new AssetManager();

		assetManager.load(SKIN_1, Skin.class);
		assetManager.load(SKIN_2, Skin.class);

		// Each update() call advances loading and returns true once the queue is empty, so this
		// loop blocks the calling thread until both skins are ready.
		while (!assetManager.update()) {

		}
	}

	/**
	 * startReload chooses the mode. true loads everything now and finalizes. false only queues,
	 * leaving the caller to call getAssetManager().update() until done and then finalizeLoading.
	 */
	public void reload(boolean startReload) {
		// Keeps a manager created by initAssetManager, so the skins stay loaded alongside the
		// newly queued assets.
		if (assetManager == null) {
			assetManager = new AssetManager();
		}

		assetManager.load(SOUND_INTRO_TITLE, Sound.class);

		// Must mirror the branch in finalizeLoading, so the atlas fetched there is the one queued
		// here.
		if (PufPufGame.RESOLUTION_TYPE == 1) {
			assetManager.load(SPRITESHEET_HDR, TextureAtlas.class);
		} else if (PufPufGame.RESOLUTION_TYPE == 2) {
			assetManager.load(SPRITESHEET_HD, TextureAtlas.class);
		} else {
			assetManager.load(SPRITESHEET_SD, TextureAtlas.class);
		}

		assetManager.load(MUSIC_GAME_OVER_SCREEN_THEME, Music.class);
		assetManager.load(MUSIC_THEME_MENUES, Music.class);

		assetManager.load(MUSIC_THEME_NORMAL, Music.class);
		assetManager.load(MUSIC_THEME_MAZE, Music.class);
		assetManager.load(MUSIC_THEME_BOSS, Music.class);
		assetManager.load(MUSIC_THEME_BONUS, Music.class);

		assetManager.load(SOUND_COLLECT_1, Sound.class);
		assetManager.load(SOUND_COLLECT_2, Sound.class);
		assetManager.load(SOUND_WATER_1, Sound.class);
		assetManager.load(SOUND_WATER_2, Sound.class);
		assetManager.load(SOUND_COLLISION_1, Sound.class);
		assetManager.load(SOUND_USE_SKILL_OK, Sound.class);
		assetManager.load(SOUND_USE_SKILL_ERROR, Sound.class);
		assetManager.load(SOUND_INTRO_NORMAL, Sound.class);
		assetManager.load(SOUND_INTRO_MAZE, Sound.class);
		assetManager.load(SOUND_INTRO_SURVIVAL, Sound.class);
		assetManager.load(SOUND_INTRO_BOSS, Sound.class);
		assetManager.load(SOUND_INTRO_BONUS, Sound.class);
		assetManager.load(SOUND_DEATH_1, Sound.class);
		assetManager.load(SOUND_CHARGE, Sound.class);
		assetManager.load(SOUND_BUTTON_CLICK_NORMAL, Sound.class);
		assetManager.load(SOUND_BUTTON_CLICK_SPECIAL, Sound.class);
		assetManager.load(SOUND_FANFARE, Sound.class);

		// Fonts are generated synchronously at this point, even when startReload is false and the
		// other assets are only queued.
		createFonts();

		if (startReload) {
			while (!assetManager.update()) {

			}

			// Must follow the loop above: it reads assets with get(), which throws for any asset
			// not yet loaded.
			finalizeLoading();
		}
	}

	/**
	 * Precondition: everything reload queued has finished loading; otherwise the atlas or music
	 * lookups throw.
	 */
	public void finalizeLoading() {

		if (PufPufGame.RESOLUTION_TYPE == 1) {
			atlas = assetManager.get(SPRITESHEET_HDR);
		} else if (PufPufGame.RESOLUTION_TYPE == 2) {
			atlas = assetManager.get(SPRITESHEET_HD);
		} else {
			atlas = assetManager.get(SPRITESHEET_SD);
		}

		// Nearest filtering on every atlas page makes scaled sprites show hard pixel edges instead
		// of interpolated, blurred ones.
		for (Texture t : atlas.getTextures()) {
			t.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}

		// Instantiating a World makes Box2D load its native library
		World dummWorld = new World(new Vector2(0, 0), false);
		dummWorld.dispose();

		// Parses the internal body file directly rather than through the manager.
		bodyLoader = new BodyEditorLoader(Gdx.files.internal(FILE_BODIES));

		// Caching the Music instances lets playMusic and stopMusic skip a manager lookup. Because
		// MUSIC_THEME_SURVIVAL resolves to the same path as MUSIC_THEME_NORMAL, these two fields
		// receive the same instance.
		musicThemeNormal = getMusic(MUSIC_THEME_NORMAL);
		musicThemeMaze = getMusic(MUSIC_THEME_MAZE);
		musicThemeSurvival = getMusic(MUSIC_THEME_SURVIVAL);
		musicThemeBoss = getMusic(MUSIC_THEME_BOSS);
		musicThemeBonus = getMusic(MUSIC_THEME_BONUS);
		musicThemeMenues = getMusic(MUSIC_THEME_MENUES);
		musicGameOver = getMusic(MUSIC_GAME_OVER_SCREEN_THEME);

		// Every theme loops, while musicGameOver keeps the default non-looping setting, so it
		// plays once per playMusic call.
		musicThemeNormal.setLooping(true);
		musicThemeMaze.setLooping(true);
		musicThemeSurvival.setLooping(true);
		musicThemeBoss.setLooping(true);
		musicThemeBonus.setLooping(true);
		musicThemeMenues.setLooping(true);
	}

	/**
	 * clear() unloads every managed asset before the manager itself is disposed. The fonts were
	 * made outside the manager, so each is disposed directly, which assumes reload has already
	 * created them.
	 */
	public void dispose() {
		assetManager.clear();
		assetManager.dispose();

		FONT_T0.dispose();
		FONT_T1.dispose();
		FONT_T2.dispose();
		FONT_T2_5.dispose();
		FONT_T3.dispose();
		FONT_T4.dispose();
		FONT_T5.dispose();
	}

	/**
	 * Any constant without a case here yields null.
	 */
	public BitmapFont getFont(EFontType font) {
		BitmapFont resultFont;

		switch (font) {
		case T_0: {
			resultFont = FONT_T0;
			break;
		}
		case T_1: {
			resultFont = FONT_T1;
			break;
		}
		case T_2: {
			resultFont = FONT_T2;
			break;
		}
		case T_2_5: {
			resultFont = FONT_T2_5;
			break;
		}
		case T_3: {
			resultFont = FONT_T3;
			break;
		}
		case T_4: {
			resultFont = FONT_T4;
			break;
		}
		case T_5: {
			resultFont = FONT_T5;
			break;
		}
		default:
			resultFont = null;
		}

		return resultFont;
	}

	/**
	 * Builds all seven fonts from one generator in a single pass. Sizes rise from T0 to T5 within
	 * each branch, for example from 24 to 200 pixels for type 1 and from 3 to 47 for the default.
	 */
	private void createFonts() {

		// create fonts
		FileHandle fontFile = Gdx.files.internal(FONT);
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontFile);
		// The 200 px font does not fit the default 1024 px glyph page, which drops glyphs.
		FreeTypeFontGenerator.setMaxTextureSize(2048);
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

		// Switches on the same RESOLUTION_TYPE as the atlas choice, so fonts and atlas always
		// follow the same branch.
		switch (PufPufGame.RESOLUTION_TYPE) {
		case 1: {

			parameter.size = 24;
			FONT_T0 = generator.generateFont(parameter);

			parameter.size = 36;
			FONT_T1 = generator.generateFont(parameter);

			parameter.size = 48;
			FONT_T2 = generator.generateFont(parameter);

			// In this branch T2_5 reuses size 48, so it looks like T2 but is a separate font
			// object that dispose frees on its own.
			parameter.size = 48;
			FONT_T2_5 = generator.generateFont(parameter);

			parameter.size = 72;
			FONT_T3 = generator.generateFont(parameter);

			parameter.size = 96;
			FONT_T4 = generator.generateFont(parameter);

			parameter.size = 200;
			FONT_T5 = generator.generateFont(parameter);
			break;
		}

		case 2: {

			parameter.size = 10;
			FONT_T0 = generator.generateFont(parameter);

			parameter.size = 16;
			FONT_T1 = generator.generateFont(parameter);

			parameter.size = 22;
			FONT_T2 = generator.generateFont(parameter);

			parameter.size = 24;
			FONT_T2_5 = generator.generateFont(parameter);

			parameter.size = 34;
			FONT_T3 = generator.generateFont(parameter);

			parameter.size = 46;
			FONT_T4 = generator.generateFont(parameter);

			parameter.size = 98;
			FONT_T5 = generator.generateFont(parameter);
			break;

		}

		// Any RESOLUTION_TYPE other than 1 or 2 ends up here, just as it falls back to the third
		// atlas path.
		default: {
			parameter.size = 3;
			FONT_T0 = generator.generateFont(parameter);

			parameter.size = 6;
			FONT_T1 = generator.generateFont(parameter);

			parameter.size = 9;
			FONT_T2 = generator.generateFont(parameter);

			parameter.size = 12;
			FONT_T2_5 = generator.generateFont(parameter);

			parameter.size = 15;
			FONT_T3 = generator.generateFont(parameter);

			parameter.size = 21;
			FONT_T4 = generator.generateFont(parameter);

			parameter.size = 47;
			FONT_T5 = generator.generateFont(parameter);
			break;
		}
		}

		// The generator is needed only while generating; the fonts it produced stay usable after
		// it is freed.
		generator.dispose();
	}

	/**
	 * The final volume is the argument times the stored music preference; for example, 0.5 with a
	 * preference of 0.8 plays at 0.4. A string matching no branch does nothing, and the music
	 * fields must already have been set by finalizeLoading.
	 */
	public void playMusic(String music, float volume) {
		// MUSIC_THEME_SURVIVAL has this same value, so a request with either constant is handled
		// by this first branch.
		if (music.equals(MUSIC_THEME_NORMAL)) {
			musicThemeNormal.setVolume(volume * PreferenceStore.getMusicVolume());
			musicThemeNormal.play();
		} else if (music.equals(MUSIC_THEME_MAZE)) {
			musicThemeMaze.setVolume(volume * PreferenceStore.getMusicVolume());
			musicThemeMaze.play();
		} else if (music.equals(MUSIC_THEME_SURVIVAL)) {
			musicThemeSurvival.setVolume(volume * PreferenceStore.getMusicVolume());
			musicThemeSurvival.play();
		} else if (music.equals(MUSIC_THEME_BOSS)) {
			musicThemeBoss.setVolume(volume * PreferenceStore.getMusicVolume());
			musicThemeBoss.play();
		} else if (music.equals(MUSIC_THEME_BONUS)) {
			musicThemeBonus.setVolume(volume * PreferenceStore.getMusicVolume());
			musicThemeBonus.play();
		} else if (music.equals(MUSIC_THEME_MENUES)) {
			musicThemeMenues.setVolume(volume * PreferenceStore.getMusicVolume());
			musicThemeMenues.play();
		} else if (music.equals(MUSIC_GAME_OVER_SCREEN_THEME)) {
			musicGameOver.setVolume(volume * PreferenceStore.getMusicVolume());
			musicGameOver.play();
		}
	}

	/**
	 * Uses the same string matching as playMusic; stop() rewinds the track, so the next play
	 * starts from the beginning.
	 */
	public void stopMusic(String music) {
		if (music.equals(MUSIC_THEME_NORMAL)) {
			musicThemeNormal.stop();
		} else if (music.equals(MUSIC_THEME_MAZE)) {
			musicThemeMaze.stop();
		} else if (music.equals(MUSIC_THEME_SURVIVAL)) {
			musicThemeSurvival.stop();
		} else if (music.equals(MUSIC_THEME_BOSS)) {
			musicThemeBoss.stop();
		} else if (music.equals(MUSIC_THEME_BONUS)) {
			musicThemeBonus.stop();
		} else if (music.equals(MUSIC_THEME_MENUES)) {
			musicThemeMenues.stop();
		} else if (music.equals(MUSIC_GAME_OVER_SCREEN_THEME)) {
			musicGameOver.stop();
		}
	}

	/**
	 * Passes a volume of 1, so only the music preference scales the result.
	 */
	public void playMusic(String music) {
		playMusic(music, 1f);
	}

	/**
	 * Relies on the path having been queued as Music in reload().
	 */
	private Music getMusic(String music) {
		return assetManager.get(music);
	}

	/**
	 * Looks up the sound on every call and scales it by the sound-volume preference; unrecognised
	 * strings are silently ignored.
	 */
	public void playSound(String sound, float volume) {
		if (sound.equals(SOUND_COLLECT_1)) {
			getSound(SOUND_COLLECT_1).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_COLLECT_2)) {
			getSound(SOUND_COLLECT_2).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_WATER_1)) {
			getSound(SOUND_WATER_1).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_WATER_2)) {
			getSound(SOUND_WATER_2).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_COLLISION_1)) {
			// Collision sounds are throttled: with the counter at 5 the call is dropped, and with
			// 4 the sound plays and the counter becomes 5.
			if (playingCollisionSounds < MAX_COLLISION_SOUND_COUNT) {
				playingCollisionSounds++;
				getSound(SOUND_COLLISION_1).play(volume * PreferenceStore.getSoundVolume());
			}
		} else if (sound.equals(SOUND_INTRO_NORMAL)) {
			getSound(SOUND_INTRO_NORMAL).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_INTRO_MAZE)) {
			getSound(SOUND_INTRO_MAZE).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_INTRO_SURVIVAL)) {
			getSound(SOUND_INTRO_SURVIVAL).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_INTRO_BOSS)) {
			getSound(SOUND_INTRO_BOSS).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_INTRO_BONUS)) {
			getSound(SOUND_INTRO_BONUS).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_INTRO_TITLE)) {
			getSound(SOUND_INTRO_TITLE).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_DEATH_1)) {
			getSound(SOUND_DEATH_1).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_CHARGE)) {
			getSound(SOUND_CHARGE).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_BUTTON_CLICK_NORMAL)) {
			getSound(SOUND_BUTTON_CLICK_NORMAL).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_BUTTON_CLICK_SPECIAL)) {
			getSound(SOUND_BUTTON_CLICK_SPECIAL).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_WATER_1)) {
			getSound(SOUND_WATER_1).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_USE_SKILL_OK)) {
			getSound(SOUND_USE_SKILL_OK).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_USE_SKILL_ERROR)) {
			getSound(SOUND_USE_SKILL_ERROR).play(volume * PreferenceStore.getSoundVolume());
		} else if (sound.equals(SOUND_FANFARE)) {
			getSound(SOUND_FANFARE).play(volume * PreferenceStore.getSoundVolume());
		}
	}

	/**
	 * Passes a volume of 1, so only the sound preference scales the result.
	 */
	public void playSound(String sound) {
		playSound(sound, 1f);
	}

	/**
	 * Relies on the path having been queued as Sound in reload(). A path that was never
	 * loaded makes get() throw.
	 */
	private Sound getSound(String sound) {
		return assetManager.get(sound);
	}

	/**
	 * Math.random() lies in [0, 1), so 2 * r + 1 lies in [1, 3), and the cast gives 1 or 2 with
	 * about equal odds. For example, r = 0.4 gives 1.8, hence 1 and SOUND_WATER_1; r = 0.7 gives
	 * 2.4, hence 2 and SOUND_WATER_2.
	 */
	public void playRandomCollectSound(float volume) {
		int number = (int) (2 * Math.random() + 1);

		if (number == 1) {
			playSound(SOUND_WATER_1, volume);
		} else {
			playSound(SOUND_WATER_2, volume);
		}
	}

	/**
	 * Null until finalizeLoading has run.
	 */
	public BodyEditorLoader getBodyEditorLoader() {
		return bodyLoader;
	}

	/**
	 * Set by finalizeLoading. Being public, they let code elsewhere control a Music directly,
	 * without the preference scaling that playMusic applies.
	 */
	public Music musicThemeNormal;
	public Music musicThemeMaze;
	public Music musicThemeSurvival;
	public Music musicThemeBoss;
	public Music musicThemeBonus;
	public Music musicGameOver;
	public Music musicThemeMenues;

	/**
	 * Plays the click sound at a quarter of full volume and calls vibrate(50) on the game
	 * instance; the helpers below follow the same pattern with other sounds and volumes.
	 */
	public void playButtonClickedEffects() {
		playSound(SOUND_BUTTON_CLICK_NORMAL, 0.25f);
		PufPufGame.getInstance().vibrate(50);
	}

	public void playButtonClickedSpecialEffects() {
		playSound(SOUND_BUTTON_CLICK_SPECIAL, 0.25f);
		PufPufGame.getInstance().vibrate(50);
	}

	public void playButtonClickedSpecial2Effects() {
		playSound(SOUND_COLLECT_2, 0.25f);
		PufPufGame.getInstance().vibrate(50);
	}

	public void playButtonClickedSpecial3Effects() {
		playSound(SOUND_WATER_1, 0.2f);
		PufPufGame.getInstance().vibrate(50);
	}

	/**
	 * The fanfare at 0.5 is the loudest of these feedback helpers; the others use 0.25 or 0.2.
	 */
	public void playSuccessSound() {
		playSound(SOUND_FANFARE, 0.5f);
		PufPufGame.getInstance().vibrate(50);
	}

	public void playFailSound() {
		playSound(SOUND_USE_SKILL_ERROR, 0.2f);
		PufPufGame.getInstance().vibrate(50);
	}

	/**
	 * Callers pair each call with a collision sound that playSound let through. The guard stops
	 * the counter going below zero if this runs more often than sounds were admitted.
	 */
	public static void freeCollisionSoundInstance() {
		if (playingCollisionSounds > 0) {
			playingCollisionSounds--;
		}
	}
}
