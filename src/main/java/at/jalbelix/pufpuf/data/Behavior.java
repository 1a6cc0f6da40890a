/*
 * Carries the tunable parameters of an entity: health, timer period, applied force, count,
 * friend/foe bit, speed scale, attack flags and tint. serialize turns them into one
 * comma-separated line. The single-argument constructors set one field and fill the rest with
 * sentinels: -1 for health, period and count, 0 for friendFoeBit, and null attacks.
 */
package at.jalbelix.pufpuf.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class Behavior {
    public int type;
    public float speedScale;

    public Vector2 forceApplied;
    public float health;
    public float periodicTaskTime;

    public boolean[] attacks;

    public int count;
    public int friendFoeBit;

    public Color tintingColor;

    /**
     * Leaves tintingColor null, so serialize writes -1 for each of its color channels.
     */
    public Behavior(float health, float periodicTaskTime, Vector2 forceApplied, int count, int friendFoeBit, boolean[] attacks) {
        this.health = health;
        this.periodicTaskTime = periodicTaskTime;
        this.forceApplied = forceApplied;
        this.count = count;
        this.friendFoeBit = friendFoeBit;
        this.attacks = attacks;
        speedScale = 1;
    }

    public Behavior(float health, float periodicTaskTime, Vector2 forceApplied, int count, int friendFoeBit, boolean[] attacks, float speedScale) {
        this(health, periodicTaskTime, forceApplied, count, friendFoeBit, attacks);
        this.speedScale = speedScale;
    }

    /**
     * forceApplied is stored as given and may be null, which serialize writes as a zero force.
     */
    public Behavior(Vector2 forceApplied) { // only variable which can be changed
        this.forceApplied = forceApplied;

        this.health = -1;
        this.periodicTaskTime = -1;
        this.count = -1;
        this.friendFoeBit = 0;
        this.attacks = null;
        speedScale = 1;
    }

    public Behavior(float speedScale) { // only variable which can be changed
        this.speedScale = speedScale;

        forceApplied = new Vector2(0, 0);

        this.health = -1;
        this.periodicTaskTime = -1;
        this.count = -1;
        this.friendFoeBit = 0;
        this.attacks = null;
    }

    public Behavior(Color tintingColor) {
        this.tintingColor = tintingColor;

        speedScale = 1;
        forceApplied = new Vector2(0, 0);

        this.health = -1;
        this.periodicTaskTime = -1;
        this.count = -1;
        this.friendFoeBit = 0;
        this.attacks = null;
    }

    /**
     * Always produces 16 values: health, period, force x and y, count, friendFoeBit, speedScale,
     * six attack flags as 0 or 1, then red, green and blue. Missing parts are written as zeros, or
     * as -1 for the color, so the field count stays fixed.
     */
    public String serialize() {
        String seralizedString = "";

        // The cast truncates health toward zero, so 2.7 is written as 2 and the -1 sentinel stays
        // -1.
        seralizedString += (int) health;
        seralizedString += ",";
        seralizedString += periodicTaskTime;
        seralizedString += ",";
        if(forceApplied == null) {
            seralizedString += "0,0,";
        } else {
            seralizedString += forceApplied.x + "," + forceApplied.y;
            seralizedString += ",";
        }
        seralizedString += count;
        seralizedString += ",";
        seralizedString += friendFoeBit;
        seralizedString += ",";
        seralizedString += speedScale;
        seralizedString += ",";
        if(attacks == null) {
            seralizedString += "0,0,0,0,0,0";
        } else {
            // Reads exactly indices 0 to 5, so a non-null attacks array needs at least six
            // entries. The last flag has no trailing comma because the color block starts with its
            // own comma.
            seralizedString += (attacks[0] ? "1," : "0,");
            seralizedString += (attacks[1] ? "1," : "0,");
            seralizedString += (attacks[2] ? "1," : "0,");
            seralizedString += (attacks[3] ? "1," : "0,");
            seralizedString += (attacks[4] ? "1," : "0,");
            seralizedString += (attacks[5] ? 1 : 0);
        }

        if(tintingColor == null) {
            seralizedString += ",-1,-1,-1";
        } else {
            // Alpha is not written; only the three color channels are.
            seralizedString += "," + tintingColor.r + "," + tintingColor.g + "," + tintingColor.b;
        }

        return seralizedString;
    }
}
