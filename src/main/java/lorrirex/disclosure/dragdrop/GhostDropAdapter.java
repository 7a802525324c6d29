package lorrirex.disclosure.dragdrop;

import java.awt.event.MouseAdapter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Mouse adapter of a drag source: it draws on the glass pane while dragging and tells its
 * listeners where the drag was dropped.
 */
public class GhostDropAdapter extends MouseAdapter {
    protected GhostGlassPane glassPane;
    protected String action;
    private Vector listeners = new Vector();

    public GhostDropAdapter(GhostGlassPane glassPane, String action) {
        this.glassPane = glassPane;
        this.action = action;
    }

    /** A listener already registered is not added a second time, so it hears each drop once. */
    public void addGhostDropListener(GhostDropListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public void removeGhostDropListener(GhostDropListener listener) {
        this.listeners.removeElement(listener);
    }

    protected void fireGhostDropEvent(GhostDropEvent evt) {
        Enumeration e = ((Vector) this.listeners.clone()).elements();
        while (e.hasMoreElements()) {
            ((GhostDropListener) e.nextElement()).ghostDropped(evt);
        }
    }
}
