package lorrirex;

import javax.swing.JFrame;

import mirilia.PvxHost;

/**
 * Makes the windows the host opens. Each method hands its arguments unchanged to one window
 * constructor; a subclass can return its own kinds of window.
 */
public class WindowFactory {

    /** An internal frame, see the JavXInternalFrame constructor. */
    public JavXInternalFrame makeInternalFrame(int x, int y, int argWidth, int argHeight, String winTitle,
            int[] curAttrb, int winNumb, boolean resizable, boolean closable, boolean maximizable,
            boolean iconifiable, boolean withTitle, boolean statBar, boolean textWin, boolean border,
            PvxHost applet) {
        return new JavXInternalFrame(x, y, argWidth, argHeight, winTitle, curAttrb, winNumb, resizable,
                closable, maximizable, iconifiable, withTitle, statBar, textWin, border, applet);
    }

    /** A stand-alone dialog frame with a title bar, see the 18-argument JavXDialogFrame constructor. */
    public SwingWindow makeDialog(int argX, int argY, int argWidth, int argHeight, String title, int[] curAttrb,
            int winNumb, boolean closable, boolean maximizable, boolean iconifiable, boolean withTitle,
            boolean txtWin, boolean statBr, PvxHost appl, boolean canHaveMnu, boolean resizeable,
            boolean rszWScrl, boolean multiActive) {
        return new JavXDialogFrame(argX, argY, argWidth, argHeight, title, curAttrb, winNumb, closable,
                maximizable, iconifiable, withTitle, txtWin, statBr, appl, canHaveMnu, resizeable, rszWScrl,
                multiActive);
    }

    /** An undecorated dialog frame, see the 9-argument JavXDialogFrame constructor. */
    public SwingWindow makeNoTitleDialog(int argX, int argY, int argWidth, int argHeight, String title,
            int[] curAttrb, int winNumb, PvxHost appl, boolean multiActive) {
        return new JavXDialogFrame(argX, argY, argWidth, argHeight, title, curAttrb, winNumb, appl, multiActive);
    }

    /** A borderless window owned by parent, see the SwingNoTitleBarDialogue constructor. */
    public SwingWindow makeChildNoTitleDialog(int argX, int argY, int argWidth, int argHeight, int[] curAttrb,
            int winNumb, boolean textWin, PvxHost appl, boolean multiActive, JFrame parent) {
        return new SwingNoTitleBarDialogue(argX, argY, argWidth, argHeight, curAttrb, winNumb, textWin, appl,
                multiActive, parent);
    }
}
