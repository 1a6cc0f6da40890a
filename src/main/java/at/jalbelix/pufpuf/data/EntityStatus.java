/*
 * Tracks timed status flags for one entity, one slot per EEntityStatus ordinal. setStatus records
 * an expiry time and turns the flag on, update recomputes every flag from the current elapsed
 * time, and setting NORMAL clears all slots.
 */
package at.jalbelix.pufpuf.data;

import at.jalbelix.pufpuf.enums.EEntityStatus;

import java.util.Arrays;

public class EntityStatus {

    private boolean[] status;
    private float[] nextExecution;

    public EntityStatus() {
        // The arrays have one slot fewer than the enum's constants. setStatus returns before
        // indexing when given NORMAL.
        status = new boolean[EEntityStatus.values().length-1];
        nextExecution = new float[EEntityStatus.values().length-1];

        Arrays.fill(status, false);
        Arrays.fill(nextExecution, 0f);
    }

    public void setStatus(EEntityStatus entityStatus, float duration, float elapsedTime) {
        if(entityStatus == EEntityStatus.NORMAL) {
            reset();
            return;
        }

        float executionTime;
        // A duration of zero or less stands for a long-lasting status: at an elapsed time of 10 it
        // expires at 1000.
        if(duration > 0)
            executionTime = elapsedTime + duration;
        else
            executionTime = elapsedTime * 100;

        // A shorter expiry never replaces a later one that is already recorded, so reapplying a
        // status can only extend it.
        if(executionTime < this.nextExecution[entityStatus.ordinal()])
            return;

        status[entityStatus.ordinal()] = true;
        nextExecution[entityStatus.ordinal()] = executionTime;
    }

    public boolean getStatus(EEntityStatus entityStatus) {
        return status[entityStatus.ordinal()];
    }

    private void reset() {
        Arrays.fill(status, false);
        Arrays.fill(nextExecution, 0f);

    }

    public boolean[] getStatusArray() {
        return status;
    }

    /**
     * A flag stays on while its expiry is at or after the given time. A status set at time 5 for 3
     * seconds is still on at update(8) and off at update(8.1).
     */
    public void update(float elapsedTime) {
        for(int i = 0; i < nextExecution.length; i++)
            status[i] = !(nextExecution[i] < elapsedTime);
    }
}
