package lorrirex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Asks the host for a control's own popup menu on a right click. The control and the click
 * position are recorded as the popup invoker, then mnu_ctl is sent as a control event. The host
 * answers with the popup packet, and a popup given at position 0,0 opens at the recorded place
 * (SwingGUIManager.addPopupMenu).
 */
public class RightMouseListener extends MouseAdapter {
    /** The control event that asks for the menu; the host may change it (property MenuCtl). */
    public int mnu_ctl;
    MainWindow win;

    public RightMouseListener(int mnu_ctl, MainWindow win) {
        this.mnu_ctl = mnu_ctl;
        this.win = win;
    }

    // The popup trigger comes with the press on some platforms and with the release on others.
    public void mousePressed(MouseEvent e) {
        askForPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        askForPopup(e);
    }

    private void askForPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || mnu_ctl == 0) {
            return;
        }
        win.highCanvas.getTextPlaneView().setPopupInvoker(e.getComponent(), e.getX(), e.getY());
        win.conCon.sendCtl(mnu_ctl);
    }
}
