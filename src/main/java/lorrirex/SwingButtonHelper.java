package lorrirex;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import beldavio.PvxGUIManager;

import mirilia.JavXUtil;

/**
 * Handles the dynamic properties that the button controls (pvxButton, pvxCheck, pvxRadio,
 * pvxToggle, pvxTriBtn) share and do not answer themselves. Names come upper-cased from the GUI
 * manager. Unknown names read as "" and are ignored when written. Text is only read here; the GUI
 * manager writes it itself.
 */
public class SwingButtonHelper {
    private static final int TEXT = 1;
    private static final int VALUE = 2;
    private static final int BITMAPPOSITION = 3;
    private static final int HOVERCOLOUR = 4;

    public static final Hashtable<String, Integer> dynProps = new Hashtable<>();
    static {
        dynProps.put("TEXT", Integer.valueOf(TEXT));
        dynProps.put("VALUE", Integer.valueOf(VALUE));
        dynProps.put("BITMAPPOSITION", Integer.valueOf(BITMAPPOSITION));
        dynProps.put("HOVERCOLOUR", Integer.valueOf(HOVERCOLOUR));
    }
    AbstractButton button;
    int options;
    /** The text colour while the mouse is over the button; null for none. */
    Color hoverColour;
    /** The text colour to put back when the mouse leaves. */
    Color normalColour;
    boolean hovering;
    ChangeListener hoverListener;

    public SwingButtonHelper(AbstractButton button, int options) {
        this.button = button;
        this.options = options;
    }

    public String getPropVal(String propName, boolean numeric) {
        String retVal = "";
        if (dynProps.containsKey(propName)) {
            switch (((Integer) dynProps.get(propName)).intValue()) {
                case TEXT :
                    // The caption is given back as the host writes it: an image named in braces
                    // stands before the text when the image is on its left, else after it. For
                    // example "{disk}Save".
                    retVal = button.getText();
                    String iconName = ((SwingButtonComponent) button).getIconName();
                    if (iconName != null && !iconName.equals("")) {
                        if (isImageOnLeft())
                            retVal = "{" + iconName + "}" + retVal;
                        else
                            retVal = retVal + "{" + iconName + "}";
                    }
                    break;
                case VALUE :
                    // In a group of toggle (or radio) buttons this is the sub id of the selected
                    // member, "0" when none is; a lone button gives 1 or 0.
                    ButtonGroup grp = getGroup();
                    if (grp == null) {
                        retVal = button.isSelected() ? "1" : "0";
                        break;
                    }
                    retVal = "0";
                    Enumeration e = grp.getElements();
                    while (e.hasMoreElements()) {
                        AbstractButton b = (AbstractButton) e.nextElement();
                        if (b.isSelected()) {
                            retVal = Integer.toString(getSubId(b));
                            break;
                        }
                    }
                    break;
                case BITMAPPOSITION :
                    retVal = isImageOnLeft() ? "L" : "R";
                    break;
                case HOVERCOLOUR :
                    if (hoverColour != null)
                        retVal = PvxGUIManager.getStrColor(hoverColour);
                    break;
            }
        }
        return retVal;
    }

    public void setPropVal(String propName, String writeValue, boolean numeric) {
        if (dynProps.containsKey(propName)) {
            switch (((Integer) dynProps.get(propName)).intValue()) {
                case VALUE :
                    // Selects the group member with that sub id; a lone button is selected by any
                    // value but "0".
                    ButtonGroup grp = getGroup();
                    if (grp == null) {
                        button.setSelected(!writeValue.trim().equals("0"));
                        break;
                    }
                    int select = JavXUtil.stringToInt(writeValue);
                    Enumeration e = grp.getElements();
                    while (e.hasMoreElements()) {
                        AbstractButton b = (AbstractButton) e.nextElement();
                        if (getSubId(b) == select) {
                            b.setSelected(true);
                            break;
                        }
                    }
                    break;
                case BITMAPPOSITION :
                    // "L" puts the image left of the text and "R" right of it; other values are
                    // ignored. pvxBitMapPostion's flag puts the text on the left.
                    String pos = writeValue.trim().toUpperCase(JavXUtil.local);
                    if (pos.startsWith("L"))
                        SwingGUIManager.pvxBitMapPostion(button, false);
                    else if (pos.startsWith("R"))
                        SwingGUIManager.pvxBitMapPostion(button, true);
                    SwingGUIManager.pvxTextIconLayout(button);
                    break;
                case HOVERCOLOUR :
                    setHoverColour(writeValue);
                    break;
            }
        }
    }

    private boolean isImageOnLeft() {
        int pos = button.getHorizontalTextPosition();
        return pos == SwingConstants.RIGHT || pos == SwingConstants.TRAILING;
    }

    private ButtonGroup getGroup() {
        ButtonModel model = button.getModel();
        if (model instanceof DefaultButtonModel)
            return ((DefaultButtonModel) model).getGroup();
        return null;
    }

    private static int getSubId(AbstractButton b) {
        if (b instanceof pvxToggle)
            return ((pvxToggle) b).subId;
        if (b instanceof pvxRadio)
            return ((pvxRadio) b).subId;
        return 0;
    }

    /**
     * "" or "DEFAULT" removes the hover colour; any other value is a colour as for TextColour.
     * The hover colour replaces the text colour while the mouse is over the button.
     */
    private void setHoverColour(String writeValue) {
        String val = writeValue.trim().toUpperCase(JavXUtil.local);
        if (hovering) {
            button.setForeground(normalColour);
            hovering = false;
        }
        if (val.equals("") || val.equals("DEFAULT")) {
            hoverColour = null;
            return;
        }
        hoverColour = PvxGUIManager.getPvxColor(val, false);
        if (hoverListener == null) {
            button.setRolloverEnabled(true);
            hoverListener = new ChangeListener() {
                public void stateChanged(ChangeEvent evt) {
                    boolean over = button.getModel().isRollover();
                    if (over && !hovering && hoverColour != null) {
                        normalColour = button.getForeground();
                        hovering = true;
                        button.setForeground(hoverColour);
                    } else if (!over && hovering) {
                        hovering = false;
                        button.setForeground(normalColour);
                    }
                }
            };
            button.getModel().addChangeListener(hoverListener);
        }
    }
}
