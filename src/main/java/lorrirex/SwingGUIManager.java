package lorrirex;
import com.zenvonor.basefeed.IFeedGuiFactory;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.util.Enumeration;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import beldavio.PvxBaseWindow;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.PvxHost;

import util.DefaultLogManager;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
import beldavio.PropertyListHelper;
import beldavio.PvxButtonComponent;
import beldavio.PvxComponent;
import beldavio.PvxTextComponent;
import calmefen.DefaultPvxComponent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.text.DecimalFormat;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import beldavio.PvxCanvas;
import beldavio.SixDConstants;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;
import Formatter.FormatterFactory;
import com.zenvonor.basefeed.IFeedComponent;
import java.io.IOException;
import java.net.MalformedURLException;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultFormatter;
import beldavio.PvxNode;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import beldavio.TextPlaneMouseListener;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import java.applet.Applet;
import java.awt.event.FocusEvent;
import java.io.InputStream;
import java.net.URL;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.File;
import java.util.Arrays;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.InternalFrameUI;
import beldavio.IFrameManager;
import beldavio.IWebXClient;
import beldavio.Obj;
import beldavio.graphicObj;
import mirilia.LoginMsgsEntity;
import lorrirex.disclosure.DefaultSwingFrameManager;
import lorrirex.disclosure.SwingGraphicObj;

/**
 * This class handles all that needs to be done to effect the swing controls
 */
/**
 * Class that goes in between the pvx commands from the host and the desktop
 * classes. This class performs the methods explained in <br>
 * <a href="PvxGUIManager.html">PvxGUIManager</a>
 */
public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {
	/**
	 * Prefix that marks a multi-line's null-value text as a feed source; addTextCtrl tests the
	 * same nine-character literal and strips it with substring(9).
	 */
	private static final String FEED_KEY = "~~feed://";
	/**
	 * Set in initSession from the showprogresspanel parameter. When false, showProgressIndicator
	 * hides the layered pane while controls are added instead of putting up a progress glass pane.
	 */
	protected static boolean SHOW_PROGRESS_PANEL =
			false;
	/**
	 * Almost every method here reaches the high window and canvas through this reference; it stays
	 * null until setMainWindow or initMainWindow runs, and only some getters check for that.
	 */
	public MainWindow MainWin;  // reference to the main window
	/**
	 * The popup built by addPopupMenu; destroyPopupMenu clears it, and finalizeUpPopup reads it
	 * without a null check, so it must be set when that is called.
	 */
	public PvxPopup popup = null;

	public int rmnByte;
	/**
	 * Look and feel restored when "pvx3d" or "pvx2d" is asked for; setLookAndFeel records the
	 * current look's lower-cased name here before switching to the Windows look for "pvx4d".
	 */
	public String previousLook="javax.swing.plaf.metal.MetalLookAndFeel";
	/**
	 * Taken from the msgboxfont parameter in initSession; while it is null, changeFont leaves
	 * message boxes in the look's own font.
	 */
	public static Font msgBoxFont;
	/**
	 * Background given to buttons and the desktop by setLookAndFeel when JavXUtil.is5D is set.
	 */
	public static Color FIVE_D_BG_COLOR = Color.white;
	/**
	 * Set when the Nimbus look is requested and cleared again if UIManager refuses to install it.
	 */
	boolean isNimbus;
	protected WindowFactory dialFactory;
	/**
	 * Progress glass pane shown while controls are added; updateMNEM_W drops it so the next
	 * showProgressIndicator call builds a new one.
	 */
	InfiniteProgressPanel inProgPanel;
	/**
	 * Bytes loaded into controls since the view was last made visible; addToLoadDataCount
	 * refreshes the view and resets it once it passes 10000.
	 */
	private int loadByteCount;
	/**
	 * Same threshold as the literal 10000 that addToLoadDataCount compares against.
	 */
	private static final int MAX_LOADBYTECOUNT = 10000;

	/**
	 * Created on first use by getFeedGuiFactory through reflection and kept for later feed-bound
	 * multi-lines; stays null if that loading fails.
	 */
	IFeedGuiFactory fFeedGuiFactory;
	/**
	 * Name of the factory class getFeedGuiFactory loads by reflection; that method spells the same
	 * name as a literal.
	 */
	static final String FEED_GUI_FACTORY_CLASS_NAME = "com.zenvonor.webxclient.feedread.DefaultFeedGuiFactory";

	/**
	 * Panel shown by showRecProgressIndicator; being static, only one such panel exists at a time
	 * across all managers.
	 */
	static InfiniteProgressPanel fIndefProgPanel;
	/**
	 * Glass pane that showRecProgressIndicator replaced, kept so removeRecProgressIndicator can
	 * put it back.
	 */
	static Component fOrigGlassPane;


	// Constructor
	// **************************************************************************
	public SwingGUIManager(PvxHost initPvxHost){
		// The superclass sets up commonProps and comnProps; the suffix test below appends
		// ",MenuCtl," only when the list does not already end with it, and the map entry lets both
		// property switches find the MenuCtl id.
		super(initPvxHost);

		//Indicate MenuCtl property is supported
		if(!((commonProps).endsWith(",MenuCtl,")))
			commonProps += ",MenuCtl,";
		comnProps.put("MENUCTL", new Integer(MENUCTL));
	}

	public boolean isEmbedMainWindowOnApplet ( ) {
		// True only in applet mode, and then either when spwEmbed is set or when the onapplet
		// parameter is "true" and fewer than two spawns have happened.
		if (JavXUtil.isApplet && ConnectionControl.spwEmbed
				|| (JavXUtil.isApplet&& pvxHost.params.get("onapplet").toString().equalsIgnoreCase("true") &&ConnectionControl.spawnCtr < 2)
		   ) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canAccessClipBoard() {
		// With no security manager clipboard access is assumed; otherwise the AWT accessClipboard
		// permission is checked, and a refusal is logged at level 3 and answered with false.
		SecurityManager security = System.getSecurityManager();
		if (security != null) {
			try {
				security.checkPermission(new java.awt.AWTPermission("accessClipboard"));
			} catch(SecurityException se) {
				DefaultLogManager.log(3, "SecurityException: Can't access the Clipboard");
				return false;
			}
		}
		return true;
	}

	@Override
	public void gotoWindow(int winNumb) {
		// Delegates to the main window without a null check, unlike selectWindow and getHighWindow
		// below.
		MainWin.gotoWindow(winNumb);
	}

	@Override
	public void selectWindow(PvxWindow select, boolean dropped) {
		// The cast means only SwingWindow instances can be selected; a null MainWin makes the call
		// a no-op.
		if(MainWin != null) MainWin.selectWindow((SwingWindow)select, dropped);
	}

	@Override
	public void addWindow(int argX, int argY, int argWidth, int argHeight,
			String title, int nxtWinNum, int[] curAttrb, int[] winOpts,
			boolean dialogBox, boolean textWin) {
		// Window geometry, title, attributes and options are passed through unchanged; the main
		// window builds the frame or dialog.
		MainWin.addWindow(argX, argY, argWidth, argHeight,
				title, nxtWinNum, curAttrb, winOpts,
				dialogBox, textWin);
	}

	//	Remove a window
	@Override
	public void destroyNxtWind(int windNumb) {
		MainWin.destroyNxtWind(windNumb);
	}

	@Override
	public PvxBaseWindow getHighWindow() {
		// Returns null rather than failing when no main window exists yet, so callers such as
		// getHighCanvas can run before initialisation.
		if (MainWin == null) return null;
		return MainWin.highWindow;
	}

	@Override
	public void setHighWindow(PvxBaseWindow nwHighWindow) {
		if (MainWin == null) return;
		// Only SwingWindow instances are accepted here because of the cast.
		MainWin.highWindow = (SwingWindow)nwHighWindow;
	}

	//	Save a reference to the mainWindow
	public void setMainWindow(MainWindow initMainWin) {
		MainWin = initMainWin;
	}

	@Override
	public Window getMainWindow() {
		return MainWin;
	}


	@Override
	public Container getCurrentComponentContainer() {
		// Controls are placed in the high window's component container; addCtrl,
		// showProgressIndicator and setBoundsOfButton treat it as a JLayeredPane.
		return ((PvxWindow) getHighWindow()).getPvxCompContainer();
	}

	// Returns the UI default for the given key, or all defaults for "*" or ""
	@Override
	public String getUIDefaults(String propKey) {
		String retVal = "";
		UIDefaults uiDefaults = UIManager.getDefaults();
		Enumeration myenum = uiDefaults.keys();
		// For "*" or an empty key every default is listed as "[Key: k] = v," in the defaults'
		// enumeration order, giving one long comma-terminated string; any other key is looked up
		// directly.
		if(propKey.equals("*") || propKey.equals("")){
			StringBuffer buf = new StringBuffer();
			while (myenum.hasMoreElements()) {
				Object key = myenum.nextElement();
				Object val = uiDefaults.get(key);
				buf.append("[Key: " + key + "] = " + val + ",");
			}
			retVal = buf.toString();
		}else
			retVal = uiDefaults.get(propKey).toString();

		return retVal;
	}




	@Override
	public void setComponentPropertyValue(String truePropName,String writeValue,Object component, boolean bNumeric){

		Component jc = null;

		// Names are compared upper-cased and trimmed, so "left" and " LEFT" pick the same case;
		// truePropName keeps the caller's spelling for DefaultPvxComponent below.
		String propName = truePropName.toUpperCase(JavXUtil.local).trim();

		// A radio or toggle group stands in for one of its buttons: ID sets which subId is current
		// and returns at once, and every other property is applied to the button
		// getPvxButtonFromGroup returns for that id.
		if (component instanceof pvxButtonGroup ) {
			pvxButtonGroup pbg = (pvxButtonGroup) component;
			if (propName.equals("ID")) {
				pbg.setCurId(JavXUtil.stringToInt(writeValue));
				return;
			}
			jc = getPvxButtonFromGroup(pbg);
		}else{
			jc = (Component) component;
		}

		// Known names map to a numeric id in comnProps and are handled by the switch, then the
		// component is revalidated and repainted; unknown names go to the component's own
		// setPropVal at the end.
		if (comnProps.containsKey(propName)) {
			Integer propId = (Integer)comnProps.get(propName);
			switch(propId.intValue()){
			// Ids 0 and 1 set the background. A scroll pane passes the colour to its view, a
			// PvxGrid also takes it as its cell colour, and DEFAULT means
			// extendedScreenColours[15] for buttons and textCtrlColor for everything else.
			case 0:
			case 1:
				writeValue = writeValue.toUpperCase(JavXUtil.local);
				if (jc instanceof pvxScrollPane) {
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (jc instanceof PvxGrid) {
					if (writeValue.equals("DEFAULT")){
						((PvxGrid)jc).setXColour(textCtrlColor,true);
					}else{
						((PvxGrid) jc).setXColour(getPvxColor(writeValue,true),true);
					}
				}
				if (writeValue.equals("DEFAULT"))
				{
					if (jc instanceof AbstractButton){
						jc.setBackground(extendedScreenColours[15]);
					}else{
						jc.setBackground(textCtrlColor);
					}
				}
				else
				{
					jc.setBackground(getPvxColor(writeValue,true));
				}

				break;

			case 2 : {
				// Column position in character columns, possibly fractional: with a character
				// width of 8, "2.5" puts the left edge at pixel 20. The original text is stored so
				// the getter returns "2.5" and not a value rebuilt from pixels.
				Rectangle bounds = jc.getBounds();
				bounds.x = (int)(Float.parseFloat(writeValue)*MainWin.highCanvas.getTextPlaneModel().getCharWidth());
				jc.setBounds(bounds);
				if (jc instanceof PvxComponent) {
					PvxComponent pvxComp = (PvxComponent)jc;
					pvxComp.setOriginalCol(writeValue);
				}
				}break;

			case 3 : {
				// Width in character columns, converted the same way: "10" at 8 pixels a character
				// gives 80 pixels, and the text is kept for the getter.
				Rectangle bounds = jc.getBounds();
				bounds.width = (int)(Float.parseFloat(writeValue)*MainWin.highCanvas.getTextPlaneModel().getCharWidth());
				jc.setBounds(bounds);
				if (jc instanceof PvxComponent) {
					PvxComponent pvxComp = (PvxComponent)jc;
					pvxComp.setOriginalCols(writeValue);
				}
				}break;

			// Enabled: only a value equal to 1 enables. PvxComponents go through enableCtrl by
			// their control string, so groups, var list boxes and scrolled views are handled
			// there; other components are enabled directly.
			case 5 :
				if (jc instanceof pvxScrollPane) {
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				boolean isEnbld=(Float.parseFloat(writeValue)==1);
				if (jc instanceof PvxComponent){
					PvxComponent cp = (PvxComponent)jc;
					enableCtrl(cp.getCtlString(),isEnbld);
				}else{
					jc.setEnabled(isEnbld);
				}
				break;
			// Height in pixels. Buttons go through setBoundsOfButton, which also accepts a
			// negative height; drop boxes turn pixels into a row count, so 64 with a 16-pixel line
			// gives 4 rows; other components take the value as their height.
			case 6 : {
				if (jc instanceof pvxButton){
					Rectangle bounds = jc.getBounds();
					setBoundsOfButton((pvxButton)jc, bounds.x, bounds.y, bounds.width, (int)Float.parseFloat(writeValue));
				}else{
					// comboboxes : work with number of rows
					if (jc instanceof pvxDropBox){
						pvxDropBox pdb = (pvxDropBox) jc;
						pdb.setMaximumRowCount(1);
						pdb.setMaximumRowCount((int)Float.parseFloat(writeValue)/ MainWin.highCanvas.getTextPlaneModel().getCharHeight());
					}else{
						Rectangle bounds = jc.getBounds();
						bounds.height = (int)Float.parseFloat(writeValue);
						jc.setBounds(bounds);
					}
				}
				}break;
			// Hot key from the first character of the value, which therefore must not be empty:
			// buttons take it as their mnemonic, and basic text components store it as an Alt
			// keystroke built by getHotKey.
			case 8:
				if (jc instanceof pvxScrollPane) {
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (jc instanceof AbstractButton) {
					((AbstractButton)jc).setMnemonic(writeValue.charAt(0));
				}else{
					if (jc instanceof SwingBasicTextComponet) {
						SwingBasicTextComponet stc = (SwingBasicTextComponet) jc;
						stc.setHotKeyCh(getHotKey(writeValue.charAt(0)));
					}
				}
				break;
			// Left edge in pixels, unlike case 2, which works in character columns.
			case 9 : {
				Rectangle bounds = jc.getBounds();
				bounds.x = (int)Float.parseFloat(writeValue);
				jc.setBounds(bounds);
				}break;
			// Line position in character rows; in a dialog with its own menu bar DEFAULT_MENUBAR_H
			// is added so row 0 sits below the bar. Example: "3" with 16-pixel rows and a 20-pixel
			// bar gives y = 68.
			case 10 :	{
				Rectangle bounds = jc.getBounds();
				int mnuy;
				if (MainWin.highWindow.isDialWMnu()) {
					mnuy = JavXUtil.DEFAULT_MENUBAR_H;
				}else{
					mnuy = 0;						
				}
				bounds.y = (int)(Float.parseFloat(writeValue)*MainWin.highCanvas.getTextPlaneModel().getCharHeight())+mnuy;
				jc.setBounds(bounds);
				if (jc instanceof PvxComponent) {
					PvxComponent pvxComp = (PvxComponent)jc;
					pvxComp.setOriginalLine(writeValue);
				}
				}break;
			// Height in lines. Drop boxes use it as their row count and JTextFields keep their
			// current height; others get lines times character height plus a scroll pane border's
			// top and bottom insets, so 5 lines at 16 pixels with 1-pixel insets become 82 pixels.
			case 11:  {// height
					if (jc instanceof pvxDropBox){
						pvxDropBox pdb = (pvxDropBox) jc;
						pdb.setMaximumRowCount(1);
						pdb.setMaximumRowCount((int)Float.parseFloat(writeValue));						
					}else 
					if (jc instanceof JTextField){
					}else {
						Rectangle bounds = jc.getBounds();
						bounds.height = (int)(Float.parseFloat(writeValue)*MainWin.highCanvas.getTextPlaneModel().getCharHeight());
						// add the border insets of scroll panes
						int topAndBottomInsets = 0;
						if (jc instanceof pvxScrollPane){
							pvxScrollPane pvxscp = (pvxScrollPane)jc;
							Border b = pvxscp.getBorder();
							if (b != null) {
								Insets tbi = b.getBorderInsets(jc);
								topAndBottomInsets = tbi.top+tbi.bottom;
							}
						}
						bounds.height += topAndBottomInsets;
						if (jc instanceof pvxButton){
							setBoundsOfButton((pvxButton)jc,bounds.x, bounds.y, bounds.width, bounds.height);
						}else{
							jc.setBounds(bounds);
						}
					}
					// The requested text is stored whichever branch ran, so even a JTextField,
					// whose height is not changed, reports the lines it was given.
					if (jc instanceof PvxComponent) {
						PvxComponent pvxComp = (PvxComponent)jc;
						pvxComp.setOriginalLines(writeValue);
					}
			}break;
			// Ids 13 and 14 set the foreground, mirroring 0 and 1; here DEFAULT restores
			// SystemColor.textText, and a grid receives the colour as its text colour.
			case 13 :
			case 14 :
				writeValue = writeValue.toUpperCase(JavXUtil.local);
				if (jc instanceof pvxScrollPane) {
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (jc instanceof PvxGrid) {
					((PvxGrid)jc).setXColour(getPvxColor(writeValue,false),false);
				}
				if (writeValue.equals("DEFAULT"))
				{
					jc.setForeground(SystemColor.textText);
				}
				else
				{
					jc.setForeground(getPvxColor(writeValue,false));
				}

				break;
			case 15 : {
				Rectangle bounds = jc.getBounds();
				bounds.y = (int)Float.parseFloat(writeValue);
				jc.setBounds(bounds);
				}break;
			// Value: buttons reject it through synCan(88); text components take it as text, combo
			// boxes and lists select it, a var list box puts it in its text field, a radio selects
			// the member whose subId equals the number, and other kinds go to setPropVal.
			case 16 :	{	// TEXT
					if (jc instanceof pvxScrollPane){
						jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof pvxButton){
						pvxHost.synCan(88);
					}else {
						if (jc instanceof JTextComponent){
							((JTextComponent)jc).setText(writeValue);
						}else {
							if (jc instanceof JComboBox){
								((JComboBox)jc).setSelectedItem(writeValue);
							}else {
								if (jc instanceof JList){
									((JList)jc).setSelectedValue(writeValue, true);
								}else {
									if (jc instanceof pvxVarListBox){
										((pvxVarListBox)jc).txtFld.setText(writeValue);
									}else {
										if (jc instanceof pvxRadio){
											// For a radio, component is still the group object the
											// caller passed, while jc is one member, so the whole
											// group can be scanned for the matching subId.
											pvxButtonGroup pbg = (pvxButtonGroup) component;
											Enumeration elements = pbg.getElements();
											while(elements.hasMoreElements()){
												pvxRadio rdo  = (pvxRadio)elements.nextElement();// get pvxRadio from ButtonGroup
												int select = JavXUtil.stringToInt(writeValue);
												if (rdo.subId == select  ) {
													rdo.setSelected(true);
													break;
												}
											}
										}else {
											((PvxComponent)jc).setPropVal(propName,writeValue,bNumeric);
										}
									}
								}
							}
						}
					}
				}break;	
			// Visible: 1 shows the component and any other number hides it.
			case 17 :
				if (Float.parseFloat(writeValue) == 1) {
					jc.setVisible(true);
				} else {
					jc.setVisible(false);
				}
				break;

			// Width in pixels, unlike case 3, which works in columns.
			case 18 : {
				Rectangle bounds = jc.getBounds();
				bounds.width = (int)Float.parseFloat(writeValue);
				jc.setBounds(bounds);
				}break;
			// Auto flag of text components: any non-zero integer turns it on, zero turns it off;
			// the value is read with Integer.parseInt, so "1.0" is not accepted. Other controls
			// reject the property through synCan(88).
			case 19 : {
					if (jc instanceof pvxScrollPane){
						jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof PvxTextComponent){
						PvxTextComponent  tc = (PvxTextComponent) jc;
						boolean auto=false;
						if (Integer.parseInt(writeValue)!=0) auto=true;
						tc.setAuto(auto);
					} else {
						pvxHost.synCan(88);
					}
				}break;
			// Block increment of a scroll bar; other components ignore the value.
			case 20 : {
				if (jc instanceof pvxScroll ) {
					pvxScroll pvs = (pvxScroll)jc;
					pvs.setBlockIncrement(Integer.parseInt(writeValue));
				}
				}break;
			case 21 : 
				{
				// Selected row, 1-based from the host, so "1" selects index 0. The major code
				// picks the call: multi-column lists and tables select a row, list boxes an index,
				// drop boxes their pvx index and trees a row; other majors are ignored.
				if (jc instanceof pvxScrollPane) {
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (jc instanceof PvxComponent) {
					int newIndex = Integer.parseInt(writeValue)-1;
					int major =  ((PvxComponent) jc).getMajor();
					switch(major) {
						case 'G' :	// items in multi column list box
						case '~' :	// TABLE
							((pvxTable) jc).setRowSelectionInterval(newIndex, newIndex);
							break;
						case 'L' :	// items in single column list box
							((pvxListBox) jc).setSelectedIndex(newIndex);
							break;
						case 'D' :	// items in listbox part of combo box
							((pvxDropBox) jc).setPvxSelectedIndex(newIndex);
							break;
						case 'e' :	// items in TREE
							((pvxTree) jc).setSelectionRow(newIndex);
							break;
						default : 		
							break;
					}
				}
				}break;
			case 22 : {			
				// set the focus
				if (jc instanceof pvxScrollPane){
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (writeValue.equals("1")) {
					JavXUtil.doRequestFocus(jc);
				}
				}break;
			case 23 : {
				if (jc instanceof pvxScrollPane){
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				// Font: the value is wrapped in the length-prefixed layout getFntOpt reads, two
				// big-endian length bytes then ISO-8859-1 text, so "Serif,12" becomes 0, 8 and the
				// eight text bytes. The canvas's current font size is the base size, and grids get
				// it as their cell font.
				try {
					int indx=0;
					int fntLen=writeValue.length();
					byte[] data = new byte[fntLen+2];
					data[0] = (byte)((fntLen >> 8) & 0xFF);		
					data[1] = (byte)(fntLen & 0xFF);
					System.arraycopy(writeValue.getBytes("ISO-8859-1"),0,data, 2, fntLen);
					Font newFont = java.awt.Font.decode(getFntOpt(data,null,indx,MainWin.highCanvas.getTextPlaneModel().getCurFont().getSize()));
					if (jc instanceof PvxGrid) {
						((PvxGrid)jc).setNewCellFont(newFont);
					}else{
						jc.setFont(newFont);
					}
				}catch (UnsupportedEncodingException ex) { // do nothing
				}
				}
				break;
			case 24 :	{
					// Message text, which focusUpdate shows in the status bar when the control
					// gains focus.
					if (jc instanceof pvxScrollPane){
						jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof PvxComponent) {
						 ((PvxComponent)jc).setMessage(writeValue);
					}
				}break;
			case 25 : {
				// set the focus count
				if (jc instanceof pvxScrollPane){
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (jc instanceof PvxComponent) {
					((PvxComponent)jc).setFocusVal(Integer.parseInt(writeValue));
				}
				}break;
			case 26 :	{
				// Caption. For buttons the first & marks the mnemonic and is removed: "&Save"
				// shows "Save" with mnemonic S, "Sa&ve" shows "Save" with mnemonic v, and a
				// trailing & stays in the text with no mnemonic. HTML lines try the value as a
				// page and fall back to plain text; other text components set it as text.
				if (jc instanceof AbstractButton){
					AbstractButton btn = (AbstractButton) jc;
					int hotKey=writeValue.indexOf('&');
					char mn = '~';
					if (hotKey != -1) {
						if (writeValue.length() > hotKey+1) {
							mn = writeValue.charAt(hotKey+1);
							String nwText = "";
							if (hotKey > 0) {
								nwText = writeValue.substring(0, hotKey);
							}
							nwText += writeValue.substring(hotKey+1);
							writeValue = nwText;
						}
					}
					btn.setText(writeValue);
					if (mn != '~') {
						btn.setMnemonic(mn);
					}
				}else{
					if (jc instanceof pvxScrollPane){
						jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof pvxHtmlLine){
						try{
							pvxHtmlLine Hl = (pvxHtmlLine) jc;
							Hl.setPage(writeValue);
						}
						catch (Exception ex){
							// we couldn't load the specified filename, 
							((JTextComponent)jc).setText(writeValue);	
						}	
					}else {//set normal text
						if (jc instanceof JTextComponent){
							((JTextComponent)jc).setText(writeValue);	
						}else {
							((PvxComponent)jc).setPropVal(propName,writeValue,bNumeric);
						}
					}

				}
				}break;
			case 27 : {	// eom setting	
					// End-of-message byte, parsed with Byte.parseByte, so the value must be a
					// decimal integer from -128 to 127.
					if (jc instanceof PvxComponent){
						((PvxComponent)jc).setEOM(Byte.parseByte(writeValue));
					}
				}
				break;
			case 28 :	{	// tooltip
				// The tooltip goes on the component and, for a scroll pane, also on its view, so
				// hovering over either the border or the content shows it.
				if (jc instanceof JComponent){
					JComponent jcomp = (JComponent) jc;
					jcomp.setToolTipText(writeValue);
					if (jcomp instanceof JScrollPane){
						JScrollPane scp = (JScrollPane) jcomp;
						Component cmp = scp.getViewport().getView();
						if (cmp instanceof JComponent){
							JComponent jcompInside = (JComponent) cmp;
							jcompInside.setToolTipText(writeValue);
						}
					}
				}
				}break;			
			case 29 : {
					// For a grid inside a scroll pane the property is the grid's own; for text
					// components "0" clears signal-on-lost-focus and any other value sets it.
					if (jc instanceof pvxScrollPane &&((pvxScrollPane)jc).getViewport().getView() instanceof PvxGrid){
						PvxGrid  tc = (PvxGrid ) ((pvxScrollPane)jc).getViewport().getView();
						tc.setPropVal(propName,writeValue,bNumeric);
					} else {
						if (jc instanceof PvxTextComponent){
							PvxTextComponent  tc = (PvxTextComponent) jc;
							if (writeValue.equals("0")){
								tc.setSignalOnLostFocus(false);
							}else{
								tc.setSignalOnLostFocus(true);
							}
						}
					}
				}break;
			case 30:{
				// Popup menu number: an existing right-mouse listener gets the new mnu_ctl; a
				// button or basic text component without one gets a listener added with that
				// number; other components are left alone.
				RightMouseListener rml = null;
				if (jc instanceof SwingButtonComponent) {
					SwingButtonComponent btn = (SwingButtonComponent) jc;
					rml = btn.getRightMouseListener();
				}else{
					if (jc instanceof SwingBasicTextComponet) {
						SwingBasicTextComponet txt = (SwingBasicTextComponet) jc;
						rml = txt.getRightMouseListener();
					}
				}
				int mnu = Integer.parseInt(writeValue);
				if (rml != null) {
					rml.mnu_ctl = mnu;
				}else{
					if (jc instanceof SwingButtonComponent) {
						SwingButtonComponent btn = (SwingButtonComponent) jc;
						btn.addRightMouseListener(mnu);
					}else{
						if (jc instanceof SwingBasicTextComponet) {
							SwingBasicTextComponet txt = (SwingBasicTextComponet) jc;
							txt.addRightMouseListener(mnu);
						}
					}
				}
				}break;
			case 31 : {
					// SignalOnly for button components: "0" clears it and any other value sets it.
					if (jc instanceof PvxButtonComponent){
						PvxButtonComponent btn= (PvxButtonComponent) jc;
						boolean sgnl;
						if (writeValue.equals("0")){
							sgnl=false;
						}else{
							sgnl=true;
						}
						btn.setSignalOnly(sgnl);
					}
					
				}break;
			case 32 : {
				// Sets several properties at once: the component's PropList names them and PropSep
				// splits the value, and each name and value pair is fed back through this same
				// method. Names ending in $ are set as strings with the $ removed, others as
				// numbers.
				PropertyListHelper plh=null;
				if (jc instanceof PvxComponent){
					plh = ((PvxComponent)jc).getPropertyListHelper();
				}
				if (plh != null) {
					String _PropList = plh.getPropList();
					String _PropSep = plh.getPropSep();
					StringTokenizer list = new StringTokenizer(_PropList,",");
					StringTokenizer values;
					values = new StringTokenizer(writeValue,new StringBuilder().append(_PropSep).toString());

					// if the prop list split on "," doesn't match the values, try splitting it on the propSep
					if (list.countTokens() != values.countTokens()) {
						// Example: with PropList "Left,Top", separator "|" and value "5|7", the
						// counts match and Left=5, Top=7 are set; with PropList "Left|Top" the
						// comma split gives one name against two values, so the list is split on
						// "|" instead.
						StringTokenizer tryAgain = new StringTokenizer(_PropList,_PropSep);
						if (tryAgain.countTokens() == values.countTokens()) {
							list = tryAgain;
						}
					}
						
					// tokenize again returning the separators, so empty values can be detected
					values = new StringTokenizer(writeValue,new StringBuilder().append(_PropSep).toString(),true);
					// With separators returned as tokens, a separator found where a value is
					// expected means an empty value, so "5||7" gives 5, "" and 7; after a real
					// value the following separator is read and thrown away. Extra names or values
					// are ignored.
					while (list.hasMoreTokens() && values.hasMoreTokens() ) {
						String pName = list.nextToken().toString();
						pName = pName.trim();
						String propValue = values.nextToken().toString();
						if (propValue.equals(new StringBuilder().append(_PropSep).toString())) {
							propValue = "";
						}else{
							if (values.hasMoreTokens()) {
								values.nextToken().toString(); // throw away the separator
							}
						}
						boolean num =true; // num is default
						if ( pName.endsWith("$")) {
							num=false;
							pName = pName.substring(0, pName.length()-1);
						}
						setComponentPropertyValue(pName, propValue,jc,num);
					}
				}
				
				}break;
			case 33: {
				// Replaces the PropList used by case 32; components without a helper ignore it.
				PropertyListHelper plh=null;
				if (jc instanceof PvxComponent){
					plh = ((PvxComponent)jc).getPropertyListHelper();
				}
				if (plh != null) {
					plh.setPropList(writeValue);
				}
				
				}break;
			case 34 : {
				// Replaces the separator used by case 32; components without a helper ignore it.
				PropertyListHelper plh=null;
				if (jc instanceof PvxComponent){
					plh = ((PvxComponent)jc).getPropertyListHelper();
				}
				if (plh != null) {
					plh.setPropSep(writeValue);
				}
				}break;
			default :	break;
			}
			// Each handled id ends here, with jc possibly being the scroll pane's view rather than
			// the pane itself, so the changed component is the one revalidated and repainted.
			jc.invalidate();
			jc.validate();
			jc.repaint();
		}else{   
			// property not handled, try all PvxComponents
			if (jc instanceof pvxScrollPane){
				jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
			}else{
				if (jc instanceof DefaultPvxComponent){
					propName = truePropName;
				}
			}
			((PvxComponent)jc).setPropVal(propName,writeValue,bNumeric);
		}
	}
	
	/*
	 * return the current pvxButton/pvxRadio/pvxToggle build from
	 * parameter ButtonGroup
	 */
	private JComponent getPvxButtonFromGroup(pvxButtonGroup pbg) {
		JComponent jc = null;
		// A current id above 0 picks the radio or toggle whose subId equals it; when none matches,
		// or the id is 0 or less, the group's first button is used.
		int curId = pbg.getCurId();
		Enumeration radios = pbg.getElements();
		if (curId>0) {// user values
			while(radios.hasMoreElements()){
				Object obj = radios.nextElement();
				if (obj instanceof pvxRadio  ) {
					if (((pvxRadio) obj).subId ==  curId) {
						jc = (JComponent) obj;
						break;
					}
				}else if (obj instanceof pvxToggle  ) {
					if (((pvxToggle) obj).subId ==  curId) {
						jc = (JComponent) obj;
						break;
					}						
				}
			}
			if (jc == null) {// use default
				jc = (JComponent) pbg.getElements().nextElement();
			}
		}else{// default value
			jc = (JComponent) radios.nextElement();
		}
		return jc;
	}

    /**
     * Wraps one property name so the "*" listing in getComponentPropertyValue can be sorted
     * without regard to case.
     */
    class PropString implements Comparable
    {

        public String val;

        public PropString(String initVal)
        {
            super();
            val = initVal;
        }

        public int compareTo(Object o)
        {
            // Compares with the other wrapper's text ignoring case, so "left" and "Left" sort as
            // equal.
            return val.compareToIgnoreCase(((PropString) o).toString());
        }

        public String toString()
        {
            return val;
        }
    };

    public String getComponentPropertyValue(String propName, Object component, boolean bNumeric)
    {
        String returnVal = "";
        // Keeps the caller's spelling for DefaultPvxComponent method calls, since propName is
        // upper-cased further down.
        String origProp = propName;
        Component jc;
        if (component instanceof pvxButtonGroup)
        {
            // For a group, ID returns the current subId at once; every other property is read from
            // the current button, and a "*" listing starts with ID.
            pvxButtonGroup pbg = (pvxButtonGroup) component;
            if (propName.equals("ID"))
            {
                return Integer.toString(pbg.getCurId());
            }
            jc = getPvxButtonFromGroup(pbg);
            if (propName.equals("*"))
            {
                returnVal += "ID,";
            }
        } else
        {
            jc = (Component) component;
        }
        // "*" lists every property the control knows, sorted ignoring case, each followed by a
        // comma. Scroll bars get a fixed list, buttons and DefaultPvxComponents only their
        // getProps, other controls the common list plus their own. Button components gain
        // SignalOnly and lose Auto; the empty entries this leaves are skipped by StringTokenizer.
        if (propName.equals("*"))
        {
            if (jc instanceof pvxScroll)
            {
                returnVal = returnVal + "Auto,Col,Cols,CtlName,Enabled,Height,hWnd,Key,Left,Line,Lines,Parent,Top,Value,Visible,Width,";
            } else if (!((jc instanceof lorrirex.pvxButton) || (jc instanceof calmefen.DefaultPvxComponent)))
            {
                returnVal = returnVal + commonProps;
            }
            if (jc instanceof pvxScrollPane)
            {
                jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
            }
            returnVal += ((PvxComponent) jc).getProps();
            if (jc instanceof beldavio.PvxButtonComponent)
            {
                returnVal += ",SignalOnly,";
                returnVal = returnVal.replaceAll("Auto,", ",");
            }
            // Example: "Top,left,Cols," is rebuilt as "Cols,left,Top,"; duplicate names are kept.
            StringTokenizer toke = new StringTokenizer(returnVal, ",");
            ArrayList proplist = new ArrayList(toke.countTokens());
            while (toke.hasMoreElements())
            {
                PropString compStr = new PropString(toke.nextToken());
                proplist.add(compStr);
            }
            Collections.sort(proplist);
            Iterator it = proplist.iterator();
            StringBuffer rBuf = new StringBuffer();
            while (it.hasNext())
            {
                rBuf.append(it.next());
                rBuf.append(",");
            }
            returnVal = rBuf.toString();
            return returnVal;
        }
        // Known names use the same numeric ids as setComponentPropertyValue, and each case below
        // turns the component's state into a string for the host.
        propName = propName.toUpperCase(mirilia.JavXUtil.local);
        Integer i = null;
        if (comnProps.containsKey(propName))
        {
            i = (Integer) comnProps.get(propName);
            switch (i.intValue())
            {
                // Background: a grid reports its cell colour; other views report "DEFAULT" when
                // the background equals the colour DEFAULT would set, and otherwise the colour
                // string from getStrColor.
                case 0:
                case 1:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof PvxGrid)
                    {
                        returnVal = getStrColor(((PvxGrid) jc).getXColour(true));
                        break;
                    }
                    Color bgdef;
                    if (jc instanceof javax.swing.AbstractButton)
                    {
                        bgdef = this.extendedScreenColours[15];
                    } else
                    {
                        bgdef = this.textCtrlColor;
                    }
                    if (bgdef.equals(jc.getBackground()))
                    {
                        returnVal = "DEFAULT";
                    } else
                    {
                        returnVal = getStrColor(jc.getBackground());
                    }
                    break;
                case 2:
                {
                    // Returns the column text stored by the setter or by control creation; only
                    // when none was stored is it recomputed from the x pixel by calculateCol.
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        beldavio.PvxComponent pvxComp = (beldavio.PvxComponent) jc;
                        returnVal = pvxComp.getOriginalCol();
                        if ((returnVal == null) || (returnVal.equals("")))
                        {
                            returnVal = calculateCol(jc);
                        }
                    } else
                    {
                        returnVal = calculateCol(jc);
                    }
                }
                break;
                case 3:
                {
                    // Width in columns: stored text first, otherwise calculateCols from the pixel
                    // width.
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        beldavio.PvxComponent pvxComp = (beldavio.PvxComponent) jc;
                        returnVal = pvxComp.getOriginalCols();
                        if ((returnVal == null) || (returnVal.equals("")))
                        {
                            returnVal = calculateCols(jc);
                        }
                    } else
                    {
                        returnVal = calculateCols(jc);
                    }
                }
                break;
                case 4:
                    // Type name: single, multi and password lines all report MULTI_LINE; radios
                    // and toggles RADIO_BUTTON; tables, trees and list boxes LIST_BOX; a
                    // DefaultPvxComponent the Java class name of what it wraps; any other kind
                    // leaves the result empty.
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if ((jc instanceof pvxSingleLine) | (jc instanceof pvxMultiLine) | (jc instanceof pvxPassLine))
                     {
                        returnVal = "MULTI_LINE";
                    } else if (jc instanceof pvxButton)
                    {
                        returnVal = "BUTTON";
                    } else if (jc instanceof pvxCheck)
                    {
                        returnVal = "CHECK_BOX";
                    } else if (jc instanceof pvxDropBox)
                    {
                        returnVal = "DROP_BOX";
                    } else if ((jc instanceof pvxRadio) | (jc instanceof pvxToggle))
                    {
                        returnVal = "RADIO_BUTTON";
                    } else if (jc instanceof pvxTriBtn)
                    {
                        returnVal = "TRISTATE_BOX";
                    } else if (jc instanceof PvxGrid)
                    {
                        returnVal = "GRID";
                    } else if (jc instanceof pvxTable || jc instanceof pvxTree || jc instanceof pvxListBox)
                    {
                        returnVal = "LIST_BOX";
                    } else if (jc instanceof DefaultPvxComponent)
                    {
                        Component c = (Component) ((DefaultPvxComponent) jc).getJavaComponent();
                        returnVal = c.getClass().getName();
                    }
                    break;
                case 5:
                    // 1 or 0 from isEnabled of the view inside a scroll pane, or of the control
                    // itself.
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc.isEnabled())
                    {
                        returnVal += 1;
                    } else
                    {
                        returnVal += 0;
                    }
                    break;
                case 6:
                    // Pixel height; for a drop box rows times line height, the inverse of the
                    // setter, so 4 rows at 16 pixels read back as 64.
                    if (jc instanceof pvxDropBox)
                    {
                        returnVal += ((pvxDropBox) jc).getMaximumRowCount()
                                * this.MainWin.highCanvas.getTextPlaneModel().getCharHeight();
                    } else
                    {
                        returnVal += jc.getHeight();
                    }
                    break;
                case 7:
                    // Returns the view's toString.
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    returnVal += jc;
                    break;
                case 8:
                    // Mnemonic character of a button, which is the character 0 when none is set,
                    // or the hot key stored in a basic text component.
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof javax.swing.AbstractButton)
                    {
                        returnVal += (char) ((AbstractButton) jc).getMnemonic();
                    } else if (jc instanceof SwingBasicTextComponet)
                    {
                        returnVal += ((SwingBasicTextComponet) jc).getHotKeyCh();
                    }
                    break;
                case 9:
                    // Left edge in pixels.
                    returnVal += jc.getX();
                    break;
                case 10:
                {
                    // Line position: stored text first, otherwise calculateLine from the y pixel.
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        beldavio.PvxComponent pvxComp = (beldavio.PvxComponent) jc;
                        returnVal = pvxComp.getOriginalLine();
                        if ((returnVal == null) || (returnVal.equals("")))
                        {
                            returnVal = calculateLine(jc);
                        }
                    } else
                    {
                        returnVal = calculateLine(jc);
                    }
                }
                break;
                case 11:
                {
                    // Height in lines: stored text first, otherwise calculateLines from the pixel
                    // height.
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        beldavio.PvxComponent pvxComp = (beldavio.PvxComponent) jc;
                        returnVal = pvxComp.getOriginalLines();
                        if ((returnVal == null) || (returnVal.equals("")))
                        {
                            returnVal = calculateLines(jc);
                        }
                    } else
                    {
                        returnVal = calculateLines(jc);
                    }
                }
                break;
                case 12:
                    // Returns the top frame's toString.
                    returnVal += this.MainWin.highCanvas.getTextPlaneView().getTopFrame();
                    break;
                case 13:
                case 14:
                    // A grid reports its text colour; for other views the result is the colour
                    // string of the foreground.
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof PvxGrid)
                    {
                        returnVal = getStrColor(((PvxGrid) jc).getXColour(false));
                        break;
                    }
                    Color fgdef;
                    if (jc instanceof javax.swing.AbstractButton)
                    {
                        fgdef = this.extendedScreenColours[15];
                    } else
                    {
                        fgdef = this.textCtrlColor;
                    }
                    if (fgdef.equals(jc.getBackground()))
                    {
                        returnVal = "DEFAULT";
                    } else
                    {
                        returnVal = getStrColor(jc.getBackground());
                    }
                    returnVal = getStrColor(jc.getForeground());
                    break;
                case 15:
                    returnVal += jc.getY();
                    break;
                case 16:
                    // Value: buttons reject it through synCan('X'); a single line returns its
                    // formatted text; a radio returns the subId of the selected group member, or
                    // "0" when none is selected; other kinds use getPropVal.
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof pvxButton)
                    {
                        pvxHost.synCan('X');
                    } else if (jc instanceof pvxSingleLine)
                    {
                        returnVal += ((pvxSingleLine) jc).getFmtText();
                    } else if (jc instanceof JTextComponent)
                    {
                        returnVal += ((JTextComponent) jc).getText();
                    } else if (jc instanceof javax.swing.JComboBox)
                    {
                        returnVal += ((javax.swing.JComboBox) jc).getSelectedItem();
                    } else if (jc instanceof javax.swing.JList)
                    {
                        returnVal += ((javax.swing.JList) jc).getSelectedValue();
                    } else if (jc instanceof lorrirex.pvxVarListBox)
                    {
                        returnVal += ((pvxVarListBox) jc).txtFld.getText();
                    } else if (jc instanceof pvxRadio)
                    {
                        pvxButtonGroup pbg = (pvxButtonGroup) component;
                        returnVal = "0";
                        Enumeration e = pbg.getElements();
                        while (e.hasMoreElements())
                        {
                            pvxRadio rdo = (pvxRadio) e.nextElement();
                            if (rdo.isSelected())
                            {
                                returnVal = Integer.toString(rdo.subId);
                                return returnVal;
                            }
                        }
                        break;
                    } else
                    {
                        returnVal += ((beldavio.PvxComponent) jc).getPropVal(propName, bNumeric);
                    }
                    break;
                case 17:
                    // 1 or 0 from isVisible.
                    if (jc.isVisible())
                    {
                        returnVal += 1;
                    } else
                    {
                        returnVal += 0;
                    }
                    break;
                case 18:
                    // Width in pixels.
                    returnVal += jc.getWidth();
                    break;
                case 19:
                    // 1 or 0 for a text component's auto flag; other controls reject the request
                    // through synCan('X').
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof beldavio.PvxTextComponent)
                    {
                        if (((PvxTextComponent) jc).getAuto())
                        {
                            returnVal += 1;
                        } else
                        {
                            returnVal += 0;
                        }
                    } else
                    {
                        pvxHost.synCan('X');
                    }
                    break;
                case 20:
                    // Block increment of a scroll bar, empty for other components.
                    if (jc instanceof pvxScroll)
                    {
                        pvxScroll pvs = (pvxScroll) jc;
                        returnVal += pvs.getBlockIncrement();
                    }
                    break;
                case 21:
                    // Selection as a 1-based row, so a list, table or drop box with nothing
                    // selected reads "0" (index -1 plus 1); trees report getPvxMaxSelectionRow as
                    // it comes.
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof beldavio.PvxComponent)
                    { // selected position, chosen by the component's major code
                        switch (((PvxComponent) jc).getMajor())
                        {
                            case 76: //List Box...
                                returnVal += (((pvxListBox) jc).getSelectedIndex() + 1);
                                break;
                            case 71:
                            case 126: //PvxTable
                                returnVal += (((pvxTable) jc).getSelectedRow() + 1);
                                break;
                            case 68: //DropBox
                                returnVal += (((pvxDropBox) jc).getSelectedIndex() + 1);
                                break;
                            case 101: //Tree - Max Selected Row
                                pvxTree ptree = (pvxTree) jc;
                                returnVal += ptree.getPvxMaxSelectionRow();
                                break;
                        }
                    }
                    break;
                case 22:
                    // 1 or 0 depending on whether the view currently has focus.
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc.hasFocus())
                    {
                        returnVal += 1;
                    } else
                    {
                        returnVal += 0;
                    }
                    break;
                case 23:
                    // Font as name, size and style: the name is cut at its first dot, the size is
                    // minus the canvas font size over the control's size times 100, and bold or
                    // italic adds a quoted B or I. Example: a bold 12-point Dialog font on a
                    // 12-point canvas reads Dialog,-100,"B".
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    Font jcFont = jc.getFont();
                    String jcFontName = jcFont.getFontName();
                    if (jcFontName.indexOf('.') > 0)
                    {
                        jcFontName = jcFontName.substring(0, jcFontName.indexOf('.'));
                    }
                    float size = (this.MainWin.highCanvas.getTextPlaneModel().getCurFont().getSize());
                    returnVal += jcFontName;
                    returnVal += ",";
                    returnVal += -(int) ((size / jcFont.getSize()) * 100);
                    if (!jcFont.isPlain())
                    {
                        returnVal += ",\"";
                        if (jcFont.isBold())
                        {
                            returnVal += 'B';
                        }
                        if (jcFont.isItalic())
                        {
                            returnVal += 'I';
                        }
                        returnVal += '\"';
                    }
                    break;
                case 24:
                    // Message text of the view, as set by case 24.
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        returnVal = ((PvxComponent) jc).getMessage();
                    }
                    break;
                case 25:
                    // Focus value of the view as a decimal string.
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        returnVal = "" + ((PvxComponent) jc).getFocusVal();
                    }
                    break;
                case 26:
                    // Caption with its mnemonic marked again: & goes before the first character
                    // matching the mnemonic code, searching the text as is and then upper-cased.
                    // Example: "Save" with mnemonic S reads "&Save", and a mnemonic set from
                    // "Sa&ve" is found only in "SAVE" at index 2, so it reads "Sa&ve".
                    if (jc instanceof javax.swing.AbstractButton)
                    {
                        AbstractButton btn = (AbstractButton) jc;
                        int hotKey = btn.getMnemonic();
                        returnVal += ((PvxComponent) jc).getPropVal(propName, bNumeric);
                        int indxHK = returnVal.indexOf(hotKey);
                        if (indxHK == -1)
                        {
                            indxHK = returnVal.toUpperCase(mirilia.JavXUtil.local).indexOf(hotKey);
                        }
                        if (indxHK != -1)
                        {
                            String nwText = "";
                            if (indxHK > 0)
                            {
                                nwText = returnVal.substring(0, indxHK);
                            }
                            nwText += "&";
                            nwText += returnVal.substring(indxHK);
                            returnVal = nwText;
                        }
                    } else
                    {
                        if (jc instanceof pvxScrollPane)
                        {
                            jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                        }
                        returnVal = ((PvxComponent) jc).getPropVal(propName, bNumeric);
                    }
                    break;

                case 27:
                    // End-of-message byte returned as one character.
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        returnVal += (char) ((beldavio.PvxComponent) jc).getEOM();
                    }
                    break;

                case 28:
                    // The tooltip is read from a scroll pane's view; for any other component the
                    // result stays empty.
                    if (jc instanceof JScrollPane)
                    {
                        Component cmp = ((JScrollPane) jc).getViewport().getView();
                        if (cmp instanceof JComponent)
                        {
                            String tp = ((JComponent) cmp).getToolTipText();
                            if (tp != null)
                            {
                                returnVal += ((JComponent) cmp).getToolTipText();
                            }
                        }
                    }
                    break;
                case 29:
                    // A grid inside a scroll pane answers from its own properties; text components
                    // report their signal-on-lost-focus flag as "1" or "0".
                    if ((jc instanceof pvxScrollPane) && (((pvxScrollPane) jc).getViewport().getView() instanceof PvxGrid))
                    {
                        PvxGrid grid = (PvxGrid) ((pvxScrollPane) jc).getViewport().getView();
                        returnVal = grid.getPropVal(propName, bNumeric);
                    } else if (jc instanceof PvxTextComponent)
                    {
                        if (((PvxTextComponent) jc).getSignalOnLostFocus())
                        {
                            returnVal = "1";
                        } else
                        {
                            returnVal = "0";
                        }
                    }
                    break;
                case 30:
                    // Popup menu number of the right-mouse listener, or "0" when the control has
                    // none.
                    RightMouseListener rml = null;
                    if (jc instanceof lorrirex.SwingButtonComponent)
                    {
                        rml = ((SwingButtonComponent) jc).getRightMouseListener();
                    } else if (jc instanceof lorrirex.SwingBasicTextComponet)
                    {
                        rml = ((SwingBasicTextComponet) jc).getRightMouseListener();
                    }
                    if (rml != null)
                    {
                        returnVal += rml.mnu_ctl;
                    } else
                    {
                        returnVal += "0";
                    }
                    break;
                case 31:
                    // "1" or "0" for a button component's SignalOnly flag; other controls give an
                    // empty string.
                    if (jc instanceof beldavio.PvxButtonComponent)
                    {
                        boolean sgnl = ((PvxButtonComponent) jc).getSignalOnly();
                        if (sgnl)
                        {
                            returnVal = "1";
                        } else
                        {
                            returnVal = "0";
                        }
                    }
                    break;
                case 32:

                    returnVal = get_PROPVALUES(jc);
                    break;
                case 33:

                    returnVal = get_PROPLIST(jc);
                    break;
                case 34:

                    returnVal = get_PROPSEP(jc);
                    break;
            }
        } else
        {
            // Unknown names go to getPropVal of the view; a DefaultPvxComponent gets the caller's
            // spelling back when JavXUtil.isMethodCall recognises the name.
            if (jc instanceof pvxScrollPane)
            {
                jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
            }
            if (jc instanceof calmefen.DefaultPvxComponent)
            {
                if (mirilia.JavXUtil.isMethodCall(propName))
                {
                    propName = origProp;
                }
            }
            returnVal = ((PvxComponent) jc).getPropVal(propName, bNumeric);
        }
        return returnVal;
    }
    
    private String calculateCol(Component jc) {
        // Pixels back to columns with at most one decimal: x = 100 at 8 pixels a character gives
        // "12.5". DecimalFormat rounds half-even beyond one decimal.
        float rtf=((float)jc.getX())/MainWin.highCanvas.getTextPlaneModel().getCharWidth();
        java.text.DecimalFormat whole=new java.text.DecimalFormat("#######0.#");
        String returnVal=whole.format(rtf);        
        return returnVal;
    }
        
    private String calculateCols(Component  jc) {
        // Width in pixels over character width, formatted like calculateCol: 84 pixels at 8 gives
        // "10.5".
        float rtfCols=((float)jc.getWidth())/MainWin.highCanvas.getTextPlaneModel().getCharWidth();
        java.text.DecimalFormat wholeCols=new java.text.DecimalFormat("#######0.#");
        String returnVal=wholeCols.format(rtfCols);        
        return returnVal;
    }
     
    private String calculateLine(Component jc) {
        // Top edge in pixels over character height: 40 at 16 gives "2.5".
        float retFlt=((float)jc.getY())/MainWin.highCanvas.getTextPlaneModel().getCharHeight();
        java.text.DecimalFormat wholeLine=new java.text.DecimalFormat("#######0.#");
        String  returnVal=wholeLine.format(retFlt);        
        return returnVal;
    }

    private String calculateLines(java.awt.Component jc){
        // Inverse of the setter's height case: drop boxes report their row count, text fields
        // their height over their own font's line height, and scroll panes lose their border
        // insets before dividing by line height, so an 82-pixel pane with 1-pixel insets at 16
        // pixels a line reads "5".
        float rtf4;
        if(jc instanceof pvxDropBox){
                rtf4 = ((pvxDropBox)jc).getMaximumRowCount();
        }else if(jc instanceof JTextField) {
                JTextField tf = (JTextField)jc;
                FontMetrics fm = tf.getFontMetrics(tf.getFont());
                rtf4 = (float)jc.getHeight()/fm.getHeight();
        } else {
                float jcheight = jc.getHeight();
                if(jc instanceof pvxScrollPane) {
                    Border b = ((pvxScrollPane)jc).getBorder();
                    if(b != null){
                        Insets tbi = b.getBorderInsets(jc);
                        jcheight -= (tbi.top + tbi.bottom);
                    }
                }
                rtf4 = jcheight /
                    (float)MainWin.highCanvas.getTextPlaneModel().getCharHeight();
        }

        DecimalFormat whole4 = new DecimalFormat("#######0.#");
        String returnVal = whole4.format(rtf4);

        return returnVal;
    }

    public void updateLookAndFeel(String lookAndFeel, boolean updatetree) {
        // With updatetree, every component already in the main window is given the new look's UI
        // delegates; without it only components created afterwards use the new look.
        this.setLookAndFeel(lookAndFeel);
        if(updatetree){
            SwingUtilities.updateComponentTreeUI(MainWin);
        }
     }

    public void setLookAndFeel(String m_LookAndFeel) {
          // macPlaf is cleared first and set again only by the "mac" and "custom " names.
          macPlaf = false;
          // Short names map to look-and-feel class names; any other string, such as a full class
          // name, is handed to UIManager as it is.
          if (m_LookAndFeel.equalsIgnoreCase("metal")) {
              m_LookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
          } else if (m_LookAndFeel.equalsIgnoreCase("windows")) {
              m_LookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
          } else if (m_LookAndFeel.equalsIgnoreCase("motif")) {
              m_LookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
          } else if (m_LookAndFeel.equalsIgnoreCase("nimbus")) {
              m_LookAndFeel = "javax.swing.plaf.nimbus.NimbusLookAndFeel";
              isNimbus = true;
          } else if (m_LookAndFeel.equalsIgnoreCase("os default")) {
              m_LookAndFeel = UIManager.getSystemLookAndFeelClassName();
          } else if (m_LookAndFeel.equalsIgnoreCase("mac")) {
              m_LookAndFeel = "com.apple.mrj.swing.MacLookAndFeel";
              macPlaf = true;
          } else if (m_LookAndFeel.equalsIgnoreCase("pvx4d")) {
              // "pvx4d" switches to the Windows look only on Windows and only if that look is not
              // already active, first saving the current look's lower-cased name in previousLook
              // unless previousLook already names a Windows look.
              if (!JavXUtil.isWindows) {
                  return; //if not windows this should kill it
              }
              String curLook = UIManager.getLookAndFeel().getName().toLowerCase();
              //if curLook is winPlaf we are done, but we will need to remember some other plaf to rollback to
              if(curLook.toLowerCase().indexOf("windows") != -1) {
                  return; //we are currently winPlaf so we are done
              }
              if(previousLook.toLowerCase().indexOf("windows") == -1) {
                  // The saved value is a display name such as "metal", which the short-name
                  // branches above can turn back into a class when "pvx3d" or "pvx2d" is
                  // requested.
                  previousLook = curLook;
              }
              m_LookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
          }else if(m_LookAndFeel.equalsIgnoreCase("pvx3d") ||
                  m_LookAndFeel.equalsIgnoreCase("pvx2d")) {
              // "pvx3d" and "pvx2d" go back to previousLook through a recursive call, so the
              // short-name mapping and colour set-up run for it.
              setLookAndFeel(previousLook);
              return;
         } else if (m_LookAndFeel.startsWith("custom ")) {
              // Any name beginning "custom " installs the same class as "mac".
              m_LookAndFeel = "com.apple.mrj.swing.MacLookAndFeel";
              macPlaf = true;
          }  
          try {
              // An empty name installs the system look. If installation throws, the exception is
              // swallowed and the previous look stays; only isNimbus is reset for the Nimbus
              // class.
              if (m_LookAndFeel.equals("")) {
                  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
              } else {
                  UIManager.setLookAndFeel(m_LookAndFeel);
              }
          } catch (Exception e) {
              if(m_LookAndFeel.equals("javax.swing.plaf.nimbus.NimbusLookAndFeel")){
                  isNimbus = false;
              }
          }
        // Button background comes from the new look's defaults unless 5D or 6D mode sets it;
        // extendedScreenColours[15] is what DEFAULT means for buttons in the property setter, and
        // the desktop background follows it.
        Object btnCol = UIManager.getDefaults().get("Button.background");

        textCtrlColor = Color.white;
        if(JavXUtil.is5D) {
            extendedScreenColours[15] = FIVE_D_BG_COLOR;
            textCtrlColor =  new Color(185,225,255); 
        }else if(JavXUtil.is6D) {
            extendedScreenColours[15] = SixDConstants.CRM_BACK_COLOR;
            textCtrlColor =  new Color(185,225,255);
            textCtrlColor = Color.white;
        }else if(btnCol != null && btnCol instanceof Color) {
            extendedScreenColours[15] = (Color)btnCol;
        } else {
            extendedScreenColours[15] = new JButton().getBackground();
        }
          
        // textCtrlColor ends as the background of a fresh JTextField under the newly installed
        // look, whichever branch ran above, so DEFAULT text backgrounds track the look.
        textCtrlColor =  new JTextField().getBackground();

        if(MainWin != null) {
            // The desktop only exists once a main window is set; before that only the colours are
            // updated.
            MainWin.desktop.setBackground(extendedScreenColours[15]);
        }
    }

    /**
     * Builds a button, check box, radio or toggle, or tristate box from one host record and puts
     * it on the high window's layered pane, or on the toolbar when its y is negative. The record
     * holds a two-byte control number, a byte passed to check and radio constructors, col, line,
     * cols and lines times 100 in bytes 3 to 10, a length-prefixed title at byte 11, then
     * length-prefixed message, options, tip, table connection and font, and an optional two-byte
     * popup menu number.
     */
    public void addCtrl(byte[] data, byte major) {
        PvxCanvas canvas = MainWin.highCanvas;
        TextPlaneModel canvasModel = canvas.getTextPlaneModel();
        TextPlaneView canvasView = canvas.getTextPlaneView();
        char hotKey = '~';
        int lenData = data.length;
        int ctlValue = JavXUtil.byteToInt(data[0], data[1]);
        // Unsigned title length; the title text starts two bytes later, at byte 13.
        int titLen = JavXUtil.byteTo_UInt(data[11], data[12]);
        StringBuffer title = new StringBuffer();
        StringBuffer icon = new StringBuffer();
        StringBuffer icon2 = new StringBuffer();
        StringBuffer icon3 = new StringBuffer();
        int i;
        boolean imgOnLeft = false;
        boolean imgbtn = false;
        int indx = 11;
        // The title may carry images in braces: "{a|b|c}" names three state images, and & plus a
        // character right after the brace sets the hot key. After the braces, "&x" makes x the hot
        // key and keeps x in the caption, while "&&" yields a literal &, so "A&&B" shows "A&B". A
        // title starting with { puts the image on the left.
        if (titLen != 0) {
            if (((char) data[0 + indx + 2]) == '{') {
                imgOnLeft = true;
            }
            for (i = 0; i < titLen; i++) {
                if ((char) data[i + indx + 2] == '{') {
                    imgbtn = true;
                    i++;
                    if ((char) data[i + indx + 2] == '&') {
                        i++;
                        hotKey = (char) data[i + indx + 2];
                        i++;
                    }
                    while (i != titLen && data[i + indx + 2] != '}') {
                        if ((char) data[i + indx + 2] == '|') {
                            i++;
                            while (i != titLen && ((char) data[i + indx + 2]) != '}') {
                                if ((char) data[i + indx + 2] == '|') {
                                    i++;
                                    while (i != titLen && ((char) data[i + indx + 2]) != '}') {
                                        icon3.append((char) data[i + indx + 2]);
                                        i++;
                                    }
                                } else {
                                    icon2.append((char) data[i + indx + 2]);
                                    i++;
                                }
                            }
                        } else {
                            icon.append((char) data[i + indx + 2]);
                            i++;
                        }
                    }
                    if (i != titLen) {
                        i++;//get past the }
                    }
                }
                if ((char) data[i + indx + 2] == '&') {
                    i++;
                    //Make sure we don't have a && which is & 
                    if (((char) data[i + indx + 2]) !='&') {
                        hotKey = (char) data[i + indx + 2];
                    }
                }
                if (i < titLen) {
                    title.append((char) data[i + indx + 2]);
                }
            }
            // Adds the two length bytes so that indx moves past the whole title to the message
            // field.
            titLen += 2;
        } else {
            // An empty title still has its two length bytes to skip.
            titLen = 2;
        }
        indx += titLen;
        // Each string field is two length bytes followed by its text, so indx advances by the text
        // length plus 2.
        String message = JavXUtil.getStrExprs(data, indx);
        indx += message.length() + 2;
        // optLen is read before getOpt and getExtendedOpt parse the same field, so indx can skip
        // it afterwards.
        int optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        int options = JavXUtil.getOpt(data, true, indx);
        long extendedOptions = JavXUtil.getExtendedOpt(data, true, indx);
        indx += optLen + 2;
        String tip = JavXUtil.getStrExprs(data, indx);
        indx += tip.length() + 2;
        ImageIcon[] icons = new ImageIcon[4];
        icons[0] = null;
        icons[1] = null;
        icons[2] = null;
        icons[3] = null;
        // With option bit 0x80000 the first image is a strip of four equal frames; each quarter is
        // scaled into an 18 by 6 image, so a 72-pixel-wide strip yields four 18-pixel frames as
        // icons 0 to 3.
        if ((options & 0x80000) !=0) {
            Image masterIm = uniGetImage(icon.toString().trim(), false, canvasView.getImplComponent());
            int mastrWid = masterIm.getWidth(canvasView.getImplComponent());
            int btnWid = mastrWid / 4;
            int btnHite = masterIm.getHeight(canvasView.getImplComponent());
            int btnBmpWid = 18;
            int btnBmpHite = 6;
            int srcX = 0;
            int srcA = 0;
            int srcB = 0;
            Graphics2D bmpG2D = null;
            Image btnBMP;
            for (int srcCtr = 0; srcCtr < 4; srcCtr++) {
                srcX = srcCtr * btnWid;
                srcA = (srcCtr * btnWid) + btnWid;
                btnBMP = canvasView.getImplComponent().createImage(btnBmpWid, btnBmpHite);
                bmpG2D = (Graphics2D) btnBMP.getGraphics();
                bmpG2D.drawImage(masterIm,
                        0, 0, btnBmpWid, btnBmpHite /* dest */,
                        srcX, 0, srcA, btnHite /* src */, null);
                bmpG2D.dispose();
                icons[srcCtr] = new ImageIcon(btnBMP);
            }
            if (bmpG2D != null) {
                bmpG2D.dispose();
            }
        } else {
            if (!icon.toString().equals("")) {
                Image imn;
                // Option bit 0x20000 scales a single image into 18 by 6 pixels; otherwise the
                // image keeps its own size. The second and third images are always used at their
                // own size.
                if ((options & 0x20000) !=0) {
                    Image masterIm = uniGetImage(icon.toString().trim(), false, canvasView.getImplComponent());
                    imn = canvasView.getImplComponent().createImage(18, 6);
                    Graphics2D bmpG2D = (Graphics2D) imn.getGraphics();
                    bmpG2D.drawImage(masterIm,
                            0, 0, 18, 6 /* dest */,
                            0, 0, masterIm.getWidth(canvasView.getImplComponent()),                             masterIm.getHeight(canvasView.getImplComponent()) /* src */, null);

                    if (bmpG2D != null) {
                        bmpG2D.dispose();
                    }
                } else {
                    imn = uniGetImage(icon.toString().trim(), false, canvasView.getImplComponent());
                }
                if (imn != null) {
                    icons[0] = new ImageIcon(imn);
                }
            }
            if (!icon2.toString().equals("")) {
                Image imn = uniGetImage(icon2.toString().trim(), false, canvasView.getImplComponent());
                if (imn != null) {
                    icons[1] = new ImageIcon(imn);
                }
            }
            if (!icon3.toString().equals("")) {
                Image imn = uniGetImage(icon3.toString().trim(), false, canvasView.getImplComponent());
                if (imn != null) {
                    icons[2] = new ImageIcon(imn);
                }
            }
            // Bit 0x10 puts the image to the right of the text; only without it does 0x20000000
            // put the image on the left; with neither, the leading-brace rule from the title
            // decides.
            if ((options & 0x10) != 0) {
                imgOnLeft = false;
            } else if ((options & 0x20000000) != 0) {
                imgOnLeft = true;
            }
        }
        // Table connection string, passed to check boxes and tristate boxes.
        String tblCon = JavXUtil.getStrExprs(data, indx);
        indx += tblCon.length() + 2;
        int fntLen;
        // The font field and the popup menu number are optional: with too few bytes left the font
        // length is taken as 0 and the menu number as 0.
        if (indx < (data.length - 2)) {
            fntLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        } else {
            fntLen = 0;
        }
        // getFntOpt gets the window's default font size as its base; an empty result falls back to
        // the window's default font.
        String fntStr = getFntOpt(data, null, indx, Font.decode(canvasModel.getWinDefPvxFont().fntSpecs).getSize());
        indx += fntLen + 2;
        Font newFont;
        if (fntStr == null || fntStr.equals("")) {
            newFont = Font.decode(canvasModel.getWinDefPvxFont().fntSpecs);
        } else {
            newFont = Font.decode(fntStr);
        }
        int mnu_ctl;
        if (indx <= data.length - 2) {
            mnu_ctl = JavXUtil.byteToInt(data[indx],
                    data[indx + 1]);
        } else {
            mnu_ctl = 0;
        }
        String cntrlName;
        // Extended option bit 0x80000000, or one of the majors 98, 114, 99 and 116 that
        // getNameForMajor labels global, puts the control in globalCtrls instead of the high
        // window's table.
        boolean isGlobal = (extendedOptions & 0x80000000L) != 0;
        Hashtable ActiveCtls;
        if (isGlobal || (major == 98) || (major == 114) ||
                    (major == 99) || (major == 116)) {
                ActiveCtls = globalCtrls;
        }else {
            ActiveCtls = getHighActiveCtrls();
        }
        // Tips longer than 50 characters are wrapped in a 250-pixel HTML table, so Swing breaks
        // them over several lines.
        if(tip.length() > 50){
            tip = "<html><table width=\"250\"><tr><td>"+ tip + "</td></tr></table></html>";
        }
        
        // A control number already in use is refused through synCan(65) with a message, except for
        // the radio majors 82 and 114, whose existing entry may be the group the new button joins.
        if (ActiveCtls.containsKey("Ctl" + Integer.toString(ctlValue)) &&
                (major != 114) && major != 82 ) {
                cntrlName = getNameForMajor(major);
                pvxHost.synCan(65, "Failed to create "+ cntrlName +
                        ": " + ctlValue+ " cause: all ready exists");
        } else {
            // Geometry arrives in hundredths: 250 means 2.5 columns. Pixels add the canvas's
            // minimum column and line offsets, so col 2.5 at 8 pixels a character with a minimum
            // column of 1 gives x = 20 + 8 = 28.
            float origCols = JavXUtil.byteToFloat(data[7], data[8])/100.0f;
            float origLines = JavXUtil.byteToFloat(data[9], data[10])/100.0f;
            int width = (int) (origCols * canvasModel.getCharWidth());
            int height = (int) (origLines * canvasModel.getCharHeight());
            float origCol = JavXUtil.byteToFloat(data[3], data[4])/100.0f;
            float origLine = JavXUtil.byteToFloat(data[5], data[6])/100.0f;
            int x = (int) (origCol * canvasModel.getCharWidth()) +
                    (canvasModel.getMinColumnIx() * canvasModel.getCharWidth());
            int y = (int) (origLine * canvasModel.getCharHeight()) +
                    (canvasModel.getMinLineIx() * canvasModel.getCharHeight());

            // In a dialog with its own menu bar controls move down by DEFAULT_MENUBAR_H; negative
            // y is left unchanged so toolbar controls stay on the toolbar.
            if(MainWin.highWindow.isDialWMnu()){
                if(y > -1){
                    y += JavXUtil.DEFAULT_MENUBAR_H;
                }
            }

            // Marks the canvas as holding controls, may show the progress glass pane, and returns
            // the layered pane the control is added to.
            JLayeredPane lp = showProgressIndicator(canvasModel, canvasView, isGlobal);
            AbstractButton pvxComp = null;
            String pvxCompCtl = "";
            pvxButton drpButton = null;
            switch (major) {
                case 66:
                // Buttons are sized through setBoundsOfButton, which handles negative heights.
                // Option bit 0x40000000 also builds a small second button showing the "!Down"
                // image, numbered with the popup menu number and placed inside the main button
                // further down.
                case 98: {
                    pvxButton b = new pvxButton(ctlValue,
                            title.toString(), icons, options, tip, newFont, message, hotKey,
                            major, MainWin, imgOnLeft, mnu_ctl);
                    pvxComp = b;
                    pvxCompCtl = "Ctl"+ ctlValue;
                    if (!icon.toString().equals("")) {
                        b.setIconName(icon.toString().trim());
                    }
                    setBoundsOfButton(b, x, y, width, height);
                    if ((options & 0x40000000) != 0) {
                        Image imn = uniGetImage("!Down", false, b);
                        icons[0] = new ImageIcon(imn);
                        icons[1] = null;
                        icons[2] = null;
                        drpButton = new pvxButton(mnu_ctl, "", icons, options, tip, newFont,
                                message, hotKey, major, MainWin, imgOnLeft, mnu_ctl);
                    }
                break;
            }
            case 67:
            case 99: {
                    // A check box that has only a checked image gets a blank "!mnd_no_icon" image
                    // for the unchecked state.
                    if (icons[0] == null && icons[1] != null) { //no unchecked but checked
                        Image imn = uniGetImage("!mnd_no_icon", false,canvasView.getImplComponent());
                        if (imn != null) {
                            icons[0] = new ImageIcon(imn);
                        }
                    }
                    // The cols field is passed again as a whole number by integer division, so
                    // 1050 becomes 10.
                    pvxCheck c = new pvxCheck(ctlValue,
                            title.toString(), icons, options, tip, tblCon, newFont, data[2], message,
                            hotKey, major, MainWin, JavXUtil.byteToInt(data[7], data[8])/100,
                            canvasModel.getCurBGCol() , mnu_ctl, imgOnLeft);
                    pvxComp = c;
                    pvxCompCtl = "Ctl"+ ctlValue;
                    if (!icon.toString().equals("")) {
                        c.setIconName(icon.toString().trim());
                    }
                break;
            }
            case 82:
            case 114: {
                    // Radios and toggles share one pvxButtonGroup stored under "Ctl<n>", and each
                    // member is stored under "Ctl<n>:<subId>". A title with braces makes a toggle,
                    // otherwise a radio. A subId already in use, or an existing entry that is not
                    // a group, is refused through synCan(65) and nothing is added.
                    if (imgbtn) {
                        pvxToggle r = new pvxToggle(ctlValue,
                                    title.toString(), icons, options, tip, newFont,
                                    data[2], message, hotKey, major,
                                    MainWin, mnu_ctl);
                        pvxComp = r;
                        if (!icon.toString().equals("")) {
                            r.setIconName(icon.toString().trim());
                        }
                        if (ActiveCtls.containsKey("Ctl" + Integer.toString(r.ctlValue))) {
                            try {
                                pvxButtonGroup bg = (pvxButtonGroup) ActiveCtls.get("Ctl" + Integer.toString(r.ctlValue));
                                if (!ActiveCtls.containsKey("Ctl" +
                                        Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId))) {
                                    bg.add(r);
                                    pvxCompCtl = "Ctl" + Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId);
                                } else {
                                    pvxHost.synCan(65);
                                    return;
                                }
                            } catch (ClassCastException cce) {
                                pvxHost.synCan(65);
                                return;
                            }
                        }else {
                            pvxButtonGroup bg = new pvxButtonGroup();
                            bg.add(r);
                            ActiveCtls.put("Ctl" + Integer.toString(r.ctlValue), bg);
                            pvxCompCtl = "Ctl" + Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId);
                        }
                    } else {
                        pvxRadio r = new pvxRadio(ctlValue, title.toString(), icons, options, tip, newFont,
                                    data[2], message, hotKey, major, MainWin,
                                     canvasModel.getCurBGCol(),
                                    mnu_ctl, imgOnLeft);
                        pvxComp = r;
                        if (!icon.toString().equals("")) {
                            r.setIconName(icon.toString().trim());
                        }

                        if (ActiveCtls.containsKey("Ctl" + Integer.toString(r.ctlValue))) {
                            try {
                                pvxButtonGroup bg = (pvxButtonGroup) ActiveCtls.get("Ctl" + Integer.toString(r.ctlValue));
                                if (!ActiveCtls.containsKey("Ctl" +
                                        Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId))) {

                                    bg.add(r);
                                    pvxCompCtl = "Ctl" + Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId);
                                } else {
                                    pvxHost.synCan(65);
                                    return;
                                }
                            } catch (ClassCastException cce) {
                                pvxHost.synCan(65);
                                return;
                            }
                        }else {
                            pvxButtonGroup bg = new pvxButtonGroup();
                            bg.add(r);
                            ActiveCtls.put("Ctl" + Integer.toString(r.ctlValue), bg);
                            pvxCompCtl = "Ctl" + Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId);
                        }
                    }
                  break;
                }
                case 84:
                case 116: {
                        pvxTriBtn t = new pvxTriBtn(ctlValue,
                                 title.toString(), icons, options, tip, newFont, message, hotKey,
                                 major, MainWin, mnu_ctl, tblCon, imgOnLeft);
                        pvxComp = t;
                        pvxCompCtl = "Ctl"+ ctlValue;
                        if (!icon.toString().equals("")) {
                            t.setIconName(icon.toString().trim());
                        }
                      break;
                    }
            }
            // The control gets a property list helper, which cases 32 to 34 of the property
            // methods read.
            PvxButtonComponent pbc = (PvxButtonComponent)pvxComp;
            pbc.setPropertyListHelper(new DefaultPropertyListHelper(pbc));
              
            // For radios and toggles this stores the member under its ":subId" key beside the
            // group kept under the plain key.
            ActiveCtls.put(pvxCompCtl, pvxComp);
            
            // Controls with y at or above 0 join the modal layer; only pvxButton skips setBounds
            // here because setBoundsOfButton has placed it. Option 0x1000000 makes a button the
            // root pane's default button, which Enter activates.
            if (y >= 0) {
                if(pvxComp instanceof pvxButton){
                    lp.add((AbstractButton)pvxComp, JLayeredPane.MODAL_LAYER);
                    if((options & 0x1000000) != 0){
                        lp.getRootPane().setDefaultButton((pvxButton)pvxComp);
                    }
                }else {
                     pvxComp.setBounds(x, y, width, height);
                     lp.add(pvxComp, JLayeredPane.MODAL_LAYER);
                }
                // The canvas view's mouse handler is added to the control as well as to the
                // canvas.
                pvxComp.addMouseListener(canvasView.getMouseEventHandler());
            } else {
                // A negative y puts the control on the toolbar at its x, one pixel lower than
                // TOOLBAR_H.
                MainWin.toolBar.add(pvxComp);
                pvxComp.setBounds(x, 0, width, JavXUtil.TOOLBAR_H-1);
           }

            if(pvxComp instanceof PvxComponent) {
                // Stores the requested col, cols, line and lines as text for the property getters.
                initializeOriginalSizes(origCols, origLines, origCol, origLine, (PvxComponent)pvxComp);
            }

            if(drpButton != null) {
                // The drop-down button, two character widths wide, sits at the right end inside
                // the main button; the null layout lets its bounds stand. With width 80 and
                // 8-pixel characters it spans x 64 to 80.
                pvxComp.setLayout(null);
                int drpW = 2*canvasModel.getCharWidth();
                drpButton.setBounds(width-drpW, 0, drpW, pvxComp.getHeight());
                pvxComp.add(drpButton);
            }

            // Traversal keys are turned off so Tab and Shift-Tab reach the control as key events.
            setFocusTraversalKeysEnabled(pvxComp);

            // Unless a window is on top, focus is asked back for the top frame's focus owner, or
            // for the canvas when there is none, after the control is added.
            if(WINDOW_ON_TOP == null && canvasView.getTopFrame() != null) {
                Component ownr = canvasView.getTopFrame().getFocusOwner();
                if(ownr == null) {
                    JavXUtil.doRequestFocus(canvasView.getImplComponent());
                }else {
                    JavXUtil.doRequestFocus(ownr);
                }
            }
        }
    }

	/**
	 * Stores the floats as text, so a whole column 3 reads back as "3.0" and 2.5 as "2.5" rather
	 * than a value rebuilt from rounded pixels.
	 */
	private void initializeOriginalSizes(float origCols, float origLines, float origCol, float origLine, PvxComponent pvxComp)
	{
		PvxComponent xCp = pvxComp;
		xCp.setOriginalCol(Float.toString(origCol));
		xCp.setOriginalCols(Float.toString(origCols));
		xCp.setOriginalLine(Float.toString(origLine));
		xCp.setOriginalLines(Float.toString(origLines));
	}


	/**
	 * Names used in "already exists" messages; majors not listed give an empty string.
	 */
	private String getNameForMajor(byte major)
	{
		String cntrlName;

		switch (major)
		{
		case 66:
			cntrlName = "BUTTON";
			break;
		case 82:
			cntrlName = "RADIO_BUTTON";
			break;
		case 67:
			cntrlName = "CHECK_BOX";
			break;
		case 84:
			cntrlName = "TRISTATE_BUTTON";
			break;
		case 68:
			cntrlName = "DROP_BOX";
			break;
		case (byte) 'd':
			cntrlName = "global DROP_BOX";
			break;
		case 76:
			cntrlName = "global LIST_BOX";
			break;
		case (byte) 'l':
			cntrlName = "LIST_BOX";
			break;
		case 77:
			cntrlName = "MULTI_LINE";
			break;
		case 71:
			cntrlName = "GRID";
			break;

			// global
		case 98:
			cntrlName = "global BUTTON";
			break;
		case 114:
			cntrlName = "global RADIO_BUTTON";
			break;
		case 99:
			cntrlName = "global CHECK_BOX";
			break;
		case 116:
			cntrlName = "global TRISTATE_BUTTON";
			break;
		default:
			cntrlName = "";
			break;
		}
		return cntrlName;
	}


	/**
	 * Called back by the canvas view registered in showProgressIndicator; dropping the panel makes
	 * the next call build a fresh one.
	 */
	@Override
	public void updateMNEM_W(MNEM_WSubject subject)
	{
		inProgPanel = null;		
	}

	/**
	 * Runs before each control is added: it flags the canvas as holding controls and returns the
	 * high window's container. When speedVisible and SHOW_PROGRESS_PANEL are both set, it puts an
	 * InfiniteProgressPanel on the glass pane of the enclosing JFrame or, failing that,
	 * JInternalFrame, sizes it to that frame, starts it and registers it and this manager with the
	 * view; with SHOW_PROGRESS_PANEL off the layered pane is hidden instead.
	 */
	public JLayeredPane showProgressIndicator(TextPlaneModel canvasModel, TextPlaneView canvasView, boolean isGlobal)
	{
		JLayeredPane lp = (JLayeredPane) getCurrentComponentContainer();
		canvasModel.setCtrlAdded(true);
		
		if (speedVisible)
		{
		    if(SHOW_PROGRESS_PANEL)
            {
		        Component tpComponent = null;
		        // A panel that exists and is still visible is reused, so a burst of additions
		        // shares one panel.
		        if (inProgPanel == null || !inProgPanel.isVisible())
		        {
                    JFrame tpFrame = getTopFrame(canvasView.getImplComponent());
                    if (tpFrame == null)
                    { 
                        JInternalFrame tpInternalFrame = getTopInternalFrame(canvasView.getImplComponent());
                        if (tpInternalFrame == null)
                        {
                	        // With neither kind of frame around the canvas no panel is made and
                	        // the pane is returned as it is.
                	        return lp;
                        }
                        tpComponent = tpInternalFrame;
                        inProgPanel = new InfiniteProgressPanel(pvxHost, tpInternalFrame);
                        tpInternalFrame.setGlassPane(inProgPanel);
                    }
                    else
                    {
                        inProgPanel = new InfiniteProgressPanel(pvxHost, tpFrame);
                        tpFrame.setGlassPane(inProgPanel);
                        tpComponent = tpFrame;
                    }

		            if (inProgPanel != null)
		            {
		                if (canvasView instanceof MNEM_WSubject)
		                {
		                    ((MNEM_WSubject) canvasView).addMNEM_WObserver(inProgPanel);
		                    ((MNEM_WSubject) canvasView).addMNEM_WObserver(this);
		                }
		                inProgPanel.setSize(tpComponent.getWidth(), tpComponent.getHeight());
		                inProgPanel.start();
		            }
		        }
		        // Controls placed in globalCtrls are reported to the panel.
		        if (isGlobal)
		        {
		            inProgPanel.setHasGlobals(true);
		        }
            }
            else if (lp.isVisible())
            {
                lp.setVisible(false);
            }
		}
		return lp;
	}

	/*
	 * data: 2 bytes control value, 2 bytes col (col*100), 2 bytes line (line*100), 2 bytes cols (cols*100),
	 * 2 bytes lines (lines*100), 1 byte hot key, 2 bytes maximum control size, followed by the
	 * control specific strings, font and option fields and 2 bytes for the control popup menu index.
	 * 
	 * @param data
	 */
	@Override
	public void addTextCtrl(byte data[], byte major)
	{
		String message;
		String fntStr;
		String format;
		String tip, tblCon, nll;
		int options = 0;
		long extendedOptions = 0;
		int lenData = data.length;
		int indx, optLen, fntLen;
		int ctlValue = (JavXUtil.byteToInt(data[0], data[1]));
		// Byte 10 is the hot key character; 0 means none and gives a null keystroke.
		KeyStroke hotKey = getHotKey((char) data[10]);

		// Maximum text length in bytes 11 and 12; for grids byte 11 is the separator instead.
		int maxLen = (JavXUtil.byteToInt(data[11], data[12]));
		int sep;
		int mnu_ctl;
		PvxCanvas canvas = MainWin.highWindow.getCanvas();
		TextPlaneModel canvasModel = canvas.getTextPlaneModel();

		// Grids use a shorter layout: separator at byte 11, message from byte 12, then font,
		// options, format and tip, with no null-value or table-connection strings.
		if (major == 71)
		{
			sep = JavXUtil.byteToInt((byte) 0x00, data[11]);
			indx = 12;
			message = JavXUtil.getStrExprs(data, indx);
			indx += message.length() + 2;
			fntLen = JavXUtil.byteToInt(data[indx], data[indx + 1]);
			fntStr = getFntOpt(data, null, indx, ((Font.decode(MainWin.highCanvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs))).getSize());
			indx += fntLen + 2;
			optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
			options = JavXUtil.getOpt(data, false, indx);
			extendedOptions = JavXUtil.getExtendedOpt(data, false, indx);
			indx += optLen + 2;
			format = JavXUtil.getStrExprs(data, indx);
			indx += format.length() + 2;
			tip = JavXUtil.getStrExprs(data, indx);
			indx += tip.length() + 2;
			nll = new String();
			tblCon = new String();
		}
		else
		{
			// Other text controls: message from byte 13, then font, options, format, null-value
			// text, tip and table connection, then a one-byte separator.
			indx = 13;
			message = JavXUtil.getStrExprs(data, indx);
			indx += message.length() + 2;
			fntLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
			fntStr = getFntOpt(data, null, indx, ((Font.decode(MainWin.highCanvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs))).getSize());
			indx += fntLen + 2;
			optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
			options = JavXUtil.getOpt(data, false, indx);
			extendedOptions = JavXUtil.getExtendedOpt(data, true, indx);
			indx += optLen + 2;
			format = JavXUtil.getStrExprs(data, indx);
			indx += format.length() + 2;
			nll = JavXUtil.getStrExprs(data, indx);
			indx += nll.length() + 2;
			tip = JavXUtil.getStrExprs(data, indx);
			indx += tip.length() + 2;
			tblCon = JavXUtil.getStrExprs(data, indx);
			indx += tblCon.length() + 2;
			sep = JavXUtil.byteToInt((byte) 0x00, data[indx]);
			indx++;
		}
		Font fnt, newFont;

		{
			// An empty font field falls back to the window's default font.
			if (fntStr == null || fntStr.equals(""))
				fnt = null;
			else
				fnt = Font.decode(fntStr);

			if (fnt == null)
			{
				newFont = Font.decode(canvas.getTextPlaneModel().getWinDefPvxFont().fntSpecs);
			}
			else
			{
				newFont = fnt;
			}
		}
		// baseFnt keeps the chosen size but uses the canvas font family; heights of drop boxes and
		// single-line fields are measured from it, not from the control's own font.
		Font baseFnt = new Font(canvasModel.getFS(), Font.PLAIN, newFont.getSize());
		// The two bytes after the separator are the popup menu number.
		mnu_ctl = (JavXUtil.byteToInt(data[indx], data[indx + 1]));

		Hashtable ActiveCtls = null;

		boolean isGlobal = (extendedOptions & 0x80000000L) != 0;
		if (isGlobal)
		{
			ActiveCtls = globalCtrls;
		}
		else
		{
			ActiveCtls = getHighActiveCtrls();
		}
		// A control number already present goes to the branch at the end and is refused through
		// synCan(65).
		if (!ActiveCtls.containsKey("Ctl" + Integer.toString(ctlValue)))
		{
			Object o = null;
			// Geometry here is in bytes 2 to 9, col, line, cols and lines times 100, one byte
			// earlier than in addCtrl.
			float origCol = JavXUtil.byteToFloat(data[2], data[3]) / 100;
			float origLine = JavXUtil.byteToFloat(data[4], data[5]) / 100;
			int x = (int) (origCol * (canvasModel.getCharWidth())) + ((canvasModel.getMinColumnIx()) * (canvasModel.getCharWidth()));
			int y = (int) (origLine * (canvasModel.getCharHeight())) + ((canvasModel.getMinLineIx()) * (canvasModel.getCharHeight()));
			float origCols = JavXUtil.byteToFloat(data[6], data[7]) / 100;
			float origLines = JavXUtil.byteToFloat(data[8], data[9]) / 100;
			int width = (int) (origCols * (canvasModel.getCharWidth()));
			int height = (int) (origLines * (canvasModel.getCharHeight()));

			// In a dialog with its own menu bar y moves down by the bar height.
			if (MainWin.highWindow.isDialWMnu())
				y += JavXUtil.DEFAULT_MENUBAR_H;

			format = format.trim();
			int lenFormat = format.length();
			JLayeredPane lp = showProgressIndicator(canvasModel, canvas.getTextPlaneView(), isGlobal);

			switch (major)
			{
			// Drop boxes: the lines field, in whole hundredths divided by 100, is the row count.
			// Height is one baseFnt line plus param_fm percent, and a y above 0 moves up by half
			// that percentage of the new height, down one pixel, never below 0. Example: 16-pixel
			// line, param_fm 40: height 22, y 48 becomes 48 - 4 + 1 = 45.
			case 68:
			case 100:

				int numRows = JavXUtil.byteToInt(data[8], data[9]) / 100;
				pvxDropBox db = new pvxDropBox(ctlValue, numRows,message, newFont, options,
				tip, tblCon, hotKey, major, MainWin, mnu_ctl);				
				o = db;

				ActiveCtls.put("Ctl" + Integer.toString(db.ctlValue), db);

				int hitedb;
				if (newFont != null)
				{
					FontMetrics fm = canvas.getTextPlaneView().getImplComponent().getFontMetrics(baseFnt);
					hitedb = fm.getHeight();
				}
				else
				{
					hitedb = canvasModel.getCharHeight();
				}
				
				hitedb = hitedb + (int) (hitedb * (JavXUtil.param_fm / 100f));
				if (y > 0)
				{
					y = y - (int) (hitedb * (JavXUtil.param_fm / 2f) / 100f);
					y++;
					y = Math.max(0, y);
				}

				// A negative y puts the box on the toolbar at one character height.
				if (y >= 0)
				{
					db.setBounds(x, y, width, hitedb);
					lp.add(db, JLayeredPane.MODAL_LAYER);
				}
				else
				{
					MainWin.toolBar.add(db);
					db.setBounds(x, 0, width, canvasModel.getCharHeight());
					db.setVisible(true);

				}
				setFocusTraversalKeysEnabled(db);
				break;
			case 71:

				// Grids always get a leading "[ ]l4" column spec joined to any given format and
				// passed through prepFormat; the row count given is the pixel height over line
				// height.
				if (lenFormat > 0)
				{
					format = "[ ]l4," + format;
					format = PvxGrid.prepFormat(format);
				}
				else
					format = "[ ]l4";
				o = new PvxGrid(ctlValue, height / canvasModel.getCharHeight(), message, newFont, options, tip, hotKey, (byte) 71, format, sep, MainWin, mnu_ctl);

				addTextCtrl(ctlValue, (PvxComponent) o, x, y, width, height, ActiveCtls, lp, canvas);
				break;

			case 76:

				// Option 0x10000 with no format builds a one-column format as wide in characters
				// as the space left beside the scroll bar: (200 - 16) / 8 = 23 gives "[]l23".
				if (((options & 0x10000) != 0) && (format.equals("")))
				{
					UIDefaults uiDefaults = UIManager.getDefaults();
					int scbh = uiDefaults.getInt("ScrollBar.width");
					int szCl = (width - scbh) / canvasModel.getCharWidth();
					format = "[]l" + szCl;
				}

				// Without option 0x20000 a plain list is made, or a table with major 126 when
				// there is a format; with it, a tree with major 101 under a new root node that
				// points back to the tree.
				if ((options & 0x20000) == 0)
				{
					if (format.equals(""))
						o = new pvxListBox(ctlValue, height, message, newFont, options, tip, tblCon, hotKey, major, MainWin, mnu_ctl);
					else
						o = new pvxTable(ctlValue, height, message, newFont, options, tip, hotKey, (byte) 126, format, sep, MainWin, mnu_ctl, tblCon);
				}
				else
				{

					PvxTreeNode pvtn = new PvxTreeNode(new PvxNode(1, "top Pvx Node", true), null);
					o = new pvxTree(ctlValue,message, newFont, options, tip, hotKey, (byte) 101, format, sep, MainWin, pvtn, mnu_ctl);
					pvtn.tree = (pvxTree) o;
				}

				addTextCtrl(ctlValue, (PvxComponent) o, x, y, width, height, ActiveCtls, lp, canvas);
				break;

			case 77:
				{
					// The lines field decides the kind: under 1.9 lines gives a single-line field,
					// a password field when option 0x20 is set; 1.9 or more gives a multi-line, an
					// HTML line or a feed panel.
					float fontFactor = JavXUtil.byteToFloat(data[8], data[9]) / 100;

					if (fontFactor < 1.9)
					{
						if ((options & 0x00000020) != 0)
						{
							pvxPassLine ps = new pvxPassLine(ctlValue, message, newFont
							, options, tip, maxLen, nll, hotKey, (byte) 80, MainWin, mnu_ctl);
							
							ps.addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());
							
							o = ps;
							ActiveCtls.put("Ctl" + Integer.toString(ps.ctlValue), ps);
							int hiteps;
							if (y >= 0)
							{
								if (baseFnt != null)
								{
									FontMetrics fm = canvas.getTextPlaneView().getImplComponent().getFontMetrics(baseFnt);
									hiteps = fm.getHeight();
								}
								else
								{
									hiteps = canvasModel.getCharHeight();
								}
								// Height is one baseFnt line plus param_fm percent, and y moves up
								// by half that percentage of the line: a 16-pixel line with
								// param_fm 40 gives height 22 and moves y up 3.
								height = hiteps + (int) (hiteps * (JavXUtil.param_fm / 100f));
								y = y - (int) (hiteps * (JavXUtil.param_fm / 2f) / 100f);
								ps.setBounds(x, y, width, height);
								lp.add(ps, JLayeredPane.MODAL_LAYER);
							}
							else
							{
								MainWin.toolBar.add(ps);
								ps.setBounds(x, 0, width, canvasModel.getCharHeight());
								ps.setVisible(true);
							}
							setFocusTraversalKeysEnabled(ps);
						}
						else
						{
							// The format string becomes the field's input mask and is also passed
							// to the field itself.
							DefaultFormatter maskFormatter = FormatterFactory.makeMask(format);
							pvxSingleLine sl = new pvxSingleLine(ctlValue, message, newFont
							, options, tip, maxLen, nll
									, maskFormatter, hotKey,
									(byte) 83, MainWin, mnu_ctl, format);

							sl.addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());

							o = sl;
							ActiveCtls.put("Ctl" + Integer.toString(sl.ctlValue), sl);

							int hiteMult;
							if (y >= 0)
							{
								if (baseFnt != null)
								{
									FontMetrics fm = canvas.getTextPlaneView().getImplComponent().getFontMetrics(baseFnt);
									hiteMult = fm.getHeight();
								}
								else
								{
									hiteMult = canvasModel.getCharHeight();
								}
								height = hiteMult + (int) (hiteMult * (JavXUtil.param_fm / 100f));
								y = y - (int) (hiteMult * (JavXUtil.param_fm / 2f) / 100f);
								sl.setBounds(x, y, width, height);
								lp.add(sl, JLayeredPane.MODAL_LAYER);
							}
							else
							{
								MainWin.toolBar.add(sl);
								sl.setBounds(x, 0, width, canvasModel.getCharHeight());
								sl.setVisible(true);
							}
							setFocusTraversalKeysEnabled(sl);
						}
						break;
					}
					else
					{
						// else do multiline, but if nll holds an http, https or file URL then use an HTML line
						if (!nll.equals("") && (nll.startsWith("http://") || nll.startsWith("https://") || nll.startsWith("file://")))
						{
							try
							{
								pvxHtmlLine html = new pvxHtmlLine(ctlValue, message, options, tip, hotKey, (byte) 72, MainWin);

								try
								{
									html.setPage(nll);
								}
								catch (Exception ex)
								{
									// ignore page will not load
								}
								html.addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());
								o = html;
								pvxScrollPane areaScrHTML = addCompToScrollPane(ctlValue, canvasModel, x, y, width,
									height, lp, html, options);
								ActiveCtls.put("Ctl" + Integer.toString(html.ctlValue), areaScrHTML);
							}
							catch (MalformedURLException e)
							{
							}
							catch (IOException e)
							{
							}
							break;
						}
						if (!nll.equals("") && nll.startsWith("~~feed://"))
						{
						    // Feed sources: the nine-character prefix is removed and the rest goes
						    // to the feed factory; the panel starts its reader thread before it is
						    // wrapped in a scroll pane.
						    String feeds = nll.substring(9);
                            IFeedComponent panel = getFeedGuiFactory().makeFeedBoundMultiLine(feeds, ctlValue, newFont);
                            o = panel;
							panel.getImplComponent().setVisible(true);
							panel.getImplComponent().setSize(width, height);
							
                            panel.launchFeedReaderThread();
                            pvxScrollPane areaScrHTML = addCompToScrollPane(ctlValue, canvasModel, x, y, width,
		                                height, lp,  (JComponent) panel.getImplComponent(), options);
                            ActiveCtls.put("Ctl" + Integer.toString(ctlValue), areaScrHTML);
                            break;
						}

						pvxMultiLine m = new pvxMultiLine(ctlValue, height, width, message, newFont, options, tip, maxLen, nll, hotKey, major, MainWin, sep, mnu_ctl);

						m.addMouseListener(canvas.getTextPlaneView().getMouseEventHandler());

						o = m;
						pvxScrollPane areaScrl = new pvxScrollPane(m, (byte) 77, ctlValue);
						// Option 0x80000 removes the border and the vertical bar; 0x10 shows both
						// bars always; otherwise only the vertical bar is always shown.
						if ((m.options & 0x80000) != 0)
						{
							areaScrl.setBorder(null);
							areaScrl.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
						}
						else
						{
							if ((m.options & 0x10) != 0)
							{
								areaScrl.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
								areaScrl.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
							}
							else
								areaScrl.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
						}
						// The scroll pane, not the multi-line, is stored under the control key;
						// readers and writers take the view from it.
						ActiveCtls.put("Ctl" + Integer.toString(m.ctlValue), areaScrl);
						if (y >= 0)
						{
							// The pane grows by param_fm percent of a line and moves up by half of
							// it: a 16-pixel line with param_fm 40 adds 6 pixels and moves up 3.
							height = height + (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 100f));
							y = y - (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 2f) / 100f);
							areaScrl.setBounds(x, y, width,
							height);
							lp.add(areaScrl, JLayeredPane.MODAL_LAYER);
						}
						else
						{
							MainWin.toolBar.add(areaScrl);
							areaScrl.setBounds(x, 0, width, canvasModel.getCharHeight());
						}
						// Option bit 2 creates the control hidden.
						if ((m.options & 2) != 0)
							areaScrl.setVisible(false);
						else
							areaScrl.setVisible(true);

						setFocusTraversalKeysEnabled(m);
					}
					break;
				}			
			case 108:
			{

				// Var list boxes get a mask formatter for their text field and are placed by the
				// private addTextCtrl.
				DefaultFormatter maskFormatter = FormatterFactory.makeMask(format);

				o = new pvxVarListBox(ctlValue, height, message, newFont, options, tip, tblCon, hotKey, major,
				MainWin, maskFormatter, format);
				addTextCtrl(ctlValue, (PvxComponent) o, x, y, width, height, ActiveCtls, lp, canvas);
			}

			}			
			
			// The new control gets a property list helper and its requested sizes as text for the
			// getters.
			SwingBasicTextComponet ptc = (SwingBasicTextComponet)o;
			ptc.setPropertyListHelper(new DefaultPropertyListHelper(ptc));
			initializeOriginalSizes(origCols, origLines, origCol, origLine, (PvxComponent) o);

			// As in addCtrl, focus is asked back for the top frame's focus owner or the canvas
			// unless a window is on top.
			if (PvxGUIManager.WINDOW_ON_TOP == null && canvas.getTextPlaneView().getTopFrame() != null)
			{
				Component ownr = canvas.getTextPlaneView().getTopFrame().getFocusOwner();
				if (ownr == null)
				{
					// Focus owner is null
					JavXUtil.doRequestFocus(((canvas.getTextPlaneView()).getImplComponent()));
				}
				else
				{
					JavXUtil.doRequestFocus(ownr);
				}
			}
			// In 6D mode an enabled, editable text component gets the 6D border and others the
			// grid-header border.
			if (JavXUtil.is6D)
			{
			    if(o instanceof JTextComponent)
			    {
				JTextComponent cmp = (JTextComponent)o;
				if (JavXUtil.is6D)
				{
					if (cmp.isEnabled() && cmp.isEditable())
					{
						cmp.setBorder(SixDConstants.SIX_D_BORDER);
					}
					else
					{
						cmp.setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
					}
				}
				
                }
			}
		}
		else
		{
			String cntrlName = getNameForMajor(major);

			pvxHost.synCan(65, "Failed to create " + cntrlName + ": " + ctlValue + " cause: all ready exists");

		}
	}
	private pvxScrollPane addCompToScrollPane(int ctlValue, TextPlaneModel canvasModel, int x, int y, int width,
			int height, JLayeredPane lp, JComponent html, int options)
	{
		// Wraps an HTML or feed component in a major 72 scroll pane with both bars as needed,
		// sizes it like a multi-line and hands the pane back; the caller stores it in the control
		// table.
		pvxScrollPane areaScrHTML = new pvxScrollPane(html, (byte) 72, ctlValue);
		areaScrHTML.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		areaScrHTML.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		if (y >= 0)
		{
			// Same growth as multi-lines: param_fm percent of a line added, half of it taken off
			// y.
			height = height + (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 100f));
			y = y - (int) (canvasModel.getCharHeight() * (JavXUtil.param_fm / 2f) / 100f);
			areaScrHTML.setBounds(x, y, width, height);
			lp.add(areaScrHTML, JLayeredPane.MODAL_LAYER);
		}
		else
		{
			MainWin.toolBar.add(areaScrHTML);
			areaScrHTML.setBounds(x, 0, width, canvasModel.getCharHeight());
			areaScrHTML.setVisible(true);
		}
		// Option bit 2 leaves the pane hidden.
		if ((options & 2) != 0)
			areaScrHTML.setVisible(false);
		else
			areaScrHTML.setVisible(true);

		setFocusTraversalKeysEnabled(html);
		return areaScrHTML;
	}

    /**
     * Places list-type controls: tables, grids, lists and trees go into a pvxScrollPane stored
     * under "Ctl<n>"; a var list box is stored and placed as it is and the method returns early.
     */
    private void addTextCtrl(int ctlValue, PvxComponent tc, int x, int y, int width, int height,
            Hashtable ActiveCtls, JLayeredPane lp, PvxCanvas canvas) throws NullPointerException {

        JComponent pvxComp = (JComponent) tc;
        String c = "Ctl" + Integer.toString(ctlValue);
        int options = 0;
        int rowHeight = -1;

        byte tcMajr = tc.getMajor();

        switch (tcMajr) {
            case 71: //pvxTable
            case 49:
            case 126:
                if (tcMajr == 71) {
                    // options is read from the table, list or tree so the scroll policy and the
                    // hidden flag below can use it.
                    options = ((pvxTable) tc).options;
                } else {
                    options = ((pvxTable) tc).options;
                }
                break;
            case 76: //pvxListBox
                pvxListBox lb = (pvxListBox) tc;
                options = lb.options;
                // Without option 0x4000 a list box gets a row height from its font, used below to
                // trim the pane to whole rows.
                if ((options & 0x4000) == 0) {
                    rowHeight = lb.getFontMetrics(lb.getFont()).getHeight();
                }
                break;
            case 101: //pvxTree

                options = ((pvxTree) tc).options;

                break;
            case 108: //pvxVarListBox
                pvxVarListBox vlb = (pvxVarListBox) tc;
                ActiveCtls.put("Ctl" + Integer.toString(vlb.ctlValue), vlb);
                if (y >= 0) {
                    vlb.setBounds(x, y, width, height);
                    lp.add(vlb, JLayeredPane.MODAL_LAYER);
                } else {
                    this.MainWin.toolBar.add(vlb);
                    vlb.setBounds(x, 0, width, canvas.getTextPlaneModel().getCharHeight());
                    vlb.setVisible(true);
                }
                return;
        }
        pvxScrollPane areaScrl2 = new pvxScrollPane(pvxComp, tc.getMajor(), ctlValue);
        areaScrl2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Grids, trees and controls with option 0x800000, 0x10000 or 0x8000 get a horizontal bar
        // as needed and a white viewport; the rest never scroll sideways.
        if (tcMajr == 71 || tcMajr == 101 || ((options & 0x800000) != 0)|| ((options & 0x10000) != 0)|| ((options & 0x8000) != 0)) {
            areaScrl2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            areaScrl2.getViewport().setBackground(Color.WHITE);
        } else {
            areaScrl2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        }
        // Grids use the grid border, which the insets below are then measured from.
        if (tcMajr == 71) {
            areaScrl2.setBorder(PvxGrid.gridBorder);
        }
        Insets i;
        // With a border, its insets are added so the view keeps its requested size, then list
        // heights are cut to whole rows by the remainder, or a full row when there is none.
        // Example: 96 plus 4 of insets is 100, cut by 100 % 16 = 4 to 96; an exact 96 would lose a
        // full row to 80.
        if (areaScrl2.getBorder() != null) {
            if (JavXUtil.is6D){
                areaScrl2.setBorder(SixDConstants.SIX_D_SCROLL_BORDER);
            }
            i = areaScrl2.getBorder().getBorderInsets(areaScrl2);
            height += i.bottom + i.top;
            width += i.left + i.right;
            //For text areas rowHeight is -1
            if (rowHeight > 0) {
                int ovr = height % rowHeight;
                if (ovr == 0) {
                    ovr = rowHeight;
                }
                height -= ovr;
            }
            pvxComp.setBounds(x, y, width, height);
        } else {
            i = new Insets(0, 0, 0, 0);
            pvxComp.setBounds(x, y, width, height);
        }
        areaScrl2.setOpaque(true);
        
        ActiveCtls.put("Ctl" + Integer.toString(ctlValue), areaScrl2);
        if (y >= 0) {
            // The pane moves up and left by the insets so its inside starts at the requested x and
            // y.
            areaScrl2.setBounds(x - i.left, y - i.top, width, height);
            lp.add(areaScrl2, JLayeredPane.MODAL_LAYER);
        } else {
            this.MainWin.toolBar.add(areaScrl2);
            areaScrl2.setBounds(x, 0, width, canvas.getTextPlaneModel().getCharHeight());
        }

        // Option bit 2 creates the control hidden.
        if ((options & 0x0002) != 0) {
            areaScrl2.setVisible(false);
        } else {
            areaScrl2.setVisible(true);
        }
        // The view receives the canvas's mouse and motion listeners, grid headers also its
        // drag-and-drop listener, and the pane receives the right-mouse listener when the control
        // has one.
        TextPlaneMouseListener mwh = canvas.getTextPlaneView().getMouseEventHandler();

        pvxComp.addMouseListener(mwh.getMouseListener());
        pvxComp.addMouseMotionListener(mwh.getMouseMotionListener());
        if (pvxComp instanceof PvxGrid) {
            ((PvxGrid)pvxComp).addDragDropMouseListenerToHeader(mwh);
        }
        RightMouseListener rml = ((SwingBasicTextComponet) pvxComp).getRightMouseListener();
        if (rml != null) {
            areaScrl2.addMouseListener(rml);
        }
        setFocusTraversalKeysEnabled((JComponent) pvxComp);
        if (JavXUtil.is6D){
            if (pvxComp instanceof JTextComponent){
                JTextComponent cmp = (JTextComponent)pvxComp;
                if (JavXUtil.is6D){
                    if (cmp.isEnabled() && cmp.isEditable()){
                        cmp.setBorder(SixDConstants.SIX_D_BORDER);
                    } else {
                        cmp.setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
                    }
                }
            }
        }
    }

    @Override
    public void putComponentOnContainer(Container lp, Component javaComp){
        // Adds to the modal layer, the same layer the control builders here use.
        lp.add((Component)javaComp, JLayeredPane.MODAL_LAYER);
    }
    
    @Override
    public void addScrollBar(byte[] data, byte major) {

        int lenData = data.length;
        int ctlValue = JavXUtil.byteToInt(data[0], data[1]);
        int indx = 10; // control ID (2 bytes) and position/size (8 bytes) precede the options
        // The options field is skipped except for the extended global bit.
        int optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        JavXUtil.getOpt(data,false,indx);
        long extendedOptions = JavXUtil.getExtendedOpt(data,false,indx);  
        indx += optLen + 2;
        // The scroll bar is built before the duplicate check, so a refused one is simply left
        // unused.
        pvxScroll scrollBar = new pvxScroll(ctlValue, major, MainWin);

        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        Hashtable ActiveCtls;
        boolean isGlobal = (extendedOptions & 0x80000000L) != 0L;
        if (isGlobal) {
            ActiveCtls = globalCtrls;
        } else {
            ActiveCtls = getHighActiveCtrls();
        }
        if (!ActiveCtls.containsKey("Ctl" + Integer.toString(ctlValue))) {
            PvxCanvas canvas = this.MainWin.highWindow.getCanvas();
            JLayeredPane lp = showProgressIndicator(canvas.getTextPlaneModel(), canvas.getTextPlaneView(), isGlobal);
            int cvsW,cvsFntHLine;
            // Here the pane is hidden whenever speedVisible is set, whether or not the progress
            // panel is shown.
            if (lp.isVisible() && speedVisible) {
                lp.setVisible(false);
            }
            cvsW = canvas.getTextPlaneModel().getCharWidth();
            cvsFntHLine = canvas.getTextPlaneModel().getCharHeight();
            float origCol = JavXUtil.byteToFloat(data[2], data[3])/100;
            float origLine = JavXUtil.byteToFloat(data[4], data[5])/100;
            float origCols = JavXUtil.byteToFloat(data[6], data[7])/100;
            float origLines = JavXUtil.byteToFloat(data[8], data[9])/100;
            x = (int) (origCol * cvsW) + (canvas.getTextPlaneModel().getMinColumnIx() * cvsW);
            y = (int) (origLine * cvsFntHLine) + (canvas.getTextPlaneModel().getMinLineIx() * cvsFntHLine);
            width =(int) (origCols * cvsW);
            height = (int) (origLines * cvsFntHLine);
            if (this.MainWin.highWindow.isDialWMnu()) {
                y += JavXUtil.DEFAULT_MENUBAR_H;
            }
            switch (major) {
                // Major 45 with col, line, cols and lines summing to 0 becomes the window's own
                // bar along the bottom: full canvas width, one line high, placed at the canvas's
                // bottom edge, and the window grows by that height.
                case 45:
                    ActiveCtls.put("Ctl" + Integer.toString(ctlValue), scrollBar);
                    if (x + y + width + height == 0) {
                        x = 0;
                        y = MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().height;
                        width = this.MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().width;
                        height = (int) this.MainWin.highCanvas.getTextPlaneModel().getCharHeight();
                        MainWin.highWindow.addToHeight(height);
                        scrollBar.windowScroll = true;
                        this.MainWin.highWindow.setScrllHeight(true);
                    }
                    scrollBar.setBounds(x, y, width, height);
                    lp.add(scrollBar, JLayeredPane.MODAL_LAYER);
                    break;
                case 124:
                    // Major 124 with no geometry becomes a bar down the right side: two characters
                    // wide, full canvas height, starting 4 pixels inside the right edge, and the
                    // window widens by its width.
                    ActiveCtls.put("Ctl" + Integer.toString(ctlValue), scrollBar);
                    if (x + y + width + height == 0) {
                        x = (int) (this.MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().width - 4);
                        y = 1;
                        width = (int) this.MainWin.highCanvas.getTextPlaneModel().getCharWidth() * 2;
                        height = this.MainWin.highCanvas.getTextPlaneView().getImplComponent().getSize().height;
                        MainWin.highWindow.addToWidth(width);
                        scrollBar.windowScroll = true;
                        this.MainWin.highWindow.setScrllWidth(true);
                    }
                    scrollBar.setBounds(x, y, width, height);
                    lp.add(scrollBar, JLayeredPane.MODAL_LAYER);
                    
                    // A lines value under 2 sets spiner on the bar.
                    float minVal = JavXUtil.byteToFloat(data[8], data[9])/100;
                    if (minVal < 2){
                        scrollBar.spiner = true;
                    }
                    break;
            }
            // Scroll bars also get a property list helper and their requested sizes as text.
            scrollBar.setPropertyListHelper(new DefaultPropertyListHelper(scrollBar));
            initializeOriginalSizes(origCols, origLines, origCol, origLine, scrollBar);
            if (WINDOW_ON_TOP == null && canvas.getTextPlaneView().getTopFrame() != null){
                Component ownr = canvas.getTextPlaneView().getTopFrame().getFocusOwner();
                if (ownr == null){
                    JavXUtil.doRequestFocus(canvas.getTextPlaneView().getImplComponent());
                } else {
                    JavXUtil.doRequestFocus(ownr);
                }
            }
        } else {
            // A control number already in use is refused through synCan(65).
            pvxHost.synCan(65);
        }
    }

    public static void setFocusTraversalKeysEnabled(JComponent pvxComp) {
        // With SHOWCTLS on, the tooltip shows the control string, followed by "  Focus: " and the
        // value when the focus value is above 0.
        if (JavXUtil.SHOWCTLS) {
            String ctl = ((PvxComponent)pvxComp).getCtlString();
            int fcsVal = ((PvxComponent)pvxComp).getFocusVal();
            if (fcsVal>0){
                ctl += "  Focus: " + fcsVal;
            }
            pvxComp.setToolTipText(ctl);
        }
        // Traversal keys are always turned off, so Tab and Shift-Tab arrive as key events the
        // control handles itself.
        pvxComp.setFocusTraversalKeysEnabled(false);
    }

    public static KeyStroke getHotKey(char key) {
        // Character 0 means no hot key and gives null; any other character becomes an Alt
        // keystroke.
        if (key == 0) {
            return null;
        }
        return KeyStroke.getKeyStroke(key, java.awt.Event.ALT_MASK);
    }

    @Override
    public String getLookAndFeelName() {
        return UIManager.getLookAndFeel().getName();
    }

    @Override
    public String addOptionMsgBox(String optString, String message, String title) {

        // The option string is comma separated: stop, info, question or ?, exclamation or ! pick
        // the icon; YES, YESNO, CANCEL and YESNOCANCEL pick a button set; ABORT and RETRYCANCEL
        // give their own labels; TIM=n closes the box after n seconds. Later tokens override
        // earlier ones.
        int optInt = -1;
        int messageType = -1;
        int tim = -1;
        String[] optionsStr = null;

        if (!optString.equals("")) {
            StringTokenizer toke = new StringTokenizer(optString, ",");
            int tokeCt = toke.countTokens();
            for (int x = 0; x < tokeCt; x++) {
                String tmpArg = toke.nextToken().toString().trim();
                if (tmpArg.equalsIgnoreCase("stop")) {
                    messageType = JOptionPane.ERROR_MESSAGE;
                } else if (tmpArg.toUpperCase(JavXUtil.local).startsWith("TIM")) {
                    int eq = tmpArg.indexOf('=');
                    String timVal = tmpArg.substring(eq + 1).trim();
                    // TIM=5 gives 5000 milliseconds for the timer.
                    tim = JavXUtil.stringToInt(timVal) * 1000;
                } else if (tmpArg.equalsIgnoreCase("info")) {
                    messageType = JOptionPane.INFORMATION_MESSAGE;
                } else if (tmpArg.equalsIgnoreCase("question") || tmpArg.equals("?")) {
                    messageType = JOptionPane.QUESTION_MESSAGE;
                } else if (tmpArg.equalsIgnoreCase("exclamation") || tmpArg.equals("!")) {
                    messageType = JOptionPane.WARNING_MESSAGE;
                } else if (tmpArg.equalsIgnoreCase("YESNO")) {
                    optInt = JOptionPane.YES_NO_OPTION;
                } else if (tmpArg.equalsIgnoreCase("YES")) {
                    optInt = JOptionPane.YES_NO_OPTION;
                } else if (tmpArg.equalsIgnoreCase("CANCEL")) {
                    optInt = JOptionPane.CANCEL_OPTION;
                } else if (tmpArg.equalsIgnoreCase("YESNOCANCEL")) {
                    optInt = JOptionPane.YES_NO_CANCEL_OPTION;
                } else if (tmpArg.equalsIgnoreCase("ABORT")) {
                    optInt = JOptionPane.YES_NO_OPTION;
                    optionsStr = new String[3];
                    optionsStr[0] = "Abort";
                    optionsStr[1] = "Retry";
                    optionsStr[2] = "Ignore";
                } else if (tmpArg.equalsIgnoreCase("RETRYCANCEL")) {
                    optionsStr = new String[2];
                    optionsStr[0] = "Retry";
                    optionsStr[1] = "Cancel";
                }
            }
        }
        // The length is taken before the replacements below and passed to the pane.
        int len = message.length();
        // The 0x8A character becomes a line break and each tab four spaces.
        message = message.replaceAll("\u008a", "\n");
        message = message.replaceAll("\t", "    ");
        PvxOptionPane pane = new PvxOptionPane(message, messageType, optInt, optionsStr, len);
        changeFont(pane);
        JFrame prntModal = null;
        // The box is modal to the canvas's top frame when there is one, and the canvas view is
        // made visible first.
        if (this.MainWin != null && this.MainWin.highCanvas != null) {
            prntModal = (JFrame) this.MainWin.highCanvas.getTextPlaneView().getTopFrame();
            this.getHighCanvas().getTextPlaneView().speedVisible();
        }
        int selectedValue;
        Timer timeOut = null;
        try {
            setOptionPanVis(true);
            // In applet mode with no top frame the applet frame is disabled while a modal dialog
            // over the main window is shown, then re-enabled and given focus in finally even if
            // showing fails.
            if (prntModal == null && MainWin != null && JavXUtil.isApplet) {
                MainWin.getAppletFrame().setEnabled(false);
                try {
                    JDialog dialog = pane.createDialog(JOptionPane.getFrameForComponent(MainWin), title);
                    dialog.setModal(true);
                    timeOut = timeOutMsgBx(tim, dialog, timeOut);
                    dialog.show();
                } finally {
                    MainWin.getAppletFrame().setEnabled(true);
                    JavXUtil.doRequestFocus(MainWin.getAppletFrame());
                    JavXUtil.doRequestFocus(MainWin.highCanvas.getTextPlaneView().getImplComponent());
                }
            } else {
                JDialog dialog = pane.createDialog(prntModal, title);
                timeOut = timeOutMsgBx(tim, dialog, timeOut);
                dialog.show();
            }
        } finally {
            // setOptionPanVis marks the box as showing for the whole call, and the timer is
            // stopped however the dialog closed.
            setOptionPanVis(false);
            if (timeOut != null) {
                timeOut.stop();
            }
        }
        Object selectedValueO = pane.getValue();
        String returnVal = "CANCEL";
        // No answer (a null value, or the unset value left when the timer hides the box) is mapped
        // from the whole option string. Only a single-token string such as "YESNO" matches;
        // anything else returns CANCEL.
        if (selectedValueO == null || selectedValueO == JOptionPane.UNINITIALIZED_VALUE) {
            if (optString.equalsIgnoreCase("YESNO")) {
                returnVal = "NO";
            } else if (optString.equalsIgnoreCase("YES")) {
                returnVal = "YES";
            } else if (optString.equalsIgnoreCase("CANCEl")) {
                returnVal = "CANCEL";
            } else if (optString.equalsIgnoreCase("YESNOCANCEL")) {
                returnVal = "CANCEL";
            } else if (optString.equalsIgnoreCase("ABORT")) {
                returnVal = "ABORT";

            } else if (optString.equalsIgnoreCase("RETRYCANCEL")) {
                returnVal = "CANCEL";
            } else if (optString.equalsIgnoreCase("OK")) {
                returnVal = "OK";
            }
        } else if (selectedValueO instanceof Integer) {
            selectedValue = ((Integer) selectedValueO).intValue();
            switch (selectedValue) {
                case JOptionPane.CLOSED_OPTION:
                    returnVal = "OK";
                    break;
                case JOptionPane.YES_OPTION:
                    returnVal = "YES";
                    break;
                case JOptionPane.NO_OPTION:
                    returnVal = "NO";
                    break;
                case JOptionPane.CANCEL_OPTION:
                    returnVal = "CANCEL";
            }
        } else {
            returnVal = selectedValueO.toString().toUpperCase(JavXUtil.local);
        }
        return returnVal;
    }

    public void changeFont(Component c) {
        // Applies msgBoxFont to the component and recursively to every child; with no font set
        // nothing changes.
        if (msgBoxFont==null)
            return;
        c.setFont(msgBoxFont);
        if (c instanceof Container) {
            Component[] cs = ((Container) c).getComponents();
            for (int i = 0; i < cs.length; i++) {
                changeFont(cs[i]);
            }
            return;
        }
    }

    private Timer timeOutMsgBx(int tim, final JDialog dialog, Timer timeOut) {
        // Only a positive time starts a timer; when it fires it hides the dialog, which ends the
        // modal show with no value chosen.
        if (tim > 0) {
            timeOut = new javax.swing.Timer(tim, new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    dialog.setVisible(false);
                }
            });
            timeOut.start();
        }
        return timeOut;
    }

    @Override
    public void addMenuBar(byte[] data) {

        Hashtable menuItems = new Hashtable();
        Hashtable topMenu = new Hashtable();
        String str;
        JMenuBar mb = null;
        // The bar goes on the canvas's top frame, or on the high window when there is none.
        SwingWindow frame = (SwingWindow) this.MainWin.highCanvas.getTextPlaneView().getTopFrame();

        if (frame == null) {
            frame = (SwingWindow) getHighWindow();
        }
        JavXInternalFrame frameStateDelegate=null;
        Hashtable menuBars = frame.getMenuBarCollection();

        // For windows without their own dialog menu the bar goes on the main window, unless
        // dialogs run on a JApplet, where it goes on the applet only if menu bars are allowed
        // there and an internal frame is kept as state delegate. Existing bars are cleared first.
        if (!frame.isDialWMnu()) {
            if ((frame != this.MainWin.getMainInternalFrame() && !isDialsOnApplet) || !(applet instanceof JApplet)) {
                frame = this.MainWin;
            } else if (!JavXUtil.isAppletWithMenuBar) {
                return;
            } else {
                if (frame instanceof JavXInternalFrame){
                    frameStateDelegate = (JavXInternalFrame)frame;
                }
                frame = (SwingWindow)applet;
            }
            rstMnu(frame, menuBars);
        }
        // The number the bar gets when the record is missing or shorter than 6 bytes.
        int ctlValue = 500000;
        // Data: a two-byte control number, then menu text. A number already in use is refused. The
        // text is used up piece by piece: "key:[...]" lists a submenu's items, a plain "[...]"
        // lists top menus, and each getMenuHash call leaves the unparsed rest under "dataStr".
        if (data != null && data.length >= 6) {
            ctlValue = JavXUtil.byteToInt(data[0], data[1]);
            if (menuBars.containsKey("Ctl" + Integer.toString(ctlValue))) {
                pvxHost.synCan(65);
                return;
            }
            str = JavXUtil.arrayToString(data, 2);
            while (str != null && str.length() > 1) {
                int colBrc = str.indexOf(":[");
                if (colBrc > 0) {
                    if (!getMenuHash(str, colBrc + 1, false, menuItems, true)) {
                        return;
                    }
                    str = (String) menuItems.get("dataStr");
                } else {
                    colBrc = str.indexOf('[');
                    if (!getMenuHash(str, colBrc, true, topMenu, true)) {
                        return;
                    }

                    str = (String) topMenu.get("dataStr");
                }
            }
            // The "dataStr" entries are dropped so only menu vectors reach createMenuComponent.
            if (menuItems.containsKey("dataStr")) {
                menuItems.remove("dataStr");
            }
            if (topMenu.containsKey("dataStr")) {
                topMenu.remove("dataStr");
            }
            mb = (JMenuBar) createMenuComponent(topMenu, menuItems, ctlValue, true);
            menuBars.put("Ctl" + Integer.toString(ctlValue), mb);
        } else {
            // With no usable data the old bars are cleared and a single blank menu is shown.
            rstMnu(frame, menuBars);
            Vector vec = new Vector();
            vec.add(new pvxMenu(" ", this.MainWin, true));
            topMenu.put("Menu", vec);
            mb = (JMenuBar) createMenuComponent(topMenu, menuItems, ctlValue, true);
        }
        if (frame == null) {
            boolean isApplet = JavXUtil.isApplet;
        } else {
            // The frame is invalidated and validated around setJMenuBar; a JavXDialogFrame also
            // records which menu control it carries.
            frame.invalidate();
            if (mb!=null){
                mb.setBorderPainted(false);
            }
            frame.setJMenuBar(mb);
            frame.validate();
            if (frame instanceof JavXDialogFrame) {
                ((JavXDialogFrame) frame).mnuBarCtl = ctlValue;
            }
        }
        if (mb!=null){
            // DEFAULT_MENUBAR_H takes the new bar's height; control placement adds it to y in
            // dialogs with menus.
            JavXUtil.DEFAULT_MENUBAR_H = mb.getHeight();
            if (frame instanceof MainWindow) {
                MainWindow mnw = (MainWindow)frame;
                mnw.positionStatBar(mnw);
            }
            if (frameStateDelegate != null){
                frameStateDelegate.setStateMenubar(mb);
            }
        }
    }

    public void rstMnu(SwingWindow frame, Hashtable menuBars) {
        // Empties the table of menu bars and topMenu, removes all items from each top-level menu,
        // then takes the bar out of the frame.
        menuBars.clear();
        topMenu.clear();

        if (frame != null) {
            JMenuBar menBar = frame.getJMenuBar();
            Component menuComp;
            if (menBar != null) {
                for (int x = 0; x < menBar.getMenuCount(); x++) {
                    menuComp = menBar.getComponent(x);
                    if (menuComp instanceof pvxMenuItem) {
                        pvxMenuItem mit = (pvxMenuItem) menuComp;
                        mit.removeAll();
                    } else if (menuComp instanceof pvxMenu) {
                        pvxMenu mnut = (pvxMenu) menuComp;
                        mnut.removeAll();
                    }
                }
                menBar.removeAll();
                frame.remove(menBar);
                menBar.validate();
                menBar.repaint();
            }
        }
        menuBars = new Hashtable();
    }

    private JComponent createMenuComponent(Hashtable topMenu,Hashtable menuItems,int ctlValue,boolean menuBar){
        // Builds a JMenuBar, or a PvxPopup when menuBar is false, from the "Menu" vector. A menu
        // with empty text is a separator in a popup and is skipped on a bar; a menu with no items
        // is added as a plain pvxMenuItem carrying its text, mnemonic and icon. With no "Menu"
        // entry the empty component is returned.
        JComponent mb;
        if(menuBar)
        mb=new JMenuBar();
        else
        mb=new PvxPopup(MainWin);
        if(topMenu.containsKey("Menu")){
            Vector topMenuItems=(Vector)topMenu.get("Menu");
            Enumeration e=topMenuItems.elements();
            while(e.hasMoreElements()){
                pvxMenu m=(pvxMenu)e.nextElement();
                if(m.getText().equals("")){
                    if(mb instanceof PvxPopup)
                    ((PvxPopup)mb).addSeparator();
                    continue;
                }
                // 1000001 marks a menu that has no control value yet
                if(m.ctlValue==1000001)
                m.ctlValue=ctlValue;
                setItemsOnMenu(m,menuItems,ctlValue);
                if(m.getItemCount()==0){
                    pvxMenuItem pvxmi=new pvxMenuItem(m.getText(),MainWin,menuBar);
                    pvxmi.setCtl(m.ctlValue,""+(char)m.getMnemonic());
                    pvxmi.setMnemonic((char)m.getMnemonic());
                    pvxmi.setIcon(m.getIcon());
                    mb.add(pvxmi);
                }else
                mb.add(m);
            }//while
            return mb;
        }else
        return mb;
    }

    private boolean getMenuHash(String dataStr,int colBrc,boolean menu,Hashtable menuItems,boolean putOnMenuBar){
        // Parses one bracketed list starting at colBrc. Top menus use the key "Menu"; a submenu's
        // key is the text between the previous ']' plus one character and ":[", so
        // "File:[Open,,Quit]" gives key "File" with Open, "sep" and Quit. A missing bracket is
        // reported through synCan(87) and returns false.
        if(colBrc<0){
            pvxHost.synCan(87);
            return false;
        }
        Vector menuItemVec=new Vector();
        Vector topMenu=new Vector();
        String menuItemKey="";
        String menuItem="";
        int cNumb;
        int prevCloseBrc,closeBrc,menuItemLen,mark,comma,cma;
        prevCloseBrc=dataStr.lastIndexOf(']',colBrc);
        if(menu)
        menuItemKey="Menu";
        else if(prevCloseBrc==-1)
        menuItemKey=dataStr.substring(0,colBrc-1);
        else
        menuItemKey=dataStr.substring(prevCloseBrc+2,colBrc-1);
       
        // Text from '#' through the next comma is dropped from the key, so "A#3,B" becomes "AB".
        cNumb=menuItemKey.indexOf("#");
        if(cNumb!=-1){
            String prefix=menuItemKey.substring(0,cNumb).trim();
            cma=menuItemKey.indexOf(',',cNumb);
            menuItemKey.substring(cNumb+1,cma).trim();
            String suffix=menuItemKey.substring(cma+1).trim();
            menuItemKey=prefix+suffix;
        }
        
        closeBrc=dataStr.indexOf(']',colBrc);
        if(closeBrc<0){
            pvxHost.synCan(87);
            return false;
        }
        comma=dataStr.indexOf(',',colBrc);
        if(comma==-1||closeBrc==-1){
            if(comma==-1&&closeBrc==-1){
                pvxHost.synCan(87);
                return false;
            }
            if(closeBrc==-1){
                pvxHost.synCan(87);
                return false; 
            }
            menuItemLen=closeBrc;
            menuItem=dataStr.substring(colBrc+1,menuItemLen);
            if(menu){
                topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
                menuItems.put(menuItemKey,topMenu);
            }else{
                if(menuItem.equals(""))
                menuItemVec.add("sep");
                else
                menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
                menuItems.put(menuItemKey,menuItemVec);
            }
            dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
        }else{
            menuItemLen=Math.min(comma,closeBrc);
            if(comma<closeBrc){
                mark=colBrc+1;
                menuItem=dataStr.substring(mark,menuItemLen);
                while(comma<closeBrc && comma!=-1){
                    if(menu){
                        topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
                        menuItems.put(menuItemKey,topMenu);
                    }else{
                        if(menuItem.equals(""))
                        menuItemVec.add("sep");
                        else
                        menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
                        menuItems.put(menuItemKey,menuItemVec);
                    }
                    closeBrc=dataStr.indexOf(']',comma+1);
                    mark=comma;
                    comma=dataStr.indexOf(',',mark+1);
                    if(comma!=-1&&closeBrc!=-1){
                        menuItemLen=Math.min(comma,closeBrc);
                        menuItem=dataStr.substring(mark+1,menuItemLen);
                    }else{
                        menuItemLen=Math.max(comma,closeBrc);
                        menuItem=dataStr.substring(mark+1,menuItemLen);
                    }
                }
                if(menu){
                    topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
                    menuItems.put(menuItemKey,topMenu);
                }else{
                    if(menuItem.equals(""))
                    menuItemVec.add("sep");
                    else
                    menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
                    menuItems.put(menuItemKey,menuItemVec);
                }
                dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
            }else{
                menuItem=dataStr.substring(colBrc+1,closeBrc);
                if(menu){
                    topMenu.add(new pvxMenu(menuItem,MainWin,putOnMenuBar));
                    menuItems.put(menuItemKey,topMenu);
                }else{
                    if(menuItem.equals(""))
                    menuItemVec.add("sep");
                    else
                    menuItemVec.add(new pvxMenuItem(menuItem,MainWin,putOnMenuBar));
                    menuItems.put(menuItemKey,menuItemVec);
                }
                dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
            }//else
        }//else
        // The text left after this list is returned to the caller under "dataStr".
        menuItems.put("dataStr",dataStr);
        return true;
    }

    public String menuDataStr(String dataStr,int prevCloseBrc,int menuItemLen){
        // Removes the list just parsed. With no earlier ']' everything through the closing bracket
        // and a following comma goes, so "File:[Open],Edit:[Cut]" with the first ']' at 10 leaves
        // "Edit:[Cut]"; otherwise the text after the previous ']' through this list's end is cut
        // out.
        if(prevCloseBrc==-1){
            if(menuItemLen+1>dataStr.length()-1)
            dataStr="";
            else{
                dataStr=dataStr.substring(menuItemLen+1);
                if(dataStr.charAt(0)==',')
                dataStr=dataStr.substring(1);
            }
        }else
        dataStr=dataStr.substring(0,prevCloseBrc+1)+dataStr.substring(menuItemLen+1);
        return dataStr;
    }

    private void setItemsOnMenu(pvxMenu m,Hashtable menuItems,int ctlValue){
        // The menu's id is looked up upper- then lower-cased; each item gets the control number
        // and the parent id, and an item whose own id has a list becomes a submenu filled by a
        // recursive call. Other entries, such as "sep", become separators.
        String hotKey=m.menItID;
        Vector menuIt=null;
        if(menuItems.containsKey(hotKey.toUpperCase(JavXUtil.local)))
        menuIt=(Vector)menuItems.get(hotKey.toUpperCase(JavXUtil.local));
        else if(menuItems.containsKey(hotKey.toLowerCase(JavXUtil.local)))
        menuIt=(Vector)menuItems.get(hotKey.toLowerCase(JavXUtil.local));
        if(menuIt!=null){
            Enumeration menuVec=menuIt.elements();
            while(menuVec.hasMoreElements()){
                try{
                    Object nxtElm=menuVec.nextElement();
                    if(nxtElm instanceof pvxMenuItem){
                        pvxMenuItem pvxmi=(pvxMenuItem)nxtElm;
                        pvxmi.setCtl(ctlValue,hotKey);
                        String subMenuId=pvxmi.menItID;
                        if(menuItems.containsKey(subMenuId.toUpperCase(JavXUtil.local))||menuItems.containsKey(subMenuId.toLowerCase(JavXUtil.local))){
                            pvxMenu subMenu=new pvxMenu(pvxmi.getText(),MainWin,true);
                            subMenu.setMnemonic(pvxmi.getMnemonic());
                            subMenu.menItID=subMenuId;
                            setItemsOnMenu(subMenu,menuItems,ctlValue);
                            m.add(subMenu);
                        }else
                        m.add(pvxmi);
                    }else m.addSeparator(); // the "sep" placeholder of an empty entry
                }catch(ClassCastException cce){
                    m.addSeparator();
                }
            }//while
        }
    }

    private JComponent getIDdMnu(String mnItId,JMenu menu){
        // Searches a menu tree for an item by id or text, ignoring case; when the wanted id ends
        // in M, an item whose id has the same second-to-last character also matches. Ids shorter
        // than two characters never match.
        int mnItIdLen=mnItId.length();
        if(mnItIdLen<2)return null;
        char m=mnItId.toUpperCase().charAt(mnItIdLen-1);
        char chr2=mnItId.toUpperCase().charAt(mnItId.length()-2);
        for(int i=0;i<menu.getItemCount();i++){
            if(menu.getItem(i) instanceof pvxMenuItem){
                pvxMenuItem mnIt=(pvxMenuItem)menu.getItem(i);
                String mID=mnIt.menItID;
                if(mID.equalsIgnoreCase(mnItId)||mnIt.getText().equalsIgnoreCase(mnItId))
                return mnIt;
                if(m=='M'&&mID.length()>=2)
                if(mID.toUpperCase().charAt(mID.length()-2)==chr2)
                return mnIt;
            }else if(menu.getItem(i) instanceof pvxMenu){
                pvxMenu topMnu=(pvxMenu)menu.getItem(i);
                if(topMnu.menItID.equalsIgnoreCase(mnItId))
                return topMnu;
                JComponent mnuComp=getIDdMnu(mnItId,(JMenu)menu.getItem(i));
                if(mnuComp instanceof pvxMenuItem){
                    pvxMenuItem retPvMnuItem=(pvxMenuItem)mnuComp;
                    String mID=retPvMnuItem.menItID;
                    if(retPvMnuItem!=null&&mID.equalsIgnoreCase(mnItId))
                    return retPvMnuItem;
                    if(m=='M'&&mID.length()>=2)
                    if(mID.toUpperCase().charAt(mID.length()-2)==chr2)
                    return retPvMnuItem;
                }//if
            }//else if
        }//for
        return null;
    }

    public JMenuItem getMenuWithCtl(pvxMenu topMnu,int findCtl){
        // Depth-first search by control number; the menu itself is checked first, then its items
        // in order.
        JMenuItem curItm;
        if(topMnu.ctlValue==findCtl)
        return topMnu;
        else{
            for(int i=0;i<topMnu.getItemCount();i++){
                curItm=topMnu.getItem(i);
                if(curItm instanceof pvxMenu){
                    curItm=getMenuWithCtl((pvxMenu)curItm,findCtl);
                    if(curItm!=null)
                    return curItm;
                }else if(curItm instanceof pvxMenuItem){
                    pvxMenuItem itm=(pvxMenuItem)curItm;
                    if(itm.ctlValue==findCtl)
                    return itm;
                }
            }//for
        }//else
        return null;
    }

    public JMenuItem getMenuItem(String mnItId){
        // An id containing '#' is read as a number from its second character, so "#12" finds the
        // item with control 12; other ids match top menus by id and deeper items through
        // getIDdMnu. With no top menu bar the answer is null.
        JMenuBar menBar=getTopMenuBar();
        if (menBar != null){
            if(mnItId.indexOf("#")!=-1){
                int findCtl=JavXUtil.stringToInt(mnItId.substring(1));
                Component itm;
                if(menBar == null)
                return null;
                for(int x=0;x<menBar.getMenuCount();x++){
                    itm=menBar.getComponentAtIndex(x);
                    if(itm instanceof pvxMenu){
                        itm=getMenuWithCtl((pvxMenu)itm,findCtl);
                        if(itm!=null)
                        return(JMenuItem)itm;
                    }else if(itm instanceof pvxMenuItem){
                        pvxMenuItem mnIt=(pvxMenuItem)itm;
                        if(mnIt.ctlValue==findCtl)
                        return mnIt;
                    }//else if
                }//for
                return null;
            }
            if(menBar == null)
            return null;
            for(int x=0;x<menBar.getMenuCount();x++){
                if(menBar.getComponentAtIndex(x) instanceof pvxMenu){
                    pvxMenu topMnu=(pvxMenu)menBar.getMenu(x);
                    if(topMnu.menItID.equalsIgnoreCase(mnItId))
                    return topMnu;
                    JComponent mnuComp=getIDdMnu(mnItId,(JMenu)menBar.getMenu(x));
                    if(mnuComp instanceof JMenuItem)
                    return(JMenuItem)mnuComp;
                }else if(menBar.getComponentAtIndex(x) instanceof pvxMenuItem){
                    pvxMenuItem mnIt=(pvxMenuItem)menBar.getComponentAtIndex(x);
                    if(mnIt.menItID.equalsIgnoreCase(mnItId))
                    return mnIt;
                }//else if
            }//for
            return null;
        }//if
        return null;
    }

    @Override
    public void menuEnable(String mnItId,boolean enable){
        // A '#' id may list several comma-separated ids, such as "#3,#4", each enabled or disabled
        // in turn; a single id gets a trailing comma so it goes through the same tokenizer loop.
        int nPos=mnItId.indexOf("#");
        if(nPos!=-1){
            if(mnItId.indexOf(',')==-1)
            mnItId=mnItId+",";
            StringTokenizer toke=new StringTokenizer(mnItId,",");
            while(toke.hasMoreElements()){
                String mnItIdStr=((String)toke.nextToken()).trim();
                if(getMenuItem(mnItIdStr)!=null)
                getMenuItem(mnItIdStr).setEnabled(enable);
            }//while
            return;
        }//if
        if(getMenuItem(mnItId)!=null)
        getMenuItem(mnItId).setEnabled(enable);
    }

    @Override
    public void setMenuBarOn(String mnItId,boolean on){
        // Same id handling as menuEnable, but sets the selected state.
        int nPos=mnItId.indexOf("#");
        if(nPos!=-1){
            if(mnItId.indexOf(',')==-1)
            mnItId=mnItId+",";
            StringTokenizer toke=new StringTokenizer(mnItId,",");
            while(toke.hasMoreElements()){
                String mnItIdStr=((String)toke.nextToken()).trim();
                if(getMenuItem(mnItIdStr)!=null)
                getMenuItem(mnItIdStr).setSelected(on);
            }//while
            return;
        }//if
        if(getMenuItem(mnItId)!=null)
        getMenuItem(mnItId).setSelected(on);
    }

    @Override
   public void addPopupMenu(byte[] data){
        // Byte 0 of 'N' asks for numbered items; bytes 1 to 4 are x and y in hundredths of cells;
        // the rest is menu text parsed as for menu bars. Items start with 1000001, and with 'N'
        // assignCtlsToPopup renumbers them from 1.
        Hashtable menuItems=new Hashtable();
        Hashtable topMenu=new Hashtable();
        String dataStr;
        popup=null;
        int x,y;
        int ctlValue=1000001;
        char numCtl=(char)data[0];
        PvxCanvas canvas=MainWin.highCanvas;
        TextPlaneView planeView = canvas.getTextPlaneView();
         // The text view is made visible first when controls have been added.
         if(canvas.getTextPlaneModel().isCtrlAdded())
            planeView.speedVisible();
		
        x=(int)((JavXUtil.byteToFloat(data[1],data[2])/100.0f)*canvas.getTextPlaneModel().getCharWidth());
        y=(int)((JavXUtil.byteToFloat(data[3],data[4])/100.0f)*canvas.getTextPlaneModel().getCharHeight());
        dataStr=JavXUtil.arrayToString(data,5);
        while(dataStr.length()>1){
            int colBrc=dataStr.indexOf(":[");
            if(colBrc > 0){
                if(!getMenuHash(dataStr,colBrc+1,false,menuItems,false))
                return;
                dataStr=(String)menuItems.get("dataStr");
            }else{
                colBrc=dataStr.indexOf('[');
                if(!getMenuHash(dataStr,colBrc,true,topMenu,false))
                return;
                dataStr=(String)topMenu.get("dataStr");
            }//else
        }//while

        if(menuItems.containsKey("dataStr"))
        menuItems.remove("dataStr");
        if(topMenu.containsKey("dataStr"))
        topMenu.remove("dataStr");
        popup=(PvxPopup)createMenuComponent(topMenu,menuItems,ctlValue,false);
        if(numCtl=='N'){
            assignCtlsToPopup(0,popup.getSubElements());
            popup.setNumCtl(numCtl);
        }
        // A position of 0,0 shows the popup where the view's popup invoker recorded it; any other
        // position is relative to the canvas component. The invoker is cleared afterwards so a
        // later 0,0 popup does not reuse it.
        if(x==0&&y==0)
        popup.show(planeView.getPopupInvoker(),planeView.getPopX(),planeView.getPopY());
        else
        popup.show(planeView.getImplComponent(),x,y);
        if(popup!=null){
           popup.setVisible(true);
            popup.requestFocus(true);
          }
        // While the popup is up the manager is marked as showing one and doNotSynAck(true) is
        // passed to the host.
        setPopupVis(true);
        pvxHost.doNotSynAck(true);

        planeView.setPopupInvoker(null,0,0);
        
    }
  
    public int assignCtlsToPopup(int ctlValue,MenuElement[] mns){
        // Numbers elements level by level: each menu or item at this level still holding 1000001
        // takes the next number, then all children of the level are gathered into one array and
        // numbered by a recursive call. Example: two items and a submenu at the top get 1, 2 and
        // 3, and the submenu's two children get 4 and 5.
        if(mns.length>0){
            int totalChildrem=0;
            MenuElement[] subsChildren,totSubs,element;
            ArrayList childrenVec=new ArrayList();
            for(int indx=0;indx<mns.length;indx++){
                if(mns[indx] instanceof JPopupMenu){
                    JPopupMenu pvxMnuComp=(JPopupMenu)mns[indx];
                    pvxMnuComp.getComponent();
                    if(pvxMnuComp.getSubElements().length>0){
                        totalChildrem=totalChildrem+pvxMnuComp.getSubElements().length;
                        subsChildren=pvxMnuComp.getSubElements();
                        childrenVec.add(subsChildren);
                    }//if
                }else if(mns[indx] instanceof pvxMenu){
                    pvxMenu pvxMnuComp=(pvxMenu)mns[indx];
                    if(pvxMnuComp.ctlValue==1000001)
                    pvxMnuComp.ctlValue=++ctlValue;
                    if(pvxMnuComp.getSubElements().length>0){
                        totalChildrem=totalChildrem+pvxMnuComp.getSubElements().length;
                        subsChildren=pvxMnuComp.getSubElements();
                        childrenVec.add(subsChildren);
                    }//if
                }else if(mns[indx] instanceof pvxMenuItem){
                    pvxMenuItem pvxMnuComp=(pvxMenuItem)mns[indx];
                    if(pvxMnuComp.ctlValue==1000001)
                    pvxMnuComp.ctlValue=++ctlValue;
                }//if
            }//for
            int numSubs=childrenVec.size();
            if(numSubs>0){
                totSubs=new MenuElement[totalChildrem];
                int destPos=0;
                for( int cx=0;cx<numSubs;cx++){
                    element=(MenuElement[])childrenVec.get(cx);
                    System.arraycopy(element,0,totSubs,destPos,element.length);
                    destPos=destPos+element.length;
                }//for
                ctlValue=assignCtlsToPopup(ctlValue,totSubs);
                return ctlValue;
            }else
            return ctlValue;
        }else
        return ctlValue;
    }
    
    @Override
    public void destroyPopupMenu(){
        // Empties and hides the popup and clears the popup flag; with no popup nothing happens.
        if(popup!=null){
            popup.removeAll();
            popup.setVisible(false);
            popup=null;
            setPopupVis(false);
        }//
    }

    @Override
       public char finalizeUpPopup(){
        // Marks the popup as answered and returns the 'N' flag it was built with; popup must be
        // set.
        setPopupVis(false);
        popup.setResponded(true);
        return popup.getNumCtl();
    }

    @Override
    public void gotoMenuBar(){
        // Marks the first menu of the top bar as selected; with no bar nothing happens.
        JMenuBar mnuBar = getTopMenuBar();
        if(mnuBar != null)
      mnuBar.getMenu(0).setSelected(true);
    }

    @Override
    public void removeMenuBar(){
        // Empties and detaches the top bar, puts an empty JMenuBar in its place on a JFrame or
        // JApplet, and lays the parent out again, moving the status bar of a MainWindow.
        JMenuBar mnuBar = getTopMenuBar();
    if(mnuBar != null){
      mnuBar.removeAll();

      Container mnuParent = mnuBar.getParent();
      mnuParent.remove(mnuBar);
      JMenuBar filler = new JMenuBar();
      if(mnuParent instanceof JFrame)
        ((JFrame)mnuParent).setJMenuBar(filler);
      else if(mnuParent instanceof JApplet)
        ((JApplet)mnuParent).setJMenuBar(filler);

      mnuParent.validate();
      if(mnuParent instanceof MainWindow)
        ((MainWindow)mnuParent).positionStatBar((MainWindow)mnuParent);
    }
  }

  public JMenuBar getTopMenuBar(){
    // From the canvas top frame or, with dialogs on a JApplet, from the applet; null in every
    // other case.
    JMenuBar retVal = null;
    JFrame tfmr = (JFrame)MainWin.highCanvas.getTextPlaneView().getTopFrame();
    if(tfmr==null){
      if(JavXUtil.isApplet && isDialsOnApplet && applet instanceof JApplet) {
        retVal = ((JApplet)applet).getJMenuBar();
      }
    }else
      retVal = (JMenuBar) tfmr.getJMenuBar();
    return retVal;
  }

    @Override
    public void clearMenuBar(){
        // Unlike removeMenuBar, this leaves the frame or applet with no menu bar at all.
        JMenuBar menBar = getTopMenuBar();
    if (menBar!=null) {
      menBar.removeAll();
      menBar.setVisible(false);
      Container mnuParent = menBar.getParent();
      if(mnuParent instanceof JFrame)
        ((JFrame)mnuParent).setJMenuBar(null);
      else if(mnuParent instanceof JApplet)
        ((JApplet)mnuParent).setJMenuBar(null);
        }
    }

    //swing controls
    @Override
    public void radioButtonOff(String rctl) {
        // For a "Ctl<n>:<sub>" key the button is taken out of its group, deselected and put back,
        // since a ButtonGroup ignores setSelected(false) on its selected button; plain keys simply
        // deselect. Anything that is not a button is reported through synCan(26).
        Object ob = findPvxCtrl(rctl);
        if (ob instanceof JToggleButton) {
            JToggleButton rdio = (JToggleButton) ob;
            if (rctl.indexOf(":") >= 0) {
                Object bg = findPvxCtrl(rctl.substring(0, rctl.indexOf(":")));
                if (bg instanceof pvxButtonGroup) {
                    ((pvxButtonGroup) bg).remove(rdio);
                    rdio.setSelected(false);
                    ((pvxButtonGroup) bg).add(rdio);
                }
            } else {
                rdio.setSelected(false);
            }
        } else if (ob instanceof AbstractButton) {
            ((AbstractButton) ob).setSelected(false);
        } else {
            pvxHost.synCan(26);
        }
    }

    @Override
    public void buttonON(String ctl) throws NullPointerException {

        // Buttons are selected rather than clicked; other button components get a 500 ms doClick.
        // A missing control is reported through synCan(65), other kinds through synCan(26).
        Object ob = findPvxCtrl(ctl);
        if (ob != null) {
            if (ob instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) ob;
                b.setSelected(true);
            } else if (ob instanceof PvxButtonComponent) {
                PvxButtonComponent b = (PvxButtonComponent) ob;
                b.doClick(500);
            } else {
                pvxHost.synCan(26);
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    @Override
    public void enableCtrl(String ctl, boolean enabled) throws NullPointerException {
        // Grids, multi-lines and lists, and var list boxes, whose text field is also toggled,
        // reach the scroll pane code after the switch. In the default case groups enable each
        // member, and other controls enable their view, a button's child components such as the
        // drop-down button, and text editability.
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            forceSpeedVisible();
            PvxComponent jc = (PvxComponent) obj;
            //if enableing text fields wake up visable text plane
            switch (jc.getMajor()) {

                case (int) 'G':
                case (int) 'M':
                case (int) 'L':
                    break;

                case (int) 'l':
                    pvxSingleLine txtFld = ((pvxVarListBox) obj).txtFld;
                    txtFld.setEnabled(enabled);
                    txtFld.setEditable(enabled);
                    break;

                default:
                    if (obj instanceof ButtonGroup) {
                        ButtonGroup bg = (ButtonGroup) obj;
                        Enumeration e = bg.getElements();
                        while (e.hasMoreElements()) {
                            ((JToggleButton) e.nextElement()).setEnabled(enabled);
                        }
                        return;
                    }

                    Component comp;
                    if (obj instanceof JScrollPane) {
                        comp = ((JScrollPane) obj).getViewport().getView();
                    } else {
                        comp = (JComponent) obj;
                    }
                    comp.setEnabled(enabled);

                    if (comp instanceof AbstractButton) {
                        AbstractButton abtn = (AbstractButton) comp;
                        int cmpCount = abtn.getComponentCount();
                        if (abtn.getComponentCount() > 0) {
                            for (int i = 0; i < cmpCount; i++) {
                                Component aChildComp = abtn.getComponent(i);
                                aChildComp.setEnabled(enabled);
                            }
                        }
                    }

                    if (comp instanceof JTextComponent) {
                        ((JTextComponent) comp).setEditable(enabled);
                    }
                    return;
            }
            // grids, lists and multilines (and the list part of a var list box) sit in a scroll pane
            JScrollPane sp;
            if (jc.getMajor() == (int) 'l') {
                sp = ((pvxVarListBox) obj).areaScrl1;
            } else {
                sp = (JScrollPane) obj;
            }
            Component txtcomp = sp.getViewport().getView();
            txtcomp.setEnabled(enabled);
            if (txtcomp instanceof JTextComponent) {
                ((JTextComponent) txtcomp).setEditable(enabled);
            }
        }
    }

    @Override
    public void hideCtrl(String ctl) throws NullPointerException {
        // A focused control first passes focus to the canvas, so focus is not left on a hidden
        // component; groups hide every member.
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof ButtonGroup) {
            ButtonGroup bg = (ButtonGroup) obj;
            Enumeration e = bg.getElements();
            while (e.hasMoreElements()) {
                ((JToggleButton) e.nextElement()).setVisible(false);
            }
            return;
        }
        if (obj instanceof JComponent) {
            JComponent b = (JComponent) obj;
            if (b.hasFocus()) {
                getHighCanvas().getTextPlaneView().getImplComponent().requestFocus();
            }
            b.setVisible(false);
        }
    }

    @Override
    public void showCtrl(String ctl) throws NullPointerException {
        // The view is made visible first when controls have been added; groups show every member.
        Object obj = findPvxCtrl(ctl);
        forceSpeedVisible();
        if (obj instanceof ButtonGroup) {
            ButtonGroup bg = (ButtonGroup) obj;
            Enumeration e = bg.getElements();
            while (e.hasMoreElements()) {
                ((JToggleButton) e.nextElement()).setVisible(true);
            }
            return;
        }
        if (obj instanceof JComponent) {
            JComponent b = (JComponent) obj;
            b.setVisible(true);
        }
    }

    @Override
    public byte[] getTriState(String ctl) {
        // Returns the state bytes of a group's selected member, a button's activation text, a
        // tristate's state or a check box's state; other majors return null and a missing control
        // is reported through synCan(65).
        byte[] returnTxt = (byte[]) null;

        Object obj = findPvxCtrl(ctl);
        PvxComponent jc = null;
        if (obj != null) {
            char maj;
            if (obj instanceof ButtonGroup) {
                maj = 'R';
            } else {
               jc =(PvxComponent) obj;
               maj= (char) jc.getMajor();
            }
            switch (maj) {
                case 'r':
                case 'R':
                    ButtonGroup bg = (ButtonGroup) obj;
                    Enumeration e = bg.getElements();
                    while (e.hasMoreElements()) {
                        JToggleButton rb = ((JToggleButton) e.nextElement());
                        if (rb.isSelected()) {
                            if (rb instanceof pvxRadio) {
                                returnTxt = ((pvxRadio) rb).getChkState();
                            } else {
                                returnTxt = ((pvxToggle) rb).getChkState();
                            }
                        }
                    }
                    break;

                case 'b':
                case 'B':
                    pvxButton b = (pvxButton) jc;
                    returnTxt =b.getActivatedBy().getBytes();
                    break;

                case 't':
                case 'T':
                    pvxTriBtn tb = (pvxTriBtn) jc;
                    returnTxt = tb.getTriState();
                    break;

                case 'c':
                case 'C':
                    pvxCheck cb = (pvxCheck) jc;
                    returnTxt = cb.getChkState().getBytes();
                    break;

            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }


    //get stuff out
    @Override
    public byte[] findInCtrl(String ctl, int indx) throws NullPointerException {
        byte[] returnTxt = (byte[]) null;
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            PvxComponent jc = (PvxComponent) obj;
            // Tables and trees receive indx as it came; lists and drop boxes convert it to 0-based
            // below.
            switch (jc.getMajor()) {
                case (int) 'l':
                case (int) 'L':
                    JScrollPane sp;
                    if (jc.getMajor() == (int) 'l') {
                        sp = ((pvxVarListBox) obj).areaScrl1;
                    } else {
                        sp = (JScrollPane) obj;
                    }
                    pvxListBox lb = (pvxListBox) sp.getViewport().getView();
                    DefaultListModel lbm = (DefaultListModel) lb.getModel();
                    // indx arrives 1-based, so 1 reads element 0. An index past the end reports
                    // synCan(11) and returns null, as does 0.
                    indx--;
                    if (indx >= 0 && lbm.getSize() > indx) {
                        returnTxt = lbm.getElementAt(indx).toString().getBytes();
                    } else {
                        pvxHost.synCan(11);
                    }
                    break;

                case (int) 'D':
                    pvxDropBox db = (pvxDropBox) obj;
                    indx--;
                    // Same 1-based rule as lists: 1 reads the first item and an index past the end
                    // is reported through synCan(11).
                    if (indx >= 0 && db.getItemCount() > indx) {
                        returnTxt = db.getItemAt(indx).toString().getBytes();
                    } else {
                        /* Bad the selected value is not in dropbox
                         */
                        pvxHost.synCan(11);

                    }
                    break;
                case (int) 'G':
                case (int) '~':
                    JScrollPane sp1 = (JScrollPane) obj;
                    pvxTable tb = ((pvxTable)sp1.getViewport().getView());
                    returnTxt = tb.findTxt(indx);
                    break;
                case (int) 'e':
                    JScrollPane treeScrll = (JScrollPane) obj;
                    pvxTree tree =(pvxTree) treeScrll.getViewport().getView();
                    returnTxt = tree.findTxt(indx);
                    break;
            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }

   

    //################################
    //Get stuff out
    //##########################
    @Override
    public byte[] readTxtCtrl(String ctl) throws NullPointerException {
        // The view inside any scroll pane is read by its major; a missing "ctl0" instead returns
        // the top frame's title as three header bytes 0, -1, -1 followed by one byte per
        // character.
        byte[] returnTxt = (byte[]) null;

        Object obj = findPvxCtrl(ctl);
        if (obj != null) {
            PvxComponent jc =resolveScrollPane(ctl);
            switch (jc.getMajor()) {

                case (int) 'D':
                    pvxDropBox db = (pvxDropBox) jc;
                    // A drop box with nothing selected is reported through synCan(11) and returns
                    // null.
                    if (db.getSelectedItem() != null) {
                        returnTxt = db.getPvxSelectedItem();
                    } else {
                        pvxHost.synCan(11);
                    }
                    break;

                case (int) 'S':
                    pvxSingleLine sl = (pvxSingleLine) jc;
                    returnTxt = sl.getPvxText();
                    break;

                case (int) 'P':
                    pvxPassLine sl1 = (pvxPassLine) jc;
                    returnTxt = sl1.getPvxText();
                    break;

                case (int) 'M':
                    pvxMultiLine ml = (pvxMultiLine) jc;
                    returnTxt = ml.getPvxText();
                    break;

                case (int) 'L':
                    pvxListBox lb = (pvxListBox) jc;
                    returnTxt = lb.getMultiSelValBytes();
                    break;

                case (int) 'l':
                    pvxSingleLine txtFld = ((pvxVarListBox) jc).txtFld;
                    returnTxt = txtFld.getPvxText();
                    break;
                case (int) 'G':
                case (int) '~':
                    pvxTable tb = (pvxTable) jc;
                    returnTxt = tb.getSelectTxt();
                    break;

                case (int) 'H':
                    pvxHtmlLine htmll = (pvxHtmlLine) jc;
                       returnTxt= htmll.getPvxText();
                    break;
                case (int) 'e':
                    pvxTree tree = (pvxTree)jc;
                    returnTxt=tree.getSelectTxt(-1);
                    break;

            }
        } else if (ctl.equalsIgnoreCase("ctl0")) {
            JFrame tf = (JFrame) MainWin.highCanvas.getTextPlaneView().getTopFrame();
            if (tf != null) {
                String retString = tf.getTitle();
                if (retString == null) {
                    retString = "";
                }
                int i;
                int len = retString.length();
                byte[] returnCapt = new byte[len + 3];
                returnCapt[0] = (byte) 0;
                returnCapt[1] = (byte) -1;
                returnCapt[2] = (byte) -1;
                for (i = 0; i < len; i++) {
                    returnCapt[i + 3] = (byte) retString.charAt(i);
                }
                return returnCapt;
            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }

    @Override
    public byte[] readTxtCtrlBytes(String ctl) throws NullPointerException {
        // Returns the selected row's bytes; majors not handled below return a three-byte array of
        // zeros.
        byte[] returnTxt = new byte[3];
        Object obj = findPvxCtrl(ctl);
        if (obj != null) {
           PvxComponent jc = resolveScrollPane(ctl);
            switch (jc.getMajor()) {
                case (int) 'l':
                case (int) 'L':
                    if (jc instanceof pvxVarListBox) {
                        JScrollPane sp = ((pvxVarListBox) obj).areaScrl1;
                       jc =(PvxComponent) sp.getViewport().getView();
                    }
                    pvxListBox lb = (pvxListBox) jc;
                    returnTxt = lb.getSelectPvxRow();
                    break;
                case (int) 'D':
                    pvxDropBox db = (pvxDropBox) jc;                    
                    returnTxt = db.getSelectedPvxRow();
                    break;
               case (int) 'G':
                case (int) '~':
                    pvxTable tb = (pvxTable) jc;
                    returnTxt = tb.getSelectedPvxRow();
                    break;
                case (int) 'e':
                    pvxTree tree = (pvxTree)jc;
                    returnTxt=tree.getSelectedPvxRow();
                    break;

            }
        } else {
            pvxHost.synCan(65);
        }
        return returnTxt;
    }

    private final  PvxComponent resolveScrollPane(String ctl){
        // Returns the view inside a scroll pane, or the control itself, as a PvxComponent.
        Object obj = findPvxCtrl(ctl);
                PvxComponent jc = (PvxComponent) obj;
                if (jc instanceof JScrollPane) {
                    JScrollPane sp = (JScrollPane) jc;
                    jc = (PvxComponent) sp.getViewport().getView();
                }
                return jc;
    }

    //####################################
    //Load stuff in
    //##################################
    @Override
    public void loadTxtCtrl(byte[] data, String ctl) throws NullPointerException, ArrayIndexOutOfBoundsException {

        // Bytes 2 and 3 are the insert position; grids read a column and row from bytes 4 and 5
        // and text from byte 6, other controls text from byte 4.
        int insrtPos = JavXUtil.byteToInt(data[2], data[3]);
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            PvxComponent jc = (PvxComponent) obj;
            if (jc instanceof pvxScrollPane) {
                jc = (PvxComponent) ((JScrollPane) jc).getViewport().getView();
            }
            if (jc instanceof pvxVarListBox) {
                jc = ((pvxVarListBox) jc).getListBox();
            }
            // The first load into a list-type control that is not already loading calls its load
            // with the view and resets the byte count; other loads add to the count so the view is
            // refreshed every 10000 bytes.
            if (jc instanceof SwingListTextComponent && !((SwingListTextComponent) jc).isLoading()) {
                ((SwingListTextComponent) jc).load((SwingDefaultTextPlaneView) getHighCanvas().getTextPlaneView());
                resetLoadDataCount();
            } else {
                addToLoadDataCount(data.length);
            }
            String txt = "";
            byte jcMajor = jc.getMajor();
            if (jcMajor == (int) 'G') {
                txt = JavXUtil.arrayToString(data, 6);
                if (DefaultLogManager.DO_LOGGING) {
                    DefaultLogManager.log(3, ctl + " GRID LOAD: " + txt + "Col: " + data[4] + " Row:" + data[5]);
                }
                ((PvxGrid) jc).loadXTxt(txt, insrtPos, JavXUtil.byteToInt(data[4], data[5]));
            } else {
                txt = JavXUtil.arrayToString(data, 4);
                if (DefaultLogManager.DO_LOGGING) {
                    getNameForMajor(jcMajor);
                    DefaultLogManager.log(3, ctl + " Loading: " + txt + "Col: " + data[4] + " Row:" + data[5]);
                }
            }
            switch (jcMajor) {

                case (int) 'L':
                case (int) 'l':
                    ((pvxListBox) jc).loadTxt(txt, insrtPos);
                    break;
                case (int) 'D':
                    pvxDropBox db = (pvxDropBox) obj;
                    db.loadTxt(txt, insrtPos);
                    break;

                case (int) 'e':
                    ((pvxTree) jc).loadTxt(txt, insrtPos - 1);
                    break;

                case (int) '~':
                    // -1 from the host reaches tables as -3.
                    if (insrtPos == -1) {
                        insrtPos = -3;
                    }
                    ((pvxTable) jc).loadTxt(txt, insrtPos);
                    break;

            }
        } else {
            pvxHost.synCan(65);
        }


    }

    private void addToLoadDataCount(int datalength) {
        // Example: five 2500-byte loads reach 12500 on the fifth, which passes 10000, so the view
        // is made visible and counting starts again; four loads reach exactly 10000 and do not
        // trigger it.
        loadByteCount += datalength;
        if (loadByteCount > 10000) {
            getHighCanvas().getTextPlaneView().speedVisible();
            resetLoadDataCount();
        }
    }

    private void resetLoadDataCount() {
        loadByteCount = 0;
    }

    //######################################
    //write stuff in
    //
    @Override
    public void writeTxtCtrl(byte[] data, String ctl) throws NullPointerException {
        // Text starts at byte 4. For lists, drop boxes, tables and trees a byte 2 of -1 selects by
        // that text; otherwise bytes 2 and 3 give a 1-based row, and an empty control ignores the
        // row.
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            PvxComponent jc = (PvxComponent) obj;

            String text = JavXUtil.arrayToString(data, 4);

            DefaultLogManager.log(3, ctl + " write: " + text);

            switch (jc.getMajor()) {

                case (int) 'M':
                    JScrollPane sp = (JScrollPane) obj;
                    pvxMultiLine ml = (pvxMultiLine) sp.getViewport().getView();
                    ml.setText(text);
                    addToLoadDataCount(text.length());
                    break;


                case (int) 'S':
                    pvxSingleLine sline = (pvxSingleLine) obj;
                    sline.setPvxText(text);
                    break;

                case (int) 'P':
                    JTextComponent sl = (JTextComponent) obj;
                    sl.setText(text);
                    break;



                case (int) 'L':
                    JScrollPane sp1 = (JScrollPane) obj;
                    pvxListBox lb = (pvxListBox) sp1.getViewport().getView();
                    if (data[2] == -1) {
                        lb.setSelectedPvxValue(text);
                    } else {
                        int rowCnt = lb.getModel().getSize();
                        if (rowCnt == 0) {
                            return;
                        }
                        int nwIndx = JavXUtil.byteToInt(data[2], data[3]) - 1;

                        // Row 0 clears a list's selection; single-selection lists replace their
                        // selection, others add the row to it.
                        if (nwIndx == -1) {
                            lb.clearSelection();
                        } else {
                            if (lb.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                                lb.setSelectedIndex(nwIndx);
                            } else {
                                lb.addSelectionInterval(nwIndx, nwIndx);
                            }
                        }
                    }
                    break;
                case (int) 'D':
                    pvxDropBox db = (pvxDropBox) obj;
                    if (data[2] == -1) {
                        db.setPvxSelectedItem(text);
                    } else {
                        int rowCnt = db.getModel().getSize();
                        if (rowCnt == 0) {
                            return;
                        }
                        db.setPvxSelectedIndex(JavXUtil.byteToInt(data[2], data[3]) - 1);
                    }
                    break;

                case (int) 'H':
                    JScrollPane Hsp = (JScrollPane) obj;
                    pvxHtmlLine Hl = (pvxHtmlLine) Hsp.getViewport().getView();
                    // try to work out if its a url
                    if (text.toLowerCase().startsWith("http://") || text.toLowerCase().startsWith("file://")) {
                        try {
                            Hl.setPage(text);
                        } catch (Exception e) {
                            // if fails reset
                            Hl.setText("");
                            Hl.setText(text);
                        }
                    } else {
                        Hl.setText("");
                        Hl.setText(text);
                    }
                    break;


                case (int) '~':
                case (int) 'G':
                    JScrollPane tSp = (JScrollPane) obj;
                    pvxTable tl = (pvxTable) tSp.getViewport().getView();
                    if (data[2] == -1) {
                        tl.setSelectedVal(text);
                    } else {
                        int indx = JavXUtil.byteToInt(data[2], data[3]) - 1;
                        int rowCnt = tl.getRowCount();
                        if (rowCnt == 0) {
                            return;
                        }
                        // A row past the end is reported through synCan(11); a valid row is
                        // selected and scrolled into view, making the text view visible first when
                        // speedVisible is set.
                        if (indx < rowCnt) {
                            if (tl.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                                tl.setRowSelectionInterval(indx, indx);
                            } else {
                                tl.addRowSelectionInterval(indx, indx);
                            }
                            // scroll to the line.
                            Rectangle rect = tl.getCellRect(indx, 0, true);
                            if (rect != null) {
                                if (speedVisible) {
                                    getHighCanvas().getTextPlaneView().speedVisible();
                                }
                                tl.scrollRectToVisible(rect);
                            }
                            break;
                        } else{
                            pvxHost.synCan(11);
                        }

                    }
                    break;

                case (int) 'e':
                    JScrollPane treeScrll = (JScrollPane) obj;
                    pvxTree tree = (pvxTree) treeScrll.getViewport().getView();
                    if (data[2] == -1) {
                        tree.setSelectedVal(text);
                    } else {
                       tree.setSelectionRow((JavXUtil.byteToInt(data[2], data[3]) - 1));
                    }
                    tree.repaint();
                    break;
            }
        } else {
            pvxHost.synCan(65);
        }
    }


    //END OF TEXT COMMANDS
    //--------------------
    //param controls
    //-------------------------------------------------------//
    /** LockControl -stops user editing a control
     */
    @Override
    public void lockCtrl(String ctl, boolean editable) throws NullPointerException {
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            PvxComponent jc = (PvxComponent) obj;
            // Multi-lines lock their view, var list boxes their text field, and any other text
            // component itself; other kinds ignore the call.
            switch (jc.getMajor()) {

                case (int) 'M':
                    JScrollPane sp = (JScrollPane) obj;
                    pvxMultiLine ml = (pvxMultiLine) sp.getViewport().getView();
                    ml.setEditable(editable);
                    break;

                case (int) 'l':
                    pvxSingleLine txtFld = ((pvxVarListBox) obj).txtFld;
                    txtFld.setEditable(editable);
                    break;

                default:
                    try {
                        JTextComponent jtc = ((JTextComponent) obj);
                        jtc.setEditable(editable);
                    } catch (ClassCastException e) {
                    }
            }
        } else {
            pvxHost.synCan(65);
        }
    }

    /** SetParam - set the focus value
     *
     */
    @Override
    public void setFocusFlag(String ctl, int focusVal) {
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            PvxComponent jc = (PvxComponent) obj;
            // The focus value goes to the view inside a scroll pane when that view is a
            // PvxComponent.
            if (jc instanceof JScrollPane) {
                Component c = ((JScrollPane) jc).getViewport().getView();
                if (c instanceof PvxComponent) {
                    jc = (PvxComponent) c;
                }
            }
            jc.setFocusVal(focusVal);
        } else {
            pvxHost.synCan(65);
        }

    }


    //##################
    //Grid controls
    // -G
    //#################
    /**GridAdd -dynamically add a column or row
     */
    @Override
    public void gridAdd(String ctl, int col, int row) throws NullPointerException {
        Object obj = findPvxCtrl(ctl);
        if (obj instanceof PvxComponent) {
            // Grids are stored as their scroll pane, and the grid is the pane's view.
            JScrollPane sp = (JScrollPane) obj;
            PvxGrid pg = (PvxGrid) sp.getViewport().getView();
            pg.AddRwCl(col, row);
        } else {
           DefaultLogManager.log(3,"Not a grid");
            pvxHost.synCan(65);
        }
    }

	/**
	 * rwcl delete operation for grid.
	 */
	@Override
	public void gridDel(String ctl, int col, int row) throws NullPointerException {
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof PvxComponent) {
			// Deletes a column or row of the grid inside the stored scroll pane.
			JScrollPane scroll = (JScrollPane) obj;
			PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
			pg.delRwCl(col, row);
		} else {
			DefaultLogManager.log(1, "Not a grid");
			pvxHost.synCan(65);
		}
	}

	/**
	 * rwcl clear operation for grid.
	 */
	@Override
	public void gridClear(String ctl, int col, int row, int forCols, int forRows) throws NullPointerException {
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof PvxComponent) {
			// Clears a block of forCols by forRows cells starting at col and row.
			JScrollPane scroll = (JScrollPane) obj;
			PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
			pg.clearRwCl(col, row, forCols, forRows);
		} else {
			DefaultLogManager.log(1, "Not a grid");
			pvxHost.synCan(65);
		}
	}

	/**
	 * Remove a control specified by ctl from the given window, or from the
	 * global controls when it is not found there.
	 */
	@Override
	public void removeCtrl(String ctl, PvxBaseWindow initPvxWind) {
		// Looks in the window's table first, falls back to globalCtrls, and lets the superclass
		// act before the Swing component is removed. A missing key is reported through synCan(65).
		PvxWindow pvxWind = (PvxWindow) initPvxWind;
		Hashtable highActiveCtrls;
		Container layer;
		if (pvxWind != null) {
			highActiveCtrls = pvxWind.getActiveCtrls();
			layer = pvxWind.getPvxCompContainer();
			if (!highActiveCtrls.containsKey(ctl)) {
				highActiveCtrls = this.globalCtrls;
			}
		} else {
			highActiveCtrls = this.globalCtrls;
			layer = MainWin.getRootPane().getLayeredPane();
		}
		super.removeCtrl(ctl, pvxWind);
		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent) highActiveCtrls.get(ctl);
			Component comp = (Component) jc;
			// Tables and grids and radio or toggle members leave this block early with their own
			// clean-up; every other control reaches the generic removal after the switch.
			handled: {
				switch (jc.getMajor()) {
				case 45:
				case 124:
					// A bar created along the window edge gives back the space it added: one line
					// of height for the bottom bar, a character width plus 7 for the side bar.
					if (((pvxScroll) jc).windowScroll) {
						if (jc.getMajor() == 45) {
							MainWin.highWindow.addToHeight(-1
								* MainWin.highCanvas.getTextPlaneModel().getCharHeight());
							MainWin.highWindow.setScrllHeight(false);
						} else {
							MainWin.highWindow.addToWidth((-1)
								* (MainWin.highCanvas.getTextPlaneModel().getCharWidth() + 7));
							MainWin.highWindow.setScrllWidth(false);
						}
					}
					break;
				case 49:
				case 71:
				case 126:
					// The table is detached from its pane and cleared, and the pane is taken off
					// the layer and out of the table.
					if (jc instanceof pvxScrollPane) {
						pvxScrollPane pscrl = (pvxScrollPane) jc;
						pscrl.setVisible(false);
						highActiveCtrls.remove(ctl);
						layer.remove(pscrl);
						pvxTable tbl = (pvxTable) pscrl.getViewport().getView();
						tbl.setToNull();
						pscrl.getViewport().setView(null);
						comp = tbl;
					}
					break handled;
				case 82:
				case 114: // Both Radio and Toggle buttons
					// A plain group key is refused through synCan(26); members are removed as
					// "Ctl<n>:<sub>", and the group entry goes too once its last member has left.
					if (ctl.indexOf(":") == -1) {
						pvxHost.synCan(26);
						return;
					}
					String ctlValue = "Ctl";
					JToggleButton r = (JToggleButton) highActiveCtrls.get(ctl);
					r.setVisible(false);
					if (highActiveCtrls.get(ctl) instanceof pvxRadio) {
						ctlValue += Integer.toString(((pvxRadio) r).ctlValue);
					} else {
						ctlValue += Integer.toString(((pvxToggle) r).ctlValue);
					}
					ButtonGroup bg = (ButtonGroup) highActiveCtrls.get(ctlValue);
					bg.remove(r);
					highActiveCtrls.remove(ctl);
					if (!bg.getElements().hasMoreElements()) {
						// last one so remove the button group as well
						highActiveCtrls.remove(ctlValue);
					}
					if (r == getHighCtrl()) {
						setHighCtrl(null);
					}
					layer.remove(r);
					comp = r;
					break handled;
				default:
					break;
				}
				// scroll bars and all other controls are removed here
				comp = (Component) highActiveCtrls.get(ctl);
				comp.setVisible(false);
				highActiveCtrls.remove(ctl);
				layer.remove(comp);
				// to destroy its references to its pvx listeners
				if (comp instanceof PvxComponent) {
					((PvxComponent) comp).removeAllPvxListeners();
				}
			}
			// A removed control that was the high control is no longer referred to as such.
			if (getHighCtrl() == comp) {
				setHighCtrl(null);
			}
		} else {
			pvxHost.synCan(65, "Removing: " + ctl + " does not exist");
		}
	}

	/**
	 * Read operation for grid.
	 */
	@Override
	public byte[] gridRead(byte[] data) {
		// The control number is in bytes 0 and 1, and byte 2 picks the read: 0x20 reads, 0x4E
		// reads the next; any other byte is reported through synCan(98).
		String ctl = new StringBuilder("Ctl").append(Integer.toString(JavXUtil.byteToInt(data[0], data[1]))).toString();
		byte[] retDta = null;
		// ctl stored as byte in first 2 bytes in data
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof PvxComponent) {
			byte cmd = data[2];
			JScrollPane scroll = (JScrollPane) obj;
			PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
			switch (cmd) {
			case 0x20:
				retDta = pg.XRead();
				break;
			case 0x4E: // Next
				retDta = pg.XReadNext();
				break;
			default:
				pvxHost.synCan(98);
				break;
			}
		} else {
			DefaultLogManager.log(1, "Not a grid");
			pvxHost.synCan(65);
		}
		return retDta;
	}

	/**
	 * Lock operation for grid.
	 */
	@Override
	public void gridLock(String ctl, int col, int row, boolean editable) throws NullPointerException {
		// Only a grid inside a scroll pane is locked; a scroll pane holding some other view is
		// silently ignored.
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof JScrollPane) {
			JScrollPane scroll = (JScrollPane) obj;
			if (scroll.getViewport().getView() instanceof PvxGrid) {
				PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
				pg.lockCells(col, row, editable);
			}
		} else {
			DefaultLogManager.log(1, "Not a grid");
			pvxHost.synCan(65);
		}
	}

	/**
	 * Write operation for grid.
	 */
	@Override
	public void gridWrite(byte[] data) {
		// Bytes 2 to 5 give the column and row, and the text starts at byte 6.
		String ctl = new StringBuilder("Ctl").append(Integer.toString(JavXUtil.byteToInt(data[0], data[1]))).toString();
		// ctl stored as byte in first 2 bytes in data
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof PvxComponent) {
			JScrollPane scroll = (JScrollPane) obj;
			PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
			int col = JavXUtil.byteToInt(data[2], data[3]);
			int row = JavXUtil.byteToInt(data[4], data[5]);
			String text = JavXUtil.arrayToString(data, 6);
			pg.XWrite(col, row, text);
		} else {
			pvxHost.synCan(65);
		}
	}

	/**
	 * Select operation for grid.
	 */
	@Override
	public byte[] gridSelect(byte[] data) {
		String ctl = new StringBuilder("Ctl").append(Integer.toString(JavXUtil.byteToInt(data[0], data[1]))).toString();
		byte[] retDta = null;
		// ctl stored as byte in first 2 bytes in data
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof PvxComponent) {
			byte cmd = data[2];
			JScrollPane scroll = (JScrollPane) obj;
			PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
			switch (cmd) {
			case 0x52: // Read
				retDta = pg.SelectRead();
				break;
			case 0x72: // Reset
				pg.XSelectReset();
				break;
			// A box selection reads col, row, forCols and forRows from bytes 3 to 10 and selects
			// it without moving focus.
			case 0x20: // box
				int col = JavXUtil.byteToInt(data[3], data[4]);
				int row = JavXUtil.byteToInt(data[5], data[6]);
				int forCols = JavXUtil.byteToInt(data[7], data[8]);
				int forRows = JavXUtil.byteToInt(data[9], data[10]);
				pg.gotoCell(col, row, false, forCols, forRows);
				break;
			case 0x4E: // Next
				retDta = pg.SelectReadNext();
				break;
			default:
				pvxHost.synCan(98);
				break;
			}
		} else {
			pvxHost.synCan(65);
		}
		return retDta;
	}

	/**
	 * X_GRID_FIND, find a Spreadsheet cell with specified ctl,col,row.
	 *
	 * @see pvxHost
	 */
	@Override
	public byte[] gridFind(String ctl, int col, int row) throws NullPointerException {
		byte[] retDta = null;
		// Column and row both 0 is refused through synCan(60).
		if ((col == 0) && (row == 0)) {
			pvxHost.synCan(60);
		} else {
			Object obj = findPvxCtrl(ctl);
			if (obj instanceof PvxComponent) {
				JScrollPane scroll = (JScrollPane) obj;
				PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
				retDta = pg.XFind(col, row);
			} else {
				pvxHost.synCan(65);
			}
		}
		return retDta;
	}

	/**
	 * X_GRID_GOTO, sets the focus at the reqd position.
	 */
	@Override
	public void gridGoto(String ctl, int col, int row) throws NullPointerException {
		if ((col == 0) && (row == 0)) {
			// no cell given, so set focus on the control itself
			gotoCtrl(ctl);
		} else {
			Object obj = findPvxCtrl(ctl);
			if (obj instanceof PvxComponent) {
				JScrollPane scroll = (JScrollPane) obj;
				PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
				pg.gotoCell(col, row, true);
			} else {
				pvxHost.synCan(65);
			}
		}
	}

	/**
	 * Switches the grid to auto mode.
	 */
	@Override
	public void gridAuto(String ctl) throws NullPointerException {
		Object obj = findPvxCtrl(ctl);
		// Any scroll pane is treated as holding a grid.
		if (obj instanceof JScrollPane) {
			JScrollPane scroll = (JScrollPane) obj;
			PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
			pg.setAuto(true);
		} else {
			pvxHost.synCan(65);
		}
	}

	/**
	 * Walks up from the component's parent until it finds a JInternalFrame, stopping at a JApplet
	 * or the top, so a component inside an applet reports no frame outside it.
	 */
	public JInternalFrame getTopInternalFrame(Component cmp) {
		JInternalFrame topWind = null;
		if (cmp != null) {
			Object anchorpoint = cmp.getParent();
			while (!(anchorpoint instanceof JInternalFrame) && (!(anchorpoint instanceof JApplet))
				&& (anchorpoint != null)) {
				anchorpoint = ((Component) anchorpoint).getParent();
			}
			if (anchorpoint instanceof JInternalFrame) {
				topWind = (JInternalFrame) anchorpoint;
			} else {
				topWind = null;
			}
		}
		return topWind;
	}

	/**
	 * Same walk as getTopInternalFrame, looking for a JFrame.
	 */
	public JFrame getTopFrame(Component cmp) {
		JFrame topWind = null;
		if (cmp != null) {
			Object anchorpoint = cmp.getParent();
			while (!(anchorpoint instanceof JFrame) && (!(anchorpoint instanceof JApplet))
				&& (anchorpoint != null)) {
				anchorpoint = ((Component) anchorpoint).getParent();
			}
			if (anchorpoint instanceof JFrame) {
				topWind = (JFrame) anchorpoint;
			} else {
				topWind = null;
			}
		}
		return topWind;
	}

	@Override
	public void setFocus(String ctl) throws NullPointerException {
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof PvxComponent) {
			PvxComponent jc = (PvxComponent) obj;
			JComponent jcomp = null;
			if (jc instanceof JComponent) {
				jcomp = (JComponent) jc;
				// Disabled controls are refused through synCan(13), unlike gotoCtrl, which enables
				// them.
				if (!jcomp.isEnabled()) {
					pvxHost.synCan(13, "Set_focus to " + ctl + " failed. Enabled: "
						+ jcomp.isEnabled());
					return;
				}
				gotoCtrl(ctl);
			}
		} else {
			pvxHost.synCan(65, "Set_focus to " + ctl + " failed because component not found");
		}
	}

	/**
	 * Utility method to handle setting focus on the correct control based on
	 * ctltxt comming as parameter. If its for PvxRadio or PvxToggle form the ctl
	 * string we handle appropriately. Otherwise pass focus to the underlying
	 * LowLevelFocus control of the poped control
	 */
	@Override
	public void gotoCtrl(String ctl) throws NullPointerException {
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof PvxComponent) {
			// make sure Speed is visible
			forceSpeedVisible();
			PvxComponent jc = (PvxComponent) obj;
			JComponent jcomp = null;
			if (jc instanceof JComponent) {
				jcomp = (JComponent) jc;
				// A control that already has focus is left alone, so no second focus event is
				// caused.
				if (jcomp.hasFocus()) {
					// no need to request focus again
					return;
				}
				// Goto enables a disabled control but refuses an invisible one through synCan(13).
				if (!jcomp.isEnabled()) {
					jcomp.setEnabled(true);
				}
				if (!jcomp.isVisible()) {
					pvxHost.synCan(13, "Set_focus/Goto to " + ctl + " failed. Visible: "
						+ jcomp.isVisible());
					return;
				}
				jcomp.setRequestFocusEnabled(true);
			}
			switch (jc.getMajor()) {
			case 82:
			case 114:
				if (ctl.indexOf(':') == -1) {
					// This is a pvxButtonGroup of radio or toggle buttons;
					// focus value 32000 means focus goes to the first button
					// in the group without issuing a control event.
					boolean hasFcs = false;
					boolean btnenabled = false;
					pvxButtonGroup bg = (pvxButtonGroup) obj;
					JToggleButton rd = (JToggleButton) bg.getElements().nextElement();
					int fcsVal = 0;
					if (rd instanceof pvxRadio) {
						fcsVal = ((pvxRadio) rd).focusValue;
					}
					// Below 32000 the members are scanned up to the first that has focus: if none
					// seen is enabled and visible the goto is refused; if none has focus, the
					// focus value is sent as a control event. Focus then goes to the group's first
					// button.
					if (fcsVal < 32000) {
						Enumeration rde = bg.getElements();
						while (rde.hasMoreElements()) {
							rd = (JToggleButton) rde.nextElement();
							hasFcs = rd.hasFocus();
							if (rd.isEnabled() && rd.isVisible()) {
								btnenabled = true;
							}
							if (hasFcs)
							 {
								// got focus break the loop
								break;
							}
						}
						if (!btnenabled) {
							pvxHost.synCan(13);
							return;
						}
						if (!hasFcs) {
							pvxHost.sendCtl(fcsVal);
						}
					}
					JavXUtil.doRequestFocus((JToggleButton) bg.getElements().nextElement());
					return;
				}
				break; // ctl string contains ':' means further processing
			// Drop boxes take focus directly, grids move to their current cell without a signal,
			// and var list boxes focus their text field.
			case 68:
				pvxDropBox db = (pvxDropBox) obj;
				JavXUtil.doRequestFocus(db);
				return;
			case 71:
				JScrollPane scroll = (JScrollPane) obj;
				PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
				pg.gotoCell(false);
				return;
			case 108:
				pvxVarListBox vrtxt = (pvxVarListBox) obj;
				JavXUtil.doRequestFocus(vrtxt.txtFld);
				return;
			}
			// Any other scroll pane hands focus to its view; a single line also selects all its
			// text.
			try {
				if (obj instanceof JScrollPane) {
					// goto on scrollpane should take us to the view inside it
					JavXUtil.doRequestFocus(((JScrollPane) obj).getViewport().getView());
				} else {
					JavXUtil.doRequestFocus((JComponent) obj);
					if (obj instanceof pvxSingleLine) {
						// this is a goto
						((pvxSingleLine) obj).selectAll();
					}
				}
			} catch (ClassCastException cce) {
				pvxHost.synCan(65);
			}
		} else {
			pvxHost.synCan(65);
		}
	}

	private void forceSpeedVisible() {
		// Only when controls have been added is the text view made visible.
		PvxCanvas highCanvas = getHighCanvas();
		if (highCanvas != null) {
			if (highCanvas.getTextPlaneModel().isCtrlAdded()) {
				highCanvas.getTextPlaneView().speedVisible();
			}
		}
	}

	@Override
	public void focusUpdate(FocusEvent focusEvent, PvxComponent focusSubject) {
		// Events with no opposite component are ignored. On focus gain a non-empty message is
		// shown in the status bar and kept in prevMess; on permanent loss the status bar is set to
		// prevMess, and signal-only buttons stop taking focus from mouse presses.
		if (focusEvent.getOppositeComponent() == null) {
			return;
		}
		PvxCanvas highCanvas = MainWin.highCanvas;
		String message = focusSubject.getMessage();
		if (message == null) {
			message = "";
		}
		StatusBar statusBar = (StatusBar) highCanvas.getTextPlaneView().getStatusBar();
		if (focusSubject.hasFocus()) {
			if (statusBar != null) {
				if (!message.equals("")) {
					prevMess = message;
					statusBar.setMessage(message);
				}
			}
		} else {
			// check to see the reason for focus changes
			if (!focusEvent.isTemporary()) {
				if (statusBar != null) {
					if (!message.equals("")) {
						statusBar.setMessage(prevMess);
					}
				}
				if (focusSubject instanceof PvxButtonComponent) {// buttn kind
					if (((PvxButtonComponent) focusSubject).getSignalOnly()) {
						if (focusSubject instanceof JComponent) {
							((JComponent) focusSubject).setRequestFocusEnabled(false);
						}
					}
				}
			}
		}
		// pass on to super as well
		super.focusUpdate(focusEvent, focusSubject);
	}

	@Override
	public void invokeInEventQue(Runnable runObj) throws Exception {
		// Off the event thread the runnable runs on it and the caller waits until it finishes; on
		// the event thread the superclass decides how to run it.
		if (!SwingUtilities.isEventDispatchThread())
		 {
			SwingUtilities.invokeAndWait(runObj);
		} else {
			super.invokeInEventQue(runObj);
		}
	}

	@Override
	public Container getCurrentWindowContainer() {
		// Windows are placed on the main window's high desktop.
		return MainWin.highDesktop;
	}

	@Override
	public PvxCanvas getHighCanvas() {
		// Null until a main window exists.
		if (MainWin == null) {
			return null;
		}
		return MainWin.highCanvas;
	}

	@Override
	public boolean isSigned() {
		// True only when a security manager exists and MainWindow.checkTopLevelWindow accepts it;
		// with no security manager the answer is false.
		boolean returnVal = false;
		SecurityManager security = System.getSecurityManager();
		if (security != null) {
			if (MainWindow.checkTopLevelWindow(security)) {
				returnVal = true;
			}
		}
		return returnVal;
	}

	public void initDialFactory() {
		dialFactory = new WindowFactory();
	}

	public WindowFactory getWindowFactory() {
		return dialFactory;
	}

	@Override
	public void initSession(PvxBaseWindow applet) {
		// Parameters and fonts are read first, then the main window is built, and only then are
		// the window icon and screen size taken from it.
		initDialFactory();
		if (UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
			windowPlaf = true;
		} else if (UIManager.getSystemLookAndFeelClassName().
			equals("com.apple.mrj.swing.MacLookAndFeel")) {
			macPlaf = true;
		}
		// The progress panel is on only when showprogresspanel is present and equals "true" in any
		// case.
		SHOW_PROGRESS_PANEL = pvxHost.params.containsKey("showprogresspanel")
			&& pvxHost.params.get("showprogresspanel").toString().equalsIgnoreCase("true");
		if (pvxHost.params.containsKey("msgboxfont")) {
			String msgFnt = pvxHost.params.get("msgboxfont").toString();
			msgBoxFont = Font.decode(msgFnt);
		}
		// Each comma-separated name is looked up as a class resource, then as a URL; a font is
		// created from the stream to check it loads, and a failure is logged for that font without
		// stopping the others.
		if (pvxHost.params.containsKey("loadexternalfonts")) {
			String lFonts = (String) pvxHost.params.get("loadexternalfonts");
			StringTokenizer toke = new StringTokenizer(lFonts, ",");
			while (toke.hasMoreTokens()) {
				String aFont = toke.nextToken();
				try {
					InputStream fontStream;
					URL fontURL;
					fontURL = getClass().getResource(aFont);
					if (fontURL == null) {
						fontURL = new URL(aFont);
					}
					fontStream = fontURL.openStream();
					try {
						Font font = Font.createFont(Font.TRUETYPE_FONT, fontStream);
						font.deriveFont(Font.PLAIN, 22);
					} finally {
						fontStream.close();
					}
					DefaultLogManager.log(3, "Loaded Font: " + aFont);
				} catch (Exception e) {
					DefaultLogManager.log(1, "Error loading Font: " + aFont);
					DefaultLogManager.log(1, "Error Message: " + e.getMessage());
				}
			}
		}
		initMainWindow(applet);
		// "*" means no window icon, a single space the "!clear" image, and any other value is
		// loaded by name; the name is also kept on the canvas model.
		String val = pvxHost.params.get("wdwicon").toString();
		Image im;
		if (val.equals("*")) {
			im = null;
		} else if (val.equals(" ")) {
			im = uniGetImage("!clear", true, MainWin);
		} else {
			im = uniGetImage(val, true, MainWin);
		}
		MainWin.getCanvas().getTextPlaneModel().setNameOfWDWICON(val);
		setWDWICON(im);
		screenSize = MainWin.getToolkit().getScreenSize();
		// Dialogs on the applet, and isMAS with them, are set only when an applet window was
		// passed.
		if (applet != null) {
			if (pvxHost.params.containsKey("dialsonapplet")) {
				String mf = (String) pvxHost.params.get("dialsonapplet");
				if (mf.equals("true")) {
					isDialsOnApplet = true;
					if (pvxHost.params.containsKey("ismas90")) {
						mf = (String) pvxHost.params.get("ismas90");
						if (mf.equals("true")) {
							isMAS = true;
						}
					}
				}
			}
		}
	}

	public void initMainWindow(PvxBaseWindow applet) {
		// Only a SwingWindow is passed on as the main window's host window; anything else gives a
		// main window without one.
		if (applet instanceof SwingWindow) {
			MainWin = new MainWindow((SwingWindow) applet, pvxHost);
		} else {
			MainWin = new MainWindow(null, pvxHost);
		}
	}

	@Override
	public byte[] getFINValue(String key) {
		byte[] retVal = null;
		// Keys starting GETPARAM, in any case, read the applet parameter named after the first
		// nine characters, so "GETPARAM color" reads "color"; a missing parameter gives null.
		if (key.toUpperCase().startsWith("GETPARAM") && applet != null) {
			// getparam <param>, read from the applet parameters
			String rs = ((Applet) applet).getParameter(key.substring(9).trim());
			if (rs != null) {
				retVal = rs.getBytes();
			}
		} else {
			retVal = super.getFINValue(key);
		}
		return retVal;
	}

	@Override
	public void endSession(PvxBaseWindow applet) {
		// Hides the main window, destroys window 255 through it, disposes the "Window1" internal
		// frame, strips its view's listeners and takes it off the desktop, then disposes the main
		// window.
		if (MainWin == null) {
			return;
		}
		MainWin.setVisible(false);
		MainWin.destroyNxtWind(255);
		JavXInternalFrame bsfrm = (JavXInternalFrame) ActiveWindows.get("Window1");
		ActiveWindows.remove("Window1");
		if (bsfrm != null) {
			bsfrm.setVisible(false);
			bsfrm.dispose();
			if (bsfrm.getCanvas() != null) {
				bsfrm.getCanvas().getTextPlaneView().removeAllListeners();
			}
			if (applet != null) {
				if (((PvxWindow) applet).getDeskTopContainer() != null) {
					if (((PvxWindow) applet).getDeskTopContainer() != null) {
						((PvxWindow) applet).getDeskTopContainer().remove(bsfrm);
					}
				}
			}
		}
		MainWin.dispose();

	}

    /*
        Returns a Point object with x = columns & y = rows viewable within the
        given PvxWindow
     */
    public Point getViewableColumnsRow(PvxWindow pvxObject){
        // Internal frames are measured with getTranslatedBounds, which already removes insets and
        // the title bar; top frames lose their insets, menu bar, status bar and, for a restricted
        // applet, the warning bar before dividing by character size. Example: a 660-pixel frame
        // with 4-pixel side insets and 8-pixel characters gives 81 columns.
        int vwCols=0, vwRows=0;
        PvxCanvas tp = getHighCanvas();
        java.awt.Frame topFrm = tp.getTextPlaneView().getTopFrame();

        Insets frmInsets;
        if(topFrm != null){
            frmInsets= topFrm.getInsets();
        } else{
            frmInsets = new Insets(0,0,0,0);
        }

        if(pvxObject instanceof JavXInternalFrame){
            vwCols = 18; vwRows =  6;
            JavXInternalFrame topIntrnal = (JavXInternalFrame) pvxObject;
            Rectangle bounds = getTranslatedBounds(topIntrnal);
            vwCols = bounds.width;
            vwCols /= tp.getTextPlaneModel().getCharWidth();
            int tpRows = bounds.height;
            vwRows = (tpRows / tp.getTextPlaneModel().getCharHeight());
        }
        else if(topFrm!=null){
            vwCols = topFrm.getWidth() -
                       (frmInsets.left + frmInsets.right);
            vwCols /= tp.getTextPlaneModel().getCharWidth();
            int tpRows = topFrm.getHeight() - frmInsets.top;

            if(topFrm instanceof JavXDialogFrame){
                JavXDialogFrame jd = (JavXDialogFrame)topFrm;
                if(jd.isDialWMnu() && jd.getJMenuBar()!=null){
                    tpRows -= jd.getJMenuBar().getHeight();
                }
                if(jd.statBar){
                    tpRows -= jd.statusBar.getHeight();
                }
            }
            else if(topFrm instanceof MainWindow){
                MainWindow mw = (MainWindow)topFrm;
                if(mw.getMenuBar()!=null){
                    tpRows -= JavXUtil.DEFAULT_MENUBAR_H;
                }
                if(mw.statusBar!=null){
                    tpRows -= mw.statusBar.getHeight();
                }
            }
            SecurityManager security = System.getSecurityManager();
            if (security != null &&
                !MainWindow.checkTopLevelWindow(security)) {
                //running as applet
                tpRows -= MainWindow.appletWarningBar;
            }

            vwRows = (tpRows / tp.getTextPlaneModel().getCharHeight());
        }
        return new Point(vwCols, vwRows);
    }

    public Obj getObj(PvxComponent pvxObject, int status){
        // A group reports its first button; an open drop box adds bit 1 to the status.
        if(pvxObject instanceof javax.swing.ButtonGroup){
            pvxObject=(PvxComponent)
                ((javax.swing.ButtonGroup)pvxObject)
                        .getElements().nextElement();
        }
        else if ((pvxObject instanceof pvxDropBox)&&
                 ((pvxDropBox)pvxObject).isPopupVisible()){
            status |= 1;
        }

        return super.getObj(pvxObject, status);
    }

    public void displayLoginBox(beldavio.UserLogin usrLogin,
                                          LoginMsgsEntity loginMsgs){
        new loginBox(usrLogin, loginMsgs);
    }

    public int readScrollBar(PvxComponent comp, int maxValue, int markerIncr,
                                  int bttnIncr){
        // Converts the bar's position into the host's range using the maximum and the two
        // increments.
        return ((pvxScroll)comp).getPvxValue(maxValue, markerIncr, bttnIncr);
    }

    public void writeScrollBar(PvxComponent comp, int newValue, int maxValue){
        ((pvxScroll)comp).setPvxValue(newValue,maxValue);
    }

    /**
     * onLeft places the text to the left of the icon and right-aligns the pair; otherwise the text
     * follows the icon and the pair is left-aligned.
     */
    public static final void pvxBitMapPostion(AbstractButton aButton,
                                              boolean onLeft){
        if(onLeft){
            aButton.setHorizontalTextPosition(SwingConstants.LEFT);
            aButton.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else{
            aButton.setHorizontalTextPosition(SwingConstants.RIGHT);
            aButton.setHorizontalAlignment(SwingConstants.LEFT);
        }
    }

    /**
     * Widens the icon-text gap so captions line up. With no icon it only acts on centred text,
     * using the look's check or radio icon and spreading text and icon over the whole button; with
     * an icon the gap comes from the button's centre. Example without icon: 120 - (50 + 13) - 4 -
     * 4 = 49. A gap of 0 or less changes nothing.
     */
    public static final void pvxTextIconLayout(AbstractButton aButton){
        Icon           cmpIcon = aButton.getIcon();
        boolean        radioAlign = false;

        if(cmpIcon == null){
            if (aButton.getHorizontalTextPosition() !=
                javax.swing.SwingConstants.CENTER){
                return;
            }
        /*
            There is no icon so we will get the default RadioButton,
            CheckButton or something else.
        */
            if(aButton instanceof JCheckBox)   //Default icon empty square box
                cmpIcon = UIManager.getIcon("CheckBox.icon");
            else if (aButton instanceof JRadioButton)
                cmpIcon = UIManager.getIcon("RadioButton.icon");

            /*
            Force the radio button to the end of the space alotted to the
            programmer.
            */
            radioAlign = true;
        }

        if(cmpIcon == null) return;

        String btnText      = aButton.getText();
        if(btnText.equals("")) return;

        Font   btnFont      = aButton.getFont();
        if(btnFont ==null) return;
        Insets btnMargin    = aButton.getMargin();
        if(btnMargin==null) return;

        FontMetrics fntMetrc  = aButton.getFontMetrics(btnFont);
        int         btnWid    = aButton.getWidth();
        int         strLen    = fntMetrc.stringWidth(btnText);  //length of str
        int         bmpWid    = cmpIcon.getIconWidth();
        Insets      insts     = aButton.getInsets();
        int totIns            = insts.left + insts.right;
        int totMargin         =
            btnMargin.left + btnMargin.right;
        int spaceBetween;

        if(radioAlign){
            spaceBetween    = btnWid -(strLen + bmpWid);
            spaceBetween   -= totMargin;
            spaceBetween   -= totIns;
        }
        else{
            /*
            In this version calculate the length between the left
            of the text and the center so we can get a positive
            number when we subtract the two width's. If this number
            is positive that will be the max gap between the left of
            the string and the right of the bmp inorder for all text
            elements to all be aligned stright down.
            */
            int halfCmpWidth = (btnWid /2) + (strLen/2);
            // With an icon: a 120-pixel button, 50-pixel text and 16-pixel icon give 60 + 25 - 66
            // = 19.
            spaceBetween = halfCmpWidth - (strLen + bmpWid);
        }

        if(spaceBetween > 0){
            aButton.setIconTextGap(spaceBetween);
        }

    }

    /**
     * A name with "=image" replaces the option-pane icon for stop, question, exclamation or info
     * with that image and returns it; without "=", the matching gif from the current look's icons
     * folder is returned, or null for other names.
     */
    public Image getSysImage(String imgName, Component compToDraw){
        Image retImg = null;
        String iconName = "";
        String newIcon;
        ImageIcon icon;
        int eqPos = imgName.indexOf('=');
        if(eqPos>0){
            newIcon = imgName.substring(eqPos+1);
            imgName = imgName.substring(0, eqPos);
            Image bmp = uniGetImage(newIcon, false, compToDraw);
            icon = new ImageIcon(bmp);
            if(imgName.equals("stop")){
                iconName="OptionPane.errorIcon";
            }
            else if(imgName.equals("question")){
                iconName = "OptionPane.questionIcon";
            }
            else if(imgName.equals("exclamation")){
                iconName = "OptionPane.warningIcon";
            }
            else if(imgName.equals("info")){
                iconName = "OptionPane.informationIcon";
            }
            UIManager.put(iconName,icon);
            retImg = icon.getImage();
        }
        else{
            if(imgName.equals("stop")){
                iconName = "Error.gif";
            }
            else if(imgName.equals("question")){
                iconName = "Question.gif";
            }
            else if(imgName.equals("exclamation")){
                iconName = "Warn.gif";
            }
            else if(imgName.equals("info")){
                iconName = "Inform.gif";
            }
            if(iconName.length()>0){
                icon = (ImageIcon) ((UIDefaults.LazyValue) javax.swing.LookAndFeel.makeIcon(
                        UIManager.getLookAndFeel().getClass(), "icons/"+ iconName)).createValue(null);
                retImg = icon.getImage();
            }
        }
        return retImg;
    }

    public TextPlaneView makeTextPlaneView(PvxCanvas init_canvas,
                                           java.awt.Component statBar,
                                           PvxHost init_applet){
        return new SwingDefaultTextPlaneView(init_canvas, statBar, init_applet);
    }

    public String[] getAvailableFontNames(){
        return GraphicsEnvironment.getLocalGraphicsEnvironment().
                               getAvailableFontFamilyNames();
    }

    public String getFileBox(String dir, String win, boolean write){
        String retVal = "";
        // An empty folder starts the chooser in its default folder; the absolute path is returned
        // only when the user approves, otherwise an empty string.
        if(dir.equals("")) dir = null;
        JFileChooser chooser= new JFileChooser(dir);
        if(!win.equals("")){
          chooser.setDialogTitle(win);
        }
        int choice;
        if(write){
          choice = chooser.showSaveDialog(getHighCanvas().
                   getTextPlaneView().getTopFrame());
        }
        else{
          choice = chooser.showOpenDialog(getHighCanvas().
                   getTextPlaneView().getTopFrame());
        }
        if(choice == JFileChooser.APPROVE_OPTION){
          retVal = chooser.getSelectedFile().getAbsolutePath();
        }
        return retVal;
    }

    public void setWDWICON(Object img){
        // After the superclass call the main window takes wdwIcon as its icon image.
        super.setWDWICON(img);
        MainWin.setIconImage(wdwIcon);
    }

    /**
     * A negative height means height and y come from a neighbour: first the control numbered 3000
     * lower, else the closest modal-layer component whose right edge is at or left of x and whose
     * top is no lower than y plus the button's height, or one line, chosen with ButtonAdjSorter;
     * with neither the height's absolute value is used.
     */
    public void setBoundsOfButton(pvxButton btn,
                                     int x, int y, int width, int height){
        if(height < 0){
            int ctlValue = btn.getCtl();
            Object obj =
                findPvxCtrl("Ctl"+Integer.toString(ctlValue-3000));
            if(obj==null){
                JLayeredPane lp = (JLayeredPane) getCurrentComponentContainer();
                Component[] comps =
                    lp.getComponentsInLayer(JLayeredPane.MODAL_LAYER);
                ArrayList compsToLeft = new ArrayList();
                int btnHeight = btn.getHeight();
                int minRange = getHighCanvas().getTextPlaneModel().
                                    getCharHeight();
                for(int idx=0;idx<comps.length;idx++){
                    Component nxtComp = comps[idx];
                    int cmp1X = nxtComp.getX() + nxtComp.getWidth();
                    int cmp1Y = nxtComp.getY();
                    int yRange = (btnHeight>0 ? y + btnHeight : y+minRange);
                    if ((cmp1X <= x)&&
                        (cmp1Y <= yRange)){
                        compsToLeft.add(nxtComp);
                    }
                }
                if (compsToLeft.size()>0){
                    Object[] compsToSort = compsToLeft.toArray();
                    ButtonAdjSorter btnSorter = new ButtonAdjSorter(x, y);
                    Arrays.sort(compsToSort, btnSorter);
                    Component closestComp = (Component)compsToSort[0];
                    height = closestComp.getHeight();
                    y = closestComp.getY();
                }
                else{ //nothing to left to base sizing off
                    height = 0 - height;
                }
            }
            else{
                Component comp = (Component)obj;
                height = comp.getHeight();
                y = comp.getY();
            }
        }
        btn.setBounds(x,y,width,height);
    }

    /**
     * Orders candidates by the gap from their right edge to the target x plus the vertical
     * distance between their top and the target y, smallest first. Example, target (100, 50): a
     * component ending at 90 with top 50 scores 10, one ending at 60 with top 48 scores 42, so the
     * first wins.
     */
    class ButtonAdjSorter implements java.util.Comparator{
    /*
    logical code being used to sort list of components is not quiet correct,
    so in the case below:

    button1
               button2

    when adding a button to the right of button1 and above button2 if button1
    is lined up with button2 it will take button1 otherwise it takes button2
    */
        int targetX;
        int targetY;
        public ButtonAdjSorter(int x, int y){
            targetX = x; targetY = y;
        }

        public int compare(Object o1, Object o2){
          /*
            In order to achieve a figured -1,0,1 comparison
            subtract second element from first
           */
            Component c1 = (Component)o1;
            Component c2 = (Component)o2;
            int dbXC1 =  targetX - (c1.getX() + c1.getWidth());
            int dbXC2 =  targetX - (c2.getX() + c2.getWidth());
            int dbYC1 = targetY - c1.getY();
            int dbYC2 = targetY - c2.getY();
//Cheater absolute values
            if(dbYC1 < 0)  dbYC1 = 0-dbYC1;
            if(dbYC2 < 0)  dbYC2 = 0-dbYC2;

            int point1=dbXC1+dbYC1;
            int point2=dbXC2+dbYC2;
            return point1-point2;
        }

    }
    public Image getBMP(String bmp, boolean textCtrl, Component compToDraw)
    {
        Image pvxBMP = null;
        // Names without a dot are lower-cased, lose a trailing ",t" and get ".gif", so "Save,T"
        // loads "save.gif"; "sys_" names go to getSysImage instead.
        if(bmp.indexOf('.') < 0){
            bmp = bmp.toLowerCase(JavXUtil.local);
            final String TRANS = ",t";
            if(bmp.endsWith(TRANS))
                bmp = bmp.substring(0,
                                    bmp.length() - TRANS.length());
            final String SYS_IMAGE = "sys_";
            if(bmp.startsWith(SYS_IMAGE))
                return getSysImage(bmp.substring(SYS_IMAGE.length()),
                                   compToDraw); //strip SYS_
            bmp += ".gif";
        }
        pvxBMP = getInternalBmpFromJar(bmp);
		return(pvxBMP);
    }

    public static Image getInternalBmpFromJar(String bmp)
    {
        // Reads the whole resource into bytes and builds the image from them; a missing resource
        // or read error gives null, and an opened stream is always closed.
        InputStream imageStream = getInternalImageStream(bmp);
        Image retVal = null;
        if(imageStream != null)
        {
          try{
            byte[] imageBytes = loadImageData( imageStream );
            //todo see if this should use something like Toolkit.getDefaultToolkit().getImage(imageBytes)
            ImageIcon imgIcon = new ImageIcon( imageBytes );
            retVal = imgIcon.getImage();
          }
          catch (IOException ioe)
          {
          }
          finally
          {
            try{
              imageStream.close();
            }
            catch (IOException ioe)
            {
            }
          }
        }
        return( retVal );
    }

    public static java.io.InputStream getInternalImageStream( String imgName )
    {
        // The path is relative to this class's package, so images are looked up in an images
        // folder beside it.
        return  SwingGUIManager.class.getResourceAsStream( "images/" + imgName );
    }

    public static byte[] loadImageData( java.io.InputStream imageSource )
    throws java.io.IOException
    {
        // Reads in 1024-byte chunks until the stream reports end of data and returns everything
        // read.
        final int nAMOUNT_TO_READ = 1024;
        byte[] buff = new byte[ nAMOUNT_TO_READ ];
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream( nAMOUNT_TO_READ );
        
        int nAmountRead;
        while( true )
        {
            nAmountRead = imageSource.read( buff );
            if( -1 == nAmountRead )
                break;

            baos.write( buff, 0, nAmountRead );
        }

        byte[] imageData = baos.toByteArray();
        
        return( imageData );
    }

    public graphicObj makeFrame(TextPlaneView canvas, String title,
        int frmX1, int frmY1, int frmX2, int frmY2, int penWid,boolean elevtd,
        int frmStyle, java.awt.Color adjCurBG, boolean amp,
        String fntSpecs, String fntOpt){

        // Only in 5D or 6D mode is a SwingGraphicObj made, always with style 9 instead of
        // frmStyle; otherwise the superclass builds the frame.
        if(!(JavXUtil.is5D || JavXUtil.is6D))
            return super.makeFrame(canvas, title, frmX1,  frmY1,  frmX2,
                                   frmY2,  penWid,  elevtd,  frmStyle,
                                   adjCurBG,  amp,  fntSpecs,
                                   fntOpt);

         SwingGraphicObj sgo = new SwingGraphicObj(canvas,
                  title,
                  frmX1,
                  frmY1,
                  frmX2,
                  frmY2,
                  penWid,
                  elevtd,
                  9,
                  adjCurBG,
                  amp,
                  fntSpecs,
                  fntOpt);
         return sgo;
    }

    public void setWindowBorderVisible(boolean vis, int winNumb){
        // -1 applies the setting to every active internal frame; other window numbers change
        // nothing.
        if(winNumb==-1){
            Enumeration curActiveWinds = getActiveWindows().elements();
            while(curActiveWinds.hasMoreElements()){
                Object object=curActiveWinds.nextElement();
                if(object instanceof JavXInternalFrame){
                    JavXInternalFrame curWind =
                        (JavXInternalFrame)object;
                    curWind.setFrameHasTitleBar(vis);//msg will cause render
                }
            } //while
            return;
        }
//for now punt on other windows
    }

    public Rectangle getTranslatedBounds(Component jc){
        // Internal frames lose their insets, each only when the size exceeds them, and 22 more
        // pixels of height with the pvxTitleBarIntFrm UI. Example: 400 by 300 with 4-pixel insets
        // all round gives 392 by 292, then 270.
        Rectangle rVal = super.getTranslatedBounds(jc);
        if(jc instanceof JavXInternalFrame){
            JavXInternalFrame intrnlFrm = (JavXInternalFrame)jc;
            Insets frmInsets = intrnlFrm.getInsets();
            final int intstWidth =
                    frmInsets.left + frmInsets.right;
            if(rVal.width > intstWidth)
                rVal.width -= intstWidth;
            final int intstHeight = frmInsets.top + frmInsets.bottom;
            if(rVal.height > intstHeight)
                rVal.height -= intstHeight;
            InternalFrameUI curui = intrnlFrm.getUI();
            if((curui instanceof pvxTitleBarIntFrm)&&
                (rVal.height > 22)){
                rVal.height -= 22; //room taken by the title bar
            }
        }
        return rVal;
    }

    public IFrameManager getFrameManager(){
        // A new frame manager is made on every call.
        return new DefaultSwingFrameManager(this);
    }

    public IWebXClient getWebExClient(){
        return new com.zenvonor.webxclient.DefaultWebClient();
    }

    public IFeedGuiFactory getFeedGuiFactory(){
        // Loaded by name on first use; a failure is logged and null returned, and loading is tried
        // again on the next call.
        if(fFeedGuiFactory == null){
            try{
                fFeedGuiFactory = (IFeedGuiFactory)
                                  Class.forName("com.zenvonor.webxclient.feedread.DefaultFeedGuiFactory").newInstance();
            }
            catch (Exception cnfe){
                    DefaultLogManager.log(1,
                        "Feed Factory: com.zenvonor.webxclient.feedread.DefaultFeedGuiFactory not found");
            }
        }
        return fFeedGuiFactory;
    }

    public Object makeSysObject(String objName){
        Object obj = null;
        // Names are matched by prefix in any case: *WEBCLIENT, *FRAMEMANAGER, and *APPLET when
        // running in a JApplet; anything else gives null.
        if(objName.toUpperCase(JavXUtil.local).startsWith("*WEBCLIENT")){
            obj = getWebExClient();
        }
        else if(objName.toUpperCase(JavXUtil.local).startsWith("*FRAMEMANAGER")){
            obj = getFrameManager();
        }
        else if((objName.toUpperCase(JavXUtil.local).startsWith("*APPLET"))&&
                applet instanceof JApplet){
            obj = new com.zenvonor.browserintegration.WebBrowserWrapper((JApplet)applet);
        }

        return obj;
    }

    public void systemHelp(String value, String helpKey, boolean print)
                          throws Exception
    {
        JFrame tpFrame = null;
        java.awt.Desktop desktop = java.awt.Desktop.getDesktop();

        File fle = new File(value);
        // A file that does not exist is downloaded with helpKey first; an existing file is printed
        // or opened with the desktop's default application, and in applet mode a still-missing
        // value is run as a command.
        if(!fle.exists()&&helpKey!=null){
            tpFrame = getTopFrame(
                                  getHighCanvas().getTextPlaneView().
                                  getImplComponent());
            if(tpFrame==null&&applet!=null&&applet instanceof JFrame){
                tpFrame = (JFrame)applet;
            }
            fle = com.zenvonor.webxclient.DownLoadUtil.download(fle.getAbsolutePath(),
                                                            helpKey);
        }
        if(fle.exists()){
            if(print){
                desktop.print(fle);
            }
            else{
                desktop.open(fle);
            }
        }
        else if(JavXUtil.isApplet){
            Runtime run = Runtime.getRuntime();
            run.exec(value);
        }
    }

    private static void showRecProgressIndicator(JFrame applet, String msg){
        // Only one panel is shown at a time: the frame's glass pane is saved and replaced, and
        // removeRecProgressIndicator interrupts the panel and puts the saved pane back.
        if(applet!=null&&fIndefProgPanel==null){
            fIndefProgPanel =
                    new InfiniteProgressPanel(applet, msg);
            fOrigGlassPane = applet.getGlassPane();
            applet.setGlassPane(fIndefProgPanel);
            fIndefProgPanel.setSize(applet.getWidth(),applet.getHeight());
            fIndefProgPanel.setVisible(true);
            fIndefProgPanel.start();
        }
    }

    private static void removeRecProgressIndicator(JFrame applet){
        // Either half runs on its own, so a saved glass pane is restored even when no panel is
        // showing.
        if(fIndefProgPanel!=null){
            fIndefProgPanel.interrupt();
            fIndefProgPanel.setVisible(false);
            fIndefProgPanel = null;
        }
        if(fOrigGlassPane!=null){
            applet.setGlassPane(fOrigGlassPane);
            fOrigGlassPane = null;
        }
    }
}
