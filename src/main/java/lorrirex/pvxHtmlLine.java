/*
 * An HTML editor pane that serves as a numbered control in the host window. The constructor
 * applies option bits, binds a window-wide hot key to itself and wires focus, mouse and key
 * listeners, so focus changes and mouse presses reach a ConcretePvxFocusSubject that notifies
 * observers. getPvxText packs the current text into a byte message. Several interface methods do
 * nothing or return fixed values.
 */
package lorrirex;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

public class pvxHtmlLine extends JEditorPane implements ActionListener, SwingBasicTextComponet  {

	int ctlValue;
	int options;
	int focusValue = 0;
	byte major;
	boolean hasFocus;

	String message;
	String prevMess;
	
	ActionListener actionListener;
	
	Hashtable actions;
	

	MainWindow applet;
	TextPlaneMouseListener mlist;
	ConcretePvxFocusSubject focusSubject;
	PropertyListHelper plh;
	KeyStroke key;
	String origCol, origCols, origLine, origLines;

	public pvxHtmlLine(int ctl, String mess, int opt, String tip, KeyStroke ky, byte maj, MainWindow appl)
			throws java.io.IOException {

		applet = appl;
		major = maj;
		
		setOpaque(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		ctlValue = ctl;
		ctlValue = ctl;
		options = opt;
		message = mess;

		if (!tip.equals("")) {
			setToolTipText(tip);
		}

		// option bits: 0x80000 no border, 0x800 read only, 1 disabled, 2 invisible
		if ((options & 0x80000) != 0)
			setBorder(null);

		if ((options & 0x800) != 0)
			setEditable(false);
		// setEnabled is overridden below and runs here before mlist is assigned, so the override
		// fetches the listener itself when mlist is still null.
		if ((options & 1) != 0)
			setEnabled(false);
		if ((options & 2) != 0)
			setVisible(false);
		else
			setVisible(true);
		
		addFocusListener(new FocusEventHandler());
		addMouseListener(new MouseEventHandler());

		// key is still null at this point, so nothing is unregistered and this pane becomes the
		// action listener for the hot key.
		setHotKeyCh(ky);

		addKeyListener(new pvxKeyListener(applet.conCon, true));
		mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
		
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
				(PvxGUIManager)applet.conCon.getPvxGuiManager());

	}
	
	
	/**
	 * Only the mouse-motion handler and the focus observers are detached; the key, focus and mouse
	 * handlers added in the constructor stay attached.
	 */
	public void removeAllPvxListeners() {
		removeMouseMotionListener(mlist);
		focusSubject.removeAll();
	}

	
	public byte getMajor() {
		return major;
	}

	public void registerCtl() {
		applet.setHighCtrl(this);
	}
	
	public void registerCtlLostFocus() {
		applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(ctlValue);
	}
	
	public void doClick(int time) {

	}
	
	public void setAuto(boolean aut) {

	}

	public boolean getAuto() {
		return false;
	}

	
	// Text is sent as a 1 byte followed by two 0xff bytes, then one byte per character
	public byte[] getPvxText() {
		String retString = getText();
		int len = retString.length();
		// Three header bytes plus one per character; "ab" gives {1, 0xff, 0xff, 0x61, 0x62}. The
		// byte cast keeps only the low 8 bits of each char.
		byte[] returnTxt = new byte[len + 3];
		returnTxt[0] = 1;
		returnTxt[1] = (byte) 0xff;
		returnTxt[2] = (byte) 0xff;
		for (int i = 0; i < len; i++)
			returnTxt[i + 3] = (byte) retString.charAt(i);
		return returnTxt;
	}
	
	
	public int getCtl() {
		return ctlValue;
	}


	public String getProps() {
		return ",SignalOnExit,";
	}
	
	public String getPropVal(String propName, boolean bNumeric) {
		return "";
	}
	
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {


	}

	public void setEnabled(boolean enabled) {
		// Acting only on a real change keeps each add of mlist paired with one remove, so the same
		// listener is not registered twice.
		if (enabled != isEnabled()) {
			if (mlist == null) {
				mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
			}
			// A disabled pane forwards mouse motion to the text plane handler, and enabling it
			// stops that forwarding.
			if (enabled) {
				removeMouseMotionListener(mlist);
			} else {
				addMouseMotionListener(mlist);
			}
			super.setEnabled(enabled);
		}
	}

	
	public String getCtlString() {
		return "Ctl" + ctlValue;
	}

	
	public void actionPerformed(ActionEvent ae) {
		// hasFocus is kept current by FocusEventHandler, so the hot key moves focus here only when
		// the pane lacks it.
		if (!hasFocus) {
			JavXUtil.doRequestFocus(this);
		}
	}


	public boolean isFocusTraversable() {
		return true;
	}

	
	public String getMessage() {
		return message;
	}

	
	public void setMessage(String mess) {
		message = mess;
	}

	
	class FocusEventHandler extends FocusAdapter {
		public void focusGained(FocusEvent evt) {
			hasFocus = true;
			focusSubject.notifyFocusObservers(evt);
		}

		public void focusLost(FocusEvent evt) {
			hasFocus = false;
			focusSubject.notifyFocusObservers(evt);
		}
	}

	class MouseEventHandler extends MouseInputAdapter {

		/**
		 * Every press reports this control number to observers, whether or not the pane already
		 * has focus.
		 */
		public void mousePressed(MouseEvent e) {
			focusSubject.notifyCtlEventObservers(ctlValue);
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}

	public void setFocusVal(int ctl) {
		focusValue = ctl;
	}

	public int getFocusVal() {
		return (focusValue);
	}
	
	/**
	 * Bit 0x200 is the same bit that setSignalOnLostFocus sets or clears with the value 512.
	 */
	public boolean getSignalOnLostFocus() {
		if ((options & 0x200) != 0)
			return true;
		else
			return false;
	}
	
	public void setSignalOnLostFocus(boolean signlOnExit) {
		options = JavXUtil.turnOnOrOffBit(signlOnExit, options,
				512);
	}

	public boolean isLoading() {
		return false;
	}
	
	public byte getEOM() {
		return 0;
	}
	
	public void setEOM(byte eo) {	
		
	}
	
	public RightMouseListener getRightMouseListener() {
		return null;
	}


	public void addRightMouseListener(int mnu_ctl) {

	}

	public PropertyListHelper getPropertyListHelper() {
		
		return plh;
	}

	public void setPropertyListHelper(PropertyListHelper initPlh) {
		plh = initPlh;
	}

	public void setHotKeyCh(KeyStroke initkey) {
		// Unregistering the previous stroke first leaves at most one hot key bound to this pane.
		if (key != null) {
			unregisterKeyboardAction(key);
		}
		key = initkey;
		registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	public String getHotKeyCh() {
		if (key == null)
			return "";
		// The key code is cast straight to a char, so VK_A (65) yields "A".
		return (char) key.getKeyCode() + "";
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
