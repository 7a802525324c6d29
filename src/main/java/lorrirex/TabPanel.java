/*
 * Draws a tab header through SwingDefaultTextPlaneView.handleSixDFrameDraw and can add a
 * transparent button over the title strip that folds the enclosing JFrame down to the strip and
 * back. initDisclosureBtn needs the panel to be inside a JFrame and laid out already, because it
 * reads the frame and the panel width at that moment. removeDislosureButton detaches the button
 * again.
 */
package lorrirex;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import beldavio.SixDConstants;

/**
 * tab of tabbed panes with disclosure triangle
 */
@SuppressWarnings("serial")
class TabPanel extends JPanel {

    private String title;
    public static final String DEFAULT_TAB_TITLE = "Hello world";
    ActionListener discloseAction;
    JButton discoBtn;
    boolean expanded = true;

	public TabPanel(String initTitle) {
		setTitle(initTitle);
	}

    /**
     * Does nothing if a button already exists or no JFrame encloses the panel; in the latter case
     * a later call can still create it.
     */
    public void initDisclosureBtn() {
        if(discoBtn==null) {
            
            final JFrame tpFrame = getTopFrame();
            if(tpFrame==null) return;
            discoBtn = new JButton();

            discoBtn.setContentAreaFilled(false);
            discoBtn.setBorder(null);
            // The layout is switched off so the button keeps the bounds set next, spanning the
            // panel's current width over the title strip.
            setLayout(null);
            add(discoBtn);
            discoBtn.setBounds(0,0,this.getWidth(),SixDConstants.titleFolderHeight);
            discoBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // The frame height at this moment is the one restored on expanding; later changes to
            // the frame height are not remembered.
            final int origHeight = tpFrame.getHeight();

            discloseAction = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    
                    if(tpFrame==null) return;
                    
                    if(expanded) {
                        // Collapsing leaves the title strip plus four pixels visible.
                        tpFrame.setSize(tpFrame.getWidth(),SixDConstants.titleFolderHeight + 4);
                        expanded = false;
                    } else {
                        tpFrame.setSize(tpFrame.getWidth(),origHeight);
                        expanded = true;
                    }
                }
            };

            discoBtn.addActionListener(discloseAction);
            
        } 

    }

    public void removeDislosureButton() {

        if(discoBtn != null) {
            // discoBtn stays non-null after removal, so initDisclosureBtn will not add a new
            // button afterwards.
            discoBtn.removeActionListener(discloseAction);
            remove(discoBtn);
        }
    }

	public void paintComponent(Graphics g) {
        int x = 1;
        int y = 1;
        int w = getWidth();
        int h = getHeight();
        // Drawing uses a copy of the Graphics that is disposed afterwards, so the caller's context
        // keeps its settings.
        Graphics2D g2 = (Graphics2D)g.create();
        FontMetrics metrics = getFontMetrics(SixDConstants.SIX_D_FRAMETAB_FONT);
        // The title baseline is the top offset plus the font ascent minus its leading, for example
        // 1 + 12 - 1 = 12.
        int baseline = y+metrics.getAscent()-metrics.getLeading();
        SwingDefaultTextPlaneView.handleSixDFrameDraw(g2,x,y,w - SwingApplet.borderW,h - SwingApplet.borderW,false,getTitle(),
                                 null,130,baseline);
        g2.dispose();
	}

    void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        // A null or blank title is shown as DEFAULT_TAB_TITLE.
        if(title == null || title.trim().equals("")) return DEFAULT_TAB_TITLE;
        return title;
    }

    public JFrame getTopFrame() {
        JFrame tpFrame = null;
        Component anchorpoint = getParent();
        // Walks up the parent chain until it finds a JFrame or runs out of parents, so the result
        // is null when the panel is not inside a JFrame.
        while(!(anchorpoint instanceof JFrame) && anchorpoint != null) {
            anchorpoint = anchorpoint.getParent();
        }
        if(anchorpoint instanceof JFrame) {
            tpFrame = (JFrame)anchorpoint;
        } else {
            tpFrame = null;
        }
        return tpFrame;
    }
}
