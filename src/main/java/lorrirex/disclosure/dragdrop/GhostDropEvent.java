package lorrirex.disclosure.dragdrop;

import java.awt.Point;

/**
 * A drop: the drag's action name and the drop point on the screen.
 */
public class GhostDropEvent {
    private String action;
    private Point location;

    public GhostDropEvent(String action, Point location) {
        this.action = action;
        this.location = location;
    }

    public String getAction() {
        return this.action;
    }

    public Point getDropLocation() {
        return this.location;
    }
}
