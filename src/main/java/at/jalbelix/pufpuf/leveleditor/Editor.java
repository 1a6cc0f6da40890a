package at.jalbelix.pufpuf.leveleditor;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.math.Vector2;

public class Editor {
	private static int GRID_SIZE = 64;
	/**
	 * Both position methods return this one shared vector, so a caller must copy the result before
	 * calling either method again or the earlier value is overwritten.
	 */
	private static Vector2 reusableVector2 = new Vector2();
	
	/**Returns a Vector2 with the correct position (in pixel) for the grid based on x and y grid element.
	 * @param x Grid element to position on x axis
	 * @param y Grid element to position on y axis
	 * @param blockHeight Height subtracted from the y position
	 * @return Vector2 with position (in pixel) of the grid element for the whole level
	 */
	public static Vector2 getEntityPosition(float x, float y, float blockHeight) {
		// Integer division when RESOLUTION_TYPE is an int: with GRID_SIZE 64 and RESOLUTION_TYPE 2
		// one cell is 32 pixels, and a type that does not divide 64 drops the remainder.
		float cellSize = GRID_SIZE/PufPufGame.RESOLUTION_TYPE;
		// Grid column 0 starts one cell left of the bordered edge, so column 1 is the first cell
		// inside the border.
		float startX = -PufPufGame.WIDTH/2 - cellSize + PufPufGame.BORDER_OFFSET;
		float startY = -PufPufGame.HEIGHT/2 + PufPufGame.BORDER_OFFSET;
		float posX = startX + cellSize * x;
		// The block height is subtracted, so larger blocks sit lower for the same grid row.
		float posY = startY - blockHeight + cellSize * y;
		return reusableVector2.set(posX, posY);
	}
	
	/**Same as getEntityPosition, but converted to Box2D units.*/
	public static Vector2 getEntityWorldPosition(float x, float y, int regionHeight) {
		float cellSize = GRID_SIZE/PufPufGame.RESOLUTION_TYPE;
		float startX = -PufPufGame.WIDTH/2 - cellSize + PufPufGame.BORDER_OFFSET;
		float startY = -PufPufGame.HEIGHT/2 + PufPufGame.BORDER_OFFSET;
		// Same pixel formula as getEntityPosition, converted only after the pixel value is
		// complete.
		float posX = Utility.convertToBox2DUnits(startX + cellSize * x);
		float posY = Utility.convertToBox2DUnits(startY - regionHeight + cellSize * y);
		return reusableVector2.set(posX, posY);
	}
}
