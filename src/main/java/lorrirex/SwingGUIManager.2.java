package lorrirex;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
import beldavio.PropertyListHelper;
import beldavio.PvxButtonComponent;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;
import mirilia.JavXUtil;

import calmefen.DefaultPvxComponent;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver {

	public MainWindow MainWin;

	@Override
	public void setComponentPropertyValue(String truePropName,String writeValue,Object component, boolean bNumeric){

		Component jc = null;

		// Upper-casing and trimming makes the comnProps lookup ignore case and surrounding spaces.
		String propName = truePropName.toUpperCase(JavXUtil.local).trim();

		// For a button group, "ID" only chooses the current member. Every other property goes to
		// that member button.
		if (component instanceof pvxButtonGroup ) {
			pvxButtonGroup pbg = (pvxButtonGroup) component;
			if (propName.equals("ID")) {
				pbg.setCurId(JavXUtil.stringToInt(writeValue));
				return;
			}
			jc = getPvxButtonFromGroup(pbg);
		}else{
			jc = (Component) component;
		}

		// Names not in comnProps are passed to the component's own setPropVal in the else branch.
		if (comnProps.containsKey(propName)) {
			Integer propId = (Integer)comnProps.get(propName);
			switch(propId.intValue()){
			case 0:
			case 1:
				// Upper-cased so that "default" in any case matches "DEFAULT".
				writeValue = writeValue.toUpperCase(JavXUtil.local);
				if (jc instanceof pvxScrollPane) {
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (jc instanceof PvxGrid) {
					if (writeValue.equals("DEFAULT")){
						((PvxGrid)jc).setXColour(textCtrlColor,true);
					}else{
						((PvxGrid) jc).setXColour(getPvxColor(writeValue,true),true);
					}
				}
				if (writeValue.equals("DEFAULT"))
				{
					if (jc instanceof AbstractButton){
						// Buttons use extendedScreenColours[15] as their default background. Other
						// components use textCtrlColor.
						jc.setBackground(extendedScreenColours[15]);
					}else{
						jc.setBackground(textCtrlColor);
					}
				}
				else
				{
					jc.setBackground(getPvxColor(writeValue,true));
				}

				break;

			case 2 : {
				Rectangle bounds = jc.getBounds();
				// Columns become pixels. 10 columns at a char width of 8 gives x = 80. The
				// unscaled text is also kept on the component.
				bounds.x = (int)(Float.parseFloat(writeValue)*MainWin.highCanvas.getTextPlaneModel().getCharWidth());
				jc.setBounds(bounds);
				if (jc instanceof PvxComponent) {
					PvxComponent pvxComp = (PvxComponent)jc;
					pvxComp.setOriginalCol(writeValue);
				}
				}break;

			case 3 : {
				Rectangle bounds = jc.getBounds();
				bounds.width = (int)(Float.parseFloat(writeValue)*MainWin.highCanvas.getTextPlaneModel().getCharWidth());
				jc.setBounds(bounds);
				if (jc instanceof PvxComponent) {
					PvxComponent pvxComp = (PvxComponent)jc;
					pvxComp.setOriginalCols(writeValue);
				}
				}break;

			case 5 :
				if (jc instanceof pvxScrollPane) {
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				// Enabled only when the value parses to exactly 1. "1.0" enables, while "2" or "0"
				// disables.
				boolean isEnbld=(Float.parseFloat(writeValue)==1);
				if (jc instanceof PvxComponent){
					PvxComponent cp = (PvxComponent)jc;
					enableCtrl(cp.getCtlString(),isEnbld);
				}else{
					jc.setEnabled(isEnbld);
				}
				break;
			case 6 : {
				if (jc instanceof pvxButton){
					Rectangle bounds = jc.getBounds();
					setBoundsOfButton((pvxButton)jc, bounds.x, bounds.y, bounds.width, (int)Float.parseFloat(writeValue));
				}else{
					// comboboxes : work with number of rows
					if (jc instanceof pvxDropBox){
						pvxDropBox pdb = (pvxDropBox) jc;
						// The row count comes from a pixel height. The cast binds before the
						// division, so "160.9" with a char height of 16 gives 160/16 = 10 rows.
						pdb.setMaximumRowCount(1);
						pdb.setMaximumRowCount((int)Float.parseFloat(writeValue)/ MainWin.highCanvas.getTextPlaneModel().getCharHeight());
					}else{
						Rectangle bounds = jc.getBounds();
						bounds.height = (int)Float.parseFloat(writeValue);
						jc.setBounds(bounds);
					}
				}
				}break;
			case 8:
				if (jc instanceof pvxScrollPane) {
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (jc instanceof AbstractButton) {
					((AbstractButton)jc).setMnemonic(writeValue.charAt(0));
				}else{
					if (jc instanceof SwingBasicTextComponet) {
						SwingBasicTextComponet stc = (SwingBasicTextComponet) jc;
						stc.setHotKeyCh(getHotKey(writeValue.charAt(0)));
					}
				}
				break;
			case 9 : {
				Rectangle bounds = jc.getBounds();
				// x is taken as pixels here, unlike the column-based case 2.
				bounds.x = (int)Float.parseFloat(writeValue);
				jc.setBounds(bounds);
				}break;
			case 10 :	{
				Rectangle bounds = jc.getBounds();
				int mnuy;
				if (MainWin.highWindow.isDialWMnu()) {
					mnuy = JavXUtil.DEFAULT_MENUBAR_H;
				}else{
					mnuy = 0;						
				}
				// Lines become pixels, plus the menu bar height when the dialog has a menu. Line 3
				// at a char height of 16 gives 48 plus DEFAULT_MENUBAR_H.
				bounds.y = (int)(Float.parseFloat(writeValue)*MainWin.highCanvas.getTextPlaneModel().getCharHeight())+mnuy;
				jc.setBounds(bounds);
				if (jc instanceof PvxComponent) {
					PvxComponent pvxComp = (PvxComponent)jc;
					pvxComp.setOriginalLine(writeValue);
				}
				}break;
			// Height is in lines except for drop boxes, where the value is a row count. JTextField
			// heights are left as they are.
			case 11:  {// height
					if (jc instanceof pvxDropBox){
						pvxDropBox pdb = (pvxDropBox) jc;
						pdb.setMaximumRowCount(1);
						pdb.setMaximumRowCount((int)Float.parseFloat(writeValue));						
					}else 
					if (jc instanceof JTextField){
					}else {
						Rectangle bounds = jc.getBounds();
						bounds.height = (int)(Float.parseFloat(writeValue)*MainWin.highCanvas.getTextPlaneModel().getCharHeight());
						// add the border insets of scroll panes
						int topAndBottomInsets = 0;
						// Scroll pane border insets are added so the view still gets the full
						// number of lines. 5 lines at 16 with 1+1 insets gives 82.
						if (jc instanceof pvxScrollPane){
							pvxScrollPane pvxscp = (pvxScrollPane)jc;
							Border b = pvxscp.getBorder();
							if (b != null) {
								Insets tbi = b.getBorderInsets(jc);
								topAndBottomInsets = tbi.top+tbi.bottom;
							}
						}
						bounds.height += topAndBottomInsets;
						if (jc instanceof pvxButton){
							setBoundsOfButton((pvxButton)jc,bounds.x, bounds.y, bounds.width, bounds.height);
						}else{
							jc.setBounds(bounds);
						}
					}
					if (jc instanceof PvxComponent) {
						PvxComponent pvxComp = (PvxComponent)jc;
						pvxComp.setOriginalLines(writeValue);
					}
			}break;
			case 13 :
			case 14 :
				writeValue = writeValue.toUpperCase(JavXUtil.local);
				if (jc instanceof pvxScrollPane) {
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (jc instanceof PvxGrid) {
					((PvxGrid)jc).setXColour(getPvxColor(writeValue,false),false);
				}
				if (writeValue.equals("DEFAULT"))
				{
					jc.setForeground(SystemColor.textText);
				}
				else
				{
					jc.setForeground(getPvxColor(writeValue,false));
				}

				break;
			case 15 : {
				Rectangle bounds = jc.getBounds();
				bounds.y = (int)Float.parseFloat(writeValue);
				jc.setBounds(bounds);
				}break;
			case 16 :	{	// TEXT
					if (jc instanceof pvxScrollPane){
						jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof pvxButton){
						pvxHost.synCan(88);
					}else {
						if (jc instanceof JTextComponent){
							((JTextComponent)jc).setText(writeValue);
						}else {
							if (jc instanceof JComboBox){
								((JComboBox)jc).setSelectedItem(writeValue);
							}else {
								if (jc instanceof JList){
									((JList)jc).setSelectedValue(writeValue, true);
								}else {
									if (jc instanceof pvxVarListBox){
										((pvxVarListBox)jc).txtFld.setText(writeValue);
									}else {
										if (jc instanceof pvxRadio){
											// Here component must be the pvxButtonGroup itself.
											// The first radio whose subId equals the numeric value
											// is selected.
											pvxButtonGroup pbg = (pvxButtonGroup) component;
											Enumeration elements = pbg.getElements();
											while(elements.hasMoreElements()){
												pvxRadio rdo  = (pvxRadio)elements.nextElement();// get pvxRadio from ButtonGroup
												int select = JavXUtil.stringToInt(writeValue);
												if (rdo.subId == select  ) {
													rdo.setSelected(true);
													break;
												}
											}
										}else {
											((PvxComponent)jc).setPropVal(propName,writeValue,bNumeric);
										}
									}
								}
							}
						}
					}
				}break;	
			case 17 :
				// Visible only when the value parses to exactly 1.
				if (Float.parseFloat(writeValue) == 1) {
					jc.setVisible(true);
				} else {
					jc.setVisible(false);
				}
				break;

			case 18 : {
				Rectangle bounds = jc.getBounds();
				bounds.width = (int)Float.parseFloat(writeValue);
				jc.setBounds(bounds);
				}break;
			case 19 : {
					if (jc instanceof pvxScrollPane){
						jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof PvxTextComponent){
						PvxTextComponent  tc = (PvxTextComponent) jc;
						boolean auto=false;
						// Any non-zero integer turns auto on. Non-integer text throws
						// NumberFormatException.
						if (Integer.parseInt(writeValue)!=0) auto=true;
						tc.setAuto(auto);
					} else {
						pvxHost.synCan(88);
					}
				}break;
			case 20 : {
				if (jc instanceof pvxScroll ) {
					pvxScroll pvs = (pvxScroll)jc;
					pvs.setBlockIncrement(Integer.parseInt(writeValue));
				}
				}break;
			case 21 : 
				{
				if (jc instanceof pvxScrollPane) {
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (jc instanceof PvxComponent) {
					// The value is one-based, so "1" selects row or index 0. The cast used depends
					// on the component's major code.
					int newIndex = Integer.parseInt(writeValue)-1;
					int major =  ((PvxComponent) jc).getMajor();
					switch(major) {
						case 'G' :	// items in multi column list box
						case '~' :	// TABLE
							((pvxTable) jc).setRowSelectionInterval(newIndex, newIndex);
							break;
						case 'L' :	// items in single column list box
							((pvxListBox) jc).setSelectedIndex(newIndex);
							break;
						case 'D' :	// items in listbox part of combo box
							((pvxDropBox) jc).setPvxSelectedIndex(newIndex);
							break;
						case 'e' :	// items in TREE
							((pvxTree) jc).setSelectionRow(newIndex);
							break;
						default : 		
							break;
					}
				}
				}break;
			case 22 : {			
				// set the focus
				if (jc instanceof pvxScrollPane){
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (writeValue.equals("1")) {
					JavXUtil.doRequestFocus(jc);
				}
				}break;
			case 23 : {
				if (jc instanceof pvxScrollPane){
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				try {
					int indx=0;
					int fntLen=writeValue.length();
					byte[] data = new byte[fntLen+2];
					// The buffer holds the text's length in bytes 0 and 1 and the text from byte
					// 2, which is the form getFntOpt reads from index 0. ISO-8859-1 gives one byte
					// per char, so fntLen bytes fill the rest exactly. The current font size is
					// passed in as the default size.
					data[0] = (byte)((fntLen >> 8) & 0xFF00);		
					data[1] = (byte)(fntLen & 0xFF);
					System.arraycopy(writeValue.getBytes("ISO-8859-1"),0,data, 2, fntLen);
					Font newFont = java.awt.Font.decode(getFntOpt(data,null,indx,MainWin.highCanvas.getTextPlaneModel().getCurFont().getSize()));
					if (jc instanceof PvxGrid) {
						((PvxGrid)jc).setNewCellFont(newFont);
					}else{
						jc.setFont(newFont);
					}
				}catch (UnsupportedEncodingException ex) { // do nothing
				}
				}
				break;
			case 24 :	{
					if (jc instanceof pvxScrollPane){
						jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
					}
					if (jc instanceof PvxComponent) {
						 ((PvxComponent)jc).setMessage(writeValue);
					}
				}break;
			case 25 : {
				// set the focus count
				if (jc instanceof pvxScrollPane){
					jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
				}
				if (jc instanceof PvxComponent) {
					((PvxComponent)jc).setFocusVal(Integer.parseInt(writeValue));
				}
				}break;
			case 26 :	{
				if (jc instanceof AbstractButton){
					AbstractButton btn = (AbstractButton) jc;
					// Only the first '&' marks the mnemonic. "Fi&le" shows "File" with mnemonic
					// 'l'. A trailing '&' stays in the text and sets no mnemonic. '~' means no
					// mnemonic was found.
					int hotKey=writeValue.indexOf('&');
					char mn = '~';
					if (hotKey != -1) {
						if (writeValue.length() > hotKey+1) {
							mn = writeValue.charAt(hotKey+1);
							String nwText = "";
							if (hotKey > 0) {
								nwText = writeValue.substring(0, hotKey);
							}
							nwText += writeValue.substring(hotKey+1);
							writeValue = nwText;
						}
					}
					btn.setText(writeValue);
					if (mn != '~') {
						btn.setMnemonic(mn);
					}
				}else{
					if (jc instanceof pvxScrollPane){
						jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
					}
					// The value is first loaded as a page. If that fails, it is shown as plain
					// text.
					if (jc instanceof pvxHtmlLine){
						try{
							pvxHtmlLine Hl = (pvxHtmlLine) jc;
							Hl.setPage(writeValue);
						}
						catch (Exception ex){
							// we couldn't load the specified filename, 
							((JTextComponent)jc).setText(writeValue);	
						}	
					}else {//set normal text
						if (jc instanceof JTextComponent){
							((JTextComponent)jc).setText(writeValue);	
						}else {
							((PvxComponent)jc).setPropVal(propName,writeValue,bNumeric);
						}
					}

				}
				}break;
			case 27 : {	// eom setting	
					if (jc instanceof PvxComponent){
						((PvxComponent)jc).setEOM(Byte.parseByte(writeValue));
					}
				}
				break;
			case 28 :	{	// tooltip
				if (jc instanceof JComponent){
					JComponent jcomp = (JComponent) jc;
					jcomp.setToolTipText(writeValue);
					if (jcomp instanceof JScrollPane){
						JScrollPane scp = (JScrollPane) jcomp;
						Component cmp = scp.getViewport().getView();
						if (cmp instanceof JComponent){
							JComponent jcompInside = (JComponent) cmp;
							jcompInside.setToolTipText(writeValue);
						}
					}
				}
				}break;			
			case 29 : {
					// For a grid inside a scroll pane, the property is handed to the grid
					// unchanged.
					if (jc instanceof pvxScrollPane &&((pvxScrollPane)jc).getViewport().getView() instanceof PvxGrid){
						PvxGrid  tc = (PvxGrid ) ((pvxScrollPane)jc).getViewport().getView();
						tc.setPropVal(propName,writeValue,bNumeric);
					} else {
						if (jc instanceof PvxTextComponent){
							PvxTextComponent  tc = (PvxTextComponent) jc;
							if (writeValue.equals("0")){
								tc.setSignalOnLostFocus(false);
							}else{
								tc.setSignalOnLostFocus(true);
							}
						}
					}
				}break;
			case 30:{
				RightMouseListener rml = null;
				if (jc instanceof SwingButtonComponent) {
					SwingButtonComponent btn = (SwingButtonComponent) jc;
					rml = btn.getRightMouseListener();
				}else{
					if (jc instanceof SwingBasicTextComponet) {
						SwingBasicTextComponet txt = (SwingBasicTextComponet) jc;
						rml = txt.getRightMouseListener();
					}
				}
				int mnu = Integer.parseInt(writeValue);
				// If a listener already exists, only its menu number is replaced. Otherwise a new
				// listener is attached.
				if (rml != null) {
					rml.mnu_ctl = mnu;
				}else{
					if (jc instanceof SwingButtonComponent) {
						SwingButtonComponent btn = (SwingButtonComponent) jc;
						btn.addRightMouseListener(mnu);
					}else{
						if (jc instanceof SwingBasicTextComponet) {
							SwingBasicTextComponet txt = (SwingBasicTextComponet) jc;
							txt.addRightMouseListener(mnu);
						}
					}
				}
				}break;
			case 31 : {
					if (jc instanceof PvxButtonComponent){
						PvxButtonComponent btn= (PvxButtonComponent) jc;
						boolean sgnl;
						// Only the exact text "0" clears signal-only. Any other value sets it.
						if (writeValue.equals("0")){
							sgnl=false;
						}else{
							sgnl=true;
						}
						btn.setSignalOnly(sgnl);
					}
					
				}break;
			case 32 : {
				PropertyListHelper plh=null;
				if (jc instanceof PvxComponent){
					plh = ((PvxComponent)jc).getPropertyListHelper();
				}
				if (plh != null) {
					String _PropList = plh.getPropList();
					String _PropSep = plh.getPropSep();
					StringTokenizer list = new StringTokenizer(_PropList,",");
					StringTokenizer values;
					// Property names are split on ',' unless only splitting on the separator gives
					// the same count as the values. For example, the list "A,B$,C" with "|" and
					// the value "1||3" gives A=1 as a number, B="" as text and C=3.
					values = new StringTokenizer(writeValue,new StringBuilder().append(_PropSep).toString());

					// if the prop list split on "," doesn't match the values, try splitting it on the propSep
					if (list.countTokens() != values.countTokens()) {
						StringTokenizer tryAgain = new StringTokenizer(_PropList,_PropSep);
						if (tryAgain.countTokens() == values.countTokens()) {
							list = tryAgain;
						}
					}
						
					// tokenize again returning the separators, so empty values can be detected
					values = new StringTokenizer(writeValue,new StringBuilder().append(_PropSep).toString(),true);
					while (list.hasMoreTokens() && values.hasMoreTokens() ) {
						String pName = list.nextToken().toString();
						pName = pName.trim();
						String propValue = values.nextToken().toString();
						if (propValue.equals(new StringBuilder().append(_PropSep).toString())) {
							propValue = "";
						}else{
							if (values.hasMoreTokens()) {
								values.nextToken().toString(); // throw away the separator
							}
						}
						boolean num =true; // num is default
						// A trailing '$' marks a text property and is removed before the recursive
						// call.
						if ( pName.endsWith("$")) {
							num=false;
							pName = pName.substring(0, pName.length()-1);
						}
						setComponentPropertyValue(pName, propValue,jc,num);
					}
				}
				
				}break;
			case 33: {
				PropertyListHelper plh=null;
				if (jc instanceof PvxComponent){
					plh = ((PvxComponent)jc).getPropertyListHelper();
				}
				if (plh != null) {
					plh.setPropList(writeValue);
				}
				
				}break;
			case 34 : {
				PropertyListHelper plh=null;
				if (jc instanceof PvxComponent){
					plh = ((PvxComponent)jc).getPropertyListHelper();
				}
				if (plh != null) {
					plh.setPropSep(writeValue);
				}
				}break;
			default :	break;
			}
			// Runs after every handled property. jc may by now be the view inside a scroll pane
			// rather than the component that was passed in.
			jc.invalidate();
			jc.validate();
			jc.repaint();
		}else{   
			// property not handled, try all PvxComponents
			if (jc instanceof pvxScrollPane){
				jc = (JComponent)((pvxScrollPane) jc).getViewport().getView();
			}else{
				// DefaultPvxComponent gets the property name in its original case rather than the
				// upper-cased one.
				if (jc instanceof DefaultPvxComponent){
					propName = truePropName;
				}
			}
			((PvxComponent)jc).setPropVal(propName,writeValue,bNumeric);
		}
	}
	
	/*
	 * return the current pvxButton/pvxRadio/pvxToggle build from
	 * parameter ButtonGroup
	 */
	private JComponent getPvxButtonFromGroup(pvxButtonGroup pbg) {
		// Returns the group member whose subId equals the current id. If there is none, or the id
		// is not positive, the first member is returned. An empty group throws
		// NoSuchElementException.
		JComponent jc = null;
		int curId = pbg.getCurId();
		Enumeration radios = pbg.getElements();
		if (curId>0) {// user values
			while(radios.hasMoreElements()){
				Object obj = radios.nextElement();
				if (obj instanceof pvxRadio  ) {
					if (((pvxRadio) obj).subId ==  curId) {
						jc = (JComponent) obj;
						break;
					}
				}else if (obj instanceof pvxToggle  ) {
					if (((pvxToggle) obj).subId ==  curId) {
						jc = (JComponent) obj;
						break;
					}						
				}
			}
			if (jc == null) {// use default
				// A new enumeration is needed because the search used up the first one.
				jc = (JComponent) pbg.getElements().nextElement();
			}
		}else{// default value
			jc = (JComponent) radios.nextElement();
		}
		return jc;
	}
	
	
	
}
