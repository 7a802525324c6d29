/*
 * Builds a borderless JWindow that shows a DefaultPvxCanvas text plane sized in character cells,
 * and hosts controls and child internal frames above it in its root pane's layered pane. The
 * constructor sizes the window from the plane's character metrics and positions it. It then
 * registers its ActiveCtls table with the host's GUI manager and attaches a pvxWindowListener.
 * Controls and child frames live in JLayeredPane.MODAL_LAYER, which removeAllCtrl and
 * scrlRemoveCtls scan, while the text view sits beneath them in DEFAULT_LAYER. While
 * PvxGUIManager.WINDOW_ON_TOP names another window, the focus and toFront overrides refuse, and
 * dispose tears down in a fixed order before nulling shared references.
 */
package lorrirex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JWindow;

import beldavio.DefaultPvxCanvas;
import beldavio.PropertyListHelper;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;
import beldavio.pvxWindowListener;

import mirilia.JavXUtil;
import mirilia.PvxHost;

@SuppressWarnings("deprecation")
public class SwingNoTitleBarDialogue extends JWindow implements SwingWindow, PvxComponent {

    public PvxCanvas canvas;
    public PvxCanvas owner;
    public PrintPlane printableCvs;
    JDesktopPane desktop;
    private boolean windScrllWidth = false;
    private boolean windScrllHeight = false;
    /**
     * Maps control keys such as "Ctl7", or "Ctl7:2" for a member of a button group, to controls or
     * ButtonGroups; the constructor hands this same table object to the GUI manager, so clearing
     * it here also empties what the manager sees.
     */
    private Hashtable ActiveCtls = new Hashtable<>();
    int argWidth, argHeight;
    int mnuBarCtl = -500000;
    boolean secure = true;
    boolean rszWScrl;
    boolean multiActive;
    private boolean resizable;
    PvxHost applet;
    int origWidth,origHeight,retoreWidth,restoreHeight;
    JFrame parent;
    TextPlaneModel planeModel;
    TextPlaneView planeView;
    pvxWindowListener pwl;
    private Hashtable menuBars;
    /**
     * The four orig strings are stored and returned unchanged by the setters and getters below,
     * and are null until set.
     */
    String origCol;
    String origCols;
    String origLine;
    String origLines;


    public SwingNoTitleBarDialogue(
        int argX,int argY,int argWidt,int argHeigh,int[] curAttrb,int winNumb,boolean txtWin,PvxHost appl,
        boolean multiActive,JFrame prnt) {

        super(prnt);
        parent = (JFrame)prnt;

        rszWScrl = false;
        this.multiActive = multiActive;
        applet = appl;
        this.argWidth = argWidt;
        this.argHeight = argHeigh;
        // The canvas gets the window's cell width and height; its text plane model and view are
        // read next because setUpFrame needs both.
        canvas = new DefaultPvxCanvas(argX,argY,argWidth,argHeight,2,curAttrb,winNumb,txtWin,"",applet);
        planeModel = canvas.getTextPlaneModel();
        planeView = canvas.getTextPlaneView();
        // Sizing happens here, before origWidth and origHeight are read below, so those fields
        // hold the size set by setUpFrame.
        setUpFrame();
        pwl = new pvxWindowListener(this,applet);
        addWindowListener(pwl);
        // Places the window so the plane starts at cell (argX, argY): for example, char width 8,
        // argX 10 and a plane border of 2 give x = 78; the top inset is subtracted from y in the
        // same way.
        setLocation( (planeModel.getCharWidth()*argX) - planeModel.getPlaneBorder(),
                     (planeModel.getCharHeight()*argY) - getInsets().top);
        planeModel.addDialFrm(false);
        applet.getPvxGuiManager().setHighActiveCtrls(ActiveCtls);
        origWidth = getWidth();
        origHeight = getHeight();
        retoreWidth = origWidth;
        restoreHeight = origHeight;
        // A window that is not multi-active gets a PvxGlassPane, hidden until something shows it;
        // multi-active windows keep the default glass pane.
        if(!multiActive) {
            setGlassPane(new PvxGlassPane(applet));
            getGlassPane().setVisible(false);
        }
    }

    @Override
    public void removeAllPvxListeners() {
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void requestFocus() {
        // Focus requests are dropped while another window is marked as on top; with no window on
        // top, or with this one on top, Swing handles them as usual.
        if(PvxGUIManager.WINDOW_ON_TOP != null && PvxGUIManager.WINDOW_ON_TOP != this) {
            return;
        }
        super.requestFocus();
    }

    @Override
    public boolean requestFocusInWindow() {
        if(PvxGUIManager.WINDOW_ON_TOP != null && PvxGUIManager.WINDOW_ON_TOP != this) {
            return false;
        }
        return super.requestFocusInWindow();
    }

    @Override
    public boolean isFocusable() {

        boolean fcsbl = true;
        // Follows the same on-top rule, so the window is focusable only when WINDOW_ON_TOP is null
        // or is this window.
        if(PvxGUIManager.WINDOW_ON_TOP != null && PvxGUIManager.WINDOW_ON_TOP != this) {
            fcsbl = false;
        }
        return fcsbl;

    }

    @Override
    public void toFront() {
        // Raising is refused under the same rule, which keeps the on-top window in front.
        if(PvxGUIManager.WINDOW_ON_TOP != null && PvxGUIManager.WINDOW_ON_TOP != this) {
            return;
        }
        super.toFront();
    }

    @SuppressWarnings("deprecation")
    private void setUpFrame() {

        int y = 0;
        int extraHeight = 0;
        // The text view goes into DEFAULT_LAYER, below the MODAL_LAYER used for controls and child
        // frames; its width is cell width times argWidth plus the left inset, for example 8 x 80 +
        // 0 = 640.
        rootPane.getLayeredPane().add(planeView.getImplComponent(),javax.swing.JLayeredPane.DEFAULT_LAYER);
        planeView.getImplComponent().reshape(0,y,planeModel.getCharWidth() * argWidth + getInsets().left,
                                      planeModel.getCharHeight() * argHeight);

        SecurityManager security = System.getSecurityManager();
        // When a security manager exists, the look and feel is not the Mac one and
        // MainWindow.checkTopLevelWindow denies the window, extra height is reserved and secure is
        // cleared. resizable is still false when the constructor reaches this point, so the
        // JavXUtil.WIN_Y amount is the one added then.
        if (security != null && !((PvxGUIManager)applet.getPvxGuiManager()).macPlaf && !MainWindow.checkTopLevelWindow(security)) {
            if(resizable) {
                extraHeight += MainWindow.appletWarningBar;
            } else {
                extraHeight += JavXUtil.WIN_Y;
            }
        secure = false;
        }

        // Total height is the plane's rows plus both vertical insets plus any reserved height, for
        // example 25 rows x 16 px + 0 + 0 = 400; the width copies the view's width set above.
        int dh = argHeight*planeModel.getCharHeight() + getInsets().top +
            getInsets().bottom + extraHeight;
        setSize(planeView.getImplComponent().getWidth(),dh);
    }

    /**
     * Returns the live table, the same object the GUI manager holds, not a copy.
     */
    public Hashtable getActiveCtrls() {
        return ActiveCtls;
    }

    public PvxCanvas getCanvas() {
        return canvas;
    }

    public boolean getResizable() {
        return resizable;
    }

    public void setFrmSize(int x,int y) {
        // x is used as given, while y gets the view's top inset and both window insets added, so
        // callers pass the content height.
        setSize(x,y + planeView.getTopInset() + getInsets().top + getInsets().bottom);
    }

    @Override
    public JRootPane getRootPane() {
        return rootPane;
    }

    /**
     * Rebuilds a ComponentEvent that carries only the source and ID of the given event.
     */
    class PvxCompEvent extends ComponentEvent {
        PvxCompEvent(ComponentEvent ce) {
            super((Component)ce.getSource(),ce.getID());
        }
    }
    //************************************************************
    // container methods
    //************************************************************
    public JavXInternalFrame addChildWindow(WindowFactory windowFactory,int argX,int argY,int argWidth,int argHeight,String title,
                                                    int[] curAttrb,int winNumb,
                                                    boolean resizable,
                                                    boolean closable,boolean maximizable,boolean iconifiable,
                                                    boolean withTitle,int barHeight,boolean statBar,boolean textWin,boolean border,PvxHost applet) {
        // The factory builds the frame, and the frame's own plane metrics, not this window's, turn
        // the cell arguments into pixels.
        JavXInternalFrame newWin = windowFactory.makeInternalFrame(argX,argY,argWidth,argHeight,title,curAttrb
                                               ,winNumb,resizable,closable,maximizable,iconifiable
                                               ,withTitle,statBar,textWin,border,applet);
        int newWinCvsW = newWin.canvas.getTextPlaneModel().getCharWidth();
        int newWinCvsfntHLine = newWin.canvas.getTextPlaneModel().getCharHeight();

        // A positive barHeight moves the frame up and makes it taller by that amount, and a status
        // bar adds 25 pixels of height; for example, char height 16, argY 5 and barHeight 20 give
        // y = 60. The width is always the cell count times the char width plus the left and right
        // insets.
        if(barHeight > 0) {
            if(statBar) {
                newWin.reshape(newWinCvsW * argX,newWinCvsfntHLine * argY - barHeight,
                               newWinCvsW * argWidth + newWin.getInsets().left+newWin.getInsets().right,
                               newWinCvsfntHLine * argHeight + barHeight + newWin.getInsets().top +
                               newWin.getInsets().bottom + 25);
            } else {
                newWin.reshape(newWinCvsW * argX,newWinCvsfntHLine * argY-barHeight,
                               newWinCvsW * argWidth + newWin.getInsets().left+newWin.getInsets().right,
                               newWinCvsfntHLine * argHeight + barHeight + newWin.getInsets().top + newWin.getInsets().bottom);
            }
        } else {
            if(statBar) {
                newWin.reshape(newWinCvsW * argX,newWinCvsfntHLine * argY,
                               newWinCvsW * argWidth + newWin.getInsets().left + newWin.getInsets().right,
                               newWinCvsfntHLine * argHeight + newWin.getInsets().top +
                               newWin.getInsets().bottom + 25);
            } else {
            newWin.reshape(newWinCvsW * argX,newWinCvsfntHLine * argY,
                               newWinCvsW * argWidth + newWin.getInsets().left+newWin.getInsets().right,
                               newWinCvsfntHLine * argHeight + newWin.getInsets().top + newWin.getInsets().bottom);
            }
        }
        // Child frames join the controls in MODAL_LAYER above the text view, and the plane model
        // records a frame with these title and border settings.
        rootPane.getLayeredPane().add(newWin,JLayeredPane.MODAL_LAYER);
        planeModel.addInternalFrm(withTitle,border);
        return newWin;
    }

    @Override
    public void removeAllCtrl(boolean disposed) {

        // Only PvxComponents in MODAL_LAYER are handled; other components there are left in place.
        int layer = JLayeredPane.MODAL_LAYER;
        Component[] cp = getRootPane().getLayeredPane().getComponentsInLayer(layer);
        PvxComponent highCtrl = applet.getPvxGuiManager().getHighCtrl();
        Hashtable globalCtrls = applet.getPvxGuiManager().getGlobalCtrls();
        for(int x=0;x<cp.length;x++) {
            if(cp[x] instanceof PvxComponent) {
                PvxComponent ptc = (PvxComponent)cp[x];
                ptc.removeAllPvxListeners();
                // Clears the manager's highlighted control when it is one being removed, so the
                // manager keeps no reference to it.
                if(highCtrl == ptc) {
                    applet.getPvxGuiManager().setHighCtrl(null);
                    highCtrl = null;
                }
                // Hashtable.contains tests values. Globally registered controls stay in the
                // layered pane and, only on disposal, are removed through the manager by their
                // control string.
                if(globalCtrls.contains(ptc)) {
                    if(disposed) applet.getPvxGuiManager().removeCtrl(((PvxComponent)ptc).getCtlString(),null);
                } else {
                    // A scroll pane is hidden, its table's references are cleared and its view is
                    // detached before the pane leaves the layer.
                    if(cp[x] instanceof pvxScrollPane) {
                        pvxScrollPane pscrl = (pvxScrollPane)cp[x];
                        pscrl.setVisible(false);
                        if(pscrl.getViewport().getView() instanceof pvxTable) {
                            pvxTable tbl = (pvxTable)pscrl.getViewport().getView();
                            tbl.setToNull();
                        }
                        pscrl.getViewport().setView(null);
                    }
                    getRootPane().getLayeredPane().remove(cp[x]);
                }
            }
        }

        // ActiveCtls is emptied even when global controls were kept in place.
        ActiveCtls.clear();
        if(applet.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls) applet.getPvxGuiManager().getHighActiveCtrls().clear();

    }

    public void doClick(int time) {
    }

    public void update(Graphics g) {
        // Swing's own update and paint run only until the plane model reports that a control was
        // added, or again once dispose has nulled the model.
        if(planeModel == null || !planeModel.isCtrlAdded()) super.update(g);
    }

    public void paint(Graphics g) {
        if(planeModel == null || !planeModel.isCtrlAdded()) super.paint(g);
    }

    public void scrlRemoveCtls(int scrlX_1,int scrlY_1,int scrlX_2,int scrlY_2) {
        Component[] cp = getRootPane().getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
        for(int x=0;x<cp.length;x++) {
            int locX = cp[x].getX();
            int locY = cp[x].getY();
            // Selects components whose position lies in the scrolled region: x from scrlX_1 to
            // scrlX_2 inclusive, and y from one pixel above scrlY_1 up to but not including
            // scrlY_2. With 40 and 100, for example, y values 39 to 99 match. The casts below
            // expect every matched component to be a PvxComponent.
            if((locX >= scrlX_1 && locY >= scrlY_1-1) && (locX <= scrlX_2 && locY < scrlY_2)) {
                // The key is "Ctl" followed by the control number, so control 7 gives "Ctl7".
                String ctl = new StringBuilder().append("Ctl").append(Integer.toString(((PvxComponent)cp[x]).getCtl())).toString();
                ((PvxComponent)cp[x]).removeAllPvxListeners();
                // For a ButtonGroup, the group entry and each member's "Ctl7:subId" entry are
                // removed; members that are neither pvxRadio nor pvxToggle keep their entries.
                if(ActiveCtls.get(ctl) instanceof ButtonGroup) {
                    ButtonGroup bg = (ButtonGroup)ActiveCtls.get(ctl);
                    ActiveCtls.remove(ctl);
                    for(Enumeration e = bg.getElements();e.hasMoreElements();) {
                        pvxRadio rb;
                        pvxToggle tb;
                        JComponent rtbtn = (JComponent)e.nextElement();
                        if(rtbtn instanceof pvxRadio) {
                            rb = (pvxRadio)rtbtn;
                            ActiveCtls.remove(new StringBuilder()
                                .append(ctl).append(":")
                                .append(Integer.toString(rb.subId))
                                .toString());
                        } else if (rtbtn instanceof pvxToggle) {
                            tb = (pvxToggle)rtbtn;
                            ActiveCtls
                                .remove(new StringBuilder()
                                .append(ctl)
                                .append(":")
                                .append(Integer.toString(tb.subId))
                                .toString());
                        }
                    }
                }
                if(cp[x] instanceof pvxScrollPane) {
                    pvxScrollPane pscrl = (pvxScrollPane)cp[x];
                    pscrl.setVisible(false);
                    if(pscrl.getViewport().getView() instanceof pvxTable) {
                        pvxTable tbl = (pvxTable)pscrl.getViewport().getView();
                        tbl.setToNull();
                    }
                    pscrl.getViewport().setView(null);
                }

                // Removes the control's own entry, which is already gone for a group, and then the
                // component itself.
                ActiveCtls.remove(ctl);
                getRootPane().getLayeredPane().remove(cp[x]);
            }
        }
    }

    public boolean isDialWMnu() {
        return false;
    }

    public void setOwner(PvxCanvas tp) {
        owner = tp;
    }

    /**
     * After applet has been nulled below, a repeated call takes this branch and runs only
     * JWindow's dispose.
     */
    public void dispose() {
        if(applet==null) {
            super.dispose();
            return;
        }
        // Controls are removed first, while applet and ActiveCtls are still set, because
        // removeAllCtrl needs both.
        removeAllCtrl(true);
        setVisible(false);

        // Drops the manager's reference to a control table only when it still points at this
        // window's table.
        if(applet.getPvxGuiManager().getHighActiveCtrls() != null &&
            applet.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls) {

            applet.getPvxGuiManager().setHighActiveCtrls(null);
        }
        PvxComponent highCtl = applet.getPvxGuiManager().getHighCtrl();
        if(highCtl != null && ActiveCtls.contains(highCtl)) applet.getPvxGuiManager().setHighCtrl(null);
        // From here the window releases its canvas and manager registrations; applet is nulled
        // only after the last call through it.
        ActiveCtls = null;
        canvas.setToNull();
        canvas = null;
        desktop=null;
        applet.getPvxGuiManager().setHighWindow(null);
        if(applet.getPvxGuiManager().getActiveWindows().contains(this)) {
            applet.getPvxGuiManager().getActiveWindows().remove(this);
        }
        applet = null;
        // The listener is detached before being cleared, so no later window event reaches it after
        // setToNull.
        removeWindowListener(pwl);
        pwl.setToNull();
        pwl = null;
        planeModel = null;
        planeView = null;
        super.dispose();
    }

    public boolean getScrllWidth() {
        return windScrllWidth;
    }
    public boolean getScrllHeight() {
        return windScrllHeight;
    }
    public void setScrllWidth(boolean width) {
        windScrllWidth = width;
    }
    public void setScrllHeight(boolean heigt) {
        windScrllHeight = heigt;
    }
    public void addToWidth(int wid) {
        // Adds a pixel delta to the current width, then relays out and repaints; a negative delta
        // shrinks the window.
        invalidate();
        setSize(getSize().width + wid,getSize().height);
        validate();
        repaint();
    }

    public void addToHeight(int hite) {
        invalidate();
        setSize(getSize().width,getSize().height + hite);
        validate();
        repaint();
    }

  //***************************************************************************************
  // overrides and implements methods in the PvxWindow interface
  //***************************************************************************************
    public byte getMajor() {
        // Identifies this as a window ('W') rather than a control, with control number 0 and
        // control string "0".
        return (byte)'W';
    }
    public int getCtl() {
        return 0;
    }
    public String getProps() {
        return "";
    }
    public String getPropVal(String propName,boolean bNumeric) {
        return "";
    }
    public void setPropVal(String propName,String writeValue,boolean bNumeric) {}
    public String getCtlString() {
        return "0";
    }
    public boolean isDialogue() {
        return false;
    }

    //**************************************************************************************
    // defaults required by PvxWindow interface
    //**************************************************************************************
    public void setAuto(boolean aut) {
    }
    public boolean getAuto() {
        return false;
    }
    public void setFocusVal(int ctl) {
    }
    public int getFocusVal() {
        return 0;
    }
    public String getMessage() {
        return "";
    }
    public void setMessage(String mess) {
    }
    public Container getPvxCompContainer() {
        // Controls are placed in the root pane's layered pane, the container that the control
        // removal methods scan.
        return getRootPane().getLayeredPane();
    }
    public Container getDeskTopContainer() {
        // Reaches the manager through applet, so this works only before dispose nulls it.
        return ((PvxGUIManager)applet.getPvxGuiManager()).getCurrentWindowContainer();
    }
    public void destroy() {
    }
    public void setSelectedFrame(PvxBaseWindow internalFrame) {

    }

    @Override
    public boolean isFocusTraversable() {
        return false;
    }
    @Override
    public byte getEOM() { return 0; }

    @Override
    public void setEOM(byte eo) { }

    @Override
    public PropertyListHelper getPropertyListHelper() { return null; }

    @Override
    public Component getImplComponent() {
        return this;
    }

    //**************************************************************************************
    // end defaults required by PvxWindow interface
    //**************************************************************************************

    @Override
    public int getWIN_Y() {
        return JavXUtil.WIN_Y;
    }

    @Override
    public JMenuBar getJMenuBar() {
        return null;
    }

    @Override
    public void setJMenuBar(JMenuBar mb) { }

    @Override
    public Hashtable getMenuBarCollection() {
        // Created on first request and reused afterwards, so every caller shares one table.
        if(menuBars == null) menuBars = new Hashtable<>();
        return menuBars;
    }

    /**
     * No resize handler is installed, so callers receive null.
     */
    public SwingWindowCompListener getResizeHandler() {
        return null;
    }

    public void setResizable(boolean resizable) {
        // Only records the flag; the height reserved in setUpFrame is not recomputed.
        this.resizable = resizable;
    }

    @Override
    public boolean isResizable() {
        return resizable;
    }

    @Override
    public String getOriginalCol() {
        return origCol;
    }

    @Override
    public String getOriginalCols() {
        return origCols;
    }

    @Override
    public String getOriginalLine() {
        return origLine;
    }

    @Override
    public String getOriginalLines() {
        return origLines;
    }

    @Override
    public void setOriginalCol(String col) {
        origCol = col;
    }

    @Override
    public void setOriginalCols(String cols) {
        origCols = cols;
    }

    @Override
    public void setOriginalLine(String line) {
        origLine = line;
    }

    @Override
    public void setOriginalLines(String lines) {
        origLines = lines;
    }
}
