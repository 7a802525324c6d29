package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class PvxGrid extends pvxTable {

    ArrayList SelectedCells;
    ArrayList changedCells;

    public boolean ctrlDwn, shftDwn, tab, ctlSnt;
    public int sel_row, sel_col, prevRow,
            entermode;

    Color mrgColor;
    int tabmode;
    pvxTable.PvxNormalCellRenderer normalRender;
    PvxButtonRenderer buttonRender;
    PvxCheckBoxRenderer checkRender;
    PvxDropBoxRenderer dropRender;
    PvxMultiLineRenderer multiLineRender;
    PvxLookupRenderer lookupRenderer;
    PvxDefaultCellEditor checkEditor;
    PvxDefaultCellEditor dropEditor;
    BtnEditor buttonEditor;
    LookupEditor lookupEditor;
    PvxLookup lookup;
    MultiLineEditor mltEditor;
    PvxDefaultCellEditor normalEditor;
    pvxDropBox comboBox;
    PvxCellEditorListener cellList;
    String curCellStr = "";
    PvxTblMouseListener msl;
    DropBoxMouseListener dropBoxListener;
    PvxGridKeyHandler gkh;

    private int multiSelect = 1;
    boolean fIsDoublClick;

    EnterListener el;

    class SelectedCellSorter implements Comparator {

        public int compare(Object o1, Object o2) {
            Point p1 = (Point) o1;
            Point p2 = (Point) o2;

            int r1 = p1.y;
            int r2 = p2.y;

            // Sort key is row-major: row times columns plus column, so with 5 columns the cell at
            // column 2, row 3 keys to 17. When columns is not positive the key is just row plus
            // column.
            if (columns > 0) {
                r1 *= columns;
                r2 *= columns;
            }

            r1 += p1.x;
            r2 += p2.x;

            return r1 - r2;
        }
    }

    /**
     * Remove all references to objects to facilitate garbage collection.
     */
    public void setToNull() {

        // Listeners are detached before the fields holding them are nulled. After this call, any
        // method that uses these fields throws a NullPointerException, so the grid must not be
        // used again.
        removeFocusListener(feh);
        this.removeMouseListener(msl);
        this.removeMouseMotionListener(msl);
        msl = null;

        this.normalEditor.removeCellEditorListener(cellList);
        this.mltEditor.removeCellEditorListener(cellList);
        this.dropEditor.removeCellEditorListener(cellList);
        this.checkEditor.removeCellEditorListener(cellList);
        this.lookupEditor.removeCellEditorListener(cellList);
        cellList = null;

        Component normCmp = this.normalEditor.getComponent();
        normCmp.removeKeyListener(el);
        normCmp.removeKeyListener(el);
        this.comboBox.removeKeyListener(el);
        this.comboBox.removeMouseListener(this.dropBoxListener);

        this.lookup.removeKeyListener(el);

        this.removeKeyListener(this.gkh);
        this.gkh = null;

        this.normalEditor = null;
        this.normalRender = null;
        // The button and lookup editors release their own references before they are dropped.
        this.buttonEditor.setToNull();
        this.buttonEditor = null;
        this.buttonRender = null;
        this.multiLineRender = null;
        this.mltEditor = null;
        this.checkEditor = null;
        this.checkRender = null;
        this.dropRender = null;
        this.comboBox = null;
        this.lstP = null;
        this.mrgColor = null;
        this.SelectedCells = null;
        this.tableHeader = null;
        this.lookup = null;
        this.lookupEditor.nullLookupEditor();
        this.lookupEditor = null;
        this.lookupRenderer = null;
        this.el = null;

        removeAll();

        changedCells = null;
        // The superclass is cleared last because this class's cleanup still uses inherited members
        // such as feh.
        super.setToNull();
    }

    /**
     * Inner class handles ENTER, TAB and up/down key events
     */
    class EnterListener
            extends PvxGridKeyHandler {

        /**
         * ENTER and TAB key events mode based on various parameters
         * @param evt KeyEvent
         */
        public void keyPressed(KeyEvent evt) {

            int keyCode = evt.getKeyCode();

            // Drop boxes only pass the ENTER key on
            if (evt.getSource() instanceof pvxDropBox && keyCode != 10) {
                return;
            }
            switch (keyCode) {

                case 9: // TAB key....

                    // Key code 9 is TAB. It is recorded as end-of-message before the base handler
                    // moves the cell.
                    setEOM((byte) keyCode);
                    super.keyPressed(evt);
                    break;

                case 10: // ENTER key....

                    // ENTER records 13 as end-of-message and does not call the base handler, so it
                    // causes no navigation here.
                    setEOM((byte) 13);
                    break;

                case 38:
                case 40:

                    // Key codes 38 and 40 are the up and down arrows. They clear end-of-message
                    // and then navigate.
                    setEOM((byte) 0);
                    super.keyPressed(evt);
                    break;
                default:
                    break;
            }
        }
    } // End EnterListener
    public int skipLockedCells = 1;
    Point lstP = new Point(0, 0);
    private SelectedCellSorter selectedCellSorter = new SelectedCellSorter();

    public class PvxCellEditorListener
            implements CellEditorListener {

        /**
         * Called when editing completed
         * @param e ChangeEvent
         */
        public void editingStopped(ChangeEvent e) {

            // Only a completed edit notifies. A cancelled edit does nothing.
            doEventNotification();
        }

        /**
         * Called when editing canceled
         * @param e ChangeEvent
         */
        public void editingCanceled(ChangeEvent e) {
        }
    }

    /**
     * Clear all selected cells and call clearSelection
     */
    public void clearSelection() {

        // SelectedCells is null after setToNull, hence the check.
        if (this.SelectedCells != null && !this.SelectedCells.isEmpty()) {
            this.SelectedCells.clear();
        }
        super.clearSelection();
        repaint();
    }

    /**
     * Set up the margin, first column buttons
     */
    public void setUpMrgin() {
        JButton mrgBtn = new JButton();
        mrgColor = mrgBtn.getBackground();
        TableColumn column = this.getColumnModel().getColumn(0);
        buttonEditor = new BtnEditor(mrgBtn);
        // cell type 4: button
        ((ColumnData) tColumns.get(0)).cCellType = 4;
        ((ColumnData) tColumns.get(0)).unlocked = false;
        ((ColumnData) tColumns.get(0)).margin = true;

        int colNum = this.getColumnCount();
        // With only the margin column, two more columns are added, so the renderer loop below
        // covers column 1.
        if (colNum == 1) {
            addXColumns(2);
            colNum = 2;
        }

        for (int x = 1; x < colNum; x++) {
            column = getColumnModel().getColumn(x);
            column.setCellRenderer(normalRender);
        }

    }

    /**
     * Get an entire row as a String, each cell followed by the separator.
     * @param nrow int
     * @return String
     */
    public String getRowData(int nrow) {

        StringBuffer rowdata = new StringBuffer();
        String retStr = "";
        int colcnt = this.getColumnCount();
        int x;

        // -1 yields an empty string and -2 yields the column titles. Rows at or past the row count
        // also yield an empty string.
        if (nrow == -1) {
            return retStr;
        }

        if (nrow == -2) {

            // Column 0, the margin, is skipped. Every value, including the last, is followed by
            // sep, so with sep "|" two columns give "A|B|".
            for (x = 1; x < colcnt; x++) {
                rowdata.append(((ColumnData) tColumns.get(x)).cTitle);
                rowdata.append(sep);
            }
            retStr = rowdata.toString();
            return retStr;
        }

        if (nrow < this.pvxRows.size()) {

            Vector row = (Vector) this.pvxRows.elementAt(nrow);
            pvxCellData cd;

            for (x = 1; x < colcnt; x++) {
                cd = (pvxCellData) row.elementAt(x);
                rowdata.append(getEditSafeValue(x, nrow, cd));
                rowdata.append(sep);
            }
            retStr = rowdata.toString();
            return retStr;
        }
        return retStr;
    }

    /**
     * Inner class handles keyboard up and down keyboard events
     * and listens for keys used to advance cursor
     */
    class PvxGridKeyHandler
            extends KeyAdapter {

        /**
         * Key press handler for navigation, ENTER, TAB and modifier keys
         * @param evt KeyEvent
         */
        public void keyPressed(KeyEvent evt) {

            int theCode = evt.getKeyCode();
            // Any key press sets this flag.
            fIsDoublClick = true;

            switch (theCode) {

                case KeyEvent.VK_UP:
                    mvUpRow();
                    break;

                case KeyEvent.VK_DOWN:
                    mvDownRow();
                    break;

                case KeyEvent.VK_LEFT:
                    mvPrevCell();
                    break;

                case KeyEvent.VK_RIGHT:
                    advCell();
                    break;

                case KeyEvent.VK_ENTER:

                    // A positive entermode makes ENTER behave like TAB under that mode, and the
                    // event is consumed.
                    if (entermode > 0) {
                        setEOM((byte) 13);
                        doTabAndEnterMode(KeyEvent.VK_TAB, entermode);
                        evt.consume();
                    } else if (isEditing()) {
                        editingStopped(null);
                    } else {
                        editCellAt(sel_row,sel_col);
                    }

                    break;

                case KeyEvent.VK_TAB:
                    setEOM((byte) theCode);
                    doTabAndEnterMode(theCode, tabmode);
                    break;

                case KeyEvent.VK_CONTROL:
                    ctrlDwn = true;
                    break;

                case KeyEvent.VK_SHIFT:
                    shftDwn = true;
                    break;

                default:
                    break;
            }
        }

        private void doTabAndEnterMode(int keycode, int mode) {

            boolean wasEditing = isEditing();

            // While a cell is being edited, TAB or ENTER only ends the edit. The move happens on
            // the next key press.
            if (wasEditing) {
                TableCellEditor tce = getCellEditor(getEditingRow(), getEditingColumn());
                tce.stopCellEditing();
                return;
            }

            // Flag a tab move in progress
            prevRow = sel_row;
            // While tab is true, changeSelection extends the selection and addToSelected skips the
            // shift range fill. It must be cleared at the end of this method.
            tab = true;

            boolean success;

            // Mode 0 does nothing, 1 moves within the row, 2 wraps across rows, 3 moves up or down
            // in the same column, and 4 moves up or down to column 1.
            switch (mode) {
                case 0:
                    break;

                case 1:  // Regular cell

                    if (shftDwn) {
                        success = mvPrevCell();
                    } else {
                        success = advCell();
                    }

                    // With no further cell in the row, the key code is passed on through the key
                    // listener.
                    if (!success) {
                        // No further cell to move to, pass the key on
                        keh.getPvxKeyListener().write1BKeyCode(keycode);
                    }

                    break;

                case 2:  // Any order

                    setEOM((byte) 0);

                    if (shftDwn) {
                        if ((sel_col == 1)) {
                            if (sel_row > 0) {
                                // Setting sel_col to the column count lets mvPrevCell step it back
                                // to the last column of the row above. On the first row no wrap
                                // happens.
                                sel_col = getColumnCount();
                                sel_row--;
                            }
                            checkForTabEnterModeEvent();
                        }

                        mvPrevCell();
                    } else { //  down
                        if ((sel_col == (getColumnCount() - 1))) {
                            if (sel_row < getRowCount() - 1) {
                                // Setting sel_col to 0 lets advCell step it to column 1, past the
                                // margin column. On the last row no wrap happens.
                                sel_col = 0;
                                sel_row++;
                            }
                            checkForTabEnterModeEvent();
                        }
                        advCell();
                    }

                    break;

                case 3: // Down

                    setEOM((byte) 0);

                    if (shftDwn) {
                        if (sel_row > 0) {
                            mvUpRow();
                        }
                    } else {
                        if (sel_row < getRowCount() - 1) {
                            mvDownRow();
                        }
                    }
                    break;

                case 4:  // Down First Cell

                    setEOM((byte) 0);

                    if (shftDwn) {
                        if (sel_row > 0) {
                            // Column 1 is set before the row move, so mvUpRow and mvDownRow check
                            // the lock state of column 1.
                            sel_col = 1;
                            mvUpRow();
                        }
                    } else {
                        if (sel_row < getRowCount() - 1) {
                            sel_col = 1;
                            mvDownRow();
                        }
                    }
                    break;
            }

            // Clear the tab move flag
            tab = false;

        }

        /**
         * Key press reversal of previous press
         * @param evt KeyEvent
         */
        public void keyReleased(KeyEvent evt) {

            switch (evt.getKeyCode()) {
                case KeyEvent.VK_CONTROL:
                    ctrlDwn = false;
                    break;

                case KeyEvent.VK_SHIFT:
                    shftDwn = false;
                    break;

                default:
                    break;
            }
        }

        /**
         * Upper-cases typed characters in uppercase cells
         * @param evt KeyEvent
         */
        public void keyTyped(KeyEvent evt) {

            // Guard against a selected row beyond the row data
            if (sel_row >= pvxRows.size()) {
                return;
            }

            Vector tblrow = (Vector) pvxRows.elementAt(sel_row);
            pvxCellData pdo = (pvxCellData) tblrow.elementAt(sel_col);

            // Typed characters are upper-cased in place before the editor receives them.
            if (pdo.uppercase) {
                evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));
            }
        }
    } // End PvxGridKeyHandler

    /**
     * Advance to next cell in selectable row
     */
    private boolean advCell() {

        if (sel_col + 1 <= getColumnCount() - 1) {
            clearEdit();
            sel_col++;
            if (!shftDwn && !tab) {
                changeSelection(sel_row, sel_col - 1, false, false);
            } else {
                changeSelection(sel_row, sel_col, true, false);
            }
            addToSelected(sel_col, sel_row);

            Vector rows = (Vector) pvxRows.elementAt(sel_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(sel_col);

            if (skipLockedCells > 0) {
                if (!pdo.unlocked || pdo.cWidth < 1) {
                    // Recursion skips zero-width cells, and also locked cells when skipLockedCells
                    // is positive. The method returns true once any move happened, even if the
                    // recursion stops on a skipped cell at the row end.
                    advCell();
                }
            } else if (pdo.cWidth < 1) {
                advCell();
            }

            return true;
        }

        return false;
    }

    /**
     * Move to previous cell in selectable row
     */
    private boolean mvPrevCell() {

        if (sel_col - 1 >= 0) {
            clearEdit();
            sel_col--;
            // Column 0 is the margin and is never selected. From column 1 this still returns true
            // without moving.
            sel_col = Math.max(sel_col, 1);
            if (!shftDwn && !tab) {
                changeSelection(sel_row, sel_col + 1, false, false);
            } else {
                changeSelection(sel_row, sel_col, true, false);
            }
            addToSelected(sel_col, sel_row);

            Vector rows = (Vector) pvxRows.elementAt(sel_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(sel_col);

            // Skipping stops at column 1 even if that cell is locked or has zero width.
            if (sel_col > 1) {

                if (skipLockedCells > 0) {
                    if (!pdo.unlocked || pdo.cWidth < 1) {
                        mvPrevCell();
                    }
                } else if (pdo.cWidth < 1) {
                    mvPrevCell();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Advance row to next
     */
    public boolean mvDownRow() {

        clearEdit();

        // clearEdit runs even when no move is possible.
        if (sel_row + 1 <= getRowCount() - 1) {
            sel_row++;
            if (!shftDwn && !tab) {
                changeSelection(sel_row - 1, sel_col, false, false);
            } else {
                changeSelection(sel_row, sel_col, true, false);
            }
            addToSelected(sel_col, sel_row);

            if (skipLockedCells > 0) // Loop to first unlocked cell
            {
                Vector rows = (Vector) pvxRows.elementAt(sel_row);
                pvxCellData pdo = (pvxCellData) rows.elementAt(sel_col);

                // Only lock state is checked here, in the same column. Width is ignored, and on
                // the last row a locked cell stays selected.
                if (!pdo.unlocked) {
                    mvDownRow();
                }
            }

            // Runs at each recursion level, once for every row passed over.
            checkForTabEnterModeEvent();

            return true;
        }
        return false;
    }

    /**
     * Advance back to previous row
     */
    public boolean mvUpRow() {

        clearEdit();
        if (sel_row - 1 >= 0) {
            sel_row--;
            if (!shftDwn && !tab) {
                changeSelection(sel_row + 1, sel_col, false, false);
            } else {
                changeSelection(sel_row, sel_col, true, false);
            }
            addToSelected(sel_col, sel_row);

            if (skipLockedCells > 0) // Loop to first unlocked cell at top
            {
                Vector rows = (Vector) pvxRows.elementAt(sel_row);
                pvxCellData pdo = (pvxCellData) rows.elementAt(sel_col);

                if (!pdo.unlocked) {
                    mvUpRow();
                }
            }
            checkForTabEnterModeEvent();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Return cell's value as String
     * @param col int
     * @param row int
     * @return String
     */
    public String getStrValue(int col, int row) {

        Vector rows = (Vector) pvxRows.elementAt(row);
        pvxCellData pdo = (pvxCellData) rows.elementAt(col);
        return pdo.toString();
    }

    /**
     * Add selected cell coordinates to vector
     * @param col int
     * @param row int
     */
    public void addToSelected(int col, int row) {

        // With multiple selection off, the modifier flags are forced off, so every move replaces
        // the selection.
        if (multiSelect == 0) // Not allowing multiple cell selection...
        {
            ctrlDwn = false;
            shftDwn = false;
        }

        if (!ctrlDwn) {
            clearSelection();
        }

        if (shftDwn && !tab) {
            SelectedCells.add(lstP);
        }

        Point rcp = new Point(col, row);
        sel_col = col;
        sel_row = row;
        SelectedCells.add(rcp);

        // Shift selection fills the rectangle between the anchor lstP and the new cell. lstP is
        // left unchanged, so the anchor holds. Anchor (1,2) and new cell (3,4) cover columns 1 to
        // 3 and rows 2 to 4, nine cells.
        if (shftDwn && !tab) {
            includeAllCells(Math.min(lstP.x, rcp.x), Math.min(lstP.y, rcp.y),
                    Math.max(lstP.x, rcp.x), Math.max(rcp.y, lstP.y));
        } else {
            curCellStr = getStrValue(col, row);
            lstP = rcp;
        }

        // Report focus events to Observers
        if (hasFocus && auto) {

            // ctlSnt suppresses exactly one focus report and is then reset.
            if (!ctlSnt) {

                Vector tblrow = (Vector) pvxRows.elementAt(lstP.y);
                pvxCellData pdo = (pvxCellData) tblrow.elementAt(lstP.x);

                // Locked cells of types 4, 12 and 13 report nothing
                if ((pdo.cellType == 4
                        || pdo.cellType == 12
                        || pdo.cellType == 13)
                        && pdo.unlocked == false) {
                    // This return also skips the header repaint below.
                    return;
                } else if (focusValue != 0) {
                    notitfyCtlObserver(focusValue);
                }
            } else {
                ctlSnt = false;
            }
        }

        if (trackColr != null) {
            getTableHeader().repaint();
        }
    } // End addToSelected

    /**
     * For a range of cells between two corners of selected cells,
     * include those cells that have not been selected into selected cells vector.
     * @param x1 int
     * @param y1 int
     * @param x2 int
     * @param y2 int
     */
    public void includeAllCells(int x1, int y1, int x2, int y2) {

        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                boolean containsPoint = false;
                // The duplicate check is a linear scan per cell, so large ranges cost cells times
                // selection size.
                int enm = SelectedCells.size();
                for (int enIndx = 0; enIndx < enm; enIndx++) {
                    Point ep = (Point) SelectedCells.get(enIndx);
                    if (ep.y == y && ep.x == x) {
                        containsPoint = true;
                        break;
                    }
                }
                if (!containsPoint) {
                    Point rcp = new Point(x, y);
                    SelectedCells.add(rcp);
                }
            }
        }
        // Keeps SelectedCells in row-major order after new points are appended.
        Collections.sort(SelectedCells, selectedCellSorter);
    } // End includeAllCells

    class DropBoxMouseListener extends MouseInputAdapter {

        public void mouseClicked(MouseEvent evt) {

            // A click on the drop box notifies just as a completed edit does.
            doEventNotification();

        }
    }
}
