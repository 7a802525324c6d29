/*
 * Radio-button control that sets up its look from an option bit mask, an icon array and a title,
 * and reports user activity to observers and to the connection. Key, mouse and action events
 * record an end-of-message code in eom, which getChkState or getEOM read once and then clear.
 * Enter also writes 13 to applet.conCon. Arrow keys move focus around the ButtonGroup found by
 * control number. Focus and action events go to a ConcretePvxFocusSubject. The text may carry a
 * {name} image reference, and each change of text, font or bounds reruns the shared text and icon
 * layout.
 */
package lorrirex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

public class pvxRadio extends JRadioButton implements SwingButtonComponent,
		ActionListener {
	/**
	 * Control number; it forms the "Ctl<n>" key that getPvxBtnGrp looks up and is the value passed
	 * to ctl-event observers on each action event.
	 */
	public int ctlValue;

	public int options;

	/**
	 * Index of this button within its control; getChkState sends only its low 8 bits, so 300
	 * arrives as 44.
	 */
	public int subId;

	public int focusValue = 0;

	boolean hasFocus;

	/**
	 * Signal-only flag, set by option bit 0x200000 or by setSignalOnly; while it is true,
	 * request-focus is turned off for the button.
	 */
	boolean signlOnly;

	String message;

	String prevMess;

	byte major;

	/**
	 * Pending end-of-message code: 1 for a single press, 2 for a multiple press, 9 for Tab, 13 for
	 * Enter, and 0 once it has been read.
	 */
	byte eom;

	MainWindow applet;

	ButtonGroup butGrp;

	TextPlaneMouseListener mlist;

	String iconName;

	ConcretePvxFocusSubject focusSubject;

	RightMouseListener rml;

	PropertyListHelper plh;

	PvxGUIManager guiMngr;

	SwingButtonHelper btnHelper;

	String origCol;

	String origCols;

	String origLine;

	String origLines;

	public pvxRadio(int ctl, String title, ImageIcon[] icn, int opt,
			String tip, Font font, int subIndex, String mess, char hotKey,
			byte maj, MainWindow appl, Color bgCol, int mctl,
			boolean imgOnLeft) {
		super();
		setMargin(new Insets(0, 0, 0, 0));
		setBackground(bgCol);
		applet = appl;
		// guiMngr must be assigned before the setText call below, because the overridden setText
		// resolves {name} image references through it.
		guiMngr = (PvxGUIManager) applet.conCon.getPvxGuiManager();
		setText(title);
		options = opt;
		// Runs after applet is assigned: option bit 1 calls the overridden setEnabled(false),
		// which fetches the text plane mouse handler through applet.
		scanOptions();
		btnHelper = new SwingButtonHelper(this, options);
		setContentAreaFilled(false);

		// An icon in slot 0 or an empty title selects icon layout, and imgOnLeft decides which
		// side of the icon the text sits on.
		if (icn[0] != null || title.equals("")) { // icon present
			if (imgOnLeft) { // text right of the icon
				setHorizontalTextPosition(SwingConstants.RIGHT);
				setHorizontalAlignment(SwingConstants.LEFT);
			} else { // text left of the icon
				setHorizontalTextPosition(SwingConstants.LEFT);
				setHorizontalAlignment(SwingConstants.RIGHT);
			}
		} else { // text present
			// A title ending in ':' is treated as a label: the colon is dropped and the text is
			// right-aligned, so "Name:" shows as "Name".
			if (title.endsWith(":")) { // label, align text right
				setHorizontalTextPosition(SwingConstants.LEADING);
				setHorizontalAlignment(SwingConstants.RIGHT);
				setText(title.substring(0, title.length() - 1));
			}
		}
		major = maj; // button
		subId = subIndex;
		// Option bit 0x80000 takes four states from the array, in order disabled, normal, rollover
		// and selected, with the text centred; otherwise slot 0 is the normal icon and slot 1 the
		// selected icon, and either one turns content filling back on. This block runs after the
		// setText calls above, since setText on text without braces removes any icon.
		if ((options & 0x80000) != 0) { // icons taken from the array
			setBorder(null);
			setDisabledIcon(icn[0]);
			setIcon(icn[1]);
			setRolloverIcon(icn[2]);
			setSelectedIcon(icn[3]);
			setHorizontalTextPosition(SwingConstants.CENTER);
		} else {
			if (icn[0] != null) {
				setIcon(icn[0]);
				setContentAreaFilled(true);
			}
			if (icn[1] != null) {
				setSelectedIcon(icn[1]);
				setContentAreaFilled(true);
			}
		}
		// '~' means no mnemonic.
		if (hotKey != '~')
			setMnemonic(hotKey);

		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		if (!tip.equals("")) {
			setToolTipText(tip);
		}
		setFont(font);
		ctlValue = ctl;
		message = mess;
		addFocusListener(new FocusEventHandler());
		addActionListener(this);
		// Key events are enabled so that processKeyEvent sees each key before the pvxKeyListener
		// added next.
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		addKeyListener(new pvxKeyListener(applet.conCon, true));
		mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
		addMouseListener(new MouseEventHandler());
		// A nonzero mctl attaches a RightMouseListener for that menu control, kept in rml so
		// removeAllPvxListeners can detach it.
		if (mctl != 0) {
			rml = new RightMouseListener(mctl, appl);
			addMouseListener(rml);
		}
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, guiMngr);
	}

	@Override
	public void removeAllPvxListeners() {
		removeActionListener(this);
		removeMouseMotionListener(mlist);
		if (rml != null) {
			removeMouseListener(rml);
		}
		focusSubject.removeAll();
	}

	/**
	 * Only KEY_PRESSED is interpreted. Each event still goes on to super.processKeyEvent, so key
	 * listeners receive it, with Enter and arrow presses already marked consumed.
	 */
	@Override
	public void processKeyEvent(KeyEvent evt) {
		if (evt.getID() == KeyEvent.KEY_PRESSED) {
			switch (evt.getKeyCode()) {
			case KeyEvent.VK_TAB:
				// Tab only records code 9 and is not consumed, so normal focus traversal still
				// applies.
				setEOM((byte) 9);
				break;
			case KeyEvent.VK_ENTER:
				// Enter records 13, also writes 13 to the connection and flushes it at once.
				setEOM((byte) 13);
				applet.conCon.write(13);
				applet.conCon.writeflush();
				evt.consume();
				break;
			// Left/Up and Right/Down move focus within the group instead of using the default
			// handling.
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
				focusOn(false);
				evt.consume();
				break;
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				focusOn(true);
				evt.consume();
				break;
			}
		}
		super.processKeyEvent(evt);
	}

	/**
	 * Walks the group in order, remembering the previous element, until it reaches this button,
	 * then focuses its neighbour with wrap-around. For a group A, B, C: forward from C goes to A,
	 * backward from A goes to C, and backward from B goes to A. With this button alone in the
	 * group, focus stays on it; if the button is not in the group, nothing is focused.
	 */
	private void focusOn(boolean next) {
		ButtonGroup bg = getPvxBtnGrp();
		JComponent rd, prvRb = null;
		Enumeration elements = bg.getElements();
		while (elements.hasMoreElements()) {
			rd = (JComponent) elements.nextElement();
			if (rd != this) {
				prvRb = rd;
				continue;
			}
			if (next) {
				// At the end of the enumeration a fresh one is started, so the first element
				// follows the last.
				if (!elements.hasMoreElements()) {
					elements = bg.getElements();
				}
				SeUtil.doRequestFocusInWindow((JComponent) elements
						.nextElement());
			} else {
				if (prvRb == null) {
					// This button is first: drain the enumeration so rd ends as the last element.
					while (elements.hasMoreElements()) {
						rd = (JComponent) elements.nextElement();
					}
					SeUtil.doRequestFocusInWindow(rd);
					return;
				} else {
					SeUtil.doRequestFocusInWindow(prvRb);
				}
			}
			break;
		}
	}

	/**
	 * Looked up lazily from the high active controls map under "Ctl" plus ctlValue, for example
	 * "Ctl12", and cached; a null result is looked up again on the next call.
	 */
	public ButtonGroup getPvxBtnGrp() {
		if (butGrp == null) {
			butGrp = (ButtonGroup) applet.conCon.getPvxGuiManager()
					.getHighActiveCtrls()
					.get("Ctl" + Integer.toString(ctlValue));
		}
		return butGrp;
	}

	/**
	 * Applies the option bits: 1 disables, 2 hides, 4 or 0x400000 stop border painting, 0x100000
	 * turns content filling off, and 0x200000 sets signal-only.
	 */
	public void scanOptions() {
		if ((options & 1) != 0)
			setEnabled(false);
		if ((options & 2) != 0)
			setVisible(false);
		if ((options & 4) != 0 || (options & 0x400000) != 0)
			setBorderPainted(false); // sensitive
		if ((options & 0x100000) != 0)
			setContentAreaFilled(false); // transparent
		if ((options & 0x200000) != 0) {
			signlOnly = true;
			setRequestFocusEnabled(false);
		}
	}

	public boolean isManagingFocus() {
		return true;
	} // to Tab in a panel

	public boolean isFocusTraversable() {
		return true;
	}

	// component has been selected or deselected
	public void actionPerformed(ActionEvent ae) {
		// Each action event is forwarded to ctl-event observers with this control's number.
		focusSubject.notifyCtlEventObservers(ctlValue);
	}

	/**
	 * Records 2 when the press is part of a multiple click and 1 otherwise, overwriting any unread
	 * code.
	 */
	class MouseEventHandler extends MouseInputAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.getClickCount() > 1) {
				setEOM((byte) 2);
			} else {
				setEOM((byte) 1);
			}
		}
	}

	/**
	 * Returns {subId, eom} and clears eom through getEOM; with subId 3 after a double click, the
	 * first call gives {3, 2} and the next gives {3, 0}.
	 */
	public byte[] getChkState() {
		byte[] retData = new byte[2];
		retData[0] = (byte) subId;
		retData[1] = getEOM();
		return retData;
	}

	/**
	 * Read-and-clear: each code is reported once, and later reads give 0 until another event sets
	 * a new one.
	 */
	public byte getEOM() {
		byte retByte = eom;
		eom = 0;
		return retByte; // need to reset
	}

	public void setEOM(byte eomValue) {
		eom = eomValue;
	}

	public byte getMajor() {
		return major;
	}

	/**
	 * setEnabled. Adds the text plane mouse motion handler while disabled and
	 * removes it again when enabled.
	 * 
	 * @param enabled
	 *            a boolean
	 */
	public void setEnabled(boolean enabled) {
		// Acts only on a real change. While disabled, mouse motion is forwarded to the text plane
		// handler. mlist is fetched here if it is still null, because scanOptions can call this
		// from the constructor before mlist is assigned.
		if (enabled != isEnabled()) {
			if (mlist == null)
				mlist = applet.highCanvas.getTextPlaneView()
						.getMouseEventHandler();
			if (enabled)
				removeMouseMotionListener(mlist);
			else
				addMouseMotionListener(mlist);
			super.setEnabled(enabled);
		}
	}

	public int getCtl() {
		return ctlValue;
	}

	/**
	 * time is ignored and no press is shown. Only this object's own action listener is detached
	 * while selecting, so actionPerformed does not notify observers.
	 */
	public void doClick(int time) {
		removeActionListener(this);
		super.setSelected(true);
		addActionListener(this);
	} // select without firing the action event

	public String getCtlString() {
		// For example, control 12 with sub index 3 gives "Ctl12:3".
		return "Ctl" + ctlValue + ":" + subId;
	}

	public String getProps() {
		return ",BitmapPosition,HoverColour,Tbl,Text,";
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String mess) {
		message = mess;
	}

	class FocusEventHandler extends FocusAdapter {
		@Override
		public void focusGained(FocusEvent evt) {
			hasFocus = true;
			focusSubject.notifyFocusObservers(evt);
		}

		@Override
		public void focusLost(FocusEvent evt) {
			hasFocus = false;
			focusSubject.notifyFocusObservers(evt);
		}
	}

	public void setAuto(boolean auto) {
	}

	public boolean getAuto() {
		return false;
	}

	public void setFocusVal(int focusVal) {
		focusValue = focusVal;
	}

	public int getFocusVal() {
		return focusValue;
	}

	/**
	 * A {name} part names an image loaded through guiMngr by its trimmed name. When found, the
	 * image becomes the icon with fill and border on, and iconName keeps the untrimmed name. The
	 * braces and their content are removed either way, so "{ok}Yes" shows "Yes". Empty braces "{}"
	 * or a missing '}' leave the text unchanged.
	 */
	public void setText(String writeValue) {
		iconName = "";// initialize iconName as vp does that for each visual
						// update
		int openBraceIndex = writeValue.indexOf('{');
		if (openBraceIndex != -1) {
			int closeBraceIndex = writeValue.indexOf('}');
			if (closeBraceIndex > openBraceIndex + 1) {
				String imageName = writeValue.substring(openBraceIndex + 1,
						closeBraceIndex);
				Image image = guiMngr.uniGetImage(imageName.trim(), false, this);
				if (image != null) { // just set it if a valid image name only
					iconName = imageName;
					setIcon(new ImageIcon(image));
					setContentAreaFilled(true);
					setBorderPainted(true);
				}
				String prefix = writeValue.substring(0, openBraceIndex);
				writeValue = prefix
						+ writeValue.substring(closeBraceIndex + 1);
			}
		} else {
			// Text without '{' removes any icon, including icons set from the constructor's array,
			// and turns fill and border off.
			if (getIcon() != null) {
				setIcon(null);
				setContentAreaFilled(false);
				setBorderPainted(false);
			}
		}
		super.setText(writeValue);
		// The layout is redone after each text, bounds or font change, so size and font changes
		// re-place text and icon.
		SwingGUIManager.pvxTextIconLayout(this);
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		SwingGUIManager.pvxTextIconLayout(this);
	}

	public void setFont(Font font) {
		super.setFont(font);
		SwingGUIManager.pvxTextIconLayout(this);
	}

	public void setIconName(String icn) {
		iconName = icn;
	}

	public String getIconName() {
		return iconName;
	}

	public String getPropVal(String propName, boolean bNumeric) {
		return btnHelper.getPropVal(propName, bNumeric);
	}

	/**
	 * Property access is handled by the SwingButtonHelper built from the constructor's options.
	 */
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		btnHelper.setPropVal(propName, writeValue, bNumeric);
	}

	public boolean getSignalOnly() {
		return signlOnly;
	}

	/**
	 * Request-focus is kept in step with the flag, in the same way option bit 0x200000 is handled
	 * in scanOptions.
	 */
	public void setSignalOnly(boolean signalOnly) {
		signlOnly = signalOnly;
		setRequestFocusEnabled(!signalOnly);
	}

	public void setPvxState(String state) {
	}

	public RightMouseListener getRightMouseListener() {
		return rml;
	}

	public void addRightMouseListener(int menuCtl) {
		rml = new RightMouseListener(menuCtl, applet);
		addMouseListener(rml);
	}

	public PropertyListHelper getPropertyListHelper() {
		return plh;
	}

	public void setPropertyListHelper(PropertyListHelper initPlh) {
		plh = initPlh;
	}

	public String getOriginalCol() {
		return origCol;
	}

	public String getOriginalCols() {
		return origCols;
	}

	public String getOriginalLine() {
		return origLine;
	}

	public String getOriginalLines() {
		return origLines;
	}

	public void setOriginalCol(String col) {
		origCol = col;
	}

	public void setOriginalCols(String cols) {
		origCols = cols;
	}

	public void setOriginalLine(String line) {
		origLine = line;
	}

	public void setOriginalLines(String lines) {
		origLines = lines;
	}
}
