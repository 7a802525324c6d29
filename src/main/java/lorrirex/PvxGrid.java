package lorrirex;

import Formatter.FormatterFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.text.DefaultFormatter;
import beldavio.TextPlaneMouseListener;

import mirilia.JavXUtil;

import util.DefaultLogManager;
import java.awt.event.KeyAdapter;
import java.util.Collections;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import java.awt.Dimension;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellRenderer;
import beldavio.SixDConstants;
import Formatter.FormatterUtil;
import java.awt.Rectangle;
import beldavio.PvxGUIManager;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import java.util.StringTokenizer;
import javax.swing.table.TableModel;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.EventObject;
import java.util.Iterator;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Grid built on pvxTable: each row of pvxRows is a Vector of pvxTable.pvxCellData, read here by
 * model row and model column.
 */
/**
 * Swingified version of PvxTable created specifically for pvxGrid realization.
 * Used in java created pvxGrid objects.
 */
@SuppressWarnings("rawtypes")
public class PvxGrid extends pvxTable
{
	// ==========================================================================
	// Private Constants
	// ==========================================================================

	/** EnterListener */
	class EnterListener extends PvxGridKeyHandler
	{
		EnterListener()
		{
			super();
		}

		/**
		 * A key from a drop box is handled only if it is Enter. Other keys such as Up and Down
		 * return here and are left to the drop box itself.
		 */
		public void keyPressed(KeyEvent evt)
		{
			int keyCode = evt.getKeyCode();
			if (evt.getSource() instanceof pvxDropBox)
			{
				if (keyCode != KeyEvent.VK_ENTER)
					return;
			}

			switch (keyCode)
			{
			case KeyEvent.VK_TAB:
				// Tab records the ASCII tab code and then passes the event on to the base handler.
				setEOM((byte) 9);
				super.keyPressed(evt);
				break;
			case KeyEvent.VK_ENTER:
				// Enter records the ASCII carriage return code and is not passed to the base
				// handler.
				setEOM((byte) 13);
				break;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				// Up and Down record 0 and then pass the event on to the base handler.
				setEOM((byte) 0);
				super.keyPressed(evt);
				break;
			}
		}
	}

	/** CellEditorListener */
	public class PvxCellEditorListener implements CellEditorListener
	{
		/**
		 * Every editor in the grid shares this listener, so any stopped edit sends a notification.
		 * A cancelled edit sends none.
		 */
		public void editingStopped(javax.swing.event.ChangeEvent e)
		{
			doEventNotification();
		}

		public void editingCanceled(ChangeEvent e)
		{
		}
	}

	/**
	 * The comparator for the selected cells list. We need to order the SelectedCells list to fill the
	 * client parameters in the "correct" order.
	 */
	class SelectedCellSorter implements Comparator
	{
		/**
		 * Orders cells by row first, then column, using the index row * columns + column. With
		 * columns = 4, (x=2, y=1) gives 6 and (x=3, y=0) gives 3, so the cell in row 0 sorts
		 * first. When columns is zero or less the row is not scaled, and those same two points
		 * both give 3 and compare equal.
		 */
		public int compare(Object o1, Object o2)
		{
			// the first and second objects to compare
			Point p1 = (Point) o1;
			Point p2 = (Point) o2;

			int r1 = p1.y;
			int r2 = p2.y;

			// we need each one multiplied by the number of columns to make sure that the
			// items in the first row land "before" the items in the second row
			if (columns > 0)
			{
				r1 = r1 * columns;
				r2 = r2 * columns;
			}

			// we add in the individual column number to handle positioning inside this "row"
			r1 = r1 + p1.x;
			r2 = r2 + p2.x;

			// sort in ascending order
			int result = (r1 - r2);
			return result;
		}
	}

	class DropBoxMouseListener extends MouseInputAdapter
	{
		/**
		 * Any click on the drop box sends a notification, whether or not the value changed.
		 */
		public void mouseClicked(MouseEvent evt)
		{
			doEventNotification();
		}
	}

	private static final int	ROW					= 1;
	private static final int	VALUE				= 3;
	private static final int	ALIGN				= 4;
	private static final int	AUTO				= 5;
	private static final int	BITMAP				= 7;
	private static final int	CELLTYPE			= 8;
	private static final int	COLUMNSWIDE			= 9;
	private static final int	CURRENTCOLUMN		= 11;
	private static final int	CURRENTROW			= 12;
	private static final int	EXCELSTYLE			= 13;
	private static final int	LOCK				= 15;
	private static final int	RESIZABLE			= 16;
	private static final int	ROWHEIGHT			= 17;
	private static final int	ROWSHIGH			= 18;
	private static final int	SELECTCOUNT			= 19;	
	private static final int	SELECTINDEX			= 21;
	private static final int	SEP					= 22;
	private static final int	CELLTYPELIST		= 23;
	private static final int	SWAPENABLED			= 24;
	private static final int	TEXT				= 25;
	private static final int	ROWDATA				= 26;	
	private static final int	SELECTROW			= 27;	
	private static final int	SIGNALONEXIT		= 28;
	private static final int	TABMODE				= 29;
	private static final int	CELLHILIGHT			= 30;
	private static final int	ROWHILIGHT			= 31;
	private static final int	COLUMNSIZELOCK		= 32;
	private static final int	TIP					= 33;
	private static final int	DRAGGEDCOLUMN		= 34;	
	
	private static final int	ENTERMODE			= 35;	
	private static final int	FONT				= 36;
	private static final int	LOADLIST			= 37;	
	private static final int	FMT					= 38;	
	private static final int	LOADIOLIST			= 39;	
	private static final int	MENUROW				= 40;	
	private static final int	MENUCOLUMN			= 41;	
	private static final int	DROPPEDONCOLUMN		= 42;	
	private static final int	DROPPEDONROW		= 43;	
	private static final int	DRAGGEDROW			= 44;	
	private static final int	COLUMN_NAMES		= 45;	
	/**
	 * Not entered in gridProps, so it can never be returned from a property lookup.
	 */
	private static final int	ROW_HEADER			= -2;
	private static final int	CELLTOP				= 46;
	private static final int	CELLLEFT			= 47;
	private static final int	CELLTIP				= 48;
	private static final int	UPPERCASE			= 50;
	private static final int	CURRENT_CELL_COLOR	= 51;
	private static final int	COLUMNPIXELS			= 56;
	private static final int	ROWPIXELS			= 57;
	private static final int	SELECTVALUE			= 58;
	private static final int	SELECTCOLUMN		= 59;
	private static final int	JOINCOLUMNS			= 60;
	private static final int	BOTTOMLEFTTICK		= 61;
	
	private static final int		TRACKCOLOR				= 62;	
	private static final int		TOPLEFTTICK				= 63;
	
	private static final int		BOTTOMBORDER			= 64;
	private static final int		TOPBORDER				= 65;
	private static final int		RIGHTBORDER				= 66;
	private static final int		LEFTBORDER				= 67;
	private static final int		TICKPIXELS				= 68;
	private static final int		TICKPERUNIT				= 69;
	

	private static final int		JOINROWS				= 70;
	private static final int		OVERLAPENABLED			= 71;
	private static final int		SKIPLOCKEDCELLS			= 72;
	private static final int			SEPLOAD					= 73;
	private static final int			CELLFORMAT				= 74;
	private static final int			AUTOSEQUENCE			= 75;
	private static final int			AUTOTRACK				= 76;
	private static final int			MULTISELECT				= 77; 
	private static final int			IMPLIEDDECIMAL			= 78; 
	private static final int			LOCKCOLUMNS				= 79;
	private static final int			CELLTBL					= 80;
	
	
	// properties that are accepted but not supported

	private static final int			NOT_SUPPORTED			= 500;	
	/**
	 * Every unsupported property shares the id NOT_SUPPORTED. Their names are still valid keys,
	 * but a lookup cannot tell one from another.
	 */
	private static final int			LEN						= NOT_SUPPORTED;
	private static final int			CELLTAG					= NOT_SUPPORTED;
	private static final int			FILLCOLOUR				= NOT_SUPPORTED;
	private static final int			FILLCOLOR				= NOT_SUPPORTED;
	private static final int			CELLIMPLIEDDECIMAL		= NOT_SUPPORTED;

	private static final int			INSDELENABLED			= NOT_SUPPORTED;

	
	/** Holds the properties that are supported by a Grid. */
	private static final String allGridProps = ",AutoTrack,Align,AutoSequence,BottomLeftTick,BottomBorder,Bitmap,CellFormat,CellHiLight,CellTag,"
			+ "CellType,CellTypeList,CellTip,CellTop,CellLeft,Column,ColumnNames,ColumnSizeLock,ColumnsWide,ColumnWidth,ColumnPixels,CurrentColumn,CurrentCellColours,"
			+ "CurrentRow,DraggedColumn,DraggedRow,DroppedOnColumn,DroppedOnRow,ExcelStyle,Fmt,FillColour,"
			+ "JoinColumns,JoinRows,LeftBorder,Len,LoadList,LoadIOLIST,Lock,LockColumns,LockRows,MenuColumn,MenuRow,OverlapEnabled,RightBorder,Resizable,"
			+ "Row,RowData,RowHeight,RowsHigh,RowHiLight,RowPixels,SelectColumn,SelectCount,SelectIndex,SelectRow,SelectText,SelectValue,Sep,SepLoad,SwapEnabled,SkipLockedCells,Text,TrackColor,Uppercase,";

	private static final String CellTypeLst = "Normal,Multi_line,Ellipsis,CheckBox,CheckBoxRaised,CheckBoxRecessed,CheckMark,CheckMarkRaised,CheckMarkRecessed,DropBox,DropBoxHideBtn,Lookup,Button,Query,QueryHideBtn,";

	/** the properties that a Grid has */
	private static final HashMap gridProps;

	static 
	{
		// We have hand-coded the cellTypes for all the pvx cell types
		cellTypeMap.put("NORMAL", new Integer(1));
		cellTypeMap.put("MULTI_LINE", new Integer(2));
		cellTypeMap.put("ELLIPSIS", new Integer(3));
		cellTypeMap.put("BUTTON", new Integer(4));
		cellTypeMap.put("CHECKBOX", new Integer(5));
		cellTypeMap.put("CHECKBOXRAISED", new Integer(5));
		cellTypeMap.put("CHECKBOXRECESSED", new Integer(5));
		cellTypeMap.put("CHECKMARK", new Integer(5));
		cellTypeMap.put("CHECKMARKRAISED", new Integer(5));
		cellTypeMap.put("CHECKMARKRECESSED", new Integer(5));
		cellTypeMap.put("DROPBOX", new Integer(7));
		cellTypeMap.put("LOOKUP", new Integer(12));
		cellTypeMap.put("QUERY", new Integer(34));
		cellTypeMap.put("QUERYHIDEBTN", new Integer(35));
		cellTypeMap.put("LOOKUPHIDEBTN", new Integer(13));
		cellTypeMap.put("DROPBOXHIDEBTN", new Integer(8));
	
		
		// Create the list of Grid properties	  			
		gridProps = new HashMap();
		
		gridProps.put("ROW",new Integer(ROW)); //(1)
		gridProps.put("VALUE",new Integer(VALUE)); //(3)
		gridProps.put("ALIGN",new Integer(ALIGN)); //(4)
		gridProps.put("AUTO",new Integer(AUTO)); //(5)
		gridProps.put("BITMAP",new Integer(BITMAP)); //(7)
		gridProps.put("CELLTYPE",new Integer(CELLTYPE)); //(8)
		gridProps.put("COLUMNSWIDE",new Integer(COLUMNSWIDE)); //(9)
		gridProps.put("CURRENTCOLUMN",new Integer(CURRENTCOLUMN)); //(11)
		gridProps.put("CURRENTROW",new Integer(CURRENTROW)); //(12)
		gridProps.put("EXCELSTYLE",new Integer(EXCELSTYLE)); //(13)
		
		gridProps.put("FMT",new Integer(FMT)); //(38)
		
		gridProps.put("LOCK",new Integer(LOCK)); //(15)
		gridProps.put("RESIZABLE",new Integer(RESIZABLE)); //(16)
		gridProps.put("ROWHEIGHT",new Integer(ROWHEIGHT)); //(17)
		gridProps.put("ROWSHIGH",new Integer(ROWSHIGH)); //(18)
		gridProps.put("SEP",new Integer(SEP)); //(22)
		gridProps.put("SWAPENABLED",new Integer(SWAPENABLED)); //(24)
		gridProps.put("TEXT",new Integer(TEXT)); //(25)
		gridProps.put("ROWDATA",new Integer(ROWDATA)); //(26)
		
		gridProps.put("SELECTVALUE",new Integer(SELECTVALUE)); //(58)
		gridProps.put("SELECTROW",new Integer(SELECTROW)); //(27)
		gridProps.put("SELECTCOLUMN",new Integer(SELECTCOLUMN)); //(59)
		gridProps.put("SELECTCOUNT",new Integer(SELECTCOUNT)); //(19)
		gridProps.put("SELECTINDEX",new Integer(SELECTINDEX)); //(21)
		
		gridProps.put("CELLTYPELIST",new Integer(CELLTYPELIST)); //(23)
		gridProps.put("SIGNALONEXIT",new Integer(SIGNALONEXIT)); //(28)
		gridProps.put("TABMODE",new Integer(TABMODE)); //(29)
		gridProps.put("ENTERMODE",new Integer(ENTERMODE)); //(35)
		
		gridProps.put("CELLHILIGHT",new Integer(CELLHILIGHT)); //(30)
		gridProps.put("ROWHILIGHT",new Integer(ROWHILIGHT)); //(31)
		gridProps.put("COLUMNSIZELOCK",new Integer(COLUMNSIZELOCK)); //(32)
		gridProps.put("TIP",new Integer(TIP)); //(33)
		gridProps.put("FONT",new Integer(FONT)); //(36)
		
		gridProps.put("DRAGGEDROW",new Integer(DRAGGEDROW)); //(44)
		gridProps.put("DRAGGEDCOLUMN",new Integer(DRAGGEDCOLUMN)); //(34)
		gridProps.put("DROPPEDONCOLUMN",new Integer(DROPPEDONCOLUMN)); //(42)
		gridProps.put("DROPPEDONROW",new Integer(DROPPEDONROW)); //(43)
		gridProps.put("LOADLIST",new Integer(LOADLIST)); //(37)
		gridProps.put("LOADIOLIST",new Integer(LOADIOLIST)); //(39)
		
		gridProps.put("COLUMNNAMES",new Integer(COLUMN_NAMES)); //(45)
		gridProps.put("MENUROW",new Integer(MENUROW)); //(40)
		gridProps.put("MENUCOLUMN",new Integer(MENUCOLUMN)); //(41)
		gridProps.put("CELLLEFT",new Integer(CELLLEFT)); //(47)
		gridProps.put("CELLTOP",new Integer(CELLTOP)); //(46)
		gridProps.put("CELLTIP",new Integer(CELLTIP)); //(48)
		gridProps.put("CELLTBL",new Integer(CELLTBL)); //(80)
		
		gridProps.put("CURRENTCELLCOLOR",new Integer(CURRENT_CELL_COLOR)); //(51)
		gridProps.put("CURRENTCELLCOLOUR",new Integer(CURRENT_CELL_COLOR)); //(51)
		gridProps.put("UPPERCASE",new Integer(UPPERCASE)); //(50)
		

		gridProps.put("COLUMNPIXELS",new Integer(COLUMNPIXELS)); //(56)
		gridProps.put("ROWPIXELS",new Integer(ROWPIXELS)); //(57)
		
		
		gridProps.put("JOINCOLUMNS",new Integer(JOINCOLUMNS)); //(60)
		gridProps.put("BOTTOMLEFTTICK",new Integer(BOTTOMLEFTTICK)); //(61)
		gridProps.put("TOPLEFTTICK",new Integer(TOPLEFTTICK)); //(63)
		
		gridProps.put("BOTTOMBORDER",new Integer(BOTTOMBORDER)); //(64)
		gridProps.put("TOPBORDER",new Integer(TOPBORDER)); //(65)
		gridProps.put("LEFTBORDER",new Integer(LEFTBORDER)); //(67)
		gridProps.put("RIGHTBORDER",new Integer(RIGHTBORDER)); //(66)
		
		gridProps.put("TICKPIXELS",new Integer(TICKPIXELS)); //(68)
		gridProps.put("TICKPERUNIT",new Integer(TICKPERUNIT)); //(69)
		gridProps.put("JOINROWS",new Integer(JOINROWS)); //(70)
		gridProps.put("OVERLAPENABLED",new Integer(OVERLAPENABLED)); //(71)
		
		gridProps.put("SKIPLOCKEDCELLS",new Integer(SKIPLOCKEDCELLS)); //(72)
		gridProps.put("TRACKCOLOR",new Integer(TRACKCOLOR)); 
		gridProps.put("TRACKCOLOUR",new Integer(TRACKCOLOR)); 
		gridProps.put("SEPLOAD",new Integer(SEPLOAD));
		gridProps.put("AUTOSEQUENCE",new Integer(AUTOSEQUENCE));
		gridProps.put("AUTOTRACK",new Integer(AUTOTRACK));
		gridProps.put("MULTISELECT",new Integer(MULTISELECT));
		gridProps.put("IMPLIEDDECIMAL",new Integer(IMPLIEDDECIMAL));
		gridProps.put("CELLFORMAT",new Integer(CELLFORMAT));  
		gridProps.put("LOCKCOLUMNS",new Integer(LOCKCOLUMNS));  

		// these are never returned but they are valid properties to have set
		gridProps.put("LEN",new Integer(LEN));
		gridProps.put("CELLTAG",new Integer(CELLTAG));
		gridProps.put("FILLCOLOUR",new Integer(FILLCOLOUR));
		gridProps.put("FILLCOLOR",new Integer(FILLCOLOR));
		gridProps.put("CELLIMPLIEDDECIMAL",new Integer(CELLIMPLIEDDECIMAL));

		gridProps.put("INSDELENABLED",new Integer(INSDELENABLED));
		

	}

	

	
	/** The list of selected cells for multiselect cases */    
	ArrayList SelectedCells;
    /**
     * Holds Points with x = column and y = row for cells whose button was pressed.
     */
	ArrayList changedCells;
	final DefaultFormatter ANYTHING_FORMAT = FormatterFactory.makeAnythingGoesFormatter();
	

	public boolean ctrlDwn;

	public boolean shftDwn;
	public boolean tab;

	public boolean allLocked;

	public boolean pvxRead;

	public boolean ctlSnt;

/**
 * Set by the join-columns and join-rows properties, including a join-columns value that is then
 * rejected.
 */
	public boolean joinsUsed;

	public boolean overLapUsed;

	public int autoSequColmn;

	public int readIndx;

    /**
     * Set by the renderers whenever they paint the focused cell; the multi-line editor's key
     * handlers read and move them.
     */
	// current row
	public int sel_row;

	// current column
	public int sel_col;

	public int prevRow;
	public int entermode;

    /**
     * Cell of the button being edited; btnEditorAction records this cell.
     */
	// current row that is being edited
	public int ed_row;

	// current column that is being edited
	public int ed_col;

	public int menuRow;
	public int menuCol;
	public int droppedOnCol_N;
	public int draggedFromCol_N;
	public int draggedFromRow_N;
	
	public int tickPix;
	public int tickPerUnt;
	
	public int  skipLockedCells = 1;


	
	Color mrgColor;

	int tabmode;

	Point lstP=new Point(0,0);

	/**
	 * This border is static, so one instance is shared by every grid.
	 */
	public static final Border gridBorder = BorderFactory.createLineBorder(Color.black);
	
	static final Border editBorder = BorderFactory.createLineBorder(Color.blue);
	
/**
 * Font applied by property 36; it must be set before that property is written.
 */
	Font newFont=null;

	/** The Swing cell renderers and editors */
	PvxNormalCellRenderer	normalRender;

	PvxButtonRenderer	buttonRender;
	PvxCheckBoxRenderer	checkRender;
	
	PvxDropBoxRenderer	dropRender;
	
	PvxMultiLineRenderer	multiLineRender;

	PvxLookupRenderer	lookupRenderer;
	
	PvxDefaultCellEditor		checkEditor;

	PvxDefaultCellEditor		dropEditor;

	BtnEditor	buttonEditor;
	
	LookupEditor	lookupEditor;
	
	LookupEditor	queryEditor;
	
	PvxLookup lookup;
	
	MultiLineEditor	mltEditor;

	PvxDefaultCellEditor		normalEditor;

	

	pvxDropBox	comboBox;

	PvxCellEditorListener	cellList;

	String	curCellStr	= "";

	EnterListener	el;

	PvxTblMouseListener	msl;

	DropBoxMouseListener	dropBoxListener;

	PvxGridKeyHandler	gkh;

	private SelectedCellSorter	selectedCellSorter	= new SelectedCellSorter();

    /**
     * Used instead of normalEditor for any cell with a mask formatter.
     */
	// the editor used when a cell is in formatted text editing mode
	private PvxDefaultCellEditor	formatEditor		= new PvxDefaultCellEditor(this, new JFormattedTextField());
	
	private int rszbl = 1;
	private int autoTrack = 0;
	private int multiSelect = 1;
	private int impliedDecimal = 0;
	private int lockedColmns = 0;
	
	TextPlaneMouseListener fHeaderDragDropMouseListener;
	
	boolean isPossibleDragStart;
	boolean focusInitDone = false;
	boolean fIsDoublClick;

	
	/**
	 * The sentinels are negative, so they cannot match a real row or column index, and they differ
	 * from ROW_HEADER (-2).
	 */
	private static final int	SIGNL_ONEXIT_COL	= -12000;

	private static final int	SIGNL_ONEXIT_ROW	= -12001;
	
	
	// ==========================================================================
	// Constructors
	// ==========================================================================

/**
 * Constructor for Java Swing clients. Used for regular Pvx product realization.
 *
 * @param ctl int representing the client id
 */
	public PvxGrid(int ctl,int msgHgt,String mess,Font fnt,int color,String optmess
				,KeyStroke kystrk, byte maj,String frmt,int colmns,MainWindow appl, int mnu_ctl)
	{
		super(ctl,msgHgt,mess,fnt, color, optmess,kystrk,maj,frmt,colmns,appl,mnu_ctl,null);
		
		// This JTable client property makes an active edit stop when the table loses focus. The
		// stopped edit then reaches cellList.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		if (DefaultLogManager.DO_LOGGING)
			DefaultLogManager.log(3,  (ctl + " Format: " + frmt));
			
		setUpMrgin();

		// the mouse listener goes on the table and on its header, so that mouseReleased
		// and mousePressed are also called for the header
		msl = new PvxTblMouseListener();
		addMouseListener(msl);
		addMouseMotionListener(msl);
		JTableHeader head = getTableHeader();
		
		if (head != null)
		{
			head.addMouseListener(msl);
			head.addMouseMotionListener(msl);
			head.setUI(new SwingTickPixelTableHeaderUI());
		}
		
		// add the client menu as a popup menu
		if (mnu_ctl != 0)
		{
			rml = new RightMouseListener (mnu_ctl, appl);
			head.addMouseListener(rml);		
			
		}

		// Row, column and cell selection together with multiple intervals allow the arbitrary cell
		// sets that SelectedCells tracks.
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
		setCellSelectionEnabled(true);
		
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		
		
		// start up the multi-select list of selected cells
		// NOTE: It is possible that this may not be needed because we may just be able to get the
		// selected cell coordinates out of the selected ranges
		
		SelectedCells = new ArrayList();
		changedCells = new ArrayList();
				
		gkh = new PvxGridKeyHandler();

		this.addKeyListener(gkh);
		
		normalRender = new pvxTable.PvxNormalCellRenderer();
		buttonRender = new PvxButtonRenderer(true);

		Class lbl = null;
		try
		{
			lbl = Class.forName("javax.swing.JLabel");
		}
		catch (ClassNotFoundException cne)
		{
		}

		if (normalEditor == null)
		{
			normalEditor = new PvxDefaultCellEditor(this, new JTextField());
		}

		// This one listener is added to every editor below, so stopping any kind of cell edit
		// calls doEventNotification.
		cellList = new PvxCellEditorListener();
		normalEditor.addCellEditorListener(cellList);

		comboBox = new pvxDropBox(ctl,appl);
		dropBoxListener = new DropBoxMouseListener();
		comboBox.addMouseListener(dropBoxListener);

		JCheckBox cb = new JCheckBox();
		checkEditor = new PvxDefaultCellEditor(this, cb);
		checkEditor.addCellEditorListener(cellList);

		dropEditor = new PvxDefaultCellEditor(this, comboBox);		
		dropEditor.addCellEditorListener(cellList);
		
		lookup = new PvxLookup(this);
		
		lookupEditor = new LookupEditor(this,lookup);		
		lookupEditor.addCellEditorListener(cellList);	
		
		/* query box */
		PvxLookup queryLookup = new PvxLookup(this,true);
		
		queryEditor = new LookupEditor(this,queryLookup);		
		queryEditor.addCellEditorListener(cellList);
		
		pvxMultiLine tx= new pvxMultiLine(ctlValue,applet,mnu_ctl);

		mltEditor = new MultiLineEditor(tx);
		mltEditor.addCellEditorListener(cellList);

		formatEditor.addCellEditorListener(cellList);
		
		// EnterListener goes only on the text editor component, the check box, the drop box and
		// the lookup. The multi-line and query editors do not receive it.
		el = new EnterListener();

		Component normCmp = this.normalEditor.getComponent();
			
		normCmp.addKeyListener(el);
		
		cb.addKeyListener(el);
		comboBox.addKeyListener(el);
		lookup.addKeyListener(el);
		
		// This runs after all editors and listeners exist.
		AddRwCl(0,1);
		
		setUI(new SwingMCTableUI());		

		setBackground(Color.WHITE);		
		

	}



	/**
	 * Sets the cursor on the table and on its header
	 */
	public void setCursor(Cursor cursor)
	{
		// The header is a separate component, so it needs the cursor set as well.
		super.setCursor(cursor);

		if (this.getTableHeader() != null)
		{
			this.getTableHeader().setCursor(cursor);
		}
	}
	
	/**
	 * @param listener: the Drag and Drop listener
	 */
	public void addDragDropMouseListenerToHeader(TextPlaneMouseListener listener)
	{
		// The listener is stored even when there is no header or it is null, so setTableHeader can
		// attach it to a later header.
		fHeaderDragDropMouseListener = listener;

		Component head = getTableHeader();		

		if (head != null && listener != null)
		{
			head.addMouseListener(fHeaderDragDropMouseListener.getMouseListener());
			head.addMouseMotionListener(fHeaderDragDropMouseListener.getMouseMotionListener());
		}
	}
	
	/**
	 * This table header will have our drag and drop listeners
	 * 
	 * @param header: a JTableHeader
	 */
	public void setTableHeader(JTableHeader header) 
	{
		// Listeners are taken off the outgoing header before it is replaced. Otherwise the old
		// header would keep sending drag and drop events.
		if (fHeaderDragDropMouseListener!= null)
		{
			JTableHeader currentHeader = getTableHeader();
			if (currentHeader != null)
			{
				currentHeader.removeMouseListener(fHeaderDragDropMouseListener);
				currentHeader.removeMouseMotionListener(fHeaderDragDropMouseListener);
			}
		}
			
	    super.setTableHeader(header);
		
		// Attaches the stored listener to the new header. If no listener is stored, nothing is
		// attached.
		addDragDropMouseListenerToHeader(fHeaderDragDropMouseListener);
	}
	
	/**
	  *  Requests the focus for this grid
	  */
	private final void doFocusRequest()
	{
		JavXUtil.doRequestFocus(this);
	}
	/** static version used only for this class */
	protected static int getFmtColumnCount(String format)
	{

		// A null format throws a NullPointerException here. An empty format counts as one column.
		// Any other format gives the count that getOccur returns for ','.
		int lenFormat = format.length();
		int gcolumns ;
		if(lenFormat>0)
		{
			gcolumns=JavXUtil.getOccur(format,',');
		}
		else
		{
			gcolumns = 1;
		}
		return gcolumns;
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

	class PvxTblMouseListener extends MouseInputAdapter {
		@Override
		public void mouseClicked(MouseEvent evt) {
			Point p = evt.getPoint();
			int x = columnAtPoint(p);
			int y = rowAtPoint(p);
			setEOM((byte) 0);
			if (x > 0 && y >= 0) {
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
		if (ncol > getColumnCount() - 1 || nrow > getRowCount()) {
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
			System.arraycopy(JavXUtil.getBytes(text), 0, data, 0, varLen);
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
		boolean isListType = (pdo.cellType == 7 || pdo.cellType == 8);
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
			changedCells.add(new Point(SIGNL_ONEXIT_COL, prevRow));
			notitfyCtlObserver(ctlValue);
		}
			break;
		case 3: {
			if (prevRow >= this.getRowCount() - 1) {
				// Fires only when leaving the last row. XRead reports this marker as column 0, row
				// 0.
				changedCells.add(new Point(SIGNL_ONEXIT_COL, SIGNL_ONEXIT_ROW));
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
				if (x == SIGNL_ONEXIT_COL) {
					text = "";
				} else {
					Vector tblrow = (Vector) pvxRows.elementAt(y);
					pvxCellData pdo = (pvxCellData) tblrow.elementAt(x);
					text = getEditSafeValue(p.x, p.y, pdo);
				}
				if (signalOnExit == 3) {
					if (y == SIGNL_ONEXIT_ROW && x == SIGNL_ONEXIT_COL && prevRow >= this.getRowCount() - 1) {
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
			} else if (x == SIGNL_ONEXIT_COL) {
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
			System.arraycopy(JavXUtil.getBytes(text), 0, data, 5, varLen);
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
				for (int y = 0; y < totRows; y++) {
					for (int x = 0; x < totCols; x++) {
						SelectedCells.add(new Point(x, y));
					}
				}
				tableChanged(new TableModelEvent(pvTM, 0, totRows - 1));
			} else if (ncol == 0) {
				// select the whole row
				nrow--;
				for (int x = 0; x < totCols; x++) {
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
          int spacing = getIntercellSpacing().height;
          hite = hite - spacing;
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
					// null. Nothing is stored for the column header.
					if (!writeValue.trim().equals("")) {
						Color tickClr;
						if (writeValue.toUpperCase().equals("DEFAULT")) {
							tickClr = null;
						} else {
							tickClr = PvxGUIManager.getPvxColor(writeValue, true);
						}

						// Not applied to the column header...
						if (adj_row != -2) {
							if (!pvxRows.isEmpty()) {
								Vector rows = (Vector) pvxRows.elementAt(adj_row);
								pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
								pdo.bottomLeftTick = tickClr;
							}

							// Property set for each cell before the grid rows have been created...
							if (initCol) {
								((pvxTable.ColumnData) tColumns.get(adj_col)).bottomLeftTick = tickClr;
								initCol = false;
							}
						}
					}
					break;

				case 63:
					if (!writeValue.trim().equals("")) {
						Color tickClr;
						if (writeValue.toUpperCase().equals("DEFAULT")) {
							tickClr = null;
						} else {
							tickClr = PvxGUIManager.getPvxColor(writeValue, true);
						}

						// Not applied to the column header...
						if (adj_row != -2) {
							if (!pvxRows.isEmpty()) {
								Vector rows = (Vector) pvxRows.elementAt(adj_row);
								pvxCellData pdo = (pvxCellData) rows.elementAt(adj_col);
								pdo.topLeftTick = tickClr;
							}

							// Property set for each cell before the grid rows have been created...
							if (initCol) {
								((pvxTable.ColumnData) tColumns.get(adj_col)).topLeftTick = tickClr;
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
                if (JavXUtil.isNumericArg(writeValue))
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
            focusInitDone = false;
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

/* end of main class */
