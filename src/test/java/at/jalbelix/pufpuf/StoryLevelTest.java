package at.jalbelix.pufpuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import at.jalbelix.pufpuf.actors.StarActor;
import at.jalbelix.pufpuf.data.Behavior;
import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.entities.BossCloudEntity;
import at.jalbelix.pufpuf.entities.CloudEntity;
import at.jalbelix.pufpuf.entities.CoinEntity;
import at.jalbelix.pufpuf.entities.PlayerEntity;
import at.jalbelix.pufpuf.entities.SpawnEntity;
import at.jalbelix.pufpuf.entities.WallEntity;
import at.jalbelix.pufpuf.entities.bullets.BulletEntity;
import at.jalbelix.pufpuf.enums.EAIType;
import at.jalbelix.pufpuf.enums.EBulletType;
import at.jalbelix.pufpuf.enums.EChestType;
import at.jalbelix.pufpuf.enums.ECloudType;
import at.jalbelix.pufpuf.enums.ECoinType;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.enums.ELevelStar;
import at.jalbelix.pufpuf.enums.ELevelType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.network.NetworkLevel;
import at.jalbelix.pufpuf.player.EAbility;
import at.jalbelix.pufpuf.player.PlayerData;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.AbstractGameScreen;
import at.jalbelix.pufpuf.screen.GameAnalyzer;
import at.jalbelix.pufpuf.screen.GameResult;
import at.jalbelix.pufpuf.screen.LevelSelectScreen;
import at.jalbelix.pufpuf.screen.OptionsScreen;
import at.jalbelix.pufpuf.screen.VictoryScreen;
import at.jalbelix.pufpuf.screen.editor.EditorLevelScreen;
import at.jalbelix.pufpuf.screen.editor.LevelData;
import at.jalbelix.pufpuf.screen.editor.LevelEntityID;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

/**
 * Story levels played through the real screens: level select, tutorials, the level, the victory and
 * game over screen and the pause menu. To win or lose, a test acts on the running level as a hit,
 * a coin pick-up or passing time does.
 */
public class StoryLevelTest {

	private static final String PLAY = "LevelScreen_Load_Level";
	private static final String START = "LevelScreen_Load";
	private static final String OKAY = "EDITOR_MENU_OKAY";
	private static final String NEXT = "VictoryScreen_Regular_Continue";
	private static final String RETRY = "VictoryScreen_TryAgain";
	private static final String SKY_GARDEN = "VictoryScreen_SkyGarden";

	private PufPufGame game;

	@Before
	public void setUp() throws Exception {
		// All tutorials are marked shown so levels start at once. A test that checks a tutorial
		// clears its flag.
		game = GameHarness.start();
		GameHarness.run(() -> {
			for (ELevelType type : ELevelType.values()) {
				PreferenceStore.setLevelTutorialShown(type, true);
			}
			return null;
		});
	}

	@Test
	public void levelOneStartsAfterItsTutorialTheFirstTimeAndAtOnceLater() throws Exception {
		GameHarness.run(() -> {
			// Cleared so this start shows the normal tutorial. The flag is set while the tutorial
			// shows, before Okay.
			PreferenceStore.setLevelTutorialShown(ELevelType.NORMAL, false);
			return null;
		});
		startFromLevelSelect(1, 1);
		assertNotNull(GameHarness.find(Label.class, text("LEVEL_TUTORIAL_NORMAL_TITLE")));
		assertTrue(PreferenceStore.isLevelTutorialShown(ELevelType.NORMAL));
		GameHarness.tapButton(text(OKAY));
		AbstractGameScreen first = awaitLevel(1);
		assertEquals(ELevelType.NORMAL, first.getLevelType());

		startFromLevelSelect(1, 1);
		// The second start skips the tutorial and builds a new level screen.
		assertNotSame(first, awaitLevel(1));
	}

	@Test
	public void winningANormalLevelShowsScoreCoinsAndStarsAndStoresThem() throws Exception {
		GameHarness.run(() -> {
			// Cleared so this run's score is a new high score, which pays 10 coins.
			resetLevel(1);
			return null;
		});
		startFromLevelSelect(1, 1);
		AbstractGameScreen level = awaitLevel(1);
		int coinsBefore = GameHarness.run(() -> game.getPlayerData().getCoins());
		hitAll(CloudEntity.class);
		finishStarfall();
		awaitEnabled(text(NEXT));

		int score = level.newHighScore;
		assertTrue(score > 0);
		assertEquals(String.valueOf(score), GameHarness.run(() -> labelAfter(text("VictoryScreen_Score"))));
		// Full health earns stars 1 and 2, 100 coins each; the new high score pays 10 coins more.
		assertArrayEquals(new boolean[] { true, true, false }, GameHarness.run(() -> starsShown()));
		// At least 100 for each of the two stars.
		int bonus = coinBonusShown();
		assertTrue(bonus >= 200);
		// Before + the shown bonus + 10 for the high score; with a bonus of 200 that is 210 more.
		assertEquals(coinsBefore + bonus + 10, (int) GameHarness.run(() -> game.getPlayerData().getCoins()));
		assertEquals(score, PreferenceStore.getHighscore(1));
		assertEquals(2, PreferenceStore.getStars(1));
		assertTrue(PreferenceStore.isStarAcheived(1, ELevelStar.STAR_2));
		assertFalse(PreferenceStore.isStarAcheived(1, ELevelStar.STAR_3));
		// Winning level 1 opens level 2.
		assertEquals(2, game.getMaxLevel());
	}

	@Test
	public void winningABossLevelUnlocksTheNextRow() throws Exception {
		String level5 = text("LevelScreen_Level") + " 5";
		// Progress at level 4, so Level 5 shows on the level select only after the boss is won.
		startFromLevelSelect(4, 4);
		assertEquals(ELevelType.BOSS, awaitLevel(4).getLevelType());
		hitAll(BossCloudEntity.class);
		finishStarfall();
		awaitEnabled(text(SKY_GARDEN));
		GameHarness.tapButton(text(SKY_GARDEN));
		GameHarness.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10);
		assertNotNull(GameHarness.find(Label.class, level5));
		assertEquals(5, game.getMaxLevel());
	}

	@Test
	public void losingShowsGameOverAndRetryStartsTheLevelAgain() throws Exception {
		startFromLevelSelect(1, 1);
		AbstractGameScreen level = ready(awaitLevel(1));
		GameHarness.run(() -> {
			// More than any hit points.
			level.getPlayer().updateHitPoints(-100000);
			return null;
		});
		GameHarness.waitFor(() -> game.getScreen() instanceof VictoryScreen, 10);
		assertNotNull(GameHarness.find(Label.class, text("VictoryScreen_GameOver")));
		GameHarness.tapButton(text(RETRY));
		AbstractGameScreen again = awaitLevel(1);
		assertNotSame(level, again);
		assertTrue(again.getPlayer().isAlive());
	}

	@Test
	public void eachLevelTypeIsWonByItsOwnRule() throws Exception {
		// Normal: the last cloud that counts.
		AbstractGameScreen normal = load(1);
		assertFalse(normal.isStarfallActive());
		hitAll(CloudEntity.class);
		GameHarness.waitFor(normal::isStarfallActive, 10);

		// Maze: every coin collected, also those a large coin drops.
		AbstractGameScreen maze = ready(load(2));
		assertFalse(maze.isStarfallActive());
		collectCoinsUntilWon();

		// Survival and bonus: their minute runs out.
		for (int id : new int[] { 3, 0 }) {
			AbstractGameScreen timed = load(id);
			advance(50);
			assertFalse(timed.isStarfallActive());
			advance(10);
			assertTrue(timed.isStarfallActive());
			assertTrue(timed.getPlayer().isAlive());
		}

		// Boss: the boss.
		AbstractGameScreen boss = load(4);
		assertFalse(boss.isStarfallActive());
		hitAll(BossCloudEntity.class);
		GameHarness.waitFor(boss::isStarfallActive, 10);
	}

	@Test
	public void aFullRowOpensItsChestWhichPlaysTheBonusLevel() throws Exception {
		GameHarness.run(() -> {
			// Three stars on levels 1 to 4 fill the first row, and its chest is still closed.
			for (int id = 1; id <= 4; id++) {
				PreferenceStore.setStars(id, 3);
			}
			PreferenceStore.setChestOpened(EChestType.T_1, false);
			PreferenceStore.getPreferences().putInteger("MAX_LEVEL", 1);
			return null;
		});
		GameHarness.toLevelSelect();
		// The chest's Open button is scrolled into view before the tap.
		GameHarness.tap(inView(buttons(text("LevelScreen_Open")).get(0)));
		assertEquals(ELevelType.BONUS, awaitLevel(0).getLevelType());
		assertTrue(PreferenceStore.getChestOpened(EChestType.T_1));

		// 61 s runs the bonus level's minute out in one frame.
		advance(61);
		finishStarfall();
		awaitEnabled(text(SKY_GARDEN));
		assertArrayEquals(new boolean[] { true, true, true }, GameHarness.run(() -> starsShown()));
		// A bonus level offers no retry.
		assertNull(GameHarness.find(TextButton.class, text(RETRY)));
		GameHarness.tapButton(text(SKY_GARDEN));
		GameHarness.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10);
		assertEquals(1, buttons(text("LevelScreen_Opened")).size());
	}

	@Test
	public void victoryScreenRetriesGoesToTheNextLevelAndBackToTheLevelSelect() throws Exception {
		GameHarness.run(() -> {
			resetLevel(5);
			// Only the maze tutorial should show next. Survival stays unshown to prove that only
			// the next level's tutorial is shown.
			PreferenceStore.setLevelTutorialShown(ELevelType.MAZE, false);
			PreferenceStore.setLevelTutorialShown(ELevelType.SURVIVAL, false);
			return null;
		});
		startFromLevelSelect(5, 5);
		AbstractGameScreen first = awaitLevel(5);
		hitAll(CloudEntity.class);
		finishStarfall();
		awaitEnabled(text(RETRY));
		GameHarness.tapButton(text(RETRY));

		AbstractGameScreen second = awaitLevel(5);
		assertNotSame(first, second);
		// The retry loads the level anew, as the game over screen's does, not the data the first run used.
		assertNotSame(first.getLevelData(), second.getLevelData());
		int coinsBefore = GameHarness.run(() -> {
			// This time the player also uses its skill three times, a new star.
			for (int i = 0; i < 3; i++) {
				second.getPlayer().incrementSkillUsageCounter();
			}
			return game.getPlayerData().getCoins();
		});
		hitAll(CloudEntity.class);
		finishStarfall();
		awaitEnabled(text(NEXT));
		// A replay pays the 10 coins of a new high score only when it beats the stored one.
		int paid = GameHarness.run(() -> game.getPlayerData().getCoins()) - coinsBefore - coinBonusShown();
		// With an equal or lower score, the replay pays nothing beyond the shown bonus.
		assertEquals(second.newHighScore > first.newHighScore ? 10 : 0, paid);

		// Level 6 is a maze: its tutorial comes first.
		GameHarness.tap(GameHarness.find(TextButton.class, text(NEXT)));
		GameHarness.waitFor(() -> call(() -> GameHarness.find(Label.class, text("LEVEL_TUTORIAL_MAZE_TITLE"))) != null, 10);
		assertTrue(PreferenceStore.isLevelTutorialShown(ELevelType.MAZE));
		assertFalse(PreferenceStore.isLevelTutorialShown(ELevelType.SURVIVAL));
		GameHarness.tapButton(text(OKAY));
		assertEquals(ELevelType.MAZE, ready(awaitLevel(6)).getLevelType());
		collectCoinsUntilWon();
		finishStarfall();
		awaitEnabled(text(SKY_GARDEN));
		GameHarness.tapButton(text(SKY_GARDEN));
		GameHarness.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10);
	}

	@Test
	public void pauseMenuOpensFromTheTopBandByDoubleTapOrLongPress() throws Exception {
		startFromLevelSelect(1, 1);
		AbstractGameScreen level = ready(awaitLevel(1));
		Vector2 band = GameHarness.run(() -> {
			// A point 35 units below the top. The projected y grows upward, so it is flipped to
			// the touch's downward y.
			Vector2 pos = level.getViewport().project(new Vector2(0, PufPufGame.HEIGHT / 2 - 35));
			return pos.set(pos.x, Gdx.graphics.getHeight() - pos.y);
		});
		GameHarness.run(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			// Two taps at once make the double tap.
			for (int i = 0; i < 2; i++) {
				input.touchDown((int) band.x, (int) band.y, 0, 0);
				input.touchUp((int) band.x, (int) band.y, 0, 0);
			}
			return null;
		});
		GameHarness.waitFor(() -> game.getScreen() instanceof OptionsScreen, 10);
		GameHarness.tapButton(text("OptionScreen_BackToGame"));
		GameHarness.waitFor(() -> game.getScreen() == level, 10);

		longPress(band);
		GameHarness.tapButton(text(RETRY));
		AbstractGameScreen again = ready(awaitLevel(1));
		assertNotSame(level, again);

		longPress(band);
		GameHarness.tapButton(text(SKY_GARDEN));
		GameHarness.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10);
	}

	@Test
	public void starsFollowTheRulesOfEachLevelType() throws Exception {
		AbstractGameScreen normal = ready(load(1));
		GameHarness.run(() -> {
			// Level 40 is the id of the results below; cleared so no star stored earlier counts.
			resetLevel(40);
			PlayerEntity player = normal.getPlayer();
			float max = game.getPlayerData().getMaxHitPoints();
			// An untouched player: all but the skill star, and no boss touched on a level without one.
			assertArrayEquals(new boolean[] { true, true, false }, stars(ELevelType.NORMAL, player));
			assertArrayEquals(new boolean[] { true, true, true }, stars(ELevelType.MAZE, player));
			assertArrayEquals(new boolean[] { true, true, true }, stars(ELevelType.SURVIVAL, player));
			assertArrayEquals(new boolean[] { true, false, false }, stars(ELevelType.BOSS, player));
			// Normal: 80 and 50 percent health left, three skill uses.
			player.updateHitPoints(-max * 0.3f);
			for (int i = 0; i < 3; i++) {
				player.incrementSkillUsageCounter();
			}
			assertArrayEquals(new boolean[] { false, true, true }, stars(ELevelType.NORMAL, player));
			// A further 30 % leaves 40 %, below 50, so star 2 goes too.
			player.updateHitPoints(-max * 0.3f);
			assertArrayEquals(new boolean[] { false, false, true }, stars(ELevelType.NORMAL, player));
			// Maze: no wall touched, at most 10, at most 20.
			WallEntity wall = entities(WallEntity.class).get(0);
			// 11 wall touches: over 10, at most 20, so only star 3 is left. With 10 more, 21 is
			// over 20 and no star is left.
			collide(player, wall, 11);
			assertArrayEquals(new boolean[] { false, false, true }, stars(ELevelType.MAZE, player));
			collide(player, wall, 10);
			assertArrayEquals(new boolean[] { false, false, false }, stars(ELevelType.MAZE, player));
			// Survival: the same bounds for clouds touched.
			collide(player, entities(CloudEntity.class).get(0), 10);
			assertArrayEquals(new boolean[] { false, true, true }, stars(ELevelType.SURVIVAL, player));
			// A star once achieved stays; a bonus level gives all three.
			PreferenceStore.setStarAchieved(40, ELevelStar.STAR_1, true);
			assertArrayEquals(new boolean[] { true, true, true }, stars(ELevelType.SURVIVAL, player));
			assertArrayEquals(new boolean[] { true, false, false }, stars(ELevelType.MAZE, player));
			resetLevel(40);
			assertArrayEquals(new boolean[] { true, true, true }, stars(ELevelType.BONUS, player));
			return null;
		});

		AbstractGameScreen bossLevel = ready(load(4));
		GameHarness.run(() -> {
			BossCloudEntity boss = bossLevel.getBosses().get(0);
			// Boss: the player never touched it, it hit a wall, it hit clouds five times.
			boss.collision(game, null, entities(WallEntity.class).get(0));
			for (int i = 0; i < 4; i++) {
				boss.increaseCloudCollisionCount();
			}
			assertArrayEquals(new boolean[] { true, true, false }, stars(ELevelType.BOSS, bossLevel.getPlayer()));
			boss.increaseCloudCollisionCount();
			// The fifth cloud hit earns star 3, and the player's touch takes star 1.
			boss.collision(game, null, bossLevel.getPlayer());
			assertArrayEquals(new boolean[] { false, true, true }, stars(ELevelType.BOSS, bossLevel.getPlayer()));
			return null;
		});
	}

	@Test
	public void aWonLocalLevelShowsItsStarsAndForgetsThemAfterwards() throws Exception {
		// A level of the editor's with only the player is won at once.
		LevelData data = new LevelData(null);
		// Row 7, column 14, with no cloud, so the level is won as soon as it runs.
		data.getLevel().get(7).set(14, LevelEntityID.PLAYER);
		play(data);
		finishStarfall();
		awaitEnabled(text("VictoryScreen_EditorLevel_Back"));
		assertArrayEquals(new boolean[] { true, true, false }, GameHarness.run(() -> starsShown()));
		// A local level's stars are not stored under its id.
		assertFalse(PreferenceStore.isStarAcheived(LevelData.CUSTOM_LEVEL_ID + NetworkLevel.ID_OFFSET, ELevelStar.STAR_1));
	}

	@Test
	public void spawnersBossesAndReturnedBulletsActOnTheirOwnSettings() throws Exception {
		LevelData data = maze();
		// A bullet spawner saved without settings.
		data.getLevel().get(2).set(3, LevelEntityID.SPAWNER_BULLETS_ICE);
		AbstractGameScreen level = play(data);
		// enableSkill changes the shared player data, so the abilities are copied and put back in
		// finally.
		boolean[] abilities = abilities().clone();
		try {
			SpawnEntity spawner = GameHarness.run(() -> entities(SpawnEntity.class).get(0));
			// A spawner with no settings still fires.
			GameHarness.waitFor(() -> call(() -> GameHarness.run(() -> bulletsOf(spawner))) > 0, 10);

			float[] found = GameHarness.run(() -> {
				PlayerEntity player = level.getPlayer();
				Vector2 at = player.getBody().getPosition().cpy();
				float side = at.x > 0 ? 1 : -1;
				// 5 s pass first, so the boss below appears well after the level started.
				level.render(5);
				// A boss that appears later, as a spawner's does, is due to attack 2 s after it appears.
				BossCloudEntity boss = level.createBossCloudEntity(new Behavior(400f, -1f, null, 0, 0,
						new boolean[] { true, false, false, false, false, false }), new Vector2(at.x + side * 4 - 2.56f, at.y - 1.6f));
				// 0.3 s after it appears, short of its 2 s, it must not have fired.
				for (int i = 0; i < 3; i++) {
					level.render(0.1f);
				}
				float early = bulletsOf(boss);

				// Confused, it gets a random push below 1.5 N, whatever another entity left in the shared vector.
				AbstractPoolableEntity.reusableVector2.set(50f, 50f);
				boss.getBody().setLinearVelocity(0, 0);
				// The pull of its last frame is spent, so the step below shows only the push.
				level.getWorld().clearForces();
				boss.setEntityStatus(EEntityStatus.CONFUSED, 5f);
				// 2 s on, the confused boss acts.
				boss.periodicTask(level.getElapsedTime() + 2);
				level.getWorld().step(1 / 60f, 6, 2);
				// Force from one 1/60 s step: mass × speed change × 60. A 1 kg body at 0.01 m/s
				// gives 0.6 N.
				float push = boss.getBody().getLinearVelocity().len() * boss.getBody().getMass() * 60;

				// A bulletproof player sends the boss's bullet back to the boss, whatever is in the shared vector.
				game.getPlayerData().enableSkill(20);
				at.set(player.getBody().getPosition());
				// Placed at the player, then a zero step registers the contact without moving
				// bodies.
				level.createBulletEntity(new Behavior(-1f, -1f, null, 0, 0, null), new Vector2(at.x - 0.16f, at.y - 0.16f), EBulletType.DAMAGE, boss, true);
				// Leftover pointing away from the boss, which the sent-back bullet must not
				// follow.
				AbstractPoolableEntity.reusableVector2.set(at.x - side * 4, at.y);
				level.getWorld().step(0, 6, 2);
				player.periodicTask(level.getElapsedTime());
				Vector2 aim = boss.getBody().getPosition().cpy().sub(at).nor();
				float back = 0;
				for (BulletEntity bullet : entities(BulletEntity.class)) {
					if (bullet.getCreator() == player) {
						// The cosine between the bullet's force and the way to the boss; 1 means
						// straight at the boss.
						back = bullet.getBehavior().forceApplied.cpy().nor().dot(aim);
					}
				}
				return new float[] { early, push, back };
			});
			assertEquals(0, found[0], 0);
			assertTrue("push " + found[1], found[1] < 1.5f);
			assertEquals(1, found[2], 0.01f);
		} finally {
			System.arraycopy(abilities, 0, abilities(), 0, abilities.length);
		}
	}

	@Test
	public void aContactsEndReachesItsOwnPairAndABulletHitsASensorOnEitherSide() throws Exception {
		boolean[] abilities = abilities().clone();
		try {
			// With TREASURER the level's coins sense the player.
			GameHarness.run(() -> {
				// Restored in finally together with the other abilities.
				game.getPlayerData().enableSkill(19);
				return null;
			});
			AbstractGameScreen level = play(maze());
			Object[] found = GameHarness.run(() -> {
				PlayerEntity player = level.getPlayer();
				Vector2 at = player.getBody().getPosition().cpy();
				// A bullet in the margin of a cloud's sensor, short of the cloud, hits it, also when
				// the contact lists the cloud second, as it does for a bullet made before the cloud.
				BulletEntity bullet = level.createBulletEntity(new Behavior(-1f, -1f, null, 0, 1, null), new Vector2(at.x, at.y + 2.5f),
						EBulletType.DAMAGE, player, true);
				CloudEntity cloud = level.createCloudEntity(null, new Vector2(at.x - 4, at.y + 2.5f), ECloudType.TYPE_4, EAIType.LEFT_RIGHT);
				Vector2 hit = bullet.getBody().getPosition();
				// Puts the cloud's right edge 0.05 left of the bullet's left edge: inside the
				// sensor margin, not touching the cloud.
				cloud.getBody().setTransform(hit.x - bullet.getWidthBox2D() / 2 - 0.05f - cloud.getWidthBox2D() / 2, hit.y, 0);
				// A zero step runs contact detection only.
				level.getWorld().step(0, 6, 2);
				float damage = cloud.getMaxHitPoints() - cloud.getHitPoints();

				// A coin that the player leaves is told so, though another coin's contact began since.
				CoinEntity right = level.createCoinEntity(null, new Vector2(at.x + 1.3f - 0.24f, at.y - 0.24f), ECoinType.Normal);
				level.getWorld().step(0, 6, 2);
				CoinEntity left = level.createCoinEntity(null, new Vector2(at.x - 1.3f - 0.24f, at.y - 0.24f), ECoinType.Normal);
				level.getWorld().step(0, 6, 2);
				// The right coin's contact ends after the left coin's began.
				right.getBody().setTransform(at.x + 4, at.y, 0);
				level.getWorld().step(0, 6, 2);
				return new Object[] { damage, inRange(right), inRange(left) };
			});
			assertTrue((Float) found[0] > 0);
			assertFalse((Boolean) found[1]);
			assertTrue((Boolean) found[2]);
		} finally {
			System.arraycopy(abilities, 0, abilities(), 0, abilities.length);
		}
	}

	// ---- helpers ----

	/** Plays a level made in the test, as the editor's Play does, and waits until the player can act. */
	private AbstractGameScreen play(LevelData data) throws Exception {
		GameHarness.toLevelSelect();
		GameHarness.run(() -> {
			game.loadEditorLevel(data, null, false);
			return null;
		});
		// The data's identity shows that the screen plays this level.
		GameHarness.waitFor(() -> game.getScreen() instanceof EditorLevelScreen && game.getGameScreen().getLevelData() == data, 10);
		return ready(game.getGameScreen());
	}

	/** A maze with the player in the middle that runs on while a coin in a corner is left. */
	private static LevelData maze() {
		LevelData data = new LevelData(null);
		data.setLevelType(ELevelType.MAZE);
		data.getLevel().get(7).set(14, LevelEntityID.PLAYER);
		// The corner coin keeps the maze from being won at once.
		data.getLevel().get(13).set(27, LevelEntityID.COIN_NORMAL);
		return data;
	}

	/** The live bullets the entity fired. */
	private static int bulletsOf(AbstractPoolableEntity creator) {
		int count = 0;
		for (BulletEntity bullet : entities(BulletEntity.class)) {
			if (bullet.getCreator() == creator && bullet.isAlive()) {
				count++;
			}
		}
		return count;
	}

	private static boolean inRange(CoinEntity coin) throws Exception {
		// The flag is private, so it is read through reflection.
		Field field = CoinEntity.class.getDeclaredField("isPlayerInRange");
		field.setAccessible(true);
		return field.getBoolean(coin);
	}

	/** The player data's abilities, which a test gains through enableSkill and puts back afterwards. */
	private boolean[] abilities() throws Exception {
		Field field = PlayerData.class.getDeclaredField("abilities");
		field.setAccessible(true);
		return (boolean[]) field.get(game.getPlayerData());
	}

	/** Clears the stored score and stars of one level. */
	private void resetLevel(int id) {
		PreferenceStore.setHighscore(id, 0);
		PreferenceStore.setStars(id, 0);
		for (ELevelStar star : ELevelStar.values()) {
			PreferenceStore.setStarAchieved(id, star, false);
		}
	}

	/** Shows the level select with the given progress, taps the level's Play and then Start. */
	private void startFromLevelSelect(int maxLevel, int id) throws Exception {
		GameHarness.run(() -> {
			PreferenceStore.getPreferences().putInteger("MAX_LEVEL", maxLevel);
			return null;
		});
		GameHarness.toLevelSelect();
		GameHarness.tap(inView(buttons(text(PLAY)).get(id - 1)));
		GameHarness.tapButton(text(START));
	}

	/** Loads a story level from the level select as its Play and chest buttons do. */
	private AbstractGameScreen load(int id) throws Exception {
		GameHarness.toLevelSelect();
		GameHarness.run(() -> {
			game.loadStoryLevel(id);
			return null;
		});
		return awaitLevel(id);
	}

	private AbstractGameScreen awaitLevel(int id) throws Exception {
		GameHarness.waitFor(() -> game.getScreen() instanceof EditorLevelScreen
				&& ((EditorLevelScreen) game.getScreen()).getLevelID() == id, 10);
		AbstractGameScreen level = game.getGameScreen();
		assertSame(level, game.getScreen());
		assertTrue(level.getLevelData().isStoryLevel());
		return level;
	}

	/** Waits until the level's title splash is over and the player can act. */
	private AbstractGameScreen ready(AbstractGameScreen level) throws Exception {
		GameHarness.waitFor(level::isReady, 15);
		return level;
	}

	/** The level's entities of a type, found through its physics world. */
	private static <E> List<E> entities(Class<E> type) {
		Array<Body> bodies = new Array<Body>();
		PufPufGame.getInstance().getGameScreen().getWorld().getBodies(bodies);
		List<E> found = new ArrayList<E>();
		for (Body body : bodies) {
			Object entity = body.getUserData();
			// Inactive bodies are left out.
			if (type.isInstance(entity) && body.isActive()) {
				found.add(type.cast(entity));
			}
		}
		return found;
	}

	/** Hits every live entity of the type with more than it can take. */
	private void hitAll(Class<? extends AbstractPoolableEntity> type) throws Exception {
		GameHarness.run(() -> {
			for (AbstractPoolableEntity entity : entities(type)) {
				entity.updateHitPoints(-100000);
			}
			return null;
		});
	}

	/** Collects coins as the player touching them does, until the maze is won. */
	private void collectCoinsUntilWon() throws Exception {
		GameHarness.waitFor(() -> call(() -> GameHarness.run(() -> {
			for (CoinEntity coin : entities(CoinEntity.class)) {
				// Repeats until won, since a large coin drops more coins.
				coin.collidedWithPlayer(game);
			}
			return game.getGameScreen().isStarfallActive();
		})), 15);
	}

	private void collide(PlayerEntity player, AbstractPoolableEntity other, int times) {
		for (int i = 0; i < times; i++) {
			player.collision(game, null, other);
		}
	}

	/** Lets the given game time pass in one frame of the running level. */
	private void advance(float seconds) throws Exception {
		GameHarness.run(() -> {
			game.getGameScreen().render(seconds);
			return null;
		});
	}

	/** Lets the starfall of a won level run out and waits for the victory screen. */
	private void finishStarfall() throws Exception {
		GameHarness.waitFor(() -> game.getGameScreen().isStarfallActive(), 10);
		// 31 s in one frame.
		advance(31);
		GameHarness.waitFor(() -> game.getScreen() instanceof VictoryScreen, 10);
	}

	/** Waits until the victory screen has counted score and stars and its buttons take taps. */
	private void awaitEnabled(String text) throws Exception {
		GameHarness.waitFor(() -> call(() -> {
			TextButton button = GameHarness.find(TextButton.class, text);
			// The victory screen's buttons take no touch until the count is done.
			return button != null && button.isTouchable();
		}), 20);
	}

	private boolean[] stars(ELevelType type, PlayerEntity player) {
		GameResult result = new GameResult(40, type, true, 0, 0, 0, 0, new boolean[3], true, null, null);
		return GameAnalyzer.getActiveStars(result, player);
	}

	/** The stars the victory screen shows as achieved, top to bottom. */
	private boolean[] starsShown() {
		List<StarActor> stars = new ArrayList<StarActor>();
		collect(GameHarness.stage().getRoot(), StarActor.class, null, stars);
		boolean[] shown = new boolean[stars.size()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = stars.get(i).isAchieved();
		}
		return shown;
	}

	/** The text of the label that follows the label with the given text, as in "Score: " 120. */
	private String labelAfter(String text) {
		List<Label> labels = new ArrayList<Label>();
		collect(GameHarness.stage().getRoot(), Label.class, null, labels);
		for (int i = 0; i < labels.size() - 1; i++) {
			if (labels.get(i).getText().toString().startsWith(text)) {
				return labels.get(i + 1).getText().toString();
			}
		}
		return null;
	}

	/** The coins the victory screen shows as won, its "+" label. */
	private int coinBonusShown() throws Exception {
		return GameHarness.run(() -> {
			List<Label> labels = new ArrayList<Label>();
			collect(GameHarness.stage().getRoot(), Label.class, null, labels);
			for (Label label : labels) {
				if (label.getText().toString().startsWith("+")) {
					// "+200" gives 200; trim drops the space after the sign.
					return Integer.parseInt(label.getText().toString().substring(1).trim());
				}
			}
			return null;
		});
	}

	/** Visible buttons with exactly this text, in the order of the screen. */
	private List<TextButton> buttons(String text) throws Exception {
		return GameHarness.run(() -> {
			List<TextButton> found = new ArrayList<TextButton>();
			collect(GameHarness.stage().getRoot(), TextButton.class, text, found);
			return found;
		});
	}

	private static <A extends Actor> void collect(Group group, Class<A> type, String text, List<A> found) {
		for (Actor child : group.getChildren()) {
			if (child.isVisible()) {
				// A text filter casts to TextButton, so text must be null unless type is
				// TextButton.
				if (type.isInstance(child) && (text == null || ((TextButton) child).getText().toString().equals(text))) {
					found.add(type.cast(child));
				}
				if (child instanceof Group) {
					collect((Group) child, type, text, found);
				}
			}
		}
	}

	/** Scrolls the actor's scroll pane to it, as a player drags the level list, and lets a frame pass. */
	private <A extends Actor> A inView(A actor) throws Exception {
		GameHarness.run(() -> {
			for (Actor parent = actor.getParent(); parent != null; parent = parent.getParent()) {
				if (parent instanceof ScrollPane) {
					ScrollPane pane = (ScrollPane) parent;
					Vector2 pos = actor.localToActorCoordinates(pane.getActor(), new Vector2());
					pane.scrollTo(pos.x, pos.y, actor.getWidth(), actor.getHeight(), true, true);
					// Applies the scroll at once, with no animation.
					pane.updateVisualScroll();
				}
			}
			return null;
		});
		GameHarness.run(() -> null);
		return actor;
	}

	/** Holds a touch at the position until the pause menu opens, then lifts it. */
	private void longPress(Vector2 pos) throws Exception {
		InputProcessor input = GameHarness.run(() -> {
			// Only the touch down runs here; waiting outside lets frames run until the press
			// counts as long.
			Gdx.input.getInputProcessor().touchDown((int) pos.x, (int) pos.y, 0, 0);
			return Gdx.input.getInputProcessor();
		});
		GameHarness.waitFor(() -> game.getScreen() instanceof OptionsScreen, 10);
		GameHarness.run(() -> input.touchUp((int) pos.x, (int) pos.y, 0, 0));
	}

	private static String text(String key) {
		return ChangeableText.getText(key);
	}

	/**
	 * Lets lambdas that cannot throw checked exceptions call code that can.
	 */
	private static <T> T call(Callable<T> call) {
		try {
			return call.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
