/*
 * A password line that turns keystrokes and focus changes into control notifications for observers
 * registered through a focus subject. Insertions into its length-limited document set the changed
 * flag, and the key handler decides, from Tab, Enter, arrow and function keys and the auto flag,
 * when to send ctlValue and records an end-of-message byte. The focus handler swaps the status bar
 * message and, on a permanent focus loss, may send ctlValue too. getPvxText then packs that byte,
 * consumed once by getEOM, ahead of the text.
 */
package lorrirex;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

public class pvxPassLine extends JPasswordField implements ActionListener,
		SwingBasicTextComponet, DocumentListener {

	// standard code requiring in all pvx components
	int ctlValue;
	int options;
	int focusValue = 0;
	byte major;
	/**
	 * End-of-message byte set by the key handler; reading it through getEOM resets it to 0.
	 */
	private byte eom = 0;
	boolean hasFocus;
	/**
	 * Set only by insertUpdate and cleared after each notification and on focus gain, so it means
	 * text was typed since the last report.
	 */
	boolean changed;
	/**
	 * When set, keyPressed notifies on every key that is not handled earlier and returned from.
	 */
	boolean auto;
	boolean striptrl; // trim surrounding whitespace from text
	boolean editMode; // caret placed at end rather than selecting all text
	boolean ctlSent; // control message already sent on focus lost
	/**
	 * Set by Tab or changed function keys so the check at the end of keyPressed sends ctlValue.
	 */
	boolean ctlSend;
	String message, prevMess;
	ActionListener actionListener;
	MainWindow applet;
	TextPlaneMouseListener mlist;
	pvxKeyListener pkl;
	TextFieldPropUtil propUtil;
	ConcretePvxFocusSubject focusSubject;
	RightMouseListener rml;
	PropertyListHelper plh;
	KeyStroke key;

	String origCol;
	String origCols;
	String origLine;
	String origLines;

	// constructor
	// params- ctl: output control value, mess: message, font, opt: options,
	// tip: tooltip
	// mxLen: maximum number of characters in text line,
	// nulStr: string to be used when input control value is null (MANDATORY
	// parameter if NUL is to be used)
	// ky: accelerator key
	// maj: major for end of message control characters
	// appl: main applet
	// mctl: right mouse menu control, 0 for none
	public pvxPassLine(int ctl, String mess, Font font, int opt, String tip,
			int mxLen, String nulStr, KeyStroke ky, byte maj, MainWindow appl,
			int mctl) {
		super(nulStr);

		applet = appl;
		super.setOpaque(true);
		changed = false;
		major = maj;
		// Replacing the document discards any text already held, and the listener must go on this
		// new document for insertUpdate to fire.
		LimitedPlainDocument ltd = new LimitedPlainDocument(opt);
		setDocument(ltd);
		// set line change detection
		ltd.addDocumentListener(this);
		super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		ctlValue = ctl;
		setFont(font);
		ctlValue = ctl;
		options = opt;
		message = mess;
		setEchoChar('$');
		// setEnabled runs from here before mlist is assigned, which is why setEnabled fetches the
		// mouse handler itself when mlist is null.
		scanOptions();
		;
		if (!tip.equals(""))
			setToolTipText(tip);

		// add focus listener
		this.addFocusListener(new FocusEventHandler());
		setHotKeyCh(ky);
		pkl = new pvxKeyListener(applet.conCon, true);
		this.addKeyListener(new enterListener());
		mlist = applet.highCanvas.getTextPlaneView()
				.getMouseEventHandler();

		propUtil = new TextFieldPropUtil(this, options, mxLen);
		if (mctl != 0) {
			rml = new RightMouseListener(mctl, appl);
			addMouseListener(rml);
		}
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
				(PvxGUIManager) applet.conCon.getPvxGuiManager());
	}

	public void removeAllPvxListeners() {
		this.removeActionListener(this);
		this.removeMouseMotionListener(mlist);
		if (rml != null)
			this.removeMouseListener(rml);
		focusSubject.removeAll();

	}

	class enterListener extends KeyAdapter {

		public void keyTyped(KeyEvent evt) {
			// With a limit of 8 and 8 characters already present, typing a letter with nothing
			// selected is swallowed with a beep, while Backspace or typing over a selection still
			// goes through.
			int mxChr = propUtil.mxChr;
			if (mxChr != 0 && getText().length() >= mxChr
					&& evt.getKeyChar() != '\b'
					&& getSelectedText() == null) {
				evt.consume();
				Toolkit.getDefaultToolkit().beep();
			}
		}

		public void keyPressed(KeyEvent evt) {
			int kc = evt.getKeyCode();
			// if ALT is held or a modifier key alone is pressed, stop all
			// processing
			if (evt.isAltDown() && kc != KeyEvent.VK_ALT
					|| kc == KeyEvent.VK_ALT || kc == KeyEvent.VK_SHIFT
					|| kc == KeyEvent.VK_CONTROL)
				return;
			switch (evt.getKeyCode()) {

			case KeyEvent.VK_TAB:
				setEOM((byte) KeyEvent.VK_TAB);
				// In auto mode Tab goes straight to pkl without notifying here.
				if (auto) {
					ctlSend = false;
					pkl.keyPressed(evt);
					return;
				}
				ctlSend = true;
				break;
			case KeyEvent.VK_ENTER:
				// Enter acting as Tab notifies now only when not in auto mode, because auto mode
				// notifies again at the bottom; the event is rewritten as Tab before pkl sees it.
				if (ConnectionControl.tabAsEnter) {
					setEOM((byte) KeyEvent.VK_TAB);
					if (changed && !auto)
						focusSubject.notifyCtlEventObservers(ctlValue);
					evt.setKeyChar('\t');
					evt.setKeyCode(KeyEvent.VK_TAB);
					changed = false;
					break;
				}
				// carriage return as end of message
				setEOM((byte) 13);
				// A plain Enter always notifies, changed or not, and returns without passing the
				// key to pkl.
				focusSubject.notifyCtlEventObservers(ctlValue);
				changed = false;
				return;
			case KeyEvent.VK_UP:
				focusSubject
						.notifyCtlEventObservers(-1011);
				return;
			case KeyEvent.VK_DOWN:
				focusSubject
						.notifyCtlEventObservers(-1012);
				return;
			case KeyEvent.VK_F1:
			case KeyEvent.VK_F2:
			case KeyEvent.VK_F3:
			case KeyEvent.VK_F4:
			case KeyEvent.VK_F5:
			case KeyEvent.VK_F6:
			case KeyEvent.VK_F7:
			case KeyEvent.VK_F8:
			case KeyEvent.VK_F9:
			case KeyEvent.VK_F10:
			case KeyEvent.VK_F11:
			case KeyEvent.VK_F12:
				// F1 has key code 112, so 112 + 17 = 129, which becomes -127 in a byte; unchanged
				// text leaves EOM 0 and suppresses the send.
				if (changed)
					setEOM((byte) (kc + 17));
				else
					setEOM((byte) 0);
				ctlSend = changed;
			}

			if (auto || (changed && ctlSend)) {
				focusSubject.notifyCtlEventObservers(ctlValue);
				changed = false;
				ctlSend = false;
			}
			pkl.keyPressed(evt);
		}

	}

	public void scanOptions() {
		// Only the visibility bit is applied both ways; auto, striptrl and editMode are only ever
		// switched on here, never off.
		if ((options & 0x80000) != 0)
			setBorder(null);
		if ((options & 0x800) != 0)
			setEditable(false);
		if ((options & 1) != 0)
			setEnabled(false);
		if ((options & 2) != 0)
			setVisible(false);
		else
			setVisible(true);
		if ((options & 0x1000) != 0)
			auto = true;
		if ((options & 0x100000) != 0)
			striptrl = true;
		if ((options & 8) != 0)
			editMode = true;
		Insets mlp = MainWindow.mlPad;
		if (mlp != null)
			setMargin(mlp);

	}

	public void actionPerformed(ActionEvent ae) {
		// ensure has focus
		if (!hasFocus)
			JavXUtil.doRequestFocus(this);

	}

	// report this component as managing focus so Alt and Tab keys reach
	// the key handler
	public boolean isManagingFocus() {
		return true;
	}

	public boolean isFocusTraversable() {
		return true;
	}

	// standard modifiable components

	public byte getMajor() {
		return major;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String mess) {
		message = mess;
	}

	public byte getEOM() {
		byte retByte = eom;
		// Reading consumes the byte, so a second call before another setEOM returns 0.
		eom = 0;
		return retByte;
	}

	public void setEOM(byte eo) {
		eom = eo;
	}

	public void registerCtl() {
		applet.setHighCtrl(this);

	}

	public void registerCtlLostFocus() {
		applet.highCanvas.getTextPlaneView().getMse()
				.setLstCtrlToLoseFocus(ctlValue);
	}

	public String getText() {
		if (striptrl) {
			String retStr = super.getText();
			return retStr.trim();
		} else
			return super.getText();
	}

	public byte[] getPvxText() {
		byte[] returnTxt;
		String retString = getText();
		int i, len = retString.length();
		returnTxt = new byte[len + 3];
		// Layout is EOM byte, two -1 bytes, then each character cut to its low 8 bits; "ab" with
		// EOM 13 gives {13, -1, -1, 97, 98}.
		returnTxt[0] = getEOM();
		returnTxt[1] = -1;
		returnTxt[2] = -1;
		for (i = 0; i < len; i++) {
			returnTxt[i + 3] = (byte) retString.charAt(i);
		}
		return returnTxt;
	}

	public void setText(String text) {
		if (striptrl) {
			super.setText(text.trim());
		} else
			super.setText(text);
	}

	public int getCtl() {
		return ctlValue;
	}

	public String getProps() {
		// Each name, the first and last included, is bounded by commas.
		return ",Len,Lock,Nul,Scroll,Sep,SelectLength,SelectOffset,SelectText,SignalOnExit,Uppercase,";
	}

	public String getPropVal(String propName, boolean bNumeric) {
		// bNumeric is ignored; propUtil works from the name alone.
		return propUtil.getPropVal(propName);
	}

	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		propUtil.setPropVal(propName, writeValue);

	}

	// For Button
	public void doClick(int ptime) {
	}

	public void setAuto(boolean aut) {
		auto = aut;
	}

	public boolean getAuto() {
		return auto;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (enabled != isEnabled()) {
			if (mlist == null)
				mlist = applet.highCanvas
						.getTextPlaneView().getMouseEventHandler();
			// A disabled line gets the text plane mouse-motion handler, and enabling removes it
			// again; the isEnabled check keeps it from being added twice.
			if (enabled)
				removeMouseMotionListener(mlist);
			else
				addMouseMotionListener(mlist);
			super.setEnabled(enabled);
		}
	}
	
	public String getCtlString() {
		return "Ctl"+ ctlValue;
	}
	public void changedUpdate(DocumentEvent d) {
	}

	public void removeUpdate(DocumentEvent e) {
	}

	/**
	 * Only insertions mark the line changed; deletions and attribute changes leave the flag as it
	 * is.
	 */
	public void insertUpdate(DocumentEvent e) {
		changed = true;
	}

	class FocusEventHandler extends FocusAdapter {

		public void focusGained(FocusEvent evt) {
			hasFocus = true;
			// Clearing here limits changed to edits made during this focus period.
			changed = false;
			registerCtl();
			if (editMode) {
				// Setting and then moving to the same position leaves the caret at the end with no
				// selection.
				setCaretPosition(getText().length());
				moveCaretPosition(getText().length());
			} else
				selectAll(); 
			if (applet.highCanvas.getTextPlaneView()
					.getStatusBar() != null
					&& !message.equals("")) {

				StatusBar sb = (StatusBar) applet.highCanvas
						.getTextPlaneView().getStatusBar();
				// The bar's current message is saved so a permanent focus loss can put it back.
				prevMess = sb.getMessage();
				sb.setMessage(message);
			}
			focusSubject.notifyFocusObservers(evt);
		};

		public void focusLost(FocusEvent evt) {

			hasFocus = false;
			// restore the previous status bar message
			if (!evt.isTemporary()) {
				if (applet.highCanvas.getTextPlaneView()
						.getStatusBar() != null
						&& !message.equals("")) {

					((StatusBar) applet.highCanvas
							.getTextPlaneView().getStatusBar())
							.setMessage(prevMess);
				}
				// notify non GUI observers like SelectObserver
				if (!ctlSent && !auto
						&& ((propUtil.options & 0x200) != 0
						|| changed))
					focusSubject
							.notifyCtlEventObservers(ctlValue);

			}
			registerCtlLostFocus();
			// Cleared after every loss so the next focus period starts with sending allowed.
			ctlSent = false;
		}

	}

	public void setFocusVal(int ctl) {
		focusValue = ctl;
	}

	public int getFocusVal() {
		return focusValue;
	}

	public boolean getSignalOnLostFocus() {
		// Reads options, not propUtil.options; setSignalOnLostFocus keeps both in step.
		if ((options & 0x200) == 0
				&& !changed)
			return false;
		else
			return true;
	}

	public void setSignalOnLostFocus(boolean signlOnExit) {
		// 512 is the same 0x200 bit tested by the focus-lost handler.
		options = JavXUtil.turnOnOrOffBit(signlOnExit, options,
				512);
		propUtil.options = JavXUtil.turnOnOrOffBit(signlOnExit,
				propUtil.options, 512);
	}

	public boolean isLoading() {

		return false;
	}

	@Override
	public RightMouseListener getRightMouseListener() {
		return rml;
	}

	@Override
	public void addRightMouseListener(int mnu_ctl) {
		rml = new RightMouseListener(mnu_ctl, applet);
		addMouseListener(rml);

	}

	@Override
	public PropertyListHelper getPropertyListHelper() {
		return plh;
	}

	@Override
	public void setPropertyListHelper(PropertyListHelper initPlh) {
		plh = initPlh;
	}

	@Override
	public void setHotKeyCh(KeyStroke initkey) {
		// remove previously added keyboard action
		if (key != null)
			unregisterKeyboardAction(key);
		key = initkey;
		registerKeyboardAction((ActionListener) this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
	}

	@Override
	public String getHotKeyCh() {
		if (key==null) return "";
		// Gives the key code as a character, so VK_A (65) yields "A".
		return ""+(char)key.getKeyCode();
	}


	@Override
	public String getOriginalCol() {
		return origCol;
	}

	@Override
	public String getOriginalCols() {
		return origCols;
	}

	@Override
	public String getOriginalLine() {
		return origLine;
	}

	@Override
	public String getOriginalLines() {
		return origLines;
	}
	@Override
	public void setOriginalCol(String col) {
		origCol = col;
	}

	@Override
	public void setOriginalCols(String cols) {
		origCols = cols;
	}

	@Override
	public void setOriginalLine(String line) {
		origLine = line;	
	}

	@Override
	public void setOriginalLines(String lines) {
		origLines = lines;		
	}



	

}
