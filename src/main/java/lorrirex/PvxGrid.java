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

/**
 * Swingified version of PvxTable created specifically for pvxGrid realization.
 * Used in java created pvxGrid objects.
 */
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
	ArrayList changedCells;
	final DefaultFormatter ANYTHING_FORMAT = FormatterFactory.makeAnythingGoesFormatter();
	

	public boolean ctrlDwn;

	public boolean shftDwn;
	public boolean tab;

	public boolean allLocked;

	public boolean pvxRead;

	public boolean ctlSnt;

	public boolean joinsUsed;

	public boolean overLapUsed;

	public int autoSequColmn;

	public int readIndx;

	// current row
	public int sel_row;

	// current column
	public int sel_col;

	public int prevRow;
	public int entermode;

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
}

/* end of main class */
