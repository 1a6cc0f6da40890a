/*
 * Records whether the dialog is up. Each show override sets a flag and each hide override clears
 * it before calling the parent, so isShowing turns false as soon as hiding starts, even while a
 * hide action is still running.
 */
package at.jalbelix.pufpuf.screen.editor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class StatusDialog extends Dialog {

    private boolean showing = false;

    public StatusDialog(String title, Skin skin) {
        super(title, skin);
    }

    public StatusDialog(String title, Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);
    }

    public StatusDialog(String title, Window.WindowStyle windowStyle) {
        super(title, windowStyle);
    }


    @Override
    public Dialog show(Stage stage, Action action) {
        showing = true;
        return super.show(stage, action);
    }

    @Override
    public Dialog show(Stage stage) {
        showing = true;
        return super.show(stage);
    }

    @Override
    public void hide(Action action) {
        showing = false;
        super.hide(action);
    }

    @Override
    public void hide() {
        showing = false;
        super.hide();
    }

    /**
     * Only calls through these overrides change the flag; removing the dialog from its stage any
     * other way leaves it true.
     */
    public boolean isShowing() {
        return showing;
    }
}
