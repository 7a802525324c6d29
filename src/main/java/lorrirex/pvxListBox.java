/*
 * A Swing list control driven by a host connection: it is configured from an options bit word,
 * filled from separator-delimited text by loadTxt, and reports selections back as byte arrays that
 * start with an end-of-message byte. The host reads and writes properties through getPropVal and
 * setPropVal, which map names to numeric codes via pvxTable.tableProps. Growing ItemCount appends
 * DummyElement placeholders while the loading flag holds back the model's interval-added event
 * until updateMNEM_W fires it. areItemsNeeded then finds which visible rows are still placeholders
 * and, if that range is new, the ItemNeededCtl control is signalled. Focus and actuation events go
 * out through focusSubject, and the key handler keh holds a changed flag that many calls reset.
 */
package lorrirex;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

public class pvxListBox extends JList implements
		ActionListener, SwingListTextComponent, MNEM_WObserver,
		ListSelectionListener {

	// Instance variables
	int ctlValue, options, height, focusValue = 0, // used to tag focus
													// transferring control
	item, droppedOn, ItemNeededCTL,
			// control notified when items are still waiting to be loaded
			ItemNeededFrom,
			// starting item that is needed
			ItemNeededTo;
	// ending item that is needed
	byte major;
	/**
	 * sepload is appended after each value in multi-select replies and is replaced by the last
	 * character of every full load; sep is only stored and reported as a property.
	 */
	char sep = 138, sepload = 138;
	boolean addNull, // set if multi select
			hasFocus, auto, SignalOnExit,
			listview, // used to indicate browser
			loading; // indicates that Load requested added items
	private String message, prevMess; // message formatted with text substitutions
	private String tbl; // table string for codes instead of text
	KeyStroke key;
	pvxSingleLine txtBox;
	private MainWindow applet;
	TextPlaneMouseListener mlist;
	SwingListKeyEventHandler keh;
	ConcretePvxFocusSubject focusSubject; // notifies focus/event FocusObservers
	RightMouseListener rml;
	PropertyListHelper plh;
	int defHeight;
	private int fSelectIndex;
	String origCol;
	String origCols;
	String origLine;
	String origLines;

	public pvxListBox(int ctl, int hite, String mess, Font font,
			int opt, String tip, String tblS, KeyStroke ky, byte maj,
			MainWindow appl, int mnu_ctl) {
		applet = appl;
		height = hite;
		tbl = tblS;
		// The model must stay a SwingListBoxModel, because later code casts it to DefaultListModel
		// and to SwingListBoxModel.
		SwingListBoxModel listModel = new SwingListBoxModel();
		setModel(listModel);
		major = maj;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setFont(font);
		FontMetrics fm = getFontMetrics(font);
		// defHeight must be set before scanOptions runs, since the list-browser branch divides the
		// control height by it.
		defHeight = fm.getHeight();
		ctlValue = ctl;
		options = opt;
		message = mess;
		setVisible(true);
		if (!tip.equals(""))
			setToolTipText(tip);

		// scanOptions may call setEnabled(false) before mlist is assigned below; setEnabled copes
		// by fetching the mouse handler itself.
		scanOptions();
		setHotKeyCh(ky);
		addFocusListener(new FocusEventHandler());
		// keh is registered as mouse, selection and key listener, and it also owns the EOM byte
		// and the changed and host-event flags.
		keh = new SwingListKeyEventHandler(this, new pvxKeyListener(
				applet.conCon, true));
		addMouseListener(keh);
		addListSelectionListener(this);
		addListSelectionListener(keh);
		addKeyListener(keh);
		// mlist is only attached while the list is disabled; see setEnabled.
		mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
		// A zero menu control means no right-click menu listener is added.
		if (mnu_ctl != 0) {
			rml = new RightMouseListener(mnu_ctl, appl);
			addMouseListener(rml);
		}
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
				(PvxGUIManager) applet.conCon.getPvxGuiManager());
	}

	@Override
	public void removeAllPvxListeners() {
		removeMouseMotionListener(mlist);
		if (rml != null) {
			removeMouseListener(rml);
		}
		removeListSelectionListener(this);
		removeListSelectionListener(keh);
		focusSubject.removeAll();
	}

	/**
	 * The host is signalled only when an ItemNeededCtl target is set and areItemsNeeded reports a
	 * placeholder range that differs from the last one requested.
	 */
	public void onDemandEvent() {
		if (ItemNeededCTL > 0) {
			if (areItemsNeeded()) {
				focusSubject.notifyCtlEventObservers(ItemNeededCTL);
			}
		}

	}

	public void scanOptions() {
		if ((options & 0x8000) != 0) { // list browser
			listview = true;
			setLayoutOrientation(JList.VERTICAL_WRAP);
			// switch to vertical wrap orientation
			// height/fontHeight computes the number of rows that a column
			// should have; this is the maximum number of visible rows

			setFixedCellHeight(defHeight);
			setFixedCellWidth(100);
			UIDefaults uiDefaults = UIManager.getDefaults();
			int scbh = uiDefaults.getInt("ScrollBar.width");
			// Example: height 200, scroll bar width 17 and defHeight 15 give (200 - 17) / 15 = 12
			// rows per column, because integer division drops the remainder.
			int hLessScrollBar = height - scbh;
			int rowH = (hLessScrollBar / defHeight);
			setVisibleRowCount(rowH); // column browser
		}

		if ((options & 0x80000) != 0) { // no border
			setBorder(null);
		}

		if ((options & 0x0001) != 0) { // NOCURSOR
			setEnabled(false); // Used to make js seem gray
			// and noncursorable
		}

		// addNull switches getSelectPvxRow and getMultiSelValBytes to their multi-select formats.
		if ((options & 0x2000) != 0) { // multi select
			addNull = true;
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		if ((options & 0x1000) != 0) { // ACTUATOR
			auto = true;
		}
	}

	/**
	 * Returns three bytes: EOM, then the high and low byte of a count. In single mode the count is
	 * the index plus one, so no selection gives 0 and index 4 gives 0x00,0x05. In multi mode it is
	 * the number of selected rows, so 300 gives 0x01,0x2C.
	 */
	public byte[] getSelectPvxRow() {
		int si;
		byte[] returnTxt = new byte[3];
		if (addNull) {
			int[] retVal = getSelectedIndices();
			si = retVal.length;
		} else {
			si = getSelectedIndex() + 1;
		}
		returnTxt[0] = getEOM();
		returnTxt[1] = (byte) ((si >> 8) & 0xff);
		// high byte, then low byte of the count
		returnTxt[2] = (byte) si;

		keh.setChanged(false);

		return returnTxt;
	}

	@Override
	public byte getEOM() {
		return keh.getEOM();
	}

	@Override
	public void setEOM(byte eo) {
		keh.setEOM(eo);
	}

	/**
	 * The reply is EOM, 0xff, 0xff, then the text bytes. In multi mode each row already ends with
	 * sepload, so joining the rows gives a delimited list such as "A;B;". A multi-select list with
	 * nothing selected returns null.
	 */
	public byte[] getMultiSelValBytes() {
		byte[] retBytes = (byte[]) null, returnTxt;
		if (addNull) {
			int[] indeces = getSelectedIndices();
			int selectCount = indeces.length;
			if (selectCount == 0)
				return null;

			if (selectCount >= 2)
			{
				ArrayList rows = new ArrayList();
				int numBytes = 0;
				for (int x = 0; x < selectCount; x++) {
					byte[] row = getSelValBytes(indeces[x]);
					numBytes += row.length;
					rows.add(row);
				}
				Iterator it = rows.iterator();
				retBytes = new byte[numBytes];
				int row_len;
				int destPos = 0;
				while (it.hasNext()) {
					byte[] row = (byte[]) it.next();
					row_len = row.length;
					System.arraycopy(row, 0, retBytes, destPos, row_len);
					destPos += row_len;
				}
			} else {
				retBytes = getSelValBytes(getSelectedIndex());
			}
		} else {
			retBytes = getSelValBytes(getSelectedIndex());
		}

		int len = retBytes.length;
		returnTxt = new byte[len + 3];
		returnTxt[0] = getEOM();
		returnTxt[1] = (byte) (0xff);
		returnTxt[2] = (byte) (0xff);
		System.arraycopy(retBytes, 0, returnTxt, 3, len);
		return returnTxt;
	}

	/**
	 * An index of -1 reports synCan(11) and yields no bytes. Non-String elements such as
	 * DummyElement are sent as empty text. ISO-8859-1 gives one byte per character.
	 */
	private byte[] getSelValBytes(int nIndx) {
		if (nIndx == -1) {
			applet.conCon.synCan(11);
			return ("".getBytes());
		}
		Object lbElm = getModel().getElementAt(nIndx);
		String lbtxt = (lbElm instanceof String) ? (String) lbElm : null;
		if (lbtxt == null)
			lbtxt = "";
		if (addNull) {
			lbtxt += sepload;
		}
		keh.setChanged(false);
		try {
			return lbtxt.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException ue) {
			return ("".getBytes());

		}
	}

	@Override
	public Object getSelectedValue() {
		try {
			// With a code table, the reply is the table character at the selected index, so tbl
			// "ABC" with index 1 gives "B". No selection, or an index past the table, gives null.
			// The finally block resets the changed flag on every path.
			if (!(tbl.equals(""))) { // use list table to get code for item
										// selected
				int x = getSelectedIndex();
				if (x >= 0 && tbl.length() > x) {
					return ("" + tbl.charAt(x));
				} else
					return null;
			} else {
				return super.getSelectedValue();
			}
		} finally {
			keh.setChanged(false);
		}
	}

	@Override
	public void setSelectedIndex(int index) {
		super.setSelectedIndex(index);
		ensureIndexIsVisible(index); // scroll the selection into view
	}

	@Override
	public void addSelectionInterval(int anchor, int lead) {
		super.addSelectionInterval(anchor, lead);
		ensureIndexIsVisible(anchor);
	}

	/**
	 * The host-event flag is raised around the selection change and lowered on every exit path,
	 * together with the changed flag.
	 */
	public void setSelectedPvxValue(String tblIndx) {
		keh.setPvxEvent(true);
		if (!(tbl.equals(""))) { // using lst box table w/codes rather than
									// items themselves

			int x = tbl.indexOf(tblIndx);
			if (x != -1 && x < getModel().getSize()) {
				// In multi-select mode the row is added to the current selection rather than
				// replacing it.
				if (getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
					setSelectedIndex(x);
				else {
					addSelectionInterval(x, x);
				}
			} else {
				setSelectedValue(tblIndx, true);
			}
		} else if (!tblIndx.equals("")) { // task is to match items in list box to
											// what was sent by the server

			ListModel lm = getModel();
			int siz = lm.getSize();
			// Matching uses equals against each element, and only the first matching row is
			// selected. If nothing matches, the search falls through to synCan(11).
			for (int x = 0; x < siz; x++) {
				Object elm = lm.getElementAt(x);
				if (tblIndx.equals(elm)) {
					if (getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
						setSelectedIndex(x);
					else {
						addSelectionInterval(x, x);
					}
					keh.setPvxEvent(false);
					keh.setChanged(false);
					return;
				}
			}
			applet.conCon.synCan(11);
		} else { // clear selection
			clearSelection();
		}

		keh.setPvxEvent(false);
		keh.setChanged(false);
	}

	public void addTextBox(pvxSingleLine varLis) {
		txtBox = varLis;
	}

	// user has clicked on an item
	@Override
	public void valueChanged(ListSelectionEvent le) {
		// Mirrors the selection into the linked text box, going through getSelectedValue so a code
		// table sends the code rather than the item text.
		if (txtBox != null && isSelectionEmpty() == false) {
			Object selVal = getSelectedValue();
			if (selVal != null)
				txtBox.setText(selVal.toString());
		}
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Reached through the hot key registered in setHotKeyCh. Focus is requested first, and the
		// control value goes to observers only when auto (ACTUATOR) is set.
		if (!hasFocus)
			JavXUtil.doRequestFocus(this); // fire a focus event here so that
											// focus will be
		// in pref. location on screen

		if (auto == true) {
			focusSubject.notifyCtlEventObservers(ctlValue);
			keh.setChanged(false);
		}
	}

	@Override
	public byte getMajor() {
		return major;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Acting only on a real state change keeps mlist from being added twice. A disabled list
		// gets the text plane's mouse-motion handler; an enabled one loses it.
		if (enabled != isEnabled()) { // visually disable listbox
			if (mlist == null)
				mlist = applet.highCanvas.getTextPlaneView()
						.getMouseEventHandler();
			if (enabled) {
				removeMouseMotionListener(mlist);
			} else {
				addMouseMotionListener(mlist);
			}
			super.setEnabled(enabled);
		}
	}

	@Override
	public int getCtl() {
		return ctlValue; // returns the encoded control value
	}

	@Override
	public String getProps() {
		// The list starts and ends with commas, and Sort is offered only for the list-browser
		// layout.
		String retVal = (",CurrentItem,DroppedOn,Fmt,Item," + "ItemCount,ItemText,ItemNeededCtl,ItemNeededFrom,ItemNeededTo,"
				+ "SelectCount,SelectIndex,SelectItem,Sep,SepLoad,SignalOnExit,MouseOver,BackHilight1Tbl,");
		if (listview)
			retVal += "Sort,";
		return retVal;
	}

	@Override
	public String getPropVal(String propName, boolean bNumeric) {
		// Unknown property names, and codes with no case here, return an empty string.
		if (pvxTable.tableProps.containsKey(propName)) {
			int prop = ((Integer) pvxTable.tableProps.get(propName)).intValue();
			int sl = 0;
			switch (prop) {
			case 16: // CurrentItem
				return item + "";
			case 20: // DroppedOn
				return droppedOn + "";
			case 9: // ItemCount
				return getModel().getSize() + "";
			case 27: // ItemNeededCtl
				return ItemNeededCTL + "";
			case 28: // ItemNeededFrom
				return ItemNeededFrom + "";
			case 29: // ItemNeededTo
				return ItemNeededTo + "";
			// SelectIndex picks, counting from 1, one entry of the selected rows. With rows
			// [2,5,7] and SelectIndex 2 this returns "6", the row counted from 1. Out-of-range
			// values give "0".
			case 10: { // SelectItem: selected row at SelectIndex, base 1
				String retSelectItem = "0";
				int[] sRows = getSelectedIndices();
				int indx = fSelectIndex - 1;
				if (sRows != null && indx >= 0 && sRows.length > indx) {
					retSelectItem = (sRows[indx] + 1) + "";
				}
				return retSelectItem;
			}
			// Unlike SelectItem, this returns the last selected index counting from 0, so [2,5,7]
			// gives "7".
			case 17: { // last selected index
				String retSelectItem = "0";
				int[] sRows = getSelectedIndices();
				if (sRows != null && sRows.length > 0) {
					retSelectItem = sRows[sRows.length - 1] + "";
				}
				return retSelectItem;
			}
			case 11: // SelectCount
				if (getSelectedIndices() != null) {
					return getSelectedIndices().length + "";
				}
				return sepload + "";
			case 18: // ItemText
				// CurrentItem counts from 1; a value of 0 or one past the end reports synCan(11)
				// and returns "".
				if (item <= 0 || item - 1 >= getModel().getSize()) {
					applet.conCon.synCan(11);
					return "";
				}
				return getModel().getElementAt(item - 1) + "";
			case 25: // MouseOver
				// The host encoding is "0" while the mouse is over the list and "-1" otherwise.
				if (keh.isMse_over()) {
					return "0";
				} else {
					return "-1";
				}
			case 26: // BackHilight1Tbl
				return tbl;
			case 15: // SelectIndex
				return fSelectIndex + "";
			case 22: // Sep
				return sep + "";
			case 24: // SepLoad

				return sepload + "";

			default:
				break;
			}

		}
		return ("");
	}

	@Override
	public void setPropVal(String propName, String writeValue, boolean bNumeric) {
		if (pvxTable.tableProps.containsKey(propName)) {
			int prop = ((Integer) pvxTable.tableProps.get(propName)).intValue();

			switch (prop) {
			case 15: // SelectIndex
				if (JavXUtil.isNumericArg(writeValue)) {
					fSelectIndex = Integer.parseInt(writeValue);
				}
				break;
			case 16: // CurrentItem
				item = JavXUtil.stringToInt(writeValue);
				break;
			case 9: // ItemCount
				// Integer.parseInt throws NumberFormatException on non-numeric input.
				int newItemCount = Integer.parseInt(writeValue);
				int curTotal = getModel().getSize();
				// Example: 10 rows and a new count of 25 append 15 placeholders with loading set,
				// and updateMNEM_W then releases the held add event.
				if (newItemCount > curTotal) {
					int addItems = newItemCount - curTotal;
					DefaultListModel lbm = (DefaultListModel) getModel();
					loading = true;
					for (int x = 0; x < addItems; x++) {
						lbm.addElement(new DummyElement());
					}
					updateMNEM_W(null);
				} else {
					DefaultListModel lbm = (DefaultListModel) getModel();
					// Shrinking example: a new count of 4 becomes 3, and rows are removed from the
					// end down to index 4, leaving exactly 4.
					newItemCount--;
					for (int x = lbm.getSize() - 1; x > newItemCount; x--) {
						lbm.remove(x);
					}
				}
				if (areItemsNeeded()) {
					focusSubject.notifyCtlEventObservers(ItemNeededCTL);
				}
				break;
			case 18: // ItemText
				// ItemText replaces row CurrentItem by removing it and then inserting the new text
				// at the same place. An empty value only deletes the row.
				if (item <= 0 || item - 1 >= getModel().getSize()) {
					applet.conCon.synCan(11);
				} else {
					loadTxt("", item); // make sure to clear the item
					if (!writeValue.equals(""))
						loadTxt(writeValue, item);
				}
				break;
			case 27: // ItemNeededCtl
				ItemNeededCTL = JavXUtil.stringToInt(writeValue);
				break;
			case 28: // ItemNeededFrom
				ItemNeededFrom = JavXUtil.stringToInt(writeValue);
				break;
			case 29: // ItemNeededTo
				ItemNeededTo = JavXUtil.stringToInt(writeValue);
				break;
			case 10: // SelectItem
				// Host rows count from 1. A value of 0 is left at 0, so it selects the same row as
				// 1.
				int slitem = JavXUtil.stringToInt(writeValue);
				if (slitem > 0)
					slitem--;
				setSelectedIndex(slitem);
				break;
			case 20: // DroppedOn
				droppedOn = JavXUtil.stringToInt(writeValue);
				break;
			case 22: // Sep
				// An empty value throws StringIndexOutOfBoundsException here and in the SepLoad
				// case.
				sep = writeValue.charAt(0);
				break;
			case 24: // SepLoad
				sepload = writeValue.charAt(0);
				break;

			case 26: // BackHilight1Tbl
				tbl = writeValue;
				break;

			}

		}
	}

	@Override
	public String getCtlString() {
		return ("Ctl" + ctlValue);
	}

	public void doClick(int time) {
	}

	/**
	 * Modes: empty text with -1 clears everything, empty text with n removes row n (counting from
	 * 1), text with -1 replaces the whole list, text with 0 appends, and text with n inserts
	 * before row n.
	 */
	public void loadTxt(String txt, int insrtPos) {
		DefaultListModel lbm = (DefaultListModel) getModel();
		if (txt.equals("")) {
			if (insrtPos == -1) {
				clearSelection();
				lbm.clear();
			} else {
				lbm.removeElementAt(insrtPos - 1);
			}
		} else {
			// For a full load, the last character of the text is taken as the item separator and kept as sepload.
			if (insrtPos == -1)
				sepload = txt.charAt(txt.length() - 1);

			// Trace for "Red;Green;Blue;": the separator is ';' and the pieces are cut at 3, 9 and
			// 14, giving Red, Green and Blue. The empty tail after the last ';' is skipped.
			// Consecutive separators keep an empty row, so "a;;b;" gives a, "" and b.
			if (insrtPos == -1) {
				lbm.removeAllElements(); // clear listbox first
				insrtPos = 0;
				int xpos = txt.indexOf(sepload);
				if (xpos != -1) {
					for (int i = 0; i < txt.length(); i++) {
						lbm.insertElementAt(txt.substring(i, xpos), insrtPos++);
						// The loop index jumps to the separator, and the loop's own increment then
						// steps past it to the start of the next piece.
						i = xpos;
						xpos = txt.indexOf(sepload, (i + 1));
						if (xpos == -1) {
							String iTxt = txt.substring(i + 1, txt.length());
							if (!iTxt.equals(""))
								lbm.insertElementAt(iTxt, insrtPos);
							i = txt.length();
						}
					}
				} else {
					lbm.insertElementAt(txt, insrtPos);
				}
			} else if (insrtPos == 0)
				lbm.addElement(txt);
			else {
				insrtPos--;
				lbm.insertElementAt(txt, insrtPos);
			}
		}
		keh.setChanged(false);
	}

	@Override
	public boolean isManagingFocus() {
		return true;
	}

	@Override
	public boolean isFocusTraversable() {
		return true;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String mess) {
		message = mess;
	}

	/**
	 * hasFocus is read by actionPerformed to decide whether focus must be requested before
	 * actuating.
	 */
	class FocusEventHandler extends FocusAdapter {

		@Override
		public void focusGained(FocusEvent evt) {
			hasFocus = true;
			focusSubject.notifyFocusObservers(evt);
			keh.setChanged(false);

		}

		@Override
		public void focusLost(FocusEvent evt) {
			hasFocus = false;
			focusSubject.notifyFocusObservers(evt);
			keh.setChanged(false);

		}
	}

	@Override
	public void setAuto(boolean aut) {
		auto = aut;
	}

	@Override
	public boolean getAuto() {
		return auto;
	}

	@Override
	public void setFocusVal(int ctl) {
		focusValue = ctl;
	}

	@Override
	public int getFocusVal() {
		return focusValue;
	}

	@Override
	public boolean getSignalOnLostFocus() {
		// A lost-focus signal is wanted when SignalOnExit is set or the key handler saw a user
		// change.
		if (SignalOnExit == false && keh.isChanged() == false)
			return false;
		else
			return true;
	}

	@Override
	public void setSignalOnLostFocus(boolean signlOnExit) {
		SignalOnExit = signlOnExit;
	}

	/**
	 * Holds back interval-added events while the owning list is loading, so a batch of placeholder
	 * rows can be announced at once.
	 */
	public class SwingListBoxModel extends DefaultListModel {
		Object source;

		int ixStart, ixEnd;

		// fires the interval-added event that was held back while loading
		protected void pvxFireIntervalAdded() {
			// Fires the held range only when a source has been recorded and the range is not
			// reversed.
			if (source != null && ixEnd >= ixStart)
				super.fireIntervalAdded(source, ixStart, ixEnd);
		}
		@Override
		protected void fireIntervalAdded(Object eventSource, int startIndex,
				int endIndex) {
			// Each addElement fires a single-index interval, so while loading each call overwrites
			// the range and only the most recent interval is held.
			if (loading) {
				source = eventSource;
				ixStart = startIndex;
				ixEnd = endIndex;
			} else {
				if (source == null)
					source = eventSource;
				super.fireIntervalAdded(eventSource, startIndex, endIndex);
				ixStart = 0;
				ixEnd = 0;
			}
		}
	}

	// MNEM_WObserver method (used for batch updating of items)
	@Override
	public void updateMNEM_W(MNEM_WSubject subject) {
		((SwingListBoxModel) getModel()).pvxFireIntervalAdded();
		
		// loading is cleared only after the held event is fired, so later adds fire normally.
		repaint();
		loading = false;
	}

	// MNEM_WSubject method call from another thread (this indicates that array
	// or list is now being loaded to that thread)
	@Override
	public void load(MNEM_WSubject subject) {
		// Registers as an observer only if no load is already in progress, including one started
		// by an ItemCount increase.
		if (!loading) {
			loading = true; // indicates items list being loaded on another
							// thread
			subject.addMNEM_WObserver(this);

		}
	}

	@Override
	public boolean isLoading() {
		return loading;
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
	public void setDroppedOn(Point location) {

		// locationToIndex gives -1 for an empty list, so after the increment droppedOn is 0 there
		// and counts from 1 otherwise.
		droppedOn = locationToIndex(location);

		droppedOn++; // make base 1

	}

	@Override
	public int getDroppedOn() {
		return droppedOn;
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
	public void setFocusSubject(ConcretePvxFocusSubject focusSubject) {
		this.focusSubject = focusSubject;
	}

	@Override
	public ConcretePvxFocusSubject getFocusSubject() {
		return focusSubject;
	}

	@Override
	public void setHotKeyCh(KeyStroke initkey) {
		// The previous binding is removed first, so only one hot key stays active.
		// WHEN_IN_FOCUSED_WINDOW fires actionPerformed even when the list itself lacks focus.
		if (key != null)
			unregisterKeyboardAction(key);
		key = initkey;

		registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	@Override
	public String getHotKeyCh() {
		if (key == null)
			return "";
		// The key code is returned as a single character.
		return ((char) key.getKeyCode()) + "";
	}

	/**
	 * Placeholder row shown as "..."; getSelValBytes sends it as empty text and areItemsNeeded
	 * detects it by type.
	 */
	public class DummyElement {

		@Override
		public String toString() {
			return "...";
		}
	}

	/**
	 * First and last visible indexes are -1 when no row is visible, and then neither scan runs.
	 */
	private boolean areItemsNeeded() {
		if (getModel() == null)
			return false;
		DefaultListModel lbm = ((DefaultListModel) getModel());
		int total = lbm.getSize();
		if (total < 1)
			return false;
		int lastVisIndx = getLastVisibleIndex();
		int firstVisIndx = getFirstVisibleIndex();
		int firstDummy = -1;
		int lastDummy = -1;
		// Scans forward for the first placeholder and then backward for the last, within the
		// visible range.
		for (int x = Math.max(0, firstVisIndx); x <= lastVisIndx; x++) {
			if (lbm.elementAt(x) instanceof DummyElement) {
				firstDummy = x;
				break;
			}
		}
		int lstx = Math.min(total - 1, lastVisIndx);
		for (int x = lstx; x >= Math.max(0, firstVisIndx); x--) {
			if (lbm.elementAt(x) instanceof DummyElement) {
				lastDummy = x;
				break;
			}
		}
		boolean retVal = false;
		// Example: visible rows 10..29 with placeholders from 20 on give From 21 and To 30. The
		// result is true the first time and false when the same range repeats, so the host is not
		// asked twice.
		if (firstDummy >= 0) {
			if (ItemNeededFrom == firstDummy + 1 && ItemNeededTo == lastDummy + 1) {
				retVal = false;
			} else {
				ItemNeededFrom = firstDummy + 1;
				ItemNeededTo = lastDummy + 1;
				retVal = true;
			}
		} else
			retVal = false;
		return retVal;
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
