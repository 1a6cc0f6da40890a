package at.jalbelix.pufpuf.player;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.entities.skills.ESkills;
import at.jalbelix.pufpuf.enums.EEntityStatus;
import at.jalbelix.pufpuf.enums.ELightType;
import at.jalbelix.pufpuf.enums.ESkinType;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.listener.ISkinChangedListener;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.utilities.BalancingProvider;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The PlayerData class contains information about the player, for example, how
 * much hit points he has left, how much score he has or how much coins or
 * skillpoints.
 */
public class PlayerData {

	/**
	 * Only used to draw a new hayuken id on each successful charge.
	 */
	private Random random = new Random();

	private final float ENERGY_REGENERATION_TIME = 1.0f;
	private float nextEnergyRegeneration;

	//immortal
	private boolean usedAbilityImmortal;
	
	//bulletproof
	private boolean usedAbilityBulletproof;	
	/**
	 * Elapsed time after which bulletproof can block again; set in useAbility.
	 */
	private float nextBulletproofBlock;
	private final float SKILL_BULLETPROOF_REGENERATION_TIME = 10f;
	
	//health, for example bloodpact
	private final float HEALTH_REGENERATION_TIME = 1.0f;
	
	private float nextHealthRegeneration;	
	
	private PufPufGame game;
	
	private int touchedCount = 0;
	private int touchedAnyCount;

	//health + energy
	private float hitPoints;
	private int maxHitPoints;
	private float energyPoints;
	private int maxEnergyPoints;
	
	//skin of the player
	private ESkinType selectedSkin;
	/**
	 * Listeners are kept unique by contains checks in add.
	 */
	private ArrayList<ISkinChangedListener> skinChangedListener = new ArrayList<ISkinChangedListener>();;
	
	private int skillPoints, hayukenID;
	private int coins;
	private int collectedCoinCount;
	private int collectedCoinCountCommunityLevel;
	
	private int score;
	private int costs;
	private boolean lowEnergyDetected;
	
	//skill modifiers, for example +20% force
	private float skillModifier = 1f;
	
	//abilities
	private boolean[] abilities = new boolean[5];

	//sound
	private float useSkillVolumeOK = 0.45f;
	private float useSkillVolumeError = 0.1f;
	
	/**
	 * Constructor.
	 * 
	 * @param game        Instance of the PufPufGame
	 * @param hitPoints   Initial hit points of the player
	 * @param energyPoint Initial energy points of the player
	 * @param skin        Initial skin used by the player
	 */
	public PlayerData(PufPufGame game, int hitPoints, int energyPoint, ESkinType skin) {
		this.game = game;
		
		this.hitPoints = hitPoints;
		this.maxHitPoints = hitPoints;

		this.energyPoints = energyPoint;
		this.maxEnergyPoints = energyPoint;

		this.selectedSkin = skin;

		this.skillPoints = 0;
		this.coins = 0;
		this.score = 0;
		
		// Must run before the other inits: skill levels scale the max hit and energy points that
		// were just set from the arguments.
		this.initSkillsFromPreferences();
		this.initSkillCountFromPreferences();
		this.initCoinCountFromPreferences();
		this.initCostsFromPreferences();
		
		// Created last; any notify before this line would throw, but none of the init calls
		// notify.
		this.playerDataEventListener = new Array<IPlayerDataEventListener>();
	}

	/**
	 * Update - regenerates energy
	 * 
	 * @param totalElapsedTime
	 */
	public void update(float totalElapsedTime) {
		
		//energy	
		if(totalElapsedTime >= nextEnergyRegeneration) {
			// Scheduled from the current time, not the previous deadline, so a long frame never
			// triggers catch-up ticks; at most 1 energy per second.
			nextEnergyRegeneration = totalElapsedTime + ENERGY_REGENERATION_TIME;						
			this.updateEnergyPoints(1f);
		}
		
		//Health - bloodpact
		if (this.canUseAbility(EAbility.BLOOD_PACT)) {
			if(totalElapsedTime >= nextHealthRegeneration) {
				nextHealthRegeneration = totalElapsedTime + HEALTH_REGENERATION_TIME;						
				// Integer division: below 100 max hit points this heals 0, e.g. 150 heals 1 per
				// second.
				game.getGameScreen().getPlayer().updateHitPoints(this.getMaxHitPoints() / 100);
			}
		}
		
		//reactivate bulletproof
		if (this.usedAbilityBulletproof) {
			if (totalElapsedTime >= this.nextBulletproofBlock) {
				this.usedAbilityBulletproof = false;
			}
		}
				
	}
	
	private void initCostsFromPreferences() {
		this.costs = PreferenceStore.getCosts();		
	}
	
	private void initSkillCountFromPreferences() {
		this.skillPoints = PreferenceStore.getSkillCount();	
	}
	
	private void initCoinCountFromPreferences() {
		// Coins come from the preference store, not from this object, so the field mirrors the
		// saved amount at construction.
		this.coins = this.getCoins();		
	}
	
	private void initSkillsFromPreferences() {
		
		//disable all skills
		Arrays.fill(this.abilities, false);		
		// Skill ids run 1 to 23, matching the cases in enableSkill; order matters because the
		// percentage boosts compound.
		for (int i = 1; i <= 23; i++) {
			if (PreferenceStore.getSkillEnabled(i)) {
				this.enableSkill(i);
			}
		}		
		
	}

	/**
	 * Set current hit points of the player.
	 * 
	 * @param hitPoints
	 */
	public void setHitPoints(float hitPoints) {
		this.hitPoints = hitPoints;
	}

	/**
	 * Get current hit points of the player.
	 * 
	 * @return
	 */
	public float getHitPoints() {
		return this.hitPoints;
	}

	/**
	 * Sets the current hit points to the maximum hit points a player can have.
	 */
	public void resetHitPoints() {
		this.hitPoints = this.maxHitPoints;
	}
	
	/**
	 * Updates the current hit points with the given value.
	 * 
	 * @param update Value to be added (or subtracted)
	 */
	public void updateHitPoints(float update) {		
		this.hitPoints = this.hitPoints + update;
		
		// Going to exactly 0 does not kill; only a value below 0 does. Hit points are not clamped
		// at the bottom.
		if (this.hitPoints < 0) {			
			this.game.getGameScreen().getPlayer().setAlive(false);
		} else if (this.hitPoints > this.maxHitPoints){
			this.hitPoints = this.maxHitPoints;
		}
		
		this.notifyPlayerDataEventListener(EPlayerDataEvent.HEALTH);
	}
	
	/**
	 * Set current energy points of the player.
	 * 
	 * @param energyPoints
	 */
	public void setEnergyPoints(float energyPoints) {
		this.energyPoints = energyPoints;
	}

	/**
	 * Get current energy points of the player.
	 * 
	 * @return
	 */
	public float getEnergyPoints() {
		return this.energyPoints;
	}
	
	/**
	 * Set the current energy points to the maximum energy points of the player.
	 */
	public void resetEnergyPoints() {
		this.energyPoints = this.maxEnergyPoints;
	}

	public void initEnergyPoints(int energyPoints) {
		this.maxEnergyPoints = energyPoints;
		this.energyPoints = energyPoints;		
	}

	/**
	 * Updates the current energy points with the given value.
	 * 
	 * @param update Value to be added (or subtracted)
	 */
	public void updateEnergyPoints(float update) {
		// Clamped at the top only; a negative result is kept.
		if (this.energyPoints + update >= this.maxEnergyPoints) {
			this.energyPoints = this.maxEnergyPoints;
		} else {
			this.energyPoints = this.energyPoints + update;
		}
		
		// Below 20 energy no skill can be used (see canUseSkill), so this flag arms a light and
		// sound cue for when 20 is reached again.
		if (this.energyPoints < BalancingProvider.SKILL_ENERGY_COST) {
			lowEnergyDetected = true;
		}
		
		//reactivate low energy light
		if (lowEnergyDetected && this.energyPoints >= BalancingProvider.SKILL_ENERGY_COST) {
			lowEnergyDetected = false;
			
			this.game.getGameScreen().getPlayer().setAdditionalLight(ELightType.YELLOW, 0.25f);
									
			this.game.getAssetProvider().playSound("sound/CollectSound1.mp3");
		}
		
		this.notifyPlayerDataEventListener(EPlayerDataEvent.ENERGY);
	}
	
	/**
	 * Set the current score of the player.
	 * 
	 * @param score
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Get the current score of the player.
	 * 
	 * @return current score
	 */
	public int getScore() {
		return this.score;
	}
	
	/**
	 * Updates the current score of the player.
	 * 
	 * @param update Value to be added (or subtracted) from the players score
	 */
	public void updateScore(long update) {		
		// The long is cast back to int, so sums past the int range wrap.
		this.score = (int) (this.score + update);
		this.notifyPlayerDataEventListener(EPlayerDataEvent.SCORE);
	}

	/**
	 * Get the amount of coins the player has.
	 * 
	 * @return Amount of coins the player has.
	 */
	public int getCoins() {
		return PreferenceStore.getCoinAmount();
	}

	/**
	 * Update the amount of coins the player has.
	 * 
	 * @param coins Value to be added (or subtracted) from the players amount of coins
	 */
	public void updateCoins(int coins) {

		//if we are in editor mode, do not save coins
		if (this.game.isEditorLevelLoaded() && !this.game.isCommunityLevelLoaded()) return;		
		// Once more than 125 coins were collected in a community level, further coins are dropped;
		// the counter is cleared by reset.
		if (this.game.isCommunityLevelLoaded() && this.collectedCoinCountCommunityLevel > BalancingProvider.MAX_COIN_GAIN_FROM_CUMMUNITY) return;
		// The stored amount is changed before the local mirror, so getCoins reflects it even if a
		// listener reads it.
		PreferenceStore.updateCoinAmount(coins);
		this.coins = this.coins + coins;
		this.collectedCoinCount = this.collectedCoinCount + coins;
		this.collectedCoinCountCommunityLevel = this.collectedCoinCountCommunityLevel + coins;
		
		this.notifyPlayerDataEventListener(EPlayerDataEvent.COINS);
	}
	
	/**
	 * Get the amount of skill points.
	 * 
	 * @return
	 */
	public float getSkillPoints() {
		return this.skillPoints;
	}

	/**
	 * Update the amount of skill points.
	 * 
	 * @param skillPoints Value to be added (or subtracted) to the skill points.
	 */
	public void updateSkillPoints(int skillPoints) {	
		// Persisted first, then mirrored locally, then listeners are told.
		PreferenceStore.updateSkillCount(skillPoints);
		this.skillPoints = this.skillPoints + skillPoints;
		this.notifyPlayerDataEventListener(EPlayerDataEvent.SKILLPOINTS);
	}

	/**
	 * Enables an skill - like increase of energy points.
	 * 
	 * @param skill Skill to be enabled
	 */
	public void enableSkill(int skill) {
		switch (skill) {
		case 1: //+10% hp
			// Each step truncates after scaling, e.g. 100 becomes 110, then 121, then 133.
			this.maxHitPoints = (int) (this.maxHitPoints * 1.1F);
			break;
		case 2: //+10% hp
			this.maxHitPoints = (int) (this.maxHitPoints * 1.1F);
			break;
		case 3: //+10% hp
			this.maxHitPoints = (int) (this.maxHitPoints * 1.1F);
			break;
		case 4: //+10% hp
			this.maxHitPoints = (int) (this.maxHitPoints * 1.1F);
			break;
		case 5: //+10% hp
			this.maxHitPoints = (int) (this.maxHitPoints * 1.1F);
			break;
		case 6: //+10% hp
			this.maxHitPoints = (int) (this.maxHitPoints * 1.1F);
			break;
		case 7: //+10% energy
			this.maxEnergyPoints = (int) (this.maxEnergyPoints * 1.1F);;
			break;
		case 8: //+10% energy
			this.maxEnergyPoints = (int) (this.maxEnergyPoints * 1.1F);;
			break;
		case 9: //+10% energy
			this.maxEnergyPoints = (int) (this.maxEnergyPoints * 1.1F);;
			break;
		case 10: //+10% energy
			this.maxEnergyPoints = (int) (this.maxEnergyPoints * 1.1F);;
			break;
		case 11: //+10% energy
			this.maxEnergyPoints = (int) (this.maxEnergyPoints * 1.1F);;
			break;
		case 12: //+10% energy
			this.maxEnergyPoints = (int) (this.maxEnergyPoints * 1.1F);;
			break;
		case 13: //+20% force
			// Compounds per level: six levels give about 1.2^6, roughly 2.99.
			this.skillModifier = (float) (this.skillModifier * 1.2);
			break;
		case 14: //+20% force
			this.skillModifier = (float) (this.skillModifier * 1.2);
			break;
		case 15: //+20% force
			this.skillModifier = (float) (this.skillModifier * 1.2);
			break;
		case 16: //+20% force
			this.skillModifier = (float) (this.skillModifier * 1.2);
			break;
		case 17: //+20% force
			this.skillModifier = (float) (this.skillModifier * 1.2);
			break;
		case 18: //+20% force
			this.skillModifier = (float) (this.skillModifier * 1.2);
			break;
		case 19: //treasurer
			this.abilities[EAbility.TREASURER.ordinal()] = true;
			break;
		case 20: //bulletproof
			this.abilities[EAbility.BULLETPROOF.ordinal()] = true;
			break;
		case 21: //armor up
			this.abilities[EAbility.ARMOR_UP.ordinal()] = true;
			break;
		case 22: //blood pact
			this.abilities[EAbility.BLOOD_PACT.ordinal()] = true;
			break;
		case 23: //immortal
			this.abilities[EAbility.IMMORTAL.ordinal()] = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Get the skin currently selected by the player.
	 * 
	 * @return Skin type currently selected by the player.
	 */
	public ESkinType getSelectedSkin() {
		// Lazily falls back to the stored selection when the constructor got null.
		if (this.selectedSkin == null) {
			this.selectedSkin = PreferenceStore.getSelectedSkin();
		}		
		return this.selectedSkin;
	}

	/**
	 * Set the skin currently selected by the player.
	 * 
	 * @param skin Skin to be selected by the player.
	 */
	public void setSelectedSkin(ESkinType skin) {
	    // Only one skin key is kept true: the new one is set and, if it differs, the old one
	    // cleared before a single flush.
	    ESkinType oldSkin = this.selectedSkin;
		this.selectedSkin = skin;
		
		//save skin so we can restore it the next game launch
		//set current skin to true
		PreferenceStore.getPreferences().putBoolean(skin.name() + "_SELECTED", true);
		
		//only if the selection was changed
		if (oldSkin != null && !oldSkin.equals(this.selectedSkin)) {
			//set old skin to false
			PreferenceStore.getPreferences().putBoolean(oldSkin.name() + "_SELECTED", false);
		}
		
		PreferenceStore.getPreferences().flush();		
						
		//notify all listeners for changed skin
		this.fireSkinChanged();
	}
	
	public void addSkinChangedListener(ISkinChangedListener listener) {
		if (!this.skinChangedListener.contains(listener)) {
			this.skinChangedListener.add(listener);
		}
	}

	public void removeSkinChangedListener(ISkinChangedListener listener) {
		if (this.skinChangedListener.contains(listener)) {
			this.skinChangedListener.remove(listener);
		}
	}
	
	public void fireSkinChanged() {
		for (int i = 0; i < this.skinChangedListener.size(); i++) {
			this.skinChangedListener.get(i).skinChanged(this.selectedSkin);
		}
	}
	
	public void addTouchePlayerEvent() {
		this.touchedCount = this.touchedCount + 1;
	}
	
	public int addToucheAnywhereEvent() {		
		this.touchedAnyCount = this.touchedAnyCount + 1;
		int count = this.touchedAnyCount;
		// Counts 1, 2, 1, 2...; the value returned is taken before the wrap, so callers see 2 on
		// every second touch.
		if (this.touchedAnyCount == 2) {
			this.touchedAnyCount = 0;
		}
		return count;
	}
	
	public int getMaxHitPoints() {
		return this.maxHitPoints;
	}
	
	public void setMaxHitPoints(int maxHealth) {
		this.maxHitPoints = maxHealth;
	}

	/**
	 * Check if the player can use the selected skill (in terms of requires a certain amount of energy points).
	 *
	 */
	public boolean canUseSkill(ESkills skill) {
		
		// Every known skill needs at least 20 energy; skills not listed are never usable.
		boolean allowedToUse = true;
		
		switch (skill) {
		case CHARGE:
			if (!(this.getEnergyPoints() >= BalancingProvider.SKILL_ENERGY_COST)) {
				return false;
			}
			
			break;
			
		case ICE_AOE:
			if (!(this.getEnergyPoints() >= BalancingProvider.SKILL_ENERGY_COST)) {
				return false;
			}
			break;
			
		case LIGHTNING:
			if (!(this.getEnergyPoints() >= BalancingProvider.SKILL_ENERGY_COST)) {
				return false;
			}
			break;
			
		case POISON:
			if (!(this.getEnergyPoints() >= BalancingProvider.SKILL_ENERGY_COST)) {
				return false;
			}
			break;
		default:
			return false;
		}
		
		
		return allowedToUse;		
	}
	
	/**
	 * Hayuken - Hitpoints, Effect and Removal of Enemies.
	 */
	public boolean useHayuken() {
		if (this.canUseSkill(ESkills.CHARGE)) {
			
			//vibrate
			this.game.vibrate(100);						
			
			//sound
			this.game.getAssetProvider().playSound("sound/Sound_Use_Skill_OK.mp3", this.useSkillVolumeOK);					
			
			//energypoints
			this.updateEnergyPoints(-BalancingProvider.SKILL_ENERGY_COST);
			
			//kill enemies
			this.game.getGameScreen().getPlayer().setSpeech(ChangeableText.getText("Speeches_Player_HereICome"));
			this.game.getGameScreen().getPlayer().incrementSkillUsageCounter();
			
			//effects
			float duration = 1f + 0.1f * game.getPlayerData().getSkillModifier();
			this.game.getGameScreen().getPlayer().setEntityStatus(EEntityStatus.INVINCIBLE, duration);
			this.game.getGameScreen().getPlayer().setAdditionalLight(ELightType.GOLD, duration);
			
			//new random id
			hayukenID = this.random.nextInt(10000000);			
			
			//success
			return true;
		} //no energy points - error
		else {
			this.game.getAssetProvider().playSound("sound/Sound_Use_Skill_Error.mp3", this.useSkillVolumeError);
			return false;
		}		
	}
	
	/**
	 * Lightening - Death of one enemy.
	 * 
	 * @return
	 */
	public boolean useBomb() {
		if (this.canUseSkill(ESkills.LIGHTNING)) {
			
			//vibrate
			this.game.vibrate(100);						
			
			//sound
			this.game.getAssetProvider().playSound("sound/Sound_Use_Skill_OK.mp3", this.useSkillVolumeOK);					
			
			//energypoints
			this.updateEnergyPoints(-BalancingProvider.SKILL_ENERGY_COST);
			
			//kill enemies
			this.game.getGameScreen().getPlayer().setSpeech(ChangeableText.getText("Speeches_Player_Lightening"));
			this.game.getGameScreen().getPlayer().incrementSkillUsageCounter();
			
			//effects
			float duration = 0.4f;
			this.game.getGameScreen().getPlayer().setEntityStatus(EEntityStatus.GOD_MODE, duration);
			this.game.getGameScreen().getPlayer().setAdditionalLight(ELightType.GOLD, duration);
						
			//success
			return true;
		} //no energy points - error
		else {
			this.game.getAssetProvider().playSound("sound/Sound_Use_Skill_Error.mp3", this.useSkillVolumeError);
			return false;
		}		
	}
	
	/**
	 * Poison - Spawn poison balls.
	 * 
	 * @return
	 */
	public boolean usePoison() {
		if (this.canUseSkill(ESkills.POISON)) {
			
			//vibrate
			this.game.vibrate(100);						
			
			//sound
			this.game.getAssetProvider().playSound("sound/Sound_Use_Skill_OK.mp3", this.useSkillVolumeOK);					
			
			//energypoints
			this.updateEnergyPoints(-BalancingProvider.SKILL_ENERGY_COST);
			
			//kill enemies
			this.game.getGameScreen().getPlayer().setSpeech("Infect!");
			this.game.getGameScreen().getPlayer().incrementSkillUsageCounter();
			
			//effects
			float duration = 0.2f;
			this.game.getGameScreen().getPlayer().setEntityStatus(EEntityStatus.GOD_MODE, duration);
			this.game.getGameScreen().getPlayer().setAdditionalLight(ELightType.GOLD, duration);
						
			//success
			return true;
		} //no energy points - error
		else {
			this.game.getAssetProvider().playSound("sound/Sound_Use_Skill_Error.mp3", this.useSkillVolumeError);
			return false;
		}		
	}
	
	/**
	 * Circle Attack.
	 * 
	 * @return
	 */
	public boolean useCircleAttack() {
		if (this.canUseSkill(ESkills.ICE_AOE)) {
			
			//vibrate
			this.game.vibrate(100);						
			
			//sound
			this.game.getAssetProvider().playSound("sound/Sound_Use_Skill_OK.mp3", this.useSkillVolumeOK);					
			
			//energypoints
			this.updateEnergyPoints(-BalancingProvider.SKILL_ENERGY_COST);
			
			//kill enemies
			this.game.getGameScreen().getPlayer().incrementSkillUsageCounter();
			
			//effects
			float duration = 0.2f;
			this.game.getGameScreen().getPlayer().setEntityStatus(EEntityStatus.GOD_MODE, duration);
			this.game.getGameScreen().getPlayer().setAdditionalLight(ELightType.BLUE, duration);
						
			//success
			return true;
		} //no energy points - error
		else {
			this.game.getAssetProvider().playSound("sound/Sound_Use_Skill_Error.mp3", this.useSkillVolumeError);
			return false;
		}		
	}
	
	public int getHayukenID() {
		return this.hayukenID;
	}
	
	public boolean canAffordNewSkillPoint() {
		// The check needs 100 coins while buySkillPoint deducts 250, so the balance can go below
		// zero.
		if (this.coins >= 100) {
			return true;
		} else {
			return false;
		}
	}

	public boolean buySkillPoint() {
		if (this.canAffordNewSkillPoint()) {
			this.updateCoins(-250);
			this.updateSkillPoints(1);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the statistical bonus
	 */
	public float getSkillModifier() {
		return this.skillModifier;
	}

	private Array<IPlayerDataEventListener> playerDataEventListener;
	
	/**
	 * Register a PlayerDataEventListener
	 * @param listener New event Listener
	 */
	public void registerEventListener(IPlayerDataEventListener listener) {
		if (!this.playerDataEventListener.contains(listener, false)) {
			this.playerDataEventListener.add(listener);
		}
	}
	
	/**
	 * Removes a PlayerDataEventListener
	 * @param listener
	 */
	public void removeEventListener(IPlayerDataEventListener listener) {
		if (this.playerDataEventListener.contains(listener, false)) {
			this.playerDataEventListener.removeValue(listener, false);
		}
	}
	
	/**
	 * Internal method, notifies all PlayerDataEventListener.
	 * @param whatHasChanged
	 */
	public void notifyPlayerDataEventListener(EPlayerDataEvent whatHasChanged) {
		for (int i = 0; i < this.playerDataEventListener.size; i++) {
			this.playerDataEventListener.get(i).onPlayerDataEventChanged(whatHasChanged);
		}
	}

	public float getMaxEnergyPoints() {
		return this.maxEnergyPoints;
	}

	/**
	 * Resets the playerdata for a new game.
	 */
	public void reset() {
		// Zero deadlines make energy and blood pact regenerate on the first update of the new
		// game.
		this.nextEnergyRegeneration = 0;
		this.nextHealthRegeneration = 0;
		// Immortal is restored for each game, but bulletproof keeps its own timer.
		this.usedAbilityImmortal = false;
		this.collectedCoinCount = 0;
		this.collectedCoinCountCommunityLevel = 0;
	}

	/**
	 * Check if the user is able to use an ability.
	 * @param ability
	 * @return true if the user is able to use the ability
	 */
	public boolean canUseAbility(EAbility ability) {
		
		boolean canUse = false;
		
		//only if user has ability
		if (this.abilities[ability.ordinal()]) {		
			switch (ability) {
			case IMMORTAL:
				if (!this.usedAbilityImmortal) {
					canUse = true;
				}				
				break;
			case TREASURER:
				// For the passive abilities, owning them is enough.
				canUse = this.abilities[ability.ordinal()];	
			    break;
			case BULLETPROOF:
				if (!this.usedAbilityBulletproof) {
					canUse = true;
				}
				break;
			case ARMOR_UP:
				canUse = this.abilities[ability.ordinal()];
				break;				
			case BLOOD_PACT:
				canUse = this.abilities[ability.ordinal()];
				break;
			default:
				break;
			}	
		}
		
		return canUse;		
	}

	public void useAbility(EAbility ability) {
		
		//only if user has ability
		if (this.abilities[ability.ordinal()]) {				
			switch (ability) {
			case IMMORTAL:
				this.usedAbilityImmortal = true;
				break;
			case TREASURER:
			    break;
			case BULLETPROOF:
				this.usedAbilityBulletproof = true;
				// Uses the game screen's elapsed time, the same clock update is expected to
				// receive.
				this.nextBulletproofBlock = this.game.getGameScreen().getElapsedTime() + SKILL_BULLETPROOF_REGENERATION_TIME;
				break;
			case ARMOR_UP:
				break;				
			case BLOOD_PACT:
				break;
			default:
				break;
			}
		}
	}

	public int getCollectedCoinCount() {
		return this.collectedCoinCount;
	}	
	
}
