package lorrirex;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Swing helpers for the controls.
 */
public class SeUtil {

    /**
     * Asks for the focus within the component's window, on the event thread. Unlike
     * JavXUtil.doRequestFocus it never brings another window to the front.
     */
    public static void doRequestFocusInWindow(final JComponent comp) {
        if (SwingUtilities.isEventDispatchThread()) {
            comp.requestFocusInWindow();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    comp.requestFocusInWindow();
                }
            });
        }
    }
}
