/*
 * Adds accessors to the libGDX Screen contract for a level's ID, its type, its cell-code grid and
 * the matching grid of per-cell behaviors.
 */
package at.jalbelix.pufpuf.screen.editor;

import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.enums.ELevelType;

import com.badlogic.gdx.Screen;

import java.util.List;

public interface PufPufScreen extends Screen {
	public int getLevelID();

	public List<List<Integer>> getLevel();

	public List<List<Behavior>> getBehavior();

	public ELevelType getLevelType();
}
