/*
 * Looks up the game's user-facing text in a libGDX I18NBundle loaded from the internal
 * "i18n/ChangeableText" files, using the locale held in PreferenceStore. Everything is static:
 * callers pass a key constant to a getText overload, which fills up to three string arguments into
 * the bundle pattern and, for keys without a newline, adds a space on each side of the result. The
 * bundle is built on the first lookup and cached in one shared static field until setLanguage
 * replaces it, so strings fetched before a language change stay in the old language. Helper
 * methods turn skin types, level type and star pairs, bonus star numbers and a random draw into
 * private keys, then go through the same getText path.
 */
package at.jalbelix.pufpuf.i18n;

import at.jalbelix.pufpuf.enums.ELevelStar;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.enums.ESkinType;
import at.jalbelix.pufpuf.preferences.PreferenceStore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;
import java.util.Random;

public class ChangeableText {
	/**
	 * Cached bundle used by every lookup; it stays null until getBundle or setLanguage first
	 * builds it. It is package-private, so other classes in this package can read or replace it
	 * directly without going through either method.
	 */
	static I18NBundle bundle;
	/**
	 * Shared source for getRandomHint; the code gives it no seed, so the order of hints differs
	 * between runs.
	 */
	private static Random random = new Random();

	/**
	 * Builds the bundle only on the first call and reuses it afterwards, so PreferenceStore's
	 * locale is read once. A stored locale changed without setLanguage does not reach the text
	 * until the field is rebuilt. createBundle resolves the base path against the locale in the
	 * usual libGDX way and prefers the most specific properties file that exists, falling back
	 * toward the plain base file.
	 */
	private static I18NBundle getBundle() {
		if (bundle == null) {
			FileHandle baseFileHandle = Gdx.files
					.internal("i18n/ChangeableText");
			bundle = I18NBundle.createBundle(baseFileHandle,
					PreferenceStore.getLanguageLocale());
		}
		return bundle;
	}
	
	/**
	 * Saves the new locale first and then rebuilds the bundle at once, so the next getText call
	 * already uses the new language. The order matters because the bundle is created from the
	 * locale read back from PreferenceStore; building it before the store call would load the
	 * previous language. Strings already handed out are not updated, and callers must call getText
	 * again to get them in the new language.
	 */
	public static void setLanguage(String language) {
		// A Locale built from a language code alone has no country part, so a code such as "de"
		// matches a language-only properties file.
		PreferenceStore.setLanguageLocale(new Locale(language));
		FileHandle baseFileHandle = Gdx.files
				.internal("i18n/ChangeableText");
		bundle = I18NBundle.createBundle(baseFileHandle,
				PreferenceStore.getLanguageLocale());
	}

	/**
	 * Formats the entry with no arguments. If the key contains a newline the text is returned as
	 * it is; otherwise one space is added on each side, so an entry "Score" becomes " Score ".
	 * Every key constant in this class is a single-line string, so all of them take the padded
	 * path. The check looks at the key, not the translated text, so a multi-line translation
	 * stored under a plain key is still padded.
	 */
	public static String getText(String key) {
		if (key.contains("\n")) {
			return getBundle().format(key);
		}

		return " " + getBundle().format(key) + " ";
	}

	/**
	 * Follows the same padding rule as the no-argument overload. arg1 fills the first placeholder
	 * of the pattern: a pattern "Level {0}" with arg1 "3" gives " Level 3 ". Arguments are already
	 * strings, so callers turn numbers into text themselves and no number formatting happens here.
	 */
	public static String getText(String key, String arg1) {
		if (key.contains("\n")) {
			return getBundle().format(key, arg1);
		}

		return " " + getBundle().format(key, arg1) + " ";
	}

	/**
	 * arg1 and arg2 fill placeholders {0} and {1} in that order. The result is padded unless the
	 * key contains a newline.
	 */
	public static String getText(String key, String arg1, String arg2) {
		if (key.contains("\n")) {
			return getBundle().format(key, arg1, arg2);
		}

		return " " + getBundle().format(key, arg1, arg2) + " ";
	}

	/**
	 * Uses the same placement and padding rules for three arguments. This is the largest overload,
	 * so patterns that need more than three values cannot be filled through this class.
	 */
	public static String getText(String key, String arg1, String arg2, String arg3) {
		if (key.contains("\n")) {
			return getBundle().format(key, arg1, arg2, arg3);
		}

		return " " + getBundle().format(key, arg1, arg2, arg3) + " ";
	}

	/**
	 * Each value is the exact key looked up in the bundle, so the string value, not the Java name,
	 * must match an entry in the properties files. Renaming a constant is harmless, but changing
	 * its value breaks the lookup unless every language file changes with it. The public keys are
	 * passed by callers straight to getText.
	 */
	public static final String AbstractGameScreen_BonusSplashText = "AbstractGameScreen_BonusSplashText";
	public static final String AbstractGameScreen_BonusUnlockedText = "AbstractGameScreen_BonusUnlockedText";
	public static final String AbstractGameScreen_Coins = "AbstractGameScreen_Coins";
	public static final String AbstractGameScreen_Energy = "AbstractGameScreen_Energy";
	public static final String AbstractGameScreen_Health = "AbstractGameScreen_Health";
	public static final String AbstractGameScreen_Options = "AbstractGameScreen_Options";
	public static final String AbstractGameScreen_Score = "AbstractGameScreen_Score";
	public static final String AbstractGameScreen_Survive = "AbstractGameScreen_Survive";

	/**
	 * The title and the text are separate entries, so each needs its own getText call and each is
	 * padded on its own.
	 */
	public static final String LANGUAGE_QUESTION_TITLE = "LANGUAGE_QUESTION_TITLE";
	public static final String LANGUAGE_QUESTION_TEXT = "LANGUAGE_QUESTION_TEXT";

	public static final String LoadingScreen_text = "LoadingScreen_text";

	/**
	 * Level screen keys; each one returns a padded single-line string through getText.
	 */
	public static final String LevelScreen_Back = "LevelScreen_Back";
	public static final String LevelScreen_Close = "LevelScreen_Close";
	public static final String LevelScreen_Level = "LevelScreen_Level";
	public static final String LevelScreen_Options = "LevelScreen_Options";
	public static final String LevelScreen_Quit = "LevelScreen_Quit";
	public static final String LevelScreen_Score = "LevelScreen_Score";
	public static final String LevelScreen_Select_Character = "LevelScreen_Select_Character";
	public static final String LevelScreen_Toggle_HD = "LevelScreen_Toggle_HD";

	public static final String LevelScreen_Upgrade_Game = "LevelScreen_Upgrade_Game";
	/**
	 * The reward keys are plain entries; any numbers shown with them have to be supplied as string
	 * arguments to a getText overload.
	 */
	public static final String LevelScreen_Reward_CongratulationMessage = "LevelScreen_Reward_CongratulationMessage";
	public static final String LevelScreen_RewardCoins = "LevelScreen_RewardCoins";
	public static final String LevelScreen_RewardSkills = "LevelScreen_RewardSkills";

	public static final String LevelScreen_Upgrade_Character = "LevelScreen_Upgrade_Character";
	public static final String LevelScreen_Load_level = "LevelScreen_Load_Level";

	public static final String LevelScreen_Restart_Info_Text = "LevelScreen_Restart_Info_Text";
	public static final String LevelScreen_Restart_Info_Okay = "LevelScreen_Restart_Info_Okay";

	public static final String LevelScreen_Watch_Add = "LevelScreen_Watch_Add";

	public static final String LevelScreen_Load = "LevelScreen_Load";
	public static final String LevelScreen_title = "LevelScreen_title";
	public static final String LevelScreen_Open = "LevelScreen_Open";
	public static final String LevelScreen_Opened = "LevelScreen_Opened";
	public static final String LevelScreen_Locked = "LevelScreen_Locked";

	/**
	 * Yes and No labels come back padded like every other single-line key, which gives them a
	 * space of margin on each side.
	 */
	public static final String Message_Yes = "Message_Yes";
	public static final String Message_No = "Message_No";

	public static final String NETWORK_TEXT_SEARCH = "NETWORK_TEXT_SEARCH";

	/**
	 * Three separate confirmation keys; none of the helper methods in this class chooses between
	 * them, so callers pick the key directly.
	 */
	public static final String Message_Confirm_Load = "Message_Confirm_Load";
	public static final String Message_Confirm_New = "Message_Confirm_New";
	public static final String Message_Confirm_Delete = "Message_Confirm_Delete";

	/**
	 * The two numbered spam message keys are separate entries, and this class has no helper that
	 * selects between them.
	 */
	public static final String NetworkMessage_Level_Posted = "NetworkMessage_Level_Posted";
	public static final String NetworkMessage_Banned = "NetworkMessage_Banned";
	public static final String NetworkMessage_No_Server = "NetworkMessage_No_Server";
	public static final String NetworkMessage_Level_SpamMessage_1 = "NetworkMessage_Level_SpamMessage_1";
	public static final String NetworkMessage_Level_SpamMessage_2 = "NetworkMessage_Level_SpamMessage_2";
	public static final String NetworkMessage_Level_Exists = "NetworkMessage_Level_Exists";

	/**
	 * Network screen keys; the sort keys are four separate entries, one for each sort label.
	 */
	public static final String NetworkScreen_Back = "NetworkScreen_Back";
	public static final String NetworkScreen_Help = "NetworkScreen_Help";

	public static final String NetworkScreen_DeleteLevel = "NetworkScreen_DeleteLevel";
	public static final String NetworkScreen_NotPublished_Text = "NetworkScreen_NotPublished_Text";
	public static final String NetworkScreen_NotPublished_Title = "NetworkScreen_NotPublished_Title";
	public static final String NetworkScreen_Play = "NetworkScreen_Play";

	public static final String NetworkScreen_Title = "NetworkScreen_Title";
	public static final String NetworkScreen_SortByScore = "NetworkScreen_SortByScore";
	public static final String NetworkScreen_SortByPublished = "NetworkScreen_SortByPublished";
	public static final String NetworkScreen_SortBySearched = "NetworkScreen_SortBySearched";
	public static final String NetworkScreen_SortByNewest = "NetworkScreen_SortByNewest";
	public static final String UTILITY_COINS_FROM_LIKES = "UTILITY_COINS_FROM_LIKES";

	/**
	 * The active skill name keys are separate public entries; unlike the skin and star texts, no
	 * method here maps from another type to them.
	 */
	public static final String OPEN_STORE = "OPEN_STORE";
	public static final String ACTIVE_SKILL_NAME_DEFAULT = "ACTIVE_SKILL_NAME_DEFAULT";
	public static final String ACTIVE_SKILL_NAME_CHARGE = "ACTIVE_SKILL_NAME_CHARGE";
	public static final String ACTIVE_SKILL_NAME_POISON = "ACTIVE_SKILL_NAME_POISON";
	public static final String ACTIVE_SKILL_NAME_ICE = "ACTIVE_SKILL_NAME_ICE";
	public static final String ACTIVE_SKILL_NAME_LIGHTNING = "ACTIVE_SKILL_NAME_LIGHTNING";
	public static final String ACTIVE_SKILL_ABILITY = "ACTIVE_SKILL_ABILITY";
	public static final String BOSS_NAME = "BOSS_NAME";

	/**
	 * Victory screen keys are split by the level source named in each constant, so each variant
	 * has its own entry in every language file.
	 */
	public static final String OptionScreen_BackToGame = "OptionScreen_BackToGame";
	public static final String VictoryScreen_Coins = "VictoryScreen_Coins";
	public static final String VictoryScreen_NetworkLevel_Continue = "VictoryScreen_NetworkLevel_Continue";
	public static final String VictoryScreen_NetworkLevel_Back = "VictoryScreen_NetworkLevel_Back";
	public static final String VictoryScreen_EditorLevel_Back = "VictoryScreen_EditorLevel_Back";
	public static final String VictoryScreen_Editor = "VictoryScreen_Editor";
	public static final String VictoryScreen_GameOver = "VictoryScreen_GameOver";
	public static final String VictoryScreen_Hint = "VictoryScreen_Hint";
	public static final String VictoryScreen_Network = "VictoryScreen_Network";
	public static final String VictoryScreen_New = "VictoryScreen_New";
	public static final String VictoryScreen_Regular_Continue = "VictoryScreen_Regular_Continue";
	public static final String VictoryScreen_SkyGarden = "VictoryScreen_SkyGarden";
	public static final String VictoryScreen_TryAgain = "VictoryScreen_TryAgain";
	public static final String VictoryScreen_Score = "VictoryScreen_Score";
	/**
	 * Editor menu labels, each looked up on its own through getText.
	 */
	public static final String EDITOR_MENU_NEW = "EDITOR_MENU_NEW";
	public static final String EDITOR_MENU_SAVE = "EDITOR_MENU_SAVE";
	public static final String EDITOR_MENU_PLAY = "EDITOR_MENU_PLAY";
	public static final String EDITOR_MENU_DELETE = "EDITOR_MENU_DELETE";
	public static final String EDITOR_MENU_EXIT = "EDITOR_MENU_EXIT";
	public static final String EDITOR_MENU_CHANGE_AMBIENT = "EDITOR_MENU_CHANGE_AMBIENT";
	public static final String EDITOR_SHOW_TUTORIAL = "EDITOR_SHOW_TUTORIAL";
	public static final String EDITOR_MENU_CHANGE_BACKGROUND = "EDITOR_MENU_CHANGE_BACKGROUND";
	public static final String EDITOR_MENU_TELL = "EDITOR_MENU_TELL";
	public static final String EDITOR_MENU_OKAY = "EDITOR_MENU_OKAY";
	public static final String EDITOR_MENU_CONTINUE = "EDITOR_MENU_CONTINUE";

	/**
	 * Editor level type labels. Unlike the star texts, which getStarText selects, these keys are
	 * chosen by the caller, and BONUS has a label here but no branch in getStarText.
	 */
	public static final String EDITOR_LEVEL_TYPE_NORMAL = "EDITOR_LEVEL_TYPE_NORMAL";
	public static final String EDITOR_LEVEL_TYPE_BOSS = "EDITOR_LEVEL_TYPE_BOSS";
	public static final String EDITOR_LEVEL_TYPE_BONUS = "EDITOR_LEVEL_TYPE_BONUS";
	public static final String EDITOR_LEVEL_TYPE_MAZE = "EDITOR_LEVEL_TYPE_MAZE";
	public static final String EDITOR_LEVEL_TYPE_SURVIVAL = "EDITOR_LEVEL_TYPE_SURVIVAL";

	/**
	 * Single editor level setting key, used like any other public key.
	 */
	public static final String EDITOR_LEVEL_CONFIG_BREAKABLE = "EDITOR_LEVEL_CONFIG_BREAKABLE";

	/**
	 * The four side labels are separate entries, one for each direction named in the constant.
	 */
	public static final String EDITOR_TEXT_LEFT = "EDITOR_TEXT_LEFT";
	public static final String EDITOR_TEXT_RIGHT = "EDITOR_TEXT_RIGHT";
	public static final String EDITOR_TEXT_TOP = "EDITOR_TEXT_TOP";
	public static final String EDITOR_TEXT_BOTTOM = "EDITOR_TEXT_BOTTOM";

	/**
	 * Plain and AOE variants have distinct keys, so each variant needs its own entry in every
	 * properties file.
	 */
	public static final String EDITOR_TEXT_HEALTH = "EDITOR_TEXT_HEALTH";
	public static final String EDITOR_TEXT_DAMAGE = "EDITOR_TEXT_DAMAGE";
	public static final String EDITOR_TEXT_ICE = "EDITOR_TEXT_ICE";
	public static final String EDITOR_TEXT_POISON = "EDITOR_TEXT_POISON";

	public static final String EDITOR_TEXT_DAMAGE_AOE = "EDITOR_TEXT_DAMAGE_AOE";
	public static final String EDITOR_TEXT_ICE_AOE = "EDITOR_TEXT_ICE_AOE";
	public static final String EDITOR_TEXT_POISON_AOE = "EDITOR_TEXT_POISON_AOE";

	public static final String EDITOR_TEXT_AOE = "EDITOR_TEXT_AOE";
	public static final String EDITOR_TEXT_SPEED = "EDITOR_TEXT_SPEED";
	public static final String EDITOR_TEXT_PUBLISH = "EDITOR_TEXT_PUBLISH";
	public static final String EDITOR_TEXT_CLOSE = "EDITOR_TEXT_CLOSE";
	public static final String EDITOR_TEXT_INTERVAL = "EDITOR_TEXT_INTERVAL";
	public static final String EDITOR_TEXT_VERTICAL = "EDITOR_TEXT_VERTICAL";
	public static final String EDITOR_TEXT_HORIZONTAL = "EDITOR_TEXT_HORIZONTAL";
	public static final String EDITOR_TEXT_SAVE = "EDITOR_TEXT_SAVE";
	/**
	 * Player setting keys; the title key for that panel is a separate entry that follows.
	 */
	public static final String EDITOR_PLAYER_CONFIG_HEALTH = "EDITOR_PLAYER_CONFIG_HEALTH";
	public static final String EDITOR_PLAYER_CONFIG_ENERGY = "EDITOR_PLAYER_CONFIG_ENERGY";
	public static final String EDITOR_PLAYER_CONFIG_COLLISION = "EDITOR_PLAYER_CONFIG_COLLISION";

	public static final String EDITOR_PLAYER_CONFIG_TITLE = "EDITOR_PLAYER_CONFIG_TITLE";
	public static final String EDITOR_INFO_PLAYER = "EDITOR_INFO_PLAYER";
	public static final String EDITOR_MENU_CANT_PUBLISH_NO_COINS = "EDITOR_MENU_CANT_PUBLISH_NO_COINS";
	public static final String EDITOR_MENU_SHARE = "EDITOR_MENU_SHARE";
	public static final String EDITOR_MENU_CLOSE = "EDITOR_MENU_CLOSE";

	/**
	 * Each tutorial step is a title key plus a text key. Adding a step takes a new pair of
	 * constants and a matching pair of entries in every language file.
	 */
	public static final String EDITOR_TUTORIAL_STEP_1_TITLE = "EDITOR_TUTORIAL_STEP_1_TITLE";
	public static final String EDITOR_TUTORIAL_STEP_1_TEXT = "EDITOR_TUTORIAL_STEP_1_TEXT";

	public static final String EDITOR_TUTORIAL_STEP_2_TITLE = "EDITOR_TUTORIAL_STEP_2_TITLE";
	public static final String EDITOR_TUTORIAL_STEP_2_TEXT = "EDITOR_TUTORIAL_STEP_2_TEXT";

	public static final String EDITOR_TUTORIAL_STEP_3_TITLE = "EDITOR_TUTORIAL_STEP_3_TITLE";
	public static final String EDITOR_TUTORIAL_STEP_3_TEXT = "EDITOR_TUTORIAL_STEP_3_TEXT";

	public static final String EDITOR_TUTORIAL_STEP_4_TITLE = "EDITOR_TUTORIAL_STEP_4_TITLE";
	public static final String EDITOR_TUTORIAL_STEP_4_TEXT = "EDITOR_TUTORIAL_STEP_4_TEXT";

	public static final String EDITOR_TUTORIAL_STEP_5_TITLE = "EDITOR_TUTORIAL_STEP_5_TITLE";
	public static final String EDITOR_TUTORIAL_STEP_5_TEXT = "EDITOR_TUTORIAL_STEP_5_TEXT";

	public static final String EDITOR_TUTORIAL_STEP_6_TITLE = "EDITOR_TUTORIAL_STEP_6_TITLE";
	public static final String EDITOR_TUTORIAL_STEP_6_TEXT = "EDITOR_TUTORIAL_STEP_6_TEXT";

	public static final String EDITOR_TUTORIAL_STEP_7_TITLE = "EDITOR_TUTORIAL_STEP_7_TITLE";
	public static final String EDITOR_TUTORIAL_STEP_7_TEXT = "EDITOR_TUTORIAL_STEP_7_TEXT";

	/**
	 * Skill tree tutorial steps follow the same title and text pattern as the editor tutorial.
	 */
	public static final String SKILL_TREE_TUTORIAL_STEP_1_TITLE = "SKILL_TREE_TUTORIAL_STEP_1_TITLE";
	public static final String SKILL_TREE_TUTORIAL_STEP_1_TEXT = "SKILL_TREE_TUTORIAL_STEP_1_TEXT";

	public static final String SKILL_TREE_TUTORIAL_STEP_2_TITLE = "SKILL_TREE_TUTORIAL_STEP_2_TITLE";
	public static final String SKILL_TREE_TUTORIAL_STEP_2_TEXT = "SKILL_TREE_TUTORIAL_STEP_2_TEXT";

	/**
	 * Hero tutorial steps, one title and text pair per step.
	 */
	public static final String HEROES_TUTORIAL_STEP_1_TITLE = "HEROES_TUTORIAL_STEP_1_TITLE";
	public static final String HEROES_TUTORIAL_STEP_1_TEXT = "HEROES_TUTORIAL_STEP_1_TEXT";

	public static final String HEROES_TUTORIAL_STEP_2_TITLE = "HEROES_TUTORIAL_STEP_2_TITLE";
	public static final String HEROES_TUTORIAL_STEP_2_TEXT = "HEROES_TUTORIAL_STEP_2_TEXT";

	/**
	 * There is one title and text pair per level type named in the constant, for five level types
	 * in all.
	 */
	public static final String LEVEL_TUTORIAL_NORMAL_TITLE = "LEVEL_TUTORIAL_NORMAL_TITLE";
	public static final String LEVEL_TUTORIAL_NORMAL_TEXT = "LEVEL_TUTORIAL_NORMAL_TEXT";
	public static final String LEVEL_TUTORIAL_BOSS_TITLE = "LEVEL_TUTORIAL_BOSS_TITLE";
	public static final String LEVEL_TUTORIAL_BOSS_TEXT = "LEVEL_TUTORIAL_BOSS_TEXT";
	public static final String LEVEL_TUTORIAL_BONUS_TITLE = "LEVEL_TUTORIAL_BONUS_TITLE";
	public static final String LEVEL_TUTORIAL_BONUS_TEXT = "LEVEL_TUTORIAL_BONUS_TEXT";
	public static final String LEVEL_TUTORIAL_MAZE_TITLE = "LEVEL_TUTORIAL_MAZE_TITLE";
	public static final String LEVEL_TUTORIAL_MAZE_TEXT = "LEVEL_TUTORIAL_MAZE_TEXT";
	public static final String LEVEL_TUTORIAL_SURVIVAL_TITLE = "LEVEL_TUTORIAL_SURVIVAL_TITLE";
	public static final String LEVEL_TUTORIAL_SURVIVAL_TEXT = "LEVEL_TUTORIAL_SURVIVAL_TEXT";

	/**
	 * Network tutorial steps, again as title and text pairs.
	 */
	public static final String NETWORK_TUTORIAL_STEP_1_TITLE = "NETWORK_TUTORIAL_STEP_1_TITLE";
	public static final String NETWORK_TUTORIAL_STEP_1_TEXT = "NETWORK_TUTORIAL_STEP_1_TEXT";

	public static final String NETWORK_TUTORIAL_STEP_2_TITLE = "NETWORK_TUTORIAL_STEP_2_TITLE";
	public static final String NETWORK_TUTORIAL_STEP_2_TEXT = "NETWORK_TUTORIAL_STEP_2_TEXT";

	/**
	 * Speech keys return padded text like the other keys.
	 */
	public static final String Speeches_Player_Cooldown = "Speeches_Player_Cooldown";
	public static final String Speeches_Player_Lightening = "Speeches_Player_Lightening";
	public static final String Speeches_Player_HereICome = "Speeches_Player_HereICome";
	public static final String Speeches_Player_Back = "Speeches_Player_Back";
	public static final String Speeches_Player_Oom = "Speeches_Player_Oom";
	public static final String Speeches_Enemy_YouWillServeMe = "Speeches_Enemy_YouWillServeMe";

	public static final String SkillTreeScreen_Back = "SkillTreeScreen_Back";
	public static final String SkillTreeScreen_Coins = "SkillTreeScreen_Coins";
	public static final String SkillTreeScreen_Skillpoints = "SkillScreen_Skillpoints";
	public static final String SkillTreeScreen_TransformCoins = "SkillTreeScreen_TransformCoins";
	public static final String SkillTreeScreen_TransformCoins_Simple = "SkillTreeScreen_TransformCoins_Simple";
	public static final String SkillTreeScreen_Description_Title = "SkillTreeScreen_Back";

	/**
	 * Skill tree action and status keys, looked up directly by callers.
	 */
	public static final String SkillTreeScreen_BuySkill = "SkillTreeScreen_BuySkill";
	public static final String SkillTreeScreen_CantUnlock = "SkillTreeScreen_CantUnlock";
	public static final String SkillTreeScreen_NoSkillSelected = "SkillTreeScreen_NoSkillSelected";

	/**
	 * Skin screen keys; affordable and unaffordable purchases use two separate entries, so the
	 * caller picks one.
	 */
	public static final String SkinScreen_Back = "SkinScreen_Back";
	public static final String SkinScreen_Close = "SkinScreen_Close";
	public static final String SkinScreen_BuySkin_CanAfford = "SkinScreen_BuySkin_CanAfford";
	public static final String SkinScreen_BuySkin_CanNotAfford = "SkinScreen_BuySkin_CanNotAfford";
	public static final String SkinScreen_Costs = "SkinScreen_Costs";
	public static final String SkinScreen_Select_Character = "SkinScreen_Select_Character";
	public static final String SkinScreen_Select_Skin = "SkinScreen_Select_Skin";

	/**
	 * Each of the four skin numbers has a speed key and a precision key, numbered the same way as
	 * the private skin name and description keys below.
	 */
	public static final String SkinScreen_Skin1_Speed = "SkinScreen_Skin1_Speed";
	public static final String SkinScreen_Skin1_Precission = "SkinScreen_Skin1_Precission";

	public static final String SkinScreen_Skin2_Speed = "SkinScreen_Skin2_Speed";
	public static final String SkinScreen_Skin2_Precission = "SkinScreen_Skin2_Precission";

	public static final String SkinScreen_Skin3_Speed = "SkinScreen_Skin3_Speed";
	public static final String SkinScreen_Skin3_Precission = "SkinScreen_Skin3_Precission";

	public static final String SkinScreen_Skin4_Speed = "SkinScreen_Skin4_Speed";
	public static final String SkinScreen_Skin4_Precission = "SkinScreen_Skin4_Precission";

	public static final String SkinScreen_LockedHero = "SkinScreen_LockedHero";
	public static final String SkinScreen_Unlock = "SkinScreen_Unlock";

	/**
	 * Slider label and its three value labels are separate entries.
	 */
	public static final String SliderLabel = "SliderLabel";
	public static final String SliderValue_Fast = "SliderValue_Fast";
	public static final String SliderValue_Normal = "SliderValue_Normal";
	public static final String SliderValue_Slow = "SliderValue_Slow";

	public static final String SplashScreen_title = "SplashScreen_title";

	public static final String SplashScreen_title_text = "SplashScreen_title_text";
	public static final String RESET_TUTORIAL_TEXT = "RESET_TUTORIAL_TEXT";

	/**
	 * These private keys are reached only through getSkinCharacterName. Their numbers 1 to 4 match
	 * the ESkinType cases SKIN_1 to SKIN_4.
	 */
	private static final String SKIN_NAME_1 = "SKIN_NAME_1";
	private static final String SKIN_NAME_2 = "SKIN_NAME_2";
	private static final String SKIN_NAME_3 = "SKIN_NAME_3";
	private static final String SKIN_NAME_4 = "SKIN_NAME_4";

	/**
	 * Reached only through getSkinCharacterDescription, numbered the same way as the name keys.
	 */
	private static final String SKIN_DESCRIPTION_1 = "SKIN_DESCRIPTION_1";
	private static final String SKIN_DESCRIPTION_2 = "SKIN_DESCRIPTION_2";
	private static final String SKIN_DESCRIPTION_3 = "SKIN_DESCRIPTION_3";
	private static final String SKIN_DESCRIPTION_4 = "SKIN_DESCRIPTION_4";

	/**
	 * Star keys for each level type are private and read only by getStarText. There are three
	 * stars for each of the four level types it handles.
	 */
	private static final String NORMAL_STAR_1_TEXT = "NORMAL_STAR_1_TEXT";
	private static final String NORMAL_STAR_2_TEXT = "NORMAL_STAR_2_TEXT";
	private static final String NORMAL_STAR_3_TEXT = "NORMAL_STAR_3_TEXT";

	private static final String BOSS_STAR_1_TEXT = "BOSS_STAR_1_TEXT";
	private static final String BOSS_STAR_2_TEXT = "BOSS_STAR_2_TEXT";
	private static final String BOSS_STAR_3_TEXT = "BOSS_STAR_3_TEXT";

	private static final String MAZE_STAR_1_TEXT = "MAZE_STAR_1_TEXT";
	private static final String MAZE_STAR_2_TEXT = "MAZE_STAR_2_TEXT";
	private static final String MAZE_STAR_3_TEXT = "MAZE_STAR_3_TEXT";

	private static final String SURVIVAL_STAR_1_TEXT = "SURVIVAL_STAR_1_TEXT";
	private static final String SURVIVAL_STAR_2_TEXT = "SURVIVAL_STAR_2_TEXT";
	private static final String SURVIVAL_STAR_3_TEXT = "SURVIVAL_STAR_3_TEXT";

	/**
	 * The values use a different spelling and casing from the other star keys, and they must match
	 * the properties files exactly. They are reached only through getBonusStarText with numbers 1
	 * to 10.
	 */
	private static final String BONUS_STAR_1_TEXT = "Bonus_Star1_Text";
	private static final String BONUS_STAR_2_TEXT = "Bonus_Star2_Text";
	private static final String BONUS_STAR_3_TEXT = "Bonus_Star3_Text";
	private static final String BONUS_STAR_4_TEXT = "Bonus_Star4_Text";
	private static final String BONUS_STAR_5_TEXT = "Bonus_Star5_Text";
	private static final String BONUS_STAR_6_TEXT = "Bonus_Star6_Text";
	private static final String BONUS_STAR_7_TEXT = "Bonus_Star7_Text";
	private static final String BONUS_STAR_8_TEXT = "Bonus_Star8_Text";
	private static final String BONUS_STAR_9_TEXT = "Bonus_Star9_Text";
	private static final String BONUS_STAR_10_TEXT = "Bonus_Star10_Text";

	/**
	 * Twenty-one private hint keys read only by getRandomHint. The count must stay equal to the
	 * bound passed to nextInt there; otherwise some hints are never drawn or the default case is
	 * hit.
	 */
	private static final String HINT_1 = "Hint_1";
	private static final String HINT_2 = "Hint_2";
	private static final String HINT_3 = "Hint_3";
	private static final String HINT_4 = "Hint_4";
	private static final String HINT_5 = "Hint_5";
	private static final String HINT_6 = "Hint_6";
	private static final String HINT_7 = "Hint_7";
	private static final String HINT_8 = "Hint_8";
	private static final String HINT_9 = "Hint_9";
	private static final String HINT_10 = "Hint_10";
	private static final String HINT_11 = "Hint_11";
	private static final String HINT_12 = "Hint_12";
	private static final String HINT_13 = "Hint_13";
	private static final String HINT_14 = "Hint_14";
	private static final String HINT_15 = "Hint_15";
	private static final String HINT_16 = "Hint_16";
	private static final String HINT_17 = "Hint_17";
	private static final String HINT_18 = "Hint_18";
	private static final String HINT_19 = "Hint_19";
	private static final String HINT_20 = "Hint_20";
	private static final String HINT_21 = "Hint_21";

	/**
	 * Store keys, looked up by callers through getText.
	 */
	public static final String STORE_COINS = "STORE_COINS";
	public static final String STORE_YOU_HAVE_COINS = "STORE_YOU_HAVE_COINS";
	public static final String STORE_BUY_COINS = "STORE_BUY_COINS";

	/**
	 * Skill node keys come as a title and description pair for each skill.
	 */
	public static final String SkillNode_Skill_HP_1_Title = "SkillNode_Skill_HP_1_Title";
	public static final String SkillNode_Skill_HP_1_Description = "SkillNode_Skill_HP_1_Description";

	public static final String SkillNode_Skill_BloodPact_Title = "SkillNode_Skill_BloodPact_Title";
	public static final String SkillNode_Skill_BloodPact_Description = "SkillNode_Skill_BloodPact_Description";
	
	public static final String SkillNode_Skill_MP_1_Title = "SkillNode_Skill_MP_1_Title";
	public static final String SkillNode_Skill_MP_1_Description = "SkillNode_Skill_MP_1_Description";

	public static final String SkillNode_Skill_Skill_1_Title = "SkillNode_Skill_Skill_1_Title";
	public static final String SkillNode_Skill_Skill_1_Description = "SkillNode_Skill_Skill_1_Description";

	public static final String SkillNode_Skill_ArmorUp_Title = "SkillNode_Skill_ArmorUp_Title";
	public static final String SkillNode_Skill_ArmorUp_Description = "SkillNode_Skill_ArmorUp_Description";

	public static final String SkillNode_Skill_BulletProff_Title = "SkillNode_Skill_BulletProff_Title";
	public static final String SkillNode_Skill_BulletProff_Description = "SkillNode_Skill_BulletProff_Description";

	public static final String SkillNode_Skill_Treasurer_Title = "SkillNode_Skill_Treasurer_Title";
	public static final String SkillNode_Skill_Treasurer_Description = "SkillNode_Skill_Treasurer_Description";

	public static final String SkillNode_Skill_Immortal_Title = "SkillNode_Skill_Immortal_Title";
	public static final String SkillNode_Skill_Immortal_Description = "SkillNode_Skill_Immortal_Description";

	/**
	 * Entity name keys, one for each entity kind named in its constant.
	 */
	public static final String ENTITY_NAME_PLAYER = "ENTITY_NAME_PLAYER";

	public static final String ENTITY_NAME_COIN_NORMAL = "ENTITY_NAME_COIN_NORMAL";
	public static final String ENTITY_NAME_COIN_LARGE = "ENTITY_NAME_COIN_LARGE";
	public static final String ENTITY_NAME_COIN_GIANT = "ENTITY_NAME_COIN_GIANT";

	public static final String ENTITY_NAME_CLOUD1 = "ENTITY_NAME_CLOUD1";
	public static final String ENTITY_NAME_CLOUD2 = "ENTITY_NAME_CLOUD2";
	public static final String ENTITY_NAME_CLOUD3 = "ENTITY_NAME_CLOUD3";
	public static final String ENTITY_NAME_CLOUD4_1 = "ENTITY_NAME_CLOUD4_1";
	public static final String ENTITY_NAME_CLOUD4_2 = "ENTITY_NAME_CLOUD4_2";
	public static final String ENTITY_NAME_CLOUD_BOSS1 = "ENTITY_NAME_CLOUD_BOSS1";

	public static final String ENTITY_NAME_BlOCK_LARGE = "ENTITY_NAME_BlOCK_LARGE";
	public static final String ENTITY_NAME_BLOC_MEDIUM = "ENTITY_NAME_BLOC_MEDIUM";

	public static final String ENTITY_NAME_BLOCK_SMALL = "ENTITY_NAME_BLOCK_SMALL";
	public static final String ENTITY_NAME_BLOCK_SMALL_TL = "ENTITY_NAME_BLOCK_SMALL_TL";
	public static final String ENTITY_NAME_BLOCK_SMALL_TR = "ENTITY_NAME_BLOCK_SMALL_TR";
	public static final String ENTITY_NAME_BLOCK_SMALL_BL = "ENTITY_NAME_BLOCK_SMALL_BL";
	public static final String ENTITY_NAME_BLOCK_SMALL_BR = "ENTITY_NAME_BLOCK_SMALL_BR";

	public static final String ENTITY_NAME_BULLET_DAMAGE = "ENTITY_NAME_BULLET_DAMAGE";
	public static final String ENTITY_NAME_BULLET_ICE = "ENTITY_NAME_BULLET_ICE";
	public static final String ENTITY_NAME_BULLET_POISON = "ENTITY_NAME_BULLET_POISON";

	public static final String ENTITY_NAME_SPAWNER = "ENTITY_NAME_SPAWNER";

	public static final String VictoryScreen_UpgradeGame = "VictoryScreen_UpgradeGame";
	
	public static final String TEXT_CONTACTS = "TEXT_CONTACTS";
	public static final String TEXT_CLOUDS_LEFT = "TEXT_CLOUDS_LEFT";

	/**
	 * Maps a skin to its name text with a switch. A skin without one of the four cases throws
	 * RuntimeException, and a null skin throws NullPointerException when the switch reads it. The
	 * result is padded like any other getText result.
	 */
	public static String getSkinCharacterName(ESkinType skin) {
		switch (skin) {
		case SKIN_1:
			return ChangeableText.getText(SKIN_NAME_1);
		case SKIN_2:
			return ChangeableText.getText(SKIN_NAME_2);
		case SKIN_3:
			return ChangeableText.getText(SKIN_NAME_3);
		case SKIN_4:
			return ChangeableText.getText(SKIN_NAME_4);

		default:
			throw new RuntimeException("Unknown Skin");
		}
	}

	/**
	 * Works like getSkinCharacterName but returns description keys, with the same exceptions.
	 * Adding a skin type therefore needs a new case in both methods.
	 */
	public static String getSkinCharacterDescription(ESkinType skin) {
		switch (skin) {
		case SKIN_1:
			return ChangeableText.getText(SKIN_DESCRIPTION_1);

		case SKIN_2:
			return ChangeableText.getText(SKIN_DESCRIPTION_2);

		case SKIN_3:
			return ChangeableText.getText(SKIN_DESCRIPTION_3);

		case SKIN_4:
			return ChangeableText.getText(SKIN_DESCRIPTION_4);

		default:
			throw new RuntimeException("Unknown Skin");

		}
	}

	/**
	 * Chooses the key by level type first and then by star. For the four handled level types an
	 * unknown star throws RuntimeException, while any other level type returns null, so callers
	 * must check for null. A null levelType throws NullPointerException, and a null star does so
	 * only for one of the four handled types. Example: MAZE with STAR_2 returns the padded text of
	 * MAZE_STAR_2_TEXT.
	 */
	public static String getStarText(ELevelType levelType, ELevelStar star) {
		switch (levelType) {
		case NORMAL:
			switch (star) {
			case STAR_1:
				return ChangeableText.getText(NORMAL_STAR_1_TEXT);
			case STAR_2:
				return ChangeableText.getText(NORMAL_STAR_2_TEXT);
			case STAR_3:
				return ChangeableText.getText(NORMAL_STAR_3_TEXT);
			default:
				throw new RuntimeException("Unknown star type");
			}

		// Every inner branch either returns or throws, so the outer cases need no break and
		// control never falls into the next level type.
		case MAZE:
			switch (star) {
			case STAR_1:
				return ChangeableText.getText(MAZE_STAR_1_TEXT);
			case STAR_2:
				return ChangeableText.getText(MAZE_STAR_2_TEXT);
			case STAR_3:
				return ChangeableText.getText(MAZE_STAR_3_TEXT);
			default:
				throw new RuntimeException("Unknown star type");
			}

		case BOSS:
			switch (star) {
			case STAR_1:
				return ChangeableText.getText(BOSS_STAR_1_TEXT);
			case STAR_2:
				return ChangeableText.getText(BOSS_STAR_2_TEXT);
			case STAR_3:
				return ChangeableText.getText(BOSS_STAR_3_TEXT);
			default:
				throw new RuntimeException("Unknown star type");
			}

		case SURVIVAL:
			switch (star) {
			case STAR_1:
				return ChangeableText.getText(SURVIVAL_STAR_1_TEXT);
			case STAR_2:
				return ChangeableText.getText(SURVIVAL_STAR_2_TEXT);
			case STAR_3:
				return ChangeableText.getText(SURVIVAL_STAR_3_TEXT);
			default:
				throw new RuntimeException("Unknown star type");
			}

		// Reached for any level type without its own case. No key is looked up and null is
		// returned.
		default:
			return null;
		}

	}

	/**
	 * Maps star numbers 1 to 10 to their keys. Any other number, including 0, negative values and
	 * values above 10, falls back to the first bonus star text instead of failing, so 11 returns
	 * the same text as 1.
	 */
	public static String getBonusStarText(int starNr) {
		switch (starNr) {
		case 1:
			return ChangeableText.getText(BONUS_STAR_1_TEXT);
		case 2:
			return ChangeableText.getText(BONUS_STAR_2_TEXT);
		case 3:
			return ChangeableText.getText(BONUS_STAR_3_TEXT);
		case 4:
			return ChangeableText.getText(BONUS_STAR_4_TEXT);
		case 5:
			return ChangeableText.getText(BONUS_STAR_5_TEXT);
		case 6:
			return ChangeableText.getText(BONUS_STAR_6_TEXT);
		case 7:
			return ChangeableText.getText(BONUS_STAR_7_TEXT);
		case 8:
			return ChangeableText.getText(BONUS_STAR_8_TEXT);
		case 9:
			return ChangeableText.getText(BONUS_STAR_9_TEXT);
		case 10:
			return ChangeableText.getText(BONUS_STAR_10_TEXT);
		default:
			return ChangeableText.getText(BONUS_STAR_1_TEXT);
		}

	}
	
	/**
	 * nextInt(21) returns 0 to 20, and adding 1 shifts the range to 1 to 21, so each hint has a 1
	 * in 21 chance. A draw of 0 selects HINT_1, and a draw of 20 selects HINT_21. Every call uses
	 * the one shared Random instance.
	 */
	public static String getRandomHint() {
		switch (random.nextInt(21) + 1) {
		case 1:
			return ChangeableText.getText(HINT_1);
		case 2:
			return ChangeableText.getText(HINT_2);
		case 3:
			return ChangeableText.getText(HINT_3);
		case 4:
			return ChangeableText.getText(HINT_4);
		case 5:
			return ChangeableText.getText(HINT_5);
		case 6:
			return ChangeableText.getText(HINT_6);
		case 7:
			return ChangeableText.getText(HINT_7);
		case 8:
			return ChangeableText.getText(HINT_8);
		case 9:
			return ChangeableText.getText(HINT_9);
		case 10:
			return ChangeableText.getText(HINT_10);
		case 11:
			return ChangeableText.getText(HINT_11);
		case 12:
			return ChangeableText.getText(HINT_12);
		case 13:
			return ChangeableText.getText(HINT_13);
		case 14:
			return ChangeableText.getText(HINT_14);
		case 15:
			return ChangeableText.getText(HINT_15);
		case 16:
			return ChangeableText.getText(HINT_16);
		case 17:
			return ChangeableText.getText(HINT_17);
		case 18:
			return ChangeableText.getText(HINT_18);
		case 19:
			return ChangeableText.getText(HINT_19);
		case 20:
			return ChangeableText.getText(HINT_20);
		case 21:
			return ChangeableText.getText(HINT_21);

		// Can be reached only if the random range is changed to go past the listed cases. It then
		// returns the first hint instead of null.
		default:
			return ChangeableText.getText(HINT_1);
		}
		
	}

}
