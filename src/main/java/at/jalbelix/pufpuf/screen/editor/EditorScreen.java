package at.jalbelix.pufpuf.screen.editor;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.screen.AbstractGameScreen;
import at.jalbelix.pufpuf.screen.GameResult;
import at.jalbelix.pufpuf.utilities.EEditorBackgroundUIElement;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

/**
 * The level editor. Completed by the issue "Level editor: EditorScreen".
 */
public class EditorScreen extends AbstractGameScreen {
	public static String LAST_LEVEL_NAME;

	public EditorScreen(PufPufGame game, String level) {
		super(game);
		this.levelData = new LevelData(level);
	}

	public boolean isShowColorSelector() {
		return false;
	}

	public void showEditorDialogGame() {
	}

	public void showEditorDialogEdit() {
	}

	public void showEditorDialogOptions() {
	}

	public void tappedEntity(AbstractPoolableEntity entity, Vector2 pos) {
	}

	public void longPressedEntity(AbstractPoolableEntity entity) {
	}

	public void setSelectedBackgroundUIElement(EEditorBackgroundUIElement element) {
	}

	@Override
	public int getLevelID() {
		return levelData.getID();
	}

	@Override
	public List<List<Integer>> getLevel() {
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
	protected GameResult updateGameResult() {
		return null;
	}
}
