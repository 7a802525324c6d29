package lorrirex.disclosure.dragdrop;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Base of the listeners that take a ghost drop on one target component.
 */
public abstract class AbstractGhostDropManager implements GhostDropListener {
    protected JComponent component;

    public AbstractGhostDropManager(JComponent target) {
        this.component = target;
    }

    /** The screen point in the target's coordinates. */
    protected Point getTranslatedPoint(Point screenPt) {
        Point p = (Point) screenPt.clone();
        SwingUtilities.convertPointFromScreen(p, this.component);
        return p;
    }

    /** Whether a point in the target's coordinates lies inside the target. */
    protected boolean isInTarget(Point p) {
        return this.component.contains(p);
    }
}
