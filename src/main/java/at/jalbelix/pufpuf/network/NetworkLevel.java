/*
 * Holds one level parsed from the server reply: its name, level data, database id and score.
 * toString builds a list label that puts the score first and shortens long names depending on the
 * resolution. getStar reads PreferenceStore on every call and returns a gold or black small star
 * drawable, creating each of the six on first use and reusing it afterwards.
 */
package at.jalbelix.pufpuf.network;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.enums.ELevelStar;
import at.jalbelix.pufpuf.preferences.PreferenceStore;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**Level-Object for connecting to Server.
 * Has the name, data, db id and score of a level.
 */
public class NetworkLevel {	
	/**
	 * Added to the database id for star lookups, so a server level with id 5 is checked under
	 * 1005.
	 */
	public static final int ID_OFFSET = 1000;
	/**
	 * Name length limits for toString: the high limit when RESOLUTION_TYPE is 1, the low limit
	 * otherwise.
	 */
	public static final int MAX_CHARACTERS_OF_NAME_SHOWN_HIGH = 100;
	public static final int MAX_CHARACTERS_OF_NAME_SHOWN_LOW = 45;
	private String name;
	private String data;
	private int score;
	private long dbID;
	
	/**
	 * Each is built on first need in getStar and kept for this object's lifetime, one per star and
	 * state.
	 */
	private Drawable star1_no, star2_no, star3_no;
	private Drawable star1_yes, star2_yes, star3_yes;
	
	public NetworkLevel(String name, String data, long db_id, int score) {
		this.name = name;
		this.data = data;
		this.score = score;
		this.dbID = db_id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getData() {
		return data;
	}
	
	@Override
	public String toString() {
		int maxLength = PufPufGame.RESOLUTION_TYPE == 1 ? MAX_CHARACTERS_OF_NAME_SHOWN_HIGH : MAX_CHARACTERS_OF_NAME_SHOWN_LOW;
		// E.g. at low resolution, score 7 and a 50-character name give "[7] " plus the first 45
		// characters and "..."; names within the limit appear whole.
		return name.length() > maxLength ? "[" + getScore() + "] " + name.substring(0, maxLength) + "..." : "[" + getScore() + "] " + name;
	}
	
	/**@return Returns db id of level*/
	public long getDbID() {
		return dbID;
	}
	
	/**@return Returns score of level*/
	public int getScore() {
		return score;
	}
	
	public Drawable getStar(ELevelStar star) {
		Drawable result = null;
		switch (star) {
		case STAR_1:
			// The preference is read on every call, so a star earned after the black icon was
			// cached shows gold on the next call.
			if (PreferenceStore.isStarAcheived((int)dbID + ID_OFFSET, ELevelStar.STAR_1)) {
				if (star1_yes == null) {
					star1_yes = new Image(PufPufGame.getInstance().getAssetProvider().getTexture("starGold_Small")).getDrawable();
				}
				result = star1_yes;
			} else {
				if (star1_no == null) {
					star1_no = new Image(PufPufGame.getInstance().getAssetProvider().getTexture("starBlack_Small")).getDrawable();
				}
				result = star1_no;
			}
			break;
		case STAR_2:
			if (PreferenceStore.isStarAcheived((int)dbID + ID_OFFSET, ELevelStar.STAR_2)) {
				if (star2_yes == null) {
					star2_yes = new Image(PufPufGame.getInstance().getAssetProvider().getTexture("starGold_Small")).getDrawable();
				}
				result = star2_yes;
			} else {
				if (star2_no == null) {
					star2_no = new Image(PufPufGame.getInstance().getAssetProvider().getTexture("starBlack_Small")).getDrawable();
				}
				result = star2_no;
			}
			break;
		case STAR_3:
			if (PreferenceStore.isStarAcheived((int)dbID + ID_OFFSET, ELevelStar.STAR_3)) {
				if (star3_yes == null) {
					star3_yes = new Image(PufPufGame.getInstance().getAssetProvider().getTexture("starGold_Small")).getDrawable();
				}
				result = star3_yes;
			} else {
				if (star3_no == null) {
					star3_no = new Image(PufPufGame.getInstance().getAssetProvider().getTexture("starBlack_Small")).getDrawable();
				}
				result = star3_no;
			}
			break;
		}
		
		return result;
	}
}
