/*
 * Displays a character-cell text plane drawn by a TextPlaneModel, and turns mouse and keyboard
 * input into short byte sequences written to the PvxHost through write and writeflush. The inner
 * MouseEventHandler records the latest mouse event and button status. When getMse calls flushMSE,
 * that event is converted into line, column and pixel values in the MseI. Drag-and-drop pairs
 * registered with setDragDrop are checked on press, drag and release; a completed drop sends a
 * control number instead of a mouse report. The view also sizes and shows its enclosing frame or
 * internal frame, draws titled frames and fill patterns for graphic objects, and prints a snapshot
 * image tiled over pages. speedVisible queues run on the event thread, and run shows the window,
 * restores focus and notifies one-shot observers.
 */
package lorrirex;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import beldavio.GUIManagerI;
import beldavio.ImageVector;
import beldavio.LinkedList;
import beldavio.MseI;
import beldavio.PvxButtonComponent;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;
import beldavio.PvxWindow;
import beldavio.SixDConstants;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneMouseListener;
import beldavio.TextPlaneView;
import beldavio.graphicObj;

import mirilia.JavXUtil;
import mirilia.PvxHost;

import lorrirex.disclosure.SwingGraphicObj;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

import util.DefaultLogManager;

public class SwingDefaultTextPlaneView extends JComponent
                                 implements Printable, Runnable, TextPlaneView, MNEM_WSubject {

    static final Color   TITLE_BORDER_COLOR = Color.GRAY;
    /**
     * Pattern codes read by setPattern and setRectanglePattern. Values 1 to 7 and 8 to 15 form two
     * numbering ranges that share switch branches, so 1 and 9 both select a plain fill colour, and
     * 4 and 12 give the same two-colour gradient.
     */
    static final int FILLPATTERN_SOLID_FILL                    = 1;
    static final int FILLPATTERN_HORIZONTAL                    = 2;
    static final int FILLPATTERN_VERTICAL                      = 3;
    static final int FILLPATTERN_CHECKBOARD                    = 4;
    static final int FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT     = 5;
    static final int FILLPATTERN_DIAGONAL_FROM_TOP_LEFT        = 6;
    static final int FILLPATTERN_DIAGONAL_CHECKBOARD           = 7;
    static final int GRADPATTERN_NO_FILL                       = 8;
    static final int GRADPATTERN_SOLID_FILL                    = 9;
    static final int GRADPATTERN_HORIZONTAL_GRADIENT           = 10;
    static final int GRADPATTERN_VERTICAL_GRADIENT             = 11;
    static final int GRADPATTERN_CHECKBOARD                    = 12;
    static final int GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT = 13;
    static final int GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT = 14;
    static final int GRADPATTERN_DIAGONAL_CHECKBOARD = 15;
    /**
     * Shared by every view once getPinImage has loaded it. It stays null, and loading is retried
     * on the next call, while the GUI manager is not a PvxGUIManager.
     */
    private static Image PIN_IMAGE = null;
    /**
     * Pixel height of the title tab in do5dFrame. The tab polygon reaches titleY plus this value,
     * and the frame gradients end this far below the frame bottom.
     */
    static final int FIVE_D_TABHEIGHT = 20;
    /**
     * Loaded on the first named-sound request in playBeep and kept for all views. The four named
     * sounds are resolved as resources relative to this class.
     */
    static Class METAL_CLASS;

    /**
     * Set by setDiscloseable. isDiscloseable answers true when this per-view flag is true or when
     * the static allWindows flag, shared by every view, is true.
     */
    boolean winDiscloseable;
    static boolean allWindows;
    /**
     * Same pairing as above for setMoveableDiscloseable and isMoveableDiscloseable, with
     * moveableAllWindows as the flag shared by every view.
     */
    boolean winMoveAbleDiscloseable;
    static boolean moveableAllWindows;
    /**
     * Observers registered through addMNEM_WObserver. run notifies them, then
     * notifyAllMNEM_WObservers empties the list, so each registration is served once.
     */
    ArrayList MNEM_WObservers = new ArrayList();
    JavXDialogFrame debugwin;
    MseI mse;
    /**
     * Last state applied by showFrm: -1 hidden, 0 minimized, 1 normal, 2 maximized. The
     * constructor starts it at 1.
     */
    public int frameState;
    /**
     * While true, run shows the top frame and then resets it. Hiding through showFrm also resets
     * it.
     */
    public boolean makeVisible;
    /**
     * Kept by FocusEventHandler, which changes it only while an MseI exists. The blink timer and
     * requestFocus both test it.
     */
    public boolean hasFocus;
    private MouseEventHandler mwh; // the mouse handler for this window
    FocusEventHandler feh;         // the focus handler
    KeyEventHandler keh;
    StatusBar statusBar;
    PvxHost applet;
    protected BufferedImage m_bi   = null ;  // snapshot - used for print
    /**
     * Starts at 1, so print accepts only page index 0 until a call for page 0 has replaced it with
     * the real column-times-row count.
     */
    public    int           m_maxNumPage = 1;  // max number of pages

    /**
     * Fires every 500 ms from construction. stopCursorTimer, startCursorTimer and run control it,
     * and setToNull stops and drops it.
     */
    public Timer cursorTimer;
    JPopupMenu popup;
    TextPlaneModel planeModel;
    PvxCanvas canvas;
    /**
     * DragDrop entries added by setDragDrop. A non-right press arms a possible drag whenever this
     * list is not empty, and doDrag filters it by the dragged control.
     */
    ArrayList dragDropList = new ArrayList();
    /**
     * Component and point of the last right-click, recorded by setPopupInvoker. getPopupInvoker
     * falls back to this view when the component is null or hidden.
     */
    Component invoker;
    public  int popX;
    public  int popY;
    /**
     * Cache for getTopFrame. It is filled only when a JFrame ancestor is found, so a view not yet
     * placed in a frame is searched again on each call.
     */
    Frame tpFrame;
    Cursor dragCursor;
    Cursor dropCursor;
    /**
     * Reused by paintComponent to receive the clip bounds without allocating. setToNull clears it,
     * after which paintComponent returns without drawing.
     */
    Rectangle clip = new Rectangle();
    PvxGUIManager guiMngr;
    /**
     * Button or text control remembered by notifyWindowPending. requestFocus gives focus to it
     * once, in place of this view, and then clears it.
     */
    private PvxComponent compToGetFocus;
    /**
     * run hands both sequences to planeModel.scanR, bgClr first, when the hidden-main-window flag
     * is set; the flag is cleared afterwards.
     */
    static final int[] clearScreenMn = new int[] {
        0x1b, 'C', 'S'
    };
    static final int[] bgClr = new int[] {
        0x1b, 'B', '?'
    };
    /**
     * Cache filled by getTopDeskTop on the first successful lookup.
     */
    JDesktopPane tpDeskTop;
    /**
     * Folder icons shared by all views, loaded lazily from the jar by getCollapseImage and
     * getExpandImage.
     */
    static Image collapse;
    static Image expand;
    /**
     * Glass-pane progress panel created by doShowIndefProgressIndicator and told to hide through
     * updateMNEM_W(null).
     */
    InfiniteProgressPanel fIndefProgPanel;
    private boolean fIsHiddenMainWindow;

    /**
     * Needs a host whose GUI manager is a PvxGUIManager, and a status bar argument that is a
     * StatusBar or null, since both are cast. The mouse, focus and key handlers are attached at
     * once, and the blink timer starts before any model is set.
     */
    public SwingDefaultTextPlaneView(PvxCanvas init_canvas,
                                Component statBar,
                                PvxHost appl) {
        applet = appl;
        guiMngr = (PvxGUIManager)applet.getPvxGuiManager();
        canvas = init_canvas;
        statusBar = (StatusBar) statBar;
        this.makeVisible =true;
        this.frameState = 1;
        mwh = new MouseEventHandler();
        this.addMouseListener(mwh);
        this.addMouseMotionListener(mwh);
        feh = new FocusEventHandler();
        keh = new KeyEventHandler();
        addFocusListener(feh);
        addKeyListener(keh);
        // Turning off focus traversal keys lets Tab and Shift+Tab reach keyPressed as key events
        // instead of moving focus, so they can be sent to the host.
        setFocusTraversalKeysEnabled(false);
        cursorTimer = new Timer(500, new ActionListener() {//Blinking is controlled by the timer.
            public void actionPerformed(ActionEvent evt) {
                // Until setTextPlaneModel supplies a model, or while the view lacks focus, each
                // tick does nothing.
                if (planeModel != null && hasFocus)
                    planeModel.flashCursor();
            }
        });
        cursorTimer.start();
    }

    public TextPlaneModel getModel() {
        return planeModel;
    }

    /**
     * Records the latest mouse event and button status, writes press, drag and release reports to
     * the host, and runs drag-and-drop between controls. The same instance is both the mouse
     * listener and the motion listener of this view. Other components can register it too, which
     * is why the event's source component is examined.
     */
    public class MouseEventHandler implements TextPlaneMouseListener {
        /**
         * Latest event from any mouse callback, read by flushMSE. Its coordinates stay relative to
         * the component that produced it.
         */
        MouseEvent curEvnt;
        /**
         * Button code from setCurrentStatus. It is written as the third byte of each report and
         * copied into the MseI by flushMSE.
         */
        byte curStatus;
        /**
         * Scratch point for the window offset. flushMSE resets it to 0,0 after each use, so a
         * later call for a main-window view starts from zero.
         */
        Point loc = new Point();

        public void setCurEvnt(MouseEvent curEvnt) {
            this.curEvnt = curEvnt;
        }

        public MouseEvent getCurEvnt() {
            return this.curEvnt;
        }

        public MouseListener getMouseListener() {
            return this;
        }

        public MouseMotionListener getMouseMotionListener() {
            return this;
        }
        public void mouseExited(MouseEvent e) {
        }
        /**
         * Layered pane under the GUI manager's current component container, fetched on the first
         * release that ends a drag and reused afterwards.
         */
        JLayeredPane lp;
        /**
         * Drag-and-drop pairs for the control being dragged. doDrag fills it, and the finally
         * block of mouseReleased clears it.
         */
        ArrayList<DragDrop> curDragDropList = new ArrayList<DragDrop>();
        /**
         * Listeners placed on drop targets during a drag; mouseReleased detaches and clears them.
         */
        ArrayList<MouseDropHandler> mouseDropHandlers = new ArrayList<MouseDropHandler>();
        /**
         * Armed by a non-right press when any pair exists, and disarmed by the first drag over a
         * PvxComponent, so doDrag runs once per drag.
         */
        boolean isPossibleDragStart;

        public void mouseClicked(MouseEvent e) {
        }

        /**
         * Turns the recorded event into MseI values: the status, the text line and column, and the
         * pixel position, each paired with an offset of the enclosing window. It creates the MseI
         * on first use, and does nothing more when no event has been recorded yet.
         */
        public void flushMSE() {
            if (mse == null ) {
                mse = canvas.createMSE();
            }
            if (curEvnt != null) {
                mse.setMseStatus(curStatus);
                MouseEvent e = curEvnt;
                JFrame frame = (JFrame)getTopFrame();
                int mnuBar= 0;
                // Only a frame other than the main window contributes an offset. For the main
                // window, or a view with no JFrame ancestor, loc stays at 0,0.
                if (frame != null && !(frame instanceof MainWindow)) {
                    if (frame.isVisible())
                        frame.getLocation(loc);
                    if (frame instanceof PvxWindow) {
                        if(((PvxWindow)frame).isDialWMnu()){
                            mnuBar = -JavXUtil.DEFAULT_MENUBAR_H; // subtract the menu bar size
                        }
                    }
                    int relativeX = loc.x;
                    int relativeY = loc.y;
                    // When the main window is showing, the frame position is made relative to it:
                    // a frame at 300,200 with the main window at 100,50 gives loc 200,150.
                    Window mainWindow = ((SwingGUIManager)applet.getPvxGuiManager()).getMainWindow();
                    if (mainWindow.isVisible()) {//Location relative to the main window
                        mainWindow.getLocation(loc);
                        loc.x = relativeX - loc.x;
                        loc.y = relativeY - loc.y;
                    }
                }
                Component srcComp = (Component)e.getComponent();
                // For an event from a child control, the position is measured from the nearest
                // enclosing pvxScrollPane or pvxDropBox, if one lies below the layered pane.
                // Otherwise it is measured from the control itself.
                if (!(srcComp instanceof SwingDefaultTextPlaneView)) {
                    Component prnt = srcComp.getParent();
                    while(prnt != null && !(prnt instanceof JLayeredPane) && !(prnt instanceof pvxScrollPane)
                          && !(prnt instanceof pvxDropBox)) {
                        prnt = prnt.getParent();
                    }
                    if (prnt instanceof pvxScrollPane || prnt instanceof pvxDropBox)
                        srcComp = prnt;
                }
                // getX and getY are relative to the component's parent. mnuBar lifts the result by
                // the menu bar height for dialogs that have a menu.
                int compX = srcComp.getX();
                int compY = srcComp.getY()+(mnuBar);
                int eSrcX = curEvnt.getX();
                int eSrcY = curEvnt.getY();
                int scrlR_Row = planeModel.getScrOffRow(); //The scroll offset value (or 0 when no scroller)
                int scrlR_Col = planeModel.getScrOffCol(); //The scroll offset value (or 0 when no scroller)
                int curLineInBin = compY+eSrcY;
                int curColmnInBin = compX+eSrcX;
                // The scroll test and the cell number below both use the event coordinate plus
                // the component's own position. For example, compY
                // = 0, eSrcY = 50, offset 10 and char height 16 give line (50 - 10) / 16 = 2.
                if (curLineInBin<scrlR_Row)	{ // we are in the scroll area
                    curLineInBin = 0xFF;} //Send -1 to the user
                else {
                    curLineInBin-=scrlR_Row;
                    curLineInBin/=planeModel.getCharHeight();
                }
                // Columns work like lines: compX 20, eSrcX 35, offset 0 and char width 8 give
                // column 55 / 8 = 6.
                if (curColmnInBin<scrlR_Col) { // we are in the scroll area
                    curColmnInBin = 0xFF; //Send -1 to the user
                }
                else {
                    curColmnInBin-=scrlR_Col;
                    curColmnInBin/=planeModel.getCharWidth();
                }
                // The second argument converts the window offset to cells with the same char size,
                // so loc.x 200 with width 8 gives 25.
                mse.setColumn(curColmnInBin, loc.x/planeModel.getCharWidth());
                mse.setLine(curLineInBin, loc.y/planeModel.getCharHeight());
                mse.setCurrentX(compX+eSrcX, loc.x);
                mse.setCurrentY(compY+eSrcY, loc.y);
                // Reset so the next flush does not reuse this frame's offset.
                loc.x=0;
                loc.y=0;
            }
        }
        /**
         * Movement only refreshes the recorded event and status. Nothing is written to the host
         * until getMse is called.
         */
        public void mouseMoved(MouseEvent e) {
            curEvnt = e;
            setCurrentStatus(e);
        }

        /**
         * The first drag after an armed press starts drag-and-drop if the source is a
         * PvxComponent; the header of a PvxGrid counts as the grid. Every drag then reports the
         * status to the host when shouldSndMSE allows it.
         */
        public void mouseDragged(MouseEvent e) {
            curEvnt = e;
            setCurrentStatus(e);
            Component src = (Component)e.getSource();
            if (isPossibleDragStart) {
               if (src instanceof JTableHeader) {
                  JTableHeader header = ((JTableHeader)src);
                  JTable table = header.getTable();
                  if (table instanceof PvxGrid) {
                      src = table;
                  }
               }
               if (src instanceof PvxComponent) {
                  isPossibleDragStart = false;
                  PvxComponent srcPvxCmp = (PvxComponent)src;
                  doDrag(srcPvxCmp);
               }
            }
            if (!shouldSndMSE(e, false))
                return;
            // Each mouse report is three bytes: 0, -1, then a status or event code. writeflush
            // sends them together.
            applet.write(0);
            applet.write(-1);
            applet.write(curStatus);
            applet.writeflush();
        }

        /**
         * Maps buttons to codes: left 1, right 2, left and right together 3, middle 4, none 0.
         * Left is tested first, so a drag with both buttons yields 3 rather than 1 or 2.
         */
        private void setCurrentStatus(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    curStatus=3;
                }
                else
                    curStatus=1;
            }
            else if (SwingUtilities.isMiddleMouseButton(e)) {
                curStatus=4;
            }
            else if (SwingUtilities.isRightMouseButton(e)) {
                curStatus=2;
            }
            else
                curStatus=0;
        }

        /**
         * Records the event, closes any open host popup, takes focus if this view belongs to the
         * high canvas, arms a drag, and reports the press.
         */
        public void mousePressed(MouseEvent e) {
            curEvnt = e;
            setCurrentStatus(e);
            // An open popup is answered with response 0 and empty text before the press is
            // handled, so the host sees the popup closed first.
            if (applet.getPvxGuiManager().isPopupVis())
                applet.sendPopupResponse(0, "");
            if (!hasFocus) {
                if (e.getSource() instanceof SwingDefaultTextPlaneView) {
                    // A click on a view whose canvas is not the GUI manager's high canvas does not
                    // take focus.
                    if (guiMngr.getHighCanvas() == canvas)
                        requestFocus();
                }
            }
            boolean right = SwingUtilities.isRightMouseButton(e);
            if(!right && !dragDropList.isEmpty()) {
                isPossibleDragStart = true;
            }
            if (!shouldSndMSE(e, right))
                return;
            applet.write(0);
            applet.write(-1);
            // A left double click is reported as 17 in place of the button status.
            if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                applet.write(17);
            } else {
                applet.write(curStatus);
            }
            applet.writeflush();
        }

        /**
         * Collects every pair whose drag source is this control. For each one it switches the
         * plane's cursors to the drag cursor and hooks a MouseDropHandler onto the drop target.
         * Targets are found by the name "Ctl" plus the control number. A JScrollPane target is
         * replaced by its view, and names that do not resolve to a Component are skipped.
         */
        private void doDrag(PvxComponent srcPvxCmp) {
            int srcCtl = srcPvxCmp.getCtl();
            curDragDropList = inDragDropList(srcCtl);
            if (curDragDropList != null && !curDragDropList.isEmpty()) {
               int count = curDragDropList.size();
               for (int x = 0; x < count; x++) {
              	   DragDrop curDD    = (DragDrop)curDragDropList.get(x);
                   if (curDD != null) {
                      planeModel.setAllCursors(getDragCursor());
                      Object destObj = applet.getPvxGuiManager().findPvxCtrl("Ctl"+curDD.dropOn);
                      if (destObj != null && destObj instanceof Component) {
                          if(destObj instanceof JScrollPane) {
                              destObj = ((JScrollPane)destObj).getViewport().getView();
                          }
                          MouseDropHandler mddh = new MouseDropHandler();
                          mddh.setDropOnComp((Component)destObj);
                          ((Component)destObj).setCursor(getDropCursor());
                          mouseDropHandlers.add(mddh);
                      }
                   }
               }
           }
        }

        /**
         * When a drag is active and the button is not the right one, the drop target is the
         * deepest component under the pointer in the layered pane. If its control number equals a
         * pair's drop control, the pair's fire control is sent and the method returns without a
         * mouse report.
         */
        public void mouseReleased(MouseEvent e) {
            curEvnt = e;
            setCurrentStatus(e);
            boolean right = SwingUtilities.isRightMouseButton(e);
            if(!right && curDragDropList != null && !curDragDropList.isEmpty()) {
                Component src = null;
                try {
                    if (lp == null)
                        lp = (JLayeredPane)guiMngr.getCurrentComponentContainer();
                    src = (Component)e.getSource();
                    // The pointer is converted from the source component into layered-pane
                    // coordinates, since getDeepestComponentAt expects them.
                    Point point = SwingUtilities.convertPoint(src, e.getX(), e.getY(), lp);
                    Component destComp = SwingUtilities.getDeepestComponentAt(lp, point.x, point.y);
                    if (destComp instanceof JTableHeader) {
                        JTableHeader header = ((JTableHeader)destComp);
                        if (header != null) {
                            JTable table = header.getTable();
                            if (table instanceof PvxGrid) {
                                destComp = table;
                            }
                        }
                    }
                    if (destComp instanceof PvxComponent) {
                       PvxComponent dst = (PvxComponent)destComp;
                       int count = curDragDropList.size();
                       for (int ddInx = 0; ddInx < count; ddInx++) {
                           DragDrop curDD = (DragDrop)curDragDropList.get(ddInx);
                           if (dst.getCtl() == curDD.dropOn) {
                               // A list control is first told where in its own coordinates the
                               // drop landed, before the fire control is sent.
                               if (destComp instanceof SwingListTextComponent) {
                                   Point location = SwingUtilities.convertPoint(src, e.getX(), e.getY(), destComp);
                                   ((SwingListTextComponent)destComp).setDroppedOn(location);
                               }
                               // Returning here still runs the finally block, which ends the drag.
                               applet.sendCtl(curDD.droppedCtl);
                               return;
                           }
                       }
                    }
                }
               finally {
                  // Whether or not a target matched, the drag ends here: pairs are cleared, drop
                  // listeners are detached, and every cursor returns to the model's current
                  // cursor.
                  if (curDragDropList != null && !curDragDropList.isEmpty())
                     curDragDropList.clear();
                  if (mouseDropHandlers != null && !mouseDropHandlers.isEmpty()) {
                      int count = mouseDropHandlers.size();
                      for (int i = 0; i < count; i++) {
                          MouseDropHandler mddh = (MouseDropHandler)mouseDropHandlers.get(i);
                          mddh.removeList();
                      }
                      mouseDropHandlers.clear();
                  }
                  planeModel.setAllCursors(Cursor.getPredefinedCursor(planeModel.getCurCursor()));
               }
            }
            // A release that did not complete a drop is reported like a press, but with release
            // codes.
            if (!shouldSndMSE(e, false))
                return;
            applet.write(0);
            applet.write(-1);
            // Release codes: left -127, left double click -111, middle -124, right -126. Any other
            // button sends no third byte.
            if (SwingUtilities.isLeftMouseButton(e)) {
                byte sendMs = -127;
                if (e.getClickCount() == 2 ) {
                    sendMs = -111;
                }
                applet.write(sendMs);
            }
            else if (SwingUtilities.isMiddleMouseButton(e)) {
                applet.write(-124);
            }
            else if (right) {
                applet.write(-126);
            }
            applet.writeflush();
        }

        /**
         * Entering only refreshes the recorded event and status.
         */
        public void mouseEntered(MouseEvent e) {
            curEvnt = e;
            setCurrentStatus(e);
        }
    }

    /**
     * Decides whether a mouse event is reported to the host. Events from this view are reported.
     * Events from another component are reported only when it is disabled; for a pvxScrollPane the
     * check uses its viewport view. Enabled controls therefore handle their own mouse input. A
     * right button on a reported event records the popup invoker and position.
     */
    private boolean shouldSndMSE(MouseEvent e, boolean right) {
        boolean sendMSE = true;
        Component src;
        if (e.getSource() instanceof Component) {
            src = (Component)e.getSource();
            if (!(src instanceof SwingDefaultTextPlaneView)) {
                if (src instanceof pvxScrollPane) {
                    src = (JComponent)((pvxScrollPane)src).getViewport().getView();
                }
                if (src.isEnabled()) {
                    sendMSE = false;
                }
                else if (right) {
                    setPopupInvoker(src, e.getX(), e.getY());
                }
            }
            else if (right) {
                setPopupInvoker(this, e.getX(), e.getY());
            }
        }
        return sendMSE;
    }

    /**
     * Remembers the focused button or text control so requestFocus can return focus there. It
     * looks in the top frame, or in the nearest enclosing window when there is no JFrame.
     */
    public void notifyWindowPending() {
        Frame topFrame = getTopFrame();
        Window topWindow;
        if(topFrame == null) {
            topWindow = getParentInternalWindow();
        }
        else
            topWindow = topFrame;
        if (topWindow == null)
            return;
        Component comp = topWindow.getFocusOwner();
        if (comp instanceof PvxButtonComponent || comp instanceof PvxTextComponent) {
            compToGetFocus = (PvxComponent)comp;
        }
    }

    /**
     * Tracks focus in hasFocus and mirrors it into the MseI. Before an MseI exists, focus changes
     * are ignored and hasFocus keeps its value.
     */
    class FocusEventHandler extends FocusAdapter {

        public void focusGained(FocusEvent evt) {
            if (!hasFocus && mse != null){
                hasFocus = true;
                // Control 0 is recorded as the focus holder when the plane itself gains focus.
                mse.setCurCtrl((byte)0);
            }
        }

        public void focusLost(FocusEvent evt) {
            if (hasFocus && mse != null){
                hasFocus = false;
                // Control 0 is recorded as last to lose focus only if the MseI still lists it as
                // the holder, so a child control that took focus is not overwritten.
                if (mse.getCurCtrlWithFocus() == 0) {
                    mse.setLstCtrlToLoseFocus((byte)0);
                }
            }
        }

    }

    /**
     * Sends keys to the host in two forms. keyPressed sends navigation, function, Delete, Insert
     * and modified Tab keys as three bytes: 0, the modifier bits, then the code. keyTyped sends
     * printable characters as one byte.
     */
    class KeyEventHandler extends KeyAdapter {

        public void keyPressed(KeyEvent evt) {
            int modifiers = 0;
            int keyCode = evt.getKeyCode();
            // Alt combinations, and the modifier keys pressed alone, are not sent.
            if (evt.isAltDown() || keyCode == KeyEvent.VK_ALT ||
               keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL )
                 return;
            // Modifier bits: Shift 1, Ctrl 2, both 3.
            if(evt.isShiftDown()) modifiers = 1;
            if (evt.isControlDown()) modifiers += 2;
            // Keys not listed here produce nothing in keyPressed and are left to keyTyped.
            switch(keyCode) {
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_F1:
            case KeyEvent.VK_F2:
            case KeyEvent.VK_F3:
            case KeyEvent.VK_F4:
            case KeyEvent.VK_F5:
            case KeyEvent.VK_F6:
            case KeyEvent.VK_F7:
            case KeyEvent.VK_F8:
            case KeyEvent.VK_F9:
            case KeyEvent.VK_F10:
            case KeyEvent.VK_F11:
            case KeyEvent.VK_F12:
                 write3BKeyCode(evt.getKeyCode(), modifiers);
                 break;
            case KeyEvent.VK_DELETE:
                 write3BKeyCode(46, modifiers); // delete is sent as code 46
                 // Consuming the event keeps other listeners from handling Delete. The typed
                 // character is also dropped in keyTyped.
                 evt.consume();
                 break;
            case KeyEvent.VK_INSERT:
                 write3BKeyCode(45, modifiers); // insert is sent as code 45
                 break;
            // A plain Tab goes out as the single byte of its key code and is consumed. Shift or
            // Ctrl with Tab uses the three-byte form.
            case KeyEvent.VK_TAB:
                 if (modifiers>0) {
                     write3BKeyCode(evt.getKeyCode(), modifiers);
                     break;}
                 write1BKeyCode(evt.getKeyCode());
                 evt.consume();
                 break;
            }
        }

        /**
         * The leading 0 marks the three-byte form, with the modifier value second and the code
         * third; for example Ctrl+F5 writes 0, 2, 116.
         */
        public void write3BKeyCode(int cc, int modifiers) {
            applet.write(0);
            applet.write((byte)(modifiers));  //Shift and ctl mapping
            applet.write(cc);
            applet.writeflush();
        }

        public void write1BKeyCode(int cc) {
            applet.write(cc);
            applet.writeflush();
        }

        /**
         * Alt characters are skipped and Enter becomes 13. Tab and the DEL character are skipped
         * because keyPressed already sent them. The character is narrowed to one byte, so
         * characters above 255 lose their high bits.
         */
        @Override
        public void keyTyped(KeyEvent evt) {
            if (evt.isAltDown()) return;
            byte keyByte = (byte)evt.getKeyChar();
            if(keyByte == (byte)'\n') keyByte=13;
            if (keyByte == '\t') return;
            if (keyByte == '\u007f') {return;}
            applet.write(keyByte);
            applet.writeflush();
        }
    }


    /**
     * Action events posted to this component go to the listeners chained by addActionListener. All
     * other events take the normal Swing path.
     */
    protected void processEvent(AWTEvent evt) {
        if(evt instanceof ActionEvent)
            processActionEvent((ActionEvent)evt);
        else
            super.processEvent(evt);
    }

    protected void processActionEvent(ActionEvent evt) {
        if(actionListener != null)
            actionListener.actionPerformed(evt);
    }
    ActionListener actionListener;
    /**
     * AWTEventMulticaster chains the listeners, so several can be added and each receives every
     * action event.
     */
    public void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /**
     * Placed on a drop target while a drag is active. The cursor shows the drop cursor over the
     * target and the drag cursor after leaving it. For a PvxGrid the table header gets the same
     * listener, since the header is a separate component.
     */
    public class MouseDropHandler extends MouseAdapter {
        Component dropOnCmp;
        public void setDropOnComp(Component cmp) {
            dropOnCmp = cmp;
            cmp.addMouseListener(this);
            if (cmp instanceof PvxGrid) {
                JTableHeader header = ((PvxGrid)cmp).getTableHeader();
                if (header != null)
                    header.addMouseListener(this);
            }
        }

        /**
         * Detaches from the target and its grid header and forgets the target, so a second call
         * does nothing.
         */
        public void removeList() {
            if (dropOnCmp != null) {
                dropOnCmp.removeMouseListener(this);
                if (dropOnCmp instanceof PvxGrid) {
                    JTableHeader header = ((PvxGrid)dropOnCmp).getTableHeader();
                    if (header != null)
                        header.removeMouseListener(this);
                }
                dropOnCmp = null;
            }
        }
        public void mouseEntered(MouseEvent e) {
            ((Component)e.getSource()).setCursor(getDropCursor());
        }

        public void mouseExited(MouseEvent e) {
            ((Component)e.getSource()).setCursor(getDragCursor());
        }
    }

    /**
     * Flushes the last recorded mouse event into the MseI before returning it. The MseI is null
     * until the first flush or setMse.
     */
    public MseI getMse() {
        if (mwh != null)
            mwh.flushMSE();
        return mse;
    }

    public void setMse(MseI init_mse) {
        mse = init_mse;
    }

    public int getLeftInset() {
        return getInsets().left;
    }

    public int getRightInset() {
        return getInsets().right;
    }

    public int getTopInset()  {
        return getInsets().top;
    }

    public int getBottomInset()  {
        return getInsets().bottom;
    }

    /**
     * Both overrides keep the view in focus traversal and mark it as handling its own focus keys.
     */
    public boolean isFocusTraversable() {
        return true;
    }

    public boolean isManagingFocus() {
        return true;
    }

    public void stopCursorTimer() {
        cursorTimer.stop();
    }

    /**
     * restart is used only when the timer is stopped, so a running blink keeps its phase.
     */
    public void startCursorTimer() {
        if (!cursorTimer.isRunning())
            cursorTimer.restart();
    }

    /**
     * Plays one of four named system sounds (stop, question, exclamation or info, in any letter
     * case), or treats any other name as a URL. In applet mode the main window's applet plays it;
     * otherwise the stream goes through the sun.audio player. Any failure, such as a malformed URL
     * or a missing resource, is ignored and no sound plays.
     */
    public void playBeep(String soundName) {

        try{
          boolean sysMedia = true;
          if (soundName.equalsIgnoreCase("stop")) {
              soundName = "sounds/OptionPaneError.wav";
          } else if (soundName.equalsIgnoreCase("question")) {
              soundName = "sounds/OptionPaneQuestion.wav";
          } else if (soundName.equalsIgnoreCase("exclamation")) {
              soundName = "sounds/OptionPaneWarning.wav";
          } else if (soundName.equalsIgnoreCase("info")) {
              soundName = "sounds/OptionPaneInformation.wav";
          } else {
              sysMedia = false;
          }
          URL mediaURL;
          if (sysMedia) {
              if (METAL_CLASS == null) {
                  // System sounds are loaded as resources of the cross platform look and feel
                  METAL_CLASS = Class.forName(UIManager.getCrossPlatformLookAndFeelClassName());
              }
              mediaURL = METAL_CLASS.getResource(soundName);
          } else {
              mediaURL = new URL(soundName);
          }
          if(JavXUtil.isApplet) {
              // This branch requires the GUI manager's main window to be a MainWindow holding the
              // applet.
              MainWindow mw = (MainWindow)(((SwingGUIManager)applet.getPvxGuiManager()).getMainWindow());
              Applet ap = mw.applet;
              ap.play(mediaURL);
          }else{

              AudioStream as = new AudioStream(mediaURL.openStream());
              AudioPlayer.player.start(as);
          }
        } catch (Exception e) {}
    }

    /**
     * Applies a window state to the JFrame holding this view, or to the outermost internal frame
     * when there is no JFrame. With neither, nothing happens.
     */
    public void showFrm(short state){
        JFrame frame = (JFrame)getTopFrame();
        if (frame == null) {
           Component intrlFrameComp = getTopInternalFrame();
           if (intrlFrameComp instanceof JInternalFrame) {
              doFrameShow(state, (JInternalFrame)intrlFrameComp);
           }
        } else {
           doFrameShow(state, frame);
        }
    }

    /**
     * Internal-frame version: -1 hides, 0 iconifies, 2 maximizes, and 1 restores from both icon
     * and maximum and then reorders the subfields. Property vetoes and other exceptions are
     * logged, and the rest of that case is skipped.
     */
    private void doFrameShow(short state, JInternalFrame frame) {
        try {
            switch (state) {
            case -1: // hidden
                frame.setVisible(false);
                this.makeVisible = false;
                this.frameState = -1;
                break;
            case 0: // minimized
                if(!frame.isVisible()) frame.setVisible(true);
                if(!frame.isIcon())
                    frame.setIcon(true);
                this.frameState = 0;
                break;
            case 1: // normal
                if(!frame.isVisible()) frame.setVisible(true);
                if(frame.isIcon())
                    frame.setIcon(false);
                if(frame.isMaximum())
                    frame.setMaximum(false);
                this.frameState = 1;
                planeModel.makeSureOnTop();//Put window in correct order.
                break;
            case 2: // maximized
                if(!frame.isVisible()) frame.setVisible(true);
                // frameState becomes 2 only when this call does the maximizing.
                if(!frame.isMaximum()) {
                    frame.setMaximum(true);
                    this.frameState = 2;
                }
                break;
            }//End switch
        } catch (Exception e) {DefaultLogManager.log(1, e.toString());}
    }

    /**
     * JFrame version: each state maps onto an extended state. 3 is handled like 1, and unknown
     * states change nothing.
     */
    private void doFrameShow(short state, JFrame frame) {

     switch (state) {
     case -1: // hidden
         frame.setVisible(false);
         this.makeVisible = false;
         this.frameState = -1;
         break;
     case 0: // minimized
         if(!frame.isVisible()) frame.setVisible(true);
         if (frame.getExtendedState() != Frame.ICONIFIED)
            frame.setExtendedState(Frame.ICONIFIED);
             this.frameState = 0;
         break;
     case 1: // normal
     case 3: // foreground
         if(!frame.isVisible()) frame.setVisible(true);
         if(frame.getExtendedState() != JFrame.NORMAL)
             frame.setExtendedState(JFrame.NORMAL);
         this.frameState = 1;
         planeModel.makeSureOnTop(); // Put window in correct order.
         break;
     case 2: // maximized
         if(!frame.isVisible()) frame.setVisible(true);
         if(frame.getExtendedState() != JFrame.MAXIMIZED_BOTH)
             frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
         this.frameState = 2;
         break;
     }//End switch
    }

    /**
     * Queues run on the event thread through the GUI manager. Errors while queueing are ignored.
     */
    public void speedVisible(){
        if (applet != null) {
            try {
                applet.getPvxGuiManager().invokeInEventQue(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on the event thread after speedVisible. It resets a hidden main window's screen, and
     * makes the view and window visible when controls were added or makeVisible is set. It then
     * sets focus or raises the window kept on top, notifies pending observers and repaints.
     */
    public void run(){//See speedVisible above
        if (isHiddenMainWindow() && this.planeModel != null) {
            this.planeModel.scanR(bgClr, 0);
            this.planeModel.scanR(clearScreenMn, 0);
            setHiddenMainWindow(false);
        }
        if (planeModel.isCtrlAdded() || makeVisible) {
           Window tpfrm = getTopFrame();
           // The previous canvas gets the default cursor back, and is repainted once when
           // paintPrev asks for it.
           if (guiMngr.oldCvs != null) {
               guiMngr.oldCvs.getTextPlaneView().getImplComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               if (guiMngr.paintPrev) {
                   guiMngr.oldCvs.getTextPlaneView().getImplComponent().repaint();
                   guiMngr.paintPrev = false;
               }
           }
           setCursor(Cursor.getPredefinedCursor(planeModel.getCurCursor()));
           if (planeModel.isCtrlAdded()) {
               if (cursorTimer != null && !cursorTimer.isRunning() && planeModel.isCursorBlink()) {//See if reblink is needed.
                   cursorTimer.restart();
               }
               if(!guiMngr.getCurrentComponentContainer().isVisible())
                  guiMngr.getCurrentComponentContainer().setVisible(true);
           }
           // Cleared so the next run does not repeat this work unless controls are added again.
           planeModel.setCtrlAdded(false);
           if (tpfrm != null) {
               if(makeVisible && tpfrm != null) {
                   tpfrm.setVisible(true);
                   makeVisible=false;
               }
               // A window held on top by the GUI manager is raised instead of focusing this frame,
               // unless that window is this frame.
               if (PvxGUIManager.WINDOW_ON_TOP != null &&
                   PvxGUIManager.WINDOW_ON_TOP != tpfrm) {
                   PvxGUIManager.WINDOW_ON_TOP.toFront();
               }
               else {
                  // With no focus owner the view takes focus. If a text-plane view owns focus,
                  // this view requests focus in the window only when it belongs to the high
                  // canvas.
                  Component ownr = tpfrm.getFocusOwner();
                  if (ownr == null) {
                      requestFocus();
                  } else if (ownr instanceof SwingDefaultTextPlaneView) {
                      if (guiMngr.getHighCanvas().getTextPlaneView() == this) {//Make sure we are actually the canvas
                          SeUtil.doRequestFocusInWindow(this);
                      }
                  }
              }
            }
        }
        // Observers are told the window is ready, and the list is emptied afterwards.
        if (!MNEM_WObservers.isEmpty()) {
            notifyAllMNEM_WObservers();
        }
        repaint();

    }

    /**
     * Detaches the three handlers from this view. The handler objects are kept, so they can be
     * added again.
     */
    public void removeAllListeners(){
        this.removeMouseMotionListener(mwh);
        this.removeMouseListener(mwh);
        this.removeFocusListener(feh);
        this.removeKeyListener(keh);
    }

    public int getFrameState(){return frameState;}

    /**
     * Nearest JFrame ancestor. The search stops at a JApplet, so a view inside an applet gets
     * null.
     */
    public Frame getTopFrame(){
        if (tpFrame == null) {
           Object anchorpoint=this.getParent();
           while (!(anchorpoint instanceof JFrame) && !(anchorpoint instanceof JApplet)&& anchorpoint != null) {
               anchorpoint = ((Component) anchorpoint).getParent();
           }

           if (anchorpoint instanceof JFrame) {
               tpFrame = (JFrame) anchorpoint;
           }
           else
              tpFrame = null;
       }
       return tpFrame;
   }

   /**
    * Outermost JInternalFrame among the ancestors below any JApplet, or null when there is none.
    * The loop overwrites previousAnchorpoint at each internal frame, so the last one met going up
    * wins.
    */
   public Component getTopInternalFrame(){
       Component retWindow=null;
       Object anchorpoint=this.getParent();
       Object previousAnchorpoint = null;
       while(!(anchorpoint instanceof JApplet)&& anchorpoint != null) {
          if (anchorpoint instanceof JInternalFrame)
               previousAnchorpoint = anchorpoint;
           anchorpoint = ((Component)anchorpoint).getParent();
       }
       if(anchorpoint instanceof JApplet) {
           retWindow = (Component)previousAnchorpoint;//Topmost JInternalFrame below the applet
       } else if(anchorpoint==null && previousAnchorpoint!= null){
           retWindow = (Component)previousAnchorpoint;//Topmost JInternalFrame
       }
       else{
           retWindow = null;
       }
       return retWindow;
   }

   /**
    * Nearest Window ancestor of any kind, including dialogs, or null.
    */
   public Window getParentInternalWindow(){
       Window retWindow=null;
       Object anchorpoint=this.getParent();
       while(!(anchorpoint instanceof Window)&& anchorpoint != null)
           anchorpoint = ((Component)anchorpoint).getParent();
       if(anchorpoint instanceof Window)
           retWindow = (Window)anchorpoint;
       else {
           retWindow = null;
       }
       return retWindow;
   }

   /**
    * Nearest JApplet ancestor, or null.
    */
   public JApplet getTopApplet(){
       JApplet retWindow=null;
       Object anchorpoint=this.getParent();
       while(!(anchorpoint instanceof JApplet)&& anchorpoint != null)
           anchorpoint = ((Component)anchorpoint).getParent();
       if(anchorpoint instanceof JApplet)
           retWindow = (JApplet)anchorpoint;
       else {
           retWindow = null;
       }
       return retWindow;
   }

   /**
    * Nearest Window ancestor, but null when a JApplet is met first.
    */
   public Window getTopWindow(){
       Window retWindow=null;
       Object anchorpoint=this.getParent();
       while(!(anchorpoint instanceof Window)&& !(anchorpoint instanceof JApplet)&& anchorpoint != null)
           anchorpoint = ((Component)anchorpoint).getParent();
       if(anchorpoint instanceof Window)
           retWindow = (Window)anchorpoint;
       else {
           retWindow = null;
       }
       return retWindow;
   }

   public Component getImplComponent(){
       return this;
   }


    /**
     * Registers a drag source, a drop target and a control to send on a drop. Duplicates are kept
     * and each is processed.
     */
    public void setDragDrop(int dragSubjectCtl, int dropSubjectCtl, int ddFireCtl) {
        dragDropList.add(new DragDrop(dropSubjectCtl, dragSubjectCtl, ddFireCtl));
    }

    /**
     * Returns a new list holding the pairs whose drag source is the given control, in registration
     * order; it is empty when nothing matches.
     */
    public ArrayList<DragDrop> inDragDropList(int dragFrom) {
        ArrayList<DragDrop> retVal = new ArrayList<DragDrop>();
        Iterator it = dragDropList.iterator();
        while (it.hasNext()) {
            DragDrop dd = (DragDrop)it.next();
            if(dd.dragFrom == dragFrom) {
                retVal.add(dd);
            }
        }
        return retVal;
    }
    /**
     * Both cursors are built on first use and cached. A null result, when the image is missing, is
     * retried next time.
     */
    public Cursor getDragCursor() {
        if (dragCursor == null)
            dragCursor = makeCustomCursor("PvxDragCursor", "!mnd_dragdrop_no_cursor");
        return dragCursor;
    }

    public Cursor getDropCursor() {
        if (dropCursor == null)
            dropCursor = makeCustomCursor("PvxDragCursor", "!mnd_dragdrop_cursor");
        return dropCursor;
    }

    /**
     * Loads the image through the GUI manager and makes a cursor with its hot spot at the top
     * left. When the platform's best cursor size differs, the image is drawn at 0,0 into a
     * transparent ARGB image of that size, so it is cropped or padded rather than scaled. Returns
     * null when the image cannot be loaded.
     */
    private Cursor makeCustomCursor(String cursorName, String originalImageName) {
        Image originalImage = guiMngr.uniGetImage(originalImageName, false, this);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Cursor customCursor = null;
        if (originalImage != null) {
            int imWidth = originalImage.getWidth(this);
            int imHeight = originalImage.getHeight(this);
            Dimension bestSize = toolkit.getBestCursorSize(imWidth, imHeight);
            Point hotSpot = new Point(0,0);
            //Creating a sized custom cursor using best size
            if(bestSize.width == imWidth && bestSize.height == imHeight) { // see if that size was supported
                customCursor = toolkit.createCustomCursor(originalImage, hotSpot, cursorName);
            } else { //If not, submit a buffered copy with the best size
                BufferedImage cursorImage = new BufferedImage(bestSize.width, bestSize.height,BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = cursorImage.createGraphics();
                g2.drawImage(originalImage, 0, 0, null);
                customCursor = toolkit.createCustomCursor(cursorImage, hotSpot, cursorName);
            }
        }
    return customCursor;
    }

    /**
     * Holds a drop target, a drag source and a fire control. The constructor takes the drop target
     * first, so setDragDrop swaps its first two arguments when creating one.
     */
    class DragDrop {
        public DragDrop(int initDropOn, int initDragFrom, int initDroppedCtl) {
            dropOn = initDropOn;
            dragFrom = initDragFrom;
            droppedCtl = initDroppedCtl;
        }

        int dropOn;
        int dragFrom;
        int droppedCtl;
    }
    /**
     * Focus goes to the control saved by notifyWindowPending when there is one, and to this view
     * otherwise. The saved control is cleared either way, so the redirect happens once. A view
     * that already has focus returns at once and keeps the saved control.
     */
    public void requestFocus() {
        if (hasFocus)
            return;
        if(compToGetFocus != null) { // see notifyWindowPending()
            if(!compToGetFocus.hasFocus()) {
                JavXUtil.doRequestFocus((Component)compToGetFocus);
            }
        }
        else {
            super.requestFocus();
        }
        compToGetFocus = null;
    }

    /**
     * Resizes the high window so the plane shows sizX columns and sizY rows. For a resizable
     * internal frame the size is the cells plus the frame insets, plus 22 for the custom title
     * bar; a non-resizable one is left alone. For a top window the height also includes the status
     * bar, applet warning bar, menu bar and frame insets.
     */
    public void sizeMN(int sizX, int sizY) {
        if (this.planeModel == null)
            return;
        int totcompH = 0;
        if (statusBar != null)
            totcompH += JavXUtil.STATBAR_H;
        if(applet.getPvxGuiManager().getHighWindow() instanceof JavXInternalFrame) {
            JavXInternalFrame jintFrm = (JavXInternalFrame)applet.getPvxGuiManager().getHighWindow();//Internal frame
            if(jintFrm.getResizable()){
                Insets insts =  jintFrm.getInsets();
                // Example: 80 columns of width 8 with insets 4 and 4 give 648. 25 rows of height
                // 16 with insets 24 and 4 give 428, or 450 with the custom title bar.
                int nwWidth = sizX*this.planeModel.getCharWidth()+insts.right+insts.left;
                int nwHeight = sizY*this.planeModel.getCharHeight();
                nwHeight+=insts.top+insts.bottom;
                // Add room for the custom title bar
                if (jintFrm.getUI() instanceof pvxTitleBarIntFrm)
                    nwHeight += 22;
                jintFrm.setSize(nwWidth, nwHeight);
            }
        } else{
            totcompH += MainWindow.appletWarningBar;
            Window tpWin = (Window)applet.getPvxGuiManager().getHighWindow();
            Insets frmInsets =  tpWin.getInsets();
            int   borderSize = frmInsets.left + frmInsets.right;
            if (tpWin instanceof JavXDialogFrame && ((JavXDialogFrame)tpWin).isDialWMnu() ) {
                JavXDialogFrame jdf = (JavXDialogFrame)tpWin;
                if (jdf.getJMenuBar() != null)
                   totcompH += jdf.getJMenuBar().getHeight();
            }
            // A hidden window is first queued for showing through speedVisible.
            if (!tpWin.isVisible())
                speedVisible();
            sizY *= this.planeModel.getCharHeight(); // convert to pixels
            totcompH += frmInsets.top + frmInsets.bottom;
            sizY += totcompH;
            // Example, assuming no status bar and a warning bar of 0: 80 columns of 8 pixels, no
            // view insets and frame borders of 8 each give 656; 25 rows of 16 with frame insets 30
            // and 8 give 438.
            int sizW = sizX*this.planeModel.getCharWidth()+getInsets().right+getInsets().left;
            sizW += borderSize;
            tpWin.setSize(sizW, sizY);
        }
        planeModel.makeSureOnTop();// The sizes are set now we have to beware of the order of subfields
    }

    public Component getStatusBar() {
        return statusBar;
    }

    /**
     * Requires a StatusBar, and paints it with extended screen colour 15.
     */
    public void addStatusBar(Object init_statbar){
        statusBar = (StatusBar)init_statbar;
        statusBar.setBackground(PvxGUIManager.extendedScreenColours[15]);
    }

    /**
     * Both status bar calls do nothing when no status bar is attached.
     */
    public void setStatusBarMessage(String message, int posNum){
        if (statusBar != null)
            statusBar.setMessage(message,posNum);
    }

    public void defineStatusBar(int[] lbls) {
        if (statusBar != null)
            statusBar.defStatus(lbls);
    }

    public TextPlaneMouseListener getMouseEventHandler() {
        return mwh;
    }

    /**
     * Opens a dialog frame the size of the model's window, owned by this view's canvas.
     * removeDebugWin only drops the reference.
     */
    public void addDebugWin(){
        debugwin = new JavXDialogFrame (0, 0,
                                   this.planeModel.getWinWidth(),
                                   this.planeModel.getWinHeight(), applet);
        debugwin.setOwner(canvas);
    }

    public void removeDebugWin(){
        debugwin = null;
    }

    /**
     * Builds a popup with Trace Packets and a second item whose text depends on debug, and adds a
     * listener that shows it on the platform's popup trigger. Each call adds another listener.
     * PopupActionListener dispatches on these exact item texts.
     */
    public void addDebugPopUp(boolean debug){
        popup =new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Debugging Environment");
        PopupActionListener popupActionListener = new PopupActionListener();
        menuItem = new JMenuItem("Trace Packets");
        menuItem.addActionListener(popupActionListener);
        popup.add(menuItem);
        String dbStr = "Command mode window";
        if (debug) {
            dbStr = "Clear window";
        }
        menuItem = new JMenuItem(dbStr);
        menuItem.addActionListener(popupActionListener);
        popup.add(menuItem);
        MouseListener popupListener = new PopupListener();
        addMouseListener(popupListener);
    }


    public void setTextPlaneModel(TextPlaneModel model){
        planeModel=model;
    }

    public boolean hasFocusFlag(){
        return hasFocus;
    }

    /**
     * Stops the blink timer and drops the handlers, model, canvas, host, GUI manager and caches.
     * Many methods use these fields without null checks, so the view must be discarded after this
     * call; paintComponent and sendCtl are among the few that check.
     */
    public void setToNull(){
        cursorTimer.stop();
        cursorTimer=null;
        tpFrame=null;
        removeMouseListener(mwh);
        removeMouseMotionListener(mwh);
        mwh=null;
        statusBar = null;
        mse=null;
        if (MNEM_WObservers != null) {
            MNEM_WObservers.clear();
            MNEM_WObservers = null;
        }
        if (feh != null) {
            this.removeFocusListener(feh);
            feh = null;
        }
        if (keh != null) {
            this.removeKeyListener(keh);
            keh = null;
        }
        debugwin=null;
        applet = null;
        m_bi = null;
        popup =null;
        planeModel=null;
        canvas=null;
        if (dragDropList != null) {
            dragDropList.clear();
            dragDropList = null;
        }
        invoker=null;
        tpFrame=null;
        dragCursor=null;
        dropCursor=null;
        clip = null;
        guiMngr=null;
        compToGetFocus = null;
    }

    /**
     * A pen style above 1 gives a dashed pen of 10 pixels on and 10 off, with dash phase 10;
     * styles 0 and 1 give a solid pen. Both use the object's pen width, butt caps and mitred
     * joins.
     */
    public void setG2DStroke(Graphics g, graphicObj go) {
        Graphics2D g2D = (Graphics2D)g;
        BasicStroke pen = null;

        if(go.getPenStyle()>1) { // dashed pen
            float dashArray[]= new float[2];
            dashArray[0] =10;
            dashArray[1] =10;
            pen =  new BasicStroke(go.getPenWidth(),BasicStroke.CAP_BUTT,
                                   BasicStroke.JOIN_MITER, 10,
                                   dashArray, 10);
        }
        else
            pen = new BasicStroke(go.getPenWidth(),BasicStroke.CAP_BUTT,
                                   BasicStroke.JOIN_MITER);
        g2D.setStroke(pen);
    }

    public void setG2DPaint(Graphics g2D, Object pnt){
        ((Graphics2D)g2D).setPaint((Paint)pnt);
    }

    public void drawG2DImage(Graphics g2D, Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2){
        ((Graphics2D)g2D).drawImage(img,dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, getImplComponent());
    }

    /**
     * Draws a line at y plus the font's underline offset and thickness, with the stroke set to
     * that thickness. The stroke stays set afterwards.
     */
    public void drawG2DUnderLine(Graphics g, FontMetrics baseFntM, int x, int y, int width, String text) {
        Graphics2D g2D = (Graphics2D)g;
        LineMetrics lm = baseFntM.getLineMetrics(text, g2D);
        BasicStroke UnderPen =  new BasicStroke(lm.getUnderlineThickness(),BasicStroke.CAP_BUTT,
                                                BasicStroke.JOIN_MITER);
        g2D.setStroke(UnderPen);
        int baseLine = y+ (int)(lm.getUnderlineOffset()+lm.getUnderlineThickness());
        g2D.drawLine(x,baseLine,x+width, baseLine);
    }

    // Used to draw folders as well as dialog title areas
    public void drawCustomFrame(Graphics g, graphicObj go) {
        // The global 6D flag takes precedence. Otherwise a SwingGraphicObj gets the 5D look and
        // any other object gets a plain rounded outline.
        if (JavXUtil.is6D ) {
            do6dFrame(g, go);
        } else if (go instanceof SwingGraphicObj) {
            do5dFrame(g, go);
        }

        else {
            draw4DFrame(g, go.getX(), go.getY(), go.getA(), go.getB());
        }
    }

    //Draws the 6D rectangular border and the folder tab.
    public void do6dFrame(Graphics g, graphicObj go) {
        // Uses the fixed 6D tab font rather than the object's font, measured through this
        // component.
        int x = go.getX();
        int y = go.getY();
        FontMetrics drwfont3drM = getImplComponent().getFontMetrics(SixDConstants.SIX_D_FRAMETAB_FONT);
        handleSixDFrameDraw(g, go, drwfont3drM, x, y, go.getA(), go.getB());
    }

    /**
     * Picks the disclosure icon: collapse when the object's disclosure button is expanded, expand
     * otherwise, and none for other objects. It then measures the title and hands off to the
     * drawing overload. Being static, it can be called without a view.
     */
    public static void handleSixDFrameDraw(Graphics g, graphicObj go, FontMetrics drwfont3drM, int x, int y, int width, int height) {
        boolean frmlocAmp = go.getAmp();
        String frmText = go.getText();

        Image statusImg = null;
        if (go instanceof SwingGraphicObj) {
            SwingGraphicObj sgo = (SwingGraphicObj)go;
            if (sgo.getDisclosureButton().isExpanded()) {
               statusImg = getCollapseImage();
            }else {
               statusImg = getExpandImage();
            }
        }
        // Set the base line for the text in the title bar.
        int baseline = y+drwfont3drM.getAscent()-
                       drwfont3drM.getLeading();
        // The width is truncated to whole pixels and sizes the tab in the overload.
        Rectangle2D strBounds = drwfont3drM.getStringBounds(frmText, g);
        int strWidth = (int)strBounds.getWidth();
        handleSixDFrameDraw(g,  x, y, width, height, frmlocAmp, frmText, statusImg, strWidth, baseline);
    }

    /**
     * With a title it draws, in order, a shadow square right of the tab, the frame box below the
     * tab, the tab outline, and the gradient tab fill shifted down onto the box top, then the text
     * and icon. Without a title only a filled and outlined box is drawn.
     */
    public static void  handleSixDFrameDraw(Graphics g, int x, int y, int width, int height, boolean frmlocAmp, String frmText,
                                             Image statusImg, int strWidth, int baseline) {
        Graphics2D g2D = (Graphics2D)g;
        boolean withTitle =  (frmText != null) && !frmText.equals("");
        if (withTitle) {
            int titleY = y;   //Title tab starts at top left corner of frame.

            g2D.setFont(SixDConstants.SIX_D_FRAMETAB_FONT);
            int titleX = x+1;
            int titleInset=2;//The tab onset From X edge.
            int xCurveWidth=4;
            int verticalTextInsets =20;// Space allocated for text inset from x perimeter
            // Example with x 10 and strWidth 50: the left edge is at 11 and its slant ends at 15
            // and 17; the right edge starts at 81, then runs to 83 and 87, and ends at 88.
            int xLeftCurveStart = titleX;
            int xLeftCurveNearStart = xLeftCurveStart;
            int xLeftCurveNearEnd = xLeftCurveNearStart+xCurveWidth;
            int xLeftCurveEnd = xLeftCurveNearEnd+titleInset;
            int xRightCurveStart = titleX+strWidth+verticalTextInsets;
            int xRightCurveNearStart = xRightCurveStart+titleInset;
            int xRightCurveNearEnd = xRightCurveNearStart+xCurveWidth;
            int xRightCurveEnd = xRightCurveNearEnd+1;
            int yCurveStart = titleY;
            int yCurveNearStart = yCurveStart+titleInset;
            int yCurveEnd = titleY+SixDConstants.titleFolderHeight;
            int yCurveNearEnd = yCurveEnd-titleInset;
            int yLeftCurveStart = yCurveEnd;
            int yLeftCurveNearStart = yLeftCurveStart-titleInset;
            int yLeftCurveEnd = titleY;
            int yLeftCurveNearEnd = yLeftCurveEnd+titleInset;

            // The outline starts at the bottom left and climbs the left edge in two slanted steps
            // to the top. It then runs along the top, descends the right edge and returns along
            // the bottom.
            int[] xPoints = {xLeftCurveStart, xLeftCurveNearStart, xLeftCurveNearEnd, xLeftCurveEnd,
                               xRightCurveStart, xRightCurveNearStart, xRightCurveNearEnd, xRightCurveEnd, xLeftCurveStart};
            int[] yPoints =
                {yLeftCurveStart, yLeftCurveNearStart, yLeftCurveNearEnd, yLeftCurveEnd,
                 yCurveStart, yCurveNearStart, yCurveNearEnd, yCurveEnd, yCurveEnd};
            int shiftDown=2; // constant for shift down (onto frame box).
            int[] yShiftDownPoints =
                                     {
                                     yLeftCurveStart+shiftDown, yLeftCurveNearStart+shiftDown, yLeftCurveNearEnd+shiftDown, yLeftCurveEnd+shiftDown,
                                     yCurveStart+shiftDown, yCurveNearStart+shiftDown, yCurveNearEnd+shiftDown, yCurveEnd+shiftDown, yCurveEnd+shiftDown};
            int shiftRight = 1; // constant for shift Right (onto frame box).
            // The shadow square is as wide as it is tall, titleFolderHeight plus 1, and starts at
            // the right edge of the tab. Its gradient runs from gray at the bottom left toward the
            // background colour.
            int shadowRect_X = xRightCurveStart;
            int shadowRect_Y = yCurveStart+titleInset;
            int shadowRect_Height = SixDConstants.titleFolderHeight-titleInset;
            shadowRect_Height+=3;
            int shadowRect_Width = shadowRect_Height;
            GradientPaint shadowPaint = new GradientPaint(shadowRect_X-2, shadowRect_Y+shadowRect_Height, Color.gray, xRightCurveEnd, shadowRect_Y+6,
                                                          SixDConstants.CRM_BACK_COLOR);
            g2D.setPaint(shadowPaint);
            g2D.fillRect(shadowRect_X, shadowRect_Y, shadowRect_Width, shadowRect_Height);
            int boxY = titleY + SixDConstants.titleFolderHeight;
            height-=SixDConstants.titleFolderHeight; //Don't overdraw folder.

            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BGCOLOR);
            g2D.fillRect(x, boxY, width, height);
            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BORDERCOLOR);
            g2D.drawRect(x, boxY, width, height);


            // draw the Folder gradient background
            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BORDERCOLOR); // Both drawn with same border color.
            g2D.drawPolygon(xPoints, yPoints, xPoints.length);
            GradientPaint pnt1 = new GradientPaint(x, y,
                                     SixDConstants.SIX_D_TITLEDTAB_GRADIENTCOLOR,
                                     x, y+5+SixDConstants.titleFolderHeight, SixDConstants.SIX_D_TITLEDFRAME_BGCOLOR);
            g2D.setPaint(pnt1);
            g2D.fillPolygon(xPoints, yShiftDownPoints, xPoints.length); // Color area shifted down.
            // draw the frame text.
            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_TEXTCOLOR);
            // Text starts 14 pixels in from x and 4 below the baseline computed by the caller.
            g2D.drawString(frmText, xCurveWidth+verticalTextInsets/2+x, baseline+titleInset+titleInset);
            // The icon sits inside the right edge of the tab, 8 pixels below y.
            if (statusImg != null)
              g2D.drawImage(statusImg, xRightCurveNearEnd-2-statusImg.getWidth(null), y+titleInset+6, null);
        }
        else {
                    // Without a title the box takes the full height from y.
                    g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BGCOLOR);
            g2D.fillRect(x, y, width, height);
            g2D.setColor(SixDConstants.SIX_D_TITLEDFRAME_BORDERCOLOR);
            g2D.drawRect(x, y, width, height);
                 }

    }

    /**
     * 5D look. With a title it draws two gradient rounded rectangles with a gray border, then a
     * tab polygon across the top holding the text, and the pin icon for an expanded disclosure
     * button. Without a title it draws a gray shadow offset by 3,4 under a plain rounded
     * rectangle.
     */
    private void do5dFrame(Graphics g, graphicObj go) {

        int x = go.getX();
        int y = go.getY();
        int width = go.getA();
        int height = go.getB();
        int pwid = (int) go.getPenWidth();
        boolean frmlocAmp = go.getAmp();
        String frmText = go.getText();
        Graphics2D g2D = (Graphics2D)g;

        boolean withTitle =  (frmText != null) && !frmText.equals("");
        if (withTitle) {
            // The outer fill and the inner fill 3 pixels inside run their two colours in opposite
            // directions, giving a bevelled edge.
            GradientPaint pnt1 = new GradientPaint(x, y,
                                     JavXUtil.FIVED_TITLEDFRAME_TITLEAREA_BGCOLOR,
                                     width, y+height+FIVE_D_TABHEIGHT, JavXUtil.FIVED_TITLEDFRAME_BGCOLOR);
            g2D.setPaint(pnt1);
            g2D.fillRoundRect(x,y, width,height, 5,5);
            GradientPaint pnt2 = new GradientPaint(x, y,
                                     JavXUtil.FIVED_TITLEDFRAME_BGCOLOR, x, y+height+FIVE_D_TABHEIGHT,
                                     JavXUtil.FIVED_TITLEDFRAME_TITLEAREA_BGCOLOR);
            g2D.setPaint(pnt2);
            g2D.fillRoundRect(x+3,y+3, width-6,height-6, 5,5);
            g2D.setColor(TITLE_BORDER_COLOR);
            g2D.drawRoundRect(x, y, width,height, 5,5);
            // The title font comes from the object's font specification via Font.decode.
            Font drw3drFont = Font.decode(go.getFntSpecs());
            java.awt.FontMetrics drwfont3drM = getImplComponent().getFontMetrics(drw3drFont);
            g2D.setFont(drw3drFont);
            canvas.getTextPlaneModel().getCharHeight();
            int baseline = go.getY()+drwfont3drM.getAscent()-drwfont3drM.getLeading();
            Rectangle2D strBounds = drwfont3drM.getStringBounds(frmText, g2D);
            int strWidth = (int)strBounds.getWidth();
            int strHeight = (int)strBounds.getHeight();
            int titleWidth = x+width;
            int titleX = x;
            int titleY = y;
            int titleInset=2;
            // The tab's lower edge slopes down after the text. With x 0 and strWidth 60 the x
            // steps are 60, 70, 76, 86, 96 and 106, and y goes from y to y+15 through y+2, y+5,
            // y+10 and y+13.
            int xCurveStart = titleX+strWidth;
            int xCurveNearStart = xCurveStart+10;
            int xCurveMiddle = xCurveNearStart+6;
            int xCurveAfterMiddle = xCurveMiddle+10;
            int xCurveNearEnd = xCurveAfterMiddle+10;
            int xCurveEnd = xCurveNearEnd+10;

            int yCurveStart = titleY;
            int yCurveNearStart = yCurveStart+2;
            int yCurveMiddle = yCurveNearStart+3;
            int yCurveEnd = titleY+FIVE_D_TABHEIGHT-5;
            int yCurveNearEnd = yCurveEnd-2;
            int yCurveAfterMiddle = yCurveNearEnd-3;


            // Left of the text end the polygon is the full tab height. From there it slopes down
            // to y+15, and the rest of the width is a 5 pixel strip, with small bevels at the top
            // left and at the right end.
            int[] xPoints = {titleX, titleX+titleInset, xCurveStart, xCurveNearStart, xCurveMiddle,
                               xCurveAfterMiddle, xCurveNearEnd, xCurveEnd, titleX+width-2, titleX+width, titleX+width, titleX};
            int[] yPoints =
                {titleY+titleInset, titleY, yCurveStart, yCurveNearStart, yCurveMiddle,
                 yCurveAfterMiddle, yCurveNearEnd, yCurveEnd, yCurveEnd, titleY+(FIVE_D_TABHEIGHT-titleInset), titleY+FIVE_D_TABHEIGHT, titleY+FIVE_D_TABHEIGHT};


            // Clear the title area with the screen background colour first
            g2D.setColor(PvxGUIManager.extendedScreenColours[15]);
            g2D.fillRoundRect(x,y, width+1,FIVE_D_TABHEIGHT, 5,5);
            //draw background for title.
            GradientPaint pnt = new GradientPaint(x, y, JavXUtil.FIVED_TITLEDFRAME_BGCOLOR,
                                                    x, y+FIVE_D_TABHEIGHT, JavXUtil.FIVED_TITLEDFRAME_TITLEAREA_BGCOLOR);
            g2D.setPaint(pnt);
            g2D.fillPolygon(xPoints, yPoints, xPoints.length);
            // draw border area of the title polygon.
            g2D.setColor(TITLE_BORDER_COLOR);
            g2D.drawPolygon(xPoints, yPoints, xPoints.length);
            g2D.setColor(Color.black);
            g2D.drawString(frmText, go.getX()+pwid+titleInset*2,baseline+titleInset);
            // The pin appears only when the disclosure button is expanded and not temporarily
            // expanded. A mouse x of 0 puts it at the right end of the title; any other value
            // places it at that offset from the frame's x.
            if(go instanceof SwingGraphicObj) {
                SwingGraphicObj sgo = (SwingGraphicObj)go;
                if (sgo.getDisclosureButton().isExpanded() && !sgo.getDisclosureButton().isTempExpand()) {
                    Image pnImg = getPinImage();
                    int picX;
                    if (sgo.getDisclosureButton().getMouseX() == 0) {
                        picX = titleX+width-titleInset-pnImg.getWidth(this);
                    } else {
                        picX = go.getX()+sgo.getDisclosureButton().getMouseX();
                    }
                    g2D.drawImage(pnImg, picX, go.getY()+titleInset, getImplComponent());
                }
            }

        }
        else {
            // Untitled frames get a gray shadow 3 right and 4 down, then the frame colour on top.
            int shadowOffsetX = 3;
            int shadowOffsetY = 4;
            g2D.setColor(java.awt.Color.gray);
            g2D.fillRoundRect(x+shadowOffsetX,y+shadowOffsetY, width-1,height, 5,5);
            g2D.setColor(JavXUtil.FIVED_FRAME_BGCOLOR);
            g2D.fillRoundRect(x,y,width,height, 5,5);
        }

    }


    /**
     * Only the gray rounded outline is drawn, with no fill.
     */
    public void draw4DFrame(Graphics g, int x, int y, int width, int height){
        Graphics2D g2D = (Graphics2D)g;
        g2D.setColor(TITLE_BORDER_COLOR);
        g2D.drawRoundRect(x, y, width,height, 5,5);
    }


    /**
     * Draws the rectangle with a 4 pixel dashed pen using the caller's dash pattern and phase 5.
     * It then leaves a solid pen of penWid set, not the stroke that was active before.
     */
    public void drawG2DFocusLines(Graphics g, int x, int y, int width,
                                  int height, float[] dashArray, float penWid) {
        Graphics2D g2D = (Graphics2D)g;
        BasicStroke pen = new BasicStroke(4.0f,                      // line width
                                      BasicStroke.CAP_BUTT,     // cap style
                                      BasicStroke.JOIN_MITER,   // join style
                                      2.0f,                     // miter limit
                                      dashArray,                  // dash pattern
                                      5.0f);                    // dash phase
        g2D.setStroke(pen);
        g2D.drawRect(x,y,width,height);
        pen = new BasicStroke(penWid,BasicStroke.CAP_BUTT,
                              BasicStroke.JOIN_MITER);
        g2D.setStroke(pen);
    }

    /**
     * Ascent of the given text's line metrics, truncated to whole pixels.
     */
    public int getLineAscent(Graphics g2D, FontMetrics baseFontM, String text){
        LineMetrics lm = baseFontM.getLineMetrics(text, g2D);
        return (int)lm.getAscent();
    }

    /**
     * Rotation changes the Graphics2D transform for all later drawing on that object.
     */
    public void rotateG2D(Graphics g2D, double radians, double rotateX, double rotateY ) {
        ((Graphics2D)g2D).rotate(radians, rotateX, rotateY);
    }

    /**
     * Sets the colour or paint for filling a shape from a pattern code. Solid codes set a colour;
     * the others set a GradientPaint through setG2DPaint. Codes with no branch, including 0 and 8,
     * leave the Graphics unchanged.
     */
    public void setPattern(Graphics g2D, graphicObj go, int fillPattern) {
        GradientPaint pnt = null;
        switch(fillPattern){
        case FILLPATTERN_SOLID_FILL:
        case GRADPATTERN_SOLID_FILL:
            g2D.setColor(go.getFillColor());
            break;
        case FILLPATTERN_HORIZONTAL:
             // The short stripe patterns are cyclic gradients anchored at the device origin rather
             // than at the object, so stripes line up across objects. A 4 pixel ramp to white and
             // back repeats every 8 pixels.
             pnt = new GradientPaint(0, 0, go.getFillColor(),
                                             0, 4, Color.white,
                                             true);
            break;
        case FILLPATTERN_VERTICAL:
            pnt = new GradientPaint(0, 0,go.getFillColor(),
                                             4, 0, Color.white,
                                             true);
            break;
            case FILLPATTERN_CHECKBOARD:
        case GRADPATTERN_CHECKBOARD:
                   // Both checkboard codes give one linear gradient from the fill colour to the
                   // pen colour across the bounding box. The diagonal variant below swaps the
                   // colours.
                   pnt = new GradientPaint(go.getX(), go.getY(), go.getFillColor(),
                                                    (go.getX()+go.getA()), (go.getY()+go.getB()), go.getPenColor());
        break;
       case FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT:
            pnt = new GradientPaint(0, 0, go.getFillColor(),
                                              3, 3, Color.white,
                                             true);
            break;
        case FILLPATTERN_DIAGONAL_FROM_TOP_LEFT:
            pnt = new GradientPaint(0, 1200, go.getFillColor(),
                                              3, 1197,  Color.white,
                                             true);
            break;
        case FILLPATTERN_DIAGONAL_CHECKBOARD:
            pnt = new GradientPaint(go.getX(), go.getY(), go.getPenColor(),
                                                    (go.getX()+go.getA()), (go.getY()+go.getB()), go.getFillColor());
            break;
            case GRADPATTERN_HORIZONTAL_GRADIENT:
                pnt = new GradientPaint(go.getX(), go.getY(), go.getFillColor(),
                                                    go.getX(), go.getY()+go.getB(), go.getFillColor2(), false);
                break;
            case GRADPATTERN_VERTICAL_GRADIENT:
                 pnt = new GradientPaint(go.getX(), go.getY(), go.getFillColor(),
                                                    go.getX()+go.getA(), go.getY(), go.getFillColor2(), true);
                break;
            case GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT:
                // The end point sits at 60% of the width and 90% of the height: x 10, y 20, width
                // 100, height 50 gives 70,65.
                double scaledA = go.getA();
                scaledA*= 0.6;
                int widOfGrd = (go.getX()+(int)scaledA);
                double scaledB = go.getB();
                scaledB*= 0.9;
                int hitOfGrd = (go.getY()+(int)scaledB);
                pnt = new GradientPaint(go.getX(), go.getY(), go.getFillColor(),
                                                     widOfGrd,hitOfGrd, go.getFillColor2(),
                                                     false);
                break;
            case GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT:
                double scaledA1 = go.getA();
                scaledA1*= 0.7;
                int widOfGrd1 = go.getX()+(int)scaledA1;
                // Runs from the bottom left up to 70% of the width at the top: x 10, y 20, width
                // 100, height 50 gives 10,70 to 80,20.
                pnt = new GradientPaint(go.getX(), go.getY()+go.getB(), go.getFillColor(),
                                                     widOfGrd1, go.getY(), go.getFillColor2(),
                                                     false);
                break;
        }
        // Only the gradient branches set pnt; the solid branches have already set the colour.
        if(pnt != null)
         setG2DPaint(g2D, pnt);
    }

    /**
     * Like setPattern, with three differences: the stripe gradients are anchored at the object
     * position, code 0 and GRADPATTERN_NO_FILL select the pen colour, and the horizontal gradient
     * is cyclic. Unknown codes leave the Graphics unchanged.
     */
    public void setRectanglePattern(Graphics g2D, graphicObj go, int fillPattern) {
        GradientPaint pnt =null;
        switch(fillPattern){
        case 0:
        case GRADPATTERN_NO_FILL:
            g2D.setColor(go.getPenColor());
            break;
        case FILLPATTERN_SOLID_FILL:
        case GRADPATTERN_SOLID_FILL:
              {
                  Color flBgCol = go.getFillColor();
                  // Striped fill for the mac look and feel
                  if (((PvxGUIManager)applet.getPvxGuiManager()).macPlaf &&
                      flBgCol.equals(PvxGUIManager.screenColours[15])) {
                      g2D.setColor(Color.lightGray);
                      g2D.fillRect(go.getX(), go.getY(), go.getA(), go.getB());
                      // Under the mac look the fill is drawn here: light gray, then 3 pixel rows
                      // of screen colour 7 every 4 pixels, height/4 of them. Height 18 gives 4
                      // rows at offsets 0, 4, 8 and 12, leaving rows 15 to 17 gray. Colour 7 stays
                      // set afterwards.
                      int macLines = go.getB()/4;
                      g2D.setColor(PvxGUIManager.screenColours[7]);
                      int maci = 0;
                      int macSpace = 0;
                      while (maci < macLines) {
                          g2D.fillRect(go.getX(), go.getY()+macSpace, go.getA(), 3);
                          maci++;
                          macSpace+=4;
                      }
                      break;
                  }
                  g2D.setColor(flBgCol);
              }
            break;
        case FILLPATTERN_HORIZONTAL:
             pnt = new GradientPaint(go.getX(), go.getY(), go.getFillColor(),
                                     go.getX(), go.getY()+4, Color.white,
                                     true);
            break;
        case FILLPATTERN_VERTICAL:
            pnt = new GradientPaint(go.getX(),go.getY(),go.getFillColor(),
                                     go.getX()+4, go.getY(), Color.white,
                                     true);
            break;
        case FILLPATTERN_CHECKBOARD:
        case GRADPATTERN_CHECKBOARD:
                   pnt = new GradientPaint(go.getX(),go.getY(), go.getFillColor(),
                                           (go.getX()+go.getA()), (go.getY()+go.getB()), go.getPenColor());
            break;
        case FILLPATTERN_DIAGONAL_FROM_BOTTOM_LEFT:
             pnt = new GradientPaint(go.getX(), go.getY(), go.getFillColor(),
                                              go.getX()+3, go.getY()+3, Color.white,
                                              true);
            break;
        case FILLPATTERN_DIAGONAL_FROM_TOP_LEFT:

            pnt = new GradientPaint(go.getX(), go.getB(), go.getFillColor(),
                                     go.getX()+3, go.getB()-3,  Color.white,
                                              true);
            break;
        case FILLPATTERN_DIAGONAL_CHECKBOARD:
            pnt = new GradientPaint(go.getX(), go.getY(), go.getPenColor(),
                                     (go.getX()+go.getA()), (go.getY()+go.getB()), go.getFillColor());
            break;
        case GRADPATTERN_HORIZONTAL_GRADIENT:
            // This horizontal gradient is cyclic, so the colours mirror beyond the object's
            // height, unlike the non-cyclic one in setPattern.
            pnt = new GradientPaint(go.getX(), go.getY(), go.getFillColor(),
                                    go.getX(), go.getY()+go.getB(), go.getFillColor2(), true);
            break;
        case GRADPATTERN_VERTICAL_GRADIENT:
             pnt = new GradientPaint(go.getX(), go.getY(), go.getFillColor(),
                                              go.getX()+go.getA(), go.getY(), go.getFillColor2(), true);
             break;
        case GRADPATTERN_DIAGONAL_GRADIENT_FROM_BOTTOM_LEFT:
            double scaledA = go.getA();
            scaledA*= 0.6;
            int widOfGrd = (go.getX()+(int)scaledA);
            double scaledB = go.getB();
            scaledB*= 0.9;
            int hitOfGrd = (go.getY()+(int)scaledB);
            pnt = new GradientPaint(go.getX(), go.getY(), go.getFillColor(),
                                     widOfGrd,hitOfGrd, go.getFillColor2(),
                                  false);
            break;
        case GRADPATTERN_DIAGONAL_GRADIENT_FROM_TOP_LEFT:
            double scaledA1 = go.getA();
            scaledA1*= 0.7;
            int widOfGrd1 = go.getX()+(int)scaledA1;
            pnt = new GradientPaint(go.getX(), go.getY()+go.getB(), go.getFillColor(),
                                     widOfGrd1, go.getY(), go.getFillColor2(),
                                  false);
        }

        if(pnt != null)        setG2DPaint(g2D, pnt);

    }


    /**
     * Calls each observer with this view, then empties the list. An exception from one observer is
     * ignored, so the rest are still called.
     */
    public void notifyAllMNEM_WObservers() {
        Iterator it = MNEM_WObservers.iterator();
        while (it.hasNext()) {
            try {
                MNEM_WObserver ob = (MNEM_WObserver) it.next();
                ob.updateMNEM_W(this);
            }
            catch (Exception e) {
            }
        }
        MNEM_WObservers.clear();
    }

    /**
     * An observer already in the list, by equals, is not added twice.
     */
    public void addMNEM_WObserver(MNEM_WObserver observer) {
        if(!MNEM_WObservers.contains(observer))
            MNEM_WObservers.add(observer);
    }

    public void removeMNEM_WObserver(MNEM_WObserver observer) {
        MNEM_WObservers.remove(observer);
    }

    /**
     * Paints the whole component into an image of its current size. print draws from this image,
     * so call this before printing and again after the view changes.
     */
    public void createComponentImage() {
        m_bi  = (BufferedImage) createImage(getWidth(),getHeight());
        Graphics graphics = m_bi.getGraphics();
        graphics.setClip(0, 0, getWidth(), getHeight());
        this.paint(graphics);
    }

    /**
     * Prints the snapshot unscaled, tiled over pages left to right, then top to bottom. Returns
     * NO_SUCH_PAGE when no snapshot exists or the index is past the page count.
     */
    public int print(Graphics pg, PageFormat pageFormat, int pageIndex)
    throws PrinterException {
        if ( pageIndex < m_maxNumPage && m_bi  != null ) {
            int ImageableX = (int) pageFormat.getImageableX();
            int ImageableY = (int) pageFormat.getImageableY();
            pg.translate(ImageableX,ImageableY);

            double hPage = pageFormat.getHeight();
            double wPage = pageFormat.getWidth();

            wPage = (int) pageFormat.getImageableWidth();  // printable area
            hPage = (int) pageFormat.getImageableHeight(); // printable area

            int w = getWidth();
            int h = getHeight();

            // A zero-sized view returns NO_SUCH_PAGE before any division, instead of a page count.
            if ((w == 0) || (h == 0))
                return NO_SUCH_PAGE;

            // Example: a 1000 by 700 view on a 468 by 648 printable area gives 3 columns and 2
            // rows, so 6 pages.
            int nCol = Math.max( (int) Math.ceil(w / wPage), 1);
            int nRow = Math.max( (int) Math.ceil(h / hPage), 1);
            m_maxNumPage = nCol*nRow;

            // Continuing: page 4 is column 1, row 1, so the source starts at 468,648 and is 468
            // wide but only 52 high.
            int iCol = pageIndex % nCol;
            int iRow = pageIndex / nCol;

            int x = iCol * (int) wPage;
            int y = iRow * (int) hPage;

            // The last column and row are clipped to what remains of the view.
            int wImage = Math.min( (int) wPage, w - x );
            int hImage = Math.min( (int) hPage, h - y );

            int srcW = x+wImage;
            int srcH = y+hImage;

            pg.drawImage(m_bi, 0, 0, wImage, hImage,
                         x, y, srcW, srcH, this);
            System.gc();
            return PAGE_EXISTS;
        }
        return NO_SUCH_PAGE;
    }

    /**
     * Shows the debug popup on press or on release, whichever is the platform's popup trigger.
     */
    class PopupListener extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popup.show(e.getComponent(),e.getX(), e.getY());
            }
        }
    }

    /**
     * Dispatches on the menu item's text. The command-mode item opens the debug window, Clear
     * window repaints, and Trace Packets toggles the global trace flag.
     */
    class PopupActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            String srcText = ((JMenuItem)e.getSource()).getText();
            if (srcText.equals("Command mode window")) {
                addDebugWin();
            }else{
                if (srcText.equals("Clear window")) {
                    repaint();
                }
                else if (srcText.equals("Trace Packets"))
                    JavXUtil.TRACE = !JavXUtil.TRACE;
            }
        }
    }

    public void setPopupInvoker(Component in, int x, int y) {
        invoker = in;
        this.popX = x;
        this.popY = y;
    }

    /**
     * Returns the recorded component only while it is non-null and visible; otherwise returns this
     * view.
     */
    public Component getPopupInvoker() {
        Component retComp;
        if (invoker != null && invoker.isVisible())
            retComp = invoker;
        else
            retComp = this;
        return retComp;
    }

    public int getPopX()
    {return this.popX;}

    public int getPopY()
    {return this.popY;}

    public boolean isMakeVisible() {
        return makeVisible;
    }

    public void setMakeVisible(boolean mv) {
        this.makeVisible = mv;
    }

    /**
     * Returns the cached desktop pane if there is one. Otherwise it asks the enclosing PvxWindow
     * (JFrame or outermost internal frame) for its desktop container, and failing that walks the
     * parent chain for a JDesktopPane. Null results are not cached, so the lookup repeats.
     */
    public JDesktopPane getTopDeskTop() {
        if (tpDeskTop != null)
            return tpDeskTop;
        Container cntr = null;
        if (getTopFrame() == null) {
            if (getTopInternalFrame() != null)
              cntr = ((PvxWindow)getTopInternalFrame()).getDeskTopContainer();
        } else {
            if (getTopFrame() instanceof PvxWindow)
              cntr = ((PvxWindow)getTopFrame()).getDeskTopContainer();
        }
        if (cntr instanceof JDesktopPane) {
            tpDeskTop = (JDesktopPane)cntr;
        } else {
            Object anchorpoint = this.getParent();
            while(anchorpoint != null && !(anchorpoint instanceof JDesktopPane))  {
                anchorpoint = ((Component) anchorpoint).getParent();
            }
            if (anchorpoint != null) {
                tpDeskTop = (JDesktopPane)anchorpoint;
            }
        }
        return tpDeskTop;
    }

    public void paintComponent(Graphics screen)  {
        // Returns without drawing for a null Graphics, or after setToNull has cleared clip.
        if ( (screen == null) || (clip == null)) {
            return;
        }
        // The current clip bounds are copied into the reused rectangle and passed to the model
        // together with the focus flag.
        screen.getClipBounds(clip);

        ((Graphics2D)screen).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                              RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        planeModel.paintPlane(screen, clip, hasFocus);
        // Graphic objects are drawn over the text, with quality rendering switched on, only when
        // the model's graphics list asks for a paint.
        if (planeModel.getGraphicsList().requiresPaint()) {
            ((Graphics2D)screen).setRenderingHint(RenderingHints.KEY_RENDERING,
                                                  RenderingHints.VALUE_RENDER_QUALITY);
                                         drawGraphics(screen);
                                         }
                                         super.paintComponent(screen);
    }

                                         /**
                                          * Renders every graphic object list on a copy of the
                                          * Graphics, disposed at the end, so rotations and strokes
                                          * set while rendering do not leak to the caller. The
                                          * "*default*" list is drawn first whatever its enabled
                                          * flag. Every other list is drawn only when enabled, in
                                          * the list's enumeration order.
                                          */
                                         public void drawGraphics(Graphics screen) {
                                             Graphics2D g2D = (Graphics2D)screen.create();
                                             LinkedList lnkedList = planeModel.getGraphicsList();
                                             try {
                                                 ImageVector defaultGraphics = lnkedList.getEntry("*default*");
                                                 if (defaultGraphics != null) {
                                                     int defSize = defaultGraphics.size();
                                                     for(int inds =0; inds<defSize;inds++) {
                                                         planeModel.renderIt(g2D, defaultGraphics, inds);
                                                     }
                                                 }
                                                 Enumeration e = lnkedList.elements();
                                                 while (e.hasMoreElements()) {
                                                     ImageVector graphics =
                                                         (ImageVector)e.nextElement();
                                                     // Skipping the default entry here keeps it from
                                                     // being drawn twice.
                                                     if (graphics.getEnabled() && !graphics.name.equals("*default*")) {
                                                         for (int inds =0;inds<graphics.size();inds++) {
                                                             planeModel.renderIt(g2D, graphics, inds);
                                                         }
                                                     }
                                                 }
                                                 super.paintComponent(g2D);
                                             }finally {
                                                 g2D.dispose();
                                             }
                                         }


    /**
     * Loads the pin image through the GUI manager on first use.
     */
    public Image getPinImage(){
        if (PIN_IMAGE == null) {
            GUIManagerI guiManager = applet.getPvxGuiManager();
            if (guiManager instanceof PvxGUIManager) {
                PIN_IMAGE = ((PvxGUIManager)guiManager).uniGetImage("!pin", true, getImplComponent());
            }
        }
        return PIN_IMAGE;
    }


    /**
     * Both folder icons come from images packed in the jar and are cached statically on first use.
     */
    public static Image getExpandImage() {
        if (expand == null) {
            expand = SwingGUIManager.getInternalBmpFromJar("expandfolder.gif");
        }
        return expand;
    }

    public static Image getCollapseImage() {
        if (collapse == null) {
            collapse = SwingGUIManager.getInternalBmpFromJar("collapsefolder.gif");
        }
        return collapse;
    }

    /**
     * Sets the title of the enclosing JFrame. Views with no JFrame ancestor are left unchanged.
     */
    public void setWinCaption(String caption) {
        if(this.getTopFrame() != null) {
            getTopFrame().setTitle(caption);
        }
    }

    /**
     * Handles named options. SHOWWINDOWBORDERS takes true (in any case) or 1 as on.
     * DISCLOSEABLEFRAMES and MOVEABLEFRAMES parse an integer state, and a non-numeric value throws
     * NumberFormatException. Unknown commands are ignored.
     */
    public void optionMn(String cmnd, String val) {
        if (cmnd.equals("SHOWWINDOWBORDERS")) {
           boolean visible = false;
           if (val.equalsIgnoreCase("true") || val.equals("1")) {
               visible = true;
           }
           if (guiMngr instanceof SwingGUIManager) {
               ((SwingGUIManager)guiMngr).setWindowBorderVisible(visible, -1);
           }
        } else if (cmnd.equals("HIDEAPPLETINTRO")) {
           SwingApplet.hideIntroPanel();
        } else if (cmnd.equals("HIDEPROGRESSINDICATOR")) {
           doHideIndefProgressIndicator();
        } else if (cmnd.equals("SHOWPROGRESSINDICATOR")) {
           doShowIndefProgressIndicator(val);
        } else if (cmnd.equals("DISCLOSEABLEFRAMES")) {
           int state = Integer.parseInt(val);
           setDiscloseable(state);
        } else if (cmnd.equals("MOVEABLEFRAMES")) {
           int state = Integer.parseInt(val);
           setMoveableDiscloseable(state);
        }

    }

    /**
     * -1 clears the shared flag and falls through to clear this view's flag, while 0 clears only
     * this view's. 1 sets the shared flag and falls through to set this view's, while 2 sets only
     * this view's. Other values change nothing.
     */
    public void setMoveableDiscloseable(int state) {
        switch (state) {
        case -1: SwingDefaultTextPlaneView.moveableAllWindows = false;
        case  0: winMoveAbleDiscloseable = false;
                 break;
        case  1: SwingDefaultTextPlaneView.moveableAllWindows = true;
        case  2: winMoveAbleDiscloseable = true;
        }
    }

    public boolean isMoveableDiscloseable() {
        if (SwingDefaultTextPlaneView.moveableAllWindows || winMoveAbleDiscloseable)
            return true;
        return false;
    }

    /**
     * Same scheme as setMoveableDiscloseable, applied to allWindows and winDiscloseable.
     */
    public void setDiscloseable(int state) {
        switch (state) {
        case -1: allWindows = false;
        case  0: winDiscloseable = false;
                 break;
        case  1: allWindows = true;
        case  2: winDiscloseable = true;
        }
    }

    public boolean isDiscloseable() {
        if (allWindows || winDiscloseable)
            return true;
        return false;
    }

    /**
     * The panel is hidden by passing null to its observer callback. Nothing happens when no panel
     * was made.
     */
    private void doHideIndefProgressIndicator() {
        if (fIndefProgPanel != null)
              fIndefProgPanel.updateMNEM_W(null);
    }

    /**
     * Does nothing while a panel is visible. Otherwise it creates a new panel as the glass pane of
     * the JFrame, or of the outermost internal frame, sizes it to that window, sets val as its
     * text and starts it. With neither window, no panel is shown.
     */
    private void doShowIndefProgressIndicator(String val) {
        if (fIndefProgPanel != null && fIndefProgPanel.isVisible())
            return;
        Component tpComponent = null;
        JFrame tpFrame = (JFrame)getTopFrame();
        if (tpFrame == null) {
           JInternalFrame tpInternalFrame = (JInternalFrame)getTopInternalFrame();
           if (tpInternalFrame != null) {
              tpComponent = tpInternalFrame;
              fIndefProgPanel = new InfiniteProgressPanel(applet, tpInternalFrame);
              tpInternalFrame.setGlassPane(fIndefProgPanel);
           }
        } else {
          fIndefProgPanel = new InfiniteProgressPanel(applet, tpFrame, true);
          tpFrame.setGlassPane(fIndefProgPanel);
          tpComponent = tpFrame;
        }
        if (fIndefProgPanel != null && tpComponent != null) {
           fIndefProgPanel.setText(val);
           fIndefProgPanel.setSize(tpComponent.getWidth(), tpComponent.getHeight());
           fIndefProgPanel.start();
        }

    }

    /**
     * run consumes this flag: while it is set, the next run clears the screen through the model
     * and then resets the flag.
     */
    public void setHiddenMainWindow(boolean fIsHiddenMainWindow) {
        this.fIsHiddenMainWindow = fIsHiddenMainWindow;
    }

    private boolean isHiddenMainWindow() {
        return fIsHiddenMainWindow;
    }

    /**
     * Forwards a control number to the host. After setToNull it does nothing.
     */
    public void sendCtl(int ctl) {
        if (applet != null) {
            applet.sendCtl(ctl);
        }
    }

}
