package lorrirex;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Internal frame UI without a title bar; the sibling of pvxTitleBarIntFrm. JavXInternalFrame swaps
 * between the two in setFrameHasTitleBar and removes the border itself.
 */
public class noTitleBarIntFrm extends javax.swing.plaf.basic.BasicInternalFrameUI {

    public noTitleBarIntFrm(JInternalFrame b) {
        super(b);
    }

    @Override
    protected JComponent createNorthPane(JInternalFrame w) {
        return null;
    }
}
