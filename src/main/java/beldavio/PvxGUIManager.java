/*
 * Connects a host connection to an AWT user interface: it maps property names to numbers, turns
 * colour text into AWT colours and back through a shared 255-entry colour table, keeps windows,
 * controls and menu bars in hashtables, and routes clipboard, focus, image, font, URL and media
 * player requests to AWT. Subclasses supply windows, controls, grids and menus through the
 * abstract methods, and most concrete methods here reach the screen through getHighWindow and
 * getHighCanvas, so a high window must exist before they are called. Controls are looked up first
 * in the high window's table and then in the global table. Errors go back to the host as numeric
 * codes through synCan.
 */
package beldavio;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.LoginMsgsEntity;
import mirilia.PvxHost;

import norsalio.BrowserControl;
import norsalio.DownloadResource;

import calmefen.DefaultPvxComponent;
import calmefen.OCXHelper;

import util.DefaultLogManager;

/**
 * This abstract class isolates the pvx connection
 * from the client GUI implementation. Calls to the GUI layer are made
 * via an implementation of (this) class.
 *
 */
public abstract class PvxGUIManager implements PvxFocusObserver, ClipboardOwner, GUIManagerI{
	/** will keep track of the common properties (not to be confused with common names)
	 * This is for internal use only.
	 */
    public static String commonProps = "Auto,BackColour,BackColor,Col,Cols,CtlName,Enabled,Eom,Focus,Font,Height,"
	+"hWnd,Key,Left,Line,Lines,Parent,TextColour,TextColor,Tip,Top,Value,Visible,Width,Msg,OnFocusCtl";


	// property numbers, mapped by name in comnProps

    protected static final int backcolor = 0;
    /**
     * Property numbers run from 0 to 34; height is 6 and is declared further down. comnProps maps
     * upper-case names to these numbers.
     */
    protected static final int backcolour = 1;
    protected static final int col = 2;
    protected static final int cols = 3;
    protected static final int ctlname = 4;
    protected static final int enabled = 5;
    protected static final int hWnd = 7;
    protected static final int key = 8;
    protected static final int left = 9;
    protected static final int line = 10;
    protected static final int lines = 11;
    protected static final int parent = 12;
    protected static final int textcolor = 13;
    protected static final int textcolour = 14;
    protected static final int top = 15;
    protected static final int value = 16;
    protected static final int visible = 17;
    protected static final int width = 18;

    protected static final int auto = 19;
    protected static final int bigJump = 20;
    protected static final int currentItem = 21;
    protected static final int focus = 22;
    protected static final int font = 23;
    protected static final int MSG = 24;
    protected static final int ONFOCUSCTL = 25;
    protected static final int TEXT = 26;
    protected static final int EOM = 27;
    protected static final int TIP = 28;
    protected static final int MENUCTL = 30;
    protected static final int SIGNALONLY = 31;
    protected static final int height = 6;
    protected static final int _PROPSEP = 34;
    protected static final int _PROPVALUES = 32;
    protected static final int _PROPLIST = 33;
    protected static final int SIGNALONEXIT = 29;

    /**
     * Generic field used to hold the name of the chosen menuitem.
     */
    public String chosenMnuItm = "";

    /** Background colour of text controls.
     */
    public static Color textCtrlColor = Color.white;

    /** The 16 standard colours, by index.
     * <table border=1>
	 * <tr><td>Index</td><td>Colour</td></tr>
	 * <tr><td>0 </td><td>Color.black </td></tr>
	 * <tr><td>1 </td><td>Color.red </td></tr>
	 * <tr><td>2 </td><td>Color.green </td></tr>
	 * <tr><td>3 </td><td>Color.yellow </td></tr>
	 * <tr><td>4 </td><td>Color.blue </td></tr>
	 * <tr><td>5 </td><td>Color.magenta </td></tr>
	 * <tr><td>6 </td><td>Color.cyan</td></tr>
	 * <tr><td>7 </td><td>Color.white</td></tr>
	 * <tr><td>8 </td><td>new Color(128,128,128),</td></tr>
	 * <tr><td>9 </td><td>new Color(128,0,0),</td></tr>
	 * <tr><td>10</td><td>new Color(0,128,0),</td></tr>
	 * <tr><td>11</td><td>new Color(128,128,0),</td></tr>
	 * <tr><td>12</td><td>new Color(0,0,128),</td></tr>
	 * <tr><td>13</td><td>new Color(128,0,128),</td></tr>
	 * <tr><td>14</td><td>new Color(0,128,128),</td></tr>
	 * <tr><td>15</td><td>new Color(192,192,192)</td></tr>
     * </table>
     */
    public static final Color[] screenColours = { new Color(0, 0, 0),
	    new Color(255, 0, 0), new Color(0, 255, 0), new Color(255, 255, 0),
	    new Color(0, 0, 255), new Color(255, 0, 255), new Color(0, 255, 255),
	    new Color(255, 255, 255), new Color(128, 128, 128),
	    new Color(128, 0, 0), new Color(0, 128, 0), new Color(128, 128, 0),
	    new Color(0, 0, 128), new Color(128, 0, 128),
	    new Color(0, 128, 128), new Color(192, 192, 192) };

    /**
     * Colour table starting with the standard colours; entries can be
     * changed with setColourAtIndex.
     */

    public static Color[] extendedScreenColours = new Color[255];
    /**
     * This icon picture displayed in top of windows.
     */
    public static Image wdwIcon;

    /**
     * Maps the property names to their property numbers.
     */
    public static final Hashtable comnProps = new Hashtable();
    static {
	// Keys are upper case, so a caller must upper-case a property name before the lookup.
	// BACKCOLOUR and BACKCOLOR get different numbers (1 and 0), and so do TEXTCOLOUR and TEXTCOLOR
	// (14 and 13).
	comnProps.put("AUTO", new Integer(auto));
	comnProps.put("BACKCOLOUR", new Integer(backcolour));
	comnProps.put("BACKCOLOR", new Integer(backcolor));
	comnProps.put("COL", new Integer(col));
	comnProps.put("COLS", new Integer(cols));
	comnProps.put("CTLNAME", new Integer(ctlname));
	comnProps.put("ENABLED", new Integer(enabled));
	comnProps.put("EOM", new Integer(EOM));
	comnProps.put("HEIGHT", new Integer(height));
	comnProps.put("HWND", new Integer(hWnd));
	comnProps.put("KEY", new Integer(key));
	comnProps.put("LEFT", new Integer(left));
	comnProps.put("LINE", new Integer(line));
	comnProps.put("LINES", new Integer(lines));
	comnProps.put("PARENT", new Integer(parent));
	comnProps.put("TEXTCOLOUR", new Integer(textcolour));
	comnProps.put("TEXT", new Integer(TEXT));
	comnProps.put("TEXTCOLOR", new Integer(textcolor));
	comnProps.put("TIP", new Integer(TIP));
	comnProps.put("TOP", new Integer(top));
	comnProps.put("VALUE", new Integer(value));
	comnProps.put("VISIBLE", new Integer(visible));
	comnProps.put("WIDTH", new Integer(width));
	// Mapping for GUI specific properties
	comnProps.put("BIGJUMP", new Integer(bigJump));
	comnProps.put("CURRENTITEM", new Integer(currentItem));
	comnProps.put("FOCUS", new Integer(focus));
	comnProps.put("FONT", new Integer(font));
	comnProps.put("MSG", new Integer(MSG));
	comnProps.put("ONFOCUSCTL", new Integer(ONFOCUSCTL));
	comnProps.put("SIGNALONEXIT", new Integer(SIGNALONEXIT));
	comnProps.put("SIGNALONLY", new Integer(SIGNALONLY));
	// Not Common Properties;
	comnProps.put("_PROPVALUES", new Integer(_PROPVALUES));
	comnProps.put("_PROPLIST", new Integer(_PROPLIST));
	comnProps.put("_PROPSEP", new Integer(_PROPSEP));
	// The font map starts empty here. getFntOpt fills it through initMapedFonts the first time
	// font mapping is used.
	mapedFonts = new Hashtable();
    }
    public boolean speedVisible = true;

    public boolean macPlaf;
    public boolean windowPlaf;

    public boolean sxFlag;
    public boolean paintPrev;
    public boolean isMAS;

    public boolean isDialsOnApplet;
    public boolean optionPanVis;
    public boolean popupVis;

    public int curAttOpt = 32;
    public Color curAttBGCol;
    /**
     * When the class loads, this table entry is still null, because only the constructor fills the
     * table. The constructor then sets both current attribute colours again.
     */
    public Color curAttFGCol = extendedScreenColours[0];

    protected String prevMess = "";

    public PvxCanvas oldCvs;

    /**
     * The top container.
     */
    protected Container applet;

    protected PvxWindow highWindow;

    /**
     * Connection back to the host. It is used to send control values with sendCtl and to report
     * errors with synCan codes.
     */
    public ConnectionControl pvxHost;

    /**
     * Maps ctl names to the components of the high window.
     */
    private Hashtable highActiveCtrls;

    /**
     * Maps menu to menuBar
     */
    protected Hashtable menuBars = new Hashtable();

    /**
     * Maps top menu to menubar
     */
    protected Hashtable topMenu = new Hashtable();

    public ScndWindowList winList = new ScndWindowList();

    /**
     * Maps window numbers to window objects.
     */
    public Hashtable ActiveWindows = new Hashtable();

    /**
     * Maps ctl names to components that do not belong to a single window.
     */
    public Hashtable globalCtrls = new Hashtable();

    /**
     * Maps lower case font names to Java font names.
     */
    public static Hashtable mapedFonts;

    /**
     * Latest Control user has given focus to.
     */
    protected PvxComponent highCtl;

    /**
     * Helper that backs removeCtrl and addDefObject.
     */
    public OCXHelper ocxHelper = new OCXHelper();

    public static Dimension screenSize;

    /**
     * The host is cast to ConnectionControl, so a host of any other type fails here with
     * ClassCastException.
     */
    public PvxGUIManager(PvxHost initPvxHost) {
	this.pvxHost = (ConnectionControl) initPvxHost;
	// Only indexes 0 to 15 of the shared extended table are filled. Higher entries stay null until
	// setColourAtIndex sets them. Every instance copies the standard colours again, which resets
	// any changes made to those first 16 entries.
	System.arraycopy(PvxGUIManager.screenColours, 0,
		PvxGUIManager.extendedScreenColours, 0,
		PvxGUIManager.screenColours.length);
	// Current attributes start as white background (entry 7) on black foreground (entry 0).
	curAttBGCol = extendedScreenColours[7];
	curAttFGCol = extendedScreenColours[0];
    }

    /**
     * The text is upper-cased with the shared locale first, so every later comparison ignores
     * case. Four forms are accepted: RGB: triples, COLOR or COLOUR followed by an index, #rrggbb
     * hex, and colour names with an optional LIGHT or DARK prefix.
     */
    public static final Color getPvxColor(String writeValue, boolean background) {
	int col;
	writeValue = writeValue.toUpperCase(JavXUtil.local);
	if(writeValue.startsWith("RGB:")) {
	    writeValue = writeValue.substring(4);
	    writeValue = writeValue.trim();
	    String tokeDelim = " ";
	    // A comma anywhere makes commas the only delimiter; otherwise spaces are used. So "RGB:10,
	    // 20, 30" and "RGB: 10 20 30" both give three tokens.
	    if(writeValue.indexOf(',') != -1) {
		tokeDelim = ",";
	    }
	    StringTokenizer toke = new StringTokenizer(writeValue, tokeDelim);
	    int tokeCt = toke.countTokens();
	    int rd = 0;
	    int bl = 0;
	    int gr = 0;
	    // With fewer than three tokens, or any non-digit character in the first three, the result
	    // is black (0,0,0), and any tokens after the third are ignored. Example: "rgb:255,128,0"
	    // becomes Color(255,128,0). A component above 255 passes the digit check but makes the
	    // Color constructor throw IllegalArgumentException.
	    if(tokeCt > 2) {
		String r = toke.nextToken().trim();
		String g = toke.nextToken().trim();
		String b = toke.nextToken().trim();
		String allCol = r + g + b;
		boolean badCol = false;
		for(int i = 0; i < allCol.length(); i++) {
		    if(!Character.isDigit(allCol.charAt(i)))
			badCol = true;
		}
		if(!badCol) {
		    rd = new Integer(r).intValue();
		    gr = new Integer(g).intValue();
		    bl = new Integer(b).intValue();
		}
	    }
	    Color rgbcol = new Color(rd,gr,bl);
	    return rgbcol;
	} else if(writeValue.trim().startsWith("COLOR") ||
		writeValue.trim().startsWith("COLOUR")) {
	    // The index is taken after the first R, which is the last letter of both COLOR and COLOUR.
	    // So "COLOUR12" gives entry 12 of the extended table. A space before the number, or any
	    // non-digit, makes parseInt throw. An index of 255 or more is out of range for the table.
	    // Plain "COLOR" has nothing after the R and falls through to the name lookup.
	    int indxR = writeValue.indexOf('R');
	    if((indxR > -1) && (writeValue.length() > indxR + 1)) {
		String clrNumb = writeValue.substring(indxR + 1);
		int clrIndx = Integer.parseInt(clrNumb);
		return extendedScreenColours[clrIndx];
	    }
	} else if(writeValue.startsWith("#")
		&& writeValue.length() == 7) {

	    // Each pair of hex digits is decoded with a 0x prefix, so "#FF8000" gives 255, 128 and 0.
	    // Only exactly seven characters qualify; "#FFF" falls through to the name lookup and ends
	    // up as the default colour.
	    String red = "0x".concat(writeValue.substring(1, 3));
	    String green = "0x".concat(writeValue.substring(3, 5));
	    String blue = "0x".concat(writeValue.substring(5, 7));
	    int rdecoded = Integer.decode(red).intValue();
	    int gdecoded = Integer.decode(green).intValue();
	    int bdecoded = Integer.decode(blue).intValue();

	    Color rgbcol = new Color(rdecoded, gdecoded, bdecoded);
	    return rgbcol;
	}
	// prefix with dark or light if other wise for
	// backgound is dark other wize light
	if (background)
	    col = 7;
	else
	    col = 0;
	// A bare name gets DARK when it is a background and LIGHT when it is a foreground. So "RED" is
	// entry 9 as a background and entry 1 as a foreground, and "GRAY" is entry 8 or entry 15.
	if (!writeValue.startsWith("LIGHT") && !writeValue.startsWith("DARK")) {
	    if (background)
		writeValue = "DARK ".concat(writeValue);
	    else
		writeValue = "LIGHT ".concat(writeValue);

	}

	// DEFAULT means black (0) as a foreground and light gray (15) as a background. BLACK and WHITE
	// map to the same entry with either prefix.
	if (writeValue.equalsIgnoreCase("LIGHT DEFAULT")
		|| writeValue.equals("DARK BLACK")
		|| writeValue.equalsIgnoreCase("LIGHT BLACK"))
	    col = 0;
	else if (writeValue.equalsIgnoreCase("LIGHT RED"))
	    col = 1;
	else if (writeValue.equalsIgnoreCase("DARK RED"))
	    col = 9;
	else if (writeValue.equalsIgnoreCase("LIGHT GREEN"))
	    col = 2;
	else if (writeValue.equalsIgnoreCase("LIGHT YELLOW"))
	    col = 3;
	else if (writeValue.equalsIgnoreCase("LIGHT BLUE"))
	    col = 4;
	else if (writeValue.equalsIgnoreCase("DARK BLUE"))
	    col = 12;
	else if (writeValue.equalsIgnoreCase("LIGHT MAGENTA"))
	    col = 5;
	else if (writeValue.equalsIgnoreCase("LIGHT CYAN"))
	    col = 6;
	else if (writeValue.equalsIgnoreCase("LIGHT WHITE")
			|| writeValue.equalsIgnoreCase("DARK WHITE"))
	    col = 7;
	else if (writeValue.equalsIgnoreCase("DARK GRAY"))
	    col = 8;
	else if (writeValue.equalsIgnoreCase("DARK GREEN"))
	    col = 10;
	else if (writeValue.equalsIgnoreCase("DARK YELLOW"))
	    col = 11;
	else if (writeValue.equalsIgnoreCase("DARK MAGENTA"))
	    col = 13;
	else if (writeValue.equalsIgnoreCase("DARK CYAN"))
	    col = 14;
	else if (writeValue.equalsIgnoreCase("LIGHT GRAY")
			|| writeValue.equalsIgnoreCase("DARK DEFAULT"))
	    col = 15;

	// Returns the shared table entry itself. If no instance has been constructed yet, that entry
	// is null.
	return PvxGUIManager.extendedScreenColours[col];
    }

    /**
     * Linear search that compares packed ARGB values, so alpha counts too, and the lowest of any
     * duplicate entries wins. maxIndX is capped at the table size of 255, null slots are skipped,
     * and -1 means no match within the range.
     */
    public static final int getIndexOfColor(Color color,
	    int maxIndX) {
	maxIndX= Math.min(maxIndX,extendedScreenColours.length);
	for(int i = 0; i < maxIndX; i++) {
	    if(extendedScreenColours[i] == null)
		continue;
	    if(color.getRGB() == extendedScreenColours[i].getRGB())
		return i;

	}
	return -1;
    }

    /**
     * Expects "index,colour", and the colour is parsed as a foreground. Only the second
     * comma-separated token is read, so the colour part must not contain commas: "20,RGB:10 20 30"
     * stores Color(10,20,30) at entry 20, while "20,RGB:10,20,30" stores black. Input without a
     * comma makes the second nextToken throw NoSuchElementException.
     */
    public static final void setColourAtIndex(String str) {
	StringTokenizer toke = new StringTokenizer(str, ",");
	String indxStr = toke.nextToken();
	String value = toke.nextToken();
	int ix = JavXUtil.stringToInt(indxStr);
	Color clr = getPvxColor(value, false);
	extendedScreenColours[ix] = clr;
    }

    /**
     * An entry that was never set comes back as "N/A", because getStrColor handles null.
     */
    public String getColourAtIndex(String str) {
	String retVal;
	int ix = JavXUtil.stringToInt(str);
	retVal = getStrColor(extendedScreenColours[ix]);
	return retVal;
    }

    /**
     * Only the first 16 entries are searched, so a colour stored at a higher index is reported in
     * RGB form. The names returned here read back through getPvxColor to the same entry; for
     * example, BLACK and WHITE map to 0 and 7 with either prefix.
     */
    public static final String getStrColor(Color color) {
	if(color == null) return "N/A";
	for(int i = 0; i < 16;i++) {
	    if(color.getRGB() == extendedScreenColours[i].getRGB())
		switch(i) {
		case 0:
		    return "BLACK";
		case 1:
		    return "LIGHT RED";
		case 2:
		    return "LIGHT GREEN";
		case 3:
		    return "LIGHT YELLOW";
		case 4:
		    return "LIGHT BLUE";
		case 5:
		    return "LIGHT MAGENTA";
		case 6:
		    return "LIGHT CYAN";
		case 7:
		    return "WHITE";
		case 8:
		    return "DARK GRAY";
		case 9:
		    return "DARK RED";
		case 10:
		    return "DARK GREEN";
		case 11:
		    return "DARK YELLOW";
		case 12:
		    return "DARK BLUE";
		case 13:
		    return "DARK MAGENTA";
		case 14:
		    return "DARK CYAN";
		case 15:
		    return "LIGHT GRAY";
		}
	}
	int r = color.getRed();
	int g = color.getGreen();
	int b = color.getBlue();
	// Reached only when none of the first 16 entries matches. So black gives DEFAULT only after
	// entry 0 has been changed away from black; otherwise the loop has already returned BLACK.
	if((r == 0) && (g == 0) && (b == 0)) return "DEFAULT";
	// Uses the space-separated form that getPvxColor parses back, for example "RGB: 10 20 30".
	return "RGB: "+r+" "+g+" "+b;
    }

    /**
     * This is utility method used by platform specific implmentions where not
     * everything is supported.
     */
    public void notSupported() {
	// Reports code 98 to the host. The default radioButtonOff, buttonON and getSysImage all end up
	// here.
	pvxHost.synCan(98);
    }

   public abstract boolean canAccessClipBoard();

    /**
     * Called by the system clipboard when another owner replaces the contents written by
     * clipBoardWrite. Only a log entry is made.
     */
    public void lostOwnership(Clipboard clip, Transferable transferable) {
	DefaultLogManager.log(1, "Lost Clipboard ownership");
    }

    /**
     * The first two bytes, combined by byteTo_UInt, hold the text length, and the text starts at
     * offset 2.
     */
    public void clipBoardWrite(byte[] data) {
	String dtaStr = JavXUtil.getString(data, 2,
		JavXUtil.byteTo_UInt(data[0], data[1]));
	dtaStr = JavXUtil.convertNewLineCharForWrite(dtaStr);
	StringSelection contents = new StringSelection(dtaStr);
	Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
	// Passing this object as owner is what later makes lostOwnership fire.
	cb.setContents(contents, this);
    }

    /**
     * Returns null when the clipboard is empty, holds no plain text, or the read fails; a failure
     * also prints its stack trace. Text that is found has its line endings converted by
     * convertNewLineChar before it is turned into bytes.
     */
    public byte[] clipBoardRead() {
	Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	Transferable contents = clipboard.getContents(this);
	String str;
	if ((contents != null)
		&& contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
	    try {
		str = (String) contents
			.getTransferData(DataFlavor.stringFlavor);
		str = JavXUtil.convertNewLineChar(str);
		return JavXUtil.getBytes(str);
	    } catch (Exception e) {
		e.printStackTrace();
		return null;
	    }
	}
	return null;
    }

    /**
     * Called when a window will no longer be used.
     *
     * @param pvxBaseWindow
     *            Window in which end has occured.
     */
    public abstract void endSession(PvxBaseWindow pvxBaseWindow);

    /**
     * Called on establishing a connection.
     *
     * @param pvxBaseWindow
     *            Window in which the initiation has occured.
     */
    public abstract void initSession(PvxBaseWindow pvxBaseWindow);

    public abstract boolean isSigned();

    public abstract void displayLoginBox(UserLogin login, LoginMsgsEntity entity);

    public abstract PvxBaseWindow getHighWindow();

    public abstract void setHighWindow(PvxBaseWindow win);

    public abstract void gotoWindow(int whichWindow);

    public abstract void selectWindow(PvxWindow sw, boolean rePaint);

    /**
     * Adds a window.
     *
     * @param initColumn
     *            The initial column placement of the screen
     * @param initLine
     *            The initial line placement of the screen
     * @param initWidth
     *            The width of the screen
     * @param initHight
     *            The height of the screen
     * @param initTitle
     *            Title of the screen
     * @param initBorder
     * @param cursorPos
     * @param cursorAttr
     * @param isDilaog
     *            If dialog
     */
    public abstract void addWindow(int initColumn, int initLine,
	    int initWidth, int initHight, String initTitle, int initBorder,
	    int[] cursorPos, int[] cursorAttr, boolean isDilaog, boolean isIherited);

    public abstract void destroyNxtWind(int winNum);

    /**
     * Adds a window with the position, size and title of the high window
     * and copies its text plane into it.
     *
     * @throws NullPointerException
     */
    public void cloneHighWin() throws NullPointerException {
	// One zero-filled array is passed as both the cursor position and the cursor attributes of the
	// new window.
	int[] noint = new int[255];
	PvxCanvas currentHighCanvas = getHighCanvas();
	Frame topFrame = currentHighCanvas.getTextPlaneView().getTopFrame();
	Point loc;
	// determine the offset by title or not
	int titBar = 0;
	PvxWindow hiWin = (PvxWindow) getHighWindow();
	String title = hiWin.getTitle();
	loc = hiWin.getLocation();
          // A graphical window with a non-empty title adds 21 pixels before the conversion to
          // lines. Text windows and untitled windows add nothing.
          if (!currentHighCanvas.getTextPlaneModel().isTextwdw()
	 	    && (!(title == null || title.equals("")))) {
	    titBar = 21;
	}
	TextPlaneModel cnvsToCloneModel = currentHighCanvas.getTextPlaneModel();
	// Only non-dialogue windows have the WIN_Y offset removed. Example: a dialogue at (160, 75)
	// with a 21-pixel title bar and an 8-by-16 cell is cloned at column 160/8 = 20, line
	// (75+21)/16 = 6.
	if (!hiWin.isDialogue())
	    loc.y -= JavXUtil.WIN_Y;
	loc.x = loc.x / cnvsToCloneModel.getCharWidth();
	loc.y = (loc.y + titBar) / cnvsToCloneModel.getCharHeight();

	// The copy target is read through getHighCanvas after addWindow, so the copy goes into
	// whichever window addWindow leaves as the high window.
	addWindow(loc.x, loc.y, cnvsToCloneModel.getWinWidth(),
		cnvsToCloneModel.getWinHeight(),
		title, 0, noint, noint, hiWin.isDialogue(), cnvsToCloneModel.isTextwdw());

	// copy the graphic elements
	PvxCanvas newHighCanvas = getHighCanvas();
	// The source is the model saved before addWindow was called, so it is still the original
	// window's text plane.
	newHighCanvas.getTextPlaneModel().cloneTextPlane(cnvsToCloneModel);
    }

    /**
     * Replaces the map reference itself. setWDWICON walks whatever map is set here.
     */
    public void setActiveWindows(Hashtable initActiveWindows) {
	ActiveWindows = initActiveWindows;
    }

    public Hashtable getActiveWindows() {
	return ActiveWindows;
    }

    /**
     * When true, focusUpdate sends -1104 on a focus change, ahead of the control's own focus
     * value. It is set through setSignalChangeMnemonic.
     */
    boolean MN_SIGNAL_CHANGE;

    public void moveWindow(int posX, int posY) {
	PvxWindow sw;
	sw = (PvxWindow) getHighWindow();
	int titBar = 0;
	int lx,ly;
	if (sw.isDialogue())
	    titBar = 21;
	if(isDialsOnApplet) {
	    // When dialogues are on the applet under MAS, the window goes to 0,0 whatever position was
	    // asked for.
	    if(isMAS) {
		lx = 0; ly=0;
	    } else {
		lx = posX * sw.getCanvas().getTextPlaneModel().getCharWidth();
		ly = posY * sw.getCanvas().getTextPlaneModel().getCharHeight();
		ly = ly - titBar + JavXUtil.WIN_Y;
	    }
	} else {
	    lx = posX * sw.getCanvas().getTextPlaneModel().getCharWidth();
	    ly = posY * sw.getCanvas().getTextPlaneModel().getCharHeight();
	    ly = ly - titBar + JavXUtil.WIN_Y;
	}

	sw.setLocation(lx,ly);
    }

    public abstract PvxCanvas getHighCanvas();

    /**
     * return x and y are columns and lines
     *
     * @param sw the screen object
     * @return (x,y) are columns and lines
     */
    public abstract Point getViewableColumnsRow(PvxWindow sw);

    /**
     * Registers a Java component under the ctl name, either on the current
     * component container of the high window or in the global controls.
     * Negative sizes are taken as pixels, otherwise as character cells.
     */
    public void addJavaComponent(boolean addToContainer, Object comp,
	    String ctlValue, int init_x, int init_y, int init_w, int init_h) {
	int x, y;
	int width, height;
	TextPlaneModel canvas = ((PvxWindow) getHighWindow()).getCanvas().getTextPlaneModel();

	// Sizes count as pixels only when both width and height are negative. Then all four values are
	// replaced by their absolute values, so x and y are pixels too even if passed positive.
	// Example: (-5, -10, -200, -100) gives bounds 5, 10, 200, 100.
	if (init_w < 0 && init_h < 0) {
	    x = Math.max(init_x, init_x * -1);
	    y = Math.max(init_y, init_y * -1);
	    width = Math.max(init_w, init_w * -1);
	    height = Math.max(init_h, init_h * -1);
	}
	else {
	    // Otherwise all values are character cells, offset by the canvas's minimum column. With an
	    // 8-by-16 cell and minimum column 1, input (2, 3, 10, 2) gives x 1*8 + 2*8 = 24, y 48,
	    // width 80, height 32.
	    int canvas_w        = canvas.getCharWidth();
	    int canvas_fntHLine = canvas.getCharHeight();
	    int canvas_minColumnIx = canvas.getMinColumnIx();
	    // geometry
	    x = canvas_minColumnIx * canvas_w + (init_x * canvas_w);
	    y = init_y * canvas_fntHLine;
	    width = init_w * canvas_w;
	    height = init_h * canvas_fntHLine;
	}
 // Uses the high window's table when adding to the container, else the global table. A name
 // already present in the chosen table is refused with code 65 and nothing is added.
 Hashtable ctrlTable;
	if (addToContainer)
	    ctrlTable = highActiveCtrls;
	else
	    ctrlTable = globalCtrls;
	if (!(ctrlTable.containsKey(ctlValue))) {
	    Component javaComp = null;
	    // Objects that are not PvxComponent are wrapped in a DefaultPvxComponent. An AWT Component
	    // is placed in the centre of a BorderLayout so it fills the wrapper's bounds.
	    if (!(comp instanceof PvxComponent)) {
		DefaultPvxComponent pvxComp = new DefaultPvxComponent(comp, this);
		if (addToContainer) {
		    Container lp = getCurrentComponentContainer();
		    if (comp instanceof Component) {
			javaComp = (Component) comp;
			pvxComp.setLayout(new BorderLayout());
			javaComp.setVisible(true);
			pvxComp.add("Center",javaComp);
		    }
		    // The wrapper, not the original object, gets the bounds and the place on the
		    // container, and it is the wrapper that is stored under the control name.
		    javaComp = pvxComp;
		    javaComp.setBounds(x,y,width,height);
		    putComponentOnContainer(lp,javaComp);
		    javaComp.setVisible(true);
		    // Validation lays out the new child before the repaint, so it appears at its bounds
		    // right away.
		    lp.validate();
		    lp.repaint();
		} else {
		    // Global controls are wrapped but are never placed on a container or given bounds.
		    javaComp = pvxComp;
		}
	    } else {
		// A PvxComponent that is also an AWT Component is stored as it is, without being placed on
		// a container or resized.
		if (comp instanceof Component)
		    javaComp = (Component) comp;
	    }
	    ctrlTable.put(ctlValue,javaComp);
	} else {
	    pvxHost.synCan(65,"Ctl "+ctlValue+" already exists");
	}
    }

    /**
     * Adds the component to the container.
     * @param javaComp
     */
    public void putComponentOnContainer(Container lp,
	    Component javaComp) {
	// Placement hook that addJavaComponent uses. The default appends the component at the end of
	// the container's child list.
	lp.add(javaComp);
    }

    /**
     * Creates an <code>Obj</code> for the component.
     */
    public Obj getObj(PvxComponent pvxObject, int status) {
	return (new Obj(pvxObject, this, status));
    }

    /**
     * Returns the mouse value of the high canvas.
     */
    public byte[] getMSEValue() {
	// Reads the value from the high canvas's mouse handler.
	return getHighCanvas().getTextPlaneView().getMse().getMseValue();
    }

    public abstract Container getCurrentComponentContainer();

    public abstract Container getCurrentWindowContainer();

    public PvxComponent getHighCtrl() {
	return highCtl;
    }

    /**
     * Also tells the high canvas's mouse handler which control is current. A null argument clears
     * only this field and leaves the handler's control unchanged.
     */
    public void setHighCtrl(PvxComponent newHigh) {
	if (newHigh != null)
	getHighCanvas().getTextPlaneView().getMse().setCurCtrl(newHigh.getCtl());
	highCtl = newHigh;
    }

    /**
     * @return Returns the highActiveCtrls.
     */
    public Hashtable getHighActiveCtrls() {
	return highActiveCtrls;
    }

    /**
     * @param ctrls
     *            The highActiveCtrls to set.
     */
    public void setHighActiveCtrls(Hashtable ctrls) {
	highActiveCtrls = ctrls;
    }

    /**
     * @return Returns the globalCtrls.
     */
    public Hashtable getGlobalCtrls() {
	return globalCtrls;
    }

    /**
     * @param ctrls
     *            The globalCtrls to set.
     */
    public void setGlobalCtrls(Hashtable ctrls) {
	globalCtrls = ctrls;
    }

    public abstract void hideCtrl(String ctl) throws Exception;

    public abstract void showCtrl(String ctl) throws Exception;

    public abstract byte[] getTriState(String ctl) throws Exception;

    public abstract byte[] findInCtrl(String ctl, int index) throws Exception;

    public abstract byte[] readTxtCtrl(String ctl) throws Exception ;

    public abstract byte[] readTxtCtrlBytes(String ctl) throws Exception ;

    public abstract int readScrollBar(PvxComponent jc, int start, int end, int current);

    public abstract void writeScrollBar(PvxComponent pvxComponent, int position,
	    int val);

    public abstract void loadTxtCtrl(byte[] data, String ctl) throws Exception, ArrayIndexOutOfBoundsException;

    public abstract void writeTxtCtrl(byte[] data, String ctl) throws Exception;

    public abstract void lockCtrl(String ctl, boolean lock) throws Exception;

    public abstract void setFocusFlag(String ctl, int flag) throws Exception;

    public abstract void gotoCtrl(String ctl) throws Exception;

    /**
     * Default method
     */
    public PvxFocusObserver getPvxFocusObserver()
    throws Exception {
	// Returns this object, so focus events are reported back to focusUpdate.
	return this;
    }

    public abstract void addCtrl(byte[] data, byte inheritContainer) throws Exception;

    public abstract void addTextCtrl(byte[] data, byte inheritContainer) throws Exception;

    public abstract void addScrollBar(byte[] data, byte inheritContainer) throws Exception;

    public void radioButtonOff(String rctl) throws Exception {
	// Default reports code 98 through notSupported; a subclass that supports radio buttons
	// overrides it.
	notSupported();
    }

    public void buttonON(String ctl) {
	notSupported();
    }

    public abstract void enableCtrl(String ctl, boolean enable) throws Exception;

    public abstract void gridAdd(String ctl, int numCols, int numRows) throws Exception;

    public abstract void gridDel(String ctl, int numCols, int numRows) throws Exception;

    public abstract void gridClear(String ctl, int startRow, int startCol, int endCol, int endRow) throws Exception;

    public void removeCtrl(String ctlName, PvxBaseWindow pvxWindow) {
    	// Delegates to ocxHelper only. The window argument is not consulted, and neither control
    	// table is touched here.
    	ocxHelper.removeCtrl(ctlName);
    }

    public abstract byte[] gridRead(byte[] data);

    public abstract void gridLock(String ctl, int col, int row, boolean lock) throws Exception;

    public abstract void gridWrite(byte[] data);

    public abstract byte[] gridSelect(byte[] data);

    public abstract byte[] gridFind(String ctl, int col, int row) throws NullPointerException;

    public abstract void gridGoto(String ctl, int col, int row) throws NullPointerException;

    public abstract void gridAuto(String ctl) throws NullPointerException;

    public abstract String getComponentPropertyValue(String propName,
	    Object comp, boolean isNumeric);

    public abstract void setComponentPropertyValue(String propName, String value,
	    Object comp, boolean isNumeric);

    public String get_PROPSEP(Component jc) {
	PropertyListHelper plh = null;
	String returnVal = "";
	// Returns an empty string unless jc is a PvxComponent that has a property list helper.
	if	(jc instanceof PvxComponent)
	    plh = ((PvxComponent)jc).getPropertyListHelper();
	if	(plh!=null) {
	    returnVal = plh.getPropSep();
	}
	return returnVal;
    }// _PROPSEP

    public String get_PROPLIST(Component jc) {
	String returnVal = "";
	PropertyListHelper plh = null;
	if	(jc instanceof PvxComponent)
	    plh = ((PvxComponent)jc).getPropertyListHelper();
	if	(plh!=null) {
	    returnVal = plh.getPropList();
	}
	return returnVal;
    }// _PROPLIST

    /**
     * Walks the helper's comma-separated property list, appending each value followed by the
     * separator, so a non-empty list always ends with a separator. A trailing $ marks a string
     * property and is dropped before the lookup; other names are read as numeric. Example: list
     * "Left,CtlName$" with separator "|" gives the left value, "|", the name, "|".
     */
    public String get_PROPVALUES(Component jc) {
	String returnVal = "";
	PropertyListHelper plh = null;
	if	(jc instanceof PvxComponent)
	    plh = ((PvxComponent)jc).getPropertyListHelper();
	if	(plh!=null) {
	    StringBuffer rBuf = new StringBuffer();
	    String _PropList = plh.getPropList();
	    String _PropSep = plh.getPropSep();
	    StringTokenizer toke = new StringTokenizer(_PropList,",");
	    while(toke.hasMoreElements()) {
		String pName = toke.nextToken().toString();
		pName = pName.trim();
		boolean num;
		if	(pName.endsWith("$")) {
		    num = false;
		    pName = pName.substring(0,pName.length()-1);
		} else {
		    num = true;
		}
		rBuf.append(getComponentPropertyValue(pName,jc,num));
		rBuf.append(_PropSep);
	    }
	    returnVal = rBuf.toString();
	} else {
	    return returnVal;
	}
	return returnVal;
    }// _PROPVALUES

    public abstract void updateLookAndFeel(String pathToJar, boolean nimbusChecked);

    public abstract void setLookAndFeel(String lookAndFeel);

    /**
     * returns the main window
     *
     * @return Window
     */
    public abstract Window getMainWindow();

    /**
     * Prompts the user with the message and Retry/Cancel buttons and returns
     * true if the user picked Retry.
     *
     * @param title
     *            of Dialog box
     * @param message
     *            in body of Dialog box
     */
    public boolean messageBox(String title, String message) {
	// True only when addOptionMsgBox returns exactly "RETRY". Null, a cancel or any other text
	// gives false.
	String selectedValue = addOptionMsgBox("RETRYCANCEL", message, title);
	if(selectedValue != null && selectedValue.equals("RETRY")) return true;
	return false;
    }

    /**
     * @return selectedValue shown be the user
     */
    public abstract String addOptionMsgBox(String buttons, String message, String title);

    public Hashtable getMenuBars() {
	return menuBars;
    }

    public void setMenuBars(Hashtable mnuBars) {
	menuBars = mnuBars;
    }

    public abstract void addMenuBar(byte[] data);

    public abstract void addPopupMenu(byte[] data);

    public abstract void menuEnable(String menuBar, boolean enable);

    public abstract void setMenuBarOn(String name, boolean setOn);

    public abstract void removeMenuBar();

    /**
     * Returns the last chosen menu item, upper-cased in the default locale and encoded with the
     * default charset, then clears it so each choice is read only once. Returns null when nothing
     * has been chosen since the last read.
     */
    public byte[] readMenuBar() {
	byte[] data = null;
	String txt = chosenMnuItm;
	if (!txt.equals("")) {
	    txt = txt.toUpperCase();
	    data = txt.getBytes();
	    chosenMnuItm = "";
	}
	return data;
    }

    public abstract void clearMenuBar();

    public abstract void gotoMenuBar();

    public abstract void destroyPopupMenu();

    public abstract char finalizeUpPopup();

    public abstract TextPlaneView makeTextPlaneView(PvxCanvas canvas, Component topFrame, PvxHost jvx);

    public String getLookAndFeelName() {
	return "AWT lookAndFeel";
    }

    public void setTopContainer(Object initApplet) {
	// The argument is cast to Container, so an object of any other type fails here.
	applet = (Container) initApplet;
    }

    public Container getTopContainer() {
	return applet;
    }

  /**
   * Builds a font specification from the font entry at indx in data and
   * sets the font options found there on imgVec.
    */
   public static final String getFntOpt(byte[] data, ImageVector imgVec, int indx, int defFontSize) {
	// Without an ImageVector a fresh one is made, and conConCall marks the call as made for a
	// control. Only in that case are bold, italic and underline also recorded on the vector with
	// setControlFntOpt.
	boolean conConCall = false;
	if (imgVec==null) {
	    imgVec =  new ImageVector();
	    imgVec.resetFont();
	    conConCall = true;
	}
	StringBuffer font = new StringBuffer();
	// The entry at indx is a two-byte length followed by text of the form name,size,options.
	// Example: "Arial,10,BC" gives family Arial, size 10 scaled by graphicFontSze, bold, centred.
	int fntLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
	if (fntLen != 0) {
	    // Family characters are copied until the first comma. An entry without any comma yields
	    // only the family name, with no size part.
	    for (int i = 0; i < fntLen; i++) {
		if ((char) data[indx + i + 2] == ',') {
		    // The size is read up to the next comma or the end of the entry. Because this inner
		    // scan and the options loop advance the shared index, the outer loop copies nothing
		    // more after the first comma.
		    i++; String size = "";
                    for(;i != fntLen && (char)data[indx + i + 2] != ','; i++)
                            size+=(char)data[indx + i + 2];
		    float siz;
                    // An empty size uses defFontSize unscaled. A negative size is used as its
                    // absolute value without scaling, and a positive one is multiplied by
                    // graphicFontSze. So "-12" always gives 12, while "12" gives 12 times the
                    // scale.
                    if(size.equals("")) {
                        siz = defFontSize;
                    } else {

                        siz = new Float(size).floatValue();
                            if(siz < 0)
                                siz = -siz;
                            else siz *= JavXUtil.graphicFontSze;


                    }
                    // Any size below minFontSize is raised to it, and the result is then truncated
                    // to a whole number.
                    if(siz < JavXUtil.minFontSize) {
                        siz = JavXUtil.minFontSize;
                    }
                    size = Integer.toString((int)siz);
                    if (i != fntLen) {
                    	String attrb = "";
                    	i++;
                    	for (int xi = i; xi < fntLen; xi++) {
                    	    switch ((char) data[indx + xi + 2]) {
                    		case 'W':
                    		case 'w':
                    		    imgVec.setWrap(true);
                    		    break;
                    		case '#':
                    		case 'N':
                    		    imgVec.setJust(3);
                    		    break;
                                        case 'R':
                                        case 'r':
                                            imgVec.setJust(2);
                                            break;
                                        case 'C':
                                        case 'c':
                                            imgVec.setJust(1);
                                            break;
                                        case 'B':
                                        case 'b':
                                            attrb+="bold";
                                            if(conConCall) {
                                                imgVec.setControlFntOpt('B');
                                            }
                                            break;
                                        case 'I':
                                        case 'i':
                                            attrb+="italic";
                                            if(conConCall) {
                                                imgVec.setControlFntOpt('I');
                                            }
                                            break;
                                        case '_':
                                        case 'U':
                                        case 'u':
                                            if(conConCall) {
                                                imgVec.setControlFntOpt('U');
                                            }
                                            break;
                                        case '&':
                                            imgVec.setAmp(true);
                                            break;
                                        default:
                                            imgVec.setFntOpt((char) data[indx + xi + 2]);
                                            break;
                                    }
                                    i++;
                                }
                                // Result has the form family-attributes-size, for example
                                // "Arial-bold-10".
                                font.append("-" + attrb + "-" + size);
                            } else {
                                // With nothing after the size, the attribute part is empty, as in
                                // "Arial--10".
                                font.append("--" + size);
                            }
                        } else {
                            font.append((char) data[indx + i + 2]);
                        }
                    }
                    fntLen += 2;
                } else {
                    // A zero-length entry produces an empty specification, which the mapping steps
                    // below leave unchanged because it contains no dash.
                    fntLen = 2;
                }
                indx += fntLen;
        String rStr = font.toString();
		// In 6D mode the family part before the first dash is taken in lower case, and each
		// occurrence of it is replaced by the default graphic font name. A specification with no
		// dash, or one that starts with a dash, is left as it is.
		if(JavXUtil.is6D) {
			String lowFnt = rStr.toLowerCase(JavXUtil.local);
			int pos = lowFnt.indexOf('-');
			if(pos>0) {
				lowFnt = lowFnt.substring(0, pos);
				String replaceStr =JavXUtil.getDefGraphicFontName();
	        	rStr = JavXUtil.replaceAll(rStr, lowFnt, replaceStr);
			}
		} else if(JavXUtil.mapFont) {
			// Lower-cased family names such as "arial" are looked up in the map and replaced by
			// the Java logical font they map to; names not in the map stay unchanged.
			if(mapedFonts.isEmpty()) {
				initMapedFonts();
			}
        	String lowFnt = rStr.toLowerCase(JavXUtil.local);
        	int pos = lowFnt.indexOf('-');
        	if(pos>0) {
        		lowFnt = lowFnt.substring(0, pos);
    		if (mapedFonts.containsKey(lowFnt)) {
    		    String replaceStr = (String) mapedFonts.get(lowFnt);
                    rStr = JavXUtil.replaceAll(rStr, lowFnt, replaceStr);
                }
        	}
        }
		return rStr;
    }

    public void tabOffControl() {
    	// Clearing the high control this way leaves the mouse handler's current control unchanged,
    	// because setHighCtrl skips it for null. Focus then moves back to the text plane
    	// component.
    	setHighCtrl(null);
    	JavXUtil.doRequestFocus(getHighCanvas().getTextPlaneView().getImplComponent());
    }

    /**
     * Runs synchronously on the calling thread, so anything thrown by run reaches the caller.
     * Subclasses can override this to queue the task instead.
     */
    public void invokeInEventQue(Runnable runObj) throws Exception {
        // Default is to run it on the calling thread
	runObj.run();
    }

    public void setSignalChangeMnemonic(boolean signlChange) {
	MN_SIGNAL_CHANGE = signlChange;
    }

    /**
     * When set, focusUpdate brings this window to the front after any focus change during which it
     * does not have focus.
     */
    public static PvxWindow WINDOW_ON_TOP;

    public void focusUpdate(FocusEvent focusEvent, PvxComponent focusSubject) {
	 int ctl = focusSubject.getCtl();
	 MseI mse = getHighCanvas().getTextPlaneView().getMse();
	 // Nothing happens when the high canvas has no mouse handler.
	 if (mse == null) return;
	 // On focus gain the control becomes the high control. If it is not also the last control that
	 // lost focus, -1104 is sent when MN_SIGNAL_CHANGE is on, then its focus value if that is
	 // non-zero. Regaining focus on the control that just lost it sends nothing.
	 if (focusSubject.hasFocus()) {
	    int focusCtlValue = focusSubject.getFocusVal();
	     setHighCtrl(focusSubject);
	     if (mse.getLstCtrlToLoseFocus() != ctl) {
	            if (MN_SIGNAL_CHANGE) {
	        	pvxHost.sendCtl(-1104);
	            }
	    if (focusCtlValue != 0)
			pvxHost.sendCtl(focusCtlValue);
	    }
	} else {
	    // A permanent loss from a text component flagged to signal on lost focus sends the
	    // control's number. The control is recorded as the last to lose focus even after a
	    // temporary loss.
	    if (!focusEvent.isTemporary()) {
		if (focusSubject instanceof PvxTextComponent && ((PvxTextComponent)focusSubject).getSignalOnLostFocus()) pvxHost.sendCtl(ctl);
	    }
	    mse.setLstCtrlToLoseFocus(ctl);
	}
	if (WINDOW_ON_TOP != null  && !((Component)WINDOW_ON_TOP).hasFocus()) {
	    WINDOW_ON_TOP.toFront();
	}
    }


    /**
     * Shows the URL in progStr, or downloads it when the target after '~'
     * starts with [resource].
     */
    public void getURLResource(String progStr) throws Exception {
	// Text after ~ is the browser target, defaulting to _blank. A target that starts with
	// [resource], in any case, means download to the file named after it, as in
	// "url~[resource]out.txt", which saves to out.txt.
	String lwProgStr = progStr.toLowerCase(JavXUtil.local);
	int sep = progStr.indexOf('~');
	boolean resource = false;
	String target = "_blank";
	if (sep != -1) {
	    target = progStr.substring(sep + 1);
	    progStr = progStr.substring(0, sep);
	    // The lower-cased copy is used only for the test. The 10 characters of [resource] are cut
	    // from the original target, so the file name keeps its case.
	    if (lwProgStr.substring(sep+1).startsWith("[resource]")) {
		target = target.substring(10);
		resource = true;
		DefaultLogManager.log(3, "target = "+target);
	    }
	}

		URL url = null;
		// javascript: text gets its own stream handler, because URL has no built-in handler for
		// that protocol and would throw MalformedURLException.
		if(progStr.startsWith("javascript:")) {
		    url = new URL(null, progStr, new PvxURLStreamHandler());
		} else {
		    url = new URL(progStr);
		}
		// In an applet, javascript: URLs are shown without a target, and any other URL is shown in
		// the requested target.
		if (JavXUtil.isApplet) {
		    if (!resource) {
			if(progStr.startsWith("javascript:")) {
			    ((Applet) pvxHost.applet).getAppletContext().showDocument(url);
			} else {
			    ((Applet) pvxHost.applet).getAppletContext().showDocument(url,
					target);
			}
		    } else {
			// The blocking download and save run on the calling thread between the wait cursor and
			// the default cursor.
			getHighCanvas().getTextPlaneView().getImplComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			DownloadResource dr = new DownloadResource(url);
			dr.download();
			dr.save(new File(target));
			getHighCanvas().getTextPlaneView().getImplComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    }
		}
		else {
		    // Outside an applet only the URL text is handed to the browser; the target and the
		    // [resource] flag are dropped. The URL was still parsed above, so malformed text
		    // throws before this point.
		    BrowserControl.displayURL(progStr);
		}
    }

    /**
     * Retrieves a system image; not supported here.
     * @param imgName
     * @param compToDraw
     * @return image found
     */
    public Image getSysImage(String imgName, Component compToDraw) {
	// Reports code 98 and returns null. getBMP sends names beginning with sys_ here.
	notSupported();
	return null;
    }

    public void windowMediaPlayer(StringTokenizer toke, int tokeCnt, String filename, AbstractMultiMediaPlayer multiMediaPlayer, int MEDIA_PLAYER_CTL ) {
	String nextToke = "";
	// Each further token is read only when tokeCnt shows that it exists. HANDLE embeds the
	// player's view as a control; STATE shows or hides either the control panel or the whole
	// player.
	if(tokeCnt > 2) {
    	nextToke = toke.nextToken().trim();
    	if(nextToke.equalsIgnoreCase("HANDLE")) {
    	    int x = 0, y = 0;
    	    Component pnl = (Component) multiMediaPlayer.getViewablePlayerComponet(filename);
    	    // The size is at least 100 by 14 pixels, and the control panel's preferred height is
    	    // taken off. Example: a 320x260 view with a 30-pixel panel gives 320x230.
    	    int width = (pnl == null) ? 100 : Math.max(pnl.getPreferredSize().width, 100);
    	    int height = (pnl == null) ? 14 : Math.max(pnl.getPreferredSize().height, 14);
    	    Component controlPanel = (Component) multiMediaPlayer.getControlPanelComponent(filename);
    	    if (controlPanel != null) height -= controlPanel.getPreferredSize().height;
    	    if(pnl != null) {
    		// All four values are negated so that addJavaComponent treats them as pixels; the
    		// position is 0,0. The name is "Ctl" followed by the control number.
    		addJavaComponent(true, pnl,"Ctl"+MEDIA_PLAYER_CTL, -1*x,-1*y, -1*width, -1*height);
    	    if (controlPanel != null)
    	    {
    		// The control panel is hidden and its parent is laid out again, so the embedded view
    		// uses the space.
    		controlPanel.setVisible(false);
    		Component prnt = controlPanel.getParent();
    		if (prnt != null) {
    		    prnt.validate();
    		    prnt.repaint();
    		}
    	    }
    		pnl.validate();
    		pnl.repaint();
    	    }
    	} else if(nextToke.equalsIgnoreCase("STATE") && tokeCnt > 3) {
    	    nextToke = toke.nextToken().trim();
    	    boolean visible = true;
    	    // Any word other than HIDE means show.
    	    if(nextToke.equalsIgnoreCase("HIDE")) visible=false;
    	    Component playerCmp = null;
    	    if(tokeCnt > 4) {
    		nextToke = toke.nextToken().trim();
    	    } else nextToke = "";
    	    // An embedded player control takes precedence over the player's own frame.
    	    if(highActiveCtrls.containsKey("Ctl" + MEDIA_PLAYER_CTL)) {
    		playerCmp = ((Component)
    			    		highActiveCtrls.get("Ctl" + MEDIA_PLAYER_CTL));
    	    } else {
    		playerCmp = (Component) multiMediaPlayer.getPlayerFrame(filename);
    	    }
       	    // With a fifth token CONTROLPANELCOMPONENT only the control panel changes visibility,
       	    // and the player is laid out again. Otherwise the whole player is shown or hidden.
       	    if(nextToke.equalsIgnoreCase("CONTROLPANELCOMPONENT")) {
       		Component controlPanel = (Component) multiMediaPlayer.getControlPanelComponent(filename);
       		if(controlPanel != null) {
       		    controlPanel.setVisible(visible);
       		    controlPanel.validate();
       		    Component prnt = controlPanel.getParent();
       		    if(prnt != null) {
       			prnt.validate();
       			prnt.repaint();
       		    }
       		}
       		if(playerCmp != null) {
       		    playerCmp.validate();
       		    playerCmp.repaint();
       		}
    	    } else {
	   	if(playerCmp != null) {
	   		playerCmp.setVisible(visible);
	   	}
    	    }
    	}
	}
    }

    /**
     * Handles DESTINATION AT. Returns retCode unchanged unless the player cannot be found, in
     * which case it returns 11.
     */
    public int putMediaPlayer(int retCode, StringTokenizer toke, int tokeCnt, String filename, AbstractMultiMediaPlayer multiMediaPlayer, int MEDIA_PLAYER_CTL ) {
	String nextToke = "";
	if(tokeCnt > 2) {
	    	nextToke = toke.nextToken().trim();
	    	if(nextToke.equalsIgnoreCase("DESTINATION") && tokeCnt > 3) {
		    nextToke = toke.nextToken().trim();
		    if(nextToke.equalsIgnoreCase("AT")) {
			int x = 0,y = 0;
			int width = 0, height = 0;
			// With more than seven tokens, the next four are x, y, width and height, and
			// non-numeric text makes parseInt throw. Otherwise the player sits at 0,0, and the
			// high canvas's maximum column and line indexes are used directly as its width and
			// height.
			if(tokeCnt > 7) {
			    x = Integer.parseInt(toke.nextToken().trim());
			    y =	Integer.parseInt(toke.nextToken().trim());
			       width = Integer.parseInt(toke.nextToken().trim());
			       height = Integer.parseInt(toke.nextToken().trim());
			} else {
			    width = ((PvxWindow) getHighWindow()).getCanvas().getTextPlaneModel().getMaxColumnIx();
			       height = ((PvxWindow) getHighWindow()).getCanvas().getTextPlaneModel().getMaxLineIx();
			}
			Component playerCmp ;
			if(highActiveCtrls.containsKey("Ctl" + MEDIA_PLAYER_CTL)) {

			  	playerCmp = ((Component)
				    		highActiveCtrls.get("Ctl" + MEDIA_PLAYER_CTL));
			    } else {
			    	playerCmp = (Component) multiMediaPlayer.getPlayerFrame(filename);
			    }
			    // Bounds are set before the player is made visible, so it first appears at the new
			    // place.
			    if(playerCmp != null) {
			    		playerCmp.setBounds(x, y, width, height);
				       if (!playerCmp.isVisible()) {
					    playerCmp.setVisible(true);
				       }
			    	playerCmp.validate();
			    	playerCmp.repaint();
			    	} else {
				      retCode = 11;
				    }
		
		    }
		}
	    }
	return retCode;
    }

	public int getTxWorH(byte[] dta, boolean getWidth) {
		java.awt.Font drwFont;
		int indx;
		int curFntSze;
		// Reads the string length from bytes 2 and 3, and the font entry from offset 8 + strLen,
		// four bytes after the end of the text.
		int strLen = JavXUtil.byteTo_UInt(dta[2],dta[3]);
		int fntLen = JavXUtil.byteTo_UInt(dta[8+strLen],dta[9+strLen]);
		String str = JavXUtil.arrayToString(dta,2);
		// With an empty font entry, the font of the last element in the graphics list is used.
		// Otherwise getFntOpt builds a font, using the default font's size whenever the entry
		// gives no size.
		if (fntLen==0) {
			drwFont =java.awt.Font.decode(getHighCanvas().getTextPlaneModel().getGraphicsList().end.val.getFntSpecs());
		} else {
			indx = 8 + strLen; // font entry follows the string
			curFntSze = java.awt.Font.decode(
				getHighCanvas().getTextPlaneModel().getDefPvxFont().fntSpecs).getSize();
			drwFont = java.awt.Font.decode(
				getFntOpt(dta, null, indx, curFntSze));
		}
		java.awt.FontMetrics drwfontM = getHighCanvas().getTextPlaneView().getImplComponent().getFontMetrics(drwFont);
		int tx = 0;

		// Pixel values are converted to server units. The width is that of the string, while the
		// height is the font's line height from FontMetrics, which does not depend on the text.
		if (getWidth) {
			tx = getHighCanvas().getTextPlaneModel().getGraphUnitsForServer(drwfontM.stringWidth(str));
		} else {
			tx = getHighCanvas().getTextPlaneModel().getGraphUnitsForServer(drwfontM.getHeight());
		}
		return tx;
	}
	/**
	 * Gets an image by name, resource or URL.
	 */
   public Image uniGetImage(String path, boolean textCtrl, Component compToDraw) {
	// Reports a failed load to the host by default.
	return(uniGetImage(path, textCtrl, compToDraw,true));
   }

   /**
    * Gets an image by name, resource or URL.
    */
   public Image uniGetImage(String path, boolean textCtrl, Component compToDraw,boolean reportFailed) {
       Image im;
       // IGNORE_IMAGES replaces every path with the m_no_icon bitmap.
       if(JavXUtil.IGNORE_IMAGES) path = "!m_no_icon";
       // A mapped name is replaced before any other handling, so a mapping can point to a bitmap,
       // a URL or a file.
       if (JavXUtil.mappedImages!=null
       	&& JavXUtil.mappedImages.containsKey(path)) { //$NON-NLS-1$
      	path = JavXUtil.mappedImages.get(path).toString().trim();
       }
       im = null;
       // A ! anywhere marks a bundled bitmap, and text before it is dropped, so "x!ok" loads
       // bitmap "ok".
       int indxOfBang = path.indexOf('!');
       if(indxOfBang > -1) {
           if (indxOfBang > 0)path = path.substring(indxOfBang);
           im = getBMP(path.substring(1), textCtrl, compToDraw);
       } else if (path.regionMatches(0, "http://", 0, 7)
               || path.regionMatches(0, "https://", 0, 7)) { //$NON-NLS-1$
           try {
               URL server = new URL(path);
               im = waitForImage(server, compToDraw);
           } catch (Exception e) {
           }
       }
       else im = waitForImage(path, compToDraw);
       // Reports code 12 with the path as it stands after mapping.
       if(im == null && reportFailed) {
           pvxHost.synCan(12,"Image not found: "+path);
       }
       return im;
   }

   /**
    * Blocks until loading finishes or fails. A failure is only logged, and the Image object is
    * still returned rather than null; an interrupted wait throws.
    */
   public Image waitForImage(URL server, Component compToDraw) throws Exception {
       MediaTracker tracker;
       Image im = null ;
       im = compToDraw.getToolkit().getImage(server);
       tracker = new MediaTracker(compToDraw);
       tracker.addImage(im, 1);
       tracker.waitForID(1);
       if (tracker.isErrorAny()) {
           DefaultLogManager.log(1,"Error in MediaTracker: "+server); //$NON-NLS-1$
       }
       return im;
   }

   public Image getBMP(String bmp, boolean textCtrl, Component compToDraw) {
	URL sysImage;
	Image pvxBMP = null;
	// A name without a dot is lower-cased and gets a .gif extension, and names beginning with sys_
	// go to getSysImage. So "OK" becomes images/ok.gif, while "Logo.PNG" keeps its case.
	if (bmp.indexOf('.')<0) {
		bmp = bmp.toLowerCase(JavXUtil.local);
		if (bmp.startsWith("sys_")) return getSysImage(bmp.substring(4),compToDraw);
	    bmp = bmp + ".gif";
	}
	// Looks first for a resource relative to compToDraw's class, then under the applet's code
	// base, and otherwise for a file path. Any exception gives null.
	sysImage = compToDraw.getClass().getResource("images/"+bmp);
	try {
	    if (sysImage != null) {
	        pvxBMP = java.awt.Toolkit.getDefaultToolkit().getImage(sysImage);
	        MediaTracker tracker = new MediaTracker(compToDraw);
	        tracker.addImage(pvxBMP, 1);
	        tracker.waitForID(1);
	        if (tracker.isErrorAny()) {
		    DefaultLogManager.log(1," cannot find image: "+bmp);
	        }
	    } else if (JavXUtil.isApplet) {
		pvxBMP = waitForImage(new URL(((Applet) pvxHost.applet).getCodeBase(), "images/" +bmp), compToDraw);
	    } else {
		pvxBMP = waitForImage("images/" + bmp, compToDraw);
	    }
	} catch (Exception exp) {}
	return pvxBMP;
    }
   /**
    * Exceptions are logged, and whatever image was obtained so far, possibly null, is returned.
    */
   protected Image waitForImage(String path, Component compToDraw) {
       MediaTracker tracker;
       Image im = null;
       try {
           im = compToDraw.getToolkit().getImage(path);
           tracker = new MediaTracker(compToDraw);
           tracker.addImage(im, 1);
           tracker.waitForID(1);
           if (tracker.isErrorAny()) {
               DefaultLogManager.log(1," Can't find image: "+path); //$NON-NLS-1$
           }
       } catch (Exception e) {
    	   DefaultLogManager.log(1," Error finding image: "+path); //$NON-NLS-1$
       }
       return im;
   }

    /**
     * @param optionPanVis the optionPanVis to set
     */
    public void setOptionPanVis(boolean optionPanVis) {
        this.optionPanVis = optionPanVis;
    }

    /**
     * @return the optionPanVis
     */
    public boolean isOptionPanVis() {
        return optionPanVis;
    }

    /**
     * @param popupVis the popupVis to set
     */
    public void setPopupVis(boolean popupVis) {
        this.popupVis = popupVis;
    }

    /**
     * @return the popupVis
     */
    public boolean isPopupVis() {
        return popupVis;
    }

    public boolean isWindowsTopFrameNull(PvxBaseWindow baseWin) {
	// Also true when baseWin is null. An argument that is not a PvxWindow fails the cast.
	if(baseWin != null
		&& ((PvxWindow) baseWin).getCanvas().getTextPlaneView().getTopFrame() != null) return false;
	return true;
    }
    public String[] getAvailableFontNames() {
	return new String[] {
	"Dialog", "DialogInput", "SansSerif", "Serif", "Monospaced"};
    }

	public byte[] getFIBValue() {
		byte[] data = null;
		FIB fib = new FIB(getHighCanvas().getTextPlaneModel());
		data = fib.getFIBValue();
		return data;
	}


   public byte[] getFINValue() {
	byte[] data = null;
	FIN fin = new FIN(this);
	data = fin.getValue();
	return data;
    }

	/**
	 * ICON and WDWICON, in exact upper case, read the high canvas's names. Other keys are looked
	 * up in lower case among the host parameters, and an unknown key returns the general FIN value
	 * instead. A null name becomes an empty array; bytes use the default charset.
	 */
	public byte[] getFINValue(String key) {
		String retVal = null;
		if(key.equals("ICON")) {
		    retVal = getHighCanvas().getTextPlaneModel().getNameOfICON();
		} else if(key.equals("WDWICON")) {
		    retVal = getHighCanvas().getTextPlaneModel().getNameOfWDWICON();
		} else {
		Hashtable params;
		params = pvxHost.getParams();
		if(!params.containsKey(key.toLowerCase(JavXUtil.local))) {
			return getFINValue();
		}
		retVal = params.get(key.toLowerCase(JavXUtil.local))+"";
	        }
		if(retVal == null) retVal = "";
		return retVal.getBytes();
	}

	public byte[] getOBJValue(byte[] dta, String ctlObj) {
		byte[] data = null;
		getHighCanvas().getTextPlaneView().speedVisible();
		// Zero in the first two bytes asks for the high window itself; otherwise the named control
		// is searched in both tables. An unknown control reports code 65 and the method returns
		// null. speedVisible is called first in every case.
		if(JavXUtil.byteToInt(dta[0],dta[1]) == 0) {
			data = getObj((PvxComponent) getHighWindow(),0).getValue();
		}
		else if (findPvxCtrl(ctlObj) != null) {
			data = getObj((PvxComponent) findPvxCtrl(ctlObj),0).getValue();
		} else {
		    pvxHost.synCan(65);
		}
		return data;
	}

	/**
	 * Find a control irrespective of the current container (window)
	 * @param ctrlId
	 * @return the component or null if not found
	 */
	public Object findPvxCtrl(String ctrlId) {
	    // When both tables hold the same name, the high window's control is the one returned.
	    Hashtable windowCtrls = getHighActiveCtrls();
	    if(windowCtrls.containsKey(ctrlId)) return windowCtrls.get(ctrlId);
	    Hashtable globalCtrls = getGlobalCtrls();
	   if(globalCtrls.containsKey(ctrlId)) return globalCtrls.get(ctrlId);
	   return null;
	}

	/**
	 * Removes a control from the window controls and the global controls.
	 * @param ctrlId
	 */
	public void removePvxCtrl(String ctrlId) {
	    // Removes the name from both tables, so a control registered in each disappears from both.
	    Hashtable windowCtrls = getHighActiveCtrls();
	    if(windowCtrls.containsKey(ctrlId)) windowCtrls.remove(ctrlId);
	    Hashtable globalCtrls = getGlobalCtrls();
	   if(globalCtrls.containsKey(ctrlId)) globalCtrls.remove(ctrlId);
	}

	/**
	 * Adds a listener for the event to the control, if it is a
	 * DefaultPvxComponent; otherwise nothing happens.
	 * @param eventName name of the event.
	 * @param com_id name of the control
	 * @param ctlToFire passed on to the listener
	 */
	public void addPvxOCXListener(String eventName, String com_id,
	String ctlToFire) {
	Object obj = findPvxCtrl(com_id);
	if (obj instanceof DefaultPvxComponent)
		((DefaultPvxComponent) obj).addPvxListener(eventName, ctlToFire);
	}

	public void focusOnTextPlane() {
		JavXUtil.doRequestFocus(getHighCanvas().getTextPlaneView().getImplComponent());
	}

	public void handleMnemonic(int ch) {
		getHighCanvas().getTextPlaneModel().scanRead(ch);
	}

	public boolean isRepaintRequired() {
		return getHighCanvas().getTextPlaneModel().repaintRequired();
	}

	public int getCharsSentToScreen() {
		return getHighCanvas().getTextPlaneModel().getCharCtr();
	}

	public void doRepaint() {
		getHighCanvas().getTextPlaneModel().doPaint();
	}

	public void setDragDrop(int dragSubjectCtl, int dropSubjectCtl, int ddFireCtl) {
		getHighCanvas().getTextPlaneView().setDragDrop(dragSubjectCtl, dropSubjectCtl, ddFireCtl);
	}

	public int addDefObject(Object obj, int x, int y, int w, int h) {
		return ocxHelper.addDefObject(this, obj, x, y, w, h);
	}

	/**
	 * Prepends the message to the current title on each call, so repeated calls add up. Nothing
	 * happens without a top frame.
	 */
	public void displayTitle(String message) {
		Frame tpfrm = getHighCanvas().getTextPlaneView().getTopFrame();
		if(tpfrm!=null){
			String title = tpfrm.getTitle();
			tpfrm.setTitle(message+title);
		}
	}

    /**
     * Keys must be lower case, because getFntOpt lower-cases the family before the lookup.
     */
    protected static void initMapedFonts() {
        mapedFonts.put("ms sans serif", "SansSerif"); //$NON-NLS-1$ //$NON-NLS-2$
        mapedFonts.put("microsoft sans serif", "SansSerif"); //$NON-NLS-1$ //$NON-NLS-2$
        mapedFonts.put("microsoft serif", "Serif"); //$NON-NLS-1$ //$NON-NLS-2$
        mapedFonts.put("ms serif", "Serif");
        mapedFonts.put("times new roman", "Serif");
        mapedFonts.put("arial", "Dialog");
        mapedFonts.put("courier", "Monospaced");
        mapedFonts.put("courier new", "Monospaced");
    }
    public String getObjectNameFromList() {
	return "";
    }
    public String getUIDefaults(String propKey) {
	return "";
    }
    public String getFileBox(String dir, String win, boolean write) {
	String retVal = "";
	// The dialog is modal, so show blocks until it closes. The result is the directory plus the
	// file name, or an empty string on cancel; an empty dir keeps the dialog's default directory.
	FileDialog chooser = new FileDialog(getHighCanvas().getTextPlaneView().getTopFrame(),win);
	chooser.setModal(true);
	if(!dir.equals("")) chooser.setDirectory(dir);
	int mode;
	if(write) mode = FileDialog.SAVE;
	else mode = FileDialog.LOAD;
	chooser.setMode(mode);
	chooser.show();
	String fileName = chooser.getFile();
	if(fileName != null) {
	retVal = (chooser.getDirectory()+fileName);
	}
	return retVal;
    }

    public void setWDWICON(Object img) {
	// Stores the icon in the shared field and applies it to each active window that is a Frame;
	// other windows are skipped.
	wdwIcon = (Image) img;
	for(Enumeration wins = getActiveWindows().elements(); wins.hasMoreElements();) {
	    Object win = wins.nextElement();
	    if(!(win instanceof Frame)) continue;
	    ((Frame) win).setIconImage(wdwIcon);
	}
    }

    public void sizeWindow(int x, int y, int width, int height) {
	Object obj = getHighWindow();
	// Sets the bounds only when the high window is an AWT Component; otherwise nothing happens.
	if (obj instanceof Component)
	    ((Component)obj).setBounds(x,y,width,height);
	return;
    }

    public graphicObj makeFrame(TextPlaneView canvas, String caption, int frmX1, int frmY1,
	    int frmX2, int frmY2, int penWid, boolean elevtd, int unused, Color adjCurBG,
	    boolean amp, String fntSpecs, String fntOpt) {
	// Builds the frame object from the caption, corners, pen width, elevation, colour and font
	// settings, with the fixed value 9 in the eighth position.
	return new graphicObj(caption, frmX1, frmY1, frmX2, frmY2, penWid,
		elevtd, 9, adjCurBG, amp, fntSpecs, fntOpt);
	 }

    public void windowResized(PvxWindow sw)  {
        // Each resize is reported to the host as control value -1105.
        pvxHost.sendCtl(-1105);
    }

    public void progressIndcator(String title, String detail, int workToDo) {
	// Progress is only logged at level 3, and updateProgressIndcator always returns false.
	DefaultLogManager.log(3, title);
    }
    public boolean updateProgressIndcator(String message, int workDone) {
	DefaultLogManager.log(3, message+" "+workDone);
	return false;
    }

    public Rectangle getTranslatedBounds(Component jc) {
	Rectangle rVal = null;
	// Null for a null component. Otherwise returns the component's AWT bounds, which are relative
	// to its parent.
	if	(jc!=null) {
	    rVal =jc.getBounds();
	}
	return rVal;
    }
    public TextPlaneModel makeTextPlaneModel(int x, int y, int widt, int hight, int bor, int[] cur, int windNumb, boolean txtWn, PvxHost appl, String titl, boolean prnter, TextPlaneView view) {
	// Default model factory; a subclass can override it to supply a different text plane model.
	return(new DefaultTextPlaneModel(x, y, widt, hight, bor,cur, windNumb, txtWn, appl, titl, prnter, view));
    }
  	public void systemHelp(String value) throws Exception {
  		// The value is run as an operating system command only outside an applet. In an applet
  		// nothing happens.
  		if (!JavXUtil.isApplet) {
  			Runtime.getRuntime().exec(value);
  		}
  	}
}
