/*
 * A three-state Swing button that moves through the states 0, 1, 2, 0 on each click while it is
 * focused or signal-only. It maps the current state through a three-character table to the byte
 * reported by getTriState and notifies control observers through a ConcretePvxFocusSubject. Its
 * look comes from three state icons: when none is passed in, state1.gif to state3.gif are fetched
 * from the GUI manager, and when only the first is passed in, paintComponent draws a cross for
 * state 1 and a dark box for state 2. The state and table properties are handled through the codes
 * in pvxCheck.tableProps, and other properties go to a SwingButtonHelper.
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

public class pvxTriBtn extends JButton implements SwingButtonComponent, ActionListener
{
  /**
   * stateCtr is the current state and indexes tbl; focusValue is only stored and returned.
   */
  int ctlValue, options, stateCtr, focusValue = 0;
  /**
   * noImage marks the default gif images; swap marks that setPvxState replaces the icon for each
   * state, and when it is false, paintComponent shows the state instead.
   */
  boolean hasFocus, noImage, swap, signlOnly;
  /**
   * Characters reported for states 0, 1 and 2; the default is "012".
   */
  char tbl[] = new char[3];
  String message, prevMess;
  ImageIcon icn1, icn2, icn3;
  byte major,eom;
  /**
   * Background captured in the constructor, used by paintComponent to clear the area under the
   * state 1 cross.
   */
  Color bgCol;
  MainWindow applet;
  TextPlaneMouseListener mlist;
  String iconName;
  ConcretePvxFocusSubject focusSubject;
  RightMouseListener rml;
  PropertyListHelper plh;
  PvxGUIManager guiMngr;
  SwingButtonHelper btnHelper;
  String origCol, origCols, origLine, origLines;

  /**
   * icn needs at least three entries, and tip and inittbl must not be null; title may be null.
   */
  public pvxTriBtn(int ctl, String title, ImageIcon[] icn,
                   int opt, String tip, Font font, 
                   String mess, char hotKey, byte maj, MainWindow appl, int mctl, String inittbl,
                   boolean imgOnLeft)
  {
    // The text is set only after guiMngr is assigned, because the overridden setText needs it.
    super();
    applet   = appl;
    guiMngr = (PvxGUIManager) applet.conCon.getPvxGuiManager();
    setText(title);

    major    = maj;
    icn1 = icn[0];
    icn2 = icn[1];
    icn3 = icn[2];
    setMargin(new Insets(0,0,0,0));
    noImage  = false;
    swap = true;

    setContentAreaFilled(false);
    setBorderPainted(false);

    // With no icons at all, the three default state images are loaded and the button becomes
    // transparent; a trailing colon puts the text before the image, right-aligned, so "Name:"
    // shows as "Name".
    if (icn1 == null && icn2 == null && icn3 == null) {
      icn1 = new ImageIcon(guiMngr.getBMP("state1.gif", false, this));
      setOpaque(false);
      noImage = true;
      if(title != null && title.endsWith(":")) {
        setHorizontalTextPosition(SwingConstants.LEADING);
        setHorizontalAlignment(SwingConstants.RIGHT);
        setText(title.substring(0, title.length()-1));
      }
    }
    else {
      // imgOnLeft puts the text to the right of the icon; otherwise the text goes to the left.
      if(imgOnLeft) {
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.RIGHT);
      }
      else {
        setHorizontalTextPosition(SwingConstants.LEFT);
        setHorizontalAlignment(SwingConstants.CENTER);
      }
    }

    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
   
    if(!tip.equals("")) {
      setToolTipText(tip);
    }

    if(hotKey != '~')
      setMnemonic(hotKey);
    
    // swap ends false only when a first icon is passed in without the other two; passing the third
    // icon sets it true again.
    if (icn2 == null) {
      if(noImage) {
        icn2 = new ImageIcon(guiMngr.getBMP("state2.gif", false, this));
      }
      else {
        noImage = false;
        swap = false;
      }
    }
    if (icn3 == null) {
      if(noImage) {
        icn3 = new ImageIcon(guiMngr.getBMP("state3.gif", false, this));
      }
    }
    else {
        swap = true;
    }
    setFont(font);
    ctlValue = ctl;
    options  = opt;
    message  = mess;
    options  = opt;
    // scanOptions can call the overridden setEnabled, which needs applet to fetch mlist.
    scanOptions();
    btnHelper = new SwingButtonHelper(this, options);

    if (icn1 != null) {
      setIcon(icn1);
    }
    stateCtr = 0;
    addFocusListener(new FocusEventHandler());
    addActionListener(this);
    addKeyListener(new pvxKeyListener(applet.conCon));
    mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
    // Read before any custom painting changes the look of the button.
    bgCol = getBackground();

    // Allow control specific menus to be attached to item.
    if(mctl != 0) {
      rml = new RightMouseListener(mctl, appl);
      addMouseListener(rml);
    }

    focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, guiMngr);
    
    // Parse the state table given in code.
    if(inittbl.equals("") ||  inittbl.length() < 3) {
      tbl[0] = '0';
      tbl[1] = '1';
      tbl[2] = '2';
    }
    else {
      tbl[0] = inittbl.charAt(0);
      tbl[1] = inittbl.charAt(1);
      tbl[2] = inittbl.charAt(2);
    }
  }

  /**
   * Detaches the action, mouse motion and right-click listeners and clears the focus subject's
   * observers.
   */
  public void removeAllPvxListeners()
  {
    removeActionListener(this);
    removeMouseMotionListener(mlist);

    if(rml != null) {
      removeMouseListener(rml);
    }
    focusSubject.removeAll();
  }

  /**
   * Bit 1 disables, bit 2 hides, bit 4 or 0x400000 hides the border, 0x100000 makes the button
   * transparent, and 0x200000 makes it signal-only, so a click does not request focus.
   */
  public void scanOptions()
  {
    if((options & 1) != 0)
      setEnabled(false);
    if((options & 2) != 0)
      setVisible(false);
    if((options & 4) != 0 || (options & 0x400000) != 0)  //0x400000
      setBorderPainted(false);
    if((options & 0x100000) != 0)  //0x100000

      setOpaque(false);
    if((options & 0x200000) != 0) {  //0x200000
      signlOnly = true; 
      setRequestFocusEnabled(false);
    }
  }

  /**
   * Returns {table character, eom} and clears eom; for example, table "YN?" in state 1 with eom 9
   * gives {78, 9}, since 'N' is 78. A state outside 0 to 2 reports -1.
   */
  public byte[] getTriState()
  {                     
    byte retData[] = new byte[2];
    if(stateCtr > -1 && stateCtr < tbl.length) {
      retData[0]   = (byte) tbl[stateCtr];
    }
    else {
      retData[0]   = (byte) -1;
    }
    retData[1]   = getEOM();
    return retData;
  }
  
  /**
   * A signal-only button does not take focus when clicked, so its flag lets it cycle without
   * focus.
   */
  public void actionPerformed(ActionEvent ae) {
    // Cycle through states 0, 1, 2.
    if(hasFocus || signlOnly) { 
      // From state 2 the counter drops to -1 and the increment below brings it to 0, so the
      // sequence is 0, 1, 2, 0.
      if(stateCtr == 2)
        stateCtr = -1;
      stateCtr++;
      // The icon change is bracketed by invalidate and validate so that the layout picks up the
      // new icon size.
      invalidate();
      setPvxState(stateCtr);
      validate();
      focusSubject.notifyCtlEventObservers(ctlValue);
    }  
  }

  public void setPvxState(int state) {
    setPvxState(new Integer(state).toString());
  }
 
  /**
   * Non-numeric input throws NumberFormatException; numbers other than 0 to 2 are stored but leave
   * the icon unchanged.
   */
  public void setPvxState(String state) {
    stateCtr = Integer.parseInt(state);

    // Each state icon is set only with the default images or when swap is true; with swap false,
    // icn1 stays and paintComponent draws the state.
    switch(stateCtr) {
      case 0:
        if(noImage) {
          setIcon(icn1);
        }
        else {
          if(swap) {
            setIcon(icn1);
          }
        }
        break;
      case 1:
        if(noImage) {
          setIcon(icn2);
        }
        else {
          if(swap) {
            setIcon(icn2);
          }
        }
        break;
      case 2:
        if(noImage) {
          setIcon(icn3);
        }
        else {
          if(swap) {
            setIcon(icn3);
          }
        }
        break;
    }
  }

  
  public boolean isManagingFocus() {
    return true;
  }  

  public boolean isFocusTraversable() {
    return true;
  }  
  
  public byte getMajor() {
    return major;
  }

  public byte getEOM() {
    byte retByte = eom;
    eom = 0;
    return retByte;
  }
  
  public void setEOM(byte eo) {
    eom = eo;
  }

  class KeyEventHandler extends KeyAdapter
  {
    public void keyPressed(KeyEvent evt)
    {
      int kc = evt.getKeyCode();
      switch(kc)
      {
        case KeyEvent.VK_TAB  :  setEOM((byte) 9);  break;
        case KeyEvent.VK_ENTER:  setEOM((byte) 13);  break;
        default : break;
      }
    }
  }
  
  public void setEnabled(boolean enabled)
  {
    // Acts only on a real change, so the motion handler is never added twice, and it stays
    // attached only while the button is disabled.
    if(enabled!=isEnabled())
    {
      if(mlist == null)
        mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
      if(enabled)
        removeMouseMotionListener(mlist);
      else
        addMouseMotionListener(mlist);
      super.setEnabled(enabled);
    }
  }
  
  public int getCtl()
  {
    return ctlValue;
  }

  public String getProps()
  {
    return ",BitmapPosition,HoverColour,Tbl,Text,";
  }
  
  /**
   * Accepts null. Braces work as in "{save.gif}Save", which sets the named image as the icon and
   * shows "Save". Plain text over an existing icon puts icn1 back and then reapplies the current
   * state's icon through setPvxState. iconName is cleared on every call.
   */
  public void setText(String writeValue) {
    int opnBrcI;
    iconName = "";

    // First, scan for {...} for an icon image
    if(writeValue != null && (opnBrcI = writeValue.indexOf('{')) != -1)
    {
      int closeBrcI = writeValue.indexOf('}');
      if (closeBrcI > opnBrcI + 1)
      {
        String imageName = writeValue.substring(opnBrcI + 1, closeBrcI);
        final Image masterIm = guiMngr.uniGetImage(imageName.trim(), false, this);

        if (masterIm != null) {
          iconName = imageName;
          setIcon(new ImageIcon(masterIm));
        }
        writeValue = writeValue.substring(0, opnBrcI)+ writeValue.substring(closeBrcI + 1);
      }
    }
    else if(this.getIcon() != null) {
      // A plain text puts the state icon back in place of an icon from an earlier text.
      setIcon(icn1);
      setPvxState(stateCtr);
    }

    super.setText(writeValue);
  }
  
  public void setIconName(String icn) {
    iconName = icn;
  }

  public String getIconName() {
    return iconName;
  }

  /**
   * Names found in pvxCheck.tableProps are handled here: code 1 sets the state and code 4 replaces
   * the table, using the same three-character rule as the constructor. Other codes are ignored,
   * and names not in the map go to the helper.
   */
  public void setPropVal(String propName, String writeValue, boolean bNumeric)
  {
    if(pvxCheck.tableProps.containsKey(propName) == true)
    {
      switch(((Integer)pvxCheck.tableProps.get(propName)).intValue())
      {
        case 1: 
          setPvxState(writeValue);
          break;
        case 4:
          if(writeValue.equals("") ||  writeValue.length() < 3) {
            tbl[0] = '0';
            tbl[1] = '1';
            tbl[2] = '2';
          }
          else {
            tbl[0] = writeValue.charAt(0);
            tbl[1] = writeValue.charAt(1);
            tbl[2] = writeValue.charAt(2);
          }
          break;
      default:
          break;
      }
    }
    else {
      btnHelper.setPropVal(propName, writeValue, bNumeric);
    }
  }
  
  /**
   * Code 1 returns the current state's table character, or "" when the state is out of range; code
   * 4 returns the whole table, for example "012".
   */
  public String getPropVal(String propName, boolean bNumeric)
  {
    String retVal="";
    if(pvxCheck.tableProps.containsKey(propName) == true)
    {
      switch(((Integer)pvxCheck.tableProps.get(propName)).intValue())
      {
        case 1: if(stateCtr > -1 && stateCtr < tbl.length) retVal = tbl[stateCtr]+"";  break;
        case 4: retVal = (new String(tbl));                   break;
        default: break;
      }
    }
    else {
      retVal = btnHelper.getPropVal(propName, bNumeric);
    }
    return retVal;
  }
  
  public void doClick(int time) {
     // Without this listener during the programmatic click, the state does not advance and no
     // observer is notified.
     removeActionListener(this);
     super.doClick(time);
     addActionListener(this);
  }

  // Return the reference string for this control.
  public String getCtlString() {
    // Unlike the toggle button, the reference has no sub index; for example, ctlValue 12 gives
    // "Ctl12".
    return "Ctl"+ctlValue;
  }

  /* Description: Paint the button; without swapped state icons, state 1
                  draws a cross and state 2 a dark filled box.
 */
  public void paintComponent(Graphics screen){
    if(noImage == false) {
      if(swap == false) {
        if(stateCtr == 1) {
          this.setOpaque(false);
          int width  = this.getWidth();
          int height = this.getHeight();

          screen.setColor(bgCol);
          screen.fillRect(0,0,this.getWidth(),this.getHeight());
          screen.setColor(Color.darkGray);
          // Corner-to-corner diagonals that form the cross for state 1.
          screen.drawLine(0, height, width, 0);
          screen.drawLine(0, 0, width, height);
        }
        else if(stateCtr == 2) {
          this.setOpaque(false);

          screen.setColor(Color.darkGray);
          screen.fillRect(0,0,this.getWidth(),this.getHeight());
        }
        else {
          if(!this.isOpaque())
            this.setOpaque(true);
        }
      }
    }
    super.paintComponent(screen);
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String mess) {
    message = mess;
  }

  /**
   * hasFocus gates state cycling in actionPerformed, and each focus change also reaches the focus
   * subject's observers.
   */
  class FocusEventHandler extends FocusAdapter
  {
    public void focusGained(FocusEvent evt)
    {
      hasFocus = true;
      focusSubject.notifyFocusObservers(evt);
    }

    public void focusLost(FocusEvent evt)
    {
      hasFocus = false;
      focusSubject.notifyFocusObservers(evt);
    }
  }
  
  public void setFocusVal(int ctl) {
    focusValue = ctl;
  }

  public int getFocusVal() {
    return focusValue;
  }

  public boolean getSignalOnly() {
    return signlOnly;
  }

  /**
   * A signal-only button does not take focus when clicked, yet it still cycles through
   * actionPerformed.
   */
  public void setSignalOnly(boolean signl) {
    signlOnly = signl;
    setRequestFocusEnabled(!signlOnly);
  }

  // Allow control specific menus to be attached to items.
  public RightMouseListener getRightMouseListener() {
    return rml;
  }

  public void addRightMouseListener(int mnu_ctl) {
    // Stores the new listener in rml, which removeAllPvxListeners later detaches.
    rml = new RightMouseListener(mnu_ctl, applet);
    addMouseListener(rml);
  }

  // Property list helper.
  public PropertyListHelper getPropertyListHelper()
  {
    return this.plh;
  }

  public void setPropertyListHelper(PropertyListHelper initPlh)
  {
    this.plh = initPlh;
  }
  // Original dimensions helpers.
  public String getOriginalCol() {
    // The original position and size strings are only stored and returned here.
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
