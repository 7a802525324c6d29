/*
 * Finds what lies below a disclosure frame so that subclasses such as ExpandManager and
 * FrameMoveManager can shift it. It searches two separate sets. One is the graphic objects in the
 * canvas model's linked list of ImageVectors, matched against the frame's a, b and c fields. The
 * other is the Swing components on the MODAL_LAYER of the button's nearest JLayeredPane. Every
 * search reads current positions at the time of the call.
 */
package lorrirex.disclosure;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JLayeredPane;

import beldavio.DefaultTextPlaneModel;
import beldavio.ImageVector;
import beldavio.LinkedList;
import beldavio.SixDConstants;
import beldavio.TextPlaneView;
import beldavio.graphicObj;

import lorrirex.StatusBar;

/**
 * DisclosureGuiScanner
 */
public class DisclosureGuiScanner {
    TextPlaneView canvas;
    SwingGraphicObj collapsingGraphicObj;
    DisclosureButton discoButton;
    DefaultTextPlaneModel defModel;


    public DisclosureGuiScanner(SwingGraphicObj swingGraphicObj, DisclosureButton initDiscoButton){
        canvas = swingGraphicObj.getCanvas();
        // The canvas model must be a DefaultTextPlaneModel or the cast throws.
        defModel = (DefaultTextPlaneModel)canvas.getModel();
        collapsingGraphicObj = swingGraphicObj;
        discoButton = initDiscoButton;
    }


    /**
     * The enumeration of Components is hierarchical so search through it
     * Finds all the frames and dialog that are below the frame;
     * by finding the components below the frame
     */
    protected ArrayList findAllGraphicObjBelowFrame() {
        // Objects are taken from the bottom of the title strip, b plus titleFolderHeight, whatever
        // the expanded state.
        int frame_Top = collapsingGraphicObj.b;
        int frame_Bottom = collapsingGraphicObj.b + SixDConstants.titleFolderHeight;
        ArrayList compsBelow = findAllGraphicObjBelowShape(frame_Bottom);
        return compsBelow;
    }

    /**
     * Picks each object in an enabled vector, other than the frame, whose top is at or below
     * frame_Bottom and whose left x lies from a to a + c inclusive. Only the left edge is tested:
     * with a 100 and c 300, x 100 through 400 qualify and 401 does not.
     */
    public ArrayList findAllGraphicObjBelowShape(int frame_Bottom) {
        ArrayList compsBelow = new ArrayList();
        LinkedList lnkedList = defModel.getLnkedList();
        for (Enumeration e = lnkedList.elements(); e.hasMoreElements(); ) {
            ImageVector graphics = (ImageVector) e.nextElement();
            if (graphics.getEnabled()) {
                for (int inds = 0; inds < graphics.size(); ) {
                    graphicObj go = (graphicObj) graphics.elementAt(inds);

                    if (go != collapsingGraphicObj) {
                        int curComp_Top = go.getY();
                        int curComp_X = go.getX();
                        if (curComp_Top >= frame_Bottom) {
                            int frame_Right = collapsingGraphicObj.a + collapsingGraphicObj.c;
                            if (curComp_X <= frame_Right &&
                                curComp_X >= collapsingGraphicObj.a) {
                                compsBelow.add(go);
                            }
                        }
                    }
                    inds++;
                }

            }
        }
        return compsBelow;
    }

    /**
     * The enumeration of Components is hierarchial so search through it
     * Finds all the frames and dialog that are below the frame;
     * by finding the components below the frame
     */
    protected ArrayList findAllComponentsBelowFrame() {
        // The bottom comes from getB, which gives the full height while expanded and the title
        // height plus 3 while collapsed.
        int frame_X = collapsingGraphicObj.getX();
        int frame_Top = collapsingGraphicObj.b + SixDConstants.titleFolderHeight;
        int frame_Bottom = collapsingGraphicObj.b + collapsingGraphicObj.getB();
        int frame_Right = frame_X + collapsingGraphicObj.getA();
        ArrayList compsBelow = findAllComponentBelowShape(frame_X, frame_Top, frame_Right,
            frame_Bottom);
        return compsBelow;
    }

    /**
     * The button must sit inside a JLayeredPane, or lp is null. Only modal-layer components other
     * than the button and any StatusBar are considered, and those with a top at or above frame_Top
     * are skipped. A component that starts left or right of the frame's x range with its top above
     * frame_Bottom empties the result if isComponentsShiftable rejects it. In-range components
     * whose bottom reaches frame_Bottom are collected. Example: with range 100 to 400 and bottom
     * 330, x 150, y 200, height 200 is taken.
     */
    public ArrayList findAllComponentBelowShape(int frame_X, int frame_Top, int frame_Right, int frame_Bottom) {
        JLayeredPane lp = getParentLayeredPane();
        Component[] comps = lp.getComponents();
        ArrayList compsBelow = new ArrayList();
        for (int i = 0; i < comps.length; i++) {
            Component curComp = comps[i];
            if (curComp != discoButton && lp.getLayer(curComp) == JLayeredPane.MODAL_LAYER.intValue() && ! (curComp instanceof StatusBar)) {
                int curComp_X = curComp.getX();
                int curComp_Top = curComp.getY();
                int curComp_Bottom = curComp.getHeight() + curComp.getY();
                if (curComp_Top <= frame_Top ) {
                    // components at or above the top are skipped
                }
                else if (curComp_X > frame_Right) {
                    if (curComp_Top < frame_Bottom &&
                        !isComponentsShiftable(comps, curComp)) {
                        compsBelow.clear();
                        return compsBelow;
                    }
                }
                else if (curComp_X < frame_X) {
                    if (curComp_Top < frame_Bottom &&
                        !isComponentsShiftable(comps, curComp)) {
                        compsBelow.clear();
                        return compsBelow;
                    }
                } 
                else if (curComp_Bottom >= frame_Bottom) {
                    compsBelow.add(curComp);
                }
            }
        }
        return compsBelow;
    }

    /**
     * Look for components coliding with curComp (on x);  if found return
     * false else true
     */
    private boolean isComponentsShiftable(Component[] comps, Component curComp) {
        int rangeStart = curComp.getX();
        int rangeEnd = curComp.getWidth() + curComp.getX();
        int rangeY = curComp.getY();
        for (int j = 0; j < comps.length; j++) {
            Component aCmp = comps[j];
            if (aCmp != curComp && aCmp.getY() >= rangeY) {
                int aCmp_X = aCmp.getX();
                if (aCmp_X >= rangeStart && aCmp_X < rangeEnd) {
                    return false;
                } else if (aCmp_X < rangeStart) {
                    int aCmpRange = aCmp_X + aCmp.getWidth();
                    if (aCmpRange > rangeStart) {
                        return false;

                    }
                }
            }
        }

        return true;
    }


    /**
     * Returns the nearest JLayeredPane ancestor of the button, or null when there is none.
     */
    public JLayeredPane getParentLayeredPane(){
        for (Component parent= discoButton.getParent(); parent != null; parent=parent.getParent()) {
            if ( parent instanceof JLayeredPane ) {
                return (JLayeredPane)parent;
            }
        }
        return null;
    }
}
