/*
 * Declares what Swing-backed windows add to PvxWindow: creating child internal frames, menu bar
 * access and a menu bar table, component removal, a resize handler and a resizability flag.
 * SwingNoTitleBarDialogue implements it and returns null for both the menu bar and the resize
 * handler.
 */
package lorrirex;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JMenuBar;

import beldavio.PvxWindow;

import mirilia.PvxHost;

public interface SwingWindow extends PvxWindow {

    JavXInternalFrame addChildWindow(WindowFactory windowFactory,int argX,int argY,int argWidth,
    int argHeight,String title,int[] curAttrb,int winNumb,
                                                        boolean resizable,
                                                        boolean closable,boolean maximizable,boolean iconifiable,
                                                        boolean withTitle,int barHeight,boolean statBar,boolean textWin,boolean border,PvxHost applet);

    JMenuBar getJMenuBar();
    void setJMenuBar(JMenuBar mb);
    void remove(Component comp);

    Hashtable getMenuBarCollection();
    SwingWindowCompListener getResizeHandler();
    boolean isResizable();

}
