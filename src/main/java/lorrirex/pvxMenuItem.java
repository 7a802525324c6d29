package lorrirex;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.pvxKeyListener;

/**
 * <b>Functional description:</b><br>This class extends swing JMenuItem 
                                    incorporating functionality to 
									conform to the API required to support the multi-threaded
	                                abstraction.<br>

 * <b>Concepts:</b><br> Extending class functionality.
 */
public class pvxMenuItem extends JMenuItem implements ActionListener , PvxComponent
{
	// the following field stores the ctl value for the menuitem to be
	// used in the pvxsystem.
	int     ctlValue=-1;
	// indicates the focus of the menu item component.
	boolean hasFocus;
	// indicates whether this component is for top level menus or
	// not (i.e. It is on a pop-up).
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
	 * <b>Functional description:</b><br>Constructor method creates a
	                                     pvxMenuItem labelled with text. 
										 The parameter onmnubar suggests 
										 that this could be a top level 
										 menu item. If onmnubar is false 
										 the menuitem is a child of a pull 
										 down menu.<br>
	 * <b>Parameters:</b><br>
	 * @param param1 String text: <br>
	 * @param param2 - MainWindow acting as the applet for the system.
	 * @param param3 - boolean indicating whether this is a menubar 
	                   child or not.
	 */
	public pvxMenuItem(String text, MainWindow applet, boolean onmnubar)
	{
		// firstly set the top level indicator.
		this.onMenuBar = onmnubar;
		// now setup the applet attribute.
		this.applet = applet;
		// firstly see if a mnemonic hotkey has been declared.
		text = getMNHotKey(text);
		// replace the tab character with spaces.
		int tab = text.indexOf((int)'\t');
		// Only the first tab is replaced by four spaces, and later tabs stay. "Copy", a tab, then
		// "Ctrl+C" becomes "Copy    Ctrl+C".
		if(tab!=-1)
		{
			text = text.substring(0, tab)+"    "+text.substring((tab+1));
		}
		// A reference to the pvxGUIManager is retrieved
		guiMngr = (PvxGUIManager)applet.conCon.getPvxGuiManager();
		// check for image data using brackets and |
		int imgBrc = text.indexOf((int)'{');
		// Braces are removed before the '=' search, so they never reach the label.
		// "{open.gif}Open=12" becomes "Open=12" with open.gif as the icon. Loading images needs
		// guiMngr, which is assigned just above.
		if(imgBrc>-1)
		{
			int imgCloseBrc = text.indexOf((int)'}');
			// With no '}' after the first '{', nothing is removed and the braces stay in the
			// label.
			if(imgCloseBrc>imgBrc)
			{
				// now check if there is a pipe in between curly brackets
				// which indicates there is a check image to process.
				int pipeIndx = text.indexOf((int)'|', imgBrc);
				String imgName = null;
				ImageIcon img2 = null;
				// there are two options
				// 1) {<image bmp>|<check bmp>} if pipeIndx > -1
				// 2) {<image bmp>} only is a possibility
				if(pipeIndx>-1 && pipeIndx<imgCloseBrc)
				{
					// get the image names.
					imgName = text.substring((imgBrc+1), pipeIndx);
					// The first '|' between the braces is taken as the separator.
					// With "{a.gif|b.gif}Open", a.gif becomes this item's icon
					// and b.gif replaces the static check icon shared by every pvxMenuItem. Items
					// already showing the old check icon keep it.
					String img2Name = text.substring((pipeIndx+1), imgCloseBrc);
					// snapshot the content on the right hand of the pipe as img2
					img2 = new ImageIcon(guiMngr.uniGetImage(img2Name, false, this));
					// and finally setCheck to img2.
					check = img2;
				}
				else
				{
					// get the image name.
					imgName = text.substring((imgBrc+1), imgCloseBrc);
				}
				// now shorten the text string
				if(imgBrc>0)
				{
					text = text.substring(0, imgBrc)+text.substring((imgCloseBrc+1));
				}
				else
				{
					text = text.substring((imgCloseBrc+1));
				}
				// load the image through the uni get image method
				ImageIcon img = new ImageIcon(guiMngr.uniGetImage(
				imgName, false, this));
                // A 'C' flag parsed below, on an item off the menu bar, replaces this icon with
                // the check icon. A later setSelected(false) clears it.
                setIcon( img );	
			}
		}
		// now find the initial = in the desc.
		int eqls = text.indexOf((int)'=');
		// Without '=', ctlValue stays -1, which is the only state in which setCtl can still assign
		// one. Any '=' followed by at least one character sets ctlValue. When no number follows,
		// it is set to DEF_MENU_CTL, and setCtl can then no longer assign a ctl.
		if(eqls==-1)
		{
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
				if(strlen>(1+eqls) && !Character.isDigit(firstChar) )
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
							// plain bold.
							cfont = cfont.deriveFont(Font.BOLD);
							// apply the new font to this object.
							setFont(cfont);
							break;
						// check for a disabled menu item.
						case 'D' :
						case 'd' :
							setEnabled(false);
							break;
						// finally test for the a checked menu item.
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
								// If the two-image form already replaced check, that image is
								// shown here instead of check.gif.
								setIcon( check );
							}
							// Other letters and '-' match no case. As in pvxMenu, "Save=B42" gives
							// a bold label with ctl 42, and "Save=-5" gives ctl -5.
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
					ctlValue = pvxMenu.getCtlForMnu(eqls, text);
				}
				else
				{
					// extract the ctl value, from eqls, since there is not
					// char param and this is a number must be ctl.
					ctlValue = pvxMenu.getCtlForMnu(eqls, text);
				}
			}
		}

		setVisible(true);
		// The focus handler sets hasFocus for every item. It registers with the applet only when
		// onMenuBar is set.
		this.addFocusListener(new FocusEventHandler());
		addActionListener(this);
		addKeyListener(new pvxKeyListener(applet.conCon));
		// create an instance of the default observer
		// indicate that this should be a focus observer
		// since model entries can be widgets.
		focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
		guiMngr);
	}
	
	/**
	 * <b>Functional description:</b><br> This method extracts any hotkey character
	                                     specified for a child menu item.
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
		// Scanning restarts one past each removed marker. "&File" becomes "File" with mnemonic 'F'
		// and menItID "F". "A&&B" becomes "A&B". A trailing '&' is left in the text.
		int startIndx    = 0;
		// inner loop so that multiple mnemonic items can be found.
		while(mnSearch)
		{
			// look for the next & from the start index.
			int hotKeyIndex = text.indexOf((int)'&', startIndx);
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
					// leave this at the current index for purpose of removing
					// single & and adding to collapsing double &&
					startIndx = (hotKeyIndex+1);
				}
				// else we cannot process further.
				else mnSearch=false;
			}
		}	
		// Markers are gone before the tab, image and '=' parsing in the constructor.
		return text;
	}	
	
	/**
     * Functional description:<br> Method to remove all permanent listeners from 
	                               this object. Facilitates close down of the gui 
								   manager.<br>
     * 
     * <b>Side effects:</b> None.
	 */
	public void removeAllPvxListeners()
	{
		// The pvxKeyListener and FocusEventHandler added in the constructor stay attached.
		this.removeActionListener(this);
		focusSubject.removeAll();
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
	 * <b>Functional description:</b><br> This method is called for mouse
					   motion events. When this item is on the menu bar
					   of a frame other than the highWindow dialogue, 
					   the event is redirected to the current text 
					   plane view component.
	 * <b>Parameters:</b><br>
	 * @param param1  The mouse motion event.
	 * <br>
	 */
	protected void processMouseMotionEvent(MouseEvent e)
	{
		// The redirect needs a found JFrame, so an item with no JFrame ancestor is never
		// redirected. processFocusEvent suppresses even when no frame is found.
		if((getTopFrame()!=null) && (applet.highWindow!=null) && 
		onMenuBar && applet.highWindow.isDialogue() && 
		(getTopFrame()!=(JFrame)applet.highWindow))
        {
        	// The event goes to the text plane view, and this item's own motion handling is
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
	 * <b>Functional description:</b><br>This method is called for mouse
					   events. When this item is on the menu bar of a
					   frame other than the highWindow dialogue, the 
					   event is redirected to the current text plane 
					   view component.
     * 
     * <b>Parameters:</b><br>
     * @param param1  The mouse event.
	 */
	public void processMouseEvent(MouseEvent e)
	{
		// This is the same condition as in processMouseMotionEvent. Presses and clicks are
		// redirected rather than handled here.
		if((getTopFrame()!=null) && (applet.highWindow!=null) && 
		onMenuBar &&
		applet.highWindow.isDialogue() && (getTopFrame()!=(JFrame)applet.highWindow))
        {
        	applet.highCanvas.getTextPlaneView().getImplComponent().
            dispatchEvent(e);
        }
        else super.processMouseEvent(e);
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
			// loop up the hierarchy
			while(
			// if not a JFrame then not finished.
			((anchorpoint instanceof JFrame)==false)
			// if not a JApplet then not finished.
			&& ((anchorpoint instanceof JApplet)==false)
			// stop when the root of the hierarchy is reached.
			&& anchorpoint!=null)
			{
				// set the anchorpoint to its parent.
				anchorpoint = ((Component)anchorpoint).getParent();
			}
			// if there is a top frame.
			if(anchorpoint instanceof JFrame)
			{
				// set topFrame to the parent frame.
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
	 * <b>Functional description:</b><br>Method to set the ctlValue 
	                                     and menu item identifier.
	 * The ctl is only set if none was given in the description, and
	 * the hotKey is prefixed to the identifier.
	 * <b>Parameters:</b><br>
	 * @param param1   The cval which should be a control.
	 * @param param2   The hotKey character.
	 * <br>
	 */
	public void setCtl(int ctlVal, String hotKey)
	{
		// A ctl from the description wins, and -1 marks that none was parsed. The hotKey is
		// prefixed on every call. hotKey "F" on menItID "O" gives "FO", and a second call with "E"
		// gives "EFO".
		if(ctlValue==-1) ctlValue = ctlVal;
		menItID = hotKey + menItID;
	}
	
	// Implementation of the PvxComponent Interface from here down.
	
	/** 
	 * <b>Functional description:</b><br> Method to return the 
	                                      message value for the 
										  Component.
	 * @return returns a String representing the message value.
	 * Side effects: None.
	 */
	public String getMessage()
	{
	    // Always empty. setMessage and setPropVal store nothing, so written values never read
	    // back.
	    return "";
	}
	
	/** 
	 * <b>Functional description:</b><br> Method to set the message 
	                                      value for the Component.
										  Not supported for this object.
	 * <b>Parameters:</b><br>
	 * @param param1  The value to be set for the message.
	 * <b>Side effects:</b> None.<br>
	 */
	public void setMessage(String mess)
	{
		// Do Nothing Yet.
	}

	/** 
	 * <b>Functional description:</b><br> Method to return the 
	                                      major type of the 
										  component it is.
	 * <b>Parameters:</b><br>
	 * @return returns a byte to represent the major object type.
	 */
	 public byte getMajor()
	 {
	 	return major;
	 }

	/** 
	 * <b>Functional description:</b><br> Method to return the props 
	                                      for the Component.
	 * <b>Parameters:</b><br>
	 * @return returns a String representing the props value.
	 */
	 public String getProps()
	 {
		return "" ;
	 }

	/** 
	 * <b>Functional description:</b><br> Method to return the propVal 
	                                      for the Component for the 
										  property specified
	                           by propName.
	 * <b>Parameters:</b><br>
	 * @param param1  The name of the property to retrieve.
	 * @param param2  boolean indicating whether to parsing property
	                  text as integers, (true) or strings, (false).
	 * <b>Return value:</b><br>
	 * @return returns a String representing the propVal value.
	 */
	 public String getPropVal(String propName, boolean bNumeric)
 	 {
 	 	return "";
 	 }	

	/** 
	 * <b>Functional description:</b><br>Method to set the propVal for 
	                                     the Component for the property 
										 specified by propName. Not 
										 supported for this object.
	 * <b>Parameters:</b><br>
	 * @param param1  The name of the property to retrieve.
	 * @param param2  The value to be set for the property.
	 * @param param3  boolean indicating whether to parse property text 
	                  as integers, (true) or strings, (false).
	 * <b>Side effects:</b> None.<br>
	 */
	 public void setPropVal(String propName, String writeValue, 
	 boolean bNumeric)
	 {
	 	// Do Nothing Yet.
	 }

	/** 
	 * <b>Functional description:</b><br> Method to return the ctl value 
	                                      for the Component.
	 * <b>Parameters:</b><br>
	 * @return returns an int representing the ctl value.
	 */
	 public int getCtl()
	 {  
		// This is -1 when neither the description nor setCtl supplied a ctl.
		return ctlValue;
	 }
	
	/**
	 * Functional description: Method to get the ctlString
	 * <b>Parameters:</b><br>
	 * @return the ctlString
	 */
	public String getCtlString()
	{
		// A ctl of -1 gives "Ctl-1".
		return ("Ctl"+ ctlValue);
	}
	
	/**
	 * <b>Functional description:</b><br> this method only is used in the case
	                                     where the menubar holds the menuItem
										 directly, as opposed to it being part
										 of a popup menu. Where on the menubar
										 then focus event processing is used to
										 handle control processing.
	 * <br>
	 * <b>Side effects:</b> Sets this item as the applet's high control.<br>
	 */
	public void registerCtl()
	{
		applet.setHighCtrl(this);
	}
	
	/**
	 * <b>Functional description:</b><br> loss of focus registration
	 * <br>
	 * <b>Side effects:</b> Registers this ctl as the last control to lose focus.
	 */
	public void registerCtlLostFocus()
	{
		// ctlValue is passed as it stands, including -1 when no ctl was set.
		applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(
	    ctlValue);
	}

	/**
	 * <b>Functional description:</b><br> is always action processed 
	                                     on selection for this method.
	 * <br>
	 * <b>Side effects:</b> Notifies the ctl event observers, or sends a
	 *                      popup response.<br>
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// Unlike pvxMenu, there is no DEF_MENU_CTL check here. An item whose ctl is -1 or
		// DEF_MENU_CTL still notifies observers or sends a popup response. chosenMnuItm is set
		// only on the menu bar, and only after notification.
		if(onMenuBar)
		{
			// notify the observers that this control event has occurred.
			focusSubject.notifyCtlEventObservers(ctlValue);
			// set the button pressed that will be used for the implicit
			// triggering of control event on button selection.
			guiMngr.chosenMnuItm = this.menItID;
		}
		else
		{
			applet.conCon.sendPopupResponse(ctlValue, menItID);
		}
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

	// focus listener for the menu item, which registers focus gain and
	// loss with the applet when the item is on the menu bar.
	class FocusEventHandler extends FocusAdapter
	{
		/**
		 * <b> Functional Description:</b> Handles the 
		                                   event where 
							               focus is gained.
		                                   Sets hasFocus = true and 
						                   registers the control 
						                   when on the menu bar.
	     * <br>
	     * <b>Parameters:</b><br>
	     * @param param1  The focusEvent.<br>
	     * <b>Side effects:</b>
		 * Sets hasFocus = true.
	     */
    	public void focusGained(FocusEvent evt)
    	{
    		// set this menu item to have focus.
    		hasFocus = true;
    		// Only menu-bar items become the applet's high control.
    		if(onMenuBar)
    		{
	    		// register the control with the applet.
	    		registerCtl();
	    	}
   		}

	    /** 
	     * <b>Functional Description:</b> Handles the 
		                                  event where 
		                                  focus is lost.
										  Sets hasFocus = false
	     * 
	     * <b>Parameters:</b><br>
	     * @param param1  The focusEvent.<br>
	     * <b>Side effects:</b>
		 * Sets hasFocus = false and triggers registry of lost
		                   focus for the object with pvxMse.
	     */
		public void focusLost(FocusEvent evt)
		{
		    // set this menu item to not have focus.
		    hasFocus = false;
	    	// Only menu-bar items report lost focus to pvxMse, matching focusGained.
	    	if(onMenuBar)
    		{
		    	// register the lost focus for the control.
		    	registerCtlLostFocus();
		    }
		}
	}
	
	/**
	 * Functional description: Sets the selected state, showing the
	                           shared check icon when selected and
							   clearing the icon otherwise.
	 * <b>Parameters:</b><br>
	 * @param param1  boolean indicating whether the item is selected.<br>
	 * <b>Side effects:</b> Changes the icon of this item.
	 */
	public void setSelected(boolean select) 
	{
		if(select)
		{
			// check is loaded lazily here too, so selecting works even when no 'C' flag loaded it.
			// guiMngr must already be set.
			if(check==null)
			{
				// instantiate the static check item.
				check = new ImageIcon(guiMngr.getBMP("check.gif", false, this));
			}
	    	// The check icon replaces any image given in braces.
	    	setIcon( check );
		}
		else
		{
			// Deselecting clears every icon, including one from braces, and reselecting shows only
			// the check icon.
			setIcon(null);
		}
		// The icon is changed first, then the selection state.
		super.setSelected( select );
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
	 * <b>Functional description:</b><br> Get the Focus Ctl value.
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
	/**
	 * <b>Functional description:</b><br> Method to retrieve the 
	                                      PropertyListHelper reference
	 * <b>Parameters:</b><br>
	 * @return returns null, as this Component has no PropertyListHelper.
	 */
	public PropertyListHelper getPropertyListHelper()
	{
		// Always null, so callers must test for null before use.
		return null;
	}
	public String getOriginalCol()
    {
    	// The four original tag values start null and are only stored and returned here.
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
