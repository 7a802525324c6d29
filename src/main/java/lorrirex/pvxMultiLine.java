package lorrirex;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

import beldavio.ConcretePvxFocusSubject;
import beldavio.PropertyListHelper;
import beldavio.PvxGUIManager;
import beldavio.TextPlaneMouseListener;
import beldavio.pvxKeyListener;

import mirilia.JavXUtil;

/**
 * <code>pvxMultiLine</code>
 * 
 * <p>Subclass of JTextArea to provide multi-line editing text like a PVX DE control.
 */
public class pvxMultiLine extends JTextArea implements ActionListener, DocumentListener, SwingBasicTextComponet
{

    int ctlValue;                    //!< unique identifying control value
    int options;                     //!< options word (see below)
    int sep;                         //!< separator character replaces newline when sent to server
    int focusValue = 0;                //!< if non-0 contains the control to be indicated next (based on control options)
    byte major;

    private byte eom = 0;              //!< number defining end of message token (or key pressed causing completion)
    boolean hasFocus;                //!< true if we have focus

    boolean auto;                    //!< set to true if automatic (keystroke) signalling is in use
    boolean striptrl;                //!< if true leading or trailing blanks will self strip

    boolean inGrid;                  //!< used to suppress clears on setText within grid
    boolean ctlSent;                 //!< used suppress duplicate signals when moving focus
    boolean ctlSend;                 //!< set on F1 to F12 (if any characters changed) this and changed cause ctl signal
    public boolean changed;                   //!< set when entry is changed

    String message;
    String prevMess;

    ActionListener actionListener;
    Hashtable actions;
    MainWindow applet;
    TextPlaneMouseListener mlist;    //!< mouse listener of the text plane view, added while this control is disabled
    pvxKeyListener pkl;              //!< keyListener to use for enter key doing key pass through
    int mctl;                        //!< if non-0 holds menu control to use if right mouse click is issued on text field
    ConcretePvxFocusSubject focusSubject;   //!< handles focus events allows ActionListeners to "observe" actions

    TextFieldPropUtil propUtil;    //!< provides macro support for common properties
    RightMouseListener rml;        //!< if non-null optional right mouse listener
    PropertyListHelper plh;        //!< provides help information to the PropertyListEditor about the capabilities of this object

    KeyStroke key;                  //!< set if a hot key is used (see setHotKeyCh)
    String origCol;                 //!< (col,cols) of the original layout of this control
    String origCols;                //!< (col,cols) of the original layout
    String origLine;                //(line,lines) of original layout
    String origLines;               //(line,lines) of original layout

    public pvxMultiLine(int ctl, MainWindow appl, int mctl)
    {
        super();
        ctlValue = ctl;
        applet = appl;
        message = "";
        // This constructor leaves inGrid set, so changed is never cleared by getText or setText,
        // and focus is never registered with the window. options stays 0, so scanOptions is not
        // called.
        inGrid = true;
        LimitedPlainDocument ltd = new LimitedPlainDocument(0);
        this.setDocument(ltd);
        ltd.addDocumentListener(this);
        this.mctl = mctl;
        addAllList();
        this.propUtil = new TextFieldPropUtil(this, options, 0);
    }

    public pvxMultiLine(int ctl, int height, int width, String mess,
            Font font, int opt, String tip,
            int mxLen, String nulStr, KeyStroke ky,
            byte maj, MainWindow appl, int sp, int mctl)
    {
        super(height, width);
        sep = sp;
        applet = appl;
        major = maj;

        this.setOpaque(true);
        LimitedPlainDocument ltd = new LimitedPlainDocument(opt);
        this.setDocument(ltd);
        ltd.addDocumentListener(this);

        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        ctlValue = ctl;
        this.setFont(font);
        ctlValue = ctl;
        options = opt;
        message = mess;
        this.setLineWrap(true);
        this.setWrapStyleWord(true);
        // This runs before scanOptions sets striptrl, so the initial null string is not trimmed.
        // sep is already set, so separators become newlines. nulStr and tip must not be null.
        this.setText(nulStr);

        if (!tip.equals("")) {
            this.setToolTipText(tip);
        }
        // The option bits are read only here. Later changes to options, except bit 512, do not
        // take effect.
        scanOptions();
        this.setHotKeyCh(ky);
        this.mctl = mctl;
        addAllList();
        // propUtil is built last, after options has its final value.
        this.propUtil = new TextFieldPropUtil(this, options, mxLen);
    }


    /*** addAllList ********************************************************//**
     *
     * This function is private and called to add the necessary listeners to
     * this control.
     *
     * \param  None   
     *
     * \returns    None     
     *
     ************************************************************************/
    private void addAllList()
    {
        // applet.conCon and applet.highCanvas must already be set. They are dereferenced here.
        focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
                (PvxGUIManager) applet.conCon.getPvxGuiManager());
        addFocusListener(new FocusEventHandler());
        addKeyListener(new enterListener());
        pkl = new pvxKeyListener(applet.conCon, true);
        // the text plane's mouse motion listener is added and removed in setEnabled
        addMouseListener(new MouseEventHandler());
        mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
        if (mctl != 0) {
            rml = new RightMouseListener(mctl, applet);
            addMouseListener(rml);
        }
    }

    public void removeAllPvxListeners()
    {
        removeMouseMotionListener(mlist);
        if (rml != null) { 
            removeMouseListener(rml);
        }
        focusSubject.removeAll();
    }


    public void scanOptions()
    {
        if ((options & 0x0080) == 0);                         // should have no borders
        if ((options & 0x80000) != 0) this.setBorder(null);   // (TextFields and TextArea)
        if ((options & 0x800) != 0) this.setEditable(false);  // (TextFields, and TextArea)
        // Disabling also attaches the text plane's mouse motion listener through the overridden
        // setEnabled.
        if ((options & 1) != 0)  this.setEnabled(false);
        if ((options & 1) != 0)  super.setEnabled(false);
        if ((options & 0x1000) != 0) auto = true;

        if ((options & 0x00100000) != 0) {
            striptrl = true;
        }
        Insets mlp = MainWindow.mlPad;
        if (mlp != null) {
            setMargin(mlp);
        }
    }

    public byte getMajor()
    {
        return major;
    }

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

    public void registerCtl()
    {
        applet.setHighCtrl(this);
    }

    public void registerCtlLostFocus()
    {
        applet.highCanvas.getTextPlaneView().getMse().setLstCtrlToLoseFocus(ctlValue);
    }

    public int getCtl()
    {
        return ctlValue;
    }

    public String getProps()
    {
        // Every name, the first and last included, is bracketed by commas, so ",Len," cannot match
        // inside ",SelectLength,".
        return ",Len,Lock,Nul,Scroll,Sep,SelectLength,SelectOffset,SelectText,SignalOnExit,Uppercase,";
    }

    public String getPropVal(String propName, boolean bNumeric)
    {
        return propUtil.getPropVal(propName);
    }

    public void setPropVal(String propName, String writeValue, boolean bNumeric)
    {
        propUtil.setPropVal(propName, writeValue);
    }

    public void doClick(int time)
    {
    }

    public String getCtlString()
    {
        // For example, control 12 gives "Ctl12".
        return "Ctl"+String.valueOf(ctlValue);
    }

    public void setEnabled(boolean enabled)
    {
        // This acts only on a real change, so the text plane's motion listener is added once while
        // disabled and removed once on enabling.
        if (enabled != isEnabled()) {
            // The second constructor can reach this through scanOptions before addAllList has set
            // mlist.
            if (mlist == null) {
                mlist = applet.highCanvas.getTextPlaneView().getMouseEventHandler();
            }
            if (enabled) {
                removeMouseMotionListener(mlist);
            } else {
                addMouseMotionListener(mlist);
            }
            super.setEnabled(enabled);
        }
    }

    public String getText()
    {
        String ret;

        // Every call clears changed outside a grid. That includes the length check in keyTyped and
        // the empty test in focusLost.
        if (!inGrid) {
            changed = false;
        }
        if (striptrl) { 
            ret = super.getText().trim();
        } else {
            ret = super.getText();
        }

        return ret;
    }

    /*** getPvxText ********************************************************//**
     *
     * This method builds and returns the character array (TES 0) text to be
     * sent to PVX from this field.
     *
     * \param      None
     *
     * \returns    byte[] returnTxt
     *
     ************************************************************************/
    public byte[] getPvxText()
    {
        byte[] ret;

        String retString;
        byte[] returnTxt;
        int len;

        // The separator stands in for each newline on the way to the server; setText maps it back.
        retString = getText().replace('\n',(char)sep);
        len = retString.length();
        // Layout: byte 0 is the end-of-message token, bytes 1 and 2 are 0xff, then the text. For
        // example, "ab\ncd" is 5 characters, so the array is 8 bytes.
        returnTxt = new byte[len+3];
        // getEOM hands the token out once and resets it to 0, so a second call without a new key
        // or click sends 0.
        returnTxt[0] = getEOM();
        returnTxt[1] = (byte)0xff;
        returnTxt[2] = (byte)0xff;
        try{
            // ISO-8859-1 is a single-byte charset, so one character normally gives one byte. Every
            // Java runtime supports it, so the catch is not reached in practice.
            System.arraycopy(retString.getBytes("ISO-8859-1"),0,returnTxt,3,len);
        }
        catch(UnsupportedEncodingException e){
        }

        ret = returnTxt;

        return ret;
    }

    public void setAuto(boolean aut)
    {
        auto = aut;
    }

    public boolean getAuto()
    {
        return auto;
    }

    public void setText(String text)
    {
        text = text.replace((char)sep,'\n');
        if (striptrl) {
            super.setText(text.trim());
        } else {
            super.setText(text);
        }

        // The document listener has just set changed during super.setText, so this reset has to
        // come after it. Inside a grid the flag stays set.
        if (!inGrid) {
            changed = false;
        }
        // The view starts at the top of the text.
        setCaretPosition(0);
    }

    //------------ DocumentListener methods ----------------------------------------------//
    public void changedUpdate(DocumentEvent event) {}

    public void removeUpdate(DocumentEvent event)
    {
        changed = true;
    }

    public void insertUpdate(DocumentEvent event)
    {
        changed = true;
    }

    public void actionPerformed(ActionEvent ae)
    {
        // Focus is requested only when the control lacks it, so the hot key does nothing while
        // this control is focused.
        if (!hasFocus) {
            JavXUtil.doRequestFocus(this);
        }
    }

    public boolean isManagingFocus()
    {
        // Tab reaches keyPressed as a key rather than moving focus, and the Tab case relies on
        // that.
        return true;
    }

    public boolean isFocusTraversable()
    {
        return true;
    }

    /********************************************************************************/
    class enterListener extends KeyAdapter
    {

        // blocks further typing once the maximum length is reached
        public void keyTyped(KeyEvent evt)
        {
            int mxChr = propUtil.mxChr;
            // A limit of 0 means unlimited.
            if (mxChr != 0) {
                int length = getText().length();
                // With mxChr 10, a tenth character blocks further typing, and each attempt beeps.
                // A selection still lets a key through because it replaces the selected text. The
                // length comes from getText, so when stripping is on, trailing blanks are not
                // counted.
                if (length >= mxChr) {
                    if (evt.getKeyChar() != KeyEvent.VK_BACK_SPACE &&
                            getSelectedText() == null) {
                        evt.consume();
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            }
        }

        public void keyPressed(KeyEvent evt)
        {
            int kc = evt.getKeyCode();

            // Alt combinations and bare modifier keys are not passed to pkl at all.
            if (evt.isAltDown() || kc == KeyEvent.VK_ALT || kc == KeyEvent.VK_SHIFT ||
                    kc == KeyEvent.VK_CONTROL) {
                return;
            }
    
            switch(kc){
                case  KeyEvent.VK_TAB :
                        // Tab marks the signal as already sent, so focusLost does not signal
                        // again. It also skips the auto signal below.
                        setEOM((byte)KeyEvent.VK_TAB);
                        changed = false;
                        ctlSent = true;
                        pkl.keyPressed(evt);
                        return;
  
                case  KeyEvent.VK_ENTER :
                        setEOM((byte)0);
                        break;

                case    KeyEvent.VK_F1:
                case    KeyEvent.VK_F2:
                case    KeyEvent.VK_F3:
                case    KeyEvent.VK_F4:
                case    KeyEvent.VK_F5:
                case    KeyEvent.VK_F6:
                case    KeyEvent.VK_F7:
                case    KeyEvent.VK_F8:
                case    KeyEvent.VK_F9:
                case    KeyEvent.VK_F10:
                case    KeyEvent.VK_F11:
                case    KeyEvent.VK_F12:
                        if (changed) {
                            // VK_F1 is 112, so F1 gives 129 and F12 gives 140. As a byte these are
                            // -127 to -116. An unchanged field sends 0.
                            setEOM((byte)(kc+17));
                        }else{
                            setEOM((byte)0);
                        }
                        ctlSend = changed;
                        break;

                default:
            }

            // In auto mode every non-modifier key except Tab signals the server. Otherwise the
            // signal waits for an F key after an edit.
            if (auto || (changed && ctlSend)) {
                focusSubject.notifyCtlEventObservers(ctlValue);
                changed = false;
                ctlSend = false;
                ctlSent = true;
            }
            
            pkl.keyPressed(evt);
        }
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String mess)
    {
        message = mess;
    }

    /***********************************************************************
     *  Inner class: FocusEventHandler
     *  Status line support is included here by displaying the
     *  message on focus gained and restoring the previous message
     *  when the control loses focus.
     ***********************************************************************/
    class FocusEventHandler extends FocusAdapter
    {
        public void focusGained(FocusEvent evt)
        {

            hasFocus = true;
            // Only edits made during this focus count toward a signal on exit.
            changed = false;
            if (!inGrid) {
                registerCtl();
            }
            
            // The previous message is saved only when this control has its own message. focusLost
            // restores it under the same condition.
            if (applet.highCanvas.getTextPlaneView().getStatusBar() != null &&
                    !message.equals("")) {
                StatusBar stb = (StatusBar) applet.highCanvas.getTextPlaneView().getStatusBar();
                prevMess = stb.getMessage();
                stb.setMessage(message);
            }
            focusSubject.notifyFocusObservers(evt);
        }

        public void focusLost(FocusEvent evt)
        {
            hasFocus = false;
            // A temporary loss leaves the status message, the signal and the null string
            // untouched.
            if (!evt.isTemporary()) {
                if (applet.highCanvas.getTextPlaneView().getStatusBar() != null &&
                        !message.equals("")) {
                    StatusBar stb = (StatusBar) applet.highCanvas.getTextPlaneView().getStatusBar();
                    stb.setMessage(prevMess);
                }
                
                // A signal is skipped if Tab or a key already sent one. Otherwise bit 512 (signal
                // on exit) or any edit causes it.
                if (!ctlSent && ((options & 512) != 0 || changed)){
                    focusSubject.notifyCtlEventObservers(ctlValue);
                }
                changed = false;
                // An emptied field is refilled with the null string. Outside a grid, setText then
                // clears changed again.
                if (getText().equals("") && propUtil.nulStr != null && !propUtil.nulStr.equals("")) {
                    setText(propUtil.nulStr);
                }
            }
            if (!inGrid) {
                registerCtlLostFocus();
            }
            // This is reset on every loss so that the next focus cycle can signal.
            ctlSent = false;
        }
    }

    /**
     *  Mouse handling: sets the end of message token on clicks and signals
     *  the control on a multi-click.
     */
    class MouseEventHandler extends MouseInputAdapter
    {
        public void mouseReleased(MouseEvent e)
        {
        }

        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() > 1) {
                // A single click gives a token of 1 and a multi-click gives 2.
                setEOM((byte)2);
            } else {
                setEOM((byte)1);
            }

            // signal on a multi-click with a non-right button when not in auto mode
            if (!auto && e.getClickCount() > 1 &&
                    !SwingUtilities.isRightMouseButton(e)) {
                focusSubject.notifyCtlEventObservers(ctlValue);
            }
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        public void mousePressed(MouseEvent e)
        {
        }
    }

    /************************************************************************//**
     *
     * This function sets the focus change control for this multi-line entry.
     *
     *
     * \param[in]  ctl       - focus change control
     *
     ***************************************************************************/
    public void setFocusVal(int ctl)
    {
        focusValue = ctl;
    }

    /************************************************************************//**
     *
     * This function gets the local storage for the focus change control of
     * this multi-line entry.
     *
     *
     * \param       NONE
     *
     * \returns  focusValue - value of the focus change control
     *
     ***************************************************************************/
    public int getFocusVal()
    {
        return focusValue;
    }

    /**
     * returns whether this control will signal on lost focus
     */
    public boolean getSignalOnLostFocus()
    {
        // This matches the focusLost test, but it ignores whether a signal was already sent.
        if ((options & 512) == 0 && !changed) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * sets whether this control will signal on lost focus
     */
    public void setSignalOnLostFocus(boolean signlOnExit)
    {
        // Only bit 512 changes. focusLost reads options each time, so the change applies on the
        // next loss.
        options = JavXUtil.turnOnOrOffBit(signlOnExit, options, 512);
    }
    
    public boolean isLoading()
    {
        return false;
    }

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#getRightMouseListener()
	 */
	public RightMouseListener getRightMouseListener() {
		return rml;
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#addRightMouseListener(int)
	 */
	public void addRightMouseListener(int mnu_ctl) {
		if (rml != null) {
			removeMouseListener(rml);
		}
		rml = new RightMouseListener(mnu_ctl, applet);
		addMouseListener(rml);

	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#getPropertyListHelper()
	 */
	public PropertyListHelper getPropertyListHelper() {
		return plh;
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#setPropertyListHelper(beldavio.PropertyListHelper)
	 */
	public void setPropertyListHelper(PropertyListHelper initPlh) {
		plh = initPlh;
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#setHotKeyCh(javax.swing.KeyStroke)
	 */
	public void setHotKeyCh(KeyStroke initkey) {
        // The old key is unregistered first so that only one hot key stays bound.
        if (key != null) {
            unregisterKeyboardAction(key);
        }
        key = initkey;
        // The key works anywhere in the window. actionPerformed then moves focus here.
        registerKeyboardAction(this, key, WHEN_IN_FOCUSED_WINDOW);
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#getHotKeyCh()
	 */
	public String getHotKeyCh() {
        // For example, VK_A (65) returns "A".
        return  key == null ? "" : ""+(char)key.getKeyCode();
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#getOriginalCol()
	 */
	public String getOriginalCol() {
		return origCol;
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#getOriginalCols()
	 */
	public String getOriginalCols() {
		return origCols;
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#getOriginalLine()
	 */
	public String getOriginalLine() {
		return origLine;
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#getOriginalLines()
	 */
	public String getOriginalLines() {
		return origLines;
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#setOriginalCol(java.lang.String)
	 */
	public void setOriginalCol(String col) {
		origCol = col;
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#setOriginalCols(java.lang.String)
	 */
	public void setOriginalCols(String cols) {
		origCols = cols;
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#setOriginalLine(java.lang.String)
	 */
	public void setOriginalLine(String line) {
		origLine = line;
	}

	/* (non-Javadoc)
	 * @see lorrirex.SwingBasicTextComponet#setOriginalLines(java.lang.String)
	 */
	public void setOriginalLines(String lines) {
		origLines = lines;
	}
}
