package lorrirex;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;
import beldavio.PvxButtonComponent;
import beldavio.PvxComponent;
import beldavio.PvxGUIManager;
import beldavio.PvxTextComponent;

import calmefen.DefaultPvxComponent;

public class SwingGUIManager extends PvxGUIManager implements MNEM_WObserver
{

    public MainWindow MainWin;

    /**
     * Wraps a property name so that the list sorts ignoring case. compareTo casts its argument, so
     * the list may hold only PropString objects.
     */
    class PropString implements Comparable
    {

        public String val;

        public PropString(String initVal)
        {
            super();
            val = initVal;
        }

        public int compareTo(Object o)
        {
            return val.compareToIgnoreCase(((PropString) o).toString());
        }

        public String toString()
        {
            return val;
        }
    };

    /**
     * Returns a property value as text, with "" when nothing applies. "*" returns the sorted,
     * comma-terminated list of property names. The names "*" and "ID" are compared before
     * upper-casing, so they must match exactly. Other names found in comnProps are answered here;
     * any other name goes to the component's getPropVal.
     */
    public String getComponentPropertyValue(String propName, Object component, boolean bNumeric)
    {
        String returnVal = "";
        String origProp = propName;
        Component jc;
        // A button group answers ID itself. Every other property is read from the button that
        // getPvxButtonFromGroup returns, and "*" lists ID first.
        if (component instanceof pvxButtonGroup)
        {
            pvxButtonGroup pbg = (pvxButtonGroup) component;
            if (propName.equals("ID"))
            {
                return Integer.toString(pbg.getCurId());
            }
            jc = getPvxButtonFromGroup(pbg);
            if (propName.equals("*"))
            {
                returnVal += "ID,";
            }
        } else
        {
            jc = (Component) component;
        }
        if (propName.equals("*"))
        {
            // Scroll bars use their own fixed list instead of commonProps. pvxButton and
            // DefaultPvxComponent get neither, so their names come from getProps alone.
            if (jc instanceof pvxScroll)
            {
                returnVal = returnVal + "Auto,Col,Cols,CtlName,Enabled,Height,hWnd,Key,Left,Line,Lines,Parent,Top,Value,Visible,Width,";
            } else if (!((jc instanceof lorrirex.pvxButton) || (jc instanceof calmefen.DefaultPvxComponent)))
            {
                returnVal = returnVal + commonProps;
            }
            // The scroll pane is unwrapped so that getProps is asked of the view inside it. The
            // view must implement PvxComponent, or the cast fails.
            if (jc instanceof pvxScrollPane)
            {
                jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
            }
            returnVal += ((PvxComponent) jc).getProps();
            // Button components gain SignalOnly and drop Auto. The removed name leaves a ","
            // behind, which the tokenizer below absorbs.
            if (jc instanceof beldavio.PvxButtonComponent)
            {
                returnVal += ",SignalOnly,";
                returnVal = returnVal.replaceAll("Auto,", ",");
            }
            // StringTokenizer skips empty tokens, so the doubled commas left by the replacement
            // add no blank names; duplicate names are kept. The sort ignores case: "Top,ID,value,"
            // comes back as "ID,Top,value,", always with a trailing comma.
            StringTokenizer toke = new StringTokenizer(returnVal, ",");
            ArrayList proplist = new ArrayList(toke.countTokens());
            while (toke.hasMoreElements())
            {
                PropString compStr = new PropString(toke.nextToken());
                proplist.add(compStr);
            }
            Collections.sort(proplist);
            Iterator it = proplist.iterator();
            StringBuffer rBuf = new StringBuffer();
            while (it.hasNext())
            {
                rBuf.append(it.next());
                rBuf.append(",");
            }
            returnVal = rBuf.toString();
            return returnVal;
        }
        // The name is upper-cased with JavXUtil.local because comnProps is keyed in upper case.
        // origProp keeps the caller's spelling.
        propName = propName.toUpperCase(mirilia.JavXUtil.local);
        Integer i = null;
        if (comnProps.containsKey(propName))
        {
            i = (Integer) comnProps.get(propName);
            // These case labels must stay in step with the Integer values stored in comnProps for
            // each name.
            switch (i.intValue())
            {
                // The background is reported as "DEFAULT" when it equals the default colour for
                // the control kind: extendedScreenColours[15] for buttons, textCtrlColor for
                // others. Grids report getXColour(true) instead, and their break leaves the
                // switch.
                case 0:
                case 1:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof PvxGrid)
                    {
                        returnVal = getStrColor(((PvxGrid) jc).getXColour(true));
                        break;
                    }
                    Color bgdef;
                    if (jc instanceof javax.swing.AbstractButton)
                    {
                        bgdef = this.extendedScreenColours[15];
                    } else
                    {
                        bgdef = this.textCtrlColor;
                    }
                    if (bgdef.equals(jc.getBackground()))
                    {
                        returnVal = "DEFAULT";
                    } else
                    {
                        returnVal = getStrColor(jc.getBackground());
                    }
                    break;
                // A stored original column string wins. The column is computed from the pixel
                // position only when that string is null or empty.
                case 2:
                {
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        beldavio.PvxComponent pvxComp = (beldavio.PvxComponent) jc;
                        returnVal = pvxComp.getOriginalCol();
                        if ((returnVal == null) || (returnVal.equals("")))
                        {
                            returnVal = calculateCol(jc);
                        }
                    } else
                    {
                        returnVal = calculateCol(jc);
                    }
                }
                break;
                case 3:
                {
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        beldavio.PvxComponent pvxComp = (beldavio.PvxComponent) jc;
                        returnVal = pvxComp.getOriginalCols();
                        if ((returnVal == null) || (returnVal.equals("")))
                        {
                            returnVal = calculateCols(jc);
                        }
                    } else
                    {
                        returnVal = calculateCols(jc);
                    }
                }
                break;
                case 4:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    // Single-line, multi-line and password fields all report MULTI_LINE. A
                    // DefaultPvxComponent reports the class name of the Java component it wraps.
                    // Any other type returns "".
                    if ((jc instanceof pvxSingleLine) | (jc instanceof pvxMultiLine) | (jc instanceof pvxPassLine))
                     {
                        returnVal = "MULTI_LINE";
                    } else if (jc instanceof pvxButton)
                    {
                        returnVal = "BUTTON";
                    } else if (jc instanceof pvxCheck)
                    {
                        returnVal = "CHECK_BOX";
                    } else if (jc instanceof pvxDropBox)
                    {
                        returnVal = "DROP_BOX";
                    } else if ((jc instanceof pvxRadio) | (jc instanceof pvxToggle))
                    {
                        returnVal = "RADIO_BUTTON";
                    } else if (jc instanceof pvxTriBtn)
                    {
                        returnVal = "TRISTATE_BOX";
                    } else if (jc instanceof PvxGrid)
                    {
                        returnVal = "GRID";
                    } else if (jc instanceof pvxTable || jc instanceof pvxTree || jc instanceof pvxListBox)
                    {
                        returnVal = "LIST_BOX";
                    } else if (jc instanceof DefaultPvxComponent)
                    {
                        Component c = ((DefaultPvxComponent) jc).getJavaComponent();
                        returnVal = c.getClass().getName();
                    }
                    break;
                case 5:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    // Appending an int to "" yields the text "1" or "0"; the other flag cases
                    // follow the same rule.
                    if (jc.isEnabled())
                    {
                        returnVal += 1;
                    } else
                    {
                        returnVal += 0;
                    }
                    break;
                case 6:
                    // A drop box reports its full list height rather than its closed height: the
                    // maximum row count times the character height. For example, 8 rows of 16
                    // pixels give "128".
                    if (jc instanceof pvxDropBox)
                    {
                        returnVal += ((pvxDropBox) jc).getMaximumRowCount()
                                * this.MainWin.highCanvas.getTextPlaneModel().getCharHeight();
                    } else
                    {
                        returnVal += jc.getHeight();
                    }
                    break;
                case 7:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    returnVal += jc;
                    break;
                case 8:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof javax.swing.AbstractButton)
                    {
                        returnVal += (char) ((AbstractButton) jc).getMnemonic();
                    } else if (jc instanceof SwingBasicTextComponet)
                    {
                        returnVal += ((SwingBasicTextComponet) jc).getHotKeyCh();
                    }
                    break;
                case 9:
                    returnVal += jc.getX();
                    break;
                case 10:
                {
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        beldavio.PvxComponent pvxComp = (beldavio.PvxComponent) jc;
                        returnVal = pvxComp.getOriginalLine();
                        if ((returnVal == null) || (returnVal.equals("")))
                        {
                            returnVal = calculateLine(jc);
                        }
                    } else
                    {
                        returnVal = calculateLine(jc);
                    }
                }
                break;
                case 11:
                {
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        beldavio.PvxComponent pvxComp = (beldavio.PvxComponent) jc;
                        returnVal = pvxComp.getOriginalLines();
                        if ((returnVal == null) || (returnVal.equals("")))
                        {
                            returnVal = calculateLines(jc);
                        }
                    } else
                    {
                        returnVal = calculateLines(jc);
                    }
                }
                break;
                case 12:
                    // This value comes from the text plane view and does not depend on the
                    // component.
                    returnVal += this.MainWin.highCanvas.getTextPlaneView().getTopFrame();
                    break;
                case 13:
                case 14:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof PvxGrid)
                    {
                        returnVal = getStrColor(((PvxGrid) jc).getXColour(false));
                        break;
                    }
                    Color fgdef;
                    if (jc instanceof javax.swing.AbstractButton)
                    {
                        fgdef = this.extendedScreenColours[15];
                    } else
                    {
                        fgdef = this.textCtrlColor;
                    }
                    if (fgdef.equals(jc.getBackground()))
                    {
                        returnVal = "DEFAULT";
                    } else
                    {
                        returnVal = getStrColor(jc.getBackground());
                    }
                    returnVal = getStrColor(jc.getForeground());
                    break;
                case 15:
                    returnVal += jc.getY();
                    break;
                case 16:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    // Buttons call synCan('X') and return "". pvxSingleLine is tested before the
                    // generic JTextComponent branch so that it returns its formatted text. A combo
                    // box or list with no selection appends the text "null".
                    if (jc instanceof pvxButton)
                    {
                        pvxHost.synCan('X');
                    } else if (jc instanceof pvxSingleLine)
                    {
                        returnVal += ((pvxSingleLine) jc).getFmtText();
                    } else if (jc instanceof JTextComponent)
                    {
                        returnVal += ((JTextComponent) jc).getText();
                    } else if (jc instanceof javax.swing.JComboBox)
                    {
                        returnVal += ((javax.swing.JComboBox) jc).getSelectedItem();
                    } else if (jc instanceof javax.swing.JList)
                    {
                        returnVal += ((javax.swing.JList) jc).getSelectedValue();
                    } else if (jc instanceof lorrirex.pvxVarListBox)
                    {
                        returnVal += ((pvxVarListBox) jc).txtFld.getText();
                    } else if (jc instanceof pvxRadio)
                    {
                        pvxButtonGroup pbg = (pvxButtonGroup) component;
                        returnVal = "0";
                        Enumeration e = pbg.getElements();
                        while (e.hasMoreElements())
                        {
                            pvxRadio rdo = (pvxRadio) e.nextElement();
                            if (rdo.isSelected())
                            {
                                returnVal = Integer.toString(rdo.subId);
                                return returnVal;
                            }
                        }
                        break;
                    } else
                    {
                        returnVal += ((beldavio.PvxComponent) jc).getPropVal(propName, bNumeric);
                    }
                    break;
                case 17:
                    if (jc.isVisible())
                    {
                        returnVal += 1;
                    } else
                    {
                        returnVal += 0;
                    }
                    break;
                case 18:
                    returnVal += jc.getWidth();
                    break;
                case 19:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof beldavio.PvxTextComponent)
                    {
                        if (((PvxTextComponent) jc).getAuto())
                        {
                            returnVal += 1;
                        } else
                        {
                            returnVal += 0;
                        }
                    } else
                    {
                        pvxHost.synCan('X');
                    }
                    break;
                case 20:
                    // Only scroll bars answer this property; everything else returns "".
                    if (jc instanceof pvxScroll)
                    {
                        pvxScroll pvs = (pvxScroll) jc;
                        returnVal += pvs.getBlockIncrement();
                    }
                    break;
                case 21:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    // List, table and drop box indexes are returned 1-based, so a missing
                    // selection (-1) comes back as "0". The tree value is appended without adding
                    // 1. A major code not listed here leaves the result empty.
                    if (jc instanceof beldavio.PvxComponent)
                    { // selected position, chosen by the component's major code
                        switch (((PvxComponent) jc).getMajor())
                        {
                            case 76: //List Box...
                                returnVal += (((pvxListBox) jc).getSelectedIndex() + 1);
                                break;
                            case 71:
                            case 126: //PvxTable
                                returnVal += (((pvxTable) jc).getSelectedRow() + 1);
                                break;
                            case 68: //DropBox
                                returnVal += (((pvxDropBox) jc).getSelectedIndex() + 1);
                                break;
                            case 101: //Tree - Max Selected Row
                                pvxTree ptree = (pvxTree) jc;
                                returnVal += ptree.getPvxMaxSelectionRow();
                                break;
                        }
                    }
                    break;
                case 22:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc.hasFocus())
                    {
                        returnVal += 1;
                    } else
                    {
                        returnVal += 0;
                    }
                    break;
                case 23:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    // The font is reported as name, size and optional style. The name is cut at
                    // the first '.' when one appears after position 0. The size is the canvas font
                    // size over the component font size, times 100, truncated and negated. For
                    // example, canvas 12 and component 10 give 120, so "-120"; canvas 10 and
                    // component 12 give 83.3, so "-83". A non-plain font then adds a quoted "B",
                    // "I" or "BI".
                    Font jcFont = jc.getFont();
                    String jcFontName = jcFont.getFontName();
                    if (jcFontName.indexOf('.') > 0)
                    {
                        jcFontName = jcFontName.substring(0, jcFontName.indexOf('.'));
                    }
                    float size = (this.MainWin.highCanvas.getTextPlaneModel().getCurFont().getSize());
                    returnVal += jcFontName;
                    returnVal += ",";
                    returnVal += -(int) ((size / jcFont.getSize()) * 100);
                    if (!jcFont.isPlain())
                    {
                        returnVal += ",\"";
                        if (jcFont.isBold())
                        {
                            returnVal += 'B';
                        }
                        if (jcFont.isItalic())
                        {
                            returnVal += 'I';
                        }
                        returnVal += '\"';
                    }
                    break;
                case 24:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        returnVal = ((PvxComponent) jc).getMessage();
                    }
                    break;
                case 25:
                    if (jc instanceof pvxScrollPane)
                    {
                        jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                    }
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        returnVal = "" + ((PvxComponent) jc).getFocusVal();
                    }
                    break;
                // The caption is returned with '&' inserted before the first occurrence of the
                // mnemonic key code. The exact match is tried first, then a match against an
                // upper-cased copy, because letter key codes are upper case. For example, "Save"
                // with mnemonic 'S' gives "&Save". "exit" with mnemonic 'X' fails the exact
                // search, finds index 1 in "EXIT" and gives "e&xit". When no match is found, the
                // caption is returned unchanged.
                case 26:
                    if (jc instanceof javax.swing.AbstractButton)
                    {
                        AbstractButton btn = (AbstractButton) jc;
                        int hotKey = btn.getMnemonic();
                        returnVal += ((PvxComponent) jc).getPropVal(propName, bNumeric);
                        int indxHK = returnVal.indexOf(hotKey);
                        if (indxHK == -1)
                        {
                            indxHK = returnVal.toUpperCase(mirilia.JavXUtil.local).indexOf(hotKey);
                        }
                        if (indxHK != -1)
                        {
                            String nwText = "";
                            if (indxHK > 0)
                            {
                                nwText = returnVal.substring(0, indxHK);
                            }
                            nwText += "&";
                            nwText += returnVal.substring(indxHK);
                            returnVal = nwText;
                        }
                    } else
                    {
                        if (jc instanceof pvxScrollPane)
                        {
                            jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
                        }
                        returnVal = ((PvxComponent) jc).getPropVal(propName, bNumeric);
                    }
                    break;

                case 27:
                    if (jc instanceof beldavio.PvxComponent)
                    {
                        // The EOM value is returned as a single character.
                        returnVal += (char) ((beldavio.PvxComponent) jc).getEOM();
                    }
                    break;

                case 28:
                    // The tooltip is read only from the view of a JScrollPane. Other components,
                    // or a null tooltip, give "".
                    if (jc instanceof JScrollPane)
                    {
                        Component cmp = ((JScrollPane) jc).getViewport().getView();
                        if (cmp instanceof JComponent)
                        {
                            String tp = ((JComponent) cmp).getToolTipText();
                            if (tp != null)
                            {
                                returnVal += ((JComponent) cmp).getToolTipText();
                            }
                        }
                    }
                    break;
                case 29:
                    // A grid inside a scroll pane answers through its own getPropVal. Text
                    // components return "1" or "0"; other components return "".
                    if ((jc instanceof pvxScrollPane) && (((pvxScrollPane) jc).getViewport().getView() instanceof PvxGrid))
                    {
                        PvxGrid grid = (PvxGrid) ((pvxScrollPane) jc).getViewport().getView();
                        returnVal = grid.getPropVal(propName, bNumeric);
                    } else if (jc instanceof PvxTextComponent)
                    {
                        if (((PvxTextComponent) jc).getSignalOnLostFocus())
                        {
                            returnVal = "1";
                        } else
                        {
                            returnVal = "0";
                        }
                    }
                    break;
                case 30:
                    // Only button and basic text components can have a right-mouse listener. Its
                    // mnu_ctl is returned, or "0" when there is no listener.
                    RightMouseListener rml = null;
                    if (jc instanceof lorrirex.SwingButtonComponent)
                    {
                        rml = ((SwingButtonComponent) jc).getRightMouseListener();
                    } else if (jc instanceof lorrirex.SwingBasicTextComponet)
                    {
                        rml = ((SwingBasicTextComponet) jc).getRightMouseListener();
                    }
                    if (rml != null)
                    {
                        returnVal += rml.mnu_ctl;
                    } else
                    {
                        returnVal += "0";
                    }
                    break;
                case 31:
                    if (jc instanceof beldavio.PvxButtonComponent)
                    {
                        boolean sgnl = ((PvxButtonComponent) jc).getSignalOnly();
                        if (sgnl)
                        {
                            returnVal = "1";
                        } else
                        {
                            returnVal = "0";
                        }
                    }
                    break;
                case 32:

                    returnVal = get_PROPVALUES(jc);
                    break;
                case 33:

                    returnVal = get_PROPLIST(jc);
                    break;
                case 34:

                    returnVal = get_PROPSEP(jc);
                    break;
            }
        } else
        {
            // Names not in comnProps go to the component itself. For a DefaultPvxComponent, a
            // method-call name is passed with its original case restored rather than upper-cased.
            if (jc instanceof pvxScrollPane)
            {
                jc = (JComponent) ((pvxScrollPane) jc).getViewport().getView();
            }
            if (jc instanceof calmefen.DefaultPvxComponent)
            {
                if (mirilia.JavXUtil.isMethodCall(propName))
                {
                    propName = origProp;
                }
            }
            returnVal = ((PvxComponent) jc).getPropVal(propName, bNumeric);
        }
        return returnVal;
    }
    
    /**
     * Converts pixel X to a text column, with at most one decimal and at least one integer digit.
     * DecimalFormat rounds half-even: 100/8 gives "12.5", 96/8 gives "12", 98/8 = 12.25 gives
     * "12.2".
     */
    private String calculateCol(Component jc) {
        float rtf=((float)jc.getX())/MainWin.highCanvas.getTextPlaneModel().getCharWidth();
        java.text.DecimalFormat whole=new java.text.DecimalFormat("#######0.#");
        String returnVal=whole.format(rtf);        
        return returnVal;
    }
        
    /**
     * Converts pixel width to a column count, formatted the same way as calculateCol.
     */
    private String calculateCols(Component  jc) {
        float rtfCols=((float)jc.getWidth())/MainWin.highCanvas.getTextPlaneModel().getCharWidth();
        java.text.DecimalFormat wholeCols=new java.text.DecimalFormat("#######0.#");
        String returnVal=wholeCols.format(rtfCols);        
        return returnVal;
    }
     
    /**
     * Converts pixel Y to a text line using the character height, formatted the same way as
     * calculateCol.
     */
    private String calculateLine(Component jc) {
        float retFlt=((float)jc.getY())/MainWin.highCanvas.getTextPlaneModel().getCharHeight();
        java.text.DecimalFormat wholeLine=new java.text.DecimalFormat("#######0.#");
        String  returnVal=wholeLine.format(retFlt);        
        return returnVal;
    }

}
