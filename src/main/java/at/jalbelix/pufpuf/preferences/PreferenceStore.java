/*
 * Stores game progress, settings, editor levels and online-level data in one libGDX Preferences
 * store named "default", which getPreferences opens on first use and every static method then
 * shares. Most setters write a key built from a fixed prefix plus a level number, enum name or
 * database id, and flush right away so the value is on disk when the method returns. Custom editor
 * levels are saved one JSON string per name, and their names are also kept in a single
 * semicolon-delimited list that addLevelName and deleteCustomLevel keep in step with those
 * entries. Published levels are tracked three ways: a flag per id, a delete secret per id, and one
 * comma-separated string of ids.
 */
package at.jalbelix.pufpuf.preferences;

import at.jalbelix.pufpuf.enums.EChestType;
import at.jalbelix.pufpuf.enums.ELevelStar;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.enums.ESkinType;
import at.jalbelix.pufpuf.network.ERateLevel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Locale;

public class PreferenceStore {
	/**
	 * Key of the custom level name list, where each name is wrapped in separators, e.g. ";A;;B;"
	 * for levels A and B.
	 */
	private static final String CUSTOM_LEVELS = "CustomLevels";
	/**
	 * Save and editor paths strip this character from names so a name cannot split or merge
	 * entries in the CUSTOM_LEVELS list.
	 */
	private static final char LEVEL_SEPARATOR = ';';
	private static final String RELEASE_UPDATE_CHECK_1_DONE = "releaseUpdateCheck1Done";
	/**
	 * Cached store handle; stays null until the first getPreferences call.
	 */
	private static Preferences preferences = null;
	public static final String PLAYER_SHARD_COUNT = "PLAYER_SHARD_COUNT";
	public static final String PLAYER_SKILL_COUNT = "PLAYER_SKILL_COUNT";
	public static final String MAX_LEVEL = "MAX_LEVEL";
	public static final String DEFAULT = "default";
	public static final String CLOUD1_DENSITY = "C1_Density";
	public static final String CLOUD1_RESTITUTION = "C1_Restitution";
	public static final String CLOUD2_DENSITY = "C2_Density";
	public static final String CLOUD2_RESTITUTION = "C2_Restitution";
	public static final String CLOUD3_DENSITY = "C3_Density";
	public static final String CLOUD3_RESTITUTION = "C3_Restitution";
	public static final String CLOUD4_DENSITY = "C4_Density";
	public static final String CLOUD4_RESTITUTION = "C4_Restitution";
	public static final String PLAYER_SHARD_TRANSFORMATION_COST = "PLAYER_SHARD_TRANSFORMATION_COST";
	public static final String PLAYER_SPEED = "playerSpeed";
	public static final String HD_ASSETS = "hdassets";
	private static final String VERSION = "VERSION";
	private static final String EDITOR_LAST_LEVEL = "EditorLastLevel";

	/**
	 * Falls back to 100 when no cost has been stored yet.
	 */
	public static int getCosts(){
		return getPreferences().getInteger(PLAYER_SHARD_TRANSFORMATION_COST, 100);
	}
	
	/**
	 * Adds the delta to the stored cost, or to 100 if none is stored, then saves the sum; e.g. a
	 * first call with 50 stores and returns 150. No bounds are applied, so a negative delta can
	 * push the cost below zero.
	 */
	public static int updateCosts(int costs){
		int currentCosts = getPreferences().getInteger(PLAYER_SHARD_TRANSFORMATION_COST, 100) + costs;
		getPreferences().putInteger(PLAYER_SHARD_TRANSFORMATION_COST, currentCosts);
		getPreferences().flush();
		
		return currentCosts;
	}
	
	public static int getCoinAmount(){
		return getPreferences().getInteger(PLAYER_SHARD_COUNT, 0);
	}
	
	/**
	 * Reads the count, adds the delta, writes and flushes it, then reads it back; e.g. with
	 * nothing stored and delta 20 it returns 20. There is no lower bound, so a large negative
	 * delta leaves a negative count.
	 */
	public static int updateCoinAmount(int delta){
		getPreferences().putInteger(PLAYER_SHARD_COUNT, getPreferences().getInteger(PLAYER_SHARD_COUNT, 0)+delta);
		getPreferences().flush();
		return getPreferences().getInteger(PLAYER_SHARD_COUNT, 0);
	}
	
	public static int getSkillCount(){
		return getPreferences().getInteger(PLAYER_SKILL_COUNT, 0);
	}
	
	/**
	 * Same read-add-write pattern as updateCoinAmount, but for the skill counter.
	 */
	public static int updateSkillCount(int delta){
		getPreferences().putInteger(PLAYER_SKILL_COUNT, getPreferences().getInteger(PLAYER_SKILL_COUNT, 0)+delta);
		getPreferences().flush();
		return getPreferences().getInteger(PLAYER_SKILL_COUNT, 0);
	}
	
	/**
	 * One boolean per skill number, under the key "SKILL_<n>_ENABLED"; skills never set read as
	 * false.
	 */
	public static void setSkillEnabled(int skill, boolean enabled){
		getPreferences().putBoolean("SKILL_"+skill+"_ENABLED", enabled);
		getPreferences().flush();
	}
	
	public static boolean getSkillEnabled(int skill){
		return getPreferences().getBoolean("SKILL_"+skill+"_ENABLED", false);
	}
	
	/**
	 * getScore and getHighscore both read the "LEVEL_<n>_SCORE" key that setHighscore writes, so
	 * they always return the same value.
	 */
	public static int getScore(int level){
		return getPreferences().getInteger("LEVEL_"+level+"_SCORE", 0);
	}
	
	
	public static int getHighscore(int level){
		return getPreferences().getInteger("LEVEL_"+level+"_SCORE", 0);
	}
	
	/**
	 * Each star has its own flag, keyed by ELevelStar.getID. These flags are separate from the
	 * integer that setStars writes under "LEVEL_<n>_STARS".
	 */
	public static boolean isStarAcheived(int level, ELevelStar star){
		return getPreferences().getBoolean("LEVEL_"+level+"_STARS_"+ELevelStar.getID(star), false);
	}
	
	public static void setStarAchieved(int level, ELevelStar star, boolean value){
		getPreferences().putBoolean("LEVEL_"+level+"_STARS_"+ELevelStar.getID(star), value);
		getPreferences().flush();
	}

	/**
	 * Opens the store lazily through Gdx.app, so the libGDX application must already exist before
	 * any method of this class runs.
	 */
	public static Preferences getPreferences() {
		if (preferences == null){
			preferences = Gdx.app.getPreferences(DEFAULT);
		}
		return preferences;
	}
	
	public static void setStars(int level, int stars){
		getPreferences().putInteger("LEVEL_"+level+"_STARS", stars);
		getPreferences().flush();
	}
	
	public static int getStars(int level){
		return getPreferences().getInteger("LEVEL_"+level+"_STARS", 0);
	}
	
	/**
	 * Overwrites the stored score without comparing it to the previous one; any keep-the-best
	 * check has to happen in the caller.
	 */
	public static void setHighscore(int level, int score){
		getPreferences().putInteger("LEVEL_"+level+"_SCORE", score);
		getPreferences().flush();
	}
	
	
	public static boolean isSkinAvailable(ESkinType type){
		return getPreferences().getBoolean(type.name()+"_AVAILABLE", false);
	}
	
	public static void setSkinAvailable(ESkinType type, boolean available){
		getPreferences().putBoolean(type.name()+"_AVAILABLE", available);
		getPreferences().flush();
	}
	
	/**
	 * Checks "<name>_SELECTED" for SKIN_1 through SKIN_4 in that order and returns the first one
	 * set to true. If more than one is set, the lowest skin wins, and if none is set the result is
	 * SKIN_1.
	 */
	public static ESkinType getSelectedSkin(){
		boolean selected = getPreferences().getBoolean(ESkinType.SKIN_1.name()+"_SELECTED", false);
		if (selected){
			return ESkinType.SKIN_1;
		}
		selected = getPreferences().getBoolean(ESkinType.SKIN_2.name()+"_SELECTED", false);
		if (selected){
			return ESkinType.SKIN_2;
		}
		selected = getPreferences().getBoolean(ESkinType.SKIN_3.name()+"_SELECTED", false);
		if (selected){
			return ESkinType.SKIN_3;
		}
		selected = getPreferences().getBoolean(ESkinType.SKIN_4.name()+"_SELECTED", false);
		if (selected){
			return ESkinType.SKIN_4;
		}
		return ESkinType.SKIN_1; //default
	}
	
	public static boolean getChestOpened(EChestType type){
		return getPreferences().getBoolean("Chest_"+type.name(), false);
	}
	
	/**Will automatically flush the preferences
	 */
	public static void setChestOpened(EChestType type, boolean value){
		getPreferences().putBoolean("Chest_"+type.name(), value);
		getPreferences().flush();
	}

	/**
	 * Removes every key, including version, custom levels and published-level data, so getVersion
	 * returns -1 afterwards.
	 */
	public static void clear() {
		getPreferences().clear();
		getPreferences().flush();
	}

	public static boolean getHDAssets() {
		return getPreferences().getBoolean(HD_ASSETS, false);
	}
	
	public static void setHDAssets(boolean hd){
		getPreferences().putBoolean(HD_ASSETS, hd);
		getPreferences().flush();
	}

	/**Returns the currently saved version.
	 * Note that the version will be -1, if no version has been saved yet
	 */
	public static int getVersion() {
		return getPreferences().getInteger(VERSION, -1);
	}

	public static void setVersion(int version) {
		getPreferences().putInteger(VERSION, version);
		getPreferences().flush();
	}
	
	/**
	 * @return true, if the release update check has been performed, false otherwise
	 */
	public static boolean releaseUpdateCheck1Done(){
		return getPreferences().getBoolean(RELEASE_UPDATE_CHECK_1_DONE, false);
	}
	
	public static void setReleaseUpdateCheck1Done(boolean done){
		getPreferences().putBoolean(RELEASE_UPDATE_CHECK_1_DONE, done);
		getPreferences().flush();
	}

	/**
	 * Registers "Auto Save" in the level name list before storing the JSON under that name.
	 * Repeated autosaves leave a single list entry, because addLevelName skips names already
	 * present.
	 */
	public static void autosaveEditorLevel(String json) {
		addLevelName("Auto Save");
		getPreferences().putString("Auto Save", json);
		getPreferences().flush();
	}
	
	public static String getEditorLevel(){
		return getPreferences().getString("Auto Save", null);
	}

	/**
	 * Null names and the name "Auto Save" are ignored. Semicolons are removed before the name is
	 * used as both list entry and key, so "a;b" is saved as "ab".
	 */
	public static void saveCustomLevel(String name, String json) {
		if (name != null && !name.equals("Auto Save")) {
			name = name.replace(";", "");
			addLevelName(name);
			getPreferences().putString(name, json);
			getPreferences().flush();
		}
	}

	/**
	 * Returns null both for a null or empty name and for a name with no stored level.
	 */
	public static String getCustomLevel(String name) {
		if (name != null && !name.isEmpty()) {
			return getPreferences().getString(name, null);
		} else {
			return null;
		}
	}

	/**
	 * Semicolons are stripped here the same way as in saveCustomLevel, so the stored name matches
	 * the key of the saved level.
	 */
	public static void setLastEditorLevel(String levelName) {
		if (levelName != null) {
			levelName = levelName.replace(";", "");
			getPreferences().putString(EDITOR_LAST_LEVEL, levelName);
			getPreferences().flush();
		}
	}

	public static String getLastEditorLevel() {
		return getPreferences().getString(EDITOR_LAST_LEVEL, null);
	}

	/**
	 * Wraps the name in separators, e.g. "Foo" becomes ";Foo;", so the contains check matches
	 * whole entries only and "Foo" is not found inside ";FooBar;". A null name throws on
	 * startsWith, and semicolons inside the name are not stripped here.
	 */
	public static void addLevelName(String levelName) {
		if (!levelName.startsWith(LEVEL_SEPARATOR + "")) {
			levelName = LEVEL_SEPARATOR + levelName;
		}
		if (!levelName.endsWith(LEVEL_SEPARATOR + "")) {
			levelName += LEVEL_SEPARATOR;
		}

		// A store with no list yet yields an empty string, so the first name becomes the whole
		// list.
		String levelNames = getLevelNames();

		if (!levelNames.contains(levelName)) {
			levelNames += levelName;
			getPreferences().putString(CUSTOM_LEVELS, levelNames);
			getPreferences().flush();
		}
	}

	/**
	 * Uses the getString overload without a default, which libGDX answers with an empty string
	 * when the key is absent.
	 */
	public static String getLevelNames() {
		return getPreferences().getString(CUSTOM_LEVELS);
	}

	/**
	 * Wraps the name the same way addLevelName does, cuts that entry out of the list (e.g.
	 * ";A;;B;" minus ";A;" gives ";B;"), and then removes the level JSON under the name with
	 * semicolons stripped. "Auto Save" cannot be deleted through this method.
	 */
	public static void deleteCustomLevel(String levelName) {
		if (levelName != null && !levelName.equals("Auto Save")) {
			if (!levelName.startsWith(LEVEL_SEPARATOR + "")) {
				levelName = LEVEL_SEPARATOR + levelName;
			}
			if (!levelName.endsWith(LEVEL_SEPARATOR + "")) {
				levelName += LEVEL_SEPARATOR;
			}
	
			String levelNames = getLevelNames();
			levelNames = levelNames.replace(levelName, "");
	
			getPreferences().putString(CUSTOM_LEVELS, levelNames);
			getPreferences().remove(levelName.replace(";", ""));
			getPreferences().flush();
		}
	}
	
	/**
	 * The getBoolean overload without a default returns false for ids that were never published.
	 */
	public static boolean isUserPublisher(long dbID){
		return getPreferences().getBoolean("Published_Level_"+dbID);
	}
	
	/**
	 * Appends the id to the comma list, with no comma before the first one: "" becomes "12", then
	 * "12,34". The list is not checked for duplicates, so publishing the same id twice adds it
	 * twice.
	 */
	public static void setLevelPublished(long dbID, String deleteSecret){
		getPreferences().putBoolean("Published_Level_"+dbID, true); //Store as Key
		getPreferences().putString("level_"+dbID+"_secret", deleteSecret);
		if (getPreferences().getString("PublishedLevels_String").isEmpty()){
			getPreferences().putString("PublishedLevels_String", getPreferences().getString("PublishedLevels_String")+dbID);
		}else{
			getPreferences().putString("PublishedLevels_String", getPreferences().getString("PublishedLevels_String")+","+dbID);
		}
		getPreferences().flush();
	}
	
	public static String getPublishedLevels(){
		return getPreferences().getString("PublishedLevels_String", "");
	}
	
	/**
	 * Returns null when no delete secret was stored for this id.
	 */
	public static String getSecret(long levelID){
		return getPreferences().getString("level_"+levelID+"_secret", null);
	}
	
	/**
	 * The rating is stored as its ordinal, so reordering ERateLevel constants would change what
	 * saved ratings mean.
	 */
	public static void rateLevel(long levelID, ERateLevel rating){
		getPreferences().putInteger("Rated_Level_"+levelID, rating.ordinal());
		getPreferences().flush();
	}
	
	/**
	 * @return the stored rating of the level, the rating with ordinal 2 if none has been stored
	 */
	public static ERateLevel getRateLevelStatus(long levelID){
		// The stored integer indexes values() directly, so it must lie within the enum's range.
		return ERateLevel.values()[getPreferences().getInteger("Rated_Level_"+levelID, 2)];
	}
	
	/**
	 * @return the last stored vote count of the level, 0 if none has been stored
	 */
	public static int getLastVoteCount(long levelID){
		return getPreferences().getInteger("VoteCount_"+levelID, 0);
	}
	
	/**
	 * Overwrites the previous count; no history is kept.
	 */
	public static void updateLastVoteCount(long levelID, int voteCount){
		getPreferences().putInteger("VoteCount_"+levelID, voteCount);
		getPreferences().flush();
	}

	public static boolean isEditorTutorialShown() {
		return getPreferences().getBoolean("Tutorial_Editor_Shown", false);
	}

	public static void setEditorTutorialShown(boolean tutorialShown) {
		getPreferences().putBoolean("Tutorial_Editor_Shown", tutorialShown);
		getPreferences().flush();
	}

	public static boolean isNetworkTutorialShown() {
		return getPreferences().getBoolean("Tutorial_Network_Shown", false);
	}

	public static void setNetworkTutorialShown(boolean tutorialShown) {
		getPreferences().putBoolean("Tutorial_Network_Shown", tutorialShown);
		getPreferences().flush();
	}

	public static boolean isIntroTutorialShown() {
		return getPreferences().getBoolean("Tutorial_Intro_Shown", false);
	}

	public static void setIntroTutorialShown(boolean tutorialShown) {
		getPreferences().putBoolean("Tutorial_Intro_Shown", tutorialShown);
		getPreferences().flush();
	}

	public static boolean isSkillTreeTutorialShown() {
		return getPreferences().getBoolean("Tutorial_SkillTree_Shown", false);
	}

	public static void setSkillTreeTutorialShown(boolean tutorialShown) {
		getPreferences().putBoolean("Tutorial_SkillTree_Shown", tutorialShown);
		getPreferences().flush();
	}

	/**
	 * The type name is appended with no separator, e.g. "Tutorial_Level_Shown" followed by the
	 * enum name.
	 */
	public static boolean isLevelTutorialShown(ELevelType type) {
		return getPreferences().getBoolean("Tutorial_Level_Shown"+type.name(), false);
	}

	/**
	 * Sets the tutorial flag for the given level type, which isLevelTutorialShown reads.
	 */
	public static void setLevelTutorialShown(ELevelType type, boolean tutorialShown) {
		getPreferences().putBoolean("Tutorial_Level_Shown"+type.name(), tutorialShown);
		getPreferences().flush();
	}
	
	public static boolean isHeroesTutorialShown() {
		return getPreferences().getBoolean("Tutorial_Heroes_Shown", false);
	}

	public static void setHeroesTutorialShown(boolean tutorialShown) {
		getPreferences().putBoolean("Tutorial_Heroes_Shown", tutorialShown);
		getPreferences().flush();
	}
	
	public static boolean isLanguageQuestionShown() {
		return getPreferences().getBoolean("Tutorial_Language_Question", false);
	}

	public static void setLanguageQuestionShown(boolean tutorialShown) {
		getPreferences().putBoolean("Tutorial_Language_Question", tutorialShown);
		getPreferences().flush();
	}
	
	/**
	 * Volumes default to 1f, and setters store any float without clamping it.
	 */
	public static float getMusicVolume(){
		return getPreferences().getFloat("Volume_Music", 1f);
	}
	
	public static void setMusicVolume(float volume){
		getPreferences().putFloat("Volume_Music", volume);
		getPreferences().flush();
	}
	
	public static float getSoundVolume(){
		return getPreferences().getFloat("Volume_Sound", 1f);
	}
	
	public static void setSoundVolume(float volume){
		getPreferences().putFloat("Volume_Sound", volume);
		getPreferences().flush();
	}
	
	public static float getVibrationIntensity(){
		return getPreferences().getFloat("VibrationIntensity", 1f);
	}
	
	
	public static void setVibrationIntensity(float value){
		getPreferences().putFloat("VibrationIntensity", value);
		getPreferences().flush();
	}

	public static void resetPublishedLevelsCount() {
		getPreferences().putInteger("Published_Levels_Count", 0);
		getPreferences().flush();
	}
	
	/**
	 * Reads the current count (default 0), adds one and writes it back.
	 */
	public static void increasePublishedLevelsCounter(){
		getPreferences().putInteger("Published_Levels_Count", getPublishedLevelsCount()+1);
		getPreferences().flush();
	}

	public static int getPublishedLevelsCount() {
		return getPreferences().getInteger("Published_Levels_Count", 0);
	}
	
	/**
	 * Publishing is free while fewer than three levels are counted: counts 0, 1 and 2 give true, 3
	 * gives false.
	 */
	public static boolean canPublishForFree(){
		return getPublishedLevelsCount() < 3;
	}

	/**
	 * Reads the saved language code. German, English and French are matched explicitly, and any
	 * other non-empty code is passed straight to the Locale constructor, so the result never
	 * carries a country.
	 */
	public static Locale getLanguageLocale() {
		String localeStr = getPreferences().getString("Language_Locale", "");
		
		Locale locale = null;
		// On first call the system default is saved, but only its language part, and the returned
		// Locale is built from that language, such as "en" for "en_US", as later calls build it.
		if (localeStr.isEmpty()){
			locale = Locale.getDefault();
			setLanguageLocale(locale);
			locale = new Locale(locale.getLanguage());
		}else if (localeStr.equals(Locale.GERMAN.getLanguage())){
			locale = new Locale(Locale.GERMAN.getLanguage());
		}else if (localeStr.equals(Locale.ENGLISH.getLanguage())){
			locale = new Locale(Locale.ENGLISH.getLanguage());
		}else if (localeStr.equals(Locale.FRENCH.getLanguage())){
			locale = new Locale(Locale.FRENCH.getLanguage());
		}else{
			locale = new Locale(localeStr);			
		}
		
		return locale;
	}
	
	/**
	 * Only the language part is saved, so a locale of en_US is stored as "en".
	 */
	public static void setLanguageLocale(Locale locale){
		getPreferences().putString("Language_Locale", locale.getLanguage());
		getPreferences().flush();
	}
	
	/**
	 * The key string must stay exactly as written, or flags saved earlier would no longer be
	 * found.
	 */
	public static boolean getHadInitialBonus(){
		return getPreferences().getBoolean("Initianal_Bonus_Flag", false);
	}
	
	
	public static void setHadInitialBonus(boolean hasIntialBonus){
		getPreferences().putBoolean("Initianal_Bonus_Flag", hasIntialBonus);
		getPreferences().flush();
	}

	/**
	 * Returns an empty string when nothing is stored for this number; the key uses the
	 * "StoreLevel_id_" prefix that setStoryLevel writes.
	 */
	public static String getStoryLevel(int storeLevel) {
		return getPreferences().getString("StoreLevel_id_"+storeLevel, "");
	}
	
	public static void setStoryLevel(int storeLevel, String jsonData) {
		getPreferences().putString("StoreLevel_id_"+storeLevel, jsonData);
		getPreferences().flush();
	}
		
}
