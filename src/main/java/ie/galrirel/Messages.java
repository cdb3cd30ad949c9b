/*
 * Shows an error or information message as a dialog over the master frame, or prints it to
 * standard error after its title when no display exists.
 */
package ie.galrirel;

import ie.galrirel.JData.Helper;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Short messages to the user, over the main window.
 */
public class Messages {

	private Messages() {
	}

	public static void error(String message) {
		show(message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public static void info(String message) {
		show(message, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	private static void show(String message, String title, int type) {
		// JOptionPane throws HeadlessException without a display, so the text goes to standard
		// error instead.
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + message);
			return;
		}
		JOptionPane.showMessageDialog(Helper.getMasterFrame(), message, title, type);
	}
}
