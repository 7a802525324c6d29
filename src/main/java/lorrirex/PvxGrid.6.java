package lorrirex;
import java.awt.Font;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;

import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

import util.DefaultLogManager;

@SuppressWarnings("rawtypes")
public class PvxGrid extends pvxTable {

//Public Variables...
public boolean pvxRead;
/**
 * Set by the join-columns and join-rows properties, including a join-columns value that is then
 * rejected.
 */
public boolean joinsUsed;
public boolean overLapUsed;
/**
 * Font applied by property 36; it must be set before that property is written.
 */
Font         	newFont	    =null;

//Private Variables grid prop stuff...
private static final HashMap  gridProps;

pvxDropBox comboBox;

/**
 *
 * Sets Grid property value preforming the following checks.
 * <ol>
 * <li>Checks to see if the property is a grid property.
 * <li>If so first tries to set it as a non-iterative property.
 * <li>Otherwise applies the property value iteratively to the addressed row, column or cell.
 * <li>Table properties are passed on to pvxTable.
 * </ol>
 *
 * @param propName property name.
 * @param writeValue property value as a string.
 * @param bNumeric whether the property value is numeric.
 *
 */
@Override
public void setPropVal(String propName, String writeValue, boolean bNumeric) {

	if (DefaultLogManager.DO_LOGGING) {
		// Example: ctlValue 4, property Title and text abc log as gridNum_4'Title$ = "abc".
		// Numeric values are logged without the $ and the quotes.
		String propToPrintName = "gridNum_" + ctlValue + '\'' + propName;
		String valueToPrint = writeValue;
		if (!bNumeric) {
			propToPrintName += "$";
			valueToPrint = '\"' + valueToPrint + '\"';
		}
		String toSndOut = propToPrintName + " = " + valueToPrint;
		DefaultLogManager.log(3, toSndOut);
	}

	// Trimming lets padded names match the maps. A null name skips the trim.
	if (propName != null)
		propName = propName.trim();

	//grid property set...
	if (gridProps.containsKey(propName)) {

		if(isLoading())
			updateMNEM_W(null);

		// Get an integer representing the property...
		int prop = ((Integer) gridProps.get(propName)).intValue();

		if (prop == 63 || prop == 61)
			DefaultLogManager.log(3, "Ignoring: " + propName);

		//If they return true that means that they have been dealt with and the
		//rest of the code in this function can be skipped.
		boolean wasHandled = doSetGridNonIterativeProperties(writeValue, bNumeric, prop);

		// Properties handled by the non-iterative handler never reach the per-cell loop.
		if(wasHandled)
			return;

		doSetGridCellIterativeProperties(writeValue, prop);
	}
	else if(tableProps.containsKey(propName)){
		super.setPropVal(propName, writeValue, bNumeric);
	}
	else {
		DefaultLogManager.log(3, "Property: " + propName + " not supported");
		// Unknown properties are reported through conCon with code 88 as well as logged.
		conCon.synCan(88, "Set unknown property: " + propName + "=" + writeValue);
	}

}//!!! end setPropVal

/**
 *
 * Sets Grid property value on  cells where these properties
 * have to be set iteratively.
 *
 *
 */
private void doSetGridCellIterativeProperties(String writeValue, int prop){

	boolean 	initCol = false;
	ImageIcon 	neIcn;
	boolean  upperVal;

	// Addressing works like this. p_row of -1 means every row, -2 means the column header, and 0
	// or more means that row. p_col of -1 means columns 1 to count-1, 0 means column 0 only, and 1
	// or more means that column. The column loop starts at 1, so the defaults of 1 row and 2
	// columns give exactly one pass. For example, p_row -1 over 4 rows with p_col -1 over 5
	// columns visits rows 0..3 by columns 1..4.
	int numRows = 1;
	int numCols = 2;

	if (p_row == -1) {
		numRows = getRowCount();
		// An empty grid still gets one pass, so the column default guarded by initCol is recorded
		// before any rows exist. The per-cell branches are skipped because pvxRows is empty.
		if (numRows < 1) numRows = 1;
		// initCol is only ever true for a whole-column address. Each case clears it after writing
		// the column default, so that default is written at most once per call.
		initCol = true;
	}
	if (p_col == -1) {
		numCols = getColumnCount();
	}

	for(int row_indx = 0; row_indx < numRows; row_indx ++){

		//The column header row is indicated by -2.
		//numRows is then reset so that only one loop is executed.
		int adj_row;
		if(p_row == -2){
			adj_row = p_row;
			// Any value of 1 or less stops the row loop after this single pass, because row_indx
			// becomes 1.
			numRows = -3;
		}
		else {
			adj_row = Math.max(p_row, row_indx);
		}

		for(int col_indx = 1; col_indx < numCols; col_indx ++){

			// For column index 0 numCols is reset so that only one loop iteration occurs.
			int adj_col;
			if(p_col == 0){
				adj_col = p_col;
				numCols = -1;
			}
			else {
				adj_col = Math.max(p_col, col_indx);
			}

			// Note:  This will effect both header and normal cells.
			// Depending on intended effect setting is done at a cell level or column level....

			switch(prop){

				case 3:
					// Column header title...
					if (adj_row == -2) {
						((pvxTable.ColumnData) tColumns.get(adj_col)).cTitle = writeValue;
						// JTable treats an event whose first row is -1
						// (TableModelEvent.HEADER_ROW) as a structure change, so the header is
						// rebuilt with the new title.
						tableChanged(new TableModelEvent(pvTM, -1));
						setSize();
						break;
					}

					// pvxRead is reset afterwards, so it is true only while setValueAt runs here.
					pvxRead = true;

					if(!pvxRows.isEmpty()){
						// The guard only checks that some rows exist. adj_row and adj_col must
						// still be in range, or elementAt throws ArrayIndexOutOfBoundsException.
						Vector rows = (Vector) pvxRows.elementAt(adj_row);
						pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);

						// Clear the combo box of a drop box cell...
						if (pdo.cellType == 7) {
							// The shared combo box is left holding one empty entry, and that entry
							// is selected.
							comboBox.removeAllItems();
							comboBox.addItem("");
							comboBox.setSelectedIndex(0);
						}
					}

					replace = false;
					setValueAt(writeValue, adj_row, adj_col);
					pvxRead = false;
					break;

				case 4:
					String alignVal = writeValue.toUpperCase(JavXUtil.local).trim();

					// Default is left Align...
					int align = JLabel.LEFT;

					// Codes 1, 4 and 7 mean right and 2, 5 and 8 mean center. Anything else,
					// including "L", "3" or a blank value, stays left.
					if (alignVal.equals("R") || alignVal.equals("TR") || alignVal.equals("BR") ||
					    alignVal.equals("1") || alignVal.equals("4") || alignVal.equals("7"))
						align = JLabel.RIGHT;
					else if (alignVal.equals("C") || alignVal.equals("TC") || alignVal.equals("BC") ||
					  alignVal.equals("2") || alignVal.equals("5") || alignVal.equals("8"))
						align = JLabel.CENTER;

					// Entire column property...
					if (p_row == -1) {
						((pvxTable.ColumnData) tColumns.get(adj_col)).cAlignment = align;
					}

					// Column header property
					else if (adj_row == -2) {
						((pvxTable.ColumnData) tColumns.get(adj_col)).hAlignment = align;
					}

					// Single Cell property...
					else {

						// Property set for each cell before rows created...
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).cAlignment = align;
							initCol = false;
						}

						// If row exists...
						if (!pvxRows.isEmpty()) {

							Vector rows = (Vector) pvxRows.elementAt(adj_row);

							// Alignment is stored in each cell for cell based prop set...
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.align = align;
						}
					}
					break;

				case 7:

					neIcn = null;

					//Regardless of cell property set or column property set extract image...
					if (writeValue != null && !writeValue.equals("")){
						neIcn = new ImageIcon(guiMngr.uniGetImage(writeValue, true, this));
					}

					if (adj_row == -2) {
						((pvxTable.ColumnData) tColumns.get(adj_col)).hIcon = neIcn;
						((pvxTable.ColumnData) tColumns.get(adj_col)).hIconName = writeValue;
					}

					else{
						// An empty name returns from the whole method, not just this case. An
						// empty value never clears a cell icon, and the remaining cells are not
						// visited.
						if (writeValue.equals("")) return;

						if (!pvxRows.isEmpty()) {

							//Retrieve the appropriate cell data object...
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.setIcon(neIcn);
							pdo.setIconName(writeValue);
						}

						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).cIcon = neIcn;
							((pvxTable.ColumnData) tColumns.get(adj_col)).cIconName = writeValue;
							initCol = false;
						}
					}
					break;

				case 8:
					// Get cellType value uppercase.
					writeValue = writeValue.toUpperCase(JavXUtil.local);

					//Only known cell types are applied, and not to the column header.
					if (cellTypeMap.containsKey(writeValue) && adj_row != -2) {

						int nwCellType = ((Integer) cellTypeMap.get(writeValue)).intValue();

						if (!pvxRows.isEmpty()) {

							// Retrieve the pvxCellData object for this cell...
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							int oldCellType = pdo.cellType;
							pdo.cellType = nwCellType;

							// If this cell type is a boolean type...
							if (nwCellType == 5) {
								// Worked example of the conversion to the boolean type: "" gives
								// false, "0" gives false, "abc" gives false, "12" gives true, and
								// "00" or "0.5" also give true, since only the exact string "0"
								// counts as zero. altStr keeps the text held before the
								// conversion.
								pdo.altStr = pdo.getValue().toString();

								// True only if value is a non-zero value starting with a digit
								if (	(pdo.altStr.equals(""))
									|| 	(pdo.altStr.equals("0"))
									|| 	(		!pdo.altStr.equals("") &&
												!Character.isDigit((pdo.altStr.charAt(0)))
											)
								) {
									pdo.setValue(new Boolean(false));
								} else {
									pdo.setValue(new Boolean(true));
								}
							}
							else if (oldCellType == 5) {
								// Leaving the boolean type restores the text saved in altStr when
								// the cell became boolean, not the current checkbox state.
								pdo.setValue(pdo.altStr);
							}
						} // !!! end if (!pvxRows.isEmpty())

						// Cell type is applied at the column level for a column based
						// property set.
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).cCellType = nwCellType;
							initCol = false;
						}
					}
					break;

				case 15:
					// A value of 0 unlocks the cell...
					int locked = Integer.parseInt(writeValue);
					boolean lockit;
					// lockit is stored into the unlocked field: 0 gives true and any other number
					// gives false. Non-numeric text throws NumberFormatException.
					if (locked == 0)
						lockit = true;
					else
						lockit = false;

					if (adj_row != -2) {
						if (!pvxRows.isEmpty()) {
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.unlocked = lockit;
						}

						// Property set for each cell before the grid rows have been created...
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).unlocked = lockit;
							initCol = false;
						}
					}
					break;

				case 17:
					float nwRwHeight = Float.parseFloat(writeValue);
					// The height is given in text lines. Example: 1.5 lines with fntHLine 16 gives
					// 24, plus the intercell spacing.
					int hite = (int)(nwRwHeight * fntHLine);
					hite += getIntercellSpacing().height;
					setRowHeightProp(adj_row, hite);
					// Row height does not depend on the column, so the rest of this row's columns
					// are skipped.
					col_indx = numCols;
					break;

				case 25:
					// Column header property
					if (adj_row == -2) {
						((pvxTable.ColumnData) tColumns.get(adj_col)).text = writeValue;
					}
					else {
						if (!pvxRows.isEmpty()) {
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.text = writeValue;
						}

						// Property set for each cell before the grid rows have been created...
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).initText = writeValue;
							initCol = false;
						}
					}
					break;

				case 36:
					// Column Header Font Set
					if (adj_row == -2) {
                        // The header branch writes the same cFont field as the column default
                        // below.
                        pvxTable.ColumnData colDta = (pvxTable.ColumnData) tColumns.get(adj_col);
                        // writeValue is not read for this property. The font applied is whatever
                        // newFont holds, so it must be prepared before this runs; it starts as
                        // null.
                        colDta.cFont = newFont;
						tableChanged(new TableModelEvent(pvTM, -1));
						setSize();
					}
					else {
						// Property set for each cell before the grid rows have been created...
						if (initCol) {
                            pvxTable.ColumnData colDta = (pvxTable.ColumnData) tColumns.get(adj_col);
                            colDta.cFont = newFont;
							initCol = false;
						}

						// Property set for existing grid rows
						if (!pvxRows.isEmpty()) {

							//Retrieve the appropriate cell data object...
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.font = newFont;
						}
					}
					break;

				case 48:
					// Column header tool tip
					if (adj_row == -2) {
						((pvxTable.ColumnData) tColumns.get(adj_col)).cTip = writeValue;
					}
					else {
						if (!pvxRows.isEmpty()) {
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.tip = writeValue;
						}

						// Property set for each cell before the grid rows have been created...
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).cTip = writeValue;
							initCol = false;
						}
					}
					break;

				case 50:
					// Only "true" in any case or "1" turns uppercase on. "yes" or "2" turn it off.
					if (writeValue.trim().toUpperCase().equals("TRUE") || writeValue.trim().equals("1")) {

						upperVal = true;
					}
					else {
						upperVal = false;
					}

					// Column Header property
					if (adj_row == -2) {
                        ((pvxTable.ColumnData) tColumns.get(adj_col)).cUppercase = upperVal;
					}
					// Single Cell property
					else {

						if (!pvxRows.isEmpty()) {

							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.uppercase = upperVal;
						}

						// Property set for each cell before the grid rows have been created...
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).cUppercase = upperVal;
							initCol = false;
						}
					}
					break;

				case 56:
					int wid = (int) Float.parseFloat(writeValue);
					setColumnWidthProp(adj_col, wid);
					// Width applies to the whole column, so the row loop ends once this row's
					// columns are done.
					row_indx = numRows;
					break;

				case 57:
					// The value is in pixels, truncated toward zero, with no intercell spacing
					// added.
					int rwHeight = (int)(Float.parseFloat(writeValue));
					setRowHeightProp(adj_row, rwHeight);
					col_indx = numCols;
					break;

				case 60:

					joinsUsed = true;

					int nCols = Integer.parseInt(writeValue);

					// If too many columns joined, exit...
					if (nCols+adj_col > columns) {
						// Example: with 5 columns, adj_col 3 and nCols 3 give 6, which is
						// rejected, while nCols 2 is accepted. Rejection returns from the whole
						// method, and joinsUsed has already been set.
						conCon.synCan(60);
						return;
					}
					// Column Header property
					if (adj_row == -2) {
						
						((pvxTable.ColumnData) tColumns.get(adj_col)).joinCols = nCols;
					}
					else{

						if (!pvxRows.isEmpty()) {

							// Get pvxCellData object for this cell
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.setJoinCols(nCols);

							//Process this to create the underlying editor components for
							//joined cells.
							if(nCols > 0)
								joinEditorColumns(rows, pdo, adj_row, adj_col, nCols);
							else if (pdo.getJoinRows() > 0)
								joinEditorRows(rows, pdo, adj_row, adj_col, pdo.getJoinRows());
						}

						// Property set for each cell before the grid rows have been created...
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).joinCols = nCols;
							initCol = false;
						}
					}
					break;

				case 61:
					// A blank value leaves everything unchanged. "DEFAULT" resets the color to
					// null. currentCellColor is overwritten even when the target is the header,
					// where nothing is stored.
					if (!writeValue.trim().equals("")) {

						if (writeValue.toUpperCase().equals("DEFAULT")) {
							currentCellColor = null;
						} else {
							currentCellColor = PvxGUIManager.getPvxColor(writeValue, true);
						}

						// Not applied to the column header...
						if (adj_row != -2) {
							if (!pvxRows.isEmpty()) {
								Vector rows = (Vector) pvxRows.elementAt(adj_row);
								pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
								pdo.bottomLeftTick = currentCellColor;
							}

							// Property set for each cell before the grid rows have been created...
							if (initCol) {
								((pvxTable.ColumnData) tColumns.get(adj_col)).bottomLeftTick = currentCellColor;
								initCol = false;
							}
						}
					}
					break;

				case 63:
					if (!writeValue.trim().equals("")) {

						if (writeValue.toUpperCase().equals("DEFAULT")) {
							currentCellColor = null;
						} else {
							currentCellColor = PvxGUIManager.getPvxColor(writeValue, true);
						}

						// Not applied to the column header...
						if (adj_row != -2) {
							if (!pvxRows.isEmpty()) {
								Vector rows = (Vector) pvxRows.elementAt(adj_row);
								pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
								pdo.topLeftTick = currentCellColor;
							}

							// Property set for each cell before the grid rows have been created...
							if (initCol) {
								((pvxTable.ColumnData) tColumns.get(adj_col)).topLeftTick = currentCellColor;
								initCol = false;
							}
						}
					}
					break;

				case 64: {
					int borderWid = Integer.parseInt(writeValue);
					if (adj_row != -2) {
						if (!pvxRows.isEmpty()) {
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.bottomBorder = borderWid;
						}
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).bottomBorder = borderWid;
							initCol = false;
						}
					}
					break;
				}

				case 65: {
					int borderWid = Integer.parseInt(writeValue);
					if (adj_row != -2) {
						if (!pvxRows.isEmpty()) {
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.topBorder = borderWid;
						}
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).topBorder = borderWid;
							initCol = false;
						}
					}
					break;
				}

				case 66: {
					int borderWid = Integer.parseInt(writeValue);
					if (adj_row != -2) {
						if (!pvxRows.isEmpty()) {
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.rightBorder = borderWid;
						}
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).rightBorder = borderWid;
							initCol = false;
						}
					}
					break;
				}

				case 67: {
					int borderWid = Integer.parseInt(writeValue);
					if (adj_row != -2) {
						if (!pvxRows.isEmpty()) {
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.leftBorder = borderWid;
						}
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).leftBorder = borderWid;
							initCol = false;
						}
					}
					break;
				}

				// Vertical Overlap Property
				case 70:

					joinsUsed = true;

					int nRows = Integer.parseInt(writeValue);

					// Column Header property
					if (adj_row == -2) {
						
						((pvxTable.ColumnData) tColumns.get(adj_col)).joinRows = nRows;

					}
					else {
						if (!pvxRows.isEmpty()) {

							// Get pvxCellData object for this cell
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.setJoinRows(nRows);

							//It is tricky to manipulate swing editor components so that they
							//look joined, here we take what are the effect underlying pieces and pass the
							//responsibilty onto joinEditorRows or joinEditorColumns
							if (nRows > 0)
								joinEditorRows(rows, pdo, adj_row, adj_col, nRows);
							else if (pdo.getJoinCols() > 0)
								joinEditorColumns(rows, pdo, adj_row, adj_col, pdo.getJoinCols());

						}
						// Property set for each cell before the grid rows have been created...
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).joinRows = nRows;
							initCol = false;
						}
					}
					
					
					break;

				case 71:
					overLapUsed = true;

					int overLap = Integer.parseInt(writeValue);

					// Column Header property
					if (adj_row == -2) {
						((pvxTable.ColumnData) tColumns.get(adj_col)).overLapEnabled = overLap;
					}
					else {
						if (!pvxRows.isEmpty()) {
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.overLapEnabled = overLap;
						}
						// Property set for each cell before the grid rows have been created...
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).overLapEnabled = overLap;
							initCol = false;
						}
					}
					break;

				case 74:
					// Not applied to the column header; a blank format clears it...
					if (adj_row != -2) {
						// A blank format becomes null, so the stored format is cleared.
						if (writeValue != null && writeValue.trim().equals(""))
							writeValue = null;

						if (!pvxRows.isEmpty()) {
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.setCellFmt(writeValue);
						}
						// Property set for each cell before the grid rows have been created...
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).cCellFmt = writeValue;
							initCol = false;
						}
					}
					break;

				case 80:
					// Column Header property
					if (adj_row == -2) {
						((pvxTable.ColumnData) tColumns.get(adj_col)).cTbl = writeValue;
					}
					else {
						if (!pvxRows.isEmpty()) {
							Vector rows = (Vector) pvxRows.elementAt(adj_row);
							pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
							pdo.tbl = writeValue;
						}
						// Property set for each cell before the grid rows have been created...
						if (initCol) {
							((pvxTable.ColumnData) tColumns.get(adj_col)).cTbl = writeValue;
							initCol = false;
						}
					}
					break;

				default:
					break;

			}
		}
	}
}

}
