package lorrirex.disclosure;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;

import beldavio.ImageVector;
import beldavio.LinkedList;
import beldavio.SixDConstants;
import beldavio.graphicObj;

/**
 * FrameMoveManager - called from DisclosureButton
 */
public class FrameMoveManager extends DisclosureGuiScanner {
    public FrameMoveManager(SwingGraphicObj swingGraphicObj, DisclosureButton initDiscoButton) {
        super(swingGraphicObj, initDiscoButton);
    }

    /**
     * Make sure the button is not being dropped over a graphicobj.
     *
     * @param targetX int target x
     * @param targetY int target y
     * @return boolean
     */
    public boolean isOverFrameArea(int targetX, int targetY) {
        // Returns true when the point lies strictly inside any enabled graphic object, the moving
        // frame included; edges do not count. A collapsed SwingGraphicObj counts only its title
        // strip plus 3.
        LinkedList lnkedList = defModel.getLnkedList();
        for (Enumeration e = lnkedList.elements(); e.hasMoreElements(); ) {
            ImageVector graphics = (ImageVector) e.nextElement();
            if (graphics.getEnabled()) {
                for (int inds = 0; inds < graphics.size(); ) {
                    graphicObj go = (graphicObj) graphics.elementAt(inds);
                    int curComp_Top = go.getY();
                    int curComp_Bottom = curComp_Top + go.getB();
                    if (targetY > curComp_Top && targetY < curComp_Bottom) {
                        int curComp_Left = go.getX();
                        int curComp_Right = curComp_Left + go.getA();
                        if (targetX > curComp_Left && targetX < curComp_Right) {
                            return true;
                        }
                    }
                    inds++;
                }
            }
        }
        return false;
    }


    /**
     * The range is  The enumeration of Components is hierarchial so search through it
     * Finds all the frames and dialog that are below the frame; by finding the
     * components below the frame - and shift them all down.
     */
    private void moveComponentsDown(int curX, int curY) {
        int frame_X = collapsingGraphicObj.getX();
        int frame_Right = frame_X + collapsingGraphicObj.getA();
        // The frame is collapsed while it moves, so room is made for the title strip only.
        int frameHeight = SixDConstants.titleFolderHeight;
        ArrayList compsBelow = findAllComponentBelowShape(frame_X, curY,  frame_Right, curY + frameHeight);
        int len = compsBelow.size();
        for (int i = 0; i < len; i++) {
            Component curComp = (Component) compsBelow.get(i);
            Rectangle bounds = curComp.getBounds();
            bounds.y += frameHeight;
            curComp.setBounds(bounds);
        }
    }

    /**
     * The range is  The enumeration of Components is hierarchial so search through it
     * Finds all the frames and dialog that are below the frame; by finding the
     * components below the frame - and shift them all down.
     */
    private void moveGraphicObjsDown(int curX, int curY) {
        // Objects at or below curY in the frame's x range are pushed down by the title strip
        // height.
        ArrayList compsBelow = findAllGraphicObjBelowShape(curY);
        int frameHeight = SixDConstants.titleFolderHeight;
        int len = compsBelow.size();
        for (int i = 0; i < len; i++) {
            graphicObj curComp = (graphicObj) compsBelow.get(i);
            curComp.b += frameHeight;
        }
    }

    /**
     * Shifts the items below down, then moves the frame and its button to curY.
     */
    public void moveFrame(int curX, int curY) {
        // Room is made below curY before the frame's position changes; the frame and button
        // follow. The button must have a parent.
        moveComponentsDown(curX, curY);
        moveGraphicObjsDown(curX, curY);
        collapsingGraphicObj.b = curY;
        discoButton.getParent().validate();
        discoButton.repaint();

        Rectangle bounds = discoButton.getBounds();
        bounds.y = curY;
        // Only y changes; the button keeps its x.
        discoButton.setLocation(bounds.x, curY);
        discoButton.getParent().validate();
        discoButton.getParent().repaint();
        discoButton.repaint();
    }
}
