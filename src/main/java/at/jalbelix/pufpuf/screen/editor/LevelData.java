/*
 * Holds one level as a grid of entity codes, a behavior grid of the same shape and a few settings,
 * and converts all of it to and from a compact json text. The constructor either builds an empty
 * 15 by 29 grid or parses the text, filling missing keys with the field defaults, then pads the
 * behavior grid so every level cell has a behavior slot. toJson writes the same keys back, and
 * packs the player modification, ambient colour and each behavior as comma-separated strings that
 * readModification, readFloats and readBehavior read back. The grid getters hand out the live
 * lists, so StoryLevelHelper and the editor change cells in place and toJson sees those changes.
 */
package at.jalbelix.pufpuf.screen.editor;

import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.data.EBackgroundType;
import at.jalbelix.pufpuf.entities.skills.ESkills;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.player.PlayerModification;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One level: a grid of LevelEntityID codes (row 0 at the bottom), a behavior grid of the same shape,
 * and the level settings. It is stored as json text (custom levels, the level server); story levels
 * are built by StoryLevelHelper and are the only ones that answer isStoryLevel() true.
 */
public class LevelData {
	/** Levels that are not story levels share this ID; no story level and no network level (id + 1000) uses its keys. */
	public static final int CUSTOM_LEVEL_ID = -1;

	/**
	 * Only the empty level built from null or blank text uses these sizes; a parsed level keeps
	 * whatever row and column counts its text holds.
	 */
	public static final int COLUMNS = 29;
	public static final int ROWS = 15;

	private final boolean storyLevel;
	private final int id;
	private ELevelType levelType = ELevelType.NORMAL;
	private EBackgroundType backgroundType = EBackgroundType.DEFAULT;
	private boolean blocksBreakable = true;
	private PlayerModification modification = new PlayerModification();
	private Color ambientColor = new Color(1, 1, 1, 1);
	/**
	 * Zero both as the field default and when the text has no gamma key.
	 */
	private float gamma;
	/**
	 * Indexed as level.get(row).get(col); the constructor gives every row of behavior at least as
	 * many cells as the matching row here.
	 */
	private List<List<Integer>> level = new ArrayList<List<Integer>>();
	/**
	 * A null cell means the entity at that position has no behavior; toJson writes it as json
	 * null.
	 */
	private List<List<Behavior>> behavior = new ArrayList<List<Behavior>>();

	/**
	 * Reads a level from its stored text; null or empty text gives an empty level.
	 */
	public LevelData(String json) {
		// Every level read through this constructor shares CUSTOM_LEVEL_ID and answers
		// isStoryLevel() false.
		this(CUSTOM_LEVEL_ID, json, false);
	}

	/**
	 * A story level with the given ID, read from its text.
	 */
	public LevelData(int storyLevelID, String json) {
		this(storyLevelID, json, true);
	}

	private LevelData(int id, String json, boolean storyLevel) {
		this.id = id;
		this.storyLevel = storyLevel;

		// Trimming makes whitespace-only text count as empty too, so "   " also gives the empty
		// grid of NOTHING codes with null behaviors.
		if (json == null || json.trim().isEmpty()) {
			for (int row = 0; row < ROWS; row++) {
				level.add(new ArrayList<Integer>());
				behavior.add(new ArrayList<Behavior>());
				for (int col = 0; col < COLUMNS; col++) {
					level.get(row).add(LevelEntityID.NOTHING);
					behavior.get(row).add(null);
				}
			}
			// Returning here keeps every setting at its field default: NORMAL type, DEFAULT
			// background, breakable blocks, a new PlayerModification, white ambient light and
			// gamma 0.
			return;
		}

		// Nothing here catches parse or format errors, so malformed text or a bad value makes the
		// constructor throw.
		JsonValue root = new JsonReader().parse(json);
		// A missing key falls back to the field's current default, while a name that is not an
		// ELevelType constant makes valueOf throw.
		levelType = ELevelType.valueOf(root.getString("type", levelType.name()));
		backgroundType = EBackgroundType.valueOf(root.getString("background", backgroundType.name()));
		blocksBreakable = root.getBoolean("breakable", blocksBreakable);
		modification = readModification(root.getString("player", PlayerModification.getDefaultSerializationString()));
		// The text needs at least three comma-separated numbers; only the first three are used and
		// alpha is always 1, so "0.5,0.5,1" gives Color(0.5, 0.5, 1, 1).
		float[] ambient = readFloats(root.getString("ambient", "1,1,1"));
		ambientColor = new Color(ambient[0], ambient[1], ambient[2], 1);
		gamma = root.getFloat("gamma", 0);

		// getChild yields the first row of the "level" array, or null when the key is missing,
		// which leaves zero rows. Rows may differ in length because each one takes as many cells
		// as its array holds.
		for (JsonValue row = root.getChild("level"); row != null; row = row.next) {
			List<Integer> cells = new ArrayList<Integer>();
			for (JsonValue cell = row.child; cell != null; cell = cell.next) {
				cells.add(cell.asInt());
			}
			level.add(cells);
		}
		for (JsonValue row = root.getChild("behavior"); row != null; row = row.next) {
			List<Behavior> cells = new ArrayList<Behavior>();
			for (JsonValue cell = row.child; cell != null; cell = cell.next) {
				// A json null stays a null behavior; any other cell must be a string in the layout
				// readBehavior expects.
				cells.add(cell.isNull() ? null : readBehavior(cell.asString()));
			}
			behavior.add(cells);
		}
		// A missing behavior cell is an entity without behavior, so both grids have the same shape.
		for (int row = 0; row < level.size(); row++) {
			// Behavior rows beyond the level's row count are kept as they are. For example, a
			// level row of 3 cells whose behavior row has 1 cell gets two nulls appended.
			if (behavior.size() <= row) {
				behavior.add(new ArrayList<Behavior>());
			}
			while (behavior.get(row).size() < level.get(row).size()) {
				behavior.get(row).add(null);
			}
		}
	}

	/**
	 * The text that LevelData(String) reads back to the same level.
	 */
	public String toJson() {
		// Keys go out in the order type, background, breakable, player, ambient, gamma, level,
		// behavior. The editor tests compare stored levels with this text string for string, so a
		// change of order or number format changes which texts count as equal.
		StringBuilder json = new StringBuilder();
		json.append("{\"type\":\"").append(levelType.name());
		json.append("\",\"background\":\"").append(backgroundType.name());
		json.append("\",\"breakable\":").append(blocksBreakable);
		json.append(",\"player\":\"").append(writeModification(modification));
		// Alpha is not written. StringBuilder prints floats such as 1 as "1.0", which readFloats
		// parses back.
		json.append("\",\"ambient\":\"").append(ambientColor.r).append(',').append(ambientColor.g).append(',').append(ambientColor.b);
		json.append("\",\"gamma\":").append(gamma);
		json.append(",\"level\":[");
		for (int row = 0; row < level.size(); row++) {
			// Rows are comma-joined arrays, so two rows of two empty cells print as [[0,0],[0,0]]
			// when NOTHING is 0.
			json.append(row > 0 ? ",[" : "[");
			for (int col = 0; col < level.get(row).size(); col++) {
				json.append(col > 0 ? "," : "").append(level.get(row).get(col));
			}
			json.append(']');
		}
		json.append("],\"behavior\":[");
		for (int row = 0; row < behavior.size(); row++) {
			json.append(row > 0 ? ",[" : "[");
			for (int col = 0; col < behavior.get(row).size(); col++) {
				Behavior cell = behavior.get(row).get(col);
				// Each behavior's serialize() output is wrapped in quotes so it reads back as a
				// json string.
				json.append(col > 0 ? "," : "").append(cell == null ? "null" : "\"" + cell.serialize() + "\"");
			}
			json.append(']');
		}
		return json.append("]}").toString();
	}

	/**
	 * Reads what Behavior.serialize() writes.
	 */
	public static Behavior readBehavior(String serialized) {
		// Fixed positions: 0 to 6 go into the Behavior constructor (2 and 3 as a vector, 4 and 5
		// as ints), 7 to 12 are attack flags, and 13 to 15 are the tint's red, green and blue. The
		// text needs at least 14 numbers, or 16 when position 13 is not negative.
		float[] v = readFloats(serialized);
		boolean[] attacks = new boolean[6];
		for (int i = 0; i < attacks.length; i++) {
			// Only an exact 1 sets a flag; 0, 0.5 or 2 all leave it false.
			attacks[i] = v[7 + i] == 1;
		}
		// The casts truncate toward zero, so 2.9 becomes 2.
		Behavior behavior = new Behavior(v[0], v[1], new Vector2(v[2], v[3]), (int) v[4], (int) v[5], attacks, v[6]);
		// A negative value at position 13 means no tint, which leaves the field untouched;
		// otherwise the tint is opaque.
		if (v[13] >= 0) {
			behavior.tintingColor = new Color(v[13], v[14], v[15], 1);
		}
		return behavior;
	}

	/**
	 * Collision count, health, energy and the skill's name, -1 for unchanged values.
	 */
	public static String writeModification(PlayerModification modification) {
		// For example, values 2, 5 and -1 with no skill give "2,5,-1,-1"; readModification turns
		// that text back into an equal modification.
		return modification.getCollisionCount() + "," + modification.getHealth() + "," + modification.getEnergy() + ","
				+ (modification.getSkill() == null ? "-1" : modification.getSkill().name());
	}

	/**
	 * Needs at least four comma-separated parts, trimmed before parsing. The text "-1" in the
	 * fourth part gives a null skill; any other text must be an ESkills name or valueOf throws.
	 */
	public static PlayerModification readModification(String serialized) {
		String[] v = serialized.split(",");
		return new PlayerModification(Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()),
				v[3].trim().equals("-1") ? null : ESkills.valueOf(v[3].trim()));
	}

	/**
	 * Empty text splits into one empty part, which makes parseFloat throw a NumberFormatException.
	 */
	private static float[] readFloats(String serialized) {
		String[] parts = serialized.split(",");
		float[] values = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Float.parseFloat(parts[i].trim());
		}
		return values;
	}

	public boolean isStoryLevel() {
		return storyLevel;
	}

	public int getID() {
		return id;
	}

	public ELevelType getLevelType() {
		return levelType;
	}

	public void setLevelType(ELevelType levelType) {
		this.levelType = levelType;
	}

	/**
	 * The live grid, not a copy; writes through it show up in toJson.
	 */
	public List<List<Integer>> getLevel() {
		return level;
	}

	/**
	 * The live grid as well, so a caller that sets a cell here should keep it in step with the
	 * same cell of getLevel().
	 */
	public List<List<Behavior>> getBehavior() {
		return behavior;
	}

	public EBackgroundType getBackgroundType() {
		return backgroundType;
	}

	public void setBackgroundType(EBackgroundType backgroundType) {
		this.backgroundType = backgroundType;
	}

	public boolean getAreBlocksBreakable() {
		return blocksBreakable;
	}

	public void setAreBlocksBreakable(boolean blocksBreakable) {
		this.blocksBreakable = blocksBreakable;
	}

	public PlayerModification getModification() {
		return modification;
	}

	public void setModification(PlayerModification modification) {
		this.modification = modification;
	}

	public Color getAmbientColor() {
		return ambientColor;
	}

	public void setAmbientColor(Color ambientColor) {
		this.ambientColor = ambientColor;
	}

	public float getGamma() {
		return gamma;
	}

	public void setGamma(float gamma) {
		this.gamma = gamma;
	}
}
