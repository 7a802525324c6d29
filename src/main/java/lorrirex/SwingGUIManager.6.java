package lorrirex;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.SixDConstants;
import beldavio.TextPlaneMouseListener;
import mirilia.JavXUtil;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {

    public MainWindow MainWin;

    public static Font msgBoxFont;

    private void addTextCtrl(int ctlValue, PvxComponent tc, int x, int y, int width, int height,
            Hashtable ActiveCtls, JLayeredPane lp, PvxCanvas canvas) throws NullPointerException {

        JComponent pvxComp = (JComponent) tc;
        String c = "Ctl" + Integer.toString(ctlValue);
        int options = 0;
        int rowHeight = -1;

        byte tcMajr = tc.getMajor();

        switch (tcMajr) {
            case 71: //pvxTable
            case 49:
            case 126:
                if (tcMajr == 71) {
                    options = ((pvxTable) tc).options;
                } else {
                    options = ((pvxTable) tc).options;
                }
                break;
            case 76: //pvxListBox
                pvxListBox lb = (pvxListBox) tc;
                options = lb.options;
                if ((options & 0x4000) == 0) {
                    rowHeight = lb.getFontMetrics(lb.getFont()).getHeight();
                }
                break;
            case 101: //pvxTree

                options = ((pvxTree) tc).options;

                break;
            case 108: //pvxVarListBox
                pvxVarListBox vlb = (pvxVarListBox) tc;
                ActiveCtls.put("Ctl" + Integer.toString(vlb.ctlValue), vlb);
                if (y >= 0) {
                    vlb.setBounds(x, y, width, height);
                    lp.add(vlb, JLayeredPane.MODAL_LAYER);
                } else {
                    this.MainWin.toolBar.add(vlb);
                    vlb.setBounds(x, 0, width, canvas.getTextPlaneModel().getCharHeight());
                    vlb.setVisible(true);
                }
                // Variable list boxes are registered and placed without a scroll pane, and they
                // get none of the mouse, focus or border setup below.
                return;
        }
        pvxScrollPane areaScrl2 = new pvxScrollPane(pvxComp, tc.getMajor(), ctlValue);
        areaScrl2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        if (tcMajr == 71 || tcMajr == 101 || ((options & 0x800000) != 0)|| ((options & 0x10000) != 0)|| ((options & 0x8000) != 0)) {
            areaScrl2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            areaScrl2.getViewport().setBackground(Color.WHITE);
        } else {
            areaScrl2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        }
        if (tcMajr == 71) {
            areaScrl2.setBorder(PvxGrid.gridBorder);
        }
        Insets i;
        if (areaScrl2.getBorder() != null) {
            // The 6D border replaces the existing one before the insets are read, so the size
            // adjustment below uses the 6D border's insets.
            if (JavXUtil.is6D){
                areaScrl2.setBorder(SixDConstants.SIX_D_SCROLL_BORDER);
            }
            i = areaScrl2.getBorder().getBorderInsets(areaScrl2);
            height += i.bottom + i.top;
            width += i.left + i.right;
            //For text areas rowHeight is -1
            if (rowHeight > 0) {
                // Trims the height to whole rows after the insets are added. If the height is
                // already a whole number of rows, a full row is removed. For example, with
                // rowHeight 16, a height of 100 becomes 96 and a height of 96 becomes 80.
                int ovr = height % rowHeight;
                if (ovr == 0) {
                    ovr = rowHeight;
                }
                height -= ovr;
            }
            pvxComp.setBounds(x, y, width, height);
        } else {
            i = new Insets(0, 0, 0, 0);
            pvxComp.setBounds(x, y, width, height);
        }
        areaScrl2.setOpaque(true);
        
        // The scroll pane, not the inner component, is what gets registered under the control key.
        ActiveCtls.put("Ctl" + Integer.toString(ctlValue), areaScrl2);
        // A negative y places the control on the tool bar, where its height is forced to one
        // character line.
        if (y >= 0) {
            // Moves the pane up and left by its insets so the inner view starts at the requested x
            // and y. For example, 2-pixel insets put the pane at x-2, y-2.
            areaScrl2.setBounds(x - i.left, y - i.top, width, height);
            lp.add(areaScrl2, JLayeredPane.MODAL_LAYER);
        } else {
            this.MainWin.toolBar.add(areaScrl2);
            areaScrl2.setBounds(x, 0, width, canvas.getTextPlaneModel().getCharHeight());
        }

        if ((options & 0x0002) != 0) {
            areaScrl2.setVisible(false);
        } else {
            areaScrl2.setVisible(true);
        }
        TextPlaneMouseListener mwh = canvas.getTextPlaneView().getMouseEventHandler();

        pvxComp.addMouseListener(mwh.getMouseListener());
        pvxComp.addMouseMotionListener(mwh.getMouseMotionListener());
        if (pvxComp instanceof PvxGrid) {
            ((PvxGrid)pvxComp).addDragDropMouseListenerToHeader(mwh);
        }
        // Every component reaching this point must be a SwingBasicTextComponet, or the cast
        // throws.
        RightMouseListener rml = ((SwingBasicTextComponet) pvxComp).getRightMouseListener();
        if (rml != null) {
            areaScrl2.addMouseListener(rml);
        }
        setFocusTraversalKeysEnabled((JComponent) pvxComp);
        if (JavXUtil.is6D){
            if (pvxComp instanceof JTextComponent){
                JTextComponent cmp = (JTextComponent)pvxComp;
                if (JavXUtil.is6D){
                    if (cmp.isEnabled() && cmp.isEditable()){
                        cmp.setBorder(SixDConstants.SIX_D_BORDER);
                    } else {
                        cmp.setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
                    }
                }
            }
        }
    }

    /**
     * Placed on the same modal layer as the other controls.
     */
    @Override
    public void putComponentOnContainer(Container lp, Component javaComp){
        lp.add((Component)javaComp, JLayeredPane.MODAL_LAYER);
    }
    
    @Override
    public void addScrollBar(byte[] data, byte major) {

        int lenData = data.length;
        int ctlValue = JavXUtil.byteToInt(data[0], data[1]);
        int indx = 10; // control ID (2 bytes) and position/size (8 bytes) precede the options
        int optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        JavXUtil.getOpt(data,false,indx);
        long extendedOptions = JavXUtil.getExtendedOpt(data,false,indx);  
        // Skips the 2-byte option length and the option bytes it counts.
        indx += optLen + 2;
        pvxScroll scrollBar = new pvxScroll(ctlValue, major, MainWin);

        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        Hashtable ActiveCtls;
        // The high bit of the extended options puts the scroll bar in the global control table
        // instead of the active window's table.
        boolean isGlobal = (extendedOptions & 0x80000000L) != 0L;
        if (isGlobal) {
            ActiveCtls = globalCtrls;
        } else {
            ActiveCtls = getHighActiveCtrls();
        }
        // A control ID that is already registered creates nothing, and the host is answered with
        // synCan(65) instead.
        if (!ActiveCtls.containsKey("Ctl" + Integer.toString(ctlValue))) {
            PvxCanvas canvas = this.MainWin.highWindow.getCanvas();
            JLayeredPane lp = showProgressIndicator(canvas.getTextPlaneModel(), canvas.getTextPlaneView(), isGlobal);
            int cvsW,cvsFntHLine;
            if (lp.isVisible() && speedVisible) {
                lp.setVisible(false);
            }
            cvsW = canvas.getTextPlaneModel().getCharWidth();
            cvsFntHLine = canvas.getTextPlaneModel().getCharHeight();
            // Positions and sizes arrive in hundredths of a character. For example, a raw 1250 is
            // 12.5 columns, which is 100 pixels at 8 pixels per column, plus the minimum column
            // offset.
            float origCol = JavXUtil.byteToFloat(data[2], data[3])/100;
            float origLine = JavXUtil.byteToFloat(data[4], data[5])/100;
            float origCols = JavXUtil.byteToFloat(data[6], data[7])/100;
            float origLines = JavXUtil.byteToFloat(data[8], data[9])/100;
            x = (int) (origCol * cvsW) + (canvas.getTextPlaneModel().getMinColumnIx() * cvsW);
            y = (int) (origLine * cvsFntHLine) + (canvas.getTextPlaneModel().getMinLineIx() * cvsFntHLine);
            width =(int) (origCols * cvsW);
            height = (int) (origLines * cvsFntHLine);
            // Dialogs with a menu bar shift controls down by the menu bar height that addMenuBar
            // records.
            if (this.MainWin.highWindow.isDialWMnu()) {
                y += JavXUtil.DEFAULT_MENUBAR_H;
            }
            switch (major) {
                case 45:
                    ActiveCtls.put("Ctl" + Integer.toString(ctlValue), scrollBar);
                    // All-zero geometry means a window scroll bar. It is laid along the bottom of
                    // the canvas, one character high, and the window grows to hold it.
                    if (x + y + width + height == 0) {
                        x = 0;
                        y = MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().height;
                        width = this.MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().width;
                        height = (int) this.MainWin.highCanvas.getTextPlaneModel().getCharHeight();
                        MainWin.highWindow.addToHeight(height);
                        scrollBar.windowScroll = true;
                        this.MainWin.highWindow.setScrllHeight(true);
                    }
                    scrollBar.setBounds(x, y, width, height);
                    lp.add(scrollBar, JLayeredPane.MODAL_LAYER);
                    break;
                case 124:
                    ActiveCtls.put("Ctl" + Integer.toString(ctlValue), scrollBar);
                    if (x + y + width + height == 0) {
                        // The vertical window scroll bar sits at the right edge of the canvas, two
                        // characters wide and as tall as the canvas, and the window widens by that
                        // amount.
                        x = (int) (this.MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().width - 4);
                        y = 1;
                        width = (int) this.MainWin.highCanvas.getTextPlaneModel().getCharWidth() * 2;
                        height = this.MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().height;
                        MainWin.highWindow.addToWidth(width);
                        scrollBar.windowScroll = true;
                        this.MainWin.highWindow.setScrllWidth(true);
                    }
                    scrollBar.setBounds(x, y, width, height);
                    lp.add(scrollBar, JLayeredPane.MODAL_LAYER);
                    
                    // Bytes 8 and 9 are the same size value as origLines. A control shorter than 2
                    // lines is treated as a spinner.
                    float minVal = JavXUtil.byteToFloat(data[8], data[9])/100;
                    if (minVal < 2){
                        scrollBar.spiner = true;
                    }
                    break;
            }
            scrollBar.setPropertyListHelper(new DefaultPropertyListHelper(scrollBar));
            initializeOriginalSizes(origCols, origLines, origCol, origLine, scrollBar);
            // With no window on top, focus goes back to the current focus owner, or to the canvas
            // if there is none.
            if (WINDOW_ON_TOP == null && canvas.getTextPlaneView().getTopFrame() != null){
                Component ownr = canvas.getTextPlaneView().getTopFrame().getFocusOwner();
                if (ownr == null){
                    JavXUtil.doRequestFocus(canvas.getTextPlaneView().getImplComponent());
                } else {
                    JavXUtil.doRequestFocus(ownr);
                }
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /**
     * Traversal keys are turned off so that Tab and Shift+Tab reach the component's own key
     * handling. With SHOWCTLS set, the tooltip shows the control string and any positive focus
     * value.
     */
    public static void setFocusTraversalKeysEnabled(JComponent pvxComp) {
        if (JavXUtil.SHOWCTLS) {
            String ctl = ((PvxComponent)pvxComp).getCtlString();
            int fcsVal = ((PvxComponent)pvxComp).getFocusVal();
            if (fcsVal>0){
                ctl += "  Focus: " + fcsVal;
            }
            pvxComp.setToolTipText(ctl);
        }
        pvxComp.setFocusTraversalKeysEnabled(false);
    }

    public static KeyStroke getHotKey(char key) {
        // A zero character means there is no hot key.
        if (key == 0) {
            return null;
        }
        return KeyStroke.getKeyStroke(key, java.awt.Event.ALT_MASK);
    }

    @Override
    public String getLookAndFeelName() {
        return UIManager.getLookAndFeel().getName();
    }

    @Override
    public String addOptionMsgBox(String optString, String message, String title) {

        int optInt = -1;
        int messageType = -1;
        int tim = -1;
        String[] optionsStr = null;

        // Options are comma-separated tokens. A later token overrides an earlier one of the same
        // kind, and unknown tokens are ignored.
        if (!optString.equals("")) {
            StringTokenizer toke = new StringTokenizer(optString, ",");
            int tokeCt = toke.countTokens();
            for (int x = 0; x < tokeCt; x++) {
                String tmpArg = toke.nextToken().toString().trim();
                if (tmpArg.equalsIgnoreCase("stop")) {
                    messageType = JOptionPane.ERROR_MESSAGE;
                } else if (tmpArg.toUpperCase(JavXUtil.local).startsWith("TIM")) {
                    int eq = tmpArg.indexOf('=');
                    String timVal = tmpArg.substring(eq + 1).trim();
                    // The timeout is given in seconds. For example, "TIM=5" closes the box after
                    // 5000 ms.
                    tim = JavXUtil.stringToInt(timVal) * 1000;
                } else if (tmpArg.equalsIgnoreCase("info")) {
                    messageType = JOptionPane.INFORMATION_MESSAGE;
                } else if (tmpArg.equalsIgnoreCase("question") || tmpArg.equals("?")) {
                    messageType = JOptionPane.QUESTION_MESSAGE;
                } else if (tmpArg.equalsIgnoreCase("exclamation") || tmpArg.equals("!")) {
                    messageType = JOptionPane.WARNING_MESSAGE;
                } else if (tmpArg.equalsIgnoreCase("YESNO")) {
                    optInt = JOptionPane.YES_NO_OPTION;
                } else if (tmpArg.equalsIgnoreCase("YES")) {
                    optInt = JOptionPane.YES_NO_OPTION;
                } else if (tmpArg.equalsIgnoreCase("CANCEL")) {
                    optInt = JOptionPane.CANCEL_OPTION;
                } else if (tmpArg.equalsIgnoreCase("YESNOCANCEL")) {
                    optInt = JOptionPane.YES_NO_CANCEL_OPTION;
                } else if (tmpArg.equalsIgnoreCase("ABORT")) {
                    optInt = JOptionPane.YES_NO_OPTION;
                    optionsStr = new String[3];
                    optionsStr[0] = "Abort";
                    optionsStr[1] = "Retry";
                    optionsStr[2] = "Ignore";
                } else if (tmpArg.equalsIgnoreCase("RETRYCANCEL")) {
                    optionsStr = new String[2];
                    optionsStr[0] = "Retry";
                    optionsStr[1] = "Cancel";
                }
            }
        }
        // The length is measured before the line-break and tab replacements change it.
        int len = message.length();
        message = message.replaceAll("\u008a", "\n");
        message = message.replaceAll("\t", "    ");
        PvxOptionPane pane = new PvxOptionPane(message, messageType, optInt, optionsStr, len);
        changeFont(pane);
        JFrame prntModal = null;
        if (this.MainWin != null && this.MainWin.highCanvas != null) {
            prntModal = (JFrame) this.MainWin.highCanvas.getTextPlaneView().getTopFrame();
            this.getHighCanvas().getTextPlaneView().speedVisible();
        }
        int selectedValue;
        Timer timeOut = null;
        try {
            setOptionPanVis(true);
            // An applet with no parent frame has its frame disabled while the modal box is open.
            // The finally block re-enables the frame and returns focus even if the dialog throws.
            if (prntModal == null && MainWin != null && JavXUtil.isApplet) {
                MainWin.getAppletFrame().setEnabled(false);
                try {
                    JDialog dialog = pane.createDialog(JOptionPane.getFrameForComponent(MainWin), title);
                    dialog.setModal(true);
                    timeOut = timeOutMsgBx(tim, dialog, timeOut);
                    dialog.show();
                } finally {
                    MainWin.getAppletFrame().setEnabled(true);
                    JavXUtil.doRequestFocus(MainWin.getAppletFrame());
                    JavXUtil.doRequestFocus(MainWin.highCanvas.getTextPlaneView().getImplComponent());
                }
            } else {
                JDialog dialog = pane.createDialog(prntModal, title);
                timeOut = timeOutMsgBx(tim, dialog, timeOut);
                dialog.show();
            }
        } finally {
            // The timer is stopped once the dialog closes, so it cannot fire later on a dialog
            // that is already hidden.
            setOptionPanVis(false);
            if (timeOut != null) {
                timeOut.stop();
            }
        }
        Object selectedValueO = pane.getValue();
        String returnVal = "CANCEL";
        // A null value, as when the timer hides the box, is mapped from the whole option string.
        // Only a single-token string such as "YESNO" matches; anything else returns CANCEL.
        if (selectedValueO == null) {
            if (optString.equalsIgnoreCase("YESNO")) {
                returnVal = "NO";
            } else if (optString.equalsIgnoreCase("YES")) {
                returnVal = "YES";
            } else if (optString.equalsIgnoreCase("CANCEl")) {
                returnVal = "CANCEL";
            } else if (optString.equalsIgnoreCase("YESNOCANCEL")) {
                returnVal = "CANCEL";
            } else if (optString.equalsIgnoreCase("ABORT")) {
                returnVal = "ABORT";

            } else if (optString.equalsIgnoreCase("RETRYCANCEL")) {
                returnVal = "CANCEL";
            } else if (optString.equalsIgnoreCase("OK")) {
                returnVal = "OK";
            }
        } else if (selectedValueO instanceof Integer) {
            selectedValue = ((Integer) selectedValueO).intValue();
            switch (selectedValue) {
                // Closing the box with the window control counts as OK.
                case JOptionPane.CLOSED_OPTION:
                    returnVal = "OK";
                    break;
                case JOptionPane.YES_OPTION:
                    returnVal = "YES";
                    break;
                case JOptionPane.NO_OPTION:
                    returnVal = "NO";
                    break;
                case JOptionPane.CANCEL_OPTION:
                    returnVal = "CANCEL";
            }
        } else {
            // With custom buttons, the chosen button text is returned in upper case. For example,
            // "Retry" becomes "RETRY".
            returnVal = selectedValueO.toString().toUpperCase(JavXUtil.local);
        }
        return returnVal;
    }

    public void changeFont(Component c) {
        // Without a configured message box font this does nothing. Otherwise the font is applied
        // recursively to every child component.
        if (msgBoxFont==null)
            return;
        c.setFont(msgBoxFont);
        if (c instanceof Container) {
            Component[] cs = ((Container) c).getComponents();
            for (int i = 0; i < cs.length; i++) {
                changeFont(cs[i]);
            }
            return;
        }
    }

    private Timer timeOutMsgBx(int tim, final JDialog dialog, Timer timeOut) {
        // A timer only exists for a positive timeout. It hides the modal dialog, which lets show()
        // return.
        if (tim > 0) {
            timeOut = new javax.swing.Timer(tim, new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    dialog.setVisible(false);
                }
            });
            timeOut.start();
        }
        return timeOut;
    }

    @Override
    public void addMenuBar(byte[] data) {

        Hashtable menuItems = new Hashtable();
        Hashtable topMenu = new Hashtable();
        String str;
        JMenuBar mb = null;
        SwingWindow frame = (SwingWindow) this.MainWin.highCanvas.getTextPlaneView().getTopFrame();

        if (frame == null) {
            frame = (SwingWindow) getHighWindow();
        }
        JavXInternalFrame frameStateDelegate=null;
        Hashtable menuBars = frame.getMenuBarCollection();

        // A frame that is not a dialog with its own menu sends the menu to the main window, or to
        // the applet when it is an applet with a menu bar. The old bars are cleared before the new
        // one is built.
        if (!frame.isDialWMnu()) {
            if ((frame != this.MainWin.getMainInternalFrame() && !isDialsOnApplet) || !(applet instanceof JApplet)) {
                frame = this.MainWin;
            } else if (!JavXUtil.isAppletWithMenuBar) {
                return;
            } else {
                if (frame instanceof JavXInternalFrame){
                    frameStateDelegate = (JavXInternalFrame)frame;
                }
                frame = (SwingWindow)applet;
            }
            rstMnu(frame, menuBars);
        }
        int ctlValue = 500000;
        // Data shorter than 6 bytes installs a placeholder bar with one blank menu under the
        // default control 500000. That bar is not recorded in menuBars.
        if (data != null && data.length >= 6) {
            ctlValue = JavXUtil.byteToInt(data[0], data[1]);
            // A menu bar ID that is already registered is not rebuilt, and the host is answered
            // with synCan(65).
            if (menuBars.containsKey("Ctl" + Integer.toString(ctlValue))) {
                pvxHost.synCan(65);
                return;
            }
            str = JavXUtil.arrayToString(data, 2);
            // Each getMenuHash call consumes one definition and stores the remaining text under
            // "dataStr". ":[" introduces menu items, and a lone '[' introduces a top-level menu. A
            // parse failure returns without installing any bar.
            while (str != null && str.length() > 1) {
                int colBrc = str.indexOf(":[");
                if (colBrc > 0) {
                    if (!getMenuHash(str, colBrc + 1, false, menuItems, true)) {
                        return;
                    }
                    str = (String) menuItems.get("dataStr");
                } else {
                    colBrc = str.indexOf('[');
                    if (!getMenuHash(str, colBrc, true, topMenu, true)) {
                        return;
                    }

                    str = (String) topMenu.get("dataStr");
                }
            }
            // "dataStr" is parsing state only, so it is removed before the tables are turned into
            // menus.
            if (menuItems.containsKey("dataStr")) {
                menuItems.remove("dataStr");
            }
            if (topMenu.containsKey("dataStr")) {
                topMenu.remove("dataStr");
            }
            mb = (JMenuBar) createMenuComponent(topMenu, menuItems, ctlValue, true);
            menuBars.put("Ctl" + Integer.toString(ctlValue), mb);
        } else {
            rstMnu(frame, menuBars);
            Vector vec = new Vector();
            vec.add(new pvxMenu(" ", this.MainWin, true));
            topMenu.put("Menu", vec);
            mb = (JMenuBar) createMenuComponent(topMenu, menuItems, ctlValue, true);
        }
        if (frame == null) {
            boolean isApplet = JavXUtil.isApplet;
        } else {
            frame.invalidate();
            if (mb!=null){
                mb.setBorderPainted(false);
            }
            frame.setJMenuBar(mb);
            frame.validate();
            if (frame instanceof JavXDialogFrame) {
                ((JavXDialogFrame) frame).mnuBarCtl = ctlValue;
            }
        }
        if (mb!=null){
            // The real bar height replaces the default that addScrollBar uses to offset controls
            // in dialogs with menus.
            JavXUtil.DEFAULT_MENUBAR_H = mb.getHeight();
            if (frame instanceof MainWindow) {
                MainWindow mnw = (MainWindow)frame;
                mnw.positionStatBar(mnw);
            }
            // An internal frame whose menu was moved to the applet keeps a reference to the bar.
            if (frameStateDelegate != null){
                frameStateDelegate.setStateMenubar(mb);
            }
        }
    }

    public void rstMnu(SwingWindow frame, Hashtable menuBars) {
        // This empties the caller's table in place, and also the shared top-menu table.
        menuBars.clear();
        topMenu.clear();

        if (frame != null) {
            JMenuBar menBar = frame.getJMenuBar();
            Component menuComp;
            if (menBar != null) {
                // Each menu is emptied before the bar is removed from the frame.
                for (int x = 0; x < menBar.getMenuCount(); x++) {
                    menuComp = menBar.getComponent(x);
                    if (menuComp instanceof pvxMenuItem) {
                        pvxMenuItem mit = (pvxMenuItem) menuComp;
                        mit.removeAll();
                    } else if (menuComp instanceof pvxMenu) {
                        pvxMenu mnut = (pvxMenu) menuComp;
                        mnut.removeAll();
                    }
                }
                menBar.removeAll();
                frame.remove(menBar);
                menBar.validate();
                menBar.repaint();
            }
        }
        menuBars = new Hashtable();
    }

}
