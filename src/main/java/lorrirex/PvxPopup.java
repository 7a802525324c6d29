package lorrirex;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A popup menu built by the host ('N @' packet, SwingGUIManager.addPopupMenu). The packet's ack
 * is held back until the user answers: choosing an item answers through
 * ConnectionControl.sendPopupResponse, which ends in SwingGUIManager.finalizeUpPopup and marks
 * this popup as responded. A popup closed without a choice (Escape, a click elsewhere) answers
 * with the empty response, so the host is not left waiting.
 */
public class PvxPopup extends JPopupMenu implements PopupMenuListener {
    MainWindow win;
    /** 'N' when the host asked for numbered items; the answer is then the item number. */
    char numCtl;
    boolean responded;

    public PvxPopup(MainWindow win) {
        this.win = win;
        addPopupMenuListener(this);
    }

    public void setNumCtl(char numCtl) {
        this.numCtl = numCtl;
    }

    public char getNumCtl() {
        return numCtl;
    }

    public void setResponded(boolean responded) {
        this.responded = responded;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    /**
     * Only a cancel closes the popup without a choice. A chosen item hides it without a cancel,
     * and SwingGUIManager.destroyPopupMenu hides it without one too.
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
        if (!responded && win.guiManager.popup == this && win.guiManager.isPopupVis()) {
            win.conCon.sendPopupResponse(0, "");
        }
    }
}
