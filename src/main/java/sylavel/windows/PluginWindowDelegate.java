package sylavel.windows;

import java.awt.Container;

/**
 * What the plug-in GUI manager records about a window the host opened inside the web page: whether
 * its dialogs stay inside the applet area (no '^' window option).
 */
public class PluginWindowDelegate {
    private boolean internalDialogs;

    /**
     * @param isInternal true when the window and its dialogs stay inside the applet area
     * @param x the column the host asked for
     * @param y the line the host asked for
     * @param title the title the host asked for
     * @param appParent the container that holds the applet
     * @param winOpts the host's window options
     */
    public PluginWindowDelegate(boolean isInternal, int x, int y, String title, Container appParent, int[] winOpts) {
        this.internalDialogs = isInternal;
    }

    /** True when dialogs are kept inside the applet area, pinned at its top left corner. */
    public boolean isInternalDialogs() {
        return this.internalDialogs;
    }
}
