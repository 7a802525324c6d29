/*
 * Hosts a remote-session client as a Swing applet or as a standalone application. start runs
 * doInit and startItUp on a background thread; together they merge parameters from the manifest,
 * the "args" parameter and the page query, open a plain or SSL socket in up to ten attempts, then
 * load a GUI manager factory and hand it to the connection. Host-driven controls sit in the
 * MODAL_LAYER of the layered pane and are tracked in ActiveCtls, which scrlRemoveCtls and
 * removeAllCtrl clear. The static isApplicationLaunch flag, set only by main, changes how
 * getParameter, getCodeBase and destroy behave. appletDragFinished shifts the desktop and its
 * internal frames by a fixed offset to make room for a tab title panel and a shaped window, and
 * appletRestored shifts them back.
 */
package lorrirex;

import com.sun.awt.AWTUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

import beldavio.AbstractGUIManagerFactory;
import beldavio.BaseApplet;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxURLStreamHandler;
import beldavio.SixDConstants;
import beldavio.TextPlaneView;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;
import mirilia.PvxHost;
import mirilia.PvxSSLSocketFactory;
import mirilia.SocketUtil;

import sylavel.PluginConnectionControl;

import util.DefaultLogManager;

/**
 * JavX applet class
 */
public class SwingApplet
	extends JApplet
	implements BaseApplet, SwingWindow, WindowListener {

	public static String host;
	public String scriptMessage;
	public String args;
	public boolean onApplet;
	public boolean request;
	/**
	 * Connection built by startItUp; null until then, and still null if every connection attempt
	 * failed.
	 */
	public ConnectionControl nwClient;
	/**
	 * Content pane created by doInit; getDeskTopContainer returns it, and the drag and restore
	 * methods move it and its frames.
	 */
	public static JDesktopPane desktop;
	public StatusBar statusBar;
	public PvxCanvas canvas;
	private boolean resizable;
	/**
	 * Maps keys of the form "Ctl<n>" to a control or a ButtonGroup; members of a group also get
	 * keys of the form "Ctl<n>:<subId>".
	 */
	public Hashtable ActiveCtls;
	public ActionListener actionListener;
	public Frame parentFrame;
	/**
	 * Merged parameters from initializeArgsParams; later code reads the keys "server", "port",
	 * "connectstring", "ssl", "riaserver" and "applicationserver".
	 */
	public Hashtable params;
	/**
	 * True from the start of start until startItUp has tried to connect; isInitializing reports
	 * it.
	 */
	protected boolean fInitializing;
	protected boolean fSessionIsActive;
	/**
	 * First command-line argument, set by main and returned by getParameter for any name.
	 */
	protected static String launchArgs;

	static int borderW = 2;

	/**
	 * With borderW at 2, the X offset is 2 and the Y offset is 8 plus the title folder height;
	 * these are the amounts the drag and restore methods add and subtract.
	 */
	static int adjustedLocationX = borderW;
	static int adjustedLocationY =
		6 + borderW + SixDConstants.titleFolderHeight;

	public String onExitUrl;
	/**
	 * Window used by doConnectToHost to build a connection when "riaserver" is set; main stores
	 * the new instance here.
	 */
	private static JApplet thisApplet;
	private static IntroProgressPanel fIntroPanel;
	protected static boolean isApplicationLaunch = false;
	/**
	 * Created lazily by getMenuBarCollection.
	 */
	private Hashtable menuBars;
	/**
	 * Set by appletDragFinished and cleared by appletRestored, so it is non-null only while the
	 * tabbed layout is active.
	 */
	TabPanel fTabTitlePanel;
	/**
	 * Cache for getApplicationCodeBase.
	 */
	String fAppCodeBase;

	/**
	 * Left empty; the real setup runs in doInit, which start calls on its own thread.
	 */
	public void init() {
	}

	public void doInit() {
		desktop = new JDesktopPane();
		// Makes internal frames drag as an outline instead of repainting their contents while they
		// move.
		desktop.putClientProperty("JDesktopPane.dragMode", "outline");

		setContentPane(desktop);
		desktop.setBackground(SixDConstants.CRM_BACK_COLOR);
		this.setVisible(true);

		// Must run before the "onapplet" and "onexiturl" checks, because it fills params.
		initializeArgsParams();

		// A missing key is stored as "false" so that later lookups find it; any value other than
		// "true", ignoring case, leaves onApplet at false.
		if (!params.containsKey("onapplet")) {
			params.put("onapplet", "false");
			onApplet = false;
		}
		else if (
			params.get("onapplet").toString().equalsIgnoreCase("true")) {
			onApplet = true;
		}

		if (params.containsKey("onexiturl")) {
			onExitUrl = params.get("onexiturl") + "";
		}

		URL urlBase = null;
		// An application launch has no page, so the document base stays null and "./" is used.
		if (!isApplicationLaunch) {
			urlBase = this.getDocumentBase();
		}
		String docBase;
		if (urlBase == null) {
			docBase = "./";
		}
		else {
			docBase = urlBase.toString();
		}
		JavXUtil.setDocBase(
			docBase.substring(0, docBase.lastIndexOf("/") + 1));

		// The window listener lets windowActivated, and jsForceFocus through it, give focus back
		// to the frame's focus owner.
		parentFrame = JOptionPane.getFrameForComponent(this);
		parentFrame.addWindowListener(this);
	}

	/**
	 * Builds params in order of increasing priority: manifest entries first, then ';'-separated
	 * "args" tokens, then the args found in the page query, each later put overwriting the same
	 * key. With no "args" and neither a manifest nor a URL source, it logs usage and exits the
	 * JVM.
	 */
	public void initializeArgsParams() {
		params = JavXUtil.getArgsFromManifest();
		args = this.getParameter("args");
		Hashtable urlLineParams = getUrlArgs();

		if (args != null && !args.equals("")) {
			StringTokenizer toke = new StringTokenizer(args, ";");
			Hashtable commandLineParams =
				JavXUtil.getParamArgs(toke);
			// The manifest may give null, so the table is created only when command-line pairs
			// need a place to go.
			if (params == null)
				params = new Hashtable();
			if (!commandLineParams.isEmpty()) {
				Enumeration it = commandLineParams.keys();
				while (it.hasMoreElements()) {
					String thekey = it.nextElement().toString();
					params.put(
						thekey,
						commandLineParams
							.get(thekey)
							.toString());
				}
			}
		}
		else if (params == null && urlLineParams == null) {
			DefaultLogManager.log(
				1,
				"Usage: Server=[ip or domain name]; socket=[socket number];");
			System.exit(1);
		}

		if (urlLineParams != null && !urlLineParams.isEmpty()) {
			// Also covers the case where only the page query supplied arguments.
			if (params == null)
				params = new Hashtable();
			Enumeration it = urlLineParams.keys();
			while (it.hasMoreElements()) {
				String thekey = it.nextElement().toString();
				// An exit URL from the page's address may not run script in the page.
				if (thekey.equals("onexiturl") && urlLineParams.get(thekey).toString().startsWith("javascript:"))
					continue;
				params.put(thekey, urlLineParams.get(thekey).toString());
			}
		}
		JavXUtil.confirmParams(params, this.getClass());
	}

	/**
	 * Decodes the page query and takes the text between "args='" and the next single quote. For
	 * "x=1&args='server=h;port=9'" that is "server=h;port=9", which is split on ';' into pairs.
	 * Returns null if there is no page, no query, no marker, no closing quote, or any exception.
	 */
	private Hashtable getUrlArgs() {
		Hashtable urlLineParams = null;
		try {
			URL url = this.getDocumentBase();
			if (url != null) {
				String qyry = url.getQuery();
				if (qyry != null) {
					qyry = URLDecoder.decode(qyry);
					String argsStr = "args='";
					int pos = qyry.indexOf(argsStr);
					int posend = qyry.indexOf('\'', pos + argsStr.length());
					// pos is checked here because the closing-quote search above runs even when
					// the marker is missing.
					if (pos != -1 && posend > pos) {
						String actualUrlArgs =
							qyry.substring(
								pos + argsStr.length(),
								posend);

						DefaultLogManager.log(
							3,
							"URL args: " + actualUrlArgs);
						StringTokenizer toke = new StringTokenizer(actualUrlArgs, ";");
						urlLineParams = JavXUtil.getParamArgs(toke);
					}
				}
			}
		} catch (Exception e) { /*fail silently*/
		}

		return urlLineParams;
	}

	/**
	 * Applet start method. Initializes and connects on a background thread,
	 * or refocuses the window if a session is already active.
	 */
	public void start() {
		// Set before the thread starts so isInitializing is already true when start returns.
		fInitializing = true;
		// On the first start no session is active, so setup runs; later calls only move focus.
		if (!isConnected()) {
			DefaultLogManager.log(3, "JavX Applet Starting up");

			Thread strtThread = new Thread() {
				public void run() {
					doInit();
					startItUp();
					
					fSessionIsActive = false;
					
				}

			};
			strtThread.start();
		}
		else {
			focusOnPvxWindow();
		}
	}

	/**
	 * Walks connection, GUI manager, high canvas, text plane view and implementation component,
	 * returning quietly at the first missing link; the instanceof test also turns away a null
	 * manager.
	 */
	public void focusOnPvxWindow() {
		if (nwClient == null) {
			return;
		}
		if (!(nwClient.getPvxGuiManager() instanceof PvxGUIManager))
			return;
		PvxGUIManager pvxGui =
			(PvxGUIManager) nwClient.getPvxGuiManager();
		PvxCanvas cnvs = pvxGui.getHighCanvas();
		if (cnvs == null) {
			return;
		}
		TextPlaneView view = cnvs.getTextPlaneView();
		if (view == null) {
			return;
		}
		Component impC = view.getImplComponent();
		if (impC == null) {
			return;
		}
		JavXUtil.doRequestFocus(impC);
	}

	/**
	 * Static so destroy and others can call it; it hides the panel, calls its interrupt, and takes
	 * it off the layered pane of the applet it was made for.
	 */
	public static void hideIntroPanel() {
		if (fIntroPanel != null) {
			fIntroPanel.setVisible(false);
			fIntroPanel.interrupt();
			((JApplet) fIntroPanel
				.swingApplet)
				.getLayeredPane()
				.remove(
				fIntroPanel);
		}
	}

	protected void startItUp() {
		// The intro appears only when the trimmed value is exactly "true"; unlike "onapplet", case
		// matters here.
		if (params.containsKey("showintro")
			&& ((String) params
				.get("showintro"))
				.trim()
				.equals("true")) {
			fIntroPanel = new IntroProgressPanel("", this);
			fIntroPanel.setSize(getWidth(), getHeight());
			fIntroPanel.setVisible(true);
			// DRAG_LAYER keeps the intro above the desktop and the controls in lower layers.
			getLayeredPane().add(
				fIntroPanel,
				JLayeredPane.DRAG_LAYER);
			fIntroPanel.start();
		}

		ConnectionControl.printReleaseInfo();

		PvxSSLSocketFactory sslSocketFactory = null;
		// Any value of "ssl" turns SSL on; the factory class is loaded by name, and if that fails
		// the JVM exits with -1.
		if (params.containsKey("ssl")) {
			try {
				String sslSocketFactoryClassName =
					"lorrirex.SwingDefaultPvxSSLSocketFactory";
				sslSocketFactory =
					(PvxSSLSocketFactory) Class
						.forName(sslSocketFactoryClassName)
						.newInstance();
			}
			catch (Exception e) {
				DefaultLogManager.log(
					1,
					"Error loading PvxSSLSocketFactory");
				System.exit(-1);
			}
		}
		// A standalone launch passes no parent window; doConnectToHost then uses the static
		// thisApplet when needed.
		if (isApplicationLaunch) {
			nwClient = establishConnection(null, params, sslSocketFactory);
		}
		else {
			nwClient =
				establishConnection(this, params, sslSocketFactory);
		}
		// Both flags change whether or not a connection was made.
		fSessionIsActive = true;
		fInitializing = false;
		// destroy clears the UI and, on an application launch, exits the JVM.
		if (nwClient == null) {
			DefaultLogManager.log(
				1,
				"Failed to Connect to ProvideX Host");
			destroy();
		}
		else {
			// Sentinel value that initGuiManager swaps for the default Swing factory.
			String guiFactoryClassName = "NO_GUI_MANGER_CLASSNAME";
			if (params.containsKey("guifactoryclassname")) {
				guiFactoryClassName =
					((String) params
						.get("guifactoryclassname"))
						.trim();
			}
			AbstractGUIManagerFactory guiManagerFactory =
				initGuiManager(nwClient, guiFactoryClassName);
			if (guiManagerFactory == null) {
				DefaultLogManager.log(
					1,
					"Can't run without a GUIManager Factory");
				DefaultLogManager.log(
					1,
					"guiFactoryClassName: "
						+ guiFactoryClassName
						+ " not found");
				this.destroy();
			}
			else
				nwClient.connect(guiManagerFactory);
			// Runs after connect and also after the failed-factory destroy; in that case the
			// missing GUI manager makes it return at once.
			focusOnPvxWindow();
		}
	}

	/**
	 * Swaps the sentinel for "lorrirex.SwingGUIManagerFactory", creates the class with its
	 * no-argument constructor, and writes the name it used back to params. Any failure to load,
	 * create or cast is logged and gives null.
	 */
	public AbstractGUIManagerFactory initGuiManager(
		ConnectionControl nwClient,
		String guiFactoryClassName) {

		AbstractGUIManagerFactory guiManagerFactory = null;

		DefaultLogManager.log(
			3,
			"Loading " + guiFactoryClassName);
		try {
			if (guiFactoryClassName
				.equals("NO_GUI_MANGER_CLASSNAME")) {
				guiFactoryClassName =
					"lorrirex.SwingGUIManagerFactory";
			}
			guiManagerFactory =
				(
					AbstractGUIManagerFactory)
						Class.forName(
							guiFactoryClassName).newInstance();
			// make sure the class name of the GUIManagerFactory
			// string is set in the params hash table
			// (it may have been left out)
			params.put(
				"guifactoryclassname",
				guiFactoryClassName);
		} catch (Exception cnfe) {
			DefaultLogManager.log(
				1,
				"Can't load guiManagerFactory: "
					+ guiFactoryClassName);
		}
		return guiManagerFactory;
	}

	// INTERFACE METHODS

	/**
	 * Creates a child internal frame, sizes it from the canvas character
	 * metrics and adds it to the palette layer.
	 */
	public JavXInternalFrame addChildWindow(
		WindowFactory windowFactory,
		int argX,
		int argY,
		int argWidth,
		int argHeight,
		String title,
		int[] curAttrb,
		int winNumb,
		boolean resizable,
		boolean closable,
		boolean maximizable,
		boolean iconifiable,
		boolean withTitle,
		int barHeight,
		boolean statBar,
		boolean textWin,
		boolean border,
		PvxHost applet) {

		JavXInternalFrame newWin =
			windowFactory.makeInternalFrame(
				argX,
				argY,
				argWidth,
				argHeight,
				title,
				curAttrb,
				winNumb,
				resizable,
				closable,
				maximizable,
				iconifiable,
				withTitle,
				statBar,
				textWin,
				border,
				applet);

		// Cell size in pixels; the position and size the host sends are in character cells.
		int newWinCvsW =
			newWin
				.canvas
				.getTextPlaneModel()
				.getCharWidth();
		int newWinCvsfntHLine =
			newWin
				.canvas
				.getTextPlaneModel()
				.getCharHeight();

		// Example with 8x16 cells, argX 2, argY 3, 80x24 cells and barHeight 20: x=16 and
		// y=48-20=28, width 640 plus the left and right insets, height 384+20 plus the top and
		// bottom insets. A status bar adds 25 more pixels of height.
		if (barHeight > 0) {
			// menu adjustment
			if (statBar)
				newWin.reshape(
					newWinCvsW * argX,
					(newWinCvsfntHLine * argY) - barHeight,
					(newWinCvsW * argWidth)
						+ newWin.getInsets().left
						+ newWin.getInsets().right,
					(newWinCvsfntHLine * argHeight)
						+ barHeight
						+ newWin.getInsets().top
						+ newWin.getInsets().bottom
						+ 25);
			else
				newWin.reshape(
					newWinCvsW * argX,
					(newWinCvsfntHLine * argY) - barHeight,
					(newWinCvsW * argWidth)
						+ newWin.getInsets().left
						+ newWin.getInsets().right,
					(newWinCvsfntHLine * argHeight)
						+ barHeight
						+ newWin.getInsets().top
						+ newWin.getInsets().bottom);
		}
		else {
			if (statBar)
				newWin.reshape(
					newWinCvsW * argX,
					newWinCvsfntHLine * argY,
					(newWinCvsW * argWidth)
						+ newWin.getInsets().left
						+ newWin.getInsets().right,
					(newWinCvsfntHLine * argHeight)
						+ newWin.getInsets().top
						+ newWin.getInsets().bottom
						+ 25);
			else
				newWin.reshape(
					newWinCvsW * argX,
					newWinCvsfntHLine * argY,
					(newWinCvsW * argWidth)
						+ newWin.getInsets().left
						+ newWin.getInsets().right,
					(newWinCvsfntHLine * argHeight)
						+ newWin.getInsets().top
						+ newWin.getInsets().bottom);
		}

		// PALETTE_LAYER sits below MODAL_LAYER, where the controls are placed.
		rootPane.getLayeredPane().add(
			newWin,
			JLayeredPane.PALETTE_LAYER);

		// Uses this applet's canvas field, which must be set before a child window is added.
		canvas.getTextPlaneModel().addInternalFrm(
			withTitle,
			border);

		return newWin;
	}

	/**
	 * Removes every MODAL_LAYER component whose top-left corner lies in the given rectangle,
	 * allowing the top edge 2 pixels of slack: with scrlY_1 at 100, a control at y=98 is removed.
	 * Each component there must be a PvxComponent, since the cast is unchecked.
	 */
	public void scrlRemoveCtls(
		int scrlX_1,
		int scrlY_1,
		int scrlX_2,
		int scrlY_2) {
		Component[] cp =
			rootPane.getLayeredPane().getComponentsInLayer(
				JLayeredPane.MODAL_LAYER.intValue());
		for (int x = 0; x < cp.length; x++) {
			int locX = cp[x].getX();
			int locY = cp[x].getY();
			if ((locX >= scrlX_1)
				&& (locY >= scrlY_1 - 2)
				&& (locX <= scrlX_2)
				&& (locY <= scrlY_2)) {
				String ctl =
					"Ctl"
						+ Integer.toString(
							((PvxComponent) cp[x])
								.getCtl());

				((PvxComponent) cp[x])
					.removeAllPvxListeners();
				// For a radio or toggle group, each member's "Ctl<n>:<subId>" entry is removed as
				// well as the group's own entry.
				if (ActiveCtls.get(ctl)
					instanceof ButtonGroup) {
					ButtonGroup bg =
						(ButtonGroup) ActiveCtls.get(ctl);
					ActiveCtls.remove(ctl);
					Enumeration e = bg.getElements();
					while (e.hasMoreElements()) {
						JComponent rtbtn = (JComponent) e.nextElement();
						if (rtbtn instanceof pvxRadio) {
							pvxRadio rb = (pvxRadio) rtbtn;
							ActiveCtls.remove(
								ctl + ":" + Integer.toString(rb.subId));
						}
						else if (rtbtn instanceof pvxToggle) {
							pvxToggle tb = (pvxToggle) rtbtn;
							ActiveCtls.remove(
								ctl + ":" + Integer.toString(tb.subId));
						}
					}
				}
				// A scroll pane holding a table is hidden, the table is cleared and the view is
				// detached before the pane is removed.
				if (cp[x] instanceof pvxScrollPane) {
					pvxScrollPane pscrl = (pvxScrollPane) cp[x];
					pscrl.setVisible(false);
					if (pscrl.getViewport().getView() instanceof pvxTable) {
						pvxTable tbl = (pvxTable) pscrl.getViewport().getView();
						tbl.setToNull();
					}
					pscrl.getViewport().setView(null);
				}
				ActiveCtls.remove(ctl);
				rootPane.getLayeredPane().remove(cp[x]);
			}
		}
	}

	/**
	 * Removes the controls in MODAL_LAYER. Controls that are among the GUI manager's global
	 * controls stay in the pane and are removed through the manager only when disposed is true;
	 * the others are detached and removed directly. The high control is reset if it is one of
	 * them.
	 */
	public void removeAllCtrl(boolean disposed) {
		Component[] cp =
			rootPane.getLayeredPane().getComponentsInLayer(
				JLayeredPane.MODAL_LAYER.intValue());
		PvxComponent highCtrl =
			nwClient.getPvxGuiManager().getHighCtrl();
		Hashtable globalCtrls =
			nwClient.getPvxGuiManager().getGlobalCtrls();
		for (int x = 0; x < cp.length; x++) {
			if (cp[x] instanceof PvxComponent) {
				PvxComponent ptc = (PvxComponent) cp[x];
				ptc.removeAllPvxListeners();
				if (highCtrl == ptc) {
					nwClient.getPvxGuiManager().setHighCtrl(null);
					highCtrl = null;
				}
				// Hashtable.contains checks values, not keys, so this asks whether the control
				// itself is registered globally.
				if (globalCtrls.contains(ptc)) {
					if (disposed) {
						nwClient
							.getPvxGuiManager()
							.removeCtrl(
								ptc.getCtlString(),
								null);
					}

				}
				else {
					if (cp[x] instanceof pvxScrollPane) {
						pvxScrollPane pscrl = (pvxScrollPane) cp[x];
						pscrl.setVisible(false);
						if (pscrl.getViewport().getView()
							instanceof pvxTable) {
							pvxTable tbl = (pvxTable) pscrl.getViewport().getView();
							tbl.setToNull();
						}
						pscrl.getViewport().setView(null);
					}
					rootPane.getLayeredPane().remove(cp[x]);
				}
			}
		}
		// ActiveCtls gets a new empty table; if the GUI manager was sharing the old table by
		// reference, it gets the new one, so both stay the same object.
		Hashtable oldCtls = ActiveCtls;
		ActiveCtls = null;
		if (nwClient
			.getPvxGuiManager()
			.getHighActiveCtrls()
			== oldCtls) {
			ActiveCtls = new Hashtable();
			nwClient.getPvxGuiManager().setHighActiveCtrls(ActiveCtls);
		}
		else {
			ActiveCtls = new Hashtable();
		}
	}

	public void addToWidth(int wid) {
		setSize(getSize().width + wid, getSize().height);
	}

	public void addToHeight(int hite) {
		// Invalidating before the resize and validating after it lays the children out again at
		// the new height.
		invalidate();
		setSize(getSize().width, getSize().height + hite);
		validate();
		repaint();
	}

	/**
	 * Moves focus rather than changing window order.
	 */
	public void toFront() {
		JavXUtil.doRequestFocus(this);
	}

	public Hashtable getActiveCtrls() {
		return ActiveCtls;
	}

	public void dispose() {
	}

	/**
	 * Does nothing, so any caller, including appletRestored, leaves the applet's position as it
	 * is.
	 */
	public void setLocation(int x, int y) {
	}

	@Override
	public PvxCanvas getCanvas() {
		return canvas;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public boolean isDialogue() {
		return false;
	}

	@Override
	public boolean isDialWMnu() {
		return false;
	}

	/**
	 * The scroll flags are always false here, and their setters ignore what they are given.
	 */
	@Override
	public boolean getScrllWidth() {
		return false;
	}

	@Override
	public boolean getScrllHeight() {
		return false;
	}

	@Override
	public void setScrllWidth(boolean scroll) {
	}

	@Override
	public void setScrllHeight(boolean scroll) {
	}

	public ConnectionControl getConnectionControl() {
		return nwClient;
	}

	public void jsForceFocus() {
		//Submit an event telling the top level window to activate itself.
		//This triggers a focus event on the last element touched.
		WindowEvent e =
			new WindowEvent(
				parentFrame,
				WindowEvent.WINDOW_ACTIVATED);
		// parentFrame is set in doInit, so this needs doInit to have run first.
		parentFrame.dispatchEvent(e);
	}

	// interfaces

	/**
	 * @see WindowListener#windowOpened(WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * @see WindowListener#windowClosing(WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
	}

	/**
	 * @see WindowListener#windowClosed(WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
	}

	/**
	 * @see WindowListener#windowIconified(WindowEvent) 
	 */
	public void windowIconified(WindowEvent e) {
	}

	/**
	 * @see WindowListener#windowDeiconified(WindowEvent) 
	 */
	public void windowDeiconified(WindowEvent e) {
	}

	/**
	 * @see WindowListener#windowActivated(WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
		// Sends focus back to the component that held it in the frame, if there is one.
		if (parentFrame.getFocusOwner() != null)
			JavXUtil.doRequestFocus(parentFrame.getFocusOwner());
	}

	/**
	 * @see WindowListener#windowDeactivated(WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
	}

	public String getAppletInfo() {
		return "Author: Alex Sample, Copyright (c) Acme Widgets Inc";
	}

	/**
	 * Controls go in the layered pane, while the desktop is the content pane inside it.
	 */
	public Container getPvxCompContainer() {
		return getRootPane().getLayeredPane();
	}

	@Override
	public Container getDeskTopContainer() {
		return desktop;
	}

	public void setSelectedFrame(PvxBaseWindow internalFrame) {
		// Frames that are not JInternalFrame are ignored; for the rest, jsForceFocus then
		// reactivates the top-level window.
		if (internalFrame instanceof JInternalFrame) {
			desktop.setSelectedFrame((JInternalFrame) internalFrame);
			jsForceFocus();
		}
	}

	@Override
	public Component getImplComponent() {
		return this;
	}

	@Override
	public int getWIN_Y() {
		return JavXUtil.WIN_Y;
	}
	
	/**
	 * Tears down in order: intro panel, menu bar, desktop contents, visibility, notice to the
	 * connection, session flag, then the exit URL. The finally block makes an application launch
	 * exit the JVM even if a step throws.
	 */
	public void destroy(){
		try {
			hideIntroPanel();
			if (getJMenuBar() != null) {
				this.remove(getJMenuBar());
				setJMenuBar(null);
			}
			if (desktop != null) {
				desktop.removeAll();
			}
			this.setVisible(false);
			validate();
			DefaultLogManager.log(3, "Applet Destroyed");
			if (nwClient != null) {
				nwClient.notiyAppletIsDestroyed();
			}

			fSessionIsActive = false;

			if (onExitUrl != null) {
				int sep = onExitUrl.indexOf('~');
				boolean resource = false;
				String target = "_self";

				if (sep != -1) {
					target = onExitUrl.substring(sep + 1);
					onExitUrl = onExitUrl.substring(0, sep);
				}
				DefaultLogManager.log(
					3,
					"Load: "
						+ onExitUrl
						+ " Target:"
						+ target);

				URL xurl = null;
				try {
					// java.net.URL has no built-in handler for "javascript:", so a custom stream
					// handler is supplied to build it.
					if (onExitUrl.startsWith("javascript:")) {
						xurl = new URL(null, onExitUrl, new PvxURLStreamHandler());
					}
					else {
						xurl = new URL(onExitUrl);
					}
				}
				catch (MalformedURLException e) {
					DefaultLogManager.log(
						1,
						"onexiturl: "
							+ onExitUrl
							+ " "
							+ e.toString());
				}
				if (xurl != null) {
					getAppletContext().showDocument(xurl, target);
				}
				// Cleared so a second destroy does not load the page again.
				onExitUrl = null;
			}
		}
		finally {
			if (isApplicationLaunch) {
				System.exit(0);
			}
		}
	}

	public void setOnExitURL(String onexit) {
		onExitUrl = onexit;
	}

	/**
	 * Needs "server", "port" and "connectstring" in params, and the port must parse as an integer;
	 * "program" is optional and defaults to "". It calls doConnectToHost up to ten times in a row
	 * with no pause of its own, logging attempts 0 to 9, and returns null if all of them fail.
	 */
	public PluginConnectionControl establishConnection(
		PvxBaseWindow prnt,
		Hashtable params,
		PvxSSLSocketFactory sslSocketFactory) {

		// This local host hides the static field of the same name, which this method leaves
		// unchanged.
		String host = params.get("server").toString();

		String prog;
		if (params.containsKey("program")) {
			prog = params.get("program").toString();
		}
		else {
			prog = "";
		}

		DefaultLogManager.log(3, "Host: " + host);
		DefaultLogManager.log(
			3,
			"Port: " + params.get("port").toString());

		int port = new Integer(params.get("port").toString()).intValue();
		String connectStr = params.get("connectstring").toString();

		PluginConnectionControl nwClient = null;
		int x = 0;
		while (x < 10) {
			nwClient =
				doConnectToHost(
					prnt,
					params,
					sslSocketFactory,
					host,
					prog,
					port,
					connectStr);

			if (nwClient != null) {
				break;
			}

			String msg =
				"Trying to connect to PvxHost on Socket = "
					+ port
					+ " Attempt Number "
					+ x;
			DefaultLogManager.log(3, msg);
			x++;
		}
		return nwClient;
	}

	public static PluginConnectionControl doConnectToHost(
		PvxBaseWindow prnt,
		Hashtable params,
		PvxSSLSocketFactory sslSocketFactory,
		String host,
		String prog,
		int port,
		String connectStr) {

		PluginConnectionControl nwClient;
		nwClient = null;
		Socket nthost = null;

		try {
			// A "riaserver" entry other than "false" skips the socket: the connection is built on
			// thisApplet, which is updated only when the parent is a JApplet.
			if (params.containsKey("riaserver") && !((String) params.get("riaserver")).equalsIgnoreCase("false")) {
				if (prnt != null && prnt instanceof JApplet) {
					thisApplet = (JApplet) prnt;
				}
				nwClient = new PluginConnectionControl((PvxBaseWindow) thisApplet, params);

			}
			else {
				if (sslSocketFactory != null) {
					nthost = sslSocketFactory.makePvxSSLSocket(host, prog, port);
				}
				else {
					// With no SSL factory, a plain socket is opened straight to host and port.
					nthost = new Socket(host, port);
				}
				nwClient =
					makeConnectionControl(
						prnt,
						params,
						host,
						prog,
						port,
						connectStr,
						nthost);
			}
		}
		catch (IOException ioe) {
			if (nwClient != null && nwClient.getPvxGuiManager() != null) {
				nwClient.getPvxGuiManager().messageBox(
					"Connection Error",
					"Connection refused on Socket " + port);
				synchronized (nwClient) {
					try {
						nwClient.wait(1000);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			nwClient = null;
		}
		return nwClient;
	}
	
	/**
	 * With "applicationserver" set to "true" (the key must be present), the connection uses the
	 * open socket on the given port. Otherwise getNtPort gives the port to use: if it equals the
	 * given port the socket is reused; if not, e.g. 10000 becomes 10001, the control is built for
	 * the new port without a socket.
	 */
	public static PluginConnectionControl makeConnectionControl(
		PvxBaseWindow prnt,
		Hashtable params,
		String host,
		String prog,
		int port,
		String connectStr,
		Socket nthost) {
		PluginConnectionControl nwClient;
		SocketUtil sock = new SocketUtil(nthost);
		if (((String) params.get("applicationserver"))
			.equalsIgnoreCase("true")) {
			nwClient =
				new PluginConnectionControl(
					host,
					port,
					prnt,
					params,
					null,
					nthost);
		}
		else {
			int ntport =
				sock.getNtPort(prog, connectStr, port);
			if (ntport == port) {
				nwClient =
					new PluginConnectionControl(
						host,
						port,
						prnt,
						params,
						null,
						nthost);
			}
			else {
				nwClient =
					new PluginConnectionControl(
						host,
						ntport,
						prnt,
						params,
						null,
						null);
			}
		}
		return nwClient;
	}

	public static void main(String[] args) {
		// Set before anything else so getParameter, getCodeBase and destroy take their application
		// paths.
		isApplicationLaunch = true;
		if (args != null && args.length > 0) {
			launchArgs = args[0];
		}
		SwingApplet lt = getInstance();
		// Gives doConnectToHost a window to use, since start passes no parent on this path.
		thisApplet = lt;
		// No browser drives the lifecycle here, so start is called by hand.
		lt.start();
	}

	public static SwingApplet getInstance() {
		return new SwingApplet();
	}

	public String getParameter(String name) {
		// Every name gets the same value, so getParameter("args") returns args[0], or null when
		// main had no arguments.
		if (isApplicationLaunch) {
			return launchArgs;
		}
		return super.getParameter(name);
	}

	public Hashtable getMenuBarCollection() {
		if (menuBars == null) {
			menuBars = new Hashtable();
		}
		return menuBars;
	}

	public SwingWindowCompListener getResizeHandler() {
		// This window supplies no resize handler.
		return null;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void sendCtl(int ctlValue) {
		// Calls made before a connection exists are dropped without notice.
		if (nwClient != null) {
			nwClient.sendCtl(ctlValue);
		}
	}

	public void readRemoteHostCallback(char[] toJavX) {
		// Both callbacks pass data to the connection's intry object, so nwClient must already be
		// set.
		nwClient.intry.readRemoteHostCallback(toJavX);
	}

	public void isReaderReadyCallback(boolean toJavX) {
		nwClient.intry.isReaderReadyCallback(toJavX);
	}

	public void unloadingPage() {
		setVisible(false);
		// Static call; the applet is hidden first, before the connection code ends the session.
		ConnectionControl.containerTerminatedExit();

	}

	public boolean isConnected() {
		return fSessionIsActive;
	}

	public boolean isInitializing() {
		return fInitializing;
	}

	/**
	 * Only runs when the applet sits inside a JFrame. It adds a tab panel to the applet, sized to
	 * the applet plus borders and title, sets the applet back at the offset, shifts the desktop
	 * and all frames by the same offset, resizes the frame to the panel and shapes the window. For
	 * an 800x600 applet the panel is 804 wide and 604 plus the title folder height tall.
	 */
	public void appletDragFinished() {
		JFrame f = getTopFrame();
		if (f == null){
			return;
		}
		JApplet pvc = this;
		setResizable(true);
		this.setLayout(null);

		int appletWidth = pvc.getWidth();
		int appletHeight = pvc.getHeight();

		f.remove(pvc);

		fTabTitlePanel =
			new TabPanel(
				" " + params.get("server") + ":" + params.get("port") + "     ");
		this.add(fTabTitlePanel);
		fTabTitlePanel.setBounds(
			0,
			0,
			appletWidth + borderW * 2,
			borderW * 2 + appletHeight + SixDConstants.titleFolderHeight);
		fTabTitlePanel.setVisible(true);

		f.add(pvc);
		pvc.setBounds(
			adjustedLocationX,
			adjustedLocationY,
			appletWidth,
			appletHeight);
		pvc.setVisible(true);

		desktop.setLocation(adjustedLocationX, adjustedLocationY);
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			int curX = frames[i].getX();
			int curY = frames[i].getY();
			frames[i].setLocation(
				curX + adjustedLocationX,
				curY + adjustedLocationY);
		}

		int frmSizeW = fTabTitlePanel.getWidth();
		int frmSizeH = fTabTitlePanel.getHeight();
		f.setSize(frmSizeW, frmSizeH);
		fTabTitlePanel.initDisclosureBtn();

		FontMetrics drwfont3drM =
			getFontMetrics(
				SixDConstants.SIX_D_FRAMETAB_FONT);
		// Left null, so createPolygon uses its default tab width of 130.
		String titl = null;

		Polygon p = createPolygon(
					frmSizeW + 2,
					frmSizeH + 2,
					drwfont3drM,
					titl,
					fTabTitlePanel.getGraphics());

		// com.sun.awt.AWTUtilities clips the frame to the polygon, so only the tab and the body
		// are shown.
		AWTUtilities.setWindowShape(f, p);
	}

	/**
	 * Builds an 11-point outline: a tab across the top, then the full body below it. The text is
	 * measured only when both graphics and text are given. With a width of 130 and title height T
	 * the points are (1,1+T), (1,T-1), (5,3), (7,1), (153,1), (155,3), (159,T-1), (160,1+T),
	 * (width,1+T), (width,height), (1,height). yPoints has one entry more than xPoints, and only
	 * the first 11 are used.
	 */
	public static Polygon createPolygon(
			int width,
			int height,
			FontMetrics drwfont3drM,
			String frmText,
			Graphics graphics) {
		int y = 0, x = 0, titleY = 1, titleX, strWidth;
		if (graphics != null && frmText != null) {
			Rectangle2D strBounds = drwfont3drM.getStringBounds(frmText, graphics);
			strWidth = (int) strBounds.getWidth();
		}
		else {
			strWidth = 130;
		}
		int xCurveWidth = 4;
		int verticalTextInsets = 20;
		int xLeftCurveStart, xLeftCurveNearEnd, xLeftCurveNearStart, xLeftCurveEnd, xRightCurveStart,
			xRightCurveNearStart, xRightCurveNearEnd, xRightCurveEnd, yCurveStart,
			yCurveNearStart, yCurveNearEnd, yCurveEnd, yLeftCurveStart, yLeftCurveNearStart,
			yLeftCurveEnd, yLeftCurveNearEnd;
		titleX = x + 1;
		int titleInset = 2;

		xLeftCurveStart = titleX;
		xLeftCurveNearStart = xLeftCurveStart;
		xLeftCurveNearEnd = xLeftCurveNearStart + xCurveWidth;
		xLeftCurveEnd = xLeftCurveNearEnd + titleInset;
		xRightCurveStart = titleX + strWidth + 2 + verticalTextInsets;
		xRightCurveNearStart = xRightCurveStart + titleInset;
		xRightCurveNearEnd = xRightCurveNearStart + xCurveWidth;
		xRightCurveEnd = xRightCurveNearEnd + 1;

		yCurveStart = titleY;
		yCurveNearStart = yCurveStart + titleInset;
		yCurveEnd = titleY + SixDConstants.titleFolderHeight;
		yCurveNearEnd = yCurveEnd - titleInset;
		yLeftCurveStart = yCurveEnd;
		yLeftCurveNearStart = yLeftCurveStart - titleInset;
		yLeftCurveEnd = titleY;
		yLeftCurveNearEnd = yLeftCurveEnd + titleInset;

		final int[] xPoints =
			{
				xLeftCurveStart,
				xLeftCurveNearStart,
				xLeftCurveNearEnd,
				xLeftCurveEnd,
				xRightCurveStart,
				xRightCurveNearStart,
				xRightCurveNearEnd,
				xRightCurveEnd,
				width,
				width,
				xLeftCurveStart },
			yPoints =
				{
					yLeftCurveStart,
					yLeftCurveNearStart,
					yLeftCurveNearEnd,
					yLeftCurveEnd,
					yCurveStart,
					yCurveNearStart,
					yCurveNearEnd,
					yCurveEnd,
					yCurveEnd,
					height,
					height,
					yCurveEnd };

		Polygon p = new Polygon(xPoints, yPoints, xPoints.length);
		return p;
	}

	/**
	 * Climbs the parent chain and stops at the first JFrame or JApplet; it returns null if a
	 * JApplet comes first or the chain ends.
	 */
	public JFrame getTopFrame() {
		JFrame tpFrame = null;

		Container anchorpoint = this.getParent();
		while ((!(anchorpoint instanceof JFrame)
			&& !(anchorpoint instanceof JApplet))
			&& (anchorpoint != null)) {
			anchorpoint = ((Component) anchorpoint).getParent();
		}

		if (anchorpoint instanceof JFrame) {
			tpFrame = (JFrame) anchorpoint;
		}
		else {
			tpFrame = null;
		}
		return tpFrame;
	}

	/**
	 * Reverses appletDragFinished by taking the same offsets back off the desktop and every frame,
	 * so calling it without a drag first moves them by -2 and -(8 plus the title height).
	 */
	public void appletRestored() {
		Container prntCont = this.getParent();
		if (prntCont == null) {
			return;
		}
		if (fTabTitlePanel != null) {
			fTabTitlePanel.setVisible(false);
			prntCont.remove(fTabTitlePanel);
			fTabTitlePanel.removeDislosureButton();
			fTabTitlePanel = null;
		}
		this.setLocation(0, 0);
		desktop.setLocation(
			desktop.getX() - adjustedLocationX,
			desktop.getY() - adjustedLocationY);
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			int curX = frames[i].getX();
			int curY = frames[i].getY();
			frames[i].setLocation(
				curX - adjustedLocationX,
				curY - adjustedLocationY);
		}
		prntCont.validate();
		prntCont.repaint();

	}

	/**
	 * Taken from "riaserver" with a trailing slash added, then cached; it stays null when that key
	 * is missing.
	 */
	private String getApplicationCodeBase() {
		if (fAppCodeBase == null && params.containsKey("riaserver")) {
			fAppCodeBase = params.get("riaserver") + "";
			if (!fAppCodeBase.endsWith("/")) {
				fAppCodeBase += "/";
			}
		}
		return fAppCodeBase;
	}

	/**
	 * On an application launch the code base comes from "riaserver"; a malformed value is printed
	 * and null is returned.
	 */
	public URL getCodeBase() {
		URL retVal = null;
		if (isApplicationLaunch) {
			try {
				retVal = new URL(getApplicationCodeBase());
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		else {
			retVal = super.getCodeBase();
		}
		return retVal;
	}
}
