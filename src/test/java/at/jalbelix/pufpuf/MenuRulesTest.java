/*
 * Tests the rules behind the menus directly, without tapping. It covers coin updates and their
 * events, skills read from the preferences into a new PlayerData, skill point and skill node
 * prices, hero unlocks from the highest level reached, the one-time release update, the stored
 * language and the image share output. Every test works on the one running game from GameHarness
 * and changes the shared preferences. So most steps run on the render thread through
 * GameHarness.run and first set the stored values they rely on, such as coins through setCoins.
 */
package at.jalbelix.pufpuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.jalbelix.pufpuf.data.SkillNode;
import at.jalbelix.pufpuf.enums.ESkinType;
import at.jalbelix.pufpuf.player.EAbility;
import at.jalbelix.pufpuf.player.EPlayerDataEvent;
import at.jalbelix.pufpuf.player.IPlayerDataEventListener;
import at.jalbelix.pufpuf.player.PlayerData;
import at.jalbelix.pufpuf.preferences.PreferenceStore;

import com.badlogic.gdx.math.Vector2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The rules under the menus: coins and skills in PlayerData, hero unlocks, the language locale and
 * the image share.
 */
public class MenuRulesTest {

	@Test
	public void coinsAreStoredAnnouncedAndNotClamped() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		List<EPlayerDataEvent> events = new ArrayList<EPlayerDataEvent>();
		// Collects each event in order; it is removed again inside the same run, so it hears no
		// other test.
		IPlayerDataEventListener listener = events::add;
		GameHarness.run(() -> {
			// Starting from 0, the sum 0 + 300 - 500 = -200 shows that coins may go below zero.
			setCoins(0);
			game.getPlayerData().registerEventListener(listener);
			game.getPlayerData().updateCoins(300);
			game.getPlayerData().updateCoins(-500);
			game.getPlayerData().removeEventListener(listener);
			return null;
		});
		assertEquals(-200, PreferenceStore.getCoinAmount());
		// A fresh PlayerData reads the same -200 from the preferences.
		assertEquals(-200, new PlayerData(game, 500, 50, null).getCoins());
		// One COINS event for each of the two updates.
		assertEquals(List.of(EPlayerDataEvent.COINS, EPlayerDataEvent.COINS), events);
	}

	@Test
	public void storedSkillsStrengthenEveryNewPlayer() throws Exception {
		PufPufGame game = GameHarness.start();
		PlayerData player = GameHarness.run(() -> {
			// Enables exactly skills 1, 2, 7, 13 and 19 of 1 to 23 and turns every other off, so
			// settings left by other tests can't change the totals.
			for (int i = 1; i <= 23; i++) {
				PreferenceStore.setSkillEnabled(i, i == 1 || i == 2 || i == 7 || i == 13 || i == 19);
			}
			// The skills are stored before this PlayerData is made, and the checks below depend on
			// that.
			return new PlayerData(game, 500, 50, null);
		});
		// From 500 and 50, the enabled skills give 605 hit points, 55 energy and a 1.2 skill
		// modifier; TREASURER is usable and BLOOD_PACT is not.
		assertEquals(605, player.getMaxHitPoints());
		assertEquals(55f, player.getMaxEnergyPoints(), 0f);
		assertEquals(1.2f, player.getSkillModifier(), 0.0001f);
		assertTrue(player.canUseAbility(EAbility.TREASURER));
		assertFalse(player.canUseAbility(EAbility.BLOOD_PACT));
	}

	@Test
	public void skillPointNeedsHundredCoinsButCostsTwoHundredFifty() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		PlayerData player = GameHarness.run(() -> {
			// 100 coins are enough to buy, yet the buy takes 250: 100 - 250 = -150.
			setCoins(100);
			return new PlayerData(game, 500, 50, null);
		});
		int points = PreferenceStore.getSkillCount();
		assertTrue(GameHarness.run(() -> player.buySkillPoint()));
		assertEquals(-150, PreferenceStore.getCoinAmount());
		assertEquals(points + 1, PreferenceStore.getSkillCount());
		// At -150 a second buy is refused, and the coins stay at -150.
		assertFalse(GameHarness.run(() -> player.buySkillPoint()));
		assertEquals(-150, PreferenceStore.getCoinAmount());
	}

	@Test
	public void skillUnlocksOnlyAfterAllItsParentsAndCosts250PerPoint() throws Exception {
		PufPufGame game = GameHarness.start();
		// SkillNode needs the game, so the nodes are made on the render thread; the rest of the
		// test only links them and changes their lock state.
		SkillNode[] nodes = GameHarness.run(() -> new SkillNode[] { node(game, 1), node(game, 2), node(game, 3) });
		// Node 3 gets two parents and can be unlocked only once both of them are unlocked.
		nodes[2].addParent(nodes[0]);
		nodes[2].addParent(nodes[1]);
		assertTrue(nodes[0].canBeUnlocked());
		nodes[0].setLocked(false);
		assertFalse(nodes[2].canBeUnlocked());
		nodes[1].setLocked(false);
		assertTrue(nodes[2].canBeUnlocked());
		// 750 is 3 points at 250 each, the 3 passed in node().
		assertEquals(750, nodes[2].getCost());
	}

	@Test
	public void passingLevelsEightSixteenAndTwentyFourUnlocksHeroesAndProgressNeverDrops() throws Exception {
		PufPufGame game = GameHarness.start();
		GameHarness.run(() -> {
			// Progress starts at 1 with heroes 2 to 4 locked; setMaxLevel(8) then unlocks nothing.
			PreferenceStore.getPreferences().putInteger(PreferenceStore.MAX_LEVEL, 1);
			skins(false, false, false);
			game.setMaxLevel(8);
			return null;
		});
		assertEquals("false false false", skins());
		GameHarness.run(() -> {
			// Reaching 9, past level 8, unlocks the second hero only.
			game.setMaxLevel(9);
			return null;
		});
		assertEquals("true false false", skins());
		GameHarness.run(() -> {
			// A lower value is ignored, so the maximum stays 9.
			game.setMaxLevel(5);
			return null;
		});
		assertEquals(9, game.getMaxLevel());
		// One big step unlocks both later heroes at once.
		GameHarness.run(() -> {
			game.setMaxLevel(25);
			return null;
		});
		assertEquals("true true true", skins());
		GameHarness.run(() -> {
			// Removes the stored maximum, so later tests start without it.
			PreferenceStore.getPreferences().remove(PreferenceStore.MAX_LEVEL);
			return null;
		});
	}

	@Test
	public void releaseUpdatePaysOnceForHeroesOfTheOldRulesAndUnlocksByLevel() throws Exception {
		PufPufGame game = GameHarness.toLevelSelect();
		// releaseUpdateCheck1 is private, so it is called by reflection.
		Method check = PufPufGame.class.getDeclaredMethod("releaseUpdateCheck1");
		check.setAccessible(true);
		GameHarness.run(() -> {
			setCoins(0);
			// The old state: heroes 2 and 3 owned, hero 4 not, 0 coins, level 25 reached and the
			// check not yet done.
			skins(true, true, false);
			PreferenceStore.getPreferences().putInteger(PreferenceStore.MAX_LEVEL, 25);
			PreferenceStore.setReleaseUpdateCheck1Done(false);
			check.invoke(game);
			// Called twice; the 6000 coins checked below show that the second call adds nothing
			// once the done flag is set.
			check.invoke(game);
			PreferenceStore.getPreferences().remove(PreferenceStore.MAX_LEVEL);
			return null;
		});
		assertEquals(6000, PreferenceStore.getCoinAmount());
		// Hero 4 comes from the level reached, so all three heroes are available afterwards.
		assertEquals("true true true", skins());
		assertTrue(PreferenceStore.releaseUpdateCheck1Done());
	}

	@Test
	public void languageLocaleIsReadBackAndOnlyGermanHasItsOwnTexts() throws Exception {
		PufPufGame game = GameHarness.start();
		String[] read = GameHarness.run(() -> {
			String[] result = new String[4];
			// The first read stores the system's language, also from a locale with a country, and
			// answers what later reads answer.
			Locale system = Locale.getDefault();
			// The default locale is set to Germany and put back in finally, so other tests keep
			// the system's locale.
			Locale.setDefault(Locale.GERMANY);
			try {
				// An empty stored value counts as not yet stored, so the next read takes it from
				// the default locale.
				PreferenceStore.getPreferences().putString("Language_Locale", "");
				Locale first = PreferenceStore.getLanguageLocale();
				result[0] = PreferenceStore.getPreferences().getString("Language_Locale") + ">" + first + ">" + PreferenceStore.getLanguageLocale();
			} finally {
				Locale.setDefault(system);
			}
			int i = 1;
			for (String language : new String[] { "de", "fr", "es" }) {
				PreferenceStore.setLanguageLocale(new Locale(language));
				result[i++] = PreferenceStore.getLanguageLocale().getLanguage() + ">" + game.getLanguage();
			}
			PreferenceStore.setLanguageLocale(Locale.ENGLISH);
			return result;
		});
		// The stored value, the first answer and a later answer are all de: the language without
		// the country.
		assertEquals("de>de>de", read[0]);
		assertEquals("de>de", read[1]);
		// French and Spanish are stored as chosen, but the game's language for texts and images
		// falls back to en.
		assertEquals("fr>en", read[2]);
		assertEquals("es>en", read[3]);
	}

	@Test
	public void sharedImageGoesToTheHostAsMessageAndPath() throws Exception {
		PufPufGame game = GameHarness.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Standard output is captured during the share and restored in finally, even if the share
		// fails.
		System.setOut(new PrintStream(out, true));
		try {
			GameHarness.run(() -> {
				game.socialMediaShareImage("My level");
				return null;
			});
		} finally {
			System.setOut(stdout);
		}
		// The host prints one line with the image path and the quoted message; the path must end
		// in .png.
		Matcher share = Pattern.compile("Share stand-in: image (.*\\.png) with \"My level\"\\R").matcher(out.toString());
		assertTrue(out.toString(), share.matches());
		File image = new File(share.group(1));
		// The image must exist for delete to succeed; its folder is deleted after it, which works
		// only if the folder is empty.
		assertTrue(image.delete());
		image.getParentFile().delete();
	}

	private static SkillNode node(PufPufGame game, int id) {
		// Each node holds 3 points of the health skill with fixed texts; only the id differs.
		return new SkillNode(id, "Skill_Health", new Vector2(), 3, "title", "description", game);
	}

	private static void setCoins(int coins) {
		// Adds the difference to the stored amount; for example, 1000 stored and 100 wanted adds
		// -900.
		PreferenceStore.updateCoinAmount(coins - PreferenceStore.getCoinAmount());
	}

	private static void skins(boolean second, boolean third, boolean fourth) {
		PreferenceStore.setSkinAvailable(ESkinType.SKIN_2, second);
		PreferenceStore.setSkinAvailable(ESkinType.SKIN_3, third);
		PreferenceStore.setSkinAvailable(ESkinType.SKIN_4, fourth);
	}

	private static String skins() {
		// Gives the availability of heroes 2, 3 and 4 as one string, such as "true false false",
		// so one check compares all three.
		return PreferenceStore.isSkinAvailable(ESkinType.SKIN_2) + " " + PreferenceStore.isSkinAvailable(ESkinType.SKIN_3) + " "
				+ PreferenceStore.isSkinAvailable(ESkinType.SKIN_4);
	}
}
