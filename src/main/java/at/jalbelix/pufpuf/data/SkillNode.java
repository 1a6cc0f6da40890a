/*
 * A scene2d actor that draws one skill-tree node as a tinted image. Parents are added through
 * addParent and gate unlocking: act derives the display state from the locked flag, the parents
 * and selection, and copies the actor's transform to the image. draw then picks a tint for that
 * state, draws the image and restores white.
 */
package at.jalbelix.pufpuf.data;

import at.jalbelix.pufpuf.PufPufGame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

public class SkillNode extends Actor {
    private Vector2 position;
    private boolean locked;
    private boolean selected;
    private int costs;
    private Image image;

    private ESkillNodeImageState imageState;

    private ArrayList<SkillNode> parents;
    private int id;

    private String title;
    private String description;

    public SkillNode(int id, String imagePath, Vector2 pos, int costs, String title, String description, PufPufGame game) {
        position = new Vector2();
        locked = true;
        parents = new ArrayList<SkillNode>();
        this.id = id;

        position.set(pos.x, pos.y);

        this.title = title;
        this.description = description;
        // The given cost is scaled by 250, so an input of 4 is stored as 1000.
        this.costs = costs * 250;

        image = new Image(game.getAssetProvider().getTexture(imagePath));
        setWidth(image.getWidth());
        setHeight(image.getHeight());
        // The actor takes the image's size at the given position, so hit-testing and layout match
        // the picture.
        setBounds(pos.x, pos.y, getWidth(), getHeight());
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String getSkillTitle() {
        return this.title;
    }

    public String getSkillDescription() {
        return this.description;
    }

    public boolean isRoot() {
        if(parents.size() == 0)
            return true;
        return false;
    }

    /**
     * A root node is always unlockable; any other node is unlockable only if none of its parents
     * is locked.
     */
    public boolean canBeUnlocked() {
        if(!isRoot()) {
            for(int i = 0; i < parents.size(); i++) {
                if ((parents.get(i)).isLocked()) // a parent is still locked
                    return false;
            }
        } else
            return true;
        return true;
    }

    /**
     * The image state set here is replaced on the next act call, which derives it again.
     */
    public void setLocked(boolean locked) {
        if(locked)
            imageState = ESkillNodeImageState.LOCKED;
        else
            imageState = ESkillNodeImageState.UNLOCKED;
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A node that is already in the list is not added a second time.
     */
    public void addParent(SkillNode node) {
        if(!parents.contains(node))
            parents.add(node);
    }

    public int getCost() {
        return costs;
    }

    /**
     * An unlocked node that is selected is given UNLOCKABLE_SELECTED, which draws the same yellow
     * as the other selected states.
     */
    @Override
    public void act(float delta) {
        if(!isLocked()) {
            if(isSelected()) {
                imageState = ESkillNodeImageState.UNLOCKABLE_SELECTED;
            } else {
                imageState = ESkillNodeImageState.UNLOCKED;
            }
        } else {
            // Check if it can be unlocked
            if(canBeUnlocked()) {
                if(isSelected()) {
                    imageState = ESkillNodeImageState.UNLOCKABLE_SELECTED;
                } else {
                    imageState = ESkillNodeImageState.UNLOCKABLE;
                }
            } else {
                if(isSelected()) {
                    imageState = ESkillNodeImageState.LOCKED_SELECTED;
                } else {
                    imageState = ESkillNodeImageState.LOCKED;
                }
            }
        }

        // The image is a separate actor, so the position, origin, rotation and scale must be
        // copied each frame for it to follow this node.
        image.setPosition(getX(), getY());
        image.setOrigin(getOriginX(), getOriginY());
        image.setRotation(getRotation());
        image.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Locked nodes draw dark grey, unlockable nodes mid grey and every selected state yellow.
        // UNLOCKED falls to the default case and keeps the white left from the previous draw.
        switch(imageState) {
            case LOCKED:
                image.setColor(0.2f, 0.2f, 0.2f, 1f);
                break;
            case UNLOCKABLE:
                image.setColor(0.5f, 0.5f, 0.5f, 1f);
                break;
            case UNLOCKED_SELECTED:
                image.setColor(1f, 1f, 0, 1f);
                break;
            case UNLOCKABLE_SELECTED:
                image.setColor(1f, 1f, 0, 1f);
                break;
            case LOCKED_SELECTED:
                image.setColor(1f, 1f, 0, 1f);
                break;
            default:
                break;
        }
        image.draw(batch, parentAlpha);

        // Restoring white keeps a tint from one frame from carrying over into a state that sets no
        // color, such as UNLOCKED.
        image.setColor(1f, 1f, 1f, 1f);
    }

    public int getID() {
        return id;
    }
}
