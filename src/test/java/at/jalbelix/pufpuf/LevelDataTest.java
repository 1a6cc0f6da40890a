/*
 * Checks LevelData's text form. A level is built in code with a type, a background, a player
 * modification, light settings and per-cell entity codes and behaviors. It is written with toJson,
 * read back through the String constructor, and compared field by field, including a second write
 * that must give the same text. A second test starts the game through GameHarness, reads an empty
 * text as an empty grid, and plays a written level on the render thread until its screen is ready.
 */
package at.jalbelix.pufpuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.data.EBackgroundType;
import at.jalbelix.pufpuf.entities.skills.ESkills;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.player.PlayerModification;
import at.jalbelix.pufpuf.screen.AbstractGameScreen;
import at.jalbelix.pufpuf.screen.editor.EditorLevelScreen;
import at.jalbelix.pufpuf.screen.editor.LevelData;
import at.jalbelix.pufpuf.screen.editor.LevelEntityID;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.Collections;

import org.junit.Test;

/**
 * The stored text of a level: what LevelData writes, it reads back to the same level.
 */
public class LevelDataTest {

	@Test
	public void writtenTextReadsBackToTheSameLevel() {
		// Built from a null text, then filled through setters and the grid lists, which are
		// indexed as row, then column.
		LevelData level = new LevelData((String) null);
		level.setLevelType(ELevelType.MAZE);
		level.setBackgroundType(EBackgroundType.CLEAR_WHITE);
		level.setAreBlocksBreakable(false);
		level.setModification(new PlayerModification(3, 150, 40, ESkills.ICE_AOE));
		level.setAmbientColor(new Color(0.2f, 0.4f, 0.6f, 1));
		level.setGamma(0.35f);
		// Six mixed attack flags, so a lost or shifted flag changes the array compared at the end.
		boolean[] attacks = { true, false, true, false, false, true };
		level.getLevel().get(0).set(0, LevelEntityID.PLAYER);
		level.getLevel().get(4).set(7, LevelEntityID.SPAWNER_BULLETS_ICE);
		// The arguments must come back as health 3, periodicTaskTime 2.5, forceApplied (1.5, -2),
		// count 4, friendFoeBit 1, these attacks and speedScale 0.75; the negative y checks that a
		// sign survives the text.
		level.getBehavior().get(4).set(7, new Behavior(3, 2.5f, new Vector2(1.5f, -2f), 4, 1, attacks, 0.75f));
		level.getLevel().get(14).set(28, LevelEntityID.BLOCK_SMALL);
		// A behavior given only a color, which reads back as this tintingColor, while the
		// spawner's stays null.
		level.getBehavior().get(14).set(28, new Behavior(new Color(1f, 0.5f, 0.25f, 1)));

		String text = level.toJson();
		assertFalse(text.contains("<br>"));
		LevelData read = new LevelData(text);

		assertFalse(read.isStoryLevel());
		assertEquals(ELevelType.MAZE, read.getLevelType());
		assertEquals(EBackgroundType.CLEAR_WHITE, read.getBackgroundType());
		assertFalse(read.getAreBlocksBreakable());
		assertEquals(new Color(0.2f, 0.4f, 0.6f, 1), read.getAmbientColor());
		assertEquals(0.35f, read.getGamma(), 0);
		PlayerModification modification = read.getModification();
		assertEquals(3, modification.getCollisionCount());
		assertEquals(150, modification.getHealth());
		assertEquals(40, modification.getEnergy());
		assertEquals(ESkills.ICE_AOE, modification.getSkill());
		// The whole grid of codes must match, not only the three cells set above.
		assertEquals(level.getLevel(), read.getLevel());
		// Cells that got no behavior, the player's among them, read back as null.
		assertNull(read.getBehavior().get(0).get(0));
		Behavior spawner = read.getBehavior().get(4).get(7);
		assertEquals(3, spawner.health, 0);
		assertEquals(2.5f, spawner.periodicTaskTime, 0);
		assertEquals(new Vector2(1.5f, -2f), spawner.forceApplied);
		assertEquals(4, spawner.count);
		assertEquals(1, spawner.friendFoeBit);
		assertEquals(0.75f, spawner.speedScale, 0);
		assertArrayEquals(attacks, spawner.attacks);
		assertNull(spawner.tintingColor);
		assertEquals(new Color(1f, 0.5f, 0.25f, 1), read.getBehavior().get(14).get(28).tintingColor);
		// Writing the read level again must give the same text, so reading loses nothing that
		// toJson writes.
		assertEquals(text, read.toJson());

		// No modification is written as "-1,-1,-1,-1" and read back as none.
		level.setModification(new PlayerModification());
		assertTrue(new LevelData(level.toJson()).getModification().isDefault());
	}

	@Test
	public void anEmptyTextIsAnEmptyLevelAndUnknownCellCodesAreIgnoredInPlay() throws Exception {
		// Loading a level needs the running game and its render thread, so the game is started and
		// put on the level select first.
		PufPufGame game = GameHarness.toLevelSelect();
		LevelData level = new LevelData("");
		assertEquals(LevelData.ROWS, level.getLevel().size());
		for (int row = 0; row < LevelData.ROWS; row++) {
			assertEquals(Collections.nCopies(LevelData.COLUMNS, LevelEntityID.NOTHING), level.getLevel().get(row));
			assertEquals(Collections.nCopies(LevelData.COLUMNS, null), level.getBehavior().get(row));
		}
		level.getLevel().get(1).set(2, LevelEntityID.PLAYER);
		level.getLevel().get(6).set(12, LevelEntityID.CLOUD1);
		// Two cells get raw numbers instead of named codes; 99 must come back from the text
		// unchanged.
		level.getLevel().get(3).set(5, 99);
		level.getLevel().get(8).set(20, 61);
		LevelData read = new LevelData(level.toJson());
		assertEquals(99, (int) read.getLevel().get(3).get(5));

		GameHarness.run(() -> {
			// loadEditorLevel builds screens and assets, so it runs on the render thread through
			// GameHarness.run.
			game.loadEditorLevel(read, null, false);
			return null;
		});
		AbstractGameScreen screen = game.getGameScreen();
		assertTrue(screen instanceof EditorLevelScreen && game.getScreen() == screen);
		// Counts and the player are read only once the screen reports ready, waiting at most 15
		// seconds.
		GameHarness.waitFor(screen::isReady, 15);
		// One cloud from the CLOUD1 cell at row 6, column 12, and a live player from row 1, column
		// 2, show the level plays despite the two number-set cells.
		assertEquals(1, screen.getAliveClouds());
		assertTrue(screen.getPlayer().isAlive());
		// Returns to the level select, so later tests don't start inside this level.
		GameHarness.toLevelSelect();
	}
}
