/*
 * Scroll-bar control whose orientation comes from its major code and whose range is kept 10 above
 * the host's maximum, except in spinner mode. The host reads and writes it by property name
 * through tableProps into getPropVal and setPropVal, which use getPvxValue and setPvxValue.
 * setPvxValue raises pvxEvent so that only user moves update the value field. Mouse events of the
 * bar and its children go either to its own handler or to the text plane handler, switched by
 * setEnabled. The bar's own handler tracks hover and notifies ctl-event observers on release.
 */
package lorrirex;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JScrollBar;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

/** Implementation of PvxComponent for a Scroll bar */
public class pvxScroll extends JScrollBar implements PvxComponent,
		AdjustmentListener {
	int ctlValue;

	boolean hasFocus;

	boolean windowScroll;

	/**
	 * True only while setPvxValue sets the value, so adjustmentValueChanged leaves value at the
	 * last position the user chose.
	 */
	boolean pvxEvent;

	byte major;

	String menItID = "";

	int value;

	MainWindow applet;

	MouseEventHandler meh;

	/**
	 * True while the pointer is over the bar or one of its children; read through the MOUSEOVER
	 * property.
	 */
	public boolean mse_over;

	/**
	 * Spinner mode: the maximum becomes max(maxValue, 14) instead of maxValue + 10.
	 */
	public boolean spiner;

	ConcretePvxFocusSubject focusSubject;

	PropertyListHelper plh;

	public static final int SMALLJUMP = 1;

	public static final int BIGJUMP = 2;

	public static final int MAXVALUE = 3;

	public static final int VALUE = 4;

	public static final int MOUSEOVER = 5;

	/**
	 * Maps the names accepted by getPropVal and setPropVal to the switch constants; HashMap lookup
	 * is case-sensitive.
	 */
	public static final HashMap tableProps = new HashMap(); // set of HAL
															// supported
															// props
	static {
		tableProps.put("SMALLJUMP", new Integer(SMALLJUMP)); // keys
		tableProps.put("BIGJUMP", new Integer(BIGJUMP));
		tableProps.put("MAXVALUE", new Integer(MAXVALUE));
		tableProps.put("VALUE", new Integer(VALUE));
		tableProps.put("MOUSEOVER", new Integer(MOUSEOVER));
	}

	String origCol;

	String origCols;

	String origLine;

	String origLines;

	/**
	 * The implicit super() leaves JScrollBar's default visible amount of 10, which the +10 on the
	 * maximum elsewhere accounts for. Major code 124 gives a vertical bar, and any other code
	 * gives a horizontal one.
	 */
	public pvxScroll(int ctl, byte maj, MainWindow appl) {
		setMinimum(1);
		setMaximum(100);
		setValue(1);
		applet = appl;
		pvxEvent = false;
		windowScroll = false;
		value = 1;
		major = maj;
		if (major == 124)
			setOrientation(JScrollBar.VERTICAL);
		else
			setOrientation(JScrollBar.HORIZONTAL);
		ctlValue = ctl;
		setVisible(true);
		meh = new MouseEventHandler();
		// The bar starts enabled, so its own handler replaces the text plane handler from the
		// start.
		regMehList();
		addFocusListener(new FocusEventHandler());
		addAdjustmentListener(this);
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
				(PvxGUIManager) applet.conCon.getPvxGuiManager());
	}

	/**
	 * Only a release notifies ctl-event observers, so a drag reports once, when it ends.
	 */
	class MouseEventHandler extends MouseInputAdapter {
		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
			focusSubject.notifyCtlEventObservers(ctlValue);
		}

		public void mouseEntered(MouseEvent e) {
			mse_over = true;
		}

		public void mouseExited(MouseEvent e) {
			mse_over = false;
		}
	}

	/**
	 * The child count is taken once; each child, such as an arrow button, gets meh and loses the
	 * text plane handler.
	 */
	private void regMehList() {
		// route mouse events of the bar and its child components to meh
		int compCnt = getComponentCount();
		addMouseListener(meh);
		removeMouseListener(applet.highCanvas.getTextPlaneView()
				.getMouseEventHandler());
		for (int i = 0; i < compCnt; i++) {
			getComponent(i).addMouseListener(meh);
			getComponent(i).removeMouseListener(
					applet.highCanvas.getTextPlaneView()
							.getMouseEventHandler());
		}
	}

	/**
	 * Removes both handlers from the bar and its children, whichever state setEnabled left, and
	 * drops all focus observers.
	 */
	@Override
	public void removeAllPvxListeners() {
		removeMouseListener(applet.highCanvas.getTextPlaneView()
				.getMouseEventHandler());
		removeMouseListener(meh);
		int compCnt = getComponentCount();
		for (int i = 0; i < compCnt; i++) {
			getComponent(i).removeMouseListener(meh);
			getComponent(i).removeMouseListener(
					applet.highCanvas.getTextPlaneView()
							.getMouseEventHandler());
		}
		focusSubject.removeAll();
	}

	/**
	 * Reverse of regMehList, used when the bar is disabled so that mouse presses reach the text
	 * plane.
	 */
	private void unRegMehList() {
		int compCnt = getComponentCount();
		addMouseListener(applet.highCanvas.getTextPlaneView()
				.getMouseEventHandler());
		removeMouseListener(meh);
		for (int i = 0; i < compCnt; i++) {
			getComponent(i).removeMouseListener(meh);
			getComponent(i).addMouseListener(
					applet.highCanvas.getTextPlaneView()
							.getMouseEventHandler());
		}
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (!pvxEvent) {
			value = getValue();
		}
	}

	/**
	 * With an extent of 10, a maximum of maxValue + 10 lets the value reach maxValue exactly:
	 * maxValue 50 gives a maximum of 60 and values 1 to 50. Setting a smaller maximum can pull the
	 * current value down before it is returned.
	 */
	public int getPvxValue(int maxValue, int incrMark, int incrArrows) {
		if (spiner)
			setMaximum(Math.max(maxValue, 14)); // spinner: maximum of at least 14
		else
			setMaximum(maxValue + 10);
		return getValue();
	}

	public void setPvxValue(int newValue, int maxValue) {
		if (spiner)
			setMaximum(Math.max(maxValue, 14)); // spinner: maximum of at least 14
		else
			setMaximum(maxValue + 10);
		pvxEvent = true;
		setValue(newValue);
		pvxEvent = false;
	}

	public byte getMajor() {
		return major;
	}

	public int getCtl() {
		return ctlValue;
	}

	public String getProps() {
		return ",MaxValue,SmallJump,BigJump";
	}

	/**
	 * Only MAXVALUE, VALUE and MOUSEOVER produce text; SMALLJUMP, BIGJUMP and unknown names give
	 * "". MAXVALUE reports the stored maximum including its offset, so after setting 50 it reads
	 * 60. VALUE passes back the maximum minus 10 so getPvxValue restores the same maximum (60,
	 * then 50, then 60). MOUSEOVER gives "0" while the pointer is over the bar and "-1" otherwise.
	 */
	public String getPropVal(String propName, boolean bNumeric) {
		String retVal = "";
		if (tableProps.containsKey(propName)) {
			int prop = ((Integer) tableProps.get(propName)).intValue();
			switch (prop) {
			case MAXVALUE:
				retVal = Integer.toString(getMaximum());
				break;
			case VALUE:
				retVal = Integer.toString(getPvxValue(spiner ? getMaximum()
						: getMaximum() - 10, 0, 0));
				break;
			case MOUSEOVER:
				if (mse_over)
					retVal = "0";
				else
					retVal = "-1";
				break;
			}
		}
		return retVal;
	}

	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		if (tableProps.containsKey(propName)) {
			int prop = ((Integer) tableProps.get(propName)).intValue();
			switch (prop) {
			// The 10 is added in spinner mode as well.
			case MAXVALUE:
				int maxValue = JavXUtil.stringToInt(writeValue);
				setMaximum(maxValue + 10);
				break;
			// Passing the maximum minus 10, or the maximum itself in spinner mode, keeps the
			// maximum as it is, so only the value moves.
			case VALUE:
				setPvxValue(JavXUtil.stringToInt(writeValue), spiner ? getMaximum()
						: getMaximum() - 10);
				break;
			}
		}
	}

	public String getCtlString() {
		// Control 7 gives "Ctl7"; there is no sub index.
		return "Ctl" + ctlValue;
	}

	/**
	 * Clicks, messages, focus values and end-of-message codes have no effect on this bar; these
	 * members do nothing or return "" or 0.
	 */
	public void doClick(int time) {
	}

	public boolean isFocusTraversable() {
		return true;
	}

	public String getMessage() {
		return "";
	}

	public void setMessage(String mess) {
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

	public void setFocusVal(int ctl) {
	}

	public int getFocusVal() {
		return 0;
	}

	/**
	 * Registers the own mouse handler when enabled and hands mouse events back
	 * to the text plane when disabled.
	 * 
	 * @param enabled
	 *            a boolean
	 */
	public void setEnabled(boolean enabled) {
		// Acts only on a real change: enabling hands mouse events to meh, and disabling hands them
		// back to the text plane handler.
		if (enabled != isEnabled()) {
			if (enabled)
				regMehList();
			else
				unRegMehList();
			super.setEnabled(enabled);
		}
	}

	public byte getEOM() {
		return 0;
	} // return nothing

	public void setEOM(byte eo) {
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
