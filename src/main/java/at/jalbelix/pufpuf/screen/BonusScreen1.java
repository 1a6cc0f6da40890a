package at.jalbelix.pufpuf.screen;

/**
 * Marks the bonus screen, whose finish does not raise the maximum level.
 */
public interface BonusScreen1 {
}
