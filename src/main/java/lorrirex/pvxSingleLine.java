/*
 * Implements a single-line formatted text field that turns user actions into numeric control
 * events, sent through fireCtl to the focus subject built in the constructor. Key presses, mouse
 * clicks and focus changes set a one-byte end-of-message code in eom, and getPvxText reads it,
 * clearing it as it does so. Document edits set the changed flag, which Enter, Tab, function keys
 * and focus loss use to decide whether to fire. Entering the field and setting text from outside
 * both clear that flag. When the field is in auto mode, most key presses and double clicks fire at
 * once.
 */
package lorrirex;

import Formatter.FormattedPvxComponent;
import Formatter.FormatterUtil;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;

import beldavio.ConcretePvxFocusSubject;
import beldavio.MseI;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.SixDConstants;
import beldavio.pvxKeyListener;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

/**
 * Registers itself as the listener for its own document and for action events, so edits and Enter
 * or the hot key land in the methods below.
 */
public class pvxSingleLine extends JFormattedTextField implements DocumentListener,
                                                                  java.awt.event.ActionListener,
                                                                  SwingBasicTextComponet,
                                                                  FormattedPvxComponent {
    /**
     * Control number passed to fireCtl and used to compare against the text plane's focus
     * bookkeeping.
     */
    int ctlValue;
    int focusValue = 0;
    int options;
    byte major;
    /**
     * End-of-message code; 9 for Tab, 13 for Enter, 1 or 2 for single or double click, or a
     * function-key value. getEOM resets it to 0 after reading.
     */
    private byte eom = 0;
    /**
     * Set and cleared only by FocusEventHandler so repeated gained or lost events are ignored.
     */
    boolean hasFocus;
    /**
     * Set by the document listener on any insert or remove, and cleared after a control is fired
     * or text is set through setPvxText.
     */
    boolean changed;
    boolean write;
    boolean auto;
    boolean striptrl; // striptrl trims the text
    // striptrl -space- corresponds to LC_STRIP_WIDTH = 0x100000
    boolean editMode;
    boolean ctlSent;
    // used to indicate if a key action should signal a ctl
    boolean ctlSend;

    String message; // status bar message
    String prevMess;
    private String fmtMaskStr;
    pvxListBox pvxList;
    /**
     * Replaces the formatter's default document; its listener is what keeps changed up to date.
     */
    LimitedPlainDocument ltd;
    MainWindow applet;
    /**
     * Text plane mouse handler, attached as a mouse-motion listener only while the field is
     * disabled.
     */
    beldavio.TextPlaneMouseListener mlist;
    /**
     * Key handling that runs after this field's own Enter/Tab logic; enterListener passes most key
     * presses on to it.
     */
    pvxKeyListener pkl;
    TextFieldPropUtil propUtil;
    ConcretePvxFocusSubject focusSubject;
    RightMouseListener rml;
    PropertyListHelper plh;
    KeyStroke key;
    /**
     * The following four variables hold the original position and size
     */
    String origCol;
    String origCols;
    String origLine;
    String origLines;

    public pvxSingleLine(int ctl, String mess, Font font, int opt, String tip,
                         int mxLen, String nulStr, javax.swing.text.DefaultFormatter formt,
                         KeyStroke ky, byte maj, MainWindow appl,
                         int mctl, String afmt) {
        // The formatter is installed before the document is swapped for ltd, so the formatter
        // works on the limited document from here on.
        super(formt);
        setFmtMaskStr(afmt);
        applet = appl;
        options = opt;
        if (JavXUtil.is6D)
            setOpaque(false);
        else
            setOpaque(true);
        major = maj;
        ltd = new LimitedPlainDocument(opt);
        setDocument(ltd);
        ltd.addDocumentListener(this);
        setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        ctlValue = ctl;
        setFont(font);
        ctlValue = ctl;
        message = mess;
        // With a formatter and a blank null string, the field starts with the formatter's value
        // for "". A failure there leaves the field as it is. Otherwise the null string is shown as
        // plain text.
        if (formt != null && (nulStr == null || nulStr.trim().equals(""))) {
            try {
                Object val = FormatterUtil.getValueForFormatter(formt, "");
                setValue(val);
            } catch (Exception e) {

            }
        }
        else
            setText(nulStr);
        if (!tip.equals(""))
            this.setToolTipText(tip);
        // scanOptions can call setEnabled before mlist is assigned below, which is why setEnabled
        // fetches mlist itself when it is null.
        scanOptions();
        //register focus listener
        this.addFocusListener(this.new FocusEventHandler());
        //register action listener for enter hit
        this.addActionListener(this);
        // register key listener for pvx char
        setHotKeyCh(ky);
        pkl = new pvxKeyListener(appl.conCon, true);
        this.addKeyListener(new enterListener());
        //register mouse listener for use with mouse motion listener
        this.addMouseListener(new MouseEventHandler());

        mlist = appl.highCanvas.getTextPlaneView().getMouseEventHandler();
        propUtil = new TextFieldPropUtil(this, options, mxLen);

        if (mctl != 0) {
            rml = new RightMouseListener(mctl, appl);
            this.addMouseListener(rml);
        }
        focusSubject = new ConcretePvxFocusSubject(this, appl.conCon,
                (PvxGUIManager)appl.conCon.
                getPvxGuiManager());
        // Runs after scanOptions, so a numeric formatter's right alignment overrides a centre
        // alignment from the options.
        this.alignForFormat();
    }
//////////////////////////////////////// Formatted Field suuport
    public void alignForFormat()
    {
        if(this.isNumericFormatter())
        {
            this.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
    }
    public boolean isNumericFormatter()
    {
        return (this.getFormatter() instanceof javax.swing.text.NumberFormatter);
    }
////////////////////////////////////////////
    public void removeAllPvxListeners()
    {
        this.removeActionListener(this);
        this.removeMouseMotionListener(this.mlist);
        if(rml != null)
            this.removeMouseListener(rml);
        focusSubject.removeAll();
    }

    public void setAuto(boolean aut)
    {
        auto = aut;
    }

    public boolean getAuto()
    {
        return auto;
    }

    /**
     * Applies the option bits in a fixed order. Example: an opt of 0x80 | 0x800 | 0x1000 gives
     * right alignment, a read-only field and auto mode. Alignment bit 0x80 wins over 0x100 when
     * both are set.
     */
    public void scanOptions() {
        if ( (options & 0x80) != 0) {
            this.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        }
        else if ( (options & 0x100) != 0) {
         this.setHorizontalAlignment(javax.swing.JTextField.CENTER);
         }
        if ( (options & 1) != 0) {
            this.setEnabled(false);
        }
        if ( (options & 0x800) != 0) {
            this.setEditable(false);
        }
        if ( (options & 0x80000) != 0) {
            this.setBorder(null);
        }
        if ( (options & 2) != 0) {
            this.setVisible(false);
        }
        else {
            this.setVisible(true);
        }

        if ( (options & 0x1000) != 0) {
            auto = true;
        }
        if ( (options & 0x100000) != 0) {
            striptrl = true;
        }
        if ( (options & 8) != 0) {
            editMode = true;
        }
        // A shared margin from MainWindow applies only when one has been set; otherwise the
        // look-and-feel margin stays.
        Insets mlp = MainWindow.mlPad;
        if (mlp != null) {
            this.setMargin(mlp);
        }
    }

    public byte getMajor() {
        return major;
    }

    /**
     * Read-and-reset: a second call without a new key or click returns 0.
     */
    public byte getEOM() {
        byte retByte = eom;
        eom = 0;
        return retByte;
    }

    public void setEOM(byte eo) {
        eom = eo;
    }

     /**
     * The calling classes expects text to just get send and 
     * not filter into FormattedField
     * @see setText(String)
     */
    public void setPvxText(String text) {
        // In auto mode the control fires before the new text is applied.
        if (this.auto) {
            fireCtl(this.ctlValue);
        }

        if (striptrl) {
            text = text.trim();
        }
        if (getFormatter() != null) {
            FormatterUtil.doSetValueOfFormattedField(getFormatter(), text, this);
        }
        else
        {
            setText(text);
            this.setCaretPosition(0);
        }
        // Cleared last because setting the text fires document events that set changed to true.
        changed = false; // resets changed flag
    }

    public void overrideFormat(String text,
                               javax.swing.JFormattedTextField.
                               AbstractFormatter theFrmtr
                               ) {
        // The formatter briefly allows invalid text so setText is not rejected, then goes back to
        // strict checking. Formatters that are not DefaultFormatter leave the text unchanged.
        if (theFrmtr instanceof javax.swing.text.DefaultFormatter) {
            ( (javax.swing.text.DefaultFormatter) theFrmtr).setAllowsInvalid(
                    true);
            setText(text);
            ( (javax.swing.text.DefaultFormatter) theFrmtr).setAllowsInvalid(
                    false);
        }
    }   

    public void setFmtValue(Object val) {
        setValue(val);
    }

    public void setText(String t) {
        super.setText(t);
    }
    public void addListBox(pvxListBox list) {
        pvxList = list;
        this.addKeyListener(new varListKeyListener());
    }

    // Enter Listener for Swing
    class enterListener extends java.awt.event.KeyAdapter {

        /**
         * Blocks typing past the length limit, but only for fields without a formatter. Example:
         * mxChr 5 and text "abcde" with no selection, so a typed 'f' is consumed with a beep.
         * Enter and backspace still pass, and so does typing over a selection. An mxChr of 0 means
         * no limit.
         */
        public void keyTyped(java.awt.event.KeyEvent evt) {

        
            JFormattedTextField.AbstractFormatter formatter = getFormatter();
            int mxChr = propUtil.mxChr;
            if (mxChr != 0) {
                int l = getText().length();
                if (l >= mxChr && formatter == null &&
                    evt.getKeyChar() != '\n' && evt.getKeyChar() != '\b' &&
                    getSelectedText() == null) {
                    evt.consume();
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        }

        public void keyPressed(java.awt.event.KeyEvent evt) {
            int kc = evt.getKeyCode();
            // Alt combinations and bare Alt, Shift or Ctrl presses skip all handling, including
            // pkl.
            if (!evt.isAltDown() && kc != KeyEvent.VK_ALT &&
                kc != KeyEvent.VK_SHIFT &&
                kc != KeyEvent.VK_CONTROL) {
            if (kc == KeyEvent.VK_TAB) {
                setEOM((byte)9);
                // In auto mode Tab goes straight to pkl and fires nothing here. Otherwise ctlSend
                // lets the shared check below fire if the text changed.
                if (auto) {
                    ctlSend=false;
                    pkl.keyPressed(evt);
                    return;
                }
                else {
                    ctlSend = true;
                }                     
            }
            else if (kc == KeyEvent.VK_ENTER) {
                // Enter acting as Tab fires only for a changed, non-auto field, then rewrites the
                // event to a Tab before pkl sees it. Plain Enter always fires and returns without
                // reaching pkl.
                if (ConnectionControl.tabAsEnter) {
                    //as tab
                    setEOM((byte)9);
                    if (changed && !auto)
                        fireCtl(ctlValue);
                    evt.setKeyChar('\t');
                    evt.setKeyCode(9);
                    changed = false;
                }
                else {
                    setEOM( (byte)13);
                    fireCtl(ctlValue);
                    changed = false;
                    return;
                }
            }
            else if (kc == KeyEvent.VK_UP) {
                // Up and Down fire fixed negative control numbers instead of the field's own and
                // return without calling pkl.
                fireCtl(-1011);
                return;
            }
            else if (kc == KeyEvent.VK_DOWN) {
                fireCtl(-1012);
                return;
            }
            else if (kc >= KeyEvent.VK_F1 && kc <= KeyEvent.VK_F12) { //Function key
                // A changed field stores key code plus 17; for example F1, key code 112, gives
                // 129. An unchanged field stores 0.
                if (changed)
                    setEOM( (byte) (kc + 17));
                else {
                    setEOM( (byte)0);
                }
                ctlSend=changed;
            }
            // Auto fields fire on every key that reaches here, letters included. Other fields fire
            // only if text changed and a Tab or function key asked for it.
            if (auto || (changed && ctlSend)) {
                fireCtl(ctlValue);
                changed = false;
                ctlSend=false;
            }

            pkl.keyPressed(evt);
            }
        }
    }

    /**
     * Added by addListBox; any key but Enter clears the attached list box selection.
     */
    class varListKeyListener extends java.awt.event.KeyAdapter {
        public void keyPressed(java.awt.event.KeyEvent evt) {
            if (evt.getKeyCode() != KeyEvent.VK_ENTER) {
                pvxList.clearSelection();
            }
        }
    }

    public void registerCtl() {
        applet.setHighCtrl(this);
    }

    public void registerCtlLostFocus() {
        applet.highCanvas.getTextPlaneView().getMse().
            setLstCtrlToLoseFocus(ctlValue);
    }
    /**
     * getText where strip of return required
     * @return String
     */
   public String getText() {
       // All reads of the text, including getFmtText, the length check and the null-string check
       // on focus loss, get the trimmed value when striptrl is set.
       String retVal = super.getText();
       if (striptrl) {
            retVal = retVal.trim();
        }
       return retVal;
   }
   public String getFmtText()
   {
       String retVal = getText();
       javax.swing.JFormattedTextField.AbstractFormatter formatter = getFormatter();
       if(formatter != null)
       {
           try
           {
               // commitEdit pushes the typed text into the value, so getStringVal sees what the
               // user entered.
               this.commitEdit();
               retVal = FormatterUtil.getStringVal(formatter, retVal,
                                                   this.getValue());
           }
           catch (java.text.ParseException ex)
           {
               // When commit fails, a numeric field whose text does not even parse as a float
               // reports "0"; for example "abc" becomes "0", while "12.5" is returned as typed.
               if(formatter instanceof javax.swing.text.NumberFormatter)
               {
                   try{
                       @SuppressWarnings("unused")
                       int sinkVal = Float.valueOf(retVal).intValue();
                   }catch(Exception ex2){
                       retVal = "0";
                   }
               }
           }
       }
       return retVal;
   }
   public byte[] getPvxText() {

       String retString = getFmtText();
       
        int len = retString.length();
        // Layout is the end-of-message byte, two 0xff bytes, then one byte per character. For
        // example "ab" gives 5 bytes. Each char keeps only its low 8 bits. Building the array
        // clears eom through getEOM.
        byte[] returnTxt = new byte[len + 3];
        returnTxt[0] = getEOM();
        returnTxt[1] = (byte)0xff;
        returnTxt[2] = (byte)0xff;
        int i;

        for (i = 0; i < len; i++) {
            returnTxt[i + 3] = (byte) retString.charAt(i);
        }

        return returnTxt;
    }

    public int getCtl() {
        return ctlValue;
    }

    public String getProps() {
        // Property names are comma-delimited with leading and trailing commas, so each name can be
        // matched as ",Name,".
        return ",Len,Lock,Nul,Scroll,Sep,SelectLength,SelectOffset,SelectText,SignalOnExit,Uppercase,";
    }

    public String getPropVal(String propName, boolean bNumeric) {
         return propUtil.getPropVal(propName);
    }

    public void setPropVal(String propName, String writeValue, boolean bNumeric) {
        propUtil.setPropVal(propName, writeValue);
    }

    public String getCtlString() {
        return new StringBuilder("Ctl").append(ctlValue).toString();
    }

    public void setEditable(boolean edit) {
        super.setEditable(edit);
        // In 6D mode editability is shown by border, otherwise by background colour.
        if (JavXUtil.is6D) {
            if (edit) {
                this.setBorder(SixDConstants.SIX_D_BORDER);
                return;
            }
            else {
                this.setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
            }
        }
        else {
             if (edit)
                this.setBackground(SwingGUIManager.textCtrlColor);
            else
                this.setBackground(SwingGUIManager.
                                   extendedScreenColours[15]);
        }

    }

    /**
     * A disabled field passes mouse motion on to the text plane listener.
     * @param enabled boolean
     */
    public void setEnabled(boolean enabled)
    {
        // The border is updated on every call, but listeners and the enabled state change only
        // when the state actually flips. This keeps mlist from being added twice.
        if (JavXUtil.is6D) {
            if (enabled) {
                this.setBorder(SixDConstants.SIX_D_BORDER);
            }
            else {
                this.setBorder(SixDConstants.SIX_D_BORDER_GRIDHEADER);
            }
        }
        if (enabled != this.isEnabled()) {
            if(mlist == null)
                mlist = applet.highCanvas.getTextPlaneView().
                    getMouseEventHandler();
            if (enabled)
                removeMouseMotionListener(mlist);
            else
                addMouseMotionListener(mlist);
            super.setEnabled(enabled);

        }
    }

    /**
     * Reached both from Enter and from the hot key registered in setHotKeyCh; either one only
     * moves focus to this field.
     */
    public void actionPerformed(java.awt.event.ActionEvent ae) {
        if(!this.hasFocus)
      {
        SeUtil.doRequestFocusInWindow(this);
      }
    }

    public boolean isManagingFocus() {
        return true;
    }

    public boolean isFocusTraversable() {
        return true;
    }

    class MouseEventHandler extends javax.swing.event.MouseInputAdapter {

        public void mouseClicked(java.awt.event.MouseEvent e) {
            // A double click stores 2 and, in auto mode, fires the control. A single click only
            // stores 1.
            if (e.getClickCount() > 1) {
                setEOM((byte)2);
                if(auto)
                    fireCtl(ctlValue);
            }
            else {
                setEOM((byte)1);
            }
        }

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String mess) {
        message = mess;
    }

    class FocusEventHandler extends java.awt.event.FocusAdapter {
        public void focusGained(java.awt.event.FocusEvent evt) {
            // The guard makes a repeated focusGained a no-op. changed is reset so only edits made
            // during this visit count.
            if(hasFocus)
                return;
            hasFocus = true;
            changed = false;
            Object osb = applet.highCanvas.getTextPlaneView().
                getStatusBar();
            // The previous status bar text is saved here so focusLost can restore it; fields with
            // an empty message leave the bar alone.
            if (osb != null && !message.equals("")) {
                StatusBar sb = (StatusBar) osb;
                prevMess = sb.getMessage();
                sb.setMessage(message);
            }
             MseI mse = applet.highCanvas.getTextPlaneView().getMse();
             // The caret jumps to the end only in edit mode and only when focus arrives from a
             // different control than this one.
             if (mse.getLstCtrlToLoseFocus() != ctlValue &&
                 mse.getCurCtrlWithFocus() != ctlValue) {
                 if(editMode) {
                        setCaretPosition(getText().length());
                        moveCaretPosition(getText().length());
                }
             }
                focusSubject.notifyFocusObservers(evt);
        }

        public void focusLost(java.awt.event.FocusEvent evt) {
            // Temporary losses, for example to a popup, keep focus state and fire nothing.
            if ( (evt.isTemporary())|| !hasFocus)
                return;
            hasFocus = false;
            Object osb = applet.highCanvas.getTextPlaneView().getStatusBar();
            if (osb == null) {
                //no statusbar
            }
            else {
                if (!message.equals("")) {
                   StatusBar sb = (StatusBar) osb;
                    sb.setMessage(prevMess);
                }
            }
             if (!ctlSent && !auto) {
            // Fires if the signal-on-exit bit 0x200 is set, if text changed, or if an attached
            // list box reports a change. Auto fields are skipped because they fire as keys are
            // pressed.
            if ((propUtil.options & 0x200) != 0 || changed) {
                fireCtl(ctlValue);
            }
            else {
                if (pvxList != null && pvxList.keh.isChanged()) {
                    fireCtl(ctlValue);
                }
            }
             }
             registerCtlLostFocus();
            ctlSent = false;

            // An emptied field gets its null string back when one is configured.
            if (getText().equals("") && (propUtil.nulStr != null && !propUtil.nulStr.equals(""))) {
                setText(propUtil.nulStr);
            }
        }
    }

    /**
     * @param event DocumentEvent
     */
    public void changedUpdate(javax.swing.event.DocumentEvent event) {

    }

    /**
     * @param event DocumentEvent
     */
    public void removeUpdate(javax.swing.event.DocumentEvent event) {
        changed = true;
    }

    /**
     * @param event DocumentEvent
     */
    public void insertUpdate(javax.swing.event.DocumentEvent event) {
        // Any insertion marks the field changed, including text set by code; setPvxText clears the
        // flag afterwards.
        if (ltd != null)
            changed = true;
        
    }

    // ##############################################################
    /**
     * Interface Implementation
     */
    // ##############################################################
    public void setFocusVal(int ctl) {
        if (JavXUtil.SHOWCTLS) {
            this.setToolTipText(ctlValue + " Focus: " + ctl);
        }
        focusValue = ctl;
    }

    public int getFocusVal() {
        return focusValue;
    }

    public boolean getSignalOnLostFocus() {
        // Reads bit 0x200 from this field's options, while focusLost reads propUtil.options;
        // setSignalOnLostFocus keeps both in step.
        return ( ((options & 0x200) != 0) || changed);
    }

    public void setSignalOnLostFocus(boolean signlOnExit) {
        // 512 is the same 0x200 bit, written into both copies of the options.
        options = JavXUtil.turnOnOrOffBit(signlOnExit, options,
                                          512);
        propUtil.options = JavXUtil.turnOnOrOffBit(signlOnExit, propUtil.options,
                                                   512);
    }
    /**
     * @return boolean
     */

    public boolean isLoading() {
        return false;
    }

    /**
     * Right Click Support
     */
     public RightMouseListener getRightMouseListener()
     {
      return rml;
     }
    public void addRightMouseListener(int mnu_ctl) {
        rml = new RightMouseListener(mnu_ctl, applet);
        this.addMouseListener(this.rml);
    }      

     public PropertyListHelper getPropertyListHelper()
     {
        return plh;
     }
    public void setPropertyListHelper(PropertyListHelper initPlh){
        plh = initPlh;
    }
    public void setHotKeyCh(KeyStroke initkey) {
        // Only one hot key is kept: the previous one is unregistered before the new one is bound.
        // WHEN_IN_FOCUSED_WINDOW lets it fire anywhere in the window.
        if (key != null) {
            this.unregisterKeyboardAction(key);
        }
        key = initkey;
        this.registerKeyboardAction(this,
                                    key,
                                    WHEN_IN_FOCUSED_WINDOW);
    }

    public String getHotKeyCh(){
        if (key == null) {
            return "";
        }
        // Returns the key code as a character; for example VK_A, code 65, gives "A".
        return new StringBuilder().append( (char)key.getKeyCode()).toString();
    }

    public void fireCtl(int nCtl) {
        focusSubject.notifyCtlEventObservers(nCtl);
    }

    void setFmtMaskStr(String fmtMaskStr) {
        this.fmtMaskStr = fmtMaskStr;
    }

    String getFmtMaskStr() {
        return fmtMaskStr;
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
