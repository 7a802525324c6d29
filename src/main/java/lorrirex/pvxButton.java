package lorrirex;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

public class pvxButton extends JButton implements ActionListener, SwingButtonComponent {
	public static final String props = 
            "BackColour,BackColor,BitmapPosition,Col,Cols,CtlName,Enabled,Eom,Focus,Font,Height," +
            "HoverColour,hWnd,Key,Left,Line,Lines,Parent,Text,TextColour,TextColor,Top,Visible,Width,Msg,MenuCtl,OnFocusCtl,";
	int            ctlValue;
	int            options;
	int focusValue = 0;
	String         message;
	String         prevMess;
	boolean        hasFocus;
	boolean        makeVisible;
	boolean signlOnly;
	boolean imgOnLeft;
	byte           major;
	/**
	 * 13 is the value stored when Enter is pressed.
	 */
	byte		   ativatedBy = 13;
	MainWindow     applet;
	ImageIcon[]    icn;
	String iconName;
	pvxSingleLine qryLine;
	TextPlaneMouseListener mlist;
	ConcretePvxFocusSubject focusSubject;
	RightMouseListener rml;
	/** Handles property related actions for this button.
	 */
	PropertyListHelper plh;
	/** Provides manager for all PvxComponent's on the current screen.
	 */
	PvxGUIManager guiMngr;
	/** Performs helper actions for the button.
	 */
	SwingButtonHelper btnHelper;
	
	/**
	 * The original 'Col' value for this component, which may differ from the
	 * column the component is at now.
	 */
	String origCol;
	
	/**
	 * The original 'Cols' value for this component. @see origCol for more details. 
	 */
	String origCols;
	
	/**
	 * The original 'Line' value for this component. @see origCol for more details.
	 */
	String origLine;
	
	/**
	 * The original 'Lines' value for this component. @see origCol for more details.
	 */
	String origLines;
	
	/**
	 * Constructor:
	 * @param ctl control number
	 * @param title String to be displayed as the button caption
	 * @param ic icons for the button
	 * @param opt button options
	 * @param tip tool tip text
	 * @param font the font of the button caption
	 * @param mess message of the button
	 * @param hotKey mnemonic key of the button, '~' for none
	 * @param maj a byte for identifying major buttons
	 * @param appl pointer to MainWindow
	 * @param imgOnLeft whether the image is shown left of the text
	 * @param mnu_ctl right mouse menu control, 0 for none
	 */
	public pvxButton(int ctl, String title, ImageIcon[] ic, int opt, String tip,
				  Font font, String mess, char hotKey, byte maj, MainWindow appl, boolean imgOnLeft, int mnu_ctl) {
		// ic must hold at least one element, and four when option 0x80000 is set. title, tip and
		// appl must be non-null.
		super(title, ic[0]);
		ctlValue = ctl;
		setFont(font);
		applet = appl;
		guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();
		if(title.indexOf('{') != -1)
			setText(title);
		if(mnu_ctl != 0) {
			this.rml=new RightMouseListener(mnu_ctl, appl);
			addMouseListener(rml);
		}
		this.imgOnLeft = imgOnLeft;
		// Alignment is adjusted only when both an image and text are present.
		if(ic[0] != null && !title.equals(""))
			setImageTextAlignment();
		icn = ic;
		options = opt;
		// applet must be assigned before this. Option bit 1 calls setEnabled(false), which fetches
		// mlist through applet.
		scanOptions();
		btnHelper = new SwingButtonHelper(this, options);
		major = maj;
		// With option 0x80000 the four icons are used as disabled, normal, rollover and pressed.
		// The border is removed and the text is centred over the image.
		if((options & 0x80000) != 0) {
			setFocusPainted(true);
			setBorder(null);
			setDisabledIcon(icn[0]);
			setIcon(icn[1]);
			setRolloverIcon(icn[2]);
			setPressedIcon(icn[3]);
			setHorizontalTextPosition(JButton.CENTER);
		}
		else {
			// Otherwise a second icon, if present, is shown while pressed.
			if(icn.length > 1 && icn[1] != null) {
				setPressedIcon(icn[1]);
			}
		}
		setMargin(new Insets(0,0,0,0));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if(!tip.equals(""))
			setToolTipText(tip);
		// '~' means no mnemonic.
		if(hotKey != '~') {
			setMnemonic(hotKey);
		}
		message = mess;
		this.addFocusListener(new FocusEventHandler());
		addKeyListener(new KeyEventHandler());
		this.addActionListener(this);
		this.addKeyListener(new pvxKeyListener(applet.conCon));
		this.mlist = applet.highCanvas.getTextPlaneView()
			.getMouseEventHandler();
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, guiMngr);
	}

	private void setImageTextAlignment() {
		if(imgOnLeft) {
			setHorizontalAlignment(JButton.LEFT);
			setHorizontalTextPosition(JButton.RIGHT);
		}
		else {
			setHorizontalTextPosition(JButton.LEFT);
			setHorizontalAlignment(JButton.RIGHT);
		}
	}

	/**
	 * Removes the action, mouse motion and right mouse listeners and the
	 * focus observers currently attached to this PvxComponent, so that it is
	 * no longer sensitive to actions.
	 */
	public void removeAllPvxListeners() {
		removeActionListener(this);
		removeMouseMotionListener(mlist);
		if(rml != null)
			removeMouseListener(rml);
		focusSubject.removeAll();
	}
	
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		SwingGUIManager.pvxTextIconLayout(this);
	}
	
	public void setFont(Font font) {
		super.setFont(font);
		SwingGUIManager.pvxTextIconLayout(this);
	}
	
	/**
	 * Option bits: 1 disables and 2 hides. 4 or 0x400000 gives a flat button with an empty border,
	 * which is filled with screen colour 15 unless is5D or is6D, where the content area is left
	 * unfilled. 0x100000 makes the button transparent. 0x200000 makes it signal-only.
	 */
	private void scanOptions() {
		if((options & 1) != 0)
			setEnabled(false);
		if((options & 2) != 0)
			setVisible(false);
		if((options & 4) != 0 || 
				(options & 0x400000) != 0) {
			Border empty=BorderFactory.createEmptyBorder();
			setBorder(empty);
			setUI(new BasicButtonUI());
			if(!JavXUtil.is5D && !JavXUtil.is6D)
				setBackground(PvxGUIManager.extendedScreenColours[15]);
			else
				setContentAreaFilled(false);
		}
		if((options & 0x100000) != 0) {
			setUI (new BasicButtonUI());
			setOpaque(false);
		}
		if((options & 0x200000) != 0) {
			signlOnly = true;
			setRequestFocusEnabled(false);
		}
	}

	public byte getMajor() {
		return major;
	}
	
	/**
	 * A programmatic click must not fire the control, so this listener is detached for its
	 * duration.
	 */
	public void doClick(int time) {
		removeActionListener(this);
		super.doClick(time);
		addActionListener(this);
	}
	
	public int getCtl() {
		return ctlValue;
	}
	
	public String getProps() {
		return props;
	}

	public String getPropVal(String propName, boolean bNumeric) {
		return(btnHelper.getPropVal(propName, bNumeric));
	}
	
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		btnHelper.setPropVal(propName, writeValue, bNumeric);
    }
	
	public String getCtlString() {
		return ("Ctl"+ctlValue);
	}

	/**
	 * A mouse click fires the control only while the button holds focus, unless it is signal-only.
	 */
	public void actionPerformed(ActionEvent ae) {
		if(hasFocus || signlOnly) {
			fireCtl(ctlValue);
		}
	}

	public void setIconName(String icn) {
		iconName = icn;
	}
	
	public String getIconName() {
		return iconName;
	}
	
	/**
	 * Disabled buttons pass mouse motion to the text-plane handler. The change check keeps that
	 * listener from being added twice. mlist is fetched here because scanOptions can run before
	 * the constructor sets it.
	 */
	public void setEnabled(boolean enabled) {
		if(enabled != isEnabled()) {
			if(mlist == null)
				mlist = applet.highCanvas.getTextPlaneView()
					.getMouseEventHandler();
			if(enabled)
				this.removeMouseMotionListener(mlist);
			else
				this.addMouseMotionListener(mlist);
			super.setEnabled(enabled);
		}
	}

	public boolean isManagingFocus() {
		return true;
	}
	
	public boolean isFocusTraversable() {
		return true;
	}
	
	/**
	 * Reading this consumes the value. A second read returns character 0 until another key or
	 * setEOM sets it again.
	 */
	public String getActivatedBy() {
		String ret = ((char)ativatedBy)+"";
		ativatedBy = 0;
		return ret;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String mess) {
		message = mess;
	}
	
	public boolean getSignalOnly() {
		return signlOnly;
	}

	/**
	 * Signal-only buttons do not take focus when clicked.
	 */
	public void setSignalOnly(boolean signl) {
		signlOnly = signl;
		setRequestFocusEnabled(!signlOnly);
	}
	
	/**
	 * A "{name}" part names an image and is removed from the caption. For example, "Save{disk}"
	 * loads "disk" and shows "Save". If the image is not found, the old icon stays. "{}" is left
	 * in the text. Text without '{' clears the icon.
	 */
	public void setText(String writeValue) {
		iconName = "";
		int opnBrcI = writeValue.indexOf('{');
		if(opnBrcI != -1) {
			int closeBrcI = writeValue.indexOf('}');
			if(closeBrcI > opnBrcI+1) {
				String imageName=writeValue.substring(opnBrcI+1,closeBrcI);
				Image masterIm = guiMngr == null ? null : guiMngr.
					uniGetImage(imageName.trim(), false, this);
				if(masterIm != null) {
					iconName = imageName;
					setIcon(new ImageIcon(masterIm));
				}
				String tmp = writeValue.substring(0, opnBrcI);
				writeValue =(tmp+writeValue.substring(closeBrcI+1));
			}
		}
		else if(getIcon() != null)
			setIcon(null);
		super.setText(writeValue);
		if(getIcon() != null)
			setImageTextAlignment();
		SwingGUIManager.pvxTextIconLayout(this);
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
	
	class KeyEventHandler extends KeyAdapter {
		public void keyPressed(KeyEvent evt) {
			if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
				// Enter fires the control directly. Space only records its code, and its click
				// arrives through actionPerformed.
				ativatedBy = 13;
				if(hasFocus || signlOnly) {
					fireCtl(ctlValue);
				}
			}
			else if(evt.getKeyCode() == KeyEvent.VK_SPACE)
				ativatedBy = KeyEvent.VK_SPACE;
		}
	}

	public void setFocusVal(int ctl) {
		focusValue = ctl;
	}
	
	public int getFocusVal() {
		return focusValue;
	}

	public void setPvxState(String state) {
	}

	/**
	 * Reading this also resets the value to 0.
	 */
	public byte getEOM() {
		byte ret = ativatedBy;
		ativatedBy = 0;
		return ret;
	}
	
	public void setEOM(byte eo) {
		ativatedBy = eo;
	}
	
	public RightMouseListener getRightMouseListener() {
		return rml;
	}
	
	public void addRightMouseListener(int mnu_ctl) {
		rml=new RightMouseListener(mnu_ctl, applet);
		addMouseListener(rml);
	}
	
	public PropertyListHelper getPropertyListHelper() {
		return plh;
	}
	
	public void setPropertyListHelper(PropertyListHelper initPlh) {
		plh = initPlh;
	}
	
	private void fireCtl(int nCtl) {
		focusSubject.notifyCtlEventObservers(ctlValue);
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
		this.origCol = col;
	}
	
	public void setOriginalCols(String cols) {
		this.origCols = cols;
	}

	public void setOriginalLine(String line) {
		this.origLine = line;
	}
	
	public void setOriginalLines(String lines) {
		this.origLines = lines;
	}
}
