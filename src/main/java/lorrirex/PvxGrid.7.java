package lorrirex;

import java.awt.Color;
import java.awt.Dimension;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JFormattedTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

public class PvxGrid extends pvxTable
{
    public int         autoSequColmn,readIndx,sel_row,sel_col,entermode,menuRow,menuCol,tickPix,tickPerUnt;
    public int         skipLockedCells = 1;
    public boolean     pvxRead;

    int                tabmode;

    PvxNormalCellRenderer    normalRender;
    PvxButtonRenderer        buttonRender;
    PvxCheckBoxRenderer      checkRender;
    PvxDropBoxRenderer       dropRender;
    PvxMultiLineRenderer     multiLineRender;
    PvxLookupRenderer        lookupRenderer;

    PvxDefaultCellEditor     checkEditor;
    PvxDefaultCellEditor     dropEditor;
    BtnEditor                buttonEditor;
    LookupEditor             lookupEditor;
    LookupEditor             queryEditor;
    MultiLineEditor          mltEditor;
    PvxDefaultCellEditor     normalEditor;
    pvxDropBox               comboBox;

    /**
     * Used instead of normalEditor for any cell with a mask formatter.
     */
    private PvxDefaultCellEditor  formatEditor = new PvxDefaultCellEditor(this,new JFormattedTextField());

    private int rszbl = 1;
    private int autoTrack;
    private int multiSelect = 1;
    private int impliedDecimal;
    private int lockedColmns;

    boolean fIsDoublClick;

    /**
     * Applies one property code. Returns false for unknown codes and for 17, so the caller can go
     * on handling them. Codes parsed with Integer.parseInt throw NumberFormatException on a
     * non-numeric value.
     */
    private boolean doSetGridNonIterativeProperties(String writeValue,boolean bNumeric,int prop)
    {
        boolean wasHandled = true;

        switch (prop)
        {
            case 11:
                int curcol = -1;
                if (!bNumeric)
                {
                    int cn = tColumns.size();
                    for (int x=0;x<cn;x++)
                    {
                        String cname = getHeaderTextValue((ColumnData)tColumns.get(x));
                        // Header text is matched case-insensitively. Only when no header matches
                        // is a numeric string taken as the column number; otherwise curcol stays
                        // -1.
                        if (cname.equalsIgnoreCase(writeValue))
                        {
                            curcol = x;
                            break;
                        }
                    }
                    if (curcol == -1)
                        if (JavXUtil.isNumericArg(writeValue))
                            curcol = Integer.parseInt(writeValue);
                }
                else
                    curcol  = Integer.parseInt(writeValue);

                if (curcol > getColumnCount())
                     conCon.synCan(60);

                // Only the column changes; the row stays at the current selection's row plus one,
                // never below 1.
                int rowToSelect = sel_row + 1;

                pvxRead = true;
                clearSelection();

                rowToSelect = Math.max(rowToSelect,1);

                gotoCell(curcol,rowToSelect,false);
                pvxRead = false;
                break;

            case 12:
                int currow = Integer.parseInt(writeValue);
                if (currow > getRowCount())
                     conCon.synCan(60);

                int colToSelect = sel_col;

                pvxRead = true;
                clearSelection();

                // The current column is kept but raised to at least 1, and it falls back to 0 past
                // the last column. For example, 5 columns with sel_col 7 gives 0.
                colToSelect = Math.max(colToSelect,1);
                if (colToSelect >= getColumnCount())
                    colToSelect = 0;

                gotoCell(colToSelect,currow,false);
                pvxRead = false;
                break;

            case 1:
                // 1-based row number, stored 0-based
                int row = Integer.parseInt(writeValue);
                if (row > getRowCount())
                     conCon.synCan(60);
                // Writing 1 addresses the first row as p_row 0. Writing 0 yields -1, which the
                // colour and height code treats as every row.
                row--;
                p_row = row;
                break;

            case 18:
                int rwNwSize = Integer.parseInt(writeValue);
                int rwElem   = pvxRows.size();

                if (rwNwSize < rwElem)
                {
                    // Shrinks from the end. For example, going from 5 rows to 3 calls delRwCl(0,5)
                    // and then delRwCl(0,4).
                    for (int d=rwElem;d>rwNwSize;d--)
                        delRwCl(0,d);
                }
                else
                {
                  TableModel  tm = getModel();
                  // Grows by writing an empty value into column 0 at each new index; going from 3
                  // rows to 5 writes rows 3 and 4.
                  for (int rx=rwElem;rx<rwNwSize;rx++)
                      tm.setValueAt("",rx,0);
                }
                break;

            case 9:
                int curCols = getColumnCount();
                int newCols = Integer.parseInt(writeValue);
                if(newCols < curCols)
                {
                    // getColumnCount includes column 0, so newCols data columns need newCols+1
                    // table columns. For example, 6 table columns and newCols 3 removes columns 5
                    // and 4, leaving 0 to 3.
                    for(int d = curCols - 1 ;d > newCols;d--)
                        removeXCol(d);
                }
                else
                    addXColumns(newCols+1);
                break;

            case 16:
                if (!JavXUtil.isNumericArg(writeValue))
                {
                   rszbl = Integer.parseInt(writeValue);
                   switch (rszbl)
                   {
                     case 0:
                          getTableHeader().setResizingAllowed(false);
                          break;
                     case 1:
                          getTableHeader().setResizingAllowed(true);
                          break;
                     case 2:
                          getTableHeader().setResizingAllowed(true);
                          break;
                     case 3:
                          getTableHeader().setResizingAllowed(false);
                          break;
                     default:
                          rszbl = 1;
                          conCon.synCan(60);
                          break;
                    }
                }
                break;

            case 21:
                writeValue = writeValue.trim();
                if (!JavXUtil.isNumericArg(writeValue))
                {
                    conCon.synCan(60);
                    break;
                }
                readIndx = Integer.parseInt(writeValue);
                // A 1-based value is stored 0-based and 0 stays 0; for example, 3 is stored as 2.
                if (readIndx > 0)
                    readIndx--;
                break;

            case 22:
                // Only the first character is used; an empty value throws
                // StringIndexOutOfBoundsException.
                sep = writeValue.charAt(0);
                break;

            case 500:
                // Reported only when RPT_GRID_ERR is set.
                if (JavXUtil.RPT_GRID_ERR)
                    conCon.synCan(98);
                break;

            case 24:
                writeValue = writeValue.trim();
                int flg = -1;
                if (JavXUtil.isNumericArg(writeValue) )
                    flg = Integer.parseInt(writeValue.trim());
                // Only 0 and 1 are accepted. 1 changes nothing here, and any other value is
                // reported through synCan(60).
                if (flg != 1)
                {
                    if (flg == 0)
                        getTableHeader().setReorderingAllowed(false);
                    else
                        conCon.synCan(60);
                }
                break;

            case 34:
                break;

            case 28:
                signalOnExit = Integer.parseInt(writeValue);
                break;

            case 30:
                cellHiLight = Integer.parseInt(writeValue);
                break;

            case 31:
                // 0 enables cell selection with cellHiLight 0; any other value disables it and
                // sets cellHiLight 2.
                if (writeValue.equals("0"))
                {
                    setCellSelectionEnabled(true);
                    cellHiLight = 0;
                }
                else
                {
                    setCellSelectionEnabled(false);
                    cellHiLight = 2;
                }
                break;

            case 32:
                // The sense is inverted: 0 allows column resizing and anything else forbids it.
                if (writeValue.equals("0"))
                    getTableHeader().setResizingAllowed(true);
                else
                    getTableHeader().setResizingAllowed(false);
                break;

            case 33:
                setToolTipText(writeValue);
                break;


            case 40:
                menuRow = Integer.parseInt(writeValue);
                break;

            case 41:
                menuCol = Integer.parseInt(writeValue);
                break;



            case 29:

                tabmode = Integer.parseInt(writeValue);
                keh.getPvxKeyListener().setTabMode(tabmode);
                break;

            case 68:
                tickPix = Integer.parseInt(writeValue);
                break;

            case 69:
                tickPerUnt = Integer.parseInt(writeValue);
                break;

            case 73:
                // Only the first character is used; an empty value throws
                // StringIndexOutOfBoundsException.
                sepload = writeValue.charAt(0);
                break;

            case 75:
               autoSequColmn = Integer.parseInt(writeValue);
               initAutoSequence();
               break;

            case 76:
               autoTrack = Integer.parseInt(writeValue);
               break;

            case 51:
               // DEFAULT, in any letter case, clears the colour to null.
               if (writeValue.toUpperCase().equals("DEFAULT"))
                   currentCellColor = null;
               else
                   currentCellColor = PvxGUIManager.getPvxColor(writeValue,true);
               break;

            case 62:
               if (writeValue.toUpperCase().equals("DEFAULT"))
                   trackColr = null;
               else
                   trackColr = PvxGUIManager.getPvxColor(writeValue,true);
               break;

            case 77:
               multiSelect = Integer.parseInt(writeValue);
               clearSelection();
               // Only 0 and 1 change the selection mode. Any other value is still stored and still
               // clears the selection.
               if (multiSelect == 0)
                   setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
               else
               if (multiSelect == 1)
                    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
               break;

            case 38:
               if (writeValue.equals(""))
                  break;
               int nr = getRowCount();
               // The leading [ ]l0 entry describes column 0, so the column count comes from the
               // commas of the whole internal format. Existing rows then get an empty value in
               // column 1.
               setFormat(prepFormat("[ ]l0,"+writeValue));
               columns = JavXUtil.getOccur(getInternalFormat(),',');
               super.initTableCols(columns);
               setSize();
               for (int rx=0;rx<nr;rx++)
                   setValueAt("",rx,1);
               break;


            case 78:
                impliedDecimal = Integer.parseInt(writeValue);
                break;

            case 79:
                 lockedColmns = Integer.parseInt(writeValue);
                 break;

            case 72:
                 skipLockedCells = Integer.parseInt(writeValue);
                 break;

            case 35:
                 entermode = Integer.parseInt(writeValue);
                 keh.getPvxKeyListener().setEnterMode(entermode);
                 break;

            case 57:
                if (p_row == -1)
                {
                    // Applies only when all rows are addressed. A fractional value is truncated,
                    // so 18.7 gives 18.
                    int nwRwHeight = (int)Float.parseFloat(writeValue);
                    changeHeightOfAllRows(nwRwHeight);
                }
                break;

            case 17:
                // height given in text lines, scaled by the font line height
                if (p_row == -1)
                {
                    float nwRwHeight = Float.parseFloat(writeValue);
                    // For example, 1.5 lines with fntHLine 16 gives 24; param_fm 10 then adds 2,
                    // giving 26.
                    int hite = (int)(nwRwHeight * fntHLine);
                    int aj = (int)(hite * (JavXUtil.param_fm / 100.0f));
                    hite += aj;
                    changeHeightOfAllRows(hite);
                }
                // Returns false even though the heights were applied, so the caller still treats
                // property 17 as unhandled.
                wasHandled = false;
                break;

            case 13:
                writeValue = writeValue.trim();
                int gridLines  = -1;
                if (JavXUtil.isNumericArg(writeValue))
                    gridLines = Integer.parseInt(writeValue);
                // When is6D is set, grid lines are always hidden whatever value was written.
                if (JavXUtil.is6D)
                    gridLines = 0;

                if (gridLines == 1) setShowGrid(true);
                else
                if (gridLines == 0)
                {
                   setShowGrid(false);
                   setShowVerticalLines(false);
                   setShowHorizontalLines(false);
                }
                else
                conCon.synCan(60);
                break;

            case 26:
                // A p_row of -1 is turned into -2 and left there, so writing text while every row
                // is addressed does nothing. Later setXColour calls then return early until p_row
                // is set again.
                if (p_row == -1) p_row--;
                if (p_row != -2)
                {
                    // An empty value clears every cell of row p_row, if that row exists, instead
                    // of loading text.
                    if (writeValue.equals(""))
                    {
                        if (p_row < pvxRows.size())
                        {
                            TableModel  tm = getModel();
                            int ncols = getColumnCount();
                            for (int xcol=0;xcol<ncols;xcol++)
                                tm.setValueAt("",p_row,xcol);
                        }
                        break;
                    }
                    loadXTxt(writeValue,1,p_row+1);
                }
                break;

            default:
                wasHandled = false;
                break;
         }
         return wasHandled;
    }

    private void initAutoSequence()
    {
       // 0 turns numbering off and -1 numbers column 0. Each row gets its 1-based index as text,
       // so rows 0, 1, 2 show 1, 2, 3.
       if (autoSequColmn == 0)
           return;

       int trueColumnNumb;

       trueColumnNumb = autoSequColmn;
       if (trueColumnNumb == -1)
           trueColumnNumb = 0;
       int numRows = pvxRows.size();

       for (int nrow=0;nrow<numRows;nrow++)
       {
         Vector row         = (Vector)pvxRows.elementAt(nrow);
         pvxCellData pdo = (pvxCellData)row.elementAt(trueColumnNumb);
         String vl       = ""+(nrow+1);
         pdo.setValue(vl);
       }
       // A single event covering the whole model, since every row changed.
       tableChanged(new TableModelEvent(pvTM));
    }


    /**
     * Makes pdo the parent of an nCols-wide span from adj_col, or of a getJoinRows() by nCols
     * block when pdo spans rows. Offsets start at 0, so the anchor cell registers as its own
     * child. Spans stop at the end of each row.
     */
    private void joinEditorColumns(Vector rows,pvxCellData pdo,int adj_row,int adj_col,int nCols)
    {
         int tblRwSize = rows.size();
         if (pdo.getJoinRows() == 0)
         {
             for (int x=0;x<nCols && ((x+adj_col)<tblRwSize);x++)
             {
                 pvxCellData childCell = (pvxCellData)rows.elementAt(x+adj_col);
                 pdo.addJoinedOberver(childCell);
                 childCell.setParentCell(adj_row,adj_col);
             }
         }
         else
         {
             int nRows = pdo.getJoinRows();
             for (int y=0;y<nRows && ((y+adj_row) < tblRwSize);y++)
             {
                 rows = (Vector)pvxRows.elementAt(adj_row+y);
                 tblRwSize = rows.size();
                 for (int x=0;x<nCols && ((x+adj_col)<tblRwSize);x++)
                 {
                     pvxCellData childCell = (pvxCellData)rows.elementAt(x+adj_col);
                     pdo.addJoinedOberver(childCell);
                     childCell.setParentCell(adj_row,adj_col);
                 }
             }
         }
    }

    /**
     * Makes pdo the parent of an nRows-high span in column adj_col, or of an nRows by
     * getJoinCols() block. Offsets start at 0, so the anchor cell registers as its own child.
     */
    private void joinEditorRows(Vector rows,pvxCellData pdo,int adj_row,int adj_col,int nRows)
    {
         int tblRwSize = rows.size();
         if (pdo.getJoinCols() == 0)
         {
             for (int y=0;y<nRows && ((y+adj_row) < tblRwSize);y++)
             {
                 rows = (Vector)pvxRows.elementAt(adj_row+y);
                 pvxCellData childCell = (pvxCellData)rows.elementAt(adj_col);
                 pdo.addJoinedOberver(childCell);
                 childCell.setParentCell(adj_row,adj_col);
             }
         }
         else
         {
             int nCols = pdo.getJoinCols();
             for (int y=0;y<nRows && ((y+adj_row) < tblRwSize);y++)
             {
                 rows = (Vector)pvxRows.elementAt(adj_row+y);
                 tblRwSize = rows.size();
                 for (int x=0;x<nCols && ((x+adj_col)<tblRwSize);x++)
                 {
                     pvxCellData childCell = (pvxCellData)rows.elementAt(x+adj_col);
                     pdo.addJoinedOberver(childCell);
                     childCell.setParentCell(adj_row,adj_col);
                 }
             }
         }
    }

    private void setRowHeightProp(int adj_row,int hite)
    {
        hite = Math.max(hite,1);
        // row -2 stands for the column header
        if (adj_row == -2)
        {
            JTableHeader head = getTableHeader();
            Dimension dim     = new Dimension(head.getWidth(),hite);
            // Minimum, maximum and preferred size all get the same height, so the layout can
            // neither stretch nor shrink the header.
            head.setMaximumSize(dim);
            head.setMinimumSize(dim);
            head.setPreferredSize(dim);
            // Row -1 is TableModelEvent.HEADER_ROW, which signals a structure change.
            tableChanged(new TableModelEvent(pvTM,-1));
            setSize();
        }
        else
        if (!pvxRows.isEmpty())
        {
            Vector rows  = (Vector)pvxRows.elementAt(adj_row);
            int nmColElm = rows.size();
            for (int cindx=0;cindx<nmColElm;cindx++)
            {
                pvxCellData pdo = (pvxCellData)rows.elementAt(cindx);
                // cHeight is kept in step with the row height because getCellRenderer resets any
                // row whose height differs from its cell's cHeight.
                pdo.cHeight = hite;
            }
            setRowHeight(adj_row,hite);
        }
    }

    // moves the last column to position colPos
    public void moveColumn(int colPos)
    {
        int numRows = getRowCount();
        int numCols = getColumnCount()-1;
        if (!pvxRows.isEmpty())
        {
            // The last column is inserted at colPos, and its old slot, now at numCols+1, is
            // removed. For example, columns 0 to 3 with colPos 1 become 0, 3, 1, 2. With no rows
            // nothing moves, but the events still fire.
            tColumns.add(colPos,tColumns.get(numCols));
            tColumns.remove(numCols+1);
            for (int rx=0;rx<numRows;rx++)
            {
                Vector rows = (Vector)pvxRows.elementAt(rx);
                rows.insertElementAt(rows.lastElement(),colPos);
                rows.removeElementAt(numCols+1);
            }
        }
        tableChanged(new TableModelEvent(pvTM,-1));
        setSize();
    }

    public TableCellEditor getCellEditor(int row,int column)
    {
      if (replace)
      {
        replace = false;
      }
      // Column 0 is always edited with buttonEditor whatever its cell holds; cell types only apply
      // from column 1.
      if (column == 0)
          return buttonEditor;
      Vector rows                 = (Vector)pvxRows.elementAt(row);
      pvxCellData pdo          = (pvxCellData)rows.elementAt(column);

      TableCellEditor editor   = (pdo.getMaskFormatter() != null) ? formatEditor : normalEditor;

      switch (pdo.cellType)
      {
         case 4 :
              if (!pdo.unlocked)
                   editor = buttonEditor;

              // The flag is used up here. A double-click on an unlocked type 4 cell gets the plain
              // or formatted editor once; every other request gets buttonEditor.
              if (fIsDoublClick)
                  fIsDoublClick = false;
              else
                  editor = buttonEditor;
              break;

         case 5 :
              editor = checkEditor;
              break;

         case 7 :
         case 8 :
             pvxRead = true;
             // The single shared comboBox is refilled from this cell's text on every edit, with
             // pvxRead raised during the reload.
             comboBox.removeAllItems();
             comboBox.loadTxt(pdo.text,-1);
             editor = dropEditor;
             pvxRead = false;
             break;

          case 12 :
          case 13 :
              // A double-click gets the plain or formatted editor once; otherwise lookupEditor is
              // used.
              if (fIsDoublClick)
                  fIsDoublClick = false;
              else
                  editor = lookupEditor;
              break;

          case 34 :
          case 35 :
              editor = queryEditor;
              break;

          case 2 :
               editor = mltEditor;
               break;

      }
      return editor;
    }

    public TableCellRenderer getCellRenderer(int row,int column)
    {
            if (column == 0)
                return headRenderer;

            TableCellRenderer renderer  = normalRender;
            Vector rows                 = null;
            pvxCellData pdo          = null;

            if (pvxRows.size() > row)
            {
                rows = (Vector)pvxRows.elementAt(row);
                if (rows.size() > column)
                    pdo = (pvxCellData)rows.elementAt(column);
            }

            if (pdo == null)
                return renderer;

            switch (pdo.cellType)
            {
                case 4 :
                     renderer = buttonRender;
                     break;

                case 5 :
                     if (checkRender == null)
                         checkRender = new PvxCheckBoxRenderer();
                     renderer = checkRender;
                     break;

                case 7:
                     if (dropRender == null)
                         dropRender = new PvxDropBoxRenderer();
                     renderer = dropRender;
                     break;

                case 2 :
                     if (multiLineRender == null)
                         multiLineRender = new PvxMultiLineRenderer();
                     renderer = multiLineRender;
                     break;

                case 12 :
                case 13 :
                case 34 :
                case 35 :
                     if (lookupRenderer == null)
                         lookupRenderer = new PvxLookupRenderer(this);
                     renderer = lookupRenderer;
                     break;

            };

            // Rendering pulls each row back to the height stored in its cell, at least 1 pixel.
            // Any other height change must also update cHeight or it is undone on the next paint.
            if (getRowHeight(row) != pdo.cHeight)
                setRowHeight(row,Math.max(pdo.cHeight,1));

            return renderer;
    }

    public void setBackground(Color color)
    {
        // Background changes are ignored when is6D is set.
        if (JavXUtil.is6D)
             return;
        super.setBackground(color);
    }

    public void setXColour(Color color,boolean bg)
    {
        if (JavXUtil.is6D)
             return;

        int numCols = -1;
        int numRows = 1;
        int cli,row_indx,col_indx  = 1;

        // p_row -1 means every row and also sets the column defaults; -2 or below returns. p_col
        // -1 means column 1 to the last, -2 means column 0 only, and anything else means p_col
        // alone.
        if (p_row == -1)
            numRows = getRowCount();
        else
        if (p_row <= -2)
            return;

        if (p_col == -1)
        {
            numCols = tColumns.size();
            col_indx = 1;
        }
        else
        if (p_col == -2)
        {
            numCols = 1;
            col_indx = 0;
        }
        else
        {
            numCols = p_col+1;
            col_indx = p_col;
        }

        if (p_row == -1)
        {
            for (cli=col_indx;cli<numCols;cli++)
            {
                 if (bg)
                     ((ColumnData)tColumns.get(cli)).backcolor = color;
                 else
                     ((ColumnData)tColumns.get(cli)).forecolor = color;
            }
            row_indx = 0;
        }
        else
        {
            numRows = p_row+1;
            row_indx = p_row;
        }

        for (;row_indx<numRows;row_indx++)
        {
            for (cli=col_indx;cli<numCols;cli++)
                setColours(color,cli,row_indx,bg);
            tableChanged(new TableModelEvent(pvTM,row_indx));
        }
    }

    private void setColours(Color color,int ncol,int nrow,boolean bg)
    {
          // Negative rows are skipped.
          if (nrow >= 0)
          {
              Vector row         = (Vector)pvxRows.elementAt(nrow);
              pvxCellData pdo = (pvxCellData)row.elementAt(ncol);
              if (bg)
              {
                  // A locked data cell never stores exactly Color.white. It gets 255,255,254
                  // instead, which looks the same but does not compare equal.
                  if (ncol > 0)
                   if (!pdo.unlocked)
                    if (color.equals(Color.white))
                                    color = new Color(255,255,254);
                  pdo.backGround = color;
              }
              else
                 pdo.forGround  = color;
          }
    }

    public String getName()
    {
        return "GRID";
    }

    public void loadTxt(String txt,int insrtPos,int colPos)
    {
          int rowPos     = 0;
          int ltColumns  = columns;
          int nr         = getRowCount();

          // A column position of 0 becomes 1 so column 0 is not written; a negative one only moves
          // up by one.
          if (colPos < 1)
              colPos++;

          if (!txt.equals(""))
          {
              char colDelim  = sep;
              // The last character of the text is the row delimiter, so the text must end with it.
              // For example, with sep ';' the text a;b\nc;d\n fills two rows.
              char rowDelim  = txt.charAt(txt.length()-1);

              // -1 writes header titles, 0 appends after the last row, and n writes from row n-1.
              if (insrtPos == -1)
                  rowPos = -1;
              else
              if (insrtPos == 0)
                  rowPos = pvxRows.size();
              else
                  rowPos = insrtPos - 1;

              StringTokenizer toke = new StringTokenizer(txt,""+rowDelim,true);
              int txtLen = txt.length();

              int count = 0;
              for (int indx = 0;indx < txtLen;indx++)
              {
                    indx = txt.indexOf(rowDelim,indx);
                    if (indx == -1)
                       break;
                    count++;
              }

              toke.countTokens();

              if (colDelim != rowDelim)
              {
                    while (toke.hasMoreTokens())
                    {
                       String tmpRowStr = toke.nextToken();
                       if (!tmpRowStr.equals(""+rowDelim))
                       {
                          StringTokenizer coltoke = new StringTokenizer(tmpRowStr,""+colDelim);

                          while (coltoke.hasMoreTokens())
                              setValueAt(coltoke.nextToken(),rowPos,colPos++);
                          // Only the first row starts at colPos; later rows start at column 1.
                          colPos = 1;
                          rowPos += 1;
                       }
                   }
              }
              else
              {
                  // When both delimiters are the same, the text is one list of values across
                  // columns. The grid grows to fit, so count values need count+1 table columns.
                  int colnCount = getColumnCount()-1;
                  if (count > colnCount)
                      addXColumns(count+1);
                  while (toke.hasMoreTokens())
                  {
                      if (colPos > getColumnCount() + 1)
                         break;
                      String tmpStr = toke.nextToken();
                      int spndx      = tmpStr.indexOf(rowDelim);
                      if (tmpStr.indexOf(sep) == 0)
                        tmpStr = tmpStr.substring(0,spndx);
                      else
                        toke.nextToken();
                      if (rowPos == -1)
                         ((ColumnData)(tColumns.get(colPos))).cTitle = tmpStr;
                      else
                        pvTM.setValueAt(tmpStr,rowPos,colPos);
                      colPos++;
                  }
            }

            // Header titles changed, so the structure is refreshed and the grid resized.
            if (rowPos == -1)
            {
                tableChanged(new TableModelEvent(pvTM,-1));
                setSize();
            }
          }
          else
          {
              // Empty text loads nothing unless it is appended from column 1, which is passed to
              // the two-argument loadTxt.
              if ((insrtPos == 0) && (colPos == 1))
                   loadTxt(txt,insrtPos);
          }
    }
}
