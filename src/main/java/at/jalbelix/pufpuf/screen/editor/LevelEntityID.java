/*
 * Names the integer cell codes that EditorLevelScreen.createLevel switches on to choose the entity
 * for each grid cell. They are static final int constants, which lets them serve as switch case
 * labels. A code with no case there, such as NOTHING, yields no entity.
 */
package at.jalbelix.pufpuf.screen.editor;

/**
 * These are the integer cell codes in level grids, and values must stay stable once levels are
 * saved. The codes are not contiguous: 0–19, 30–33, 40, 50–53 and 60.
 */
public class LevelEntityID {
	public final static int NOTHING = 0;
	public final static int BLOCK_SMALL = 1;
	public final static int BLOCK_MEDIUM = 2;
	public final static int BLOCK_LARGE = 3;
	public final static int COIN_NORMAL = 4;
	public final static int CLOUD1 = 5;
	public final static int CLOUD2 = 6;
	public final static int CLOUD3 = 7;
	public final static int CLOUD4 = 8;
	public final static int PLAYER = 9;
	public final static int BOSS = 10;
	public final static int SPAWNER_CLOUD1 = 11;
	public final static int SPAWNER_CLOUD2 = 12;
	public final static int SPAWNER_CLOUD3 = 13;
	public final static int SPAWNER_CLOUD4 = 14;
	public final static int SPAWNER_BOSS1 = 15;
	public final static int SPAWNER_COIN = 16;
	public final static int SPAWNER_BULLETS_ICE = 17;
	public final static int SPAWNER_BULLETS_DAMAGE = 18;
	public final static int SPAWNER_BULLETS_POISON = 19;
	public final static int COIN_LARGE = 30;
	public final static int COIN_GIANT = 31;
	public final static int SPAWNER_COIN_LARGE = 32;
	public final static int SPAWNER_COIN_GIANT = 33;
	/**
	 * The same cloud as CLOUD4, but createLevel gives it TOP_BOTTOM movement instead of
	 * LEFT_RIGHT; SPAWNER_CLOUD4_2 spawns this variant.
	 */
	public final static int CLOUD4_2 = 40;
	public final static int BLOCK1_BOTTOM_LEFT = 50;
	public final static int BLOCK1_BOTTOM_RIGHT = 51;
	public final static int BLOCK1_TOP_RIGHT = 52;
	public final static int BLOCK1_TOP_LEFT = 53;
	public final static int SPAWNER_CLOUD4_2 = 60;
}
