/*
 * Builds the story levels in code rather than from text: getLevelType maps an ID to its level
 * type, and getLevelData starts from an empty 15 by 29 LevelData, sets that type, places the
 * player and then stamps a fixed layout for the type. The private set helper writes a cell's code
 * and its behavior together, which keeps the two grids paired.
 */
package at.jalbelix.pufpuf.utilities;

import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.screen.editor.LevelData;
import at.jalbelix.pufpuf.screen.editor.LevelEntityID;

import com.badlogic.gdx.math.Vector2;

/**
 * Builds the story levels. Level 0 is the bonus level the chests open; from level 1 on the type
 * follows the rows of the level select: normal, maze, survival, boss.
 */
public class StoryLevelHelper {

	/**
	 * IDs cycle in fours from 1: 1 gives NORMAL, 2 MAZE, 3 SURVIVAL, 4 BOSS, 5 NORMAL again, and 8
	 * BOSS. A negative ID gives a negative remainder in Java, so -1 becomes (-2) % 4 = -2 and
	 * falls to NORMAL.
	 */
	public static ELevelType getLevelType(int id) {
		if (id == 0) {
			return ELevelType.BONUS;
		}
		switch ((id - 1) % 4) {
		case 1:
			return ELevelType.MAZE;
		case 2:
			return ELevelType.SURVIVAL;
		case 3:
			return ELevelType.BOSS;
		default:
			return ELevelType.NORMAL;
		}
	}

	/**
	 * A new LevelData on every call, as coins and spawners change their behaviors while a level runs.
	 */
	public static LevelData getLevelData(int id) {
		// Null text yields the empty grid with isStoryLevel() true; the type is set afterwards
		// because the text-less constructor leaves it at NORMAL.
		LevelData data = new LevelData(id, null);
		data.setLevelType(getLevelType(id));
		set(data, 1, 2, LevelEntityID.PLAYER, null);

		switch (data.getLevelType()) {
		case NORMAL:
			set(data, 6, 12, LevelEntityID.CLOUD1, null);
			set(data, 9, 20, LevelEntityID.CLOUD1, null);
			set(data, 4, 24, LevelEntityID.CLOUD3, null);
			set(data, 10, 7, LevelEntityID.CLOUD2, null);
			set(data, 3, 15, LevelEntityID.BLOCK_SMALL, null);
			set(data, 3, 16, LevelEntityID.BLOCK_MEDIUM, null);
			break;
		case MAZE:
			// Twelve small blocks across columns 8 to 19 on row 6.
			for (int col = 8; col < 20; col++) {
				set(data, 6, col, LevelEntityID.BLOCK_SMALL, null);
			}
			set(data, 3, 12, LevelEntityID.COIN_NORMAL, null);
			set(data, 9, 10, LevelEntityID.COIN_NORMAL, null);
			set(data, 11, 22, LevelEntityID.COIN_LARGE, null);
			set(data, 2, 25, LevelEntityID.COIN_NORMAL, null);
			break;
		case SURVIVAL:
			set(data, 10, 14, LevelEntityID.SPAWNER_CLOUD1, new Behavior(-1, 4f, new Vector2(0, 0), -1, 0, new boolean[6]));
			set(data, 11, 26, LevelEntityID.SPAWNER_BULLETS_DAMAGE, new Behavior(1, 3f, new Vector2(0, 0), 1, 0, new boolean[6], 0.25f));
			break;
		case BOSS:
			set(data, 4, 16, LevelEntityID.BOSS, null);
			set(data, 2, 8, LevelEntityID.BLOCK_SMALL, null);
			break;
		case BONUS:
			set(data, 10, 14, LevelEntityID.SPAWNER_COIN, new Behavior(-1, 1f, new Vector2(0, 0), -1, 0, new boolean[6]));
			set(data, 6, 8, LevelEntityID.COIN_GIANT, null);
			set(data, 6, 20, LevelEntityID.COIN_LARGE, null);
			break;
		default:
			break;
		}
		return data;
	}

	/**
	 * Row must be below 15 and column below 29, or the list calls throw. A null behavior clears
	 * any behavior left in that cell.
	 */
	private static void set(LevelData data, int row, int col, int code, Behavior behavior) {
		data.getLevel().get(row).set(col, code);
		data.getBehavior().get(row).set(col, behavior);
	}
}
