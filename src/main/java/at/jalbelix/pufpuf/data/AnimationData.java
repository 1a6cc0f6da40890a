/*
 * Holds the state of one playing animation: its frames, type, accumulated time, tint and a
 * position. The caller advances the time through updateTime, and getX/getY recompute the position
 * on each call, either as fixed coordinates or relative to an attached entity's physics body.
 */
package at.jalbelix.pufpuf.data;

import at.jalbelix.pufpuf.entities.AbstractPoolableEntity;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimationData {

    public static enum EAnimationType {COLLISION, DEATH, LIGHTNING, POISON, BLOCK_SMALL, CLOUDIUS_DEATH};

    float time;
    private Animation<TextureRegion> animation;
    private EAnimationType type;
    private AbstractPoolableEntity entity;

    float x;
    float y;

    private Color color;

    public AnimationData(Animation<TextureRegion> animation, EAnimationType type, AbstractPoolableEntity entity, float posX, float posY,
                         Color color) {
        this.animation = animation;
        this.type = type;
        this.entity = entity;

        x = posX;
        y = posY;

        this.color = color;
    }

    public Animation<TextureRegion> getAnimation() {
        return animation;
    }

    public float getX() {
        // With an entity attached, x is an offset. The result is the body position in pixels,
        // minus half the first key frame's width (integer division), plus x. For example, a body
        // at pixel 100 with a 40-wide frame and x 5 gives 100 - 20 + 5 = 85.
        return entity == null ? x :
                Utility.convertToPixel(entity.getBody().getPosition().x) - animation.getKeyFrames()[0].getRegionWidth() / 2 + x;
    }

    public float getY() {
        return entity == null ? y :
                Utility.convertToPixel(entity.getBody().getPosition().y) - animation.getKeyFrames()[0].getRegionHeight() / 2 + y;
    }

    public float getTime() {
        return time;
    }

    public void updateTime(float delta) {
        time += delta;
    }

    public EAnimationType getType() {
        return type;
    }

    public Color getColor() {
        return color;
    }
}
