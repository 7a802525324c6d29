package lorrirex;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;
import beldavio.PvxButtonComponent;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import mirilia.JavXUtil;

import util.DefaultLogManager;

/**
 * This class handles all that needs to be done to effect the swing controls
 */
public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {

    /**
     * Its text plane's top frame supplies the title returned for "ctl0".
     */
    public MainWindow MainWin;
    /**
     * Bytes loaded since speedVisible last ran or since a new list load began. It stays at or
     * below 10000 between calls.
     */
    private int loadByteCount;

    //swing controls
    @Override
    public void radioButtonOff(String rctl) {
        Object ob = findPvxCtrl(rctl);
        if (ob instanceof JToggleButton) {
            JToggleButton rdio = (JToggleButton) ob;
            // A name of the form "group:button" also names its group, which is looked up from the
            // text before the first colon. A plain name is cleared directly. If the group found is
            // not a pvxButtonGroup, the button is left unchanged.
            if (rctl.indexOf(":") >= 0) {
                Object bg = findPvxCtrl(rctl.substring(0, rctl.indexOf(":")));
                if (bg instanceof pvxButtonGroup) {
                    ((pvxButtonGroup) bg).remove(rdio);
                    rdio.setSelected(false);
                    ((pvxButtonGroup) bg).add(rdio);
                }
            } else {
                rdio.setSelected(false);
            }
        } else if (ob instanceof AbstractButton) {
            ((AbstractButton) ob).setSelected(false);
        } else {
            // This is reached both for an unknown name and for a control that is not a button, so
            // both report 26.
            pvxHost.synCan(26);
        }
    }

    @Override
    public void buttonON(String ctl) throws NullPointerException {

        Object ob = findPvxCtrl(ctl);
        if (ob != null) {
            // AbstractButton is tested first, so a control that is both an AbstractButton and a
            // PvxButtonComponent is only selected, never clicked. doClick(500) is used only for
            // other PvxButtonComponents.
            if (ob instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) ob;
                b.setSelected(true);
            } else if (ob instanceof PvxButtonComponent) {
                PvxButtonComponent b = (PvxButtonComponent) ob;
                b.doClick(500);
            } else {
                pvxHost.synCan(26);
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    @Override
    public void enableCtrl(String ctl, boolean enabled) throws NullPointerException {
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            forceSpeedVisible();
            PvxComponent jc = (PvxComponent) obj;
            //if enableing text fields wake up visable text plane
            switch (jc.getMajor()) {

                // Grids, multilines and lists break out to the scroll-pane handling below. 'l'
                // first sets its text field and then reaches the same code for its list part.
                // Every other major returns from the default case.
                case (int) 'G':
                case (int) 'M':
                case (int) 'L':
                    break;

                case (int) 'l':
                    pvxSingleLine txtFld = ((pvxVarListBox) obj).txtFld;
                    txtFld.setEnabled(enabled);
                    txtFld.setEditable(enabled);
                    break;

                default:
                    if (obj instanceof ButtonGroup) {
                        ButtonGroup bg = (ButtonGroup) obj;
                        Enumeration e = bg.getElements();
                        while (e.hasMoreElements()) {
                            ((JToggleButton) e.nextElement()).setEnabled(enabled);
                        }
                        return;
                    }

                    Component comp;
                    if (obj instanceof JScrollPane) {
                        comp = ((JScrollPane) obj).getViewport().getView();
                    } else {
                        comp = (JComponent) obj;
                    }
                    comp.setEnabled(enabled);

                    // Component.setEnabled does not reach child components, so each child of a
                    // button is enabled or disabled one by one.
                    if (comp instanceof AbstractButton) {
                        AbstractButton abtn = (AbstractButton) comp;
                        int cmpCount = abtn.getComponentCount();
                        if (abtn.getComponentCount() > 0) {
                            for (int i = 0; i < cmpCount; i++) {
                                Component aChildComp = abtn.getComponent(i);
                                aChildComp.setEnabled(enabled);
                            }
                        }
                    }

                    // Text components have editable kept in step with enabled.
                    if (comp instanceof JTextComponent) {
                        ((JTextComponent) comp).setEditable(enabled);
                    }
                    return;
            }
            // grids, lists and multilines (and the list part of a var list box) sit in a scroll pane
            JScrollPane sp;
            if (jc.getMajor() == (int) 'l') {
                sp = ((pvxVarListBox) obj).areaScrl1;
            } else {
                sp = (JScrollPane) obj;
            }
            // The scroll pane itself is not enabled; only the component in its viewport is.
            Component txtcomp = sp.getViewport().getView();
            txtcomp.setEnabled(enabled);
            if (txtcomp instanceof JTextComponent) {
                ((JTextComponent) txtcomp).setEditable(enabled);
            }
        }
    }

    @Override
    public void hideCtrl(String ctl) throws NullPointerException {
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof ButtonGroup) {
            ButtonGroup bg = (ButtonGroup) obj;
            Enumeration e = bg.getElements();
            while (e.hasMoreElements()) {
                ((JToggleButton) e.nextElement()).setVisible(false);
            }
            return;
        }
        if (obj instanceof JComponent) {
            JComponent b = (JComponent) obj;
            // Focus moves to the text plane before hiding, so it does not stay on a component that
            // is no longer visible.
            if (b.hasFocus()) {
                getHighCanvas().getTextPlaneView().getImplComponent().requestFocus();
            }
            b.setVisible(false);
        }
    }

    @Override
    public void showCtrl(String ctl) throws NullPointerException {
        Object obj = findPvxCtrl(ctl);
        forceSpeedVisible();
        if (obj instanceof ButtonGroup) {
            ButtonGroup bg = (ButtonGroup) obj;
            Enumeration e = bg.getElements();
            while (e.hasMoreElements()) {
                ((JToggleButton) e.nextElement()).setVisible(true);
            }
            return;
        }
        if (obj instanceof JComponent) {
            JComponent b = (JComponent) obj;
            b.setVisible(true);
        }
    }

    @Override
    public byte[] getTriState(String ctl) {
        byte[] returnTxt = (byte[]) null;

        Object obj = findPvxCtrl(ctl);
        PvxComponent jc = null;
        if (obj != null) {
            char maj;
            // A ButtonGroup is read as a radio group whatever its major. The result is the state
            // of the last selected member, or null if none is selected. Members that are not
            // pvxRadio must be pvxToggle.
            if (obj instanceof ButtonGroup) {
                maj = 'R';
            } else {
               jc =(PvxComponent) obj;
               maj= (char) jc.getMajor();
            }
            // Majors with no case return null without calling synCan.
            switch (maj) {
                case 'r':
                case 'R':
                    ButtonGroup bg = (ButtonGroup) obj;
                    Enumeration e = bg.getElements();
                    while (e.hasMoreElements()) {
                        JToggleButton rb = ((JToggleButton) e.nextElement());
                        if (rb.isSelected()) {
                            if (rb instanceof pvxRadio) {
                                returnTxt = ((pvxRadio) rb).getChkState();
                            } else {
                                returnTxt = ((pvxToggle) rb).getChkState();
                            }
                        }
                    }
                    break;

                case 'b':
                case 'B':
                    pvxButton b = (pvxButton) jc;
                    returnTxt =b.getActivatedBy().getBytes();
                    break;

                case 't':
                case 'T':
                    pvxTriBtn tb = (pvxTriBtn) jc;
                    returnTxt = tb.getTriState();
                    break;

                case 'c':
                case 'C':
                    pvxCheck cb = (pvxCheck) jc;
                    returnTxt = cb.getChkState().getBytes();
                    break;

            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }


    //get stuff out
    @Override
    public byte[] findInCtrl(String ctl, int indx) throws NullPointerException {
        byte[] returnTxt = (byte[]) null;
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            PvxComponent jc = (PvxComponent) obj;
            switch (jc.getMajor()) {
                case (int) 'l':
                case (int) 'L':
                    JScrollPane sp;
                    if (jc.getMajor() == (int) 'l') {
                        sp = ((pvxVarListBox) obj).areaScrl1;
                    } else {
                        sp = (JScrollPane) obj;
                    }
                    pvxListBox lb = (pvxListBox) sp.getViewport().getView();
                    DefaultListModel lbm = (DefaultListModel) lb.getModel();
                    // indx arrives 1-based, so 1 reads element 0. An index past the end reports
                    // synCan(11) and returns null.
                    indx--;
                    if (lbm.getSize() > indx) {
                        returnTxt = lbm.getElementAt(indx).toString().getBytes();
                    } else {
                        pvxHost.synCan(11);
                    }
                    break;

                case (int) 'D':
                    pvxDropBox db = (pvxDropBox) obj;
                    indx--;
                    if (db.getItemCount() > indx) {
                        returnTxt = db.getItemAt(indx).toString().getBytes();
                    } else {
                        /* Bad the selected value is not in dropbox
                         */
                        pvxHost.synCan(11);

                    }
                    break;
                case (int) 'G':
                case (int) '~':
                    JScrollPane sp1 = (JScrollPane) obj;
                    pvxTable tb = ((pvxTable)sp1.getViewport().getView());
                    // Grids and trees get indx as received, without the decrement applied for
                    // lists and drop boxes.
                    returnTxt = tb.findTxt(indx);
                    break;
                case (int) 'e':
                    JScrollPane treeScrll = (JScrollPane) obj;
                    pvxTree tree =(pvxTree) treeScrll.getViewport().getView();
                    returnTxt = tree.findTxt(indx);
                    break;
            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }

   

    //################################
    //Get stuff out
    //##########################
    @Override
    public byte[] readTxtCtrl(String ctl) throws NullPointerException {
        byte[] returnTxt = (byte[]) null;

        Object obj = findPvxCtrl(ctl);
        if (obj != null) {
            // The control is looked up again and a wrapping JScrollPane is replaced by its view,
            // so the cases below see the inner component. A major with no case yields null.
            PvxComponent jc =resolveScrollPane(ctl);
            switch (jc.getMajor()) {

                case (int) 'D':
                    pvxDropBox db = (pvxDropBox) jc;
                    if (db.getSelectedItem() != null) {
                        returnTxt = db.getPvxSelectedItem();
                    } else {
                        pvxHost.synCan(11);
                    }
                    break;

                case (int) 'S':
                    pvxSingleLine sl = (pvxSingleLine) jc;
                    returnTxt = sl.getPvxText();
                    break;

                case (int) 'P':
                    pvxPassLine sl1 = (pvxPassLine) jc;
                    returnTxt = sl1.getPvxText();
                    break;

                case (int) 'M':
                    pvxMultiLine ml = (pvxMultiLine) jc;
                    returnTxt = ml.getPvxText();
                    break;

                case (int) 'L':
                    pvxListBox lb = (pvxListBox) jc;
                    returnTxt = lb.getMultiSelValBytes();
                    break;

                case (int) 'l':
                    pvxSingleLine txtFld = ((pvxVarListBox) jc).txtFld;
                    returnTxt = txtFld.getPvxText();
                    break;
                case (int) 'G':
                case (int) '~':
                    pvxTable tb = (pvxTable) jc;
                    returnTxt = tb.getSelectTxt();
                    break;

                case (int) 'H':
                    pvxHtmlLine htmll = (pvxHtmlLine) jc;
                       returnTxt= htmll.getPvxText();
                    break;
                case (int) 'e':
                    pvxTree tree = (pvxTree)jc;
                    returnTxt=tree.getSelectTxt(-1);
                    break;

            }
        } else if (ctl.equalsIgnoreCase("ctl0")) {
            JFrame tf = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();
            if (tf != null) {
                String retString = tf.getTitle();
                if (retString == null) {
                    retString = "";
                }
                int i;
                int len = retString.length();
                // The title is prefixed with the bytes 0, -1, -1, and each char is cut to its low
                // 8 bits. For example, "Ab" gives {0, -1, -1, 65, 98}, and an empty or null title
                // gives only the 3-byte prefix.
                byte[] returnCapt = new byte[len + 3];
                returnCapt[0] = (byte) 0;
                returnCapt[1] = (byte) -1;
                returnCapt[2] = (byte) -1;
                for (i = 0; i < len; i++) {
                    returnCapt[i + 3] = (byte) retString.charAt(i);
                }
                return returnCapt;
            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }

    @Override
    public byte[] readTxtCtrlBytes(String ctl) throws NullPointerException {
        // This starts as three zero bytes, so an unknown name or a major with no case returns that
        // instead of null.
        byte[] returnTxt = new byte[3];
        Object obj = findPvxCtrl(ctl);
        if (obj != null) {
           PvxComponent jc = resolveScrollPane(ctl);
            switch (jc.getMajor()) {
                case (int) 'l':
                case (int) 'L':
                    // A var list box keeps its list in areaScrl1. The selected row is read from
                    // that list, not from the text field.
                    if (jc instanceof pvxVarListBox) {
                        JScrollPane sp = ((pvxVarListBox) obj).areaScrl1;
                       jc =(PvxComponent) sp.getViewport().getView();
                    }
                    pvxListBox lb = (pvxListBox) jc;
                    returnTxt = lb.getSelectPvxRow();
                    break;
                case (int) 'D':
                    pvxDropBox db = (pvxDropBox) jc;                    
                    returnTxt = db.getSelectedPvxRow();
                    break;
               case (int) 'G':
                case (int) '~':
                    pvxTable tb = (pvxTable) jc;
                    returnTxt = tb.getSelectedPvxRow();
                    break;
                case (int) 'e':
                    pvxTree tree = (pvxTree)jc;
                    returnTxt=tree.getSelectedPvxRow();
                    break;

            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }

    /**
     * Looks up ctl and unwraps one JScrollPane level to its view. Both the control and the view
     * must be PvxComponents, or the cast throws ClassCastException.
     */
    private final  PvxComponent resolveScrollPane(String ctl){
        Object obj = findPvxCtrl(ctl);
                PvxComponent jc = (PvxComponent) obj;
                if (jc instanceof JScrollPane) {
                    JScrollPane sp = (JScrollPane) jc;
                    jc = (PvxComponent) sp.getViewport().getView();
                }
                return jc;
    }

    //####################################
    //Load stuff in
    //##################################
    @Override
    public void loadTxtCtrl(byte[] data, String ctl) throws NullPointerException, ArrayIndexOutOfBoundsException {

        // Bytes 2-3 carry the insert position for every control. Text starts at offset 4, or at
        // offset 6 for a 'G' grid, whose bytes 4-5 give the column/row value. data needs at least
        // 4 bytes, and 6 whenever logging is on, since both log lines read data[4] and data[5].
        int insrtPos = JavXUtil.byteToInt(data[2], data[3]);
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            PvxComponent jc = (PvxComponent) obj;
            if (jc instanceof pvxScrollPane) {
                jc = (PvxComponent) ((JScrollPane) jc).getViewport().getView();
            }
            if (jc instanceof pvxVarListBox) {
                jc = ((pvxVarListBox) jc).getListBox();
            }
            // The first chunk for a list-type control that is not already loading puts it into
            // loading through load() and zeroes the byte count. Every later chunk adds its length,
            // so one large load calls speedVisible about every 10000 bytes.
            if (jc instanceof SwingListTextComponent && !((SwingListTextComponent) jc).isLoading()) {
                ((SwingListTextComponent) jc).load((SwingDefaultTextPlaneView) getHighCanvas().getTextPlaneView());
                resetLoadDataCount();
            } else {
                addToLoadDataCount(data.length);
            }
            String txt = "";
            byte jcMajor = jc.getMajor();
            // A 'G' grid is loaded here only; the switch below has no 'G' case.
            if (jcMajor == (int) 'G') {
                txt = JavXUtil.arrayToString(data, 6);
                if (DefaultLogManager.DO_LOGGING) {
                    DefaultLogManager.log(3, ctl + " GRID LOAD: " + txt + "Col: " + data[4] + " Row:" + data[5]);
                }
                ((PvxGrid) jc).loadXTxt(txt, insrtPos, JavXUtil.byteToInt(data[4], data[5]));
            } else {
                txt = JavXUtil.arrayToString(data, 4);
                if (DefaultLogManager.DO_LOGGING) {
                    getNameForMajor(jcMajor);
                    DefaultLogManager.log(3, ctl + " Loading: " + txt + "Col: " + data[4] + " Row:" + data[5]);
                }
            }
            switch (jcMajor) {

                case (int) 'L':
                case (int) 'l':
                    ((pvxListBox) jc).loadTxt(txt, insrtPos);
                    break;
                case (int) 'D':
                    // The drop box is taken from obj, not from the unwrapped jc, so it has to be
                    // registered directly rather than inside a scroll pane.
                    pvxDropBox db = (pvxDropBox) obj;
                    db.loadTxt(txt, insrtPos);
                    break;

                case (int) 'e':
                    ((pvxTree) jc).loadTxt(txt, insrtPos - 1);
                    break;

                case (int) '~':
                    // Only the '~' table turns -1 into -3. Other positions pass through unchanged,
                    // and so do all 'G' grid positions.
                    if (insrtPos == -1) {
                        insrtPos = -3;
                    }
                    ((pvxTable) jc).loadTxt(txt, insrtPos);
                    break;

            }
        } else {
            pvxHost.synCan(65);
        }


    }

    private void addToLoadDataCount(int datalength) {
        loadByteCount += datalength;
        // The count must exceed 10000, not just reach it. For example, chunks of 4000, 4000 and
        // 3000 bytes reach 11000 on the third, which calls speedVisible once and restarts the
        // count from 0.
        if (loadByteCount > 10000) {
            getHighCanvas().getTextPlaneView().speedVisible();
            resetLoadDataCount();
        }
    }

    private void resetLoadDataCount() {
        loadByteCount = 0;
    }

    //######################################
    //write stuff in
    //
    @Override
    public void writeTxtCtrl(byte[] data, String ctl) throws NullPointerException {
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            PvxComponent jc = (PvxComponent) obj;

            String text = JavXUtil.arrayToString(data, 4);

            DefaultLogManager.log(3, ctl + " write: " + text);

            switch (jc.getMajor()) {

                case (int) 'M':
                    JScrollPane sp = (JScrollPane) obj;
                    pvxMultiLine ml = (pvxMultiLine) sp.getViewport().getView();
                    ml.setText(text);
                    // Text written to a multiline counts toward the same byte total as loads, so
                    // large writes also trigger speedVisible.
                    addToLoadDataCount(text.length());
                    break;


                case (int) 'S':
                    pvxSingleLine sline = (pvxSingleLine) obj;
                    sline.setPvxText(text);
                    break;

                case (int) 'P':
                    JTextComponent sl = (JTextComponent) obj;
                    sl.setText(text);
                    break;



                case (int) 'L':
                    JScrollPane sp1 = (JScrollPane) obj;
                    pvxListBox lb = (pvxListBox) sp1.getViewport().getView();
                    // A data[2] of -1 selects by the text value. Otherwise bytes 2-3 give a
                    // 1-based row, and row 0 (nwIndx -1) clears the selection. An empty list is
                    // left untouched and reports nothing.
                    if (data[2] == -1) {
                        lb.setSelectedPvxValue(text);
                    } else {
                        int rowCnt = lb.getModel().getSize();
                        if (rowCnt == 0) {
                            return;
                        }
                        int nwIndx = JavXUtil.byteToInt(data[2], data[3]) - 1;

                        if (nwIndx == -1) {
                            lb.clearSelection();
                        } else {
                            // Single-selection lists replace the selection; other modes add the
                            // row to what is already selected.
                            if (lb.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                                lb.setSelectedIndex(nwIndx);
                            } else {
                                lb.addSelectionInterval(nwIndx, nwIndx);
                            }
                        }
                    }
                    break;
                case (int) 'D':
                    pvxDropBox db = (pvxDropBox) obj;
                    if (data[2] == -1) {
                        db.setPvxSelectedItem(text);
                    } else {
                        int rowCnt = db.getModel().getSize();
                        if (rowCnt == 0) {
                            return;
                        }
                        db.setPvxSelectedIndex(JavXUtil.byteToInt(data[2], data[3]) - 1);
                    }
                    break;

                case (int) 'H':
                    JScrollPane Hsp = (JScrollPane) obj;
                    pvxHtmlLine Hl = (pvxHtmlLine) Hsp.getViewport().getView();
                    // try to work out if its a url
                    if (text.toLowerCase().startsWith("http://") || text.toLowerCase().startsWith("file://")) {
                        try {
                            Hl.setPage(text);
                        } catch (Exception e) {
                            // if fails reset
                            Hl.setText("");
                            Hl.setText(text);
                        }
                    } else {
                        Hl.setText("");
                        Hl.setText(text);
                    }
                    break;


                case (int) '~':
                case (int) 'G':
                    JScrollPane tSp = (JScrollPane) obj;
                    pvxTable tl = (pvxTable) tSp.getViewport().getView();
                    if (data[2] == -1) {
                        tl.setSelectedVal(text);
                    } else {
                        int indx = JavXUtil.byteToInt(data[2], data[3]) - 1;
                        int rowCnt = tl.getRowCount();
                        if (rowCnt == 0) {
                            return;
                        }
                        // An index past the last row reports synCan(11) and leaves the selection
                        // alone. An index in range is selected the same way as in lists and then
                        // scrolled into view.
                        if (indx < rowCnt) {
                            if (tl.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                                tl.setRowSelectionInterval(indx, indx);
                            } else {
                                tl.addRowSelectionInterval(indx, indx);
                            }
                            // scroll to the line.
                            Rectangle rect = tl.getCellRect(indx, 0, true);
                            if (rect != null) {
                                // speedVisible is called before scrolling only when that flag is
                                // set.
                                if (speedVisible) {
                                    getHighCanvas().getTextPlaneView().speedVisible();
                                }
                                tl.scrollRectToVisible(rect);
                            }
                            break;
                        } else{
                            pvxHost.synCan(11);
                        }

                    }
                    break;

                case (int) 'e':
                    JScrollPane treeScrll = (JScrollPane) obj;
                    pvxTree tree = (pvxTree) treeScrll.getViewport().getView();
                    if (data[2] == -1) {
                        tree.setSelectedVal(text);
                    } else {
                       tree.setSelectionRow((JavXUtil.byteToInt(data[2], data[3]) - 1));
                    }
                    tree.repaint();
                    break;
            }
        } else {
            pvxHost.synCan(65);
        }
    }


    //END OF TEXT COMMANDS
    //--------------------
    //param controls
    //-------------------------------------------------------//
    /** LockControl -stops user editing a control
     */
    @Override
    public void lockCtrl(String ctl, boolean editable) throws NullPointerException {
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            PvxComponent jc = (PvxComponent) obj;
            switch (jc.getMajor()) {

                case (int) 'M':
                    JScrollPane sp = (JScrollPane) obj;
                    pvxMultiLine ml = (pvxMultiLine) sp.getViewport().getView();
                    ml.setEditable(editable);
                    break;

                case (int) 'l':
                    pvxSingleLine txtFld = ((pvxVarListBox) obj).txtFld;
                    txtFld.setEditable(editable);
                    break;

                default:
                    // Controls that are not text components are left unchanged and report nothing,
                    // unlike an unknown name, which reports 65.
                    try {
                        JTextComponent jtc = ((JTextComponent) obj);
                        jtc.setEditable(editable);
                    } catch (ClassCastException e) {
                    }
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /** SetParam - set the focus value
     *
     */
    @Override
    public void setFocusFlag(String ctl, int focusVal) {
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            PvxComponent jc = (PvxComponent) obj;
            // A scroll pane passes the flag on to its view only when the view is a PvxComponent;
            // otherwise the pane itself keeps the flag.
            if (jc instanceof JScrollPane) {
                Component c = ((JScrollPane) jc).getViewport().getView();
                if (c instanceof PvxComponent) {
                    jc = (PvxComponent) c;
                }
            }
            jc.setFocusVal(focusVal);
        } else {
            pvxHost.synCan(65);
        }

    }


    //##################
    //Grid controls
    // -G
    //#################
    /**GridAdd -dynamically add a column or row
     */
    @Override
    public void gridAdd(String ctl, int col, int row) throws NullPointerException {
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            // Any PvxComponent is taken to be a scroll pane holding a PvxGrid. "Not a grid" is
            // logged only when the name does not resolve to a PvxComponent.
            JScrollPane sp = (JScrollPane) obj;
            PvxGrid pg = (PvxGrid) sp.getViewport().getView();
            pg.AddRwCl(col, row);
        } else {
           DefaultLogManager.log(3,"Not a grid");
            pvxHost.synCan(65);
        }
    }

   }
