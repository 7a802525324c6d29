/*
 * Keeps a resized SwingWindow within its original size. On each resize of a visible window, the
 * width and height are capped at origWidth and origHeight, with the width never below 112. Status
 * bars are then refitted and the host's GUI manager is notified. The pvxEvent flag marks the next
 * resize as self-caused, so the listener skips the event that its own setSize produces.
 */
package lorrirex;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import mirilia.PvxHost;

public class SwingWindowCompListener extends ComponentAdapter {
    private boolean pvxEvent;
    private int origWidth;
    private int origHeight;
    int frmsLastWidth;
    int frmsLastHeight;
    PvxHost host;

    SwingWindowCompListener(PvxHost applet,int new_width,int new_height) {
        host = applet;
        setOrigWidth(new_width);
        origHeight = new_height;
        frmsLastWidth = getOrigWidth();
        frmsLastHeight = origHeight;
    }

    // Handler for component events.
    public void componentResized(ComponentEvent ce) {
        Object src = ce.getSource();
        if (src instanceof SwingWindow) {
            SwingWindow sw = (SwingWindow)src;
            Component comp = sw.getImplComponent();
            if(!comp.isVisible()) return;
            // The flag is consumed by a single event, so one resize triggered here, or announced
            // by a caller through setPvxEvent, is ignored.
            if(pvxEvent) {
                pvxEvent = false;
                return;
            }
            int ceWidth,ceHeight;
            ceWidth = comp.getWidth();
            ceHeight = comp.getHeight();

            // An event that reports the recorded size changes nothing and is skipped.
            if(frmsLastWidth==ceWidth && frmsLastHeight==ceHeight) return;
            // Growing in both directions snaps back to the original size, with the width at least
            // 112; for example, 700 x 500 against 600 x 400 becomes 600 x 400. The recorded size
            // is not updated and the manager is not notified, and pvxEvent skips the resulting
            // event.
            if(ceWidth > getOrigWidth() && ceHeight > origHeight) {
                pvxEvent = true;
                sw.setSize(Math.max(getOrigWidth(),112),origHeight);
                comp.repaint();

                return;
            }
            // Otherwise each dimension is capped separately, so 700 x 300 becomes 600 x 300 and 50
            // x 300 becomes 112 x 300.
            if(ceWidth > getOrigWidth()) ceWidth = getOrigWidth();
            if(ceHeight > origHeight) ceHeight = origHeight;
            sw.setSize(Math.max(ceWidth,112),ceHeight);
            comp.repaint();
            if(sw instanceof JavXDialogFrame) {
                JavXDialogFrame jxDial = (JavXDialogFrame)sw;
                if(jxDial.statusBar != null) {
                    jxDial.sizeStatusBar();
                    // frmsLastWidth still holds the previous width here, because it is updated
                    // only after this block.
                    jxDial.statusBar.setSize(frmsLastWidth,jxDial.statusBar.getHeight());
                }
            } else if(sw instanceof JavXInternalFrame) {
                JavXInternalFrame jxDial = (JavXInternalFrame)sw;
                if(jxDial.statusBar != null) {
                    jxDial.sizeStatusBar();
                    jxDial.statusBar.setSize(frmsLastWidth,jxDial.statusBar.getHeight());
                }
            }
            frmsLastWidth = comp.getWidth();
            frmsLastHeight = comp.getHeight();

            host.getPvxGuiManager().windowResized(sw);
        }
    }

    public void setPvxEvent(boolean pvxEvent) {
        this.pvxEvent = pvxEvent;
    }

    public boolean isPvxEvent() {
        return pvxEvent;
    }

    public void setOrigHeight(int origHeight) {
        this.origHeight = origHeight;
    }

    public int getOrigHeight() {
        return origHeight;
    }

    public void setOrigWidth(int origWidth) {
        this.origWidth = origWidth;
    }

    public int getOrigWidth() {
        return origWidth;
    }
}
