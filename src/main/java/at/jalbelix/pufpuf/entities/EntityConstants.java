/*
 * Box2D collision filter bits. Each constant is a distinct single bit, so categories and masks can
 * be combined with bitwise OR.
 */
package at.jalbelix.pufpuf.entities;

public class EntityConstants {
	public static final short PHYSICS_ENTITY = 0x0001; // 1
	public static final short WORLD_ENTITY = 0x0002; // 2
	public static final short PLAYER_ENTITY = 0x0004; // 4
	public static final short BULLET_ENTITY = 0x0008; // 8
	public static final short LIGHT_ENTITY = 0x0010; // 16
	public static final short STATIC_OBSTACLES = 0x0020; // 32
	public static final short COLLECTABLE = 0x0040; // 64
	public static final short SPAWNER = 0x0080; // 128
}
