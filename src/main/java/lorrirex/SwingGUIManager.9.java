package lorrirex;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import beldavio.PvxBaseWindow;
import beldavio.PvxButtonComponent;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;
import mirilia.JavXUtil;

import util.DefaultLogManager;

/**
 * Class that goes in between the pvx commands from the host and the desktop
 * classes. This class performs the methods explained in <br>
 * <a href="PvxGUIManager.html">PvxGUIManager</a>
 */
public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {

	protected static boolean SHOW_PROGRESS_PANEL;

	public MainWindow MainWin;

	public static Font msgBoxFont;// by default is null

	/**
	 * rwcl delete operation for grid.
	 */
	@Override
	public void gridDel(String ctl, int col, int row) throws NullPointerException {
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof PvxComponent) {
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
		// The superclass removal runs first, while the control is still in highActiveCtrls, so the
		// lookups below still find it.
		super.removeCtrl(ctl, pvxWind);
		if (highActiveCtrls.containsKey(ctl)) {
			PvxComponent jc = (PvxComponent) highActiveCtrls.get(ctl);
			Component comp = (Component) jc;
			// A plain break falls through to the generic removal after the switch. A break to
			// handled skips it, because those cases have already done their own removal.
			handled: {
				switch (jc.getMajor()) {
				case 45:
				case 124:
					// Only scroll bars that belong to the window resize it. A vertical bar (45)
					// gives back one character height. Otherwise the window loses one character
					// width plus 7; with 8-pixel characters that is 15.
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
					if (jc instanceof pvxScrollPane) {
						pvxScrollPane pscrl = (pvxScrollPane) jc;
						pscrl.setVisible(false);
						highActiveCtrls.remove(ctl);
						layer.remove(pscrl);
						// The table is detached only after the scroll pane has left the layer.
						// comp is pointed at the table so the high-control check below compares
						// against the table.
						pvxTable tbl = (pvxTable) pscrl.getViewport().getView();
						tbl.setToNull();
						pscrl.getViewport().setView(null);
						comp = tbl;
					}
					break handled;
				case 82:
				case 114: // Both Radio and Toggle buttons
					// A name without ':' refers to the whole button group, which cannot be removed
					// this way.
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
					// The group is stored under "Ctl" plus the button's ctlValue, for example
					// "Ctl5". It is dropped when its last button leaves.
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
			// This also covers the table and button cases, which bypass the generic removal.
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
		// The control id is decoded by JavXUtil.byteToInt from bytes 0 and 1, and the command byte
		// follows at index 2. For example, id 12 gives the key "Ctl12".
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
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof JScrollPane) {
			JScrollPane scroll = (JScrollPane) obj;
			// A scroll pane whose view is not a grid is ignored without an error.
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
		String ctl = new StringBuilder("Ctl").append(Integer.toString(JavXUtil.byteToInt(data[0], data[1]))).toString();
		// ctl stored as byte in first 2 bytes in data
		Object obj = findPvxCtrl(ctl);
		if (obj instanceof PvxComponent) {
			JScrollPane scroll = (JScrollPane) obj;
			PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
			// Layout is bytes 0-1 for the control id, 2-3 for col, 4-5 for row, and the cell text
			// from byte 6 to the end.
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
			case 0x20: // box
				// A box command needs at least 11 bytes: command at 2, then two bytes each for col
				// (3-4), row (5-6), forCols (7-8) and forRows (9-10).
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
		// Cell 0,0 is not a valid find target and is rejected with error 60.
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
		if (obj instanceof JScrollPane) {
			JScrollPane scroll = (JScrollPane) obj;
			PvxGrid pg = (PvxGrid) scroll.getViewport().getView();
			pg.setAuto(true);
		} else {
			pvxHost.synCan(65);
		}
	}

	public JInternalFrame getTopInternalFrame(Component cmp) {
		JInternalFrame topWind = null;
		if (cmp != null) {
			Object anchorpoint = cmp.getParent();
			// The walk starts at the parent, so cmp itself is never returned. It stops at a
			// JApplet, and in that case null is returned even if a frame lies further up.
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
				// Unlike gotoCtrl, a disabled control makes set_focus fail rather than being
				// enabled.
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
				// An already focused control returns before any enabling, visibility check or
				// group handling.
				if (jcomp.hasFocus()) {
					// no need to request focus again
					return;
				}
				// A goto enables a disabled control, but an invisible one still fails afterwards
				// with error 13.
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
					// Only a radio button supplies a focus value. Toggle groups keep 0, so they
					// always take the loop below.
					int fcsVal = 0;
					if (rd instanceof pvxRadio) {
						fcsVal = ((pvxRadio) rd).focusValue;
					}
					// A value of 32000 or more skips the loop and sends no control event. Focus
					// still goes to the first button.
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
						// Fails when no button in the group is both enabled and visible.
						if (!btnenabled) {
							pvxHost.synCan(13);
							return;
						}
						// The control event is sent only when focus is entering the group from
						// outside.
						if (!hasFcs) {
							pvxHost.sendCtl(fcsVal);
						}
					}
					JavXUtil.doRequestFocus((JToggleButton) bg.getElements().nextElement());
					return;
				}
				break; // ctl string contains ':' means further processing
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
			// A control that is not a JComponent ends up here and is reported as error 65.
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
		PvxCanvas highCanvas = getHighCanvas();
		if (highCanvas != null) {
			if (highCanvas.getTextPlaneModel().isCtrlAdded()) {
				highCanvas.getTextPlaneView().speedVisible();
			}
		}
	}

	@Override
	public void focusUpdate(FocusEvent focusEvent, PvxComponent focusSubject) {
		// A focus change with no opposite component, such as to or from another application, does
		// not touch the status bar or the superclass.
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
					// The message is saved on focus gain and written back when focus is lost
					// permanently. Temporary losses leave the status bar alone.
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
					// After a permanent focus loss, signal-only buttons stop taking focus when
					// clicked.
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
		// invokeAndWait blocks the caller until runObj has run on the event thread. It cannot be
		// called from the event thread itself, so that case is passed to the superclass.
		if (!SwingUtilities.isEventDispatchThread())
		 {
			SwingUtilities.invokeAndWait(runObj);
		} else {
			super.invokeInEventQue(runObj);
		}
	}

	@Override
	public Container getCurrentWindowContainer() {
		return MainWin.highDesktop;
	}

	@Override
	public PvxCanvas getHighCanvas() {
		if (MainWin == null) {
			return null;
		}
		return MainWin.highCanvas;
	}

	@Override
	public boolean isSigned() {
		// Without a security manager this always reports false.
		boolean returnVal = false;
		SecurityManager security = System.getSecurityManager();
		if (security != null) {
			if (security.checkTopLevelWindow(MainWin)) {
				returnVal = true;
			}
		}
		return returnVal;
	}

	protected WindowFactory dialFactory;

	public void initDialFactory() {
		dialFactory = new WindowFactory();
	}

	public WindowFactory getWindowFactory() {
		return dialFactory;
	}

	@Override
	public void initSession(PvxBaseWindow applet) {
		// The window factory and the look-and-feel flags are set before the main window is built,
		// which happens further down.
		initDialFactory();
		if (UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
			windowPlaf = true;
		} else if (UIManager.getSystemLookAndFeelClassName().
			equals("com.apple.mrj.swing.MacLookAndFeel")) {
			macPlaf = true;
		}
		SHOW_PROGRESS_PANEL = pvxHost.params.containsKey("showprogresspanel")
			&& pvxHost.params.get("showprogresspanel").toString().equalsIgnoreCase("true");
		if (pvxHost.params.containsKey("msgboxfont")) {
			String msgFnt = pvxHost.params.get("msgboxfont").toString();
			msgBoxFont = Font.decode(msgFnt);
		}
		if (pvxHost.params.containsKey("loadexternalfonts")) {
			String lFonts = (String) pvxHost.params.get("loadexternalfonts");
			StringTokenizer toke = new StringTokenizer(lFonts, ",");
			while (toke.hasMoreTokens()) {
				String aFont = toke.nextToken();
				try {
					InputStream fontStream;
					URL fontURL;
					// Each name is tried as a class resource first, then as a URL. A font that
					// fails is logged and skipped, and the rest are still loaded.
					fontURL = getClass().getResource(aFont);
					if (fontURL == null) {
						fontURL = new URL(aFont);
					}
					fontStream = fontURL.openStream();
					Font font = Font.createFont(Font.TRUETYPE_FONT, fontStream);
					font.deriveFont(Font.PLAIN, 22);
					fontStream.close();
					DefaultLogManager.log(3, "Loaded Font: " + aFont);
				} catch (Exception e) {
					DefaultLogManager.log(1, "Error loading Font: " + aFont);
					DefaultLogManager.log(1, "Error Message: " + e.getMessage());
				}
			}
		}
		initMainWindow(applet);
		// The "wdwicon" parameter must be present. "*" means no icon, and a single space means the
		// "!clear" image.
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
		// Screen size is read from the main window, so it is only known after initMainWindow.
		screenSize = MainWin.getToolkit().getScreenSize();
		if (applet != null) {
			if (pvxHost.params.containsKey("dialsonapplet")) {
				String mf = (String) pvxHost.params.get("dialsonapplet");
				if (mf.equals("true")) {
					isDialsOnApplet = true;
					// "ismas90" is read only when "dialsonapplet" is true and an applet is given.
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
		// Anything that is not a SwingWindow, including null, gets a main window without an owner.
		if (applet instanceof SwingWindow) {
			MainWin = new MainWindow((SwingWindow) applet, pvxHost);
		} else {
			MainWin = new MainWindow(null, pvxHost);
		}
	}

	@Override
	public byte[] getFINValue(String key) {
		byte[] retVal = null;
		// substring(9) skips "GETPARAM" and its separator, so "GETPARAM title" reads the "title"
		// parameter. Without an applet, the key goes to the superclass.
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
		// Ending a session that never started, or already ended, is a no-op.
		if (MainWin == null) {
			return;
		}
		MainWin.setVisible(false);
		MainWin.destroyNxtWind(255);
		// "Window1" is taken out of ActiveWindows before it is disposed, so later lookups cannot
		// reach a disposed frame.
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
}
