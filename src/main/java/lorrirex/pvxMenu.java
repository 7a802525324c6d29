package lorrirex;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.pvxKeyListener;

/**
 * <b>Functional description:</b><br>This class extends swing JMenu 
                                    incorporating functionality to 
									conform to the API required to support the multi-threaded
	                                abstraction.<br>

 * <b>Concepts:</b><br> Extending class functionality.
 */
public class pvxMenu extends JMenu implements ActionListener, PvxComponent
{
	// The following static is the default ctl used for menus whose
	// description does not supply a ctl value. Menus holding this
	// value do not send control events when chosen.
	static int DEF_MENU_CTL = 1000001;
	// the following field stores the ctl value for the menu to be
	// used in the pvxsystem. By default this is DEF_MENU_CTL unless
	// a value is given in the description.
	int     ctlValue=DEF_MENU_CTL;
	// indicates the focus of the menu component.
	boolean hasFocus;
	// indicates whether this component is for top level menus or
	// not.
	boolean onMenuBar;
	// held to provide the capability to check what major data type
        // the component is, e.g. EAMSELECT, EAMBUTTON etc.
        byte       major = 78;
	// this field is used to help locate the relevant menu when 
	// it is chosen. Basically it represents the hot key charater 
	// that the user can use to select this component.
	String  menItID = "";
	// reference to the applet that contains this menu item.
	MainWindow applet;
	// reference to the top level frame displaying this menuitem.
	JFrame     topFrame;
	// holds the ctl event obeserver object.
	ConcretePvxFocusSubject focusSubject;
    // shared check mark icon
	static ImageIcon   check;
	// holds the gui manager interface
	PvxGUIManager guiMngr;
	
	// hold the original tag values upon shrink or expand
	String origCol, origCols, origLine, origLines;
    
    /**
	 * Functional description: Constructor method creates a new pvxMenu labelled
	                           with text. The parameter onmnubar indicates 
							   whether this is a toplevel menu. If onmnubar
							   is false the menu is a child of a pull down menu.<br>
								  
	 * <b>Parameters:</b><br>
	 * @param param1 String text: <br>
	 * @param param2 - MainWindow acting as the applet for the system.
	 * @param param3 - boolean indicating whether this is a menubar child or not.
	 */
	public pvxMenu(String text, MainWindow applet, boolean onmnubar)
	{
		// firstly set the top level indicator.
		this.onMenuBar = onmnubar;
		// now setup the applet attribute.
		this.applet = applet;
		// now get a reference to the guiManager
		// A reference to the pvxGUIManager is retrieved
		guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();
		// firstly see if a mnemonic hotkey has been declared.
		text = getMNHotKey(text);
		// now find the initial = in the desc.
		int eqls = text.indexOf('=');
		// The description has the form label=[flag][ctl], with & markers already removed.
		// "Save=42" gives label "Save" and ctl 42. "Save=B42" gives a bold label and ctl 42.
		// "Save=-5" gives ctl -5, because a leading hyphen is read as part of the number.
		// "Save=X42" still gives ctl 42, since any other letter is skipped. "Save=" and "Save=B"
		// keep DEF_MENU_CTL.
		if(eqls==-1)
		{
			// Without '=' the whole text is the label and ctlValue stays DEF_MENU_CTL, so choosing
			// this menu sends no control event.
			super.setText(text);
		}
		else
		{
			// snapshot the length of the desc.
			int strlen = text.length();
			// set the text.
			super.setText( text.substring(0, eqls));
			// if stlen > 1+eqls then there is extra stuff to process.
			if(strlen>(1+eqls))
			{
				// get the next character, and based on it switch.
				char firstChar = text.charAt(eqls+1);
				// if the character is not a digit then it is a char parameter.
				if(!Character.isDigit(firstChar))
				{
					// test for bold, disabled or checkbox type params.
					switch(firstChar)
					{
					    // check for B and b which suggests bold.
					    case 'B' :
						case 'b' :
							// now take a copy of the cfont, and derive a bold element.
							Font cfont = getFont();
							// deriveFont(int) replaces the whole style, so an italic font becomes
							// plain bold, not bold italic.
							cfont = cfont.deriveFont(Font.BOLD);
							// apply the new font to this object.
							setFont(cfont);
							break;
						// check for a disabled menu item.
						case 'D' :
						case 'd' :
							// The ctl is still parsed below, so a disabled menu keeps its ctl
							// value.
							setEnabled(false);
							break;
						// finally test for the a checked menuitem.
						case 'C' :
						case 'c' :
							// the check icon is only applied when not on the menu bar.
							if(!onMenuBar)
							{
								// first check, if check not instantiated do so.
								if(check==null)
								{
									// instantiate the static check item.
									check = new ImageIcon(guiMngr.getBMP(
									"check.gif", false, this));
								}
								// check is static to pvxMenu and is loaded once, by the first
								// checked menu that is not on the menu bar. All later ones share
								// that icon. pvxMenuItem has its own separate static check.
								setIcon( check );
							}
							// Any other non-digit, including '-', matches no case. Only '-' keeps
							// the ctl start from moving past the flag character below.
							break;
					}
					
					// now check if the first character farther on should be started
					// from or not. This is done by considering the first char found.
					// This has to be only done if the first character is not a hyphen
					// which is done to help disable/enable items that otherwise would 
					// not be addressable.
					if(firstChar!='-')
					{
						// if firstChar != hyphen then ctl begins after first char.
						eqls += 1;
					}
					// extract the ctl value, from eqls+1, since the first character is 
					// char param.
					ctlValue = getCtlForMnu(eqls, text);
				}
				else
				{
					// extract the ctl value, from eqls, since there is not
					// char param and this is a number must be ctl.
					ctlValue = getCtlForMnu(eqls, text);
				}
			}
		}
		setVisible(true);
		addActionListener(this);
		addKeyListener(new pvxKeyListener(applet.conCon));
		// create an instance of the default observer
		// indicate that this should be a focus observer
		// since model entries can be widgets.
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
		guiMngr);
		
	}
	
	/**
	 * <b>Functional description:</b><br> This method extracts any 
	                                     hotkey character specified 
										 for a child menu item.
	 * <b>Parameters:</b><br>
     * @param param1 text<br>
     * <b>Side effects:</b> Sets the mnemonic and appends to menItID.
	   <br>
	 */
	public String getMNHotKey(String text)
	{
		// define the character position for the designation of the
		// mnemonic.
		boolean mnSearch = true;
		// Scanning restarts one past each removed marker. "&File" becomes "File", with mnemonic
		// 'F' and menItID "F". "A&&B" becomes "A&B", and the remaining '&' is skipped as literal
		// text. "&A&B" becomes "AB" with menItID "AB", and the mnemonic is left at 'B' because
		// each setMnemonic call replaces the last. A '&' as the final character ends the scan and
		// stays in the text.
		int startIndx    = 0;
		// inner loop so that multiple mnemonic items can be found.
		while(mnSearch)
		{
			// look for the next & from the start index.
			int hotKeyIndex = text.indexOf('&', startIndx);
			// if the hotKeyIndex < 0 then no index is present.
			if(hotKeyIndex<0) mnSearch=false;
			else
			{
				// first check that there is a following character.
				if(text.length()>(hotKeyIndex+1))
				{
					// now check if the following char is another & sign.
					if(text.charAt((hotKeyIndex+1))=='&')
					{
						// we have to have an internal & symbol and can
						// ignore that.
						text = text.substring(0, hotKeyIndex)+
					           text.substring((hotKeyIndex+1));
					}
					// otherwise a legitimate index has been found.
					else
					{
						// snapshot the mnemonic key which should be
                        // the character following the &.
                        final char hotKey = text.charAt((hotKeyIndex+1));
                        // remove the mnemonic identifier from the text
                        // I.e. remove the & char prior to attempting to
                        // parse the control value.
                        text = text.substring(0, hotKeyIndex)+
					           text.substring((hotKeyIndex+1));
						// set the mnemonic key
						setMnemonic(hotKey);
						// store the hotKey in the appropriate field.
						menItID += hotKey;
					} 
					// finally set the start index = + 1
					startIndx = (hotKeyIndex+1);
				}
				// else we cannot process further.
				else mnSearch=false;
			}
		}	
		// The returned text has its markers removed, so the '=' and ctl parsing that follows sees
		// only the label and parameters.
		return text;
	}	
	
	/**
     * Functional description:<br>Method to remove all permanent listeners 
							   from this object. Facilitates close down of 
							   the gui manager.<br>
     * 
     * <b>Side effects:</b> None.
	 */
	public void removeAllPvxListeners()
	{
		// Only this object's own action listener is removed and focusSubject.removeAll() is
		// called. The pvxKeyListener added in the constructor stays attached.
		removeActionListener(this);
		focusSubject.removeAll();
	}

	/**
	 * <b>Functional description:</b><br> This static method extracts a ctl value
	                                     from within the description provided. If
										 no value is present a default
										 of DEF_MENU_CTL is used.
	 * <b>Parameters:</b><br>
     * @param param1 int indicating where valid characters start from.<br>
	 * @param param2 String the desc from which the ctl shall be extracted.<br>
	 * @return returns an integer which represents the menu description.
	 * Side effects: None.
	 */
	public static int getCtlForMnu(int eqls, String text)
	{
		// trim the string param.
		int end = text.length();
		while((end>0) && (text.charAt(end-1)<=' ')) --end;
		text = text.substring(0, end);
		// initially get the length 
		int strlen = text.length();
		// create the retValue to be the default value
		int retValue = DEF_MENU_CTL;
		// now working from eqls+1 parse the char and if 
		// appropriate increase the group size or else return.
		// only proceed if the value starts with a digit or a - sign.
		if((strlen>(eqls+1)) && (Character.isDigit(text.charAt(eqls+1))||
		(text.charAt(eqls+1)=='-')))
		{
			// define numCtr incrementer
			int numCtr = 1;
			// loop thru searching for digits, cast as chars
			char c;
			// Reading starts at eqls+1, which was checked above to be a digit or '-', and that
			// first character is always taken. After it, digits are taken until another
			// character or the end. For "Open=123x" with eqls 4, the loop takes "123" and 123 is
			// returned.
			while((numCtr+eqls)<strlen)
			{
				// get the next char.
				c = text.charAt(eqls+numCtr);
				// if not digit and not first char then
				// break, (exclude - incase a - sign exists.
				if(!Character.isDigit(c) && (numCtr!=1))
				{
					// '-' is accepted only as the first character, and a lone "-" keeps the
					// default. parseInt still throws NumberFormatException for digits beyond
					// the int range, and the exception leaves the calling constructor.
					break;
				}
				// otherwise increment counter.
				++numCtr;
			}
			// take numCtr as the groupSize
			String ctlval = text.substring(eqls+1, (eqls+numCtr)); 
			// see if empty and if not, parse an integer.
			if(!ctlval.equals("") && !ctlval.equals("-"))
			{
				// parse the integer from the substring
				retValue = Integer.parseInt(ctlval.trim());
			}
			// return the parsed or default value
			return retValue;
		}
		else return retValue;
	}
	
	/**
	 * Functional description: This method is called on a change of 
	                           focus for the screen. This method has 
							   been extended to include a check such 
							   that when the main/top level menu is 
							   traversed with the arrow keys and the
							   highWindow contains a dialogue of this
							   component then focus processing should
							   be done for the component and not the 
							   dialogue except in the case of actual 
							   keystroke. a collision of focus will 
							   result if not.
	 * <b>Parameters:</b><br>
	 * @param param1  The focus event that caused the screen to need
                      update.<br>
	 * <b>Side effects:</b> None.
	 */
	protected void processFocusEvent(FocusEvent e)
	{
		// suppress action if called for a menuitem and its not 
        // intended that way.
        if((onMenuBar) && (applet.highWindow!=null) &&
        applet.highWindow.isDialogue() && (getTopFrame()!=applet.highWindow))
        {
        	// suppress
        }
        else
        {
	        // call the default superclass behaviour
	        super.processFocusEvent(e);
    	}
	}
	
	/**
	 * Functional description: This method is called for mouse motion
	                           events. When this menu is on the menu 
							   bar of a frame other than the highWindow
							   dialogue, the event is redirected to the
							   current text plane view component.
	 * <b>Parameters:</b><br>
	 * @param param1  The mouse motion event.<br>
	 * <b>Side effects:</b> None.
	 */
	protected void processMouseMotionEvent(MouseEvent e)
	{
		// The redirect applies only to a menu-bar menu whose JFrame is found and differs from a
		// highWindow that is a dialogue. A menu with no JFrame ancestor, for example one inside a
		// JApplet, is never redirected. processFocusEvent, by contrast, suppresses even when no
		// frame is found.
		if((getTopFrame()!=null) && (applet.highWindow!=null) && 
		onMenuBar && applet.highWindow.isDialogue() && 
		(getTopFrame()!=(JFrame)applet.highWindow))
        {
        	// The event goes to the text plane view, and this menu's own motion handling is
        	// skipped.
        	applet.highCanvas.getTextPlaneView().getImplComponent().
            dispatchEvent(e);
        }
        else
        {
	        // call the default superclass behaviour
	        super.processMouseMotionEvent(e);
    	}
	}

	/**
	 * Functional description: This method is called for mouse events.
	                           When this menu is on the menu bar of a 
							   frame other than the highWindow dialogue,
							   the event is redirected to the current 
							   text plane view component.
	 * <b>Parameters:</b><br>
	 * @param param1  The mouse event.<br>
	 * <b>Side effects:</b> None.
	 */
	public void processMouseEvent(MouseEvent e)
	{
		// This is the same condition as in processMouseMotionEvent. While it holds, the menu does
		// not react to presses or clicks itself.
		if((getTopFrame()!=null) && (applet.highWindow!=null) && 
        onMenuBar && applet.highWindow.isDialogue() && 
        (getTopFrame()!=(JFrame)applet.highWindow))
        {
        	applet.highCanvas.getTextPlaneView().getImplComponent().
            dispatchEvent(e);
        }
        else
        {
	        // call the default superclass behaviour
	        super.processMouseEvent(e);
    	}
	}

	/**
	 * Functional description: Method to return the top level Frame Object
	 * <b>Parameters:</b><br>
	 * @return the JFrame that this widget is attached to.
	 */
	public JFrame getTopFrame()
	{
		// if the widgets top frame has not been set then determine it.
		if(topFrame==null)
		{
			// set an anchor point in the parent hierarchy.
			Object anchorpoint=getParent();
			// loop up the hierarchy until a JFrame, JApplet or the root is reached.
			while(((anchorpoint instanceof JFrame)==false)
			&& ((anchorpoint instanceof JApplet)==false)
			&& anchorpoint!=null)
			{
				// set the anchorpoint to its parent.
				anchorpoint = ((Component)anchorpoint).getParent();
			}
			// Only a found JFrame is cached. A null result, from an unattached menu or one under a
			// JApplet, is searched again on the next call. A cached frame is kept even if the menu
			// is later moved.
			if(anchorpoint instanceof JFrame)
			{
				topFrame=(JFrame)anchorpoint;
			}
			else
			{
				// if anchorpoint is not a Frame say null.
				topFrame=null;
			}
		}
		// now return the top Frame.
		return topFrame;
	}

	/** 
	 * Functional description: Method to return the byte 
	                           value of the type of component 
							   it is.
	 * <b>Parameters:</b><br>
	 * @return returns a byte to represent the major object 
	           type.<br>
	 */
	 public byte getMajor()
	 {
	 	return major;
	 }

	// Implementation of the PvxComponent Interface from here down.
	
	/** 
	 * Functional description: Method to return the ctl value for the 
	                           Component.
	 * <b>Parameters:</b><br>
	 * @return returns an int representing the ctl value.<br>
	 */
	 public int getCtl()
	 {  
		// This is DEF_MENU_CTL when the description supplied no number.
		return ctlValue;
	 }

	/** 
	 * Functional description: Method to return the props for the 
	                           Component.
	 * <b>Parameters:</b><br>
	 * @return returns a String representing the props value.<br>
	 */
	 public String getProps()
	 {
	 	// Always empty. setPropVal and setMessage store nothing, so written values never read
	 	// back.
	 	return "" ;
	 }

	/** 
	 * Functional description: Method to return the propVal for the 
	                           Component for the property specified
	                           by propName.
	 * <b>Parameters:</b><br>
	 * @param param1  The name of the property to retrieve.<br>
	 * @param param2  boolean indicating whether to parsing property
	                  text as integers, (true) or strings, (false).<br>
	 * <b>Return value:</b><br>
	 * @return returns a String representing the propVal value.<br>
	 */
	 public String getPropVal(String propName, boolean bNumeric)
 	{
 		return "";
 	}	

	/** 
	 * Functional description: Method to set the propVal for the 
	                           Component for the property specified
	                           by propName. Not supported for this object.
	 * <b>Parameters:</b><br>
	 * @param param1  The name of the property to retrieve.<br>
	 * @param param2  The value to be set for the property.<br>
	 * @param param3  boolean indicating whether to parse property
	                  text as integers, (true) or strings, (false).<br>
	 * <b>Side effects:</b><br> None.<br>
	 */
	public void setPropVal(String propName, String writeValue, 
	boolean bNumeric)
	{
		// Do Nothing Yet.
	}

	/** 
	 * <b>Functional description:</b><br> Method to return the message 
	                                      value for the Component.
	 * @return returns a String representing the message value.<br>
	 */
	public String getMessage()
	{
	    return "";
	}
	
	/** 
	 * <b>Functional description:</b><br> Method to set the message 
	                                      value for the Component.
										  Not supported for this object.
	 * <b>Parameters:</b><br>
	 * @param param1  The value to be set for the message.<br>
	 * <b>Side effects:</b><br> None.<br>
	 */
	public void setMessage(String mess)
	{
		// Do Nothing Yet.
	}

	/**
	 * Functional description: Method to get the ctlString
	 * <b>Parameters:</b><br>
	 * @return the ctlString
	 */
	public String getCtlString()
	{
		// Ctl 42 gives "Ctl42", and the default gives "Ctl1000001".
		return ("Ctl"+ ctlValue);
	}

	/**
	 * <b>Description:</b> When the menu is selected and has a ctl
						   value, either the ctl event observers are
						   notified, (on the menu bar), or a popup
						   response is sent.<br>
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// The literal equals DEF_MENU_CTL. DEF_MENU_CTL is a non-final static, so the two must be
		// kept equal for default menus to stay silent.
		if(ctlValue!=1000001)
		{
			// set the button pressed that will be used for the implicit
			// triggering of control event on button selection.
			guiMngr.chosenMnuItm = this.menItID;
			// chosenMnuItm already holds this menu's ID when the observers are notified.
			if(onMenuBar)
			{
				// notify the observers that this control event has occurred.
				this.focusSubject.notifyCtlEventObservers(ctlValue);
				// set the button pressed that will be used for the implicit
				// triggering of control event on button selection.
				guiMngr.chosenMnuItm = this.menItID;
			}
			else
			{
				// Menus off the menu bar send the ctl and menItID as a popup response instead of
				// notifying observers.
				applet.conCon.sendPopupResponse(ctlValue, menItID);
			}
		}
	}

	/** 
	 * Functional description: Method to indicate that this component
							   manages its own focus.
	 * Return value:<br>
	 * @return returns true as a boolean.<br>
	 */
	 public boolean isManagingFocus()
	 {
	 	return true;
	 }

	/** 
	 * Functional description: Method to get whether a Widget can use the 
							   traversable focus mechanism. This always 
							   returns true for this class.
	 * Return value:<br>
	 * @return returns true as a boolean.<br>
	 */
	 public boolean isFocusTraversable()
	 {
	 	return true;
	 }

	// these are not supported for this object, only for pvxForm objects.
	public void setAuto(boolean aut)
	{}
	public boolean getAuto()
	{
	    // Always false, and setAuto ignores its argument.
	    return false;
	}

	/**
	 * <b>Functional description:</b><br> No support for Focus settings.
	 * <br>
	 * <b>Side effects:</b> None.
	 */
	public void setFocusVal(int ctl)
	{
		// do nothing for this object.
	}
	
	/** 
	 *  <b>Functional description:</b><br> Get the Focus Ctl value.
	 */
	public int getFocusVal()
	{
		// return 0 as focus is not supported.
		return 0;
	}

	/** 
	 * <b>Functional description:</b><br> Get EOM value.
	 */
	public byte getEOM()
	{
	    // Always 0, and setEOM ignores its argument.
	    return 0;
	}
	
	/** 
	 *  <b>Functional description:</b><br> Set EOM value.
	 */
	public void setEOM(byte eo)
	{
		// do nothing for this object.
	}

    public PropertyListHelper getPropertyListHelper()
    {
    	// Always null, so callers must test for null before use.
    	return null;
    }
	
    public String getOriginalCol()
    {
    	// The four original tag values start null and are only stored and returned here. Nothing
    	// else in this class reads them.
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
