package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import beldavio.SixDConstants;

import mirilia.JavXUtil;

import util.DefaultLogManager;

/**
 * Grid built on pvxTable: each row of pvxRows is a Vector of pvxTable.pvxCellData, read here by
 * model row and model column.
 */
public class PvxGrid extends pvxTable {

    /**
     * Holds Points with x = column and y = row for cells whose button was pressed.
     */
    ArrayList changedCells;
    public boolean ctlSnt;

    /**
     * Set by the renderers whenever they paint the focused cell; the multi-line editor's key
     * handlers read and move them.
     */
    public int sel_row, sel_col;

    /**
     * Cell of the button being edited; btnEditorAction records this cell.
     */
    public int ed_row, ed_col;
    Color mrgColor;
    static final Border editBorder = BorderFactory.createLineBorder(Color.blue);
    EnterListener el;

//////////////////////////////

    /**
     * Adds rows and columns depending on the new value for ncol or nrow.
     */
    public void AddRwCl(int ncol, int nrow) {
        // Any running edit is stopped before rows shift, so its value goes to the cell it was
        // started on and not to whatever row lands at that index.
        clearSelection();
        if (DefaultLogManager.DO_LOGGING)
            DefaultLogManager.log(3, "gridNum_" + ctlValue + " Adding (col, row): " + ncol + ", " + nrow);
        if (isEditing()) { // Terminate editing if in progress...then do add....
            TableCellEditor tce = getCellEditor(getEditingRow(), getEditingColumn());
            tce.stopCellEditing();
        }

        // A negative column count only triggers synCan(60); the method carries on, and neither
        // column branch runs for it.
        if (ncol < 0) {
            conCon.synCan(60);
        }

        // nrow is 1-based. Zero or less adds no rows, so only columns change.
        if (nrow > 0) { // We are ACTUALLY adding rows!!
            int rwElem = getRowCount();

            // Past the end, rows are appended until the count equals nrow: with 5 rows and nrow =
            // 8, rows at indices 5, 6 and 7 are added.
            if (nrow > rwElem) {
                for (int rx = rwElem; rx < nrow; rx++) {
                    Vector vecrow = getNewRow();
                    pvxRows.add(vecrow);
                }
                tableChanged(new TableModelEvent(pvTM));
            } else {
                // Otherwise one blank row is inserted before 1-based row nrow: nrow = 2 inserts at
                // index 1.
                nrow--;
                Vector vecrow = getNewRow();
                pvxRows.insertElementAt(vecrow, nrow);
                tableChanged(new TableModelEvent(pvTM));
            }
        } // END END END -> if (nrow > 0)
        initAutoSequence();
        if (ncol > 0) {

            // One column is left out of the count; ncol is compared against the rest. With 4
            // columns curCol is 3, so ncol = 6 adds 3 columns.
            int curCol = getColumnCount() - 1;
            if (ncol > curCol) {
                int addCols = ncol - curCol;
                for (int x = 0; x < addCols; x++) {
                    addXColumns(getColumnCount() + 1);
                }
            } else {
                // An ncol inside the grid adds one column at the end and then moves it to position
                // ncol.
                addXColumns(getColumnCount() + 1);
                moveColumn(ncol);
            }
        } // END END END -> if (ncol > 0)

        repaint();
    }

    /**
     * nrow is 1-based and ncol is compared against getColumnCount() - 1. Zero in both clears the
     * whole grid, zero in one clears a whole column or row, and both positive clears a block of
     * forCols by forRows cells. A start beyond the grid triggers synCan(60) and nothing is
     * cleared.
     */
    public void clearRwCl(int ncol, int nrow, int forCols, int forRows) {

        int colCount = getColumnCount() - 1;
        int rowCount = getRowCount();

        if (ncol > colCount || nrow > rowCount) {
            conCon.synCan(60);
        } else if (nrow == 0 && ncol == 0) { // We are resetting ALL of the grid!!
            for (int row_indx = 0; row_indx < rowCount; row_indx++) {
                for (int col_indx = 0; col_indx < colCount + 1; col_indx++) {
                    resetCell(col_indx, row_indx);
                }
            } // END END END -> for(int row_indx=0;row_indx<rowCount;row_indx++)
        } else if (nrow > 0 && ncol > 0) {      // We are resetting a block of cells!
            // Block example: nrow = 2, forRows = 3 clears rows 1 to 3 and needs at least 4 rows.
            // ncol = 2, forCols = 2 clears columns 2 and 3 and needs colCount of at least 4.
            nrow--;
            int colsToClear = ncol + forCols;
            int rowsToClear = nrow + forRows;
            // The whole block must fit, or nothing is cleared.
            if (rowsToClear <= rowCount && colsToClear <= colCount) {
                for (int row_indx = nrow; row_indx < rowsToClear; row_indx++) {
                    for (int col_indx = ncol; col_indx < colsToClear; col_indx++) {
                        resetCell(col_indx, row_indx);
                    }
                }
            } else {
                conCon.synCan(60);
            }
        } else if (nrow == 0) {                 // We are restting a column
            for (int row_indx = 0; row_indx < rowCount; row_indx++) {
                resetCell(ncol, row_indx);
            }
        } else if (ncol == 0) {                 // We are resetting a row
            nrow--;
            for (int col_indx = 0; col_indx < colCount + 1; col_indx++) {
                resetCell(col_indx, nrow);
            }
        }
    }

    public void resetCell(int ncol, int nrow) {
        Vector tblrow = (Vector) pvxRows.elementAt(nrow);
        pvxTable.pvxCellData pvData = (pvxTable.pvxCellData) tblrow.elementAt(ncol);
        setCellToColumnDefaults(ncol, pvData);
        // The value is written after the column defaults, so the cell always ends up empty.
        pvData.setValue("");
        tableChanged(new TableModelEvent(pvTM, nrow));

    }

    /**
     * Runs when the button is clicked: records the cell, notifies the observer, then sets ctlSnt.
     */
    public void btnEditorAction() {
        changedCells.add(new Point(ed_col, ed_row));
        notitfyCtlObserver(ctlValue);
        ctlSnt = true;
    }

    /**
     * Lets a JButton act as a cell editor. DefaultCellEditor has no JButton constructor, so a
     * throwaway check box goes to super and editorComponent is replaced with the button.
     */
    class BtnEditor extends DefaultCellEditor {
        Object currentValue = null;
        BtnEditorActionListener actList;  // Able to set to null instead of just grabage collect

        public BtnEditor(JButton b) {
            super(new JCheckBox());
            editorComponent = b;
            // One click both starts the edit and fires the button.
            setClickCountToStart(1);
            actList = new BtnEditorActionListener();
            b.addActionListener(actList);
        }

        class BtnEditorActionListener implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                // The click is recorded before editing stops, while ed_row and ed_col still name
                // this cell.
                btnEditorAction();
                fireEditingStopped();
            }
        } // END - class BtnEditorActionListener

        /**
         * The listener is removed before the fields are nulled, because the removal goes through
         * editorComponent.
         */
        public void setToNull() { // Should be able to set to null instead of just garbage collect

            ((JButton) editorComponent).removeActionListener(actList);
            editorComponent.removeAll();
            editorComponent = null;
            actList = null;
            currentValue = null;
        }
//------------------------------            

        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }
//------------------------------

        public Object getCellEditorValue() {
            // Returns the value the edit started with, so a click never changes the cell's value.
            return currentValue;
        }
//------------------------------

        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column) {
            // A null value leaves the button showing the previous cell's text.
            if (value != null) {
                ((JButton) editorComponent).setText(value.toString());
            }
            currentValue = value;
            return editorComponent;
        }
    } // END - class BtnEditor extends DefaultCellEditor;

    /**
     * Multi-line text editor. As with BtnEditor, super gets a throwaway JTextField and the
     * JTextArea replaces it.
     */
    class MultiLineEditor extends DefaultCellEditor {
        Object currentValue = null;

        public MultiLineEditor(JTextArea m) {
            super(new JTextField());
            m.setLineWrap(true);
            m.setWrapStyleWord(true);
            m.setOpaque(true);
            m.setBorder(editBorder);
            editorComponent = m;
            // Needs a double click, so a single click only selects the cell.
            setClickCountToStart(2);

            m.addKeyListener(new KeyListener() {

                public void keyTyped(KeyEvent evt) {
                    // Uppercasing follows the cell at sel_row/sel_col, the focused cell last
                    // painted by a renderer.
                    Vector tblrow = (Vector) pvxRows.elementAt(sel_row);
                    pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(sel_col);
                    if (pdo.uppercase) {
                        evt.setKeyChar(Character.toUpperCase(evt.getKeyChar()));
                    }
                }

                public void keyPressed(KeyEvent evt) {


                    // Enter ends the edit and hands focus movement to the grid's EnterListener.
                    // Consuming it keeps any other handler from acting on the same key.
                    int code = evt.getKeyCode();
                    switch (code) {
                        case KeyEvent.VK_ENTER:
                            fireEditingStopped(); // Make sure that what was done is passed along...
                            // We will call the enter listener of the Grid to handle the change in focus!
                            el.keyPressed(evt);
                            evt.consume(); // Make sure no-one else responds!

                            break;
                        case KeyEvent.VK_UP:
                            // Up and Down always end the edit. The selection moves only if a row
                            // exists in that direction, so at the first or last row it stays put.
                            fireEditingStopped(); // Make sure that what was done is passed along...
                            // Move up...and even out of the column!
                            if ((sel_row - 1) >= 0) {
                                sel_row--;
                                changeSelection(sel_row, sel_col, false, false);
                                addToSelected(sel_col, sel_row);
                            }
                            break;
                        case KeyEvent.VK_DOWN:
                            fireEditingStopped(); // Make sure that what was done is passed along...
                            // Move down...even out of the column!
                            if ((sel_row + 1) <= getRowCount() - 1) {
                                sel_row++;
                                changeSelection(sel_row, sel_col, false, false);
                                addToSelected(sel_col, sel_row);
                            }
                            break;
                        default:
                            // We Did nothing!!!
                            break;
                    } // END - switch (code)
                }

                public void keyReleased(KeyEvent e) {
                }
            });

            m.addFocusListener(new FocusListener() {

                public void focusGained(FocusEvent e) {
                    editorComponent.setBorder(editBorder);
                    editorComponent.repaint();
                } // END - public void focusGained(FocusEvent e)

                public void focusLost(FocusEvent e) {
                    // Leaving the area commits the typed text, so clicking elsewhere does not lose
                    // the edit.
                    fireEditingStopped();
                    editorComponent.setBorder(focusBorder);
                    editorComponent.repaint();
                } // END - public void focusLost(FocusEvent e)
            });
        }
//------------------------------

        protected void fireEditingStopped() {
            // The text is copied before listeners are told. JTable reads getCellEditorValue while
            // handling the stop, and the inherited value would come from the unused JTextField.
            currentValue = ((JTextArea) editorComponent).getText();
            super.fireEditingStopped();
        }
//------------------------------

        public Object getCellEditorValue() {
            return currentValue;
        }
//------------------------------

        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column) {
            if (value != null) {
                ((JTextArea) editorComponent).setText(value.toString());
            }
            // A null value leaves the area showing the previous text, while currentValue is null
            // until editing stops.
            currentValue = value;
            return editorComponent;
        }
    } // END - class MultiLineEditor extends DefaultCellEditor

    public class PvxMultiLineRenderer extends JTextArea implements TableCellRenderer {

        public PvxMultiLineRenderer() {
            setLineWrap(true);
            setWrapStyleWord(true);
            setOpaque(true);
            setEditable(false);
        }
//------------------------------

        public Component getTableCellRendererComponent(JTable jTable,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            Vector tblrow = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);

            if (pdo.font != null) {
                setFont(pdo.font);
            }

            if (value == null) {
                setText("");
            } else {
                setText(value.toString());
            }

            // Selection colour is used when the cell is selected and not focused, or focused with
            // cellHiLight above 1.
            if (isSelected && ((!hasFocus) || (hasFocus && cellHiLight > 1))) {
                if (currentCellColor == null) {
                    setBackground(Color.LIGHT_GRAY);
                } else {
                    setBackground(currentCellColor);
                }
            } else {
                // A locked cell with a white background is shown light gray. The test compares
                // references, so only the Color.white constant counts.
                if (!pdo.unlocked && pdo.backGround == Color.white) {
                    setBackground(Color.lightGray);
                } else {
                    setBackground(pdo.backGround);
                }
            }

            setForeground(pdo.forGround);
            if (hasFocus) {
                // Painting the focused cell is what updates sel_row/sel_col for the editors.
                sel_row = row;
                sel_col = column;
                if (!isEditing() && cellHiLight != 2) {
                    setBorder(focusBorder);
                    if (currentCellColor != null) {
                        setBackground(currentCellColor);
                    }
                }
            } else {
                setBorder(null);
            }               // END - hasFocus

            // Must stay after the focus block, since in 6D mode it replaces whatever border was
            // set there.
            if (JavXUtil.is6D == true) {
                setBorder(empty);
            } // END - if (JavXUtil.is6D == true)

            return this;
        }
    }

//------------------------------

    public class PvxLookupRenderer extends PvxLookup implements TableCellRenderer {

        public PvxLookupRenderer(PvxGrid pvxGrid) {
            super(pvxGrid);
        }

        public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {


            Vector tblrow = (Vector) PvxGrid.this.pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);

            // A null value shows as empty text. The cell's font is applied as is, even when null.
            qryTxt.setText(value == null ? "" : value.toString());
            qryTxt.setFont(pdo.font);
            qryBtn.setFont(pdo.font);

            // Query cell types 13 and 35 show the button only on the focused cell
            if (pdo.cellType == 13 || pdo.cellType == 35) {
                if (isSelected && hasFocus) {
                    qryBtn.setVisible(true);
                } else {
                    qryBtn.setVisible(false);
                }
            } else {
                qryBtn.setVisible(true); // set the button to be visible all the time on the default cells
            }

            if (isSelected && ((!hasFocus) || (hasFocus && PvxGrid.this.cellHiLight > 1))) {
                if (PvxGrid.this.currentCellColor == null) {
                    qryTxt.setBackground(Color.LIGHT_GRAY);
                } else {
                    qryTxt.setBackground(PvxGrid.this.currentCellColor);
                }
            } else {
                if (!pdo.unlocked && pdo.backGround == Color.white) {
                    qryTxt.setBackground(Color.lightGray);
                } else {
                    qryTxt.setBackground(pdo.backGround);
                }
            }

            qryTxt.setForeground(pdo.forGround);

            if (pdo.icon != null) {
                qryBtn.setIcon(pdo.icon);
                qryBtn.setText("");
            } else {
                qryBtn.setIcon(null);
                qryBtn.setText("...");
            }

            if (hasFocus) {
                PvxGrid.this.sel_row = row;
                PvxGrid.this.sel_col = column;
                if (!PvxGrid.this.isEditing() && PvxGrid.this.cellHiLight != 2) {
                    qryTxt.setBorder(PvxGrid.focusBorder);
                    if (PvxGrid.this.currentCellColor != null) {
                        setBackground(PvxGrid.this.currentCellColor);
                    }
                }
            } else {
                qryTxt.setBorder(null);
            }               // END - hasFocus

            if (JavXUtil.is6D == true) {
                setBorder(PvxGrid.this.empty);
                // In 6D mode the row stripe replaces the background chosen above: even rows white,
                // odd rows the alternate colour.
                if (row % 2 == 0) {
                    qryTxt.setBackground(Color.white);
                } else {
                    qryTxt.setBackground(SixDConstants.SIX_D_ALTROW_COLOR);
                }
            } // END - if (JavXUtil.is6D == true)

            qryTxt.setHorizontalAlignment(pdo.align);
            return this;
        }
    }

//------------------------------           

    class PvxButtonRenderer extends JButton implements TableCellRenderer {

        Border unselectedBorder = null;
        Border selectedBorder = null;
        boolean isBordered = true;

        public PvxButtonRenderer(boolean isBordered) {
            this.isBordered = isBordered;
            setOpaque(true);
        }
//------------------------------

        public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column) {

            // The value argument is ignored. Text, font and colours all come from the cell data,
            // and selection does not change the colour.
            Vector tblrow = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);

            if (pdo.font == null) {
                setFont(tableFont);
            } else {
                setFont(pdo.font);
            }

            setForeground(pdo.forGround);

            if (!pdo.unlocked && pdo.backGround == Color.white) {
                setBackground(mrgColor);
            } else {
                setBackground(pdo.backGround);
            }

            if (isBordered) {
                // The bevel border is created once and reused for every cell.
                if (selectedBorder == null) {
                    selectedBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED);
                }
                setBorder(selectedBorder);
            }

            // The cast requires getRendererValue to return a String.
            setText((String) pdo.getRendererValue());

            if (JavXUtil.is6D == true) {
                setBorder(empty);
            } // END - if (JavXUtil.is6D == true)

            setBorderPainted(true);

            return this;
        }
    }

//------------------------------            
// END - class PvxButtonRenderer extends JButton implements TableCellRenderer;

    class PvxCheckBoxRenderer extends JCheckBox implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column) {

            Vector tblrow = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);

            if (pdo.font != null) {
                setFont(pdo.font);
            }

            if (isSelected && ((!hasFocus) || (hasFocus && cellHiLight > 1))) {
                if (currentCellColor == null) {
                    setBackground(Color.LIGHT_GRAY);
                } else {
                    setBackground(currentCellColor);
                }
            } else {
                if (!pdo.unlocked && pdo.backGround == Color.white) {
                    setBackground(mrgColor);
                } else {
                    setBackground(pdo.backGround);
                }
            }
            if (hasFocus) {
                if (cellHiLight != 2) {
                    setBorder(focusBorder);
                    setBorderPainted(true);
                    if (currentCellColor != null) {
                        setBackground(currentCellColor);
                    }
                } else {
                    setBorderPainted(false);
                }
            } else {
                setBorderPainted(false);
            }

            // A Boolean is used directly. Any other value is unchecked only for "0" or "", so "1"
            // or "N" both show checked.
            if (pdo.getValue() instanceof Boolean) {
                setSelected((Boolean) pdo.getValue());
            } else {
                String cellValue = pdo.getValue().toString();
                if (cellValue.equals("0") || cellValue.equals("")) {
                    setSelected(false);
                } else {
                    setSelected(true);
                }

            }

            setText(pdo.text);
            return this;
        }
    } // END - class PvxCheckBoxRenderer extends JCheckBox implements TableCellRenderer  

    class PvxDropBoxRenderer extends JComboBox implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table,
                Object color,
                boolean isSelected,
                boolean hasFocus,
                int row, int column) {

            Vector tblrow = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo = (pvxTable.pvxCellData) tblrow.elementAt(column);

            if (pdo.font != null) {
                setFont(pdo.font);
            }

            // Unlike the other renderers, focus alone is enough for the selection colour, and
            // cellHiLight is not consulted.
            if (isSelected == true || hasFocus == true) {
                if (currentCellColor == null) {
                    setBackground(Color.LIGHT_GRAY);
                } else {
                    setBackground(currentCellColor);
                }
            } else {
                if (!pdo.unlocked && pdo.backGround == Color.white) {
                    setBackground(Color.lightGray);
                } else {
                    setBackground(pdo.backGround);
                }
            }

            setForeground(pdo.forGround);

            String cellValue = pdo.getValue().toString();
            // The combo is rebuilt on every paint with only the current value as its item. An
            // empty value leaves it with no items.
            removeAllItems();
            if (!cellValue.equals("")) {
                addItem(cellValue);
                setSelectedIndex(0);
            }


            return this;
        }
    } // END - class PvxDropBoxRenderer extends JComboBox implements TableCellRenderer   

//------------------------------

    public String getProps() {
        // Leading and trailing commas let a caller test for ",Name," as a whole name: ",Row," does
        // not match inside ",RowData,".
        String v = ",AutoTrack,Align,AutoSequence,BottomLeftTick,BottomBorder,"
                + "Bitmap,CellFormat,CellHiLight,CellTag,CellType,CellTypeList,"
                + "CellTip,CellTop,CellLeft,Column,ColumnNames,ColumnSizeLock,"
                + "ColumnsWide,ColumnWidth,ColumnPixels,CurrentColumn,"
                + "CurrentCellColours,CurrentRow,DraggedColumn,DraggedRow,"
                + "DroppedOnColumn,DroppedOnRow,ExcelStyle,Fmt,FillColour,JoinColumns,"
                + "JoinRows,LeftBorder,Len,LoadList,LoadIOLIST,Lock,LockColumns,"
                + "LockRows,MenuColumn,MenuRow,OverlapEnabled,RightBorder,Resizable,"
                + "Row,RowData,RowHeight,RowsHigh,RowHiLight,RowPixels,SelectColumn,"
                + "SelectCount,SelectIndex,SelectRow,SelectText,SelectValue,Sep,"
                + "SepLoad,SwapEnabled,SkipLockedCells,Text,TrackColor,Uppercase,";
        return v;
    }
//------------------------------

    public String getPropVal(String propName, boolean bNumeric) {
        String rVal;

        // Logging wraps the same lookup as the else branch. For grid 3 and "Text" it logs "rVal =
        // gridNum_3'Text", or "rVal$ = gridNum_3'Text$" for a string, then the result.
        if (DefaultLogManager.DO_LOGGING) {
            String propToPrintName = "gridNum_" + ctlValue + "'" + propName;
            String myVariableName;
            if (bNumeric) {
                myVariableName = "rVal = ";
            } else {
                myVariableName = "rVal$ = ";
                propToPrintName += "$";
            }

            String toSndOut = myVariableName + propToPrintName;
            DefaultLogManager.log(3, toSndOut);

            rVal = doGetPropVal(propName, bNumeric);

            DefaultLogManager.log(3, myVariableName + rVal);

        } else {
            rVal = doGetPropVal(propName, bNumeric);
        }

        return rVal;
    }
//------------------------------ 
} // END - public class PvxGrid extends pvxTable
