package ie.galrirel.beans;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Keyboard shortcuts that move the focus to a bean.
 */
public enum Shortcut {
	/**
	 * Ctrl and Shift must both be held. These are the *_DOWN_MASK modifiers that getKeyStroke
	 * expects.
	 */
	CTRL_SHIFT_S(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));

	private final KeyStroke keyStroke;

	Shortcut(KeyStroke keyStroke) {
		this.keyStroke = keyStroke;
	}

	public KeyStroke getKeyStroke() {
		return keyStroke;
	}
}
