/*
 * Adapts a Swing combo box to a host control protocol identified by a control number. Key, mouse
 * and focus handlers record an end-of-message code with setEOM and tell focusSubject observers
 * about the control. getSelectedPvxRow and getPvxSelectedItem then build reply bytes whose first
 * byte is that code, read once through getEOM. Host-driven changes (setPvxSelectedItem, loadTxt,
 * setPropVal, setPvxSelectedIndex) raise pvxAction so that selectedItemChanged does not report
 * them back. The changed, ctlSend, keypressed and auto flags decide when a user change is
 * reported.
 */
package lorrirex;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

/**
 * JavX combobox - JComboBox with equivalent pvx antecedent.
 */
public class pvxDropBox extends JComboBox implements SwingBasicTextComponet
{
	/**
	 * Comma-delimited property names with a comma at each end; the longest constructor swaps in a
	 * shorter list when major is 100.
	 */
	public String allTableProps = ",CurrentItem,DroppedOn,Item,ItemCount,ItemText,Sep,SepLoad,SignalOnExit,Tbl,";
	int ctlValue;
	int options;
	int focusValue = 0;
	int item;
	char sep = 168, sepload;
	byte major;
	MainWindow applet;
	private boolean hasFocus;
	private boolean auto;
	private boolean keypressed;
	private boolean pvxAction;
	private boolean ctlSent;
	private boolean ctlSend;
	/**
	 * Set when a user change is pending and not yet reported; cleared after a notification and on
	 * focus changes.
	 */
	private boolean changed;
	public boolean metal;
	String prevMess;
	String tbl;
	private KeyStroke key;
	TextPlaneMouseListener mlist;
	pvxKeyListener pkl;
	boolean ingrid;
	boolean lookupCellType;
	ConcretePvxFocusSubject focusSubject;
	RightMouseListener rml;
	public static final HashMap tableProps = pvxTable.tableProps;
	PropertyListHelper plh;
	boolean enterSent;
	String origCol;
	String origCols;
	String origLine;
	String origLines;

  /**
   * Constructor
   */
  public pvxDropBox()
  {
    // Only this constructor and the next two set ingrid; the longest constructor leaves it false.
    ingrid = true;
  }
  /**
   * Constructor
   * 
   * @param ctl
   * @param appl
   */
  public pvxDropBox(int ctl, MainWindow appl)
  {
    this(ctl, appl, false);
  }

  public pvxDropBox(int ctl, MainWindow appl, boolean lookup)
  {
    lookupCellType = lookup;
    ingrid = true;
    applet = appl;
    ctlValue = ctl;
    message = "";
    if (lookupCellType) {
      setPopupVisible(false);
      setMaximumRowCount(1);
    }
  }
  /**
   * Construct combo box
   * 
   * @param ctl pvx object number
   * @param height Maximum visible row count
   * @param mess Text to load
   * @param font Font of box
   * @param opt Abitast options
   * @param tip Tooltip
   * @param tblCon Translation table
   * @param ky Access key
   * @param maj Major
   * @param appl Main window
   * @param mctl Right mouse menu control, 0 for none
   */
  public pvxDropBox(int ctl, int height, String mess, Font font, int opt, String tip, String tblCon, KeyStroke ky,
                     byte maj, MainWindow appl, int mctl)
  {
    applet = appl;
    metal = false;
    keypressed = false;
    major = maj;
    tbl = tblCon;
    // A major of 100 makes the box editable, stores 68 in its place and drops CurrentItem,
    // SignalOnExit and Tbl from the property list.
    if (major == 100)
    {
      setEditable(true);
      major = 68;
      allTableProps = ",DroppedOn,Item,ItemCount,ItemText,Sep,SepLoad,";
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setMaximumRowCount(height);
    changed= true;
    ctlValue = ctl;
    setFont(font);
    ctlValue = ctl;
    options = opt;
    message = mess;
    
    setHotKeyCh(ky);

    if (!tip.equals("")) setToolTipText(tip);
    setLightWeightPopupEnabled(true);

    addFocusListener(new FocusEventHandler());
    // Runs after setEditable so the editor's child components also get the key listener;
    // scanOptions can still turn editing off afterwards.
    addAllXListeners();
    scanOptions();
    if(mctl != 0)
    {
      rml = new RightMouseListener(mctl, appl);
      addMouseListener(rml);
    }
  }

  /**
   * Needs applet.conCon and applet.highCanvas to be set, since the focus subject, key listener and
   * text-plane mouse handler all come from them.
   */
  public void addAllXListeners()
  {
    focusSubject = new ConcretePvxFocusSubject(this, applet.conCon, (PvxGUIManager)applet.conCon.getPvxGuiManager());
    pkl = new pvxKeyListener(applet.conCon, true);
    enterListener el = new enterListener();
    // In an editable box the keys go to the editor component, so the Enter/arrow listener is added
    // to each child as well as to the box.
    if(isEditable())
    {
      Component[] comboComponents = this.getComponents();
      for(int i=0; i<comboComponents.length; i++)
      {
        comboComponents[i].addKeyListener(el);
      }
    }
    this.addKeyListener(el);
    mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
  }

  /**
   * Calls focusSubject.removeAll(), so addAllXListeners must have run first.
   */
  public void removeAllPvxListeners()
  {
    removeActionListener(this);
    removeMouseMotionListener(mlist);
    if(rml != null) removeMouseListener(rml);
    focusSubject.removeAll();
  }

  private byte eom = 0;
  /**
   * Read-and-clear: a second call without a new setEOM returns 0, so each end-of-message code goes
   * into only one reply.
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

  /**
   * Three-byte reply: the EOM code, then the 1-based selected row, high byte first. Index 299
   * gives row 300, sent as 0x01, 0x2C; with nothing selected, -1 becomes row 0.
   */
  public byte[] getSelectedPvxRow()
  {
    byte[] returnTxt = new byte[3];

    int si = getSelectedIndex();
    si++;

    returnTxt[0] = getEOM();
    returnTxt[1] = (byte)((si >> 8) & 0xff);
    returnTxt[2] = (byte) si;
    return returnTxt;
  }

  /**
   * Double clicks record EOM 2 and single clicks EOM 1 before observers are told about the
   * control.
   */
  class MouseEventHandler extends MouseInputAdapter
  {
    public void mousePressed(MouseEvent e)
    {
      {
        if (e.getClickCount() > 1) setEOM((byte)2);
        else setEOM((byte)1);
        if(focusSubject != null)
          focusSubject.notifyCtlEventObservers(ctlValue);
      }
    }
  }

  class enterListener extends KeyAdapter
  {
    public void keyPressed( KeyEvent evt )
    {
      int kc = evt.getKeyCode();

      // Alt combinations and bare modifier keys are ignored, so they neither set an EOM nor reach
      // pkl.
      if (evt.isAltDown() || (kc== KeyEvent.VK_ALT) || (kc == KeyEvent.VK_SHIFT) || (kc == KeyEvent.VK_CONTROL)) return;

      switch (kc)
      {
          case KeyEvent.VK_UP:
          case KeyEvent.VK_DOWN:
            // Makes selectedItemChanged mark the change as pending instead of reporting each row
            // the arrow passes; in auto mode the control is reported at once.
            keypressed = true;
            if(auto)
            {
              if(focusSubject != null) focusSubject.notifyCtlEventObservers(ctlValue);
              changed= false;
              ctlSend = false;
            }
            super.keyPressed(evt);
          return;
          case KeyEvent.VK_ENTER:
            setEOM((byte)13);
            if(focusSubject != null)
            {
              focusSubject.notifyCtlEventObservers(ctlValue);
              changed= false;
              // Stops the selectedItemChanged that may follow Enter from reporting the control a
              // second time.
              enterSent = true;
            }
          return;
          case KeyEvent.VK_TAB:
            setEOM((byte)(kc));
            // In auto mode Tab goes straight to pkl and skips the shared notification below;
            // otherwise it falls through to it.
            if(auto)
            {
              changed = false;
              ctlSend = false;
              pkl.keyPressed(evt);
              return;
            }
          break;
          case KeyEvent.VK_F1:
          case KeyEvent.VK_F2:
          case KeyEvent.VK_F3:
          case KeyEvent.VK_F4:
          case KeyEvent.VK_F5:
          case KeyEvent.VK_F6:
          case KeyEvent.VK_F7:
          case KeyEvent.VK_F8:
          case KeyEvent.VK_F9:
          case KeyEvent.VK_F10:
          case KeyEvent.VK_F11:
          case KeyEvent.VK_F12:
          {
            // The F-key code is sent only when there is a pending change; otherwise EOM is 0, and
            // ctlSend lets the block below report it.
            if(changed)
              setEOM((byte)(kc + 17)); // maps to pvx styled FUNC key values
            else setEOM((byte)0);
            ctlSend = true;
          }
        }
        // Shared step for Tab without auto, the F-keys and other keys: report when auto is on, or
        // when a change is pending and ctlSend allows it.
        if(auto || (changed && ctlSend))
        {
          if(focusSubject != null)
            focusSubject.notifyCtlEventObservers(ctlValue);
          changed= false;
          ctlSend = false;
        }
       pkl.keyPressed(evt);
    }
  }
  String message;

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
      changed = false;
      if(isEditable())
      {
        // Passes focus on to the editor so typing goes into the text field rather than the combo
        // shell.
        JavXUtil.doRequestFocus(getEditor().getEditorComponent());
      }
      if(focusSubject != null)
          focusSubject.notifyFocusObservers(evt);
    }

    public void focusLost(FocusEvent evt)
    {
      hasFocus = false;
      keypressed = false;
      // Temporary losses (such as a popup taking focus) and auto-mode boxes send no focus-lost
      // notice.
      if (!evt.isTemporary() && !auto)
      {
        if(focusSubject != null)
            focusSubject.notifyFocusObservers(evt);
      }
      changed= false;
    }
  }

  /**
   * Called by JComboBox on every selection change. Arrow-key changes only mark changed; other user
   * changes notify at once unless Enter already did. Host changes under pvxAction are silent, and
   * enterSent is cleared either way.
   */
  public void selectedItemChanged()
  {
    if (keypressed)
    {
      changed= true;
      keypressed = true;
    }
    else if(!pvxAction)
    {
      if(focusSubject != null && !enterSent) focusSubject.notifyCtlEventObservers(ctlValue);
      changed= false;
      ctlSend = false;
    }
    enterSent = false;
    super.selectedItemChanged();
  }

  /**
   * With a translation table, the reply is the table character at the selected index (table "ABC",
   * index 1 gives 'B'), or null when the index is beyond the table. Otherwise it is the editor
   * text or selected item, with each char cut to its low byte. Bytes 1 and 2 are -1 in both forms.
   */
  public byte[] getPvxSelectedItem()
  {
    String retString;
    int x;
    if(!tbl.equals(""))
    {
      x= getSelectedIndex();
      if(x > -1 && tbl.length() > x)
      {
        byte[] returnTxt = new byte[4];
        returnTxt[0] = getEOM();
        returnTxt[1] = -1;
        returnTxt[2] = -1;
        returnTxt[3] = (byte)tbl.charAt(x);
        return returnTxt;
      }
      else return null;
    }

    if (isEditable()) retString = getEditor().getItem().toString();
    else retString =(String)getSelectedItem();
    int len = retString.length();

    byte[] returnTxt = new byte[len+3];
    returnTxt[0] = getEOM();
    returnTxt[1] = -1;
    returnTxt[2] = -1;

    for(int i=0; i<len; i++)
    {
      returnTxt[i+3] = (byte)(retString.charAt(i));
    }

    return returnTxt;
  }

  /**
   * An empty argument is ignored. Without a table, items are matched ignoring case; an editable
   * box puts an unmatched text at the top and selects it, while a non-editable box reports failure
   * through synCan(11, ...).
   */
  public void setPvxSelectedItem(String tblIndx)
  {
    if(tblIndx.equals("")) return;
    pvxAction = true;

    if(tbl.equals(""))
    {
      boolean foundit=false;
      ComboBoxModel dModel = getModel();
      int sz = dModel.getSize();
      for(int i=0; i< sz; i++)
      {
        String elm = dModel.getElementAt(i) + "";
        if (elm.equalsIgnoreCase(tblIndx))
        {
          setSelectedItem(dModel.getElementAt(i));
          foundit = true;
          break;
        }
      }
      if (!foundit)
      {
        if(isEditable())
        {
          insertItemAt(tblIndx, 0);
          setSelectedIndex(0);
        }
        else applet.conCon.synCan(11, "DROP_BOX WRITE " + ctlValue +" \"" + tblIndx + "\" failed");
      }
    }
    else
    {
      // The argument's position in tbl is the row to select: with table "ABC", "C" selects index
      // 2, if the box has that many items.
      int x = tbl.indexOf(tblIndx);
      if (x != -1 && x < getItemCount()) setSelectedIndex(x);
      else applet.conCon.synCan(11, "DROP_BOX WRITE " + ctlValue +" " + tblIndx + " failed");
    }
    pvxAction = false;
  }

  public void setPvxSelectedIndex(int indx)
  {
    pvxAction = true;
    super.setSelectedIndex(indx);
    pvxAction = false;
  }

  /**
   * Maps option bits to state: 0x80000 removes the border, 0x800 disables editing, 0x1 disables,
   * 0x2 hides, and 0x1000 turns on auto.
   */
  private void scanOptions()
  {
    if ((options & 0x80000) != 0)
      setBorder(null);
    if ((options & 0x800) != 0)
      setEditable(false);
    if ((options & 0x1) != 0)
      setEnabled(false);
    if ((options & 0x2) != 0)// Hidden options
      setVisible(false);
    else
      setVisible(true);
    if ((options & 0x1000) != 0)
      auto = true;
  }

 public boolean isManagingFocus()
  {
    return true;
  }

  public boolean isFocusTraversable()
  {
    return true;
  }
  public byte getMajor()
  {
    return major;
  }

  /**
   * Invalidate, repaint each child, then validate, so the child components are laid out again for
   * the new bounds.
   */
  public void setBounds(Rectangle rec)
  {
    invalidate();
    super.setBounds(rec);
    Component[] comboComponents = this.getComponents();
    for(int i=0; i<comboComponents.length; i++)
    {
      comboComponents[i].repaint();
    }
    validate();
    repaint();
  }

  /**
   * Outside a grid, enabling or disabling swaps the text-plane mouse listener; the state test
   * keeps it from being added twice.
   */
  public void setEnabled(boolean enabled)
  {
    if(ingrid)
    {
      super.setEnabled(enabled);
      return;
    }
    if (enabled != isEnabled())
    {
      if (mlist == null) mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
      registerComboMouseListener(mlist, enabled);
      super.setEnabled(enabled);
    }
  }
  /**
   * While disabled, the text-plane listener is added to the box and each child so that pane
   * receives its mouse events; enabling removes it from all of them again.
   */
  public void registerComboMouseListener(TextPlaneMouseListener listener, boolean enabled)
  {
    Component[] comboComponents = this.getComponents();
    for(int i=0; i<comboComponents.length; i++)
    {
      if (enabled)
      {
        comboComponents[i].removeMouseMotionListener(listener);
        comboComponents[i].removeMouseListener(listener);
      }
      else
      {
        comboComponents[i].addMouseMotionListener(listener);
        comboComponents[i].addMouseListener(listener);
      }
    }
    if (enabled)
    {
      removeMouseMotionListener(listener);
      removeMouseListener(listener);
    }
    else
    {
      addMouseMotionListener(listener);
      addMouseListener(listener);
    }
  }
  public int getCtl()
  {
    return ctlValue;
  }

  public String getProps()
  {
    return allTableProps;
  }

  /**
   * Property numbers come from pvxTable.tableProps. Item is 1-based, so with item 3 ItemText reads
   * model element 2; unknown names give "".
   */
  public String getPropVal(String propName, boolean bNumeric)
  {
    if(pvxTable.tableProps.containsKey(propName))
    {
      int prop = ((Integer)tableProps.get(propName)).intValue();
      switch(prop)
      {
        case 26: // Tbl
          return tbl;
        case 9: //ItemCount
          return getModel().getSize() + "";
        case 16: //Item
          return item + "";
        case 18: // ItemText
          return getModel().getElementAt(item-1) +"";
        case 22: // Sep
          return sep +"";
        case 24: // SepLoad
          return sepload +"";
        case 20: // SignalOnExit
          return "0";
      }
    }
    return "";
  }

  public void setPropVal(String propName, String writeValue, boolean bNumeric)
  {
    if(pvxTable.tableProps.containsKey(propName))
    {
      int prop = ((Integer)tableProps.get(propName)).intValue();
      switch(prop)
      {
        case 26: // Tbl
          tbl = writeValue;
          return;
        case 16: //Item
          item = JavXUtil.stringToInt(writeValue);
          return;
        // The value is a 1-based row: "2" selects index 1. Non-numeric or out-of-range values are
        // ignored, and pvxAction keeps the change from being reported.
        case 17: // DroppedOn
          pvxAction = true;
          if(JavXUtil.isNumericArg(writeValue))
          {
            int selItem = Integer.parseInt(writeValue) - 1;
            if(selItem >= 0 && selItem < getModel().getSize())
              setSelectedIndex(selItem);
          }
          pvxAction = false;
          return;
        case 18: // ItemText
          // The row at item is replaced, held silent as loadTxt holds its own changes; an empty
          // text only removes it.
          if(item > 0 && item-1 < getModel().getSize())
          {
            pvxAction = true;
            removeItemAt(item-1);
            pvxAction = false;
            if (!writeValue.equals(""))
              loadTxt(writeValue, item);
          }
          else applet.conCon.synCan(11);
          return;
          case 22: // Sep
            // Only the first character of the value is used; an empty value would have no
            // character to take.
            sep = writeValue.charAt(0);
            return;
          case 24: // SepLoad
            sepload = writeValue.charAt(0);
            return;
        }
    }
    return;
  }

  public void doClick(int time)
  {
  }
  public void setAuto(boolean aut)
  {
    auto = aut;
  }
  public boolean getAuto()
  {
    return auto;
  }
  public void setMaximumRowCount(int rh)
  {
    super.setMaximumRowCount(rh);
    doLayout();
  }
  public String getCtlString()
  {
    return "Ctl" + ctlValue;
  }

  /**
   * Row -1 replaces the whole list. The last char of txt is the separator, so "Red|Green|" loads
   * "Red" and "Green". Row 0 appends, and any other row inserts at row-1.
   */
  public void loadTxt(String txt, int row)
  {
    int xpos;
    pvxAction = true;
    changed= false;

    if (txt.equals("")) removeAllItems();
    else if (row == -1)
    {
      sepload = txt.charAt(txt.length()-1);
      txt = txt.substring(0, txt.length()-1);
      if (getItemCount() != 0) removeAllItems();
      row = 0;
      xpos =  txt.indexOf(sepload);

      // If the separator is missing, or is only the last char left after trimming, the text
      // becomes a single item; StringTokenizer also skips empty tokens between adjacent
      // separators.
      if(xpos != -1 && xpos != txt.length()-1)
      {
        // tokenize the text
        StringTokenizer toke = new StringTokenizer(txt, "" + sepload);
        while (toke.hasMoreElements())
        {
          insertItemAt(toke.nextToken(), row);
          row++;
        }
      }
      else insertItemAt(txt, row);
    }
    else if (row == 0) {
    	row = getItemCount();
    	insertItemAt(txt, row);
    }
    else{
      row -= 1;
      insertItemAt(txt, row);
    }
    // With pvxAction raised, this sends nothing unless an arrow key is pending; it clears
    // enterSent and fires the combo's own selection events.
    selectedItemChanged();
    pvxAction = false;
  }

  public void setFocusVal(int ctl)
  {
    focusValue = ctl;
  }

  public int getFocusVal()
  {
      return focusValue;
  }
  
  public boolean isPopupVisible()
  {
    // Lookup cells inside a grid never show a popup, whether it is asked for through
    // setPopupVisible, showPopup or this query.
    if(ingrid && lookupCellType) return false;
    else return super.isPopupVisible();
  }
  public void setPopupVisible(boolean v)
  {
    if(ingrid && lookupCellType)
    {
      super.setPopupVisible(false);
      return;
    }
    else super.setPopupVisible(v);
  }
  public void showPopup()
  {
    if(ingrid && lookupCellType) return;
    else super.showPopup();
  }
  /**
   * @return Returns the signalOnExit.
   */
  public boolean getSignalOnLostFocus()
  {
    // A lost-focus signal is wanted when option bit 0x200 is set or a user change is still
    // pending.
    if ((options&0x200) != 0) return true;
    else if (changed) return true;
    return false;
  }
  public void setSignalOnLostFocus(boolean signlOnExit)
  {
    options = JavXUtil.turnOnOrOffBit(signlOnExit, options, 0x200);
  }
  public boolean isLoading()
  {
    return false;
  }
  public RightMouseListener getRightMouseListener(){ return rml; }
  public void addRightMouseListener(int mnu_ctl)
  {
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
  public void setHotKeyCh(KeyStroke initkey)
  {
    // Unregisters the previous key first, so only one hot key at a time fires this box's action.
    if(key != null) unregisterKeyboardAction(key);
    key = initkey;
    registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

  }

  public String getHotKeyCh()
  {
    // Returns the key code cast to a char, which for letter and digit keys is the character
    // itself.
    if (key == null) return "";
    else return (char)key.getKeyCode() + "";
  }
  public String getOriginalCol() { return origCol; }
  public String getOriginalCols() { return origCols; }
  public String getOriginalLine() { return origLine; }
  public String getOriginalLines() { return origLines; }
  public void setOriginalCol(String col){ origCol = col; }
  public void setOriginalCols(String cols){ origCols = cols; }
  public void setOriginalLine(String line){ origLine = line; }
  public void setOriginalLines(String lines){ origLines = lines; }
  public void setTbl(String initTbl) { tbl = initTbl; }
  public String getTbl(){ return tbl; }
}
