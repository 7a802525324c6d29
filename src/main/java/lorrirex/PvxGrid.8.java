package lorrirex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import mirilia.JavXUtil;

public class PvxGrid extends pvxTable {
    ArrayList SelectedCells;
    ArrayList changedCells;
    public boolean pvxRead;
    public boolean ctlSnt;
    public boolean joinsUsed;
    public boolean overLapUsed;
    public int autoSequColmn;
    public int sel_row;
    public int sel_col;
    public int ed_row;
    public int ed_col;
    public int droppedOnCol_N;
    public int tickPix;
    public int tickPerUnt;
    boolean focusInitDone;
    public Color getXColour(boolean bg) {
        int cl;
        // A negative column falls back to column 0. A negative row has no cell, so grey is used.
        if (p_col < 0) {
            cl = 0;
        } else {
            cl = p_col;
        }
        if (p_row < 0) {
            return Color.gray;
        } else {
            Vector row = (Vector) pvxRows.elementAt(p_row);
            pvxTable.pvxCellData pdo =
                    (pvxTable.pvxCellData) row.elementAt(cl);
            if (bg) {
                return pdo.backGround;
            }
            return pdo.forGround;
        }
    }

    @Override
    public void setSize() {
        TableColumnModel colModel = getColumnModel();
        // The loop is bounded by both the declared column count and the model's, so neither list
        // is indexed past its end.
        for (int colIndx = 0;
                colIndx < columns && colIndx < colModel.getColumnCount();
                colIndx++) {
            TableColumn tc = (TableColumn) colModel.getColumn(colIndx);
            (tc).setHeaderRenderer(headRenderer);
            int wid = ((pvxTable.ColumnData) tColumns.get(colIndx)).cWidth;
            // A zero width also sets minimum and current width to 0, which hides the column. Other
            // widths keep a minimum of 1 so the user cannot shrink the column to nothing.
            if (wid == 0) {
                tc.setMinWidth(wid);
                tc.setPreferredWidth(wid);
                tc.setWidth(wid); }
            else {
                tc.setMinWidth(1);
                tc.setPreferredWidth(wid);
            }
        }
        if (JavXUtil.is6D) {
            setIntercellSpacing(new Dimension(2, 2));
        }
    }

    Font newFont = null;
    public void setNewCellFont(Font font) {
        newFont = font;
        setPropVal("FONT", "", false);
    }

    public String retrieveCellTypeString(int cllType) {

        String retStr = "";
        // Codes without a name give an empty string.
        switch (cllType) {
            case 1:
                retStr = "NORMAL";
                break;
            case 2:
                retStr = "MULTI_LINE";
                break;
            case 3:
                retStr = "ELLIPSIS";
                break;
            case 4:
                retStr = "BUTTON";
                break;
            case 5:
                retStr = "CHECKBOX";
                break;
            case 7:
                retStr = "DROPBOX";
                break;
            case 8:
                retStr = "DROPBOXHIDEBTN";
                break;
            case 12:
                retStr = "LOOKUP";
                break;
            case 13:
                retStr = "LOOKUPHIDEBTN";
                break;
            case 34:
                retStr = "QUERY";
                break;
            case 35:
                retStr = "QUERYHIDEBTN";
                break;
            default:
                break;
        }
        return retStr;
    }
    /**
     * Only 0, 2 and 4 are mapped; other values give an empty string.
     */
    public String retrieveAlignFromMap(int align, boolean bNumeric) {
        String retStr = "";
        if (bNumeric) {
            switch (align) {
                case 0:
                    retStr = "5";
                    break;
                case 2:
                    retStr = "6";
                    break;
                case 4:
                    retStr = "4";
                default:
                    break;
            }
        } else {
            switch (align) {
                case 0:
                    retStr = "C";
                    break;
                case 2:
                    retStr = "L";
                    break;
                case 4:
                    retStr = "R"; default:
                    break;
            }
        }
        return retStr;
    }
    public static String prepFormat(String format) {
        format = format.trim();
        StringTokenizer toke = new StringTokenizer(format, ", ");
        int tokeCt = toke.countTokens();
        StringBuffer nwFmt = new StringBuffer();
        for (int tkindx = 0; tkindx < tokeCt; tkindx++) {
            // Tokens are split on commas and spaces. A token with '[' but no ']' after it takes
            // the following tokens, joined by single spaces, until the bracket closes. For
            // example, "A, B[1 2]" gives "A,B[1 2],". An unclosed '[' runs out of tokens, and
            // nextToken then throws NoSuchElementException.
            String tmpArg = toke.nextToken().toString();
            // keep bracketed arguments together, even when they contain separators
            while (tmpArg.indexOf('[') > tmpArg.indexOf(']')) {
                tmpArg += " " + toke.nextToken().toString();
                // Tokens consumed here are also counted, so the loop stops at countTokens.
                tkindx++;
            }
            nwFmt.append(tmpArg.trim());
            nwFmt.append(',');
        }
        return nwFmt.toString();
    }

    @Override
    public void setDroppedOn(Point location) {
        droppedOnCol_N = columnAtPoint(location);
        // Column 0 is reported as -1, the same value columnAtPoint gives for a point outside every
        // column.
        if (droppedOnCol_N == 0) {
            droppedOnCol_N = -1;
        }
        super.setDroppedOn(location);
    }

    @Override
    public void gaindFocus() {
        if (focusInitDone) {
            return;
        }
        changedCells.clear();
        SelectedCells.clear();
        ed_col = 0;
        ed_row = 0;
        sel_col = 0;
        sel_row = 0;
        focusInitDone = false;
    }
    @Override
    public void lostFocus() {
        // A signalOnExit above 1 replaces the default lost-focus handling.
        if (signalOnExit > 1) {
            handleSignalOnExit(true);
        } else {
            super.lostFocus();
        }
    }
    private void prepCellSelectionForRead() {
        int c = getEditingColumn();
        int r = getEditingRow();
        // The editing cell takes priority; the selected cell is used only when no edit is active.
        if (!isEditing()) {
            c = sel_col;
            r = sel_row;
        }
        // The current cell is recorded only when no change is recorded yet.
        if (changedCells.isEmpty()) {
            changedCells.add(new Point(c, r));
        }
    }
    public void notitfyCtlObserver(int val) {
        getFocusSubject().notifyCtlEventObservers(val);
    }
    @Override
    public String getToolTipText(MouseEvent evt) {
        Point p = evt.getPoint();
        int x = columnAtPoint(p);
        int y = rowAtPoint(p);
        String retVal = null;
        if (evt.getSource() instanceof JTableHeader) {
            retVal = ((pvxTable.ColumnData) tColumns.get(x)).cTip;
        } else {
            if (y < pvxRows.size()) {
                Vector rows = (Vector) pvxRows.elementAt(y);
                if (x < rows.size()) {
                    pvxTable.pvxCellData pdo =
                            (pvxTable.pvxCellData) rows.elementAt(x);
                    retVal = pdo.tip;
                }
            }
        }
        if (JavXUtil.SHOWCTLS) {
            retVal = ctlValue + " " + retVal;
        }
        return retVal;
    }
    // draw tick pixels on header
    public class SwingTickPixelTableHeaderUI extends BasicTableHeaderUI {
        @Override
        public void paint(Graphics g, JComponent c) {
            super.paint(g, c);

            // stretch the header to fill the table width
            if (getWidth() > header.getWidth()) {
                Dimension dim = new Dimension(getWidth(), header.getHeight());
                header.setPreferredSize(dim);
                header.setSize(dim);
            }
            // Tick Pixels on header
            if (tickPix > 0) {
                TableColumn tc = getColumnModel().getColumn(0);
                int widOfRowHeader = tc.getWidth();
                // One tick per tickPix pixels to the right of column 0. For example, with a header
                // 500 wide, column 0 50 wide and tickPix 10, there are 45 ticks at x = 50, 60 …
                // 490.
                int numLines = (header.getWidth() - widOfRowHeader) / tickPix;
                int hdrH = header.getHeight();
                int offset = hdrH / 2;
                Color clr = g.getColor();
                g.setColor(Color.BLACK);
                int tPerCtr = 0;
                int countDwn = 0;
                for (int x = 0; x < numLines; x++) {
                    int xcr = x * tickPix;
                    xcr += widOfRowHeader;
                    g.drawLine(xcr, hdrH - offset, xcr, hdrH);
                    // Every tickPerUnt-th tick is a taller unit tick, labelled from 1 on; the
                    // first unit gets no label. When tickPerUnt is even, the half-unit tick is
                    // tall as well. With tickPerUnt 4, ticks 0, 2 and 4 are tall and tick 4 reads
                    // "1".
                    if (tickPerUnt > 0) {
                        if (countDwn == 0) {
                            // With a header 20 high, the short tick runs from y 10 to 20 and the
                            // tall one from 5 to 20.
                            g.drawLine(xcr, hdrH - (offset + offset / 2), xcr,
                                    hdrH);
                            if (tPerCtr > 0) {
                                g.drawString(tPerCtr + "", xcr, hdrH / 2 + 1);
                            }
                            countDwn = tickPerUnt - 1;
                            tPerCtr++;
                        } else {
                            if ((tickPerUnt % 2 == 0) &&
                                (countDwn == tickPerUnt / 2)) {
                                g.drawLine(xcr, hdrH - (offset + offset / 2),
                                           xcr, hdrH);
                            }
                            countDwn--;
                        }
                    }
                }
                g.setColor(clr);
            }
        }
    }
    // joins and overlaps
    public class SwingMCTableUI extends BasicTableUI {
        ArrayList joinedRows = new ArrayList();
        @Override
        public void paint(Graphics g, JComponent c) {
            if (joinsUsed) {
                int lastIndex = table.getRowCount() - 1;
                int index;
                for (index = 0; index <= lastIndex; index++) {
                    paintRow(g, index);
                }
                // joinedRows holds one paint pass only. If a pass finds no join, joins are
                // switched off and later paints take the cheaper paths.
                if (joinedRows.isEmpty()) {
                    joinsUsed = false;
                } else {
                    joinedRows.clear();
                }
            } else if (overLapUsed) {
                Rectangle oldClipBounds = g.getClipBounds();
                Rectangle clipBounds = new Rectangle(oldClipBounds);
                int tableWidth = table.getColumnModel().getTotalColumnWidth();
                // Clipping to the total column width keeps overlapping cell content from being
                // painted past the last column.
                clipBounds.width = Math.min(clipBounds.width, tableWidth);
                g.setClip(clipBounds);
                int firstIndex = table.rowAtPoint(new Point(clipBounds.x,
                        clipBounds.y));
                Rectangle visRect = table.getVisibleRect();
                int lastIndex = table.rowAtPoint(new Point((int)
                        visRect.getWidth(),
                        clipBounds.y +
                        (int) visRect.getHeight()));
                // rowAtPoint returns -1 outside the rows. So a first row below 1 starts at 0, and
                // a last row below 1 falls back to the final row.
                if (firstIndex < 1) {
                    firstIndex = 0;
                }
                if (lastIndex < 1) {
                    lastIndex = table.getRowCount() - 1;
                }
                Rectangle rowRect = new Rectangle(0, 0, tableWidth,
                        table.getRowHeight() +
                        table.getRowMargin());

                rowRect.y = firstIndex * rowRect.height;
                for (int index = firstIndex; index <= lastIndex; index++) {
                    paintRow(g, index);
                    rowRect.y += rowRect.height;
                }
                g.setClip(oldClipBounds);
            } else {
                super.paint(g, c);
            }
            // Tick Pixels on columns
            if (tickPix > 0) {
                Color clr = g.getColor();
                g.setColor(Color.BLACK);
                TableColumn tc = getColumnModel().getColumn(0);
                int widOfRowHeader = tc.getWidth();
                int numLines = table.getHeight();
                int tPerCtr = 0;
                int countDwn = 0;
                for (int x = 0; x < numLines; x++) {
                    int ycr = x * tickPix;
                    // The ticks are drawn on the right part of column 0: short ones take the last
                    // third of its width, tall ones half as much again.
                    int offset = widOfRowHeader / 3;
                    g.drawLine(widOfRowHeader - offset, ycr, widOfRowHeader,
                               ycr);
                    if (tickPerUnt > 0) {
                        if (countDwn == 0) {
                            g.drawLine(widOfRowHeader - (offset + offset / 2),
                                       ycr, widOfRowHeader, ycr);

                            // Unlike the header, the row ticks are labelled from 0.
                            g.drawString(tPerCtr++ + "",
                                         widOfRowHeader - (offset * 2), ycr);
                            countDwn = tickPerUnt - 1;
                        } else {
                            if ((tickPerUnt % 2 == 0) &&
                                (countDwn == tickPerUnt / 2)) {
                                g.drawLine(widOfRowHeader -
                                           (offset + offset / 2), ycr,
                                           widOfRowHeader, ycr);
                            }
                            countDwn--;
                        }
                    }
                }
                g.setColor(clr);
            }
        }
        private void paintRow(Graphics g, int row) {
            int numColumns = table.getColumnCount();
            for (int column = 0; column < numColumns; column++) {
                Rectangle cellRect = table.getCellRect(row, column, true);
                paintCell(g, cellRect, row, column);
            }
        }

        private void paintCell(Graphics g, Rectangle cellRect, int row,
                               int column) {
            int spacingHeight = table.getRowMargin();
            int spacingWidth = table.getColumnModel().getColumnMargin();
            Vector tblrow = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo =
                    (pvxTable.pvxCellData) tblrow.elementAt(column);
            if (pdo.getJoinCols() > 0 && pdo.getJoinRows() > 0) {
                int wid = 0;
                // joinColumns gets wid by value, so joinRows still receives 0. It then takes the
                // summed width that joinColumns already wrote into cellRect, which gives a block
                // that is several columns wide and several rows high.
                joinColumns(cellRect, row, column, spacingHeight, spacingWidth,
                            tblrow, pdo, wid);
                joinRows(cellRect, row, column, spacingHeight, spacingWidth,
                         pdo, wid);

                int joinrs = pdo.getJoinRows();
                int joincols = pdo.getJoinCols();
                int rowsze = pvxRows.size();
                int colsze = tblrow.size();
                // Only the interior of the block is registered here; the first row and first
                // column were added by the two join calls. The whole block must fit inside the
                // table, otherwise nothing is added.
                for (int y = (row + 1); y < joinrs + row && joinrs + row <=
                     rowsze; y++) {
                    for (int x = (column + 1); x < joincols + column &&
                         joincols + column <= colsze; x++) {
                        Point xy = new Point(x, y);
                        joinedRows.add(xy);
                    }
                }

            } else if (pdo.getJoinCols() > 0) {
                int wid = 0;
                joinColumns(cellRect, row, column, spacingHeight, spacingWidth,
                            tblrow, pdo, wid);
            } else if (pdo.getJoinRows() > 0) {
                int wid = 0;
                joinRows(cellRect, row, column, spacingHeight, spacingWidth,
                         pdo, wid);
            }

            // cells covered by a join are not painted themselves
            if (!joinedRows.isEmpty()) {
                Iterator jrit = joinedRows.iterator();
                while (jrit.hasNext()) {
                    Point jrp = (Point) jrit.next();
                    if ((jrp.x == column) && (jrp.y == row)) {
                        return;
                    }
                }
            }
            Color c;
            if (JavXUtil.is6D) {
                c = Color.white;
            } else {
                c = table.getGridColor();
            }
            g.setColor(c);
            // The grid line sits inside the cell rectangle; it is white when is6D is set.
            g.drawRect(cellRect.x, cellRect.y, cellRect.width - 1,
                       cellRect.height - 1);
            // The content area is inset by half the spacing on each side.
            cellRect.setBounds(cellRect.x + spacingWidth / 2,
                               cellRect.y + spacingHeight / 2,
                               cellRect.width - spacingWidth,
                               cellRect.height - spacingHeight);

            if (table.isEditing() && table.getEditingRow() == row
                && table.getEditingColumn() == column) {
                int noPaintCol;
                // An overlapping cell's editor runs from the cell's left edge to the table's full
                // width.
                if (pdo.overLapEnabled > 0) {
                    noPaintCol = pdo.overLapEnabled;
                    Component component = table.getEditorComponent();
                    component.setBounds(cellRect.x, cellRect.y, table.getWidth(),
                                        cellRect.height);
                    component.validate();
                } else {
                    Component component = table.getEditorComponent();
                    component.setBounds(cellRect);
                    component.validate();
                }
            } else {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                Component component = table.prepareRenderer(renderer, row, column);
                // The renderer is parented in rendererPane before painting, as BasicTableUI does.
                if (component.getParent() == null) {
                    rendererPane.add(component);
                }
                rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y
                                            ,
                                            cellRect.width, cellRect.height, true);
            }

            if (pdo.bottomLeftTick != null)  {
                g.setColor(pdo.bottomLeftTick);
                Graphics2D g2D = (Graphics2D) g;
                int xc = cellRect.x + spacingWidth / 2;
                int yc = ((cellRect.y + spacingHeight / 2) + cellRect.height);
                // The corner triangles have legs half the cell height long.
                int tickSze = cellRect.height / 2;
                int[] xp = {
                        xc, xc, (xc + tickSze)};
                int[] yp = {
                        yc, (yc - tickSze), yc};
                Polygon btmPly = new Polygon(xp, yp, xp.length);
                g2D.fillPolygon(btmPly);
                g.setColor(c);
            }
            if (pdo.topLeftTick != null)  {
                g.setColor(pdo.topLeftTick);
                Graphics2D g2D = (Graphics2D) g;
                int xc = cellRect.x + spacingWidth / 2;
                int yc = (cellRect.y + spacingHeight / 2)   ;
                int tickSze = cellRect.height / 2;
                int[] xp = {
                        xc, xc, (xc + tickSze)};
                int[] yp = {
                        yc, (yc + tickSze), yc};
                Polygon btmPly = new Polygon(xp, yp, xp.length);
                g2D.fillPolygon(btmPly);
            }
            g.setColor(Color.BLACK);
            // Borders are filled inside the cell edge and are as many pixels thick as the value
            // gives.
            if (pdo.bottomBorder > 0) {
                int recY = (cellRect.y + cellRect.height) - pdo.bottomBorder;
                g.fillRect(cellRect.x, recY, cellRect.width, pdo.bottomBorder);
            }
            if (pdo.topBorder > 0) {
                g.fillRect(cellRect.x, cellRect.y, cellRect.width,
                           pdo.topBorder);
            }
            if (pdo.rightBorder > 0) {
                int recX = (cellRect.x + cellRect.width) - pdo.rightBorder;
                g.fillRect(recX, cellRect.y, pdo.rightBorder, cellRect.height);
            }
            if (pdo.leftBorder > 0) {
                g.fillRect(cellRect.x, cellRect.y, pdo.leftBorder,
                           cellRect.height);
            }
            g.setColor(c);
        }
        private void joinRows(Rectangle cellRect, int row, int column,
                              int spacingHeight, int spacingWidth,
                              pvxTable.pvxCellData pdo, int wid) {
            int joinrs = pdo.getJoinRows();
            int joinheight = 0;
            int nRows = pvxRows.size();

            // The join applies only when every spanned row exists. For example, row 2 with three
            // joined rows needs at least 5 rows, and then rows 3 and 4 are marked as covered.
            if (nRows >= (joinrs + row)) {
                for (int y = row; y < joinrs + row; y++) {
                    joinheight += table.getRowHeight(y);
                    if (y != row) {
                        Point xy = new Point(column, y);
                        joinedRows.add(xy);
                    }
                }
                if (wid == 0) {
                    wid = cellRect.width;
                }
                cellRect.setBounds(cellRect.x + spacingWidth / 2,
                                   cellRect.y + spacingHeight / 2,
                                   wid, joinheight);
            }

        } // end of joinRows()



        private void joinColumns(Rectangle cellRect, int row, int column,
                                 int spacingHeight, int spacingWidth,
                                 Vector tblrow, pvxTable.pvxCellData pdo,
                                 int wid) {
            int noPaintCol = pdo.getJoinCols();
            int tblRwSize = tblrow.size();
            // The width is the sum of each spanned cell's cWidth and stops at the end of the row.
            // For example, a join of 3 from column 1 over widths 40, 30 and 20 gives 90, and
            // columns 2 and 3 are marked as covered.
            for (int x = 0; x < noPaintCol && x + column < tblRwSize; x++) {
                pvxTable.pvxCellData curpdo =
                        (pvxTable.pvxCellData) tblrow.elementAt(x + column);
                wid += curpdo.cWidth;
                if (x != 0) {
                    Point xy = new Point(x + column, row);
                    joinedRows.add(xy);
                }
            }
            cellRect.setBounds(cellRect.x + spacingWidth / 2, cellRect.y +
                               spacingHeight / 2, wid, cellRect.height);
        } // end of joinColumns()
    }


    /**************************************************************
     * joins and overlaps
     **************************************************************/
    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        // a joined cell is edited through its parent cell
        if (joinsUsed) {
            Vector rows = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo =
                    (pvxTable.pvxCellData) rows.elementAt(column);

            // A parent row of -1 means the cell is not covered by a join. Otherwise the edit goes
            // to the cell that owns the join.
            if (pdo.getParentRow() > -1) {
                return super.editCellAt(pdo.getParentRow(), pdo.getParentColumn()
                                        , e);
            }
        }

        return super.editCellAt(row, column, e);
    }
    @Override
    public boolean editCellAt(int row, int column) {
        // a joined cell is edited through its parent cell
        if (joinsUsed) {
            Vector rows = (Vector) pvxRows.elementAt(row);
            pvxTable.pvxCellData pdo =
                    (pvxTable.pvxCellData) rows.elementAt(column);
            if (pdo.getParentRow() > -1) {
                return super.editCellAt(pdo.getParentRow(), pdo.getParentColumn());
            }
        }
        return super.editCellAt(row, column);
    }
    @Override
    public void setVisible(boolean flag) {
        super.setVisible(flag);
    }
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (autoSequColmn != 0) {
            int trueColumnNumb = autoSequColmn;
            // 0 switches auto-numbering off, so column 0 is selected with -1.
            if (trueColumnNumb == -1) {
                trueColumnNumb = 0;
            }
            if (trueColumnNumb == column) {
                if (value instanceof pvxTable.pvxCellData) {
                    pvxTable.pvxCellData pdo =
                            (pvxTable.pvxCellData) value;
                    // The sequence column always holds the 1-based row number, whatever value was
                    // passed in.
                    pdo.setValue(row + 1);
                } else {
                    value = row + 1;
                }
            }
        }
        int curCols = getColumnCount() - 1;
        // Writing past the last column grows the column set first.
        if (curCols < column) {
            addXColumns(column + 1);
        }
        super.setValueAt(value, row, column);
    }
    private void doEventNotification() {
        // While pvxRead is set, edits are neither signalled nor recorded as changed.
        if (!pvxRead) {
            notitfyCtlObserver(ctlValue);
            if (auto) {
                ctlSnt = true;
            }
            addToChangedCells(new Point(ed_col, ed_row));
        }
    }
    /**
     * Points hold the column in x and the row in y. A cell is listed once, however often it
     * changes.
     */
    protected void addToChangedCells(Point cellPoint) {
        if (!changedCells.isEmpty()) {
            Iterator iterator = changedCells.iterator();
            Point cellP;
            while (iterator.hasNext()) {
                cellP = (Point) iterator.next();
                if (cellP.x == cellPoint.x && cellP.y == cellPoint.y) {
                    return;
                }
            }
        }
        changedCells.add(cellPoint);
    }
}
