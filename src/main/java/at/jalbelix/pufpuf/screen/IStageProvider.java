/*
 * Exposes the scene2d Stage of the class that implements it.
 */
package at.jalbelix.pufpuf.screen;

import com.badlogic.gdx.scenes.scene2d.Stage;

public interface IStageProvider {
    Stage getStage();
}
