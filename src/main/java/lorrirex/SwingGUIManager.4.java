package lorrirex;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import beldavio.PvxButtonComponent;
import beldavio.PvxCanvas;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.SixDConstants;
import beldavio.TextPlaneModel;
import beldavio.TextPlaneView;
import mirilia.JavXUtil;

public class SwingGUIManager extends PvxGUIManager  implements MNEM_WObserver {

    public MainWindow MainWin;

    public String previousLook = "javax.swing.plaf.metal.MetalLookAndFeel";

    public static Color FIVE_D_BG_COLOR = Color.white;

    boolean isNimbus;

    /**
     * Returns how many text lines the component's height spans. At a char height of 15, 45 px
     * gives "3" and 50 px gives "3.3".
     */
    private String calculateLines(java.awt.Component jc){
        float rtf4;
        if(jc instanceof pvxDropBox){
                rtf4 = ((pvxDropBox)jc).getMaximumRowCount();
        }else if(jc instanceof JTextField) {
                JTextField tf = (JTextField)jc;
                FontMetrics fm = tf.getFontMetrics(tf.getFont());
                rtf4 = (float)jc.getHeight()/fm.getHeight();
        } else {
                float jcheight = jc.getHeight();
                // A scroll pane's border insets are not text area, so they come off the height
                // first.
                if(jc instanceof pvxScrollPane) {
                    Border b = ((pvxScrollPane)jc).getBorder();
                    if(b != null){
                        Insets tbi = b.getBorderInsets(jc);
                        jcheight -= (tbi.top + tbi.bottom);
                    }
                }
                rtf4 = jcheight /
                    (float)MainWin.highCanvas.getTextPlaneModel().getCharHeight();
        }

        // At least one integer digit and at most one decimal, so a zero height gives "0".
        DecimalFormat whole4 = new DecimalFormat("#######0.#");
        String returnVal = whole4.format(rtf4);

        return returnVal;
    }

    class PropString implements Comparable {

        public String val;

        public PropString(String initVal) {
            val = initVal;
        }

        /**
         * Case-insensitive, so "abc" and "ABC" compare equal. A non-PropString argument throws
         * ClassCastException.
         */
        public int compareTo(Object o){
            return val.compareToIgnoreCase(((PropString)o).toString());
        }

        public String toString(){
            return val;
        }

    }

    public void updateLookAndFeel(String lookAndFeel, boolean updatetree) {
        this.setLookAndFeel(lookAndFeel);
        // Without the tree update, existing components keep the old look's delegates.
        if(updatetree){
            SwingUtilities.updateComponentTreeUI(MainWin);
        }
     }

    public void setLookAndFeel(String m_LookAndFeel) {
          // macPlaf is reset on every call and set again only by "mac" or a "custom " name.
          macPlaf = false;
          if (m_LookAndFeel.equalsIgnoreCase("metal")) {
              m_LookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
          } else if (m_LookAndFeel.equalsIgnoreCase("windows")) {
              m_LookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
          } else if (m_LookAndFeel.equalsIgnoreCase("motif")) {
              m_LookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
          } else if (m_LookAndFeel.equalsIgnoreCase("nimbus")) {
              m_LookAndFeel = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
              isNimbus = true;
          } else if (m_LookAndFeel.equalsIgnoreCase("os default")) {
              m_LookAndFeel = UIManager.getSystemLookAndFeelClassName();
          } else if (m_LookAndFeel.equalsIgnoreCase("mac")) {
              m_LookAndFeel = "com.apple.mrj.swing.MacLookAndFeel";
              macPlaf = true;
          } else if (m_LookAndFeel.equalsIgnoreCase("pvx4d")) {
              // "pvx4d" means the Windows look and does nothing off Windows or when that look is
              // already installed.
              if (!JavXUtil.isWindows) {
                  return; //if not windows this should kill it
              }
              String curLook = UIManager.getLookAndFeel().getName().toLowerCase();
              //if curLook is winPlaf we are done, but we will need to remember some other plaf to rollback to
              if(curLook.toLowerCase().indexOf("windows") != -1) {
                  return; //we are currently winPlaf so we are done
              }
              // Remember the last non-Windows look, as a lowercase display name, so
              // "pvx3d"/"pvx2d" can pass it back through these branches to restore it.
              if(previousLook.toLowerCase().indexOf("windows") == -1) {
                  previousLook = curLook;
              }
              m_LookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
          }else if(m_LookAndFeel.equalsIgnoreCase("pvx3d") ||
                  m_LookAndFeel.equalsIgnoreCase("pvx2d")) {
              // previousLook is never "pvx3d" or "pvx2d", so this recursion ends after one step.
              setLookAndFeel(previousLook);
              return;
         } else if (m_LookAndFeel.startsWith("custom ")) {
              m_LookAndFeel = "com.apple.mrj.swing.MacLookAndFeel";
              macPlaf = true;
          }  
          try {
              // An empty name installs the system look. Any unmatched name is used as a class name
              // as given.
              if (m_LookAndFeel.equals("")) {
                  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
              } else {
                  UIManager.setLookAndFeel(m_LookAndFeel);
              }
          } catch (Exception e) {
              // On failure the old look stays installed. isNimbus is cleared only when Nimbus
              // itself failed.
              if(m_LookAndFeel.equals("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel")){
                  isNimbus = false;
              }
          }
        // Read after installing so the colour comes from the new look's defaults.
        Object btnCol = UIManager.getDefaults().get("Button.background");

        textCtrlColor = Color.white;
        if(JavXUtil.is5D) {
            extendedScreenColours[15] = FIVE_D_BG_COLOR;
            textCtrlColor =  new Color(185,225,255); 
        }else if(JavXUtil.is6D) {
            extendedScreenColours[15] = SixDConstants.CRM_BACK_COLOR;
            textCtrlColor =  new Color(185,225,255);
            textCtrlColor = Color.white;
        }else if(btnCol != null && btnCol instanceof Color) {
            extendedScreenColours[15] = (Color)btnCol;
        } else {
            extendedScreenColours[15] = new JButton().getBackground();
        }
          
        // Taken from a fresh text field so it matches the look installed above.
        textCtrlColor =  new JTextField().getBackground();

        // Can be called before the main window exists. The desktop colour is then left unset.
        if(MainWin != null) {
            MainWin.desktop.setBackground(extendedScreenColours[15]);
        }
    }

    public void addCtrl(byte[] data, byte major) {
        PvxCanvas canvas = MainWin.highCanvas;
        TextPlaneModel canvasModel = canvas.getTextPlaneModel();
        TextPlaneView canvasView = canvas.getTextPlaneView();
        char hotKey = '~';
        int lenData = data.length;
        int ctlValue = JavXUtil.byteToInt(data[0], data[1]);
        int titLen = JavXUtil.byteTo_UInt(data[11], data[12]);
        StringBuffer title = new StringBuffer();
        StringBuffer icon = new StringBuffer();
        StringBuffer icon2 = new StringBuffer();
        StringBuffer icon3 = new StringBuffer();
        int i;
        boolean imgOnLeft = false;
        boolean imgbtn = false;
        int indx = 11;
        if (titLen != 0) {
            // A title that opens with an image group puts the image on the left unless option 0x10
            // or 0x20000000 overrides this below.
            if (((char) data[0 + indx + 2]) == '{') {
                imgOnLeft = true;
            }
            // Title bytes follow the 2-byte length at data[11..12]. A "{...}" group adds no title
            // text. Inside it, an optional "&x" directly after "{" sets the hotkey, then up to
            // three icon names follow, separated by "|", as icon|icon2|icon3.
            for (i = 0; i < titLen; i++) {
                if ((char) data[i + indx + 2] == '{') {
                    imgbtn = true;
                    i++;
                    if ((char) data[i + indx + 2] == '&') {
                        i++;
                        hotKey = (char) data[i + indx + 2];
                        i++;
                    }
                    while (i != titLen && data[i + indx + 2] != '}') {
                        if ((char) data[i + indx + 2] == '|') {
                            i++;
                            while (i != titLen && ((char) data[i + indx + 2]) != '}') {
                                if ((char) data[i + indx + 2] == '|') {
                                    i++;
                                    while (i != titLen && ((char) data[i + indx + 2]) != '}') {
                                        icon3.append((char) data[i + indx + 2]);
                                        i++;
                                    }
                                } else {
                                    icon2.append((char) data[i + indx + 2]);
                                    i++;
                                }
                            }
                        } else {
                            icon.append((char) data[i + indx + 2]);
                            i++;
                        }
                    }
                    if (i != titLen) {
                        i++;//get past the }
                    }
                }
                // "&" drops itself and makes the next character the hotkey, which still goes into
                // the title. So "&File" gives title "File" and hotkey 'F', while "&&" gives a
                // literal "&" and no hotkey.
                if ((char) data[i + indx + 2] == '&') {
                    i++;
                    //Make sure we don't have a && which is & 
                    if (((char) data[i + indx + 2]) !='&') {
                        hotKey = (char) data[i + indx + 2];
                    }
                }
                if (i < titLen) {
                    title.append((char) data[i + indx + 2]);
                }
            }
            // Skip the 2-byte length prefix plus the title bytes. An empty title skips only the
            // prefix.
            titLen += 2;
        } else {
            titLen = 2;
        }
        indx += titLen;
        String message = JavXUtil.getStrExprs(data, indx);
        // Advance by the 2-byte prefix plus one byte per character. The same pattern is used for
        // the tip and tblCon below.
        indx += message.length() + 2;
        int optLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        // Plain and extended options both come from the same block at indx. optLen only moves the
        // cursor past it.
        int options = JavXUtil.getOpt(data, true, indx);
        long extendedOptions = JavXUtil.getExtendedOpt(data, true, indx);
        indx += optLen + 2;
        String tip = JavXUtil.getStrExprs(data, indx);
        indx += tip.length() + 2;
        ImageIcon[] icons = new ImageIcon[4];
        icons[0] = null;
        icons[1] = null;
        icons[2] = null;
        icons[3] = null;
        // Option 0x80000 treats the icon as a strip of four equal frames, each scaled to 18x6 into
        // icons[0..3]. A 72 px strip gives frames at 0-18, 18-36, 36-54 and 54-72. With 74 px the
        // integer division still gives 18, so the last 2 columns are never drawn.
        if ((options & 0x80000) !=0) {
            Image masterIm = uniGetImage(icon.toString().trim(), false, canvasView.getImplComponent());
            int mastrWid = masterIm.getWidth(canvasView.getImplComponent());
            int btnWid = mastrWid / 4;
            int btnHite = masterIm.getHeight(canvasView.getImplComponent());
            int btnBmpWid = 18;
            int btnBmpHite = 6;
            int srcX = 0;
            int srcA = 0;
            int srcB = 0;
            Graphics2D bmpG2D = null;
            Image btnBMP;
            for (int srcCtr = 0; srcCtr < 4; srcCtr++) {
                srcX = srcCtr * btnWid;
                srcA = (srcCtr * btnWid) + btnWid;
                btnBMP = canvasView.getImplComponent().createImage(btnBmpWid, btnBmpHite);
                bmpG2D = (Graphics2D) btnBMP.getGraphics();
                bmpG2D.drawImage(masterIm,
                        0, 0, btnBmpWid, btnBmpHite /* dest */,
                        srcX, 0, srcA, btnHite /* src */, null);
                icons[srcCtr] = new ImageIcon(btnBMP);
            }
            if (bmpG2D != null) {
                bmpG2D.dispose();
            }
        } else {
            if (!icon.toString().equals("")) {
                Image imn;
                // Option 0x20000 scales the whole single icon to 18x6. Without it the image is
                // used at its own size.
                if ((options & 0x20000) !=0) {
                    Image masterIm = uniGetImage(icon.toString().trim(), false, canvasView.getImplComponent());
                    imn = canvasView.getImplComponent().createImage(18, 6);
                    Graphics2D bmpG2D = (Graphics2D) imn.getGraphics();
                    bmpG2D.drawImage(masterIm,
                            0, 0, 18, 6 /* dest */,
                            0, 0, masterIm.getWidth(canvasView.getImplComponent()),                             masterIm.getHeight(canvasView.getImplComponent()) /* src */, null);

                    if (bmpG2D != null) {
                        bmpG2D.dispose();
                    }
                } else {
                    imn = uniGetImage(icon.toString().trim(), false, canvasView.getImplComponent());
                }
                if (imn != null) {
                    icons[0] = new ImageIcon(imn);
                }
            }
            if (!icon2.toString().equals("")) {
                Image imn = uniGetImage(icon2.toString().trim(), false, canvasView.getImplComponent());
                if (imn != null) {
                    icons[1] = new ImageIcon(imn);
                }
            }
            if (!icon3.toString().equals("")) {
                Image imn = uniGetImage(icon3.toString().trim(), false, canvasView.getImplComponent());
                if (imn != null) {
                    icons[2] = new ImageIcon(imn);
                }
            }
            // 0x10 forces the image to the right and wins over 0x20000000, which forces it left.
            // Both apply only outside the strip case.
            if ((options & 0x10) != 0) {
                imgOnLeft = false;
            } else if ((options & 0x20000000) != 0) {
                imgOnLeft = true;
            }
        }
        String tblCon = JavXUtil.getStrExprs(data, indx);
        indx += tblCon.length() + 2;
        int fntLen;
        // The font block and mnu_ctl are optional at the end of the record. When the bytes are
        // absent, they fall back to the window default font and 0.
        if (indx < (data.length - 2)) {
            fntLen = JavXUtil.byteTo_UInt(data[indx], data[indx + 1]);
        } else {
            fntLen = 0;
        }
        String fntStr = getFntOpt(data, null, indx, Font.decode(canvasModel.getWinDefPvxFont().fntSpecs).getSize());
        indx += fntLen + 2;
        Font newFont;
        if (fntStr == null || fntStr.equals("")) {
            newFont = Font.decode(canvasModel.getWinDefPvxFont().fntSpecs);
        } else {
            newFont = Font.decode(fntStr);
        }
        int mnu_ctl;
        if (indx <= data.length - 2) {
            mnu_ctl = JavXUtil.byteToInt(data[indx],
                    data[indx + 1]);
        } else {
            mnu_ctl = 0;
        }
        String cntrlName;
        boolean isGlobal = (extendedOptions & 0x80000000L) != 0;
        Hashtable ActiveCtls;
        // Controls flagged global in the extended options, and every second value of each switch
        // pair, are stored in globalCtrls instead of the window's own table.
        if (isGlobal || (major == 98) || (major == 114) ||
                    (major == 99) || (major == 116)) {
                ActiveCtls = globalCtrls;
        }else {
            ActiveCtls = getHighActiveCtrls();
        }
        // Long tips are wrapped in a 250 px HTML table so the tooltip breaks into lines instead of
        // one wide row.
        if(tip.length() > 50){
            tip = "<html><table width=\"250\"><tr><td>"+ tip + "</td></tr></table></html>";
        }
        
        // A control id already in use is refused with synCan(65, ...). Radio and toggle majors are
        // exempt because their "Ctl<n>" entry is a group that new members join.
        if (ActiveCtls.containsKey("Ctl" + Integer.toString(ctlValue)) &&
                (major != 114) && major != 82 ) {
                cntrlName = getNameForMajor(major);
                pvxHost.synCan(65, "Failed to create "+ cntrlName +
                        ": " + ctlValue+ " cause: all ready exists");
        } else {
            // Size and position are stored in hundredths of a character cell. A stored 250 gives
            // 2.5 columns, which is 20 px at 8 px per char, plus the canvas origin offset for x
            // and y.
            float origCols = JavXUtil.byteToFloat(data[7], data[8])/100.0f;
            float origLines = JavXUtil.byteToFloat(data[9], data[10])/100.0f;
            int width = (int) (origCols * canvasModel.getCharWidth());
            int height = (int) (origLines * canvasModel.getCharHeight());
            float origCol = JavXUtil.byteToFloat(data[3], data[4])/100.0f;
            float origLine = JavXUtil.byteToFloat(data[5], data[6])/100.0f;
            int x = (int) (origCol * canvasModel.getCharWidth()) +
                    (canvasModel.getMinColumnIx() * canvasModel.getCharWidth());
            int y = (int) (origLine * canvasModel.getCharHeight()) +
                    (canvasModel.getMinLineIx() * canvasModel.getCharHeight());

            // Only on-canvas controls move down below a dialog's menu bar. A negative y still
            // marks a toolbar control.
            if(MainWin.highWindow.isDialWMnu()){
                if(y > -1){
                    y += JavXUtil.DEFAULT_MENUBAR_H;
                }
            }

            JLayeredPane lp = showProgressIndicator(canvasModel, canvasView, isGlobal);
            AbstractButton pvxComp = null;
            String pvxCompCtl = "";
            pvxButton drpButton = null;
            switch (major) {
                case 66:
                case 98: {
                    pvxButton b = new pvxButton(ctlValue,
                            title.toString(), icons, options, tip, newFont, message, hotKey,
                            major, MainWin, imgOnLeft, mnu_ctl);
                    pvxComp = b;
                    pvxCompCtl = "Ctl"+ ctlValue;
                    if (!icon.toString().equals("")) {
                        b.setIconName(icon.toString().trim());
                    }
                    setBoundsOfButton(b, x, y, width, height);
                    // Option 0x40000000 adds a drop-down arrow button that reuses the icons array
                    // with only slot 0 set. It is attached after the main button has its bounds.
                    if ((options & 0x40000000) != 0) {
                        Image imn = uniGetImage("!Down", false, b);
                        icons[0] = new ImageIcon(imn);
                        icons[1] = null;
                        icons[2] = null;
                        drpButton = new pvxButton(mnu_ctl, "", icons, options, tip, newFont,
                                message, hotKey, major, MainWin, imgOnLeft, mnu_ctl);
                    }
                break;
            }
            case 67:
            case 99: {
                    // A checked icon with no unchecked one gets a placeholder so slot 0 is filled.
                    if (icons[0] == null && icons[1] != null) { //no unchecked but checked
                        Image imn = uniGetImage("!mnd_no_icon", false,canvasView.getImplComponent());
                        if (imn != null) {
                            icons[0] = new ImageIcon(imn);
                        }
                    }
                    pvxCheck c = new pvxCheck(ctlValue,
                            title.toString(), icons, options, tip, tblCon, newFont, data[2], message,
                            hotKey, major, MainWin, JavXUtil.byteToInt(data[7], data[8])/100,
                            canvasModel.getCurBGCol() , mnu_ctl, imgOnLeft);
                    pvxComp = c;
                    pvxCompCtl = "Ctl"+ ctlValue;
                    if (!icon.toString().equals("")) {
                        c.setIconName(icon.toString().trim());
                    }
                break;
            }
            case 82:
            case 114: {
                    if (imgbtn) {
                        pvxToggle r = new pvxToggle(ctlValue,
                                    title.toString(), icons, options, tip, newFont,
                                    data[2], message, hotKey, major,
                                    MainWin, mnu_ctl);
                        pvxComp = r;
                        if (!icon.toString().equals("")) {
                            r.setIconName(icon.toString().trim());
                        }
                        // "Ctl<n>" holds the pvxButtonGroup, and each member is stored as
                        // "Ctl<n>:<subId>". A repeated subId, or a non-group under "Ctl<n>",
                        // cancels with synCan(65) and adds nothing.
                        if (ActiveCtls.containsKey("Ctl" + Integer.toString(r.ctlValue))) {
                            try {
                                pvxButtonGroup bg = (pvxButtonGroup) ActiveCtls.get("Ctl" + Integer.toString(r.ctlValue));
                                if (!ActiveCtls.containsKey("Ctl" +
                                        Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId))) {
                                    bg.add(r);
                                    pvxCompCtl = "Ctl" + Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId);
                                } else {
                                    pvxHost.synCan(65);
                                    return;
                                }
                            } catch (ClassCastException cce) {
                                pvxHost.synCan(65);
                                return;
                            }
                        }else {
                            pvxButtonGroup bg = new pvxButtonGroup();
                            bg.add(r);
                            ActiveCtls.put("Ctl" + Integer.toString(r.ctlValue), bg);
                            pvxCompCtl = "Ctl" + Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId);
                        }
                    } else {
                        pvxRadio r = new pvxRadio(ctlValue, title.toString(), icons, options, tip, newFont,
                                    data[2], message, hotKey, major, MainWin,
                                     canvasModel.getCurBGCol(),
                                    mnu_ctl, imgOnLeft);
                        pvxComp = r;
                        if (!icon.toString().equals("")) {
                            r.setIconName(icon.toString().trim());
                        }

                        if (ActiveCtls.containsKey("Ctl" + Integer.toString(r.ctlValue))) {
                            try {
                                pvxButtonGroup bg = (pvxButtonGroup) ActiveCtls.get("Ctl" + Integer.toString(r.ctlValue));
                                if (!ActiveCtls.containsKey("Ctl" +
                                        Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId))) {

                                    bg.add(r);
                                    pvxCompCtl = "Ctl" + Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId);
                                } else {
                                    pvxHost.synCan(65);
                                    return;
                                }
                            } catch (ClassCastException cce) {
                                pvxHost.synCan(65);
                                return;
                            }
                        }else {
                            pvxButtonGroup bg = new pvxButtonGroup();
                            bg.add(r);
                            ActiveCtls.put("Ctl" + Integer.toString(r.ctlValue), bg);
                            pvxCompCtl = "Ctl" + Integer.toString(r.ctlValue) + ":" + Integer.toString(r.subId);
                        }
                    }
                  break;
                }
                case 84:
                case 116: {
                        pvxTriBtn t = new pvxTriBtn(ctlValue,
                                 title.toString(), icons, options, tip, newFont, message, hotKey,
                                 major, MainWin, mnu_ctl, tblCon, imgOnLeft);
                        pvxComp = t;
                        pvxCompCtl = "Ctl"+ ctlValue;
                        if (!icon.toString().equals("")) {
                            t.setIconName(icon.toString().trim());
                        }
                      break;
                    }
            }
            // major must be one of the eight switch values. Every branch builds a
            // PvxButtonComponent.
            PvxButtonComponent pbc = (PvxButtonComponent)pvxComp;
            pbc.setPropertyListHelper(new DefaultPropertyListHelper(pbc));
              
            ActiveCtls.put(pvxCompCtl, pvxComp);
            
            // Controls with y >= 0 go on the layered pane at MODAL_LAYER and forward mouse events
            // to the canvas. Negative y puts them on the toolbar at its full height minus one.
            if (y >= 0) {
                if(pvxComp instanceof pvxButton){
                    lp.add((AbstractButton)pvxComp, JLayeredPane.MODAL_LAYER);
                    // Option 0x1000000 makes this button the root pane's default button, triggered
                    // by Enter.
                    if((options & 0x1000000) != 0){
                        lp.getRootPane().setDefaultButton((pvxButton)pvxComp);
                    }
                }else {
                     if(isNimbus){
                        boolean isNimbusMapping = JavXUtil.isNimbusMapping;
                     }
                     pvxComp.setBounds(x, y, width, height);
                     lp.add(pvxComp, JLayeredPane.MODAL_LAYER);
                }
                pvxComp.addMouseListener(canvasView.getMouseEventHandler());
            } else {
                MainWin.toolBar.add(pvxComp);
                pvxComp.setBounds(x, 0, width, JavXUtil.TOOLBAR_H-1);
           }

            if(pvxComp instanceof PvxComponent) {
                initializeOriginalSizes(origCols, origLines, origCol, origLine, (PvxComponent)pvxComp);
            }

            if(drpButton != null) {
                pvxComp.setLayout(null);
                // The arrow sits at the right edge, 2 chars wide and as tall as the parent, so the
                // parent needs a null layout.
                int drpW = 2*canvasModel.getCharWidth();
                drpButton.setBounds(width-drpW, 0, drpW, pvxComp.getHeight());
                pvxComp.add(drpButton);
            }

            setFocusTraversalKeysEnabled(pvxComp);

            // Without a window on top, focus goes back to the frame's current owner, or to the
            // canvas when there is none.
            if(WINDOW_ON_TOP == null && canvasView.getTopFrame() != null) {
                Component ownr = canvasView.getTopFrame().getFocusOwner();
                if(ownr == null) {
                    JavXUtil.doRequestFocus(canvasView.getImplComponent());
                }else {
                    JavXUtil.doRequestFocus(ownr);
                }
            }
        }
    }

}
