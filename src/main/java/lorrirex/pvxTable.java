/*
 * Shows delimited text rows in a Swing table whose column titles, widths, alignment and cell types
 * come from a compact format string, and lets a host connection drive the table through named
 * properties. setFormat normalises the format; scanFormat, doScan and getColDta then turn it into
 * one ColumnData per column plus a letter per column in colProp. pvxTableModel serves a Vector of
 * PvxRow, and each PvxRow holds one pvxCellData per column. Text enters through loadTxt, doLoad
 * and loadRow, which split fields on the separators, apply colour escapes and keep each raw line
 * as the row's value. getPropVal and setPropVal dispatch on tableProps. While loading is set,
 * painting and model events are held back until updateMNEM_W flushes them as one event.
 */
package lorrirex;

import Formatter.FormattedPvxComponent;
import Formatter.FormatterFactory;
import Formatter.FormatterUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultFormatter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.SixDConstants;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

import util.DefaultLogManager;

/**
 * Implements ActionListener so the hot key that setHotKeyCh registers with this table as the
 * action calls actionPerformed, which pulls focus to the table.
 */
public class pvxTable extends JTable implements ActionListener,SwingListTextComponent,MNEM_WObserver {
	//
	// These are used as parms to the column and row adjusting codes.
	//
	protected final static int						ALL_ROWS = -1;
	/**
	 * Row sentinel for p_row. In doSetTableCellIterativeProperties it passes the row through
	 * unchanged and ends the row loop after one pass. ALL_ROWS makes that loop cover every row.
	 */
	protected final static int						COLUMN_HEADER = -2;
	//
	// These are used as parms to the column and row adjusting codes.
	//
	/** Column index meaning all columns*/
	public final static int							ALL_COLUMNS	= -1;
	/** Constant meaning the row header column*/
	public static final int							ROW_HEADER		= 0;
	//
	// Column format letter codes.
	//
	/** Constant meaning a standard cell of text*/
	public static final int CELL_TYPE_NORMAL= 1;
	/** Constant meaning a multi line cell of text*/
	public static final int CELL_TYPE_MULTI_LINE = 2;
	/** Constant meaning a cell of text that will end in ellipsis*/
	public static final int CELL_TYPE_ELLIPSIS = 3;
	/** Constant meaning a button*/
	public static final int CELL_TYPE_BUTTON = 4;
	/** Constant meaning a check box*/
	public static final int CELL_TYPE_CHECKBOX = 5;
	/** Constant meaning a check box raised*/
	public static final int CELL_TYPE_CHECKBOXRAISED=CELL_TYPE_CHECKBOX;
	/** Constant meaning a check box recessed*/
	public static final int CELL_TYPE_CHECKBOXRECESSED=CELL_TYPE_CHECKBOX;
	/** Constant meaning a check mark*/
	public static final int CELL_TYPE_CHECKMARK=CELL_TYPE_CHECKBOX;
	/** Constant meaning a check mark raised*/
	public static final int CELL_TYPE_CHECKMARKRAISED=CELL_TYPE_CHECKBOX;
	/** Constant meaning a check mark recessed*/
	public static final int CELL_TYPE_CHECKMARKRECESSED=CELL_TYPE_CHECKBOX;
	/** Constant meaning a drop down combo box*/
	public static final int CELL_TYPE_DROPBOX=7;
	/** Constant meaning a drop down combo box with a hidden button to cancel item selection.*/
	public static final int CELL_TYPE_DROPBOXHIDEBTN=8;
	//
	// Constants to identify the special properties which
	// are handled in a different way then ordinary properties.
	//
	/** Constant meaning that the item count property was read*/
	public static final int ITEMCOUNT=9;
	/** Constant meaning that the select item property was read*/
	public static final int SELECTITEM=10;
	/** Constant meaning that the select count property was read*/
	public static final int SELECTCOUNT=11;
	/** Constant meaning a lookup filed*/
	public static final int CELL_TYPE_LOOKUP= 12;
	/** Constant meaning a lookup filed with the button hidden*/
	public static final int CELL_TYPE_LOOKUP_HIDE_BTN= 13;
	/** Constant meaning that the Fmt property was read*/
	public static final int FMT= 14;
	/** Constant meaning that the Select Index property was read*/
	public static final int SELECTINDEX= 15;
	/** Constant meaning that the Item property was read*/
	public static final int ITEM=16;
	/** Constant meaning that the CurrentItem property was read*/
	public static final int CURRENTITEM=17;
	/** Constant meaning that the ItemText property was read*/
	public static final int ITEMTEXT= 18;
	/** Constant meaning that the SORT property was read*/
	public static final int SORT= 19;

	/** Constant meaning that the droped on property was read*/
	public static final int DROPPEDON= 20;

	/** Constant meaning that the Expanded property was read*/
	public static final int EXPANDED= 21;
	/** Constant meaning that the SEP property was read*/
	public static final int SEP= 22;
	/** Constant meaning that the VALUE property was read*/
	public static final int VALUE= 23;
	/** Constant meaning that the SEPLOAD property was read*/
	public static final int SEPLOAD= 24;
	/** Constant meaning that the MOUSEOVER property was read*/
	public static final int MOUSEOVER= 25;
	/** Constant meaning that the TBL property was read*/
	public static final int TBL= 26;
	/** Constant meaning that the ITEMNEEDEDCTL property was read*/
	public static final int ITEMNEEDEDCTL= 27;
	/** Constant meaning that the ITEMNEEDEDFROM property was read*/
	public static final int ITEMNEEDEDFROM= 28;
	/** Constant meaning that the ITEMNEEDEDTO property was read*/
	public static final int ITEMNEEDEDTO= 29;
	/** Constant meaning ITEMTAG property was read*/
	public static final int ITEMTAG= 30;
	/** Constant meaning COLUMN property was read*/
	public static final int COLUMN= 31;
	/** Constant meaning COlUMNWIDTH property was read*/
	public static final int COLUMNWIDTH= 32;

	/** Constant meaning BACKHILIGHT1 property was read*/
	public static final int BACKHILIGHT1= 33;

	/** Constant meaning CELL_TYPE_QUERY field*/
	public static final int CELL_TYPE_QUERY= 34;

	/** Constant meaning CELL_TYPE_QUERY_HIDE_BTN field*/
	public static final int CELL_TYPE_QUERY_HIDE_BTN= 35;
	
	//
	// These are used in withing the text plane view and control.
	//
	public static final int	CELL_HILIGHT_NONE = 0;				// Don't hilight the selected row.
	/**
	 * The cellHiLight modes are read by PvxNormalCellRenderer only for cells that are selected or
	 * focused. Values not listed here fall to the plain empty-border branch.
	 */
	public static final int	CELL_HILIGHT_FOCUS = 1;				// Only do so if the control has focus.
	/**
	 * The renderer paints the cell light grey and removes its border in this mode.
	 */
	public static final int	CELL_HILIGHT_CURRENT	= 2;				// Hilight even if it doesn't have focus.
	/**
	 * Same light grey background as CELL_HILIGHT_CURRENT, but the renderer leaves the border
	 * alone.
	 */
	public static final int	CELL_HILIGHT_CURRENT_FOCUS	= 3;				// Hilight even if it doesn't have focus.
	
	
	//	// Attributes that give the table its "features".
	//
	int fmtCellType = CELL_TYPE_NORMAL;			// Default type for all cells.
	/**
	 * Width in characters. It is used for columns that addXColumns creates and is reported by
	 * COLUMNWIDTH when p_col is ALL_COLUMNS; it becomes pixels only when multiplied by cnvW.
	 */
	float defaultCellWidth =  4.0F;
	/**
	 * Set to 1 by option bit 0x200 or setSignalOnLostFocus. While it is positive, lostFocus
	 * notifies observers whether or not anything changed.
	 */
	int signalOnExit;
	/**
	 * Current target row for per-cell property writes. ALL_ROWS and COLUMN_HEADER are the special
	 * values tested in doSetTableCellIterativeProperties.
	 */
	protected int p_row = -1;
	/**
	 * Current target column for COLUMN and COLUMNWIDTH. It holds ALL_COLUMNS or ROW_HEADER after
	 * the swap done by a numeric COLUMN write, otherwise a column number.
	 */
	protected int p_col = -1;
	//
	// Protected data.
	//
	static final Border focusBorder = BorderFactory.createLineBorder(Color.black);
	/**
	 * Starts with a comma so getProps can append further names in the same comma-separated form.
	 */
	public static final String allTableProps = ",CurrentItem,DroppedOn,Fmt,Item,ItemCount,ItemText,ItemNeededCtl,ItemNeededFrom,ItemNeededTo,SelectCount,SelectIndex,SelectItem,Sep,SepLoad,SignalOnExit,MouseOver,BackHilight1";

	//
	// Static data.
	//
	protected final static HashMap			cellTypeMap = new HashMap();
	
	/**
	 * Maps upper-case property names to the int constants above. Lookup uses the name exactly as
	 * passed, so callers must supply upper case.
	 */
	public final static HashMap				tableProps = new HashMap();
	/**
	 * 1-based row number used by ITEMTEXT reads and writes. It is set through the ITEM property.
	 */
	public int								item;
	/**
	 * Model column that holds an image, chosen when doScan meets '{'. Until then -3 matches no
	 * column, so loadRow never takes the picture branches.
	 */
	public int								picCol = -3;
    	/**
    	 * Control number. It is passed to focus observers on notification and used in getCtlString
    	 * and log lines.
    	 */
    	public int								ctlValue;
	/**
	 * Bit flags decoded once by scanOptions. SORT writes may also OR in 0x10000000.
	 */
	public int								options;
	/**
	 * Column count. It is kept equal to tColumns.size() after scanning and drives the lengths of
	 * colProp and of the rows built by getNewRow.
	 */
	public int								columns;

	/**
	 * Initial row count, from the constructor's height argument.
	 */
	public int								rows;
	public int								focusValue = 0;
	public int								rwHite;


	//
	// Public data & fields. Lots of these.
	//
	public int								cellHiLight = 1;	// How we hilight the selected row.
	/**
	 * Character height in pixels, taken from the text plane model. It fixes the row height when
	 * major is 71.
	 */
	public int								fntHLine;
	public int								cnvW;							// Width of one character in pixels.
	public int								defHeight;					// Default row height in pixels.
	/**
	 * Model row chosen by the last successful setSelectedVal. Each call first resets it to -1, so
	 * it stays -1 when nothing matched.
	 */
	public int 								selectedRx=-1;
	int colSize[];
	/**
	 * One letter per column, built from colPropList: 'P', 'S', 'N', 'B' or '*' for the alignment
	 * letters C, L and R. loadRow skips 'B' columns, and getNewRow starts 'N' cells at Integer 0.
	 */
	char colProp[];
	/**
	 * Mode byte. 71 changes row height, column indexing, listeners and rendering; 126 hides the
	 * grid.
	 */
	byte major;
	public boolean loading,addNull,gridview,hasFocus,auto;
	public boolean listview,reportview,icon;
	public boolean setup;
	public boolean replace=true;

	/**
	 * bmpFirst is true when '{' comes before any column, so loadRow reads the image name before
	 * the cell text. br_mn marks a BR colour escape that swaps foreground and background.
	 */
	public boolean bmpFirst,ctrlEnabled=true,br_mn;
	/**
	 * message is shown in the status bar on focus gain and prevMess restores the earlier text on
	 * focus loss. imgIc holds an image name between the two passes of a picture column, and tbl
	 * maps row indexes to single characters.
	 */
	String message,prevMess,imgIc,tbl;
	KeyStroke key;
	public MainWindow applet;
	/**
	 * fInternalFormat is the normalised format that scanFormat reads; fTrueFormat keeps the text
	 * exactly as given, so a FMT read returns it.
	 */
	private String fInternalFormat;
	private String fTrueFormat;
	/**
	 * One ColumnData per model column, at the same index. Many methods cast its elements without
	 * checks, so nothing else may be stored here.
	 */
	protected ArrayList tColumns = new ArrayList();

	char sep;
	/**
	 * Row delimiter. After each non-empty loadTxt it is replaced by the delimiter actually used,
	 * and SEPLOAD reads and writes it.
	 */
	char sepload='\212';
	/**
	 * Rows of the model. Each element is a PvxRow whose cells are pvxCellData, one per column, in
	 * model column order.
	 */
	protected Vector pvxRows;
	protected Vector pvxColData;
	protected TableModel pvTM;

	/**
	 * Connection used to signal errors through synCan and to reach the GUI manager.
	 */
	protected ConnectionControl conCon;
	/**
	 * Number of columns created so far in the current scan. doScan reads it at '{' to find the
	 * column just before the picture marker.
	 */
	int colNumb;

	/**
	 * 1-based row of the last drop, or -1 when the drop was above a header or on no row.
	 */
	int droppedOn;

	/**
	 * Pending title and name for the next column. getColDta consumes them and resets them to empty
	 * after each column.
	 */
	String colTitle,colName;

	/**
	 * Collects date letters and other non-size characters for the column being scanned. getColDta
	 * copies it into ColumnData and then clears it.
	 */
	StringBuffer dateFormat;

	//
	// Private data & fields.
	//
	SwingListKeyEventHandler keh;
	/**
	 * Focus listener. setToNull removes it, and removeAllPvxListeners does not.
	 */
	FocusEventHandler feh;
	/**
	 * Receives focus and control-event notifications from this table; lostFocus and focusGained
	 * drive it.
	 */
	protected ConcretePvxFocusSubject focusSubject;
	/**
	 * Single comparator shared by header clicks and SORT writes. The header renderer and SORT
	 * reads use its nCol and sortAscending, so it also records the current sort state.
	 */
	PvxCellDataCompare pvxCellDataCompare = new PvxCellDataCompare();
	/**
	 * Row range and event type gathered while loading. updateMNEM_W sends them as one event and
	 * then resets them.
	 */
	int tbmEvt_FirtstRow, tbmEvt_LastRow;
	int tbmEvt_Type;
	RightMouseListener	rml;
	/**
	 * Property letter per column in scan order. scanFormat copies it into colProp, and the
	 * comparator uses it to detect numeric columns.
	 */
	ArrayList colPropList;
	PropertyListHelper plh;
	PvxNormalHeaderRenderer headRenderer = new PvxNormalHeaderRenderer();
	PvxGUIManager guiMngr;
	/**
	 * currentCellColor is the background of the focused grid cell, trackColr is the background of
	 * the selected row or column in header rendering, and altRowColor, set by BACKHILIGHT1,
	 * colours odd rows.
	 */
	Color currentCellColor,trackColr,altRowColor;
	Font tableFont;
	Border empty = BorderFactory.createEmptyBorder();
	int numberOfFmtColumns;
	/**
	 * 1-based position inside the array of selected rows that a SELECTITEM read reports. It is set
	 * by SELECTINDEX.
	 */
	private int fSelectIndex;

	static {
		// Only the names put here are recognised by getPropVal and setPropVal. Any other name
		// reads as an empty string and, on write, is reported through synCan(88).
		tableProps.put("COLUMN",new Integer(COLUMN));
		tableProps.put("CURRENTITEM",new Integer(CURRENTITEM));
		tableProps.put("COLUMNWIDTH",new Integer(COLUMNWIDTH));
		tableProps.put("ITEM",new Integer(ITEM));
		tableProps.put("ITEMCOUNT",new Integer(ITEMCOUNT));
		tableProps.put("ITEMNEEDEDCTL",new Integer(ITEMNEEDEDCTL));
		tableProps.put("ITEMNEEDEDFROM",new Integer(ITEMNEEDEDFROM));
		tableProps.put("ITEMNEEDEDTO",new Integer(ITEMNEEDEDTO));
		tableProps.put("ITEMTEXT",new Integer(ITEMTEXT));
		tableProps.put("SELECTCOUNT",new Integer(SELECTCOUNT));
		tableProps.put("SELECTINDEX",new Integer(SELECTINDEX));
		tableProps.put("SELECTITEM",new Integer(SELECTITEM));
		tableProps.put("SORT",new Integer(SORT));
		tableProps.put("FMT",new Integer(FMT));
		tableProps.put("DROPPEDON",new Integer(DROPPEDON));
		tableProps.put("EXPANDED",new Integer(EXPANDED));
		tableProps.put("SEP",new Integer(SEP));
		tableProps.put("SEPLOAD",new Integer(SEPLOAD));
		tableProps.put("VALUE",new Integer(VALUE));
		tableProps.put("MOUSEOVER",new Integer(MOUSEOVER));
		tableProps.put("TBL",new Integer(TBL));
		tableProps.put("ITEMTAG",new Integer(ITEMTAG));
		tableProps.put("BACKHILIGHT1",new Integer(BACKHILIGHT1));
	}

	/**
	 * Parameters: ctl is the control number, height the initial row count, mess the status bar
	 * text, opt the option bits and ky the hot key. maj is the mode byte, form the format string
	 * and sp the column separator character. mctl is the menu control for right clicks, where 0
	 * means none, and init_tbl is the per-row character table.
	 */
	public pvxTable(int ctl,
			int height,
			String mess,
			Font font,
			int opt,
			String tip,
			KeyStroke ky,
			byte maj,
			String form,
			int
			sp,
			MainWindow appl,
			int mctl,
			String init_tbl)
	{
		// The JTable built here has height rows and one column per format title in a default
		// model. initTableCols replaces that model later.
		super(height, getFmtColumnCount(form));
		ctlValue = ctl;
		tbl = init_tbl;
		applet = appl;
		// applet must be non-null from here on, because the GUI manager and the text plane are
		// reached through it.
		guiMngr  = (PvxGUIManager)applet.conCon.getPvxGuiManager();

		//
		// Text plane settings.
		//
		tableFont  =font;
		setFont(font);
		// The text plane gives the character cell size; cnvW below converts every character-based
		// width into pixels.
		fntHLine = appl.highCanvas.getTextPlaneModel().getCharHeight();

		// Mode 71 takes its row height from the text plane plus the vertical spacing. Other modes
		// use the font's own height and drop horizontal spacing between cells.
		if (maj == 71) {
			defHeight = fntHLine+getIntercellSpacing().height;
		}
		else {
			FontMetrics fm = getFontMetrics(font);
			defHeight  = fm.getHeight();
			setIntercellSpacing(new Dimension(0, getIntercellSpacing().height));
		}

		cnvW = appl.highCanvas.getTextPlaneModel().getCharWidth();
		setRowHeight(defHeight);

		icon = false;
		// setFormat must come before initTableCols, because scanFormat parses the internal format
		// that setFormat stores.
		setFormat(form);
		conCon = applet.conCon;
		options = opt;
		message = mess;
		major = maj;
		sep = (char)sp;
		rows = height;
		// scanOptions runs before setSize because it sets listview, which setSize reads. It may
		// also remove the header, which the null checks below allow for.
		scanOptions();
		// getColumnCount still reports the default model's count here, which equals
		// getFmtColumnCount(form).
		initTableCols(getColumnCount());
		setSize();

		if (major == 126) {
			setShowGrid(false);
		} else {
			setShowGrid(true);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setVisible(true);

		// An empty tip leaves the table without a tooltip.
		if (!tip.equals(""))
		setToolTipText(tip);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);


		feh = new FocusEventHandler();
		addFocusListener(feh);
		// One handler object serves as key, mouse and list-selection listener, and it also records
		// the changed flag and end-of-message byte that the selection methods read.
		keh = new SwingListKeyEventHandler(this,new pvxKeyListener(applet.conCon,true));
		// In mode 71 the table gets no hot key and no mouse or selection listener from the key
		// handler; the key listener added further down applies to every mode.
		if (major != 71) {
			setHotKeyCh(ky);
			addMouseListener(keh);

			getSelectionModel().addListSelectionListener(keh);
		}
		//
		// Size the header to the row height.
		//
		JTableHeader head = getTableHeader();
		if (head != null) {
			head.setFont(font);
			// The header is made three screen widths wide so its width never limits the columns,
			// and its height matches the rows.
			Dimension dim = new Dimension(JavXUtil.screenWidth*3,defHeight);
			head.setPreferredSize(dim);

			//
			// Adding a mouse listener here makes it possible to handle
			// mouse events on the header of column. focus, or column selections etc.
			//
			head.addMouseListener(keh);
			// Column reordering is blocked because model and view column indexes are used
			// interchangeably throughout this class.
			head.setReorderingAllowed(false);

		}

		// A menu control of 0 means no right-click listener.
		if (mctl != 0) {
			rml = new RightMouseListener(mctl, appl);
			addMouseListener(rml);
		}
		focusSubject = new ConcretePvxFocusSubject(this,applet.conCon, guiMngr);
		addKeyListener(keh);
		//
		// Changes for 6D
		//
		if (JavXUtil.is6D) {
			setShowGrid(false);
			setIntercellSpacing(new Dimension(2,2));
		}
	}
	
	/**
	 * Counts columns as the number of '[' titles plus one per 'b' or 'B' left after JavXUtil
	 * strips the [..] and (..) blocks. For example, "[Name]S10[Qty]N5b2" gives 2 titles plus 1
	 * blank, so 3 columns.
	 */
	protected static int getFmtColumnCount(String format) {
		int columns = JavXUtil.getOccur(format,'[');
		String toSearchForBlanks = JavXUtil.stripBlockFromString(format,'[',']');
		toSearchForBlanks = JavXUtil.stripBlockFromString(toSearchForBlanks,'(',')');
		// find out if we have any special indicators for blank columns
		//  yes: b,B No: L0[]
		if ((toSearchForBlanks.indexOf('B') != -1)
		|| (toSearchForBlanks.indexOf('b') != -1)) {
			// Math.max guards against a negative result from getOccur.
			int b = Math.max(JavXUtil.getOccur(toSearchForBlanks,'b'),0);
			int B = Math.max(JavXUtil.getOccur(toSearchForBlanks,'B'),0);
			int blanks = b + B;
			if (blanks != 0) {
				for (int i = 0; i < blanks; i++) {
					format = format + " P0";
				}
			}
			columns = columns + blanks;
		}
		return columns;
	}
	
	
	/**
	 * removes ALL pvx listeners
	 */
	public void removeAllPvxListeners() {
		// Removes only the key listener, the right-click listener and the focus observers. The
		// mouse, selection and focus listeners stay attached; setToNull removes those.
		removeKeyListener(keh);
		if (rml != null) {
			removeMouseListener(rml);
		}
		focusSubject.removeAll();
	}

	/**
	 * Updates only defHeight and each column template. Existing cells and JTable's row height are
	 * untouched, so callers such as setFont also call setRowHeight; new cells take cHeight through
	 * setCellToColumnDefaults.
	 */
	public void changeHeightOfAllRows(int hite) {
		defHeight = hite;
		int numCols = tColumns.size();
		for (int x = 0;x < numCols; x++) {
			((ColumnData)tColumns.get(x)).cHeight = hite;
		}
	}
	
	/**
	 * Initializes the columns, and the rows, from the current format.
	 */
	public void initTableCols(int colNum) {
		// Rebuilds everything, rows included.
		initTableCols(colNum,true);
	}
	
	/**
	 * With initRows false the existing rows and model are kept, which FMT writes need so loaded
	 * data survives a format change. setModel still makes JTable rebuild its columns, so renderers
	 * must be reinstalled through setSize afterwards.
	 */
	public void initTableCols(int colNum,boolean initRows) {
		
		colNumb = 0;
		columns = colNum;
		// tColumns is cleared before the scan because getColDta only appends to it.
		tColumns.clear();
		//
		// Initialize the storage that will hold the columns.
		//
		scanFormat(initRows);
		if (initRows) {
			pvTM = new pvxTableModel();
		}
		// In the constructor this swaps the default model for pvTM.
		setModel(pvTM);
	}

	
	
	/**
	 * Each single click on a header sorts by the clicked model column in the direction opposite to
	 * the last sort. The first click ever sorts ascending, because sortAscending starts false.
	 */
	public void addMouseListenerToHeaderInTable(JTable table) {
		final JTable tableView = table;
		// Column selection is turned off so header clicks only sort.
		tableView.setColumnSelectionAllowed(false);
		MouseAdapter listMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = tableView.convertColumnIndexToModel(viewColumn);
					// Index -1 means the click fell outside every column.
					if(e.getClickCount() == 1 && column != -1) {
						doSort(column, !pvxCellDataCompare.sortAscending);
						tableChanged(new TableModelEvent(pvTM));

						if (tableView.getTableHeader() != null)
						tableView.getTableHeader().repaint();
					}
				}
			};
		JTableHeader th = tableView.getTableHeader();
		if (th != null)
		th.addMouseListener(listMouseListener);
	}
	// An inner class to do the
	// column sorting of values.
	//
	class PvxCellDataCompare implements Comparator {
		boolean sortAscending = false;
		boolean dateColumn = false;
		String dateFmt = "";
		int nCol = -1;
		/**
		 * nCol must be a valid column for every row, or elementAt throws.
		 */
		public int compare(Object first, Object second) {
			PvxRow row1 = (PvxRow)first;
			PvxRow row2 = (PvxRow)second;
			pvxCellData pdo1 = (pvxCellData)row1.elementAt(nCol);
			pvxCellData pdo2 = (pvxCellData)row2.elementAt(nCol);
			
			// toString maps checkbox cells to "1" or "0", so those columns sort as digits.
			String value1 = pdo1.toString();
			String value2 = pdo2.toString();
			
			int len1 = value1.length();
			int len2 = value2.length();

			//
			// If the col is formatted to contain dates, parse them and 
			//  sort that way.
			//
			if (dateColumn) {
				int x;
			    int indxOfYearFmt = dateFmt.indexOf('Y');
			    int indxofDayFmt = dateFmt.indexOf('D');
			    int indxofMonthFmt = dateFmt.indexOf('M');
			    
			    // Does the user have all these pieces in order....
			    char dymOrder[] = new char[3];
			    // The loop records the order of the D, M and Y letters in dateFmt. For "DMY" the
			    // order becomes D, M, Y, so the first field of each value is read as a day.
			    int orderCtr=0;
			    for (x = 0; x < dateFmt.length() && orderCtr < 3  ; x++) {
			    	char curChr = dateFmt.charAt(x);
			    	switch (curChr) {
				    	case 'D':
				    	case 'M':
				    	case 'Y':	{
				    		boolean addit=true;
				    		for (int i = 0; i < dymOrder.length; i++) {
				    			if (dymOrder[i] == curChr) {
				    				addit=false;
				    			}
				    		}
				    		if (addit) {
				    			dymOrder[orderCtr] = curChr;
				    		}
				    		orderCtr++;
				    		break;
			    		}
			    	}
			    }
				// figure out the separator.
			    String delim = "";
			    // The separator is the first non-digit in value1, for example '/' in "12/05/2020".
			    // value2 is assumed to use the same separator.
			    for (x=0; x < value1.length(); x++) {
			    	if (Character.isDigit(value1.charAt(x)) == false) {
			    		delim = value1.charAt(x)+"";
			    		break;
			    	}
			    }
				int val1_Year=0,val1_Month=0,val1_Day=0,val1;
				int val2_Year=0,val2_Month=0,val2_Day=0,val2;
			    // okay, is it in a general format...
			    if (!delim.equals("") && !value1.equals("") && !value2.equals("")) {
			    	// If no separator was found or either value is empty, this whole block is
			    	// skipped and the final length comparison decides.
			    	StringTokenizer toke1 = new StringTokenizer(value1,delim);
			    	StringTokenizer toke2 = new StringTokenizer(value2,delim);
			    	
			    	String value1_Fld,value2_Fld;
			    	// Each part is padded to at least two digits and the parts are joined year
			    	// first. For example year 2020, month 5 and day 12 give "2020"+"05"+"12" =
			    	// 20200512, which orders like the date.
			    	DecimalFormat whole = new DecimalFormat("##00");
			    	for (x = 0; x < dymOrder.length &&  toke1.hasMoreElements() && toke2.hasMoreElements(); x++) {
			    		value1_Fld = toke1.nextElement().toString().trim();
			    		value2_Fld = toke2.nextElement().toString().trim();
			    		switch (dymOrder[x]) {
							case 'D': {
								val1_Day = Integer.parseInt(value1_Fld);
								val2_Day = Integer.parseInt(value2_Fld);
								break;
							}
							case 'M': {
								val1_Month = resolveMonth(value1_Fld);
								val2_Month = resolveMonth(value2_Fld);
								break;
							}
							case 'Y': {
								val1_Year = Integer.parseInt(value1_Fld);
								val2_Year = Integer.parseInt(value2_Fld);
								break;
							}
			    		}
			    	}
			    	// A field that is not a number makes Integer.parseInt throw, and the exception
			    	// leaves the sort.
			    	val1 = Integer.parseInt(whole.format(val1_Year)+
						whole.format(val1_Month)+
						whole.format(val1_Day).toString());
			    	val2 = Integer.parseInt(whole.format(val2_Year)+
		    			whole.format(val2_Month)+
		    			whole.format(val2_Day).toString());
			    	// Returning the difference is enough here because the joined values stay far
			    	// below int overflow for four-digit years.
			    	if (sortAscending == true) {
			    		return val1-val2;
			    	} else {
			    		return val2-val1;
			    	}
			    }
			} else {
				// Only columns whose scan letter is 'N' sort numerically. JavXUtil.formatNumeric
				// prepares the text so Float.parseFloat can read it.
				if (colPropList.size() > nCol && ((Character)colPropList.get(nCol)).charValue() == 'N') {
					float intV1 = Float.parseFloat(JavXUtil.formatNumeric(value1));
					float intV2 = Float.parseFloat(JavXUtil.formatNumeric(value2));
					//
					// if multi column, and col is numeric, sort by real numeric
					//
					if (sortAscending == true)
					return Float.compare(intV1, intV2);
					else
					return Float.compare(intV2, intV1);
				}
			    // Compares the common prefix character by character. For example "abc" against
			    // "abd" gives 'c'-'d' = -1 when ascending.
			    int n = Math.min(len1, len2);
			    for (int i = 0; i < n; i++) {
			        char c1 = value1.charAt(i);
			        char c2 = value2.charAt(i);
			        if (c1 != c2) {
			        	if (sortAscending == true) {
			        		return c1 - c2;
			        	} else {
			        		return(c2-c1);
			        	}
			        }
			    }
			}
			// Equal prefixes are decided by length, so "ab" sorts before "abc" when ascending.
			if (sortAscending == true) {
				return len1 - len2;
			} else {
				return(len2-len1);
			}
		}
		/**
		 * Reads a month as a number or by its three-letter English prefix in any case, such as
		 * "sep" giving 9. An unknown name gives 0, and the field must be non-empty because
		 * charAt(0) is read first.
		 */
		private int resolveMonth(String value1_Fld) {
			int month_N = 0;
			if (Character.isDigit(value1_Fld.charAt(0)) == false) {
				String up_Month = value1_Fld.toUpperCase();
				if (up_Month.startsWith("JAN")) {
					month_N =  1;
				} else if (up_Month.startsWith("FEB")) {
					month_N =  2;
				} else if (up_Month.startsWith("MAR")) {
					month_N =  3;
				} else if (up_Month.startsWith("APR")) {
					month_N =  4;
				} else if (up_Month.startsWith("MAY")) {
					month_N =  5;
				} else if (up_Month.startsWith("JUN")) {
					month_N =  6;
				} else if (up_Month.startsWith("JUL")) {
					month_N =  7;
				} else if (up_Month.startsWith("AUG")) {
					month_N =  8;
				} else if (up_Month.startsWith("SEP")) {
					month_N =  9;
				} else if (up_Month.startsWith("OCT")) {
					month_N =  10;
				} else if (up_Month.startsWith("NOV")) {
					month_N =  11;
				} else if (up_Month.startsWith("DEC")) {
					month_N =  12;
				} 
			} else {
				month_N = Integer.parseInt(value1_Fld);
			}
			return month_N;
		}
	}
	
	/**
	 * Detaches listeners and drops the references to the model, rows, columns and connection; the
	 * table cannot be used afterwards. The header's mouse listener is removed before the header is
	 * set to null, while it can still be reached.
	 */
	public void setToNull() {
		removeFocusListener(feh);
		feh = null;

		setVisible(false);
		removeKeyListener(keh);
		getSelectionModel().removeListSelectionListener(keh);
		if (getTableHeader() != null) {
			getTableHeader().removeMouseListener(keh);
			setTableHeader(null);
		}
		removeMouseListener(keh);
		keh = null;
		pvTM = null;
		pvxColData = null;
		pvxRows = null;
		tColumns = null;
		applet = null;
		colProp = null;
		colSize = null;
		conCon = null;
	}
	
	/**
	 * buffer starts with a code letter followed by one digit. 'F' digits index
	 * extendedScreenColours directly, and 'B' digits above 0 are shifted by 8, so "B3" gives index
	 * 11 while "B0" gives 0. Any other form returns null.
	 */
	private Color getCellCol(String buffer) {

		Color returnCol = null;
		switch (buffer.charAt(0)) {
			case 'B': {		// Color
				if (Character.isDigit(buffer.charAt(1))) {
					// Only one digit is read, so a code holds at most one colour index digit.
					int colNum = Integer.parseInt(buffer.substring(1,2));
					if (colNum > 0) {
						colNum = colNum + 8;
					}
					returnCol = PvxGUIManager.extendedScreenColours[colNum];
				}
				break;
			}
			case 'F' : {
				if (Character.isDigit(buffer.charAt(1))) {
					returnCol = PvxGUIManager.extendedScreenColours[Integer.parseInt(buffer.substring(1,2))];
				}
				break;
			}
		}
		return returnCol;
	}


	/**
	 * Installs the shared header renderer on every column, a fresh cell renderer, and each
	 * column's width. In list view every column after the first gets zero width, so only the first
	 * shows.
	 */
	public void setSize()
	{
		// One renderer instance serves all columns. The alignment set on it here is replaced per
		// cell from pvxCellData.align when rendering.
		PvxNormalCellRenderer renderer = new  PvxNormalCellRenderer();
		headRenderer = new PvxNormalHeaderRenderer();
		int columns = getColumnCount();
		for (int colIndx = 0; colIndx < columns; colIndx++) {
			TableColumn tc = getColumnModel().getColumn(colIndx);
			tc.setHeaderRenderer(headRenderer);
			
			renderer.setHorizontalAlignment(((ColumnData)tColumns.get(colIndx)).cAlignment);
			tc.setCellRenderer(renderer);
			if ((listview) &&  (colIndx > 0) ) {
				renderer.setVisible(false);
				renderer.setSize(0,0);
				tc.setPreferredWidth(0);
				tc.setWidth(0);
			}
			else {
				// cWidth is already in pixels, because ColumnData multiplied the character width
				// by cnvW.
				int wid = ((ColumnData)tColumns.get(colIndx)).cWidth;
				initColWidth(tc, wid);
			}
		}
	}
	
	/**
	 * Minimum 0 lets width 0 hide a column completely.
	 */
	private void initColWidth(TableColumn tc, int wid) {
		tc.setMinWidth(0);
		tc.setPreferredWidth(wid);
		tc.setWidth(wid);
	}

	/**
	 * Returns three bytes: the end-of-message byte, then a 16-bit count, high byte first. With
	 * addNull the count is the number of selected rows; otherwise it is the 1-based selected row,
	 * or 0 when none is selected. For example row 299 gives 300, sent as 0x01, 0x2C.
	 */
	public byte[] getSelectedPvxRow() {

		byte[] returnTxt = new byte[3];
		int si1;

		if (addNull) {
			si1 = getSelectedRowCount();
		}
		else {
			si1 = getSelectedRow();
			si1 = si1 +1;
		}
		returnTxt[0] = getEOM();
		returnTxt[1] = (byte)((si1 >> 8) & 0xff);
		returnTxt[2] = (byte)si1;
		// Reporting the selection clears the handler's changed flag, so lostFocus will not notify
		// for this change again.
		keh.setChanged(false);
		return returnTxt;
	}
	//
	// Scan a format and setup the rows and column data appropriately.
	//
	public void scanFormat(boolean initRows)
	{
		// Builds tColumns and colProp from the internal format. When initRows is true it also
		// starts an empty row vector.
		int i,x;

		if (initRows) {
			pvxRows = new Vector();
		}
		colPropList = new ArrayList();
		colTitle = "";
		colName = "";
		dateFormat = new StringBuffer();
		int formLen =  getInternalFormat().length();
		fmtCellType = CELL_TYPE_NORMAL;
		// doScan returns the index of the last character it consumed, and i++ then moves to the
		// next one.
		for (i = 0; i < formLen; i=doScan(formLen, i)
		,i++) {
			continue;
		}

		// columns is taken from the columns actually created, which can differ from the
		// constructor's count.
		columns = tColumns.size();
		colProp = new char[columns];
		// Bounded by both sizes; a column with no scan letter keeps the default char 0 in colProp.
		for (x = 0; x < columns && x < colPropList.size(); x++) {
			colProp[x] = ((Character)colPropList.get(x)).charValue();
		}
	}
	/**
	 * Handles one format unit starting at i and returns the index of its last character. '(' sets
	 * the pending cell type and name, '[' the pending title and '{' marks the picture column.
	 * Letters create a column through getColDta. For example "[Name]L10[Qty]N5" gives a
	 * left-aligned column "Name" 10 characters wide and a right-aligned numeric column "Qty" 5
	 * wide.
	 */
	private int doScan(int formLen, int i) {
		char curChr;
		int clsRnBrc,clsSqBrc,clsCrlBrc;
		
		// Any character not listed is skipped without effect.
		switch (getInternalFormat().charAt(i)) {
			case '(':
				clsRnBrc = getInternalFormat().indexOf(')',i);
				String colIDName = getInternalFormat().substring(i+1,clsRnBrc);
				i = clsRnBrc;
				int cln = colIDName.indexOf(':');
				int idLen = colIDName.length();

				colName = "";
				String cType;
				// "(TYPE)" gives only a type; "(TYPE:Name)" also gives a column name. The type is
				// matched upper case.
				if(cln == -1 ){
					cType = colIDName.substring(0,idLen).toUpperCase();
				} else {
					cType = colIDName.substring(0,cln).toUpperCase(); // its type
					colName = colIDName.substring(Math.min(cln+1,idLen),idLen);
					// is the name we (user) set
				}
				// Unknown types leave the pending cell type unchanged.
				if (cellTypeMap.containsKey(cType)) {
					fmtCellType = ((Integer)cellTypeMap.get(cType)).intValue();
				}
				break;
				
				case '[':
					clsSqBrc = getInternalFormat().indexOf(']',i);
					// A '[' without a closing ']' takes the rest of the format as the title.
					if (clsSqBrc < i) {
						clsSqBrc = getInternalFormat().length();
					}
					colTitle = getInternalFormat().substring(i+1,clsSqBrc);
					i= clsSqBrc;
					break;
				case '{':
					// '{' marks the column just created as the picture column. When no column
					// exists yet, picCol becomes 0 and bmpFirst makes the image name come first in
					// loaded text.
					picCol = colNumb-1;
					if(picCol == -1) {
						bmpFirst = true;
						picCol = 0;
					}
					icon = true;
					clsCrlBrc = getInternalFormat().indexOf('}',i);
					if (clsCrlBrc < i) {
						clsCrlBrc = formLen;
					}
					i = clsCrlBrc;
					break;
				// The letters below differ in the scan letter stored and the default alignment;
				// getColDta reads the size that follows.
				case 'P':
					colPropList.add(new Character('P'));
					i = getColDta(getInternalFormat(),i+1,DefaultTableCellRenderer.LEFT);
					break;
				case 'S':	// Alpha rows.
					colPropList.add(new Character('S'));
					i = getColDta(getInternalFormat(),i+1,DefaultTableCellRenderer.RIGHT);
					break;
				// Date letters are gathered for the column that the next column letter creates.
				case 'd': case 'm': case 'y':
				case 'D': case 'M': case 'Y':
					dateFormat.append(getInternalFormat().charAt(i));
					break;
				case '#': case 'N': case 'n':	// Numeric rows.
					// A following L or R is consumed, but numeric columns stay right-aligned
					// either way.
					if (formLen > i+1) {
						curChr = getInternalFormat().toUpperCase(JavXUtil.local).charAt(i+1);
						if ((curChr == 'L') || (curChr == 'R')) {
							i++;
						}
					}
					colPropList.add(new Character('N'));
					i = getColDta(getInternalFormat(),i+1,DefaultTableCellRenderer.RIGHT);
					break;
				// Blank columns get no loaded text; loadRow skips them.
				case 'B': case 'b':	// Blank columns.
					colPropList.add(new Character('B'));
					i = getColDta(getInternalFormat(),i+1,DefaultTableCellRenderer.RIGHT);
					break;
				// Explicit alignment letters share the scan letter '*'.
				case 'C': case 'c': case 'L': case 'l': case 'R': case 'r': 
					int align;
					char chMode = getInternalFormat().toUpperCase(JavXUtil.local).charAt(i);
					colPropList.add(new Character('*'));
					switch (chMode) {
						case 'C':	{
							align = DefaultTableCellRenderer.CENTER;
							break;
						}
						case 'L':	{
							align = DefaultTableCellRenderer.LEFT;
							break;
						}
						default:
							align = DefaultTableCellRenderer.RIGHT;
					}
					i = getColDta(getInternalFormat(),i+1,align);
	
					break;
			}
			return i;
	}
	
	//
	// Get specific column parameters of a format.
	//
	public int getColDta(String format,int i,int alignment)
	{
		// Reads the size after a column letter and appends a ColumnData. It returns the index of
		// the last character consumed.
		char curC;
		int x;
		float size = 0.0F;
		String sizeStr;
		// When a '[' follows the letter directly, the size is 0, which renders as a hidden
		// zero-width column.
		if (i < format.length() && format.charAt(i) != '[') {
			sizeStr = "";
			for (x = 0; x+i < format.length(); x++) {
				curC = format.charAt(i+x);
				// Digits and '.' form the width in characters, so "S5.5" gives 5.5. Reading stops
				// at the next '[' or '{'.
				if (curC == '[' || curC == '{') {
					// Stepping back one lets doScan read the bracket itself on its next step.
					x--;
					break;
				} else if (Character.isDigit(curC) || curC == '.') {
					sizeStr = sizeStr + curC;
				} else {
					// Any other character, such as date letters after the size, goes into the
					// column's date format.
					dateFormat.append(curC);
				}
			}
			// An empty size string gives width 0 rather than a parse error.
			if (sizeStr.equals("")) {
				size = 0.0F;
			}
			else {
				size = Float.parseFloat(sizeStr);
			}
			// Only the size is consumed here; in the else branch i still points at the letter's
			// successor.
			i =  x+i;
		}
		if ((colName.equals("")) && (colTitle.equals("")))
		colName = colTitle;

		// The column takes the pending title, name, cell type and date format, and all of them are
		// then reset so they cannot leak into the next column.
		tColumns.add (
			new ColumnData(colTitle,colName,size,alignment, fmtCellType,dateFormat.toString()));
		fmtCellType = CELL_TYPE_NORMAL;
		colNumb++;
		colTitle = "";
		colName = "";

		dateFormat.setLength(0);
		return i;
	}

	// Don't support selection at all.
	public void gotoGridCell(boolean edit) {
	}
	/**
	 * An empty text clears the selection. Without a tbl string, and in report view or mode 71, the
	 * first row whose raw value starts with text or equals it ignoring case is selected. Otherwise
	 * the position of text inside tbl gives the row; for example tbl "ABC" and text "B" select row
	 * 1.
	 */
	public void setSelectedVal(String text) {
		if (text.equals("")) {
			//
			// zero length strings just clear the selection
			//
			clearSelection();
			return;
		}
		int rx = 0,ltRows=getRowCount();
		boolean occurs = false;
		selectedRx = -1;
		if ((reportview) || (major == 71) || (tbl == null) || (tbl.equals("")) ) {
	
			String browVl;
			for (rx = 0; rx < ltRows; rx++) {
				browVl = getTrueRowVal(rx);
				if (browVl != null && (browVl.startsWith(text) || browVl.equalsIgnoreCase(text))) {
					doSelect(rx);
					occurs = true;
					break;
				}
			}
		} else {
			rx = tbl.indexOf(text);
			if ((rx > -1) && (rx < getModel().getRowCount())) {
				occurs = true;
				doSelect(rx);
			}
		}
		// No match is reported to the connection as condition 11.
		if (occurs == false) {
			conCon.synCan(11);
		}
	}
	/**
	 * Program-driven selection, marked as such on the key handler while the selection changes. In
	 * single-selection mode the row replaces the old selection; otherwise it is added. The row is
	 * then scrolled into view.
	 */
	private void doSelect(int rx) {
		keh.setPvxEvent(true);
		if (getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
			setRowSelectionInterval(rx, rx);
		} else {
			addRowSelectionInterval(rx, rx);
		}
		Rectangle rect = getCellRect(rx, 0, true);
		if (rect != null) {
			scrollRectToVisible(rect);
		}
		selectedRx = rx;
		keh.setPvxEvent(false);
		boolean occurs = true;
		keh.setChanged(false);
	}
	/**
	 * Every call clears the handler's changed flag. The pair -1,-1 clears the selection instead of
	 * throwing, which SELECTITEM writes rely on.
	 */
	@Override
	public void setRowSelectionInterval(int x1, int x2) {
		//
		// -1,-1 clears the selection.
		//
		keh.setChanged(false);
		
		if ((x1 == -1) && (x2 == -1)) {
			clearSelection();
		} else {
			super.setRowSelectionInterval(x1,x2);
		}
	}
	/**
	 * Decodes the option bits. 0x80000 removes the border, 0x1 disables the table, 0x2000 enables
	 * multiple selection with addNull, 0x1000 sets auto, 0x8000 sets list view and 0x200 sets
	 * signalOnExit.
	 */
	private void scanOptions() {
		
		reportview = false;
		// reportview is reset first, so only the check below can set it.
		if ((options & 0x80000) != 0) {
			setBorder(null);
		}
		if ((options & 0x1) != 0) {
			setEnabled(false);
		}
		if ((options & 0x2000) != 0) {
			addNull = true;
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		else {
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		if ((options & 0x1000) != 0) {
			auto = true;
			if (DefaultLogManager.DO_LOGGING) {
				DefaultLogManager.log(3,"Option for " + ctlValue + " Auto: " + auto);
			}
		}
		if ((options & 0x8000) != 0) {
			listview = true;
		}

		if ((options & 0x200) != 0) {
			signalOnExit = 1;
			if (DefaultLogManager.DO_LOGGING) {
				DefaultLogManager.log(3,"Option for " + ctlValue + " signalOnExit: " + signalOnExit);
			}
		}
		// Bit 0x10000 without 0x1000000 gives report view, which keeps the header. Header sorting
		// is added unless 0x10000000 is also set.
		if ((options & 0x10000) != 0  && ((options & 0x1000000) == 0))
		{
			reportview = true;
			if (((options & 0x10000000) == 0)
			) {

				addMouseListenerToHeaderInTable(this);
			}
		} else if  (major != 71) {
			setTableHeader(null);
			setColumnSelectionAllowed(false);
			setRowSelectionAllowed(true);
		}
	}
	public void doClick(int time) {
	}
	public void setAuto(boolean aut) {
		auto = aut;
	}
	public boolean getAuto() {
		return auto;
	}
	/**
	 * The hot key only moves focus here; it does nothing when the table already has focus.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (!hasFocus) {
			SeUtil.doRequestFocusInWindow(this);
		}
	}
	public byte getMajor(){
		return major;
	}
	/**
	 * Called on focus gain so the main window knows which control is current.
	 */
	private void registerCtl() {
	    applet.setHighCtrl(this);
	}
	private void registerCtlLostFocus() {
	    applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(ctlValue);
	}
	/**
	 * When disabled, the text plane's mouse handler is attached to the table, its header and the
	 * first pvxScrollPane found above the direct parent, so clicks still reach the text plane.
	 * Enabling detaches it again. Nothing happens when the state is unchanged, which keeps
	 * listeners from being added twice.
	 */
	public void setEnabled(boolean enabled) {
	
		if (enabled != isEnabled()) {
			TextPlaneMouseListener mwh = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
			if (enabled) {
				Component prnt = getParent();
				while ((!(prnt instanceof pvxScrollPane)) && (prnt != null) ) {
					prnt = prnt.getParent();
					if (prnt instanceof pvxScrollPane) {
					    prnt.removeMouseListener(mwh);
					    prnt.removeMouseMotionListener(mwh);
					}
				}
				if (getTableHeader() != null) {
				    getTableHeader().removeMouseListener(mwh);
				    getTableHeader().removeMouseMotionListener(mwh);
				}
				removeMouseListener(mwh);	// not needed, but in case.
				removeMouseMotionListener(mwh);	// not needed, but in case.
			} else {
				Component prnt = getParent();
				while ((!(prnt instanceof pvxScrollPane)) && (prnt != null) ) {
					prnt = prnt.getParent();
					if (prnt instanceof pvxScrollPane) {
					    prnt.addMouseListener(mwh);
					    prnt.addMouseMotionListener(mwh);
					}
				}
				if (getTableHeader() != null) {
				    getTableHeader().addMouseListener(mwh);
				    getTableHeader().addMouseMotionListener(mwh);
				}

				addMouseListener(mwh);	// not needed, but in case.
				addMouseMotionListener(mwh);	// not needed, but in case.
			}
		    ctrlEnabled = enabled;
		    super.setEnabled(enabled);
		}
	}
	public int getCtl(){
		return ctlValue;
	}

	// This is getSupportedProperties. Handy for HELP etc.
	public String getProps(){
		// Report view adds Sort and Lock; other views add Tbl instead.
		String retVal = allTableProps;;
		if (reportview) {
    		retVal = retVal + ",Sort,Lock," ;
		} else {
    		retVal = retVal + ",Tbl," ;
		}
		return retVal;
	}

	/**
	 * Unknown names and the COLUMN case with a bad column return an empty string; every value is
	 * returned as text.
	 */
	public String getPropVal(String propName, boolean bNumeric) {
		String retVal = "";

		// A pending load is flushed first so counts and selections reflect the loaded rows.
		if (isLoading()) {
		    updateMNEM_W(null);
		}
		
		if (tableProps.containsKey(propName)) {
		    // ALL_COLUMNS reads as column 0.
		    int adj_col = getAdjustColumnValue();
		    int prop = ((Integer)tableProps.get(propName)).intValue();
		    switch (prop) {
			    case ITEMCOUNT: {
					retVal += getRowCount();
					break;
			    }
			    // fSelectIndex picks one entry of the selected rows, counted from 1, and the
			    // 1-based row number is returned. For example, with selected rows {2,5,7} and
			    // SelectIndex 2 the result is "6". Out-of-range positions give "0".
			    case SELECTITEM: {
		    		String retSelectItem = "0";
		    		int[] sRows = getSelectedRows();
					int indx = fSelectIndex - 1;
					if ( (sRows != null) && (indx >= 0) ) {
						if (sRows.length > indx) {
				    		int rowAtIndx = sRows[indx];
				    		rowAtIndx++;
				    		retSelectItem = rowAtIndx + "";
						}
					}
					retVal += retSelectItem;
					break;
			    }
			    case SELECTCOUNT: {
					retVal += getSelectedRowCount();
					break;
			    }

			    case FMT: {
					retVal += getTrueFormat();
					break;
			    }
			    case SELECTINDEX: {
					retVal += fSelectIndex;
					break;
			    }
			    case ITEM: {
					retVal += item;
					break;
			    }			    
			    // Returns the last selected row as a 0-based index, so "0" means either row 0 or
			    // no selection.
			    case CURRENTITEM: {
		    		String retSelectItem = "0";
		    		int[] sRows = getSelectedRows();
					if ( (sRows != null) && (sRows.length > 0) ) {
			    		retSelectItem = sRows[sRows.length-1] + "";
					}
					retVal = retSelectItem;
					break;
			    }
			    case ITEMTEXT: {
			    	// item is 1-based, so it names the raw loaded line of model row item-1.
			    	retVal += getTrueRowVal(item-1);
			    	break;
			    }
			    case SORT: {
			    	// Gives the sort column 1-based and negative when descending. For example nCol
			    	// 2 descending gives "-3"; before any sort nCol is -1, so this reads "0".
			    	int sortCol = pvxCellDataCompare.nCol + 1;
			    	if (pvxCellDataCompare.sortAscending == false) {
			    		sortCol = sortCol * -1;
			    	}
			    	retVal += sortCol;
			    	break;
			    }
			    case DROPPEDON: {
			    	retVal = droppedOn + "";
			    	break;
			    }
			    case SEP: {
					retVal += sep;
					break;
			    }
			    // Returns the value for the selected row, the tbl character when tbl is set;
			    // nothing is added when no row is selected.
			    case VALUE: {
			    	int slr = getSelectedRow();
			    	if (slr > -1) {
				    	retVal += getSelectedValueStr(slr);
			    	}
					break;
			    }
			    case SEPLOAD: {
					retVal += sepload;
					break;
			    }	
			    // "0" when the mouse is over the table, "-1" otherwise.
			    case MOUSEOVER: {
			    	if (keh.isMse_over()) {
						retVal += "0";
			    	} else {
						retVal += "-1";	
			    	}
					break;
			    }
			case TBL: {
				if (tbl != null) {
					retVal += tbl;
				}
				break;
		    }
			// A text read returns the header text of column adj_col and reports condition 60 when
			// the column does not exist. When that yields nothing, or for numeric reads, p_col is
			// returned coded back: ROW_HEADER as "-1", ALL_COLUMNS as "0", which reverses the swap
			// done by COLUMN writes.
			case COLUMN: {
				if (bNumeric ==false) {
					if (tColumns.size() > adj_col) {
						retVal += getHeaderTextValue((ColumnData)tColumns.get(adj_col));
					}
					else {
						conCon.synCan(60);
						break;
					}
				}
				if ((retVal == null) || (retVal.equals(""))) {
					if (p_col == ROW_HEADER) {
						retVal += "-1";
					} else if (p_col == ALL_COLUMNS) {
							retVal += "0";
					} else {
						retVal += p_col;
					}
				}
				break;
			}
		    // For ALL_COLUMNS the stored character width is returned. Otherwise the pixel width is
		    // divided by cnvW and truncated; for example 85 pixels with cnvW 8 reads as 10.
		    case COLUMNWIDTH: {
		    	if (p_col == ALL_COLUMNS) {
		    		retVal += defaultCellWidth;
		    		break;
		    	}
		    	// Outside mode 71, column numbers are 1-based except the row header, so 1 is
		    	// subtracted.
		    	TableColumn tc = getColumnModel().getColumn((major == 71 || adj_col == ROW_HEADER) ? adj_col : adj_col - 1);
		    	float pxWidth = tc.getWidth();
		    	int clwid = (int)(pxWidth / cnvW);
		    	//
		    	// Need widths convert logic back to chars.
		    	//
		    	retVal += clwid;
		    	break;
		    }
	
		    }
		}
		return retVal;
	}
	/**
	 * Properties handled as whole-table settings return early. COLUMNWIDTH and the unhandled
	 * constants go on to the per-column code.
	 */
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		if (isLoading()) {
		    updateMNEM_W(null);
		}
		if (tableProps.containsKey(propName)) {
			int prop = ((Integer)tableProps.get(propName)).intValue();
			boolean wasHandled = doSetTableNonIterativeProperties(writeValue, bNumeric, prop);
			if (wasHandled) {
				return;
			}
			doSetTableCellIterativeProperties(writeValue, prop);
		} else {
			// Unknown names are reported as condition 88 with the name.
			conCon.synCan(88,"Set unknown property: " + propName);
		}
	}
	/**
	 * Returns false when the property still needs per-column handling in
	 * doSetTableCellIterativeProperties.
	 */
	private boolean doSetTableNonIterativeProperties(String writeValue,
		boolean bNumeric, int prop) {
		boolean wasHandled = true;
    		switch (prop) {
			// Replaces the format while keeping loaded rows. Surplus columns are removed from the
			// end backwards, so lower indexes stay valid; for 5 to 3 columns, columns 4 then 3 go.
			// Missing columns are appended. Columns are then rescanned without new rows and
			// renderers reinstalled.
			case FMT: {		
				int newCols = getFmtColumnCount(writeValue);
				int curCols = columns;
				setFormat(writeValue);
				if (newCols != curCols) {
					if (newCols < curCols) {
						for (int d = curCols - 1; d >= newCols; d--) {
							removeXCol(d);
						}
					} else {
						addXColumns(newCols);
					}
				}
				initTableCols(columns,false);
				setSize();
				tableChanged(new TableModelEvent(pvTM));
		
				break;
		    }
			// 0 empties the table, a larger count appends default rows and a smaller one
			// truncates. Non-numeric values are ignored.
			case ITEMCOUNT: {		
				if (JavXUtil.isNumericArg(writeValue)) {
				    int newItemCount = Integer.parseInt(writeValue);
				    int curTotal = getModel().getRowCount();
				    if (newItemCount == 0) {
					clearSelection();
					pvxRows.removeAllElements();
				    }
				    else {
					if (newItemCount > curTotal) {
					    int iToAdd = newItemCount-curTotal;
					    for (int i = 0; i < iToAdd; i++) {
						pvxRows.add(getNewRow());
					    }
					} else {
					    // Vector.setSize drops rows at the end.
					    pvxRows.setSize(newItemCount);
					}
				    }
				    tableChanged(new TableModelEvent(pvTM));
				}
				break;
		    }
			case CURRENTITEM: {
				break;
		    }
			// The value is a 1-based row. Positive values become 0-based, and -1 reaches
			// setRowSelectionInterval unchanged and clears the selection.
			case SELECTITEM: {		
				int slitem = JavXUtil.stringToInt(writeValue);
				if (slitem > 0) {
					slitem--;
				}
				setRowSelectionInterval(slitem,slitem);
				
				break;
		    }
		
			case SELECTINDEX: {		
				if (JavXUtil.isNumericArg(writeValue)) {
					fSelectIndex = Integer.parseInt(writeValue);
				}
				break;
		    }
			case ITEM: {		
				if (JavXUtil.isNumericArg(writeValue)) {
					item = Integer.parseInt(writeValue);
				}
				break;
				}
		    // Replaces row item-1. The empty load deletes it, then the second load inserts a fresh
		    // row at the same position and fills it. An invalid item reports condition 11.
		    case ITEMTEXT: {
		    	if (item > 0 && (item-1) < getModel().getRowCount()) {
		    		//
		    		// Remove the row, then load the new text in its place.
		    		//
		    		loadTxt("",item);
		    		loadTxt(writeValue,item);
		    	} else {
		    		applet.conCon.synCan(11);
		    	}
		    	break;
		    }
			case SORT: {
				if ((options & 0x10000000) == 1) {
					addMouseListenerToHeaderInTable(this);
					options = options | 0x10000000;
				}
			    // Any parse or sort failure is swallowed, so a bad value leaves order and state
			    // unchanged.
			    try {
					int sortC = Integer.parseInt(writeValue.trim());
					boolean sortAscending;
					// The sign gives the direction and the magnitude gives a 1-based column. For
					// example "-2" sorts column 1 descending.
					if (sortC < 0) {
						sortAscending = false;
						sortC = sortC * -1;
					} else {
						sortAscending = true;
					}
					//
					// There is 1 based indexing of cols. Bump down by one.
					//
					sortC--;
					doSort(sortC,sortAscending);
					tableChanged(new TableModelEvent(pvTM));
		
					if (getTableHeader() != null)
						getTableHeader().repaint();
					}
			    catch(Exception e) {
					};
			    break;
			}
			case DROPPEDON: {
			    if (JavXUtil.isNumericArg(writeValue)) {
				droppedOn = Integer.parseInt(writeValue);
			    }
			    break;
			}

			// Only the first character is kept; an empty value throws
			// StringIndexOutOfBoundsException.
			case SEPLOAD: {
			    sepload = writeValue.charAt(0);
			    break;
			}
			case SEP: {
			    sep = writeValue.charAt(0);
			    break;
			}
			// tbl is only writable in views where getSelectedValueStr and setSelectedVal use it.
			case TBL: {
			    if (!reportview && major != 71) {
					tbl = writeValue;
			    }
			    break;
			}	
			// Numeric values 0 and -1 are swapped, so 0 selects every column and -1 the row
			// header. A too-large column is reported as condition 60 when p_row is above 0, yet
			// still stored. Text values pick the first column whose header text matches ignoring
			// case; no match keeps p_col.
			case COLUMN: {
				if (bNumeric) {
				    int col = Integer.parseInt(writeValue);
				    if (col == ROW_HEADER) {
				    	col = ALL_COLUMNS;
				    } else if (col == ALL_COLUMNS) {
				    	col = ROW_HEADER;
				    } else if ((col > getColumnCount() -1) && (p_row > 0)) {
					conCon.synCan(60);
					}
				    p_col = col;
				}
				else {
				    int cn = tColumns.size();
				    for (int x = 0;x < cn; x++) {
				    	String cname = getHeaderTextValue((ColumnData)tColumns.get(x));
				    	if (cname.equalsIgnoreCase(writeValue)) {
				    		p_col = x;
				    		break;
				    	}
				    }
				}
				break;
				}
			// For ALL_COLUMNS the new default width is remembered. Returning false then applies
			// the width to each column in the per-column code.
			case COLUMNWIDTH:
	    		if (p_col == ALL_COLUMNS) {
					float nwSize = Float.parseFloat(writeValue);
					defaultCellWidth = nwSize;
	    		}
			    wasHandled = false;
				break;
			// Colour of odd rows in the cell renderer.
			case  BACKHILIGHT1: {
			    altRowColor = PvxGUIManager.getPvxColor(writeValue, true);
			    break;
			}
			    
			default:
			    	{
					wasHandled = false;
					break;
			    }
		}
		return wasHandled;
	}
	/**
	 * Stores the sort state on the shared comparator and reorders pvxRows in place. The column
	 * counts as a date column when its ColumnData has a date format. Callers must fire
	 * tableChanged afterwards so the view repaints.
	 */
	private void doSort(int sortC,boolean sortAscending) {
		pvxCellDataCompare.sortAscending = sortAscending;
		pvxCellDataCompare.nCol = sortC;
		
		String dateFmt = ((ColumnData)tColumns.get(sortC)).cDateFormat;
		if (!dateFmt.equals("")) {
			pvxCellDataCompare.dateColumn = true;
			pvxCellDataCompare.dateFmt  = dateFmt;
		} else {
	     	pvxCellDataCompare.dateColumn = false;
	     	pvxCellDataCompare.dateFmt  = "";
		}
		// Collections.sort is stable, so rows with equal keys keep their relative order.
		Collections.sort(pvxRows,pvxCellDataCompare);
	}

	public String getCtlString(){
		return "Ctl" + ctlValue;
	}
	/**
	 * insrtPos -1 replaces all rows and -3 does the same with every field loaded as its own row. 0
	 * appends, and n>0 inserts before 1-based row n. With empty txt, -1 clears the table and n
	 * deletes row n. The finally block resets replace and the changed flag even when loading
	 * throws.
	 */
	public void loadTxt(String txt, int insrtPos) {
		
		try {
	
			int colPos;
			// Mode 71 data starts after the row header column.
			if (major == 71) {
				colPos = ROW_HEADER+1;
			}
			else {
				colPos = ROW_HEADER;
			}
			int rowPos = 0, ltColumns = columns,  ltRows ;
			char colDelim, rowDelim;
			boolean defLoad = false;

			if (insrtPos == -3) {
			    insrtPos = -1;
			    defLoad = true;			    
			}
			ltRows = getRowCount();
			// An empty txt with insrtPos 0 would try to remove element -1, so callers use -1 or a
			// row number here.
			if (txt.equals("")) {
				if (insrtPos == -1 ) {
					clearSelection();
					pvxRows.removeAllElements();
				} else {
					pvxRows.removeElementAt(insrtPos-1);
					tableChanged(new TableModelEvent(pvTM,insrtPos-1,
				   insrtPos-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.DELETE));
				}
		
				repaint();
			} else {
		
				// With replace set, the first setValueAt into an existing row swaps in a fresh
				// default row, so the loaded row starts from column defaults.
				replace = true;
		
				colDelim = sep;
		
				// Inserted and appended text uses the column separator between rows too, so it
				// loads as a single row. A full load takes the row delimiter from its last
				// character; for example "a|b\nc|d\n" with separator '|' splits rows on '\n'.
				if (insrtPos != -1) {
					rowDelim = colDelim;
				} else {
					rowDelim = txt.charAt(txt.length()-1);
				}
				if (insrtPos == -1) {
					clearSelection();
					pvxRows.removeAllElements();
				} else {
					// Appending targets the row after the last. If the table holds one row and the
					// setup flag is set, that row is overwritten instead and setup is cleared.
					if (insrtPos == 0) {
						rowPos = pvxRows.size();
						if ((ltRows == 1) && (setup)) {						// App setup.
							rowPos--;
							setup = false;
						}
					} else {
						rowPos = insrtPos-1;
						// An empty default row is inserted first, so later rows shift down before
						// the new data is written.
						Vector insrtRow = getNewRow();
						pvxRows.insertElementAt(insrtRow,rowPos);
					}
				}
		    	doLoad(txt, rowDelim, colDelim, colPos, rowPos, defLoad);
				// The delimiter used is remembered so SEPLOAD reports it.
				sepload = rowDelim;
			}
		} finally {
			replace = false;
			keh.setChanged(false);
		}
	}
	/**
	 * curRow returns delimiters as tokens, so a delimiter token means an empty field and a data
	 * token is followed by its delimiter. Loading stops when the columns run out, so surplus
	 * fields are dropped. Without defLoad the whole txt becomes the row's raw value; with defLoad
	 * each field is a row of its own.
	 */
	public void loadRow(String txt,StringTokenizer curRow,char rowDelim,char colDelim,int colPos, int rowPos, boolean defLoad) {

	    String buffer;
	    int colourPos,colCtr,tCount,ltColumns = columns;
	    boolean firstPass = true;
	    pvxCellData cellDta = null;
	    PvxRow p_row;
	    Color fg = null;
	    Color bg = null;
	    Color tmpCol = null;
	    tCount = curRow.countTokens();     // Strip the rows up.
	    colCtr = 0;
	    while (curRow.hasMoreElements() && colPos < ltColumns) {
		// Blank columns take no data, so the field is applied to the next non-blank column.
		for(;colPos < ltColumns && colProp[colPos]=='B';colPos++);
		if (colPos >= ltColumns) {
		    break;
		}

		buffer = (curRow.nextElement()).toString();
		fg = null; bg = null;
		tmpCol=null; br_mn = false;

		// An empty field moves to the next column. On the picture column's second pass it still
		// calls setImage with no image name.
		if (buffer.equals(colDelim+"")) {
		    if (colPos == picCol && icon && !firstPass)	{			// Null column with pix.
			if (bmpFirst) {
			    cellDta = new pvxCellData(buffer);
			}
			setImage(colPos,rowPos,"",cellDta);
			buffer = "";
			cellDta = null;
		    }
		    colPos++;
		}
		else {
		    // The delimiter that follows the data token is consumed here so the next loop reads
		    // the next field.
		    if (curRow.hasMoreTokens()) {
			curRow.nextToken();
		    }
		    // A picture column takes two fields. The first is held, as the image name when
		    // bmpFirst is set and otherwise as the cell text, and colPos is stepped back so the
		    // second field lands on the same column.
		    if (colPos == picCol && icon && firstPass) {	// Bitmaps, second pass.
			 if (bmpFirst) {
			     imgIc = buffer;
			 } else {
			     cellDta = new pvxCellData(buffer);
			 }
			 firstPass = false;
			 buffer = "";
			 colPos--;
		    }
		    else {
			// The second field completes the picture cell: the text when bmpFirst is set,
			// otherwise the image name. firstPass stays false for the rest of the row, so the
			// picture branch runs once per row.
			if (colPos == picCol && icon && !firstPass && !buffer.equals("")) {
			    if (bmpFirst) {			// Image row with name of bitmap
				cellDta = new pvxCellData(buffer);
				setImage(colPos,rowPos,imgIc,cellDta);
			    } else {			// Image row with data of bitmap
				setImage(colPos,rowPos,buffer,cellDta);
			    }
			    buffer = "";
			    cellDta = null;
			} else {			// Almost everything else.
			    // Parses colour escapes of ESC plus a two-character code. Codes at the start are
			    // applied and removed; an escape later in the text is removed with its code
			    // without being applied. For example ESC "F2" ESC "B3" "Sum" gives foreground
			    // index 2, background index 11 and text "Sum".
			    colourPos = buffer.indexOf((char)27);
			    while (colourPos != -1) {
				if (colourPos > 0) {		// Not right at the beginning.
				    String tmpBuffer =buffer.substring(0,colourPos);
				    buffer = tmpBuffer+buffer.substring(colourPos+3);
				    colourPos = buffer.indexOf((char)27);
				} else {		// At beginning.
				    // After the ESC, the first character picks foreground 'F' or background 'B'.
				    // "BR" only sets the swap flag.
				    buffer = buffer.substring(1);
				    if (buffer.charAt(0)=='F') {
					fg = getCellCol(buffer);
				    }  else	if (buffer.charAt(0)=='B')  {		// Color
					if (buffer.charAt(1)=='R')  {
					    br_mn = true;
					}  else {
					    bg = getCellCol(buffer);
				    }
				    }
				    buffer = buffer.substring(2);
				    colourPos = buffer.indexOf((char)27);
				}
			    }    // End while
			    // Plain text goes straight to the model; coloured text is wrapped so setValueAt
			    // can copy the colours into the stored cell.
			    if (fg == null && bg == null){
				setValueAt(buffer,rowPos,colPos);
			    } else {
				cellDta = new pvxCellData(buffer);
				// A BR code swaps the colours after all codes have been read, so it works in any
				// position.
				if (br_mn) {
				    tmpCol = bg;
				    bg = fg;
				    fg = tmpCol;
				}
				cellDta.forGround = fg;
				cellDta.backGround = bg;
				setValueAt(cellDta,rowPos,colPos);
				cellDta = null;
			    }
			}    // End else ....
		    }    // End else .....
		    // With defLoad each field fills one row; the row's raw value is that field and the
		    // next field starts again at the first data column.
		    if (defLoad) {
			p_row = (PvxRow)pvxRows.elementAt(rowPos);    // handle "Safe" column.
			p_row.setRowValue(buffer);
			rowPos++;
			if (major == 71) {
			    colPos = ROW_HEADER+1;
			} else {
			    colPos = ROW_HEADER;
			}
		    } else {
			colPos++;		 	// Normal Table.
		    }
		}
		}
		// The raw text is stored on the row even when some fields were dropped; getTrueRowVal and
		// setSelectedVal compare against this value.
		if (!defLoad) {
		p_row = (PvxRow)pvxRows.elementAt(rowPos);    // handle "Safe" column.
		p_row.setRowValue(txt);
		}
	    }
	/**
	 * When the delimiters differ, the text is split into rows (dropping the row delimiters) and
	 * each row is loaded with the column delimiter; defLoad is forced off. With equal delimiters
	 * one tokenizer covers the whole text, and defLoad decides whether fields are rows or columns.
	 */
	public void doLoad(String txt, char rowDelim, char colDelim, int colPos, int rowPos, boolean defLoad) {
	    if (rowDelim != colDelim) {
		StringTokenizer toke = new StringTokenizer(txt,rowDelim+"");
		int tCount = toke.countTokens();
		defLoad = false;
		for (int i = 0; i < tCount; i++) {
		    String buffer = (toke.nextElement()).toString();
		    StringTokenizer r_toke = new StringTokenizer(buffer,colDelim+"",true);
		    loadRow(buffer,r_toke,rowDelim,colDelim,colPos,rowPos,defLoad);
			rowPos++;
			if (major == 71) {
			    colPos = ROW_HEADER+1;
			} else {
			    colPos = ROW_HEADER;
			}
		}
		return;
	    } else {
		// Delimiters are returned as tokens here too, which loadRow needs to spot empty fields.
		StringTokenizer toke = new StringTokenizer(txt,rowDelim+"",true);
		loadRow(txt,toke,rowDelim,colDelim,colPos, rowPos, defLoad);
	    }
	}

	/**
	 * The image is loaded through the GUI manager only when a name is given. For column 0 the icon
	 * goes on the cell itself. For other columns a copy of column 0's text carrying the icon
	 * replaces column 0, and the given cell is then stored at colPos.
	 */
	public void setImage(int colPos,int rowPos,String buffer,pvxCellData cellDta) {
		ImageIcon r_Img = null;

		if (!(buffer.equals(""))) {
			Image amg = guiMngr.uniGetImage(buffer,true,this,false);
			if (amg != null) {
				r_Img  = new ImageIcon(amg);
			}
		}

		// When bmpFirst is set the name waiting in imgIc is used and cleared, so it cannot carry
		// into the next row.
		if (colPos == 0) {
			if (bmpFirst) {
				buffer = imgIc;
				imgIc = "";
			}
			cellDta.setIcon(r_Img);
			cellDta.setIconName(buffer);
		} else {
			Vector row = (Vector)pvxRows.elementAt(rowPos);
			pvxCellData firstColPdo = (pvxCellData)row.elementAt(0);
			String firstBuffer = firstColPdo.getValue().toString();
			pvxCellData colCellDta = new pvxCellData(firstBuffer);
			colCellDta.setIcon(r_Img);	// Set icon to the value of the first rows odd column.
			colCellDta.setIconName(buffer);
			setValueAt(colCellDta,rowPos,0);
		}
		setValueAt(cellDta,rowPos,colPos);
	}

	/**
	 * Returns the end-of-message byte, two 0xFF bytes and the selected text, or null when nothing
	 * is selected. With addNull and several rows the rows are joined, each ending in '\0' from
	 * getRowVal; for example rows "ab" and "cd" give EOM, FF, FF, a, b, 0, c, d, 0.
	 */
	public byte[] getSelectTxt() {

	    int x;
	    byte[] retBytes;

	    if (addNull && getSelectedRows().length > 1 ) {

	    	int[] indeces = getSelectedRows();
	    	int selectCount = indeces.length;
	    	ArrayList rows = new ArrayList();
	    	int numBytes = 0;
	    	int numRows = getRowCount();

	    	for (x = 0; x < selectCount; x++) {
				int onR = indeces[x];
				// Selected indexes at or beyond the row count are skipped.
				if (onR < numRows) {
					byte[] row = getRowVal(indeces[x]);
					numBytes = numBytes + row.length;
					rows.add(row);
				}
				
	    	}
	    	Iterator it = rows.iterator();
	    	// The total length is summed first so the joined array can be allocated once.
	    	retBytes = new byte[numBytes];
	    	int destPos = 0;
	    	while (it.hasNext()) {
	    		byte[] row = (byte[])it.next();
	    		int rowLen = row.length;
	    		System.arraycopy(row,0,retBytes,destPos,rowLen);
	    		destPos = destPos + rowLen;
	    	}
	    } else {
			int slr = getSelectedRow();
			if (slr == -1) {
				return null;
			}
			retBytes = getRowVal(slr);
	    }
		int len = retBytes.length;
		byte[] returnTxt = new byte[len+3];
		returnTxt[0] = getEOM();
		returnTxt[1] = (byte)-1;
		returnTxt[2] = (byte)-1;
		System.arraycopy(retBytes,0,returnTxt,3,len);
		return returnTxt;
	}

	/**
	 * Every read of the selected row clears the changed flag, including internal calls such as
	 * updateMNEM_W.
	 */
	@Override
	public int getSelectedRow() {
		keh.setChanged(false);
		return super.getSelectedRow();
	}
	/**
	 * Returns the raw loaded line for a 0-based row. An invalid index throws from
	 * Vector.elementAt.
	 */
	public  String getTrueRowVal(int rowIndx) {
		PvxRow row = (PvxRow)pvxRows.elementAt(rowIndx);
		return row.getRowValue();
	}
	/**
	 * Encodes as ISO-8859-1, one byte per character up to 255. With addNull a '\0' terminator is
	 * appended; an empty or null value gives an empty array.
	 */
	public byte[] getRowVal(int rowIndx) {
	    if (rowIndx > getRowCount()) {
		return null;
	    }
	    byte retTxt[] ;

	    // check table flag, etc...
	    String r_val = getSelectedValueStr(rowIndx);
		
	    if (r_val == null) {
	    	return "".getBytes();
	    } else {
			int slen = r_val.length();
			if (slen < 1) {
			    return "".getBytes();
			}
			if (addNull) {
			    r_val += '\0';
			}
			try {
				retTxt = r_val.getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException ex) {
				retTxt = r_val.getBytes();
			}
	    }
		return retTxt;
	}

	/**
	 * Without tbl the value is the row's raw loaded line. With tbl it is the single character at
	 * the row index, for example 'Y' for row 1 of "XYZ", or "" past the end.
	 */
	private String getSelectedValueStr(int rowIndx) {
			String r_val = "";
			if ((tbl == null ) ||(tbl.equals("")))	{
			    PvxRow row = (PvxRow)pvxRows.elementAt(rowIndx);
			    r_val = row.getRowValue();
				
			}
			else  {
			    if (tbl.length() > rowIndx) {
					r_val = tbl.charAt(rowIndx)+"";
			    }
			}
			return r_val;
	}
	
	/**
	 * indx is 1-based. With addNull the trailing '\0' is removed again. An invalid index reports
	 * condition 11 and returns null.
	 */
	public byte[] findTxt (int indx) {
	    indx = indx - 1;
	    keh.setChanged(false);
	    if (indx >= 0 && getRowCount() > indx) {
		byte[] ret= getRowVal(indx);
		if (addNull && ret != null && ret.length > 0) {
		    byte[] br = new byte[ret.length - 1];
		    System.arraycopy(ret,0,br,0,br.length);
		    ret = br;
		}
		
                return ret;
		
	    } else {
		conCon.synCan(11);
		return null;
	    }
	}

	/**
	 * table handles focus.
	 */
	public boolean isManagingFocus() {
	    return(true);
	}

	public boolean isFocusTraversable() {
		return true;
	}

	public String getMessage() { return message; }

	public void setMessage (String mess) {
		message = mess;
	}

	/**
	 * signalOnExit always notifies observers. Otherwise, unless auto is set, they are notified
	 * only when the key handler recorded a change.
	 */
	public void lostFocus() {

	    if (signalOnExit > 0) {

			getFocusSubject().notifyCtlEventObservers(ctlValue);
	    } else if (!getAuto() ) {
			if (keh.isChanged()) {
			    getFocusSubject().notifyCtlEventObservers(ctlValue);
			}
	    }
	}
	public void gaindFocus() {

	}
	/**
	 * The hasFocus guard makes repeated gains run their work once. Status bar text is swapped in
	 * on gain and restored on a permanent loss.
	 */
	class FocusEventHandler extends FocusAdapter {
		public void focusGained (FocusEvent evt) {
			if (!hasFocus) {
				hasFocus = true;
			gaindFocus();
			
				registerCtl();
				Object osb = applet.highCanvas.getTextPlaneView().getStatusBar();
				// The earlier status text is kept only when this table has its own message to
				// show.
				if (osb != null && !message.equals("")){
					StatusBar sb = (StatusBar)osb;
					prevMess = sb.getMessage();
					sb.setMessage(message);
				}
				focusSubject.notifyFocusObservers(evt);
				keh.setChanged(false);
			}
		}

		public void focusLost (FocusEvent evt) {
			// Focus moving into a cell editor is ignored, so an edit does not count as leaving the
			// table.
			if (!isEditing()) {
				hasFocus = false;
				// A temporary loss, such as a window switch, neither restores the status text nor
				// notifies observers.
				if (!evt.isTemporary()) {
					Object osb = applet.highCanvas.getTextPlaneView().getStatusBar();
					if (osb != null && !message.equals(""))	{
					    StatusBar sb = (StatusBar)osb;
					    sb.setMessage(prevMess);
					}
					lostFocus();
					keh.setChanged(false);
				}
			    // Every non-editing loss, temporary or not, is reported to the text plane's mouse
			    // handler.
			    registerCtlLostFocus();
			}
		}
	}
	/**
	 * A single instance renders all header cells, so arrowState is recomputed for each header cell
	 * just before it is painted.
	 */
	class PvxNormalHeaderRenderer extends DefaultTableCellRenderer {
		Color defColor = UIManager.getDefaults().getColor("TableHeader.background");
		Border selectedBorder = UIManager.getBorder("TableHeader.cellBorder");
		int arrowState;
		static final int NO_ARROW = 0;
		static final int UP_ARROW = 1;
		static final int DOWN_ARROW = 2;
		/**
		 * Outside mode 71 the header shows the column's title, font, icon and alignment, plus a
		 * sort arrow on the sorted column. In mode 71 with a row index of 0 or more it draws that
		 * row's cell data instead.
		 */
		public Component getTableCellRendererComponent
			(JTable table, Object value, boolean isSelected,
			 boolean hasFocus, int row, int column) {
			//
			// Sometimes the selection can fire before the reload is through.
			//
			if (tColumns.size() <= column) {
				return this;
			} else {
				ColumnData cd = ((ColumnData)tColumns.get(column));
				if ((major == 71) && (row >= 0))	 {
					Vector tblrow = (Vector)pvxRows.elementAt(row);
					pvxCellData pdo = (pvxCellData)tblrow.elementAt(column);
					if (pdo.font == null)
					    setFont(tableFont);
					else
					    setFont(pdo.font);
					setForeground(pdo.forGround);
					// If it's white cell, just set grey when row is selected.
					if (!pdo.unlocked && (pdo.backGround.getRed() == 255) && (pdo.backGround.getGreen() == 255) && (pdo.backGround.getBlue() == 255)) {
					     // Locked pure white cells show trackColr on the selected row and the
					     // header colour elsewhere instead of white.
					     if (trackColr != null && table.getSelectedRow() == row)
						 setBackground(trackColr);
					     else
						 setBackground(defColor);
					}
					else
					    setBackground(pdo.backGround);
					setText((String)pdo.getRendererValue());
					setBorder(empty);
				}
				else {
					setFont(cd.cFont);
					setText(cd.cTitle);
					if (trackColr != null && table.getSelectedColumn() == column)
					    setBackground(trackColr);
					else
					    setBackground(defColor);
					setHorizontalAlignment(cd.hAlignment);
					setIcon(cd.hIcon);
					// The sorted column shows up for ascending and down for descending.
					int nCol = pvxCellDataCompare.nCol;
					if (nCol == column) {
						if (pvxCellDataCompare.sortAscending) {
							arrowState = UP_ARROW;
						} else {
							arrowState = DOWN_ARROW;
						}
					} else {
						arrowState = NO_ARROW;
					}
					// 6D mode replaces font, border and colours.
					if (JavXUtil.is6D) {
						//
						// Changes for 6D
						//
						setFont(SixDConstants.SIX_D_FRAMETAB_FONT);
						setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
						setBackground(SixDConstants.SIX_D_HEADER_COLOR);
						setForeground(Color.white);
					}
					else {
						setBorder(selectedBorder);
					}
					
				}
			}
	
			return this;
		}
		/**
		 * Draws a 20-pixel triangle two pixels from the right edge before the normal text
		 * painting. Up puts the apex at the top and down at the bottom, white and grey lines
		 * giving a bevel.
		 */
		public void paintComponent(Graphics g) {
			int tHite,tWid,borderInset;
			borderInset = 2;
			tWid = 20;
			int center = tWid/2;
			int left = getWidth()-tWid-borderInset;
			int top = borderInset;
			tHite = getHeight() - (borderInset*2);
			switch(arrowState) { // arrow state 0 is none, 1 is "Up", 2 is "Down".
			case UP_ARROW: {
				g.setColor(Color.white);
				g.drawLine(left,tHite,left+center,top);
				g.setColor(Color.gray);
				g.drawLine(left,tHite,left+tWid,tHite);
				g.drawLine(left+center,top,left+tWid,tHite);
				break;
			}
			case DOWN_ARROW: {
				g.setColor(Color.gray);
				g.drawLine(left+center,tHite,left+tWid,top);
				g.setColor(Color.white);
				g.drawLine(left,top,left+tWid,top);
				g.drawLine(left,top,left+center,tHite);
				break;
			}
			}
			//
			// At the end, trip the actual paint.
			//
			super.paintComponent(g);
		}
	}
	/**
	 * Reads the cell's pvxCellData directly from pvxRows, so row and column must be model indexes.
	 * A cell narrower than one pixel collapses. Selection highlighting follows cellHiLight, and
	 * locked white cells are shown grey when not selected.
	 */
	class PvxNormalCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent
			(JTable table, Object value, boolean isSelected,
			 boolean hasFocus, int row, int column) {
			// The default renderer sets text and selection colours first; several branches below
			// only adjust them.
			Component cmp = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

			Vector tblrow = (Vector)pvxRows.elementAt(row);
			pvxCellData pdo = (pvxCellData)tblrow.elementAt(column);
			//
			// Zero-width cells are not displayed.
			//
			if (pdo.cWidth < 1) {
				// Zero-width cells keep only their height and draw nothing further.
				setSize(0,pdo.cHeight);
				return this;
			}

			if (pdo.font == null)
			    cmp.setFont(tableFont);
			else
			    cmp.setFont(pdo.font);

			setHorizontalAlignment(pdo.align);
			if (hasFocus || isSelected) {
				//
				// Now, respect the tracking property.
				//
				if (cellHiLight == CELL_HILIGHT_CURRENT) {
				    // Mode CURRENT: light grey with no border.
				    cmp.setBackground(Color.lightGray);
				    ((JComponent)cmp).setBorder(null);
				} else if (cellHiLight == CELL_HILIGHT_CURRENT_FOCUS) {
				    // Mode CURRENT_FOCUS: light grey, the border left as is.
				    cmp.setBackground(Color.lightGray);
				} else	if (cellHiLight == CELL_HILIGHT_FOCUS && major == 71) {
				    //
				    // Only grids get the focus border; other tables keep a plain one.
				    //
					setBorder(focusBorder);
					// The focused grid cell takes currentCellColor only when one is set.
					if (currentCellColor != null) {
					    setBackground(currentCellColor);
					}
				} else {
				    // Any other highlight mode keeps the default selection colours and returns
				    // before the cell's own colours and alternate row colour are applied.
				    setBorder(empty);
				    setIcon(pdo.icon);
				    return cmp;
				}
			} else {
			    // Locked cells whose background is white show light grey, so they stand apart from
			    // editable cells.
			    if (!pdo.unlocked && (pdo.backGround.equals(Color.white))) {
				cmp.setBackground(Color.lightGray);
			    } else {
				cmp.setBackground(pdo.backGround);
			    }
			}
			cmp.setForeground(pdo.forGround);
			setIcon(pdo.icon);
			setText((pdo.getRendererValue()).toString());
			// Applied last, so 6D banding and the alternate colour override the background chosen
			// above.
			setRowBackGroundColor(row);
			return cmp;
		}
		/**
		 * 6D mode bands every row, white on even and a fixed colour on odd. Otherwise odd rows
		 * take altRowColor when it is set and even rows keep their colour.
		 */
		private void setRowBackGroundColor(int row) {
			if (JavXUtil.is6D) {
				setBorder(empty);

				if (row % 2 == 0) {
					setBackground(Color.white);
				} 
				else {
					setBackground(SixDConstants.SIX_D_ALTROW_COLOR);
				}
			}
			else if (altRowColor != null) {
				if ((row % 2) != 0) {
					setBackground(altRowColor);
				}
			}
		}
	}
	

	/**
	 * Holds one cell's value and display attributes. When a cell format is set, values shown or
	 * read pass through a mask formatter built from it. Join fields track a parent cell and the
	 * cells joined to this one.
	 */
	class pvxCellData implements FormattedPvxComponent {
		public Icon icon;
		public Font font = null;
		
		private String cellFmt;
		public String	iconName = "";
		public String	altStr;
		public String text = "";
		public String tip,tbl = "";
		public String tblValue;
		public Color backGround,forGround,bottomLeftTick, topLeftTick;
		public int align,cellType,cWidth,cHeight;				// Cell attributes.
		public int bottomBorder,topBorder,rightBorder,leftBorder,overLapEnabled;
		public boolean uppercase,unlocked, eor = true;
		private Object pvxDtaObj;
		private ArrayList joinedCells;	// For other cells touching us....
		/**
		 * parentRow and parentColumn start at -1, meaning no parent.
		 */
		private int joinRows, joinCols, parentRow = -1,parentColumn = -1;
		
		/**
		 * Cached formatter, built on first use from cellFmt and reset when the format changes.
		 */
		private DefaultFormatter fMaskFormatter;
		/**
		 * Filled while FormatterUtil formats this cell; getValue and getRendererValue read it back
		 * afterwards.
		 */
		Object formattedValue;
		/**
		 * Outside mode 71 a string with an ESC applies the two-character code after the first ESC
		 * and keeps only the text after that code. For example ESC "F1" "abc" gives foreground
		 * index 1 and value "abc"; any text before the ESC is dropped.
		 */
		public pvxCellData(Object obj) {
			cHeight = defHeight;
			if (major != 71 && obj instanceof String) {
				String val = (String)obj;
				//
				// A leading escape sequence sets the cell colour.
				//
				int colourPos = val.indexOf((char)27);
				if (colourPos != -1) {
					colourPos++;
					String colr = val.substring(colourPos,colourPos+2);
					if (colr.charAt(0)=='F')
					forGround = getCellCol(colr);
					else
					if (colr.charAt(0)=='B')
					backGround = getCellCol(colr);
					val = val.substring(colourPos+2);
					pvxDtaObj = val;
				}
				else 
				pvxDtaObj = val;
			}
			else
			pvxDtaObj = obj;
		}
		/**
		 * Checkbox cells read as "1" for true and "0" otherwise; other cells give their value's
		 * text, or "" for null.
		 */
		public String toString() {
			Object rObj = getValue();
			String retStr;
			if (rObj == null) {
				retStr = "";
			} else {
				retStr = rObj.toString();
			}
			
			switch (cellType) {
				case CELL_TYPE_CHECKBOX: {
					if (retStr.equals("true")) {
						retStr = "1";
					} else {
						retStr = "0";
					}
				}
			}
			
			return retStr;
		}
		
		public void setIcon(Icon icn) {
			icon = icn;
		}
		public void setIconName(String icn) {
			iconName = icn;
		}
		public void setCellFont(Font fnt) {
			font = fnt;
		}
		public Font getCellFont() {
			return font;
		}
		public String getIconName() {
			return iconName;
		}
		/**
		 * Checkbox cells store Booleans. "", "0" or text not starting with a digit become false
		 * and other digits true, so "5" is true and "yes" false. null stores "".
		 */
		public void setValue(Object pvObj) {
			if (pvObj != null) {
				// Called only so the formatter is built before the value is stored.
				getMaskFormatter();
				switch (cellType) {
					case CELL_TYPE_CHECKBOX: {
						if (!(pvObj instanceof Boolean)) {
							altStr = pvObj.toString();
							if ((altStr.equals("")) || (altStr.equals("0")) || (Character.isDigit(altStr.charAt(0)) == false)) {
								pvObj = new Boolean(false);
							} else {
								pvObj = new Boolean(true);
							}
						}
						break;
					}
				}
				pvxDtaObj = pvObj;
			}
			else {
				pvxDtaObj = "";
			}
		}
		/**
		 * Keeps the text produced by a formatter as this cell's formatted value; the formatter
		 * argument is not used.
		 */
		public void overrideFormat(String text, JFormattedTextField.AbstractFormatter theFrmtr) {
			formattedValue = text;
		}
		/**
		 * A value the formatter cannot convert is kept unformatted.
		 */
		public void setFmtValue(Object val) {
			try {
				formattedValue = getMaskFormatter().valueToString(val);
			} catch (ParseException e) {
				formattedValue = val;
			}
		}
		/**
		 * Without a formatter the stored object is returned. With one the value goes through
		 * FormatterUtil; any exception falls back to the stored object.
		 */
		public Object getValue() {
			Object retVal;
			DefaultFormatter frmtr = getMaskFormatter();
			if (frmtr == null) {
				retVal = pvxDtaObj;
			}
			else {
				try {
					FormatterUtil.doSetValueOfFormattedField(frmtr,pvxDtaObj.toString(),this);
					retVal = FormatterUtil.getValueForFormatter(frmtr,formattedValue);
				}
				catch (Exception e) {
					retVal = pvxDtaObj;
				}
				
			}
			return retVal;
		}
		/**
		 * Format the data into a displayable text or other mode.
		 */
		public Object getRendererValue() {
			// Blank values are formatted as the number 0, so formatted cells never show an empty
			// mask.
			Object retVal = null;
			DefaultFormatter frmtr = getMaskFormatter();
			retVal = pvxDtaObj;
			if (frmtr != null) {
				try {
					if (retVal == null || retVal.toString().trim().equals("")) {
						retVal = new Integer(0);
					}
					FormatterUtil.doSetValueOfFormattedField(frmtr,retVal.toString(),this);
					retVal = formattedValue;
				}
				catch (Exception e) {
					retVal = pvxDtaObj;
				}
			}
			return retVal;
		}
		/**
		 * These cells are monitoring our values (used for join)
		 * @param observer
		 */
		public void addJoinedOberver(pvxCellData observer) {
			if (joinedCells == null) {
				joinedCells = new ArrayList();
			}
			joinedCells.add(observer);

		}
		
		/**
		 * Each joined cell's parent is reset to -1,-1 before the list is emptied, so none still
		 * points here.
		 */
		public void clearObservers() {
			if ((joinedCells == null) || (joinedCells.isEmpty())) {
				return;
			}
			Iterator it = joinedCells.iterator(); 
			while (it.hasNext()) {
				pvxCellData cellData = (pvxCellData)it.next();
				cellData.setParentCell(-1,-1);
			}
			joinedCells.clear();
		}
		/**
		 * Indicate the cell's parent's coordinates.
		 * @param row
		 * @param column
		 */
		public void setParentCell(int row, int column)  {
			parentRow = row;
			parentColumn = column;
		}
		/**
		 * Setting 0 also detaches all joined cells; setJoinRows works the same way.
		 */
		public void setJoinCols(int joinCols) {
			this.joinCols = joinCols;
			if (joinCols == 0) {
				clearObservers();
			}
		}
		public int getJoinCols() {
			return joinCols;
		}
		public void setJoinRows(int joinRows) {
			this.joinRows = joinRows;
			if (joinRows == 0) {
				clearObservers();
			}
		}
		public int getJoinRows() {
			return joinRows;
		}
		public int getParentRow() {
			return parentRow;
		}
		public int getParentColumn() {
			return parentColumn;
		}
		/**
		 * The cached formatter is dropped and rebuilt at once; a null format leaves no formatter.
		 */
		public void setCellFmt(String initcellFmt) {
			cellFmt = initcellFmt;
			fMaskFormatter = null;
			getMaskFormatter();
		}
		public String getCellFmt() {
			return cellFmt;
		}
		public DefaultFormatter getMaskFormatter() {
			if ((fMaskFormatter == null) && (getCellFmt() != null)) {
				fMaskFormatter = FormatterFactory.makeMask(getCellFmt());
			}			
			return fMaskFormatter;
		}
	}
	/**
	 * One table row. The Vector holds the cells, and rowValue keeps the raw loaded text that
	 * searches and selection reports use.
	 */
	class PvxRow extends Vector {
	    public String rowValue;
	    public void setRowValue(String rowVal) {
		rowValue = rowVal;
	    }
	    public String getRowValue() {
		return rowValue;
	    }
	}
	/**
	 * Template for the cells of one column. getNewRow and setCellToColumnDefaults copy these
	 * values into each new cell, and the header renderer reads the title, font, icon and
	 * alignment.
	 */
	class ColumnData {
		public String cTitle;
		public String text = "";
		public String initText = "";
		public Icon cIcon,hIcon;
		public String cTip;
		public String	cTbl = "";
		public String cIconName = "";

		public String cDateFormat="";

		public int cAlignment,cCellType,cWidth,cHeight;
		public int bottomBorder,topBorder,rightBorder,leftBorder,joinCols,joinRows,overLapEnabled;
		public int hAlignment;
		public boolean cUppercase,unlocked,margin;
		public Font cFont;
		public Color bottomLeftTick, topLeftTick,backcolor,forecolor;
		public String hIconName;
		public String cCellFmt;

		public ColumnData(String title, String name, float width, int
			  alignment,int cellType,String initdate) {
			this(title,name, width,alignment,cellType);
			// The date format is trimmed and upper-cased, so the comparator can look for 'D', 'M'
			// and 'Y'.
			cDateFormat = initdate.trim().toUpperCase(JavXUtil.local);
		}
		
		public ColumnData(String title, String name, float width, int
			  alignment,int cellType) {
			// Height, font and character width are read at construction, so later font changes
			// reach existing templates only through setFont.
			cHeight = defHeight;
			unlocked = true;
			cFont = getFont();
			backcolor = Color.white;
			forecolor = Color.black;
			cTitle = title;
			text = name;
			// Width arrives in characters and is stored in pixels, truncated; for example 4
			// characters with cnvW 8 give 32.
			cWidth =  (int)(width*cnvW);
			cAlignment = alignment;
			cCellType = cellType;
		}
	}
	
	/**
	 * Model view of tColumns and pvxRows. Counts are null-safe so the model still answers after
	 * setToNull.
	 */
	class pvxTableModel extends AbstractTableModel {
		private final static int STR = 0;
		private final static int INT = 1;

		public int getColumnCount() {
			return (tColumns==null)?0:tColumns.size();
			}
		public int getRowCount() {
			return (pvxRows==null)?0:pvxRows.size();
		}

		public String getColumnName(int col) {
			 return ((ColumnData)tColumns.get(col)).cTitle;
		}
		
		public Object getValueAt(int nRow, int nCol) {

			// Out-of-range rows and columns read as "" instead of throwing.
			if (nRow < 0 || nRow >= getRowCount()) return "";
			Vector row = (Vector)pvxRows.elementAt(nRow);

			if (row.size() > 0 && nCol < row.size()) {
			    pvxCellData pdo = ((pvxCellData)row.elementAt(nCol));
			    return pdo.getValue();
			}
			return "";
		}
		/**
		 * Taken from row 0. An empty table gives String because getValueAt returns "".
		 */
		public Class getColumnClass(int c) { return getValueAt(0,c).getClass(); }
		public boolean isCellEditable( int row, int col ) { return false; }	// handled by keh, not here.
		/**
		 * Writing past the last row appends a default row. With replace set, the existing row is
		 * first swapped for a fresh default row. Values from a pvxCellData are copied with its
		 * colours and icon rather than stored as that object. Each write fires a full change,
		 * which is held back while loading.
		 */
		public void setValueAt(Object value, int nRow, int nCol) {
		    int tme = 0;
		    if (nRow >= pvxRows.size()) {		// New or insert row.
			
			Vector row = getNewRow();
			pvxCellData pdo = (pvxCellData)row.elementAt(nCol);
			if (value instanceof pvxCellData) {
			    pvxCellData pd = (pvxCellData)value;
			    pdo.setValue(pd.getValue());
			    pdo.forGround = pd.forGround;
			    pdo.backGround = pd.backGround;
			    pdo.icon = pd.icon;
			    pdo.iconName = pd.iconName;
			}
			else {
			    pdo.setValue(value);
			}
			pvxRows.add(row);
			// Clearing replace here stops the next write in the same load from swapping the row
			// again.
			replace = false;        // Kluge.
			tme = 1;
		    } else if (replace) {
			// Only the first write of a load into an existing row replaces it, because replace is
			// cleared right after.
			Vector insrtRow = getNewRow();
			pvxRows.setElementAt(insrtRow,nRow);
			replace = false;
		    }
		    Vector row = (Vector)pvxRows.elementAt(nRow);
		    pvxCellData pdo = (pvxCellData)row.elementAt(nCol);
		    if (value instanceof pvxCellData) {
			pvxCellData pd = (pvxCellData)value;
			pdo.setValue(pd.getValue());
			pdo.forGround = pd.forGround;
			pdo.backGround = pd.backGround;
			pdo.icon = pd.icon;
			pdo.iconName = pd.iconName;
		    }
		    else {
			pdo.setValue(value);
		    }
		    // Marks the cell as holding data.
		    pdo.eor = false;

		    // An event with only a source covers every row, so this forces a full refresh unless
		    // loading holds it back.
		    tableChanged(new TableModelEvent(this));
		}
	}
	public void setFocusVal(int ctl) {
		focusValue = ctl;
	}
	public int getFocusVal() {
		return focusValue;
	}
	/**
	 * Copies the column template onto a cell: alignment, type, lock state, size, colours, icon,
	 * text, font, format, tip, table string, case, ticks, borders and overlap. setCellFmt rebuilds
	 * the cell's formatter from the column format.
	 */
	public void setCellToColumnDefaults(int ncol,pvxCellData pvData){
		if (tColumns.size() <= ncol ) {
			int numColsToAdd = Math.max(ncol-tColumns.size(),1);
			for (int x = 0; x < numColsToAdd; x++) {
				tColumns.add(new ColumnData("","",4,DefaultTableCellRenderer.LEFT,CELL_TYPE_NORMAL));
			}
		}
		ColumnData cd = (ColumnData)tColumns.get(ncol);

		pvData.setIcon(null);
		pvData.align = cd.cAlignment;
		pvData.cellType = cd.cCellType;
		pvData.unlocked = cd.unlocked;
		pvData.cWidth = cd.cWidth;								// Cell attributes.
		pvData.cHeight = cd.cHeight;
		pvData.forGround = cd.forecolor;
		pvData.backGround = cd.backcolor;
		pvData.iconName = cd.cIconName;
		pvData.icon = cd.cIcon;
		pvData.text = cd.initText;
		pvData.font = cd.cFont;
		pvData.setCellFmt(cd.cCellFmt);
		pvData.tip = cd.cTip;
		pvData.tbl = cd.cTbl;
		pvData.uppercase = cd.cUppercase;
		pvData.bottomLeftTick = cd.bottomLeftTick;
		pvData.topLeftTick = cd.topLeftTick;
		pvData.bottomBorder = cd.bottomBorder;
		pvData.topBorder = cd.topBorder;
		pvData.rightBorder = cd.rightBorder;
		pvData.leftBorder = cd.leftBorder;
		pvData.overLapEnabled = cd.overLapEnabled;
	}
	/**
	 * Builds one cell per column from colProp. 'N' cells start as Integer 0 and the others as
	 * empty strings. colProp must have at least columns entries.
	 */
	public Vector getNewRow() { // New or replace
		PvxRow row = new PvxRow();
		pvxCellData pvData = null;

		for (int colIndx = 0; colIndx < columns; colIndx++) {
		    switch (colProp[colIndx]) {
		    	case 'B': case 'S' : {
				pvData = new pvxCellData(new String());
				break;
		    	}
		    	case 'N' : {
				pvData = new pvxCellData(new Integer(0));
				break;
		    	}
		    	default: {
				pvData = new pvxCellData(new String());
				break;
		    	}
		    }
		    setCellToColumnDefaults(colIndx,pvData);
		    row.add(pvData);
		}
		return row;
	}
	/**
	 * True when signalOnExit is set or the key handler recorded a change.
	 */
	public boolean getSignalOnLostFocus() {
	    if (signalOnExit <= 0 &&  (!keh.isChanged())) {
		return false;
	    }
	    return true;
	}
	public void setSignalOnLostFocus(boolean bSignlOnExit) {
	    if (bSignlOnExit) {
		signalOnExit = 1;
	    } else {
		signalOnExit = 0;
	    }
	}
	/**
	 * The paint overrides skip drawing while loading, so half-loaded rows are never shown.
	 * updateMNEM_W clears loading and sends the pending change.
	 */
	public void update(Graphics g) {
		if (isLoading()) {
		    return;
		}
		super.update(g);
	}
	public void paint(Graphics g) {
		if (isLoading()) {
		    return;
		}
		super.paint(g);
	}
	protected void paintChildren(Graphics g) {
		if (isLoading()) {
		    return;
		}
		super.paintChildren(g);
	}
	protected void paintComponent(Graphics g) {
		if (isLoading()) {
		    return;
		}
		super.paintComponent(g);
	}
	
	/**
	 * While loading, events only widen the pending range and the last type is kept. For example,
	 * after a reset to first = row count 10 and last 0, events for rows 3 and 7 give a range of 3
	 * to 7. A full-table event sets 0 to Integer.MAX_VALUE.
	 */
	public void tableChanged(TableModelEvent evt) {
		if (this.isLoading()) {
			if (tbmEvt_FirtstRow > evt.getFirstRow() ) {
				tbmEvt_FirtstRow = Math.min(evt.getFirstRow(),tbmEvt_FirtstRow);
			}
			if (tbmEvt_LastRow < evt.getLastRow()) {
				tbmEvt_LastRow = Math.max(evt.getLastRow(),tbmEvt_LastRow);
			}
			tbmEvt_Type = evt.getType();
		} else {
			super.tableChanged(evt);
		}
	}
	/**
	 * Ends a load and sends the held range as one event. The range is then reset to the row count
	 * and 0, so the next batch widens from empty. The previously selected row is selected again.
	 */
	public void updateMNEM_W(MNEM_WSubject subject) {
		loading = false;
		int selctR = getSelectedRow();

		super.tableChanged(new TableModelEvent(
			pvTM,
			tbmEvt_FirtstRow,
			tbmEvt_LastRow,
			TableModelEvent.ALL_COLUMNS,
			tbmEvt_Type));
		// An empty range, first above last, which any later event widens.
		tbmEvt_FirtstRow = getRowCount();
		tbmEvt_LastRow = 0;
		if (selctR > -1) {
			setRowSelectionInterval(selctR,selctR);
		}
	}
	/**
	 * Starts a load once and registers with the subject, which is expected to call updateMNEM_W
	 * when done. Until then painting and model events are held back.
	 */
	public void load(MNEM_WSubject subject) {
		if (!loading) {
		    loading = true;
		    subject.addMNEM_WObserver(this);
		}
	}
	public boolean isLoading() {
		return loading;
	}
	public RightMouseListener getRightMouseListener() {
		return rml;
	}
	public void addRightMouseListener(int mnu_ctl) {
		rml = new RightMouseListener(mnu_ctl, applet);
	    addMouseListener(rml);
	}
	
	/**
	 * A drop above the header gives -1; otherwise the row under the point counted from 1, or -1
	 * when no row is there.
	 */
	public void setDroppedOn(Point location) {
		if (location.y < 0 && this.getTableHeader() != null) {
			droppedOn = -1;
		} else {
			droppedOn = rowAtPoint(location);
			if (droppedOn >= 0) {
				droppedOn++;
			}
		}
	}
	public int getDroppedOn() {
		return droppedOn;
	}
	public PropertyListHelper getPropertyListHelper() {
		return plh;
	}
	public void setPropertyListHelper(PropertyListHelper initPlh) {
		plh = initPlh;

	}
	public void setFocusSubject(ConcretePvxFocusSubject focusSubject) {
		this.focusSubject = focusSubject;
	}
	public ConcretePvxFocusSubject getFocusSubject() {
		return focusSubject;
	}
	/**
	 * The end-of-message byte lives on the key handler, which leads the byte arrays returned by
	 * the selection methods.
	 */
	public byte getEOM() {
		return keh.getEOM();
	}
	public void setEOM(byte eo) {
		keh.setEOM(eo);
	}
	/**
	 * Sets the font of the table, its cells and its header.
	 */
	public void setFont(Font font) {
		
		// JTable's constructor sets the font before these fields exist, so the null checks leave
		// only super.setFont at that point. Mode 71 keeps per-cell fonts.
		if ((major != 71) && pvxRows  != null && tColumns != null) {
		    int row_indx, col_indx;
		    int numRows = getRowCount();
		    int numCols = getColumnCount();
		    // Existing cells are updated as well, so the new font shows on loaded rows.
		    if (!pvxRows.isEmpty()) {
	    		for (row_indx = 0; row_indx < numRows; row_indx ++) {
	    			Vector row = (Vector)pvxRows.elementAt(row_indx);
	    			for (col_indx = 0; col_indx < numCols; col_indx++) 	{
	    				pvxCellData pdo = ((pvxCellData)row.elementAt(col_indx));
	    				pdo.font = font;
	    			}
	    		}
		    }
		
		    if (tColumns  != null) {
		    	if (!tColumns.isEmpty()) {
				    for (col_indx = 0; col_indx < numCols; col_indx++) 	{
				    	ColumnData cd = (ColumnData)tColumns.get(col_indx);
				    	cd.cFont = font;
				    }
				    // To set the row height right, we need to figure out the height from the font.

				    FontMetrics fm = getFontMetrics(font);
				    int hite = fm.getHeight();
				    // Row height is the font height grown by param_fm percent; for example height
				    // 16 with param_fm 25 gives 16+4 = 20.
				    hite += (int)(hite * (JavXUtil.param_fm/100.0f));
			    	// Both templates and JTable's row height change, so later rows match existing
			    	// ones.
			    	changeHeightOfAllRows(hite);
				    setRowHeight(defHeight);
				    JTableHeader head = getTableHeader();
				    if (head != null) {
						head.setFont(font);
						// The header height follows the new row height.
						Dimension dim = new Dimension(JavXUtil.screenWidth*3,defHeight);
						head.setPreferredSize(dim);
				    }
		    	}
		    }
		}
		super.setFont(font);

	}
	/**
	 * The old key is unregistered first so only one hot key is active. The action fires whenever
	 * the window has focus, not only this table.
	 */
	public void setHotKeyCh(KeyStroke initkey) {
		if (key != null) {
			unregisterKeyboardAction(key);
		}
		key = initkey;
		registerKeyboardAction(this, key,
		    JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	public String getHotKeyCh() {
	    if (key == null) {
		return "";
	    }
	    // Returns the key code as a character, for example 'A' for VK_A.
	    return (char)key.getKeyCode() + "";
	}
	/**
	 * Store formats so we can regurgitate them back out if need be.
	 * <p>
	 * Leading and trailing spaces are trimmed. Unless the format already contains
	 * bracketed titles, spaces and commas ('，') between columns are replaced by an
	 * empty title ([]). Text within the []s, ()s and {}s is copied unchanged.
	 * @param initformat
	 */
	void setFormat(String initformat) {
		// Keeps the format as given for FMT reads, then normalises a copy. The first pass turns
		// each space or comma into an empty title "[]" unless the format already has brackets, and
		// copies (..), [..] and {..} blocks whole. The second pass rewrites the text after each
		// ']'. For example "S10 N5" becomes "S10[]N5".
		fTrueFormat = initformat;
		DefaultLogManager.log(3,ctlValue + " Format: " + initformat);
		if (initformat != null) {

			initformat =  initformat.trim();
			StringBuffer cleanFormat = new StringBuffer();
			char[] initFmtChars = initformat.toCharArray();
			int lenFmt = initFmtChars.length;
			char ch;
			//
			// Test to see if already delimited in case the iip has been edited, intentionally
			// or otherwise.
			//
			boolean brcDelimited = (initformat.contains("[") && initformat.contains("]"));
			int x;
			for (x = 0; x < lenFmt; x++) {
				ch = initFmtChars[x];
				if (ch != ' ' && ch != ',') {
					cleanFormat.append(ch);
				} else {
					if (brcDelimited) {
						continue;
					}
					//
					// Spaces and commas mark a column without a title.
					//
					cleanFormat.append("[]");
				}
				// Runs on the character just appended: block openers copy their block, and a space
				// skips the rest of a run of spaces.
				switch(ch) {
					case ' ': {
						//
						// strip spaces
						//
						x = stripSpaces(initformat, lenFmt, x);
						break;
					}
					case '(': {
						x = addFmtUnitToBuffer(initformat, cleanFormat, x,')');
						break;
					}
					case '[': {
						x = addFmtUnitToBuffer(initformat, cleanFormat, x,']');
						break;
					}
					case '{': {
						x = addFmtUnitToBuffer(initformat, cleanFormat, x,'}');
						break;
					}
				}
			}
			// Result of the first pass; the buffer is then reused for the second.
			initformat = cleanFormat.toString();
			
			cleanFormat.setLength(0);
			//
			// Go back through and normalize the column specifications after each title.
			//
			initFmtChars = initformat.toCharArray();
			lenFmt = initFmtChars.length;
			for (x = 0; x < lenFmt; x++) {
				ch = initFmtChars[x];
				cleanFormat.append(ch);
				// After each title, the column specification up to the next '[' is normalised.
				if (ch == ']'){
						x++;
						check: while (x < lenFmt) {
							ch = initFmtChars[x];
							ch = Character.toUpperCase(ch);
							char pch = initFmtChars[x-1];
							pch = Character.toUpperCase(pch);
							// Two adjacent titles get a zero-width left column between them, so
							// "[][Name]" becomes "[]L0[Name]".
							if (ch == '[' && pch == ']') {
								//
								// Add a column that is zero format and aligned left
								//
								cleanFormat.append("L0");
								cleanFormat.append(ch);
								break check;
							}
							// 'N' and '#' are copied as is. A run of date letters is copied upper
							// case.
							switch(ch) {
								case 'N': 
								case '#': {
									cleanFormat.append(ch);
									x++;
									continue check;
								}
								case 'M':
								case 'D':
								case 'Y': {
									while (x < lenFmt) {
										ch = initFmtChars[x];
										ch = Character.toUpperCase(ch);
										if ((ch == 'M') || (ch == 'D') || (ch == 'Y')) {
											cleanFormat.append(ch);
											x++;
										} else {
											break;
										}
									}
									continue check;
								}
								default : {
									// A width followed by an alignment letter gets the letter
									// moved before the digits and upper-cased, so "[Qty]10r"
									// becomes "[Qty]R10".
									if (Character.isDigit(ch)) {
										int i = 0, sizeOfsize = 1;
										for (i = x+1; i < lenFmt;i++) {
											ch = initFmtChars[i];
											if (Character.isDigit(ch)) {
												sizeOfsize++;
											}
											else {
												break;
											}
										}
										boolean chJustDone = false;
										if (i < lenFmt) {
											char chJust = initFmtChars[i];
											switch(chJust) {
												case 'R':
												case 'C':
												case 'L':  {
													cleanFormat.append(chJust);
													chJustDone = true;
													break;
												}
												case 'r':
												case 'c':
												case 'l':  {
													//
													// Force upper
													//
													chJust = Character.toUpperCase(chJust);
													cleanFormat.append(chJust);
													chJustDone = true;
													break;
												}
											}
										}
										for (int n = 0; n < sizeOfsize;n++) {
											ch = initFmtChars[x];
											cleanFormat.append(ch);
											x++;
										}
										// The alignment letter was already written before the
										// digits, so it is skipped here.
										if (chJustDone) {
											x++;
										}
										continue check;
									}
									break;
								}
							}
							// Other characters are copied until the next '[', which ends this
							// column.
							cleanFormat.append(ch);
							if (ch ==  '[') {
								break check;
							}
							else {
								x++;
							}
							
						}
				}
			}
			//
			// Convert back to a string to continue processing.
			//
			initformat = cleanFormat.toString();
			
		}
		DefaultLogManager.log(3,ctlValue + " Clean Format: " + initformat);
		// scanFormat reads this internal form from now on.
		fInternalFormat = initformat;
	}
	/**
	 * Copies a block from the character after x through its closing character, which the caller
	 * appended beforehand. Returns the closing index, so "(N:Qty)" at index 0 appends "N:Qty)" and
	 * returns 6. Without a closing character it returns x and copies nothing.
	 */
	private int addFmtUnitToBuffer(String initformat, StringBuffer cleanFormat, int x, char closeChar) {
		int srchX = x+1;
		int clsPos = initformat.indexOf(closeChar,srchX);
		if ((clsPos >= 0) && (clsPos >= srchX)) {
			cleanFormat.append(initformat.substring(srchX,clsPos+1));
			srchX = srchX + (clsPos-srchX);
		}
		else {
			srchX = x;
		}
		return srchX;
	}
	//
	// Returns the position of the last space in the run starting at x.
	//
	private int stripSpaces(String format, int lenFmt, int x) {
		// Returns the last space of the run, so the caller's x++ lands on the next non-space. A
		// run reaching the end returns lenFmt.
		for (; x < lenFmt; x++) {
			char ch = format.charAt(x);
			if (ch != ' ') {
				x--;
				break;
			}
		}
		return x;
	}
	/**
	 * Falls back to the internal format when no format was ever given.
	 */
	String getTrueFormat() {
		if (fTrueFormat == null) {
			fTrueFormat = getInternalFormat();
		}
		return fTrueFormat;
	}
	String getInternalFormat() {
		return fInternalFormat;
	}
	/**
	 * Adds columns until the table has newColumns columns.
	*/
	public void addXColumns(int newColumns) {
		// A pending load is flushed first so rows and counts are current. Any edit in progress is
		// stopped before the columns change.
		if (isLoading()) {
		    updateMNEM_W(null);
		}
		// Row and cell selection flags are saved and restored, because the replaced column model
		// carries its own column-selection setting.
		boolean cellSlct = getCellSelectionEnabled();
		boolean rowSelct = getRowSelectionAllowed();
		int numRows = getRowCount();
		TableCellEditor tce;
		if (isEditing()) {
		    tce = getCellEditor(getEditingRow(), getEditingColumn());
		    tce.stopCellEditing();
		}
		int curColumns = columns;
		// New columns are left-aligned, scanned as 'S' and defaultCellWidth characters wide. Every
		// existing row gets a matching empty cell.
		if (newColumns > 0 ) {
		    columns = newColumns;
		    char[] newColProp = new char[columns];
		    System.arraycopy(colProp, 0, newColProp, 0, colProp.length);
		    DefaultTableColumnModel dtColumnModel = new DefaultTableColumnModel();
		    for (int x = curColumns; x < newColumns; x++) {
			tColumns.add(new ColumnData("","",defaultCellWidth,DefaultTableCellRenderer.LEFT,CELL_TYPE_NORMAL));
			newColProp[x] = 'S';
			dtColumnModel.addColumn(new TableColumn());
		    }
		    colProp = newColProp;
		    if (!pvxRows.isEmpty()) {
			for (int rx = 0; rx < numRows; rx++) {
			    Vector rows = (Vector)pvxRows.elementAt(rx);
			    for (int x = curColumns; x < newColumns; x++) {
				pvxCellData pvData = new pvxCellData(new String());
				setCellToColumnDefaults(curColumns,pvData);
				rows.add(pvData);
			    }
			}
		    }
		    // JTable rebuilds the columns from the model after the structure event, and setSize
		    // then reinstalls renderers and widths.
		    setColumnModel(dtColumnModel);
		    // Row -1 is the header row, which Swing treats as a structure change.
		    tableChanged(new TableModelEvent(pvTM,-1));
		    setSize();
		}
		setCellSelectionEnabled(cellSlct);
		setRowSelectionAllowed(rowSelct);
	}
	/**
	 * Removes one model column: its letter in colProp, its TableColumn, its ColumnData and the
	 * cell in every row. For example colProp "SNS" without column 1 becomes "SS". When the count
	 * reaches 0 only the counter changes.
	 */
	public void removeXCol(int ncol) {
		int nwX, oldX,numRows = getRowCount();
		TableCellEditor tce;
		if (isEditing()) {
		    tce = getCellEditor(getEditingRow(), getEditingColumn());
		    tce.stopCellEditing();
		}
		columns--;
		if (columns > 0) {
		    char newColProp[] = new char[columns];
		    // Copies every letter except the removed one, shifting later ones down by one.
		    for (oldX = 0,nwX = 0; nwX < columns; nwX++)	{
			if (oldX == ncol) {
			    oldX++;
			}
			newColProp[nwX] = colProp[oldX];
			oldX++;
		    }
		    // The TableColumn is looked up by view index, which matches the model index because
		    // reordering is disabled.
		    TableColumnModel tcm = getColumnModel();
		    TableColumn tc = tcm.getColumn(ncol);
		    tcm.removeColumn(tc);
		    colProp = newColProp;
		    tColumns.remove(ncol);
		    if (!pvxRows.isEmpty()) {
			for (int rx = 0; rx < numRows; rx++) {
			    Vector rows = (Vector)pvxRows.elementAt(rx);
			    rows.removeElementAt(ncol);
			}
		    }
		    // A structure event followed by doLayout and setSize, so the remaining columns are
		    // rebuilt and re-sized.
		    tableChanged(new TableModelEvent(pvTM,-1));
		    doLayout();	// remove grid artifacts, need to do this!
		    setSize();
		}
	}
	/**
	 * ALL_COLUMNS reads as column 0, the row header.
	 */
	protected int getAdjustColumnValue() {
	    int adj_col;
	    if (p_col == ALL_COLUMNS) {
	    	adj_col = ROW_HEADER;
	    } 
	    else {
	    	adj_col = p_col;
	    }
	    return adj_col;
	}
	/**
	 * The column's name when it has one, otherwise its title.
	 */
	protected String getHeaderTextValue(ColumnData cd) {
		String retVal;
		if (cd.text.trim().equals("")) {
			retVal = cd.cTitle;
		}
		else {
			retVal = cd.text;
		}
		return retVal;
	}
	/**
	 * Applies per-column properties; only COLUMNWIDTH acts. ALL_COLUMNS covers every column,
	 * starting at 1 in mode 71. A single column is 1-based outside mode 71. For example p_col 3
	 * outside mode 71, value "12" and cnvW 8 set column 2 to 96 pixels.
	 */
	private void doSetTableCellIterativeProperties(String writeValue,
		int prop) {
		boolean initCol= false;
		int adj_row, row_indx,col_indx, numRows = 1,numCols=2;
		// ALL_ROWS loops once per row, but at least once.
		if (p_row == ALL_ROWS) {
		    numRows = getRowCount();
		    if (numRows < 1) {
			numRows = 1;
		    }
		    initCol = true;
		}
		if (p_col == ALL_COLUMNS) {
			numCols = getColumnCount();
	    	if (major  == 71) {
	    		col_indx = 1;
	    	} else {
	    		col_indx = ROW_HEADER;
	    	}
		} 
		else {
			if (major  == 71) {
				col_indx = p_col;
			} else {
				col_indx = p_col-1;
			}
			numCols = col_indx+1;
		}
		for (row_indx = 0; row_indx < numRows; row_indx++) {
		    // COLUMN_HEADER keeps the header row and ends the row loop after this pass.
		    if (p_row == COLUMN_HEADER) {
			adj_row  = p_row;
			numRows = -3;
		    }
		    else {
			adj_row  = Math.max(p_row,row_indx);
		    }
		    for (;col_indx < numCols; col_indx++) 	{
		    	switch (prop) {
			    case COLUMNWIDTH: {
					float nwSize = Float.parseFloat(writeValue);
					int wid = (int)(nwSize * cnvW);
					setColumnWidthProp(col_indx, wid);
					// A width is a column setting, so the row loop stops after its first pass.
					row_indx = numRows;
					break;
			    }
		    	}
		    }
		}
	}
	/**
	 * Sets the width in the template, the TableColumn and every cell of the column. The renderer
	 * hides cells under one pixel, so width 0 hides the column.
	 */
	protected void setColumnWidthProp(int adj_col, int wid) {
		TableColumn tc = getColumnModel().getColumn(adj_col);

		((ColumnData)tColumns.get(adj_col)).cWidth = wid;
		initColWidth(tc, wid);
		int nmElem = pvxRows.size();
		if (!pvxRows.isEmpty()) {
		    for (int rx = 0; rx < nmElem; rx++) {
			Vector rows = (Vector)pvxRows.elementAt(rx);
			pvxCellData pdo = (pvxCellData)rows.elementAt(adj_col);
			pdo.cWidth = wid;
		    }
		}
		doLayout(); 	//So won't overap when multiple columns on a line.
	}

	/**
	 * @return Returns the origCol.
	 */
	public String getOriginalCol() {
		return origCol;
	}
	/**
	 * @return Returns the origCols.
	 */
	public String getOriginalCols() {
		return origCols;
	}
	/**
	 * @return Returns the origLine.
	 */
	public String getOriginalLine() {
		return origLine;
	}
	/**
	 * @return Returns the origLines.
	 */
	public String getOriginalLines() {
		return origLines;
	}

	/**
	 * Plain storage, read and written only through the accessors above.
	 */
	String origCol,origCols,origLine,origLines;

	/**
	 * @param col The origCol to set.
	 */
	public void setOriginalCol(String col) {
		this.origCol = col;
	}

	/**
	 * @param cols The origCols to set.
	 */
	public void setOriginalCols(String cols) {
		this.origCols = cols;
	}

	/**
	 * @param line The origLine to set.
	 */
	public void setOriginalLine(String line) {
		this.origLine = line;
	}

	/**
	 * @param lines The origLines to set.
	 */
	public void setOriginalLines(String lines) {
		this.origLines = lines;
	}

	
}
