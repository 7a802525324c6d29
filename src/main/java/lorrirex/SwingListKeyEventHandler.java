package lorrirex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import beldavio.pvxKeyListener;

/**
 * Keys, mouse and selection changes of a list control (pvxListBox, pvxTable, PvxGrid, pvxTree).
 * It keeps the control's end-of-message code and its changed flag, and sends the control's event
 * to the host through the control's focus subject:
 * <ul>
 * <li>Enter: EOM 13 and an event. A grid (major 71) handles Enter itself.</li>
 * <li>Tab: EOM 9; the key listener then sends the Tab and leaves the control, and leaving sends
 * the event if the selection changed.</li>
 * <li>F1 to F12: EOM key code + 17 (0 if nothing changed), and an event if the selection changed or
 * the control is auto; the key listener then sends the key.</li>
 * <li>A mouse press: EOM 1, or 2 for a double click; a double click with the left button on the
 * control itself (not on a table's header) sends an event.</li>
 * <li>An auto control sends an event when a click or a key has changed the selection.</li>
 * </ul>
 * Selection changes made for the host (between setPvxEvent(true) and setPvxEvent(false)) do not
 * count as changes.
 */
public class SwingListKeyEventHandler implements KeyListener, MouseListener,
        ListSelectionListener, TreeSelectionListener {
    SwingListTextComponent owner;
    pvxKeyListener pkl;
    /** One-shot: getEOM returns it and resets it to 0. */
    byte eom;
    boolean changed;
    boolean pvxEvent;
    boolean mse_over;

    public SwingListKeyEventHandler(SwingListTextComponent owner, pvxKeyListener pkl) {
        this.owner = owner;
        this.pkl = pkl;
    }

    private void fireCtl() {
        owner.getFocusSubject().notifyCtlEventObservers(owner.getCtl());
        changed = false;
    }

    public void keyPressed(KeyEvent evt) {
        int kc = evt.getKeyCode();
        // Modifier keys alone, and Alt combinations (hot keys), are left alone.
        if (evt.isAltDown() || kc == KeyEvent.VK_ALT || kc == KeyEvent.VK_SHIFT
            || kc == KeyEvent.VK_CONTROL) {
            return;
        }
        switch (kc) {
            case KeyEvent.VK_ENTER:
                if (owner.getMajor() == 71) {
                    return;
                }
                setEOM((byte) 13);
                fireCtl();
                // Consumed so that a table does not move its selection before the host reads it.
                evt.consume();
                return;
            case KeyEvent.VK_TAB:
                setEOM((byte) 9);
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
                // F1 (112) gives 129 and F12 (123) gives 140.
                if (changed)
                    setEOM((byte) (kc + 17));
                else
                    setEOM((byte) 0);
                if (changed || owner.getAuto())
                    fireCtl();
                break;
        }
        pkl.keyPressed(evt);
    }

    /**
     * By the time a key is released, the list has moved its selection.
     */
    public void keyReleased(KeyEvent evt) {
        if (changed && owner.getAuto()) {
            fireCtl();
        }
    }

    public void keyTyped(KeyEvent evt) {
    }

    /**
     * A press on the table header gives the focus to the table.
     */
    public void mousePressed(MouseEvent evt) {
        if (evt.getClickCount() > 1)
            setEOM((byte) 2);
        else
            setEOM((byte) 1);
        if (evt.getSource() != owner) {
            SeUtil.doRequestFocusInWindow((JComponent) owner);
        }
    }

    public void mouseReleased(MouseEvent evt) {
        if (changed && owner.getAuto()) {
            fireCtl();
        }
    }

    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(evt)
            && evt.getSource() == owner) {
            fireCtl();
        }
    }

    public void mouseEntered(MouseEvent evt) {
        mse_over = true;
    }

    public void mouseExited(MouseEvent evt) {
        mse_over = false;
    }

    public void valueChanged(ListSelectionEvent evt) {
        if (!pvxEvent && !evt.getValueIsAdjusting()) {
            changed = true;
        }
    }

    public void valueChanged(TreeSelectionEvent evt) {
        if (!pvxEvent) {
            changed = true;
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public byte getEOM() {
        byte retByte = eom;
        eom = 0;
        return retByte;
    }

    public void setEOM(byte eom) {
        this.eom = eom;
    }

    /**
     * True while the host, not the user, is changing the selection.
     */
    public void setPvxEvent(boolean pvxEvent) {
        this.pvxEvent = pvxEvent;
    }

    public boolean isMse_over() {
        return mse_over;
    }

    public pvxKeyListener getPvxKeyListener() {
        return pkl;
    }
}
