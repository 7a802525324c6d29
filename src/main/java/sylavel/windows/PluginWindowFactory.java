package sylavel.windows;

import mirilia.PvxHost;

import lorrirex.JavXInternalFrame;
import lorrirex.WindowFactory;

/**
 * Makes the windows of the plug-in GUI manager: those of WindowFactory, with internal frames that
 * carry a PluginWindowDelegate. Only an internal frame's delegate ever keeps dialogs inside the
 * applet area; the manager treats any other window as one without a delegate.
 */
public class PluginWindowFactory extends WindowFactory {

    @Override
    public JavXInternalFrame makeInternalFrame(int x, int y, int argWidth, int argHeight, String winTitle,
            int[] curAttrb, int winNumb, boolean resizable, boolean closable, boolean maximizable,
            boolean iconifiable, boolean withTitle, boolean statBar, boolean textWin, boolean border,
            PvxHost applet) {
        return new PluginInternalFrame(x, y, argWidth, argHeight, winTitle, curAttrb, winNumb, resizable,
                closable, maximizable, iconifiable, withTitle, statBar, textWin, border, applet);
    }

    static class PluginInternalFrame extends JavXInternalFrame implements PluginWindow {
        private PluginWindowDelegate delegate;

        PluginInternalFrame(int x, int y, int argWidth, int argHeight, String winTitle, int[] curAttrb,
                int winNumb, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable,
                boolean withTitle, boolean statBar, boolean textWin, boolean border, PvxHost applet) {
            super(x, y, argWidth, argHeight, winTitle, curAttrb, winNumb, resizable, closable, maximizable,
                    iconifiable, withTitle, statBar, textWin, border, applet);
        }

        public PluginWindowDelegate getPluginWindowDelegate() {
            return delegate;
        }

        public void setDelegate(PluginWindowDelegate delegate) {
            this.delegate = delegate;
        }
    }
}
