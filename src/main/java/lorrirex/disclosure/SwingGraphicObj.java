/*
 * Canvas graphic object that owns a DisclosureButton placed over its title strip, on the layered
 * pane above the canvas component. While the button reports collapsed, getB shrinks the object to
 * its title height. dispose detaches the button.
 */
package lorrirex.disclosure;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import beldavio.SixDConstants;
import beldavio.TextPlaneView;
import beldavio.graphicObj;

/**
 * SwingGraphicObj -  contains a JButton which is the display for disclosure,
 * allows expand and collapse
 */
public class SwingGraphicObj extends graphicObj {
    /**
     * Jbutton for the collapsing /expanding the frame, one per SwingGraphicObj
     */

    DisclosureButton expandBtn;

    private TextPlaneView canvas;
    int expandedHeight;
    JComponent parent;


    public SwingGraphicObj(TextPlaneView initcanvas, String titl,
                           int x1, int y1, int x2, int y2, int pw,
                           boolean raised, int typ, Color col,
                           boolean am, String fntSpecs, String fntOpt) {
        super(titl, x1, y1, x2, y2, pw, raised, typ, col, am, fntSpecs, fntOpt);
        setCanvas(initcanvas);

        // ExpandManager pushes items down by expandedHeight minus titleFolderHeight: with y2 200
        // and a title height of 20, that is 180.
        expandedHeight = y2;
        parent = (JComponent)getCanvas().getImplComponent();
        int mnuBarHeight = 0;

        // canvas and parent must already be set, because the button constructor reads this
        // object's canvas and getParentLayeredPane walks up from parent.
        expandBtn = new DisclosureButton(this,getParentLayeredPane());
        // The button sits inside the title strip, 2 right and 1 down, with width x2 minus 5 and
        // height 2 less than the strip.
        expandBtn.setBounds(x1 + 2, y1 + 1 + mnuBarHeight, x2 - 5, SixDConstants.titleFolderHeight - 2);

    }

    @Override
    public int getB(){
        // While collapsed the height is titleFolderHeight + 3, which the scanners use as the
        // frame's bottom.
        if ( ! expandBtn.isExpanded() )
            return SixDConstants.titleFolderHeight + 3;
        return super.getB();
    }

    @Override
    public void dispose() {
        // The layered pane must still be reachable from parent, or lp is null.
        super.dispose();
        if (expandBtn != null) {
            expandBtn.setToNull();
            JLayeredPane lp = getParentLayeredPane();
            lp.remove(expandBtn);
            expandBtn.setVisible(false);
        }
        if (buf != null) {
            buf.setLength(0);
            buf = null;
        }
    }

    public JLayeredPane getParentLayeredPane(){
        for (Component prntParent = (Component)parent.getParent(); prntParent != null; prntParent = (Component)prntParent.getParent()) {
            if ( prntParent instanceof JLayeredPane ) {
                return (JLayeredPane)prntParent;
            }
        }
        return null;
    }

    public DisclosureButton getDisclosureButton() {
        return expandBtn;
    }
    StringBuffer buf = new StringBuffer();


    public void setCanvas(TextPlaneView canvas) {
        this.canvas = canvas;
    }

    public TextPlaneView getCanvas() {
        return canvas;
    }

    public void setTitle(String title) {
        strB = title;
    }
}
