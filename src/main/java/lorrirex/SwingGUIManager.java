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

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {
	private static final String FEED_KEY = "~~feed://";
	protected static boolean SHOW_PROGRESS_PANEL =
			false;
	public MainWindow MainWin;  // reference to the main window
	public PvxPopup popup = null;

	public int rmnByte;
	public String previousLook="javax.swing.plaf.metal.MetalLookAndFeel";
	public static Font msgBoxFont;
	public static Color FIVE_D_BG_COLOR = Color.white;
	boolean isNimbus;
	protected WindowFactory dialFactory;
	InfiniteProgressPanel inProgPanel;
	private int loadByteCount;
	private static final int MAX_LOADBYTECOUNT = 10000;

	IFeedGuiFactory fFeedGuiFactory;
	static final String FEED_GUI_FACTORY_CLASS_NAME = "com.zenvonor.webxclient.feedread.DefaultFeedGuiFactory";

	static InfiniteProgressPanel fIndefProgPanel;
	static Component fOrigGlassPane;


	// Constructor
	// **************************************************************************
	public SwingGUIManager(PvxHost initPvxHost){
		super(initPvxHost);

		//Indicate MenuCtl property is supported
		if(!((commonProps).endsWith(",MenuCtl,")))
			commonProps += ",MenuCtl,";
		comnProps.put("MENUCTL", new Integer(30));
	}

	public boolean isEmbedMainWindowOnApplet ( ) {
		// True only in an applet: either spwEmbed is set, or the "onapplet" parameter is "true"
		// (any case) while spawnCtr is below 2. When spwEmbed is false, the "onapplet" parameter
		// must be present.
		if (JavXUtil.isApplet && ConnectionControl.spwEmbed
				|| (JavXUtil.isApplet&& pvxHost.params.get("onapplet").toString().equalsIgnoreCase("true") &&ConnectionControl.spawnCtr < 2)
		   ) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canAccessClipBoard() {
		SecurityManager security = System.getSecurityManager();
		// With no security manager, clipboard access is allowed. A denial is logged at level 3 and
		// reported as false rather than thrown.
		if (security != null) {
			try {
				security.checkSystemClipboardAccess();
			} catch(SecurityException se) {
				DefaultLogManager.log(3, "SecurityException: Can't access the Clipboard");
				return false;
			}
		}
		return true;
	}

	@Override
	public void gotoWindow(int winNumb) {
		// Unlike the getters, this needs setMainWindow to have been called first.
		MainWin.gotoWindow(winNumb);
	}

	@Override
	public void selectWindow(PvxWindow select, boolean dropped) {
		if(MainWin != null) MainWin.selectWindow((SwingWindow)select, dropped);
	}

	@Override
	public void addWindow(int argX, int argY, int argWidth, int argHeight,
			String title, int nxtWinNum, int[] curAttrb, int[] winOpts,
			boolean dialogBox, boolean textWin) {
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
		if (MainWin == null) return null;
		return MainWin.highWindow;
	}

	@Override
	public void setHighWindow(PvxBaseWindow nwHighWindow) {
		if (MainWin == null) return;
		// The new high window must be a SwingWindow, or this cast fails.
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
		// Needs a non-null high window that is a PvxWindow.
		return ((PvxWindow) getHighWindow()).getPvxCompContainer();
	}

	// Returns the UI default for the given key, or all defaults for "*" or ""
	@Override
	public String getUIDefaults(String propKey) {
		String retVal = "";
		UIDefaults uiDefaults = UIManager.getDefaults();
		Enumeration myenum = uiDefaults.keys();
		// Both "*" and "" dump every default as "[Key: k] = v,", with a comma after each entry.
		// Any other key must have an entry in the defaults.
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




}
