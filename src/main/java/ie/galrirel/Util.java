package ie.galrirel;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Desktop helpers.
 */
public class Util {

	private Util() {
	}

	/**
	 * Opens a file with the program the desktop associates with it.
	 */
	public static void open(File file) {
		try {
			// Falls back to xdg-open with the absolute path when the desktop API cannot open
			// files.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(file);
			} else {
				new ProcessBuilder("xdg-open", file.getAbsolutePath()).start();
			}
		} catch (IOException e) {
			// Failures are reported to the user and not thrown.
			Messages.error("Could not open " + file + ": " + e.getMessage());
		}
	}
}
