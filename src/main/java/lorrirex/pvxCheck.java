/*
 * A check box driven by the host connection in applet.conCon, built from a control number, a
 * title, an icon array, an option bitmask and a value table that splits into off and on strings.
 * Clicks notify the focus subject with the control number. Enter writes 13 to the connection and
 * flushes it, and focus changes are forwarded to the same subject. The VALUE and TBL properties
 * are handled here, and any other property name goes to a SwingButtonHelper. A title holding a
 * {name} segment loads that image as the icon, and the text-icon layout is redone after every
 * text, bounds or font change.
 */
package lorrirex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

public class pvxCheck extends JCheckBox implements SwingButtonComponent, ActionListener
{
	/**
	 * Reported by getCtl, formatted by getCtlString as "Ctl" plus the number, and sent with each
	 * click notification.
	 */
	int ctlValue;
	int options;
	int subId;
	int focusValue = 0;
	boolean hasFocus;
	/**
	 * False while an image icon is shown, in which case paintComponent fills bgCol itself before
	 * normal painting.
	 */
	boolean noImage;
	boolean signlOnly;
	String message;
	String prevMess;
	byte major;
	/**
	 * A one-shot code: getEOM returns it and resets it to 0.
	 */
	byte eom;
	/**
	 * off is the table's first character and on is the rest; for example, table "NY" gives off "N"
	 * and on "Y", and tables shorter than two characters fall back to "0" and "1".
	 */
	String off, on;
	Color bgCol;
	MainWindow applet;
	TextPlaneMouseListener mlist;
	String iconName;
	ConcretePvxFocusSubject focusSubject;
	RightMouseListener rml;
	public final static int VALUE = 1;
	public final static int TBL = 4;
	/**
	 * Names in this map are handled by the switches in getPropVal and setPropVal, and any other
	 * name is delegated to btnHelper.
	 */
	public final static HashMap tableProps = new HashMap();
	static
	{
		tableProps.put("VALUE", new Integer(VALUE));
		tableProps.put("TBL", new Integer(TBL));
	}
	PropertyListHelper plh;
	PvxGUIManager guiMngr;
	SwingButtonHelper btnHelper;
	String origCol;
	String origCols;
	String origLine;
	String origLines;

	// Constructor

	public pvxCheck(int ctl, String title, ImageIcon[] icn, int opt, String tip, String tbl, Font font,
					int subI, String mess, char hotKey, byte maj, MainWindow appl, int width, 
					Color initbgCol, int mctl, boolean imgOnLeft)
	{
		super();
		setIconTextGap(2);
			setMargin(new Insets(0,0,0,0));
		applet = appl;
		// guiMngr is needed by the overridden setText to load {name} images, so it is set before
		// setText(title) is called.
		guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();
		setText(title);
		setMargin(new Insets(0, 0, 0, 0));

		bgCol = initbgCol;
		// When either JavXUtil flag is set, the content area is left unfilled; otherwise bgCol is
		// painted as the background.
		if (JavXUtil.is5D || JavXUtil.is6D)
			setContentAreaFilled(false);
		else
		{
			setBackground(bgCol);
			setContentAreaFilled(true);
		}
		// For a text-only title ending in ':', the colon is dropped and the text sits before the
		// box, right aligned; "Paid:" shows "Paid" to the left of the box. imgOnLeft only matters
		// when there is an icon or the title is empty.
		if (icn[0] == null && !title.equals(""))
		{
			if (title.endsWith(":"))
			{
				setHorizontalTextPosition(SwingConstants.LEADING);
				setHorizontalAlignment(SwingConstants.RIGHT);
				setText(title.substring(0, title.length()-1));
			}
		}
		else if (imgOnLeft)
		{
			setHorizontalTextPosition(SwingConstants.RIGHT);
			setHorizontalAlignment(SwingConstants.LEFT);
		}
		else
		{
			setHorizontalTextPosition(SwingConstants.LEFT);
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
		setFont(font);
		subId = subI;
		major = maj;
		noImage = true;


		if (!tbl.equals("") && tbl.length() >= 2)
		{
			off = tbl.substring(0, 1);
			on = tbl.substring(1);
		}
		else
		{
			off = "0";
			on = "1";
		}

		options = opt;
		// Bit 0x02000000 is cleared, because the XOR runs only when the bit is set, before
		// scanOptions and the helper see the options.
		if ((options & 0x02000000) != 0)
			options ^= 0x02000000;
		scanOptions();
		btnHelper = new SwingButtonHelper(this, options);
		// With bit 0x00080000, the four icons become disabled, normal, rollover and selected
		// images, with the text centred. Otherwise icn[0] and icn[1] are the normal and selected
		// icons, and painting switches to colour 15 of the extended palette.
		if ((options & 0x00080000) != 0)
		{
			setBorder(null);

			setDisabledIcon(icn[0]);
			setIcon(icn[1]);
			setRolloverIcon(icn[2]);
			setSelectedIcon(icn[3]);

			setHorizontalTextPosition(JLabel.CENTER);
		}
		else if (icn[0] != null || icn[1] != null)
		{
			if (icn[0] != null)
				setIcon(icn[0]);
			setBorderPainted(true);
			bgCol = PvxGUIManager.extendedScreenColours[15];
			noImage = false;
			if (icn[1] != null)
				setSelectedIcon(icn[1]);
		}
		// '~' means no mnemonic.
		if (hotKey != '~')
			setMnemonic(hotKey);

		// Set Cursor icon and Tool Tip

		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (!tip.equals(""))
			setToolTipText(tip);

		ctlValue = ctl;
		message = mess;


		addFocusListener(new FocusEventHandler());
		addActionListener(this);
		addKeyListener(new pvxKeyListener(applet.conCon));
		// Kept so setEnabled and removeAllPvxListeners can attach and detach it as a mouse motion
		// listener.
		mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
		addKeyListener(new EnterListener());
		// A menu control of 0 means no right mouse listener is added.
		if (mctl != 0)
		{
			rml = new RightMouseListener(mctl, appl);
			addMouseListener(rml);
		}
		// The action and focus handlers test focusSubject for null, so events raised before this
		// line are not forwarded.
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, guiMngr);
	}

	/**
	 * Detaches the click handler, the text plane mouse handler and any right mouse listener, then
	 * calls removeAll on the focus subject; the key and focus listeners stay attached.
	 */
	public void removeAllPvxListeners()
	{
		removeActionListener(this);
		removeMouseMotionListener(mlist);
		if (rml != null)
		{
			removeMouseListener(rml);
		}
		focusSubject.removeAll();
	}


	// Inner Classes
	class EnterListener extends KeyAdapter
	{
		public void keyPressed(KeyEvent evt)
		{
			// Only Enter is handled; it is consumed so no further processing sees it, and other
			// keys pass through.
			switch (evt.getKeyCode())
			{
				case KeyEvent.VK_ENTER:
					applet.conCon.write(13);
					applet.conCon.writeflush();
					evt.consume();
			}
		}
	}

	/**
	 * The text between the first '{' and the first '}' is an image name, looked up trimmed.
	 * "{save} Save" shows icon "save" and text " Save", and the braces are stripped even if no
	 * image is found. "{}" or a '}' before the '{' leaves the text unchanged. Text with no '{'
	 * removes any current icon.
	 */
	public void setText(String writeValue)
	{
		iconName = "";
		int opnBrcI = writeValue.indexOf('{');
		if (opnBrcI != -1)
		{
			int closeBrcI = writeValue.indexOf('}');
			if (closeBrcI > opnBrcI+1)
			{
				String imageName = writeValue.substring(opnBrcI+1, closeBrcI);
				Image masterIm = guiMngr.uniGetImage(imageName.trim(), false, this);
				if (masterIm != null)
				{
					iconName = imageName;
					setIcon(new ImageIcon(masterIm));
					setContentAreaFilled(true);
					setBorderPainted(true);
					bgCol = getBackground();
					noImage = false;
				}
				String tmp = writeValue.substring(0, opnBrcI);
				writeValue = tmp + writeValue.substring(closeBrcI+1);
			}
		}	
		else if (getIcon() != null)
		{
			setIcon(null);
			setContentAreaFilled(false);
			setBorderPainted(false);
			bgCol = getBackground();
			noImage = true;
		}
		super.setText(writeValue);
		SwingGUIManager.pvxTextIconLayout(this);
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		SwingGUIManager.pvxTextIconLayout(this);
	}
	
	public void setFont(Font font)
	{
		super.setFont(font);
		SwingGUIManager.pvxTextIconLayout(this);
	}
	
	private void scanOptions()
	{
		// OPT_DISABLED
		if ((options & 0x00000001) != 0)
			setEnabled(false);

		// OPT_INVISIBLE
		if ((options & 0x00000002) != 0)
			setVisible(false);

		// OPT_NOBORDER
		if ((options & 0x00000004) != 0 || (options & 0x00400000) != 0)
			setBorderPainted(false);

		// OPT_TRANSPARENT
		if ((options & 0x00100000) != 0)
			setContentAreaFilled(false);

		// OPT_EEC_SIGNAL_ONLY
		if ((options & 0x00200000) != 0)
		{
			// Signal-only also stops a click from taking focus, matching setSignalOnly.
			signlOnly = true;
			setRequestFocusEnabled(false);
		}
	}
	
	/**
	 * When an image is shown, the component fills bgCol itself. If the box is selected and has no
	 * selected icon, a black X across the whole area marks it checked. The normal painting then
	 * draws the icon and text on top.
	 */
	public void paintComponent(Graphics screen)
	{
		if (!noImage)
		{
			setContentAreaFilled(false);
			if (isSelected() && getSelectedIcon() == null)
			{
				screen.setColor(bgCol);
				screen.fillRect(0, 0, getWidth(), getHeight());
				screen.setColor(Color.black);
				screen.drawLine(0, getHeight(), getWidth(), 0);
				screen.drawLine(0, 0, getWidth(), getHeight());
			}
			else
			{
				screen.setColor(bgCol);
				screen.fillRect(0, 0, getWidth(), getHeight());
			}
		}
		super.paintComponent(screen);
	}


	public String getChkState()
	{
		if (isSelected())
			return on;
		else
			return off;
	}

	public void setPvxState(String state)
	{
		// A state matching neither table string leaves the selection unchanged.
		if (state.equals(on))
			setSelected(true);
		else if (state.equals(off))
			setSelected(false);
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (focusSubject != null)
		{
			focusSubject.notifyCtlEventObservers(ctlValue);
		}
	}

	public byte getMajor()
	{
		return major;
	}

	/**
	 * A second call without an intervening setEOM returns 0.
	 */
	public byte getEOM()
	{
		byte retByte = eom;
		eom = 0;
		return retByte;
	}

	public void setEOM(byte eo)
	{
		eom = eo;
	}


	class KeyEventHandler extends KeyAdapter
	{
		/**
		 * Records Tab as 9 and Enter as 13 in eom for a later getEOM.
		 */
		public void keyPressed(KeyEvent evt)
		{
			int kc = evt.getKeyCode();
			switch(kc)
			{
				case KeyEvent.VK_TAB:
					setEOM((byte) 9);
					break;
				case KeyEvent.VK_ENTER:
					setEOM((byte) 13);
					break;
			}
		}
 	}


	public void setEnabled(boolean enabled)
	{
		// Compares with the current state so the motion handler is added only once while disabled
		// and removed on re-enabling.
		if (enabled != isEnabled())
		{
			// scanOptions can disable the box during construction before mlist is set, so it is
			// fetched here on demand.
			if (mlist == null)
				mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
			if (enabled)
			{
				removeMouseMotionListener(mlist);
			}
			else
			{
				addMouseMotionListener(mlist);
			}
			super.setEnabled(enabled);
		}
	}

	public void doClick(int time)
	{
		// The click handler is detached for the programmatic click, so the state changes without
		// notifying observers.
		removeActionListener(this);
		super.doClick(time);
		addActionListener(this);
	}

	public int getCtl()
	{
		return ctlValue;
	}

	public String getProps()
	{
		// Comma-delimited with leading and trailing commas, so each name can be found as ",Name,".
		return ",BitmapPosition,HoverColour,Tbl,Text,";
	}


	public void setIconName(String icn)
	{
		iconName = icn;
	}

	public String getIconName()
	{
		return iconName;
	}

	public String getPropVal(String propName, boolean bNumeric)
	{
		String retVal = "";
		if (tableProps.containsKey(propName))
		{
			int prop = ((Integer)tableProps.get(propName)).intValue();
			switch (prop)
			{
				case VALUE:
					retVal = getChkState();
					break;
				case TBL:
					// Rebuilds the table in the form setPropVal accepts; off "N" and on "Y" give
					// "NY".
					retVal = off + on;
					break;
			}
		}
		else
			retVal = btnHelper.getPropVal(propName, bNumeric);
		return retVal;
	}

	public void setPropVal(String propName, String writeValue, boolean bNumeric)
	{
		if (tableProps.containsKey(propName))
		{
			int prop = ((Integer)tableProps.get(propName)).intValue();
			switch (prop)
			{
				case VALUE:
					setPvxState(writeValue);
					break;
				case TBL:
					// Same parsing as the constructor: first character is off, remainder is on,
					// and the fallback is "0" and "1".
					if (!writeValue.equals("") && writeValue.length() >= 2)
					{
						off = writeValue.substring(0, 1);
						on = writeValue.substring(1);
					}
					else
					{
						off = "0";
						on = "1";
					}
					break;
			}
		}
		else
			btnHelper.setPropVal(propName, writeValue, bNumeric);
	}

	public String getCtlString()
	{
		return "Ctl" + ctlValue;
	}

	public boolean isManagingFocus()
	{
		return true;
	}

	public boolean isFocusTraversable()
	{
		return true;
	}

	public String getMessage()
	{
		return message;
	}


	public void setMessage(String mess)
	{
		message = mess;
	}

	class FocusEventHandler extends FocusAdapter
	{
		public void focusGained(FocusEvent evt)
		{
			hasFocus = true;
			if (focusSubject != null)
				focusSubject.notifyFocusObservers(evt);
		}

		public void focusLost(FocusEvent evt)
		{
			hasFocus = false;
			if (focusSubject != null)
				focusSubject.notifyFocusObservers(evt);
		}
	}
	
	public void setFocusVal(int ctl)
	{
		focusValue = ctl;
	}

	public int getFocusVal()
	{
		return focusValue;
	}


	public boolean getSignalOnly()
	{
		return signlOnly;
	}

	public void setSignalOnly(boolean signl)
	{
		signlOnly = signl;
		// Signal-only boxes are not focused when clicked; clearing the flag re-enables that.
		setRequestFocusEnabled(!signlOnly);
	}

	public RightMouseListener getRightMouseListener()
	{
		return rml;
	}

	public void addRightMouseListener(int mnu_ctl)
	{
		// rml then refers to the new listener, which removeAllPvxListeners will detach.
		rml = new RightMouseListener(mnu_ctl, applet);
		addMouseListener(rml);
	}

	public PropertyListHelper getPropertyListHelper()
	{
		return plh;
	}

	public void setPropertyListHelper(PropertyListHelper initPlh)
	{
		plh = initPlh;
	}

	public String getOriginalCol()
	{
		return origCol;
	}

	public String getOriginalCols()
	{
		return origCols;
	}

	public String getOriginalLine()
	{
		return origLine;
	}

	public String getOriginalLines()
	{
		return origLines;
	}

	public void setOriginalCol(String col)
	{
		origCol = col;
	}

	public void setOriginalCols(String cols)
	{
		origCols = cols;
	}

	public void setOriginalLine(String line)
	{
		origLine = line;
	}

	public void setOriginalLines(String lines)
	{
		origLines = lines;
	}
}
