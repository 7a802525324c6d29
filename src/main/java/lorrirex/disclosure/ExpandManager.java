package lorrirex.disclosure;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JLayeredPane;

import beldavio.ImageVector;
import beldavio.SixDConstants;
import beldavio.graphicObj;

/**
 * ExpandManager
 */
public class ExpandManager extends DisclosureGuiScanner {

    public ExpandManager(SwingGraphicObj swingGraphicObj, DisclosureButton initDiscoButton) {
        super(swingGraphicObj, initDiscoButton);
    }

    /**
     * Items below are shifted first, while the frame still reports its collapsed height. Saved
     * items come last and take button y plus their stored offset, whatever the shift did.
     */
    public void handleExpand() {
        moveGraphicObjsDown();
        moveComponentsDown();
        expandDisclosureItems();
    }

    /**
     * The enumeration of Components is hierarchial so search through it Finds all the
     * frames and dialog that are below the frame; by finding the components below the
     * frame - and shift them all down.
     */
    private void moveComponentsDown() {
        ArrayList compsBelow = findAllComponentsBelowFrame();
        // The shift is the expanded height less the title strip. For example, expandedHeight 300
        // with titleFolderHeight 20 moves items down 280.
        int frameHeight = collapsingGraphicObj.expandedHeight - SixDConstants.titleFolderHeight;
        int len = compsBelow.size();
        for (int i = 0; i < len; i++) {
            Component curComp = (Component) compsBelow.get(i);
            Rectangle bounds = curComp.getBounds();
            bounds.y += frameHeight;
            curComp.setBounds(bounds);
        }
    }

    /**
     * The enumeration of Components is hierarchial so search through it Finds all the
     * frames and dialog that are below the frame; by finding the components below the
     * frame
     */
    private void moveGraphicObjsDown() {
        ArrayList compsBelow = findAllGraphicObjBelowFrame();
        int frameHeight = collapsingGraphicObj.expandedHeight - SixDConstants.titleFolderHeight;
        int len = compsBelow.size();
        for (int i = 0; i < len; i++) {
            graphicObj curComp = (graphicObj) compsBelow.get(i);
            curComp.b += frameHeight;
        }
    }


    private void expandDisclosureItems() {
        ArrayList collapsedDisclosureItems = discoButton.getCollapsedItems();
        for( Object collapsedDisclosureItem:collapsedDisclosureItems ){
            if ( collapsedDisclosureItem instanceof CollapsedComponent ) {
                expandItem((CollapsedComponent)collapsedDisclosureItem);
            }
            else if ( collapsedDisclosureItem instanceof CollapsedImageVector) {
                expandItem((CollapsedImageVector)collapsedDisclosureItem);
            }
        }
    }

    private void expandItem(CollapsedImageVector collapsedDisclosureItem) {
        int nwY = discoButton.getY() + collapsedDisclosureItem.getRelative_Y();
        collapsedDisclosureItem.set_Y(nwY);
        graphicObj go = collapsedDisclosureItem.getGraphicObj();
        ImageVector parentGraphic = collapsedDisclosureItem.getParentGraphic();
        // The saved object is reinserted at the front of its original ImageVector.
        parentGraphic.add(0, go);
    }

    private void expandItem(CollapsedComponent collapsedDisclosureItem) {
        JLayeredPane lp = getParentLayeredPane();
        Component comp = collapsedDisclosureItem.getComponent();
        Rectangle bounds = comp.getBounds();
        bounds.y = discoButton.getY() + collapsedDisclosureItem.getRelative_Y();
        // Re-adding puts the component back on MODAL_LAYER, where the scanner looks for it. lp
        // must not be null.
        lp.remove(comp);
        comp.setBounds(bounds);
        lp.add(comp,JLayeredPane.MODAL_LAYER);
    }
}
