/*
 * Builds and runs the top-level window of a character-cell windowing client. The constructor sizes
 * a main internal frame from a column-and-row grid taken from the connection parameters. That
 * frame is then either embedded in an applet's desktop pane or wrapped in this frame along with a
 * toolbar and a status bar. addWindow turns cell-based requests and one-character option codes
 * into internal frames, child frames or separate dialogs, and registers each in the GUI manager's
 * ActiveWindows table under "Window" plus its number. selectWindow activates windows: it keeps
 * highWindow and highCanvas in step, toggles glass panes and pushes the focus stack, while
 * destroyNxtWind and dropWn undo what addWindow built.
 */
package lorrirex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;
import beldavio.pvxWindowListener;

import mirilia.AppClient;
import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.PvxHost;

import util.DefaultLogManager;

/**
 * the MainWindow
 *
 */
public class MainWindow extends JFrame implements PvxWindow, SwingWindow, MNEM_WObserver{

    /**
     * Set only when the window passed to the constructor is a JApplet; while it is null, the
     * standalone paths in addWindow, selectWindow and findLastInternalWindowOnMainWindow are
     * taken.
     */
    public JApplet applet;
    /**
     * Content pane of this frame; in standalone mode it holds the main internal frame, the toolbar
     * and the status bar.
     */
    public JDesktopPane desktop;
    /**
     * Desktop that receives new internal frames: the applet's desktop container in applet mode,
     * otherwise desktop; selectWindow resets it each time a window is activated.
     */
    public JDesktopPane highDesktop;
    /**
     * Created only outside applet mode, which is why the resize and positioning code checks it for
     * null.
     */
    StatusBar statusBar;
    Image wndxImg;
    /**
     * Its glass pane is hidden while it is active and shown again once another window takes over
     * (see shield).
     */
    protected SwingWindow highWindow; //will hold the active window
    boolean read=true;
    /**
     * Size of the main window in character columns and rows, read from basewinwidth and
     * basewinheight.
     */
    int bsWidth;
    int bsHeight;
    Point restoreXY;
    /**
     * Canvas of the active window; focus requests, focus-stack numbering and the main view all
     * read it, so it must change together with highWindow.
     */
    public PvxCanvas highCanvas;
    /**
     * Screen location of this frame, shifted and clamped in configMyFrame.
     */
    Point loc;
    /**
     * Panel on the modal layer at the top of the desktop; its children are disabled whenever a
     * window other than the main frame is active.
     */
    public JPanel toolBar;
    /**
     * True when the main frame is embedded in the applet; in that mode updateMNEM_W does nothing.
     */
    private boolean onAppletFrm;
    /**
     * Cache filled on the first call to getAppletFrame.
     */
    private Frame appletFrame;
    public Dimension screenSize;
    ConnectionControl conCon;
    /**
     * Sum of the frame's top and bottom insets; it is static and is recomputed on each resize and
     * each status-bar move.
     */
    static int FRM_INSETS_H;
    /**
     * 22 on Windows when a security manager refuses the banner-free window permission, otherwise
     * 0.
     */
    static int appletWarningBar;
    static boolean firstW;
    protected SwingGUIManager guiManager;
    private JavXInternalFrame internalFrame;
    /**
     * Padding parsed from ml_padding; it stays null unless that value has exactly four
     * comma-separated parts, and being static it is shared by all instances.
     */
    static Insets mlPad = null;
    /**
     * Menu bars of lower windows; created on demand by getMenuBarCollection.
     */
    private Hashtable menuBars;

    /**
     * Reads basewinwidth, basewinheight and lookandfeel from the connection parameters; each key
     * must be present, and the first two must parse as integers, or construction throws. The main
     * internal frame becomes highWindow and highCanvas before any other window exists.
     */
    public MainWindow(SwingWindow appl, ConnectionControl cc) {
        super("JavX");
        // The GUI manager is fetched first because the look-and-feel update and the window factory
        // below both go through it.
        guiManager = (SwingGUIManager)cc.getPvxGuiManager();
        firstW = true;
        setVisible(false);
        // Any window argument that is not a JApplet leaves applet null, which later selects the
        // standalone frame setup.
        if (appl!=null) if (appl instanceof JApplet) applet = (JApplet) appl;
        conCon = cc;
        screenSize = getToolkit().getScreenSize();
        JavXUtil.screenWidth = screenSize.width;
        JavXUtil.screenHeight = screenSize.height;
        int[] curAttrb = (int[]) null;
        desktop = new JDesktopPane();
        // With outline drag mode, internal frames are dragged as an outline rather than repainted
        // continuously.
        desktop.putClientProperty("JDesktopPane.dragMode", "outline");
        setContentPane(desktop);
        JMenuBar mb = new JMenuBar();
        mb.setBorderPainted(false);
        bsWidth = Integer.parseInt(conCon.params.get("basewinwidth").toString());
        bsHeight = Integer.parseInt(conCon.params.get("basewinheight").toString());

        String lookfl = conCon.params.get("lookandfeel").toString();
        // The look and feel is applied before the main internal frame is built, so that frame is
        // created under it; previousLook records the applied name.
        guiManager.updateLookAndFeel(lookfl, false);
        guiManager.previousLook = lookfl;

        // The main frame is placed at cell 0,0 with the configured grid size and window number 1.
        setMainInternalFrame(guiManager.getWindowFactory().makeInternalFrame(0,0,bsWidth,bsHeight, null, curAttrb, 1, false, false, true, true,
                false, false, false, false, conCon));

        getMainInternalFrame().setBorder(null);

        // Pixel size is the character count times the cell size plus the frame's insets; for
        // example, 80 columns of 8-pixel characters with 4-pixel left and right insets give 648.
        int wd = getMainInternalFrame().canvas.getTextPlaneModel().getCharWidth() * bsWidth;
        wd = wd + getMainInternalFrame().getInsets().left + getMainInternalFrame().getInsets().right;
        int ht = getMainInternalFrame().canvas.getTextPlaneModel().getCharHeight() * bsHeight;
        ht = ht + getMainInternalFrame().getInsets().top + getMainInternalFrame().getInsets().bottom;

        // Offset down by the toolbar height so the toolbar panel sits above the frame rather than
        // over it.
        getMainInternalFrame().reshape(0,(int)JavXUtil.TOOLBAR_H, wd, ht);
        // The main frame's key in ActiveWindows is built from the number getWindNumber(0) returns.
        guiManager.ActiveWindows.put("Window" + Integer.toString(guiManager.winList.getWindNumber(0)), getMainInternalFrame());
        highCanvas = getMainInternalFrame().canvas;

    //***************Set up window***********************
        if (guiManager.isEmbedMainWindowOnApplet()) {
            // Set before configApplet runs so that later observer callbacks see applet mode.
            onAppletFrm = true;
            configApplet(getMainInternalFrame(), mb); //set up applets
        } else {    //configure the frame

            // The status bar spans the full screen width and is one character cell high.
            statusBar = new StatusBar("JavX (Ver:3000000)", getMainInternalFrame().canvas, screenSize.width,
                    getMainInternalFrame().canvas.getTextPlaneModel().getCharHeight());
            configMyFrame(this, mb, getMainInternalFrame());
        }
        // ml_padding must hold four comma-separated integers in top, left, bottom, right order;
        // for example, "2,4,2,4" gives Insets(2,4,2,4). Any other count leaves mlPad unchanged,
        // and a non-integer part throws NumberFormatException.
        if (conCon.params.containsKey("ml_padding")) {
            String pad = (String)conCon.params.get("ml_padding");
            StringTokenizer toke = new StringTokenizer(pad,",");
            int tokeCt = toke.countTokens();
            if (tokeCt==4) {
                int top = Integer.parseInt(toke.nextToken());
                int left = Integer.parseInt(toke.nextToken());
                int bottom = Integer.parseInt(toke.nextToken());
                int right = Integer.parseInt(toke.nextToken());
                mlPad = new Insets(top,left,bottom,right);
            }
        }
        // The desktop takes the default button background colour.
        desktop.setBackground(new JButton().getBackground());
        /*Makes this window the base window */
        highWindow = getMainInternalFrame();
        //paint the cursor on this bottom window canvas
        highCanvas.getTextPlaneModel().setCurCursor(0);
        highCanvas.getTextPlaneModel().setBackgr(false);
        SwingDefaultTextPlaneView mnView = (SwingDefaultTextPlaneView)highCanvas.getTextPlaneView();
        // This static flag is used once: it is applied to this main view and then reset, so it
        // affects only this construction.
        if (ConnectionControl.spawnHideClientMainWindow) {
            mnView.setHiddenMainWindow(ConnectionControl.spawnHideClientMainWindow);
            ConnectionControl.spawnHideClientMainWindow = false;
        }
        // This window observes the main view; updateMNEM_W is the callback it receives.
        mnView.addMNEM_WObserver(this);
        if ((conCon.getAppClient() == null) || (AppClient.getSpawnedState() == 'H')) //no client, or main was spawned hidden
             return;
        else{
             // Runs the observer callback once now, so the main frame is selected at start-up.
             this.updateMNEM_W((SwingDefaultTextPlaneView)highCanvas.getTextPlaneView());
        }

    }
    
    /**
     * Observer callback: outside applet mode it asks the GUI manager to select highWindow with
     * dropped set to true; in applet mode it does nothing.
     */
    @Override
    public void updateMNEM_W(MNEM_WSubject subject){
        if (!onAppletFrm){
            guiManager.selectWindow(highWindow,true);

        }
    }
    
    //configure the window front panel for applet mode
    private void configApplet(JavXInternalFrame frame, JMenuBar mb) {
        // Applet mode: the toolbar panel is always created, but it is placed on the applet's
        // desktop only when the toolbar option is on and the applet exposes an implementation
        // component, whose width sizes it.
        toolBar = new JPanel();

        // When the applet is not a PvxWindow, the frame is not placed at all, but the glass pane
        // at the end is still installed.
        if (applet instanceof PvxWindow) {
            PvxWindow pvxApplet = (PvxWindow) applet;

            //map the high desktop
            highDesktop = (JDesktopPane) pvxApplet.getDeskTopContainer();
            
            if(JavXUtil.isAppletWithToolbar){
                Component implComp = pvxApplet.getImplComponent();

                if (implComp != null ){
                    //add the toolbar
                    toolBar.setBounds(0, 0, implComp.getWidth(), (int) JavXUtil.TOOLBAR_H);

                    toolBar.setLayout(null);
                    highDesktop.add(toolBar, JLayeredPane.MODAL_LAYER);
                }
            }

            //add the mainframe
            JavXUtil.doRequestFocus(applet);
            highDesktop.add(frame);
            // This calls the local selectWindow with dropped false, which also pushes the main
            // frame's number onto the focus stack.
            this.selectWindow(frame, false);
            frame.toFront();
            JavXUtil.doRequestFocus(frame.canvas.getTextPlaneView().getImplComponent());

            //select and bring to front
            try
            {
                // A vetoed selection or a cast failure is ignored; the frame stays on the desktop
                // either way.
                frame.setSelected(true);
                highDesktop.moveToFront(frame);
            }
            catch (PropertyVetoException rse)
            {
            }
            catch (java.lang.ClassCastException cc)
            {
            }
        }
        
        // The glass pane is installed hidden, so the applet accepts input until something shows
        // it.
        applet.setGlassPane(new PvxGlassPane(conCon));
        applet.getGlassPane().setVisible(false);
    }
    /** SecurityManager.checkTopLevelWindow, gone since Java 9: may windows show without a warning banner? */
    static boolean checkTopLevelWindow(SecurityManager security) {
        // Asks the security manager for the AWT permission directly; a SecurityException means a
        // warning banner would show, so the result is false.
        try {
            security.checkPermission(new java.awt.AWTPermission("showWindowWithoutWarningBanner"));
            return true;
        } catch (SecurityException se) {
            return false;
        }
    }

    /**
     * Standalone setup: installs the menu bar, sizes this frame around the main internal frame
     * plus toolbar, menu bar, status bar and insets, places it on screen, then adds the toolbar,
     * the status bar and the main frame to the desktop and hooks up the window and resize
     * listeners.
     */
    private void configMyFrame(JFrame mainFrm, JMenuBar mb, JavXInternalFrame frame) { //set up the application's main window
        //find the app's location
        setJMenuBar(mb);
        loc = mainFrm.getLocation();
        SecurityManager security = System.getSecurityManager();

        if (JavXUtil.isWindows && security != null && !checkTopLevelWindow(security)){
            appletWarningBar = 22;
        }
        else {
            appletWarningBar = 0;
        }

        // pack comes first so the frame has a native peer and getInsets returns real values for
        // the height sum.
        mainFrm.pack();
        FRM_INSETS_H = getFrameInset_H(mainFrm);

        int totCompHeights = JavXUtil.STATBAR_H + JavXUtil.TOOLBAR_H +
                JavXUtil.DEFAULT_MENUBAR_H + FRM_INSETS_H; //calculate the total of the component heights

        // Width adds one extra character cell plus one pixel beyond the frame width and its
        // insets; height adds the frame's insets and the summed toolbar, menu bar, status bar and
        // frame-inset heights.
        mainFrm.setSize(frame.getSize().width + frame.getInsets().left +
                frame.getInsets().right + highCanvas.getTextPlaneModel().getCharWidth() + 1,
                frame.getSize().height + frame.getInsets().top +
                frame.getInsets().bottom + totCompHeights);

        //offset the location, then keep it within the screen bounds
        loc.translate(screenSize.width / 6, screenSize.height / 6);

        // The location is first offset by a sixth of each screen dimension and then clamped to
        // fit; for example, on a 1920-pixel screen a 1700-pixel-wide frame at x 320 is pulled back
        // to 220, and a frame wider than the screen goes to 0.
        loc.x = Math.max(0, Math.min(loc.x, screenSize.width - getWidth()));
        loc.y = Math.max(0, Math.min(loc.y, screenSize.height - getHeight()));

        mainFrm.setLocation(loc.x, loc.y);

        // Closing does nothing by itself; the pvxWindowListener added below receives the close
        // event.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        //configure the toolbar
        initToolbar();
        //configure the status bar

        statusBar.setBounds(-5, ((int) getSize().height - ((int)JavXUtil.TOOLBAR_H + (int)JavXUtil.STATBAR_H +
            FRM_INSETS_H)), (int) screenSize.getWidth(), (int) JavXUtil.STATBAR_H);

        // The status bar is placed from the frame height after setSize, at x -5 and full screen
        // width, on the modal layer so internal frames stay beneath it.
        desktop.add(statusBar, JLayeredPane.MODAL_LAYER);

        // In standalone mode the content desktop doubles as the target desktop for new frames.
        highDesktop = desktop;
        desktop.add(frame); //add the permanent window

        addWindowListener(new pvxWindowListener(this, conCon));

        // The resize listener keeps the toolbar, the status bar and the shared height values in
        // step with the frame size.
        addComponentListener(new MyCompListener());
    }

    /**
     * The toolbar spans the current frame width at height TOOLBAR_H on the modal layer; with a
     * null layout, its children keep the bounds they are given.
     */
    private void initToolbar(){
        toolBar = new JPanel();
        toolBar.setBounds(0, 0, getSize().width, (int) JavXUtil.TOOLBAR_H);

        toolBar.setLayout(null);
        desktop.add(toolBar, JLayeredPane.MODAL_LAYER);
    }
    /**
     * Also writes the result to the static FRM_INSETS_H, so calling it has a side effect on later
     * height calculations.
     */
    public int getFrameInset_H(JFrame mainFrm){

        FRM_INSETS_H = mainFrm.getInsets().top + mainFrm.getInsets().bottom;
        return FRM_INSETS_H;

    }
    /**
     * Walks up the parent chain to the root and caches it as a Frame; because this JFrame has no
     * parent, the loop stops at once and the result is this window.
     */
    public Frame getAppletFrame() { //returns the frame
        if (appletFrame == null) {
            Component component = this;
            while ((component.getParent()) != null) {
                component = component.getParent();
            }

            appletFrame = (Frame) component;
        }

        return appletFrame;
    }
    public Image getMainWindowIcon(){
        return wndxImg;
    }
    class MyCompListener extends ComponentAdapter {
        @Override
        public void componentResized(ComponentEvent ce) {
            // Insets can change with the window state, so they are read again on every resize.
            FRM_INSETS_H = getInsets().top + getInsets().bottom;

            if (toolBar != null) {
                // TOOLBAR_H is refreshed from the panel's actual height before the panel is
                // stretched to the new frame width.
                JavXUtil.TOOLBAR_H = toolBar.getHeight();
                toolBar.reshape(0, 0,
                    getSize().width, (int) JavXUtil.TOOLBAR_H);
            }

            if (getJMenuBar() != null){
                // The menu bar height is stored for positionStatBar to use.
                JavXUtil.DEFAULT_MENUBAR_H = getJMenuBar().getHeight();
            }

            if (statusBar != null) {
                positionStatBar();
            }

            // Sends a fixed control code to the connection after each resize.
            conCon.sendCtl(-1105);
        }
    }
    public void positionStatBar(){
        positionStatBar(this);
    }
    /**
     * Places the status bar at the bottom: y is the frame height minus the menu bar, the insets
     * and the status bar height; for example, height 600, menu bar 22, insets 30 and 8, and status
     * bar 20 give y 520. A menu bar with no components counts as zero height, and the insets of
     * frm only feed FRM_INSETS_H.
     */
    public void positionStatBar(JFrame frm){
        if (statusBar==null) return;
        JavXUtil.STATBAR_H = statusBar.getHeight();
        FRM_INSETS_H = getFrameInset_H(frm);
        int mnuBarH = JavXUtil.DEFAULT_MENUBAR_H;
        if (getJMenuBar()!=null&&getJMenuBar().getComponentCount()==0) mnuBarH = 0;
        statusBar.setLocation(-5, getSize().height -
                (mnuBarH+getInsets().top+getInsets().bottom+JavXUtil.STATBAR_H));
    }

    //--------------------CODE TO ADD WINDOWS----------------------------
    public void addWindow(int argX, int argY, int argWidth, int argHeight,
            String title, int nxtWinNum, int[] curAttrb, int[] winOpts, boolean dialogBox, boolean textWin){
        // Positions and sizes are in character cells. Each winOpts entry is a character code: a or
        // A for the applet, M for menus, c for a child, z or Z for resizable, C or X for a close
        // box, S for a status bar, h for no header, - for minimize, * for resize with scroll, and
        // & for multi-active. Unknown codes are ignored.
        boolean canHavMnu = false, onApp = false, border = false, titl = false, minmize = false;
        boolean statusBar = false, child = false, resizeable = false, Xenabled = false;
        boolean noHead = false, rszWScrl = false, flScrn = false, alwaysOnTop = false, multiActive = false;
        SwingWindow newDial;
        JavXInternalFrame newWin;
        int newWinCvsW, newWinCvsfntHLine, wid;
        int x, y, hite;
        int barHeight = 0;

        // getWindNumber supplies the number actually used; 255 or more means no window is created
        // and the call does nothing.
        nxtWinNum = guiManager.winList.getWindNumber(nxtWinNum); //validates the window num
        DefaultLogManager.log(3, "Creating window number: " + nxtWinNum + " title: " + title);
        if (nxtWinNum < 255) { //if not invalid
            if (winOpts.length > 0) {
                for (int x2 = 0; x2 < winOpts.length; x2++) {
                    switch (winOpts[x2]) { // read the window options
                        case 'a': // draw on applet
                        case 'A':
                            onApp = true;
                            break;
                        case 'M':
                            canHavMnu = true;
                            break;
                        case 'c':
                            child = true;
                            break;
                        case 'z':
                        case 'Z':
                            resizeable = true;
                            break;
                        case 'C':
                        case 'X':
                            Xenabled = true;
                            // A close box and a minimize option both reserve a 19-pixel title bar.
                            barHeight=19;
                            break;
                        case 'S':
                            statusBar = true;
                            break;
                        case 'h':
                            noHead = true;
                            break;
                        case '-':
                            minmize = true;
                            barHeight = 19;
                            break;
                        case '*':
                            rszWScrl = true;
                            break;
                        case '&':
                            multiActive = true;
                            break;
                    }
                }
            }

            // A null title means no border and no bar. A non-empty title gives a border, and for
            // non-text windows with a header a 19-pixel bar. An empty title gives a non-text
            // window a border and a text window the title flag.
            if (title == null) {
                border = false;
                barHeight = 0;
            }
            else if (!(title.equals(""))) {
                titl = true;
                border = true; // has a title, so it has a frame
                if (!textWin&&!noHead) barHeight = 19;
            }
            else if (!textWin) border = true;
            else titl = true;


            WindowFactory windowFactory = guiManager.getWindowFactory();

            // Applet branch: taken when an applet exists and either the window asked for it or
            // dialogs are configured to go on the applet; the frame goes on the applet's desktop
            // with no WIN_Y offset.
            if (applet != null && (onApp || guiManager.isDialsOnApplet)) { // a stationary frame in the application
                newWin = windowFactory.makeInternalFrame(argX, argY, argWidth,
                        argHeight, title, curAttrb, nxtWinNum, resizeable, Xenabled,
                        minmize, minmize, titl, statusBar, textWin, border, conCon);

                if (noHead) newWin.setFrameHasTitleBar(false);

                newWin.setInternalDialog(dialogBox);

                newWinCvsW = newWin.canvas.getTextPlaneModel().getCharWidth();
                newWinCvsfntHLine = newWin.canvas.getTextPlaneModel().getCharHeight();
                // Pixel placement example: with 8x16 cells, argX 10, argY 5 and a 19-pixel bar, x
                // is 80 and y is 61, so the bar sits just above the requested row; the height adds
                // the bar and the insets, plus 25 for a status bar.
                x = newWinCvsW * argX;
                y = 0;
                wid = newWinCvsW * argWidth + newWin.getInsets().left + newWin.getInsets().right;
                hite = 0;

                if (barHeight>0){
                    y = newWinCvsfntHLine * (argY) - barHeight;

                    hite = newWinCvsfntHLine * argHeight + barHeight +
                            newWin.getInsets().top + newWin.getInsets().bottom;
                    if (statusBar) hite+=25;

                }else{
                    y = newWinCvsfntHLine * (argY);

                    hite = newWinCvsfntHLine * argHeight + newWin.getInsets().top + newWin.getInsets().bottom;
                    if (statusBar) hite+=25;

                }
                
                newWin.reshape(x, y,wid,hite);

                highDesktop = (JDesktopPane) ((PvxWindow) applet).getDeskTopContainer();
                highDesktop.add(newWin); //adds to the desktop pane on the front canvas

                // Text planes flagged dontInit skip initialization; the others are initialized
                // against every window on the desktop, in focus-stack order.
                if (!(newWin.getCanvas().getTextPlaneModel().isDontInit())) {
                    Component[] curWinds = highDesktop.getComponents();
                    newWin.getCanvas().getTextPlaneModel().initializeTextPlane(guiManager.winList.sortByFocusStack(curWinds), x,y, wid,hite);
                }
                guiManager.ActiveWindows.put("Window" + Integer.toString(nxtWinNum), newWin);
                guiManager.selectWindow(newWin, false); // do this last
            }
            else { // a draggable frame
                if (dialogBox == false) {
                    // A child window is built by the window that owns the active canvas, looked up
                    // in ActiveWindows by that canvas's window number.
                    if (child) {
                        SwingWindow topWin = (SwingWindow)guiManager.ActiveWindows.get("Window" + Integer.toString(highCanvas.getTextPlaneModel().getWinNumber()));
                        newWin = topWin.addChildWindow(windowFactory, argX, argY, argWidth, argHeight, title, curAttrb, nxtWinNum, resizeable, Xenabled, minmize,
                            minmize, titl, barHeight, statusBar, textWin, border, conCon);
                    }
                    else {
                    
                        // When the active window is a dialog, the newest window on the main
                        // desktop is reselected first, without being pushed onto the focus stack,
                        // so the new frame is added with that window current.
                        if (highWindow.isDialogue()) { // last window was a dialog box
                            String mw = findLastInternalWindowOnMainWindow();

                            if (guiManager.ActiveWindows.containsKey(mw)) {
                                //seek window on stack
                                guiManager.paintPrev=true;
                                selectWindow((SwingWindow)guiManager.ActiveWindows.get(mw), false, false);
                            }
                        }

                        newWin = windowFactory.makeInternalFrame(argX, argY, argWidth, argHeight, title, curAttrb,
                            nxtWinNum, resizeable, Xenabled, minmize, minmize, titl, statusBar, textWin, border, conCon);
                        newWinCvsW = newWin.canvas.getTextPlaneModel().getCharWidth();
                        newWinCvsfntHLine = newWin.canvas.getTextPlaneModel().getCharHeight(); //num pixels = one font spacing

                        //calulated x,y,width,height
                        x = newWinCvsW * argX;
                        wid = newWinCvsW * argWidth + newWin.getInsets().left + newWin.getInsets().right;

                        if (barHeight>0) {
                            // Same layout as the applet branch, but shifted down by WIN_Y.
                            y = newWinCvsfntHLine * (argY) - barHeight + (int)JavXUtil.WIN_Y;
                            hite = newWinCvsfntHLine * argHeight + barHeight +
                                newWin.getInsets().top + newWin.getInsets().bottom;
                            if (statusBar) hite+=25;
                        }
                        else {
                            y = newWinCvsfntHLine * (argY) + (int)JavXUtil.WIN_Y;
                            hite = newWinCvsfntHLine * argHeight + newWin.getInsets().top + newWin.getInsets().bottom;
                            if (statusBar) hite+=25;
                        }

                        //position and add
                        newWin.reshape(x, y, wid,hite);

                        highDesktop.add(newWin);
                        newWin.moveToFront();

                        Component[] curWinds = highDesktop.getComponents(); //find all active windows on desktop
                        PvxWindow[] sortedWinds = guiManager.winList.sortByFocusStack(curWinds);
                        newWin.getCanvas().getTextPlaneModel().initializeTextPlane(sortedWinds, x, y, wid,hite);
                    }

                    guiManager.ActiveWindows.put("Window" + Integer.toString(nxtWinNum), newWin);
                    newWin.setVisible(true);
                    newWin.toFront();
                    // Focus goes first to the new frame and then to the text plane view of the
                    // active canvas.
                    JavXUtil.doRequestFocus(newWin);
                    JavXUtil.doRequestFocus(highCanvas.getTextPlaneView().getImplComponent()); //give focus to text plane
                    guiManager.selectWindow(newWin, false);
                }
                else { // is an actual stand-alone dialog box
                    // Dialog branch: the window becomes a separate top-level dialog; in
                    // full-screen form the default screen device is passed to it.
                    if (flScrn) { // a full-screen dialog box
                        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                        GraphicsDevice dev = ge.getDefaultScreenDevice();

                        newDial = new JavXDialogFrame(argX, argY, argWidth, argHeight, title, curAttrb,nxtWinNum,
                            resizeable, Xenabled, minmize,minmize, titl, textWin,
                            statusBar, conCon, canHavMnu, resizeable, rszWScrl, dev);
                    }
                    else {
                        if (noHead) {
                            if (child){
                                // A headerless child dialog is owned by the active canvas's top
                                // frame, which must be a JFrame or the cast fails.
                                JFrame prnt = (JFrame)highCanvas.getTextPlaneView().getTopFrame();

                                newDial = windowFactory.makeChildNoTitleDialog(argX,argY,argWidth,argHeight,curAttrb,nxtWinNum,textWin, conCon,multiActive, prnt);
                            } else {
                                newDial = windowFactory.makeNoTitleDialog(argX, argY, argWidth, argHeight, title, curAttrb,
                                nxtWinNum, conCon, multiActive);
                            }

                        } else {
                            newDial = windowFactory.makeDialog(argX, argY, argWidth, argHeight, title, curAttrb,
                            nxtWinNum, Xenabled, minmize, minmize, titl, textWin, statusBar, conCon, canHavMnu, resizeable,
                            rszWScrl, multiActive);

                            // Titled dialogs get the shared window icon when one is set.
                            if (SwingGUIManager.wdwIcon != null){
                                ((JavXDialogFrame)newDial).setIconImage(SwingGUIManager.wdwIcon);
                            }
                        }
                        
                    }

                    guiManager.ActiveWindows.put("Window" + Integer.toString(nxtWinNum), newDial);
                    // The previous canvas is kept in oldCvs, and highCanvas switches to the dialog
                    // before highWindow does.
                    guiManager.oldCvs = highCanvas;
                    highCanvas = newDial.getCanvas();
                    // Unless the dialog is multi-active, the window being left is shielded: its
                    // glass pane is shown so it takes no input while the dialog is up.
                    if ((!multiActive) && ((this.highWindow instanceof JavXInternalFrame) || (this.highWindow instanceof JavXDialogFrame))){
                        shield(this.highWindow, true);
                    }
                    this.highWindow = newDial;

                    // The toolbar is disabled while a dialog is active; selectWindow enables it
                    // again only when the main frame is on top.
                    this.en_DisToolBar(false);
                    newDial.setVisible(true);

                    //keep a stay-on-top window in front
                    if(alwaysOnTop) {
                        // A stay-on-top dialog becomes WINDOW_ON_TOP and is made non-focusable;
                        // when another window already holds that role, that window is raised
                        // instead of the new dialog.
                        PvxGUIManager.WINDOW_ON_TOP = newDial;
                        ((Component)newDial).setFocusable(false );
                        PvxGUIManager.WINDOW_ON_TOP.toFront();
                    }
                    else if( PvxGUIManager.WINDOW_ON_TOP == null) {
                        //no stay-on-top window: bring the new dialog to front and focus it
                        newDial.toFront();
                        JavXUtil.doRequestFocus((Component)newDial);
                        JavXUtil.doRequestFocus(highCanvas.getTextPlaneView().getImplComponent()); //give focus to text plane
                    }
                    else{
                        //bring the stay-on-top window to front
                         PvxGUIManager.WINDOW_ON_TOP.toFront();
                    }
                }
            }
        }
    }
    /**
     * Returns the ActiveWindows key of the window highest on the focus stack that sits directly on
     * the main frame's desktop container, or on the applet's content pane when an applet exists
     * and that container is empty. Windows are matched by reference, and the result is "Window1"
     * when none matches.
     */
    private String findLastInternalWindowOnMainWindow(){
        String mw = "Window" + Integer.toString(1);
        Hashtable activeWins = guiManager.getActiveWindows();

        Component[] compsOnMainInternalWin = getMainInternalFrame().getDeskTopContainer().getComponents();
        if (applet!=null&&compsOnMainInternalWin!=null&&compsOnMainInternalWin.length==0){
            compsOnMainInternalWin = applet.getContentPane().getComponents();
        }

        if (compsOnMainInternalWin!=null&&compsOnMainInternalWin.length>0){
            if (activeWins!=null && !activeWins.isEmpty()){ //are there active windows?
                Collection vals = activeWins.values();
                ArrayList comps = new ArrayList();
                Iterator iterator = vals.iterator();
                while(iterator.hasNext()){
                    Object nxtObj = iterator.next();
                    // Non-Component entries are skipped because the focus-stack sort takes a
                    // Component array.
                    if (nxtObj instanceof Component){
                        comps.add((Component)nxtObj);
                    }
                }
                if (comps.size()>0){
                    Component[] cps = new Component[comps.size()];
                    cps = (Component[])comps.toArray(cps);

                    PvxWindow[] zorderedWindows = guiManager.winList.sortByFocusStack(cps);

                    for (int i=0;i<zorderedWindows.length;i++){
                        // Empty slots in the sorted result are passed over, not treated as a
                        // match.
                        if (zorderedWindows[i]==null) continue;
                        for (int x=0;x<compsOnMainInternalWin.length;x++){

                            if (compsOnMainInternalWin[x] instanceof PvxWindow){ //windows on the desktop
                                if (zorderedWindows[i]==compsOnMainInternalWin[x]){
                                    mw = "Window" + Integer.toString(
                                        zorderedWindows[i].getCanvas().getTextPlaneModel().getWinNumber()
                                    );
                                    return mw;
                                }
                            }
                        }
                    }
                }
            }
        }
        return mw;
    }
    /**
     * Frees the number first. Then, only when the number is registered and more than one window is
     * active, it strips the window's controls from the toolbar, hides and disposes the window,
     * removes its entry and selects the window that last had focus. With a single active window,
     * only the number is freed.
     */
    private void dropWn(int windNum){
        guiManager.winList.dropWindNum(windNum);

        if (guiManager.ActiveWindows.containsKey("Window" + Integer.toString(windNum))) {
        //if it is opened, remove it from the active windows collection
            if (guiManager.ActiveWindows.size()>1) {
                SwingWindow sw = (SwingWindow)guiManager.ActiveWindows.get("Window" + Integer.toString(windNum));
                Hashtable ctrls = sw.getActiveCtrls();
                Component[] ctlsOnToolbar = toolBar.getComponents();
                int numberCtls = ctlsOnToolbar.length;
                boolean remFromBar = false;

                //clear controls from toolbars
                for (int i=0;i<numberCtls;i++){
                    // Hashtable.contains checks values, so this matches the control objects stored
                    // in the window's table.
                    if (ctrls.contains(ctlsOnToolbar[i])){
                        toolBar.remove(ctlsOnToolbar[i]);
                        remFromBar = true;
                    }
                }

                // A repaint is needed only if something was actually taken off the toolbar.
                if (remFromBar) repaint();

                //hide the textplane
                sw.getCanvas().getTextPlaneView().setMakeVisible(false);

                //hide window
                sw.setVisible(false);
                sw.dispose();
                sw = null;

                //remove from active windows collection
                guiManager.ActiveWindows.remove("Window" + Integer.toString(windNum));
                //select the window with the next most recent focus
                int pw = guiManager.winList.getLastWindowWithFocus();

                // The GUI manager is asked to select this window with dropped set to true.
                SwingWindow topWindow = (SwingWindow)guiManager.ActiveWindows.get("Window" + Integer.toString(pw));
                guiManager.selectWindow(topWindow, true);
            }
        }
    }

    /**
     * Convenience form that also pushes the selected window onto the focus stack.
     */
    public void selectWindow(final SwingWindow topWindow, final boolean dropped){
        selectWindow(topWindow, dropped, true);
    }

    /**
     * When called off the event dispatch thread, it reruns itself there through invokeAndWait and
     * blocks until that finishes; any failure there is only logged. On the dispatch thread, it
     * moves highCanvas and highWindow to the target, raises its top-level frame or the applet, and
     * selects internal frames.
     */
    public void selectWindow(final SwingWindow topWindow, final boolean dropped, final boolean addToStack) { //does activate windows
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        selectWindow(topWindow, dropped, addToStack);
                    }
                });
            } catch (Exception ite) {
                DefaultLogManager.log(1, " Error in '!w' ");
            }
        } else { //we are executing on EDT
            if (highCanvas.getTextPlaneModel().isCtrlAdded()){
                highCanvas.getTextPlaneView().speedVisible();
            }
            // With dropped true the old canvas is not kept in oldCvs, since its window is being
            // destroyed.
            if (dropped) {//if being dropped after this operation
                highCanvas = null;
                guiManager.oldCvs = null;
            }
            else guiManager.oldCvs = (PvxCanvas)highCanvas;

            highCanvas = topWindow.getCanvas();
            Window tp = highCanvas.getTextPlaneView().getTopFrame();

            if (tp!=null){
                tp.toFront();
                highDesktop = desktop;
                // For a window that is not a JFrame, when its top frame owns other windows, the
                // owned window that last had focus is raised and focused instead.
                if (!(topWindow instanceof JFrame)) {
                    Window[] wins = tp.getOwnedWindows();
                    //other windows owned?
                    if (wins.length>0){
                        tp = highCanvas.getTextPlaneView().getTopWindow(); //get last window with focus
                        if (tp!=null) {
                            tp.toFront();
                            JavXUtil.doRequestFocus(tp);
                        }
                    }
                }
            } else {
                // No top frame means the window lives in the applet, so the applet's desktop
                // becomes highDesktop.
                if (applet!=null) {
                    JavXUtil.doRequestFocus(applet);
                    highDesktop = (JDesktopPane)((PvxWindow)applet).getDeskTopContainer();
                }
                topWindow.toFront();
            }

            if (topWindow instanceof JavXInternalFrame) {
                try {
                    JavXInternalFrame gotoIntWin = (JavXInternalFrame)topWindow;
                    highDesktop.moveToFront(gotoIntWin); //moves it to front
                    // A veto or cast failure skips the rest of this block but does not stop the
                    // activation.
                    gotoIntWin.setSelected(true);
                    gotoIntWin.setVisible(true);
                }
                catch (PropertyVetoException rse) {}
                catch (java.lang.ClassCastException cc) {}
            }

            // Order matters here: the outgoing highWindow is shielded before highWindow is
            // reassigned, and the incoming one is unshielded further down, so reselecting the same
            // window leaves its pane hidden.
            if((this.highWindow instanceof JavXInternalFrame) || (this.highWindow instanceof JavXDialogFrame)){
                //turn on the glasspane blocks input to the window 
                shield(this.highWindow, true);
            }

            //make it the active window
            this.highWindow = topWindow;
            if (tp!=null) {
                Component fownr = tp.getFocusOwner();

                // When nothing in the top frame owns focus, focus goes to the active text plane.
                if (fownr==null) JavXUtil.doRequestFocus(highCanvas.getTextPlaneView().getImplComponent());

                // This frame is shown only if its main view's makeVisible flag is set, so a hidden
                // main window stays hidden.
                if (tp==this){
                    if (this.getCanvas().getTextPlaneView().isMakeVisible()) tp.setVisible(true);
                } else {
                    tp.setVisible(true);
                }

            } else if (guiManager.isDialsOnApplet&&(applet instanceof JApplet)){ //For applet dialogs
                // For dialogs on the applet, the menu bar collection is taken from the new active
                // window, and an internal dialog's own menu bar is set on the applet.
                menuBars = this.highWindow.getMenuBarCollection();
                if (JavXUtil.isAppletWithMenuBar&&(this.highWindow instanceof JavXInternalFrame)){
                    JavXInternalFrame intrnalWin = (JavXInternalFrame)this.highWindow;
                    if (intrnalWin.isInternalDialog()){
                        ((JApplet)applet).setJMenuBar(intrnalWin.getStateMenubar());
                    }
                }
            }

            //put the window on top of the focus stack
            if (addToStack){
                guiManager.winList.addToFocusStack(highCanvas.getTextPlaneModel().getWinNumber());
            }
            //Set the new controls needed
            guiManager.setHighActiveCtrls(((PvxWindow)highWindow).getActiveCtrls());
            
            if((this.highWindow instanceof JavXInternalFrame)  || (this.highWindow instanceof JavXDialogFrame)){
                shield(this.highWindow, false);
            }
            //toolbar is only enabled for the main window
            if (tp instanceof MainWindow) en_DisToolBar(true);
                else en_DisToolBar(false);
        }
    }
    /** Shows or hides the glass pane of a window and of the windows that hold it: a child window lies under its parent's pane. */
    private static void shield(SwingWindow window, boolean on) {
        // Containers of other types are passed over; the walk ends at the top of the component
        // hierarchy.
        for (Component c = (Component) window; c != null; c = c.getParent()) {
            if ((c instanceof JavXInternalFrame) || (c instanceof JavXDialogFrame)) ((SwingWindow) c).getGlassPane().setVisible(on);
        }
    }
    public void en_DisToolBar(boolean enable){
        // Applies to every child of the toolbar, so toolBar must already exist.
        Component[] cmps = toolBar.getComponents();
        for(int cmpIndx = 0; cmpIndx < cmps.length;cmpIndx++)
        {
            cmps[cmpIndx].setEnabled(enable);
        }

    }
    /**
     * The number 255 tears everything down except window 1; any other number drops only that
     * window.
     */
    public void destroyNxtWind(int windNumb){
        int windNum = windNumb;

        if (windNum!=255) {
            this.dropWn(windNum);

        }
        else {
            guiManager.destroyPopupMenu();

            conCon.closeAllFiles(); //close all files
            guiManager.ocxHelper.removeAllCtrls(); //removes OCXs, destroy all

            //drop all the windows on the stack and destroy
            SwingWindow topWindow = (SwingWindow)guiManager.ActiveWindows.get("Window" + Integer.toString(1));

            // Without window 1 there is nothing to reset, and the final focus request is skipped.
            if (topWindow==null) return;

            highCanvas = topWindow.getCanvas();

            windNum = guiManager.winList.getLastWindowCreated();
            // Drops windows newest first until only window 1 remains or the list reports 255.
            while ((windNum!=1)&&(windNum!=255)){
                dropWn(windNum);
                windNum = guiManager.winList.getLastWindowCreated();
            }

            topWindow.removeAllCtrl(false); //don't dispose
            //get rid of components on toolbar not part of the base toolbar
            if (toolBar!=null){
                boolean again = true;
                int toolCtr, x;
                
                // Removing a component shifts the indexes, so after each removal the inner loop
                // exits by setting x to the count and the scan restarts. For example, with
                // [global, a, b], pass one removes a, pass two removes b, and pass three removes
                // nothing and ends.
                while (again){
                    toolCtr = toolBar.getComponentCount();
                    again = false;

                    if (toolCtr!=0){
                        for (x = 0;x<toolCtr;x++){
                            if (!(guiManager.globalCtrls.contains(toolBar.getComponent(x)))){ //not global - remove
                                toolBar.remove(toolBar.getComponent(x)); //drop it
                                again = true;
                                x = toolBar.getComponentCount();
                            }
                        }
                    }
                }
            }
            
            // Undoes scroll-bar growth: the width shrinks by one character plus 7 pixels, the
            // height by one character, and each flag is cleared.
            if (topWindow.getScrllWidth()){
                topWindow.addToWidth(-1 * (highCanvas.getTextPlaneModel().getCharWidth() + 7));//restore initial width

                topWindow.setScrllWidth(false);
            }
            if (topWindow.getScrllHeight()){//check if scroll Height on;
                topWindow.addToHeight(-1 * highCanvas.getTextPlaneModel().getCharHeight());//restore initial height
                topWindow.setScrllHeight(false);
            }

            JFrame tp = (JFrame)((SwingWindow)topWindow).getCanvas().getTextPlaneView().getTopFrame();

            if (tp!=null) { //drop menus
                // A non-empty menu bar is cleared through addMenuBar(null).
                if ((tp.getJMenuBar()!=null)&&!(tp.getJMenuBar().getComponentCount()==0)) {
                    guiManager.addMenuBar(null);
                }
                tp.repaint();
            }
            else if (guiManager.isDialsOnApplet && (applet instanceof JApplet)){
                // In applet mode the collected menu bars are cleared, and the applet's menu is
                // reset when it shows a menu bar.
                menuBars = highWindow.getMenuBarCollection();
                menuBars.clear();
                if (JavXUtil.isAppletWithMenuBar) guiManager.rstMnu((SwingWindow)this.applet, menuBars);
            }
        }

        // Focus returns to the active canvas, which after a full reset is window 1's.
        JavXUtil.doRequestFocus(highCanvas.getTextPlaneView().getImplComponent());
    }
    public void gotoWindow(int gotoWind){
        // Unknown numbers are ignored; paintPrev is set before the selection is requested.
        if (guiManager.ActiveWindows.containsKey("Window" + Integer.toString(gotoWind)))
        {
            guiManager.paintPrev=true;
            guiManager.selectWindow((SwingWindow)guiManager.ActiveWindows.get("Window" + Integer.toString(gotoWind)), false);
        }
    }

    //-------------------CODE TO ADD CONTROLS----------------------------------
    public void setHighCtrl(PvxComponent newHigh) {
        /* Sets top most control */
        guiManager.setHighCtrl(newHigh);
    }
    
    /* MainWindow Inherited Methods*/
    public boolean isFocusTraversable(){
        // Returning false keeps this frame itself out of focus traversal.
        return false;
    }
    /**
     * Most interface methods below forward to the main internal frame, so they need it to be
     * non-null; dispose clears it.
     */
    public Container getPvxCompContainer(){
        return getMainInternalFrame().getPvxCompContainer();
    }
    public Container getDeskTopContainer(){
        return getMainInternalFrame().getDeskTopContainer();
    }
    public Component getGlassPane(){
        return getMainInternalFrame().getGlassPane();
    }
    public Component getImplComponent(){
        return this;
    }
    /**
     * Always reports true for this window.
     */
    public boolean isDialogue(){
        return true;
    }
    public boolean getScrllWidth(){
        return getMainInternalFrame().getScrllWidth();
    }
    public boolean getScrllHeight(){
        return getMainInternalFrame().getScrllHeight();
    }
    public void setScrllWidth(boolean width){
        getMainInternalFrame().setScrllWidth(width);
    }
    public void setScrllHeight(boolean heigt){
        getMainInternalFrame().setScrllHeight(heigt);
    }
    public boolean isDialWMnu(){
        return true;
    }
    public void removeAllCtrl(boolean disposed){
        getMainInternalFrame().removeAllCtrl(disposed);
    }
    public void setSelectedFrame(PvxBaseWindow internalFrame){
        getMainInternalFrame().setSelectedFrame(internalFrame);
    }
    public Hashtable getActiveCtrls(){
        return getMainInternalFrame().getActiveCtrls();
    }
    public PvxCanvas getCanvas(){
        return getMainInternalFrame().getCanvas();
    }
    public void scrlRemoveCtls(int scrlX_1, int scrlY_1, int scrlX_2, int scrlY_2){
        getMainInternalFrame().scrlRemoveCtls(scrlX_1, scrlY_1, scrlX_2, scrlY_2);
    }
    public void addToWidth(int wid){
        getMainInternalFrame().addToWidth(wid);
    }
    public void addToHeight(int hite){
        getMainInternalFrame().addToHeight(hite);
    }
    /**
     * Empty; the release of resources happens in dispose.
     */
    public void destroy(){

    }
    
    public int getWIN_Y(){
       return (int)JavXUtil.WIN_Y;
    }

    public JavXInternalFrame addChildWindow(WindowFactory windowFactory, int argX, int argY, int argWidth, int argHeight,String title,
            int[] curAttrb, int winNumb, boolean resizable, boolean closable, boolean maximizable,boolean iconifiable, boolean withTitle,
            int barHeight, boolean statBar, boolean textWin, boolean border, PvxHost applet){
        // Returns null; this window builds no child frames of its own.
        return null;
    }
    public Hashtable getMenuBarCollection(){ //holds all lower menu bars
        // Created on first use, so callers get a non-null table until dispose clears the field.
        if (menuBars==null) menuBars = new Hashtable();
        return menuBars;
    }
    public SwingWindowCompListener getResizeHandler(){
        return getMainInternalFrame().getResizeHandler();
    }
    @Override
    public void dispose(){ //drop everything
        // super.dispose runs first, and the finally block nulls every reference even if a
        // removeAll throws, so the window cannot be used again afterwards.
        super.dispose();
        try {
            if (getMainInternalFrame()!=null) getMainInternalFrame().removeAll();
            if (menuBars!=null) menuBars.clear();
            if (rootPane!=null) rootPane.removeAll();
            if (statusBar!=null) statusBar.removeAll();
            if (toolBar!=null) toolBar.removeAll();
        } finally{
            applet = null;
            appletFrame = null;
            conCon = null;
            desktop = null;
            guiManager = null;
            highCanvas = null;
            highDesktop = null;
            highWindow = null;
            setMainInternalFrame(null);
            menuBars = null;
            rootPane = null;
            statusBar = null;
            toolBar = null;
        }
    }

    public void setMainInternalFrame(JavXInternalFrame internalFrame) {
        this.internalFrame = internalFrame;
    }

    public JavXInternalFrame getMainInternalFrame() {
        return internalFrame;
    }
}
