package lorrirex;

import java.awt.Container;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.SwingUtilities;

import lorrirex.disclosure.dragdrop.GhostGlassPane;
import mirilia.PvxHost;

/**
 * The glass pane of every window: a modal input shield. While it is visible, no mouse or key input
 * reaches the window beneath it; MainWindow shows it on every window but the one that holds the
 * input. It is also the pane that disclosure frames draw their drag image on.
 */
public class PvxGlassPane extends GhostGlassPane {

    /** Swallows key events for anything under this pane's parent while the pane is visible. */
    private final KeyEventDispatcher keyShield = new KeyEventDispatcher() {
        public boolean dispatchKeyEvent(KeyEvent e) {
            Container beneath = getParent();
            return isVisible() && beneath != null && e.getComponent() != null
                && SwingUtilities.isDescendingFrom(e.getComponent(), beneath);
        }
    };

    /**
     * @param applet the session the window belongs to
     */
    public PvxGlassPane(PvxHost applet) {
        // A component with mouse listeners receives the mouse events over its area, so the
        // components beneath get none.
        MouseAdapter swallow = new MouseAdapter() {};
        addMouseListener(swallow);
        addMouseMotionListener(swallow);
        addMouseWheelListener(swallow);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyShield);
    }

    @Override
    public void removeNotify() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyShield);
        super.removeNotify();
    }
}
