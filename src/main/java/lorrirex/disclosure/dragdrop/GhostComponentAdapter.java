/*
 * Lets a disclosure button be dragged as a ghost image or clicked to toggle. Each drag event moves
 * the ghost on the glass pane and marks whether the pointer is over a drop zone, and the first
 * drag event shows the pane. A release hides the pane and fires a GhostDropEvent carrying the
 * screen location. A click expands or collapses the button and forwards its control code to the
 * canvas's text plane view. The dragging flag links the two, so only a release that follows a drag
 * fires a drop.
 */
package lorrirex.disclosure.dragdrop;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

import lorrirex.SwingDefaultTextPlaneView;
import lorrirex.disclosure.DisclosureButton;
import lorrirex.disclosure.FrameMoveManager;

public class GhostComponentAdapter extends GhostDropAdapter implements MouseMotionListener {
    DisclosureButton discoBtn;
    FrameMoveManager dragManger;
    /**
     * Set on the first drag event and cleared on release, so visibility and the ghost object are
     * set once per drag.
     */
    boolean dragging;

    public GhostComponentAdapter(GhostGlassPane glassPane, String action) {
        super(glassPane, action);
    }

    public GhostComponentAdapter(GhostGlassPane glassPane, String action, DisclosureButton initDisco) {
        super(glassPane, action);
        this.discoBtn = initDisco;
        this.dragManger = new FrameMoveManager(this.discoBtn.swingGraphicObj, this.discoBtn);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Component c = e.getComponent();
        if (c instanceof DisclosureButton) {
            DisclosureButton disc = (DisclosureButton) c;
            // Cloned because the SwingUtilities conversions change the point in place; the event's
            // own point stays in component coordinates.
            Point p = (Point) e.getPoint().clone();
            SwingUtilities.convertPointToScreen(p, c);
            SwingUtilities.convertPointFromScreen(p, this.glassPane);
            this.glassPane.setPoint(p);
            if (!this.dragging) {
                this.glassPane.setVisible(true);
                this.glassPane.setGraphicObj(this.discoBtn.swingGraphicObj);
                this.dragging = true;
            }
            // A point over the frame area counts as not droppable, and so does any point when no
            // move manager exists; the ghost is then drawn translucent.
            if (this.dragManger == null || this.dragManger.isOverFrameArea(p.x, p.y)) {
                this.glassPane.setOverDropZone(false);
            } else {
                this.glassPane.setOverDropZone(true);
            }
            this.glassPane.repaint();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.discoBtn.doExpandOrCollapse();
        int discoCtl = this.discoBtn.getCtl();
        // A control code of -1 is skipped; any other code is sent to the view.
        if (discoCtl != -1) {
            SwingDefaultTextPlaneView view = (SwingDefaultTextPlaneView) this.discoBtn.swingGraphicObj.getCanvas();
            view.sendCtl(discoCtl);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Cleared before the dragging check, so a release without a drag also leaves the pane with
        // no ghost object.
        this.glassPane.setGraphicObj(null);
        if (this.dragging) {
            Component c = e.getComponent();
            Point p = (Point) e.getPoint().clone();
            SwingUtilities.convertPointToScreen(p, c);
            // Kept in screen coordinates for the drop event; the drop manager translates it to its
            // own target.
            Point eventPoint = (Point) p.clone();
            SwingUtilities.convertPointFromScreen(p, this.glassPane);
            this.glassPane.setPoint(p);
            this.glassPane.setVisible(false);
            fireGhostDropEvent(new GhostDropEvent(this.action, eventPoint));
            this.dragging = false;
        }
    }
}
