package at.jalbelix.pufpuf.stubs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the phone's text input on the desktop, where the lwjgl3 backend only cancels: asks
 * for the text in a Swing input dialog and answers the listener on the render thread.
 */
public class SwingTextInput extends DefaultLwjgl3Input {

	public SwingTextInput(Lwjgl3Window window) {
		super(window);
	}

	/**
	 * Shows a Swing dialog where the lwjgl3 backend only cancels; type is ignored.
	 */
	@Override
	public void getTextInput(final TextInputListener listener, final String title, final String text, final String hint,
			OnscreenKeyboardType type) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final String input = (String) JOptionPane.showInputDialog(null, hint, title, JOptionPane.QUESTION_MESSAGE,
						null, null, text);
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						if (input == null) {
							listener.canceled();
						} else {
							listener.input(input);
						}
					}
				});
			}
		});
	}
}
