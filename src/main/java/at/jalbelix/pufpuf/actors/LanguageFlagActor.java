/*
 * Shows a flag for the language saved in the preferences as a scene2d actor. The flag is picked
 * from the stored locale's language code. Each frame, act copies the actor's position, origin,
 * rotation and scale onto the sprite, and draw passes those same values to the batch. The
 * constructor must call setImage before setBounds, because the bounds come from the sprite's size.
 */
package at.jalbelix.pufpuf.actors;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.preferences.PreferenceStore;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Locale;

public class LanguageFlagActor extends Actor {

    private Sprite sprite;
    private PufPufGame game;

    public LanguageFlagActor(PufPufGame game) {
        this.game = game;
        setImage();

        // The actor's bounds take the size of the flag texture chosen at construction.
        setBounds(0, 0, sprite.getWidth(), sprite.getHeight());
    }

    @Override
    public void act(float delta) {
        sprite.setPosition(getX(), getY());
        sprite.setOrigin(getOriginX(), getOriginY());
        sprite.setRotation(getRotation());
        sprite.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), sprite.getWidth(), sprite.getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public void setImage() {
        final Locale locale = PreferenceStore.getLanguageLocale();
        // Only the language codes are compared, and case is ignored, so a locale such as en_US
        // still matches English.
        if (locale.getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            sprite = new Sprite(game.getAssetProvider().getTexture("flag_english"));
        } else if (locale.getLanguage().equalsIgnoreCase(Locale.GERMAN.getLanguage())) {
            sprite = new Sprite(game.getAssetProvider().getTexture("flag_german"));
        } else if (locale.getLanguage().equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
            sprite = new Sprite(game.getAssetProvider().getTexture("flag_french"));
        } else {
            sprite = new Sprite(game.getAssetProvider().getTexture("flag_english"));
        }
    }    
}
