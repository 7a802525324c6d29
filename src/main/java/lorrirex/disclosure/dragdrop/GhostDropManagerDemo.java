/*
 * Reacts to ghost drops by translating the drop location into the target component's coordinates.
 * When that point lies inside the target, it moves the disclosure button's frame there.
 */
package lorrirex.disclosure.dragdrop;

import java.awt.Point;

import javax.swing.JComponent;

import lorrirex.disclosure.DisclosureButton;

public class GhostDropManagerDemo extends AbstractGhostDropManager {
    private JComponent target;
    DisclosureButton discoButton;

    public GhostDropManagerDemo(JComponent target, DisclosureButton disclosureButton) {
        super(target);
        this.discoButton = disclosureButton;
    }

    public GhostDropManagerDemo(JComponent target) {
        super(target);
    }

    @Override
    public void ghostDropped(GhostDropEvent e) {
        String action = e.getAction();
        Point p = getTranslatedPoint(e.getDropLocation());
        if (isInTarget(p)) {
            this.discoButton.moveFrame(p.x, p.y);
        }
    }
}
