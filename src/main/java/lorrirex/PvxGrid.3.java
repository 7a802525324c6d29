package lorrirex;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import mirilia.JavXUtil;

import util.DefaultLogManager;

public class PvxGrid extends pvxTable {
	ArrayList SelectedCells;
	ArrayList changedCells;
	public boolean pvxRead;
	public boolean ctlSnt;
	public int readIndx;
	public int sel_row;
	public int sel_col;
	public int prevRow;
	public int entermode;
	public int ed_row;
	public int ed_col;
	public int menuRow;
	public int menuCol;
	public int draggedFromCol_N;
	public int draggedFromRow_N;
	int tabmode;
	Point lstP = new Point(0, 0);
	boolean isPossibleDragStart;
	boolean focusInitDone;
	boolean fIsDoublClick;

	class PvxTblMouseListener extends MouseInputAdapter {
		@Override
		public void mouseClicked(MouseEvent evt) {
			Point p = evt.getPoint();
			int x = columnAtPoint(p);
			int y = rowAtPoint(p);
			setEOM((byte) 0);
			if (x > 0 && y > 0) {
				Vector vrows = (Vector) pvxRows.elementAt(y);
				pvxCellData pdo = (pvxCellData) vrows.elementAt(x);
				if (pdo.cellType == 5 || pdo.cellType == 4) {
					setEOM((byte) 1);
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent evt) {
			// A double-click returns before the ctrlEnabled check and the focus setup, so it never
			// changes the selection.
			if (evt.getClickCount() > 1) {
				fIsDoublClick = true;
				return;
			} else {
				fIsDoublClick = false;
			}
			if (!ctrlEnabled) {
				return;
			}
			Point p = evt.getPoint();
			int x = columnAtPoint(p);
			int y = rowAtPoint(p);
			// The first press on an unfocused grid drops queued changes and old selections before
			// taking focus.
			if (!hasFocus) {
				focusInitDone = true;
				changedCells.clear();
				SelectedCells.clear();
				ed_col = 0;
				ed_row = 0;
				sel_col = x;
				sel_row = y;
				doFocusRequest();
			}
			isPossibleDragStart = true; // I got a press; question is: was this a drag or not??
			if (evt.getSource() instanceof JTableHeader) {
				y = -2;
			} else if (x > 0) {
				addToSelected(x, y);
			}
			if (SwingUtilities.isRightMouseButton(evt)) {
				menuCol = x;
				// The menu row is stored 1-based. A header press gives -1.
				menuRow = y + 1;
			}
			if (x == 0 || y == -2) {
				// row header or column header clicked
				setEOM((byte) 1);
				notitfyCtlObserver(ctlValue);
				changedCells.add(new Point(x, y));
			} else if (getCellSelectionEnabled()) {
			} else {
				Vector vrows = (Vector) pvxRows.elementAt(y);
				pvxCellData pdo = (pvxCellData) vrows.elementAt(x);
				if (pdo.cellType == 5) {
					Object ob = pdo.getValue();
					if (ob instanceof Boolean) {
						Boolean nwVal = new Boolean(!((Boolean) ob).booleanValue());
						pdo.setValue(nwVal);
						setEOM((byte) 1);
						notitfyCtlObserver(ctlValue);
						ctlSnt = true;
					}
				}
				if (pdo.cellType == 4) {
					setEOM((byte) 0);
					notitfyCtlObserver(ctlValue);
				}
				if (pdo.cellType == 12 || pdo.cellType == 13) {
					setEOM((byte) -1);
					notitfyCtlObserver(ctlValue);
				}
			}
		}

		@Override
		public void mouseDragged(MouseEvent evt) {
			// if this was a drag, then prevent deselect
			Point p = evt.getPoint();
			int eX = columnAtPoint(p);
			int eY = rowAtPoint(p);
			// The drag origin is recorded once per press. A drag starting on the header gets row
			// -1.
			if (isPossibleDragStart) {
				isPossibleDragStart = false;
				if (evt.getSource() == (Object) (getTableHeader()))	{
					draggedFromRow_N = -1;
				}
				else {
					draggedFromRow_N = eY;
				}
				draggedFromCol_N = eX;
			}
			if (ctrlEnabled) {
				int selmod = getSelectionModel().getSelectionMode();
				if (selmod == ListSelectionModel.SINGLE_SELECTION) {
					return;
				}
				if (sel_col == eX && sel_row == eY) {
					return;
				}
				// else expand selection
				clearSelection();
				SelectedCells.add(lstP);
				// add current cell
				sel_col = eX;
				sel_row = eY;
				// Min/max normalise the rectangle whatever the drag direction. An anchor (5,7)
				// dragged to (2,3) selects (2,3) through (5,7).
				includeAllCells(Math.min(lstP.x, eX), Math.min(lstP.y, eY), Math.max(lstP.x, eX), Math.max(eY, lstP.y));
				return;
			}
		}
	}

	public void delRwCl(int ncol, int nrow) {
		clearSelection();
		// Editing is stopped before rows or columns are removed under the editor.
		if (isEditing()) {
			TableCellEditor tce = getCellEditor(getEditingRow(), getEditingColumn());
			tce.stopCellEditing();
		}
		if (ncol == 0 && nrow == 0) {
			// ClearAll
			TableColumnModel tcm = getColumnModel();
			int cols = tcm.getColumnCount() - 1;
			// The loop stops at 1, so column 0, the row header, survives a clear-all.
			for (int x = cols; x > 0; x--) {
				// first col ie rowheader will not be removed
				removeXCol(x);
			}
			pvxRows.clear();
			return;
		}
		if (ncol > getColumnCount() - 1 || nrow > getRowCount() + 1) {
			conCon.synCan(60);
			return;
		}
		if (nrow > 0) {
			if (ncol == 0) {
				// remove row entirely
				nrow--;
				pvxRows.removeElementAt(nrow);
				tableChanged(new TableModelEvent(pvTM));
			} else {
				// empty in priciple
				loadTxt("", nrow, 1);
				return;
			}
		} else if (nrow == -1) {
			// shrink the column header to one pixel height
			JTableHeader head = getTableHeader();
			Dimension dim = new Dimension(head.getWidth(), 1);
			head.setMaximumSize(dim);
			head.setMinimumSize(dim);
			head.setPreferredSize(dim);
			tableChanged(new TableModelEvent(pvTM, -1));
			setSize();
		} else {
			// Hiding sets width 0 both on the column and on every row's first cell, so they stay
			// consistent.
			if (ncol == -1) {
				// hide the row header column
				TableColumn tc = getColumnModel().getColumn(0);
				((ColumnData) tColumns.get(0)).cWidth = 0;
				tc.setMaxWidth(0);
				tc.setPreferredWidth(0);
				int nmElem = pvxRows.size();
				for (int rx = 0; rx < nmElem; rx++) {
					Vector vrows = (Vector) pvxRows.elementAt(rx);
					pvxCellData pdo = (pvxCellData) vrows.elementAt(0);
					pdo.cWidth = 0;
				}
				tableChanged(new TableModelEvent(pvTM, TableModelEvent.HEADER_ROW));
				setSize();
				doLayout();
				return;
			}
			removeXCol(ncol);
		}
	}

	public void lockCells(int col, int row, boolean unlocked) {
		int numRows = 1;
		int numCols = 2;
		int row_indx;
		int col_indx;
		int adj_row;
		int adj_col;
		// Row is 1-based. Row 0 turns into -1, which means every row. Column 0 means every column,
		// including the row header.
		row--;
		if (row == -1) {
			numRows = this.getRowCount();
		}
		if (col == 0) {
			numCols = this.getColumnCount();
		} else {
			numCols = 1;
		}
		for (row_indx = 0; row_indx < numRows; ++row_indx) {
			// When a single row is given, numRows is 1, so adj_row stays that row. For all rows
			// (row -1), adj_row walks 0..numRows-1. Columns work the same way, so lockCells(3, 5)
			// touches only the cell at row index 4, column 3.
			adj_row = Math.max(row, row_indx);
			for (col_indx = 0; col_indx < numCols; ++col_indx) {
				adj_col = Math.max(col, col_indx);
				Vector vrow = (Vector) this.pvxRows.elementAt(adj_row);
				pvxCellData pdo = (pvxCellData) vrow.elementAt(adj_col);
				pdo.unlocked = unlocked;
			}
			tableChanged(new TableModelEvent(pvTM, adj_row));
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (getCellSelectionEnabled() && ctrlEnabled) {
			Vector vrow = (Vector) pvxRows.elementAt(row);
			pvxCellData pdo = (pvxCellData) vrow.elementAt(col);
			// Types 12 and 13 are always editable, and type 4 is editable outside the row header
			// column. The chosen cell is recorded in ed_row/ed_col as a side effect.
			if ((col != 0 && pdo.cellType == 4) || pdo.cellType == 12 || pdo.cellType == 13) {
				ed_row = row;
				ed_col = col;
				return true;
			}
			// locked cells are not editable
			if (pdo.unlocked) {
				ed_row = row;
				ed_col = col;
			}
			return pdo.unlocked;
		} else {
			return false;
		}
	}

	@Override
	public boolean isCellSelected(int row, int column) {
		// In row-selection mode every cell of sel_row counts as selected.
		if ((sel_col == column && sel_row == row) || (!getCellSelectionEnabled() && sel_row == row)) {
			return true;
		}
		int myenum = SelectedCells.size();
		for (int enIndx = 0; enIndx < myenum; enIndx++) {
			Point p = (Point) SelectedCells.get(enIndx);
			if (p.y == row && p.x == column) {
				return true;
			}
		}
		return false;
	}

	public void XSelectReset() {
		clearSelection();
	}

	/**
	 * row is 1-based, row -1 reads the column title, and row 0 yields no text. Returns null when
	 * the text is empty, and also after synCan(60) when out of range. A negative column is clamped
	 * to 0.
	 */
	public byte[] XFind(int col, int row) {
		if (col > getColumnCount() - 1 || row > getRowCount()) {
			conCon.synCan(60);
			return null;
		} else if (col < 0) {
			col = 0;
		}
		String text = "";
		if (row > 0) {
			row--;
			Vector tblrow = (Vector) pvxRows.elementAt(row);
			pvxCellData pdo = (pvxCellData) tblrow.elementAt(col);
			text = getEditSafeValue(col, row, pdo);
		} else if (row == -1) {
			text = ((ColumnData) tColumns.get(col)).cTitle;
		}
		byte[] data = null;
		int varLen = text.length();
		if (varLen > 0) {
			data = new byte[varLen];
			System.arraycopy(text.getBytes(), 0, data, 0, varLen);
		}
		return data;
	}

	/**
	 * Same addressing as XFind. Row 0 writes nothing.
	 */
	public void XWrite(int col, int row, String text) {
		if (col > getColumnCount() - 1 || row > getRowCount()) {
			conCon.synCan(60);
			return;
		} else if (col < 0) {
			col = 0;
		}
		if (row > 0) {
			row--;
			setValueAt(text, row, col);
			tableChanged(new TableModelEvent(pvTM, row));
		} else if (row == -1) {
			((ColumnData) tColumns.get(col)).cTitle = text;
			tableChanged(new TableModelEvent(pvTM, -1));
			setSize();
		}
	}

	private void focusXEdit(int ncol, int nrow, pvxCellData pdo) {
		if (auto) {
			pvxRead = true;
		}
		JavXUtil.doRequestFocus(this);
		setEditingColumn(ncol);
		setEditingRow(nrow);
		if (auto) {
			pvxRead = false;
		}
	}

	private String getEditSafeValue(int ncol, int nrow, pvxCellData pdo) {
		// flush the edit value, check if editing before getting value
		String retValue;
		pvxRead = true;
		boolean isEdt = (isEditing() && getEditingColumn() == ncol && getEditingRow() == nrow);
		// Stopping the editor commits the typed value into pdo before it is read. Editing is then
		// restarted on the same cell. Types 7 and 8 are read without interrupting the editor.
		if (isEdt && pdo.cellType != 7 && pdo.cellType != 8) {
			TableCellEditor tce = getCellEditor(nrow, ncol);
			tce.stopCellEditing();
			retValue = pdo.toString();
			focusXEdit(ncol, nrow, pdo);
		} else {
			retValue = pdo.toString();
		}
		pvxRead = false;
		boolean isListType = (pdo.cellType != 7 || pdo.cellType != 8);
		if (isListType && pdo.tbl != null && pdo.tblValue != null) {
			retValue = pdo.tblValue;
		}
		return retValue;
	}

	private void checkForTabEnterModeEvent() {
		if (signalOnExit > 1) {
			// handle tabxxx-event semantics
			if (tabmode > 1 || entermode > 1) {
				handleSignalOnExit(false);
			}
		}
	}

	private void handleSignalOnExit(boolean gridLostFocus) {
		setEOM((byte) 0);
		switch (signalOnExit) {
		case 1: {
			if (gridLostFocus) {
				notitfyCtlObserver(ctlValue);
			}
		}
			break;
		case 2: {
			// Queues the row-exit marker (-12000, prevRow). XRead reports it with column 0.
			changedCells.add(new Point(-12000, prevRow));
			notitfyCtlObserver(ctlValue);
		}
			break;
		case 3: {
			if (prevRow >= this.getRowCount() - 1) {
				// Fires only when leaving the last row. XRead reports this marker as column 0, row
				// 0.
				changedCells.add(new Point(-12000, -12001));
				notitfyCtlObserver(ctlValue);
			}
		}
			break;
		}
	}

	public byte[] XRead() {
		int x;
		int y;
		String text;
		if (changedCells.isEmpty()) {
			x = 0;
			y = 0;
			text = "";
		} else {
			Point p = (Point) changedCells.get(0);
			x = p.x;
			y = p.y;
			// -2 marks a column-header click, which is reported as row -1 with no text. Cell rows
			// are 0-based here and are reported 1-based.
			if (y == -2) {
				text = "";
				y = -1;
			} else {
				Vector tblrow = (Vector) pvxRows.elementAt(y);
				pvxCellData pdo = (pvxCellData) tblrow.elementAt(x);
				text = getEditSafeValue(p.x, p.y, pdo);
				if (signalOnExit == 3) {
					if (y == -12001 && x == -12000 && prevRow >= this.getRowCount() - 1) {
						// past the last row: report row 0
						y = 0;
					} else {
						y++;
					}
				} else {
					y++;
				}
			}
			// Each call consumes one queued change, oldest first. With an empty queue the reply is
			// x = 0, y = 0 and no text.
			changedCells.remove(0);
			// Reported columns: the row header column 0 becomes -1, and the -12000 row-exit marker
			// becomes 0. Other columns pass through unchanged.
			if (x == 0) {
				x = -1;
			} else if (x == -12000) {
				x = 0;
			}
		}
		int varLen = text.length();
		// Reply layout: byte 0 is the end-of-message flag, bytes 1-2 and 3-4 hold x and y as
		// big-endian 16-bit values, then the text. For example, x = 300 gives 0x01 0x2C, and x =
		// -1 gives 0xFF 0xFF.
		byte[] data = new byte[5 + varLen];
		data[0] = getEOM();
		data[1] = (byte) ((x >> 8) & 0xFF);
		data[2] = (byte) (x & 0xFF);
		data[3] = (byte) ((y >> 8) & 0xFF);
		data[4] = (byte) (y & 0xFF);
		if (varLen > 0) {
			System.arraycopy(text.getBytes(), 0, data, 5, varLen);
		}
		readIndx = 0;
		if (DefaultLogManager.DO_LOGGING) {
			DefaultLogManager.log(3, "XRead (Var$, x, y) : " + text + ", " + x + ", " + y);
		}
		return data;
	}

	public byte[] XReadNext() {
		return XRead();
	}

	public byte[] SelectRead() {
		if (SelectedCells.isEmpty()) {
			conCon.synCan(11);
			return null;
		}
		// Take the first selected cell
		Point p = (Point) SelectedCells.get(0);
		// Four bytes: column, then 1-based row, each big-endian 16-bit. It restarts the cursor
		// that SelectReadNext advances.
		byte[] data = new byte[4];
		int y = p.y + 1;
		data[0] = (byte) ((p.x >> 8) & 0xFF);
		data[1] = (byte) (p.x & 0xFF);
		data[2] = (byte) ((y >> 8) & 0xFF);
		data[3] = (byte) (y & 0xFF);
		readIndx = 0;
		if (DefaultLogManager.DO_LOGGING) {
			DefaultLogManager.log(3, "SelectRead: "
					+ p.x
					+ ", "
					+ y);
		}
		return data;
	}

	public byte[] SelectReadNext() {
		if (SelectedCells.isEmpty()) {
			conCon.synCan(11);
			return null;
		}
		readIndx++;
		// Past the last selected cell it signals 11 and returns null.
		if (readIndx > SelectedCells.size() - 1) {
			conCon.synCan(11);
			return null;
		}
		Point p = (Point) SelectedCells.get(readIndx);
		byte[] data = new byte[4];
		int y = p.y + 1;
		data[0] = (byte) ((p.x >> 8) & 0xFF);
		data[1] = (byte) (p.x & 0xFF);
		data[2] = (byte) ((y >> 8) & 0xFF);
		data[3] = (byte) (y & 0xFF);
		if (DefaultLogManager.DO_LOGGING) {
			DefaultLogManager.log(3, "SelectReadNext: "
					+ p.x
					+ ", "
					+ p.y);
		}
		return data;
	}

	@Override
	public void gotoGridCell(boolean edit) {
		if (!SelectedCells.isEmpty()) {
			int r;
			int c;
			ListSelectionModel rsm = getSelectionModel();
			ListSelectionModel csm = this.getColumnModel().getSelectionModel();
			if (rsm != null && csm != null) {
				// The selection-model anchors take precedence over the stored cell list. The row
				// is converted to 1-based for gotoCell.
				c = csm.getAnchorSelectionIndex();
				r = rsm.getAnchorSelectionIndex() + 1;
			} else {
				int lstSl = SelectedCells.size() - 1;
				Point p = (Point) SelectedCells.get(lstSl);
				c = p.x;
				r = p.y + 1;
			}
			gotoCell(c, r, edit);
		}
	}

	public final void clearEdit() {
		if (isEditing()) {
			TableCellEditor tce = getCellEditor(getEditingRow(), getEditingColumn());
			tce.stopCellEditing();
			doFocusRequest();
		}
	}

	public void gotoCell(boolean edit) {
		if (SelectedCells.isEmpty()) {
			clearEdit();
		} else {
			Point p = (Point) SelectedCells.get(0);
			gotoCell(p.x, p.y + 1, edit);
		}
	}

	public void gotoCell(int ncol, int nrow, boolean edit) {
		gotoCell(ncol, nrow, edit, 1, 1);
	}

	public void gotoCell(int ncol, int nrow, boolean edit, int forCols, int forRows) {
		if (ncol > getColumnCount() - 1 || nrow > getRowCount()) {
			conCon.synCan(60);
			return;
		}
		// Without edit, cells are appended to SelectedCells without clearing it. (0,0) selects
		// everything, column 0 selects a whole row, and row 0 selects a whole column.
		if (!edit) {
			int totCols = getColumnCount();
			int totRows = getRowCount();
			if (ncol == 0 && nrow == 0) {
				for (int y = 0; y <= totRows; y++) {
					for (int x = 0; x <= totCols; x++) {
						SelectedCells.add(new Point(x, y));
					}
				}
				tableChanged(new TableModelEvent(pvTM, 0, totRows - 1));
			} else if (ncol == 0) {
				// select the whole row
				nrow--;
				for (int x = 0; x <= totCols; x++) {
					SelectedCells.add(new Point(x, nrow));
				}
				tableChanged(new TableModelEvent(pvTM, nrow));
			} else if (nrow == 0) {
				for (int y = 0; y <= totRows - 1; y++) {
					SelectedCells.add(new Point(ncol, y));
				}
				tableChanged(new TableModelEvent(pvTM, 0, totRows - 1));
			} else {
				nrow--;
				// Fill selectedCells
				int colsToSelect = ncol + forCols;
				int rowsToSelect = nrow + forRows;
				// The block must fit in the table. ncol 3 with forCols 2 needs at least 5 columns.
				if (rowsToSelect > totRows || colsToSelect > totCols) {
					conCon.synCan(60);
					return;
				}
				for (int row_indx = nrow; row_indx < rowsToSelect; ++row_indx) {
					for (int col_indx = ncol; col_indx < colsToSelect; ++col_indx) {
						SelectedCells.add(new Point(col_indx, row_indx));
					}
					tableChanged(new TableModelEvent(pvTM, row_indx));
				}
			}
		} else {
			// In edit mode rows 0 and 1 both address the first row. Out-of-range targets return
			// silently after clearing the selection.
			if (nrow != 0) {
				nrow--;
			}
			clearSelection();
			if (nrow < 0 || ncol < 0) {
				return;
			}
			if (pvxRows == null || nrow > pvxRows.size() - 1) {
				return;
			}
			Vector vrow = (Vector) pvxRows.elementAt(nrow);
			if (vrow == null || ncol > vrow.size() - 1) {
				return;
			}
			pvxCellData pdo = (pvxCellData) vrow.elementAt(ncol);
			focusXEdit(ncol, nrow, pdo);
			SelectedCells.add(new Point(ncol, nrow));
			changeSelection(nrow, ncol, false, false);
		}
		// Stored 0-based, matching the points in SelectedCells.
		sel_row = nrow;
		sel_col = ncol;
	}

	public void loadXTxt(String txt, int col, int row) {
		// (0,0) loads the header and, when the text is not empty, the same text from row 1.
		if (col == 0 && row == 0) {
			clearSelection();
			row = -1;
			loadTxt(txt, row);
			if (!txt.equals("")) {
				loadTxt(txt, 1, col);
			}
			tableChanged(new TableModelEvent(pvTM));
			return;
		}
		if (col > getColumnCount() - 1) {
			if (getColumnCount() == 1) {
				int cols = JavXUtil.getOccur(txt, sep);
				// One format entry more than the counted occurrences, matching initTableCols(cols
				// + 1).
				StringBuffer buf = new StringBuffer("l5 ,");
				for (int x = 0; x < cols; x++) {
					buf.append("l5 ,");
				}
				setFormat(buf.toString());
				super.initTableCols(cols + 1);
				setUpMrgin();
				setSize();
				loadTxt("", -1, 1);
				loadTxt(txt, 1, 1);
				return;
			} else {
				AddRwCl(col, 0);
			}
		}
		// Rows beyond the current count are appended before loading.
		if (row > 1 && row > getRowCount()) {
			AddRwCl(0, row);
		}
		loadTxt(txt, row, col);
	}
}
