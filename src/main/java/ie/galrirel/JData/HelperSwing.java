package ie.galrirel.JData;

import javax.swing.JDesktopPane;

/**
 * Swing helpers.
 */
public class HelperSwing
{
    private HelperSwing()
    {
    }

    /** The desktop of the master frame, where the internal frames go. */
    public static JDesktopPane getDesktop()
    {
        // Null while getMasterFrame gives null, so callers must check for it.
        return Helper.getMasterFrame() == null ? null : Helper.getMasterFrame().getDesktop();
    }
}
