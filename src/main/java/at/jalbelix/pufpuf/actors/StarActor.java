/*
 * Draws one level star as a scene2d actor, gold when achieved and black otherwise, in one of three
 * sizes. setAchieved replaces the sprite with the texture for the current pair of achieved flag
 * and size. Each frame, act copies the actor's transform onto the sprite, and draw renders the
 * sprite with that transform.
 */
package at.jalbelix.pufpuf.actors;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.enums.ELevelStarSize;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class StarActor extends Actor {

    private boolean achieved;
    private Sprite starImage;
    private PufPufGame game;
    private ELevelStarSize size;

    public StarActor(boolean hightlight, ELevelStarSize size, PufPufGame game) {
        this.game = game;
        // size must be set before setAchieved runs, because setAchieved switches on it, and
        // switching on a null size throws a NullPointerException.
        this.size = size;
        setAchieved(hightlight);

        // The bounds use the size of the texture loaded at construction, and nothing later resets
        // them.
        setBounds(0, 0, starImage.getWidth(), starImage.getHeight());
    }

    @Override
    public void act(float delta) {
        starImage.setPosition(getX(), getY());
        starImage.setOrigin(getOriginX(), getOriginY());
        starImage.setRotation(getRotation());
        starImage.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(starImage, getX(), getY(), getOriginX(), getOriginY(), starImage.getWidth(), starImage.getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public boolean isAchieved() {
        return achieved;
    }

    /**
     * The sprite is always rebuilt from both the flag and the size. For example, true with MEDIUM
     * loads starGold_Medium, and false with NORMAL loads starBlack.
     */
    public void setAchieved(boolean achieved) {
        this.achieved = achieved;
        if (achieved) {
            switch (size) {
                case SMALL:
                    starImage = new Sprite(game.getAssetProvider().getTexture("starGold_Small"));
                    break;
                case MEDIUM:
                    starImage = new Sprite(game.getAssetProvider().getTexture("starGold_Medium"));
                    break;
                case NORMAL:
                    starImage = new Sprite(game.getAssetProvider().getTexture("starGold"));
                    break;
                // Any size other than SMALL, MEDIUM or NORMAL throws, so no star is drawn without
                // a texture.
                default:
                    throw new RuntimeException("Unknown Star Size");
            }
        } else {
        	switch (size) {
                case SMALL:
                    starImage = new Sprite(game.getAssetProvider().getTexture("starBlack_Small"));
                    break;
                case MEDIUM:
                    starImage = new Sprite(game.getAssetProvider().getTexture("starBlack_Medium"));
                    break;
                case NORMAL:
                	starImage = new Sprite(game.getAssetProvider().getTexture("starBlack"));
                    break;
                default:
                    throw new RuntimeException("Unknown Star Size");
            }
        }
    }
}
