/*
 * Draws a texture region as a touchable scene2d actor that carries an entity type and a selected
 * flag. act copies the actor's position, origin, rotation and scale onto the sprite, and draw
 * tints the region reddish while selected.
 */
package at.jalbelix.pufpuf.screen.editor;

import at.jalbelix.pufpuf.enums.EEntityType;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class SelectionActor extends Actor {
    private Sprite image;
    private boolean selected;
    private EEntityType type;
    private float scale;
    private float multiplier = 1f;

    public SelectionActor(TextureRegion region, EEntityType type, float scale) {
        this.type = type;
        // Halved here and used as the size factor in both the bounds and draw: a passed scale of 2
        // gives 1, so a 64 by 32 region gets 64 by 32 bounds.
        this.scale = scale / 2;
        image = new Sprite(region);
        image.scale(this.scale);
        this.setBounds(0, 0, (image.getWidth() * this.scale) / multiplier, (image.getHeight() * this.scale) / multiplier);
        this.setTouchable(Touchable.enabled);
    }

    @Override
    public void act(float delta) {
        image.setPosition(getX(), getY());
        image.setOrigin(getOriginX(), getOriginY());
        image.setRotation(getRotation());
        image.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Afterwards the batch is set to white rather than restored to its earlier color, and an
        // unselected actor draws with whatever color the batch already has.
        if (selected)
            batch.setColor(1, 0.5f, 0.5f, parentAlpha);
        batch.draw(image, getX(), getY(), getOriginX(), getOriginY(),
                (image.getWidth() * scale) / multiplier,
                (image.getHeight() * scale) / multiplier,
                getScaleX(),
                getScaleY(),
                getRotation());
        if (selected)
            batch.setColor(1, 1, 1, parentAlpha);
    }

    public EEntityType getType() {
        return type;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    public boolean getSelected() {
        return selected;
    }
}
