/*
 * Reads and writes named runtime properties of a Swing text component as strings. A caller passes
 * an upper-case name; getPropVal or setPropVal maps it through dynProps to a code and switches on
 * it. Depending on the code, the method touches the component, its document's option bits, an
 * enclosing JScrollPane, or values held in this object. Only the maximum length and the null
 * string live here; selection, lock state, scroll policy, upper-case flag and separator are read
 * live from the component, so two reads can differ if the user edits in between.
 */
package lorrirex;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import mirilia.JavXUtil;

/**
 * Handles the dynamic/1-byte properties shared between
 * pvxSingleLine/pvxMultiLine.
 */
public class TextFieldPropUtil {
	public static final String		avalProps = ",Len,Lock,Nul,Scroll,Sep,SelectLength,SelectOffset,SelectText,SignalOnExit,Uppercase,";
	private static final int		LEN			= 1;
	private static final int		SELECTLENGTH	= 2;
	private static final int		SELECTOFFSET	= 3;
	private static final int		SELECTTEXT	= 5;
	private static final int		LOCK			= 6;
	private static final int		NUL			= 7;
	private static final int		SCROLL		= 8;
	private static final int		UPPERCASE	= 10;
	private static final int		SEP			= 11;
	private static final int		FMT		= 12;

	/**
	 * Keys are upper-case and looked up exactly, so any other name, including a different case,
	 * makes getPropVal return an empty string and setPropVal do nothing.
	 */
	public static final Hashtable<String, Integer> dynProps = new Hashtable<>();
	static {
		dynProps.put("LEN", new Integer(LEN));	// LEN
		dynProps.put("LOCK", new Integer(LOCK));	// LOCK
		dynProps.put("NUL", new Integer(NUL));	// NUL
		dynProps.put("SCROLL", new Integer(SCROLL));	// SCROLL
		dynProps.put("SELECTLENGTH", new Integer(SELECTLENGTH));	// SELECT LENGTH
		dynProps.put("SELECTOFFSET", new Integer(SELECTOFFSET));	// SELECT OFFSET
		dynProps.put("SELECTTEXT", new Integer(SELECTTEXT));
		dynProps.put("SEP", new Integer(SEP));	// SEP
		dynProps.put("UPPERCASE", new Integer(UPPERCASE));	// UPPERCASE
		dynProps.put("FMT", new Integer(FMT));	// FMT
	}
	JTextComponent	txtField;
	JScrollPane		scroll;
	int				options;
	int				mxChr;
	String			nulStr;

	public TextFieldPropUtil(JTextComponent control, int opt, int mxLen) {
		txtField = control;
		options = opt;
		mxChr = mxLen;
		// The null string starts as the control's text at construction, or empty if that text is
		// null; afterwards only a NUL write changes it.
		String str = txtField.getText();
		if (str != null)
			nulStr = str;
		else
			nulStr = "";
	}

	private JScrollPane getPvxtScrollPane() {
		// Walks up the parent chain until it reaches a JScrollPane or runs out of parents; a found
		// pane is cached in scroll, while a miss leaves it null so the next call searches again.
		if (scroll == null) {
			Object anchorpoint;
			for (anchorpoint = txtField.getParent(); !(anchorpoint instanceof JScrollPane)
					&& anchorpoint != null; anchorpoint = ((Component) anchorpoint).getParent())
				;
			if (anchorpoint instanceof JScrollPane)
				scroll = (JScrollPane) anchorpoint;
		}
		return scroll;
	}

	public String getPropVal(String propName) {
		String retVal = "";
		if (dynProps.containsKey(propName)) {
			switch (((Integer) dynProps.get(propName)).intValue()) {
				case LEN :
					retVal = Integer.toString(mxChr);
					break;
				case SELECTLENGTH :
					if (txtField.getSelectedText() == null)
						return "0";
					// Length is end minus start, so a selection from offset 3 to 7 reads back as
					// 4.
					retVal = Integer.toString(txtField.getSelectionEnd()
						- txtField.getSelectionStart());
					break;
				case SELECTOFFSET :
					if (txtField.getSelectedText() == null)
						return "0";
					int slen = txtField.getSelectionStart();
					if (slen < 0)
						slen = txtField.getText().length();
					retVal = Integer.toString(slen);
					break;
				case SELECTTEXT :
					if (txtField.getSelectedText() != null)
						retVal = txtField.getSelectedText();
					break;
				case LOCK :
					if (txtField.isEditable())
						retVal = "0";
					else
						retVal = "1";
					break;
				case NUL :
					retVal = nulStr;
					break;
				case SCROLL :
					// Both policies are packed into one digit: 0 none, 1 vertical only, 2
					// horizontal, 3 both, the same codes setPropVal accepts; a horizontal bar with
					// a vertical AS_NEEDED bar reads as 2, and with no enclosing pane the result
					// is empty.
					if (getPvxtScrollPane() != null) {
						int vert = scroll.getVerticalScrollBarPolicy();
						int horz = scroll.getHorizontalScrollBarPolicy();
						switch (horz) {
							case ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS :
							case ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED : {
								if (vert == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS) {
									retVal = "3";
									break;
								}
								retVal = "2";
								break;
							}
							case ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER : {
								if (vert == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
									|| vert == ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED) {
									retVal = "1";
									break;
								}
								retVal = "0";
								break;
							}
						}
					}
					break;
				case UPPERCASE :
					Document doc = txtField.getDocument();
					if (doc instanceof LimitedPlainDocument) {
						LimitedPlainDocument lpd = (LimitedPlainDocument) doc;
						// Bit 0x40 of the document options is the upper-case flag, the same bit
						// setPropVal changes through the value 64; other document types give an
						// empty string.
						if((lpd.getOptions() & 0x40) != 0)
							retVal = "1";
						else
							retVal = "0";
					}
					break;
				case SEP :
					if (txtField instanceof pvxMultiLine) {
						// Returns the separator as a one-character string; for other components
						// the result is empty.
						return ((char) ((pvxMultiLine) txtField).sep) + "";
					}
					break;
				case FMT :
					if (txtField instanceof pvxSingleLine) {
						retVal = ((pvxSingleLine) txtField).getFmtMaskStr();
					}
				
			}
		}
		return retVal;
	}

	public void setPropVal(String propName, String writeValue) {
		if (dynProps.containsKey(propName)) {
			// FMT has no case in this switch, so writing it changes nothing.
			switch (((Integer) dynProps.get(propName)).intValue()) {
				case LEN :
					// Non-numeric input throws NumberFormatException here and in the two selection
					// cases below.
					mxChr = Integer.parseInt(writeValue);
					break;
				case SELECTLENGTH :
					// The end is placed relative to the current start, so SelectOffset must be
					// written before SelectLength: offset 2 then length 3 selects 2 to 5.
					txtField.setSelectionEnd(
						Integer.parseInt(writeValue) + txtField.getSelectionStart());
					break;
				case SELECTOFFSET :
					txtField.setSelectionStart(Integer.parseInt(writeValue));
					break;
				case SELECTTEXT :
					String txt = txtField.getText();
					// Both strings are upper-cased with the same locale so the match ignores case,
					// and the first occurrence is selected: in "Hello World", writing "world"
					// selects 6 to 11; no match leaves the selection unchanged.
					int strPos = txt.toUpperCase(JavXUtil.local).indexOf(writeValue.toUpperCase(JavXUtil.local));
					if (strPos != -1) {
						txtField.select(strPos, strPos + writeValue.length());
						txtField.repaint();
					}
					break;
				case LOCK :
					// Only "0" unlocks; any other value makes the component read-only.
					if (writeValue.equals("0"))
						txtField.setEditable(true);
					else
						txtField.setEditable(false);
					break;
				case NUL :
					nulStr = writeValue;
					break;
				case SCROLL :
					if (getPvxtScrollPane() != null) {
						// Values other than 0 to 3 leave both policies unchanged.
						if (writeValue.equals("0")) {
							scroll.setVerticalScrollBarPolicy(
								ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
							scroll.setHorizontalScrollBarPolicy(
								ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
						}
						else if (writeValue.equals("1")) {
							scroll.setVerticalScrollBarPolicy(
								ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
							scroll.setHorizontalScrollBarPolicy(
								ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
						}
						else if (writeValue.equals("2")) {
							scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
							scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
						}
						else if (writeValue.equals("3")) {
							scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
							scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
						}
					}
					break;
				case UPPERCASE :
					Document doc = txtField.getDocument();
					if (doc instanceof LimitedPlainDocument) {
						LimitedPlainDocument lpd = (LimitedPlainDocument) doc;
						boolean turnOnUpperCaseBit;
						if (writeValue.equals("0"))
							turnOnUpperCaseBit = false;
						else
							turnOnUpperCaseBit = true;
						lpd.setOptions(JavXUtil.turnOnOrOffBit(turnOnUpperCaseBit,
							lpd.getOptions(), 64));
					}
					break;
				case SEP :
					// Only the first character is kept; an empty value throws
					// StringIndexOutOfBoundsException.
					if (txtField instanceof pvxMultiLine)
						((pvxMultiLine) txtField).sep = writeValue.charAt(0);
			}
		}
	}
}
