/*
 * Turns a level description into a playable game world and records the outcome of a run. The
 * constructor keeps the level data and its network source and applies the background and
 * breakable-block settings. createLevel walks the cell-code grid row by row, creating one entity
 * for each recognised code with an optional per-cell behavior, and finishes with a player and the
 * border. After a run, updateGameResult builds or refreshes the GameResult,
 * makeStarCountPersistent stores newly earned stars and their total, and getAmbientLight supplies
 * a cached, darkened lighting color.
 */
package at.jalbelix.pufpuf.screen.editor;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.enums.EAIType;
import at.jalbelix.pufpuf.enums.EBlockType;
import at.jalbelix.pufpuf.enums.ECloudType;
import at.jalbelix.pufpuf.enums.ECoinType;
import at.jalbelix.pufpuf.enums.EEntityType;
import at.jalbelix.pufpuf.enums.ELevelStar;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.leveleditor.Editor;
import at.jalbelix.pufpuf.network.NetworkLevel;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.AbstractGameScreen;
import at.jalbelix.pufpuf.screen.GameAnalyzer;
import at.jalbelix.pufpuf.screen.GameResult;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

public class EditorLevelScreen extends AbstractGameScreen {

	/**
	 * The network source of the level; it is handed to GameResult and returned by getNetworkLevel.
	 */
	private NetworkLevel networkLevel;

	public EditorLevelScreen(PufPufGame game, LevelData levelData, NetworkLevel networkLevel) {
		super(game);

		this.levelData = levelData;
		this.networkLevel = networkLevel;
		setBackgroundType(levelData.getBackgroundType());
		setBlocksBreakable(levelData.getAreBlocksBreakable());
	}

///// ABSTRACT METHODS

	@Override
	public List<List<Integer>> getLevel() {
		// All four accessors delegate straight to the level data, so createLevel reads the grid
		// and the behaviors from it on every call.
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
	public int getLevelID() {
		return levelData.getID();
	}

	@Override
	protected GameResult updateGameResult() {
		// Built once per screen on the first call; later calls only refresh the alive flag and the
		// high score, so the coins, high score and stars from before the run keep their first-call
		// values. Non-story levels get NetworkLevel.ID_OFFSET added to their ID, so level 5
		// becomes 5 + ID_OFFSET.
		if (gameResult == null)
			gameResult = new GameResult((levelData.isStoryLevel() ? getLevelID() : getLevelID() + NetworkLevel.ID_OFFSET),
					getLevelType(), getPlayer().isAlive(), newHighScore, coinsBeforeLastRun, highScoreBeforeRun,
					starCountBeforeRun, starsBeforeRunArray, levelData.isStoryLevel(), levelData, networkLevel);
		else {
			gameResult.isAlive = getPlayer().isAlive();
			gameResult.highScore = newHighScore;
		}

		return gameResult;
	}

	@Override
	public void createLevel() {
		// 0 - nothing
		// 1 - block small
		// 2 - block medium
		// 3 - block large
		// 4 - coin small
		// 5 - cloud1
		// 6 - cloud2
		// 7 - cloud3
		// 8 - cloud4
		// 9 - player
		// 10 - boss
		// 30 - coin large
		// 31 - coin giant
		// 50 - Block Small, Bottom Left
		// 51 - Block Small, Bottom Right
		// 52 - Block Small, Top Right
		// 53 - Block Small, Top Left

		boolean bPlayer = false;

		// World grid positions are 1-based: cell row 0, col 0 maps to (1, 1), with the row giving
		// Y and the column giving X.
		for (int row = 0; row < getLevel().size(); row++) {

			for (int col = 0; col < getLevel().get(row).size(); col++) {
				int worldPositionY = row + 1;
				int worldPositionX = col + 1;

				// The behavior stays null when there is no behavior grid or no list for this row,
				// and it is then passed on as null.
				Behavior behavior = null;
				if (getBehavior() != null) {
					if (getBehavior().get(row) != null) {
						behavior = getBehavior().get(row).get(col);
					}
				}

				// Codes without a case, including NOTHING, fall through to default and create
				// nothing. Each case passes its texture's region height to
				// Editor.getEntityWorldPosition along with the grid position.
				switch (getLevel().get(row).get(col)) {
				case LevelEntityID.BLOCK_SMALL:
					createBlock(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY, PufPufGame.getInstance()
									.getAssetProvider().getTexture("Block_Small1").getRegionHeight()),
							EBlockType.SMALL);
					break;
				case LevelEntityID.BLOCK_MEDIUM:
					// Larger entities are shifted along Y before conversion: medium blocks by 1,
					// large blocks by 3, giant coins by 1, the boss by 4, spawners by 1 and cloud4
					// variants by 0.5.
					worldPositionY++;
					createBlock(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY, PufPufGame.getInstance()
									.getAssetProvider().getTexture("Block_Medium1").getRegionHeight()),
							EBlockType.MEDIUM);
					break;
				case LevelEntityID.BLOCK_LARGE:
					worldPositionY = worldPositionY + 3;
					createBlock(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY, PufPufGame.getInstance()
									.getAssetProvider().getTexture("Block_Large1").getRegionHeight()),
							EBlockType.LARGE);
					break;
				case LevelEntityID.COIN_NORMAL:
					// Normal coins are nudged by 0.125 on both axes, while large coins sit on the
					// exact cell, although both use the Coin64 texture height.
					createCoinEntity(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX + 0.125f, worldPositionY
									+ 0.125f, PufPufGame.getInstance().getAssetProvider().getTexture("Coin64")
									.getRegionHeight()), ECoinType.Normal);
					break;
				case LevelEntityID.CLOUD1:
					createCloudEntity(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY, PufPufGame.getInstance()
									.getAssetProvider().getTexture("cloud1_animation").getRegionHeight()), ECloudType.TYPE_1,
							null);
					break;
				case LevelEntityID.CLOUD2:
					createCloudEntity(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY, PufPufGame.getInstance()
									.getAssetProvider().getTexture("cloud2_animation").getRegionHeight()), ECloudType.TYPE_2,
							null);
					break;
				case LevelEntityID.CLOUD3:
					createCloudEntity(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY, PufPufGame.getInstance()
									.getAssetProvider().getTexture("cloud3_animation").getRegionHeight()), ECloudType.TYPE_3,
							null);
					break;
				// This cloud type gets LEFT_RIGHT movement here and TOP_BOTTOM under CLOUD4_2; the
				// other clouds get no AI type.
				case LevelEntityID.CLOUD4:
					createCloudEntity(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 0.5f, PufPufGame
									.getInstance().getAssetProvider().getTexture("cloud4_animation").getRegionHeight()),
							ECloudType.TYPE_4, EAIType.LEFT_RIGHT);
					break;
				case LevelEntityID.CLOUD4_2:
					createCloudEntity(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 0.5f, PufPufGame
									.getInstance().getAssetProvider().getTexture("cloud4_animation").getRegionHeight()),
							ECloudType.TYPE_4, EAIType.TOP_BOTTOM);
					break;
				case LevelEntityID.PLAYER:
					// Player placement ignores the cell's behavior; the level data's modification
					// is applied to the player field right after creation.
					createPlayer(Editor.getEntityWorldPosition(worldPositionX, worldPositionY, PufPufGame.getInstance()
							.getAssetProvider().getTexture("player_animation_skin1_part100").getRegionHeight()));
					// bPlayer only records that some player cell was seen, so the fallback after
					// the loop is skipped.
					bPlayer = true;

					player.setModification(levelData.getModification());
					break;
				case LevelEntityID.BOSS:
					worldPositionY += 4;
					createBossCloudEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY,
							PufPufGame.getInstance().getAssetProvider().getTexture("Cloudius").getRegionHeight()));
					break;
				case LevelEntityID.SPAWNER_CLOUD1:
					// A missing behavior or a negative periodicTaskTime falls back to 1f, so -1
					// becomes 1f while 0 and 2.5 pass through unchanged. Every spawner case below
					// uses the same rule and the Spawner1 texture height.
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()), EEntityType.CLOUD1,
							(behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime : 1f);
					break;
				case LevelEntityID.SPAWNER_CLOUD2:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()), EEntityType.CLOUD2,
							(behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime : 1f);
					break;
				case LevelEntityID.SPAWNER_CLOUD3:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()), EEntityType.CLOUD3,
							(behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime : 1f);
					break;
				case LevelEntityID.SPAWNER_CLOUD4:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()), EEntityType.CLOUD4,
							(behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime : 1f);
					break;
				// spawner for the vertically moving cloud4
				case LevelEntityID.SPAWNER_CLOUD4_2:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()), EEntityType.CLOUD4_2,
							(behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime : 1f);
					break;
				case LevelEntityID.SPAWNER_BOSS1:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()), EEntityType.CLOUD_BOSS1,
							(behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime : 1f);
					break;
				case LevelEntityID.SPAWNER_COIN:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()), EEntityType.COIN_NORMAL,
							(behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime : 1f);
					break;
				case LevelEntityID.SPAWNER_COIN_LARGE:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()), EEntityType.COIN_LARGE,
							(behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime : 1f);
					break;
				case LevelEntityID.SPAWNER_COIN_GIANT:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()), EEntityType.COIN_GIANT,
							(behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime : 1f);
					break;
				case LevelEntityID.COIN_LARGE:
					createCoinEntity(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY, PufPufGame.getInstance()
									.getAssetProvider().getTexture("Coin64").getRegionHeight()), ECoinType.Large);
					break;
				case LevelEntityID.COIN_GIANT:
					worldPositionY += 1;
					createCoinEntity(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY, PufPufGame.getInstance()
									.getAssetProvider().getTexture("Coin128").getRegionHeight()), ECoinType.Giant);
					break;

				case LevelEntityID.SPAWNER_BULLETS_ICE:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()),
							EEntityType.BULLET_ICE, (behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime
									: 1f);
					break;

				case LevelEntityID.SPAWNER_BULLETS_DAMAGE:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()),
							EEntityType.BULLET_DAMAGE, (behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime
									: 1f);
					break;

				case LevelEntityID.SPAWNER_BULLETS_POISON:
					createSpawnEntity(behavior, Editor.getEntityWorldPosition(worldPositionX, worldPositionY + 1, PufPufGame
							.getInstance().getAssetProvider().getTexture("Spawner1").getRegionHeight()),
							EEntityType.BULLET_POISON, (behavior != null && !(behavior.periodicTaskTime < 0)) ? behavior.periodicTaskTime
									: 1f);
					break;

				case LevelEntityID.BLOCK1_BOTTOM_LEFT:
					createBlock(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY,
									PufPufGame.getInstance().getAssetProvider()
											.getTexture("Block_Small_BottomLeft1").getRegionHeight()),
							EBlockType.SMALL_BOTTOM_LEFT);
					break;
				case LevelEntityID.BLOCK1_BOTTOM_RIGHT:
					createBlock(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY,
									PufPufGame.getInstance().getAssetProvider()
											.getTexture("Block_Small_BottomRight1").getRegionHeight()),
							EBlockType.SMALL_BOTTOM_RIGHT);
					break;
				case LevelEntityID.BLOCK1_TOP_RIGHT:
					createBlock(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY,
									PufPufGame.getInstance().getAssetProvider()
											.getTexture("Block_Small_TopRight1").getRegionHeight()),
							EBlockType.SMALL_TOP_RIGHT);
					break;
				case LevelEntityID.BLOCK1_TOP_LEFT:
					createBlock(
							behavior,
							Editor.getEntityWorldPosition(worldPositionX, worldPositionY, PufPufGame.getInstance()
									.getAssetProvider().getTexture("Block_Small_TopLeft1").getRegionHeight()),
							EBlockType.SMALL_TOP_LEFT);
					break;
				default:
					break;
				}
			}
		}

		// When the grid has no player cell, a player is placed at (14, 7); this fallback gets no
		// modification from the level data.
		if (!bPlayer) {
			createPlayer(Editor.getEntityWorldPosition(14f, 7f, PufPufGame.getInstance()
					.getAssetProvider().getTexture("player_animation_skin1_part100").getRegionHeight()));
		}

		createBorder();
	}

	/**
	 * Records the stars earned in this run under the level's key and rewrites the stored total. It
	 * works from the gameResult field, so updateGameResult must have created it first.
	 */
	@Override
	protected void makeStarCountPersistent() {
		int levelID;

		// The key the victory screen reads and clears: network levels by database ID plus 1000,
		// local levels by their level ID plus 1000, story levels by their own ID.
		levelID = GameAnalyzer.getLevelID(gameResult);

		// check if stars are the first time achieved
		boolean[] activeStars = GameAnalyzer.getActiveStars(gameResult, player);
		// Stars are only ever set, never cleared, and newStars marks a star only when this run
		// earns it and the store did not have it yet.
		if (activeStars[0] && !PreferenceStore.isStarAcheived(levelID, ELevelStar.STAR_1)) {
			newStars[0] = true;
			// Each new star is written to the store at once, so the recount below already sees it.
			PreferenceStore.setStarAchieved(levelID, ELevelStar.STAR_1, true);

		}

		if (activeStars[1] && !PreferenceStore.isStarAcheived(levelID, ELevelStar.STAR_2)) {
			newStars[1] = true;
			PreferenceStore.setStarAchieved(levelID, ELevelStar.STAR_2, true);
		}

		if (activeStars[2] && !PreferenceStore.isStarAcheived(levelID, ELevelStar.STAR_3)) {
			newStars[2] = true;
			PreferenceStore.setStarAchieved(levelID, ELevelStar.STAR_3, true);
		}

		// calculate star count
		int starCount = 0;
		// The total is recounted from the store, so it includes stars from earlier runs: STAR_1
		// from before plus STAR_2 now gives 2.
		if (PreferenceStore.isStarAcheived(levelID, ELevelStar.STAR_1)) {
			starCount++;
		}
		if (PreferenceStore.isStarAcheived(levelID, ELevelStar.STAR_2)) {
			starCount++;
		}
		if (PreferenceStore.isStarAcheived(levelID, ELevelStar.STAR_3)) {
			starCount++;
		}
		PreferenceStore.setStars(levelID, starCount);

		if (levelData.isStoryLevel()) {
			// Story levels pass the next ID to setMaxLevel, so finishing level 4 passes 5.
			game.setMaxLevel(getLevelID() + 1);
		}
	}

	public NetworkLevel getNetworkLevel() {
		return networkLevel;
	}

	@Override
	protected Color getAmbientLight() {
		// Computed once and cached, so later changes to the level data are not picked up. Each
		// channel is scaled by (1 - gamma): r 0.8 with gamma 0.25 gives 0.6, gamma 0 keeps the
		// color, gamma 1 gives black, and alpha is always 1.
		if (ambientColor == null) {
			float r = levelData.getAmbientColor().r - (levelData.getAmbientColor().r * levelData.getGamma());
			float g = levelData.getAmbientColor().g - (levelData.getAmbientColor().g * levelData.getGamma());
			float b = levelData.getAmbientColor().b - (levelData.getAmbientColor().b * levelData.getGamma());

			ambientColor = new Color(r, g, b, 1.0f);
		}

		return ambientColor;
	}
}
