package at.jalbelix.pufpuf.player;

import at.jalbelix.pufpuf.entities.skills.ESkills;

public class PlayerModification {
	
	private int 	collisionCount;
	private int 	health;
	private int 	energy;
	private ESkills	skill;
	
	/**
	 * Empty constructor, it will create an object with the -1 values, so there will be no modification regarding the
	 * player values.
	 */
	public PlayerModification() {
		// -1 in every field marks no change; isDefault checks for exactly this state.
		this.collisionCount = -1;
		this.energy = -1;
		this.health = -1;
		this.skill = null;
	}
	
	/**
	 * Normal constructor, represents the modification done by this trigger object.
	 * @param collisionCount Amount of collisions allowed, use -1 for the default
	 * @param health Health points, use -1 for the default
	 * @param energy Energy points, use -1 for the default
	 * @param skill The skill the player should have.
	 */
	public PlayerModification(int collisionCount, int health, int energy, ESkills skill) {
		this.collisionCount = collisionCount;
		this.health = health;
		this.energy = energy;
		this.skill = skill;
	}

	public int getCollisionCount() {
		return collisionCount;
	}


	public int getEnergy() {
		return energy;
	}

	public int getHealth() {
		return health;
	}

	public ESkills getSkill() {
		return skill;
	}
	
	public void setCollisionCount(int collisionCount) {
		this.collisionCount = collisionCount;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public void setSkill(ESkills skill) {
		this.skill = skill;
	}	

	public static String getDefaultSerializationString() {
		// Four -1 fields, matching the default instance with one field per value.
		return "-1,-1,-1,-1";
	}
	
	public boolean isDefault() {
		// A null skill and DEFAULT both count as unchanged.
		if (this.health == -1 && this.energy == -1 && this.collisionCount == -1 && (this.skill == ESkills.DEFAULT || this.skill == null)) {
			return true;
		} else {
			return false;
		}
	}
	
}
