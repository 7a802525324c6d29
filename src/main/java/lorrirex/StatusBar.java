package lorrirex;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import beldavio.PvxCanvas;

/**
 * The status bar of a window. It starts with one pane, the message area, which takes the whole
 * bar. defStatus divides the bar into panes of given widths, laid out from the left, because the
 * main window's bar is as wide as the screen and its right end may be hidden. Panes are numbered
 * from 1; pane 1 is the message area.
 */
public class StatusBar extends JPanel {
    PvxCanvas canvas;
    int charHeight;
    /** The panes, left to right, as JLabels. */
    Vector panes = new Vector();

    public StatusBar(String text, PvxCanvas canvas, int width, int charHeight) {
        this.canvas = canvas;
        this.charHeight = charHeight;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        JLabel msgPane = makePane(text);
        msgPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        panes.add(msgPane);
        add(msgPane);
        setSize(width, charHeight + 4);
        canvas.getTextPlaneView().addStatusBar(this);
    }

    private JLabel makePane(String text) {
        JLabel pane = new JLabel(text == null ? "" : text);
        pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
            BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        return pane;
    }

    /**
     * Writes the message area. A null message clears it.
     */
    public void setMessage(String msg) {
        setMessage(msg, 1);
    }

    /**
     * Writes the pane at pos, counted from 1. A position with no pane is ignored.
     */
    public void setMessage(String msg, int pos) {
        if (pos < 1 || pos > panes.size()) {
            return;
        }
        ((JLabel) panes.elementAt(pos - 1)).setText(msg == null ? "" : msg);
    }

    public String getMessage() {
        return ((JLabel) panes.elementAt(0)).getText();
    }

    /**
     * Divides the bar into one pane per entry, each as many characters wide as the entry says.
     * The message area stays the first pane and keeps its text; the texts of the other panes are
     * cleared. For example {40, 10, 10} gives the message area 40 characters and two panes of 10.
     * An entry of 0 or less makes a pane that takes the rest of the bar.
     */
    public void defStatus(int[] labels) {
        JLabel msgPane = (JLabel) panes.elementAt(0);
        removeAll();
        panes.removeAllElements();
        int charWidth = canvas.getTextPlaneModel().getCharWidth();
        int count = Math.max(labels.length, 1);
        for (int i = 0; i < count; i++) {
            JLabel pane = (i == 0) ? msgPane : makePane("");
            if (i < labels.length && labels[i] > 0) {
                Dimension dim = new Dimension(labels[i] * charWidth, charHeight + 4);
                pane.setMinimumSize(dim);
                pane.setPreferredSize(dim);
                pane.setMaximumSize(dim);
            } else {
                pane.setMinimumSize(new Dimension(0, 0));
                pane.setPreferredSize(null);
                pane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
            }
            panes.add(pane);
            add(pane);
        }
        add(Box.createHorizontalGlue());
        revalidate();
        repaint();
    }
}
