/*
 * A Swing toggle button, used as one member of a radio group, that sends clicks to control
 * observers through a ConcretePvxFocusSubject and forwards its focus gains and losses to the same
 * subject. The constructor wires the button to the MainWindow in a set order: it reads the GUI
 * manager before the first setText call, applies the option bits in scanOptions, and then chooses
 * icons, either as a four-image set or as plain and selected images. Arrow keys move focus around
 * the ButtonGroup stored under the "Ctl" key of ctlValue. Property access goes to a
 * SwingButtonHelper, and getChkState pairs the group index with an end-of-message byte that is
 * cleared when read.
 */
package lorrirex;

import java.awt.AWTEvent;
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
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

public class pvxToggle extends JToggleButton implements SwingButtonComponent, ActionListener
{
  /**
   * Control number sent with each click; it also builds the group lookup key and the reference
   * string.
   */
  public int ctlValue;
  /**
   * Bit flags read by scanOptions and SwingButtonHelper; bit 0x80000 also selects the four-icon
   * layout in the constructor.
   */
  public int options;
  public int subId;
  boolean hasFocus, signlOnly;
  /**
   * When false, the next actionPerformed sends nothing and sets it back to true; doClick clears it
   * on Mac.
   */
  boolean sendctl = true;
  String message, prevMess;
  /**
   * eom holds a single pending end-of-message byte, which getEOM returns once and then resets to
   * 0.
   */
  byte major,eom;
  MainWindow applet;
  ButtonGroup butGrp;
  /**
   * Mouse motion handler of the text plane view; setEnabled attaches it only while the button is
   * disabled.
   */
  TextPlaneMouseListener mlist;
  String iconName;
  ConcretePvxFocusSubject focusSubject;
  RightMouseListener rml;
  PropertyListHelper plh;
  PvxGUIManager guiMngr;
  SwingButtonHelper btnHelper;
  String origCol, origCols, origLine, origLines;

  /**
   * title and tip must not be null, and icn needs four entries when option 0x80000 is set and two
   * otherwise; hotKey '~' means no mnemonic, and mctl 0 means no right-click menu.
   */
  public pvxToggle(int ctl, String title, ImageIcon[] icn,
                   int opt, String tip, Font font, int subI, String mess,
                   char hotKey, byte maj, MainWindow appl, int mctl)
  {
    // The text is set only after applet and guiMngr are assigned, because the overridden setText
    // needs guiMngr.
    super();
    applet   = appl;
    guiMngr = (PvxGUIManager) applet.conCon.getPvxGuiManager();
    setText(title);
    options  = opt;
    // scanOptions may call the overridden setEnabled, which fetches mlist from applet because
    // mlist is still null at this point.
    scanOptions();
    btnHelper = new SwingButtonHelper(this, options);
    setContentAreaFilled(true);
    // A trailing colon puts the text before the icon, left-aligned, with the colon dropped; for
    // example, "Size:" shows as "Size".
    if(title.endsWith(":")) {
      setHorizontalTextPosition(SwingConstants.LEADING);
      setHorizontalAlignment(SwingConstants.LEFT);
      setText(title.substring(0, title.length()-1));
    }
    major    = maj;
    subId    = subI;        // index of radio button in group

    // With option 0x80000 the four entries are the disabled, normal, rollover and selected icons,
    // drawn without a border and with the text centred over them.
    if((options & 0x80000) != 0) {
      setBorder(null);
      // now set the appropriate icon variations
      setDisabledIcon(icn[0]);
      setIcon(icn[1]);
      setRolloverIcon(icn[2]);
      setSelectedIcon(icn[3]);
      setHorizontalTextPosition(SwingConstants.CENTER);
    }
    else {
      if (icn[0] != null) {
        setIcon(icn[0]);
        setContentAreaFilled(true);
      }
      if (icn[1] != null) {
        setSelectedIcon(icn[1]);
      }
    }
     
    if(hotKey != '~')
      setMnemonic(hotKey);

    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
   
    if(!tip.equals("")) {
      setToolTipText(tip);
    }
    setFont(font);
    ctlValue = ctl;
    message  = mess;
    addFocusListener(new FocusEventHandler());
    addActionListener(this);
    // Key events must be enabled so that the overridden processKeyEvent receives them.
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    addKeyListener(new pvxKeyListener(applet.conCon));
    mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();

    // Allow control specific menus to be attached to item.
    if(mctl != 0) {
      rml = new RightMouseListener(mctl, appl);
      addMouseListener(rml);
    }

    focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, guiMngr);
    setMargin(new Insets(0, 0, 0, 0));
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
   * Bit 1 disables the button and bit 2 hides it; 0x100000 makes it transparent; 0x200000 marks it
   * as signal-only, so a click does not request focus.
   */
  public void scanOptions()
  {
    if((options & 1) != 0)
      setEnabled(false);
    if((options & 2) != 0)
      setVisible(false);
    if((options & 4) != 0)
      ;                                                
    if((options & 0x100000) != 0) {  //0x100000
      setOpaque(false);
      setContentAreaFilled(false);                                  
    }
    if((options & 0x200000) != 0) {  //0x200000
      signlOnly = true; 
      setRequestFocusEnabled(false);
    }
  }

  /**
   * Only KEY_PRESSED is taken over: Enter (code 10) sends control event 0 rather than ctlValue,
   * Left/Up move focus back, Down/Right move it forward, and every other key goes to the default
   * handling.
   */
  public void processKeyEvent(KeyEvent evt) {
    if(evt.getID() == java.awt.event.KeyEvent.KEY_PRESSED) {
      switch (evt.getKeyCode()) {
        case 10:
          // Enter fires the control event
          focusSubject.notifyCtlEventObservers(0);
          evt.consume();
          break;
        case 37: // left
        case java.awt.event.KeyEvent.VK_UP:
          focusOn(false);
          evt.consume();
          break;
        case java.awt.event.KeyEvent.VK_DOWN:
        case java.awt.event.KeyEvent.VK_RIGHT:
          focusOn(true);
          evt.consume();
          break;
          default:
            super.processKeyEvent(evt);
      }
    }
    else {
      super.processKeyEvent(evt);
    }
  }
  
  /* get the button group object associated to this radio button
   */
  public ButtonGroup getPvxBtnGrp() {
    // The group is looked up once in the high active controls map, for example under "Ctl12" when
    // ctlValue is 12, and then cached once it is non-null.
    if(butGrp == null) {
      butGrp =(ButtonGroup)applet.conCon.getPvxGuiManager().getHighActiveCtrls().get(
                         "Ctl" + Integer.toString(ctlValue));
    }
    return butGrp;
  }
  
  // Move focus to the next or previous button of the group, wrapping around.
  private void focusOn(boolean next) {
    // Walks the group in order while remembering the button before this one; if this button is not
    // in the group, focus is not moved.
    ButtonGroup bg = getPvxBtnGrp();
    JComponent rd, prvRb = null;

    for(Enumeration e = bg.getElements(); e.hasMoreElements(); ) {
      rd = (JComponent)e.nextElement();
      if(rd == this) {
        if(next) {
          // At the end of the group, a fresh enumeration wraps forward to the first button; in
          // group A, B, C, moving forward from C focuses A.
          if(!e.hasMoreElements()) {
            e = bg.getElements();
          }
          SeUtil.doRequestFocusInWindow((JComponent)e.nextElement());
        }
        else {
          // With no earlier button, this is the first one, so the loop runs to the last element;
          // moving back from A in A, B, C focuses C.
          if(prvRb == null) {
            while(e.hasMoreElements())
              rd = (JComponent)e.nextElement();
            SeUtil.doRequestFocusInWindow(rd);
          }
          else {
            SeUtil.doRequestFocusInWindow(prvRb);
          }
        }
        break;
      }
      else {
        prvRb = rd;
      }
    }
  }

  public boolean isManagingFocus() {
    return true;
  }  

  public boolean isFocusTraversable() {
    return true;
  }  
  
  public void actionPerformed(ActionEvent ae) {
    // Clicks send ctlValue, but when sendctl is false one click is swallowed and the flag is
    // reset.
    if(sendctl == true) {
      focusSubject.notifyCtlEventObservers(ctlValue);
    }
    else
      sendctl = true;
  }

  /**
   * Returns {subId, eom} and clears eom; for example, subId 3 with eom 13 gives {3, 13}, and a
   * second call gives {3, 0}. subId is cast to a byte, so values above 127 wrap to negative.
   */
  public byte[] getChkState()
  {                     
    byte retData[] = new byte[2];
    retData[0]   = (byte) subId;
    retData[1]   = getEOM();
    return retData;
  }
  
  public byte getMajor() {
    return major;
  }
  
  public void setEnabled(boolean enabled)
  {
    // Acts only on a real change, so the motion handler is never added twice.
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
    // The property names are comma-delimited, with a leading and a trailing comma.
    return ",BitmapPosition,HoverColour,Tbl,Text,";
  }
  
  /**
   * "{save.gif}Save" loads the image named by the trimmed name between the braces, sets it as the
   * icon and shows "Save". Empty braces, or a '}' before the '{', leave the text unchanged. Text
   * without '{' removes whatever icon is set. iconName is cleared on every call and is set again
   * only when the image loads.
   */
  public void setText(String writeValue) {
    int opnBrcI;
    iconName = "";

    // First, scan for {...} for an icon image
    if((opnBrcI = writeValue.indexOf('{')) != -1)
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
      setIcon(null);
    }

    super.setText(writeValue);
  }

  public void setIconName(String icn) {
    iconName = icn;
  }

  public String getIconName() {
    return iconName;
  }

  public String getPropVal(String propName, boolean bNumeric)
  {
    return  btnHelper.getPropVal(propName, bNumeric);  
  }
  
  public void setPropVal(String propName, String writeValue, boolean bNumeric)
  {
    btnHelper.setPropVal(propName, writeValue, bNumeric);
  }
  
  // On Mac, stop sending the control event from the action listener.
  public void doClick(int time) {
    if(JavXUtil.isMac == true) {
      sendctl = false;
    }

    // Removing this listener while super.doClick runs keeps the programmatic click out of
    // actionPerformed, so no control event is sent for it.
    removeActionListener(this);
    super.doClick(time);
    addActionListener(this);
  }
  
  // Return the reference string for this control.
  public String getCtlString() {
    // For example, ctlValue 12 and subId 3 give "Ctl12:3".
    return "Ctl" + ctlValue + ":" + subId;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String mess) {
    message = mess;
  }

  /**
   * Keeps hasFocus current and passes each focus change to the focus subject's observers.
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
  
  /**
   * Auto mode and the focus value are not kept for this button: the setters ignore their input,
   * and the getters return false and 0.
   */
  public void setAuto(boolean aut) {
    ;
  }

  public boolean getAuto() {
    return false;
  }

  public void setFocusVal(int ctl) {
    ;
  }

  public int getFocusVal() {
    return 0;
  }

  /**
   * Read-and-clear, so each stored end-of-message byte is reported only once.
   */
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
    /**
     * Tab stores 9 and Enter stores 13 as the end-of-message byte; other keys leave it unchanged.
     */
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

  public boolean getSignalOnly() {
    return signlOnly;
  }

  public void setSignalOnly(boolean signl) {
    signlOnly = signl;
    // A signal-only button does not take focus when clicked.
    setRequestFocusEnabled(!signlOnly);
  }

  /**
   * The state string is ignored for this button.
   */
  public void setPvxState(String state) {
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
