package lorrirex;

import beldavio.PvxButtonComponent;

/**
 * A Swing button control: push, check, radio, toggle or tri-state button.
 */
public interface SwingButtonComponent extends PvxButtonComponent {
    RightMouseListener getRightMouseListener();

    void addRightMouseListener(int mnu_ctl);

    /** The image named in the caption's "{name}", or "" when there is none. */
    String getIconName();
}
