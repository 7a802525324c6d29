package lorrirex;
import Formatter.FormatterUtil;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.table.JTableHeader;
import javax.swing.text.DefaultFormatter;

import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

public class PvxGrid extends pvxTable {

  ArrayList SelectedCells;
  public int autoSequColmn;
  public int readIndx;
  public int entermode;
  public int ed_row;
  public int ed_col;
  public int menuRow;
  public int menuCol;
  public int droppedOnCol_N;
  public int draggedFromCol_N;
  public int draggedFromRow_N;
  public int tickPix;
  public int tickPerUnt;
  public int skipLockedCells = 1;
  int tabmode;
  private static final HashMap gridProps;
  private int rszbl = 1;
  private int autoTrack;
  private int multiSelect = 1;
  private int impliedDecimal;
  private int lockedColmns;

  /**
   * Reads a grid property by name and returns its current value as text.
   */
  public String doGetPropVal(String propName, boolean bNumeric) {
    String retStr = "";
    int adj_col = getAdjustColumnValue();
    if (propName != null) {
      propName = propName.trim();
    }

    if (gridProps.containsKey(propName)) {
      if (isLoading()) {
        updateMNEM_W(null);
      }
      int prop = (Integer) gridProps.get(propName);

      switch (prop) {
        case 1: {
          retStr = retStr + (p_row + 1);
          break;
        }
        case 3: {
          if (p_row == -2) {
            retStr = ((ColumnData) tColumns.get(adj_col)).cTitle;
          }
          else if (p_row == -1) {
            retStr = ((ColumnData) tColumns.get(adj_col)).cTitle;
          }
          else {

            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            retStr = pdo.toString();
            DefaultFormatter formatter = pdo.getMaskFormatter();
            if(formatter != null) {//if mask has formatter prepare formated value as String
            	Object objValue = FormatterUtil.getValueForFormatter(formatter, retStr);
            	retStr = FormatterUtil.getStringVal(formatter, retStr,objValue);
            }
          }
          break;
        }
        case 4: {
          int algn;
          if (p_row == -1) {
            algn = ((ColumnData) tColumns.get(adj_col)).cAlignment;
          }
          else if (p_row == -2) {
            algn = ((ColumnData) tColumns.get(adj_col)).hAlignment;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            algn = pdo.align;
          }
          retStr = retrieveAlignFromMap(algn, bNumeric);
          break;
        }
        case 7: {
          if (p_row == -2) {
            retStr = ((ColumnData) tColumns.get(adj_col)).hIconName;
          }
          else if (p_row == -1) {
            retStr = ((ColumnData) tColumns.get(adj_col)).cIconName;
          }
          else {

            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            retStr = pdo.getIconName();
          }
          break;
        }
        case 8: {
          if (p_row == -2) {
            break;
          }
          int cllType;
          if (p_row == -1) {
            cllType = ((ColumnData) tColumns.get(adj_col)).cCellType;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            cllType = pdo.cellType;
          }
          retStr = retrieveCellTypeString(cllType);
          break;
        }
        case 9: {
          retStr = "" + (getColumnCount() - 1);
          break;
        }
        case 11: {
          // get p.x from the currently selected cell.
          int crcol = 1;
          if (!SelectedCells.isEmpty()) {
            Point p = (Point) (SelectedCells.get(SelectedCells.size() - 1));
            crcol = p.x;
          }
          else {
            crcol = ed_col;
          }
          if (bNumeric) {
            retStr = "" + crcol;
          }
          else {
            if (crcol < 0) {
              crcol = 0;
            }
            if (crcol >= getColumnCount()) {
              crcol = getColumnCount() - 1;
            }
            ColumnData cd = (ColumnData) tColumns.get(crcol);
            retStr = getHeaderTextValue(cd);
          }
          break;
        }
        case 12: {
          // get p.y from the currently selected cell.
          int crrow = 1;
          if (!SelectedCells.isEmpty()) {
            Point p = (Point) (SelectedCells.get(0));
            crrow = p.y + 1;
          }
          else {
            crrow = ed_row + 1;
          }
          retStr = "" + crrow;
          break;
        }
        case 13: {
          if (getShowHorizontalLines()) {
            retStr = "1";
          }
          else {
            retStr = "0";
          }
          break;
        }
        case 15: {
          if (p_row == -2) {
            break;
          }
          boolean unlocked;
          if (p_row == -1) {
            unlocked = ((ColumnData) tColumns.get(adj_col)).unlocked;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            unlocked = pdo.unlocked;
          }
          if (unlocked) {
            retStr = "0";
          }
          else {
            retStr = "1";
          }
          break;
        }
        case 16: {
          retStr = "" + rszbl;
          break;
        }
        case 17: {
          int hite;
          if (p_row == -2) {
            JTableHeader head = getTableHeader();
            hite = head.getHeight();
          }
          else if (p_row == -1) {
            hite = ((ColumnData) tColumns.get(adj_col)).cHeight;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            hite = pdo.cHeight;
          }
          int ggg = getIntercellSpacing().height;
          hite = hite - ggg;
          float rwht = (float) hite / fntHLine;
          retStr = "" + rwht;
          break;
        }
        case 18: {
          retStr = retStr + getRowCount();
          break;
        }
        case 19: {
          retStr = "" + SelectedCells.size();
          break;
        }
        case 21: {
          retStr = "" + readIndx;
          break;
        }
        case 22: {
          retStr = "" + sep;
          break;
        }
        case 23: {
          retStr =
                  "Normal,Multi_line,Ellipsis,CheckBox,CheckBoxRaised,CheckBoxRecessed,"
                  + "CheckMark,CheckMarkRaised,CheckMarkRecessed,DropBox,"
                  + "DropBoxHideBtn,Lookup,Button,Query,QueryHideBtn,";
          break;
        }
        case 24: {
          if (getTableHeader().getReorderingAllowed()) {
            retStr = "1";
          }
          else {
            retStr = "0";
          }
          break;
        }
        case 25: {
          if (p_row == -2) {
            retStr = ((ColumnData) tColumns.get(adj_col)).text;
          }
          else if (p_row == -1) {
            retStr = ((ColumnData) tColumns.get(adj_col)).text;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);

            retStr = pdo.text;
          }
          break;
        }
        case 26:
          retStr = getRowData(p_row);
          break;
        case 27: {
          if (SelectedCells.isEmpty()) {
            conCon.synCan(11);
            return "";
          }
          if (readIndx > (SelectedCells.size() - 1)) {
            conCon.synCan(11);
            return "";
          }
          prepCellSelectionForRead();
          Point p = (Point) (SelectedCells.get(readIndx));
          int py = p.y;
          if (py == -2) {
            py = -1;
          }
          else {
            ++py;
          }
          retStr = "" + py;
          break;
        }
        case 28: {
          retStr = "" + signalOnExit;
          break;
        }
        case 29: {
          retStr = retStr + tabmode;
          break;
        }
        case 30: {
          retStr = "" + cellHiLight;
          break;
        }
        case 31: {
          boolean cellSelectEn = getCellSelectionEnabled();
          if (cellSelectEn) {
            retStr = "0";
          }
          else {
            retStr = "1";
          }
          break;
        }
        case 32: {
          boolean reszAllowed = getTableHeader().getResizingAllowed();
          if (reszAllowed) {
            retStr = "0";
          }
          else {
            retStr = "1";
          }
          break;
        }
        case 33: {
          retStr = "" + getToolTipText();
          break;
        }
        case 34: {
          int dc;
          if (draggedFromCol_N == 0) {
            dc = -1;
          }
          else {
            dc = draggedFromCol_N;
          }
          retStr = "" + dc;
          break;
        }
        case 35: {
          retStr = retStr + entermode;
          break;
        }
        case 37: {
          StringBuffer bfr = new StringBuffer();
          ColumnData cd;
          int cls = tColumns.size();
          for (int x = 1; x < cls; ++x) {
            cd = (ColumnData) tColumns.get(x);
            String clName = getHeaderTextValue(cd);
            if (clName == null || clName.equals("")) {
              clName = "#" + x;
            }
            bfr.append(clName);
            bfr.append(sep);
          }
          retStr = bfr.toString();
          break;
        }
        case 38: {
          // loop through the columns
          // get the required data
          StringBuffer buf = new StringBuffer();
          int cols = tColumns.size();
          for (int x = 1; x < cols; ++x) {
            ColumnData cd = (ColumnData) tColumns.get(x);
            String colTitle = cd.cTitle;
            if (!colTitle.equals(" ")) {
              colTitle = "[" + colTitle + "]";
            }
            else {
              colTitle = "";
            }
            String celltype = retrieveCellTypeString(cd.cCellType);
            if (!celltype.equals("")) {
              celltype = "(" + celltype + ")";
            }
            String cellAlign = retrieveAlignFromMap(cd.cAlignment, bNumeric);
            String cellWid = "" + (cd.cWidth / cnvW);
            buf.append(colTitle + celltype + cellAlign + cellWid + " ");
          }
          retStr = buf.toString();
          break;
        }
        case 39: {
          StringBuffer iobfr = new StringBuffer();
          char format = 0;
          char flags = 0;
          char fmtCode = '\u00b9';
          iobfr.append(format);
          iobfr.append(flags);
          iobfr.append(fmtCode);
          ColumnData cd;
          int iocls = tColumns.size();
          for (int x = 1; x < iocls; ++x) {
            cd = (ColumnData) tColumns.get(x);
            String name = cd.text;
            if (name.trim().equals("")) {
              name = cd.cTitle;
            }
            flags = 1;
            // names ending in '$' are string fields
            if (name.endsWith("$")) {
              flags = 2;
              name = name.substring(0, name.length() - 1);
            }
            char len = (char) name.length();
            iobfr.append(flags);
            iobfr.append(len);
            iobfr.append(name.toUpperCase());

            iobfr.append('D');
            iobfr.append('P');

            iobfr.append('\u0006');

            iobfr.append('\0');
            iobfr.append('\u0001');
            iobfr.append(sep);
            iobfr.append('6');
            iobfr.append('%');
          }
          iobfr.deleteCharAt(iobfr.length() - 1);
          iobfr.append('\u00FF');
          retStr = iobfr.toString();
          break;
        }
        case 40: {
          retStr = retStr + menuRow;
          break;
        }
        case 41: {
          retStr = retStr + menuCol;
          break;
        }
        case 42: {
          retStr = "" + droppedOnCol_N;
          break;
        }
        case 43: {
          retStr = "" + droppedOn;
          break;
        }
        case 44: {
          int rdr = draggedFromRow_N;
          if (rdr >= 0) {
            rdr++;
          }
          retStr = "" + rdr;
          break;
        }
        case 45: {
          StringBuffer names = new StringBuffer();
          int iocls = tColumns.size();
          for (int x = 1; x < iocls; ++x) {
            ColumnData cd = (ColumnData) tColumns.get(x);
            String name = cd.text;
            names.append(name);
            names.append(',');
          }
          retStr = names.toString();
          break;
        }
        case 46: {
          int adj_row;
          if (p_row < 0) {
            adj_row = 0;
          }
          else {
            adj_row = p_row;
          }
          Rectangle clr = getCellRect(adj_row, adj_col, true);
          retStr = "" + clr.y;
          break;
        }
        case 47: {
          int adj_row;
          if (p_row < 0) {
            adj_row = 0;
          }
          else {
            adj_row = p_row;
          }
          Rectangle clr = getCellRect(adj_row, adj_col, true);
          retStr = "" + clr.x;
          break;
        }
        case 48: {
          if (p_row == -2) {
            retStr = ((ColumnData) tColumns.get(adj_col)).cTip;
          }
          else if (p_row == -1) {
            retStr = ((ColumnData) tColumns.get(adj_col)).cTip;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            retStr = pdo.tip;
          }
          if (retStr == null) {
            retStr = "";
          }
          break;
        }
        case 50: {
          if (p_row == -2) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).cUppercase;
          }
          else if (p_row == -1) {
            if (((ColumnData) tColumns.get(adj_col)).cUppercase) {
              retStr = "1";
            }
            else {
              retStr = "0";
            }
            break;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            if (pdo.uppercase) {
              retStr = "1";
            }
            else {
              retStr = "0";
            }
          }
          break;
        }

        case 51: {
          if (currentCellColor == null) {
            retStr = "DEFAULT";
          }
          else {
            retStr = PvxGUIManager.getStrColor(currentCellColor);
          }
          break;
        }

        case 56: {
          int adj_row;
          if (p_row < 0) {
            adj_row = 0;
          }
          else {
            adj_row = p_row;
          }
          Rectangle clr = getCellRect(adj_row, adj_col, true);
          retStr = "" + clr.width;
          break;
        }
        case 57: {
          int adj_row;
          if (p_row < 0) {
            adj_row = 0;
          }
          else {
            adj_row = p_row;
          }
          Rectangle clr = getCellRect(adj_row, adj_col, true);
          retStr = "" + clr.height;
          break;
        }
        case 58: {
          if (SelectedCells.isEmpty()) {
            conCon.synCan(11);
            return "";
          }
          if (readIndx > (SelectedCells.size() - 1)) {
            conCon.synCan(11);
            return "";
          }
          prepCellSelectionForRead();
          Point p = (Point) (SelectedCells.get(readIndx));
          int px = p.x;
          int py = p.y;
          Vector tblrow = (Vector) pvxRows.elementAt(py);
          pvxCellData pdo = (pvxCellData) tblrow.elementAt(px);
          retStr = retStr + getEditSafeValue(p.x, p.y, pdo);
          break;
        }
        case 59: {
          if (SelectedCells.isEmpty()) {
            conCon.synCan(11);
            return "";
          }
          if (readIndx > (SelectedCells.size() - 1)) {
            conCon.synCan(11);
            return "";
          }
          prepCellSelectionForRead();
          Point p = (Point) (SelectedCells.get(readIndx));
          retStr = "" + p.x;
          break;
        }
        case 60: {
          if (p_row == -2) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).joinCols;
          }
          else if (p_row == -1) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).joinCols;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.getJoinCols();
          }
          break;
        }
        case 61: {
          Color clr = null;
          if (p_row == -2) {
            break;
          }
          else if (p_row == -1) {
            clr = ((ColumnData) tColumns.get(adj_col)).bottomLeftTick;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            clr = pdo.bottomLeftTick;
          }
          if (clr == null) {
            retStr = "DEFAULT";
          }
          else {
            retStr = PvxGUIManager.getStrColor(clr);
          }
          break;
        }
        case 62: {
          if (trackColr == null) {
            retStr = "DEFAULT";
          }
          else {
            retStr = PvxGUIManager.getStrColor(trackColr);
          }
          break;
        }
        case 63: {
          if (p_row == -2) {
            break;
          }

          Color clr = null;
          if (p_row == -1) {
            clr = ((ColumnData) tColumns.get(adj_col)).topLeftTick;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            clr = pdo.topLeftTick;
          }
          if (clr == null) {
            retStr = "DEFAULT";
          }
          else {
            retStr = PvxGUIManager.getStrColor(clr);
          }
          break;
        }
        case 64: {

          if (p_row == -2) {
            break;
          }
          else if (p_row == -1) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).bottomBorder;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.bottomBorder;
          }
          break;
        }
        case 65: {
          if (p_row == -2) {
            break;
          }
          else if (p_row == -1) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).topBorder;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.topBorder;
          }
          break;
        }
        case 66: {
          if (p_row == -2) {
            break;
          }
          else if (p_row == -1) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).rightBorder;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.rightBorder;
          }
          break;
        }
        case 67: {
          if (p_row == -2) {
            break;
          }
          else if (p_row == -1) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).leftBorder;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.leftBorder;
          }
          break;
        }
        case 68: {
          retStr = retStr + tickPix;
          break;
        }
        case 69: {
          retStr = retStr + tickPerUnt;
          break;
        }
        case 70: {
          if (p_row == -2) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).joinRows;
          }
          else if (p_row == -1) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).joinRows;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);

            retStr = "" + pdo.getJoinRows();
          }
          break;
        }
        case 71: {
          if (p_row == -2) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).overLapEnabled;
          }
          else if (p_row == -1) {
            retStr = "" + ((ColumnData) tColumns.get(adj_col)).overLapEnabled;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            retStr = "" + pdo.overLapEnabled;
          }
          break;
        }
        case 72: {
          retStr = "" + skipLockedCells;
          break;
        }
        case 74: {
          if (p_row == -2) {
            break;
          }
          String cllFmt;
          if (p_row == -1) {
            cllFmt = ((ColumnData) tColumns.get(adj_col)).cCellFmt;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);

            cllFmt = pdo.getCellFmt();
          }
          if (cllFmt == null) {
            cllFmt = "";
          }
          retStr = cllFmt;
          break;
        }
        case 75: {
          retStr = retStr + autoSequColmn;
          break;
        }
        case 76: {
          retStr = retStr + autoTrack;
          break;
        }
        case 77: {
          retStr = retStr + multiSelect;
          break;
        }
        case 78: {
          retStr = retStr + impliedDecimal;
          break;
        }
        case 79: {
          retStr = retStr + lockedColmns;
          break;
        }
        case 80: {
          if (p_row == -2) {
            retStr = ((ColumnData) tColumns.get(adj_col)).cTbl;
          }
          else if (p_row == -1) {
            retStr = ((ColumnData) tColumns.get(adj_col)).cTbl;
          }
          else {
            Vector rows = (Vector) pvxRows.elementAt(p_row);
            pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
            retStr = pdo.tbl;
          }
          if (retStr == null) {
            retStr = "";
          }
          break;
        }
        case 500: {
          if (JavXUtil.RPT_GRID_ERR) {
            conCon.synCan(98, "Get unsupported property: " + propName);
          }
          break;
        }

        default: {
          break;
        }
      }
    }
    else if (tableProps.containsKey(propName)) {
      retStr = super.getPropVal(propName, bNumeric);
    }
    else {
      conCon.synCan(88,
        "Get unknown property: " + propName);
    }
    return retStr;
  }

}
