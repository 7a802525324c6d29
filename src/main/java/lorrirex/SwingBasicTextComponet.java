/*
 * Adds a hot key, a right-click menu listener and a property helper to PvxTextComponent for Swing
 * text and list controls.
 */
package lorrirex;

import javax.swing.KeyStroke;

import beldavio.PropertyListHelper;
import beldavio.PvxTextComponent;

/**
 * A Swing text or list control.
 */
public interface SwingBasicTextComponet extends PvxTextComponent {
    void setHotKeyCh(KeyStroke key);

    String getHotKeyCh();

    RightMouseListener getRightMouseListener();

    void addRightMouseListener(int mnu_ctl);

    void setPropertyListHelper(PropertyListHelper helper);
}
