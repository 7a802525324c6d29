package lorrirex;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A lookup or query cell of a PvxGrid: the cell's text with a "..." button on its right. The
 * button asks the host for a lookup (LookupEditor). In a query cell the text can't be typed over;
 * its value comes from the host's query.
 */
public class PvxLookup extends JPanel {
    public JTextField qryTxt;
    public JButton qryBtn;
    PvxGrid grid;

    public PvxLookup(PvxGrid grid) {
        this(grid, false);
    }

    public PvxLookup(PvxGrid grid, boolean query) {
        super(new BorderLayout());
        this.grid = grid;
        qryTxt = new JTextField();
        qryTxt.setBorder(null);
        qryTxt.setEditable(!query);
        qryBtn = new JButton("...");
        qryBtn.setMargin(new Insets(0, 2, 0, 2));
        // The button must not take the focus, or the table would end the edit before it is pressed.
        qryBtn.setFocusable(false);
        add(qryTxt, BorderLayout.CENTER);
        add(qryBtn, BorderLayout.EAST);
    }

    /**
     * Keys reach the text, not the panel, so a key listener is put on both.
     */
    public void addKeyListener(KeyListener l) {
        super.addKeyListener(l);
        qryTxt.addKeyListener(l);
    }

    public void removeKeyListener(KeyListener l) {
        super.removeKeyListener(l);
        qryTxt.removeKeyListener(l);
    }
}
