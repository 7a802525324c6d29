/*
 * Puts a borderless, hand-cursor button on the modal layer above a frame drawn on the canvas, and
 * uses it to collapse, expand and move that frame. doExpandOrCollapse flips the expanded flag
 * through CollapseManager or ExpandManager, which shift the items below the frame. Items
 * registered through addDisclosureItem keep their offset from the button, and ExpandManager puts
 * them back. A hover listener opens a collapsed frame while the pointer is over the button. A
 * ghost drag adapter, installed only when a GhostGlassPane is found, feeds drops to a
 * GhostDropManagerDemo bound to the canvas component.
 */
package lorrirex.disclosure;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;

import beldavio.PropertyListHelper;
import beldavio.PvxComponent;

import mirilia.JavXUtil;

import lorrirex.SwingDefaultTextPlaneView;
import lorrirex.disclosure.dragdrop.GhostComponentAdapter;
import lorrirex.disclosure.dragdrop.GhostDropListener;
import lorrirex.disclosure.dragdrop.GhostDropManagerDemo;
import lorrirex.disclosure.dragdrop.GhostGlassPane;

/**
 * DisclosureButton
 * 
 * This button collapses a frame and does the drag and drop also.
 */

public class DisclosureButton extends JButton implements PvxComponent {

    /**
     * ExpandManager repositions and restores these items, and doExpandOrCollapse empties the list
     * once the frame is expanded again.
     */
    ArrayList<ICollapsedDisclosureItem> collapsedItems = new ArrayList<>();

    private boolean expanded;
    /**
     * True only while a hover has opened a collapsed frame. A toggle request then just clears it
     * and leaves the frame open, so the later mouse exit finds it false and does not collapse.
     */
    private boolean isTempExpand;
    private int mouseX;
    HoverListener hoverListener;

    JLayeredPane parentLayrdPane;

    /**
     * layeredPane - is the parent layeredPane of the frame  Dialog to which it is
     * attached.  swingGraphicObj - the object the button is attached to -
     * rendered on the canvas.
     */
    public DisclosureButton(SwingGraphicObj initswingGraphicObj, JLayeredPane initParent) {
        parentLayrdPane = initParent;
        // The layer matters: DisclosureGuiScanner only considers MODAL_LAYER components, and it
        // skips this button.
        parentLayrdPane.add(this,JLayeredPane.MODAL_LAYER );
        // This must be set before addDisclosureListeners runs, since finding the glass pane and
        // building the drop manager both read this object's canvas.
        swingGraphicObj = initswingGraphicObj;
        Cursor compCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        setCursor(compCursor);
        setContentAreaFilled(false);
        setBorder(null);
        expanded = true;
        addDisclosureListeners();
    }

    private void addDisclosureListeners() {
        if ( JavXUtil.is5D ) {
            hoverListener = new HoverListener();
            addMouseListener(hoverListener);
        }
        GhostGlassPane glassPane = getFramesGlassPane();
        // With no GhostGlassPane the button gets no drag support, but the hover listener still
        // works if it was added.
        if ( glassPane == null ) return;
        listener = new GhostDropManagerDemo((JComponent)swingGraphicObj
                .getCanvas().getImplComponent(), this);
        componentAdapter = new GhostComponentAdapter(glassPane, "button2", this);
        componentAdapter.addGhostDropListener(listener);
        addMouseListener(componentAdapter);
        componentAdapter.addGhostDropListener(listener);
        addMouseMotionListener(componentAdapter);
    }

    /**  Drag and dop for app is different than for an applet. */
    private GhostGlassPane getFramesGlassPane(){
        GhostGlassPane glassPane = null;
        // A null top frame means the view is embedded, so the parents are walked instead. Under a
        // top frame the pane of the window that holds the button (an internal frame's own, which
        // lies above it) is cast unchecked and must be a GhostGlassPane; the applet path returns
        // null instead.
        JFrame frame = (JFrame) swingGraphicObj.getCanvas().getTopFrame();
        if ( frame == null ){  // application is an applet,Panel
            // walk up the parents to the frame or applet
            Object anchorpoint ;
            // Stops at the first JFrame or JApplet ancestor, or at null past the top. Only a
            // JApplet whose glass pane is a GhostGlassPane gives a result.
            for( anchorpoint = getParent();
                 ! (anchorpoint instanceof JFrame) && !(anchorpoint instanceof JApplet) &&
                 anchorpoint != null; ) {
                anchorpoint = ((Component)anchorpoint).getParent();
            }
            if ( anchorpoint instanceof JApplet ) {
                Component appletGP = ((JApplet)anchorpoint).getGlassPane();
                if ( appletGP instanceof GhostGlassPane ) glassPane = (GhostGlassPane)appletGP;
            }
        }
        else glassPane = (GhostGlassPane) javax.swing.SwingUtilities.getRootPane(this).getGlassPane();
        return glassPane;
    }

    private void removeDisclosureListeners() {
        // Each listener is guarded because it may never have been created: the adapter exists only
        // when a glass pane was found, and the hover listener only under JavXUtil.is5D.
        if ( componentAdapter != null ) {
            componentAdapter.removeGhostDropListener(listener);
            removeMouseListener(componentAdapter);
            componentAdapter.removeGhostDropListener(listener);
            removeMouseMotionListener(componentAdapter);
        }
        if ( hoverListener != null ) removeMouseListener(hoverListener);
    }

    public static final int NO_CTL_SPECIFIED = -1;

    /**
     * Stays NO_CTL_SPECIFIED (-1) until setCtlValue is called, and getCtl returns it.
     */
    int ctlValue = NO_CTL_SPECIFIED;


    GhostDropListener listener;

    GhostComponentAdapter componentAdapter;


    public ArrayList<ICollapsedDisclosureItem> getCollapsedItems() {
        return collapsedItems;
    }


    /**
     * Stores the offset from the button, not the absolute Y, so ExpandManager can place the item
     * at the button's current Y plus that offset. Example: an item at y 200 with the button at 150
     * gives 50, and if the button later moves to 300 the item comes back at 350.
     */
    public void addDisclosureItem(ICollapsedDisclosureItem item ){
        int currentY = item.get_Y();
        int relativeY = currentY - getY();
        item.setRelative_Y(relativeY);
        collapsedItems.add(item);
    }


    public boolean isExpanded() {
        return expanded;
    }

    public boolean isTempExpand() {
        return isTempExpand;
    }

    /**
     * Entering a collapsed button sets isTempExpand and expands the frame. Leaving clears the flag
     * first, so doExpandOrCollapse takes its non-temporary branch and collapses again.
     */
    private final class HoverListener implements MouseListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            setMouseX(e.getX());
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (!expanded) {
                isTempExpand = true;
                doExpandOrCollapse();
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (isTempExpand) {
                isTempExpand = false;
                doExpandOrCollapse();
            }
        }
    }

    void setMouseX(int mouseX) {
        this.mouseX = mouseX;
    }

    public int getMouseX() {
        return mouseX;
    }

    /**
     * Toggles only when the requested state differs. The state can still stay as it was:
     * doExpandOrCollapse returns early on a non-discloseable canvas, and a collapse request during
     * a hover expansion only clears isTempExpand.
     */
    public void setExpanded( boolean expState) {
        if ( expState ) {
            if ( ! expanded ) doExpandOrCollapse();
        }
        else {
            if ( expanded ) doExpandOrCollapse();
        }
    }

    /**
     * doExpandOrCollapse - collapse or expand depending on state
     */
    public void doExpandOrCollapse(){
        // The canvas must be a SwingDefaultTextPlaneView or the cast throws. When it is not
        // discloseable, nothing changes, flags included.
        if ( !((SwingDefaultTextPlaneView)swingGraphicObj.getCanvas()).isDiscloseable() )
            return;
        if (expanded) {
            if (isTempExpand) {
                isTempExpand = false;
            } else {
                CollapseManager collapseManger = new CollapseManager(swingGraphicObj, this);
                collapseManger.handleCollapse();
                expanded = false;
            }
        } else {
            // The flag turns true only after handleExpand, so while it runs SwingGraphicObj.getB()
            // still returns the collapsed height, which findAllComponentsBelowFrame uses for the
            // frame's bottom.
            ExpandManager expManger = new ExpandManager(swingGraphicObj, this);
            expManger.handleExpand();
            expanded = true;
        }
        // handleExpand has just restored the stored items, so they are dropped here. After a
        // collapse they are kept for the next expand.
        if ( expanded ) collapsedItems.clear();
        // The button may be detached, so its parent is refreshed only when present. The canvas
        // component is repainted either way.
        if ( getParent() != null ) {
            getParent().repaint();
            getParent().validate();
        }
        swingGraphicObj.getCanvas().getImplComponent().repaint();
    }


    public void setToNull() {
        removeDisclosureListeners();
    }

    public JLayeredPane getParentLayeredPane() {
        if ( parentLayrdPane == null ) {
            for (Component prnt = getParent(); prnt != null; prnt = prnt.getParent()) {
                if (prnt instanceof JLayeredPane) {
                    parentLayrdPane = parentLayrdPane;
                    break;
                }
            }
        }
        return parentLayrdPane;
    }

    public SwingGraphicObj swingGraphicObj;

    /**
     * Does nothing unless the canvas is both discloseable and movably discloseable. An expanded
     * frame is not moved when its bottom would pass the canvas height: with a canvas 600 high and
     * a frame 200 high, curY 450 gives 650 and returns. Otherwise it is collapsed for the move and
     * expanded again afterwards.
     */
    public void moveFrame(int curX, int curY) {
        SwingDefaultTextPlaneView swTextView = ((SwingDefaultTextPlaneView)this.
            swingGraphicObj.getCanvas());
        if ( ! swTextView.isDiscloseable() || ! swTextView.isMoveableDiscloseable() ) return;
        boolean forceClosed = false;
        if (expanded) {
            int areaH = curY + swingGraphicObj.getB();
            if (areaH >
                swingGraphicObj.getCanvas().getImplComponent().getHeight()) {
                return;
            }
            CollapseManager collapseManger = new CollapseManager(swingGraphicObj, this);
            collapseManger.handleCollapse();
            expanded = false;
            forceClosed = true;
        }

        FrameMoveManager dragManger = new FrameMoveManager(swingGraphicObj, this);
        // A target over any enabled graphic object, this frame included, cancels the move. If the
        // frame was collapsed above, it then stays collapsed.
        if ( ! dragManger.isOverFrameArea(curX, curY) ) {
            dragManger.moveFrame(curX, curY);
            if (forceClosed) {
                ExpandManager expManger = new ExpandManager(swingGraphicObj, this);
                expManger.handleExpand();
                expanded = true;
            }
        }
        dragManger = null;
    }

    /**
     * getCtl
     *
     * @return the ctl value (class value) set via setCtlValue
     */
    @Override
    public int getCtl() {
       return ctlValue;
    }

    /**
     * getCtlString
     *
     * @return the class ctl value
     */
    @Override
    public String getCtlString() {
        return null;
    }

    /**
     * This method and the PvxComponent methods below, apart from setCtlValue, do nothing or return
     * null or 0.
     */
    @Override
    public void setFocusVal(int ctl) {
    }

    @Override
    public void removeAllPvxListeners() {
    }

    @Override
    public String getPropVal(String propName, boolean numeric) {
        return null;
    }

    @Override
    public void setPropVal(String propName,
                           String writeValue,
                           boolean numeric) {
    }

    @Override
    public PropertyListHelper getPropertyListHelper() {
        return null;
    }

    public void setCtlValue(int val){
        ctlValue = val;
    }

    @Override
    public byte getEOM() {
        return 0;
    }

    @Override
    public void setEOM(byte eo) {
    }

    @Override
    public byte getMajor() {
        return 0;
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public void setMessage(String mess) {
    }

    @Override
    public String getOriginalCol() {
        return null;
    }

    @Override
    public void setOriginalCol(String col) {
    }

    @Override
    public String getOriginalCols() {
        return null;
    }

    @Override
    public void setOriginalCols(String cols) {
    }

    @Override
    public String getOriginalLine() {
        return null;
    }

    @Override
    public void setOriginalLine(String line) {
    }

    @Override
    public String getOriginalLines() {
        return null;
    }

    @Override
    public void setOriginalLines(String lines) {
    }

    @Override
    public int getFocusVal() {
        return 0;
    }

    @Override
    public String getProps() {
        return null;
    }
}
